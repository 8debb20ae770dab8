/*
 * Creates the local database by running each SqlUtility statement listed in CREATE_TABLES. On a
 * version change it drops every user table found in sqlite_master, then recreates the tables.
 * Stored data is therefore discarded on upgrade.
 */
package com.lorveto.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorveto.pel.SqlUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the dictionary lists the server sends at start-up; one (id, name) table per list.
 */
public class PelSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Each entry goes straight to execSQL, so each must be one complete statement; a new table
	 * needs its constant added here.
	 */
	private static final String[] CREATE_TABLES = {
			SqlUtility.APPLYING_TIPS,
			SqlUtility.BANK_LIST,
			SqlUtility.CARD_TYPE_LIST,
			SqlUtility.CAREER_TYPE_LIST,
			SqlUtility.CAR_MODEL_TYPE_LIST,
			SqlUtility.CAR_STATUS_LIST,
			SqlUtility.CAR_TRANSFER_TYPE_LIST,
			SqlUtility.COMMON_RELATION,
			SqlUtility.COMPANY_SITUATION_TYPE_LIST,
			SqlUtility.COMPANY_TYPE_LIST,
			SqlUtility.CREDIT_TYPE_LIST,
			SqlUtility.DEADLINE_LIST,
			SqlUtility.EMPLOYEE_MGET_WAY_LIST,
			SqlUtility.GUARDIAN_RELATION_LIST,
			SqlUtility.HOUSE_STATUS_LIST,
			SqlUtility.HOUSE_TYPE_LIST,
			SqlUtility.INSURANCE_COMPANY_NAME_LIST,
			SqlUtility.INSURANCE_TYPE_LIST,
			SqlUtility.INVESTOR_TYPE_LIST,
			SqlUtility.LOAN_OBJECT_TYPE,
			SqlUtility.LOAN_ORDER_LIST,
			SqlUtility.LOAN_TYPE_LIST,
			SqlUtility.MARRIAGE_STATUS_LIST,
			SqlUtility.NATION_LIST,
			SqlUtility.PLACE_CHECKING_TIPS,
			SqlUtility.SCHOOL_TERM_LIST,
			SqlUtility.SEX_TYPE_LIST,
	};

	public PelSQLiteOpenHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : CREATE_TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		List<String> tables = new ArrayList<String>();
		// Reads names from sqlite_master rather than CREATE_TABLES, so tables no longer listed are
		// dropped too; SQLite's own tables and android_metadata are kept.
		Cursor cursor = db.rawQuery(
				"select name from sqlite_master where type='table' and name not like 'sqlite_%' and name <> 'android_metadata'",
				null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		// All names are collected and the cursor closed before any table is dropped.
		cursor.close();
		for (String table : tables) {
			// Names are double-quoted so unusual table names still parse.
			db.execSQL("drop table if exists \"" + table + "\"");
		}
		onCreate(db);
	}
}

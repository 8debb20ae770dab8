/*
 * Static helpers build the labels for a year/month/day date picker and find the entry for today;
 * each label is a number followed by a one-character suffix. getDay(String, String) reads those
 * labels back by stripping that suffix, so its inputs must come from getYear and getMonth.
 */
package com.lorveto.pel;

import java.text.ParseException;
import java.util.Calendar;

public class DateUtilty {

	/**
	 * Current time in seconds.
	 * @throws ParseException 
	 */
	public static int getStringToDate()
			throws ParseException {
		return (int) (System.currentTimeMillis() / 1000);
	}

	
	/**
	 * Builds one label per year from 1940 up to and including the current year, so the array
	 * length is currentYear - 1940 + 1.
	 */
	public static String[] getYear() {
		Calendar calendar = Calendar.getInstance();
		int now_year= calendar.get(Calendar.YEAR);
		int now_years = 1940;	
		String stringItem[] = new String[now_year - now_years + 1];
		for (int i=0; i<stringItem.length; ++i){
			stringItem[i] = now_years + "年";
			now_years++;
		}
		return stringItem;
	}
	
	public static String[] getMonth(){
		int now_month = 1;
		String[] stringItem = new String[12];
		for (int i=0; i<stringItem.length; ++i){
			stringItem[i] = now_month + "月";
			now_month++;
		}
		return stringItem;
	}
	
	/**
	 * Calendar.MONTH counts from 0, hence the +1 before building the label to match getMonth's
	 * entries; if no entry matches, index 0 is returned.
	 */
	public static int getNewMonthIndex(String[] stringItem){
		Calendar calendar = Calendar.getInstance();
		int now_month = calendar.get(Calendar.MONTH) + 1;
		String new_month = String.valueOf(now_month) + "月";
		int sel = 0;
		for (int i=0; i<stringItem.length; ++i){
			if (stringItem[i].equals(new_month)){
				sel = i;
				break;
			}
		}
		return sel;
	}
	
	public static String[] getDay(String now_year, String now_month){
		// Drops the last character (the suffix) and parses the rest, so "1990" plus suffix gives
		// 1990; a label without the suffix would lose its last digit.
		int year = Integer.valueOf(now_year.substring(0, now_year.length() - 1)
				.trim());
		int month = Integer.valueOf(now_month.substring(0,
				now_month.length() - 1).trim());
		int now_day = 1;
		int days = getDay(year, month);
		String stringItem[] = new String[days];
		for (int i=0; i<stringItem.length; ++i){
			stringItem[i] = now_day + "日";
			now_day++;
		}
		return stringItem;
	}
	
	/**
	 * Returns 0 when today's day is not in the list, for example on the 31st when the list was
	 * built for a 30-day month.
	 */
	public static int getNewDayIndex(String[] stringItem){
		Calendar calendar = Calendar.getInstance();
		int now_day = calendar.get(Calendar.DAY_OF_MONTH);
		String new_day = String.valueOf(now_day) + "日";
		int sel = 0;
		for (int i=0; i<stringItem.length; ++i){
			if (stringItem[i].equals(new_day)){
				sel = i;
				break;
			}
		}
		return sel;
	}
	
	/**
	 * February gets 29 days whenever year % 4 == 0 and 28 otherwise; months 4, 6, 9, 11 and any
	 * value outside 1 to 12 fall to the default of 30.
	 */
	public static int getDay(int year, int month) {
		boolean is = false;
		int day = 30;

		if (year % 4 == 0) {
			is = true;
		} else {
			is = false;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			if (is) {
				day = 29;
			} else {
				day = 28;
			}
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
}

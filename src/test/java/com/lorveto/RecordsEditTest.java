/*
 * Robolectric tests for the "my data" record forms (liabilities, students, individual businesses,
 * companies and office workers) and for the bank picker. Most tests follow one cycle: new user,
 * open the data lists with myData, open a section with section, fill a form with type and pick,
 * save, and check both the list rows and the record that server().ownRecord returns. After that,
 * server().reviewRecords rejects the record by its list title; reopening the row must show the
 * rejection dialog, and a corrected save must still leave one row with the new value. In the pick
 * calls, wheel columns are addressed by the province, city and district ids even for dates. For
 * date wheels the expectations map index i to year 1940+i, month index m to month m+1 and day
 * index d to day d+1.
 */
package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorveto.activity.AddCompanyLegalActivity;
import com.lorveto.activity.AddNewUserTwoActivity;
import com.lorveto.activity.AddOfficeWorkerActivity;
import com.lorveto.activity.AddUnitCompanyLegalActivity;
import com.lorveto.activity.LiabilitiesActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.ShowItemBankActivity;
import com.lorveto.activity.StudentInfoActivity;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.ResultConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

public class RecordsEditTest extends AppHarness {

	/** With no house or car the pledge types say so and lead to the house form; the new house is pledged to a searched lender, listed, refused and corrected. */
	@Test
	public void liabilityAsksForThePledgeFirst() {
		// A new user has no house or car, so every pledge type must first ask for that record.
		String tel = server().newUser();
		AddNewUserTwoActivity lists = myData(tel);
		LiabilitiesActivity debt = addLiability(lists);
		debt.findViewById(R.id.tab2).performClick();
		type(debt, R.id.debt_price_num, "15");
		debt.findViewById(R.id.returnImage).performClick();
		// The negative button keeps the form open, as the next assertion shows.
		press("您新增的资料还未保存，是否退出编辑  ?", AlertDialog.BUTTON_NEGATIVE);
		assertFalse(debt.isFinishing());
		debt.findViewById(R.id.tab1).performClick();
		debt.findViewById(R.id.type2).performClick();
		dialog("亲，你还没有录入车产资料哦~先去填写车产资料吧~").dismiss();
		// The helper returns the liability form to continue with, so debt is reassigned.
		debt = pledgeANewHouse(debt, "翠苑1栋");
		// Item 0 of the pledge list is the house just added.
		pick(debt, R.id.loan_objectLayout, R.id.items, 0);
		assertEquals("翠苑1栋", text(debt, R.id.loan_object));
		searchName(debt, R.id.debt_company_nameLayout, "安泰");
		type(debt, R.id.debt_price_num, "20", R.id.pay_num_per_month, "2000", R.id.pay_month_num, "12");
		debt.findViewById(R.id.confirm).performClick();
		ok("保存成功，等待审核");
		ListView debts = debts(follow(AddNewUserTwoActivity.class));
		assertEquals("[安泰融资担保公司 抵押负债]", rows(debts).toString());
		// The liability's loan_object must be the id of the house record, which links the two.
		assertEquals(server().ownRecord(tel, "house").get("user_house_info_id"), server().ownRecord(tel, "debt").get("loan_object"));

		server().reviewRecords("安泰融资担保公司 抵押负债", false);
		// openRow also waits for the amount field to show the saved "20".
		debt = openRow(debts, 0, LiabilitiesActivity.class, R.id.debt_price_num, "20");
		ok("您的资料未通过审核，请核实后再提交！");
		assertEquals("翠苑1栋", text(debt, R.id.loan_object));
		type(debt, R.id.pay_month_num, "24");
		debt.findViewById(R.id.confirm).performClick();
		ok("保存成功，等待审核");
		// After the corrected save the list still holds one row, so the correction replaced the
		// record.
		assertEquals(1, rows(debts(follow(AddNewUserTwoActivity.class))).size());
		assertEquals("24", server().ownRecord(tel, "debt").get("pay_month_num"));
	}

	/** Leaving unsaved input is questioned; a student is added with its wheels, districts, date and photos, listed, shown under review, refused and corrected. */
	@Test
	public void studentIsAddedAndCorrected() {
		String tel = server().newUser();
		AddNewUserTwoActivity lists = myData(tel);
		// Section 4 is opened first so that its add-student button can be reached.
		section(lists, 4, R.id.studentList);
		StudentInfoActivity student = open(lists, R.id.addstudent, StudentInfoActivity.class);
		type(student, R.id.school_name, "成都理工学院");
		student.findViewById(R.id.returnImage).performClick();
		press("您新增的资料还未保存，是否退出编辑  ?", AlertDialog.BUTTON_NEGATIVE);
		assertFalse(student.isFinishing());
		type(student, R.id.school_number, "2020123", R.id.school_class, "土木2班", R.id.major, "土木工程",
				R.id.guardian_name, "李强", R.id.guardian_telephone, "13900001111");
		pick(student, R.id.schoolTermLayout, R.id.items, 1);
		// Day index 28 selects 29 February 2020, and moving the year back to 2019 must clamp the
		// day to 28. The indices are year 80→2020, month 1→February, day 28→29, year 79→2019.
		pick(student, R.id.showTimeSelect, R.id.id_province, 80, R.id.id_city, 1, R.id.id_district, 28, R.id.id_province, 79);
		assertEquals("2019年2月28日", text(student, R.id.year) + text(student, R.id.month) + text(student, R.id.day));
		// Year 80, month 8 and day 0 give 2020-9-1, which is saved as join_timeline and shown in
		// the Chinese date form.
		pick(student, R.id.showTimeSelect, R.id.id_province, 80, R.id.id_city, 8, R.id.id_district, 0);
		pick(student, R.id.selectDistrict, R.id.id_province, 5, R.id.id_city, 0, R.id.id_district, 1);
		pick(student, R.id.school_addressLayout, R.id.id_province, 5, R.id.id_city, 0, R.id.id_district, 2);
		pick(student, R.id.guardianRelationLayout, R.id.items, 1);
		addPhoto(student, R.id.studentCardGrid, true, 1);
		addPhoto(student, R.id.studentCardGrid, false, 2);
		save(lists, student);
		ListView students = section(lists, 4, R.id.studentList);
		assertEquals("[成都理工学院]", rows(students).toString());
		Map<String, String> saved = server().ownRecord(tel, "student");
		assertEquals("大二 2020-9-1 母亲", saved.get("school_term") + " " + saved.get("join_timeline") + " " + saved.get("guardian_relation"));

		student = openRow(students, 0, StudentInfoActivity.class, R.id.school_name, "成都理工学院");
		// Reopening a saved student is expected to show a popup window.
		assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
		// The home address is stored as province, city and district joined by "-".
		assertEquals(saved.get("home_address"), text(student, R.id.proviceName) + "-" + text(student, R.id.cityName) + "-" + text(student, R.id.districtName));
		assertEquals("大二 2020年9月1日 土木工程", text(student, R.id.school_term) + " " + text(student, R.id.year)
				+ text(student, R.id.month) + text(student, R.id.day) + " " + text(student, R.id.major));
		// The grid's adapter reports three items for the two photos added.
		assertEquals(3, ((AdapterView<?>) student.findViewById(R.id.studentCardGrid)).getAdapter().getCount());
		student.findViewById(R.id.returnImage).performClick();
		// With nothing changed, back finishes at once instead of asking about unsaved input.
		assertTrue(student.isFinishing());

		server().reviewRecords("成都理工学院", false);
		student = openRow(students, 0, StudentInfoActivity.class, R.id.school_name, "成都理工学院");
		ok("您的资料未通过审核，请核实后再提交！");
		type(student, R.id.school_name, "成都理工大学");
		save(lists, student);
		assertEquals("[成都理工大学]", rows(section(lists, 4, R.id.studentList)).toString());
		// The saved photo addresses are separated by a literal "[]", so two photos split into two
		// parts.
		assertEquals(2, server().ownRecord(tel, "student").get("student_card_img_list_addr").split("\\[\\]").length);
	}

	/** An individual business needs its name; it is added with its wheels (card, trade, dates, districts, credit), its legal person and photos, listed, refused and corrected. */
	@Test
	public void individualBusinessIsAddedAndCorrected() {
		String tel = server().newUser();
		AddNewUserTwoActivity lists = myData(tel);
		section(lists, 3, R.id.unitCommercialListView);
		AddUnitCompanyLegalActivity shop = open(lists, R.id.addUnitCommercial, AddUnitCompanyLegalActivity.class);
		shop.findViewById(R.id.confirm).performClick();
		// Confirming an empty form must stop at the missing company name.
		ok("公司名称不能为空");
		type(shop, R.id.company_name, "锦里小吃店", R.id.card_number, "915101000000000009", R.id.regist_capital_num, "10",
				R.id.employee_num, "3", R.id.business_month_account_num, "8", R.id.company_area_num, "40", R.id.pos_account_num, "5");
		pick(shop, R.id.cardTypeLayout, R.id.items, 0);
		pick(shop, R.id.tradeLayout, R.id.id_province, 1, R.id.id_city, 0);
		// Indices 76, 2 and 9 give 2016-3-10, as the saved regist_time expects.
		pick(shop, R.id.registDateLayout, R.id.id_province, 76, R.id.id_city, 2, R.id.id_district, 9);
		pick(shop, R.id.operateDistrict, R.id.id_province, 5, R.id.id_city, 0, R.id.id_district, 1);
		shop.findViewById(R.id.yes).performClick();
		type(shop, R.id.official_user_name, "赵五", R.id.official_nation, "汉族", R.id.official_identity_card_number, "510104199001010011");
		// Indices 50, 0 and 0 give 1990-1-1 for the birthday.
		pick(shop, R.id.birthdayLayout, R.id.id_province, 50, R.id.id_city, 0, R.id.id_district, 0);
		pick(shop, R.id.selectDistrict, R.id.id_province, 5, R.id.id_city, 0, R.id.id_district, 2);
		pick(shop, R.id.creditInfoLayout, R.id.items, 0);
		shop.findViewById(R.id.select2).performClick();
		addPhoto(shop, R.id.companyLegalGrid, true, 1);
		addPhoto(shop, R.id.companyLegalGrid, false, 2);
		save(lists, shop);
		ListView shops = section(lists, 3, R.id.unitCommercialListView);
		assertEquals("[锦里小吃店]", rows(shops).toString());
		Map<String, String> saved = server().ownRecord(tel, "manager");
		// The expected saved is_official is "0" after the yes and select2 clicks.
		assertEquals("个体工商户 2016-3-10 1990-1-1 0", saved.get("type") + " " + saved.get("regist_time") + " "
				+ saved.get("official_birth_day") + " " + saved.get("is_official"));
		// The saved trade must not start with "null", so its first level must be filled.
		assertFalse(saved.get("business_type").startsWith("null"));

		shop = openRow(shops, 0, AddUnitCompanyLegalActivity.class, R.id.company_name, "锦里小吃店");
		assertEquals("2016年3月10日 赵五 " + saved.get("official_credit_situation"), text(shop, R.id.regist_year) + text(shop, R.id.regist_month)
				+ text(shop, R.id.regist_day) + " " + text(shop, R.id.official_user_name) + " " + text(shop, R.id.creditInfo));
		// The trade is stored as "first -> second", and the form shows only the second level.
		assertTrue(saved.get("business_type").endsWith(" -> " + text(shop, R.id.trade)));
		assertEquals(3, ((AdapterView<?>) shop.findViewById(R.id.companyLegalGrid)).getAdapter().getCount());
		shop.findViewById(R.id.returnImage).performClick();

		server().reviewRecords("锦里小吃店", false);
		shop = openRow(shops, 0, AddUnitCompanyLegalActivity.class, R.id.company_name, "锦里小吃店");
		ok("您的资料未通过审核，请核实后再提交！");
		type(shop, R.id.company_name, "锦里小吃铺");
		save(lists, shop);
		assertEquals("[锦里小吃铺]", rows(section(lists, 3, R.id.unitCommercialListView)).toString());
		// Renaming must leave the saved photo addresses unchanged.
		assertEquals(saved.get("business_card_img_list_addr"), server().ownRecord(tel, "manager").get("business_card_img_list_addr"));
	}

	/** Picking the operating address leaves the residence address as picked. */
	@Test
	public void operatingAddressKeepsTheResidence() {
		String tel = server().newUser();
		AddNewUserTwoActivity lists = myData(tel);
		section(lists, 3, R.id.unitCommercialListView);
		AddUnitCompanyLegalActivity shop = open(lists, R.id.addUnitCommercial, AddUnitCompanyLegalActivity.class);
		type(shop, R.id.company_name, "锦里面馆");
		pick(shop, R.id.selectDistrict, R.id.id_province, 5, R.id.id_city, 0, R.id.id_district, 2);
		String home = text(shop, R.id.proviceName) + "-" + text(shop, R.id.cityName) + "-" + text(shop, R.id.districtName);
		// The operating district is picked after the residence and with different indices, so any
		// overwrite of the residence would show.
		pick(shop, R.id.operateDistrict, R.id.id_province, 2, R.id.id_city, 1, R.id.id_district, 1);
		save(lists, shop);
		// The saved residence must still equal the text captured before the operating pick.
		assertEquals(home, server().ownRecord(tel, "manager").get("official_address"));
	}

	/** Leaving an unsaved company is questioned; a company legal person (list pickers, date dialog, photo) and an office worker (wheels; a nameless one is refused) are added, listed, refused and corrected. */
	@Test
	public void companyLegalPersonAndOfficeWorker() {
		String tel = server().newUser();
		AddNewUserTwoActivity lists = myData(tel);
		section(lists, 1, R.id.companyLegalPersonListView);
		AddCompanyLegalActivity company = open(lists, R.id.addCompanyLegal, AddCompanyLegalActivity.class);
		type(company, R.id.company_name, "蜀都科技有限公司", R.id.card_number, "915101000000000077", R.id.regist_capital_num, "500");
		company.findViewById(R.id.returnImage).performClick();
		press("您新增的资料还未保存，是否退出编辑  ?", AlertDialog.BUTTON_NEGATIVE);
		pick(company, R.id.company_typeLayout, R.id.items, 0);
		company.findViewById(R.id.tradeLayout).performClick();
		// Trade and operating district are picked here through list dialogs, clicked in order by
		// choose, not through wheels.
		choose(1, 0);
		company.findViewById(R.id.registDateLayout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so (2016, 2, 8) is 8 March and is saved as 2016-3-8.
		date.updateDate(2016, 2, 8);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		company.findViewById(R.id.operateDistrict).performClick();
		choose(5, 0, 1);
		addPhoto(company, R.id.companyLegalGrid, false, 1);
		save(lists, company);
		ListView companies = section(lists, 1, R.id.companyLegalPersonListView);
		assertEquals("[蜀都科技有限公司]", rows(companies).toString());
		Map<String, String> saved = server().ownRecord(tel, "manager");
		assertEquals("企业 2016-3-8 " + text(company, R.id.operateProviceName) + "-" + text(company, R.id.operateCityName) + "-"
				+ text(company, R.id.operateDistrictName), saved.get("type") + " " + saved.get("regist_time") + " " + saved.get("operate_address"));

		server().reviewRecords("蜀都科技有限公司", false);
		company = openRow(companies, 0, AddCompanyLegalActivity.class, R.id.company_name, "蜀都科技有限公司");
		ok("您的资料未通过审核，请核实后再提交！");
		final AdapterView<?> photos = (AdapterView<?>) company.findViewById(R.id.companyLegalGrid);
		// The reopened photo grid fills in later; two items stand for the one photo.
		waitUntil("the company's photo", () -> photos.getAdapter().getCount() == 2);
		assertEquals("2016年3月8日 " + saved.get("business_type"), text(company, R.id.regist_year) + text(company, R.id.regist_month)
				+ text(company, R.id.regist_day) + " " + saved.get("business_type").split(" -> ")[0] + " -> " + text(company, R.id.trade));
		type(company, R.id.regist_capital_num, "800");
		save(lists, company);
		assertEquals(1, rows(section(lists, 1, R.id.companyLegalPersonListView)).size());
		assertEquals("800", server().ownRecord(tel, "manager").get("regist_capital_num"));

		section(lists, 2, R.id.workList);
		AddOfficeWorkerActivity worker = open(lists, R.id.addOfficeWorker, AddOfficeWorkerActivity.class);
		// A nameless worker must be refused on confirm.
		worker.findViewById(R.id.confirm).performClick();
		ok("公司名称不能为空");
		type(worker, R.id.company_name, "蜀都科技有限公司", R.id.income_num, "9000", R.id.employee_year_num, "3", R.id.employee_zc, "初级");
		pick(worker, R.id.propertyLayout, R.id.items, 0);
		pick(worker, R.id.businessTypeLayout, R.id.items, 1);
		pick(worker, R.id.job_positionLayout, R.id.items, 0);
		pick(worker, R.id.employee_mget_wayLayout, R.id.items, 0);
		worker.findViewById(R.id.no).performClick();
		// Answering no hides the social-security fields, and the saved flag must be "0".
		assertEquals(View.GONE, worker.findViewById(R.id.isHaveSecurityLayout).getVisibility());
		save(lists, worker);
		// The worker list is read without opening the section again and must already hold one row.
		assertEquals(1, rows((ListView) lists.findViewById(R.id.workList)).size());
		lists.findViewById(R.id.point2).performClick();
		assertEquals(View.VISIBLE, lists.findViewById(R.id.point2Desc).getVisibility());
		ListView workers = section(lists, 2, R.id.workList);
		// A worker row is titled by the company name, a space and the job position.
		String title = "蜀都科技有限公司 " + text(worker, R.id.job_position);
		assertEquals("[" + title + "]", rows(workers).toString());
		assertEquals("0", server().ownRecord(tel, "employee").get("has_buy_social_security"));

		server().reviewRecords(title, false);
		worker = openRow(workers, 0, AddOfficeWorkerActivity.class, R.id.income_num, "9000");
		ok("您的资料未通过审核，请核实后再提交！");
		// The reopened record keeps the fields hidden until yes is clicked, so the amount and
		// months can be typed.
		assertEquals(View.GONE, worker.findViewById(R.id.isHaveSecurityLayout).getVisibility());
		worker.findViewById(R.id.yes).performClick();
		type(worker, R.id.employee_sb_num, "800", R.id.employee_sb_month_num, "24");
		save(lists, worker);
		assertEquals("[" + title + "]", rows(section(lists, 2, R.id.workList)).toString());
		assertEquals("1 800", server().ownRecord(tel, "employee").get("has_buy_social_security") + " "
				+ server().ownRecord(tel, "employee").get("employee_sb_num"));
	}

	/** The synced banks are listed and narrowed by a keyword; a keyword matching none empties the list; the picked bank is returned. */
	@Test
	public void bankIsSearchedAndPicked() {
		relaunchHome();
		ArrayList<String> banks = new ArrayList<String>();
		// The bank names are read from column 1 of the local bank_list table, so the picker gets
		// the same list the app holds.
		Cursor cursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from bank_list", null);
		while (cursor.moveToNext()) {
			banks.add(cursor.getString(1));
		}
		cursor.close();
		Intent intent = new Intent(app(), ShowItemBankActivity.class).putStringArrayListExtra("item_name_list", banks)
				.putExtra("item_name_title", "开户银行");
		ShowItemBankActivity pick = Robolectric.buildActivity(ShowItemBankActivity.class, intent).setup().get();
		assertEquals("开户银行", text(pick, R.id.commercialTitle));
		ListView list = (ListView) pick.findViewById(R.id.name_item_list_view);
		// Five banks are expected to be in the table.
		assertEquals(5, list.getAdapter().getCount());
		type(pick, R.id.seach_name, "花旗");
		// A keyword that matches no bank must empty the list.
		assertEquals(0, list.getAdapter().getCount());
		type(pick, R.id.seach_name, "建设");
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		// BANCK_NAME_REQUEST comes back as the result code, with the picked name in "name_item".
		assertEquals(ResultConfig.BANCK_NAME_REQUEST, shadowOf(pick).getResultCode());
		assertEquals("中国建设银行", shadowOf(pick).getResultIntent().getStringExtra("name_item"));
		assertTrue(pick.isFinishing());
	}

	private static ListView debts(AddNewUserTwoActivity lists) {
		// The liabilities list sits behind tab3 and is opened as section 4.
		lists.findViewById(R.id.tab3).performClick();
		return section(lists, 4, R.id.liabilitiesListView);
	}

	/**
	 * Opens the liabilities section first, then the form from its add button, and passes the form
	 * through loaded.
	 */
	private static LiabilitiesActivity addLiability(AddNewUserTwoActivity lists) {
		debts(lists);
		return loaded(open(lists, R.id.addLiabilities, LiabilitiesActivity.class));
	}

	/**
	 * Clicks each item on the latest alert dialog in turn and calls idle after each one, so the
	 * next click reaches the dialog that the previous choice opened.
	 */
	private static void choose(int... items) {
		for (int item : items) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			idle();
		}
	}
}

/*
 * Walks users through the loan application forms with Robolectric. A home tile opens a form host
 * whose first step saves basic identity data and whose second step saves a category record, after
 * which the host moves on to the matched loan list. Most tests go through stepTwo, which creates a
 * fresh server user so the record starts empty, then fill fields, pick values and add photos, and
 * finish with submit, which reads the stored record back and compares joined field values. Photo
 * grids hold one tile more than they have photos, so a wait for count n means n-1 photos.
 */
package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.ProductDetailActivity2;
import com.lorveto.activity.R;
import com.lorveto.activity.ShowManyImageActivity;
import com.lorveto.activity.UserInfoCarFragmentActivity;
import com.lorveto.activity.UserInfoCompanyFragmentActivity;
import com.lorveto.activity.UserInfoHouseFragmentActivity;
import com.lorveto.activity.UserInfoInsuranceFragmentActivity;
import com.lorveto.activity.UserInfoSalaryFragmentActivity;
import com.lorveto.activity.UserScheduleActivity;
import com.lorveto.activity.ViewLoanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LoanFormTest extends AppHarness {
	/**
	 * This is the phone number of the user the current test created; submit reads that user's
	 * records.
	 */
	private String tel;
	/**
	 * This is the real-clock time of the last confirm tap. JUnit makes a new instance per test, so
	 * it starts at 0 and the first confirm never waits.
	 */
	private long lastConfirm;

	/** Logged out a tile asks for the login; logged in with nothing filled in it opens form step 1. */
	@Test
	public void tileAsksForLoginThenOpensStepOne() {
		IndexActivity home = home();
		// Logged out, the salary tile leads to login. After logIn, the same tile opens the form on
		// its basic_info fragment.
		open(home, R.id.xinzi_layout, NewLoginActivity.class);
		logIn("13800000004");
		UserInfoSalaryFragmentActivity form = open(home, R.id.xinzi_layout, UserInfoSalaryFragmentActivity.class);
		assertEquals("下一步", text(form, R.id.confirm_button));
		assertNotNull(form.getSupportFragmentManager().findFragmentByTag("basic_info"));
	}

	/** Step 1: Back asks first, the server's check is shown, pickers and ID photos are saved; step 2 follows and the next tile opens on it. */
	@Test
	public void basicInfoIsSavedAndStepTwoFollows() {
		firstStart();
		tel = server().newUser();
		logIn(tel);
		// The schedule screen is opened before any application exists, so its empty-state view
		// shows. The screen is kept to check later that an application replaces that view.
		final UserScheduleActivity schedule = open(myTab(home()), R.id.my_jindu, UserScheduleActivity.class);
		waitUntil("no applications", () -> schedule.findViewById(R.id.back_ll).getVisibility() == View.VISIBLE);
		IndexActivity home = home();
		UserInfoCarFragmentActivity form = open(home, R.id.chedai_relative, UserInfoCarFragmentActivity.class);
		// The back key is sent with a null event; unsaved data raises the leave prompt, and its
		// negative button keeps the form open.
		form.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("您新增的资料还未保存，是否退出编辑  ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Confirming with nothing filled in brings the server's name-missing message.
		confirm(form);
		dialog("姓名不能为空");
		type(form, R.id.name_edit, "张三", R.id.identity, "510104199001011234");
		for (int row : new int[] {R.id.sex_relative, R.id.nation_relative, R.id.location_relative, R.id.door_relative}) {
			pick(form, row);
		}
		photo(form, R.id.identity_basic_img1_addr_img, ALBUM, picture(10, 10));
		photo(form, R.id.identity_basic_img2_addr_img, ALBUM, picture(20, 20));
		// The two ID photos differ in width (10 and 20), so each wait checks its own image view.
		waitUntil("both ID photos", shows((ImageView) form.findViewById(R.id.identity_basic_img1_addr_img), 10));
		waitUntil("both ID photos", shows((ImageView) form.findViewById(R.id.identity_basic_img2_addr_img), 20));
		confirm(form);
		ok("添加基本资料成功");
		assertEquals("查看匹配", text(form, R.id.confirm_button));
		Map<String, String> base = server().ownRecord(tel, "base");
		assertEquals("张三 男 汉族 北京市-北京市-东城区", base.get("real_name") + " " + base.get("sex") + " " + base.get("nation") + " " + base.get("registered_residence"));
		assertTrue(base.get("identity_card_img1_addr").startsWith("upload/") && base.get("identity_card_img2_addr").startsWith("upload/"));
		// The saved record's client id must equal the logged-in user's, which ties the form data
		// to that client.
		assertEquals(base.get("client_info_id"), clientId());

		// With basic data saved, another category's tile also opens straight on the match step.
		assertEquals("查看匹配", text(open(home, R.id.xinzi_layout, UserInfoSalaryFragmentActivity.class), R.id.confirm_button));

		// Once the server holds an application for this user, tapping apply_1 on the earlier
		// schedule screen shows the list and hides the empty-state view.
		server().lenderSets(tel, "1", "review");
		schedule.findViewById(R.id.apply_1).performClick();
		waitUntil("the application", () -> schedule.findViewById(R.id.list).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, schedule.findViewById(R.id.back_ll).getVisibility());
	}

	/** Salary step 2: the server's check is shown; pickers, a camera photo, the employee record saved, then the salary loans. */
	@Test
	public void salaryFormSavesTheEmployeeRecord() {
		UserInfoSalaryFragmentActivity form = stepTwo(R.id.xinzi_layout, UserInfoSalaryFragmentActivity.class);
		confirm(form);
		dialog("公司名称不能为空");
		type(form, R.id.company_name, "蓉城科技", R.id.income_num, "8000");
		for (int row : new int[] {R.id.company_typeLayout, R.id.job_positionLayout, R.id.employee_mget_wayLayout, R.id.location_relative, R.id.isHaveSecurityLayout}) {
			pick(form, row);
		}
		photo(form, R.id.credenceGrid, CAMERA, picture(10, 10));
		// Pickers store their chosen text, for example the company type and position, and the
		// photo is stored as an upload/ path.
		Map<String, String> r = submit(form, "employee", "薪资贷", R.id.credenceGrid);
		assertEquals("蓉城科技 个体户 公务员 8000 1", r.get("company_name") + " " + r.get("company_type") + " " + r.get("job_position") + " " + r.get("income_num") + " " + r.get("has_buy_social_security"));
		assertTrue(r.get("worker_img_addr").startsWith("upload/"));
	}

	/** Company step 2 as an individual business: situation picker, a camera photo, the record saved, then the company loans. */
	@Test
	public void companyFormSavesTheManagerRecord() {
		UserInfoCompanyFragmentActivity form = stepTwo(R.id.qiyed_relative, UserInfoCompanyFragmentActivity.class);
		assertEquals("提交", text(form, R.id.confirm_button));
		// tab2 selects the individual-business variant, stored with the type 个体工商户.
		form.findViewById(R.id.tab2).performClick();
		type(form, R.id.company_name, "张记小吃", R.id.regist_capital_num, "50");
		pick(form, R.id.location_relative);
		pick(form, R.id.nature_relative);
		photo(form, R.id.companyLegalGrid, CAMERA, picture(10, 10));
		Map<String, String> r = submit(form, "manager", "企业贷", R.id.companyLegalGrid);
		assertEquals("张记小吃 个体工商户 50 北京市-北京市-东城区", r.get("company_name") + " " + r.get("type") + " " + r.get("regist_capital_num") + " " + r.get("operate_address"));
		assertTrue(!r.get("company_situation").isEmpty() && r.get("business_card_img_list_addr").startsWith("upload/"));
	}

	/** House step 2 paid in full: pickers, both dates, a camera photo, the record saved, then the house loans. */
	@Test
	public void houseFormSavesTheHouseRecord() {
		UserInfoHouseFragmentActivity form = stepTwo(R.id.fanchan_relative, UserInfoHouseFragmentActivity.class);
		// payment selects paying in full, stored as 全款. Both date pickers then store the current
		// year and month.
		form.findViewById(R.id.payment).performClick();
		type(form, R.id.house_price_num, "120", R.id.building_name, "锦江花园");
		for (int row : new int[] {R.id.houseTypeLayout, R.id.house_statusLayout, R.id.location_relative, R.id.buyDateLayout, R.id.pay_finished_timelineLayout}) {
			pick(form, row);
		}
		photo(form, R.id.houseInfoGrid, CAMERA, picture(10, 10));
		Map<String, String> r = submit(form, "house", "房产贷", R.id.houseInfoGrid);
		assertEquals("全款 120 锦江花园 " + thisMonth() + " " + thisMonth(), r.get("pay_type") + " " + r.get("house_price_num") + " " + r.get("building_name") + " " + r.get("buy_time") + " " + r.get("pay_finished_timeline"));
		assertTrue(!r.get("house_type").isEmpty() && r.get("house_prove_img_list_addr").startsWith("upload/"));
	}

	/** Car step 2 for a commercial car: pickers, the two-level brand grid, an album photo, the record saved, then the car loans. */
	@Test
	public void carFormSavesTheCarRecord() {
		UserInfoCarFragmentActivity form = stepTwo(R.id.chedai_relative, UserInfoCarFragmentActivity.class);
		// tab2 selects a commercial car. The brand is chosen in two grid levels and stored as the
		// two names joined.
		form.findViewById(R.id.tab2).performClick();
		type(form, R.id.car_price_num, "20", R.id.loan_price_num, "10", R.id.car_number, "川A12345");
		for (int row : new int[] {R.id.modelTypeLayout, R.id.buyDateLayout, R.id.car_status_listLayout, R.id.car_transfer_type_listLayout}) {
			pick(form, row);
		}
		form.findViewById(R.id.brand_typeLayout).performClick();
		gridItem(0);
		gridItem(1);
		photo(form, R.id.carInfoGrid, ALBUM, picture(10, 10));
		Map<String, String> r = submit(form, "car", "车贷", R.id.carInfoGrid);
		// The expected brand is the first entry of the first-level array followed by the second
		// entry of the second-level array, matching gridItem(0) then gridItem(1).
		String[] brand1 = form.getResources().getStringArray(R.array.car_info_brand_type1), brand2 = form.getResources().getStringArray(R.array.car_info_brand_type2);
		assertEquals("营运车 按揭 20 10 川A12345 " + thisMonth() + " " + brand1[0] + brand2[1], r.get("car_type") + " " + r.get("pay_type") + " " + r.get("car_price_num") + " " + r.get("loan_price_num") + " " + r.get("car_number") + " " + r.get("buy_timeline") + " " + r.get("brand_type"));
		assertTrue(!r.get("model_type").isEmpty() && !r.get("transfer_type").isEmpty() && r.get("drive_license_list_addr").startsWith("upload/"));
	}

	/** Insurance step 2: the company from the searchable list, pickers, two album photos, one deleted (the viewer then shows the kept one), the record saved. */
	@Test
	public void insuranceFormSavesThePolicyRecord() throws Exception {
		UserInfoInsuranceFragmentActivity form = stepTwo(R.id.baoxian_relative, UserInfoInsuranceFragmentActivity.class);
		searchName(form, R.id.name_relative, "平安");
		assertEquals("中国平安", text(form, R.id.name_edit));
		type(form, R.id.premium_year_et, "10", R.id.paid, "50");
		pick(form, R.id.type_relative);
		pick(form, R.id.buy_time_relative);
		AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.insurancePolicyGrid);
		photo(form, R.id.insurancePolicyGrid, ALBUM, picture(10, 10));
		// Each album photo adds one tile after the add tile, giving 2 and then 3.
		waitUntil("the first photo", count(grid, 2));
		photo(form, R.id.insurancePolicyGrid, ALBUM, picture(20, 20));
		waitUntil("the second photo", count(grid, 3));
		// Position 1 is the first photo. The viewer title shows index over total, so it reads 1/2
		// with two photos.
		grid.performItemClick(null, 1, 1);
		ShowManyImageActivity viewer = follow(ShowManyImageActivity.class);
		assertEquals("1/2", text(viewer, R.id.commercialTitle));
		viewer.findViewById(R.id.delete).performClick();
		// Returning from the viewer lets the form drop the deleted photo, leaving one.
		back(form, viewer);
		grid.performItemClick(null, 1, 1);
		viewer = follow(ShowManyImageActivity.class);
		assertEquals("1/1", text(viewer, R.id.commercialTitle));
		// The photo left is the 20-wide one, so the first photo was the one deleted; the condition
		// is checked once, without waiting.
		assertTrue(shows((ImageView) viewer.findViewById(R.id.image), 20).call());
		// grid 0 skips the photo wait, which was already done. The record must hold a single
		// upload jpg path.
		Map<String, String> r = submit(form, "insurance", "保单贷", 0);
		assertEquals("中国平安 寿险 10 50 " + thisMonth(), r.get("insurance_company_name") + " " + r.get("insurance_type") + " " + r.get("insure_fee_num") + " " + r.get("insure_protect_num") + " " + r.get("buy_timeline"));
		assertTrue(r.get("insurance_policy_list_addr").matches("upload/\\w+\\.jpg"));
	}

	/** A switch of the car tab drops the other tab's choices: neither its model nor its photo is saved. */
	@Test
	public void carTabSwitchDropsTheOtherTabsChoices() {
		UserInfoCarFragmentActivity form = stepTwo(R.id.chedai_relative, UserInfoCarFragmentActivity.class);
		pick(form, R.id.modelTypeLayout);
		photo(form, R.id.carInfoGrid, ALBUM, picture(10, 10));
		waitUntil("the photo", count((AdapterView<?>) form.findViewById(R.id.carInfoGrid), 2));
		// Switching tab after picking a model and adding a photo clears both. The record then has
		// an empty model and photo path, which show as the two trailing spaces in the expected
		// text.
		form.findViewById(R.id.tab2).performClick();
		type(form, R.id.car_price_num, "20");
		Map<String, String> r = submit(form, "car", "车贷", 0);
		assertEquals("营运车 20  ", r.get("car_type") + " " + r.get("car_price_num") + " " + r.get("model_type") + " " + r.get("drive_license_list_addr"));
	}

	/** A camera photo's tile shows only with its photo held, so the tile can be opened in the viewer. */
	@Test
	public void insuranceCameraPhotoTileHoldsItsPhoto() {
		UserInfoInsuranceFragmentActivity form = stepTwo(R.id.baoxian_relative, UserInfoInsuranceFragmentActivity.class);
		AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.insurancePolicyGrid);
		photo(form, R.id.insurancePolicyGrid, CAMERA, picture(10, 10));
		// The fragment's manyImages list is read right after the camera photo, before any wait,
		// and must already hold one entry per photo tile.
		List<?> held = (List<?>) field(form.getSupportFragmentManager().findFragmentByTag("insurance_info"), "manyImages");
		assertEquals(grid.getAdapter().getCount() - 1, held.size());
		// Waiting for the second tile then shows the viewer can open the held photo.
		waitUntil("the photo", count(grid, 2));
		grid.performItemClick(null, 1, 1);
		assertEquals("1/1", text(follow(ShowManyImageActivity.class), R.id.commercialTitle));
	}

	/** Everything filled in, a tile opens the matched loans: count and rows from the stored products; a row opens the product. */
	@Test
	public void matchedLoansAreListedAndOpenTheProduct() {
		// This user already has every record filled in, so the tile opens the matched loans rather
		// than a form.
		logIn("13800000001");
		ViewLoanActivity loans = open(home(), R.id.baoxian_relative, ViewLoanActivity.class);
		assertEquals("保单贷", text(loans, R.id.commercialTitle));
		final ListView list = listOf(loans, R.id.recommend);
		waitUntil("the loans", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The shown count and the adapter's row count are compared in one string, and both must be
		// 2.
		assertEquals("2 2", text(loans, R.id.number_info_tv) + " " + rows.getCount());
		View row = rows.getView(1, null, list);
		assertEquals("恒信保易贷 12月", text(row, R.id.title_name).trim() + " " + text(row, R.id.term));
		row.performClick();
		// The row passes its loan id to the product page as a string extra.
		assertEquals("10", follow(ProductDetailActivity2.class).getIntent().getStringExtra("loan_id"));
	}

	/** A new user through the tile and step 1 with name and ID only, on to step 2. */
	private <T extends Activity> T stepTwo(int tile, Class<T> host) {
		// firstStart and a new user each time make every category form start empty.
		firstStart();
		tel = server().newUser();
		logIn(tel);
		T form = open(home(), tile, host);
		type(form, R.id.name_edit, "李四", R.id.identity, "510104198505051234");
		// Name and ID alone are enough to save step 1 here.
		confirm(form);
		ok("添加基本资料成功");
		return form;
	}

	/** Waits for the photo in the grid (if any), confirms, follows to the category's loans and answers the saved record. */
	private Map<String, String> submit(Activity form, String kind, String category, int grid) {
		// grid 0 means there is no photo to wait for. Otherwise the grid must show the add tile
		// plus one photo.
		if (grid != 0) {
			waitUntil("the photo", count((AdapterView<?>) form.findViewById(grid), 2));
		}
		confirm(form);
		assertEquals(category, text(follow(ViewLoanActivity.class), R.id.commercialTitle));
		// The form host finishes once it moves on to the loan list.
		assertTrue(form.isFinishing());
		return server().ownRecord(tel, kind);
	}

	private static String thisMonth() {
		Calendar now = Calendar.getInstance();
		// Gives the year and the month with no zero padding. Calendar.MONTH is 0-based, so month
		// index 2 gives a suffix of -3.
		return now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
	}

	/** Clicks the host's confirm button once the double-click guard's second (real time) has passed. */
	private void confirm(Activity form) {
		// The guard compares real clock time, so this waits 1050 ms past the previous tap: one
		// second plus a margin. For example, a tap 300 ms ago means sleeping 750 ms.
		long wait = lastConfirm + 1050 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				// An interrupt fails the test rather than letting it tap too early.
				throw new AssertionError(e);
			}
		}
		// The time is stamped before the click, so the next confirm measures from this tap.
		lastConfirm = System.currentTimeMillis();
		form.findViewById(R.id.confirm_button).performClick();
	}

	/**
	 * This is a poll condition, true once the view has an adapter with exactly n items. For photo
	 * grids n is the number of photos plus the add tile.
	 */
	private static Callable<Boolean> count(final AdapterView<?> view, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return view.getAdapter() != null && view.getAdapter().getCount() == n;
			}
		};
	}

	/**
	 * This is a poll condition, true once the image view shows a drawable whose intrinsic width
	 * equals size. It tells test pictures apart by their width.
	 */
	private static Callable<Boolean> shows(final ImageView view, final int size) {
		return new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = view.getDrawable();
				return d != null && d.getIntrinsicWidth() == size;
			}
		};
	}
}

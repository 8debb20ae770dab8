/*
 * Exercises the record lists reached through My → 资料补全 and a broker's client, then the house, car
 * and insurance forms opened from them. Each test reaches AddNewUserTwoActivity through myData or
 * clientData and clicks tab3 to get the house, car, insurance and liabilities sections. It then
 * opens an add button or a row into a form, fills it through the harness helpers and saves back to
 * the list. Finally it checks the rows, the server's stored record or StringValueUtilty's static
 * lists. Review results are set on the server between steps, so a reopened row shows the new
 * state. Replies arrive asynchronously, which is why counts that change after a load or delete are
 * polled with waitUntil before asserting.
 */
package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorveto.activity.AddNewUserTwoActivity;
import com.lorveto.activity.CarInfoActivity;
import com.lorveto.activity.DatumInstallActivity;
import com.lorveto.activity.HouseInfoActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.InsuranceActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.ShowItemNameActivity;
import com.lorveto.activity.SuccessOperatorActivity;
import com.lorveto.pel.StringValueUtilty;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RecordsTest extends AppHarness {

	/** My → 资料补全 asks to log in first, then lists the records from the server; add buttons and rows open their screens; delete asks first. */
	@Test
	public void myDataListsTheRecordsAndOpensThem() {
		IndexActivity home = relaunchHome();
		// With no user logged in after the relaunch, the 资料补全 entry leads to NewLoginActivity
		// instead of the list, so logIn must run before myData(home) can reach it.
		open(myTab(home), R.id.my_ziliao, NewLoginActivity.class);
		logIn("13800000001");
		AddNewUserTwoActivity list = myData(home);
		// The expected counts and first-row texts are what the server holds for 13800000001. The
		// first tab's section 1 has no rows, while sections 2 to 4 each have one.
		assertEquals(0, section(list, 1, R.id.companyLegalPersonListView).getChildCount());
		assertEquals(1, section(list, 2, R.id.workList).getAdapter().getCount());
		assertEquals("明远商贸行", rows(section(list, 3, R.id.unitCommercialListView)).get(0));
		assertEquals("深圳职业学院", rows(section(list, 4, R.id.studentList)).get(0));
		// tab3 reuses section indexes 1 to 4 for the house, car, insurance and liabilities lists.
		list.findViewById(R.id.tab3).performClick();
		ListView houses = section(list, 1, R.id.houseInfolistView);
		assertEquals(2, houses.getAdapter().getCount());
		assertEquals("轿车 粤B12345", rows(section(list, 2, R.id.carProductionListView)).get(0));
		assertEquals("中国人寿 寿险", rows(section(list, 3, R.id.insuranceListView)).get(0));
		assertEquals(2, section(list, 4, R.id.liabilitiesListView).getAdapter().getCount());

		// The add form starts with an empty company name, so nothing from the listed policy is
		// carried into a new one.
		assertEquals("", text(open(list, R.id.addInsurance, InsuranceActivity.class), R.id.insurance_company_name));
		// getView builds a fresh row view for position 0, and its delete button is clicked
		// directly. BUTTON_NEGATIVE then cancels the confirmation, so the count stays at 2.
		houses.getAdapter().getView(0, null, houses).findViewById(R.id.deleteInfo).performClick();
		press("确定要删除该信息记录吗 ?", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, houses.getAdapter().getCount());
		// The house screen fills its fields only after the server replies, hence the waitUntil on
		// the building name before reading the other fields.
		clickRow(houses, 0);
		final HouseInfoActivity house = follow(HouseInfoActivity.class);
		waitUntil("the house", () -> text(house, R.id.building_name).equals("阳光花园3栋"));
		// Year and month are joined with no space, giving "2015年6月".
		assertEquals("广东省 深圳市 南山区 2015年6月 240", text(house, R.id.proviceName) + " " + text(house, R.id.cityName) + " "
				+ text(house, R.id.districtName) + " " + text(house, R.id.year) + text(house, R.id.month) + " " + text(house, R.id.aj_pay_month_num));
		assertEquals(3, ((AdapterView<?>) house.findViewById(R.id.houseInfoGrid)).getAdapter().getCount());
	}

	/** A house without its type is refused; with its pickers and photos it is added, shown under review, refused, corrected, deleted on the server. */
	@Test
	public void houseIsAddedCorrectedAndDeleted() {
		// newUser gives a fresh account, so every list starts empty and the first saved row is at
		// position 0.
		AddNewUserTwoActivity list = myData(server().newUser());
		list.findViewById(R.id.tab3).performClick();
		// Called only to bring section 1 up before its add button is used; the returned list is
		// read again after saving.
		section(list, 1, R.id.houseInfolistView);
		HouseInfoActivity house = open(list, R.id.addHouseInfo, HouseInfoActivity.class);
		// Confirming with no house type set is refused with a dialog, which ok dismisses.
		house.findViewById(R.id.confirm).performClick();
		ok("房产类型不能为空");
		pick(house, R.id.houseTypeLayout, R.id.items, 0);
		house.findViewById(R.id.mortgage).performClick();
		type(house, R.id.house_price_num, "260", R.id.loan_price_num, "120", R.id.month_pay_price_num, "6000",
				R.id.building_name, "锦城花园2栋", R.id.erea_num, "89", R.id.aj_pay_month_num, "36");
		// The date picker reuses the province and city wheels as year and month. Index 78 and 2
		// come out as 2018年3月 in the asserts below, so the year wheel counts up from 1940 and the
		// month index is one less than the month.
		pick(house, R.id.buyDateLayout, R.id.id_province, 78, R.id.id_city, 2);
		// Province index 5 is shown later as 四川省.
		pick(house, R.id.selectDistrict, R.id.id_province, 5, R.id.id_city, 0, R.id.id_district, 1);
		pick(house, R.id.house_statusLayout, R.id.items, 1);
		// After each addPhoto the grid holds one more tile than photos. Two photos give the three
		// tiles asserted on reopening.
		addPhoto(house, R.id.houseInfoGrid, true, 1);
		addPhoto(house, R.id.houseInfoGrid, false, 2);
		save(list, house);
		ListView houses = section(list, 1, R.id.houseInfolistView);
		assertEquals("锦城花园2栋", rows(houses).get(0));

		house = openRow(houses, 0, HouseInfoActivity.class, R.id.building_name, "锦城花园2栋");
		// Opening a saved record that has not been reviewed yet shows a popup window.
		assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
		assertEquals("商品房 2018年3月 出租 四川省", text(house, R.id.house_type) + " " + text(house, R.id.year) + text(house, R.id.month)
				+ " " + text(house, R.id.house_status) + " " + text(house, R.id.proviceName));
		assertEquals(3, ((AdapterView<?>) house.findViewById(R.id.houseInfoGrid)).getAdapter().getCount());
		// Leaving an unchanged record finishes the screen at once, with no confirmation in
		// between.
		house.findViewById(R.id.returnImage).performClick();
		assertTrue(house.isFinishing());

		// Refusing the record on the server makes the next open show the refusal dialog before
		// editing.
		server().reviewRecords("锦城花园2栋", false);
		house = openRow(houses, 0, HouseInfoActivity.class, R.id.building_name, "锦城花园2栋");
		ok("您的资料未通过审核，请核实后再提交！");
		type(house, R.id.building_name, "锦城花园3栋");
		save(list, house);
		houses = section(list, 1, R.id.houseInfolistView);
		assertEquals("锦城花园3栋", rows(houses).get(0));
		// Saving the corrected record replaces its row rather than adding a second one.
		assertEquals(1, houses.getAdapter().getCount());

		delete(houses, 0);
		// Going home and back reloads the lists from the server, so the empty static house list
		// confirms the delete reached the server.
		list = myData(open(list, R.id.returnImage, IndexActivity.class));
		assertEquals(0, StringValueUtilty.userHouseInfoListItems.size());
	}

	/** A photo added before switching the house form's tab goes with the form; only the photo added after it is saved. */
	@Test
	public void houseTabDropsItsPhotos() {
		// The phone number is kept so the server's stored house record for this user can be read
		// at the end.
		String tel = server().newUser();
		AddNewUserTwoActivity list = myData(tel);
		list.findViewById(R.id.tab3).performClick();
		section(list, 1, R.id.houseInfolistView);
		final HouseInfoActivity house = open(list, R.id.addHouseInfo, HouseInfoActivity.class);
		addPhoto(house, R.id.houseInfoGrid, true, 1);
		// Switching the house form's tab drops the photo added before it.
		house.findViewById(R.id.tab2).performClick();
		pick(house, R.id.houseTypeLayout, R.id.items, 0);
		photo(house, R.id.houseInfoGrid, CAMERA, picture(64, 48));
		// The camera photo uploads asynchronously. Two tiles means one photo plus the extra tile,
		// so the earlier photo is gone.
		waitUntil("the photo", () -> ((AdapterView<?>) house.findViewById(R.id.houseInfoGrid)).getAdapter().getCount() == 2);
		save(list, house);
		// Photo addresses are separated by a literal "[]", so a split length of 1 means one
		// address was stored.
		assertEquals(1, server().ownRecord(tel, "house").get("house_prove_img_list_addr").split("\\[\\]").length);
	}

	/** Two houses deleted before the first reply comes both leave the list, and the emptied list takes no height. */
	@Test
	public void twoHousesDeletedAtOnceBothGo() {
		AddNewUserTwoActivity list = myData(server().newUser());
		list.findViewById(R.id.tab3).performClick();
		section(list, 1, R.id.houseInfolistView);
		// House type and building name are the only inputs these two houses get, and each is still
		// saved.
		for (String building : new String[] {"东苑1栋", "东苑2栋"}) {
			HouseInfoActivity house = open(list, R.id.addHouseInfo, HouseInfoActivity.class);
			pick(house, R.id.houseTypeLayout, R.id.items, 0);
			type(house, R.id.building_name, building);
			save(list, house);
		}
		final ListView houses = section(list, 1, R.id.houseInfolistView);
		assertEquals(2, houses.getAdapter().getCount());
		// Both deletes are confirmed back to back, without waiting, so the second click at
		// position 1 happens while the adapter still has both rows.
		for (int i = 0; i < 2; i++) {
			houses.getAdapter().getView(i, null, houses).findViewById(R.id.deleteInfo).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		waitUntil("both rows to go", () -> houses.getAdapter().getCount() == 0);
		// Once the list is empty, its layout height is set to 0.
		assertEquals(0, houses.getLayoutParams().height);
	}

	/** A car (营运车, 全款) is added with its wheels, two-level brand grid, dates and an album photo, viewed, passed, edited and deleted. */
	@Test
	public void carIsAddedViewedAndEdited() {
		AddNewUserTwoActivity list = myData(server().newUser());
		list.findViewById(R.id.tab3).performClick();
		section(list, 2, R.id.carProductionListView);
		CarInfoActivity car = open(list, R.id.addCarInfo, CarInfoActivity.class);
		car.findViewById(R.id.tab2).performClick();
		car.findViewById(R.id.payment).performClick();
		type(car, R.id.car_price_num, "18", R.id.drive_num, "2", R.id.car_number, "川A88888");
		// Model index 1 is shown as SUV. The two grid taps below pick brand and then model, shown
		// together as 大众SUV.
		pick(car, R.id.modelTypeLayout, R.id.items, 1);
		car.findViewById(R.id.brand_typeLayout).performClick();
		gridItem(0);
		gridItem(1);
		pick(car, R.id.buyDateLayout, R.id.id_province, 80, R.id.id_city, 4);
		pick(car, R.id.car_status_listLayout, R.id.items, 1);
		pick(car, R.id.car_transfer_type_listLayout, R.id.items, 1);
		pick(car, R.id.pay_finished_timelineLayout, R.id.id_province, 82, R.id.id_city, 0);
		addPhoto(car, R.id.carInfoGrid, false, 1);
		save(list, car);
		// The list is read once directly, before section is called, to check that saving added
		// exactly one row.
		assertEquals(1, rows((ListView) list.findViewById(R.id.carProductionListView)).size());
		ListView cars = section(list, 2, R.id.carProductionListView);
		assertEquals("SUV 川A88888", rows(cars).get(0));

		car = openRow(cars, 0, CarInfoActivity.class, R.id.car_number, "川A88888");
		assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
		assertEquals(View.VISIBLE, car.findViewById(R.id.pay_finished_timelineLayout).getVisibility());
		assertEquals("大众SUV 已抵押 已过户 2020年5月 2022年1月", text(car, R.id.brand_type) + " " + text(car, R.id.car_status_list) + " "
				+ text(car, R.id.car_transfer_type_list) + " " + text(car, R.id.year) + text(car, R.id.month) + " "
				+ text(car, R.id.pay_finished_timeline_year) + text(car, R.id.pay_finished_timeline_month));
		assertEquals(2, ((AdapterView<?>) car.findViewById(R.id.carInfoGrid)).getAdapter().getCount());
		car.findViewById(R.id.returnImage).performClick();

		// A passed review lets the record open for editing with no refusal dialog to dismiss.
		server().reviewRecords("SUV 川A88888", true);
		car = openRow(cars, 0, CarInfoActivity.class, R.id.car_number, "川A88888");
		type(car, R.id.car_price_num, "16");
		save(list, car);
		cars = section(list, 2, R.id.carProductionListView);
		// Editing a passed car keeps it as one row.
		assertEquals(1, cars.getAdapter().getCount());
		car = openRow(cars, 0, CarInfoActivity.class, R.id.car_number, "川A88888");
		assertEquals("16", text(car, R.id.car_price_num));
		car.findViewById(R.id.returnImage).performClick();
		delete(cars, 0);
	}

	/** A car's photo stays in its grid when the car type tab changes; a camera photo whose upload fails adds neither a tile nor an address. */
	@Test
	public void carPhotoOutlivesATabChangeAndAFailedUploadAddsNone() {
		AddNewUserTwoActivity list = myData(server().newUser());
		list.findViewById(R.id.tab3).performClick();
		section(list, 2, R.id.carProductionListView);
		CarInfoActivity car = open(list, R.id.addCarInfo, CarInfoActivity.class);
		addPhoto(car, R.id.carInfoGrid, true, 1);
		car.findViewById(R.id.tab2).performClick();
		// The photo added before the tab change is still in the grid: one photo plus the extra
		// tile.
		assertEquals(2, ((AdapterView<?>) car.findViewById(R.id.carInfoGrid)).getAdapter().getCount());
		failedUpload(car, R.id.carInfoGrid, picture(64, 48));
		// A failed upload leaves both the tile count and the photo count unchanged.
		assertEquals(2, ((AdapterView<?>) car.findViewById(R.id.carInfoGrid)).getAdapter().getCount());
		assertEquals(1, photos(car));
	}

	/** Back with unsaved input asks first; a policy (company searched in ShowItemNameActivity, wheel, date, camera photo) is added, viewed, passed, edited. */
	@Test
	public void insuranceIsAddedViewedAndEdited() {
		AddNewUserTwoActivity list = myData(server().newUser());
		list.findViewById(R.id.tab3).performClick();
		section(list, 3, R.id.insuranceListView);
		InsuranceActivity policy = open(list, R.id.addInsurance, InsuranceActivity.class);
		type(policy, R.id.insure_fee_num, "3600", R.id.insure_protect_num, "300000", R.id.insure_year_num, "20");
		policy.findViewById(R.id.returnImage).performClick();
		// Unsaved input makes back ask first. BUTTON_NEGATIVE keeps the form open, which
		// isFinishing confirms.
		press("您新增的资料还未保存，是否退出编辑  ?", AlertDialog.BUTTON_NEGATIVE);
		assertFalse(policy.isFinishing());
		searchName(policy, R.id.insurance_company_nameLayout, "平安");
		assertEquals("中国平安", text(policy, R.id.insurance_company_name));
		pick(policy, R.id.insuranceTypeLayout, R.id.items, 2);
		// Year index 77 and month index 6 give 2017年7月.
		pick(policy, R.id.buyDateLayout, R.id.id_province, 77, R.id.id_city, 6);
		photo(policy, R.id.insurancePolicyGrid, CAMERA, picture(64, 48));
		AdapterView<?> grid = (AdapterView<?>) policy.findViewById(R.id.insurancePolicyGrid);
		// Position 0 is left out of the loop. With one photo the grid has two tiles, so only
		// position 1 is clicked.
		for (int i = 1; i < grid.getAdapter().getCount(); i++) {
			grid.performItemClick(null, i, i); // a photo's tile opens it, also while the photo uploads
		}
		uploaded(policy, "image1Path");
		save(list, policy);
		ListView policies = section(list, 3, R.id.insuranceListView);
		assertEquals("中国平安 健康险", rows(policies).get(0));

		policy = openRow(policies, 0, InsuranceActivity.class, R.id.insurance_company_name, "中国平安");
		assertEquals("健康险 3600 300000 20 2017年7月", text(policy, R.id.insurance_type) + " " + text(policy, R.id.insure_fee_num) + " "
				+ text(policy, R.id.insure_protect_num) + " " + text(policy, R.id.insure_year_num) + " " + text(policy, R.id.year) + text(policy, R.id.month));
		assertEquals(2, ((AdapterView<?>) policy.findViewById(R.id.insurancePolicyGrid)).getAdapter().getCount());
		policy.findViewById(R.id.returnImage).performClick();

		server().reviewRecords("中国平安 健康险", true);
		policy = openRow(policies, 0, InsuranceActivity.class, R.id.insurance_company_name, "中国平安");
		type(policy, R.id.insure_fee_num, "4000");
		save(list, policy);
		policies = section(list, 3, R.id.insuranceListView);
		// Reopening waits until the fee shows the edited 4000, which proves the edit was saved.
		policy = openRow(policies, 0, InsuranceActivity.class, R.id.insure_fee_num, "4000");
		policy.findViewById(R.id.returnImage).performClick();
		delete(policies, 0);
	}

	/** A broker's client (经纪人 → 完善资料) gets the house added on its record lists, on the server too. */
	@Test
	public void brokersHouseGoesToTheClient() {
		AddNewUserTwoActivity list = clientData();
		list.findViewById(R.id.tab3).performClick();
		// The client starts with no houses in the static list, so the row found after reloading
		// comes from this test's save.
		assertEquals(0, StringValueUtilty.userHouseInfoListItems.size());
		HouseInfoActivity house = open(list, R.id.addHouseInfo, HouseInfoActivity.class);
		pick(house, R.id.houseTypeLayout, R.id.items, 1);
		pick(house, R.id.selectDistrict, R.id.id_province, 0);
		save(list, house);
		// Leaving and re-entering through clientData reloads the client's lists from the server,
		// not from the screen just used.
		list.findViewById(R.id.returnImage).performClick();
		list = clientData();
		list.findViewById(R.id.tab3).performClick();
		ListView houses = section(list, 1, R.id.houseInfolistView);
		// A house with no building name is listed by its province, city and district. Only
		// province index 0 was picked, so the city and district wheels stay at index 0.
		assertEquals("北京市-北京市-东城区", rows(houses).get(0));
		delete(houses, 0);
	}

	/**
	 * Relaunches home and logs in as the broker 13800000005, then opens the broker's client list
	 * from the My tab. It edits the second of the three clients through update_info, following
	 * DatumInstallActivity on to the record list.
	 */
	private static AddNewUserTwoActivity clientData() {
		IndexActivity home = relaunchHome();
		logIn("13800000005");
		final ListView clients = listOf(open(myTab(home), R.id.my_jingjiren, SuccessOperatorActivity.class), R.id.list);
		// The adapter stays null until the client list reply arrives, so it is checked before its
		// count.
		waitUntil("the clients", () -> clients.getAdapter() != null && clients.getAdapter().getCount() == 3);
		clients.getAdapter().getView(1, null, clients).findViewById(R.id.update_info).performClick();
		follow(DatumInstallActivity.class);
		return follow(AddNewUserTwoActivity.class);
	}

	/**
	 * Deletes row i through its confirmation dialog and waits until the list holds one row fewer.
	 * The count is taken before the click, so a list of 2 must reach 1. Row i must exist when this
	 * is called.
	 */
	private static void delete(final ListView rows, int i) {
		final int before = rows.getAdapter().getCount();
		rows.getAdapter().getView(i, null, rows).findViewById(R.id.deleteInfo).performClick();
		ok("确定要删除该信息记录吗 ?");
		waitUntil("the row to go", () -> rows.getAdapter().getCount() == before - 1);
	}
}

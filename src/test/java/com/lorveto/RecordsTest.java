package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorveto.activity.AddNewUserTwoActivity;
import com.lorveto.activity.CarInfoActivity;
import com.lorveto.activity.DatumInstallActivity;
import com.lorveto.activity.HouseInfoActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.InsuranceActivity;
import com.lorveto.activity.MainActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.ShowItemNameActivity;
import com.lorveto.activity.SuccessOperatorActivity;
import com.lorveto.pel.StringValueUtilty;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.why.photoaibum.PhotoActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class RecordsTest extends AppHarness {

	/** J37, J45: My → 资料补全 asks to log in first, then lists the records from the server; add buttons and rows open their screens; delete asks first. */
	@Test
	public void myDataListsTheRecordsAndOpensThem() {
		IndexActivity home = launch(null);
		home.findViewById(R.id.find).performClick();
		idle();
		home.findViewById(R.id.my_ziliao).performClick();
		follow(NewLoginActivity.class);
		logIn("13800000001");
		AddNewUserTwoActivity list = myData(home);
		assertEquals(0, section(list, 1, R.id.companyLegalPersonListView).getChildCount());
		assertEquals(1, section(list, 2, R.id.workList).getAdapter().getCount());
		assertEquals("明远商贸行", rowText(section(list, 3, R.id.unitCommercialListView), 0));
		assertEquals("深圳职业学院", rowText(section(list, 4, R.id.studentList), 0));
		list.findViewById(R.id.tab3).performClick();
		ListView houses = section(list, 1, R.id.houseInfolistView);
		assertEquals(2, houses.getAdapter().getCount());
		assertEquals("轿车 粤B12345", rowText(section(list, 2, R.id.carProductionListView), 0));
		assertEquals("中国人寿 寿险", rowText(section(list, 3, R.id.insuranceListView), 0));
		assertEquals(2, section(list, 4, R.id.liabilitiesListView).getAdapter().getCount());

		list.findViewById(R.id.addInsurance).performClick();
		assertEquals("", text(follow(InsuranceActivity.class), R.id.insurance_company_name));
		houses.getAdapter().getView(0, null, houses).findViewById(R.id.deleteInfo).performClick();
		dialog("确定要删除该信息记录吗 ?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(2, houses.getAdapter().getCount());
		shadowOf(houses).performItemClick(0);
		final HouseInfoActivity house = follow(HouseInfoActivity.class);
		waitUntil("the house", () -> text(house, R.id.building_name).equals("阳光花园3栋"));
		assertEquals("广东省 深圳市 南山区 2015年6月 240", text(house, R.id.proviceName) + " " + text(house, R.id.cityName) + " "
				+ text(house, R.id.districtName) + " " + text(house, R.id.year) + text(house, R.id.month) + " " + text(house, R.id.aj_pay_month_num));
		assertEquals(3, ((AdapterView<?>) house.findViewById(R.id.houseInfoGrid)).getAdapter().getCount());
	}

	/** J46, J45: a house without its type is refused; with its pickers and photos it is added, shown under review, refused, corrected, deleted on the server. */
	@Test
	public void houseIsAddedCorrectedAndDeleted() throws Exception {
		AddNewUserTwoActivity list = openMyData(server().newUser());
		list.findViewById(R.id.tab3).performClick();
		section(list, 1, R.id.houseInfolistView);
		list.findViewById(R.id.addHouseInfo).performClick();
		HouseInfoActivity house = follow(HouseInfoActivity.class);
		house.findViewById(R.id.confirm).performClick();
		dialog("房产类型不能为空").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		house.findViewById(R.id.houseTypeLayout).performClick();
		pick(R.id.items, 0);
		house.findViewById(R.id.mortgage).performClick();
		type(house, R.id.house_price_num, "260", R.id.loan_price_num, "120", R.id.month_pay_price_num, "6000",
				R.id.building_name, "锦城花园2栋", R.id.erea_num, "89", R.id.aj_pay_month_num, "36");
		house.findViewById(R.id.buyDateLayout).performClick();
		pick(R.id.id_province, 78, R.id.id_city, 2);
		house.findViewById(R.id.selectDistrict).performClick();
		pick(R.id.id_province, 5, R.id.id_city, 0, R.id.id_district, 1);
		house.findViewById(R.id.house_statusLayout).performClick();
		pick(R.id.items, 1);
		addPhoto(house, R.id.houseInfoGrid, true, 1);
		addPhoto(house, R.id.houseInfoGrid, false, 2);
		save(list, house);
		ListView houses = section(list, 1, R.id.houseInfolistView);
		assertEquals("锦城花园2栋", rowText(houses, 0));

		house = openRow(houses, 0, HouseInfoActivity.class, R.id.building_name, "锦城花园2栋");
		assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
		assertEquals("商品房 2018年3月 出租 四川省", text(house, R.id.house_type) + " " + text(house, R.id.year) + text(house, R.id.month)
				+ " " + text(house, R.id.house_status) + " " + text(house, R.id.proviceName));
		assertEquals(3, ((AdapterView<?>) house.findViewById(R.id.houseInfoGrid)).getAdapter().getCount());
		house.findViewById(R.id.returnImage).performClick();
		assertTrue(house.isFinishing());

		server().reviewRecords("锦城花园2栋", false);
		house = openRow(houses, 0, HouseInfoActivity.class, R.id.building_name, "锦城花园2栋");
		dialog("您的资料未通过审核，请核实后再提交！").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(house, R.id.building_name, "锦城花园3栋");
		save(list, house);
		houses = section(list, 1, R.id.houseInfolistView);
		assertEquals("锦城花园3栋", rowText(houses, 0));
		assertEquals(1, houses.getAdapter().getCount());

		delete(houses, 0);
		list.findViewById(R.id.returnImage).performClick();
		list = myData(follow(IndexActivity.class));
		assertEquals(0, StringValueUtilty.userHouseInfoListItems.size());
	}

	/** J47: a car (营运车, 全款) is added with its wheels, two-level brand grid, dates and an album photo, viewed, passed, edited and deleted. */
	@Test
	public void carIsAddedViewedAndEdited() throws Exception {
		AddNewUserTwoActivity list = openMyData(server().newUser());
		list.findViewById(R.id.tab3).performClick();
		section(list, 2, R.id.carProductionListView);
		list.findViewById(R.id.addCarInfo).performClick();
		CarInfoActivity car = follow(CarInfoActivity.class);
		car.findViewById(R.id.tab2).performClick();
		car.findViewById(R.id.payment).performClick();
		type(car, R.id.car_price_num, "18", R.id.drive_num, "2", R.id.car_number, "川A88888");
		car.findViewById(R.id.modelTypeLayout).performClick();
		pick(R.id.items, 1);
		car.findViewById(R.id.brand_typeLayout).performClick();
		shadowOf((AdapterView<?>) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView)).performItemClick(0);
		shadowOf((AdapterView<?>) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView)).performItemClick(1);
		car.findViewById(R.id.buyDateLayout).performClick();
		pick(R.id.id_province, 80, R.id.id_city, 4);
		car.findViewById(R.id.car_status_listLayout).performClick();
		pick(R.id.items, 1);
		car.findViewById(R.id.car_transfer_type_listLayout).performClick();
		pick(R.id.items, 1);
		car.findViewById(R.id.pay_finished_timelineLayout).performClick();
		pick(R.id.id_province, 82, R.id.id_city, 0);
		addPhoto(car, R.id.carInfoGrid, false, 1);
		save(list, car);
		ListView cars = section(list, 2, R.id.carProductionListView);
		assertEquals("SUV 大众SUV", rowText(cars, 0));

		car = openRow(cars, 0, CarInfoActivity.class, R.id.car_number, "川A88888");
		assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
		assertEquals(View.VISIBLE, car.findViewById(R.id.pay_finished_timelineLayout).getVisibility());
		assertEquals("大众SUV 已抵押 已过户 2020年5月 2022年1月", text(car, R.id.brand_type) + " " + text(car, R.id.car_status_list) + " "
				+ text(car, R.id.car_transfer_type_list) + " " + text(car, R.id.year) + text(car, R.id.month) + " "
				+ text(car, R.id.pay_finished_timeline_year) + text(car, R.id.pay_finished_timeline_month));
		assertEquals(2, ((AdapterView<?>) car.findViewById(R.id.carInfoGrid)).getAdapter().getCount());
		car.findViewById(R.id.returnImage).performClick();

		server().reviewRecords("SUV 大众SUV", true);
		car = openRow(cars, 0, CarInfoActivity.class, R.id.car_number, "川A88888");
		type(car, R.id.car_price_num, "16");
		save(list, car);
		cars = section(list, 2, R.id.carProductionListView);
		assertEquals(1, cars.getAdapter().getCount());
		car = openRow(cars, 0, CarInfoActivity.class, R.id.car_number, "川A88888");
		assertEquals("16", text(car, R.id.car_price_num));
		car.findViewById(R.id.returnImage).performClick();
		delete(cars, 0);
	}

	/** J48: back with unsaved input asks first; a policy (company searched in ShowItemNameActivity, wheel, date, camera photo) is added, viewed, passed, edited. */
	@Test
	public void insuranceIsAddedViewedAndEdited() throws Exception {
		AddNewUserTwoActivity list = openMyData(server().newUser());
		list.findViewById(R.id.tab3).performClick();
		section(list, 3, R.id.insuranceListView);
		list.findViewById(R.id.addInsurance).performClick();
		InsuranceActivity policy = follow(InsuranceActivity.class);
		type(policy, R.id.insure_fee_num, "3600", R.id.insure_protect_num, "300000", R.id.insure_year_num, "20");
		policy.findViewById(R.id.returnImage).performClick();
		dialog("您新增的资料还未保存，是否退出编辑  ?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(policy.isFinishing());
		policy.findViewById(R.id.insurance_company_nameLayout).performClick();
		ShowItemNameActivity names = follow(ShowItemNameActivity.class);
		((EditText) names.findViewById(R.id.seach_name)).setText("平安");
		idle();
		ListView found = (ListView) names.findViewById(R.id.name_item_list_view);
		assertEquals(1, found.getAdapter().getCount());
		shadowOf(found).performItemClick(0);
		shadowOf(policy).receiveResult(names.getIntent(), shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
		assertEquals("中国平安", text(policy, R.id.insurance_company_name));
		policy.findViewById(R.id.insuranceTypeLayout).performClick();
		pick(R.id.items, 2);
		policy.findViewById(R.id.buyDateLayout).performClick();
		pick(R.id.id_province, 77, R.id.id_city, 6);
		addPhoto(policy, R.id.insurancePolicyGrid, true, 1);
		save(list, policy);
		ListView policies = section(list, 3, R.id.insuranceListView);
		assertEquals("中国平安 健康险", rowText(policies, 0));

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
		policy = openRow(policies, 0, InsuranceActivity.class, R.id.insure_fee_num, "4000");
		policy.findViewById(R.id.returnImage).performClick();
		delete(policies, 0);
	}

	/** J45, J46: a broker's client (经纪人 → 完善资料) gets the house added on its record lists, on the server too. */
	@Test
	public void brokersHouseGoesToTheClient() {
		AddNewUserTwoActivity list = clientData();
		list.findViewById(R.id.tab3).performClick();
		assertEquals(0, StringValueUtilty.userHouseInfoListItems.size());
		list.findViewById(R.id.addHouseInfo).performClick();
		HouseInfoActivity house = follow(HouseInfoActivity.class);
		house.findViewById(R.id.houseTypeLayout).performClick();
		pick(R.id.items, 1);
		house.findViewById(R.id.selectDistrict).performClick();
		pick(R.id.id_province, 0);
		save(list, house);
		list.findViewById(R.id.returnImage).performClick();
		list = clientData();
		list.findViewById(R.id.tab3).performClick();
		ListView houses = section(list, 1, R.id.houseInfolistView);
		assertEquals("北京市-北京市-东城区", rowText(houses, 0));
		delete(houses, 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AddNewUserTwoActivity openMyData(String telephone) {
		return myData(launch(telephone));
	}

	private static IndexActivity launch(String telephone) {
		placeDevice();
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		IndexActivity home = follow(IndexActivity.class);
		if (telephone != null) {
			logIn(telephone);
		}
		return home;
	}

	private static AddNewUserTwoActivity myData(IndexActivity home) {
		home.findViewById(R.id.find).performClick();
		idle();
		home.findViewById(R.id.my_ziliao).performClick();
		follow(DatumInstallActivity.class);
		return follow(AddNewUserTwoActivity.class);
	}

	private static void type(Activity form, Object... idAndText) {
		for (int i = 0; i < idAndText.length; i += 2) {
			((EditText) form.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
		}
	}

	private static void pick(int... wheelAndIndex) {
		View content = shadowOf(app()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < wheelAndIndex.length; i += 2) {
			((WheelView) content.findViewById(wheelAndIndex[i])).setCurrentItem(wheelAndIndex[i + 1]);
		}
		content.findViewById(R.id.yes).performClick();
	}

	private static void addPhoto(final Activity form, int gridId, boolean camera, final int uploads) throws Exception {
		shadowOf((AdapterView<?>) form.findViewById(gridId)).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		Intent asked = shadowOf(app()).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		Intent answer = new Intent();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			answer.putExtra("data", picture);
		} else {
			assertEquals(PhotoActivity.class.getName(), asked.getComponent().getClassName());
			File file = File.createTempFile("album", ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			answer.putExtra("manyImagePath", file.getPath());
		}
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, answer);
		waitUntil("the uploads", () -> {
			Field path = form.getClass().getDeclaredField("image1Path");
			path.setAccessible(true);
			return path.get(form) != null && ((String) path.get(form)).split("\\[\\]").length == uploads;
		});
	}

	private static void save(Activity list, Activity form) {
		form.findViewById(R.id.confirm).performClick();
		dialog("保存成功，等待审核").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(form.isFinishing());
		shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	private static <T extends Activity> T openRow(ListView rows, int i, Class<T> screen, final int id, final String shows) {
		shadowOf(rows).performItemClick(i);
		final T form = follow(screen);
		waitUntil("the record", () -> text(form, id).equals(shows));
		return form;
	}

	private static AddNewUserTwoActivity clientData() {
		IndexActivity home = launch("13800000005");
		home.findViewById(R.id.find).performClick();
		idle();
		home.findViewById(R.id.my_jingjiren).performClick();
		final ListView clients = ((PullToRefreshListView) follow(SuccessOperatorActivity.class).findViewById(R.id.list)).getRefreshableView();
		waitUntil("the clients", () -> clients.getAdapter() != null && clients.getAdapter().getCount() == 3);
		clients.getAdapter().getView(1, null, clients).findViewById(R.id.update_info).performClick();
		follow(DatumInstallActivity.class);
		return follow(AddNewUserTwoActivity.class);
	}

	private static void delete(final ListView rows, int i) {
		final int before = rows.getAdapter().getCount();
		rows.getAdapter().getView(i, null, rows).findViewById(R.id.deleteInfo).performClick();
		dialog("确定要删除该信息记录吗 ?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the row to go", () -> rows.getAdapter().getCount() == before - 1);
	}

	private static ListView section(Activity list, int n, int listId) {
		int[][] ids = {{R.id.point1, R.id.point1Desc}, {R.id.point2, R.id.point2Desc}, {R.id.point3, R.id.point3Desc}, {R.id.point4, R.id.point4Desc}};
		for (int tap = 0; tap < 2 && list.findViewById(ids[n - 1][1]).getVisibility() != View.VISIBLE; tap++) {
			list.findViewById(ids[n - 1][0]).performClick();
		}
		idle();
		return (ListView) list.findViewById(listId);
	}

	private static String rowText(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.desc)).getText().toString();
	}

	private static AlertDialog dialog(final String message) {
		waitUntil(message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}

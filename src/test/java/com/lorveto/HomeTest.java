/*
 * Runs the home screen and the loan lists built from it in Robolectric. Tests cover banners
 * turning on a timer, region picking, a push notice that leads to a paged loan list, recommended
 * products, application progress by status, and the type, order and filter menus. Every test
 * reaches home through homeIn, which places the device, gives the geocoder an address and
 * relaunches; loanList goes on to run NotificationService by hand and send its notice's
 * PendingIntent. The list helpers read the LoanJson items out of an adapter to compare titles and
 * rates in order. pull sends a real touch gesture, unlike the listener call in BrokerTest.
 * PelConfig.SEARCH is swapped in one test and put back in finally.
 */
package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorveto.activity.CapitalProductActivity;
import com.lorveto.activity.FilterToRegionActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.LoanListActivity;
import com.lorveto.activity.MyApplyActivity1;
import com.lorveto.activity.MyApplyActivity2;
import com.lorveto.activity.MyApplyActivity3;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.ProductDetailActivity;
import com.lorveto.activity.ProductDetailActivity2;
import com.lorveto.activity.RecommendActivity;
import com.lorveto.activity.UserScheduleActivity;
import com.lorveto.json.ApplyUserListInterfaceJson;
import com.lorveto.activity.R;
import com.lorveto.json.LoanJson;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.service.NotificationService;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HomeTest extends AppHarness {

	/** BANNER_LIST's banners turn every 2 s; the external one opens its link, the internal one its loans. */
	@Test
	public void bannersCycleAndOpenTheirTargets() {
		IndexActivity home = homeIn("四川省", "成都市");
		// The banner ViewPager is the first child of the cycle fragment's root view.
		final ViewPager pager = (ViewPager) ((ViewGroup) home.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content).getView()).getChildAt(0);
		waitUntil("the banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		// The pager starts on item 1. It is still there at 1800 ms and on item 2 at 2100 ms, which
		// puts the turn between those two times.
		assertEquals(1, pager.getCurrentItem());
		idle(1800);
		assertEquals(1, pager.getCurrentItem());
		idle(300);
		assertEquals(2, pager.getCurrentItem());
		// Item 2 is the external banner. It opens CapitalProductActivity with its link loaded in
		// the WebView.
		page(pager).performClick();
		CapitalProductActivity link = follow(CapitalProductActivity.class);
		assertEquals(server().baseUrl() + "loan/detail/?id=3", shadowOf((WebView) link.findViewById(R.id.webview)).getLastLoadedUrl());

		// Jumps back to item 1 with no animation. That item is the internal banner, which lists
		// its own three loans.
		pager.setCurrentItem(1, false);
		page(pager).performClick();
		final CapitalProductActivity ad = follow(CapitalProductActivity.class);
		final ListView loans = (ListView) ad.findViewById(R.id.capitalList);
		waitUntil("the ad's loans", () -> loans.getAdapter() != null && loans.getAdapter().getCount() == 3);
		// Tapping row 1's image opens the product with LoanId 5.
		loans.getAdapter().getView(1, null, loans).findViewById(R.id.capitalDetailImage).performClick();
		assertEquals("5", follow(ProductDetailActivity.class).getIntent().getStringExtra("LoanId"));
	}

	/** The region picked in FilterToRegionActivity labels home (全国 for 不限, else the province or the city); tiles fit both lines. */
	@Test
	public void pickedRegionLabelsHome() {
		IndexActivity home = homeIn("四川省", "成都市");
		// The geocoded 成都市 shows without its last character, as 成都.
		assertEquals("成都", text(home, R.id.gps_city));
		for (int id : new int[] {R.id.xinzidai_title, R.id.qiyedai_title, R.id.fangchan_title, R.id.chedai_title, R.id.baoxiandai_title}) {
			View lines = home.findViewById(id);
			// Measures each title at its laid-out width exactly, with spec 0 (UNSPECIFIED) for
			// height. The measured height is the height both lines of text need, and it must fit
			// the parent's laid-out height.
			lines.measure(View.MeasureSpec.makeMeasureSpec(lines.getWidth(), View.MeasureSpec.EXACTLY), 0);
			assertTrue(lines.getMeasuredHeight() <= ((View) lines.getParent()).getHeight());
		}
		// 不限 as the province needs no city wheel, hence null, and gives 全国. 不限 as the city gives
		// the province name without 省.
		assertEquals("全国", pickRegion(home, "不限", null));
		assertEquals("四川", pickRegion(home, "四川省", "不限"));
		assertEquals("绵阳", pickRegion(home, "四川省", "绵阳市"));
	}

	/** The notice opens LoanListActivity (SEARCH, paged by pulling up; a refused pull-up asks for its page again); a row's page needs a login to apply. */
	@Test
	public void pushNoticeOpensTheLoanListThatPages() {
		LoanListActivity list = loanList("广东省", "深圳市");
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.loanList);
		// The first page of the pushed list has ten loans.
		assertEquals(10, titles(view).size());
		String search = PelConfig.SEARCH;
		// Asked without a telephone, this endpoint answers status 0, which the app intercepts.
		PelConfig.SEARCH = PelConfig.Apply_process_list;
		try {
			pull(view, true);
			// The refused pull-up surfaces the server's message. Waiting for the refresh to end
			// comes before SEARCH is put back, so the failed request has already finished.
			ok("该手机号尚未注册");
			waitUntil("the failed pull-up to end", () -> !view.isRefreshing());
		} finally {
			PelConfig.SEARCH = search;
		}
		// The retry asks for page 2 again and brings the list to 12.
		pull(view, true);
		waitUntil("page 2", () -> titles(view).size() == 12);
		pull(view, true);
		// A third pull-up at the end only shows a toast, checked after 100 ms.
		idle(100);
		assertEquals("已经到底了哟。", ShadowToast.getTextOfLatestToast());

		ProductDetailActivity2 product = openRow(view, "瑞丰商户贷");
		String page = shadowOf((WebView) product.findViewById(R.id.product_wv)).getLastLoadedUrl();
		assertEquals(server().baseUrl() + "/loan/detail/?id=12", page);
		// fetch loads the same URL the WebView was given, so the page body is checked as the
		// server serves it.
		assertTrue(fetch(page).contains("<h2>瑞丰商户贷</h2>"));
		// Applying without a login opens NewLoginActivity and finishes the product screen.
		open(product, R.id.immediatelyRegister, NewLoginActivity.class);
		assertTrue(product.isFinishing());
	}

	/** My → 名品推荐 lists CLIENT_LOAN_LIST by type and order, one page to its end when pulled up; a product applied for leaves the list. */
	@Test
	public void recommendedProductAppliedForLeavesTheList() {
		// Clears the static client id so no value left by an earlier test carries over to the
		// recommendations.
		StringValueUtilty.clientInfoId = null;
		IndexActivity home = homeIn("四川省", "成都市");
		logIn("13800000001");
		RecommendActivity recommend = open(myTab(home), R.id.my_pipei, RecommendActivity.class);
		final PullToRefreshListView view = (PullToRefreshListView) recommend.findViewById(R.id.recommend);
		waitUntil("the recommended loans", () -> titles(view).size() > 0);
		menu(recommend, R.id.type, "车贷");
		final List<String> cars = Arrays.asList("恒信车主贷", "瑞丰车抵贷");
		// Waits until every title is one of the two car loans. The size check keeps an empty list
		// from passing, since containsAll of an empty list is true.
		waitUntil("the car loans", () -> titles(view).size() > 0 && cars.containsAll(titles(view)));
		assertEquals("车贷", text(recommend, R.id.typeTextView));
		menu(recommend, R.id.type, "全部");
		menu(recommend, R.id.time, "利率最低");
		// The wait needs more titles than the car filter gave and rates in ascending order, so it
		// cannot end on the old car list.
		waitUntil("all loans by rate", () -> titles(view).size() > cars.size() && rates(view).equals(sorted(rates(view))));
		pull(view, true);
		// The recommendations fit one page, so pulling up only toasts the end and the refresh
		// stops at once.
		toast("亲，已经到底部了哦。~");
		assertFalse(view.isRefreshing());

		String title = titles(view).get(0);
		ProductDetailActivity2 product = openRow(view, title);
		product.findViewById(R.id.immediatelyRegister).performClick();
		ok("申请成功，请等待资质初审");
		// After a successful application, 10 ms of idling is enough for the list to drop that
		// product.
		idle(10);
		assertFalse(titles(view).contains(title));
	}

	/** My → 申请进度 lists the user's applications by status; rows open MyApply 1/2/3 with product and trace. */
	@Test
	public void applicationsAreTrackedByStatus() {
		IndexActivity home = homeIn("四川省", "成都市");
		logIn("13800000001");
		UserScheduleActivity schedule = open(myTab(home), R.id.my_jindu, UserScheduleActivity.class);
		final ListView list = (ListView) schedule.findViewById(R.id.list);
		// Before any tab is picked, the list mixes status 1 (in review), 5 (approved) and 6
		// (refused).
		assertTrue(statuses(list).containsAll(Arrays.asList("1", "5", "6")));
		schedule.findViewById(R.id.apply_2).performClick();
		// Done when every status equals 6. nCopies builds the expected list at the current size.
		waitUntil("the refused ones", () -> statuses(list).equals(Collections.nCopies(statuses(list).size(), "6")));
		ApplyUserListInterfaceJson.DataBean refused = row(list, 0);
		assertEquals("申请未通过", text(list.getAdapter().getView(0, null, list), R.id.state));
		list.getAdapter().getView(0, null, list).performClick();
		MyApplyActivity3 detail = follow(MyApplyActivity3.class);
		final ListView trace = (ListView) detail.findViewById(R.id.apply_info_ls);
		waitUntil("the trace", () -> trace.getAdapter() != null);
		assertEquals(refused.getLoan_title(), text(detail, R.id.name_tv));
		assertTrue(text(detail, R.id.money_tv).matches("金额 : \\d+"));
		assertTrue(text(detail, R.id.mouth_tv).matches("期限 : \\d+"));
		// The last step of a refused application's trace is 拒绝贷款.
		assertEquals("拒绝贷款", text(trace.getAdapter().getView(trace.getAdapter().getCount() - 1, null, trace), R.id.tvAcceptStation));
		assertEquals(refused.getLoan_title(), fetchTitle(open(detail, R.id.input_ll, ProductDetailActivity2.class)));

		schedule.findViewById(R.id.apply_3).performClick();
		waitUntil("the ones in review", () -> statuses(list).equals(Collections.nCopies(statuses(list).size(), "1")));
		list.getAdapter().getView(0, null, list).performClick();
		follow(MyApplyActivity2.class);
		// The apply_1 tab shows all statuses again. An approved row, status 5, opens
		// MyApplyActivity1.
		schedule.findViewById(R.id.apply_1).performClick();
		waitUntil("all", () -> statuses(list).contains("5"));
		list.getAdapter().getView(statuses(list).indexOf("5"), null, list).performClick();
		final ListView steps = (ListView) follow(MyApplyActivity1.class).findViewById(R.id.apply_info_ls);
		waitUntil("the steps", () -> steps.getAdapter() != null);
		View approved = null;
		// Stops at the first row showing 审批通过. If no row matches, approved stays null and the
		// assertion below throws.
		for (int i = 0; approved == null && i < steps.getAdapter().getCount(); i++) {
			View row = steps.getAdapter().getView(i, null, steps);
			approved = "审批通过".equals(text(row, R.id.tvAcceptStation)) ? row : null;
		}
		assertEquals(View.VISIBLE, approved.findViewById(R.id.apply_ok).getVisibility());
		// Rows reused for another step show that step's own block and lines.
		assertEquals(View.GONE, steps.getAdapter().getView(0, approved, steps).findViewById(R.id.apply_ok).getVisibility());
		// The first row's view, passed as convertView for the last step, must have tvTopLine shown
		// again for that step.
		View top = steps.getAdapter().getView(0, null, steps);
		assertEquals(View.VISIBLE, steps.getAdapter().getView(steps.getAdapter().getCount() - 1, top, steps).findViewById(R.id.tvTopLine).getVisibility());

		// This seeded user has no applications. The screen shows back_ll and hides the list.
		logIn("13800000003");
		final UserScheduleActivity none = open(home, R.id.my_jindu, UserScheduleActivity.class);
		waitUntil("no applications", () -> none.findViewById(R.id.back_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.list).getVisibility());
	}

	/** The type and order menus and the filter popup (its reset too) narrow SEARCH; pulling down resets the menus. */
	@Test
	public void loanListMenusAndFilterNarrowTheSearch() {
		LoanListActivity list = loanList("四川省", "成都市");
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.loanList);
		assertEquals(10, titles(view).size());
		// 抵押贷 keeps five loans in the default order; 利率最低 reorders the same five.
		menu(list, R.id.type, "抵押贷");
		expect(view, "恒信经营贷", "恒信房抵贷", "瑞丰房易贷", "恒信车主贷", "瑞丰车抵贷");
		menu(list, R.id.time, "利率最低");
		assertEquals("利率最低", text(list, R.id.time));
		expect(view, "恒信房抵贷", "恒信经营贷", "恒信车主贷", "瑞丰房易贷", "瑞丰车抵贷");

		View filter = popup(list, R.id.screen);
		((EditText) filter.findViewById(R.id.filter_company_thousand_edit)).setText("15");
		((EditText) filter.findViewById(R.id.filter_interest_edit)).setText("1.0");
		grid(filter, R.id.term_grid, "24个月以上");
		grid(filter, R.id.mechanism_grid, "银行");
		filter.findViewById(R.id.confirm).performClick();
		expect(view, "恒信经营贷", "恒信车主贷");
		filter = popup(list, R.id.screen);
		// Opening the popup again shows the values last confirmed.
		assertEquals("15", ((EditText) filter.findViewById(R.id.filter_company_thousand_edit)).getText().toString());
		filter.findViewById(R.id.filter_reset).performClick();
		// After the reset, only the menu choices apply, so the same five loans come back.
		filter.findViewById(R.id.confirm).performClick();
		expect(view, "恒信房抵贷", "恒信经营贷", "恒信车主贷", "瑞丰房易贷", "瑞丰车抵贷");

		// Pulling down drops the menu choices: ten loans, and the default labels 全部 and 智能排序.
		pull(view, false);
		waitUntil("the reset list", () -> titles(view).size() == 10);
		assertEquals("全部", text(list, R.id.type));
		assertEquals("智能排序", text(list, R.id.time));
	}

	/** Home after a returning launch, the device located in the given city. */
	private static IndexActivity homeIn(String province, String city) {
		placeDevice();
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setSubLocality("市辖区");
		geocoder(address);
		// The geocoder address is set before the relaunch, so the launch that follows locates the
		// device with it.
		relaunch();
		return follow(IndexActivity.class);
	}

	/** The banner page the pager shows. */
	private static View page(ViewPager pager) {
		// Lets the pager lay out after a page change. Children are not kept in page order, so the
		// page is found by its left offset: item 2 at a width of 480 starts at 960.
		idle(10);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	private static String pickRegion(IndexActivity home, String province, String city) {
		// confirm finishes the region screen, and back returns its result to home before the label
		// is read.
		FilterToRegionActivity region = open(home, R.id.toRegion, FilterToRegionActivity.class);
		spin((WheelView) region.findViewById(R.id.id_province), province);
		if (city != null) {
			spin((WheelView) region.findViewById(R.id.id_city), city);
		}
		region.findViewById(R.id.confirm).performClick();
		assertTrue(region.isFinishing());
		back(home, region);
		return text(home, R.id.gps_city);
	}

	private static void spin(WheelView wheel, String item) {
		// Tries indices 0 to 199. The selected item is the middle child shown: with five children
		// that is child 2. A name past index 199 fails.
		for (int i = 0; i < 200; i++) {
			wheel.setCurrentItem(i);
			if (item.equals(((TextView) wheel.getChildAt(wheel.getChildCount() / 2)).getText().toString())) {
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	/** Home in the given city, its notice service run, and the notice's tap followed. */
	private static LoanListActivity loanList(String province, String city) {
		homeIn(province, city);
		// A subscriber id made from nanoTime differs on each call, so each run of the service
		// reports a new id.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSubscriberId("46000" + System.nanoTime());
		// Robolectric records a started service without running it, so the test builds the service
		// and calls onStartCommand itself.
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
		final NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notice must arrive. Sending its contentIntent starts LoanListActivity.
		waitUntil("the notice", () -> shadowOf(notices).getAllNotifications().size() == 1);
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("新品上线", shadowOf(notice).getContentTitle().toString());
		assertEquals("新消息", notice.tickerText.toString());
		try {
			notice.contentIntent.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		final LoanListActivity list = follow(LoanListActivity.class);
		final PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.loanList);
		waitUntil("the first page", () -> titles(view).size() > 0);
		return list;
	}

	private static List<LoanJson> loans(PullToRefreshListView view) {
		List<LoanJson> out = new ArrayList<LoanJson>();
		ListView list = view.getRefreshableView();
		// Skips items that are not LoanJson. A missing adapter ends the loop at once and gives an
		// empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof LoanJson) {
				out.add((LoanJson) list.getAdapter().getItem(i));
			}
		}
		return out;
	}

	private static List<String> titles(PullToRefreshListView view) {
		List<String> out = new ArrayList<String>();
		for (LoanJson loan : loans(view)) {
			out.add(loan.getLoan_title());
		}
		return out;
	}

	private static List<Double> rates(PullToRefreshListView view) {
		List<Double> out = new ArrayList<Double>();
		for (LoanJson loan : loans(view)) {
			// accrual_num is parsed as a Double; text that is not a number throws
			// NumberFormatException.
			out.add(Double.valueOf(loan.getAccrual_num()));
		}
		return out;
	}

	private static <T extends Comparable<T>> List<T> sorted(List<T> in) {
		List<T> out = new ArrayList<T>(in);
		Collections.sort(out);
		return out;
	}

	/** Taps the row of the product and follows it to its page. */
	private static ProductDetailActivity2 openRow(PullToRefreshListView view, String title) {
		ListView list = view.getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Opens the first row with that title.
			if (item instanceof LoanJson && ((LoanJson) item).getLoan_title().equals(title)) {
				list.getAdapter().getView(i, null, list).performClick();
				return follow(ProductDetailActivity2.class);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The title of the product page the screen's WebView loads. */
	private static String fetchTitle(Activity product) {
		String page = fetch(shadowOf((WebView) product.findViewById(R.id.product_wv)).getLastLoadedUrl());
		// Returns the text between the first <h2> and the first </h2>.
		return page.substring(page.indexOf("<h2>") + 4, page.indexOf("</h2>"));
	}

	private static ApplyUserListInterfaceJson.DataBean row(ListView list, int i) {
		return (ApplyUserListInterfaceJson.DataBean) list.getAdapter().getItem(i);
	}

	/** The apply_status of the listed applications, after waiting for the list. */
	private static List<String> statuses(final ListView list) {
		// Waits only until an adapter is set. The caller's own wait checks the content.
		waitUntil("the applications", () -> list.getAdapter() != null);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(row(list, i).getApply_status());
		}
		return out;
	}

	private static void expect(final PullToRefreshListView view, String... titles) {
		final List<String> want = Arrays.asList(titles);
		// Matches titles and their order exactly.
		waitUntil(want.toString(), () -> titles(view).equals(want));
	}

	private static View popup(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Reads the content of the most recent popup window, the one this click opened.
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private static void menu(Activity activity, int id, String item) {
		grid(popup(activity, id), R.id.menuListItems, item);
	}

	private static void grid(View popup, int id, String item) {
		AbsListView grid = (AbsListView) popup.findViewById(id);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Menu and grid items are compared with equals, so the strings must match exactly. The
			// position is passed as the id too.
			if (item.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	/** A finger pulls the list down from its top, or up from its end. */
	private static void pull(PullToRefreshListView view, boolean up) {
		ListView list = view.getRefreshableView();
		// Selecting the last data row above any footer, or row 0, puts the list at its end or top.
		// The 50 ms idle lets it lay out there.
		list.setSelection(up ? list.getCount() - 1 - list.getFooterViewsCount() : 0);
		idle(50);
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 60 px each go up or down from the centre. The release lands 600 px away:
		// from y 400, a pull up ends at -200.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (up ? -60 : 60) * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + (up ? -600 : 600), 0));
	}
}

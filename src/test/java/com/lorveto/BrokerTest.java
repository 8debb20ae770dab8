/*
 * Drives the app's broker section end to end in Robolectric. Each test logs a user in against the
 * server, reaches the section from the My tab, and walks its forms, status screens and client
 * list. Between steps, server() calls settle an application so the next visit shows the new
 * status. The private helpers carry the repeated steps: broker reaches a screen from home,
 * submitted sends a form and follows to the status screen, rows and reload wait for the client
 * list to settle, and pull calls the pull-to-refresh listener directly. Shared state is put back
 * in finally blocks: PelConfig.CLIENT_INFO_LIST, and the seeded refused user's application.
 */
package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorveto.activity.AddNewUserActivity;
import com.lorveto.activity.AddNewUserTwoActivity;
import com.lorveto.activity.LiabilitiesActivity;
import com.lorveto.activity.ApplyOperatorActivity;
import com.lorveto.activity.ApplyingOperatorActivity;
import com.lorveto.activity.CommercialEnant2Activity;
import com.lorveto.activity.CommercialEnantActivity;
import com.lorveto.activity.DatumInstallActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.OperatorInfo2Activity;
import com.lorveto.activity.OperatorInfoActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.RecommendActivity;
import com.lorveto.activity.SuccessOperatorActivity;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BrokerTest extends AppHarness {

	/**
	 * Which screen the broker entry opens depends on the user's application state on the server,
	 * so the caller names the class it expects.
	 */
	private static <T extends Activity> T broker(Class<T> screen) {
		IndexActivity home = myTab(home());
		// Each getNextStartedActivity call takes one queued start off the queue. Draining them all
		// means the start read after the click is the one this click made.
		while (shadowOf(app()).getNextStartedActivity() != null) {
			idle();
		}
		return open(home, R.id.my_jingjiren, screen);
	}

	/**
	 * Precondition: the form is complete. The acceptance message must appear before the status
	 * screen is followed.
	 */
	private static ApplyingOperatorActivity submitted(Activity form) {
		form.findViewById(R.id.submit).performClick();
		ok("申请已提交，请等待审核");
		return follow(ApplyingOperatorActivity.class);
	}

	private static ListView rows(SuccessOperatorActivity screen, final int count) {
		final ListView list = listOf(screen, R.id.list);
		// The adapter holds two entries besides the data rows, one before the first row (row and
		// tap add 1 for it) and one after. So rows(screen, 2) waits for an adapter count of 4, and
		// rows(screen, 0) waits for 2.
		waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2);
		return list;
	}

	/**
	 * Waits for a new wrapped adapter instance rather than a count. That still works when the new
	 * list has the same length as the old one, for example switching between two tabs of two
	 * clients each.
	 */
	private static ListView reload(SuccessOperatorActivity screen, Runnable action) {
		final ListView list = listOf(screen, R.id.list);
		// Casts to HeaderViewListAdapter, so this only fits a list whose adapter carries header or
		// footer views; any other adapter throws ClassCastException here.
		final Object before = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		action.run();
		waitUntil("the new list", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before);
		return list;
	}

	/**
	 * Passing a null convertView inflates and binds a fresh row for that position. The row need
	 * not be on screen, and no reused view leaks another row's values.
	 */
	private static String row(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position + 1, null, list), id);
	}

	/**
	 * Clicks the child view on a freshly bound row, so the adapter's listener for that position
	 * runs, such as a block, enable, recommend or edit action.
	 */
	private static void tap(ListView list, int position, int id) {
		list.getAdapter().getView(position + 1, null, list).findViewById(id).performClick();
	}

	/**
	 * Reads the private mOnRefreshListener2 by reflection and calls it with no touch gesture: up
	 * asks for the next page, down reloads from the top. A reflection failure fails the test with
	 * an AssertionError.
	 */
	@SuppressWarnings("unchecked")
	private static void pull(SuccessOperatorActivity screen, boolean up) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.list);
		PullToRefreshBase.OnRefreshListener2<ListView> listener;
		try {
			java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			field.setAccessible(true);
			listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}

	/** The operator: a loan-manager application with photos is under review, read-only, refused, fixed, approved. */
	@Test
	public void loanManagerAppliesIsRefusedResubmitsAndIsApproved() {
		// A fresh user has no application, so the entry opens the apply screen.
		String tel = server().newUser();
		logIn(tel);
		CommercialEnantActivity form = open(broker(ApplyOperatorActivity.class), R.id.apply, CommercialEnantActivity.class);
		// Submitting before any photo is refused with the empty-data message.
		form.findViewById(R.id.submit).performClick();
		ok("资料不能为空");
		photo(form, R.id.add_gr, CAMERA, picture(320, 200));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The upload shows a ProgressDialog. It is done once that dialog is closed and image1Path
		// holds the stored path.
		waitUntil("the upload", () -> !ShadowDialog.getLatestDialog().isShowing() && field(form, "image1Path") != null);
		// The front ID photo comes from the gallery and the back from the camera, so both picture
		// sources are covered.
		photo(form, R.id.sfz_zm, Intent.ACTION_GET_CONTENT, picture(320, 200));
		photo(form, R.id.sfz_fm, CAMERA, picture(320, 200));
		uploaded(form, "image1Path", "image2Path", "image3Path");
		ApplyingOperatorActivity status = submitted(form);
		assertEquals("状态：审核中", text(status, R.id.status));
		assertEquals("贷款经理", text(status, R.id.type_name));

		// Going in again through broker shows the status the server holds, not only the screen the
		// submit led to.
		status = broker(ApplyingOperatorActivity.class);
		assertEquals("状态：审核中", text(status, R.id.status));
		OperatorInfoActivity info = open(status, R.id.cheak_info, OperatorInfoActivity.class);
		assertEquals(View.GONE, info.findViewById(R.id.submit).getVisibility());
		assertEquals("资料已提交，审核期间不能修改，工作人员会尽快与您联系", text(info, R.id.tip));
		// Under review, the photo slot has no click listener, so the form cannot be changed.
		assertFalse(info.findViewById(R.id.add_gr).hasOnClickListeners());

		// false refuses the application. The status becomes 申请失败 and the form opens again for
		// editing.
		server().decideBrokerApplication(tel, false);
		status = broker(ApplyingOperatorActivity.class);
		assertEquals("状态：申请失败", text(status, R.id.status));
		info = open(status, R.id.cheak_info, OperatorInfoActivity.class);
		assertEquals("审核未通过，请修改资料后重新提交", text(info, R.id.tip));
		assertEquals("确认修改提交", text(info, R.id.submit));
		// Replacing one photo is enough to resubmit. The wait ends when the picker dialog has
		// closed.
		photo(info, R.id.sfz_fm, Intent.ACTION_GET_CONTENT, picture(320, 200));
		waitUntil("the new photo", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("状态：审核中", text(submitted(info), R.id.status));

		server().decideBrokerApplication(tel, true);
		SuccessOperatorActivity clients = broker(SuccessOperatorActivity.class);
		// An approved broker with no clients still gets an empty list, zero rows, and a visible
		// layout.
		rows(clients, 0);
		assertEquals(View.VISIBLE, clients.findViewById(R.id.layout).getVisibility());
	}

	/** A company application needs its name; stored, it shows 审核中 and reads back read-only. */
	@Test
	public void intermediaryCompanyApplies() {
		String tel = server().newUser();
		logIn(tel);
		CommercialEnant2Activity form = open(broker(ApplyOperatorActivity.class), R.id.apply02, CommercialEnant2Activity.class);
		photo(form, R.id.add_gr, Intent.ACTION_GET_CONTENT, picture(320, 200));
		waitUntil("the licence", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A failed upload leaves image2Path null. Submitting then raises the all-photos dialog,
		// which is dismissed with its negative button.
		failedUpload(form, R.id.sfz_zm, picture(320, 200));
		assertNull(field(form, "image2Path"));
		form.findViewById(R.id.submit).performClick();
		press("请先上传全部图片", AlertDialog.BUTTON_NEGATIVE);
		photo(form, R.id.sfz_zm, CAMERA, picture(320, 200));
		photo(form, R.id.sfz_fm, CAMERA, picture(320, 200));
		uploaded(form, "image1Path", "image2Path", "image3Path");
		// Company info alone is not enough; the name is also required.
		type(form, R.id.company_info, "贷款咨询");
		form.findViewById(R.id.submit).performClick();
		ok("资料不能为空");
		type(form, R.id.company_name, "新桥金融服务有限公司");
		ApplyingOperatorActivity status = submitted(form);
		assertEquals("中介公司", text(status, R.id.type_name));
		assertEquals("状态：审核中", text(status, R.id.status));

		OperatorInfo2Activity info = open(broker(ApplyingOperatorActivity.class), R.id.cheak_info, OperatorInfo2Activity.class);
		assertEquals("新桥金融服务有限公司", text(info, R.id.company_name));
		assertEquals("贷款咨询", text(info, R.id.company_info));
		assertFalse(info.findViewById(R.id.company_name).isEnabled());
		assertEquals(View.GONE, info.findViewById(R.id.submit).getVisibility());
	}

	/** The seeded refused company edits its name (a cancelled photo changes nothing) and resubmits; back under review. */
	@Test
	public void refusedCompanyEditsAndResubmits() {
		// A seeded user whose company application is refused, with 周氏金融服务有限公司 as its name.
		String tel = "13800000003";
		try {
			logIn(tel);
			ApplyingOperatorActivity status = broker(ApplyingOperatorActivity.class);
			assertEquals("状态：申请失败", text(status, R.id.status));
			assertEquals("中介公司", text(status, R.id.type_name));
			OperatorInfo2Activity info = open(status, R.id.cheak_info, OperatorInfo2Activity.class);
			assertEquals("周氏金融服务有限公司", text(info, R.id.company_name));
			assertTrue(info.findViewById(R.id.company_name).isEnabled());
			// Opens the picture picker, takes its first item and returns RESULT_CANCELED with no
			// data, so no upload starts and the resubmit below goes ahead with the stored photos.
			info.findViewById(R.id.add_gr).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			shadowOf(info).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			type(info, R.id.company_name, "周氏金融咨询有限公司");
			assertEquals("状态：审核中", text(submitted(info), R.id.status));
			assertEquals("周氏金融咨询有限公司", text(open(broker(ApplyingOperatorActivity.class), R.id.cheak_info, OperatorInfo2Activity.class), R.id.company_name));
		} finally {
			// In finally, the application is refused again whatever happens above, so the seeded
			// user starts refused the next time it is used.
			server().decideBrokerApplication(tel, false);
		}
	}

	/** The three tabs, disable and re-enable a client, recommend and edit from a row. */
	@Test
	public void approvedBrokerManagesClients() {
		// firstStart and a seeded approved broker with two clients, 张三 and 李四.
		firstStart();
		logIn("13800000002");
		final SuccessOperatorActivity screen = broker(SuccessOperatorActivity.class);
		ListView list = rows(screen, 2);
		assertEquals("张三", row(list, 0, R.id.user_name));
		assertEquals("440301198001010031", row(list, 0, R.id.id_card));
		assertEquals("李四", row(list, 1, R.id.user_name));

		// Blocking 李四 removes it from the current tab, leaving one row.
		tap(list, 1, R.id.blockUp);
		rows(screen, 1);
		// The old_user tab has count 4, that is two clients, with the blocked 李四 first.
		list = reload(screen, () -> screen.findViewById(R.id.old_user).performClick());
		assertEquals(4, list.getCount());
		assertEquals("李四", row(list, 0, R.id.user_name));
		// Enabling 李四 removes it from this tab, leaving only 赵六. Back on need_user, 李四 shows as
		// the second row.
		tap(list, 0, R.id.startUsing);
		assertEquals("赵六", row(rows(screen, 1), 0, R.id.user_name));
		list = reload(screen, () -> screen.findViewById(R.id.need_user).performClick());
		assertEquals("李四", row(list, 1, R.id.user_name));

		list = reload(screen, () -> screen.findViewById(R.id.check_schedule).performClick());
		// Each row of the check_schedule tab shows its number of applications, for example
		// "3个人申请".
		assertTrue(row(list, 0, R.id.number_tv).matches("\\d+个人申请"));

		list = reload(screen, () -> screen.findViewById(R.id.need_user).performClick());
		tap(list, 0, R.id.recommend);
		assertNotNull(follow(RecommendActivity.class).getIntent().getStringExtra("client_info_id"));
		// Edit opens DatumInstallActivity, which starts AddNewUserTwoActivity with the same
		// client_info_id. The static userHouseInfoListItems then holds that client's one house.
		tap(list, 0, R.id.update_info);
		String id = follow(DatumInstallActivity.class).getIntent().getStringExtra("client_info_id");
		AddNewUserTwoActivity lists = follow(AddNewUserTwoActivity.class);
		assertEquals(id, lists.getIntent().getStringExtra("client_info_id"));
		assertEquals(1, StringValueUtilty.userHouseInfoListItems.size());
		lists.findViewById(R.id.tab3).performClick();
		assertEquals(id, open(lists, R.id.addLiabilities, LiabilitiesActivity.class).getIntent().getStringExtra("client_info_id"));
	}

	/** A broker with two pages of clients adds one (name required), whose house from the liability detour is its pledge, and finds it on page 2 (D-21), a failed pull-up asking again; the empty review tab ends at once. */
	@Test
	public void brokerAddsAClientAndPagesThrough() {
		// This broker has eleven seeded clients: ten on the first page and one on the second.
		firstStart();
		logIn("13800000006");
		final SuccessOperatorActivity screen = broker(SuccessOperatorActivity.class);
		rows(screen, 10);
		AddNewUserActivity add = open(screen, R.id.add_user, AddNewUserActivity.class);
		// Next with an empty form stops on the missing name.
		add.findViewById(R.id.toNext).performClick();
		ok("姓名不能为空");
		type(add, R.id.real_name, "陈新客", R.id.IDcard, "440301199505050012");
		add.findViewById(R.id.toNext).performClick();
		ok("添加基本资料成功");
		AddNewUserTwoActivity lists = follow(AddNewUserTwoActivity.class);
		lists.findViewById(R.id.tab3).performClick();
		LiabilitiesActivity debt = pledgeANewHouse(open(lists, R.id.addLiabilities, LiabilitiesActivity.class), "锦江花园5栋");
		assertEquals("锦江花园5栋", text(debt, R.id.loan_object));

		// Pulling down reloads page 1: ten rows plus the two extra entries make 12.
		ListView list = reload(screen, () -> pull(screen, false));
		assertEquals(12, list.getCount());
		String clients = PelConfig.CLIENT_INFO_LIST;
		// Pointing the client list at a path that does not exist makes the pull-up fail. The path
		// is put back in finally right after the idle, so every later request uses the real one.
		PelConfig.CLIENT_INFO_LIST = clients + "_gone";
		try {
			pull(screen, true);
			idle();
		} finally {
			PelConfig.CLIENT_INFO_LIST = clients;
		}
		// newpage reads 1 again after the failure, so the failed page is not kept and the next
		// pull-up asks for page 2 again.
		waitUntil("the failed page given back", () -> (Integer) field(screen, "newpage") == 1);
		pull(screen, true);
		// Page 2 brings the two remaining clients, 11 seeded plus 陈新客, so 12 data rows, with the
		// new client last.
		rows(screen, 12);
		assertEquals("陈一", row(list, 0, R.id.user_name));
		assertEquals("陈新客", row(list, 11, R.id.user_name));
		pull(screen, true);
		toast("亲，已经到底部了哦。~");

		// Clears the recorded toasts, so the check below cannot match the end-of-list toast shown
		// before.
		ShadowToast.reset();
		reload(screen, () -> screen.findViewById(R.id.check_schedule).performClick());
		// The review tab is empty, so pulling up shows the end-of-list toast at once.
		pull(screen, true);
		toast("亲，已经到底部了哦。~");
	}
}

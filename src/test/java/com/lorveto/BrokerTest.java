package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorveto.activity.AddNewUserActivity;
import com.lorveto.activity.AddNewUserTwoActivity;
import com.lorveto.activity.ApplyOperatorActivity;
import com.lorveto.activity.ApplyingOperatorActivity;
import com.lorveto.activity.CommercialEnant2Activity;
import com.lorveto.activity.CommercialEnantActivity;
import com.lorveto.activity.DatumInstallActivity;
import com.lorveto.activity.GuideActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.MainActivity;
import com.lorveto.activity.OperatorInfo2Activity;
import com.lorveto.activity.OperatorInfoActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.RecommendActivity;
import com.lorveto.activity.SuccessOperatorActivity;
import com.lorveto.pel.StringValueUtilty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class BrokerTest extends AppHarness {

	private static void launch() {
		placeDevice();
		Robolectric.buildActivity(MainActivity.class).setup();
		follow(GuideActivity.class);
	}

	private static <T extends Activity> T broker(Class<T> screen) {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final ViewGroup banner = (ViewGroup) home.findViewById(R.id.fragment_cycle_viewpager_content);
		waitUntil("the home banners", () -> banner.getChildCount() > 0
				&& ((ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(1)).getChildCount() > 0);
		home.findViewById(R.id.find).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(app()).getNextStartedActivity() != null) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		home.findViewById(R.id.my_jingjiren).performClick();
		return follow(screen);
	}

	private static AlertDialog dialog(final String message) {
		waitUntil("dialog " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(String message) {
		dialog(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void photo(Activity screen, int view, int item) throws Exception {
		screen.findViewById(view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		Bitmap picture = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		Intent answer = new Intent();
		if (item == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
			answer.putExtra("data", picture);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
			File file = new File(app().getCacheDir(), "album" + System.nanoTime() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			answer.setData(Uri.fromFile(file));
		}
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, answer);
	}

	private static void uploaded(final Activity screen, final String... fields) {
		waitUntil("the uploads", () -> {
			for (String f : fields) {
				java.lang.reflect.Field field = screen.getClass().getDeclaredField(f);
				field.setAccessible(true);
				if (field.get(screen) == null) {
					return false;
				}
			}
			return true;
		});
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
	}

	private static ListView rows(SuccessOperatorActivity screen, final int count) {
		final ListView list = list(screen);
		waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2);
		return list;
	}

	private static ListView reload(SuccessOperatorActivity screen, Runnable action) {
		final ListView list = list(screen);
		final Object before = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		action.run();
		waitUntil("the new list", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before);
		return list;
	}

	private static String row(ListView list, int position, int id) {
		View view = list.getAdapter().getView(position + 1, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, int position, int id) {
		list.getAdapter().getView(position + 1, null, list).findViewById(id).performClick();
	}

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

	/** J38, J40, operator: a loan-manager application with photos is under review, read-only, refused, fixed, approved. */
	@Test
	public void loanManagerAppliesIsRefusedResubmitsAndIsApproved() throws Exception {
		String tel = server().newUser();
		logIn(tel);
		broker(ApplyOperatorActivity.class).findViewById(R.id.apply).performClick();
		CommercialEnantActivity form = follow(CommercialEnantActivity.class);
		form.findViewById(R.id.submit).performClick();
		ok("资料不能为空");
		photo(form, R.id.add_gr, 0);
		photo(form, R.id.sfz_zm, 1);
		photo(form, R.id.sfz_fm, 0);
		uploaded(form, "image1Path", "image2Path", "image3Path");
		form.findViewById(R.id.submit).performClick();
		ok("申请已提交，请等待审核");
		ApplyingOperatorActivity status = follow(ApplyingOperatorActivity.class);
		assertEquals("状态：审核中", text(status, R.id.status));
		assertEquals("贷款经理", text(status, R.id.type_name));

		status = broker(ApplyingOperatorActivity.class);
		assertEquals("状态：审核中", text(status, R.id.status));
		status.findViewById(R.id.cheak_info).performClick();
		OperatorInfoActivity info = follow(OperatorInfoActivity.class);
		assertEquals(View.GONE, info.findViewById(R.id.submit).getVisibility());
		assertEquals("资料已提交，审核期间不能修改，工作人员会尽快与您联系", text(info, R.id.tip));
		assertFalse(info.findViewById(R.id.add_gr).hasOnClickListeners());

		server().decideBrokerApplication(tel, false);
		status = broker(ApplyingOperatorActivity.class);
		assertEquals("状态：申请失败", text(status, R.id.status));
		status.findViewById(R.id.cheak_info).performClick();
		info = follow(OperatorInfoActivity.class);
		assertEquals("审核未通过，请修改资料后重新提交", text(info, R.id.tip));
		assertEquals("确认修改提交", text(info, R.id.submit));
		photo(info, R.id.sfz_fm, 1);
		waitUntil("the new photo", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		info.findViewById(R.id.submit).performClick();
		ok("申请已提交，请等待审核");
		assertEquals("状态：审核中", text(follow(ApplyingOperatorActivity.class), R.id.status));

		server().decideBrokerApplication(tel, true);
		SuccessOperatorActivity clients = broker(SuccessOperatorActivity.class);
		rows(clients, 0);
		assertEquals(View.VISIBLE, clients.findViewById(R.id.layout).getVisibility());
	}

	/** J39, J40: a company application needs its name; stored, it shows 审核中 and reads back read-only. */
	@Test
	public void intermediaryCompanyApplies() throws Exception {
		String tel = server().newUser();
		logIn(tel);
		broker(ApplyOperatorActivity.class).findViewById(R.id.apply02).performClick();
		CommercialEnant2Activity form = follow(CommercialEnant2Activity.class);
		photo(form, R.id.add_gr, 1);
		waitUntil("the licence", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		photo(form, R.id.sfz_zm, 0);
		photo(form, R.id.sfz_fm, 0);
		uploaded(form, "image1Path", "image2Path", "image3Path");
		type(form, R.id.company_info, "贷款咨询");
		form.findViewById(R.id.submit).performClick();
		ok("资料不能为空");
		type(form, R.id.company_name, "新桥金融服务有限公司");
		form.findViewById(R.id.submit).performClick();
		ok("申请已提交，请等待审核");
		ApplyingOperatorActivity status = follow(ApplyingOperatorActivity.class);
		assertEquals("中介公司", text(status, R.id.type_name));
		assertEquals("状态：审核中", text(status, R.id.status));

		broker(ApplyingOperatorActivity.class).findViewById(R.id.cheak_info).performClick();
		OperatorInfo2Activity info = follow(OperatorInfo2Activity.class);
		assertEquals("新桥金融服务有限公司", text(info, R.id.company_name));
		assertEquals("贷款咨询", text(info, R.id.company_info));
		assertFalse(info.findViewById(R.id.company_name).isEnabled());
		assertEquals(View.GONE, info.findViewById(R.id.submit).getVisibility());
	}

	/** J40: the seeded refused company edits its name and resubmits; back under review. */
	@Test
	public void refusedCompanyEditsAndResubmits() {
		String tel = "13800000003";
		try {
			logIn(tel);
			ApplyingOperatorActivity status = broker(ApplyingOperatorActivity.class);
			assertEquals("状态：申请失败", text(status, R.id.status));
			assertEquals("中介公司", text(status, R.id.type_name));
			status.findViewById(R.id.cheak_info).performClick();
			OperatorInfo2Activity info = follow(OperatorInfo2Activity.class);
			assertEquals("周氏金融服务有限公司", text(info, R.id.company_name));
			assertTrue(info.findViewById(R.id.company_name).isEnabled());
			type(info, R.id.company_name, "周氏金融咨询有限公司");
			info.findViewById(R.id.submit).performClick();
			ok("申请已提交，请等待审核");
			assertEquals("状态：审核中", text(follow(ApplyingOperatorActivity.class), R.id.status));
			broker(ApplyingOperatorActivity.class).findViewById(R.id.cheak_info).performClick();
			assertEquals("周氏金融咨询有限公司", text(follow(OperatorInfo2Activity.class), R.id.company_name));
		} finally {
			server().decideBrokerApplication(tel, false);
		}
	}

	/** J41: the three tabs, disable and re-enable a client, recommend and edit from a row. */
	@Test
	public void approvedBrokerManagesClients() {
		launch();
		logIn("13800000002");
		final SuccessOperatorActivity screen = broker(SuccessOperatorActivity.class);
		ListView list = rows(screen, 2);
		assertEquals("张三", row(list, 0, R.id.user_name));
		assertEquals("440301198001010031", row(list, 0, R.id.id_card));
		assertEquals("李四", row(list, 1, R.id.user_name));

		tap(list, 1, R.id.blockUp);
		rows(screen, 1);
		list = reload(screen, () -> screen.findViewById(R.id.old_user).performClick());
		assertEquals(4, list.getCount());
		assertEquals("李四", row(list, 0, R.id.user_name));
		tap(list, 0, R.id.startUsing);
		assertEquals("赵六", row(rows(screen, 1), 0, R.id.user_name));
		list = reload(screen, () -> screen.findViewById(R.id.need_user).performClick());
		assertEquals("李四", row(list, 1, R.id.user_name));

		list = reload(screen, () -> screen.findViewById(R.id.check_schedule).performClick());
		assertTrue(row(list, 0, R.id.number_tv).matches("\\d+个人申请"));

		list = reload(screen, () -> screen.findViewById(R.id.need_user).performClick());
		tap(list, 0, R.id.recommend);
		assertNotNull(follow(RecommendActivity.class).getIntent().getStringExtra("client_info_id"));
		tap(list, 0, R.id.update_info);
		String id = follow(DatumInstallActivity.class).getIntent().getStringExtra("client_info_id");
		assertEquals(id, follow(AddNewUserTwoActivity.class).getIntent().getStringExtra("client_info_id"));
		assertEquals(1, StringValueUtilty.userHouseInfoListItems.size());
	}

	/** J41: a broker with two pages of clients adds one (name required) and finds it on page 2 (D-21). */
	@Test
	public void brokerAddsAClientAndPagesThrough() {
		logIn("13800000006");
		final SuccessOperatorActivity screen = broker(SuccessOperatorActivity.class);
		rows(screen, 10);
		screen.findViewById(R.id.add_user).performClick();
		AddNewUserActivity add = follow(AddNewUserActivity.class);
		add.findViewById(R.id.toNext).performClick();
		ok("姓名不能为空");
		type(add, R.id.real_name, "陈新客");
		type(add, R.id.IDcard, "440301199505050012");
		add.findViewById(R.id.toNext).performClick();
		ok("添加基本资料成功");
		follow(AddNewUserTwoActivity.class);

		ListView list = reload(screen, () -> pull(screen, false));
		assertEquals(12, list.getCount());
		pull(screen, true);
		rows(screen, 12);
		assertEquals("陈一", row(list, 0, R.id.user_name));
		assertEquals("陈新客", row(list, 11, R.id.user_name));
		pull(screen, true);
		waitUntil("the end", () -> "亲，已经到底部了哦。~".equals(ShadowToast.getTextOfLatestToast()));
	}
}

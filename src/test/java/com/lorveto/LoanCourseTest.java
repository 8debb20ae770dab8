/*
 * Drives the loan-progress screens through Robolectric against the harness's server. A logged-in
 * user opens the application list, switches tabs and header filters, and follows rows into their
 * status, on-site photo, offer and large-loan need pages. The list helpers share one pattern: read
 * rows from the list's unwrapped adapter, tap a view, then wait until a different adapter object
 * is in place. Call order inside each test matters, because each follow picks up the screen the
 * previous tap started and each load compares against the adapter left by the previous one.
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorveto.activity.ApplyingActivity;
import com.lorveto.activity.ApplyingPhotographActivity;
import com.lorveto.activity.ShowManyImageActivity;
import com.lorveto.activity.CheckCourseActivity;
import com.lorveto.activity.CheckPublishLoanNeedActivity;
import com.lorveto.activity.CreditConfirmActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.PublishLoanNeedActivity;
import com.lorveto.activity.DatumInstallActivity;
import com.lorveto.activity.FinishActivity;
import com.lorveto.activity.IndeedAuditingActivity;
import com.lorveto.activity.NoNetWorkAnotherActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.SucceActivity;
import com.lorveto.activity.WaitAuditingActivity;
import com.lorveto.activity.ZXActivity;
import com.lorveto.adapter.CheckCourseFinishAdapter;
import com.lorveto.fragment.IndexFragment;
import com.lorveto.json.ApplyListDetailJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.util.ClickFilter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Each test starts from state set by its own opening calls; TEL is the phone number of the user
 * whose stored applications the assertions name.
 */
public class LoanCourseTest extends AppHarness {
	private static final String TEL = "13800000001";

	private static ListView list(Activity course) {
		return listOf(course, R.id.checkCourseList);
	}

	/**
	 * Once header views are added the list wraps its adapter, so this unwraps it and callers see
	 * only data rows. A list without headers gives its adapter as is, and null before any adapter
	 * is set.
	 */
	private static ListAdapter rowsAdapter(Activity course) {
		ListAdapter a = list(course).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Taps the view and waits for the list the answer brings (null: waits for the first list). */
	private static List<ApplyListDetailJson> load(final Activity course, android.view.View tap) {
		// The adapter seen before the tap is kept so the wait below ends only when the answer
		// installs another one. With no tap, before stays null and any non-null adapter ends the
		// wait.
		final ListAdapter before = tap == null ? null : rowsAdapter(course);
		if (tap != null) {
			tap.performClick();
		}
		// The check is by identity, so the list counts as loaded only when a different adapter
		// object is in place, even if the rows are the same.
		waitUntil("the application list", () -> rowsAdapter(course) != null && rowsAdapter(course) != before);
		List<ApplyListDetailJson> rows = new ArrayList<ApplyListDetailJson>();
		// Each item is cast to ApplyListDetailJson, so an adapter whose getItem answers anything
		// else fails here with ClassCastException.
		for (int i = 0; i < rowsAdapter(course).getCount(); i++) {
			rows.add((ApplyListDetailJson) rowsAdapter(course).getItem(i));
		}
		return rows;
	}

	/**
	 * A TreeSet sorts the statuses and drops duplicates. Assertions then compare which statuses
	 * are shown, regardless of row order or count; for example, three finished rows give a
	 * one-element set.
	 */
	private static Set<String> labels(List<ApplyListDetailJson> rows) {
		Set<String> out = new TreeSet<String>();
		for (ApplyListDetailJson r : rows) {
			out.add(r.getApply_status());
		}
		return out;
	}

	/**
	 * Unlike labels, this keeps row order and duplicates, for contains checks on loan titles.
	 */
	private static List<String> titles(List<ApplyListDetailJson> rows) {
		List<String> out = new ArrayList<String>();
		for (ApplyListDetailJson r : rows) {
			out.add(r.getLoan_title());
		}
		return out;
	}

	/**
	 * The filter buttons sit in the list's last header view; getView answers that header's view,
	 * in which the id is looked up. The cast fails if the list has no headers.
	 */
	private static android.view.View header(Activity course, int id) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list(course).getAdapter();
		return a.getView(a.getHeadersCount() - 1, null, list(course)).findViewById(id);
	}

	/** Taps the first row shown with this status or loan title. */
	private static void tapRow(Activity course, String key) {
		// A key can be either a status or a loan title. Clicking the view built by getView fires
		// only a listener set on that row view, not the list's item-click listener.
		ListAdapter rows = rowsAdapter(course);
		for (int i = 0; i < rows.getCount(); i++) {
			ApplyListDetailJson row = (ApplyListDetailJson) rows.getItem(i);
			if (row.getApply_status().equals(key) || row.getLoan_title().equals(key)) {
				rows.getView(i, null, list(course)).performClick();
				return;
			}
		}
		// A missing row fails the test at once and names the key that was sought.
		throw new AssertionError("no row " + key);
	}

	/** Tab 2 and the six status filters list the stored applications; each row opens its status screen; an unknown client is refused. */
	@Test
	public void loanCourseFiltersByStatusAndOpensEachStatusPage() {
		firstStart();
		logIn(TEL);
		CheckCourseActivity course = Robolectric.buildActivity(CheckCourseActivity.class,
				new Intent().putExtra("client_info_id", clientId())).setup().get();
		// The first load waits for the default tab's list before any tab is tapped.
		load(course, null);
		// The default tab's adapter is of another class, so the assertion after the tab-2 load
		// shows that switching installs CheckCourseFinishAdapter.
		assertFalse(rowsAdapter(course) instanceof CheckCourseFinishAdapter);
		List<ApplyListDetailJson> finished = load(course, course.findViewById(R.id.tab2));
		assertTrue(rowsAdapter(course) instanceof CheckCourseFinishAdapter);
		// Tab 2 holds only applications with the 确认放款 status: one distinct label however many rows
		// there are.
		assertEquals(Collections.singleton("确认放款"), labels(finished));
		tapRow(course, "恒信保易贷");
		FinishActivity finish = follow(FinishActivity.class);
		// The finished application's page shows the stored amount and lender.
		assertEquals("20", text(finish, R.id.loan_price_num));
		assertEquals("恒信银行", text(finish, R.id.company_name));

		List<ApplyListDetailJson> all = load(course, course.findViewById(R.id.tab1));
		// Tab 1 lists the five other statuses; the tab-2 status is not among them.
		assertEquals(new TreeSet<String>(Arrays.asList("资质初审", "实地拍照", "实地审核", "申请失败", "申请完成")), labels(all));
		// filters and named are parallel arrays: header filter i must yield exactly the status
		// named[i], so condition1 to condition5 map in order onto the five statuses.
		int[] filters = {R.id.condition1, R.id.condition2, R.id.condition3, R.id.condition4, R.id.condition5};
		String[] named = {"资质初审", "实地拍照", "实地审核", "申请失败", "申请完成"};
		for (int i = 0; i < filters.length; i++) {
			// Each filter is tapped on the list left by the previous one, and load waits for a new
			// adapter every time.
			assertEquals(Collections.singleton(named[i]), labels(load(course, header(course, filters[i]))));
		}

		// The all filter brings back the mixed list, so tapRow can find a row of each status
		// below.
		load(course, header(course, R.id.all));
		tapRow(course, "资质初审");
		assertEquals("请保持电话畅通，审核人员将在1个工作日内与您联系核实资料", text(follow(ApplyingActivity.class), R.id.msg));
		tapRow(course, "实地审核");
		assertEquals("实地审核进行中，工作人员将在3个工作日内与您联系", text(follow(IndeedAuditingActivity.class), R.id.msg));
		// Emptying the place_checking_tips table makes the on-site review page show an empty
		// message. So the message asserted just above comes from that table.
		PalmEasyLoanApplication.getInstance().getdatabase().execSQL("delete from place_checking_tips");
		tapRow(course, "实地审核");
		assertEquals("", text(follow(IndeedAuditingActivity.class), R.id.msg));
		tapRow(course, "申请失败");
		// A failed application opens WaitAuditingActivity, showing the official's name; tapping
		// the phone number starts an intent with that number as a tel: URI.
		WaitAuditingActivity wait = follow(WaitAuditingActivity.class);
		assertEquals("审核人员将上门进行实地考察，请提前准备好原件", text(wait, R.id.desc));
		assertEquals("陈立", text(wait, R.id.official_user_name));
		wait.findViewById(R.id.official_user_telephone).performClick();
		assertEquals("tel:13900000010", shadowOf(wait).getNextStartedActivity().getDataString());

		// A client id that matches no stored client gets an error dialog instead of a list.
		Robolectric.buildActivity(CheckCourseActivity.class, new Intent().putExtra("client_info_id", "1")).setup();
		dialog("客户信息不存在");
	}

	/** Opens the photo at this tile in the viewer, deleting it there if asked; answers the width of the photo the viewer got. */
	private static int view(Activity screen, int grid, int tile, boolean delete) {
		GridView g = (GridView) screen.findViewById(grid);
		// The tap goes through the grid's item-click listener, with position and id both set to
		// the tile index.
		g.performItemClick(g.getAdapter().getView(tile, null, g), tile, tile);
		// The photo is opened for a result, so the viewer's answer has to be handed back to the
		// screen by hand below.
		ShadowActivity.IntentForResult view = shadowOf(screen).getNextStartedActivityForResult();
		// Robolectric does not launch started activities itself, so the viewer is built from the
		// same intent the screen sent.
		ShowManyImageActivity viewer = Robolectric.buildActivity(ShowManyImageActivity.class, view.intent).setup().get();
		viewer.findViewById(delete ? R.id.delete : R.id.returnImage).performClick();
		// Passing the viewer's result code and intent back lets the screen drop the tile when
		// delete was pressed.
		shadowOf(screen).receiveResult(view.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		// The width comes from the image bytes the screen put in the intent, not from what the
		// viewer displayed; a 40-by-30 picture gives 40.
		byte[] image = view.intent.getByteArrayExtra("image");
		return BitmapFactory.decodeByteArray(image, 0, image.length).getWidth();
	}

	private static int lastWidth(Activity screen) {
		// This is the width of the newest bitmap in the screen's manyImages field, or 0 when none
		// is held. Each test picture has a distinct width, so the waits below use it to tell which
		// one was kept.
		List<?> images = (List<?>) field(screen, "manyImages");
		return images.isEmpty() ? 0 : ((Bitmap) images.get(images.size() - 1)).getWidth();
	}

	private static void placeWithStreetNumber() {
		// An address with a street number is set as the geocoder's answer, so photos taken after
		// this call pass the location check.
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "四川省成都市锦江区红星路");
		address.setSubThoroughfare("8号");
		geocoder(address);
	}

	/** A fix without a street number is refused; photos then carry the address, a deleted one leaves the grid and the list, and the upload moves the application on. */
	@Test
	public void onSitePhotosAreUploadedWithTheAddress() {
		logIn(TEL);
		placeDevice();
		// The server is told to put this user's application "2" into the photo stage, so it
		// appears under the condition2 filter.
		server().lenderSets(TEL, "2", "photo");
		CheckCourseActivity course = Robolectric.buildActivity(CheckCourseActivity.class).setup().get();
		load(course, null);
		load(course, header(course, R.id.condition2));
		tapRow(course, "瑞丰工薪贷");
		final ApplyingPhotographActivity photos = follow(ApplyingPhotographActivity.class);
		assertEquals("请拍摄经营场所或房产的门头、内部各一张，并开启定位", text(photos, R.id.place_img_require_desc));

		// This photo is taken before placeWithStreetNumber, so the location warning toast follows.
		// The picture is still kept (width 20).
		photo(photos, R.id.applyingImageGrid, CAMERA, picture(20, 30));
		toast("当前模块需要定位，请确认启动手机GPS ！");
		waitUntil("the first photo kept", () -> lastWidth(photos) == 20);
		// Tile 0 is the add button, so tile 1 is the first photo. Deleting it leaves only photos
		// taken with a full address.
		view(photos, R.id.applyingImageGrid, 1, true);

		placeWithStreetNumber();
		photo(photos, R.id.applyingImageGrid, CAMERA, picture(40, 30));
		// The second photo must be both kept and uploaded; image1Path becomes non-null once its
		// upload answer arrives.
		waitUntil("the second photo kept", () -> lastWidth(photos) == 40 && field(photos, "image1Path") != null);
		photo(photos, R.id.applyingImageGrid, CAMERA, picture(60, 30));
		waitUntil("the third photo kept", () -> lastWidth(photos) == 60 && String.valueOf(field(photos, "image1Path")).contains("[]"));
		// Deleting tile 1 now removes the 40-wide picture. The grid drops to the add tile plus the
		// 60-wide photo, which makes 2.
		assertEquals(40, view(photos, R.id.applyingImageGrid, 1, true));
		assertEquals(2, ((GridView) photos.findViewById(R.id.applyingImageGrid)).getAdapter().getCount());
		// image1Path is read after the deletion. It must hold exactly one entry: an upload/ jpg
		// name, a colon, then the address line followed by the street number.
		String sent = (String) field(photos, "image1Path");
		assertTrue(sent, sent.matches("upload/\\w+\\.jpg:四川省成都市锦江区红星路8号"));
		// Tile 1 is now the 60-wide photo; returnImage closes the viewer without deleting it.
		assertEquals(60, view(photos, R.id.applyingImageGrid, 1, false));
		photos.findViewById(R.id.confirm).performClick();
		ok("上传成功，等待实地审核");
		// After the upload succeeds, the application appears under the condition3 filter, the
		// on-site review stage.
		CheckCourseActivity after = follow(CheckCourseActivity.class);
		load(after, null);
		assertTrue(titles(load(after, header(after, R.id.condition3))).contains("瑞丰工薪贷"));
	}

	private static CreditConfirmActivity offer(CheckCourseActivity course, String loan) {
		// Goes to tab 1 and the condition5 filter, the complete stage where offers wait, then
		// opens the loan's row and answers the confirmation screen it leads to.
		load(course, course.findViewById(R.id.tab1));
		load(course, header(course, R.id.condition5));
		tapRow(course, loan);
		return follow(CreditConfirmActivity.class);
	}

	/** The offer is shown; refusing warns first and 取消 keeps it; agreeing moves it to tab 2; refusing after the warning withdraws another. */
	@Test
	public void loanOfferIsAcceptedOrRefused() {
		logIn(TEL);
		// Two applications, "4" and "8", are put into the offer stage, so one can be agreed to and
		// the other refused.
		server().lenderSets(TEL, "4", "offer");
		server().lenderSets(TEL, "8", "offer");
		CreditConfirmActivity confirm = offer(Robolectric.buildActivity(CheckCourseActivity.class).setup().get(), "安泰企业周转贷");
		assertEquals("100", text(confirm, R.id.loan_price_num));
		assertEquals("安泰融资担保公司", text(confirm, R.id.company_name));
		confirm.findViewById(R.id.co_telephone).performClick();
		assertEquals("tel:4000000000", shadowOf(confirm).getNextStartedActivity().getDataString());
		String warning = "您的贷款已经申请成功，若拒绝贷款，将销毁掉此条贷款消息，再次贷款需重新申请";
		// The first refusal is cancelled through the warning's negative button, so the offer stays
		// open and agree can still be pressed.
		confirm.findViewById(R.id.refuse).performClick();
		press(warning, DialogInterface.BUTTON_NEGATIVE);
		confirm.findViewById(R.id.agree).performClick();
		ok("确认成功，请等待放款");
		CheckCourseActivity course = follow(CheckCourseActivity.class);
		// The screen reached after agreeing lists the agreed loan once its first list arrives.
		assertTrue(titles(load(course, null)).contains("安泰企业周转贷"));

		confirm = offer(course, "瑞丰车抵贷");
		confirm.findViewById(R.id.refuse).performClick();
		// This time the warning is accepted, which withdraws the application.
		ok(warning);
		ok("已拒绝本次借款，申请已撤销");
		course = follow(CheckCourseActivity.class);
		// The initial list is awaited first, so the tab-1 load that follows waits for a newer
		// adapter rather than the first one.
		load(course, null);
		List<String> left = titles(load(course, course.findViewById(R.id.tab1)));
		// Tab 1 no longer holds the refused loan, nor the agreed one, which has moved on.
		assertFalse(left.contains("瑞丰车抵贷"));
		assertFalse(left.contains("安泰企业周转贷"));
	}

	private static void fill(Activity form, String amount, String name) {
		// All six need fields are filled in one call, as pairs of field id and text; the contact
		// phone is TEL's number.
		type(form, R.id.loan_price_num, amount, R.id.money_use_for, "采购设备", R.id.pay_for, "销售回款",
				R.id.project_competency, "专利三项", R.id.contact_telephone, "13800000001", R.id.user_name, name);
	}

	/** An empty need gets the server's refusal; a filled one with a photo is published once on a double tap and leads home. */
	@Test
	public void largeLoanNeedIsPublishedOnceOnADoubleTap() {
		logIn(TEL);
		// Resetting the double-click guard's timestamp lets the first confirm through, whatever an
		// earlier test clicked.
		ClickFilter.lastClickTime = 0;
		final PublishLoanNeedActivity publish = Robolectric.buildActivity(PublishLoanNeedActivity.class,
				new Intent().putExtra("client_info_id", clientId())).setup().get();
		publish.findViewById(R.id.confirm).performClick();
		ok("借款金额不能为空");
		fill(publish, "300", "赵六");
		photo(publish, R.id.credenceGrid, CAMERA, picture(50, 30));
		uploaded(publish, "image1Path");
		// Two album pictures: the loading dialog stays until both are in, not only the first.
		ThreadPoolExecutor uploads = (ThreadPoolExecutor) PalmEasyLoanApplication.executor;
		// The pool's completed-task count is read before picking, so finished is the count after
		// exactly the two album uploads. For example, 5 completed before means waiting for 7.
		long finished = uploads.getCompletedTaskCount() + 2;
		photo(publish, R.id.credenceGrid, ALBUM, picture(40, 30), picture(30, 30));
		Dialog loading = ShadowDialog.getLatestDialog();
		// This busy-waits up to 30 real seconds on the background pool, not the main looper, so
		// both replies are queued but not yet handled.
		for (long end = System.currentTimeMillis() + 30000; uploads.getCompletedTaskCount() < finished && System.currentTimeMillis() < end;) {
			Thread.yield();
		}
		// Both replies wait on the main looper; it runs them one at a time up to the first picture.
		while (photos(publish) < 2 && !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The camera photo plus the first album picture make 2, and the loading dialog must still
		// show while the second reply is pending.
		assertEquals(2, photos(publish));
		assertTrue(loading.isShowing());
		// Handling the second reply brings the count to 3, and only then does the dialog close.
		waitUntil("the second picture", () -> photos(publish) == 3);
		assertFalse(loading.isShowing());
		// The guard's timestamp is set one second back so the first of the two quick taps passes.
		ClickFilter.lastClickTime = System.currentTimeMillis() - 1000;
		publish.findViewById(R.id.confirm).performClick();
		publish.findViewById(R.id.confirm).performClick();
		AlertDialog done = dialog("提交成功，等待审核");
		// After idling, every shown dialog is scanned. Exactly one success dialog shows that the
		// second tap sent nothing.
		idle(2000);
		int shown = 0;
		for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "提交成功，等待审核".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				shown++;
			}
		}
		assertEquals(1, shown);
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		follow(IndexActivity.class);
	}

	/** An approved need is shown, refreshed, edited (then under audit: its buttons are off) and, approved again, deleted. */
	@Test
	public void publishedNeedIsViewedRefreshedEditedAndDeleted() {
		logIn(TEL);
		// The server creates and approves a large-loan need for this user and answers its id. Both
		// screens below receive that id along with the client id.
		String id = server().auditBigLoan(TEL, "1");
		Intent need = new Intent().putExtra("client_info_id", clientId()).putExtra("big_loan_apply_id", id);
		final CheckPublishLoanNeedActivity view = Robolectric.buildActivity(CheckPublishLoanNeedActivity.class, need).setup().get();
		// The page fills in asynchronously; a non-empty user name marks that the answer has
		// arrived.
		waitUntil("the need", () -> !text(view, R.id.user_name).isEmpty());
		assertEquals("扩大经营", text(view, R.id.money_use_for));
		assertEquals(2, ((GridView) view.findViewById(R.id.certificate_img_list_addr)).getAdapter().getCount());
		view.findViewById(R.id.refresh).performClick();
		ok("刷新成功");
		// Tapping update opens the edit form, prefilled with the need's fields.
		PublishLoanNeedActivity edit = open(view, R.id.update, PublishLoanNeedActivity.class);
		assertEquals("扩大经营", ((EditText) edit.findViewById(R.id.money_use_for)).getText().toString());
		fill(edit, "600", "王明");
		ClickFilter.lastClickTime = 0;
		edit.findViewById(R.id.confirm).performClick();
		ok("提交成功，等待审核");
		final CheckPublishLoanNeedActivity audited = follow(CheckPublishLoanNeedActivity.class);
		waitUntil("the edited need", () -> "600".equals(text(audited, R.id.loan_price_num)));
		// After an edit the need is back under audit, so update and delete are disabled.
		assertFalse(audited.findViewById(R.id.update).isEnabled());
		assertFalse(audited.findViewById(R.id.delete).isEnabled());

		// Approving again on the server and reopening with the same intent makes delete usable.
		server().auditBigLoan(TEL, "1");
		final CheckPublishLoanNeedActivity passed = Robolectric.buildActivity(CheckPublishLoanNeedActivity.class, need).setup().get();
		waitUntil("the approved need", () -> "600".equals(text(passed, R.id.loan_price_num)));
		passed.findViewById(R.id.delete).performClick();
		// Delete asks first, then reports success and leads home.
		ok("是否删除该大额贷款产品申请?");
		ok("删除成功");
		follow(IndexActivity.class);
	}

	/** The credit-check menu shows its six checks. */
	@Test
	public void creditCheckMenuShowsSixChecks() {
		// No login is needed. The grid's tile at index 3 is the central-bank credit check, and
		// returnImage finishes the screen.
		ZXActivity zx = Robolectric.buildActivity(ZXActivity.class).setup().get();
		Adapter grid = ((GridView) zx.findViewById(R.id.gv_zx)).getAdapter();
		assertEquals(6, grid.getCount());
		assertEquals("央行征信", text(grid.getView(3, null, null), R.id.tv_name));
		zx.findViewById(R.id.returnImage).performClick();
		assertTrue(zx.isFinishing());
	}

	/** The submitted page names the loan type and leads to my data with the user's client; an unknown type keeps the plain title. */
	@Test
	public void submittedPageLeadsToMyData() {
		logIn(TEL);
		// A type with no matching category keeps the plain title.
		SucceActivity other = Robolectric.buildActivity(SucceActivity.class, new Intent().putExtra("type", "旅游贷")).setup().get();
		assertEquals("申请成功", text(other, R.id.commercialTitle));
		SucceActivity done = Robolectric.buildActivity(SucceActivity.class,
				new Intent().putExtra("type", IndexFragment.menu_type_house)).setup().get();
		assertEquals("房产贷-信息", text(done, R.id.commercialTitle));
		// go_but finishes this page and opens DatumInstallActivity carrying the logged-in client's
		// id.
		done.findViewById(R.id.go_but).performClick();
		assertTrue(done.isFinishing());
		// clientId is checked for non-null first, so the equality below cannot pass with two
		// nulls.
		assertNotNull(clientId());
		assertEquals(clientId(), follow(DatumInstallActivity.class).getIntent().getStringExtra("client_info_id"));
	}

	/** The retry screen reopens the named screen after two seconds; an unknown name just closes. */
	@Test
	public void retryReopensTheNamedScreen() {
		logIn(TEL);
		NoNetWorkAnotherActivity retry = Robolectric.buildActivity(NoNetWorkAnotherActivity.class,
				new Intent().putExtra("nonetwork", "CheckCourseActivity")).setup().get();
		Button button = (Button) retry.findViewById(R.id.activity_no_network_bt);
		button.performClick();
		// The button shows the connecting text at once, and nothing is started before the delay
		// passes.
		assertEquals("连接中....", button.getText().toString());
		assertNull(shadowOf(retry).getNextStartedActivity());
		follow(CheckCourseActivity.class);
		// The retry screen finishes once it has reopened the named screen.
		assertTrue(retry.isFinishing());

		NoNetWorkAnotherActivity unknown = Robolectric.buildActivity(NoNetWorkAnotherActivity.class,
				new Intent().putExtra("nonetwork", "Nowhere")).setup().get();
		unknown.findViewById(R.id.activity_no_network_bt).performClick();
		// Idling three seconds outlasts the two-second delay. An unrecognised name only finishes
		// the screen and starts nothing.
		idle(3000);
		assertTrue(unknown.isFinishing());
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}
}

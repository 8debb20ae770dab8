package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lorveto.activity.DevelopingActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.NewUserHelpActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.ShareActivity;
import com.lorveto.meiqia.meiqiasdk.activity.MQConversationActivity;

import alipay.bean.OrderInfo;
import alipay.net.HttpUtils;

import org.junit.Test;

public class ServiceTest extends AppHarness {

	/** The product tab opens the chat, a typed message is sent and listed, a blank one is not; home stays selected. */
	@Test
	public void chatWithCustomerService() {
		IndexActivity home = home();
		MQConversationActivity chat = open(home, R.id.product, MQConversationActivity.class);
		assertTrue(((RadioButton) home.findViewById(R.id.index)).isChecked());
		ListView list = (ListView) chat.findViewById(R.id.messages_lv);
		int before = list.getAdapter().getCount();
		EditText input = (EditText) chat.findViewById(R.id.input_et);
		input.setText("   ");
		chat.findViewById(R.id.send_text_btn).performClick();
		assertEquals(before, list.getAdapter().getCount());
		input.setText("请问贷款多久到账？");
		chat.findViewById(R.id.send_text_btn).performClick();
		assertEquals(before + 1, list.getAdapter().getCount());
		assertEquals("请问贷款多久到账？", list.getAdapter().getItem(before));
		assertEquals("", input.getText().toString());
	}

	/** Logged in, the invite code, QR image and invite link are the user's; logged out, no code and the plain link. */
	@Test
	public void inviteFriends() {
		ShareActivity out = open(myTabAs(null), R.id.my_fenxiang, ShareActivity.class);
		waitUntil("the share info", () -> out.findViewById(R.id.share_yqm_layout).getVisibility() == View.GONE);
		assertTrue(shared(out).endsWith(server().baseUrl() + "download/app.apk"));

		ShareActivity share = open(myTabAs("13800000001"), R.id.my_fenxiang, ShareActivity.class);
		waitUntil("the invite code", () -> text(share, R.id.yqm).length() > 0);
		String code = text(share, R.id.yqm);
		assertTrue(code.matches("[0-9A-F]{6}"));
		waitUntil("the QR image", () -> shadowOf(((ImageView) share.findViewById(R.id.code_img_addr)).getDrawable()).getCreatedFromResId() == -1);
		assertEquals("推荐一款好用的贷款助手，快速匹配适合你的贷款产品。" + server().baseUrl() + "download/app.apk?invite=" + code, shared(share));
	}

	/** Help shows the help page in its WebView. */
	@Test
	public void readHelp() {
		NewUserHelpActivity help = open(myTabAs(null), R.id.my_bangzu, NewUserHelpActivity.class);
		assertEquals("http://m.loanapp.example/help", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Recharge asks a guest to log in and shows the placeholder to a user, whose return closes it. */
	@Test
	public void recharge() {
		open(myTabAs(null), R.id.recharge_bt, NewLoginActivity.class);
		DevelopingActivity developing = open(myTabAs("13800000004"), R.id.recharge_bt, DevelopingActivity.class);
		developing.findViewById(R.id.returnImage).performClick();
		assertTrue(developing.isFinishing());
	}

	/** HttpUtils builds the test order; with the empty key it holds, the signature is refused. */
	@Test
	public void paymentOrderIsBuiltAndItsSignatureRefused() {
		OrderInfo order = HttpUtils.getOrderInfo();
		String content = order.toString();
		assertTrue(content, content.matches("partner=\"\"&seller_id=\"\"&out_trade_no=\"\\d+\"&subject=\"商品名称\""
				+ "&body=\"测试商品描述信息\"&total_fee=\"0.01\"&notify_url=\"\""));
		assertNull(HttpUtils.getSign(content));
	}

	private static String shared(ShareActivity share) {
		share.findViewById(R.id.confirm).performClick();
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String title = app().getString(R.string.app_name);
		assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}
}

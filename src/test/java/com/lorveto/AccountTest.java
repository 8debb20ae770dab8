package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorveto.activity.CreateGesturePasswordActivity;
import com.lorveto.activity.ForgetPasswordActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.MainActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.PersonalSetActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.RigisterActivity;
import com.lorveto.activity.UnlockGesturePasswordActivity;
import com.lorveto.activity.UpdatePasswordActivity;
import com.lorveto.activity.UserInfoActivity;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.ResultConfig;
import com.lorveto.util.SaveDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Random;

public class AccountTest extends AppHarness {
	private static final int[] Z = {0, 1, 2, 4, 6, 7, 8};
	private static final int[] L = {0, 3, 6, 7};

	/** J08: register with an SMS code from the My tab's login screen, on to the gesture lock. */
	@Test
	public void registerWithSmsCode() {
		IndexActivity home = myTab();
		home.findViewById(R.id.my_shezhi).performClick();
		follow(NewLoginActivity.class).findViewById(R.id.register).performClick();
		RigisterActivity reg = follow(RigisterActivity.class);
		String tel = newTel();
		type(reg, R.id.accounts_edit, "1234567");
		type(reg, R.id.password_edit, "abc123");
		reg.findViewById(R.id.login_button).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.accounts_edit, tel);
		String code = sendCode(reg, R.id.get_yzm, tel);
		type(reg, R.id.yzm_edit, wrong(code));
		reg.findViewById(R.id.login_button).performClick();
		dialogSays("验证码错误");
		idle(61);
		assertEquals("发送验证码", text(reg, R.id.get_yzm));

		type(reg, R.id.yzm_edit, code);
		reg.findViewById(R.id.login_button).performClick();
		follow(UnlockGesturePasswordActivity.class);
		follow(CreateGesturePasswordActivity.class);
		assertEquals(tel, prefs().getString("telephone", null));
		assertEquals(32, prefs().getString("token", "").length());
	}

	/** J09: log in from the My tab: spinner, the server's refusal, then name and avatar on the tab. */
	@Test
	public void logInFillsTheMyTab() {
		IndexActivity home = myTab();
		home.findViewById(R.id.rl_head).performClick();
		final NewLoginActivity login = follow(NewLoginActivity.class);
		type(login, R.id.accounts_edit, "13800000001");
		type(login, R.id.password_edit, "654321");
		login.findViewById(R.id.login_rl).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.avi).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_tv).getVisibility());
		dialogSays("手机号或密码错误");
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_tv).getVisibility());

		type(login, R.id.password_edit, "123456");
		login.findViewById(R.id.login_rl).performClick();
		waitUntil("the login", login::isFinishing);
		shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("小王", text(home, R.id.username));
		final ImageView head = (ImageView) home.findViewById(R.id.head);
		waitUntil("the avatar", () -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
		follow(UnlockGesturePasswordActivity.class);
	}

	/** J05: unlock at a cold start: too short, wrong ones counted down, locked 30 s after 5, then the right one. */
	@Test
	public void unlockWithTheGesture() {
		logIn("13800000004");
		setGesture(Z);
		placeDevice();
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		UnlockGesturePasswordActivity lock = follow(UnlockGesturePasswordActivity.class);
		View board = lock.findViewById(R.id.gesturepwd_unlock_lockview);
		draw(board, 0, 1, 2);
		assertEquals("输入长度不够，请重试", ShadowToast.getTextOfLatestToast());
		draw(board, L);
		assertEquals("密码错误，还可以再输入4次", text(lock, R.id.gesturepwd_unlock_text));
		for (int i = 0; i < 4; i++) {
			draw(board, L);
		}
		assertEquals("您已5次输错密码，请30秒后再试", ShadowToast.getTextOfLatestToast());
		idle(3);
		assertFalse(board.isEnabled());
		assertTrue(text(lock, R.id.gesturepwd_unlock_text).endsWith(" 秒后重试"));
		draw(board, Z);
		assertFalse(lock.isFinishing());
		idle(30);
		assertTrue(board.isEnabled());
		draw(board, Z);
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		follow(IndexActivity.class);
	}

	/** J06: change the gesture from the settings: too short, a second drawing that differs, then saved. */
	@Test
	public void changeTheGesture() {
		logIn("13800000004");
		setGesture(Z);
		PersonalSetActivity set = openSettings();
		set.findViewById(R.id.updata_password).performClick();
		CreateGesturePasswordActivity create = follow(CreateGesturePasswordActivity.class);
		assertTrue(prefs().getBoolean("isUnlockUpdate", false));
		View board = create.findViewById(R.id.gesturepwd_create_lockview);
		draw(board, 3, 4, 5);
		assertEquals("输入长度不够，请重试", ShadowToast.getTextOfLatestToast());
		draw(board, L);
		assertEquals("再次绘制解锁图案", text(create, R.id.gesturepwd_create_text));
		draw(board, Z);
		assertEquals("与上次绘制不一致，请重新绘制", text(create, R.id.gesturepwd_create_text));
		draw(board, L);
		draw(board, L);
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		follow(IndexActivity.class);
		assertEquals("[(row=0,clmn=0), (row=1,clmn=0), (row=2,clmn=0), (row=2,clmn=1)]", saved().get("13800000004").toString());
		assertFalse(prefs().getBoolean("isUnlockUpdate", true));
	}

	/** J07: the settings switch turns the gesture lock off (next start goes home) and on again. */
	@Test
	public void gestureLockSwitch() {
		logIn("13800000004");
		PersonalSetActivity set = openSettings();
		ImageView sw = (ImageView) set.findViewById(R.id.gesture_unlock_image);
		assertEquals(R.drawable.kai, shadowOf(sw.getDrawable()).getCreatedFromResId());
		sw.performClick();
		assertEquals(R.drawable.guan, shadowOf(sw.getDrawable()).getCreatedFromResId());
		placeDevice();
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		follow(IndexActivity.class);
		sw.performClick();
		assertEquals(R.drawable.kai, shadowOf(sw.getDrawable()).getCreatedFromResId());
		assertTrue(prefs().getBoolean("isUnlock", false));
	}

	/** J10: reset a forgotten password by SMS from the login screen, then log in with the new one. */
	@Test
	public void resetForgottenPassword() {
		String tel = register();
		final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		login.findViewById(R.id.update_password).performClick();
		final UpdatePasswordActivity upd = follow(UpdatePasswordActivity.class);
		type(upd, R.id.password_edit, "newpass1");
		upd.findViewById(R.id.login_button).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(upd, R.id.accounts_edit, tel);
		String code = sendCode(upd, R.id.get_yzm, tel);
		type(upd, R.id.yzm_edit, wrong(code));
		upd.findViewById(R.id.login_button).performClick();
		dialogSays("验证码错误");
		type(upd, R.id.yzm_edit, code);
		upd.findViewById(R.id.login_button).performClick();
		waitUntil("the reset", upd::isFinishing);
		shadowOf(login).receiveResult(upd.getIntent(), shadowOf(upd).getResultCode(), shadowOf(upd).getResultIntent());
		assertEquals(tel, text(login, R.id.accounts_edit));
		type(login, R.id.password_edit, "newpass1");
		login.findViewById(R.id.login_rl).performClick();
		waitUntil("the login", login::isFinishing);
	}

	/** J11: the phone check of ForgetPasswordActivity: empty fields, a second code too soon, a wrong code, the right one. */
	@Test
	public void forgetPasswordChecksTheCode() {
		String tel = register();
		final ForgetPasswordActivity fp = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		fp.findViewById(R.id.repeatapplication_bta).performClick();
		assertEquals("电话和验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(fp, R.id.repeatapplication_et, tel);
		String code = sendCode(fp, R.id.repeatapplication_bt, tel);
		fp.findViewById(R.id.repeatapplication_sendinformation).performClick();
		dialogSays("验证码已发送，请稍后再试");
		type(fp, R.id.repeatapplication_et1, wrong(code));
		fp.findViewById(R.id.repeatapplication_bta).performClick();
		dialogSays("验证码错误");
		type(fp, R.id.repeatapplication_et1, code);
		fp.findViewById(R.id.repeatapplication_bta).performClick();
		waitUntil("the check", fp::isFinishing);
		Intent next;
		do {
			next = shadowOf(app()).getNextStartedActivity();
		} while (next != null && !next.hasExtra("telephone"));
		assertEquals(tel + ":" + code, next.getStringExtra("telephone"));
	}

	/** J15: a login on another phone: the old session's request gets status 2; 退出 and 重新登陆 both end the session. */
	@Test
	public void loggedInElsewhere() {
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			logIn("13800000002");
			secondDeviceLogin("13800000002");
			myTab().findViewById(R.id.rl_head).performClick();
			UserInfoActivity info = follow(UserInfoActivity.class);
			dialogSays("你的账号已在其他手机登陆").getButton(button).performClick();
			idle(0);
			assertTrue(info.isFinishing());
			assertEquals(ResultConfig.BUCK_ACCOUNT_RESULT, shadowOf(info).getResultCode());
			assertNull(prefs().getString("token", null));
			assertNull(PalmEasyLoanApplication.getInstance().getTelephone());
		}
		follow(NewLoginActivity.class);
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> saved() {
		return (Map<String, Object>) SaveDataUtil.readObject(app(), "UserLoginGesture");
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String newTel() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	private static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	/** Taps the code button, waits for its countdown and answers the code the stand-in sent. */
	private static String sendCode(final Activity a, final int button, String tel) {
		String before = server().lastSmsCode(tel);
		a.findViewById(button).performClick();
		waitUntil("the countdown", () -> text(a, button).startsWith("重获"));
		assertNotEquals(before, server().lastSmsCode(tel));
		return server().lastSmsCode(tel);
	}

	private static AlertDialog dialogSays(final String message) {
		waitUntil("the dialog " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Draws a pattern (cells 0..8, row by row) over the board with one touch. */
	private static void draw(View board, int... cells) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			float x = board.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
			float y = board.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
			if (i == cells.length - 1) {
				board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		idle(0);
	}

	private static void setGesture(int[] cells) {
		CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class).setup().get();
		draw(create.findViewById(R.id.gesturepwd_create_lockview), cells);
		draw(create.findViewById(R.id.gesturepwd_create_lockview), cells);
		shadowOf(app()).clearNextStartedActivities();
	}

	private static PersonalSetActivity openSettings() {
		myTab().findViewById(R.id.my_shezhi).performClick();
		return follow(PersonalSetActivity.class);
	}

	/** Home (its banners loaded) on its My tab, with the session kept in the preferences, as MainActivity restores it. */
	private static IndexActivity myTab() {
		PalmEasyLoanApplication.getInstance().setTelephone();
		PalmEasyLoanApplication.getInstance().setToken();
		final IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitUntil("the banners", () -> {
			ViewGroup box = (ViewGroup) home.findViewById(R.id.fragment_cycle_viewpager_content);
			return box.getChildCount() > 0 && ((ViewPager) ((ViewGroup) box.getChildAt(0)).getChildAt(0)).getAdapter() != null;
		});
		home.findViewById(R.id.find).performClick();
		idle(0);
		return home;
	}

	/** A new account made through the register screen; its password is abc123. */
	private static String register() {
		RigisterActivity reg = Robolectric.buildActivity(RigisterActivity.class).setup().get();
		String tel = newTel();
		type(reg, R.id.accounts_edit, tel);
		type(reg, R.id.password_edit, "abc123");
		type(reg, R.id.yzm_edit, sendCode(reg, R.id.get_yzm, tel));
		reg.findViewById(R.id.login_button).performClick();
		follow(UnlockGesturePasswordActivity.class);
		shadowOf(app()).clearNextStartedActivities();
		return tel;
	}

	/** The same account logs in on another phone, straight against the server. */
	private static void secondDeviceLogin(String tel) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "user/login").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("telephone=" + tel + "&user_pwd=123456").getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, c.getResponseCode());
			c.disconnect();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}

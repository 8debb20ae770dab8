package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorveto.activity.CreateGesturePasswordActivity;
import com.lorveto.activity.ForgetPasswordActivity;
import com.lorveto.activity.IndexActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AccountTest extends AppHarness {
	/**
	 * Seven cells numbered row by row: the whole top row, the centre, then the whole bottom row.
	 */
	private static final int[] Z = {0, 1, 2, 4, 6, 7, 8};
	/**
	 * Four cells: down the left column, then the bottom middle; changeTheGesture checks it is
	 * stored as (0,0), (1,0), (2,0), (2,1).
	 */
	private static final int[] L = {0, 3, 6, 7};

	/** Register with an SMS code from the My tab's login screen, on to the gesture lock. */
	@Test
	public void registerWithSmsCode() {
		// While logged out, tapping my_shezhi on the My tab leads to the login screen, and its
		// register link leads to the register screen.
		RigisterActivity reg = open(open(myTab(home()), R.id.my_shezhi, NewLoginActivity.class), R.id.register, RigisterActivity.class);
		String tel = newTel();
		// Seven digits is not a phone number, so the tap is refused with a toast before any code
		// is sent.
		type(reg, R.id.accounts_edit, "1234567", R.id.password_edit, "abc123");
		reg.findViewById(R.id.login_button).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		String code = wrongCodeRefused(reg, R.id.accounts_edit, tel);
		// Letting 61 s pass runs out the resend countdown, and the button shows its first label
		// again.
		idle(61000);
		assertEquals("发送验证码", text(reg, R.id.get_yzm));

		type(reg, R.id.yzm_edit, code);
		// A new account has no gesture yet, so the unlock screen that registering opens goes
		// straight on to the create screen.
		open(reg, R.id.login_button, UnlockGesturePasswordActivity.class);
		follow(CreateGesturePasswordActivity.class);
		assertEquals(tel, prefs().getString("telephone", null));
		// The session token kept after registering is 32 characters long, and the password itself
		// is never stored.
		assertEquals(32, prefs().getString("token", "").length());
		assertFalse(prefs().contains("password"));
	}

	/** Log in from the My tab: spinner, the server's refusal, then name and avatar on the tab. */
	@Test
	public void logInFillsTheMyTab() {
		IndexActivity home = myTab(home());
		NewLoginActivity login = open(home, R.id.rl_head, NewLoginActivity.class);
		type(login, R.id.accounts_edit, "13800000001", R.id.password_edit, "654321");
		login.findViewById(R.id.login_rl).performClick();
		// While the request runs, the spinner replaces the button's label; the label comes back
		// once the refusal dialog is up.
		assertEquals(View.VISIBLE, login.findViewById(R.id.avi).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_tv).getVisibility());
		dialog("手机号或密码错误");
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_tv).getVisibility());

		type(login, R.id.password_edit, "123456");
		login.findViewById(R.id.login_rl).performClick();
		waitUntil("the login", login::isFinishing);
		assertFalse(prefs().contains("password"));
		// Home only fills the tab once the login screen's result is handed back to it.
		back(home, login);
		assertEquals("小王", text(home, R.id.username));
		final ImageView head = (ImageView) home.findViewById(R.id.head);
		// A drawable not created from a resource id (-1) is the loaded avatar, not a placeholder.
		waitUntil("the avatar", () -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
		follow(UnlockGesturePasswordActivity.class);
	}

	/** Unlock at a cold start: too short, wrong ones (another account's gesture too) counted down, locked 30 s after 5, then the right one. */
	@Test
	public void unlockWithTheGesture() {
		logIn("13800000005");
		setGesture(L);
		// 13800000004 logs in last, so Z is the gesture being checked, and L, which belongs to
		// 13800000005, counts as wrong.
		logIn("13800000004");
		setGesture(Z);
		placeDevice();
		relaunch();
		UnlockGesturePasswordActivity lock = follow(UnlockGesturePasswordActivity.class);
		View board = lock.findViewById(R.id.gesturepwd_unlock_lockview);
		// Three cells are too few; this try is not counted, since the first wrong gesture still
		// leaves 4.
		draw(board, 0, 1, 2);
		assertEquals("输入长度不够，请重试", ShadowToast.getTextOfLatestToast());
		draw(board, L);
		assertEquals("密码错误，还可以再输入4次", text(lock, R.id.gesturepwd_unlock_text));
		// Four more wrong gestures make five, which starts the 30 s lock.
		for (int i = 0; i < 4; i++) {
			draw(board, L);
		}
		assertEquals("您已5次输错密码，请30秒后再试", ShadowToast.getTextOfLatestToast());
		idle(3000);
		assertFalse(board.isEnabled());
		assertTrue(text(lock, R.id.gesturepwd_unlock_text).endsWith(" 秒后重试"));
		// The right gesture is ignored while the board is locked.
		draw(board, Z);
		assertFalse(lock.isFinishing());
		// 33 s in all have now passed, so the 30 s lock is over.
		idle(30000);
		assertTrue(board.isEnabled());
		draw(board, Z);
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		follow(IndexActivity.class);
	}

	/** Change the gesture from the settings: too short, a second drawing that differs, then saved. */
	@Test
	public void changeTheGesture() {
		logIn("13800000004");
		setGesture(Z);
		CreateGesturePasswordActivity create = open(openSettings(), R.id.updata_password, CreateGesturePasswordActivity.class);
		// The create screen runs in change mode while this flag is true; a save clears it again.
		assertTrue(prefs().getBoolean("isUnlockUpdate", false));
		View board = create.findViewById(R.id.gesturepwd_create_lockview);
		draw(board, 3, 4, 5);
		assertEquals("输入长度不够，请重试", ShadowToast.getTextOfLatestToast());
		draw(board, L);
		assertEquals("再次绘制解锁图案", text(create, R.id.gesturepwd_create_text));
		// A second drawing that differs sends the screen back to its first step, so L must then be
		// drawn twice more.
		draw(board, Z);
		assertEquals("与上次绘制不一致，请重新绘制", text(create, R.id.gesturepwd_create_text));
		draw(board, L);
		draw(board, L);
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		follow(IndexActivity.class);
		// The saved map is keyed by telephone; each stored cell prints as its row and column.
		assertEquals("[(row=0,clmn=0), (row=1,clmn=0), (row=2,clmn=0), (row=2,clmn=1)]", saved().get("13800000004").toString());
		assertFalse(prefs().getBoolean("isUnlockUpdate", true));
	}

	/** The settings switch turns the gesture lock off (next start goes home) and on again. */
	@Test
	public void gestureLockSwitch() {
		logIn("13800000004");
		PersonalSetActivity set = openSettings();
		ImageView sw = (ImageView) set.findViewById(R.id.gesture_unlock_image);
		// The switch shows R.drawable.kai while the lock is on and R.drawable.guan while it is
		// off.
		assertEquals(R.drawable.kai, shadowOf(sw.getDrawable()).getCreatedFromResId());
		sw.performClick();
		assertEquals(R.drawable.guan, shadowOf(sw.getDrawable()).getCreatedFromResId());
		// With the lock off, a returning launch must lead straight to IndexActivity rather than to
		// the unlock screen.
		relaunchHome();
		sw.performClick();
		assertEquals(R.drawable.kai, shadowOf(sw.getDrawable()).getCreatedFromResId());
		assertTrue(prefs().getBoolean("isUnlock", false));
	}

	/** Reset a forgotten password by SMS from the login screen, then log in with the new one. */
	@Test
	public void resetForgottenPassword() {
		String tel = register();
		// Built directly, so the login screen is not the one the register flow started.
		final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		final UpdatePasswordActivity upd = open(login, R.id.update_password, UpdatePasswordActivity.class);
		type(upd, R.id.password_edit, "newpass1");
		upd.findViewById(R.id.login_button).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(upd, R.id.yzm_edit, wrongCodeRefused(upd, R.id.accounts_edit, tel));
		upd.findViewById(R.id.login_button).performClick();
		waitUntil("the reset", upd::isFinishing);
		back(login, upd);
		// The reset screen's result fills the telephone field on the login screen.
		assertEquals(tel, text(login, R.id.accounts_edit));
		type(login, R.id.password_edit, "newpass1");
		login.findViewById(R.id.login_rl).performClick();
		waitUntil("the login", login::isFinishing);
	}

	/** The phone check of ForgetPasswordActivity: empty fields, a second code too soon, a wrong code, the right one. */
	@Test
	public void forgetPasswordChecksTheCode() {
		String tel = register();
		final ForgetPasswordActivity fp = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		fp.findViewById(R.id.repeatapplication_bta).performClick();
		assertEquals("电话和验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(fp, R.id.repeatapplication_et, tel);
		String code = sendCode(fp, R.id.repeatapplication_bt, tel);
		// A second send tapped during the countdown is refused with a dialog.
		fp.findViewById(R.id.repeatapplication_sendinformation).performClick();
		dialog("验证码已发送，请稍后再试");
		type(fp, R.id.repeatapplication_et1, wrong(code));
		fp.findViewById(R.id.repeatapplication_bta).performClick();
		dialog("验证码错误");
		type(fp, R.id.repeatapplication_et1, code);
		fp.findViewById(R.id.repeatapplication_bta).performClick();
		waitUntil("the check", fp::isFinishing);
		Intent next;
		// Started intents without a "telephone" extra are skipped; the one kept carries the number
		// and the code joined by a colon.
		do {
			next = shadowOf(app()).getNextStartedActivity();
		} while (next != null && !next.hasExtra("telephone"));
		assertEquals(tel + ":" + code, next.getStringExtra("telephone"));
	}

	/** A login on another phone: the old session's request gets status 2; 退出 and 重新登陆 both end the session. */
	@Test
	public void loggedInElsewhere() {
		// Runs the whole scenario twice: once with the dialog's negative button, once with its
		// positive one.
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			logIn("13800000002");
			// A direct login for the same account gives it a new session, so the app's next
			// request with its old token is answered with status 2.
			post("user/login", "telephone", "13800000002", "user_pwd", "123456");
			UserInfoActivity info = open(myTab(home()), R.id.rl_head, UserInfoActivity.class);
			press("你的账号已在其他手机登陆", button);
			assertTrue(info.isFinishing());
			assertEquals(ResultConfig.BUCK_ACCOUNT_RESULT, shadowOf(info).getResultCode());
			assertNull(prefs().getString("token", null));
			assertNull(PalmEasyLoanApplication.getInstance().getTelephone());
		}
		// After the second pass, the login screen is the next screen to be started.
		follow(NewLoginActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> saved() {
		// The gestures stored under "UserLoginGesture" are read back as a map from telephone to
		// cell list.
		return (Map<String, Object>) SaveDataUtil.readObject(app(), "UserLoginGesture");
	}

	/** Draws a pattern (cells 0..8, row by row) over the board with one touch. */
	private static void draw(View board, int... cells) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			// Cell c sits in column c % 3 and row c / 3, and the point is the centre of that cell:
			// for cell 7 that is half the width and five sixths of the height.
			float x = board.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
			float y = board.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
			// One gesture is a DOWN on the first cell and a MOVE on each later cell, 50 ms apart,
			// then an UP 10 ms after the last MOVE at the same point.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
			if (i == cells.length - 1) {
				board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// Runs the work the gesture posted on the main looper, so checks made right after see its
		// result.
		idle();
	}

	private static void setGesture(int[] cells) {
		CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class).setup().get();
		draw(create.findViewById(R.id.gesturepwd_create_lockview), cells);
		// The create screen needs the same pattern twice before it saves.
		draw(create.findViewById(R.id.gesturepwd_create_lockview), cells);
		// The screen started after saving is dropped, so a later follow waits for a fresh start.
		shadowOf(app()).clearNextStartedActivities();
	}

	private static PersonalSetActivity openSettings() {
		return open(myTab(home()), R.id.my_shezhi, PersonalSetActivity.class);
	}

	/** A new account made through the register screen; its password is abc123. */
	private static String register() {
		RigisterActivity reg = Robolectric.buildActivity(RigisterActivity.class).setup().get();
		String tel = newTel();
		type(reg, R.id.accounts_edit, tel, R.id.password_edit, "abc123");
		type(reg, R.id.yzm_edit, sendCode(reg, R.id.get_yzm, tel));
		open(reg, R.id.login_button, UnlockGesturePasswordActivity.class);
		// Drops the unlock screen that registering started, so the test's own follow calls see
		// only later starts.
		shadowOf(app()).clearNextStartedActivities();
		return tel;
	}
}

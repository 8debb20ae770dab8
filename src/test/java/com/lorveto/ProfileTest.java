/*
 * Robolectric tests for the account screens: changing the phone number and the password, logging
 * out, and viewing and editing the profile's avatar, nickname, real name and sex. Most tests
 * create a new user on the test server and sign in on the My tab, so tests share no account state;
 * viewMyProfile instead uses a seeded number with known data. Changes are checked on screen and
 * also against the server, by posting to user/login and reading the JSON reply with status or
 * session. The helpers profile, saveName and profileShows open the profile screen and wait for its
 * data before any assertion.
 */
package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lorveto.activity.ChangeAccount;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.PersonalSetActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.UpdateNickNameActivity;
import com.lorveto.activity.UpdatePhoneActivity;
import com.lorveto.activity.UpdateRealNameActivity;
import com.lorveto.activity.UserInfoActivity;
import com.lorveto.activity.UsingPhoneNumberActivity;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.view.CircleDrawable;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ProfileTest extends AppHarness {

	/** A wrong SMS code is refused; the right one moves the account to the new number, shown in the settings. */
	@Test
	public void changeThePhoneNumber() {
		PersonalSetActivity set = open(myTabAs(server().newUser()), R.id.my_shezhi, PersonalSetActivity.class);
		ChangeAccount change = open(set, R.id.phonenum_change, ChangeAccount.class);
		String tel = newTel();
		// The value wrongCodeRefused returns is typed as the SMS code before confirming.
		type(change, R.id.yzm_edit, wrongCodeRefused(change, R.id.account_edit, tel));
		change.findViewById(R.id.login_button).performClick();
		press("操作成功，手机号码已经更换。", AlertDialog.BUTTON_NEGATIVE);
		// Back on settings, the account field must show the new number, and logging in with it
		// must succeed.
		back(set, change);
		assertEquals(tel, text(set, R.id.account));
		// In these login replies a status of 1 means accepted; 0 means refused, as at the password
		// test.
		assertEquals(1, status(post("user/login", "telephone", tel, "user_pwd", "123456")));
	}

	/** A wrong old password shows the server's message; the right one changes the login password. */
	@Test
	public void changeTheLoginPassword() {
		String tel = server().newUser();
		PersonalSetActivity set = open(myTabAs(tel), R.id.my_shezhi, PersonalSetActivity.class);
		UpdatePhoneActivity update = open(set, R.id.password_change, UpdatePhoneActivity.class);
		// The new password is typed identically twice, so only the old-password check can fail; a
		// new user's password is 123456.
		type(update, R.id.password_edit, "000000", R.id.new_password_edit, "654321", R.id.re_new_password_edit, "654321");
		update.findViewById(R.id.confirm_button).performClick();
		dialog("原密码错误");
		// Only the old password is retyped; the two new-password fields keep "654321".
		type(update, R.id.password_edit, "123456");
		update.findViewById(R.id.confirm_button).performClick();
		press("操作成功，密码已修改。", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(update.isFinishing());
		// After the change the stored password entry must be gone from the preferences.
		assertFalse(prefs().contains("password"));
		assertEquals(0, status(post("user/login", "telephone", tel, "user_pwd", "123456")));
		assertEquals(1, status(post("user/login", "telephone", tel, "user_pwd", "654321")));
	}

	/** Logging out clears the session and the My tab asks to log in again. */
	@Test
	public void logOut() {
		IndexActivity home = myTabAs(server().newUser());
		PersonalSetActivity set = open(home, R.id.my_shezhi, PersonalSetActivity.class);
		set.findViewById(R.id.return_account).performClick();
		back(home, set);
		assertEquals("登录更多体验", text(home, R.id.username));
		// The avatar must be the default drawable again, checked through Robolectric's record of
		// the resource id the drawable was created from.
		assertEquals(R.drawable.heat_def, shadowOf(((ImageView) home.findViewById(R.id.head)).getDrawable()).getCreatedFromResId());
		assertNull(PalmEasyLoanApplication.getInstance().getTelephone());
		assertNull(prefs().getString("token", null));
		// With no session, the settings button now leads to the login screen.
		open(home, R.id.my_shezhi, NewLoginActivity.class);
	}

	/** The screen shows the current number and leads to the change screen, and stays when that one closes. */
	@Test
	public void usingPhoneNumberLeadsToTheChange() {
		String tel = server().newUser();
		myTabAs(tel);
		UsingPhoneNumberActivity using = Robolectric.buildActivity(UsingPhoneNumberActivity.class).setup().get();
		assertEquals(tel, text(using, R.id.showtelephonenumber));
		UpdatePhoneActivity update = open(using, R.id.bt_confirmchange, UpdatePhoneActivity.class);
		update.findViewById(R.id.returnImage).performClick();
		back(using, update);
		// Closing the change screen must not finish the screen that opened it.
		assertFalse(using.isFinishing());
	}

	/** The profile shows the server's avatar, level, expiry, real name, nickname and sex. */
	@Test
	public void viewMyProfile() {
		UserInfoActivity info = profile(myTabAs("13800000001"));
		waitUntil("the profile", () -> text(info, R.id.nickname_text).equals("小王"));
		assertEquals("王明", text(info, R.id.name_tv));
		assertEquals("男", text(info, R.id.sex_text));
		assertEquals("VIP会员", text(info, R.id.vip_tv));
		assertEquals("2030-12-31", text(info, R.id.vip_time_tv));
		assertEquals(View.VISIBLE, info.findViewById(R.id.vip_time_rl).getVisibility());
		// An id of −1 means the drawable was not created from a resource, so the loaded avatar has
		// replaced the default.
		waitUntil("the avatar", () -> shadowOf(((ImageView) info.findViewById(R.id.head_image)).getDrawable()).getCreatedFromResId() == -1);
	}

	/** A photo from the camera or the gallery is cropped, uploaded and becomes the avatar on the server and in My. */
	@Test
	public void changeTheAvatar() {
		String tel = server().newUser();
		IndexActivity home = myTabAs(tel);
		UserInfoActivity info = profile(home);
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		// After a camera photo the next started activity must be the crop action, pointed at a
		// non-empty file.
		photo(info, R.id.head_relative, CAMERA, photo);
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(new File(crop.getData().getPath()).length() > 0);

		// For a gallery pick the crop must use the picked uri itself. Only this second crop gets a
		// result: a 120×120 bitmap in the "data" extra.
		Uri picked = photo(info, R.id.head_relative, Intent.ACTION_PICK, photo).getData();
		crop = shadowOf(info).getNextStartedActivity();
		assertEquals(picked, crop.getData());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(photo, 120, 120, true)));
		// The upload runs in the background; the circular drawable appearing marks its end.
		waitUntil("the upload", () -> ((ImageView) info.findViewById(R.id.head_image)).getDrawable() instanceof CircleDrawable);
		String path = prefs().getString("image_path", null);
		assertTrue(fetch(path).length() > 0);
		info.findViewById(R.id.returnImage).performClick();
		back(home, info);
		// Logging in again must return the same avatar address that was stored locally.
		assertEquals(path, session(post("user/login", "telephone", tel, "user_pwd", "123456")));
	}

	/** An empty nickname is refused by the server; a new one is saved and shown in the profile and in My. */
	@Test
	public void changeTheNickname() {
		String tel = server().newUser();
		IndexActivity home = myTabAs(tel);
		UserInfoActivity info = profile(home);
		UpdateNickNameActivity nick = open(info, R.id.nickname_relative, UpdateNickNameActivity.class);
		// The default nickname is a prefix plus the number from index 7 on; for an 11-digit number
		// such as 13800000006 that is "0006".
		assertEquals("用户" + tel.substring(7), text(nick, R.id.nickname_edit));
		type(nick, R.id.nickname_edit, "");
		nick.findViewById(R.id.sava_nick_name).performClick();
		dialog("昵称不能为空");
		saveName(info, nick, "阿福", "昵称修改成功");
		assertEquals("阿福", text(info, R.id.nickname_text));
		info.findViewById(R.id.returnImage).performClick();
		back(home, info);
		assertEquals("阿福", text(home, R.id.username));
		profileShows(home, R.id.nickname_text, "阿福");
	}

	/** The real name is saved on the server and shown in the profile. */
	@Test
	public void changeTheRealName() {
		IndexActivity home = myTabAs(server().newUser());
		UserInfoActivity info = profile(home);
		// The real-name form uses the same edit and save view ids as the nickname form, which lets
		// saveName serve both.
		UpdateRealNameActivity name = open(info, R.id.name_rl, UpdateRealNameActivity.class);
		assertEquals("修改姓名", text(name, R.id.commercialTitle));
		saveName(info, name, "张三", "姓名修改成功");
		assertEquals("张三", text(info, R.id.name_tv));
		profileShows(home, R.id.name_tv, "张三");
	}

	/** The sex picked in the dialog is saved on the server and shown in the profile. */
	@Test
	public void changeTheSex() {
		IndexActivity home = myTabAs(server().newUser());
		UserInfoActivity info = profile(home);
		info.findViewById(R.id.sex_relative).performClick();
		// Item 1 of the sex dialog is expected to be shown as female.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		toast("修改成功");
		assertEquals("女", text(info, R.id.sex_text));
		profileShows(home, R.id.sex_text, "女");
	}

	/**
	 * Opens the profile from the head row and waits until the level text is filled, which marks
	 * the profile as loaded.
	 */
	private static UserInfoActivity profile(IndexActivity home) {
		UserInfoActivity info = open(home, R.id.rl_head, UserInfoActivity.class);
		waitUntil("the profile", () -> text(info, R.id.vip_tv).length() > 0);
		return info;
	}

	/**
	 * Waits for the form to finish after saving, then checks the latest toast, then returns to the
	 * profile.
	 */
	private static void saveName(UserInfoActivity info, Activity form, String name, String said) {
		type(form, R.id.nickname_edit, name);
		form.findViewById(R.id.sava_nick_name).performClick();
		waitUntil("the save", form::isFinishing);
		assertEquals(said, ShadowToast.getTextOfLatestToast());
		back(info, form);
	}

	/**
	 * Opens a fresh profile screen, so the value is read again rather than left over from the
	 * edited screen.
	 */
	private static void profileShows(IndexActivity home, int id, String value) {
		UserInfoActivity again = profile(home);
		waitUntil("the saved " + value, () -> text(again, id).equals(value));
	}

	/**
	 * Reads the reply's top-level "status" as an int; a reply without it makes Gson's get return
	 * null and the test fails.
	 */
	private static int status(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject().get("status").getAsInt();
	}

	/**
	 * Reads the avatar address from the reply's "data" object.
	 */
	private static String session(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("head_img_addr").getAsString();
	}
}

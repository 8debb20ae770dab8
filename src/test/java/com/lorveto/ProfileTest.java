package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

public class ProfileTest extends AppHarness {

	/** J12: a wrong SMS code is refused; the right one moves the account to the new number, shown in the settings. */
	@Test
	public void changeThePhoneNumber() throws Exception {
		IndexActivity home = my(newUser());
		PersonalSetActivity set = open(home, R.id.my_shezhi, PersonalSetActivity.class);
		ChangeAccount change = open(set, R.id.phonenum_change, ChangeAccount.class);
		String tel = freeNumber();
		type(change, R.id.account_edit, tel);
		change.findViewById(R.id.get_yzm).performClick();
		waitUntil("the code", () -> server().lastSmsCode(tel) != null && text(change, R.id.get_yzm).startsWith("重获"));
		type(change, R.id.yzm_edit, "000000".equals(server().lastSmsCode(tel)) ? "111111" : "000000");
		change.findViewById(R.id.login_button).performClick();
		dialog("验证码错误");
		type(change, R.id.yzm_edit, server().lastSmsCode(tel));
		change.findViewById(R.id.login_button).performClick();
		dialog("操作成功，手机号码已经更换。").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		back(set, change);
		assertEquals(tel, text(set, R.id.account));
		assertEquals(1, status(post("user/login", "telephone", tel, "user_pwd", "123456")));
	}

	/** J13: a wrong old password shows the server's message; the right one changes the login password. */
	@Test
	public void changeTheLoginPassword() throws Exception {
		String tel = newUser();
		PersonalSetActivity set = open(my(tel), R.id.my_shezhi, PersonalSetActivity.class);
		UpdatePhoneActivity update = open(set, R.id.password_change, UpdatePhoneActivity.class);
		type(update, R.id.password_edit, "000000");
		type(update, R.id.new_password_edit, "654321");
		type(update, R.id.re_new_password_edit, "654321");
		update.findViewById(R.id.confirm_button).performClick();
		dialog("原密码错误");
		type(update, R.id.password_edit, "123456");
		update.findViewById(R.id.confirm_button).performClick();
		dialog("操作成功，密码已修改。").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(update.isFinishing());
		assertEquals(0, status(post("user/login", "telephone", tel, "user_pwd", "123456")));
		assertEquals(1, status(post("user/login", "telephone", tel, "user_pwd", "654321")));
	}

	/** J14: logging out clears the session and the My tab asks to log in again. */
	@Test
	public void logOut() throws Exception {
		IndexActivity home = my(newUser());
		PersonalSetActivity set = open(home, R.id.my_shezhi, PersonalSetActivity.class);
		set.findViewById(R.id.return_account).performClick();
		back(home, set);
		assertEquals("登录更多体验", text(home, R.id.username));
		assertEquals(R.drawable.heat_def, shadowOf(((ImageView) home.findViewById(R.id.head)).getDrawable()).getCreatedFromResId());
		assertNull(PalmEasyLoanApplication.getInstance().getTelephone());
		assertNull(prefs().getString("token", null));
		home.findViewById(R.id.my_shezhi).performClick();
		follow(NewLoginActivity.class);
	}

	/** J64: the screen shows the current number and leads to the change screen, and stays when that one closes. */
	@Test
	public void usingPhoneNumberLeadsToTheChange() throws Exception {
		String tel = newUser();
		my(tel);
		UsingPhoneNumberActivity using = Robolectric.buildActivity(UsingPhoneNumberActivity.class).setup().get();
		assertEquals(tel, text(using, R.id.showtelephonenumber));
		UpdatePhoneActivity update = open(using, R.id.bt_confirmchange, UpdatePhoneActivity.class);
		update.findViewById(R.id.returnImage).performClick();
		back(using, update);
		assertFalse(using.isFinishing());
	}

	/** J16: the profile shows the server's avatar, level, expiry, real name, nickname and sex. */
	@Test
	public void viewMyProfile() throws Exception {
		UserInfoActivity info = profile(my("13800000001"));
		waitUntil("the profile", () -> text(info, R.id.nickname_text).equals("小王"));
		assertEquals("王明", text(info, R.id.name_tv));
		assertEquals("男", text(info, R.id.sex_text));
		assertEquals("VIP会员", text(info, R.id.vip_tv));
		assertEquals("2030-12-31", text(info, R.id.vip_time_tv));
		assertEquals(View.VISIBLE, info.findViewById(R.id.vip_time_rl).getVisibility());
		waitUntil("the avatar", () -> shadowOf(((ImageView) info.findViewById(R.id.head_image)).getDrawable()).getCreatedFromResId() == -1);
	}

	/** J17: a photo from the camera or the gallery is cropped, uploaded and becomes the avatar on the server and in My. */
	@Test
	public void changeTheAvatar() throws Exception {
		String tel = newUser();
		IndexActivity home = my(tel);
		UserInfoActivity info = profile(home);
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		info.findViewById(R.id.head_relative).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(new File(crop.getData().getPath()).length() > 0);

		info.findViewById(R.id.head_relative).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(info.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop = shadowOf(info).getNextStartedActivity();
		assertEquals(Uri.fromFile(picked), crop.getData());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(photo, 120, 120, true)));
		waitUntil("the upload", () -> ((ImageView) info.findViewById(R.id.head_image)).getDrawable() instanceof CircleDrawable);
		String path = prefs().getString("image_path", null);
		assertTrue(get(path).length > 0);
		info.findViewById(R.id.returnImage).performClick();
		back(home, info);
		assertEquals(path, session(post("user/login", "telephone", tel, "user_pwd", "123456")));
	}

	/** J18: an empty nickname is refused by the server; a new one is saved and shown in the profile and in My. */
	@Test
	public void changeTheNickname() throws Exception {
		String tel = newUser();
		IndexActivity home = my(tel);
		UserInfoActivity info = profile(home);
		UpdateNickNameActivity nick = open(info, R.id.nickname_relative, UpdateNickNameActivity.class);
		assertEquals("用户" + tel.substring(7), text(nick, R.id.nickname_edit));
		type(nick, R.id.nickname_edit, "");
		nick.findViewById(R.id.sava_nick_name).performClick();
		dialog("昵称不能为空");
		type(nick, R.id.nickname_edit, "阿福");
		nick.findViewById(R.id.sava_nick_name).performClick();
		waitUntil("the save", nick::isFinishing);
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		back(info, nick);
		assertEquals("阿福", text(info, R.id.nickname_text));
		info.findViewById(R.id.returnImage).performClick();
		back(home, info);
		assertEquals("阿福", text(home, R.id.username));
		UserInfoActivity again = profile(home);
		waitUntil("the saved nickname", () -> text(again, R.id.nickname_text).equals("阿福"));
	}

	/** J19: the real name is saved on the server and shown in the profile. */
	@Test
	public void changeTheRealName() throws Exception {
		IndexActivity home = my(newUser());
		UserInfoActivity info = profile(home);
		UpdateRealNameActivity name = open(info, R.id.name_rl, UpdateRealNameActivity.class);
		assertEquals("修改姓名", text(name, R.id.commercialTitle));
		type(name, R.id.nickname_edit, "张三");
		name.findViewById(R.id.sava_nick_name).performClick();
		waitUntil("the save", name::isFinishing);
		assertEquals("姓名修改成功", ShadowToast.getTextOfLatestToast());
		back(info, name);
		assertEquals("张三", text(info, R.id.name_tv));
		UserInfoActivity again = profile(home);
		waitUntil("the saved name", () -> text(again, R.id.name_tv).equals("张三"));
	}

	/** J20: the sex picked in the dialog is saved on the server and shown in the profile. */
	@Test
	public void changeTheSex() throws Exception {
		IndexActivity home = my(newUser());
		UserInfoActivity info = profile(home);
		info.findViewById(R.id.sex_relative).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil("the save", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("女", text(info, R.id.sex_text));
		UserInfoActivity again = profile(home);
		waitUntil("the saved sex", () -> text(again, R.id.sex_text).equals("女"));
	}

	private static IndexActivity my(String tel) {
		placeDevice();
		logIn(tel);
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		home.findViewById(R.id.find).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static UserInfoActivity profile(IndexActivity home) {
		UserInfoActivity info = open(home, R.id.rl_head, UserInfoActivity.class);
		waitUntil("the profile", () -> text(info, R.id.vip_tv).length() > 0);
		return info;
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return follow(screen);
	}

	private static void back(Activity parent, Activity child) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static AlertDialog dialog(String message) {
		waitUntil(message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE);
	}

	private static String freeNumber() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	private static String newUser() throws Exception {
		String tel = freeNumber();
		post("sms/send", "telephone", tel, "type", "sms");
		post("user/regist", "telephone", tel, "user_pwd", "123456", "code_num", server().lastSmsCode(tel));
		return tel;
	}

	private static String post(String path, String... pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new String(read(c.getInputStream()), "UTF-8");
	}

	private static byte[] get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static int status(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject().get("status").getAsInt();
	}

	private static String session(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("head_img_addr").getAsString();
	}
}

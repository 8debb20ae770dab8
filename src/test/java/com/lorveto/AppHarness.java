package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorveto.activity.AddNewUserTwoActivity;
import com.lorveto.activity.DatumInstallActivity;
import com.lorveto.activity.GuideActivity;
import com.lorveto.activity.HouseInfoActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.LiabilitiesActivity;
import com.lorveto.activity.MainActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.ShowItemNameActivity;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.why.photoaibum.PhotoActivity;

import backend.StandInServer;
import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;

/** What the tests share: the stand-in server, the device's position, waiting for the app, following its screens. */
@RunWith(AppRunner.class)
public abstract class AppHarness {
	/** What photo() answers as the camera, and as the app's own album. */
	protected static final String CAMERA = MediaStore.ACTION_IMAGE_CAPTURE, ALBUM = PhotoActivity.class.getName();

	/** Each test is a fresh start of the app: the session the app keeps in static fields is read again from the (empty) preferences. */
	@Before
	public void freshProcess() {
		PalmEasyLoanApplication.getInstance().setTelephone();
		PalmEasyLoanApplication.getInstance().setToken();
		StringValueUtilty.clientInfoId = "";
	}

	protected static StandInServer server() {
		return AppRunner.server;
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Grants the permissions the start asks for and gives the device a position with its address. */
	protected static void placeDevice() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(30.657);
		location.setLongitude(104.066);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) app().getSystemService(Application.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("四川省");
		address.setLocality("成都市");
		address.setSubLocality("锦江区");
		address.setAddressLine(0, "四川省成都市锦江区红星路");
		geocoder(address);
	}

	/** Lets the main looper and the app's network threads run until the condition holds. */
	protected static void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the screen the app starts next (passing over permission requests), checks its class and brings it up. */
	protected static <T extends Activity> T follow(final Class<T> screen) {
		final Intent[] next = new Intent[1];
		waitUntil(screen.getSimpleName() + " to start", new Callable<Boolean>() {
			public Boolean call() {
				do {
					next[0] = shadowOf(app()).getNextStartedActivity();
				} while (next[0] != null && next[0].getComponent() == null);
				return next[0] != null;
			}
		});
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}

	/** Logs in through NewLoginActivity as the app does (the seeded accounts' password is 123456). */
	protected static void logIn(String telephone) {
		final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.accounts_edit)).setText(telephone);
		((EditText) login.findViewById(R.id.password_edit)).setText("123456");
		login.findViewById(R.id.login_rl).performClick();
		waitUntil("the login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		PalmEasyLoanApplication.getInstance().setTelephone();
		PalmEasyLoanApplication.getInstance().setToken();
	}

	protected static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		return ((TextView) view).getText().toString();
	}

	/** The text of the TextView with this id inside the view (a list row, a popup). */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Runs what the main looper has due now. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets this much time pass on the main looper. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The session preferences the app keeps (telephone, token, client id, gesture switches). */
	protected static SharedPreferences prefs() {
		return app().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE);
	}

	/** The client id the app keeps for the logged-in user. */
	protected static String clientId() {
		return prefs().getString("client_info_id", null);
	}

	/** Makes the device's geocoder answer this address. */
	protected static void geocoder(Address address) {
		shadowOf(AMapLocationClient.getGeocoder(app())).setFromLocation(Collections.singletonList(address));
	}

	/** A first start on a placed device up to the guide (which stores the dictionaries); a slow machine gets three waits for it. */
	protected static void firstStart() {
		placeDevice();
		Robolectric.buildActivity(MainActivity.class).setup();
		for (int i = 0;; i++) {
			try {
				follow(GuideActivity.class);
				return;
			} catch (AssertionError e) {
				if (i == 2 || !String.valueOf(e.getMessage()).startsWith("timed out")) {
					throw e;
				}
			}
		}
	}

	/** Starts MainActivity as a returning launch (the guide already seen). */
	protected static void relaunch() {
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** A returning launch on a placed device, followed to home. */
	protected static IndexActivity relaunchHome() {
		placeDevice();
		relaunch();
		return follow(IndexActivity.class);
	}

	/** Home as MainActivity leaves it (the session read from the preferences), its banners loaded. */
	protected static IndexActivity home() {
		PalmEasyLoanApplication.getInstance().setTelephone();
		PalmEasyLoanApplication.getInstance().setToken();
		return banners(Robolectric.buildActivity(IndexActivity.class).setup().get());
	}

	/** Waits until home shows its banners. */
	protected static IndexActivity banners(IndexActivity home) {
		final ViewGroup box = (ViewGroup) home.findViewById(R.id.fragment_cycle_viewpager_content);
		waitUntil("the banners", () -> {
			ViewGroup cycle = box.getChildCount() > 0 ? (ViewGroup) box.getChildAt(0) : null;
			return cycle != null && ((ViewPager) cycle.getChildAt(0)).getAdapter() != null && ((ViewGroup) cycle.getChildAt(1)).getChildCount() > 0;
		});
		return home;
	}

	/** Switches home to its My tab. */
	protected static IndexActivity myTab(IndexActivity home) {
		home.findViewById(R.id.find).performClick();
		idle();
		return home;
	}

	/** Home on its My tab on a placed device, logged in as tel first (null: a guest). */
	protected static IndexActivity myTabAs(String tel) {
		placeDevice();
		if (tel != null) {
			logIn(tel);
		}
		return myTab(home());
	}

	/** My → 资料补全 from home, through DatumInstallActivity to the record lists. */
	protected static AddNewUserTwoActivity myData(IndexActivity home) {
		myTab(home).findViewById(R.id.my_ziliao).performClick();
		follow(DatumInstallActivity.class);
		return follow(AddNewUserTwoActivity.class);
	}

	/** The record lists of tel after a returning launch and a login. */
	protected static AddNewUserTwoActivity myData(String tel) {
		IndexActivity home = relaunchHome();
		logIn(tel);
		return myData(home);
	}

	/** Taps the view and brings up the screen it starts. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return follow(screen);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	protected static void back(Activity caller, Activity called) {
		idle();
		assertTrue(called.isFinishing());
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
		idle();
	}

	/** Sets the EditTexts' texts (id, text pairs). */
	protected static void type(Activity screen, Object... idAndText) {
		for (int i = 0; i < idAndText.length; i += 2) {
			((EditText) screen.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
		}
	}

	/** Waits for the latest dialog to show this message. */
	protected static AlertDialog dialog(final String message) {
		waitUntil("the dialog " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog) && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for the dialog with this message and taps its button. */
	protected static void press(String message, int button) {
		dialog(message).getButton(button).performClick();
		idle();
	}

	/** Waits for the dialog with this message and taps its positive button. */
	protected static void ok(String message) {
		press(message, AlertDialog.BUTTON_POSITIVE);
	}

	/** Waits for the latest toast to say this. */
	protected static void toast(final String message) {
		waitUntil("the toast " + message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the row of the list as a finger does. */
	protected static void clickRow(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** The texts (R.id.desc) of a record list's rows. */
	protected static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(text(list.getAdapter().getView(i, null, list), R.id.desc));
		}
		return titles;
	}

	/** The list inside the pull-to-refresh view with this id. */
	protected static ListView listOf(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Opens section n (1-4) of the record lists' tab and answers its list. */
	protected static ListView section(Activity lists, int n, int listId) {
		int[][] ids = {{R.id.point1, R.id.point1Desc}, {R.id.point2, R.id.point2Desc}, {R.id.point3, R.id.point3Desc}, {R.id.point4, R.id.point4Desc}};
		for (int i = 0; i < 4 && lists.findViewById(ids[n - 1][1]).getVisibility() != View.VISIBLE; i++) {
			lists.findViewById(ids[n - 1][0]).performClick();
			idle();
		}
		idle();
		return (ListView) lists.findViewById(listId);
	}

	/** Taps the record's row and waits for its form to show the record (the view with this id says `shows`). */
	protected static <T extends Activity> T openRow(ListView rows, int i, Class<T> screen, final int id, final String shows) {
		clickRow(rows, i);
		final T form = follow(screen);
		waitUntil("the record", () -> form.findViewById(id) != null && shows.equals(text(form, id)));
		return form;
	}

	/** Saves the record form (confirm, 保存成功) and hands its result back to the lists. */
	protected static void save(Activity lists, Activity form) {
		form.findViewById(R.id.confirm).performClick();
		ok("保存成功，等待审核");
		back(lists, form);
	}

	/** Waits until the form's loading dialog is gone. */
	protected static <T extends Activity> T loaded(T form) {
		waitUntil("the load", () -> !ShadowDialog.getLatestDialog().isShowing());
		return form;
	}

	/** On a new liability with no house yet, 房产抵押 leads to the house form; the house saved there comes back on a new liability form with 房产抵押 chosen. */
	protected static LiabilitiesActivity pledgeANewHouse(LiabilitiesActivity debt, String building) {
		debt.findViewById(R.id.type1).performClick();
		ok("亲，你还没有录入房产资料哦~先去填写房产资料吧~");
		HouseInfoActivity house = follow(HouseInfoActivity.class);
		pick(house, R.id.houseTypeLayout, R.id.items, 0);
		type(house, R.id.building_name, building);
		house.findViewById(R.id.confirm).performClick();
		ok("保存成功，等待审核");
		debt = loaded(follow(LiabilitiesActivity.class));
		debt.findViewById(R.id.type1).performClick();
		return debt;
	}

	/** Taps the row and sets the wheels of the picker it pops up (wheel id, index pairs) before 确定. */
	protected static void pick(Activity screen, int row, int... wheelAndIndex) {
		screen.findViewById(row).performClick();
		View content = shadowOf(app()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < wheelAndIndex.length; i += 2) {
			((WheelView) content.findViewById(wheelAndIndex[i])).setCurrentItem(wheelAndIndex[i + 1]);
		}
		content.findViewById(R.id.yes).performClick();
	}

	/** Taps this item of the grid in the latest popup (the car brands). */
	protected static void gridItem(int position) {
		((AdapterView<?>) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView)).performItemClick(null, position, position);
	}

	/** A w×h picture, its colour set by its width so that sizes tell pictures apart. */
	protected static Bitmap picture(int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(width);
		return picture;
	}

	/** Taps the photo tile (a grid: its first item), picks 拍摄 for CAMERA or else 图片库, checks the intent started is `asked` (action or class) and answers it with the picture (the album: with all the pictures); answers that reply. */
	protected static Intent photo(Activity screen, int tile, String asked, Bitmap picture, Bitmap... more) {
		View view = screen.findViewById(tile);
		if (view instanceof AdapterView) {
			AdapterView<?> grid = (AdapterView<?>) view;
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		} else {
			view.performClick();
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(CAMERA.equals(asked) ? 0 : 1);
		Intent request = shadowOf(app()).getNextStartedActivity();
		shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(asked, request.getComponent() != null ? request.getComponent().getClassName() : request.getAction());
		Intent reply = new Intent();
		if (CAMERA.equals(asked)) {
			reply.putExtra("data", picture);
		} else {
			File file = jpeg(picture);
			if (ALBUM.equals(asked)) {
				String paths = file.getPath();
				for (Bitmap next : more) {
					paths += "[]" + jpeg(next).getPath();
				}
				reply.putExtra("manyImagePath", paths);
			} else {
				reply.setData(Uri.fromFile(file));
			}
		}
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, reply);
		return reply;
	}

	/** The picture as a JPEG file on the device. */
	private static File jpeg(Bitmap picture) {
		File file = new File(app().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}

	/** A camera photo whose upload the stand-in refuses (an unknown path): the form shows its failure alert, which is closed. */
	protected static void failedUpload(Activity form, int tile, Bitmap picture) {
		String upload = PelConfig.UPLOAD_IMG;
		PelConfig.UPLOAD_IMG = upload + "_gone";
		try {
			photo(form, tile, CAMERA, picture);
			press("加载图片失败，请重新选择图片", AlertDialog.BUTTON_NEGATIVE);
		} finally {
			PelConfig.UPLOAD_IMG = upload;
		}
	}

	/** Adds a camera or album photo to the form's grid and waits until the form holds that many uploaded paths. */
	protected static void addPhoto(final Activity form, int grid, boolean camera, final int uploads) {
		photo(form, grid, camera ? CAMERA : ALBUM, picture(64, 48));
		waitUntil("the uploads", () -> photos(form) == uploads);
	}

	/** How many uploaded photo paths the form holds in image1Path. */
	protected static int photos(Activity form) {
		String paths = (String) field(form, "image1Path");
		return paths == null ? 0 : paths.split("\\[\\]").length;
	}

	/** Waits until the screen holds the paths of its uploaded photos in these fields. */
	protected static void uploaded(final Activity screen, final String... fields) {
		waitUntil("the uploads", () -> {
			for (String f : fields) {
				if (field(screen, f) == null) {
					return false;
				}
			}
			return true;
		});
	}

	/** The value of the object's own field of this name. */
	protected static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A telephone number no account has yet (most likely). */
	protected static String newTel() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** A code other than this one. */
	protected static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	/** Taps the code button, waits for its countdown and answers the new code the stand-in sent. */
	protected static String sendCode(final Activity screen, final int button, String tel) {
		String before = server().lastSmsCode(tel);
		screen.findViewById(button).performClick();
		waitUntil("the countdown", () -> text(screen, button).startsWith("重获"));
		assertNotEquals(before, server().lastSmsCode(tel));
		return server().lastSmsCode(tel);
	}

	/** Types tel, has its SMS code sent and a wrong code refused (验证码错误) on a screen with get_yzm, yzm_edit and login_button; answers the right code. */
	protected static String wrongCodeRefused(Activity screen, int telField, String tel) {
		type(screen, telField, tel);
		String code = sendCode(screen, R.id.get_yzm, tel);
		type(screen, R.id.yzm_edit, wrong(code));
		screen.findViewById(R.id.login_button).performClick();
		dialog("验证码错误");
		return code;
	}

	/** Opens ShowItemNameActivity from the form's row, picks the one name the keyword finds and hands it back. */
	protected static void searchName(Activity form, int row, String keyword) {
		ShowItemNameActivity names = open(form, row, ShowItemNameActivity.class);
		type(names, R.id.seach_name, keyword);
		idle();
		ListView found = (ListView) names.findViewById(R.id.name_item_list_view);
		assertEquals(1, found.getAdapter().getCount());
		clickRow(found, 0);
		back(form, names);
	}

	/** Posts the form (name, value pairs) straight to the stand-in server, as another phone would; answers the reply. */
	protected static String post(String path, String... pairs) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, c.getResponseCode());
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** What the URL answers, as UTF-8 text. */
	protected static String fetch(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}

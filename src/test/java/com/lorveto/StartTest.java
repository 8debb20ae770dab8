/*
 * Covers the start-up paths from MainActivity: first launch, refused location, returning launch,
 * no network and a newer server version. Each test builds MainActivity and then asserts the next
 * screen with the harness's follow(). Tests that need a position call placeDevice() before the
 * launch.
 */
package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.activity.GuideActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.MainActivity;
import com.lorveto.activity.NoNetWorkActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.UnlockGesturePasswordActivity;
import com.lorveto.pel.PalmEasyLoanApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class StartTest extends AppHarness {

	/** Permissions, dictionaries in SQLite, the position kept, the three guide pages, home with the My tab. */
	@Test
	public void firstLaunchSyncsLocatesAndGuidesToHome() {
		placeDevice();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Setting up the splash is enough to make it ask for a permission.
		assertNotNull(shadowOf(main).getLastRequestedPermission());

		GuideActivity guide = follow(GuideActivity.class);
		// count(*) always gives one row, but the cursor starts before it, so moveToFirst() is
		// needed before getInt(0).
		Cursor nations = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select count(*) from nation_list", null);
		nations.moveToFirst();
		assertTrue(nations.getInt(0) > 0);
		assertEquals("四川省", PalmEasyLoanApplication.getInstance().getGps_province());
		assertEquals("锦江区", PalmEasyLoanApplication.getInstance().getgps_district());

		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the third of the three pages; its dot is checked by the drawable resource it
		// was made from.
		pager.setCurrentItem(2);
		ImageView third = (ImageView) guide.findViewById(R.id.guide_dot3_iv);
		assertEquals(R.drawable.guide_dot_pressed, shadowOf(third.getDrawable()).getCreatedFromResId());
		((Button) guide.findViewById(R.id.guide_start_btn)).performClick();

		IndexActivity home = follow(IndexActivity.class);
		home.findViewById(R.id.find).performClick();
		// Runs the work the tab click posted to the main thread before the username text is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("登录更多体验", text(home, R.id.username));
	}

	/** Without the location permission the start says so and still goes on. */
	@Test
	public void refusedLocationIsToldAndTheStartGoesOn() {
		// The permissions are denied before setup, so the start's location request is refused.
		shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Robolectric.buildActivity(MainActivity.class).setup();
		follow(GuideActivity.class);
		assertEquals("当前模块需要定位，请确认启动手机GPS ！", ShadowToast.getTextOfLatestToast());
	}

	/** A returning launch goes home after the splash, or to the lock screen when the gesture lock is on. */
	@Test
	public void returningLaunchGoesHomeOrToTheLock() {
		placeDevice();
		// With isFirstIn set, the start skips the guide. The preferences stay set for the second
		// launch below, so only isUnlock differs between the two launches.
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		follow(IndexActivity.class);

		app().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE).edit().putBoolean("isUnlock", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		follow(UnlockGesturePasswordActivity.class);
	}

	/** No network at the start leads to the retry screen, whose button starts the app again. */
	@Test
	public void noNetworkOffersARetry() {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for no connection at all.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		NoNetWorkActivity retry = follow(NoNetWorkActivity.class);
		Button button = (Button) retry.findViewById(R.id.activity_no_network_bt);
		button.performClick();
		// The button shows this text right after the click; follow() then confirms that
		// MainActivity is started again.
		assertEquals("连接中....", button.getText().toString());
		follow(MainActivity.class);
	}

	/** A newer version on the server: the update dialog downloads it and hands it to the installer; 取消 ends the app. */
	@Test
	public void newerVersionIsDownloadedAndInstalled() {
		placeDevice();
		// 2.5 is newer than the app's version. The finally block puts the server back to
		// VERSION_NUMBER even if an assertion fails.
		server().setCurrentVersion("2.5");
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			waitUntil("the update dialog", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("亲，当前有最新版本可以安装咯哦！~", shadowOf(dialog).getMessage().toString());
			// The empty loop drains the activities the start already launched, so the next one
			// taken is the installer.
			while (shadowOf(app()).getNextStartedActivity() != null) {
				// the permission requests of the start
			}
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			final Intent[] install = new Intent[1];
			waitUntil("the installer", new Callable<Boolean>() {
				public Boolean call() {
					install[0] = shadowOf(app()).getNextStartedActivity();
					return install[0] != null;
				}
			});
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The intent's data points at the downloaded file, which must not be empty.
			assertTrue(new java.io.File(install[0].getData().getPath()).length() > 0);

			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// ShadowProcess records the kill that 取消 causes after the looper runs.
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			server().setCurrentVersion(String.valueOf(PalmEasyLoanApplication.VERSION_NUMBER));
		}
	}
}

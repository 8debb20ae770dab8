package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.widget.EditText;

import com.amap.api.location.AMapLocationClient;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.R;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.StringValueUtilty;

import backend.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/** What the tests share: the stand-in server, the device's position, waiting for the app, following its screens. */
@RunWith(AppRunner.class)
public abstract class AppHarness {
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
		shadowOf(AMapLocationClient.getGeocoder(app())).setFromLocation(Collections.singletonList(address));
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
}

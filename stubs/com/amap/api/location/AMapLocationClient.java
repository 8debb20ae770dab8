// Stand-in for the AMap location SDK's client: takes the last known fix from Android's
// LocationManager, the address parts from android.location.Geocoder, and reports the result
// (or an error) to the listener on the main thread. One Geocoder per application, reachable
// through getGeocoder(Context) so that tests can feed its shadow.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
	private static Geocoder geocoder;
	private static Context geocoderContext;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			AMapLocation location = locate();
			if (option.isOnceLocation()) {
				started = false;
			} else {
				handler.postDelayed(this, option.getInterval());
			}
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option != null ? option : new AMapLocationClientOption();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.removeCallbacks(locate);
		started = true;
		handler.post(locate);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(locate);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/**
	 * Only cached last-known fixes are read and no updates are ever requested. Unlike the AMap
	 * SDK, which runs its own positioning, this means a device with no cached GPS or network fix
	 * gets error 13 on every call, and a repeating client reports the same cached fix each
	 * interval.
	 */
	private AMapLocation locate() {
		boolean fine = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean coarse = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (!fine && !coarse) {
			return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			if (manager != null) {
				AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
				if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving && fine) {
					fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if (fix == null && mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
					fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
		} catch (SecurityException e) {
			return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
		}
		if (fix == null) {
			return error(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，没有可用的定位结果");
		}
		AMapLocation location = new AMapLocation(fix);
		if (option.isNeedAddress()) {
			try {
				List<Address> list = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address address = list.get(0);
					location.setProvince(nonNull(address.getAdminArea()));
					location.setCity(nonNull(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea()));
					location.setDistrict(nonNull(address.getSubLocality()));
					location.setAddress(nonNull(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null));
					location.setNumber(nonNull(address.getSubThoroughfare()));
				}
			} catch (IOException | IllegalArgumentException e) {
				return error(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "逆地理编码失败: " + e.getMessage());
			}
		}
		return location;
	}

	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app, Locale.getDefault());
			geocoderContext = app;
		}
		return geocoder;
	}

	private static AMapLocation error(int code, String info) {
		AMapLocation location = new AMapLocation("lbs");
		location.setErrorCode(code);
		location.setErrorInfo(info);
		return location;
	}

	private static String nonNull(String s) {
		return s != null ? s : "";
	}
}

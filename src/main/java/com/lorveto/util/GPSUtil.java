package com.lorveto.util;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One-shot position through the location SDK. The listener receives the fix and then stops and
 * destroys mLocationClient itself.
 */
public class GPSUtil {

	public static AMapLocationClient mLocationClient;

	public static void CurrentPosition(AMapLocationListener listener, Context context) {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setOnceLocation(true);
		option.setNeedAddress(true);
		mLocationClient = new AMapLocationClient(context.getApplicationContext());
		mLocationClient.setLocationOption(option);
		mLocationClient.setLocationListener(listener);
		mLocationClient.startLocation();
	}

	public static boolean gPSIsOPen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}

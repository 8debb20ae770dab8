// Stand-in for ShareSDK's entry point: only remembers whether sharing was set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context appContext;

	public static synchronized void initSDK(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized void stopSDK(Context context) {
		appContext = null;
	}
}

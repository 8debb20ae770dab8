/*
 * On each start, builds one reusable notification that opens the loan list screen, then on a new
 * thread reads the device subscriber ID and posts it to the push endpoint. A response that has the
 * expected status code and passes the status check is parsed with Gson and sent to the handler,
 * which fills in the title and text and shows the notification. The notification, manager and
 * pending intent fields are set in onStartCommand before the thread starts, and the handler reads
 * them later. Each notification shown takes the next ID, so earlier ones stay in the bar.
 */
package com.lorveto.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.lorveto.activity.LoanListActivity;
import com.lorveto.activity.R;
import com.lorveto.bean.MapBean;
import com.lorveto.json.HomePushInterfaceJson;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 功能：通知栏消息服务
 */
@SuppressWarnings("deprecation")
public class NotificationService extends Service {
	/**
	 * Starts at 1000 and grows by one for each notification shown, so a new push gets its own slot
	 * instead of replacing the previous one.
	 */
	private int messageNotificationID = 1000;// 标示通知栏
	private Notification messageNotification = null;// 通知消息实体
	private NotificationManager messageNotificatioManager = null;// 通知消息管理器
	private Intent messageIntent = null;// 通知栏Intent
	private PendingIntent messagePendingIntent = null;// 通知栏延时Intent
	// 获取用户的设备信息
	private String IMSI = null;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound; it is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		messageNotification = new Notification(); // 构造通知消息
		messageNotification.icon = R.drawable.ic_launcher; // 通知栏图标
		messageNotification.tickerText = "新消息"; // 滚动文字
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotificatioManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE); // 通知栏消息
		messageIntent = new Intent(getApplicationContext(), LoanListActivity.class);// 通知栏点击跳转activity
		messagePendingIntent = PendingIntent.getActivity(this, 0,
				messageIntent, 0); // 延时通知
		// 在子线程中请求推送消息
		new Thread() {
			public void run() {
				senMessage();
			};
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * 向服务端发送消息
	 */
	private void senMessage() {

		TelephonyManager telephonemanager = (TelephonyManager) getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber ID is sent under the key "imei"; if it is null, postParams drops the pair
		// and the request carries no parameter.
		IMSI = telephonemanager.getSubscriberId();
		AsyncHttpClient client = new AsyncHttpClient();
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("imei", IMSI));
		client.post(PelConfig.Home_push, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only the exact code in PelConfig.HTTP_STATUS_CODE goes on; any other
						// success code is ignored without notice.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							// A true result means the response was taken as a status message, so
							// no notification is built.
							if (!StatusMessageUtil.appStatusIntercept(
									getApplicationContext(), result)) {
								Gson gson = new Gson();
								HomePushInterfaceJson homePushInterfaceJson = gson
										.fromJson(result,
												HomePushInterfaceJson.class);
								// Hands the parsed object to the handler, whose Handler was
								// created with the service and so runs on the main thread where
								// the notification is posted.
								handler.obtainMessage(
										PelConfig.HANDLER_FALG0,
										homePushInterfaceJson).sendToTarget();

							}

						}
					}

				});
	}

	/**
	 * 控制图文信息更新
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PelConfig.HANDLER_FALG0) {
				HomePushInterfaceJson homePushInterfaceJson = (HomePushInterfaceJson) msg.obj;
				// A null or empty title shows nothing and leaves the ID unchanged.
				if (homePushInterfaceJson.getTitle() != null
						&& !"".equals(homePushInterfaceJson.getTitle())) {
					// Rewrites the shared notification, so the icon, ticker and sound set in
					// onStartCommand carry over to every push.
					messageNotification
							.setLatestEventInfo(getApplicationContext(),
									homePushInterfaceJson.getTitle(),
									homePushInterfaceJson.getMsg(),
									messagePendingIntent);
					messageNotificatioManager.notify(messageNotificationID,
							messageNotification);
					// 加一目的是将末条信息能在通知栏显示
					messageNotificationID++;
				}

			}
		};
	};

}

/*
 * Application subclass holding process-wide state for the app. The framework constructs it first,
 * which stores the instance for getInstance; onCreate then makes the SQLite helper, sets up the
 * image loader and initialises the chat SDK. Token, telephone and login state are static, so every
 * reader shares one copy; token and telephone are only filled when setToken and setTelephone copy
 * them from the "TelAndToken" preferences. The other fields are plain flags and references that
 * screens set and read through their accessors to pass state between each other.
 */
package com.lorveto.pel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;

import com.lorveto.activity.R;
import com.lorveto.database.PelSQLiteOpenHelper;
import com.lorveto.json.UserHomeInterfaceJson;
import com.lorveto.meiqia.meiqiasdk.uilimageloader.UILImageLoader;
import com.lorveto.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.core.callback.OnInitCallback;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PalmEasyLoanApplication extends Application {

	public SQLiteDatabase database;
	public PelSQLiteOpenHelper pelSqLiteOpenHelper;

	private String headimagepath;
	private int jugemyfragment;
	
	//定义线程池
	public static ExecutorService executor=Executors.newFixedThreadPool(PelConfig.EXECUTOR_NUM);
	
	public static double VERSION_NUMBER = 2.4;
	/**
	 * Null until setToken/setTelephone are called; later writes to the preferences are not seen
	 * until those are called again.
	 */
	private static String token;
	private static String telephone;
	private static boolean login_state = false;// 判断用户是不是登录了
	
	private boolean isforget = false;
	private boolean ishaveforget = false;
	private Drawable personsetdrawablehead;
	private boolean isStartActivity = false;
	private boolean isUserInfoChanged = false;
	private boolean isExit = false;// 判断是否要退出
	private boolean isOperator = false;// 判断用户是否通过运营商认证

	// 记录fragment在哪个里面
	private String fragmentsingal = "index";
	private FragmentManager fragmentManager;

	/**
	 * Start as empty strings rather than null, so callers can concatenate them before any location
	 * has been set.
	 */
	private String gps_province = "";
	private String gps_city = "";
	private String gps_district = "";

	private File file;

	private List<String> arraylist;
	/**
	 * Starts true, so the first read reports that the avatar needs to change.
	 */
	private boolean changeheadpicture = true;// 用户的头像是否要改变

	/**
	 * 创建用户是否解锁失败标识(身份信息)
	 */
	private boolean unlockIndentityFailed;
	/**
	 * 接收UserHomeInterfaceJson
	 */
	private UserHomeInterfaceJson userHomeInterfaceJson;
	
	/**
	 * Assigned in the constructor, so getInstance returns this object from the moment the
	 * framework creates the Application, even before onCreate runs.
	 */
	private static PalmEasyLoanApplication palmEasyLoanApplication;
	public PalmEasyLoanApplication() {
		super();
		palmEasyLoanApplication=this;
	}

	public String getGps_province() {
		return gps_province;
	}

	public void setGps_province(String gps_province) {
		this.gps_province = gps_province;
	}

	public String getGps_city() {
		return gps_city;
	}

	public void setGps_city(String gps_city) {
		this.gps_city = gps_city;
	}

	public String getgps_district() {
		return gps_district;
	}

	public void setgps_district(String gps_district) {
		this.gps_district = gps_district;
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	public void setFragmentManager(FragmentManager fragmentmanager) {
		fragmentManager = fragmentmanager;
	}

	/**
	 * Reads key "token" from the private "TelAndToken" preferences; if the key is missing the
	 * static token becomes null.
	 */
	public void setToken(){
		token = getSharedPreferences("TelAndToken", Context.MODE_PRIVATE).getString("token",
				null);
	}
	
	public boolean isOperator() {
		return isOperator;
	}

	public void setOperator(boolean isOperator) {
		this.isOperator = isOperator;
	}

	public String getToken() {
		return token;
	}

	public boolean getLogin_State() {

		return login_state;
	}

	public void setLogin_State(boolean login_state) {
		// Written through the class name because the parameter has the same name as the static
		// field.
		PalmEasyLoanApplication.login_state = login_state;
	}

	public String getTelephone() {
		return telephone;
	}
	
	public void setTelephone(){
		telephone = getSharedPreferences("TelAndToken", Context.MODE_PRIVATE).getString("telephone",
				null);
	}

	/**
	 * The lock only guards this read; the field itself is written in the constructor without it.
	 */
	public static synchronized PalmEasyLoanApplication getInstance() {
		return palmEasyLoanApplication;
	}
	@SuppressLint("SdCardPath")
	public void initImageLoader() {
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory; the
		// displayer rounds corners with radius 5.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.img_hanging_hd)
				.showImageOnFail(R.drawable.img_hanging_hd)
				.displayer(new RoundedBitmapDisplayer(5)).build();

		// Memory-cached images are decoded to at most 480x800, weak references let the collector
		// drop them, and the disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 1000
		// files.
		ImageLoaderConfiguration config1 = new ImageLoaderConfiguration.Builder(
				this).memoryCacheExtraOptions(480, 800)
				.memoryCache(new WeakMemoryCache())
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000)
				.defaultDisplayImageOptions(options).build();
		// ImageLoader must be initialised before any image is displayed through it, which is why
		// onCreate calls this method early.
		ImageLoader.getInstance().init(config1);
		// Only builds a File object for the path; nothing is created on storage, and getFile
		// returns null until this runs.
		file = new File("/mnt/sdcard/image");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Database "PalmEasyLoan" at schema version 1; nothing is opened here, and opening waits
		// until getdatabase.
		pelSqLiteOpenHelper = new PelSQLiteOpenHelper(this, "PalmEasyLoan", null,
				1);

		String meiqiaKey = "YOUR_MEIQIA_APP_KEY";
		initImageLoader();
		// Both callbacks are empty, so whether the chat SDK starts up or fails is not observed
		// here.
		MQConfig.init(this, meiqiaKey, new UILImageLoader(),
				new OnInitCallback() {
					@Override
					public void onSuccess(String clientId) {

					}

					@Override
					public void onFailure(int code, String message) {

					}
				});
	}

	public boolean getChangeHeadPicture() {
		return changeheadpicture;
	}

	public void setChangeHeadPicture(boolean changeheadpicture) {
		this.changeheadpicture = changeheadpicture;
	}

	/**
	 * The first call opens the writable database and later calls return that same object; calling
	 * this before onCreate throws because the helper is still null.
	 */
	public SQLiteDatabase getdatabase() {
		if (database == null) {
			database = pelSqLiteOpenHelper.getWritableDatabase();
		}
		return this.database;
	}

	public void setHeadImagePath(String headimagepath) {
		this.headimagepath = headimagepath;
	}

	public String getHeadImagePath() {
		return this.headimagepath;
	}

	public void setJugeFragment(int i) {
		jugemyfragment = i;
	}

	public int getJugeFragment() {
		return this.jugemyfragment;
	}

	public void setIsExit(boolean isExit) {
		this.isExit = isExit;
	}

	public boolean getIsExit() {
		return this.isExit;
	}

	public String getFragmentSingal() {
		return this.fragmentsingal;
	}

	public void setFragmentSingal(String str) {
		this.fragmentsingal = str;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only a request to the collector; the runtime may ignore it.
		System.gc();
	}

	public void setPersonSetDrawableHead(Drawable personsetbitmaphead) {
		this.personsetdrawablehead = personsetbitmaphead;
	}

	public Drawable getPersonSetDrawableHead() {
		return this.personsetdrawablehead;
	}

	public void setUserHomeInterfaceJson(
			UserHomeInterfaceJson userHomeInterfaceJson) {
		this.userHomeInterfaceJson = userHomeInterfaceJson;
	}

	public UserHomeInterfaceJson getUserHomeInterfaceJson() {
		return this.userHomeInterfaceJson;
	}

	public void setIsUserInfoChanged(boolean isUserInfoChanged) {
		this.isUserInfoChanged = isUserInfoChanged;
	}

	public boolean getIsUserInfoChanged() {
		return this.isUserInfoChanged;
	}

	public void setIsStartActivity(boolean isStartactivity) {
		this.isStartActivity = isStartactivity;
	}

	public boolean getIsStartActivity() {
		return this.isStartActivity;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setIsForget(boolean isForget) {
		this.isforget = isForget;
	}

	public boolean getIsForget() {
		return this.isforget;
	}

	public boolean isIshaveforget() {
		return ishaveforget;
	}

	public void setIshaveforget(boolean ishaveforget) {
		this.ishaveforget = ishaveforget;
	}

	public void setUnlockIndentityFailed(boolean unlockIndentityFailed) {
		this.unlockIndentityFailed = unlockIndentityFailed;
	}

	/**
	 * Defaults to false until setUnlockIndentityFailed stores another value.
	 */
	public boolean getUnlockIndentityFailed() {
		return unlockIndentityFailed;
	}
}

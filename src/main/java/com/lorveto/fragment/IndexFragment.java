/*
 * Home screen of the loan app: it shows a banner carousel, five loan-product tiles and a region
 * picker, and it opens the next screen based on server replies. onCreateView sets up the global
 * ImageLoader, then initView finds the views, wires every tile and the region row to one click
 * listener, requests the banner list and adds the CycleViewPager fragment. AsyncHttpClient
 * callbacks parse each JSON reply with Gson and post it to the Handler. The Handler either builds
 * the carousel pages or opens a screen for the tapped product. requestType links a tap to its
 * reply: it is set before getInfoState and compared again when the reply arrives.
 */
package com.lorveto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.lorveto.activity.CapitalProductActivity;
import com.lorveto.activity.FilterToRegionActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.R;
import com.lorveto.activity.UserInfoCarFragmentActivity;
import com.lorveto.activity.UserInfoCompanyFragmentActivity;
import com.lorveto.activity.UserInfoHouseFragmentActivity;
import com.lorveto.activity.UserInfoInsuranceFragmentActivity;
import com.lorveto.activity.UserInfoSalaryFragmentActivity;
import com.lorveto.activity.ViewLoanActivity;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AdvertisementImageJson;
import com.lorveto.json.IndexInterfaceJson;
import com.lorveto.json.LoanJson;
import com.lorveto.json.ViewLoanInterfaceJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.StatusMessageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.stevenhu.android.phone.bean.ADInfo;
import com.stevenhu.android.phone.utils.ViewFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Holds the child views found in initView plus state shared by the click listener, the Handler and
 * the HTTP callbacks. All of these run through the main-thread Handler or view events.
 */
public class IndexFragment extends Fragment {

	/**
	 * Compared with getData().getStatus() of the info reply. Status 0 opens the product's info
	 * form with no extras, status 1 opens the same form with a "detail" extra, and status 2 opens
	 * ViewLoanActivity.
	 */
	public static int INFO_STATE_ALL_NOT_HAVE = 0; // 资料信息全部没有补全
	public static int INFO_STATE_HAVE_BASIC_INFO = 1; // 补全基本信息
	public static int INFO_STATE_ALL_INFO = 2; // 资料信息全部补全

	/**
	 * These labels are stored in requestType on a tap and matched with equals in the Handler. The
	 * matching label is also sent as the "type" extra to ViewLoanActivity.
	 */
	public static String menu_type_pay = "薪资贷";
	public static String menu_type_company = "企业贷";
	public static String menu_type_house = "房产贷";
	public static String menu_type_car = "车贷";
	public static String menu_type_safe = "保单贷";

	private View indexView; // 显示主界面

	private FrameLayout adv_frameFrameLayout;
	private ImageView fengexian_01ImageView;
	private ImageView fengexian_02ImageView;

	private RelativeLayout xinzi_RelativeLayout; // 薪资贷
	private LinearLayout xinzidai_titleLinearLayout;

	private RelativeLayout qiyed_RelativeLayout; // 企业贷
	private LinearLayout qiyedai_titleLinearLayout;

	private RelativeLayout fanchan_RelativeLayout; // 房产贷
	private LinearLayout fangchan_titleLinearLayout;

	private RelativeLayout chedai_RelativeLayout; // 车贷
	private LinearLayout chedai_titleLinearLayout;

	private LinearLayout baoxiandai_titleLayout;
	private RelativeLayout baoxian_RelativeLayout; // 保险贷

	private ImageView daikuanImageView;

	// 过滤
	private LinearLayout toRegionLayout;
	private TextView gps_cityTextView;
	/**
	 * Starts as the application's GPS city and is cleared to "" when that city cannot be trimmed.
	 * It is replaced by the picked region in onActivityResult.
	 */
	private String address = "";
	private LinearLayout menu_layoutLayout;

	// 贷款记录
	private LinearLayout loanLinearLayout;
	/**
	 * Updated only when the info reply carries a non-null, non-empty list, so an empty reply keeps
	 * whatever was stored before.
	 */
	private List<LoanJson> loan_list;

	private ImageView xinyongdaiImageView;
	private ImageView fenqiImageView;

	// 初始化图片轮播
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Holds one ADInfo per slide, in server order. The matching views list gets infos.size() + 2
	 * pages when the carousel is built.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();

	private CycleViewPager cycleViewPager;

	/**
	 * Empty until the first tile tap. It must be set before getInfoState runs, because that call
	 * snapshots it to match the reply.
	 */
	private String requestType = "";

	/**
	 * Finds the tapped view by reference comparison. Every tile needs a stored telephone number;
	 * without one the tap opens NewLoginActivity and sends no request. The tiles send product
	 * codes 1 (salary), 2 (company), 3 (house), 4 (car) and 5 (insurance).
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (toRegionLayout == view) { // 过滤区域
				Intent intent = new Intent(getActivity(),
						FilterToRegionActivity.class);
				// Request code 0 is not checked later; onActivityResult acts only on resultCode
				// 404.
				startActivityForResult(intent, 0);
			} else if (xinzi_RelativeLayout == view) { // 薪资贷
				if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
					requestType = menu_type_pay;
					// The label is assigned first so that getInfoState captures it as sentType.
					getInfoState(1);
				} else {
					Intent intent = new Intent(getActivity(),
							NewLoginActivity.class);
					getActivity().startActivity(intent);
				}
			} else if (qiyed_RelativeLayout == view) { // 企业贷
				if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
					requestType = menu_type_company;
					getInfoState(2);
				} else {
					Intent intent = new Intent(getActivity(),
							NewLoginActivity.class);
					getActivity().startActivity(intent);
				}
			} else if (fanchan_RelativeLayout == view) { // 房产贷
				if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
					requestType = menu_type_house;
					getInfoState(3);
				} else {
					Intent intent = new Intent(getActivity(),
							NewLoginActivity.class);
					getActivity().startActivity(intent);
				}
			} else if (chedai_RelativeLayout == view) { // 车贷
				if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
					requestType = menu_type_car;
					getInfoState(4);
				} else {
					Intent intent = new Intent(getActivity(),
							NewLoginActivity.class);
					getActivity().startActivity(intent);
				}
			} else if (baoxian_RelativeLayout == view) { // 保险贷
				if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
					requestType = menu_type_safe;
					getInfoState(5);
				} else {
					Intent intent = new Intent(getActivity(),
							NewLoginActivity.class);
					getActivity().startActivity(intent);
				}
			}
		}
	};

	// Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message flag 0 carries the slide list posted by requestBannerList, cast back here
			// unchecked.
			if (msg.what == PelConfig.HANDLER_FALG0) { // 获取首页轮播广告数据

				List<AdvertisementImageJson> advertisementImageJsons = (List<AdvertisementImageJson>) msg.obj;
				// Both lists are cleared so that a repeated banner reply rebuilds the pages
				// instead of appending to them.
				infos.clear();
				views.clear();
				for (int i = 0; i < advertisementImageJsons.size(); i++) {
					ADInfo info = new ADInfo();
					info.setUrl(advertisementImageJsons.get(i)
							.getSlide_img_addr());
					info.setId(advertisementImageJsons.get(i).getSlide_id());
					info.setType(advertisementImageJsons.get(i).getIs_wai());
					info.setContent(advertisementImageJsons.get(i).getLinkurl());
					infos.add(info);
				}

				// 没有广告时不初始化轮播
				if (infos.isEmpty()) {
					return;
				}

				// Pages are the last slide, then every slide, then the first slide, so paging can
				// wrap. For example, slides A, B, C become pages C, A, B, C, A, which is 5 pages
				// for 3 slides.
				views.add(ViewFactory.getImageView(indexView.getContext(), infos.get(
						infos.size() - 1).getUrl()));
				for (int i = 0; i < infos.size(); i++) {
					views.add(ViewFactory.getImageView(indexView.getContext(), infos
							.get(i).getUrl()));
				}
				views.add(ViewFactory.getImageView(indexView.getContext(), infos.get(0)
						.getUrl()));

				// Cycle mode must be on, because onImageClick ignores clicks otherwise. The wheel
				// setting together with the 2000 time value drives automatic paging until
				// onDestroy turns the wheel off.
				cycleViewPager.setCycle(true);
				cycleViewPager.setData(views, infos, mAdCycleViewListener);
				cycleViewPager.setWheel(true);
				cycleViewPager.setTime(2000);
				cycleViewPager.setIndicatorCenter();
			} else if (msg.what == PelConfig.HANDLER_FALG1) { // 过滤资料是否齐全

				// A reply is posted only while requestType still names the tile it was sent for,
				// so an earlier reply is dropped once another tile is tapped. A status other than
				// 0, 1 or 2 opens nothing.
				ViewLoanInterfaceJson interfaceJson = (ViewLoanInterfaceJson) msg.obj;
				// getActivity() is null once the fragment is detached. Returning here avoids
				// building Intents with a null context when a late reply arrives.
				if (getActivity() == null) {
					return;
				}
				// All five branches follow the same three-way status check and differ only in the
				// form activity and the label passed on.
				if (requestType.equals(menu_type_pay)) { // 薪资贷
					if (INFO_STATE_ALL_NOT_HAVE == interfaceJson.getData()
							.getStatus()) {
						Intent intent = new Intent(getActivity(),
								UserInfoSalaryFragmentActivity.class);
						getActivity().startActivity(intent);
					} else if (INFO_STATE_HAVE_BASIC_INFO == interfaceJson
							.getData().getStatus()) {
						Intent intent = new Intent(getActivity(),
								UserInfoSalaryFragmentActivity.class);
						// Only status 1 forwards the server's detail, so the form can open with
						// the partly filled data.
						intent.putExtra("detail", interfaceJson.getData().getDetail());
						getActivity().startActivity(intent);
					} else if (INFO_STATE_ALL_INFO == interfaceJson.getData()
							.getStatus()) {
						Intent intent = new Intent(getActivity(),
								ViewLoanActivity.class);
						intent.putExtra("type", menu_type_pay);
						getActivity().startActivity(intent);
					}
				} else if (requestType.equals(menu_type_company)) { // 企业贷
					if (INFO_STATE_ALL_NOT_HAVE == interfaceJson.getData()
							.getStatus()) {
						Intent intent = new Intent(getActivity(),
								UserInfoCompanyFragmentActivity.class);
						getActivity().startActivity(intent);
					} else if (INFO_STATE_HAVE_BASIC_INFO == interfaceJson
							.getData().getStatus()) {
						Intent intent = new Intent(getActivity(),
								UserInfoCompanyFragmentActivity.class);
						intent.putExtra("detail", interfaceJson.getData().getDetail());
						getActivity().startActivity(intent);
					} else if (INFO_STATE_ALL_INFO == interfaceJson.getData()
							.getStatus()) {
						Intent intent = new Intent(getActivity(),
								ViewLoanActivity.class);
						intent.putExtra("type", menu_type_company);
						getActivity().startActivity(intent);
					}
				} else if (requestType.equals(menu_type_house)) { // 房产贷
					if (INFO_STATE_ALL_NOT_HAVE == interfaceJson.getData()
							.getStatus()) {
						Intent intent = new Intent(getActivity(),
								UserInfoHouseFragmentActivity.class);
						getActivity().startActivity(intent);
					} else if (INFO_STATE_HAVE_BASIC_INFO == interfaceJson
							.getData().getStatus()) {
						Intent intent = new Intent(getActivity(),
								UserInfoHouseFragmentActivity.class);
						intent.putExtra("detail", interfaceJson.getData().getDetail());
						getActivity().startActivity(intent);
					} else if (INFO_STATE_ALL_INFO == interfaceJson.getData()
							.getStatus()) {
						Intent intent = new Intent(getActivity(),
								ViewLoanActivity.class);
						intent.putExtra("type", menu_type_house);
						getActivity().startActivity(intent);
					}
				} else if (requestType.equals(menu_type_car)) { // 车贷
					if (INFO_STATE_ALL_NOT_HAVE == interfaceJson.getData()
							.getStatus()) {
						Intent intent = new Intent(getActivity(),
								UserInfoCarFragmentActivity.class);
						getActivity().startActivity(intent);
					} else if (INFO_STATE_HAVE_BASIC_INFO == interfaceJson
							.getData().getStatus()) {
						Intent intent = new Intent(getActivity(),
								UserInfoCarFragmentActivity.class);
						intent.putExtra("detail", interfaceJson.getData().getDetail());
						getActivity().startActivity(intent);
					} else if (INFO_STATE_ALL_INFO == interfaceJson.getData()
							.getStatus()) {
						Intent intent = new Intent(getActivity(),
								ViewLoanActivity.class);
						intent.putExtra("type", menu_type_car);
						getActivity().startActivity(intent);
					}
				} else if (requestType.equals(menu_type_safe)) { // 保单贷
					if (INFO_STATE_ALL_NOT_HAVE == interfaceJson.getData()
							.getStatus()) {
						Intent intent = new Intent(getActivity(),
								UserInfoInsuranceFragmentActivity.class);
						getActivity().startActivity(intent);
					} else if (INFO_STATE_HAVE_BASIC_INFO == interfaceJson
							.getData().getStatus()) {
						Intent intent = new Intent(getActivity(),
								UserInfoInsuranceFragmentActivity.class);
						intent.putExtra("detail", interfaceJson.getData().getDetail());
						getActivity().startActivity(intent);
					} else if (INFO_STATE_ALL_INFO == interfaceJson.getData()
							.getStatus()) {
						Intent intent = new Intent(getActivity(),
								ViewLoanActivity.class);
						intent.putExtra("type", menu_type_safe);
						getActivity().startActivity(intent);
					}
				}

			}
		}
	};

	// 轮播Listener
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Clicks are handled only in cycle mode. The position is shifted by one to undo the
			// leading copy of the last slide: page 1 maps to slide 0.
			if (cycleViewPager.isCycle()) {
				position = position - 1;
				// Type 0 rebuilds an AdvertisementImageJson from the ADInfo fields and passes the
				// whole object. Type 1 passes only the link as "url". Any other type opens
				// nothing, although both handled types open CapitalProductActivity.
				if (info.getType() == 0) { // 内部资源跳转

					Intent intent = new Intent(getActivity(),
							CapitalProductActivity.class);
					AdvertisementImageJson advertisementImageJson = new AdvertisementImageJson(
							info.getUrl(), info.getId(), info.getType(),
							info.getContent());
					intent.putExtra("advertisementImageJson",
							advertisementImageJson);
					getActivity().startActivity(intent);
				} else if (info.getType() == 1) { // 外部跳转 网址
					Intent intent = new Intent(getActivity(),
							CapitalProductActivity.class);
					intent.putExtra("url", info.getContent());
					getActivity().startActivity(intent);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The ImageLoader is configured before initView so that it is set up before the banner
		// request can produce image views. The view is inflated first because initView looks up
		// all its children from indexView.
		indexView = inflater.inflate(R.layout.fragment_index, null);
		// 初始化ImageLoader
		configImageLoader();
		// 初始化页面
		initView();

		return indexView;
	}

	private void initView() {
		adv_frameFrameLayout = (FrameLayout) indexView
				.findViewById(R.id.adv_frame);
		fengexian_01ImageView = (ImageView) indexView
				.findViewById(R.id.fengexian_01);
		fengexian_02ImageView = (ImageView) indexView
				.findViewById(R.id.fengexian_02);
		xinzi_RelativeLayout = (RelativeLayout) indexView
				.findViewById(R.id.xinzi_layout);
		xinzidai_titleLinearLayout = (LinearLayout) indexView
				.findViewById(R.id.xinzidai_title);
		qiyed_RelativeLayout = (RelativeLayout) indexView
				.findViewById(R.id.qiyed_relative);
		qiyedai_titleLinearLayout = (LinearLayout) indexView
				.findViewById(R.id.qiyedai_title);
		fanchan_RelativeLayout = (RelativeLayout) indexView
				.findViewById(R.id.fanchan_relative);
		fangchan_titleLinearLayout = (LinearLayout) indexView
				.findViewById(R.id.fangchan_title);
		chedai_RelativeLayout = (RelativeLayout) indexView
				.findViewById(R.id.chedai_relative);
		chedai_titleLinearLayout = (LinearLayout) indexView
				.findViewById(R.id.chedai_title);
		baoxiandai_titleLayout = (LinearLayout) indexView
				.findViewById(R.id.baoxiandai_title);
		baoxian_RelativeLayout = (RelativeLayout) indexView
				.findViewById(R.id.baoxian_relative);
		daikuanImageView = (ImageView) indexView.findViewById(R.id.daikuan);

		// Only the five product tiles and the region row get the listener; the title layouts and
		// image views found above stay without click handling.
		xinzi_RelativeLayout.setOnClickListener(clickListener);
		qiyed_RelativeLayout.setOnClickListener(clickListener);
		fanchan_RelativeLayout.setOnClickListener(clickListener);
		chedai_RelativeLayout.setOnClickListener(clickListener);
		baoxian_RelativeLayout.setOnClickListener(clickListener);

		// 区域
		toRegionLayout = (LinearLayout) indexView
				.findViewById(R.id.toRegion);
		toRegionLayout.setOnClickListener(clickListener);
		gps_cityTextView = (TextView) indexView.findViewById(R.id.gps_city);
		// Drops the last character of the GPS city for display, so a five-character name shows its
		// first four. An empty name makes substring(0, -1) throw, which is caught and shown as
		// "全国" with address cleared.
		address = PalmEasyLoanApplication.getInstance().getGps_city();
		try {
			gps_cityTextView.setText(PalmEasyLoanApplication.getInstance()
					.getGps_city()
					.substring(
							0,
							PalmEasyLoanApplication.getInstance()
									.getGps_city().length() - 1));
		} catch (StringIndexOutOfBoundsException e) {
			gps_cityTextView.setText("全国");
			address = "";
		}

		// 请求广告图片轮播数据
		requestBannerList();

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		cycleViewPager = new CycleViewPager();
		// replace puts a fresh carousel fragment into the container. commit only schedules the
		// transaction; it does not run it at once.
		fragmentTransaction.replace(
				R.id.fragment_cycle_viewpager_content,
				cycleViewPager);

		fragmentTransaction.commit();

	}

	// 发送请求 查看用户资料是否齐全
	private void getInfoState(int type) {
		// Snapshot of the tapped label. The reply is posted only if requestType still equals it.
		final String sentType = requestType;
		List<MapBean> list = new ArrayList<MapBean>();
		list.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance()
				.getTelephone()));
		// The product code travels as a string form parameter next to the stored telephone number.
		list.add(new MapBean("type", "" + type));

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(PelConfig.VIEW_LOAN, HttpUtil.postParams(list),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Any status other than PelConfig.HTTP_STATUS_CODE is ignored, and so is a
						// body that appStatusIntercept handles itself. In both cases no screen
						// opens.
						if (PelConfig.HTTP_STATUS_CODE == statusCode) {
							String result = new String(responseBody);
							if (!StatusMessageUtil.appStatusIntercept(getActivity(), result)) {
								Gson gson = new Gson();

								ViewLoanInterfaceJson interfaceJson = gson
										.fromJson(result,
												ViewLoanInterfaceJson.class);
								if (interfaceJson.getData().getList() != null
										&& interfaceJson.getData().getList()
												.size() > 0) {
									loan_list = interfaceJson.getData()
											.getList();
								}
								if (sentType.equals(requestType)) {
									handler.obtainMessage(
											PelConfig.HANDLER_FALG1,
											interfaceJson)
											.sendToTarget();
								}

							}
						}
					}
				});
	}

	/*
	 * 发送请求，获取Banner列表
	 */
	private void requestBannerList() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(PelConfig.BANNER_LIST, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (PelConfig.HTTP_STATUS_CODE == statusCode) {
					String result = new String(responseBody);
					if (!StatusMessageUtil.appStatusIntercept(getActivity(), result)) {
						Gson gson = new Gson();

						IndexInterfaceJson indexInterfaceJson = gson.fromJson(
								result, IndexInterfaceJson.class);
						// The slide list goes to the Handler as the message object, where it is
						// cast back.
						handler.obtainMessage(PelConfig.HANDLER_FALG0,
								indexInterfaceJson.getData().getSlide_list())
								.sendToTarget();
					}
				}
			}

			// If the fragment has already detached, the failure passes without a message.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// This message is shown on every failure, whatever its cause.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Turns off automatic paging when this fragment is destroyed.
		cycleViewPager.setWheel(false);
	}

	// 初始化图片加载器
	private void configImageLoader() {
		// The empty_photo image covers both loading and an empty address, and img_hanging_hd
		// covers a failed load. Images are cached in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.img_hanging_hd).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// The ImageLoader singleton is initialized with the application context each time the view
		// is created. Tasks run in LIFO order, so the most recently requested images load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity().getApplicationContext())
				.defaultDisplayImageOptions(options).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	// 选择地区回调函数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 404 is the result code the region picker returns on a pick; the data Intent is read
		// without a null check. "不限" alone shows "全国".
		if (resultCode == 404) {
			address = data.getStringExtra("region");
			if (address.equals("不限")) {
				gps_cityTextView.setText("全国");
			} else {
				// With one part the last character is trimmed for display, unless the part is
				// "不限". With two parts the second part is used. For example, "AB-CDE" shows "CD"
				// and stores address "CDE". Three or more parts change nothing on screen, and
				// address keeps the whole string.
				String[] addr = address.split("-");
				if (addr.length == 1) {
					if (addr[0].equals("不限")) {
						gps_cityTextView.setText(addr[0]);
					} else {
						gps_cityTextView.setText(addr[0].subSequence(0,
								addr[0].length() - 1));
					}
					address = addr[0];
				} else if (addr.length == 2) {
					if (addr[1].equals("不限")) {
						gps_cityTextView.setText(addr[1]);
					} else {
						gps_cityTextView.setText(addr[1].subSequence(0,
								addr[1].length() - 1));
					}
					address = addr[1];
				}
			}
		}
	}

}

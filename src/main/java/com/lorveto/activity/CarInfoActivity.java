/*
 * Shows an editable form for one car record of a client, loads an existing record when an id
 * arrives in the intent, and submits the form to the server. Two tabs inflate the same layout and
 * differ only in the car type value sent, so switching tabs rebuilds every view reference while
 * field-held values such as brandType, carStatus, carTransferType, image1Path and manyImages carry
 * over. Network callbacks and upload threads report back through handler, which fills the form,
 * counts pending uploads against one shared progress dialog, and routes the save result.
 * getParams_2 builds the request list whose last entry is a digest; it is used both for the save
 * request and for detecting unsaved edits when leaving a new record.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AddCarInfoInterfaceJson;
import com.lorveto.json.UserCarInfoListItemJson;
import com.lorveto.json.UserCarInfoViewDataJson;
import com.lorveto.json.UserCarInfoViewInterfaceJson;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.PopMenuUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.SystemRecyle;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.AuditView;
import com.lorveto.view.MultiGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Implements CloseActivityWay so that StatusMessageUtil can close this screen through doclose;
 * initView registers the activity with its StatusMessageUtil instance.
 */
public class CarInfoActivity extends BaseActivity implements StatusMessageUtil.CloseActivityWay {
	private LinearLayout tabLayout;
	private TextView tab1TextView;
	private TextView tab2TextView;
	private PopupWindow popupWindow;
	private ImageView returnImageView;
	private StatusMessageUtil staMessageUtil;
	private TextView yearTextView;
	private TextView monthTextView;
	
	private LinearLayout car_status_listLayout; 
	private TextView car_status_listTextView;
	
	private LinearLayout car_transfer_type_listLayout; 
	private TextView car_transfer_type_listTextView;
	
	private LinearLayout brand_typeLayout;
	private TextView brand_typeTextView;
	
	
	private ImageView mortgageImageView;
	private ImageView paymentImageView;
	
	private LinearLayout mortgageShowLayout;
	private LinearLayout pay_finished_timelineLayout;
	private TextView pay_finished_timeline_yearTextView;
	private TextView pay_finished_timeline_monthTextView;
	private LinearLayout modelTypeLayout;
	private LinearLayout buyDateLayout;
	
	private EditText car_price_num1EditText;
	private EditText loan_price_num1EditText;
	private EditText month_pay_price_num1EditText;
	private EditText aj_pay_month_numEditText;
	private EditText drive_numEditText;
	private EditText car_numberEditText;
	
	private TextView model_typeTextView;
	
	private Button confirm1Button;
	/**
	 * True when the mortgage option is selected; getParams_2 then sends the loan amount, monthly
	 * payment and term, and otherwise sends only the car price and the paid-off date.
	 */
	private boolean paymentFalg;
	private String carTypeString;
	private String paymentString;
	private String client_info_id;
	/**
	 * Server addresses of the uploaded or loaded images joined with "[]", in the same order as
	 * manyImages and as the grid tiles after the add tile; it stays null while no address is
	 * stored.
	 */
	private String image1Path;
	private String[] monthString;
	private String[] yearString;
   
	
	private WheelView modelTypeWheelView;
	private WheelView yearWheelView;
	private WheelView monthWheelView;
	private PopupWindow mpopupWindow;
	private String[] modelTypeItems;
	private String[] carStatusItems;
	private String[] carTransferTypeItems;
	private String modelTypeString;
	private MultiGridView carInfoGridView;
	private ArrayList<HashMap<String, Object>> carInfoImageItem;
	private SimpleAdapter carInfoSimpleAdapter;
	private ImageView tempImageView;
	/**
	 * A null id means a new record: the id is sent as an empty string, initSecret is recorded on
	 * every tab build, and leaving compares digests before finishing.
	 */
	private String UserCarInfoId;
	private SystemRecyle systemrecyle;
	/**
	 * Digest of the new-record form as it stood when a tab was last built; returnActivity compares
	 * it with the current digest to decide whether to warn before leaving.
	 */
	private String initSecret;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
            if(msg.what==PelConfig.HANDLER_FALG0){
            	if(myDialog!=null){
            		myDialog.dismiss();
            		myDialog=null;
            	}
            	final AddCarInfoInterfaceJson addCarInfoInterfaceJson=(AddCarInfoInterfaceJson)msg.obj;
            	new AlertDialog.Builder(CarInfoActivity.this).setTitle("提示")
            			.setMessage(addCarInfoInterfaceJson.getMsg())
            			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        			
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        				// RETURN_DEBT selects the flow after saving: at 0 the shared list of car
        				// items is updated and the liabilities screen opens for the same client;
        				// otherwise the saved data goes back to the caller with result code 4.
        				if(PelConfig.RETURN_DEBT==0){
        					boolean flag=false;
        					 // Items are matched by user_car_info_id, so saving an existing record
        					 // only renames its title, while a new id is appended once with "0" as
        					 // its third constructor value.
        					 for(int i=0;i<StringValueUtilty.userCarInfoListItems.size();i++){
        						 if(StringValueUtilty.userCarInfoListItems.get(i).getUser_car_info_id().equals(addCarInfoInterfaceJson.getData().getUser_car_info_id())){
        							 flag=true;
        							 StringValueUtilty.userCarInfoListItems.get(i).setTitle(addCarInfoInterfaceJson.getData().getTitle());
        						 }
        					 }
        					 if(!flag){
        						 StringValueUtilty.userCarInfoListItems.add(new UserCarInfoListItemJson(addCarInfoInterfaceJson.getData().getTitle(),addCarInfoInterfaceJson.getData().getUser_car_info_id(),"0"));
        					 }
        				    
        				      Intent intent=new Intent(CarInfoActivity.this,LiabilitiesActivity.class);
        				      intent.putExtra("client_info_id", client_info_id);
        				      startActivity(intent);
        			          finish();
        				}else{
        					Intent intent=new Intent();
        					intent.putExtra("carInfo", addCarInfoInterfaceJson.getData());
        					setResult(4, intent);
        					finish();
        				}				
        			}
        		}).show();				
            }else if(msg.what==PelConfig.HANDLER_FALG1){
            	final UserCarInfoViewDataJson carInfoViewDataJson=(UserCarInfoViewDataJson)msg.obj;
            	// The record's car type picks the tab. showTab1 and showTab2 reinflate the form
            	// and reset the payment choice to "按揭", so every field must be filled after the
            	// tab is shown, not before.
            	if(carInfoViewDataJson.getCar_type().equals("非营运车")){
            		tab1TextView.setBackgroundResource(R.drawable.info_tab_but2);
                	tab1TextView.setTextColor(getResources().getColor(R.color.newOrange3));
                	tab2TextView.setBackgroundResource(R.drawable.info_tab_but);
                	tab2TextView.setTextColor(getResources().getColor(R.color.newGray28));
                	showTab1();
                	if(carInfoViewDataJson.getPay_type().equals("按揭")){
    					paymentString="按揭";
    					paymentFalg=true;
    					pay_finished_timelineLayout.setVisibility(View.GONE);
    					mortgageShowLayout.setVisibility(View.VISIBLE);
    			        mortgageImageView.setBackgroundResource(R.drawable.selection);
    					paymentImageView.setBackgroundResource(R.drawable.selection1);
    					
    					
    					car_price_num1EditText.setText(carInfoViewDataJson.getCar_price_num());
    					loan_price_num1EditText.setText(carInfoViewDataJson.getLoan_price_num());
    					month_pay_price_num1EditText.setText(carInfoViewDataJson.getMonth_pay_price_num());
    					// buy_timeline is split on "-": "2015-06" gives "2015" and "06", shown as
    					// "2015年" and "06月". A value without exactly one dash leaves the date
    					// views as they were.
    					String[] buyDate=carInfoViewDataJson.getBuy_timeline().split("-");
    					if(buyDate.length==2){
    						yearTextView.setText(buyDate[0]+"年");
        					monthTextView.setText(buyDate[1]+"月");
    					}
    					
						// Concatenating an empty string makes setText receive text, so a numeric
						// term is shown as digits rather than being taken as a resource id.
						aj_pay_month_numEditText.setText(carInfoViewDataJson.getAj_pay_month_num()+"");
						drive_numEditText.setText(carInfoViewDataJson.getDrive_num());
						 
						// modelTypeString and brandType are what getParams_2 sends, while the text
						// views only display them, so each pair is set together.
						modelTypeString=carInfoViewDataJson.getModel_type();
						brand_typeTextView.setText(carInfoViewDataJson.getBrand_type());
						brandType=carInfoViewDataJson.getBrand_type();
						
						model_typeTextView.setText(modelTypeString);
						car_numberEditText.setText(carInfoViewDataJson.getCar_number());
						checkCarInfoImageViewsShow(carInfoViewDataJson);    					
    				}else{
    					paymentString="全款";
    					paymentFalg=false;
    					pay_finished_timelineLayout.setVisibility(View.VISIBLE);
    					mortgageShowLayout.setVisibility(View.GONE);
    					mortgageImageView.setBackgroundResource(R.drawable.selection1);
    					paymentImageView.setBackgroundResource(R.drawable.selection);
    					car_price_num1EditText.setText(carInfoViewDataJson.getCar_price_num());
    					String[] buyDate=carInfoViewDataJson.getBuy_timeline().split("-");
    					if(buyDate.length==2){
    						yearTextView.setText(buyDate[0]+"年");
        					monthTextView.setText(buyDate[1]+"月");
    					}
    					
    					// The paid-off date uses the same year-month format and suffixes as the
    					// purchase date, and is shown only in the full-payment branch where its
    					// row is visible.
    					String[] pay_finished_timelineDate=carInfoViewDataJson.getPay_finished_timeline().split("-");
    					if(pay_finished_timelineDate.length==2){
    						pay_finished_timeline_yearTextView.setText(pay_finished_timelineDate[0]+"年");
    						pay_finished_timeline_monthTextView.setText(pay_finished_timelineDate[1]+"月");
    					}
    					
						drive_numEditText.setText(carInfoViewDataJson.getDrive_num());
						 
						modelTypeString=carInfoViewDataJson.getModel_type();
						model_typeTextView.setText(modelTypeString);
						brand_typeTextView.setText(carInfoViewDataJson.getBrand_type());
						brandType=carInfoViewDataJson.getBrand_type();
						car_numberEditText.setText(carInfoViewDataJson.getCar_number());
						checkCarInfoImageViewsShow(carInfoViewDataJson);
						
    				}
            	}else{
            		tab2TextView.setBackgroundResource(R.drawable.info_tab_but2);
                	tab2TextView.setTextColor(getResources().getColor(R.color.newOrange3));
                	tab1TextView.setBackgroundResource(R.drawable.info_tab_but);
                	tab1TextView.setTextColor(getResources().getColor(R.color.newGray28));
                	showTab2();
                	if(carInfoViewDataJson.getPay_type().equals("按揭")){
    					paymentString="按揭";
    					paymentFalg=true;
    					mortgageShowLayout.setVisibility(View.VISIBLE);
    					mortgageImageView.setBackgroundResource(R.drawable.selection);
    					paymentImageView.setBackgroundResource(R.drawable.selection1);
    					
    					car_price_num1EditText.setText(carInfoViewDataJson.getCar_price_num());
    					loan_price_num1EditText.setText(carInfoViewDataJson.getLoan_price_num());
						aj_pay_month_numEditText.setText(carInfoViewDataJson.getAj_pay_month_num()+"");
						month_pay_price_num1EditText.setText(carInfoViewDataJson.getMonth_pay_price_num());
						String[] buyDate=carInfoViewDataJson.getBuy_timeline().split("-");
    					if(buyDate.length==2){
    						yearTextView.setText(buyDate[0]+"年");
        					monthTextView.setText(buyDate[1]+"月");
    					}
						
						drive_numEditText.setText(carInfoViewDataJson.getDrive_num());
						 
						modelTypeString=carInfoViewDataJson.getModel_type();
						model_typeTextView.setText(modelTypeString);
						
						brand_typeTextView.setText(carInfoViewDataJson.getBrand_type());
						brandType=carInfoViewDataJson.getBrand_type();
						car_numberEditText.setText(carInfoViewDataJson.getCar_number());		
						checkCarInfoImageViewsShow(carInfoViewDataJson);
    				}else{
    					paymentString="全款";
    					paymentFalg=false;
    					pay_finished_timelineLayout.setVisibility(View.VISIBLE);
    					mortgageShowLayout.setVisibility(View.GONE);
    					mortgageImageView.setBackgroundResource(R.drawable.selection1);
    					paymentImageView.setBackgroundResource(R.drawable.selection);
    					car_price_num1EditText.setText(carInfoViewDataJson.getCar_price_num());
    					String[] buyDate=carInfoViewDataJson.getBuy_timeline().split("-");
    					if(buyDate.length==2){
    						yearTextView.setText(buyDate[0]+"年");
        					monthTextView.setText(buyDate[1]+"月");
    					}
    					String[] pay_finished_timelineDate=carInfoViewDataJson.getPay_finished_timeline().split("-");
    					if(pay_finished_timelineDate.length==2){
    						pay_finished_timeline_yearTextView.setText(pay_finished_timelineDate[0]+"年");
    						pay_finished_timeline_monthTextView.setText(pay_finished_timelineDate[1]+"月");
    					}
						drive_numEditText.setText(carInfoViewDataJson.getDrive_num());
						modelTypeString=carInfoViewDataJson.getModel_type();
						model_typeTextView.setText(modelTypeString);
						brand_typeTextView.setText(carInfoViewDataJson.getBrand_type());
						brandType=carInfoViewDataJson.getBrand_type();
						car_numberEditText.setText(carInfoViewDataJson.getCar_number());
						checkCarInfoImageViewsShow(carInfoViewDataJson);					
    				}
            	}
            	// The selections are stored in fields as well as shown, because getParams_2 reads
            	// carStatus and carTransferType rather than the text views.
            	car_status_listTextView.setText(carInfoViewDataJson.getCar_status()+"");
            	carStatus=carInfoViewDataJson.getCar_status();
            	
            	car_transfer_type_listTextView.setText(carInfoViewDataJson.getTransfer_type()+"");
            	carTransferType=carInfoViewDataJson.getTransfer_type();
            	
            	// Check status "0" shows the audit popup over the form; "2" closes the dialog and
            	// reports that the check did not pass. The dialog is closed below in every case,
            	// so a missed branch cannot leave it open.
            	if(((UserCarInfoViewDataJson)msg.obj).getCheck_status().equals("0")){
    				AuditView auditView=new AuditView(popupWindow, CarInfoActivity.this,returnImageView);
    				auditView.showPopupWindow();
    			}else if(((UserCarInfoViewDataJson)msg.obj).getCheck_status().equals("2")){
    				if(myDialog!=null){
                		myDialog.dismiss();
                		myDialog=null;
                	}
    				StatusMessageUtil.showCheckStatusNoPass(CarInfoActivity.this);
    			}
            	if(myDialog!=null){
            		myDialog.dismiss();
            		myDialog=null;
            	}
            }else if(PelConfig.HANDLER_FALG2==msg.what){
            	// Each upload result lowers the pending count and the dialog closes only when it
            	// reaches zero; with three uploads in flight, the first two results leave it open
            	// and the third closes it.
            	if(--pendingUploads<=0 && myDialog!=null){
	         		myDialog.dismiss();
	         		myDialog=null;
            	}
            	ImageBean bean=(ImageBean)msg.obj;
            	// The tile is added before the address and bitmap below, and all three happen in
            	// the same message, so grid, image1Path and manyImages grow together.
            	ImageUtil.addImageView(bean.getBitmap(),carInfoImageItem, carInfoSimpleAdapter, CarInfoActivity.this,carInfoGridView);
            	carInfoSimpleAdapter.notifyDataSetChanged();
            	// Appending keeps image1Path in tile order: with "a" stored, an upload returning
            	// "b" gives "a[]b"; with nothing stored, the address becomes the whole value.
            	if(image1Path!=null){
            		image1Path=image1Path+"[]"+bean.getImgPath();
        		}else{
        			image1Path=bean.getImgPath();
        		}
            	manyImages.add(bean.getBitmap());
            }else if(PelConfig.HANDLER_FALG3==msg.what){
            	AlertDialog createDialog = new AlertDialog.Builder(CarInfoActivity.this).setMessage("加载图片失败，请重新选择图片").setNegativeButton("确定",null).create();
            	createDialog.show();
            	if(--pendingUploads<=0 && myDialog!=null){
            		myDialog.dismiss();
            		myDialog=null;
            	}
            }else if(PelConfig.HANDLER_FALG4==msg.what){
            	// This message leaves the count unchanged; it closes the dialog only when every
            	// upload has already reported back, otherwise the last FALG2 or FALG3 does it.
            	if(pendingUploads<=0 && myDialog!=null){
	                myDialog.dismiss();
	                myDialog=null;
                }
            }
        }
	};
	/**
	 * Handles the header views. The return icon goes through returnActivity; each tab highlights
	 * itself, dims the other, and reinflates the form, which discards typed text but keeps the
	 * field-held selections and images.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == returnImageView) {
				returnActivity();
			}else if(view==tab1TextView){
				tab1TextView.setBackgroundResource(R.drawable.info_tab_but2);
				tab1TextView.setTextColor(getResources().getColor(R.color.newOrange3));
				tab2TextView.setBackgroundResource(R.drawable.info_tab_but);
				tab2TextView.setTextColor(getResources().getColor(R.color.newGray28));
				showTab1();
			}else if(view==tab2TextView){
				tab2TextView.setBackgroundResource(R.drawable.info_tab_but2);
				tab2TextView.setTextColor(getResources().getColor(R.color.newOrange3));
				tab1TextView.setBackgroundResource(R.drawable.info_tab_but);
				tab1TextView.setTextColor(getResources().getColor(R.color.newGray28));
				showTab2();
			}
		}
	};
	
	private View.OnClickListener tab1OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Mortgage shows the loan block and hides the paid-off date row; full payment does the
			// reverse. paymentString is the pay_type sent, paymentFalg picks which extra fields
			// are sent.
			if(view==mortgageImageView){
				paymentString="按揭";
				paymentFalg=true;
				mortgageShowLayout.setVisibility(View.VISIBLE);
				mortgageImageView.setBackgroundResource(R.drawable.selection);
				paymentImageView.setBackgroundResource(R.drawable.selection1);
				pay_finished_timelineLayout.setVisibility(View.GONE);
			}else if(view==paymentImageView){
				paymentString="全款";
				paymentFalg=false;
				mortgageShowLayout.setVisibility(View.GONE);
				mortgageImageView.setBackgroundResource(R.drawable.selection1);
				paymentImageView.setBackgroundResource(R.drawable.selection);
				pay_finished_timelineLayout.setVisibility(View.VISIBLE);
			}else if(view==confirm1Button){
				// Submits without local validation; whatever the views and fields hold goes into
				// getParams_2.
				adduUserCarInfo();
			}else if(view==modelTypeLayout){
				showModelTypePopMenu();
				KeyUtil.hideKey(CarInfoActivity.this,modelTypeLayout);
			}else if(view==buyDateLayout){
				// The same date popup serves both dates; the pair of text views passed decides
				// which date it writes.
				showDatePopMenu(yearTextView,monthTextView);
				KeyUtil.hideKey(CarInfoActivity.this,buyDateLayout);
			}else if(view==car_status_listLayout){
				showCarStatusPopMenu();
				KeyUtil.hideKey(CarInfoActivity.this,car_status_listLayout);
			}else if(view==car_transfer_type_listLayout){
				showCarTransferTypePopMenu();
				KeyUtil.hideKey(CarInfoActivity.this,car_transfer_type_listLayout);
			}else if(view==pay_finished_timelineLayout){
				showDatePopMenu(pay_finished_timeline_yearTextView,pay_finished_timeline_monthTextView);
				KeyUtil.hideKey(CarInfoActivity.this,pay_finished_timelineLayout);
			}else if(view==brand_typeLayout){
				showBrandType1GridViePopMenu();
				KeyUtil.hideKey(CarInfoActivity.this, pay_finished_timelineLayout);
			}
		}
	};
	/**
	 * Bitmaps shown in the grid, in tile order after the add tile, so tile position equals list
	 * index plus one; the list survives tab switches and initGridView replays it.
	 */
	private List<Bitmap> manyImages=new ArrayList<Bitmap>();
	/**
	 * Popup selections sent as they are; each starts empty and is set by its picker or by a loaded
	 * record.
	 */
	private String carTransferType="";
	private String carStatus="";
	private String brandType="";
	/**
	 * One progress dialog shared by loading, saving and uploads; every path dismisses it and sets
	 * it to null so later checks do not dismiss it twice.
	 */
	private ProgressDialog myDialog = null;
	// 尚未完成的图片上传数量
	private int pendingUploads = 0;
	
	
	/**
	 * This fills the grid from an existing record, one image per "[]"-separated address, in order.
	 * Each bitmap is loaded synchronously; one that cannot be loaded is shown as the fail image, so
	 * grid, manyImages and the address list keep the same length.
	 */
	private void checkCarInfoImageViewsShow(UserCarInfoViewDataJson carInfoViewDataJson){
		if(carInfoViewDataJson.getDrive_license_list_addr()!=null&&carInfoViewDataJson.getDrive_license_list_addr().length()>0){
			// The separator is the literal "[]", escaped for the regex, so "u1[]u2" yields two
			// addresses and a value without the separator yields one.
			String[] carinfo_list_addrItems=carInfoViewDataJson.getDrive_license_list_addr().split("\\[\\]");
			final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icoc1)
			.showImageOnFail(R.drawable.icoc1)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisc(false)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
			.build();
			if(carinfo_list_addrItems!=null){
				if(carinfo_list_addrItems.length>0){
					for (int i=0;i<carinfo_list_addrItems.length;i++) {
					  ImageLoader.getInstance().displayImage(carinfo_list_addrItems[i], tempImageView);
	                  // loadImageSync returns the decoded bitmap directly using the options above;
	                  // a null result falls back to the bundled icon so the tile count still
	                  // matches the address count.
	                  Bitmap bitmap=ImageLoader.getInstance().loadImageSync(carinfo_list_addrItems[i], options);
	                  if(bitmap==null){
	                	  bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icoc1);
	                  }
	                  ImageUtil.addImageView(bitmap,carInfoImageItem, carInfoSimpleAdapter, this,carInfoGridView);
	                  manyImages.add(bitmap);
	                  carInfoSimpleAdapter.notifyDataSetChanged();
					}
					// The stored path list is taken from the separate addr4param value, not
					// rebuilt from the display addresses split above, and is what a later save
					// sends.
					image1Path=carInfoViewDataJson.getDrive_license_list_addr4param();
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carinfo);
		try {
			// Without extras getExtras() returns null and the call throws; the empty catch leaves
			// both ids null, which puts the screen in new-record mode.
			UserCarInfoId=getIntent().getExtras().getString("UserCarInfoId");
			client_info_id=getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
		}
		initView();
	}
	
	/**
	 * 处理返回页面的事件
	 */
	private void returnActivity(){
		// The last entry of getParams_2 is its digest. For a new record, a digest equal to
		// initSecret means nothing changed since the tab was built, so the screen closes; any
		// difference shows the save prompt. An existing record always just closes.
		String secret=getParams_2().get(getParams_2().size()-1).getValue();
		if(UserCarInfoId==null){
			if(initSecret.equals(secret)){
				finish();
			}else{
				StatusMessageUtil.showInfoSaveAlertDialog(this);
			}
		}else{
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Back is routed through returnActivity and reported as handled; every other key returns
		// false, meaning not handled here.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			returnActivity();
			flag=true;
		}
		return flag;
	}
	/**
	 * This inflates the same layout as tab 1 and differs only in carTypeString. initGridView
	 * builds a new grid and refills it from manyImages, which keeps its contents along with
	 * image1Path.
	 */
	private void showTab2(){
		// The car_type value this tab sends.
		carTypeString="营运车";
		paymentString="按揭";
		paymentFalg=true;
		tabLayout.removeAllViews();
		View tab2View=View.inflate(this, R.layout.tab1_carinfo, null);
		mortgageImageView=(ImageView)tab2View.findViewById(R.id.mortgage);
		paymentImageView=(ImageView)tab2View.findViewById(R.id.payment);
		mortgageShowLayout=(LinearLayout)tab2View.findViewById(R.id.mortgageShow);
		confirm1Button=(Button)tab2View.findViewById(R.id.confirm);
		car_price_num1EditText=(EditText)tab2View.findViewById(R.id.car_price_num);
		loan_price_num1EditText=(EditText)tab2View.findViewById(R.id.loan_price_num);
		month_pay_price_num1EditText=(EditText)tab2View.findViewById(R.id.month_pay_price_num);
		
		buyDateLayout=(LinearLayout)tab2View.findViewById(R.id.buyDateLayout);
		yearTextView=(TextView)tab2View.findViewById(R.id.year);
		monthTextView=(TextView)tab2View.findViewById(R.id.month);
		buyDateLayout.setOnClickListener(tab1OnClickListener);
	
		
		drive_numEditText=(EditText)tab2View.findViewById(R.id.drive_num);
		car_numberEditText=(EditText)tab2View.findViewById(R.id.car_number);
		model_typeTextView=(TextView)tab2View.findViewById(R.id.model_type);
		modelTypeLayout=(LinearLayout)tab2View.findViewById(R.id.modelTypeLayout);
		modelTypeLayout.setOnClickListener(tab1OnClickListener);
		confirm1Button.setOnClickListener(tab1OnClickListener);
		mortgageImageView.setOnClickListener(tab1OnClickListener);
		paymentImageView.setOnClickListener(tab1OnClickListener);
		
		brand_typeLayout=(LinearLayout)tab2View.findViewById(R.id.brand_typeLayout); 
		brand_typeLayout.setOnClickListener(tab1OnClickListener);
		brand_typeTextView=(TextView)tab2View.findViewById(R.id.brand_type);
		initGridView(tab2View);
		
		car_status_listLayout=(LinearLayout)tab2View.findViewById(R.id.car_status_listLayout); 
		car_status_listTextView=(TextView)tab2View.findViewById(R.id.car_status_list); 
		car_status_listLayout.setOnClickListener(tab1OnClickListener);
		
		car_transfer_type_listLayout=(LinearLayout)tab2View.findViewById(R.id.car_transfer_type_listLayout); 
		car_transfer_type_listTextView=(TextView)tab2View.findViewById(R.id.car_transfer_type_list); 
		car_transfer_type_listLayout.setOnClickListener(tab1OnClickListener);
		
		aj_pay_month_numEditText=(EditText)tab2View.findViewById(R.id.aj_pay_month_num);
		pay_finished_timelineLayout=(LinearLayout)tab2View.findViewById(R.id.pay_finished_timelineLayout);
		pay_finished_timeline_yearTextView=(TextView)tab2View.findViewById(R.id.pay_finished_timeline_year);
		pay_finished_timeline_monthTextView=(TextView)tab2View.findViewById(R.id.pay_finished_timeline_month);
		pay_finished_timelineLayout.setOnClickListener(tab1OnClickListener);
		// The baseline digest is retaken here for new records, so switching tabs resets what
		// counts as an unsaved change.
		if(UserCarInfoId==null){
			initSecret=getParams_2().get(getParams_2().size()-1).getValue();
		}
		tabLayout.addView(tab2View);
	}
	/**
	 * Wires the header views and builds the first tab. Both branches start on tab 1; for an
	 * existing record checkCarInfo then loads it and the handler may switch to tab 2.
	 */
	private void initView() {
		staMessageUtil = new StatusMessageUtil();
		systemrecyle=new SystemRecyle();
		returnImageView = (ImageView) findViewById(R.id.returnImage);
		tab1TextView=(TextView) findViewById(R.id.tab1);
		tab2TextView=(TextView) findViewById(R.id.tab2);
		tab1TextView.setOnClickListener(clickListener);
		tab2TextView.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener);
		tabLayout=(LinearLayout) findViewById(R.id.tabLayout);
		staMessageUtil.setCloseActivityWay(this);
		if(UserCarInfoId==null){
			showTab1();
		}else{
			showTab1();
			checkCarInfo();
		}
	}
	
	/**
	 * Fetches one record by id. The digest covers only telephone and id and is appended last. A
	 * parsed reply reaches the handler as FALG1, which closes the dialog; a network failure closes
	 * it here and shows a timeout toast.
	 */
	private void checkCarInfo(){
		myDialog = ProgressDialog.show(this, "请稍等片刻..", "正在获取信息~", true);
		   AsyncHttpClient client = new AsyncHttpClient();
		   List<MapBean> params=new ArrayList<MapBean>();												
			params.add(new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone()));
			params.add(new MapBean("user_car_info_id",UserCarInfoId));
			params.add(new MapBean("secret",HttpUtil.getMD5(params)));
		   client.post(PelConfig.USER_CAR_INFO_VIEW,HttpUtil.postParams(params),
		   new AsyncHttpResponseHandler() {
						public void onSuccess(
								int statusCode,
								org.apache.http.Header[] headers,
								byte[] responseBody) {
							if(PelConfig.HTTP_STATUS_CODE==statusCode){
								
								String result = new String(responseBody);
								// appStatusIntercept returning true means the response was handled
								// there, so parsing and the handler message are skipped.
								boolean appStatus=StatusMessageUtil.appStatusIntercept(CarInfoActivity.this, result);
								if(!appStatus){	
									Gson gson=new Gson();
									UserCarInfoViewInterfaceJson userCarInfoViewInterfaceJson=gson.fromJson(result, UserCarInfoViewInterfaceJson.class);
									if(userCarInfoViewInterfaceJson.getData().getDrive_license_list_addr()!=null&&userCarInfoViewInterfaceJson.getData().getDrive_license_list_addr().length()>0){
										String[] carinfo_list_addrItems=userCarInfoViewInterfaceJson.getData().getDrive_license_list_addr().split("\\[\\]");
										 // Each address starts loading into tempImageView before
										 // the record is passed on; checkCarInfoImageViewsShow
										 // later loads the same addresses synchronously for the
										 // grid tiles.
										 for (int i=0;i<carinfo_list_addrItems.length;i++) {
											  ImageLoader.getInstance().displayImage(carinfo_list_addrItems[i], tempImageView);
										 }
									}
									handler.obtainMessage(PelConfig.HANDLER_FALG1,userCarInfoViewInterfaceJson.getData()).sendToTarget();
								}
							}
						}

						@Override
						public void onFailure(
								int statusCode,
								org.apache.http.Header[] headers,
								byte[] responseBody,
								Throwable error) {
							Log.e("this",
									"onFailure:" + error.toString());
							if(myDialog!=null){
			            		myDialog.dismiss();
			            		myDialog=null;
			            	}
							Toast.makeText(CarInfoActivity.this, "连接超时", Toast.LENGTH_LONG)
							.show();

						}
					});
	}
	/**
	 * Inflates the form for car type "非营运车", rebinds every view field to the new views and
	 * attaches tab1OnClickListener to the clickable ones. The payment choice is reset to "按揭", and
	 * the grid is rebuilt from manyImages.
	 */
	private void showTab1(){
		carTypeString="非营运车";
		paymentString="按揭";
		paymentFalg=true;
		tabLayout.removeAllViews();
		View tab1View=View.inflate(this, R.layout.tab1_carinfo, null);
		mortgageImageView=(ImageView)tab1View.findViewById(R.id.mortgage);
		paymentImageView=(ImageView)tab1View.findViewById(R.id.payment);
		mortgageShowLayout=(LinearLayout)tab1View.findViewById(R.id.mortgageShow);
		confirm1Button=(Button)tab1View.findViewById(R.id.confirm);
		car_price_num1EditText=(EditText)tab1View.findViewById(R.id.car_price_num);
		loan_price_num1EditText=(EditText)tab1View.findViewById(R.id.loan_price_num);
		month_pay_price_num1EditText=(EditText)tab1View.findViewById(R.id.month_pay_price_num);
		
		drive_numEditText=(EditText)tab1View.findViewById(R.id.drive_num);
		car_numberEditText=(EditText)tab1View.findViewById(R.id.car_number);
		model_typeTextView=(TextView)tab1View.findViewById(R.id.model_type);
		modelTypeLayout=(LinearLayout)tab1View.findViewById(R.id.modelTypeLayout);
		modelTypeLayout.setOnClickListener(tab1OnClickListener);
		buyDateLayout=(LinearLayout)tab1View.findViewById(R.id.buyDateLayout);
		yearTextView=(TextView)tab1View.findViewById(R.id.year);
		monthTextView=(TextView)tab1View.findViewById(R.id.month);
		buyDateLayout.setOnClickListener(tab1OnClickListener);
		brand_typeLayout=(LinearLayout)tab1View.findViewById(R.id.brand_typeLayout); 
		brand_typeLayout.setOnClickListener(tab1OnClickListener);
		brand_typeTextView=(TextView)tab1View.findViewById(R.id.brand_type);
		initGridView(tab1View);
		confirm1Button.setOnClickListener(tab1OnClickListener);
		mortgageImageView.setOnClickListener(tab1OnClickListener);
		paymentImageView.setOnClickListener(tab1OnClickListener);
		
		car_status_listLayout=(LinearLayout)tab1View.findViewById(R.id.car_status_listLayout); 
		car_status_listTextView=(TextView)tab1View.findViewById(R.id.car_status_list); 
		car_status_listLayout.setOnClickListener(tab1OnClickListener);
		
		car_transfer_type_listLayout=(LinearLayout)tab1View.findViewById(R.id.car_transfer_type_listLayout); 
		car_transfer_type_listTextView=(TextView)tab1View.findViewById(R.id.car_transfer_type_list); 
		car_transfer_type_listLayout.setOnClickListener(tab1OnClickListener);
		aj_pay_month_numEditText=(EditText)tab1View.findViewById(R.id.aj_pay_month_num);
		pay_finished_timelineLayout=(LinearLayout)tab1View.findViewById(R.id.pay_finished_timelineLayout);
		pay_finished_timeline_yearTextView=(TextView)tab1View.findViewById(R.id.pay_finished_timeline_year);
		pay_finished_timeline_monthTextView=(TextView)tab1View.findViewById(R.id.pay_finished_timeline_month);
		pay_finished_timelineLayout.setOnClickListener(tab1OnClickListener);
		if(UserCarInfoId==null){
			initSecret=getParams_2().get(getParams_2().size()-1).getValue();
		}
	    tabLayout.addView(tab1View);
	}
	/**
	 * Builds the image grid on the given tab: tile 0 is the add icon, followed by one tile per
	 * bitmap in manyImages. Because the list is rebuilt from scratch, tile positions always equal
	 * the manyImages index plus one.
	 */
	private void initGridView(View tabView) {
		carInfoGridView = (MultiGridView) tabView
				.findViewById(R.id.carInfoGrid);
		tempImageView= (ImageView) tabView
				.findViewById(R.id.tempImageView);
		Bitmap addBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add);
		carInfoImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> carInfoHashMap = new HashMap<String, Object>();
		carInfoHashMap.put("itemImage", addBitmap);
		carInfoImageItem.add(carInfoHashMap);
		gridViewrefurbish();
		for (Bitmap bitmap : manyImages) {
			ImageUtil.addImageView(bitmap,carInfoImageItem, carInfoSimpleAdapter, this,carInfoGridView);
		}
		carInfoSimpleAdapter.notifyDataSetChanged();
		carInfoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Tile 0 opens picture selection with the current image count; results
						// return with request code 105 carrying one bitmap or 104 carrying a
						// "[]"-joined path list.
						if (position == 0) {
							PictureSelectUtil.getPictureSelect(
									manyImages.size(), true,
									CarInfoActivity.this, 105, 104);
						} else {
							// Other tiles open the viewer with the bitmap at position minus one.
							// With tiles [add, A, B], tapping tile 2 sends B with countSize "2"
							// and currentSize "2"; a deletion comes back as result code 999.
							Intent intent = new Intent(CarInfoActivity.this,
									ShowManyImageActivity.class);
							byte[] image = ImageUtil
									.getBitmapByte(manyImages.get(position - 1));
							intent.putExtra("image", image);
							intent.putExtra("countSize",
									(carInfoImageItem.size() - 1) + "");
							intent.putExtra("currentSize", position + "");
							startActivityForResult(intent, 400);
						}

					}

				});
		
	}

	/**
	 * Builds the save request in a fixed order and appends the digest of all earlier entries as
	 * "secret". Optional entries are left out rather than sent empty, so both the request and its
	 * digest depend on the payment choice and on which dates are set.
	 */
	private List<MapBean> getParams_2() {	
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
		if(UserCarInfoId==null){
			params.add(new MapBean("user_car_info_id", ""));
		}else{
			params.add(new MapBean("user_car_info_id", UserCarInfoId));
		}
		params.add(new MapBean("client_info_id", client_info_id));
		params.add(new MapBean("car_type", carTypeString));
		params.add(new MapBean("pay_type", paymentString));
		// The mortgage branch adds loan and monthly amounts after the car price; full payment
		// sends only the car price here and the paid-off date further down.
		if(paymentFalg){
			params.add(new MapBean("car_price_num", car_price_num1EditText.getText().toString().trim()));
			params.add(new MapBean("loan_price_num", loan_price_num1EditText.getText().toString().trim()));
			params.add(new MapBean("month_pay_price_num", month_pay_price_num1EditText.getText().toString().trim()));
		}else{
			params.add(new MapBean("car_price_num", car_price_num1EditText.getText().toString().trim()));
		}
		
		params.add(new MapBean("drive_num", drive_numEditText.getText().toString().trim()));
		
		// Each date view loses its last character, the "年" or "月" suffix the loader and picker
		// show: "2015年" and "06月" give buy_timeline "2015-06". The entry is added only when both
		// parts are non-empty.
		String year="";
		if(yearTextView.getText().toString().trim().length()>0){
			year=yearTextView.getText().toString().trim().substring(0, yearTextView.getText().toString().trim().length()-1);
		}
		String month="";
		if(monthTextView.getText().toString().trim().length()>0){
			month=monthTextView.getText().toString().trim().substring(0, monthTextView.getText().toString().trim().length()-1);
		}
		if(year.length()>0&&month.length()>0){
			params.add(new MapBean("buy_timeline", year+"-"+month));
		}
		
		// These come from fields, not views, so they hold the last popup pick or the loaded value
		// even after a tab switch.
		params.add(new MapBean("model_type", modelTypeString));
		params.add(new MapBean("brand_type", brandType));
		
		params.add(new MapBean("car_number", car_numberEditText.getText().toString().trim()));
		// Sends the "[]"-joined upload addresses, which may be null when no image is stored.
		params.add(new MapBean("drive_license_list_addr", image1Path));
		params.add(new MapBean("car_status", carStatus));
		params.add(new MapBean("transfer_type", carTransferType));
		// Mortgage sends the term; full payment sends the paid-off date, built the same way as
		// buy_timeline and only when both parts are set.
		if(paymentFalg){
			params.add(new MapBean("aj_pay_month_num", aj_pay_month_numEditText.getText().toString().trim()));
		}else{
			String year1="";
			if(pay_finished_timeline_yearTextView.getText().toString().trim().length()>0){
				year1=pay_finished_timeline_yearTextView.getText().toString().trim().substring(0, pay_finished_timeline_yearTextView.getText().toString().trim().length()-1);
			}
			String month1="";
			if(pay_finished_timeline_monthTextView.getText().toString().trim().length()>0){
				month1=pay_finished_timeline_monthTextView.getText().toString().trim().substring(0, pay_finished_timeline_monthTextView.getText().toString().trim().length()-1);
			}
			if(year1.length()>0&&month1.length()>0){
				params.add(new MapBean("pay_finished_timeline", year1+"-"+month1));
			}
		}
		
		// The digest must be computed after every other entry is added, because returnActivity
		// reads it from the final list position.
		String secret=HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		return params;
	}

	/**
	 * 功能：贷车申请--增加车主信息
	 */
	private void adduUserCarInfo() {
		

		   // Posts the form from getParams_2. A parsed reply goes to the handler as FALG0, which
		   // closes the dialog and shows the server message; an intercepted reply or a network
		   // failure closes it here instead.
		   AsyncHttpClient client = new AsyncHttpClient();
		   myDialog = ProgressDialog.show(this, "请稍等片刻..", "正在提交申请~", true);
		   client.post(PelConfig.SAVE_OR_UPDATE_USER_CAR_INFO,HttpUtil.postParams(getParams_2()),
		   new AsyncHttpResponseHandler() {
						public void onSuccess(
								int statusCode,
								org.apache.http.Header[] headers,
								byte[] responseBody) {
							if(PelConfig.HTTP_STATUS_CODE==statusCode){
								String result = new String(responseBody);
								boolean appStatus=StatusMessageUtil.appStatusIntercept(CarInfoActivity.this, result);
								if(!appStatus){	
									Gson gson=new Gson();
									AddCarInfoInterfaceJson addCarInfoInterfaceJson=gson.fromJson(result, AddCarInfoInterfaceJson.class);
									handler.obtainMessage(PelConfig.HANDLER_FALG0,addCarInfoInterfaceJson).sendToTarget();
								}else{
									if(myDialog!=null){
					            		myDialog.dismiss();
					            		myDialog=null;
					            	}
								}
							}
						}

						@Override
						public void onFailure(
								int statusCode,
								org.apache.http.Header[] headers,
								byte[] responseBody,
								Throwable error) {
							if(myDialog!=null){
			            		myDialog.dismiss();
			            		myDialog=null;
			            	}
							Toast.makeText(CarInfoActivity.this, "连接超时", Toast.LENGTH_LONG)
							.show();

						}
					});
		   
	}
	
	/**
	 * 弹出车辆转让类型弹出框
	 */
	private void showCarTransferTypePopMenu() {
		View popupWinView = View.inflate(getApplicationContext(),
				R.layout.dialog_single_selection, null);
		modelTypeWheelView=(WheelView)popupWinView.findViewById(R.id.items);
		TextView close_popMenu = (TextView) popupWinView.findViewById(R.id.no);
		TextView confirm_data = (TextView) popupWinView.findViewById(R.id.yes);
		confirm_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel index maps directly into the array filled from the database below, so
				// the index and the label list stay in the same order.
				carTransferType=carTransferTypeItems[modelTypeWheelView.getCurrentItem()];
				car_transfer_type_listTextView.setText(carTransferType);
				mpopupWindow.dismiss();
			}
		});
	
		// Reads every row of the local table and takes column index 1 as the label, in cursor
		// order; the cursor is closed once all labels are copied.
		Cursor modelTypeCursor=PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from car_transfer_type_list", null);
	    List<String> modelTypeList =new ArrayList<String>();
	    while(modelTypeCursor.moveToNext()){
	    	String name=modelTypeCursor.getString(1);
	    	modelTypeList.add(name);
	    }
	    modelTypeCursor.close();
	    carTransferTypeItems=new String[modelTypeList.size()];
	    for(int i=0;i<modelTypeList.size();i++){
	    	carTransferTypeItems[i]=modelTypeList.get(i);
	    }
	    modelTypeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, carTransferTypeItems));
        modelTypeWheelView.setVisibleItems(7); // 设置显示行数
		
		Animation myAnimation_Translate = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		popupWinView.startAnimation(myAnimation_Translate);
		LinearLayout ll_popup = (LinearLayout) popupWinView
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// The popup window is shared by every picker and configured only on first use; later calls
		// only replace its content view.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow
					.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow
					.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true); // 设置popupwin 可点击
			mpopupWindow.setOutsideTouchable(true);
		}
        // The cancel text view dismisses the shared popup without changing any selection.
        PopMenuUtil.onClickViewClosePopMenu(close_popMenu, mpopupWindow);
		// 点击弹出框背景时关闭
		popupWinView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(popupWinView);
		// With full-width, full-height size and Gravity.BOTTOM, the anchor view only provides the
		// window to attach to, not the position.
		mpopupWindow.showAtLocation(car_transfer_type_listLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}
	
	/**
	 * 弹出车辆状态弹出框
	 */
	private void showCarStatusPopMenu() {
		View popupWinView = View.inflate(getApplicationContext(),
				R.layout.dialog_single_selection, null);
		// modelTypeWheelView is reused by all three single-choice popups; each confirm listener
		// reads the wheel that its own call just assigned, before another popup replaces it.
		modelTypeWheelView=(WheelView)popupWinView.findViewById(R.id.items);
		TextView close_popMenu = (TextView) popupWinView.findViewById(R.id.no);
		TextView confirm_data = (TextView) popupWinView.findViewById(R.id.yes);
		confirm_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				carStatus=carStatusItems[modelTypeWheelView.getCurrentItem()];
				car_status_listTextView.setText(carStatus);
				mpopupWindow.dismiss();
			}
		});
		Cursor modelTypeCursor=PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from car_status_list", null);
	    List<String> modelTypeList =new ArrayList<String>();
	    while(modelTypeCursor.moveToNext()){
	    	String name=modelTypeCursor.getString(1);
	    	modelTypeList.add(name);
	    }
	    modelTypeCursor.close();
	    carStatusItems=new String[modelTypeList.size()];
	    for(int i=0;i<modelTypeList.size();i++){
	    	carStatusItems[i]=modelTypeList.get(i);
	    }
	    modelTypeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, carStatusItems));
        modelTypeWheelView.setVisibleItems(7); // 设置显示行数
		
		Animation myAnimation_Translate = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		popupWinView.startAnimation(myAnimation_Translate);
		LinearLayout ll_popup = (LinearLayout) popupWinView
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow
					.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow
					.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true); // 设置popupwin 可点击
			mpopupWindow.setOutsideTouchable(true);
		}
        PopMenuUtil.onClickViewClosePopMenu(close_popMenu, mpopupWindow);
		// 点击弹出框背景时关闭
		popupWinView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(popupWinView);
		mpopupWindow.showAtLocation(car_status_listLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}
	
	/**
	 * 弹出车辆型号弹出框
	 */
	private void showModelTypePopMenu() {
		View popupWinView = View.inflate(getApplicationContext(),
				R.layout.dialog_single_selection, null);
		modelTypeWheelView=(WheelView)popupWinView.findViewById(R.id.items);
		TextView close_popMenu = (TextView) popupWinView.findViewById(R.id.no);
		TextView confirm_data = (TextView) popupWinView.findViewById(R.id.yes);
		confirm_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmed label becomes modelTypeString, the model_type value sent, as well
				// as the displayed text.
				modelTypeString=modelTypeItems[modelTypeWheelView.getCurrentItem()];
				model_typeTextView.setText(modelTypeString);
				mpopupWindow.dismiss();
			}
		});
		Cursor modelTypeCursor=PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from car_model_type_list", null);
	    List<String> modelTypeList =new ArrayList<String>();
	    while(modelTypeCursor.moveToNext()){
	    	String name=modelTypeCursor.getString(1);
	    	modelTypeList.add(name);
	    }
	    modelTypeCursor.close();
	    modelTypeItems=new String[modelTypeList.size()];
	    for(int i=0;i<modelTypeList.size();i++){
	    	modelTypeItems[i]=modelTypeList.get(i);
	    }
	    modelTypeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, modelTypeItems));
        modelTypeWheelView.setVisibleItems(7); // 设置显示行数
		
		Animation myAnimation_Translate = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		popupWinView.startAnimation(myAnimation_Translate);
		LinearLayout ll_popup = (LinearLayout) popupWinView
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow
					.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow
					.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true); // 设置popupwin 可点击
			mpopupWindow.setOutsideTouchable(true);
		}
        PopMenuUtil.onClickViewClosePopMenu(close_popMenu, mpopupWindow);
		// 点击弹出框背景时关闭
		popupWinView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(popupWinView);
		mpopupWindow.showAtLocation(modelTypeLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}
	
	
	/**
	 * 弹出车辆品牌第一级选择框
	 */
	private void showBrandType1GridViePopMenu() {
		View popupWinView = View.inflate(getApplicationContext(),
				R.layout.dialog_gridview_selection, null);
		GridView gridView=(GridView)popupWinView.findViewById(R.id.gridView);
		// First-level brand labels come from a string array resource rather than the database.
		final String[] brand_type1=getResources().getStringArray(R.array.car_info_brand_type1);
		gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.gridview_simple_item, brand_type1));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mpopupWindow.dismiss();
				// The first-level pick is stored in brandType before the second grid opens; if
				// that grid is then closed without a pick, brandType holds only the first-level
				// value while the text view is unchanged.
				brandType=brand_type1[position];
				showBrandType2GridViePopMenu();
			}
		});
		Animation myAnimation_Translate = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		popupWinView.startAnimation(myAnimation_Translate);
		LinearLayout ll_popup = (LinearLayout) popupWinView
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow
					.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow
					.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true); // 设置popupwin 可点击
			mpopupWindow.setOutsideTouchable(true);
		}
		// 点击弹出框背景时关闭
		popupWinView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(popupWinView);
		mpopupWindow.showAtLocation(brand_typeLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}
	
	/**
	 * 弹出车辆品牌第二级选择框
	 */
	private void showBrandType2GridViePopMenu() {
		View popupWinView = View.inflate(getApplicationContext(),
				R.layout.dialog_gridview_selection, null);
		GridView gridView=(GridView)popupWinView.findViewById(R.id.gridView);
		final String[] brand_type1=getResources().getStringArray(R.array.car_info_brand_type2);
		gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.gridview_simple_item, brand_type1));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The second level appends to the first: "X" then "Y" gives brandType "XY", which
				// is both displayed and sent.
				brandType=brandType+brand_type1[position];
				brand_typeTextView.setText(brandType);
				mpopupWindow.dismiss();
			}
		});
		Animation myAnimation_Translate = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		popupWinView.startAnimation(myAnimation_Translate);
		LinearLayout ll_popup = (LinearLayout) popupWinView
				.findViewById(R.id.singleLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow
					.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow
					.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true); // 设置popupwin 可点击
			mpopupWindow.setOutsideTouchable(true);
		}
		// 点击弹出框背景时关闭
		popupWinView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(popupWinView);
		mpopupWindow.showAtLocation(brand_typeLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}
	/**
	 * 点击输入年月时pop菜单
	 */
	private void showDatePopMenu(final TextView yearTextView,final TextView monthTextView) {
		View popupWinView = View.inflate(getApplicationContext(),
				R.layout.dialog_two_selection, null);
		TextView close_popMenu = (TextView) popupWinView.findViewById(R.id.no);
		TextView confirm_data = (TextView) popupWinView.findViewById(R.id.yes);
		confirm_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm copies the selected wheel entries into the views as they are;
				// getParams_2 later drops each one's last character.
				yearTextView.setText(yearString[yearWheelView.getCurrentItem()]);
				monthTextView.setText(monthString[monthWheelView.getCurrentItem()]);
				mpopupWindow.dismiss();
			}
		});
		yearWheelView=(WheelView)popupWinView.findViewById(R.id.id_province);
		monthWheelView=(WheelView)popupWinView.findViewById(R.id.id_city);
		yearString=DateUtilty.getYear();
		monthString=DateUtilty.getMonth();
		yearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, yearString));
		monthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, monthString));
		// The year wheel starts on the last year entry and the month wheel on the index
		// getNewMonthIndex returns.
		yearWheelView.setCurrentItem(yearString.length-1);
		monthWheelView.setCurrentItem(DateUtilty.getNewMonthIndex(monthString));
		yearWheelView.setVisibleItems(7); // 设置显示行数
		monthWheelView.setVisibleItems(7);
		Animation myAnimation_Translate = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		popupWinView.startAnimation(myAnimation_Translate);
		LinearLayout ll_popup = (LinearLayout) popupWinView
				.findViewById(R.id.sDistrictLayout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow
					.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow
					.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true); // 设置popupwin 可点击
			mpopupWindow.setOutsideTouchable(true);
		}
        PopMenuUtil.onClickViewClosePopMenu(close_popMenu, mpopupWindow);
		// 点击弹出框背景时关闭
		popupWinView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mpopupWindow.setContentView(popupWinView);
		mpopupWindow.showAtLocation(buyDateLayout, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("InsuranceInfo","caractivity--resultCode="+resultCode+"requestCode ="+requestCode);
		// Results without data are ignored. Request codes 104 and 105 add images; result code 999
		// from any other request removes the tile the viewer reported.
		if (data != null) {
			if (requestCode == 104) {
				 Log.e("InsuranceInfo","caractivity--resultCode="+resultCode+"requestCode ="+requestCode);
				try {
					// Paths arrive as one "[]"-joined string. Each is decoded and uploaded on the
					// shared executor, and the count is raised before hand-off so an early result
					// cannot close the dialog while others are pending.
					String[] paths=data.getExtras().getString("manyImagePath").split("\\[\\]");
					myDialog = ProgressDialog.show(CarInfoActivity.this, "请稍等片刻..", "图片正在加载~", true);
					for(int i=0;i<paths.length;i++){
						 final Bitmap addbmp=ImageUtil.getBitMap(paths[i]);
						 Runnable runnable=new Thread() {
						   public void run() {
							   String imgPath = UploadUtil.uploadFile(CarInfoActivity.this, PelConfig.UPLOAD_IMG, addbmp,
				                				null);
							  if(imgPath!=null){
								  ImageBean bean=new ImageBean(imgPath, addbmp);
								  handler.obtainMessage(PelConfig.HANDLER_FALG2,bean).sendToTarget();
							  }else{
								  handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
							  }
						   }
						};
						pendingUploads++;
						PalmEasyLoanApplication.executor.execute(runnable);
						// HANDLER_FALG4 is posted as soon as the last upload is handed to the
						// executor, not when it finishes, so it closes the progress dialog only
						// when no upload is pending; otherwise the last HANDLER_FALG2 or
						// HANDLER_FALG3 closes it.
						if(paths.length-1==i){
							handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					// On an exception the dialog-closing message and the failure alert are both
					// queued; FALG3 also lowers the pending count.
					handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
					handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
				}
			} else if (requestCode == 105) {
				 Log.e("InsuranceInfo","caractivity--resultCode="+resultCode+"requestCode ="+requestCode);
				try {
					final Bitmap bitmapa = (Bitmap) data.getExtras().get("data");
					// A camera image is uploaded first. A returned address posts HANDLER_FALG2,
					// which adds the grid tile, the manyImages entry and the address together; a
					// null address posts HANDLER_FALG3.
					pendingUploads++;
                    new Thread() {
						public void run() {
							String imgPath = UploadUtil.uploadHeadPictureFileCamrea(CarInfoActivity.this, PelConfig.UPLOAD_IMG, bitmapa,
			                				null);
			                if(imgPath!=null){
			                	handler.obtainMessage(PelConfig.HANDLER_FALG2,new ImageBean(imgPath, bitmapa)).sendToTarget();
			        		}else{
			        			handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
			        		}
						};
					}.start();

				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} else if (resultCode == 999) {
				 Log.e("InsuranceInfo","caractivity--resultCode="+resultCode+"requestCode ="+requestCode);
				// currentSize is the tile position. With tiles [add, A, B, C], deleting position 2
				// removes tile B, manyImages index 1 and the second address, so "a[]b[]c" becomes
				// "a[]c".
				int index = Integer.valueOf((data.getExtras()
						.getString("currentSize")));
				carInfoImageItem.remove(index);
				manyImages.remove(manyImages.get(index - 1));
                // A new adapter is attached after the removal so the grid binds to the shortened
                // list.
                gridViewrefurbish();
				carInfoSimpleAdapter.notifyDataSetChanged();
				if(image1Path!=null){
	        	    String imageTemp=null;
	        		String[] httpAddress =image1Path.split("\\[\\]");
	        		for (int i = 0; i < httpAddress.length; i++) {
	        			if( (index-1)!=i){
	                          if(imageTemp==null){
	                        	  imageTemp=httpAddress[i];
	                          }else{
	                        	  imageTemp=imageTemp+"[]"+httpAddress[i];
	                          }
	        			}
	        		}
	        		// Removing the only address leaves imageTemp null, returning image1Path to its
	        		// no-image state.
	        		image1Path=imageTemp;
	        	}
			}
		}
	}
	/**
	 * Creates a fresh adapter over carInfoImageItem that binds each "itemImage" value into
	 * imageView1, and attaches it to the current grid.
	 */
	private void gridViewrefurbish() {
		carInfoSimpleAdapter = new SimpleAdapter(CarInfoActivity.this,
				carInfoImageItem, R.layout.griditem_addpic, new String[] { "itemImage" },
				new int[] { R.id.imageView1 });
		carInfoSimpleAdapter.setViewBinder(new ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean flag = false;
				// Bitmap values are set on the ImageView directly and reported as bound; returning
				// false for anything else leaves the value to SimpleAdapter's default binding.
				if ((view instanceof ImageView) & (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					i.setImageBitmap((Bitmap) data);
					flag = true;
				}
				return flag;
			}
		});
		carInfoGridView.setAdapter(carInfoSimpleAdapter);
	}

	@Override
	public void doclose(int closeWay) {
		if (closeWay == PelConfig.NONETWORK_CLOSE) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
	   // The recycle helper runs before the superclass teardown.
	   systemrecyle.doSystemRecyle();
	   super.onDestroy();
	}
}

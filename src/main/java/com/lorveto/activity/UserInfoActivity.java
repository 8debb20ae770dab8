/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, real name and VIP level. On
 * creation it posts a signed request for the profile, and the reply is handed to the main-thread
 * handler, which fills the views. A new avatar goes from camera or gallery through the system crop
 * activity into onActivityResult, then getCutBitmap uploads it on a worker thread through
 * makeSureHttp. Nickname and real-name edits happen in child activities, and their results come
 * back through onActivityResult. On leaving, returnActivity passes any new avatar path and
 * nickname back to the caller.
 */
package com.lorveto.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.bean.MapBean;
import com.lorveto.json.UserInforJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.ResultConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.CircleDrawable;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserInfoActivity extends BaseActivity{

    private RelativeLayout title_relativeLayout,head_relativeLayout,nickname_relativeLayout,sex_relativeLayout,
		                   name_relativeLayout,vip_time_relativeLayout;
    private ImageView returnImageView,head_imageView;
    private TextView nickname_textView,sex_textTextView,name_tvTextView,vip_time_tvTextView,vip_TextView;
    /**
     * update_imagepath stays null until an upload returns a path, and nickname stays null until
     * the nickname screen returns one. returnActivity sends back only the values that are
     * non-null.
     */
    private String real_name, nickname,token,user_info_id,update_imagepath=null;//记录是否更改资料
    /**
     * Set only by the request-code-1 branch of onActivityResult and deleted in onDestroy. It may
     * still be null when it is passed to ImageUtil.getFileFromCamera.
     */
    private File cameraFile;
    private static final int CAMERA = 600;
    /**
     * Matches the clicked view by identity. The nickname and real-name screens use ResultConfig
     * codes as request codes, but onActivityResult tells their replies apart by resultCode.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			if(returnImageView==v){
				returnActivity();
			} else if (head_relativeLayout == v) {
				showHeadImagePopmenu();
			} else if (nickname_relativeLayout == v) {
				Intent name_intent = new Intent(UserInfoActivity.this,UpdateNickNameActivity.class);
				startActivityForResult(name_intent, ResultConfig.UPDATE_NICKNAME_RESULT);
			} else if (sex_relativeLayout == v) {
				showSexPopmenu();
			} else if (name_relativeLayout ==v){
				Intent real_name_intent = new Intent(UserInfoActivity.this,UpdateRealNameActivity.class);
				real_name_intent.putExtra("token",token);
				real_name_intent.putExtra("user_info_id",user_info_id);
				startActivityForResult(real_name_intent, ResultConfig.UPDATE_NAME_RESULT);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// If the extras are missing, getExtras() returns null and the catch sets both fields to
		// empty strings. The profile request is still sent, with an empty id and a secret built
		// from an empty token.
		try {
			user_info_id = getIntent().getExtras().getString("user_info_id");
			token = getIntent().getExtras().getString("token");
		}catch (Exception e){
			user_info_id="";
			token="";
		}
		initView();
	}

	private void initView(){
		head_relativeLayout = (RelativeLayout) findViewById(R.id.head_relative);
		head_imageView = (ImageView) findViewById(R.id.head_image);
		nickname_relativeLayout = (RelativeLayout) findViewById(R.id.nickname_relative);
		nickname_textView = (TextView) findViewById(R.id.nickname_text);
		title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
		sex_relativeLayout = (RelativeLayout) findViewById(R.id.sex_relative);
		sex_textTextView = (TextView) findViewById(R.id.sex_text);
		name_relativeLayout = (RelativeLayout) findViewById(R.id.name_rl);
		vip_time_relativeLayout = (RelativeLayout) findViewById(R.id.vip_time_rl);
		name_tvTextView = (TextView) findViewById(R.id.name_tv);
		vip_time_tvTextView = (TextView) findViewById(R.id.vip_time_tv);
		vip_TextView = (TextView) findViewById(R.id.vip_tv);
		returnImageView = (ImageView) findViewById(R.id.returnImage);

		returnImageView.setOnClickListener(clickListener);
		head_relativeLayout.setOnClickListener(clickListener);
		nickname_relativeLayout.setOnClickListener(clickListener);
		name_relativeLayout.setOnClickListener(clickListener);
		sex_relativeLayout.setOnClickListener(clickListener);

		// Runs once per creation, after every listener is attached, so the views exist before the
		// async reply reaches the handler.
		getUserInfo();
	}
	
	protected void showSexPopmenu() {
		final String[] str_wordsex = {"男","女"};
		AlertDialog dialog = new AlertDialog.Builder(UserInfoActivity.this).setItems(str_wordsex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index from setItems matches the array order, so which 0 sends "男" and which
				// 1 sends "女". The label text itself is the value posted.
				if(which==0){
					updateNickName(str_wordsex[0]);
				}else if(which==1){
					updateNickName(str_wordsex[1]);
				}
			}
		}).create();
		dialog.setTitle("性别");
		dialog.show();
	}
	
	/**
	 * Despite its name, this posts the chosen sex. The secret is computed over telephone and sex
	 * before it is appended, so the secret does not cover itself.
	 */
	private void updateNickName(final String sex){
		List<MapBean> params = new ArrayList<MapBean>();
		params.add(new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone()));
		params.add(new MapBean("sex", sex));
		String secret = HttpUtil.getMD5(params);
		params.add(new MapBean("secret", secret));
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(PelConfig.PERSONALSET_SEX, HttpUtil.postParams(params),
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if(statusCode==PelConfig.HTTP_STATUS_CODE){
						}
						String result=new String(responseBody);
						// The label and toast change only when appStatusIntercept returns false
						// for the reply body. Otherwise the shown sex stays as it was.
						if(!StatusMessageUtil.appStatusIntercept(UserInfoActivity.this,result)){
							sex_textTextView.setText(sex);
							Toast.makeText(UserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						}
					};
				});
	}

	/**显示选择框*/
	private void showHeadImagePopmenu() {
		String[] strheadpicture = {"拍摄","图片库"};
		AlertDialog dialog = new AlertDialog.Builder(UserInfoActivity.this).setItems(strheadpicture, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 hands off to the camera helper. Item 1 opens the gallery with request
				// code 0, whose result onActivityResult sends on to bitmapCut.
				if (which == 0){  
					ImageUtil.getFileFromCamera(UserInfoActivity.this, cameraFile);  
				} else if(which == 1){  
					Intent intent =new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
					intent.setType("image/*");  
					startActivityForResult(intent,0);  
				}  
			}
		}).create();
		dialog.show();
	}

	/**图像裁剪*/
	private void bitmapCut(Uri uri) {
		// Asks the system crop activity for a 1:1, 120×120 JPEG. With return-data set, the bitmap
		// comes back in the "data" extra under request code 3, where getCutBitmap reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", true);  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", 120);  
		intent.putExtra("outputY", 120);  
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);  
		startActivityForResult(intent,3);  
	}

	/**得到裁剪以后的bitmap*/
	public void getCutBitmap(Intent data){
		// Does nothing if the crop was cancelled with no intent or no extras. Otherwise the
		// cropped image is shown at once, before the upload finishes.
		Bitmap cutbitmap = null;
		if(data!=null){
			Bundle bundlecutbitmap=data.getExtras();
			if(bundlecutbitmap!=null){
				cutbitmap = (Bitmap) bundlecutbitmap.get("data");
				head_imageView.setImageBitmap(cutbitmap);
				//获取电话号码和secrect值
                String phonenumber = PalmEasyLoanApplication.getInstance().getTelephone();
				List<MapBean> params = new ArrayList<MapBean>();
				params.add(new MapBean("telephone",phonenumber));
				String secret = HttpUtil.getMD5(params);
				// Joins phone and secret with "[x]" markers. For example, phone P and secret S
				// give "P[x]S[x]".
				final String headtoken = phonenumber+"[x]"+secret+"[x]";
				final Bitmap dobitmap = ImageUtil.getBitmapToBitmap(cutbitmap);
				// makeSureHttp gets the saved path straight back from the upload call, so it runs
				// off the main thread. Its result returns to the UI only through the handler.
				new Thread(){
					public void run() {
						//异步请求服务器
						makeSureHttp(UserInfoActivity.this, PelConfig.PERSONALSET_HEAD_IMG, dobitmap,headtoken);
					};
				}.start();
			}
		}
	}

	/**获取用户信息*/
	public void getUserInfo(){
		ArrayList<MapBean> list = new ArrayList<MapBean>();
		list.add(new MapBean("telephone",PalmEasyLoanApplication.getInstance().getTelephone()));
		//获取当前时间戳
		String time = getTime();
		list.add(new MapBean("time",time));
		list.add(new MapBean("user_info_id",user_info_id));
		// Unlike the other requests, this secret is derived from the token followed by the seconds
		// timestamp, so it changes with each call.
		list.add(new MapBean("secret", HttpUtil.getNewsMD5(token+time)));
		AsyncHttpClient client=new AsyncHttpClient();
			client.post(PelConfig.USER_GET_USER_INFO, HttpUtil.postParams(list),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							if(PelConfig.HTTP_STATUS_CODE==statusCode){
								String result = new String(responseBody);
								if(!StatusMessageUtil.appStatusIntercept(UserInfoActivity.this,result)){
									Gson gson = new Gson();
									UserInforJson userInforJson  = gson.fromJson(result, UserInforJson.class);
									// The parsed data goes through the handler as HANDLER_FALG1
									// rather than touching views here. Nothing happens for
									// non-matching status codes or intercepted replies.
									handler.obtainMessage(PelConfig.HANDLER_FALG1,userInforJson.getData()).sendToTarget();
								}
							}
						};
					});
	}

	/**获取系时间戳*/
	public String getTime(){
		long currentTime = System.currentTimeMillis();
		// Integer division drops the milliseconds. For example, 12345678 ms becomes "12345".
		currentTime=currentTime/1000;
		String time =String.valueOf(currentTime);
		return time;
	}

	/**访问服务器*/
	private synchronized void makeSureHttp(Context context, final String httpid,
			final Bitmap bitmap, String headToken) {
		// synchronized makes uploads from repeated crops run one at a time. That way the stored
		// path and update_imagepath end up with the last upload that finished.
		String imgPath = UploadUtil.uploadHeadPictureFileCamrea(UserInfoActivity.this,
				httpid, bitmap,headToken);
		// A null path leaves the preferences, update_imagepath and the displayed image untouched.
		// The uncropped-circle bitmap set in getCutBitmap stays visible.
		if(imgPath != null){
			SharedPreferences myPreferences=getSharedPreferences("TelAndToken", Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor=myPreferences.edit();  
            editor.putString("image_path",imgPath);
            editor.commit();
			update_imagepath = imgPath;
			// Sends the bitmap back to the main thread, where it is redrawn as a CircleDrawable.
			handler.obtainMessage(PelConfig.HANDLER_FALG0,bitmap).sendToTarget();
		}
	}
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0, 1 and 3 are checked first. Only other requests fall through to the
		// resultCode checks for the nickname and real-name screens.
		if (requestCode == 0){
			if(data!=null){  
				Uri uri = data.getData();
				bitmapCut(uri);
			}
		} else if(requestCode == 1){ 
			try {
				cameraFile = ImageUtil.streamToFile(data,UserInfoActivity.this);
				Uri bitmapUri = Uri.fromFile(cameraFile);
				bitmapCut(bitmapUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode ==3){
			getCutBitmap(data);
		}else if(ResultConfig.UPDATE_NICKNAME_RESULT == resultCode){
			nickname = data.getStringExtra("nickname");
			nickname_textView.setText(nickname);
		}else if(ResultConfig.UPDATE_NAME_RESULT == resultCode){
			real_name = data.getStringExtra("real_name");
			name_tvTextView.setText(real_name);
		}
	}

	/**
	 * A no-argument Handler created while the activity is built is tied to the main looper. That
	 * lets the upload thread and the HTTP callback both update views here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==PelConfig.HANDLER_FALG0){
				Bitmap bitmap = (Bitmap) msg.obj;
				CircleDrawable circleDrawable=new CircleDrawable(bitmap,0);
				head_imageView.setImageDrawable(circleDrawable);
			}else if(msg.what == PelConfig.HANDLER_FALG1){
				final UserInforJson.DataBean dataJson = (UserInforJson.DataBean) msg.obj;
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.icoc1) // 设置图片下载期间显示的图片
						.showImageForEmptyUri(R.drawable.icoc1) // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.icoc1) // 设置图片加载或解码过程中发生错误显示的图片
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
						.bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片以如何的编码方式显示
						.build();
				// An empty or null address shows the bundled default head image instead of
				// starting a load. Load failures fall back to icoc1 through the options.
				if(dataJson.getHead_img_addr()!=null&&dataJson.getHead_img_addr().length()>0){
					ImageLoader.getInstance().displayImage(dataJson.getHead_img_addr(), head_imageView,options);
				}else{
					head_imageView.setImageResource(R.drawable.heat_def);
				}
				vip_TextView.setText(dataJson.getLevel_mag());//用户等级
				// The expiry row is shown only for levels above 1. At level 1 or below it keeps
				// its layout visibility, and the level text is still set.
				if(Integer.valueOf(dataJson.getUser_level())>1){//普通用户只显示用户等级
					vip_time_relativeLayout.setVisibility(View.VISIBLE);
					vip_time_tvTextView.setText(dataJson.getMember_expire());//vip有效期
				}
				name_tvTextView.setText(dataJson.getReal_name());//真实名字
				nickname_textView.setText(dataJson.getNickname());//昵称
				sex_textTextView.setText(dataJson.getSex());//性别
			}
		};
	};


	/**
	 * Always finishes with UPDATE_USERINFO_RESULT, even when nothing changed. In that case the
	 * intent simply carries no extras.
	 */
	private  void returnActivity(){
    	Intent intent = new Intent();
		if(update_imagepath!=null){
			intent.putExtra("update_imagepath",update_imagepath);//更新头像用
		}
		if(nickname!=null){
			intent.putExtra("nickname",nickname);//更新昵称用
		}
		setResult(ResultConfig.UPDATE_USERINFO_RESULT,intent);
    	finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// 4 is KeyEvent.KEYCODE_BACK. Consuming it routes the back key through returnActivity, so
    	// the result intent is still set.
    	if(4==keyCode){
    		returnActivity();
    		return true;
    	}
    	return false;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the temporary photo copied from the camera, so it does not outlive the screen.
		if(cameraFile!=null){
			cameraFile.delete();
		}
	}
}

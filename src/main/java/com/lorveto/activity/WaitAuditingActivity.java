/*
 * Shows review details passed in the "apply4OfficialPlaceInterfaceDataJson" serializable extra: a
 * description and an official's name and telephone. Tapping the back image closes the screen, and
 * tapping the telephone opens the dialer with that number.
 */
package com.lorveto.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.json.Apply4OfficialPlaceInterfaceDataJson;

public class WaitAuditingActivity extends Activity {
	// 返回
	private ImageView returnImageView;
	private TextView descTextView;
	private TextView official_user_nameTextView;
	private TextView official_user_telephoneTextView;
	private Apply4OfficialPlaceInterfaceDataJson apply4OfficialPlaceInterfaceDataJson;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wait_auditing);
		initView();
	}

	private void  initView(){
		returnImageView = (ImageView) this.findViewById(R.id.returnImage);
		returnImageView.setOnClickListener(clickListener);
		
		descTextView = (TextView) this.findViewById(R.id.desc);
		official_user_nameTextView = (TextView) this.findViewById(R.id.official_user_name);
		official_user_telephoneTextView = (TextView) this.findViewById(R.id.official_user_telephone);
		
		// If the extra is missing, the first getter throws and the empty catch swallows it. The
		// text views then keep their layout text and the telephone gets no click listener, so the
		// dial branch runs only with a non-null extra.
		try {
			apply4OfficialPlaceInterfaceDataJson = (Apply4OfficialPlaceInterfaceDataJson) this.getIntent().getSerializableExtra("apply4OfficialPlaceInterfaceDataJson");
			descTextView.setText(apply4OfficialPlaceInterfaceDataJson.getDesc());
			official_user_nameTextView.setText(apply4OfficialPlaceInterfaceDataJson.getOfficial_user_name());
			official_user_telephoneTextView.setText(apply4OfficialPlaceInterfaceDataJson.getOfficial_user_telephone());
			official_user_telephoneTextView.setOnClickListener(clickListener);
		} catch (Exception e) {
			
		}
		
	}
	
	// 返回与拨号事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(v == returnImageView){
				finish();
			}else if (official_user_telephoneTextView == v) {
				// ACTION_DIAL only fills the number into the dialer, and the user still places the
				// call.
				Intent call_intent = new Intent(Intent.ACTION_DIAL);  
				Uri uri = Uri.parse("tel:" + apply4OfficialPlaceInterfaceDataJson.getOfficial_user_telephone());  
				call_intent.setData(uri);  
				startActivity(call_intent);
			}
		}
	};
	
	
	

}

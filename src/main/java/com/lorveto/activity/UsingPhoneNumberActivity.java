/*
 * Shows the user's current phone number and opens UpdatePhoneActivity to change it. It reports
 * back to its caller with result code USERINFO_RESULT and a "userinfo" extra of "open" or "close",
 * depending on how the screen is left.
 */
package com.lorveto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;

public class UsingPhoneNumberActivity extends BaseActivity {

	private ImageView imageview_back;
	private Button button;
	private TextView textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usingphonenumber);
		init();
	}


	public void init() {
		
		// When the stored number is null, the text view keeps its layout text.
		String showphonenumber=PalmEasyLoanApplication.getInstance().getTelephone();
		imageview_back = (ImageView) findViewById(R.id.usingphone_back);
		button = (Button) findViewById(R.id.bt_confirmchange);
		textview=(TextView) findViewById(R.id.showtelephonenumber);
		if(showphonenumber!=null){
			textview.setText(showphonenumber);
		}
		
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UsingPhoneNumberActivity.this,
						UpdatePhoneActivity.class);
				// USINGPHONE_REUSLT is the request code that onActivityResult checks for.
				startActivityForResult(intent,PelConfig.USINGPHONE_REUSLT);

			}
		});

		imageview_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();  
	            // The return icon reports "open", while the back key and a "close" reply from the
	            // child both report "close".
	            intent.putExtra("userinfo", "open");
	            UsingPhoneNumberActivity.this.setResult(PelConfig.USERINFO_RESULT, intent);   
				finish();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// This screen closes only when the child returned "usingphone" equal to "close"; any other
		// reply leaves it open.
		if (requestCode == PelConfig.USINGPHONE_REUSLT && data != null && data.getStringExtra("usingphone").equals("close")) {
    
			Intent intent = new Intent();  
            intent.putExtra("userinfo", "close");
            this.setResult(PelConfig.USERINFO_RESULT, intent);   
            finish();
			
		}

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // The back key sets a "close" result and finishes, and the event is still passed on to
	        // super.
	        Intent intent = new Intent();  
            intent.putExtra("userinfo", "close");    
            this.setResult(PelConfig.USERINFO_RESULT, intent);   
	        finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}

}

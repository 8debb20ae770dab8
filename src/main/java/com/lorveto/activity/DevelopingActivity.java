/*
 * Shows the layout for a screen still under development, with a back image that simply finishes
 * the activity and returns to the previous screen.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DevelopingActivity extends BaseActivity {

    private RelativeLayout title_relativeLayout;
    private ImageView returnImageView;
    /**
     * Compares against returnImageView, so that field must be assigned in initView before a click
     * can match.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == returnImageView) {
                finish();
            }
        }
    };

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developing);
        initView();
    }

    private void initView() {
        title_relativeLayout = (RelativeLayout) findViewById(R.id.title_relative);
        returnImageView = (ImageView) findViewById(R.id.returnImage);
        returnImageView.setOnClickListener(clickListener);
    }
}

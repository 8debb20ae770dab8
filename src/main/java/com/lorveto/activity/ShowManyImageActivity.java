/*
 * Shows one image, decoded from the byte array in the "image" extra, under a "current/count" title
 * built from the "currentSize" and "countSize" string extras. The return button only closes the
 * screen. The delete button closes it with result code 999 and puts the same currentSize string
 * back in the result Intent. The SystemRecyle helper made in initView is cleaned up in onDestroy.
 */
package com.lorveto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.util.SystemRecyle;

/**
 * 多图显示Activity
 */
public class ShowManyImageActivity extends Activity {

    private TextView commercialTitleTextView;
    private ImageView showManyImageView;
    private ImageView deleteImageView;
    private ImageView returnImageView;
    private SystemRecyle systemRecyle;
    private String currentSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        setContentView(R.layout.activity_show_many_image);
        initView();
    }

    private void initView() {
        systemRecyle = new SystemRecyle();
        showManyImageView = (ImageView) findViewById(R.id.image);
        deleteImageView = (ImageView) findViewById(R.id.delete);
        returnImageView = (ImageView) findViewById(R.id.returnImage);
        commercialTitleTextView = (TextView) findViewById(R.id.commercialTitle);
        returnImageView.setOnClickListener(clickListener);
        // Both extras are read through getExtras(), so the launching Intent has to carry extras,
        // or this call throws.
        currentSize = getIntent().getExtras().getString("currentSize");
        String countSize = getIntent().getExtras().getString("countSize");
        // String concatenation turns a missing extra into "null": currentSize "2" with no
        // countSize shows "2/null".
        commercialTitleTextView.setText(currentSize + "/" + countSize);
        // A missing "image" extra makes buff.length throw. The catch swallows it and leaves the
        // view without a bitmap. Undecodable bytes make decodeByteArray return null, which clears
        // the view.
        try {
            byte[] buff = getIntent().getByteArrayExtra("image");
            Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
            showManyImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
        deleteImageView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == returnImageView) {
                finish();
            } else if (v == deleteImageView) {
                Intent intent = new Intent();
                intent.putExtra("currentSize", currentSize);
                // The result carries currentSize exactly as it arrived, so the caller gets back
                // the same string it sent for this image.
                setResult(999, intent);
                finish();
            }

        }
    };

    @Override
    protected void onDestroy() {
        // The helper runs before super.onDestroy(), while the activity is still fully alive.
        systemRecyle.doSystemRecyle();
        super.onDestroy();

    }

}

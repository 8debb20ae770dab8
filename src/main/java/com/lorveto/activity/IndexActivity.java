/*
 * Hosts a bottom-tab screen that swaps fragments in the R.id.layout container. On creation it
 * shows an IndexFragment and starts NotificationService. Afterwards the radio-group listener
 * drives navigation: the index and find tabs replace the container with a new IndexFragment or
 * MyFragment, and the product tab opens a chat activity instead. Results from launched activities
 * are passed on to every fragment the manager holds.
 */
package com.lorveto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorveto.fragment.IndexFragment;
import com.lorveto.fragment.MyFragment;
import com.lorveto.meiqia.meiqiasdk.controller.ControllerImpl;
import com.lorveto.meiqia.meiqiasdk.util.MQConfig;
import com.lorveto.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.lorveto.service.NotificationService;

public class IndexActivity extends FragmentActivity {
    private RadioGroup tabRadioGroup;
    /**
     * These buttons map to the ids index, product and find, and the listener colors them by hand:
     * cerulean for the selected tab, gray for the rest.
     */
    private RadioButton indexRadioButton, consultationRadioButton, myRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_index);
        initView();
    }

    private void initView() {
        tabRadioGroup = (RadioGroup) findViewById(R.id.tabGroup);
        indexRadioButton = (RadioButton) findViewById(R.id.index);
        consultationRadioButton = (RadioButton) findViewById(R.id.product);
        myRadioButton = (RadioButton) findViewById(R.id.find);
        tabRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        IndexFragment indexFragment = new IndexFragment();
        // The first fragment is placed directly rather than through the listener, so the tab
        // colors stay as the layout defines them until the selection changes.
        transaction.replace(R.id.layout, indexFragment);
        transaction.commit();
        // This runs on every onCreate, including recreation after a rotation. Starting an already
        // running service only delivers another start command and does not create a second
        // instance.
        sendMessage();
    }

    private void sendMessage() {
        Intent startServiceIntent = new Intent(this, NotificationService.class);
        startService(startServiceIntent);
    }

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            switch (checkedId) {
                case R.id.index:
                    indexRadioButton.setTextColor(getResources().getColor(R.color.tab_on_cerulean));
                    consultationRadioButton.setTextColor(getResources().getColor(R.color.tab_gray));
                    myRadioButton.setTextColor(getResources().getColor(R.color.tab_gray));
                    // Each selection builds a fresh fragment, so state held by the replaced
                    // fragment is lost.
                    IndexFragment indexFragment = new IndexFragment();
                    transaction.replace(R.id.layout, indexFragment);
                    transaction.commit();
                    break;
                case R.id.product:
                    // Opens the chat screen and moves the selection back to the index tab
                    indexRadioButton.setTextColor(getResources().getColor(R.color.tab_on_cerulean));
                    consultationRadioButton.setTextColor(getResources().getColor(R.color.tab_gray));
                    myRadioButton.setTextColor(getResources().getColor(R.color.tab_gray));
                    // Checking the index button fires this listener again with R.id.index, and
                    // that pass commits a fresh IndexFragment. As a result the product tab never
                    // stays checked.
                    indexRadioButton.setChecked(true);
                    // A controller bound to this activity is registered before the chat intent is
                    // built, and this happens on every tap.
                    MQConfig.registerController(new ControllerImpl(IndexActivity.this));
                    Intent intent = new MQIntentBuilder(IndexActivity.this).build();
                    startActivity(intent);
                    break;
                case R.id.find:
                    indexRadioButton.setTextColor(getResources().getColor(R.color.tab_gray));
                    consultationRadioButton.setTextColor(getResources().getColor(R.color.tab_gray));
                    myRadioButton.setTextColor(getResources().getColor(R.color.tab_on_cerulean));
                    MyFragment myFragment = new MyFragment();
                    transaction.replace(R.id.layout, myFragment);
                    transaction.commit();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The manager's list can hold null slots, hence the check. Every fragment receives every
        // result, so each fragment must filter on requestCode itself.
        for (int i = 0; i<fragmentManager.getFragments().size(); i++) {
            Fragment fragment = (Fragment) fragmentManager.getFragments().get(i);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

/*
 * A broadcast receiver whose onReceive does nothing with the intent it receives.
 */
package com.lorveto.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadCast extends BroadcastReceiver {


    public MyBroadCast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}

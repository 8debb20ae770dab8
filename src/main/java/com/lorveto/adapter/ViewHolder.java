/*
 * Holds a row's text view and two layouts for reuse.
 */
package com.lorveto.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    TextView textView;
    LinearLayout relativeLayout;
    LinearLayout delBtn;
}

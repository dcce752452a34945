/*
 * Reads android:text from the layout attributes in the constructor and shows it in a single
 * TextView that it adds as a child.
 */
package com.selvalio.im.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置列表的一行，显示布局里的 android:text
 */
public class SettingItemView extends LinearLayout {

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the returned array is the one attribute requested.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView label = new TextView(context);
        label.setText(a.getText(0));
        // The TypedArray is recycled after reading and must not be used afterwards.
        a.recycle();
        addView(label);
    }
}

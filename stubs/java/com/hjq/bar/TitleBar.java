// Stand-in for TitleBar (com.hjq.bar), written for this project: a back text "返回" on the left,
// the title (android:title) in the middle and an empty right part.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private OnTitleBarListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        String title = a.getString(0);
        a.recycle();
        // The real TitleBar shows a back arrow icon on the left by default; this stub shows the
        // text "返回" and no icon.
        TextView left = text("返回");
        left.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        TextView middle = text(title);
        middle.setTextSize(18);
        TextView right = text("");
        left.setOnClickListener(v -> { if (listener != null) listener.onLeftClick(v); });
        middle.setOnClickListener(v -> { if (listener != null) listener.onTitleClick(v); });
        right.setOnClickListener(v -> { if (listener != null) listener.onRightClick(v); });
        addView(left, new LayoutParams(0, -1, 1));
        addView(middle, new LayoutParams(-2, -1));
        addView(right, new LayoutParams(0, -1, 1));
    }

    private TextView text(String s) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) { this.listener = listener; }
}

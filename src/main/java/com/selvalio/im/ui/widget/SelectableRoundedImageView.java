/*
 * Adds nothing to AppCompatImageView. It has only the two-argument constructor, so it can be
 * inflated from XML but not created in code from a Context alone.
 */
package com.selvalio.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 头像 ImageView（圆形由 Glide 的 CircleCrop 完成）
 */
public class SelectableRoundedImageView extends AppCompatImageView {

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for SpinKit's SpriteFactory (com.github.ybq.android.spinkit), written for this project:
// a plain dot in the style's colour instead of an animated sprite.
package com.github.ybq.android.spinkit;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class SpriteFactory {
    public static Drawable create(Style style) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(style.color);
        drawable.setSize(96, 96);
        return drawable;
    }
}

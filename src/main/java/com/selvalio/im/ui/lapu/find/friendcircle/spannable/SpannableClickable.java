/*
 * Gives clickable spans a fixed link colour with no underline; subclasses supply only the tap
 * action.
 */
package com.selvalio.im.ui.lapu.find.friendcircle.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 文字中可点击的链接，子类实现 onClick
 */
public abstract class SpannableClickable extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFF576B95);
        ds.setUnderlineText(false);
    }
}

package com.selvalio.im.ui.activity.redenvelope

import android.text.InputFilter
import android.text.Spanned

internal object MoneyInputFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        //小数点后最多只能输入两位
        //"."作为第一个字符时补为"0."
        if (source == "." && dest.toString().isEmpty()) {
            return "0."
        }
        //输入后小数点后超过两位时不接受
        val text = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
        if (text.contains(".")) {
            val index = text.indexOf(".")
            // Counts the point plus the digits after it; 3 means two decimals, e.g. "12.34" gives
            // ".34".
            val mLength = text.substring(index).length
            // The text after the edit is checked, so digits typed before the point still go in.
            if (mLength > 3) {
                return ""
            }

        }
        return null
    }
}

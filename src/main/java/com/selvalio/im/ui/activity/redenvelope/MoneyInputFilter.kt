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
        //小数点后已有两位时不再接受输入
        if (dest.toString().contains(".")) {
            val index = dest.toString().indexOf(".")
            // Counts the point plus the digits after it; 3 means two decimals, e.g. "12.34" gives
            // ".34".
            val mLength = dest.toString().substring(index).length
            // This also blocks digits typed before the point, since only the existing text is
            // checked, not the cursor position.
            if (mLength == 3) {
                return ""
            }

        }
        return null
    }
}

/*
 * Converts dp to rounded pixels: 1.5dp at density 2.0 gives 3.
 */
package com.selvalio.im.utils.common

import com.selvalio.im.App

object ScreenUtil {
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * App.getInstance().resources.displayMetrics.density + 0.5f).toInt()
}

/*
 * Writes debug-level log lines under the fixed tag LogUtils.
 */
package com.selvalio.im.utils.common

import android.util.Log

object LogUtils {
    @JvmStatic
    fun d(msg: String) {
        Log.d("LogUtils", msg)
    }
}

/*
 * Shows short toasts through the application context; the one-argument overload takes that context
 * from App.
 */
package com.selvalio.im.utils.common

import android.content.Context
import android.widget.Toast
import com.selvalio.im.App

object ToastUtils {
    @JvmStatic
    fun showToast(text: String?) = showToast(App.getInstance(), text)

    @JvmStatic
    fun showToast(context: Context, text: String?) =
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
}

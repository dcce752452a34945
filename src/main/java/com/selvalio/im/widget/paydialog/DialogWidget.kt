/*
 * Wraps a translucent, title-less Dialog whose content view is fixed at construction; show and
 * dismiss only forward to it.
 */
package com.selvalio.im.widget.paydialog

import android.app.Activity
import android.app.Dialog
import android.view.View

/**
 * 把 view 铺满整个屏幕显示的弹窗（如支付密码输入）
 */
class DialogWidget(activity: Activity, view: View) {
    private val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar).apply {
        setContentView(view)
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}

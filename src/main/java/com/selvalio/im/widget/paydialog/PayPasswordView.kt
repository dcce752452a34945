/*
 * Collects a numeric password in a StringBuilder, one digit per key press, and mirrors its length
 * in six display boxes. Digit keys are bound by list index, so key0 to key9 must stay in that
 * order. The listener gets the full string as soon as the sixth digit arrives. Further digits are
 * ignored until delete removes one, and neither a completed entry nor close clears the buffer.
 */
package com.selvalio.im.widget.paydialog

import android.app.Activity
import android.view.View
import com.selvalio.im.databinding.ViewPayPasswordBinding

/**
 * 六位支付密码输入：自带 0-9 数字键和删除键，输满六位即回调 onSurePay，关闭按钮回调 onCancelPay
 */
class PayPasswordView private constructor(activity: Activity, private val listener: OnPayListener) {

    interface OnPayListener {
        fun onSurePay(password: String)

        fun onCancelPay()
    }

    private val viewBinding = ViewPayPasswordBinding.inflate(activity.layoutInflater)
    val view: View = viewBinding.root
    private val password = StringBuilder()
    private val boxes = with(viewBinding) { listOf(tvPwd1, tvPwd2, tvPwd3, tvPwd4, tvPwd5, tvPwd6) }

    init {
        with(viewBinding) { listOf(key0, key1, key2, key3, key4, key5, key6, key7, key8, key9) }
            .forEachIndexed { digit, key ->
                key.setOnClickListener {
                    if (password.length < 6) {
                        // digit is the key's index, so pressing key7 appends 7.
                        password.append(digit)
                        showPassword()
                        if (password.length == 6) listener.onSurePay(password.toString())
                    }
                }
            }
        viewBinding.keyDelete.setOnClickListener {
            if (password.isNotEmpty()) {
                password.deleteCharAt(password.length - 1)
                showPassword()
            }
        }
        viewBinding.ivClose.setOnClickListener { listener.onCancelPay() }
    }

    private fun showPassword() {
        // Shows a dot for each entered digit and empties the rest: three digits fill boxes 1 to 3.
        boxes.forEachIndexed { i, box -> box.text = if (i < password.length) "●" else "" }
    }

    companion object {
        @JvmStatic
        fun getInstance(activity: Activity, listener: OnPayListener) = PayPasswordView(activity, listener)
    }
}

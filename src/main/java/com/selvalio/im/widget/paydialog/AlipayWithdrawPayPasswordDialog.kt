/*
 * Pay-password listener tied to one Alipay withdrawal: confirming closes the activity's dialog and
 * calls alipayWithdraw with the typed password plus the amount, name and account fixed at
 * construction; cancelling only closes the dialog.
 */
package com.selvalio.im.widget.paydialog

import com.selvalio.im.ui.activity.wallet.AlipayWithdrawActivity

class AlipayWithdrawPayPasswordDialog(
    private val alipayWithdrawActivity: AlipayWithdrawActivity,
    private val withdrawAmount: String,
    private val alipayName: String,
    private val alipayAccount: String
) : PayPasswordView.OnPayListener {

    override fun onSurePay(inputPassword: String) {
        alipayWithdrawActivity.mDialogWidget?.dismiss()
        // Cleared after dismiss so the activity no longer holds the closed dialog.
        alipayWithdrawActivity.mDialogWidget = null

        alipayWithdrawActivity.alipayWithdraw(inputPassword, withdrawAmount, alipayName, alipayAccount)
    }

    override fun onCancelPay() {
        alipayWithdrawActivity.mDialogWidget?.dismiss()
        alipayWithdrawActivity.mDialogWidget = null
    }
}

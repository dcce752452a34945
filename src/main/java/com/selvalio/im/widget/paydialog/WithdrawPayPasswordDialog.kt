/*
 * Pay-password listener for one bank-card withdrawal: confirming closes the activity's dialog and
 * calls withdraw with the typed password plus the amount, bindCardAgrNo and card ID fixed at
 * construction; cancelling only closes it.
 */
package com.selvalio.im.widget.paydialog

import com.selvalio.im.ui.activity.wallet.WithdrawActivity

class WithdrawPayPasswordDialog(
    private var withdrawActivity: WithdrawActivity,
    private val withdrawAmount: String,
    private val bindCardAgrNo: String,
    private val bankcardID: String
) : PayPasswordView.OnPayListener {

    override fun onSurePay(inputPassword: String) {
        withdrawActivity.mDialogWidget?.dismiss()
        withdrawActivity.mDialogWidget = null

        // Runs only after the dialog reference is cleared.
        withdrawActivity.withdraw(inputPassword, withdrawAmount, bindCardAgrNo, bankcardID)
    }

    override fun onCancelPay() {
        withdrawActivity.mDialogWidget?.dismiss()
        withdrawActivity.mDialogWidget = null
    }
}

/*
 * Pay-password listener for unbinding one bank card: confirming closes the activity's dialog and
 * calls unbindBankcard with the typed password and the card ID given at construction; cancelling
 * only closes the dialog.
 */
package com.selvalio.im.widget.paydialog

import com.selvalio.im.ui.activity.wallet.BankcardActivity

class UnbindBankcardPayPasswordDialog(
    private var bankcardActivity: BankcardActivity,
    private val bankcardID: String
) : PayPasswordView.OnPayListener {

    override fun onSurePay(inputPassword: String) {
        bankcardActivity.mDialogWidget?.dismiss()
        bankcardActivity.mDialogWidget = null

        bankcardActivity.unbindBankcard(inputPassword, bankcardID)
    }

    override fun onCancelPay() {
        bankcardActivity.mDialogWidget?.dismiss()
        bankcardActivity.mDialogWidget = null
    }
}

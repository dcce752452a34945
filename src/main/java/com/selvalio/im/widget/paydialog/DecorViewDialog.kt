/*
 * Pay-password listener for sending a red envelope: confirming closes the activity's dialog and
 * passes the typed password to sendRed; cancelling only closes the dialog.
 */
package com.selvalio.im.widget.paydialog

import com.selvalio.im.ui.activity.redenvelope.SendRedEnvelopeActivity

class DecorViewDialog(private var sendRedPacketActivity: SendRedEnvelopeActivity) : PayPasswordView.OnPayListener {

    override fun onSurePay(inputPassword: String) {
        sendRedPacketActivity.mDialogWidget?.dismiss()
        sendRedPacketActivity.mDialogWidget = null

        // The dialog is closed and cleared before the send begins.
        sendRedPacketActivity.sendRed(inputPassword)
    }

    override fun onCancelPay() {

        sendRedPacketActivity.mDialogWidget?.dismiss()
        sendRedPacketActivity.mDialogWidget = null
    }
}

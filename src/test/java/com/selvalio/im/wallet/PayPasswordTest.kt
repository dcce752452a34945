/*
 * Sets a pay password for user B, who has none, and checks that other wallet screens then treat it
 * as set. A five-digit entry is refused first. After the set succeeds, the result intent carries
 * the new status. WithdrawActivity, given 50.0, goes from next straight to its card dialog, and
 * the bank card list unlocks delete.
 */
package com.selvalio.im.wallet

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.selvalio.im.R
import com.selvalio.im.TestApp
import com.selvalio.im.ui.activity.wallet.BankcardActivity
import com.selvalio.im.ui.activity.wallet.PayPasswordActivity
import com.selvalio.im.ui.activity.wallet.WithdrawActivity
import com.selvalio.im.ui.adapter.BankcardAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayPasswordTest {
    @Test
    fun setsSixDigitPasswordAndWalletStopsAsking() {
        TestApp.signInUserB(app)
        val p = start(PayPasswordActivity::class.java)
        p.type(R.id.et_pay_password, "12345")
        p.click(R.id.btn_confirm)
        waitToast("支付密码须为6位数字")
        // The refused entry leaves the screen open for another try.
        assertFalse(p.isFinishing)
        p.type(R.id.et_pay_password, "654321")
        p.click(R.id.btn_confirm)
        TestApp.idleUntil { p.isFinishing }
        assertEquals("设置成功", toast())
        assertEquals(Activity.RESULT_OK, shadowOf(p).resultCode)
        // The result intent carries payPasswordStatus true for the caller to read.
        assertTrue(shadowOf(p).resultIntent.getBooleanExtra("payPasswordStatus", false))
        val w = start(WithdrawActivity::class.java, Intent(app, WithdrawActivity::class.java).putExtra("amount", 50.0).putExtra("withdrawLower", "1.00"))
        // The password state and the card dialog both arrive asynchronously, so both are awaited
        // before next is tapped.
        TestApp.idleUntil { w.payPasswordStatus && w.bankcardDialog != null }
        w.type(R.id.et_withdraw_amount, "10")
        w.click(R.id.btn_withdraw_next)
        // With the password set, a 10 withdrawal goes straight to the card dialog.
        assertTrue(w.bankcardDialog!!.isShowing)
        val rv = start(BankcardActivity::class.java).findViewById<RecyclerView>(R.id.rv_bankcard_list)!!
        TestApp.idleUntil { (rv.adapter as BankcardAdapter).payPasswordStatus }
    }
}

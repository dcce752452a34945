/*
 * Covers RechargeActivity's amount checks and both outcomes of an Alipay recharge. In one test the
 * order is fetched and the payment ends unpaid in the test host, so the form stays and the result
 * is cancelled. In the other, a paid result is posted to the activity's handler as an SDK_PAY_FLAG
 * message, which swaps the form for the tip and returns the amount. A last check calls
 * rechargeConfirm directly and reads the Robolectric log to make sure neither the token nor its
 * first argument was logged.
 */
package com.selvalio.im.wallet

import android.app.Activity
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selvalio.im.R
import com.selvalio.im.ui.activity.wallet.RechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RechargeTest {
    /**
     * Returns the latest toast, which may be one left from an earlier step when this tap raises
     * none.
     */
    private fun next(a: Activity, amount: String): String? {
        a.type(R.id.et_recharge_amount, amount)
        a.click(R.id.btn_recharge_next)
        return toast()
    }

    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun refusesEmptyAndZeroAndPadsTrailingDot() {
        val a = start(RechargeActivity::class.java)
        assertEquals("请输入充值金额", next(a, ""))
        assertEquals("金额不能为0", next(a, "0"))
        // Leaves ".", which is refused as zero, not as empty.
        a.findViewById<EditText>(R.id.et_recharge_amount)!!.apply { setText("5."); text.delete(0, 1) }
        a.click(R.id.btn_recharge_next)
        assertEquals("金额不能为0", toast())
        // None of the refused amounts opened the confirm dialog.
        assertNull(ShadowDialog.getLatestDialog())
        next(a, "5.")
        // "5." is shown padded as 5.00 in the dialog.
        assertEquals("5.00", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_amount)!!.text.toString())
    }

    @Test
    fun alipayRechargeFetchesOrderAndEndsUnpaid() {
        val a = start(RechargeActivity::class.java)
        next(a, "5")
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<View>(R.id.tv_recharge)!!.performClick()
        waitToast("充值失败")
        assertFalse(d.isShowing)
        // No result was set, so the activity keeps the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
        assertEquals(true to false, shown(a, R.id.ll_recharge) to shown(a, R.id.ll_recharge_tip))
    }

    @Test
    fun paidResultShowsTipAndReturnsAmount() {
        val a = start(RechargeActivity::class.java)
        next(a, "30")
        // Posts the payment result map that the handler reads, with resultStatus 9000 as the paid
        // case.
        a.mHandler.sendMessage(Message.obtain(a.mHandler, RechargeActivity.SDK_PAY_FLAG, mapOf("resultStatus" to "9000")))
        // The handler runs only when the main looper idles.
        ShadowLooper.idleMainLooper()
        assertEquals("充值成功", toast())
        assertEquals(false to true, shown(a, R.id.ll_recharge) to shown(a, R.id.ll_recharge_tip))
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // difAmount returns the amount as typed, "30", not padded.
        assertEquals("30", shadowOf(a).resultIntent.getStringExtra("difAmount"))
        a.rechargeConfirm("9527", "o1", "m1")
        // ShadowLog holds every Log call made during the test, so no log message may contain
        // either value.
        assertFalse(ShadowLog.getLogs().any { "token-a" in it.msg || "9527" in it.msg })
    }
}

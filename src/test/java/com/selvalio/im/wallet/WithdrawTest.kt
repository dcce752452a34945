/*
 * Robolectric tests of the withdraw form and of the Alipay withdraw screen, run through their
 * views against TestApp's server. withdraw starts the form with a balance and a lower limit of
 * 1.00, then waits until the bank card dialog is built and the pay password status has loaded.
 * next types an amount, presses next and returns the latest toast. tipShown checks the success
 * view and the result handed back to the caller. The tests cover refused amounts, a wrong and then
 * a right pay password, the Alipay steps, and a network failure, and they check the server's
 * balance after a withdrawal.
 */
package com.selvalio.im.wallet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selvalio.im.R
import com.selvalio.im.TestApp
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.ui.activity.wallet.AlipayWithdrawActivity
import com.selvalio.im.ui.activity.wallet.WithdrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    private fun withdraw(balance: Double, password: Boolean = true): WithdrawActivity {
        val a = start(WithdrawActivity::class.java, Intent(app, WithdrawActivity::class.java)
            .putExtra("amount", balance).putExtra("withdrawLower", "1.00"))
        // next relies on the dialog already existing. Passing password = false waits for an
        // account that has no pay password set.
        TestApp.idleUntil { a.bankcardDialog != null && a.payPasswordStatus == password }
        return a
    }

    private fun next(a: Activity, amount: String): String? {
        a.type(R.id.et_withdraw_amount, amount)
        a.click(R.id.btn_withdraw_next)
        // If the click shows no toast, this still returns the latest earlier toast.
        return toast()
    }

    private fun tipShown(a: WithdrawActivity, difAmount: String) {
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_withdraw_tip)!!.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_withdraw)!!.visibility)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // The withdrawn amount comes back negated as a string, for example "-12.5".
        assertEquals(difAmount, shadowOf(a).resultIntent.getStringExtra("difAmount"))
    }

    @Test
    fun formRefusesWithoutPasswordEmptyZeroBelowLowerAboveBalance() {
        // The session switches to user B, for whom the form is expected to ask that a pay password
        // be set first.
        TestApp.signInUserB(app)
        assertEquals("请先设置支付密码", next(withdraw(50.0, false), "10"))
        TestApp.saveSession(app, "token-a", "im_1001", "小明", "")
        val a = withdraw(100.0)
        // Each input is refused in turn: empty, zero, 0.5 below the 1.00 lower limit, and 100.01
        // above the 100.0 balance. The message shows the limit as "1.0".
        val refusals = listOf("", "0", "0.5", "100.01").map { next(a, it) }
        assertEquals(listOf("请输入提现金额", "提现金额不能为0", "提现金额不能低于1.0元", "余额不足"), refusals)
        // Typing "5." and deleting its first character leaves ".", which the form is expected to
        // treat as zero.
        a.findViewById<EditText>(R.id.et_withdraw_amount)!!.apply { setText("5."); text.delete(0, 1) }
        a.click(R.id.btn_withdraw_next)
        assertEquals("提现金额不能为0", toast())
        // A refused amount never opens the bank card dialog.
        assertFalse(a.bankcardDialog!!.isShowing)
    }

    @Test
    fun bankcardWithdrawChecksPasswordAndLowersBalance() {
        val a = withdraw(100.0)
        next(a, "12.5")
        val d = a.bankcardDialog!!
        val rv = d.findViewById<RecyclerView>(R.id.rv_bankcard_list)!!
        // Three rows are expected, Alipay first and then the two cards; index 1 below picks the
        // ICBC card.
        TestApp.idleUntil { rv.childCount == 3 }
        assertEquals(listOf("支付宝", "工商银行（3445）", "招商银行（5678）"), rows(rv, R.id.tv_bank_name))
        rv.getChildAt(1).performClick()
        d.findViewById<View>(R.id.tv_recharge)!!.performClick()
        pay("111111")
        waitToast("支付密码错误")
        // A wrong password closes the bank card dialog, so the amount is entered again to reopen
        // it.
        assertFalse(d.isShowing)
        next(a, "12.5")
        d.findViewById<View>(R.id.tv_recharge)!!.performClick()
        pay("123456")
        waitToast("提现申请已提交")
        tipShown(a, "-12.5")
        val wallet = RetrofitClientKt.instance.create(WalletService::class.java)
            .walletBalance(mapOf("token" to "token-a")).execute().body()!!.data
        assertEquals("87.50", wallet.user_balance)
    }

    @Test
    fun alipayWithdrawAsksNameAndAccountThenPays() {
        val a = withdraw(100.0)
        next(a, "2")
        a.bankcardDialog!!.findViewById<View>(R.id.tv_recharge)!!.performClick()
        // Confirming without picking a row starts AlipayWithdrawActivity for a result. Robolectric
        // does not launch it, so the test builds it from the captured intent.
        val req = shadowOf(a).nextStartedActivityForResult.intent
        val p = start(AlipayWithdrawActivity::class.java, req)
        assertEquals("2", p.text(R.id.aet_withdraw_amount))
        // The edited amount, not the passed "2", is the one withdrawn, as the "-1.5" result shows.
        p.type(R.id.aet_withdraw_amount, "1.5")
        p.click(R.id.btn_confirm_withdraw)
        assertEquals("支付宝姓名不能为空", toast())
        p.type(R.id.aet_alipay_name, "小明")
        p.click(R.id.btn_confirm_withdraw)
        assertEquals("支付宝账号不能为空", toast())
        p.type(R.id.aet_alipay_account, "xm@example.com")
        p.click(R.id.btn_confirm_withdraw)
        pay("123456")
        TestApp.idleUntil { p.isFinishing }
        assertEquals("提现申请已提交", toast())
        // p's result is handed to a explicitly, because the two activities were built separately.
        shadowOf(a).receiveResult(req, shadowOf(p).resultCode, shadowOf(p).resultIntent)
        tipShown(a, "-1.5")
    }

    @Test
    fun alipayWithdrawSendsTheEditedAmountAndReportsNetworkFailure() {
        fun confirm(amount: String) = start(AlipayWithdrawActivity::class.java,
            Intent(app, AlipayWithdrawActivity::class.java).putExtra("withdrawAmount", "2")).apply {
            type(R.id.aet_withdraw_amount, amount)
            type(R.id.aet_alipay_name, "小明")
            type(R.id.aet_alipay_account, "xm@example.com")
            click(R.id.btn_confirm_withdraw)
            pay("123456")
        }
        val p = confirm("3")
        TestApp.idleUntil { p.isFinishing }
        val wallet = RetrofitClientKt.instance.create(WalletService::class.java)
        // Starting from 100, the edited 3 rather than the passed 2 was sent: 100 minus 3 gives
        // "97.00".
        assertEquals("97.00", wallet.walletBalance(mapOf("token" to "token-a")).execute().body()!!.data.user_balance)
        // With the server stopped, the second confirm fails at the network level and is expected
        // to toast "请求错误".
        TestApp.server!!.stop()
        confirm("3")
        waitToast("请求错误")
    }
}

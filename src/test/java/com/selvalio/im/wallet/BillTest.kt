/*
 * Checks that BillActivity lists the wallet's bill lines. Two withdrawals are made as user A
 * straight through WalletService, one to a bank card and one to Alipay. The list must then show
 * them newest first, with signed two-decimal amounts, the target in each type line and times to
 * the minute.
 */
package com.selvalio.im.wallet

import androidx.recyclerview.widget.RecyclerView
import com.selvalio.im.R
import com.selvalio.im.TestApp
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.ui.activity.wallet.BillActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillTest {
    @Test
    fun listsServerBillLinesNewestFirst() {
        val wallet = RetrofitClientKt.instance.create(WalletService::class.java)
        val pay = mapOf("token" to "token-a", "user_pay_pwd" to "123456")
        // number_id 1 names the card; its bank and last four digits appear in the type line.
        wallet.withdraw(pay + mapOf("type" to 2, "apply_money" to "1.5", "number_id" to "1")).execute()
        wallet.withdraw(pay + mapOf("type" to 1, "apply_money" to "2", "name" to "小明", "alipay_acount" to "xm")).execute()
        val a = start(BillActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv_bill)!!
        TestApp.idleUntil { rv.childCount == 2 }
        // Amounts are negative and padded to two decimals, so 1.5 becomes -1.50, and the later
        // withdrawal comes first.
        assertEquals(listOf("-2.00", "-1.50"), rows(rv, R.id.tv_amount))
        assertEquals(listOf("提现到支付宝", "提现到工商银行(3445)"), rows(rv, R.id.tv_type_name))
        assertTrue(rows(rv, R.id.tv_time).all { it.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")) })
    }
}

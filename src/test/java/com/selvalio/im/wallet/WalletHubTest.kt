/*
 * Shared Robolectric helpers for the wallet tests, plus one test of the wallet hub. The helpers
 * start an activity through its full lifecycle, click, type into and read views by id, read the
 * latest toast, and wait with TestApp.idleUntil. pay types a digit string on the number keys of
 * the latest dialog. The test opens the hub from MainActivity, waits for the balance to load,
 * checks the activity each button starts, and then hands a withdraw result back to the hub.
 */
package com.selvalio.im.wallet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvalio.im.R
import com.selvalio.im.TestApp
import com.selvalio.im.ui.activity.MainActivity
import com.selvalio.im.ui.activity.wallet.WalletMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

internal val app get() = RuntimeEnvironment.getApplication()
internal fun <T : Activity> start(c: Class<T>, i: Intent? = null): T = Robolectric.buildActivity(c, i).setup().get()
internal fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()
internal fun Activity.type(id: Int, s: String) = findViewById<EditText>(id)!!.setText(s)
internal fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
internal fun toast(): String? = ShadowToast.getTextOfLatestToast()
internal fun waitToast(s: String) = TestApp.idleUntil { toast() == s }
/**
 * Only the rows the RecyclerView has laid out as children are read, so rows that are off screen
 * are missing from the list.
 */
internal fun rows(rv: RecyclerView, id: Int) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id)!!.text.toString() }

/** Types the pay password on the keys of the latest dialog. */
internal fun pay(pwd: String) {
    val d = ShadowDialog.getLatestDialog()
    // A digit character minus '0' gives its index in KEYS: '7' gives 7, which is key_7; any
    // non-digit falls outside the list and throws.
    pwd.forEach { d.findViewById<View>(KEYS[it - '0'])!!.performClick() }
}
private val KEYS = listOf(R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9)

@RunWith(RobolectricTestRunner::class)
class WalletHubTest {
    @Test
    fun hubShowsBalanceOpensEachScreenAndAppliesWithdraw() {
        val main = start(MainActivity::class.java)
        main.click(R.id.ll_wallet)
        val w = start(WalletMainActivity::class.java, shadowOf(main).nextStartedActivity)
        TestApp.idleUntil { w.text(R.id.tv_balance) == "100.00" }
        // Each click is followed by nextStartedActivity, which takes the intent that click just
        // started, so the list stays in button order.
        val opened = listOf(R.id.btn_recharge, R.id.btn_withdraw, R.id.btn_bankcard, R.id.btn_bill).map {
            w.click(it)
            shadowOf(w).nextStartedActivity
        }
        assertEquals(listOf("RechargeActivity", "WithdrawActivity", "BankcardActivity", "BillActivity"),
            opened.map { it.component!!.className.substringAfterLast('.') })
        val withdraw = opened[1]
        assertEquals(100.0 to "1.00", withdraw.getDoubleExtra("amount", 0.0) to withdraw.getStringExtra("withdrawLower"))
        // The hub is expected to add the signed difAmount to its balance: 100.00 plus -12.5 shows
        // as "87.50".
        shadowOf(w).receiveResult(withdraw, Activity.RESULT_OK, Intent().putExtra("difAmount", "-12.5"))
        assertEquals("87.50", w.text(R.id.tv_balance))
    }
}

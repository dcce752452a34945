/*
 * Exercises the bank card list and the bind screen. User B, who has no pay password, binds a card
 * but cannot delete it. For user A, whose list starts with two cards, rows are swiped open through
 * the list's ItemTouchHelper callback and cards are unbound with the pay password. Card lists and
 * the pay-password state arrive from the server asynchronously, so every check waits with
 * TestApp.idleUntil.
 */
package com.selvalio.im.wallet

import android.app.Activity
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selvalio.im.R
import com.selvalio.im.TestApp
import com.selvalio.im.ui.activity.wallet.BankcardActivity
import com.selvalio.im.ui.activity.wallet.BindBankcardActivity
import com.selvalio.im.ui.adapter.BankcardAdapter
import com.selvalio.im.utils.common.ScreenUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BankcardTest {
    private fun cards(a: Activity, n: Int): RecyclerView {
        val rv = a.findViewById<RecyclerView>(R.id.rv_bankcard_list)!!
        // Waits for the adapter count and for laid-out children both, since rows are read through
        // getChildAt.
        TestApp.idleUntil { rv.adapter!!.itemCount == n && rv.childCount == n }
        return rv
    }

    /** Swipes a row left through the list's ItemTouchHelper callback and lets go. */
    private fun swipe(rv: RecyclerView, row: Int) {
        // ItemTouchHelper adds itself to the list as an item decoration, so it is found there;
        // single fails if there are none or several.
        val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // mCallback is a private field of ItemTouchHelper, so it is read by reflection.
        val cb = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val holder = rv.findViewHolderForAdapterPosition(row)!!
        cb.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_SWIPE)
        // dX of -1000 drags fully left, past the open width, with isCurrentlyActive true as if the
        // finger were still down.
        cb.onChildDraw(Canvas(), rv, holder, -1000f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        // clearView ends the gesture as a release would.
        cb.clearView(rv, holder)
    }

    @Test
    fun bindAddsCardButDeleteNeedsPayPassword() {
        TestApp.signInUserB(app)
        val a = start(BankcardActivity::class.java)
        cards(a, 0)
        a.click(R.id.btn_add_bankcard)
        // The bind screen is started for a result; its intent is used to build it and then to
        // deliver its result.
        val req = shadowOf(a).nextStartedActivityForResult.intent
        val b = start(BindBankcardActivity::class.java, req)
        b.click(R.id.btn_bind)
        waitToast("银行卡号格式错误")
        b.type(R.id.et_name, "小红")
        b.type(R.id.et_bank_name, "建设银行")
        b.type(R.id.et_card_number, "6217001234567890")
        b.click(R.id.btn_bind)
        TestApp.idleUntil { b.isFinishing }
        assertEquals("绑定成功", toast())
        shadowOf(a).receiveResult(req, shadowOf(b).resultCode, null)
        val rv = cards(a, 1)
        // Only the last four digits stay visible, with one star for each other digit: 16 digits
        // give 12 stars then 7890.
        assertEquals(listOf("************7890"), rows(rv, R.id.tv_bankcard_num))
        rv.getChildAt(0).findViewById<View>(R.id.iv_delete)!!.performClick()
        // B still has no pay password, so delete is refused with a toast.
        assertEquals("请先设置支付密码!", toast())
    }

    @Test
    fun swipeShowsDeleteAndPayPasswordUnbinds() {
        val a = start(BankcardActivity::class.java)
        val rv = cards(a, 2)
        // Delete stays locked until the adapter has learned that A has a pay password.
        TestApp.idleUntil { (rv.adapter as BankcardAdapter).payPasswordStatus }
        assertEquals(listOf("工商银行", "招商银行"), rows(rv, R.id.tv_bank_name))
        assertEquals(listOf("***************3445", "***********5678"), rows(rv, R.id.tv_bankcard_num))
        // The open width is 60dp in pixels.
        val open = ScreenUtil.dip2px(60f)
        swipe(rv, 0)
        // Opening one row shuts the other, so at most one row is open at a time.
        assertEquals(listOf(open, 0), (0..1).map { rv.getChildAt(it).scrollX })
        swipe(rv, 1)
        assertEquals(listOf(0, open), (0..1).map { rv.getChildAt(it).scrollX })
        swipe(rv, 0)
        assertEquals(listOf(open, 0), (0..1).map { rv.getChildAt(it).scrollX })
        val delete = rv.getChildAt(0).findViewById<View>(R.id.iv_delete)!!
        delete.performClick()
        // A wrong password is tried first; the card stays until the correct one is given on a
        // second tap.
        pay("111111")
        waitToast("支付密码错误")
        delete.performClick()
        pay("123456")
        waitToast("解绑成功")
        val left = cards(a, 1)
        assertEquals(listOf("招商银行"), rows(left, R.id.tv_bank_name))
        // The remaining row is drawn shut after the unbind.
        assertEquals(0, left.getChildAt(0).scrollX)
    }

    @Test
    fun deleteAfterARowLeavesUnbindsItsOwnCard() {
        val a = start(BankcardActivity::class.java)
        val rv = cards(a, 2)
        val adapter = rv.adapter as BankcardAdapter
        TestApp.idleUntil { adapter.payPasswordStatus }
        // Removes row 0 from the adapter only, while the server still holds both cards. The delete
        // on the remaining row must unbind that row's own card, so the reloaded list keeps 工商银行.
        adapter.onItemRemove(0)
        TestApp.idleUntil { rv.childCount == 1 }
        rv.getChildAt(0).findViewById<View>(R.id.iv_delete)!!.performClick()
        pay("123456")
        waitToast("解绑成功")
        TestApp.idleUntil { rows(rv, R.id.tv_bank_name) == listOf("工商银行") }
    }

    @Test
    fun serverErrorLeavesDeleteLocked() {
        // Both start-up requests get HTTP 500, and failed reaching 2 shows that both were made
        // before the checks.
        TestApp.failRequests()
        val a = start(BankcardActivity::class.java)
        TestApp.idleUntil { TestApp.failed.size == 2 }
        cards(a, 0)
        // With no answer, the pay-password state stays false and delete stays locked.
        assertFalse((a.findViewById<RecyclerView>(R.id.rv_bankcard_list)!!.adapter as BankcardAdapter).payPasswordStatus)
    }
}

/*
 * Drives SendRedEnvelopeActivity from amount entry through its pay-password keypad against the
 * test server. It checks which amounts are refused before any dialog, which payments the server
 * refuses, and what reaches RongIM on success. Each activity is started for one conversation and
 * left to settle before the send button is tapped. Failures are forced through TestApp, first by
 * stopping the server and then by answering HTTP 500. An unchanged RongIM message count shows that
 * nothing was posted.
 */
package com.selvalio.im.redenvelope

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.selvalio.im.R
import com.selvalio.im.TestApp
import com.selvalio.im.db.DbManager
import com.selvalio.im.im.message.RedEnvelopeMessage
import com.selvalio.im.netkt.apiservice.RedEnvelopeService
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.ui.activity.redenvelope.SendRedEnvelopeActivity
import com.selvalio.im.ui.activity.wallet.PayPasswordActivity
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation.ConversationType
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SendRedEnvelopeTest {
    /**
     * Ordered by digit, so keys[d] is the keypad button for digit d.
     */
    private val keys = listOf(R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
        R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9)

    private fun start(targetId: String, type: ConversationType): SendRedEnvelopeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SendRedEnvelopeActivity::class.java)
            .putExtra("targetId", targetId).putExtra("conversationType", type.value)
        // Settled so requests made at start have answered before a test taps send.
        return Robolectric.buildActivity(SendRedEnvelopeActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun settle() {
        TestApp.idleUntil { (RetrofitClientKt.instance.callFactory() as OkHttpClient).dispatcher.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun send(a: SendRedEnvelopeActivity, money: String): String? {
        a.findViewById<EditText>(R.id.et_money)!!.setText(money)
        a.findViewById<View>(R.id.tv_send_red_packet)!!.performClick()
        // Returns the latest toast, which can be one left from an earlier step when this tap
        // raises none.
        return ShadowToast.getTextOfLatestToast()
    }

    private fun pay(password: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // it - '0' turns a digit character into its index in keys: '5' gives 5.
        password.forEach { dialog.findViewById<View>(keys[it - '0'])!!.performClick() }
        settle()
    }

    @Test
    fun privateSendPaysAndPostsTheEnvelope() {
        val a = start("im_1002", ConversationType.PRIVATE)
        // A private chat hides the count row and fixes the quantity at 1.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_num)!!.visibility)
        assertEquals("1", a.findViewById<EditText>(R.id.et_num)!!.text.toString())
        send(a, "5.")
        // A trailing dot is padded to two decimals when send is tapped.
        assertEquals("5.00", a.findViewById<EditText>(R.id.et_money)!!.text.toString())
        val sent = RongIM.getInstance().messages.size
        // A wrong password is refused: the activity stays open and no message is posted.
        pay("111111")
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertEquals(sent, RongIM.getInstance().messages.size)
        // Send is tapped again before the correct password is entered.
        send(a, "5.00")
        pay("123456")
        TestApp.idleUntil { a.isFinishing }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        val msg = RongIM.getInstance().messages.last()
        assertEquals("im_1002" to ConversationType.PRIVATE, msg.targetId to msg.conversationType)
        val content = msg.content as RedEnvelopeMessage
        // gift_id is "1" because this is the first envelope paid since the server restarted for
        // this test. The title is the default, since none was typed.
        assertEquals(listOf("1", "5.00", "大吉大利", "im_1001"), listOf(content.gift_id, content.money, content.title, msg.senderUserId))
    }

    @Test
    fun sendFormRefusesEmptyZeroAndAboveBalance() {
        val a = start("im_1002", ConversationType.PRIVATE)
        assertEquals("请输入红包金额", send(a, ""))
        assertEquals("金额不能为0", send(a, "0"))
        // Deleting the leading 5 from "5." leaves ".", which is refused as zero, not as empty.
        a.findViewById<EditText>(R.id.et_money)!!.apply { setText("5."); text.delete(0, 1) }
        a.findViewById<View>(R.id.tv_send_red_packet)!!.performClick()
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast())
        // 100.01 is refused as above the balance, and as the null check shows, no dialog opened
        // during any of these refusals.
        assertEquals("余额不足", send(a, "100.01"))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun sendFailuresAreReported() {
        val a = start("im_1002", ConversationType.PRIVATE)
        val sent = RongIM.getInstance().messages.size
        send(a, "5")
        // The server is stopped after the dialog has opened, so only the pay request meets no
        // server.
        TestApp.server!!.stop()
        pay("123456")
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() == "网络错误" }
        send(a, "5")
        // The port now answers every request with HTTP 500.
        TestApp.failRequests()
        pay("123456")
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() == "请求错误" }
        assertFalse(a.isFinishing)
        // Neither failure closed the form or posted a message.
        assertEquals(sent, RongIM.getInstance().messages.size)
    }

    @Test
    fun withoutPayPasswordTheSetPageComesFirst() {
        // B has no pay password, so send leads to PayPasswordActivity, started for a result.
        TestApp.signInUserB(RuntimeEnvironment.getApplication())
        val a = start("im_1001", ConversationType.PRIVATE)
        assertEquals("支付密码未设置", send(a, "2"))
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(PayPasswordActivity::class.java.name, started.intent.component!!.className)
        assertNull(ShadowDialog.getLatestDialog())
        // Handing back payPasswordStatus true marks the password as set, so the next send opens
        // the pay dialog.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("payPasswordStatus", true))
        send(a, "2")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun groupSendShowsMemberCountAndSendsTheQuantity() {
        // Three member rows are seeded in the local database for g1, and the hint waited for below
        // shows a count of 3.
        val db = DbManager.getInstance(RuntimeEnvironment.getApplication()).writableDatabase
        listOf("im_1001", "im_1002", "im_1003").forEach {
            db.execSQL("INSERT INTO group_member VALUES (?,?,?)", arrayOf("g1", it, it))
        }
        val a = start("g1", ConversationType.GROUP)
        val num = a.findViewById<EditText>(R.id.et_num)!!
        TestApp.idleUntil { num.hint?.toString() == "本群共3人" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_num)!!.visibility)
        // Two shares among three members.
        num.setText("2")
        send(a, "3")
        pay("123456")
        TestApp.idleUntil { a.isFinishing }
        val msg = RongIM.getInstance().messages.last()
        assertEquals("g1" to ConversationType.GROUP, msg.targetId to msg.conversationType)
        // Gift 1 is this test's envelope. The server's quantity of 2 shows that the count field
        // was sent.
        val state = RetrofitClientKt.instance.create(RedEnvelopeService::class.java)
            .seeRedPacketStatus(mapOf("token" to "token-a", "gift_id" to "1")).execute().body()!!.data!!
        assertEquals("2", state.quantity)
    }
}

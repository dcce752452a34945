/*
 * Checks the open-red-envelope dialog against the API server that TestApp starts afresh for each
 * test. Each envelope is first paid through RedEnvelopeService as user A and then posted as a
 * RedEnvelopeMessage through RongIM. The last message RongIM holds is opened with
 * OpenRedEnvelope.showOpen on a bare activity. Answers arrive on OkHttp threads, so every check
 * waits with TestApp.idleUntil. TestApp.signInUserB rewrites the saved session, so opens made
 * after it act as user B and those before it as A.
 */
package com.selvalio.im.redenvelope

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selvalio.im.R
import com.selvalio.im.TestApp
import com.selvalio.im.im.message.RedEnvelopeMessage
import com.selvalio.im.im.message.SealGroupConNtfMessage
import com.selvalio.im.netkt.apiservice.RedEnvelopeService
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.ui.activity.redenvelope.OpenRedEnvelope
import com.selvalio.im.ui.activity.redenvelope.RedEnvelopeInfoActivity
import io.rong.imkit.RongIM
import io.rong.imkit.model.UIMessage
import io.rong.imlib.model.Conversation.ConversationType
import io.rong.imlib.model.Message
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OpenRedEnvelopeTest {
    /**
     * Built from RetrofitClientKt.instance, so these direct calls go to the same base URL that
     * TestApp set before the app started.
     */
    private val service = RetrofitClientKt.instance.create(RedEnvelopeService::class.java)
    /**
     * Only a context holder: it gives showOpen a View and records the activity starts the dialog
     * makes.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** 小明 sends 1.00 to [to] (a group: two shares): paid on the server, then the message through the IM stand-in. */
    private fun envelope(to: String, group: Boolean = false): Message {
        // The share count is both the quantity paid and the count in the message. A group gets
        // two, so 1.00 splits into two claims of 0.50.
        val n = if (group) "2" else "1"
        // Type "1" with group_emchat_id for a group, "0" with user_emchat_id privately. data is
        // the gift id, and the !! makes a refused payment fail the test here.
        val id = service.sendRedPacket(mapOf("token" to "token-a", "type" to if (group) "1" else "0",
            (if (group) "group_emchat_id" else "user_emchat_id") to to, "quantity" to n, "money" to "1.00",
            "title" to "恭喜", "pay_pwd" to "123456")).execute().body()!!.data!!
        val content = RedEnvelopeMessage.obtain(id, "恭喜", "1.00", n, "im_1001", "小明", "http://127.0.0.1/a.png")
        val type = if (group) ConversationType.GROUP else ConversationType.PRIVATE
        RongIM.getInstance().sendMessage(Message.obtain(to, type, content), null, null, null)
        // Returns the message RongIM holds after the send. This is the object whose extra and
        // targetId the later checks read.
        return RongIM.getInstance().messages.last()
    }

    private fun open(msg: Message) =
        OpenRedEnvelope.showOpen(View(host), msg.content as RedEnvelopeMessage, UIMessage.obtain(msg))

    private fun text(d: Dialog, id: Int) = d.findViewById<TextView>(id)!!.text.toString()

    /** Opens [msg] and waits for the dialog's status line to read [status]. */
    private fun openUntil(msg: Message, status: String): Dialog {
        // Remembered so the wait below accepts only a dialog made by this open, not an earlier one
        // whose status already matches.
        val last = ShadowDialog.getLatestDialog()
        open(msg)
        // Before any dialog has shown, both sides are null, so the != check is false and text is
        // never called on a missing dialog.
        TestApp.idleUntil { ShadowDialog.getLatestDialog().let { it != last && text(it, R.id.tv_status) == status } }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun claimThenClaimedAgainAndSenderWaits() {
        // On the sender's own private envelope, the status line reads as waiting for the receiver
        // and the title names the sender.
        assertEquals("小明 的红包", text(openUntil(envelope("im_1002"), "等待对方领取"), R.id.tv_nickName))
        val msg = envelope("g1", true)
        // From here requests carry token-b, so the next open claims as user B.
        TestApp.signInUserB(RuntimeEnvironment.getApplication())
        val d = openUntil(msg, "已存入钱包")
        // 1.00 over two shares gives B 0.50, and the title line names B as the opener.
        assertEquals(listOf("小红 的红包", "0.50", "恭喜"), listOf(R.id.tv_nickName, R.id.tv_money, R.id.tv_text).map { text(d, it) })
        // The claim leads to a SealGroupConNtfMessage posted to the group. Waiting for it also
        // orders the extra check after the claim has settled.
        TestApp.idleUntil { RongIM.getInstance().messages.last().content is SealGroupConNtfMessage }
        assertEquals("1", msg.extra)
        val notice = RongIM.getInstance().messages.last()
        assertEquals("clickRedPack" to msg.targetId, (notice.content as SealGroupConNtfMessage).operation to notice.targetId)
        // Opening the same message again shows the already-claimed status with the same 0.50.
        assertEquals("0.50", text(openUntil(msg, "您已经抢过了"), R.id.tv_money))
    }

    @Test
    fun emptyEnvelopeOpensDetailsAndRefusedClaimCloses() {
        val mine = envelope("im_1002")
        val id = (mine.content as RedEnvelopeMessage).gift_id
        // B claims the only share directly, so the envelope is empty before A opens it.
        service.clickRedPacket(mapOf("token" to "token-b", "gift_id" to id)).execute()
        open(mine)
        // An empty envelope shows no dialog and starts RedEnvelopeInfoActivity with the gift id as
        // redId.
        TestApp.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(RedEnvelopeInfoActivity::class.java.name to id, intent.component!!.className to intent.getStringExtra("redId"))
        assertNull(ShadowDialog.getLatestDialog())
        // Addressed to im_1003, so B, signed in next, is not its receiver.
        val other = envelope("im_1003")
        TestApp.signInUserB(RuntimeEnvironment.getApplication())
        open(other)
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() == "这不是发给你的红包" }
        // The dialog opened for this envelope is closed once the refusal toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun serverErrorsCloseWithAToast() {
        val msg = envelope("im_1002")
        open(msg)
        // the status is answered; its callback, which sends the claim, waits on the main looper
        while ((RetrofitClientKt.instance.callFactory() as OkHttpClient).dispatcher.runningCallsCount() > 0) Thread.sleep(10)
        // Every request from here on gets HTTP 500, including the claim still waiting on the main
        // looper.
        TestApp.failRequests()
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() == "请求错误" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Reset so the next wait needs a new toast, not the one already shown.
        ShadowToast.reset()
        // A second open fails at its first request, with the same toast.
        open(msg)
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() == "请求错误" }
    }
}

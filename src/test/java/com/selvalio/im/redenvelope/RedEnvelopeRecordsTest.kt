/*
 * Checks the envelope details screen and the monthly records screen against the test server.
 * Envelopes are paid and claimed with direct RedEnvelopeService calls, and the activities are then
 * built and read through their views. Lists load on OkHttp threads, so checks wait with
 * TestApp.idleUntil or with settle. settle drains running calls and then idles the main looper. In
 * the details test the server is first stopped and its port then answers HTTP 500, to see how
 * refresh and paging take each failure.
 */
package com.selvalio.im.redenvelope

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvalio.im.R
import com.selvalio.im.TestApp
import com.selvalio.im.netkt.apiservice.RedEnvelopeService
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.ui.activity.redenvelope.RedEnvelopeInfoActivity
import com.selvalio.im.ui.activity.redenvelope.RedEnvelopeRecordActivity
import com.selvalio.im.ui.activity.redenvelope.record.receive.ReceiveFragment
import com.selvalio.im.ui.activity.redenvelope.record.send.SendFragment
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RedEnvelopeRecordsTest {
    private val service = RetrofitClientKt.instance.create(RedEnvelopeService::class.java)

    /** 小明 pays [money] in [n] shares to group g1, or privately to 小红; answers the gift id. */
    private fun send(money: String, n: String = "1", group: Boolean = true): String {
        val to = if (group) "group_emchat_id" to "g1" else "user_emchat_id" to "im_1002"
        // Sent without a title. data is the gift id, and the !! makes a refused payment fail the
        // test here.
        return service.sendRedPacket(mapOf("token" to "token-a", "type" to if (group) "1" else "0", to,
            "quantity" to n, "money" to money, "pay_pwd" to "123456")).execute().body()!!.data!!
    }

    /**
     * Asserts that the claim answers status 2, so a refused claim stops the test at its cause
     * rather than at a later count.
     */
    private fun claim(token: String, id: String) =
        assertTrue(service.clickRedPacket(mapOf("token" to token, "gift_id" to id)).execute().body()!!.status == 2)

    /**
     * Waits until OkHttp has no running call, then idles the main looper once more so callbacks
     * posted by the last answer also run.
     */
    private fun settle() {
        TestApp.idleUntil { (RetrofitClientKt.instance.callFactory() as OkHttpClient).dispatcher.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun detailsListClaimsRefreshAndLoadMore() {
        // Three shares of 3.00 to group g1, so one claim leaves it partly taken.
        val id = send("3.00", "3")
        claim("token-b", id)
        val intent = Intent(RuntimeEnvironment.getApplication(), RedEnvelopeInfoActivity::class.java).putExtra("redId", id)
        val a = Robolectric.buildActivity(RedEnvelopeInfoActivity::class.java, intent).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycle_view)!!
        val tip = a.findViewById<View>(R.id.tv_red_envelope_tip)!!
        // Two rows are expected: a header row at position 0 and B's claim at position 1, as the
        // asserts below read them.
        TestApp.idleUntil { list.adapter!!.itemCount == 2 }
        // Measured and laid out by hand so that getChildAt returns bound rows to read.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals("已领取 1/3", list.getChildAt(0).findViewById<TextView>(R.id.tv_received)!!.text.toString())
        assertEquals("小红", list.getChildAt(1).findViewById<TextView>(R.id.tv_name)!!.text.toString())
        // The tip is hidden before A has claimed; below it shows after A's claim and a refresh.
        assertEquals(View.GONE, tip.visibility)
        claim("token-a", id)
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.smart_refresh)!!
        refresh.autoRefresh()
        TestApp.idleUntil { list.adapter!!.itemCount == 3 && tip.visibility == View.VISIBLE }
        // Every claim is already shown, so this load-more adds nothing and the count stays 3.
        refresh.autoLoadmore()
        settle()
        assertEquals(3, list.adapter!!.itemCount)
        // With the server stopped, this load-more fails at the connection.
        TestApp.server!!.stop()
        refresh.autoLoadmore()
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() == "网络错误" }
        // The port now answers HTTP 500, and failed records the body of the one request made.
        TestApp.failRequests()
        refresh.autoLoadmore()
        settle()
        // The form body is split on & into fields; p=3 is the page that this third load-more asks
        // for.
        assertTrue("p=3" in TestApp.failed.single().split("&"))
        // A failed page leaves the rows already shown as they were.
        assertEquals(3, list.adapter!!.itemCount)
        a.findViewById<View>(R.id.tv_red_logs)!!.performClick()
        assertEquals(RedEnvelopeRecordActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun detailsWithoutIdClose() {
        // Without a redId extra the activity finishes during setup. After settle, no toast shows
        // that no failing request was made.
        val a = Robolectric.buildActivity(RedEnvelopeInfoActivity::class.java).setup().get()
        assertTrue(a.isFinishing)
        settle()
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recordsShowTheMonthAndReloadForThePickedOne() {
        // A private 2.00 to B and a group 3.00 that A claims, so A sent two envelopes totalling
        // 5.00 and received one of 3.00.
        send("2.00", group = false)
        claim("token-a", send("3.00"))
        val a = Robolectric.buildActivity(RedEnvelopeRecordActivity::class.java).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.viewpager)!!
        // Received is the first page and sent the second.
        assertEquals(listOf("我收到的", "我发出的"), (0..1).map { pager.adapter!!.getPageTitle(it).toString() })
        val frags = a.supportFragmentManager.fragments
        // requireView fails unless the fragment has built its view, so setup must create both
        // pages.
        val received = frags.filterIsInstance<ReceiveFragment>().single().requireView()
        val sent = frags.filterIsInstance<SendFragment>().single().requireView()
        fun count(v: View) = v.findViewById<TextView>(R.id.tv_count)!!.text.toString()
        fun total(v: View) = v.findViewById<TextView>(R.id.tv_total_money)!!.text.toString()
        TestApp.idleUntil { count(received) == "共1个红包" && count(sent) == "共2个红包" }
        assertEquals("3.00元" to "5.00元", total(received) to total(sent))
        val label = a.findViewById<TextView>(R.id.tv_right_blue)!!
        // One month back from now; Calendar rolls the year back when the current month is January.
        val month = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        label.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val pickers = dialog.window!!.decorView
        // Pickers are found by tag. Calendar months start at 0, so one is added for the month
        // picker.
        pickers.findViewWithTag<NumberPicker>("year")!!.value = month.get(Calendar.YEAR)
        pickers.findViewWithTag<NumberPicker>("month")!!.value = month.get(Calendar.MONTH) + 1
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The label shows yyyy-MM. Every envelope in this test is from this month, so the month
        // before shows zero in both counts.
        val picked = SimpleDateFormat("yyyy-MM").format(month.time)
        TestApp.idleUntil { label.text.toString() == picked && count(received) == "共0个红包" && count(sent) == "共0个红包" }
    }
}

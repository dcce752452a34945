/*
 * Robolectric tests for MainActivity's profile tab. Each test launches the activity and waits
 * until both the user name and the update check have arrived. It then clicks views and inspects
 * the next started Intent, the latest toast or the conversation RongIM records. The expected
 * names, ids and URLs are the data the test environment's server and session return.
 */
package com.selvalio.im

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.selvalio.im.model.Status
import com.selvalio.im.model.qrcode.QrCodeDisplayType
import com.selvalio.im.ui.activity.MainActivity
import com.selvalio.im.viewmodel.AppViewModel
import io.rong.eventbus.EventBus
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    /**
     * Waits on the user name and on the activity-scoped AppViewModel, so the assertions do not
     * race the two background requests.
     */
    private fun launch(name: String): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = ViewModelProvider(a).get(AppViewModel::class.java)
        // value!! is safe to call because postForm gives the LiveData a LOADING value before any
        // response arrives.
        TestApp.idleUntil { text(a, R.id.tv_name) == name && vm.hasNewVersion.value!!.status == Status.SUCCESS }
        return a
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id)!!.text.toString()

    /**
     * Returns the next Intent the activity started, or null if the click started none; each call
     * consumes one Intent.
     */
    private fun click(a: Activity, id: Int): Intent? {
        a.findViewById<View>(id)!!.performClick()
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun meTabShowsUserAndOpensEachRow() {
        // With the default session the account is unset, so the row invites setting it and stays
        // enabled.
        val a = launch("小明")
        assertEquals("账号：点击设置", text(a, R.id.tv_set_account))
        assertTrue(a.findViewById<View>(R.id.tv_set_account)!!.isEnabled)
        // Clicks each view in order; the avatar and the name open the same account screen.
        val opened = listOf(R.id.iv_left_header, R.id.tv_name, R.id.tv_set_account, R.id.ll_wallet,
            R.id.ll_setting_account, R.id.btn_shop).map { click(a, it)!!.component!!.shortClassName }
        assertEquals(listOf(".ui.activity.MyAccountActivity", ".ui.activity.MyAccountActivity",
            ".ui.activity.UpdateStAccountActivity", ".ui.activity.wallet.WalletMainActivity",
            ".ui.activity.AccountSettingActivity", ".ui.activity.ShopActivity"), opened)
        // The QR code screen gets the signed-in IM id and the private display type.
        val qr = click(a, R.id.iv_qrcode)!!
        assertEquals("im_1001", qr.getStringExtra("target_id"))
        assertEquals(QrCodeDisplayType.PRIVATE, qr.getSerializableExtra("qrcode_display"))
        // The default server version is newer than the installed one, so the about screen gets its
        // download URL.
        val about = click(a, R.id.ll_about)!!
        assertEquals(".ui.activity.AboutSealTalkActivity", about.component!!.shortClassName)
        assertEquals("http://127.0.0.1/app-1.1.0.apk", about.getStringExtra("url"))
        // Unimplemented rows start nothing and only show a toast.
        assertNull(click(a, R.id.ll_photo_album))
        assertEquals("相册功能未实现", ShadowToast.getTextOfLatestToast())
        click(a, R.id.ll_emoji)
        assertEquals("表情功能未实现", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun accountNameSetAndAppUpToDate() {
        val app = RuntimeEnvironment.getApplication()
        // Switches to the second user and sets the installed versionCode to 2, so the server's
        // version no longer counts as newer.
        TestApp.signInUserB(app)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        val a = launch("小红")
        assertEquals("账号：xiaohong", text(a, R.id.tv_set_account))
        // Once an account name is set, the row shows it and is disabled.
        assertFalse(a.findViewById<View>(R.id.tv_set_account)!!.isEnabled)
        // Without a newer version, the about screen gets no url extra.
        assertFalse(click(a, R.id.ll_about)!!.hasExtra("url"))
    }

    @Test
    fun customerServiceOpensPrivateChat() {
        val a = launch("小明")
        click(a, R.id.ll_customer_service)
        // Starting the chat is asynchronous, so the test waits until the customer service
        // conversation is recorded.
        TestApp.idleUntil { RongIM.getInstance().startedConversation?.targetId == "im_kefu" }
        val c = RongIM.getInstance().startedConversation
        assertEquals(Conversation.ConversationType.PRIVATE, c.conversationType)
        assertEquals("可友客服", c.conversationTitle)
    }

    @Test
    fun userInfoEventUpdatesOnlyTheSignedInUser() {
        val a = launch("小明")
        // Stores the session whose user id events are compared against.
        TestApp.saveSession(a, "token-a", "im_1001", "小明", "xiaoming")
        // An event for another user must leave the tab unchanged.
        EventBus.getDefault().post(UserInfo("im_1002", "小红", null))
        assertEquals("小明", text(a, R.id.tv_name))
        assertEquals("账号：点击设置", text(a, R.id.tv_set_account))
        // An event for the signed-in user updates the name, and the account row shows the
        // session's account and becomes disabled.
        EventBus.getDefault().post(UserInfo("im_1001", "大明", Uri.parse("http://127.0.0.1/c.png")))
        assertEquals("大明", text(a, R.id.tv_name))
        assertEquals("账号：xiaoming", text(a, R.id.tv_set_account))
        assertFalse(a.findViewById<View>(R.id.tv_set_account)!!.isEnabled)
    }
}

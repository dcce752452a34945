/*
 * Robolectric tests for the network layers: link spans from UrlUtils, JSON request bodies, the Net
 * library's Post with GsonConvert, and Retrofit services. The expected titles, ids and messages
 * are those the test environment's server returns.
 */
package com.selvalio.im

import android.app.Activity
import android.content.Intent
import android.text.style.ClickableSpan
import android.widget.TextView
import com.drake.net.Post
import com.drake.net.error.RequestParamsException
import com.drake.net.error.ResponseException
import com.drake.net.error.ServerResponseException
import com.selvalio.im.model.VersionInfo
import com.selvalio.im.net.RetrofitUtil
import com.selvalio.im.net.UrlUtils
import com.selvalio.im.netkt.apiservice.AgreementService
import com.selvalio.im.netkt.apiservice.CommonService
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.netkt.convert.GsonConvert
import com.yanzhenjie.kalle.Request
import com.yanzhenjie.kalle.Response
import kotlinx.coroutines.runBlocking
import okhttp3.Protocol
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetTest {
    @Test
    fun formatUrlStringLinksUrlsAndPhones() {
        // An activity is needed so the Intents started by the spans can be read back.
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val s = UrlUtils.formatUrlString("官网 http://www.example.com/a 电话 13812345678")
        // Taps each span in the order getSpans returns them and records its text, Intent action
        // and data.
        val opened = s.getSpans(0, s.length, ClickableSpan::class.java).map {
            it.onClick(TextView(a))
            val i: Intent = shadowOf(a).nextStartedActivity
            "${s.subSequence(s.getSpanStart(it), s.getSpanEnd(it))} ${i.action} ${i.data}"
        }
        // The URL opens with ACTION_VIEW on itself, and the phone number opens the dialer through
        // a tel: URI.
        assertEquals(listOf("http://www.example.com/a ${Intent.ACTION_VIEW} http://www.example.com/a",
            "13812345678 ${Intent.ACTION_DIAL} tel:13812345678"), opened)
        // Empty input gives an empty result instead of failing.
        assertEquals(0, UrlUtils.formatUrlString("").length)
    }

    @Test
    fun createJsonRequestIsJson() {
        // The map is written as a JSON object with a UTF-8 JSON content type.
        val body = RetrofitUtil.createJsonRequest(hashMapOf<String, Any>("token" to "token-a"))
        assertEquals("application/json;charset=UTF-8", body.contentType().toString())
        assertEquals("""{"token":"token-a"}""", Buffer().also { body.writeTo(it) }.readUtf8())
    }

    /**
     * Runs a suspend block to completion on the test thread, so results of await can be asserted
     * directly.
     */
    private fun <T> post(block: suspend kotlinx.coroutines.CoroutineScope.() -> T) = runBlocking { block() }

    @Test
    fun gsonConvertThroughNet() {
        // The data of a successful response is converted to the requested type.
        val v = post { Post<VersionInfo.AndroidVersion>("Api/PublicApi/checkVersionUp").await() }
        assertEquals("http://127.0.0.1/app-1.1.0.apk", v.url)
        assertTrue(post { Post<String>("Api/ArticleApi/register").await() }.startsWith("用户注册协议"))
        // A bad token becomes a ResponseException whose msg is the server's info text.
        val e = assertThrows(ResponseException::class.java) {
            post { Post<String>("Api/UserApi/getInfo") { param("token", "bad") }.await() }
        }
        assertEquals("请先登录", e.msg)
        // An unknown path answered with 404 becomes a RequestParamsException carrying that code.
        assertEquals(404, assertThrows(RequestParamsException::class.java) { post { Post<String>("Api/Nope") { param("token", "token-a") }.await() } }.code)
    }

    @Test
    fun serverErrorIsServerResponseException() {
        // Builds a raw 502 response by hand, to test the converter without a network call.
        val raw = okhttp3.Response.Builder().request(okhttp3.Request.Builder().url("http://127.0.0.1/").build())
            .protocol(Protocol.HTTP_1_1).code(502).message("").body("{}".toResponseBody()).build()
        val e = assertThrows(ServerResponseException::class.java) {
            // A 502 status gives ServerResponseException even though the body is valid JSON.
            GsonConvert().convert<String>(String::class.java, Request("x"), Response(raw), false)
        }
        assertEquals(502, e.code)
    }

    @Test
    fun retrofitServicesAgainstServer() {
        val r = RetrofitClientKt.getInstance()
        val ag = r.create(AgreementService::class.java)
        // Each agreement's data starts with its title and a full-width colon, and only the part
        // before the colon is compared.
        val titles = listOf(ag.getRegisterAgreement(), ag.getPrivacyAgreement(), ag.getChatAgreement(), ag.getPayAgreement())
            .map { it.execute().body()!!.data.substringBefore("：") }
        assertEquals(listOf("用户注册协议", "隐私政策", "聊天服务协议", "支付服务协议"), titles)
        val w = r.create(WalletService::class.java)
        val a = mapOf<String, Any>("token" to "token-a")
        // Each assertion makes its own walletCreate call, so both are checked against repeated
        // calls with the same token.
        assertEquals("nc_1", w.walletCreate(a).execute().body()!!.data.ncount_user_id)
        assertEquals("钱包账户已开通", w.walletCreate(a).execute().body()!!.info)
        val m = w.retrofitRxJavaMVPTest().execute().body()!!.data
        assertEquals(listOf("第一条动态", "第二条动态"), m.community.map { it.test1 })
        assertEquals("小明", m.user_info.nickname)
        val c = r.create(CommonService::class.java)
        val b = mapOf<String, Any>("token" to "token-b")
        // The first deleteAccount for token-b succeeds; the repeated call then gets the
        // not-logged-in info.
        assertTrue(c.deleteAccount(b).execute().body()!!.isSuccess)
        assertEquals("请先登录", c.deleteAccount(b).execute().body()!!.info)
    }
}

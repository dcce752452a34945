package com.selvalio.im

import android.content.Context
import android.os.Looper
import com.selvalio.im.stubserver.ApiServer
import com.sun.net.httpserver.HttpServer
import io.rong.imkit.RongIM
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/**
 * The test host's App: before the app starts, the API server replacement starts afresh from its seed
 * (on one port for the whole run, as RetrofitClientKt keeps the first base URL) and user A is signed in,
 * as the login (outside this part of the program) would have saved the session.
 */
class TestApp : App() {
    override fun onCreate() {
        // An error server left by failRequests in an earlier test still holds the port. It must
        // stop before ApiServer can bind that port again.
        errors?.stop(0)
        failed.clear()
        server?.stop()
        // On the first run port is 0, so any free port is taken. After that the same port is
        // reused, because RetrofitClientKt keeps the first base URL.
        server = ApiServer.start(port)
        port = server!!.port()
        System.setProperty("api.host", server!!.baseUrl())
        saveSession(this, "token-a", "im_1001", "小明", "")
        super.onCreate()
    }

    companion object {
        var server: ApiServer? = null
        private var port = 0
        private var errors: HttpServer? = null

        /** The bodies of the requests that [failRequests] answered. */
        val failed = mutableListOf<String>()

        /** Stops the API server and answers every request on its port with HTTP 500 and no body. */
        fun failRequests() {
            server!!.stop()
            // The API server was stopped just above, so this server can bind the same port and
            // every request meets it.
            errors = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                // Length -1 sends the 500 with no body. Each request body is kept so tests can
                // check what was asked, for example "p=3".
                createContext("/") { failed.add(String(it.requestBody.readAllBytes())); it.sendResponseHeaders(500, -1); it.close() }
                start()
            }
        }

        fun saveSession(context: Context, token: String, imId: String, nickname: String, stAccount: String) {
            // commit() writes at once, so the values are there before anything reads them. Mode 0
            // is MODE_PRIVATE.
            context.getSharedPreferences("account_session", 0).edit().putString("token", token)
                .putString("user_id", imId).putString("nickname", nickname)
                .putString("profile_picture", "http://127.0.0.1/a.png").putString("st_account", stAccount).commit()
        }

        /** Signs in user B (no pay password, no cards, balance 50.00). */
        fun signInUserB(context: Context) {
            saveSession(context, "token-b", "im_1002", "小红", "xiaohong")
            // The IM connection moves to im_1002 as well, so the IM sender matches the saved
            // session.
            RongIM.connect("im_1002")
        }

        /** Runs the main looper until [done] holds: answers come back from OkHttp's threads. */
        fun idleUntil(done: () -> Boolean) {
            // Gives up after 10 seconds. [done] is checked after each idle(), so callbacks that
            // OkHttp threads posted have already run.
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                if (System.currentTimeMillis() > end) throw AssertionError("timed out")
                Thread.sleep(10)
            }
        }
    }
}

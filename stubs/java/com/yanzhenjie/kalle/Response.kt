// Stand-in for Kalle's Response (com.yanzhenjie.kalle), written for this project: wraps an OkHttp response.
package com.yanzhenjie.kalle

import android.util.Log
import okhttp3.ResponseBody

class Response(private val raw: okhttp3.Response) {
    fun code(): Int = raw.code

    fun body(): ResponseBody = raw.body!!

    fun setLog(log: String) {
        Log.d("Net", "${raw.request.url} -> $log")
    }
}

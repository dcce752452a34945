/*
 * Helper for view models. Each call posts one form with the stored token on a shared OkHttp
 * client. It returns LiveData that moves from LOADING to SUCCESS or ERROR. The body is parsed with
 * Gson as a ResultLapu wrapping dataType, and map turns its data into the exposed value.
 */
package com.selvalio.im.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvalio.im.App
import com.selvalio.im.model.Resource
import com.selvalio.im.model.ResultLapu
import com.selvalio.im.model.Status
import com.selvalio.im.net.UrlUtils
import com.selvalio.im.utils.common.AccountUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

private val client = OkHttpClient()

/**
 * 带 token 以表单 POST 调用 UrlUtils 里的接口（去掉 APIHTTP 前缀，发到 App.getBaseUrl()）。
 * 先是 LOADING，后台线程收到回应后给出 SUCCESS（data 经 map 转换）或 ERROR（message 为服务端 info）
 */
internal fun <T, R> postForm(url: String, dataType: Class<T>, map: (T?) -> R?): LiveData<Resource<R>> {
    val live = MutableLiveData(Resource<R>(Status.LOADING, null, null))
    // The APIHTTP prefix is swapped for the base URL: APIHTTP + "Api/x" goes to base + "Api/x". A
    // url without the prefix is appended as it is.
    val request = Request.Builder()
        .url(App.getBaseUrl() + url.removePrefix(UrlUtils.APIHTTP))
        .post(FormBody.Builder().add("token", AccountUtils.getUserToken()).build())
        .build()
    // Callbacks run on OkHttp background threads, hence postValue instead of setValue.
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            live.postValue(Resource(Status.ERROR, null, e.message))
        }

        override fun onResponse(call: Call, response: Response) {
            val type = TypeToken.getParameterized(ResultLapu::class.java, dataType).type
            val result = try {
                // use closes the response. A missing body, bad JSON or any parse error becomes
                // null and so ERROR.
                response.use { Gson().fromJson<ResultLapu<T>>(it.body!!.string(), type) }
            } catch (e: Exception) {
                null
            }
            // Without a parsed result the message is the status, e.g. "HTTP 500".
            live.postValue(
                if (result != null && result.isSuccess) Resource(Status.SUCCESS, map(result.data), null)
                else Resource(Status.ERROR, null, result?.info ?: "HTTP ${response.code}")
            )
        }
    })
    return live
}

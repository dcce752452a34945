// Stand-in for Net (com.drake.net), written for this project: form POSTs over OkHttp,
// answered through the Converter that App sets in NetConfig.
package com.drake.net

import com.yanzhenjie.kalle.Request
import com.yanzhenjie.kalle.Response
import com.yanzhenjie.kalle.simple.Converter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.FormBody
import okhttp3.OkHttpClient
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

object NetConfig {
    /** Base url, ending with "/"; request paths are appended to it. */
    lateinit var host: String
    lateinit var converter: Converter
    internal val client = OkHttpClient()
}

/** The form parameters of one request. */
class FormRequest {
    internal val params = LinkedHashMap<String, String>()

    /** A null value is left out. */
    fun param(name: String, value: Any?) {
        if (value != null) params[name] = value.toString()
    }
}

/** Posts a form to NetConfig.host + path on the IO dispatcher; await() gives the converted body. */
@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> CoroutineScope.Post(
    path: String,
    noinline block: FormRequest.() -> Unit = {}
): Deferred<T> {
    val type = typeOf<T>().javaType
    return async(Dispatchers.IO) { post(type, path, block) }
}

@PublishedApi
internal fun <T> post(type: Type, path: String, block: FormRequest.() -> Unit): T {
    val form = FormRequest().apply(block)
    val request = Request(NetConfig.host + path)
    val body = FormBody.Builder().apply { form.params.forEach { (k, v) -> add(k, v) } }.build()
    val call = NetConfig.client.newCall(okhttp3.Request.Builder().url(request.url).post(body).build())
    return call.execute().use { NetConfig.converter.convert(type, request, Response(it), false) }
}

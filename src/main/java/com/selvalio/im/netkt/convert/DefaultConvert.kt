/*
 * Turns an HTTP response into a typed result or a thrown exception for the Kalle client. convert
 * reads and logs the body, then branches on the status code. For 2xx it compares the configured
 * business code field with the success value and hands the data field to the subclass's parseBody.
 * Non-matching codes throw ResponseException carrying the message field. Constructor parameters
 * name the code and message fields and the success value, so subclasses can adapt them to their
 * server.
 */
package com.selvalio.im.netkt.convert

import com.drake.net.error.RequestParamsException
import com.drake.net.error.ResponseException
import com.drake.net.error.ServerResponseException
import com.yanzhenjie.kalle.Request
import com.yanzhenjie.kalle.Response
import com.yanzhenjie.kalle.exception.ParseError
import com.yanzhenjie.kalle.simple.Converter
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.Type

abstract class DefaultConvert(
    val success: String = "0",//业务成功时code字段的值
    val code: String = "code",
    val message: String = "msg"
) : Converter {

    @Throws(IOException::class, JSONException::class)
    override fun <S : Any?> convert(
        succeed: Type,
        request: Request,
        response: Response,
        cache: Boolean
    ): S {
        val body = response.body().string()
        response.setLog(body);//将日志输出
        // Codes outside 200 to 299, 400 to 499 and 500 upward, such as 302 or 199, reach the else
        // branch and throw ParseError.
        when (response.code()) {
            in 200..299 -> {
                val json = JSONObject(body)
                if (json.getString(code) == success) {//业务成功时返回的判断code
                    val data = json.optString("data")//data里面的是自己请求的业务数据
                    // String results skip parsing and return the raw data text.
                    val result = if (succeed == String::class.java) data else parseBody<S>(
                        data,
                        succeed
                    )//如果请求是请求字符串就不解析，否则交给parseBody解析
                    return result as S
                } else {
                    //业务失败抛出错误
                    val string = json.getString(message)
                    throw ResponseException(response.code(), string, request, body)
                }
            }

            in 400..499 -> throw RequestParamsException(
                response.code(),
                request
            )//请求参数错误

            in 500..Int.MAX_VALUE -> throw ServerResponseException(
                response.code(),
                request
            )//服务器异常

            else -> throw ParseError(request)//未知错误
        }
    }

    abstract fun <S : Any?> parseBody(body: String, succeed: Type): S
}

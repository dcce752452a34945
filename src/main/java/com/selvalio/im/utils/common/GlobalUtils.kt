package com.selvalio.im.utils.common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * parseJsonList builds an ArrayList<T> type at run time so Gson creates T elements; inline and
 * reified supply T from the call site.
 */
object GlobalUtils {
    /**
     * JSON 数组文本转成 List（实际是 ArrayList），文本为空时返回 null
     */
    inline fun <reified T> parseJsonList(json: String?): List<T>? =
        if (json.isNullOrEmpty()) null
        else Gson().fromJson(json, TypeToken.getParameterized(ArrayList::class.java, T::class.java).type)
}

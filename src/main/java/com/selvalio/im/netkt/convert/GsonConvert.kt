/*
 * Gson-backed converter expecting status "1" for success, reading errors from info and parsing
 * data with a null-serializing Gson.
 */
package com.selvalio.im.netkt.convert

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

class GsonConvert : DefaultConvert("1", "status", "info") {
    val gson: Gson = GsonBuilder().serializeNulls().create()

    override fun <S : Any?> parseBody(body: String, succeed: Type): S {
        return gson.fromJson(body, succeed)
    }
}

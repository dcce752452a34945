/*
 * Declares parameterless Retrofit GET calls, one per agreement text, each returning a
 * Call<ResultLapu<String>> that sends nothing until executed or enqueued.
 */
package com.selvalio.im.netkt.apiservice

import com.selvalio.im.model.ResultLapu
import retrofit2.Call
import retrofit2.http.GET

interface AgreementService {

    @GET("Api/ArticleApi/register")
    fun getRegisterAgreement(): Call<ResultLapu<String>>

    @GET("Api/ArticleApi/privacy")
    fun getPrivacyAgreement(): Call<ResultLapu<String>>

    @GET("Api/ArticleApi/chatProtocol")
    fun getChatAgreement(): Call<ResultLapu<String>>

    @GET("Api/ArticleApi/payinfo")
    fun getPayAgreement(): Call<ResultLapu<String>>
}

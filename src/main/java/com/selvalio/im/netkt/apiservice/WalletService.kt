/*
 * Declares wallet-related Retrofit POST calls; all but the test call are form-encoded, send each
 * entry of the caller's map as a field and return a ResultLapu-wrapped Call.
 */
package com.selvalio.im.netkt.apiservice

import com.selvalio.im.model.ResultLapu
import com.selvalio.im.netkt.bean.CommonBean
import com.selvalio.im.netkt.bean.MomentsBean
import com.selvalio.im.netkt.bean.WalletBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keeps Map<String, Any> free of Kotlin wildcards so Retrofit accepts it.
 */
@JvmSuppressWildcards
interface WalletService {

    @FormUrlEncoded
    @POST("Api/UserApi/myWallet")
    fun walletBalance(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<WalletBean.WalletBalance>>

    @FormUrlEncoded
    @POST("api/NcountPay/OpenNcountAccount")
    fun walletCreate(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<WalletBean.WalletCreate>>

    @FormUrlEncoded
    @POST("api/UserApi/withdrawCash")
    fun withdraw(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<String>>

    /**
     * Not form-encoded and takes no arguments, so this POST sends no fields.
     */
    @POST("Api/Community/get_test_text")
    fun retrofitRxJavaMVPTest(): Call<ResultLapu<MomentsBean.MomentsInfoBean>>


    /**
     * The payload type, a list of Void, carries no element data.
     */
    @FormUrlEncoded
    @POST("Api/UserApi/editPayPwd")
    fun setPayPassword(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<MutableList<Void>>>


    @FormUrlEncoded
    @POST("Api/UserApi/PayPwdStatus")
    fun getPayPwdStatus(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<CommonBean.NullBean>>


}

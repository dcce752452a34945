/*
 * Declares two form-encoded Retrofit POST calls; each entry of the caller's map is sent as one
 * form field.
 */
package com.selvalio.im.netkt.apiservice

import com.selvalio.im.model.ResultLapu
import com.selvalio.im.netkt.bean.CommonBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Stops Kotlin emitting wildcard map types, which Retrofit rejects.
 */
@JvmSuppressWildcards
interface CommonService {

    @FormUrlEncoded
    @POST("api/UserApi/kefu")
    fun getCustomerServiceID(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<CommonBean.CustomerServiceBean>>

    @FormUrlEncoded
    @POST("Api/UserApi/log_out")
    fun deleteAccount(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<Any>>

}

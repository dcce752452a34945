/*
 * Declares the red packet Retrofit calls, all form-encoded POSTs that send each map entry as one
 * field and return a Call with an endpoint-specific ResultLapu payload. Only sendRedPacket takes
 * String values; the rest take Any. Three methods post to the same myGift path with identical
 * parameter and result types, so only the fields the caller puts in the map distinguish their
 * requests.
 */
package com.selvalio.im.netkt.apiservice

import com.selvalio.im.model.ResultLapu
import com.selvalio.im.netkt.bean.RedEnvelopeBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Needed so the Map<String, Any> parameters compile without wildcard types, which Retrofit rejects
 * when it builds the call.
 */
@JvmSuppressWildcards
interface RedEnvelopeService {

    /**
     * 发送红包
     */
    @FormUrlEncoded
    @POST("Api/GiftApi/give_gift")
    fun sendRedPacket(@FieldMap bodyMap: Map<String, String>): Call<ResultLapu<String>>

    /**
     * 点击红包
     */
    @FormUrlEncoded
    @POST("Api/GiftApi/click_gift")
    fun clickRedPacket(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<RedEnvelopeBean.ClickRedPacket>>


    /**
     * 我的红包接口
     */
    @FormUrlEncoded
    @POST("Api/GiftApi/myGift")
    fun getRedPacketMineRecord(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<RedEnvelopeBean.RedPacketMineRecord>>


    /**
     * 查看红包状态
     */
    @FormUrlEncoded
    @POST("Api/GiftApi/seeState")
    fun seeRedPacketStatus(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<RedEnvelopeBean.RedPacketStatus>>

    /**
     * 领取红包记录
     */
    @FormUrlEncoded
    @POST("Api/GiftApi/gift_childlist")
    fun getRedPacketCollectionRecord(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<RedEnvelopeBean.RedPacketCollectionRecord>>

    /**
     * 我的红包接口 接收
     */
    @FormUrlEncoded
    @POST("Api/GiftApi/myGift")
    fun getRedPacketMineReceiveRecord(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<RedEnvelopeBean.RedPacketMineRecord>>

    /**
     * 我的红包接口 发送
     */
    @FormUrlEncoded
    @POST("Api/GiftApi/myGift")
    fun getRedPacketMineSendRecord(@FieldMap bodyMap: Map<String, Any>): Call<ResultLapu<RedEnvelopeBean.RedPacketMineRecord>>

}

/*
 * Holds plain data classes for customer-service assignment responses, plus a field-less NullBean
 * type.
 */
package com.selvalio.im.netkt.bean

object CommonBean {
    //(访客)分配客服
    data class CustomerServiceBean(
        val nickname: String,
        val phone: String,
        val staccount: String,
        val user_emchat_id: String,
        val user_logo: String
    )

    class NullBean
}

package com.selvalio.im.netkt.bean

object WalletBean {
    /**
     * 钱包余额，以及提现页需要的最低金额、提现说明和描述
     */
    data class WalletBalance(
        val user_balance: String,
        val withdraw_lower: String,
        val withdraw_explanation: String,
        val withdraw_describe: String
    )

    //开通钱包账户
    data class WalletCreate(
        val ncount_user_id: String
    )

    /**
     * 提现账号（银行卡），字段顺序与服务端返回一致
     */
    data class BankcardInfo(
        val id: String,
        val user_id: String,
        val type: String,
        val account: String,
        val bankimage: String,
        val bankname: String,
        val name: String,
        val mobile: String,
        val id_card: String,
        val bank_branch: String,
        val card_type: String,
        val bind_card_agr_no: String,
        val status: String,
        val is_default: String,
        val add_time: String,
        val update_time: String,
        val remark: String,
        val sort: String,
        val delete_time: String
    )

    //账单明细
    data class Bill(
        val add_time: String,
        val amount: String,
        val desc: String
    )
}

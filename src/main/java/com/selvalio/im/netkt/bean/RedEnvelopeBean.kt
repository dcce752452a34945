/*
 * Groups the Gson data classes for red envelope replies: opening an envelope, its remaining count,
 * its full claim record, and a monthly list of sent or received envelopes. ClickRedPacket and
 * RedPacketCollectionRecord both use Child for a single claim. Record is one row of
 * RedPacketMineRecord.list. Every amount and count is kept as a String, the way the server sends
 * it.
 */
package com.selvalio.im.netkt.bean

object RedEnvelopeBean {
    //点击红包的结果
    data class ClickRedPacket(
        val child: List<Child>,
        val gift_money: String,
        val gift_title: String,
        val get_logo_thumb: String,
        val get_nick_name: String
    )

    //红包状态，剩余个数
    data class RedPacketStatus(
        val gift_id: String,
        val quantity: String,
        val surplus_quantity: String
    )

    /**
     * 一个红包的领取记录，附带红包本身的信息
     */
    data class RedPacketCollectionRecord(
        val child: List<Child>,
        val my_money: String,
        val nick_name: String,
        val logo_thumb: String,
        val title: String,
        val money: String,
        val quantity: String,
        val received: String
    )

    //一次领取：谁，头像，金额，时间
    data class Child(
        val user_id: String,
        val nick_name: String,
        val logo_thumb: String,
        val money: String,
        val add_time: String
    )

    /**
     * 某个月收到或发出的红包，分页
     */
    data class RedPacketMineRecord(
        val total_money: String,
        val count: String,
        val list: List<Record>
    )

    /**
     * One envelope in a monthly list. RecordFragment shows its nick_name, title, money and
     * add_time.
     */
    data class Record(
        val gift_id: String,
        val title: String,
        val money: String,
        val nick_name: String,
        val add_time: String
    )
}

/*
 * RongIM message content for a red envelope. It carries the gift id, greeting title, amount and
 * count, plus the sender's id, name and avatar thumbnail. Instances are built through obtain,
 * which fills every field in one call. money and quantity stay strings exactly as passed, with no
 * parsing or checks.
 */
package com.selvalio.im.im.message;

import io.rong.imlib.model.MessageContent;

/**
 * 红包消息：红包 id、祝福语、金额、个数，以及发红包的人
 */
public class RedEnvelopeMessage extends MessageContent {
    private String gift_id;
    private String title;
    private String money;
    private String quantity;
    private String user_id;
    private String name;
    private String user_logo_thumb;

    /**
     * The portrait argument is stored in user_logo_thumb. Null arguments are stored as null.
     */
    public static RedEnvelopeMessage obtain(String giftId, String title, String money, String quantity,
                                            String userId, String name, String portrait) {
        RedEnvelopeMessage message = new RedEnvelopeMessage();
        message.gift_id = giftId;
        message.title = title;
        message.money = money;
        message.quantity = quantity;
        message.user_id = userId;
        message.name = name;
        message.user_logo_thumb = portrait;
        return message;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getUser_logo_thumb() {
        return user_logo_thumb;
    }
}

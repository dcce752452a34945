/*
 * RongIM message content for a small grey group notice, such as one member opening another's red
 * envelope. obtain sets only the operator id and the operation. The operator name, target user,
 * target name and gift id are added later through setters. A message used before those setters are
 * called still has those fields null.
 */
package com.selvalio.im.im.message;

import io.rong.imlib.model.MessageContent;

/**
 * 群内小灰条通知，如 operation 为 "clickRedPack"：某人领取了某人的红包
 */
public class SealGroupConNtfMessage extends MessageContent {
    private String operatorUserId;
    private String operatorUserName;
    private String operation;
    private String targetUserId;
    private String targetName;
    private String gift_id;

    public static SealGroupConNtfMessage obtain(String operatorUserId, String operation) {
        SealGroupConNtfMessage message = new SealGroupConNtfMessage();
        message.operatorUserId = operatorUserId;
        message.operation = operation;
        return message;
    }

    public void setOperatorUserName(String operatorUserName) {
        this.operatorUserName = operatorUserName;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getOperation() {
        return operation;
    }

    public String getGift_id() {
        return gift_id;
    }
}

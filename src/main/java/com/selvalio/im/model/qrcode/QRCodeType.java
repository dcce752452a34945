package com.selvalio.im.model.qrcode;

/**
 * Tag stored in QRCodeResult. Its typed getters test the payload class, not this value.
 */
public enum  QRCodeType {
    GROUP_INFO,//二维码为群信息
    USER_INFO,//二维码为用户信息
    OTHER,//二维码为普通的文字信息
}

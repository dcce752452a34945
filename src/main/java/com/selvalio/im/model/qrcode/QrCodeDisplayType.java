package com.selvalio.im.model.qrcode;

/**
 * 二维码扫描时用于区分显示的是个人二维码还是群二维码
 */

public enum  QrCodeDisplayType {
    /**
     * Unlike QRCodeType, there is no plain-text case here.
     */
    GROUP,//群二维码
    PRIVATE//个人二维码
}

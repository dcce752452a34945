package com.selvalio.im.model.qrcode;

/**
 * 二维码识别出的群（QRCodeResult 只按类型区分）
 */
public class QRGroupInfo {
}

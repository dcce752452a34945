/*
 * Pairs a QRCodeType with a payload of any type, both set once in the constructor. The typed
 * getters cast the payload only when it is a QRGroupInfo or QRUserInfo and otherwise return null;
 * the type field is not checked against the payload.
 */
package com.selvalio.im.model.qrcode;

public class QRCodeResult {

    private QRCodeType type;

    private Object result;

    public QRCodeResult(QRCodeType type, Object result){
        this.type = type;
        this.result = result;
    }

    public QRCodeType getType() {
        return type;
    }

    public QRGroupInfo getGroupInfoResult() {
        if (result instanceof  QRGroupInfo){
            return (QRGroupInfo)result;
        }else {
            return null;
        }
    }

    public QRUserInfo getUserInfoResult() {
        if (result instanceof  QRUserInfo){
            return (QRUserInfo)result;
        }else {
            return null;
        }
    }

    public Object getResult() {
        return result;
    }
}

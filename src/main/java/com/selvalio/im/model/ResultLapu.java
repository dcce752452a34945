/*
 * Gson target for the server's status/info/data reply, exposing each field through a getter.
 */
package com.selvalio.im.model;

/**
 * 服务端返回的统一结构 {status, info, data}，status 为 1 时表示成功
 */
public class ResultLapu<T> {
    private int status;
    private String info;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    /**
     * Only exactly 1 counts as success. A status of 0 or 2, or a missing status (which Gson leaves
     * at 0), reports failure.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    @Override
    public String toString() {
        return "ResultLapu{status=" + status + ", info='" + info + "', data=" + data + "}";
    }
}

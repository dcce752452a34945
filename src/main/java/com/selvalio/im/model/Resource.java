/*
 * Holds the result of one load: a Status, its data and a message. All three fields are final and
 * set once in the constructor.
 */
package com.selvalio.im.model;

/**
 * 一次加载的状态与结果，ERROR 时 message 为错误说明
 */
public class Resource<T> {
    public final Status status;
    public final T data;
    public final String message;

    public Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }
}

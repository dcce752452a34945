/*
 * The three states a Resource can be in: finished with data, failed, or still loading.
 */
package com.selvalio.im.model;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}

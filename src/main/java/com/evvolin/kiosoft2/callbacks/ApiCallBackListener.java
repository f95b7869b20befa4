/*
 * Reports how a repository call ended: onSuccess with its data, onFailed, or onInterrupt with a
 * code.
 */
package com.evvolin.kiosoft2.callbacks;

/**
 * Result of a repository call: its data, a failed request, or a request stopped before it was sent.
 */
public interface ApiCallBackListener<T> {
    void onSuccess(T data);

    void onFailed();

    void onInterrupt(int code);
}

/*
 * Both methods do nothing by default, so a subclass overrides only the answers it handles.
 */
package com.evvolin.kiosoft2.callbacks;

/**
 * A dialog's answer: the confirming button with its result, or cancel. Override the ones needed.
 */
public abstract class EventCallBackListener<T> {
    public void onRight(T result) {
    }

    public void onCacel(T result) {
    }
}

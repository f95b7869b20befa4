/*
 * Holds one constant taken from EnterVerfyCodeDialog.TAG; the class has no behaviour of its own.
 */
package com.evvolin.kiosoft2.utils;

/**
 * Tag under which the code-entry dialogs are shown; it equals the tag they are looked up by, so a
 * dialog left open is found and replaced instead of stacked.
 */
public class SrcInputDialog {
    public static final String TAG = EnterVerfyCodeDialog.TAG;
}

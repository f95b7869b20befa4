/*
 * Adds nothing to WebViewWithProgress except a name in this package that layouts can refer to.
 * Only the constructor used for XML inflation exists.
 */
package com.evvolin.kiosoft2.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.evvolin.kiosoft2.widget.WebViewWithProgress;

/** The web page view of the web-based screens: a WebView showing its loading progress. */
public class ProgressWebView extends WebViewWithProgress {
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * An AppCompatButton with only the constructor used for layout inflation, so it is declared in XML
 * and not built in code without attributes.
 */
package com.evvolin.kiosoft2.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The third-party sign-in button of the sign-in screen. */
public class MyLoginButton extends AppCompatButton {
    public MyLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

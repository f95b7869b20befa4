// Stand-in for Google Play services' SignInButton (Google sign-in is not rebuilt): a plain button frame for layouts.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SignInButton extends FrameLayout {
    /**
     * Draws nothing, unlike the library's branded Google sign-in button.
     */
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * An EditText whose input type is set to phone when it is created, so the soft keyboard offers a
 * dial pad. Layout attributes are applied first, and this setting replaces any input type they
 * gave.
 */
package com.evvolin.kiosoft2.utils.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Phone number field; the screens format its text as it is typed. */
public class PhoneEditextView extends AppCompatEditText {
    public PhoneEditextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }
}

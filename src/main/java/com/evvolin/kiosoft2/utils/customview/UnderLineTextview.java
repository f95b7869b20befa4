/*
 * Turns on the underline paint flag once, at construction, so all text shown later is underlined.
 * The flag is ORed into the existing flags, so the others stay set.
 */
package com.evvolin.kiosoft2.utils.customview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView whose text is underlined. */
public class UnderLineTextview extends AppCompatTextView {
    public UnderLineTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}

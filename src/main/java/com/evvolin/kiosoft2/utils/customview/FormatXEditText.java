/*
 * Reuses VerificationCodeView's row of one-digit boxes with a default of 10 boxes instead of 4.
 * The layout's icv_et_number still overrides that default.
 */
package com.evvolin.kiosoft2.utils.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Phone number entered digit by digit in boxes (10 unless icv_et_number says otherwise).
 */
public class FormatXEditText extends VerificationCodeView {
    public FormatXEditText(Context context, AttributeSet attrs) {
        super(context, attrs, 10);
    }
}

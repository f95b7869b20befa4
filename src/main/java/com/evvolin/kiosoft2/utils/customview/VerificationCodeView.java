/*
 * Builds its boxes once in the constructor from two styled attributes. It keeps them in one array
 * shared by the text watchers, the key listeners and both content methods. A watcher moves focus
 * forward when a box gets its digit. A key listener clears the previous box and moves back on
 * delete. getInputContent and updateContent read or write the whole row as one string.
 */
package com.evvolin.kiosoft2.utils.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvolin.kiosoft2.R;

/**
 * A row of one-digit boxes (icv_et_number of them, icv_et_width wide). Typing moves to the next
 * box, delete on an empty box goes back to the previous one.
 */
public class VerificationCodeView extends LinearLayout {
    private final EditText[] boxes;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 4);
    }

    /**
     * Subclasses pass their own box count here: FormatXEditText passes 10, and the public
     * constructor passes 4.
     */
    protected VerificationCodeView(Context context, AttributeSet attrs, int defaultNumber) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
        int number = a.getInt(R.styleable.VerificationCodeView_icv_et_number, defaultNumber);
        // Without the attribute, width stays WRAP_CONTENT, a negative constant, so it falls into
        // the equal-weight branch below.
        int width = a.getDimensionPixelSize(R.styleable.VerificationCodeView_icv_et_width, LayoutParams.WRAP_CONTENT);
        a.recycle();
        setOrientation(HORIZONTAL);
        boxes = new EditText[number];
        for (int i = 0; i < number; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The one-character limit keeps a single digit per box; a longer paste is cut to its
            // first character.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // Focus moves on only when a box is filled, and stops at the last box.
                    // updateContent's setText calls fire this watcher too, so focus moves along as
                    // the row fills.
                    if (s.length() == 1 && index + 1 < boxes.length) {
                        boxes[index + 1].requestFocus();
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Acting only on ACTION_DOWN keeps one key press from firing twice. A delete in a
                // box that still holds its digit falls through, so the box clears itself first.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].length() == 0 && index > 0) {
                    // The previous digit is cleared as well, so one delete on an empty box removes
                    // the digit before it.
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            });
            // A set width gives boxes of fixed size. Otherwise each box gets zero width and weight
            // 1, so the boxes share the row equally.
            LayoutParams lp = width > 0 ? new LayoutParams(width, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            addView(box, lp);
            boxes[i] = box;
        }
    }

    public String getInputContent() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) {
            // Empty boxes add nothing, so a half-filled row gives a shorter string without gaps:
            // 1, empty, 3 gives "13".
            sb.append(box.getText());
        }
        return sb.toString();
    }

    /** Fills the boxes from the start of content; boxes beyond it are cleared. */
    public void updateContent(String content) {
        for (int i = 0; i < boxes.length; i++) {
            // Characters beyond the box count are ignored: "12345" in four boxes gives "1234".
            boxes[i].setText(content != null && i < content.length() ? content.substring(i, i + 1) : "");
        }
    }
}

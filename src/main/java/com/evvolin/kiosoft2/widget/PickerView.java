/*
 * Wraps NumberPicker so that its values 0..n-1 index a list of strings. setData sets the range and
 * the displayed labels. The listener and getSelectedText map the picker's value back to the
 * matching list entry. The wheel does not wrap, and focus to its inner text field is blocked, so
 * it cannot be typed into.
 */
package com.evvolin.kiosoft2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/** A scroll wheel over a list of texts; reports each newly selected text. */
public class PickerView extends NumberPicker {
    private List<String> data;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setData(List<String> data) {
        this.data = data;
        // Clearing the old labels first keeps the picker from pairing them with the new range
        // while that range changes.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list gives the range 0..0 with no labels, so getSelectedText returns "".
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
    }

    public void setSelected(int position) {
        setValue(position);
    }

    public void setOnSelectListener(onSelectListener listener) {
        // The listener receives the entry for the new value, looked up in the list last given to
        // setData.
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onSelect(data.get(newVal)));
    }

    public String getSelectedText() {
        return data == null || data.isEmpty() ? "" : data.get(getValue());
    }
}

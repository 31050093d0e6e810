/*
 * Input filter for a NumberPicker's text field. It accepts only the picker's allowed characters,
 * builds the full text the edit would produce, and rejects the edit when that text parses above
 * the picker's maximum.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

class PickerInputFilter extends NumberKeyListener {
    final NumberPicker picker;

    PickerInputFilter(NumberPicker picker) {
        this.picker = picker;
    }
    
    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    protected char[] getAcceptedChars() {
        return NumberPicker.ACCEPTED_CHARS;
    }

    @Override
    public CharSequence filter(CharSequence source, int start,
            int end, Spanned dest, int dstart, int dend) {
        String result;
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        if (filtered == null) {
            // A null from the base filter means it kept the input unchanged, so the raw inserted
            // range is used.
            filtered = source.subSequence(start, end);
        }

        // Example: with dest "12", the cursor at the end and "3" typed, the result is "123"; if
        // maxValue is 99, the filter returns "" and the keystroke is dropped.
        result = "" + dest.subSequence(0, dstart) + filtered
                + dest.subSequence(dend, dest.length());

        // Deleting all of the text leaves an empty result, which is accepted without parsing; only
        // the upper bound is ever checked.
        if ("".equals(result)) {
            return result;
        }
        int val = picker.parseValue(result);

        // Reject input that would exceed the picker's maximum
        if (val > this.picker.maxValue) {
            return "";
        } else {
            return filtered;
        }
    }
}

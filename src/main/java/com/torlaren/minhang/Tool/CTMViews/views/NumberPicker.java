/*
 * Keeps an int current inside minValue..maxValue and mirrors it into inputText. Button steps go
 * through changeCurrent, which wraps and notifies the listener, while typed text goes through
 * validateInput and parseValue, which accept only in-range values. updateView is the one place
 * that writes the field: it uses displayedValues when they are set, else the formatter, else plain
 * decimal. The increment and decrement flags, handler, repeatTask and speed are package-visible
 * state shared with the listener and repeat helper classes.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torlaren.minhang.jia.R;

/**
 * A value between minValue and maxValue with an increment button above and a decrement button below
 * an editable field. Stepping past either end wraps around. Holding a button repeats the step every
 * speed milliseconds. Values can be shown as displayedValues instead of numbers.
 */
public class NumberPicker extends LinearLayout {

    static final char[] ACCEPTED_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    /**
     * new Handler() binds to the looper of the constructing thread, so the picker must be built on
     * a looper thread such as the UI thread.
     */
    final Handler handler = new Handler();
    final Runnable repeatTask = new NumberPickerRepeatTask(this);
    final EditText inputText;
    final InputFilter defaultFilter;
    final View incrementButton;
    final View decrementButton;
    String[] displayedValues;
    int minValue;
    int maxValue;
    int current;
    /**
     * Milliseconds between repeated steps; setSpeed replaces the 300 default.
     */
    long speed = 300;
    boolean increment;
    boolean decrement;
    boolean skipValidation;
    boolean ignoreFocusChange;
    private NumberPickerFormatter formatter;
    private ValueChangeListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inflated layout must supply views with the ids increment, decrement and
        // timepicker_input; otherwise findViewById returns null and the listener calls below
        // throw.
        LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
        View.OnClickListener clickListener = new NumberPickerButtonClick(this);
        View.OnLongClickListener longClickListener = new NumberPickerLongClickListener(this);
        incrementButton = findViewById(R.id.increment);
        incrementButton.setOnClickListener(clickListener);
        incrementButton.setOnLongClickListener(longClickListener);
        decrementButton = findViewById(R.id.decrement);
        decrementButton.setOnClickListener(clickListener);
        decrementButton.setOnLongClickListener(longClickListener);
        defaultFilter = new PickerInputFilter(this);
        inputText = (EditText) findViewById(R.id.timepicker_input);
        inputText.setOnFocusChangeListener(new NumberPickerFocusListener(this));
        inputText.setFilters(new InputFilter[] { new NumberPickerInputFilter(this) });
        inputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // isEnabled reflects the state the super constructor read from the attributes; the
        // inflated children do not take it on by themselves, so a disabled picker pushes it down
        // here.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The buttons and the field follow the picker's state, so a disabled picker takes neither
        // taps nor typing.
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        inputText.setEnabled(enabled);
    }

    public void setOnChangeListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public void setFormatter(NumberPickerFormatter formatter) {
        this.formatter = formatter;
    }

    public void setRange(int start, int end) {
        setRange(start, end, null);
    }

    /**
     * displayedValues, when given, holds one text per value from start to end.
     */
    public void setRange(int start, int end, String[] displayedValues) {
        this.displayedValues = displayedValues;
        minValue = start;
        maxValue = end;
        // A current value outside the new range falls back to start: current 12 with range 1..10
        // becomes 1, while 7 is kept.
        if (current < start || current > end) {
            current = start;
        }
        // updateView indexes displayedValues by current - minValue, so the array needs at least
        // end - start + 1 entries.
        updateView();
        if (displayedValues != null) {
            // Allow text entry rather than strictly numeric entry.
            inputText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            inputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public void setCurrent(int current) {
        // No range check and no listener call here; when displayedValues is set, the value must
        // lie within minValue..maxValue or the array lookup in updateView goes out of bounds.
        this.current = current;
        updateView();
    }

    public int getCurrent() {
        return current;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /** Steps to value, wrapping past either end, and tells the listener. */
    void changeCurrent(int value) {
        // Only one step past an end is expected: with range 1..5, changeCurrent(6) gives 1 and
        // changeCurrent(0) gives 5, and any value above maxValue, such as 8, also becomes
        // minValue.
        if (value > maxValue) {
            value = minValue;
        } else if (value < minValue) {
            value = maxValue;
        }
        int previous = current;
        current = value;
        // The listener runs before the field is rewritten, so inside onValueChange getCurrent()
        // already returns the new value while the text still shows the old one; it also runs when
        // the value did not change.
        notifyChange(previous, value);
        updateView();
    }

    private void notifyChange(int previous, int value) {
        if (listener != null) {
            listener.onValueChange(this, previous, value);
        }
    }

    private void updateView() {
        if (displayedValues == null) {
            inputText.setText(formatNumber(current));
        } else {
            // Entry 0 belongs to minValue: with range 1..12, current 3 shows displayedValues[2].
            inputText.setText(displayedValues[current - minValue]);
        }
        // Puts the caret after the text, so the user types after the shown value.
        inputText.setSelection(inputText.getText().length());
    }

    private String formatNumber(int value) {
        return formatter != null ? formatter.format(value) : String.valueOf(value);
    }

    /** Takes the typed text as the value if it lies in range; the field then shows the value. */
    void validateInput(View v) {
        String str = String.valueOf(((android.widget.TextView) v).getText());
        // An emptied field is restored to the current value without notifying the listener.
        if ("".equals(str)) {
            updateView();
        } else {
            int value = parseValue(str);
            // An out-of-range or unchanged value leaves current alone, and the rewrite below
            // discards the typed text: with range 0..59, typing 75 brings back the previous value.
            if (value >= minValue && value <= maxValue && current != value) {
                int previous = current;
                current = value;
                notifyChange(previous, value);
            }
            updateView();
        }
    }

    /** The value for a typed text: a displayed value it starts, else the number it holds. */
    int parseValue(String str) {
        if (displayedValues == null) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                // Unparseable text yields minValue, which is in range, so validateInput then
                // selects minValue: typing abc in range 5..9 gives 5.
                return minValue;
            }
        }
        // Case-insensitive prefix match in array order, first hit wins: with displayed values Jan,
        // Feb, Mar and minValue 1, typing f gives 2, and typing m gives 3.
        for (int i = 0; i < displayedValues.length; i++) {
            str = str.toLowerCase();
            if (displayedValues[i].toLowerCase().startsWith(str)) {
                return minValue + i;
            }
        }
        // Text that prefixes no displayed value is tried as a number, then falls back to minValue.
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return minValue;
        }
    }

    /** Lifting the finger ends a repeat started by a long press. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getActionMasked drops the pointer index, so UP and CANCEL are recognised for any
        // pointer.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            increment = false;
            decrement = false;
        }
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Exercises the NumberPicker's buttons on a picker with range 0..20 set to 3. A long press repeats
 * steps on the main looper until a touch-up reaches the picker, and single clicks step by one and
 * wrap at the range ends.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

    private NumberPicker newPicker() {
        NumberPicker picker = new NumberPicker(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_DeviceDefault));
        picker.setRange(0, 20);
        picker.setCurrent(3);
        return picker;
    }

    /** Holding increment steps every `speed` ms until the finger is lifted. */
    @Test
    public void longPressRepeatsUntilRelease() {
        NumberPicker picker = newPicker();
        picker.incrementButton.performLongClick();
        // 650 ms of looper time after the long press moves the value from 3 to 6, three repeated
        // steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        assertEquals(6, picker.getCurrent());

        long now = SystemClock.uptimeMillis();
        // The up event goes to the picker, not the button, and must stop the repeating posts; the
        // extra second then leaves the value at 6.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(6, picker.getCurrent());
    }

    /** The buttons are told apart by their ids: decrement steps down, past the start it wraps. */
    @Test
    public void clicksStepAndWrap() {
        NumberPicker picker = newPicker();
        picker.decrementButton.performClick();
        assertEquals(2, picker.getCurrent());
        // At the top of the range, 20, one increment wraps to 0.
        picker.setCurrent(20);
        picker.incrementButton.performClick();
        assertEquals(0, picker.getCurrent());
    }
}

/*
 * Each run moves the NumberPicker's value one step in the flagged direction and posts itself again
 * after speed milliseconds. Clearing both flags ends the repeat, and increment wins if both are
 * set.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

class NumberPickerRepeatTask implements Runnable {
    final NumberPicker picker;

    NumberPickerRepeatTask(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        if (this.picker.increment) {
            this.picker.changeCurrent(this.picker.current + 1);
            this.picker.handler.postDelayed(this, this.picker.speed);
        }
        else if (this.picker.decrement) {
            this.picker.changeCurrent(this.picker.current - 1);
            this.picker.handler.postDelayed(this, this.picker.speed);
        }
    }
}

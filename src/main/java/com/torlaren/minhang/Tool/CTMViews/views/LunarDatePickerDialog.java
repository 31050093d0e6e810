package com.torlaren.minhang.Tool.CTMViews.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.torlaren.minhang.jia.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Alert dialog around a DatePicker. It acts as its own button, cancel and date-change listener.
 */
public class LunarDatePickerDialog extends AlertDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, OnDateChangedListener {

    private boolean leapMonth = false;
    
    private final DatePicker datePicker;
    private final DateFormat dateFormat;
    private final OnDateSetListener dateSetListener;
    private final OnCancelCallback cancelCallback;
    private final Calendar calendar;
    private final String[] shortWeekdays;
    private int mode;
    private int year;
    private int month;
    private int day;
    private com.torlaren.minhang.Tool.util.time.TimeSpan timeSpan = new com.torlaren.minhang.Tool.util.time.TimeSpan();

    public LunarDatePickerDialog(Context context, OnDateSetListener dateSetListener, OnCancelCallback cancelCallback, int year, int month, int day, boolean lunarMode) {
        // Theme 0 selects the default dialog theme.
        this(context, 0, dateSetListener, cancelCallback, year, month, day, lunarMode);
    }

    public LunarDatePickerDialog(Context context, int theme, OnDateSetListener dateSetListener, OnCancelCallback cancelCallback, int year, int month, int day, boolean lunarMode) {
        super(context, theme);
        
        this.dateSetListener = dateSetListener;
        this.cancelCallback = cancelCallback;
        this.year = year;
        // Month is 0-based, as in Calendar.MONTH, so 0 is the first month.
        this.month = month;
        this.day = day;
        leapMonth = false;
        // The flag opens the picker in lunar mode; the title then takes the leap-aware path.
        this.mode = lunarMode ? 1 : 0;
        this.shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        // The full style puts the weekday in the title.
        this.dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        this.calendar = Calendar.getInstance();
        
        // The title is set before the picker exists and uses only the constructor's values.
        this.updateTitleWithLeap(this.year, this.month, this.day, false);
        // setButton binds the positive button and setButton2 the negative one, both to this
        // dialog, which also hears a back-key or outside-touch cancel.
        setButton(context.getText(R.string.date_time_set), this);
        setButton2(context.getText(R.string.cancel), this);
        setOnCancelListener(this);
        setIcon(R.drawable.ic_dialog_time);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_picker_dialog, null);
        // Zero spacing lets the inflated layout fill the dialog. The transparent window background
        // shows only that layout.
        setView(view, 0, 0, 0, 0);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        
        this.datePicker.setLunarMode(lunarMode);
        // The dialog registers for changes here, so the title follows the picker from now on. The
        // leap flag starts false.
        this.datePicker.init(this.year, this.month, this.day, this, false, this.timeSpan);
        
    }

    @Override
    public void show() {
        super.show();
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button goes through the same path as a back-key cancel.
        if (which == DialogInterface.BUTTON_NEGATIVE)
            onCancel(dialog);
        else if (this.dateSetListener != null) {
            // Clearing focus first lets a focused spinner finish its edit before the values are
            // read.
            this.datePicker.clearFocus();
            this.dateSetListener.onDateSet(this.datePicker, this.datePicker.getYear(), this.datePicker.getMonth(),
                    this.datePicker.getDayOfMonth(), this.datePicker.getIsLeapMonth());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancelCallback must be non-null, because it is called without a check.
        this.cancelCallback.onCancel();
    }

    @Override
    public void onDateChanged(DatePicker view, int year,
            int month, int day, boolean leap) {
        // Mode 0 takes the plain title path, and any other mode the leap-aware one.
        if (this.mode == 0)
            updateTitle(year, month, day);
        else {
            updateTitleWithLeap(year, month, day, leap);
        }
    }

    private void updateTitle(int year, int month, int day) {
        // MONTH is 0-based.
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, month);
        this.calendar.set(Calendar.DAY_OF_MONTH, day);
        setTitle(this.dateFormat.format(this.calendar.getTime()));
    }

    private void updateTitleWithLeap(int year, int month, int day, boolean leap) {
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, month);
        this.calendar.set(Calendar.DAY_OF_MONTH, day);
        setTitle(this.dateFormat.format(this.calendar.getTime()));
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Only year, month and day are saved. Restore re-inits with this dialog's leapMonth field.
        state.putInt("year", this.datePicker.getYear());
        state.putInt("month", this.datePicker.getMonth());
        state.putInt("day", this.datePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key.
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        this.datePicker.init(year, month, day, this, this.leapMonth, this.timeSpan);
        updateTitleWithLeap(year, month, day, false);
    }

}

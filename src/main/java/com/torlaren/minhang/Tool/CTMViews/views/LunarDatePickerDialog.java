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

    public LunarDatePickerDialog(Context paramContext, OnDateSetListener paramOnDateSetListener, OnCancelCallback paramOnCancelCallback, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean) {
        // Theme 0 selects the default dialog theme.
        this(paramContext, 0, paramOnDateSetListener, paramOnCancelCallback, paramInt1, paramInt2, paramInt3, paramBoolean);
    }

    public LunarDatePickerDialog(Context paramContext, int paramInt1, OnDateSetListener paramOnDateSetListener, OnCancelCallback paramOnCancelCallback, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean) {
        super(paramContext, paramInt1);
        
        this.dateSetListener = paramOnDateSetListener;
        this.cancelCallback = paramOnCancelCallback;
        this.year = paramInt2;
        // Month is 0-based, as in Calendar.MONTH, so 0 is the first month.
        this.month = paramInt3;
        this.day = paramInt4;
        leapMonth = false;
        // The flag opens the picker in lunar mode; the title then takes the leap-aware path.
        this.mode = paramBoolean ? 1 : 0;
        this.shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        // Style 0 is DateFormat.FULL, so the title includes the weekday.
        this.dateFormat = DateFormat.getDateInstance(0);
        this.calendar = Calendar.getInstance();
        
        // The title is set before the picker exists and uses only the constructor's values.
        this.updateTitleWithLeap(this.year, this.month, this.day, false);
        // setButton binds the positive button and setButton2 the negative one, both to this
        // dialog.
        setButton(paramContext.getText(R.string.date_time_set), this);
        setButton2(paramContext.getText(R.string.cancel), this);
        setIcon(R.drawable.ic_dialog_time);
        View view = ((LayoutInflater) paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_picker_dialog, null);
        // Zero spacing lets the inflated layout fill the dialog. The transparent window background
        // shows only that layout.
        setView(view, 0, 0, 0, 0);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        
        this.datePicker.setLunarMode(paramBoolean);
        // The dialog registers for changes here, so the title follows the picker from now on. The
        // leap flag starts false.
        this.datePicker.init(this.year, this.month, this.day, this, false, this.timeSpan);
        
    }

    @Override
    public void show() {
        super.show();
    }
    
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The negative button goes through the same path as a back-key cancel.
        if (paramInt == DialogInterface.BUTTON_NEGATIVE)
            onCancel(paramDialogInterface);
        else if (this.dateSetListener != null) {
            // Clearing focus first lets a focused spinner finish its edit before the values are
            // read.
            this.datePicker.clearFocus();
            this.dateSetListener.onDateSet(this.datePicker, this.datePicker.getYear(), this.datePicker.getMonth(),
                    this.datePicker.getDayOfMonth(), this.datePicker.getIsLeapMonth());
        }
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        // cancelCallback must be non-null, because it is called without a check.
        this.cancelCallback.onCancel();
    }

    @Override
    public void onDateChanged(DatePicker paramDatePicker, int paramInt1,
            int paramInt2, int paramInt3, boolean paramBoolean) {
        // Mode 0 takes the plain title path, and any other mode the leap-aware one.
        if (this.mode == 0)
            updateTitle(paramInt1, paramInt2, paramInt3);
        else {
            updateTitleWithLeap(paramInt1, paramInt2, paramInt3, paramBoolean);
        }
    }

    private void updateTitle(int paramInt1, int paramInt2, int paramInt3) {
        // The fields are 1 YEAR, 2 MONTH (0-based) and 5 DAY_OF_MONTH.
        this.calendar.set(1, paramInt1);
        this.calendar.set(2, paramInt2);
        this.calendar.set(5, paramInt3);
        setTitle(this.dateFormat.format(this.calendar.getTime()));
    }

    private void updateTitleWithLeap(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean) {
        this.calendar.set(1, paramInt1);
        this.calendar.set(2, paramInt2);
        this.calendar.set(5, paramInt3);
        setTitle(this.dateFormat.format(this.calendar.getTime()));
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle localBundle = super.onSaveInstanceState();
        // Only year, month and day are saved. Restore re-inits with this dialog's leapMonth field.
        localBundle.putInt("year", this.datePicker.getYear());
        localBundle.putInt("month", this.datePicker.getMonth());
        localBundle.putInt("day", this.datePicker.getDayOfMonth());
        return localBundle;
    }

    @Override
    public void onRestoreInstanceState(Bundle paramBundle) {
        super.onRestoreInstanceState(paramBundle);
        // Bundle.getInt returns 0 for a missing key.
        int i = paramBundle.getInt("year");
        int j = paramBundle.getInt("month");
        int k = paramBundle.getInt("day");
        this.datePicker.init(i, j, k, this, this.leapMonth, this.timeSpan);
        updateTitleWithLeap(i, j, k, false);
    }

}

/*
 * Shows a date picker dialog seeded from a listener's date or from today, and reports the picked
 * date back to that listener as a Date.
 */
package com.norneto.schools.framework.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.norneto.schools.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	private DatePicker datePicker;

	private DateDialogListener dateDialogListener;

	public void setDateDialogListener(DateDialogListener dateDialogListener) {
		this.dateDialogListener = dateDialogListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Date trialDate = new GregorianCalendar(year, month, day).getTime();

		if (dateDialogListener != null) {
			dateDialogListener.onFinishDialog(trialDate);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Because the date is read here, setDateDialogListener must be called before the dialog is
		// created, or the picker opens on today.
		Date currentDate = null;
		// Use the listener's date, or the current date, as the default date in the picker
		if (dateDialogListener != null) {
			currentDate = dateDialogListener.getCurrentDate();
		} else {
			currentDate = new Date();
		}

		Calendar c = Calendar.getInstance();
		c.setTime(currentDate);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), R.style.datepicker, this,
				year, month, day);
	}

	/**
	 * getCurrentDate supplies the picker's initial date and onFinishDialog receives the date the
	 * user sets.
	 */
	public interface DateDialogListener {
		void onFinishDialog(Date inputDate);

		Date getCurrentDate();
	}
}

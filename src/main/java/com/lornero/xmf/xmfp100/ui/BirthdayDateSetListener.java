/*
 * Receives the date picked in a DatePickerDialog, stores it in the activity's shared calendar and
 * shows it in the birthday field.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener{
	final EditPersonalInfoActivity activity;
	
	BirthdayDateSetListener(EditPersonalInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based in both the picker and Calendar, so it passes through
		// unchanged; for example, 2001, 0, 5 is shown as 2001-01-05.
		activity.calendar.set(year, monthOfYear, dayOfMonth);
		activity.birthDayEdit.setText(DateFormat.format("yyyy-MM-dd", activity.calendar));
	}

}

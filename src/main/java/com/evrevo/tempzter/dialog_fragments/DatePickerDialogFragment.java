/*
 * Shows a date picker that opens on today, limits the selectable range by mode, and hands the
 * picked date to the target fragment as a dd/MM/yyyy string. Arguments supply an optional preset
 * date in the same format and a flag that chooses between the date-of-birth range and the
 * near-future range.
 */
package com.evrevo.tempzter.dialog_fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.evrevo.tempzter.common_interfaces.OnDatePickListener;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private String selectedDate = "";
    /**
     * Without arguments the date-of-birth limits apply; with arguments but no is_dob key,
     * getBoolean returns false and the near-future range applies.
     */
    private boolean mIsDOB = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedDate = getArguments().getString("selected_date", "");
            mIsDOB = getArguments().getBoolean("is_dob");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        int day = calendar.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        String tag = getTag();
        if (mIsDOB) {
            // Date of birth: at least 13 years ago
            Calendar tempCal = java.util.Calendar.getInstance();
            tempCal.add(Calendar.YEAR, -13);
            datePickerDialog.getDatePicker().setMaxDate(tempCal.getTimeInMillis());
        } else {
            // Otherwise: from tomorrow up to 30 days after that
            calendar.add(Calendar.DATE, 1);
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            calendar.add(Calendar.DATE, 30);
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }
        // The preset replaces today only when it contains a slash; any other non-empty text is
        // ignored.
        if (!selectedDate.equals("")) {
            getSplitedDate(datePickerDialog, selectedDate);
        }

        return datePickerDialog;
    }

    private void getSplitedDate(DatePickerDialog datePickerDialog, String selectedDate) {
        if (selectedDate.contains("/")) {
            String[] date = selectedDate.split("/");
            int day = Integer.parseInt(date[0]);
            int month = Integer.parseInt(date[1]);
            int year = Integer.parseInt(date[2]);
            // DatePicker months are zero-based, so day 5 of month 3 becomes updateDate(year, 2,
            // 5).
            datePickerDialog.updateDate(year, month - 1, day);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        OnDatePickListener item = (OnDatePickListener) getTargetFragment();
        // The picker's month is zero-based, so it is incremented first: day 5 of month index 2
        // gives "05/03/" followed by the year.
        item.setDate(getDay(dayOfMonth) + "/" + getDay(month + 1) + "/" + year);
        dismiss();
    }

    /**
     * Zero-pads to two digits: 7 gives "07" and 12 stays "12".
     */
    private String getDay(int day) {
        if (day > 9) {
            return String.valueOf(day);
        }
        return "0" + day;
    }
}

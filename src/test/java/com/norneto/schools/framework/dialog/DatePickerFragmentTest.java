/*
 * Checks the date dialog fragment's round trip: the listener's getCurrentDate sets the picker's
 * starting day, and the positive button hands the picked day back through onFinishDialog. The main
 * looper is idled after show and again after the click, since neither the fragment transaction nor
 * the button's callback runs at once.
 */
package com.norneto.schools.framework.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DatePickerFragmentTest {

    @Test
    public void opensOnTheListenersDateAndHandsBackThePickedDay() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local yet must still pass the date out.
        final Date[] picked = new Date[1];
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setDateDialogListener(new DatePickerFragment.DateDialogListener() {
            @Override
            public void onFinishDialog(Date inputDate) {
                picked[0] = inputDate;
            }

            @Override
            public Date getCurrentDate() {
                // GregorianCalendar months count from zero, so month 1 is February and day 29
                // exists only because 2024 is a leap year; the picker is expected to report the
                // same zero-based month.
                return new GregorianCalendar(2024, 1, 29).getTime();
            }
        });

        fragment.show(activity.getSupportFragmentManager(), "date");
        ShadowLooper.idleMainLooper();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DatePicker picker = dialog.getDatePicker();
        assertEquals(2024, picker.getYear());
        assertEquals(1, picker.getMonth());
        assertEquals(29, picker.getDayOfMonth());

        // Month 11 is December; the expected Date below is built the same way, so the fragment
        // must return that day at midnight in the default time zone.
        picker.updateDate(2025, 11, 31);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(new GregorianCalendar(2025, 11, 31).getTime(), picked[0]);
    }
}

package com.github.florent37.singledateandtimepicker.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the single date-and-time picker dialog (florent37), which no registry reachable
 * here serves, with the members the app calls. The Builder's display() shows a time picker set to
 * the date given by defaultDate(Date) and hands the picked time of that day to the Listener. The
 * look-and-feel options are taken and not drawn.
 */
public final class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static final class Builder {
        private final Context context;
        private Date date = new Date();
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder defaultDate(Date date) {
            this.date = date;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (listener != null) {
                        listener.onDateSelected(calendar.getTime());
                    }
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
        }

        // Display options: accepted so that the app's builder chain runs, and not drawn.
        public Builder bottomSheet() { return this; }
        public Builder curved() { return this; }
        public Builder minutesStep(int minutesStep) { return this; }
        public Builder backgroundColor(int color) { return this; }
        public Builder titleTextColor(int color) { return this; }
        public Builder mainColor(int color) { return this; }
        public Builder displayMinutes(boolean display) { return this; }
        public Builder displayHours(boolean display) { return this; }
        public Builder displayDays(boolean display) { return this; }
        public Builder displayMonth(boolean display) { return this; }
        public Builder displayYears(boolean display) { return this; }
        public Builder displayDaysOfMonth(boolean display) { return this; }
        public Builder displayAmPm(boolean display) { return this; }
    }
}

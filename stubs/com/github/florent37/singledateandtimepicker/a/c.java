package com.github.florent37.singledateandtimepicker.a;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the single date-and-time picker dialog (florent37), which no registry reachable
 * here serves, under the names the app calls. a_2 builds the dialog; d() shows a time picker set
 * to the date given by a(Date) and hands the picked time of that day to the c_2 listener. The
 * look-and-feel options are taken and not drawn.
 */
public final class c {

    public interface c_2 {
        void a(Date date);
    }

    public static final class a_2 {
        private final Context context;
        private Date date = new Date();
        private c_2 listener;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(Date date) {
            this.date = date;
            return this;
        }

        public a_2 a(c_2 listener) {
            this.listener = listener;
            return this;
        }

        public void d() {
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
                        listener.a(calendar.getTime());
                    }
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
        }

        // Display options: accepted so that the app's builder chain runs, and not drawn.
        public a_2 a() { return this; }
        public a_2 b() { return this; }
        public a_2 a(int value) { return this; }
        public a_2 b(int value) { return this; }
        public a_2 c(int value) { return this; }
        public a_2 d(int value) { return this; }
        public a_2 a(boolean value) { return this; }
        public a_2 b(boolean value) { return this; }
        public a_2 c(boolean value) { return this; }
        public a_2 d(boolean value) { return this; }
        public a_2 e(boolean value) { return this; }
        public a_2 f(boolean value) { return this; }
        public a_2 g(boolean value) { return this; }
    }
}

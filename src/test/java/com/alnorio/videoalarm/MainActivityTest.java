/*
 * Holds the helpers the other tests share: storedAlarm stores an alarm at a given hour and minute
 * today, showList starts the list screen, and layout measures and places a screen so that
 * RecyclerView creates its rows. Its own test checks the empty state and then a list of two rows.
 */
package com.alnorio.videoalarm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnorio.videoalarm.room.EventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The date, seconds and milliseconds stay those of now; that one millisecond value serves as
     * time, eventId and createdAt, and the days start empty.
     */
    static EventModel storedAlarm(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        EventModel event = new EventModel();
        event.setEventTime(time.getTimeInMillis());
        event.setEventId(String.valueOf(time.getTimeInMillis()));
        event.setCreatedAt(time.getTimeInMillis());
        event.setDays("");
        App.getDatabase().eventDao().insert(event);
        return event;
    }

    /**
     * Each call builds a new activity, whose onResume reads the database afresh.
     */
    static MainActivity showList() {
        return layout(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Lays the screen out, as a frame would, so that a list shows its rows. */
    static <T extends Activity> T layout(T activity) {
        View root = activity.getWindow().getDecorView();
        // Exact specs of 360 × 1280 px fix the size; without this pass the RecyclerView has no
        // child rows to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 1280);
        return activity;
    }

    @Test
    public void startShowsEmptyStateThenStoredAlarms() {
        // No alarms are stored yet, so only the message and the add button show.
        MainActivity empty = showList();
        assertEquals(View.GONE, empty.findViewById(R.id.rv_main).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_msg).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.iv_add).getVisibility());

        storedAlarm(7, 15);
        storedAlarm(14, 30);
        MainActivity list = showList();
        RecyclerView rows = list.findViewById(R.id.rv_main);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tv_msg).getVisibility());
        // Two rows for two alarms, in createdAt order, with 14:30 shown in twelve-hour form as
        // "2:30" and "PM".
        assertEquals(2, rows.getChildCount());
        assertEquals("7:15", ((TextView) rows.getChildAt(0).findViewById(R.id.item_tv_time)).getText().toString());
        assertEquals("2:30", ((TextView) rows.getChildAt(1).findViewById(R.id.item_tv_time)).getText().toString());
        assertEquals("PM", ((TextView) rows.getChildAt(1).findViewById(R.id.item_tv_time_suffix)).getText().toString());
    }
}

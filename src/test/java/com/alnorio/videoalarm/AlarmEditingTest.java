/*
 * Drives the alarm screens through Robolectric and checks the results in three places: the stored
 * EventModel rows read back through the app's own EventDao, the alarms booked with the shadowed
 * AlarmManager, and the labels and highlights the screens show. Helpers open the details screen,
 * set a time through its picker dialog, and read a screen's or a row's time label and card
 * highlight. A screen whose list rows are read must be laid out first (MainActivityTest.layout).
 * After a change the list is rebuilt with showList, so it reloads from the database.
 */
package com.alnorio.videoalarm;

import static com.alnorio.videoalarm.MainActivityTest.layout;
import static com.alnorio.videoalarm.MainActivityTest.showList;
import static com.alnorio.videoalarm.MainActivityTest.storedAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnorio.videoalarm.room.EventDao;
import com.alnorio.videoalarm.room.EventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Adding, editing, changing in the list and removing alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmEditingTest {

    /**
     * The same database the app writes, so each assertion reads what the screens stored rather
     * than what they show.
     */
    private final EventDao dao = App.getDatabase().eventDao();
    /**
     * Shadow of the system alarm service; its scheduled list holds what the app booked and has not
     * cancelled.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));

    /**
     * setup() takes the activity through create, start and resume; the layout pass afterwards lets
     * its cards and labels be measured and read.
     */
    private static AlarmDetailsActivity openDetails(Intent intent) {
        return layout(Robolectric.buildActivity(AlarmDetailsActivity.class, intent).setup().get());
    }

    /**
     * Goes through the picker as a user would: tapping the time label opens a TimePickerDialog,
     * and the positive button hands the chosen time back to the screen.
     */
    private static void pickTime(AlarmDetailsActivity details, int hour, int minute) {
        details.findViewById(R.id.item_tv_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Joins the time and its suffix with a space, so an alarm at 19:05 reads "7:05 PM".
     */
    private static String label(View screen) {
        return ((TextView) screen.findViewById(R.id.item_tv_time)).getText() + " "
                + ((TextView) screen.findViewById(R.id.item_tv_time_suffix)).getText();
    }

    /**
     * A day or repeat card counts as selected when its background is the orangeios colour; this
     * works on the details screen and in a list row alike.
     */
    private static boolean highlighted(View screen, int card) {
        return ((CardView) screen.findViewById(card)).getCardBackgroundColor().getDefaultColor()
                == screen.getResources().getColor(R.color.orangeios);
    }

    /**
     * getChildAt counts rows laid out on screen, so it returns a row only after a layout pass.
     */
    private static View row(MainActivity list, int index) {
        return ((RecyclerView) list.findViewById(R.id.rv_main)).getChildAt(index);
    }

    @Test
    public void addStoresSchedulesAndListsTheNewAlarm() {
        MainActivity list = showList();
        list.findViewById(R.id.iv_add).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // No eventId extra means the details screen starts a blank alarm.
        assertNull(intent.getStringExtra("eventId"));
        AlarmDetailsActivity details = openDetails(intent);

        pickTime(details, 7, 5);
        // Cards 1 and 3 add "mon" and "wed" in tap order, which is why the stored days read
        // "monwed".
        details.findViewById(R.id.card_1).performClick();
        details.findViewById(R.id.card_3).performClick();
        details.findViewById(R.id.fifteen_minutes).performClick();
        details.findViewById(R.id.item_switchview).performClick();
        details.findViewById(R.id.save).performClick();

        assertTrue(details.isFinishing());
        // The only stored alarm, since the test began with none.
        EventModel stored = dao.getAllEvents().get(0);
        assertEquals("monwed", stored.getDays());
        assertEquals(15, stored.getRepeat());
        assertTrue(stored.isOn());
        // Date.getHours reads local time, the same zone the picker used.
        assertEquals(7, new Date(stored.getEventTime()).getHours());
        assertEquals(5, new Date(stored.getEventTime()).getMinutes());
        // Turning the switch on before saving books the alarm at exactly the stored time.
        assertEquals(stored.getEventTime(), alarms.getNextScheduledAlarm().getTriggerAtMs());
        // A fresh list reloads from the database, so this checks that the saved alarm reaches the
        // list.
        assertEquals("7:05 AM", label(row(showList(), 0)));
    }

    @Test
    public void editShowsStoredValuesAndSavesChanges() {
        // storedAlarm already inserted the event; inserting it again with days and repeat set
        // stores them under the same eventId, and the single-row check at the end relies on that.
        EventModel event = storedAlarm(9, 30);
        event.setDays("mon");
        event.setRepeat(30);
        dao.insert(event);

        MainActivity list = showList();
        // Tapping a row opens the details for that alarm, with its id carried in the started
        // intent.
        row(list, 0).performClick();
        AlarmDetailsActivity details = openDetails(shadowOf(list).getNextStartedActivity());
        View screen = details.getWindow().getDecorView();
        assertEquals("9:30 AM", label(screen));
        assertTrue(highlighted(screen, R.id.card_1));
        assertFalse(highlighted(screen, R.id.card_2));
        assertTrue(highlighted(screen, R.id.thirty_minutes));

        // Tapping card 2 appends "tue" after the stored "mon", giving "montue".
        details.findViewById(R.id.card_2).performClick();
        pickTime(details, 12, 30);
        // The label changes as soon as the picker closes, before anything is saved.
        assertEquals("12:30 PM", label(screen));
        details.findViewById(R.id.save).performClick();

        EventModel stored = dao.getEventById(event.getEventId());
        assertEquals("montue", stored.getDays());
        // Repeat was not touched, so the stored 30 must survive the save.
        assertEquals(30, stored.getRepeat());
        assertEquals(12, new Date(stored.getEventTime()).getHours());
        // Saving an existing alarm replaces its row instead of adding a second one.
        assertEquals(1, dao.getAllEvents().size());
        assertEquals("12:30 PM", label(row(showList(), 0)));
    }

    @Test
    public void listCardsAndSwitchChangeTheStoredAlarm() {
        EventModel event = storedAlarm(6, 45);
        View row = row(showList(), 0);

        // Cards in a list row write to the database at once, with no save step: the empty days
        // become "fri" and the repeat becomes 5.
        row.findViewById(R.id.card_5).performClick();
        row.findViewById(R.id.five_minutes).performClick();
        EventModel stored = dao.getEventById(event.getEventId());
        assertEquals("fri", stored.getDays());
        assertEquals(5, stored.getRepeat());
        assertTrue(highlighted(row, R.id.card_5));
        assertTrue(highlighted(row, R.id.five_minutes));

        // The row's switch books the alarm at its stored time when turned on, and cancels the
        // booking when turned off, leaving the days as they were.
        row.findViewById(R.id.item_switchview).performClick();
        assertTrue(dao.getEventById(event.getEventId()).isOn());
        assertEquals(event.getEventTime(), alarms.getNextScheduledAlarm().getTriggerAtMs());

        row.findViewById(R.id.item_switchview).performClick();
        stored = dao.getEventById(event.getEventId());
        assertFalse(stored.isOn());
        assertEquals("fri", stored.getDays());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void removeDeletesAndCancelsUntilTheEmptyState() {
        // The 6:00 alarm is created first and so sits in row 0; it is booked directly through
        // AlarmScheduler so that removing it has a booking to cancel.
        EventModel first = storedAlarm(6, 0);
        storedAlarm(8, 0);
        first.setOn(true);
        com.alnorio.videoalarm.alarm.AlarmScheduler.INSTANCE.scheduleAlarm(RuntimeEnvironment.getApplication(), first);
        MainActivity list = showList();

        // Each tap only calls notifyDataSetChanged, so the list is laid out again before its rows
        // are read.
        list.findViewById(R.id.tv_edit).performClick();
        layout(list);
        assertEquals("Done", ((TextView) list.findViewById(R.id.tv_edit)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.iv_add).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_remove).getVisibility());

        // Removing row 0 deletes the 6:00 alarm and cancels its booking; with one row left the
        // empty-state message stays hidden.
        row(list, 0).findViewById(R.id.iv_remove).performClick();
        layout(list);
        assertNull(dao.getEventById(first.getEventId()));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(1, dao.getAllEvents().size());
        assertEquals(View.GONE, list.findViewById(R.id.tv_msg).getVisibility());

        // Removing the last row switches to the empty state and leaves edit mode, so the add
        // button returns and the toggle reads "Edit" again.
        row(list, 0).findViewById(R.id.iv_remove).performClick();
        assertTrue(dao.getAllEvents().isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_msg).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rv_main).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_add).getVisibility());
        assertEquals("Edit", ((TextView) list.findViewById(R.id.tv_edit)).getText().toString());
    }

    @Test
    public void dayAndRepeatCardsToggle() {
        AlarmDetailsActivity details = openDetails(new Intent(RuntimeEnvironment.getApplication(), AlarmDetailsActivity.class));
        View screen = details.getWindow().getDecorView();
        // Days start as "wedfri" to show that a card appends its day at the end and a second tap
        // removes just that day.
        details.model.setDays("wedfri");
        details.findViewById(R.id.card_1).performClick();
        assertEquals("wedfrimon", details.model.getDays());
        assertTrue(highlighted(screen, R.id.card_1));
        details.findViewById(R.id.card_1).performClick();
        assertEquals("wedfri", details.model.getDays());
        assertFalse(highlighted(screen, R.id.card_1));

        // Repeat cards act as a single choice: 15 then 5 leaves 5 with only the five-minute card
        // lit, and tapping the chosen card again clears the repeat to 0.
        details.findViewById(R.id.fifteen_minutes).performClick();
        details.findViewById(R.id.five_minutes).performClick();
        assertEquals(5, details.model.getRepeat());
        assertTrue(highlighted(screen, R.id.five_minutes));
        assertFalse(highlighted(screen, R.id.fifteen_minutes));
        details.findViewById(R.id.five_minutes).performClick();
        assertEquals(0, details.model.getRepeat());
        assertFalse(highlighted(screen, R.id.five_minutes));
    }

    @Test
    public void timeLabelsAgreeOnBothScreens() {
        EventModel noon = storedAlarm(12, 30);
        EventModel morning = storedAlarm(7, 5);
        MainActivity list = showList();
        // Rows come in createdAt order: 7:05 was made earlier in the day than 12:30.
        assertEquals("7:05 AM", label(row(list, 0)));
        assertEquals("12:30 PM", label(row(list, 1)));
        // Opening each alarm's details by eventId must show the same label its list row shows.
        for (EventModel event : new EventModel[] {noon, morning}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmDetailsActivity.class).putExtra("eventId", event.getEventId());
            assertEquals(event == noon ? "12:30 PM" : "7:05 AM", label(openDetails(intent).getWindow().getDecorView()));
        }
    }
}

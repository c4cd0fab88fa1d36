/*
 * Sends the app's AlarmReceiver a broadcast carrying an alarm's createdAt as "id" and checks what
 * follows: the player activity started, the notification posted, and the next booking in the
 * shadowed AlarmManager and in the database. The player tests then start VideoPlayerActivity from
 * that intent or from a hand-made one and check the shadowed VideoView, snooze and exit. Alarms
 * come from MainActivityTest.storedAlarm at 6:30 today and are stored again with days, repeat and
 * video path set.
 */
package com.alnorio.videoalarm;

import static com.alnorio.videoalarm.MainActivityTest.storedAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.alnorio.videoalarm.receiver.AlarmReceiver;
import com.alnorio.videoalarm.room.EventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Calendar;

/** The alarm going off (the receiver starts the player and notifies) and the player (it loops, snoozes, exits). */
@RunWith(RobolectricTestRunner.class)
public class AlarmGoesOffTest {

    /**
     * Ordered so that Calendar.DAY_OF_WEEK minus one indexes it: Sunday is 1 and Saturday is 7.
     */
    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * On a Wednesday DAY_OF_WEEK is 4, giving DAYS[3], "wed".
     */
    private static String today() {
        return DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Inserting again under the same eventId stores days, repeat and path on the alarm that
     * storedAlarm just made.
     */
    private static EventModel alarm(String days, int repeat, String path) {
        EventModel event = storedAlarm(6, 30);
        event.setDays(days);
        event.setRepeat(repeat);
        event.setPath(path);
        App.getDatabase().eventDao().insert(event);
        return event;
    }

    /**
     * The broadcast is delivered on the main looper, so idling it runs the receiver before the
     * test checks anything.
     */
    private void goOff(long id) {
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("id", id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VideoPlayerActivity play(Intent intent) {
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void receiverStartsThePlayerNotifiesAndBooksTomorrow() {
        EventModel event = alarm(today(), 5, "/videos/wake.mp4");
        // The receiver looks the alarm up by its createdAt, not by its eventId string.
        goOff(event.getCreatedAt());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(event.getCreatedAt(), started.getLongExtra("id", 0));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Alarm", shadowOf(posted).getContentTitle().toString());
        assertEquals(app.getString(R.string.app_name), posted.getChannelId());
        assertEquals(R.mipmap.ic_launcher, posted.getSmallIcon().getResId());
        // One day later is 24 × 60 × 60 × 1000 = 86,400,000 ms.
        long tomorrow = event.getEventTime() + 24 * 60 * 60 * 1000L;
        assertEquals(tomorrow, alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(tomorrow, App.getDatabase().eventDao().getEventById(event.getEventId()).getEventTime());
    }

    @Test
    public void receiverSkipsOtherDaysOtherDatesAndUnknownIds() {
        // DAY_OF_WEEK % 7 picks tomorrow: Wednesday (4) gives DAYS[4], "thu", and Saturday (7)
        // wraps to DAYS[0], "sun".
        String otherDay = DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7];
        EventModel notToday = alarm(otherDay, 0, "");
        goOff(notToday.getCreatedAt());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The test expects one booking after the skipped alarm, and that count must not grow in
        // the two cases below.
        assertEquals(1, alarms.getScheduledAlarms().size());

        EventModel lastWeek = alarm(today(), 0, "");
        // Moved a week back and stored again, so the day still matches but the stored time lies in
        // the past.
        lastWeek.setEventTime(lastWeek.getEventTime() - 7 * 24 * 60 * 60 * 1000L);
        App.getDatabase().eventDao().insert(lastWeek);
        goOff(lastWeek.getCreatedAt());
        // This alarm still starts the player, but the booking count stays at one and its stored
        // time is left a week back instead of moved on a day.
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(lastWeek.getEventTime(), App.getDatabase().eventDao().getEventById(lastWeek.getEventId()).getEventTime());

        // No stored alarm has this createdAt, so nothing starts and no booking is added.
        goOff(12345L);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void playerLoopsTheVideoAndSnoozes() {
        EventModel event = alarm(today(), 5, "/videos/wake.mp4");
        goOff(event.getCreatedAt());
        VideoPlayerActivity player = play(shadowOf(app).getNextStartedActivity());

        VideoView view = player.findViewById(R.id.video_view);
        ShadowVideoView video = shadowOf(view);
        assertEquals("/videos/wake.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The completion listener must start the video again; the test expects playback to resume
        // at 1000 ms rather than from 0.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(1000, view.getCurrentPosition());

        // The snooze time is taken when the button is pressed, so it must fall 5 minutes (300,000
        // ms) after a moment between the two clock readings around the tap.
        long before = System.currentTimeMillis();
        player.findViewById(R.id.snooze).performClick();
        assertTrue(player.isFinishing());
        long snoozedTo = alarms.getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(snoozedTo >= before + 5 * 60 * 1000L && snoozedTo <= System.currentTimeMillis() + 5 * 60 * 1000L);
    }

    @Test
    public void snoozeWithoutRepeatOrEventOnlyCloses() {
        // A path of the form package/raw/name is expected to reach the view as a URI, where the
        // absolute path in the test above reached it as a file path.
        EventModel event = alarm(today(), 0, app.getPackageName() + "/raw/wake");
        VideoPlayerActivity player = play(new Intent(app, VideoPlayerActivity.class).putExtra("id", event.getCreatedAt()));
        assertEquals(event.getPath(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        player.findViewById(R.id.snooze).performClick();
        assertTrue(player.isFinishing());
        // With repeat 0, snooze books nothing and only closes the player.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The id matches no alarm, so the player gets no video; snooze and exit still close it,
        // and neither books anything.
        VideoPlayerActivity empty = play(new Intent(app, VideoPlayerActivity.class).putExtra("id", 999L));
        assertNull(shadowOf((VideoView) empty.findViewById(R.id.video_view)).getVideoPath());
        empty.findViewById(R.id.snooze).performClick();
        assertTrue(empty.isFinishing());
        VideoPlayerActivity exited = play(new Intent(app, VideoPlayerActivity.class).putExtra("id", 999L));
        exited.findViewById(R.id.exit).performClick();
        assertTrue(exited.isFinishing());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}

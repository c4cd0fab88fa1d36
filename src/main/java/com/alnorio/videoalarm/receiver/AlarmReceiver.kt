/*
 * Handles a fired alarm broadcast by loading the stored event whose creation stamp matches the
 * intent's "id" extra. If the event's time falls on today's day of month, it moves that time
 * forward 24 hours and reschedules it through AlarmScheduler. Separately, when the event's days
 * string contains today's weekday code, it opens VideoPlayerActivity with the received extras and
 * posts a notification that reopens the player. The channel is registered before each notification
 * because the builder names it by the app name.
 */
package com.alnorio.videoalarm.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.util.Log
import com.alnorio.videoalarm.App
import com.alnorio.videoalarm.R
import com.alnorio.videoalarm.VideoPlayerActivity
import com.alnorio.videoalarm.alarm.AlarmScheduler
import com.alnorio.videoalarm.room.EventDao
import com.alnorio.videoalarm.room.EventModel
import java.util.Calendar
import java.util.Random

class AlarmReceiver : BroadcastReceiver() {

    /**
     * Registers a channel whose id and name are both the app name; the builder in onReceive uses
     * the same string as its channel id, so the two must stay in step. Registering the same id
     * again on each alarm only updates the existing channel, and below API 26 the builder ignores
     * the id.
     */
    private fun createNotificationChannel(context: Context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name)
            val descriptionText = "More than 1 alarms"
            // On API 26+ this channel importance, not the builder's PRIORITY_HIGH, decides how
            // intrusive the notification is.
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(name, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra gives 0, which is looked up like any other stamp.
        val id = intent.getLongExtra("id", 0)
        Log.e(TAG, "==== onReceive called" + id)
        val eventDao: EventDao? = App.getDatabase()?.eventDao()
        // Null when the database or DAO is unavailable; the size check treats that the same as no
        // match.
        val list: List<EventModel>? = eventDao?.getEventsByCreatedAt(id)

        if ((list?.size ?: 0) > 0) {
            val calendar = Calendar.getInstance()
            // Only the first matching row is used.
            val eventModel: EventModel? = list?.get(0)
            if (eventModel != null) {
                val tmpCalendar = Calendar.getInstance()
                tmpCalendar.timeInMillis = eventModel.eventTime

                // Only the day of month is compared: an event stored for 07:30 on the 14th that
                // fires on the 14th becomes 07:30 on the 15th (outside a daylight-saving change),
                // while a stored time from another day is left unchanged.
                if (calendar.get(Calendar.DAY_OF_MONTH) == tmpCalendar.get(Calendar.DAY_OF_MONTH)) {
                    //Increment
                    Log.e("Time_old",
                        "Time_old " + tmpCalendar.get(Calendar.DAY_OF_MONTH) + " " + tmpCalendar.get(
                            Calendar.HOUR_OF_DAY,
                        ) + ", " + tmpCalendar.get(Calendar.MINUTE),
                    )

                    tmpCalendar.add(Calendar.HOUR, 24)

                    Log.e("Time_new",
                        "Time_new " + tmpCalendar.get(Calendar.DAY_OF_MONTH) + " " + tmpCalendar.get(
                            Calendar.HOUR_OF_DAY,
                        ) + ", " + tmpCalendar.get(Calendar.MINUTE),
                    )

                    // The model is updated before scheduling so the scheduler sees the next day's
                    // time; it is not written back through the DAO here.
                    eventModel.eventTime = tmpCalendar.timeInMillis
                    AlarmScheduler.scheduleAlarm(context, eventModel)
                }

                // The current weekday, not the event's, is turned into the code matched against
                // the days string.
                val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
                var day_str = ""
                when (day) {
                    Calendar.SUNDAY -> day_str = "sun"
                    Calendar.MONDAY -> day_str = "mon"
                    Calendar.TUESDAY -> day_str = "tue"
                    Calendar.WEDNESDAY -> day_str = "wed"
                    Calendar.THURSDAY -> day_str = "thu"
                    Calendar.FRIDAY -> day_str = "fri"
                    Calendar.SATURDAY -> day_str = "sat"
                }
                // A substring test, so a days value such as "mon,wed" matches on Monday and
                // Wednesday.
                if (eventModel?.days != null && eventModel.days!!.contains(day_str)) {
                    createNotificationChannel(context)
                    val playVideoIntent = Intent(context, VideoPlayerActivity::class.java)
                    // NEW_TASK is required to start an activity from a receiver context;
                    // SINGLE_TOP with CLEAR_TOP reuses a running player instead of stacking
                    // another.
                    playVideoIntent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // Every extra, including the id, is copied to the player; the !! requires the
                    // broadcast to carry extras.
                    playVideoIntent.putExtras(intent.extras!!) // Pass the received extras on

                    // The player is started at once and the same intent is also attached to the
                    // notification, which auto-cancels when tapped.
                    context.startActivity(playVideoIntent)

                    // Create a PendingIntent for the notification
                    val pendingIntent = PendingIntent.getActivity(
                        context,
                        Random(1000000).nextInt(),
                        playVideoIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )

                    // Create and show the notification
                    val builder = NotificationCompat.Builder(context, context.getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Alarm")
                        .setContentText("Wake up....!!!")
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), AudioManager.STREAM_NOTIFICATION)

                    with(NotificationManagerCompat.from(context)) {
                        notify(Random(1000000).nextInt(), builder.build())
                    }
                }
            }
        }
    }

    companion object {
        private var TAG = "AlarmReceiver"
    }
}

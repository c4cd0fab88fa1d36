/*
 * Sets and cancels the exact wake-up broadcast to AlarmReceiver for an event and also writes the
 * event to the database. Both methods use the event time as the PendingIntent request code. That
 * is how cancelAlarm, and the snooze in VideoPlayerActivity, reach the alarm that scheduleAlarm
 * set.
 */
package com.alnorio.videoalarm.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.alnorio.videoalarm.App
import com.alnorio.videoalarm.receiver.AlarmReceiver
import com.alnorio.videoalarm.room.EventModel

object AlarmScheduler {
    private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000
    fun scheduleAlarm(context: Context, data: EventModel){
        val createdAt = data.createdAt
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra("id", createdAt)

        val pendingIntent = PendingIntent.getBroadcast(context, data.eventTime.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).also {
            // RTC_WAKEUP treats eventTime as wall-clock milliseconds and wakes the device when it
            // fires.
            it.setExact(AlarmManager.RTC_WAKEUP, data.eventTime , pendingIntent)

            Log.e("alaram", "alaram set")


                // The stored createdAt is the value the receiver later gets as "id".
                App.getDatabase()?.eventDao()?.insert(data)



        }
    }

    fun cancelAlarm(context: Context, data: EventModel) {
        App.getDatabase()?.eventDao()?.insert(data)

        val intent = Intent(context, AlarmReceiver::class.java)
        // There is no "id" extra here. Extras are not part of PendingIntent matching, so the class
        // and request code alone find the scheduled alarm.
        val pendingIntent = PendingIntent.getBroadcast(context, data.eventTime.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).also {
            it.cancel(pendingIntent)
        }
    }
}

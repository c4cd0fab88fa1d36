/*
 * Shows a fired alarm. It finds the stored event from the createdAt value passed as the "id" extra
 * and plays its video in a loop. Exit closes the screen. Snooze posts the same receiver broadcast
 * as AlarmScheduler again, for a few minutes later.
 */
package com.alnorio.videoalarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.WindowManager
import android.widget.MediaController
import com.alnorio.videoalarm.receiver.AlarmReceiver
import com.alnorio.videoalarm.room.EventModel
import kotlinx.android.synthetic.main.activity_video_player.*
import java.util.Calendar

class VideoPlayerActivity : AppCompatActivity() {

    /**
     * Set only when onCreate finds a stored event, so the snooze handler checks isInitialized
     * first.
     */
    lateinit var event : EventModel

    /**
     * Paths that contain the app's package name are parsed as a URI. Any other path is passed to
     * the view as a file path.
     */
    private fun  playVideo(videoPath : String) {
        if (videoPath.contains(packageName)) {
            video_view.setVideoURI(Uri.parse(videoPath))
        } else {
            video_view.setVideoPath(videoPath)
        }

        // Playback starts 1000 ms in, and the completion listener seeks back there, so the video
        // loops until the user leaves.
        video_view.seekTo(1000)
        video_view.setMediaController(MediaController(this))

        video_view.start()
        video_view.setOnCompletionListener {
            video_view.seekTo(1000)
            video_view.start()
        }
    }

    /**
     * These flags let the alarm show over the lock screen, wake the display and keep it on.
     */
    override fun onAttachedToWindow() {
        this.window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        // A missing extra gives 0, which skips the lookup and leaves event unset.
        val createdAt = intent.getLongExtra("id", 0)
        if (createdAt>0) {
            val events = App.getDatabase()?.eventDao()?.getEventsByCreatedAt(createdAt)
            // Only the first match is played. An empty or null result means nothing plays.
            if(events?.size?:0>0 && events !=null){
                event = events[0]
                playVideo(videoPath = events[0].path)
            }
        }else{
            Log.e("Log" , "Log NO event")
        }


        exit.setOnClickListener {
            finish()
        }
        snooze.setOnClickListener {

            if (::event.isInitialized){
                // If repeat is 0 or less, snooze only closes the screen.
                if(event.repeat>0){
                    val intent = Intent(this, AlarmReceiver::class.java)
                    intent.putExtra("id", event.createdAt)
                    // It uses the same receiver and request code as AlarmScheduler, so
                    // FLAG_UPDATE_CURRENT reuses that PendingIntent and this alarm replaces the
                    // earlier one.
                    val pendingIntent = PendingIntent.getBroadcast(this, event.eventTime.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    val alarmManager = (getSystemService(ALARM_SERVICE) as AlarmManager)

                    // For example, a repeat of 5 gives 5 * 60000 = 300000 ms after now.
                    val calendar: Calendar = Calendar.getInstance()
                    // Snooze for "repeat" minutes from now
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis + event.repeat*(1000 * 60),
                        pendingIntent
                    )
                }

            }
            finish()



        }
    }
}

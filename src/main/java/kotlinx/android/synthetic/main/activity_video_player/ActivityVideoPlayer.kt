// Stands in for the view properties that the retired Kotlin Android Extensions plugin generated
// from layout activity_video_player: each one finds its view by id on the Activity.
package kotlinx.android.synthetic.main.activity_video_player

import android.app.Activity
import android.widget.Button
import android.widget.VideoView
import com.alnorio.videoalarm.R

val Activity.video_view: VideoView get() = findViewById<VideoView>(R.id.video_view)!!
val Activity.exit: Button get() = findViewById<Button>(R.id.exit)!!
val Activity.snooze: Button get() = findViewById<Button>(R.id.snooze)!!

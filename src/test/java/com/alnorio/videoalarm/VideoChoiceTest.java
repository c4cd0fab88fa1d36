/*
 * Follows an alarm's video from the details screen into VideoSelectionActivity and back, and
 * checks the picture on each list row. Permissions, a recording app and picked results are
 * supplied through Robolectric shadows. Frames for video paths are registered with
 * ShadowMediaMetadataRetriever, and the colour shown is read back from the image view of a screen
 * or row. Screens are laid out before their grids are read.
 */
package com.alnorio.videoalarm;

import static com.alnorio.videoalarm.MainActivityTest.layout;
import static com.alnorio.videoalarm.MainActivityTest.showList;
import static com.alnorio.videoalarm.MainActivityTest.storedAlarm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.alnorio.videoalarm.room.EventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/** Choosing the alarm's video, and each list row showing its own video's frame. */
@RunWith(RobolectricTestRunner.class)
public class VideoChoiceTest {

    /**
     * Order matters, since the permission request is compared with this array as a whole.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};

    /** Registers a one-colour frame at 0.1 s, where the app reads it, for the video at path. */
    private static void frameOf(String path, int colour) {
        // A 4 × 4 bitmap of one colour, so any pixel read later tells which frame was used.
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(colour);
        // The time is in microseconds: 100,000 µs is 0.1 s.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), Uri.parse(path), 100000, frame);
    }

    private static int shownColour(View screen) {
        // Pixel (0, 0) is enough because each registered frame has one colour.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.item_iv)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static VideoSelectionActivity openSelection(Intent intent) {
        return layout(Robolectric.buildActivity(VideoSelectionActivity.class, intent).setup().get());
    }

    /**
     * With the permissions granted and an app that records video, taps the add cell and then a
     * button of its chooser (the dialog hands the tap on through the main looper); returns the
     * intent started for a result.
     */
    private static ShadowActivity.IntentForResult chooseWithPermissions(VideoSelectionActivity selection, int button) {
        // Granted before the tap, so the cell goes straight to its chooser instead of requesting
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Record";
        // Makes the package manager report an app for ACTION_VIDEO_CAPTURE.
        shadowOf(selection.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        addCell(selection).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The dialog hands the click on through the main looper, so the looper is idled before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(selection).getNextStartedActivityForResult();
    }

    private static View addCell(VideoSelectionActivity selection) {
        RecyclerView grid = selection.findViewById(R.id.rv_main);
        // The grid holds only the add cell here, since no video has been chosen.
        assertEquals(1, grid.getChildCount());
        return grid.getChildAt(0).findViewById(R.id.item_iv);
    }

    @Test
    public void pickedVideoIsCopiedSelectedAndShownInTheDetails() throws Exception {
        // Built with no extras, so the details screen starts a blank alarm and shows its
        // placeholder text.
        AlarmDetailsActivity details = layout(Robolectric.buildActivity(AlarmDetailsActivity.class).setup().get());
        assertEquals(View.VISIBLE, details.findViewById(R.id.txt).getVisibility());
        details.findViewById(R.id.rl_video).performClick();
        ShadowActivity.IntentForResult open = shadowOf(details).getNextStartedActivityForResult();
        // The selection screen is opened for result with request code 1001; an alarm with no video
        // passes an empty asset.
        assertEquals(1001, open.requestCode);
        assertEquals("", open.intent.getStringExtra("asset"));

        VideoSelectionActivity selection = openSelection(open.intent);
        // The preview stays hidden until a video is chosen.
        assertEquals(View.GONE, selection.findViewById(R.id.video_view).getVisibility());
        // The chooser's negative button opens the gallery picker on the external video collection,
        // with request code 123.
        ShadowActivity.IntentForResult gallery = chooseWithPermissions(selection, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        assertEquals(123, gallery.requestCode);
        // A 10,000-byte file in app storage stands for the picked video, and its file URI is
        // returned as the gallery result.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[10000]);
        }
        shadowOf(selection).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        VideoView preview = selection.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, preview.getVisibility());
        String copy = shadowOf(preview).getVideoURIString();
        // The preview plays a copy under the cache directory holding the same 10,000 bytes, not
        // the picked file.
        assertTrue(copy.startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath()));
        assertEquals(10000, new File(copy).length());

        // Select finishes with RESULT_OK and puts the copy's path in "asset".
        selection.findViewById(R.id.btn_select).performClick();
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        Intent chosen = shadowOf(selection).getResultIntent();
        assertEquals(copy, chosen.getStringExtra("asset"));

        // The frame is registered before the result reaches the details screen, so it is there
        // when that screen shows the chosen video.
        frameOf(copy, Color.RED);
        shadowOf(details).receiveResult(open.intent, Activity.RESULT_OK, chosen);
        assertEquals(copy, details.model.getPath());
        assertEquals(Color.RED, shownColour(details.getWindow().getDecorView()));
        // Once a video is set, the placeholder text hides.
        assertEquals(View.GONE, details.findViewById(R.id.txt).getVisibility());
    }

    @Test
    public void upReturnsToTheOpenDetailsScreen() throws Exception {
        VideoSelectionActivity selection = openSelection(new Intent().putExtra("asset", ""));
        // The home item is handled, so the call returns true.
        assertTrue(selection.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = NavUtils.getParentActivityIntent(selection);
        assertEquals(AlarmDetailsActivity.class.getName(), up.getComponent().getClassName());
        ActivityInfo info = selection.getPackageManager().getActivityInfo(up.getComponent(), 0);
        // The parent is single-top, so going up can return to the open details screen and its
        // alarm rather than start a new one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
    }

    @Test
    public void addCellAsksForPermissionsThenOffersCameraAndGallery() {
        VideoSelectionActivity selection = openSelection(new Intent().putExtra("asset", ""));
        // Without granted permissions the tap only requests camera and storage reading, under
        // request code 123.
        addCell(selection).performClick();
        assertEquals(123, shadowOf(selection).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMISSIONS, shadowOf(selection).getLastRequestedPermission().requestedPermissions);

        // Drops intents started earlier, so the next one read comes from the chooser.
        shadowOf(selection).clearNextStartedActivities();
        // The positive button records a new video with ACTION_VIDEO_CAPTURE, under the same
        // request code.
        ShadowActivity.IntentForResult record = chooseWithPermissions(selection, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
        assertEquals(123, record.requestCode);
    }

    @Test
    public void storedVideoLoadsOnceReadPermissionIsGranted() {
        String stored = "content://media/external/video/media/5";
        // A stored content URI waits until reading storage is allowed: the screen asks with
        // request code 1234 and leaves the preview empty.
        VideoSelectionActivity selection = openSelection(new Intent().putExtra("asset", stored));
        assertEquals(1234, shadowOf(selection).getLastRequestedPermission().requestCode);
        VideoView preview = selection.findViewById(R.id.video_view);
        assertNull(shadowOf(preview).getVideoURIString());

        // The shadow grant makes the app's permission state agree with the result handed to the
        // callback, after which the stored URI is loaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[1]);
        selection.onRequestPermissionsResult(1234, new String[]{PERMISSIONS[1]}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(stored, shadowOf(preview).getVideoURIString());
    }

    @Test
    public void eachListRowShowsItsOwnVideoFrame() {
        // Each alarm is stored again with its path; 6:00 was created before 7:00, so it is row 0.
        EventModel first = storedAlarm(6, 0);
        first.setPath("/videos/first.mp4");
        App.getDatabase().eventDao().insert(first);
        EventModel second = storedAlarm(7, 0);
        second.setPath("/videos/second.mp4");
        App.getDatabase().eventDao().insert(second);
        // Red and blue frames let each row's picture be told apart.
        frameOf(first.getPath(), Color.RED);
        frameOf(second.getPath(), Color.BLUE);

        RecyclerView rows = showList().findViewById(R.id.rv_main);
        assertEquals(Color.RED, shownColour(rows.getChildAt(0)));
        assertEquals(Color.BLUE, shownColour(rows.getChildAt(1)));
    }
}

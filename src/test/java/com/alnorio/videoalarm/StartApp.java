/*
 * Finds the app's launcher activity through the package manager's launch intent, so the run
 * follows the manifest rather than a named class. After setup() the window is measured and laid
 * out at 360 × 640 px, which at mdpi matches the configured 360 × 640 dp screen. Its views are
 * then printed as an indented tree and drawn into a PNG; native graphics mode lets draw produce
 * real pixels.
 */
package com.alnorio.videoalarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a tap on its launcher icon would (App first, then the
 * launcher activity), prints the shown screen's views and saves a picture of it to
 * target/start-screen.png. A runner, not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names its class only as a string, so the class is loaded by name and
        // checked to be an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.findViewById(android.R.id.content), "");
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The window may leave areas transparent; painting white first keeps them white in the
        // picture.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // The path is relative to the working directory the run starts in.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views with no id, whose id is not positive, print as "-".
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Each line gives the indent, id, class, the text in quotes for a TextView, and visible,
        // gone or invisible; each level of children goes two spaces deeper.
        String shown = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + text + " " + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

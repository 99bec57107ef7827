/*
 * Launches the splash from the manifest's launcher intent, then advances the clock so it can start
 * MainActivity. The recorded start intent is used to build MainActivity by hand, because
 * Robolectric only records started activities. NATIVE graphics mode makes draw produce real
 * pixels, and the qualifiers set the screen size of the shot.
 */
package com.nordeno.relaxingmusicpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): boots the app from the manifest's launcher activity, prints the
 * categories the main screen shows and saves a screenshot to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<?> splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // getNextStartedActivity is read only after this, so whatever the splash schedules within
        // three seconds has already run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView_cat);
        waitFor(() -> list.getAdapter() != null);
        // Twenty rounds of a 50 ms real sleep plus 50 ms of looper time give about a second for
        // background work to finish and post its results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Category: " + ((TextView) list.getChildAt(i).findViewById(R.id.textView_cat_name)).getText());
        }
        // The bitmap takes the decor view's size after setup's layout pass. FileOutputStream
        // throws if the target folder does not exist.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}

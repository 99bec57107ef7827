/*
 * Base for Robolectric tests that drive the whole app. It starts the API server once per class and
 * routes plain HTTP to it through the JVM proxy properties. Before each test it clears the static
 * queue, player and splash item state, which would otherwise carry over within one JVM. The
 * helpers start the app through the splash, wait for lists to get adapters, and lay lists out so
 * rows exist. They also tap navigation entries, categories and rows. waitFor both advances the
 * main looper and gives background threads real time.
 */
package com.nordeno.relaxingmusicpro;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.utils.AppConfig;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the API server stand-in and points the app's hosts at it through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
        // Only http.* properties are set, so only plain HTTP requests reach the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() {
        // Android registers the manifest's providers before the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Static fields outlive a single test, so each test starts with an empty queue at index 0,
        // autoplay off and no player.
        AppConfig.queue.clear();
        AppConfig.queueIndex = 0;
        AppConfig.autoPlay = false;
        PlayerService.player = null;
        SplashActivity.mediaItems.clear();
    }

    /** Starts the app as a launcher does: the splash, then the main screen once categories are shown. */
    static MainActivity startApp() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Three seconds of looper time covers any delay the splash waits before starting the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the splash's own intent, so any extras it passes reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView categories = main.findViewById(R.id.recyclerView_cat);
        // An adapter on the category list is taken as the sign that the categories are shown.
        waitFor(() -> categories.getAdapter() != null);
        return main;
    }

    static View screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    /** Waits until the screen in front shows list id with its adapter, and lays the list out. */
    static RecyclerView shown(MainActivity main, int id) throws Exception {
        waitFor(() -> {
            RecyclerView list = screen(main).findViewById(id);
            return list != null && list.getAdapter() != null;
        });
        // Looked up again after waiting, because the fragment in front may have changed while the
        // loop ran.
        RecyclerView list = screen(main).findViewById(id);
        list.measure(0, 0);
        // Measuring and laying out creates the row views that getChildAt and the taps depend on.
        // The 4000-pixel height leaves room for many rows.
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static void nav(MainActivity main, int entry) {
        RecyclerView nav = main.findViewById(R.id.recyclerView_navigation);
        nav.measure(0, 0);
        // A wide layout so every navigation entry gets a view, including index 4.
        nav.layout(0, 0, 4000, 400);
        nav.getChildAt(entry).findViewById(R.id.linearLayout_main_adapter).performClick();
        // Runs the fragment change or activity start that the click posted.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the first category (Rain) as a finger does: its rows take touches, not clicks. */
    static void tapRain(MainActivity main) throws Exception {
        RecyclerView cats = shown(main, R.id.recyclerView_cat);
        View row = cats.getChildAt(0);
        // A down and an up at the same point, 5 pixels inside the row, make a single tap for the
        // list's item touch listener.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            cats.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getX() + 5, row.getY() + 5, 0));
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView openRain(MainActivity main) throws Exception {
        tapRain(main);
        return shown(main, R.id.recyclerView_songbycat);
    }

    static void tapRow(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.ll_songlist).performClick();
    }

    /** Lets background loads finish and their results reach the main thread; the clock moves on too. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 50 ms of looper time plus 50 ms of sleep, about 10 seconds of real
        // time, before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            // The sleep gives background threads real time, because idling the looper only moves
            // the simulated clock.
            Thread.sleep(50);
        }
        fail("timed out");
    }
}

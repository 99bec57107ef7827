package com.nordeno.relaxingmusicpro;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainWithServedCategories() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView list = main.findViewById(R.id.recyclerView_cat);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0); list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        System.out.println(((TextView) list.getChildAt(0).findViewById(R.id.textView_cat_name)).getText());
    }
}

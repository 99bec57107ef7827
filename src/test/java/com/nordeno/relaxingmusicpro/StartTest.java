/*
 * Checks that startApp reaches MainActivity with three served categories, Rain first, the
 * Categories title and an initialized FirebaseApp.
 */
package com.nordeno.relaxingmusicpro;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.google.firebase.FirebaseApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainWithServedCategories() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.recyclerView_cat);
        // Fixed layout bounds make the list create its rows, so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Rain", ((TextView) list.getChildAt(0).findViewById(R.id.textView_cat_name)).getText().toString());
        assertEquals("Categories", main.getSupportActionBar().getTitle().toString());
        assertNotNull(FirebaseApp.getInstance());
    }
}

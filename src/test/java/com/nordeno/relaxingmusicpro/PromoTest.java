/*
 * Checks the promotion screen that follows app start. It shows the title and description of one of
 * the items the splash loaded, Install opens that item's link and finishes, and Close only
 * finishes. With no loaded items, the main screen starts nothing.
 */
package com.nordeno.relaxingmusicpro;

import android.content.Intent;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.media.provider.model.MediaItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PromoTest extends AppTestBase {

    @Test
    public void promoShowsItemInstallOpensLinkCloseFinishes() throws Exception {
        // The first activity MainActivity starts after launch is expected to be the promotion.
        Intent promo = shadowOf(startApp()).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), promo.getComponent().getClassName());
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, promo).setup().get();
        String title = ((TextView) ads.findViewById(R.id.TextView_ads1)).getText().toString();
        // The item is found by the title on screen, since the promotion may show any of the loaded
        // items.
        MediaItem item = SplashActivity.mediaItems.stream().filter(m -> m.getTitle().equals(title)).findFirst().get();
        assertEquals(item.getDescription(), ((TextView) ads.findViewById(R.id.TextView_ads2)).getText().toString());
        ads.findViewById(R.id.button_install).performClick();
        Intent view = shadowOf(ads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(item.getLink(), view.getDataString());
        // Install both opens the link and closes the promotion.
        assertTrue(ads.isFinishing());

        // A second instance from the same intent checks Close on its own, with no link opened.
        AdsActivity closed = Robolectric.buildActivity(AdsActivity.class, promo).setup().get();
        closed.findViewById(R.id.imageButton_close).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());

        SplashActivity.mediaItems.clear();
        // With the loaded items cleared, a fresh MainActivity starts no promotion.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }
}

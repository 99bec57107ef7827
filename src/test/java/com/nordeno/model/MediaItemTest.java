/*
 * Checks that MediaItem's three comparators order their string fields as numbers, highest first.
 * Each test item uses its id as the sort key, and the views and downloads values are rotated so
 * that each comparator gives a different order.
 */
package com.nordeno.model;

import org.junit.Test;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MediaItemTest {

    static String sorted(Comparator<MediaItem> comparator) {
        // The values 2, 9 and 10 sort differently as text ("10" < "2" < "9") and as numbers.
        // Example: byViews must give views 10 (id 9), then 9 (id 2), then 2 (id 10), which is "9 2
        // 10".
        List<MediaItem> items = Arrays.asList(item("9", "10", "2"), item("10", "2", "9"), item("2", "9", "10"));
        items.sort(comparator);
        String ids = "";
        for (MediaItem item : items) ids += item.getId() + " ";
        return ids.trim();
    }

    static MediaItem item(String id, String views, String downloads) {
        return new MediaItem(id, null, null, null, null, null, null, null, null, null, null, id, views, downloads);
    }

    @Test
    public void comparatorsSortNumericallyHighestFirst() {
        assertEquals("9 2 10", sorted(MediaItem.byViews));
        assertEquals("2 10 9", sorted(MediaItem.byDownloads));
        assertEquals("10 9 2", sorted(MediaItem.byId));
    }
}

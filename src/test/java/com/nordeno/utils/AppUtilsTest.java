/*
 * Pins the rounding of formatCount and formatDuration at their unit boundaries.
 */
package com.nordeno.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppUtilsTest {

    @Test
    public void formatCountUsesUnitsFromAThousand() {
        AppUtils utils = new AppUtils(null);
        assertEquals("999", utils.formatCount(999));
        assertEquals("1K", utils.formatCount(1000));
        assertEquals("1.5K", utils.formatCount(1500));
        // 999999 is 999.999K, which rounds to 1000, and the expected 1M shows the unit is chosen
        // after rounding.
        assertEquals("1M", utils.formatCount(999999));
        assertEquals("2.5M", utils.formatCount(2500000));
    }

    @Test
    public void formatDurationAddsHoursFromAnHour() {
        // 59999 ms gives 0:59, so seconds are truncated, not rounded. Hours appear only from
        // 3600000 ms.
        assertEquals("0:59", AppUtils.formatDuration(59999));
        assertEquals("1:05", AppUtils.formatDuration(65000));
        assertEquals("59:59", AppUtils.formatDuration(3599000));
        assertEquals("1:00:00", AppUtils.formatDuration(3600000));
        assertEquals("1:02:05", AppUtils.formatDuration(3725000));
    }
}

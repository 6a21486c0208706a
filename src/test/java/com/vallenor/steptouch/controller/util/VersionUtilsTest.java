/*
 * Checks that versions compare part by part as numbers and that a version with non-digit text is
 * refused.
 */
package com.vallenor.steptouch.controller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilsTest {

    @Test
    public void comparesEachPartAsANumber() {
        // As numbers 10 > 9, though as text "10" sorts before "9"; and 1.0 equals 1.0.0, so a
        // missing part counts as zero.
        assertEquals(VersionUtils.IS_GREATER_THAN, new VersionUtils("1.10").compareTo(new VersionUtils("1.9")));
        assertEquals(VersionUtils.IS_LESS_THAN, new VersionUtils("0.37").compareTo(new VersionUtils("0.38")));
        assertEquals(VersionUtils.IS_EQUALS, new VersionUtils("1.0").compareTo(new VersionUtils("1.0.0")));
    }

    @Test
    public void refusesAVersionThatIsNotDotted() {
        assertThrows(IllegalArgumentException.class, () -> new VersionUtils("1.2b"));
    }
}

/*
 * Clamps a start position so that a span of length len ends before max.
 */
package com.vallenor.steptouch.controller.helper.blur;

public class NumbUtils {
    /**
     * pos -10 becomes 0; pos 90 with len 20 and max 100 becomes 80. The second check runs last, so
     * when len exceeds max the result is negative: max 50 and len 80 give -30.
     */
    public static float fixPos(float pos, float max, float len) {
        if (pos < 0) {
            pos = 0;
        }
        if (pos + len >= max) {
            pos = max - len;
        }
        return pos;
    }
}

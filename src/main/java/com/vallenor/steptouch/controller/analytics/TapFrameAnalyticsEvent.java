/*
 * Defines an analytics event named "tap_frame", with the second label "frames_screen", that
 * records a frame's category and name and reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import android.util.Log;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapFrameAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("category")
    private String mCategory;

    @CustomEventParameter("frame")
    private String mFrame;

    public TapFrameAnalyticsEvent(String category, String name) {
        super("tap_frame", "frames_screen");
        // Writes a debug log line under the tag "FrameName" with both arguments before storing
        // them; null arguments appear in the log as the text "null".
        Log.d("FrameName", "Step Frame Category: " + category + " And Copilot Frame Name: " + name);
        mCategory = category;
        mFrame = name;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}

/*
 * Defines an analytics event named "tap_sticker", with the second label "stickers_screen", that
 * records a sticker's category and name and reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import android.util.Log;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapStickerAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("category")
    private String mCategory;

    @CustomEventParameter("sticker")
    private String mSticker;

    public TapStickerAnalyticsEvent(String stepCategory, String copilotStickerName) {
        super("tap_sticker", "stickers_screen");
        // Logs both arguments at debug level under the tag "StickerName" before storing them; the
        // log runs on every construction, whether or not the event is later sent.
        Log.d("StickerName", "Snap Sticker Category: " + stepCategory + " And Copilot sticker Name: " + copilotStickerName);
        mCategory = stepCategory;
        mSticker = copilotStickerName;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}

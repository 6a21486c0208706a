/*
 * Defines an analytics event named "sort_gallery", with the second label "gallery", that records
 * the chosen date order and reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SortGalleryEvent extends AnalyticsEvent {

    /**
     * NEWEST and OLDEST are the two offered sort values; the constructor stores its argument
     * unchanged under "by_date" without checking it against them.
     */
    public static final String NEWEST = "newest";
    public static final String OLDEST = "oldest";
    @CustomEventParameter("by_date")
    private String by_date;

    public SortGalleryEvent(String sortingType) {
        super("sort_gallery", "gallery");
        this.by_date = sortingType;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}

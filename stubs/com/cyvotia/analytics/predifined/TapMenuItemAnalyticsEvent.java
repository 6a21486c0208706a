// Stands in for the bundled Copilot SDK's predefined TapMenuItemAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "tap_menu_item" with the tapped item in "menu_item" and the screen in "screen_name".
 */
public class TapMenuItemAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("menu_item")
    private String mMenuItem;

    public TapMenuItemAnalyticsEvent(String menuItem, String screenName) {
        super("tap_menu_item", screenName);
        mMenuItem = menuItem;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}

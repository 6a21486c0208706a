/*
 * Taps each settings row in turn and checks the intent it starts. Screens that are started are
 * built from their intents to check the next level: the legal page's loaded asset and the paper
 * order's shop link and analytics log. Every tap goes through one helper that consumes the started
 * intent.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cyvotia.analytics.providers.LogEventLogProvider;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.util.AppUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    static {
        // Starts the shared web server before the Application is created.
        SettingsHost.server();
    }

    @Before
    public void bindServices() {
        SettingsHost.bindServices();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each tap sees only the intent its
     * own click produced.
     */
    private static Intent tap(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(AboutUsActivity.class.getName(), tap(settings, R.id.aboutLineaLayout).getComponent().getClassName());
        assertEquals(QuickTipsActivity.class.getName(), tap(settings, R.id.quicktips_linearlayout).getComponent().getClassName());
        assertEquals(SocialMediaActivity.class.getName(), tap(settings, R.id.shareLineaLayout).getComponent().getClassName());

        // The support row starts an intent that carries the mail intent in EXTRA_INTENT, so the
        // SENDTO action and the mailto address are read from that inner intent.
        Intent mail = tap(settings, R.id.supportLinearLayout).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());

        Intent legal = tap(settings, R.id.legalLineaLayout);
        WebView terms = Robolectric.buildActivity(SettingsOptionsActivity.class, legal).setup().get().findViewById(R.id.webView1);
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(terms).getLastLoadedUrl());
        // Opening the asset throws if terms_and_conditions.html is not packaged, so the URL the
        // WebView loaded is backed by a real file.
        settings.getAssets().open("terms_and_conditions.html").close();

        Intent orderPaper = tap(settings, R.id.orderpaperLineaLayout);
        Activity order = Robolectric.buildActivity(OrderPaperRefillActivity.class, orderPaper).setup().get();
        Intent shop = tap(order, R.id.textViewPurchasePaper);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(AppUrl.URL_ORDER_PAPER, shop.getDataString());
        // The analytics event is only visible through ShadowLog under the log provider's tag, and
        // its message starts with the event name.
        assertTrue(ShadowLog.getLogsForTag(LogEventLogProvider.TAG).stream().anyMatch(log -> log.msg.startsWith("tap_purchase_paper")));
    }
}

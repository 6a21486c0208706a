/*
 * Checks the quick tips list content and the paged tour opened from it: five tip groups, a known
 * title and text, and three pages. The Next button reads Done on the last page and then finishes
 * the tour without starting anything.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenor.steptouch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickTipsActivityTest {
    static {
        // Starts the shared web server when the class loads, before the Application exists.
        SettingsHost.server();
    }

    @Before
    public void bindServices() {
        // Registers the firmware bound service before each test, because the screens bind to it.
        SettingsHost.bindServices();
    }

    @Test
    public void theTipsListTheirTextsAndTheTourPagesToItsEnd() {
        QuickTipsActivity tips = Robolectric.buildActivity(QuickTipsActivity.class).setup().get();
        ExpandableListAdapter list = ((ExpandableListView) tips.findViewById(R.id.expandableListViewQuickTips)).getExpandableListAdapter();
        assertEquals(5, list.getGroupCount());
        // The group and child indexes count from zero, so this is the second tip and its first
        // line of text.
        assertEquals("Load paper", list.getGroup(1));
        assertEquals("Open the cover, put the paper pack in and close the cover.", list.getChild(1, 0));

        tips.findViewById(R.id.textViewQuickTour).performClick();
        Intent tourIntent = shadowOf(tips).getNextStartedActivity();
        QuickTipsViewPagerActivity tour = Robolectric.buildActivity(QuickTipsViewPagerActivity.class, tourIntent).setup().get();
        ViewPager pager = tour.findViewById(R.id.viewPagerQuickTips);
        TextView next = tour.findViewById(R.id.textViewNext);
        assertEquals(3, pager.getAdapter().getCount());
        // Two taps move the pager from page 0 to page 2, the last of the three, where Next is
        // relabelled Done.
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Done", next.getText().toString());
        next.performClick();
        assertTrue(tour.isFinishing());
        // Opened from the tips, the tour's last tap only finishes it, unlike the welcome flow,
        // where Skip starts MainActivity.
        assertNull(shadowOf(tour).getNextStartedActivity());
    }
}

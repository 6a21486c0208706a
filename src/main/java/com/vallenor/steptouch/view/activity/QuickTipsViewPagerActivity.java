package com.vallenor.steptouch.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.QuickTipsViewPagerAdapter;
import com.vallenor.steptouch.controller.analytics.TutorialEndedEvent;
import com.vallenor.steptouch.controller.analytics.TutorialSkipEvent;

import java.util.Arrays;
import java.util.List;

/**
 * The quick tour: one page per tip image. Next moves to the following page and, on the last one,
 * ends the tour; Skip ends it at once. Opened from onboarding (KEY_FROM true) the tour ends on the
 * home screen, otherwise it closes and returns to the screen that opened it.
 */
public class QuickTipsViewPagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The page count comes only from this list: Next, the Done label and the end of the tour all
     * test against its last index, 2.
     */
    private static final List<Integer> TOUR_PAGES = Arrays.asList(R.drawable.quick_tour_1, R.drawable.quick_tour_2, R.drawable.quick_tour_3);

    private ViewPager viewPagerQuickTips;
    private TextView textViewSkip, textViewNext;
    private boolean isFromOnboarding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_tips_tour);
        // A missing extra counts as false: the tour then closes back to whichever screen opened
        // it.
        isFromOnboarding = getIntent().getBooleanExtra("KEY_FROM", false);
        initialize();
        fontStyle();
    }

    private void fontStyle() {
        Typeface notoSansBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface notoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        textViewNext.setTypeface(notoSansBold);
        textViewSkip.setTypeface(notoSansRegular);
    }

    private void initialize() {
        viewPagerQuickTips = (ViewPager) findViewById(R.id.viewPagerQuickTips);
        textViewSkip = (TextView) findViewById(R.id.textViewSkip);
        textViewNext = (TextView) findViewById(R.id.textViewNext);
        textViewSkip.setOnClickListener(this);
        textViewNext.setOnClickListener(this);
        viewPagerQuickTips.setAdapter(new QuickTipsViewPagerAdapter(this, TOUR_PAGES));
        // Swiping and Next both land here, so the last page always shows Done.
        viewPagerQuickTips.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows Done; before any page change, the first
                // page keeps the label set in the layout.
                textViewNext.setText(position == TOUR_PAGES.size() - 1 ? R.string.done : R.string.next);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so Next steps on from the shown page and Skip reports the page
        // the user left on.
        int page = viewPagerQuickTips.getCurrentItem();
        switch (v.getId()) {
            case R.id.textViewNext:
                if (page < TOUR_PAGES.size() - 1) {
                    viewPagerQuickTips.setCurrentItem(page + 1);
                } else {
                    // The ended event is logged only when Next is pressed on the last page; Skip
                    // logs its own event instead.
                    Copilot.getInstance().Report.logEvent(new TutorialEndedEvent());
                    endTour();
                }
                break;
            case R.id.textViewSkip:
                // The screen number counts from 1.
                Copilot.getInstance().Report.logEvent(new TutorialSkipEvent(String.valueOf(page + 1)));
                endTour();
                break;
        }
    }

    /**
     * Onboarding cleared the task before the tour, so the home screen is started as its new root.
     */
    private void endTour() {
        if (isFromOnboarding) {
            Intent mainIntent = new Intent(QuickTipsViewPagerActivity.this, MainActivity.class);
            // The finish follows the start, so the home screen is already starting when this
            // screen closes; the forward slide marks moving on, not going back.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            finish();
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        } else {
            // Not from onboarding: the opener is still on the stack, so closing returns to it with
            // the back slide.
            finish();
            overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
        }
    }
}

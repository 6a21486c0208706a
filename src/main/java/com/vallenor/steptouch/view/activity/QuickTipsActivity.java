/*
 * The screen inflates its layout, wires the back row and the quick tour row to one click handler,
 * and fills the expandable list from two string array resources. Back finishes with the backward
 * slide. The tour row opens QuickTipsViewPagerActivity with the forward slide and leaves this
 * screen beneath it, so ending that tour without onboarding returns here.
 */
package com.vallenor.steptouch.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.QuickTipsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Quick tips screen: an expandable list where each tip title opens its text, and a row that starts
 * the quick tour.
 */
public class QuickTipsActivity extends BaseActivity implements View.OnClickListener {

    private TextView textViewMainTitle, textViewQuickTour;
    private LinearLayout linearLayoutBack;
    private ExpandableListView expandableListViewQuickTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_tips);
        // initialize must run before fontStyle, because fontStyle sets typefaces on the text view
        // fields that only initialize finds.
        initialize();
        fontStyle();
    }

    private void fontStyle() {
        Typeface notoSansBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface notoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        textViewMainTitle.setTypeface(notoSansBold);
        textViewQuickTour.setTypeface(notoSansRegular);
    }

    /**
     * The titles and texts are two string arrays of the same length; each title gets the text at
     * its own position as its one child.
     */
    private void initialize() {
        textViewMainTitle = (TextView) findViewById(R.id.textViewMainTitle);
        textViewQuickTour = (TextView) findViewById(R.id.textViewQuickTour);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        expandableListViewQuickTips = (ExpandableListView) findViewById(R.id.expandableListViewQuickTips);
        linearLayoutBack.setOnClickListener(this);
        textViewQuickTour.setOnClickListener(this);

        String[] titles = getResources().getStringArray(R.array.quick_tips_titles);
        String[] texts = getResources().getStringArray(R.array.quick_tips_texts);
        List<String> listQuickTipsHeader = new ArrayList<>();
        HashMap<String, List<String>> listQuickTipsChild = new HashMap<>();
        // The loop runs over the titles' length and reads texts at the same index, so a texts
        // array shorter than titles throws and extra texts are ignored. The child map is keyed by
        // title, so a repeated title keeps only the later text under both headers. For example,
        // titles {"A", "B"} with texts {"x", "y"} give the headers [A, B] and the children A→[x],
        // B→[y].
        for (int i = 0; i < titles.length; i++) {
            listQuickTipsHeader.add(titles[i]);
            listQuickTipsChild.put(titles[i], Collections.singletonList(texts[i]));
        }
        expandableListViewQuickTips.setAdapter(new QuickTipsAdapter(this, listQuickTipsHeader, listQuickTipsChild));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBack:
                finish();
                // Called after finish so that the backward slide animates this screen's closing.
                overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
                break;
            case R.id.textViewQuickTour:
                startActivity(new Intent(QuickTipsActivity.this, QuickTipsViewPagerActivity.class));
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                break;
        }
    }
}

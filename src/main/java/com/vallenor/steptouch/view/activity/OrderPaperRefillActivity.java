/*
 * Shows the order-paper screen and logs a screen-load analytics event named "order_paper" when it
 * is created. Its two click targets share one listener: back closes the screen with a reverse
 * slide, and the purchase text logs its own analytics event, then opens AppUrl.URL_ORDER_PAPER
 * through an ACTION_VIEW intent.
 */
package com.vallenor.steptouch.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.analytics.TapPurchasePaperEvent;
import com.vallenor.steptouch.controller.util.AppUrl;

/**
 * Order paper screen: says which paper the printer takes, and its purchase button opens the paper
 * shop page in the browser.
 */
public class OrderPaperRefillActivity extends BaseActivity implements View.OnClickListener {

    private TextView textViewMainTitle, textViewOrderPaper, textViewPurchasePaper;
    private LinearLayout linearLayoutBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_paper_refill);
        // initialize must run before fontStyle, because fontStyle sets typefaces on the views that
        // initialize looks up; in the other order those fields would still be null.
        initialize();
        fontStyle();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("order_paper"));
    }

    private void fontStyle() {
        // Both fonts are read from the app's assets on every create, so the two paths under fonts/
        // must exist there.
        Typeface notoSansBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface notoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        textViewMainTitle.setTypeface(notoSansBold);
        textViewPurchasePaper.setTypeface(notoSansBold);
        textViewOrderPaper.setTypeface(notoSansRegular);
    }

    private void initialize() {
        textViewMainTitle = (TextView) findViewById(R.id.textViewMainTitle);
        textViewOrderPaper = (TextView) findViewById(R.id.textViewOrderPaper);
        textViewPurchasePaper = (TextView) findViewById(R.id.textViewPurchasePaper);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);
        textViewPurchasePaper.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBack:
                finish();
                // Called right after finish, so the closing animation is the back-slide pair
                // instead of the default transition.
                overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
                break;
            case R.id.textViewPurchasePaper:
                Copilot.getInstance().Report.logEvent(new TapPurchasePaperEvent());
                // The URL is handed to whatever app handles ACTION_VIEW, usually the browser; if
                // no app can handle it, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUrl.URL_ORDER_PAPER)));
                break;
        }
    }
}

/*
 * Shows the legal page: it sets the title and its bold font, logs a legal screen-load event and
 * loads a bundled terms HTML file into a WebView with built-in zoom controls. The close icon
 * finishes the activity with the slide-back animation.
 */
package com.vallenor.steptouch.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;

public class SettingsOptionsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView close_imageview;
    private TextView setting_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_option_activity);
        initialize();
        fontStyle();
    }

    private void fontStyle() {
        Typeface notoSansBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface notoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        setting_title.setTypeface(notoSansBold);
    }

    private void initialize() {
        close_imageview = (ImageView) findViewById(R.id.close_imageview);
        setting_title = (TextView) findViewById(R.id.setting_title);
        setting_title.setText(getResources().getString(R.string.str_setting_legal));
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("legal"));
        close_imageview.setOnClickListener(this);
        WebView webview = (WebView) findViewById(R.id.webView1);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.loadUrl("file:///android_asset/terms_and_conditions.html");
        webview.setBackgroundColor(getResources().getColor(R.color.light_black));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_imageview:
                finish();
                // Called after finish() so that the slide-back pair replaces the default exit
                // animation.
                overridePendingTransition(R.anim.slide_in_back,R.anim.slide_out_back);
                break;
        }
    }

}

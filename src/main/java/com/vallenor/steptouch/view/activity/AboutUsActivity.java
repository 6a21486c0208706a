/*
 * Shows a static about screen. onCreate reads two extras from the launching intent, looks up the
 * views, fills the title and body from string resources, and then applies fonts. fontStyle must
 * run after initialize, because it uses the text views that initialize finds. Tapping the back row
 * closes the screen with a reverse slide animation.
 */
package com.vallenor.steptouch.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenor.steptouch.R;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView textViewMainTitle;
    private TextView textViewSettings;
    private String SettingsValue;
    private ImageView close_imageview;
    private LinearLayout linearLayoutBack;
    private ProgressBar progressbar;
    private int settingcode;
    private String settingurl;
    private TextView textview_settings;
    private TextView setting_title;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        getDataFromBundle();
        initialize();
        fontStyle();
    }


    /**
     * Reads the URL string (null if absent) and the code (0 if absent) into fields. Any exception
     * is printed, and onCreate carries on.
     */
    private void getDataFromBundle() {
        try {
            settingurl=getIntent().getStringExtra("SETTINGSURL");
            settingcode=getIntent().getIntExtra("SETTINGCODE",0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the variable names, the body text gets NotoSans-Regular and the title gets
     * NotoSans-Bold.
     */
    private void fontStyle() {
        Typeface typeFaceButtonTexts = Typeface.createFromAsset(getAssets(),
                "fonts/NotoSans-Bold.ttf");
        Typeface typeFaceButtonTextsBold = Typeface.createFromAsset(getAssets(),
                "fonts/NotoSans-Regular.ttf");
        textViewSettings.setTypeface(typeFaceButtonTextsBold);
        textViewMainTitle.setTypeface(typeFaceButtonTexts);


    }

    /**
     * Only the back row gets a click listener. Both texts come from string resources, not from the
     * intent extras.
     */
    private void initialize() {
        textViewSettings = (TextView) findViewById(R.id.textview_settings);
        textViewMainTitle = (TextView) findViewById(R.id.textViewMainTitle);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);
        textViewMainTitle.setText(getString(R.string.str_setting_about));
        textViewSettings.setText(getResources().getString(R.string.about_us_text));

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBack: {
                // Called right after finish, so the closing transition uses the slide-back
                // animations instead of the default one.
                finish();
                overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
                break;
            }
        }
    }

}

package com.vallenor.steptouch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.util.NetworkUtils;
import com.vallenor.steptouch.view.views.TermsSignupNoConnectionView;

/**
 * Shows the terms (the same asset as the legal screen). Offline, TermsSignupNoConnectionView takes
 * their place until "Try again" finds a connection. Accepting goes on to PolaroidWelcomeActivity
 * when sign up or log in made this the first screen of the task: the welcome's registration starts
 * the quick tour (it alone logs TutorialStartedEvent). Opened from another screen it goes back there.
 */
public class TermsAndConditionsActivity extends BaseActivity implements View.OnClickListener {

    private WebView mTerms;
    private TermsSignupNoConnectionView mNoConnection;
    private Button mAccept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        mTerms = (WebView) findViewById(R.id.activity_terms_and_conditions_webview);
        mNoConnection = (TermsSignupNoConnectionView) findViewById(R.id.activity_terms_and_conditions_no_connection);
        mAccept = (Button) findViewById(R.id.activity_terms_and_conditions_accept);
        // The terms are a bundled asset and load even offline; only whether they are shown depends
        // on the connection.
        mTerms.loadUrl("file:///android_asset/terms_and_conditions.html");
        mAccept.setOnClickListener(this);
        mNoConnection.getTryAgainButton().setOnClickListener(this);
        // The connection is checked here and again on "Try again" only; a connection that returns
        // later is not noticed by itself.
        showTermsIfConnected();
    }

    private void showTermsIfConnected() {
        boolean connected = NetworkUtils.isInternetAvailable(this);
        mTerms.setVisibility(connected ? View.VISIBLE : View.GONE);
        mAccept.setVisibility(connected ? View.VISIBLE : View.GONE);
        // Exactly one side shows: either the terms with Accept, or the no-connection view.
        mNoConnection.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_terms_and_conditions_accept:
                if (isTaskRoot()) {
                    Intent intent = new Intent(this, PolaroidWelcomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // This screen finishes in both cases; when it was not the task root, that returns
                // to the screen below it.
                finish();
                break;
            case R.id.view_terms_signup_no_connection_try_again:
                showTermsIfConnected();
                break;
        }
    }
}

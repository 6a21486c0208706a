/*
 * A layout shown in place of the signup terms when there is no connection. It inflates its layout
 * into itself and exposes the try-again TextView to the code that hosts it.
 */
package com.vallenor.steptouch.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenor.steptouch.R;

import timber.log.Timber;

/**
 * The view that is shown in place of the terms of signup when there is no internet connection
 */
public class TermsSignupNoConnectionView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "TermsSignupNoConnectionView";

    private TextView mTryAgain;

    public TermsSignupNoConnectionView(Context context) {
        super(context);
        init();
    }

    public TermsSignupNoConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // With this view as root, the layout's children are attached to this LinearLayout and the
        // returned view is this view itself.
        View v = inflate(getContext(), R.layout.view_terms_signup_no_connection, this);

        mTryAgain = (TextView) v.findViewById(R.id.view_terms_signup_no_connection_try_again);
    }

    /**
     * Hosting code can attach its own click handling to this TextView.
     */
    public TextView getTryAgainButton() {
        return mTryAgain;
    }

    @Override
    public void onClick(View v) {
        // Only the try-again id is acted on, by logging; any other view id is ignored.
        switch (v.getId()) {
            case R.id.view_terms_signup_no_connection_try_again:
                Timber.d("try again clicked");
                break;
            default:
                break;
        }
    }
}

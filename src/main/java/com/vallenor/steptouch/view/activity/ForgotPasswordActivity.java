/*
 * Runs the forgot-password screen: it takes an email address, checks connectivity and the address
 * pattern, then asks the Copilot user service to send a reset. A successful request hides the
 * progress bar and opens the password-sent screen. A failed request hides the bar, logs an
 * ErrorReportEvent and shows a toast. When offline, an alert dialog appears and no request is
 * made. The send path relies on validateEmail having just written mIsEmailPatternValid, and both
 * request callbacks post their view work through runOnUiThread.
 */
package com.vallenor.steptouch.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.analytics.ErrorReportEvent;
import com.vallenor.steptouch.controller.analytics.TapForgotPasswordEvent;
import com.vallenor.steptouch.controller.application.PolaroidApplication;
import com.vallenor.steptouch.controller.manager.NetworkManager;
import com.vallenor.steptouch.controller.util.RegexMatchers;
import com.vallenor.steptouch.controller.util.TypeFaceUtils;
import com.vallenor.steptouch.controller.util.handlers.UiHandlerWrapper;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private UiHandlerWrapper mHandlerWrapper = new UiHandlerWrapper(this);
    /**
     * Starts false. validateEmail overwrites it on every send tap, and onClick reads it
     * immediately afterwards to decide whether to send.
     */
    private boolean mIsEmailPatternValid = false;
    private TextView mCancel;
    private EditText mEmail;
    private TextInputLayout mEmailLayout;
    private ProgressBar mProgressBar;
    private Button mSend;
    private TextView title;

    /**
     * Callers use this factory so the target class is fixed in one place; the intent carries no
     * extras.
     */
    public static Intent getForgotPasswordActivityIntent(Context context) {
        return new Intent(context, ForgotPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // assignViews must run before initViews, because initViews registers listeners on mSend
        // and mCancel, which are null until findViewById assigns them.
        assignViews();
        initViews();
    }

    private void assignViews() {
        title = findViewById(R.id.activity_forgot_password_title);
        mEmailLayout = findViewById(R.id.activity_forgot_password_email_layout);
        mEmail = findViewById(R.id.activity_forgot_password_email);
        mSend = findViewById(R.id.activity_forgot_password_send);
        mCancel = findViewById(R.id.activity_forgot_password_cancel);
        mProgressBar = findViewById(R.id.activity_forgot_password_progress_bar);
        setViewsTypeface();
    }

    private void setViewsTypeface() {
        TypeFaceUtils.setNotoSansBoldFont(this, title);
        TypeFaceUtils.setNotoSansBoldFont(this, mSend);
        TypeFaceUtils.setNotoSansBoldFont(this, mCancel);
        TypeFaceUtils.setNotoSansRegularFont(this, mEmail);
    }

    private void initViews() {
        mSend.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * Stores the result in mIsEmailPatternValid rather than returning it. On failure it shows the
     * pattern error on the TextInputLayout. On success it clears the error and disables the error
     * area, so the layout no longer reserves space for it.
     */
    private void validateEmail(final String email, final TextInputLayout emailView) {
        hideKeyboard();
        mIsEmailPatternValid = RegexMatchers.isValidEmail(email);
        if (!mIsEmailPatternValid) {
            emailView.setError(getString(R.string.email_pattern_error));
        } else {
            emailView.setError(null);
            emailView.setErrorEnabled(false);
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's root window token, so the keyboard closes whichever view holds
        // focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.activity_forgot_password_cancel: {
                finish();
                break;
            }
            case R.id.activity_forgot_password_send: {
                // Delivers IME_ACTION_DONE to the email field as if Done had been pressed on the
                // keyboard, before any checks run.
                mEmail.onEditorAction(EditorInfo.IME_ACTION_DONE);
                // Connectivity is checked first, so offline taps show the dialog without
                // validating the address.
                if (NetworkManager.isNetworkAvailable()) {
                    validateEmail(mEmail.getText().toString(), mEmailLayout);
                    if (!mIsEmailPatternValid) {
                        return;
                    }
                    // The bar is shown only after validation passes. It is hidden again by
                    // continueToPasswordSentAndFinish or showErrorMessage.
                    mProgressBar.setVisibility(View.VISIBLE);
                    Copilot.getInstance().Report.logEvent(new TapForgotPasswordEvent());
                    // The trimmed text is sent. execute reports back through the listener below,
                    // calling either success or error with a ResetPasswordError.
                    Copilot.getInstance().Manage.CopilotConnect.User.resetPassword(mEmail.getText().toString().trim()).build().execute(new RequestListener<Void, ResetPasswordError>() {
                        @Override
                        public void success(Void aVoid) {
                            ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    continueToPasswordSentAndFinish();
                                }
                            });
                        }

                        @Override
                        public void error(final ResetPasswordError resetPasswordError) {
                            // Each listed error value selects a string resource. showErrorMessage
                            // then shows that string and logs the value's enum name.
                            switch (resetPasswordError) {
                                case ConnectivityError: {
                                    showErrorMessage(resetPasswordError, getString(R.string.please_connect_to_internet));
                                    break;
                                }
                                case GeneralError: {
                                    showErrorMessage(resetPasswordError, getString(R.string.server_error_title));
                                    break;
                                }
                                case EmailIsNotVerified: {
                                    showErrorMessage(resetPasswordError, getString(R.string.email_cant_be_empty));
                                    break;
                                }
                                case InvalidParameters: {
                                    showErrorMessage(resetPasswordError, getString(R.string.invalid_parameter_validation_error));
                                    break;
                                }
                            }
                        }
                    });
                } else {
                    // The strings are read through the static application context, not this
                    // activity.
                    Context applicationContext = PolaroidApplication.applicationContext;
                    String no_internet = applicationContext.getString(R.string.server_no_internet);
                    String no_connectivity = applicationContext.getString(R.string.no_internet_message1);
                    AlertDialog.Builder alertNoConnectivity = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
                    alertNoConnectivity.setTitle(no_internet)
                            .setMessage(no_connectivity)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                // The OK button needs no action, because the dialog dismisses
                                // itself when a button is pressed.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
                break;
            }
        }
    }

    /**
     * An empty string is passed as the second argument. finishAffinity finishes this activity and
     * the activities below it with the same affinity in the task, so pressing back on the
     * password-sent screen does not return here.
     */
    private void continueToPasswordSentAndFinish() {
        mProgressBar.setVisibility(View.GONE);
        startActivity(PasswordSentActivity.getPasswordSentActivityIntent(ForgotPasswordActivity.this, ""));
        finishAffinity();
    }

    /**
     * Runs on the UI thread because it is called from the request's error callback. The event
     * records the enum name (for example "GeneralError") with the screen label "forgot_password".
     */
    private void showErrorMessage(final ResetPasswordError resetPasswordError, final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                Copilot.getInstance().Report.logEvent(new ErrorReportEvent(resetPasswordError.name(), "forgot_password"));
                Toast.makeText(ForgotPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Tapping log in hides the keyboard and validates both fields. If both are valid, the fragment
 * checks connectivity, logs TapLoginEvent, shows a progress dialog and sends the trimmed email
 * with the password, untrimmed, to Copilot's email login. Success dismisses the dialog and asks
 * the host LoginActivity to go on to the quick tour. A LoginError is mapped to an ApplicationError
 * and handled in onError, which dismisses the dialog, logs LoginFailedEvent and shows a toast. The
 * forgot password link opens ForgotPasswordActivity and leaves this form in place.
 */
package com.vallenor.steptouch.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.analytics.LoginFailedEvent;
import com.vallenor.steptouch.controller.analytics.TapLoginEvent;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.NetworkUtils;
import com.vallenor.steptouch.controller.util.ProgressDialogManager;
import com.vallenor.steptouch.model.screen.ApplicationError;
import com.vallenor.steptouch.view.activity.ForgotPasswordActivity;
import com.vallenor.steptouch.view.activity.LoginActivity;

/**
 * <h1>LoginFragment</h1>
 * The email and password form of LoginActivity, with the link to the forgot password screen.
 */
public class LoginFragment extends BaseWelcomeFragment
{
    private TextInputLayout mEmailLayout, mPasswordLayout;
    private EditText mEmail, mPassword;
    private Button mLogin;
    private TextView mForgotPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // assignViews runs before initViews so that the view fields are set before anything in the
        // base fragment's setup uses them.
        assignViews(view);
        initViews();
        return view;
    }

    @Override
    protected void assignViews(View view)
    {
        mEmailLayout = view.findViewById(R.id.fragment_login_email_layout);
        mEmail = view.findViewById(R.id.fragment_login_email);
        mPasswordLayout = view.findViewById(R.id.fragment_login_password_layout);
        mPassword = view.findViewById(R.id.fragment_login_password);
        mLogin = view.findViewById(R.id.fragment_login_log_in);
        mForgotPassword = view.findViewById(R.id.fragment_login_forgot_password);
        setPasswordInputTypeface(mPasswordLayout, mPassword);
    }

    @Override
    protected void setClickListeners()
    {
        mLogin.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
    }

    @Override
    protected void setFocusChangeListeners()
    {
        setEmailFocusChangeListener(mEmail, mEmailLayout);
        setPasswordFocusChangeListenner(mPassword, mPasswordLayout);
    }

    /**
     * The email must match the pattern and the password must not be empty; the policy is the
     * account's own, checked when it was made.
     */
    @Override
    protected void validateAllFields()
    {
        // The email is validated trimmed, matching what login sends. onClick reads
        // mIsEmailPatternValid after this call.
        validateEmail(mEmail.getText().toString().trim(), mEmailLayout);
        // The password is not trimmed: "   " is not empty, so it passes here and is sent exactly
        // as typed.
        mIsPasswordPatternValid = !TextUtils.isEmpty(mPassword.getText().toString());
        if (!mIsPasswordPatternValid)
        {
            mPasswordLayout.setError(getString(R.string.password_cant_be_empty));
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fragment_login_log_in:
                hideKeyboard();
                validateAllFields();
                // Both flags must be true. If either field fails, its layout shows an error and no
                // request is sent.
                if (mIsEmailPatternValid && mIsPasswordPatternValid)
                {
                    login();
                }
                break;
            case R.id.fragment_login_forgot_password:
                startActivity(ForgotPasswordActivity.getForgotPasswordActivityIntent(getActivity()));
                break;
        }
    }

    private void login()
    {
        // The connectivity check comes before the event and the progress dialog, so an offline tap
        // logs nothing and leaves no dialog open.
        if (!NetworkUtils.isInternetAvailable(getActivity()))
        {
            Global.showDialog(getActivity(), getString(R.string.please_connect_to_internet));
            return;
        }
        Copilot.getInstance().Report.logEvent(new TapLoginEvent());
        ProgressDialogManager.show(getActivity());
        Copilot.getInstance().Manage.CopilotConnect.Auth.login().withEmailPassword(mEmail.getText().toString().trim(), mPassword.getText().toString()).build().execute(new RequestListener<Void, LoginError>()
        {
            @Override
            public void success(Void v)
            {
                // The dialog is dismissed before navigating. getActivity is null if the fragment
                // was detached while the request ran; in that case nothing navigates.
                ProgressDialogManager.dismiss();
                LoginActivity activity = (LoginActivity) getActivity();
                if (activity != null)
                {
                    activity.navigateToQuickTour();
                }
            }

            @Override
            public void error(LoginError loginError)
            {
                switch (loginError)
                {
                    // Bad credentials get their own message. Connectivity and general failures
                    // both become GeneralError.
                    case InvalidCredentials:
                        onError(ApplicationError.WrongCredentials);
                        break;
                    case ConnectivityError:
                    case GeneralError:
                        onError(ApplicationError.GeneralError);
                        break;
                }
            }
        });
    }

    @Override
    protected void onError(ApplicationError error)
    {
        ProgressDialogManager.dismiss();
        // The event carries the error's enum name, for example "WrongCredentials".
        Copilot.getInstance().Report.logEvent(new LoginFailedEvent(error.name()));
        // Only WrongCredentials gets the wrong credentials text; every other ApplicationError
        // shows the server error title.
        int message = error == ApplicationError.WrongCredentials ? R.string.wrong_credentials : R.string.server_error_title;
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}

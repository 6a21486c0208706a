/*
 * Drives the login screen against the sign-in service after AppComponents has started for the test
 * Application. Accounts are made through the same sign-up request the app uses, and then the login
 * form is filled and submitted. Each test checks either which screen is started next or which
 * toast is shown.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.vallenor.steptouch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.host.AppComponents;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Rebuilt before each test, so started-activity and toast checks only see what that test's
     * clicks caused.
     */
    private LoginActivity activity;

    /** An account the sign-in service holds, made as sign up makes it. */
    private static void account(String email, String password) {
        // A sign-up error throws AssertionError from the listener, so a refused account, such as
        // an email already taken, fails the test at once.
        Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired()
                .withEmailPassword(email, password, "Cat", "Fox").build().execute(new RequestListener<Void, SignupError>() {
                    @Override
                    public void success(Void v) {
                    }

                    @Override
                    public void error(SignupError error) {
                        throw new AssertionError(error.name());
                    }
                });
        // Lets anything the request posted to the main looper run before the caller goes on to log
        // in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openLogin() throws Exception {
        AppComponents.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields, taps log in, and idles the main looper so the sign-in result is handled
     * before the caller checks for a started activity or a toast.
     */
    private void logIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.fragment_login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.fragment_login_password)).setText(password);
        activity.findViewById(R.id.fragment_login_log_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRightPasswordLogsInAndAWrongOneIsRefused() {
        account("cat@example.com", "catnip42");

        // A password that differs from the stored one by one character must start no activity and
        // must show the wrong-credentials toast.
        logIn("cat@example.com", "catnip43");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());

        // The same form then succeeds with the right password and starts the terms screen.
        logIn("cat@example.com", "catnip42");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordForAKnownEmailReachesThePasswordSentScreen() {
        account("dot@example.com", "dotdot42");
        activity.findViewById(R.id.fragment_login_forgot_password).performClick();
        // The forgot-password intent is taken from the login screen and used to build the next
        // activity, because Robolectric records started activities without launching them.
        Intent forgot = shadowOf(activity).getNextStartedActivity();

        ForgotPasswordActivity forgotActivity = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();
        ((EditText) forgotActivity.findViewById(R.id.activity_forgot_password_email)).setText("dot@example.com");
        forgotActivity.findViewById(R.id.activity_forgot_password_send).performClick();
        // The reset request is answered through the main looper, so it is idled before the next
        // screen is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(forgotActivity).getNextStartedActivity();
        assertEquals(PasswordSentActivity.class.getName(), sent.getComponent().getClassName());
    }
}

/*
 * Drives the sign-up form: a new email makes an account and moves on to the terms, the same email
 * again is refused, and invalid fields show inline errors. A guest can also skip sign-up and go
 * through the terms to the welcome registration. The signUp helper builds a fresh activity for
 * every attempt, so each check reads a single attempt's state.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.steptouch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.host.AppComponents;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Before
    public void bindTheFirmwareService() throws Exception {
        // Started before each test so that the sign-up request reaches the app components for this
        // Application.
        AppComponents.start(RuntimeEnvironment.getApplication());
    }

    /**
     * idleFor also moves the looper clock ahead 2 s, so delayed posts from the request and the
     * validation run before the activity is returned.
     */
    private static SignUpActivity signUp(String name, String email, String password) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.fragment_signup_full_name)).setText(name);
        ((EditText) activity.findViewById(R.id.fragment_signup_email)).setText(email);
        ((EditText) activity.findViewById(R.id.fragment_signup_password)).setText(password);
        activity.findViewById(R.id.fragment_signup_create_account).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Reads the error shown by the TextInputLayout that wraps the field, or null when it shows
     * none.
     */
    private static CharSequence error(SignUpActivity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    @Test
    public void aNewEmailMakesAnAccountAndGoesOnToTheTermsTheSameEmailAgainIsRefused() {
        SignUpActivity first = signUp("Ann Lee", "ann@example.com", "secret12");
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // The account from the first attempt still exists within the test, so the same email is
        // refused with a toast and no next screen.
        SignUpActivity again = signUp("Ann Lee", "ann@example.com", "other123");
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(again.getString(R.string.create_account_error_dialog_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormRefusesAMissingNameAnInvalidEmailAndAPasswordBelowThePolicy() {
        // An empty name is rejected with the full-name error, even with a valid email and
        // password.
        SignUpActivity noName = signUp("", "bob@example.com", "secret12");
        assertEquals(noName.getString(R.string.full_name_error), error(noName, R.id.fragment_signup_full_name_layout));

        SignUpActivity invalid = signUp("Bob Ray", "bob@example", "abc");
        // "bob@example" has no dot after the @, so it fails the email check.
        assertEquals(invalid.getString(R.string.email_validation_error), error(invalid, R.id.fragment_signup_email_layout));
        // "abc" is 3 characters, below the minimum of 6, so the message is the prefix followed by
        // the minimum-length string formatted with "6".
        assertEquals("Password must include: " + invalid.getString(R.string.error_minimum_length, "6"),
                error(invalid, R.id.fragment_signup_password_layout));
        assertNull(shadowOf(noName).getNextStartedActivity());
        assertNull(shadowOf(invalid).getNextStartedActivity());
    }

    @Test
    public void aGuestGoesOnThroughTheTermsToTheWelcomeRegistration() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The guest button leads to the terms screen without creating an account, and accepting
        // the terms opens the welcome registration covered by PolaroidWelcomeActivityTest.
        activity.findViewById(R.id.ill_do_it_later_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());

        TermsAndConditionsActivity termsActivity = Robolectric.buildActivity(TermsAndConditionsActivity.class, terms).setup().get();
        termsActivity.findViewById(R.id.activity_terms_and_conditions_accept).performClick();
        Intent welcome = shadowOf(termsActivity).getNextStartedActivity();
        assertEquals(PolaroidWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
    }
}

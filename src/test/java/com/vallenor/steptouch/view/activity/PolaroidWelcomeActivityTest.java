/*
 * Exercises the welcome registration form: the server's recorded registrations, the first-time
 * preference, the tour that follows, and the refusals for an unchecked terms box or an invalid
 * email. The form gets a name, an email and a birth date before every test.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PolaroidWelcomeActivityTest {
    private PolaroidWelcomeActivity welcome;

    static {
        // The static initializer starts the shared web server when the class loads, before
        // Robolectric creates the Application for a test.
        SettingsHost.server();
    }

    @Before
    public void fillTheForm() {
        // The firmware bound service is registered before the activity is built, because the
        // screen binds to it.
        SettingsHost.bindServices();
        welcome = Robolectric.buildActivity(PolaroidWelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.editTextName)).setText("Ada");
        ((EditText) welcome.findViewById(R.id.editTextEmailId)).setText("ada@example.com");
        // The month argument counts from zero as in DatePickerDialog, so month 0 with day 5 and
        // year 2001 is expected to be stored as 05-Jan-2001.
        welcome.onDateSet(null, 2001, 0, 5);
    }

    @Test
    public void theServerStoresTheRegistrationAndTheTourLeadsHome() throws Exception {
        ((CheckBox) welcome.findViewById(R.id.checkBoxTermsAndConditions)).setChecked(true);
        welcome.findViewById(R.id.linearLayoutConfirm).performClick();
        // The registration is sent in the background, so the tour intent is awaited with a bounded
        // wait rather than read straight after the click.
        Intent tour = SettingsHost.nextStarted(welcome);
        List<Map<String, String>> registrations = SettingsHost.server().getRegistrations();
        // The server is shared by every test in the run, so only the newest registration belongs
        // to this test.
        Map<String, String> stored = registrations.get(registrations.size() - 1);
        assertEquals("ada@example.com", stored.get("email"));
        assertEquals("05-Jan-2001", stored.get("dob"));
        assertTrue(SharePreference.getBoolean(welcome, "KEY_FIRST_TIME"));

        // The tour is started with KEY_FROM set to true, and from there Skip leads to
        // MainActivity. When the tour is opened from the tips list, it finishes instead.
        assertTrue(tour.getBooleanExtra("KEY_FROM", false));
        QuickTipsViewPagerActivity tourScreen = Robolectric.buildActivity(QuickTipsViewPagerActivity.class, tour).setup().get();
        tourScreen.findViewById(R.id.textViewSkip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tourScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInvalidEmailOrNoTermsCheckIsRefused() {
        // The count is taken before any click, so the final check shows that neither refused
        // attempt reached the server.
        int registrations = SettingsHost.server().getRegistrations().size();
        // The box is still unchecked while the email is valid, so the terms toast comes first. The
        // invalid email is only tried after the box is checked.
        welcome.findViewById(R.id.linearLayoutConfirm).performClick();
        assertEquals(welcome.getString(R.string.please_agree_terms_and_conditions), ShadowToast.getTextOfLatestToast());
        ((CheckBox) welcome.findViewById(R.id.checkBoxTermsAndConditions)).setChecked(true);
        ((EditText) welcome.findViewById(R.id.editTextEmailId)).setText("ada@example");
        welcome.findViewById(R.id.linearLayoutConfirm).performClick();
        assertEquals(welcome.getString(R.string.email_validation_error), ShadowToast.getTextOfLatestToast());
        // Lets any work posted to the main looper run before the server's count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(registrations, SettingsHost.server().getRegistrations().size());
    }
}

/*
 * Signs out from the settings screen by confirming the dialog, then expects SignUpActivity to
 * start and settings to finish. AppComponents is started for the test Application before each
 * test.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.vallenor.steptouch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.host.AppComponents;

@RunWith(RobolectricTestRunner.class)
public class SettingsSignOutTest {

    @Before
    public void bindTheFirmwareService() throws Exception {
        AppComponents.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signingOutFromSettingsReturnsToSignUp() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.sign_out_textview).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-out result is handled through the main looper, so it is idled before the
        // started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}

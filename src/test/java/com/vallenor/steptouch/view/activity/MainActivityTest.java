/*
 * Starts MainActivity with no prior state and expects it to hand over to SignUpActivity and finish
 * itself. The shared web server is started first, from target/test-web.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import standin.web.WebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startWebServer() throws IOException {
        WebServer.startShared(new File("target/test-web"));
    }

    @Test
    public void aFirstRunHandsOverToTheSignUp() {
        // Only create() is run, so the hand-over must already happen in onCreate.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}

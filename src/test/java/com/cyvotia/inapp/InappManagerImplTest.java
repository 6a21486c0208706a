/*
 * Drives in-app messaging end to end against a local web server whose folder the test fills with a
 * configuration and message files. After signup the polled message list is awaited through
 * captured log lines. Opening the settings screen must then show the message as a dialog, which
 * the server records as displayed. After logout, polling must stop; then messaging is switched
 * off, a second message added and the user logs in again, and no new dialog may appear.
 */
package com.cyvotia.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cyvotia.core.Copilot;
import com.cyvotia.core.R;
import com.cyvotia.core.facade.impl.manage.connect.AuthAccess;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.vallenor.steptouch.view.activity.SettingsOptionsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.host.AppComponents;
import standin.web.WebServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InappManagerImplTest {
    /**
     * One Simple message with a single dismissing button; the dialog's title, body and button text
     * are checked against it, and the same text is later written as the second message.
     */
    private static final String MESSAGE = "{\"trigger\":{\"eventName\":\"screen_load\"},\"report\":{\"campaign\":\"c1\"},"
            + "\"presentation\":{\"_type\":\"Simple\",\"title\":\"Something new to print\",\"body\":\"Your photos can now get a frame and stickers.\","
            + "\"textColorHex\":\"#000000\",\"backgroundColorHex\":\"#FFFFFF\",\"buttons\":[{\"text\":\"NICE\","
            + "\"textColorHex\":\"#FFFFFF\",\"backgroundColorHex\":\"#3F51B5\",\"shouldDismiss\":true,\"report\":\"ok\","
            + "\"action\":{\"_type\":\"None\"}}]}}";
    /**
     * Shared by the setup and the test: the test writes message files into its folder, and it
     * records which messages were reported displayed.
     */
    private static WebServer server;

    /**
     * Copilot is set up once per JVM, by the first test's Application, and follows that one's
     * activities; this test's Application sets up its own, as a fresh start of the app does.
     */
    @BeforeClass
    public static void freshStart() throws Exception {
        server = WebServer.startShared(new File("target/web"));
        // Clearing the static field here, before any test runs, is what lets this test's
        // Application set up its own Copilot.
        Field instance = Copilot.class.getDeclaredField("msInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void afterLogInTheServersMessageShowsOnTheScreenUntilLogOut() throws Exception {
        File inapp = new File(server.getFolder(), "inapp");
        try {
            // Both files must be on the server before signup, since the first fetch is expected to
            // return exactly one message.
            write(new File(inapp, "configuration.json"), "{\"activated\":true,\"pollingInterval\":1}");
            write(new File(inapp, "messages/m1.json"), MESSAGE);
            AuthAccess auth = Copilot.getInstance().Manage.CopilotConnect.Auth;
            auth.signup().withNoGdprConsentRequired().withEmailPassword("ann@example.com", "secret1", "Ann", "Lee").build().execute(succeeding());
            waitFor(() -> logged("Retrieved in app message list with size = 1") == 1);

            start(SettingsOptionsActivity.class);
            // The dialog is shown some time after the screen starts, so it is polled for rather
            // than read at once.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog message = ShadowDialog.getLatestDialog();
            TextView title = message.findViewById(R.id.inapp_simple_title);
            TextView button = message.findViewById(R.id.in_app_simple_button1);
            assertEquals("Something new to print", title.getText().toString());
            assertEquals("Your photos can now get a frame and stickers.", ((TextView) message.findViewById(R.id.inapp_simple_body)).getText().toString());
            assertEquals("NICE", button.getText().toString());
            // Readable on the phone: the whole title on its line, the button's text on one.
            assertEquals(0, title.getLayout().getEllipsisCount(0));
            assertEquals(1, button.getLineCount());
            // The server must also have recorded m1 as displayed before logout.
            waitFor(() -> server.getDisplayedInappMessages().contains("m1"));

            auth.logout().build().execute(succeeding());
            // The 500 ms pause lets a fetch already under way log before counting; 2.5 s later the
            // count must be unchanged, so no fetch ran after logout.
            Thread.sleep(500);
            long fetches = logged("Retrieved in app message list");
            Thread.sleep(2500);
            assertEquals(fetches, logged("Retrieved in app message list"));
            assertEquals(List.of("m1"), server.getDisplayedInappMessages());

            write(new File(inapp, "configuration.json"), "{\"activated\":false,\"pollingInterval\":1}");
            write(new File(inapp, "messages/m2.json"), MESSAGE);
            auth.login().withEmailPassword("ann@example.com", "secret1").build().execute(succeeding());
            // The second configuration update, the first having come with signup, shows the new
            // session read the switched-off configuration.
            waitFor(() -> logged("Updating configuration") == 2);
            Thread.sleep(1500);
            start(SettingsOptionsActivity.class);
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            // Still the dialog from before logout, so the second visit to the screen showed no new
            // message.
            assertSame(message, ShadowDialog.getLatestDialog());
        } finally {
            // Runs even on failure so the shared server folder is left as before; entries go
            // before their folders because File.delete removes only empty directories.
            Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(succeeding());
            for (String name : new String[]{"messages/m1.json", "messages/m2.json", "messages", "configuration.json", ""}) {
                new File(inapp, name).delete();
            }
        }
    }

    private static long logged(String start) {
        // Counts log lines under the InappMessages tag that begin with the prefix; a shorter
        // prefix also matches lines that go on with a size.
        return ShadowLog.getLogsForTag("InappMessages").stream().filter(log -> log.msg.startsWith(start)).count();
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static <E> RequestListener<Void, E> succeeding() {
        // For calls that must succeed: success is ignored and any error becomes an AssertionError.
        return new RequestListener<Void, E>() {
            @Override
            public void success(Void response) {
            }

            @Override
            public void error(E error) {
                throw new AssertionError(error);
            }
        };
    }

    /** Starts a screen, with the firmware service it binds to there as on the phone. */
    private static void start(Class<? extends android.app.Activity> screen) throws Exception {
        AppComponents.start(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(screen).setup();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round so
        // posted work runs; the last assertion fails the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}

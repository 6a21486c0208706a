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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.host.AppComponents;
import standin.web.WebServer;

@RunWith(RobolectricTestRunner.class)
public class InappManagerImplTest {
    private static final String MESSAGE = "{\"trigger\":{\"eventName\":\"screen_load\"},\"report\":{\"campaign\":\"c1\"},"
            + "\"presentation\":{\"_type\":\"Simple\",\"title\":\"Welcome\",\"body\":\"Print your first photo\","
            + "\"textColorHex\":\"#000000\",\"backgroundColorHex\":\"#FFFFFF\",\"buttons\":[{\"text\":\"OK\","
            + "\"textColorHex\":\"#FFFFFF\",\"backgroundColorHex\":\"#3F51B5\",\"shouldDismiss\":true,\"report\":\"ok\","
            + "\"action\":{\"_type\":\"None\"}}]}}";
    private static WebServer server;

    /**
     * Copilot is set up once per JVM, by the first test's Application, and follows that one's
     * activities; this test's Application sets up its own, as a fresh start of the app does.
     */
    @BeforeClass
    public static void freshStart() throws Exception {
        server = WebServer.startShared(new File("target/web"));
        Field instance = Copilot.class.getDeclaredField("msInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void afterLogInTheServersMessageShowsOnTheScreenUntilLogOut() throws Exception {
        File inapp = new File(server.getFolder(), "inapp");
        try {
            write(new File(inapp, "configuration.json"), "{\"activated\":true,\"pollingInterval\":1}");
            write(new File(inapp, "messages/m1.json"), MESSAGE);
            AuthAccess auth = Copilot.getInstance().Manage.CopilotConnect.Auth;
            auth.signup().withNoGdprConsentRequired().withEmailPassword("ann@example.com", "secret1", "Ann", "Lee").build().execute(succeeding());
            waitFor(() -> logged("Retrieved in app message list with size = 1") == 1);

            start(SettingsOptionsActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog message = ShadowDialog.getLatestDialog();
            assertEquals("Welcome", ((TextView) message.findViewById(R.id.inapp_simple_title)).getText().toString());
            assertEquals("Print your first photo", ((TextView) message.findViewById(R.id.inapp_simple_body)).getText().toString());
            assertEquals("OK", ((TextView) message.findViewById(R.id.in_app_simple_button1)).getText().toString());
            waitFor(() -> server.getDisplayedInappMessages().contains("m1"));

            auth.logout().build().execute(succeeding());
            Thread.sleep(500);
            long fetches = logged("Retrieved in app message list");
            Thread.sleep(2500);
            assertEquals(fetches, logged("Retrieved in app message list"));

            write(new File(inapp, "configuration.json"), "{\"activated\":false,\"pollingInterval\":1}");
            write(new File(inapp, "messages/m2.json"), MESSAGE);
            auth.login().withEmailPassword("ann@example.com", "secret1").build().execute(succeeding());
            waitFor(() -> logged("Updating configuration") == 2);
            Thread.sleep(1500);
            start(SettingsOptionsActivity.class);
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(message, ShadowDialog.getLatestDialog());
        } finally {
            Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(succeeding());
            for (String name : new String[]{"messages/m1.json", "messages/m2.json", "messages", "configuration.json", ""}) {
                new File(inapp, name).delete();
            }
        }
    }

    private static long logged(String start) {
        return ShadowLog.getLogsForTag("InappMessages").stream().filter(log -> log.msg.startsWith(start)).count();
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static <E> RequestListener<Void, E> succeeding() {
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
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}

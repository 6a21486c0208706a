/*
 * The program start: runs the app under Robolectric, the Android host here, as the phone would, and
 * writes a PNG of the screen it shows (a 360x640 dp phone screen at xhdpi). Run by one Maven command
 * (README, "Start the app"); its name matches none of surefire's test patterns, so the normal test run
 * leaves it out.
 *
 * The web server starts first, so Robolectric creates the Application (from the manifest) with the
 * server setting in place. Then the phone's photo library, the app's content providers and a paired
 * stand-in printer are set up, the manifest's launcher activity is launched, and the activities it
 * starts are followed as the system would. With -Dstart.firstRun=false the app runs as for a returning
 * user: the first-run flag KEY_FIRST_TIME set in "myPrefs" and the permissions the app asks for granted.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.printer.PrinterPairing;
import standin.printer.StandInPrinter;
import standin.web.WebServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StandInCamera.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final File FOLDER = new File("target/start");

    @BeforeClass
    public static void startWebServer() throws IOException {
        File web = new File(FOLDER, "web");
        web.mkdirs();
        WebServer.startShared(web);
    }

    @Test
    public void start() throws Exception {
        boolean firstRun = Boolean.parseBoolean(System.getProperty("start.firstRun", "true"));
        Application app = RuntimeEnvironment.getApplication();
        PhotoLibrary.register(app);
        // As the system does when the app starts, the content providers its manifest declares are created.
        PackageInfo declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : declared.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        PrinterPairing.pair(new StandInPrinter("Step ZIP 0A1B2C", "00:1B:2C:3D:4E:5F"));
        if (!firstRun) {
            app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean("KEY_FIRST_TIME", true).commit();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        }

        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo launcher = app.getPackageManager().resolveActivity(next, 0);
        if (launcher == null) {
            throw new IllegalStateException("No launcher activity: the manifest declares no activity with an"
                    + " intent filter for ACTION_MAIN and CATEGORY_LAUNCHER");
        }
        next.setClassName(app, launcher.activityInfo.name);
        ActivityController<? extends Activity> shown = null;
        Class<? extends Activity> activity;
        while ((activity = appActivity(app, next)) != null) {
            ActivityController<? extends Activity> started = Robolectric.buildActivity(activity, next);
            if (shown != null) {
                shown.pause();
            }
            started.setup();
            if (shown != null) {
                shown.stop();
                if (shown.get().isFinishing()) {
                    shown.destroy();
                }
            }
            shown = started;
            settle();
            next = shadowOf(app).getNextStartedActivity();
        }

        File png = new File(FOLDER, firstRun ? "first-run.png" : "returning.png");
        writeScreen(shown.get(), png);
        System.out.println("Screen of " + shown.get().getClass().getName() + ": " + png.getAbsolutePath());
    }

    /** The app's activity an intent starts, or null when it starts none (or another app's). */
    private static Class<? extends Activity> appActivity(Context app, Intent intent) throws ClassNotFoundException {
        ComponentName component = intent == null ? null : intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        return Class.forName(component.getClassName()).asSubclass(Activity.class);
    }

    /** Lets a few seconds of the app's time pass, and its background work finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the activity's screen: its window and the windows over it (dialogs, popups), bottom to top,
     * each at its place on the display.
     */
    private static void writeScreen(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        IBinder token = ((WindowManager.LayoutParams) decor.getLayoutParams()).token;
        List<View> windows = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            IBinder windowToken = ((WindowManager.LayoutParams) window.getLayoutParams()).token;
            if (window.getVisibility() == View.VISIBLE && (windowToken == token || windowToken == decor.getWindowToken())) {
                windows.add(window);
            }
        }
        windows.sort(Comparator.comparingInt(window -> ((WindowManager.LayoutParams) window.getLayoutParams()).type));

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Rect display = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap screen = Bitmap.createBitmap(display.width(), display.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), display, params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Stand-in for the phone's binding of the app's bound service: on bindService the system creates
 * FirmwareUpgradeBoundService and hands its binder to the connection, which BaseActivity (onStart) casts
 * and uses. Under Robolectric the connection gets a null binder unless it is given one; register() gives
 * it the binder of a created service.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.vallenor.steptouch.controller.receivers.FirmwareUpgradeBoundService;

import org.robolectric.Robolectric;

public final class FirmwareServiceBinding {

    private FirmwareServiceBinding() {
    }

    public static void register(Application app) {
        Intent intent = new Intent(app, FirmwareUpgradeBoundService.class);
        FirmwareUpgradeBoundService service = Robolectric.buildService(FirmwareUpgradeBoundService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }
}

/*
 * The system's part in the app's components, which Robolectric leaves out. On a phone the app's
 * content providers (its own and its libraries') are created as the app starts, and startService
 * creates and starts the service. Under Robolectric a provider is created only when its authority is
 * first used, and startService is only recorded. (bindService reaches the app's bound service
 * through surefire's robolectric.bindRealServices.)
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

public final class AppComponents {
    private AppComponents() {
    }

    /** Creates the manifest's providers, as on a phone. */
    public static void start(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        // providers is null when the manifest declares none, and then nothing is created.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // The manifest's ProviderInfo is passed so the provider gets its declared authority
            // and, through GET_META_DATA, its meta-data.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** Creates and starts the services the app asked to start since the last call. */
    public static void startRequestedServices(Application app) throws ClassNotFoundException {
        Intent intent;
        // Drains the queue. A service that asks for another while starting is queued again and
        // taken in this same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Flags 0 and start id 1, as for the first start request.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }
}

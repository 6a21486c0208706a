package com.cyvotia.core;

import android.app.Application;
import android.content.Context;

import com.cyvotia.analytics.EventLogProvider;
import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.core.configuration.ConfigurationValidator;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.configuration.ManifestConfigurationProvider;
import com.cyvotia.core.facade.impl.docstorage.DocumentStorageAccessImpl;
import com.cyvotia.core.facade.impl.manage.ManageAccess;
import com.cyvotia.core.facade.impl.raf.ReferAFriendAccessImpl;
import com.cyvotia.core.facade.impl.report.ReportAccessImpl;
import com.cyvotia.core.facade.interfaces.DocumentStorageAccess;
import com.cyvotia.core.facade.interfaces.ReferAFriendAccess;
import com.cyvotia.core.facade.interfaces.ReportAccess;
import com.cyvotia.core.storage.CopilotSharedPrefsImpl;
import com.cyvotia.docstorage.communication.DocumentStorageManager;
import com.cyvotia.inapp.InappManager;
import com.cyvotia.inapp.InappManagerImpl;
import com.cyvotia.inapp.InappManagerPrivateApi;
import com.cyvotia.raf.managers.RafManager;

import java.util.List;

/**
 * Creates Copilot instance
 * This must be called once!
 */
public class Copilot {

    /**
     * Public final fields, assigned once in the private constructor; callers reach them through
     * getInstance().
     */
    public final ReportAccess Report;
    public final InappManager InAppMessages;
    public final ReferAFriendAccess ReferAFriend;
    public final DocumentStorageAccess DocumentStorage;
    public final ManageAccess Manage;

    /**
     * Holds the single instance; setup() assigns it at most once and getInstance() throws until it
     * has.
     */
    private static Copilot msInstance;

    /**
     * Initializes a new instance of {@link Copilot}.
     */
    private Copilot(Application application, List<EventLogProvider> eventLogProviders) {
        Context context = application.getApplicationContext();

        CopilotSharedPrefsImpl sharedPreferences = new CopilotSharedPrefsImpl(context);

        CopilotConfigurationProvider configurationProvider = new ManifestConfigurationProvider(context);
        ConfigurationValidator configurationValidator = new ConfigurationValidator(configurationProvider);
        // Validation runs before any component is built, so a bad manifest configuration stops
        // setup here, before msInstance is assigned.
        configurationValidator.validate();

        // One token container is shared by every component below so they all authenticate with the
        // same session tokens.
        TokenProviderContainer tokenProviderContainer = new TokenProviderContainer();

        // Runs before the components are created, so flavour-specific initialisation is in place
        // before any of them start.
        FlavorInitialization.flavorInitialization(context);

        Report = new ReportAccessImpl(configurationProvider.isGdprCompliant(), eventLogProviders);
        ReferAFriend = new ReferAFriendAccessImpl(new RafManager(configurationProvider.getBaseUrl(), tokenProviderContainer));
        // Needs Report, so Report must be assigned first; Manage below also depends on Report and
        // the listener that reads InAppMessages.
        InAppMessages = new InappManagerImpl(application, Report, configurationProvider.getBaseUrl(), tokenProviderContainer);
        DocumentStorage = new DocumentStorageAccessImpl(new DocumentStorageManager(configurationProvider.getBaseUrl(), tokenProviderContainer));
        // The session listener casts InAppMessages, which must already be assigned here; moving
        // this line above would let a session event reach a null field.
        Manage = new ManageAccess(context, configurationProvider, sharedPreferences, tokenProviderContainer, Report, sessionListenerMapper());
    }

    /**
     * Forwards session start and end to the in-app messages manager through its private API, which
     * InappManagerImpl is expected to implement; otherwise the cast throws ClassCastException.
     */
    private SessionLifeTimeListener sessionListenerMapper() {
       return new SessionLifeTimeListener() {
            @Override
            public void onLoggedInSessionStarted(String userId) {
                ((InappManagerPrivateApi)InAppMessages).onLoggedInSessionStarted(userId);
            }

            @Override
            public void onLoggedInSessionEnded() {
                ((InappManagerPrivateApi)InAppMessages).onLoggedInSessionEnded();
            }
        };
    }

    /**
     * Use this method for single copilotServer life-cycle related setup or application parameters.
     * You might want to call it prior to usage of any SDK component (in your App.onCreate for example).
     * Calling this method more than once will cause no effect, meaning that the parameters setup on the first
     * call will be used for the entire SDK life-cycle.
     *
     * @param application the Application.
     * @param eventLogProviders the event log providers which are a collections of modules who need to log events.
     */

    public static void setup(Application application, List<EventLogProvider> eventLogProviders) {
        // Not synchronised: concurrent first calls could each build an instance. Later calls are
        // ignored, including their arguments.
        if (msInstance == null) {
            msInstance = new Copilot(application, eventLogProviders);
        }
    }

    /**
     * Provides an instance of Copilot.
     */
    public static Copilot getInstance() {
        // Fails loudly instead of returning null when setup() has not yet been called.
        if (msInstance == null) {
            throw new IllegalStateException("You must 'Copilot.setup()' Copilot before using it.");
        }
        return msInstance;
    }

    /**
     * Returns the Copilot version
     */
    public String getCopilotVersion(){
        return BuildConfig.COPILOT_SDK_VERSION;
    }

}

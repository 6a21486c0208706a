// Stands in for the bundled Copilot SDK's own sign-in facade (com.cyvotia.core.facade.impl.manage.connect),
// which is not in the repository: Manage.CopilotConnect, written from the app's calls on it.
package com.cyvotia.core.facade.impl.manage.connect;

import android.content.Context;

import com.cyvotia.authentication.communication.networkLayer.rest.AuthenticatedApiServerHandler;
import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.storage.CopilotSharedPrefs;

/**
 * Accounts (Auth, User), the app's settings (App) and the account's devices (Thing).
 */
public class CopilotConnect {

    public final AuthAccess Auth;
    public final UserAccess User;
    public final AppAccess App;
    public final ThingAccess Thing;

    public CopilotConnect(Context context, CopilotConfigurationProvider configurationProvider, CopilotSharedPrefs sharedPrefs,
                          TokenProviderContainer tokenProviderContainer, SessionLifeTimeListener sessionLifeTimeListener) {
        AuthenticatedApiServerHandler apiServerHandler =
                new AuthenticatedApiServerHandler(configurationProvider.getBaseUrl(), tokenProviderContainer);
        SignInService service = new SignInService(sharedPrefs, tokenProviderContainer, sessionLifeTimeListener, apiServerHandler);
        Auth = new AuthAccess(service);
        User = new UserAccess(service);
        App = new AppAccess(context, configurationProvider);
        Thing = new ThingAccess(service);
    }
}

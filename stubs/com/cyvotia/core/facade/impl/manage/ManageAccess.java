// Stands in for the bundled Copilot SDK's account facade (com.cyvotia.core.facade.impl.manage), which is
// not in the repository: Copilot.Manage, written from Copilot's constructor and the app's
// Manage.CopilotConnect calls.
package com.cyvotia.core.facade.impl.manage;

import android.content.Context;

import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.configuration.ManageType;
import com.cyvotia.core.facade.impl.manage.connect.CopilotConnect;
import com.cyvotia.core.facade.interfaces.ReportAccess;
import com.cyvotia.core.storage.CopilotSharedPrefs;

/**
 * Offers the facade the configuration's manage type selects; the other one is null.
 */
public class ManageAccess {

    public final CopilotConnect CopilotConnect;
    public final YourOwn YourOwn;

    public ManageAccess(Context context, CopilotConfigurationProvider configurationProvider, CopilotSharedPrefs sharedPrefs,
                        TokenProviderContainer tokenProviderContainer, ReportAccess reportAccess,
                        SessionLifeTimeListener sessionLifeTimeListener) {
        if (configurationProvider.getManageType() == ManageType.YourOwn) {
            CopilotConnect = null;
            YourOwn = new YourOwnImpl(sharedPrefs, configurationProvider, tokenProviderContainer, sessionLifeTimeListener);
        } else {
            CopilotConnect = new CopilotConnect(context, configurationProvider, sharedPrefs, tokenProviderContainer,
                    sessionLifeTimeListener);
            YourOwn = null;
        }
    }
}

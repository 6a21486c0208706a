// Stands in for the bundled Copilot SDK's "your own sign-in" facade (com.cyvotia.core.facade.impl.manage),
// which is not in the repository: written from YourOwnImpl, which extends it.
package com.cyvotia.core.facade.impl.manage;

import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuth;

/**
 * For apps that sign their users in themselves and only tell the SDK when a session starts and ends.
 */
public abstract class YourOwn {

    public final YourOwnAuth Auth;

    protected YourOwn(YourOwnDependencyFactory dependencyFactory) {
        Auth = dependencyFactory.getAuthImpl();
    }

    public abstract void sessionStarted(String externalUserId, boolean grantCopilotAnalysis);

    public abstract void sessionEnded();

    public abstract void setCopilotAnalysisConsent(boolean isGranted);
}

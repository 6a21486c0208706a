// Stands in for the bundled Copilot SDK's session listener (com.cyvotia.authentication.interfaces),
// which is not in the repository: written from Copilot and YourOwnImpl.
package com.cyvotia.authentication.interfaces;

public interface SessionLifeTimeListener {

    void onLoggedInSessionStarted(String userId);

    void onLoggedInSessionEnded();
}

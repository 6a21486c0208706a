// Stands in for the bundled Copilot SDK's "your own" auth facade (com.cyvotia.core.facade.impl.manage.auth),
// which is not in the repository: the type of YourOwn.Auth, on which nothing is called.
package com.cyvotia.core.facade.impl.manage.auth;

public interface YourOwnAuth {
}

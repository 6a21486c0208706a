// Stands in for the bundled Copilot SDK's "your own" auth internals (com.cyvotia.core.facade.impl.manage.auth),
// which are not in the repository: written from YourOwnImpl.
package com.cyvotia.core.facade.impl.manage.auth;

public interface YourOwnAuthInternal {

    void setUserId(String userId);

    void clearData();
}

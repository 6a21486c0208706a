// Stands in for the bundled Copilot SDK's dependency factory (com.cyvotia.core.facade.impl.manage), which
// is not in the repository: written from YourOwnImpl.
package com.cyvotia.core.facade.impl.manage;

import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuth;

public interface YourOwnDependencyFactory {

    YourOwnAuth getAuthImpl();
}

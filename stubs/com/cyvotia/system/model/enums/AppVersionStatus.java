// Stands in for the bundled Copilot SDK's version status (com.cyvotia.system.model.enums), which is not
// in the repository: the values BaseActivity switches on, and Ok for an up-to-date app.
package com.cyvotia.system.model.enums;

public enum AppVersionStatus {
    Ok, NewVersionRecommended, NotSupported
}

// Stands in for the bundled Copilot SDK's version check answer (com.cyvotia.system.model), which is not
// in the repository: written from BaseActivity.
package com.cyvotia.system.model;

import com.cyvotia.system.model.enums.AppVersionStatus;

public class AppVersionStatusModel {

    private final AppVersionStatus mVersionStatus;

    public AppVersionStatusModel(AppVersionStatus versionStatus) {
        mVersionStatus = versionStatus;
    }

    public AppVersionStatus getVersionStatus() {
        return mVersionStatus;
    }
}

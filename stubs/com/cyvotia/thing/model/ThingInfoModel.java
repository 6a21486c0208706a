// Stands in for the bundled Copilot SDK's thing details (com.cyvotia.thing.model), which are not in
// the repository: what ThingModel.getThingInfo() gives CameraManager and BaseActivity.
package com.cyvotia.thing.model;

public class ThingInfoModel {

    private final String mPhysicalId;

    public ThingInfoModel(String physicalId) {
        mPhysicalId = physicalId;
    }

    public String getPhysicalId() {
        return mPhysicalId;
    }
}

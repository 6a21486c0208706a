// Stands in for the bundled Copilot SDK's thing (com.cyvotia.thing.model), which is not in the
// repository: written from CameraManager and BaseActivity.
package com.cyvotia.thing.model;

/**
 * A device associated with the signed-in account.
 */
public class ThingModel {

    private final ThingInfoModel mThingInfo;

    public ThingModel(ThingInfoModel thingInfo) {
        mThingInfo = thingInfo;
    }

    public ThingInfoModel getThingInfo() {
        return mThingInfo;
    }
}

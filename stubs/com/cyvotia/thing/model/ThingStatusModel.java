// Stands in for the bundled Copilot SDK's thing status (com.cyvotia.thing.model), which is not in the
// repository: written from CameraManager and BaseActivity, which report a thing's status values.
package com.cyvotia.thing.model;

import java.util.Date;
import java.util.List;

public class ThingStatusModel {

    private final Date mLastSeen;
    private final List<ThingReportedStatusModel> mStatuses;

    public ThingStatusModel(Date lastSeen, List<ThingReportedStatusModel> statuses) {
        mLastSeen = lastSeen;
        mStatuses = statuses;
    }
}

// Stands in for the bundled Copilot SDK's reported status value (com.cyvotia.thing.model), which is
// not in the repository: written from CameraManager and BaseActivity ("battery_status" and its value).
package com.cyvotia.thing.model;

import java.util.Date;

public class ThingReportedStatusModel {

    private final Date mDate;
    private final String mName;
    private final String mValue;

    public ThingReportedStatusModel(Date date, String name, String value) {
        mDate = date;
        mName = name;
        mValue = value;
    }
}

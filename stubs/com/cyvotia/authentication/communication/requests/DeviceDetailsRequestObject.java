// Stands in for the bundled Copilot SDK's device details body
// (com.cyvotia.authentication.communication.requests), which is not in the repository: written from
// ExtendedDeviceDetailsRequestObject, which extends it.
package com.cyvotia.authentication.communication.requests;

import android.content.Context;
import android.os.Build;

import com.cyvotia.core.utils.DeviceInfoUtil;
import com.google.gson.annotations.SerializedName;

/**
 * The device and app a request comes from.
 */
public class DeviceDetailsRequestObject {

    @SerializedName("osType")
    private final String mOsType = "Android";

    @SerializedName("osVersion")
    private final String mOsVersion;

    @SerializedName("deviceManufacturer")
    private final String mDeviceManufacturer;

    @SerializedName("deviceModel")
    private final String mDeviceModel;

    @SerializedName("appVersion")
    private final String mAppVersion;

    public DeviceDetailsRequestObject(Context context) {
        mOsVersion = Build.VERSION.RELEASE;
        mDeviceManufacturer = Build.MANUFACTURER;
        mDeviceModel = Build.MODEL;
        mAppVersion = DeviceInfoUtil.getApplicationVersionName(context);
    }
}

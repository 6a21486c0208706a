/*
 * Builds a JSON request body, via Gson field names, that adds the SDK version and a nested
 * push-notification object to the device details the parent class gathers from the Context. The
 * nested object is serialized under "pushNotificationDetails" with "token" and "isSandbox" keys.
 */
package com.cyvotia.authentication.communication.requests;

import android.content.Context;

import com.cyvotia.core.BuildConfig;
import com.google.gson.annotations.SerializedName;

/**
 * Holds the DeviceDetailsRequestObject and added information.
 */
public class ExtendedDeviceDetailsRequestObject extends DeviceDetailsRequestObject {

    @SerializedName("copilotSdkVersion")
    private String mCopilotSdkVersion;

    @SerializedName("pushNotificationDetails")
    private PushNotificationDetailsRequestObject mPushNotificationDetails;

    public ExtendedDeviceDetailsRequestObject(Context context, String pushToken, boolean sandboxPush) {
        super(context);
        this.mPushNotificationDetails = new PushNotificationDetailsRequestObject(pushToken, sandboxPush);
        // The version is a build-time constant from the core module, so it is the same for every
        // instance.
        this.mCopilotSdkVersion = BuildConfig.COPILOT_SDK_VERSION;
    }

    /**
     * Holds the push token and whether it is a sandbox token.
     */
    private static class PushNotificationDetailsRequestObject {
        @SerializedName("token")
        private String mPushNotificationToken;
        @SerializedName("isSandbox")
        private boolean mIsSandBoxPush = false;

        PushNotificationDetailsRequestObject(String pushToken, boolean isSandboxPush) {
            this.mPushNotificationToken = pushToken;
            this.mIsSandBoxPush = isSandboxPush;
        }
    }
}

package com.vallenor.steptouch.model.screen;

/**
 * Holds the connected camera's model, MAC address, firmware, copilot version string and battery
 * status as set by its callers, and reports whether enough is known to associate the camera.
 */
public class CameraInfoModel {
    private String mCameraModel = "model";
    private String mMacAddress;
    private float mFirmware;
    private String mFirmwareCopilotVersion;

    private String mBatteryStatus;


    /**
     * True only when firmware is non-zero and both MAC and model are non-null; the model starts as
     * "model", so it fails only if set to null.
     */
    public boolean canAssociate(){

        return (mFirmware != 0) && (mMacAddress != null) && (mCameraModel != null);
    }


    public void setFirmware(float mFirmware) {
        this.mFirmware = mFirmware;
    }

    public void setMacAddress(String mMacAddress) {
        this.mMacAddress = mMacAddress;
    }

    public void setBatteryStatus(String mBatteryStatus) {
        this.mBatteryStatus = mBatteryStatus;
    }

    public void setCameraModel(String mCameraModel) {
        this.mCameraModel = mCameraModel;
    }

    /**
     * Uses Float.toString, so an unset firmware reads "0.0".
     */
    public String getFirmware() {
        return Float.toString(mFirmware);
    }

    public String getCameraModel() {
        return mCameraModel;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getBatteryStatus() {
        return mBatteryStatus;
    }

    public String getFirmwareCopilotVersion() {
        return mFirmwareCopilotVersion;
    }

    public void setFirmwareCopilotVersion(String firmwareCopilotVersion) {
        this.mFirmwareCopilotVersion = firmwareCopilotVersion;
    }
}

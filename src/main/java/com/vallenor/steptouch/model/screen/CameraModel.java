/*
 * Holds a camera's details as display-ready strings: name, address, battery, auto power-off, print
 * count, TMD and firmware, each paired with a date string for when it was read. Every field starts
 * as "-", so a view built from a fresh instance shows dashes until values arrive. Setters store
 * their argument as given, except setCameraAddress, which trims it. The fields are
 * package-private, so classes in this package can assign them directly and skip that trim.
 */
package com.vallenor.steptouch.model.screen;

public class CameraModel {

    /**
     * The "-" default means getters never return null unless a setter was passed null.
     */
    String cameraName = "-";
    String cameraAddress = "-";
    String cameraBattery = "-";
    String cameraAutoPowerOff = "-";
    String cameraPrintCount = "-";
    String cameraTMD = "-";
    String cameraFirmware = "-";
    /**
     * Each date field pairs with the value field of the same name, but the two are set
     * independently, so nothing ties a date to its value.
     */
    String cameraBatteryDate = "-";
    String cameraAutoPowerOffDate = "-";
    String cameraPrintCountDate = "-";
    String cameraTMDDate = "-";
    String cameraFirmwareDate = "-";

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraAddress() {
        return cameraAddress;
    }

    public void setCameraAddress(String cameraAddress) {
        // Surrounding whitespace is dropped, so " 12AB " becomes "12AB"; a null argument throws
        // NullPointerException because trim is called on it.
        this.cameraAddress = cameraAddress.trim();
    }

    public String getCameraBattery() {
        return cameraBattery;
    }

    public void setCameraBattery(String cameraBattery) {
        this.cameraBattery = cameraBattery;
    }

    public String getCameraAutoPowerOff() {
        return cameraAutoPowerOff;
    }

    public void setCameraAutoPowerOff(String cameraAutoPowerOff) {
        this.cameraAutoPowerOff = cameraAutoPowerOff;
    }

    public String getCameraPrintCount() {
        return cameraPrintCount;
    }

    public void setCameraPrintCount(String cameraPrintCount) {
        this.cameraPrintCount = cameraPrintCount;
    }

    public String getCameraTMD() {
        return cameraTMD;
    }

    public void setCameraTMD(String cameraTMD) {
        this.cameraTMD = cameraTMD;
    }

    public String getCameraFirmware() {
        return cameraFirmware;
    }

    public void setCameraFirmware(String cameraFirmware) {
        this.cameraFirmware = cameraFirmware;
    }

    public String getCameraBatteryDate() {
        return cameraBatteryDate;
    }

    public void setCameraBatteryDate(String cameraBatteryDate) {
        this.cameraBatteryDate = cameraBatteryDate;
    }

    public String getCameraAutoPowerOffDate() {
        return cameraAutoPowerOffDate;
    }

    public void setCameraAutoPowerOffDate(String cameraAutoPowerOffDate) {
        this.cameraAutoPowerOffDate = cameraAutoPowerOffDate;
    }

    public String getCameraPrintCountDate() {
        return cameraPrintCountDate;
    }

    public void setCameraPrintCountDate(String cameraPrintCountDate) {
        this.cameraPrintCountDate = cameraPrintCountDate;
    }

    public String getCameraTMDDate() {
        return cameraTMDDate;
    }

    public void setCameraTMDDate(String cameraTMDDate) {
        this.cameraTMDDate = cameraTMDDate;
    }

    public String getCameraFirmwareDate() {
        return cameraFirmwareDate;
    }

    public void setCameraFirmwareDate(String cameraFirmwareDate) {
        this.cameraFirmwareDate = cameraFirmwareDate;
    }
}

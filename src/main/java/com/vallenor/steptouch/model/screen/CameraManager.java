/*
 * Collects the connected camera's firmware, model, MAC address and battery status in one shared
 * CameraInfoModel and registers that camera as a thing with the Copilot connect service.
 * tryAssociate derives the printer name from the main Bluetooth device name, logs a thing-info
 * event and calls associate, which fetches the user's things. If one has the camera's colon-free
 * MAC as its physical id, that thing is updated; otherwise checkIfCanAssociate runs and, on
 * success, setAssociateThing registers it. Each request starts only from the previous one's
 * success callback, so any error ends the chain. The MAC address and the Bluetooth device name
 * must be set before tryAssociate.
 */
package com.vallenor.steptouch.model.screen;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvotia.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectionFailedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingInfoAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingReportedStatusModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;
import com.cyvotia.thing.model.enums.UpdateThingError;
import com.vallenor.steptouch.controller.adapter.FindDeviceAdapter;
import com.vallenor.steptouch.controller.analytics.ErrorReportEvent;
import com.vallenor.steptouch.controller.application.PolaroidApplication;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.controller.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;

import static android.content.Context.MODE_PRIVATE;

/**
 * Reached only through getInstance, so details set from one place are the ones the association
 * requests read later.
 */
public class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();
    private static final String PREFS_NAME = "myPrefs";
    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static CameraManager ourInstance;
    private String deviceCurrentlyBeingAssociated = null;
    /**
     * Single holder of the camera details: every setter writes here, and every request reads from
     * here at the moment it runs.
     */
    private CameraInfoModel cameraInfoModel;
    @Getter
    private String thingId;


    public static CameraManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new CameraManager();
        }
        return ourInstance;
    }

    private CameraManager() {
        cameraInfoModel = new CameraInfoModel();
    }

    public void setFirmware(float firmware) {
        cameraInfoModel.setFirmware(firmware);
    }

    public void setFirmwareCopilotVersion(String firmwareCopilotVersion) {
        cameraInfoModel.setFirmwareCopilotVersion(firmwareCopilotVersion);
    }

    public void setCameraModel(String cameraModel) {
        cameraInfoModel.setCameraModel(cameraModel);
    }

    public void setMacAddress(String macAddress) {
        // Colons are stripped before storing, so "12:AB:34" is kept as "12AB34", the form used as
        // the physical id in every request. A null argument throws NullPointerException.
        cameraInfoModel.setMacAddress(macAddress.replace(":", ""));
    }

    public void setBatteryStatus(String batteryStatus) {
        cameraInfoModel.setBatteryStatus(batteryStatus);
        // Each new battery reading may trigger an upload, but only once an association key is
        // stored in preferences.
        tryUploadStatusToServer();
    }

    public void tryAssociate() {
        // The printer name is the Bluetooth device name minus its last seven characters, so a
        // 15-character name keeps its first 8. The name must have at least seven characters, or
        // substring throws. setAssociateThing later sends this static value as the thing's name.
        FindDeviceAdapter.printerName = BluetoothConn.MainConnectedBluetoothDeviceName.substring(0, BluetoothConn.MainConnectedBluetoothDeviceName.length() - 7);
        Copilot.getInstance().Report.logEvent(new ThingInfoAnalyticsEvent(
                cameraInfoModel.getFirmwareCopilotVersion(),
                FindDeviceAdapter.printerName,
                cameraInfoModel.getMacAddress().replace(":","")));
        associate();
    }

    /**
     * Uploads the status to the server if a thing is associated and the battery status is known
     */
    private void tryUploadStatusToServer() {
        if (isThingAssociated() && cameraInfoModel.getBatteryStatus() != null) {
            uploadStatusToServer();
        }
    }

    private void uploadStatusToServer() {
    }

    private boolean isThingAssociated() {
        // Association is read from the private "myPrefs" file, and any non-null string under the
        // key counts as associated, whatever its value.
        SharedPreferences pref = PolaroidApplication.getContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return pref.getString("associated_thing_key", null) != null;
    }

    private void setThingToAssociate() {
        SharedPreferences pref = PolaroidApplication.getContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Stores the colon-free MAC as the key's value, which isThingAssociated then treats as
        // associated.
        edit.putString("associated_thing_key", cameraInfoModel.getMacAddress().replace(":","")).apply();
    }

    public void unAssociate() {
        SharedPreferences pref = PolaroidApplication.getContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // SharedPreferences treats putting null as removing the key, so isThingAssociated returns
        // false afterwards and battery readings stop triggering uploads.
        edit.putString("associated_thing_key", null).apply();
    }

    public void thingConnected(String thingModel) {
        // TextUtils.isEmpty covers both null and "", so a missing model logs nothing.
        if (!TextUtils.isEmpty(thingModel))
            Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(thingModel,
                    "find_your_device"));

    }

    public void thingConnectionFailure(String error) {
        // Two events go out: the library's failure event carrying the error text, and an app error
        // report with fixed labels.
        Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent(error));
        Copilot.getInstance().Report.logEvent(new ErrorReportEvent("connection_failed", "base"));


    }

    private void associate() {
        // Records the colon-free MAC of the camera whose association is in progress.
        deviceCurrentlyBeingAssociated = cameraInfoModel.getMacAddress().replace(":", "");

        // The onboarding flag is cleared right after its ended event is logged, so only the first
        // association after onboarding started reports it.
        if (SharePreference.getBoolean(PolaroidApplication.getContext(), "IS_ONBOARDING_STARTED")) {
            Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("fromPush",
                    "onboarding_ended"));
            SharePreference.putBoolean(PolaroidApplication.getContext(), "IS_ONBOARDING_STARTED", false);
        }


        // The request is asynchronous, and the callbacks read cameraInfoModel when they run, so
        // values changed after associate returns are the ones sent.
        Copilot.getInstance().Manage.CopilotConnect.Thing.fetchThings()
                .build()
                .execute(new RequestListener<List<ThingModel>, FetchThingsError>() {
                    @Override
                    public void success(List<ThingModel> response) {

                        // Every fetched thing is compared with the current camera. If one
                        // matches, the existing thing is updated. Otherwise, including when the
                        // list is empty, an association check follows.
                        boolean found = false;
                        if (!AppUtil.isCollectionEmpty(response)) {
                            for (ThingModel thing : response) {
                                if (thing.getThingInfo().getPhysicalId().equals(cameraInfoModel.getMacAddress().replace(":", ""))) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (found) {
                            // A missing battery reading is sent as an empty string rather than
                            // null.
                            String batteryStatus = cameraInfoModel.getBatteryStatus() != null ? cameraInfoModel.getBatteryStatus() : "";
                            updateThingId(cameraInfoModel.getMacAddress().replace(":", ""), cameraInfoModel.getFirmwareCopilotVersion(), cameraInfoModel.getCameraModel(), batteryStatus);
                        } else {
                            checkIfCanAssociate(cameraInfoModel.getMacAddress().replace(":", ""), cameraInfoModel.getFirmwareCopilotVersion(), cameraInfoModel.getCameraModel());
                        }
                    }

                    @Override
                    public void error(FetchThingsError error) {
                        switch (error) {
                            case RequiresRelogin:
                                break;
                            case ConnectivityError:
                                break;
                            case GeneralError:
                                break;
                        }
                    }
                });
    }

    private void updateThingId(final String currentPhysicalId, final String fwVersion, String cameraModel, String batteryStatus) {
        List<ThingReportedStatusModel> thingReportedStatusModels = new ArrayList<>();
        // One reported status entry with key "battery_status", stamped with the current time; the
        // overall status below carries its own separate timestamp.
        ThingReportedStatusModel thingReportedStatusModel = new ThingReportedStatusModel(new Date(System.currentTimeMillis()), "battery_status", batteryStatus);
        thingReportedStatusModels.add(thingReportedStatusModel);
        // The thing is looked up by its physical id; its name becomes the camera model and its
        // firmware the Copilot version string.
        Copilot.getInstance().Manage.CopilotConnect.Thing.updateThing(currentPhysicalId)
                .withName(cameraModel)
                .withFirmware(fwVersion)
                .withStatus(new ThingStatusModel(new Date(System.currentTimeMillis()), thingReportedStatusModels))
                .build()
                .execute(new RequestListener<ThingModel, UpdateThingError>() {
                    @Override
                    public void success(ThingModel response) {
                    }

                    @Override
                    public void error(UpdateThingError error) {
                        switch (error) {
                            case ThingNotFound:
                                break;
                            case ThingIsNotAssociated:
                                break;
                            case InvalidParameters:
                                break;
                            case RequiresRelogin:
                                break;
                            case ConnectivityError:
                                break;
                            case GeneralError:
                                break;
                        }
                    }
                });
    }

    private void checkIfCanAssociate(final String currentPhysicalId, final String fwVersion, final String cameraModel) {
        // Only a success response leads on, and it goes straight to association without reading
        // the returned model.
        Copilot.getInstance().Manage.CopilotConnect.Thing.checkIfCanAssociate(currentPhysicalId)
                .build()
                .execute(new RequestListener<CanAssociateModel, CanAssociateThingError>() {
                    @Override
                    public void success(CanAssociateModel response) {
                        setAssociateThing(currentPhysicalId, fwVersion, cameraModel);
                    }

                    @Override
                    public void error(CanAssociateThingError error) {
                        switch (error) {
                            case InvalidParameters:
                                break;
                            case RequiresRelogin:
                                break;
                            case ConnectivityError:
                                break;
                            case GeneralError:
                                break;
                        }
                    }
                });
    }

    private void setAssociateThing(String currentPhysicalId, String fwVersion, String cameraModel) {
        // The name sent is the static FindDeviceAdapter.printerName set by tryAssociate, not the
        // cameraModel argument, so tryAssociate must have run first for the name to be filled.
        Copilot.getInstance().Manage.CopilotConnect.Thing.associateThing(currentPhysicalId, fwVersion, FindDeviceAdapter.printerName)
                .build()
                .execute(new RequestListener<ThingModel, AssociateThingError>() {
                    @Override
                    public void success(ThingModel response) {
                    }

                    @Override
                    public void error(AssociateThingError error) {
                        switch (error) {
                            case ThingAlreadyAssociated:
                                break;
                            case ThingNotAllowed:
                                break;
                            case InvalidParameters:
                                break;
                            case RequiresRelogin:
                                break;
                            case ConnectivityError:
                                break;
                            case GeneralError:
                                break;
                        }
                    }
                });

    }

}

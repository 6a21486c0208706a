/*
 * Checks a server for newer firmware for the connected accessory and records which updates exist.
 * A client binds, gets the service from BtServiceBinder, passes its activity to setBoundActivity
 * and then calls executeUpgradeCheck with the device name. That call picks a code from the
 * accessory's hardware or printer version and appends it to a base URL. DownloadFileFromURL
 * fetches that URL, and on success RetrieveFeedTask reads FirmwareVersion.json, compares each
 * section's version with the accessory's, and saves the results to SharePreference and Global. It
 * then broadcasts when any update exists and opens ForceFWUpdateActivity over the bound activity
 * when one is forced.
 */
package com.vallenor.steptouch.controller.receivers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.controller.printer.DownloadFileFromURL;
import com.vallenor.steptouch.controller.printer.InterfaceDownloadStatus;
import com.vallenor.steptouch.controller.util.AppUrl;
import com.vallenor.steptouch.controller.util.FwType;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.NetworkUtils;
import com.vallenor.steptouch.controller.util.VersionUtils;
import com.vallenor.steptouch.model.screen.AccessoryInfo;
import com.vallenor.steptouch.model.screen.BluetoothDeviceInfo;
import com.vallenor.steptouch.model.screen.CameraManager;
import com.vallenor.steptouch.view.activity.ForceFWUpdateActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class FirmwareUpgradeBoundService extends Service {
    static String TAG = FirmwareUpgradeBoundService.class.getSimpleName();
    private final IBinder mBinder = new BtServiceBinder();
    /**
     * RetrieveFeedTask reads this to locate the app's external documents directory.
     */
    public Context context = this;
    /**
     * Set only through setBoundActivity; RetrieveFeedTask uses it as the context for one
     * preference write and to launch the forced-update screen, so it should be set before a check
     * starts.
     */
    Activity activity;
    ArrayList<BluetoothDeviceInfo> bluetoothDeviceList = new ArrayList<>();
    private AutoCloseable autoCloseable = null;
    private BluetoothAdapter BTAdapter;
    private String dialog_message;
    /**
     * Stays at its previous value (first "") when a version maps to no code, so the request URL
     * then carries the old code or none.
     */
    private String fwCode = "";
    private String printersFwVersion;
    private String printersHwVersion;
    private AlertDialog.Builder FwBuilder, TmdBuilder;
    private AlertDialog dialog;
    /**
     * Start empty, so saveFirmwareData writes empty strings for any section the JSON never
     * supplied.
     */
    private String newCnxVersion = "", newTmdVersion = "", newFwVersion = "", newIspVersion = "", newBtVersion = "";
    private boolean isFirmwareUpdated, isTmdUpdated;
    private boolean isZipDeviceFound = false;
    private String firmware_url, tmd_url, cnx_url, isp_url, bt_url;
    private String cnxFileName, TmdfileName, FVfileName, IspfileName, BtfileName;
    private String isFirmwareForce, isCnxForce, isTmdForce, isIsporce, isBtForce;
    /**
     * Kept so cancelUpgradeCheck can reach the task started by the latest successful download.
     */
    private RetrieveFeedTask retrieveFeedTask;
    private boolean stopTracking = false;
    /**
     * Starts false and decides whether onStartCommand returns START_STICKY or START_NOT_STICKY.
     */
    private boolean startSticky = false;
    private ProgressDialog pDialog;
    private String version;
    private static AlertDialog alertTmd;

    /**
     * Holds FwType's result for the last parsed JSON; -1 is treated as no update available.
     */
    private int type = -1;
    private String connectedDeviceName;

    /**
     * Not reset at the start of a run, so a section absent from a later JSON keeps the result of
     * the earlier run.
     */
    private boolean isFWAvailable = false, isCNXAvailable = false, isTMDAvailable = false;
    private AsyncTask<String, String, String> fvDownloadTask;

    /**
     * Only the exact names "Snap Touch" and "ZIP" start a check; any other name, including a
     * different case, does nothing, and a null name throws NullPointerException.
     */
    public void executeUpgradeCheck(String currentDevice) {
        if (currentDevice.equals("Snap Touch")) {
            connectedDeviceName = currentDevice;
            getFwCodeForSteptouch(currentDevice);
        } else if (currentDevice.equals("ZIP")) {
            connectedDeviceName = currentDevice;
            getFwCodeForSteptouchPrint(currentDevice);
        }
    }

    /**
     * hardwareVersion 0 gives "1.0", while 1 and 2 both give "1.2"; for example, version 2
     * requests STEP_TOUCH_SNAP + "1.2". The same code is also passed to CameraManager as the
     * camera model.
     */
    private void getFwCodeForSteptouch(String currentDevice) {
        if (AccessoryInfo.hardwareVersion == 0) {
            fwCode = "1.0";
        } else if (AccessoryInfo.hardwareVersion == 1) {
            fwCode = "1.2";
        } else if (AccessoryInfo.hardwareVersion == 2) {
            fwCode = "1.2";
        }
        CameraManager.getInstance().setCameraModel(fwCode);

        String url = AppUrl.STEP_TOUCH_SNAP + fwCode;

        getDownloadableUrlsForSteptouchSnap(url);
    }

    /**
     * version and printersFwVersion both hold the firmware string; they and the hardware string
     * are logged before the URL is built.
     */
    private void getFwCodeForSteptouchPrint(String currentDevice) {
        Log.e(TAG, "executeUpgradeCheck: isConnectedToPrinter = " + BluetoothConn.isConnectedToPrinter());
        version = AccessoryInfo.getFWVersionString();
        printersFwVersion = AccessoryInfo.getFWVersionString();
        Log.e("printersFwVersion", printersFwVersion);
        printersHwVersion = AccessoryInfo.getHWVersionString();
        Log.e("printersHwVersion", printersHwVersion);

        // printerVersion 0 gives "1.0" and 17 gives "1.2"; since the two tests cannot both match,
        // at most one assignment runs, and any other value leaves fwCode unchanged.
        if (AccessoryInfo.printerVersion == 0) {
            fwCode = "1.0";
        }
        if (AccessoryInfo.printerVersion == 17) {
            fwCode = "1.2";
        }

        String url = AppUrl.STEP_TOUCH_PRINT + fwCode;

        getDownloadableUrlsForSteptouchPrint(url);
    }

    /********************************************************************************
     * Function Name             	: cancelUpgradeCheck()
     * Description               	: Function to cancel the running firmware
     * version check task
     * Parameters                	: NULL
     * Return values                : NULL
     ********************************************************************************/
    public void cancelUpgradeCheck() {
        // cancel(true) may interrupt the parsing thread; when no download has succeeded yet there
        // is no task and nothing happens.
        if (retrieveFeedTask != null) {
            retrieveFeedTask.cancel(true);
        }
    }

    /********************************************************************************
     * Function Name             	: getDownloadableUrlsForSteptouchSnap(String jsonUrl)
     * Description               	: Function to fetch json data of firmware, filestore location etc
     * Parameters                	: String jsonUrl
     * Return values                : NULL
     ********************************************************************************/

    public void getDownloadableUrlsForSteptouchSnap(String jsonUrl) {
        // Without a connection nothing is requested and Global.isFWAvailableChecked keeps its old
        // value. Otherwise the flag is raised before the download and cleared only when the
        // download reports a status other than 1.
        if (NetworkUtils.isInternetAvailable(getApplicationContext())) {
            Global.isFWAvailableChecked = true;
            new DownloadFileFromURL(getApplicationContext(), null, new InterfaceDownloadStatus() {
                @Override
                public void onDownloadFinish(int status, String response) {
                    // Status 1 is the only success case; it starts a new RetrieveFeedTask and
                    // replaces any reference to an earlier one.
                    if (status == 1) {
                        Log.e(TAG, "onDownloadFinish: status : " + status);
                        retrieveFeedTask = new FirmwareUpgradeBoundService.RetrieveFeedTask(status);
                        retrieveFeedTask.execute();
                    } else {
                        Global.isFWAvailableChecked = false;
                    }
                }
            }, 3).execute(jsonUrl);
        }
    }

    /********************************************************************************
     * Function Name             	: getDownloadableUrlsForSteptouchPrint(String url)
     * Description               	: Function which calls the steptouchsnap firmware update function due to similarity
     * Parameters                	: String url
     * Return values                : NULL
     ********************************************************************************/

    public void getDownloadableUrlsForSteptouchPrint(String url) {
        // The Snap Touch path is reused as is, because only the URL differs; the inner method
        // checks the connection again.
        if (NetworkUtils.isInternetAvailable(getApplicationContext())) {
            getDownloadableUrlsForSteptouchSnap(url);
        }
    }


    public void setBoundActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind: FirmwareUpgradeBoundService is binded");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: FirmwareUpgradeBoundService");
        BTAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // START_STICKY asks Android to recreate the service after its process is killed,
        // START_NOT_STICKY does not.
        if (startSticky)
            return START_STICKY;
        else {
            Log.e(TAG, "onStartCommand: end of onstartcommand");
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: FirmwareUpgradeBoundService");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e(TAG, "onTaskRemoved: FirmwareUpgradeBoundService");
        // Removing the app's task from recents stops the service, ending any later binding use.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the service instance itself, so bound clients in the same process call its public
     * methods directly.
     */
    public class BtServiceBinder extends Binder {
        public FirmwareUpgradeBoundService getService() {
            return FirmwareUpgradeBoundService.this;
        }
    }

    /********************************************************************************
     * Function Name             	: saveFirmwareData()
     * Description               	: Function to save the obtained firmware data for further use
     * Parameters                	: NULL
     * Return values                : NULL
     ********************************************************************************/
    private void saveFirmwareData() {
        // The firmware keys are written for every device type; for any type other than "Snap
        // Touch" the TMD and CNX keys are overwritten with empty URLs, false flags and 0.0f
        // versions, so stale results from another device do not remain.
        SharePreference.putdata(this, "FIRMWARE_URL", firmware_url);
        SharePreference.putBoolean(this, "ISFWAVAILABlE", isFWAvailable);
        SharePreference.putdata(this, "NEW_FW_VERSION", newFwVersion);
        if (Global.StepTouchType.equals("Snap Touch")) {
            SharePreference.putdata(this, "TMD_URL", tmd_url);
            SharePreference.putBoolean(this, "ISTMDAVAILABLE", isTMDAvailable);
            SharePreference.putdata(this, "NEW_TMD_VERSION", newTmdVersion);
            SharePreference.putdata(this, "CNX_URL", cnx_url);
            SharePreference.putBoolean(this, "ISCNXAVAILABLE", isCNXAvailable);
            SharePreference.putdata(this, "NEW_CNX_VERSION", newCnxVersion);
        } else {
            SharePreference.putdata(this, "TMD_URL", "");
            SharePreference.putBoolean(this, "ISTMDAVAILABLE", false);
            SharePreference.putFloat(this, "NEW_TMD_VERSION", 0.0f);
            SharePreference.putdata(this, "CNX_URL", "");
            SharePreference.putBoolean(this, "ISCNXAVAILABLE", false);
            SharePreference.putFloat(this, "NEW_CNX_VERSION", 0.0f);
        }
    }

    /********************************************************************************
     * Class Name   : RetrieveFeedTask
     * Description  : Reads the downloaded firmware version json and stores which
     * updates are available
     * ****************************************************************************/
    class RetrieveFeedTask extends AsyncTask<Void, Void, String> {
        /**
         * Copied from the download callback; doInBackground only does its work when this is 1.
         */
        int status = 0;

        public RetrieveFeedTask(int status) {
            this.status = status;
        }

        protected void onPreExecute() {

        }

        protected String doInBackground(Void... urls) {
            try {

                if (status == 1) {
                    // Looks for FirmwareVersion.json in the "KODAK STEP" folder under the
                    // app-specific external documents directory.
                    File documentDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                    File originalFile = new File(documentDirectory, "KODAK STEP" + File.separator + "FirmwareVersion.json");
                    String jsonString = "";
                    FileInputStream stream = new FileInputStream(originalFile);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                    String line = null;
                    // Lines are joined without separators, which keeps the JSON valid since line
                    // breaks are only whitespace there.
                    while ((line = reader.readLine()) != null) {
                        jsonString += line;
                    }

                    reader.close();


                    Log.e(TAG, "onDownloadJSONFinish: " + jsonString);
                    // The root must have a "data" object holding a "firmware" object;
                    // getJSONObject throws when either is missing, sending control to the catch so
                    // nothing is saved, broadcast or flagged.
                    JSONObject data = new JSONObject(jsonString);
                    data = data.getJSONObject("data");
                    JSONObject firmwareObject = data.getJSONObject("firmware");
                    if (firmwareObject != null) {
                        FVfileName = firmwareObject.optString("filename");
                        newFwVersion = firmwareObject.optString("version");
                        firmware_url = firmwareObject.getString("url");
                        isFirmwareForce = firmwareObject.getString("force_update");

                        if (Global.StepTouchType.equals("Snap Touch")) {
                            // For Snap Touch the comparison runs only when the server version
                            // parses above 0.37; for example "0.40" is compared, while "0.30"
                            // leaves isFWAvailable as it was. A non-numeric version makes
                            // parseFloat throw.
                            if (Float.parseFloat(newFwVersion) > 0.37) {
                                Log.e(TAG, "getFwAndTmdVersion: firmwareVersion" + AccessoryInfo.firmwareVersion);
                                VersionUtils newFwVersionInfo = new VersionUtils(newFwVersion);
                                VersionUtils currentFwVersionInfo = new VersionUtils(AccessoryInfo.firmwareVersion);
                                // True only when compareTo returns exactly 1; any other result,
                                // including equal versions, leaves no update.
                                isFWAvailable = (newFwVersionInfo.compareTo(currentFwVersionInfo) == 1);
                            }
                        } else if (Global.StepTouchType.equals("ZIP")) {
                            // ZIP compares against the accessory's firmware string rather than the
                            // firmwareVersion field used for Snap Touch.
                            Log.e(TAG, "getFwAndTmdVersion: firmwareVersion" + AccessoryInfo.getFWVersionString());
                            VersionUtils newFwVersionInfo = new VersionUtils(newFwVersion);
                            VersionUtils currentFwVersionInfo = new VersionUtils(AccessoryInfo.getFWVersionString());
                            isFWAvailable = (newFwVersionInfo.compareTo(currentFwVersionInfo) == 1);
                        }
                    }


                    // get cnx data
                    if (!data.isNull("cnx")) {
                        JSONObject cnxObject = data.getJSONObject("cnx");
                        cnxFileName = cnxObject.optString("filename");
                        newCnxVersion = cnxObject.optString("version");
                        cnx_url = cnxObject.getString("url");
                        isCnxForce = cnxObject.getString("force_update");
                        VersionUtils newCnxVersionUtils = new VersionUtils(newCnxVersion);
                        // The accessory's stored CNX version is turned into a string so
                        // VersionUtils can parse both sides the same way.
                        VersionUtils currentCnxVersionUtils = new VersionUtils(String.valueOf(AccessoryInfo.cnxVersion));
                        isCNXAvailable = (newCnxVersionUtils.compareTo(currentCnxVersionUtils) == 1);
                    }

                    // get tmd data
                    if (data.optJSONObject("tmd") != null && data.getJSONObject("tmd").length() != 0 && !data.getJSONObject("tmd").toString().equals("{}")) {
                        JSONObject tmdObject = data.getJSONObject("tmd");
                        TmdfileName = tmdObject.optString("filename");
                        newTmdVersion = tmdObject.optString("version");
                        tmd_url = tmdObject.getString("url");
                        isTmdForce = tmdObject.getString("force_update");

                        VersionUtils newTmdVersionUtils = new VersionUtils(newTmdVersion);
                        VersionUtils currentTMDVersionInfo = new VersionUtils(String.valueOf(AccessoryInfo.tmdVersion));
                        isTMDAvailable = (newTmdVersionUtils.compareTo(currentTMDVersionInfo) == 1);
                    }

                    // get isp data
                    if (data.optJSONObject("isp") != null && data.getJSONObject("isp").length() != 0 && !data.getJSONObject("isp").toString().equals("{}")) {
                        JSONObject ispObject = data.getJSONObject("isp");
                        IspfileName = ispObject.optString("filename");
                        newIspVersion = ispObject.optString("version");
                        isp_url = ispObject.getString("url");
                        isIsporce = ispObject.getString("force_update");
                    }

                    // get bt firmware data
                    if (data.optJSONObject("bt_firmware") != null && data.getJSONObject("bt_firmware").length() != 0 && !data.getJSONObject("bt_firmware").toString().equals("{}")) {
                        JSONObject btobject = data.getJSONObject("bt_firmware");
                        BtfileName = btobject.optString("filename");
                        newBtVersion = btobject.optString("version");
                        bt_url = btobject.getString("url");
                        isBtForce = btobject.getString("force_update");
                    }

                    // The file names are published through Global; a section that was absent
                    // leaves its name null or from an earlier run.
                    Global.fwFileName = FVfileName;
                    Global.cnxFileName = cnxFileName;
                    Global.tmdFileName = TmdfileName;
                    saveFirmwareData();
                    // Set again here, after the results are saved, because a failed download can
                    // clear it.
                    Global.isFWAvailableChecked = true;


                    type = FwType.getFirmwareUpdateType(isFWAvailable, isCNXAvailable, isTMDAvailable);
                    // An update is forced when a section it installs has force_update "1".
                    Global.isForceFWAvailable = (isFWAvailable && "1".equals(isFirmwareForce)) || (isCNXAvailable && "1".equals(isCnxForce)) || (isTMDAvailable && "1".equals(isTmdForce));
                    Log.e(TAG, "getFirmwareUpdateType : " + type);
                    Global.appendLog(TAG + "getFirmwareUpdateType : " + type);

                    // With no update the stored flag is cleared; otherwise listeners for
                    // "FIRMWARE_UPDATE_AVAIALBLE" are notified and the flag is stored through the
                    // bound activity.
                    if (type == -1) {
                        SharePreference.putBoolean(FirmwareUpgradeBoundService.this, "ISUPDATEAVAILABLE", false);
                    } else {
                        Intent intent2 = new Intent("FIRMWARE_UPDATE_AVAIALBLE");
                        sendBroadcast(intent2);
                        SharePreference.putBoolean(activity, "ISUPDATEAVAILABLE", true);
                    }
                }
            } catch (Exception e) {
                // Any read or parse failure is only logged, so the fields and Global keep whatever
                // values were set before the failure; the inner catch runs only if logging itself
                // throws.
                try {
                    Log.e(TAG, "checkIsFirmwareUpgradeAvailable: catch" + e);
                    e.printStackTrace();
                } catch (Exception associatedexc) {
                    Log.e("ERROR", associatedexc.getMessage(), associatedexc);
                    Global.isFWAvailableChecked = true;
                }
            }
            // The result is always null; onPostExecute decides only from
            // Global.isForceFWAvailable.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, and is skipped by AsyncTask when the task
         * was cancelled; with no bound activity nothing opens.
         */
        protected void onPostExecute(String response) {
            // A forced update opens the screen that asks for it over the bound activity.
            if (Global.isForceFWAvailable && activity != null) {
                activity.startActivity(new Intent(activity, ForceFWUpdateActivity.class));
            }
        }
    }

}

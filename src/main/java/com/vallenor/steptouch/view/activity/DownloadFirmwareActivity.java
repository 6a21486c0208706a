/*
 * Downloads up to three update files (main firmware, CNX and TMD) and then has a
 * Bluetooth-connected device install them. onCreate reads stored URLs and availability flags,
 * getFirmwareUpdateTypeForSnap turns those flags into an update type and an ordered queue in
 * intArrayFirmwareToSend, and startNextDownload walks that queue by count, starting
 * DownloadFileService for one file at a time. The service answers with "downloadComplete"
 * broadcasts, which MyReceiver uses to update the current progress row, advance count and start
 * the next file or, when the queue is done, offer installation. Installing queues a Bluetooth
 * operation and shows a LoaderDialog, and the activity ends with a result once its listener or
 * onMessageReceived reports the outcome.
 */
package com.vallenor.steptouch.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent;
import com.cyvotia.analytics.predifined.FirmwareUpgradeStartedAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.dialog.LoaderDialog;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.manager.NetworkManager;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.printer.DownloadFileFromURL;
import com.vallenor.steptouch.controller.printer.DownloadFileService;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.NetworkUtils;

import java.io.File;
import java.util.Objects;

/**
 * Acts as its own click listener for the install button and the close control, and as the
 * BaseActivity.Messanger that receives device messages and disconnect notices.
 */
public class DownloadFirmwareActivity extends BaseActivity implements View.OnClickListener, BaseActivity.Messanger {

    private static final String TAG = "DownloadFWActivity";

    /**
     * Availability flags read from shared preferences; CNX and TMD are forced to false unless the
     * device type string matches the one tested in getDownloadUrls.
     */
    private boolean isFWAvailable, isCNXAvalable, isTMDAvaialble;
    private String firmware_url;
    private String cnx_urls;
    private String tmd_url;
    private int cnxVersion, hardwareversion, tmdVersion;
    private float newFwVersion, newCnxVersion, newTmdVersion, fwVersion;

    private RecyclerView recyclerViewFirmwareFiles;
    private TextView tvDownloadFW;
    private TextView tvPleaseWait;
    private Button btnInstallToCamera;
    private ScrollView scrollViewFWFiles;
    private LinearLayout layoutDownloadingFiles;
    private ProgressBar pbDownload;
    private String launchingActivity;
    /**
     * Target files for the three downloads; they are checked with exists() to decide whether the
     * install button may appear.
     */
    private File fileFirmware, fileCnx, fileTmd;
    private boolean isFirmwareFileExist, isTMDFileExist, isCNXFileExist;
    private RelativeLayout layout_cross;
    /**
     * Progress row of the download in progress. It is replaced on every addNextProgressOnUi, so
     * earlier rows keep whatever icon they last showed.
     */
    private View view;

    /**
     * Toggled by BatteryStatusReceiver so that it acts on only every other battery response.
     */
    boolean isFirstAccessoryCallback = true;
    /**
     * Queue index. It starts at -1 and onCreate raises it to 0 before the first startNextDownload.
     */
    private int count = -1;
    /**
     * Update type from getFirmwareUpdateTypeForSnap: 0 to 6 for the file combinations listed
     * there, or -1 when there is nothing to update.
     */
    private int type = -1;
    /**
     * Number of queued files. It stays -1 only until getDownloadUrls runs, which always sets it to
     * a value from 0 to 3.
     */
    private int numFirmware = -1;
    /**
     * Download queue of file codes (0 firmware, 1 CNX, 2 TMD). Slots from numFirmware onward hold
     * -1.
     */
    private int intArrayFirmwareToSend[] = {-1, -1, -1};
    private LoaderDialog loaderDialog;
    private DownloadFileFromURL downloadFileFromURL = null;

    private BroadcastReceiver MyReceiver = new MyReceiver();
    private BatteryStatusReceiver batteryStatusReceiver = new BatteryStatusReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_firmware_layout);
        // Registers this activity as the message handler whose callbacks onMessageReceived and
        // onMessageBTDisconnected are implemented below.
        setPostman(this);
        // Other code later shows dialogs through this context, for example in onClick and
        // BatteryStatusReceiver.
        Global.mGlobalContext = this;

        // Keeps the screen on for the whole download and install, which can take a while.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Receivers are registered before any download starts, so the service's first progress or
        // completion broadcast reaches MyReceiver.
        registerBroadcastReceivers();
        initializeViews();
        // File objects must exist before changeFileStatus or startNextDownload checks them.
        initFileData();
        setFontFamily();
        getDataFromBundle();
        // Must run before startNextDownload, because it fills numFirmware and the queue.
        getDownloadUrls();
        setAdapter();
        // Moves count from -1 to slot 0. With only firmware available, numFirmware is 1: slot 0
        // downloads, then completion raises count to 1, which is not below 1, so the install state
        // is shown.
        count++;
        startNextDownload();
    }

    /**
     * Adds MyReceiver under five filters; onReceive acts only on "downloadComplete", and every
     * other action is just logged.
     */
    private void registerBroadcastReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FIRMWARE_UPDATE_PROGRESS");
        intentFilter.addAction("FIRMWARE_INSTALLING_COMPLETE");
        intentFilter.addAction("FIRMWARE_INSTALLING_STARTED");
        intentFilter.addAction("FIRMWARE_INSTALLING_FAILED");
        registerReceiver(MyReceiver, new IntentFilter("downloadComplete"));
        registerReceiver(MyReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
        registerReceiver(MyReceiver, new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"));
        registerReceiver(MyReceiver, new IntentFilter("GET_BATTERY_LEVEL_RESPONSE"));
        registerReceiver(MyReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads three shapes of "downloadComplete": isFrom equal to "progress" carries a percentage;
     * an isComplete value other than "no" marks the current file done; anything else, including a
     * missing isComplete, is treated as a lost connection.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Global.appendLog("DownloadFWActivity** ON RECEIVE **"+action);
            if (action == null) return;

            // Any exception during handling, such as a progress intent with no extras, is
            // swallowed, and that broadcast is dropped.
            try {
                switch (action) {
                    case "downloadComplete":
                        if (intent.getStringExtra("isFrom") != null && intent.getStringExtra("isFrom").equals("progress")) {
                            setDownloadProgress(intent.getExtras().getInt("progress"));
                        } else if (intent.getStringExtra("isComplete") != null && !intent.getStringExtra("isComplete").equals("no")) {
                            handleViewProgress(true);
                            changeFileStatus();
                            // Advances to the next queue slot only on success. The retry path
                            // leaves count unchanged, so the same file is fetched again.
                            count++;
                            startNextDownload();
                        } else {
                            Log.e(TAG, "MyReceiver onReceive: No internet check");
                            Global.appendLog("DownloadFWActivityNo internet check for isComplete is No ");
                            showDialogForRetry();
                        }
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Modal, non-cancelable dialog. Retry re-checks the network and reopens the same dialog while
     * the network is down; Cancel unregisters MyReceiver and closes the activity.
     */
    private void showDialogForRetry() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DownloadFirmwareActivity.this);
        alertDialog.setMessage(getString(R.string.please_connect_to_internet));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkManager.isNetworkAvailable()) {
                    // Removes the failed file's row, because startNextDownload adds a fresh row
                    // for the same slot.
                    layoutDownloadingFiles.removeView(view);
                    startNextDownload();
                } else {
                    Log.e(TAG, "MyReceiver  showDialogForRetry");
                    showDialogForRetry();
                }
            }
        });

        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The receiver may already be unregistered, and that IllegalArgumentException
                    // is ignored.
                    unregisterReceiver(MyReceiver);
                } catch (IllegalArgumentException irx) {
                }
                finish();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Writes the percentage into the current row, for example 42 becomes "42%". It only changes
     * the text; the icon and the bar are left to handleViewProgress.
     */
    private void setDownloadProgress(int int_progress) {
        TextView tvProgresstext = view.findViewById(R.id.tvProgressInPercent);
        ImageView imgDownload = view.findViewById(R.id.imgDownloadFile);
        ProgressBar pbar = view.findViewById(R.id.progressBarSync);
        tvProgresstext.setText(int_progress + "%");
        tvProgresstext.setVisibility(View.VISIBLE);
    }

    /**
     * With no extras at all, launchingActivity stays null.
     */
    private void getDataFromBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            launchingActivity = extras.getString("LAUNCHING_ACTIVITY");
        }
    }

    private void setFontFamily() {
        Typeface myBoldTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface myPlainTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        tvDownloadFW.setTypeface(myBoldTypeFace);
        tvPleaseWait.setTypeface(myPlainTypeFace);
        btnInstallToCamera.setTypeface(myPlainTypeFace);
    }

    /**
     * All three files live in one subfolder of the app's external Documents directory, with file
     * names taken from Global.
     */
    private void initFileData() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        fileFirmware = new File(directory, "KODAK STEP" + File.separator + Global.fwFileName);
        fileCnx = new File(directory, "KODAK STEP" + File.separator + Global.cnxFileName);
        fileTmd = new File(directory, "KODAK STEP" + File.separator + Global.tmdFileName);
    }

    /**
     * Only the firmware URL and flag are read for every device; the CNX and TMD values are read
     * only for the matching device type. The flags then decide type and the queue.
     */
    private void getDownloadUrls() {
        firmware_url = SharePreference.getdata(this, "FIRMWARE_URL");
        isFWAvailable = SharePreference.getBoolean(this, "ISFWAVAILABlE");
        if (Global.StepTouchType.equals("Snap Touch")) {
            cnx_urls = SharePreference.getdata(this, "CNX_URL");
            Log.d(TAG, "getDownloadUrls: cnx_urls " + cnx_urls);
            tmd_url = SharePreference.getdata(this, "TMD_URL");
            isCNXAvalable = SharePreference.getBoolean(this, "ISCNXAVAILABLE");
            isTMDAvaialble = SharePreference.getBoolean(this, "ISTMDAVAILABLE");
        } else {
            isCNXAvalable = false;
            isTMDAvaialble = false;
        }
        type = getFirmwareUpdateTypeForSnap();
    }


    private void initializeViews() {
        btnInstallToCamera = (Button) findViewById(R.id.btnInstallToCamera);
        scrollViewFWFiles = (ScrollView) findViewById(R.id.scrollViewFWFiles);
        layoutDownloadingFiles = (LinearLayout) findViewById(R.id.layoutDownloadingFiles);
        tvPleaseWait = (TextView) findViewById(R.id.tvPleaseWait);
        tvDownloadFW = (TextView) findViewById(R.id.tvDownloadFirmware);
        layout_cross = findViewById(R.id.layout_cross);

        btnInstallToCamera.setOnClickListener(this);
        layout_cross.setOnClickListener(this);
    }

    private void setAdapter() {
    }

    /**
     * Refreshes the existence flags after each completed download.
     */
    private void changeFileStatus() {
        isFirmwareFileExist = fileFirmware.exists();
        isCNXFileExist = fileCnx.exists();
        isTMDFileExist = fileTmd.exists();
    }

    /**
     * Creates a new progress row labelled with fileName, appends it below the earlier ones and
     * makes it the row that later progress updates change.
     */
    public void addNextProgressOnUi(String fileName) {
        Typeface myPlainTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        LayoutInflater inflater = getLayoutInflater();
        view = inflater.inflate(R.layout.downloading_fw_item, null, false);
        TextView tvFileName = view.findViewById(R.id.tvfileName);
        tvFileName.setText(fileName);
        tvFileName.setTypeface(myPlainTypeFace);
        layoutDownloadingFiles.addView(view);
    }

    /**
     * Downloads the file in slot count while count is below numFirmware. Otherwise it switches the
     * screen to the ready-to-install state.
     */
    private void startNextDownload() {
        Log.e(TAG, "startNextDownload: ");
        Global.appendLog("DownloadFWActivitystartNextDownload: ");
        if (count < numFirmware) {
            Log.e(TAG, "startNextDownload: count < numFirmware");
            Global.appendLog("DownloadFWActivitystartNextDownload: count < numFirmware ");
            startDownload(count);
        } else {
            tvPleaseWait.setText(getString(R.string.ready_to_install));
            tvDownloadFW.setText(getString(R.string.install_firmware));
            // Raises the install button above sibling views in its parent's drawing order.
            btnInstallToCamera.bringToFront();
            //Firmware file exist check
            //tmd file exist check
            //cnx file exist check

            switch (type) {
                case 0:
                    isFirmwareFileExist = fileFirmware.exists();
                    if (isFirmwareFileExist) {
                        btnInstallToCamera.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    isCNXFileExist = fileCnx.exists();
                    if (isCNXFileExist) {
                        btnInstallToCamera.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    isTMDFileExist = fileTmd.exists();
                    if (isTMDFileExist) {
                        btnInstallToCamera.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    isFirmwareFileExist = fileFirmware.exists();
                    isCNXFileExist = fileCnx.exists();
                    if (isFirmwareFileExist && isCNXFileExist) {
                        btnInstallToCamera.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    isFirmwareFileExist = fileFirmware.exists();
                    isTMDFileExist = fileTmd.exists();
                    if (isFirmwareFileExist && isTMDFileExist) {
                        btnInstallToCamera.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    isCNXFileExist = fileCnx.exists();
                    isTMDFileExist = fileTmd.exists();
                    if (isCNXFileExist && isTMDFileExist) {
                        btnInstallToCamera.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:
                    isFirmwareFileExist = fileFirmware.exists();
                    isCNXFileExist = fileCnx.exists();
                    isTMDFileExist = fileTmd.exists();
                    if (isFirmwareFileExist && isCNXFileExist && isTMDFileExist) {
                        btnInstallToCamera.setVisibility(View.VISIBLE);
                    }
                    break;
                // Type -1, meaning nothing to update, hides the button.
                default:
                    btnInstallToCamera.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Logs a started analytics event once per file, not once per upgrade. It then turns the slot's
     * code into a row label and URL; because startNextDownload checks count against numFirmware,
     * only codes 0 to 2 reach this switch.
     */
    private void startDownload(int count) {
        Copilot.getInstance().Report.logEvent(new FirmwareUpgradeStartedAnalyticsEvent());
        switch (intArrayFirmwareToSend[count]) {
            case 0:
                addNextProgressOnUi("Firmware file");
                downloadFile(firmware_url, 0);
                break;
            case 1:
                addNextProgressOnUi("CNX file");
                downloadFile(cnx_urls, 1);
                break;
            case 2:
                addNextProgressOnUi("TMD file");
                downloadFile(tmd_url, 2);
                break;
        }
    }


    /**
     * The close control is hidden while a download runs. With no internet, no service is started
     * and the retry dialog is shown.
     */
    private void downloadFile(String uri, int type) {
        Global.appendLog("DownloadFWActivitydownloadFile: url : " + uri);
        if (NetworkUtils.isInternetAvailable(this)) {
            layout_cross.setVisibility(View.GONE);
            // The service gets the file code and URL, and it reports progress and completion back
            // through "downloadComplete" broadcasts.
            Intent intent = new Intent(this, DownloadFileService.class);
            intent.putExtra("type", type);
            intent.putExtra("url", uri);
            startService(intent);
            // Shows the spinner on the row just added by startDownload.
            handleViewProgress(false);
        } else {
            showDialogForRetry();
        }
    }

    /**
     * true swaps the current row's progress bar for the done icon, and false does the reverse.
     * Nothing happens before the first row exists.
     */
    private void handleViewProgress(boolean downloadComplete) {
        if (view != null) {
            TextView tvProgresstext = view.findViewById(R.id.tvProgressInPercent);
            ImageView imgDownload = view.findViewById(R.id.imgDownloadFile);
            ProgressBar pbar = view.findViewById(R.id.progressBarSync);

            if (downloadComplete) {
                imgDownload.setVisibility(View.VISIBLE);
                pbar.setVisibility(View.GONE);
            } else {
                imgDownload.setVisibility(View.GONE);
                pbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The eight flag tests are mutually exclusive and cover every combination, so exactly one
     * branch sets type, numFirmware and the queue. For example, firmware plus TMD gives type 4,
     * numFirmware 2 and the queue {0, 2, -1}. installFWToDevice calls it again, which rebuilds the
     * same values from the current flags.
     */
    private int getFirmwareUpdateTypeForSnap() {

        /*
         * 0 -> firmware update
         * 1 -> cnx
         * 2 -> tmd
         * 3 -> fw + cnx
         * 4 -> fw + tmd
         * 5 -> cnx + tmd
         * 6 -> fw + cnx + tmd
         * -1 > no update
         * */

        int updateType = -1;

        if (isFWAvailable && !isCNXAvalable && !isTMDAvaialble) {  //updateType 0
            updateType = 0;
            numFirmware = 1;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }

        if (!isFWAvailable && isCNXAvalable && !isTMDAvaialble) {  // updateType 1
            updateType = 1;
            numFirmware = 1;
            intArrayFirmwareToSend[0] = 1;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }

        if (!isFWAvailable && !isCNXAvalable && isTMDAvaialble) {   // updateType 2
            updateType = 2;
            numFirmware = 1;
            intArrayFirmwareToSend[0] = 2;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }

        if (isFWAvailable && isCNXAvalable && !isTMDAvaialble) {   // updateType 3
            updateType = 3;
            numFirmware = 2;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = 1;
            intArrayFirmwareToSend[2] = -1;
        }

        if (isFWAvailable && !isCNXAvalable && isTMDAvaialble) {  // updateType 4
            updateType = 4;
            numFirmware = 2;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = 2;
            intArrayFirmwareToSend[2] = -1;
        }

        if (!isFWAvailable && isCNXAvalable && isTMDAvaialble) {   // updateType 5
            updateType = 5;
            numFirmware = 2;
            intArrayFirmwareToSend[0] = 1;
            intArrayFirmwareToSend[1] = 2;
            intArrayFirmwareToSend[2] = -1;
        }

        if (isFWAvailable && isCNXAvalable && isTMDAvaialble) {   // updateType 6
            updateType = 6;
            numFirmware = 3;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = 1;
            intArrayFirmwareToSend[2] = 2;
        }

        if (!isFWAvailable && !isCNXAvalable && !isTMDAvaialble) {  // no update
            updateType = -1;
            numFirmware = 0;
            intArrayFirmwareToSend[0] = -1;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }

        return updateType;

    }

    @Override
    public void onClick(View view) {
        // Installing needs a nonzero printerStatus; otherwise the user only gets a toast. The
        // warning text depends on the device type string, and it is empty for other types.
        switch (view.getId()) {
            case R.id.btnInstallToCamera:
                if (Global.printerStatus != 0)
                    showFirmwareInstallAlert(Global.StepTouchType.equals("ZIP") ?
                            getString(R.string.firmware_install_alert_stepprint) : Global.StepTouchType.equals("Snap Touch") ?
                            getString(R.string.firmware_install_alert_steptouch) : "", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // While a print job runs, an error dialog is shown instead of
                                    // starting the install.
                                    if (!BluetoothConnController.isPrinting) {
                                        installFWToDevice();
                                    } else {
                                        Global.showCustomDialog(Global.mGlobalContext, BluetoothConn.getPrintError(1, DownloadFirmwareActivity.this), getString(R.string.printing_error), 1);
                                    }

                                    break;
                            }
                        }
                    });
                else
                    Toast.makeText(this, getString(R.string.please_connect_to_device), Toast.LENGTH_LONG).show();
                break;
            // Cancels the URL downloader if one is set, then closes the screen.
            case R.id.layout_cross:
                if (downloadFileFromURL != null) {
                    downloadFileFromURL.cancel(true);
                }
                finish();
                break;
        }
    }

    /**
     * Disables the button first so a second tap cannot queue the install twice. The install goes
     * ahead only with a nonzero printerStatus and a connected socket; otherwise the download views
     * come back and the button is re-enabled.
     */
    private void installFWToDevice() {
        btnInstallToCamera.setEnabled(false);
        if (Global.printerStatus != 0 && BluetoothConn.MainSocket != null && BluetoothConn.MainSocket.isConnected()) {
            if (Global.StepTouchType.equals("ZIP")) {
                // The payload combines the file count and a tag, for example "1,fw".
                BluetoothConnController.addOperation(507, 601, numFirmware + ",fw");
                // Broadcasts that an operation was added to the Bluetooth queue.
                sendBroadcast(new Intent("ITEM_ADDED_IN_QUEUE"));
            } else if (Global.StepTouchType.equals("Snap Touch")) {
                // For this device type the payload is the file count and the update type, for
                // example "2,4". With type -1 nothing is queued.
                type = getFirmwareUpdateTypeForSnap();
                Log.e(TAG, "onClick: Firmware type : " + type);
                Global.appendLog("DownloadFWActivityonClick: Firmware type : " + type);
                if (type != -1) {
                    BluetoothConnController.addOperation(506, 601, numFirmware + "," + type);
                    sendBroadcast(new Intent("ITEM_ADDED_IN_QUEUE"));
                }
            }
            // Swaps the download views for an installing message and opens the blocking loader
            // dialog.
            tvPleaseWait.setText(getString(R.string.please_wait_a_while));
            tvDownloadFW.setText(getString(R.string.installing));
            layout_cross.setVisibility(View.GONE);
            btnInstallToCamera.setVisibility(View.GONE);
            scrollViewFWFiles.setVisibility(View.GONE);
            layoutDownloadingFiles.setVisibility(View.GONE);
            tvPleaseWait.setVisibility(View.VISIBLE);
            showAlertDialog();
        } else {
            btnInstallToCamera.setVisibility(View.VISIBLE);
            scrollViewFWFiles.setVisibility(View.VISIBLE);
            layoutDownloadingFiles.setVisibility(View.VISIBLE);
            tvPleaseWait.setVisibility(View.VISIBLE);
            btnInstallToCamera.setEnabled(true);
            Log.d(TAG, "onCreate: BluetoothConn.MainSocket is not connected");
            Toast.makeText(DownloadFirmwareActivity.this, R.string.please_connect_to_device, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Non-cancelable alert with a single OK button. The button can be recolored only after the
     * dialog is shown, which is why OnShowListener is used.
     */
    private void showFirmwareInstallAlert(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(DownloadFirmwareActivity.this).setMessage(message)
                .setPositiveButton(getString(R.string.ok), onClickListener).setCancelable(false).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
            }
        });
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable LoaderDialog. The listener is attached just after show() and decides
     * how the install ends.
     */
    void showAlertDialog() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        loaderDialog = new LoaderDialog();
        loaderDialog.setArguments(bundle);
        loaderDialog.show(getFragmentManager(), "dialog");
        loaderDialog.setUpgradeListener(new LoaderDialog.UpgradeCompleteListener() {
            @Override
            public void onUpgradeComplete(int operationCode) {
                // The result carries the code from the dialog, and a success event is logged
                // before the activity finishes.
                setOperationResult(operationCode);
                FirmwareUpgradeCompletedAnalyticsEvent firmwareUpgradeCompletedAnalyticsEvent =
                        new FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success);
                Copilot.getInstance().Report.logEvent(firmwareUpgradeCompletedAnalyticsEvent);
                Log.e(TAG, "onUpgradeComplete: ");
                finish();

            }

            @Override
            public void onUpgradeCancel() {
                // When the device is still connected, the download views are restored and the
                // upgrade is cancelled. A lost connection shows the failure alert instead.
                if (isPrinterConnected()) {
                    loaderDialog.dismiss();
                    btnInstallToCamera.setVisibility(View.VISIBLE);
                    btnInstallToCamera.setEnabled(true);
                    scrollViewFWFiles.setVisibility(View.VISIBLE);
                    layoutDownloadingFiles.setVisibility(View.VISIBLE);
                    tvPleaseWait.setVisibility(View.VISIBLE);
                    cancelFwUpgrade();
                    // Error code 8 is the one paired with the low-battery message in
                    // BatteryStatusReceiver. In that case the activity stays open so the user can
                    // try again.
                    if (Global.errorCode != 8)
                        finish();
                } else {
                    handlePrinterDisconeced();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and then the same cleanup as onDestroy runs. An
        // IllegalArgumentException from an unregister skips the remaining steps in the try.
        super.onBackPressed();
        try {
            if (MyReceiver != null) {
                unregisterReceiver(MyReceiver);
            }
            if (downloadFileFromURL != null) {
                downloadFileFromURL.cancel(true);
            }
            if (batteryStatusReceiver != null) {
                unregisterReceiver(batteryStatusReceiver);
            }
        } catch (IllegalArgumentException irx) {
        }
    }

    @Override
    public void onMessageReceived(int msgType, byte[] msgBytes) {
        Log.d(TAG, "onMessageReceived() called with: code = [" + msgType + "], bytes = [" + msgBytes + "]");
        switch (msgType) {
            case 403:
                Toast.makeText(getApplicationContext(), R.string.firmware_update_complete, Toast.LENGTH_LONG).show();
                Log.d("11111", "1");
                setOperationResult(msgType);
                finish();
                break;
            case 1010:
                if (loaderDialog != null) {
                    Toast.makeText(DownloadFirmwareActivity.this, getString(R.string.str_firmware_install_failed), Toast.LENGTH_SHORT).show();
                    loaderDialog.dismiss();
                    Log.d("111113", "1");
                }
                break;
            case 0:
                handlePrinterDisconeced();
                break;
        }
    }

    /**
     * The result is always RESULT_OK, so callers must read FIRMWARE_UPDATE_STATUS to tell outcomes
     * apart.
     */
    private void setOperationResult(int operationCode) {
        Intent intent = new Intent();
        intent.putExtra("FIRMWARE_UPDATE_STATUS", operationCode);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onMessageBTDisconnected() {
        Log.d("111113", "51");
        handlePrinterDisconeced();
    }

    /**
     * Its OK button starts MainActivity and closes every activity of this task below it with
     * finishAffinity.
     */
    private void handlePrinterDisconeced() {
        showFirmwareInstallAlert(getString(R.string.firmware_upgrade_failed), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(DownloadFirmwareActivity.this, MainActivity.class);
                        startActivity(intent);
                        finishAffinity();
                        break;
                }
            }
        });
    }

    /**
     * Reads byte 8 of the battery response: a value of 1 or more starts the install, and anything
     * lower shows the low-battery dialog. Because the flag alternates, the first response is
     * handled and the next one only resets the flag. After a low-battery result the flag is set
     * back right away, so the next response is handled too.
     */
    public class BatteryStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Objects.requireNonNull throws NullPointerException for an intent with no action.
                switch (Objects.requireNonNull(intent.getAction())) {
                    case "GET_BATTERY_LEVEL_RESPONSE":
                        if (isFirstAccessoryCallback) {
                            isFirstAccessoryCallback = false;
                            byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                            Log.e("TEST", "onReceive: bytes = " + bytes);
                            Log.e("TEST", "onReceive: Battery Status = " + bytes[8]);
                            if (bytes[8] >= 1) {
                                installFWToDevice();
                            } else {
                                isFirstAccessoryCallback = true;
                                Global.showCustomDialog(Global.mGlobalContext, getString(R.string.err_battery_low_msg),
                                        BluetoothConn.getPrintError(8, DownloadFirmwareActivity.this), 8);
                            }
                        } else
                            isFirstAccessoryCallback = true;
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (MyReceiver != null) {
                unregisterReceiver(MyReceiver);
            }
            if (downloadFileFromURL != null) {
                downloadFileFromURL.cancel(true);
            }
            if (batteryStatusReceiver != null) {
                unregisterReceiver(batteryStatusReceiver);
            }
        } catch (IllegalArgumentException irx) {
        }
    }
}

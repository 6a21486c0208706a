/*
 * Shows the versions of the connected device's firmware parts and lets the user start a firmware
 * download. onCreate registers the activity as the BaseActivity message receiver, builds the
 * views, works out where the firmware files should be, then fills the version rows from
 * SharePreference. It also shows the download offer when the stored flags say an update is
 * available. Pressing download checks the printer link, the printing state and the network, then
 * opens DownloadFirmwareActivity for a result. onActivityResult and device messages then switch
 * the screen between the offer, installed and retry states, with Global.StepTouchType choosing
 * between three version rows and one.
 */
package com.vallenor.steptouch.view.activity;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.manager.NetworkManager;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.printer.DownloadFileFromURL;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.NetworkSpeed;
import com.vallenor.steptouch.model.screen.AccessoryInfo;

import java.io.File;

public class DeviceFirmwareInfoActivity extends BaseActivity implements BaseActivity.Messanger, View.OnClickListener {

    private final static String TAG = "DeviceFirmwareActivity";

    /**
     * Request code for DownloadFirmwareActivity; onMessageReceived also treats the same value 101
     * as the status that shows the download offer again.
     */
    private static final int DOWNLOAD_FW_REQUEST = 101;

    private TextView tvFirmwareVersion;
    private TextView tvTMDVersion;
    private TextView tvFirmwareVersionTxt;
    private TextView tvTMDVersionTxt;
    private TextView tvCNXVersion, tvCNXVersionTxt, tvAboutUpdate, tvTitle, tvFWDownloadedText, tv_cnx_borderline, tv_tmd_borderline;
    private RelativeLayout relativeLayout_cnx, relative_back_btn_layout, relativeLayout_tmd;
    private ImageView btnBack, imageViewFirmware;
    private TextView buttonNext;
    private Button btnDownloadFW;
    private int[] intArrayFirmwareToSend = {-1, -1, -1};

    private int count = -1;
    private int type = -1;
    private float fwVersion;
    private int tmdVersion;
    private int hardwareversion;
    private int cnxVersion;
    private NetworkSpeed networkSpeed;

    private boolean isFirmwareFileExist;
    private boolean isTMDFileExist;
    private boolean isCNXFileExist;
    private File fileFirmware;
    private File fileTmd;
    private File fileCnx;
    private View view;

    private DownloadFileFromURL downloadFileFromURL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_version_layout);

        // Set instance for bluetooth connection
        super.setPostman(this);
        // Global.mGlobalContext is the context onClick passes to Global.showCustomDialog, so it
        // must point at this activity before any click.
        Global.mGlobalContext = this;

        initializeViews();
        setFontStyle();

        networkSpeed = new NetworkSpeed();
        // The speed measured meanwhile is logged when a download starts.
        networkSpeed.handleSpeed();

        // initFileData must run before changeFileStatus, which calls exists() on the three File
        // fields and would fail on nulls.
        initFileData();
        changeFileStatus();

        Log.e(TAG, "onCreate: StepTouchType " + Global.StepTouchType );
        // Only the exact string "Snap Touch" selects the three-row layout; any other value,
        // including a different case, takes the firmware-only path.
        if (Global.StepTouchType.equals("Snap Touch")) {
            setCurrentSnapFirmwareVersion();
        } else {
            setCurrentZipFirmwareVersion();
        }

        checkLatestFWAvailability();

    }
/* Snap Touch firmware, TMD and CNX versions */
    private void setCurrentSnapFirmwareVersion() {

        // Each row shows the newer stored version string when its availability flag is set,
        // otherwise the current float formatted to two decimals, so a stored 1.5 appears as
        // "v1.50".
        float currentFirmwareVersion = SharePreference.getFloat(this, "CURRENT_FIRMWARE_VERSION");
        float currentTmdVersion = SharePreference.getFloat(this, "CURRENT_TMD_VERSION");
        float currentCnxVersion = SharePreference.getFloat(this, "CURRENT_CNX_VERSION");

        String newFwVersion = SharePreference.getdata(this, "NEW_FW_VERSION");
        String newTmdVersion = SharePreference.getdata(this, "NEW_TMD_VERSION");
        String newCnxVersion = SharePreference.getdata(this, "NEW_CNX_VERSION");

        // The keys must match the stored ones exactly, including the lowercase l in
        // "ISFWAVAILABlE"; another spelling would read a different preference.
        Boolean isFwAvailable = SharePreference.getBoolean(this, "ISFWAVAILABlE");
        Boolean isTmdAvailable = SharePreference.getBoolean(this, "ISTMDAVAILABLE");
        Boolean isCnxAvailable = SharePreference.getBoolean(this, "ISCNXAVAILABLE");


        tvFirmwareVersion.setText(isFwAvailable ? "v" + newFwVersion : "v" + String.format("%.2f", currentFirmwareVersion));
        tvTMDVersion.setText(isTmdAvailable ? "v" + newTmdVersion : "v" + String.format("%.2f", currentTmdVersion));
        tvCNXVersion.setText(isCnxAvailable ? "v" + newCnxVersion : "v" + String.format("%.2f", currentCnxVersion));

    }

    /**
     * Hides the CNX and TMD rows and their border lines, so only the firmware row stays; the newer
     * version is shown when ISUPDATEAVAILABLE is set, not the per-part flag used for the other
     * type.
     */
    private void setCurrentZipFirmwareVersion() {
        relativeLayout_cnx.setVisibility(View.GONE);
        tv_cnx_borderline.setVisibility(View.GONE);
        relativeLayout_tmd.setVisibility(View.GONE);
        tv_tmd_borderline.setVisibility(View.GONE);

        String newFwVersion = SharePreference.getdata(this, "NEW_FW_VERSION");
        boolean isFirmwareUpdated = SharePreference.getBoolean(this, "ISUPDATEAVAILABLE");
        if (isFirmwareUpdated) {
            tvFirmwareVersion.setText("v" + newFwVersion);
        } else {
            tvFirmwareVersion.setText("v" + AccessoryInfo.getFWVersionString());
        }
    }

    /**
     * When ISUPDATEAVAILABLE is false nothing changes, so the button and image keep whatever
     * visibility the layout gives them.
     */
    private void checkLatestFWAvailability() {

        boolean isUpdateAvailable = SharePreference.getBoolean(this, "ISUPDATEAVAILABLE");
        boolean isFwAvailable = SharePreference.getBoolean(this, "ISFWAVAILABlE");

        if (isUpdateAvailable) {

            if (Global.StepTouchType.equals("Snap Touch")) {

                boolean isCNXAvailable = SharePreference.getBoolean(this, "ISCNXAVAILABLE");
                boolean isTMDAvailabel = SharePreference.getBoolean(this, "ISTMDAVAILABLE");

                // For the three-part type the new-firmware image is set only if at least one part
                // flag is true, but the button and image are still made visible below even when
                // none are.
                if (isFwAvailable || isCNXAvailable || isTMDAvailabel) {
                    imageViewFirmware.setImageResource(R.drawable.ic_new_firmware_snap);
                }

            } else {
                imageViewFirmware.setImageResource(R.drawable.new_firmware_step_print);
            }

            tvAboutUpdate.setText(getString(R.string.about_update));
            btnDownloadFW.setVisibility(View.VISIBLE);
            imageViewFirmware.setVisibility(View.VISIBLE);


        }

    }

    private void setFontStyle() {
        Typeface digitalFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface digitalFont1 = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");

        tvTitle.setTypeface(digitalFont);
        tvAboutUpdate.setTypeface(digitalFont);

        tvFirmwareVersionTxt.setTypeface(digitalFont1);
        tvTMDVersionTxt.setTypeface(digitalFont1);
        tvFirmwareVersion.setTypeface(digitalFont1);
        tvTMDVersion.setTypeface(digitalFont1);
        tvCNXVersion.setTypeface(digitalFont1);
        tvCNXVersionTxt.setTypeface(digitalFont1);
        tvFWDownloadedText.setTypeface(digitalFont1);
        buttonNext.setTypeface(digitalFont1);
        btnDownloadFW.setTypeface(digitalFont1);
    }

    private void initializeViews() {
        tvFirmwareVersion = (TextView) findViewById(R.id.tvFirmwareVersion);
        tvTMDVersion = (TextView) findViewById(R.id.tvTMDVersion);
        tvFirmwareVersionTxt = (TextView) findViewById(R.id.tvFirmwareVersionTxt);
        tvTMDVersionTxt = (TextView) findViewById(R.id.tvTMDVersionTxt);
        tvCNXVersion = (TextView) findViewById(R.id.tvCNXVersion);
        tvCNXVersionTxt = (TextView) findViewById(R.id.tvCNXVersionTxt);
        tv_cnx_borderline = (TextView) findViewById(R.id.tv_cnx_borderline);
        tv_tmd_borderline = (TextView) findViewById(R.id.tv_tmd_borderline);
        tvAboutUpdate = (TextView) findViewById(R.id.tvAboutUpdate);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvFWDownloadedText = (TextView) findViewById(R.id.tvFWDownloadedText);
        // The layout's button_next is cast to Button while the field is a TextView; it is hidden
        // at once and only its typeface is set later.
        buttonNext = (Button) findViewById(R.id.button_next);
        btnDownloadFW = (Button) findViewById(R.id.btnDownloadFW);
        btnBack = (ImageView) findViewById(R.id.back_button);
        imageViewFirmware = (ImageView) findViewById(R.id.imgFirmware);
        relative_back_btn_layout = (RelativeLayout) findViewById(R.id.relative_back_btn_layout);
        relativeLayout_cnx = (RelativeLayout) findViewById(R.id.relativeLayout_cnx);
        relativeLayout_tmd = (RelativeLayout) findViewById(R.id.relativeLayout_tmd);
        buttonNext.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.firmware_title));

        btnDownloadFW.setOnClickListener(this);
        relative_back_btn_layout.setOnClickListener(this);
    }

    /**
     * Caches whether each downloaded file is already on disk; the result reflects the moment of
     * the call and is not refreshed after a download.
     */
    private void changeFileStatus() {
        isFirmwareFileExist = fileFirmware.exists();
        isCNXFileExist = fileCnx.exists();
        isTMDFileExist = fileTmd.exists();
    }

    private void initFileData() {
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        // Files are expected in a fixed subfolder of the app's external documents directory, named
        // by the file names held in Global.
        File directory = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        fileFirmware = new File(directory, "KODAK STEP" + File.separator + Global.fwFileName);
        fileCnx = new File(directory, "KODAK STEP" + File.separator + Global.cnxFileName);
        fileTmd = new File(directory, "KODAK STEP" + File.separator + Global.tmdFileName);

    }

    @Override
    public void onMessageReceived(int stauts, byte[] bytes) {
        Log.d(TAG, "onMessageReceived() called with: code = [" + stauts + "], bytes = [" + bytes + "]");
        // Status codes come from BaseActivity through the Messanger interface that setPostman
        // registered in onCreate.
        switch (stauts) {

            // disconnected
            case 0:

                finish();

                break;

            // Restores the download offer and replaces the firmware row text with the stored new
            // version, leaving the TMD and CNX rows unchanged.
            case DOWNLOAD_FW_REQUEST:
                btnDownloadFW.setVisibility(View.VISIBLE);
                imageViewFirmware.setVisibility(View.VISIBLE);

                if (Global.StepTouchType.equals("Snap Touch")) {
                    imageViewFirmware.setImageResource(R.drawable.ic_new_firmware_snap);

                } else {
                    imageViewFirmware.setImageResource(R.drawable.new_firmware_step_print);
                }
                tvAboutUpdate.setText(getString(R.string.about_update));
                setNewFWVersionData();
                break;
            // firmware update complete
            case 403:

                Toast.makeText(getApplicationContext(), R.string.firmware_update_complete, Toast.LENGTH_LONG).show();
                break;
            // acknowledgement error
            case 401:
                Log.e(TAG, "onMessageReceived: ERROR_MESSAGE_ACKNOWLEDGEMENT");

                break;
            default:
                break;
        }
    }

    /**
     * The positive button is coloured inside onShow because AlertDialog creates its buttons only
     * when the dialog is shown; setCancelable(false) means the OK listener is the only way to
     * dismiss it.
     */
    private void showFirmwareInstallAlert(String message, DialogInterface.OnClickListener onclickyes) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), onclickyes)
                .setCancelable(false)
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
            }
        });
        alertDialog.show();
    }


    private void setNewFWVersionData() {
        String newFwVersion = SharePreference.getdata(this, "NEW_FW_VERSION");
        tvFirmwareVersion.setText("v" + newFwVersion);
    }

    /**
     * Requires a non-null array of at least 34 bytes; shorter arrays only log. Firmware is
     * major.minor.patch digits, so bytes 8..10 = 1, 2, 5 give 1 + 0.2 + 0.05 = 1.25, shown
     * "v1.25"; TMD and CNX join two digits as tens and units, so 3 and 4 give 34.
     */
    private void setFirmwareTMDVersion(byte[] bytes) {
        if (bytes.length >= 34) {
            // bytes[5] holds the hardware version
            hardwareversion = bytes[5];
            // bytes[8..10] hold the firmware version digits
            fwVersion = bytes[8];
            fwVersion += bytes[9] / 10.0f;
            fwVersion += bytes[10] / 100.0f;
            // bytes[13..14] hold the TMD version
            tmdVersion = bytes[13];
            tmdVersion *= 10;
            tmdVersion += bytes[14];

            // bytes[11..12] hold the CNX version, joined the same way as the TMD digits.
            cnxVersion = bytes[11];
            cnxVersion *= 10;
            cnxVersion += bytes[12];
            Log.d("TAG", "setFirmwareTMDVersion: CNX Version:" + cnxVersion);


            tvFirmwareVersion.setText("v" + String.format("%.2f", fwVersion));
            tvTMDVersion.setText("v" + tmdVersion);
            tvCNXVersion.setText("v" + cnxVersion);

        } else {
            Log.d("TAG", "setFirmwareTMDVersion: bytes null");
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDownloadFW:
                // With no printer connected the screen closes instead of downloading; while
                // BluetoothConnController.isPrinting is set, a dialog is shown and nothing is
                // started.
                if (BaseActivity.isPrinterConnected()) {
                    // check if printer is busy
                    if (!BluetoothConnController.isPrinting) {
                        handleDownloadFW();
                    } else {
                        Global.showCustomDialog(Global.mGlobalContext, getString(R.string.err_printing_in_prpcess), getString(R.string.alert), 1);
                    }

                } else {
                    finish();
                }
                break;
            case R.id.relative_back_btn_layout:
                handleBack();
                break;
        }
    }

    private void handleDownloadFW() {
        Log.d(TAG, "kilobyte per sec:1 " + String.valueOf(networkSpeed.getKilobytePerSec()));
        if (NetworkManager.isNetworkAvailable()) {

            // The button is disabled and hidden before launching, so a second tap cannot start
            // another download; onActivityResult is the place that shows it again.
            btnDownloadFW.setEnabled(false);
            btnDownloadFW.setVisibility(View.GONE);
            imageViewFirmware.setVisibility(View.GONE);
            // Global.errorCode is reset to -1 so a code left from an earlier run is not read as
            // this download's outcome.
            Global.errorCode = -1;
            Intent intent = new Intent(this, DownloadFirmwareActivity.class);
            intent.putExtra("LAUNCHING_ACTIVITY", DeviceFirmwareInfoActivity.class.getName());
            startActivityForResult(intent, DOWNLOAD_FW_REQUEST);
        } else {
            showDialogForRetry();
        }
    }

    /**
     * Retry calls handleDownloadFW again, which re-checks the network and may open this dialog
     * once more; Cancel only closes it and leaves the download button as it was.
     */
    private void showDialogForRetry() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_connect_high_internet));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                handleDownloadFW();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }




    private void handleBack() {

        finish();
        // Called right after finish so the closing transition uses the slide-back animations
        // instead of the default.
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    @Override
    public void onMessageBTDisconnected() {
    }

    /*
    Reset activity after firmware update results
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result Intent the status stays 0, which matches none of the checks below.
        int updateStatus = 0; //default value

        if (data != null) {
            updateStatus = data.getIntExtra("FIRMWARE_UPDATE_STATUS", 0);
        }

        if (requestCode == DOWNLOAD_FW_REQUEST) {
            // On success the installed image and downloaded text are shown and the button hidden;
            // any other result code restores and re-enables the button so the user can try again.
            if (resultCode == RESULT_OK) {
                if (Global.StepTouchType.equals("Snap Touch")) {
                    imageViewFirmware.setImageResource(R.drawable.ic_firmware_installed);
                } else {
                    imageViewFirmware.setImageResource(R.drawable.ic_firmware_installed_print);
                }
                imageViewFirmware.setVisibility(View.VISIBLE);
                btnDownloadFW.setVisibility(View.GONE);
                tvFWDownloadedText.setVisibility(View.VISIBLE);

            } else {
                imageViewFirmware.setVisibility(View.VISIBLE);
                btnDownloadFW.setVisibility(View.VISIBLE);
                btnDownloadFW.setEnabled(true);
            }
        }
        // acknowledgement error
        if (updateStatus == 401) {
            Log.e(TAG, "onActivityResult: ERROR_MESSAGE_ACKNOWLEDGEMENT");
            btnDownloadFW.setEnabled(true);
            btnDownloadFW.setVisibility(View.VISIBLE);
            imageViewFirmware.setVisibility(View.VISIBLE);
            tvFWDownloadedText.setVisibility(View.GONE);
        }


    }
}

/*
 * Shows details of the connected printer and lets the user choose its auto power-off timeout.
 * onCreate binds and styles the views. getDeviceInfo then either closes the screen when
 * Global.printerStatus reports no connection, or shows a loader and calls getAccessaryInfo. Last,
 * onCreate registers DeviceConnectionReceiver. When a GET_ACCESSARY_INFO_RESPONSE broadcast
 * arrives, its byte payload is parsed into an AccessoryInfo, and updateUI fills the text views and
 * checks the radio button whose code matches the device's power-off value. Tapping a timeout radio
 * button stores three setting fields and passes them to setAccessoryInfo 1500 ms later.
 */
package com.vallenor.steptouch.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.dialog.LoaderDialog;
import com.vallenor.steptouch.controller.util.Bytes;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.model.screen.AccessoryInfo;

import java.util.Objects;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener, BaseActivity.Messanger {
    private static final String TAG = DeviceInfoActivity.class.getSimpleName();
    private TextView textViewDeviceName, textViewBatteryTitle, textViewBattery, textViewPhotoPrintedTitle,
            textViewPhotoPrinted, textViewFirmwareTitle, textViewFirmware, textViewTimeOut, textViewAddressTitle, textViewAddress;
    private RadioButton radioButtonThreeMin, radioButtonFiveMin, radioButtonTenMin, radioButtonAlwaysOn;
    /**
     * One receiver instance handles all three actions registered in registerConnectionReceiver,
     * and this same instance is unregistered in onDestroy.
     */
    private DeviceConnectionReceiver deviceConnectionReceiver = new DeviceConnectionReceiver();
    private LinearLayout deviceInfoLineaLayout;
    private LoaderDialog loaderDialog;
    /**
     * The radio click handlers write these fields, and the delayed runnable in sendCommandToDevice
     * reads them only when it runs. So if the user taps three-minute and then ten-minute within
     * 1500 ms, both posted runnables send the ten-minute values (autoExpo 1, autoPowerOff 12,
     * printMode 1).
     */
    int printMode, autoPowerOff, autoExpo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("device_info"));
        initializeView();
        fontStyle();
        getDeviceInfo();
        registerConnectionReceiver();
    }

    private void getDeviceInfo() {
        // Status values 0 and 12 are treated as disconnected here; the screen then shows a toast
        // and finishes without requesting anything.
        if (Global.printerStatus == 0 || Global.printerStatus == 12) {
            Toast.makeText(this, "Device is not connected.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.e(TAG, "getDeviceInfo: printer connected");
            // The loader is shown before the request so it covers the wait; the receiver dismisses
            // it when any of its broadcasts arrives.
            showDialog();
            getAccessaryInfo();
        }
    }

    private void showDialog() {
        // Each call replaces the stored reference, so hideDialog dismisses only the most recently
        // shown loader.
        loaderDialog = new LoaderDialog();
        loaderDialog.show(getFragmentManager(), "dialog");
    }

    private void hideDialog() {
        if (loaderDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even when a broadcast arrives after
            // the activity's state has been saved, where a plain dismiss would throw
            // IllegalStateException.
            loaderDialog.dismissAllowingStateLoss();
        }
    }

    private void registerConnectionReceiver() {
        // All three actions go to the same receiver, and its onReceive switches on the intent
        // action to tell them apart.
        this.registerReceiver(deviceConnectionReceiver,
                new IntentFilter("ALERT_DEVICE_DISCONNECTED"));
        this.registerReceiver(deviceConnectionReceiver,
                new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
        this.registerReceiver(deviceConnectionReceiver,
                new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"));
    }


    /**
     * The device name gets the bold face, and every other label and radio button gets the regular
     * one. Both typefaces are loaded from the app's assets, so the font files must exist under
     * fonts/.
     */
    private void fontStyle() {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        textViewDeviceName.setTypeface(font);
        textViewBatteryTitle.setTypeface(fontRegular);
        textViewBattery.setTypeface(fontRegular);
        textViewPhotoPrintedTitle.setTypeface(fontRegular);
        textViewPhotoPrinted.setTypeface(fontRegular);
        textViewFirmwareTitle.setTypeface(fontRegular);
        textViewFirmware.setTypeface(fontRegular);
        textViewAddressTitle.setTypeface(fontRegular);
        textViewAddress.setTypeface(fontRegular);
        textViewTimeOut.setTypeface(fontRegular);
        radioButtonFiveMin.setTypeface(fontRegular);
        radioButtonTenMin.setTypeface(fontRegular);
        radioButtonThreeMin.setTypeface(fontRegular);
        radioButtonAlwaysOn.setTypeface(fontRegular);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate registers the receiver even when getDeviceInfo has already called finish,
        // because finish does not stop onCreate from running to the end, so this unregister call
        // has a matching registration.
        unregisterReceiver(deviceConnectionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*Initialize all the UI elements*/
    private void initializeView() {

        TextView textView = (TextView) findViewById(R.id.text_title);
        textViewDeviceName = (TextView) findViewById(R.id.textViewDeviceName);
        textViewBatteryTitle = findViewById(R.id.textViewBatteryTitle);
        textViewBattery = findViewById(R.id.textViewBattery);
        textViewPhotoPrintedTitle = (TextView) findViewById(R.id.textViewPhotoPrintedTitle);
        textViewPhotoPrinted = (TextView) findViewById(R.id.textViewPhotoPrinted);
        textViewFirmwareTitle = (TextView) findViewById(R.id.textViewFirmwareTitle);
        textViewFirmware = (TextView) findViewById(R.id.textViewFirmware);
        textViewAddressTitle = (TextView) findViewById(R.id.textViewAddressTitle);
        textViewAddress = (TextView) findViewById(R.id.textViewAddress);
        textViewTimeOut = (TextView) findViewById(R.id.textViewTimeOut);
        radioButtonThreeMin = (RadioButton) findViewById(R.id.radioButtonThreeMin);
        radioButtonFiveMin = (RadioButton) findViewById(R.id.radioButtonFiveMin);
        radioButtonTenMin = (RadioButton) findViewById(R.id.radioButtonTenMin);
        radioButtonAlwaysOn = (RadioButton) findViewById(R.id.radioButtonAlwaysOn);
        deviceInfoLineaLayout = findViewById(R.id.deviceInfoLineaLayout);
        ImageView image = (ImageView) findViewById(R.id.back_button);
        Button next = (Button) findViewById(R.id.button_next);

        // Each handler checks its own button, clears the other three by hand, then stores a fixed
        // set of values. Three minutes is printMode 0 and autoPowerOff 4, five minutes is 0 and 8,
        // ten minutes is 1 and 12, and always on is 1 and 0, with autoExpo 1 in every case. The
        // power-off numbers match the hex codes updateUI maps back to buttons; for example 12 is
        // 0x0C, the ten-minute button.
        radioButtonThreeMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonThreeMin.setChecked(true);
                radioButtonFiveMin.setChecked(false);
                radioButtonTenMin.setChecked(false);
                radioButtonAlwaysOn.setChecked(false);
                printMode = 0;
                autoExpo = 1;
                autoPowerOff = 4;
                sendCommandToDevice();
            }
        });
        radioButtonFiveMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonThreeMin.setChecked(false);
                radioButtonFiveMin.setChecked(true);
                radioButtonTenMin.setChecked(false);
                radioButtonAlwaysOn.setChecked(false);
                printMode = 0;
                autoExpo = 1;
                autoPowerOff = 8;
                sendCommandToDevice();
            }
        });
        radioButtonTenMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonThreeMin.setChecked(false);
                radioButtonFiveMin.setChecked(false);
                radioButtonTenMin.setChecked(true);
                radioButtonAlwaysOn.setChecked(false);
                printMode = 1;
                autoExpo = 1;
                autoPowerOff = 12;
                sendCommandToDevice();
            }
        });
        radioButtonAlwaysOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonThreeMin.setChecked(false);
                radioButtonFiveMin.setChecked(false);
                radioButtonTenMin.setChecked(false);
                radioButtonAlwaysOn.setChecked(true);
                printMode = 1;
                autoExpo = 1;
                autoPowerOff = 0;
                sendCommandToDevice();
            }
        });

        textView.setText(getString(R.string.str_device_info));
        textView.setTextSize(18.0f);
        // The next button is hidden on this screen, and only the back arrow is routed to this
        // activity's onClick.
        next.setVisibility(View.GONE);
        image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow reaches this method; the radio buttons have their own listeners.
        switch (v.getId()) {
            case R.id.back_button: {
                finish();
                break;
            }
        }
    }

    /*Sends the selected settings to the device after a short delay*/
    private void sendCommandToDevice() {
        // Adds status 4 to the disconnected values checked in getDeviceInfo. In any of these cases
        // the settings are not sent and the screen closes.
        if (Global.printerStatus == 0 || Global.printerStatus == 12 || Global.printerStatus == 4) {
            Toast.makeText(this, "Device is not connected.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The Handler is created on the calling thread, which is the UI thread for these click
            // handlers. So setAccessoryInfo runs there 1500 ms after the tap, using whatever the
            // setting fields hold at that moment.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Global.deviceConnectedCheckFWUpgrade = false;
                    setAccessoryInfo(autoExpo, autoPowerOff, printMode);
                }
            }, 1500);
        }
    }

    private void uncheckAllTimeout() {
        radioButtonThreeMin.setChecked(false);
        radioButtonFiveMin.setChecked(false);
        radioButtonTenMin.setChecked(false);
        radioButtonAlwaysOn.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onMessageReceived(int notificationId, byte[] byteData) {
        Log.e(TAG, "onMessageReceived: code = " + notificationId + " data = " + byteData);
    }

    @Override
    public void onMessageBTDisconnected() {
        Log.e(TAG, "onMessageBTDisconnected: ");
    }

    /*
     * Receives broadcasts from the connected device and application
     */
    public class DeviceConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: intent = " + intent);
            // Dismissal comes before the action check, so the loader closes for every action,
            // including a disconnect or an error.
            hideDialog();
            if (intent != null) {
                // An intent without an action makes requireNonNull throw NullPointerException;
                // actions other than the three cases fall through with no effect.
                switch (Objects.requireNonNull(intent.getAction())) {
                    case "ALERT_DEVICE_DISCONNECTED": {
                        System.out.println("S SERVICE STARTED");
                        Toast.makeText(context, getString(R.string.fail_connection_failed) + " " + getString(R.string.str_try_again), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    case "GET_ACCESSARY_INFO_RESPONSE": {
                        // The raw frame is read from the "RECIEVED_BYTEDATA" extra, and
                        // Bytes.getPayloadBytes reduces it to the bytes the AccessoryInfo
                        // constructor takes.
                        byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                        Log.e(TAG, "onReceive: bytes = " + bytes);
                        AccessoryInfo acessoryInfo = new AccessoryInfo(Bytes.getPayloadBytes(bytes));
                        updateUI(acessoryInfo);
                        break;
                    }
                    case "ERROR_MESSAGE_ACKNOWLEDGEMENT":
                        hideDialog();
                        // The error byte is kept in Global.errorCode; -1 is stored when the intent
                        // carries no "error" extra.
                        Global.errorCode = intent.getByteExtra("error", (byte) -1);
                        break;
                }
            }
        }
    }

    /**
     * Battery level and firmware text come from static members of AccessoryInfo, while print
     * count, address and power-off code come from the instance passed in.
     */
    private void updateUI(AccessoryInfo accessoryInfo) {
        Log.e(TAG, "updateUI: getAutoPowerOff = " + accessoryInfo.getAutoPowerOff());
        Log.e(TAG, "updateUI: battery = " + AccessoryInfo.batteryStatus);
        // The percent sign is appended before conversion, so a batteryStatus of 80 shows as "80%".
        textViewBattery.setText(String.valueOf(AccessoryInfo.batteryStatus + "%"));
        Log.e(TAG, "updateUI: accessoryInfo.totalPrints = " + accessoryInfo.totalPrints);
        textViewPhotoPrinted.setText(String.valueOf(accessoryInfo.totalPrints));
        Log.e(TAG, "updateUI: accessoryInfo[21] = " + AccessoryInfo.getFWVersionString());
        Log.e(TAG, "updateUI: accessoryInfo, hardware version(tmd) = " + AccessoryInfo.getHWVersionString());
        textViewFirmware.setText(AccessoryInfo.getFWVersionString());
        Log.e(TAG, "updateUI: accessoryInfo[19] = " + accessoryInfo.getMacAddressLastTwoByte());
        textViewAddress.setText(accessoryInfo.getMacAddressLastTwoByte());
        // The info section becomes visible only here, once a response has been parsed.
        deviceInfoLineaLayout.setVisibility(View.VISIBLE);
        // getAutoPowerOff returns a hex string and the match is exact. So "0x0C" checks the
        // ten-minute button, but "0x0c" or any unlisted code checks no button and leaves the
        // radios as they were.
        switch (accessoryInfo.getAutoPowerOff()) {
            case "0x04":
                Log.d(TAG, "updateUI: THREE_MINUTES");
                radioButtonThreeMin.setChecked(true);
                break;
            case "0x08":
                Log.d(TAG, "updateUI: FIVE_MINUTES");
                radioButtonFiveMin.setChecked(true);
                break;
            case "0x0C":
                Log.d(TAG, "updateUI: TEN_MINUTES");
                radioButtonTenMin.setChecked(true);
                break;
            case "0x00":
                Log.d(TAG, "updateUI: ALWAYS_ON");
                radioButtonAlwaysOn.setChecked(true);
                break;
        }
    }
}

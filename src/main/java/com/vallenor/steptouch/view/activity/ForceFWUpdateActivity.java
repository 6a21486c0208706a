/*
 * Keeps the user on a screen whose only action is a firmware update. onCreate sets
 * Global.isForceFWScreen, passes itself to setPostman as a Messanger, and binds and styles the
 * views. The upgrade button opens DeviceFirmwareInfoActivity only when NetworkUtils reports
 * internet access, and otherwise shows a dialog. Notification ids 0 and 12 send the user back to
 * MainActivity, a Bluetooth disconnect just closes this screen, and the back key does nothing.
 */
package com.vallenor.steptouch.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.NetworkUtils;

public class ForceFWUpdateActivity extends BaseActivity implements BaseActivity.Messanger {

    private static final String TAG = ForceFWUpdateActivity.class.getSimpleName();
    private Button btn_upgrade_firmware;
    private TextView tvNoOfCopies, tvSelectMultiple, textViewTitle, textViewPrintMultiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_update_layout);
        // Nothing in this class sets the flag back to false.
        Global.isForceFWScreen = true;
        setPostman(this);
        initializeViews();
        setTypeFace();
    }

    private void setTypeFace() {
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");

        tvSelectMultiple.setTypeface(typeface);
        tvNoOfCopies.setTypeface(typeface);
        textViewPrintMultiple.setTypeface(typeface);
        textViewTitle.setTypeface(typefaceBold);
        btn_upgrade_firmware.setTypeface(typefaceBold);
    }

    private void initializeViews() {
        btn_upgrade_firmware = (Button) findViewById(R.id.btn_upgrade_firmware);
        tvNoOfCopies = findViewById(R.id.tvNoOfCopies);
        tvSelectMultiple = findViewById(R.id.tvSelectMultiple);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewPrintMultiple = findViewById(R.id.textViewPrintMultiple);
        btn_upgrade_firmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //To update the firmware, Network connectivity must be available.
                if (NetworkUtils.isInternetAvailable(ForceFWUpdateActivity.this)) {
                    //Open the screen that starts the firmware update.
                    startDownloadFWActivity();
                } else {
                    Global.showDialog(ForceFWUpdateActivity.this, getString(R.string.please_connect_to_internet));
                }
            }
        });
    }

    private void startDownloadFWActivity() {
        Intent intentDeviceFirmwareInfo = new Intent(ForceFWUpdateActivity.this, DeviceFirmwareInfoActivity.class);
        intentDeviceFirmwareInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Anything reading this extra looks it up by key, so the key's exact spelling must be
        // kept.
        intentDeviceFirmwareInfo.putExtra("FIRMWARE_UPDATE_AVAIALBLE", true);
        startActivity(intentDeviceFirmwareInfo);
    }

    @Override
    public void onMessageReceived(int notificationId, byte[] byteData) {
        Log.e(TAG, "onMessageReceived: code = " + notificationId + " data = " + byteData);
        // Ids 0 and 12 are the same values DeviceInfoActivity treats as disconnected printer
        // statuses. CLEAR_TOP returns to an existing MainActivity by removing the activities above
        // it, and finish also closes this screen.
        if (notificationId == 0 || notificationId == 12) {
            Intent intent = new Intent(ForceFWUpdateActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onMessageBTDisconnected() {
        Log.e(TAG, "onMessageBTDisconnected: ");
        // A Bluetooth disconnect only closes this screen, without opening MainActivity the way ids
        // 0 and 12 do.
        finish();
    }

    //Prevents the user from going back to the previous screen from this activity.
    @Override
    public void onBackPressed() {
    }


}

/*
 * Pairs with a Bluetooth device whose address comes in the launching intent, then asks for a
 * connection by broadcasting CONNECT_REQUEST_ACTION. If the device is unbonded, pairing is
 * requested, and the bond state is polled for up to ten seconds. Once bonded, its address and name
 * go into BluetoothConn's static fields before the broadcast. Replies arrive through
 * onMessageReceived, registered with BaseActivity via setPostman. A 1 returns RESULT_OK and
 * closes, and a 0 shows the retry panel.
 */
package com.vallenor.steptouch.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.controller.util.FontUtils;

public class ConnectToCameraActivity extends BaseActivity implements BaseActivity.Messanger {
    private static final String TAG = "ConnectToCameraActivity";
    private ImageView imgBack;
    private Button btnRetry;
    private TextView tvConnectLater, tvGoToDashBoard;
    private String deviceAddr;
    private View mainView;
    private LinearLayout llRetry;
    private LinearLayout llProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated by hand so FontUtils can set fonts on the whole view tree before
        // it is shown.
        mainView = getLayoutInflater().inflate(R.layout.conn, null);
        FontUtils.setGraphic_regularr_Font(this, mainView);
        setContentView(mainView);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        llRetry = (LinearLayout) findViewById(R.id.llRetry);
        // Registration happens before connectDevice, so the activity is already the receiver when
        // the connect request is broadcast.
        super.setPostman( this);


        Log.d(TAG, "onCreate: ");
        Intent intent = getIntent();
        if (intent.hasExtra("device_address")) {
            deviceAddr = intent.getStringExtra("device_address");
            connectDevice();
            Log.d(TAG, "onCreate: got deviceAddress" + deviceAddr);

        } else {
            Toast.makeText(this, R.string.device_address_not, Toast.LENGTH_LONG).show();
        }
    }

    private void connectDevice() {
        // A null or empty address only shows a message. The progress panel stays visible and retry
        // stays hidden, so no pairing is tried.
        if (deviceAddr == null || deviceAddr.equals("")) {
            Toast.makeText(this, R.string.device_address_not, Toast.LENGTH_LONG).show();
            llProgress.setVisibility(View.VISIBLE);
            llRetry.setVisibility(View.GONE);
        } else {
            try {
                BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddr);
                // Pairing is requested only when there is no bond at all. A device already bonding
                // or bonded goes straight to the wait.
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE)
                    BluetoothConn.pairDevice(bluetoothDevice);
                // wait up to 10 seconds for the device to become bonded
                long timeOut = System.currentTimeMillis() + 10000;
                // This loop keeps checking until the bond state becomes BOND_BONDED or the clock
                // passes timeOut. For example, starting at t ms, it ends no later than t + 10000
                // ms.
                while ((System.currentTimeMillis() < timeOut) && bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                }
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // These static fields keep the bonded device's address and name where
                    // BluetoothConn can read them.
                    BluetoothConn.MainConnectedBluetoothDeviceAddress = deviceAddr;
                    BluetoothConn.MainConnectedBluetoothDeviceName = bluetoothDevice.getName();

                    Log.e(TAG, "connectDevice: CONNECT_REQUEST_ACTION" );
                    Intent intent = new Intent("CONNECT_REQUEST_ACTION");
                    intent.putExtra("device_address", deviceAddr);
                    sendBroadcast(intent);
                } else {
                    // Reached when the bond is still not complete after the wait; the screen then
                    // swaps progress for the retry panel.
                    Toast.makeText(this, R.string.device_not_paired, Toast.LENGTH_LONG).show();
                    llProgress.setVisibility(View.GONE);
                    llRetry.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure here, such as a malformed address rejected by getRemoteDevice, is
                // only logged, and both panels keep their current visibility.
                e.printStackTrace();
            }
            Log.d(TAG, "onCreate: got deviceAddress" + deviceAddr);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onMessageReceived( int arg, byte[] data) {
        Log.d(TAG, "[ConnectToCameraActivity ] onMessageReceived: "+arg);
        // Only 1 and 0 are acted on; any other value is just logged.
        if(arg==1){
            setResult(RESULT_OK, new Intent());
            finish();
        }else if(arg==0){
            llProgress.setVisibility(View.GONE);
            llRetry.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onMessageBTDisconnected() {

    }

}

package com.vallenor.steptouch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.view.fragment.MainGalleryFragment;
import com.vallenor.steptouch.view.fragment.NewCameraFragment;

/**
 * The launcher and home screen. On a first run (KEY_FIRST_TIME not yet set by the sign-up) it hands
 * over to SignUpActivity. Otherwise it starts BluetoothConnController, the service that owns the
 * printer connection, and shows the printer's status above a pager whose page 0 is the gallery and
 * page 1 the camera. It is the postman while the camera shows; the gallery is while it shows.
 */
public class MainActivity extends BaseActivity implements BaseActivity.Messanger {

    private ViewPager viewPagerHome;
    private TextView tvPrinterConnectedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so on a first run neither the layout nor the service is
        // set up.
        if (!SharePreference.getBoolean(this, "KEY_FIRST_TIME")) {
            startActivity(new Intent(this, SignUpActivity.class));
            finish();
            // Without the return, the rest of onCreate would run on an activity that is already
            // finishing.
            return;
        }
        setContentView(R.layout.activity_main);
        // BaseActivity's status handlers work on these rows of the home's layout.
        llPrinterNotConnected = findViewById(R.id.llPrinterNotConnected);
        llPrinterConnecting = findViewById(R.id.llPrinterConnecting);
        llPrinterConnected = findViewById(R.id.llPrinterConnected);
        llProgressBar = findViewById(R.id.llProgressBar);
        llPrintingError = findViewById(R.id.llPrintingError);
        tvNumPrintStatus = findViewById(R.id.tvNumPrintStatus);
        // This field belongs to MainActivity, and showPrinterStatus writes the printer's name into
        // it.
        tvPrinterConnectedName = findViewById(R.id.tvPrinterConnectedName);

        startBluetoothService();
        // Started and not bound, so it keeps running after the home screen goes away.
        startService(new Intent(this, BluetoothConnController.class));

        viewPagerHome = findViewById(R.id.viewPagerHome);
        // Only the page shown is resumed, so the camera runs only while its page shows.
        viewPagerHome.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it has no fragment for the position
                // yet, so each page is created once per fragment manager.
                return position == 0 ? new MainGalleryFragment() : new NewCameraFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPagerHome.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The gallery makes itself the postman when it resumes.
                if (position != 0) {
                    // The camera page has no handler of its own, so the activity takes the printer
                    // messages back.
                    setPostman(MainActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When onCreate handed over to sign up, the status rows were never looked up, so nothing
        // is shown.
        if (isFinishing()) {
            return;
        }
        // Fragments resume after the activity, so when the gallery is the current page it takes
        // the postman after this.
        setPostman(this);
        // False: the rows show the printer's actual state, not connecting.
        showPrinterStatus(false);
    }

    public void setCurrentItem(int item) {
        viewPagerHome.setCurrentItem(item);
    }

    /**
     * Opens the find-printer screen; the printer picked there comes back to BaseActivity's
     * onActivityResult as "device_address" and is connected.
     */
    @Override
    public void onAddPrinterClick(View view) {
        // SNAP_NOT_CONNECTED is the request code BaseActivity's onActivityResult handles.
        startActivityForResult(new Intent(this, FindDeviceActivity.class), SNAP_NOT_CONNECTED);
    }

    /** Opens the print status screen: the queued prints' images and the current print's progress. */
    @Override
    public void onStatusPrintingClick(View view) {
        startActivity(new Intent(this, PrintProgressStatusActivity.class));
    }

    /**
     * Code 4 comes just before a connect starts; every other printer event shows the state it led
     * to.
     */
    @Override
    public void onMessageReceived(int requestCode, byte[] msg) {
        // Every code other than 4 redraws from the current connection and Global.printerStatus.
        showPrinterStatus(requestCode == 4);
    }

    @Override
    public void onMessageBTDisconnected() {
        showPrinterStatus(false);
    }

    /**
     * Shows the status row of the printer's state and hides the others: connecting, not
     * connected, printing (Global.printerStatus 2), a printer error (3), or connected, with the
     * printer's name.
     */
    private void showPrinterStatus(boolean connecting) {
        LinearLayout shown;
        if (connecting) {
            shown = llPrinterConnecting;
        } else if (!isPrinterConnected()) {
            shown = llPrinterNotConnected;
        } else if (Global.printerStatus == 2) {
            shown = llProgressBar;
        } else if (Global.printerStatus == 3) {
            shown = llPrintingError;
        } else {
            shown = llPrinterConnected;
            // The name is only written when the connected row is the one shown.
            tvPrinterConnectedName.setText(BluetoothConn.MainConnectedBluetoothDeviceName);
        }
        // Exactly one row is visible afterwards, whatever was visible before.
        for (LinearLayout status : new LinearLayout[]{llPrinterConnecting, llPrinterNotConnected,
                llProgressBar, llPrintingError, llPrinterConnected}) {
            status.setVisibility(status == shown ? View.VISIBLE : View.GONE);
        }
    }
}

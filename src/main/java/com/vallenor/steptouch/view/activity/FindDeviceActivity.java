package com.vallenor.steptouch.view.activity;

/**
 * Scans for printers and connects the one the user chooses.
 */
public class FindDeviceActivity extends BaseActivity implements BaseActivity.Messanger {

    public void updateLastSelectedPosition(int position) {
    }

    @Override
    public void onMessageReceived(int requestCode, byte[] msg) {
    }

    @Override
    public void onMessageBTDisconnected() {
    }
}

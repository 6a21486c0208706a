package com.vallenor.steptouch.view.activity;

/**
 * The launcher and home screen.
 */
public class MainActivity extends BaseActivity implements BaseActivity.Messanger {

    public void setCurrentItem(int item) {
    }

    @Override
    public void onMessageReceived(int requestCode, byte[] msg) {
    }

    @Override
    public void onMessageBTDisconnected() {
    }
}

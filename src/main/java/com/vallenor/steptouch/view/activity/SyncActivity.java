package com.vallenor.steptouch.view.activity;

/**
 * Hosts FrameFragment and StickerFragment for syncing frames and stickers with the printer.
 */
public class SyncActivity extends BaseActivity {

    public void setStickersFromDevice(int[] ids) {
    }
}

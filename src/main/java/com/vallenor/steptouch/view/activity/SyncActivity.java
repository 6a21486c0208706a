package com.vallenor.steptouch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.view.fragment.FrameFragment;
import com.vallenor.steptouch.view.fragment.StickerFragment;

/**
 * Hosts FrameFragment and StickerFragment for syncing frames and stickers with the printer. One
 * tab shows at a time: its fragment asks the printer for the five ids it holds, becomes the
 * postman and hands the ids back through setStickersFromDevice. Change then opens the matching
 * select screen with those ids.
 */
public class SyncActivity extends BaseActivity implements View.OnClickListener {

    private TextView textViewFrames, textViewStickers;
    private Button buttonChange;
    private boolean isFramesTab = true;
    /**
     * The five ids the shown tab's fragment last received; null until it answers.
     */
    private int[] idsFromDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        // The shared global context points at this screen from its creation, before the first
        // fragment is added.
        Global.mGlobalContext = this;
        textViewFrames = findViewById(R.id.textViewSyncFrames);
        textViewStickers = findViewById(R.id.textViewSyncStickers);
        buttonChange = findViewById(R.id.buttonSyncChange);
        findViewById(R.id.linearLayoutSyncBack).setOnClickListener(this);
        textViewFrames.setOnClickListener(this);
        textViewStickers.setOnClickListener(this);
        buttonChange.setOnClickListener(this);
        // The screen starts on the frames tab, and its fragment asks the printer as soon as it
        // resumes.
        showTab(true);
    }

    /**
     * Replaces the shown fragment; the new one queries the printer when it resumes.
     */
    private void showTab(boolean frames) {
        isFramesTab = frames;
        // Clearing the ids and disabling Change keeps the previous tab's ids from reaching the
        // other select screen before the new fragment answers.
        idsFromDevice = null;
        buttonChange.setEnabled(false);
        textViewFrames.setSelected(frames);
        textViewStickers.setSelected(!frames);
        Fragment fragment = frames ? new FrameFragment() : new StickerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.syncContainer, fragment).commit();
    }

    /**
     * Called by FrameFragment with the border ids and by StickerFragment with the sticker ids.
     */
    public void setStickersFromDevice(int[] ids) {
        idsFromDevice = ids;
        // Change becomes usable only once an answer has arrived for the shown tab.
        buttonChange.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutSyncBack:
                finish();
                break;
            case R.id.textViewSyncFrames:
                // Tapping the tab already shown does nothing, so its fragment is neither recreated
                // nor queries the printer again.
                if (!isFramesTab) {
                    showTab(true);
                }
                break;
            case R.id.textViewSyncStickers:
                if (isFramesTab) {
                    showTab(false);
                }
                break;
            case R.id.buttonSyncChange:
                if (isFramesTab) {
                    // The extra is the int array as received, sent to the select screen that
                    // matches the shown tab.
                    startActivity(new Intent(this, SelectSyncFramesActivity.class).putExtra("FRAMES_FROM_DEVICE", idsFromDevice));
                } else {
                    startActivity(new Intent(this, SelectSyncStickersActivity.class).putExtra("STICKERS_FROM_DEVICE", idsFromDevice));
                }
                break;
        }
    }
}

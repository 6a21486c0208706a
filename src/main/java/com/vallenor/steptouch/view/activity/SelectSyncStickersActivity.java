/*
 * Lets the user choose which five stickers, out of ids 1 to 181, the camera should hold, then
 * queues Bluetooth commands to swap the ones that changed. onCreate reads the device's sticker ids
 * from the STICKERS_FROM_DEVICE extra, seeds the working selection, and builds two header groups
 * for a StickerHeaderAdapter: device stickers first, app stickers second. Checkbox taps arrive in
 * handleImgCheckboxClick, which caps the selection at five and reports group changes to the
 * adapter. The upload button diffs the device array against the selection, pairs removed ids with
 * added ones, queues one operation per removed id and shows a non-cancelable LoaderDialog that
 * closes the screen when it completes.
 */
package com.vallenor.steptouch.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.StickerHeaderAdapter;
import com.vallenor.steptouch.controller.dialog.LoaderDialog;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.model.screen.sync.StickerSelector;
import com.vallenor.steptouch.model.screen.sync.Stickers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SelectSyncStickersActivity extends BaseActivity implements StickerHeaderAdapter.StickerHeaderListener, View.OnClickListener {
    /**
     * Shared by every instance, this maps each sticker id to four asset paths: index 0 _160, index
     * 1 _45_160, index 2 _1024 and index 3 _45_1024. Only index 0 is read in this class.
     */
    private static Hashtable<Integer, ArrayList<String>> dataSticker = new Hashtable<Integer, ArrayList<String>>();

    private RecyclerView recyclerViewStickerHeader;
    private LinearLayout btnUploadToCamera, linearLayoutBack;
    private TextView textViewSelect, textViewUploadToCam, textViewTitle;
    /**
     * Sticker ids currently on the device, where -1 marks an empty slot. The intent extra replaces
     * it, and isIdContainInSelectedArray sorts it in place.
     */
    private int[] selectedStickerArray = {-1, -1, -1, -1, -1};
    /**
     * The working selection as id strings, plus the outgoing and incoming ids that are filled when
     * upload is tapped.
     */
    private ArrayList<String> selectedNewStickerList = new ArrayList<>(), oldDiffList = new ArrayList<>(), newDiffList = new ArrayList<>();
    private Map<String, String> addStickersMap = new HashMap<>();
    private StickerHeaderAdapter stickerListAdapter;
    private LoaderDialog loaderDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sync_stickers_layout);
        initializeView();
        setFontFamily();
        // The asset map must exist before prepareStickersList reads paths from it, and the device
        // array must be read before the selection is seeded.
        prepareStickersMapFromAsset();
        getStickersFromBundle();
        // Starts the working selection as a copy of the valid device ids, so its size begins at
        // the number of stickers already on the device.
        setNewSelectedList();
        setSelectedPhotosTitle();
        setStickerAdapter(prepareStickersList());
    }

    private void getStickersFromBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, the default placeholders stay and no sticker is treated as on the
            // device.
            selectedStickerArray = bundle.getIntArray("STICKERS_FROM_DEVICE");
        }

    }

    private void initializeView() {
        recyclerViewStickerHeader = findViewById(R.id.recyclerViewStickerHeader);
        btnUploadToCamera = findViewById(R.id.btnUploadToCamera);
        textViewSelect = findViewById(R.id.textViewSelect);
        textViewUploadToCam = findViewById(R.id.textViewUploadToCam);
        textViewTitle = findViewById(R.id.textViewTitle);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        textViewSelect.setText(getString(R.string.cancel));
        btnUploadToCamera.setOnClickListener(this);
        // Tapping the cancel label finishes the screen through onClick.
        textViewSelect.setOnClickListener(this);
        linearLayoutBack.setVisibility(View.GONE);
    }

    private void setFontFamily() {
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface typefaceReg = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        textViewUploadToCam.setTypeface(typefaceReg);
    }

    private void prepareStickersMapFromAsset() {
        // This builds 181 entries on every onCreate, overwriting the same keys in the shared map.
        for (int i = 1; i <= 181; i++) {
            ArrayList<String> aux = new ArrayList<String>();
            aux.add("sticker_sync/s" + i + "_160.jpg");
            aux.add("sticker_sync/s" + i + "_45_160.jpg");
            aux.add("sticker_sync/s" + i + "_1024.jpg");
            aux.add("sticker_sync/s" + i + "_45_1024.jpg");
            dataSticker.put(i, aux);
        }
    }

    private ArrayList<Stickers> prepareStickersList() {
        ArrayList<StickerSelector> listDevice = new ArrayList<>();
        ArrayList<StickerSelector> appList = new ArrayList<>();
        ArrayList<Stickers> stickerList = new ArrayList<>();
        for (int i = 1; i <= 181; i++) {
            String path = (dataSticker.get(i)).get(0);
            StickerSelector stickerSelector = new StickerSelector();
            stickerSelector.setPath(path);
            stickerSelector.setStickerId(i);

            // Each id lands in exactly one group. For example, device {3,7,-1,-1,-1} gives a
            // device group of 2 and an app group of 179.
            if (isIdContainInSelectedArray(i)) {
                stickerSelector.setSelected(true);
                listDevice.add(stickerSelector);
            } else {
                stickerSelector.setSelected(false);
                appList.add(stickerSelector);
            }
        }
        Stickers stickers = new Stickers();
        // The device header is always added first, at group position 0, and the app header second.
        // Each count is the size of its list at build time.
        stickers.setStickerName(getString(R.string.device_stickers));
        stickers.setStickerCount(listDevice.size());
        stickers.setArrayListStickerPath(listDevice);
        stickerList.add(stickers);
        stickers = new Stickers();
        stickers.setStickerName(getString(R.string.app_stickers));
        stickers.setStickerCount(appList.size());
        stickers.setArrayListStickerPath(appList);
        stickerList.add(stickers);
        return stickerList;
    }
    private boolean isIdContainInSelectedArray(int id) {
        // Sorting in place is what makes binarySearch valid, and it leaves the device array in
        // ascending order for later loops such as createOldDiffArray.
        Arrays.sort(selectedStickerArray);
        int pos = Arrays.binarySearch(selectedStickerArray, id);
        return pos >= 0;
    }
    private boolean isIdContainInNewArray(String id){
        return selectedNewStickerList.contains(id);
    }


    private void setNewSelectedList() {
        String[] arr = new String[selectedStickerArray.length];
        for (int i = 0; i < selectedStickerArray.length; i++) {
            arr[i] = String.valueOf(selectedStickerArray[i]);
            // The test >= 1 skips the -1 placeholders and any zero or negative id, so the
            // selection starts at the number of real stickers.
            if (selectedStickerArray[i] >= 1) {
                selectedNewStickerList.add(arr[i]);
            }
        }
    }

    private void setSelectedPhotosTitle() {
        // The count is put in front of the stickers_selected text. The upload label passes the
        // count into its resource through String.format.
        String selectedPhotoTitle = selectedNewStickerList.size() + getString(R.string.stickers_selected);
        textViewTitle.setText(selectedPhotoTitle);
        String selectedPhotoTitleCam = String.format(getString(R.string.upload_to_camera), selectedNewStickerList.size());
        textViewUploadToCam.setText(selectedPhotoTitleCam);
    }



    private void setStickerAdapter(ArrayList<Stickers> stickers) {
        // A fresh adapter is built with both groups, and this activity acts as its checkbox
        // listener.
        stickerListAdapter = new StickerHeaderAdapter(SelectSyncStickersActivity.this, stickers, SelectSyncStickersActivity.this, true);
        recyclerViewStickerHeader.setAdapter(stickerListAdapter);
    }



    @Override
    public void handleImgCheckboxClick(int groupPosition, int pos, StickerSelector sticker, CheckBox checkBox) {
        Log.d("SELECTOR : ", "" + sticker.getStickerId());
        String id = String.valueOf(sticker.getStickerId());
        if (checkBox.isChecked()) {
            if (!selectedNewStickerList.contains(id)) {
                if (selectedNewStickerList.size() < 5) {
                    selectedNewStickerList.add(id);
                    stickerListAdapter.setSelected(groupPosition, true);
                } else {
                    checkBox.setChecked(false);
                    Toast.makeText(SelectSyncStickersActivity.this, getString(R.string.select_only_five_stickers), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (selectedNewStickerList.contains(id)) {
                // id is a String, so remove deletes by value, not by index.
                selectedNewStickerList.remove(id);
                stickerListAdapter.setSelected(groupPosition, false);
            }
        }
        setSelectedPhotosTitle();
    }

    // Pairs each sticker removed from the device with a newly selected one, by position
    private void setMapOfNewAndOldDiffArray() {
        for (int i = 0; i < oldDiffList.size(); i++) {
            String oldId = oldDiffList.get(i);
            // This reads newDiffList at the same index, so newDiffList must be at least as long as
            // oldDiffList. Five distinct valid device ids and five chosen ids give equal lengths.
            String newId = newDiffList.get(i);
            addStickersMap.put(oldId, newId);
        }
    }
    private void createNewDiffArray() {
        for (String newId : selectedNewStickerList) {
            // The string id is parsed back to an int for the binary search on the sorted device
            // array.
            if (!isIdContainInSelectedArray(Integer.parseInt(newId))) {
                newDiffList.add(newId);
            }
        }
    }
    private void createOldDiffArray() {
        for (int i = 0; i < selectedStickerArray.length; i++) {
            // For example, device {10,20,30,40,50} and selection {10,20,30,40,99} give oldDiffList
            // ["50"] and newDiffList ["99"], so the payload queued later is "99,50".
            String oldId = String.valueOf(selectedStickerArray[i]);
            if (!isIdContainInNewArray(oldId)) {
                oldDiffList.add(oldId);
            }

        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUploadToCamera:
                handleUploadStickers();
                break;
            case R.id.textViewSelect:
                finish();
                break;
        }
    }

    void showAlertDialog() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        // The dialog gets the incoming ids and is marked non-cancelable.
        bundle.putStringArrayList("selectedData", newDiffList);
        loaderDialog = new LoaderDialog();
        loaderDialog.setArguments(bundle);
        loaderDialog.show(getFragmentManager(), "dialog");
        loaderDialog.setUpgradeListener(new LoaderDialog.UpgradeCompleteListener() {
            @Override
            public void onUpgradeComplete(int errorCode) {
                Log.e(SelectSyncStickersActivity.class.getSimpleName(), "onUpgradeComplete: Done");
                // Only error code 412 shows the success toast here. Any other code still closes
                // the screen.
                if (errorCode == 412) {
                    Toast.makeText(SelectSyncStickersActivity.this, getString(R.string.stickers_added_successfully), Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onUpgradeCancel() {
            }
        });
    }

    private void handleUploadStickers() {
        // Any exception thrown while diffing or queuing is caught and printed. The screen then
        // stays open without a dialog.
        try {
            // Exactly five stickers must be chosen. Fewer shows the select_all_stickers toast.
            if (selectedNewStickerList.size() == 5) {
                createOldDiffArray();
                createNewDiffArray();
                setMapOfNewAndOldDiffArray();
                // No incoming ids means the selection equals the device set, so nothing is queued.
                if (newDiffList.size() > 0) {
                    String oldSticker = "", newSticker = "";
                    // Queue one "new,old" replacement command per sticker removed from the device
                    for (String oldId : oldDiffList) {
                        newSticker = addStickersMap.get(oldId);
                        oldSticker = oldId;
                        // The preference flag is written before each queued operation.
                        SharePreference.putBoolean(SelectSyncStickersActivity.this, "PRINT_CMD_ISSUED", true);
                        // The payload joins the incoming id and the outgoing id with a comma, so
                        // replacing 50 with 99 sends "99,50".
                        BluetoothConnController.addOperation(505, 601, (newSticker + "," + oldSticker));
                    }
                    showAlertDialog();
                } else {
                    Toast.makeText(SelectSyncStickersActivity.this, getString(R.string.please_select_different_stickers), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SelectSyncStickersActivity.this, getString(R.string.select_all_stickers), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

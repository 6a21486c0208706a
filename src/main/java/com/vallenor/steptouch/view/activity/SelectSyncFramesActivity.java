/*
 * Lets the user choose which five border frames the camera should hold, then queues Bluetooth
 * commands to swap the ones that changed. onCreate reads the device's current frame ids from the
 * FRAMES_FROM_DEVICE extra, seeds the working selection from them, and fills a four-column grid
 * with frames 1 to 5, checking those already on the device. Checkbox taps arrive in
 * handleImgCheck, which caps the selection at five and refreshes the title counts. The upload
 * button diffs the device array against the selection, pairs each removed id with an added one,
 * queues one operation per removed id and shows a non-cancelable LoaderDialog whose completion
 * closes the screen.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.SyncFrameAdapter;
import com.vallenor.steptouch.controller.dialog.LoaderDialog;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.model.screen.sync.StickerSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SelectSyncFramesActivity extends BaseActivity implements View.OnClickListener, SyncFrameAdapter.FrameItemClickListener {
    /**
     * Shared by every instance, this maps each frame id 1 to 5 to its two asset paths: index 0 is
     * the large image and index 1 the small one. It is refilled with the same keys on each
     * onCreate, so the repeated puts only replace the lists.
     */
    private static Hashtable<Integer, ArrayList<String>> dataBorder = new Hashtable<Integer, ArrayList<String>>();
    private RecyclerView recyclerViewFrame;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout btnUploadToCamera, linearLayoutBack;
    /**
     * Frame ids currently on the device, one slot per frame, where -1 marks an empty slot. It is
     * replaced by the intent extra when extras exist, and isIdContainInSelectedArray sorts it in
     * place.
     */
    private int[] selectedBorderArray = {-1, -1, -1, -1, -1};
    /**
     * selectedNewFrameList holds the user's current choice as id strings. The two diff lists are
     * filled on upload with the ids leaving and entering the device.
     */
    private ArrayList<String> selectedNewFrameList = new ArrayList<>(), oldDiffList = new ArrayList<>(), newDiffList = new ArrayList<>();
    /**
     * Keyed by an outgoing frame id, with the incoming id that replaces it as the value.
     */
    private Map<String, String> addStickersMap = new HashMap<>();
    private SyncFrameAdapter staggeredAdapter;
    private LoaderDialog loaderDialog;
    private TextView textViewSelect;
    private TextView textViewUploadToCam;
    private TextView textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sync_frame_layout);
        initializeView();
        setFontFamily();
        // The asset map must be filled before preparFramesList reads it. The intent array must be
        // read before the selection is seeded from it.
        prepareFramesMapFromAsset();
        getFramesFromIntent();
        setNewSelectedList();
        setSelectedPhotosTitle();
        setStickerAdapter(preparFramesList());
    }
    private void setFontFamily() {
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface typefaceReg = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        textViewUploadToCam.setTypeface(typefaceReg);
    }

    private void getFramesFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When there are no extras, the five -1 placeholders stay and no frame starts
            // selected.
            selectedBorderArray = bundle.getIntArray("FRAMES_FROM_DEVICE");
        }
    }

    private void initializeView() {
        recyclerViewFrame = findViewById(R.id.recyclerViewFrame);
        btnUploadToCamera = findViewById(R.id.btnUploadToCamera);
        textViewSelect = findViewById(R.id.textViewSelect);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewUploadToCam = findViewById(R.id.textViewUploadToCam);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        textViewSelect.setText(getString(R.string.cancel));
        btnUploadToCamera.setOnClickListener(this);
        textViewSelect.setOnClickListener(this);
        linearLayoutBack.setVisibility(View.GONE);
        gridLayoutManager = new GridLayoutManager(SelectSyncFramesActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerViewFrame.setLayoutManager(gridLayoutManager);
        // The adapter starts with an empty list and is filled later by refreshAdapter in
        // setStickerAdapter.
        staggeredAdapter = new SyncFrameAdapter(SelectSyncFramesActivity.this, new ArrayList<StickerSelector>(), SelectSyncFramesActivity.this, true);
        recyclerViewFrame.setAdapter(staggeredAdapter);
    }

    private void prepareFramesMapFromAsset() {
        for (int i = 1; i <= 5; i++) {
            ArrayList<String> path = new ArrayList<String>();
            path.add("border_sync/b" + i + "_large.jpg");
            path.add("border_sync/b" + i + "_small.jpg");
            dataBorder.put(i, path);
        }
    }

    /**
     * Seeds the working selection with every device id, skipping placeholder -1 entries, so only
     * real frames count as selected.
     */
    private void setNewSelectedList() {
        String[] arr = new String[selectedBorderArray.length];
        for (int i = 0; i < selectedBorderArray.length; i++) {
            arr[i] = String.valueOf(selectedBorderArray[i]);
            if (selectedBorderArray[i] != -1) {
                selectedNewFrameList.add(arr[i]);
            }
        }
    }

    private void setSelectedPhotosTitle() {
        // The count is put in front of the string resource, so three ids give "3" followed by the
        // frames_selected text. The upload label instead passes the count into the resource
        // through String.format.
        String selectedPhotoTitle = selectedNewFrameList.size() + getString(R.string.frames_selected);
        textViewTitle.setText(selectedPhotoTitle);
        String selectedPhotoTitleCam = String.format(getString(R.string.upload_to_camera), selectedNewFrameList.size());
        textViewUploadToCam.setText(selectedPhotoTitleCam);
    }

    private ArrayList<StickerSelector> preparFramesList() {
        ArrayList<StickerSelector> stickerList = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // Index 1 picks the small image, so id 2 gives border_sync/b2_small.jpg.
            String path = dataBorder.get(i).get(1);
            StickerSelector stickers = new StickerSelector();
            stickers.setPath(path);
            stickers.setStickerId(i);
            if (isIdContainInSelectedArray(i)) {
                stickers.setSelected(true);
            } else {
                stickers.setSelected(false);
            }
            stickerList.add(stickers);
        }
        return stickerList;
    }

    private boolean isIdContainInSelectedArray(int id) {
        // Sorting in place is what lets binarySearch work, and it reorders the field itself. For
        // example, {4,-1,2,-1,5} becomes {-1,-1,2,4,5}, and every later loop over the array sees
        // ascending order.
        Arrays.sort(selectedBorderArray);
        int pos = Arrays.binarySearch(selectedBorderArray, id);
        return pos >= 0;
    }

    private boolean isIdContainInNewArray(String id) {
        return selectedNewFrameList.contains(id);
    }



    private void setStickerAdapter(ArrayList<StickerSelector> stickers) {
        staggeredAdapter.refreshAdapter(stickers);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUploadToCamera:
                handleSyncFrames();
                break;
            case R.id.textViewSelect:
                finish();
                break;
        }

    }

    private void handleSyncFrames() {
        // Upload only goes ahead with exactly five frames chosen. Fewer than five shows the
        // select_all_frames toast.
        if (selectedNewFrameList.size() == 5) {
            createOldDiffArray();
            createNewDiffArray();
            setMapOfNewAndOldDiffArray();
            // An empty newDiffList means the selection matches the device set, so nothing is
            // queued and a toast asks for different frames.
            if (newDiffList.size() > 0) {
                String oldFrame = "", newFrame = "";
                // Queue one "new,old" replacement command per frame removed from the device
                for (String oldId : oldDiffList) {
                    newFrame = addStickersMap.get(oldId);
                    oldFrame = oldId;
                    SharePreference.putBoolean(SelectSyncFramesActivity.this, "PRINT_CMD_ISSUED", true);
                    // The payload is the incoming and outgoing ids joined by a comma, so replacing
                    // 3 with 5 sends "5,3".
                    BluetoothConnController.addOperation(512, 601, (newFrame + "," + oldFrame));
                }
                showAlertDialog();
            } else {
                Toast.makeText(SelectSyncFramesActivity.this, getString(R.string.please_select_different_frames), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(SelectSyncFramesActivity.this, getString(R.string.select_all_frames), Toast.LENGTH_SHORT).show();
        }
    }

    void showAlertDialog() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        // The dialog receives the incoming ids and cannot be dismissed by the user.
        bundle.putStringArrayList("selectedData", newDiffList);
        loaderDialog = new LoaderDialog();
        loaderDialog.setArguments(bundle);
        loaderDialog.show(getFragmentManager(), "dialog");
        // The listener is attached after show, and its completion callback is the only path here
        // that closes the screen after an upload.
        loaderDialog.setUpgradeListener(new LoaderDialog.UpgradeCompleteListener() {
            @Override
            public void onUpgradeComplete(int errorCode) {
                // A finished border upload (413, or 412 when it finished while paused) shows the
                // success toast. The screen closes on every completion.
                if (errorCode == 413 || errorCode == 412) {
                    Toast.makeText(SelectSyncFramesActivity.this, getString(R.string.frames_added_successfully), Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onUpgradeCancel() {
            }
        });
    }

    // Pairs each frame removed from the device with a newly selected one, by position
    private void setMapOfNewAndOldDiffArray() {
        for (int i = 0; i < oldDiffList.size(); i++) {
            String oldId = oldDiffList.get(i);
            // This reads newDiffList at the same index, so it needs newDiffList to be at least as
            // long as oldDiffList. With five distinct valid device ids and a five-item selection,
            // the two lists have equal length.
            String newId = newDiffList.get(i);
            addStickersMap.put(oldId, newId);
        }
    }

    private void createNewDiffArray() {
        for (String newId : selectedNewFrameList) {
            // parseInt turns the stored string back into an int for the binary search on the
            // sorted device array.
            if (!isIdContainInSelectedArray(Integer.parseInt(newId))) {
                newDiffList.add(newId);
            }
        }
    }

    private void createOldDiffArray() {
        for (int i = 0; i < selectedBorderArray.length; i++) {
            // For example, device {1,2,3,4,5} and selection {1,2,3,4,6} give oldDiffList ["5"] and
            // newDiffList ["6"], so the map pairs 5 with 6 and the payload is "6,5".
            String oldId = String.valueOf(selectedBorderArray[i]);
            if (!isIdContainInNewArray(oldId)) {
                oldDiffList.add(oldId);
            }

        }
    }




    @Override
    public void handleImgCheck(int position, StickerSelector sticker, CheckBox checkBox) {
        Log.d("SELECTOR : ", "" + sticker.getStickerId());
        String selectorId = String.valueOf(sticker.getStickerId());
        if (checkBox.isChecked()) {
            if (!selectedNewFrameList.contains(selectorId)) {
                if (selectedNewFrameList.size() < 5) {
                    selectedNewFrameList.add(selectorId);
                }else{
                    checkBox.setChecked(false);
                    Toast.makeText(SelectSyncFramesActivity.this, getString(R.string.select_only_five_frames), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (selectedNewFrameList.contains(selectorId)) {
                // selectorId is a String, so this removes by value rather than by index.
                selectedNewFrameList.remove(selectorId);
            }
        }
        setSelectedPhotosTitle();
    }
}

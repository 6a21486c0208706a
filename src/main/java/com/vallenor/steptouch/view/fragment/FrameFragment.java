/*
 * Shows the border frames that a Bluetooth printer device currently has selected. On each resume,
 * if Global.printerStatus is nonzero, it queues an operation with BluetoothConnController,
 * broadcasts ITEM_ADDED_IN_QUEUE, shows a progress dialog, and registers itself with SyncActivity
 * to receive replies. A tag 407 reply carries five border ids at payload offsets 8 to 12. Each id
 * is looked up in a static map of asset paths, the matching small images fill a four-column grid,
 * and the ids are passed back to SyncActivity. A tag 0 message or a Bluetooth disconnect finishes
 * the activity.
 */
package com.vallenor.steptouch.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.SyncFrameAdapter;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.model.screen.sync.StickerSelector;
import com.vallenor.steptouch.view.activity.BaseActivity;
import com.vallenor.steptouch.view.activity.SyncActivity;

import java.util.ArrayList;
import java.util.Hashtable;

import ly.kite.socialmedia.common.UIUtil;

public class FrameFragment extends Fragment implements SyncFrameAdapter.FrameItemClickListener, BaseActivity.Messanger {

    /**
     * Maps border ids 1 to 5 to a list of the large and the small asset path. It is static, so all
     * instances share it; each onCreateView writes the same five keys again.
     */
    private static Hashtable<Integer, ArrayList<String>> dataBorder = new Hashtable<>();

    private RecyclerView recyclerViewFrame;
    private GridLayoutManager mGridLayoutManager;
    private SyncFrameAdapter staggeredAdapter;
    /**
     * -1 marks an empty slot. It is not a key in dataBorder, so prepareFramesList skips it.
     */
    private int[] selectedBorderArray = {-1, -1, -1, -1, -1};
    /**
     * Stays null until getFramesFromDevice shows a dialog; the reply handler and onDestroyView
     * dismiss it.
     */
    private Dialog dialog;

    public FrameFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_frame, container, false);

        initializeView(rootView);

        fontStyle();
        registerEvent();
        // Fills the map here so it is ready before onResume sends the request whose reply reads
        // it.
        prepareFramesMapFromAsset();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getFramesFromDevice();
    }

    private void prepareFramesMapFromAsset() {

        // For example, i = 2 adds "border_sync/b2_large.jpg" at index 0 and
        // "border_sync/b2_small.jpg" at index 1.
        for (int i = 1; i <= 5; i++) {
            ArrayList<String> listBorder = new ArrayList<>();
            listBorder.add("border_sync/b" + i + "_large.jpg");
            listBorder.add("border_sync/b" + i + "_small.jpg");
            dataBorder.put(i, listBorder);
        }
    }

    private void getFramesFromDevice() {
        // With status 0, no request is queued and no dialog is shown, but the fragment still
        // registers as receiver.
        if (Global.printerStatus != 0) {
            BluetoothConnController.addOperation(511, 601, "");
            Intent intent = new Intent("ITEM_ADDED_IN_QUEUE");
            getActivity().sendBroadcast(intent);
            dialog = UIUtil.showProgressDialog(getActivity(), false);
            setDialogBackListener();
        }

        ((SyncActivity) getActivity()).setPostman(this);
    }

    private void setDialogBackListener() {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the progress dialog; returning true consumes every key, so other
                // keys have no effect while it shows.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
    }

    private void initializeView(View rootView) {
        recyclerViewFrame = (RecyclerView) rootView.findViewById(R.id.recyclerViewFrame);
        // Four columns, vertical; the adapter starts with an empty list until a device reply fills
        // it.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        final ArrayList<StickerSelector> listStickerFrame = new ArrayList<>();
        recyclerViewFrame.setLayoutManager(mGridLayoutManager);
        staggeredAdapter = new SyncFrameAdapter(getActivity(), listStickerFrame, this, false);
        recyclerViewFrame.setAdapter(staggeredAdapter);
    }

    private void fontStyle() {
    }


    private void registerEvent() {
    }

    @Override
    public void onMessageReceived(int tag, byte[] payload) {
        switch (tag) {

            case 407:

                Log.e("TAG", "onMessageReceived: Border : " + payload[8] + " , " + payload[9] + " , " + payload[10] + " , " + payload[11] + " , " + payload[12]);

                UIUtil.dismissDialog(dialog);

                // Masking turns the signed byte into 0 to 255, and the hex round trip gives the
                // same number back. For example, byte -1 becomes 255, then "ff", then 255, and
                // byte 3 stays 3.
                selectedBorderArray[0] = Integer.parseInt(Integer.toHexString(payload[8] & 0xFF),16);
                selectedBorderArray[1] = Integer.parseInt(Integer.toHexString(payload[9] & 0xFF),16);
                selectedBorderArray[2] = Integer.parseInt(Integer.toHexString(payload[10] & 0xFF),16);
                selectedBorderArray[3] = Integer.parseInt(Integer.toHexString(payload[11] & 0xFF),16);
                selectedBorderArray[4] = Integer.parseInt(Integer.toHexString(payload[12] & 0xFF),16);

                Log.e("TAG", "onMessageReceived: selectedBorderArray : " + selectedBorderArray[0] + " , " + selectedBorderArray[1] + " , " + selectedBorderArray[2] + " , " + selectedBorderArray[3] + " , " + selectedBorderArray[4]);

                // Ids outside 1 to 5 drop out here, so the list can be shorter than five.
                ArrayList<StickerSelector> arrFrameSelected = prepareFramesList();

                setFramesAdapter(arrFrameSelected);

                ((SyncActivity) getActivity()).setStickersFromDevice(selectedBorderArray);

                break;

            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onMessageBTDisconnected() {
        getActivity().finish();
    }

    private ArrayList<StickerSelector> prepareFramesList() {

        ArrayList<StickerSelector> listSelectedFrame = new ArrayList<>();

        // Keeps the device's slot order, and a repeated id yields a repeated grid item.
        for (int i : selectedBorderArray) {

            if (dataBorder.containsKey(i)) {
                // Index 1 holds the small image path, used for the grid thumbnail.
                String border = dataBorder.get(i).get(1);
                StickerSelector stickerSelector = new StickerSelector();
                stickerSelector.setPath(border);
                stickerSelector.setStickerId(i);
                listSelectedFrame.add(stickerSelector);
            }
        }

        return listSelectedFrame;
    }


    @Override
    public void handleImgCheck(int action, StickerSelector stickerSelector, CheckBox imgChk) {

    }

    private void setFramesAdapter(ArrayList<StickerSelector> frameData) {
        // Guards the case where the view was not created and no adapter exists.
        if (staggeredAdapter != null) {
            staggeredAdapter.refreshAdapter(frameData);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is null when no request was sent, because the printer status was 0.
        if (dialog != null)
            UIUtil.dismissDialog(dialog);
    }
}

/*
 * Shows the five stickers the printer reports and passes their ids to the host activity. On each
 * resume, if the printer status is not 0, it queues printer operation 504 with 601, broadcasts
 * that the queue changed and shows a progress dialog. It also registers itself with SyncActivity
 * to receive replies. A reply with id 404 carries the sticker ids in bytes 8 to 12. Each id is
 * looked up in a static table of asset paths, shown through the adapter and sent to the activity.
 * A reply with id 0, or the disconnect callback, finishes the activity.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.StickerHeaderAdapter;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.model.screen.sync.StickerSelector;
import com.vallenor.steptouch.model.screen.sync.Stickers;
import com.vallenor.steptouch.view.activity.BaseActivity;
import com.vallenor.steptouch.view.activity.SyncActivity;

import java.util.ArrayList;
import java.util.Hashtable;

import ly.kite.socialmedia.common.UIUtil;

/*
 * Fragment showing the stickers reported by the printer.
 */
public class StickerFragment extends Fragment implements StickerHeaderAdapter.StickerHeaderListener, BaseActivity.Messanger {

    /**
     * Five slots for the reported ids; -1 means none received yet, and because -1 has no entry in
     * the path table, prepareStickersList skips such slots.
     */
    private int[] selectedStickerArray = new int[]{-1, -1, -1, -1, -1};

    private RecyclerView recyclerViewStickerHeader;
    /**
     * Static, so every instance shares it and it outlives the fragment; keys 1 to 181 each map to
     * a one-element list holding that sticker's asset path.
     */
    private static Hashtable<Integer, ArrayList<String>> dataSticker = new Hashtable<>();
    private StickerHeaderAdapter stickerListAdapter;

    /**
     * Progress dialog; stays null until a request is actually sent, which is why onDestroyView
     * checks it.
     */
    Dialog dialog;

    public StickerFragment() {
        //Required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers, container, false);
        initializeView(view);
        fontStyle();
        registerEvent();
        // The table is refilled on every view creation, but put replaces the same 181 keys, so it
        // never grows.
        prepareStickersMapFromAsset();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen asks the printer again and shows a
        // new dialog.
        getStickersFromDevice();
    }

    /**
     * With printerStatus 0 nothing is queued and no dialog appears, yet the fragment still
     * registers as the activity's message receiver.
     */
    private void getStickersFromDevice() {
        //Ask the printer for its stickers.
        if (Global.printerStatus != 0) {
            BluetoothConnController.addOperation(504, 601, "");
            // The dialog stays up until a 404 reply, the back key or destruction of the view.
            Intent itemAddedIntent = new Intent("ITEM_ADDED_IN_QUEUE");
            getActivity().sendBroadcast(itemAddedIntent);
            dialog = UIUtil.showProgressDialog(getActivity(), false);
            setDialogBackListener();
        }

        //Set interface for getting message from activity.
        ((SyncActivity) getActivity()).setPostman(this);
    }

    //Listener for handling BACK button in progress dialog.
    private void setDialogBackListener() {
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, so back only dismisses the dialog and
                // other keys have no effect on it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Method to prepare mapping of string between path and sticker id's.
     */
    private void prepareStickersMapFromAsset() {
        // Id 7, for example, maps to sticker_sync/s7_45_1024.jpg.
        for (int i = 1; i <= 181; i++) {
            ArrayList<String> stickers = new ArrayList<>();
            stickers.add("sticker_sync/s" + i + "_45_1024.jpg");
            dataSticker.put(i, stickers);
        }
    }

    private void initializeView(View view) {
        recyclerViewStickerHeader = view.findViewById(R.id.recyclerViewStickerHeader);

        // A placeholder group with an empty path list gives the RecyclerView an adapter before the
        // printer replies.
        ArrayList<Stickers> st = new ArrayList<>();
        Stickers stickers = new Stickers();
        stickers.setArrayListStickerPath(new ArrayList<>());
        st.add(stickers);

        stickerListAdapter = new StickerHeaderAdapter(getActivity(), st, StickerFragment.this, false);
        recyclerViewStickerHeader.setAdapter(stickerListAdapter);

    }

    private void fontStyle() {
        //Set font style here.
    }

    private void registerEvent() {
        //Add event listener here.
    }

    @Override
    public void handleImgCheckboxClick(int stickerName, int isChecked, StickerSelector stickerSelector, CheckBox imgCheckbox) {
        //Not used for this screen.
    }

    /**
     * Implementation required for {@code BaseActivity.Messanger} interface.
     * Handle message received from {@code BaseActivity}.
     *
     * @param msgID   request/status code.
     * @param message actual message.
     */
    @Override
    public void onMessageReceived(int msgID, byte[] message) {
        Log.e("TAG", "##msg" + msgID);
        // Codes other than 404 and 0 are only logged.
        switch (msgID) {
            case 404:
                Log.e("TAG", "onMessageReceived: Sticker : " + message[8] + " , " + message[9] + " , " + message[10] + " , " + message[11] + " , " + message[12]);
                // The dialog is closed as soon as the reply arrives, before the bytes are parsed.
                UIUtil.dismissDialog(dialog);

                // Formatting as hex and parsing back as base 16 yields the unsigned byte value:
                // byte -75 masks to 0xB5, formats as "b5" and parses to 181, so each slot ends in
                // 0 to 255.
                selectedStickerArray[0] = Integer.parseInt(Integer.toHexString(message[8] & 0xFF), 16);
                selectedStickerArray[1] = Integer.parseInt(Integer.toHexString(message[9] & 0xFF), 16);
                selectedStickerArray[2] = Integer.parseInt(Integer.toHexString(message[10] & 0xFF), 16);
                selectedStickerArray[3] = Integer.parseInt(Integer.toHexString(message[11] & 0xFF), 16);
                selectedStickerArray[4] = Integer.parseInt(Integer.toHexString(message[12] & 0xFF), 16);

                Log.e("TAG", "onMessageReceived: selectedStickerArray : " + selectedStickerArray[0] + " , " + selectedStickerArray[1] + " , " + selectedStickerArray[2] + " , " + selectedStickerArray[3] + " , " + selectedStickerArray[4]);

                //Bytes 8 to 12 of the message hold the five sticker ids.
                setStickerAdapter(prepareStickersList());
                ((SyncActivity) getActivity()).setStickersFromDevice(selectedStickerArray);
                break;
            // Reply 0 closes the host activity.
            case 0:
                getActivity().finish();
                break;
        }
    }

    /**
     * Method to set sticker adapter.
     *
     * @param arrayListStickers selected sticker array.
     */
    private void setStickerAdapter(ArrayList<StickerSelector> arrayListStickers) {
        // The adapter receives a single group whose count is the number of resolved stickers,
        // which can be fewer than five.
        ArrayList<Stickers> arrayListSticker = new ArrayList<>();
        Stickers s = new Stickers();
        s.setStickerName(getString(R.string.str_stickers));
        s.setStickerCount(arrayListStickers.size());
        s.setArrayListStickerPath(arrayListStickers);
        arrayListSticker.add(s);

        stickerListAdapter.setStickerArrayList(arrayListSticker);
    }

    /**
     * Implementation required for {@code BaseActivity.Messanger} interface.
     * handler for Bluetooth disconnection.
     */
    @Override
    public void onMessageBTDisconnected() {
        getActivity().finish();
    }

    /**
     * Method to get selected sticker paths
     * base on selected IDs.
     *
     * @return {@code ArrayList<StickerSelector>} selected stickers with their paths
     */
    private ArrayList<StickerSelector> prepareStickersList() {
        ArrayList<StickerSelector> arrayListStickers = new ArrayList<>();
        StickerSelector stickerSelector;
        for (int stickerId : selectedStickerArray) {
            // Ids outside 1 to 181, such as 0 or -1, are dropped; a repeated id gives repeated
            // entries, and the order follows bytes 8 to 12.
            if (dataSticker.containsKey(stickerId)) {
                String path = dataSticker.get(stickerId).get(0);
                stickerSelector = new StickerSelector();
                stickerSelector.setPath(path);
                stickerSelector.setStickerId(stickerId);
                arrayListStickers.add(stickerSelector);
            }
        }
        return arrayListStickers;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is null when no request was sent, because the printer status was 0.
        if (dialog != null) {
            UIUtil.dismissDialog(dialog);
        }
    }
}

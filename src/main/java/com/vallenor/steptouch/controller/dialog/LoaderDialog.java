/*
 * Shows a full-width loading dialog with an animated GIF and an optional percentage, and closes it
 * in response to numbered device messages delivered through BaseActivity.Messanger. onStart
 * registers the dialog as the postman of its host when the host is one of three activity types.
 * onMessageReceived then maps each command id to a progress display, a completion or a
 * cancellation, and reports the outcome to the UpgradeCompleteListener set by setUpgradeListener.
 * The shared preference PRINT_CMD_ISSUED is set true while work is in progress and false when it
 * ends. Arguments can make the dialog non-cancelable and supply the list of items whose per-item
 * acknowledgements are counted.
 */
package com.vallenor.steptouch.controller.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.view.activity.BaseActivity;
import com.vallenor.steptouch.view.activity.DownloadFirmwareActivity;
import com.vallenor.steptouch.view.activity.SelectSyncFramesActivity;
import com.vallenor.steptouch.view.activity.SelectSyncStickersActivity;

import java.util.ArrayList;

public class LoaderDialog extends DialogFragment implements BaseActivity.Messanger {
    private String TAG = LoaderDialog.class.getName();
    private ImageView imageViewLoader;
    private UpgradeCompleteListener listener;
    /**
     * Defaults to true and is replaced by the isCancelable argument; it also gates the back-key
     * handler.
     */
    private boolean isCancelable = true;
    private TextView tvProgressPercent;

    /**
     * Items expected to be synced; its size is the number of 412 or 413 acknowledgements that
     * marks completion.
     */
    private ArrayList<String> newDiffList = new ArrayList<>();
    /**
     * Count of acknowledgements received so far, compared against newDiffList.size().
     */
    private int totalDataTobeSynced = 0;

    /**
     * Set when a progress message reports 100, so that a later command 0 is treated as success
     * instead of cancel.
     */
    private boolean isPercentCountComplete = false;
    /**
     * Set once every item is acknowledged; onResume reads it so that a dialog resumed afterwards
     * finishes again with 412.
     */
    private boolean isStickerUploadComplete = false;

    public LoaderDialog() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Until the sticker upload completes, resuming marks a command as issued and reinstalls
        // back-key handling. Otherwise the flag is cleared, the dialog closes and the listener is
        // told 412.
        if (!isStickerUploadComplete) {
            SharePreference.putBoolean(getActivity(), "PRINT_CMD_ISSUED", true);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // The back key dismisses only when the dialog is cancelable; returning false
                    // leaves the event to default handling.
                    if (isCancelable) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            dismiss();
                        }
                    }
                    return false;
                }
            });
        } else {
            SharePreference.putBoolean(getActivity(), "PRINT_CMD_ISSUED", false);
            dismiss();
            listener.onUpgradeComplete(412);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Layout errors are swallowed so that the postman registration below still runs.
        try {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
        }
        // Registers with the host only when it is one of these three activity types; other hosts
        // get no registration from here.
        if (getActivity() instanceof DownloadFirmwareActivity) {
            ((DownloadFirmwareActivity) getActivity()).setPostman(this);
        } else if (getActivity() instanceof SelectSyncStickersActivity) {
            ((SelectSyncStickersActivity) getActivity()).setPostman(this);
        } else if (getActivity() instanceof SelectSyncFramesActivity) {
            ((SelectSyncFramesActivity) getActivity()).setPostman(this);
        }
    }

    public void setUpgradeListener(UpgradeCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.loader_layout, container, false);
        imageViewLoader = (ImageView) view.findViewById(R.id.imageViewLoader);
        tvProgressPercent = (TextView) view.findViewById(R.id.tvProgressPercent);
        getDataFromBundle();
        // Loads the animated loader GIF with Glide, caching the source data on disk and fading it
        // in.
        Glide.with(getActivity().getBaseContext()).asGif().load(R.drawable.loader).diskCacheStrategy(DiskCacheStrategy.DATA).transition(DrawableTransitionOptions.withCrossFade()).into(imageViewLoader);
        return view;
    }

    private void getDataFromBundle() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // A missing isCancelable key keeps the default true; setCancelable applies the value
            // to the back key and to taps outside the dialog.
            isCancelable = mBundle.getBoolean("isCancelable", true);
            newDiffList = mBundle.getStringArrayList("selectedData");
            setCancelable(isCancelable);
        }
    }

    /**
     * Swaps the animated loader for the static install-complete image; call it only after
     * onCreateView has assigned the view.
     */
    public void setOperationComplete() {
        imageViewLoader.setImageResource(R.drawable.install_complete);

    }

    @Override
    public void onMessageReceived(int command_id, byte[] response) {

        try {

            Log.d("bluetoothAdapter : ", " " + command_id);


            // 403 ends a download successfully: both update-available flags and PRINT_CMD_ISSUED
            // are cleared before the dialog is dismissed and 403 is reported.
            if (command_id == 403) {
                // do dismiss on download FW or Sticker
                SharePreference.putBoolean(getActivity(), getString(R.string.update_available), false);
                SharePreference.putBoolean(getActivity(), "ISUPDATEAVAILABLE", false);
                SharePreference.putBoolean(getActivity(), "PRINT_CMD_ISSUED", false);
                dismiss();

                listener.onUpgradeComplete(command_id);
            } else if (command_id == 500) {
                SharePreference.putBoolean(getActivity(), "PRINT_CMD_ISSUED", true);
                System.out.println("FIRMWARE_UPDATE_STATUS ");
                tvProgressPercent.setVisibility(View.VISIBLE);
                // The first response byte is the percentage. For example, a byte of 100 yields
                // "100", sets isPercentCountComplete and clears ISUPDATEAVAILABLE, while 57 shows
                // "57%" and leaves the flag false.
                byte upgradeProgress = response[0];
                Log.d("UPGRADE PROGRESS:", " " + String.valueOf(upgradeProgress));
                String percentString = String.valueOf(Math.round(upgradeProgress));
                if (percentString.equalsIgnoreCase("100")) {
                    isPercentCountComplete = true;
                    SharePreference.putBoolean(getActivity(), "ISUPDATEAVAILABLE", false);
                } else {
                    isPercentCountComplete = false;
                }
                tvProgressPercent.setText(percentString + "%");


            } else if (command_id == 401) {
                // do dismiss on download FW or Sticker
                SharePreference.putBoolean(getActivity(), "PRINT_CMD_ISSUED", false);
                // 401 is a failure. Under the firmware activity it is reported as a cancel;
                // elsewhere the error text for Global.errorCode is toasted and the failure is
                // reported as a 401 completion.
                if (Global.mGlobalContext instanceof DownloadFirmwareActivity) {
                    dismiss();
                    listener.onUpgradeCancel();
                } else {
                    String errorMessage = BluetoothConn.getPrintError(Global.errorCode, getActivity());
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    dismiss();
                    listener.onUpgradeComplete(command_id);
                }
            } else if (command_id == 412
                    || command_id == 413) {
                Log.e(TAG, "onMessageReceived: RESPONSE_ADD_STICKER");
                // Each 412 or 413 acknowledges one item. With three selected items, the third
                // acknowledgement brings the count to 3, equal to the list size, and finishes with
                // that command id.
                totalDataTobeSynced++;
                if (newDiffList.size() == totalDataTobeSynced) {
                    SharePreference.putBoolean(getActivity(), "PRINT_CMD_ISSUED", false);
                    isStickerUploadComplete = true;
                    dismiss();
                    listener.onUpgradeComplete(command_id);
                }
            } else if (command_id == 1010) {
                // cancel upgrade operation
                SharePreference.putBoolean(getActivity(), "PRINT_CMD_ISSUED", false);
                // 1010 is an explicit cancel: the listener is told before the dialog closes.
                listener.onUpgradeCancel();
                dismiss();
            } else if (command_id == 0) {
                // Command 0 after progress reached 100 counts as firmware success and is reported
                // as 403. Otherwise it cancels only a non-cancelable dialog and leaves a
                // cancelable one open.
                SharePreference.putBoolean(getActivity(), "PRINT_CMD_ISSUED", false);
                if (isPercentCountComplete) {
                    dismiss();
                    listener.onUpgradeComplete(403);
                } else {
                    if (!isCancelable) {
                        listener.onUpgradeCancel();
                        dismiss();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception raised while handling a message, including from listener or preference
            // calls, is printed and not rethrown.
            e.printStackTrace();
        }


    }


    @Override
    public void onMessageBTDisconnected() {
        // A Bluetooth disconnect only dismisses; the listener gets no callback.
        dismiss();

    }

    /**
     * onUpgradeComplete receives the command id that ended the work (403, 401, 412 or 413), not a
     * success flag.
     */
    public interface UpgradeCompleteListener {
        void onUpgradeComplete(int opration);

        void onUpgradeCancel();
    }

}

/*
 * Shows discovered Bluetooth devices as rows and turns a tap on a row into a connection request
 * for the hosting screen. Each row is drawn from a BluetoothDeviceInfo whose selected and
 * connected flags pick one of three looks: plain, selected with a spinning loader, or selected
 * with the connected marker. A tap stores a shortened display name in the static printerName and
 * clears the previously current row. It then either reports that the device is already connected
 * or marks the row selected and hands its device to the listener. setSelected, setConnected and
 * setDisconnected let the caller move the flags, and each ends in a full redraw.
 */
package com.vallenor.steptouch.controller.adapter;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.TapConnectDeviceAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.model.screen.BluetoothDeviceInfo;
import com.vallenor.steptouch.view.activity.FindDeviceActivity;

import java.util.ArrayList;

public class FindDeviceAdapter extends RecyclerView.Adapter<FindDeviceAdapter.MyViewHolder> {


    /**
     * The log tag borrows the activity's class name, so entries from this adapter appear under the
     * activity's tag.
     */
    private static final String TAG = FindDeviceActivity.class.getSimpleName();
    public AlertDialog alertDialog = null;
    /**
     * Static, so the display name of the last tapped device is shared by all instances and
     * outlives this adapter; it is written in ClickListener.onClick.
     */
    public static String printerName = "";
    /**
     * Static flag set to true on every tap, before any connection request runs; nothing in this
     * class sets it back to false.
     */
    public static boolean isPrinterConnected = false;

    /**
     * Callbacks to the hosting screen: ConnectivityDeviceInfo asks it to connect to the tapped
     * device, and notifyAlreadyConnected tells it the tapped row is already connected.
     */
    public interface FindDeviceItemClickListener {
        void ConnectivityDeviceInfo(BluetoothDevice printerMeta, int position);

        void notifyAlreadyConnected(Boolean value);
    }


    private FindDeviceItemClickListener clickListener;
    private Context activityContext;
    /**
     * Loaded again each time a view holder is created, then started on the loader image of
     * selected rows in onBindViewHolder.
     */
    private Animation loading_animation;
    private Typeface typeFaceRegular;
    private boolean status1;

    /**
     * Index of the row treated as the current device, or -1 before any tap or connected bind;
     * onClick uses it to clear the old row when a different one is tapped.
     */
    int lastSelectedPosition = -1;

    private ArrayList<BluetoothDeviceInfo> arrayList = new ArrayList<>();

    public FindDeviceAdapter(Context context, ArrayList<BluetoothDeviceInfo> deviceList, FindDeviceItemClickListener clickListener) {
        this.activityContext = context;
        this.clickListener = clickListener;
        // Keeps the caller's list reference rather than a copy, so flag changes made here and by
        // the caller act on the same items.
        arrayList = deviceList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.find_device_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        BluetoothDevice info = arrayList.get(position).getBluetoothDevice();
        // Only the last five characters of the address are shown; for a 17-character address that
        // is indices 12 to 16.
        String macAddress = getEncryptedMacAddress(info.getAddress());
        holder.textViewDeviceName.setText(info.getName());
        holder.textViewDeviceIdCount.setText(macAddress);
        // The position tag is read back in onClick to find which row's device goes to the
        // listener.
        holder.linearLayoutAlbum.setTag(position);
        // Reset before the selection branch so a recycled holder never keeps the loader of a row
        // it showed earlier.
        holder.linearLayoutLoading.setVisibility(View.GONE);

        // A new listener is made on each bind and captures this position, so a reused holder
        // reports the row it currently shows.
        holder.linearLayoutAlbum.setOnClickListener(new ClickListener(position,holder.linearLayoutAlbum));

        // The icon is picked by substring tests on the device name, in this order; a name matching
        // none of them keeps whatever icon the holder last showed.
        if (info.getName().contains("Kodak Step Touch"))
        {
            Log.e(TAG, "onBindViewHolder: info.getName() "+info.getName() );
            holder.imageViewPrinterIcon.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.ic_snapcam ));
        }
        else if(info.getName().contains("ZIP")){
            holder.textViewDeviceName.setText(info.getName());
            holder.imageViewPrinterIcon.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.ic_snapcam_zip ));
        }
        else
        if(info.getName().contains("KODAK STEP")){
            holder.textViewDeviceName.setText(info.getName());
            holder.imageViewPrinterIcon.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.ic_snapcam_zip ));
        }


        // Selected rows get the highlighted background and dark text, and the loader runs until
        // the item is also marked connected.
        if (arrayList.get(position).isSelected()) {
            holder.linearLayoutAlbum.setBackground(activityContext.getResources().getDrawable(R.drawable.drawable_album_selected));
            holder.linearLayoutConnected.setVisibility(View.GONE);
            holder.linearLayoutLoading.setVisibility(View.VISIBLE);
            holder.imageViewLoader.startAnimation(loading_animation);
            holder.textViewDeviceName.setTextColor(activityContext.getResources().getColor(R.color.colorBlack));
            holder.textViewDeviceIdCount.setTextColor(activityContext.getResources().getColor(R.color.light_black));

            // A row that is selected and connected shows the connected marker instead of the
            // loader and becomes lastSelectedPosition, so a later tap on another row clears it.
            if (arrayList.get(position).isConnected()) {
                lastSelectedPosition = position;
                Log.e(TAG, "onBindViewHolder isConnected: " + arrayList.get(position).getBluetoothDevice().getName());
                holder.linearLayoutConnected.setVisibility(View.VISIBLE);
                holder.linearLayoutLoading.setVisibility(View.GONE);
            } else {
                Log.e(TAG, "onBindViewHolder notConnected: " + arrayList.get(position).getBluetoothDevice().getName());
                holder.linearLayoutLoading.setVisibility(View.VISIBLE);
                holder.linearLayoutConnected.setVisibility(View.GONE);
            }

        } else {
            // Unselected rows hide the connected marker with INVISIBLE, which keeps its space in
            // the layout, while the loader is removed with GONE.
            holder.linearLayoutAlbum.setBackground(activityContext.getResources().getDrawable(R.drawable.drawable_album_unselected));
            holder.textViewDeviceName.setTextColor(activityContext.getResources().getColor(R.color.colorWhite));
            holder.textViewDeviceIdCount.setTextColor(activityContext.getResources().getColor(R.color.textcolorLightGray));
            holder.linearLayoutConnected.setVisibility(View.INVISIBLE);
            holder.linearLayoutLoading.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps each character whose index is greater than the length minus 6, which is the last five.
     * An empty address gives an empty string, and one shorter than six characters is returned
     * whole.
     */
    private String getEncryptedMacAddress( String address )
    {
        char current;
        StringBuilder textBuffer = new StringBuilder();
        char chars[] =  address.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            current = chars[i];
            if (i > (chars.length-6)) {
                textBuffer.append(current);
            }
        }
        return textBuffer.toString();
    }

    /**
     * Created on each bind with the row's position and container; onClick checks the clicked
     * view's id so only taps on the row container act.
     */
    private class ClickListener implements View.OnClickListener {
        LinearLayout linearLayoutAlbum;
        int position;
        public ClickListener(int position, LinearLayout linearLayoutAlbum) {
            this.position = position;
            this.linearLayoutAlbum = linearLayoutAlbum;
        }
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.linearLayoutAlbum)
            {
                Log.e(TAG, "onClick: Clicked Position = " + position);

                Log.e(TAG, "OnClick of Device: ConnectivityDeviceInfo: Global.printerStatus = " + Global.printerStatus );

                // The display name is cut from the end of the device name: five characters when it
                // contains "Snap", seven when it contains "ZIP", "Step" or "STEP", and none
                // otherwise. For example, a 20-character name containing "Step" keeps its first 13
                // characters.
                if( arrayList.get(position).getBluetoothDevice().getName().contains("Snap"))
                {
                    printerName = arrayList.get(position).getBluetoothDevice().getName().substring(0,arrayList.get(position).getBluetoothDevice().getName().length() - 5);
                }
                else if (arrayList.get(position).getBluetoothDevice().getName().contains("ZIP") || arrayList.get(position).getBluetoothDevice().getName().contains("Step") || arrayList.get(position).getBluetoothDevice().getName().contains("STEP")){
                    printerName = arrayList.get(position).getBluetoothDevice().getName().substring(0,arrayList.get(position).getBluetoothDevice().getName().length() - 7);
                }
                else
                {
                    printerName = arrayList.get(position).getBluetoothDevice().getName();
                }

                // A remaining name containing "Snap" must have at least three space-separated
                // words. The second and third are joined without a space, so "a b c d" becomes "a
                // bc".
                if (printerName.contains("Snap"))
                {
                    String[] array = printerName.split(" ");

                    printerName = array[0] + " " + array[1] + array[2];
                }

                isPrinterConnected = true;

                // An analytics event is logged for every tap on a row, whether or not a connection
                // request follows.
                Copilot.getInstance().Report.logEvent(new TapConnectDeviceAnalyticsEvent());
                try {
                    Log.e(TAG, "onClick: lastSelectedPosition = " + lastSelectedPosition + " position = " + position);

                    // When a different row was current, its flags are cleared and the activity is
                    // told its index. The cast needs the context to be a FindDeviceActivity, and
                    // any exception here skips the rest of the try block.
                    if (lastSelectedPosition != -1) {
                        if (position != lastSelectedPosition) {
                            arrayList.get(lastSelectedPosition).setConnected(false);
                            arrayList.get(lastSelectedPosition).setSelected(false);
                            ((FindDeviceActivity) activityContext).updateLastSelectedPosition(lastSelectedPosition);
                        }
                    }


                    // An already connected row starts no new connection; the listener is only told
                    // that it is connected.
                    if (arrayList.get(position).isConnected())
                    {
                        Log.e(TAG, "onClick: The selected deevice is already connected");
                        if (activityContext != null) {
                            clickListener.notifyAlreadyConnected(true);
                        }
                    } else {
                        // The tag set in onBindViewHolder gives the position, and GetDeviceInfo
                        // marks that item selected before its device goes to the listener.
                        int adapterPosition = (int) v.getTag();
                        clickListener.ConnectivityDeviceInfo(GetDeviceInfo(adapterPosition),adapterPosition);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Updated even when the try block failed, so the next tap compares against this
                // row.
                lastSelectedPosition = position;



                Log.e(TAG, "onClick: lastSelectedPosition"+lastSelectedPosition );
            }
        }
    }



    @Override
    public int getItemCount() {
        // Reports zero when the helper says the list is empty, and the list size otherwise.
        return AppUtil.isCollectionEmpty(arrayList) ? 0 : arrayList.size();
    }

    /**
     * Makes position the only selected item and clears its connected flag so its row shows the
     * loader; other items keep their connected flags. With one item or fewer, only that item is
     * touched. An out-of-range position throws, is printed, and skips the redraw.
     */
    public void setSelected(int position) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + position);
            if (arrayList.size() > 1) {
                for (int i = 0; i < arrayList.size(); i++) {
                    BluetoothDeviceInfo info = arrayList.get(i);
                    if (i == position) {
                        Log.d("###", " " + info.getBluetoothDevice().getName() + " " + position + " true");
                        if (info.isConnected()) {
                            info.setConnected(false);
                        }
                        info.setSelected(true);
                    } else info.setSelected(false);
                }
            } else {
                BluetoothDeviceInfo info = arrayList.get(position);
                if (info.isConnected()) {
                    info.setConnected(false);
                }
                info.setSelected(true);
            }


            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks only position as connected and clears the connected flag on every other item, leaving
     * selected flags alone; with three items and position 1, items 0 and 2 become unconnected.
     */
    public void setConnected(int position) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + position);
            if (arrayList.size() > 1) {
                for (int i = 0; i < arrayList.size(); i++) {
                    BluetoothDeviceInfo info = arrayList.get(i);
                    if (i == position) {
                        Log.d("###", " " + info.getBluetoothDevice().getName() + " " + position + " true");
                        info.setConnected(true);
                    } else info.setConnected(false);
                }
            } else {
                arrayList.get(position).setConnected(true);
            }
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both flags on position only and leaves other items as they are; as in the other
     * setters, a failure is printed and skips notifyDataSetChanged.
     */
    public void setDisconnected(int position) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + position);
            if (arrayList.size() > 1) {
                for (int i = 0; i < arrayList.size(); i++) {
                    BluetoothDeviceInfo info = arrayList.get(i);
                    if (i == position) {
                        Log.d("###", " " + info.getBluetoothDevice().getName() + " " + position + " true");
                        info.setConnected(false);
                        info.setSelected(false);
                    }
                }
            } else {
                arrayList.get(position).setConnected(false);
                arrayList.get(position).setSelected(false);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marking the item selected here is what makes its next bind show the loader.
     */
    private BluetoothDevice GetDeviceInfo(int adapterPosition) {
        arrayList.get(adapterPosition).setSelected(true);
        return arrayList.get(adapterPosition).getBluetoothDevice();
    }

    /**
     * Builds a cancelable dialog whose single OK button dismisses it, and keeps it in the public
     * alertDialog field.
     */
    private void showAlertDialog(String alert) {
        alertDialog = new AlertDialog.Builder(activityContext)
                .setMessage(alert)
                .setPositiveButton(activityContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true).create();
        alertDialog.show();
    }

    /**
     * Looks up the row's views once per holder; the constructor also reloads the shared loading
     * animation and applies the fonts.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDeviceName;
        TextView textViewDeviceIdCount;
        LinearLayout linearLayoutAlbum, linearLayoutConnected, linearLayoutLoading;
        ImageView imageViewLoader, imageViewPrinterIcon;

        public MyViewHolder(View view) {
            super(view);
            textViewDeviceName = (TextView) view.findViewById(R.id.textViewDeviceName);
            textViewDeviceIdCount = (TextView) view.findViewById(R.id.textViewDeviceIdCount);
            linearLayoutAlbum = (LinearLayout) view.findViewById(R.id.linearLayoutAlbum);
            linearLayoutConnected = (LinearLayout) view.findViewById(R.id.linearLayoutConnected);
            linearLayoutLoading = (LinearLayout) view.findViewById(R.id.linearLayoutLoading);
            imageViewLoader = (ImageView) view.findViewById(R.id.imageViewLoader);
            imageViewPrinterIcon = (ImageView) view.findViewById(R.id.imageViewPrinterIcon);
            loading_animation = AnimationUtils.loadAnimation(activityContext, R.anim.loading);
            fontStyle();

        }

        /**
         * Both typefaces are created from app assets each time a holder is made: bold for the
         * device name and regular for the address tail.
         */
        private void fontStyle() {
            Typeface typeFaceBoldVerdana = Typeface.createFromAsset(activityContext.getAssets(), "fonts/NotoSans-Bold.ttf");
            Typeface typeFaceRegularVerdana = Typeface.createFromAsset(activityContext.getAssets(), "fonts/NotoSans-Regular.ttf");
            textViewDeviceName.setTypeface(typeFaceBoldVerdana);
            textViewDeviceIdCount.setTypeface(typeFaceRegularVerdana);

        }
    }
}

/*
 * Shows a full-screen animated loader while a print job is being prepared, and sends the user to
 * MainActivity once printing starts or the printer state ends the wait. A PRINTING_STARTED
 * broadcast, caught by the inner receiver, navigates at once when the app is in the foreground;
 * otherwise it sets isPrintingNavigateOnResume so that onResume navigates later. Messages arriving
 * through the BaseActivity Messanger callbacks either close the screen or, for an error while in
 * the foreground, show a printing-error dialog. Global.mGlobalContext is pointed at this activity
 * so that dialog has a screen to attach to.
 */
package com.vallenor.steptouch.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.cyvotia.analytics.predifined.ErrorAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Constants;
import com.vallenor.steptouch.controller.util.Global;

public class PrintAlertDiaogActivity extends BaseActivity implements BaseActivity.Messanger {

    private TextView tvPrepareForPrint, tvPleaseWait;
    private ImageView imageViewLoader;
    /**
     * Created with the activity, registered in onStart and unregistered in onDestroy.
     */
    private PrintingStartReceiver receiver = new PrintingStartReceiver();
    /**
     * Set when PRINTING_STARTED arrives while the app is in the background, and cleared in
     * onResume after the deferred navigation.
     */
    private boolean isPrintingNavigateOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_loader_layout);
        // Set before anything else so that the error dialog in onMessageReceived, which uses
        // Global.mGlobalContext, is attached to this screen.
        Global.mGlobalContext = this;
        initializeViews();
        setFontStyle();

        // Glide plays the loader drawable as an animated GIF, caching its source data on disk and
        // fading it in.
        Glide.with(this)
                .asGif().load(R.drawable.loader)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageViewLoader);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the Messanger on every resume, so its callbacks target this
        // screen whenever it comes back to the front.
        super.setPostman(this);
        Log.e(PrintAlertDiaogActivity.class.getSimpleName(), "onResume: PrinterStatus " + Global.printerStatus);
        // Navigates when no printer is connected, when a start broadcast arrived while in the
        // background, or when Global.printerStatus is 3 or PRINTER_FINISH; this activity itself is
        // not finished here.
        if (!isPrinterConnected() || isPrintingNavigateOnResume || Global.printerStatus == 3 || Global.printerStatus == Constants.PRINTER_FINISH) {
            Log.e(PrintAlertDiaogActivity.class.getSimpleName(), "onResume: PrinterStatus  true");
            isPrintingNavigateOnResume = false;
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        }
    }

    private void initializeViews() {
        imageViewLoader = (ImageView) findViewById(R.id.imageViewLoader);
        tvPleaseWait = (TextView) findViewById(R.id.tvPleaseWait);
        tvPrepareForPrint = (TextView) findViewById(R.id.tvPrepareForPrint);

    }

    private void setFontStyle() {
        Typeface customTypeBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface customTypeMedium = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        tvPrepareForPrint.setTypeface(customTypeBold);
        tvPleaseWait.setTypeface(customTypeMedium);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PRINTING_STARTED");
        // Not exported, so only this app's own broadcasts reach the receiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        Window window = this.getWindow();
        // Stretches the window to full width and height on every start.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onMessageReceived(int nMessageID, byte[] pPayload) {
        Log.d("## msg", "" + nMessageID);

        // Message 0 sets Global.isBackFromPrintPreviewScreen and closes this screen; any exception
        // is reported to analytics and printed.
        if (nMessageID == 0) {
            try {
                Global.isBackFromPrintPreviewScreen = true;
                finish();
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), ""));
                e.printStackTrace();
            }
        } else if (nMessageID == 401
                && AppUtil.isAppOnForeground(this)) {
            Log.e(PrintAlertDiaogActivity.class.getSimpleName(), "onMessageReceived: ERROR_MESSAGE_ACKNOWLEDGEMENT");
            String errorMsg = BluetoothConn.getPrintError(Global.errorCode, this);
            Global.showCustomDialog(Global.mGlobalContext, errorMsg, getString(R.string.printing_error), Global.errorCode);
        }
    }

    @Override
    public void onMessageBTDisconnected() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that exception is ignored below.
            if(receiver != null) {
                unregisterReceiver(receiver);
            }
        }
        catch (IllegalArgumentException e){}
    }

    public class PrintingStartReceiver extends BroadcastReceiver {

        public PrintingStartReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PRINTING_STARTED")) {
                Log.e("PrintingStartReceiver", "onReceive: PRINTING_STARTED");
                // Navigates only in the foreground; otherwise the flag defers the move to
                // onResume.
                if (AppUtil.isAppOnForeground(PrintAlertDiaogActivity.this)) {
                    System.out.println("PRINTING STARTED");
                    Intent mainIntent = new Intent(PrintAlertDiaogActivity.this, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // MainActivity is opened for a result with CLEAR_TOP and REORDER_TO_FRONT,
                    // while this activity stays in the stack.
                    startActivityForResult(mainIntent, 102);
                } else {
                    isPrintingNavigateOnResume = true;
                }

            }
        }
    }

}

/*
 * Shows the progress of queued print jobs as a status line with the current and total print counts
 * and a list of the images being printed with a percentage. Image URLs and the percentage are
 * restored from preferences in onCreate and saved again on system back, so reopening the screen
 * shows the last known state before any new message arrives. Progress comes from two paths. The
 * Messanger callback rebuilds the image list from BluetoothConnController.OperationQueue and
 * recomputes the percentage. A PRINT_PROGRESS_PERCENT broadcast refreshes only the counts. Both
 * paths read the shared static counters of BluetoothConnController.
 */
package com.vallenor.steptouch.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.PrintProgressAdapter;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.printer.Operation;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Global;

import java.util.ArrayList;

public class PrintProgressStatusActivity extends BaseActivity implements View.OnClickListener, BaseActivity.Messanger {
    private RecyclerView recyclerViewProgressStatus;
    private PrintProgressAdapter printProgressAdapter;
    private TextView tvPrintStatus;
    private Button button_next;
    private TextView text_title;
    private ImageView back_button;
    private GetPrintProgressReceiver printProgressReceiver = new GetPrintProgressReceiver();
    /**
     * Image URLs of the queued print operations; replaced by a new list on every message and saved
     * to preferences and to instance state.
     */
    ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * Raw progress value from the last 410 message; it is multiplied by 25 before reaching the
     * adapter.
     */
    private int progressPercent = 0;
    /**
     * Once a 401 message sets this, nothing in this activity clears it, so every later message
     * collects no image URLs.
     */
    private boolean isErrorOccurred = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("##onCreate", "");
        setContentView(R.layout.print_progress_status_layout);
        initializeViews();
        // Must run before setAdapter, which immediately displays the loaded list and percentage.
        loadPreferences();
        setAdapter();
        // Registered in onCreate and unregistered in onDestroy, so progress broadcasts are
        // received for the activity's whole lifetime, including while it is stopped.
        ContextCompat.registerReceiver(this, printProgressReceiver, new IntentFilter("PRINT_PROGRESS_PERCENT"), ContextCompat.RECEIVER_NOT_EXPORTED);
        super.setPostman(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(printProgressReceiver);
    }


    private void setAdapter() {
        printProgressAdapter = new PrintProgressAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewProgressStatus.setLayoutManager(layoutManager);
        recyclerViewProgressStatus.setAdapter(printProgressAdapter);
        showProgressOnUi(imgUrlList, progressPercent);
    }

    private void initializeViews() {
        recyclerViewProgressStatus = (RecyclerView) findViewById(R.id.recyclerViewProgressStatus);
        text_title = (TextView) findViewById(R.id.text_title);
        tvPrintStatus = (TextView) findViewById(R.id.tvPrintStatus);
        button_next = (Button) findViewById(R.id.button_next);
        back_button = (ImageView) findViewById(R.id.back_button);
        String title = getString(R.string.print_status);
        text_title.setText(title);
        // The next button is hidden, which leaves the back button and system back as the only ways
        // out.
        button_next.setVisibility(View.GONE);
        String printingStarted = getString(R.string.please_wait_a_while);
        tvPrintStatus.setText(printingStarted);
        back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_button:
                // finish() here does not call savePreferences, unlike system back in
                // onBackPressed.
                finish();
                break;

        }
    }

    @Override
    public void onMessageReceived(int nMessageID, byte[] pPayload) {
        // Each message starts from a fresh empty list and zero percent, so only a 410 message
        // leaves a non-zero value; 411 and all other ids end with zero.
        progressPercent = 0;
        imgUrlList = new ArrayList<>();
        if (nMessageID == 410) {
            // The first payload byte is the raw progress value; for example 2 is later shown as 50
            // after scaling in showProgressOnUi.
            progressPercent = pPayload[0];
        } else if (nMessageID == 411) {
            Log.d("RESPONSE_PRINT_FINISH", " " + nMessageID);
            progressPercent = 0;
        }else if (nMessageID == 401) {
            isErrorOccurred = true;
            // Clearing the freshly created list just keeps it empty.
            imgUrlList.clear();
        }

        // collect the image of every queued print job
        for (Operation operation : BluetoothConnController.OperationQueue) {
            // Only operations with code 510 carry an image. Their parameter is a comma-separated
            // string whose sixth field (index 5) is the URL, so "a,b,c,d,e,img.jpg" yields
            // "img.jpg"; empty URLs are skipped.
            if (operation.getOperationCode() == 510) {
                String url = operation.getOperationParameter().split(",")[5];
                if (!AppUtil.isStringEmpty(url)) {
                    if(!isErrorOccurred) {
                        imgUrlList.add(url);
                    }
                }
            }
        }

        showProgressOnUi(imgUrlList, progressPercent);
    }


    private void showProgressOnUi(ArrayList<String> imageUrlList, int progressPercent) {
        // The status text is the message resource followed by individualCount/totalPrintCount, for
        // example "... 2/5".
        String printingStr = getString(R.string.msg_num_print_progress) + " " + BluetoothConnController.individualCount + "/" + BluetoothConnController.totalPrintCount;
        tvPrintStatus.setText(printingStr);
        if (printProgressAdapter != null) {
            // With images, the adapter gets the total operation count and the list with
            // progressPercent times 25, so a raw 4 becomes 100.
            if (!AppUtil.isCollectionEmpty(imageUrlList)) {
                printProgressAdapter.setTotalPrintCounts(BluetoothConnController.printOperationCount);
                printProgressAdapter.setImageAndPrintProgress(imageUrlList, (progressPercent * 25));
            } else {
                if (Global.printerStatus == 2) {
                    printProgressAdapter.setTotalPrintCounts(BluetoothConnController.printOperationCount);
                    printProgressAdapter.setImageAndPrintProgress(imageUrlList, (progressPercent * 25));
                    String printingStarted = getString(R.string.please_wait_a_while);
                    tvPrintStatus.setText(printingStarted);
                } else if (Global.printerStatus == 3) {
                    printProgressAdapter.setTotalPrintCounts(0);
                    printProgressAdapter.clearAdapterList();
                    printingStr = getString(R.string.msg_num_print_progress) + " " + 0 + "/" + 0;
                    tvPrintStatus.setText(printingStr);
                }
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current list and the raw percentage across recreation of the activity.
        outState.putStringArrayList("SELECTED_IMAGE_LIST", imgUrlList);
        outState.putInt("PRINT_PROGRESS_PERCENT", progressPercent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("##onRestoreInsState", "");
        // Runs after onCreate, so these values replace the ones loaded from preferences, but they
        // are not shown until the next message calls showProgressOnUi.
        super.onRestoreInstanceState(savedInstanceState);
        imgUrlList = savedInstanceState.getStringArrayList("SELECTED_IMAGE_LIST");
        progressPercent = savedInstanceState.getInt("PRINT_PROGRESS_PERCENT");

    }

    @Override
    public void onMessageBTDisconnected() {
        finish();
    }


    public class GetPrintProgressReceiver extends BroadcastReceiver {

        public GetPrintProgressReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PRINT_PROGRESS_PERCENT")) {
                System.out.println("PROGRESS PRINT");
                Bundle extras = intent.getExtras();
                // The "message" and INDIVIDUAL_PRINT_COUNT extras are read but discarded; the text
                // is built from BluetoothConnController's static counters instead.
                extras.getInt("message");
                extras.getInt("INDIVIDUAL_PRINT_COUNT");
                String printStatus = getString(R.string.msg_num_print_progress) + " " + BluetoothConnController.individualCount + "/" + BluetoothConnController.totalPrintCount;
                tvPrintStatus.setText(printStatus);

                if (printProgressAdapter != null) {
                    printProgressAdapter.setTotalPrintCounts(BluetoothConnController.printOperationCount);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Saves before the default back handling so that the next launch of this screen can
        // restore the list and percentage in loadPreferences.
        savePreferences();
        super.onBackPressed();
    }

    private void loadPreferences() {
        imgUrlList = SharePreference.getImageUrlList(this, "PRINTING_URL_LIST");
        progressPercent = SharePreference.getInt(this, "PRINT_PROGRESS_PERCENT");
    }

    private void savePreferences() {
        SharePreference.setImageUrlList(this, "PRINTING_URL_LIST", imgUrlList);
        SharePreference.putInt(this, "PRINT_PROGRESS_PERCENT", progressPercent);
    }
}

/*
 * Runs as an Android service that owns the Bluetooth link to the printer. It turns app requests
 * into request packets and turns the printer's 34-byte replies into app broadcasts. Callers put
 * Operation objects on a static queue with addOperation. ProcessQueue takes the head as
 * OperationInProcess and writes its request. actionResponse, fed by MessageHandler from the
 * model's reads, calls processInQueueIsFinished to drop that operation and start the next, so
 * requests run one at a time. A one-second watchdog started in onStart times out stalled
 * operations and restarts an idle queue. Global.StepTouchType selects one of two printer models,
 * which differ in print size (1280x816 or 980x640) and in how several replies are read.
 */
package com.vallenor.steptouch.controller.printer;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.application.PolaroidApplication;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.receivers.BtAutoConnect;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Bytes;
import com.vallenor.steptouch.controller.util.Constants;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.model.screen.AccessoryInfo;
import com.vallenor.steptouch.model.screen.PrintPreview;
import com.vallenor.steptouch.view.activity.BaseActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Started service. onBind returns null, so other components reach it only through the broadcast
 * actions MessageReceiver handles and through the public static queue and counter members.
 */
public class BluetoothConnController extends Service {

    /**
     * Main-looper handler and runnable behind the repeating version request in
     * getFirmwareTMDVersion. The ACL-disconnect branch for the main device removes the runnable's
     * pending callbacks from this handler.
     */
    private  Handler mHandler;
    private  Runnable myRunnable;
    /**
     * Set to the service in onCreate. It is static so SaveImageAsync can pass a Context to
     * AppUtil.getOutputMediaFile.
     */
    private static Context context;

    /**
     * Actions this service's receiver listens for. onCreate registers each one as not exported.
     */
    public static final String SEND_MSG_FROM_BT_ACTION = "SEND_MSG_FROM_BT_ACTION";
    public static final String CONNECT_REQUEST_ACTION  = "CONNECT_REQUEST_ACTION";
    public static final String DISCONNECT_REQUEST_ACTION  = "DISCONNECT_REQUEST_ACTION";
    /**
     * Extra key with two uses: it reads the monitor flag from START_MONITOR_ACTION and reports
     * status in GET_SERIVICE_STATUS_EVENT.
     */
    public static final String MONITOR_STATUS ="MONITOR_STATUS";

    private static final String TAG = "BluetoothConnController";
    private static final String TAG_DEBUG_DEV = "TAG_DEBUG_DEV";
    /**
     * Gates the verbose per-read log in MessageHandler.
     */
    private static final boolean D = true;

    /**
     * Values of the MODE extra in SEND_MSG_FROM_BT_ACTION. String mode goes to the model's
     * writeToAllSockets and file mode to SendFileToAllSockets.
     */
    public static final int MSG_MODE_SEND_STRING = 1;
    public static final int MSG_MODE_SEND_FILE   = 2;

    /**
     * Message.what codes that MessageHandler switches on. STATE_CHANGE and DEVICE_NAME share one
     * branch that casts msg.obj to BluetoothDevice. READ parses replies, WRITE only marks
     * activity, and ALERT_DIALOG falls to the default branch.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_ALERT_DIALOG = 6;

    /**
     * Status request action and its reply action. The reply carries MONITOR_STATUS plus the
     * model's TX_BYTES and RX_BYTES counts.
     */
    public static final String START_MONITOR_ACTION = "START_MONITOR_ACTION";
    public static final String GET_SERIVICE_STATUS_ACTION = "GET_SERIVICE_STATUS_ACTION";
    public static final String GET_SERIVICE_STATUS_EVENT = "GET_SERIVICE_STATUS_EVENT";

    public static final String TX_BYTES = "TX_BYTES";
    public static final String RX_BYTES = "RX_BYTES";
    /**
     * Bundle key for the toast text in MESSAGE_TOAST, reused as the extra key on the
     * DEVICE_CONNECT_FAILED broadcast.
     */
    public static final String TOAST = "toast";
    public static final String REQUEST_ECHO_ACTION = "REQUEST_ECHO_ACTION";

    // main service
    private BluetoothConnModel mConnService   = null;
    /**
     * Last device delivered by MESSAGE_STATE_CHANGE or MESSAGE_DEVICE_NAME.
     */
    private BluetoothDevice mDevice = null;
    /**
     * Created in onCreate, so it runs on the service's main looper. It receives the model's
     * messages and also runs each watchdog tick, so queue changes from replies and from the
     * watchdog happen on one thread.
     */
    private MessageHandler   msgHandler  ;

    public static Handler handler;

    /**
     * One receiver instance registered once per action in onCreate. A single unregisterReceiver in
     * onDestroy removes all of those registrations.
     */
    private MessageReceiver mBtMsgReceiver;
    /**
     * Pending operations in arrival order. The head is the one ProcessQueue runs. It stays in the
     * list while it is OperationInProcess, until processInQueueIsFinished or the watchdog removes
     * it.
     */
    public static ArrayList<Operation> OperationQueue = new ArrayList<>();
    /**
     * Operation waiting for a printer reply. While it is non-null, neither the ITEM_ADDED_IN_QUEUE
     * handler nor the watchdog starts another one.
     */
    public static Operation OperationInProcess = null;

    /**
     * Whole firmware image loaded by sendFirmwareUpdate. The bulk transfer timer in
     * repeatSendBulkUpdate slices it into chunks.
     */
    public static byte[] firmwareBytes;

    /**
     * True while the printer streams an image upload. MESSAGE_READ then appends raw reads to
     * UploadImageData instead of parsing them as 34-byte replies.
     */
    public static boolean isReceivingImageData= false;
    /**
     * Expected upload byte count, taken from the upload-ready reply. The collected data is
     * compared against it.
     */
    public static int imageSize = 0;
    /**
     * Time of the last socket read or write. Zero means the watchdog skips both the timeout check
     * and the queue restart.
     */
    public static long lastOperationTime =0;

    /**
     * Copy count for the current image, parsed from field 1 of the print parameter.
     * handlPrintFinish compares the printer's per-copy counter against it.
     */
    public static int totalPrintCount = 0;
    /**
     * Incremented on each print-start reply and zeroed by setIndividualAndTotalPrintCount.
     * showErrorMessage decrements it on some errors. handlPrintFinish compares it with the job
     * total.
     */
    public static int currentPrintCount = 0;
    /**
     * Count of finish replies passed through handlPrintFinish. A background finish arriving while
     * this is one below totalCountOfPrints resets the whole job.
     */
    public static int finishedPrints = 0;
    /**
     * Copy counter from byte 8 of the latest print-start reply.
     */
    public static int individualCount = 0;
    /**
     * Set by setIndividualAndTotalPrintCount and decremented each time all copies of one image are
     * done.
     */
    public static int printOperationCount = 0;
    public static String currentPrintingImage = null;
    /**
     * True from a print-start reply until the start count reaches the job total, or until
     * resetCurrentPrintCount clears it.
     */
    public static boolean isPrinting = false;
    /**
     * sendFileData checks this before each chunk. Setting it ends the chunk loop and the current
     * operation.
     */
    public static boolean isUpgradeCancel = false;
    /**
     * Cleared on every print-start reply.
     */
    public static boolean isPrintingCompleted = false;

    /**
     * App-specific Documents directory, set in onCreate. Firmware, CNX and TMD files are read from
     * a fixed subfolder of it.
     */
    File directory;
    File imageDirectory;

    /**
     * Total copies across the whole job, set by setIndividualAndTotalPrintCount. It is not touched
     * by resetCurrentPrintCount.
     */
    public static int totalCountOfPrints = 0;
    /**
     * True once the model session exists. Cleared when the sockets are terminated or the service
     * is destroyed.
     */
    public static boolean isSessionStarted = false;
    /**
     * Files for the three firmware file kinds, 0, 1 and 2. updateReadyFirmware and sendFirmware
     * rebuild them on each step.
     */
    File uploadFile1,uploadFile2,uploadFile3;
    /**
     * Next operation id. It starts at -1 and is post-incremented, so the first operation gets id
     * -1 and the next gets 0.
     */
    static int OperationId=-1;
    /**
     * Number of files in the current firmware job. fTransferCount counts up to it.
     */
    private static int numFirmware = -1;
    /**
     * Job type 0 to 6, which setFirmwareArray expands into intArrayFirmwareToSend.
     */
    private static int typeFirmwareUpdate = -1;
    /**
     * Index of the firmware file step in progress, -1 before the first start ack.
     */
    private static int fTransferCount = -1;

    private static boolean isTMD = false;
    /**
     * Set when a finish reply carries code 1 and an accessory-info query follows. The accessory
     * ack then judges byte 8 as a print error instead of just forwarding it.
     */
    public static boolean isPrintFinishErrorCheck = false;
    /**
     * Latch that lets showErrorMessage broadcast only the first error until resetCurrentPrintCount
     * clears it.
     */
    public static boolean isShowPopUpFirsTime = false;
    /**
     * Print operation that addOperationLastError can re-queue. PrintImage and showErrorMessage set
     * it, and handlPrintFinish clears it once all copies finish.
     */
    private static Operation lastErrorOperation = null;

    /**
     * Images to print, keyed by the id in field 2 of the print parameter. addPrintImageArrayList
     * replaces the whole map.
     */
    private static HashMap<String, ArrayList<PrintPreview>> printImageMap = new HashMap<>();
    /**
     * List for the current image id. The URL of its first entry goes out with the print-start and
     * progress broadcasts.
     */
    private static ArrayList<PrintPreview> printImageList = new ArrayList<>();
    /**
     * Id of the image being printed. lastImgId holds the one before.
     */
    private static String imgId="";
    private static String lastImgId="";
    /**
     * Media scanner connection for the last saved upload. Its client disconnects once the scanned
     * path matches.
     */
    private MediaScannerConnection mScanner;

    /**
     * Bytes of the pending transfer: the print JPEG, a sticker asset or a border asset. They are
     * written to the socket when the printer acks, and each new step replaces them.
     */
    byte[] ImagebyteArray = new byte[1];
    /**
     * Collects image bytes streamed from the printer. It is recreated at each upload-ready reply
     * and whenever an upload-request reply is seen.
     */
    private ByteArrayOutputStream UploadImageData = new ByteArrayOutputStream();
    /**
     * Counts uploads whose collected size matched exactly, for the log.
     */
    private int uploadProcessCompleteCount = 0;
    private long receivedDataTimer = 0L;
    /**
     * Number of queue restarts the watchdog has made. At 240 it discards the queue and resets
     * print state instead, and only that branch zeroes it.
     */
    private int printProcessCounter = 0;

    /**
     * Reads the file into memory through a buffer as large as the file, copying each chunk read
     * into a byte stream. On IOException it prints the trace and returns null, so callers get
     * either the full contents or null.
     */
    public static byte[] convertFileToByteArray(File f)
    {
        byte[] byteArray = null;
        try
        {
            InputStream inputStream = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[(int) f.length()];
            int bytesRead =0;

            while ((bytesRead = inputStream.read(b)) != -1)
            {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return byteArray;
    }
    /**
     * Big-endian decode of the first four bytes: b[0] is shifted 24 bits and b[3] not at all.
     * Masking with 0xFF makes negative Java bytes add as 0..255. Example: {0, 0x01, 0x02, 0x03}
     * gives 0x010203 = 66051.
     */
    public static int byteArrayToInt1(byte[] b) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i] & 0x000000FF) << shift;
        }
        return value;
    }

    //    This function resets the total and current count.
    public static void resetCurrentPrintCount()
    {
        Log.d("RESET PRINT COUNT ","");
        isPrinting= false;
        isShowPopUpFirsTime = false;
        finishedPrints = 0;
        printOperationCount=0;
        totalPrintCount=0;
        individualCount=0;

    }

//    this function removes all the operations in the queue.
    public static void removeAllOperation(){
        if(OperationQueue != null){
            OperationQueue.clear();
        }
    }

//    This function adds operation
    public static void addOperation(int operationcode,int operationStatus,String OperationParameter){
        // The post-increment stores the current OperationId, then bumps it for the next call.
        Operation operation = new Operation(OperationId++,operationcode,operationStatus,OperationParameter);
        OperationQueue.add(operation);
        Log.d("QueSize : "," "+OperationQueue.size()+operationcode);

    }

//    This function adds print image to Array
    public static void addPrintImageArrayList(HashMap<String, ArrayList<PrintPreview>> imageList){
        printImageMap = imageList;
    }

    /**
     * Starts a print job: it zeroes currentPrintCount and records the job's total copies and its
     * number of print operations.
     */
    public static void setIndividualAndTotalPrintCount(int totalCount,int printOperationCount){

        currentPrintCount=0;
        BluetoothConnController.totalCountOfPrints =totalCount;
        BluetoothConnController.printOperationCount = printOperationCount;

    }

    /**
     * Puts the remembered print operation back right after the head, so the entry at index 0,
     * which may still be in process, keeps its place. With an empty queue it goes in at index 0.
     * Nothing is added when no print operation was remembered.
     */
    public static void addOperationLastError()
    {
        Log.e(TAG, "addOperationLastError: "+OperationQueue.size());
        if (lastErrorOperation != null) {
            if (OperationQueue.size() > 0)
                OperationQueue.add(1, lastErrorOperation);
            else
                OperationQueue.add(0,lastErrorOperation);
        }
    }

//    This function removes the operation from the queue.
    public static void removeOperation(int Opid) {
        try {
            int len = OperationQueue.size();
            for (int i = 0; i < len; i++) {
                Log.e(TAG, "removeOperation : " + Opid + " i : " + i + " id  : " + OperationQueue.get(i).getOperationId());
                if (OperationQueue.get(i).getOperationId() == Opid) {
                    OperationQueue.remove(i);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns a new list of the queued print operations (code 510) in queue order. The queue
     * itself is not changed.
     */
    public static ArrayList<Operation> getAllPrintOperation(){
        ArrayList<Operation> operations = new ArrayList<>();
        int len = OperationQueue.size();

        for (int i = 0;i<len;i++){
            // 510: print image operation
            if(OperationQueue.get(i).getOperationCode() == 510){
                operations.add(OperationQueue.get(i));
            }
        }
        return  operations;
    }

    /**
     * Returns a filtered rotated copy. If createBitmap throws, the source comes back unchanged. A
     * 90-degree turn swaps the sides, so 640x980 becomes 980x640.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {

        Bitmap ret = source;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            ret = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }catch (Exception e){

        }
        return ret;
    }
    /**
     * Picks a decode sample size from the bounds already in options. It is 1 when the image fits,
     * otherwise the rounded ratio of the shorter side to its requested size. Example: a 4000x3000
     * image with a requested 1000x1000 is wider than tall, so 3000/1000 rounds to 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }
            else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }
    /**
     * Returns the bits of n, least significant first, in 32 slots. Zero or negative n leaves all
     * slots zero. Example: 6 gives [0,1,1,0,...]. reverseArray turns this into the
     * most-significant-first 32-digit string that the packet builders cut into bytes.
     */
    public static int[] toBinary(int n) {


        int[] binaryNum = new int[32];
        int i = 0;
        while (n > 0) {
            binaryNum[i] = n % 2;
            n = n / 2;
            i++;
        }

        return  binaryNum;
    }

    /**
     * Sends nothing for an empty string or while the model is absent.
     */
    private void sendFile(String strData) {

        if( strData.length() > 0 ) {
            if(mConnService != null) {
                mConnService.SendFileToAllSockets(strData);
            }
        }
    }

    /**
     * Same guards as sendFile, but the text goes to the model's writeToAllSockets.
     */
    private void sendMessage(String strData) {

        if( strData.length() > 0 ) {
            if(mConnService != null) {
                mConnService.writeToAllSockets(strData);
            }
        }
    }

    /**
     * Returns early unless the address is six two-digit hex pairs separated by colons, checked
     * before asking the adapter. On devices before O it also enters the foreground here with a
     * bare Notification. On O and later, onCreate already did that.
     */
    private void connectTo(String deviceAddress) {

        if( !deviceAddress.matches("([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])") ) {
            Log.e(TAG, "address " + deviceAddress + " is wrong, length = " + deviceAddress.length());
            return;
        }
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if( btAdapter.getRemoteDevice(deviceAddress) == null) {
            Log.e(TAG, "adapter is not exist");
            return;
        }

        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);

            // Connection work is left to the model. A model that is not there yet means nothing is
            // attempted.
            if(mConnService != null)
                mConnService.connectTo(device);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startForeground(1234, new Notification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "connectTo!!!");
        Global.appendLog("BluetoothConnControllerconnectTo " + " deviceAddress: " + deviceAddress);
    }

    private void createNotificationChannel() {
        try {
            String NOTIFICATION_CHANNEL_ID = "";
            String channelName = "";
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the socket for that address through the model and leaves the foreground state,
     * removing its notification. The queue and counters are not touched.
     */
    private void disconnectTo(String deviceAddress) {

        if(mConnService != null)
            mConnService.disconnectSocketFromAddress(deviceAddress);

        stopForeground(true);

        Log.e(TAG, "disconnectTo!!!" + deviceAddress);
        Global.appendLog("BluetoothConnControllerdisconnectTo" + "!!!" + deviceAddress);
    }

    /**
     * Stops the model and drops it. The next onStart or adapter STATE_ON builds a fresh one.
     */
    private void terminatedAllSockets() {

        if( mConnService != null ) {
            mConnService.terminated();
        }
        mConnService = null;
        isSessionStarted = false;
        Log.e(TAG, "terminatedAllSockets!!!");
    }


    @Override
    public void onCreate() {
        Log.e(TAG, "[onCreate]");
        context = this;

//                 devices/0/Android/data/com.vallenor.steptouch/files/Documents
        directory = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS);
        imageDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        msgHandler = new MessageHandler();

        IntentFilter filter = new IntentFilter(SEND_MSG_FROM_BT_ACTION);
        IntentFilter filter1 = new IntentFilter(CONNECT_REQUEST_ACTION);
        IntentFilter filter2 = new IntentFilter(DISCONNECT_REQUEST_ACTION);
        IntentFilter filter3 = new IntentFilter("ITEM_ADDED_IN_QUEUE");
        IntentFilter filter4 = new IntentFilter("ACTION_UPDATE_ACCESSORY_INFO");
        IntentFilter filter5 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

        mBtMsgReceiver = new MessageReceiver();

        // Each action gets its own registration of the same receiver. MessageReceiver.onReceive
        // dispatches on the action string.
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filter3, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filter4, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, new IntentFilter(START_MONITOR_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filter5, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, new IntentFilter(GET_SERIVICE_STATUS_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);

        super.onCreate();
        // On O and later a notification needs an existing channel, so the channel is created
        // before the notification, which has an empty title and text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "my_channel_01";
            CharSequence name = "Channel human readable title";
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, id)
                    .setContentTitle("")
                    .setContentText("")
                    .build();

            startForeground(1, notification);
        }
    }
    /**
     * Timer whose background thread only posts the watchdog tick to msgHandler. onDestroy cancels
     * it.
     */
    Timer t = new Timer();
    /**
     * Step counter for sticker and border uploads. It is 0 before the first ready packet and is
     * raised as each one is written, and its value decides which asset the next ack sends.
     */
    int ImageTransferCount = 0;
    @Override
    public void onStart(Intent intent, int startid) {
        Log.e(TAG, "[onStart]");
        super.onStart(intent, startid);

        if(mConnService == null) {
            mConnService = new BluetoothConnModel(this, msgHandler);
            mConnService.startSession();
            isSessionStarted = true;
        } else {
            isSessionStarted = true;
        }
        // Watchdog that ticks every 1000 ms. It times out stuck operations and restarts the queue
        // when it is idle. Each tick runs on the main thread, where printer responses use the same
        // queue.
        final TimerTask tick = new TimerTask() {
            @Override
            public void run() {
                // An image upload with no data for more than 5 s makes the UI close its progress
                // dialog and ends the receive.
                if(isReceivingImageData){
                    if(System.currentTimeMillis() - lastOperationTime > 5000){
                        Log.e(TAG, "run: System.currentTimeMillis() - lastOperationTime > 5000" );
                        isReceivingImageData = false;
                        Intent intent = new Intent("STOP_PROGRESS_DIALOG");
                        sendBroadcast(intent);
                    }
                }
                // Zero means no traffic since the last reset, so the tick does nothing else.
                if(lastOperationTime > 0){
                    // The limit is 30 s by default. For a running print (code 510) it drops to 300
                    // ms when the printer status is PRINTER_FINISH, and to 9 s when the status is
                    // 3, the value showErrorMessage sets.
                    int timeout = 30000;
                    if(OperationInProcess != null){
                        if (OperationInProcess.getOperationCode() == 510) {
                            if (Global.printerStatus == Constants.PRINTER_FINISH) {
                                timeout = 300;
                            } else if (Global.printerStatus == 3) {
                                timeout = 9000;
                            }
                        }
                    }
                    // While the stored PRINT_CMD_ISSUED flag is true, the in-process operation is
                    // not timed out, whatever its age. PrintImage and print start set the flag. A
                    // background last finish, a start-ack error, onTaskRemoved and the give-up
                    // branch below clear it.
                    boolean is108Issued = SharePreference.getBoolean(BluetoothConnController.this, "PRINT_CMD_ISSUED");
                    if(System.currentTimeMillis() - lastOperationTime > timeout && !is108Issued) {
                        if(OperationInProcess != null) {
                            // Dropping the stalled operation lets the check below start the next
                            // one in the same tick. Zeroing lastOperationTime makes later ticks
                            // wait for new traffic.
                            OperationQueue.remove(OperationInProcess);
                            OperationInProcess = null;
                            lastOperationTime = 0;
                            Log.d("****", " Removed 108  = " + BluetoothConnController.finishedPrints + ", " + totalCountOfPrints);
                        }
                    }
                    // Idle with work pending: the queue is restarted up to 240 times. After that,
                    // the queue, the in-process operation and the print counters are all
                    // discarded.
                    if(OperationInProcess == null && OperationQueue.size()>0) {
                        if(printProcessCounter < 240) {
                            Log.d(TAG, "run: ProcessQueue() OperationInProcess == null && OperationQueue.size() > 0");
                            Log.d("****", " < 120 " + BluetoothConnController.finishedPrints + ", " + totalCountOfPrints);
                            printProcessCounter++;
                            ProcessQueue();
                        }
                        else {
                            // Give-up branch. It clears the queue, the in-process operation and
                            // the counters, and stores the print flag as false.
                            OperationQueue.clear();
                            OperationInProcess = null;
                            lastOperationTime = 0;
                            printProcessCounter = 0;
                            resetCurrentPrintCount();
                            SharePreference.putBoolean(BluetoothConnController.this, "PRINT_CMD_ISSUED", false);
                            Log.d("****", " > 120 " + BluetoothConnController.finishedPrints + ", " + totalCountOfPrints);
                        }

                    }
                }
            }
        };
        // Posting instead of running on the timer thread keeps the tick on msgHandler's looper.
        // The first post happens at once, then every 1000 ms.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                msgHandler.post(tick);
            }
        }, 0, 1000);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "[onDestroy]");

        if( mConnService != null )
            mConnService.terminated();
        mConnService = null;
        isSessionStarted = false;
        if(t != null)
            t.cancel();
        OperationInProcess = null;
        OperationQueue.clear();
        unregisterReceiver(mBtMsgReceiver);
        super.onDestroy();
    }

    /**
     * Does nothing when no transfer timer exists. Otherwise it cancels, purges and drops the
     * timer, so a later repeatSendBulkUpdate starts with a new one.
     */
    private void cancelFwTransfer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        super.onTaskRemoved(rootIntent);
        Log.e(TAG, "onTaskRemoved: BtAutoConnect");
        Global.appendLog("BluetoothConnController"+" onTaskRemoved: BtAutoConnect ");
        removeAllOperation();
        resetCurrentPrintCount();
        Global.firmwareUpdateType = -1;
        Global.isDeviceConnectedChecked  = false;
        Global.isFWAvailableChecked = false;
        Global.printerStatus = 0;
        SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", false);
        SharePreference.putBoolean(this,"ISUPDATEAVAILABLE",false);
        BluetoothSocketConfig.getInstance();
        BtAutoConnect.lastConnectedDevice = null;
        //Firmware Update Reset functionality.

        cancelFwTransfer();

        stopSelf();

    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.e(TAG, "[onBind]");
        return null;
    }

    /**
     * Starts the head operation: it marks it OperationInProcess and writes its request. The head
     * stays in the queue. The matching reply in actionResponse calls processInQueueIsFinished,
     * which removes it and calls this method again. If the printer is not connected,
     * showErrorMessage reports ErrorNotConnected and releases OperationInProcess.
     */
    public void ProcessQueue() {
        if(BluetoothConn.isConnectedToPrinter()) {
            Log.e(TAG, "ProcessQueue: Operation Left: " + OperationQueue.size());
            Global.appendLog("BluetoothConnController ProcessQueue: Operation Left: "+ OperationQueue.size());
            // Null for an empty queue, in which case nothing is sent.
            Operation operation = OperationQueue.size() == 0 ? null : OperationQueue.get(0);
            if (operation != null)
            {
                if (isPrinting && operation.getOperationCode() == 510) {
                    Log.e(TAG, "actionResponse: PRINT going on");
                }
                Global.appendLog("BluetoothConnControllerCurrent Operation " + operation.getOperationCode()+" "+operation.getOperationParameter());
                // Marked before any packet is written, so the reply handlers and the watchdog see
                // this operation as the one in flight.
                OperationInProcess = operation;
                switch (operation.getOperationCode()) {
                    case 501:
                        Log.e(TAG, "ProcessQueue: OPERATION_SEND_DEVICE_NAME");
                        operation.setOperationStatus(602);
                        SendDeviceName(operation.getOperationParameter());
                        break;

                    case 502:
                        Log.e(TAG, "ProcessQueue: OPERATION_GET_BATTERY_LEVEL");
                        operation.setOperationStatus(602);
                        getBatteryLevel();
                        break;

                    case 513:
                        Log.e(TAG, "ProcessQueue: OPERATION_GET_AUTO_POWER_OFF");
                        operation.setOperationStatus(602);
                        getAutoPowerOffTime();
                        break;

                    case 509:
                        Log.e(TAG, "ProcessQueue: OPERATION_GET_PRINT_COUNT");
                        operation.setOperationStatus(602);
                        getPrintCount();
                        break;

                    // The version request then repeats every minute. On the 1280x816 model a
                    // version reply (group 2, sub-type 5) ends the operation.
                    case 503:
                        Log.e(TAG, "abcProcessQueue: OPERATION_GET_FIRMWARE_TMD_VERSION");
                        getFirmwareTMDVersion();
                        break;

                    case 504:
                        Log.e(TAG, "ProcessQueue: OPERATION_GET_STICKER");
                        GetSticker();
                        break;

                    case 505:
                        Log.e(TAG, "ProcessQueue: Operation Add Sticker recieved");
                        AddSticker(operation.getOperationParameter());
                        break;

                    case 511:
                        Log.e(TAG, "ProcessQueue: OPERATION_GET_BORDER");
                        GetBorder();
                        break;

                    case 512:
                        Log.e(TAG, "ProcessQueue: Operation Add Border recieved");
                        AddBorder(operation.getOperationParameter());
                        break;

                    case 506:
                        Log.e(TAG, "ProcessQueue: OPERATION_FIRMWARE_SNAP_UPDATE");
                        // The parameter is "count,type". For types 0 to 6, setFirmwareArray
                        // replaces the parsed count with the number of files that type sends.
                        String[] parts = OperationInProcess.getOperationParameter().split(",");
                        numFirmware = Integer.parseInt(parts[0]);
                        typeFirmwareUpdate = Integer.parseInt(parts[1]);
                        setFirmwareArray(typeFirmwareUpdate);
                        isTMD = false;
                        enterFirmwareUpdatePage((byte) typeFirmwareUpdate);
                        break;

                    case 507:
                        Global.appendLog("ProcessQueue: request : OPERATION_FIRMWARE_STEP_PRINT_UPDATE");
                        Log.e(TAG, "ProcessQueue: OPERATION_FIRMWARE_STEP_PRINT_UPDATE");
                        // The parameter is "count,kind". Only kind fw sends anything:
                        // sendFirmwareUpdate reads the firmware file and writes the upgrade-ready
                        // packet with type 2.
                        parts = OperationInProcess.getOperationParameter().split(",");
                        numFirmware = Integer.parseInt(parts[0]);
                        String fwUpgradeType = parts[1];
                        if (fwUpgradeType.equals("fw"))
                            sendFirmwareUpdate(2, fwUpgradeType);

                        break;
                    case 508:
                        Log.e(TAG, "ProcessQueue: OPERATION_BOTH_UPDATE");
                        isTMD = false;
                        break;

                    case 514:
                        Log.e(TAG, "ProcessQueue: OPERATION_GET_PAPER_TYPE");
                        operation.setOperationStatus(602);
                        getPageType();
                        break;

                    // The print start does not finish this operation. handlPrintFinish ends it
                    // after the last copy, or a failure releases it.
                    case 510:
                        Log.e(TAG, "ProcessQueue: Operation Print requested");
                        Global.appendLog("BluetoothConnControllerProcessQueue: Operation Print requested");

                        PrintImage(operation.getOperationParameter());
                        break;
                    case 515:
                        Log.e(TAG, "ProcessQueue: OPERATION_GET_ACCESSORY_INFO");
                        getAccessoryInfo();
                        break;
                }
            }
        } else {

            Log.e(TAG, "ProcessQueue: while processing operation, device got disconnected");
            showErrorMessage(BluetoothConn.ErrorNotConnected,false);
        }
    }

    /**
     * Loads the whole firmware file into firmwareBytes and announces it with a 4-byte payload: the
     * size in three big-endian bytes, then the type. Example: a 0x012345-byte file of type 2 gives
     * {0x01, 0x23, 0x45, 0x02}. The printer's start ack for kind 2 then starts
     * repeatSendBulkUpdate. Any exception is caught, and the operation stays in process.
     */
    private void sendFirmwareUpdate(int type, String fwUpgradeType) {
        try {
            int size;
            Log.d("***** ", getFWFilePath(fwUpgradeType) + ", " + fwUpgradeType);
            FileInputStream fileInputStream = new FileInputStream(getFWFilePath(fwUpgradeType));
            size = fileInputStream.available();
            byte[] buffer = new byte[size];
            fileInputStream.read(buffer);
            fileInputStream.close();
            // The buffer becomes firmwareBytes and the packet is written only while a printer is
            // connected.
            if (BluetoothConn.isConnectedToPrinter()) {
                firmwareBytes = buffer;
                byte[] data = {(byte) ((size & 0xff0000) >> 16), (byte) ((size & 0x00ff00) >> 8),
                        (byte) (size & 0x0000ff), (byte) type};
                updateReadyFirmwareForStepPrint(data);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){

        }
    }

    /**
     * Builds the path from Global.fwFileName under the Documents subfolder, whatever fwUpgradeType
     * holds.
     */
    public String getFWFilePath(String fwUpgradeType) {
        return new File(directory, "KODAK STEP" + File.separator + Global.fwFileName).getAbsolutePath();
    }

    /**
     * Requests the printer's border list. The group 0x0C reply with sub-type 1 broadcasts it and
     * ends the operation.
     */
    private void GetBorder() {

        if (mConnService != null) {
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getGetBorderRequestPacket());
        }
    }
    /**
     * Ids of the sticker and border being uploaded. The ack handlers use them to choose the asset
     * files.
     */
    int newStickerId;
    int newBorderId;
    /**
     * Prepares and announces one print. The parameter is comma-separated: field 1 is the copy
     * count, 2 the image id, 3 whether to stamp a caption, 4 the caption. The image is stamped,
     * turned to landscape, fitted to the printer size, saved as a JPEG and read back into
     * ImagebyteArray. Only the print-ready packet with length and copy count is written here. The
     * JPEG follows when the printer acks. A failure before the file read is only logged; a failure
     * reading it back ends the operation.
     */
    private void PrintImage(String OperationParameter)
    {
        Log.d("****", " PrintImage "+BluetoothConnController.finishedPrints+", "+BluetoothConnController.totalCountOfPrints);
        try {
            String[] parts = OperationParameter.split(",");
            totalPrintCount = Integer.parseInt(parts[1]);
            // The previous id moves to lastImgId before imgId switches.
            lastImgId = imgId;
            imgId = parts[2];

            // The first entry of the id's list supplies the bitmap to print.
            Bitmap sourceBitmap = printImageMap.get(imgId).get(0).getImagebitmap();

            //For a normal non editable photo

            Log.e(TAG, "PrintImage: old width and height " + sourceBitmap.getWidth() + " " + sourceBitmap.getHeight());
            // Working copy filled white with the source drawn over it, so transparent pixels print
            // as white.
            Bitmap BitmapToPrint = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), new Matrix(), true);
            Canvas canvas = new Canvas(BitmapToPrint);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);


            boolean isTimeStampAdded = false;
            isTimeStampAdded = Boolean.parseBoolean(parts[3]);
            // Remembered so a failure can re-queue this print through addOperationLastError.
            lastErrorOperation = OperationInProcess;

            Global.appendLog("BluetoothConnControllerPrintImage: Operation Print requested");
            float photoW = BitmapToPrint.getWidth();
            float photoH = BitmapToPrint.getHeight();

            String caption;
            Log.e(TAG, "PrintImage: width and height " + photoW + " " + photoH);
            if (isTimeStampAdded) {
                caption = parts[4];
                // Portrait images get the portrait caption layout before the rotation below.
                if (photoH > photoW) {
                    Log.e("Timestamp:", "PrintImage: width and height BitmapWithPortraitTimestamp");
                    BitmapToPrint = getBitmapWithportraitTimestamp(BitmapToPrint, caption);
                } else {
                    Log.e("Timestamp:", "PrintImage: width and height getBitmapWithTimestamp");
                    BitmapToPrint = getBitmapWithTimestamp(BitmapToPrint, caption);

                }
            }


            // Portrait images are turned 90 degrees so the output is landscape. For example
            // 640x980 becomes 980x640, and the sides are read again for the ratio.
            if(photoH > photoW) {
                BitmapToPrint = RotateBitmap(BitmapToPrint, (float) 90.0);
                photoW = BitmapToPrint.getWidth();
                photoH = BitmapToPrint.getHeight();
            }
            float aspectRatio = photoW / photoH;
            Log.e("Timestamp: ", "PrintImage: ImageBitmap.getHeight : " + BitmapToPrint.getHeight());
            Log.e("Timestamp: ", "PrintImage: ImageBitmap.getWidth : " + BitmapToPrint.getWidth());


            // The image is set into an ImageView of the printer size with center-crop and drawn
            // off-screen by screenShot. The result is exactly 1280x816 or 980x640 with any
            // overflow cut.
            if (!(aspectRatio == 0.63f)) {

                Log.e(TAG, "PrintImage: !(aspectRatio == 0.63f)");
                ImageView ivPrintView = new ImageView(this);
                LinearLayout.LayoutParams rlParams;
                if (Global.StepTouchType.equals("Snap Touch")) {
                    rlParams = new LinearLayout.LayoutParams(1260, 805);
                } else {

                    rlParams = new LinearLayout.LayoutParams(980, 640);
                }
                rlParams.gravity = Gravity.CENTER;

                ivPrintView.setLayoutParams(rlParams);
                ivPrintView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivPrintView.setImageBitmap(BitmapToPrint);

                BitmapToPrint = screenShot(ivPrintView);

            } else {
                if (BitmapToPrint.getWidth() > 3000) {
                    if (BitmapToPrint.getWidth() > BitmapToPrint.getHeight()) {
                        if (Global.StepTouchType.equals("Snap Touch")) {
                            BitmapToPrint = getResizedBitmap(BitmapToPrint, 816, 1280);
                        } else {
                            BitmapToPrint = getResizedBitmap(BitmapToPrint, 640, 980);
                        }
                    }
                }
            }

            // One fixed file name, so each print overwrites the previous JPEG.
            File ImageDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "StepPrintImages");
            if (!ImageDirectory.exists()) {
                // getExternalFilesDir creates its own directory, so mkdir only has to add the last
                // level.
                ImageDirectory.mkdir();
            }
            File imageFile = new File(ImageDirectory, "image_print.jpeg");
            FileOutputStream fos = null;
            /***********save image file to directory*******************************/
            try {
                fos = new FileOutputStream(imageFile);
                // JPEG at quality 70. The file's length becomes the size sent in the print-ready
                // packet.
                BitmapToPrint.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            } catch (Exception e) {
                Log.d(TAG, "saveImageToFile: " + e);
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }


            //get the image Data in the bytes.
            Log.e(TAG, "onClick: tvPrint file created");
            Global.appendLog("BluetoothConnController onClick"+" "+"tvPrint File created Sucessfully");

            try {
                int size = (int) imageFile.length();
                ImagebyteArray = new byte[size];
                // The saved file is read back, so the bytes sent are exactly what was written.
                ImagebyteArray = convertFileToByteArray(imageFile);

                Global.appendLog("BluetoothConnController PrintImage: Writing PrintReadyRequestPacket");
                Log.d("****", " PrintImage " + BluetoothConnController.finishedPrints + ", " + BluetoothConnController.totalCountOfPrints);
                if (mConnService != null)
                {
                    Log.e(TAG, "PrintImage: Writing PrintReadyRequestPacket");
                    // Set before the write, so the watchdog does not time the print out while it
                    // waits for the printer.
                    SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", true);
                    // The image is written later, when a StartOfSendAck for kind 0 arrives, or, on
                    // the 980x640 model, a ready error ack with code 0.
                    mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getPrintReadyRequestPacket(ImagebyteArray.length,totalPrintCount));
                }
            } catch (Exception e) {
                // A failure reading the file ends the operation so the queue can move on.
                processInQueueIsFinished();
            }
        } catch (Exception e) {
            Log.d("ERROR : ", e.getMessage());

        }

    }

    /**
     * Draws the caption in bold at the lower right of a white-backed copy, 30 px in from the right
     * edge. The text size grows with width: on the 1280x816 model it is 24 - 3840/width, so a 1280
     * px image gets 21; otherwise 24 - 2940/width, so 980 px gets 21. A null caption only shows a
     * toast. If the copy cannot be made, null is returned.
     */
    private Bitmap getBitmapWithTimestamp(Bitmap ImageBitmap,String caption) {
        Bitmap bitmap = null;
        try{
            bitmap = Bitmap.createBitmap(ImageBitmap, 0, 0, ImageBitmap.getWidth(), ImageBitmap.getHeight(), new Matrix(), true);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(getResources().getColor(R.color.colorWhite));
            canvas.drawBitmap(ImageBitmap, 0, 0, null);
            int photoW = bitmap.getWidth();
            int photoH = bitmap.getHeight();
            if (caption != null) {
                Typeface photoTypeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(getResources().getColor(R.color.time_stamp_color));
                if (Global.StepTouchType.equals("Snap Touch")) {
                    textPaint.setTextSize(24 - 3840.0f / bitmap.getWidth());
                } else {
                    textPaint.setTextSize(24 - 2940.0f / bitmap.getWidth());
                }
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTypeface(photoTypeface);
                textPaint.setShadowLayer(2,0,1,getResources().getColor(R.color.time_stamp_shadow_color));

                Rect rect = new Rect();
                textPaint.getTextBounds(caption, 0, caption.length(), rect);
                // drawText takes the baseline, so y sits the text height plus 30 px above the
                // bottom edge.
                int x = (photoW - rect.width() - 30);
                int y = (photoH - rect.height() - 30);
                Log.e("Timestamp: ", "getBitmapWithTimestamp: " + x + " " + y);
                canvas.drawText(caption, x, y, textPaint);

            } else {
                Toast.makeText(getApplicationContext(), "caption empty!", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e)
        {
            Log.e("ERROR : ",e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * For portrait images, it first crops from the top-left to at most 816x1280 (1280x816 model)
     * or 640x980 (980x640 model). It then stamps the caption 30 px in from the lower right of the
     * cropped size. The text size is 24 - 2448/width or 24 - 1920/width, so a full 816 or 640 px
     * width gives 21. If StepTouchType matches neither model, no bitmap is made and null is
     * returned.
     */
    private Bitmap getBitmapWithportraitTimestamp(Bitmap ImageBitmap,String caption) {
        Bitmap bitmap = null;
        float textSize = 0;
        try{
            Bitmap.Config config =  ImageBitmap.getConfig() != null ? ImageBitmap.getConfig(): Bitmap.Config.ARGB_8888;

            if (Global.StepTouchType.equals("Snap Touch")) {
                if (ImageBitmap.getWidth() < 816 && ImageBitmap.getHeight() < 1280) {
                    bitmap = Bitmap.createBitmap(ImageBitmap, 0, 0, ImageBitmap.getWidth(), ImageBitmap.getHeight(), new Matrix(), true);
                }
                else if (ImageBitmap.getWidth() < 816 && ImageBitmap.getHeight() > 1280)
                {
                    bitmap = Bitmap.createBitmap(ImageBitmap, 0, 0, ImageBitmap.getWidth(), 1280, new Matrix(), true);
                }
                else if (ImageBitmap.getWidth() > 816 && ImageBitmap.getHeight() < 1280)
                {
                    bitmap = Bitmap.createBitmap(ImageBitmap, 0, 0, 816, ImageBitmap.getHeight(), new Matrix(), true);
                }
                else
                {
                    bitmap = Bitmap.createBitmap(ImageBitmap, 0, 0, 816, 1280, new Matrix(), true);
                }
                textSize = 24-2448.0f/bitmap.getWidth();
            }

            else if (Global.StepTouchType.equals("ZIP")) {
                if (ImageBitmap.getWidth() < 640 && ImageBitmap.getHeight() < 980) {
                    bitmap = Bitmap.createBitmap(ImageBitmap, 0, 0, ImageBitmap.getWidth(), ImageBitmap.getHeight(), new Matrix(), true);
                }
                else if (ImageBitmap.getWidth() < 640 && ImageBitmap.getHeight() > 980)
                {
                    bitmap = Bitmap.createBitmap(ImageBitmap, 0, 0, ImageBitmap.getWidth(), 980, new Matrix(), true);
                }
                else if (ImageBitmap.getWidth() > 640 && ImageBitmap.getHeight() < 980)
                {
                    bitmap = Bitmap.createBitmap(ImageBitmap, 0, 0, 640, ImageBitmap.getHeight(), new Matrix(), true);
                }
                else
                {
                    bitmap = Bitmap.createBitmap(ImageBitmap, 0, 0, 640, 980, new Matrix(), true);
                }
                textSize = 24-1920.0f/bitmap.getWidth();
            }

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(getResources().getColor(R.color.colorWhite));
            canvas.drawBitmap(ImageBitmap, 0, 0, null);


            if (caption != null) {
                Typeface photoTypeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(getResources().getColor(R.color.time_stamp_color));
                textPaint.setTextSize(textSize);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTypeface(photoTypeface);
                textPaint.setShadowLayer(3,0,1,getResources().getColor(R.color.time_stamp_shadow_color));
                Rect rect = new Rect();
                textPaint.getTextBounds(caption, 0, caption.length(), rect);
                Log.e("Timestamp:", "getBitmapWithTimestamp: "+bitmap.getWidth()+" "+rect.width());
                Log.e("Timestamp:", "getBitmapWithTimestamp: "+bitmap.getHeight()+" "+rect.height() );
                int x = (bitmap.getWidth() - rect.width() - 30);
                int y = (bitmap.getHeight() - rect.height() - 30);
                Log.e("Timestamp:", "getBitmapWithTimestamp: "+x+" "+y );
                canvas.drawText(caption, x, y, textPaint);

            } else {
                Toast.makeText(getApplicationContext(), "caption empty!", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e)
        {
            Log.e("ERROR : ",e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scans every pixel for alpha above zero and returns the tight bounding box as a new bitmap,
     * or null when the bitmap is fully transparent. Example: a 10x10 bitmap opaque only at (2,3)
     * and (5,7) gives a 4x5 crop starting at (2,3).
     */
    public  Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
    {
        int minX = 0 + sourceBitmap.getWidth();
        int minY = 0 + sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for (int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }
    /**
     * Lays the view out at the printer size, 1280x816 on that model and 980x640 otherwise. It
     * draws the view on a white background into a new ARGB_8888 bitmap of that size.
     */
    public Bitmap screenShot(View view) {
        if (Global.StepTouchType.equals("Snap Touch")) {
            view.measure(1280, 816);
            view.layout(0, 0, 1280, 816);
            view.setBackgroundColor(Color.WHITE);
            Bitmap bitmap = Bitmap.createBitmap(1280, 816, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } else {
            view.measure(980, 640);
            view.layout(0, 0, 980, 640);
            view.setBackgroundColor(Color.WHITE);
            Bitmap bitmap = Bitmap.createBitmap(980, 640, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;

        }
    }
    /**
     * Scales bm on an AsyncTask to exactly newWidth by newHeight, with each axis scaled on its
     * own. Note that height comes before width in the parameters. The caller waits at most 100 ms.
     * A timeout, an interruption or a failed task gives null. If scaling itself throws, the task
     * returns bm unchanged.
     */
    public Bitmap getResizedBitmap(final Bitmap bm, final int newHeight, final int newWidth) {

        AsyncTask<Void, Void, Bitmap> execute = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap resizedBitmap = null;
                try {
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    float scaleWidth = ((float) newWidth) / width;
                    float scaleHeight = ((float) newHeight) / height;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
                } catch (Exception e) {
                    resizedBitmap = bm;
                }
                return resizedBitmap;
            }
        }.execute();
        try {
            return execute.get(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The parameter is "id,underlayOverlay". It stores the id for the asset lookups, resets the
     * step counter and writes the add request. The printer's StartOfSendAck for kind 3 starts the
     * four-image transfer.
     */
    private void AddSticker(String OperationParameter) {
        newStickerId = Integer.parseInt(OperationParameter.split(",")[0]);
        ImageTransferCount=0;
        int underlayOverlay = Integer.parseInt(OperationParameter.split(",")[1]);
        if (mConnService != null) {
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getAddStickerRequestPacket(newStickerId,underlayOverlay));
        }
    }
    /**
     * Same pattern as AddSticker for borders. The StartOfSendAck for kind 5 starts a two-image
     * transfer.
     */
    private void AddBorder(String OperationParameter) {
        newBorderId = Integer.parseInt(OperationParameter.split(",")[0]);
        ImageTransferCount=0;
        int underlayOverlay = Integer.parseInt(OperationParameter.split(",")[1]);
        if (mConnService != null) {
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getAddBorderRequestPacket(newBorderId,underlayOverlay));
        }
    }

    /**
     * Writes the upgrade-ready packet with the size-and-type payload built by sendFirmwareUpdate.
     */
    private void updateReadyFirmwareForStepPrint(byte[] data) {
        if (mConnService != null) {
            Global.appendLog("updateReadyFirmware for StepPrint: fTransferCount!=numFirmware : ");
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getUpgradeReadyRequestPacket(data));
        }
    }

    /**
     * Moves a multi-file firmware job forward. While fTransferCount differs from numFirmware, it
     * announces file number fTransferCount, whose kind comes from intArrayFirmwareToSend (0
     * firmware, 1 CNX, 2 TMD), with a ready packet carrying that file's size. Once the two are
     * equal, it broadcasts ENTER_FIRMWARE_UPDATE_PAGE and ends the operation. Example for type 3:
     * step 0 announces firmware, step 1 CNX, and step 2 equals numFirmware 2 and finishes.
     */
    private void updateReadyFirmware() {
        Global.appendLog("updateReadyFirmware: fTransferCount!=numFirmware : " + fTransferCount + " : " + numFirmware + " >> " + (fTransferCount != numFirmware));
        Log.e("Firmware", "updateReadyFirmware: fTransferCount!=numFirmware : " + fTransferCount + " : " + numFirmware + " >> " + (fTransferCount != numFirmware));
        if (fTransferCount != numFirmware)
        {

            switch (fTransferCount)
            {
                case 0:

                    // Slot 0 names the kind of the first file. The later steps read slots 1 and 2
                    // with the same three cases.
                    switch (intArrayFirmwareToSend[0])
                    {
                        case 0:
                            Log.e("Firmware case 0", "Sending Update Ready for firmware");
                            uploadFile1 = new File(directory, "KODAK STEP" + File.separator + Global.fwFileName);
                            if (mConnService != null) {
                                mConnService.writeToSocket(BluetoothConn.MainSocket, getUpdateReadyRequestPacket(uploadFile1, 0));
                            }
                            break;
                        case 1:
                            Log.e("Firmware case 0", "Sending Update Ready for cnx");
                            uploadFile2 = new File(directory, "KODAK STEP" + File.separator + Global.cnxFileName);
                            if (mConnService != null) {
                                mConnService.writeToSocket(BluetoothConn.MainSocket, getUpdateReadyRequestPacket(uploadFile2, 1));
                            }
                            break;
                        case 2:
                            Log.e("Firmware case 0", "Sending Update Ready for tmd");
                            uploadFile3 = new File(directory,"KODAK STEP"+ File.separator + Global.tmdFileName);
                            if (mConnService != null) {
                                mConnService.writeToSocket(BluetoothConn.MainSocket, getUpdateReadyRequestPacket(uploadFile3, 2));
                            }
                            break;
                    }

                    break;
                case 1:
                    switch (intArrayFirmwareToSend[1])
                    {
                        case 0:
                            Log.e("BluetoothConnController", "Fw case 1:  ENTER_Fw_UPDATE_PAGE");

                            uploadFile1 = new File(directory, "KODAK STEP" + File.separator + Global.fwFileName);
                            if (mConnService != null) {
                                mConnService.writeToSocket(BluetoothConn.MainSocket, getUpdateReadyRequestPacket(uploadFile1, 0));
                            }
                            break;
                        case 1:
                            Log.e("BluetoothConnController", "Fw case 1:  ENTER_CNX_UPDATE_PAGE");
                            uploadFile2 = new File(directory, "KODAK STEP" + File.separator + Global.cnxFileName);
                            if (mConnService != null) {
                                mConnService.writeToSocket(BluetoothConn.MainSocket, getUpdateReadyRequestPacket(uploadFile2, 1));
                            }
                            break;
                        case 2:
                            Log.e("BluetoothConnController", "Fw case 1:  ENTER_TMD_UPDATE_PAGE");
                            uploadFile3 = new File(directory,"KODAK STEP"+ File.separator + Global.tmdFileName);
                            if (mConnService != null) {
                                mConnService.writeToSocket(BluetoothConn.MainSocket, getUpdateReadyRequestPacket(uploadFile3, 2));
                            }
                            break;


                    }
                    break;
                case 2:
                    switch (intArrayFirmwareToSend[2])
                    {
                        case 0:
                            Log.e("BluetoothConnController", "Fw case 2:  ENTER_FIRMWARE_UPDATE_PAGE");

                            uploadFile1 = new File(directory, "KODAK STEP" + File.separator + Global.fwFileName);
                            if (mConnService != null) {
                                mConnService.writeToSocket(BluetoothConn.MainSocket, getUpdateReadyRequestPacket(uploadFile1, 0));
                            }
                            break;
                        case 1:
                            Log.e("BluetoothConnController", "Fw case 2:  ENTER_CNX_UPDATE_PAGE");
                            uploadFile2 = new File(directory, "KODAK STEP" + File.separator + Global.cnxFileName);
                            if (mConnService != null) {
                                mConnService.writeToSocket(BluetoothConn.MainSocket, getUpdateReadyRequestPacket(uploadFile2, 1));
                            }
                            break;
                        case 2:
                            Log.e("BluetoothConnController", "Fw case 2:  ENTER_TMD_UPDATE_PAGE");
                            uploadFile3 = new File( directory,"KODAK STEP"+ File.separator + Global.tmdFileName);
                            if (mConnService != null) {
                                mConnService.writeToSocket(BluetoothConn.MainSocket, getUpdateReadyRequestPacket(uploadFile3, 2));
                            }
                            break;
                    }
                    break;
            }
        } else {
            Intent enterFirmwareUpdateInstApp = new Intent("ENTER_FIRMWARE_UPDATE_PAGE");
            enterFirmwareUpdateInstApp.putExtra("device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
            sendBroadcast(enterFirmwareUpdateInstApp);
            processInQueueIsFinished();
        }
    }

    /**
     * Runs when the printer's StartOfSendAck names a firmware kind, and streams the file for step
     * fTransferCount with sendFileData. It does not advance fTransferCount; the EndOfReceivedAck
     * handlers do that and call updateReadyFirmware. If the count already equals numFirmware, it
     * broadcasts the update page, resets the count to -1 and ends the operation.
     */
    private void sendFirmware() {
        Global.appendLog("sendFirmware: fTransferCount!=numFirmware : " + fTransferCount + " : " + numFirmware + " >> " + (fTransferCount != numFirmware));
        Log.e(TAG, "sendFirmware: fTransferCount!=numFirmware : " + fTransferCount + " : " + numFirmware + " >> " + (fTransferCount != numFirmware));
        if (fTransferCount != numFirmware)
        {

            switch (fTransferCount)
            {
                case 0:

                    switch (intArrayFirmwareToSend[0])
                    {
                        case 0:
                            isUpgradeCancel=false;
                            uploadFile1 = new File(directory, "KODAK STEP" + File.separator + Global.fwFileName);
                            sendFileData(uploadFile1);
                            break;
                        case 1:
                            isUpgradeCancel=false;
                            uploadFile2 = new File( directory,"KODAK STEP" + File.separator + Global.cnxFileName);
                            sendFileData(uploadFile2);
                            break;
                        case 2:
                            isUpgradeCancel=false;
                            uploadFile3 = new File(directory,"KODAK STEP"+ File.separator + Global.tmdFileName);
                            sendFileData(uploadFile3);
                            break;
                    }

                    break;
                case 1:
                    switch (intArrayFirmwareToSend[1])
                    {
                        case 0:
                            isUpgradeCancel=false;
                            uploadFile1 = new File(directory, "KODAK STEP" + File.separator + Global.fwFileName);
                            sendFileData(uploadFile1);
                            break;
                        case 1:
                            uploadFile2 = new File(directory,"KODAK STEP" + File.separator + Global.cnxFileName);
                            sendFileData(uploadFile2);
                            break;
                        case 2:
                            isUpgradeCancel=false;
                            uploadFile3 = new File(directory,"KODAK STEP"+ File.separator + Global.tmdFileName);
                            sendFileData(uploadFile3);
                            break;


                    }
                    break;
                case 2:
                    switch (intArrayFirmwareToSend[2])
                    {
                        case 0:
                            isUpgradeCancel=false;
                            uploadFile1 = new File(directory, "KODAK STEP" + File.separator + Global.fwFileName);
                            sendFileData( uploadFile1);
                            break;
                        case 1:
                            isUpgradeCancel=false;
                            uploadFile2 = new File(directory,"KODAK STEP" + File.separator + Global.cnxFileName);
                            sendFileData(uploadFile2);
                            break;
                        case 2:
                            isUpgradeCancel=false;
                            uploadFile3 = new File(directory,"KODAK STEP"+ File.separator + Global.tmdFileName);
                            sendFileData(uploadFile3);
                            break;
                    }
                    break;
            }
        } else {
            Intent enterFirmwareUpdateInstApp = new Intent("ENTER_FIRMWARE_UPDATE_PAGE");
            enterFirmwareUpdateInstApp.putExtra("device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
            sendBroadcast(enterFirmwareUpdateInstApp);
            fTransferCount=-1;
            Log.e(TAG, "PrintImage: ProcessQueue ENTER_FIRMWARE_UPDATE_PAGE");
            processInQueueIsFinished();
        }
    }

    /**
     * Requests the sticker list. The group 0x0A reply with sub-type 1 broadcasts it and ends the
     * operation.
     */
    private void GetSticker() {
        mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getGetStickerRequestPacket());
    }

    /**
     * Starts a poll on the main looper. It sends the version request at once and then every 60 s,
     * but only while a printer is connected, the model exists, no print command is pending and the
     * app is in the foreground. A skipped round still schedules the next one. Exceptions while
     * setting it up are ignored.
     */
    private void getFirmwareTMDVersion() {
        try {
            mHandler = new Handler(Looper.getMainLooper());
            myRunnable = new Runnable() {
                @Override
                public void run() {
                    if(mHandler!= null) {
                        boolean isPrintCmdIssued = SharePreference.getBoolean(BluetoothConnController.this, "PRINT_CMD_ISSUED");
                        if (BaseActivity.isPrinterConnected() && mConnService != null && !isPrintCmdIssued && AppUtil.isAppOnForeground(BluetoothConnController.this)) {
                            Log.e(TAG, "abcProcessQueue run: getFirmwareTMDRequestPacket");
                            Global.appendLog("SENT getFirmwareTMDRequestPacket");
                            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getFirmwareTMDRequestPacket());
                        }
                        // The next round is posted whatever the checks decided, so the poll keeps
                        // going until its callbacks are removed.
                        mHandler.postDelayed(myRunnable, 60000);
                    }
                }
            };
            myRunnable.run();
        }catch (Exception e){

        }
    }

    /**
     * Requests accessory info. The reply (group 1, sub-type 2) is handled according to
     * isPrintFinishErrorCheck.
     */
    private void getAccessoryInfo() {
        if (mConnService != null) {
            Log.e(TAG, "getAccessoryInfo: Send Socket request to get accessory info device");
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getAccessoryInfoRequestPacket());
        }
    }

    /**
     * Clears the finish-error check first, so a following accessory-info ack is broadcast rather
     * than treated as a print error.
     */
    private void setAccessoryInfo(byte [] payload) {
        isPrintFinishErrorCheck = false;
        mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getUpdateAccessoryInfoRequestPacket(payload));
    }

    /**
     * Sends the enter-update request with the job type byte. The printer's StartOfSendAck for kind
     * 0x0B then raises fTransferCount from -1 to 0 and calls updateReadyFirmware.
     */
    private void enterFirmwareUpdatePage(byte typeFirmwareUpdate) {

        Log.v("Firmware", "Enter Firmware Update Page packet written");
        mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.enterFirmwareUpdatePage(typeFirmwareUpdate));
    }

    /**
     * The group 0x0F reply broadcasts the level and ends the operation.
     */
    private void getBatteryLevel() {
        mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getGetBatteryLevelRequestPacket());
    }

    /**
     * The group 0x0D reply broadcasts the paper type and ends the operation.
     */
    private void getPageType() {
        if (mConnService != null) {
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getGetPageTypeRequestPacket());
        }
    }

    /**
     * The group 0x10 reply broadcasts the auto power-off time and ends the operation.
     */
    private void getAutoPowerOffTime() {
        if (mConnService != null) {
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getGetAutoPowerOffRequestPacket());
        }
    }

    /**
     * The group 0, sub-type 4 reply broadcasts the count and ends the operation.
     */
    private void getPrintCount() {
        if (mConnService != null) {
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getGetPrintCountRequestPacket());
        }
    }

    /**
     * Returns a new reversed copy, so toBinary's least-significant-first bits become
     * most-significant-first.
     */
    public int[] reverseArray(int[] ar)
    {
        int[] b = new int[ar.length];
        for (int i = 0; i < ar.length; i++)
        {
            b[i] = ar[ar.length - 1 - i];
        }
        return b;
    }

    /**
     * Builds a 34-byte ready packet. Bytes 0 to 6 are a fixed header, byte 7 is 1 for firmware and
     * 0 otherwise, bytes 8 to 11 are the file size big-endian, and the rest is zero. The size goes
     * through a 32-digit binary string cut into four 8-digit groups; 4096 = 0x00001000 gives 0, 0,
     * 16, 0. A null file sends size zero and shows a toast.
     */
    private byte[] getUpdateReadyRequestPacket (File uploadFile,boolean isFirmwareUpdate) {

        String efg = "";
        byte[] start_size = new byte[4];
        if (uploadFile != null) {
            int size = (int) uploadFile.length();
            int a[] = reverseArray(toBinary(size));
            String a1 = "";
            for (int j = 0; j < a.length; j++) {
                a1 = a1 + a[j];
            }
            Log.i("TAGG","binary" + a1);
            String q[] = convertToArrayForUpgrade(a1);
            for (int k = 0; k < q.length; k++) {
                start_size[k] = (byte) Integer.parseInt(q[k],2);

            }
        }
        else {
            start_size[0]=0;
            start_size[1]=0;
            start_size[2]=0;
            start_size[3]=0;
            Toast.makeText(getApplicationContext(),"Please Download firmware", Toast.LENGTH_LONG).show();
        }
        int length = 34;
        byte[] queryData = new byte[length];
        queryData[0] = (byte) 0x1b;
        queryData[1] =(byte) 0x2a;
        queryData[2] = (byte)0x43;
        queryData[3] = (byte)0x41;
        queryData[4] = (byte)0x00;
        queryData[5] = (byte)0x00;
        queryData[6] = (byte)0x02;
        if(isFirmwareUpdate)
            queryData[7] = (byte)0x01;
        else
            queryData[7] = (byte)0x00;
        queryData[8] = start_size[0];
        queryData[9] = start_size[1];
        queryData[10] = start_size[2];
        queryData[11] = start_size[3];
        for (int j = 0; j < length; j++) {
            efg += String.format("0x%20x", queryData[j]) + " ";
        }
        Log.e(TAG, "getPrintReadyRequestPacket: " + efg);

        return queryData;
    }

    /**
     * Splits a 32-digit binary string into four 8-digit groups, most significant first. Input
     * shorter than 32 characters makes substring throw.
     */
    String[] convertToArrayForUpgrade(String str){
        String strArr[] = {str.substring(0, 8),str.substring(8, 16),str.substring(16, 24) ,str.substring(24, 32)};
        return strArr;
    }

    /**
     * Same layout as the boolean overload, but byte 7 carries the file kind passed by
     * updateReadyFirmware: 0 firmware, 1 CNX, 2 TMD. A group of eight ones parses as 255 and is
     * stored as byte -1, which carries the same bits.
     */
    private byte[] getUpdateReadyRequestPacket (File uploadFile, int type) {

        Global.appendLog("BluetoothConnController"+" getUpdateReadyRequestPacket: type : "+type);
        Log.e(TAG,"getUpdateReadyRequestPacket: type : "+type);
        String efg = "";
        byte[] start_size = new byte[4];
        if (uploadFile != null) {
            int size = (int) uploadFile.length();
            int a[] = reverseArray(toBinary(size));
            String a1 = "";
            for (int j = 0; j < a.length; j++) {
                a1 = a1 + a[j];
            }
            Log.i("TAGG","binary" + a1);
            String q[] = convertToArrayForUpgrade(a1);
            for (int k = 0; k < q.length; k++) {
                start_size[k] = (byte) Integer.parseInt(q[k],2);

            }
        }
        else {
            start_size[0]=0;
            start_size[1]=0;
            start_size[2]=0;
            start_size[3]=0;
            Toast.makeText(getApplicationContext(),"Please Download firmware", Toast.LENGTH_LONG).show();
        }
        int length = 34;
        byte[] queryData = new byte[length];
        queryData[0] = (byte) 0x1b;
        queryData[1] =(byte) 0x2a;
        queryData[2] = (byte)0x43;
        queryData[3] = (byte)0x41;
        queryData[4] = (byte)0x00;
        queryData[5] = (byte)0x00;
        queryData[6] = (byte)0x02;

        queryData[7] = (byte)type;
        queryData[8] = start_size[0];
        queryData[9] = start_size[1];
        queryData[10] = start_size[2];
        queryData[11] = start_size[3];
        for (int j = 0; j < length; j++) {
            efg += String.format("0x%20x", queryData[j]) + " ";
        }
        Global.appendLog("BluetoothConnController"+" getUpdateReadyRequestPacket: queryData : "+queryData.toString());
        Log.e(TAG, "getUpdateReadyRequestPacket: queryData"+queryData.toString());

        return queryData;
    }



    /**
     * File kinds to send in order for the current job, with -1 in unused slots. fTransferCount
     * indexes it.
     */
    private int[] intArrayFirmwareToSend = {-1, -1, -1};

    /**
     * Expands a job type into its file list and count. Types 0, 1 and 2 send one file of that
     * kind; 3 sends kinds 0 then 1; 4 sends 0 then 2; 5 sends 1 then 2; 6 sends all three. Any
     * other type leaves both the list and numFirmware unchanged.
     */
    private void setFirmwareArray(int typeFirmwareUpdate) {
        Log.e(TAG, "setFirmwareArray: type : " + typeFirmwareUpdate);
        switch(typeFirmwareUpdate) {
            case 0:

                numFirmware = 1;
                intArrayFirmwareToSend[0] = 0; intArrayFirmwareToSend[1] = -1; intArrayFirmwareToSend[2] = -1;

                break;
            case 1:

                numFirmware = 1;
                intArrayFirmwareToSend[0] = 1; intArrayFirmwareToSend[1] = -1; intArrayFirmwareToSend[2] = -1;

                break;
            case 2:

                numFirmware = 1;
                intArrayFirmwareToSend[0] = 2; intArrayFirmwareToSend[1] = -1; intArrayFirmwareToSend[2] = -1;

                break;

            case 3:

                numFirmware = 2;
                intArrayFirmwareToSend[0] = 0; intArrayFirmwareToSend[1] = 1; intArrayFirmwareToSend[2] = -1;

                break;
            case 4:

                numFirmware = 2;
                intArrayFirmwareToSend[0] = 0; intArrayFirmwareToSend[1] = 2; intArrayFirmwareToSend[2] = -1;

                break;
            case 5:

                numFirmware = 2;
                intArrayFirmwareToSend[0] = 1; intArrayFirmwareToSend[1] = 2; intArrayFirmwareToSend[2] = -1;

                break;
            case 6:

                numFirmware = 3;
                intArrayFirmwareToSend[0] = 0; intArrayFirmwareToSend[1] = 1; intArrayFirmwareToSend[2] = 2;

                break;
        }


    }


    /**
     * A null name becomes Unknown. The length is counted in bytes of the platform default charset,
     * so a 5-byte name adds 0, 0, 5. The name text is not in this packet; when StartOfSendAck for
     * kind 7 arrives, that handler writes the bytes of BluetoothConn.DeviceName.
     */
    private void SendDeviceName(String DeviceName) {

        String a1 = "";
        if(DeviceName == null)
            DeviceName = "Unknown";
        // request header, 3-byte name length, zero padding up to 34 bytes
        ByteArrayOutputStream publicKeyPacket = new ByteArrayOutputStream();

        try {
            publicKeyPacket.write(BluetoothConn.sendDeviceNameRequestPacket());
            int a[] = reverseArray(toBinary(DeviceName.getBytes().length));

            for (int j = 0; j < a.length; j++) {
                a1 = a1 + a[j];
            }
            Log.i("TAGG","binary" + a1);
            // convertToarray keeps binary digits 8 to 31, the low three bytes, so the top byte of
            // the length is dropped.
            String q[] = convertToarray(a1);
            for (int k = 0; k < q.length; k++) {
                publicKeyPacket.write(Integer.parseInt(q[k], 2));
            }

            int byteLengthPacket = 34;
            // Zeros are added from the current length up to 34 bytes.
            for (int i = publicKeyPacket.toByteArray().length; i < byteLengthPacket; i++) {
                publicKeyPacket.write(0);
            }

            byte[] queryData = publicKeyPacket.toByteArray();

            if (mConnService != null) {
                mConnService.writeToSocket(BluetoothConn.MainSocket, queryData);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * On a new thread, reads the whole file and writes it in 4096-byte chunks, then the remainder.
     * Example: a 10000-byte file goes out as bytes 0-4095, 4096-8191 and 8192-9999. Before each
     * write isUpgradeCancel is checked, and when it is set the loop stops and the operation ends.
     * Each full chunk also sends a FIRMWARE_UPDATE_PROGRESS broadcast.
     */
    private void sendFileData(final File updateFile) {

        new Thread(new Runnable(){
            public void run() {
                Log.e(TAG, "sendFileData: updateFile Path: " + updateFile.getAbsolutePath());
                // The length is read once. The buffer size and every chunk bound depend on it.
                int size = (int) updateFile.length();
                byte[] bytes = new byte[size];

                try {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(updateFile));
                    bufferedInputStream.read(bytes, 0, bytes.length);
                    bufferedInputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int a = 0;
                int b = 0;
                int packetsize = 4096;
                while (a + packetsize <= size) {
                    if(isUpgradeCancel) {
                        Log.d(TAG, "sendFileData: Cancel");
                        processInQueueIsFinished();
                        return;
                    }
                    int startPoint = a;
                    a = a + packetsize;
                    b = b + packetsize;
                    Log.d("StartIndex :", " " + startPoint + ", StopIndex" + b + ", Size " + size);
                    Intent progressIntent = new Intent("FIRMWARE_UPDATE_PROGRESS");
                    progressIntent.putExtra("FIRMWARE_UPDATE_STATUS",(float)(b + packetsize)/(float) size * 100);
                    sendBroadcast(progressIntent);
                    if(mConnService != null) {
                        Log.e(TAG, "writeToSocket: 1");
                        mConnService.writeToSocket(BluetoothConn.MainSocket, Arrays.copyOfRange(bytes, startPoint, b));

                    }
                }

                if (b < size) {
                    if(isUpgradeCancel) {
                        Log.d(TAG, "sendFileData: Cancel");
                        processInQueueIsFinished();
                        return;
                    }

                    if(mConnService != null) {
                        Log.e(TAG, "writeToSocket: 2");
                        mConnService.writeToSocket(BluetoothConn.MainSocket, Arrays.copyOfRange(bytes, b, size));
                    }
                }

            }}).start();
    }

    /**
     * Takes binary digits 8 to 31 of the 32-digit string, the low three bytes, for the 3-byte name
     * length.
     */
    String[] convertToarray(String str){
        String strArr[] = {str.substring(8, 16),str.substring(16, 24) ,str.substring(24, 32)};
        return strArr;
    }
    /**
     * Bulk firmware transfer timer, created by repeatSendBulkUpdate and stopped by
     * cancelFwTransfer.
     */
    Timer timer;

    /**
     * Dispatches one 34-byte printer reply. Byte 6 selects the reply group and byte 7 the
     * sub-type, and later bytes carry the kind, counters or error codes. Handlers that complete
     * the current request call processInQueueIsFinished, which starts the next operation. Others
     * only move a multi-step transfer forward. Any other length is only logged.
     */
    private void actionResponse(byte[] readBuf)
    {
        String data = BluetoothConn.bytesToHex(readBuf);
        Log.e(TAG, "actionResponse: " + data);
        Global.appendLog("BluetoothConnControlleractionResponse: "+data);

        if (readBuf.length == 34) {
            Log.e(TAG, "[ actionResponse ] : " + readBuf[6]);
            Global.appendLog("BluetoothConnControlleractionResponse:" + readBuf[6]);
            boolean showRetry = true;
            switch (readBuf[6]) {


                case 0x00:


                    Global.appendLog("BluetoothConnControlleractionResponse: case 0" + readBuf[7]);
                    switch (readBuf[7]) {

                        case 0x02: { // print start
                            Log.e(TAG, "actionResponse: PrintStart");
                            Log.d("****", "actionResponse: PrintStart = " + finishedPrints + ", " + totalCountOfPrints);
                            // The print is underway. Keeping the flag set stops the watchdog from
                            // timing out the operation until the print ends.
                            SharePreference.putBoolean(BluetoothConnController.this, "PRINT_CMD_ISSUED", true);
                            Log.e(TAG, "actionResponse: Print Start : currentPrintCount : " + readBuf[8]);
                            // Byte 8 is the printer's copy counter, which handlPrintFinish
                            // compares with totalPrintCount.
                            individualCount = readBuf[8];
                            currentPrintCount++;

                            Global.appendLog("BluetoothConnControlleractionResponse: PrintStart");
                            isPrinting = true;
                            isPrintingCompleted = false;
                            isShowPopUpFirsTime = false;
                            Global.printerStatus = 2;

                            Intent printStartIntent = new Intent("ALERT_PRINT_START");
                            // The URL of the first image under the current id goes with the start
                            // broadcast. Without an entry nothing is sent.
                            printImageList = printImageMap.get(imgId);
                            if(printImageList!=null && printImageList.size() > 0){
                                printStartIntent.putExtra("SELECTED_IMAGE_LIST",printImageList.get(0).getImageUrl());
                                sendBroadcast(printStartIntent);
                            }
                            break;
                        }

                        case 0x03: { // print finish
                            Log.e(TAG, "actionResponse: PrintFinish on 3");
                            Log.e(TAG, "actionResponse: PrintFinish : with error bytes[8] = " + readBuf[8]);
                            Log.e(TAG, "actionResponse: finishedPrints = " + finishedPrints + " totalCountOfPrints = " + totalCountOfPrints);
                            Global.appendLog("BluetoothConnControlleractionResponse: PrintFinish");
                            Log.e(TAG, "actionResponse: isAppForeGround = " + AppUtil.isAppOnForeground(this));
                            // In the background, the finish for the last copy of the job
                            // (finishedPrints is still one below the total here) clears the print
                            // flag, marks the printer finished, and empties the queue and
                            // counters. handlPrintFinish still runs after it.
                            if (!AppUtil.isAppOnForeground(this) && finishedPrints == totalCountOfPrints - 1) {
                                SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", false);
                                Global.printerStatus = Constants.PRINTER_FINISH;
                                resetCurrentPrintCount();
                                removeAllOperation();
                            }
                            // The 1280x816 model treats every finish as success. On the 980x640
                            // model byte 8 is 0 for success, 1 to check the accessory info first,
                            // and anything else is reported as an error code.
                            if (Global.StepTouchType.equals("Snap Touch")) {
                                handlPrintFinish();
                            } else if (Global.StepTouchType.equals("ZIP")) {
                                if (readBuf[8] == 0) {
                                    Log.e(TAG, "actionResponse: PrintFinish : with error bytes[8] = " + readBuf[8]);
                                    handlPrintFinish();
                                } else if (readBuf[8] == 1) {
                                    Log.e(TAG, "actionResponse: PrintFinish : with error bytes[8] = " + readBuf[8]);
                                    isPrintFinishErrorCheck = true;
                                    // The accessory ack decides the outcome: a zero byte 8 is
                                    // passed on as accessory info, and anything else goes to
                                    // showErrorMessage.
                                    getAccessoryInfo();
                                } else {
                                    Log.e(TAG, "actionResponse: bytes[8] != 0");
                                    showErrorMessage(readBuf[8], false);
                                }
                            }
                            break;
                        }

                        case 0x04: { // print count response

                            Log.e(TAG, "actionResponse: GET_PRINT_COUNT_RESPONSE");
                            Intent in = new Intent("GET_PRINT_COUNT_RESPONSE");
                            in.putExtra("RECIEVED_BYTEDATA", readBuf);
                            sendBroadcast(in);
                            processInQueueIsFinished();
                            break;
                        }

                    }
                    break;

                case 0x01: {

                    switch (readBuf[7]) {

                        case 0x00: { // StartOfSendAck
                            // Byte 9 is the error code; a nonzero value clears the print flag and
                            // reports it. Byte 8 names what the printer is ready to receive.
                            if (readBuf[9] == 0) {
                                Log.e(TAG, "actionResponse: StartOfSendAck");
                                Global.appendLog("BluetoothConnControlleractionResponse: StartOfSendAck");
                                // Set on any successful StartOfSendAck, whatever kind byte 8
                                // names.
                                SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", true);
                                switch (readBuf[8]) {
                                    case 0x00: // image for print
                                        Global.appendLog("BluetoothConnControlleractionResponse: Image for print");
                                        if(mConnService != null) {
                                            Log.e(TAG, "after StartOfSendAck: Image for print");
                                            // Sends the JPEG that PrintImage prepared.
                                            mConnService.writeToSocket(BluetoothConn.MainSocket, ImagebyteArray);
                                        }
                                        break;

                                    case 0x01: {
                                        Log.e(TAG, "actionResponse: StartOfSendAck : " + "New CNX");
                                        sendFirmware();
                                        break;
                                    }
                                    case 0x02: {
                                        Log.e(TAG, "actionResponse: StartOfSendAck : " + "Firmware");
                                        sendFirmware();
                                        break;
                                    }
                                    case 0x03: { // add sticker
                                        Log.e(TAG, "actionResponse: AddSticker");
                                        // Only the first ack of a sticker job acts: the s<id>_160
                                        // asset goes out as image index 0. Later steps are driven
                                        // by EndOfReceivedAck for kind 8.
                                        if (ImageTransferCount==0) {

                                            try {
                                                InputStream inputstream = getAssets().open("sticker_sync/s"+newStickerId+"_160.jpg");
                                                int imagelength = inputstream.available();
                                                ImagebyteArray = new byte[imagelength];
                                                inputstream.read(ImagebyteArray);
                                                inputstream.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            byte[] stickerData = BluetoothConn.getAddStickerReady(ImagebyteArray, 0,newStickerId);
                                            if (mConnService != null) {
                                                mConnService.writeToSocket(BluetoothConn.MainSocket,stickerData);
                                            }
                                            ImageTransferCount=1;
                                        }
                                        break;
                                    }
                                    case 0x04:
                                        Log.e(TAG, "actionResponse: Filter");
                                        break;
                                    // Border step one: a ready packet for the b<id>_small asset
                                    // with index 0. EndOfReceivedAck for kind 9 sends the large
                                    // asset next.
                                    case 0x05: { // add border

                                        Log.e(TAG, "actionResponse: AddBorder");
                                        Log.v(TAG_DEBUG_DEV, "Got the response for AddBorder");
                                        try {
                                            InputStream inputstream = getAssets().open("border_sync/b"+newBorderId+"_small.jpg");
                                            int imagelength = inputstream.available();
                                            Log.v(TAG_DEBUG_DEV, "Small image size "+ imagelength);
                                            ImagebyteArray = new byte[imagelength];
                                            inputstream.read(ImagebyteArray);
                                            inputstream.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        byte[] data1 = BluetoothConn.getAddBorderReady(ImagebyteArray, 0,newBorderId);
                                        if (mConnService != null) {
                                            mConnService.writeToSocket(BluetoothConn.MainSocket,data1);
                                        }
                                        Log.v(TAG_DEBUG_DEV, "Packet written for Add Border Ready for 0x00");
                                        ImageTransferCount=1;
                                        break;
                                    }
                                    case 0x06:
                                        Log.e(TAG, "actionResponse: UploadReady");
                                        break;
                                    case 0x07:
                                        Log.e(TAG, "actionResponse: DeviceName");
                                        // The printer is ready for the name. The bytes of
                                        // BluetoothConn.DeviceName are written, and the operation
                                        // ends without waiting for an end ack.
                                        if(mConnService!= null) {
                                            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.DeviceName.getBytes());
                                        }
                                        processInQueueIsFinished();
                                        break;

                                    // Each sticker ready packet is acked here, and the bytes
                                    // loaded for that step are written.
                                    case 0x08:
                                        Log.e(TAG, "actionResponse: AddStickerReady");
                                        if(mConnService!=null){
                                            mConnService.writeToSocket(BluetoothConn.MainSocket,ImagebyteArray);
                                        }
                                        break;
                                    case 0x09:

                                        // Border counterpart: the bytes of the current border
                                        // asset are written.
                                        Log.e(TAG, "actionResponse: AddBorderReady");
                                        Log.v(TAG_DEBUG_DEV, "Write Image for Image count " + ImageTransferCount);
                                        mConnService.writeToSocket(BluetoothConn.MainSocket,ImagebyteArray);
                                        break;
                                    case 0x0A:
                                        Log.e(TAG, "actionResponse: Upload");
                                        break;

                                    // Upgrade start ack. On the first ack fTransferCount moves
                                    // from -1 to 0, so updateReadyFirmware announces the first
                                    // file of the job.
                                    case 0x0B:
                                        Log.e(TAG, "actionResponse: StartOfSendAck : Upgrade");

                                        fTransferCount++;
                                        Log.v("Firmware", "Recieved the start of send ack for the firmware");
                                        updateReadyFirmware();

                                        break;

                                    case 0x0C: {

                                        Log.e(TAG, "actionResponse: " + "TMD");
                                        sendFirmware();
                                        break;
                                    }

                                }
                            } else {
                                SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", false);
                                Log.e(TAG, "actionResponse: bytes[9] != 0");
                                showErrorMessage(readBuf[9],false);
                            }
                            break;
                        }
                        case 0x01: { // EndOfReceivedAck

                            Log.e(TAG, "actionResponse: EndOfReceivedAck : " + readBuf[8]);
                            switch (readBuf[8]) {

                                case 0x00: {
                                    Log.e(TAG, "actionResponse: EndOfRecievedAck for Image for print");
                                    Global.appendLog("BluetoothConnControlleractionResponse: EndOfRecievedAck");
                                    break;

                                }
                                // A finished CNX file, like a finished firmware or TMD file below,
                                // advances fTransferCount. updateReadyFirmware then announces the
                                // next file or ends the job.
                                case 0x01: {

                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For New CNX");

                                    fTransferCount++;
                                    updateReadyFirmware();


                                    break;
                                }
                                case 0x02: {
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For Firmware");
                                    fTransferCount++;
                                    updateReadyFirmware();
                                    break;
                                }
                                case 0x03: {
                                    Log.i(TAG, "actionResponse: EndOfReceivedAck For AddSticker");

                                    break;
                                }
                                case 0x05: {
                                    Log.i(TAG, "actionResponse: EndOfReceivedAck For AddBorder");
                                    break;
                                }
                                case 0x06: {
                                    Log.i(TAG, "actionResponse: EndOfReceivedAck For UploadReady");
                                    break;

                                }
                                case 0x07: {

                                    Log.i(TAG, "actionResponse: EndOfReceivedAck For DeviceName");
                                    break;
                                }
                                // Stickers send four images in order. Each is announced by a ready
                                // packet and written on the following ready ack: step 1 sends
                                // s<id>_45_160 as index 1, step 2 s<id>_1024 as index 2, step 3
                                // s<id>_45_1024 as index 3. The end ack after the fourth
                                // broadcasts completion and ends the operation.
                                case 0x08: {
                                    Log.i(TAG, "actionResponse: EndOfReceivedAck For AddStickerReady");
                                    if (ImageTransferCount==1) {
                                        try {
                                            InputStream inputstream = getAssets().open("sticker_sync/s"+newStickerId+"_45_160.jpg");
                                            int imagelength = inputstream.available();
                                            ImagebyteArray = new byte[imagelength];
                                            inputstream.read(ImagebyteArray);
                                            inputstream.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        byte[] stickerData = BluetoothConn.getAddStickerReady(ImagebyteArray, 1,newStickerId);
                                        if (mConnService != null) {
                                            mConnService.writeToSocket(BluetoothConn.MainSocket,stickerData);
                                        }

                                        ImageTransferCount=2;
                                    }
                                    else if (ImageTransferCount==2)
                                    {
                                        try {
                                            InputStream inputstream = getAssets().open("sticker_sync/s"+newStickerId+"_1024.jpg");
                                            int imagelength= inputstream.available();
                                            ImagebyteArray = new byte[imagelength];
                                            inputstream.read(ImagebyteArray);
                                            inputstream.close();
                                        } catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        byte[] stickerData = BluetoothConn.getAddStickerReady(ImagebyteArray, 2,newStickerId);
                                        Log.e("Devon", "Add Sticker Ready for the 0x02");

                                        if (mConnService != null) {
                                            mConnService.writeToSocket(BluetoothConn.MainSocket,stickerData);
                                        }

                                        ImageTransferCount=3;
                                    }
                                    else if (ImageTransferCount==3)
                                    {
                                        try {
                                            InputStream inputstream = getAssets().open("sticker_sync/s"+newStickerId+"_45_1024.jpg");
                                            int imagelength = inputstream.available();
                                            ImagebyteArray = new byte[imagelength];
                                            inputstream.read(ImagebyteArray);
                                            inputstream.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        byte[] stickerData = BluetoothConn.getAddStickerReady(ImagebyteArray, 3,newStickerId);
                                        Log.e("Devon", "Add Sticker Ready for the 0x03");
                                        if (mConnService != null) {
                                            mConnService.writeToSocket(BluetoothConn.MainSocket,stickerData);
                                        }
                                        ImageTransferCount=4;
                                    }
                                    else if(ImageTransferCount==4){
                                        Intent intent = new Intent("ALERT_STICKER_UPLOAD_COMPLETE");
                                        sendBroadcast(intent);
                                        processInQueueIsFinished();
                                    }
                                    break;
                                }
                                // Borders send two images. After the small one is received,
                                // b<id>_large goes out as index 1. After that one, the operation
                                // ends and completion is broadcast.
                                case 0x09: {
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For AddBorderReady");
                                    Log.v(TAG_DEBUG_DEV, "actionResponse: EndOfReceivedAck For AddBorderReady");
                                    if (ImageTransferCount==1) {
                                        try {
                                            InputStream inputstream = getAssets().open("border_sync/b"+newBorderId+"_large.jpg");
                                            int imagelength = inputstream.available();
                                            ImagebyteArray = new byte[imagelength];
                                            inputstream.read(ImagebyteArray);
                                            inputstream.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        byte[] borderData = BluetoothConn.getAddBorderReady(ImagebyteArray, 1,newBorderId);
                                        if (mConnService != null) {
                                            mConnService.writeToSocket(BluetoothConn.MainSocket,borderData);
                                        }
                                        Log.v(TAG_DEBUG_DEV, "Packet written for Add Border Ready for large 0x01");
                                        ImageTransferCount=2;
                                    }
                                    else if(ImageTransferCount==2){
                                        Log.v(TAG_DEBUG_DEV, "Border transfer completed");
                                        processInQueueIsFinished();
                                        Intent intent = new Intent("ALERT_BORDER_UPLOAD_COMPLETE");
                                        sendBroadcast(intent);
                                    }
                                    break;
                                }
                                case 0x0A: {
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For Upload");
                                    break;
                                }
                                case 0x0B: {
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For Upgrade");
                                    // On the 1280x816 model this ack is handled as a cancel: chunk
                                    // sending stops, the UI is told, and any operation in process
                                    // ends.
                                    if (Global.StepTouchType.equals("Snap Touch")) {
                                        isUpgradeCancel=true;
                                        sendBroadcast(new Intent("FIRMWARE_UPGRADE_CANCEL"));
                                        Log.e(TAG, "actionResponse: Firmware Download later from Snap");
                                        Global.appendLog("BluetoothConnControlleractionResponse: Firmware FIRMWARE_UPGRADE_CANCEL from Snap");
                                        if (OperationInProcess != null) {
                                            processInQueueIsFinished();
                                        }
                                    }
                                    break;
                                }
                                case 0x0C: {
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For TMD");
                                    fTransferCount++;
                                    updateReadyFirmware();
                                    break;
                                }

                            }
                            break;
                        }
                        case 0x02: { // accessory info ack
                            Log.e(TAG, "actionResponse: accessaryInfoAck bytes = " + readBuf);
                            Log.e(TAG, "actionResponse: accessaryInfoAck bytes in HEX = " + Bytes.toHex(readBuf, 0, readBuf.length));
                            // The parsed object is not kept. AccessoryInfo.getFWVersionString is
                            // read statically below.
                            new AccessoryInfo(Bytes.getPayloadBytes(readBuf));
                            Log.e(TAG, "actionResponse: isPrintFinishErrorCheck = " + isPrintFinishErrorCheck);
                            // After a finish with code 1: a zero byte 8 is passed on as accessory
                            // info. Otherwise the code is shown, with retry offered only when the
                            // firmware version starts with 1 and the code is 3.
                            if (isPrintFinishErrorCheck) {
                                if (readBuf[8] == 0) {
                                    Intent accessoryIntent = new Intent("GET_ACCESSARY_INFO_RESPONSE");
                                    accessoryIntent.putExtra("RECIEVED_BYTEDATA", readBuf);
                                    sendBroadcast(accessoryIntent);
                                    processInQueueIsFinished();
                                } else {
                                    Log.e(TAG, "actionResponse: AccessoryInfoAck got error in response, errorCode = " + readBuf[8]);
                                    Log.e(TAG, "actionResponse: AccessoryInfo.getFWVersionString() = " + AccessoryInfo.getFWVersionString());
                                    if (AccessoryInfo.getFWVersionString().startsWith("1") && readBuf[8] == 3) {
                                        Log.d("iiijij", "dbkmm");
                                    } else {
                                        showRetry = false;
                                    }
                                    Log.e(TAG, "actionResponse: AccessoryInfoAck bytes[8] != 0");
                                    showErrorMessage(readBuf[8], showRetry);
                                }
                            } else {
                                Intent accessoryIntent = new Intent("GET_ACCESSARY_INFO_RESPONSE");
                                accessoryIntent.putExtra("RECIEVED_BYTEDATA", readBuf);
                                sendBroadcast(accessoryIntent);
                                processInQueueIsFinished();
                            }
                            break;
                        }

                    }


                    break;
                }

                // Group 2 covers the upgrade exchange. Sub-type 0 is the start ack, with the kind
                // in byte 8; 1 is the end ack or cancel; 3 is a printer-initiated upgrade on the
                // 1280x816 model; 5 is the version reply.
                case 0x02:
                    Log.e(TAG, "actionResponse: bytes[6] =  2, bytes = " + readBuf);
                    Log.e(TAG, "actionResponse: bytes[6] =  2, bytes[7] = " + readBuf[7]);
                    Log.e(TAG, "actionResponse: bytes[6] =  2, bytes[8] = " + readBuf[8]);
                    Log.e(TAG, "actionResponse: bytes[6] =  2, Bytes.toHex(bytes) = " + Bytes.toHex(readBuf));
                    if (readBuf[7] == 0) {
                        switch (readBuf[8]) {
                            case 0x00:
                                Log.e(TAG, "actionResponse: bytes[8] = 0, ie Image");
                                break;
                            case 0x01: {
                                Log.e(TAG, "actionResponse: bytes[8] = 1, ie TMD");
                                Log.e(TAG, "actionResponse: bytes[8] = 2, ie FW");
                                Log.e(TAG, "actionResponse: StartOfSendAck Response for FW: bytes = " + readBuf);
                                Log.e(TAG, "actionResponse: StartOfSendAck Response for FW: bytes[9] i.e errorCode = " + readBuf[9]);
                                // Bytes 10 and 11 give the maximum payload. Chunks of that size
                                // minus 20 go out every 100 ms, so 0x02 0x00 gives 512 and chunks
                                // of 492 bytes.
                                int pSize = getMaxPayloadSize(readBuf);
                                Log.e(TAG, "actionResponse: pSize = " + pSize);
                                repeatSendBulkUpdate(100, 0, pSize - 20);
                                break;
                            }
                            case 0x02: {
                                Log.e(TAG, "actionResponse: bytes[8] = 2, ie FW");
                                Log.e(TAG, "actionResponse: StartOfSendAck Response for FW: bytes = " + readBuf);
                                Log.e(TAG, "actionResponse: StartOfSendAck Response for FW: bytes[9] i.e errorCode = " + readBuf[9]);
                                // A nonzero payload size starts the bulk transfer. A zero size
                                // shows the install-failed dialog instead, whose OK button
                                // terminates all sockets.
                                if (readBuf[10] != 0 || readBuf[11] != 0) {
                                    int pSize = getMaxPayloadSize(readBuf);
                                    Log.e(TAG, "actionResponse: pSize = " + pSize);
                                    repeatSendBulkUpdate(100, 0, pSize - 20);
                                } else {
                                    try {
                                        showFirmwareInstallAlert(getString(R.string.firmware_install_fail), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    Log.i(TAG, "[onReceive] current state = OFF");
                                                    terminatedAllSockets();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            }
                        }
                    } else if (readBuf[7] == 1) {
                        // On the 1280x816 model sub-type 1 cancels: chunk sending stops and the UI
                        // is told. On the other model it only logs the end ack by kind.
                        if (Global.StepTouchType.equals("Snap Touch")) {
                            Log.e(TAG, "actionResponse: Upgrade Cancel");
                            isUpgradeCancel = true;
                            Global.appendLog("BluetoothConnControlleractionResponse: Upgrade Cancel");
                            sendBroadcast(new Intent("FIRMWARE_UPGRADE_CANCEL"));
                        } else if (Global.StepTouchType.equals("ZIP")) {
                            switch (readBuf[8]) {

                                case 0x00: // image
                                    Global.appendLog("BluetoothConnControlleractionResponse:EndOfSendAck bytes[8] = 0, ie Image");
                                    Log.d("****", " ErrorMessageAck: bytes[7] = "+BluetoothConnController.finishedPrints+", "+BluetoothConnController.totalCountOfPrints);
                                    Log.e(TAG, "actionResponse:EndOfSendAck bytes[8] = 0, ie Image");
                                    break;

                                case 0x01:
                                    Global.appendLog("BluetoothConnControlleractionResponse:EndOfSendAck bytes[8] = 1, ie TMD");
                                    Log.e(TAG, "actionResponse: EndOfSendAck bytes[8] = 1, ie TMD");
                                    break;

                                case 0x02: // firmware
                                    Global.appendLog("BluetoothConnControlleractionResponse:EndOfSendAck bytes[8]  = 2, ie FW");
                                    Global.appendLog("BluetoothConnControlleractionResponse: Transferring data is ended");
                                    Log.e(TAG, "actionResponse:EndOfSendAck: bytes[8] = 2, ie FW");
                                    Log.e(TAG, "actionResponse: EndOfSendAck Response for FW: bytes = " + readBuf);
                                    Log.e(TAG, "actionResponse: EndOfSendAck Response for FW: bytes[9] i.e errorCode = " + readBuf[9]);
                                    Log.e(TAG, "actionResponse: Transferring data is ended");
                                    break;
                            }
                        }
                    } else if (readBuf[7] == 3) {
                        // Printer-initiated upgrade. An operation with code 506 becomes
                        // OperationInProcess without entering the queue, and the job type comes
                        // from byte 8. The count goes from -1 to 0, so updateReadyFirmware
                        // announces the first file.
                        if (Global.StepTouchType.equals("Snap Touch")) {
                            OperationInProcess = new Operation(OperationId++, 506, 602, null);
                            isUpgradeCancel = false;
                            typeFirmwareUpdate = readBuf[8];
                            setFirmwareArray(typeFirmwareUpdate);
                            fTransferCount = -1;
                            fTransferCount++;
                            Log.e(TAG, "actionResponse: updateReadyFirmware bytes[7] == 0x03");
                            Global.appendLog("BluetoothConnControlleractionResponse: updateReadyFirmware bytes[7] == 0x03");
                            updateReadyFirmware();
                        }
                    } else if (readBuf[7] == 5) {
                        Log.i(TAG, "actionResponse: [7] = 5 Global.StepTouchType " + Global.StepTouchType);
                        // Passes the whole reply to the UI as the version response and ends the
                        // version operation.
                        if (Global.StepTouchType.equals("Snap Touch")) {
                            Log.e(TAG, "Firmware Version Received");
                            Intent versionIntent = new Intent("FIRMWARE_TMD_VERSION_RESPONSE");
                            versionIntent.putExtra("device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
                            versionIntent.putExtra("RECIEVED_BYTEDATA", readBuf);
                            sendBroadcast(versionIntent);
                            processInQueueIsFinished();
                        }
                    }
                    break;

                case 0x03:
                    // Group 3 reports installation on the 980x640 model. In sub-type 2, byte 8 is
                    // 0 for started, 1 for finished and 2 for failed.
                    if (Global.StepTouchType.equals("ZIP")) {
                        switch (readBuf[7]) {
                            case 0x01:
                                Log.e(TAG, "actionResponse: Upgrade Cancel byte[6] = 3 & byte[7] = 1");
                                Global.appendLog("BluetoothConnControlleractionResponse: Upgrade Cancel byte[6] = 3 & byte[7] = 1");
                                break;
                            case 0x02:
                                Log.e(TAG, "actionResponse: Upgrade Ack Response byte[6] = 3 & byte[7] = 2");
                                switch (readBuf[8]) {
                                    case 0x00:
                                        sendBroadcast(new Intent("FIRMWARE_INSTALLING_STARTED"));
                                        Log.e(TAG, "actionResponse: Upgrade is started");
                                        Global.appendLog("BluetoothConnControlleractionResponse: Upgrade is started");
                                        break;
                                    case 0x01: {
                                        Log.e(TAG, "actionResponse: Upgrade is Finished");
                                        Log.e(TAG, "executeUpgradeCheck : run: running after 100 s");
                                        Global.appendLog("BluetoothConnControlleractionResponse: Upgrade is Finished");
                                        // Clears Global's firmware and TMD file names and the
                                        // force-update flag before the update page is broadcast
                                        // and the operation ends.
                                        resetFWValues();
                                        Intent enterFirmwareUpdateIntent = new Intent("ENTER_FIRMWARE_UPDATE_PAGE");
                                        enterFirmwareUpdateIntent.putExtra("device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
                                        sendBroadcast(enterFirmwareUpdateIntent);
                                        processInQueueIsFinished();
                                        break;
                                    }
                                    case 0x02:
                                        Log.e(TAG, "actionResponse: Upgrade is Failed");
                                        Global.appendLog("BluetoothConnControlleractionResponse: Upgrade is Failed ");
                                        sendBroadcast(new Intent("FIRMWARE_UPGRADE_CANCEL"));
                                        break;
                                }
                                break;
                        }
                    }
                    break;


                case 0x04:    // error message ack
                    Log.d("****", " ErrorMessageAck: bytes[7] = "+BluetoothConnController.finishedPrints+", "+BluetoothConnController.totalCountOfPrints);
                    Log.e(TAG, "actionResponse: ErrorMessageAck: bytes[7] = " + readBuf[7] + " bytes[8] = " + readBuf[8]);
                    switch (readBuf[7])   // errorInfo
                    {
                        case 0x00:

                            // Reply to the print-ready packet. On the 980x640 model code 0 means
                            // the JPEG can be sent. Any other code, or any such ack on the other
                            // model, is reported as an error.
                            if (readBuf[8] == 0 && Global.StepTouchType.equals("ZIP")) {
                                Global.appendLog("BluetoothConnControlleractionResponse: ErrorMessageAck: printer is ready, send Image to print");
                                if(mConnService != null) {
                                    Log.e(TAG, "after ErrorMessageAck: Printer is ready, send Image to print");
                                    mConnService.writeToSocket(BluetoothConn.MainSocket, ImagebyteArray);
                                }
                            } else {
                                Log.e(TAG, "actionResponse: Getting error after PrintReady command sent: errorCode = " + readBuf[8]);
                                showErrorMessage(readBuf[8],false);
                            }
                            break;
                    }
                    break;


                case 0x05: {   // print progress
                    Log.e(TAG_DEBUG_DEV, "actionResponse: Print % : " + readBuf[8]);
                    Global.appendLog("BluetoothConnControlleractionResponse: Print % : " + readBuf[8]);

                    Intent intent = new Intent("ALERT_PRINT_PROGRESS_PERCENTAGE");
                    // Byte 8 is the percentage. As with print start, the broadcast goes out only
                    // when the current image id has a list.
                    intent.putExtra(Constants.INTENT_PER_DATA,readBuf[8]);
                    printImageList = printImageMap.get(imgId);
                    if(printImageList!=null){
                        intent.putExtra("SELECTED_IMAGE_LIST",printImageList.get(0).getImageUrl());
                        sendBroadcast(intent);
                    }

                    break;
                }

                case 0x07:
                    Log.e(TAG, "actionResponse: GetBatteryLevelResponse: " + readBuf[8]);
                    // Group 7 ends the operation without broadcasting anything.
                    processInQueueIsFinished();
                    break;

                case 0x08:
                    Log.e(TAG, "actionResponse: EndOfReceivedAck For Send Device name");
                    break;

                case 0x0A: {   // sticker response
                    Log.e(TAG, "actionResponse: EndOfReceivedAck For Sticker Response");
                    Global.appendLog("BluetoothConnControlleractionResponse: EndOfReceivedAck For Sticker Response");
                    if (readBuf[7]==0x01) {

                        Log.e(TAG, "actionResponse: GetStickerResponse");
                        Intent getSticker = new Intent("GET_STICKER_RESPONSE");
                        getSticker.putExtra("RECIEVED_BYTEDATA", readBuf);
                        sendBroadcast(getSticker);
                        processInQueueIsFinished();
                    }
                    break;
                }

                case 0x0C: {   // border response
                    if (readBuf[7]==0x01) {
                        Log.e(TAG, "actionResponse: getBorderresponse");
                        Intent getBorder = new Intent("GET_BORDER_RESPONSE");
                        getBorder.putExtra("RECIEVED_BYTEDATA", readBuf);
                        sendBroadcast(getBorder);
                        processInQueueIsFinished();
                    }
                    break;
                }

                case 0x0D: {   // paper type response
                    Global.appendLog("actionResponse: GET_PAGE_TYPE_RESPONSE : " + readBuf[8]);
                    Log.e(TAG, "actionResponse: GetPageTypeResponse: " + readBuf[8]);
                    Intent getPageType = new Intent("GET_PAGE_TYPE_RESPONSE");
                    getPageType.putExtra("RECIEVED_BYTEDATA", readBuf);
                    sendBroadcast(getPageType);
                    processInQueueIsFinished();
                    break;
                }

                case 0x0F: {   // battery level response
                    Log.e(TAG, "actionResponse: GetBatteryLevelResponse: " + readBuf[8]);
                    Global.appendLog("BluetoothConnController GetBatteryLevelResponse: " + readBuf[8]);
                    Intent in = new Intent("GET_BATTERY_LEVEL_RESPONSE");
                    in.putExtra("RECIEVED_BYTEDATA", readBuf);
                    sendBroadcast(in);
                    processInQueueIsFinished();
                    break;
                }

                case 0x10: {   // auto power off response

                    Log.e(TAG, "actionResponse: GetAutoPowerOffTime: " + readBuf[8]);
                    Intent in1 = new Intent("GET_AUTO_POWER_OFF_RESPONSE");
                    in1.putExtra("RECIEVED_BYTEDATA", readBuf);
                    sendBroadcast(in1);
                    processInQueueIsFinished();

                    break;
                }

                case 0x11: {   // upload from printer

                    // The printer asks to upload. The reply is a start ack whose byte 8 is set to
                    // 0x0a.
                    if (readBuf[7] == 2) {
                        Log.e(TAG, " Upload Request received writing start of send ack");
                        Log.e("Upload","Sending StartOfAck for Upload");
                        byte[] startSend = BluetoothConn.getStartOfSendAckRequestPacket();
                        startSend[8] = 0x0a;
                        if(mConnService != null) {
                            mConnService.writeToSocket(BluetoothConn.MainSocket, startSend);
                        }

                    } else if (readBuf[7] == 0) {
                        // Upload ready: bytes 9 to 11 are the size, big-endian under a zero top
                        // byte, so 0x01 0x00 0x00 gives 65536. A positive size switches
                        // MESSAGE_READ into collecting mode and opens the progress dialog. Zero is
                        // answered with error ack 16 and nothing is collected.
                        byte[] sizeArra = {0, readBuf[9], readBuf[10], readBuf[11]};
                        imageSize = byteArrayToInt1(sizeArra);
                        UploadImageData = new ByteArrayOutputStream();
                        Log.e(TAG, " UploadReady Request received writing start of send ack with imagesize  " + imageSize);
                        if (imageSize > 0) {
                            Log.e("Upload","Sending StartOfAck for UploadReady Image Size "+imageSize);
                            Global.appendLog("BluetoothConnController" + " " + "Sending StartOfAck for UploadReady Image Size "+imageSize);
                            byte[] startSend = BluetoothConn.getStartOfSendAckRequestPacket();
                            if (mConnService != null)
                                mConnService.writeToSocket(BluetoothConn.MainSocket, startSend);
                            isReceivingImageData = true;
                            Intent startProgressIntent = new Intent("START_PROGRESS_DIALOG");
                            startProgressIntent.putExtra("RECIEVED_BYTEDATA", "Receiving Image..");
                            sendBroadcast(startProgressIntent);
                        } else {
                            byte[] ErrorMsgAck = BluetoothConn.getErrorMessageAckPacket((byte) 16);
                            if (mConnService != null) {
                                mConnService.writeToSocket(BluetoothConn.MainSocket, ErrorMsgAck);
                            }
                            isReceivingImageData = false;

                        }


                    }

                    break;
                }

                default:
                    break;
            }

        } else {
            Log.e(TAG, "actionResponse: Bytes null");
        }

    }

    /**
     * One copy finished. The operation leaves the queue, and the status list its row, only when the
     * printer's per-copy counter reaches the requested copy count.
     */
    private void handlPrintFinish() {
        // currentPrintCount counts starts, and isPrinting stays true until it reaches the job
        // total.
        if(currentPrintCount == totalCountOfPrints){
            isPrinting= false;
        }
        finishedPrints++;
        sendBroadcast(new Intent("ALERT_PRINT_FINISH"));

        Log.e(TAG, "actionResponse: printOperationCount = " + printOperationCount);
        Log.e(TAG, " BluetoothConnController.finishedPrints = " + finishedPrints + ", totalCountOfPrints = " + totalCountOfPrints);
        try {
            Log.d("B****", " " + BluetoothConnController.individualCount + ", " + BluetoothConnController.totalCountOfPrints);
            // For example, with 3 copies the operation ends on the finish that follows the start
            // reporting counter 3. Earlier finishes only raise finishedPrints and broadcast.
            if (BluetoothConnController.individualCount == BluetoothConnController.totalPrintCount) {
                printOperationCount--;
                lastErrorOperation = null;
                if (OperationInProcess != null) {
                    processInQueueIsFinished();
                }
            } else if (BluetoothConnController.totalPrintCount == 0) {
                isPrinting = false;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports an error once per print session. Only the first call after resetCurrentPrintCount
     * broadcasts ERROR_MESSAGE_ACKNOWLEDGEMENT and sets printer status 3, which the watchdog reads
     * to limit a print to 9 s. On the 980x640 model a started print is dropped with its counters
     * and queue. On the 1280x816 model code 15 removes one start from currentPrintCount. Each call
     * releases OperationInProcess but leaves it queued, so the head runs again on the next
     * ProcessQueue.
     */
    private void showErrorMessage(byte errorCode,boolean showRetry) {
        Log.e(TAG, "showErrorMessage: isShowPopUpFirsTime" + isShowPopUpFirsTime);
        if(!isShowPopUpFirsTime){

            isShowPopUpFirsTime = true;
            Intent intent = new Intent("ERROR_MESSAGE_ACKNOWLEDGEMENT");
            intent.putExtra("device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
            intent.putExtra("error", errorCode);
            sendBroadcast(intent);
            Global.printerStatus = 3;
            if(Global.StepTouchType.equals("ZIP")) {
                if (currentPrintCount > 0) {
                    currentPrintCount--;
                    resetCurrentPrintCount();
                    removeAllOperation();
                }
            }else if(Global.StepTouchType.equals("Snap Touch")){
                if(errorCode==15)
                    currentPrintCount--;
            }
        }
        if (OperationInProcess != null)
        {
            // A failed print is remembered with a new id for addOperationLastError.
            if (OperationInProcess.getOperationCode() == 510) {
                lastErrorOperation = OperationInProcess;
                lastErrorOperation.setOperationId(OperationId++);
            }
            Log.d("QueSize : ", "Removed103 " + OperationQueue.size() + " " + OperationInProcess.getOperationCode());
            OperationInProcess = null;
        }

    }

    /**
     * Completes the current operation and starts the next. With nothing in process it does
     * nothing, so a late or repeated reply cannot remove or start anything.
     */
    private void processInQueueIsFinished()
    {
        Log.e(TAG, "processInQueueIsFinished: OperationInProcess = " + OperationInProcess);
        if (OperationInProcess != null) {
            Log.e(TAG, "processInQueueIsFinished: Queue Size BEFORE removing operation = " + OperationQueue.size());
            OperationQueue.remove(OperationInProcess);
            OperationInProcess = null;
            Log.e(TAG, "processInQueueIsFinished: Queue Size AFTER removing operation = " + OperationQueue.size());
            ProcessQueue();
        }
    }

    private void resetFWValues() {
        Global.fwFileName = "";
        Global.tmdFileName = "";
        Global.isForceFWAvailable = false;
    }

    /**
     * Shows a non-cancelable dialog from the service context with a red OK button. Any failure to
     * build or show it is ignored.
     */
    private void showFirmwareInstallAlert(String msg,DialogInterface.OnClickListener onClickListener) {

        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(BluetoothConnController.this)
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.ok), onClickListener)
                    .setCancelable(false)
                    .create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                }
            });
            alertDialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Reads bytes 10 and 11 as an unsigned big-endian 16-bit value, so 0x01 0xF4 gives 500.
     */
    private int getMaxPayloadSize(byte[] readBuf) {
        return (0xff & readBuf[10]) << 8 | (0xff & readBuf[11]);
    }

    /**
     * Wraps one chunk in a bulk transfer packet. The caller passes the chunk length plus 10 as
     * pSize, and the chunk length as two big-endian bytes in temp.
     */
    private void sendFwInParts(int pSize, byte[] temp, byte[] payload) {
        if (mConnService != null) {
            Log.e(TAG, "sendFwInParts: writeToSocket");
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getBulkTransferFWRequestPacket(pSize, temp, payload));
        }
    }

    private Runnable runnable;
    /**
     * Streams firmwareBytes from a timer thread. Every delay ms it sends the next packetSize
     * bytes, advances startPosition, trims the last chunk and broadcasts the integer percentage.
     * It stops itself at the end of the data or when the printer disconnects. Example: 1000 bytes
     * with pSize 480 go out as 480, 480 and 40 bytes, reporting 48, 96 and 100.
     */
    private void repeatSendBulkUpdate(long delay, final int start, final int pSize) {
        Log.e(TAG, "repeatSendBulkUpdate: delay = " + delay + "  start = " + start+ " pSize = " + pSize);
        Log.e(TAG, "repeatSendBulkUpdate: firmwareBytes = " + firmwareBytes);
        Log.e(TAG, "repeatSendBulkUpdate: firmwareByteslength  = " + firmwareBytes.length);
        // Stored in the field so cancelFwTransfer can stop this transfer.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            int startPosition = start;
            int packetSize = pSize;
            int test = 0;

            @Override
            public void run() {
                if (!BaseActivity.isPrinterConnected()) {
                    cancelFwTransfer();
                    return;
                }
                // A missing model skips this tick but keeps the timer running.
                if (mConnService == null) {
                    return;
                }
                Log.e(TAG, "repeatSendBulkUpdate: run: startPosition = " + startPosition + " packetSize = " + packetSize);

                int end = startPosition + packetSize;
                // The chunk length is carried in the packet as two big-endian bytes.
                byte[] temp = new byte[]{(byte) ((packetSize & 0xff00) >> 8), (byte) (packetSize & 0x00ff)};

                if (end > 0) {
                    byte[] payload = Arrays.copyOfRange(firmwareBytes, startPosition, end);
                    sendFwInParts(packetSize + 10, temp, payload);
                    startPosition += packetSize;

                    // The next chunk is trimmed to what remains. Once startPosition reaches the
                    // end, the size becomes 0 and the check below stops the timer.
                    if (startPosition + packetSize > firmwareBytes.length)
                        packetSize = firmwareBytes.length - startPosition;
                    int progressInPercentage = startPosition * 100 / firmwareBytes.length;
                    Log.e(TAG, "repeatSendBulkUpdate: run: progressInPercentage = " + progressInPercentage);
                    Intent progressIntent = new Intent("FIRMWARE_UPDATE_PROGRESS");
                    progressIntent.putExtra("FIRMWARE_UPDATE_STATUS", progressInPercentage);
                    sendBroadcast(progressIntent);
                }
                Log.e(TAG, "repeatSendBulkUpdate: run: startPosition = " + startPosition + " firmwareBytes.length = " + firmwareBytes.length);

                Log.e(TAG, "run: test = " + test);
                test = 1;
                if (startPosition < firmwareBytes.length) {
                    Log.e(TAG, "run: before restarting handler = " + handler + " runnable = " + runnable);
                    Log.e(TAG, "run: handler = " + handler + " runnable = " + runnable);
                }
                else {
                    Log.e(TAG, "run: before restarting cancel the fw transfer");
                    cancelFwTransfer();
                }
            }

        }, 0, delay);
    }

    /**
     * Adds the image captured to the gallery.
     *
     * @param uri Uri of the file to be added to the gallery.
     */
    public void addMediaToGallery(Uri uri) {
        // The refresh flag and the scan are skipped for a null uri.
        if (uri == null) {
            return;
        }
        try {
            // Set before the scan is requested, whether or not the scan later succeeds.
            Global.isGallaryNeedRefresh = true;
            mScanner = new MediaScannerConnection(PolaroidApplication.applicationContext,
                    new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                            // The scan can be requested only after the connection is up, so it is
                            // issued from this callback.
                            mScanner.scanFile(uri.getPath(), "image/jpeg");
                        }

                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                if (path.equals(uri.getPath())) {
                                    mScanner.disconnect();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            mScanner.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Handles every action registered in onCreate. Any exception, such as a missing extras bundle,
     * is printed and the broadcast is dropped.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Log.e(TAG,"** ON RECEIVE **" + action);

                if( action.equals(SEND_MSG_FROM_BT_ACTION) ) {

                    // MESSAGE holds the text or the file path. A MODE other than the two known
                    // values is ignored.
                    String strData = intent.getExtras().getString("MESSAGE");
                    int    sendMode= intent.getExtras().getInt("MODE");

                    switch( sendMode ) {

                        case MSG_MODE_SEND_STRING:
                            sendMessage(strData);
                            break;

                        case MSG_MODE_SEND_FILE:
                            sendFile(strData);
                            break;
                    }
                } else if( action.equals(CONNECT_REQUEST_ACTION) ) {

                    String deviceAddress = intent.getExtras().getString("device_address");
                    Log.i(TAG, "[onReceive] deviceAddress = " + deviceAddress);
                    connectTo(deviceAddress);
                } else if( action.equals(DISCONNECT_REQUEST_ACTION) ) {

                    Log.i(TAG, "[onReceive] DISCONNECT_REQUEST_ACTION");

                    // This action reads the disconnected_device_address extra rather than
                    // device_address.
                    String deviceAddress = intent.getExtras().getString("disconnected_device_address");
                    Log.i(TAG, "[onReceive] disconnect device address = " + deviceAddress);

                    disconnectTo(deviceAddress);
                } else if( action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) ) {

                    Log.i(TAG, "[onReceive] ACTION_STATE_CHANGED");
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // STATE_OFF drops the model, STATE_ON builds one if needed, and the two
                    // transitional states only log.
                    switch( state ) {

                        case BluetoothAdapter.STATE_OFF:
                            // Printer status returns to 0 and the model is dropped along with its
                            // sockets.
                            Global.printerStatus = 0;
                            Log.i(TAG, "[onReceive] current state = OFF");
                            terminatedAllSockets();
                            break;

                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.i(TAG, "[onReceive] current state = TURNING_OFF");
                            break;

                        case BluetoothAdapter.STATE_ON:
                            Log.i(TAG, "[onReceive] current state = ON");

                            // A session is started only if none exists, for example after the
                            // adapter went off.
                            if(mConnService == null) {
                                mConnService = new BluetoothConnModel(BluetoothConnController.this, msgHandler);
                                mConnService.startSession();
                                isSessionStarted = true;
                            } else {
                                isSessionStarted = true;
                            }

                            break;

                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.i(TAG, "[onReceive] current state = TURNING_ON");
                            break;
                    }
                } else if( action.equals(START_MONITOR_ACTION) ) {

                    Log.e(TAG,"START_MONITOR_ACTION");

                    // Monitor and status requests are ignored while no model exists.
                    if( mConnService != null ) {

                        // Passed to the model's file monitor. It is false when the extra is
                        // missing.
                        boolean flag = intent.getBooleanExtra(MONITOR_STATUS, false);
                        mConnService.startFileMonitor(flag);
                    }
                } else if( action.equals(GET_SERIVICE_STATUS_ACTION) ) {

                    if( mConnService != null ) {

                        Intent event = new Intent(GET_SERIVICE_STATUS_EVENT);

                        event.putExtra(MONITOR_STATUS, true);
                        event.putExtra(TX_BYTES, mConnService.getTxBytes());
                        event.putExtra(RX_BYTES, mConnService.getRxBytes());

                        sendBroadcast(event);
                    }
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    // Any device's ACL drop closes its socket. Only a drop of the main connected
                    // device also resets the printer status, stops the version poll and alerts the
                    // UI.
                    BluetoothDevice remoteDevice = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);

                    disconnectTo(remoteDevice.getAddress());
                    Log.e(TAG, "BT connection was disconnected!" + remoteDevice.getAddress());
                    Global.appendLog("BluetoothConnControllerBT connection was disconnected: " + remoteDevice.getAddress());
                    if (!BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(remoteDevice.getAddress())) {
                    } else {
                        Global.printerStatus = 0;
                        if (mHandler != null)
                            mHandler.removeCallbacks(myRunnable);
                        Intent deviceDisconnected = new Intent("ALERT_DEVICE_DISCONNECTED");
                        deviceDisconnected.putExtra("device_address", remoteDevice.getAddress());
                        BluetoothConnController.this.sendBroadcast(deviceDisconnected);

                    }

                } else if (action.equals("ITEM_ADDED_IN_QUEUE")) {
                    Log.e(TAG, "onReceive: ITEM ADDED IN QUEUE : isReceivingImageData : " + isReceivingImageData);
                    Global.appendLog("BluetoothConnController onReceive: ITEM ADDED IN QUEUE ");
                    // New work is not started while an upload from the printer is streaming or
                    // another operation is in process. A later watchdog tick or reply can start
                    // it.
                    if (!isReceivingImageData) {
                        if (OperationInProcess == null) {
                            ProcessQueue();
                        } else {
                            Global.appendLog("BluetoothConnController onReceive: OperationInProcess: Not Null ");
                            Log.e(TAG, "onReceive: OperationInProcess: Not Null " + OperationInProcess.getOperationCode());
                        }
                    }
                } else if (action.equals("ACTION_UPDATE_ACCESSORY_INFO")) {
                    Log.e(TAG, "ACTION_UPDATE_ACCESSORY_INFO action: " + action);
                    // The payload is sent to the printer as an accessory-info update.
                    byte[] payload = intent.getByteArrayExtra("extraByteArray");
                    Log.e(TAG, "ProcessQueue: payload = " + payload);
                    setAccessoryInfo(payload);
                } else {
                    Log.e(TAG, "another action: " + action);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main looper and receives the model's messages. Reads are either collected as
     * upload image data or split into 34-byte replies for actionResponse.
     */
    private class MessageHandler extends Handler {

        public String deviceName = null;

        @Override
        public void handleMessage(Message msg) {

            try{
                // Before the switch, an upload-request reply (group 0x11, sub-type 2) in msg.obj
                // ends any upload in progress and discards its collected data.
                if (msg.obj instanceof byte[]){
                    byte [] readBuf = (byte [])msg.obj;
                    if (readBuf != null && readBuf.length == 34) {
                        if(readBuf[7]==0x02 && readBuf[6]==0x11) {
                            Log.e(TAG, "handleMessage: called >> readBuf[7] : " + readBuf[7] + " readBuf[6] : " + readBuf[6] + " is recieveing image data = " + isReceivingImageData);
                            isReceivingImageData = false;
                            UploadImageData = new ByteArrayOutputStream();

                        }
                    }
                }
            }
            catch (Exception exp){
                exp.printStackTrace();
            }
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                case MESSAGE_DEVICE_NAME: {
                    // Both codes expect a BluetoothDevice in msg.obj.
                    mDevice = (BluetoothDevice) msg.obj;
                    deviceName = mDevice.getName();

                    Log.w(TAG,"[handleMessage] Device name: " + deviceName);
                    break;
                }
                case MESSAGE_READ: {
                    byte[] readBuf      = (byte[]) msg.obj;
                    String context = new String(readBuf, 0, msg.arg1);
                    // Every read counts as activity for the watchdog.
                    lastOperationTime = System.currentTimeMillis();
                    if (isReceivingImageData) {

                        try {
                            // Only the first arg1 bytes of the buffer are valid data.
                            UploadImageData.write(Arrays.copyOfRange(readBuf, 0, msg.arg1));
                            Log.v(TAG_DEBUG_DEV, " total data recieved " + UploadImageData.size());
                            // An exact match completes the upload: the completion packet goes out,
                            // the dialog closes, and the bytes are saved off the main thread.
                            // Going past the size ends collection with error ack 16 and nothing is
                            // saved.
                            if (UploadImageData.size() == imageSize) {
                                Log.e(TAG, "handleMessage: MESSAGE_READ : isReceivingImageData: UploadImageData.size() == imageSize");
                                isReceivingImageData = false;
                                if (mConnService != null) {
                                    mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getUploadProcessCompleteRequestPacket());
                                }
                                uploadProcessCompleteCount++;
                                Intent stopProgressIntent = new Intent("STOP_PROGRESS_DIALOG");
                                sendBroadcast(stopProgressIntent);
                                Log.e(TAG, "handleMessage: uploadProcessCompleteCount : " + uploadProcessCompleteCount);
                                Global.appendLog("BluetoothConnController handleMessage: " + "uploadProcessCompleteCount : " + uploadProcessCompleteCount);
                                new SaveImageAsync(UploadImageData.toByteArray()).execute();
                            } else if (UploadImageData.size() > imageSize) {
                                Log.e(TAG, "handleMessage: MESSAGE_READ : isReceivingImageData: UploadImageData.size() > imageSize ");
                                Global.appendLog("BluetoothConnController handleMessage: MESSAGE_READ" + " " + ": isReceivingImageData: UploadImageData.size() > imageSize");
                                isReceivingImageData = false;

                                if (mConnService != null) {
                                    mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getErrorMessageAckPacket((byte) 16));
                                }

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PolaroidApplication.applicationContext, UploadImageData.size() / imageSize + "", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if(D) Log.e(TAG, " Snap Touch Message: len >> " + msg.arg1);
                        Global.appendLog("BluetoothConnController Snap Touch Message: "+ "len >> "+msg.arg1+"");

                        // A read holds one 34-byte reply or several back to back, so 102 bytes are
                        // split into replies at offsets 0, 34 and 68. Other lengths are not
                        // parsed.
                        if (msg.arg1 == 34) {
                            actionResponse(Arrays.copyOfRange(readBuf,0,msg.arg1));

                        } else if (msg.arg1 > 34 && msg.arg1 % 34 == 0) {

                            int arrlen = msg.arg1 / 34;

                            for (int a = 0; a < arrlen; a++) {

                                actionResponse(Arrays.copyOfRange(readBuf, a * 34, (a + 1) * 34));
                            }
                        }
                    }
                    deviceName = null;
                    break;
                }

                case MESSAGE_WRITE:
                    // Writes count as activity too, so the watchdog timeout runs from the last
                    // exchange in either direction.
                    lastOperationTime = System.currentTimeMillis();
                    break;

                case MESSAGE_TOAST:
                    // A failed connection shows no toast, and other toasts appear only in the
                    // foreground. The connect or connect-failed broadcast, chosen by
                    // isUPAConnectToast, is sent either way.
                    if (!msg.getData().getBoolean("isConnectionFailed")) {
                        if (AppUtil.isAppOnForeground(BluetoothConnController.this)) {
                            Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (msg.getData().getBoolean("isUPAConnectToast")) {
                        Intent intent = new Intent("DEVICE_CONNECT");
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("DEVICE_CONNECT_FAILED");
                        intent.putExtra(TOAST, msg.getData().getString(TOAST));
                        sendBroadcast(intent);
                    }
                    break;


                default:
                    break;
            }

        }
    }


    /**
     * Writes uploaded image bytes to a new media file off the main thread. Back on the main
     * thread, it adds the file to the gallery, shows a result toast and broadcasts the image
     * response.
     */
    private class SaveImageAsync extends AsyncTask<Void, Void, Void> {

        byte [] bytes;
        File path;

        public SaveImageAsync(byte[] byteArray) {
            bytes = byteArray;

        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e("Upload","Write Upload process completed packet");
            Global.appendLog("BluetoothConnControllerWrite Upload process completed packet");
            path = AppUtil.getOutputMediaFile(context,1);
            String finalPath = path.getPath();

            Log.e("Upload","File created on the path "+finalPath);
            FileOutputStream fos = null;
            try {
                // If the stream cannot be opened, the write below is skipped and the bytes are
                // lost.
                fos = new FileOutputStream(finalPath);
                Log.e("Upload","Taken the stream of the file");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.write(bytes);
                    Log.e("Upload","Data written in the file");
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The gallery scan and the Image Saved toast happen only when a path was obtained. The
            // response broadcast below goes out in both cases.
            if(path != null) {
                addMediaToGallery(Uri.fromFile(path));
                Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Error in Image Upload", Toast.LENGTH_LONG).show();
            }
            Intent intent = new Intent("GET_IMAGE_FROM_SNAP_RESPONSE");
            sendBroadcast(intent);

        }

    }

    private int printCounter = 0;
}

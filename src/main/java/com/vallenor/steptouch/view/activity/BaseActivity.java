/*
 * Serves as the base screen for the printer app. It registers receivers for system Bluetooth and
 * location broadcasts and for the app's own printer broadcasts, turns each one into updates of
 * shared static state in Global, BluetoothConn and BluetoothConnController, and forwards results
 * to the current Messanger (postman) as integer codes. Printer requests are queued with
 * BluetoothConnController.addOperation and followed by an ITEM_ADDED_IN_QUEUE broadcast, and the
 * replies come back as broadcasts handled by NotificationReceiver. changePrinterStatus redraws the
 * printing overlay from Global.printerStatus and the print counters and runs after most state
 * changes. A connection also drives Copilot device registration, firmware checks through a bound
 * FirmwareUpgradeBoundService, reward updates in SQLite, and app-version and rating prompts.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bosphere.filelogger.FL;
import com.bosphere.filelogger.FLConfig;
import com.cyvotia.analytics.predifined.ConsumableUsageAnalyticsEvent;
import com.cyvotia.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectionFailedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingInfoAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingReportedStatusModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;
import com.cyvotia.thing.model.enums.UpdateThingError;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.WebAPI.UpdatePrintCountAPI;
import com.vallenor.steptouch.controller.adapter.FindDeviceAdapter;
import com.vallenor.steptouch.controller.analytics.BatteryFaultAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.BatteryLevelEvent;
import com.vallenor.steptouch.controller.analytics.BatteryLowAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.CoolingModeAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.CoverOpenAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.DataErrorAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.HighTempAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.LowTempAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.MisfeedAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.NoPaperAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.PaperJamAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.PaperMismatchAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.PrintCountEvent;
import com.vallenor.steptouch.controller.analytics.PrintFailedEvent;
import com.vallenor.steptouch.controller.analytics.PrinterIsBusyAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.SystemErrorAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.TransferCancelAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.WrongCustomerAnalyticsEvent;
import com.vallenor.steptouch.controller.application.PolaroidApplication;
import com.vallenor.steptouch.controller.database.SQLiteHelper;
import com.vallenor.steptouch.controller.dialog.VersionAlertDialog;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.printer.BluetoothSocketConfig;
import com.vallenor.steptouch.controller.receivers.BtAutoConnect;
import com.vallenor.steptouch.controller.receivers.FirmwareUpgradeBoundService;
import com.vallenor.steptouch.controller.util.AppConstant;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Bytes;
import com.vallenor.steptouch.controller.util.Constants;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.NetworkUtils;
import com.vallenor.steptouch.controller.util.RewardUtils;
import com.vallenor.steptouch.model.screen.AccessoryInfo;
import com.vallenor.steptouch.model.screen.CameraManager;
import com.vallenor.steptouch.view.fragment.MainGalleryFragment;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Subclass screens inherit the receivers, the service binding and the print overlay. A subclass
 * has to set postman to get callbacks, and its layout has to contain the overlay views for
 * changePrinterStatus to show anything. Receivers are registered in onCreate and unregistered in
 * onDestroy, so a stopped screen that is still alive keeps handling broadcasts alongside the
 * visible one.
 */
public class BaseActivity extends FragmentActivity implements RatingDialogListener ,
		VersionAlertDialog.VersionAlertDialogActionListener{

	/**
	 * Request code for the device-picker result. A RESULT_OK carrying this code makes
	 * onActivityResult call connectDevice on the returned address.
	 */
	public static final int SNAP_NOT_CONNECTED = 796;
	private boolean isCNXAvalable;
	private boolean isTMDAvaialble;
	private boolean isFWAvailable;
	/**
	 * Counts print-count replies while the award type is 1. addAward grants the mosaic reward only
	 * when this equals exactly 4 or 9, and nothing here resets it, so the count lasts for the life
	 * of this screen instance.
	 */
	private int mosaicPrintCount = 0;
	/**
	 * Only touched by stopRefreshTimer, which cancels it or creates it when it is still null.
	 */
	private Timer refreshTimer;
	private String cnx_urls;
	private String tmd_url;
	private String firmware_url;
	private int cnxVersion;
	private int tmdVersion;
	private float fwVersion;
	private float newCnxVersion;
	private float newTmdVersion;
	private float newFwVersion;
	/**
	 * Makes the firmware/TMD version reply get processed once per connection. It is cleared on
	 * Bluetooth off, ACL disconnect, device connected and device disconnected.
	 */
	private boolean isFwTmdResponseAlreadyChecked=false;
	/**
	 * Colon-free MAC taken from the first accessory-info reply after a connect. It stays null
	 * until then, and while it is null the connected analytics event in the connect handler is
	 * skipped.
	 */
	private String deviceAddress;
	/**
	 * Created in onCreate, then shown by START_PROGRESS_DIALOG and cancelled by
	 * STOP_PROGRESS_DIALOG broadcasts.
	 */
	protected ProgressDialog progressDialog;
	private int[] intArrayFirmwareToSend = new int[]{-1, -1, -1};
	private int numFirmware = -1;
	private int type = -1;
	private String TAG = "BaseActivity";
	public TextView tvNumPrintStatus;
	/**
	 * Screen or fragment that receives decoded printer events as integer codes, set by subclasses
	 * through setPostman. Most handlers skip the callback while it is null, and several branches
	 * choose what to do by checking its concrete type.
	 */
	public Messanger postman;
	/**
	 * Print progress counted in quarter steps. It is sent out multiplied by 25, so 0 reports 0
	 * percent and 4, which the finish handler sets, reports 100.
	 */
	public int printingpercentage = 0;
	private NotificationReceiver mNotiReceiver;
	private NetworkStateReceiver mNetworkReceiver;
	/**
	 * Binds to FirmwareUpgradeBoundService from onStart and hands this activity to the service
	 * once connected. Until that callback runs, btServiceBinder is null and checkFwUpgradable and
	 * cancelFwUpgrade do nothing.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder boundService) {
			Log.e(TAG, "onServiceConnected: Service Connected");
			btServiceBinder = (FirmwareUpgradeBoundService.BtServiceBinder) boundService;
			btServiceBinder.getService().setBoundActivity(BaseActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.e(TAG, "onServiceDisconnected: Service Disconnected");
		}
	};
	public View printingStatusOverlay;
	public TextView tvNumPrintOverlay;
	public SQLiteHelper sqLiteHelper;
	/**
	 * These are shared by every live BaseActivity, because each screen registers its own
	 * NotificationReceiver and all of them receive the same broadcast. The first screen to handle
	 * a start or a finish sets them, so only that screen sends the one-time follow-up: the
	 * PRINTING_STARTED relay or printCompleted.
	 */
	private static boolean isPrintStartResponseAlreadyCheck = false;
	private static boolean isPrintFinishResponseAlreadyCheck = false;
	/**
	 * Per-instance counterparts of the two flags above, so that every screen still updates its
	 * own overlay and postman once per start or finish.
	 */
	private boolean isPrintStartHandledHere = false;
	private boolean isPrintFinishHandledHere = false;
	private Activity childActivity;
	private Typeface typeFaceBold, typeFaceRegular;
	public LinearLayout layoutPrintProgress;
	/**
	 * Static, so the image path from the last start or progress broadcast is still known to
	 * whichever screen redraws the overlay or relays the finish.
	 */
	private static String printFilePath, imageId;
	/**
	 * Built once in onCreate. It is reused to bind in onStart and to stop the service when the
	 * device disconnects.
	 */
	public Intent fwUpgradeServiceIntent = null;
	/**
	 * Thing name sent to Copilot, derived in setThingId from the firmware version prefix. It keeps
	 * its previous value, empty at first, for prefixes other than 1. and 2.
	 */
	private String fwCode = "";
	LinearLayout llPrinterConnecting, llPrinterNotConnected,
			llPrintingError, llProgressBar, llPrinterConnected;
	/**
	 * Set in onServiceConnected and null before binding completes; every use checks for null
	 * first.
	 */
	FirmwareUpgradeBoundService.BtServiceBinder btServiceBinder;
	/**
	 * Handles platform Bluetooth and location broadcasts. The whole body sits in one catch, so any
	 * exception, a null action included, is only printed and the later branches are skipped.
	 */
	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Log.e(TAG, "onReceive: bluetoothReceiver");
				String action = intent.getAction();
				if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					// The state defaults to BluetoothAdapter.ERROR, which matches none of the
					// cases and so only passes through.
					final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
					switch (state) {
						case BluetoothAdapter.STATE_OFF:
							// Turning Bluetooth off resets both firmware-check flags, so the next
							// connection runs the version checks again.
							Global.isFWAvailableChecked = false;
							isFwTmdResponseAlreadyChecked =false;
							Log.e(TAG, "onReceive: bluetoothReceiver : STATE_OFF");
							break;
						case BluetoothAdapter.STATE_TURNING_OFF:
							Log.e(TAG, "onReceive: bluetoothReceiver : STATE_TURNING_OFF");
							break;
						case BluetoothAdapter.STATE_ON:
							Log.e(TAG, "onReceive: bluetoothReceiver : STATE_ON");
							break;
						case BluetoothAdapter.STATE_TURNING_ON:
							Log.e(TAG, "onReceive: bluetoothReceiver : STATE_TURNING_ON");
							break;
					}
				}
				// The same intent is tested again against the ACL actions, so a state-change
				// broadcast also walks this chain without matching any branch.
				String action1 = intent.getAction();
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (BluetoothDevice.ACTION_FOUND.equals(action1)) {

					Log.d("Found", "Found");
				}
				else if (BluetoothDevice.ACTION_ACL_CONNECTED
						.equals(action1)) {
					Log.e(TAG, "onReceive: BluetoothDevice.ACTION_ACL_CONNECTED");
					Log.d(TAG, "onReceive: Device Connected :-"
							+ BluetoothConn.DeviceName);
					// An ACL link coming up dumps the current logcat into a file through
					// PrintLogs.
					PrintLogs();
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action1)) {

				}

				else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
						.equals(action1)) {
					// Clearing this flag lets the next ALERT_DEVICE_CONNECTED broadcast run its
					// full setup again.
					Global.isDeviceConnectedChecked=false;
					Log.e(TAG, "onReceive: BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action1)) {
					// Only acts while BluetoothSocketConfig still lists a connected socket. A
					// disconnect arriving with an empty list changes nothing here.
					if (BluetoothSocketConfig.getInstance().getConnectedSocketList().size() > 0) {
						// Clearing CHECKING_FW_UPDATE reopens the firmware-check gate used by the
						// accessory-info reply handler.
						SharePreference.putBoolean(BaseActivity.this, "CHECKING_FW_UPDATE", false);
						Global.isDeviceConnectedChecked=false;
						isFwTmdResponseAlreadyChecked =false;
						dismissFWDialog();
						Log.e(TAG, "onReceive: BluetoothDevice.ACTION_ACL_DISCONNECTED");
						BtAutoConnect.cancelDeviceScanning();
						// Scanning is cancelled and then restarted, except while the device finder
						// is the postman.
						if (!(postman instanceof FindDeviceActivity)) {
							BtAutoConnect.startDeviceScanning(context);
						}
					}
				} else if (action.matches("android.location.PROVIDERS_CHANGED")) {
					if (postman instanceof MainGalleryFragment || postman instanceof SettingsActivity) {
						BtAutoConnect.cancelDeviceScanning();
						BtAutoConnect.startDeviceScanning(context);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Has no body, so the calls from onCreate and onWindowFocusChanged have no effect unless a
	 * subclass overrides it.
	 */
	void enableImmersive() {
	}

	/**
	 * True only when the default adapter is enabled, BluetoothConn reports a printer link and
	 * Global.printerStatus is not 4. changePrinterStatus and getPrinterBatteryStatus branch on
	 * this.
	 */
	public static boolean isPrinterConnected() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()
				&& BluetoothConn.isConnectedToPrinter()
				&& Global.printerStatus != 4) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the backward slide pair. The startActivity override below uses the forward pair, so
		// navigation in both directions animates.
		overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
	}

	@Override
	public void startActivity(Intent intent) {
		// Every startActivity call from these screens gets the forward slide, including the store
		// links opened by the version and rating dialogs.
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Global.mGlobalContext points at the most recently created BaseActivity. The error and
		// update dialogs are shown against that context, which is not necessarily the screen
		// handling the broadcast.
		Global.mGlobalContext = this;
		// Only NullPointerException is caught. Exceptions of other types from these setup steps
		// propagate out of onCreate.
		try {
			typeFaceBold = Typeface.createFromAsset(getAssets(),
					"fonts/NotoSans-Bold.ttf");
			typeFaceRegular = Typeface.createFromAsset(getAssets(),
					"fonts/NotoSans-Regular.ttf");
			sqLiteHelper = new SQLiteHelper(BaseActivity.this);
			enableImmersive();

			// Registering here rather than in onStart keeps the screen receiving printer
			// broadcasts while stopped, until onDestroy.
			registerReceivers();

			// The intent is built only once per instance, and the null check keeps an intent that
			// is already set.
			if (fwUpgradeServiceIntent == null) {
				fwUpgradeServiceIntent = new Intent(this, FirmwareUpgradeBoundService.class);
			}
			progressDialog = new ProgressDialog(BaseActivity.this);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * register all required receivers
	 */
	private void registerReceivers() {
		// One NotificationReceiver is registered once for each app action, and bluetoothReceiver
		// once for each system action. onDestroy unregisters each object once, which removes all
		// of its filters together.
		mNotiReceiver = new NotificationReceiver();
		mNetworkReceiver = new NetworkStateReceiver();
		IntentFilter f = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		IntentFilter f1 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		IntentFilter f2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		IntentFilter f3 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		IntentFilter f4 = new IntentFilter("android.location.PROVIDERS_CHANGED");
		// Platform broadcasts use plain registerReceiver, while the app's own actions below go
		// through registerAppReceiver.
		registerReceiver(bluetoothReceiver, f1);
		registerReceiver(bluetoothReceiver, f2);
		registerReceiver(bluetoothReceiver, f3);
		registerReceiver(bluetoothReceiver, f4);
		registerReceiver(bluetoothReceiver, f);
		IntentFilter inComingMessageFilter = new IntentFilter(
				"INCOMING_MSG");
		registerAppReceiver(mNotiReceiver, inComingMessageFilter);
		IntentFilter outgoingMessageFilter = new IntentFilter(
				"OUTGOING_MSG");
		registerAppReceiver(mNotiReceiver, outgoingMessageFilter);
		IntentFilter lConnect = new IntentFilter(
				"GET_SERIVICE_STATUS_EVENT");
		registerAppReceiver(mNotiReceiver, lConnect);
		IntentFilter alertDeviceConnect = new IntentFilter(
				"ALERT_DEVICE_CONNECTED");
		registerAppReceiver(mNotiReceiver, alertDeviceConnect);
		IntentFilter alertDeviceDisconnect = new IntentFilter(
				"ALERT_DEVICE_DISCONNECTED");
		registerAppReceiver(mNotiReceiver, alertDeviceDisconnect);
		IntentFilter alertPrintStart = new IntentFilter(
				"ALERT_PRINT_START");
		registerAppReceiver(mNotiReceiver, alertPrintStart);
		IntentFilter alertPrintFinish = new IntentFilter(
				"ALERT_PRINT_FINISH");
		registerAppReceiver(mNotiReceiver, alertPrintFinish);
		IntentFilter alertPrintProgressPer = new IntentFilter(
				"ALERT_PRINT_PROGRESS_PERCENTAGE");
		registerAppReceiver(mNotiReceiver, alertPrintProgressPer);
		IntentFilter alertGetAccessaryInfo = new IntentFilter(
				"GET_ACCESSARY_INFO_RESPONSE");
		registerAppReceiver(mNotiReceiver, alertGetAccessaryInfo);
		IntentFilter firmwaretmdResponse = new IntentFilter(
				"FIRMWARE_TMD_VERSION_RESPONSE");
		registerAppReceiver(mNotiReceiver, firmwaretmdResponse);
		IntentFilter enterfirmwareupdate = new IntentFilter(
				"ENTER_FIRMWARE_UPDATE_PAGE");
		registerAppReceiver(mNotiReceiver, enterfirmwareupdate);
		IntentFilter errorMessageAcknowledgement = new IntentFilter(
				"ERROR_MESSAGE_ACKNOWLEDGEMENT");
		registerAppReceiver(mNotiReceiver, errorMessageAcknowledgement);
		IntentFilter firmwareUpdateAvailable = new IntentFilter(
				"FIRMWARE_UPDATE_AVAIALBLE");
		registerAppReceiver(mNotiReceiver, firmwareUpdateAvailable);
		IntentFilter firmwareUpgradeCancel = new IntentFilter(
				"FIRMWARE_UPGRADE_CANCEL");
		registerAppReceiver(mNotiReceiver, firmwareUpgradeCancel);
		IntentFilter stickerResponse = new IntentFilter(
				"GET_STICKER_RESPONSE");
		registerAppReceiver(mNotiReceiver, stickerResponse);
		IntentFilter batteryLevelResponse = new IntentFilter(
				"GET_BATTERY_LEVEL_RESPONSE");
		registerAppReceiver(mNotiReceiver, batteryLevelResponse);
		IntentFilter pageTypeResponse = new IntentFilter(
				"GET_PAGE_TYPE_RESPONSE");
		registerAppReceiver(mNotiReceiver, pageTypeResponse);
		IntentFilter autoPowerOffResponse = new IntentFilter(
				"GET_AUTO_POWER_OFF_RESPONSE");
		registerAppReceiver(mNotiReceiver, autoPowerOffResponse);
		IntentFilter printCountResponse = new IntentFilter(
				"GET_PRINT_COUNT_RESPONSE");
		registerAppReceiver(mNotiReceiver, printCountResponse);
		IntentFilter alertStickerUploadComplete = new IntentFilter(
				"ALERT_STICKER_UPLOAD_COMPLETE");
		registerAppReceiver(mNotiReceiver, alertStickerUploadComplete);
		IntentFilter alertBorderUploadComplete = new IntentFilter(
				"ALERT_BORDER_UPLOAD_COMPLETE");
		registerAppReceiver(mNotiReceiver, alertBorderUploadComplete);
		IntentFilter boarderResponse = new IntentFilter(
				"GET_BORDER_RESPONSE");
		registerAppReceiver(mNotiReceiver, boarderResponse);
		IntentFilter imageFromSnapResponse = new IntentFilter(
				"GET_IMAGE_FROM_SNAP_RESPONSE");
		registerAppReceiver(mNotiReceiver, imageFromSnapResponse);
		IntentFilter startProgressDialog = new IntentFilter(
				"START_PROGRESS_DIALOG");
		registerAppReceiver(mNotiReceiver, startProgressDialog);
		IntentFilter stopProgressDialog = new IntentFilter(
				"STOP_PROGRESS_DIALOG");
		registerAppReceiver(mNotiReceiver, stopProgressDialog);
		IntentFilter deviceConnect = new IntentFilter(
				"DEVICE_CONNECT");
		registerAppReceiver(mNotiReceiver, deviceConnect);
		IntentFilter deviceConnectFailed = new IntentFilter(
				"DEVICE_CONNECT_FAILED");
		registerAppReceiver(mNotiReceiver, deviceConnectFailed);
		IntentFilter firmwareUpdateProgress = new IntentFilter(
				"FIRMWARE_UPDATE_PROGRESS");
		registerAppReceiver(mNotiReceiver, firmwareUpdateProgress);
		// Connectivity changes reach NetworkStateReceiver, which runs the app version check
		// whenever the internet is reachable.
		registerReceiver(mNetworkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		// Draws the overlay for the current state. The views are looked up lazily, so a later call
		// picks them up once a subclass has set its content view.
		changePrinterStatus();
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent by this app.
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	public void onStatusBackClick(View view) {
		onBackPressed();
	}

	public void onAddPrinterClick(View view) {
	}

	public void onStatusSnappConnctedClick(View view) {
		// The status row click handlers only disable further clicks on the row that was tapped.
		llPrinterConnected.setClickable(false);
	}

	public void onStatusSnappNotConnctedClick(View view) {
		llPrinterNotConnected.setClickable(false);
	}

	public void onStatusPrintingClick(View view) {
		llProgressBar.setClickable(false);
	}

	public void onBackClick(View view) {
		onBackPressed();
	}

	public void onStatusPrintErrorClick(View view) {
		llPrintingError.setClickable(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && Build.VERSION.SDK_INT >= 19) {
			enableImmersive();
		}
	}

	public Activity getChildActivity() {
		return childActivity;
	}

	public void setChildActivity(Activity activity) {
		this.childActivity = activity;
	}

	public Messanger getPostman() {
		return postman;
	}

	public void setPostman(Messanger postman) {
		this.postman = postman;
	}

	/**
	 * Callback contract for screens. onMessageReceived carries an integer code fixed by the
	 * broadcast that produced it, plus the raw reply bytes or null. onMessageBTDisconnected is
	 * called from stopBluetoothService.
	 */
	public interface Messanger {
		public void onMessageReceived(int requestCode, final byte[] msg);
		public void onMessageBTDisconnected();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the SNAP_NOT_CONNECTED request is handled; other results
		// get just the superclass handling.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == SNAP_NOT_CONNECTED) {
			Log.e(TAG, "onActivityResult: SNAP_NOT_CONNECTED");
			String deviceAddress1 = data
					.getStringExtra("device_address");
			// Code 4 reaches postman before connecting, so the screen is told of the attempt
			// before connectDevice starts polling the bond state.
			postman.onMessageReceived(4, null);
			connectDevice(deviceAddress1);
			Log.d(TAG, "onCreate: got deviceAddress" + deviceAddress1);
		}
	}

	/**
	 * Dispatches the app's own printer broadcasts by action string. Each branch updates shared
	 * state, calls changePrinterStatus where the overlay changes, and forwards a fixed code to
	 * postman. Most branches wrap their work in try/catch and only print failures.
	 */
	public class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e(TAG, "** ON RECEIVE **" + action);
			Global.appendLog(TAG + " ** ON RECEIVE **" + action);
			if (action.equals("INCOMING_MSG")) {

				// INCOMING_MSG only reads the STR extra. OUTGOING_MSG and
				// GET_SERIVICE_STATUS_EVENT are accepted but do nothing.
				intent.getExtras().getString("STR");

			} else if (action.equals("OUTGOING_MSG")) {

			} else if (action.equals("GET_SERIVICE_STATUS_EVENT")) {

			} else if (action.equals("ALERT_PRINT_START")) {
				// ALERT_PRINT_START is acted on only once per print in each screen. Later duplicate
				// broadcasts are ignored until a finish or an error clears the flag.
				if (!isPrintStartResponseAlreadyCheck || !isPrintStartHandledHere) {
					try {
						// isFirstStart is read from the shared static flag before that flag is
						// set, so it is true only for the first screen to see this start.
						boolean isFirstStart = !isPrintStartResponseAlreadyCheck;
						isPrintStartResponseAlreadyCheck = true;
						isPrintFinishResponseAlreadyCheck = false;
						isPrintStartHandledHere = true;
						isPrintFinishHandledHere = false;
						// Progress restarts at zero steps, and status 2 makes changePrinterStatus
						// show the red printing overlay with the current count.
						printingpercentage = 0;
						Global.timeSinceLastPrintSuccess = 0;
						Log.e(TAG, "onReceive: ALERT_PRINT_START");
						Global.printerStatus = 2;
						// The image path comes in the SELECTED_IMAGE_LIST extra and is passed on
						// in every PRINT_PROGRESS_PERCENT broadcast.
						printFilePath = (String) intent
								.getSerializableExtra("SELECTED_IMAGE_LIST");
						changePrinterStatus();
						Log.e(TAG, "onReceive: Intent(AppConstant.PRINTING_STARTED)");
						Intent intent_ProgressWindow1 = new Intent(
								"PRINTING_STARTED");

						// Only the first screen relays PRINTING_STARTED, so its listeners get one
						// copy even when several screens are alive.
						if (isFirstStart) {
							sendBroadcast(intent_ProgressWindow1);
						}
						if (postman != null) {
							// Code 410 carries the step count as a single byte, 0 at this point.
							byte[] per = new byte[]{(byte) printingpercentage};
							postman.onMessageReceived(410, per);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else if (action.equals("ALERT_PRINT_FINISH")) {
				// ALERT_PRINT_FINISH is acted on once in each screen. Any progress update or new
				// start re-arms it.
				if (!isPrintFinishResponseAlreadyCheck || !isPrintFinishHandledHere) {
					try {
						// isFirstFinish is read before the shared flag is set, so only the first
						// screen runs printCompleted and the print-count request it queues.
						boolean isFirstFinish = !isPrintFinishResponseAlreadyCheck;
						// Clearing both start flags lets the next print's ALERT_PRINT_START be
						// handled again by every screen.
						isPrintStartResponseAlreadyCheck = false;
						isPrintFinishResponseAlreadyCheck = true;
						isPrintStartHandledHere = false;
						isPrintFinishHandledHere = true;
						Log.e(TAG, "onReceive: ALERT_PRINT_FINISH");
						if (postman != null) {
							Log.e(TAG, "onReceive: BluetoothConnController.isPrinting : false");
							// Postman gets code 411 before the status moves to PRINTER_FINISH and
							// the overlay is redrawn.
							postman.onMessageReceived(411, null);
						}
						Global.printerStatus = Constants.PRINTER_FINISH;

						// 4 steps times 25 gives 100 in the PRINT_PROGRESS_PERCENT broadcast
						// below.
						printingpercentage = 4;
						changePrinterStatus();
						if (isFirstFinish) {
							printCompleted();
						}

						Intent intent_ProgressWindow = new Intent();
						intent_ProgressWindow.setAction("PRINT_PROGRESS_PERCENT");
						intent_ProgressWindow.putExtra("message", (printingpercentage) * 25);
						intent_ProgressWindow.putExtra("SELECTED_IMAGE_LIST", printFilePath);
						sendBroadcast(intent_ProgressWindow);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else if (action
					.equals("ALERT_PRINT_PROGRESS_PERCENTAGE")) {
				try {
					// A progress update clears both finish flags, so the next ALERT_PRINT_FINISH
					// is handled again by every screen.
					isPrintFinishResponseAlreadyCheck = false;
					isPrintFinishHandledHere = false;
					Global.printerStatus = 2;
					// The step count arrives as a byte extra that defaults to 0.
					// changePrinterStatus multiplies it by 25, so a value of 3 is reported as 75.
					printingpercentage = intent.getByteExtra(Constants.INTENT_PER_DATA, (byte) 0x00);
					printFilePath = (String) intent
							.getSerializableExtra("SELECTED_IMAGE_LIST");
					Log.e(TAG, "onReceive: ALERT_PRINT_PROGRESS_PERCENTAGE : " + printingpercentage);
					changePrinterStatus();
					if (postman != null) {
						byte[] per = new byte[]{(byte) printingpercentage};
						postman.onMessageReceived(410, per);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals("ALERT_DEVICE_CONNECTED")) {
				try {
					// Global.isDeviceConnectedChecked makes this setup run once per connection
					// across all screens. It is cleared on disconnect, on a disconnect request and
					// on an ACL disconnect.
					if (Global.isDeviceConnectedChecked == false) {
						// Auto-scan is stopped and the firmware-check flags and preferences are
						// reset, so the new device is checked from scratch.
						BtAutoConnect.cancelDeviceScanning();
						Global.isFWAvailableChecked = false;
						isFwTmdResponseAlreadyChecked = false;
						Global.deviceConnectedCheckFWUpgrade = true;
						Log.d(TAG, "onReceive: Device Connected :-"
								+ BluetoothConn.MainConnectedBluetoothDeviceAddress);
						Global.isDeviceConnectedChecked = true;
						Global.printerStatus = 1;
						Log.e(TAG, "onReceive: ALERT_DEVICE_CONNECTED " + intent.getStringExtra("device_address"));
						SharePreference.putBoolean(BaseActivity.this, "CHECKING_FW_UPDATE", false);
						SharePreference.putBoolean(BaseActivity.this, "ISUPDATEAVAILABLE", false);
						// The type string decides which setup runs. A type matching neither string
						// skips both setups but still notifies postman with code 1.
						Global.StepTouchType = AppUtil.getStepTouchType(intent.getStringExtra("device_address"));
						Global.isFWCheckAfterDeviceConection = true;
						// deviceAddress is set only by the accessory-info reply path, so the first
						// connection seen by this screen skips this event.
						if (deviceAddress != null) {
							Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(deviceAddress.replace(":", ""),"find_your_device"));
						}
						// For this type the adapter flag is raised and the firmware/TMD version is
						// requested. The version reply handler checks that flag, queues a further
						// request, tries Copilot association and then clears it.
						if (Global.StepTouchType.equals("Snap Touch")) {
							Log.d(TAG, "onReceive: Device Connected :- STEP_TOUCH_SNAP " + Global.StepTouchType);

							FindDeviceAdapter.isPrinterConnected=true;
							getFirmwareAndTMDVersion();
						} else if (Global.StepTouchType.equals("ZIP")) {
							Log.d(TAG, "onReceive: Device Connected :- STEP_TOUCH_ZIP " + Global.StepTouchType);
							// deviceConnectedProceed writes the stored timeout to the accessory
							// and also sends code 1 to postman, so on this path postman gets code
							// 1 twice.
							deviceConnectedProceed();
							getAccessaryInfo();
							// getAccessaryInfo clears deviceConnectedCheckFWUpgrade, so it is set
							// again here. The accessory-info reply needs it true to start a
							// firmware check.
							Global.deviceConnectedCheckFWUpgrade = true;
						}
						if (postman != null) {
							postman.onMessageReceived(1, null);
						}
						// Operation 501 is queued with the phone's Bluetooth name only when the
						// broadcast's address is the main connected device. ITEM_ADDED_IN_QUEUE
						// follows, the same pair used for every queued request in this class.
						if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(intent.getStringExtra("device_address"))) {
							Log.d(TAG, "onReceive: Sent ITEM_ADDED_IN_QUEUE");
							BluetoothConnController.addOperation(501, 601, BluetoothConn.DeviceName);
							Intent intent1 = new Intent("ITEM_ADDED_IN_QUEUE");
							sendBroadcast(intent1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals("ALERT_DEVICE_DISCONNECTED")) {
				try {
					Log.d(TAG, "onReceive: Device Disconnected");
					// State is torn down only when the disconnected address is the main device.
					// The dialog dismissal, postman code 0 and the scan restart below run for any
					// address.
					if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(intent.getStringExtra("device_address"))) {
						BluetoothConn.MainConnectedBluetoothDeviceAddress = "";
						BluetoothConn.MainConnectedBluetoothDeviceName = "";
						Global.isDeviceConnectedChecked = false;
						isFwTmdResponseAlreadyChecked =false;
						Global.printerStatus = 0;
						SharePreference.putBoolean(BaseActivity.this, "PRINT_CMD_ISSUED", false);
						changePrinterStatus();
						// The in-flight operation and the pending queue are discarded together
						// with the firmware check and the upgrade service.
						BluetoothConnController.OperationInProcess = null;
						BluetoothConnController.OperationQueue.clear();
						cancelFwUpgrade();
						stopFirmwareUpgradeService();
						SharePreference.putBoolean(BaseActivity.this, getString(R.string.update_available), false);
					}

					Global.dismissAlertDialog();
					if (postman != null) {
						postman.onMessageReceived(0,
								null);
					}
					if (!(postman instanceof FindDeviceActivity)) {
						BtAutoConnect.cancelDeviceScanning();
						BtAutoConnect.startDeviceScanning(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals("FIRMWARE_UPDATE_AVAIALBLE")) {
				handleFirmwareUpdateAvailable(BaseActivity.this);
			} else if (action.equals("FIRMWARE_UPGRADE_CANCEL")) {
				Log.d(TAG, "FIRMWARE_UPGRADE_CANCEL: T");

				// Postman hears code 1010 only when the controller has marked the upgrade as
				// cancelled.
				if (BluetoothConnController.isUpgradeCancel) {
					if (postman != null) {
						Log.d(TAG, "FIRMWARE_UPGRADE_CANCEL: T2");
						postman.onMessageReceived(1010, null);
					}
				}
			} else if (action.equals("ERROR_MESSAGE_ACKNOWLEDGEMENT")) {
				try {
					Log.d(TAG, "onReceive: ERROR_MESSAGE_ACKNOWLEDGEMENT");

					// Errors from any device other than the main connected one are ignored
					// completely.
					if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(intent.getStringExtra("device_address"))) {
						// The error code defaults to 0xff, which as a byte is -1 and matches none
						// of the cases below.
						Global.errorCode = intent
								.getByteExtra("error", (byte) 0xff);
						Global.printerStatus = 3;
						BluetoothConnController.isPrintingCompleted = false;
						SharePreference.putBoolean(BaseActivity.this, "PRINT_CMD_ISSUED", false);
						// All four start and finish flags are cleared, so the next print is
						// handled from scratch by every screen.
						isPrintStartResponseAlreadyCheck = false;
						isPrintFinishResponseAlreadyCheck = false;
						isPrintStartHandledHere = false;
						isPrintFinishHandledHere = false;
						// Analytics for codes 1 to 15 are logged only while IS_PRINTING is set,
						// and the flag is cleared afterwards. A repeated error for the same job is
						// therefore logged once.
						if (SharePreference.getBoolean(BaseActivity.this, "IS_PRINTING")) {
							switch (Global.errorCode) {
								case 1:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("printer_is_busy", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X01"));
									Copilot.getInstance().Report.logEvent(new PrinterIsBusyAnalyticsEvent("printer_is_busy"));
									break;
								case 2:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("paper_jam", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", "").replace(":", ""), "0X02"));
									Copilot.getInstance().Report.logEvent(new PaperJamAnalyticsEvent("paper_jam"));
									break;
								case 3:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("paper_empty", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", "").replace(":", ""), "0X03"));
									Copilot.getInstance().Report.logEvent(new NoPaperAnalyticsEvent("paper_empty"));
									break;
								case 4:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("paper_mismatch", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X04"));
									Copilot.getInstance().Report.logEvent(new PaperMismatchAnalyticsEvent("paper_mismatch"));
									break;
								case 5:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("data_error", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X05"));
									Copilot.getInstance().Report.logEvent(new DataErrorAnalyticsEvent("data_error"));
									break;
								case 6:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("cover_open", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X06"));
									Copilot.getInstance().Report.logEvent(new CoverOpenAnalyticsEvent("cover_open"));
									break;
								case 7:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("system_error", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X07"));
									Copilot.getInstance().Report.logEvent(new SystemErrorAnalyticsEvent("system_error"));
									break;
								case 8:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("battery_low", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X08"));
									Copilot.getInstance().Report.logEvent(new BatteryLowAnalyticsEvent("battery_low"));
									break;
								case 9:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("battery_fault", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X09"));
									Copilot.getInstance().Report.logEvent(new BatteryFaultAnalyticsEvent("battery_fault"));
									break;
								case 10:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("high_temperature", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0A"));
									Copilot.getInstance().Report.logEvent(new HighTempAnalyticsEvent("high_temperature"));
									break;
								case 11:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("low_temperature", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0B"));
									Copilot.getInstance().Report.logEvent(new LowTempAnalyticsEvent("low_temperature"));
									break;
								case 12:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("cooling_mode", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0C"));
									Copilot.getInstance().Report.logEvent(new CoolingModeAnalyticsEvent("cooling_mode"));
									break;
								case 13:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("transfer_cancel", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0D"));
									Copilot.getInstance().Report.logEvent(new TransferCancelAnalyticsEvent("transfer_cancel"));
									break;
								case 14:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("wrong_customer", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0E"));
									Copilot.getInstance().Report.logEvent(new WrongCustomerAnalyticsEvent("wrong_customer"));
									break;
								case 15:
									Copilot.getInstance().Report.logEvent(new PrintFailedEvent("misfeed", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0F"));
									Copilot.getInstance().Report.logEvent(new MisfeedAnalyticsEvent("misfeed"));
									break;
							}
							SharePreference.putBoolean(BaseActivity.this, "IS_PRINTING", false);
						}
						// In the foreground the dialog is shown at once. Otherwise
						// isErrorPopTobeShown is set, and changePrinterStatus shows the dialog on
						// a later call, such as onResume, while status is still 3.
						if (AppUtil.isAppOnForeground(BaseActivity.this)) {
							Global.isErrorPopTobeShown = false;
							changePrinterStatus();
							// During a firmware download the error is shown as a failed install,
							// with the battery text for code 8, and the print counts are left
							// untouched.
							if (Global.mGlobalContext instanceof DownloadFirmwareActivity) {
								Global.alertShowingErrorCode = -1;
								if (Global.errorCode == 8) {

									Global.showCustomDialog(Global.mGlobalContext, getString(R.string.err_battery_low_msg), getString(R.string.err_battery_low), Global.errorCode);
								} else {
									Global.showCustomDialog(Global.mGlobalContext, getString(R.string.str_firmware_install_failed), getString(R.string.str_firmware_install_error), Global.errorCode);
								}

							} else {
								// Codes 3 and 15 are the only ones that keep the current print
								// count and the queued operations; every other code resets and
								// clears them.
								if (Global.errorCode != 3 && Global.errorCode != 15) {
									BluetoothConnController.resetCurrentPrintCount();
									BluetoothConnController.removeAllOperation();
								}
								Global.showCustomDialog(Global.mGlobalContext,
										BluetoothConn.getPrintError(
												Global.errorCode, BaseActivity.this),
										getString(R.string.printing_error),
										Global.errorCode);
							}
						} else {
							Global.isErrorPopTobeShown = true;
						}
						// Postman gets code 401 whether the dialog was shown now or deferred, and
						// stopRefreshTimer runs afterwards.
						if (postman != null) {
							postman.onMessageReceived(401,
									null);
						}
						stopRefreshTimer();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals("GET_ACCESSARY_INFO_RESPONSE")) {
				// Bytes.getPayloadBytes extracts the payload for AccessoryInfo, while the status
				// byte is read from the full array at index 8.
				byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
				Log.e(TAG, "onReceive: bytes = " + bytes);
				AccessoryInfo accessoryInfo = new AccessoryInfo(Bytes.getPayloadBytes(bytes));
				Log.e(TAG, "onReceive: bytes = " + accessoryInfo.toString());
				Copilot.getInstance().Report.logEvent(new BatteryLevelEvent(accessoryInfo.getBatteryStatus()));
				// getAccessoryInfoForCopilot registers the device with Copilot only on the first
				// reply after a connect.
				getAccessoryInfoForCopilot(accessoryInfo);
				Log.e(TAG, "onReceive: GET_ACCESSARY_INFO_RESPONSE: intent.getByteArrayExtra(BluetoothConn.RECIEVED_BYTEDATA) = "
						+ intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
				Log.d("fbvdv", BluetoothConn.bytesToHex(bytes) + "   " + bytes[8]);
				// Status byte 12 shows the printer error dialog, 0 or 1 dismiss any custom dialog,
				// and other values leave the dialog as it is.
				if (bytes[8] == 12) {
					Global.showCustomDialog(Global.mGlobalContext, BluetoothConn.getPrintError(bytes[8], BaseActivity.this), getString(R.string.printing_error), bytes[8]);
				}
				if (bytes[8] == 0 || bytes[8] == 1) {
					Global.dismissCustomDialog();
				}
				// A firmware check starts only after a connect, if none has run yet, the internet
				// is reachable and CHECKING_FW_UPDATE is clear. The preference is set before the
				// check, so a repeated reply does not start a second one.
				if (Global.deviceConnectedCheckFWUpgrade && !Global.isFWAvailableChecked && NetworkUtils.isInternetAvailable(BaseActivity.this) && !SharePreference.getBoolean(BaseActivity.this, "CHECKING_FW_UPDATE")) {
					SharePreference.putBoolean(BaseActivity.this, "CHECKING_FW_UPDATE", true);
					intent.getStringExtra("device_address");
					checkFwUpgradable();
				}
			} else if (action.equals("FIRMWARE_TMD_VERSION_RESPONSE")) {
				try {
					// Processed once per connection; repeats are dropped until the flag is reset.
					if (!isFwTmdResponseAlreadyChecked) {
						isFwTmdResponseAlreadyChecked =true;
						Log.i(TAG, "onReceive: Firmware TMD version response");
						byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
						// Index 0 is the firmware string and index 1 the TMD string. With fewer
						// than 34 bytes both are null when written to the database.
						String[] ods_version = getFirmwareTMDVersion(bytes);

						sqLiteHelper.updateFirmwareAndTMD(BluetoothConn.MainConnectedBluetoothDeviceAddress, ods_version[0], ods_version[1]);
						// Postman gets code 402 only for the main device, but the rest of the
						// handling runs for any address.
						if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(intent.getStringExtra("device_address"))) {
							if (postman != null) {
								postman.onMessageReceived(402,
										intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
							}
						}
						String device_address = intent.getStringExtra("device_address");
						AccessoryInfo.getFwAndTmdVersion(intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
						// Unlike the accessory-info path, this check is not gated by
						// CHECKING_FW_UPDATE.
						if (NetworkUtils.isInternetAvailable(BaseActivity.this) && !Global.isFWAvailableChecked) {
							checkFwUpgradable();
						}
						CameraManager.getInstance().setMacAddress(device_address.replace(":", ""));
						// The flag raised by the connect handler makes operation 502 and Copilot
						// association run once after this reply; it is cleared afterwards.
						if (FindDeviceAdapter.isPrinterConnected) {
							BluetoothConnController.addOperation(502, 601, "");
							Intent intent1 = new Intent("ITEM_ADDED_IN_QUEUE");
							sendBroadcast(intent1);
							CameraManager.getInstance().tryAssociate();
							FindDeviceAdapter.isPrinterConnected = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals("ENTER_FIRMWARE_UPDATE_PAGE")) {
				try {
					Log.d(TAG, "onReceive: Firmware Update Page");
					if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(intent.getStringExtra("device_address"))) {
						if (postman != null) {
							postman.onMessageReceived(403,
									null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals("GET_STICKER_RESPONSE")) {
				try {
					if (postman != null) {
						postman.onMessageReceived(404,
								intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals("GET_BORDER_RESPONSE")) {
				try {
					if (postman != null) {
						postman.onMessageReceived(407,
								intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals("GET_PAGE_TYPE_RESPONSE")) {
				try {
					Log.e(TAG, "onReceive: GET_PAGE_TYPE_RESPONSE");
					if (postman != null) {
						postman.onMessageReceived(408,
								intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals("GET_BATTERY_LEVEL_RESPONSE")) {
				try {
					byte[] bytes = intent
							.getByteArrayExtra("RECIEVED_BYTEDATA");
					// Status byte 8 maps 0, 1, 2 and 3 to 5, 20, 60 and 100 percent. SQLite stores
					// the value with a % sign and CameraManager without one. Other values store
					// nothing but still go to postman as code 405.
					switch (bytes[8]) {
						case 0:

							Copilot.getInstance().Report.logEvent(new BatteryLevelEvent(5));
							sqLiteHelper.updateBatteryLevel(BluetoothConn.MainConnectedBluetoothDeviceAddress, "5%");
							CameraManager.getInstance().setBatteryStatus("5");
							break;
						case 1:


							Copilot.getInstance().Report.logEvent(new BatteryLevelEvent(20));
							sqLiteHelper.updateBatteryLevel(BluetoothConn.MainConnectedBluetoothDeviceAddress, "20%");
							CameraManager.getInstance().setBatteryStatus("20");
							break;
						case 2:

							Copilot.getInstance().Report.logEvent(new BatteryLevelEvent(60));
							sqLiteHelper.updateBatteryLevel(BluetoothConn.MainConnectedBluetoothDeviceAddress, "60%");
							CameraManager.getInstance().setBatteryStatus("60");
							break;
						case 3:

							Copilot.getInstance().Report.logEvent(new BatteryLevelEvent(100));
							sqLiteHelper.updateBatteryLevel(BluetoothConn.MainConnectedBluetoothDeviceAddress, "100%");
							CameraManager.getInstance().setBatteryStatus("100");
							break;
						default:
							break;
					}
					if (postman != null) {
						postman.onMessageReceived(405,
								intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals("GET_IMAGE_FROM_SNAP_RESPONSE")) {
				try {
					Log.e(TAG, "onReceive: GET_IMAGE_FROM_SNAP_RESPONSE");
					if (postman != null) {
						postman.onMessageReceived(409,
								null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals("GET_AUTO_POWER_OFF_RESPONSE")) {
				try {
					byte[] bytes = intent
							.getByteArrayExtra("RECIEVED_BYTEDATA");
					// Byte 8 maps 0, 1 and 2 to 3, 5 and 10 minutes in SQLite. Other values store
					// nothing but are still forwarded to postman.
					switch (bytes[8]) {
						case 0:

							sqLiteHelper.updateAutoPowerOffTime(BluetoothConn.MainConnectedBluetoothDeviceAddress, "3 min");
							break;
						case 1:

							sqLiteHelper.updateAutoPowerOffTime(BluetoothConn.MainConnectedBluetoothDeviceAddress, "5 min");
							break;
						case 2:

							sqLiteHelper.updateAutoPowerOffTime(BluetoothConn.MainConnectedBluetoothDeviceAddress, "10 min");
							break;
					}
					if (postman != null) {
						postman.onMessageReceived(407,
								intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals("GET_PRINT_COUNT_RESPONSE")) {
				try {
					Log.e(TAG, "onReceive: GET_PRINT_COUNT_RESPONSE");
					byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
					// Awards and the stored count are updated first, then postman gets code 406,
					// then the count is logged and sent through UpdatePrintCountAPI. A reply
					// shorter than 34 bytes gives -1 at each step.
					addAward(bytes);
					if (postman != null) {
						postman.onMessageReceived(406,
								bytes);
					}
					int print_count_data = getPrintCount(bytes);
					Copilot.getInstance().Report.logEvent(new PrintCountEvent(print_count_data));
					UpdatePrintCountAPI.updatePrintCount(BluetoothConn.MainConnectedBluetoothDeviceAddress, "" + print_count_data);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals("ALERT_STICKER_UPLOAD_COMPLETE")) {
				try {
					// Both upload completions update the same swap award. Only the postman code
					// differs: 412 for stickers and 413 for borders.
					sqLiteHelper.updateSwapExtraAward();
					if (postman != null) {
						postman.onMessageReceived(
								412, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else if (action.equals("ALERT_BORDER_UPLOAD_COMPLETE")) {
				try {
					sqLiteHelper.updateSwapExtraAward();
					if (postman != null) {
						postman.onMessageReceived(
								413, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else if(action.equals("START_PROGRESS_DIALOG")) {
                try {
                    // The message text comes from the RECIEVED_BYTEDATA extra read as a string.
                    // The dialog cannot be cancelled by the user and is shown only when it is not
                    // already visible.
                    progressDialog
                            .setMessage(intent.getStringExtra("RECIEVED_BYTEDATA"));
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

			} else if (action.equals("STOP_PROGRESS_DIALOG")) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

			} else if (action.equals("DEVICE_CONNECT")) {
                try {
                    // Each DEVICE_CONNECT updates the connect award in SQLite before postman gets
                    // code 11.
                    sqLiteHelper.updateUPAConnectAward();
                    if (postman != null) {
                        postman.onMessageReceived(11, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

			}else if (action.equals("DEVICE_CONNECT_FAILED")) {
				Log.e(TAG, "onReceive: Action: DEVICE_CONNECT_FAILED");
				if (postman != null) {
					// A missing toast extra, or a toast containing the was_disconnected text,
					// gives code 0; any other toast gives code 12. The same failure event is
					// logged in every case, and nothing happens while postman is null.
					if (intent.getStringExtra("toast") == null) {
						postman.onMessageReceived(0, null);
						Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent("printer disconnected"));
					} else {
						if (intent.getStringExtra("toast").contains(getString(R.string.was_disconnected))) {
							postman.onMessageReceived(0, null);
							Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent("printer disconnected"));
						} else {
							postman.onMessageReceived(12, null);
							Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent("printer disconnected"));
						}
					}
				}

			} else if (action.equals("FIRMWARE_UPDATE_PROGRESS")) {
                try {
                    byte[] data = new byte[1];
                    // The first type sends the status as a float extra and the others as an int,
                    // both defaulting to 10. The byte cast keeps the low 8 bits, so 100 stays 100
                    // but 200 becomes -56.
                    if (Global.StepTouchType.equals("Snap Touch")) {
                        data[0] = (byte) intent.getFloatExtra("FIRMWARE_UPDATE_STATUS", 10);
                    } else {
                        data[0] = (byte) intent.getIntExtra("FIRMWARE_UPDATE_STATUS", 10);
                    }
                    if (postman != null) {
                        postman
                                .onMessageReceived(
                                        500, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

			} else {
                Log.e(TAG, "another action: " + action);
            }
		}
	}

	public class NetworkStateReceiver extends BroadcastReceiver {
		String TAG = "NetworkStateReceiver";

		public NetworkStateReceiver() {
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				// Every connectivity broadcast with the internet available triggers a version
				// check, and exceptions are swallowed silently.
				if (NetworkUtils.isInternetAvailable(BaseActivity.this)) {
					checkAppVersion();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "onStart: ");
		// Binding happens on every onStart, while unbinding happens only in onDestroy.
		startAutoConnectService();
	}

	private void getAccessoryInfoForCopilot(AccessoryInfo accessoryInfo) {
		Log.e(TAG, "updateUI: accessoryInfo[21] = " + accessoryInfo.getFWVersionString());
		Log.e(TAG, "updateUI: accessoryInfo, hardware version(tmd) = " + accessoryInfo.getHWVersionString());
		Log.e(TAG, "updateUI: accessoryInfo[19] = " + accessoryInfo.getMacAddressLastTwoByte());
		Log.e(TAG, "updateUI: accessoryInfo[19] Mac Address= " + accessoryInfo.getMacAddress());
		// The connect handler sets Global.isFWCheckAfterDeviceConection and this method clears it,
		// so Copilot registration runs once per connection.
		if (Global.isFWCheckAfterDeviceConection) {
			deviceAddress = accessoryInfo.getMacAddress().replace(":", "");
			setThingId(accessoryInfo.getMacAddress().replace(":", ""), accessoryInfo.getFWVersionString(), accessoryInfo.getBatteryStatus(), accessoryInfo);
			Global.isFWCheckAfterDeviceConection = false;
		}
	}

	/**
	 * Maps the firmware prefix to a thing name: a version starting with 1. gives 1.0, one starting
	 * with 2. gives 1.2, and any other keeps the previous fwCode. It then fetches the account's
	 * things. If the first one has this physical id it is updated; otherwise association is
	 * checked and, on success, performed.
	 */
	private void setThingId(final String physicalId, final String firmwareVersion, final int batteryStatus, AccessoryInfo accessoryInfo) {
		if (firmwareVersion.startsWith("1.")) {
			fwCode = "1.0";
		}
		if (firmwareVersion.startsWith("2.")) {
			fwCode = "1.2";
		}

		// An empty printer name falls back to the connected device name minus its last seven
		// characters, so a 12-character name keeps its first 5. A name shorter than seven
		// characters throws here.
		if (FindDeviceAdapter.printerName.equals("") || FindDeviceAdapter.printerName.isEmpty()) {
			FindDeviceAdapter.printerName = BluetoothConn.MainConnectedBluetoothDeviceName.substring(0, BluetoothConn.MainConnectedBluetoothDeviceName.length() - 7);
		}
		Copilot.getInstance().Report.logEvent(new ThingInfoAnalyticsEvent(AccessoryInfo.getFWVersionString(),
				FindDeviceAdapter.printerName, accessoryInfo.getMacAddress().replace(":", "")));


		// The onboarding-ended event is logged once, after which the preference is cleared.
		if (SharePreference.getBoolean(PolaroidApplication.getContext(), "IS_ONBOARDING_STARTED")) {
			Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("fromPush", "onboarding_ended"));
			SharePreference.putBoolean(PolaroidApplication.getContext(),
					"IS_ONBOARDING_STARTED", false);
		}

		Copilot.getInstance().Manage.CopilotConnect.Thing.fetchThings().build().execute(new RequestListener<List<ThingModel>, FetchThingsError>() {
			@Override
			public void success(List<ThingModel> result) {
				// Only the first returned thing is compared. An empty list or a different id goes
				// down the association path.
				if (!AppUtil.isCollectionEmpty(result) && result.get(0).getThingInfo().getPhysicalId().equals(physicalId)) {
					updateThingId(result.get(0).getThingInfo().getPhysicalId(), firmwareVersion, fwCode, batteryStatus);
				} else {
					checkIfCanAssociate(physicalId, firmwareVersion, fwCode);
				}
			}

			@Override
			public void error(FetchThingsError error) {
				switch (error) {
					case GENERAL_EXCEPTION:
						break;
				}
			}
		});
	}

	/**
	 * Sends the battery status as a single reported-status entry stamped with the current time,
	 * along with the name and firmware. The results and errors are ignored.
	 */
	private void updateThingId(String physicalId, String firmwareVersion, String thingName, int batteryStatus) {
		List<ThingReportedStatusModel> thingReportedStatusModels = new ArrayList<>();
		thingReportedStatusModels.add(new ThingReportedStatusModel(new Date(System.currentTimeMillis())
				, "battery_status",
				String.valueOf(batteryStatus)));
		Copilot.getInstance().Manage.CopilotConnect.Thing.updateThing(physicalId)
				.withName(thingName)
				.withFirmware(firmwareVersion)
				.withStatus(new ThingStatusModel(new Date(System.currentTimeMillis()), thingReportedStatusModels)).build()
				.execute(new RequestListener<ThingModel, UpdateThingError>() {
					@Override
					public void success(ThingModel result) {
					}

					@Override
					public void error(UpdateThingError error) {
						switch (error) {
							case GENERAL_EXCEPTION:
								break;
						}
					}
				});
	}

	private void checkIfCanAssociate(final String physicalId, final String firmwareVersion, final String thingName) {
		Copilot.getInstance().Manage.CopilotConnect.Thing.checkIfCanAssociate(physicalId).build().execute(new RequestListener<CanAssociateModel, CanAssociateThingError>() {
			// The returned model is not inspected; any success goes on to setAssociateThing.
			@Override
			public void success(CanAssociateModel result) {
				setAssociateThing(physicalId, firmwareVersion, thingName);
			}

			@Override
			public void error(CanAssociateThingError error) {
				switch (error) {
					case GENERAL_EXCEPTION:
						break;
				}
			}
		});
	}

	private void setAssociateThing(final String physicalId, final String firmwareVersion, final String thingName) {
		// Association sends the adapter's printer name, not the thingName parameter.
		Copilot.getInstance().Manage.CopilotConnect.Thing.associateThing(
				physicalId,
				firmwareVersion,
				FindDeviceAdapter.printerName).build().execute(new RequestListener<ThingModel, AssociateThingError>() {
			@Override
			public void success(ThingModel result) {
				Log.e(TAG, "success: ");
			}

			@Override
			public void error(AssociateThingError error) {
				switch (error) {
					case GENERAL_EXCEPTION:
						break;
				}
			}
		});
	}

	/*
	step 1 : onstart is called
	step 1  : start the boundservice and on onservice connect call the method in this activity to pass the reference inside firmwareUpgardeService

	 */
	public void startAutoConnectService() {
		Log.e(TAG, "startAutoConnectService: BaseActivity: fwUpgradeServiceIntent = " + fwUpgradeServiceIntent);
		if (fwUpgradeServiceIntent != null)
			bindService(fwUpgradeServiceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	public void dismissFWDialog() {
		Log.e(TAG, "cancelFwUpgrade: BaseActivity: btServiceBinder = " + btServiceBinder);
		if (btServiceBinder != null) {
			btServiceBinder.getService();
		}
	}

	public void cancelFwUpgrade() {
		Log.e(TAG, "cancelFwUpgrade: BaseActivity: btServiceBinder = " + btServiceBinder);
		if (btServiceBinder != null) {
			// Does nothing until the service has bound.
			btServiceBinder.getService().cancelUpgradeCheck();
		}
	}

	private void checkFwUpgradable() {
		Log.e(TAG, "checkFwUpgradable: BaseActivity: btServiceBinder = " + btServiceBinder);
		if (btServiceBinder != null) {
			// Passes the current device type string to the service's upgrade check.
			btServiceBinder.getService().executeUpgradeCheck(Global.StepTouchType);
		}
	}

	public void getAccessaryInfo() {
		// Clearing deviceConnectedCheckFWUpgrade means the reply starts a firmware check only when
		// a caller sets the flag again, as the connect handler does.
		Global.deviceConnectedCheckFWUpgrade = false;
		BluetoothConnController.isPrintFinishErrorCheck = false;
		if (BluetoothConn.isConnectedToPrinter()) {
			BluetoothConnController.addOperation(515, 601, "");
			Intent intent = new Intent("ITEM_ADDED_IN_QUEUE");
			sendBroadcast(intent);
		} else {
			Log.d(TAG, "onCreate: BluetoothConn.MainSocket is not connected");
		}
	}

	public void stopAutoConnectService() {
		Log.e(TAG, "stopAutoConnectService: BaseActivity serviceConnection = " + serviceConnection);
		// unbindService throws IllegalArgumentException when this context is not bound, and
		// onDestroy catches that exception.
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
	}

	@Override
	protected void onStop() {
		Log.e(TAG, "onStop: ");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy: ");
		// The GPS prompt flags are reset whenever any screen is destroyed.
		AppConstant.IS_GPS_POPUP_HANDLE = AppConstant.IS_GPS_CHECKED = false;
		// An IllegalArgumentException from any step ends the cleanup there, and the steps after it
		// are skipped.
		try {
			if (mNotiReceiver != null) {
				unregisterReceiver(mNotiReceiver);
			}
			if (mNetworkReceiver != null) {
				unregisterReceiver(mNetworkReceiver);
			}
			if (bluetoothReceiver != null) {
				unregisterReceiver(bluetoothReceiver);
			}
			stopAutoConnectService();
		} catch (IllegalArgumentException e) {

		}
	}

	private void stopRefreshTimer() {
		// Cancels an existing timer, or creates one when none exists yet.
		if (refreshTimer!=null)
		{
			refreshTimer.cancel();
		}
		else {
			refreshTimer = new Timer();
		}
	}

	public void startBluetoothService() {
		Log.e(TAG, "startBluetoothService: ");
		// DeviceName holds this phone's adapter name, or Unknown when the adapter returns null.
		BluetoothConn.DeviceName = BluetoothAdapter.getDefaultAdapter().getName();
		BluetoothConn.DeviceName = BluetoothConn.DeviceName != null ? BluetoothConn.DeviceName
				: "Unknown";
	}

	public void stopBluetoothService() {
		Log.e(TAG, "stopBluetoothService: ");
		// Stops the upgrade service, clears the main connection statics, then tells postman
		// through onMessageBTDisconnected.
		stopFirmwareUpgradeService();

		BluetoothConn.MainConnectedBluetoothDeviceAddress = "";
		BluetoothConn.MainConnectedBluetoothDeviceName = "";
		BluetoothConn.MainSocket = null;
		BluetoothConn.DeviceName = "";
		postman.onMessageBTDisconnected();

	}

	public void stopFirmwareUpgradeService() {
		// The socket and device name are cleared as well as the service being stopped.
		BluetoothConn.MainSocket = null;
		BluetoothConn.DeviceName = "";
		if (fwUpgradeServiceIntent != null) {
			stopService(fwUpgradeServiceIntent);
		}
	}

	/**
	 * Stores the printer's count for the main device, or -1 when the reply is shorter than 34
	 * bytes. Rewards are then updated by RewardUtils.typeOfAward: type 1 counts mosaic prints and
	 * awards only when the counter hits exactly 4 for a 4 grid or 9 for a 9 grid, and every other
	 * type awards on each reply.
	 */
	private void addAward(byte[] bytes) {
		try {
			Log.e(TAG, "addAward: type : " + RewardUtils.typeOfAward);
			int printCount = -1;
			if (bytes.length >= 34) {
				byte byte8 = bytes[8];
				byte byte9 = bytes[9];
				byte byte10 = bytes[10];
				printCount = getPrintCount(bytes);
			}
			sqLiteHelper.updatePrintCount(BluetoothConn.MainConnectedBluetoothDeviceAddress, printCount + "");
			Log.e(TAG, "addAward: printcount: " + printCount);
			if (RewardUtils.typeOfAward == 1) {
				mosaicPrintCount++;
				if (RewardUtils.isMosaic4Grid) {
					// With a 4-grid mosaic the fourth reply awards; later replies do not, since
					// the counter is not reset here.
					if (mosaicPrintCount == 4) {
						RewardUtils rewardUtils = new RewardUtils(this);
						ArrayList<Integer> rewardIds = rewardUtils.getRewardIds(RewardUtils.typeOfAward);
						sqLiteHelper.updateAward(rewardIds, printCount);
					}
				} else if (RewardUtils.isMosaic9Grid) {
					if (mosaicPrintCount == 9) {
						RewardUtils rewardUtils = new RewardUtils(this);
						ArrayList<Integer> rewardIds = rewardUtils.getRewardIds(RewardUtils.typeOfAward);
						sqLiteHelper.updateAward(rewardIds, printCount);
					}
				}
			} else if (RewardUtils.typeOfAward == 2) {
				RewardUtils rewardUtils = new RewardUtils(this);
				ArrayList<Integer> rewardIds = rewardUtils.getRewardIds(RewardUtils.typeOfAward);
				sqLiteHelper.updateAward(rewardIds, printCount);
			} else if (RewardUtils.typeOfAward == 3) {
				RewardUtils rewardUtils = new RewardUtils(this);
				ArrayList<Integer> rewardIds = rewardUtils.getRewardIds(RewardUtils.typeOfAward);
				sqLiteHelper.updateAward(rewardIds, printCount);
			} else {
				RewardUtils rewardUtils = new RewardUtils(this);
				ArrayList<Integer> rewardIds = rewardUtils.getRewardIds(RewardUtils.typeOfAward);
				sqLiteHelper.updateAward(rewardIds, printCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getPrintCount(byte[] bytes) {
		// Returns -1 unless the reply holds at least 34 bytes, and also when any exception is
		// caught.
		int printCount = -1;
		try {
			if (bytes.length >= 34) {
				byte byte8 = bytes[8];
				byte byte9 = bytes[9];
				byte byte10 = bytes[10];

				// print count is a 24-bit big-endian value in bytes 8..10
				byte[] finalArray = new byte[]{0x00, byte8, byte9, byte10};

				// A zero high byte is put in front. Bytes 8 to 10 of 0x00, 0x01, 0x2C become {0,
				// 0, 1, 44}, read as 300.
				printCount = BluetoothConnController.byteArrayToInt1(finalArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return printCount;
	}

	private String[] getFirmwareTMDVersion(byte[] bytes) {
		// Returns three strings, firmware, TMD and CNX, each prefixed with v. On a short reply all
		// three stay null and nothing is saved.
		String[] versionArray = new String[3];
		try {
			float fwVersion = -1, tmdVersion = -1, cnxVersion = -1;
			if (bytes.length >= 34) {
				byte firmwareByte = bytes[8];
				byte firmwareByte1 = bytes[9];
				byte firmwareByte2 = bytes[10];
				// Firmware is major plus tenths plus hundredths: bytes 2, 1, 3 give 2 + 0.1 + 0.03
				// = 2.13, formatted as v2.13.
				fwVersion = firmwareByte + firmwareByte1 / 10.0f + firmwareByte2 / 100.0f;
				byte cnxByte = bytes[11];
				float cnxByte1 = bytes[12];
				// CNX and TMD each join two bytes as first * 10 + second: 1 and 5 give 15.0, which
				// String.valueOf formats as v15.0.
				cnxVersion = cnxByte * 10.0f + cnxByte1;
				byte tmdByte = bytes[13];
				float tmdByte1 = bytes[14];
				tmdVersion = tmdByte * 10.0f + tmdByte1;
				Log.d("TAG", "setFirmwareTMDVersion: TMD Version:" + tmdVersion);
				Log.d("TAG", "setFirmwareTMDVersion: Firmware Version:" + fwVersion);
				// %.2f follows the default locale, so the decimal separator can come out as a
				// comma.
				versionArray[0] = "v" + String.format("%.2f", fwVersion);
				versionArray[1] = "v" + String.valueOf(tmdVersion);
				versionArray[2] = "v" + String.valueOf(cnxVersion);
				// The raw numbers are also saved as floats under the CURRENT_*_VERSION keys.
				SharePreference.putFloat(this, "CURRENT_FIRMWARE_VERSION", fwVersion);
				SharePreference.putFloat(this, "CURRENT_TMD_VERSION", tmdVersion);
				SharePreference.putFloat(this, "CURRENT_CNX_VERSION", cnxVersion);
			} else {
				Log.d("TAG", "setFirmwareTMDVersion: bytes null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionArray;
	}

	protected void printCompleted() {
		// Logs one paper consumption for each call.
		Copilot.getInstance().Report.logEvent(new ConsumableUsageAnalyticsEvent("", "paper", CameraManager.getInstance().getThingId()));
		// Only when finishedPrints equals totalCountOfPrints are the counters reset and the job
		// marked complete. Otherwise the overlay is hidden only when totalPrintCount is 0.
		if (BluetoothConnController.finishedPrints == BluetoothConnController.totalCountOfPrints) {
			BluetoothConnController.resetCurrentPrintCount();
			BluetoothConnController.isPrintingCompleted = true;
			// The printer's new print count is asked for; its reply updates the awards and the web.
			BluetoothConnController.addOperation(509, 601, "");
			sendBroadcast(new Intent("ITEM_ADDED_IN_QUEUE"));
			Log.e(TAG, "changePrinterStatus: printingStatusOverlay gone printComplete() ");
		} else if (BluetoothConnController.totalPrintCount == 0) {
			Log.e(TAG, "changePrinterStatus: printingStatusOverlay gone totalPrintCount == 0");
			printingStatusOverlay.setVisibility(View.GONE);
		}
	}


	public void getFirmwareAndTMDVersion() {
		// Requests the version only when the main socket exists and is connected, clearing
		// PRINT_CMD_ISSUED first; otherwise it only logs.
		if (BluetoothConn.MainSocket != null && BluetoothConn.MainSocket.isConnected()) {
			SharePreference.putBoolean(BaseActivity.this, "PRINT_CMD_ISSUED", false);
			BluetoothConnController.addOperation(503,
					601, "");
			Intent intent = new Intent("ITEM_ADDED_IN_QUEUE");
			sendBroadcast(intent);
		} else {
			Log.d(TAG, "onCreate: BluetoothConn.MainSocket is not connected");
		}
	}

    public void getPrinterBatteryStatus() {
        // Uses the fuller isPrinterConnected check, while getFirmwareAndTMDVersion tests the
        // socket directly.
        if (isPrinterConnected()) {
            BluetoothConnController.addOperation(502,
                    601, "");
            Intent intent = new Intent("ITEM_ADDED_IN_QUEUE");
            sendBroadcast(intent);
        } else {
            Log.d(TAG, "onCreate: BluetoothConn.MainSocket is not connected");
        }
    }

    //check app version
	private void checkAppVersion() {
		try {
			if (NetworkUtils.isInternetAvailable(BaseActivity.this)) {
				Copilot.getInstance().Manage.CopilotConnect.App.checkAppVersionStatus().build().execute(new RequestListener<AppVersionStatusModel, CheckAppVersionStatusError>() {
					@Override
					public void success(AppVersionStatusModel result) {
						// NotSupported shows a non-dismissable dialog with option 0.
						// NewVersionRecommended shows at most one prompt per day through
						// compareDateForAppVersionPopup. Other statuses and any error do nothing,
						// and both dialogs are posted to the UI thread.
						switch (result.getVersionStatus()) {
							case NotSupported:
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										versionAlertDialog(getString(R.string.version_string), true, 0, getString(R.string.ok));

									}
								});
								break;
							case NewVersionRecommended:
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										compareDateForAppVersionPopup();
									}
								});
								break;
						}
					}

					@Override
					public void error(CheckAppVersionStatusError error) {
						switch (error) {
							case GENERAL_EXCEPTION:
								break;
						}
					}
				});
			}
		} catch (Exception e) {

		}
	}

	private void compareDateForAppVersionPopup() {
		try {
			// The prompt is skipped only when the stored decline date, written by
			// onNegativeButtonClick as dd/MM/yyyy, equals today's date in the same format. On any
			// other day, or with no stored date, it is shown.
			if (SharePreference.getdata(getBaseContext(), "APP_UPDATE_NO_DATE") == null || SharePreference.getdata(getBaseContext(), "APP_UPDATE_NO_DATE").equals("")) {
				versionAlertDialog(getString(R.string.version_string1), false, 1, getString(R.string.yes));
			} else {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
				Date currentDateforRateApp = Calendar.getInstance().getTime();
				if (simpleDateFormat.format(currentDateforRateApp).equals(SharePreference.getdata(getBaseContext(), "APP_UPDATE_NO_DATE"))) {
				} else {
					versionAlertDialog(getString(R.string.version_string1), false, 1, getString(R.string.yes));
				}
			}
		} catch (Exception e) {

		}

	}

	private void versionAlertDialog(String s, boolean status, int option, String positiveString) {
		try {
			new VersionAlertDialog();
			// status true makes the dialog non-dismissable; option is 0 for the not-supported
			// prompt and 1 for the recommended one.
			VersionAlertDialog versionAlertDialog = VersionAlertDialog.getInstance(this, status, s, positiveString, getString(R.string.no), option);
			versionAlertDialog.show(getFragmentManager(), "dialog");
		} catch (Exception e) {
		}
	}

	@Override
	public void onPositiveButtonClick(int why) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.vallenor.steptouch&hl=en")));
		// Any why other than 1 finishes this screen after opening the store page.
		if (why != 1) {
			finish();
		}
	}

	@Override
	public void onNegativeButtonClick() {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			Date currentDate = Calendar.getInstance().getTime();
			String date_today = simpleDateFormat.format(currentDate);
			// Saving today's date suppresses the recommended-update prompt for the rest of the
			// day.
			SharePreference.putdata(getBaseContext(), "APP_UPDATE_NO_DATE", date_today);
		} catch (Exception e) {
		}
	}

	private void deviceConnectedProceed() {
		try {
			Log.d(TAG, "onReceive: Device Connected :-"
					+ BluetoothConn.DeviceName);
			Global.printerStatus = 1;

			// get time out seconds
			if (SharePreference.getBoolean(this, "IS_TIMEOUT_TIME_SET")) {
				// Uses the stored timeout when IS_TIMEOUT_TIME_SET is true, otherwise 0.
				int getIntTimeoutTime = SharePreference.getInt(this, "TIMEOUT_TIME");
				setAccessoryInfo(getIntTimeoutTime);
			} else {
				setAccessoryInfo(0);
			}
			if (postman != null) {
				postman
						.onMessageReceived(1, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixes time zone 0 and power supply 1, so only the timeout varies.
	 */
	public void setAccessoryInfo(int timeoutSeconds) {
		int TIMEZONE = 0;
		int POWERSUPPLY = 1;
		setAccessoryInfo(TIMEZONE, timeoutSeconds, POWERSUPPLY);
	}

	public void setAccessoryInfo(int timeZone, int timeoutSeconds, int powerSupply) {
		// The three values are packed one byte each, in time zone, timeout, power supply order.
		// They are sent in an ACTION_UPDATE_ACCESSORY_INFO broadcast only while a printer is
		// connected; otherwise a toast is shown.
		byte[] bytes = {Bytes.toByte(timeZone, 0), Bytes.toByte(timeoutSeconds, 8), Bytes.toByte(powerSupply, 1)}; // timeZone, timeOutSeconds, powerSupply
		Log.e(TAG, "setAccessoryInfo: mainSocket = " + BluetoothConn.MainSocket);
		try {
			// Logging only; the catch covers a null MainSocket.
			Log.e(TAG, "setAccessoryInfo: mainSocket.isconnected = " + BluetoothConn.MainSocket.isConnected());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (BluetoothConn.isConnectedToPrinter()) {
			Intent intent = new Intent("ACTION_UPDATE_ACCESSORY_INFO");
			intent.putExtra("extraByteArray", bytes);
			sendBroadcast(intent);
		} else {
			Log.d(TAG, "setAccessoryInfo: BluetoothConn.MainSocket is not connected");
			Toast.makeText(BaseActivity.this, "Device is not connected.", Toast.LENGTH_SHORT).show();
		}
	}

	private void PrintLogs() {
		// Configures the FL file logger to write into a folder named after the app under the
		// public Documents directory, keeping files per retention policy 1. It then reads the
		// current logcat dump with logcat -d and writes it as one verbose entry.
		FLConfig config = new FLConfig.Builder(this)
				.minLevel(0)
				.logToFile(true)
				.dir(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/", getString(R.string.app_name)))
				.retentionPolicy(1)
				.build();
		FL.init(config);
		FL.setEnabled(true);

		Process process;
		try {
			process = Runtime.getRuntime().exec("logcat -d");
			if (process != null) {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));

				StringBuilder log = new StringBuilder();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					log.append(!TextUtils.isEmpty(line));
				}

				FL.v(log.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void handleFirmwareUpdateAvailable(Context context) {
		Log.d(TAG, "FIRMWARE_UPDATE_AVAIALBLE: ");
		// While a print is running the dialog is deferred by setting Global.showFWAvailablePopUp,
		// and onResume and the post-print timer call this method again; the flag is not cleared
		// here. Type 1 selects the CNX text. ISUPDATEAVAILABLE is set and postman gets code 101
		// with an empty array only when postman exists.
		if (!BluetoothConnController.isPrinting) {
			Context mContext = Global.mGlobalContext;
			if (Global.firmwareUpdateType == 1) {
				Global.showUpdateAvailableDialog(mContext, getString(R.string.cnx_update_available), getString(R.string.app_name));
			} else {
				Global.showUpdateAvailableDialog(mContext, getString(R.string.update_available), getString(R.string.app_name));
			}
			if (postman != null) {
				SharePreference.putBoolean(BaseActivity.this, "ISUPDATEAVAILABLE", true);
				postman.onMessageReceived(101, new byte[0]);
			}
		} else {
			Global.showFWAvailablePopUp = true;
		}
	}

	public void connectDevice(String deviceAddress) {
		Log.e(TAG, "connectDevice: ");
		if (deviceAddress != null && !deviceAddress.equals("")) {
			try {
				// An unbonded device first gets a pairing request. The loop below then polls the
				// bond state on the calling thread until the device is bonded or 10 000 ms have
				// passed.
				BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
				if (device.getBondState() == BluetoothDevice.BOND_NONE) {
					BluetoothConn.pairDevice(device);
				}
				// wait up to 10 seconds for bonding to complete
				long endTime = System.currentTimeMillis() + 10 * 1000;
				while (System.currentTimeMillis() < endTime) {
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						break;
					}
				}
				// Only a bonded device becomes the main device and gets a CONNECT_REQUEST_ACTION
				// broadcast. A bond failure and any exception are reported to CameraManager
				// instead.
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					BluetoothConn.MainConnectedBluetoothDeviceAddress = deviceAddress;
					BluetoothConn.MainConnectedBluetoothDeviceName = device.getName();
					Log.e(TAG, "connectDevice: CONNECT_REQUEST_ACTION");
					Intent connectIntent = new Intent("CONNECT_REQUEST_ACTION");
					connectIntent.putExtra("device_address", deviceAddress);
					sendBroadcast(connectIntent);
				} else {
					CameraManager.getInstance().thingConnectionFailure("Device not bonded");
				}
			} catch (Exception e) {
				CameraManager.getInstance().thingConnectionFailure("Bonding exception");
				e.printStackTrace();
			}
			Log.d(TAG, "onCreate: got deviceAddress" + deviceAddress);
		} else {
			// A null or empty address only shows a toast.
			Toast.makeText(BaseActivity.this, R.string.device_address_not, Toast.LENGTH_LONG).show();
		}

	}

	public void changePrinterStatus()
	{
		try {
			Log.e(TAG, "changePrinterStatus: true");
			try {
				if (isPrinterConnected()) {
					Log.e(TAG, "changePrinterStatus: isPrinterConnected");

					// The views are found once. A screen whose layout lacks the overlay leaves
					// printingStatusOverlay null and falls into the log-only branch.
					if (printingStatusOverlay == null) {
						printingStatusOverlay = findViewById(R.id.layout_print_progress_overlay);
						layoutPrintProgress = (LinearLayout) findViewById(R.id.layout_print_progress);
						tvNumPrintOverlay = (TextView) findViewById(R.id.textview_print_progress);
						if (tvNumPrintOverlay != null) {
							tvNumPrintOverlay.setTypeface(typeFaceBold);
						}
					}
					Log.d("****", " " + BluetoothConnController.finishedPrints + ", " + BluetoothConnController.totalCountOfPrints);

					if (printingStatusOverlay != null) {
						Log.e(TAG, "changePrinterStatus: printingStatusOverlay != null");

						if (Global.printerStatus == 2) {
							printingStatusOverlay.setVisibility(View.VISIBLE);
							String printCount = "";
							// A total of exactly 1 uses the singular suffix. With current 2 and
							// total 3 the text is 2, the of string, 3 and the plural suffix.
							if (BluetoothConnController.totalCountOfPrints == 1) {
								printCount = BluetoothConnController.currentPrintCount + getString(R.string.of_string) + BluetoothConnController.totalCountOfPrints + getString(R.string.msg_num_print_progress_one);
							} else {
								printCount = BluetoothConnController.currentPrintCount + getString(R.string.of_string) + BluetoothConnController.totalCountOfPrints + getString(R.string.msg_num_print_progress_two);
							}

							tvNumPrintOverlay.setText(printCount);
							tvNumPrintOverlay.setTextColor(getResources().getColor(R.color.colorWhite));
							layoutPrintProgress.setBackgroundColor(getResources().getColor(R.color.colorRed));
							Intent intent = new Intent();
							intent.setAction("PRINT_PROGRESS_PERCENT");
							intent.putExtra("message", (printingpercentage) * 25);
							intent.putExtra("SELECTED_IMAGE_LIST", printFilePath);
							sendBroadcast(intent);

						} else if (BluetoothConnController.totalCountOfPrints == 0) {
							Log.e(TAG, "changePrinterStatus: printingStatusOverlay gone totalCountOfPrints = 0");

							if (printingStatusOverlay != null) {
								printingStatusOverlay.setVisibility(View.GONE);
							}
							BluetoothConnController.resetCurrentPrintCount();
							BluetoothConnController.removeAllOperation();
							Log.d("****", "totalCountOfPrints == 0 " + BluetoothConnController.finishedPrints + ", " + BluetoothConnController.totalCountOfPrints);
						} else if (BluetoothConnController.finishedPrints == BluetoothConnController.totalCountOfPrints) {
							Log.e(TAG, "changePrinterStatus: printingStatusOverlay gone finishedPrints count " + BluetoothConnController.finishedPrints + " totalCountOfPrints " + BluetoothConnController.totalCountOfPrints);

							SharePreference.putBoolean(BaseActivity.this, "PRINT_CMD_ISSUED", false);
							// In the foreground, completion shows the yellow overlay, clears the
							// queue and starts the rating-or-hide step. In the background the
							// overlay is simply hidden.
							if (AppUtil.isAppOnForeground(BaseActivity.this)) {
								printingStatusOverlay.setVisibility(View.VISIBLE);
								tvNumPrintOverlay.setText(getString(R.string.printing_completed));
								tvNumPrintOverlay.setTextColor(getResources().getColor(R.color.colorBlack));
								layoutPrintProgress.setBackgroundColor(getResources().getColor(R.color.colorYellow));
								BluetoothConnController.removeAllOperation();
								startTimerToRefreshUI();
							} else {
								printingStatusOverlay.setVisibility(View.GONE);
								Log.e(TAG, "changePrinterStatus: printingStatusOverlay gone else printFinish = totalCount");

							}
						} else if (Global.printerStatus == Constants.PRINTER_FINISH) {
							Log.e(TAG, " Global.printerStatus == Constants.PRINTER_FINISH");
							SharePreference.putBoolean(BaseActivity.this, "PRINT_CMD_ISSUED", false);
							BluetoothConnController.isPrintingCompleted = false;
							sendBroadcast(new Intent("REFRESH_PRINT_UI"));
							Log.d("****", "PRINTER_FINISH " + BluetoothConnController.finishedPrints + ", " + BluetoothConnController.totalCountOfPrints);
						} else if (Global.printerStatus == 3) {
							Log.e(TAG, "handlePrintersError: context " + postman);
							if (postman != null) {
								// Shows the error saved while the app was in the background. The
								// flag is cleared first, so the dialog appears once.
								if (Global.isErrorPopTobeShown && (!(postman instanceof PrintAlertDiaogActivity) || !(postman instanceof MainActivity))) {
									Log.e(TAG, "changePrinterStatus: isErrorPopTobeShown ");
									Global.isErrorPopTobeShown = false;
									if (Global.errorCode != 3 && Global.errorCode != 15) {
										BluetoothConnController.resetCurrentPrintCount();
										BluetoothConnController.removeAllOperation();
									}
									BluetoothConnController.isPrintingCompleted = true;
									Global.alertShowingErrorCode = -1;
									if (printingStatusOverlay != null) {
										printingStatusOverlay.setVisibility(View.GONE);
									}
									Global.showCustomDialog(Global.mGlobalContext,
											BluetoothConn.getPrintError(Global.errorCode, BaseActivity.this),
											getString(R.string.printing_error), Global.errorCode);
									Log.d("****", " PRINTING_ERROR" + BluetoothConnController.finishedPrints + ", " + BluetoothConnController.totalCountOfPrints);
								} else if (printingStatusOverlay != null){
									Log.e(TAG, "changePrinterStatus: printingStatusOverlay gone PRINTING_ERROR ");
									printingStatusOverlay.setVisibility(View.GONE);
									Log.d("****", "printingStatusOverlay PRINTING_ERROR" + BluetoothConnController.finishedPrints + ", " + BluetoothConnController.totalCountOfPrints);
								}
							}
						}

						// Runs after any branch, so a completed job sends REFRESH_PRINT_UI even
						// when a branch above has already sent one.
						if (BluetoothConnController.isPrintingCompleted) {
							sendBroadcast(new Intent("REFRESH_PRINT_UI"));
							Log.d("****", "isPrintingCompleted " + BluetoothConnController.finishedPrints + ", " + BluetoothConnController.totalCountOfPrints);

						}

					}else {
						Log.e(TAG, "changePrinterStatus: printingStatusOverlay = null");

					}
				} else {
					// With no printer connected the counters and queue are reset whether or not
					// the overlay exists.
					if (printingStatusOverlay!=null){
						Log.e(TAG, "changePrinterStatus: printingStatusOverlay gone printer is not Connected");
						printingStatusOverlay.setVisibility(View.GONE);
					}
					BluetoothConnController.resetCurrentPrintCount();
					BluetoothConnController.removeAllOperation();
					Log.d("****", " else printingStatusOverlay gone isPrintingCompleted " + BluetoothConnController.finishedPrints + ", "
							+ BluetoothConnController.totalCountOfPrints);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "changePrinterStatus: e " + e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void startTimerToRefreshUI() {
		// Does nothing while the status is 3. If the rating was neither submitted nor cancelled,
		// the rating dialog is shown and the overlay stays until its buttons hide it. Otherwise
		// the overlay is hidden after 3000 ms, REFRESH_PRINT_UI is sent and any deferred firmware
		// prompt is shown.
		boolean isLaterClicked = SharePreference.getBoolean(this, "ISLATERCLICKED");
		boolean isRatingSubmitted = SharePreference.getBoolean(this, "ISRATINGSUBMITTED");
		boolean isRatingCancel=SharePreference.getBoolean(getBaseContext(), "IS_RATING_CANCEL");
		if (Global.printerStatus != 3) {
			if (!isRatingSubmitted && !isRatingCancel) {
				showAppRatingDialog();

			} else {
				Handler printCompletedGone = new Handler();
				printCompletedGone.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.e(TAG, "changePrinterStatus: printingStatusOverlay gone printCompletedGone");
						printingStatusOverlay.setVisibility(View.GONE);
						Intent intent = new Intent("REFRESH_PRINT_UI");
						sendBroadcast(intent);
						if (Global.showFWAvailablePopUp) {
							handleFirmwareUpdateAvailable(BaseActivity.this);

						}
					}
				}, 3000);
			}

		}
	}

	@Override
	public void onNegativeButtonClicked() {
		Log.e(TAG, "changePrinterStatus: printingStatusOverlay gone onNegativeButtonClicked ");
		// Cancelling hides the overlay and sets IS_RATING_CANCEL, so later completions take the
		// 3-second hide path instead of the dialog.
		printingStatusOverlay.setVisibility(View.GONE);
		SharePreference.putBoolean(getBaseContext(), "IS_RATING_CANCEL", true);
	}

	@Override
	public void onNeutralButtonClicked() {
		// Only records ISLATERCLICKED. The overlay is left as it is, and the dialog is offered
		// again on the next completion.
		SharePreference.putBoolean(BaseActivity.this, "ISLATERCLICKED", true);
	}

	@Override
	public void onPositiveButtonClicked(int i, String s) {
		// Opens the store through the market scheme. Both rating flags are set only after
		// startActivity succeeds, so a missing store app leaves the dialog eligible next time.
		Uri uri = Uri.parse("market://details?id=" + BaseActivity.this.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			Log.e(TAG, "changePrinterStatus: printingStatusOverlay gone onPositiveButtonClicked ");
			printingStatusOverlay.setVisibility(View.GONE);
			startActivity(goToMarket);
			SharePreference.putBoolean(getBaseContext(), "IS_RATING_CANCEL", true);
			SharePreference.putBoolean(BaseActivity.this, "ISRATINGSUBMITTED", true);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(BaseActivity.this, " unable to find market app",
					Toast.LENGTH_LONG).show();
		}
	}

	private void showAppRatingDialog() {
		try {
			// The default rating is 3, on a scale labelled by the five note descriptions.
			new AppRatingDialog.Builder()
					.setHintTextColor(R.color.grey_color)
					.setCommentTextColor(R.color.colorWhite)
					.setCommentBackgroundColor(R.color.grey_color)
					.setPositiveButtonText(getString(R.string.str_submit))
					.setNegativeButtonText(getString(R.string.cancel))
					.setNoteDescriptions(Arrays.asList(getString(R.string.str_very_bad), getString(R.string.str_not_good), getString(R.string.str_quite_ok), getString(R.string.str_very_good), getString(R.string.str_excellent)))
					.setDefaultRating(3)
					.setTitle(getString(R.string.str_enjoying_the_app))
					.setDescription(getString(R.string.str_feedback))
					.setStarColor(R.color.colorBlueGalleryOverlay)
					.setNoteDescriptionTextColor(R.color.colorBlueGalleryOverlay)
					.setTitleTextColor(R.color.colorBlack)
					.setDescriptionTextColor(R.color.colorBlack)
					.setWindowAnimation(R.style.MyDialogFadeAnimation)
					.setCanceledOnTouchOutside(false)
					.create(BaseActivity.this)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to a screen redraws the overlay. That is also when an error stored in
        // isErrorPopTobeShown gets shown, and a deferred firmware prompt is retried.
        changePrinterStatus();
        if (Global.showFWAvailablePopUp) {
            handleFirmwareUpdateAvailable(BaseActivity.this);
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}

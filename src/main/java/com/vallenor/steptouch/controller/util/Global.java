/*
 * Holds app-wide static state that other screens read and write, plus helpers that show dialogs,
 * append to a log file and keep a list of image paths. showCustomDialog and
 * showUpdateAvailableDialog store the dialogs they create in the static fields customDialog and
 * updateAlertDialog, so the dismiss helpers can close them from anywhere. alertShowingErrorCode
 * and showFWAvailablePopUp carry dialog state from one call to the next. The image list is filled
 * lazily and shared by every caller.
 */
package com.vallenor.steptouch.controller.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.utilities.AndroidUtilities;
import com.vallenor.steptouch.view.activity.DeviceFirmwareInfoActivity;
import com.vallenor.steptouch.view.activity.DownloadFirmwareActivity;
import com.vallenor.steptouch.view.activity.FindDeviceActivity;
import com.vallenor.steptouch.view.activity.MainActivity;
import com.vallenor.steptouch.view.activity.PrintAlertDiaogActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Global.java class contains all global variables in the application and relevant functionality for directly using this data
 *
 */
public class Global {
    private static final String TAG = "Global";
    public static String MainFragmentTag = "";
    /**
     * GpsUtils.turnGPSOn reads this to build its dialog, so it must be set before that call.
     */
    public static Context mGlobalContext = null;

    public static int printerStatus = 0;
    public static String cnxFileName = "";
    public static String fwFileName = "";
    public static String tmdFileName = "";
    public static String StepTouchType = "";

    /**
     * User print credits information
     */
    public static int userPrintCounts = 0;
    public static int timeSinceLastPrintSuccess = 0;

    /**
     * These variable indicates the printer connection change
     */
    public static boolean isPrinterConnected = false;
    public static Boolean isUserAccountChanged = false;

    /**
     * container to hold image paths
     */

    static ArrayList<String> imgsPath = new ArrayList<String>();
    /**
     * Unlike the other fields this is an instance field, so it can only be reached through a
     * Global object.
     */
    public ArrayList<Integer> stickerList = null;


    public static boolean isInstagramFolderFromDevice = false;

    public static boolean showFWAvailablePopUp = false;
    public static boolean isFWAvailableChecked = false;
    public static boolean isBackFromPrintPreviewScreen = false;
    public static boolean isGallaryNeedRefresh = false;
    public static boolean isFWCheckAfterDeviceConection = false;
    public static boolean isForceFWManualCheck = false;
    public static boolean isForceFWAvailable = false;
    public static boolean isForceFWScreen = false;
    public static boolean deviceConnectedCheckFWUpgrade = false;
    public static boolean isDeviceConnectedChecked = false;

    public static boolean photoCaptured = false;

    public static boolean isConnectDeviceDialogNeeded = false;

    public static boolean isErrorPopTobeShown = false;

    public static int errorCode = -1;
    /**
     * Holds the type of the custom alert last created by showCustomDialog, or -1 once that alert
     * is dismissed. While it holds a type, a call with the same type is ignored.
     */
    public static int alertShowingErrorCode = -1;

    public static int numColumns = 0;
    public static int scrollPosotion = 0;

    public static AlertDialog updateAlertDialog;
    public static Dialog customDialog = null;

    /**
     * FwType.getFirmwareUpdateType writes the type it returns here.
     */
    public static int firmwareUpdateType = -1;


    public static void showDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /*show printing error alert*/
    public static void showCustomDialog(Context context, String message, String title, int type) {
        Log.e(TAG, "showCustomDialog: printingStatusOverlay gone PRINTING_ERROR " + alertShowingErrorCode);
        // Example: with type 3 showing, another call with 3 returns at once. A call with 5 builds
        // a second dialog, and customDialog then refers only to the newer one, so
        // dismissCustomDialog closes only that one.
        if (alertShowingErrorCode != type) {
            alertShowingErrorCode = type;
            if (context != null) {
                customDialog = new Dialog(context);
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                customDialog.setContentView(R.layout.print_alert_dialog);
                customDialog.setCancelable(false);

                if (customDialog != null) {
                    // The dialog is shown before its text views are looked up. setContentView has
                    // already attached the layout, so the lookups still find them.
                    customDialog.show();
                }

                TextView textViewOk = (TextView) customDialog.findViewById(R.id.textViewOk);
                TextView textViewTitle = (TextView) customDialog.findViewById(R.id.textViewTitle);
                TextView textViewMessage = (TextView) customDialog.findViewById(R.id.textViewMsg);
                textViewTitle.setText(title);
                textViewMessage.setText(message);
                textViewOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // From PrintAlertDiaogActivity, OK also finishes that activity and opens
                        // MainActivity with FLAG_ACTIVITY_CLEAR_TOP. From
                        // DownloadFirmwareActivity, OK finishes that activity. From any other
                        // context it only dismisses the dialog.
                        if (context instanceof PrintAlertDiaogActivity) {
                            customDialog.dismiss();
                            ((Activity) context).finish();
                            context.startActivity(new Intent(context, MainActivity.class).setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }

                        if (context instanceof DownloadFirmwareActivity) {
                            customDialog.dismiss();
                            ((Activity) context).finish();
                        } else {
                            customDialog.dismiss();
                        }

                    }
                });
                customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Resetting here lets the same error type be shown again after the user
                        // closes the alert.
                        alertShowingErrorCode = -1;
                    }
                });

                customDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        alertShowingErrorCode = type;
                    }
                });
            }
        }
    }

    public static void dismissCustomDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    /*Update firmware alert*/
    public static void showUpdateAvailableDialog(Context context, String message, String title) {
        Log.e(TAG, "showUpdateAvailableDialog: " + context);
        // These three screens get no popup. Only showFWAvailablePopUp is set, which leaves the
        // popup pending.
        if (context instanceof DeviceFirmwareInfoActivity || context instanceof FindDeviceActivity || context instanceof PrintAlertDiaogActivity) {
            showFWAvailablePopUp = true;
        } else {
            SharePreference.getBoolean(context, message);
            // The message text itself is the preference key. It is marked true before the dialog
            // is shown and set back to false if showing fails.
            SharePreference.putBoolean(context, message, true);
            try {
                updateAlertDialog = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK opens DeviceFirmwareInfoActivity, and AlertDialog buttons
                                // also dismiss the dialog.
                                context.startActivity(new Intent(context, DeviceFirmwareInfoActivity.class));
                            }
                        })
                        .show();

                // The flag is cleared only when the dialog was shown; after an exception it keeps
                // its value.
                showFWAvailablePopUp = false;
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                SharePreference.putBoolean(context, message, false);
            }
        }
    }

    public static void dismissAlertDialog() {
        if (updateAlertDialog != null) {
            updateAlertDialog.dismiss();
        }
    }

    /**
     * Works like the other showDialog but uses the app name as the title.
     */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Each call opens StepLogfile.txt in a fixed folder under the shared Documents directory,
     * appends the text and a line break, and closes the file again. mkdir creates only the last
     * folder level, so if Documents is missing the file cannot be created, and the write fails
     * with an IOException that is printed.
     */
    public static void appendLog(String text) {
        try {
            File logDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOCUMENTS + File.separator + "KODAK STEP");
            if (!logDirectory.exists()) {
                logDirectory.mkdir();
            }


            File logFile = new File(logDirectory, "StepLogfile.txt");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                //BufferedWriter for performance, true to set append to file flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                buf.append(text);
                buf.newLine();
                // close flushes the buffered text to the file.
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // logging failures are ignored
        }
    }

    /*Get images from selected images*/
    public static ArrayList<String> getAllImagePath() {
        // An empty list counts as not loaded, so while the media query finds nothing, it runs
        // again on every call. The shared list itself is returned, so a caller that changes it
        // changes it for everyone.
        if (imgsPath == null || imgsPath.isEmpty())
            imgsPath = AndroidUtilities.giveAllMedia();
        return imgsPath;
    }

    public static void setAllImagePath(ArrayList<String> imgList) {
        // An empty list is ignored and the old paths are kept. A null list throws
        // NullPointerException.
        if (!imgList.isEmpty()) {
            imgsPath = imgList;
        }
    }

    public static void addNewImgPathToList(String filepath) {
        // New paths go to index 0, so the newest path comes first.
        imgsPath.add(0, filepath);
    }
}

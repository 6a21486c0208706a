package com.vallenor.steptouch.controller.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Small static helpers used across the app: empty checks, ids, dates, files, URLs and the type of
 * the connected printer.
 */
public class AppUtil {

    /**
     * Tag used for this class's log lines.
     */
    private static final String TAG = "AppUtil";

    /**
     * The two printer types Global.StepTouchType holds once a printer is connected.
     */
    private static final String TYPE_SNAP_TOUCH = "Snap Touch";
    private static final String TYPE_ZIP = "ZIP";

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isStringEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * The string, or "" in place of null.
     */
    public static String isStringNull(String string) {
        return string == null ? "" : string;
    }

    /**
     * True while one of the app's processes is the foreground one.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts. A process whose name
            // carries a suffix after the package name does not.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String getUniqueId() {
        // A new random UUID on every call, so it cannot be used to recognise the same device
        // later.
        return UUID.randomUUID().toString();
    }

    /**
     * The printer type from the bonded device's Bluetooth name, in the order the device list reads
     * it: a name containing "Snap" is the camera printer ("Snap Touch"); one containing "ZIP",
     * "Step" or "STEP" is the pocket printer ("ZIP"). An address that is not bonded, or any other
     * name, gives "", which takes neither connect path.
     */
    public static String getStepTouchType(String address) {
        String name = null;
        // Addresses match regardless of case, so "aa:bb:cc:dd:ee:ff" finds "AA:BB:CC:DD:EE:FF". If
        // several bonded devices match, the last one wins.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(address)) {
                name = device.getName();
            }
        }
        Log.d(TAG, "getStepTouchType: " + address + " is named " + name);
        if (name == null) {
            return "";
        }
        // Order matters: "Snap" is tested first, so a name containing both "Snap" and "ZIP" is a
        // Snap Touch. Matching is case-sensitive, so "step" alone gives "".
        if (name.contains("Snap")) {
            return TYPE_SNAP_TOUCH;
        }
        if (name.contains("ZIP") || name.contains("Step") || name.contains("STEP")) {
            return TYPE_ZIP;
        }
        return "";
    }

    /**
     * A new file for a photo (type 1) in the app's StepPrintImages folder on external storage,
     * named by the time it is taken. Gives null for any other type, or when the folder cannot be
     * made.
     */
    public static File getOutputMediaFile(Context context, int type) {
        if (type != 1) {
            return null;
        }
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "StepPrintImages");
        // The exists check comes first because mkdirs returns false for a folder that is already
        // there.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(TAG, "getOutputMediaFile: failed to create " + mediaStorageDir);
            return null;
        }
        // Milliseconds keep two photos taken in the same second apart. Locale.US keeps the digits
        // ASCII in any device language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Everything up to and including the last '/', e.g. "http://host/fw/" for
     * "http://host/fw/file.bin".
     */
    public static String getBaseUrlFromUrl(String url) {
        // Without any '/', lastIndexOf gives -1, so this returns "", and getFileNameFromUrl
        // returns the whole string.
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    /**
     * Everything after the last '/', e.g. "file.bin" for "http://host/fw/file.bin".
     */
    public static String getFileNameFromUrl(String url) {
        // A URL ending in '/' gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Rewrites a date from one pattern to another, e.g. "2001-Jan-5" from "yyyy-MMM-d" to
     * "yyyy-MM-dd" gives "2001-01-05". Month names are English. A date that does not match the
     * first pattern comes back unchanged.
     */
    public static String dateFormat(String date, String fromPattern, String toPattern) {
        try {
            // The parser is lenient, so an out-of-range day rolls over instead of failing:
            // "2001-Jan-40" gives "2001-02-09".
            Date parsed = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * The English short name of a zero-based month, e.g. 0 gives "Jan".
     */
    public static String getMonthShortName(int month) {
        // A month of 12 gives an empty string, the array's thirteenth entry; below 0 or above 12
        // throws ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month];
    }

    /**
     * Checks a date of birth given as "yyyy-MM-dd": "" when it is accepted, otherwise the message
     * to show. A date that does not parse or lies in the future is refused.
     */
    public static String validateDate(Context context, String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Strict parsing, so "2001-02-30" or "2001-13-01" is refused rather than rolled into a
        // later month.
        format.setLenient(false);
        try {
            // Today's date parses to midnight, which is not after now, so a birth date of today
            // passes.
            if (format.parse(date).after(new Date())) {
                return context.getString(R.string.date_of_birth_in_future);
            }
        } catch (ParseException e) {
            return context.getString(R.string.date_of_birth_invalid);
        }
        return "";
    }

    /**
     * The caption printed on a photo: the current date and time.
     */
    public static String getTimeStamp() {
        // Uses the device's default locale and time zone, unlike the other formats here.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The number of files (not folders) directly in the directory. A path that is not a directory
     * throws NullPointerException.
     */
    public static int getFileCount(String directory) {
        int count = 0;
        for (File file : new File(directory).listFiles()) {
            if (file.isFile()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first child from fromIndex on that lies within the list's visible area. With
     * completelyVisible only a child shown whole is returned, unless acceptPartiallyVisible lets
     * the first partly shown one stand in when none is whole. Gives null when none is visible.
     */
    public static View findOneVisibleChild(int fromIndex, RecyclerView.LayoutManager layoutManager,
                                           boolean completelyVisible, boolean acceptPartiallyVisible) {
        // Positions are measured along the scroll axis: top and bottom for a vertical list, left
        // and right otherwise.
        OrientationHelper helper = layoutManager.canScrollVertically()
                ? OrientationHelper.createVerticalHelper(layoutManager)
                : OrientationHelper.createHorizontalHelper(layoutManager);
        // Padding is excluded, so a child lying only under the padding counts as not visible.
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        View partiallyVisible = null;
        for (int i = fromIndex; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);
            // Any overlap with the visible range counts. A child whose edge only touches the range
            // (childEnd == start) does not.
            if (childStart < end && childEnd > start) {
                if (!completelyVisible || (childStart >= start && childEnd <= end)) {
                    return child;
                }
                // Only the first partly visible child in index order is kept as the fallback.
                if (acceptPartiallyVisible && partiallyVisible == null) {
                    partiallyVisible = child;
                }
            }
        }
        return partiallyVisible;
    }
}

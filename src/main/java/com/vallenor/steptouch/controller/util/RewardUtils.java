/*
 * Runs time-based checks from the device clock: the day of the week, and whether the local time of
 * day falls in a small-hours window or a morning window. A caller builds an instance with a
 * context and calls getRewardIds, which runs the checks and logs their outcomes. The static award
 * type and grid flags are shared mutable state for other code to set and read.
 */
package com.vallenor.steptouch.controller.util;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RewardUtils {

    private final String TAG = RewardUtils.class.getSimpleName();

    private Context mContext;

    public RewardUtils(Context context) {
        mContext = context;
    }

    /**
     * Print type codes that typeOfAward takes, with NORMAL_PRINT as its starting value.
     */
    public static final int NORMAL_PRINT = 0;
    public static final int MOSAIC_PRINT = 1;
    public static final int SECRET_VIEW_PRINT = 2;
    public static final int PHOTOBOOTH_PRINT = 3;

    public static int typeOfAward = NORMAL_PRINT;

    public static boolean isMosaic1Grid = false;
    public static boolean isMosaic4Grid = false;
    public static boolean isMosaic9Grid = false;

    /**
     * The list is handed back as created here; the day and time checks only write log lines and do
     * not add to it. The sunrise check runs only when the midnight check is true.
     */
    public ArrayList<Integer> getRewardIds(int typeOfReward) {
        ArrayList<Integer> mediaPath = new ArrayList<Integer>();

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) {
            Log.e(TAG, "getRewardIds: Weekend");
        }

        if (isMidnightPrint()) {
            isSunrisePrint();
        }
        return mediaPath;
    }

    /**
     * Each bound is parsed from a time-only pattern, so it lands on the formatter's base date; the
     * current time is formatted and parsed through the same pattern, which drops its date and
     * milliseconds so both sides share that base date.
     */
    private boolean isMidnightPrint() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        try {

            Date date1 = sdf.parse("00:00:00");
            Calendar bCalendar = Calendar.getInstance();
            bCalendar.setTime(date1);

            Date date2 = sdf.parse("04:00:00");
            Calendar eCalendar = Calendar.getInstance();
            eCalendar.setTime(date2);
            // The end bound and the current time both move one day forward but the start does not,
            // so the start test always passes and the result is true only for times before
            // 04:00:00. For example, 02:30:00 becomes 02:30 on the next day, before 04:00 on that
            // day, so true; exactly 04:00:00 is not before the end, so false.
            eCalendar.add(Calendar.DATE, 1);

            Date curDateTime = new Date();
            String date3 = sdf.format(curDateTime);
            Date date4 = sdf.parse(date3);
            Calendar cCalendar = Calendar.getInstance();
            cCalendar.setTime(date4);
            cCalendar.add(Calendar.DATE, 1);
            Date curDatePlusOne = cCalendar.getTime();

            if (curDatePlusOne.after(bCalendar.getTime()) && curDatePlusOne.before(eCalendar.getTime())) {
                //checkes whether the current time is between 00:00:00 and 04:00:00.
                Log.e(TAG, "isMidnightPrint: true" );
                System.out.println(true);
                return true;
            } else {
                Log.e(TAG, "isMidnightPrint: false" );
                return false;
            }

        } catch (ParseException e) {
            // A parse failure is treated as being outside the window.
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Both bounds and the current time move one day forward together, so this is a plain
     * time-of-day check with both ends excluded: 07:15:00 gives true, while exactly 05:00:00 or
     * 09:00:00 gives false.
     */
    private boolean isSunrisePrint() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        try {

            Date date1 = sdf.parse("05:00:00");
            Calendar bCalendar = Calendar.getInstance();
            bCalendar.setTime(date1);
            bCalendar.add(Calendar.DATE, 1);

            Date date2 = sdf.parse("09:00:00");
            Calendar eCalendar = Calendar.getInstance();
            eCalendar.setTime(date2);
            eCalendar.add(Calendar.DATE, 1);

            Date curDateTime = new Date();
            String date3 = sdf.format(curDateTime);
            Date date4 = sdf.parse(date3);
            Calendar cCalendar = Calendar.getInstance();
            cCalendar.setTime(date4);
            cCalendar.add(Calendar.DATE, 1);
            Date curDatePlusOne = cCalendar.getTime();

            if (curDatePlusOne.after(bCalendar.getTime()) && curDatePlusOne.before(eCalendar.getTime())) {
                //checkes whether the current time is between 05:00:00 and 09:00:00.
                System.out.println(true);
                Log.e(TAG, "isSunrisePrint: true" );
                return true;
            } else {
                Log.e(TAG, "isSunrisePrint: false" );
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}

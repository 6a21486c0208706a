/*
 * Keeps at most one blocking progress dialog for the whole app in static fields, shown over a
 * given activity with an optional message. Showing replaces any current dialog and registers
 * application-wide activity lifecycle callbacks, so that any activity pausing dismisses it;
 * dismissing removes the callbacks again. The time of the last show is kept so callers can hold
 * the dialog on screen for a minimum time through dismissIfPassed. Every call reads and writes the
 * same static fields without locking.
 */
package com.vallenor.steptouch.controller.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.application.PolaroidApplication;

import timber.log.Timber;

public class ProgressDialogManager {

    /**
     * The single current dialog; null when none is shown, and reset to null after a failed
     * dismiss.
     */
    private static AlertDialog mProgressDialog;
    /**
     * Non-null only while the callbacks are registered, which is how registration is kept to one
     * at a time.
     */
    private static Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Wall-clock time of the latest show call, in milliseconds, used by dismissIfPassed.
     */
    private static long msLastTimeShown;

    public ProgressDialogManager() {

    }

    public static void show(final Activity activity, String msg) {
        try {
            msLastTimeShown = System.currentTimeMillis();
            // Dismissing first also unregisters the lifecycle callbacks, so registration has to
            // follow it or a pause would no longer dismiss the new dialog.
            dismiss();

            registerToLifeCycle();

            mProgressDialog = getDialog(activity, R.layout.custom_progress_bar);

            // A finishing activity cannot host a new window, so in that case the dialog is built
            // but never shown.
            if (!activity.isFinishing() && mProgressDialog != null) {
                mProgressDialog.show();

                // The message view is looked up only after show, once the dialog's content has
                // been created.
                addTextIfNeeded(msg);
            }
        } catch (Exception e) {
            Timber.e("failed to create progress dialog, " + e.getMessage());
        }
    }

    private static void addTextIfNeeded(String msg){
        // A null or empty message leaves the message text as the layout defines it.
        if (!TextUtils.isEmpty(msg)){
            TextView messageText = mProgressDialog.findViewById(R.id.message_text);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(msg);
        }
    }

    public static void show(final Activity activity) {
        show(activity, "");
    }

    private static AlertDialog getDialog(final Activity activity, int layoutResourceId) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogTransparentBackgroundTheme).
                setView(layoutResourceId).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoftKeyboardUtil.hideKeyboard(activity);
                activity.onBackPressed();
            }
        });

        AlertDialog myDialog = dialogBuilder.create();
        myDialog.setCanceledOnTouchOutside(false);

        return myDialog;
    }

    private static void registerToLifeCycle() {
        Timber.d("registerToLifeCycle(), ");

        // Returning early when already registered keeps a second show from adding a duplicate
        // callback.
        if(mActivityLifecycleCallbacks != null){
            return;
        }

        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Any activity's pause dismisses the dialog, not only the activity it was shown
                // over.
                Timber.d(activity.getClass().getName() + " - onActivityPaused(), dismissing progress bar");
                dismiss();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        ((Application)PolaroidApplication.applicationContext).  registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    public static void show(final Activity activity, DialogInterface.OnCancelListener onCancelListener) {
        show(activity);
        // Replaces the default cancel listener set in getDialog, which hid the keyboard and
        // pressed back.
        mProgressDialog.setOnCancelListener(onCancelListener);
    }

    /**
     * Keeps the dialog up until at least msPassed milliseconds after the last show. For example,
     * shown 300 ms ago with msPassed 1000, the dismissal is posted to run after 700 ms; shown 1200
     * ms ago, it dismisses at once. With no dialog it only unregisters the callbacks.
     */
    public static void dismissIfPassed(long msPassed){
        long msLastTime = System.currentTimeMillis() - msLastTimeShown;
        if(msLastTime > msPassed || mProgressDialog == null){
            dismiss();
        } else {
            // The delayed task calls the static dismiss, so it closes whichever dialog is current
            // when it runs, even one shown after this call.
            mProgressDialog.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, (msPassed - msLastTime));

        }
    }

    public static void dismiss() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog.setOnDismissListener(null);
                mProgressDialog = null;
            }

            // Callbacks are unregistered even when there is no dialog to dismiss.
            unRegisterToLifeCycle();
        } catch (Exception e) {
            // The reference is dropped even on failure so the next show starts from a fresh
            // dialog.
            mProgressDialog = null;
            Timber.e("failed to dismiss progress dialog, " + e.getMessage());
        }

    }

    private static void unRegisterToLifeCycle(){
        Timber.d("unRegisterToLifeCycle(), ");
        if(mActivityLifecycleCallbacks != null){
            ((Application)PolaroidApplication.applicationContext). unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mActivityLifecycleCallbacks = null;
        }
    }

    /**
     * Affects only the current dialog; every new show builds a dialog that starts non-cancelable
     * again.
     */
    public static void setCancelable(boolean cancelable) {
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(cancelable);
        }
    }

    public static boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * Only the current dialog receives the listener, and dismiss clears it again.
     */
    public static void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (mProgressDialog != null) {
            mProgressDialog.setOnDismissListener(onDismissListener);
        }
    }
}

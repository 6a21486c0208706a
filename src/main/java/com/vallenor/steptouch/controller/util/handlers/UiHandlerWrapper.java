package com.vallenor.steptouch.controller.util.handlers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Posts work to the main thread on behalf of an activity. The activity is held weakly, and a task
 * is dropped if by the time it runs the activity is gone or finishing, so no dialog is shown on a
 * dead screen.
 */
public class UiHandlerWrapper {

    /**
     * The main looper makes every task run on the UI thread, whichever thread calls post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WeakReference<Activity> activityReference;

    public UiHandlerWrapper(Activity activity) {
        // Held weakly so a queued task does not keep a closed activity in memory.
        activityReference = new WeakReference<>(activity);
    }

    public void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is posted, since the activity may finish
                // in between.
                Activity activity = activityReference.get();
                if (activity != null && !activity.isFinishing()) {
                    runnable.run();
                }
            }
        });
    }
}

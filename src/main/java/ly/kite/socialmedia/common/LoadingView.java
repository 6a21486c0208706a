/*
 * Shows a "loading" label whose trailing dots step from none to three. A background thread wakes
 * every 100 ms and posts the current text to the UI thread through the Activity. The thread is
 * created when the view is attached and interrupted when it is detached.
 */
package ly.kite.socialmedia.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ly.kite.socialmedia.R;

public class LoadingView extends LinearLayout {
  private Runnable loadingTask;
  private Thread loadingThread;

  public LoadingView(Context context) {
    super(context);
    init(context);
  }

  public LoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(final Context context) {
    View inflated = inflate(getContext(), R.layout.loading_view, this);
    // The label is captured by the task, which updates only this TextView.
    final TextView loadingText = (TextView) inflated.findViewById(R.id.video_item_label);

    // The thread only stops if it is interrupted; it is started when the view is attached and
    // interrupted when the view is detached.
    loadingTask = new Thread() {
      @Override
      public void run() {
        try {
          int iterations = 0;

          // Each band covers ten 100 ms steps, so the dots change about once a second. At 3000 the
          // counter resets to 0 and is then raised to 100, so later cycles show the bare label for
          // nine steps and three dots for one.
          while (iterations < 4000) {
            // An interrupt makes sleep throw, which leaves the loop through the catch and ends the
            // thread.
            sleep(100);

            if (iterations < 1000) {
              String text = context.getString(R.string.loading);
              setText(context, text, loadingText);
            } else if (iterations >= 1000 && iterations < 2000) {
              String text = context.getString(R.string.loading) + " .";
              setText(context, text, loadingText);
            } else if (iterations >= 2000 && iterations < 3000) {
              String text = context.getString(R.string.loading) + " ..";
              setText(context, text, loadingText);
            } else if (iterations >= 3000) {
              String text = context.getString(R.string.loading) + " ...";
              setText(context, text, loadingText);
              iterations = 0;
            }

            iterations += 100;
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    };
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A new Thread wraps the same task on each attach, so reattaching restarts the animation from
    // no dots.
    loadingThread = new Thread(loadingTask);
    loadingThread.start();
  }

  @Override
  protected void onDetachedFromWindow() {
    if (loadingThread != null) {
      // Interrupting wakes the sleeping thread so it stops, and clearing the field lets a later
      // attach start a fresh one.
      loadingThread.interrupt();
      loadingThread = null;
    }
    super.onDetachedFromWindow();
  }

  private void setText(Context context, final CharSequence text, final TextView textView) {
    ((Activity) context).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        textView.setText(text);
      }
    });
  }
}

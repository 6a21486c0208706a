// Stands in for the kite social-media library's UIUtil: the progress dialogs the screens show
// while they load photos or talk to the printer.
package ly.kite.socialmedia.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

public class UIUtil {

    /**
     * Shows a spinner dialog without a title; cancelable says whether Back closes it.
     */
    public static Dialog showProgressDialog(Activity activity, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a dialog with the animated "Loading ..." text; Back does not close it.
     */
    public static Dialog showProgressDialogWithText(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new LoadingView(activity));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Closes the dialog if there is one and it is showing.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

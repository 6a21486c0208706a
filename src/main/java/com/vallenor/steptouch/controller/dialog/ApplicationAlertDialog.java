/*
 * Shows a full-width alert dialog with no title bar. The getInstance factory stores the title, the
 * button labels and a caller-chosen type, and onCreateView applies them when it inflates the
 * layout. Tapping the OK label dismisses the dialog and then passes the stored type to
 * AlertDialogActionListener, so one listener can tell several prompts apart. The cancel label and
 * the back key only dismiss. Passing neutralButton as true hides the cancel label and leaves a
 * single-button notice.
 */
package com.vallenor.steptouch.controller.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.vallenor.steptouch.R;

public class ApplicationAlertDialog extends DialogFragment implements View.OnClickListener {
    private AlertDialogActionListener alertDialogActionListener;
    private boolean neutralButton;
    private String title;
    private String okButtonTitle;
    private String cancelButtonTitle;

    private TextView textViewOk, textViewCancel, textViewTitle;
    /**
     * Opaque code handed back unchanged to onPositiveButtonClick; the dialog itself never reads
     * it.
     */
    private int type;

    /**
     * Values go straight into fields instead of an arguments Bundle, so they exist only on this
     * instance. Any string may be null: null labels keep the layout's own text, and a null title
     * hides the title view.
     */
    public static ApplicationAlertDialog getInstance(AlertDialogActionListener alertDialogActionListener, boolean neutralButton, String title, String okButtonTitle, String cancelButtonTitle, int type) {
        ApplicationAlertDialog mDialog = new ApplicationAlertDialog();
        mDialog.alertDialogActionListener = alertDialogActionListener;
        mDialog.neutralButton = neutralButton;
        mDialog.title = title;
        mDialog.okButtonTitle = okButtonTitle;
        mDialog.cancelButtonTitle = cancelButtonTitle;
        mDialog.type = type;
        return mDialog;
    }

    public void show(FragmentManager manager, String tag) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener is attached in onResume, when getDialog() already returns the built
        // dialog. Releasing the back key dismisses without notifying the listener.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    handleCancel();
                }
                // Returning false leaves the event unconsumed, so the dialog's default back
                // handling still runs after handleCancel.
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to full width and wraps its height; this is done in onStart, once
        // the dialog window exists.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this precedes
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.alter_dialog_layout, container, false);
        textViewOk = (TextView) view.findViewById(R.id.textViewOk);
        textViewCancel = (TextView) view.findViewById(R.id.textViewCancel);
        textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        if (title != null) {
            textViewTitle.setText(title);
        } else {
            textViewTitle.setVisibility(View.GONE);
        }

        if (okButtonTitle != null) {
            textViewOk.setText(okButtonTitle);
        }

        if (cancelButtonTitle != null) {
            textViewCancel.setText(cancelButtonTitle);
        }
        textViewOk.setOnClickListener(this);
        textViewCancel.setOnClickListener(this);

        // With neutralButton the cancel label is hidden, though it keeps its click listener.
        if (neutralButton) {
            textViewCancel.setVisibility(View.GONE);
        }

        // Bold face goes on the two action labels and regular on the title. fontStyle needs the
        // views found above and an attached activity for getAssets.
        fontStyle();
        return view;
    }


    private void fontStyle() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Regular.ttf");

        textViewTitle.setTypeface(typefaceRegular);
        textViewOk.setTypeface(typeface);
        textViewCancel.setTypeface(typeface);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewOk:
                handleOk();
                break;
            case R.id.textViewCancel:
                handleCancel();
                break;
        }
    }

    /**
     * Dismisses first, then reports the stored type; with a null listener OK behaves like cancel.
     */
    private void handleOk() {
        dismiss();
        if (alertDialogActionListener != null) {
            alertDialogActionListener.onPositiveButtonClick(type);
        }
    }

    private void handleCancel() {
        dismiss();
    }


    /**
     * Only a positive callback exists, so cancellations are not reported to callers.
     */
    public interface AlertDialogActionListener {
        void onPositiveButtonClick(int type);
    }
}

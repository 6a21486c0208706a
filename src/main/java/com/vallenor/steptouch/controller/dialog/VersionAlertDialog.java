/*
 * Shows a full-width dialog that cannot be cancelled, with a description and one or two action
 * labels, configured through a getInstance factory like a plain alert. Back presses and outside
 * taps are disabled, so the user must choose a button. OK dismisses the dialog and passes the
 * stored type to onPositiveButtonClick, while the cancel label dismisses it and calls
 * onNegativeButtonClick. Setting neutralButton hides the cancel label, which leaves OK as the only
 * way out.
 */
package com.vallenor.steptouch.controller.dialog;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.vallenor.steptouch.R;

public class VersionAlertDialog extends DialogFragment implements View.OnClickListener {
    private VersionAlertDialogActionListener alertDialogActionListener;
    private boolean neutralButton;
    private String title;
    private String okButtonTitle;
    private String cancelButtonTitle;

    private TextView textViewOk, textViewCancel, tvDescription;
    /**
     * Caller-defined code returned unchanged on OK.
     */
    private int type;

    /**
     * Fields are set directly instead of through arguments. A null title hides the description,
     * and null labels keep the layout's text.
     */
    public static VersionAlertDialog getInstance(VersionAlertDialogActionListener alertDialogActionListener, boolean neutralButton, String title, String okButtonTitle, String cancelButtonTitle, int type) {
        VersionAlertDialog mDialog = new VersionAlertDialog();
        mDialog.alertDialogActionListener = alertDialogActionListener;
        mDialog.neutralButton = neutralButton;
        mDialog.title = title;
        mDialog.okButtonTitle = okButtonTitle;
        mDialog.cancelButtonTitle = cancelButtonTitle;
        mDialog.type = type;
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Turning off cancel means the back key and taps outside cannot close the dialog, so every
        // exit goes through a listener callback.
        setCancelable(false);
        View view = inflater.inflate(R.layout.version_alert_dialog, container, false);
        textViewOk = (TextView) view.findViewById(R.id.textViewOk);
        textViewCancel = (TextView) view.findViewById(R.id.textViewCancel);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);

        if (okButtonTitle != null) {
            textViewOk.setText(okButtonTitle);
        }

        if (cancelButtonTitle != null) {
            textViewCancel.setText(cancelButtonTitle);
        }
        textViewOk.setOnClickListener(this);
        textViewCancel.setOnClickListener(this);

        if (neutralButton) {
            textViewCancel.setVisibility(View.GONE);
        }
        if (title != null) {
            tvDescription.setText(title);
        } else {
            tvDescription.setVisibility(View.GONE);
        }

        fontStyle();
        return view;
    }


    /**
     * Regular face on the description and bold on both labels; this needs an attached activity for
     * its assets.
     */
    private void fontStyle() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Regular.ttf");
        tvDescription.setTypeface(typefaceRegular);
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
     * Dismisses before calling the listener, which is called without a null check and so must be
     * supplied to getInstance.
     */
    private void handleOk() {
        dismiss();
        alertDialogActionListener.onPositiveButtonClick(type);
    }

    private void handleCancel() {
        dismiss();
        alertDialogActionListener.onNegativeButtonClick();
    }


    /**
     * Unlike the plain alert's listener, this one is also told about the negative choice.
     */
    public interface VersionAlertDialogActionListener {
        void onPositiveButtonClick(int type);
        void onNegativeButtonClick();
    }
}

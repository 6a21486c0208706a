/*
 * Shows a dialog with no title bar and three buttons: print only, save and print, and cancel. Each
 * click is forwarded to an onSaveAndPrintDialogClickListener together with the dialog itself.
 * onCreate sets the layout, then looks up the views, attaches this class as their click handler
 * and applies the font, in that order because each step uses the views found before it. The dialog
 * never dismisses itself; the listener receives the dialog so that it can close it.
 */
package com.vallenor.steptouch.controller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vallenor.steptouch.R;

public class SaveEditAndPrintDialog extends Dialog implements View.OnClickListener {

    private Button printOnlyEditingButton;
    private Button saveAndPrintEditingButton;
    private Button cancelDialogEditingButton;
    private TextView textViewAlertText;
    /**
     * Held for asset access in fontStyle.
     */
    private Context context;

    private onSaveAndPrintDialogClickListener onSaveAndPrintDialogClickListener;


    public interface onSaveAndPrintDialogClickListener {
        public void onPrintOnlyEditingButtonClick(Dialog dialog);

        public void onSaveAndPrintEditingButtonClick(Dialog dialog);

        public void onCancelDialogEditingButtonClick(Dialog dialog);
    }


    public SaveEditAndPrintDialog(Context context) {
        super(context);
    }

    protected SaveEditAndPrintDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    public SaveEditAndPrintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The only constructor that stores the context and the listener that fontStyle and onClick
     * read.
     */
    public SaveEditAndPrintDialog(Context context, onSaveAndPrintDialogClickListener onSaveAndPrintDialogClickListener) {
        super(context);
        this.context = context;
        this.onSaveAndPrintDialogClickListener = onSaveAndPrintDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_and_print);
        initializeViews();
        registerEvents();
        fontStyle();
    }

    private void fontStyle() {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");

        // Only the message text gets a custom face, the regular one; the buttons keep the layout's
        // font.
        textViewAlertText.setTypeface(typefaceRegular);
    }

    private void initializeViews() {
        cancelDialogEditingButton = (Button) findViewById(R.id.cancelDialogEditingButton);
        printOnlyEditingButton = (Button) findViewById(R.id.printOnlyEditingButton);
        saveAndPrintEditingButton = (Button) findViewById(R.id.saveAndPrintEditingButton);
        textViewAlertText = (TextView) findViewById(R.id.textViewAlertText);
    }

    private void registerEvents() {
        cancelDialogEditingButton.setOnClickListener(this);
        printOnlyEditingButton.setOnClickListener(this);
        saveAndPrintEditingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The id of the pressed view picks the callback; ids other than the three buttons are
        // ignored.
        int id = view.getId();
        switch (id) {
            case R.id.cancelDialogEditingButton:
                onSaveAndPrintDialogClickListener.onCancelDialogEditingButtonClick(this);
                break;
            case R.id.printOnlyEditingButton:
                onSaveAndPrintDialogClickListener.onPrintOnlyEditingButtonClick(this);
                break;
            case R.id.saveAndPrintEditingButton:
                onSaveAndPrintDialogClickListener.onSaveAndPrintEditingButtonClick(this);
                break;
        }
    }
}

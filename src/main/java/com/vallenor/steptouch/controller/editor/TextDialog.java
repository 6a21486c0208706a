/*
 * A plain Dialog that fills the screen with the full_screen_dialog style and shows the dialog_text
 * layout. Only the one-argument constructor applies that style and forces a full-screen window
 * size; the other constructors pass their arguments straight to Dialog.
 */
package com.vallenor.steptouch.controller.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenor.steptouch.R;

public class TextDialog extends Dialog {

    public TextDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        // The window size is set after super has created the window, making the dialog match the
        // parent in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    public TextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TextDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text);

    }
}

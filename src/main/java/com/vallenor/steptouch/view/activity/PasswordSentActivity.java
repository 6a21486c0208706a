package com.vallenor.steptouch.view.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the user that the reset password mail was sent.
 */
public class PasswordSentActivity extends BaseActivity {

    public static Intent getPasswordSentActivityIntent(Context context, String email) {
        return new Intent(context, PasswordSentActivity.class);
    }
}

package com.vallenor.steptouch.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallenor.steptouch.R;

/**
 * Tells the user that the reset password mail was sent. ForgotPasswordActivity cleared the task
 * before it, so logging in again starts over from the sign-up screen with the login screen on top.
 */
public class PasswordSentActivity extends BaseActivity implements View.OnClickListener {

    public static Intent getPasswordSentActivityIntent(Context context, String email) {
        return new Intent(context, PasswordSentActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_sent);
        findViewById(R.id.activity_password_sent_log_in).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_password_sent_log_in) {
            // Builds a back stack with LoginActivity on top and SignUpActivity beneath it, so back
            // from the login screen leads to sign up.
            startActivities(new Intent[]{new Intent(this, SignUpActivity.class), new Intent(this, LoginActivity.class)});
            // Finished so this screen does not stay in the back stack.
            finish();
        }
    }
}

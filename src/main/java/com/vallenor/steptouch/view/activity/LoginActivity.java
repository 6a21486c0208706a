package com.vallenor.steptouch.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.view.fragment.LoginFragment;

/**
 * Log-in screen, started by SignUpActivity for result 10200. It hosts LoginFragment; once the
 * account is logged in the first-run flow goes on as after sign up.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // After a recreate the fragment manager restores LoginFragment itself; adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_login_container, new LoginFragment()).commit();
        }
    }

    /**
     * The first log-in shows the terms, later ones go home; SettingsActivity resets
     * KEY_IS_LOGIN_FIRSTTIME/NEXTTIME on sign out. Both clear the task, as sign up does.
     */
    public void navigateToQuickTour() {
        Intent intent;
        // Read before it is set to true below, so the choice rests on the value from before this
        // log-in.
        if (!SharePreference.getBoolean(getApplication(), "KEY_IS_LOGIN_FIRSTTIME")) {
            intent = new Intent(this, TermsAndConditionsActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // Together with finishAffinity, this takes the sign-up and login screens out of the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SharePreference.putBoolean(getApplication(), "KEY_JOIN_ZIP", false);
        // With KEY_FIRST_TIME true, MainActivity no longer sends the user to sign up.
        SharePreference.putBoolean(getApplication(), "KEY_FIRST_TIME", true);
        SharePreference.putBoolean(getApplication(), "KEY_IS_LOGIN_FIRSTTIME", true);
        SharePreference.putBoolean(getApplication(), "KEY_IS_LOGIN_NEXTTIME", true);
        SharePreference.putBoolean(getApplication(), "IS_LOGIN_SESSION_EXPIRED", false);
        // The flags are written before the next screen starts, so it reads the new values.
        startActivity(intent);
        finishAffinity();
    }
}

/*
 * Shared base for the welcome-screen fragments: subclasses supply view lookup, listeners, field
 * validation and error handling, and initViews wires the listener hooks together. The concrete
 * helpers attach focus listeners that clear a TextInputLayout's error when its field gains focus,
 * hide the soft keyboard, keep the password field's typeface when its input type changes, and
 * check an email against RegexMatchers. The email check stores its result in mIsEmailPatternValid,
 * so subclasses can read it after calling validateEmail.
 */
package com.vallenor.steptouch.view.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.util.RegexMatchers;
import com.vallenor.steptouch.model.screen.ApplicationError;

/**
 * <h1>BaseWelcomeFragment</h1>
 * This abstract class holds common stuff for the welcome screen fragments
 */
public abstract class BaseWelcomeFragment extends Fragment implements View.OnClickListener
{
    /**
     * Both flags start false, so a field counts as invalid until checked; only the email flag is
     * written in this class.
     */
    protected boolean mIsPasswordPatternValid = false;
    protected boolean mIsEmailPatternValid    = false;

    protected abstract void assignViews(View view);

    protected abstract void setClickListeners();

    protected abstract void setFocusChangeListeners();

    protected abstract void validateAllFields();

    protected abstract void onError(ApplicationError error);


    /**
     * Runs the two subclass hooks in a fixed order: click listeners first, then focus listeners.
     */
    protected void initViews()
    {
        setClickListeners();
        setFocusChangeListeners();
    }

    /**
     * <h1>hideKeyboard</h1>
     * This method hides the soft keyboard from the activity's window.
     */
    protected void hideKeyboard()
    {
        // Requires the fragment to be attached, because getActivity() returns null otherwise. The
        // root view's window token is used, so the keyboard closes for the whole window whichever
        // view has focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    protected void setPasswordInputTypeface(TextInputLayout passwordLayout, EditText passwordEt)
    {
        // Lets the layout take on the child EditText's drawable states, such as focused.
        passwordLayout.setAddStatesFromChildren(true);
        // Changing the input type to a password type can reset the EditText's typeface, so the
        // current one is saved first and applied again afterwards, also to the layout.
        Typeface typeface = passwordEt.getTypeface();
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEt.setTypeface(typeface);
        passwordLayout.setTypeface(typeface);
    }

    protected void setPasswordFocusChangeListenner(EditText passwordEt, final TextInputLayout passwordLayout)
    {
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Gaining focus removes both the error text and the space the layout keeps for it.
                if (hasFocus)
                {
                    passwordLayout.setError(null);
                    passwordLayout.setErrorEnabled(false);
                }

                // Losing focus hides the keyboard for this password field only; the email listener
                // below does not.
                if (!hasFocus)
                {
                    hideKeyboard();
                }
            }
        });
    }

    protected void setEmailFocusChangeListener(EditText emailEt, final TextInputLayout emailLayout)
    {
        emailEt.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    emailLayout.setError(null);
                    emailLayout.setErrorEnabled(false);
                }
            }
        });
    }

    /**
     * Sets the error text when the pattern fails and clears it when it passes, so calling this
     * again after a correction removes a stale error.
     */
    protected void validateEmail(String email, TextInputLayout emailLayout)
    {
        validateEmailPattern(email);
        if (!mIsEmailPatternValid)
        {
            emailLayout.setError(getString(R.string.email_pattern_error));
        }
        else
        {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }
    }

    private void validateEmailPattern(String email)
    {
        mIsEmailPatternValid = RegexMatchers.isValidEmail(email);
    }
}

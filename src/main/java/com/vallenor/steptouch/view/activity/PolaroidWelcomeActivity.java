/*
 * Collects a user's name, email and optional birthday on a welcome form, validates them, and posts
 * them to a registration endpoint before moving on to the quick-tips tour. onCreate binds the
 * views, applies fonts, wires the click handlers and sets the rewards note. A tap on the confirm
 * layout runs isAcceptAgreement, saves the email to preferences, checks connectivity and starts
 * ConfirmUserData. The birthday field is filled only through the date picker, whose onDateSet
 * callback validates and reformats the chosen date. A "true" status from the server sets the
 * first-run flag, logs a tutorial event and replaces this screen with the tour.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotia.analytics.AnalyticsEventsManager;
import com.google.gson.JsonObject;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.analytics.TutorialStartedEvent;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.helper.webservicehandler.ServiceHandler_json;
import com.vallenor.steptouch.controller.util.AppUrl;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.NetworkUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ly.kite.socialmedia.common.UIUtil;

import org.json.JSONObject;

public class PolaroidWelcomeActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private TextView textViewWelcome, textViewZIP, textViewCofirm;
    private TextView textViewTermsAndConditions1, textViewTermsAndConditions2;
    private TextView textViewRewardsAlert;
    private EditText editTextEmailId, editTextName;
    private TextView editTextAge;
    private LinearLayout linearLayoutConfirm;
    private CheckBox checkBoxTermsAndConditions;
    private ImageView imageViewSpinnerDropDown;
    /**
     * Captured once in initializeViews and reused as the picker's maximum date, so the latest
     * selectable day is the day this screen was created.
     */
    private Calendar calendar;

    /**
     * Year, Month and Day hold today's date, taken in initializeViews, and seed the picker's
     * initial selection; Month is zero-based, as Calendar.MONTH returns it.
     */
    int Year;
    int Month;
    int Day;
    private DatePickerDialog datePickerDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_to_polaroid);
        initializeViews();
        setTypeFace();
        registerEvent();
        setRewardAlertText();
    }

    private void setRewardAlertText() {
        String notePrefix = getString(R.string.str_note);
        String rewardsAlertText = getString(R.string.enter_birthday_for_rewards);
        // The note prefix and the reward message are joined with no separator, so any spacing
        // between them must come from the string resources themselves.
        String alertText = notePrefix + rewardsAlertText;
        textViewRewardsAlert.setText(alertText);

    }

    /**
     * editTextAge is a TextView that is clicked rather than typed into, so taps on it and on the
     * drop-down arrow both lead to the date picker.
     */
    private void registerEvent() {
        linearLayoutConfirm.setOnClickListener(this);
        textViewTermsAndConditions2.setOnClickListener(this);
        imageViewSpinnerDropDown.setOnClickListener(this);
        editTextAge.setOnClickListener(this);
    }

    private void setTypeFace() {
        // Font loading is wrapped so that a missing or unreadable asset leaves the default
        // typeface instead of aborting onCreate; editTextAge is not restyled here.
        try {
            Typeface customTypeBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
            Typeface customTypeMedium = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
            textViewWelcome.setTypeface(customTypeBold);
            textViewZIP.setTypeface(customTypeBold);
            textViewCofirm.setTypeface(customTypeBold);
            textViewTermsAndConditions1.setTypeface(customTypeMedium);
            textViewTermsAndConditions2.setTypeface(customTypeMedium);
            textViewRewardsAlert.setTypeface(customTypeMedium);
            editTextEmailId.setTypeface(customTypeMedium);
            editTextName.setTypeface(customTypeMedium);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void initializeViews() {
        textViewCofirm = (TextView) findViewById(R.id.textViewConfirm);
        textViewWelcome = (TextView) findViewById(R.id.textViewWelcome);
        textViewZIP = (TextView) findViewById(R.id.textViewZIP);
        textViewTermsAndConditions1 = (TextView) findViewById(R.id.textViewTermsAndConditions1);
        textViewTermsAndConditions2 = (TextView) findViewById(R.id.textViewTermsAndConditions2);
        textViewRewardsAlert = (TextView) findViewById(R.id.textViewRewardsAlert);
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextEmailId = (EditText) findViewById(R.id.editTextEmailId);
        editTextAge = (TextView) findViewById(R.id.editTextAge);
        checkBoxTermsAndConditions = (CheckBox) findViewById(R.id.checkBoxTermsAndConditions);
        linearLayoutConfirm = (LinearLayout) findViewById(R.id.linearLayoutConfirm);
        imageViewSpinnerDropDown = (ImageView) findViewById(R.id.imageViewSpinnerDropDown);
        calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH);
        Day = calendar.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the ids must match the four views given this listener in
        // registerEvent.
        switch (v.getId()) {
            case R.id.textViewTermsAndConditions2:
                handleTermsAndConditions();
                break;
            case R.id.linearLayoutConfirm:
                handleLayoutConfirm();
                break;
            case R.id.imageViewSpinnerDropDown:
                handleSpinnerDownClick();
                break;
            case R.id.editTextAge:
                handleDatePicker();
                break;

        }
    }

    private void handleSpinnerDownClick() {

        // performClick re-enters onClick with editTextAge's id, so the arrow opens the same picker
        // as tapping the field.
        editTextAge.performClick();

    }

    private void handleDatePicker() {
        // Receives the zero-based Month, the same convention as the monthOfYear value that comes
        // back in onDateSet.
        datePickerDialog = DatePickerDialog.newInstance(this, Year, Month, Day);
        datePickerDialog.setMaxDate(calendar);
        datePickerDialog.setThemeDark(false); //light theme
        datePickerDialog.showYearPickerFirst(false); //start with the day picker
        datePickerDialog.setAccentColor(getResources().getColor(R.color.colorBlueGalleryOverlay)); // custom accent color
        datePickerDialog.setTitle("Select Date");

        // A new dialog is built on every tap and shown under the "DatePickerDialog" fragment tag.
        datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    private void handleTermsAndConditions() {
        Intent termsAndConditionsIntent = new Intent(PolaroidWelcomeActivity.this, TermsAndConditionsActivity.class);
        startActivity(termsAndConditionsIntent);
    }

    private void handleLayoutConfirm() {
        // The email is stored before the network check, so it is kept even when there is no
        // connection or the request later fails.
        if (isAcceptAgreement()) {
            SharePreference.putdata(this, "USER_EMAIL_ID", editTextEmailId.getText().toString());
            callConfirmationAPI();
        }
    }

    private void callConfirmationAPI() {
        if (NetworkUtils.isInternetAvailable(this)) {
            new ConfirmUserData().execute();
        } else {
            Global.showDialog(this, getString(R.string.please_connect_to_internet));
        }
    }

    /**
     * Checks run in this order: empty name, empty email, email format, terms checkbox. The first
     * failing check shows its toast and the method returns false, and only when all pass does it
     * return true; the birthday is not required. Example: a filled name with the email "a@b" shows
     * the format-error toast and returns false.
     */
    private boolean isAcceptAgreement() {
        boolean isAcceptTermsAndCondition = false;
        if (editTextName.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.please_provid_your_name), Toast.LENGTH_SHORT).show();
            return isAcceptTermsAndCondition;
        } else if (editTextEmailId.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.email_validation), Toast.LENGTH_SHORT).show();
        } else if (!editTextEmailId.getText().toString().equals("")
                && !isValidEmail(editTextEmailId.getText().toString())) {
            Toast.makeText(this, getString(R.string.email_validation_error), Toast.LENGTH_SHORT).show();
            return isAcceptTermsAndCondition;
        } else if (!checkBoxTermsAndConditions.isChecked()) {
            Toast.makeText(this, getString(R.string.please_agree_terms_and_conditions), Toast.LENGTH_SHORT).show();
        } else {
            isAcceptTermsAndCondition = true;
        }
        return isAcceptTermsAndCondition;
    }


    private void setSpinnerAgeAdapter() {
        String[] dataArray = getResources().getStringArray(R.array.age_array);

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_layout, R.id.txt_specification, dataArray) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                //Get the view from its parent class
                View viewSuprt = super.getDropDownView(position, convertView, parent);
                viewSuprt.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                return viewSuprt;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viewSuprt = super.getDropDownView(position, convertView, parent);
                return viewSuprt;
            }

        };


    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Builds a "year-monthName-day" string from the picker values, taking the month name from
        // AppUtil.getMonthShortName with the zero-based month, so that it can be read with the
        // pattern "yyyy-MMM-d".
        String dateInString = year + "-" + AppUtil.getMonthShortName(monthOfYear) + "-" + dayOfMonth;
        dateInString = AppUtil.dateFormat(dateInString, "yyyy-MMM-d", "yyyy-MM-dd");
        // An empty message from validateDate means the date is accepted; otherwise the message is
        // shown and the field keeps its previous text.
        String dateValidationMsg = AppUtil.validateDate(this, dateInString);
        if (AppUtil.isStringEmpty(dateValidationMsg)) {
            // The accepted date is displayed as dd-MMM-yyyy, and this displayed text is what
            // ConfirmUserData later sends as "dob".
            dateInString = AppUtil.dateFormat(dateInString, "yyyy-MM-dd", "dd-MMM-yyyy");
            editTextAge.setText(dateInString);
        } else {
            Toast.makeText(this, dateValidationMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private void navigateToQuickTour() {
        Intent quickTipsIntent = new Intent(PolaroidWelcomeActivity.this, QuickTipsViewPagerActivity.class);
        // CLEAR_TOP with NEW_TASK, together with the finish() below, keeps this form from staying
        // behind the tour, so back does not return to it.
        quickTipsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        quickTipsIntent.putExtra("KEY_FROM", true);
        startActivity(quickTipsIntent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        finish();
    }


    /**
     * Runs the registration request off the main thread: onPreExecute shows a progress dialog,
     * doInBackground posts the form fields as JSON and keeps the raw response, and onPostExecute
     * dismisses the dialog and acts on the status.
     */
    public class ConfirmUserData extends AsyncTask<String, String, String> {
        /**
         * Stays null if the request throws, and onPostExecute then treats it as no result.
         */
        String response = null;
        Dialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = UIUtil.showProgressDialogWithText(PolaroidWelcomeActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JsonObject jsonObject = new JsonObject();
                // Values are read from the views when the task runs, so they reflect the form at
                // that moment; dob is empty text if no date was picked.
                jsonObject.addProperty("name", editTextName.getText().toString());
                jsonObject.addProperty("email", editTextEmailId.getText().toString());
                jsonObject.addProperty("dob", editTextAge.getText().toString());
                Log.e("JSON OBJECT", ">>>>>" + jsonObject.toString());
                ServiceHandler_json serviceHandler_json = new ServiceHandler_json();
                // The JSON body is sent to AppUrl.URL_REGISTER, and the returned string, possibly
                // null, becomes the task's result.
                response = serviceHandler_json.makeServiceCall(AppUrl.URL_REGISTER, 2, jsonObject.toString());
                Log.e("response", ">>>>>" + response);
                Toast.makeText(PolaroidWelcomeActivity.this, "" + response, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            UIUtil.dismissDialog(dialog);
            // A null result ends here with only the dialog dismissed and no message to the user.
            if (s != null) {
                Log.e("onPostExecute", ">>>>>" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only the exact string "true" proceeds. Any other value leaves the user on
                    // this form, and so does a missing status field or unparsable JSON, through
                    // the catch below.
                    String statusResponse = jsonObject.getString("status");
                    if (statusResponse.equals("true")) {
                        // Stores true under KEY_FIRST_TIME before leaving this screen.
                        SharePreference.putBoolean(getApplication(), "KEY_FIRST_TIME", true);
                        AnalyticsEventsManager.getInstance().getAnalyticsEventsDispatcher().logCustomEvent(new TutorialStartedEvent());
                        navigateToQuickTour();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    public boolean isValidEmail(String emailAddress) {
        emailAddress = emailAddress.replace(" ", "");

        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@" +
                "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(emailAddress);
        return matcher.matches();
    }

}

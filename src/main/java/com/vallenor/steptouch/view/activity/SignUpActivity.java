/*
 * Runs the sign-up screen: it collects full name, email, password and an optional date of birth,
 * validates them, and either creates a new account, upgrades the current anonymous account, or
 * signs the user up anonymously through the Copilot SDK. A create-account tap goes through
 * handleSignUp, which checks the fields and fetches the password policy asynchronously; only after
 * the policy passes does a second handleSignUp call send the request. Request results come back on
 * callbacks and are moved to the UI thread before they touch views. Shared-preference flags record
 * the path taken, and navigateToQuickTour reads one of them to choose the next screen before
 * clearing the task.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.analytics.predifined.SuccessfulElevateAnonymousAnalyticsEvent;
import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.analytics.SignUpFailedEvent;
import com.vallenor.steptouch.controller.analytics.SignupCustomAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.TapCreateUserEvent;
import com.vallenor.steptouch.controller.helper.MultiClickPreventer;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.NetworkUtils;
import com.vallenor.steptouch.controller.util.ProgressDialogManager;
import com.vallenor.steptouch.controller.util.RegexMatchers;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

/**
 * Activity that also receives its own button clicks and the date picker's result, so onClick and
 * onDateSet are the entry points for user input.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private static final String ERROR_PREFIX = "Password must include: ";
	private static final String SEPARATOR = ", ";
	private Button mCreateAccount;
	private TextView mGoToLogin;
	private TextInputLayout mFullNameLayout, mEmailLayout, mPasswordLayout;
	private TextInputLayout mDateOfBirthLayout;
	private EditText mFullName, mEmail, mPassword;
	private EditText mDateOfBirth;
	private Dialog dialog;
	private TextView mTitle;
	private TextView mAlreadyHaveAccountTextView;
	private boolean isAnonymousUser;
	/**
	 * Set only by the password policy callback; once it is true, later create-account taps skip
	 * the policy fetch and go straight to the sign-up request.
	 */
	private boolean isValidPassword;
	/**
	 * Holds the combined policy failure text built by checkValidPassword so the callback can show
	 * it on the password field.
	 */
	private String errorMessage;
	private String TAG = "SignupActivity";
	/**
	 * Captured once when the views are set up; it is both the picker's starting date and its
	 * latest selectable date.
	 */
	private Calendar calendar;
	/**
	 * Today's year, zero-based month and day, used to open the date picker on the current date.
	 */
	int Year, Month, Day;
	private TextView mIllDoItLater;
	private ImageView mBackButton;

	/**
	 * Any successful result finishes this screen except one from the login screen, which
	 * handleLogin starts with request code 10200.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(requestCode != 10200)
				finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_signup);
		// The screen-load event is logged before the views exist, so it fires even if setup later
		// fails.
		Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("sign_up"));
		// Views must be looked up first because the listeners and click handlers attached next use
		// these fields.
		initializeViews();
		validateErrorFields();
		setTypeFace();
		registerEvent();
	}

	/**
	 * Fetches the password policy and checks the typed password against it. When the password
	 * passes, it sets isValidPassword and calls handleSignUp again, so the second pass through
	 * checkValidData succeeds. An empty rule list counts as a valid password. If the fetch fails,
	 * nothing happens and sign up does not go ahead.
	 */
	private void auntheticatePassword(){
		Copilot.getInstance().Manage.CopilotConnect.App.fetchPasswordPolicyConfiguration().build().execute(new RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError>() {
			@Override
			public void success(final List<PasswordRule> response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With no rules returned, the password is treated as valid and sign up
						// goes ahead.
						if (!AppUtil.isCollectionEmpty(response)) {
							boolean valid = checkValidPassword(response);
							if (!valid) {
								mPasswordLayout.setError(errorMessage);
								isValidPassword = false;
							} else {
								isValidPassword = true;
								handleSignUp();
							}
						} else {
							isValidPassword = true;
							handleSignUp();
						}
					}
				});
			}

			@Override
			public void error(FetchPasswordRulesPolicyError passwordRulesPolicyError) {
				switch (passwordRulesPolicyError) {
					case ConnectivityError:
					case InvalidParameters:
					case RequiresRelogin:
					case GeneralError:
						break;
				}
			}
		});
	}

	/**
	 * Tests the current password text against every rule rather than stopping at the first
	 * failure, so the message lists all unmet rules.
	 */
	private boolean checkValidPassword(List<PasswordRule> rules) {
		errorMessage = "";
		boolean valid = true;
		StringBuilder builder = new StringBuilder(ERROR_PREFIX);
		// A failing rule with no message, such as None, still makes the result false but adds no
		// text.
		for (PasswordRule rule : rules) {
			if (!rule.isValid(mPassword.getText().toString())) {
				// This local hides the field of the same name; only the text of one rule is held
				// here.
				String errorMessage = getErrorMessageByRule(rule);
				if (!TextUtils.isEmpty(errorMessage)) {
					builder.append(errorMessage);
					builder.append(SEPARATOR);
				}
				valid = false;
			}
		}
		// With two failures the builder ends as the prefix, the first message, a separator, the
		// second message and a separator; cutting SEPARATOR.length() characters drops that
		// trailing separator.
		errorMessage = builder.toString();
		errorMessage = errorMessage.substring(0, errorMessage.length() - SEPARATOR.length());
		return valid;
	}

	/**
	 * Each listed rule puts its numeric limit into a string resource, so a minimum length of 8
	 * yields the length message filled with "8".
	 */
	private String getErrorMessageByRule(PasswordRule passwordRule) {
		switch (passwordRule.getRuleId()) {
			case MinimumLength:
				return getString(R.string.error_minimum_length, String.valueOf(passwordRule.getNumericValue()));
			case MaximumConsecutiveIdentical:
				return getString(R.string.error_maximum_consecutive_identical, String.valueOf(passwordRule.getNumericValue()));
			case Complexity_MinimumLowerCase:
				return getString(R.string.error_complexity_minimum_lower_case, String.valueOf(passwordRule.getNumericValue()));
			case Complexity_MinimumUpperCase:
				return getString(R.string.error_complexity_minimum_upper_case, String.valueOf(passwordRule.getNumericValue()));
			case Complexity_MinimumDigits:
				return getString(R.string.error_complexity_minimum_digits, String.valueOf(passwordRule.getNumericValue()));
			case Complexity_MinimumSpecialChars:
				return getString(R.string.error_complexity_minimum_special_chars, String.valueOf(passwordRule.getNumericValue()));

			case None:
				break;
		}

		// None and any rule id not listed give an empty string, which checkValidPassword skips.
		return "";
	}

	/**
	 * To initialize views
	 */
	private void initializeViews() {
		mTitle = (TextView) findViewById(R.id.fragment_signup_title_textview);
		mFullNameLayout = (TextInputLayout) findViewById(R.id.fragment_signup_full_name_layout);
		mFullName = (EditText) findViewById(R.id.fragment_signup_full_name);
		mEmailLayout = (TextInputLayout) findViewById(R.id.fragment_signup_email_layout);
		mEmail = (EditText) findViewById(R.id.fragment_signup_email);
		mPasswordLayout = (TextInputLayout) findViewById(R.id.fragment_signup_password_layout);
		mPassword = (EditText) findViewById(R.id.fragment_signup_password);
		mCreateAccount = (Button) findViewById(R.id.fragment_signup_create_account);
		mGoToLogin = (TextView) findViewById(R.id.fragment_signup_go_to_login);
		mAlreadyHaveAccountTextView = (TextView) findViewById(R.id.fragment_signup_already_have_account_tv);
		mDateOfBirthLayout = (TextInputLayout) findViewById(R.id.fragment_sign_up_birth_layout);
		mDateOfBirth = (EditText) findViewById(R.id.fragment_signup_birth);
		// Typing into the birth date field is replaced by the picker.
		mDateOfBirth.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Consuming ACTION_DOWN stops the field's own touch handling for that press and
				// opens the picker once per press instead of on every move event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					handleDatePicker();
					return true;
				}
				return false;
			}
		});
		calendar = Calendar.getInstance();
		Year = calendar.get(Calendar.YEAR);
		Month = calendar.get(Calendar.MONTH);
		Day = calendar.get(Calendar.DAY_OF_MONTH);
		mIllDoItLater = (TextView) findViewById(R.id.ill_do_it_later_button);
		mBackButton = (ImageView) findViewById(R.id.back_button);

		// The flag is set true by handleAnonymous and false by handleLogin and handleSignUp; when
		// true the back button shows, otherwise the back button hides and the later button is made
		// visible.
		if(SharePreference.getBoolean(getBaseContext(), "IS_CLICK_ON_ILLDOITLATER")){
			mBackButton.setVisibility(View.VISIBLE);
		} else{
			mBackButton.setVisibility(View.GONE);
			mIllDoItLater.setVisibility(View.VISIBLE);
		}
	}

	/*
	* Date Picker
	* */
	private void handleDatePicker() {
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, Year, Month, Day);
		// Passing the calendar captured at setup limits the choice to today or earlier.
		datePickerDialog.setMaxDate(calendar);
		datePickerDialog.setThemeDark(false);
		datePickerDialog.showYearPickerFirst(false);
		datePickerDialog.setAccentColor(getResources().getColor(R.color.colorBlueGalleryOverlay));
		datePickerDialog.setTitle("Select Date");
		datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
	}

	private void setTypeFace() {
	}

	/**
	 * Register event
	 */
	private void registerEvent() {
		// All four views share onClick, which tells them apart by view id.
		mCreateAccount.setOnClickListener(this);
		mGoToLogin.setOnClickListener(this);
		mIllDoItLater.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fragment_signup_create_account:
				// Applied only to create-account taps, since each tap may start network requests.
				MultiClickPreventer.preventMultiClick(view);
				handleSignUp();
				break;
			case R.id.fragment_signup_go_to_login:
				handleLogin();
				break;
			case R.id.ill_do_it_later_button:
				handleAnonymous();
				break;
			case R.id.back_button:
				onBackPressed();
				break;
		}
	}

	/**
	 * For login
	 */
	private void handleLogin() {
		// Clearing the flag before leaving means the back button stays hidden if this screen is
		// shown again.
		SharePreference.putBoolean(getBaseContext(), "IS_CLICK_ON_ILLDOITLATER", false);
		// The request code 10200 lets onActivityResult keep this screen open when login returns
		// RESULT_OK.
		startActivityForResult(new Intent(getBaseContext(), LoginActivity.class), 10200);
	}

	/**
	 * For Anonymous Signup
	 */
	private void handleAnonymous() {
		// Stored before the network check so the choice is recorded on every path below, including
		// offline.
		SharePreference.putBoolean(getBaseContext(), "IS_CLICK_ON_ILLDOITLATER", true);
		if (NetworkUtils.isInternetAvailable(this)) {
			ProgressDialogManager.show(this);
			// Anonymous sign-up needs no email or password; a failure of any listed kind falls
			// back to offline guest mode through handleError.
			Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired().anonymously().build().execute(new RequestListener<Void, SignupAnonymouslyError>() {
				@Override
				public void success(Void v) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ProgressDialogManager.dismiss();
							// An anonymous account starts with the upgrade flag cleared and online
							// guest mode set.
							SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", false);
							SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", false);
							SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
							Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
							isAnonymousUser = true;
							navigateToQuickTour(isAnonymousUser);
						}
					});
				}

				@Override
				public void error(SignupAnonymouslyError signupAnonymouslyError) {
					switch (signupAnonymouslyError) {
						case InvalidApplicationId:
							handleError();
							break;
						case InvalidParameters:
							handleError();
							break;
						case ConnectivityError:
							handleError();
							break;
						case GeneralError:
							handleError();
							break;
					}
				}
			});
		} else {
			// Without a connection the user still enters the app as a guest, marked offline so
			// that state can be told apart.
			isAnonymousUser = true;
			navigateToQuickTour(isAnonymousUser);
			SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", true);
			SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
		}
	}

	/**
	 * Runs on the UI thread because it is called from the request's error callback, and it ends
	 * the anonymous attempt the same way as the offline branch.
	 */
	private void handleError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogManager.dismiss();
				isAnonymousUser = true;
				navigateToQuickTour(isAnonymousUser);
				SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", true);
				SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
			}
		});
	}

	/*
* To check empty data
* */
	private boolean checkEmptyData() {
		// Every field is checked rather than stopping at the first empty one, so all errors show
		// at once; email and password are trimmed but the full name is not.
		boolean flag = false;
		if (AppUtil.isStringEmpty(mFullName.getText().toString())) {
			mFullNameLayout.setError(getString(R.string.full_name_error));
			flag = true;
		} else {
			mFullNameLayout.setError(null);
		}
		if (AppUtil.isStringEmpty(mEmail.getText().toString().trim())) {
			mEmailLayout.setError(getString(R.string.email_validation));
			flag = true;
		} else {
			mEmailLayout.setError(null);
		}
		if (AppUtil.isStringEmpty(mPassword.getText().toString().trim())) {
			mPasswordLayout.setError(getString(R.string.password_cant_be_empty));
			flag = true;
		} else {
			mPasswordLayout.setError(null);
		}
		return !flag;
	}

	/*
	* To check Valid data
	* */
	private boolean checkValidData() {
		// Only reached when checkEmptyData passed, because handleSignUp joins the two checks with
		// a short-circuit and.
		boolean flag = false;
		if (AppUtil.isStringEmpty(mFullName.getText().toString())) {
			mFullNameLayout.setError(getString(R.string.full_name_error));
			flag = true;
		} else {
			mFullNameLayout.setError(null);
		}


		if (!RegexMatchers.isValidEmail(mEmail.getText().toString().trim())) {
			mEmailLayout.setError(getString(R.string.email_validation_error));
			flag = true;
		} else {
			mEmailLayout.setError(null);
		}

		// Before the policy has passed, this starts the asynchronous fetch and reports invalid, so
		// the request waits for the fetch callback to call handleSignUp again.
		if (!isValidPassword) {
			auntheticatePassword();
			flag = true;
		} else {
			mPasswordLayout.setError(null);
		}

		return !flag;
	}

	/**
	 * To validate that the user name has a first and a last part
	 *
	 * @param name
	 */
	private void validateName(String[] name) {
		boolean flag = false;
		// Needs at least two parts with the first two non-empty; an array from "Ann" has one
		// element and gets the error.
		if (name.length >= 2 && !TextUtils.isEmpty(name[0]) && !TextUtils.isEmpty(name[1])) {
			flag = true;
			// An empty string rather than null is used to clear the error here.
			mFullNameLayout.setError("");
		}
		if (!flag)
			mFullNameLayout.setError(getString(R.string.full_name_error));

	}

	/*
	* Check condition and SignUp
	* */
	private void handleSignUp() {
		SharePreference.putBoolean(getBaseContext(), "IS_CLICK_ON_ILLDOITLATER", false);
		if (NetworkUtils.isInternetAvailable(this)) {
			//Call API for signup
			if (checkEmptyData() && checkValidData()) {
				Copilot.getInstance().Report.logEvent(new TapCreateUserEvent());
				String name = mFullName.getText().toString().trim();
				String firstName = name;
				String lastName = "";
				// Only the first two words are used; "Ann Marie Lee" sends first name "Ann" and
				// last name "Marie", and a single word becomes the first name with an empty last
				// name.
				if (name.contains(" ")) {
					// The name was trimmed and contains a space, so splitting on whitespace runs
					// gives at least two non-empty words.
					String[] names = name.split("\\s+");
					firstName = names[0] != null ? names[0] : "";
					if (names[1] != null) {
						lastName = names[1];
					}
				}
				ProgressDialogManager.show(this);
				// When this flag is set the current anonymous account is upgraded with these
				// details; otherwise a new account is created.
				if (SharePreference.getBoolean(getBaseContext(), "USER_ELEVATE")) {
					Copilot.getInstance().Manage.CopilotConnect.User.elevateAnonymousUser().withEmailPassword(mEmail.getText().toString().trim(), mPassword.getText().toString().trim(), firstName, lastName).build().execute(new RequestListener<Void, ElevateAnonymousUserError>() {
						@Override
						public void success(Void v) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The flag is cleared on success so later sign-ups create
									// accounts instead of upgrading again.
									SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", false);
									Copilot.getInstance().Report.logEvent(new SuccessfulElevateAnonymousAnalyticsEvent());
									isAnonymousUser = false;
									navigateToQuickTour(isAnonymousUser);
									SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
									ProgressDialogManager.dismiss();
								}
							});
						}

						@Override
						public void error(ElevateAnonymousUserError e) {
							switch (e) {

								case PasswordPolicyViolation:
									// Each error kind logs its enum name and shows its own message
									// through someThingWrongToast, which also removes the progress
									// dialog.
									someThingWrongToast(e.name(), getString(R.string.password_length_error));
									break;
								case CannotElevateANonAnonymousUser:
									someThingWrongToast(e.name(), getString(R.string.str_cannot_elevate));
									break;
								case InvalidParameters:
									someThingWrongToast(e.name(), getString(R.string.invalid_parameter_validation_error));
									break;
								case InvalidEmail:
									someThingWrongToast(e.name(), getString(R.string.email_pattern_error));
									break;
								case UserAlreadyExists:
									someThingWrongToast(e.name(), getString(R.string.create_account_error_dialog_title));
									break;
								case RequiresRelogin:
									someThingWrongToast(e.name(), getString(R.string.str_relogin));
									break;
								case ConnectivityError:
									someThingWrongToast(e.name(), getString(R.string.please_connect_to_internet));
									break;
								case GeneralError:
									someThingWrongToast(e.name(), getString(R.string.server_error_title));
									break;
							}
						}
					});
				} else {
					Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired().withEmailPassword(mEmail.getText().toString().trim(), mPassword.getText().toString().trim(), firstName, lastName).build().execute(new RequestListener<Void, SignupError>() {
						@Override
						public void success(Void v) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The date of birth is optional; when filled it goes into a
									// custom analytics event, otherwise the standard sign-up event
									// is logged.
									if (!AppUtil.isStringEmpty(mDateOfBirth.getText().toString())) {
										Copilot.getInstance().Report.logEvent(new SignupCustomAnalyticsEvent(mDateOfBirth.getText().toString()));
									} else {
										Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
									}
									isAnonymousUser = false;
									navigateToQuickTour(isAnonymousUser);
									SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
									ProgressDialogManager.dismiss();
								}
							});
						}

						@Override
						public void error(SignupError signupError) {
							switch (signupError) {
								case InvalidApplicationId:
									someThingWrongToast(signupError.name(), getString(R.string.invalid_id_validation_error));
									break;
								case InvalidEmail:
									someThingWrongToast(signupError.name(), getString(R.string.email_pattern_error));
									break;
								case InvalidParameters:
									someThingWrongToast(signupError.name(), getString(R.string.invalid_parameter_validation_error));
									break;
								case UserAlreadyExists:
									someThingWrongToast(signupError.name(), getString(R.string.create_account_error_dialog_title));
									break;
								case PasswordPolicyViolation:
									someThingWrongToast(signupError.name(), getString(R.string.password_length_error));
									break;
								case ConnectivityError:
									someThingWrongToast(signupError.name(), getString(R.string.please_connect_to_internet));
									break;
								case GeneralError:
									someThingWrongToast(signupError.name(), getString(R.string.server_error_title));
									break;
							}
						}
					});
				}
			}
		} else {
			// Offline, nothing is validated or sent; the user only sees the connection dialog.
			Global.showDialog(SignUpActivity.this, getString(R.string.please_connect_to_internet));
		}

	}

	/**
	 * Request error callbacks call this, so it moves to the UI thread before logging the failure
	 * type, closing the progress dialog and showing the message.
	 */
	public void someThingWrongToast(final String errorType, final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Copilot.getInstance().Report.logEvent(new SignUpFailedEvent(errorType));
				ProgressDialogManager.dismiss();
				Toast.makeText(SignUpActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDateSet(DatePickerDialog v, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, as the picker receives Month from Calendar; the month name is
		// turned into the yyyy-MM-dd form that validateDate takes.
		String date = year + "-" + AppUtil.getMonthShortName(monthOfYear) + "-" + dayOfMonth;
		date = AppUtil.dateFormat(date, "yyyy-MMM-d", "yyyy-MM-dd");
		String valid = AppUtil.validateDate(getBaseContext(), date);
		// An empty result from validateDate means the date passed; any other text is shown as the
		// reason and the field is left as it was.
		if (AppUtil.isStringEmpty(valid)) {
			// The field shows the date in the dd-MMM-yyyy pattern, not the yyyy-MM-dd form used
			// for checking.
			date = AppUtil.dateFormat(date, "yyyy-MM-dd", "dd-MMM-yyyy");
			mDateOfBirth.setText(date);
		} else {
			Toast.makeText(getBaseContext(), valid, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The argument is true for anonymous users; it is stored as KEY_JOIN_ZIP on both branches,
	 * which differ only in their target screen.
	 */
	private void navigateToQuickTour(boolean isQuickTourPage) {
		// The terms screen shows until an anonymous entry sets KEY_IS_ILLDO_IT_LATER_FIRSTTIME;
		// after that each entry goes straight to MainActivity.
		if (!SharePreference.getBoolean(getApplication(), "KEY_IS_ILLDO_IT_LATER_FIRSTTIME")) {
			Intent intent = new Intent(this, TermsAndConditionsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Preferences are written before startActivity so the next screen can read them when
			// it starts.
			SharePreference.putBoolean(getApplication(), "KEY_JOIN_ZIP", isQuickTourPage);
			SharePreference.putBoolean(getApplication(), "KEY_FIRST_TIME", true);
			if (isQuickTourPage) {
				SharePreference.putBoolean(getApplication(), "KEY_IS_ILLDO_IT_LATER_FIRSTTIME", true);
				SharePreference.putBoolean(getApplication(), "KEY_IS_ILLDO_IT_LATER_NEXTTIME", true);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
			// finishAffinity removes this screen and those below it in the task, so back does not
			// return to sign-up.
			finishAffinity();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharePreference.putBoolean(getApplication(), "KEY_JOIN_ZIP", isQuickTourPage);
			SharePreference.putBoolean(getApplication(), "KEY_FIRST_TIME", true);
			if (isQuickTourPage) {
				SharePreference.putBoolean(getApplication(), "KEY_IS_ILLDO_IT_LATER_FIRSTTIME", true);
				SharePreference.putBoolean(getApplication(), "KEY_IS_ILLDO_IT_LATER_NEXTTIME", true);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
			finishAffinity();
		}
	}

	/**
	 * Error field checking
	 */
	private void validateErrorFields() {

		// Each keystroke clears that field's error, so a message from the last check goes away
		// once the user edits the field.
		mEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				mEmailLayout.setError("");

			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		mPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Only the shown error is cleared here; the stored password policy result is not
				// changed by editing.
				mPasswordLayout.setError("");

			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		mFullName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				mFullNameLayout.setError("");

			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The parent handles the back action first; the flag and the reverse slide animation are
		// applied afterwards.
		super.onBackPressed();
		SharePreference.putBoolean(getApplication(), "IS_CLICK_ON_BACK_PRESS", true);
		overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
	}
}

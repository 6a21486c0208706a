/*
 * Runs the settings menu screen. onCreate binds the views and fonts, onResume attaches this
 * activity as click handler to each menu row and sets which rows show from the printer connection
 * and stored flags, and onPause detaches most of those handlers again. onClick routes each row id
 * to a handler that logs an analytics tap and then opens another activity, an email chooser or a
 * dialog. Sign-out asks for confirmation, checks the network, then calls the remote logout and, on
 * success or on either listed error, opens sign-up and closes the task's activities. Printer
 * events from the base class arrive in onMessageReceived and onMessageBTDisconnected, which re-run
 * the row and firmware checks.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvotia.analytics.predifined.LoggedOutAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.interfaces.SwitchToFragment;
import com.vallenor.steptouch.controller.manager.NetworkManager;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.receivers.BtAutoConnect;
import com.vallenor.steptouch.controller.util.AppUrl;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.handlers.UiHandlerWrapper;

import java.util.ArrayList;
import java.util.List;

import ly.kite.socialmedia.common.DeviceManager;
import ly.kite.socialmedia.googlephotopicker.GoogleLoginActivity;
import ly.kite.socialmedia.googlephotopicker.model.GoogleAlbumEntry;
import ly.kite.socialmedia.googlephotopicker.model.GooglePhotoEntry;
import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, BaseActivity.Messanger, SwitchToFragment {


    /**
     * Tag for the debug line written in onMessageReceived.
     */
    private static final String TAG = "SettingsActivity";
    private TextView textViewSettingTitle, text_about, text_legal, text_order_refill, text_share_settings, text_checkfeature,
            text_support, text_quick_tips, text_dont_hesitate_contact, text_device_firmware, text_sync_photos, signOutTV, text_copyright;
    private LinearLayout quicktips_linearlayout, deviceLineaLayout, syncphotoLineaLayout, orderpaperLineaLayout, linearLayoutCross, mJoinLinearLayout,
            shareLineaLayout, supportLinearLayout, legalLineaLayout, deviceInfoLineaLayout, aboutLineaLayout;
    /**
     * Public and static, so the value is shared by all instances of this class; it is assigned
     * only in onMessageBTDisconnected, when a disconnect leaves no printer connected.
     */
    public static Intent btAutoConnectIntent;
    private ImageView close_button;
    private Dialog dialog;
    /**
     * Used to post the no-internet dialog from inside the sign-out confirmation's button callback.
     */
    private UiHandlerWrapper mHandlerWrapper =new UiHandlerWrapper(this);

    /**
     * Shows a cancelable dialog with no title bar, the given message and one OK button that only
     * dismisses it. Being static, it needs nothing from this instance but the Activity passed in;
     * handleLegalScreen and handleAboutScreen call it when there is no connection and no cached
     * text.
     */
    public static void NetworkAlertDialog(final Activity act, String str) {

        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.network_alert_layout);
        TextView textViewOk = (TextView) dialog
                .findViewById(R.id.textViewOk);

        TextView text_message = (TextView) dialog.findViewById(R.id.text_message);
        text_message.setText(str);

        textViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Widens the dialog window to the full screen width while its height follows the content;
        // it is done after show(), once the window is on screen.
        dialog.getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        // Registers this activity as the receiver of the base class's messages, delivered to
        // onMessageReceived and onMessageBTDisconnected.
        super.setPostman(this);
        // The busy-printer alert in onClick shows its dialog through this stored context, so it
        // must point at this activity.
        Global.mGlobalContext = this;
        initialize();
        // Must run after initialize(), since it sets typefaces on the views that initialize()
        // looks up.
        fontStyle();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("settings"));
    }

    /**
     * Reads a stored flag and, when it is true, relabels the firmware row and paints it yellow. It
     * never undoes either change: checkPrinterStatus restores the label, and codes 1 and 11 in
     * onMessageReceived restore the colour.
     */
    private void checkLatestFWAvailability() {
        if (SharePreference.getBoolean(SettingsActivity.this, "ISUPDATEAVAILABLE")) {
            text_device_firmware.setText(getString(R.string.new_firmware_available));
            deviceLineaLayout.setBackgroundColor(getResources().getColor(R.color.colorYellow));
        }
    }


    /**
     * Listeners are attached on each resume to pair with their removal in onPause. The rows are
     * then refreshed so they match any printer change made while another screen was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        legalLineaLayout.setOnClickListener(this);
        aboutLineaLayout.setOnClickListener(this);
        quicktips_linearlayout.setOnClickListener(this);
        supportLinearLayout.setOnClickListener(this);
        orderpaperLineaLayout.setOnClickListener(this);
        deviceLineaLayout.setOnClickListener(this);
        syncphotoLineaLayout.setOnClickListener(this);
        deviceInfoLineaLayout.setOnClickListener(this);
        linearLayoutCross.setOnClickListener(this);
        shareLineaLayout.setOnClickListener(this);
        signOutTV.setOnClickListener(this);
        mJoinLinearLayout.setOnClickListener(this);
        // Order matters: checkPrinterStatus resets the firmware label to its default, and
        // checkLatestFWAvailability may then overwrite it; swapped, a pending update notice would
        // be wiped.
        checkPrinterStatus();
        checkLatestFWAvailability();
        // Runs on every resume, not only on first creation.
        BtAutoConnect.startDeviceScanning(this);
    }

    /**
     * Loads both fonts from assets on each call; bold goes to the title and the section headings,
     * regular to the row labels.
     */
    private void fontStyle() {
        Typeface notoSansBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface notoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        text_quick_tips.setTypeface(notoSansBold);
        text_support.setTypeface(notoSansBold);
        textViewSettingTitle.setTypeface(notoSansBold);
        text_checkfeature.setTypeface(notoSansRegular);
        text_dont_hesitate_contact.setTypeface(notoSansRegular);
        text_device_firmware.setTypeface(notoSansRegular);
        text_sync_photos.setTypeface(notoSansRegular);
        text_share_settings.setTypeface(notoSansRegular);
        text_order_refill.setTypeface(notoSansRegular);
        text_legal.setTypeface(notoSansRegular);
        text_about.setTypeface(notoSansRegular);
        text_copyright.setTypeface(notoSansRegular);
    }

    /**
     * Looks up every view field; no other method may touch these fields before it runs.
     */
    private void initialize() {
        signOutTV = (TextView) findViewById(R.id.sign_out_textview);
        textViewSettingTitle = (TextView) findViewById(R.id.textViewSettingTitle);
        text_quick_tips = (TextView) findViewById(R.id.text_quick_tips);
        text_checkfeature = (TextView) findViewById(R.id.text_checkfeature);
        text_support = (TextView) findViewById(R.id.text_support);
        text_dont_hesitate_contact = findViewById(R.id.text_dont_hesitate_contact);
        text_device_firmware = findViewById(R.id.text_device_firmware);
        text_sync_photos = findViewById(R.id.text_sync_photos);
        text_share_settings = findViewById(R.id.text_share_settings);
        text_order_refill = findViewById(R.id.text_order_refill);
        text_legal = findViewById(R.id.text_legal);
        text_about = findViewById(R.id.text_about);
        text_copyright = findViewById(R.id.text_copyright);
        deviceLineaLayout = (LinearLayout) findViewById(R.id.deviceLineaLayout);
        syncphotoLineaLayout = (LinearLayout) findViewById(R.id.syncphotoLineaLayout);
        shareLineaLayout = (LinearLayout) findViewById(R.id.shareLineaLayout);
        orderpaperLineaLayout = (LinearLayout) findViewById(R.id.orderpaperLineaLayout);
        deviceInfoLineaLayout = (LinearLayout) findViewById(R.id.deviceInfoLineaLayout);
        legalLineaLayout = (LinearLayout) findViewById(R.id.legalLineaLayout);
        mJoinLinearLayout = findViewById(R.id.joinLineaLayout);
        aboutLineaLayout = (LinearLayout) findViewById(R.id.aboutLineaLayout);
        close_button = (ImageView) findViewById(R.id.close_button);
        quicktips_linearlayout = (LinearLayout) findViewById(R.id.quicktips_linearlayout);
        supportLinearLayout = (LinearLayout) findViewById(R.id.supportLinearLayout);
        linearLayoutCross = (LinearLayout) findViewById(R.id.linearLayoutCross);
        // Exactly one of the join row and the sign-out text is shown, picked from the stored
        // KEY_JOIN_ZIP flag. It is read only here, so a change to the flag takes effect only when
        // the activity is created again.
        if (SharePreference.getBoolean(getBaseContext(), "KEY_JOIN_ZIP")) {
            mJoinLinearLayout.setVisibility(View.VISIBLE);
            signOutTV.setVisibility(View.GONE);
        } else {
            signOutTV.setVisibility(View.VISIBLE);
            mJoinLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the row handlers that onResume attached, so the rows do not react while the
     * activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        legalLineaLayout.setOnClickListener(null);
        aboutLineaLayout.setOnClickListener(null);
        quicktips_linearlayout.setOnClickListener(null);
        supportLinearLayout.setOnClickListener(this);
        orderpaperLineaLayout.setOnClickListener(null);
        deviceLineaLayout.setOnClickListener(null);
        syncphotoLineaLayout.setOnClickListener(null);
        deviceInfoLineaLayout.setOnClickListener(null);
        linearLayoutCross.setOnClickListener(null);
        shareLineaLayout.setOnClickListener(null);
        signOutTV.setOnClickListener(null);
        mJoinLinearLayout.setOnClickListener(null);
    }

    /**
     * One handler serves all rows, chosen by view id; an id not listed falls through and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The about row logs its tap and opens the about screen at once, without the
            // connection check that the legal row uses.
            case R.id.aboutLineaLayout:
                Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("about", "settings(about)"));
                handleAboutActivity();
                break;
            case R.id.linearLayoutCross:
                handleBack();
                break;
            case R.id.quicktips_linearlayout:
                handleQuickTipsScreen();
                break;
            case R.id.supportLinearLayout:
                handleSupport();
                break;
            case R.id.legalLineaLayout:
                handleLegalScreen();
                break;
            // Opens the firmware screen only when BluetoothConnController.isPrinting is false;
            // during a print an alert is shown instead and no tap event is logged.
            case R.id.deviceLineaLayout:
                if (!BluetoothConnController.isPrinting) {
                    handleFirmwareScreen();
                } else {
                    Global.showCustomDialog(Global.mGlobalContext, getString(R.string.err_printing_in_prpcess), getString(R.string.alert), 1);
                }
                break;
            case R.id.syncphotoLineaLayout:
                handleSync();
                break;
            case R.id.orderpaperLineaLayout:
                handleOrderRefill();
                break;
            case R.id.deviceInfoLineaLayout:
                handleDeviceInfoScreen();
                break;
            case R.id.shareLineaLayout:
                handleShareSettingScreen();
                break;
            // Sign-out takes two steps: a confirmation dialog, then a network check made at the
            // moment the positive button is pressed. With no network nothing is logged out; a
            // non-cancelable notice appears, and both of its buttons, try-again included, only
            // dismiss it.
            case R.id.sign_out_textview:
                new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogTheme)
                        .setMessage(getString(R.string.sure_log_out))
                        .setPositiveButton(R.string.sign_out, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (NetworkManager.isNetworkAvailable()) {
                                    handleSignOut();
                                } else {
                                    // The notice is built in a Runnable posted through the UI
                                    // handler wrapper rather than directly in the button callback.
                                    SettingsActivity.this.mHandlerWrapper.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String title = SettingsActivity.this.getString(R.string.server_no_internet);
                                            String message = SettingsActivity.this.getString(R.string.no_internet_message1);
                                            new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogTheme)
                                                    .setCancelable(false)
                                                    .setTitle(title)
                                                    .setMessage(message)
                                                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setNegativeButton(R.string.try_again, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.joinLineaLayout:
                handleJoinSnaptouch();
                break;
        }
    }

    /**
     * The tap is logged either way; the device info screen opens unless Global.printerStatus
     * equals 2, and in that case a short toast shows instead.
     */
    private void handleDeviceInfoScreen() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("device_info", "settings(device_info)"));
        if (Global.printerStatus != 2) {
            Intent intent = new Intent(this, DeviceInfoActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.err_printing_in_prpcess), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the social media logins, sets USER_ELEVATE unless the IS_GUEST_USER_OFFLINE flag is
     * true, resets three onboarding flags and opens sign-up. This activity is not finished, so
     * back returns here.
     */
    private void handleJoinSnaptouch() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_snaptouch", "settings(join_snaptouch)"));
        logoutSocialMedia();
        if (!SharePreference.getBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE")) {
            SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", true);
        }
        Intent intent = new Intent(this, SignUpActivity.class);
        SharePreference.putBoolean(SettingsActivity.this, "KEY_FIRST_TIME", false);
        SharePreference.putBoolean(getApplication(), "KEY_IS_ILLDO_IT_LATER_NEXTTIME", false);
        SharePreference.putBoolean(getApplication(), "IS_CLICK_ON_BACK_PRESS", false);
        startActivity(intent);
    }

    /**
     * USER_ELEVATE is cleared before the remote call, so it stays false whatever the logout
     * result.
     */
    private void handleSignOut() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("logout", "settings(logout)"));
        SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", false);
        Copilot.getInstance().Report.logEvent(new LoggedOutAnalyticsEvent());
        // Always passes false here, so handleLogout takes its non-anonymous branch.
        logoutCopilot(false); //Logout from Copilot
    }

    /**
     * The remote logout is asynchronous; the result comes back in the listener. Social media
     * logins are cleared only on success, while ConnectivityError and GeneralError still run the
     * local logout, so the user reaches sign-up even when the server cannot be reached. Any other
     * LogoutError value matches no case, and nothing happens.
     */
    private void logoutCopilot(final boolean isAnonymous) {
        Copilot.getInstance().Manage.CopilotConnect.Auth
                .logout()
                .build()
                .execute(new RequestListener<Void, LogoutError>() {

            @Override
            public void success(Void aVoid) {
                logoutSocialMedia();
                handleLogout(isAnonymous);
            }

            @Override
            public void error(LogoutError error) {
                switch (error) {

                    case ConnectivityError:
                        handleLogout(isAnonymous);
                        break;

                    case GeneralError:
                        handleLogout(isAnonymous);
                        break;
                }
            }
        });
    }

    /**
     * Both branches set KEY_FIRST_TIME false, open sign-up and call finishAffinity, which closes
     * this activity and those below it in the task, so back cannot return to the signed-in
     * screens. They differ only in the flags reset: the anonymous branch clears
     * KEY_IS_ILLDO_IT_LATER_NEXTTIME, the other clears both login flags.
     */
    private void handleLogout(boolean isAnonymous) {
        if (isAnonymous) {
            Intent intent = new Intent(this, SignUpActivity.class);
            SharePreference.putBoolean(SettingsActivity.this, "KEY_FIRST_TIME", false);
            SharePreference.putBoolean(getApplication(), "KEY_IS_ILLDO_IT_LATER_NEXTTIME", false);
            startActivity(intent);
            finishAffinity();
        } else {
            Intent intent = new Intent(this, SignUpActivity.class);
            SharePreference.putBoolean(SettingsActivity.this, "KEY_FIRST_TIME", false);
            SharePreference.putBoolean(getApplication(), "KEY_IS_LOGIN_FIRSTTIME", false);
            SharePreference.putBoolean(getApplication(), "KEY_IS_LOGIN_NEXTTIME", false);
            startActivity(intent);
            finishAffinity();
        }
    }

    /**
     * Logs out of Facebook and Instagram, blanks the stored Google account and name, and deletes
     * the cached Google image folder from internal storage and from the app cache. It then starts
     * GoogleLoginActivity in "googleLogout" mode; every listener callback is empty, so any result
     * it reports is ignored.
     */
    private void logoutSocialMedia() {
        InstagramPhotoPicker.logoutFb(this);
        InstagramPhotoPicker.logoutInsta(this);
        SharePreference.putdata(getBaseContext(), "GOOGLE_SIGN_IN_ACCOUNT", "");
        SharePreference.putdata(getBaseContext(), "GOOGLE_USER_NAME", "");
        DeviceManager.deleteFileAndFolderFromInternalStorage("/StepPrintImages/Google");
        DeviceManager.deleteFileAndFolderFromAppCache(getBaseContext(), "/StepPrintImages/Google");
        GoogleLoginActivity.startGoogleActivity(SettingsActivity.this, "", "googleLogout", new GoogleLoginActivity.AlbumFetchingListener() {
            @Override
            public void onAlbumFetchSuccessFromLocal(String localPath, List<GoogleAlbumEntry> albumList) {

            }
            @Override
            public void onAlbumFetchSuccessFromServer(String albumId, String albumName, String driveId, ArrayList<GooglePhotoEntry> localPhotoList) {
            }
            @Override
            public void onAlbumFetchError(Exception mException) {
            }
            @Override
            public void onAlbumHasNextToken(String nextToken, String albumId) {

            }
            @Override
            public void onLoginSuccess(String googleSignInAccount, String email, String name) {
            }
        });
    }

    private void handleShareSettingScreen() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("share_settings", "settings"));
        Intent intent = new Intent(this, SocialMediaActivity.class);
        startActivity(intent);
    }

    /**
     * The firmware row shows whenever a printer is connected. The device info row also needs
     * Global.StepTouchType to equal "ZIP", and the sync row needs it to equal "Snap Touch", so at
     * most one of those two shows. The firmware label is reset to its default here;
     * checkLatestFWAvailability may change it afterwards.
     */
    private void checkPrinterStatus() {
        deviceLineaLayout.setVisibility(isPrinterConnected() ? View.VISIBLE : View.GONE);
        text_device_firmware.setText(getString(R.string.str_setting_device_option));
        deviceInfoLineaLayout.setVisibility(isPrinterConnected() && Global.StepTouchType.equals("ZIP") ? View.VISIBLE : View.GONE);
        syncphotoLineaLayout.setVisibility(isPrinterConnected() && Global.StepTouchType.equals("Snap Touch") ? View.VISIBLE : View.GONE);
    }

    private void handleSync() {
        Intent i = new Intent(SettingsActivity.this, SyncActivity.class);
        startActivity(i);
    }

    private void handleOrderRefill() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("order_paper", "settings(order_paper)"));
        Intent intent = new Intent(getApplicationContext(), OrderPaperRefillActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    private void handleFirmwareScreen() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("firmware", "settings(firmware)"));
        Intent intent = new Intent(SettingsActivity.this, DeviceFirmwareInfoActivity.class);
        startActivity(intent);
    }

    private void handleSupport() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("support", "settings(support)"));
        // ACTION_SENDTO with a mailto URI only matches email apps; the address, subject and body
        // all come from string resources.
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.send_email)));
        mIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        mIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));
        // If no app can handle the chooser, startActivity throws ActivityNotFoundException and a
        // toast says no email client is installed.
        try {
            //start email intent
            startActivity(Intent.createChooser(mIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getBaseContext(), R.string.there_are_no_email_clients_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * overridePendingTransition comes after finish() so that the slide-back pair replaces the
     * default exit animation.
     */
    private void handleBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    private void handleQuickTipsScreen() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("tips", "settings(tips)"));
        Intent intent = new Intent(getBaseContext(), QuickTipsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    /**
     * Online, the legal screen opens at once. Offline, it opens only if the text stored under the
     * "ABOUT" key is neither null nor empty; otherwise the network dialog shows the no-legal-info
     * message.
     */
    private void handleLegalScreen() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("legal", "settings(legal)"));
        if (AppUtil.isInternetAvailable(SettingsActivity.this)) {
            handleLegalActivity();
        } else {
            String temp = SharePreference.getdata(getBaseContext(), "ABOUT");
            if (temp != null && !temp.equals("")) {
                handleLegalActivity();
            } else {
                NetworkAlertDialog(SettingsActivity.this, getString(R.string.no_legal_info));
            }
        }
    }

    /**
     * Same online or cached-text gate as handleLegalScreen, reading the same "ABOUT" key, but
     * opening the about screen and using the no-about-info message.
     */
    private void handleAboutScreen() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("about", "settings(about)"));
        if (AppUtil.isInternetAvailable(SettingsActivity.this)) {
            handleAboutActivity();
        } else {
            String temp = SharePreference.getdata(getBaseContext(), "ABOUT");
            if (temp != null && !temp.equals("")) {
                handleAboutActivity();
            } else {
                NetworkAlertDialog(SettingsActivity.this, getString(R.string.no_about_info));
            }
        }
    }

    /**
     * Legal and about get the same link.php URL under SETTINGSURL; only SETTINGCODE tells them
     * apart, 2 here and 1 in handleAboutActivity.
     */
    private void handleLegalActivity() {
        Intent intent = new Intent(getBaseContext(), SettingsOptionsActivity.class);
        intent.putExtra("SETTINGSURL", AppUrl.urlsettings + "link.php");
        intent.putExtra("SETTINGCODE", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    private void handleAboutActivity() {
        Intent intent = new Intent(getBaseContext(), AboutUsActivity.class);
        intent.putExtra("SETTINGSURL", AppUrl.urlsettings + "link.php");
        intent.putExtra("SETTINGCODE", 1);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    /**
     * Code 101 relabels the firmware row and paints it yellow; 403 shows a long toast that the
     * firmware update is complete; 0 refreshes the row visibility. 1 or 11 first restores the
     * normal row colour and then re-runs both checks, so a pending update can paint it yellow
     * again. Any other code is ignored, and the bytes are only logged.
     */
    @Override
    public void onMessageReceived(int code, byte[] bytes) {
        Log.d(TAG, "onMessageReceived() called with: code = [" + code + "], bytes = [" + bytes + "]");
        if (code == 101) {
            text_device_firmware.setText(getString(R.string.new_firmware_available));
            deviceLineaLayout.setBackgroundColor(getResources().getColor(R.color.colorYellow));
        } else if (code == 403) {
            Toast.makeText(getApplicationContext(), R.string.firmware_update_complete, Toast.LENGTH_LONG).show();
        } else if (code == 0) {
            checkPrinterStatus();
        } else if (code == 1 || code == 11) {
            deviceLineaLayout.setBackgroundColor(getResources().getColor(R.color.color_setting_jaguar));
            checkPrinterStatus();
            checkLatestFWAvailability();
        }
    }

    /**
     * Refreshes the rows first; if no printer is connected even then, it starts the BtAutoConnect
     * service and keeps its intent in the static field.
     */
    @Override
    public void onMessageBTDisconnected() {
        checkPrinterStatus();
        if (!isPrinterConnected()) {
            btAutoConnectIntent = new Intent(this, BtAutoConnect.class);
            startService(btAutoConnectIntent);
        }
    }

    /**
     * Adds the fragment on top of settings_container and puts it on the back stack, so back pops
     * it. The four animations are enter, exit, pop-enter and pop-exit, in that order.
     */
    @Override
    public void switchToFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_forward, R.anim.slide_out_forward,
                R.anim.slide_in_forward, R.anim.slide_out_back);
        ft.add(R.id.settings_container, fragment, null)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void addToFragment(Fragment fragment) {

    }
}

/*
 * The account rows are rebuilt from stored state at three points: in initialize, on every resume,
 * and after each toggle. No connection flag is kept in a field; isConnected reads the app's
 * preferences and the picker's preference file each time, so a login finished on another screen
 * shows when this one resumes. A toggle goes through handleToggleBtnClick, which starts Google
 * sign-in or sign-out, or the picker's Instagram or Facebook login or logout, and then rebuilds
 * the rows. Google sign-out also deletes the cached Google files that the gallery's album loader
 * reads.
 */
package com.vallenor.steptouch.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gdata.util.ServiceException;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.SocialAccountsAdapter;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.model.screen.social.SocialAccount;

import java.util.ArrayList;
import java.util.List;

import ly.kite.socialmedia.common.DeviceManager;
import ly.kite.socialmedia.googlephotopicker.GoogleLoginActivity;
import ly.kite.socialmedia.googlephotopicker.model.GoogleAlbumEntry;
import ly.kite.socialmedia.googlephotopicker.model.GooglePhotoEntry;
import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

/**
 * Share settings: one row per social account (Google Photos, Instagram, Facebook) whose toggle
 * connects or disconnects it. The gallery lists the albums of the connected accounts.
 */
public class SocialMediaActivity extends BaseActivity implements View.OnClickListener, SocialAccountsAdapter.ToggleBtnClickListener {

    /**
     * The account names the gallery uses for its social albums.
     */
    private static final String GOOGLE = "Google";
    /**
     * These names are also the switch labels in isConnected and handleToggleBtnClick;
     * isConnected's default branch treats any name other than Google or Instagram as Facebook.
     */
    private static final String INSTAGRAM = "Instagram";
    private static final String FACEBOOK = "Facebook";

    private TextView textViewMainTitle;
    private LinearLayout linearLayoutBack;
    private RecyclerView recyclerViewSocialAccounts;
    /**
     * Created once in initialize; onResume relies on it already existing.
     */
    private SocialAccountsAdapter socialAccountsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);
        initialize();
        fontStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display builds the list twice;
        // later resumes pick up logins that completed elsewhere.
        socialAccountsAdapter.refreshAdapter(getSocialAccounts());
    }

    private void fontStyle() {
        Typeface notoSansBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        textViewMainTitle.setTypeface(notoSansBold);
    }

    private void initialize() {
        textViewMainTitle = (TextView) findViewById(R.id.textViewMainTitle);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        recyclerViewSocialAccounts = (RecyclerView) findViewById(R.id.recyclerViewSocialAccounts);
        linearLayoutBack.setOnClickListener(this);
        recyclerViewSocialAccounts.setLayoutManager(new LinearLayoutManager(this));
        socialAccountsAdapter = new SocialAccountsAdapter(this, this, getSocialAccounts());
        recyclerViewSocialAccounts.setAdapter(socialAccountsAdapter);
    }

    /**
     * A new list each time, because refreshAdapter empties the adapter's own list before copying.
     */
    private ArrayList<SocialAccount> getSocialAccounts() {
        ArrayList<SocialAccount> socialAccounts = new ArrayList<>();
        // Only the Google row carries a stored user name; the Instagram and Facebook rows get an
        // empty one.
        socialAccounts.add(new SocialAccount(GOOGLE, SharePreference.getdata(this, "GOOGLE_USER_NAME"), isConnected(GOOGLE)));
        socialAccounts.add(new SocialAccount(INSTAGRAM, "", isConnected(INSTAGRAM)));
        socialAccounts.add(new SocialAccount(FACEBOOK, "", isConnected(FACEBOOK)));
        return socialAccounts;
    }

    /**
     * Google is connected while a sign-in account is stored; Instagram and Facebook while the
     * picker keeps their access token.
     */
    private boolean isConnected(String name) {
        // One picker file holds both the Instagram and the Facebook token, under separate keys;
        // each is tested only for presence, not for its content.
        SharedPreferences settings = getSharedPreferences("ly.kite.instagramphotopicker.PREFERENCE_FILE", Context.MODE_PRIVATE);
        switch (name) {
            case GOOGLE:
                // logoutGoogle writes an empty value under this key rather than removing it.
                return !AppUtil.isStringEmpty(SharePreference.getdata(this, "GOOGLE_SIGN_IN_ACCOUNT"));
            case INSTAGRAM:
                return settings.getString("ly.kite.instagramphotopicker.PREFERENCE_ACCESS_TOKEN", null) != null;
            default:
                return settings.getString("ly.kite.instagramphotopicker.PREFERENCE_FB_ACCESS_TOKEN", null) != null;
        }
    }

    /**
     * The adapter also reports the checked state it binds to a recycled row; only a state that
     * differs from the account's acts.
     */
    @Override
    public void handleToggleBtnClick(String name, int position, boolean isActive, CompoundButton buttonView) {
        // This check keeps a rebound row from acting again. For example, with Instagram connected,
        // a row rebound with isActive true finds isConnected true and returns without starting
        // another login.
        if (isActive == isConnected(name)) {
            return;
        }
        switch (name) {
            case GOOGLE:
                if (isActive) {
                    GoogleLoginActivity.startGoogleActivity(SocialMediaActivity.this, "", "googleLogin", albumFetchingListener);
                } else {
                    logoutGoogle();
                }
                break;
            case INSTAGRAM:
                if (isActive) {
                    // The picker's login and logout keep or drop the tokens in the preference file
                    // that isConnected reads.
                    InstagramPhotoPicker.loginInsta(this);
                } else {
                    InstagramPhotoPicker.logoutInsta(this);
                }
                break;
            case FACEBOOK:
                if (isActive) {
                    InstagramPhotoPicker.loginFb(this);
                } else {
                    InstagramPhotoPicker.logoutFb(this);
                }
                break;
        }
        // The rows show what isConnected reads at this moment, not the switch's position; onResume
        // reads them again when another screen returns.
        socialAccountsAdapter.refreshAdapter(getSocialAccounts());
    }

    /**
     * Blanks the stored Google account and name and deletes the cached Google albums and photos, as
     * the settings screen's sign-out does.
     */
    private void logoutGoogle() {
        // The account is blanked before the logout flow starts, so the refresh that follows in
        // handleToggleBtnClick reads Google through the emptied value.
        SharePreference.putdata(getBaseContext(), "GOOGLE_SIGN_IN_ACCOUNT", "");
        SharePreference.putdata(getBaseContext(), "GOOGLE_USER_NAME", "");
        // Both the internal storage copy and the app cache copy are removed. The gallery's album
        // loader reads the saved Google feed from under this folder.
        DeviceManager.deleteFileAndFolderFromInternalStorage("/StepPrintImages/Google");
        DeviceManager.deleteFileAndFolderFromAppCache(getBaseContext(), "/StepPrintImages/Google");
        GoogleLoginActivity.startGoogleActivity(SocialMediaActivity.this, "", "googleLogout", albumFetchingListener);
    }

    /**
     * The sign-in stores the account and saves its album list for the gallery; this screen only
     * reports a failed fetch.
     */
    private final GoogleLoginActivity.AlbumFetchingListener albumFetchingListener = new GoogleLoginActivity.AlbumFetchingListener() {
        @Override
        public void onLoginSuccess(String personName, String personEmail, String personPhotoUrl) {
        }

        @Override
        public void onAlbumFetchSuccessFromLocal(String accountName, List<GoogleAlbumEntry> albumEntries) {
        }

        @Override
        public void onAlbumFetchSuccessFromServer(String albumId, String albumTitle, String albumUrl, ArrayList<GooglePhotoEntry> photoEntries) {
        }

        @Override
        public void onAlbumFetchError(Exception e) {
            // A ServiceException gets a fixed "no data" message; any other exception shows its own
            // message.
            if (e instanceof ServiceException) {
                Toast.makeText(getBaseContext(), getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAlbumHasNextToken(String nextToken, String albumUrl) {
        }
    };

    @Override
    public void onClick(View v) {
        // The back row is the only view that registers this listener.
        switch (v.getId()) {
            case R.id.linearLayoutBack:
                finish();
                overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
                break;
        }
    }
}

// Stands in for the kite social-media library's GoogleLoginActivity, the Google Photos sign-in and
// album picker. Google sign-in gets a plain stand-in: signing in always succeeds, for the account
// given or, when none is given, the one signed in before or the stand-in account
// "standin@example.com". The account's albums and photos come from the stand-in web server, at
// <server>social/google/<account>/albums (the server setting is the system property
// "steptouch.server").
package ly.kite.socialmedia.googlephotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gdata.util.ServiceException;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ly.kite.socialmedia.common.DeviceManager;
import ly.kite.socialmedia.googlephotopicker.model.GoogleAlbumEntry;
import ly.kite.socialmedia.googlephotopicker.model.GooglePhotoEntry;
import ly.kite.socialmedia.googlephotopicker.model.GoogleUserFeed;

public class GoogleLoginActivity extends Activity {

    /**
     * Hears how a sign-in and its album fetch went, always on the main thread.
     */
    public interface AlbumFetchingListener {

        /**
         * Signed in: the user's name, the account (an e-mail address) and the user's picture ("" when
         * there is none).
         */
        void onLoginSuccess(String personName, String personEmail, String personPhotoUrl);

        /**
         * The account's albums, as saved on the phone for DeviceManager.loadJson.
         */
        void onAlbumFetchSuccessFromLocal(String accountName, List<GoogleAlbumEntry> albumEntries);

        /**
         * One page of the photos of the album the calling screen shows.
         */
        void onAlbumFetchSuccessFromServer(String albumId, String albumTitle, String albumUrl, ArrayList<GooglePhotoEntry> photoEntries);

        /**
         * A ServiceException when the server has no such account or album, an IOException when it
         * can't be reached or the feed can't be saved.
         */
        void onAlbumFetchError(Exception e);

        /**
         * The album has more photos than the last page: FetchGooglePhotos() hands over the next one.
         */
        void onAlbumHasNextToken(String nextToken, String albumUrl);
    }

    private static final String STANDIN_ACCOUNT = "standin@example.com";
    private static final String PREFERENCE_FILE = "myPrefs";
    private static final String KEY_SIGN_IN_ACCOUNT = "GOOGLE_SIGN_IN_ACCOUNT";
    private static final String KEY_USER_NAME = "GOOGLE_USER_NAME";
    private static final String KEY_ALBUM_COUNT = "GOOGLE_ALBUM_COUNT";
    /**
     * Where the album feed is saved, under the phone's storage, one file per account.
     */
    private static final String JSON_FOLDER = "/StepPrintImages/Google/Json";
    /**
     * The calling screen's extra that names the album it shows.
     */
    private static final String EXTRA_ALBUM_NAME = "SOCIAL_MEDIA_ALBUM_NAME";
    private static final int PAGE_SIZE = 50;

    /**
     * The album the last sign-in opened, its listener and the first photo not handed over yet;
     * FetchGooglePhotos() works from these.
     */
    private static AlbumFetchingListener albumFetchingListener;
    private static GoogleAlbumEntry openAlbum;
    private static int nextPhoto;

    public GoogleLoginActivity() {
    }

    /**
     * "googleLogin" signs in to accountName ("" for the account signed in before, or the stand-in
     * account), stores the account and user name in "myPrefs", then fetches the account's album
     * feed, saves it, stores the album count and reports the albums; when the calling Activity
     * names an album (extra "SOCIAL_MEDIA_ALBUM_NAME", matched to the album titles ignoring case),
     * its photos follow a page at a time. "googleLogout" signs out: the stored account, user name
     * and album count and the saved feeds are cleared.
     */
    public static void startGoogleActivity(Context context, String accountName, String action, AlbumFetchingListener listener) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        albumFetchingListener = null;
        openAlbum = null;
        nextPhoto = 0;
        if (action.equals("googleLogout")) {
            preferences.edit().remove(KEY_SIGN_IN_ACCOUNT).remove(KEY_USER_NAME).remove(KEY_ALBUM_COUNT).commit();
            DeviceManager.deleteFileAndFolderFromInternalStorage(JSON_FOLDER);
            return;
        }
        String account = accountName;
        if (account == null || account.isEmpty()) {
            account = preferences.getString(KEY_SIGN_IN_ACCOUNT, "");
        }
        if (account.isEmpty()) {
            account = STANDIN_ACCOUNT;
        }
        String userName = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
        preferences.edit().putString(KEY_SIGN_IN_ACCOUNT, account).putString(KEY_USER_NAME, userName).commit();
        listener.onLoginSuccess(userName, account, "");

        String albumName = context instanceof Activity ? ((Activity) context).getIntent().getStringExtra(EXTRA_ALBUM_NAME) : null;
        fetchAlbums(preferences, account, albumName, listener);
    }

    /**
     * Hands the next page of the open album's photos to the listener that received the first.
     */
    public void FetchGooglePhotos() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openAlbum != null && nextPhoto < openAlbum.getGooglePhotoEntries().size()) {
                    handOverPage();
                }
            }
        });
    }

    private static void fetchAlbums(final SharedPreferences preferences, final String account, final String albumName,
                                    final AlbumFetchingListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GoogleUserFeed feed;
                try {
                    String server = System.getProperty("steptouch.server", "http://127.0.0.1:8080/");
                    String json = download(server + "social/google/" + encode(account) + "/albums");
                    feed = new Gson().fromJson(json, GoogleUserFeed.class);
                    File folder = new File(Environment.getExternalStorageDirectory(), JSON_FOLDER);
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        throw new IOException("Cannot create " + folder);
                    }
                    try (OutputStream outputStream = new FileOutputStream(new File(folder, account))) {
                        outputStream.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    preferences.edit().putInt(KEY_ALBUM_COUNT, feed.getGoogleAlbumEntries().size()).commit();
                } catch (final IOException | ServiceException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAlbumFetchError(e);
                        }
                    });
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAlbumFetchSuccessFromLocal(account, feed.getGoogleAlbumEntries());
                        if (albumName == null || albumName.isEmpty()) {
                            return;
                        }
                        for (GoogleAlbumEntry album : feed.getGoogleAlbumEntries()) {
                            if (album.getAlbumTitle().equalsIgnoreCase(albumName)) {
                                albumFetchingListener = listener;
                                openAlbum = album;
                                nextPhoto = 0;
                                handOverPage();
                                return;
                            }
                        }
                        listener.onAlbumFetchError(new ServiceException("No album \"" + albumName + "\" in " + account));
                    }
                });
            }
        }).start();
    }

    /**
     * Hands the open album's photos from nextPhoto on, PAGE_SIZE at most, to its listener, and the
     * token of the next page when there are more.
     */
    private static void handOverPage() {
        List<GooglePhotoEntry> photos = openAlbum.getGooglePhotoEntries();
        int from = nextPhoto;
        nextPhoto = Math.min(from + PAGE_SIZE, photos.size());
        albumFetchingListener.onAlbumFetchSuccessFromServer(openAlbum.getAlbumId(), openAlbum.getAlbumTitle(),
                openAlbum.getAlbumUrl(), new ArrayList<>(photos.subList(from, nextPhoto)));
        if (nextPhoto < photos.size()) {
            albumFetchingListener.onAlbumHasNextToken(String.valueOf(nextPhoto), openAlbum.getAlbumUrl());
        }
    }

    private static String download(String url) throws IOException, ServiceException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ServiceException(url + " answered " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream inputStream = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String pathSegment) throws IOException {
        return URLEncoder.encode(pathSegment, "UTF-8").replace("+", "%20");
    }
}

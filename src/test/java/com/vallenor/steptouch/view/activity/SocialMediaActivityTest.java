/*
 * Robolectric tests of the Google side of the social media flow, run against the shared web server
 * that SettingsHost returns. Before each test an album folder, 7_Holiday, holding one 300x400 JPEG
 * is written under the server's social/google folder for ACCOUNT. The tests then connect and
 * disconnect the account on SocialMediaActivity, page a larger album in MainSelectActivity, and
 * take the Holiday photo through the print area, print preview and editor screens. waitFor polls
 * for the results of background work, and nextStarted hands over the intent a screen started so
 * the next screen can be built from it.
 */
package com.vallenor.steptouch.view.activity;

import static com.vallenor.steptouch.view.activity.SettingsHost.nextStarted;
import static com.vallenor.steptouch.view.activity.SettingsHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ly.kite.socialmedia.common.DeviceManager;
import ly.kite.socialmedia.googlephotopicker.model.GoogleUserFeed;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialMediaActivityTest {
    private static final String ACCOUNT = "standin@example.com";

    static {
        // The shared server is fetched once, when the class loads, ahead of the first @Before.
        SettingsHost.server();
    }

    @Before
    public void putAnAlbumOnTheServer() throws Exception {
        SettingsHost.bindServices();
        File album = new File(SettingsHost.server().getFolder(), "social/google/" + ACCOUNT + "/7_Holiday");
        // mkdirs just returns false when an earlier test left the folder in place, and the write
        // then replaces beach.jpg.
        album.mkdirs();
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", new File(album, "beach.jpg"));
    }

    @Test
    public void connectingGoogleSavesItsAlbumsForTheGalleryAndDisconnectingRemovesThem() throws Exception {
        SocialMediaActivity social = Robolectric.buildActivity(SocialMediaActivity.class).setup().get();
        RecyclerView accounts = social.findViewById(R.id.recyclerViewSocialAccounts);
        // The first row of the account list is the Google account's; its toggle connects the
        // account here and disconnects it again further down.
        accounts.getChildAt(0).findViewById(R.id.toggleBtnAccount).performClick();
        // The wait ends once the app has stored one album count for the account, the Holiday
        // folder.
        waitFor(() -> SharePreference.getInt(social, "GOOGLE_ALBUM_COUNT") == 1);
        // The saved feed is read back from the Json folder under the account name the app stored
        // at sign-in; the folder 7_Holiday comes back as an album titled Holiday.
        GoogleUserFeed feed = DeviceManager.loadJson(GoogleUserFeed.class, "/StepPrintImages/Google/Json", SharePreference.getdata(social, "GOOGLE_SIGN_IN_ACCOUNT"));
        assertEquals("Holiday", feed.getGoogleAlbumEntries().get(0).getAlbumTitle());

        accounts.getChildAt(0).findViewById(R.id.toggleBtnAccount).performClick();
        // Disconnecting clears the stored account to an empty string and deletes the account's
        // JSON file from shared storage.
        assertEquals("", SharePreference.getdata(social, "GOOGLE_SIGN_IN_ACCOUNT"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "StepPrintImages/Google/Json/" + ACCOUNT).exists());
    }

    @Test
    public void scrollingToTheEndOfAGoogleAlbumAddsItsNextPhotos() throws Exception {
        File album = new File(SettingsHost.server().getFolder(), "social/google/" + ACCOUNT + "/8_Party");
        album.mkdirs();
        try {
            // 51 photos is one more than the 50 the picker shows at first, so the next load has to
            // add exactly one.
            for (int i = 0; i < 51; i++) {
                ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(album, "party" + i + ".jpg"));
            }
            Intent albumIntent = new Intent().putExtra("BUCKET_NAME", "Google").putExtra("SOCIAL_MEDIA_ALBUM_NAME", "Party")
                    .putExtra("SOCIAL_MEDIA_ALBUM_ID", 56789L);
            MainSelectActivity select = Robolectric.buildActivity(MainSelectActivity.class, albumIntent).setup().get();
            RecyclerView photos = select.findViewById(R.id.recyclerViewSelectGalley);
            waitFor(() -> photos.getAdapter().getItemCount() == 50);
            // Scrolling by far more than the list's height reaches its last row, which is what
            // makes the picker ask for the next photos.
            photos.scrollBy(0, 100000);
            waitFor(() -> photos.getAdapter().getItemCount() == 51);
        } finally {
            // The other tests here and the gallery's test see one album.
            for (File photo : album.listFiles()) {
                photo.delete();
            }
            album.delete();
        }
    }

    @Test
    public void aGoogleAlbumPhotoPrintsAndEditsLikeAPhonePhoto() throws Exception {
        Intent albumIntent = new Intent().putExtra("BUCKET_NAME", "Google").putExtra("SOCIAL_MEDIA_ALBUM_NAME", "Holiday")
                .putExtra("SOCIAL_MEDIA_ALBUM_ID", 56789L);
        MainSelectActivity select = Robolectric.buildActivity(MainSelectActivity.class, albumIntent).setup().get();
        RecyclerView photos = select.findViewById(R.id.recyclerViewSelectGalley);
        // The Holiday album holds only beach.jpg, so one child means its photo has been bound.
        waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.checkBox).performClick();
        select.findViewById(R.id.linearLayoutPrintPreview).performClick();

        // The print area screen is built from the intent the picker started, as the system would
        // launch it.
        Activity printArea = Robolectric.buildActivity(SelectPrintAreaActivity.class, nextStarted(select)).setup().get();
        ImageView crop = printArea.findViewById(R.id.cropping_image);
        // A drawable on the crop view means the chosen photo was fetched and shown before Next is
        // pressed.
        waitFor(() -> crop.getDrawable() != null);
        printArea.findViewById(R.id.button_next).performClick();
        assertEquals(PrintPreviewActivity.class.getName(), nextStarted(printArea).getComponent().getClassName());

        // The 7 in this path is the number before the underscore in the album's folder name,
        // 7_Holiday.
        String photoUrl = SettingsHost.server().getBaseUrl() + "social/google/" + ACCOUNT + "/photos/7/beach.jpg";
        Intent edit = new Intent().putExtra("key", "imageString").putExtra("image", photoUrl).putExtra("SELECTED_BUCKET_NAME", "Google");
        Activity editor = Robolectric.buildActivity(DemoEditPhotoActivity.class, edit).setup().get();
        ImageView edited = editor.findViewById(R.id.toBeEditedImageView);
        // Only a BitmapDrawable ends the wait, so any other kind of drawable set on the view first
        // does not count.
        waitFor(() -> edited.getDrawable() instanceof BitmapDrawable);
    }
}

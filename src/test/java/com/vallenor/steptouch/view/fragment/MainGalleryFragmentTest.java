/*
 * Robolectric tests of the home screen's gallery: its album list, picking and sharing from an
 * album, the photo detail screen, each photo's menu, and a connected Google account's album.
 * Before each test PhotoLibrary, which writes seven photos in three albums, is registered as the
 * media provider. AppComponents then creates the manifest's content providers, KEY_FIRST_TIME is
 * set, MainActivity is built, and the test waits for four album rows. The web server, started once
 * for the class, serves the Google album. album() builds rows straight from the list's adapter,
 * and waitFor alternates real sleeps with runs of the main looper so background loads can finish.
 */
package com.vallenor.steptouch.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.model.screen.Gallery;
import com.vallenor.steptouch.view.activity.ImageDetailActivity;
import com.vallenor.steptouch.view.activity.MainActivity;
import com.vallenor.steptouch.view.activity.MainSelectActivity;
import com.vallenor.steptouch.view.activity.SocialMediaActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.host.AppComponents;
import standin.host.PhotoLibrary;
import standin.web.WebServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainGalleryFragmentTest {
    private Application app;
    private ActivityController<MainActivity> homeController;
    private MainActivity home;

    @BeforeClass
    public static void startWebServer() throws Exception {
        // Started once for all tests; the Google test writes its album into this server's folder.
        WebServer.startShared(new File("target/test-web"));
    }

    @Before
    public void openTheHomeOfAReturningUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registered before the activity is built, so the app's first MediaStore query already
        // finds the seven photos.
        PhotoLibrary.register(app);
        // Providers are created as when a phone starts the app, not on first use of their
        // authority; the share test reads files through the app's provider.
        AppComponents.start(app);
        SharePreference.putBoolean(app, "KEY_FIRST_TIME", true);
        homeController = Robolectric.buildActivity(MainActivity.class).setup();
        home = homeController.get();
        // Three phone albums plus All Photos make four rows; the adapter can still be unset while
        // loading, hence the null check.
        waitFor(() -> albums().getAdapter() != null && albums().getAdapter().getCount() == 4);
    }

    @Test
    public void listsThePhonesAlbumsNewestFirstWithTheirCounts() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = album(i);
            rows.add(text(row, R.id.textViewAlbumName) + " " + text(row, R.id.textViewAlbumImageCount));
        }
        // All Photos counts 7 = 3 + 2 + 2. The other rows follow the library's _id order: Pets
        // holds rows 6 and 7, Holidays 4 and 5, Camera 1 to 3. By date taken, Camera's IMG_0003
        // from today would be the newest.
        assertEquals(List.of("All Photos 7", "Pets 2", "Holidays 2", "Camera 3"), rows);
    }

    @Test
    public void anAlbumOpensForPickingAndThePickedPhotosAreSharedThroughTheFileProvider() throws Exception {
        // Row 2 is Holidays, whose photos are beach.jpg and mountains.jpg.
        album(2).findViewById(R.id.linearLayoutAlbum).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MainSelectActivity.class.getName(), open.getComponent().getClassName());

        MainSelectActivity select = Robolectric.buildActivity(MainSelectActivity.class, open).setup().get();
        RecyclerView grid = select.findViewById(R.id.recyclerViewSelectGalley);
        // Two children means both Holidays photos are bound.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        select.findViewById(R.id.linearLayoutSharePhotos).performClick();

        Intent share = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<String> shared = new ArrayList<>();
        for (Uri uri : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            assertEquals("com.vallenor.steptouch.provider", uri.getAuthority());
            shared.add(uri.getLastPathSegment());
            // Opening each URI through the content resolver and reading a byte shows the provider
            // serves a non-empty file.
            assertTrue(app.getContentResolver().openInputStream(uri).read() >= 0);
        }
        // Sorted, because the order of the shared URIs is not part of the check.
        shared.sort(null);
        assertEquals(List.of("beach.jpg", "mountains.jpg"), shared);
    }

    @Test
    public void aPhotoOpensInTheDetailScreen() {
        RecyclerView photos = home.findViewById(R.id.recyclerViewGallery);
        // Child 1 is expected to be dog.jpg, the library's second newest photo by date taken: one
        // day old, after today's IMG_0003.
        photos.getChildAt(1).findViewById(R.id.relativeLayoutItem).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(((Gallery) open.getSerializableExtra("image")).getFilePath().endsWith("/Pictures/Pets/dog.jpg"));

        Activity detail = Robolectric.buildActivity(ImageDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.layout_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The detail screen shares through a chooser, so the send intent and its stream sit inside
        // EXTRA_INTENT.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("dog.jpg", shared.getLastPathSegment());
    }

    @Test
    public void openingAPhotosMenuClosesTheMenuOfTheLastPhoto() throws Exception {
        RecyclerView photos = home.findViewById(R.id.recyclerViewGallery);
        int last = photos.getAdapter().getItemCount() - 1;
        // Scrolling first gives the last row a view holder.
        photos.scrollToPosition(last);
        menu(photos, last, R.id.linearLayout_threeDot).performClick();
        assertEquals(View.VISIBLE, menu(photos, last, R.id.relativeLayoutTwo).getVisibility());
        // Opening the previous row's menu must close the one already open.
        menu(photos, last - 1, R.id.linearLayout_threeDot).performClick();
        assertEquals(View.VISIBLE, menu(photos, last - 1, R.id.relativeLayoutTwo).getVisibility());
        assertEquals(View.GONE, menu(photos, last, R.id.relativeLayoutTwo).getVisibility());
    }

    /** A view of the photo's row, once the list has been laid out again. */
    private static View menu(RecyclerView photos, int position, int id) {
        // Lets the layout requested by a scroll or click run; until it does,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return photos.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theConnectedGoogleAccountsAlbumsAreListedAndOpenUntilItIsDisconnected() throws Exception {
        // The album folder is written into the shared server's folder before the account is
        // connected.
        File album = new File(WebServer.startShared(new File("target/test-web")).getFolder(), "social/google/standin@example.com/7_Holiday");
        album.mkdirs();
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", new File(album, "beach.jpg"));
        SocialMediaActivity social = Robolectric.buildActivity(SocialMediaActivity.class).setup().get();
        View google = ((RecyclerView) social.findViewById(R.id.recyclerViewSocialAccounts)).getChildAt(0).findViewById(R.id.toggleBtnAccount);
        google.performClick();
        waitFor(() -> SharePreference.getInt(app, "GOOGLE_ALBUM_COUNT") == 1);
        // Pausing and resuming the home screen makes it reload its albums, now with the Google
        // album after the phone's four.
        homeController.pause().resume();
        waitFor(() -> albums().getAdapter().getCount() == 5);
        // Holiday, with its single photo.
        assertEquals("Holiday 1", text(album(4), R.id.textViewAlbumName) + " " + text(album(4), R.id.textViewAlbumImageCount));

        album(4).findViewById(R.id.linearLayoutAlbum).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MainSelectActivity.class.getName(), open.getComponent().getClassName());
        // The Google album opens in the picker with the bucket name Google plus the album's name
        // and id as extras.
        assertEquals("Google", open.getStringExtra("BUCKET_NAME"));
        assertEquals("Holiday", open.getStringExtra("SOCIAL_MEDIA_ALBUM_NAME"));
        assertEquals(56789L, open.getLongExtra("SOCIAL_MEDIA_ALBUM_ID", 0));

        // A second click on the same toggle disconnects the account; after another resume the list
        // is back to four rows.
        google.performClick();
        homeController.pause().resume();
        waitFor(() -> albums().getAdapter().getCount() == 4);
    }

    private ListView albums() {
        return home.findViewById(R.id.listViewAlbums);
    }

    private View album(int position) {
        // A null convertView makes the adapter build a fresh row, so a row can be read whether or
        // not the list has laid it out.
        return albums().getAdapter().getView(position, null, albums());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run, and the app's background work finish, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds in all; the sleep gives background
        // threads time, and idle() runs what they posted to the main thread.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition that never held fails the test.
        assertTrue(condition.getAsBoolean());
    }
}

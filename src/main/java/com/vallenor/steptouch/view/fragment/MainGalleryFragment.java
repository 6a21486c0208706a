package com.vallenor.steptouch.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.GalleryImageAlbumAdapter;
import com.vallenor.steptouch.controller.adapter.MainGalleryAdapter;
import com.vallenor.steptouch.controller.analytics.GalleryLayoutEvent;
import com.vallenor.steptouch.controller.analytics.SortGalleryEvent;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.model.screen.Gallery;
import com.vallenor.steptouch.model.screen.PhoneAlbum;
import com.vallenor.steptouch.view.activity.BaseActivity;
import com.vallenor.steptouch.view.activity.DemoEditPhotoActivity;
import com.vallenor.steptouch.view.activity.ImageDetailActivity;
import com.vallenor.steptouch.view.activity.MainActivity;
import com.vallenor.steptouch.view.activity.MainSelectActivity;
import com.vallenor.steptouch.view.activity.PhotoboothGallaryActivity;
import com.vallenor.steptouch.view.activity.SelectPrintAreaActivity;
import com.vallenor.steptouch.view.activity.SettingsActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ly.kite.socialmedia.common.DeviceManager;
import ly.kite.socialmedia.googlephotopicker.model.GoogleAlbumEntry;
import ly.kite.socialmedia.googlephotopicker.model.GoogleUserFeed;

/**
 * The gallery page of the home screen. It lists the phone's albums, "All Photos" first and then one
 * per folder of the media store's images, then the albums of the connected Google account, and
 * below them the photos, after a camera tile that turns
 * to the camera page. An album opens in MainSelectActivity, a photo in ImageDetailActivity; a
 * photo's menu leads to the editor and to printing, the bar to the settings. The grid (two or three
 * columns) and the order (newest or oldest first) are kept in the preferences "three_grid_view" and
 * "OLDEST_FIRST", which the adapters and MainSelectActivity read. While it shows, it is the postman
 * of its host.
 */
public class MainGalleryFragment extends Fragment implements BaseActivity.Messanger,
        GalleryImageAlbumAdapter.MemberListListener, MainGalleryAdapter.StaggeredGridClickListener,
        View.OnClickListener {

    /**
     * The social album last opened from the album list ("Google", "Instagram" or "Facebook"), or ""
     * after a phone album.
     */
    public static String socialMedia = "";
    /**
     * The request for the next page of Instagram photos; null when there is no further page.
     */
    public static Object nextPageRequest;

    private ListView listViewAlbums;
    private RecyclerView recyclerViewGallery;
    private TextView textViewSortGallery, textViewGridLayout, textViewSettings;
    /**
     * The grid's items: the camera tile, then the photos of "All Photos".
     */
    private final ArrayList<Gallery> galleryImages = new ArrayList<>();
    private MainGalleryAdapter galleryAdapter;
    /**
     * -1 means no album has been picked yet; it is handed, together with the name, to each new
     * album adapter.
     */
    private long selectedAlbumId = -1;
    private String selectedAlbumName = "";
    /**
     * The Google account's albums of the last load.
     */
    private Vector<PhoneAlbum> googleAlbums = new Vector<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_gallery_fragment, container, false);
        listViewAlbums = rootView.findViewById(R.id.listViewAlbums);
        recyclerViewGallery = rootView.findViewById(R.id.recyclerViewGallery);
        textViewSortGallery = rootView.findViewById(R.id.textViewSortGallery);
        textViewGridLayout = rootView.findViewById(R.id.textViewGridLayout);
        textViewSettings = rootView.findViewById(R.id.textViewSettings);
        textViewSortGallery.setOnClickListener(this);
        textViewGridLayout.setOnClickListener(this);
        textViewSettings.setOnClickListener(this);

        // The adapter is built once around the empty list; each load hands it a fresh list through
        // refreshList.
        galleryAdapter = new MainGalleryAdapter(getActivity(), galleryImages, this);
        recyclerViewGallery.setAdapter(galleryAdapter);
        // The layout manager is set from the stored grid choice before the first load fills the
        // grid.
        showGridAndOrder();
        return rootView;
    }

    @Override
    public void onResume() {
        // The fragment becomes the host's postman again on every resume, since another page or
        // screen may have taken that role meanwhile. The task gets the application context, so it
        // never holds on to the activity.
        super.onResume();
        ((BaseActivity) getActivity()).setPostman(this);
        // Read again each time: photos may have been taken or saved while another screen showed.
        new FetchAlbumsTask(getActivity().getApplicationContext()).execute();
    }

    /**
     * Lays the grid out in two or three columns and names the grid and the order on the bar.
     */
    private void showGridAndOrder() {
        boolean threeGridView = SharePreference.getBoolean(getActivity(), "three_grid_view");
        // Three columns when "three_grid_view" is true, two otherwise; a new layout manager on
        // each call lays the whole grid out again.
        recyclerViewGallery.setLayoutManager(new StaggeredGridLayoutManager(threeGridView ? 3 : 2,
                StaggeredGridLayoutManager.VERTICAL));
        textViewGridLayout.setText(threeGridView ? R.string.gallery_three_columns : R.string.gallery_two_columns);
        textViewSortGallery.setText(SharePreference.getBoolean(getActivity(), "OLDEST_FIRST")
                ? R.string.gallery_oldest_first : R.string.gallery_newest_first);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewGridLayout:
                // This flips the stored flag that the adapters read when they next bind.
                SharePreference.putBoolean(getActivity(), "three_grid_view",
                        !SharePreference.getBoolean(getActivity(), "three_grid_view"));
                Copilot.getInstance().Report.logEvent(new GalleryLayoutEvent());
                showGridAndOrder();
                // Nothing is reloaded: the photos stay the same and only their layout and tiles
                // are redrawn.
                galleryAdapter.notifyDataSetChanged();
                break;

            case R.id.textViewSortGallery:
                // The new order is stored before the reload, because the query reads
                // "OLDEST_FIRST" to pick its sort.
                boolean oldestFirst = !SharePreference.getBoolean(getActivity(), "OLDEST_FIRST");
                SharePreference.putBoolean(getActivity(), "OLDEST_FIRST", oldestFirst);
                Copilot.getInstance().Report.logEvent(new SortGalleryEvent(oldestFirst ? SortGalleryEvent.OLDEST : SortGalleryEvent.NEWEST));
                showGridAndOrder();
                // A reload is needed here, because the order comes from the media store query, not
                // from the adapter.
                new FetchAlbumsTask(getActivity().getApplicationContext()).execute();
                break;

            case R.id.textViewSettings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
        }
    }

    /**
     * An album opens in MainSelectActivity, which picks the photos whose path holds the bucket name
     * (all of them for "All Photos"); a Google album opens with its title and the Google id.
     */
    @Override
    public void onListRowClick(PhoneAlbum object, String albumName, String itemCount) {
        selectedAlbumId = object.getId();
        selectedAlbumName = albumName;
        Intent intent = new Intent(getActivity(), MainSelectActivity.class);
        // Google albums are recognised by membership in the last loaded Google list.
        if (googleAlbums.contains(object)) {
            intent.putExtra("BUCKET_NAME", "Google");
            intent.putExtra("SOCIAL_MEDIA_ALBUM_NAME", albumName);
            intent.putExtra("SOCIAL_MEDIA_ALBUM_ID", 56789L);
        } else {
            // A phone album passes its folder name, which MainSelectActivity matches against photo
            // paths.
            intent.putExtra("BUCKET_NAME", albumName);
        }
        startActivity(intent);
    }

    /**
     * The camera tile (position 0) turns to the camera page; a photo opens in ImageDetailActivity.
     */
    @Override
    public void handleClickCamera(int position, Gallery galleryImage) {
        // Position 0 is always the camera tile, which onPostExecute adds first.
        if (position == 0) {
            ((MainActivity) getActivity()).setCurrentItem(1);
        } else {
            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
            intent.putExtra("key", "image");
            intent.putExtra("image", galleryImage);
            // Every grid photo comes from "All Photos", so that is the bucket passed on.
            intent.putExtra("SELECTED_BUCKET_NAME", getString(R.string.allPhotos));
            startActivity(intent);
        }
    }

    @Override
    public void handleClickOnThreeDot(int position) {
        galleryAdapter.setSelected(position);
    }

    @Override
    public void handleClickBack(int position) {
        galleryAdapter.setSelectedFalse(position);
    }

    @Override
    public void handleEditClick(int position, Gallery galleryImage, String filepath) {
        ArrayList<Gallery> pictureList = new ArrayList<>();
        pictureList.add(galleryImage);
        Intent intent = new Intent(getActivity(), DemoEditPhotoActivity.class);
        intent.putExtra("key", "imageString");
        intent.putExtra("image", filepath);
        intent.putExtra("SELECTED_BUCKET_NAME", getString(R.string.allPhotos));
        intent.putExtra("SELECTED_IMAGE", pictureList);
        startActivity(intent);
    }

    @Override
    public void handlePrintClick(int position, Gallery galleryImage, String filepath) {
        ArrayList<Gallery> pictureList = new ArrayList<>();
        pictureList.add(galleryImage);
        Intent intent = new Intent(getActivity(), SelectPrintAreaActivity.class);
        intent.putExtra("PRINTIMAGE", new File(filepath.replace("file://", "")));
        intent.putExtra("SELECTED_IMAGE", pictureList);
        startActivity(intent);
    }

    /**
     * The host shows the printer's state for every printer event.
     */
    @Override
    public void onMessageReceived(int requestCode, byte[] msg) {
        ((MainActivity) getActivity()).onMessageReceived(requestCode, msg);
    }

    /**
     * Forwarded as is; the fragment keeps no printer state of its own.
     */
    @Override
    public void onMessageBTDisconnected() {
        ((MainActivity) getActivity()).onMessageBTDisconnected();
    }

    /**
     * Reads the media store's images, newest first, or oldest first with "OLDEST_FIRST", and puts
     * the ones whose file exists in "All Photos" and in the album of their folder. Albums come in
     * the order of their first photo, which is also their cover. The connected Google account's
     * albums follow, from the feed its sign-in saved.
     */
    private class FetchAlbumsTask extends AsyncTask<Void, Void, Vector<PhoneAlbum>> {
        private final WeakReference<Context> mContextWeakReference;

        FetchAlbumsTask(Context context) {
            mContextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Vector<PhoneAlbum> doInBackground(Void... voids) {
            Vector<PhoneAlbum> albums = new Vector<>();
            Context context = mContextWeakReference.get();
            if (context == null) {
                return albums;
            }
            PhoneAlbum allPhotos = new PhoneAlbum();
            allPhotos.setName(context.getString(R.string.allPhotos));
            // "All Photos" goes in first, so it is index 0, which onPostExecute reads for the
            // grid.
            albums.add(allPhotos);

            // The columns are read by index below: 0 is the bucket id, 1 the folder name and 2 the
            // file path.
            String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA};
            // The _id grows as images are added, so sorting by it orders by when the media store
            // received them.
            String orderByClause = SharePreference.getBoolean(context, "OLDEST_FIRST") ? "_id ASC" : "_id DESC";
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, orderByClause);
            // A null cursor leaves only an empty "All Photos" and skips the Google albums as well.
            if (cursor == null) {
                return albums;
            }
            Map<Long, PhoneAlbum> folders = new HashMap<>();
            while (cursor.moveToNext()) {
                String path = cursor.getString(2);
                // Rows whose file no longer exists are skipped, so positions count only existing
                // files.
                if (!new File(path).exists()) {
                    continue;
                }
                // The position is the index in "All Photos", taken before adding: the fourth
                // existing photo gets 3.
                int position = allPhotos.getAlbumPhotos().size();
                Gallery gallery = new Gallery();
                gallery.setFilePath("file://" + path);
                gallery.setImg_id(AppUtil.getUniqueId());
                gallery.setPosition(position);
                // Every third photo is a short tile of the staggered grid.
                gallery.setStaggeredStatus(position > 0 && position % 3 == 0);
                // Positions 3, 6, 9 and so on are short; position 0, the first photo, never is.
                allPhotos.getAlbumPhotos().add(gallery);

                // Folders are keyed by bucket id, not by name, so two folders with the same name
                // remain separate albums.
                PhoneAlbum album = folders.get(cursor.getLong(0));
                if (album == null) {
                    album = new PhoneAlbum();
                    album.setId(cursor.getLong(0));
                    album.setName(cursor.getString(1));
                    // The first row seen for a folder is its cover: its newest photo, or its
                    // oldest with "OLDEST_FIRST".
                    album.setCoverUri(gallery.getFilePath());
                    folders.put(album.getId(), album);
                    albums.add(album);
                }
                album.getAlbumPhotos().add(gallery);
                // The count is updated after every photo, so it always equals the size of the
                // album's photo list.
                album.setCount(album.getAlbumPhotos().size());
            }
            cursor.close();
            allPhotos.setCount(allPhotos.getAlbumPhotos().size());
            // An empty media store leaves "All Photos" with count 0 and no cover.
            if (allPhotos.getCount() > 0) {
                allPhotos.setCoverUri(allPhotos.getAlbumPhotos().get(0).getFilePath());
            }
            Vector<PhoneAlbum> google = new Vector<>();
            // The same stored account that marks Google as connected; a blank value means no
            // Google albums.
            String googleAccount = SharePreference.getdata(context, "GOOGLE_SIGN_IN_ACCOUNT");
            if (!AppUtil.isStringEmpty(googleAccount)) {
                try {
                    GoogleUserFeed feed = DeviceManager.loadJson(GoogleUserFeed.class, "/StepPrintImages/Google/Json", googleAccount);
                    for (GoogleAlbumEntry entry : feed.getGoogleAlbumEntries()) {
                        PhoneAlbum album = new PhoneAlbum();
                        album.setId(Long.parseLong(entry.getAlbumId()));
                        album.setName(entry.getAlbumTitle());
                        // The count comes from the feed entry, matching the photos added just
                        // below.
                        album.setCount(entry.getGooglePhotoEntries().size());
                        album.setCoverUri(entry.getAlbumUrl());
                        // The album list counts a social album by its photos.
                        album.getAlbumPhotos().addAll(PhotoboothGallaryActivity.createPhotoUrisFromLocal(entry.getGooglePhotoEntries()));
                        google.add(album);
                    }
                } catch (IOException e) {
                    // No saved feed: the account's albums are left out.
                }
            }
            // A missing feed or a signed-out account leaves an empty list, so no album row counts
            // as Google.
            googleAlbums = google;
            // Google albums always come after all the phone albums.
            albums.addAll(google);
            return albums;
        }

        @Override
        protected void onPostExecute(Vector<PhoneAlbum> albums) {
            // The fragment may have been detached while the task ran; its views and activity are
            // then no longer usable.
            if (!isAdded()) {
                return;
            }
            // A new album adapter on each load, carrying the album last picked.
            listViewAlbums.setAdapter(new GalleryImageAlbumAdapter(getActivity(), albums, selectedAlbumId,
                    selectedAlbumName, MainGalleryFragment.this));
            ArrayList<Gallery> images = new ArrayList<>();
            // The camera tile
            images.add(new Gallery());
            // Index 0 is "All Photos", so after the tile the grid shows every photo in the chosen
            // order.
            images.addAll(albums.get(0).getAlbumPhotos());
            galleryAdapter.refreshList(images);
        }
    }
}

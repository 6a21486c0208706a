/*
 * Shows a two-column staggered grid of photos from one source chosen through intent extras, lets
 * the user tick photos, and hands the selection to print preview, collage, or the system share
 * sheet. onCreate reads the extras and builds the views and the adapter. It then fills
 * galleryImagesArrayList along one of three paths: files in an external cache folder, a paged
 * Google fetch driven by scroll position, or a MediaStore query run in FetchPhotosTask. The
 * adapter wraps that same list, so every loader clears or extends it in place and then calls
 * notifyDataSetChanged. Both click paths keep the selection mirrored in three parallel lists. For
 * the Google bucket, the selected items are downloaded through DownloadManager first, and the
 * resulting local paths are passed on instead.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cyvotia.core.Copilot;
import com.google.gdata.util.ServiceException;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.MainSelectedGalleryAdapter;
import com.vallenor.steptouch.controller.analytics.ConnectAlbumEvent;
import com.vallenor.steptouch.controller.analytics.TapCreateCollageEvent;
import com.vallenor.steptouch.controller.analytics.TapPrintPreviewEvent;
import com.vallenor.steptouch.controller.analytics.TapSharePhotoEvent;
import com.vallenor.steptouch.controller.dialog.ApplicationAlertDialog;
import com.vallenor.steptouch.controller.helper.DownloadManager;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.NetworkUtils;
import com.vallenor.steptouch.model.screen.Gallery;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ly.kite.socialmedia.common.UIUtil;
import ly.kite.socialmedia.googlephotopicker.GoogleLoginActivity;
import ly.kite.socialmedia.googlephotopicker.model.GoogleAlbumEntry;
import ly.kite.socialmedia.googlephotopicker.model.GooglePhotoEntry;

public class MainSelectActivity extends BaseActivity implements MainSelectedGalleryAdapter.StaggeredGridClickListener, View.OnClickListener, ApplicationAlertDialog.AlertDialogActionListener {
    /**
     * Assigned to this instance as the last step of onCreate. Because the field is static, it
     * keeps pointing at the most recently created instance, even after that instance finishes,
     * until another onCreate replaces it.
     */
    public static Activity clearBackStack = null;
    /**
     * Source name from the BUCKET_NAME extra. It stays null when the intent has no extras. The
     * Facebook, Google and Instagram branches compare it case-insensitively.
     */
    String bucketName;
    /**
     * The adapter is built on this exact list instance, so the loaders must clear, add to and
     * reverse it in place; assigning a new list would leave the grid showing the old one.
     */
    ArrayList<Gallery> galleryImagesArrayList = new ArrayList<>();
    /**
     * Stays -1 only when the intent has no extras at all. If there is a bundle without this key,
     * Bundle.getLong returns 0.
     */
    long socialMediaAlbumId = -1;
    private TextView selectPhotoTextView, cancelText, shareTextView, collageTextView, printPreviewTextView;
    private LinearLayout linearLayoutSharePhotos, linearLayoutCreateCollage, linearLayoutPrintPreview, linearLayoutCancel;
    private RecyclerView recyclerViewSelectGalley;
    private StaggeredGridLayoutManager mGridLayoutManager;
    private MainSelectedGalleryAdapter adapter;
    /**
     * The selected Gallery items in tick order. Its size drives the header count and the print and
     * Google download flows. Its order also pairs index for index with the local paths that a
     * download returns.
     */
    private final ArrayList<Gallery> selectedImagesArrayList = new ArrayList<>();
    private ArrayList<String> selectedImagesPathArrayList = new ArrayList<>();
    /**
     * Holds the same Gallery objects as selectedImagesArrayList and is sent as the collage
     * screen's second list.
     */
    private final ArrayList<Gallery> selectedImagesPathArrayList1 = new ArrayList<>();
    /**
     * Album name from SOCIAL_MEDIA_ALBUM_NAME. When it is non-empty, onCreate tries the Facebook
     * and Google sources before Instagram and the MediaStore fallback.
     */
    String selectedFaceBookAlbumName = "";
    File[] fileList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Scroll counters written by the pagination listener. pastVisibleItems keeps its previous
     * value whenever the first visible child sits at adapter position 0.
     */
    private int visibleItemCount = 0, totalItemCount = 0, pastVisibleItems = 0;
    /**
     * Set by onAlbumHasNextToken and cleared just before loadNextPage runs, so one reported token
     * leads to at most one scroll-triggered fetch.
     */
    private boolean isLoading = false;
    /**
     * Next-page URL reported by the Google fetcher. It is empty until the first token arrives, and
     * the fetch callback relies on that to tell the first page from later ones.
     */
    private String googleAlbumUrl = "";
    private String googleAccessToken = "";
    private GoogleLoginActivity googleLoginActivity;
    private List<GooglePhotoEntry> photos;

    /**
     * The order matters here. initializeData must run before the branching on the extras.
     * initializeView and setAdapter must run before any loader, because the loaders call
     * adapter.notifyDataSetChanged and the Google path reuses mGridLayoutManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        // Stores this activity in a shared static field, which keeps the reference until something
        // else overwrites it.
        Global.mGlobalContext = this;
        //Initialize the view and layout
        initializeData();
        initializeView();
        fontStyle();
        setAdapter();
        // With an album name, a source is picked only when the bucket name and the album id both
        // match that source's constant; any other combination falls through to the MediaStore
        // task. Example: bucket "facebook", id 98765 and album "Trip" match case-insensitively and
        // load the folder StepPrintImages/facebook/Trip.
        if (!(AppUtil.isStringEmpty(selectedFaceBookAlbumName))) {
            if (bucketName != null && bucketName.equalsIgnoreCase("Facebook") && socialMediaAlbumId == 98765) {
                getFromSdcard(bucketName + "/" + selectedFaceBookAlbumName);

            } else if (bucketName != null && bucketName.equalsIgnoreCase("Google") && socialMediaAlbumId == 56789) {
                // The Google source needs a network connection. Without one, the screen shows a
                // toast and closes before any login starts.
                boolean isConnected = NetworkUtils.isInternetAvailable(this);
                if (isConnected) {
                    getGooglePhotos();

                } else {
                    // This toast uses this activity as its context.
                    Toast.makeText(MainSelectActivity.this, "Check your network setting", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (bucketName != null && bucketName.equalsIgnoreCase("Instagram") && socialMediaAlbumId == 54321) {
                // Instagram reads the whole bucket folder and ignores the album name.
                getFromSdcard(bucketName);

            } else {
                // Passes the application context, which the task holds only through a weak
                // reference.
                new FetchPhotosTask(getApplicationContext()).execute();
            }
        } else {
            // Without an album name, only Instagram reads the cache folder. Facebook and Google
            // buckets then go through the MediaStore query, which matches bucketName against file
            // paths.
            if (bucketName != null && bucketName.equalsIgnoreCase("Instagram") && socialMediaAlbumId == 54321) {
                getFromSdcard(bucketName);
            } else {

                new FetchPhotosTask(getApplicationContext()).execute();
            }
        }

        //This section calls all the click event methods for various click event
        registerEvent();
        adapterClickListener();
        clearBackStack = this;
    }

    /**
     * Attaches the paging scroll listener first, then starts the Google login and fetch flow. The
     * first successful fetch replaces the grid contents, later pages extend it, and each reported
     * next-page token arms one more fetch.
     */
    private void getGooglePhotos() {
        // The scroll listener is attached before login, so it is already in place when a next-page
        // token arrives. Every call to this method adds one more listener to the RecyclerView.
        addPaginationForGooglePhotos();



        // Kept in a field because loadNextPage calls FetchGooglePhotos on this same instance to
        // get later pages.
        googleLoginActivity = new GoogleLoginActivity();
        googleLoginActivity.startGoogleActivity(MainSelectActivity.this, "", "googleLogin", new GoogleLoginActivity.AlbumFetchingListener() {
            @Override
            public void onLoginSuccess(String personName, String personEmail, String personPhotoUrl) {


            }

            @Override
            public void onAlbumFetchSuccessFromServer(String albumId, String type, String url, ArrayList<GooglePhotoEntry> googlePhoto) {
                // Logged on every successful fetch, later pages included, before the empty check.
                Copilot.getInstance().Report.logEvent(new ConnectAlbumEvent("Google"));

                // An empty page leaves the grid as it is.
                if (!AppUtil.isCollectionEmpty(googlePhoto)) {

                    ArrayList<Gallery> galleryArrayList = prepareGoogleGalleryList(googlePhoto);
                    // The first page replaces the list. A page fetched by loadNextPage, after a
                    // next-page URL has been stored, extends it.
                    if (googleAlbumUrl.isEmpty()) {
                        galleryImagesArrayList.clear();
                    }

                    // OLDEST_FIRST reverses each page on its own, not the whole list. Example:
                    // pages [a,b] and then [c,d] give [b,a,d,c].
                    if (SharePreference.getBoolean(MainSelectActivity.this, "OLDEST_FIRST")){
                        Collections.reverse(galleryArrayList);
                    }
                    galleryImagesArrayList.addAll(galleryArrayList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAlbumFetchError(Exception e) {
                // A gdata ServiceException shows the generic no-data text. Any other exception
                // shows its own message.
                if (e instanceof ServiceException) {
                    Toast.makeText(getBaseContext(), getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }

            @Override
            public void onAlbumFetchSuccessFromLocal(String s, List<GoogleAlbumEntry> albumEntryList) {

            }

            @Override
            public void onAlbumHasNextToken(String googleAccessToken, String googleAlbumUrl) {
                // Storing the URL arms both loadNextPage, which checks that it is non-empty, and
                // the fetch callback's append branch. Setting isLoading re-arms the scroll check.
                isLoading = true;
                MainSelectActivity.this.googleAccessToken = googleAccessToken;
                MainSelectActivity.this.googleAlbumUrl = googleAlbumUrl;
            }
        });

    }

    /**
     * Saves the grid's layout state, restores it onto the same manager, and reattaches the manager
     * before adding the paging listener.
     */
    private void addPaginationForGooglePhotos() {
        Parcelable mListState = mGridLayoutManager.onSaveInstanceState();
        mGridLayoutManager.onRestoreInstanceState(mListState);
        recyclerViewSelectGalley.setLayoutManager(mGridLayoutManager);

        // A page is requested on a downward scroll when a token is armed and the attached child
        // count plus the first visible position reaches the adapter's item count. Example: with 20
        // items, 8 attached children and the first visible at 12, 8+12=20 ≥ 20, so isLoading is
        // cleared and loadNextPage runs.
        recyclerViewSelectGalley.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This listener is only added on the Google path, where bucketName has already
                // been checked to be non-null.
                if (bucketName.equalsIgnoreCase("Google")) {
                    if (dy > 0) {
                        boolean onlyPartialItemsAllowed = true;
                        int firstVisibleChildView = -1;
                        layoutManager = recyclerView.getLayoutManager();
                        visibleItemCount = recyclerView.getChildCount();
                        totalItemCount = recyclerViewSelectGalley.getAdapter().getItemCount();
                        final View firstVisibleChild = AppUtil.findOneVisibleChild(0, layoutManager, false, onlyPartialItemsAllowed);
                        // A null child maps to NO_POSITION (-1). Since -1 is not 0, it is still
                        // stored in pastVisibleItems.
                        firstVisibleChildView = (firstVisibleChild == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(firstVisibleChild));
                        if (firstVisibleChildView != 0) {
                            pastVisibleItems = firstVisibleChildView;
                        }
                        // Load the next page once the end of the list is reached
                        if (isLoading) {
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                isLoading = false;
                                loadNextPage();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests a page only when a next-page URL has been stored. Whether the new page arrives is
     * reported through the listener passed in getGooglePhotos.
     */
    private void loadNextPage() {
        if (!googleAlbumUrl.equals("") && !googleAlbumUrl.isEmpty()) {
            googleLoginActivity.FetchGooglePhotos();
        }
    }

    /**
     * Turns one fetched page into grid items. Positions restart at 0 for each page, so after a
     * second page the positions 0..n-1 appear twice in the list. A null photo URL leaves the
     * item's path unset, and the staggered flag is always false.
     */
    private ArrayList<Gallery> prepareGoogleGalleryList(ArrayList<GooglePhotoEntry> googlePhoto) {
        ArrayList<Gallery> galleries = new ArrayList<>();
        if (!AppUtil.isCollectionEmpty(googlePhoto)) {
            int position = 0;
            for (GooglePhotoEntry entry : googlePhoto) {
                Gallery gallery = new Gallery();
                if (entry.getPhotoUrl() != null) {
                    gallery.setFilePath(entry.getPhotoUrl());
                }
                gallery.setImg_id(AppUtil.getUniqueId());
                gallery.setStaggeredStatus(false);
                gallery.setPosition(position);
                gallery.setFileName(entry.getPhotoFileName());
                galleries.add(gallery);
                position++;
            }
        }
        return galleries;
    }

    /***
     * This method implement the item click listener to click on the image item
     */
    private void adapterClickListener() {
        // Toggles the checkbox in the tapped row and then does the same bookkeeping as
        // handleCheckStatus. The checkbox tag must hold the row's Gallery item. Example: ticking
        // two photos and then unticking one moves the header from 2 to 1 selected.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onItemClick(AdapterView<?> adapter, View item_view, int position, long id) {
                CheckBox checkBox = (CheckBox) item_view.findViewById(R.id.checkBox);
                checkBox.setChecked(!checkBox.isChecked());

                Gallery model = (Gallery) checkBox.getTag();

                final boolean selected = checkBox.isChecked();
                model.setSelected(selected);
                //Added for Collage Layout
                if (selected) {
                    selectedImagesArrayList.add(model);
                    // The prefix is stripped so the share path can hand the string straight to
                    // File. The removal branch strips it the same way, so it removes the entry
                    // that was added.
                    selectedImagesPathArrayList.add(model.getFilePath().replace("file://", ""));
                    selectedImagesPathArrayList1.add(model);
                } else {
                    selectedImagesArrayList.remove(model);
                    selectedImagesPathArrayList.remove(model.getFilePath().replace("file://", ""));
                    selectedImagesPathArrayList1.remove(model);
                }

                //Set the default text
                int selectedCount = selectedImagesArrayList.size();
                if (selectedCount == 0) {
                    selectPhotoTextView.setText(getResources().getString(R.string.noPhotoSelected));
                } else {
                    selectPhotoTextView.setText(selectedCount + " " + getResources().getString(R.string.selectPhotos));
                }
            }
        });
    }

    /**
     * Method is used to get Image From Sdcard
     *
     * @param bucketName
     */
    public void getFromSdcard(String bucketName) {
        // Reads plain files under StepPrintImages/<bucketName> in the external cache dir, skipping
        // subfolders. A missing folder changes nothing. The staggered flag is set on the item
        // after every third file, so the 4th, 7th and 10th items are flagged. Positions are
        // assigned before any reversal, so after one reversal they run in descending order.
        File file = new File(getExternalCacheDir(), "StepPrintImages/" + bucketName);
        ArrayList<Gallery> gallery = new ArrayList<>();
        if (file.isDirectory()) {
            int position = 0;
            int count = 0;
            boolean staggeredStatus = false;
            // File.listFiles gives no guaranteed order, so the grid order follows whatever the
            // file system returns.
            fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isFile()) {
                    String path = fileList[i].getAbsolutePath();
                    Gallery gallery1 = new Gallery();
                    gallery1.setFilePath("file://" + path);
                    //Added for Staggered View
                    gallery1.setStaggeredStatus(staggeredStatus);
                    gallery1.setImg_id(AppUtil.getUniqueId());
                    gallery1.setPosition(position);
                    count = count + 1;
                    if (count == 3) {
                        staggeredStatus = true;
                        count = 0;
                    } else {
                        staggeredStatus = false;
                    }
                    gallery.add(gallery1);
                    position++;
                }
            }

            // An empty folder keeps the current grid contents.
            if (gallery != null && !gallery.isEmpty() && gallery.size() > 0) {
                galleryImagesArrayList.clear();
                // When both conditions hold, the two reversals cancel out and the listing order is
                // restored.
                if (file.toString().contains("/StepPrintImages/Instagram") && Global.isInstagramFolderFromDevice){
                    Collections.reverse(gallery);
                }
                if (SharePreference.getBoolean(MainSelectActivity.this, "OLDEST_FIRST")) {
                    Collections.reverse(gallery);
                }
                galleryImagesArrayList.addAll(gallery);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /***
     * This method set event for the click
     */
    private void registerEvent() {
        linearLayoutSharePhotos.setOnClickListener(this);
        linearLayoutCreateCollage.setOnClickListener(this);
        linearLayoutPrintPreview.setOnClickListener(this);
        linearLayoutCancel.setOnClickListener(this);
    }

    /***
     * This method set the adapter and layout manager
     */
    private void setAdapter() {
        // Two vertical columns. The adapter gets the shared list and this activity, which receives
        // handleCheckStatus calls.
        recyclerViewSelectGalley.setHasFixedSize(true);
        mGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewSelectGalley.setLayoutManager(mGridLayoutManager);
        adapter = new MainSelectedGalleryAdapter(MainSelectActivity.this, galleryImagesArrayList, this);
        recyclerViewSelectGalley.setAdapter(adapter);
    }

    /***
     * This method initialize the data
     */
    private void initializeData() {
        // Without extras, the fields keep their defaults: bucketName null, album name "" and album
        // id -1.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            bucketName = extra.getString("BUCKET_NAME");
            selectedFaceBookAlbumName = extra.getString("SOCIAL_MEDIA_ALBUM_NAME");
            socialMediaAlbumId = extra.getLong("SOCIAL_MEDIA_ALBUM_ID");

        }
    }

    /***
     * This method set the font style for the text field
     */
    private void fontStyle() {
        // Every label gets the regular face.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        selectPhotoTextView.setTypeface(font1);
        cancelText.setTypeface(font1);
        shareTextView.setTypeface(font1);
        collageTextView.setTypeface(font1);
        printPreviewTextView.setTypeface(font1);
    }

    /***
     * This method initialize the view
     */
    private void initializeView() {
        selectPhotoTextView = (TextView) findViewById(R.id.selectPhotoTextView);
        cancelText = (TextView) findViewById(R.id.cancelText);
        shareTextView = (TextView) findViewById(R.id.shareTextView);
        collageTextView = (TextView) findViewById(R.id.collageTextView);
        printPreviewTextView = (TextView) findViewById(R.id.printPreviewTextView);

        linearLayoutSharePhotos = (LinearLayout) findViewById(R.id.linearLayoutSharePhotos);
        linearLayoutCreateCollage = (LinearLayout) findViewById(R.id.linearLayoutCreateCollage);
        linearLayoutPrintPreview = (LinearLayout) findViewById(R.id.linearLayoutPrintPreview);
        linearLayoutCancel = (LinearLayout) findViewById(R.id.linearLayoutCancel);

        recyclerViewSelectGalley = (RecyclerView) findViewById(R.id.recyclerViewSelectGalley);


    }

    /**
     * Reads the checkbox state as given, without toggling it, and then applies the same three-list
     * bookkeeping and header text as the item click listener.
     */
    @Override
    public void handleCheckStatus(CheckBox checkBox) {
        {

            Gallery model = (Gallery) checkBox.getTag();

            final boolean selected = checkBox.isChecked();
            model.setSelected(selected);
            //Added for Collage Layout
            if (selected) {
                selectedImagesArrayList.add(model);
                selectedImagesPathArrayList.add(model.getFilePath().replace("file://", ""));
                selectedImagesPathArrayList1.add(model);
            } else {
                selectedImagesArrayList.remove(model);
                selectedImagesPathArrayList.remove(model.getFilePath().replace("file://", ""));
                selectedImagesPathArrayList1.remove(model);
            }

            //Set the default text
            int selectedCount = selectedImagesArrayList.size();
            if (selectedCount == 0) {
                selectPhotoTextView.setText(getResources().getString(R.string.noPhotoSelected));
            } else {
                selectPhotoTextView.setText(selectedCount + " " + getResources().getString(R.string.selectPhotos));
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the four layouts registered in registerEvent reach this switch. The first three log
        // an analytics event before acting.
        switch (v.getId()) {
            case R.id.linearLayoutSharePhotos:
                Copilot.getInstance().Report.logEvent(new TapSharePhotoEvent());
                handleSharePhotos();
                break;

            case R.id.linearLayoutCreateCollage:
                Copilot.getInstance().Report.logEvent(new TapCreateCollageEvent());
                handleCreateCollage();
                break;

            case R.id.linearLayoutPrintPreview:
                Copilot.getInstance().Report.logEvent(new TapPrintPreviewEvent());
                handlePrintPreview();
                break;

            case R.id.linearLayoutCancel:
                handleCancel();
                break;

        }
    }

    /**
     * Non-Google selections of 1 to 10 paths go straight to SelectPrintAreaActivity. Eleven or
     * more show the ten-image alert, and zero shows the empty-selection alert. Google selections
     * within the range are downloaded first.
     */
    private void handlePrintPreview() {
        if (selectedImagesPathArrayList.size() > 0) {
            if (selectedImagesPathArrayList.size() < 11) {
                if (bucketName != null && bucketName.equalsIgnoreCase("Google")) {
                    getGoogleAlbumData();
                } else {
                    Intent selectPrintNavintent = new Intent(getBaseContext(), SelectPrintAreaActivity.class);
                    selectPrintNavintent.putExtra("IMAGESLISTTOCROP", selectedImagesPathArrayList);
                    selectPrintNavintent.putExtra("SELECTED_IMAGE", selectedImagesArrayList);
                    selectPrintNavintent.putExtra("SELECTED_BUCKET_NAME", bucketName);
                    selectPrintNavintent.putExtra("isFromMultiSelect", "isFromMultiSelect");
                    startActivity(selectPrintNavintent);
                }
            } else {
                showAlertDialog(true, getString(R.string.alert_not_more_than_ten_image), null, null, 0);
            }
        } else {
            showAlertDialog(true, getString(R.string.alert_more_than_zerro_image), null, null, 0);
        }
    }

    /**
     * Downloads the selected items into the folder "/" plus the bucket name. It then rebuilds the
     * Gallery entries by pairing the i-th local path with the i-th selected item, so the download
     * must return paths in selection order and no more of them than there are selected items. An
     * IOException at start is only printed, and a later failure is shown as a toast.
     */
    private void getGoogleAlbumData() {


        try {
            DownloadManager.downloadURL(selectedImagesArrayList, "/" + bucketName, this, new DownloadManager.DownloadingListener() {
                @Override
                public void onDownloadComplete(ArrayList<String> localPathList) {
                    ArrayList<Gallery> selectedImageList = new ArrayList<>();
                    for (int i = 0; i < localPathList.size(); i++) {
                        Gallery image = new Gallery();
                        image.setImg_id(selectedImagesArrayList.get(i).getImg_id());
                        image.setSelected(selectedImagesArrayList.get(i).isSelected());
                        image.setFilePath(localPathList.get(i));
                        image.setPosition(selectedImagesArrayList.get(i).getPosition());
                        // Every rebuilt entry takes its staggered flag from the first selected
                        // item.
                        image.setStaggeredStatus(selectedImagesArrayList.get(0).getStaggeredStatus());
                        selectedImageList.add(image);
                    }
                    Intent crossNavintent = new Intent(getBaseContext(), SelectPrintAreaActivity.class);
                    crossNavintent.putExtra("IMAGESLISTTOCROP", localPathList);
                    crossNavintent.putExtra("SELECTED_IMAGE", selectedImageList);
                    crossNavintent.putExtra("SELECTED_BUCKET_NAME", bucketName);
                    crossNavintent.putExtra("isFromMultiSelect", "isFromMultiSelect");
                    startActivity(crossNavintent);

                }

                @Override
                public void onDownloadFail(Exception e) {
                    Toast.makeText(MainSelectActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-Google selections of 1 to 4 images open the collage screen, and five or more show the
     * limit toast. For Google, the download runs first and the limit is checked only after it
     * completes.
     */
    private void handleCreateCollage() {
        if (!AppUtil.isCollectionEmpty(selectedImagesPathArrayList)) {
            if (bucketName != null && bucketName.equalsIgnoreCase("Google")) {
                getGoogleAlbumDataForCollage();
            } else {
                if (selectedImagesPathArrayList.size() < 5) {
                    Intent crossNavintent = new Intent(getApplicationContext(), CollageLayoutActivity.class);
                    // The bundle stays empty, so putExtras adds nothing to the intent.
                    Bundle extra = new Bundle();
                    crossNavintent.putExtra("SELECT_IMAGE_FILE_PATH_LIST", selectedImagesPathArrayList);
                    crossNavintent.putExtra("SELECT_IMAGE_FILE_PATH_LIST1", selectedImagesPathArrayList1);
                    crossNavintent.putExtra("SELECTED_BUCKET_NAME", bucketName);
                    crossNavintent.putExtra("SOCIAL_MEDIA_ALBUM_NAME", selectedFaceBookAlbumName);
                    crossNavintent.putExtra("SOCIAL_MEDIA_ALBUM_ID", socialMediaAlbumId);
                    crossNavintent.putExtras(extra);
                    startActivity(crossNavintent);
                    overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.str_cross_collage_selected_image_limit), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            showAlertDialog(true, getString(R.string.alert_more_than_zerro_image), null, null, 0);
        }
    }

    private void getGoogleAlbumDataForCollage() {

        try {
            DownloadManager.downloadURL(selectedImagesArrayList, "/" + bucketName, this, new DownloadManager.DownloadingListener() {
                @Override
                public void onDownloadComplete(ArrayList<String> localPathList) {
                    if (selectedImagesPathArrayList.size() < 5) {
                        Intent crossNavintent = new Intent(getApplicationContext(), CollageLayoutActivity.class);
                        Bundle extra = new Bundle();
                        // The lists passed here point to the downloaded local files.
                        ArrayList<Gallery> selectedImageList = new ArrayList<>();
                        for (int i = 0; i < localPathList.size(); i++) {
                            Gallery image = new Gallery();
                            image.setImg_id(selectedImagesArrayList.get(i).getImg_id());
                            image.setSelected(selectedImagesArrayList.get(i).isSelected());
                            image.setFilePath(localPathList.get(i));
                            image.setPosition(selectedImagesArrayList.get(i).getPosition());
                            image.setStaggeredStatus(selectedImagesArrayList.get(i).getStaggeredStatus());
                            selectedImageList.add(image);
                        }
                        crossNavintent.putExtra("SELECT_IMAGE_FILE_PATH_LIST", localPathList);
                        crossNavintent.putExtra("SELECT_IMAGE_FILE_PATH_LIST1", selectedImageList);
                        crossNavintent.putExtra("SELECTED_BUCKET_NAME", bucketName);
                        crossNavintent.putExtra("SOCIAL_MEDIA_ALBUM_NAME", selectedFaceBookAlbumName);
                        crossNavintent.putExtra("SOCIAL_MEDIA_ALBUM_ID", socialMediaAlbumId);
                        crossNavintent.putExtras(extra);
                        startActivity(crossNavintent);
                        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.str_cross_collage_selected_image_limit), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onDownloadFail(Exception e) {
                    Toast.makeText(MainSelectActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void handleSharePhotos() {
        if (selectedImagesPathArrayList.size() > 0) {
            if (bucketName != null && bucketName.equalsIgnoreCase("Google")) {
                getGoogleAlbumDataForShare();
            } else {
                Intent picMessageIntent = new Intent();
                picMessageIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                picMessageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                picMessageIntent.setType("image/*");
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                try {
                    Uri contentUri = null;
                    for (String imageLocation : selectedImagesPathArrayList) {
                        File file = new File(imageLocation);
                        if (Build.VERSION.SDK_INT < 24) {
                            contentUri = Uri.fromFile(file);
                        } else {
                            contentUri = FileProvider.getUriForFile(this, "com.vallenor.steptouch.provider", new File(file.getAbsolutePath()));
                        }
                        imageUris.add(contentUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                picMessageIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                startActivity(picMessageIntent);
            }
        } else {
            showAlertDialog(true, getString(R.string.alert_more_than_zerro_image), null, null, 0);
        }
    }

    private void getGoogleAlbumDataForShare() {
        try {
            DownloadManager.downloadURL(selectedImagesArrayList, "/" + bucketName, this, new DownloadManager.DownloadingListener() {
                @Override
                public void onDownloadComplete(ArrayList<String> localPathList) {
                    // The downloaded local paths are shared. The selected-path list keeps the
                    // selection's own paths.
                    ArrayList<Gallery> selectedImageList = new ArrayList<>();
                    for (int i = 0; i < localPathList.size(); i++) {
                        Gallery image = new Gallery();
                        image.setImg_id(selectedImagesArrayList.get(i).getImg_id());
                        image.setSelected(selectedImagesArrayList.get(i).isSelected());
                        image.setFilePath(localPathList.get(i));
                        image.setPosition(selectedImagesArrayList.get(i).getPosition());
                        image.setStaggeredStatus(selectedImagesArrayList.get(0).getStaggeredStatus());
                        selectedImageList.add(image);
                    }
                    Intent picMessageIntent = new Intent();
                    picMessageIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    picMessageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    picMessageIntent.setType("image/*");
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    try {
                        Uri contentUri = null;
                        for (String imageLocation : localPathList) {
                            File file = new File(Uri.parse(imageLocation).getPath());
                            if (Build.VERSION.SDK_INT < 24) {
                                contentUri = Uri.fromFile(file);
                            } else {
                                contentUri = FileProvider.getUriForFile(MainSelectActivity.this, "com.vallenor.steptouch.provider", new File(file.getAbsolutePath()));
                            }

                            imageUris.add(contentUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    picMessageIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivity(picMessageIntent);
                }

                @Override
                public void onDownloadFail(Exception e) {
                    Toast.makeText(MainSelectActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling overridePendingTransition right after finish applies the back animation to this
     * screen's closing transition.
     */
    private void handleCancel() {
        finish();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    /**
     * An inner class, so it reads bucketName, the adapter and the shared list directly; only the
     * context passed in is held weakly. A progress dialog is shown before the query and dismissed
     * after it.
     */
    public class FetchPhotosTask extends AsyncTask<Void, Void, List<Gallery>> {
        private final WeakReference<Context> mContextWeakReference;
        private Dialog dialog;

        /**
         * Creates a new asynchronous task.
         */
        public FetchPhotosTask(Context context) {
            mContextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            dialog = UIUtil.showProgressDialogWithText(MainSelectActivity.this);
        }

        @Override
        protected List<Gallery> doInBackground(Void... voids) {

            Context context = mContextWeakReference.get();
            if (context != null) {
                // Query the ContentResolver for media (photos).

                String[] projection = {MediaStore.Images.Media.DATA};

                Uri mediaStorageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The highest MediaStore _id comes first by default; OLDEST_FIRST switches the
                // order to ascending.
                String orderByClause = "_id DESC";
                if (SharePreference.getBoolean(MainSelectActivity.this, "OLDEST_FIRST")) {
                    orderByClause = "_id ASC";
                }
                Cursor imagecursor = context.getContentResolver().query(mediaStorageUri, projection, null, null, orderByClause);

                if (imagecursor != null) {
                    List<Gallery> photoList = new ArrayList<>(imagecursor.getCount());

                    int position = 0;
                    int count = 0;
                    boolean staggeredStatus = false;
                    int bucketNamePosition = 0;

                    while (imagecursor.moveToNext()) {
                        // Column 0 is the DATA path. Rows whose file no longer exists on disk are
                        // skipped.
                        File checkFileExist = new File(imagecursor.getString(0));
                        if (checkFileExist.exists()) {
                            // This is a plain substring test anywhere in the path. Example: bucket
                            // "Camera" also matches a file under a folder named "Camera2".
                            if (imagecursor.getString(0).contains(bucketName)) {
                                Gallery gallery = new Gallery();
                                gallery.setFilePath("file://" + imagecursor.getString(0));

                                //Added for Staggered View
                                gallery.setStaggeredStatus(staggeredStatus);
                                gallery.setImg_id(AppUtil.getUniqueId());
                                gallery.setPosition(position);
                                count = count + 1;
                                if (count == 3) {
                                    staggeredStatus = true;
                                    count = 0;
                                } else {
                                    staggeredStatus = false;
                                }
                                photoList.add(gallery);
                                position++;
                            } else if (bucketName.equals(getString(R.string.allPhotos))) {

                                Gallery gallery = new Gallery();
                                gallery.setFilePath("file://" + imagecursor.getString(0));

                                //Added for Staggered View
                                gallery.setStaggeredStatus(staggeredStatus);
                                gallery.setImg_id(AppUtil.getUniqueId());
                                gallery.setPosition(bucketNamePosition);
                                count = count + 1;
                                if (count == 3) {
                                    staggeredStatus = true;
                                    count = 0;
                                } else {
                                    staggeredStatus = false;
                                }
                                photoList.add(gallery);
                                bucketNamePosition++;
                            }
                        }
                    }
                    // The cursor is closed only after the loop finishes.
                    imagecursor.close();
                    return photoList;
                }
            }

            // Returns null when the context has been collected or the query returns no cursor;
            // onPostExecute then leaves the grid unchanged.
            return null;
        }

        @Override
        protected void onPostExecute(List<Gallery> photoList) {
            Context context = mContextWeakReference.get();
            // An empty result keeps the current grid. The progress dialog is dismissed in every
            // case.
            if (context != null && photoList != null && photoList.size() > 0) {
                galleryImagesArrayList.clear();
                galleryImagesArrayList.addAll(photoList);

                adapter.notifyDataSetChanged();
            }
            UIUtil.dismissDialog(dialog);
        }
    }

    /**
     * Shows the alert through the framework fragment manager under the tag "dialog". Every call
     * shown here passes request code 0.
     */
    void showAlertDialog(boolean isCancelable, String message, String mTitle, String mPosBtnText, int requestCode) {
        ApplicationAlertDialog applicationAlertDialog = ApplicationAlertDialog.getInstance(MainSelectActivity.this, isCancelable, message, mTitle, mPosBtnText, requestCode);
        applicationAlertDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Left empty, so the positive button has no effect beyond what the dialog itself does.
     */
    @Override
    public void onPositiveButtonClick(int requestCode) {

    }
}

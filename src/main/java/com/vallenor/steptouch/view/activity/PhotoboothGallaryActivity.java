/*
 * Lets the user pick photos for a collage. A horizontal strip lists the layouts from
 * R.array.collage_layout_new, a preview fragment (one class for each layout index from 0 to 5)
 * shows the chosen layout, and a RecyclerView grid shows candidate photos. Photos come from
 * MediaStore, from folders under the external cache directory, or from a Google photo feed. Each
 * loader first adds four empty cells, then one Images entry per photo, to imageList, which the
 * grid adapter shares. The chosen photos are kept as string indices into imageList in
 * positionList, and numPhoto, read from R.array.collage_layout_num for the layout index, sets how
 * many slots there are. When every slot points at a non-empty path, Next sends the paths to
 * PhotoboothEditActivity for a result, and that result selects a slot in the preview fragment
 * again.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.google.gdata.util.ServiceException;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.CreateCollageFrameAdapter;
import com.vallenor.steptouch.controller.adapter.PhotoboothGallaryAdapter;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Constants;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.NetworkUtils;
import com.vallenor.steptouch.model.screen.Gallery;
import com.vallenor.steptouch.model.screen.PhoneAlbum;
import com.vallenor.steptouch.model.screen.collage.CollageFrame;
import com.vallenor.steptouch.model.screen.collage.Images;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment1;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment2;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment3;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment4;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment5;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment6;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import ly.kite.socialmedia.common.DeviceManager;
import ly.kite.socialmedia.common.UIUtil;
import ly.kite.socialmedia.googlephotopicker.GoogleLoginActivity;
import ly.kite.socialmedia.googlephotopicker.model.GoogleAlbumEntry;
import ly.kite.socialmedia.googlephotopicker.model.GooglePhotoEntry;
import ly.kite.socialmedia.googlephotopicker.model.GoogleUserFeed;

/**
 * The adapter receives this activity in its constructor. positionList, counter, counterList,
 * numPhoto, imageList and the Reset methods are public, so code holding that reference can read
 * and change the slot state.
 */
public class PhotoboothGallaryActivity extends BaseActivity implements View.OnClickListener,
        CreateCollageFrameAdapter.CollageFrameClickListener {
    View mainView;
    private TextView textViewTitle;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayout linearLayoutCollageFrame, linearLayoutNext, linearLayoutBack, linearLayoutReplaceBack;
    private RecyclerView.LayoutManager mCurrentLayoutManager;
    private StaggeredGridLayoutManager mGridLayoutManager2;
    private GridLayoutManager mGridLayoutManager1;
    RecyclerView gridViewGallary;
    PhotoboothGallaryAdapter gallaryAdapter;
    public Button btnNext;
    private RecyclerView recyclerViewCollageFrame;
    public boolean isReplacementEnable = false;
    public int positionTag = -1;
    /**
     * Holds one entry per collage slot, each the decimal string of an index into imageList. Next
     * and Replace parse these back with Integer.parseInt. Indices 0 to 3 are the placeholder
     * cells, so a slot that still points there blocks Next.
     */
    public ArrayList<String> positionList = new ArrayList<>();
    /**
     * Kept alongside positionList. The loaders store the same shifted indices here, while the
     * ResetAdapterDataValuesAfterRemoveImages overloads store 0 to n-1 whatever positions they are
     * given.
     */
    public ArrayList<Integer> counterList = new ArrayList<>();
    /**
     * Number of photo slots in the current layout, taken from
     * R.array.collage_layout_num[position_selected]. The loaders and Reset methods only add
     * entries when it is 2, 3 or 4.
     */
    public int numPhoto = 0;
    /**
     * Count of filled slots. Next and Replace both go ahead only when it equals numPhoto. The
     * placeholder step sets it straight to numPhoto, and a layout change resets it to 0 first.
     */
    public int counter = 0;
    /**
     * Backing list of the grid adapter, which is given this same instance in setAdapter. Anything
     * added here appears in the grid once notifyDataSetChanged runs.
     */
    public ArrayList<Images> imageList = new ArrayList<>();
    public ArrayList<String> tagList = new ArrayList<>(Arrays.asList("-1", "-1", "-1", "-1", "-1",
            "-1", "-1", "-1", "-1"));
    public int position_selected;
    ArrayList<String> selectedImageList = new ArrayList<>();
    private boolean isFirstLoad = true;
    private PhotoboothFragment1 photoboothFragment1;
    private PhotoboothFragment2 photoboothFragment2;
    private PhotoboothFragment3 photoboothFragment3;
    private PhotoboothFragment4 photoboothFragment4;
    private PhotoboothFragment5 photoboothFragment5;
    private PhotoboothFragment6 photoboothFragment6;
    private ArrayList<String> livePhotoboothList = new ArrayList<>();
    private boolean isLivePhotobooth;
    private String TAG = "PhotoboothGallary";
    private ScaleGestureDetector mScaleGestureDetector;
    private boolean flag = true;
    private int numLIvePhotobooth = 0;
    private int MY_REQUEST_CODE = 8922;
    private File[] fileList;
    ArrayList<Gallery> galleryImages = new ArrayList<>();
    ArrayList<String> imgList = new ArrayList<>();
    ArrayList<String> selectedGalleryImagesArrayList = new ArrayList<>();
    public ArrayList<Gallery> selectedGalleryImagesArrayList1;
    /**
     * Counts 1, 2, 3 and then wraps to 0, so every third photo added gets true as its last Images
     * argument. It is never reset, so the cycle carries over from one load to the next.
     */
    int staggeredStatusFlag = 0;
    boolean staggeredStatus = false;
    /**
     * Static, so the last onCreate of any instance decides its value. It is either the
     * SELECTED_BUCKET_NAME extra or the allPhotos string.
     */
    public static String bucketName = "";
    /**
     * Static because the static getMatchedAlbumIdFromLocal compares album titles against it.
     */
    public static String selectedSocialMediaAlbumName;
    /**
     * Stays -1 when the intent has no SOCIAL_MEDIA_ALBUM_ID. That sends every named bucket to the
     * MediaStore loader.
     */
    private long socialMediaAlbumId = -1;
    int count = 0;

    public static Activity clearBackStack;
    @Override
    public void onBackPressed() {
        // The Intent that started this screen is reused as the result. Its original extras
        // therefore go back to the caller along with KEY_SELECTED_FRAME, which holds the layout
        // index chosen here.
        Intent intent = this.getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SELECTED_FRAME", position_selected);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageList.clear();
        positionList.clear();
        selectedImageList.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        mainView = getLayoutInflater().inflate(R.layout.photobooth_gallary, null);
        setContentView(mainView);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("create_collage_select_layout"));
        // Order matters here. initializeData sets position_selected and the preselection lists,
        // which initializeView needs to pick the preview fragment and numPhoto. setAdapter must
        // create gallaryAdapter before getPhotosByBucketName, because the cache-folder loader runs
        // synchronously in this call and notifies the adapter. pinch compares against the two
        // layout managers made in setAdapter. The click listener attaches to the adapter created
        // by setCollageLayoutViewAdapter.
        initializeData();
        initializeView();
        fontStyle();
        setAdapter();
        SharePreference.putBoolean(this, "HIDE_COLLAGE_RESIZER", true);
        getPhotosByBucketName();
        pinch();
        setCollageLayoutViewAdapter();
        collageLayoutViewAdapterClickListener();
        // Stores this instance in a static field that other classes can read.
        clearBackStack = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so a value another screen wrote while this one was paused is
        // replaced on return.
        SharePreference.putBoolean(this, "HIDE_COLLAGE_RESIZER", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor's Replace: its selected slot is selected here, so the next photo tapped takes it.
        if (requestCode == Constants.REPLACEMENT_ID && resultCode == RESULT_OK) {
            selectedTab(data.getIntExtra("SELECTED_POSITION", -1));
        }
    }

    /**
     * Chooses the photo source. A "Facebook" or "Google" bucket is used only when an album name is
     * set and socialMediaAlbumId equals the constant paired with that bucket. An "Instagram"
     * bucket needs only its constant. Every other case, including an id of -1, runs the MediaStore
     * loader on a background task. Example: bucket "Facebook", album "Trip" and id 98765 read the
     * files in StepPrintImages/Facebook/Trip under the external cache directory.
     */
    private void getPhotosByBucketName() {
        if (!AppUtil.isStringEmpty(selectedSocialMediaAlbumName)) {
            if (bucketName.equalsIgnoreCase("Facebook") &&
                    socialMediaAlbumId == 98765L) {
                getFromSdcard(bucketName + "/" + selectedSocialMediaAlbumName);
            } else if (bucketName.equalsIgnoreCase("Google") &&
                    socialMediaAlbumId == 56789L) {
                checkGooglePhotos();
            } else if (bucketName != null && bucketName.equalsIgnoreCase("Instagram") &&
                    socialMediaAlbumId == 54321L) {
                getFromSdcard(bucketName);
            } else {
                // A new getImgsAsyn is created on each call, since an AsyncTask instance can
                // execute only once.
                new getImgsAsyn().execute();
            }
        } else {
            if (bucketName.equalsIgnoreCase("Instagram") &&
                    socialMediaAlbumId == 54321L) {
                getFromSdcard(bucketName);
            } else {
                new getImgsAsyn().execute();
            }
        }
    }

    /**
     * Works only with a connection; without one, a dialog asks the user to connect and nothing is
     * loaded. On a server fetch, the listener receives the photo entries and appends them to the
     * grid.
     */
    private void checkGooglePhotos(){
        if (NetworkUtils.isInternetAvailable(this)) {
            // The account name saved under GOOGLE_SIGN_IN_ACCOUNT is handed to the sign-in
            // activity, which reports back through the listener below.
            GoogleLoginActivity.startGoogleActivity(this,
                    SharePreference.getdata(this, "GOOGLE_SIGN_IN_ACCOUNT"),
                    "googleLogin", new GoogleLoginActivity.AlbumFetchingListener() {
                @Override
                public void onLoginSuccess(String s, String s1, String s2) {

                }

                @Override
                public void onAlbumFetchSuccessFromLocal(String accountName, List<GoogleAlbumEntry> googleAlbumEntries) {
                    prepareGoogleAlbumListFromLocal(googleAlbumEntries);

                }

                @Override
                public void onAlbumFetchSuccessFromServer(String accountName, String accessToken, String refreshToken,
                                                          ArrayList<GooglePhotoEntry> googlePhotoEntries) {

                    // Video entries are dropped, and the remaining photo URLs are appended to the
                    // grid after four placeholder cells.
                    ArrayList<Gallery> uriPhotoArrayList = createPhotoUrisFromLocal(googlePhotoEntries);
                    setFbAlbumAdapter(uriPhotoArrayList);

                    Log.d("**", "");
                }

                @Override
                public void onAlbumFetchError(Exception e) {
                    // A ServiceException shows the generic no-data message; any other failure
                    // shows its own message text.
                    if (e instanceof ServiceException) {
                        Toast.makeText(PhotoboothGallaryActivity.this, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PhotoboothGallaryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                }

                @Override
                public void onAlbumHasNextToken(String s, String s1) {

                }
            });
        } else {
            Global.showDialog(this, getString(R.string.please_connect_to_internet));
        }
    }
    /**
     * Converts feed entries into Gallery items, using the entry's photo id and its URL as the file
     * path. An entry is dropped when its URL contains .mp4, .MOV, .avi, .3gp or .mkv as a
     * substring, with the case exactly as written. Input order is kept, and an empty input yields
     * an empty list.
     */
    public static ArrayList<Gallery> createPhotoUrisFromLocal(List<GooglePhotoEntry> googlePhotoEntries) {
        ArrayList<Gallery> photoUriArrayList = new ArrayList<>();
        for (GooglePhotoEntry googlePhotoEntry : googlePhotoEntries) {
            String thumbUrl = googlePhotoEntry.getPhotoUrl();
            if (!thumbUrl.contains(".mp4") && !thumbUrl.contains(".MOV") &&
                    !thumbUrl.contains(".avi") && !thumbUrl.contains(".3gp") &&
                    !thumbUrl.contains(".mkv")) {
                Gallery gallery = new Gallery();
                gallery.setImg_id(googlePhotoEntry.getPhotoId());
                gallery.setFilePath(thumbUrl);
                photoUriArrayList.add(gallery);
            }
        }
        return photoUriArrayList;
    }

    /**
     * Returns the first album whose title equals selectedSocialMediaAlbumName, ignoring case. It
     * returns null when no title matches or the list is empty.
     */
    public static GoogleAlbumEntry getMatchedAlbumIdFromLocal(List<GoogleAlbumEntry> googleAlbumEntries) {
        for (GoogleAlbumEntry googleAlbumEntry : googleAlbumEntries) {
            if (googleAlbumEntry.getAlbumTitle().equalsIgnoreCase(selectedSocialMediaAlbumName)) {
                return googleAlbumEntry;
            }
        }
        return null;
    }


    private void setFbAlbumAdapter(List<Gallery> googlePhotoEntries) {

        setDummyGridItemForInitialiseViewNew(staggeredStatus);
        for (Gallery gallery : googlePhotoEntries) {
            // Every third call sets staggeredStatus true: the flag goes 1 false, 2 false, 3 true,
            // then back to 0.
            if (++staggeredStatusFlag == 3) {
                staggeredStatus = true;
                staggeredStatusFlag = 0;
            } else {
                staggeredStatus = false;
            }
            String path = gallery.getFilePath();
            if (numPhoto == 2) {
                try {
                    if (selectedGalleryImagesArrayList1.get(0).getFilePath().replace("file://", "").equals(path))
                        imageList.add(new Images(path, true, true, 0, false, staggeredStatus));
                    else if (selectedGalleryImagesArrayList1.get(1).getFilePath().replace("file://", "").equals(path))
                        imageList.add(new Images(path, true, true, 0, false, staggeredStatus));
                    else
                        imageList.add(new Images(path, false, true, 0, false, staggeredStatus));
                } catch (Exception e) {
                    imageList.add(new Images(path, false, true, 0, false, staggeredStatus));
                }
            }

            if (numPhoto == 3) {
                try {
                    if (selectedGalleryImagesArrayList1.get(0).getFilePath().replace("file://", "").equals(path))
                        imageList.add(new Images(path, true, true, 0, false, staggeredStatus));
                    else if (selectedGalleryImagesArrayList1.get(1).getFilePath().replace("file://", "").equals(path))
                        imageList.add(new Images(path, true, true, 0, false, staggeredStatus));
                    else if (selectedGalleryImagesArrayList1.get(2).getFilePath().replace("file://", "").equals(path))
                        imageList.add(new Images(path, true, true, 0, false, staggeredStatus));
                    else
                        imageList.add(new Images(path, false, true, 0, false, staggeredStatus));
                } catch (Exception e) {
                    imageList.add(new Images(path, false, true, 0, false, staggeredStatus));
                }
            }
            if (numPhoto == 4) {
                try {
                    if (selectedGalleryImagesArrayList1.get(0).getFilePath().replace("file://", "").equals(path))
                        imageList.add(new Images(path, true, true, 0, false, staggeredStatus));
                    else if (selectedGalleryImagesArrayList1.get(1).getFilePath().replace("file://", "").equals(path))
                        imageList.add(new Images(path, true, true, 0, false, staggeredStatus));
                    else if (selectedGalleryImagesArrayList1.get(2).getFilePath().replace("file://", "").equals(path))
                        imageList.add(new Images(path, true, true, 0, false, staggeredStatus));
                    else if (selectedGalleryImagesArrayList1.get(3).getFilePath().replace("file://", "").equals(path))
                        imageList.add(new Images(path, true, true, 0, false, staggeredStatus));
                    else
                        imageList.add(new Images(path, false, true, 0, false, staggeredStatus));

                } catch (Exception e) {
                    imageList.add(new Images(path, false, true, 0, false, staggeredStatus));
                }

            }
            // One notify is posted per photo and runs on the UI thread, where the adapter reads
            // imageList.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gallaryAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Maps each album entry to a PhoneAlbum with its numeric id, title, photo count and cover URL.
     * Long.parseLong throws NumberFormatException for an album id that is not a decimal number,
     * and that ends the whole conversion.
     */
    private Vector<PhoneAlbum> prepareGoogleAlbumListFromLocal(List<GoogleAlbumEntry> googleAlbumEntries) {
        Vector<PhoneAlbum> phoneAlbums = new Vector<>();
        for (GoogleAlbumEntry googleAlbumEntry : googleAlbumEntries) {
            PhoneAlbum phoneAlbum = new PhoneAlbum();
            phoneAlbum.setId(Long.parseLong(googleAlbumEntry.getAlbumId()));
            phoneAlbum.setName(googleAlbumEntry.getAlbumTitle());
            phoneAlbum.setCount(googleAlbumEntry.getGooglePhotoEntries().size());
            phoneAlbum.setCoverUri(googleAlbumEntry.getAlbumUrl());
            phoneAlbums.add(phoneAlbum);
        }

        return phoneAlbums;
    }


    private void fontStyle() {
        // Typefaces are loaded from the app's assets folder by path; the bold one is applied to
        // the title.
        Typeface titleTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface descriptionTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        textViewTitle.setTypeface(titleTypeFace);

    }

    private CreateCollageFrameAdapter adapterCollageLayout;
    private ArrayList<CollageFrame> imageItems;

    /**
     * Handles a tap on a layout in the collage strip by rebuilding the preview, the slot state and
     * the photo grid for that layout. A position of -1 is ignored.
     */
    private void collageLayoutViewAdapterClickListener() {
        adapterCollageLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position != -1) {
                        adapterCollageLayout.setSelectedPosition(position);
                        position_selected = position;
                        // The preview fragment is swapped first, then all slot state is dropped
                        // and counter is reset. numPhoto must be read for the new layout before
                        // getPhotosByBucketName, because the placeholder and preselection logic
                        // branch on it.
                        inflatPhotoboothReview(position_selected);
                        positionList.clear();
                        selectedImageList.clear();
                        gallaryAdapter.clear();
                        // Drops the layout strip's recycled item views before the strip is
                        // notified, so every row is rebuilt with the new selection.
                        recyclerViewCollageFrame.getRecycledViewPool().clear();
                        adapterCollageLayout.notifyDataSetChanged();
                        counter = 0;
                        numPhoto = getResources().getIntArray(R.array.collage_layout_num)[position_selected];
                        getPhotosByBucketName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Shows the layouts in a single horizontally scrolling row and highlights the layout index
     * received in the intent.
     */
    private void setCollageLayoutViewAdapter() {
        try {
            mGridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL,
                    false);
            recyclerViewCollageFrame.setLayoutManager(mGridLayoutManager);
            adapterCollageLayout = new CreateCollageFrameAdapter(this,
                    getData(), this);
            recyclerViewCollageFrame.setAdapter(adapterCollageLayout);
            adapterCollageLayout.setSelectedPosition(position_selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one CollageFrame per entry of R.array.collage_layout_new, none of them selected. The
     * list index k becomes the frame position, which the strip's click handler then uses as
     * position_selected.
     */
    private ArrayList<CollageFrame> getData() {
        imageItems = new ArrayList<>();
        TypedArray typedArray = getResources().obtainTypedArray(R.array.collage_layout_new);
        for (int k = 0; k < typedArray.length(); k++) {
            CollageFrame itemObject = new CollageFrame();
            itemObject.setPosition(k);
            itemObject.setSelectStatus(false);
            // getResourceId returns the default -1 for an entry that is not a resource reference.
            itemObject.setIntegers(typedArray.getResourceId(k, -1));
            imageItems.add(itemObject);

        }
        return imageItems;
    }

    /**
     * The grid starts as a 4-column GridLayoutManager. The 2-column vertical staggered manager is
     * created here only so the pinch handler can switch to it. Any exception in this method is
     * swallowed without a log.
     */
    private void setAdapter() {
        try {
            gridViewGallary.setHasFixedSize(true);
            mGridLayoutManager2 = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
            mGridLayoutManager1 = new GridLayoutManager(this, 4);
            mCurrentLayoutManager = mGridLayoutManager1;
            gridViewGallary.setLayoutManager(mCurrentLayoutManager);
            gallaryAdapter = new PhotoboothGallaryAdapter(
                    getApplicationContext(),
                    imageList,
                    PhotoboothGallaryActivity.this);
            gridViewGallary.setAdapter(gallaryAdapter);
        } catch (Exception e) {
        }

    }

    /**
     * Reads everything this screen needs from the launching intent. position_selected defaults to
     * -1 when the extra is absent, but initializeView then indexes collage_layout_num with it, so
     * callers must pass a valid layout index.
     */
    private void initializeData() {
        // Cleared here, but set back to true by the placeholder step that every loader runs first.
        SharePreference.putBoolean(getApplicationContext(), "three_grid_view_collage", false);
        if (getIntent()
                .getBooleanExtra("isLivePhotobooth", false)) {
            // In live photobooth mode the passed image list and its size are kept in their own
            // fields.
            isLivePhotobooth = true;
            livePhotoboothList = getIntent().getStringArrayListExtra(
                    "imgList");
            numLIvePhotobooth = livePhotoboothList.size();
        }
        // Both lists arrive as Serializable extras and are cast unchecked. Either one is null when
        // the caller leaves it out.
        selectedGalleryImagesArrayList = (ArrayList) getIntent().getSerializableExtra(
                "SELECT_IMAGE_FILE_PATH_LIST");
        selectedGalleryImagesArrayList1 = (ArrayList) getIntent().getSerializableExtra(
                "SELECT_IMAGE_FILE_PATH_LIST1");
        position_selected = getIntent().getIntExtra(
                "position_selected", -1);
        // A missing or empty bucket name falls back to the allPhotos string, which the MediaStore
        // loader treats as matching every image.
        if (!AppUtil.isStringEmpty(getIntent().getStringExtra("SELECTED_BUCKET_NAME"))) {
            bucketName = getIntent().getStringExtra("SELECTED_BUCKET_NAME");
        } else {
            bucketName = getResources().getString(R.string.allPhotos);
        }
        selectedSocialMediaAlbumName = getIntent().getStringExtra("SOCIAL_MEDIA_ALBUM_NAME");
        socialMediaAlbumId = getIntent().getLongExtra("SOCIAL_MEDIA_ALBUM_ID", -1);

    }

    /**
     * Binds views and wires click handling. It must run after initializeData, because it shows the
     * preview fragment for position_selected and derives numPhoto from it.
     */
    private void initializeView() {
        gridViewGallary = findViewById(R.id.grid_gallary_photobooth);
        recyclerViewCollageFrame = findViewById(R.id.recyclerViewCollageFrame);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        linearLayoutCollageFrame = findViewById(R.id.linearLayoutCollageFrame);
        linearLayoutReplaceBack = findViewById(R.id.linearLayoutReplaceBack);
        linearLayoutNext = findViewById(R.id.linearLayoutNext);
        linearLayoutNext.setVisibility(View.VISIBLE);
        textViewTitle = findViewById(R.id.textViewTitle);
        inflatPhotoboothReview(position_selected);
        // Example: if collage_layout_num held {2, 3, 4} and position_selected were 1, numPhoto
        // would become 3.
        numPhoto = getResources().getIntArray(R.array.collage_layout_num)[position_selected];
        btnNext = findViewById(R.id.btn_next_photobooth);
        btnNext.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
        linearLayoutReplaceBack.setOnClickListener(this);
    }


    /**
     * Connects a scale detector to the photo grid, so a pinch switches between the two layout
     * managers made in setAdapter. The mode is recorded in the three_grid_view_collage preference:
     * true for the 4-column grid, false for the staggered one.
     */
    private void pinch() {
        mScaleGestureDetector = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // pinch in switches to the 4-column grid, pinch out to the 2-column staggered grid
                        if (detector.getCurrentSpan() > 200
                                && detector.getTimeDelta() > 200) {
                            // The enclosing check needs a current span above 200 px and more than
                            // 200 ms since the previous event. A span change of at most 1 px in
                            // either direction does nothing.
                            if (detector.getCurrentSpan()
                                    - detector.getPreviousSpan() < -1) {
                                // The switch happens only from the other manager, so later events
                                // in the same direction during one gesture change nothing and
                                // return false.
                                if (mCurrentLayoutManager == mGridLayoutManager2) {
                                    mCurrentLayoutManager = mGridLayoutManager1;
                                    gridViewGallary
                                            .setLayoutManager(mGridLayoutManager1);
                                    SharePreference.putBoolean(getApplicationContext(), "three_grid_view_collage", true);
                                    return true;
                                }
                            } else if (detector.getCurrentSpan()
                                    - detector.getPreviousSpan() > 1) {
                                if (mCurrentLayoutManager == mGridLayoutManager1) {
                                    mCurrentLayoutManager = mGridLayoutManager2;
                                    gridViewGallary
                                            .setLayoutManager(mGridLayoutManager2);
                                    SharePreference.putBoolean(getApplicationContext(), "three_grid_view_collage", false);
                                    return true;
                                }

                            }
                        }
                        return false;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        super.onScaleEnd(detector);

                    }

                });

        gridViewGallary.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScaleGestureDetector.onTouchEvent(event);
                // Returning false leaves the event to the RecyclerView, so scrolling and taps
                // still work while the detector watches for pinches.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_photobooth:
                try {
                    // Next checks that counter equals numPhoto and that no slot points at an empty
                    // path, then opens the editor with the chosen paths in slot order. Example:
                    // with numPhoto 2 and positionList ["0","7"], index 0 is a placeholder whose
                    // path is "", so the fill-all-frames message shows instead.
                    selectedImageList.clear();
                    if (counter == numPhoto) {
                        boolean flag = false;
                        for (int i = 0; i < numPhoto; i++) {
                            // Both Integer.parseInt and imageList.get can throw for a bad entry.
                            // The surrounding catch only prints the exception, so the tap then has
                            // no visible effect.
                            selectedImageList.add(imageList.get(Integer.parseInt(positionList.get(i)))
                                    .getImage_url());
                            if (imageList.get(Integer.parseInt(positionList.get(i))).getImage_url().equals("")) {
                                flag = true;
                            }
                        }
                        if (flag == false) {
                            Bundle bundle = new Bundle();
                            // Besides the paths and layout index, the bucket, album name, album id
                            // and both preselection lists are passed on to the editor.
                            bundle.putStringArrayList(
                                    "imgList", selectedImageList);
                            bundle.putInt("position", position_selected);
                            bundle.putString("SELECTED_BUCKET_NAME", bucketName);
                            bundle.putString("SOCIAL_MEDIA_ALBUM_NAME", selectedSocialMediaAlbumName);
                            bundle.putLong("SOCIAL_MEDIA_ALBUM_ID", socialMediaAlbumId);
                            bundle.putStringArrayList(
                                    "SELECT_IMAGE_FILE_PATH_LIST", selectedGalleryImagesArrayList);
                            bundle.putSerializable(
                                    "SELECT_IMAGE_FILE_PATH_LIST1", selectedGalleryImagesArrayList1);
                            Intent intent = new Intent(
                                    this,
                                    PhotoboothEditActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("isForReplacement", true);
                            // Requested with REPLACEMENT_ID, so onActivityResult can select the
                            // slot the editor returns.
                            startActivityForResult(intent, Constants.REPLACEMENT_ID);
                        } else {
                            Toast.makeText(
                                    this,
                                    getResources().getString(
                                            R.string.fill_all_frame_image),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {

                        Toast.makeText(
                                this,
                                getResources().getString(
                                        R.string.fill_all_frame_image),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.linearLayoutBack:
                // Same result as onBackPressed: the starting intent goes back with
                // KEY_SELECTED_FRAME, and the screen closes.
                Intent intent = this.getIntent();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_SELECTED_FRAME", position_selected);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.linearLayoutReplaceBack:
                selectedImageList.clear();
                // Replace runs the same counter and path checks as Next, but sends only the paths
                // and the layout index.
                if (counter == numPhoto) {
                    boolean flag = false;
                    for (int i = 0; i < numPhoto; i++) {
                        // This is the same fill check as the Next button, but it runs without a
                        // try block. An index past the end of imageList counts as an unfilled
                        // frame.
                        if (Integer.parseInt(positionList.get(i)) >= imageList.size()) {
                            flag = true;
                            break;
                        }
                        selectedImageList.add(imageList.get(Integer.parseInt(positionList.get(i)))
                                .getImage_url());
                        if (imageList.get(Integer.parseInt(positionList.get(i))).getImage_url().equals("")) {
                            flag = true;
                        }
                    }
                    if (flag == false) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putStringArrayList(
                                "imgList", selectedImageList);
                        bundle1.putInt("position", position_selected);
                        Intent intent1 = new Intent(
                                this,
                                PhotoboothEditActivity.class);
                        intent1.putExtras(bundle1);
                        intent1.putExtra("isForReplacement", true);
                        startActivityForResult(intent1, Constants.REPLACEMENT_ID);
                    } else {
                        Toast.makeText(
                                this,
                                getResources().getString(
                                        R.string.fill_all_frame_image),
                                Toast.LENGTH_LONG).show();
                    }
                } else {

                    Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.fill_all_frame_image),
                            Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Lists image file paths from MediaStore ordered by _id, newest first, or oldest first when
     * the OLDEST_FIRST preference is set. Runs on the getImgsAsyn worker thread.
     */
    private void getAllImages() {
        String[] projection = new String[]{MediaStore.MediaColumns.DATA};
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String order;
        if (SharePreference.getBoolean(this, "OLDEST_FIRST")) {
            order = "_id ASC";
        } else {
            order = "_id DESC";
        }

        // The query runs on the AsyncTask worker thread. imageList and the selection state are
        // written on the UI thread, where the adapter reads them.
        final Cursor cursor = getContentResolver().query(images, projection, null, null, order);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // imageList is emptied before the placeholder cells are added, so a reload does
                // not stack a second set of cells.
                imageList.clear();
                flag = true;
                setDummyGridItemForInitialiseViewNew(staggeredStatus);

                // A null cursor or an empty result leaves only the placeholder cells in the list.
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    do {
                        // Column 0 is DATA, because the projection holds only that column.
                        String data = cursor.getString(0);
                        // A path is kept when it contains bucketName anywhere, or when the bucket
                        // is the allPhotos string. Example: bucket "Camera" keeps
                        // "/storage/emulated/0/DCIM/Camera/a.jpg".
                        if (data.contains(bucketName)) {
                            getBucketImages(cursor, column_index_data);
                        } else if (bucketName.equals(getResources().getString(R.string.allPhotos))) {
                            getBucketImages(cursor, column_index_data);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                    gallaryAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Sets counter to numPhoto so the slot-count check passes at once, and seeds one positionList
     * and one counterList entry per slot. Slot i uses preselected item i's position shifted past
     * the placeholders; if that lookup throws, for a null or short list, slot i falls back to i.
     * Example: numPhoto 2 with preselected positions 3 and 10 gives ["7","14"], while no list
     * gives ["0","1"], both placeholders, so Next refuses until the slots are refilled. Only
     * numPhoto 2, 3 or 4 adds anything.
     */
    private void setDummyGridItemForInitialiseViewNew(boolean staggeredStatus) {
        SharePreference.putBoolean(this.getApplicationContext(), "three_grid_view_collage", true);
        // four empty cells precede the real photos; positions of preselected images are offset by 4
        if (numPhoto == 2) {
            for (int i = 0; i < 4; i++) {
                // The staggeredStatus parameter shadows the field and only sets the last argument
                // of the placeholder cells.
                imageList.add(new Images("", false, true, 0, false, staggeredStatus));
            }
            counter = numPhoto;
            try {
                positionList.add("" + (selectedGalleryImagesArrayList1.get(0).getPosition() + 4));
            } catch (Exception e) {
                positionList.add("" + 0);
            }
            try {
                positionList.add("" + (selectedGalleryImagesArrayList1.get(1).getPosition() + 4));
            } catch (Exception e) {
                positionList.add("" + 1);
            }
            try {
                counterList.add((selectedGalleryImagesArrayList1.get(0).getPosition() + 4));
            } catch (Exception e) {
                counterList.add(0);
            }
            try {
                counterList.add((selectedGalleryImagesArrayList1.get(1).getPosition() + 4));
            } catch (Exception e) {
                counterList.add(1);
            }

        }
        if (numPhoto == 3) {
            for (int i = 0; i < 4; i++) {
                imageList.add(new Images("", false, true, 0, false, staggeredStatus));
            }
            counter = numPhoto;
            try {
                positionList.add("" + (selectedGalleryImagesArrayList1.get(0).getPosition() + 4));
            } catch (Exception e) {
                positionList.add("" + 0);
            }
            try {
                positionList.add("" + (selectedGalleryImagesArrayList1.get(1).getPosition() + 4));
            } catch (Exception e) {
                positionList.add("" + 1);
            }
            try {
                positionList.add("" + (selectedGalleryImagesArrayList1.get(2).getPosition() + 4));
            } catch (Exception e) {
                positionList.add("" + 2);
            }
            try {
                counterList.add((selectedGalleryImagesArrayList1.get(0).getPosition() + 4));
            } catch (Exception e) {
                counterList.add(0);
            }
            try {
                counterList.add((selectedGalleryImagesArrayList1.get(1).getPosition() + 4));
            } catch (Exception e) {
                counterList.add(1);
            }
            try {
                counterList.add((selectedGalleryImagesArrayList1.get(2).getPosition() + 4));
            } catch (Exception e) {
                counterList.add(2);
            }
        }
        if (numPhoto == 4) {
            for (int i = 0; i < 4; i++) {
                imageList.add(new Images("", false, true, 0, false, staggeredStatus));
            }
            counter = numPhoto;
            try {
                positionList.add("" + (selectedGalleryImagesArrayList1.get(0).getPosition() + 4));
            } catch (Exception e) {
                positionList.add("" + 0);
            }
            try {
                positionList.add("" + (selectedGalleryImagesArrayList1.get(1).getPosition() + 4));
            } catch (Exception e) {
                positionList.add("" + 1);
            }
            try {
                positionList.add("" + (selectedGalleryImagesArrayList1.get(2).getPosition() + 4));
            } catch (Exception e) {
                positionList.add("" + 2);
            }
            try {
                positionList.add("" + (selectedGalleryImagesArrayList1.get(3).getPosition() + 4));
            } catch (Exception e) {
                positionList.add("" + 3);
            }

            try {
                counterList.add((selectedGalleryImagesArrayList1.get(0).getPosition() + 4));
            } catch (Exception e) {
                counterList.add(0);
            }
            try {
                counterList.add((selectedGalleryImagesArrayList1.get(1).getPosition() + 4));
            } catch (Exception e) {
                counterList.add(1);
            }
            try {
                counterList.add((selectedGalleryImagesArrayList1.get(2).getPosition() + 4));
            } catch (Exception e) {
                counterList.add(2);
            }
            try {
                counterList.add((selectedGalleryImagesArrayList1.get(3).getPosition() + 4));
            } catch (Exception e) {
                counterList.add(3);
            }

        }
    }

    /**
     * Appends the cursor's current row to imageList. The every-third counter advances before the
     * file check, so a skipped row still uses up a step of the cycle.
     */
    private void getBucketImages(Cursor cursor, int column_index_data) {
        if (++staggeredStatusFlag == 3) {
            staggeredStatus = true;
            staggeredStatusFlag = 0;
        } else {
            staggeredStatus = false;
        }
        String strPath = cursor.getString(column_index_data);
        File file = new File(strPath);
        // Paths containing "https" skip the file check. Any other path is dropped when the file
        // cannot be read or has no content.
        if (!strPath.contains("https")) {
            if (!file.canRead() || file.length() <= 0) {
                return;
            }
        }
        Log.v("strPath", "strPath:-" + strPath);
        // Marking follows the same rules as setFbAlbumAdapter, and a numPhoto outside 2 to 4 adds
        // nothing.
        if (numPhoto == 2) {
            try {
                if (selectedGalleryImagesArrayList1.get(0).getFilePath().replace("file://", "").equals(strPath))
                    imageList.add(new Images(strPath, true, true, 0, false, staggeredStatus));
                else if (selectedGalleryImagesArrayList1.get(1).getFilePath().replace("file://", "").equals(strPath))
                    imageList.add(new Images(strPath, true, true, 0, false, staggeredStatus));
                else
                    imageList.add(new Images(strPath, false, true, 0, false, staggeredStatus));
            } catch (Exception e) {
                imageList.add(new Images(strPath, false, true, 0, false, staggeredStatus));
            }
        }

        if (numPhoto == 3) {
            try {
                if (selectedGalleryImagesArrayList1.get(0).getFilePath().replace("file://", "").equals(strPath))
                    imageList.add(new Images(strPath, true, true, 0, false, staggeredStatus));
                else if (selectedGalleryImagesArrayList1.get(1).getFilePath().replace("file://", "").equals(strPath))
                    imageList.add(new Images(strPath, true, true, 0, false, staggeredStatus));
                else if (selectedGalleryImagesArrayList1.get(2).getFilePath().replace("file://", "").equals(strPath))
                    imageList.add(new Images(strPath, true, true, 0, false, staggeredStatus));
                else
                    imageList.add(new Images(strPath, false, true, 0, false, staggeredStatus));
            } catch (Exception e) {
                imageList.add(new Images(strPath, false, true, 0, false, staggeredStatus));
            }
        }
        if (numPhoto == 4) {
            try {
                if (selectedGalleryImagesArrayList1.get(0).getFilePath().replace("file://", "").equals(strPath)) {
                    imageList.add(new Images(strPath, true, true, 0, false, staggeredStatus));
                    Log.v("count1", "count:-" + count + "-" + selectedGalleryImagesArrayList1.get(0).getPosition());
                } else if (selectedGalleryImagesArrayList1.get(1).getFilePath().replace("file://", "").equals(strPath)) {
                    imageList.add(new Images(strPath, true, true, 0, false, staggeredStatus));
                    Log.v("count2", "count:-" + count + "-" + selectedGalleryImagesArrayList1.get(1).getPosition());
                } else if (selectedGalleryImagesArrayList1.get(2).getFilePath().replace("file://", "").equals(strPath)) {
                    imageList.add(new Images(strPath, true, true, 0, false, staggeredStatus));
                    Log.v("count3", "count:-" + count + "-" + selectedGalleryImagesArrayList1.get(2).getPosition());
                } else if (selectedGalleryImagesArrayList1.get(3).getFilePath().replace("file://", "").equals(strPath)) {
                    imageList.add(new Images(strPath, true, true, 0, false, staggeredStatus));
                    Log.v("count4", "count:-" + count + "-" + selectedGalleryImagesArrayList1.get(3).getPosition());
                } else {
                    imageList.add(new Images(strPath, false, true, 0, false, staggeredStatus));
                }


            } catch (Exception e) {
                imageList.add(new Images(strPath, false, true, 0, false, staggeredStatus));
            }

        }
    }

    /**
     * Lists the files in StepPrintImages/<bucketName> under the app's external cache directory and
     * appends each regular file to imageList after the placeholders. When called from
     * getPhotosByBucketName, it runs on the UI thread, so the work finishes before that call
     * returns. A missing directory leaves only the four placeholder cells.
     */
    public void getFromSdcard(String bucketName) {
        setDummyGridItemForInitialiseViewNew(staggeredStatus);
        File file = new File(getExternalCacheDir(), "StepPrintImages/" +
                bucketName);
        if (file.isDirectory()) {
            // File.listFiles guarantees no order, so the grid order need not follow file names.
            // Subdirectories are skipped below.
            fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isFile()) {
                    boolean isStaggered;
                    // The every-third flag goes into a local here, but the shared
                    // staggeredStatusFlag still advances.
                    if (++staggeredStatusFlag == 3) {
                        staggeredStatusFlag = 0;
                        isStaggered = true;
                    } else {
                        isStaggered = false;
                    }
                    String currentPath = fileList[i].getAbsolutePath();
                    if (numPhoto == 2) {
                        try {
                            if (selectedGalleryImagesArrayList1.get(0).getFilePath().replace("file://", "").equals(currentPath))
                                imageList.add(new Images(currentPath, true, true, 0, false, isStaggered));
                            else if (selectedGalleryImagesArrayList1.get(1).getFilePath().replace("file://", "").equals(currentPath))
                                imageList.add(new Images(currentPath, true, true, 0, false, isStaggered));
                            else
                                imageList.add(new Images(currentPath, false, true, 0, false, isStaggered));
                        } catch (Exception e) {
                            imageList.add(new Images(currentPath, false, true, 0, false, isStaggered));
                        }
                    }
                    if (numPhoto == 3) {
                        try {
                            if (selectedGalleryImagesArrayList1.get(0).getFilePath().replace("file://", "").equals(currentPath))
                                imageList.add(new Images(currentPath, true, true, 0, false, isStaggered));
                            else if (selectedGalleryImagesArrayList1.get(1).getFilePath().replace("file://", "").equals(currentPath))
                                imageList.add(new Images(currentPath, true, true, 0, false, isStaggered));
                            else if (selectedGalleryImagesArrayList1.get(2).getFilePath().replace("file://", "").equals(currentPath))
                                imageList.add(new Images(currentPath, true, true, 0, false, isStaggered));
                            else
                                imageList.add(new Images(currentPath, false, true, 0, false, isStaggered));
                        } catch (Exception e) {
                            imageList.add(new Images(currentPath, false, true, 0, false, isStaggered));
                        }
                    }
                    if (numPhoto == 4) {
                        try {
                            if (selectedGalleryImagesArrayList1.get(0).getFilePath().replace("file://", "").equals(currentPath))
                                imageList.add(new Images(currentPath, true, true, 0, false, isStaggered));
                            else if (selectedGalleryImagesArrayList1.get(1).getFilePath().replace("file://", "").equals(currentPath))
                                imageList.add(new Images(currentPath, true, true, 0, false, isStaggered));
                            else if (selectedGalleryImagesArrayList1.get(2).getFilePath().replace("file://", "").equals(currentPath))
                                imageList.add(new Images(currentPath, true, true, 0, false, isStaggered));
                            else if (selectedGalleryImagesArrayList1.get(3).getFilePath().replace("file://", "").equals(currentPath))
                                imageList.add(new Images(currentPath, true, true, 0, false, isStaggered));
                            else
                                imageList.add(new Images(currentPath, false, true, 0, false, isStaggered));
                        } catch (Exception e) {
                            imageList.add(new Images(currentPath, false, true, 0, false, isStaggered));
                        }
                    }
                    // On the UI thread, runOnUiThread runs the notify at once, so the adapter is
                    // notified once per file.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gallaryAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Wraps getAllImages with a progress dialog, so the MediaStore query runs on the worker thread
     * while the dialog is shown. When it finishes, the grid's scroll listener is removed and the
     * dialog is dismissed.
     */
    class getImgsAsyn extends AsyncTask<String, String, String> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = UIUtil.showProgressDialog(PhotoboothGallaryActivity.this, false);
        }

        @Override
        protected String doInBackground(String... params) {
            getAllImages();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            gridViewGallary.setOnScrollListener(null);
            dialog.dismiss();

        }

    }

    /**
     * Rebuilds the slot lists as numPhoto consecutive indices starting at the current counter,
     * without resetting counter first. Example: counter 0 and numPhoto 3 give ["0","1","2"] and
     * leave counter at 3; starting from 3, the same call gives ["3","4","5"] and leaves counter at
     * 6. Each iteration posts a notify, and its log reads counter when the runnable runs, not when
     * it was posted.
     */
    public void ResetAdapterDataValues() {
        positionList.clear();
        counterList.clear();
        for (int i = 0; i < numPhoto; i++) {
            counter++;
            positionList.add("" + (counter - 1));
            counterList.add(counter - 1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(TAG, "runOnUi: " + (counter - 1));
                    gallaryAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Points every slot at indices 0 to numPhoto-1, which are the placeholder cells, and sets
     * counter to numPhoto. For numPhoto outside 2 to 4, the lists stay empty and counter is
     * unchanged. Next then refuses until every slot is replaced by a real photo.
     */
    public void ResetAdapterDataValues1() {
        positionList.clear();
        counterList.clear();
        if (numPhoto == 2) {
            counter = numPhoto;
            positionList.add("" + (0));
            positionList.add("" + (1));
            counterList.add(0);
            counterList.add(1);
        }
        if (numPhoto == 3) {
            counter = numPhoto;
            positionList.add("" + (0));
            positionList.add("" + (1));
            positionList.add("" + (2));
            counterList.add(0);
            counterList.add(1);
            counterList.add(2);
        }
        if (numPhoto == 4) {
            counter = numPhoto;
            positionList.add("" + (0));
            positionList.add("" + (1));
            positionList.add("" + (2));
            positionList.add("" + (3));
            counterList.add(0);
            counterList.add(1);
            counterList.add(2);
            counterList.add(3);
        }
    }


    /**
     * Sets two slots to the given imageList indices, as decimal strings, only when the layout has
     * two slots; otherwise both lists are left empty. counterList always receives 0 and 1, not the
     * given positions.
     */
    public void ResetAdapterDataValuesAfterRemoveImages(String position1, String position2) {
        positionList.clear();
        counterList.clear();
        if (numPhoto == 2) {
            counter = numPhoto;
            positionList.add(position1);
            positionList.add(position2);
            counterList.add(0);
            counterList.add(1);
        }
    }

    /**
     * Three-slot form: it applies only when numPhoto is 3, and otherwise leaves the lists cleared.
     */
    public void ResetAdapterDataValuesAfterRemoveImages(String position1, String position2, String position3) {
        positionList.clear();
        counterList.clear();
        if (numPhoto == 3) {
            counter = numPhoto;
            positionList.add(position1);
            positionList.add(position2);
            positionList.add(position3);
            counterList.add(0);
            counterList.add(1);
            counterList.add(2);
        }
    }

    /**
     * Four-slot form: it applies only when numPhoto is 4, and otherwise leaves the lists cleared.
     */
    public void ResetAdapterDataValuesAfterRemoveImages(String position1, String position2, String position3, String position4) {
        positionList.clear();
        counterList.clear();
        if (numPhoto == 4) {
            counter = numPhoto;
            positionList.add(position1);
            positionList.add(position2);
            positionList.add(position3);
            positionList.add(position4);
            counterList.add(0);
            counterList.add(1);
            counterList.add(2);
            counterList.add(3);
        }
    }

    /**
     * Creates the preview fragment for a layout index from 0 to 5 and keeps it in its own field,
     * which inflatPictureReview and selectedTab use later. Any other index creates nothing. Each
     * fragment gets the preselected path list as its arguments.
     */
    public void inflatPhotoboothReview(int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("SELECT_IMAGE_FILE_PATH_LIST", selectedGalleryImagesArrayList);
        switch (position) {
            case 0:
                photoboothFragment1 = new PhotoboothFragment1();
                ReplaceFragment(PhotoboothGallaryActivity.this,
                        photoboothFragment1, bundle,
                        "PhotoboothFragment1");
                break;
            case 1:
                photoboothFragment2 = new PhotoboothFragment2();
                ReplaceFragment(PhotoboothGallaryActivity.this,
                        photoboothFragment2, bundle,
                        "PhotoboothFragment2");
                break;
            case 2:
                photoboothFragment3 = new PhotoboothFragment3();
                ReplaceFragment(PhotoboothGallaryActivity.this,
                        photoboothFragment3, bundle,
                        "PhotoboothFragment3");
                break;
            case 3:
                photoboothFragment4 = new PhotoboothFragment4();
                ReplaceFragment(PhotoboothGallaryActivity.this,
                        photoboothFragment4, bundle,
                        "PhotoboothFragment4");
                break;
            case 4:
                photoboothFragment5 = new PhotoboothFragment5();
                ReplaceFragment(PhotoboothGallaryActivity.this,
                        photoboothFragment5, bundle,
                        "PhotoboothFragment5");
                break;
            case 5:
                photoboothFragment6 = new PhotoboothFragment6();
                ReplaceFragment(PhotoboothGallaryActivity.this,
                        photoboothFragment6, bundle,
                        "PhotoboothFragment6");
                break;
        }
    }

    /**
     * Forwards a grid tap to the preview fragment of the current layout. position_selected must
     * match a layout whose fragment was created by inflatPhotoboothReview; otherwise that field is
     * still null.
     */
    public void inflatPictureReview(int gridViewInsId, String strImage,
                                    boolean removeBtnClicked, boolean isSelected) {
        switch (position_selected) {
            case 0:
                photoboothFragment1.setReviewPic(gridViewInsId, strImage,
                        removeBtnClicked, isSelected);
                break;
            case 1:
                photoboothFragment2.setReviewPic(gridViewInsId, strImage,
                        removeBtnClicked, isSelected);
                break;
            case 2:
                photoboothFragment3.setReviewPic(gridViewInsId, strImage,
                        removeBtnClicked, isSelected);
                break;
            case 3:
                photoboothFragment4.setReviewPic(gridViewInsId, strImage,
                        removeBtnClicked, isSelected);
                break;
            case 4:
                photoboothFragment5.setReviewPic(gridViewInsId, strImage,
                        removeBtnClicked, isSelected);
                break;
            case 5:
                photoboothFragment6.setReviewPic(gridViewInsId, strImage,
                        removeBtnClicked, isSelected);
                break;
        }

    }

    /**
     * Tells the current layout's preview fragment which slot to select. The index comes from the
     * editor's result and is -1 when the editor sent none.
     */
    public void selectedTab(int positon) {
        switch (position_selected) {
            case 0:
                photoboothFragment1.setSelectedTab(positon);
                break;
            case 1:
                photoboothFragment2.setSelectedTab(positon);
                break;
            case 2:
                photoboothFragment3.setSelectedTab(positon);
                break;
            case 3:
                photoboothFragment4.setSelectedTab(positon);
                break;
            case 4:
                photoboothFragment5.setSelectedTab(positon);
                break;
            case 5:
                photoboothFragment6.setSelectedTab(positon);
                break;
        }
    }

    /**
     * Hides the soft keyboard if a view has focus, then adds the fragment. The transaction is
     * committed only when R.id.content_container holds no fragment. The fragment then replaces the
     * contents of fl_container_photobooth_gallary, tagged with its class name and carrying the
     * bundle as its arguments. commit schedules the change instead of applying it at once.
     */
    public void ReplaceFragment(Activity activity, Fragment fragmentReplace,
                                final Bundle bundle, final String key) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.content_container);
        if (fragment == null
                || fragment.getClass().getName() != fragmentReplace.getClass()
                .getName()) {
            if ((fragment = fragmentManager.findFragmentById(R.id.content_container)) == null) {
                fragmentReplace.setArguments(bundle);
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.fl_container_photobooth_gallary, fragmentReplace,
                                fragmentReplace.getClass().getName()).commit();
            }
        }
    }

    /**
     * Loads the selected album from a JSON feed stored under /StepPrintImages/Google/Json for the
     * saved account, with no network call, then appends its photos to the grid.
     */
    public class GetGooglePhotosAsyncTask extends AsyncTask<Void, Void, ArrayList<Gallery>> {
        private Dialog dialog;
        private String albumName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = UIUtil.showProgressDialogWithText(PhotoboothGallaryActivity.this);
        }

        @Override
        protected ArrayList<Gallery> doInBackground(Void... voids) {
            try {
                GoogleUserFeed googleUserFeedReverse = null;
                ArrayList<Gallery> uriPhotoArrayList;
                String accountName = SharePreference.getdata(PhotoboothGallaryActivity.this,
                        "GOOGLE_SIGN_IN_ACCOUNT");
                // With no saved account, nothing is loaded and null is returned.
                if (!AppUtil.isStringEmpty(accountName)) {
                    googleUserFeedReverse = (GoogleUserFeed) DeviceManager.loadJson(GoogleUserFeed.class,
                            "/StepPrintImages/Google/Json", accountName);
                }

                if (googleUserFeedReverse != null) {


                    // An unmatched album makes googleAlbumEntry null, so the next call throws and
                    // the catch ends in a null result, the same outcome as a missing account or
                    // feed.
                    GoogleAlbumEntry googleAlbumEntry = getMatchedAlbumIdFromLocal(googleUserFeedReverse.getGoogleAlbumEntries());
                    albumName = googleAlbumEntry.getAlbumTitle();
                    uriPhotoArrayList = createPhotoUrisFromLocal(googleAlbumEntry.getGooglePhotoEntries());
                    return uriPhotoArrayList;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Gallery> uriPhotoArrayList) {
            if (!AppUtil.isCollectionEmpty(uriPhotoArrayList)) {

                // The stored order is reversed when OLDEST_FIRST is set. A null or empty result
                // skips the grid update, but the dialog is still dismissed.
                if (SharePreference.getBoolean(PhotoboothGallaryActivity.this, "OLDEST_FIRST")) {
                    Collections.reverse(uriPhotoArrayList);
                }
                setFbAlbumAdapter(uriPhotoArrayList);
            }


            UIUtil.dismissDialog(dialog);
        }
    }

}

/*
 * Shows a three-column grid of collage layouts built from a resource array, then starts the photo
 * booth gallery screen with the chosen layout index and the image and album data it received.
 * onCreate first reads the intent extras, then finds the views, then builds the adapter. It then
 * preselects layouts in the adapter based on how many image paths arrived. The lists and album
 * fields read at start are passed on unchanged to the next screen.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.CollageFrameAdapter;
import com.vallenor.steptouch.controller.util.Constants;
import com.vallenor.steptouch.model.screen.Gallery;
import com.vallenor.steptouch.model.screen.collage.CollageFrame;

import java.util.ArrayList;

/**
 * This Activity used for select collage layout for collage.
 */
public class CollageLayoutActivity extends BaseActivity implements CollageFrameAdapter.CollageFrameClickListener, View.OnClickListener {
    private TextView textViewSelectLayout, textViewTitle;
    private LinearLayout linearLayoutBack;
    private String selctedBucketName;
    /**
     * Static, so it is shared by all instances; onCreate sets it to the most recently created
     * instance of this activity.
     */
    public static Activity clearBackStack;
    private ArrayList<String> selectedImageFilePathList = new ArrayList<>();
    /**
     * Replaced with a fresh list on each getData call; the adapter gets this same list.
     */
    ArrayList<CollageFrame> imageItems = new ArrayList<>();
    private RecyclerView recyclerViewCollageFrame;
    private GridLayoutManager mGridLayoutManager;
    CollageFrameAdapter staggeredAdapter;
    private String selectedFaceBookAlbumName = "";
    /**
     * Stays -1 only if the extras cannot be read; otherwise getLong gives the stored value, or 0
     * when the key is absent.
     */
    private long socialMediaAlbumId = -1L;
    private ArrayList<Gallery> selectedImageFilePathList1 = new ArrayList<>();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collage_frame);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("create_collage"));

        // Must run before the preselection checks below, which read selectedImageFilePathList from
        // the extras.
        initializeData();

        // The views must exist before fontStyle, registerEvent and setAdapter use them.
        initializeView();

        fontStyle();

        registerEvent();

        // Creates staggeredAdapter, which adapterClick and the preselection calls below need to be
        // non-null.
        setAdapter();

        adapterClick();

        clearBackStack = this;

        // Preselection depends on the image count: 1 gives -2, 2 gives 0, 3 gives positions 1, 2,
        // 4 and 5, and 4 gives setPosition4(2, 5, true). Zero images or more than four make no
        // call. The second test is true only for a count of exactly 2.
        if (selectedImageFilePathList.size() == 1) {
            staggeredAdapter.setSelectedPosition(-2);
        } else if (selectedImageFilePathList.size() < 3 && selectedImageFilePathList.size() > 1) {
            staggeredAdapter.setSelectedPosition(0);
        }
        else if (selectedImageFilePathList.size() == 3){
            staggeredAdapter.setPosition(1, 2, 4,5);
        }
        else if (selectedImageFilePathList.size() == 4){
            staggeredAdapter.setPosition4(2, 5, true);
        }
    }

    /**
     * Used for set recycler view adapter.
     */
    private void setAdapter() {
        staggeredAdapter = new CollageFrameAdapter(this, getData(), this);
        recyclerViewCollageFrame.setAdapter(staggeredAdapter);

    }

    /**
     * Used for adapter click event.
     */
    private void adapterClick() {
        staggeredAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked grid index goes out as position_selected, and every extra read in
                // initializeData goes out again under its same key.
                Intent intent = new Intent(getApplicationContext(), PhotoboothGallaryActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("SELECT_IMAGE_FILE_PATH_LIST", selectedImageFilePathList);
                intent.putExtra("SELECT_IMAGE_FILE_PATH_LIST1", selectedImageFilePathList1);
                intent.putExtras(bundle);
                intent.putExtra("isLivePhotobooth", false);
                intent.putExtra("position_selected", position);
                intent.putExtra("SELECTED_BUCKET_NAME", selctedBucketName);
                intent.putExtra("SOCIAL_MEDIA_ALBUM_NAME", selectedFaceBookAlbumName);
                intent.putExtra("SOCIAL_MEDIA_ALBUM_ID", socialMediaAlbumId);
                // The reply comes back to onActivityResult under Constants.SELECTED_FRAME_ID.
                startActivityForResult(intent, Constants.SELECTED_FRAME_ID);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            }
        });
    }

    /**
     * Used for register event listner.
     */
    private void registerEvent() {
        linearLayoutBack.setOnClickListener(this);
    }

    /**
     * Used for set font style.
     */
    private void fontStyle() {
        Typeface typeFaceRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        textViewTitle.setTypeface(typeFaceRobotoBold);
        textViewSelectLayout.setTypeface(type);

    }

    /**
     * Used for initializing view.
     */
    private void initializeView() {
        recyclerViewCollageFrame = (RecyclerView) findViewById(R.id.recyclerViewCollageFrame);
        // The 3 sets the column count, so the layouts fill rows of three.
        mGridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewCollageFrame.setLayoutManager(mGridLayoutManager);

        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewSelectLayout = (TextView) findViewById(R.id.textViewSelectLayout);
    }

    /**
     * Used for initialize class object getting from bundle.
     */
    private void initializeData() {
        try {
            // If the intent has no extras, b is null and the first read throws. The catch then
            // leaves every field at its declared default.
            Bundle b = getIntent().getExtras();
            selectedImageFilePathList = (ArrayList<String>) b.getSerializable("SELECT_IMAGE_FILE_PATH_LIST");
            selectedImageFilePathList1 = (ArrayList<Gallery>) b.getSerializable("SELECT_IMAGE_FILE_PATH_LIST1");
            selctedBucketName = b.getString("SELECTED_BUCKET_NAME");
            selectedFaceBookAlbumName = b.getString("SOCIAL_MEDIA_ALBUM_NAME");
            socialMediaAlbumId = b.getLong("SOCIAL_MEDIA_ALBUM_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for getting drawable from resources folder.
     *
     * @return resulting list.
     */
    private ArrayList<CollageFrame> getData() {
        imageItems = new ArrayList<>();

        // Every entry in collage_layout_new becomes one grid cell, in array order.
        TypedArray arr = getResources().obtainTypedArray(R.array.collage_layout_new);

        for (int i = 0; i < arr.length(); i++) {
            CollageFrame imageItem = new CollageFrame();

            // Each position equals its index in the typed array and in the list. A click position
            // therefore maps straight back to the same array entry.
            imageItem.setPosition(i); // set position
            imageItem.setSelectStatus(false);
            // An entry that is not a resource reference yields -1 here.
            imageItem.setIntegers(arr.getResourceId(i, -1));
            imageItems.add(imageItem);
        }
        return imageItems;
    }

    /**
     * Override method to implement click events
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linearLayoutBack) {
            finish();
            overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
        }
    }

    /**
     * observer to implement activity result result events
     *
     * @param requestCode request Code
     * @param resultCode  result Code
     * @param data        Intent data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.SELECTED_FRAME_ID) {

        }

    }

}

/*
 * Hosts the editor for one photobooth collage layout, chosen by a position index from the
 * launching intent, and drives the layout fragment that sits in the ll_photobooth container. Setup
 * runs in a fixed order: the intent extras are read, the views are bound and the container is
 * sized, the click listeners are registered, and then the fragment for that position is attached.
 * The toolbar actions (rotate, flip, mirror, border, replace, save) then go to whichever of the
 * six fragment fields matches the position. Flip, mirror and rotate act on one ImageView that a
 * fragment hands in through setRotateImage or setMirrorImage.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.analytics.SaveCollageEvent;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.interfaces.MarginResetListener;
import com.vallenor.steptouch.controller.manager.BitmapManager;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.model.screen.Gallery;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment1;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment2;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment3;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment4;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment5;
import com.vallenor.steptouch.view.fragment.PhotoboothFragment6;

import java.util.ArrayList;

/**
 *
 *This Activity used to show Photobooth edit
 */

public class PhotoboothEditActivity extends PhotoboothBaseActivity implements View.OnClickListener {
	/**
	 * Starts empty and is replaced by the intent's imgList extra; it is passed to the fragment as
	 * an argument, returned by Replace, and its size is logged on save.
	 */
	ArrayList<String> imgList = new ArrayList<String>();

	private TextView textViewFlip, textViewMirror, textViewRotate;
	private LinearLayout linearLayoutFlip, linearLayoutMirror, linearLayoutBorder, linearLayoutReplace, linearLayoutRotate;
	private Button button_save;
	private RelativeLayout relative_back_btn_layout;


	private PhotoboothFragment1 photoboothFragment1;
	private PhotoboothFragment2 photoboothFragment2;
	private PhotoboothFragment3 photoboothFragment3;
	private PhotoboothFragment4 photoboothFragment4;
	private PhotoboothFragment5 photoboothFragment5;
	private PhotoboothFragment6 photoboothFragment6;
	private ImageView rotateImageView;
	/**
	 * Set to this instance at the end of onCreate, so code outside the activity can reach the
	 * current editor.
	 */
	public static Activity clearBackStack ;


	private ImageView imgViewBorder, imageViewFlip, imageViewMirror, imageViewRotate;
	private View viewLandscape, viewPortrait;

	private FrameLayout llPhotobooth;

	/**
	 * position comes from the intent (-1 when the extra is missing) and selects the fragment in
	 * every switch; values outside 0 to 5 match no case, so no fragment is attached and every
	 * switch falls to its default.
	 */
	private int position, selecte_position;
	/**
	 * These lists and the album name and id come straight from the intent and are passed on to
	 * onSaveClick unchanged.
	 */
	private ArrayList<String> selectedimagePathList;
	private ArrayList<Gallery> slectedImagePathList1;
	private String bucketName;
	private String socialMediaAlbumName;
	private long socialMediaAlbumId;


	private int orgWidth = 0, orgHeight = 0,newHeigth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collage_edit_activity_portrait);

		initializeData();
		initializeView(true);
		fontStyle();
		registerEvent();
		setPhotobooth(selecte_position);
		clearBackStack = PhotoboothEditActivity.this;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so the resizer-hide flag always starts as
		// false while this screen is shown.
		SharePreference.putBoolean(PhotoboothEditActivity.this,"HIDE_COLLAGE_RESIZER",false);
	}

	/**
	 * Intializes the Value
	 */
	private void initializeData() {
		// Any exception while reading extras is printed and swallowed, and fields not yet assigned
		// keep their defaults (position 0 if the throw came before it was read, null lists).
		try {
			position = getIntent().getIntExtra("position", -1);
			selecte_position = position;
			imgList.clear();
			imgList = getIntent().getStringArrayListExtra("imgList");
			// get bucket name
			bucketName = getIntent().getExtras().getString("SELECTED_BUCKET_NAME");
			socialMediaAlbumName = getIntent().getExtras().getString("SOCIAL_MEDIA_ALBUM_NAME");
			socialMediaAlbumId = getIntent().getExtras().getLong("SOCIAL_MEDIA_ALBUM_ID");
				// get selected Path List of images
			selectedimagePathList = getIntent().getStringArrayListExtra("SELECT_IMAGE_FILE_PATH_LIST");
			// The extra is cast without checking, so the sender must put an ArrayList of Gallery
			// under this key.
			slectedImagePathList1 = (ArrayList<Gallery>) getIntent().getSerializableExtra("SELECT_IMAGE_FILE_PATH_LIST1");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Register All Click Listener
	 */
	private void registerEvent() {
		linearLayoutFlip.setOnClickListener(this);
		linearLayoutMirror.setOnClickListener(this);
		linearLayoutBorder.setOnClickListener(this);
		linearLayoutReplace.setOnClickListener(this);
		linearLayoutRotate.setOnClickListener(this);
		button_save.setOnClickListener(this);
		relative_back_btn_layout.setOnClickListener(this);
	}

	/**
	 * Handle the Font Style of the Text
	 */
	private void fontStyle() {
		Typeface notoSansBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
		Typeface notoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");



	}

	/**
	 * Initialize View
	 *
	 * @param isPortrait
	 */
	private void initializeView(boolean isPortrait) {

		linearLayoutFlip = (LinearLayout) findViewById(R.id.linearLayoutFlip);
		linearLayoutMirror = (LinearLayout) findViewById(R.id.linearLayoutMirror);
		linearLayoutBorder = (LinearLayout) findViewById(R.id.linearLayoutBorder);
		linearLayoutReplace = (LinearLayout) findViewById(R.id.linearLayoutReplace);
		llPhotobooth = (FrameLayout) findViewById(R.id.ll_photobooth);
		linearLayoutRotate = (LinearLayout) findViewById(R.id.linearLayoutRotate);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenHeight = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;
		double newWidth, newHeight;
		// On a 1080 px wide screen, portrait gives width 864 and height 864 × 1.5686275 ≈ 1355;
		// landscape gives height 648 and width 648 × 1.5686275 ≈ 1016, both cut to int.
		if (isPortrait) {
			newWidth = screenWidth * 0.8;
			newHeight = newWidth * 1.5686275F;
		} else {
			newHeight = screenWidth * 0.6;
			newWidth = newHeight * 1.5686275F;
		}

		// The container gets fixed pixel sizes from the screen width only, so the collage keeps
		// its ratio whatever the screen height.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) newWidth, (int) newHeight);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		llPhotobooth.setLayoutParams(linearParams);

		textViewMirror = (TextView) findViewById(R.id.textViewMirror);
		textViewFlip = (TextView) findViewById(R.id.textViewFlip);
		textViewRotate = (TextView) findViewById(R.id.textViewRotate);
		button_save = (Button) findViewById(R.id.button_save);
		relative_back_btn_layout = (RelativeLayout) findViewById(R.id.relative_back_btn_layout);
		imgViewBorder = (ImageView) findViewById(R.id.imgViewBorder);
		imageViewMirror = (ImageView) findViewById(R.id.imageViewMirror);
		imageViewFlip = (ImageView) findViewById(R.id.imageViewFlip);
		imageViewRotate = (ImageView) findViewById(R.id.imageViewRotate);

	}


	/**
	 * Picks the fragment for the given layout index and resizes the container first: indices 0, 1
	 * and 5 use the portrait size, 2, 3 and 4 the landscape size.
	 */
	private void setPhotobooth(int position) {
		// After a recreation the fragment manager may already hold a fragment in the container; if
		// its class matches the index it is reused instead of creating a new one, so the field
		// refers to the fragment actually shown.
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.ll_photobooth);

		Bundle bundle = new Bundle();
		// The same bundle is offered to every layout, but ReplaceFragment only attaches it when
		// the container is empty.
		bundle.putStringArrayList("imgList", imgList);
		switch (position) {
			case 0:
				modifiyCollageDimensions(true);
				if (photoboothFragment1 == null)
					photoboothFragment1 = restored instanceof PhotoboothFragment1 ? (PhotoboothFragment1) restored : new PhotoboothFragment1();
				ReplaceFragment(PhotoboothEditActivity.this, photoboothFragment1, bundle, "PhotoboothFragment1");
				break;
			case 1:
				modifiyCollageDimensions(true);
				if (photoboothFragment2 == null)
					photoboothFragment2 = restored instanceof PhotoboothFragment2 ? (PhotoboothFragment2) restored : new PhotoboothFragment2();
				ReplaceFragment(PhotoboothEditActivity.this, photoboothFragment2, bundle, "PhotoboothFragment2");
				break;
			case 2:
				modifiyCollageDimensions(false);
				if (photoboothFragment3 == null)
					photoboothFragment3 = restored instanceof PhotoboothFragment3 ? (PhotoboothFragment3) restored : new PhotoboothFragment3();
				ReplaceFragment(PhotoboothEditActivity.this, photoboothFragment3, bundle, "PhotoboothFragment3");
				break;
			case 3:
				modifiyCollageDimensions(false);
				if (photoboothFragment4 == null)
					photoboothFragment4 = restored instanceof PhotoboothFragment4 ? (PhotoboothFragment4) restored : new PhotoboothFragment4();
				ReplaceFragment(PhotoboothEditActivity.this, photoboothFragment4, bundle, "PhotoboothFragment4");
				break;
			case 4:
				modifiyCollageDimensions(false);
				if (photoboothFragment5 == null)
					photoboothFragment5 = restored instanceof PhotoboothFragment5 ? (PhotoboothFragment5) restored : new PhotoboothFragment5();
				ReplaceFragment(PhotoboothEditActivity.this, photoboothFragment5, bundle, "PhotoboothFragment5");
				break;
			case 5:
				modifiyCollageDimensions(true);
				if (photoboothFragment6 == null)
					photoboothFragment6 = restored instanceof PhotoboothFragment6 ? (PhotoboothFragment6) restored : new PhotoboothFragment6();
				ReplaceFragment(PhotoboothEditActivity.this, photoboothFragment6, bundle, "PhotoboothFragment6");
				break;
		}

	}

	/**
	 * Repeats the sizing from initializeView with the given orientation, so a layout can switch
	 * the container between the two shapes.
	 */
	private void modifiyCollageDimensions(boolean isPortrait) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenHeight = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;
		double newWidth, newHeight;
		if (isPortrait) {
			newWidth = screenWidth * 0.8;
			newHeight = newWidth * 1.5686275F;
		} else {
			newHeight = screenWidth * 0.6;
			newWidth = newHeight * 1.5686275F;
		}

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) newWidth, (int) newHeight);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		llPhotobooth.setLayoutParams(linearParams);
	}


	/**
	 * This method used to replace fragment in activity
	 *
	 * @param mContext
	 * @param fragment
	 * @param data
	 * @param fragmentTag
	 */
	public void ReplaceFragment(Activity mContext, Fragment fragment, Bundle data, String fragmentTag) {
		// The shared tag is set to the fragment's simple class name on every call, even when the
		// transaction below is skipped.
		Global.MainFragmentTag = fragment.getClass().getSimpleName();
		InputMethodManager keyboard = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only when a view has focus, because the window token comes from
		// that focused view.
		if (mContext.getCurrentFocus() != null) {
			keyboard.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
		}
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment_page = fm.findFragmentById(R.id.ll_photobooth);
		// A fragment is attached only when the container is empty; if one is already there (as
		// after a restore) nothing is replaced and its arguments stay as they were. The tag used
		// is the class's full name, not the fragmentTag argument.
		if (fragment_page == null) {
			fragment.setArguments(data);
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.replace(R.id.ll_photobooth, fragment, fragment.getClass().getName());
			fragmentTransaction.commit();
		}
	}

	/**
	 * Stores the image that flip, mirror and rotate act on; setMirrorImage writes the same field,
	 * so the last call from either decides the target.
	 */
	public void setRotateImage(ImageView imageView) {
		rotateImageView = imageView;
	}

	void rotateImage() {
		if(rotateImageView != null){
			// Adding 180 to the view's rotation turns the image upside down, and a second tap
			// brings it back (0 → 180 → 360); only the view property changes, the bitmap is left
			// as it is.
			float rotation = rotateImageView.getRotation()+180;
			rotateImageView.setRotation(rotation);
		}else{
			Toast.makeText(this,"Please select atleast one image",Toast.LENGTH_SHORT).show();
		}

	}

	void rotateImageByNinety(){
		if(rotateImageView != null){
			// Unlike flip and mirror, this builds a new bitmap turned by 90 degrees and puts it in
			// the view, so four taps return to the start. The cast needs the view's drawable to be
			// a BitmapDrawable.
			Bitmap bitmap = BitmapManager.rotateBitmap(((BitmapDrawable)rotateImageView.getDrawable()).getBitmap(),90);
			rotateImageView.setImageBitmap(bitmap);
		}else{
			Toast.makeText(this,"Please select atleast one image",Toast.LENGTH_SHORT).show();
		}

	}

	public void setMirrorImage(ImageView imageView){
		rotateImageView = imageView;
	}

	void mirrorImage(){
		if(rotateImageView != null){
			// Turning 180 around the Y axis shows the view mirrored left to right, and each tap
			// toggles it.
			float rotation = rotateImageView.getRotationY()+180;
			rotateImageView.setRotationY(rotation);
		}else{
			Toast.makeText(this,"Please select atleast one image",Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.linearLayoutBorder:
				handleBorder();
				break;
			case R.id.linearLayoutReplace:
				handleReplace();
				break;
			case R.id.button_save:
				// removeAllSelectionBorder hides the selection border and the resizers and resets
				// the margins first; the save runs only in onSuccess, after the reset reports
				// back. A failed reset does nothing, and the user can tap save again.
				if(removeAllSelectionBorder(new MarginResetListener() {
					@Override
					public void onSuccess() {
						// Logs a save event carrying the number of images in the collage, then
						// hands the clicked view, album data and path lists to onSaveClick.
						Copilot.getInstance().Report.logEvent(new SaveCollageEvent(String.valueOf(imgList.size())));
						onSaveClick(view, bucketName, socialMediaAlbumName, selectedimagePathList, slectedImagePathList1);
					}

					@Override
					public void onFail() {

					}
				})){
					break;
				}
				// no collage layout to save: close like the back button
			case R.id.relative_back_btn_layout:
				finish();
				overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
				break;
			case R.id.linearLayoutRotate:
				// A replacePosition of -1 means no frame is selected, so the action shows a hint
				// instead; an unmatched layout index also yields -1.
				if (getReplacePosition() != -1)
					rotateImageByNinety();
				else
					Toast.makeText(getApplicationContext(),getString(R.string.select_frame),Toast.LENGTH_SHORT).show();
				break;
			case R.id.linearLayoutFlip:
				if (getReplacePosition() != -1)
					rotateImage();
				else
					Toast.makeText(getApplicationContext(),getString(R.string.select_frame),Toast.LENGTH_SHORT).show();
				break;
			case R.id.linearLayoutMirror:
				if (getReplacePosition() != -1)
					mirrorImage();
				else
					Toast.makeText(getApplicationContext(),getString(R.string.select_frame),Toast.LENGTH_SHORT).show();
				break;
		}
	}
	/**
	 * Returns true only when position matched a layout and the reset was started; the listener is
	 * then called by that fragment. For any other index nothing is touched and false is returned,
	 * which lets the save case fall through to closing.
	 */
	private boolean removeAllSelectionBorder(MarginResetListener listener) {
		boolean isDone = true;
		switch (position) {
			case 0:
				photoboothFragment1.hideSelectionBorder(true);
				photoboothFragment1.hideAllCollageResizers();
				photoboothFragment1.resetAllLayoutMargins(listener);
				break;
			case 1:
				photoboothFragment2.hideSelectionBorder(true);
				photoboothFragment2.hideAllCollageResizers();
				photoboothFragment2.resetAllLayoutMargins(listener);
				break;
			case 2:
				photoboothFragment3.hideSelectionBorder(true);
				photoboothFragment3.hideAllCollageResizers();
				photoboothFragment3.resetAllLayoutMargins(listener);
				break;
			case 3:
				photoboothFragment4.hideSelectionBorder(true);
				photoboothFragment4.hideAllCollageResizers();
				photoboothFragment4.resetAllLayoutMargins(listener);
				break;
			case 4:
				photoboothFragment5.hideSelectionBorder(true);
				photoboothFragment5.hideAllCollageResizers();
				photoboothFragment5.resetAllLayoutMargins(listener);
				break;
			case 5:
				photoboothFragment6.hideSelectionBorder(true);
				photoboothFragment6.hideAllCollageResizers();
				photoboothFragment6.resetAllLayoutMargins(listener);
				break;

			default:
				isDone = false;
				break;
		}
		return isDone;

	}

	/**
	 * Toggles the borders in the current layout and then reads the fragment's borderStat, so the
	 * icon reflects the state after the toggle: true shows the no-borders icon, false the borders
	 * icon. An index outside 0 to 5 does nothing.
	 */
	private void handleBorder() {
		switch (position) {
			case 0:
				photoboothFragment1.showHideBorder();
				if(photoboothFragment1.borderStat){
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_borders));
				}else{
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_borders));
				}
				break;
			case 1:
				photoboothFragment2.showHideBorder();
				if(photoboothFragment2.borderStat){
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_borders));
				}else{
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_borders));
				}
				break;
			case 2:
				photoboothFragment3.showHideBorder();
				if(photoboothFragment3.borderStat){
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_borders));
				}else{
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_borders));
				}
				break;
			case 3:
				photoboothFragment4.showHideBorder();
				if(photoboothFragment4.borderStat){
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_borders));
				}else{
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_borders));
				}
				break;
			case 4:
				photoboothFragment5.showHideBorder();
				if(photoboothFragment5.borderStat){
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_borders));
				}else{
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_borders));
				}
				break;
			case 5:
				photoboothFragment6.showHideBorder();
				if(photoboothFragment6.borderStat){
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_borders));
				}else{
					imgViewBorder.setImageDrawable(getResources().getDrawable(R.drawable.ic_borders));
				}
				break;

		}
	}

	/**
	 * Returns the images and the selected frame index to the caller with RESULT_OK and closes. The
	 * launching intent is reused as the result, so its original extras go back as well, with
	 * imgList overwritten.
	 */
	private void handleReplace() {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("imgList", imgList);
		// This is -1 when no frame is selected, so the caller must handle that value.
		bundle.putInt("SELECTED_POSITION", getReplacePosition());
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Reads the selected frame index from the fragment for the current layout; it stays -1 for an
	 * index outside 0 to 5.
	 */
	private int getReplacePosition() {
		int selectedPosition = -1;
		switch (position) {
			case 0:
				selectedPosition = photoboothFragment1.replacePosition;
				break;
			case 1:
				selectedPosition = photoboothFragment2.replacePosition;
				break;
			case 2:
				selectedPosition = photoboothFragment3.replacePosition;
				break;
			case 3:
				selectedPosition = photoboothFragment4.replacePosition;
				break;
			case 4:
				selectedPosition = photoboothFragment5.replacePosition;
				break;
			case 5:
				selectedPosition = photoboothFragment6.replacePosition;
				break;

		}
		return selectedPosition;

	}

	/**
	 * Shows the flip and mirror tabs as available by using the active icons and white labels;
	 * deActivateMirrorAndFlipTab below undoes this with the inactive icons and light gray labels.
	 */
	public void activateMirrorAndFlipTab(){
		imageViewFlip.setImageDrawable(getResources().getDrawable(R.drawable.ic_flip));
		imageViewMirror.setImageDrawable(getResources().getDrawable(R.drawable.ic_mirror));
		textViewMirror.setTextColor(getResources().getColor(R.color.colorWhite));
		textViewFlip.setTextColor(getResources().getColor(R.color.colorWhite));
	}

	/**
	 * Changes only the look of the two tabs; their click handlers still run and check for a
	 * selected frame as before.
	 */
	public void deActivateMirrorAndFlipTab(){
		imageViewFlip.setImageDrawable(getResources().getDrawable(R.drawable.ic_flip_deactivite));
		imageViewMirror.setImageDrawable(getResources().getDrawable(R.drawable.ic_mirror_deactivate));
		textViewMirror.setTextColor(getResources().getColor(R.color.textcolorLightGray));
		textViewFlip.setTextColor(getResources().getColor(R.color.textcolorLightGray));
	}
}

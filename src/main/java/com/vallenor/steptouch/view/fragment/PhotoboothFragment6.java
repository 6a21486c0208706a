/*
 * Runs a four-slot photo collage screen. Each slot is a touch image view over a placeholder
 * layout, with a close icon and a pair of collage selector handles that appear while the slot is
 * selected. Pictures come in three ways: from fragment arguments, from gallery picks through
 * setReviewPic, or from a replacement file through replacePhotoboth. All of them are loaded with
 * Picasso by loadImg or loadResizedImg. Slot state is kept in view tags ("" marks an empty slot,
 * otherwise a position number), in the views' selected flags and in replacePosition, which names
 * the slot 1 to 4 that the next load targets. Selection, filling and tag renumbering are mirrored
 * into the hosting gallery or edit activity, and a fragment started with a URL list lets the user
 * long-press one slot and drop it on another to swap them.
 */
package com.vallenor.steptouch.view.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.helper.SplitView;
import com.vallenor.steptouch.controller.interfaces.MarginResetListener;
import com.vallenor.steptouch.controller.util.FontUtils;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.utilities.AndroidUtilities;
import com.vallenor.steptouch.controller.utilities.BitmapTransform;
import com.vallenor.steptouch.controller.utilities.MultiTouchListenerWithGesture;
import com.vallenor.steptouch.controller.utilities.TouchImageView;
import com.vallenor.steptouch.view.activity.PhotoboothEditActivity;
import com.vallenor.steptouch.view.activity.PhotoboothGallaryActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the drag listener for drops onto slots and as the click listener for the slots and close
 * icons. The single-tap callback it also implements does nothing.
 */
public class PhotoboothFragment6 extends Fragment implements View.OnDragListener, View.OnClickListener, MultiTouchListenerWithGesture.OnSingleTapListner {

    /**
     * Log tag used only by retryCallback when a Picasso load fails.
     */
    private String TAG = "Photobooth3";
    private View mainView;
    private Dialog dialog_img = null;
    /**
     * Slot 1 to 4 that loadImg hides the placeholder for and that replacePhotoboth loads into; -1
     * means no slot is targeted. Callers set it before each load, because loadImg reads this field
     * rather than looking at the view it is given.
     */
    public int replacePosition = -1;
    /**
     * Starts true, so the slot-1 selection made inside bindView, which runs before onViewCreated
     * updates this flag, already counts as live. It turns false when an imgList argument is
     * present. While it is true, selection and slot filling write positionTag, isReplacementEnable
     * and tagList on PhotoboothGallaryActivity.
     */
    private boolean isLivePhtobooth = true;
    /**
     * Filled from the imgList argument in bindView. A non-null list switches the fragment to
     * pre-filled, drag-to-swap mode.
     */
    private ArrayList<String> imgUrlList;

    /**
     * Application context taken in bindView; retryCallback uses it for its placeholder and error
     * drawables.
     */
    private Context context;
    /**
     * Edge of the square that every Picasso load is resized into. See bindView for how it is
     * derived.
     */
    private int size;
    private int width;
    private int height;
    private int sW;
    private int sH;
    private int sSize;

    /**
     * The four slots, numbered 1 to 4. A tag of "" marks an empty slot. Otherwise the tag is an
     * Integer position, or a String after a drag swap.
     */
    TouchImageView image1, image2, image3, image4;
    /**
     * Placeholder layouts, one behind each slot. They are visible while the slot is empty, and
     * their background shows the selected or unselected border.
     */
    private LinearLayout linearLayoutOne, linearLayoutTwo, linearLayoutThree, linearLayoutFour;

    /**
     * One close icon per slot, shown only on the selected slot. Tapping one only sets
     * replacePosition.
     */
    public ImageView ivClose1, ivClose2, ivClose3, ivClose4;
    /**
     * The selected slot, or null. setReviewPic skips it when looking for a free slot and replaces
     * its picture when no free slot is left.
     */
    public TouchImageView selectedImageView;

    /**
     * Outer border image. showHideBorder toggles it together with the three divider views below.
     */
    ImageView imageViewBorderMain;
    View viewOne, viewTwo, viewThree;
    /**
     * True while the outer border is hidden and the dividers use colorBackground; showHideBorder
     * flips it.
     */
    public boolean borderStat = true;
    /**
     * Slot containers whose margins resetAllLayoutMargins sets back to zero.
     */
    private RelativeLayout layoutImageContainer1, layoutImageContainer2, layoutImageContainer3, layoutImageContainer4;
    /**
     * Handles come in pairs per slot: 1 and 2 for slot 1, 3 and 4 for slot 2, 5 and 6 for slot 3,
     * 7 and 8 for slot 4.
     */
    public ImageView ivCollageSelector1, ivCollageSelector2, ivCollageSelector3, ivCollageSelector4, ivCollageSelector5, ivCollageSelector6, ivCollageSelector7, ivCollageSelector8;
    /**
     * setCollageResizerFunctionality points these two split views at the handle pair of the chosen
     * slot.
     */
    private SplitView collageSplitView1, collageSplitView2;
    public boolean isToShowCollageResizer = false;

    /**
     * Replacement image file. Only replacePhotoboth sets it, when requestCode is 2, and later
     * calls with other codes re-encode it in place.
     */
    private File outputFile = null;

    /**
     * Inflates the collage layout without attaching it to the container. Views are looked up
     * later, in onViewCreated and bindView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.photobooth_layout6, container, false);
    }

    /**
     * Wires the views and reads the arguments through bindView, then picks the mode. The
     * imgUrlList check has to come after bindView, because bindView is where the imgList argument
     * is read.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // getView returns the root that onCreateView produced, which is the same view as rootView
        // here.
        mainView = getView();
        FontUtils.setGraphic_regularr_Font(getActivity(), mainView);
        // The close icons must be found before bindView runs. bindView's default selection of slot
        // 1 goes through selectImageToReplace, which changes the visibility of all four icons.
        ivClose1 = rootView.findViewById(R.id.iv1);
        ivClose2 = rootView.findViewById(R.id.iv2);
        ivClose3 = rootView.findViewById(R.id.iv3);
        ivClose4 = rootView.findViewById(R.id.iv4);

        bindView(mainView);
        if (imgUrlList != null) {
            setImages(mainView);
            // In pre-filled mode, selectImageToReplace and setReviewPic stop writing the gallery
            // activity's positionTag and tagList.
            isLivePhtobooth = false;
        } else {
            isLivePhtobooth = true;
        }
    }

    /**
     * Looks up every view, works out the load sizes and gives each slot its starting tag. It then
     * loads any file paths passed in and sets up one of two modes: drag-to-swap for a URL list, or
     * slot 1 preselected for picking images.
     */
    private void bindView(View rootView) {
        sW = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        sH = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        // Both sides come from the same dimension, so sSize is that dimension itself; for example,
        // 300 by 300 gives sqrt(90000) = 300.
        sSize = (int) Math.ceil(Math.sqrt(sW * sH));

        // Loads are sized for the full screen width and half the screen height. These two values
        // also go into every BitmapTransform.
        width = AndroidUtilities.displaySize.x;
        height = AndroidUtilities.displaySize.y / 2;
        // size is the ceiling of the geometric mean of width and height. For example, 1080 by 960
        // gives sqrt(1036800) ≈ 1018.2, which rounds up to 1019.
        size = (int) Math.ceil(Math.sqrt(width * height));
        // Kept for retryCallback, which builds its fallback request from this context's resources.
        context = getActivity().getApplicationContext();

        image1 = rootView.findViewById(R.id.image1);
        image2 = rootView.findViewById(R.id.image2);
        image3 = rootView.findViewById(R.id.image3);
        image4 = rootView.findViewById(R.id.image4);
        linearLayoutOne = rootView.findViewById(R.id.linearLayoutOne);
        linearLayoutTwo = rootView.findViewById(R.id.linearLayoutTwo);
        linearLayoutThree = rootView.findViewById(R.id.linearLayoutThree);
        linearLayoutFour = rootView.findViewById(R.id.linearLayoutFour);

        ivCollageSelector1 = rootView.findViewById(R.id.ivCollageSelector1);
        ivCollageSelector2 = rootView.findViewById(R.id.ivCollageSelector2);
        ivCollageSelector3 = rootView.findViewById(R.id.ivCollageSelector3);
        ivCollageSelector4 = rootView.findViewById(R.id.ivCollageSelector4);
        ivCollageSelector5 = rootView.findViewById(R.id.ivCollageSelector5);
        ivCollageSelector6 = rootView.findViewById(R.id.ivCollageSelector6);
        ivCollageSelector7 = rootView.findViewById(R.id.ivCollageSelector7);
        ivCollageSelector8 = rootView.findViewById(R.id.ivCollageSelector8);

        collageSplitView1 = rootView.findViewById(R.id.collageSplitView1);
        collageSplitView2 = rootView.findViewById(R.id.collageSplitView2);

        layoutImageContainer1 = rootView.findViewById(R.id.layoutImageContainer1);
        layoutImageContainer2 = rootView.findViewById(R.id.layoutImageContainer2);
        layoutImageContainer3 = rootView.findViewById(R.id.layoutImageContainer3);
        layoutImageContainer4 = rootView.findViewById(R.id.layoutImageContainer4);

        imageViewBorderMain = rootView.findViewById(R.id.imageViewBorderMain);

        viewOne = rootView.findViewById(R.id.viewOne);
        viewTwo = rootView.findViewById(R.id.viewTwo);
        viewThree = rootView.findViewById(R.id.viewThree);

        // Slot taps reach onClick in both modes. Close icon taps are routed there only by
        // setReplacement.
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);

        // Raises the handles above the slot views so they are drawn on top of the pictures.
        ivCollageSelector1.bringToFront();
        ivCollageSelector2.bringToFront();
        ivCollageSelector3.bringToFront();
        ivCollageSelector4.bringToFront();
        ivCollageSelector5.bringToFront();
        ivCollageSelector6.bringToFront();
        ivCollageSelector7.bringToFront();
        ivCollageSelector8.bringToFront();

        // Starting tags come from the gallery activity's first four picks, each pick's position
        // plus 4. Any failure, such as a different host activity, fewer than four picks or a null
        // list, falls back to the slot's own index 0 to 3. resetCheckImageValues treats those
        // indexes as the default tags.
        try {
            image1.setTag(((PhotoboothGallaryActivity) getActivity()).selectedGalleryImagesArrayList1.get(0).getPosition() + 4);
        } catch (Exception e) {
            image1.setTag(0);
        }
        try {
            image2.setTag(((PhotoboothGallaryActivity) getActivity()).selectedGalleryImagesArrayList1.get(1).getPosition() + 4);
        } catch (Exception e) {
            image2.setTag(1);
        }
        try {
            image3.setTag(((PhotoboothGallaryActivity) getActivity()).selectedGalleryImagesArrayList1.get(2).getPosition() + 4);
        } catch (Exception e) {
            image3.setTag(2);
        }
        try {
            image4.setTag(((PhotoboothGallaryActivity) getActivity()).selectedGalleryImagesArrayList1.get(3).getPosition() + 4);
        } catch (Exception e) {
            image4.setTag(3);
        }

        // When both keys are present, imgList is used and the path list is ignored.
        if (getArguments() != null) {
            if (getArguments().containsKey("imgList")) {
                imgUrlList = getArguments().getStringArrayList("imgList");
            } else if (getArguments().containsKey("SELECT_IMAGE_FILE_PATH_LIST")) {
                try {
                    ArrayList<String> imgPathList = getArguments().getStringArrayList("SELECT_IMAGE_FILE_PATH_LIST");
                    // replacePosition is set before each loadImg because loadImg hides the
                    // placeholder of the slot that replacePosition names. A list of zero or more
                    // than four paths loads nothing. Any failure is logged, and slots already
                    // loaded keep their pictures.
                    if (imgPathList.size() == 1) {
                        replacePosition = 1;
                        loadImg(imgPathList.get(0), image1);
                    } else if (imgPathList.size() == 2) {
                        replacePosition = 1;
                        loadImg(imgPathList.get(0), image1);
                        replacePosition = 2;
                        loadImg(imgPathList.get(1), image2);
                    } else if (imgPathList.size() == 3) {
                        replacePosition = 1;
                        loadImg(imgPathList.get(0), image1);
                        replacePosition = 2;
                        loadImg(imgPathList.get(1), image2);
                        replacePosition = 3;
                        loadImg(imgPathList.get(2), image3);
                    } else if (imgPathList.size() == 4) {
                        replacePosition = 1;
                        loadImg(imgPathList.get(0), image1);
                        replacePosition = 2;
                        loadImg(imgPathList.get(1), image2);
                        replacePosition = 3;
                        loadImg(imgPathList.get(2), image3);
                        replacePosition = 4;
                        loadImg(imgPathList.get(3), image4);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "default image set");
                }
            }
        }

        // With a URL list, all placeholders are hidden up front because setImages will fill every
        // slot. Each slot can then be long-pressed to drag it and can receive drops.
        if (imgUrlList != null) {
            linearLayoutOne.setVisibility(View.GONE);
            linearLayoutTwo.setVisibility(View.GONE);
            linearLayoutThree.setVisibility(View.GONE);
            linearLayoutFour.setVisibility(View.GONE);

            // Each slot gets its own listener instance. The drag it starts is resolved by this
            // fragment's onDrag on the slot where it is dropped.
            image1.setOnLongClickListener(new PhotoboothFragment6.dragTouchListener());
            image2.setOnLongClickListener(new PhotoboothFragment6.dragTouchListener());
            image3.setOnLongClickListener(new PhotoboothFragment6.dragTouchListener());
            image4.setOnLongClickListener(new PhotoboothFragment6.dragTouchListener());

            image1.setOnDragListener(this);
            image2.setOnDragListener(this);
            image3.setOnDragListener(this);
            image4.setOnDragListener(this);
        } else {
            // Picker mode starts with slot 1 selected and its border highlighted. Passing -1 as
            // the selector index makes selectImageToReplace leave the handles alone;
            // setCollageResizerFunctionality then shows slot 1's pair unless the
            // HIDE_COLLAGE_RESIZER preference hides them.
            replacePosition = 1;
            linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
            linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
            linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
            linearLayoutFour.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));

            selectImageToReplace(image1, ivClose1, -1);
            setCollageResizerFunctionality(R.id.image1, true);
        }
    }

    /**
     * Raises the four close icons above the slots and sends their taps to onClick, where each one
     * only sets replacePosition to its slot.
     */
    private void setReplacement() {
        ivClose1.bringToFront();
        ivClose2.bringToFront();
        ivClose3.bringToFront();
        ivClose4.bringToFront();

        ivClose1.setOnClickListener(this);
        ivClose2.setOnClickListener(this);
        ivClose3.setOnClickListener(this);
        ivClose4.setOnClickListener(this);
    }

    /**
     * Shows or hides all four close icons at once. The ivClose1 null check turns a call made
     * before onViewCreated into a no-op.
     */
    public void hideReplacement(boolean isHide) {
        if (ivClose1 != null) {
            if (!isHide) {
                ivClose1.setVisibility(View.VISIBLE);
                ivClose2.setVisibility(View.VISIBLE);
                ivClose3.setVisibility(View.VISIBLE);
                ivClose4.setVisibility(View.VISIBLE);
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
                ivClose4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles only the close icons, exactly like hideReplacement; the placeholder borders are not
     * touched.
     */
    public void hideSelectionBorder(boolean isHide) {
        if (ivClose1 != null) {
            if (!isHide) {
                ivClose1.setVisibility(View.VISIBLE);
                ivClose2.setVisibility(View.VISIBLE);
                ivClose3.setVisibility(View.VISIBLE);
                ivClose4.setVisibility(View.VISIBLE);
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
                ivClose4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads list entries 0 to 3 into slots 1 to 4 in order. A list shorter than four stops at the
     * first missing index, with the earlier slots already loaded. Entries past the fourth are
     * ignored.
     */
    private void setImages(View view) {
        try {
            loadImg(imgUrlList.get(0), image1);
            loadImg(imgUrlList.get(1), image2);
            loadImg(imgUrlList.get(2), image3);
            loadImg(imgUrlList.get(3), image4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for every drag event so that each slot keeps receiving the drag up to the drop.
     * On a drop, the dragged slot (taken from the PassObject local state) and the target slot swap
     * their bitmaps and then their tags, so each position follows its picture.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            ImageView destinationImageView = (ImageView) view;
            PhotoboothFragment6.PassObject passObject = (PhotoboothFragment6.PassObject) dragEvent.getLocalState();
            ImageView sourceImageView = (ImageView) passObject.view;

            // Both slots must hold a BitmapDrawable at drop time, or these casts throw
            // ClassCastException. Dropping a slot on itself swaps it with itself and changes
            // nothing.
            Bitmap sourceTagBitmap = ((BitmapDrawable) sourceImageView.getDrawable())
                    .getBitmap();
            Bitmap destinationTagBitmap = ((BitmapDrawable) destinationImageView.getDrawable())
                    .getBitmap();

            sourceImageView.setImageBitmap(destinationTagBitmap);
            destinationImageView.setImageBitmap(sourceTagBitmap);

            // Tags are swapped as strings, so an Integer tag 5 becomes "5". Code elsewhere that
            // runs Integer.parseInt(String.valueOf(tag)) reads either form.
            String sourcePosition = String.valueOf(sourceImageView.getTag());
            String destinationPosition = String.valueOf(destinationImageView.getTag());

            destinationImageView.setTag(sourcePosition);
            sourceImageView.setTag(destinationPosition);
        }
        return true;
    }

    /**
     * A tap on an unselected slot makes it the target. It sets replacePosition, highlights only
     * that slot's placeholder border, hands the slot to the edit activity, then selects it and
     * shows or hides its handles according to selectImageToReplace's result. Taps on an already
     * selected slot are ignored here. Close icon taps only set replacePosition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image1:
                if (!image1.isSelected()) {
                    replacePosition = 1;
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutFour.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));

                    // Under PhotoboothEditActivity, the tapped view becomes the target of the
                    // rotate and mirror tools, and that tab is enabled. Other hosts skip this
                    // step.
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) v);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) v);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    // selectImageToReplace returns true when the slot ends up selected, which is
                    // the visibility flag the handles need.
                    setCollageResizerFunctionality(R.id.image1, selectImageToReplace(image1, ivClose1, 1));
                }
                break;
            case R.id.image2:
                if (!image2.isSelected()) {
                    replacePosition = 2;
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutFour.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));

                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) v);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) v);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    setCollageResizerFunctionality(R.id.image2, selectImageToReplace(image2, ivClose2, 2));
                }
                break;
            case R.id.image3:
                if (!image3.isSelected()) {
                    replacePosition = 3;
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    linearLayoutFour.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));

                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) v);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) v);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    setCollageResizerFunctionality(R.id.image3, selectImageToReplace(image3, ivClose3, 3));
                }
                break;
            case R.id.image4:
                if (!image4.isSelected()) {
                    replacePosition = 4;
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutFour.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));

                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) v);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) v);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    setCollageResizerFunctionality(R.id.image4, selectImageToReplace(image4, ivClose4, 4));
                }
                break;
            case R.id.iv1:
                replacePosition = 1;
                break;
            case R.id.iv2:
                replacePosition = 2;
                break;
            case R.id.iv3:
                replacePosition = 3;
                break;
            case R.id.iv4:
                replacePosition = 4;
                break;
        }
    }

    /**
     * When visibility is true, shows only the given slot's handle pair; when it is false, hides
     * all eight handles. In both cases it binds the two split views to that pair. If the
     * HIDE_COLLAGE_RESIZER preference is set, everything is hidden and the split views are not
     * rebound. IDs other than the four slots do nothing.
     */
    private void setCollageResizerFunctionality(int ID, boolean visibility) {
        // The preference is read on every call, so a change takes effect at the next selection.
        boolean isToHideCollageResizer = SharePreference.getBoolean(getActivity(), "HIDE_COLLAGE_RESIZER");
        switch (ID) {
            case R.id.image1:
                if (isToHideCollageResizer) {
                    hideAllCollageResizers();
                } else {
                    if (!visibility) {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                        ivCollageSelector5.setVisibility(View.GONE);
                        ivCollageSelector6.setVisibility(View.GONE);
                        ivCollageSelector7.setVisibility(View.GONE);
                        ivCollageSelector8.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.VISIBLE);
                        ivCollageSelector2.setVisibility(View.VISIBLE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                        ivCollageSelector5.setVisibility(View.GONE);
                        ivCollageSelector6.setVisibility(View.GONE);
                        ivCollageSelector7.setVisibility(View.GONE);
                        ivCollageSelector8.setVisibility(View.GONE);
                    }
                    // The slot's first handle becomes handler three of the first split view, and
                    // its second handle becomes handler one of the second. This binding is
                    // refreshed even when the handles are hidden.
                    collageSplitView1.setHandlerThree(R.id.ivCollageSelector1);
                    collageSplitView2.setHandlerOne(R.id.ivCollageSelector2);
                }
                break;
            case R.id.image2:
                if (isToHideCollageResizer) {
                    hideAllCollageResizers();
                } else {
                    if (!visibility) {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                        ivCollageSelector5.setVisibility(View.GONE);
                        ivCollageSelector6.setVisibility(View.GONE);
                        ivCollageSelector7.setVisibility(View.GONE);
                        ivCollageSelector8.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.VISIBLE);
                        ivCollageSelector4.setVisibility(View.VISIBLE);
                        ivCollageSelector5.setVisibility(View.GONE);
                        ivCollageSelector6.setVisibility(View.GONE);
                        ivCollageSelector7.setVisibility(View.GONE);
                        ivCollageSelector8.setVisibility(View.GONE);
                    }
                    // Slot 2 binds handles 3 and 4 in the same way; slots 3 and 4 below bind 5 and
                    // 6, and 7 and 8.
                    collageSplitView1.setHandlerThree(R.id.ivCollageSelector3);
                    collageSplitView2.setHandlerOne(R.id.ivCollageSelector4);
                }
                break;
            case R.id.image3:
                if (isToHideCollageResizer) {
                    hideAllCollageResizers();
                } else {
                    if (!visibility) {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                        ivCollageSelector5.setVisibility(View.GONE);
                        ivCollageSelector6.setVisibility(View.GONE);
                        ivCollageSelector7.setVisibility(View.GONE);
                        ivCollageSelector8.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                        ivCollageSelector5.setVisibility(View.VISIBLE);
                        ivCollageSelector6.setVisibility(View.VISIBLE);
                        ivCollageSelector7.setVisibility(View.GONE);
                        ivCollageSelector8.setVisibility(View.GONE);
                    }
                    collageSplitView1.setHandlerThree(R.id.ivCollageSelector5);
                    collageSplitView2.setHandlerOne(R.id.ivCollageSelector6);
                }
                break;
            case R.id.image4:
                if (isToHideCollageResizer) {
                    hideAllCollageResizers();
                } else {
                    if (!visibility) {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                        ivCollageSelector5.setVisibility(View.GONE);
                        ivCollageSelector6.setVisibility(View.GONE);
                        ivCollageSelector7.setVisibility(View.GONE);
                        ivCollageSelector8.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                        ivCollageSelector5.setVisibility(View.GONE);
                        ivCollageSelector6.setVisibility(View.GONE);
                        ivCollageSelector7.setVisibility(View.VISIBLE);
                        ivCollageSelector8.setVisibility(View.VISIBLE);
                    }
                    collageSplitView1.setHandlerThree(R.id.ivCollageSelector7);
                    collageSplitView2.setHandlerOne(R.id.ivCollageSelector8);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Hides all eight handles. The three dividers are hidden too, but only while borderStat is
     * true (outer border off); with the border on, the dividers keep their visibility.
     */
    public void hideAllCollageResizers() {
        ivCollageSelector1.setVisibility(View.GONE);
        ivCollageSelector2.setVisibility(View.GONE);
        ivCollageSelector3.setVisibility(View.GONE);
        ivCollageSelector4.setVisibility(View.GONE);
        ivCollageSelector5.setVisibility(View.GONE);
        ivCollageSelector6.setVisibility(View.GONE);
        ivCollageSelector7.setVisibility(View.GONE);
        ivCollageSelector8.setVisibility(View.GONE);
        if (borderStat) {
            viewOne.setVisibility(View.GONE);
            viewTwo.setVisibility(View.GONE);
            viewThree.setVisibility(View.GONE);
        }

    }

    /**
     * Returns each slot container to full size with zero margins, then calls onSuccess. An
     * exception part way through skips the remaining containers and calls onFail instead, so
     * onSuccess is reached only after all four containers are reset.
     */
    public void resetAllLayoutMargins(MarginResetListener marginResetListener) {
        try {
            resetlayoutMargins(layoutImageContainer1);
            resetlayoutMargins(layoutImageContainer2);
            resetlayoutMargins(layoutImageContainer3);
            resetlayoutMargins(layoutImageContainer4);
            marginResetListener.onSuccess();
        } catch (Exception e) {
            marginResetListener.onFail();
        }
    }

    /**
     * Replaces the container's layout params outright with MATCH_PARENT FrameLayout params, so any
     * size, margin or other params set earlier are discarded.
     */
    private void resetlayoutMargins(RelativeLayout relativeLayout) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        relativeLayout.setLayoutParams(params);
    }


    // adds the pic to the first free slot (or the selected one), or removes the slot holding pos
    public void setReviewPic(int pos, String url, boolean isForAdd, boolean isForUpdatePosition) {
        // When adding, slots are scanned 1 to 4, and isImageSet lets only the first qualifying
        // slot take the picture. A slot qualifies when its tag is "" and it is not
        // selectedImageView. Every filled slot met on the way, before or after that one, gets its
        // tag raised by one when isForUpdatePosition is set. Example: tags 5, "", 7, "" with pos 9
        // and the update flag become 6, 9, 8, "". Slot 2's new tag is not raised because slot 2's
        // check had already run.
        boolean isImageSet = false;
        if (isForAdd) {
            if (image1.getTag().equals("")) {
                if (image1 != selectedImageView) {
                    isImageSet = true;
                    linearLayoutOne.setVisibility(View.GONE);
                    loadResizedImg(pos, url, image1);
                    try {
                        // In live mode, the gallery activity's tagList entry for this slot records
                        // pos. A failure, such as a different host activity or a list without that
                        // index, is only printed.
                        if (isLivePhtobooth) {
                            ((PhotoboothGallaryActivity) getActivity()).tagList.set(0, String.valueOf(pos));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (isForUpdatePosition) {
                    image1.setTag(Integer.parseInt(String.valueOf(image1.getTag())) + 1);
                }
            }

            if (image2.getTag().equals("")) {
                if (!isImageSet && image2 != selectedImageView) {
                    isImageSet = true;
                    linearLayoutTwo.setVisibility(View.GONE);
                    loadResizedImg(pos, url, image2);
                    try {
                        if (isLivePhtobooth) {
                            ((PhotoboothGallaryActivity) getActivity()).tagList.set(1, String.valueOf(pos));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (isForUpdatePosition) {
                    image2.setTag(Integer.parseInt(String.valueOf(image2.getTag())) + 1);
                }
            }

            if (image3.getTag().equals("")) {
                if (!isImageSet && image3 != selectedImageView) {
                    isImageSet = true;
                    linearLayoutThree.setVisibility(View.GONE);
                    loadResizedImg(pos, url, image3);
                    try {
                        if (isLivePhtobooth) {
                            ((PhotoboothGallaryActivity) getActivity()).tagList.set(2, String.valueOf(pos));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (isForUpdatePosition) {
                    image3.setTag(Integer.parseInt(String.valueOf(image3.getTag())) + 1);
                }
            }

            if (image4.getTag().equals("")) {
                if (!isImageSet && image4 != selectedImageView) {
                    isImageSet = true;
                    linearLayoutFour.setVisibility(View.GONE);
                    loadResizedImg(pos, url, image4);
                    try {
                        if (isLivePhtobooth) {
                            ((PhotoboothGallaryActivity) getActivity()).tagList.set(3, String.valueOf(pos));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (isForUpdatePosition) {
                    image4.setTag(Integer.parseInt(String.valueOf(image4.getTag())) + 1);
                }
            }
            // If no slot qualified, either every slot is filled or the only empty one is the
            // selected slot. The picture then replaces the selected slot after its zoom is reset.
            // In the second case, the first empty placeholder is the selected slot's own. With no
            // selection, nothing is loaded.
            if (!isImageSet) {
                if (selectedImageView != null) {
                    selectedImageView.resetZoom();
                    if (image1.getTag().equals("")) {
                        linearLayoutOne.setVisibility(View.GONE);
                    } else if (image2.getTag().equals("")) {
                        linearLayoutTwo.setVisibility(View.GONE);
                    } else if (image3.getTag().equals("")) {
                        linearLayoutThree.setVisibility(View.GONE);
                    } else if (image4.getTag().equals("")) {
                        linearLayoutFour.setVisibility(View.GONE);
                    }
                    loadResizedImg(pos, url, selectedImageView);
                }
            }

        } else {
            // Removal clears only the first slot, checked 1 to 4, whose tag reads as pos. It shows
            // that slot's placeholder with an unselected border, drops the selection, marks the
            // slot empty with "" and lets resetCheckImageValues renumber the tags. If no tag
            // matches, nothing changes.
            if (image1.getTag().toString().equals(String.valueOf(pos))) {
                // The unselected border drawable also stands in as the image of the emptied slot.
                image1.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutOne.setVisibility(View.VISIBLE);
                linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image1.setTag("");
                resetCheckImageValues();
            } else if (image2.getTag().toString().equals(String.valueOf(pos))) {
                image2.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutTwo.setVisibility(View.VISIBLE);
                linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image2.setTag("");
                resetCheckImageValues();
            } else if (image3.getTag().toString().equals(String.valueOf(pos))) {
                image3.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutThree.setVisibility(View.VISIBLE);
                linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image3.setTag("");
                resetCheckImageValues();
            } else if (image4.getTag().toString().equals(String.valueOf(pos))) {
                image4.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutFour.setVisibility(View.VISIBLE);
                linearLayoutFour.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image4.setTag("");
                resetCheckImageValues();
            }
        }
    }

    /**
     * Runs after a removal. It puts default tags (slot index 0 to 3) back where they apply and
     * tells the gallery activity how to resync. The host must be PhotoboothGallaryActivity
     * whenever a branch fires. Every branch that fires leaves no empty tag behind, and every later
     * check needs an empty tag, so at most one of the activity's reset methods runs per call. The
     * method always ends with no selection, the close icons hidden and replacePosition at -1.
     */
    private void resetCheckImageValues() {
        // These == tests compare references. They match because every empty tag this class stores
        // is the interned "" literal, and String.valueOf in onDrag returns that same object.
        if(image1.getTag()=="" && image2.getTag()=="" && image3.getTag()=="" && image4.getTag()== ""){
            // All four slots empty: tags go back to 0 to 3 and the activity gets the full
            // ResetAdapterDataValues call.
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues();
        }
        else {
            // Only the first empty slot, checked 1 to 4, is examined here. If the other three
            // still hold their default indexes, all tags are restored and ResetAdapterDataValues1
            // is called.
            if(image1.getTag() == "") {
                if (image2.getTag().equals(1) && image3.getTag().equals(2) && image4.getTag().equals(3)) {
                    image1.setTag(0);
                    image2.setTag(1);
                    image3.setTag(2);
                    image4.setTag(3);
                    ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
                }
            } else if(image2.getTag() == "") {
                if (image1.getTag().equals(0) && image3.getTag().equals(2) && image4.getTag().equals(3)) {
                    image1.setTag(0);
                    image2.setTag(1);
                    image3.setTag(2);
                    image4.setTag(3);
                    ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
                }
            } else if(image3.getTag() == "") {
                if (image1.getTag().equals(0) && image2.getTag().equals(1) && image4.getTag().equals(3)) {
                    image1.setTag(0);
                    image2.setTag(1);
                    image3.setTag(2);
                    image4.setTag(3);
                    ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
                }
            } else if(image4.getTag() == "") {
                if (image1.getTag().equals(0) && image2.getTag().equals(1) && image3.getTag().equals(2)) {
                    image1.setTag(0);
                    image2.setTag(1);
                    image3.setTag(2);
                    image4.setTag(3);
                    ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
                }
            }
        }


        // Two or three empty slots whose filled slots still hold their default indexes get the
        // same restore. For example, "", "", "", 3 becomes 0, 1, 2, 3.
        if (image1.getTag().equals("") && image2.getTag().equals("") && image3.getTag().equals("") && image4.getTag().equals(3)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        if (image1.getTag().equals("") && image2.getTag().equals("") && image4.getTag().equals("") && image3.getTag().equals(2)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        if (image1.getTag().equals("") && image3.getTag().equals("") && image4.getTag().equals("") && image2.getTag().equals(1)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        if (image2.getTag().equals("") && image3.getTag().equals("") && image4.getTag().equals("") && image1.getTag().equals(0)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        if (image1.getTag().equals("") && image2.getTag().equals("") && image3.getTag().equals(2) && image4.getTag().equals(3)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        if (image1.getTag().equals("") && image3.getTag().equals("") && image2.getTag().equals(1) && image4.getTag().equals(3)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        if (image1.getTag().equals("") && image4.getTag().equals("") && image2.getTag().equals(1) && image3.getTag().equals(2)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        if (image2.getTag().equals("") && image3.getTag().equals("") && image1.getTag().equals(0) && image4.getTag().equals(3)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }

        if (image2.getTag().equals("") && image4.getTag().equals("") && image1.getTag().equals(0) && image3.getTag().equals(2)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        if (image3.getTag().equals("") && image4.getTag().equals("") && image1.getTag().equals(0) && image2.getTag().equals(1)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        // The remaining cases keep the surviving tags, give each empty slot its own index, and
        // pass all four tags as strings to ResetAdapterDataValuesAfterRemoveImages. Example: 5, 6,
        // "", 8 matches the third check from here, slot 3 becomes 2, and the activity receives
        // "5", "6", "2", "8".
        if (!image2.getTag().equals("") && !image3.getTag().equals("") && !image4.getTag().equals("") && image1.getTag().equals("")) {
            image1.setTag(0);
            // Setting a tag to its own value keeps it as it was; only the empty slot's tag
            // actually changes.
            image2.setTag(image2.getTag());
            image3.setTag(image3.getTag());
            image4.setTag(image4.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString(), image4.getTag().toString());
        }
        if (!image1.getTag().equals("") && !image3.getTag().equals("") && !image4.getTag().equals("") && image2.getTag().equals("")) {
            image1.setTag(image1.getTag());
            image2.setTag(1);
            image3.setTag(image3.getTag());
            image4.setTag(image4.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString(), image4.getTag().toString());
        }
        if (!image1.getTag().equals("") && !image2.getTag().equals("") && !image4.getTag().equals("") && image3.getTag().equals("")) {
            image1.setTag(image1.getTag());
            image2.setTag(image2.getTag());
            image3.setTag(2);
            image4.setTag(image4.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString(), image4.getTag().toString());
        }
        if (!image1.getTag().equals("") && !image2.getTag().equals("") && !image3.getTag().equals("") && image4.getTag().equals("")) {
            image1.setTag(image1.getTag());
            image2.setTag(image2.getTag());
            image3.setTag(image3.getTag());
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString(), image4.getTag().toString());
        }
        if (!image1.getTag().equals("") && !image2.getTag().equals("") && image3.getTag().equals("") && image4.getTag().equals("")) {
            image1.setTag(image1.getTag());
            image2.setTag(image2.getTag());
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString(), image4.getTag().toString());
        }
        if (!image1.getTag().equals("") && !image3.getTag().equals("") && image2.getTag().equals("") && image4.getTag().equals("")) {
            image1.setTag(image1.getTag());
            image2.setTag(1);
            image3.setTag(image3.getTag());
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString(), image4.getTag().toString());
        }
        if (!image1.getTag().equals("") && !image4.getTag().equals("") && image2.getTag().equals("") && image3.getTag().equals("")) {
            image1.setTag(image1.getTag());
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(image4.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString(), image4.getTag().toString());
        }
        if (!image2.getTag().equals("") && !image3.getTag().equals("") && image1.getTag().equals("") && image4.getTag().equals("")) {
            image1.setTag(0);
            image2.setTag(image2.getTag());
            image3.setTag(image3.getTag());
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString(), image4.getTag().toString());
        }
        if (!image2.getTag().equals("") && !image4.getTag().equals("") && image1.getTag().equals("") && image3.getTag().equals("")) {
            image1.setTag(0);
            image2.setTag(image2.getTag());
            image3.setTag(2);
            image4.setTag(image4.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString(), image4.getTag().toString());
        }
        if (!image3.getTag().equals("") && !image4.getTag().equals("") && image1.getTag().equals("") && image2.getTag().equals("")) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(image3.getTag());
            image4.setTag(image4.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString(), image4.getTag().toString());
        }

        // Since the fragment is left with no selection, setReviewPic's next add goes to the first
        // empty slot, if there is one.
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        ivClose3.setVisibility(View.GONE);
        ivClose4.setVisibility(View.GONE);

        image1.setSelected(false);
        image2.setSelected(false);
        image3.setSelected(false);
        image4.setSelected(false);
        selectedImageView = null;
        replacePosition = -1;
    }


    /**
     * requestCode 2 only records imgPath as outputFile; a null path keeps the previous file. Any
     * other code shrinks and re-encodes the current outputFile in place and flags the gallery for
     * refresh. Either way the file is then loaded into the slot named by replacePosition, and -1
     * or any other value loads nothing.
     */
    public void replacePhotoboth(int requestCode, String imgPath) {
        if (requestCode != 2) {
            try {
                // Set before decoding, so the flag is raised even when the re-encode below fails.
                Global.isGallaryNeedRefresh = true;
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.outHeight = 1080;
                bmOptions.outWidth = 720;
                // BitmapFactory rounds inSampleSize down to a power of two, so 3 acts as 2; for
                // example, a 4000 by 3000 photo decodes at 2000 by 1500.
                int scaleFactor = 3;
                bmOptions.inSampleSize = scaleFactor;                          // downsample the decoded bitmap

                Bitmap v = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), bmOptions);
                ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
                // JPEG quality 40 out of 100. The result is fully built in memory before the file
                // is opened for writing, so a failed decode or compress leaves the original file
                // untouched.
                v.compress(Bitmap.CompressFormat.JPEG, 40, bytearroutstream);

                FileOutputStream outstream = new FileOutputStream(outputFile);
                outstream.write(bytearroutstream.toByteArray());
                outstream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (imgPath != null) outputFile = new File(imgPath);
        }
        switch (replacePosition) {
            case 1: {
                // loadImg also hides the placeholder of this same slot, because it reads the same
                // replacePosition.
                loadImg(outputFile.getAbsolutePath(), image1);
            }
            break;
            case 2: {
                loadImg(outputFile.getAbsolutePath(), image2);
            }
            break;
            case 3: {
                loadImg(outputFile.getAbsolutePath(), image3);
            }
            break;
            case 4: {
                loadImg(outputFile.getAbsolutePath(), image4);
            }
            break;
        }
    }

    /**
     * Builds the Picasso callback used by loadImg and loadResizedImg. Success does nothing. On
     * failure it logs the error and loads the same string once more as a File, with the same
     * BitmapTransform but no resize. That second load has no callback, so each failed load is
     * retried at most once.
     */
    private Callback retryCallback(final String url, final ImageView imageView) {
        return new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Picasso : " + "onImageLoadFailed: " + e.getMessage());
                Picasso picasso2 = Picasso.get();
                RequestCreator requestCreator2 = picasso2.load(new File(url));
                requestCreator2 = requestCreator2.transform(new BitmapTransform(width, height));
                requestCreator2.placeholder(context.getResources().getDrawable(R.drawable.black))
                        .error(context.getResources().getDrawable(R.drawable.galleryimg_bg))
                        .into(imageView);
            }
        };
    }

    /**
     * A string containing "https" loads as a URL, and anything else loads as a local file path.
     * Loads through the shared Picasso instance; a failed load is retried as a file.
     */
    private void loadImg(final String url, ImageView imageView) {
        // Each load goes through BitmapTransform(width, height), with a resize to a size by size
        // square using centerInside, which keeps the aspect ratio. The black drawable shows while
        // loading and galleryimg_bg shows on failure.
        Picasso mPicasso = Picasso.get();

        RequestCreator requestCreator = null;
        // Any string without "https", including an http URL, is treated as a file path.
        if (!url.contains("https")) {
            requestCreator = mPicasso.load(new File(url));
            requestCreator = requestCreator.transform(new BitmapTransform(width, height));
            requestCreator.resize(size, size)
                    .centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                    .into(imageView, retryCallback(url, imageView));
        } else {
            requestCreator = mPicasso.load(url);
            requestCreator = requestCreator.transform(new BitmapTransform(width, height));
            requestCreator.resize(size, size)
                    .centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                    .into(imageView, retryCallback(url, imageView));
        }
        // The placeholder hidden here is the one replacePosition names, not necessarily the one
        // behind imageView. It is hidden right away, without waiting for the load, so callers set
        // replacePosition to the target slot first.
        if (replacePosition == 1) {
            linearLayoutOne.setVisibility(View.GONE);
        } else if (replacePosition == 2) {
            linearLayoutTwo.setVisibility(View.GONE);
        } else if (replacePosition == 3) {
            linearLayoutThree.setVisibility(View.GONE);
        } else if (replacePosition == 4) {
            linearLayoutFour.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same load as loadImg but also stamps pos as the slot's Integer tag. Instead of
     * using replacePosition, it hides the placeholder of the first selected slot.
     */
    private void loadResizedImg(int pos, final String url, ImageView imageView) {
        Picasso mPicasso = Picasso.get();

        RequestCreator requestCreator = null;
        if (!url.contains("https")) {
            requestCreator = mPicasso.load(new File(url));
            requestCreator = requestCreator.transform(new BitmapTransform(width, height));
            requestCreator.resize(size, size)
                    .centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                    .into(imageView, retryCallback(url, imageView));
        } else {
            requestCreator = mPicasso.load(url);
            requestCreator = requestCreator.transform(new BitmapTransform(width, height));
            requestCreator.resize(size, size)
                    .centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                    .into(imageView, retryCallback(url, imageView));
        }
        // The tag is set at once, so setReviewPic and resetCheckImageValues treat the slot as
        // filled even if the load later fails.
        imageView.setTag(pos);

        // With no slot selected, no placeholder is hidden here; setReviewPic hides its target's
        // placeholder itself before calling this method.
        if (image1.isSelected()) {
            linearLayoutOne.setVisibility(View.GONE);
        } else if (image2.isSelected()) {
            linearLayoutTwo.setVisibility(View.GONE);
        } else if (image3.isSelected()) {
            linearLayoutThree.setVisibility(View.GONE);
        } else if (image4.isSelected()) {
            linearLayoutFour.setVisibility(View.GONE);
        }
    }

    /**
     * Selects or toggles a slot and returns true only when the slot ends up selected. An empty
     * slot, or a filled one not yet selected, becomes the only selected slot, with its close icon
     * and handle pair shown. A filled slot that is already selected is deselected: its handles are
     * hidden, replacePosition goes to -1 and the edit activity's mirror and flip tools are turned
     * off. A null view clears every selection. ivSelectorVisibility 1 to 4 picks the handle pair;
     * other values, such as bindView's -1, leave the handles alone.
     */
    protected boolean selectImageToReplace(TouchImageView view, ImageView ivClose, int ivSelectorVisibility) {
        if (view != null) {
            // An empty slot has no position to replace, so the gallery activity's replacement
            // fields keep their values.
            if (view.getTag().equals("")) {
                image1.setSelected(false);
                image2.setSelected(false);
                image3.setSelected(false);
                image4.setSelected(false);

                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
                ivClose4.setVisibility(View.GONE);

                ivClose.setVisibility(View.VISIBLE);
                setCollageSelectorVisibility(ivSelectorVisibility, true);
                ivClose.bringToFront();
                view.setSelected(true);
                selectedImageView = view;
                return true;
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
                ivClose4.setVisibility(View.GONE);
                if (!view.isSelected()) {
                    try {
                        // In live mode, the gallery activity learns that the next pick replaces
                        // the slot holding this position. A tag that does not parse as an int
                        // throws after isReplacementEnable is already true, and the exception is
                        // only printed.
                        if (isLivePhtobooth) {
                            ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = true;
                            ((PhotoboothGallaryActivity) getActivity()).positionTag = Integer.parseInt(String.valueOf(view.getTag()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    image1.setSelected(false);
                    image2.setSelected(false);
                    image3.setSelected(false);
                    image4.setSelected(false);

                    ivClose1.setVisibility(View.GONE);
                    ivClose2.setVisibility(View.GONE);
                    ivClose3.setVisibility(View.GONE);
                    ivClose4.setVisibility(View.GONE);

                    ivClose.setVisibility(View.VISIBLE);
                    setCollageSelectorVisibility(ivSelectorVisibility, true);
                    ivClose.bringToFront();
                    view.setSelected(true);
                    selectedImageView = view;
                    return true;

                } else {
                    // Deselecting clears the gallery activity's replacement state in live mode,
                    // with -1 meaning no position.
                    if (isLivePhtobooth) {
                        ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
                        ((PhotoboothGallaryActivity) getActivity()).positionTag = -1;
                    }
                    ivClose.setVisibility(View.GONE);
                    setCollageSelectorVisibility(ivSelectorVisibility, false);
                    view.setSelected(false);
                    view.bringToFront();
                    selectedImageView = null;
                    replacePosition = -1;
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).deActivateMirrorAndFlipTab();
                    }
                }
            }
        } else {
            image1.setSelected(false);
            image2.setSelected(false);
            image3.setSelected(false);
            image4.setSelected(false);

            ivClose1.setVisibility(View.GONE);
            ivClose2.setVisibility(View.GONE);
            ivClose3.setVisibility(View.GONE);
            ivClose4.setVisibility(View.GONE);
            // Any failure here, such as a different host activity, is printed and otherwise
            // ignored.
            try {
                ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Maps slot number 1 to 4 to its handle pair and shows or hides both handles; other numbers
     * change nothing.
     */
    private void setCollageSelectorVisibility(int ivSelectorVisibility, boolean isShow) {
        if (ivSelectorVisibility == 1) {
            checkVisibility(isShow, ivCollageSelector1);
            checkVisibility(isShow, ivCollageSelector2);
        } else if (ivSelectorVisibility == 2) {
            checkVisibility(isShow, ivCollageSelector3);
            checkVisibility(isShow, ivCollageSelector4);
        } else if (ivSelectorVisibility == 3) {
            checkVisibility(isShow, ivCollageSelector5);
            checkVisibility(isShow, ivCollageSelector6);
        } else if (ivSelectorVisibility == 4) {
            checkVisibility(isShow, ivCollageSelector7);
            checkVisibility(isShow, ivCollageSelector8);
        }
    }

    private void checkVisibility(boolean isShow, ImageView ivCollageSelector) {
        if (isShow) {
            ivCollageSelector.setVisibility(View.VISIBLE);
        } else {
            ivCollageSelector.setVisibility(View.GONE);
        }
    }


    /**
     * Toggles between border on (borderStat false, outer border visible, white dividers) and
     * border off (borderStat true, border hidden, colorBackground dividers). It then hides the
     * close icons and handles and clears the slots' selected flags. selectedImageView and
     * replacePosition keep their values, so later loads still target the slot chosen before.
     */
    public void showHideBorder() {
        if (borderStat) {
            borderStat = false;
            imageViewBorderMain.setVisibility(View.VISIBLE);
            viewOne.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            viewTwo.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            viewThree.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        } else {
            borderStat = true;
            imageViewBorderMain.setVisibility(View.GONE);
            viewOne.setBackgroundColor(getResources().getColor(R.color.colorBackground));
            viewTwo.setBackgroundColor(getResources().getColor(R.color.colorBackground));
            viewThree.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        }

        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        ivClose3.setVisibility(View.GONE);
        ivClose4.setVisibility(View.GONE);

        ivCollageSelector1.setVisibility(View.GONE);
        ivCollageSelector2.setVisibility(View.GONE);
        ivCollageSelector3.setVisibility(View.GONE);
        ivCollageSelector4.setVisibility(View.GONE);
        ivCollageSelector5.setVisibility(View.GONE);
        ivCollageSelector6.setVisibility(View.GONE);
        ivCollageSelector7.setVisibility(View.GONE);
        ivCollageSelector8.setVisibility(View.GONE);

        image1.setSelected(false);
        image2.setSelected(false);
        image3.setSelected(false);
        image4.setSelected(false);
    }

    /**
     * Selects slot positionTag 1 to 4 on request from outside. All selections are cleared first,
     * so selectImageToReplace always takes its select path here and never the toggle-off path. Any
     * other value leaves every slot deselected and replacePosition unchanged.
     */
    public void setSelectedTab(int positionTag) {
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        ivClose3.setVisibility(View.GONE);
        ivClose4.setVisibility(View.GONE);

        image1.setSelected(false);
        image2.setSelected(false);
        image3.setSelected(false);
        image4.setSelected(false);
        if (positionTag == 1) {
            replacePosition = 1;
            selectImageToReplace(image1, ivClose1, 1);
        } else if (positionTag == 2) {
            replacePosition = 2;
            selectImageToReplace(image2, ivClose2, 2);
        } else if (positionTag == 3) {
            replacePosition = 3;
            selectImageToReplace(image3, ivClose3, 3);
        } else if (positionTag == 4) {
            replacePosition = 4;
            selectImageToReplace(image4, ivClose4, 4);
        }
    }


    /**
     * Implements the single-tap callback with no action.
     */
    @Override
    public void onSingleTap(boolean b) {

    }


    /**
     * Local state of a drag. It carries the pressed slot view from onLongClick to onDrag, which
     * casts it back to ImageView.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    /**
     * A long press starts a drag of the pressed slot. The ClipData is empty because onDrag reads
     * only the PassObject, and the shadow is drawn from the view itself.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

            view.startDrag(dragData,  // the data to be dragged
                    myShadow,  // the drag shadow builder
                    new PhotoboothFragment6.PassObject(view),      // local state carrying the dragged view
                    0          // flags
            );

            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

}

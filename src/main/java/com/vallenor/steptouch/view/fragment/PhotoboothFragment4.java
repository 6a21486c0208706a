/*
 * Shows a two-slot photo collage in which each slot is a TouchImageView that can be filled from a
 * file path or URL, picked for replacement, emptied again, or swapped with the other slot by a
 * long-press drag. Slot state lives in each image's tag, where "" marks an empty slot and a number
 * marks a filled one, together with replacePosition (1, 2 or -1) and selectedImageView. Setup runs
 * through onViewCreated into bindView, which reads the arguments and then either loads a fixed
 * image list in drag-swap mode or preselects slot one for live picking. After that, the hosting
 * gallery or edit activity drives the fragment through setReviewPic, replacePhotoboth,
 * setSelectedTab and the border and resizer toggles. Loads go through Picasso with square bounds
 * derived from screen and dimension sizes, and a failed load is retried once from a local file.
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
 * As a drag listener it swaps the two images on drop, as a click listener it handles slot
 * selection and close-icon taps, and its single-tap callback only logs.
 */
public class PhotoboothFragment4 extends Fragment implements View.OnDragListener, View.OnClickListener, MultiTouchListenerWithGesture.OnSingleTapListner {
    TouchImageView image1;
    TouchImageView image2;
    private View mainView;
    private Dialog dialog_img;
    private int width;
    private int height;
    private int size;
    private int sW, sH;
    private int sSize;

    private Context context;
    private LinearLayout linearLayoutOne, linearLayoutTwo;
    private ArrayList<String> imgUrlList;
    private ArrayList<Boolean> isAvailableList = new ArrayList<>(2);
    private String TAG = "Photobooth1";
    private File outputFile = null;
    /**
     * Slot number, 1 or 2, that loadImg and replacePhotoboth write into and whose placeholder
     * layout loadImg hides; -1 means no slot. The click cases can also set 3 or 4, which neither
     * load step acts on.
     */
    public int replacePosition = -1;


    /**
     * False once a fixed image list was passed. The writes to the gallery activity's tagList and
     * positionTag happen only while it is true.
     */
    private boolean isLivePhtobooth = true;

    public ImageView ivClose1, ivClose2;
    public ImageView ivCollageSelector1, ivCollageSelector2;

    private SplitView collageSplitView;

    private RelativeLayout layoutImageContainer1, layoutImageContainer2;

    /**
     * The filled slot chosen for replacement. Only selectImageToReplace sets it, and only for a
     * slot whose tag is not empty; deselection and removal reset it to null. setReviewPic loads
     * into it when no empty slot takes the new image.
     */
    public TouchImageView selectedImageView;

    /**
     * True while the outer border is hidden. It starts true and flips in showHideBorder, and while
     * it is true hideAllCollageResizers also hides viewOne.
     */
    public boolean borderStat = true;
    ImageView imageViewBorderMain;

    View viewOne;
    public boolean isToShowCollageResizer = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photobooth_layout4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = getView();
        FontUtils.setGraphic_regularr_Font(getActivity(), mainView);
        ivClose1 = (ImageView) view.findViewById(R.id.iv1);
        ivClose2 = (ImageView) view.findViewById(R.id.iv2);
        // bringToFront moves the close icons to the top of their parents' child order, so they
        // draw above sibling views.
        ivClose1.bringToFront();
        ivClose2.bringToFront();
        bindView(mainView);
        // imgUrlList is assigned only inside bindView from the arguments, so this check has to
        // come after that call.
        if (imgUrlList != null) {
            setImages(mainView);
            isLivePhtobooth = false;
        } else {
            isLivePhtobooth = true;
            // bindView has already registered these same click listeners; setting them again
            // replaces them with the same listener.
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
        }
    }

    private void bindView(View view) {
        sW = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        sH = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        // With equal width and height dimensions the square root gives that dimension back, so 300
        // by 300 gives sSize 300. loadResizedImg uses it as its square resize bound.
        sSize = (int) Math.ceil(Math.sqrt(sW * sH));

        width = AndroidUtilities.displaySize.x;
        height = AndroidUtilities.displaySize.y / 2;
        // size is the side of a square whose area equals the full width times half the display
        // height. A 1080 by 1920 display gives height 960 and ceil(sqrt(1036800)) = 1019, and
        // loadImg resizes to that square.
        size = (int) Math.ceil(Math.sqrt(width * height));
        // retryCallback reads its drawables from this stored context when a load fails.
        context = getActivity().getApplicationContext();

        isAvailableList.add(true);
        isAvailableList.add(true);

        image1 = (TouchImageView) view.findViewById(R.id.image1);
        image2 = (TouchImageView) view.findViewById(R.id.image2);

        linearLayoutOne = (LinearLayout) view.findViewById(R.id.linearLayoutOne);
        linearLayoutTwo = (LinearLayout) view.findViewById(R.id.linearLayoutTwo);

        ivCollageSelector1 = (ImageView) view.findViewById(R.id.ivCollageSelector1);
        ivCollageSelector2 = (ImageView) view.findViewById(R.id.ivCollageSelector2);


        collageSplitView = (SplitView) view.findViewById(R.id.collageSplitView);


        layoutImageContainer1 = (RelativeLayout) view.findViewById(R.id.layoutImageContainer1);
        layoutImageContainer2 = (RelativeLayout) view.findViewById(R.id.layoutImageContainer2);

        imageViewBorderMain = (ImageView) view.findViewById(R.id.imageViewBorderMain);
        viewOne = (View) view.findViewById(R.id.viewOne);

        ivCollageSelector1.bringToFront();
        ivCollageSelector2.bringToFront();

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        try {
            // The tag is the first gallery selection's position plus 4, so position 2 gives 6. If
            // the activity is not a PhotoboothGallaryActivity or the list is too short, the cast
            // or the get throws and slot one falls back to tag 0; slot two falls back to 1 in the
            // same way.
            image1.setTag(((PhotoboothGallaryActivity) getActivity()).selectedGalleryImagesArrayList1.get(0).getPosition() + 4);
        } catch (Exception e) {
            image1.setTag(0);
        }
        try {
            image2.setTag(((PhotoboothGallaryActivity) getActivity()).selectedGalleryImagesArrayList1.get(1).getPosition() + 4);
        } catch (Exception e) {
            image2.setTag(1);
        }
        if (getArguments() != null) {
            // imgList takes precedence, so SELECT_IMAGE_FILE_PATH_LIST is read only when imgList
            // is absent.
            if (getArguments().containsKey("imgList")) {
                imgUrlList = getArguments().getStringArrayList("imgList");
            } else if (getArguments().containsKey("SELECT_IMAGE_FILE_PATH_LIST")) {
                try {
                    ArrayList<String> photoObjectTempList = getArguments().getStringArrayList("SELECT_IMAGE_FILE_PATH_LIST");

                    // replacePosition is set before each loadImg because loadImg hides the
                    // placeholder layout of that slot. One path fills slot one, two or more fill
                    // slots one and two, extra paths are ignored and an empty list loads nothing.
                    if (photoObjectTempList.size() == 1) {
                        replacePosition = 1;
                        loadImg(photoObjectTempList.get(0), image1);
                    } else if (photoObjectTempList.size() > 1) {
                        replacePosition = 1;
                        loadImg(photoObjectTempList.get(0), image1);
                        replacePosition = 2;
                        loadImg(photoObjectTempList.get(1), image2);
                    }
                } catch (Exception e) {
                    // Any failure here is only logged and leaves the default views in place.
                    Log.e("Exception", "default image set");
                }
            }
        }

        if (imgUrlList != null) {
            // In fixed-list mode setImages later runs with replacePosition still at -1, so loadImg
            // hides no placeholder; both are hidden here instead. A long press starts a drag on
            // either image, and a drop onto the other swaps them.
            linearLayoutOne.setVisibility(View.GONE);
            linearLayoutTwo.setVisibility(View.GONE);
            image1.setOnLongClickListener(new dragTouchListener());
            image2.setOnLongClickListener(new dragTouchListener());
            image1.setOnDragListener(this);
            image2.setOnDragListener(this);
        } else {
            // Live mode starts with slot one highlighted. Image one's tag is never empty at this
            // point, so selectImageToReplace takes its filled branch and sets selectedImageView.
            // Passing -1 leaves the collage selectors alone, and the resizer call then shows
            // selector one unless the preference hides it.
            replacePosition = 1;
            linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
            linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
            selectImageToReplace(image1, ivClose1, -1);
            setCollageResizerFunctionality(R.id.image1, true);
        }
    }

    private void setReplacement() {

        ivClose1.bringToFront();
        ivClose2.bringToFront();

        // The close icons carry the ids iv1 and iv2, so these clicks reach the onClick cases that
        // only set replacePosition.
        ivClose1.setOnClickListener(this);
        ivClose2.setOnClickListener(this);

    }

    /**
     * Passing true hides both close icons and false shows them. The null check skips calls made
     * before onViewCreated has bound the icons.
     */
    public void hideReplacement(boolean isReplaceVisible) {
        if (ivClose1 != null) {
            if (isReplaceVisible != true) {
                ivClose1.setVisibility(View.VISIBLE);
                ivClose2.setVisibility(View.VISIBLE);
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts on the same two close icons exactly as hideReplacement does.
     */
    public void hideSelectionBorder(boolean isSelectionBorderVisible) {
        if (ivClose1 != null) {
            if (isSelectionBorderVisible != true) {
                ivClose1.setVisibility(View.VISIBLE);
                ivClose2.setVisibility(View.VISIBLE);
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
            }
        }
    }

    private void setImages(View v) {
        // An exception, such as from a list with fewer than two entries, is printed. Slot one
        // stays loaded if its call had already run.
        try {
            loadImg(imgUrlList.get(0), image1);
            loadImg(imgUrlList.get(1), image2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap bitmaps and tags between the drop target and the dragged view
                final ImageView image1 = (ImageView) v;
                // v is the view under the drop, and the dragged view arrives in the PassObject
                // that dragTouchListener passed as local state.
                final ImageView image2 = (ImageView) ((PassObject) event.getLocalState()).view;
                Bitmap bitmap = ((BitmapDrawable) image2.getDrawable()).getBitmap();
                image2.setImageBitmap(((BitmapDrawable) image1.getDrawable()).getBitmap());
                image1.setImageBitmap(bitmap);

                // String.valueOf turns Integer tags into text, so after a swap a tag of 6 is
                // stored as "6".
                String t1 = String.valueOf(image2.getTag());
                String t2 = String.valueOf(image1.getTag());

                image1.setTag(t1);
                image2.setTag(t2);
                break;
            default:
                break;
        }
        // Returning true for every action, including the drag start, keeps this view receiving
        // that drag's later events and the drop.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image1:
                // A click on an already selected image does nothing, so this path only selects.
                // The edit activity gets the tapped view for its rotate and mirror tools before
                // the slot is selected.
                if (!image1.isSelected()) {
                    replacePosition = 1;
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    // From here selectImageToReplace returns true for an unselected slot, and only
                    // then is that slot's collage selector shown.
                    boolean isImageEmpty = selectImageToReplace(image1, ivClose1, 1);
                    setCollageResizerFunctionality(R.id.image1, isImageEmpty);
                }
                break;
            case R.id.image2:
                if (!image2.isSelected()) {
                    replacePosition = 2;
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    boolean isImageEmpty = selectImageToReplace(image2, ivClose2, 2);
                    setCollageResizerFunctionality(R.id.image2, isImageEmpty);
                }
                break;
            // Close-icon clicks only retarget replacePosition and load nothing themselves.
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

    private void setCollageResizerFunctionality(int rId, boolean isImageEmpty) {

        // The stored preference wins: when it is set, both selectors are hidden and the break
        // skips the split view handle update.
        boolean isToHideCollageResizer = SharePreference.getBoolean(getActivity(), "HIDE_COLLAGE_RESIZER");

        switch (rId) {
            case R.id.image1:
                if (isToHideCollageResizer) {
                    hideAllCollageResizers();
                    break;
                }
                // At most the tapped slot's selector shows. Tapping image two with isImageEmpty
                // true shows selector two and hides one, and the split view then receives the
                // matching selector id through setHandlerOne.
                if (!isImageEmpty) {
                    ivCollageSelector1.setVisibility(View.GONE);
                    ivCollageSelector2.setVisibility(View.GONE);
                } else {
                    ivCollageSelector1.setVisibility(View.VISIBLE);
                    ivCollageSelector2.setVisibility(View.GONE);
                }
                collageSplitView.setHandlerOne(R.id.ivCollageSelector1);
                break;
            case R.id.image2:
                if (isToHideCollageResizer) {
                    hideAllCollageResizers();
                    break;
                }
                if (!isImageEmpty) {
                    ivCollageSelector1.setVisibility(View.GONE);
                    ivCollageSelector2.setVisibility(View.GONE);
                } else {
                    ivCollageSelector1.setVisibility(View.GONE);
                    ivCollageSelector2.setVisibility(View.VISIBLE);
                }
                collageSplitView.setHandlerOne(R.id.ivCollageSelector2);
                break;
        }

    }

    public void hideAllCollageResizers() {
        ivCollageSelector1.setVisibility(View.GONE);
        ivCollageSelector2.setVisibility(View.GONE);
        // viewOne is hidden only while borderStat is true, that is, while showHideBorder has the
        // outer border hidden.
        if (borderStat) {
            viewOne.setVisibility(View.GONE);
        }
    }

    public void resetAllLayoutMargins(MarginResetListener marginResetListener) {
        // onSuccess runs only when both containers were reset. An exception from either goes to
        // onFail instead, and the first container may already have been changed by then.
        try {
            resetlayoutMargins(layoutImageContainer1);
            resetlayoutMargins(layoutImageContainer2);
            marginResetListener.onSuccess();
        } catch (Exception e) {
            marginResetListener.onFail();
        }
    }

    private void resetlayoutMargins(RelativeLayout layoutImageContainer) {

        // New MATCH_PARENT params with zero margins replace the container's current params and
        // drop any margins it had.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutImageContainer.setLayoutParams(layoutParams);
    }

    public void setReviewPic(int position, String path, boolean isReplacement, boolean isReplaceImageSelected) {
        boolean isSet = false;
        // With isReplacement true the image goes into the first slot whose tag is empty and that
        // is not selectedImageView. Filled slots instead get their tag raised by one when
        // isReplaceImageSelected is set.
        if (isReplacement) {
            if (image1.getTag().equals("")) {
                if (image1 != selectedImageView) {
                    isSet = true;
                    linearLayoutOne.setVisibility(View.GONE);
                    loadResizedImg(position, path, image1);
                    try {
                        if (isLivePhtobooth)
                            ((PhotoboothGallaryActivity) getActivity()).tagList.set(0, String.valueOf(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (isReplaceImageSelected) {
                    // Tag "5" or 5 becomes Integer 6; parseInt throws if the tag is not numeric.
                    image1.setTag(Integer.parseInt(String.valueOf(image1.getTag())) + 1);
                }
            }
            if (image2.getTag().equals("")) {
                // isSet lets slot two take the image only when slot one did not.
                if (!isSet && image2 != selectedImageView) {
                    isSet = true;
                    linearLayoutTwo.setVisibility(View.GONE);
                    loadResizedImg(position, path, image2);
                    try {
                        if (isLivePhtobooth)
                            ((PhotoboothGallaryActivity) getActivity()).tagList.set(1, String.valueOf(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (isReplaceImageSelected) {
                    image2.setTag(Integer.parseInt(String.valueOf(image2.getTag())) + 1);
                }
            }
            // No empty slot took the image, so after its zoom is reset it replaces the image in
            // selectedImageView. With nothing selected, the call changes nothing.
            if (!isSet) {
                if (selectedImageView != null) {
                    selectedImageView.resetZoom();
                    if (image1.getTag().equals("")) {
                        linearLayoutOne.setVisibility(View.GONE);
                    } else if (image2.getTag().equals("")) {
                        linearLayoutTwo.setVisibility(View.GONE);
                    }
                    loadResizedImg(position, path, selectedImageView);
                }
            }
        } else {
            // Removal compares the tag's text with position, so an Integer or String tag of the
            // same number matches, and slot one wins if both match. The slot shows the unselected
            // border drawable, its placeholder layout returns and its tag is cleared before
            // resetCheckImageValues renumbers.
            if (image1.getTag().toString().equals(String.valueOf(position))) {
                image1.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutOne.setVisibility(View.VISIBLE);
                linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image1.setTag("");
                resetCheckImageValues();
            } else if (image2.getTag().toString().equals(String.valueOf(position))) {
                image2.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutTwo.setVisibility(View.VISIBLE);
                linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image2.setTag("");
                resetCheckImageValues();
            }
        }
    }

    private void resetCheckImageValues() {
        // These == checks compare against the "" literal stored by setTag(""), and equal string
        // literals are one interned object, so the identity test holds for them.
        if (image1.getTag() == "" && image2.getTag() == "") {
            image1.setTag(0);
            image2.setTag(1);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues();

        } else if (image1.getTag() == "") {
            // One slot is empty and the other still holds the Integer default 0 or 1, so both go
            // back to the defaults 0 and 1.
            if (image2.getTag().equals(0)
                    || image2.getTag().equals(1)) {
                image1.setTag(0);
                image2.setTag(1);
                ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
            }

        } else if (image2.getTag() == "") {

            if (image1.getTag().equals(0)
                    || image1.getTag().equals(1)) {
                image1.setTag(0);
                image2.setTag(1);
                ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
            }

        }

        // Runs only if the blocks above left slot two empty. For example, image1 tag 7 with image2
        // empty gives image2 the tag 1, and the activity receives "7" and "1".
        if (!image1.getTag().equals("") && image2.getTag().equals("")) {
            image1.setTag(image1.getTag());
            image2.setTag(1);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString());

        }

        // Mirror case for an empty slot one beside a non-default slot two: image2 tag 9 gives the
        // activity "0" and "9".
        if (!image2.getTag().equals("") && image1.getTag().equals("")) {
            image1.setTag(0);
            image2.setTag(image2.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString());

        }
        // Every pass ends with no image selected, no close icon shown and no target slot.
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        image1.setSelected(false);
        image2.setSelected(false);
        selectedImageView = null;
        replacePosition = -1;

    }

    public void replacePhotoboth(int file, String imgPath) {
        // A call with file 2 records the path in outputFile. A call with any other value rewrites
        // that file as a JPEG at quality 40. Either call then loads outputFile into the slot named
        // by replacePosition.
        if (file == 2) {
            if (imgPath != null) {
                // A null path keeps the earlier outputFile.
                outputFile = new File(imgPath);
            }
        } else {
            try {
                // The gallery refresh flag is raised before decoding, so it is set even if the
                // rewrite fails.
                Global.isGallaryNeedRefresh = true;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 1080;
                options.outWidth = 720;
                // inSampleSize 3 asks the decoder for a subsampled bitmap rather than full
                // resolution.
                options.inSampleSize = 3;

                Bitmap bm = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), options);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

                // The compressed bytes overwrite the same file they were decoded from.
                FileOutputStream fo = new FileOutputStream(outputFile);
                fo.write(bytes.toByteArray());
                fo.close();

            } catch (FileNotFoundException e) {
                // Failures are only printed, and the reload below still runs.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Values other than 1 or 2, including -1, load nothing.
        switch (replacePosition) {
            case 1:
                loadImg(outputFile.getAbsolutePath(), image1);
                break;
            case 2:
                loadImg(outputFile.getAbsolutePath(), image2);
                break;

        }
    }

    /**
     * Loads with the shared Picasso instance; its callback retries this path, without resizing,
     * after a failure.
     */
    private void loadImg(final String path, final ImageView imageView) {

        Picasso picassoTemp = Picasso.get();

        // Paths containing "https" load as URLs and anything else as a local File. Both resize to
        // the square size with centerInside, so the whole image fits within the square, for
        // example 1019 by 1019.
        if (!path.contains("https")) {
            RequestCreator creator = picassoTemp.load(new File(path)).transform(new BitmapTransform(width, height));
            creator.resize(size, size).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageView, retryCallback(path, imageView));
        } else {
            RequestCreator creator = picassoTemp.load(path).transform(new BitmapTransform(width, height));
            creator.resize(size, size).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageView, retryCallback(path, imageView));
        }

        // The placeholder is hidden as soon as the request is queued, not when it finishes, so
        // callers set replacePosition beforehand.
        switch (replacePosition) {
            case 1:
                linearLayoutOne.setVisibility(View.GONE);
                break;
            case 2:
                linearLayoutTwo.setVisibility(View.GONE);
                break;
        }
    }

    private void loadResizedImg(final int position, final String path, final TouchImageView imageView) {
        Picasso picassoTemp = Picasso.get();

        // Same File or URL split as loadImg, but bounded by sSize instead of size.
        if (!path.contains("https")) {
            RequestCreator creator = picassoTemp.load(new File(path)).transform(new BitmapTransform(width, height));
            creator.resize(sSize, sSize).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageView, retryCallback(path, imageView));
        } else {
            RequestCreator creator = picassoTemp.load(path).transform(new BitmapTransform(width, height));
            creator.resize(sSize, sSize).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageView, retryCallback(path, imageView));
        }
        // The Integer position tag marks the slot as filled for setReviewPic, selectImageToReplace
        // and removal by position.
        imageView.setTag(position);
        // The placeholder hidden belongs to whichever image is currently selected, which can
        // differ from the slot just loaded.
        if (image1.isSelected()) {
            linearLayoutOne.setVisibility(View.GONE);
        } else if (image2.isSelected()) {
            linearLayoutTwo.setVisibility(View.GONE);
        }

    }

    /**
     * onError reloads the same path as a local File with no callback, so a second failure just
     * leaves the error drawable.
     */
    private Callback retryCallback(final String path, final ImageView imageView) {
        return new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {

                Log.e(TAG, "Picasso : onImageLoadFailed: " + e.getMessage());

                Picasso.get().load(new File(path)).transform(new BitmapTransform(width, height)).placeholder(context.getResources().getDrawable(R.drawable.black)).error(context.getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageView);
            }
        };
    }

    /**
     * Adds nothing beyond the default stop handling.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The drag carries an empty plain-text ClipData; the real payload is the PassObject local
     * state holding the pressed view, which onDrag reads on drop. Returning true consumes the long
     * click.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {

            final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, new PassObject(view), 0);
            return true;
        }
    }

    /**
     * Carries the drag source view from onLongClick to onDrag.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

    /**
     * Returns true when the slot ends up selected, and false when it ends up deselected or
     * imageView is null.
     */
    protected boolean selectImageToReplace(TouchImageView imageView, ImageView ivClose, int imagePosition) {
        boolean isImageEmpty;
        if (imageView != null) {
            // Empty slot: it becomes the only selected image, with its close icon and selector
            // shown. selectedImageView is left unchanged, so setReviewPic fills this slot through
            // its empty-slot path.
            if (imageView.getTag().equals("")) {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                image1.setSelected(false);
                image2.setSelected(false);
                ivClose.setVisibility(View.VISIBLE);
                setCollageSelectorVisibility(imagePosition, true);
                imageView.setSelected(true);

                isImageEmpty = true;

            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                // Filled slot that is not selected: it is picked for replacement. In live mode the
                // gallery activity is told replacement is on, and the slot's numeric tag, for
                // example 6, becomes positionTag. A parse failure is caught and selection still
                // goes ahead.
                if (!imageView.isSelected()) {
                    try {
                        if (isLivePhtobooth) {
                            ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = true;
                            ((PhotoboothGallaryActivity) getActivity()).positionTag = Integer.parseInt(String.valueOf(imageView.getTag()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    image1.setSelected(false);
                    image2.setSelected(false);
                    ivClose1.setVisibility(View.GONE);
                    ivClose2.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);

                    setCollageSelectorVisibility(imagePosition, true);
                    imageView.setSelected(true);
                    selectedImageView = imageView;
                    isImageEmpty = true;
                } else {
                    try {

                        if (isLivePhtobooth) {
                            ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
                            ((PhotoboothGallaryActivity) getActivity()).positionTag = -1;
                        }

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    ivClose.setVisibility(View.GONE);
                    setCollageSelectorVisibility(imagePosition, false);
                    imageView.setSelected(false);
                    selectedImageView = null;
                    replacePosition = -1;
                    isImageEmpty = false;
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).deActivateMirrorAndFlipTab();
                    }
                }
            }
        } else {
            // No view: both selections are cleared and replacement is switched off when the
            // activity is a PhotoboothGallaryActivity.
            image1.setSelected(false);
            image2.setSelected(false);
            ivClose1.setVisibility(View.GONE);
            ivClose2.setVisibility(View.GONE);
            isImageEmpty = false;
            try {
                ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isImageEmpty;
    }


    private void setCollageSelectorVisibility(int imagePosition, boolean visible) {
        // Only positions 1 and 2 map to a selector; any other value, such as the -1 from bindView,
        // changes nothing.
        if (imagePosition == 1) {
            checkVisibility(visible, ivCollageSelector1);
        } else if (imagePosition == 2) {
            checkVisibility(visible, ivCollageSelector2);
        }
    }


    private void checkVisibility(boolean visible, ImageView ivCollageSelector) {
        if (visible) {
            ivCollageSelector.setVisibility(View.VISIBLE);
        } else {
            ivCollageSelector.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSingleTap(boolean isSingleTap) {
        // The tap is only logged.
        Log.d(TAG, "onSingleTap() called with: isSigleTap = [" + isSingleTap + "]");
    }

    public void showHideBorder() {
        // borderStat true means the border is hidden, so the first call shows imageViewBorderMain
        // and turns viewOne white, and the next call hides the border and restores the background
        // color. Either way the selection UI is cleared, while selectedImageView and
        // replacePosition keep their values.
        if (borderStat) {
            borderStat = false;

            imageViewBorderMain.setVisibility(View.VISIBLE);

            viewOne.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        } else {
            borderStat = true;

            imageViewBorderMain.setVisibility(View.GONE);

            viewOne.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        }

        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        ivCollageSelector1.setVisibility(View.GONE);
        ivCollageSelector2.setVisibility(View.GONE);
        image1.setSelected(false);
        image2.setSelected(false);
    }


    /**
     * Both images are deselected first, so a filled slot always takes selectImageToReplace's
     * select path instead of toggling off. Tabs other than 1 or 2 leave both images deselected.
     */
    public void setSelectedTab(int tab) {

        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        image1.setSelected(false);
        image2.setSelected(false);
        if (tab == 1) {
            replacePosition = 1;
            selectImageToReplace(image1, ivClose1, 1);
        } else if (tab == 2) {
            replacePosition = 2;
            selectImageToReplace(image2, ivClose2, 2);
        }

    }


}

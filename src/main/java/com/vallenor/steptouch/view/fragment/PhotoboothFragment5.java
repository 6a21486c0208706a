/*
 * Shows a three-slot photo collage and lets the user fill, select, swap, replace and remove the
 * pictures in its slots. Each slot is a TouchImageView whose view tag holds either an index or
 * request code, or "" when the slot is empty; most methods read and rewrite these tags, and
 * resetCheckImageValues renumbers them after a removal. replacePosition (1 to 3, or -1 for none)
 * and selectedImageView record the current slot; onClick, setSelectedTab and selectImageToReplace
 * set them, and loadImg, replacePhotoboth and setReviewPic read them. onViewCreated must run
 * first, because it binds every view and reads the arguments that decide between a preset image
 * list and live filling. Several methods cast the host to PhotoboothGallaryActivity or
 * PhotoboothEditActivity to pass on selection and tag changes.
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Fragment for the three-slot layout; it is its own click and drag listener for the slots and
 * close icons, and it accepts single-tap callbacks that it ignores.
 */
public class PhotoboothFragment5 extends Fragment implements View.OnDragListener, View.OnClickListener, MultiTouchListenerWithGesture.OnSingleTapListner {

    /**
     * Used as the log tag when a Picasso load fails in retryCallback.
     */
    private final String TAG = "PhotoboothFragment2";
    /**
     * The three picture slots; each tag is an Integer index or request code, a String after a drag
     * swap, or "" while the slot is empty.
     */
    TouchImageView image1, image2, image3;
    /**
     * Divider views; showHideBorder switches their colour, and hideAllCollageResizers hides the
     * first two while borderStat is true.
     */
    View viewOne, viewTwo, viewThree;
    /**
     * Main frame image, shown only while borderStat is false.
     */
    ImageView imageViewBorderMain;
    private View mainView;
    /**
     * Placeholder containers behind each slot; their background marks the selected slot and they
     * are hidden once a picture is loaded into that slot.
     */
    private LinearLayout linearLayoutOne, linearLayoutTwo, linearLayoutThree;
    private Context context;
    /**
     * Slot being worked on: 1, 2 or 3, or -1 for none; loadImg hides this slot's placeholder and
     * replacePhotoboth loads into this slot.
     */
    public int replacePosition = -1;
    /**
     * size is the side of a square with the same area as half the screen and is the Picasso resize
     * target; sSize is found the same way from the preview dimension.
     */
    private int size, sSize;
    private int width, height;
    private int sW, sH;
    /**
     * Non-null only when the arguments carry "imgList", and that switches the fragment into preset
     * mode with drag-to-swap.
     */
    private ArrayList<String> imgUrlList;
    public boolean isToShowCollageResizer = false;
    /**
     * Slot that is currently selected, or null; setReviewPic skips it when filling empty slots and
     * loads into it when no other empty slot is left.
     */
    public TouchImageView selectedImageView;
    private Dialog dialog_img = null;

    /**
     * Per-slot close icons; tapping one only sets replacePosition to its slot.
     */
    public ImageView ivClose1;
    public ImageView ivClose2;
    public ImageView ivClose3;
    /**
     * Resizer handles: selector 1 belongs to slot 1, selectors 2 and 3 to slot 2, and selector 4
     * to slot 3, as set in setCollageResizerFunctionality and setCollageSelectorVisibility.
     */
    public ImageView ivCollageSelector1, ivCollageSelector2, ivCollageSelector3, ivCollageSelector4;

    /**
     * Containers whose layout params resetAllLayoutMargins replaces.
     */
    private RelativeLayout layoutImageContainer1, layoutImageContainer2, layoutImageContainer3;
    private SplitView collageSplitView;
    /**
     * True unless a preset image list was supplied; only in live mode are the gallery activity's
     * tagList, isReplacementEnable and positionTag updated.
     */
    private boolean isLivePhtobooth = true;
    /**
     * True means the frame is hidden: showHideBorder flips it and shows imageViewBorderMain only
     * when it turns false.
     */
    public boolean borderStat = true;

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photobooth_layout5, container, false);
        return rootView;
    }

    /**
     * Binds the views, then fills the slots from the preset list if one was given and sets live or
     * preset mode.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = getView();
        FontUtils.setGraphic_regularr_Font(getActivity(), mainView);
        // The close icons are bound before bindView, because bindView's live branch calls
        // selectImageToReplace, which changes the visibility of all three icons.
        ivClose1 = view.findViewById(R.id.iv1);
        ivClose2 = view.findViewById(R.id.iv2);
        ivClose3 = view.findViewById(R.id.iv3);
        bindView(mainView);
        // imgUrlList is assigned inside bindView, so this check has to follow that call.
        if (imgUrlList != null) {
            setImages(mainView);
            isLivePhtobooth = false;
        } else
            isLivePhtobooth = true;
    }

    /**
     * Computes the sizing values, binds the remaining views, gives each slot its first tag and
     * then applies the arguments: either a preset list, or up to three file paths loaded into the
     * slots in order.
     */
    private void bindView(View view) {
        sW = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        sH = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        // Both values come from the same dimension, so for a 300 px preview this is
        // ceil(sqrt(90000)) = 300, i.e. sSize equals sW.
        sSize = (int) Math.ceil(Math.sqrt(sW * sH));

        width = AndroidUtilities.displaySize.x;
        height = AndroidUtilities.displaySize.y / 2;
        // Example: a 1080x1920 display gives width 1080 and height 960; 1080*960 = 1,036,800,
        // whose square root 1018.2 rounds up to 1019.
        size = (int) Math.ceil(Math.sqrt(width * height));

        // retryCallback builds its drawables from this application context, so the retry does not
        // need the fragment to be attached when Picasso reports the failure.
        context = getActivity().getApplicationContext();

        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);

        linearLayoutOne = view.findViewById(R.id.linearLayoutOne);
        linearLayoutTwo = view.findViewById(R.id.linearLayoutTwo);
        linearLayoutThree = view.findViewById(R.id.linearLayoutThree);
        imageViewBorderMain = view.findViewById(R.id.imageViewBorderMain);

        viewOne = view.findViewById(R.id.viewOne);
        viewTwo = view.findViewById(R.id.viewTwo);
        viewThree = view.findViewById(R.id.viewThree);

        ivCollageSelector1 = view.findViewById(R.id.ivCollageSelector1);
        ivCollageSelector2 = view.findViewById(R.id.ivCollageSelector2);
        ivCollageSelector3 = view.findViewById(R.id.ivCollageSelector3);
        ivCollageSelector4 = view.findViewById(R.id.ivCollageSelector4);

        collageSplitView = view.findViewById(R.id.collageSplitView);

        layoutImageContainer1 = view.findViewById(R.id.layoutImageContainer1);
        layoutImageContainer2 = view.findViewById(R.id.layoutImageContainer2);
        layoutImageContainer3 = view.findViewById(R.id.layoutImageContainer3);

        // Raises the resizer handles so they draw above the picture slots in their parent.
        ivCollageSelector1.bringToFront();
        ivCollageSelector2.bringToFront();
        ivCollageSelector3.bringToFront();
        ivCollageSelector4.bringToFront();

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);

        // A slot's first tag is the gallery's selected entry position plus 4, so position 2 gives
        // tag 6; if the host is not a PhotoboothGallaryActivity, the list is too short or anything
        // else throws, the slot takes its own index 0, 1 or 2 instead.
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
        // "imgList" takes priority; "SELECT_IMAGE_FILE_PATH_LIST" is read only when that key is
        // absent.
        if (getArguments() != null) {
            if (getArguments().containsKey("imgList"))
            {
                // On first creation imgUrlList is still null, so clear throws and the exception is
                // ignored.
                try {
                    imgUrlList.clear();
                } catch (Exception e) {

                }

                imgUrlList = getArguments().getStringArrayList("imgList");
            } else if (getArguments().containsKey("SELECT_IMAGE_FILE_PATH_LIST")) {
                // replacePosition is set before each loadImg because loadImg hides the placeholder
                // of the slot it names; only the first three paths are used and the last slot
                // loaded stays the current one; a null list ends in the catch and only logs.
                try {
                    ArrayList<String> imagePathList = getArguments().getStringArrayList("SELECT_IMAGE_FILE_PATH_LIST");
                    if (imagePathList.size() == 1) {
                        replacePosition = 1;
                        loadImg(imagePathList.get(0), image1);
                    } else if (imagePathList.size() == 2) {
                        replacePosition = 1;
                        loadImg(imagePathList.get(0), image1);
                        replacePosition = 2;
                        loadImg(imagePathList.get(1), image2);
                    } else if (imagePathList.size() > 2) {
                        replacePosition = 1;
                        loadImg(imagePathList.get(0), image1);
                        replacePosition = 2;
                        loadImg(imagePathList.get(1), image2);
                        replacePosition = 3;
                        loadImg(imagePathList.get(2), image3);
                    }
                } catch (Exception ex) {
                    Log.e("Exception", "default image set");
                }
            }
        }
        // Preset mode hides every placeholder and lets a long press drag one slot onto another;
        // live mode starts with slot 1 highlighted and selected.
        if (imgUrlList != null) {
            linearLayoutOne.setVisibility(View.GONE);
            linearLayoutTwo.setVisibility(View.GONE);
            linearLayoutThree.setVisibility(View.GONE);
            image1.setOnLongClickListener(new dragTouchListener());
            image2.setOnLongClickListener(new dragTouchListener());
            image3.setOnLongClickListener(new dragTouchListener());

            image1.setOnDragListener(this);
            image2.setOnDragListener(this);
            image3.setOnDragListener(this);
        } else {
            replacePosition = 1;
            linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
            linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
            linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));

            // Position -1 leaves every handle untouched inside selectImageToReplace;
            // setCollageResizerFunctionality then shows slot 1's handle unless the preference
            // hides resizers.
            selectImageToReplace(image1, ivClose1, -1);
            setCollageResizerFunctionality(R.id.image1, true);
        }
    }

    /**
     * Raises the close icons above the slots and routes their taps to onClick.
     */
    private void setReplacement() {
        ivClose1.bringToFront();
        ivClose2.bringToFront();
        ivClose3.bringToFront();
        ivClose1.setOnClickListener(this);
        ivClose2.setOnClickListener(this);
        ivClose3.setOnClickListener(this);
    }

    /**
     * true hides the three close icons and false shows them; the null check makes a call before
     * onViewCreated do nothing.
     */
    public void hideReplacement(boolean hidestat) {
        if (ivClose1 != null) {
            if (hidestat == false) {

                ivClose1.setVisibility(View.VISIBLE);
                ivClose2.setVisibility(View.VISIBLE);
                ivClose3.setVisibility(View.VISIBLE);
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same effect as hideReplacement: true hides the close icons, false shows them, and nothing
     * happens before the views are bound.
     */
    public void hideSelectionBorder(boolean isToShow) {

        if (ivClose1 != null) {
            if (!isToShow) {
                ivClose1.setVisibility(View.VISIBLE);
                ivClose2.setVisibility(View.VISIBLE);
                ivClose3.setVisibility(View.VISIBLE);

            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a drag from a long-pressed slot, with empty clip data and the source view carried in
     * a PassObject as local state for onDrag.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            // Returning true consumes the long press, so the view does not also handle it as a
            // click.
            return true;
        }
    }


    /**
     * Loads the first three preset entries into the slots in order; with fewer than three entries
     * the earlier slots still load and the index error is only printed.
     */
    private void setImages(View view) {
        try {
            loadImg(imgUrlList.get(0), image1);
            loadImg(imgUrlList.get(1), image2);
            loadImg(imgUrlList.get(2), image3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a drop, swaps both the pictures and the tags of the dragged slot and the target slot;
     * both must currently hold a BitmapDrawable for the casts to work.
     */
    @Override
    public boolean onDrag(View v, DragEvent dragEvent) {
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            ImageView dragImagview = (ImageView) v;

            // The local state is the PassObject created in dragTouchListener, so drops are only
            // expected from this fragment's slots.
            PassObject passobj = (PassObject) dragEvent.getLocalState();

            ImageView imagView = (ImageView) passobj.view;

            Bitmap bitmap2 = ((BitmapDrawable) imagView.getDrawable()).getBitmap();
            Bitmap bitmap1 = ((BitmapDrawable) dragImagview.getDrawable()).getBitmap();

            imagView.setImageBitmap(bitmap1);
            dragImagview.setImageBitmap(bitmap2);

            // Tags are turned into Strings before the swap, so an Integer tag 5 becomes "5" on the
            // other slot.
            String tag1 = String.valueOf(imagView.getTag());
            String tag2 = String.valueOf(dragImagview.getTag());

            dragImagview.setTag(tag1);
            imagView.setTag(tag2);
        }
        // true is returned for every action so each slot keeps receiving drag events, including
        // the drop.
        return true;
    }

    /**
     * A tap on an unselected slot highlights its placeholder border, hands the view to the edit
     * activity's rotate and mirror tools when that is the host, selects it and updates the resizer
     * handles; tapping a slot that is already selected does nothing here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image1:
                if (!image1.isSelected()) {
                    replacePosition = 1;
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    // The return value tells whether the slot ended up selected, and that decides
                    // whether its handles are shown.
                    boolean isSelected = selectImageToReplace(image1, ivClose1, 1);
                    setCollageResizerFunctionality(R.id.image1, isSelected);
                }
                break;
            case R.id.image2:
                if (!image2.isSelected()) {
                    replacePosition = 2;
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    boolean isSelected = selectImageToReplace(image2, ivClose2, 2);
                    setCollageResizerFunctionality(R.id.image2, isSelected);
                }
                break;
            case R.id.image3:
                if (!image3.isSelected()) {
                    replacePosition = 3;
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    boolean isSelected = selectImageToReplace(image3, ivClose3, 3);
                    setCollageResizerFunctionality(R.id.image3, isSelected);
                }
                break;
            // The close icons only record which slot the host should act on next.
            case R.id.iv1:
                replacePosition = 1;
                break;
            case R.id.iv2:
                replacePosition = 2;
                break;
            case R.id.iv3:
                replacePosition = 3;
                break;
        }
    }

    /**
     * With the HIDE_COLLAGE_RESIZER preference set, all handles are hidden and the split view
     * handlers stay as they were; otherwise the chosen slot's handles are shown if it is selected
     * (all hidden if not) and those handle ids are passed to collageSplitView.
     */
    private void setCollageResizerFunctionality(int viewId, boolean isSelected) {
        boolean hideCollageResizer = SharePreference.getBoolean(getActivity(), "HIDE_COLLAGE_RESIZER");

        switch (viewId) {
            case R.id.image1:
                if (hideCollageResizer) {
                    hideAllCollageResizers();
                    break;
                } else {
                    if (!isSelected) {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.VISIBLE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                    }
                }
                // Slot 1 uses only handler one, slot 2 uses both handlers and slot 3 uses only
                // handler two.
                collageSplitView.setHandlerOne(R.id.ivCollageSelector1);
                break;
            case R.id.image2:
                if (hideCollageResizer) {
                    hideAllCollageResizers();
                    break;
                } else {
                    if (!isSelected) {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.VISIBLE);
                        ivCollageSelector3.setVisibility(View.VISIBLE);
                        ivCollageSelector4.setVisibility(View.GONE);
                    }
                }
                collageSplitView.setHandlerOne(R.id.ivCollageSelector2);
                collageSplitView.setHandlerTwo(R.id.ivCollageSelector3);
                break;
            case R.id.image3:
                if (hideCollageResizer) {
                    hideAllCollageResizers();
                    break;
                } else {
                    if (!isSelected) {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.VISIBLE);
                    }
                }
                collageSplitView.setHandlerTwo(R.id.ivCollageSelector4);
                break;
        }
    }


    /**
     * Hides all four handles, and while borderStat is true also the first two divider views;
     * viewThree stays as it is.
     */
    public void hideAllCollageResizers() {
        ivCollageSelector1.setVisibility(View.GONE);
        ivCollageSelector2.setVisibility(View.GONE);
        ivCollageSelector3.setVisibility(View.GONE);
        ivCollageSelector4.setVisibility(View.GONE);
        if (borderStat) {
            viewOne.setVisibility(View.GONE);
            viewTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Puts all three containers back to full size with no margins and reports onSuccess; any
     * exception reports onFail, and containers reset before it stay reset.
     */
    public void resetAllLayoutMargins(MarginResetListener resetListener) {
        try {
            resetlayoutMargins(layoutImageContainer1);
            resetlayoutMargins(layoutImageContainer2);
            resetlayoutMargins(layoutImageContainer3);

            resetListener.onSuccess();
        } catch (Exception ex) {
            resetListener.onFail();
        }
    }

    /**
     * New FrameLayout params replace whatever the container had, including any earlier size or
     * margins set on it.
     */
    private void resetlayoutMargins(RelativeLayout layout) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(params);
    }

    /**
     * With isGoingAhead true, the picture with request code REQ_CODE goes into the first empty
     * slot other than the selected one, or into the selected slot when no such slot exists; with
     * isGoingAhead false, the slot tagged REQ_CODE is emptied and all tags are renumbered.
     */
    public void setReviewPic(int REQ_CODE, String ORIGINAL_IMAGE_PATH, boolean isGoingAhead, boolean is_need_increment) {
        // Once a slot has been filled this stays true, so at most one slot is filled per call.
        boolean isNextMove = false;

        if (isGoingAhead) {
            // Filled slots are never overwritten here; if is_need_increment is set, their numeric
            // tag grows by one.
            if (image1.getTag().equals("")) {
                if (image1 != selectedImageView) {
                    isNextMove = true;
                    linearLayoutOne.setVisibility(View.GONE);
                    // loadResizedImg also sets the slot's tag to REQ_CODE, so the slot counts as
                    // filled from now on.
                    loadResizedImg(REQ_CODE, ORIGINAL_IMAGE_PATH, image1);

                    try {
                        // The tag list is only updated while the photobooth is live
                        if (isLivePhtobooth) {
                            ((PhotoboothGallaryActivity) getActivity()).tagList.set(0, String.valueOf(REQ_CODE));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Example: tags 4, "" and 6 with REQ_CODE 9 and increment on become 5, 9 and 7,
                // with the picture in slot 2.
                if (is_need_increment)
                    image1.setTag(Integer.parseInt(String.valueOf(image1.getTag())) + 1);
            }

            if (image2.getTag().equals("")) {
                if (!isNextMove) {
                    if (image2 != selectedImageView) {
                        isNextMove = true;
                        linearLayoutTwo.setVisibility(View.GONE);
                        loadResizedImg(REQ_CODE, ORIGINAL_IMAGE_PATH, image2);

                        try {
                            // The tag list is only updated while the photobooth is live
                            if (isLivePhtobooth) {
                                ((PhotoboothGallaryActivity) getActivity()).tagList.set(1, String.valueOf(REQ_CODE));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (is_need_increment)
                    image2.setTag(Integer.parseInt(String.valueOf(image2.getTag())) + 1);
            }

            if (image3.getTag().equals("")) {
                if (!isNextMove) {
                    if (image3 != selectedImageView) {
                        isNextMove = true;
                        linearLayoutThree.setVisibility(View.GONE);
                        loadResizedImg(REQ_CODE, ORIGINAL_IMAGE_PATH, image3);

                        try {
                            // The tag list is only updated while the photobooth is live
                            if (isLivePhtobooth) {
                                ((PhotoboothGallaryActivity) getActivity()).tagList.set(2, String.valueOf(REQ_CODE));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (is_need_increment)
                    image3.setTag(Integer.parseInt(String.valueOf(image3.getTag())) + 1);
            }
            // Reached when no slot other than the selected one was empty; the zoom is reset, the
            // first empty slot's placeholder is hidden, and the selected slot gets the new
            // picture. With nothing selected, the picture is not placed.
            if (!isNextMove) {
                if (selectedImageView != null) {
                    selectedImageView.resetZoom();
                    if (image1.getTag().equals(""))
                        linearLayoutOne.setVisibility(View.GONE);
                    else if (image2.getTag().equals(""))
                        linearLayoutTwo.setVisibility(View.GONE);
                    else if (image3.getTag().equals(""))
                        linearLayoutThree.setVisibility(View.GONE);
                    loadResizedImg(REQ_CODE, ORIGINAL_IMAGE_PATH, selectedImageView);
                }
            }
        } else {
            // Tags are compared as Strings, so an Integer tag 9 and a String tag "9" both match
            // REQ_CODE 9; only the first matching slot is cleared.
            if (image1.getTag().toString().equals(String.valueOf(REQ_CODE))) {
                // The emptied slot shows the unselected border drawable, and its placeholder
                // returns with the unselected background.
                image1.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutOne.setVisibility(View.VISIBLE);
                linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image1.setTag("");
                resetCheckImageValues();
            } else if (image2.getTag().toString().equals(String.valueOf(REQ_CODE))) {
                image2.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutTwo.setVisibility(View.VISIBLE);
                linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);

                image2.setTag("");
                resetCheckImageValues();

            } else if (image3.getTag().toString().equals(String.valueOf(REQ_CODE))) {
                image3.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutThree.setVisibility(View.VISIBLE);
                linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image3.setTag("");
                resetCheckImageValues();
            }
        }
    }

    /**
     * Renumbers the tags after a removal: fully empty, or a single empty slot with the others
     * still at their default indices, resets all to 0, 1, 2; otherwise each empty slot gets its
     * default index and the three tags are sent to the gallery activity.
     */
    private void resetCheckImageValues() {

        // When all three are empty they are reset to 0, 1, 2, and since no "" remains, none of the
        // later checks match.
        if (image1.getTag() == "" && image2.getTag() == "" && image3.getTag() == "") {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues();
        } else if (image1.getTag() == "") {
            if (image2.getTag().equals(1) && image3.getTag().equals(2)) {
                image1.setTag(0);
                image2.setTag(1);
                image3.setTag(2);
                ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
            }
        } else if (image2.getTag() == "") {
            if (image1.getTag().equals(0) && image3.getTag().equals(2)) {
                image1.setTag(0);
                image2.setTag(1);
                image3.setTag(2);
                ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
            }
        } else if (image3.getTag() == "") {
            if (image1.getTag().equals(0) && image2.getTag().equals(1)) {
                image1.setTag(0);
                image2.setTag(1);
                image3.setTag(2);
                ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
            }
        }
        // Two empty slots, and the remaining slot still holds its default index: full reset.
        if (image1.getTag().equals("") && image2.getTag().equals("") && image3.getTag().equals(2)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        if (image1.getTag().equals("") && image3.getTag().equals("") && image2.getTag().equals(1)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }
        if (image2.getTag().equals("") && image3.getTag().equals("") && image1.getTag().equals(0)) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
        }

        // From here on, only empty slots take their default index and filled slots keep their
        // tags; example: tags 5, "" and 7 become 5, 1 and 7, and the activity receives "5", "1"
        // and "7".
        if (!image2.getTag().equals("") && !image3.getTag().equals("") && image1.getTag().equals("")) {
            image1.setTag(0);
            image2.setTag(image2.getTag());
            image3.setTag(image3.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString());

        }
        if (!image1.getTag().equals("") && !image3.getTag().equals("") && image2.getTag().equals("")) {
            image1.setTag(image1.getTag());
            image2.setTag(1);
            image3.setTag(image3.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString());

        }
        if (!image1.getTag().equals("") && !image2.getTag().equals("") && image3.getTag().equals("")) {
            image1.setTag(image1.getTag());
            image2.setTag(image2.getTag());
            image3.setTag(2);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString());

        }
        if (!image1.getTag().equals("") && image2.getTag().equals("") && image3.getTag().equals("")) {
            image1.setTag(image1.getTag());
            image2.setTag(1);
            image3.setTag(2);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString());

        }
        if (!image2.getTag().equals("") && image1.getTag().equals("") && image3.getTag().equals("")) {
            image1.setTag(0);
            image2.setTag(image2.getTag());
            image3.setTag(2);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString());

        }
        if (!image3.getTag().equals("") && image1.getTag().equals("") && image2.getTag().equals("")) {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(image3.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString());
        }

        // Every path ends with no close icon, no selected slot and no current position.
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        ivClose3.setVisibility(View.GONE);
        image1.setSelected(false);
        image2.setSelected(false);
        image3.setSelected(false);
        selectedImageView = null;
        replacePosition = -1;
    }

    /**
     * File recorded by replacePhotoboth with requestType 2 and used by its later calls.
     */
    private File outputFile = null;

    /**
     * requestType 2 only records the file path (a null path keeps the previous file); any other
     * type re-encodes that file in place first. Either way, the file then goes into the slot at
     * replacePosition, which needs an earlier call that recorded a path.
     */
    public void replacePhotoboth(int requestType, String file_path) {
        Bitmap bitmap;
        // Marks the gallery for a refresh before the file is rewritten.
        if (requestType == 2) {
            if (file_path != null) {
                outputFile = new File(file_path);
            }
        } else {
            try {
                Global.isGallaryNeedRefresh = true;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 1080;
                options.outWidth = 720;
                // The decoder rounds a sample size of 3 down to 2, so a 4000x3000 photo decodes at
                // 2000x1500.
                options.inSampleSize = 3;
                bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), options);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // JPEG quality 40 is written back over the same file, which shrinks it for later
                // loads.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);

                FileOutputStream fo = new FileOutputStream(outputFile);
                fo.write(bos.toByteArray());
                fo.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With replacePosition -1 no slot is loaded.
        switch (replacePosition) {
            case 1:
                loadImg(outputFile.getAbsolutePath(), image1);
                break;
            case 2:
                loadImg(outputFile.getAbsolutePath(), image2);
                break;
            case 3:
                loadImg(outputFile.getAbsolutePath(), image3);
                break;
        }
    }

    /**
     * Builds the Picasso callback used by loadImg and loadResizedImg: on failure it loads the path
     * once more as a local file, without the square resize, and with no callback of its own, so
     * there is only one retry.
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
     * Loads path into imageView: a path containing "https" is loaded as a URL, anything else as a
     * File. The result is transformed to the half-screen size, fitted inside a size by size
     * square, shows black while loading and the gallery background on error.
     */
    private void loadImg(final String path, final ImageView imageView) {
        Picasso picasso = Picasso.get();

        if (!path.contains("https")) {
            picasso.load(new File(path)).transform(new BitmapTransform(width, height)).resize(size, size).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageView, retryCallback(path, imageView));
        } else {
            picasso.load(path).transform(new BitmapTransform(width, height)).resize(size, size).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageView, retryCallback(path, imageView));
        }
        // The placeholder hidden is the one for replacePosition, not necessarily the one behind
        // imageView, so callers set replacePosition first.
        if (replacePosition == 1)
            linearLayoutOne.setVisibility(View.GONE);
        else if (replacePosition == 2)
            linearLayoutTwo.setVisibility(View.GONE);
        else if (replacePosition == 3)
            linearLayoutThree.setVisibility(View.GONE);
    }

    /**
     * Same load as loadImg, but also stores tag on the view right away so the slot counts as
     * filled before the picture arrives, and hides the placeholder of whichever slot is selected.
     */
    private void loadResizedImg(int tag, final String path, final ImageView imageView) {
        Picasso picasso = Picasso.get();

        if (!path.contains("https")) {
            picasso.load(new File(path)).transform(new BitmapTransform(width, height)).resize(size, size).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageView, retryCallback(path, imageView));
        } else {
            picasso.load(path).transform(new BitmapTransform(width, height)).resize(size, size).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageView, retryCallback(path, imageView));
        }

        imageView.setTag(tag);
        if (image1.isSelected())
            linearLayoutOne.setVisibility(View.GONE);
        else if (image2.isSelected())
            linearLayoutTwo.setVisibility(View.GONE);
        else if (image3.isSelected())
            linearLayoutThree.setVisibility(View.GONE);
    }

    /**
     * Selects or deselects a slot and returns true only when it ends up selected: an empty slot or
     * an unselected filled slot becomes the only selected one with its close icon and handles
     * shown, a selected filled slot is deselected, and a null view clears every selection.
     */
    protected boolean selectImageToReplace(TouchImageView touchImageView, ImageView iv_close, int position) {

        boolean isSelectionMode = false;
        if (touchImageView != null) {
            // Empty slots are selected without touching the gallery activity's replacement state.
            if (touchImageView.getTag().equals("")) {
                image1.setSelected(false);
                image2.setSelected(false);
                image3.setSelected(false);
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
                iv_close.setVisibility(View.VISIBLE);
                setCollageSelectorVisibility(position, true);
                iv_close.bringToFront();
                touchImageView.setSelected(true);
                selectedImageView = touchImageView;
                isSelectionMode = true;
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
                if (!touchImageView.isSelected()) {
                    // In live mode the filled slot's tag becomes the gallery's positionTag; a tag
                    // that is not a number is only printed and the selection below still goes
                    // ahead.
                    try {
                        if (isLivePhtobooth) {
                            ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = true;
                            ((PhotoboothGallaryActivity) getActivity()).positionTag = Integer.parseInt(String.valueOf(touchImageView.getTag()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    image1.setSelected(false);
                    image2.setSelected(false);
                    image3.setSelected(false);
                    ivClose1.setVisibility(View.GONE);
                    ivClose2.setVisibility(View.GONE);
                    ivClose3.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                    setCollageSelectorVisibility(position, true);
                    iv_close.bringToFront();
                    touchImageView.setSelected(true);
                    selectedImageView = touchImageView;
                    isSelectionMode = true;
                } else {
                    // Deselecting turns off replacement and clears the position, so a later pick
                    // in the gallery does not replace this slot.
                    if (isLivePhtobooth) {
                        ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
                        ((PhotoboothGallaryActivity) getActivity()).positionTag = -1;
                    }
                    iv_close.setVisibility(View.GONE);
                    setCollageSelectorVisibility(position, false);
                    touchImageView.setSelected(false);
                    touchImageView.bringToFront();
                    selectedImageView = null;
                    isSelectionMode = false;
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
            ivClose1.setVisibility(View.GONE);
            ivClose2.setVisibility(View.GONE);
            ivClose3.setVisibility(View.GONE);
            isSelectionMode = false;
            try {
                ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSelectionMode;
    }

    /**
     * Shows or hides the handles of a slot number; positions other than 1 to 3, such as -1, change
     * nothing.
     */
    private void setCollageSelectorVisibility(int position, boolean isVisible) {
        if (position == 1) {
            checkVisibility(isVisible, ivCollageSelector1);
        } else if (position == 2) {
            checkVisibility(isVisible, ivCollageSelector2);
            checkVisibility(isVisible, ivCollageSelector3);
        } else if (position == 3) {
            checkVisibility(isVisible, ivCollageSelector4);
        }
    }

    private void checkVisibility(boolean isVisible, ImageView ivCollageSelector) {
        if (isVisible)
            ivCollageSelector.setVisibility(View.VISIBLE);
        else
            ivCollageSelector.setVisibility(View.GONE);
    }

    /**
     * Turns the frame on or off, recolouring the dividers white when it is shown and back to the
     * background colour when it is hidden, then hides all close icons and handles and clears the
     * selected flag on each slot; selectedImageView and replacePosition are left as they were.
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

        ivCollageSelector1.setVisibility(View.GONE);
        ivCollageSelector2.setVisibility(View.GONE);
        ivCollageSelector3.setVisibility(View.GONE);
        ivCollageSelector4.setVisibility(View.GONE);

        image1.setSelected(false);
        image2.setSelected(false);
        image3.setSelected(false);
    }

    /**
     * Clears all selection, then selects the given slot; because the flags are cleared first,
     * selectImageToReplace always takes its select branch here. A position outside 1 to 3 only
     * clears and leaves replacePosition unchanged.
     */
    public void setSelectedTab(int position) {
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        ivClose3.setVisibility(View.GONE);

        ivClose3.setVisibility(View.GONE);
        image1.setSelected(false);
        image2.setSelected(false);
        image3.setSelected(false);

        if (position == 1) {
            replacePosition = 1;
            selectImageToReplace(image1, ivClose1, 1);
        } else if (position == 2) {
            replacePosition = 2;
            selectImageToReplace(image2, ivClose2, 2);
        } else if (position == 3) {
            replacePosition = 3;
            selectImageToReplace(image3, ivClose3, 3);
        }
    }

    /**
     * Single taps from the gesture listener are ignored.
     */
    @Override
    public void onSingleTap(boolean i) {

    }

    /**
     * Carries the dragged view as drag local state from dragTouchListener to onDrag.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }
}

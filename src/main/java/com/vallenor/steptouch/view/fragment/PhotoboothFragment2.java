/*
 * Hosts a three-slot photo collage in which each slot is a TouchImageView with a close icon, a
 * placeholder layout shown while the slot is empty, and a container whose margins can be reset.
 * When the arguments carry "imgList", the fragment runs as a fixed preview: it loads those images,
 * and a long press on one slot dropped on another swaps their pictures and tags. Otherwise it runs
 * live: taps select a slot, and the host activity adds, removes or replaces pictures through
 * setReviewPic and replacePhotoboth. Each slot's view tag holds its picture's position as a
 * number, or "" while the slot is cleared. Selection state is spread over the views' selected
 * flags, selectedImageView and replacePosition, and the selection methods update them together.
 * Images load through Picasso, scaled to a square derived from the display size, with one retry
 * from the local file on failure.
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
 * Registered as the click listener on slots and close icons, and as the drag listener on the slots
 * in preview mode only; the single-tap callback does nothing.
 */
public class PhotoboothFragment2 extends Fragment implements View.OnDragListener, View.OnClickListener, MultiTouchListenerWithGesture.OnSingleTapListner {


    private final String TAG = PhotoboothFragment2.class.getSimpleName();
    /**
     * Collage slots 1 to 3; each tag holds a numeric position, or "" after the slot's picture was
     * removed.
     */
    TouchImageView image1, image2, image3;
    /**
     * Close icons, one per slot; the selection methods show only the selected slot's icon.
     */
    public ImageView ivClose1, ivClose2, ivClose3;
    private RelativeLayout layoutImageContainer1, layoutImageContainer2, layoutImageContainer3;
    private ImageView imageViewBorderMain;
    private LinearLayout linearLayoutOne, linearLayoutTwo, linearLayoutThree;
    /**
     * Resizer handles: handle 1 belongs to slot 1, handles 2 and 3 to slot 2, and handle 4 to slot
     * 3. They are bound to collageSplitView's handlers when a slot is chosen.
     */
    public ImageView ivCollageSelector1, ivCollageSelector2, ivCollageSelector3, ivCollageSelector4;
    private SplitView collageSplitView;
    private Context context;
    /**
     * Display-derived sizes used by the Picasso loads; the s-prefixed ones come from a dimension
     * resource instead.
     */
    private int width, height, size, sW, sH, sSize;
    /**
     * Target of the replace flow: set by replacePhotoboth with msg 2, then recompressed and loaded
     * on a later call.
     */
    private File outputFile = null;
    /**
     * Non-null only when the arguments carry "imgList"; its presence switches the fragment to
     * preview mode.
     */
    private ArrayList<String> imgUrlList;
    private Dialog dialog_img = null;
    /**
     * Slot number 1 to 3 that loads and replacements target, or -1 when none is chosen; loadImg
     * also reads it to hide that slot's placeholder.
     */
    public int replacePosition = -1;
    /**
     * True unless imgUrlList was supplied; only in live mode does the fragment update the gallery
     * activity's tagList, isReplacementEnable and positionTag.
     */
    private boolean isLivePhtobooth = true;
    /**
     * True while the main border image is hidden; showHideBorder flips it, and
     * hideAllCollageResizers hides the two views only while it is true.
     */
    public boolean borderStat = true;
    public boolean isToShowCollageResizer = false;


    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photobooth_layout2, container, false);
    }

    /**
     * Binds views and reads arguments, then records the mode. The imgUrlList check must follow
     * bindView, because bindView is where the list is read from the arguments.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once onCreateView has returned, this is the same view as the parameter; it is kept as a
        // field for the later lookups.
        mainView = getView();
        FontUtils.setGraphic_regularr_Font(getActivity(), mainView);
        ivClose1 = (ImageView) view.findViewById(R.id.iv1);
        ivClose2 = (ImageView) view.findViewById(R.id.iv2);
        ivClose3 = (ImageView) view.findViewById(R.id.iv3);

        /*Bind the view of fragment*/
        bindView(mainView);

        if (imgUrlList != null) {
            setImages(mainView);
            isLivePhtobooth = false;
        } else {
            isLivePhtobooth = true;
        }

    }

    /**
     * Looks up every child view, seeds the slot tags, applies the arguments, and sets up either
     * preview drag-and-drop or the initial live selection of slot 1. The other slot methods use
     * these fields, so this must run first.
     */
    private void bindView(View mainView) {


        sW = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        sH = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        // Both sides read the same dimension, so the square root comes back exact and sSize equals
        // sW.
        sSize = (int) Math.ceil(Math.sqrt(sW * sH));


        // The target box is the full display width by half its height, and size is their geometric
        // mean rounded up. For a 1080 by 2340 display: height 1170, product 1263600, root about
        // 1124.1, size 1125.
        width = AndroidUtilities.displaySize.x;
        height = AndroidUtilities.displaySize.y / 2;
        size = (int) Math.ceil(Math.sqrt(width * height));

        // Application context, used by retryCallback to fetch its drawables.
        context = getActivity().getApplicationContext();

        image1 = (TouchImageView) mainView.findViewById(R.id.image1);
        image2 = (TouchImageView) mainView.findViewById(R.id.image2);
        image3 = (TouchImageView) mainView.findViewById(R.id.image3);
        ivCollageSelector1 = mainView.findViewById(R.id.ivCollageSelector1);
        ivCollageSelector2 = mainView.findViewById(R.id.ivCollageSelector2);
        ivCollageSelector3 = mainView.findViewById(R.id.ivCollageSelector3);
        ivCollageSelector4 = mainView.findViewById(R.id.ivCollageSelector4);
        collageSplitView = mainView.findViewById(R.id.collageSplitView);
        layoutImageContainer1 = mainView.findViewById(R.id.layoutImageContainer1);
        layoutImageContainer2 = mainView.findViewById(R.id.layoutImageContainer2);
        layoutImageContainer3 = mainView.findViewById(R.id.layoutImageContainer3);
        // bringToFront moves each handle to the top of its parent's child order, so the handles
        // are drawn over the other children.
        ivCollageSelector1.bringToFront();
        ivCollageSelector2.bringToFront();
        ivCollageSelector3.bringToFront();
        ivCollageSelector4.bringToFront();
        linearLayoutOne = (LinearLayout) mainView.findViewById(R.id.linearLayoutOne);
        linearLayoutTwo = (LinearLayout) mainView.findViewById(R.id.linearLayoutTwo);
        linearLayoutThree = (LinearLayout) mainView.findViewById(R.id.linearLayoutThree);
        imageViewBorderMain = (ImageView) mainView.findViewById(R.id.imageViewBorderMain);
        viewOne = mainView.findViewById(R.id.viewOne);
        viewTwo = mainView.findViewById(R.id.viewTwo);
        // Taps route to onClick, which selects the tapped slot.
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        // The tag is the matching gallery selection's position plus 4, so a selection at position
        // 3 gives tag 7. Any failure, such as a host that is not the gallery activity or fewer
        // than three selections, falls back to the slot's default index 0, 1 or 2.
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
        // "imgList" takes precedence over "SELECT_IMAGE_FILE_PATH_LIST"; only one of the two is
        // read.
        if (getArguments() != null) {
            if (getArguments().containsKey("imgList")) {
                imgUrlList = getArguments().getStringArrayList("imgList");
            } else if (getArguments().containsKey("SELECT_IMAGE_FILE_PATH_LIST")) {
                try {
                    ArrayList<String> selImageList;
                    selImageList = getArguments().getStringArrayList("SELECT_IMAGE_FILE_PATH_LIST");
                    // replacePosition is set before each load because loadImg uses it to hide the
                    // matching placeholder. With two paths, slots 1 and 2 load and their
                    // placeholders hide. Paths beyond the third are ignored, an empty list loads
                    // nothing, and a null list throws, which is only logged.
                    if (selImageList.size() == 1) {
                        replacePosition = 1;
                        loadImg(selImageList.get(0), image1);
                    } else if (selImageList.size() == 2) {
                        replacePosition = 1;
                        loadImg(selImageList.get(0), image1);
                        replacePosition = 2;
                        loadImg(selImageList.get(1), image2);
                    } else if (selImageList.size() > 2) {
                        replacePosition = 1;
                        loadImg(selImageList.get(0), image1);
                        replacePosition = 2;
                        loadImg(selImageList.get(1), image2);
                        replacePosition = 3;
                        loadImg(selImageList.get(2), image3);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "default image set");
                }
            }
        }
        // Preview mode: placeholders hide and slots swap by long-press drag, with onDrag handling
        // the drop on the target slot.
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
            // Live mode starts with slot 1 chosen: its placeholder border is highlighted and the
            // others are plain.
            replacePosition = 1;
            /*image border for collage*/
            linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
            linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
            linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
            /*check the selected image*/
            selectImageToReplace(image1, ivClose1, -1);
            // The selection call above passes id -1, so it shows no handles itself; slot 1's
            // handles are shown here instead, unless the preference hides them.
            setCollageResizerFunctionality(R.id.image1, true);
        }

    }


    /**
     * Raises the three close icons above their images and routes their taps to onClick, where a
     * close-icon tap only sets replacePosition.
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
     * false shows all three close icons and true hides them; the null check skips the call before
     * the views are bound.
     */
    public void hideReplacement(boolean isSubEditTypeSelect) {
        if (ivClose1 != null) {
            if (!isSubEditTypeSelect) {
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
     * Same effect as hideReplacement: it toggles the close icons, not any border view.
     */
    public void hideSelectionBorder(boolean boolMode) {
        if (ivClose1 != null) {
            if (!boolMode) {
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
     * Loads the first three preview URLs into slots 1 to 3 in order. A shorter list throws at the
     * first missing index, which leaves the earlier slots loaded and the rest untouched.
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
     * Returns true for every event, so each slot keeps receiving the drag through to the drop. On
     * ACTION_DROP, the target v and the source view carried in PassObject exchange bitmaps and
     * tags, and both must hold BitmapDrawable images or the casts fail.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                ImageView iv = (ImageView) v;
                ImageView oldiv = (ImageView) ((PassObject) event.getLocalState()).view;
                BitmapDrawable draggedDrawable = (BitmapDrawable) oldiv
                        .getDrawable();
                Bitmap draggedBitmap = draggedDrawable.getBitmap();
                // The dragged bitmap was captured above, before the source view is overwritten
                // here, so the target can still receive it.
                oldiv.setImageBitmap(((BitmapDrawable) iv.getDrawable()).getBitmap());
                iv.setImageBitmap(draggedBitmap);

                // Tags come back as Strings, so a swapped tag 5 becomes "5". Dropping a slot on
                // itself writes the same bitmap and tag back, which leaves it unchanged.
                String newTag = String.valueOf(oldiv.getTag());
                String oldTag = String.valueOf(iv.getTag());

                iv.setTag(newTag);
                oldiv.setTag(oldTag);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Two views that showHideBorder recolours and hideAllCollageResizers hides.
     */
    private View viewOne;
    private View viewTwo;

    /**
     * An image tap acts only on a slot that is not already selected. It sets replacePosition,
     * highlights that slot's placeholder border, points the edit activity's rotate and mirror
     * tools at the tapped image, selects the slot and updates its resizer handles. A close-icon
     * tap only sets replacePosition.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image1:
                if (!image1.isSelected()) {
                    replacePosition = 1;
                    /*image border for collage*/
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    // selectImageToReplace returns true when the slot ends up selected, and that
                    // decides whether the resizer handles show.
                    boolean isTagEmpty = selectImageToReplace(image1, ivClose1, 1);
                    setCollageResizerFunctionality(R.id.image1, isTagEmpty);
                }
                break;
            case R.id.image2:
                if (!image2.isSelected()) {
                    replacePosition = 2;
                    /*image border for collage*/
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    boolean isTagEmpty = selectImageToReplace(image2, ivClose2, 2);
                    setCollageResizerFunctionality(R.id.image2, isTagEmpty);
                }
                break;
            case R.id.image3:
                if (!image3.isSelected()) {
                    replacePosition = 3;
                    /*image border for collage*/
                    linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                    linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
                        ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                    }
                    boolean isTagEmpty = selectImageToReplace(image3, ivClose3, 3);
                    setCollageResizerFunctionality(R.id.image3, isTagEmpty);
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
        }


    }

    /**
     * When the HIDE_COLLAGE_RESIZER preference is set, all handles hide and the split view is left
     * alone. Otherwise slot 1 shows handle 1 and binds it as handler one; slot 2 shows handles 2
     * and 3 and binds them as handlers one and two; slot 3 shows handle 4 and binds it as handler
     * two. For slots 1 and 2, isImageClicked false hides every handle but still rebinds the
     * handlers, while slot 3 ignores the flag.
     */
    private void setCollageResizerFunctionality(int id, boolean isImageClicked) {
        /*show hide collage resizer*/
        boolean isSelectorHide = SharePreference.getBoolean(getActivity(), "HIDE_COLLAGE_RESIZER");
        switch (id) {
            case R.id.image1:
                if (isSelectorHide) {
                    hideAllCollageResizers();
                } else {
                    if (isImageClicked) {
                        ivCollageSelector1.setVisibility(View.VISIBLE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                    }
                    collageSplitView.setHandlerOne(R.id.ivCollageSelector1);
                }
                break;
            case R.id.image2:
                if (isSelectorHide) {
                    hideAllCollageResizers();
                } else {
                    if (isImageClicked) {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.VISIBLE);
                        ivCollageSelector3.setVisibility(View.VISIBLE);
                        ivCollageSelector4.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                        ivCollageSelector3.setVisibility(View.GONE);
                        ivCollageSelector4.setVisibility(View.GONE);
                    }
                    collageSplitView.setHandlerOne(R.id.ivCollageSelector2);
                    collageSplitView.setHandlerTwo(R.id.ivCollageSelector3);
                }
                break;
            case R.id.image3:
                if (isSelectorHide) {
                    hideAllCollageResizers();
                } else {
                    ivCollageSelector1.setVisibility(View.GONE);
                    ivCollageSelector2.setVisibility(View.GONE);
                    ivCollageSelector3.setVisibility(View.GONE);
                    ivCollageSelector4.setVisibility(View.VISIBLE);
                    collageSplitView.setHandlerTwo(R.id.ivCollageSelector4);
                }
                break;

        }
    }

    /**
     * Hides all four handles, plus the two views while borderStat is true; with the main border
     * shown, those views stay visible.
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
     * Restores the three containers to fill their parents with no margins, then reports onSuccess.
     * An exception on any container goes to onFail, with the earlier containers already reset.
     * listener must not be null.
     */
    public void resetAllLayoutMargins(MarginResetListener listener) {

        try {
            resetlayoutMargins(layoutImageContainer1);
            resetlayoutMargins(layoutImageContainer2);
            resetlayoutMargins(layoutImageContainer3);
            listener.onSuccess();
        } catch (Exception e) {
            listener.onFail();
        }
    }

    /**
     * Replaces the params rather than editing them, so any earlier margins are dropped.
     * FrameLayout params assume the container's parent is a FrameLayout.
     */
    private void resetlayoutMargins(RelativeLayout layout) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(params);
    }

    /**
     * With isSelected true, the picture at filePath with position tag goes into the first empty
     * slot that is not the selected one, and when isFromFront every other filled slot's numeric
     * tag rises by one. If no such slot is free but a slot is selected, that slot's zoom resets
     * and its picture is replaced; with neither, nothing loads. With isSelected false, the first
     * slot whose tag equals tag is cleared and resetCheckImageValues renumbers the tags.
     */
    public void setReviewPic(int tag, String filePath, boolean isSelected, boolean isFromFront) {
        if (isSelected) {
            boolean isImageset = false;
            // Slot 1 is filled only if it is empty and not the selected slot; in live mode, the
            // gallery's tagList entry 0 records the new tag.
            if (image1.getTag().equals("")) {
                if(image1==selectedImageView) {
                    isImageset = false;
                }else {
                    isImageset = true;
                    linearLayoutOne.setVisibility(View.GONE);
                    loadResizedImg(tag, filePath, image1);
                    try {
                        if (isLivePhtobooth) {
                            ((PhotoboothGallaryActivity) getActivity()).tagList.set(0, String.valueOf(tag));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if(isFromFront){
                // Filled tags must be numeric here: tag 5 becomes 6 when a picture is added at the
                // front. A slot that just took the new picture is not raised, because the
                // increment sits in the else branch.
                image1.setTag((Integer.parseInt(image1.getTag() + "") + 1));
            }
            // Once isImageset is true, the picture cannot also land in a later empty slot.
            if (image2.getTag().equals("")) {
                if (!isImageset) {
                    if(image2==selectedImageView) {
                        isImageset = false;
                    }else {
                        isImageset = true;
                        linearLayoutTwo.setVisibility(View.GONE);
                        loadResizedImg(tag, filePath, image2);
                        try {
                            if (isLivePhtobooth) {
                                ((PhotoboothGallaryActivity) getActivity()).tagList.set(1, String.valueOf(tag));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if(isFromFront) {
                    image2.setTag((Integer.parseInt(image2.getTag() + "") + 1));
                }
            }
            if (image3.getTag().equals("")) {
                if (!isImageset) {
                    if(image3==selectedImageView) {
                        isImageset = false;
                    }else {
                        isImageset = true;
                        loadResizedImg(tag, filePath, image3);
                        linearLayoutThree.setVisibility(View.GONE);
                        try {
                            if (isLivePhtobooth) {
                                ((PhotoboothGallaryActivity) getActivity()).tagList.set(2, String.valueOf(tag));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if(isFromFront) {
                    image3.setTag((Integer.parseInt(image3.getTag() + "") + 1));
                }
            }

            // Any slot still empty here must be the selected one, since every other empty slot
            // would have taken the picture, so the placeholder hidden below is the selected slot's
            // own.
            if(!isImageset) {
                if (selectedImageView != null) {
                    selectedImageView.resetZoom();
                    if(image1.getTag().equals("")){
                        linearLayoutOne.setVisibility(View.GONE);
                    }
                    else if(image2.getTag().equals("")){
                        linearLayoutTwo.setVisibility(View.GONE);
                    }
                    else if(image3.getTag().equals("")){
                        linearLayoutThree.setVisibility(View.GONE);
                    }
                    loadResizedImg(tag, filePath, selectedImageView);
                }
            }
        } else {
            // Removal compares the tags as text, so both an Integer 5 and a String "5" from a drag
            // swap match. The freed slot shows the unselected border drawable, its close icons
            // hide, and its tag becomes "" before renumbering.
            if (image1.getTag().toString().equals(String.valueOf(tag))) {
                image1.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutOne.setVisibility(View.VISIBLE);
                linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image1.setTag("");
                resetCheckImageValues();
            } else if (image2.getTag().toString().equals(String.valueOf(tag))) {
                image2.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutTwo.setVisibility(View.VISIBLE);
                linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image2.setTag("");
                resetCheckImageValues();
            } else if (image3.getTag().toString().equals(String.valueOf(tag))) {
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
     * Gives each emptied slot a numeric tag again and tells the gallery activity how to resync. If
     * all slots are empty, or every remaining tag already equals its slot's default index 0, 1 or
     * 2, all three tags return to their defaults through ResetAdapterDataValues or
     * ResetAdapterDataValues1. Otherwise each empty slot takes its default index, filled slots
     * keep their tags, and the three tags go to ResetAdapterDataValuesAfterRemoveImages. The host
     * must be the gallery activity.
     */
    private void resetCheckImageValues() {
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

        // Two slots empty and the third on its default index: all three go back to 0, 1, 2. Each
        // block re-reads the tags, so once one block fills the empty slots, the later blocks no
        // longer match.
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

        // Mixed case: the empty slot gets its default index and the others keep their tags. Tags
        // "", 7, 9 skip every earlier block, become 0, 7, 9 here, and the activity receives "0",
        // "7", "9".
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

        // One filled slot away from its default index: the two empty slots take their defaults, so
        // 8, "", "" becomes 8, 1, 2.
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
            // Slot 3 keeps its own tag.
            image3.setTag(image3.getTag());
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString(), image3.getTag().toString());
        }
        // By this point no slot tag is "". Selection is cleared in full, so the next tap starts
        // with nothing selected.
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        ivClose3.setVisibility(View.GONE);
        image1.setSelected(false);
        image2.setSelected(false);
        image3.setSelected(false);
        selectedImageView=null;
        replacePosition = -1;
    }

    /**
     * Two-step replace. msg 2 stores filePath as outputFile; any other msg first recompresses
     * outputFile in place as a sub-sampled JPEG at quality 40 and flags the gallery for refresh.
     * Both paths then load outputFile into the slot named by replacePosition, so outputFile must
     * already be set, and a replacePosition of -1 loads nothing.
     */
    public void replacePhotoboth(int msg, String filePath) {
        if (msg == 2) {
            if (filePath != null)
                outputFile = new File(filePath);
        } else {
            try {
                Global.isGallaryNeedRefresh = true;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 1080;
                options.outWidth = 720;
                // An inSampleSize above 1 makes the decoder return a smaller bitmap, cutting
                // memory use and the size of the rewritten file.
                options.inSampleSize = 3;

                Bitmap bm = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), options);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // If decoding fails, bm is null and compress throws before the stream opens; the
                // exception is caught below and the file keeps its old bytes.
                bm.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(bos.toByteArray());
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
     * Picasso callback for loadImg and loadResizedImg. Success does nothing; on error, one more
     * load is made from path as a local file, keeping the transform and drawables but without the
     * square resize. The retry passes no callback, so a second failure just shows the error
     * drawable.
     */
    private Callback retryCallback(final String path, final ImageView image) {
        return new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                Log.e("PhotoboothFragment2", "Picasso : onImageLoadFailed: " + e.getMessage());
                Picasso.get().load(new File(path))
                        .transform(new BitmapTransform(width, height))
                        .placeholder(context.getResources().getDrawable(R.drawable.black))
                        .error(context.getResources().getDrawable(R.drawable.galleryimg_bg)).into(image);
            }
        };
    }

    /**
     * Paths containing "https" load as URLs and anything else as a local file; path must not be
     * null. Both loads are transformed to the width-by-height box, resized to fit inside a
     * size-by-size square, and shown behind a black placeholder.
     */
    private void loadImg(final String path, final ImageView image) {
        Picasso picasso = Picasso.get();
        if (!path.contains("https")) {
            picasso.load(new File(path))
                    .transform(new BitmapTransform(width, height))
                    .resize(size, size).centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(image, retryCallback(path, image));
        } else {
            picasso.load(path)
                    .transform(new BitmapTransform(width, height))
                    .resize(size, size).centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(image, retryCallback(path, image));

        }
        // The slot's placeholder layout hides at once, before the load finishes, so callers set
        // replacePosition to the target slot first.
        switch (replacePosition) {
            case 1:
                linearLayoutOne.setVisibility(View.GONE);
                break;
            case 2:
                linearLayoutTwo.setVisibility(View.GONE);
                break;
            case 3:
                linearLayoutThree.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Loads the same way as loadImg, but also stores tag on the view. It hides the placeholder of
     * the first selected slot in the order 1, 2, 3 instead of using replacePosition.
     */
    private void loadResizedImg(final int tag, final String path, final ImageView image) {
        Picasso picasso = Picasso.get();
        if (!path.contains("https")) {
            picasso.load(new File(path))
                    .transform(new BitmapTransform(width, height))
                    .resize(size, size).centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(image, retryCallback(path, image));
        } else {
            picasso.load(path)
                    .transform(new BitmapTransform(width, height))
                    .resize(size, size).centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(image, retryCallback(path, image));

        }
        // The tag is set right away as an Integer, so the slot counts as filled before its bitmap
        // arrives.
        image.setTag(tag);
        if (image1.isSelected()) {
            linearLayoutOne.setVisibility(View.GONE);
        } else if (image2.isSelected()) {
            linearLayoutTwo.setVisibility(View.GONE);
        } else if (image3.isSelected()) {
            linearLayoutThree.setVisibility(View.GONE);
        }

    }

    /**
     * The selected slot, or null. setReviewPic skips it when filling empty slots and loads into it
     * as the fallback.
     */
    public TouchImageView selectedImageView;
    private View mainView;

    /**
     * Selects imageView exclusively: it clears the other slots, shows only iv, shows the slot's
     * handles for ids 1 to 3, and returns true. A filled slot that is not yet selected also, in
     * live mode, enables replacement in the gallery activity with positionTag set to its numeric
     * tag. A filled slot that is already selected is deselected instead and returns false. A null
     * view clears every selection and returns false.
     */
    protected boolean selectImageToReplace(TouchImageView imageView, ImageView iv, int id) {
        boolean isTagempty = false;
        if (imageView != null) {
            if (imageView.getTag().equals("")) {
                image1.setSelected(false);
                image2.setSelected(false);
                image3.setSelected(false);
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                setCollageSelectorVisibility(id, true);
                // Raised after being shown, so the close icon draws over the image.
                iv.bringToFront();
                imageView.setSelected(true);
                isTagempty = true;
                selectedImageView = imageView;
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
                if (!imageView.isSelected()) {
                    // Failures, such as a host that is not the gallery activity, are only printed,
                    // and the selection still goes ahead.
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
                    image3.setSelected(false);
                    ivClose1.setVisibility(View.GONE);
                    ivClose2.setVisibility(View.GONE);
                    ivClose3.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                    setCollageSelectorVisibility(id, true);
                    iv.bringToFront();
                    imageView.setSelected(true);
                    isTagempty = true;
                    selectedImageView = imageView;
                } else {
                    // Deselection path: replacement is switched off, replacePosition becomes -1,
                    // and the edit activity's mirror tab is deactivated. In live mode, this
                    // requires the host to be the gallery activity.
                    if (isLivePhtobooth) {
                        ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
                        ((PhotoboothGallaryActivity) getActivity()).positionTag = -1;
                    }
                    iv.setVisibility(View.GONE);
                    setCollageSelectorVisibility(id, false);
                    imageView.setSelected(false);
                    imageView.bringToFront();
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
            ivClose1.setVisibility(View.GONE);
            ivClose2.setVisibility(View.GONE);
            ivClose3.setVisibility(View.GONE);
            try {
                ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isTagempty;
    }

    /**
     * Maps slot ids to their handles: 1 to handle 1, 2 to handles 2 and 3, 3 to handle 4. Any
     * other id, such as the -1 used at startup, changes nothing.
     */
    private void setCollageSelectorVisibility(int id, boolean isShow) {
        if (id == 1) {
            checkVisibility(isShow, ivCollageSelector1);
        } else if (id == 2) {
            checkVisibility(isShow, ivCollageSelector2);
            checkVisibility(isShow, ivCollageSelector3);
        } else if (id == 3) {
            checkVisibility(isShow, ivCollageSelector4);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden handle takes no layout space.
     */
    private void checkVisibility(boolean isShow, ImageView ivCollageSelector2) {
        if (isShow) {
            ivCollageSelector2.setVisibility(View.VISIBLE);
        } else {
            ivCollageSelector2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSingleTap(boolean isCalled) {
    }

    /**
     * Flips borderStat. Turning it off shows the main border image and paints both views white;
     * turning it on hides the border and restores the background colour. Either way, all close
     * icons and handles hide and no slot stays selected, while selectedImageView and
     * replacePosition are left as they were.
     */
    public void showHideBorder() {
        if (borderStat) {
            borderStat = false;
            imageViewBorderMain.setVisibility(View.VISIBLE);
            viewOne.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            viewTwo.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        } else {
            borderStat = true;
            imageViewBorderMain.setVisibility(View.GONE);
            viewOne.setBackgroundColor(getResources().getColor(R.color.colorBackground));
            viewTwo.setBackgroundColor(getResources().getColor(R.color.colorBackground));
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
     * Preview-mode long press: starts a drag with empty clip data and the view's own shadow,
     * passing the view in a PassObject as local state for onDrag to swap with. Returning true
     * consumes the long press.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                    view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            return true;
        }
    }

    /**
     * Wraps the dragged source view as the drag's local state, which onDrag reads back on the
     * drop.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    /**
     * Selects slot tab from outside. Everything is deselected first, so selectImageToReplace
     * always takes a selecting path and never toggles off. Unlike onClick, it leaves borders and
     * resizer handles alone. A tab outside 1 to 3 leaves every slot deselected and replacePosition
     * unchanged.
     */
    public void setSelectedTab(int tab) {
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        ivClose3.setVisibility(View.GONE);
        image1.setSelected(false);
        image2.setSelected(false);
        image3.setSelected(false);
        if (tab == 1) {
            replacePosition = 1;
            boolean isTagEmpty = selectImageToReplace(image1, ivClose1, 1);
        } else if (tab == 2) {
            replacePosition = 2;
            boolean isTagEmpty = selectImageToReplace(image2, ivClose2, 2);
        } else if (tab == 3) {
            replacePosition = 3;
            boolean isTagEmpty = selectImageToReplace(image3, ivClose3, 3);
        }
    }
}

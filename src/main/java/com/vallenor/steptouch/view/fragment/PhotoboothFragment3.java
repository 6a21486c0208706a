/*
 * Shows a four-slot photo collage, loads pictures into the slots with Picasso, and tracks which
 * slot is picked for replacement. Each slot's TouchImageView tag holds its state: the empty string
 * marks an empty slot, and an Integer or numeric String holds a gallery position. setReviewPic
 * fills or clears slots by these tags, and resetCheckImageValues renumbers them and reports to the
 * hosting gallery activity. A tap on a slot goes through onClick to selectImageToReplace and
 * setCollageResizerFunctionality, which show that slot's close icon and its two resize handles.
 * replacePosition records which slot the next loaded file goes to, and the other methods rely on
 * the views and sizes that bindView resolves.
 */
package com.vallenor.steptouch.view.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

public class PhotoboothFragment3 extends Fragment implements View.OnDragListener, View.OnClickListener, MultiTouchListenerWithGesture.OnSingleTapListner {

    /**
     * Three views whose background colour showHideBorder switches. hideAllCollageResizers hides
     * them while borderStat is true.
     */
    View viewOne;
    View viewThree;
    View viewTwo;
    /**
     * Made visible when showHideBorder flips borderStat to false, and hidden again when it flips
     * back to true.
     */
    ImageView imageViewBorderMain;
    private Context context;
    /**
     * Close icons iv1 to iv4, one per slot. selectImageToReplace shows only the icon of the
     * selected slot, and clicking one only sets replacePosition to its slot number.
     */
    public ImageView ivClose1, ivClose2, ivClose3, ivClose4;
    /**
     * Slot number 1 to 4 that loadImg hides the placeholder for and that replacePhotoboth loads
     * into. -1 means no slot is chosen, so neither method acts on any slot.
     */
    public int replacePosition = -1;
    private View mainView;
    private RelativeLayout layoutImageContainer1, layoutImageContainer2, layoutImageContainer3, layoutImageContainer4;
    /**
     * Filled from the "imgList" argument in bindView. When it is non-null, the fragment runs in
     * review mode: no live gallery updates, and slots are swapped by drag and drop.
     */
    private ArrayList<String> imgUrlList;
    TouchImageView image1, image2, image3, image4;
    /**
     * width is the display width and height is half the display height. size is ceil(sqrt(width *
     * height)), the square bound every load resizes into. For a 1080 x 2400 display, height is
     * 1200, the product is 1,296,000, its root is about 1138.4, and size is 1139.
     */
    private int width, height, size, sSize, sW, sH;
    /**
     * True unless an image list was passed in. Only while it is true are the gallery activity's
     * tagList, isReplacementEnable and positionTag written.
     */
    private boolean isLivePhtobooth = true;
    /**
     * Toggled by showHideBorder and read by hideAllCollageResizers. It starts true, the state in
     * which the main border image is kept hidden.
     */
    public boolean borderStat = true;
    public boolean isToShowCollageResizer = false;
    /**
     * Placeholder panels, one per slot. They are hidden once a slot gets an image and shown again
     * when it is cleared. Their background switches between the selected and unselected border
     * drawables to mark the chosen slot.
     */
    private LinearLayout linearLayoutOne;
    private LinearLayout linearLayoutTwo;
    private LinearLayout linearLayoutThree;
    private LinearLayout linearLayoutFour;
    /**
     * setCollageResizerFunctionality points handler three of the first view and handler one of the
     * second at the two handles of the chosen slot.
     */
    private SplitView collageSplitView1, collageSplitView2;
    /**
     * Recorded by replacePhotoboth when its result code is 2. A later call with another code
     * recompresses this file in place, and either call loads it into the chosen slot.
     */
    private File outputFile = null;
    private Dialog dialog_img = null;

    /**
     * Resize handles, two per slot: 1 and 2 belong to slot one, 3 and 4 to slot two, 5 and 6 to
     * slot three, and 7 and 8 to slot four.
     */
    public ImageView ivCollageSelector1, ivCollageSelector2, ivCollageSelector3, ivCollageSelector4;
    public ImageView ivCollageSelector5, ivCollageSelector6, ivCollageSelector7, ivCollageSelector8;

    /**
     * The slot currently selected, or null. setReviewPic skips it when looking for an empty slot
     * and loads into it when no empty slot took the image.
     */
    public TouchImageView selectedImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photobooth_layout3, container, false);
    }

    /**
     * Log tag used by the retry callback when a Picasso load fails.
     */
    private String TAG = "Photobooth3";

    /**
     * bindView must run before the imgUrlList check, because bindView is where the arguments are
     * read into imgUrlList.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After onCreateView returns, getView returns the same inflated layout that arrives as
        // view.
        mainView = getView();
        FontUtils.setGraphic_regularr_Font(getActivity(), mainView);
        ivClose1 = view.findViewById(R.id.iv1);
        ivClose2 = view.findViewById(R.id.iv2);
        ivClose3 = view.findViewById(R.id.iv3);
        ivClose4 = view.findViewById(R.id.iv4);

        bindView(mainView);

        // With an image list, the first four entries are loaded and the fragment stops writing
        // slot state back to a live gallery.
        if (imgUrlList != null) {
            setImages(mainView);
            isLivePhtobooth = false;
        } else
            isLivePhtobooth = true;
    }

    private void bindView(final View view) {
        // Both sides come from the same dimension, so sSize equals that dimension up to rounding.
        // For 300 x 300, the root of 90,000 is exactly 300.
        sW = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        sH = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        sSize = (int) Math.ceil(Math.sqrt(sW * sH));
        width = AndroidUtilities.displaySize.x;
        height = AndroidUtilities.displaySize.y / 2;
        size = (int) Math.ceil(Math.sqrt(width * height));
        // The retry callback resolves its drawables through this application context.
        context = getActivity().getApplicationContext();

        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);
        image4 = view.findViewById(R.id.image4);

        linearLayoutOne = view.findViewById(R.id.linearLayoutOne);
        linearLayoutTwo = view.findViewById(R.id.linearLayoutTwo);
        linearLayoutThree = view.findViewById(R.id.linearLayoutThree);
        linearLayoutFour = view.findViewById(R.id.linearLayoutFour);

        ivCollageSelector1 = view.findViewById(R.id.ivCollageSelector1);
        ivCollageSelector2 = view.findViewById(R.id.ivCollageSelector2);
        ivCollageSelector3 = view.findViewById(R.id.ivCollageSelector3);
        ivCollageSelector4 = view.findViewById(R.id.ivCollageSelector4);
        ivCollageSelector5 = view.findViewById(R.id.ivCollageSelector5);
        ivCollageSelector6 = view.findViewById(R.id.ivCollageSelector6);
        ivCollageSelector7 = view.findViewById(R.id.ivCollageSelector7);
        ivCollageSelector8 = view.findViewById(R.id.ivCollageSelector8);

        collageSplitView1 = view.findViewById(R.id.collageSplitView1);
        collageSplitView2 = view.findViewById(R.id.collageSplitView2);

        layoutImageContainer1 = view.findViewById(R.id.layoutImageContainer1);
        layoutImageContainer2 = view.findViewById(R.id.layoutImageContainer2);
        layoutImageContainer3 = view.findViewById(R.id.layoutImageContainer3);
        layoutImageContainer4 = view.findViewById(R.id.layoutImageContainer4);

        // Brought to the front so the handles draw above the slot images they overlap.
        ivCollageSelector1.bringToFront();
        ivCollageSelector2.bringToFront();
        ivCollageSelector3.bringToFront();
        ivCollageSelector4.bringToFront();
        ivCollageSelector5.bringToFront();
        ivCollageSelector6.bringToFront();
        ivCollageSelector7.bringToFront();
        ivCollageSelector8.bringToFront();

        imageViewBorderMain = view.findViewById(R.id.imageViewBorderMain);

        viewOne = view.findViewById(R.id.viewOne);
        viewTwo = view.findViewById(R.id.viewTwo);
        viewThree = view.findViewById(R.id.viewThree);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);

        // When the host is PhotoboothGallaryActivity and its first selection list has an entry for
        // this slot, the tag is that entry's position plus 4. For example, position 2 gives tag 6.
        // Any failure, such as another host activity or a shorter list, falls back to the slot
        // index 0 to 3. All these tags are Integers.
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

        // "imgList" switches to review mode. "SELECT_IMAGE_FILE_PATH_LIST" loads its paths into
        // slots in order. replacePosition is set before each loadImg so that loadImg hides the
        // matching placeholder. A list of size 0 or more than 4 matches no branch and loads
        // nothing, and failures are only logged.
        if (getArguments() != null) {
            if (getArguments().containsKey("imgList")) {
                imgUrlList = getArguments().getStringArrayList("imgList");
            } else if (getArguments().containsKey("SELECT_IMAGE_FILE_PATH_LIST")) {
                try {
                    ArrayList<String> list = getArguments().getStringArrayList("SELECT_IMAGE_FILE_PATH_LIST");
                    if (list.size() == 1) {
                        replacePosition = 1;
                        loadImg(list.get(0), image1);
                    } else if (list.size() == 2) {
                        replacePosition = 1;
                        loadImg(list.get(0), image1);
                        replacePosition = 2;
                        loadImg(list.get(1), image2);
                    } else if (list.size() == 3) {
                        replacePosition = 1;
                        loadImg(list.get(0), image1);
                        replacePosition = 2;
                        loadImg(list.get(1), image2);
                        replacePosition = 3;
                        loadImg(list.get(2), image3);
                    } else if (list.size() == 4) {
                        replacePosition = 1;
                        loadImg(list.get(0), image1);
                        replacePosition = 2;
                        loadImg(list.get(1), image2);
                        replacePosition = 3;
                        loadImg(list.get(2), image3);
                        replacePosition = 4;
                        loadImg(list.get(3), image4);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "default image set");
                }
            }
        }
        // Review mode: every placeholder is hidden, a long press starts a drag, and each slot is
        // also a drop target for the others.
        if (imgUrlList != null) {
            linearLayoutOne.setVisibility(View.GONE);
            linearLayoutTwo.setVisibility(View.GONE);
            linearLayoutThree.setVisibility(View.GONE);
            linearLayoutFour.setVisibility(View.GONE);

            image1.setOnLongClickListener(new dragTouchListener());
            image2.setOnLongClickListener(new dragTouchListener());
            image3.setOnLongClickListener(new dragTouchListener());
            image4.setOnLongClickListener(new dragTouchListener());

            image1.setOnDragListener(this);
            image2.setOnDragListener(this);
            image3.setOnDragListener(this);
            image4.setOnDragListener(this);
        } else {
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
     * Raises the close icons above the slot images and sends their clicks to onClick, which turns
     * them into replacePosition 1 to 4.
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
     * The null check covers calls made before onViewCreated has found the icons. isHide true sets
     * all four to GONE, and false sets all four to VISIBLE.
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
     * Has exactly the same effect as hideReplacement: it only switches the four close icons and
     * leaves the placeholder borders unchanged.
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
     * A list shorter than four throws IndexOutOfBoundsException after the earlier slots are
     * queued, and the rest stay unloaded. replacePosition is still -1 here, so loadImg hides no
     * placeholder, but bindView has already hidden them all.
     */
    private void setImages(final View view) {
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
     * The long press starts a drag with empty clip data. The source view travels as local state
     * inside a PassObject for onDrag to read on drop, and returning true consumes the long click.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new PassObject(view),
                    0);
            return true;
        }
    }

    /**
     * Carries the dragged view through the drag as local state.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

    /**
     * Returning true for every action, including ACTION_DRAG_STARTED, keeps this view registered
     * for the rest of the drag so it receives ACTION_DROP.
     */
    @Override
    public boolean onDrag(final View v, DragEvent event) {
        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:
                break;

            // Both views must hold a BitmapDrawable, or the drop is ignored. After the swap, both tags
            // become Strings through String.valueOf, even when they were Integers before. That
            // changes how later equals(Integer) checks in resetCheckImageValues see these slots.
            case DragEvent.ACTION_DROP:
                // Swap bitmaps and tags between the dragged view and the drop target
                ImageView imageView = (ImageView) v;
                PassObject passObject = (PassObject) event.getLocalState();
                ImageView passedImageView = (ImageView) passObject.view;

                Drawable passedImageDrawable = passedImageView.getDrawable();
                Drawable draggedImageDrawable = imageView.getDrawable();
                if (!(passedImageDrawable instanceof BitmapDrawable) || !(draggedImageDrawable instanceof BitmapDrawable)) {
                    break;
                }
                Bitmap passedImageDrawableB = ((BitmapDrawable) passedImageDrawable).getBitmap();

                Bitmap draggedImageDrawableB = ((BitmapDrawable) draggedImageDrawable).getBitmap();

                // Dropping a slot onto itself sets its own bitmap back. Its tag still goes through
                // String.valueOf and ends up a String.
                passedImageView.setImageBitmap(draggedImageDrawableB);
                imageView.setImageBitmap(passedImageDrawableB);

                String draggedTag = String.valueOf(passedImageView.getTag());
                String passTag = String.valueOf(imageView.getTag());

                imageView.setTag(draggedTag);
                passedImageView.setTag(passTag);
                break;
        }
        return true;
    }

    /**
     * The four close icons only choose the slot for replacement. A slot tap acts only when that
     * slot is not already selected, so selectImageToReplace takes a selecting path there and
     * returns true.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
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

                case R.id.image1:
                    if (!image1.isSelected()) {
                        replacePosition = 1;
                        linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                        linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                        linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                        linearLayoutFour.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                        // In the edit activity, the tapped slot becomes the target of the rotate
                        // and mirror controls before the slot is selected.
                        if (getActivity() instanceof PhotoboothEditActivity){
                            ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                            ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
                            ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                        }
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
                        if (getActivity() instanceof PhotoboothEditActivity){
                            ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                            ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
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
                        if (getActivity() instanceof PhotoboothEditActivity){
                            ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                            ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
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
                        if (getActivity() instanceof PhotoboothEditActivity){
                            ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) view);
                            ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) view);
                            ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                        }
                        setCollageResizerFunctionality(R.id.image4, selectImageToReplace(image4, ivClose4, 4));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the "HIDE_COLLAGE_RESIZER" preference is true, every handle is hidden and the break
     * skips rebinding the split views. Otherwise the slot's handle pair is shown when isSelected
     * is true, and all handles are hidden when it is false. In both cases the split views are
     * bound to that pair, for example image2 binds handles 3 and 4.
     */
    private void setCollageResizerFunctionality(int id, boolean isSelected) {
        boolean hideCollageResizer = SharePreference.getBoolean(getActivity(), "HIDE_COLLAGE_RESIZER");
        switch (id) {
            case R.id.image1:
                if (hideCollageResizer) {
                    hideAllCollageResizers();
                    break;
                } else if (!isSelected) {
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
                collageSplitView1.setHandlerThree(R.id.ivCollageSelector1);
                collageSplitView2.setHandlerOne(R.id.ivCollageSelector2);
                break;
            case R.id.image2:
                if (hideCollageResizer) {
                    hideAllCollageResizers();
                    break;
                } else if (!isSelected) {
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
                collageSplitView1.setHandlerThree(R.id.ivCollageSelector3);
                collageSplitView2.setHandlerOne(R.id.ivCollageSelector4);
                break;
            case R.id.image3:
                if (hideCollageResizer) {
                    hideAllCollageResizers();
                    break;
                } else if (!isSelected) {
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
                break;
            case R.id.image4:
                if (hideCollageResizer) {
                    hideAllCollageResizers();
                    break;
                } else if (!isSelected) {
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
                break;
        }
    }

    /**
     * Hides all eight handles. The three border views are hidden only while borderStat is true.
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
     * Resets all four containers, then calls onSuccess once. If any reset throws, such as on a
     * container not yet found, onFail is called instead, and containers reset before the failure
     * stay reset.
     */
    public void resetAllLayoutMargins(MarginResetListener marginResetListener) {
        try {
            resetlayoutMargins(layoutImageContainer1);
            resetlayoutMargins(layoutImageContainer2);
            resetlayoutMargins(layoutImageContainer3);
            resetlayoutMargins(layoutImageContainer4);
            Log.d("&&", " " + layoutImageContainer1 + "\n" + layoutImageContainer2 + "\n" + layoutImageContainer3 + "\n" + layoutImageContainer4);
            marginResetListener.onSuccess();
        } catch (Exception e) {
            marginResetListener.onFail();
        }
    }

    /**
     * New MATCH_PARENT params with zero margins replace whatever params the container had, so any
     * earlier size and margins are dropped.
     */
    private void resetlayoutMargins(RelativeLayout layoutImageContainer) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        layoutImageContainer.setLayoutParams(params);
    }

    /**
     * With isNew, the image goes into the first empty slot (tag "") that is not the selected one,
     * and in live mode that slot's entry in the gallery tagList is set to position. With
     * incrementById, every filled slot checked along the way has its tag raised by one. For
     * example, tags 5, "", 7, "" with position 0 become 6, 0, 8, "", and the fourth slot is left
     * alone because isSet is already true. Without isNew, the first slot whose tag equals position
     * is cleared.
     */
    public void setReviewPic(int position, String url, boolean isNew, boolean incrementById) {
        boolean isSet = false;
        if (isNew) {
            if (image1.getTag().equals("")) {
                if (image1 != selectedImageView) {
                    linearLayoutOne.setVisibility(View.GONE);
                    loadResizedImg(position, url, image1);
                    try {
                        if (isLivePhtobooth)
                            ((PhotoboothGallaryActivity) getActivity()).tagList.set(0, String.valueOf(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSet = true;
                }
            } else {
                // String.valueOf lets an Integer tag and a numeric String tag from a drag swap
                // both parse. The result is stored back as an Integer.
                if (incrementById)
                    image1.setTag(Integer.parseInt(String.valueOf(image1.getTag())) + 1);
            }
            if (image2.getTag().equals("")) {
                if (!isSet)
                    if (image2 != selectedImageView) {
                        linearLayoutTwo.setVisibility(View.GONE);
                        loadResizedImg(position, url, image2);
                        try {
                            if (isLivePhtobooth)
                                ((PhotoboothGallaryActivity) getActivity()).tagList.set(1, String.valueOf(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isSet = true;
                    }
            } else {
                if (incrementById)
                    image2.setTag(Integer.parseInt(String.valueOf(image2.getTag())) + 1);
            }
            if (image3.getTag().equals("")) {
                if (!isSet)
                    if (image3 != selectedImageView) {
                        linearLayoutThree.setVisibility(View.GONE);
                        loadResizedImg(position, url, image3);
                        try {
                            if (isLivePhtobooth)
                                ((PhotoboothGallaryActivity) getActivity()).tagList.set(2, String.valueOf(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isSet = true;
                    }
            } else {
                if (incrementById)
                    image3.setTag(Integer.parseInt(String.valueOf(image3.getTag())) + 1);
            }
            if (image4.getTag().equals("")) {
                if (!isSet)
                    if (image4 != selectedImageView) {
                        linearLayoutFour.setVisibility(View.GONE);
                        loadResizedImg(position, url, image4);
                        try {
                            if (isLivePhtobooth)
                                ((PhotoboothGallaryActivity) getActivity()).tagList.set(3, String.valueOf(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isSet = true;
                    }
            } else {
                if (incrementById)
                    image4.setTag(Integer.parseInt(String.valueOf(image4.getTag())) + 1);
            }

            // No empty slot took the image, for example because every slot is full or the only
            // empty one is selected. The selected slot is then overwritten after resetting its
            // zoom, and the first empty slot's placeholder is hidden, which is the selected slot
            // itself in the second case. With no selection, nothing is loaded.
            if (!isSet) {
                if (selectedImageView != null) {
                    selectedImageView.resetZoom();
                    if (image1.getTag().equals(""))
                        linearLayoutOne.setVisibility(View.GONE);
                    else if (image2.getTag().equals(""))
                        linearLayoutTwo.setVisibility(View.GONE);
                    else if (image3.getTag().equals(""))
                        linearLayoutThree.setVisibility(View.GONE);
                    else if (image4.getTag().equals(""))
                        linearLayoutFour.setVisibility(View.GONE);
                    loadResizedImg(position, url, selectedImageView);
                }
            }

        } else {
            // Only the first slot whose tag text equals position is cleared. Tag text is compared,
            // so an Integer 6 and a String "6" both match position 6.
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
            } else if (image3.getTag().toString().equals(String.valueOf(position))) {
                image3.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutThree.setVisibility(View.VISIBLE);
                linearLayoutThree.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                selectedImageView = null;
                hideReplacement(true);
                image3.setTag("");
                resetCheckImageValues();
            } else if (image4.getTag().toString().equals(String.valueOf(position))) {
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
     * Re-tags slots after a removal. When all four are empty, the tags return to 0 to 3 and the
     * gallery's ResetAdapterDataValues is called. Otherwise, if every filled slot still holds its
     * own index (slot one 0 up to slot four 3), all four tags return to 0 to 3 and
     * ResetAdapterDataValues1 is called.
     */
    private void resetCheckImageValues() {
        if (image1.getTag() == "" && image2.getTag() == "" && image3.getTag() == "" && image4.getTag() == "") {
            image1.setTag(0);
            image2.setTag(1);
            image3.setTag(2);
            image4.setTag(3);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues();
        } else {
            if (image1.getTag() == "") {
                if (image2.getTag().equals(1) && image3.getTag().equals(2) && image4.getTag().equals(3)) {
                    image1.setTag(0);
                    image2.setTag(1);
                    image3.setTag(2);
                    image4.setTag(3);
                    ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
                }
            } else if (image2.getTag() == "") {
                if (image1.getTag().equals(0) && image3.getTag().equals(2) && image4.getTag().equals(3)) {
                    image1.setTag(0);
                    image2.setTag(1);
                    image3.setTag(2);
                    image4.setTag(3);
                    ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
                }
            } else if (image3.getTag() == "") {
                if (image1.getTag().equals(0) && image2.getTag().equals(1) && image4.getTag().equals(3)) {
                    image1.setTag(0);
                    image2.setTag(1);
                    image3.setTag(2);
                    image4.setTag(3);
                    ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
                }
            } else if (image4.getTag() == "") {
                if (image1.getTag().equals(0) && image2.getTag().equals(1) && image3.getTag().equals(2)) {
                    image1.setTag(0);
                    image2.setTag(1);
                    image3.setTag(2);
                    image4.setTag(3);
                    ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
                }
            }

            // The blocks below run in sequence, but once one fires it fills every empty slot, so
            // no later block matches. With three empty slots, only these index checks apply. If
            // the remaining tag is not its own index, for example "", "", "", 9, no block matches
            // and the tags stay as they are.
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

            // When one or two slots are empty and the others keep non-default tags, each empty
            // slot gets its own index and each filled slot keeps its tag. All four are passed as
            // text to ResetAdapterDataValuesAfterRemoveImages. For example, 6, "", 8, 9 becomes 6,
            // 1, 8, 9.
            if (!image2.getTag().equals("") && !image3.getTag().equals("") && !image4.getTag().equals("") && image1.getTag().equals("")) {
                image1.setTag(0);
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

        }

        // Every path ends with no slot selected, all close icons hidden and replacePosition at -1.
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
     * Result code 2 with a non-null path only records the file. Any other code sets the gallery
     * refresh flag and rewrites the recorded file in place: it is decoded subsampled with
     * inSampleSize 3 and compressed as JPEG at quality 40. Either way the recorded file is then
     * loaded into slot replacePosition. A value outside 1 to 4 loads nothing.
     */
    public void replacePhotoboth(int resultCode, String result) {
        if (resultCode == 2) {
            if (result != null) {
                outputFile = new File(result);
            }
        } else {
            try {
                Global.isGallaryNeedRefresh = true;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 1080;
                options.outWidth = 720;
                options.inSampleSize = 3;

                Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), options);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(bytes.toByteArray());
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
            case 4:
                loadImg(outputFile.getAbsolutePath(), image4);
                break;
        }
    }

    /**
     * The retry passes no callback, so a second failure stops at the error drawable instead of
     * starting another retry.
     */
    private Callback retryCallback(final String path, final ImageView imageView) {
        return new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Picasso : onImageLoadFailed: " + e.getMessage());
                Picasso.get().load(new File(path))
                        .transform(new BitmapTransform(width, height)).placeholder(context.getResources().getDrawable(R.drawable.black))
                        .error(context.getResources().getDrawable(R.drawable.galleryimg_bg))
                        .into(imageView);
            }
        };
    }

    /**
     * The shared Picasso instance is used, and a failure callback retries this path through it.
     * The retry always loads from the file path and skips the resize. Paths
     * containing "https" are loaded as URLs, and anything else as a local file.
     */
    private void loadImg(final String path, final ImageView imageView) {
        Picasso picasso = Picasso.get();
        if (!path.contains("https")) {
            RequestCreator creator = picasso.load(new File(path))
                    .transform(new BitmapTransform(width, height));
            // centerInside with resize(size, size) scales the picture to fit inside a size by size
            // square and keeps its aspect ratio. With size 1139, a 4000 x 3000 photo becomes 1139
            // x 854.
            creator.resize(size, size).centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                    .into(imageView, retryCallback(path, imageView));
        } else {
            RequestCreator creator = picasso.load(path)
                    .transform(new BitmapTransform(width, height));
            creator.resize(size, size).centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                    .into(imageView, retryCallback(path, imageView));
        }
        // The placeholder is hidden as soon as the request is queued, not when the load finishes.
        // Callers therefore set replacePosition to the target slot first, and -1 hides nothing.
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
     * Same request as loadImg, but the position becomes the view's Integer tag as soon as the load
     * is queued. The placeholder hidden is the one for the first selected slot in order one to
     * four, which need not be imageView.
     */
    private void loadResizedImg(int position, final String path, final ImageView imageView) {
        Picasso picasso = Picasso.get();
        if (!path.contains("https")) {
            picasso.load(new File(path))
                    .transform(new BitmapTransform(width, height)).resize(size, size).centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                    .into(imageView, retryCallback(path, imageView));
        } else {
            picasso.load(path)
                    .transform(new BitmapTransform(width, height)).resize(size, size).centerInside()
                    .placeholder(getResources().getDrawable(R.drawable.black))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                    .into(imageView, retryCallback(path, imageView));
        }
        imageView.setTag(position);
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
     * Selecting paths always return true. For an empty slot, it is selected without telling the
     * gallery. For a filled, unselected slot in live mode, the gallery is first given the slot's
     * tag as positionTag. A filled slot that is already selected is deselected, clearing
     * replacePosition and the gallery flag, and the method returns false. A null view clears every
     * selection and also returns false.
     */
    protected boolean selectImageToReplace(final TouchImageView view, final ImageView viewClose, int position) {
        boolean isSelected = true;

        if (view != null) {
            if (view.getTag().equals("")) {
                image1.setSelected(false);
                image2.setSelected(false);
                image3.setSelected(false);
                image4.setSelected(false);
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                ivClose3.setVisibility(View.GONE);
                ivClose4.setVisibility(View.GONE);
                viewClose.setVisibility(View.VISIBLE);
                setCollageSelectorVisibility(position, true);
                viewClose.bringToFront();
                view.setSelected(true);
                selectedImageView = view;
                return isSelected;
            }
            ivClose1.setVisibility(View.GONE);
            ivClose2.setVisibility(View.GONE);
            ivClose3.setVisibility(View.GONE);
            ivClose4.setVisibility(View.GONE);
            if (!view.isSelected()) {
                try {
                    // If the tag does not parse as an integer, the exception is printed and the
                    // slot is still selected. Only the gallery fields may be left partly set.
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
                viewClose.setVisibility(View.VISIBLE);
                setCollageSelectorVisibility(position, true);
                viewClose.bringToFront();
                view.setSelected(true);
                selectedImageView = view;
                return isSelected;
            } else {
                if (isLivePhtobooth) {
                    ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
                    ((PhotoboothGallaryActivity) getActivity()).positionTag = -1;
                }
                viewClose.setVisibility(View.GONE);
                setCollageSelectorVisibility(position, false);
                view.setSelected(false);
                view.bringToFront();
                selectedImageView = null;
                replacePosition = -1;
                if (getActivity() instanceof PhotoboothEditActivity){
                    ((PhotoboothEditActivity) getActivity()).deActivateMirrorAndFlipTab();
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
            // In a host that is not the gallery activity, the failed cast is printed and the
            // cleared selection stays in place.
            try {
                ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Shows or hides the handle pair of slot 1 to 4. Any other position, such as the -1 passed
     * from bindView, changes nothing.
     */
    private void setCollageSelectorVisibility(int position, boolean isVisible) {
        if (position == 1) {
            checkVisibility(isVisible, ivCollageSelector1);
            checkVisibility(isVisible, ivCollageSelector2);
        } else if (position == 2) {
            checkVisibility(isVisible, ivCollageSelector3);
            checkVisibility(isVisible, ivCollageSelector4);
        } else if (position == 3) {
            checkVisibility(isVisible, ivCollageSelector5);
            checkVisibility(isVisible, ivCollageSelector6);
        } else if (position == 4) {
            checkVisibility(isVisible, ivCollageSelector7);
            checkVisibility(isVisible, ivCollageSelector8);
        }
    }

    private void checkVisibility(boolean isVisible, ImageView ivCollageSelector) {
        if (isVisible) {
            ivCollageSelector.setVisibility(View.VISIBLE);
        } else {
            ivCollageSelector.setVisibility(View.GONE);
        }
    }

    /**
     * Each call flips borderStat. False shows the main border and paints the three views white,
     * and true hides it and restores the background colour. In both cases, close icons, handles
     * and selection flags are cleared, while selectedImageView and replacePosition keep their
     * values.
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
     * Clearing every selection flag first makes selectImageToReplace take a selecting path for the
     * requested slot. replacePosition is set before that call. A position outside 1 to 4 only
     * clears the icons and flags.
     */
    public void setSelectedTab(int position) {
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        ivClose3.setVisibility(View.GONE);
        ivClose4.setVisibility(View.GONE);
        image1.setSelected(false);
        image2.setSelected(false);
        image3.setSelected(false);
        image4.setSelected(false);
        if (position == 1) {
            replacePosition = 1;
            selectImageToReplace(image1, ivClose1, 1);
        } else if (position == 2) {
            replacePosition = 2;
            selectImageToReplace(image2, ivClose2, 2);
        } else if (position == 3) {
            replacePosition = 3;
            selectImageToReplace(image3, ivClose3, 3);
        } else if (position == 4) {
            replacePosition = 4;
            selectImageToReplace(image4, ivClose4, 4);
        }
    }

    /**
     * Single taps reported by the gesture listener are ignored here, and selection is driven by
     * the click listener instead.
     */
    @Override
    public void onSingleTap(boolean isSelected) {
    }
}

/*
 * Builds a two-panel photo collage in a fragment, where each panel is a TouchImageView with a
 * close icon, a resize handle and a label frame. When the arguments carry "imgList", both panels
 * are filled from that list and a long press lets the user drag one panel onto the other to swap
 * their bitmaps and tags. Otherwise taps select or deselect a panel, and the host activity calls
 * setReviewPic to fill or clear panels. A panel's tag is "" when it is empty and a position
 * otherwise; replacePosition and selectedImageView record the current panel. onViewCreated runs
 * bindView first, because bindView reads the arguments into imgUrlList and binds the views that
 * the later steps use.
 */
package com.vallenor.steptouch.view.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.helper.SplitView;
import com.vallenor.steptouch.controller.interfaces.MarginResetListener;
import com.vallenor.steptouch.controller.utilities.AndroidUtilities;
import com.vallenor.steptouch.controller.utilities.BitmapTransform;
import com.vallenor.steptouch.controller.utilities.MultiTouchListenerWithGesture;
import com.vallenor.steptouch.controller.utilities.TouchImageView;
import com.vallenor.steptouch.view.activity.PhotoboothEditActivity;
import com.vallenor.steptouch.view.activity.PhotoboothGallaryActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PhotoboothFragment1 extends Fragment implements View.OnDragListener, View.OnClickListener,
        MultiTouchListenerWithGesture.OnSingleTapListner {
    private View mainView;
    private Context context;
    private String TAG = "Photobooth1";
    private LinearLayout linearLayoutOne, linearLayoutTwo;
    private RelativeLayout layoutImageContainer1, layoutImageContainer2;
    public ImageView ivClose1, ivClose2, ivCollageSelector1, ivCollageSelector2;
    public TextView tvFrameOne, tvFrameTwo;
    ImageView imageViewBorderOne;
    TouchImageView image1, image2;
    private ArrayList<String> imgUrlList;
    private File outputFile = null;
    /**
     * Preview size in pixels, read from a dimension resource and used to derive sSize.
     */
    private int sW, sH;
    /**
     * sSize is the square edge that every Picasso load resizes to.
     */
    private int size, sSize;
    /**
     * Half-screen target size passed to every BitmapTransform.
     */
    private int width, height;

    // Dialog Related Variable
    private Dialog dialog_img;
    private SplitView collageSplitView;
    /**
     * Set when a filled panel is selected and cleared on deselect, so setReviewPic knows which
     * panel to replace when no empty panel can take a new image.
     */
    public TouchImageView selectedImageView;
    /**
     * 1 or 2 names the current panel and -1 means none; loadImg reads it to decide which label
     * frame to hide.
     */
    public int replacePosition = -1;
    /**
     * Stays true unless onViewCreated finds an image list; only in live mode does selection push
     * positionTag and isReplacementEnable to the gallery activity.
     */
    private boolean isLivePhtobooth = true;
    /**
     * True while the outer border is hidden. showHideBorder flips it, and hideAllCollageResizers
     * hides viewOne only while it is true.
     */
    public boolean borderStat = true;
    View viewOne;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photobooth_layout1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = getView();
        ivClose1 = (ImageView) view.findViewById(R.id.iv1);
        ivClose2 = (ImageView) view.findViewById(R.id.iv2);
        ivCollageSelector1 = (ImageView) view.findViewById(R.id.ivCollageSelector1);
        ivCollageSelector2 = (ImageView) view.findViewById(R.id.ivCollageSelector2);
        tvFrameOne = (TextView) view.findViewById(R.id.tvFrameOne);
        tvFrameTwo = (TextView) view.findViewById(R.id.tvFrameTwo);
        linearLayoutOne = (LinearLayout) view.findViewById(R.id.linearLayoutOne);
        linearLayoutTwo = (LinearLayout) view.findViewById(R.id.linearLayoutTwo);
        layoutImageContainer1 = (RelativeLayout) view.findViewById(R.id.layoutImageContainer1);
        layoutImageContainer2 = (RelativeLayout) view.findViewById(R.id.layoutImageContainer2);
        collageSplitView = (SplitView) view.findViewById(R.id.collageSplitView);
        // The close icons and resize handles are raised above their siblings so that the loaded
        // images cannot cover them.
        ivClose1.bringToFront();
        ivClose2.bringToFront();
        ivCollageSelector1.bringToFront();
        ivCollageSelector2.bringToFront();
        bindView(mainView);
        // imgUrlList is only set inside bindView, so this check must come after that call.
        if (null != imgUrlList) {
            setImages(mainView);
            isLivePhtobooth = false;
        } else {
            isLivePhtobooth = true;
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
        }
    }

    //set interface binding
    private void bindView(View view) {
        sW = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        sH = (int) getResources().getDimension(R.dimen.preview_photobooth_main);
        // Both sides come from the same dimension, so the square root just returns that size
        // rounded up; a 300px dimension gives sqrt(90000) = 300.
        sSize = (int) Math.ceil(Math.sqrt(sW * sH));
        width = AndroidUtilities.displaySize.x;
        height = AndroidUtilities.displaySize.y / 2;
        size = (int) Math.ceil(Math.sqrt(width * height));
        // retryCallback resolves its drawables through this application context.
        context = getActivity().getApplicationContext();
        image1 = (TouchImageView) view.findViewById(R.id.image1);
        image2 = (TouchImageView) view.findViewById(R.id.image2);
        imageViewBorderOne = (ImageView) view.findViewById(R.id.imageViewBorderOne);
        viewOne = (View) view.findViewById(R.id.viewOne);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        // The initial tag is the gallery selection's position plus 4; a selection at position 2
        // gives tag 6. Any failure, such as a host that is not the gallery activity or a list with
        // fewer entries, falls back to 0 for the first panel and 1 for the second.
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
        if (getArguments() != null) {

            // "imgList" takes precedence; the path list is read only when it is absent.
            if (getArguments().containsKey("imgList")) {
                imgUrlList = getArguments().getStringArrayList("imgList");
            } else if (getArguments().containsKey("SELECT_IMAGE_FILE_PATH_LIST")) {
                try {
                    ArrayList<String> arrayList = getArguments().getStringArrayList("SELECT_IMAGE_FILE_PATH_LIST");
                    // replacePosition is set before each loadImg so that the matching label frame
                    // is hidden. Entries after the second are ignored, an empty list loads
                    // nothing, and a null list throws and is only logged.
                    if (arrayList.size() == 1) {
                        replacePosition = 1;
                        loadImg(arrayList.get(0), image1);
                    } else if (arrayList.size() > 1) {
                        replacePosition = 1;
                        loadImg(arrayList.get(0), image1);
                        replacePosition = 2;
                        loadImg(arrayList.get(1), image2);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "default image set");
                }
            }
        }

        // In view-only mode the label frames are hidden and each panel is both a drag source and a
        // drop target.
        if (null != imgUrlList) {
            linearLayoutOne.setVisibility(View.GONE);
            linearLayoutTwo.setVisibility(View.GONE);
            image1.setOnLongClickListener(new dragTouchListener());
            image2.setOnLongClickListener(new dragTouchListener());
            image1.setOnDragListener(this);
            image2.setOnDragListener(this);
        } else {
            // Live mode preselects panel one. Passing -1 to selectImageToReplace toggles no handle
            // there, so the following call decides whether handle one is shown.
            replacePosition = 1;
            tvFrameOne.setTextColor(getResources().getColor(R.color.colorBlack));
            tvFrameTwo.setTextColor(getResources().getColor(R.color.colorWhite));
            linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
            linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
            selectImageToReplace(image1, ivClose1, -1);
            setCollageResizerFunctionality(R.id.image1, true);
        }

    }

    private void setReplacement() {
        ivClose1.bringToFront();
        ivClose2.bringToFront();
        ivClose1.setOnClickListener(this);
        ivClose2.setOnClickListener(this);

    }

    /**
     * The null check makes this a no-op if it runs before onViewCreated has bound the close icons.
     */
    public void hideReplacement(boolean isSave) {

        if (null != ivClose1) {
            if (!isSave) {
                ivClose1.setVisibility(View.VISIBLE);
                ivClose2.setVisibility(View.VISIBLE);
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same visibility switch as hideReplacement, driven by whether the outer border is on.
     */
    public void hideSelectionBorder(boolean isBorderOuter) {
        if (null != ivClose1) {
            if (!isBorderOuter) {
                ivClose1.setVisibility(View.VISIBLE);
                ivClose2.setVisibility(View.VISIBLE);
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects at least two URLs; with fewer, the first may load and the resulting exception is
     * only printed.
     */
    private void setImages(View view) {
        try {
            loadImg(imgUrlList.get(0), image1);

            loadImg(imgUrlList.get(1), image2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty clip data is never read. The drop handler finds the source panel through the
     * PassObject local state, and returning true consumes the long click.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(final View view) {
            final View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
            view.startDrag(ClipData.newPlainText("", ""), shadow, new PassObject(view), 0);
            return true;

        }
    }

    /**
     * Returns true for every action, including the drag start, so Android keeps sending this view
     * the later events up to ACTION_DROP.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            // v is the panel under the drop and vo is the dragged panel. Their bitmaps are swapped
            // through btmTemp, then their tags are swapped as strings, so an Integer tag 6 becomes
            // "6" afterwards.
            final ImageView v = (ImageView) view;
            final PassObject po = (PassObject) dragEvent.getLocalState();
            final ImageView vo = (ImageView) po.view;

            final Bitmap btmTemp = ((BitmapDrawable) vo.getDrawable()).getBitmap();
            vo.setImageBitmap(((BitmapDrawable) v.getDrawable()).getBitmap());
            v.setImageBitmap(btmTemp);
            final String vTag = String.valueOf(vo.getTag());
            final String voTag = String.valueOf(v.getTag());
            v.setTag(vTag);
            vo.setTag(voTag);

        }
        return true;
    }

    /**
     * Carries the drag source view from startDrag to the drop handler as local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icons only record which panel is current; they do not change the images.
            case R.id.iv1:
                replacePosition = 1;
                break;
            case R.id.iv2:
                replacePosition = 2;
                break;
            // Highlights label one, hands the image to the edit activity's rotate and mirror tools
            // when that is the host, then toggles the selection. A second tap on an already
            // selected, filled panel deselects it and hides its resize handle.
            case R.id.image1:
                replacePosition = 1;
                tvFrameOne.setTextColor(getResources().getColor(R.color.colorBlack));
                tvFrameTwo.setTextColor(getResources().getColor(R.color.colorWhite));
                linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                if (getActivity() instanceof PhotoboothEditActivity) {
                    ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) v);
                    ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) v);
                    ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                }
                boolean imageIsOne = selectImageToReplace(image1, ivClose1, 1);
                setCollageResizerFunctionality(R.id.image1, imageIsOne);
                break;
            // Mirror of the image1 case for the second panel and its label.
            case R.id.image2:
                replacePosition = 2;
                tvFrameOne.setTextColor(getResources().getColor(R.color.colorWhite));
                tvFrameTwo.setTextColor(getResources().getColor(R.color.colorBlack));
                linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_selected));
                if (getActivity() instanceof PhotoboothEditActivity) {
                    ((PhotoboothEditActivity) getActivity()).setRotateImage((ImageView) v);
                    ((PhotoboothEditActivity) getActivity()).setMirrorImage((ImageView) v);
                    ((PhotoboothEditActivity) getActivity()).activateMirrorAndFlipTab();
                }
                boolean imageIsTwo = selectImageToReplace(image2, ivClose2, 2);
                setCollageResizerFunctionality(R.id.image2, imageIsTwo);
                break;
        }
    }

    /**
     * When the "HIDE_COLLAGE_RESIZER" preference is set, both handles are hidden. Otherwise only
     * the tapped panel's handle can show, and only when a panel is selected. SplitView is pointed
     * at that handle even while it is hidden.
     */
    private void setCollageResizerFunctionality(int id, boolean isImagePresent) {
        boolean isImageResizeDisabled = SharePreference.getBoolean(getActivity(), "HIDE_COLLAGE_RESIZER");
        switch (id) {
            case R.id.image1:
                if (isImageResizeDisabled) {
                    hideAllCollageResizers();
                } else {
                    if (!isImagePresent) {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.VISIBLE);
                        ivCollageSelector2.setVisibility(View.GONE);
                    }
                    collageSplitView.setHandlerOne(R.id.ivCollageSelector1);
                }
                break;
            case R.id.image2:
                if (isImageResizeDisabled) {
                    hideAllCollageResizers();
                } else {
                    if (!isImagePresent) {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.GONE);
                    } else {
                        ivCollageSelector1.setVisibility(View.GONE);
                        ivCollageSelector2.setVisibility(View.VISIBLE);
                    }
                    collageSplitView.setHandlerOne(R.id.ivCollageSelector2);
                }
                break;
        }
    }

    // Hides both collage resizers.
    public void hideAllCollageResizers() {
        ivCollageSelector1.setVisibility(View.GONE);
        ivCollageSelector2.setVisibility(View.GONE);
        if (borderStat) {
            viewOne.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the panel ends up selected. An empty panel (tag "") is always selected and
     * never toggled, and selectedImageView is not updated for it. A filled panel toggles: if
     * unselected it becomes the only selected panel, and if selected it is cleared along with
     * replacePosition. A null view clears both panels.
     */
    protected boolean selectImageToReplace(TouchImageView imageView, ImageView ivClose, int imageTagPosition) {
        boolean imageIsPresent = false;
        if (imageView != null) {
            if (imageView.getTag().equals("")) {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                image1.setSelected(false);
                image2.setSelected(false);
                ivClose.setVisibility(View.VISIBLE);
                setCollageSelectorVisibility(imageTagPosition, true);
                imageView.setSelected(true);
                imageIsPresent = true;
                return imageIsPresent;
            } else {
                ivClose1.setVisibility(View.GONE);
                ivClose2.setVisibility(View.GONE);
                // In live mode the panel's numeric tag becomes the gallery's positionTag. Any
                // exception, such as a non-gallery host or a non-numeric tag, is printed and the
                // selection still proceeds.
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
                    setCollageSelectorVisibility(imageTagPosition, true);
                    imageView.setSelected(true);
                    imageIsPresent = true;
                    selectedImageView = imageView;
                    return imageIsPresent;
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
                    setCollageSelectorVisibility(imageTagPosition, false);
                    imageView.setSelected(false);
                    imageIsPresent = false;
                    selectedImageView = null;
                    replacePosition = -1;
                    // Deselecting also turns off the edit activity's mirror and flip tab when that
                    // activity is the host.
                    if (getActivity() instanceof PhotoboothEditActivity) {
                        ((PhotoboothEditActivity) getActivity()).deActivateMirrorAndFlipTab();
                    }
                    return imageIsPresent;
                }
            }
        } else {
            image1.setSelected(false);
            image2.setSelected(false);
            ivClose1.setVisibility(View.GONE);
            ivClose2.setVisibility(View.GONE);
            try {
                ((PhotoboothGallaryActivity) getActivity()).isReplacementEnable = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageIsPresent;
        }
    }

    /**
     * Only positions 1 and 2 act; any other value, such as the -1 used in bindView, leaves both
     * handles unchanged.
     */
    private void setCollageSelectorVisibility(int position, boolean visible) {
        if (position == 1) {
            checkVisibility(visible, ivCollageSelector1);
        } else if (position == 2) {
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

    /**
     * With isSelected, the image at the gallery position goes into the first empty panel that is
     * not the selected one. A long click on a filled panel raises its tag by one, so 6 becomes 7.
     * If no empty panel took the image, it replaces the selected panel's image after resetting its
     * zoom. Without isSelected, the panel whose tag text equals the position is cleared.
     */
    public void setReviewPic(int position, String path, boolean isSelected, boolean isLongClick) {
        boolean isSet = false;
        if (isSelected) {
            if (image1.getTag().equals("")) {
                if (image1 != selectedImageView) {
                    linearLayoutOne.setVisibility(View.GONE);
                    loadResizedImg(position, path, image1);
                    isSet = true;
                } else {
                    isSet = false;
                }
            } else {
                isSet = false;
                if (isLongClick) {
                    image1.setTag(Integer.parseInt(String.valueOf(image1.getTag())) + 1);
                }
            }
            // When panel one was just filled, isSet stays true and panel two is left untouched, so
            // one call fills at most one panel.
            if (image2.getTag().equals("")) {
                if (isSet != true) {
                    if (image2 != selectedImageView) {
                        linearLayoutTwo.setVisibility(View.GONE);
                        loadResizedImg(position, path, image2);
                        isSet = true;
                    } else {
                        isSet = false;
                    }
                } else {
                    isSet = true;
                }

            } else {
                if (isLongClick) {
                    image2.setTag(Integer.parseInt(String.valueOf(image2.getTag())) + 1);
                }
            }
            if (!isSet) {
                // With nothing selected and no free panel, the new image is dropped.
                if (null != selectedImageView) {
                    ((TouchImageView) selectedImageView).resetZoom();
                    // This hides the label of the first empty panel, whichever panel is being
                    // replaced.
                    if (image1.getTag().equals("")) {
                        linearLayoutOne.setVisibility(View.GONE);
                    } else if (image2.getTag().equals("")) {
                        linearLayoutTwo.setVisibility(View.GONE);
                    }
                    loadResizedImg(position, path, selectedImageView);
                }
            }
        } else {
            // The tag is compared as text, so an Integer 5 and a String "5" left by a drag both
            // match position 5.
            if (image1.getTag().toString().equals(String.valueOf(position))) {
                image1.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutOne.setVisibility(View.VISIBLE);
                tvFrameOne.setTextColor(getResources().getColor(R.color.colorWhite));
                linearLayoutOne.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                image1.setTag("");
                resetCheckImageValues();
            } else if (image2.getTag().toString().equals(String.valueOf(position))) {
                tvFrameTwo.setTextColor(getResources().getColor(R.color.colorWhite));
                image2.setImageDrawable(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                linearLayoutTwo.setVisibility(View.VISIBLE);
                linearLayoutTwo.setBackground(getResources().getDrawable(R.drawable.drawable_photobooth_border_unselected));
                image2.setTag("");
                resetCheckImageValues();
            }
        }
    }

    // Resets the image tags and the gallery adapter data after an image is removed
    private void resetCheckImageValues() {
        // The == tests match because empty tags are set from the "" literal, which Java interns.
        // With both panels empty, the default tags 0 and 1 are restored and the gallery adapter is
        // fully reset.
        if (image1.getTag() == "" && image2.getTag() == "") {
            image1.setTag(0);
            image2.setTag(1);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues();
        } else if (image1.getTag() == "") {
            // equals(0) matches only an Integer tag. When the remaining panel still holds a
            // default tag, both defaults are restored.
            if (image2.getTag().equals(0) || image2.getTag().equals(1)) {
                image1.setTag(0);
                image2.setTag(1);
                ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
            }
        } else if (image2.getTag() == "") {
            if (image1.getTag().equals(0) || image1.getTag().equals(1)) {
                image1.setTag(0);
                image2.setTag(1);
                ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValues1();
            }
        }
        // If exactly one panel is still empty here, the remaining panel holds another position.
        // The empty one gets its default tag and both tags go to the gallery as text; image1 tag 6
        // with image2 empty sends "6" and "1".
        if (!image1.getTag().equals("") && image2.getTag().equals("")) {
            image2.setTag(1);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString());
        }
        if (!image2.getTag().equals("") && image1.getTag().equals("")) {
            image1.setTag(0);
            ((PhotoboothGallaryActivity) getActivity()).ResetAdapterDataValuesAfterRemoveImages(image1.getTag().toString(), image2.getTag().toString());
        }
        // Any removal ends with no panel selected and no replacement target.
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        image1.setSelected(false);
        image2.setSelected(false);
        selectedImageView = null;
        replacePosition = -1;
    }

    /**
     * The callback does nothing on success. On failure it reloads the path as a file, without the
     * resize or centerInside step and with no callback, so there is at most one retry.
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
                        .transform(new BitmapTransform(width, height))
                        .placeholder(context.getResources().getDrawable(R.drawable.black))
                        .error(context.getResources().getDrawable(R.drawable.galleryimg_bg))
                        .into(imageView);
            }
        };
    }

    private void loadImg(final String path, ImageView imageview) {
        Picasso picasso = Picasso.get();
        // Any path containing "https" anywhere is loaded as a URL; everything else is opened as a
        // local file.
        if (!path.contains("https")) {
            picasso.load(new File(path)).transform(new BitmapTransform(width, height)).resize(sSize, sSize).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageview, retryCallback(path, imageview));
        } else {
            picasso.load(path).transform(new BitmapTransform(width, height)).resize(sSize, sSize).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageview, retryCallback(path, imageview));
        }
        // The label hidden here depends on replacePosition at call time, not on which view was
        // passed in.
        if (replacePosition == 1) {
            linearLayoutOne.setVisibility(View.GONE);
        } else if (replacePosition == 2) {
            linearLayoutTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Loads like loadImg but also sets the panel's tag to the gallery position at once, before the
     * image arrives, which marks the panel as filled. The label to hide follows whichever panel is
     * selected.
     */
    public void loadResizedImg(final int position, final String path, TouchImageView imageview) {
        Picasso picasso = Picasso.get();
        if (!path.contains("https")) {
            picasso.load(new File(path)).transform(new BitmapTransform(width, height)).resize(sSize, sSize).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageview, retryCallback(path, imageview));
        } else {
            picasso.load(path).transform(new BitmapTransform(width, height)).resize(sSize, sSize).centerInside().placeholder(getResources().getDrawable(R.drawable.black)).error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(imageview, retryCallback(path, imageview));
        }
        imageview.setTag(position);
        if (image1.isSelected()) {
            linearLayoutOne.setVisibility(View.GONE);
        } else if (image2.isSelected()) {
            linearLayoutTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Both containers go back to full size with zero margins. onSuccess is called inside the try,
     * so an exception thrown from it also leads to onFail.
     */
    public void resetAllLayoutMargins(final MarginResetListener marginResetListener) {
        try {
            resetlayoutMargins(layoutImageContainer1);
            resetlayoutMargins(layoutImageContainer2);
            marginResetListener.onSuccess();
        } catch (Exception e) {
            Log.d("ERROR ", e.getMessage());
            marginResetListener.onFail();
        }
    }

    private void resetlayoutMargins(RelativeLayout relativeLayout) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        relativeLayout.setLayoutParams(params);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Single taps from the gesture listener are only logged.
     */
    @Override
    public void onSingleTap(boolean isSigleTap) {
        Log.d(TAG, "onSingleTap() called with: isSigleTap = [" + isSigleTap + "]");
    }

    /**
     * Flips the outer border and viewOne's colour, then hides every close icon and handle and
     * unselects both panels. replacePosition and selectedImageView are kept.
     */
    public void showHideBorder() {
        if (borderStat) {
            borderStat = false;
            imageViewBorderOne.setVisibility(View.VISIBLE);
            viewOne.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        } else {
            borderStat = true;
            imageViewBorderOne.setVisibility(View.GONE);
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
     * Both panels are unselected first, so selectImageToReplace always takes its select path for a
     * filled panel instead of toggling it off. Any position other than 1 or 2 only clears the
     * selection.
     */
    public void setSelectedTab(int position) {
        ivClose1.setVisibility(View.GONE);
        ivClose2.setVisibility(View.GONE);
        image1.setSelected(false);
        image2.setSelected(false);
        if (position == 1) {
            replacePosition = 1;
            selectImageToReplace(image1, ivClose1, 1);
        } else if (position == 2) {
            replacePosition = 2;
            selectImageToReplace(image2, ivClose2, 2);
        }
    }

}

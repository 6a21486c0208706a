/*
 * Feeds a RecyclerView grid of gallery photos with a checkbox on each, so that several images can
 * be picked. Each bind loads the image through Glide at half the screen width with a 400 or 700
 * pixel height, and sets the checkbox from the item's selected flag. It also installs a click
 * handler that writes the checked state back to the item and forwards the checkbox to
 * StaggeredGridClickListener. When the device is online and the "IS_GUEST_USER_OFFLINE" preference
 * is true, that click also starts an anonymous signup, which on success updates the onboarding
 * preferences and logs signup events.
 */
package com.vallenor.steptouch.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvotia.analytics.predifined.OnBoardingStartedAnalyticsEvent;
import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.interfaces.CustomRecyclerViewAdapter;
import com.vallenor.steptouch.controller.util.NetworkUtils;
import com.vallenor.steptouch.model.screen.Gallery;

import java.util.ArrayList;

/**
 * MainSelectedGalleryAdapter class handles, response to UI.
 */
public class MainSelectedGalleryAdapter extends CustomRecyclerViewAdapter {

    private Activity activity;
    private ArrayList<Gallery> images;
    private StaggeredGridClickListener clickListener;
    private int screenWidth;

    /**
     * Initialize constructor of MainSelectedGalleryAdapter.
     *
     * @param activity
     * @param images
     * @param clickListener
     */
    public MainSelectedGalleryAdapter(Activity activity, ArrayList<Gallery> images, StaggeredGridClickListener clickListener) {
        this.activity = activity;
        // Kept by reference, so checkbox clicks change the selected flags on the caller's own
        // Gallery objects.
        this.images = images;
        this.clickListener = clickListener;
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Read only once here; Glide's override width is half of this value.
        screenWidth = size.x;
    }

    /**
     * To create view.
     *
     * @param viewGroup
     * @param i
     * @return
     */
    @Override
    public CustomRecycleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.main_selected_gallery_item, viewGroup, false);
        return new Holder(view);
    }

    /**
     * To bind the view
     *
     * @param customRecycleViewHolder
     * @param i
     */
    @Override
    public void onBindViewHolder(final CustomRecycleViewHolder customRecycleViewHolder, final int i) {
        try {
            Holder holder = (Holder) customRecycleViewHolder;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(images.get(i).getFilePath(), bounds);
            bounds.inJustDecodeBounds = false;
            // For example, in a 6-item list, positions 0 and 5 and any item whose staggered status
            // is true get 400, while positions 1–4 with status false get 700.
            int mHeight = 400;
            if (i == 0 || images.get(i).getStaggeredStatus() || i == images.size() - 1)
                mHeight = 400;
            else
                mHeight = 700;
            String filePath = images.get(i).getFilePath().replace("file://", "");
            Glide.with(activity).load(filePath).override(screenWidth / 2, mHeight).placeholder(R.drawable.galleryimg_bg).centerCrop().into(holder.images);
            // The tag carries the Gallery object, but the click handler below uses the captured
            // index i instead.
            holder.checkBox.setTag(images.get(i));
            // Setting the state here does not fire the handler, because it listens for clicks, not
            // for changes in checked state.
            holder.checkBox.setChecked(images.get(i).isSelected());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    // isChecked already reflects the toggle made by this click, so the item stores
                    // the state the user now sees.
                    images.get(i).setSelected((checkBox.isChecked()));
                    Context context = activity;
                    // The guest flag is cleared only when signup succeeds, so after a failed
                    // attempt the next click made while online tries again.
                    if (NetworkUtils.isInternetAvailable(context) && SharePreference.getBoolean((Activity) context, "IS_GUEST_USER_OFFLINE")) {
                        Copilot.getInstance().Manage.CopilotConnect.Auth.signup()
                                .withNoGdprConsentRequired()
                                .anonymously()
                                .build()
                                .execute(new RequestListener<Void, SignupAnonymouslyError>() {
                                    @Override
                                    public void success(Void response) {
                                        // Success marks onboarding as started and clears the
                                        // guest-offline flag, which stops later clicks from
                                        // signing up again.
                                        SharePreference.putBoolean(activity, "IS_ONBOARDING_STARTED", true);
                                        SharePreference.putBoolean(activity, "USER_ELEVATE", false);
                                        SharePreference.putBoolean(activity, "IS_GUEST_USER_OFFLINE", false);
                                        Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                        Copilot.getInstance().Report.logEvent(new OnBoardingStartedAnalyticsEvent("fromPush", "onboarding_started"));
                                    }

                                    @Override
                                    public void error(SignupAnonymouslyError error) {
                                        switch (error) {
                                            case InvalidApplicationId:
                                                break;
                                            case InvalidParameters:
                                                break;
                                            case ConnectivityError:
                                                break;
                                            case GeneralError:
                                                break;
                                        }
                                    }
                                });
                    }
                    // Runs on every click, whether or not a signup was started.
                    clickListener.handleCheckStatus(checkBox);
                }
            });
        } catch (Exception e) {
            // Binding failures are only printed; nothing is reported to analytics here.
            e.printStackTrace();
        }

    }

    /**
     * Holds the image view and checkbox from main_selected_gallery_item.
     */
    public class Holder extends CustomRecycleViewHolder {
        private ImageView images;
        private CheckBox checkBox;

        public Holder(View itemView) {
            super(itemView);
            images = (ImageView) itemView.findViewById(R.id.ivItemGridImage);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }

    /*
    Callback for checkbox state changes
     */
    public interface StaggeredGridClickListener {
        /**
         * Receives the clicked checkbox, whose tag is the Gallery item bound to it.
         */
        void handleCheckStatus(CheckBox checkBox);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

}

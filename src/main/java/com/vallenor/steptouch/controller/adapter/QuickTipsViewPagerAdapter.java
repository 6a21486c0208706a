/*
 * Pages a ViewPager through a list of drawable resource IDs. Each one is loaded with Glide, scaled
 * by fitCenter, and the tips2_preview drawable is shown when loading fails. Each page is inflated
 * fresh in instantiateItem and removed in destroyItem. The page view itself serves as the key
 * object, which isViewFromObject checks by identity.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.vallenor.steptouch.R;

import java.util.List;

public class QuickTipsViewPagerAdapter extends PagerAdapter {
    private List<Integer> imagesList;
    private Context context;
    private LayoutInflater layoutInflater;

    public QuickTipsViewPagerAdapter(Context context, List<Integer> imagesLists) {
        this.context = context;
        // The inflater is fetched once here and reused for every page.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imagesList = imagesLists;
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = layoutInflater.inflate(R.layout.view_pager_list_item, container, false);
        ImageView imageView = v.findViewById(R.id.viewpager_images);

        // Items are Integer resource IDs, so Glide loads them as app resources, not as URLs or
        // files.
        Glide.with(context)
                .load(imagesList.get(position))
                .fitCenter()
                .error(context.getDrawable(R.drawable.tips2_preview))
                .into(imageView);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


}

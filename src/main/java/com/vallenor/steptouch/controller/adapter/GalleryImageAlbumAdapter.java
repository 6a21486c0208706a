/*
 * Backs a list of phone and social-media albums with rows that show the album name, a photo count
 * and a rounded cover image. getView binds each row, colours it as selected when its id matches
 * the id given at construction, and records that album as the previous selection for the getters
 * at the end. The count text comes from getImageCountText, which reads stored login data and
 * counts for the three fixed social ids and counts files for other albums. A row click hands the
 * album, its name and its displayed count text to the listener, then sets the static
 * MainGalleryFragment.socialMedia.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.RoundedTransformation;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.model.screen.PhoneAlbum;
import com.vallenor.steptouch.view.fragment.MainGalleryFragment;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class GalleryImageAlbumAdapter extends BaseAdapter {

    Context mContext;
    private final Vector<PhoneAlbum> arrayList;
    private final MemberListListener listener;
    /**
     * Set only in the constructor, so the highlighted row stays the same for the life of this
     * adapter.
     */
    private long selectedAlbumId;
    private String selectedAlbumName = "";
    /**
     * Filled in by getView when the selected album's row is bound, so it stays at 0 and "" until
     * that row has been drawn once.
     */
    private long previousAlbumId;
    private String previousAlbumName = "";
    /**
     * Shared by all rows: it holds the holder of whichever row getView bound last, and
     * ClickListener reads it.
     */
    ViewHolder holder;
    LayoutInflater inflater;

    public interface MemberListListener {
        void onListRowClick(PhoneAlbum object, String albumName, String itemCount);
    }

    public GalleryImageAlbumAdapter(Context context, Vector<PhoneAlbum> arrayList, long selectedAlbumId, String selectedAlbumName, MemberListListener listener) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.selectedAlbumId = selectedAlbumId;
        this.selectedAlbumName = selectedAlbumName;
        this.inflater = LayoutInflater.from(mContext);
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {

        // Each position is its own view type, so a recycled convertView is only handed back for
        // the same position. An empty list makes this return 0.
        return getCount();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem; the listener receives the PhoneAlbum directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gallery_album_item, null);
            holder.textViewAlbumName = (TextView) convertView.findViewById(R.id.textViewAlbumName);
            holder.textViewAlbumImageCount = (TextView) convertView.findViewById(R.id.textViewAlbumImageCount);
            holder.imageViewAlbumPlaceHolder = (ImageView) convertView.findViewById(R.id.imageViewAlbumPlaceHolder);
            holder.linearLayoutAlbum = (LinearLayout) convertView.findViewById(R.id.linearLayoutAlbum);
            holder.linearLayoutDot = (LinearLayout) convertView.findViewById(R.id.linearLayoutDot);
            // Both typefaces are loaded from assets each time a row is inflated, not when a
            // recycled row is reused.
            Typeface noToSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/NotoSans-Bold.ttf");
            Typeface noTosansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/NotoSans-Regular.ttf");
            holder.textViewAlbumName.setTypeface(noToSansBold);
            holder.textViewAlbumImageCount.setTypeface(noTosansRegular);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhoneAlbum album = arrayList.get(position);
        holder.textViewAlbumName.setText(album.getName());

        // The count text is hidden for an album named "Google", so the Google count from
        // getImageCountText is never shown here.
        if (arrayList.get(position).getName().equals("Google")) {
            holder.textViewAlbumImageCount.setVisibility(View.GONE);
        } else {
            String itemCountText = getImageCountText(album);
            holder.textViewAlbumImageCount.setText(itemCountText);
            holder.textViewAlbumImageCount.setVisibility(View.VISIBLE);
        }

        String coverUri = arrayList.get(position).getCoverUri();


        // With no cover URI, a non-null drawable is passed as the placeholder of the Picasso
        // request. With neither, the ImageView is left as it was.
        if (coverUri != null) {
            Picasso.get().load(coverUri)
                    .placeholder(R.drawable.galleryimg_bg)
                    .fit()
                    .transform(new RoundedTransformation(18,1))
                    .into(holder.imageViewAlbumPlaceHolder);
        } else {
            Drawable drawableCoverUri = arrayList.get(position).getDrawableCoverUri();
            if (drawableCoverUri != null) {
                Picasso.get().load(coverUri)
                        .placeholder(drawableCoverUri)
                        .fit()
                        .transform(new RoundedTransformation(18,1))
                        .into(holder.imageViewAlbumPlaceHolder);
            }
        }

        // Both branches set every colour, background and dot state because a reused row keeps what
        // its last binding set. INVISIBLE keeps the dot's space so selected and unselected rows
        // line up.
        if (selectedAlbumId == album.getId()) {
            Log.d("***##"," "+selectedAlbumId);
            previousAlbumId = selectedAlbumId;
            previousAlbumName = selectedAlbumName;
            holder.textViewAlbumName.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            holder.textViewAlbumImageCount.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            holder.linearLayoutAlbum.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_album_selected));
            holder.linearLayoutDot.setVisibility(View.VISIBLE);
        } else {
            holder.textViewAlbumName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            holder.textViewAlbumImageCount.setTextColor(mContext.getResources().getColor(R.color.textcolorLightGray));
            holder.linearLayoutAlbum.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_album_unselected));
            holder.linearLayoutDot.setVisibility(View.INVISIBLE);
        }

        // The position is stored on the row layout so ClickListener can look the album up again.
        holder.linearLayoutAlbum.setTag(position);
        holder.linearLayoutAlbum.setOnClickListener(new ClickListener());
        return convertView;
    }

    private String getImageCountText(PhoneAlbum album) {
        // Mode 0 is Context.MODE_PRIVATE; the same preference file holds both the Instagram and
        // the Facebook tokens.
        SharedPreferences settings = mContext.getSharedPreferences("ly.kite.instagramphotopicker.PREFERENCE_FILE", 0);
        String itemCountText;
        // Fixed ids mark the Instagram, Facebook and Google albums
        if (album.getId() == 54321L) {
            String instagramAccessToken = settings.getString("ly.kite.instagramphotopicker.PREFERENCE_ACCESS_TOKEN", null);
            if (instagramAccessToken != null) {
                // A "+" is added while a further page request exists; with 20 stored photos this
                // gives "20+".
                String s = MainGalleryFragment.nextPageRequest == null ? "" : "+";
                itemCountText = String.valueOf(SharePreference.getInt(mContext, "INSTAGRAM_PHOTOS_COUNT")) + s;
            } else {
                itemCountText = mContext.getString(R.string.not_connected);
            }
        } else if (album.getId() == 98765L) {
            String fbAccessToken = settings.getString("ly.kite.instagramphotopicker.PREFERENCE_FB_ACCESS_TOKEN", null);
            if (fbAccessToken != null) {
                itemCountText = String.valueOf(SharePreference.getInt(mContext, "FACEBOOK_PHOTOS_COUNT"));
            } else {
                itemCountText = mContext.getString(R.string.not_connected);
            }
        } else if (album.getId() == 56789L) {
            String googleAccountData = SharePreference.getdata(mContext, "GOOGLE_SIGN_IN_ACCOUNT");
            if (!AppUtil.isStringEmpty(googleAccountData)) {
                itemCountText = String.valueOf(SharePreference.getInt(mContext, "GOOGLE_ALBUM_COUNT"));
            } else {
                itemCountText = mContext.getString(R.string.not_connected);
            }
        } else {
            try {
                String albumName = album.getName();
                // The all-photos album is counted from its in-memory photo list. Any other album
                // is counted from a folder of the same name directly under external storage.
                if (albumName.equalsIgnoreCase(mContext.getString(R.string.allPhotos))) {
                    itemCountText = String.valueOf(album.getAlbumPhotos().size());
                } else {
                    itemCountText = String.valueOf(AppUtil.getFileCount(Environment.getExternalStorageDirectory() + "/" + albumName));
                }
            } catch (Exception e) {
                itemCountText = String.valueOf(album.getAlbumPhotos().size());
            }
        }
        return itemCountText;
    }

    /**
     * One new instance is attached per binding; it keeps no state of its own beyond the enclosing
     * adapter.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener is only set on linearLayoutAlbum, so this check passes for every click
            // it receives.
            if (v.getId() == R.id.linearLayoutAlbum) {

                Integer pos = (Integer) v.getTag();
                Log.d("*****"," "+selectedAlbumId+" ,"+selectedAlbumName);
                // The count is read back from the row's text view, so the listener gets exactly
                // what is shown, such as "20+" or the not-connected string.
                String itemCount = ((TextView) v.findViewById(R.id.textViewAlbumImageCount)).getText().toString();
                // The text colours change on the shared holder field, which getView assigned last,
                // while the background changes on the clicked view v.
                holder.textViewAlbumName.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                holder.textViewAlbumImageCount.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                v.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_album_selected));
                // The listener runs before socialMedia is updated below, so during the callback it
                // still holds the value from the previous click.
                listener.onListRowClick(arrayList.get(pos), arrayList.get(pos).getName(), itemCount);
                // This matching is by album name, whereas getImageCountText matches the same three
                // albums by fixed id.
                if (arrayList.get(pos).getName().equals("Google") || arrayList.get(pos).getName().equals("Instagram")
                        || arrayList.get(pos).getName().equals("Facebook")) {
                    MainGalleryFragment.socialMedia = arrayList.get(pos).getName();
                } else {
                    MainGalleryFragment.socialMedia = "";
                }

            }
        }
    }

    public class ViewHolder {
        TextView textViewAlbumName;
        TextView textViewAlbumImageCount;
        ImageView imageViewAlbumPlaceHolder;
        LinearLayout linearLayoutAlbum;
        LinearLayout linearLayoutDot;
    }

    /**
     * Returns the id recorded the last time the selected row was bound, or 0 if it has not been
     * bound yet.
     */
    public long getPreviousAlbumId() {
        return previousAlbumId;
    }

    public String getPreviousAlbumName() {
        return previousAlbumName;
    }
}

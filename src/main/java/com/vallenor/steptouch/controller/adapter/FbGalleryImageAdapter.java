/*
 * Fills a list of photo albums, where each row shows the album name, a photo count or connection
 * status, a rounded cover and a dot for the selected album. getView reuses row views through a
 * ViewHolder stored as the view's tag and repaints each row from the PhoneAlbum at that position.
 * The row whose id equals selectedAlbumId, set in the constructor, gets the selected background
 * and a visible dot. Each row's layout carries its position as a tag. ClickListener reads that tag
 * back to pass the album, its name and the shown count text to MemberListListener.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.RoundedTransformation;
import com.vallenor.steptouch.model.screen.PhoneAlbum;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class FbGalleryImageAdapter extends BaseAdapter {
    Context mContext;
    private long selectedAlbumId;
    private String selectedAlbumName = "";
    private final Vector<PhoneAlbum> arrayList;
    LayoutInflater inflater;
    private final MemberListListener listener;
    /**
     * Holds the holder that the latest getView call set up or fetched, and is overwritten on every
     * call.
     */
    ViewHolder holder;

    public FbGalleryImageAdapter(Context context, Vector<PhoneAlbum> arrayList
            , long selectedAlbumId, String selectedAlbumName,MemberListListener listener) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.selectedAlbumId = selectedAlbumId;
        this.selectedAlbumName = selectedAlbumName;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Views are inflated and fonts applied only when no recycled view is given; otherwise
            // the cached holder already holds the styled views.
            convertView = inflater.inflate(R.layout.gallery_album_item, null);

            holder.textViewAlbumName = convertView.findViewById(R.id.textViewAlbumName);
            holder.textViewAlbumImageCount = convertView.findViewById(R.id.textViewAlbumImageCount);
            holder.imageViewAlbumPlaceHolder = convertView.findViewById(R.id.imageViewAlbumPlaceHolder);
            holder.linearLayoutAlbum = convertView.findViewById(R.id.linearLayoutAlbum);
            holder.linearLayoutDot = convertView.findViewById(R.id.linearLayoutDot);

            Typeface mediumBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/NotoSans-Bold.ttf");
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/NotoSans-Regular.ttf");
            holder.textViewAlbumName.setTypeface(mediumBold);
            holder.textViewAlbumImageCount.setTypeface(tf);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhoneAlbum phoneAlbum = arrayList.get(position);
        holder.textViewAlbumName.setText(phoneAlbum.getName());

        String name = getImageCountText(phoneAlbum);
        holder.textViewAlbumImageCount.setText(name);
        holder.imageViewAlbumPlaceHolder.setTag(position);

        String placeHolderUrl = arrayList.get(position).getCoverUri();
        // A cover URI is loaded through Picasso, scaled to fit and rounded, with a stock
        // placeholder shown while it loads.
        if(placeHolderUrl != null) {
            Picasso.get().load(arrayList.get(position).getCoverUri())
                    .placeholder(R.drawable.galleryimg_bg).fit()
                    .transform(new RoundedTransformation(18, 1))
                    .into(holder.imageViewAlbumPlaceHolder);
        } else {
            Drawable defaultPlaceholder = arrayList.get(position).getDrawableCoverUri();

            if(defaultPlaceholder != null) {
                // Here the path is null, so Picasso makes no request and only shows the album's
                // own drawable as the placeholder. If that drawable is null too, no call is made
                // on the image view, and it keeps whatever it showed before.
                Picasso.get().load(placeHolderUrl)
                        .placeholder(defaultPlaceholder).fit()
                        .transform(new RoundedTransformation(18, 1))
                        .into(holder.imageViewAlbumPlaceHolder);
            }
        }


        // Selection is matched by album id rather than by position.
        if (selectedAlbumId == phoneAlbum.getId()) {
            holder.linearLayoutAlbum.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_album_selected));
            holder.linearLayoutDot.setVisibility(View.VISIBLE);
        } else {
            holder.linearLayoutAlbum.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_album_unselected));
            holder.linearLayoutDot.setVisibility(View.INVISIBLE);
        }
        // The click handler reads this tag to find which album the tapped row shows.
        holder.linearLayoutAlbum.setTag(position);
        holder.linearLayoutAlbum.setOnClickListener(new ClickListener());
        return convertView;
    }

    /**
     * Builds the second line of a row. For ordinary albums the count is placed before a singular
     * or plural word. A count of 1 gives "1" plus the singular string, and 5 gives "5" plus the
     * plural string. A count of 0 also takes the singular. The two parts are joined with no
     * separator added.
     */
    private String getImageCountText(PhoneAlbum phoneAlbum) {
        String name;

        SharedPreferences preferences = mContext.getSharedPreferences("ly.kite.instagramphotopicker.PREFERENCE_FILE", Context.MODE_PRIVATE);
        String accessToken = preferences.getString("ly.kite.instagramphotopicker.PREFERENCE_ACCESS_TOKEN", null);

        // This album id marks the connectable service entry rather than a photo album
        if (phoneAlbum.getId() == 54321L) {
            // The status depends only on whether an access token is stored in the private shared
            // preferences file; the token's value is not checked.
            if(accessToken != null) {
                name = mContext.getString(R.string.connected);
            } else {
                name = mContext.getString(R.string.not_connected);
            }
        } else {
            String imageSingular = mContext.getString(R.string.fb_photo);
            String imagePlural = mContext.getString(R.string.fb_photos);
            name = phoneAlbum.getCount() > 1? imagePlural : imageSingular;
            name = phoneAlbum.getCount() + name;
        }
        return name;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }


    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.linearLayoutAlbum) {
                int position = (int) v.getTag();
                // Only the tapped view's background changes here. selectedAlbumId is not updated,
                // so the next getView paints rows from the id given to the constructor.
                v.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_album_selected));
                // The count passed on is the text the row currently shows, so for the service
                // entry it is the connected or not connected label.
                String name = ((TextView) v.findViewById(R.id.textViewAlbumImageCount)).getText().toString();
                long selectedAlbumId = arrayList.get(position).getId();
                listener.onFbAlbumItemClick(selectedAlbumId, arrayList.get(position)
                        , arrayList.get(position).getName(), name);

            }
        }
    }

    public interface MemberListListener {
        void onFbAlbumItemClick(long albumId, PhoneAlbum phoneAlbum, String albumName, String count);
    }


    public class ViewHolder {
        TextView textViewAlbumName;
        TextView textViewAlbumImageCount;
        ImageView imageViewAlbumPlaceHolder;
        LinearLayout linearLayoutAlbum;
        LinearLayout linearLayoutDot;
    }
}

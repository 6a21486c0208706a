/*
 * Binds social accounts to rows that show a name, a user name and an on/off toggle reflecting
 * isActive. Toggle changes go to the ToggleBtnClickListener with the account name, position, new
 * state and the button itself. This adapter never changes the SocialAccount. refreshAdapter
 * replaces the contents of the list given to the constructor and rebinds all rows.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.social.SocialAccount;

import java.util.ArrayList;

public class SocialAccountsAdapter extends RecyclerView.Adapter<SocialAccountsAdapter.ViewHolder> {


    private ArrayList<SocialAccount> socialAccountList = null;
    private ToggleBtnClickListener clickListener;
    private Context context;

    public SocialAccountsAdapter(Context context, ToggleBtnClickListener clickListener, ArrayList<SocialAccount> socialAccountList) {
        this.clickListener = clickListener;
        this.context = context;
        this.socialAccountList = socialAccountList;
    }

    @Override
    public SocialAccountsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_setting_layout_item, parent, false);
        SocialAccountsAdapter.ViewHolder viewHolder = new SocialAccountsAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SocialAccountsAdapter.ViewHolder holder, int position) {
        // The listener is detached before setChecked because setChecked fires
        // OnCheckedChangeListener; without this, binding a recycled row would report a toggle the
        // user never made.
        holder.toggleButton.setOnCheckedChangeListener(null);
        holder.toggleButton.setChecked(socialAccountList.get(position).isActive());
        holder.accountName.setText(socialAccountList.get(position).getAccountName());
        holder.accountUserName.setText(socialAccountList.get(position).getUserName());
        // The tag carries the position to ClickListener, which reads it back as an int to find the
        // account.
        holder.toggleButton.setTag(position);
        holder.toggleButton.setOnCheckedChangeListener(new ClickListener());
    }

    @Override
    public int getItemCount() {
        return socialAccountList.size();
    }

    private class ClickListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            int pos = (int) buttonView.getTag();
            String name = socialAccountList.get(pos).getAccountName();
            // isChecked is the state after the change; for example, switching an active account
            // off passes false.
            clickListener.handleToggleBtnClick(name, pos, isChecked, buttonView);

        }
    }

    public void refreshAdapter(ArrayList<SocialAccount> updatedSocialList) {

        // The list object from the constructor is reused; if updatedSocialList is that same
        // object, clear empties it before addAll, leaving no rows.
        this.socialAccountList.clear();
        this.socialAccountList.addAll(updatedSocialList);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView accountName, accountUserName;
        ToggleButton toggleButton;

        public ViewHolder(View itemView) {
            super(itemView);

            this.accountName = itemView.findViewById(R.id.tvSocialAccountName);
            this.accountUserName = itemView.findViewById(R.id.tvAccountUserName);
            this.toggleButton = itemView.findViewById(R.id.toggleBtnAccount);
            // Fonts are set once, when the holder is created, not again on each bind.
            fontStyle();
        }

        private void fontStyle() {
            Typeface boldType = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Bold.ttf");
            Typeface regularType = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
            accountName.setTypeface(regularType);
            accountUserName.setTypeface(regularType);
        }
    }

    public interface ToggleBtnClickListener {

        public void handleToggleBtnClick(String name, int position, boolean isActive, CompoundButton buttonView);
    }
}

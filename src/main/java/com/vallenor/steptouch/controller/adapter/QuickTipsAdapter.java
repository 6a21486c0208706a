/*
 * Feeds an ExpandableListView, with tip titles as groups and tip texts as children. Children are
 * found by using the group's title string as a key into the map. Every title in the header list
 * therefore needs an entry in the map, or getChild and getChildrenCount fail with a
 * NullPointerException. Group and child rows reuse convertView when one is given, and both load
 * the NotoSans regular font from assets on each bind.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vallenor.steptouch.R;

import java.util.HashMap;
import java.util.List;

public class QuickTipsAdapter extends BaseExpandableListAdapter {

    private Context mcontext;
    private List<String> listquicktipsHeader;
    private HashMap<String, List<String>> listQuicktipsChild;
    /**
     * Hold the TextViews of the group and child rows bound most recently; every getGroupView or
     * getChildView call overwrites them.
     */
    private TextView quick_title,quick_info;
    public QuickTipsAdapter(Context mcontext, List<String> listquicktipsHeader, HashMap<String, List<String>> listQuicktipsChild) {
        this.mcontext = mcontext;
        this.listquicktipsHeader = listquicktipsHeader;
        this.listQuicktipsChild = listQuicktipsChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two lookups: the group position gives the header title, the title gives the child list,
        // and childPosititon indexes that list.
        return this.listQuicktipsChild.get(this.listquicktipsHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, which matches hasStableIds answering false: the same ID may
        // point to different data after the lists change.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params of the XML root are not applied
            // to the row.
            convertView = infalInflater.inflate(R.layout.quick_tips_child_listing, null);
        }

        quick_info = (TextView) convertView.findViewById(R.id.quick_info);
        quick_info.setText(childText);
        // createFromAsset reads the font file again on every bind, and it throws if
        // fonts/NotoSans-Regular.ttf is missing from the assets.
        Typeface regularType = Typeface.createFromAsset(mcontext.getAssets(),"fonts/NotoSans-Regular.ttf");
        quick_info.setTypeface(regularType);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.listQuicktipsChild.get(this.listquicktipsHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listquicktipsHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listquicktipsHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.quick_tips_group, null);
        }
        quick_title = (TextView) convertView.findViewById(R.id.quick_title);
        quick_title.setTypeface(null, Typeface.BOLD);
        quick_title.setText(headerTitle);
        Typeface regularType = Typeface.createFromAsset(mcontext.getAssets(),"fonts/NotoSans-Regular.ttf");
        quick_title.setTypeface(regularType);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take clicks from the list.
        return true;
    }
}

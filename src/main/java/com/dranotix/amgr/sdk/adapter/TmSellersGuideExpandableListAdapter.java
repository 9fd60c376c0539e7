/*
 * Adapts a list of groups, each with a heading and a list of one- or two-line child items, for an
 * expandable list. Expansion state is stored on each group's data object by onGroupExpanded and
 * onGroupCollapsed, and getGroupView reads it to draw an up or a down arrow. Group and child ids
 * are simply their positions, and hasStableIds says they are not stable. Both row types reuse the
 * given view when there is one and apply the shared style on every bind.
 */
package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmExpandableGroupData;
import com.dranotix.amgr.sdk.objects.TmExpandableItemData;

import java.util.List;

/**
 * General purpose expandable list adapter.
 * The adapter is initialized with List<TmExpandableGroupData>
 */
public class TmSellersGuideExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is kept directly, so later changes to it reach the adapter once the list
     * view is notified.
     */
    List<TmExpandableGroupData> mExpandableData;
    private TmBaseContext mTmContext;

    public TmSellersGuideExpandableListAdapter(TmBaseContext context, List<TmExpandableGroupData> list) {
        mTmContext = context;
        mExpandableData = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Get group at index groupPosition
        TmExpandableGroupData group = (TmExpandableGroupData) getGroup(groupPosition);
        // And the item at childPosition from the group
        TmExpandableItemData item = group.get(childPosition);
        return item;

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id repeats the position inside the group, so children at the same index in different
        // groups share an id.
        return childPosition;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child is looked up twice, once for each line.
        String line1 = ((TmExpandableItemData) getChild(groupPosition, childPosition)).mLine1;
        String line2 = ((TmExpandableItemData) getChild(groupPosition, childPosition)).mLine2;
        
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mTmContext.getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root layout parameters from the XML are not applied.
            view = inflater.inflate(R.layout.tm_expandable_list_item, null);
        }

        TextView listChild1 = (TextView) view.findViewById(R.id.tmListItem1);
        TextView listChild2 = (TextView) view.findViewById(R.id.tmListItem2);

        listChild1.setText(line1);
        //set the second line
        if (TextUtils.isEmpty(line2)){
            listChild2.setVisibility(View.GONE);
        }
        else{
            listChild2.setVisibility(View.VISIBLE);
            listChild2.setText(line2);
        }

        mTmContext.applyTmStyle(view);
        return view;

    }

    /**
     * Keeping the flag on the group data object, not on the view, lets getGroupView draw the right
     * arrow after a row is recycled or rebound.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        TmExpandableGroupData group = (TmExpandableGroupData) getGroup(groupPosition);
        group.isExpanded = true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        TmExpandableGroupData group = (TmExpandableGroupData) getGroup(groupPosition);
        group.isExpanded = false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        TmExpandableGroupData group = (TmExpandableGroupData) getGroup(groupPosition);
        // Every group must have a non-null item list, or this throws.
        return group.mItems.size() ;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExpandableData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mExpandableData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TmExpandableGroupData group = (TmExpandableGroupData) getGroup(groupPosition);
        String headerTitle = group.mHeading;
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mTmContext.getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.tm_expandable_group_item, null);
        }

        TextView listHeader = (TextView) view.findViewById(R.id.tmListHeader);
        ImageView img = (ImageView)view.findViewById(R.id.tmImg);
        // Reads the stored flag rather than the isExpanded argument, so the arrow follows the
        // state set in onGroupExpanded and onGroupCollapsed.
        if(group.isExpanded) {
            TmUiUtils.drawSvg(mTmContext.getActivity(), img, R.raw.tm_ic_up_arrow, 9961774, mTmContext.getPrimaryColor());
        }
        else{
            TmUiUtils.drawSvg(mTmContext.getActivity(), img, R.raw.tm_ic_down_arrow, 9961774, mTmContext.getPrimaryColor());
        }
        listHeader.setText(headerTitle);
        mTmContext.applyTmStyle(view);
        return view;

    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not promised to stay tied to the same data when the list
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected and clicked.
        return true;
    }

}

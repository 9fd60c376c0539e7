/*
 * Backs an expandable list with a list of TmExpandableGroupData groups, each holding
 * TmExpandableItemData children with one or two text lines. Group headers draw an up or down arrow
 * depending on the group's isExpanded flag. The adapter writes that flag itself in onGroupExpanded
 * and onGroupCollapsed, so expansion state lives on the shared data objects. Every group and child
 * view is inflated through the activity held by TmBaseContext, then passed to applyTmStyle on each
 * bind. Whether children use the horizontal layout is fixed at construction.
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

public class TmExpandableListAdapter extends BaseExpandableListAdapter {

    private TmBaseContext mTmContext;

    List<TmExpandableGroupData> mExpandableData;

	private boolean mUseHorizontalLayout = false;

    public TmExpandableListAdapter(TmBaseContext tmContext, List<TmExpandableGroupData> expandableData, boolean useHorizontalLayout) {
        mTmContext = tmContext;
        mExpandableData = expandableData;
		mUseHorizontalLayout = useHorizontalLayout;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        TmExpandableGroupData groupData = (TmExpandableGroupData) getGroup(groupPosition);

        // Children are fetched through the group's get, while getChildrenCount reads mItems
        // directly.
        return groupData.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        String line1 = ((TmExpandableItemData)getChild(groupPosition, childPosition)).mLine1;
        String line2 = ((TmExpandableItemData)getChild(groupPosition, childPosition)).mLine2;

        // Inflates only when no recycled view is offered; the layout depends on
        // mUseHorizontalLayout, which cannot change after construction.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mTmContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (mUseHorizontalLayout) {
				view = layoutInflater.inflate(R.layout.tm_expandable_list_item_horiz, null);
			}
			else {
				view = layoutInflater.inflate(R.layout.tm_expandable_list_item, null);
			}
        }

		TextView txtListItem1 = (TextView) view.findViewById(R.id.tmListItem1);
		TextView txtListItem2 = (TextView) view.findViewById(R.id.tmListItem2);

        txtListItem1.setText(line1);

        // An empty or null second line is removed; VISIBLE is set again in the else branch for
        // views reused from an item that had hidden it.
        if (TextUtils.isEmpty(line2)) {
            txtListItem2.setVisibility(View.GONE);
        }
        else {
            txtListItem2.setVisibility(View.VISIBLE);
            txtListItem2.setText(line2);
        }

        // Styling runs on every bind, including reused views, so newly set text also gets the
        // theme.
        mTmContext.applyTmStyle(view);   

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        TmExpandableGroupData groupData = (TmExpandableGroupData) getGroup(groupPosition);

        // Count comes from the group's mItems list size.
        return groupData.mItems.size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        TmExpandableGroupData groupData = (TmExpandableGroupData) getGroup(groupPosition);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mTmContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.tm_expandable_group_item, null);
        }

        TextView lblListHeader = (TextView) view.findViewById(R.id.tmListHeader);

        ImageView imgView = (ImageView) view.findViewById(R.id.tmImg);

        // Arrow direction follows the isExpanded flag maintained by onGroupExpanded and
        // onGroupCollapsed, tinted with the context's primary color.
        if (groupData.isExpanded) {
            TmUiUtils.drawSvg(mTmContext.getActivity(), imgView, R.raw.tm_ic_up_arrow, 9961774, mTmContext.getPrimaryColor());
        }
        else {
            TmUiUtils.drawSvg(mTmContext.getActivity(), imgView, R.raw.tm_ic_down_arrow, 9961774, mTmContext.getPrimaryColor());
        }

        lblListHeader.setText(groupData.mHeading);

        mTmContext.applyTmStyle(view);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list that ids are positions and may not identify the same item after the
        // data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts selection and clicks.
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Records the state on the group object so the next getGroupView draws the up arrow;
        // onGroupCollapsed reverses it.
        TmExpandableGroupData groupData = (TmExpandableGroupData) getGroup(groupPosition);

        groupData.isExpanded = true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        TmExpandableGroupData groupData = (TmExpandableGroupData) getGroup(groupPosition);

        groupData.isExpanded = false;
    }
}

/*
 * Shows a list of preference options, each with a check box, plus an optional edit row, and
 * reports clicks to a host listener. The host must call updateView before anything else: it stores
 * the listener and options and builds the adapter that holds the checked positions. Both edit
 * clicks and getSelectedItems read that adapter's positions and map them back to entries of the
 * same options list by index. A click on the edit row sends the host the types of the checked
 * items; a click on any check box is forwarded as onCheckChanged.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmSimpleStringPairItemAdapter;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmPreferenceItem;
import com.dranotix.amgr.sdk.objects.TmPreferenceItemType;

import java.util.ArrayList;
import java.util.List;

public class TmPostingPreferencesControl extends LinearLayout {
    private Context mContext;
    private View mRootView;
    private View mLLEdit;

    ListView mSelectedOptions;
    List<TmPreferenceItem> mAllOptions;
    ITmEditPostingPreferencesClickListener mHostListener;
    TmSimpleStringPairItemAdapter mItemsAdapter;

    public TmPostingPreferencesControl(Context context) {
        super(context);
        doInit(context, null);
    }

    public TmPostingPreferencesControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmPostingPreferencesControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    /**
     * The layout is inflated into this view. In layout preview the child lookups are skipped, so
     * mSelectedOptions and mLLEdit stay null there.
     */
    private void doInit(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.tm_posting_preferences,
                this, true);

        if (!isInEditMode()) {
            mSelectedOptions = (ListView) mRootView.findViewById(R.id.tmPostingPreferencesSelectedOptions);


            mLLEdit = mRootView.findViewById(R.id.llEdit);
            mLLEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    beginEditPreferences();
                }
            });

        }

    }

    /**
     * Turns each checked position into the mType of the option at that index, so positions must
     * index the list given to updateView. With nothing checked the host gets an empty list. The
     * position argument is always 0.
     */
    private void beginEditPreferences(){
        List<TmPreferenceItemType> preSelectedTypes = new ArrayList<>();
        List<Integer> preSelectedIndexes = mItemsAdapter.getCurrentCheckedPositions();
        if (preSelectedIndexes.size() > 0 ) {
            for (int i :preSelectedIndexes ){
                preSelectedTypes.add(mAllOptions.get(i).mType);
            }
        }

        if (mHostListener != null){
            mHostListener.onClickEdit(0, preSelectedTypes);
        }
    }

    /**
     * Items come back in the order the adapter reports the checked positions, as the same objects
     * that are held in mAllOptions.
     */
    public List<TmPreferenceItem> getSelectedItems(){
        List<TmPreferenceItem> selected = new ArrayList<>();
        List<Integer> currentSelection = mItemsAdapter.getCurrentCheckedPositions();
        for (int i : currentSelection){
            selected.add(mAllOptions.get(i));
        }
        return selected;
    }

    public void updateView(
            TmBaseContext ctx,
            boolean allowChangeSelection,
            boolean allowEditing,
            ITmEditPostingPreferencesClickListener hostListener,
            List<TmPreferenceItem> options,
            int maxSelections,
            boolean adjustContainerHeight) {

        mHostListener = hostListener;

        if (allowEditing) {
            // show the edit icon
            ImageView img = (ImageView )mRootView.findViewById(R.id.tmPostingPreferencesEditIcon);
            TmUiUtils.drawSvg(ctx.getActivity(), img, R.raw.tm_ic_edit, 0x98012e, ctx.getPrimaryColor());
        } else {
            // hide the edit view
            mLLEdit.setVisibility(GONE);
        }

        mAllOptions = options;

        // Check boxes can be changed only when every option is valid and the caller allows it. For
        // example, with three options and one invalid, selection is off even if
        // allowChangeSelection is true. With an empty list the loop never runs, so
        // allowChangeSelection alone decides.
        boolean selected = true;
        // If selection is allowed, check data make sure selection really is allowed
        for (TmPreferenceItem item : mAllOptions){
            if (!item.mIsValid){
                selected = false;
                break;
            }
        }

        if (selected == true){
            selected = allowChangeSelection;
        }

        mItemsAdapter = new TmSimpleStringPairItemAdapter(
                ctx,
                mAllOptions, selected, mClickListener);

        mItemsAdapter.setMaxSelections(maxSelections);

        // Seeds the adapter's checked state from each option's mIsSelected, after the limit is
        // set.
        for (int i= 0; i < mAllOptions.size(); i++){
            mItemsAdapter.setNewSelection(i, mAllOptions.get(i).mIsSelected, false);
        }

        mSelectedOptions.setAdapter(mItemsAdapter);

        if (adjustContainerHeight){
            TmUiUtils.setListViewHeightBasedOnChildren(mSelectedOptions, true);
        }
    }

    /**
     * Handed to the adapter as its click listener. Only clicks on a CheckBox reach the host.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClick(v);
        }
    };

    private void handleOnClick(View v) {
        if (v instanceof CheckBox) {
            if (mHostListener != null) mHostListener.onCheckChanged();
        }

    }

    public interface ITmEditPostingPreferencesClickListener {
        void onClickEdit(int position, List<TmPreferenceItemType> preSelectedPreferences);

        void onCheckChanged();
    }

}

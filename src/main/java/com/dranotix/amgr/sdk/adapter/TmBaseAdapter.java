/*
 * Backs a list adapter that keeps a set of checked row positions, capped at a maximum count, and
 * forwards row clicks to a caller's listener. Click handling reads a TmOnItemClickHolder stored as
 * the clicked view's tag, updates the selection map by that holder's position, then passes the
 * same view on. A checkbox click that hits the cap is unchecked again. Subclasses bind rows from
 * mItems, restore check state through isPositionChecked, and can start the nested task to decode
 * an SVG into an ImageView off the main thread.
 */
package com.dranotix.amgr.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmSvgBitmapWorkerData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TmBaseAdapter<T> extends ArrayAdapter<T> {

    public enum TmClickType {
        View, Transfer, Sell, Select, ViewTicket, Cancel, Edit, Accept, Decline
    }

    protected Context mContext;
    protected TmBaseContext mTmContext;
    protected int mPrimaryColor = -1;
    protected List<T> mItems = null;
    /**
     * Keys are row positions, not items, and only true values are ever stored, so the map size is
     * the selected count and an absent key means unchecked.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    protected View.OnClickListener mClickListener;

    /**
     * Replaced in the constructor by items.size(), so by default every row can be selected; the
     * constructor therefore needs a non-null list.
     */
    private int mMaxSelections = -1;

    public TmBaseAdapter(TmBaseContext context, int resource,
                         List<T> items, View.OnClickListener listener) {

        super(context.getActivity(), resource, items);

        mContext = context.getActivity();
        mTmContext = context;
        mItems = items;
        mClickListener = listener;

        mMaxSelections = items.size();
        mPrimaryColor = mTmContext.getPrimaryColor();
    }

    public void setMaxSelections(int max) {
        mMaxSelections = max;
    }

    public void setPrimaryColor(int color) {
        mPrimaryColor = color;
    }

    //Press listener
    protected View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            TmOnItemClickHolder holder = (TmOnItemClickHolder) view.getTag();
            // Views with no holder tag are ignored, and mClickListener is not called for them.
            if (holder != null) {
                if (view instanceof CheckBox) {
                    // A false result means the cap was reached; the box has already toggled itself
                    // on click, so it is unchecked here to match the map.
                    if (toggleSelection(holder.mPosition) == false) {
                        ((CheckBox) view).setChecked(false);
                    }
                    if (mClickListener != null) {
                        mClickListener.onClick(view);
                    }
                } else if (view instanceof LinearLayout) {
                    // Under the cap the map changes without notifyDataSetChanged, but at the cap
                    // removeSelection still notifies.
                    TmBaseAdapter.this.toggleSelection(holder.mPosition, false);
                    if (mClickListener != null) {
                        mClickListener.onClick(view);
                    }
                } else {
                    if (mClickListener != null) {
                        mClickListener.onClick(view);
                    }
                }
            }
        }
    };

    private boolean toggleSelection(int position) {
        return toggleSelection(position, true);
    }

    @SuppressLint("NewApi")
    public boolean toggleSelection(int position, boolean atomic) {
        // Example: with max 2 and rows 0 and 3 checked, clicking row 5 finds 2 < 2 false, so
        // removeSelection(5) removes nothing, still notifies, and returns false; clicking checked
        // row 3 at the cap also clears it and returns false.
        if (getSelectedCount() < mMaxSelections) {
            setNewSelection(position, !isPositionChecked(position), atomic);
            return true;
        } else {
            removeSelection(position);
        }

        return false;
    }

    public List<T> getItems() {
        return mItems;
    }

    public void setNewSelection(int position, boolean value, boolean atomic) {
        if (value) {
            mSelection.put(position, value);
        } else {
            mSelection.remove(position);
        }

        if (atomic) {
            notifyDataSetChanged();
        }
    }

    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    /**
     * Returns a new list sorted ascending, so callers can change it without touching the
     * selection.
     */
    public List<Integer> getCurrentCheckedPositions() {
        List<Integer> positions = new ArrayList<>();
        positions.addAll(mSelection.keySet());
        Collections.sort(positions);

        return positions;
    }

    @SuppressLint("NewApi")
    private void removeSelection(int position) {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Always notifies, so visible rows are redrawn with their boxes unchecked.
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelection.size();
    }

    protected void applyTmStyle(View rootView) {
        TmUiUtils.applyTmStyle(mTmContext, rootView);
    }

    public static class TmSvgBitmapWorkerTask extends AsyncTask<Integer, Void, PictureDrawable> {
        TmSvgBitmapWorkerData mData;
        /**
         * Weak so a pending decode does not keep a discarded ImageView alive; onPostExecute skips
         * the update once the view has been collected.
         */
        private WeakReference<ImageView> imageViewReference = null;

        /**
         * @param data WorkerData
         */
        public TmSvgBitmapWorkerTask(TmSvgBitmapWorkerData data) {
            mData = data;
            imageViewReference = new WeakReference<>(mData.mImageView);
        }

        // Decode image in background.
        @Override
        protected PictureDrawable doInBackground(Integer... params) {
            // Runs on a background thread; the result is handed to onPostExecute on the main
            // thread, where views may be touched.
            return TmUiUtils.getSvgDrawable(mData);
        }

        // Once complete, see if ImageView is still around and set the drawable.
        @Override
        protected void onPostExecute(PictureDrawable pictureDrawable) {
            if (pictureDrawable != null && imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageDrawable(pictureDrawable);
                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        }
    }
}

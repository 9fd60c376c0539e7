package com.dranotix.amgr.sdk.helpers;

import android.widget.ListView;

import java.util.Collection;

/**
 * Template for updating chosen rows of a ListView. Every hook is empty by default, so subclasses
 * override only the ones they need.
 */
public class ListViewTraverser {

/*********************************************************************************************************************
 * CONSTANTS
 *********************************************************************************************************************/

    private static final String TAG = MiscUtils.makeLogTag(ListViewTraverser.class);

/*********************************************************************************************************************
 * PUBLIC ACCESSORS & METHODS
 *********************************************************************************************************************/

    /**
     * Runs the hooks for each position in iterationSpace, depending on whether that row is currently visible in the ListView.
     *  @param iterationSpace List of row positions to iterate through, which determine if the row needs an update
     *
     */
    public void updateFields(ListView listView, Collection<Integer> iterationSpace, Object context) {
        // Hooks always receive a non-null context.
        if (context == null) {
            context = new Object();
        }

        // The visible range is read once. Every hook in this pass uses the same bounds, even if
        // the list scrolls meanwhile.
        int firstVisibleIndex = listView.getFirstVisiblePosition();
        int lastVisibleIndex = listView.getLastVisiblePosition();

        doBefore(firstVisibleIndex, lastVisibleIndex, listView, context);

        // Positions are visited in the collection's iteration order. A null element would fail
        // when unboxed.
        for (int position : iterationSpace) {
            // doAlways runs before the visible or not-visible hook for the same position.
            doAlways(position, firstVisibleIndex, lastVisibleIndex, listView, context);
            // Both bounds are inclusive, so the first and last visible rows count as visible.
            if (position < firstVisibleIndex || lastVisibleIndex < position) {
                // this row is not visible
                doIfNotVisible(position, firstVisibleIndex, lastVisibleIndex, listView, context);
            }
            else {
                // this row is visible, so its view can be updated directly
                doIfVisible(position, firstVisibleIndex, lastVisibleIndex, listView, context);
            }
        }

        doAfter(firstVisibleIndex, lastVisibleIndex, listView, context);
    }

    public void doBefore(int firstVisibleIndex, int lastVisibleIndex, ListView listView, Object context) {

    }

    public void doAfter(int firstVisibleIndex, int lastVisibleIndex, ListView listView, Object context) {

    }

    public void doAlways(int position, int firstVisibleIndex, int lastVisibleIndex, ListView listView, Object context) {

    }

    public void doIfVisible(int position, int firstVisibleIndex, int lastVisibleIndex, ListView listView, Object context) {

    }

    public void doIfNotVisible(int position, int firstVisibleIndex, int lastVisibleIndex, ListView listView, Object context) {

    }

}

/*
 * Links checkbox selection in a list adapter to an Android contextual action mode. A checkbox
 * click first runs handleCheckBoxClick, then the adapter's selected count decides whether to start
 * the mode, finish it, or retitle it with the count. Any other click finishes an active mode and
 * goes to handleSingleListItemClick. While the mode is active, the Tm action bar is shown and the
 * Tm action mode bar is hidden; destroying the mode reverses this and clears the selection.
 * Subclasses supply the menu resource, prepare logic and item handling.
 */
package com.dranotix.amgr.sdk.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.dranotix.amgr.sdk.adapter.TmBaseAdapter;

public class TmBaseSelectableListFragment extends TmBaseListFragment implements View.OnClickListener {

    protected TmBaseAdapter mAdapter = null;

    protected ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // The menu resource comes from getActionModeMenuId, which returns 0 unless a subclass
            // overrides it.
            inflater.inflate(getActionModeMenuId(), menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return handleOnPrepareActionMode(menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            // The mode is finished only when the subclass reports the item as handled, so
            // unhandled items leave the selection and the mode in place.
            boolean handled = handleActionItemClicked(id);
            if (handled) {
                mode.finish();
            }
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The stored reference is cleared first, so closeActionBarMode and onClick treat the
            // mode as gone before the bars are restored and the selection is cleared.
            setActionMode(null);
            onActionModeDestroyed();
        }
    };

    protected void closeActionBarMode() {
        if (getActionMode() != null) {
            getActionMode().finish();
        }
    }

    protected boolean handleOnPrepareActionMode(Menu menu) {
        return false;
    }

    boolean handleActionItemClicked(int id) {
        return false;
    }

    int getActionModeMenuId() {
        return 0; // to be overriden by the subclass
    }

    protected void startActionBarMode(int checkedItemCount) {
        // An existing mode is reused, so repeated calls only retitle and refresh it rather than
        // start a second one.
        if (getActionMode() == null) {
            setActionMode(getActivity().startActionMode(mActionModeCallback));
        }
        TmBaseSelectableListFragment.this.setTmActionBarVisibility(View.VISIBLE);
        TmBaseSelectableListFragment.this.hideTmActionModeBar();

        ActionMode mode = getActionMode();
        if (mode != null) {
            // The title is the plain count: with three items checked it reads "3". invalidate
            // re-runs onPrepareActionMode so the menu can adapt to the new count.
            mode.setTitle(String.valueOf(checkedItemCount));
            mode.invalidate();
        }
    }

    protected int getSelectionCount() {
        return mAdapter != null ? mAdapter.getSelectedCount() : 0;
    }

    void onActionModeDestroyed() {
        TmBaseSelectableListFragment.this.restoreTmActionModeBar();
        // mAdapter must be non-null by the time an action mode is destroyed.
        mAdapter.clearSelection();
        TmLocal.clearSelectedEvents();
        TmBaseSelectableListFragment.this.setTmActionBarVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        ActionMode actionMode = getActionMode();
        // a checkbox click defines the selection.
        if (v instanceof CheckBox) {
            handleCheckBoxClick();
            int selectionCount = getSelectionCount();
            boolean hasSelection = selectionCount > 0;

            // actionMode was read before the click was handled. Going from 0 to 1 selected starts
            // the mode and skips the retitle below. Going from 2 to 3 only retitles to "3" and
            // invalidates.
            if (hasSelection && actionMode == null) {
                startActionBarMode(selectionCount);
                v.setSelected(true);
            } else if (!hasSelection && actionMode != null) {
                actionMode.finish();
                TmBaseSelectableListFragment.this.restoreTmActionModeBar();
            }
            if (actionMode == null) {
                // nothing to update without an action mode that was active before the click
            } else {
                actionMode.setTitle(String.valueOf(selectionCount));
                if (hasSelection) {
                    actionMode.invalidate();
                }
            }
        } else {
            // if any action bar mode is active, it must be closed
            if (actionMode != null) {
                // Finishing here runs onActionModeDestroyed, which clears the selection before the
                // single-item handler runs.
                actionMode.finish();
            }
            // a click on the list item is a single selection
            handleSingleListItemClick(v);
        }
    }

    protected void handleCheckBoxClick() {
        // to be overriden by the subclass
    }

    void handleSingleListItemClick(View v) {
        // to be overriden by the subclass
    }

    protected void hideTmActionModeBar() {
        mCommonFragment.showHideTmActionModeBar(mActionModeBar, View.GONE);
    }

    protected void restoreTmActionModeBar() {
        mCommonFragment.showHideTmActionModeBar(mActionModeBar, View.VISIBLE);
    }

    protected void setTmActionBarVisibility(int visibility) {
        mCommonFragment.setTmActionBarVisibility(visibility);
    }
}

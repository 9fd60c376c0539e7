/*
 * Supplies header cells to the table view library's header adapter. Each column's cell is inflated
 * from one layout resource, given a gravity override if one was registered through setAlignColumn,
 * and filled from the TableHeaderItem at the same column index. For accessibility the cell is
 * described by the item's desc, or by its value when desc is empty, and cells with an empty value
 * are hidden from screen readers.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.accessibility.AccessibilityHelper;

import java.util.HashMap;
import java.util.Map;

public class TableHeaderAdapter extends de.codecrafters.tableview.TableHeaderAdapter{

    private final int mHeaderCellLayout;
    private TableHeaderItem[] mHeaders;

    /**
     * Column index to gravity; columns without an entry keep the gravity from the inflated layout.
     */
    private Map<Integer, Integer> mAlignments = new HashMap<>();

    public TableHeaderAdapter(final Context context, final int headerCellLayout, final TableHeaderItem... headers) {
        super(context);
        mHeaderCellLayout = headerCellLayout;
        mHeaders = headers;
    }

    @Override
    public View getHeaderView(final int columnIndex, final ViewGroup parentView) {

        // Inflated without attaching to parentView, so the table library decides where the cell
        // goes.
        final TextView headerCell = (TextView) getLayoutInflater().inflate(mHeaderCellLayout, parentView, false);

        if(columnIndex == 0) {
            headerCell.setPadding(headerCell.getPaddingLeft(), headerCell.getPaddingTop(),
                    headerCell.getPaddingRight(), headerCell.getPaddingBottom());
        }

        if (mAlignments.containsKey(columnIndex)) {
            // Alignments are read each time a cell is built, so setAlignColumn only affects cells
            // inflated after the call.
            headerCell.setGravity(mAlignments.get(columnIndex));
        }

        //This shouldn't be a case that happens, but making sure we don't crash
        if(columnIndex < mHeaders.length)
        {
            // Column 2 with a TableHeaderItem("PTS", "Points") shows "PTS" and is read aloud as
            // "Points".
            headerCell.setText(mHeaders[columnIndex].value);
            if(TextUtils.isEmpty(mHeaders[columnIndex].desc))
            {
                headerCell.setContentDescription(mHeaders[columnIndex].value);
                headerCell.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
            else
            {
                headerCell.setContentDescription(mHeaders[columnIndex].desc);
                headerCell.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }

            // This runs after the YES set above, so an empty value hides the cell from
            // accessibility even when desc is filled in.
            if(TextUtils.isEmpty(mHeaders[columnIndex].value))
                headerCell.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        // Header cells get no double-tap-to-activate hint from screen readers.
        AccessibilityHelper.removeDoubleTapToActivate(headerCell);

        return headerCell;
    }

    /**
     * A second call for the same column replaces the earlier gravity.
     */
    public void setAlignColumn(int columnIndex, int gravity) {
        mAlignments.put(columnIndex, gravity);
    }


    /**
     * Pairs the text shown in a header cell with the text spoken for it.
     */
    public static class TableHeaderItem{

        public final String value;
        public final String desc;

        public TableHeaderItem(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }
}

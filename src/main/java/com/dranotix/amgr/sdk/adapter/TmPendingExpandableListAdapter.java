/*
 * Expandable list adapter over a list of TmPendingItemsEx groups that it holds by reference. Each
 * group's headerItem supplies the header text and its data list supplies the children, each one a
 * TmTransferIdAndPendingItems. Group rows reuse a TextView. Child rows are inflated, filled with
 * the event name and ticket count, and their four buttons are shown or hidden by the item's
 * pendingItemsType. Every button gets the same click listener and a holder tag naming its item and
 * action.
 */
package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmPendingItems;
import com.dranotix.amgr.sdk.objects.TmPendingItemsEx;
import com.dranotix.amgr.sdk.objects.TmPendingItemsType;
import com.dranotix.amgr.sdk.objects.TmTransferIdAndPendingItems;
import java.util.List;

/**
 * The activity list: one group per kind of pending items (incoming offers, outgoing offers,
 * tickets posted for sale) headed by its header item, one row per transfer or posting with the
 * buttons that kind allows. Buttons carry a TmOnItemClickHolder and go to the click listener.
 */
public class TmPendingExpandableListAdapter extends BaseExpandableListAdapter {
  private final TmBaseContext mTmContext;
  /**
   * Used only by expandAll.
   */
  private final ExpandableListView mListView;
  private final List<TmPendingItemsEx> mGroups;
  private final View.OnClickListener mClickListener;

  public TmPendingExpandableListAdapter(TmBaseContext tmContext, ExpandableListView listView, List<TmPendingItemsEx> groups, View.OnClickListener clickListener) {
    mTmContext = tmContext;
    mListView = listView;
    mGroups = groups;
    mClickListener = clickListener;
  }

  /**
   * Expands the groups that exist at call time, so it belongs after the groups are filled and the
   * adapter is attached.
   */
  public void expandAll() {
    for (int i = 0; i < getGroupCount(); i++) {
      mListView.expandGroup(i);
    }
  }

  @Override
  public int getGroupCount() {
    return mGroups.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // The child count is the size of the group's data list.
    return mGroups.get(groupPosition).data.size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return mGroups.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return mGroups.get(groupPosition).data.get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    // Ids are just positions, which matches hasStableIds returning false.
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Rows are not selectable; their actions come only from the buttons.
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    Context context = mTmContext.getActivity();
    // convertView is reused only when it is a TextView; anything else is replaced by a new one.
    TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
    TmPendingItems headerItem = mGroups.get(groupPosition).headerItem;
    // A group with no header item shows an empty header; a header item without an event would
    // throw here.
    header.setText(headerItem == null ? "" : headerItem.event.name);
    header.setTextColor(mTmContext.getPrimaryColor());
    int padding = context.getResources().getDimensionPixelSize(R.dimen.tm_list_item_padding);
    header.setPadding(padding, padding, padding, padding);
    return header;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    Context context = mTmContext.getActivity();
    // Inflated with the parent so the row gets its layout params, but not attached, because the
    // list adds the returned view itself.
    View view = LayoutInflater.from(context).inflate(R.layout.tm_pending_list_item, parent, false);
    TmTransferIdAndPendingItems item = (TmTransferIdAndPendingItems) getChild(groupPosition, childPosition);
    TmEvent event = null;
    // The event name comes from the first data item, or else from the first posting; when both are
    // empty the name is blank.
    if (!item.data.isEmpty()) {
      event = item.data.get(0).event;
    } else if (!item.postings.isEmpty()) {
      event = item.postings.get(0).event;
    }
    ((TextView) view.findViewById(R.id.tmPendingEventName)).setText(event == null ? "" : event.name);
    ((TextView) view.findViewById(R.id.tmPendingTickets)).setText(
        context.getResources().getQuantityString(R.plurals.tm_pending_tickets, item.tickets.size(), item.tickets.size()));
    // The ticket line above uses a plural resource picked by the ticket count and filled with that
    // count. These two flags decide which buttons each item type gets.
    boolean incoming = item.pendingItemsType == TmPendingItemsType.IncomingOffers;
    boolean posted = item.pendingItemsType == TmPendingItemsType.PostedForSale;
    // Accept and Decline show only for IncomingOffers, Edit only for PostedForSale, and Cancel for
    // every type except IncomingOffers.
    bind(view, R.id.tmPendingAccept, incoming, item, TmBaseAdapter.TmClickType.Accept, childPosition);
    bind(view, R.id.tmPendingDecline, incoming, item, TmBaseAdapter.TmClickType.Decline, childPosition);
    bind(view, R.id.tmPendingEdit, posted, item, TmBaseAdapter.TmClickType.Edit, childPosition);
    bind(view, R.id.tmPendingCancel, !incoming, item, TmBaseAdapter.TmClickType.Cancel, childPosition);
    return view;
  }

  /**
   * Hidden buttons use GONE so they take no space in the row. Tag and listener are set even on
   * hidden buttons. The holder records the child position only, not the group.
   */
  private void bind(View row, int id, boolean shown, TmTransferIdAndPendingItems item, TmBaseAdapter.TmClickType clickType, int position) {
    View button = row.findViewById(id);
    button.setVisibility(shown ? View.VISIBLE : View.GONE);
    button.setTag(new TmOnItemClickHolder<>(item, clickType, position));
    button.setOnClickListener(mClickListener);
  }
}

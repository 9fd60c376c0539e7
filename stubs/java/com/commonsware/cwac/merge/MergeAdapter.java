package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CWAC MergeAdapter (not served by any registry): one list adapter made of several adapters
 * and single views, in the order they are added.
 */
public class MergeAdapter extends BaseAdapter {
  private final List<ListAdapter> pieces = new ArrayList<>();

  public void addAdapter(ListAdapter adapter) {
    pieces.add(adapter);
    adapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        notifyDataSetChanged();
      }

      @Override
      public void onInvalidated() {
        notifyDataSetInvalidated();
      }
    });
  }

  public void addView(final View view) {
    addAdapter(new BaseAdapter() {
      @Override
      public int getCount() {
        return 1;
      }

      @Override
      public Object getItem(int position) {
        return view;
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        return view;
      }
    });
  }

  /** The piece that holds the given position of the merged list. */
  public ListAdapter getAdapter(int position) {
    for (ListAdapter piece : pieces) {
      if (position < piece.getCount()) {
        return piece;
      }
      position -= piece.getCount();
    }
    return null;
  }

  private int offsetOf(ListAdapter adapter) {
    int offset = 0;
    for (ListAdapter piece : pieces) {
      if (piece == adapter) {
        break;
      }
      offset += piece.getCount();
    }
    return offset;
  }

  @Override
  public int getCount() {
    int count = 0;
    for (ListAdapter piece : pieces) {
      count += piece.getCount();
    }
    return count;
  }

  @Override
  public Object getItem(int position) {
    ListAdapter piece = getAdapter(position);
    return piece.getItem(position - offsetOf(piece));
  }

  /**
   * Returns the merged position as the id; CWAC MergeAdapter instead passes the call to the piece
   * holding that position and returns that piece's own item id.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    int count = 0;
    for (ListAdapter piece : pieces) {
      count += piece.getViewTypeCount();
    }
    return Math.max(count, 1);
  }

  @Override
  public int getItemViewType(int position) {
    int typeOffset = 0;
    for (ListAdapter piece : pieces) {
      if (position < piece.getCount()) {
        int type = piece.getItemViewType(position);
        return type < 0 ? type : typeOffset + type;
      }
      position -= piece.getCount();
      typeOffset += piece.getViewTypeCount();
    }
    return IGNORE_ITEM_VIEW_TYPE;
  }

  @Override
  public boolean isEnabled(int position) {
    ListAdapter piece = getAdapter(position);
    return piece.isEnabled(position - offsetOf(piece));
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListAdapter piece = getAdapter(position);
    return piece.getView(position - offsetOf(piece), convertView, parent);
  }
}

/*
 * Holds the card, thumbnail and name views of one channel list item. It looks them up once by id
 * when it is created, so binding code can set them without searching the layout again.
 */
package com.syrevel.vp360.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevel.vp360.R;

public class ChannelViewHolder extends RecyclerView.ViewHolder {
  public CardView mCardView;
  public ImageView mThumbNailImage;
  public TextView mName;

  public ChannelViewHolder(View itemView) {
    super(itemView);
    mCardView = (CardView)itemView.findViewById(R.id.vp360_item_channel_card);
    mThumbNailImage = (ImageView)itemView.findViewById(R.id.vp360_item_channel_thumb);
    mName = (TextView)itemView.findViewById(R.id.vp360_item_channel_name);
  }
}

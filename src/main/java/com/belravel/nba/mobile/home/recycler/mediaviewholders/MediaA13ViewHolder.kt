/*
 * Binds a media card through the base media holder and, when the card has a media item, fills in a
 * fixed action title while keeping the action row hidden.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nfl.saints.R

@Deprecated("This preset is no longer valid")
class MediaA13ViewHolder(itemView: View): BaseMediaViewHolder(itemView, null){
    private val action: ViewGroup
    private val actionTitle: TextView

    init {
        action = itemView.findViewById(R.id.card_media_action)
        actionTitle = itemView.findViewById(R.id.card_media_action_title)
    }

    override fun bind(card: ShadowCard){
        super.bind(card)

        // The action view is set to GONE and given an empty click listener, so the title text is
        // filled but nothing is shown or handled.
        Card.getMediaItem(card)?.let{
            action.visibility = View.GONE
            actionTitle.text = "GO TO GAMECENTER"
            action.setOnClickListener { }
        }
    }
}

/*
 * Click listeners for a game card's leader rows. Each one picks the away or home leader of its
 * category and hands it to openLeader. openLeader reports a card click to analytics, with the
 * leader's abbreviated name as the minor part, and then opens the game's clickthrough link.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * A tap on the away team's leader of a category: reported under the leader's name, then the
 * game's link is opened.
 */
class AwayLeaderClickListener(
    private val category: BoxScoreData.LeaderCategory,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(view: View) = openLeader(category.awayLeader, holder, card)
}

/**
 * The same for the home team's leader.
 */
class HomeLeaderClickListener(
    private val category: BoxScoreData.LeaderCategory,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(view: View) = openLeader(category.homeLeader, holder, card)
}

/**
 * The click is reported with the holder's card view major and minor even when the card has no game
 * item. Only opening the link depends on Card.getGameStatsItem returning one.
 */
private fun openLeader(leader: BoxScoreData.Leader, holder: BaseViewHolder, card: ShadowCard) {
    val cardView = holder.cardView
    val reporter = cardView.redesignAnalyticsReporter
    reporter.reportCardClickEvent(cardView.major, cardView.minor,
        reporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, leader.abbrevName),
        Config.APP_ID)
    Card.getGameStatsItem(card)?.let { YCUrlResolver.get()?.resolveUrl(it.cardData.clickthroughURL, holder.context) }
}

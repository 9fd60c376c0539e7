package com.belravel.nba.mobile.home.cards

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.xml.Node
import com.belravel.common.android.xml.fetchNode
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.AccountRequestType
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.home.cards.transformations.internal.addCardWithData
import com.belravel.nba.mobile.home.cards.transformations.internal.insertInlineAds
import com.belravel.nba.mobileapp.R
import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads the home screen's cards from the content server (config_base_url). loadCards() fetches the
 * cards list, then its sources and the inline ads, and hands the cards to the listener in order:
 * the main cards with the ads between them, then the footer cards. A card that reads from a source
 * gets its items then, and is left out when its source has none. A card with its own feed is
 * handed over without data; its holder asks for the feed through loadDataFor.
 *
 * Feeds are fetched and parsed on background threads; the listener is called on the main thread.
 */
class RecyclerViewDataLoader(
    context: Context,
    private val listener: Listener,
    private val baseUrl: String = context.getString(R.string.config_base_url)
) {

    interface Listener {
        /**
         * The cards to show, in order; empty when the cards list itself could not be had.
         */
        fun onCardsLoaded(cards: List<Card>)

        /**
         * The card at this position now holds its own feed's items: none when the feed failed or
         * was empty.
         */
        fun onCardDataLoaded(position: Int)
    }

    private companion object {
        // Cards whose data is a profile segment of the account server, parsed already.
        val PROFILE_CARDS = setOf(Card.ContentType.SSOProfile, Card.ContentType.MemberInfo)
    }

    private val executor = Executors.newCachedThreadPool()
    private val mainThread = Handler(Looper.getMainLooper())
    private val listPath = context.getString(R.string.cards_list_path)
    private val adsPath = context.getString(R.string.cards_inline_ads_path)
    private val converter = DataConverter()

    // Cards whose own feed was asked for: a holder asks again on each bind while its item is
    // missing, which after a failed feed would otherwise never end.
    private val requested = mutableSetOf<Card>()

    fun loadCards() {
        fetch(listPath, { onCardsList(CardsListResponse(it)) }, { listener.onCardsLoaded(emptyList()) })
    }

    /**
     * Fetches the card's own feed once. Cards without a feed of their own, and the wrappers that
     * holders make for part of a card, are left as they are.
     */
    fun loadDataFor(card: ShadowCard, position: Int) {
        if (card is Card && card.contentType in PROFILE_CARDS && requested.add(card)) return loadProfileFor(card, position)
        if (card !is Card || card.parameters.path.isBlank() || !requested.add(card)) return
        fetch(card.parameters.path, { node ->
            card.data = itemsOf(node, card.contentType)
            listener.onCardDataLoaded(position)
        }, {
            card.data = emptyList<Any>()
            listener.onCardDataLoaded(position)
        })
    }

    /**
     * A profile or member card's data is the profile segment its additional data names ("USER" when none),
     * read from the account server.
     */
    private fun loadProfileFor(card: Card, position: Int) {
        val segment = card.additionalCardData["profileSegment"] ?: "USER"
        BelravelAccountManager.getProfileSegment(segment, object : BelravelAccountManager.AccountRequestListener {
            override fun onSuccess(requestType: AccountRequestType, data: Any) {
                mainThread.post {
                    card.data = converter.flattenResponse(data, card.contentType)
                    listener.onCardDataLoaded(position)
                }
            }

            override fun onFailure(requestType: AccountRequestType, httpStatus: Int, errorResponse: SSOErrorResponse) {
                mainThread.post {
                    card.data = emptyList<Any>()
                    listener.onCardDataLoaded(position)
                }
            }
        }, true)
    }

    private fun onCardsList(response: CardsListResponse) {
        var inlineAds: AdsData.InlineAds? = null
        var pending = response.sources.size + 1
        val arrived = {
            pending--
            if (pending == 0) listener.onCardsLoaded(cardsOf(response, inlineAds))
        }
        // A source whose feed fails keeps no items, so the cards reading from it are left out.
        response.sources.forEach { source ->
            fetch(source.path, {
                source.setItems(itemsOf(it, source.contentType))
                arrived()
            }, arrived)
        }
        fetch(adsPath, {
            inlineAds = AdsData(it).inlineAds
            arrived()
        }, arrived)
    }

    private fun cardsOf(response: CardsListResponse, inlineAds: AdsData.InlineAds?): List<Card> {
        val sources = response.sources.associateBy { it.id }
        val cards = mutableListOf<Card>()
        response.mainCards.forEach { cards.addCardWithData(sources, it) }
        cards.insertInlineAds(inlineAds)
        response.footerCards.forEach { cards.addCardWithData(sources, it) }
        return cards
    }

    /**
     * A feed's items for cards of the content type: push toggles get the push tags as the device
     * has them set, the other types what the converter makes of the feed.
     */
    private fun itemsOf(node: Node, contentType: Card.ContentType): List<Any> =
        if (contentType == Card.ContentType.PushToggle) BetterC2DMManager.readPushTags(node)
        else converter.flattenResponse(node, contentType)

    /**
     * GETs the feed on a background thread; a feed that fetchNode can't read goes to onError.
     */
    private fun fetch(path: String, onNode: (Node) -> Unit, onError: () -> Unit) {
        val url = URL(URL(baseUrl), path)
        executor.execute {
            val node = fetchNode(url)
            mainThread.post { if (node != null) onNode(node) else onError() }
        }
    }
}

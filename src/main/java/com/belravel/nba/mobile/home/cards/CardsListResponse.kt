/*
 * Parses a cards response node into main, repetition and footer card lists, a source list, a style
 * and optional title bar data, all filled once at construction. Cards with an unknown card type or
 * content type are dropped. Cards whose content needs remote data but that name neither a path nor
 * a source get a default source id keyed by their content type. Sources with an unknown content
 * type are also dropped.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.sources.Source

/**
 * Parses a cards list response
 */

class CardsListResponse(
    val response: Node
) {

    val mainCards: MutableList<Card> = mutableListOf()
    val repetitionCards: MutableList<Card> = mutableListOf()
    val footerCards: MutableList<Card> = mutableListOf()


    val sources: MutableList<Source> = mutableListOf()

    val style: Style

    var dynamicTitleBarData: DynamicTitleBarData? = null

    init {
        val styleNode = response.getChildWithName("Style")
        style = Style(styleNode)

        val mainCardNodes = response.getChildWithName("Cards").getChildrenWithName("Card")
        addCardsTo(mainCards, mainCardNodes)

        val repetitionNodes = response.getChildWithName("Repetitions").getChildrenWithName("Card")
        addCardsTo(repetitionCards, repetitionNodes)

        val footerCardNodes = response.getChildWithName("FooterCards").getChildrenWithName("Card")
        addCardsTo(footerCards, footerCardNodes)

        val sourceNodes = response.getChildWithName("Sources").getChildrenWithName("Source")
        sourceNodes.forEach { node ->
            Source(node).apply {
                // Only sources with a known content type are kept, so later lookups by content
                // type never see Unknown.
                if (this.contentType != Card.ContentType.Unknown) {
                    sources.add(this)
                }
            }
        }

        val node = response.getChildWithName("Style")
        // Title bar data is built only when Style has at least one of the three location type
        // children; otherwise it stays null.
        if(node.hasChildWithName ("TitleBarLeftLocationType") || node.hasChildWithName ("TitleBarMidLocationType") || node.hasChildWithName ("TitleBarRightLocationType")) {
            dynamicTitleBarData = DynamicTitleBarData(node)
        }
    }

    private fun addCardsTo(container: MutableList<Card>, cardNodes: List<Node>) {
        for (node in cardNodes) {
            Card(node).apply {
                if (this.cardType == Card.CardType.Unknown || this.contentType == Card.ContentType.Unknown) {
                    return@apply
                }

                // An explicit path or source id wins. Only cards with neither, and whose type
                // needs a source, get the content type's default key.
                if (this.parameters.path.isEmpty() && this.parameters.sourceID.isEmpty() && requiresDataFromSource(this.contentType)) {
                    this.parameters.sourceID = Source.keyForContentType(this.contentType)
                }

                container.add(this)
            }
        }
    }

    /**
     * Types listed in the false branch render without fetched data; every other content type
     * counts as needing a source.
     */
    private fun requiresDataFromSource(contentType: Card.ContentType): Boolean {
        return when (contentType) {
            Card.ContentType.ArticleTextPicker,
            Card.ContentType.Countdown,
            Card.ContentType.HTML,
            Card.ContentType.AutoRefreshToggle -> false // if any new card does not require data from source, it must be added here

            else -> true
        }
    }
}

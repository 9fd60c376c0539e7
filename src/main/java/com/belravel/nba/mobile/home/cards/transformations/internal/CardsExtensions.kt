package com.belravel.nba.mobile.home.cards.transformations.internal

import android.util.Log
import com.belravel.common.android.ads.AdsData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.sources.Source

private const val TAG = "CardsExtensions"

/**
 * Returns whether the card was added. A card needing source data is dropped when its source ID is
 * not in the map.
 */
internal fun MutableList<Card>.addCardWithData(sources: Map<String, Source>, card: Card): Boolean {

    if (card.needsDataFromSource()) {

        val cardSource = sources[card.parameters.sourceID]
        if (cardSource != null)
        {
            // For example, a Single card with preset "B11" asks its source for 6 items. Types
            // outside the listed ones ask for 0, so they are kept even with no data.
            val itemsToExtract = numItemsToExtract(card.cardType, card.parameters, card.resolvedPreset)
            val cardDataList = cardSource.extractItems(itemsToExtract)
            card.data = cardDataList

            // Drop the card when it expected items but the source had none
            return if (itemsToExtract > 0 && cardDataList.isEmpty()) {
                false
            } else {
                add(card)
                true
            }
        }
    } else {

        add(card)
        return true
    }

    // Reached only when the card needs source data but its sourceID has no entry in sources.
    return false
}

/**
 * Mutates and returns the same list. Example: 5 cards, starting_index 1, frequency 2 gives c0, ad,
 * c1, c2, ad, c3, c4. An ad never ends the list.
 */
internal fun MutableList<Card>.insertInlineAds(iAds: AdsData.InlineAds?): MutableList<Card> {

    Log.d(TAG, "Will insert inline ads")
    // If no Inline ads then do nothing
    if (this.isEmpty() || iAds == null || iAds.isEmpty() || iAds.frequency <= 0) {

        return this
    }

    val newList = ArrayList<Card>()
    var counter = 0
    var adCounter = 0
    var index = 0

    // If starting_index is past the end, there is no leading ad, and the first ad comes after the
    // first frequency cards.
    if (iAds.starting_index < this.size) {
        while (index < iAds.starting_index) {
            newList.add(this[index++])
        }

        // The modulo cycles through the ads when there are more slots than ads.
        newList.add(Card(iAds.ads[adCounter % iAds.ads.size], true))
        Log.d(TAG, "Inserted inline ad at position ${newList.lastIndex}")

        adCounter++
    }

    // Use counter to track the rate
    // Add the rest of the list now
    while (index != this.size) {

        // The counter != 0 check keeps an ad from following the leading ad, or from opening the
        // list, with no card in between.
        if (counter != 0 && counter % iAds.frequency == 0) {
            newList.add(Card(iAds.ads[adCounter % iAds.ads.size], true))
            adCounter++
            Log.d(TAG, "Inserted inline ad at position ${newList.lastIndex}")
            counter = 0
        }

        newList.add(this[index++])
        counter++
    }

    // Cleanup & consume new list
    this.clear()
    this.addAll(newList)

    return this
}

/**
 * Card needs data from source if it has a sourceID but no path, its preset is NOT empty and its ContentType is not Views.
 */
internal fun Card.needsDataFromSource(): Boolean =
    parameters.sourceID.isNotBlank() && parameters.path.isBlank()
            && resolvedPreset.isNotBlank() && contentType != Card.ContentType.Views

internal fun numItemsToExtract(cardType: Card.CardType, parameters: Card.Parameters, preset: String): Int {

    return when (cardType) {
        Card.CardType.Carousel, Card.CardType.Pager, Card.CardType.Grid -> parameters.carouselMaxLength
        Card.CardType.Single -> when(preset) {
            "A11" -> parameters.carouselMaxLength
            "B11" -> 6
            "A14" -> 2
            else -> 1
        }
        else -> 0
    }
}

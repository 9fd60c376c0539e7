package com.belravel.nba.mobile.home.recycler

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.belravel.common.android.activity.YinzActivity
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.DataConverter
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * What the holder tests share: a screen to show cards in, cards read from XML with the items of a
 * feed (a stand-in feed of stubs/data/content or the test's own), and the screen opened last.
 */
class Holders {
    init {
        // A device installs the manifest's providers, Picasso's among them; Robolectric leaves that to tests.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    val activity: YinzActivity = Robolectric.buildActivity(YinzActivity::class.java).setup().get()

    /** The holder's layout inflated for a list, as CardsViewHolderFactory does. */
    fun inflate(layout: Int): View = LayoutInflater.from(activity).inflate(layout, FrameLayout(activity), false)

    /** A card of the content type and preset; cardXml adds its Style, AdditionalCardData, ... */
    fun card(contentType: Card.ContentType, preset: String, cardXml: String = "", type: String = "Single"): Card =
        Card(Node.parse("<Card Type=\"$type\" ContentType=\"$contentType\" AnalyticsId=\"test\"><Layout Preset=\"$preset\"/>$cardXml</Card>".byteInputStream()))

    /** The card holding the items of a stand-in feed, as the loader leaves it. */
    fun Card.withFeed(path: String): Card = withData(File("stubs/data/content/$path").readText())

    fun Card.withData(feedXml: String): Card = apply {
        data = DataConverter().flattenResponse(Node.parse(feedXml.byteInputStream()), contentType)
    }

    fun nextActivity(): Intent? = shadowOf(activity).nextStartedActivity
}

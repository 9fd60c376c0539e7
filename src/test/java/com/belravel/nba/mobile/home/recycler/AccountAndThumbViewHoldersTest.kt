/*
 * Binds single card view holders directly, outside any list, and checks their text, click targets
 * and account requests. T2 and T3 thumb holders open their url in the web screen, and H12 renders
 * a rep profile that DataConverter turns into card data. H16 signs in, showing a popup message on
 * failure and posting ForceRefreshCardsListEvent on success, while H15 loads profile data through
 * RecyclerViewDataLoader and saves a picture through the account server. Each account test starts
 * its own AccountServer, sets the account base URL before any request, and stops the server in
 * finally. Asynchronous steps are awaited by idling the main looper every 10 ms for up to 10
 * seconds.
 */
package com.belravel.nba.mobile.home.recycler

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.AccountRequestType
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.accounts.data.ProfileValue
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.DataConverter
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOProfileH15ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardAccountRepH12ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOFormH16ViewHolder
import com.belravel.nba.mobile.home.recycler.thumbviewholders.ThumbCTAT3ViewHolder
import com.belravel.nba.mobile.home.recycler.thumbviewholders.ThumbT2ViewHolder
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nfl.saints.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.AccountServer
import java.net.URL
import java.nio.file.Paths

/** Account cards (H12, H15, H16) and thumb cards (T2, T3). */
@RunWith(RobolectricTestRunner::class)
class AccountAndThumbViewHoldersTest {
    private val h = Holders()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun thumbCardsShowTheirTitleAndOpenTheirLink() {
        // T2 and T3 share this data; only T3 shows buttonLabel.
        val data = "<AdditionalCardData><title>Season tickets</title><buttonLabel>Buy</buttonLabel><url>http://127.0.0.1/tickets</url></AdditionalCardData>"
        val t2 = ThumbT2ViewHolder(h.inflate(R.layout.card_view_thumbnail_t2)).apply { bind(h.card(Card.ContentType.Unknown, "T2", data)) }
        val t3 = ThumbCTAT3ViewHolder(h.inflate(R.layout.card_view_cta_t3)).apply { bind(h.card(Card.ContentType.Unknown, "T3", data)) }
        assertEquals(listOf("Season tickets", "Season tickets", "Buy"), listOf(t2.itemView.text(R.id.card_thumb_title),
            t3.itemView.text(R.id.card_thumb_title), t3.itemView.text(R.id.card_thumb_cta_button)))

        // On T2 the whole card is the click target; on T3 it is the CTA button. Both must put the
        // url in WebActivity.EXTRA_URL.
        listOf(t2.itemView, t3.itemView.findViewById(R.id.card_thumb_cta_button)).forEach {
            it.performClick()
            assertEquals("http://127.0.0.1/tickets", h.nextActivity()!!.getStringExtra(WebActivity.EXTRA_URL))
        }
    }

    @Test
    fun accountCardsShowTheRepAndSignTheMemberIn() {
        val rep = ProfileData(Node.parse("<Profile First=\"Dana\" Last=\"Reed\"><Value Key=\"email\" Value=\"dana.reed@example.com\"/></Profile>".byteInputStream()))
        val h12 = CardAccountRepH12ViewHolder(h.inflate(R.layout.card_account_rep_h12), null)
        h12.bind(h.card(Card.ContentType.MemberInfo, "H12", "<AdditionalCardData><innerTitle>Your Rep</innerTitle></AdditionalCardData>").apply {
            // The data is attached after the card is built, in the shape DataConverter produces
            // for MemberInfo cards.
            data = DataConverter().flattenResponse(rep, Card.ContentType.MemberInfo)
        })
        // The name is joined from First and Last, and the email comes from the Value with Key
        // email.
        assertEquals(listOf("Your Rep", "Dana Reed", "dana.reed@example.com"), listOf(R.id.card_account_rep_title, R.id.card_account_rep_name,
            R.id.card_account_rep_email).map { h12.itemView.text(it) })

        val server = AccountServer.start(0, Paths.get("stubs/data/accounts"))
        BelravelAccountManager.setBaseUrl("http://127.0.0.1:${server.port}/")
        val messages = mutableListOf<String>()
        val refreshes = mutableListOf<Any>()
        // The bus comes from a shared instance, so the subscription is removed in finally or it
        // would outlive the test.
        val subscription = RxBus.getInstance().register(ForceRefreshCardsListEvent::class.java) { refreshes.add(it) }
        val h16 = CardSSOFormH16ViewHolder(h.inflate(R.layout.card_sso_form_h16), null, null, null, object : RedesignCardsListPopup {
            override fun showMessagePopup(title: String, message: String) { messages.add(message) }
        })
        val view = h16.itemView
        // Fills the form and clicks sign-in, then polls done for up to 10 seconds.
        fun signIn(password: String, done: () -> Boolean) {
            view.findViewById<EditText>(R.id.card_sso_form_email).setText("marie.fan@example.com")
            view.findViewById<EditText>(R.id.card_sso_form_password).setText(password)
            view.findViewById<View>(R.id.card_sso_form_sign_in).performClick()
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        try {
            // The wrong password must produce a popup message; the right one must post a refresh
            // event.
            signIn("wrong") { messages.isNotEmpty() }
            signIn("whodat") { refreshes.isNotEmpty() }
        } finally {
            subscription.unsubscribe()
            server.stop()
        }
        // Only the failed attempt shows a message.
        assertEquals(listOf("Wrong email or password"), messages)
        // After the successful attempt, the account manager reports an authenticated user.
        assertTrue(BelravelAccountManager.isUserAuthenticated())
    }

    @Test
    fun profileCardShowsTheStoredProfileAndSavesANewPicture() {
        val server = AccountServer.start(0, Paths.get("stubs/data/accounts"))
        BelravelAccountManager.setBaseUrl("http://127.0.0.1:${server.port}/")
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        val loaded = mutableListOf<Int>()
        // The content base URL points at port 1, so profile data comes only from the account
        // server.
        val loader = RecyclerViewDataLoader(h.activity, object : RecyclerViewDataLoader.Listener {
            override fun onCardsLoaded(cards: List<Card>) {}
            override fun onCardDataLoaded(position: Int) { loaded.add(position) }
        }, "http://127.0.0.1:1/")
        // Builds a fresh card on each call and blocks until its data has loaded, so every call
        // reflects the server's current profile.
        fun profileCard() = h.card(Card.ContentType.SSOProfile, "H15", "<AdditionalCardData><profileSegment>USER</profileSegment>" +
            "<welcomeMessage>Hi {{firstName}}</welcomeMessage><allowImageUpload>true</allowImageUpload></AdditionalCardData>")
            .apply { loaded.clear(); loader.loadDataFor(this, 0); waitFor { loaded.isNotEmpty() } }
        val messages = mutableListOf<String>()
        val h15 = CardSSOProfileH15ViewHolder(h.inflate(R.layout.card_sso_profile_h15), loader, null, object : ViewHolderCacheProvider {
            // A new map is returned on every call, so no image stays cached between binds.
            override fun getH15ProfileImageCache(): MutableMap<Int, Bitmap>? = mutableMapOf()
            override val bioCardsSeeMoreVisibilityCache = mutableMapOf<Int, Boolean>()
            override val injuryReportCardSeeMoreVisibilityCache = mutableMapOf<Int, Boolean>()
        }, object : RedesignCardsListPopup {
            // Titles are recorded, which is what separates a saved result from a failed one.
            override fun showMessagePopup(title: String, message: String) { messages.add(title) }
        })
        try {
            var signedIn = false
            BelravelAccountManager.signIn("marie.fan@example.com", "whodat", object : BelravelAccountManager.AccountRequestListener {
                override fun onSuccess(requestType: AccountRequestType, data: Any) { signedIn = true }
                override fun onFailure(requestType: AccountRequestType, httpStatus: Int, errorResponse: SSOErrorResponse) {}
            })
            waitFor { signedIn }
            h15.bind(profileCard())
            // The welcome template gets the signed-in user's first name in place of {{firstName}}.
            assertEquals("Hi Marie", h15.itemView.text(R.id.card_sso_profile_welcome_message))
            // The edit badge is visible for a card with allowImageUpload set to true.
            assertEquals(View.VISIBLE, h15.itemView.findViewById<View>(R.id.card_sso_profile_user_profile_image_edit).visibility)

            // With a bitmap set, the first button saves the profile with the picture.
            h15.setProfileBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
            h15.itemView.findViewById<View>(R.id.card_sso_profile_button1).performClick()
            waitFor { messages.isNotEmpty() }
            // A fresh card is loaded to read the stored image_url, and fetching that URL confirms
            // an image is served there.
            val saved = (Card.getProfileDataItem(profileCard())!!["image_url"] as ProfileValue).value
            assertTrue(URL(saved).readBytes().isNotEmpty())

            server.stop()
            // The server is stopped and the bitmap cleared before the second save, which must
            // report failure.
            h15.setProfileBitmap(null)
            h15.itemView.findViewById<View>(R.id.card_sso_profile_button1).performClick()
            waitFor { messages.size > 1 }
        } finally {
            server.stop()
        }
        // The first save succeeded and the second failed, in that order.
        assertEquals(listOf("Profile saved", "Profile not saved"), messages)
    }
}

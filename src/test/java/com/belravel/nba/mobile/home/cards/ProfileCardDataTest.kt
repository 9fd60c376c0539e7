/*
 * Runs RecyclerViewDataLoader.loadDataFor on a profile card against a local account server and
 * checks what lands on the card and what the listener hears. The account base URL is set in init,
 * the user signs in, and only then is the card loaded, because the profile belongs to the
 * signed-in user. On success the stored profile is attached to the card; when the server is down
 * the card is left without a profile, but the listener still gets the position in both cases.
 */
package com.belravel.nba.mobile.home.cards

import android.os.Looper
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.AccountRequestType
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse
import com.belravel.nba.mobile.accounts.data.ProfileValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.servers.AccountServer
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class ProfileCardDataTest {

    private val server = AccountServer.start(0, Paths.get("stubs/data/accounts"))
    private val loaded = mutableListOf<Int>()
    /**
     * The content base URL points at port 1, so the profile data can come only from the account
     * server.
     */
    private val loader = RecyclerViewDataLoader(RuntimeEnvironment.getApplication(), object : RecyclerViewDataLoader.Listener {
        override fun onCardsLoaded(cards: List<Card>) {}

        override fun onCardDataLoaded(position: Int) {
            loaded.add(position)
        }
    }, "http://127.0.0.1:1/")

    // The signed-in user's profile card, as the cards list describes it.
    private val card = Card(Node.parse("""
        <Card Type="Single" ContentType="SSOProfile" AnalyticsId="profile">
          <Layout Preset="H15"/>
          <AdditionalCardData><profileSegment>USER</profileSegment><profileKey>nickname</profileKey></AdditionalCardData>
        </Card>""".byteInputStream()))

    /**
     * Property initialisers run in declaration order before this block, so server.port is already
     * known here.
     */
    init {
        BelravelAccountManager.setBaseUrl("http://127.0.0.1:${server.port}/")
    }

    @After
    fun stopServer() = server.stop()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Unlike the home screen test, this idles only what is queued and does not move the
            // clock.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun profileCardGetsTheSignedInUsersStoredProfile() {
        var signedIn = false
        // Signing in comes first because the profile that is loaded is the signed-in user's.
        BelravelAccountManager.signIn("marie.fan@example.com", "whodat", object : BelravelAccountManager.AccountRequestListener {
            override fun onSuccess(requestType: AccountRequestType, data: Any) {
                signedIn = true
            }

            override fun onFailure(requestType: AccountRequestType, httpStatus: Int, errorResponse: SSOErrorResponse) {}
        })
        waitFor { signedIn }

        // Position 4 is arbitrary and only has to come back through onCardDataLoaded.
        loader.loadDataFor(card, 4)
        waitFor { loaded.isNotEmpty() }

        // Exactly one callback, carrying the position passed in.
        assertEquals(listOf(4), loaded)
        val profile = Card.getProfileDataItem(card)!!
        assertEquals("Marie Boudreaux", profile.first + " " + profile.last)
        // The nickname is read by the profileKey named in the card's AdditionalCardData.
        assertEquals("Who Dat Marie", (profile["nickname"] as ProfileValue).value)
    }

    @Test
    fun profileCardIsLeftWithoutProfileWhenTheServerFails() {
        // The server stops before the load, so the request fails while the callback must still
        // report position 4.
        server.stop()
        loader.loadDataFor(card, 4)
        waitFor { loaded.isNotEmpty() }

        assertEquals(listOf(4), loaded)
        assertNull(Card.getProfileDataItem(card))
    }
}

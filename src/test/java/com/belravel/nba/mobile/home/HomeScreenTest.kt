/*
 * Drives the real home activity under Robolectric against a local content server and a local
 * account server, and checks that cards render and respond to sign-in, links, push toggles and
 * profile edits. Setup happens in construction order: both servers start, the image loader's
 * singleton is reset, the account base URL is set, and then the activity is built. The init block
 * then waits for the first cards list, so each test starts with cards present. Cards are found by
 * resolved preset through shown(), which scrolls the list so a holder is bound. Asynchronous work
 * is awaited with waitFor, which returns quietly on timeout and leaves the following assertion to
 * report the failure.
 */
package com.belravel.nba.mobile.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.util.urlresolver.ResolvedFragmentActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.servers.AccountServer
import stubs.servers.ContentServer
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.nio.file.Paths

/** The home screen on the stand-in feeds (content server on config_base_url) and account server. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * The port is fixed because no base URL is set for the content server in this test, unlike the
     * account server below.
     */
    private val content = ContentServer.start(8780)
    /**
     * The account server's real port is read back from accounts.port when the account base URL is
     * set.
     */
    private val accounts = AccountServer.start(0, Paths.get("stubs/data/accounts"))
    /**
     * Runs after both servers exist, because the account base URL must be set before setup()
     * starts the activity.
     */
    private val screen = run {
        // The app gets an image loader of its own, as at a start; an earlier test's one has lost its threads.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // Registering the provider lets the image loader initialise again now that its singleton
        // has been cleared.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        BelravelAccountManager.setBaseUrl("http://127.0.0.1:${accounts.port}/")
        // setup() moves the activity through create, start and resume, so the card list exists
        // when the fields below read it.
        Robolectric.buildActivity(NBAHomeActivity::class.java).setup()
    }
    private val home = screen.get()
    /**
     * The cast fails if the first child of the content root is not a RecyclerView.
     */
    private val list = home.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView

    init {
        // Without this wait, shown() would index an empty card list in every test.
        waitFor { home.cards.isNotEmpty() }
    }

    @After
    fun stop() {
        // The activity is torn down before the servers so it is not left running against stopped
        // servers.
        screen.pause().stop().destroy()
        content.stop()
        accounts.stop()
    }

    /**
     * Polls for up to 10 seconds and returns either way, so a timeout surfaces as the caller's
     * next assertion failing.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // The clock moves on too: the image loader batches its results after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The real sleep gives network and decoding threads time to finish between looper
            // steps.
            Thread.sleep(10)
        }
    }

    /** The card of the preset as the list shows it once scrolled to. */
    private fun shown(preset: String, index: Int = 0): View {
        // index selects among cards sharing a preset, so shown("H4", 1) would be the second H4
        // card; this throws if fewer cards match.
        val position = home.cards.withIndex().filter { it.value.resolvedPreset == preset }[index].index
        list.scrollToPosition(position)
        // Idling lets the list lay out and bind the holder at the new position; without it the
        // lookup below returns null and the !! throws.
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Fills the sign-in form card, waits for a rebuilt card list and then for the profile card to
     * show its signed-in button label.
     */
    private fun signIn() {
        val form = shown("H16")
        form.findViewById<EditText>(R.id.card_sso_form_email).setText("marie.fan@example.com")
        form.findViewById<EditText>(R.id.card_sso_form_password).setText("whodat")
        // A copy, so the identity check compares against the card objects from before the sign-in
        // even if home.cards changes in place.
        val before = home.cards.toList()
        form.findViewById<View>(R.id.card_sso_form_sign_in).performClick()
        waitFor { home.cards.isNotEmpty() && home.cards[0] !== before[0] }
        assertNotSame(before[0], home.cards[0])
        // The profile card loads its data on its own, so a rebuilt list alone does not mean H15
        // already shows the signed-in label.
        waitFor { shown("H15").text(R.id.card_sso_profile_button1) == "My Favorites" }
    }

    private fun latestDialogText(): String =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun mediaCardShowsItsItemsPictureOnceLoaded() {
        val image = shown("A3").findViewById<ImageView>(R.id.card_media_image)
        // The image view has no BitmapDrawable until the loader delivers the picture, so the pixel
        // check waits for one.
        waitFor { image.drawable is BitmapDrawable }
        // media/news.xml's first item: images/media-gold.png
        assertEquals(Color.rgb(211, 188, 141), (image.drawable as BitmapDrawable).bitmap.getPixel(1, 1))
    }

    @Test
    fun pushToggleCardsShowTheirTagsAndATapIsStored() {
        assertEquals("Breaking news", shown("G53").text(R.id.card_push_tag_name))
        // G55 is looked up again for every read because scrolling can rebind holders.
        val toggle = shown("G55").findViewById<CompoundButton>(R.id.card_push_tag_toggle)
        // The toggle starts unchecked, so the checked state after the refresh shows that the tap
        // was stored.
        assertEquals(listOf("Game start and final score", false), listOf(shown("G55").text(R.id.card_push_tag_name), toggle.isChecked))

        toggle.performClick()
        // The tap is written into the push manager's tag data at once, before any refresh.
        assertEquals(true, BetterC2DMManager.getTagData()["game_alerts"])
        val before = home.cards[0]
        // The event makes the home screen rebuild its list; the wait keys on the first card being
        // a new object.
        RxBus.getInstance().post(ForceRefreshCardsListEvent())
        waitFor { home.cards[0] !== before }
        // The view is looked up again because the rebuilt list binds fresh card objects.
        assertTrue(shown("G55").findViewById<CompoundButton>(R.id.card_push_tag_toggle).isChecked)
    }

    @Test
    fun singleEventCardAsksForItsOwnFeed() {
        // The first shown() binds the card, which starts its own feed request; the title stays
        // empty until that request returns.
        shown("H4")
        waitFor { shown("H4").text(R.id.card_event_title).isNotEmpty() }
        assertEquals("Season Ticket Member Open House", shown("H4").text(R.id.card_event_title))
    }

    @Test
    fun signingInOnTheFormCardReloadsTheCards() {
        waitFor { shown("H15").text(R.id.card_sso_profile_button1).isNotEmpty() }
        // Before sign-in, the profile card's first button offers sign-up.
        assertEquals("Sign Up", shown("H15").text(R.id.card_sso_profile_button1))
        signIn()
        assertEquals(listOf("Welcome, Marie Boudreaux", "My Favorites"),
            listOf(shown("H15").text(R.id.card_sso_profile_welcome_message), shown("H15").text(R.id.card_sso_profile_button1)))
    }

    @Test
    fun signingInOnTheSignInScreenShowsThatUserOnHomeAfterBack() {
        signIn()
        // The resolver only starts an intent, and Robolectric does not launch it, so the next line
        // builds that activity itself.
        YCUrlResolver.get().resolveUrl("yc://YC_AUTH_SIGNUP?flowType=login", home)
        val signInScreen = Robolectric.buildActivity(ResolvedFragmentActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        // rootView reaches the whole sign-in layout from the submit button, so the fields can be
        // found without knowing the fragment's container.
        val form = signInScreen.get().findViewById<View>(R.id.accounts_sso_submit).rootView
        form.findViewById<EditText>(R.id.accounts_sso_email).setText("luc.tailgate@example.com")
        form.findViewById<EditText>(R.id.accounts_sso_password).setText("fleur")
        form.findViewById<View>(R.id.accounts_sso_submit).performClick()
        // A message appears once the request completes; destroying the screen afterwards plays the
        // part of leaving it with back.
        waitFor { form.text(R.id.accounts_sso_message).isNotEmpty() }
        signInScreen.pause().stop().destroy()

        // The test sends no refresh event here, so the home screen has to pick up the new account
        // itself.
        waitFor { shown("H15").text(R.id.card_sso_profile_welcome_message) == "Welcome, Luc Thibodeaux" }
        assertEquals("Welcome, Luc Thibodeaux", shown("H15").text(R.id.card_sso_profile_welcome_message))
    }

    @Test
    fun memberCardShowsTheSignedInMembersAccountRep() {
        signIn()
        // The rep card fills only after sign-in, so the wait keys on its email field.
        waitFor { shown("H12").text(R.id.card_account_rep_email).isNotEmpty() }
        val card = shown("H12")
        assertEquals(listOf("Your Account Rep", "Marie Boudreaux", "reps@example.com", "504-555-0142"),
            listOf(R.id.card_account_rep_title, R.id.card_account_rep_name, R.id.card_account_rep_email, R.id.card_account_rep_phone).map { card.text(it) })
    }

    @Test
    fun favoritePlayersLinkTellsTheHomeScreenWhichShowsItAndReloads() {
        val before = home.cards[0]
        YCUrlResolver.get().resolveUrl("yc://FAV_PLAYERS?ids=p1,p2", home)
        // Both the confirmation dialog and a rebuilt list are required before the assertions run.
        waitFor { ShadowDialog.getLatestDialog() != null && home.cards[0] !== before }
        assertEquals("Favorite players saved", latestDialogText())
        assertNotSame(before, home.cards[0])
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is cut to a circle by drawing
    fun profilePictureTappedOnHomeIsPickedUploadedAndSaved() {
        signIn()
        // Without a picture of her own the circle shows the grey placeholder.
        fun drawn() = (shown("H15").findViewById<ImageView>(R.id.card_sso_profile_user_profile_image).drawable as? BitmapDrawable)?.bitmap
        // The centre pixel is sampled so the check holds at any bitmap size.
        waitFor { drawn()?.run { getPixel(width / 2, height / 2) } == 0xFFC4C8CB.toInt() }
        assertEquals(0xFFC4C8CB.toInt(), drawn()?.run { getPixel(width / 2, height / 2) })
        val card = shown("H15")
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.card_sso_profile_welcome_message).visibility)
        // Tapping the picture opens an options dialog; item 1 starts a pick activity for result,
        // as the action check confirms.
        card.findViewById<View>(R.id.card_sso_profile_user_profile_image).performClick()
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        options.listView.performItemClick(null, 1, 1)
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        val picture = Uri.parse("content://pictures/1")
        // An 8×8 opaque red PNG is encoded in memory and served for the URI, so the app reads it
        // as the picked picture.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(home.contentResolver).registerInputStream(picture, png.toByteArray().inputStream())
        // receiveResult delivers the pick result to the activity as though the picker had returned
        // the URI.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
        shadowOf(Looper.getMainLooper()).idle()
        val before = home.cards[0]
        // With a picture picked, the first button saves the profile; the wait ends when a dialog
        // other than the options one is shown.
        card.findViewById<View>(R.id.card_sso_profile_button1).performClick()
        waitFor { ShadowDialog.getLatestDialog() !== options }
        assertEquals("Profile saved", latestDialogText())

        // The cards reload and the card draws the saved picture cut to a circle (not the picked square).
        waitFor { home.cards.isNotEmpty() && home.cards[0] !== before }
        // Pixel (0,0) lies outside the circle and must be transparent, and (4,4) lies inside and
        // must be red; a square picture would be red at the corner too.
        waitFor { drawn()?.getPixel(0, 0) == Color.TRANSPARENT && drawn()?.getPixel(4, 4) == Color.RED }
        assertEquals(listOf(Color.TRANSPARENT, Color.RED), drawn()?.run { listOf(getPixel(0, 0), getPixel(4, 4)) })
    }
}

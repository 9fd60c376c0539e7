/*
 * A home-screen list row that shows a user profile card. It also lets a signed-in user replace or
 * remove their profile photo and save the change. bind either asks the loader for missing profile
 * data or fills the views: the image comes from the per-position cache, the profile URL or a
 * placeholder, and the name, welcome text and two buttons are configured from the card's
 * additionalCardData keys, which differ for signed-out and signed-in users. Photo capture,
 * selection and removal arrive as RxBus events registered on each bind. They swap the image, set
 * saveEnabled and rewire button1 so its next tap runs saveProfile. saveProfile uploads the image
 * and saves its URL under profileSegment, reports the result through the popup, and on success
 * clears the cache entry and posts a list refresh.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.bus.events.UserProfileRemoveImage
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.ui.getStyledCircleDrawable
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.ProfileHeadShotManager
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.accounts.data.ProfileValue
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.home.recycler.utils.UserProfileImageUpdateHelper
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import rx.subscriptions.CompositeSubscription

/**
 * Also acts as a CoroutineScope, but the save coroutine below is launched in GlobalScope, not in
 * this scope.
 */
open class CardSSOProfileH15ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, private val provider: MiscDataProvider?, viewHolderCache: ViewHolderCacheProvider?, private val popup: RedesignCardsListPopup?) : BaseViewHolder(itemView), CoroutineScope {

    /**
     * Pairs the main dispatcher with parentJob, which onDetachedFromWindow cancels.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    /**
     * Assigned in bindSSOProfileData; resetLeftButton reads it, so a save can only follow a bind,
     * which is also what registers the events that lead to a save.
     */
    protected lateinit var additionalData: HashMap<String, String>

    /**
     * Decides whether tapping the profile image opens the photo options and whether the edit badge
     * shows; only a signed-in bind with allowImageUpload can set it true.
     */
    private var isEditable: Boolean = false
    //set when the profile image comes from the cache
    private var isRefreshing: Boolean = false

    //set once an image is picked or removed, until the profile is saved
    private var saveEnabled: Boolean = false

    /**
     * Open so subclasses can supply a different helper; it performs the popup, permission, decode,
     * upload and save work.
     */
    protected open val userProfileImageUpdateHelper = UserProfileImageUpdateHelper()

    /**
     * Holds the three bus registrations; cleared on every bind and on detach so a recycled holder
     * does not react twice.
     */
    private val subscription = CompositeSubscription()
    private var parentJob: Job = Job()
    /*
    there are multiple profile segments for which this card can be used so have to pull that info from additionalData
     */
    private var profileSegment: String = "USER"

    protected val userProfileImage: ImageView = itemView.findViewById(R.id.card_sso_profile_user_profile_image)
    protected val userName: TextView? = itemView.findViewById(R.id.card_sso_profile_user_name)
    protected val button1: TextView? = itemView.findViewById(R.id.card_sso_profile_button1)
    protected val button2: TextView? = itemView.findViewById(R.id.card_sso_profile_button2)
    private val bgImage: ImageView? = itemView.findViewById(R.id.card_sso_profile_bg_image)
    protected val bgImageRing: View = itemView.findViewById(R.id.card_sso_profile_user_profile_image_ring)
    private val logo: ImageView? = itemView.findViewById(R.id.card_sso_profile_logo)
    private val welcomeMessage: TextView? = itemView.findViewById(R.id.card_sso_profile_welcome_message)
    private val userProfileImageEditButton: ImageView? = itemView.findViewById(R.id.card_sso_profile_user_profile_image_edit)
    /**
     * Both spinner fields are assigned in the init block.
     */
    private val spinner: ProgressSpinner?
    private val spinnerContainer: ViewGroup?

    internal val profileImageCache: MutableMap<Int, Bitmap> = viewHolderCache?.getH15ProfileImageCache()
            ?: throw IllegalArgumentException("Must provide profile image cache")

    init {
        spinnerContainer = itemView.findViewById(R.id.spinner_frame)
        spinner = itemView.findViewById(R.id.spinner)
    }

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        // With no profile data yet, only styling is applied and the loader is asked to fetch data
        // for this position; no views are filled on this pass.
        if (Card.getProfileDataItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getProfileDataItem(card)?.let {
                bindSSOProfileData(it, card)
            }
        }
    }

    fun bindSSOProfileData(profileData: ProfileData, card: ShadowCard) {
        // Reports this card with its content type, analytics id and carousel position, and an
        // empty last argument.
        cardView.redesignAnalyticsReporter.apply {
            overrideAnalyticsTypeMinor(
                    buildAnalyticsTypeMinor(
                            card.contentType,
                            card.analyticsId,
                            card.carouselPosition,
                            ""
                    )
            )
        }

        // Falls back to an empty map, so every later key lookup on additionalData is safe even
        // when the card has none.
        additionalData = if (!card.additionalCardData.isNullOrEmpty()) card.additionalCardData else HashMap()

        /**
         * A profile image cached against the adapter position takes precedence over the remote one
         */
        if (profileImageCache.containsKey(adapterPosition) && profileImageCache[adapterPosition] != null) {
            DLog.v("H15: Fetch image from cache")
            val bitmap: Bitmap = profileImageCache[adapterPosition]!!
            userProfileImage.setImageBitmap(bitmap)
            isRefreshing = true //when using cached bitmap
        } else {
            isRefreshing = false
            if (!profileData.profileImage.isNullOrBlank()) {
                Picasso.get()
                        .load(profileData.profileImage).transform(ImageViewCircleTransformer()).into(userProfileImage)
            } else {
                Picasso.get()
                        .load(R.drawable.hi_res_player_profile_placeholder).transform(ImageViewCircleTransformer()).into(userProfileImage)
            }
        }

        // Nulls become empty strings, so a first name of "Ana" with no last name shows "Ana " with
        // a trailing space.
        userName?.text = (profileData.first ?: "") + " " + (profileData.last ?: "")

        //Styling profile image background ring and background
        bgImageRing.background =
                getStyledCircleDrawable(
                        GradientDrawable(),
                        card.style.getCardBGColor(context),
                        card.style.getCardTertiaryTintColor(context),
                        borderWidth = 1)

        // Shows the style's background image only when its URL is non-empty; otherwise the view is
        // hidden so a recycled row keeps no old image.
        bgImage?.apply {
            if (card.style.cardImage.isNotEmpty()) {
                Picasso.get().load(card.style.cardImage.trim()).into(this)
                show()
            } else {
                hide()
            }
        }

        // With no additional data, none of the label, logo, button, editability or segment logic
        // below runs, so those views and flags keep their previous values.
        if (additionalData.isNotEmpty()) {
            if (additionalData.containsKey("profileKey")) {
                val key = additionalData["profileKey"]
                if (!key.isNullOrEmpty()) {
                    // profileKey names a field of the profile; a non-empty value of that field
                    // replaces the first-plus-last name.
                    if (profileData.containsKey(key)) {
                        val value = (profileData[key] as ProfileValue).value
                        if (value.isNotEmpty())
                            userName?.text = (profileData[key] as ProfileValue).value
                    }
                }
            }

            // The logo shows only when topLogoUrl is present and not blank; either missing case
            // hides it.
            logo?.apply {
                if (additionalData.containsKey("topLogoUrl")) {
                    val url = additionalData["topLogoUrl"]
                    if (!url.isNullOrBlank()) {
                        Picasso.get().load(url.trim()).into(this)
                        show()
                    } else hide()
                } else hide()
            }

            //Enables welcomeMessage parsing
            val message = additionalData["welcomeMessage"]
            // A non-empty welcomeMessage replaces the name line: the name is made invisible rather
            // than hidden, and the message view is shown in its place.
            if (additionalData.containsKey("welcomeMessage") && !message.isNullOrEmpty()) {
                userName?.makeInvisible()

                var updatedMessage = message
                // Example: "Hi {{firstName}}" with no first name becomes "Hi " followed by the
                // h15_default_welcome_name string; a missing last name is replaced by nothing.
                if (updatedMessage.contains("{{firstName}}")) {
                    var fName = profileData.first
                    if (fName.isNullOrEmpty()) fName = context.getString(R.string.h15_default_welcome_name)
                    updatedMessage = updatedMessage.replace("{{firstName}}", fName)
                }
                if (updatedMessage.contains("{{lastName}}")) {
                    var lName = profileData.last
                    if (lName.isNullOrEmpty()) lName = ""
                    updatedMessage = updatedMessage.replace("{{lastName}}", lName)
                }

                welcomeMessage?.text = updatedMessage
                welcomeMessage?.show()

            } else {
                userName?.show()
                welcomeMessage?.hide()
            }

            // Signed-out users get the leftLabel/rightLabel buttons, whose URLs are resolved on
            // tap, and can never edit the image.
            if (!BelravelAccountManager.isUserAuthenticated()) {
                if (additionalData.containsKey("leftLabel") && !additionalData["leftLabel"].isNullOrBlank()) {
                    button1?.apply {
                        text = additionalData["leftLabel"]
                        show()
                    }
                } else {
                    button1?.hide()
                }
                // The click listener is set whenever the key exists, even if the label was blank
                // and the button is hidden.
                if (additionalData.containsKey("leftUrl")) {
                    button1?.setOnClickListener { YCUrlResolver.get().resolveUrl(additionalData["leftUrl"], context) }
                }

                if (additionalData.containsKey("rightLabel") && !additionalData["rightLabel"].isNullOrBlank()) {
                    button2?.apply {
                        text = additionalData["rightLabel"]
                        show()
                    }
                } else {
                    button2?.hide()
                }
                if (additionalData.containsKey("rightUrl")) {
                    button2?.setOnClickListener { YCUrlResolver.get().resolveUrl(card.additionalCardData["rightUrl"], context) }
                }
                isEditable = false
            } else {
                // While a photo change is unsaved, button1 is not reset to its signed-in label, so
                // it stays the save button. If the image did not come from the cache, the button
                // is hidden instead.
                if (!saveEnabled) {
                    if (additionalData.containsKey("loggedInLeftLabel") && !additionalData["loggedInLeftLabel"].isNullOrBlank()) {
                        button1?.apply {
                            text = card.additionalCardData["loggedInLeftLabel"]
                            show()
                        }
                    } else {
                        button1?.hide()
                    }
                    if (additionalData.containsKey("loggedInLeftUrl")) {
                        button1?.setOnClickListener { YCUrlResolver.get().resolveUrl(card.additionalCardData["loggedInLeftUrl"], context) }
                    }
                } else {
                    if (!isRefreshing) button1?.hide()
                }

                if (additionalData.containsKey("loggedInRightLabel") && !additionalData["loggedInRightLabel"].isNullOrBlank()) {
                    button2?.apply {
                        text = card.additionalCardData["loggedInRightLabel"]
                        show()
                    }
                } else {
                    button2?.hide()
                }
                // A missing loggedInRightUrl hides button2 even when loggedInRightLabel made it
                // visible just above.
                if (additionalData.containsKey("loggedInRightUrl")) {
                    button2?.setOnClickListener { YCUrlResolver.get().resolveUrl(card.additionalCardData["loggedInRightUrl"], context) }
                } else {
                    button2?.hide()
                }

                //set editable status
                if (additionalData.containsKey("allowImageUpload")) {
                    // Only "true", in any case, enables editing. If the key is absent, editing
                    // is off.
                    isEditable = card.additionalCardData["allowImageUpload"]!!.toBoolean()
                } else {
                    isEditable = false
                }
            }

            // Without this key the segment keeps its previous value, starting at "USER". It is
            // passed to both the upload and the profile save.
            if (additionalData.containsKey("profileSegment")) {
                profileSegment = card.additionalCardData["profileSegment"]!!
            }
        }

        if (isEditable) {
            userProfileImageEditButton?.show()
        } else {
            userProfileImageEditButton?.hide()
        }

        // The listener reads isEditable when tapped, so a later bind that changes editability
        // takes effect without re-registering.
        userProfileImage.setOnClickListener {
            if (isEditable) {
                provider?.apply {
                    userProfileImageUpdateHelper.photoSelectionOptionsPopup(
                            parentFragmentRef,
                            style = card.style
                    )
                }
            }
        }
        // Registrations from a previous bind are cleared before the three bus registrations are added.
        subscription.clear()
        // All three handlers add to the same subscription and run only until the next bind or
        // detach.
        handleUserCaptureImageEvent()
        handleUserSelectedImageEvent()
        handleUserProfileImageRemoval()
    }

    private fun handleUserCaptureImageEvent() {
        // A capture request asks for photo permissions and relabels button1 as a save button. The
        // save click itself is wired only once an image is delivered through the selected-image
        // event.
        subscription.add(RxBus.getInstance().register(UserCaptureImageEvent::class.java) {
            it?.apply {
                provider?.apply {
                    userProfileImageUpdateHelper.requestPhotoPermissions(parentFragmentRef)
                    showSaveProfileOption()
                }
            }
        })
    }

    private fun handleUserSelectedImageEvent() {
        subscription.add(RxBus.getInstance().register(UserSelectedImageEvent::class.java) {
            it?.apply {
                try {
                    provider?.apply {
                        // Acts only on selections made for the same fragment this holder's
                        // provider belongs to; events from other fragments are ignored.
                        if (this.parentFragmentRef == it.fragmentRef) {
                            this.activityRef?.apply {
                                // A null decode throws here; the catch below logs it, so the
                                // image, saveEnabled and button1 stay unchanged.
                                val bitmap: Bitmap = userProfileImageUpdateHelper.consumeUpdatedImage(it.imageData, this)
                                        ?: throw IllegalStateException("H15 card : Error loading selected image")
                                val updatedBitmap = ImageViewCircleTransformer().transform(bitmap)
                                // Uses the circular version when the transformer returns one,
                                // otherwise the raw bitmap.
                                val finalBitmap = updatedBitmap ?: bitmap
                                saveEnabled = true
                                // The image is set on the UI thread first. Posting
                                // setProfileBitmap afterwards wires button1 to the same bitmap
                                // that is shown.
                                this.runOnUiThread(Runnable {
                                    userProfileImage.setImageBitmap(finalBitmap)
                                    userProfileImage.post {
                                        setProfileBitmap(finalBitmap)
                                    }
                                })
                            }
                        }
                    }
                } catch (e: Exception) {
                    DLog.e("H15 card : Error loading selected image ", e)
                    e.printStackTrace()
                }
            }
        })
    }

    private fun handleUserProfileImageRemoval() {
        // Unlike selection, removal is not filtered by fragment, so every holder with live
        // registrations reacts.
        subscription.add(RxBus.getInstance().register(UserProfileRemoveImage::class.java) {
            it?.apply {
                try {
                    saveEnabled = true
                    userProfileImage.post(Runnable {
                        userProfileImage.setImageDrawable(
                                ContextCompat.getDrawable(
                                        context,
                                        R.drawable.profile_placeholder
                                )
                        )
                        // A null bitmap tells saveProfile to skip the upload and save image_url
                        // with its initial empty value.
                        userProfileImage.post {
                            setProfileBitmap(null)
                        }
                    })
                } catch (e: Exception) {
                    DLog.e("H15 card : Error loading selected image ", e)
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Both the name and the welcome message take the primary text colour, since either one may be
     * the visible line.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        userName?.setTextColor(color)
        welcomeMessage?.setTextColor(color)
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        button1?.setTextColor(color)
    }

    /**
     * Fill and border both use the given colour, so button1 appears as a solid block.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        //Styling button1
        button1?.background =
                getStyledRectangleDrawable(
                        GradientDrawable(),
                        color,
                        color,
                        1, 5)
    }

    override fun updateCardSecondaryTintColor(color: Int) {
        //Styling button2
        button2?.background =
                getStyledRectangleDrawable(
                        GradientDrawable(),
                        color, color, 1, 5)
    }

    override fun updateCardSecondaryTintTextColor(color: Int) {
        button2?.setTextColor(color)
    }

    /**
     * Cancels this holder's scope and drops its bus registrations. A save already launched in
     * GlobalScope keeps running.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentJob.cancel(CancellationException("H15 Card VH detached/destroyed"))
        subscription.clear()
    }

    private fun showSpinner() {
        spinnerContainer?.apply {
            show()
        }
        spinner?.apply {
            startAnimation()
        }
    }

    private fun hideSpinner() {
        spinnerContainer?.apply {
            hide()
        }
        spinner?.apply {
            stopAnimation()
        }
    }

    /**
     * Only changes visibility and text; the click action is changed separately by
     * setProfileBitmap.
     */
    protected open fun showSaveProfileOption() {
        button1?.show()
        button1?.text = context.getString(R.string.h15_photo_save_button)
    }

    /**
     * Replaces button1's click action so its next tap saves this exact bitmap, or the removal when
     * null.
     */
    internal fun setProfileBitmap(imageBitmap: Bitmap?) {
        button1?.setOnClickListener {
            saveProfile(imageBitmap)
        }
    }

    private fun saveProfile(bitmap: Bitmap?) {
        // Runs on the main dispatcher, so the spinner, popups and button changes happen on the UI
        // thread around the helper calls.
        GlobalScope.launch(Dispatchers.Main) {
            showSpinner()
            var imageUrl = ""

            // A bitmap is written to a file and uploaded under profileSegment, and the returned
            // string becomes the saved image_url.
            if (bitmap != null) {
                val imageFile = userProfileImageUpdateHelper.convertBitmapToFile(context, bitmap = bitmap)
                val response = userProfileImageUpdateHelper.uploadImage(imageFile, profileSegment)
                imageUrl = response
            }

            val customFields = arrayListOf<KeyValuePair>().apply {
                add(KeyValuePair("image_url", imageUrl))
            }

            val response = userProfileImageUpdateHelper.saveProfileImage(customFields, profileSegment)

            // A null response counts as failure. In that case saveEnabled stays true and button1
            // still saves the same bitmap, so tapping it again retries.
            if (response != null) {
                //Stores the new profile head shot url
                ProfileHeadShotManager.setProfileHeadShotUrl(context, imageUrl)
                if (popup != null) {
                    val title = context.getString(R.string.h15_success_popup_title)
                    val message = context.getString(R.string.h15_success_popup_message)
                    popup.showMessagePopup(title = title, message = message)
                }
                // Dropping the cached bitmap for this position lets the next bind load the image
                // from the profile data again.
                profileImageCache.remove(adapterPosition) //removing cache
                resetLeftButton()

                RxBus.getInstance().post(ForceRefreshCardsListEvent()) //reload data only when successful

            } else {
                if (popup != null) {
                    val title = context.getString(R.string.h15_error_popup_title)
                    val message = context.getString(R.string.h15_error_popup_message)
                    popup.showMessagePopup(title = title, message = message)
                }
            }

            hideSpinner()
        }
    }

    /**
     * Ends the pending-save state and restores the signed-in left button from additionalData. A
     * label that is missing or empty hides the button.
     */
    private fun resetLeftButton() {
        saveEnabled = false
        if (additionalData.containsKey("loggedInLeftLabel") && !additionalData["loggedInLeftLabel"].isNullOrEmpty()) {
            button1?.apply {
                text = additionalData["loggedInLeftLabel"]
                show()
            }
        } else {
            button1?.hide()
        }
        // Without a loggedInLeftUrl the button keeps the save action set by setProfileBitmap.
        if (additionalData.containsKey("loggedInLeftUrl") && !additionalData["loggedInLeftUrl"].isNullOrEmpty()) {
            button1?.setOnClickListener { YCUrlResolver.get().resolveUrl(additionalData["loggedInLeftUrl"], context) }
        }
    }
}

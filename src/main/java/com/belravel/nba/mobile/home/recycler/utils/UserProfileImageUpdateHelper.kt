package com.belravel.nba.mobile.home.recycler.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.bus.events.UserProfileRemoveImage
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobileapp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * The profile card's picture: the user picks, takes or removes it, and a new one is uploaded to
 * the account server and saved in the profile segment.
 */
class UserProfileImageUpdateHelper {

    /** Take a photo, choose one, or remove the picture. */
    fun photoSelectionOptionsPopup(fragment: Fragment?, style: Style) {
        val context = fragment?.context ?: return
        val options = context.resources.getStringArray(R.array.h15_photo_options)
        AlertDialog.Builder(context)
            .setItems(options) { _, which ->
                when (which) {
                    0 -> RxBus.getInstance().post(UserCaptureImageEvent())
                    1 -> fragment.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK_IMAGE)
                    else -> RxBus.getInstance().post(UserProfileRemoveImage())
                }
            }
            .show()
    }

    fun requestPhotoPermissions(fragment: Fragment?) {
        fragment?.requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
    }

    /** The picture a camera (its "data" thumbnail) or a picker (its content URI) answered. */
    fun consumeUpdatedImage(imageData: Intent?, activity: Activity): Bitmap? {
        (imageData?.extras?.get("data") as? Bitmap)?.let { return it }
        val uri = imageData?.data ?: return null
        return activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }

    fun convertBitmapToFile(context: Context, bitmap: Bitmap): File {
        val file = File(context.cacheDir, "profile_image.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The picture's address on the account server; "" when it could not be uploaded. */
    suspend fun uploadImage(file: File, segment: String): String = withContext(Dispatchers.IO) {
        try {
            BelravelAccountManager.uploadProfileImage(file.readBytes(), segment)
        } catch (e: Exception) {
            ""
        }
    }

    /** The segment as saved, or null when it could not be saved. */
    suspend fun saveProfileImage(fields: ArrayList<KeyValuePair>, segment: String): ProfileData? =
        withContext(Dispatchers.IO) { ProfileSegmentMethod("/profile2/", segment, fields).execute() }

    companion object {
        const val REQUEST_PICK_IMAGE = 4101
        const val REQUEST_CAMERA_PERMISSION = 4102
        const val REQUEST_CAPTURE_IMAGE = 4103
    }
}

package com.belravel.nba.mobile.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belravel.common.android.bus.events.UserSelectedImageEvent;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.home.recycler.utils.UserProfileImageUpdateHelper;

/**
 * The home screen's fragment (no view of its own) through which the profile card asks for a
 * picture: once the camera may be used it takes a photo, and the picture the camera or the picker
 * answers goes to the card as a UserSelectedImageEvent.
 */
public class ProfileImageFragment extends Fragment {
    static final String TAG = "profile image";

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == UserProfileImageUpdateHelper.REQUEST_CAMERA_PERMISSION
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), UserProfileImageUpdateHelper.REQUEST_CAPTURE_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == UserProfileImageUpdateHelper.REQUEST_PICK_IMAGE
                || requestCode == UserProfileImageUpdateHelper.REQUEST_CAPTURE_IMAGE)) {
            RxBus.getInstance().post(new UserSelectedImageEvent(this, data));
        }
    }
}

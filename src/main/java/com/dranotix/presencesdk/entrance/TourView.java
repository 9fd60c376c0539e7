/*
 * Fragment that shows one tour page, an image and a description taken from a TourData parcelable
 * passed in its arguments under DATA. The views are found in onCreateView and filled in
 * onViewCreated, so the arguments are read only once the view exists.
 */
package com.dranotix.presencesdk.entrance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;

public final class TourView extends Fragment {
    public static final String DATA = "Data";
    private AppCompatImageView mIvTour;
    private AppCompatTextView mTvDescription;

    public static TourView getInstance(Bundle args) {
        TourView tourFragment = new TourView();
        // Null args leave the fragment without arguments, and onViewCreated then keeps the
        // layout's default image and text.
        if (args != null) {
            tourFragment.setArguments(args);
        }
        return tourFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.presence_sdk_fragment_tour,
                container,
                false);
        mIvTour = view.findViewById(R.id.presence_sdk_iv_tour);
        mTvDescription = view.findViewById(R.id.presence_sdk_tv_description);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            // A missing or null DATA entry also leaves the image and text unchanged.
            TourData tourData = bundle1.getParcelable(DATA);
            if (tourData != null) {
                // imageResId must name a drawable resource, which is resolved through this
                // fragment's resources each time the view is created.
                mIvTour.setImageDrawable(getResources().getDrawable(tourData.imageResId));
                mTvDescription.setText(tourData.description);
            }
        }
    }
}

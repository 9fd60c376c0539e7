/*
 * Presenter for EntranceView that builds a TourModel from the attached view's context and forwards
 * page-count and item lookups to it, returning 0 or null while no model exists. login() asks the
 * attached view to show its login options.
 */
package com.dranotix.presencesdk.entrance;

class EntrancePresenter {
    private EntranceView mView;
    private TourModel mTourModel;

    void onTakeView(EntranceView view) {
        mView = view;
        refreshView();
    }

    private void refreshView() {
        if (mView != null) {
            // Detaching with a null view skips this step, so the previously built model is kept
            // and getCount still reports its pages.
            mTourModel = new TourModel(mView.getContext());
        }
    }

    int getCount() {
        if (mTourModel != null) {
            return mTourModel.getCount();
        }
        return 0;
    }

    TourData getNextItem(int position) {
        if (mTourModel != null) {
            return mTourModel.getNextItem(position);
        }
        return null;
    }

    void login() {
        if (mView != null) {
            mView.showLoginOption();
        }
    }
}

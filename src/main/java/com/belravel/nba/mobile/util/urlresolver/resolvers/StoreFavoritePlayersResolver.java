/*
 * Stores a favorite-players list from a FAV_PLAYERS link. resolve copies the link's ids and
 * optional cardPosition into fields, starts an asynchronous chain and returns null at once. The
 * chain fetches the device profile segment, writes the ids into it and calls updateFavPlayers,
 * then saves through the user profile when signed in or through the device profile otherwise. Both
 * routes end by refreshing the segmentation token, posting ForceRefreshNavMenuEvent and reporting
 * success, while each error reports failure. The fields are shared between resolve and the
 * callbacks, so a second resolve before the chain finishes changes the values later callbacks
 * read.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.Lists;
import com.belravel.common.android.bus.events.ForceRefreshNavMenuEvent;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.OnProfileUpdatedListener;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoreFavoritePlayersResolver extends AbstractYcUrlResolver {

    /**
     * Set by resolve and read later by the asynchronous callbacks, not passed to them as
     * arguments.
     */
    String playersIds;
    String profileKey;
    String segment;
    /**
     * -1 means no cardPosition was given. It is reset on every resolve, so a later link without
     * one does not reuse the previous value.
     */
    int cardPosition = -1;

    @Override
    public String[] getFeatures() {
        return new String[] { "FAV_PLAYERS" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        super.parseYCUrl(ycUrl);

        playersIds = ycUrl.getQueryParameter("ids");
        segment = "DEFAULT";
        profileKey = "favorite_players";
        cardPosition = -1;
        // A link with cardPosition=3 stores 3; a non-numeric value makes Integer.parseInt throw
        // out of resolve before any profile request starts.
        if(!TextUtils.isEmpty(ycUrl.getQueryParameter("cardPosition"))) {
            cardPosition = Integer.parseInt(ycUrl.getQueryParameter("cardPosition"));
        }

        // Runs asynchronously, so the null returned below does not mean failure; the outcome
        // arrives through onActionCompleted.
        getDeviceProfile(context);

        return null;
    }

    private void getDeviceProfile(final Context context)
    {
        // Work runs on the io scheduler and callbacks on the main thread, so the listener is
        // always called on the UI thread.
        BelravelAccountManager.getDeviceProfileSegmentObservable(segment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProfileData>()
                {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.e("YCAuth|Seg|Profile", e.toString());

                        onActionCompleted(context, false);
                    }

                    @Override
                    public void onNext(ProfileData profileData)
                    {
                        // A null profile ends the chain here without calling onActionCompleted.
                        if (profileData != null) {
                            Log.d("YCAuth|Seg|Profile", "Success getting profile");

                            // The ids are written into the fetched profile first, so both save
                            // routes below send the new list.
                            profileData.setPreferences(playersIds, profileKey, segment);
                            profileData.printToLog();

                            // Called before either server save, so it runs whatever the later
                            // saves return.
                            BelravelAccountManager.updateFavPlayers(playersIds, cardPosition, context);

                            // Sign-in state is read at this moment; it is checked again after a
                            // user profile save.
                            if (BelravelAccountManager.isUserAuthenticated())
                                updateUserProfile(context, profileData);
                            else
                                updateDeviceProfile(context, profileData);
                        }
                    }
                });
    }

    /**
     * Runs on a plain thread because profileMethod.execute returns its result directly. The
     * context must be an Activity, since the result is handed back with runOnUiThread.
     */
    private void updateUserProfile(Context context, ProfileData profileData)
    {
        Thread thread = new Thread(() -> {
            // Only the favorite_players key is sent, with the ids taken from the updated profile.
            ArrayList<KeyValuePair> keyValuePairList = Lists.newArrayList(new KeyValuePair("favorite_players", profileData.getFavoritePlayerIds()));
            ProfileSegmentMethod profileMethod = new ProfileSegmentMethod("/profile2/",  "", keyValuePairList);

            ProfileData savedProfile = profileMethod.execute();

            ((Activity)context).runOnUiThread(() -> {
                // A save the server refused, or a user who signed out during the save, gets a failure
                // report instead of a token refresh.
                if (savedProfile == null || !BelravelAccountManager.isUserAuthenticated()) {
                    //No profile, or the user is no longer signed in
                    onActionCompleted(context, false);
                } else {
                    updateSegmentationToken(context);
                }
            });
        });
        thread.start();
    }

    private void updateDeviceProfile(final Context context, ProfileData profileData)
    {
        BelravelAccountManager.updateDeviceProfileSegmentObservable(segment, profileData, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProfileData>()
                {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.e("YCAuth|Profile|Error", e.toString());

                        onActionCompleted(context, false);
                    }

                    @Override
                    public void onNext(ProfileData updatedProfileData)
                    {
                        // A null updated profile ends the chain without reporting success or
                        // failure.
                        if (updatedProfileData != null)
                        {
                            Log.d("YCAuth|Seg|Profile", "Success updating profile");
                            updatedProfileData.printToLog();

                            updateSegmentationToken(context);
                        }
                    }
                });
    }

    /**
     * Last step of both save routes; only its success leads to a true report.
     */
    private void updateSegmentationToken(final Context context)
    {
        BelravelAccountManager.getSegmentationTokenObservable(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SegmentationToken>()
                {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.e("YCAuth|Seg|Profile", e.toString());

                        onActionCompleted(context, false);
                    }

                    @Override
                    public void onNext(SegmentationToken segmentationToken)
                    {
                        Log.d("YCAuth|Seg", "Success getting new token");
                        // The nav menu refresh event is posted before the listener hears of
                        // success.
                        RxBus.getInstance().post(new ForceRefreshNavMenuEvent());
                        onActionCompleted(context, true);
                    }
                });
    }

    /**
     * Contexts that do not implement OnProfileUpdatedListener get no report; the outcome then
     * shows only in the log lines.
     */
    private void onActionCompleted(Context context, boolean success)
    {
        if(context instanceof OnProfileUpdatedListener)
        {
            ((OnProfileUpdatedListener)context).onProfileUpdated(success);
        }
    }
}

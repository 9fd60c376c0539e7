package com.belravel.nba.mobile.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.OnProfileUpdatedListener;
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader;
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup;
import com.belravel.nba.mobile.home.recycler.CardsActionProvider;
import com.belravel.nba.mobile.home.recycler.CardsListAdapter;
import com.belravel.nba.mobile.home.recycler.MiscDataProvider;
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider;
import com.belravel.nba.mobileapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Home screen of the cards-style apps: a list of cards loaded from the content server. The screen
 * gives the cards' holders what they ask of it: itself as their activity, a fragment to ask for
 * pictures through, caches that outlive recycling, the removal of a card and message popups. The
 * cards load again when a holder asks (ForceRefreshCardsListEvent) and after the user's profile
 * was changed from an app link (FAV_PLAYERS).
 */
public class NBAHomeActivity extends HomeActivity implements RecyclerViewDataLoader.Listener, MiscDataProvider,
        ViewHolderCacheProvider, CardsActionProvider, RedesignCardsListPopup, OnProfileUpdatedListener {
    private static final String TAG = "NBAHomeActivity";

    protected RecyclerViewDataLoader loader;
    protected final List<Card> cards = new ArrayList<>();
    private final Map<Integer, Bitmap> h15ProfileImageCache = new HashMap<>();
    private final Map<Integer, Boolean> bioCardsSeeMoreVisibilityCache = new HashMap<>();
    private final Map<Integer, Boolean> injuryReportCardSeeMoreVisibilityCache = new HashMap<>();
    private RecyclerView list;
    private CardsListAdapter adapter;
    private ProfileImageFragment profileImageFragment;
    private Subscription refreshSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new RecyclerViewDataLoader(this, this, getString(R.string.config_base_url));
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardsListAdapter(cards, getAnalyticsMajorString(), loader, this, this, this, this);
        list.setAdapter(adapter);
        setContentView(list);
        profileImageFragment = (ProfileImageFragment) getSupportFragmentManager().findFragmentByTag(ProfileImageFragment.TAG);
        if (profileImageFragment == null) {
            profileImageFragment = new ProfileImageFragment();
            getSupportFragmentManager().beginTransaction().add(profileImageFragment, ProfileImageFragment.TAG).commitNow();
        }
        refreshSubscription = RxBus.getInstance().register(ForceRefreshCardsListEvent.class, new Action1<ForceRefreshCardsListEvent>() {
            @Override
            public void call(ForceRefreshCardsListEvent event) {
                reloadCards();
            }
        });
        reloadCards();
    }

    @Override
    protected void onDestroy() {
        refreshSubscription.unsubscribe();
        super.onDestroy();
    }

    private void reloadCards() {
        postShowSpinner();
        loader.loadCards();
    }

    /** The result of a FAV_PLAYERS link; the cards showing the profile load it again once saved. */
    @Override
    public void onProfileUpdated(boolean success) {
        if (success) {
            showMessagePopup(getString(R.string.fav_players_saved_title), getString(R.string.fav_players_saved_message));
            reloadCards();
        } else {
            showMessagePopup(getString(R.string.fav_players_error_title), getString(R.string.fav_players_error_message));
        }
    }

    /** Shows the cards that a holder can show; the league's view types leave some content types out. */
    @Override
    public void onCardsLoaded(List<? extends Card> loaded) {
        postHideSpinner();
        cards.clear();
        for (Card card : loaded) {
            if (CardsListAdapter.Companion.viewTypeOf(card) != 0) {
                cards.add(card);
            }
        }
        Log.i(TAG, "Home cards: " + cards.size() + " of " + loaded.size());
        for (Card card : cards) {
            Object data = card.getData();
            Log.i(TAG, card.getContentType() + " " + card.getResolvedPreset() + ": "
                    + (data instanceof List ? ((List<?>) data).size() + " items" : data == null ? "no data yet" : "1 item"));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCardDataLoaded(int position) {
        Log.i(TAG, "Card " + position + " loaded its feed");
        adapter.notifyItemChanged(position);
    }

    public List<Card> getCards() {
        return cards;
    }

    @Override
    public Fragment getParentFragmentRef() {
        return profileImageFragment;
    }

    @Override
    public Activity getActivityRef() {
        return this;
    }

    @Override
    public Map<Integer, Bitmap> getH15ProfileImageCache() {
        return h15ProfileImageCache;
    }

    @Override
    public Map<Integer, Boolean> getBioCardsSeeMoreVisibilityCache() {
        return bioCardsSeeMoreVisibilityCache;
    }

    @Override
    public Map<Integer, Boolean> getInjuryReportCardSeeMoreVisibilityCache() {
        return injuryReportCardSeeMoreVisibilityCache;
    }

    /** Holders ask while they are bound, so the card goes once the list is laid out. */
    @Override
    public void removeCardAtPosition(final int position) {
        list.post(new Runnable() {
            @Override
            public void run() {
                cards.remove(position);
                adapter.notifyItemRemoved(position);
            }
        });
    }

    @Override
    public void showMessagePopup(String title, String message) {
        Popup.popup(this, title, message);
    }
}

package com.belravel.nba.mobile.home;

import android.os.Bundle;
import android.util.Log;

import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader;
import com.belravel.nba.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen of the cards-style apps: a list of cards loaded from the content server.
 */
public class NBAHomeActivity extends HomeActivity implements RecyclerViewDataLoader.Listener {
    private static final String TAG = "NBAHomeActivity";

    protected RecyclerViewDataLoader loader;
    protected final List<Card> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new RecyclerViewDataLoader(this, this, getString(R.string.config_base_url));
        postShowSpinner();
        loader.loadCards();
    }

    @Override
    public void onCardsLoaded(List<? extends Card> loaded) {
        postHideSpinner();
        cards.clear();
        cards.addAll(loaded);
        Log.i(TAG, "Home cards: " + cards.size());
        for (Card card : cards) {
            Object data = card.getData();
            Log.i(TAG, card.getContentType() + " " + card.getResolvedPreset() + ": "
                    + (data instanceof List ? ((List<?>) data).size() + " items" : data == null ? "no data yet" : "1 item"));
        }
    }

    @Override
    public void onCardDataLoaded(int position) {
        Log.i(TAG, "Card " + position + " loaded its feed");
    }

    public List<Card> getCards() {
        return cards;
    }
}

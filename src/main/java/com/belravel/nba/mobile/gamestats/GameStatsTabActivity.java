package com.belravel.nba.mobile.gamestats;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader;
import com.belravel.nba.mobile.home.recycler.CardsListAdapter;
import com.belravel.nba.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Game stats screen of the NBA-feature, WNBA and NHL apps, for the game its extras name. A tab per
 * part of the game's stats shows that part as the home cards do: the box score (E1) and the
 * leaders (F25) from the game's box feed, the players' stats (F22) from its stats feed. The
 * selected type is the tab shown first; the box score when none or an unknown one is given.
 */
public class GameStatsTabActivity extends YinzMenuActivity implements RecyclerViewDataLoader.Listener {
    public static final String EXTRA_GAME_ID = "Game stats tab activity extra game id";
    public static final String EXTRA_SELECTED_TYPE = "Game stats tab activity extra selected type";

    public static final int TYPE_PLAYER_STATS = 1;
    public static final int TYPE_LEADERS = 2;
    public static final int TYPE_BOX_SCORE = 3;

    private final SparseArray<Card> parts = new SparseArray<>();
    private final SparseArray<View> tabs = new SparseArray<>();
    private final List<Card> shown = new ArrayList<>();
    private CardsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_stats_tab);
        String gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        String boxPath = getString(R.string.game_box_path, gameId);
        parts.put(TYPE_BOX_SCORE, new Card(Card.ContentType.GameBox, "E1", boxPath));
        parts.put(TYPE_LEADERS, new Card(Card.ContentType.GameBox, "F25", boxPath));
        parts.put(TYPE_PLAYER_STATS, new Card(Card.ContentType.GameStats, "F22", getString(R.string.game_stats_path, gameId)));
        tabs.put(TYPE_BOX_SCORE, findViewById(R.id.game_stats_tab_box_score));
        tabs.put(TYPE_LEADERS, findViewById(R.id.game_stats_tab_leaders));
        tabs.put(TYPE_PLAYER_STATS, findViewById(R.id.game_stats_tab_player_stats));

        RecyclerViewDataLoader loader = new RecyclerViewDataLoader(this, this, getString(R.string.config_base_url));
        adapter = new CardsListAdapter(shown, getAnalyticsMajorString(), loader, null, null, null, null);
        RecyclerView list = findViewById(R.id.game_stats_tab_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        for (int i = 0; i < tabs.size(); i++) {
            final int type = tabs.keyAt(i);
            tabs.valueAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(type);
                }
            });
        }
        int selected = getIntent().getIntExtra(EXTRA_SELECTED_TYPE, TYPE_BOX_SCORE);
        select(parts.get(selected) == null ? TYPE_BOX_SCORE : selected);
    }

    /** Shows the part's card; its holder asks the loader for the part's feed the first time. */
    private void select(int type) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.valueAt(i).setEnabled(tabs.keyAt(i) != type);
        }
        shown.clear();
        shown.add(parts.get(type));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCardsLoaded(List<? extends Card> cards) {
    }

    @Override
    public void onCardDataLoaded(int position) {
        adapter.notifyItemChanged(position);
    }
}

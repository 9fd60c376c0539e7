/*
 * Lists channels in a RecyclerView and hands a tapped channel to the host through the
 * OnRecyclerInteractionListener that onAttach takes from the context. A pull-down asks the host
 * ChannelsActivity to fetch the channels again. New data arrives through refreshList, which keeps
 * the full list and calls filterItems with the last query, so the adapter only ever reads the
 * filtered copy. The full list is saved in the instance state and restored when the view is
 * rebuilt; the query itself is not saved.
 */
package com.syrevel.vp360.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.syrevel.vp360.R;
import com.syrevel.vp360.activities.ChannelsActivity;
import com.syrevel.vp360.helpers.OnRecyclerInteractionListener;
import com.syrevel.vp360.models.Channel;
import com.syrevel.vp360.widgets.ChannelViewHolder;

import java.util.ArrayList;

/**
 * The channel list. A tap hands the channel to the activity; pulling down fetches the list again.
 */
public class ChannelsFragment extends Fragment implements ISwipeRefreshFragment {
    private static final String SAVED_CHANNELS = "com.syrevel.vp360.fragments.ChannelsFragment.SAVED_CHANNELS";

    /**
     * Every channel last delivered. It is empty until refreshList runs and never null after it,
     * because a null argument becomes an empty list.
     */
    private ArrayList<Channel> mChannels = new ArrayList<>();
    /**
     * The list the adapter shows, in the same order as mChannels; filterItems swaps in a new list
     * instead of editing this one.
     */
    private ArrayList<Channel> mShownChannels = new ArrayList<>();
    /**
     * Null until the first filterItems call, and null counts as no filter.
     */
    private String mFilter;
    private OnRecyclerInteractionListener mListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView.Adapter<ChannelViewHolder> mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // OnRecyclerInteractionListener, so the fragment fails at attach rather than on the first
        // tap.
        mListener = (OnRecyclerInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vp360_fragment_list, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.vp360_swipe_refresh);
        // The cast in the listener ties this fragment to ChannelsActivity; refreshList is how the
        // fetched channels reach the list.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ChannelsActivity) getActivity()).retrieveChannels();
            }
        });
        mAdapter = new RecyclerView.Adapter<ChannelViewHolder>() {
            @Override
            public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ChannelViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.vp360_item_channel, parent, false));
            }

            @Override
            public void onBindViewHolder(ChannelViewHolder holder, int position) {
                // Positions index the filtered list, so position 0 is the first match, not the
                // first channel.
                final Channel channel = mShownChannels.get(position);
                holder.mName.setText(channel.getName());
                Picasso.get().load(channel.getThumbUrl()).into(holder.mThumbNailImage);
                // Set on every bind because holders are reused for other rows; the captured
                // channel makes the tap report this row's item.
                holder.mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onRecyclerInteraction(OnRecyclerInteractionListener.VIEW_TYPE_CHANNEL, channel);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mShownChannels.size();
            }
        };
        RecyclerView recyclerView = view.findViewById(R.id.vp360_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // Only a recreated fragment restores here; a new one stays empty until the host calls
        // refreshList. The adapter is already set, so the restore updates the view at once.
        if (savedInstanceState != null) {
            refreshList(savedInstanceState.<Channel>getParcelableArrayList(SAVED_CHANNELS));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The full list is saved, not the filtered one, so the restore in onCreateView runs
        // filterItems over every channel.
        outState.putParcelableArrayList(SAVED_CHANNELS, mChannels);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Null before onCreateView has run.
        return mSwipeRefreshLayout;
    }

    /**
     * Shows only the channels whose name contains the query, ignoring case. Null or empty shows all.
     */
    public void filterItems(String query) {
        mFilter = query;
        mShownChannels = new ArrayList<>();
        for (Channel channel : mChannels) {
            // Example: the query "NEWS" keeps "Evening news" because both sides are lower-cased.
            // With a non-empty query a channel whose name is null is dropped; with an empty one it
            // is kept.
            if (TextUtils.isEmpty(query) || (channel.getName() != null
                    && channel.getName().toLowerCase().contains(query.toLowerCase()))) {
                mShownChannels.add(channel);
            }
        }
        // Null when called before onCreateView; the filtered list is still built, and the adapter
        // reads it once it is created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void refreshList(ArrayList<Channel> channels) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // here without a notify.
        mChannels = channels != null ? channels : new ArrayList<Channel>();
        filterItems(mFilter);
    }
}

/*
 * Lists the videos of one channel and hands a tapped video to the host through
 * OnRecyclerInteractionListener. newInstance puts the videos and the channel into the arguments.
 * onCreateView reads the channel back for the pull-down, which asks ChannelsActivity to fetch that
 * channel's videos again. It fills the list from the saved state after recreation, or else from
 * the arguments. refreshList keeps the full list and reruns filterItems with the last query, so
 * the adapter only reads the filtered copy. The fragment must be made through newInstance, because
 * onCreateView reads getArguments() without a null check.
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
import com.syrevel.vp360.models.Video;
import com.syrevel.vp360.widgets.VideoViewHolder;

import java.util.ArrayList;

/**
 * One channel's videos. A tap hands the video to the activity; pulling down fetches the channel's
 * videos again.
 */
public class VideosFragment extends Fragment implements ISwipeRefreshFragment {
    /**
     * One key serves both the arguments and the saved state, so each holds a video list under the
     * same name.
     */
    private static final String ARG_VIDEOS = "com.syrevel.vp360.fragments.VideosFragment.ARG_VIDEOS";
    private static final String ARG_CHANNEL = "com.syrevel.vp360.fragments.VideosFragment.ARG_CHANNEL";

    /**
     * Every video last delivered; never null after refreshList, which turns null into an empty
     * list.
     */
    private ArrayList<Video> mVideos = new ArrayList<>();
    /**
     * The filtered copy the adapter reads; each filterItems call replaces it.
     */
    private ArrayList<Video> mShownVideos = new ArrayList<>();
    /**
     * Null until filterItems is first called, and null shows everything.
     */
    private String mFilter;
    /**
     * Read from the arguments in onCreateView; the refresh listener needs it to know which channel
     * to fetch.
     */
    private Channel mChannel;
    private OnRecyclerInteractionListener mListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView.Adapter<VideoViewHolder> mAdapter;

    /**
     * Both values go into the arguments, which the system keeps when it recreates the fragment.
     */
    public static VideosFragment newInstance(ArrayList<Video> videos, Channel channel) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_VIDEOS, videos);
        args.putParcelable(ARG_CHANNEL, channel);
        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach when the host does not implement
        // OnRecyclerInteractionListener.
        mListener = (OnRecyclerInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vp360_fragment_list, container, false);
        // Read on each view creation, before the refresh listener that uses it can fire.
        mChannel = getArguments().getParcelable(ARG_CHANNEL);
        mSwipeRefreshLayout = view.findViewById(R.id.vp360_swipe_refresh);
        // The cast in the listener ties this fragment to ChannelsActivity; a pull-down asks it for
        // mChannel's videos again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ChannelsActivity) getActivity()).retrieveVideosForChannel(mChannel);
            }
        });
        mAdapter = new RecyclerView.Adapter<VideoViewHolder>() {
            @Override
            public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.vp360_item_video, parent, false));
            }

            @Override
            public void onBindViewHolder(VideoViewHolder holder, int position) {
                // The position indexes the filtered list, so row 0 is the first video matching the
                // query.
                final Video video = mShownVideos.get(position);
                holder.mName.setText(video.getTitle());
                Picasso.get().load(video.getThumbUrl()).into(holder.mThumbNailImage);
                // Set on each bind because holders are reused; the captured video makes a tap
                // report this row's item.
                holder.mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onRecyclerInteraction(OnRecyclerInteractionListener.VIEW_TYPE_VIDEO, video);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mShownVideos.size();
            }
        };
        RecyclerView recyclerView = view.findViewById(R.id.vp360_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // After recreation the list last shown comes back; otherwise the one it was created with.
        refreshList(savedInstanceState != null
                ? savedInstanceState.<Video>getParcelableArrayList(ARG_VIDEOS)
                : getArguments().<Video>getParcelableArrayList(ARG_VIDEOS));
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current full list under the argument key. The arguments still hold the list
        // the fragment was made with, so after a refresh the saved list is the newer one.
        outState.putParcelableArrayList(ARG_VIDEOS, mVideos);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Null before onCreateView.
        return mSwipeRefreshLayout;
    }

    /**
     * Shows only the videos whose title contains the query, ignoring case. Null or empty shows all.
     */
    public void filterItems(String query) {
        mFilter = query;
        mShownVideos = new ArrayList<>();
        for (Video video : mVideos) {
            // Example: the query "Goal" keeps "Late goal" because both sides are lower-cased. A
            // video with a null title is dropped unless the query is null or empty.
            if (TextUtils.isEmpty(query) || (video.getTitle() != null
                    && video.getTitle().toLowerCase().contains(query.toLowerCase()))) {
                mShownVideos.add(video);
            }
        }
        // Null before onCreateView; the filtered list is still built, and the refreshList call in
        // onCreateView builds it again.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void refreshList(ArrayList<Video> videos) {
        // Stores the caller's list object itself, not a copy.
        mVideos = videos != null ? videos : new ArrayList<Video>();
        filterItems(mFilter);
    }
}

/*
 * Shows a list of channels and, once one is picked, the videos of that channel, all inside a
 * single fragment container. Both lists are fetched through NetworkRequestManager with Volley
 * listeners. onCreate copies the API key, host and scheme from the launching intent into static
 * fields before the request manager is created, then restores or adds the fragment and starts
 * whichever fetch the visible fragment still lacks. Responses are parsed with Gson into mChannels
 * or mVideos and pushed to the visible fragment, and the change from channels to videos happens
 * only after videos arrive. Requests are tagged with the container view so onPause can cancel them
 * and onResume can refetch anything still empty.
 */
package com.syrevel.vp360.activities;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrevel.vp360.R;
import com.syrevel.vp360.fragments.ChannelsFragment;
import com.syrevel.vp360.fragments.ISwipeRefreshFragment;
import com.syrevel.vp360.fragments.VideosFragment;
import com.syrevel.vp360.helpers.OnRecyclerInteractionListener;
import com.syrevel.vp360.helpers.UiManager;
import com.syrevel.vp360.models.Channel;
import com.syrevel.vp360.models.Video;
import com.syrevel.vp360.sync.NetworkRequestManager;
import com.syrevel.vp360.sync.UrlGenerator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelsActivity extends AppCompatActivity implements OnRecyclerInteractionListener {

    private static final String TAG = "ChannelsActivity";

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate; each
     * pair must match or restoration gets null.
     */
    private static final String SAVED_FRAGMENT_STATE = "com.syrevel.vp360.activities.ChannelsActivity.SAVED_FRAGMENT_STATE";
    private static final String SAVED_CHANNELS = "com.syrevel.vp360.activities.ChannelsActivity.SAVED_CHANNELS";
    private static final String SAVED_SELECTED_CHANNEL = "com.syrevel.vp360.activities.ChannelsActivity.SAVED_SELECTED_CHANNEL";
    private static final String SAVED_VIDEOS = "com.syrevel.vp360.activities.ChannelsActivity.SAVED_VIDEOS";

    /**
     * Keys into the JSON responses: channels are read from a top-level "channels" array, videos
     * from the "videos" array nested inside a "channel" object.
     */
    private static final String CHANNELS_KEY = "channels";
    private static final String CHANNEL_KEY = "channel";
    private static final String VIDEOS_KEY = "videos";

    /**
     * Intent extra names a caller must supply; onCreate copies them into API_KEY and UrlGenerator
     * before any request is built.
     */
    public static final String API_EXTRA_KEY = "apiKey";
    public static final String API_EXTRA_URL = "apiUrl";
    public static final String API_EXTRA_SCHEME = "apiScheme";

    private NetworkRequestManager mNetWorkRequestManager;
    /**
     * Public and static, so the key read from the intent is reachable outside this activity; it is
     * overwritten on every onCreate.
     */
    public static String API_KEY;

    private String mApiKey;
    private ArrayList<Channel> mChannels;
    private ArrayList<Video> mVideos;
    private Channel mSelectedChannel;
    private Gson gson;
    /**
     * Set in onPause after cancelling requests, so onResume refetches only after a real pause and
     * not on the first resume after onCreate, which has already started its own fetch.
     */
    private boolean mPausedRequests;

    private SearchView mSearchView;

    /**
     * Collapsing the search action passes null to the visible fragment's filter so its full list
     * is shown again; expanding is always allowed.
     */
    private MenuItemCompat.OnActionExpandListener mActionExpandListener = new MenuItemCompat.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vp360_channels_activity_fragment);
            if (fragment instanceof ChannelsFragment) {
                ((ChannelsFragment) fragment).filterItems(null);
            }
            if (fragment instanceof VideosFragment) {
                ((VideosFragment) fragment).filterItems(null);
            }
            return true;
        }
    };

    /**
     * Both submitting and each text change filter the visible fragment, so results update while
     * typing; a fragment of any other type is left alone.
     */
    private SearchView.OnQueryTextListener mSearchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vp360_channels_activity_fragment);
            if (fragment instanceof ChannelsFragment) {
                ((ChannelsFragment) fragment).filterItems(query);
            }
            if (fragment instanceof VideosFragment) {
                ((VideosFragment) fragment).filterItems(query);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vp360_channels_activity_fragment);
            if (fragment instanceof ChannelsFragment) {
                ((ChannelsFragment) fragment).filterItems(newText);
            }
            if (fragment instanceof VideosFragment) {
                ((VideosFragment) fragment).filterItems(newText);
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp360_activity_channels);
        // These three assignments must come before getInstance so the request manager and URL
        // builder see the key, host and scheme of this launch.
        API_KEY = getIntent().getStringExtra(API_EXTRA_KEY);
        UrlGenerator.BASE_HOSTNAME = getIntent().getStringExtra(API_EXTRA_URL);
        UrlGenerator.BASE_SCHEME_SECURE = getIntent().getStringExtra(API_EXTRA_SCHEME);
        mNetWorkRequestManager = NetworkRequestManager.getInstance(API_KEY);
        gson = new Gson();
        Fragment fragment = null;

        // After recreation the fragment and the three lists come back from the bundle, so nothing
        // is refetched when the needed list is non-empty.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager()
                    .getFragment(savedInstanceState, SAVED_FRAGMENT_STATE);
            mChannels = savedInstanceState.getParcelableArrayList(SAVED_CHANNELS);
            mSelectedChannel = savedInstanceState.getParcelable(SAVED_SELECTED_CHANNEL);
            mVideos = savedInstanceState.getParcelableArrayList(SAVED_VIDEOS);
        }

        setSupportActionBar((Toolbar) findViewById(R.id.vp360_toolbar));

        // A new ChannelsFragment is added only when no fragment was restored, which avoids placing
        // a second fragment over the restored one.
        if (fragment == null) {
            fragment = new ChannelsFragment();
            UiManager.addInitialFragment(getSupportFragmentManager(),
                    R.id.vp360_channels_activity_fragment,
                    fragment,
                    null);
        }

        // Keeps the up arrow in step with the back stack each time it changes.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                shouldDisplayBackButton();
            }
        });

        // Fetches only what the visible fragment lacks: channels when the channel list is shown,
        // otherwise the videos of the saved selected channel.
        if (fragment instanceof ChannelsFragment) {
            if (mChannels == null || mChannels.isEmpty()) {
                retrieveChannels();
            }
        } else {
            if (mVideos == null || mVideos.isEmpty()) {
                retrieveVideosForChannel(mSelectedChannel);
            }
        }
    }

    /**
     * Type 0 comes from a channel row and type 1 from a video row; other values are ignored.
     */
    @Override
    public void onRecyclerInteraction(int type, Object interaction) {
        switch (type) {
            case 0:
                // Finding the videos fragment by the tag it was added with tells whether the
                // videos screen is already showing. A channel tap is acted on only when it is not,
                // and the screen change itself waits for the videos response.
                VideosFragment fragment = (VideosFragment) getSupportFragmentManager()
                        .findFragmentByTag("com.syrevel.vp360.fragments.VideosFragment.VIDEOS_FRAGMENT");
                //confirm that we are coming from list of channels and that the channel exists
                if (fragment == null && interaction instanceof Channel) {
                    mSelectedChannel = (Channel) interaction;
                    retrieveVideosForChannel(mSelectedChannel);
                }
                break;
            case 1:
                if (interaction instanceof Video) {
                    VideoDetailsActivity.openActivity(this, (Video) interaction);
                }
        }
    }

    /**
     * Wires the search action view to the system SearchManager for this activity and to the query
     * listener above.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_channels_activity, menu);
        MenuItem menuItem = menu.findItem(R.id.vp360_action_search);
        MenuItemCompat.setOnActionExpandListener(menuItem, mActionExpandListener);

        mSearchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        mSearchView.setOnQueryTextListener(mSearchQueryListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.vp360_action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels every request tagged with the container view, the same tag passed by
        // retrieveChannels and retrieveVideosForChannel.
        mNetWorkRequestManager.cancelAllForTag(findViewById(R.id.vp360_channels_activity_fragment));
        mPausedRequests = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: a pause during the channels request cancels it while mChannels is still null,
        // so returning here calls retrieveChannels again; if the list had already arrived, nothing
        // is fetched.
        if (mPausedRequests) {
            mPausedRequests = false;
            if (getCurrentlyDisplayedFragment() instanceof ChannelsFragment) {
                if (mChannels == null || mChannels.isEmpty()) {
                    retrieveChannels();
                }
            } else if (mVideos == null || mVideos.isEmpty()) {
                retrieveVideosForChannel(mSelectedChannel);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a reference to the visible fragment so onCreate can get it back with getFragment
        // instead of adding a new one.
        getSupportFragmentManager().putFragment(outState, SAVED_FRAGMENT_STATE, getCurrentlyDisplayedFragment());
        outState.putParcelableArrayList(SAVED_CHANNELS, mChannels);
        outState.putParcelable(SAVED_SELECTED_CHANNEL, mSelectedChannel);
        outState.putParcelableArrayList(SAVED_VIDEOS, mVideos);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Going up pops the top back stack entry; the listener from onCreate then recomputes the
        // up arrow.
        getSupportFragmentManager().popBackStack();
        return super.onSupportNavigateUp();
    }

    private void openSearchView() {
        if (mSearchView != null) {
            mSearchView.setIconified(true);
        }
    }

    /*
     * Simple check to determine if the back button should be shown on the action bar
     */
    public void shouldDisplayBackButton() {
        if (getSupportActionBar() != null) {
            // The up arrow shows only with at least one back stack entry, e.g. a count of 0 hides
            // it and 1 shows it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }

    /**
     * Sets the swipe refresh spinner of the visible fragment, doing nothing if the fragment does
     * not implement ISwipeRefreshFragment or has no layout yet.
     */
    private void toggleProgressBar(boolean show) {
        Fragment fragment = getCurrentlyDisplayedFragment();
        if (fragment != null
                && fragment instanceof ISwipeRefreshFragment
                && ((ISwipeRefreshFragment) fragment).getSwipeRefreshLayout() != null) {

            ((ISwipeRefreshFragment) fragment).getSwipeRefreshLayout().setRefreshing(show);

        }
    }

    /**
     * Returns whatever fragment currently sits in the single container; every list update, spinner
     * change and search goes through this lookup.
     */
    private Fragment getCurrentlyDisplayedFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.vp360_channels_activity_fragment);
    }

    /*
     * Channels Request Methods
     */

    public void retrieveChannels() {
        // The container view is passed as the request tag so onPause can cancel the request.
        mNetWorkRequestManager.getChannels(buildChannelsListener(this),
                buildChannelsErrorListener(),
                findViewById(R.id.vp360_channels_activity_fragment));
    }

    /**
     * Pushes mChannels to the list only if the channels fragment is the one shown; otherwise the
     * data just stays in mChannels.
     */
    private void updateChannelsList() {
        Fragment fragment = getCurrentlyDisplayedFragment();
        if (fragment instanceof ChannelsFragment) {
            ((ChannelsFragment) fragment).refreshList(mChannels);
        }
    }

    /*
     * Videos Request Methods
     */

    public void retrieveVideosForChannel(Channel channel) {
        // Uses the same container-view tag as retrieveChannels, so onPause cancels this request
        // too.
        mNetWorkRequestManager.getVideosForChannel(channel,
                buildVideosListener(this),
                buildVideosErrorListener(),
                findViewById(R.id.vp360_channels_activity_fragment));
    }

    /**
     * Refreshes the videos list only if it is already shown; on a first load the videos fragment
     * does not exist yet and is created with the data in the videos listener.
     */
    private void updateVideosList() {
        Fragment fragment = getCurrentlyDisplayedFragment();
        if (fragment instanceof VideosFragment) {
            ((VideosFragment) fragment).refreshList(mVideos);
        }
    }

    /*
     * Network Request Listeners
     */

    private Response.Listener<JSONObject> buildChannelsListener(final Context context) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stops the spinner first so it ends whether or not the response parses.
                toggleProgressBar(false);
                if (response != null && context != null) {
                    // Starting from an empty list means that if the "channels" array is missing
                    // and getJSONArray throws, the fragment is refreshed with no items instead of
                    // the previous list.
                    mChannels = new ArrayList<>();
                    // Gson needs the TypeToken to keep the generic element type; a raw ArrayList
                    // type would not yield Channel objects.
                    Type type = new TypeToken<ArrayList<Channel>>() {
                    }.getType();
                    try {
                        mChannels = gson.fromJson(response.getJSONArray(CHANNELS_KEY).toString(), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    updateChannelsList();
                    Log.d(TAG, "onResponse: channels were returned");
                } else {
                    Log.d(TAG, "onResponse: channels was null");
                }
            }
        };
    }

    private Response.ErrorListener buildChannelsErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleNetworkError(error);
                // The snackbar's retry action reruns the same request, so a failed load can be
                // retried without leaving the screen.
                displaySnackbar(ChannelsActivity.this,
                        getString(R.string.vp360_channels_load_failed),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retrieveChannels();
                            }
                        });
            }
        };
    }

    private Response.Listener<JSONObject> buildVideosListener(final Context context) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                toggleProgressBar(false);
                if (response != null && context != null) {
                    mVideos = new ArrayList<>();
                    Type type = new TypeToken<ArrayList<Video>>() {
                    }.getType();
                    try {
                        // Videos sit one level deeper, under channel and then videos; a
                        // JSONException leaves mVideos as the empty list set just above.
                        mVideos = gson.fromJson(response.getJSONObject(CHANNEL_KEY).getJSONArray(VIDEOS_KEY).toString(), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    updateVideosList();

                    // The first video load for a channel happens while the channel list is still
                    // shown, and only then is a VideosFragment created with the list and slid in
                    // under the tag that onRecyclerInteraction checks. A later load while videos
                    // are shown just refreshes that list.
                    if (getCurrentlyDisplayedFragment() instanceof ChannelsFragment) {
                        VideosFragment fragment = VideosFragment.newInstance(mVideos, mSelectedChannel);
                        UiManager.slideInFragment(
                                getSupportFragmentManager(),
                                R.id.vp360_channels_activity_fragment,
                                fragment,
                                "com.syrevel.vp360.fragments.VideosFragment.VIDEOS_FRAGMENT");
                    }
                    Log.d(TAG, "onResponse: videos were returned");
                } else {
                    Log.d(TAG, "onResponse: video was null");
                }
            }
        };
    }

    private Response.ErrorListener buildVideosErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleNetworkError(error);
                displaySnackbar(ChannelsActivity.this,
                        getString(R.string.vp360_channels_load_failed),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retries with mSelectedChannel, the channel stored when its row
                                // was tapped.
                                retrieveVideosForChannel(mSelectedChannel);
                            }
                        });
            }
        };
    }

    /**
     * Picks a message from the response body when the server sent one, else a no-connection
     * string, else an empty string. The message is only logged, while the user sees the snackbar
     * text chosen by the caller.
     */
    private void handleNetworkError(VolleyError error) {
        String message = "";
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            // Decodes the raw body bytes with the platform default charset.
            String jsonString = new String(response.data);
            message = jsonString;
        } else if (error instanceof NoConnectionError) {
            message = getString(R.string.vp360_network_no_connection);
        }

        Log.d(TAG, "onErrorResponse: " + error.toString());
        Log.d(TAG, "onErrorResponse: " + "message = " + message);

    }

    /**
     * With a retry listener the snackbar stays until dismissed and carries a retry action; without
     * one it shows for the long duration. Nothing is shown if the container view is missing.
     */
    public void displaySnackbar(Context context, String message, View.OnClickListener retryListener) {
        View v = findViewById(R.id.vp360_channels_activity_fragment);
        if (context != null && v != null) {
            Snackbar snackbar = null;
            if (retryListener == null) {
                snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG);
            } else {
                snackbar = Snackbar.make(v, message, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.vp360_retry, retryListener);
            }
            snackbar.show();
        }
    }
}

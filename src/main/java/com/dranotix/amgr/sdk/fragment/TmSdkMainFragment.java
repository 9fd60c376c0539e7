/*
 * Runs a tabbed main screen: a ViewPager filled by TmSlidePagerAdapterEx with two or three pages,
 * linked to a TabLayout, plus an options menu shown only while the current page maps to
 * "all_events". getInstance records which tab to open, and onCreateView may replace that index
 * from the launch_page argument or from saved state. On each onResume, while the fragment is added
 * and the global config exists, initializeView builds a new adapter, restyles the tabs, and jumps
 * to the recorded tab through showView; setupActionBar then restyles the toolbar. Selecting a page
 * stores its index and invalidates the options menu, so onCreateOptionsMenu recomputes which items
 * are visible.
 */
package com.dranotix.amgr.sdk.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmSlidePagerAdapterEx;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.helpers.MiscUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Tabbed main screen. One shared instance is kept in sInstance until it is destroyed, and the page
 * listener and menu updates act on the fragment that owns them.
 */
public class TmSdkMainFragment extends Fragment {
    private static final String TAG = MiscUtils.makeLogTag(TmSdkMainFragment.class);
    /**
     * Static so that repeated getInstance calls return the same fragment; onDestroy clears it only
     * while it still points at the fragment being destroyed, so a newer instance is kept.
     */
    private static TmSdkMainFragment sInstance = null;
    FragmentActivity mActivity;
    private Menu mMenu;
    boolean mIsComingAfterPause = false;

    ViewPager mViewPager;
    TabLayout tabs;
    TmSlidePagerAdapterEx mAdapter;
    /**
     * Index of the pager page to show. It is set by getInstance, the launch_page argument or saved
     * state, showView and page selection, and is written back under launch_page when state is
     * saved.
     */
    private int mTabIndexToShow = 0;
    /**
     * Kept so that the previous layout listener can be removed before a new one is added, leaving
     * at most one registered on the decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mMenuColorListener;

    private void setTabIndexToShow(int tabIndexToShow) {
        this.mTabIndexToShow = tabIndexToShow;
    }

    /**
     * With getNewInstance false, an existing instance is reused and only its activity, menu flag
     * and target tab change; true forces a new fragment. onAttach later replaces the activity set
     * here.
     */
    public static TmSdkMainFragment getInstance(FragmentActivity activity, int tabIndexToShow, boolean getNewInstance) {
        if (getNewInstance) {
            sInstance = null;
        }

        if (sInstance == null) {
            sInstance = new TmSdkMainFragment();
        }

        sInstance.mActivity = activity;
        sInstance.setHasOptionsMenu(true);
        sInstance.setTabIndexToShow(tabIndexToShow);
        return sInstance;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tm_nextevents_menu, menu);
        mMenu = menu;
        // Calls mViewPager.getCurrentItem, so onCreateView must have bound the pager before the
        // menu is created. The current index is turned back into a page name through the gateway
        // fragment.
        boolean UseOption = AmgrSdkGatewayFragment.getInstance().getPageFromTagIndex(mViewPager.getCurrentItem()).equals("all_events") ? true : false;

        for (int i = 0; i < mMenu.size(); i++) {
            if (mMenu.getItem(i).getItemId() == R.id.manage_item) {
                // The colour is applied through a layout listener because the item's view is
                // looked up in the decor view on later layout passes, not taken from the MenuItem.
                setMenuItemButtonTextColor(R.id.manage_item, AmgrGlobal.getInstance().getHeaderTextColor());
            }
            // Every item, the manage item included, gets the same visibility, so the whole menu
            // appears or disappears with the page.
            mMenu.getItem(i).setVisible(UseOption);
        }
    }

    private void setMenuItemButtonTextColor(final int id, final int color) {
        final ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        final ViewTreeObserver observer = decorView.getViewTreeObserver();
        // The listener stays registered until the menu is created again, and runs on every global
        // layout pass. The null check covers passes where the item is absent.
        if (mMenuColorListener != null) {
            observer.removeOnGlobalLayoutListener(mMenuColorListener);
        }
        mMenuColorListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ActionMenuItemView menuItemView = (ActionMenuItemView) decorView.findViewById(id);
                if (menuItemView != null) {
                    menuItemView.setTextColor(color);
                }
            }
        };
        observer.addOnGlobalLayoutListener(mMenuColorListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The manage action works on pager page 0, which is cast to TmNextEventFragment, so the
        // first page must be of that type.
        if (item.getItemId() == R.id.manage_item) {
            ((TmNextEventFragment) mAdapter.getFragment(0)).enableActionModeOnAllNextEventAdapters();
            ((TmNextEventFragment) mAdapter.getFragment(0)).showActionModeToolbar();
            return true;
        }
        // Returning false leaves items this fragment does not handle to other handlers.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any activity that is not a FragmentActivity stops the attach with a ClassCastException.
        if (!(activity instanceof FragmentActivity)) {
            throw new ClassCastException(activity.toString() + " must be FragmentActivity.");
        }
        mActivity = (FragmentActivity) activity;
    }

    public void showView(final String page) {
        mTabIndexToShow = AmgrSdkGatewayFragment.getInstance().getTagIndexToShow(page);

        // Any index at or above the one the gateway returns for "MAX TABS" falls back to the
        // "all_events" index.
        if (mTabIndexToShow >= AmgrSdkGatewayFragment.getInstance().getTagIndexToShow("MAX TABS")) {
            mTabIndexToShow = AmgrSdkGatewayFragment.getInstance().getTagIndexToShow("all_events");
        }

        // Copied into a final local so that the delayed Runnable uses the index as it was at this
        // call, even if mTabIndexToShow changes before the Runnable runs.
        final int index = mTabIndexToShow;

        if (getActivity() != null) {
            // Posted 50 ms later on the current thread's looper, so the switch happens after the
            // adapter set in initializeView has been attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(index);
                    final Bundle b = TmLocal.getBundleArgs();

                    // When the TmLocal bundle carries both decorator and EventId, page 0 enters
                    // selection state for that event 50 ms after the page switch, which is about
                    // 100 ms after showView was called.
                    if (b != null && b.getString("decorator") != null && b.getString("EventId") != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "Show selection mode Transfer");
                                ((TmNextEventFragment) mAdapter.getFragment(0)).enterSelectionStateForEvent(b.getString("EventId"), b.getString("decorator"));
                            }
                        }, 50);
                    }
                }
            }, 50);
        }
    }
    
    private int getTagIndexToShow(String page){
        int index = 0;
        if (page.compareToIgnoreCase("all_events") == 0) {
            return 0;
        } else if (page.compareToIgnoreCase("activity") == 0){
            return 1;
        } else if (page.compareToIgnoreCase("account") == 0){
            return 2;
        } else if (page.compareToIgnoreCase("edp") == 0){
            return 0;
        }
        return index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tm_main, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.tmMainPager);
        tabs = (TabLayout) view.findViewById(R.id.tmMainTabs);

        Bundle args = getArguments();
        // A fresh start reads launch_page from the arguments as a page name. A restore reads the
        // int index saved under the same key, so that key holds a string in the arguments and an
        // int in the saved state.
        if (savedInstanceState == null) {
            if (null != args) {
                // if arguments passed in, read the launch page arg
                mTabIndexToShow = AmgrSdkGatewayFragment.getInstance().getTagIndexToShow(args.getString("launch_page"));
            }
        } else {
            mTabIndexToShow = savedInstanceState.getInt("launch_page");
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The pager and tabs are rebuilt on every resume, including a return from pause, and then
        // moved to mTabIndexToShow, so the last selected page is shown again.
        initializeView();
       
        setupActionBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsComingAfterPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /**
     * Update the action bar elements
     */
    private void setupActionBar() {
        // Update the action bar back button to point to the right drawable
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_black_24dp);
        // The back arrow is tinted with the header text colour before the toolbar is looked up. If
        // the toolbar is missing, the method returns and none of the action bar styling is
        // applied.
        drawable.setColorFilter(AmgrGlobal.getInstance().getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if(toolbar == null) {
            return;
        }
        toolbar.setTitleTextColor(AmgrGlobal.getInstance().getHeaderTextColor());
        toolbar.setBackgroundColor(AmgrGlobal.getInstance().getHeaderBackgroundColor());
        toolbar.setTitle(R.string.account_manager);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawable);

            // Show the Up button on the main screen action bar
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }
    
    private void initializeView(){
        // Guarded because getChildFragmentManager and getResources need the fragment to be
        // attached.
        if(isAdded()) {
            // A new adapter on the child fragment manager replaces any earlier one each time the
            // view is initialized.
            mAdapter = new TmSlidePagerAdapterEx(mActivity, getChildFragmentManager());
            // Update the Pager Adapter
            AmgrGlobal globalConfig = AmgrGlobal.getInstance();
            if (globalConfig != null) {
                // Three pages when the config shows the account link, otherwise two.
                if (globalConfig.getConfig().getShowAccountLink()) {
                    mAdapter.setPagerCount(3);
                } else {
                    mAdapter.setPagerCount(2);
                }
                mViewPager.setAdapter(mAdapter);
                // Cleared before adding, so repeated resumes do not leave several copies of
                // mPageChangeListener on the pager.
                mViewPager.clearOnPageChangeListeners();
                mViewPager.addOnPageChangeListener(mPageChangeListener);
                // Set the margin between pages
                int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                mViewPager.setPageMargin(pageMargin);

                // The indicator colour is set by reflection on TabLayout internals. Any lookup or
                // invoke failure is only logged; the colour is also set through the public setter.
                try {
                    Field field = TabLayout.class.getDeclaredField("mTabStrip");
                    field.setAccessible(true);
                    Object tabStrip = field.get(tabs);
                    Class<?> classType = Class.forName("com.google.android.material.tabs.TabLayout$SlidingTabStrip");
                    Method method = classType.getDeclaredMethod("setSelectedIndicatorColor", int.class);
                    method.setAccessible(true);
                    method.invoke(tabStrip, AmgrGlobal.getInstance().getConfig().getPrimaryColor());
                } catch (NoSuchFieldException e) {
                    Log.e(TAG, e.getMessage());
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, e.getMessage());
                } catch (InvocationTargetException e) {
                    Log.e(TAG, e.getMessage());
                } catch (IllegalAccessException e) {
                    Log.e(TAG, e.getMessage());
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, e.getMessage());
                }
                // The public setter is applied whether or not the reflective call above succeeded.
                tabs.setSelectedTabIndicatorColor(AmgrGlobal.getInstance().getConfig().getPrimaryColor());

                tabs.setTabTextColors(AmgrGlobal.getInstance().getHeaderTextColor(), AmgrGlobal.getInstance().getHeaderTextColor());
                tabs.setBackgroundColor(AmgrGlobal.getInstance().getHeaderBackgroundColor());

                tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // A tapped tab scrolls the pager to the same position with animation.
                        TmSdkMainFragment.this.mViewPager.setCurrentItem(tab.getPosition(), true);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                // Builds the tabs from the adapter's pages and keeps tabs and pager in step. This
                // comes after the listener above is set.
                tabs.setupWithViewPager(mViewPager);

                // Show the requested page
                showView(AmgrSdkGatewayFragment.getInstance().getPageFromTagIndex(mTabIndexToShow));
            }
        }
    }
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        int mPreviousPagePosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int page, float offset, int interval) {
        }

        @Override
        public void onPageSelected(int page) {
            // The update goes through the enclosing instance, which also remembers the page.
            mTabIndexToShow = page;
            updateMenuForSelectedPage();
        }
    };

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu. Invalidating makes the activity
     * build the menu again, which recomputes visibility and registers a new colour listener.
     */
    public void updateMenuForSelectedPage() {
        final TmSdkMainFragment self = this;

        if (self.mMenu != null) {
            self.mActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as an int index, which onCreateView reads back when the fragment is restored.
        outState.putInt("launch_page", mTabIndexToShow);
    }
}

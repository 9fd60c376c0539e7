/*
 * Backs a tab pager with two parallel lists, fragments and their titles, which addFragments
 * replaces together. getItemPosition reports any fragment no longer in the list as POSITION_NONE,
 * so after notifyDataSetChanged the pager drops stale pages and rebuilds them from the new list.
 */
package com.dranotix.amgr.sdk.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TmTabsPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> tabTitleList = new ArrayList<>();

    /**
     * Fixed tab names returned by getTabNames; the page count and page titles come from the two
     * lists, not from this array.
     */
    private String[] mTabs = new String[]{"Next single_event", "Upcoming", "Pending", "Account"};

    public TmTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public String[] getTabNames(){
        return mTabs;
    }

    /**
     * Both lists are cleared before adding, so each call replaces the whole page set, and titles
     * are matched to fragments by index.
     */
    public void addFragments(List<Fragment> fragments, List<String> titles) {
        fragmentList.clear();
        tabTitleList.clear();
        fragmentList.addAll(fragments);
        tabTitleList.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // A kept fragment keeps its page; a removed one returns POSITION_NONE and is destroyed on
        // the next notifyDataSetChanged.
        if (fragmentList.contains(object)) {
            return FragmentStatePagerAdapter.POSITION_UNCHANGED;
        } else {
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }

    public Fragment getItem(int position) {

        if (position >= fragmentList.size()) {
            return null;
        } else {
            return fragmentList.get(position);
        }
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read by the same index as fragments, so the title list must have at least
        // getCount() entries.
        return tabTitleList.get(position);
    }

    public interface FirstPageFragmentListener {
        void onSwitchToNextFragment();
    }
}

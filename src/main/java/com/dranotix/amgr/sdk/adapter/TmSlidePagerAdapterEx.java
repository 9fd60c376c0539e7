package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranotix.amgr.sdk.fragment.TmAccountNavigationFragment;
import com.dranotix.amgr.sdk.fragment.TmNextEventFragment;
import com.dranotix.amgr.sdk.fragment.TmPendingFragmentEx;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager with three fixed pages. The visible count is set separately through setPagerCount.
 */
public class TmSlidePagerAdapterEx extends FragmentPagerAdapter {

    private Map<Integer, String> mFragmentTags;
    private FragmentManager mFragmentManager;
    private int mPagerCount = 0;
    private Context mContext;

    public TmSlidePagerAdapterEx(Context context, FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
        mFragmentTags = new HashMap<Integer, String>();
        mContext = context;
    }

    /**
     * Positions above 2 have no fragment, so a count above 3 would reach the null return in
     * getItem.
     */
    public void setPagerCount(int count){
        mPagerCount = count;
    }


    /**
     * Return the Fragment associated with a specified position.
     *
     * @param position
     */
    @Override
    public Fragment getItem(int position) {
        // Each page is created without arguments. FragmentPagerAdapter calls this only when no
        // fragment with the page's tag already exists.
        if (position == 0) {
            return Fragment.instantiate(mContext, TmNextEventFragment.class.getName(), null);
        }
        else if(position == 1){
            return Fragment.instantiate(mContext, TmPendingFragmentEx.class.getName(), null);
        }
        else if(position == 2){
            return Fragment.instantiate(mContext, TmAccountNavigationFragment.class.getName(), null);
        }
        return null;
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        return mPagerCount;
    }

    /**
     * On each Fragment instantiation we are saving the assigned tag for later usage
     * in getFragment method.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the manager already holds, e.g. after recreation. Its tag is
        // recorded either way so getFragment can find it.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            // record the fragment tag here.
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            mFragmentTags.put(position, tag);
        }
        return obj;
    }

    /**
     * Returns the fragment associated with a specified position.
     */
    public Fragment getFragment(int position) {
        // Returns null until the position has been instantiated at least once.
        String tag = mFragmentTags.get(position);
        if (tag == null)
            return null;
        return mFragmentManager.findFragmentByTag(tag);
    }


    // This is called when notifyDataSetChanged() is called
    @Override
    public int getItemPosition(Object object) {
        // refresh all fragments when data set changed
        return POSITION_NONE;
    }

    /**
     * Return a CharSequence to represent the title for this page. A null
     * return value indicates no title for this page.
     *
     * @param position The page index whose title is required.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Fixed, non-localized titles; every position other than 0 and 1 is titled ACCOUNT.
        if(position == 0){
            return "EVENTS";
        }
        else if(position == 1){
            return "ACTIVITY";
        }
        else{
            return "ACCOUNT";
        }
    }
}

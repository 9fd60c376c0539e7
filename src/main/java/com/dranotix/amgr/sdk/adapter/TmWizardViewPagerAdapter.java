/*
 * Serves wizard steps from a list of fragment classes. When the pager needs a page, it creates a
 * fresh fragment by instantiating that page's class. instantiateItem and destroyItem keep a
 * position-keyed SparseArray of the fragments currently attached, so mFragments holds only live
 * pages.
 */
package com.dranotix.amgr.sdk.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class TmWizardViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = MiscUtils.makeLogTag(TmWizardViewPagerAdapter.class);
    private FragmentManager mFragmentManager;
    private SparseArray<Fragment> mFragments = new SparseArray<>();
    TmBaseContext mTmContext;

    List<Class<?>> mWizardFragments = new ArrayList<>();

    public TmWizardViewPagerAdapter(TmBaseContext tmContext, FragmentManager fm, List<Class<?>> wizardFragments){
        super(fm);
        mTmContext = tmContext;
        mFragmentManager = fm;
        mWizardFragments = wizardFragments;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, String.format("getItem Called Position = %d", position));
        // Creates a new instance on each call, with no arguments. The superclass calls this only
        // when it has no fragment for the position, and then restores any saved state onto the new
        // fragment.
        return Fragment.instantiate ( mTmContext.getActivity(), mWizardFragments.get(position).getName(), null );
    }

    @Override
    public int getCount() {
        return mWizardFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object ret = super.instantiateItem(container, position);
        if (ret instanceof Fragment) {
            Fragment f = (Fragment) ret;
            f.getTag();
            // Records the fragment whether it was newly created or reused by the superclass;
            // destroyItem removes the entry again.
            mFragments.put(position, f);
        }
        return ret;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mFragments.remove(position);
    }

}

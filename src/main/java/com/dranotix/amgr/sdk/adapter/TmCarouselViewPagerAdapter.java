/*
 * Supplies one TmCarouselViewFragment per ticket to a ViewPager, each given the ticket list, a
 * position footer, the shared action listener and one hologram helper registered against the
 * activity. Pages created by the pager are tracked by position between instantiateItem and
 * destroyItem, so the flag setters and refresh methods can reach live pages. The same flags are
 * also stored for pages built later in getItem. Callers pass tickets through setTickets and then
 * call notifyDataSetChanged; because getItemPosition returns POSITION_NONE, every page is then
 * re-instantiated. destroy unregisters the helper and has to come last, since pages built
 * afterwards would get a null helper.
 */
package com.dranotix.amgr.sdk.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.fragment.TmCarouselViewFragment;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmEventTicketsType;
import com.dranotix.amgr.sdk.objects.TmTicketActionListener;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.hologram.HologramHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class TmCarouselViewPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = MiscUtils.makeLogTag(TmCarouselViewPagerAdapter.class);

    /**
     * Starts empty so getCount is 0 before setTickets; setTickets swaps in the caller's list by
     * reference and does not notify the pager.
     */
    List<TmTicketData> mTickets = new ArrayList<>();

    /**
     * Holds only pages the pager currently has attached, keyed by position; other positions give
     * null from getFragment.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();

    TmBaseContext mTmContext;
    TmEventTicketsType mEventTicketsType;
    TmTicketActionListener mTicketActionListener;
    private boolean hasUpgrades;
    private boolean canCredit;
    private boolean actionMode;

    public TmCarouselViewPagerAdapter(TmBaseContext context, FragmentManager fm, TmTicketActionListener ticketActionListener) {
        super(fm);

        mTmContext = context;
        mTicketActionListener = ticketActionListener;

        // One helper serves all pages of this adapter; destroy undoes this registration.
        hologramHelper = new HologramHelper();
        hologramHelper.register(context.getActivity());
    }

    public void setTickets(TmEventTicketsType eventTicketsType, List<TmTicketData> tickets) {
        mEventTicketsType = eventTicketsType;
        mTickets = tickets;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 99.5% of the pager width, leaving a thin strip of the next page visible.
        return 0.995f;
    }

    private HologramHelper hologramHelper;

    @Override
    public Fragment getItem(int position) {
        // The superclass calls this only when the FragmentManager holds no fragment for this
        // position yet.
        TmCarouselViewFragment fragment = (TmCarouselViewFragment)Fragment.instantiate(mTmContext.getActivity(), TmCarouselViewFragment.class.getName(), null);

        fragment.setTmBaseContext(mTmContext);
        // The footer is one-based: position 0 with 3 tickets gives "1 of 3".
        String sTicketCountXofY = String.format("%d of %d", position+1, mTickets.size());
        fragment.setTicket(mTickets.get(position));
        fragment.setTickets(mTickets);
        fragment.setTmEventTicketsType(mEventTicketsType);
        fragment.setFooterText(sTicketCountXofY);
        fragment.setTicketActionListener(mTicketActionListener);
        fragment.setHologramHelper(hologramHelper);
        fragment.setActionMode(actionMode);
        fragment.setViewUpgrades(hasUpgrades);
        fragment.setCanCredit(canCredit);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTickets.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem returns a fragment the FragmentManager already holds for this
        // position when one exists, and calls getItem only otherwise.
        Object object = super.instantiateItem(container, position);

        // save the appropriate reference depending on position
        if(object instanceof Fragment) {
            Fragment myFragment = (Fragment)object;
            myFragment.getTag();
            mFragments.put(position, myFragment);
        }

        // A reused page may hold tickets from an earlier list, so its ticket data is set again here.
        if (object instanceof TmCarouselViewFragment) {
            TmCarouselViewFragment page = (TmCarouselViewFragment)object;
            page.setTicket(mTickets.get(position));
            page.setTickets(mTickets);
            page.setTmEventTicketsType(mEventTicketsType);
            page.setFooterText(String.format("%d of %d", position+1, mTickets.size()));
        }

        return object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on notifyDataSetChanged so they show the current ticket list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the cached reference keeps getFragment from returning a page the pager has
        // released.
        super.destroyItem(container, position, object);
        mFragments.remove(position);
    }

    public TmCarouselViewFragment getFragment(int position) {
        Fragment f = mFragments.get(position);
        // Null when the page has not been instantiated or has been destroyed; callers must check
        // before use.
        if (f == null) Log.d(TAG, "fragment for " + position + " is null!");
        return (TmCarouselViewFragment)f;
    }

    public void destroy() {
        hologramHelper.unregister();
        hologramHelper = null;
    }

    public void setActionMode(boolean actionMode) {
        this.actionMode = actionMode;
        // Only live pages are updated here; pages built later read the stored value in getItem.
        for (int i=0; i<getCount(); i++) {
            TmCarouselViewFragment f = getFragment(i);
            if (f != null)
                f.setActionMode(actionMode);
        }
    }

    public void setViewUpgrades(boolean hasUpgrades) {
        this.hasUpgrades = hasUpgrades;
        for (int i=0; i<getCount(); i++) {
            TmCarouselViewFragment f = getFragment(i);
            if (f != null)
                f.setViewUpgrades(hasUpgrades);
        }
    }

    public void setCanCredit(boolean canCredit) {
        this.canCredit = canCredit;
        for (int i=0; i<getCount(); i++) {
            TmCarouselViewFragment f = getFragment(i);
            if (f != null)
                f.setCanCredit(canCredit);
        }
    }

    public void refreshSelection(int position) {
        // Does nothing when that page is not currently instantiated.
        TmCarouselViewFragment f = getFragment(position);
        if (f != null)
            f.refreshSelection();
    }

    public void refreshExperienceOptions(int position) {
        TmCarouselViewFragment f = getFragment(position);
        if (f != null)
            f.refreshExperienceOptions();
    }

}

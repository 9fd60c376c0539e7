/*
 * Runs a multi-page wizard inside R.id.tmWizardContainer, driven by the ordered page classes in
 * mFragments. bindWidgets adds the first page, and each page then calls onArticleSelected. That
 * method reads the name of the top back-stack entry to find the current position and instantiates
 * the class that follows it. Back-stack names are simple class names, so every lookup compares
 * them case-insensitively. PageWidget indicators track progress, and once no page follows, the
 * wizard pops its entries and reports through the TmWaitingListener.
 */
package com.dranotix.amgr.sdk.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.controls.TmActionModeBar;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;
import com.dranotix.amgr.sdk.objects.TmTicketData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TmWizardStartFragment extends TmBaseFragment implements View.OnClickListener, TmWizardBaseFragment.OnHeadlineSelectedListener {

    /* For Top Level Orchestration */

    public enum TmEnterWizardMode {
        Full,
        Mini
    }

    /* For Inside Fragments */
    public static final String FRAGMENT_0 = "FRAGMENT_0";  // Begin
    public static final String FRAGMENT_1 = "FRAGMENT_1";  // Pricing
    public static final String FRAGMENT_2 = "FRAGMENT_2";  // End Sale
    protected List<TmTicketData> mTickets;
    private TmCallerContext mOriginalCallerContext;
    private TmWaitingListener mWaitingListener;
    protected TmWizardEventListener mListener;
    private int index;
    /**
     * Order matters: a page's position here decides which page follows it and which indicator it
     * lights.
     */
    List<Class<?>> mFragments = new ArrayList<>();
    /**
     * Stays Full unless setMiniFragments is called; bindWidgets, getNext and onSetPageEx all
     * branch on it.
     */
    private TmEnterWizardMode mWizardMode = TmEnterWizardMode.Full;


    public TmWizardStartFragment() {
        super();
        TAG = MiscUtils.makeLogTag(TmWizardStartFragment.class);

        // Master List of fragments that user can get if they all call next.
        mFragments.add(TmWizardPricingMethod.class);
        mFragments.add(TmWizardEndSaleFragment.class);
        mFragments.add(TmWizardPaymentMethodFragment.class);
        mFragments.add(TmWizardSeatSplitsFragment.class);
        mFragments.add(TmWizardSeatDetailsFragment.class);
        mFragments.add(TmWizardAlmostDoneFragment.class);
    }


    /**
     * Both values are handed back unchanged in onWorkDone when the wizard finishes.
     */
    public void setWaitingListener(TmWaitingListener listener, TmCallerContext context) {
        mWaitingListener = listener;
        mOriginalCallerContext = context;
    }

    /**
     * Replaces the whole page list and switches to Mini mode; call it before bindWidgets, which
     * builds the first page and the indicator count from this list.
     */
    public void setMiniFragments(List<Class<?>> ftypes) {
        mWizardMode = TmEnterWizardMode.Mini;
        mFragments = ftypes;
    }


    @Deprecated
    public void setWizardEventListener(TmWizardEventListener tmWizardEventListener) {
        mListener = tmWizardEventListener;
    }

    public void setTickets(List<TmTicketData> tmTickets) {
        mTickets = tmTickets;
    }

    public void setWizardFinishRequired(boolean value) {
        TmAccountManager.setWizardFinishRequired(value);
    }


    // Position after the fragment on top of the back stack; 0 when it is not in the list.
    private int getNextIndex() {
        int newIdx = 0;
        boolean found = false;

        FragmentManager fragmentManager = getTmFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        // The top of the back stack is the last entry; an empty stack is clamped to 0,
        // getBackStackEntryAt then throws and the catch returns 0.
        count = count - 1;

        if (count < 0) {
            count = 0;
        }

        try {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count);

            Iterator<Class<?>> iter = mFragments.iterator();


            while(iter.hasNext())
            {
                Class<?> foo = iter.next();

                // Entry names come from addToBackStack with the page's simple class name. Example
                // in Full mode: a top entry "TmWizardEndSaleFragment" matches at position 1,
                // newIdx becomes 2, and the next page is TmWizardPaymentMethodFragment.
                if (foo.getSimpleName().compareToIgnoreCase(entry.getName()) == 0) {
                    found = true;
                    newIdx++;
                    break;
                }

                newIdx++;
            }

            if (found == false) {
                return 0;
            }
        } catch (Exception e) {
            return 0;   // Action when back stack depth is off
        }

        return newIdx;
    }

    private TmWizardBaseFragment getNext() {

        TmWizardBaseFragment tmWizardFragment = null;
        // Posting preferences must already exist, because mLinkAccountRequired is read below;
        // bindWidgets creates them before any page can call back.
        TmPostingPreferences prefs = TmAccountManagerProxy.getPostingPreferences(mTmContext);

        try {

            // Get next active in list
            int count = getNextIndex();
            int max = mFragments.size();
            // Kept in the field so onBeginAgain can step it back as it pops pages.
            index = count;

            if(mWizardMode == TmEnterWizardMode.Mini)
                max = mFragments.size();


            // Past the last entry the method returns null, which onArticleSelected treats as the
            // end of the wizard.
            if((index == max) && !prefs.mLinkAccountRequired)
            {
                // This represents either the end of mini mode list or, full mode list
                return null;
            }


            // When index equals the size and mLinkAccountRequired is set, this block is skipped
            // and null is returned as well.
            if (index < mFragments.size()) {
                // Each page is built by its no-argument constructor, then wired to call back here
                // and given the same ticket list.
                tmWizardFragment = (TmWizardBaseFragment) mFragments.get(index).newInstance();
                tmWizardFragment.setOnHeadlineSelectedListener(this);
                tmWizardFragment.setTickets(this.mTickets);
                if (tmWizardFragment instanceof TmWizardWelcome) {
                    mActionModeBar.updateView(View.GONE,
                            getString(R.string.tm_cancel), getHeaderTextColor());
                }

            }


        } catch (java.lang.InstantiationException e) {
            // Instantiation failures are only printed; null is then returned, which ends the
            // wizard just as reaching the last page does.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }




        return tmWizardFragment;
    }

    @Override
    public boolean isFullScreenFragment(){
        return setIsFullScreenFragment(true);
    }

    /**
     * A row of up to five indicator TextViews inside the given LinearLayout; the selected index is
     * shown white and the others use the pager background color.
     */
    public class PageWidget {
        private ArrayList<TextView> pages = new ArrayList<>();
        int mNumberPages = 0;

        public LinearLayout mLinear;

        public PageWidget(LinearLayout linear, int numberPages) {
            super();
            mLinear = linear;
            mNumberPages = numberPages;
        }

        /**
         * A negative pageId shows the row with nothing highlighted, and enabled false hides the
         * row entirely; a pageId at or above mNumberPages makes getTag throw.
         */
        public void selectPage(int pageId, boolean enabled) {
            setInitial();

            if (!enabled) {

                // Stealth mode
                mLinear.setVisibility(View.GONE);

            } else {
                if (pageId < 0) {
                    mLinear.setVisibility(View.VISIBLE);
                } else {
                    getTag(pageId).setSelected(true);
                    mLinear.setVisibility(View.VISIBLE);
                    getTag(pageId).setTextColor(getResources().getColor(R.color.tm_white));
                }
            }
        }

        /**
         * Hides the row and clears every indicator, so each selectPage call starts from a blank
         * state.
         */
        private void setInitial() {

            mLinear.setVisibility(View.GONE);

            Iterator<TextView> iter = pages.iterator();

            while (iter.hasNext()) {
                TextView foo = iter.next();
                foo.setTextColor(getResources().getColor(R.color.tm_wizard_pager_active_background));
                foo.setSelected(false);
            }

        }

        public void initViews() {

            List<Integer> pager = new ArrayList<>();

            pager.add(R.id.page1_img);
            pager.add(R.id.page2_img);
            pager.add(R.id.page3_img);
            pager.add(R.id.page4_img);
            pager.add(R.id.page5_img);


            // All five slots are hidden first so that only the first mNumberPages show;
            // mNumberPages above five would index past this id list.
            for (int i = 0; i < pager.size(); i++) {
                mLinear.findViewById(pager.get(i)).setVisibility(View.GONE);
            }

            for (int i = 0; i < mNumberPages; i++) {
                TextView tag = (TextView) mLinear.findViewById(pager.get(i));
                tag.setVisibility(View.VISIBLE);
                pages.add(tag);
                // The view tag holds the indicator's zero-based index.
                pages.get(i).setTag(i);

            }
        }

        public TextView getTag(int idx) {
            return pages.get(idx);
        }


    }

    int getLayout() {
        return R.layout.tm_wizard_container;
    }

    @Override
    protected void setupActionBar() {
        updateActionBar(View.GONE, getString(R.string.tm_cancel));
    }

    LinearLayout mPageWidget;

    PageWidget mWigdet;
    public class DataStorage { }
    DataStorage mStorage;

    @Override
    public void bindWidgets(View view) {
        mPageWidget = (LinearLayout) view.findViewById(R.id.page_widget);
        mActionModeBar = (TmActionModeBar) view.findViewById(R.id.tmActionMode);
        // Full mode shows one indicator fewer than the list size (five for the six-entry master
        // list), so TmWizardAlmostDoneFragment has none; Mini mode shows one per entry.
        if(mWizardMode == TmEnterWizardMode.Mini)
            mWigdet = new PageWidget(mPageWidget, mFragments.size());
        else
            mWigdet = new PageWidget(mPageWidget, mFragments.size()-1);

        mStorage = new DataStorage();
        mWigdet.initViews();

        // (First) Start recording posting preferences
        initializePostingPreferences();

        mFirstFragment = getFirstWizardFragment();

        // Mini mode starts with no indicator highlighted; Full mode highlights the first one for
        // the welcome page.
        if(mWizardMode == TmEnterWizardMode.Mini)
            mWigdet.selectPage(-1, true);
        else
            mWigdet.selectPage(0, true);


        FragmentManager fragmentManager = getTmFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Both the tag and the back-stack name are the simple class name, which getNextIndex later
        // matches against mFragments.
        transaction.add(R.id.tmWizardContainer, mFirstFragment, mFirstFragment.getClass().getSimpleName());
        transaction.addToBackStack(mFirstFragment.getClass().getSimpleName());
        transaction.commit();

    }

    Fragment mFirstFragment;

    private Fragment getFirstWizardFragment()
    {
        Fragment tmp = null;

        try {

            if(mWizardMode == TmEnterWizardMode.Mini)
            {
                TmWizardBaseFragment tmp2 = (TmWizardBaseFragment)mFragments.get(0).newInstance();

                tmp = tmp2;
                tmp2.setOnHeadlineSelectedListener(this);
                tmp2.setTickets(mTickets);

            } else {
                TmWizardBaseFragment tmp2 = (TmWizardBaseFragment) TmWizardWelcome.class.newInstance();
                tmp = tmp2;
                tmp2.setOnHeadlineSelectedListener(this);
                tmp2.setTickets(mTickets);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tmp instanceof TmWizardWelcome) {
            mActionModeBar.updateView(View.GONE, getString(R.string.tm_cancel),getHeaderTextColor());
        }

        return tmp;
    }


    private void initializePostingPreferences() {
        // New preferences are created only when none exist, so existing ones are kept rather than
        // replaced.
        if (TmAccountManagerProxy.getPostingPreferences(mTmContext) == null) {
            TmAccountManager.initializeNewPostingPreferences();
        }
    }

    /**
     * replace keeps one page attached in the container at a time, while each step still gets its
     * own back-stack entry named by its simple class name.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getTmFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.tmWizardContainer, fragment);


        transaction.addToBackStack(fragment.getClass().getSimpleName());


        transaction.commit();
    }

    /**
     * Returns null for any page other than the three named types.
     */
    public String getTag(Fragment fragment) {
        String tag = null;

        if (fragment instanceof TmWizardWelcome) {
            tag = FRAGMENT_0;
        } else if (fragment instanceof TmWizardPricingMethod) {
            tag = FRAGMENT_1;
        } else if(fragment instanceof TmWizardEndSaleFragment) {
            tag = FRAGMENT_2;
        }

        return tag;
    }


    private FragmentManager getTmFragmentManager() {
        return mTmContext.getSupportFragmentManager();
    }

    /**
     * Pops from the top down to and including the entry named TmWizardStartFragment, then stops;
     * the entry at position 0 is never examined or popped, since the loop needs backCount above 1.
     */
    private void removeAllWizardFragmentsFromStack() {
        FragmentManager fragmentManager = getTmFragmentManager();
        int backCount = fragmentManager.getBackStackEntryCount();
        String mustStop = TmWizardStartFragment.class.getSimpleName();

        while(backCount > 1)
        {
            String foo = fragmentManager.getBackStackEntryAt(backCount - 1).getName();
            if(foo.compareToIgnoreCase(mustStop) == 0)
            {
                fragmentManager.popBackStackImmediate();
                break;
            }
            fragmentManager.popBackStackImmediate();
            backCount--;
        }

    }

    private void saveWizardPreferences() {
        onMiniWizardComplete();
    }

    protected void onTmSalSuccess(TmCallerContext tmCallerContext, Object data) {

        onMiniWizardComplete();
    }

    /**
     * The stack is cleared first, then preferences are saved for the current member and the rerun
     * flag is set; the listener is notified last, and only when one was set.
     */
    private void onMiniWizardComplete() {
        removeAllWizardFragmentsFromStack();
        TmAccountManager.savePostingPreferences(mTmContext, TmAccountManager.getMemberId());

        TmLocal.setWizardRerun(true);


        if (mWaitingListener != null) {
            mWaitingListener.onWorkDone(mOriginalCallerContext);
        }
    }

    /**
     * Each page calls this to move on: the next page is shown, or, when getNext returns null, the
     * wizard ends; Mini mode saves through onMiniWizardComplete, and Full mode clears the stack,
     * marks the wizard finished and notifies the listener.
     */
    @Override
    public void onArticleSelected() {

        mActionModeBar.updateView(View.GONE, getString(R.string.tm_go_back),getHeaderTextColor());

        TmWizardBaseFragment tmWizardFragment = getNext();

        if (tmWizardFragment != null) {
            showFragment(tmWizardFragment);
        } else {

            // Indicate to our view of world that we went back to list tickets view
            // See TmActionFragment
            TmLocal.setIsGoingToSell(true);

            if (mWizardMode == TmEnterWizardMode.Mini)
                saveWizardPreferences();
            else
            {
                // Other flows (add ticket/sell cart) must delete the "wizard"
                removeAllWizardFragmentsFromStack();
	            TmAccountManager.setWizardFinished(true);
                if (mWaitingListener != null) {
                    mWaitingListener.onWorkDone(mOriginalCallerContext);
                }
            }
        }

    }

    public DataStorage onDataStorage() {
        return mStorage;
    }

    /**
     * Finds nextPageName's position among the entries that have indicators and highlights that
     * one; an unknown name, or Full mode's last entry, gives -1 and no highlight. Example in Full
     * mode: "TmWizardPaymentMethodFragment" gives page 2, the third indicator. animate is passed
     * on as selectPage's enabled flag, so false hides the row.
     */
    public void onSetPageEx(String nextPageName, boolean animate) {
        int count = 0;
        int index = 0;
        int page = -1;

        if(mWizardMode == TmEnterWizardMode.Mini)
            count = mFragments.size();
        else
            count = mFragments.size() - 1;


        for(int i=0; i<count; i++)
        {

            if(mFragments.get(i).getSimpleName().compareToIgnoreCase(nextPageName) == 0) {
                page = index;
                break;
            }

            index++;
        }

        mWigdet.selectPage(page, animate);
    }

    @Override
    public void onBeginAgain() {

        FragmentManager fragmentManager = getTmFragmentManager();
        int backCount = fragmentManager.getBackStackEntryCount();
        String mustStop = TmWizardPricingMethod.class.getSimpleName();

        while (backCount >1)
        {

            String foo = fragmentManager.getBackStackEntryAt(backCount - 1).getName();

            if (foo.compareToIgnoreCase(mustStop) == 0) {

                break;
            }

            fragmentManager.popBackStackImmediate();
            backCount--;
            index = index-1;
        }



    }

    @Override
    public boolean onBackButton(String tag) {
        // System back, action-bar clicks and view clicks all go through goBackNew; returning true
        // reports the back press as handled.
        return onSystemBack();
    }

    @Override
    public void onTmActionBarModeClicked(int mode) {
        goBackNew();
    }

    @Override
    public void onClick(View v) {
        goBackNew();
    }

    /**
     * Pops the current page, then pops TmWizardStartFragment's own entry too if it is left on top,
     * so going back from the first page leaves the wizard.
     */
    private void goBackNew()
    {
        getTmFragmentManager().popBackStackImmediate();
        removeWizardStartFragment();
    }


    private boolean onSystemBack()
    {
        goBackNew();
        return true;
    }

    protected void removeWizardStartFragment()
    {
        FragmentManager fragmentManager = mTmContext.getSupportFragmentManager();
        int backCount = fragmentManager.getBackStackEntryCount();
        String mustStop = TmWizardStartFragment.class.getSimpleName();

        if(backCount > 0)
        {
            String foo = fragmentManager.getBackStackEntryAt(backCount - 1).getName();
            if (foo.compareToIgnoreCase(mustStop) == 0) {
                fragmentManager.popBackStackImmediate();
            }
        }
    }


    public interface TmWizardEventListener {
        void onTmWizardCompleted(List<TmTicketData> tickets);
    }


}

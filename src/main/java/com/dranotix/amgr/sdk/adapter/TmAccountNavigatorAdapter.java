/*
 * Builds the account menu for an expandable list: one group row for each enabled action (switch
 * accounts, change password, change email), then fixed Sign Out, Help and Terms rows. Only the
 * switch-accounts group has child rows, one per related account. The group and child arrays are
 * static, so every instance shares them and each constructor call rebuilds them. Group clicks
 * either expand or collapse a group that has children, or hand off to the fragment (help, terms,
 * password or email screens) or start logout. Child clicks start an account switch, and both
 * background tasks report to onReceivedBackgroundResult, which routes success or failure to the
 * matching listener.
 */
package com.dranotix.amgr.sdk.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.controls.TmTextView;
import com.dranotix.amgr.sdk.fragment.TmAccountCreateNewPasswordFragment;
import com.dranotix.amgr.sdk.fragment.TmAccountEditProfileFragment;
import com.dranotix.amgr.sdk.fragment.TmAccountManagerProxy;
import com.dranotix.amgr.sdk.fragment.TmAccountNavigationFragment;
import com.dranotix.amgr.sdk.helpers.BackgroundTask;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmLogoutResult;
import com.dranotix.amgr.sdk.objects.TmMember;
import com.dranotix.amgr.sdk.objects.TmMemberRelatedAccount;
import com.dranotix.amgr.sdk.objects.TmResultBase;
import com.dranotix.amgr.sdk.objects.TmSwitchAccountInfo;
import com.dranotix.amgr.sdk.objects.TmSwitchAccountResult;
import com.twotoasters.servos.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TmAccountNavigatorAdapter extends BaseExpandableListAdapter implements BackgroundTask.OnReceivedBackgroundResultListener {
    private static final String         TAG = MiscUtils.makeLogTag(TmAccountNavigatorAdapter.class);

    /**
     * Receives exactly one of the two calls after a logout task returns a result.
     */
    public interface OnLogoutResponseListener {
        void onLogoutSuccessResponse();
        void onLogoutFailureResponse();
    }

    /**
     * onStartSwitchAccountRequest fires before the switch task runs; one of the other two fires
     * when its result arrives, failure carrying the full result.
     */
    public interface OnSwitchAccountResponseListener {
        void onStartSwitchAccountRequest();
        void onSwitchAccountSuccessResponse();
        void onSwitchAccountFailureResponse(TmSwitchAccountResult tmSwitchAccountResult);
    }

    /**
     * onStartDelay fires only before logout, but onEndDelay fires for every background result,
     * including switch results.
     */
    public interface OnDelayListener {
        void onStartDelay();
        void onEndDelay();
    }

    public static final int     NO_MULTIARCHTICS_AND_NO_PASSWORD_CHANGE         = 0x01;
    public static final int     YES_MULTIARCHTICS_AND_NO_PASSWORD_CHANGE        = 0x02;
    public static final int     NO_MULTIARCHTICS_AND_YES_PASSWORD_CHANGE        = 0x03;
    public static final int     YES_MULTIARCHTICS_AND_YES_PASSWORD_CHANGE       = 0x04;

    /**
     * Static menu state written by the constructor and read by every list callback, so a newer
     * adapter instance replaces what an older one displays.
     */
    private static String[]     sElvGroups                                      = null;
    private static int          sElvGroupsLength                                = 0;
    /**
     * Row i holds the children of group i; setViewsToDisplay keeps its length equal to sElvGroups.
     */
    private static String[][]   sElvChildren                                    = null;
    /**
     * Parallel to sElvSwitchAccountMemberIds: index k in both refers to the same related account.
     */
    private static String[]     sElvSwitchAccounts                              = null;
    private static String[]     sElvSwitchAccountMemberIds                      = null;

    /**
     * Titles compared case-insensitively in navigateToFragment; setViewsToDisplay adds the same
     * text as literals, so both must stay identical for a click to dispatch.
     */
    private static final String GROUP_SWITCH_ACCOUNTS                           = "Switch Accounts";
    private static final String GROUP_EDIT_PROFILE                              = "Change Email";
    private static final String GROUP_CHANGE_PASSWORD                           = "Change Password";
    private static final String GROUP_LOGOUT                                    = "Sign Out";

    /**
     * Empty arrays give these groups a child count of zero instead of a null row.
     */
    private static final String[] ELV_CHANGE_PASSWORD                           = new String[]{};
    private static final String[] ELV_EDIT_PROFILE                              = new String[]{};
    private static final String[] ELV_LOGOUT                                    = new String[]{};

    private TmAccountNavigationFragment            mFragment                        = null;
    private LayoutInflater             mInflater                       = null;
    private String                      mMemberId                       = "";
    private TmMember mMember;
    private OnLogoutResponseListener   mLogoutListener;
    private OnSwitchAccountResponseListener mSwitchAccountListener;
    private OnDelayListener            mDelayListener;

    /**
     * Order matters: assignRelatedAccounts must run before setViewsToDisplay, which stores the
     * sElvSwitchAccounts reference current at that moment. The fragment must already have an
     * activity, since getActivity() is dereferenced for the inflater.
     */
    public TmAccountNavigatorAdapter(TmAccountNavigationFragment fragment,
                                  OnLogoutResponseListener logoutListener,
                                  OnSwitchAccountResponseListener switchAccountListener,
                                  OnDelayListener delayListener,
                                  boolean showSwitchAccounts,
                                  boolean showChangePassword,
                                  boolean showChangeEmail,
                                  TmMember member,
                                  String memberId) {
        mMember = member;
        mMemberId = memberId;
        assignRelatedAccounts();
        setViewsToDisplay(showSwitchAccounts, showChangePassword, showChangeEmail);
        mFragment = fragment;
        mInflater = mFragment.getActivity().getLayoutInflater();
        mLogoutListener = logoutListener;
        mSwitchAccountListener = switchAccountListener;
        mDelayListener = delayListener;
    }

    // Uses the fragment as all three listeners
    public TmAccountNavigatorAdapter(TmAccountNavigationFragment fragment,
                                  boolean showSwitchAccounts,
                                  boolean showChangePassword,
                                  boolean showChangeEmail,
                                  TmMember member,
                                  String memberId) {
        this(fragment, fragment, fragment, fragment, showSwitchAccounts, showChangePassword, showChangeEmail, member, memberId);
    }

    private void setViewsToDisplay(boolean showSwitchAccounts, boolean showChangePassword, boolean showChangeEmail)
    {
        // Groups and children are built in step so that index i of one matches index i of the
        // other.
        List<String> groups = new ArrayList<>();
        List<String[]> children = new ArrayList<>();
        //Switch Accounts
        if (showSwitchAccounts) {
            groups.add("Switch Accounts");
            children.add(sElvSwitchAccounts);
        }
        //Change Password
        if (showChangePassword) {
            groups.add("Change Password");
            children.add(ELV_CHANGE_PASSWORD);
        }
        //Change Email
        if (showChangeEmail) {
            groups.add("Change Email");
            children.add(ELV_EDIT_PROFILE);
        }

        //Sign Out
        groups.add("Sign Out");

        //Help
        groups.add("Help");
        // Each fixed group adds one child entry so both lists end the same length; with all three
        // flags on there are 6 groups and 6 child arrays, and every entry after Switch Accounts is
        // empty.
        children.add(ELV_EDIT_PROFILE);     //avoid NPE
        //Terms
        groups.add("Terms");
        children.add(ELV_EDIT_PROFILE);     //avoid NPE
        children.add(ELV_LOGOUT);

        //Convert lists to a two dimensional string array for groups and children
        sElvGroups = groups.toArray(new String[groups.size()]);
        // Copies row references only; the inner arrays are shared with the static constants and
        // sElvSwitchAccounts.
        sElvChildren = new String[children.size()][];
        for (int i=0; i<children.size();i++)
            sElvChildren[i] = children.get(i);
        sElvGroupsLength = sElvGroups.length;
    }

    /**
     * With a null member nothing is assigned, so the switch arrays keep whatever an earlier
     * instance stored, or null before any.
     */
    private void assignRelatedAccounts() {
        if(mMember != null) {
            TmMemberRelatedAccount[] relatedAccounts = mMember.member_related_accounts;
            sElvSwitchAccounts = new String[relatedAccounts.length];
            int sIndex = 0;
            for (TmMemberRelatedAccount account : relatedAccounts) {
                sElvSwitchAccounts[sIndex] = account.name;
                sIndex ++;
            }
            sElvSwitchAccountMemberIds = new String[relatedAccounts.length];
            int mIndex = 0;
            for (TmMemberRelatedAccount account : relatedAccounts) {
                sElvSwitchAccountMemberIds[mIndex] = account.member_id;
                mIndex ++;
            }
        }
    }

    /**
     * Every child reports the same id, which is why hasStableIds returns false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return -1;
    }

    //CHILD VIEW
    @Override
    public String getChild(int groupPosition, int childPosition) {
        // No bounds check; positions are expected to come from the list itself.
        return sElvChildren[groupPosition][childPosition];
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // Inflates a new row only when the list offers no recycled view to reuse.
        View v = (convertView == null) ? mInflater.inflate(R.layout.tm_account_elv_navigator_children, null) : convertView;

        TmTextView txt = (TmTextView) v.findViewById(R.id.txt_elv_children);
        txt.setText(sElvChildren[groupPosition][childPosition]);

        // The listener is reattached on every bind so it captures this row's childPosition, which
        // indexes sElvSwitchAccountMemberIds; that holds because only the switch group has
        // non-empty children.
        txt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switchAccount(childPosition);
            }
        });

        return txt;
    }
    
    //Does not switch when the current account is clicked
    private void switchAccount(int thisChild)
    {
        TmSwitchAccountInfo switchAccountInfo = new TmSwitchAccountInfo();
        switchAccountInfo.member_id = sElvSwitchAccountMemberIds[thisChild];
        // Clicking the account whose id equals the memberId given to the constructor does nothing;
        // the comparison is exact and case-sensitive.
        if(!(switchAccountInfo.member_id.equals(mMemberId)))
        {
            startSwitchAccount(switchAccountInfo);
        }        
    }

    /**
     * A null row (switch accounts shown before any member set the array) counts as zero children.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        int rval = 0;
        if (sElvChildren[groupPosition] != null)
            rval = sElvChildren[groupPosition].length;

        return rval;
    }

    //GROUP VIEW
    @Override
    public long getGroupId(int groupPosition) {
        return -1;
    }

    /**
     * Returns the group's child array, not its title.
     */
    @Override
    public String[] getGroup(int groupPosition)
    {
        return sElvChildren[groupPosition];
    }

    @Override
    public int getGroupCount()
    {
        // Equals the number of group titles because setViewsToDisplay builds both to the same
        // length.
        return sElvChildren.length;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent)
    {
        View v = (convertView == null) ? mInflater.inflate(R.layout.tm_account_elv_navigator_group, null) : convertView;

        final TmTextView txt = (TmTextView) v.findViewById(R.id.txt_elv_group);
        txt.setText(sElvGroups[groupPosition]);
        // The title is stored as the tag and read back in the click handler to pick the action.
        txt.setTag(sElvGroups[groupPosition]);
        
        // The parent is cast to ExpandableListView, so this adapter only works inside one; the
        // divider is reset to 16dp converted to pixels on each bind.
        final ExpandableListView elv = (ExpandableListView) parent;
        elv.setDividerHeight((int) DensityUtils.dpToPx(16f));

        txt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Object tag = v.getTag();

                // Counted at click time, so a switch-accounts group with no related accounts falls
                // through to the childless branch.
                int numChildren = getChildrenCount(groupPosition);
                if (numChildren > 0)
                {
                    if (isExpanded)
                        elv.collapseGroup(groupPosition);
                    else
                        elv.expandGroup(groupPosition);
                }
                else
                { //Help and Terms don't have children
                    //Help is the second to last group, Terms the last one
                    if(groupPosition == getGroupCount() - 2){
                        mFragment.onShowHelp();
                    }
                    else if(groupPosition == getGroupCount() - 1){
                        mFragment.onShowTerms(parent);
                    }
                    // Runs for every childless group; Help and Terms match no title there, so only
                    // their fragment call above has an effect, while Sign Out reaches logout.
                    navigateToFragment(tag.toString(), groupPosition);
                }
            }
        });

        return txt;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Dispatches on the group title; Switch Accounts and unmatched titles start nothing.
     */
    private void navigateToFragment(String fragment, int groupPosition) {
        int arrayLength = sElvGroups.length;

        // Switch Accounts: nothing to launch
        if(fragment.compareToIgnoreCase(GROUP_SWITCH_ACCOUNTS) != 0) {
            // Change Password
            if (fragment.compareToIgnoreCase(GROUP_CHANGE_PASSWORD) == 0) {
                launchCreateNewPasswordFragment();
            }
            // Change Email
            else if (fragment.compareToIgnoreCase(GROUP_EDIT_PROFILE) == 0) {
                launchEditProfileFragment();
            }
            // Logout
            else if(fragment.compareToIgnoreCase(GROUP_LOGOUT) == 0) {
                logout();
            }
        }
    }

    private void launchCreateNewPasswordFragment() {
        // A new fragment instance is created on every click and passed with a null second
        // argument.
        mFragment.launchFragment(new TmAccountCreateNewPasswordFragment(), null);
    }

    private void launchEditProfileFragment() {
        mFragment.launchFragment(new TmAccountEditProfileFragment(), null);
    }

    /**
     * Starts the logout task if a user is logged in
     */
    private void logout() {
        // When nobody is logged in this is a no-op: no delay or logout callback fires.
        if(TmAccountManagerProxy.isLoggedIn()) {
            startLogout();
        }
    }

    private void startSwitchAccount(TmSwitchAccountInfo info) {
        // The listener is notified before the task starts; the adapter registers itself so the
        // result comes back to onReceivedBackgroundResult.
        mSwitchAccountListener.onStartSwitchAccountRequest();
        SwitchAccountTask task = new SwitchAccountTask();
        task.setOnReceivedBackgroundResultListener(this);
        task.execute(info);
    }

    private void startLogout() {
        // The delay opens before the task so onEndDelay in the result handler closes it.
        mDelayListener.onStartDelay();
        LogoutTask task = new LogoutTask();
        task.setOnReceivedBackgroundResultListener(this);
        task.execute();
    }

    /**
     * Static: calls logout(false) in the background and holds no reference to the adapter; the
     * result is delivered through the registered listener.
     */
    private static class LogoutTask extends BackgroundTask<Void, TmLogoutResult> {

        public LogoutTask() {
            super(TmLogoutResult.class);
        }

        @Override
        protected TmLogoutResult doBackgroundTask(Void params) {
            return TmAccountManagerProxy.logout(false);
        }
    }

    /**
     * Passes the chosen member id to switchAccount in the background and returns its result type
     * for routing.
     */
    private class SwitchAccountTask extends BackgroundTask<TmSwitchAccountInfo, TmSwitchAccountResult> {

        public SwitchAccountTask() {
            super(TmSwitchAccountResult.class);
        }

        @Override
        protected TmSwitchAccountResult doBackgroundTask(TmSwitchAccountInfo info) {
            return TmAccountManagerProxy.switchAccount(info);
        }
    }

    @Override
    public void onReceivedBackgroundResult(TmResultBase result) {
        // Ends the delay for every result, whatever its type or outcome.
        mDelayListener.onEndDelay();
        // Both checks are type tests, so a result of any other type only ends the delay.
        if (result instanceof TmSwitchAccountResult){
            TmSwitchAccountResult tmSwitchAccountResult = (TmSwitchAccountResult) result;
            if (tmSwitchAccountResult.success) {
                handleSuccess(tmSwitchAccountResult);
            } else {
                handleFailure(tmSwitchAccountResult);
            }
        }
        if (result instanceof TmLogoutResult){
            TmLogoutResult tmLogoutResult = (TmLogoutResult) result;
            if(tmLogoutResult.success) {
                handleSuccess(tmLogoutResult);
            } else {
                handleFailure(tmLogoutResult);
            }
        }
    }

    private void handleSuccess(TmSwitchAccountResult result){
        mSwitchAccountListener.onSwitchAccountSuccessResponse();
    }

    private void handleSuccess(TmLogoutResult result){
        mLogoutListener.onLogoutSuccessResponse();
    }

    private void handleFailure(TmSwitchAccountResult result){
        mSwitchAccountListener.onSwitchAccountFailureResponse(result);
        // Logs the result fields after the listener has been told of the failure.
        Log.d("DEBUG", "tmAccountNavigatorAdapter.handleFailure(TmSwitchAccountResult) fired: \nsuccess: " + result.success + "\nmessage: " + result.message + "\ncode:    " + result.code + "\nhttpStatusCode:   " + result.httpStatusCode);
    }

    private void handleFailure(TmLogoutResult result){
        // The logout listener gets no result details; they appear only in the debug log below.
        mLogoutListener.onLogoutFailureResponse();
        Log.d("DEBUG", "tmAccountNavigatorAdapter.handleFailure(TmLogoutResult) fired: \nsuccess: " + result.success + "\nmessage: " + result.message + "\ncode:    " + result.code + "\nhttpStatusCode:   " + result.httpStatusCode);
    }
}

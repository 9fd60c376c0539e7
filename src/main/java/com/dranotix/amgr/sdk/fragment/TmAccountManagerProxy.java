/*
 * Public entry point that passes selected package-level TmAccountManager operations straight
 * through. On logout it first tells the configured logout listener the user's email, account
 * number and client id, then performs the manager's logout.
 */
package com.dranotix.amgr.sdk.fragment;

import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.objects.AmgrSdkLogoutEvent;
import com.dranotix.amgr.sdk.objects.TmLogoutResult;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;
import com.dranotix.amgr.sdk.objects.TmSwitchAccountInfo;
import com.dranotix.amgr.sdk.objects.TmSwitchAccountResult;

public class TmAccountManagerProxy {
    public static boolean isLoggedIn() {
        return TmAccountManager.isLoggedIn();
    }

    public static TmSwitchAccountResult switchAccount(TmSwitchAccountInfo switchAccountInfo) {
        return TmAccountManager.switchAccount(switchAccountInfo);
    }

    /**
     * The event is filled before TmAccountManager.logout runs. With local data, that logout clears
     * the gateway, and the email and account number would be gone.
     */
    public static TmLogoutResult logout(boolean clearRememberedPassword) {
        if(AmgrGlobal.getInstance().getConfig().getLogoutListener() != null) {
            AmgrSdkLogoutEvent event = new AmgrSdkLogoutEvent();
            populateLogoutEvent(event);
            AmgrGlobal.getInstance().getConfig().getLogoutListener().onLogoutResult(event);
        }
        return TmAccountManager.logout(clearRememberedPassword);
    }

    public static TmPostingPreferences getPostingPreferences(TmBaseContext tmBaseContext) {
        return TmAccountManager.getPostingPreferences(tmBaseContext);
    }

    public static void setPostingPreferences(TmPostingPreferences tmPostingPreferences){
        TmAccountManager.setPostingPreferences(tmPostingPreferences);
    }

    /**
     * The account number is whatever updateAccountNumber last derived. A member id with fewer than
     * three parts never sets it.
     */
    public static void populateLogoutEvent(AmgrSdkLogoutEvent event){
        event.email =TmAccountManager.getEmail();
        event.accountNumber = TmAccountManager.getAccountNumber();
        event.clientId = AmgrGlobal.getInstance().getConfig().getTmServiceParams().xClient;
    }
}

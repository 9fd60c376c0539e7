/*
 * Keeps the signed-in user's account state in one static AccountGateway and runs login, logout,
 * temporary password, password creation and account switching through TmAccountService. A
 * successful login writes the session id, member id and email into the gateway, and every
 * registered OnLoginListener hears the outcome. Most other methods read member, session or account
 * data back from that gateway. This means session-based calls such as createPassword and
 * switchAccount rely on an earlier login or ensureLoggedIn. Logout resets the session, or the
 * whole gateway when local data is used, and it drops all login listeners.
 */
package com.dranotix.amgr.sdk.fragment;

import android.util.Log;

import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmAuthResult;
import com.dranotix.amgr.sdk.objects.TmAuthResultEx;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordInfo;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordResult;
import com.dranotix.amgr.sdk.objects.TmEditProfileInfo;
import com.dranotix.amgr.sdk.objects.TmEditProfileResult;
import com.dranotix.amgr.sdk.objects.TmGetMemberInfo;
import com.dranotix.amgr.sdk.objects.TmGetMemberResult;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;
import com.dranotix.amgr.sdk.objects.TmLogoutResult;
import com.dranotix.amgr.sdk.objects.TmMember;
import com.dranotix.amgr.sdk.objects.TmMemberRelatedAccount;
import com.dranotix.amgr.sdk.objects.TmPerson;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;
import com.dranotix.amgr.sdk.objects.TmSwitchAccountInfo;
import com.dranotix.amgr.sdk.objects.TmSwitchAccountResult;
import com.dranotix.amgr.sdk.objects.TmTempPasswordInfo;
import com.dranotix.amgr.sdk.objects.TmTempPasswordResult;
import com.dranotix.amgr.sdk.objects.TmUser;
import com.dranotix.amgr.sdk.sal.ExperienceService;
import com.dranotix.amgr.sdk.sal.TmAccountService;
import com.dranotix.amgr.sdk.sal.TmEventServiceEx;

import java.util.ArrayList;

public class TmAccountManager {
    static final String TAG = MiscUtils.makeLogTag(TmAccountManager.class);
    /**
     * Listeners told of each login outcome in the order they were added. Only logout empties this
     * list, so a registration lasts until the next logout.
     */
    private static ArrayList<OnLoginListener> sLoginListeners = new ArrayList<OnLoginListener>();

    public interface OnLoginListener {
        public void onLoginSuccess();
        public void onLoginFailure(TmAuthResult authResult);
    }

    /**
     * Single process-wide store behind nearly every getter and setter in this class.
     */
    private static AccountGateway accountGateway = new AccountGateway();
    /**
     * Kept in this class rather than in the gateway, so logout does not reset it.
     */
    static String _loginTransferEmail ="";

    public static boolean getRememberMe(){
        return accountGateway.getRememberMe();
    }

    public static void setEmail(String email) {
        accountGateway.setEmail(email);
    }

    public static void setPassword(String password){
        accountGateway.setPassword(password);
    }

    public static void setUserRememberMe(boolean val){
        accountGateway.setRememberMe(val);
    }


    /**
     * Returns the same stored email as getEmail. setEmail, login, updateLoginResult and
     * getTempPassword all write that value.
     */
    public static String getForgotPasswordInputEmail() {
        return accountGateway.getEmail();
    }

    public static void setIsFirstLogin(boolean firstLogin){
        accountGateway.setIsFirstLogin(firstLogin);
    }

    public static boolean isFirstLogin() {
        return accountGateway.isIsFirstLogin();
    }

    public static void savePostingPreferences(TmBaseContext tmBaseContext, String payload) {
        accountGateway.savePostingPreferences(tmBaseContext, payload);
    }

    public static void initializeNewPostingPreferences(){

    }

    public static void setPostingPreferences(TmPostingPreferences tmPostingPreferences) {
        return;
    }

    public static TmPostingPreferences getPostingPreferences(TmBaseContext tmBaseContext) {
        // Preferences are looked up by the current member id, so the result follows the account
        // chosen by switchAccount.
        return accountGateway.getPostingPreferences(tmBaseContext, TmAccountManager.getMemberId());
    }

    /**
     * When false, isWizardFinished reports true whatever the gateway's finished flag says.
     */
    static boolean wizardFinishRequired = true;

    public static void setWizardFinished(boolean finished) {
        accountGateway.setWizardFinished(finished);
    }

    public static boolean isWizardFinished() {
        return ! wizardFinishRequired || accountGateway.isWizardFinished();
    }

    /**
     * There is no duplicate check, so adding the same listener twice notifies it twice.
     * ArrayList.add always returns true here.
     */
    public static boolean setOnLoginListener(OnLoginListener listener) {
        return sLoginListeners.add(listener);
    }

    static String getSessionId() {
        return accountGateway.getSessionId();
    }

    /**
     * Returns the name of the first related account marked is_current. The result is "" when no
     * member is cached or no account is marked.
     */
    public static String getMemberAccountId() {
        if (getMember() != null) {
            for (TmMemberRelatedAccount account : getMember().member_related_accounts) {
                if (account.is_current) {
                    return account.name;
                }
            }
        }
        return "";
    }

    /**
     * With a cached member, email and both names come from it. Without one, only the email is
     * filled, from the gateway, and the names keep TmPerson's defaults.
     */
    static TmPerson getTmPerson()
    {
        TmPerson person = new TmPerson();
        TmMember member = getMember();
        if (member != null) {
            person.email = member.email;
            person.first_name = member.first_name;
            person.last_name = member.last_name;
        } else {
            person.email = accountGateway.getEmail();
        }
        return person;
    }

    static String getEmail() {
        return accountGateway.getEmail();
    }

    static String getMemberId() {
        return accountGateway.getMemberId();
    }

    static TmMember getMember() {
        return accountGateway.getMember();
    }


    static String getAccountNumber(){
        return accountGateway.getAccountNumber();
    }

    /**
     * Builds a new snapshot on each call, so a later login or switch does not change a TmUser
     * already handed out.
     */
    static TmUser getTmUser() {
        TmUser user = new TmUser();
        user.mSessionId = getSessionId();
        user.mMemberId = getMemberId();
        return user;
    }

    public static boolean getMemberCanTransfer() {
        TmMember member = accountGateway.getMember();
        // Reports false when no member is cached.
        return (member != null) ? member.can_transfer : false;
    }

    public static boolean getMemberCanResale() {
        TmMember member = accountGateway.getMember();
        return (member != null) ? member.can_resale : false;
    }

    /**
     * Passes the current session and member ids to the event service. Nothing is returned here.
     */
    public static void getInventory(TmEventServiceEx eventServiceEx) {
        eventServiceEx.getUpcomingEvents(getTmUser());
    }

    static void setMember(TmMember member) {
        accountGateway.setMember(member);
    }

    static String getUsernameForTempPassword() {

        return accountGateway.getUsernameForTempPassword();
    }

    static void setUsernameForTempPassword(String username) {
        accountGateway.setUsernameForTempPassword(username);
    }

    static boolean isLoggedIn() {
        return accountGateway.isLoggedIn();
    }

    /**
     * When logged out, this runs a blocking silent login with the stored credentials. The given
     * listener is added only for that attempt and removed afterwards, unless it was already
     * registered, in which case it stays. The return value rereads the gateway, so false means the
     * retry failed as well.
     */
    static boolean ensureLoggedIn(OnLoginListener listener) {
        if (! accountGateway.isLoggedIn()) {
            boolean added = false;
            if (listener != null && !sLoginListeners.contains(listener)) {
                // Listeners added here are registered only for this attempt and removed afterwards.
                added = sLoginListeners.add(listener);
            }
            doSilentLogin();
            if (added) {
                sLoginListeners.remove(listener);
            }
        }

        return accountGateway.isLoggedIn();
    }

    /**
     * Reuses the stored email and password. After logout(true) the password is null, and the
     * service decides the outcome.
     */
    private static void doSilentLogin() {
        TmLoginInfo loginInfo = new TmLoginInfo();
        loginInfo.username = accountGateway.getEmail();
        loginInfo.password = accountGateway.getPassword();

        login(loginInfo);
    }

    /**
     * Stores the same fields as a successful login, plus the password and the derived account
     * number. It notifies no listeners.
     */
    static void updateLoginResult(TmLoginInfo loginInfo, TmAuthResultEx authResult) {
        accountGateway.setSessionId(authResult.session_id);
        accountGateway.setMemberId(authResult.member_id);
        accountGateway.setEmail(loginInfo.username);
        accountGateway.setPassword(loginInfo.password);
        updateAccountNumber(authResult.member_id);
    }

    // The account number is the second dot-separated part of the member id.
    private static void updateAccountNumber(String member_id){
        try{
            String accountNumber;
            String[] memberIdSplits = member_id.split("\\.");
            // Only ids with at least three parts change the number: "a.b.c" gives "b". "a.b" keeps
            // the previous value. A null id throws, the catch below swallows it, and the number
            // also stays unchanged.
            if (memberIdSplits.length > 2) {
                accountNumber = memberIdSplits[1];
                accountGateway.setAccountNumber(accountNumber);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    static void updateUserPassword(String password){
        accountGateway.setPassword(password);
    }

    static String getPassword(){
        return accountGateway.getPassword();
    }

    /**
     * Calls the service synchronously. On success it stores the session id, member id and the
     * username as email, but not the password or account number. Every listener then hears success
     * or failure, and the service's result is returned unchanged.
     */
    public static TmAuthResult login(TmLoginInfo loginInfo) {

        TmAccountService service = new TmAccountService();
        TmAuthResult authResult = service.loginUser(loginInfo);
        if (authResult.success) {
            accountGateway.setSessionId(authResult.session_id);
            accountGateway.setMemberId(authResult.member_id);
            accountGateway.setEmail(loginInfo.username);

            Log.d("AccountManager", String.format("memberId = %s", accountGateway.getMemberId()));

            for (OnLoginListener listener : sLoginListeners) {
                listener.onLoginSuccess();
            }

        } else {

            for (OnLoginListener listener : sLoginListeners) {
                listener.onLoginFailure(authResult);
            }

        }
        return authResult;
    }

    static TmLogoutResult logout(boolean clearRememberedPassword) {

        TmLogoutResult result;
        // With local data no service call is made and the whole gateway is cleared. Otherwise the
        // service logout uses the current session and the session is reset; remember-me and
        // password are reset only when clearRememberedPassword is set.
        if (AmgrGlobal.getInstance().getConfig().getUseLocalData()) {
            result = new TmLogoutResult();
            result.success = true;
            accountGateway.clear();
        }
        else {
            TmAccountService service = new TmAccountService();
            result = service.logoutUser(accountGateway.getSessionId());
            accountGateway.setSessionId(null);
            if (clearRememberedPassword) {
                accountGateway.setRememberMe(false);
                accountGateway.setPassword(null);
            }
        }

        // Both branches then end the experience session and remove every login listener, including
        // those added through setOnLoginListener.
        ExperienceService.logout();
        sLoginListeners.clear();
        return result;
    }

    /**
     * Wraps the cached member, which may be null, without calling the service.
     */
    static TmGetMemberResult ensureGetMember(TmGetMemberInfo getMember) {
        TmGetMemberResult result = new TmGetMemberResult();

        result.member = accountGateway.getMember();

        return result;
    }


    static TmTempPasswordResult getTempPassword(TmTempPasswordInfo tempPassInfo) {
        TmAccountService tmService = new TmAccountService();
        // The email is stored before the request, so it is kept even when the request fails.
        accountGateway.setEmail(tempPassInfo.username);

        TmTempPasswordResult result = tmService.getTempPassword(tempPassInfo);

        return result;
    }

    static TmCreatePasswordResult createPassword(TmCreatePasswordInfo createPasswordInfo) {
        TmAccountService service = new TmAccountService();
        // Sends the current session id, which is null after a logout.
        return service.createPassword(createPasswordInfo, accountGateway.getSessionId());
    }


    static TmSwitchAccountResult switchAccount(TmSwitchAccountInfo switchAccountInfo) {
        TmAccountService service = new TmAccountService();

        TmSwitchAccountResult result = service.switchAccount(switchAccountInfo, accountGateway.getSessionId());
        // Only a successful switch changes the member id and account number. The session id stays
        // as it was.
        if (result.success) {
            accountGateway.setMemberId(switchAccountInfo.member_id);
            updateAccountNumber(switchAccountInfo.member_id);
        }

        return result;
    }

    static TmEditProfileResult editProfile(TmEditProfileInfo editProfileInfo) {
        TmEditProfileResult result = new TmEditProfileResult();
        result.success = true;

        return result;
    }

    static String getLoginTransferEmail(){
        return _loginTransferEmail;
    }

    static void setLoginTransferEmail(String email){
        _loginTransferEmail = email;
    }

    static String getEditProfileInputEmail() {
        return accountGateway.getEmail();
    }

    /**
     * Setting true also clears the stored finished flag, so the wizard has to finish again.
     * Setting false leaves the flag as it is, but isWizardFinished then returns true anyway.
     */
    static void setWizardFinishRequired(boolean value) {
        wizardFinishRequired = value;
        if (wizardFinishRequired) {
            accountGateway.setWizardFinished(false);
        }
    }
}

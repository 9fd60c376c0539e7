/*
 * Stores login and account state in the private SharedPreferences file "amgr_store". Session ID,
 * member ID, account number and password use keys suffixed with the configured API key. Email and
 * remember-me, first-login and wizard flags use fixed keys. Email, password and posting
 * preferences are encrypted with TmEncryptHelper, using a key string that getOtherValue assembles.
 * Posting preferences are also cached in static fields, reloaded when a different member ID is
 * requested, and written back by savePostingPreferences. The constructor and the key methods need
 * AmgrGlobal and its config to be initialized.
 */
package com.dranotix.amgr.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmMember;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;

public class AccountGateway {

    private static final String TAG = MiscUtils.makeLogTag(AccountGateway.class);
    private TmMember member;
    private SharedPreferences prefs;

    /**
     * This cache is shared by every AccountGateway instance and pairs with the member ID it was
     * loaded for.
     */
    private static TmPostingPreferences mPostingPreferences = null;
    private static String mPostingPreferencesMemberId = null;
    private Gson gson;

    private static final String AMGR_STORE = "amgr_store";

    private static final String _KEY_SESSION_ID = "com.dranotix.amgr.sdk.business.session_id";
    private static final String _KEY_MEMBER_ID = "com.dranotix.amgr.sdk.business.member_id";
    private static final String _KEY_PASSWORD = "com.dranotix.amgr.sdk.business.user_password_store";
    private static final String _KEY_ACCOUNT_NUMBER = "com.dranotix.amgr.sdk.business.account_name";
    /**
     * These four keys get the configured API key appended, e.g. the session key becomes
     * "com.dranotix.amgr.sdk.business.session_id.<apiKey>". Each API key therefore has its own
     * set of values, while email, remember-me and wizard flags are shared by all.
     */
    public String KEY_PASSWORD(){return MAKE_KEY(_KEY_PASSWORD);}
    public String KEY_ACCOUNT_NUMBER(){return MAKE_KEY(_KEY_ACCOUNT_NUMBER);}

    public String KEY_MEMBER_ID(){return MAKE_KEY(_KEY_MEMBER_ID);}
    public String KEY_SESSION_ID(){return MAKE_KEY(_KEY_SESSION_ID);}


    /**
     * These keys have no API-key suffix, so their values are shared across API keys.
     */
    private static final String KEY_EMAIL = "me";
    private static final String KEY_REMEMBER_ME = "r_me";
    private static final String KEY_WIZARD_PREFERENCES = "wp";
    private static final String KEY_WIZARD_FINISHED = "wzf";
    private static final String KEY_IS_FIRST_LOGIN = "isFirstLogin";

    public AccountGateway() {
        Context context = AmgrGlobal.getInstance().getApplicationContext();
        prefs = context.getSharedPreferences(AMGR_STORE, Context.MODE_PRIVATE);
        gson = new Gson();
    }
    /**
     * The API key is read on every call, so a config change redirects later reads and writes. A
     * null API key becomes the text "null" in the suffix, for example
     * "com.dranotix.amgr.sdk.business.session_id.null".
     */
    private String MAKE_KEY(String base)
    {
        String apiKey = AmgrGlobal.getInstance().getConfig().getTmServiceParams().apiKey;
        return base + "." + apiKey;

    }
    void setIsFirstLogin(boolean isFirstLogin) {
        prefs.edit().putBoolean(KEY_IS_FIRST_LOGIN, isFirstLogin).apply();
    }

    public boolean isIsFirstLogin() {
        // Returns true until setIsFirstLogin has stored a value.
        return prefs.getBoolean(KEY_IS_FIRST_LOGIN, true);
    }

    /**
     * Returns "" both when nothing is stored and when decryption throws; the exception is only
     * printed.
     */
    String getEmail() {
        String encrypedE = prefs.getString(KEY_EMAIL, "");
        String decrypedE = "";
        try {
            if (!TextUtils.isEmpty(encrypedE)) {
                decrypedE = TmEncryptHelper.decrypt(getOtherValue(), encrypedE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypedE;
    }

    /**
     * If encryption throws, nothing is written and the previously stored email remains.
     */
    void setEmail(String email) {
        try {
            String encrypedE = TmEncryptHelper.encrypt(getOtherValue(), email);
            prefs.edit().putString(KEY_EMAIL, encrypedE).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getPassword() {
        String encrypedPass = prefs.getString(KEY_PASSWORD(), "");
        String decrypedPass = "";
        try {
            if (!TextUtils.isEmpty(encrypedPass)) {
                decrypedPass = TmEncryptHelper.decrypt(getOtherValue(), encrypedPass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypedPass;
    }

    /**
     * Same failure rule as setEmail: the old password stays when encryption fails.
     */
    void setPassword(String pass) {
        try {
            String encrypedPass = TmEncryptHelper.encrypt(getOtherValue(), pass);
            prefs.edit().putString(KEY_PASSWORD(), encrypedPass).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to true when never set.
     */
    boolean getRememberMe() {
        return prefs.getBoolean(KEY_REMEMBER_ME, true);
    }

    void setRememberMe(boolean r_me) {
        prefs.edit().putBoolean(KEY_REMEMBER_ME, r_me).apply();
    }

    /**
     * Writes only when a cached object exists and is marked default. mIsSaved is set on the cached
     * object before encryption, so it stays true even if encryption or the write then fails. It
     * uses commit, which writes synchronously, where the other setters use apply. The entry is
     * keyed by the memberId passed here, which is not compared with the member the cache was
     * loaded for.
     */
    public void savePostingPreferences(TmBaseContext ctx, String memberId) {
        try {
            // Only Default Preferences Can be Updated
            if (mPostingPreferences != null) {
                if (mPostingPreferences.mIsDefault) {
                    mPostingPreferences.mIsSaved = true;
                    String jsonStr = gson.toJson(mPostingPreferences);
                    String encryptedStr = TmEncryptHelper.encrypt(getOtherValue(), jsonStr);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(getWizardPreferencesKey(memberId), encryptedStr);
                    editor.commit();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty member ID is only logged and the lookup still proceeds. The cache is static and
     * reloaded when a different member ID is passed in, and clear does not reset it.
     */
    public TmPostingPreferences getPostingPreferences(TmBaseContext ctx, String memberId) {
        // We are storing an encrypted version of Wizard Preferences
        // The stored entry is keyed by the encrypted Member-ID, hence to find it
        // the proper Member-ID Must be passed in
        if (TextUtils.isEmpty(memberId)) {
            Log.w(TAG, "getPostingPreferences, Empty Member-ID Passed-In");
        }

        // TextUtils.equals treats two nulls as equal, so repeated calls with null reuse the cache.
        if (mPostingPreferences == null || !TextUtils.equals(mPostingPreferencesMemberId, memberId)) {
            // If getActivity() returns null, loadPostingPreferences catches the failure and
            // returns null. The cache then stays empty, and the next call tries again.
            mPostingPreferences = loadPostingPreferences(ctx.getActivity(), memberId);
            mPostingPreferencesMemberId = memberId;
        }

        return mPostingPreferences;
    }

    /**
     * Returns a fresh TmPostingPreferences when no entry exists, and null when decryption or JSON
     * parsing throws.
     */
    private TmPostingPreferences loadPostingPreferences(Activity activity, String memberId) {
        TmPostingPreferences ret = null;

        try {
            // This local preferences object shadows the field; it opens the same file through the
            // activity instead of the application context.
            SharedPreferences prefs = activity.getSharedPreferences(AMGR_STORE, Context.MODE_PRIVATE);
            String tmpStr = prefs.getString(getWizardPreferencesKey(memberId), "");
            if (!TextUtils.isEmpty(tmpStr)) {
                String jsonStr = TmEncryptHelper.decrypt(getOtherValue(), tmpStr);
                ret = gson.fromJson(jsonStr, TmPostingPreferences.class);
            } else {
                ret = new TmPostingPreferences();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    void setWizardFinished(boolean finished) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_WIZARD_FINISHED, finished);
        editor.apply();
    }

    /**
     * Defaults to false when never set.
     */
    boolean isWizardFinished() {
        return prefs.getBoolean(KEY_WIZARD_FINISHED, false);
    }

    /**
     * Builds a 21-character string by reading getVals at each index of idx, in order; indexes
     * repeat. Every index must be below the length of getVals or charAt throws. Changing either
     * getVals or idx changes the encryption key, so every value stored encrypted before becomes
     * unreadable. Reads then return "" or null instead.
     */
    private String getOtherValue() {
        String v = getVals();
        int[] idx = { 0, 2, 3, 8, 10, 1, 8, 2, 9, 0, 1, 6, 4, 8, 9, 2, 0, 0, 3, 8, 0 };
        StringBuilder r = new StringBuilder();
        for(int i = 0; i < idx.length; i++) {
            r.append(v.charAt(idx[i]));
        }

        return r.toString();
    }

    private String getVals() {
        return "REPLACE_WITH_KEY_MATERIAL";
    }

    /**
     * A saved entry is found again only if encrypting the same member ID gives the same text each
     * time. If encryption throws, the plain member ID is used in the key instead.
     */
    private String getWizardPreferencesKey(String memberId) {
        try {
            memberId = TmEncryptHelper.encrypt(getOtherValue(), memberId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return KEY_WIZARD_PREFERENCES + "." + memberId;
    }

    /**
     * The member object lives only in memory and is never written to preferences.
     */
    public TmMember getMember() {
        return member;
    }

    public void setMember(TmMember member) {
        this.member = member;
    }

    /**
     * The temp-password username shares storage with the email, so setting one overwrites the
     * other.
     */
    public String getUsernameForTempPassword() {
        return getEmail();
    }

    public void setUsernameForTempPassword(String usernameForTempPassword) {
        setEmail(usernameForTempPassword);
    }

    /**
     * All three values must be non-empty. For example, a stored session with an empty email gives
     * false.
     */
    public boolean isLoggedIn() {
        boolean hasPass = !TextUtils.isEmpty(getPassword());
        boolean hasMail = !TextUtils.isEmpty(getEmail());
        boolean hasSession = !TextUtils.isEmpty(getSessionId());
        return hasMail && hasPass && hasSession;
    }

    /**
     * Returns null when absent, unlike getEmail and getPassword, which return "".
     */
    public String getSessionId() {
        return prefs.getString(KEY_SESSION_ID(), null);
    }

    public void setSessionId(String sessionId) {
        // Passing null to putString removes the key, which is how clear erases these entries.
        prefs.edit().putString(KEY_SESSION_ID(), sessionId).apply();
    }

    public void setMemberId(String memberId) {
        prefs.edit().putString(KEY_MEMBER_ID(), memberId).apply();
    }

    public String getMemberId() {
        return prefs.getString(KEY_MEMBER_ID(), null);
    }

    public void setAccountNumber(String accountNumber) {
        prefs.edit().putString(KEY_ACCOUNT_NUMBER(), accountNumber).apply();
    }

    public String getAccountNumber() {
        return prefs.getString(KEY_ACCOUNT_NUMBER(), null);
    }

    /**
     * Removes session ID, member ID and account number, drops the in-memory member and stores an
     * encrypted empty email. Password, remember-me, wizard flags and the static
     * posting-preferences cache are left as they are. isLoggedIn returns false afterwards because
     * the session ID is gone.
     */
    public void clear() {
        setSessionId(null);
        setMemberId(null);
        setMember(null);
        setEmail("");
        setAccountNumber(null);
    }


}

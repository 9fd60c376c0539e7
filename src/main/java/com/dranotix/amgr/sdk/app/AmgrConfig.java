/*
 * Holds the SDK's settings in one mutable object: theme colors, display flags, service parameters,
 * text and font options, and client callback listeners, each set and read through plain accessors.
 * Colors start at UNINITIALIZED_COLOR so readers can tell an unset color from a real one. A few
 * getters derive values: the team name and QR code size fall back to resources through
 * AmgrGlobal's application context, and getExperienceConfig requires setExperienceConfigWrapper to
 * have been called first. Verbose mode is static, so it is shared by every instance.
 */
package com.dranotix.amgr.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import com.experience.android.model.ExpappConfig;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.objects.AmgrSdkLogoutEvent;
import com.dranotix.amgr.sdk.objects.TmServiceParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Global configuration values of the SDK.
 */
public class AmgrConfig {

    /**
     * Integer.MIN_VALUE marks a color that was never set; callers compare a color getter's result
     * against it before using the color.
     */
    public final static int UNINITIALIZED_COLOR = Integer.MIN_VALUE;

    /**
     * Receives the outcome of a logout as an AmgrSdkLogoutEvent; the listener is stored here and
     * read back through getLogoutListener.
     */
    public interface OnTmLogoutListener {
        void onLogoutResult(AmgrSdkLogoutEvent event);
    }

    public interface AmgrSdkInventoryProviderListener {
        /*
            Lets clients provide an inventory list, one map per ticket.
         */
        public void inventoryProvided(Error error, ArrayList<HashMap<String, Object>> inventory);
    }

    public interface AmgrSdkGatewayLeavingListener {
        public void isLeaving();
    }


    private boolean mIgnoreSslErrors = false;

    private boolean mUseLocalData = false;
    private int mPrimaryColor = UNINITIALIZED_COLOR;
    private int mHeaderTextColor = UNINITIALIZED_COLOR;
    private int mHeaderBackgroundColor = UNINITIALIZED_COLOR;
    private int mLoginBackgroundColor = UNINITIALIZED_COLOR;

    /**
     * Static and true by default, so it is shared across all instances even though it is set
     * through the instance method setVerboseMode.
     */
    private static boolean msIsVerboseMode = true;

    /**
     * Empty by default, so getTicketMasterId returns null only if null was explicitly set.
     */
    private String mTicketMasterId = "";

    private boolean mShowAccountLink = true;
    private boolean mShowNavigationBar = true;

    private TmServiceParams mServiceParams;
    private AmgrSdkInventoryProviderListener mInventoryProviderListener;
    private AmgrSdkGatewayLeavingListener mLeavingListener;
    private OnTmLogoutListener mLogoutListener;
    private boolean mForceWizardRun = false;
    private ExperienceConfigWrapper mExperienceConfigWrapper;
    private String edpTicketTransferOrSellText;
    private boolean mUseDevMode = false;
    private String mFontName = "";
    private int mLogLevel = 0;

    private String mTeamName;

    private int mLaunchBackground;
    /**
     * Holds a dimension resource id, not a measurement; 0 selects the default barcode width.
     */
    private int qrCodeDimensionDp = 0;
    private String mEmail;

    /**
     * Returns the stored text, or null if none was set; the context argument does not affect the
     * result.
     */
    public String getEDPTicketTransforOrSellText(Context context) {
        if (edpTicketTransferOrSellText == null) {
            return null;
        } else {
            return edpTicketTransferOrSellText;
        }
    }

    public void setEDPTicketTransferOrSellText(String text) {
        edpTicketTransferOrSellText = text;
    }


    public boolean getUseLocalData() {
        return mUseLocalData;
    }

    public int getPrimaryColor() {
        return mPrimaryColor;
    }
    public int getHeaderTextColor() {
        return mHeaderTextColor;
    }
    public int getHeaderBackgroundColor() {
        return mHeaderBackgroundColor;
    }
    public int getLoginBackgroundColor() { return mLoginBackgroundColor; }

    public void setInventoryProviderListener(AmgrSdkInventoryProviderListener l) {
        mInventoryProviderListener = l;
    }

    public AmgrSdkInventoryProviderListener getInventoryProviderListener() {
        return mInventoryProviderListener;
    }

    public AmgrSdkGatewayLeavingListener getAmgrSdkGatewayLeavingListener() { return mLeavingListener; }

    public void setAmgrSdkGatewayLeavingListener(AmgrSdkGatewayLeavingListener l) { mLeavingListener = l; }

    public void setOnTmLogoutListener(OnTmLogoutListener l) {
        mLogoutListener = l;
    }

    public OnTmLogoutListener getLogoutListener() {return mLogoutListener; }

    public String getTicketMasterId() { return mTicketMasterId; }

    public boolean getShowAccountLink() { return mShowAccountLink; }

    public boolean getShowNavigation() { return mShowNavigationBar; }

    public boolean getUseDevMode() { return mUseDevMode; }

    public String getFontName() {
        return mFontName;

    }
    public TmServiceParams getTmServiceParams() {
        return mServiceParams;
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    public String getTeamName() {
        // TextUtils.isEmpty covers both null and empty, so either falls back to the
        // tm_default_team_name string resource. That fallback needs AmgrGlobal's application
        // context to be available.
        if (TextUtils.isEmpty(mTeamName)) {
            Context applicationContext = AmgrGlobal.getInstance().getApplicationContext();
            return applicationContext.getString(R.string.tm_default_team_name);
        } else {
            return mTeamName;
        }
    }

    public int getLaunchBackground() {
        return mLaunchBackground;
    }

    /**
     * Resources.getDimension returns pixels scaled for the device density, so the result is in px
     * even though the setter's name mentions dp.
     */
    public float getQRCodeDimension() {
        // 0 selects the tm_ticket_view_barcode_width resource; any other value is passed to
        // getDimension as a resource id.
        if (qrCodeDimensionDp == 0) {
            return AmgrGlobal.getInstance().getApplicationContext().getResources().getDimension(R.dimen.tm_ticket_view_barcode_width);
        } else {
            return AmgrGlobal.getInstance().getApplicationContext().getResources().getDimension(qrCodeDimensionDp);
        }
    }

    public void setTeamName(String mTeamName) {
        this.mTeamName = mTeamName;
    }

    public void setLaunchBackground(int resId) {
        this.mLaunchBackground = resId;
    }
    public void setExperienceConfigWrapper(ExperienceConfigWrapper experienceConfigWrapper) {
        mExperienceConfigWrapper = experienceConfigWrapper;
    }

    @Deprecated
    public void setTicketMasterServiceUrl(String url) {
        // Does nothing.
    }

    public boolean getIgnoreSslErrors() {
        return mIgnoreSslErrors;
    }


    public boolean getForceWizardRun() { return mForceWizardRun; }

    public ExpappConfig getExperienceConfig() {
        // Call setExperienceConfigWrapper before this; without it, this throws
        // IllegalStateException rather than returning null.
        if (mExperienceConfigWrapper == null) {
            throw new IllegalStateException("You must setExperienceConfigWrapper first.");
        }
        return mExperienceConfigWrapper.getExpappConfig();
    }
    public static boolean isVerboseMode() {
        return msIsVerboseMode;
    }

    /**
     * Writes the static flag, so the change is seen through isVerboseMode and by every other
     * instance.
     */
    public void setVerboseMode(boolean bIsVerbose){
        msIsVerboseMode = bIsVerbose;
    }

    public void setUseDevMode(boolean useDevMode) {
        mUseDevMode = useDevMode;
    }

    /**
     * Sets the dimension resource used for the QR code size.
     * @param qrCodeDimensionRes dimension resource id, 0 for the default
     */
    public void setQRCodeDimensionDp(int qrCodeDimensionRes) {
        this.qrCodeDimensionDp = qrCodeDimensionRes;
    }

    public void setUseLocalData(boolean useLocalData) {
        mUseLocalData = useLocalData;
    }

    public void setPrimaryColor(int primaryColor) {
        mPrimaryColor = primaryColor;
    }

    public void setHeaderTextColor(int headerTextColor) {
        mHeaderTextColor = headerTextColor;
    }

    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        mHeaderBackgroundColor = headerBackgroundColor;
    }

    public void setLoginBackgroundColor(int loginBackgroundColor) { mLoginBackgroundColor = loginBackgroundColor; }

    public void setIgnoreSslErrors(boolean ignoreSslErrors) {
        mIgnoreSslErrors = ignoreSslErrors;
    }

    public void setTicketMasterId(String ticketMasterId) {mTicketMasterId = ticketMasterId; }

    public void setShowAccountLink(boolean show) { mShowAccountLink = show; }

    public void setShowNavigation(boolean show) { mShowNavigationBar = show; }

    public void setFontName(String fontName) {
        mFontName = fontName;
    }

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public void setTmServiceParams(TmServiceParams serviceParams) {
        // Stores the reference as given, so getTmServiceParams returns the same object and later
        // changes to it are visible here.
        mServiceParams = serviceParams;
    }

    public void setForceWizardRun(boolean run) {
        mForceWizardRun = run;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }
    public String getEmail() {
        return mEmail;
    }
}

package com.dranotix.amgr.sdk.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.fragment.TmCarouselViewFragment;
import com.dranotix.amgr.sdk.helpers.TmSvgCache;
import com.dranotix.amgr.sdk.objects.TmServiceParams;
import com.dranotix.amgr.sdk.sal.TmWebClient;
import com.twotoasters.servos.util.otto.BusProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * This class contains global Event Manager functions and initialization functions
 */
@SuppressWarnings("deprecation")
public class AmgrGlobal {

	private static final String TAG = "Amgr SDK";
	private static AmgrGlobal         msInstance         = null;
	private static boolean            msIsInTransaction  = false;
	@Deprecated
	private AmgrConfig                mAmgrConfig;
	private Context                   mContext;
	private TmSvgCache                mSvgCache = null;
	private static String sKeyServiceUrl = "com.dranotix.amgr.sdk.service.url";
	private static String sKeyServiceApiKey = "com.dranotix.amgr.sdk.service.apikey";
	private static String sKeyServiceXClient = "com.dranotix.amgr.sdk.service.xclient";
	private static String sKeyFlurryKey = "com.dranotix.amgr.sdk.flurry.key";
	private static String sKeyHelpUrl = "com.dranotix.amgr.sdk.help.url";

	// These will change if you change fonts
	static String msFontRegular = "";
	static String msFontLight = "";
	static String msFontMedium = "";
	static String msFontBold = "";
	static String msFontLightItalic = "";
	static String msFontBoldItalic = "";
	static String msFlurryApiKey = "YOUR_FLURRY_API_KEY";

	/**
	 * Creates the instance with a fixed configuration
	 */
	@Deprecated
	private AmgrGlobal(AmgrConfig tmConfig) {
		mAmgrConfig = tmConfig;
	}

    private AmgrConfigurationProvider amgrConfigurationProvider;

    private AmgrGlobal() {
    }


    public static boolean isInTransaction() {
        return msIsInTransaction;
    }

    /**
     * Marks whether a purchase transaction is currently in progress.
     *
     * @param isInTransaction
     */
    public static void setIsInTransaction(boolean isInTransaction) {
        msIsInTransaction = isInTransaction;
    }

	/**
	 * This should be called once at startup by the hosting app. It creates the static Event Manager object
	 * @param ctx the calling activity
	 * @throws Exception
	 */
	public static synchronized void  initializeEx(Context ctx, AmgrConfigurationProvider amgrConfigurationProvider) throws Exception {

		// Reuses an existing instance, so every call re-runs the local init against the new
		// context and provider.
		if (msInstance == null) {
			msInstance = new AmgrGlobal();
		}

		try {
            msInstance.mContext = ctx.getApplicationContext();
            msInstance.amgrConfigurationProvider = amgrConfigurationProvider;
            msInstance.doLocalInit();
            TmEventManagerEx.initialize();
        }
		catch (Exception e){
        	Log.e(TAG, "Amgr SDK Initialized Failed, " + e.toString());
        	AmgrGlobal.msInstance = null;
        	throw e;
        }
	}

	/**
	 * This should be called once at startup by the hosting app. It creates the static Event Manager object
	 * @param ctx the calling activity
	 * @throws Exception
	 */
	@Deprecated
	public static synchronized void  initializeEx(Context ctx, AmgrConfig tmConfig, TmServiceParams serviceParams) throws Exception {
		// Only the first successful call initializes; later calls keep the earlier config and
		// ignore the new arguments.
		if (msInstance == null) {

			Log.d(TAG, "Amgr SDK being initialized  " + AmgrGlobal.getVersionString());

			try {
	        	AmgrGlobal amgr = new AmgrGlobal(tmConfig);
	            // Assigned before the steps below because getServiceParams reads
	            // msInstance.getConfig().
	            msInstance = amgr;
	            msInstance.mContext = ctx.getApplicationContext();
                // Unset colors are filled in before anything reads them.
                msInstance.validateColorConfiguration(ctx.getResources());
	            TmServiceParams actualServiceParams = getServiceParams(ctx, serviceParams);
	            msInstance.validateConfigParams(actualServiceParams);
	            // Must run before doLocalInit, which builds the image headers from these service
	            // params.
	            msInstance.mAmgrConfig.setTmServiceParams(actualServiceParams);
	            msInstance.doLocalInit();
	            TmEventManagerEx.initialize();
	        }
			catch (Exception e){
	        	Log.e(TAG,"Amgr SDK Initialized Failed, " + e.toString());
	        	AmgrGlobal.msInstance = null;
	        	throw e;
	        }
		}
		else {

			Log.d(TAG, "using previous Amgr initialization parameters " + AmgrGlobal.getVersionString());
		}
	}

	/*
	 * Returns the configured service params, the ones passed in, or otherwise reads them from the
	 * application's manifest meta-data
	 */
	@Deprecated
	private static TmServiceParams getServiceParams(Context ctx, TmServiceParams defaultServiceParams) {
		// AmgrConfig may have the service params set already
		if (null != msInstance.getConfig().getTmServiceParams()) {
			return msInstance.getConfig().getTmServiceParams();
		}
		String url = "";
		String apiKey = "";
		String xClient = "";
		String help = "http://help.dranotix.com/";
		TmServiceParams serviceParams = null;
		if (defaultServiceParams == null) {
			// If the meta-data lookup fails or is absent, the fields stay empty and
			// validateConfigParams rejects them.
			try {
                ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                if (null != metaData) {
		    		url = metaData.getString(sKeyServiceUrl, "");
		    		apiKey = metaData.getString(sKeyServiceApiKey, "");
		    		xClient = metaData.getString(sKeyServiceXClient, "");
		    		// Only this path updates the static analytics key; the other paths leave it
		    		// unchanged.
		    		msFlurryApiKey = metaData.getString(sKeyFlurryKey, msFlurryApiKey);
		    		help = metaData.getString(sKeyHelpUrl, "http://help.dranotix.com/");
		    	}
		    }
			catch (PackageManager.NameNotFoundException |NullPointerException nfe) {
			}

			// A connection timeout of 0 is passed here; validation accepts it because only
			// negative values are rejected.
			serviceParams = new TmServiceParams(url, apiKey, xClient, help, 0);
		}
		else {
			serviceParams = defaultServiceParams;
		}

		return serviceParams;
	}

	/*
	 * Checks that the required service params are set
	 */
	private void validateConfigParams(TmServiceParams serviceParams) throws Settings.SettingNotFoundException {
		// Checks run in this order, so only the first missing value is reported.
		if (TextUtils.isEmpty(serviceParams.apiUrl)) {
			throw new Settings.SettingNotFoundException("TicketMaster Service API Url Not Set.");
		}

		if (TextUtils.isEmpty(serviceParams.apiKey)) {
			throw new Settings.SettingNotFoundException("TicketMaster Service API Key Not Set.");
		}

		if (TextUtils.isEmpty(serviceParams.xClient)) {
			throw new Settings.SettingNotFoundException("TicketMaster Service X-Client Not Set.");
		}

		if (serviceParams.connectionTimeout < 0) {
			throw new IllegalArgumentException("Invalid Connection Timeout Value. Should be a positive integer (in MilliSeconds).");
		}
	}

	/*
	 * Amgr SDK expects certain colors, so select default ones for any not set in the config
	 */
	private void validateColorConfiguration(Resources res) {
        // Integer.MIN_VALUE marks a color that the config has not set.
        if (this.getConfig().getPrimaryColor() == Integer.MIN_VALUE) {
            this.getConfig().setPrimaryColor(res.getColor(R.color.tm_primary_background_color));
        }

        if (this.getConfig().getHeaderBackgroundColor() == Integer.MIN_VALUE) {
            this.getConfig().setHeaderBackgroundColor(res.getColor(R.color.material_bg));
        }

        if (this.getConfig().getHeaderTextColor() == Integer.MIN_VALUE) {
            this.getConfig().setHeaderTextColor(res.getColor(R.color.charcoal_grey));
        }

        if (this.getConfig().getLoginBackgroundColor() == Integer.MIN_VALUE) {
            this.getConfig().setLoginBackgroundColor(res.getColor(R.color.lightest_grey));
        }
    }

	/**
	 * Runs on every initialization and replaces the SVG cache each time.
	 */
	private void doLocalInit() {
		mSvgCache = new TmSvgCache();

		// Prepare volley to send the common headers with image requests
		Map<String, String> map = new HashMap<String, String>();
		// If two headers share a name, the later one wins in the map.
		for(BasicNameValuePair h:TmWebClient.getCommonHeaders(this.getConfig().getTmServiceParams())) {
			map.put(h.getName(), h.getValue());
		}
		TmVolleyWrapper.getInstance(mContext); // touch volley wrapper to initialize Volley request queue
		TmVolleyWrapper.setCustomImageHeaders(map);

		setupFontNames();
	}


	/**
	 * Fonts change only when the configured name matches "Hustle", ignoring case. Otherwise they
	 * keep their previous values. They are static and are not reset when initialization runs
	 * again.
	 */
	private void setupFontNames() {
		if (getConfig().getFontName().compareToIgnoreCase("Hustle") == 0) {
			msFontRegular = "Hustle-Light.otf";
			msFontLight = "Hustle-Light.otf";
			msFontMedium = "Hustle-Light.otf"; // There is no Hustle Medium, so just use Light
			msFontBold = "Hustle-Bold.otf";
			msFontLightItalic = "Hustle-LightItalic.otf";
			msFontBoldItalic = "Hustle-BoldItalic.otf";
		}
	}

	/**
	 * Gets the global instance
	 * @return the instance, or null if not initialized
	 */
	public static synchronized AmgrGlobal getInstance() {
		return msInstance;
	}

	/**
	 * When a provider is set, it is asked on every call, so callers may see a different config
	 * each time. Otherwise the fixed config is used.
	 */
	public AmgrConfig getConfig() {
	    if(amgrConfigurationProvider != null)
	        return amgrConfigurationProvider.provideAmgrConfiguration();
		return mAmgrConfig;
	}

	public boolean getUseDevMode() {
		return getConfig().getUseDevMode();
	}

	public boolean isDebug() {
        return false;
    }

    public Context getApplicationContext()
    {
        return mContext;
    }


    public TmSvgCache getSvgCache() {
		return mSvgCache;
	}


    /**
	 * @return the font
	 */
	public String getRegularFont() {
		return msFontRegular;
	}

    /**
     * @return the font
     */
	public String getLightFont() {
		return msFontLight;
	}

    /**
     * @return the font
     */
	public String getMediumFont() {
		return msFontMedium;
	}

    /**
     * @return the font
     */
	public String getBoldFont() {
		return msFontBold;
	}

    /**
	 * @return the getPrimaryColor
	 */
	public int getPrimaryColor() {
		return this.getConfig().getPrimaryColor();
	}

	public int getHeaderTextColor() {
		return this.getConfig().getHeaderTextColor();
	}

	public int getHeaderBackgroundColor() {
		return this.getConfig().getHeaderBackgroundColor();
	}

	/**
	 * Requires service params in the config; reads nothing from the manifest.
	 */
	public String getHelpUrl() {
		return this.getConfig().getTmServiceParams().helpUrl;
	}


	/**
	 * Notify any interested party that an upgrade to the Experiences SDK is available
	 * @param currentVersion
	 */
	public static void checkForExperienceUpgrades(int currentVersion, int updateVersion) {
		// Delivered to whatever subscribers are registered on the bus for this event type.
		BusProvider.post(new TmCarouselViewFragment.CheckExperienceUpgrades(currentVersion, updateVersion));
	}

	public static String getVersionString() {
		return "2.8.0";
	}

	public interface AmgrConfigurationProvider {

	    AmgrConfig provideAmgrConfiguration();
    }
}

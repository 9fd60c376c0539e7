/*
 * Hosts the account-manager SDK gateway fragment as a single screen. onCreate takes credentials
 * from intent extras and falls back to manifest meta-data for any that are missing. It adds the
 * static colors and team name from TicketMasterIntegration and stores everything in amgrConfig.
 * AmgrGlobal.initializeEx then receives this activity, which as AmgrConfigurationProvider hands
 * back that same amgrConfig, so the config has to be complete before that call. SDK events come
 * back through onAmgrSdkEvent, where only login failures produce visible output.
 */
package com.belravel.integrations.ticketmaster;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.amgr.sdk.app.AmgrConfig;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.ExperienceConfigWrapper;
import com.dranotix.amgr.sdk.fragment.AmgrSdkGatewayFragment;
import com.dranotix.amgr.sdk.objects.AmgrSdkEvent;
import com.dranotix.amgr.sdk.objects.AmgrSdkLoginEvent;
import com.dranotix.amgr.sdk.objects.TmServiceParams;
import com.dranotix.amgr.sdk.v2.R;

public class TicketMasterLauncherActivity extends AppCompatActivity implements AmgrSdkGatewayFragment.OnAmgrSdkEventListener, AmgrGlobal.AmgrConfigurationProvider {

    public static final String TM_SERVER_URL = "https://oss.dranotix.com/api/v1";


    /**
     * These are the extra keys, and TicketMasterUrlResolver fills all of them except
     * EXTRA_SERVER_URL. Title and analytics resource are only stored, while the API key, client ID
     * and help URL override manifest values.
     */
    public static final String EXTRA_TITLE = "tm manager activity extra title";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "tm manager activity extra analytics major res";
    public static final String EXTRA_API_KEY = "tm manager activity extra api key";
    public static final String EXTRA_CLIENT_ID = "tm manager activity extra client id";
    public static final String EXTRA_HELP_URL = "tm manager activity extra help url";
    public static final String EXTRA_SERVER_URL = "tm manager activity extra server url";


    private String page_title;
    private String analyticsMajorRes;
    private String apiKey;
    private String clientID;
    private String helpUrl;

    private AmgrConfig amgrConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();

        page_title = intent.getStringExtra(EXTRA_TITLE);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        apiKey = intent.getStringExtra(EXTRA_API_KEY);
        clientID = intent.getStringExtra(EXTRA_CLIENT_ID);
        helpUrl = intent.getStringExtra(EXTRA_HELP_URL);

        // Starts as an empty Bundle so the later getString calls still return null if the package
        // lookup throws.
        Bundle bundle = new Bundle();
        try {

            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            bundle = app.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("TM_SDK", "Error finding meta data for app bundle" , e );

        }


        // The gateway fragment is added only after super.onCreate and setContentView, because the
        // transaction needs a created activity and the container view.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ticketmaster_manager_activity);

        // Color and team values come from TicketMasterIntegration.init, and if it has not run they
        // arrive as 0, 0 and null.
        amgrConfig = new AmgrConfig();
        amgrConfig.setPrimaryColor(TicketMasterIntegration.primary_color);
        amgrConfig.setHeaderTextColor(TicketMasterIntegration.primary_text);
        amgrConfig.setShowNavigation(true);
        amgrConfig.setShowAccountLink(true);
        amgrConfig.setTeamName(TicketMasterIntegration.teamName);
        amgrConfig.setLaunchBackground(R.drawable.trans_bg);

        // Extras win: a manifest key is read only when its extra is null, so an empty-string extra
        // is kept as it is.
        if(apiKey == null) {
            apiKey = bundle.getString("com.dranotix.amgr.sdk.service.apikey");
        }
        if(clientID == null) {
            clientID = bundle.getString("com.dranotix.amgr.sdk.service.xclient");
        }
        if(helpUrl == null) {
            helpUrl = bundle.getString("com.dranotix.amgr.sdk.help.url");
        }

        String appSource = bundle.getString("com.experience.android.url");
        String subDomain = "";
        String appId = "";

        // A parse failure is logged and leaves the empty-string defaults, while a missing query
        // parameter yields null. For example, ...?utm_source=club&appId=42 gives subDomain club
        // and appId 42.
        try {
            Uri uri = Uri.parse(appSource);
            subDomain = uri.getQueryParameter("utm_source");
            appId = uri.getQueryParameter("appId");
        } catch (Exception e) {
            Log.d("TM_SDK", "Error parsing Experience url from manifest" , e);
        }


        // appId is used as both the app ID and the app name.
        ExperienceConfigWrapper experienceConfigWrapper = new ExperienceConfigWrapper.Builder().setAppId(appId).setAppName(appId).setAppSource(appSource).setSubdomain(subDomain).build();

        amgrConfig.setExperienceConfigWrapper(experienceConfigWrapper);
        amgrConfig.setTicketMasterId(clientID);

        Log.d("TM_SDK", "TM CONFIG OPTIONS: " );
        Log.d("TM_SDK", "TM ID: " + amgrConfig.getTicketMasterId());
        Log.d("TM_SDK", "TEAM PRIMARY: " + amgrConfig.getPrimaryColor());
        Log.d("TM_SDK", "SHOW ACCOUNT: " + amgrConfig.getShowAccountLink());
        Log.d("TM_SDK", "SHOW NAVIGATION: " + amgrConfig.getShowNavigation());
        // Only whether an API key exists is logged, not its value.
        Log.d("TM_SDK", "API KEY: " + (apiKey != null ? "<redacted>" : null));
        Log.d("TM_SDK", "CLIENT ID: " +clientID);
        Log.d("TM_SDK", "HELP URL: " +helpUrl);

        Bundle sdkArgs = new Bundle();

        sdkArgs.putString("launch_page", "next");

        try {
            String serverUrl = intent.getStringExtra(EXTRA_SERVER_URL);
            // The server URL is the EXTRA_SERVER_URL extra when present, and otherwise the SDK's
            // amgr_service_url string resource.
            TmServiceParams params = new TmServiceParams(serverUrl != null ? serverUrl : getString(R.string.amgr_service_url), clientID, apiKey, helpUrl, 30000);
            amgrConfig.setTmServiceParams(params);

            // amgrConfig already holds the service params here, because this activity is also the
            // provider the SDK gets its configuration from.
            AmgrGlobal.initializeEx(this, this);

            AmgrSdkGatewayFragment amgrSdkGatewayFragment = AmgrSdkGatewayFragment.getInstance();
            amgrSdkGatewayFragment.setArguments(sdkArgs);

            getSupportFragmentManager().beginTransaction().add(R.id.container, amgrSdkGatewayFragment).commit();
        } catch (Exception e) {
            Log.d("TM_SDK", "Error starting TM Manager SDK", e);
        }

    }

    /**
     * The super call keeps fragment result delivery, and every result is then passed to the SDK's
     * Experience upgrade check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        AmgrGlobal.getInstance();
        AmgrGlobal.checkForExperienceUpgrades(requestCode, resultCode);
    }

    /**
     * Returns the analytics extra as received, or null when it was absent.
     */
    protected String getAnalyticsMajorString() {
        return analyticsMajorRes;
    }

    /**
     * Only login events are handled: a failed login shows a fixed dialog, and other events are
     * ignored.
     */
    @Override
    public void onAmgrSdkEvent(AmgrSdkEvent event) {

        if (event instanceof AmgrSdkLoginEvent) {

            AmgrSdkLoginEvent loginEvent = (AmgrSdkLoginEvent) event;

            if (loginEvent.isSuccess) {
                String userEmail = loginEvent.email;
            } else {
                new AlertDialog.Builder(this).setMessage("Please check your username and password and try again").setTitle("Login Failed").show();
            }
        }
    }

    /**
     * Pops one back-stack entry when any exist, and returning true marks the up navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            //User pressed back while on first fragment, so we exit.
            finish();
        }
        return true;
    }

    /**
     * Returns the config built in onCreate, or null if asked before then.
     */
    @Override
    public AmgrConfig provideAmgrConfiguration() {
        return amgrConfig;
    }
}

/*
 * Hosts a GalroTro sign-in screen and turns the SDK's OAuth status changes into app events.
 * buildIntent packs a client id, instance name, redirect URI and two flags into extras, and
 * onCreate reads them back. When all three strings are non-empty it builds a dedicated GalroTro
 * client; otherwise it uses the shared default. If the user is not yet authenticated, a status
 * callback is registered on the client's OAuthClient and kept in static fields, so a newer
 * instance replaces an older instance's callback, and onDestroy removes it only while this
 * instance still owns it. Login and logout results go to RxBus and to the ticketing listeners,
 * depending on the logIntoSSO and webAuthentication flags.
 */
package com.belravel.galrotro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.galrotro.android.common.AndroidLogger;
import com.galrotro.android.sdk.GalroTro;
import com.galrotro.android.sdk.GalroTroBuilder;
import com.galrotro.android.sdk.auth.OAuthClient;
import com.galrotro.domain.common.model.auth.AccessToken;
import com.galrotro.domain.common.model.user.AuthUser;
import com.galrotro.domain.common.model.user.SgUser;
import com.galrotro.domain.common.model.user.SgUserAccounts;
import com.belravel.common.android.bus.events.GalroTroLoginEvent;
import com.belravel.common.android.bus.events.GalroTroLogoutEvent;
import com.belravel.common.android.bus.events.ThirdPartyWebLoginEvent;
import com.belravel.common.android.model.WebSSOAuthObject;
import com.belravel.common.android.model.WorkflowType;
import com.belravel.common.android.thirdparty.TicketingProviderType;
import com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;

public class GalroTroActivity extends YinzMenuActivity {


    /**
     * Static so that a callback registered by one activity instance can be found and unregistered
     * by the next one, even after the old instance is gone; authStatusClient is the client it was
     * registered on.
     */
    private static OAuthClient.AuthStatusChangeCallback authStatusCallback;
    private static OAuthClient authStatusClient;
    /**
     * The callback this instance registered, compared in onDestroy against the static one to tell
     * whether a later instance has since replaced it.
     */
    private OAuthClient.AuthStatusChangeCallback ownAuthStatusCallback;
    private GalroTro galroTro;
    /**
     * When true, login and logout also post GalroTroLoginEvent or GalroTroLogoutEvent on RxBus.
     */
    private boolean logIntoSSO;
    /**
     * When true, a successful login posts a ThirdPartyWebLoginEvent carrying the token and closes
     * this activity instead of posting the SSO login event.
     */
    private boolean webAuthentication;
    private static final String KEY_CLIENT_ID = "key_client_id";
    private static final String KEY_INSTANCE_NAME = "ket_instance_name";
    private static final String KEY_INSTANCE_NAME_PREFIX = "ket_instance_name_prefix";
    private static final String KEY_LOG_INTO_SSO = "key_log_into_SSO_query_param";
    private static final String KEY_WEB_AUTHENITCATION = "key_web_authentication_query_param";
    private static final String KEY_REDIRECT_URI = "key_redirect_uri_query_param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // These start as empty strings so a missing intent leads to the default-client branch;
        // getStringExtra can still set them to null, which TextUtils.isEmpty also treats as empty.
        String clientId = "";
        String instanceName = "";
        String redirectUri = "";
        if (intent != null) {
            clientId = intent.getStringExtra(KEY_CLIENT_ID);
            instanceName = intent.getStringExtra(KEY_INSTANCE_NAME);
            intent.getStringExtra(KEY_INSTANCE_NAME_PREFIX);
            logIntoSSO = intent.getBooleanExtra(KEY_LOG_INTO_SSO, false);
            webAuthentication = intent.getBooleanExtra(KEY_WEB_AUTHENITCATION, false);
            redirectUri = intent.getStringExtra(KEY_REDIRECT_URI);
        }
        // All three values are needed to build a client; for example, a missing redirect URI alone
        // sends control to the default client.
        if(!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(redirectUri) && !TextUtils.isEmpty(instanceName)) {
            this.galroTro = new GalroTroBuilder(this)
                    .setClientId(clientId)
                    .setInstanceName(instanceName)
                    .setRedirectUri(Uri.parse(redirectUri))
                    .setLogger(new AndroidLogger())
                    .additionalScopes(this.getResources().getStringArray(R.array.sg_oauth_scopes))
                    .build();
        } else {
            this.galroTro = GalroTroIntegration.getDefaultGalroTro();
        }
        // Drops any callback left by an earlier instance before possibly registering a new one, so
        // two of these callbacks are not both registered for one status change.
        if (authStatusCallback != null) {
            authStatusClient.unregisterAuthStatusChangeCallback(authStatusCallback);
            authStatusCallback = null;
            authStatusClient = null;
        }
        if (!GalroTroIntegration.isAuthenticated()) {
            authStatusCallback = new OAuthClient.AuthStatusChangeCallback() {
                @Override
                @Deprecated
                public void onAuthStatusChange(final AuthUser authUser) {
                    // Deprecated; status changes are handled in onSgUserStatusChange
                }

                @Override
                public void onSgUserStatusChange(SgUser sgUser) {
                    // A user with an AuthUser counts as logged in; a null user or a null AuthUser
                    // is handled as a logout.
                    if (sgUser != null && sgUser.getAuthUser() != null) {
                        DLog.v(GalroTroIntegration.TAG, "onSgUserStatusChange logged in id : " + sgUser.getAuthUser().id);
                        AccessToken accessToken = galroTro.getOAuthClient().getGalroTroAccessToken();
                        String accessTokenStr = "";
                        if (accessToken != null) {
                            accessTokenStr = galroTro.getOAuthClient().getGalroTroAccessToken().getValue().getValue();
                        }
                        String crmIdStr = "";
                        if (sgUser.getSgUserAccounts() != null && sgUser.getSgUserAccounts().getAccounts() != null && sgUser.getSgUserAccounts().getAccounts().size() > 0) {
                            // The last account with a non-empty CRM id wins; for example, accounts
                            // with ids A, empty and B give B. With no such account the id stays
                            // empty.
                            for (SgUserAccounts.Account accountModel : sgUser.getSgUserAccounts().getAccounts()) {
                                if (!TextUtils.isEmpty(accountModel.getCrmId())) {
                                    crmIdStr = accountModel.getCrmId();
                                }
                            }
                        }
                        // Without a token nothing is posted, not even to the ticketing listeners.
                        if (!TextUtils.isEmpty(accessTokenStr)) {
                            // webAuthentication is checked first, so with both flags set only the
                            // web event is posted, though the ticketing listeners are still
                            // notified.
                            if (webAuthentication) {
                                RxBus.getInstance().post(new ThirdPartyWebLoginEvent(new WebSSOAuthObject(WorkflowType.GALROTRO, accessTokenStr)));
                                GalroTroActivity.this.finish();
                            } else if (logIntoSSO) {
                                RxBus.getInstance().post(new GalroTroLoginEvent(accessTokenStr, crmIdStr));
                            }
                            YinzThirdPartyIntegrationManager.notifyTicketingListeners(TicketingProviderType.GALROTRO, true, accessTokenStr, crmIdStr);
                        }
                    } else {
                        DLog.v(GalroTroIntegration.TAG, "onSgUserStatusChange logged out ");
                        if (logIntoSSO) {
                            RxBus.getInstance().post(new GalroTroLogoutEvent());
                        }
                        YinzThirdPartyIntegrationManager.notifyTicketingListeners(TicketingProviderType.GALROTRO, false, null, null);
                    }

                }
            };
            authStatusClient = galroTro.getOAuthClient();
            // Ownership is recorded so onDestroy can recognise this instance's callback.
            ownAuthStatusCallback = authStatusCallback;
            authStatusClient.registerAuthStatusChangeCallback(authStatusCallback);
        } else if (webAuthentication) {
            String accessTokenStr = galroTro.getOAuthClient().getGalroTroAccessToken().getValue().getValue();
            RxBus.getInstance().post(new ThirdPartyWebLoginEvent(new WebSSOAuthObject(WorkflowType.GALROTRO, accessTokenStr)));
            GalroTroActivity.this.finish();

        }
        // finish() does not return early, so the layout is still set after the web-authentication
        // branches close the activity.
        setContentView(R.layout.activity_galrotro);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sg_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout notifies listeners directly rather than relying on the status callback, which is
        // not registered when the user was already authenticated at start.
        if (item.getItemId() == R.id.logout) {
            DLog.v(GalroTroIntegration.TAG, "Calling GalroTro logout");
            GalroTroIntegration.logout();
            YinzThirdPartyIntegrationManager.notifyTicketingListeners(TicketingProviderType.GALROTRO, false, null, null);
            if (logIntoSSO) {
                RxBus.getInstance().post(new GalroTroLogoutEvent());
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Unregisters only while the static callback is still this instance's; if a newer instance
        // has replaced it, clearing it here would silence that instance.
        if (authStatusCallback != null && authStatusCallback == ownAuthStatusCallback) {
            authStatusClient.unregisterAuthStatusChangeCallback(authStatusCallback);
            authStatusCallback = null;
            authStatusClient = null;
        }
        super.onDestroy();
    }

    /**
     * The extra keys written here must match those read in onCreate; instanceNameSuffix is stored
     * under the prefix key.
     */
    public static Intent buildIntent(Context context, String clientId, String instanceName, String instanceNameSuffix, boolean logIntoSSO, boolean webAuthentication, String redirectUri) {
        Intent intent = new Intent(context, GalroTroActivity.class);
        intent.putExtra(KEY_CLIENT_ID, clientId);
        intent.putExtra(KEY_INSTANCE_NAME, instanceName);
        intent.putExtra(KEY_INSTANCE_NAME_PREFIX, instanceNameSuffix);
        intent.putExtra(KEY_LOG_INTO_SSO, logIntoSSO);
        intent.putExtra(KEY_WEB_AUTHENITCATION, webAuthentication);
        intent.putExtra(KEY_REDIRECT_URI, redirectUri);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Calls the base class's androidOnBackPressed instead of the menu activity's own back
        // handling.
        super.androidOnBackPressed();
    }
}

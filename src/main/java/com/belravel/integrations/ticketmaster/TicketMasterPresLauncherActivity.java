/*
 * Shows the Presence SDK UI inside ticketmaster_fragment_container, with a sign-out button on top.
 * Host key, team name and account-manager flag come from the shared
 * YCTMPresenceLoginAPIInitializer.instance.params, which TicketMasterPresUrlResolver fills before
 * launching this screen. When the host key is empty, the SDK is never configured or started. An
 * optional branding color arrives as an intent extra. The activity is passed to the SDK as
 * listener, and its login-success and logout-all callbacks toggle the button's visibility.
 */
package com.belravel.integrations.ticketmaster;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dranotix.pres.sdk.v1.R;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginListener;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;

public class TicketMasterPresLauncherActivity extends YinzMenuActivity implements TMLoginListener, PresenceSdkConfigListener {
    /**
     * Intent extra key for a packed color int, which TicketMasterPresUrlResolver sets only when it
     * has a color.
     */
    public static final String BRANDINGCOLOR = "TM PRESENCE BRANDING COLOR";
    ImageView signOut;
    /**
     * -1 means no branding color. Opaque white is also -1 as a packed int, so a white extra is
     * treated the same as none.
     */
    int branding_color = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketmaster_launcher);

        signOut = (ImageView) findViewById(R.id.signOutButtonPresence);
        if(getIntent().hasExtra(BRANDINGCOLOR)) {
            branding_color = getIntent().getIntExtra(BRANDINGCOLOR, -1);
            DLog.v("checkLogout", "Found Branding Color C : " + branding_color);
        }


        // Acts only while logged in: it logs out, then reapplies the same config and branding and
        // starts the SDK again in the container. With no host key it closes the activity instead.
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()){
                    PresenceSDK.getPresenceSDK(TicketMasterPresLauncherActivity.this).logOut();
                    if(!TextUtils.isEmpty(YCTMPresenceLoginAPIInitializer.instance.params.getHostKey())) {
                        PresenceSDK.getPresenceSDK(getApplicationContext())
                                .setConfig(
                                        YCTMPresenceLoginAPIInitializer.instance.params.getHostKey(),
                                        YCTMPresenceLoginAPIInitializer.instance.params.getTeamName(),
                                        YCTMPresenceLoginAPIInitializer.instance.params.shouldUseNewAccountManager(),
                                        TicketMasterPresLauncherActivity.this);
                        if(branding_color != -1) {
                            PresenceSDK.getPresenceSDK(getApplicationContext()).setBrandingColor(branding_color);
                        }
                        PresenceSDK.getPresenceSDK(TicketMasterPresLauncherActivity.this).start(TicketMasterPresLauncherActivity.this,R.id.ticketmaster_fragment_container, TicketMasterPresLauncherActivity.this);
                    }
                    else{
                        finish();
                    }
                }
            }
        });

        // A null or empty host key skips all SDK setup and leaves the container empty.
        if(!TextUtils.isEmpty(YCTMPresenceLoginAPIInitializer.instance.params.getHostKey())) {
            PresenceSDK.getPresenceSDK(getApplicationContext())
                    .setConfig(
                            YCTMPresenceLoginAPIInitializer.instance.params.getHostKey(),
                            YCTMPresenceLoginAPIInitializer.instance.params.getTeamName(),
                            YCTMPresenceLoginAPIInitializer.instance.params.shouldUseNewAccountManager(),
                            this);
            // Branding is applied after setConfig and before start, the same order the sign-out
            // handler uses.
            if(branding_color != -1){
                PresenceSDK.getPresenceSDK(getApplicationContext()).setBrandingColor(branding_color);
            }

            // The initial button state follows the SDK's saved login, and later changes come
            // through the callbacks below.
            if(PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()){
                signOut.setVisibility(View.VISIBLE);
            }
            else{
                signOut.setVisibility(View.GONE);
            }
            PresenceSDK.getPresenceSDK(this).start(this,R.id.ticketmaster_fragment_container, this);
        }

    }

    /**
     * The view change is posted with runOnUiThread so it runs on the main thread, whatever thread
     * delivers the callback.
     */
    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String s) {
        Log.i("checkLogout", "Inside onLoginSuccessful");
        TicketMasterPresLauncherActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signOut.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The remaining callbacks take no action; only login success and logout-all change the UI.
     */
    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onLoginFailed(TMLoginApi.BackendName backendName, String s) {

    }

    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod) {

    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {

    }

    /**
     * Only logout-all hides the button, while onLogoutSuccessful for a single backend leaves it as
     * it is.
     */
    @Override
    public void onLogoutAllSuccessful() {
        Log.i("checkLogout", "Inside onLogoutAllSuccessful");
        TicketMasterPresLauncherActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signOut.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backendName, TMLoginApi.MemberInfo memberInfo) {

    }

    @Override
    public void onCacheCleared() {

    }

    @Override
    public void onPresenceSdkConfigFailed(String error) {

    }

    @Override
    public void onPresenceSdkConfigSuccessful() {

    }
}

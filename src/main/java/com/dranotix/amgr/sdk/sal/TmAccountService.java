/*
 * Account operations against a remote service, each built on the same pattern. A method seeds an
 * AtomicReference with an empty result object and builds a TmWebClient through mHelper for its
 * TmResultType, adding a member id when the operation needs one. It then issues one HTTP-style
 * call whose TmServiceResponseHandler receives that reference, and returns whatever the reference
 * holds once the call returns. Callers therefore get the handler's result only if it was stored by
 * then; otherwise they get the empty default.
 */
package com.dranotix.amgr.sdk.sal;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmServiceRequestHelper;
import com.dranotix.amgr.sdk.objects.TmAuthResult;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordInfo;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordResult;
import com.dranotix.amgr.sdk.objects.TmEditProfileInfo;
import com.dranotix.amgr.sdk.objects.TmEditProfileResult;
import com.dranotix.amgr.sdk.objects.TmGetMemberInfo;
import com.dranotix.amgr.sdk.objects.TmGetMemberResult;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;
import com.dranotix.amgr.sdk.objects.TmLogoutResult;
import com.dranotix.amgr.sdk.objects.TmResultType;
import com.dranotix.amgr.sdk.objects.TmSwitchAccountInfo;
import com.dranotix.amgr.sdk.objects.TmSwitchAccountResult;
import com.dranotix.amgr.sdk.objects.TmTempPasswordInfo;
import com.dranotix.amgr.sdk.objects.TmTempPasswordResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.message.BasicNameValuePair;

public class TmAccountService extends TmSalBase {
    private static final String TAG = MiscUtils.makeLogTag(TmAccountService.class);

    // Member variables
    private final TmServiceRequestHelper mHelper;

    //
    // Class constructor
    //
    public TmAccountService() {
        super();

        // The helper is fixed here and used by every operation to build clients and token headers.
        mHelper = TmServiceRequestHelper.getInstance();
    }

    //
    // Login service operations
    //
    public TmAuthResult loginUser(TmLoginInfo loginInfo) {
        AtomicReference<TmAuthResult> reference = new AtomicReference<TmAuthResult>();
        // Seeding with an empty result gives the method a non-null default to return when the
        // handler has not replaced it.
        reference.set(new TmAuthResult());

        // The login info is sent as the JSON body, with no token headers attached, unlike the
        // token-based operations below.
        mHelper.initializeClient(TmResultType.LOGIN, null)
                .postEx(new Gson().toJson(loginInfo), new TmServiceResponseHandler(reference, TmResultType.LOGIN));

        return reference.get();
    }

    public TmLogoutResult logoutUser( String token ) {
        AtomicReference<TmLogoutResult> reference = new AtomicReference<TmLogoutResult>();
        reference.set(new TmLogoutResult());

        // Logout is a delete with no body; the token reaches the service only through the headers
        // built from it.
        mHelper.initializeClient(TmResultType.LOGOUT, null)
                .deleteEx(null, mHelper.initializeHeaders(token), new TmServiceResponseHandler(reference, TmResultType.LOGOUT));

        return reference.get();
    }


    //
    // Get member operations
    //
    public TmGetMemberResult getMember( TmGetMemberInfo memberInfo, String token ) {
        AtomicReference<TmGetMemberResult> reference = new AtomicReference<TmGetMemberResult>();
        reference.set(new TmGetMemberResult());

        // The member id is read before any request, so a null memberInfo throws here rather than
        // reaching the handler.
        mHelper.initializeClient(TmResultType.GET_MEMBER, memberInfo.member_id)
                .getEx(mHelper.initializeHeaders(token), new TmServiceResponseHandler(reference, TmResultType.GET_MEMBER));

        return reference.get();
    }

    //
    // Get temporary password operations
    //
    public TmTempPasswordResult getTempPassword(TmTempPasswordInfo info ) {
        AtomicReference<TmTempPasswordResult> reference = new AtomicReference<TmTempPasswordResult>();
        reference.set(new TmTempPasswordResult());

        TmWebClient client = mHelper.initializeClient(TmResultType.GET_TEMP_PASSWORD, null);
        RequestParams params = new RequestParams();
        // The username goes out as request parameters, not as a JSON body, and no token headers
        // are sent.
        params.put("username", info.username);

        // A delete with a null body and the parameters in place of headers; callers need no token
        // for this operation.
        client.deleteEx(null, params, new TmServiceResponseHandler(reference, TmResultType.GET_TEMP_PASSWORD));

        return reference.get();
    }

    //
    // Create password operations
    //
    public TmCreatePasswordResult createPassword(TmCreatePasswordInfo info, String token ) {
        AtomicReference<TmCreatePasswordResult> reference = new AtomicReference<TmCreatePasswordResult>();
        reference.set(new TmCreatePasswordResult());

        // The member id shapes the client here and is also serialized again inside the JSON body,
        // since the whole info object goes to Gson.
        TmWebClient client = mHelper.initializeClient(TmResultType.CREATE_PASSWORD, info.member_id);
        List<BasicNameValuePair> headers = mHelper.initializeHeaders(token);

        client.putEx(new Gson().toJson(info), headers, new TmServiceResponseHandler(reference, TmResultType.CREATE_PASSWORD));

        return reference.get();
    }

    //
    // Switch account operations
    //
    public TmSwitchAccountResult switchAccount(TmSwitchAccountInfo info, String token )
    {
        AtomicReference<TmSwitchAccountResult> reference = new AtomicReference<TmSwitchAccountResult>();
        reference.set(new TmSwitchAccountResult());

        // Unlike createPassword and editProfile, no member id is passed, so the target account
        // comes only from the serialized info and the token.
        TmWebClient client = mHelper.initializeClient(TmResultType.SWITCH_ACCOUNT, null);

        List<BasicNameValuePair> headers = mHelper.initializeHeaders(token);
        client.putEx(new Gson().toJson(info), headers, new TmServiceResponseHandler(reference, TmResultType.SWITCH_ACCOUNT));

        return reference.get();
    }

    //
    // Edit profile operations
    //
    public TmEditProfileResult editProfile(TmEditProfileInfo info, String token )
    {
        AtomicReference<TmEditProfileResult> reference = new AtomicReference<TmEditProfileResult>();
        reference.set(new TmEditProfileResult());

        // Same shape as createPassword: member id for the client, token headers, and the full info
        // object as a JSON put body.
        TmWebClient client = mHelper.initializeClient(TmResultType.EDIT_PROFILE, info.member_id);
        List<BasicNameValuePair> headers = mHelper.initializeHeaders(token);

        client.putEx(new Gson().toJson(info), headers, new TmServiceResponseHandler(reference, TmResultType.EDIT_PROFILE));

        return reference.get();
    }
}

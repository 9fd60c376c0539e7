package com.belravel.common.android.model;

/**
 * A partner's token handed back to the web page that asked for the sign-in.
 */
public class WebSSOAuthObject {
    public final WorkflowType workflowType;
    public final String accessToken;

    public WebSSOAuthObject(WorkflowType workflowType, String accessToken) {
        this.workflowType = workflowType;
        this.accessToken = accessToken;
    }
}

package com.dranotix.amgr.sdk.fragment;

import java.util.HashMap;

// Any data that goes through all fragments.
class TmGlobalData {

    /**
     * Null until assigned elsewhere, so readers must handle the null case.
     */
    public static HashMap<String, String> msMergeTags = null;
    public static final String Key_CustomerServicePhone = "customer_service_phone";
}

package com.belravel.common.android.model;

/**
 * The partner a web sign-in went through.
 */
public enum WorkflowType {
    GALROTRO
}

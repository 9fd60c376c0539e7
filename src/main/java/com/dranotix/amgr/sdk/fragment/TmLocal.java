/*
 * Keeps static state that the fragments share instead of passing it between instances: bundle
 * arguments, a boss event listener, an action bar listener, the dirty-data, wizard-rerun,
 * going-to-sell and full-screen flags, and the member's selected scheduled and unscheduled events.
 * Each value sits in a static field, so it outlives any one fragment and keeps its last value
 * until a setter replaces it.
 */
package com.dranotix.amgr.sdk.fragment;

import android.os.Bundle;

import com.dranotix.amgr.sdk.objects.AmgrSdkActionBarEvent;
import com.dranotix.amgr.sdk.objects.TmEvent;

import java.util.ArrayList;

// Static holder for data shared between fragments.
class TmLocal {
    static public Object mTempTag = null;
    public static void setBundleArgs(Bundle bundleArgs) {
        mBundleArgs = bundleArgs;
    }
    public static Bundle getBundleArgs() {
        return mBundleArgs;
    } private static Bundle mBundleArgs;


    static public void setFragmentLocalEventListener(TmFragmentLocalEventListener listener) {
        msBossListener = listener;
    }
    static public TmFragmentLocalEventListener getBossListener() {
        return msBossListener;
    } static private TmFragmentLocalEventListener msBossListener;

    static public boolean isDataDirty() {
        return mIsDataDirty;
    }
    static public void setIsDataDirty(boolean isDirty) {
        mIsDataDirty = isDirty;
    } static private boolean mIsDataDirty;

    static public void setWizardRerun(boolean wizardRerun) {
        mWizardRerun = wizardRerun;
    }
    static public boolean getWizardRerun() {
        return mWizardRerun;
    }
    static private boolean mWizardRerun;

    static public void setIsGoingToSell(boolean isGoingToSell) {
        mGoingToSell = isGoingToSell;
    }
    static public boolean isGoingToSell() {
        return mGoingToSell;
    } static private boolean mGoingToSell;

    static public void setActionBarEventListener(ITmActionBarEventListener listener) {
        mActionBarListener = listener;
    }
    static public ITmActionBarEventListener getActionBarListener() {
        return mActionBarListener;
    } static ITmActionBarEventListener mActionBarListener;

    static public boolean isCurrentScreenFullScreen() { return mFullScreen; }
    static public void setCurrentScreenIsFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    } static private boolean mFullScreen;

    /**
     * Callback type stored by setActionBarEventListener and returned by getActionBarListener, so
     * any fragment can reach the current action bar handler.
     */
    public interface ITmActionBarEventListener {
        void onActionBarEvent(AmgrSdkActionBarEvent event);
    }

    static private ArrayList<TmEvent> msSelectedScheduledEvents = new ArrayList<TmEvent>();
    static private ArrayList<TmEvent> msSelectedUnscheduledEvents = new ArrayList<TmEvent>();
    /**
     * Keeps the caller's list itself, not a copy, so later changes on either side show on the
     * other, and clearSelectedEvents will empty the caller's list.
     */
    static void setSelectedScheduledEvents(ArrayList<TmEvent> events) {
        msSelectedScheduledEvents = events;
    }
    static void setSelectedUnscheduledEvents(ArrayList<TmEvent> events) {
        msSelectedUnscheduledEvents = events;
    }
    /**
     * Empties both lists in place rather than replacing them; if null was passed to either setter,
     * this throws a NullPointerException.
     */
    static void clearSelectedEvents() {
        msSelectedScheduledEvents.clear();
        msSelectedUnscheduledEvents.clear();
    }
    /**
     * Builds a new list on each call, scheduled events first and then unscheduled; for example, 2
     * scheduled and 1 unscheduled give a 3-item list, and changing it leaves the stored lists
     * alone.
     */
    static ArrayList<TmEvent> getSelectedEvents() {
        ArrayList<TmEvent> custom = new ArrayList<>();
        custom.addAll(msSelectedScheduledEvents);
        custom.addAll(msSelectedUnscheduledEvents);
        return custom;
    }
}

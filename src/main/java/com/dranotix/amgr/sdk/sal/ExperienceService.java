/*
 * Wraps an ExperienceSDK taken from sharedExperienceSDK and a UserInfo built from the email and
 * account id given at construction. getEventInfos runs the SDK lookup on a fresh background thread
 * and hands either the result list or the exception message to the stored listener.
 * launchExperienceActivity opens the SDK activity in headless navigation with the same user info.
 * Two static helpers handle SDK logout and a date-window check that needs no instance.
 */
package com.dranotix.amgr.sdk.sal;

import android.app.Activity;

import com.experience.android.core.ExperienceSDK;
import com.experience.android.exception.ExperienceException;
import com.experience.android.model.Door;
import com.experience.android.model.EventInfoResponse;
import com.experience.android.model.ExpappConfig;
import com.experience.android.model.Navigation;
import com.experience.android.model.TicketSystem;
import com.experience.android.model.UserInfo;
import com.dranotix.amgr.sdk.helpers.MiscUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExperienceService
{
    private static final String TAG = MiscUtils.makeLogTag(ExperienceService.class);
    private ExperienceSDK experienceSDK;
    private ExperienceServiceListener listener;
    private UserInfo userInfo;
    /**
     * Private so that every instance is built through the public constructor and has an SDK, user
     * info and listener set.
     */
    private ExperienceService() {}

    public ExperienceService(ExpappConfig expappConfig, String email, String accountId, ExperienceServiceListener listener) {
        this.experienceSDK = ExperienceSDK.sharedExperienceSDK(expappConfig);
        this.userInfo = new UserInfo();
        userInfo.setEmail(email);
        userInfo.setUserAccountId(accountId);
        this.listener = listener;
    }

    public void getEventInfos(final List<String> eventIds){
        // Both listener callbacks run on this new thread, not the caller's, so a listener that
        // updates Android views has to post back to the main thread itself.
        new Thread() {
            public void run() {
                try {
                    // The ticket system is fixed to one constant, and the user info comes from the
                    // constructor.
                    List<EventInfoResponse> results = experienceSDK.getEventInfos(eventIds, TicketSystem.TICKETMASTER, userInfo);
                    listener.onEventInfosResult(results);
                } catch (ExperienceException e) {
                    listener.onExperienceError(e.getMessage());
                }
            }
        }.start();
    }

    public void launchExperienceActivity(Activity activity, ExpappConfig config, Door door, String eventId){
        // This call uses the config passed here, not the experienceSDK field set in the
        // constructor.
        ExperienceSDK experienceSDKRes = ExperienceSDK.sharedExperienceSDK(config);
        experienceSDKRes.launchExperienceActivity(activity, door, userInfo, eventId, Navigation.HEADLESS);
    }

    public static void logout(){
        ExperienceSDK.logout();
    }

    public interface ExperienceServiceListener {
        void onEventInfosResult(List<EventInfoResponse> results);
        void onExperienceError(String error);
    }

    /**
     * Checks whether the current time lies strictly between the given dates.
     * @param newStartDate The start of the eligibility window
     * @param newEndDate The end of the eligibility window
     * @return true if now is after the start and before the end; false if either date is null
     */
    public static boolean isEligible(Date newStartDate, Date newEndDate){
        if (newStartDate == null || newEndDate == null){
            return false;
        }
        // The locale only shapes calendar conventions; getTime still returns the current instant,
        // so the comparison does not depend on it.
        Calendar calendar = Calendar.getInstance(Locale.US);
        Date now = calendar.getTime();

        // Both comparisons are strict: with start 10:00 and end 12:00, a call at exactly 12:00
        // returns false, as does one at exactly 10:00.
        if (now.after(newStartDate) && now.before(newEndDate)) {
            return true;
        }

        return false;
    }

}

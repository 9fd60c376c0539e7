package com.experience.android.core;

import android.app.Activity;
import android.util.Log;
import com.experience.android.model.Door;
import com.experience.android.model.EventInfoResponse;
import com.experience.android.model.ExpappConfig;
import com.experience.android.model.Navigation;
import com.experience.android.model.TicketSystem;
import com.experience.android.model.UserInfo;
import com.experience.android.exception.ExperienceException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Experience SDK's entry (the Experience SDK (ticket upgrades and resale offers, a remote service that cannot be had here).) It answers each event with no offers and opens no
 * screens; launching an experience fails with a logged message.
 */
public class ExperienceSDK {
  private static ExperienceSDK sShared;
  private final ExpappConfig config;

  private ExperienceSDK(ExpappConfig config) { this.config = config; }

  public static synchronized ExperienceSDK sharedExperienceSDK(ExpappConfig config) {
    if (sShared == null || sShared.config != config) {
      sShared = new ExperienceSDK(config);
    }
    return sShared;
  }

  public static String getSdkVersion() { return "stand-in"; }

  public static synchronized void logout() { sShared = null; }

  public List<EventInfoResponse> getEventInfos(List<String> eventIds, TicketSystem ticketSystem, UserInfo userInfo) throws ExperienceException {
    List<EventInfoResponse> results = new ArrayList<>();
    for (String eventId : eventIds) {
      results.add(new EventInfoResponse(eventId));
    }
    return results;
  }

  public void launchExperienceActivity(Activity activity, Door door, UserInfo userInfo, String eventId, Navigation navigation) {
    Log.w("ExperienceSDK", "No experience service here: " + door + " for event " + eventId);
  }
}

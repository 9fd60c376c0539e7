/*
 * Declares the operations a data source must answer: events and their tickets, ticket render data,
 * pending items, transfers and their policies, postings and posting guidelines, payout preference,
 * account linking, the member, terms of use, password and profile changes, merge tags, password
 * policy and login. Every method returns void, so no result comes back from the call itself.
 */
package com.dranotix.amgr.sdk.sal;

import com.dranotix.amgr.sdk.objects.TmAcceptDecline;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordInfo;
import com.dranotix.amgr.sdk.objects.TmEditProfileInfo;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;
import com.dranotix.amgr.sdk.objects.TmPayoutPreference;
import com.dranotix.amgr.sdk.objects.TmPendingItemsType;
import com.dranotix.amgr.sdk.objects.TmPostingBase;
import com.dranotix.amgr.sdk.objects.TmTransfer;
import com.dranotix.amgr.sdk.objects.TmUser;
import java.util.ArrayList;
import java.util.List;

/**
 * A source of the SDK's data: the service (TmRealDataProvider) or bundled samples (TmFakeDataProvider).
 */
public interface ITmDataProvider {
  void getNextEvents(TmUser user);
  void getUpcomingEvents(TmUser user);
  void getEventTickets(TmUser user, List<String> eventIds);
  void getTicketRenderData(TmUser user, ArrayList<String> ticketIds);
  /**
   * type picks which kind of pending items is asked for, and params goes along with it as one
   * string.
   */
  void getPendingItems(TmUser user, TmPendingItemsType type, String params);
  void postTransfer(TmUser user, TmTransfer transfer);
  void getTransferPolicies(TmUser user, List<String> eventIds);
  void acceptDeclineInvite(TmUser user, String transferId, TmAcceptDecline acceptDecline);
  void deleteTransfer(TmUser user, String transferId);
  void getPostingPolicy(TmUser user, List<String> ticketIds);
  void getPayoutPreference(TmUser user);
  void updatePayoutPreference(TmUser user, TmPayoutPreference payoutPreference);
  void doAccountLink(TmUser user, String validationCode);
  void getPostingGuideLineItems(TmUser user, String eventId, String section, boolean isRecent);
  void doPostTickets(TmUser user, TmPostingBase posting);
  void deletePosting(TmUser user, String postingId);
  void getPosting(TmUser user, String postingId);
  void getMember(TmUser user);
  /**
   * Takes a session id rather than a TmUser, as do requestChangePassword and updateProfile;
   * loginUser takes neither, only the login info.
   */
  void getTermsOfUse(String sessionId);
  void setTermsOfUseAgreed(TmUser user, String version);
  void requestAccountLinkEmail(TmUser user);
  void requestChangePassword(String sessionId, TmCreatePasswordInfo info);
  void updateProfile(String sessionId, TmEditProfileInfo info);
  void getEvent(TmUser user, String eventId);
  void loginUser(TmLoginInfo loginInfo);
  void getMergeTags(TmUser user);
  void getPasswordPolicy(TmUser user);
}

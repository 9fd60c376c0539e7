/*
 * Drives the ticketing SDK's screens inside TicketMasterLauncherActivity as a user would. Each
 * test signs in and moves through event details, transfers, sales and offer lists, tapping views
 * found by their visible text and typing into fields found by their hint. It then checks both the
 * screen and what the local ticket server now answers. The helpers search the activity window and
 * the latest showing dialog, dialog first, skip views that are not visible, and pause 300 ms after
 * each tap. serverState reads over HTTP under a session of its own, and the Config qualifiers fix
 * a 411 by 900 dp screen.
 */
package com.belravel.integrations.ticketmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.fragment.TmAccountLoginFragment;
import com.dranotix.amgr.sdk.fragment.TmAccountManagerProxy;
import com.dranotix.amgr.sdk.fragment.TicketInfoFragment;
import com.dranotix.amgr.sdk.fragment.TmPostingConfirmationFragment;
import com.dranotix.amgr.sdk.fragment.TmSellFragmentEx;
import com.dranotix.amgr.sdk.fragment.TmCarouselViewContainerFragment;
import com.dranotix.amgr.sdk.fragment.TmEdpFragment;
import com.dranotix.amgr.sdk.fragment.TmMultiSeatCancelReviewFragment;
import com.dranotix.amgr.sdk.fragment.TmPendingAcceptDeclineFragment;
import com.dranotix.amgr.sdk.fragment.TmPendingOfferAcceptedFragment;
import com.dranotix.amgr.sdk.fragment.TmTicketsTransferredFragment;
import com.dranotix.amgr.sdk.fragment.TmSdkMainFragment;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.servers.TicketServer;

/** The ticket jobs of the ticketing SDK, each from sign-in, against the ticket stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h900dp")
public class TicketJobsTest extends TicketSdkTest {
  /**
   * Views are read through this field, so it has to be reassigned after every sign-in and every
   * recreation, as the tests do.
   */
  private TicketMasterLauncherActivity activity;

  @Test
  public void aLongPressOpensEventDetailWithItsSeatsAndTheirManageItems() {
    signIn("robin@example.test");
    // A long press opens the event's detail; a plain click, as in the next test, opens the ticket
    // carousel.
    events().getChildAt(0).performLongClick();
    tap("Transfer");
    // Both conditions are polled together, so the assertions below run only once the detail shows
    // the pending transfer.
    waitFor(() -> current() instanceof TmEdpFragment && shows("Transfer pending to: Casey Diaz"));
    assertTrue(shows("Saints vs. Buccaneers"));
    assertTrue(shows("Eligible for: Transfer & Sell"));
    assertTrue(shows("Cancel"));
  }

  @Test
  public void theCarouselsInfoShowsTheTicketsDetails() {
    signIn("robin@example.test");
    events().getChildAt(0).performClick();
    // txt_seat confirms that a ticket page has been laid out, not just that the carousel fragment
    // is attached.
    waitFor(() -> current() instanceof TmCarouselViewContainerFragment && activity.findViewById(R.id.txt_seat) != null);
    // Info opens only once the ticket's render data has come: its barcode is drawn then.
    waitFor(() -> ((ImageView) activity.findViewById(R.id.tmTicketViewBarcodeImg)).getDrawable() instanceof BitmapDrawable);
    activity.findViewById(R.id.ticket_info).performClick();
    waitFor(() -> current() instanceof TicketInfoFragment);
    assertTrue(shows("Barcode number"));
    assertTrue(shows("Event info"));
  }

  @Test
  public void aTransferToATypedRecipientMarksItsSeatsPending() throws Exception {
    // The transfer starts on the first event with its first seat checked.
    startOnFirstSeat("Transfer", "robin@example.test", 0);
    waitFor(() -> shows("Complete transfer"));
    // The button stays disabled until a recipient is chosen.
    assertFalse(enabled("Complete transfer"));
    tap("Choose recipient");
    type("First name", "Alex");
    type("Last name", "Moore");
    type("Email", "alex@example.test");
    // "Use" confirms the recipient dialog; the screen then names the recipient.
    tap("Use");
    waitFor(() -> shows("Send to Alex Moore"));
    tap("Complete transfer");
    waitFor(() -> current() instanceof TmTicketsTransferredFragment);
    assertTrue(shows("Offered to:"));
    assertTrue(shows(" Alex Moore"));
    // Reads the sender's transfers from the server to confirm that the recipient's address and the
    // seat id were posted.
    String transfers = serverState("robin@example.test", "/member/M2001/transfers");
    assertTrue(transfers, transfers.contains("alex@example.test") && transfers.contains("E2003.120.5.1"));
  }

  @Test
  public void enterInTheRecipientsEmailTakesNoMalformedAddress() {
    startOnFirstSeat("Transfer", "robin@example.test", 0);
    tap("Choose recipient");
    type("First name", "Alex");
    type("Last name", "Moore");
    // The address has no domain, so it must not be accepted.
    type("Email", "alex@");
    // Enter is sent straight to the email field of the latest dialog, as a key-up only.
    find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.getId() == R.id.tmEmail)
        .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    idle(300);
    // Still disabled: the malformed address did not become a recipient.
    assertFalse(enabled("Complete transfer"));
  }

  @Test
  public void thePendingListsCancelWithdrawsTheOffer() throws Exception {
    signIn("robin@example.test");
    tap("ACTIVITY");
    waitFor(() -> shows("Your offers") && shows("Offers to you"));
    // Index 1 picks the second "Cancel" shown, in tree order; the pending list has one per offer.
    tap("Cancel", 1);
    tap("Yes, cancel the offer");
    // Polls until the withdrawn transfer id has left the sender's list, then checks that the
    // recipient's invites are empty.
    waitFor(() -> !serverState("robin@example.test", "/member/M2001/transfers").contains("T102"));
    assertTrue(serverState("casey@example.test", "/member/M2002/transfer/invites").contains("[]"));
  }

  @Test
  public void aRotationKeepsTheCancelPromptOfAnOffer() {
    signIn("robin@example.test");
    tap("ACTIVITY");
    waitFor(() -> shows("Your offers") && shows("Offers to you"));
    tap("Cancel", 1);
    // Recreates the activity as a rotation does; the new instance has to be fetched again.
    launcher.recreate();
    activity = launcher.get();
    // The prompt is found by its dialog fragment's tag, so it is the one restored after
    // recreation, not the old dialog.
    Dialog prompt = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tmAlert")).getDialog();
    waitFor(prompt::isShowing);
    assertTrue(find(prompt.getWindow().getDecorView(), v -> v instanceof TextView && "Yes, cancel the offer".contentEquals(((TextView) v).getText())) != null);
  }

  @Test
  public void anInviteIsAcceptedAndAnotherDeclined() throws Exception {
    signIn("robin@example.test");
    tap("ACTIVITY");
    waitFor(() -> shows("Offers to you"));
    // The first invite is accepted; after going back to the main screen, the remaining one is
    // declined.
    tap("Accept");
    waitFor(() -> current() instanceof TmPendingAcceptDeclineFragment && shows("Offer from Casey Diaz"));
    tap("Accept offer");
    waitFor(() -> current() instanceof TmPendingOfferAcceptedFragment);
    assertTrue(shows("2 tickets for 1 event from Casey Diaz have been added to your account."));
    // The accepted seats now appear in the signed-in member's inventory for that event.
    assertTrue(serverState("robin@example.test", "/member/M2001/inventory/search?event_id[]=E2003").contains("E2003.540.2.14"));
    // Back is pressed, with a pause each time, until the main list is the current fragment.
    while (!(current() instanceof TmSdkMainFragment)) {
      activity.onBackPressed();
      idle(300);
    }
    tap("ACTIVITY");
    waitFor(() -> shows("Decline"));
    tap("Decline");
    waitFor(() -> current() instanceof TmPendingAcceptDeclineFragment);
    tap("Decline offer");
    waitFor(() -> current() instanceof TmPendingOfferAcceptedFragment && shows("Offer declined"));
    // With both invites handled, the invite list comes back empty.
    assertEquals("{\"invites\":[]}", serverState("robin@example.test", "/member/M2001/transfer/invites"));
    // Casey gave all her seats of the accepted event: her list keeps only the other one.
    launcher.pause().stop().destroy();
    // The launcher is taken down and the SDK signed out before the other member signs in. That
    // account holds one event, so the signIn helper's wait for two rows cannot be used here.
    TmAccountManagerProxy.logout(false);
    activity = signIn("casey@example.test", "stand-in-pass");
    waitFor(() -> current() instanceof TmSdkMainFragment && events() != null && events().getChildCount() > 0);
    idle(300);
    assertEquals(1, events().getChildCount());
  }

  @Test
  public void eventDetailsCancelReviewsTheSeatsOfferedTogether() throws Exception {
    signIn("robin@example.test");
    events().getChildAt(0).performLongClick();
    tap("Transfer");
    waitFor(() -> current() instanceof TmEdpFragment && shows("Transfer pending to: Casey Diaz"));
    // Cancel on the detail opens a review of all seats in the offer rather than cancelling a
    // single one.
    tap("Cancel");
    waitFor(() -> current() instanceof TmMultiSeatCancelReviewFragment && shows("Cancel transfer"));
    assertTrue(shows(" Casey Diaz"));
    tap("Cancel transfer");
    // An empty transfers list means the whole offer was withdrawn.
    waitFor(() -> serverState("robin@example.test", "/member/M2001/transfers").equals("{\"transfers\":[]}"));
  }

  @Test
  public void eventDetailsDropAListingCancelledThere() {
    signIn("robin@example.test");
    // Row 1 is the second event, the one with a listing for sale.
    events().getChildAt(1).performLongClick();
    tap("Sell");
    waitFor(() -> current() instanceof TmEdpFragment && shows("Cancel"));
    tap("Cancel");
    tap("Yes, cancel the offer");
    // Polls until the server has no postings, then until the detail drops Cancel and shows the
    // seats as eligible again.
    waitFor(() -> serverState("robin@example.test", "/member/M2001/postings").equals("{\"postings\":[]}"));
    waitFor(() -> !shows("Cancel") && shows("Eligible for: Transfer & Sell"));
  }

  @Test
  public void theSetYourPriceWizardRunsFromItsStartToTheEndOfSale() {
    startOnFirstSeat("Sell", "robin@example.test", 0);
    tap("Begin");
    waitFor(() -> shows("How do you want to price your tickets?"));
    // One root means only the activity window, so no dialog is showing over the wizard.
    assertEquals("no dialog over the wizard", 1, roots().size());
    tap("Next");
    waitFor(() -> shows("Day the sale ends"));
    // The second page's button stays disabled until an end day is chosen.
    assertFalse(activity.findViewById(R.id.page_2_btn).isEnabled());
    tap("Day the sale ends");
    tap("2 days before the event");
    tap("Next");
    // Choosing payment by check brings up the address fields that follow.
    tap("Check");
    type("Address", "1 Main St");
    type("City", "New Orleans");
    type("State", "LA");
    type("ZIP code", "70112");
    type("Country", "US");
    type("Home phone", "5045550100");
    type("Mobile phone", "5045550101");
    tap("Next");
    tap("OK");
    waitFor(() -> shows("May buyers buy only some of your seats?"));
    tap("Next");
    tap("Next");
    waitFor(() -> shows("Almost done: check your preferences"));
    assertEquals("no dialog over the wizard", 1, roots().size());
    tap("Done");
    waitFor(() -> current() instanceof TmSellFragmentEx);
    String preference = serverState("robin@example.test", "/member/M2001/posting/payoutpreference");
    // The payout preference saved on the server holds the check method and the typed city.
    assertTrue(preference, preference.contains("\"payout_method\":\"check\"") && preference.contains("New Orleans"));
    // A price typed with a decimal comma is posted at that price.
    type("Price ($)", "120,5");
    // The price 120,5 is read as 120.50 and posted in hundredths as 12050, which the check below
    // expects.
    tap("Post tickets for sale");
    waitFor(() -> current() instanceof TmPostingConfirmationFragment);
    String postings = serverState("robin@example.test", "/member/M2001/postings");
    assertTrue(postings, postings.contains("\"value\":12050"));
  }

  @Test
  public void aSaleWithThePriceGuideIsPosted() {
    startOnFirstSeat("Sell", "robin@example.test", 0);
    // Steps through the remaining wizard pages to reach the sell screen.
    finishWizard();
    tap("Get help with pricing");
    waitFor(() -> shows("Recently sold"));
    type("Price ($)", "120");
    tap("Post tickets for sale");
    waitFor(() -> current() instanceof TmPostingConfirmationFragment);
    String postings = serverState("robin@example.test", "/member/M2001/postings");
    // A price of 120 is posted as 12000 for the first event's seat.
    assertTrue(postings, postings.contains("E2003.120.5.1") && postings.contains("\"value\":12000"));
    // A rotation re-creates the guide's pages, which the activity keeps after the sale.
    launcher.recreate();
    // After recreation that follows a sale, the new instance has to come back to the main list.
    activity = launcher.get();
    waitFor(() -> current() instanceof TmSdkMainFragment);
  }

  @Test
  public void aPostingIsEditedThenCancelled() {
    signIn("robin@example.test");
    tap("ACTIVITY");
    // Edit on the Activity tab reopens the existing listing in the sell flow.
    tap("Edit");
    finishWizard();
    tap("Get help with pricing");
    // The guide lists this listing at what a buyer pays, as the sell box shows for its payout.
    waitFor(() -> activity.findViewById(R.id.tmSellerGuideBuyerSees) != null);
    // The guide's buyer price has to match tmAmount2 on the sell screen.
    assertEquals(text(activity, R.id.tmSellerGuideBuyerSees), text(activity, R.id.tmAmount2));
    type("Price ($)", "75");
    tap("Post tickets for sale");
    // The price 75 is stored as 7500 on posting 500.
    waitFor(() -> serverState("robin@example.test", "/member/M2001/posting/500").contains("\"value\":7500"));
    while (!(current() instanceof TmSdkMainFragment)) {
      activity.onBackPressed();
      idle(300);
    }
    tap("ACTIVITY");
    tap("Cancel");
    // This confirms stopping the sale; the server then holds no postings.
    tap("Yes, stop the sale");
    waitFor(() -> serverState("robin@example.test", "/member/M2001/postings").equals("{\"postings\":[]}"));
  }

  /** Signs in, long-presses the event at position and selects its first seat to sell or transfer (action). */
  private void startOnFirstSeat(String action, String email, int position) {
    signIn(email);
    events().getChildAt(position).performLongClick();
    tap(action);
    // Waits for the seat list, whose first row gets its checkbox ticked next.
    waitFor(() -> current() instanceof TmEdpFragment && shows("Eligible for: Transfer & Sell"));
    ((ListView) activity.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.tmCheckBox).performClick();
    // Tapping the action a second time goes on with the checked seat.
    tap(action);
  }

  /** Takes the wizard's first choices to the sell screen (the SDK keeps them for the process once made). */
  private void finishWizard() {
    // At most 12 rounds, ending early once the sell screen is current; each round taps at most one
    // button.
    for (int step = 0; step < 12 && !(current() instanceof TmSellFragmentEx); step++) {
      // Waits for something to press, or for the sell screen itself.
      waitFor(() -> current() instanceof TmSellFragmentEx || shows("Next") || shows("Done") || shows("Begin"));
      // The end-day step needs a choice before the wizard can move on.
      if (shows("Day the sale ends")) {
        tap("Day the sale ends");
        tap("2 days before the event");
      }
      // OK is tried first so a dialog is closed before the page buttons under it; only the first
      // word shown is tapped in each round.
      for (String word : new String[] {"OK", "Begin", "Done", "Next"}) {
        if (shows(word)) {
          tap(word);
          break;
        }
      }
    }
    // Confirms that the rounds ended on the sell screen.
    waitFor(() -> current() instanceof TmSellFragmentEx);
  }

  private void signIn(String email) {
    activity = signIn(email, "stand-in-pass");
    // Waits for exactly two rows; the tests use row 0 and row 1 as this account's two events.
    waitFor(() -> current() instanceof TmSdkMainFragment && events() != null && events().getChildCount() == 2);
  }

  /** What the stand-in answers a member's GET of path now. */
  private String serverState(String email, String path) {
    try {
      // The base URL is built from the port the test server is bound to.
      String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1";
      // A POST to /session with the member's email opens a fresh session for this read.
      HttpURLConnection signIn = (HttpURLConnection) new URL(base + "/session").openConnection();
      signIn.setRequestMethod("POST");
      signIn.setDoOutput(true);
      signIn.setRequestProperty("X-Api-Key", "stand-in-tickets-key");
      signIn.getOutputStream().write(("{\"username\":\"" + email + "\",\"password\":\"stand-in-pass\"}").getBytes());
      // Example: the body {"session_id":"abc","x":1} becomes abc. The regex dots do not cross line
      // breaks, so the id has to sit on one line.
      String session = new String(signIn.getInputStream().readAllBytes()).replaceAll(".*\"session_id\":\"([^\"]+)\".*", "$1");
      HttpURLConnection get = (HttpURLConnection) new URL(base + path).openConnection();
      get.setRequestProperty("X-Api-Key", "stand-in-tickets-key");
      get.setRequestProperty("X-Session-Id", session);
      return new String(get.getInputStream().readAllBytes());
    } catch (IOException e) {
      // An I/O failure becomes an AssertionError, which fails the test.
      throw new AssertionError(e);
    }
  }

  private boolean shows(String text) {
    // Matches the whole text exactly through contentEquals, so "Cancel" does not match "Cancel
    // transfer".
    return roots().stream().anyMatch(root -> find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null);
  }

  private boolean enabled(String text) {
    // Searches only the activity window, not dialogs.
    return find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).isEnabled();
  }

  private Fragment current() {
    // The fragment in the SDK's container is taken as the current screen.
    return activity.getSupportFragmentManager().findFragmentById(R.id.tm_gateway_container);
  }

  private ListView events() {
    // The event list is the activity's android.R.id.list.
    return activity.findViewById(android.R.id.list);
  }

  private List<View> roots() {
    List<View> roots = new ArrayList<>();
    roots.add(activity.getWindow().getDecorView());
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Only the latest dialog counts, and only while it is showing.
    if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
    return roots;
  }

  /** Taps the shown view (the latest dialog's first) whose text is the given one. */
  private void tap(String text) {
    tap(text, 0);
  }

  /** Taps the n-th (from 0) shown view whose text is the given one, the latest dialog's first. */
  private void tap(String text, int n) {
    waitFor(() -> shows(text));
    List<View> roots = roots();
    // Reversed so the dialog is searched before the activity window under it.
    Collections.reverse(roots);
    for (View root : roots) {
      List<View> found = new ArrayList<>();
      // The predicate returns false so find walks the whole tree and collects each match in
      // depth-first order.
      find(root, v -> {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        return false;
      });
      // n counts within one root: with one match in the dialog and n = 1, the search moves on to
      // the activity window.
      if (found.size() > n) {
        View view = found.get(n);
        // Climbs to the nearest clickable ancestor, but stops at a list row so the row can be
        // clicked through its AdapterView.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
          view = (View) view.getParent();
        }
        assertTrue(text + " enabled", view.isEnabled());
        // A row that is not clickable itself is clicked through the list, which passes its
        // position and id to the item click listener.
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
          AdapterView<?> list = (AdapterView<?>) view.getParent();
          int position = list.getPositionForView(view);
          list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
          view.performClick();
        }
        // Pauses after every tap so the work it starts can run before the next step.
        idle(300);
        return;
      }
    }
    throw new AssertionError("no " + text);
  }

  /** Types into the shown field whose hint is the given one. */
  private void type(String hint, String text) {
    // Fields without a hint never match.
    Predicate<View> field = v -> v instanceof EditText && ((EditText) v).getHint() != null && hint.contentEquals(((EditText) v).getHint());
    waitFor(() -> roots().stream().anyMatch(root -> find(root, field) != null));
    List<View> roots = roots();
    Collections.reverse(roots);
    for (View root : roots) {
      View view = find(root, field);
      // setText sets the text directly, with no key events.
      if (view != null) {
        ((EditText) view).setText(text);
        return;
      }
    }
    throw new AssertionError("no field " + hint);
  }

  private static View find(View v, Predicate<View> test) {
    // A view that is not VISIBLE is skipped together with its whole subtree.
    if (v.getVisibility() != View.VISIBLE) return null;
    // Pre-order: a matching group is returned before its children are searched.
    if (test.test(v)) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = find(((ViewGroup) v).getChildAt(i), test);
        if (found != null) return found;
      }
    }
    return null;
  }

  private void idle(long ms) {
    // The deadline is computed once; waitFor then runs until it has passed.
    long end = System.nanoTime() + Duration.ofMillis(ms).toNanos();
    waitFor(() -> System.nanoTime() > end);
  }
}

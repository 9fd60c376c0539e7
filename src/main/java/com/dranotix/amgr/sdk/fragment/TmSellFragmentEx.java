/*
 * Drives the screen where a seller lists selected tickets, or edits an existing listing, by
 * chaining asynchronous calls and then building an expandable list of ticket groups. Loading runs
 * beginDataLoading, then an optional GetPosting fetch when editing, then the PostingPolicy fetch
 * (or the policies cached in TmEventManagerEx), then GetPayoutPreference, whose success reaches
 * setupUi. setupUi checks the seller's posting preferences against the policies, marks invalid
 * preference items and groups the tickets per policy group under their events. The list button
 * then either opens a mini wizard for the invalid preferences, which re-runs the check when it
 * finishes, or sends one posting per ticket group and opens a confirmation screen once every
 * posting has returned.
 */
package com.dranotix.amgr.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmSellExpandableListAdapter;
import com.dranotix.amgr.sdk.adapter.TmSellMainAdapter;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmPostingPreferencesControl;
import com.dranotix.amgr.sdk.helpers.LogUtils;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.FragmentType;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmEventAndTicketGroupsForSale;
import com.dranotix.amgr.sdk.objects.TmGetPostingResult;
import com.dranotix.amgr.sdk.objects.TmPayoutMethod;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceResultEx;
import com.dranotix.amgr.sdk.objects.TmPosting;
import com.dranotix.amgr.sdk.objects.TmPostingBase;
import com.dranotix.amgr.sdk.objects.TmPostingGroupPolicy;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyResultEx;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;
import com.dranotix.amgr.sdk.objects.TmPreferenceItem;
import com.dranotix.amgr.sdk.objects.TmPreferenceItemType;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmSeatDescription;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;
import com.dranotix.amgr.sdk.objects.base.TmEventBase;
import com.dranotix.amgr.sdk.objects.base.TmRowBaseEx;
import com.dranotix.amgr.sdk.objects.base.TmSectionBaseEx;
import com.dranotix.amgr.sdk.objects.base.TmTicketBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State here is shared across asynchronous callbacks; each server result comes back through
 * onTmSalSuccess or onTmSalError, dispatched on the TmApiCall stored in its caller context.
 */
public class TmSellFragmentEx extends TmBaseFragment
{
	//---------------------------------------------------------------------------------------------------------------------
	Button					mListTicketsBtn;
	/**
	 * Hidden while policy conflicts exist and shown again once they are resolved.
	 */
	TextView				mTermsOfSale;
	/**
	 * Policies for the selected tickets, set in prepareDisplay; once it is non-null, continueSell
	 * reuses the copy cached in TmEventManagerEx instead of asking the server again.
	 */
	TmPostingPolicyResultEx				mPostingPolicyResult;
	/**
	 * Tickets being sold; the ticket ids in the policy groups are looked up here by getTicket,
	 * ignoring case.
	 */
	private List<TmTicketData>			mSelectedTickets		= new ArrayList<TmTicketData>();
	/**
	 * Postings sent but not yet answered, keyed by the ticket_id of the first ticket in the first
	 * row of the first section; the confirmation screen opens when this map empties.
	 */
	HashMap<String, TmPostingBase>		mPostingsMap			= new HashMap<String, TmPostingBase>();
	
	
	ExpandableListView					mSellList;
	/**
	 * One entry per event, each holding its ticket groups; cleared in continueSell, filled in
	 * setupUi, shown by the list adapter and handed on to the confirmation screen.
	 */
	List<TmEventAndTicketGroupsForSale> mEventAndTicketGroupsForSale = new ArrayList<TmEventAndTicketGroupsForSale>();
	/**
	 * Existing postings when editing; only the first element supplies prices and preferences.
	 */
	List<TmPosting>						mPostings				= null;
	TmPostingPreferences				mPostingPreferences		= null;
	/**
	 * Once a setter or the GetPosting path sets this to true, nothing in this class sets it back
	 * to false.
	 */
	boolean								mIsEditingExistingPostings = false;
	/**
	 * True when validatePostingPolicies found an invalid preference item or a payout method
	 * outside the allowed list; it turns the list button into a launcher for the mini wizard.
	 */
	boolean								mHasPolicyConflicts		= false;
	View								mUpdatePreferenceView;
	TmPostingPreferencesControl			mPostingPreferencesCtrl;
	TextView							mUpdatePreferenceText;
	ImageView							mUpdatePreferencesImage;
	/**
	 * Display items built from the current preferences; validatePostingPolicies edits their
	 * mIsValid flags in place, and doPostTicket and the preferences panel read them afterwards.
	 */
	List<TmPreferenceItem>				mExistingPreferences;
	/**
	 * Id of the posting being edited, kept as text and parsed to an int when postings are built.
	 */
	private String						mPostingId				= "";
	//===========================================================================
	public TmSellFragmentEx()
	{
		TAG = MiscUtils.makeLogTag(TmSellFragmentEx.class);
	}
	//===========================================================================
	public void setPostingId(String psPostId)
	{
		// Marks the screen as editing, so ensurePostingEx fetches this posting before it asks for
		// policies.
		this.mIsEditingExistingPostings = true;
		this.mPostingId = psPostId;
	}
	//===========================================================================
	public void setPostings(List<TmPosting> poPostings)
	{
		// The tickets are taken from the postings, replacing any earlier selection.
		mSelectedTickets = TmEventManagerEx.getTicketsFromPostings(poPostings);
		// An empty list keeps the previous id; otherwise the first posting's numeric id becomes
		// the text id, e.g. 4711 becomes "4711".
		if(poPostings.size()>0)
		{
			mPostingId = Integer.toString(poPostings.get(0).posting_id);
		}
		this.mIsEditingExistingPostings = true;
		this.mPostings = poPostings;
	}
	//===========================================================================
	@Override
	int getLayout()
	{
		return R.layout.tm_sell_expandable;
	}
	//===========================================================================
	@Override
	protected void setupActionBar()
	{
		// The single cancel action arrives in onTmActionBarModeClicked.
		this.updateActionBar(0, getString(R.string.tm_cancel));

	}
	//===========================================================================
	@Override
	public void bindWidgets(View poView)
	{
		if(this.getActivity()!=null)
		{
			// Keeps the window from resizing when the soft keyboard opens.
			this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}
		mSellList = (ExpandableListView)poView.findViewById(R.id.tmSellList);
		mTermsOfSale = (TextView)poView.findViewById(R.id.tmAgreeText);
		mListTicketsBtn = (Button)poView.findViewById(R.id.tmListTicketsBtn);
		// Stays disabled until updateDisplayForConflicts, enablePostIfOk or the adapter's validity
		// report enables it.
		mListTicketsBtn.setEnabled(false);
		mListTicketsBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doPostTicket();
			}
		});
		LayoutInflater mInflater = LayoutInflater.from(mTmContext.getActivity());
		// Inflated without a parent because setupUi attaches it later as the list's footer.
		mUpdatePreferenceView = mInflater.inflate(R.layout.tm_sell_update_preferences,null);
		mUpdatePreferenceText = (TextView) mUpdatePreferenceView.findViewById(R.id.tmExpandableHeaderText);
		mUpdatePreferencesImage = (ImageView)mUpdatePreferenceView.findViewById(R.id.tmExpandableHeaderImage);
		mPostingPreferencesCtrl = (TmPostingPreferencesControl)mUpdatePreferenceView.findViewById(R.id.tmPostingPreferences);
		
		// The header text and the arrow image both open or close the preferences panel.
		mUpdatePreferenceText.setText(getString(R.string.tm_set_your_price_btn_update_preferences));
		mUpdatePreferenceText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggleUpdatePreferencesView();
			}
		});
		mUpdatePreferencesImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggleUpdatePreferencesView();
			}
		});
		
		// Draw the svg for collapse image
		TmUiUtils.drawSvg(mTmContext.getActivity(), mUpdatePreferencesImage, R.raw.tm_ic_down_arrow, 9961774, mTmContext.getPrimaryColor());
		
		// Tapping this span opens the terms-of-use dialog for the agreement text.
		ClickableSpan clickableEvent1 = new ClickableSpan()
		{
			@Override
			public void onClick(View widget)
			{
				launchTermsOfUseDialog(mTermsOfSale, 1);
			}
		};
		String prefix = getString(R.string.tm_agree_to_terms_of_sale);
		String second = getString(R.string.tm_terms_of_user);
		String third = "";
		TmUiUtils.makeClickableText(mTermsOfSale , clickableEvent1, prefix, second, third);

	}
	//===========================================================================
	@Override
	public void onTmActionBarModeClicked(int viewIndex)
	{
		// The keyboard is hidden only when some view has focus, because the window token is taken
		// from that view.
		if(this.mTmContext.getActivity().getCurrentFocus()!=null)
		{
			InputMethodManager imm = (InputMethodManager)mTmContext.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.mTmContext.getActivity().getCurrentFocus().getWindowToken(), 0);
		}
		// Removes this screen, then clears the posting preferences held by TmAccountManagerProxy,
		// as handleBack also does.
		this.mTmContext.getSupportFragmentManager().popBackStackImmediate();
		TmAccountManagerProxy.setPostingPreferences(null);
	}
	//===========================================================================
	@Override
	public boolean onTmBackPressed()
	{
		// handleBack may first pop an account-link entry; returning false still lets the default
		// back handling run.
		handleBack();
		return false;	// false means do not consume back press
	}
	//===========================================================================
	private void handleBack()
	{
		FragmentManager fm = mTmContext.getSupportFragmentManager();
		try
		{
			// Only the top back stack entry is inspected; an empty stack (index -1) or an entry
			// without a name lands in the catch below, and the preferences are still cleared
			// afterwards.
			FragmentManager.BackStackEntry be = fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1);
			// The top entry is popped only when its name matches the TmAccountLinkFragment simple
			// name, ignoring case.
			if(be.getName().compareToIgnoreCase(TmAccountLinkFragment.class.getSimpleName())==0)
			{
				fm.popBackStackImmediate();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		TmAccountManagerProxy.setPostingPreferences(null);
	}
	//===========================================================================
	public void setSelectedTickets(List<TmTicketData> poSelectedTickets)
	{
		// Keeps the caller's list itself; later changes to mSelectedTickets act on that same list.
		mSelectedTickets = poSelectedTickets;
		// Any ticket with a pending action, whose action_id is later used as the posting id,
		// switches the screen to editing; the flag is never cleared here.
		for(TmTicketData loTicket : poSelectedTickets)
		{
			if(loTicket.ticket.pending_action!=null)
			{
				this.mIsEditingExistingPostings = true;
				break;
			}
		}
	}
	//===========================================================================
	public void setTicket(TmTicketData poTicket)
	{
		// Replaces the selection with this one ticket, emptying whichever list mSelectedTickets
		// currently refers to.
		mSelectedTickets.clear();
		mSelectedTickets.add(poTicket);
		for(TmTicketData loTicket : mSelectedTickets)
		{
			if(loTicket.ticket.pending_action!=null)
			{
				this.mIsEditingExistingPostings = true;
				break;
			}
		}
	}
	//===========================================================================
	private void ensurePostingEx()
	{
		// The wait indicator stays up through the whole call chain; setupUi hides it.
		this.showPleaseWait("");
		if(this.mIsEditingExistingPostings)
		{
			// Without an explicit id, the last selected ticket with a pending action supplies it,
			// e.g. tickets with action ids "12" and then "15" give "15".
			if(TextUtils.isEmpty(mPostingId))
			{
				for(TmTicketData oTicketData : mSelectedTickets)
				{
					if(oTicketData.ticket.pending_action!=null)
					{
						mPostingId = oTicketData.ticket.pending_action.action_id;
					}
				}
			}
			// GetPosting is requested only when an id was found; its success resumes the load in
			// onReceivedGetPostingResultEx.
			if(!TextUtils.isEmpty(mPostingId))
			{
				TmCallerContext postingsSal = new TmCallerContext(this.getGenericSalListener(),false);
				// The wait indicator is kept because more calls follow in the chain.
				postingsSal.hidePleaseWaitAfterCall = false;
				postingsSal.apiCall = TmApiCall.GetPosting;
				TmEventManagerEx lesm = new TmEventManagerEx(this);
				lesm.getPosting(postingsSal, mPostingId);
			}
		}
		else
		{
			// A new sell has no posting to fetch, so it goes straight to the policy step.
			continueSell();
		}
	}
	//===========================================================================
	private void onReceivedGetPostingResultEx(
			TmGetPostingResult poPostingResult)
	{
		
		// Stored in cents and divided by 100 in the price helpers, e.g. 2550 becomes 25.5.
		mPayoutPrice = poPostingResult.posting.payout_price.value; 
		// Postings already given through setPostings are kept; otherwise the fetched posting
		// becomes the single posting, which also resets the selected tickets and the id from it.
		if(mPostings ==null)
		{
			TmPosting posting = poPostingResult.posting;
			List<TmPosting> loPostings = new ArrayList<TmPosting>();
			loPostings.add(posting);
			this.setPostings(loPostings);
		}
		continueSell();
	}
	//===========================================================================
	private void continueSell()
	{
		// Collects the ticket ids sent with the PostingPolicy request.
		List<String> lsTicketList = new ArrayList<String>();
		for(TmTicketData loTikcetData: mSelectedTickets)
		{
			lsTicketList.add(loTikcetData.ticket.ticket_id);
		}
		// Cleared so that setupUi refills the event groups from scratch.
		this.mEventAndTicketGroupsForSale.clear();
		// Policies are fetched from the server only on the first pass; later passes reuse the copy
		// that prepareDisplay cached in TmEventManagerEx.
		if(mPostingPolicyResult == null)
		{
			TmCallerContext salCallerContext = new TmCallerContext(this.getGenericSalListener(), false);
			salCallerContext.hidePleaseWaitAfterCall = false;
			salCallerContext.apiCall = TmApiCall.PostingPolicy;
			TmEventManagerEx lesm = new TmEventManagerEx(this);
			lesm.getPostingPolicy(salCallerContext, lsTicketList);
		}
		else
		{
			onReceivedPostingPolicy(TmEventManagerEx.getPostingPolicies());
		}
	}
	//===========================================================================
	@Override
	protected void beginDataLoading()
	{
		// Flags a transaction globally before the load chain starts.
		AmgrGlobal.setIsInTransaction(true);
		ensurePostingEx();
	}
	//===========================================================================
	@Override
	protected void onTmSalSuccess(TmCallerContext msgData, Object dataObject)
	{
		// Each load and posting step continues from here, chosen by the call type stored in the
		// caller context.
		if(msgData.apiCall == TmApiCall.PostingPolicy)
		{
			this.onReceivedPostingPolicy((TmPostingPolicyResultEx)dataObject);
		}
		else if(msgData.apiCall == TmApiCall.Posting)
		{
			this.onReceivedPostingResult(msgData);
		}
		else if(msgData.apiCall == TmApiCall.GetPosting)
		{
			this.onReceivedGetPostingResultEx((TmGetPostingResult)dataObject);
		}
		else if(msgData.apiCall == TmApiCall.GetPayoutPreference)
		{
			this.onSuccessPayoutPreference(msgData, (TmPayoutPreferenceResultEx)dataObject);
		}
	}
	//===========================================================================
	@Override
	protected String getSalErrorTitle(TmCallerContext msgData)
	{
		// PostingPolicy and Posting failures get their own titles; every other call type gets the
		// generic title.
		if(msgData.apiCall == TmApiCall.PostingPolicy)
		{
			return "Couldn't get Posting Policy";
		}
		else if(msgData.apiCall == TmApiCall.Posting)
		{
			return "Posting Error";
		}
		return "Error";
	}
	//===========================================================================
	@Override
	protected void onTmSalError(TmCallerContext msgData, final TmApiErrorResponse apiErrorResponse)
	{
		// A failed policy or GetPosting call closes the screen, with closeMe posted to the UI
		// thread; failures of other call types get no handling in this method.
		if(msgData.apiCall == TmApiCall.PostingPolicy)
		{
			Activity activity = mTmContext.getActivity();
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					onPostingPolicyError(apiErrorResponse);
				}
			});
		}
		else if(msgData.apiCall == TmApiCall.GetPosting)
		{
			Activity activity = mTmContext.getActivity();
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					closeMe();
				}
			});
		}
	}
	//===========================================================================
	private void onPostingPolicyError(TmApiErrorResponse apiErrorResponse)
	{
		// The screen closes whatever the error response holds.
		this.closeMe();
	}
	//===========================================================================
	private TmEventAndTicketGroupsForSale getEventGroup(TmEvent poEventInstance)
	{
		// Finds the group for the event by event_id, ignoring case, or appends a new one, so
		// groups appear in the order their events are first met in setupUi.
		TmEventAndTicketGroupsForSale toReturn = null;
		for(TmEventAndTicketGroupsForSale loEventAndGroup : mEventAndTicketGroupsForSale)
		{
			if(loEventAndGroup.mEvent.event_id.compareToIgnoreCase(poEventInstance.event_id) == 0)
			{
				toReturn = loEventAndGroup;
				break;
			}
		}
		if(toReturn==null)
		{
			toReturn = new TmEventAndTicketGroupsForSale();
			toReturn.mEvent = poEventInstance;
			mEventAndTicketGroupsForSale.add(toReturn);
		}
		return toReturn;
	}
	//===========================================================================
	private TmTicketData getTicket(String psTicketID)
	{
		// Returns null when no selected ticket has a matching id.
		TmTicketData toReturn = null;
		for(TmTicketData loTicketData : mSelectedTickets)
		{
			if(loTicketData.ticket.ticket_id.compareToIgnoreCase(psTicketID)==0)
			{
				toReturn = loTicketData;
				break;
			}
		}
			
		return toReturn;
	}
	//===========================================================================
	private double getTicketPrice(String psTicketID)
	{
		// With postings loaded, every ticket gets the first posting's payout whatever its id, e.g.
		// 2550 cents gives 25.5; without postings, only a matching ticket with a pending action
		// gets mPayoutPrice divided by 100, and anything else gives 0.
		double toReturn = 0;
		if(mPostings !=null && mPostings.size()>0)
		{
			toReturn = (float)mPostings.get(0).payout_price.value/100f;
		}
		else
		{
			for(TmTicketData loTicketData : mSelectedTickets)
			{
				if(loTicketData.ticket.ticket_id.compareToIgnoreCase(psTicketID)==0)
				{
				 if(loTicketData.ticket.pending_action != null)
				 {
				  toReturn = mPayoutPrice/100f;
				 }
				}
			}
		}
		return toReturn;
	}
	//===========================================================================
	private double getMinimumTicketPrice(String psTicketID)
	{
		// Same lookup as getTicketPrice but for the declining floor: 0 when the first posting has
		// no minimum, and mPayoutPrice divided by 100 for a pending ticket when no postings are
		// loaded.
		double toReturn = 0;
		if(mPostings !=null && mPostings.size()>0)
		{
			if(mPostings.get(0).minimum_declining_price!=null)
			{
				toReturn = mPostings.get(0).minimum_declining_price.value/100f;				
			}
		}
		else
		{
			for(TmTicketData loTicketData : mSelectedTickets)
			{
				if(loTicketData.ticket.ticket_id.compareToIgnoreCase(psTicketID)==0)
				{
					 if(loTicketData.ticket.pending_action != null)
					 {
						 toReturn = mPayoutPrice/100f;
					 }
				}
			}
		}
		return toReturn;
	}
	//===========================================================================
	private boolean validatePostingPolicies(TmPostingPolicyResultEx postingPolicyResult, List<TmPreferenceItem> existingPreferences) 
	{
		// Checks payout method, seat descriptions, pricing method and sale end against the
		// policies, marking failing display items invalid in place; returns true when any item is
		// invalid afterwards or the payout method is not allowed.
		boolean bHasViolation = false;
		boolean bPayoutMethodViolated = false;
		TmPostingPreferences myPostingPreferences = this.mPostingPreferences;
		
		TmPayoutMethod existingPaymentMethod = myPostingPreferences.getPayoutMethod();
		
		boolean isValidMethod = false;
		for (TmPayoutMethod payoutPolicy : postingPolicyResult.allowed_payout_methods)
		{
			// Payout methods are compared with ==, so a match needs the identical value from the
			// allowed list.
			if(payoutPolicy == existingPaymentMethod)
			{
				isValidMethod = true;
				break;
			}
		}
		// Recorded separately so that a payout violation still counts when the list holds no
		// PaymentMethod item.
		bPayoutMethodViolated = !isValidMethod;
		if(!isValidMethod)
		{
			//Found the violation; Mark existing preference of payout method
			for (TmPreferenceItem preferenceItem : existingPreferences)
			{
				// Only the first PaymentMethod item is marked.
				if(preferenceItem.mType == TmPreferenceItemType.PaymentMethod)
				{
					preferenceItem.mIsValid = false;
					break;
				}
			}
		}
		
		//Check Seat Descriptions
		Map<String,TmSeatDescription> sellRequiredPolicies = new HashMap<String,TmSeatDescription>();	
		// Gathers the required seat descriptions across all groups, keeping the first one per
		// exact description text; the map key is case-sensitive, while the match against
		// preferences below ignores case.
		for(TmPostingGroupPolicy loGroupPolicy : postingPolicyResult.posting_group_policies)
		{
			for(TmSeatDescription loSeatDescription: loGroupPolicy.seat_descriptions)
			{
				if(loSeatDescription.is_required)
				{
					if(!sellRequiredPolicies.containsKey(loSeatDescription.description))
					{
						sellRequiredPolicies.put(loSeatDescription.description, loSeatDescription);
					}
				}
			}
		}

		Collection<TmSeatDescription> postingPolicySeatDescriptions = sellRequiredPolicies.values();
		
		// Stops at the first required description missing from the preferences, e.g. required "A"
		// and "B" against preferences holding only "a" finds "B" missing and marks SeatDetails
		// invalid.
		for(TmSeatDescription policySeatDescription : postingPolicySeatDescriptions)
		{
			boolean bSeatPreferenceFound = false;
			for(TmSeatDescription preferenceSeatDescription: myPostingPreferences.mSeatDescriptions)
			{
				if(policySeatDescription.description.compareToIgnoreCase(preferenceSeatDescription.description) == 0)
				{
					bSeatPreferenceFound = true;
					break;
				}
			}
			if(!bSeatPreferenceFound)
			{
				//Found the violation; Mark existing preference of Seat Details
				for (TmPreferenceItem preferenceItem : existingPreferences)
				{
					if(preferenceItem.mType == TmPreferenceItemType.SeatDetails)
					{
						preferenceItem.mIsValid = false;
						break;
					}
				}
				break;
			}
		}
		
		//Checked for Seat Details Preferences and Updated

		//Check Pricing Method
		TmPricingMethod userPricingMethod = myPostingPreferences.mPricingMethod;
		List<TmPricingMethod> allowedPricingMethods = new ArrayList<TmPricingMethod>();
		// The allowed pricing methods are the union over all groups, each converted from its
		// string form.
		for(TmPostingGroupPolicy loGroupPolicy : postingPolicyResult.posting_group_policies)
		{
			for(String policyPricingMethodString: loGroupPolicy.posting_policy.pricing_methods)
			{
				allowedPricingMethods.add(TmUiUtils.getPricingMethodFromValue(policyPricingMethodString));
			}
		}
		boolean isValidPricingMethod = false;
		for(TmPricingMethod pricingMethod: allowedPricingMethods)
		{
			if(pricingMethod == userPricingMethod)
			{
				isValidPricingMethod = true;
				break;
			}
		}
		
		//Checked for Pricing Method in the above lines and updated either way
		for (TmPreferenceItem preferenceItem : existingPreferences)
		{
			// Unlike the other checks, this one can also set the PricingMethod item back to valid.
			if(preferenceItem.mType == TmPreferenceItemType.PricingMethod)
			{
				preferenceItem.mIsValid = isValidPricingMethod;
				break;
			}
		}
		
		//Sales End Policy
		int minExpirationCutoff = 10080 * 10;
		for(TmPostingGroupPolicy loGroupPolicy : postingPolicyResult.posting_group_policies)
		{
			if(loGroupPolicy.expiration_cutoff < minExpirationCutoff)
			{
				minExpirationCutoff = loGroupPolicy.expiration_cutoff;
			}
		}
		
		// The chosen sale end in minutes must not exceed that minimum, e.g. 4320 against 1440
		// marks SaleEnds invalid, while 1440 passes.
		int whenToendCutoff = TmUiUtils.getSaleEndsInMinutes(myPostingPreferences.mWhenToEndSaleId);
		if(whenToendCutoff > minExpirationCutoff)
		{
			//Found the violation; Mark existing preference of sales end
			for (TmPreferenceItem preferenceItem : existingPreferences)
			{
				if(preferenceItem.mType == TmPreferenceItemType.SaleEnds)
				{
					preferenceItem.mIsValid = false;
					break;
				}
			}
			
		}
		
		// bOneValid becomes true when any item is invalid, including items none of the checks
		// above touched.
		boolean bOneValid = false;
		for (TmPreferenceItem preferenceItem : existingPreferences)
		{
			if(!preferenceItem.mIsValid)
			{
				bOneValid = true;
				break;
			}
		}
		bHasViolation = bOneValid || bPayoutMethodViolated;
		return bHasViolation;
	}
	//===========================================================================
	private void reEvaluateConflicts(TmPostingPolicyResultEx poPostingPolicies)
	{
		// Rebuilds the display items from mPostingPreferences, validates them and redraws the
		// conflict state; runs from setupUi and again after the mini wizard completes.
		this.mHasPolicyConflicts = false;
		TmPostingPreferences myPostingPreferences = this.mPostingPreferences;
		mExistingPreferences = TmUiUtils.getPostingPreferencesForDisplayEx(this.mTmContext, myPostingPreferences);
		//------------------------------------------------------------------
		mHasPolicyConflicts = this.validatePostingPolicies(poPostingPolicies, mExistingPreferences);
		updateDisplayForConflicts(mHasPolicyConflicts);
	}
	//===========================================================================
	int mPayoutPrice = 0;
	/**
	 * Runs when the payout preference call succeeds, as the last step of loading.
	 */
	private void setupUi(TmPayoutPreferenceResultEx poPayout)
	{
		this.hidePleaseWait();
		// Preferences are chosen once: when editing they come from the first existing posting and
		// are also stored in TmAccountManagerProxy; for a first sell they are read from it.
		if(mPostingPreferences==null)
		{
			if(mIsEditingExistingPostings)
			{
				mPostingPreferences = this.getPostingPreferencesFromCurrentPosting();
				TmAccountManagerProxy.setPostingPreferences(this.mPostingPreferences);
			}
			else
			{
				//First Time Sell
				this.mPostingPreferences = (TmPostingPreferences)TmAccountManagerProxy.getPostingPreferences(this.mTmContext);
			}
		}
		// Must run before the groups are built, because it fills mExistingPreferences and sets the
		// button state.
		reEvaluateConflicts(mPostingPolicyResult);
									
		
		
		//------------------------------------------------------------------
		TmPricingMethod pricingMethod = mPostingPreferences.mPricingMethod;
		// Each policy group becomes one ticket group, placed under the event of its last listed
		// ticket; a group with no ticket ids is built but never added.
		for(TmPostingGroupPolicy loGroupPolicy : mPostingPolicyResult.posting_group_policies)
		{
			TmEventAndTicketGroupsForSale eventGroup = null;
			TmTicketGroupForSale loleGroupForSale = new TmTicketGroupForSale();
			
			for(String ticketId : loGroupPolicy.ticket_ids)
			{
				TmTicketData loTicketDataPick = getTicket(ticketId);
				eventGroup = getEventGroup(loTicketDataPick.event);								
				loleGroupForSale.mTickets.add(loTicketDataPick);
				loleGroupForSale.mPostingGroupPolicy = loGroupPolicy;
				
				// Price, floor and pricing method are rewritten for each ticket, so the last
				// ticket's values remain.
				loleGroupForSale.mStartingPayout = getTicketPrice(ticketId);
				loleGroupForSale.mMinimumPayout = getMinimumTicketPrice(ticketId);
				loleGroupForSale.mPricingMethod = pricingMethod;
			}
			if(eventGroup !=null)
			{
					eventGroup.mTicketBlocks.add(loleGroupForSale);
			}
		}
		
		final int policyViewCount = mPostingPolicyResult.posting_group_policies.size();
		
		// Added before setAdapter, which older ListView versions require for footer views.
		mSellList.addFooterView(mUpdatePreferenceView);
		
		String userId = TmAccountManager.getMemberId();
		TmSellExpandableListAdapter listAdapter = new TmSellExpandableListAdapter(this.mTmContext, userId, 
				this, this.mEventAndTicketGroupsForSale,policyViewCount, this.mSellList);
		listAdapter.setSellAdapterEventListener(this.mSeatSellAdapterListener);
		mSellList.setAdapter(listAdapter);
		mSellList.setGroupIndicator(null); // Disables expand indicator
		mSellList.setChildIndicator(null); // Disables expand indicator
		mSellList.setChildDivider(getResources().getDrawable(R.color.tm_white));
		mSellList.setDivider(getResources().getDrawable(R.color.tm_white));
		//Expand All Group one by one
		for (int i = 0; i < mEventAndTicketGroupsForSale.size(); i++)
		{
			// Group indices follow the order of mEventAndTicketGroupsForSale, so every event group
			// starts expanded.
			mSellList.expandGroup(i);
		}

		// Returning true consumes group clicks, so groups cannot collapse; child clicks are
		// consumed the same way.
		mSellList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				return true;
			}
		});
		mSellList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				return true;
			}

		});
		// This enables the button only in the edit case after a wizard rerun; the rules are in
		// enablePostIfOk.
		enablePostIfOk();
		applyTmStyle(mUpdatePreferenceView);		
	}	
	//===========================================================================
	private void prepareDisplay(TmPostingPolicyResultEx poPostingPolicyResult)
	{
		// Keeps the policies and caches them in TmEventManagerEx for continueSell and
		// onWizardComplete, then asks for the payout preference; the UI is built when that call
		// returns.
		mPostingPolicyResult = poPostingPolicyResult;
		TmEventManagerEx.setPostingPolicies(poPostingPolicyResult);
		this.getPayoutPreference();
	}
	//===========================================================================
	private void doPostTicket()
	{
		// While conflicts remain, the button opens the mini wizard with the type of each invalid
		// preference item instead of posting.
		if(mHasPolicyConflicts)
		{
			List<TmPreferenceItemType> selectedActions = new ArrayList<TmPreferenceItemType>();
			
			for(TmPreferenceItem loPreference : mExistingPreferences)
			{
				if(!loPreference.mIsValid)
				{
					selectedActions.add(loPreference.mType);
				}
			}
			launchMiniWizard(selectedActions);
		}
		else
		{
			// Disabled at once so a second tap cannot send the same postings again.
			this.mListTicketsBtn.setEnabled(false);
			TmPostingPreferences myPostingPreferences = this.mPostingPreferences; 
			List<TmPostingBase> postings = new ArrayList<TmPostingBase>();
			
			/*
			 *  Following Loop Handles how to break Tickets in groups and create as many postings 
			 *  as per number of Groups
			 */
							
			for(TmEventAndTicketGroupsForSale eventTicketGroup : mEventAndTicketGroupsForSale)
			{
				for(TmTicketGroupForSale ticketGroup : eventTicketGroup.mTicketBlocks)
				{
					// One posting per ticket group, with the event reduced to its id.
					TmPostingBase posting = new TmPostingBase();
					TmEventBase event = new TmEventBase();
					TmEvent tmEvent = eventTicketGroup.mEvent;
					event.event_id = tmEvent.event_id;
					posting.event = event;
					if(ticketGroup.mTickets.size()>0)
					{

						// The edited posting id wins; otherwise the first ticket's pending action
						// id is used, and a group without one gets no posting id.
						if (!TextUtils.isEmpty(mPostingId))
						{
							posting.posting_id = Integer.parseInt(mPostingId);
						}
						else
						{
							TmTicketData oTicketData = ticketGroup.mTickets.get(0);
							if(oTicketData.ticket.pending_action!=null)
							{
								posting.posting_id = Integer.parseInt(oTicketData.ticket.pending_action.action_id);
							}
						}
					}
					// All postings share the same preferences; only the tickets and prices differ
					// per group.
					posting.is_allow_splits = myPostingPreferences.mAllowSplits;
					posting.expiration_offset = TmUiUtils.getSaleEndsInMinutes(myPostingPreferences.mWhenToEndSaleId);
					posting.pricing_model = myPostingPreferences.mPricingMethod;				
					posting.payout_method = myPostingPreferences.getPayoutMethod();
					posting.seat_descriptions.addAll(myPostingPreferences.mSeatDescriptions);
					
					// Tickets are nested by section, then row, each matched by name ignoring case,
					// so tickets in the same section and row share one row object.
					for(TmTicketData loTicket : ticketGroup.mTickets)
					{
						TmSectionBaseEx section = this.getSection(posting, loTicket.section_name);
						TmRowBaseEx row = this.getRow(section, loTicket.row_name);
						TmTicketBase loPosingTicket = new TmTicketBase();
						loPosingTicket.ticket_id = loTicket.ticket.ticket_id;
						row.tickets.add(loPosingTicket);
					}
					
					// Round to whole cents so float prices like 19.99 do not lose a cent
					posting.payout_price.value = (int)Math.round(ticketGroup.mStartingPayout*100);
					
					// The floor is sent only for the declining pricing method, e.g. a minimum of
					// 12.5 becomes 1250 cents.
					if(ticketGroup.mPricingMethod == TmPricingMethod.declining)
					{
						posting.minimum_declining_price.value = (int)Math.round(ticketGroup.mMinimumPayout*100);
					}
					
					postings.add(posting);
				}
			}
			
			if(postings.size()>0)
			{
				// For example, three groups show "Posting 3 Ticket Groups".
				String sPleaseWait = String.format("Posting %d Ticket Groups", postings.size());
				this.showPleaseWait(sPleaseWait);
				for(TmPostingBase poPostBase : postings)
				{
					// Each posting is tracked by its first ticket id, the same key that
					// onReceivedPostingResult removes.
					String sId = poPostBase.sections.get(0).rows.get(0).tickets.get(0).ticket_id;
					mPostingsMap.put(sId, poPostBase);
					beginPosting(poPostBase);
				}
			}
		}
	}
	
	/**
	 * Last validity reported by the list adapter; it starts true and is read by enablePostIfOk.
	 */
	boolean 							mLastCheckIsAllValid 	= true;
	/**
	 * Forwards the adapter's validity report to handleDataAdapterEvent.
	 */
	TmSellMainAdapter.ITmSellAdapterEvents mSeatSellAdapterListener = new TmSellMainAdapter.ITmSellAdapterEvents()
	{
		@Override
		public void onSellAdapterEvent(boolean bIsAllValid)
		{
			handleDataAdapterEvent(bIsAllValid);
		}
	};
	//===========================================================================
	private void handleDataAdapterEvent(boolean bIsAllValid)
	{
		// The button follows the adapter's report directly.
		this.mListTicketsBtn.setEnabled(bIsAllValid);
		this.mLastCheckIsAllValid = bIsAllValid;
	}
	//===========================================================================
	private void beginPosting(TmPostingBase poPostBase)
	{
		TmCallerContext postingSalContext = new TmCallerContext(this.getGenericSalListener(), false);
		// The wait indicator stays up while postings are in flight; data1 carries the posting so
		// that its result can be matched in mPostingsMap.
		postingSalContext.hidePleaseWaitAfterCall = false;
		postingSalContext.apiCall = TmApiCall.Posting;
		postingSalContext.data1 = poPostBase;
		TmEventManagerEx lesm = new TmEventManagerEx(this);
		lesm.doPostTickets(postingSalContext, poPostBase);
	}
	//===========================================================================
	private TmRowBaseEx getRow(TmSectionBaseEx poSection, String psRowName)
	{
		// Returns the row with this name, ignoring case, or appends a new empty one to the
		// section.
		TmRowBaseEx toReturn = null;
		for(TmRowBaseEx row : poSection.rows)
		{
			if(row.row_name.compareToIgnoreCase(psRowName)==0)
			{
				toReturn = row;
				break;
			}
		}
		
		if(toReturn==null)
		{
			toReturn = new TmRowBaseEx();
			toReturn.row_name = psRowName;
			poSection.rows.add(toReturn);
		}
		
		return toReturn;
	}
	//===========================================================================
	private TmSectionBaseEx getSection(TmPostingBase poPostBase, String section_name)
	{
		// Returns the section with this name, ignoring case, or appends a new empty one to the
		// posting.
		TmSectionBaseEx toReturn = null;
		for(TmSectionBaseEx section : poPostBase.sections)
		{
			if(section.section_name.compareToIgnoreCase(section_name)==0)
			{
				toReturn = section;
				break;
			}
		}
		
		if(toReturn==null)
		{
			toReturn = new TmSectionBaseEx();
			poPostBase.sections.add(toReturn);
			toReturn.section_name = section_name;
		}
		
		return toReturn;
	}
	//===========================================================================
	void onReceivedPostingResult(TmCallerContext postingContext)
	{
		TmPostingBase posting = (TmPostingBase)postingContext.data1;
		
		// A posting without sections ends tracking for all postings; otherwise only its own key is
		// removed, e.g. with three postings sent, the confirmation screen opens after the third
		// result.
		if(posting.sections==null)
		{
			this.mPostingsMap.clear();
		}
		else
		{
			String id = posting.sections.get(0).rows.get(0).tickets.get(0).ticket_id;
			try
			{
				this.mPostingsMap.remove(id);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		if(this.mPostingsMap.size()==0)
		{
			this.hidePleaseWait();
			TmPostingConfirmationFragment postingCofirmationFragment = new TmPostingConfirmationFragment();
			postingCofirmationFragment.setEventsAndTicketGroups(this.mEventAndTicketGroupsForSale, mPostingPreferences);
			// The confirmation screen receives the groups and preferences, and cached Posting call
			// results are cleared afterwards.
			this.launchFragmentEx2(postingCofirmationFragment, FragmentType.SET_YOUR_PRICE.toString(), false);
			TmEventManagerEx.clearCache(TmApiCall.Posting);
		}
	}
	//===========================================================================
	@Override
	public boolean isFullScreenFragment()
	{
		// Reports whatever setIsFullScreenFragment returns when set to true.
		return this.setIsFullScreenFragment(true);
	}
	//===========================================================================
	private List<Class<?>> getWizardFragmentsToLaunch(List<TmPreferenceItemType> wizardOptions)
	{
		// Maps each type to its wizard step in the given order; unknown types are logged and
		// skipped, so the result can be shorter than the input.
		List<Class<?>> wizardFragments = new ArrayList<Class<?>>();
		for(TmPreferenceItemType type : wizardOptions)
		{
			if(type == TmPreferenceItemType.PricingMethod)
			{
				wizardFragments.add(TmWizardPricingMethod.class);
			}
			else if(type == TmPreferenceItemType.SaleEnds)
			{
				wizardFragments.add(TmWizardEndSaleFragment.class);
			}
			else if(type == TmPreferenceItemType.PaymentMethod)
			{
				wizardFragments.add(TmWizardPaymentMethodFragment.class);
			}
			else if(type == TmPreferenceItemType.SplitsAllowed)
			{
				wizardFragments.add(TmWizardSeatSplitsFragment.class);
			}
			else if(type == TmPreferenceItemType.SeatDetails)
			{
				wizardFragments.add(TmWizardSeatDetailsFragment.class);
			}
			else
			{
				LogUtils.LOGW(TAG, "Check Selected Mini Wizard Options...Shouldn't Come here");	
			}
		}
		return wizardFragments;
	}
	//===========================================================================
	private void launchMiniWizard(List<TmPreferenceItemType> selectedActions)
	{
		// When the wizard reports done, the preferences are reloaded and the conflicts checked
		// again.
		TmWaitingListener wc = new TmWaitingListener()
		{
			@Override
			public void onWorkDone(TmCallerContext msgData)
			{
				onWizardComplete();
			}
		};
		// Reset before launch; enablePostIfOk reads it again later.
		TmLocal.setWizardRerun(false);
		List<Class<?>> wizardsToLaunch = this.getWizardFragmentsToLaunch(selectedActions);
		TmWizardStartFragment wizard = new TmWizardStartFragment();
		wizard.setWizardFinishRequired(false);
		wizard.setMiniFragments(wizardsToLaunch);
		wizard.setTickets(mSelectedTickets);
		wizard.setWaitingListener(wc,null);
		launchFragment(wizard,FragmentType.SET_YOUR_PRICE.toString());
	}
	//===========================================================================
	private void enablePostIfOk()
	{
		// Posting is enabled here only with no conflicts, while editing, with the adapter's last
		// check valid and the wizard rerun flag set; the flag is then reset so this happens once
		// per rerun. For a new sell the button stays as updateDisplayForConflicts left it.
		if(!mHasPolicyConflicts)
		{
			if(this.mIsEditingExistingPostings && this.mLastCheckIsAllValid)
			{
				if(TmLocal.getWizardRerun())
				{
					this.mListTicketsBtn.setEnabled(true);
					TmLocal.setWizardRerun(false);
				}
			}
		}
	}
	//===========================================================================
	private void updateDisplayForConflicts(boolean bHasConflicts)
	{
		if(bHasConflicts)
		{
			// With conflicts, the terms are hidden and the button becomes an enabled
			// update-preferences action; the control is set to GONE first, so the toggle below
			// always opens it.
			mTermsOfSale.setVisibility(View.GONE);
			mUpdatePreferenceText.setText(getString(R.string.tm_preferences_error));
			mUpdatePreferenceText.setGravity(Gravity.LEFT);
			mListTicketsBtn.setText(getString(R.string.tm_update_preferences));
			mListTicketsBtn.setEnabled(true);
			mUpdatePreferencesImage.setVisibility(View.INVISIBLE);
			mPostingPreferencesCtrl.setVisibility(View.GONE);
			this.toggleUpdatePreferencesView();
		}
		else
		{
			// Without conflicts, the preferences control keeps whatever visibility it had.
			mTermsOfSale.setVisibility(View.VISIBLE);
			mUpdatePreferenceText.setText(getString(R.string.tm_set_your_price_btn_update_preferences));
			mUpdatePreferenceText.setGravity(Gravity.RIGHT);
			mListTicketsBtn.setText(getString(R.string.tm_set_your_price_btn_post_tickets_for_sale));
			mListTicketsBtn.setEnabled(false);	// Disabled unless checkboxes in list say all is well
			mUpdatePreferencesImage.setVisibility(View.VISIBLE);
		}
	}
	//===========================================================================
	private void toggleUpdatePreferencesView()
	{
		// Opens the panel when it is hidden and hides it otherwise, swapping the arrow icon each
		// time.
		if(mPostingPreferencesCtrl.getVisibility() == View.GONE)
		{
			mPostingPreferencesCtrl.setVisibility(View.VISIBLE);
			// Items can be edited only while conflicts exist.
			final boolean bNotEditable = !mHasPolicyConflicts;
			final boolean bEditAllowed = true;
			int viewCount = this.mExistingPreferences.size();
			mPostingPreferencesCtrl.updateView(this.mTmContext, true, bNotEditable, mPreferencesClickListener, this.mExistingPreferences, viewCount, bEditAllowed);
			TmUiUtils.drawSvg(this.mTmContext.getActivity(), this.mUpdatePreferencesImage, R.raw.tm_ic_up_arrow, 9961774, this.mTmContext.getPrimaryColor());
			// The scroll is posted so it runs after the list lays out the opened footer, bringing
			// it into view.
			this.mSellList.post(new Runnable(){
				@Override
				public void run(){
					mSellList.setSelection(mSellList.getCount());
				}
			});
		}
		else
		{
			mPostingPreferencesCtrl.setVisibility(View.GONE);
			TmUiUtils.drawSvg(this.mTmContext.getActivity(), this.mUpdatePreferencesImage, R.raw.tm_ic_down_arrow, 9961774, this.mTmContext.getPrimaryColor());
		}
	}
	//===========================================================================
	TmPostingPreferencesControl.ITmEditPostingPreferencesClickListener mPreferencesClickListener = new TmPostingPreferencesControl.ITmEditPostingPreferencesClickListener()
	{
		@Override
		public void onCheckChanged()
		{
		}

		@Override
		public void onClickEdit(int viewIndex, List<TmPreferenceItemType> wizardOptions)
		{
			// With options chosen, the mini wizard opens for them; with none, a dialog asks the
			// user to select one.
			if(wizardOptions.size()>0)
			{
				launchMiniWizard(wizardOptions);
			}
			else
			{
				showAppDialog2(getString(R.string.tm_select),getString(R.string.tm_no_options_selected));
			}
		}
	};
	//===========================================================================
	private void onWizardComplete()
	{
		// Reads the preferences the wizard stored and checks them again against the cached
		// policies.
		this.mPostingPreferences = TmAccountManagerProxy.getPostingPreferences(this.mTmContext);
		this.reEvaluateConflicts(TmEventManagerEx.getPostingPolicies());
	}
	//===========================================================================
	private TmPostingPreferences getPostingPreferencesFromCurrentPosting()
	{
		TmPostingPreferences mTmPreferences = null;
		mTmPreferences = new TmPostingPreferences();
		// mPostings is filled by setPostings, which the GetPosting result also calls when needed;
		// an empty list gives default preferences.
		if(mPostings.size()>0)
		{
			TmPosting loPosting = mPostings.get(0);
			
			mTmPreferences.mPricingMethod = loPosting.pricing_model;
			mTmPreferences.mSeatDescriptions = loPosting.seat_descriptions;
			// Marks every seat description of the posting as required, changing the posting's own
			// objects, because the list is shared rather than copied.
			for(TmSeatDescription loSeatDesc : mTmPreferences.mSeatDescriptions)
			{
				loSeatDesc.is_required = true;
			}
			mTmPreferences.mAllowSplits = loPosting.is_allow_splits;
			mTmPreferences.mPaymentPreference = TmUiUtils.buildPaymentPreference(loPosting.payout_method);
			mTmPreferences.mIsDefault = false;
			mTmPreferences.mWhenToEndSaleId = TmUiUtils.getSaleEndsIdFromOffset(loPosting.expiration_offset);

		}
		return mTmPreferences;
	}
	//===========================================================================
	private void onReceivedPostingPolicy(TmPostingPolicyResultEx postingPolicy) 
	{
		// Forwards to prepareDisplay, which stores and caches the policies.
		this.prepareDisplay(postingPolicy);
	}
	//===========================================================================
	private void getPayoutPreference()
	{
		// Unlike the other calls, hidePleaseWaitAfterCall is left unset here; setupUi hides the
		// indicator itself.
		TmCallerContext sal = new TmCallerContext(this.getGenericSalListener(), false);
		sal.apiCall = TmApiCall.GetPayoutPreference;
		TmEventManagerEx lesm = new TmEventManagerEx(this);
		lesm.getPayoutPreference(sal);		
	}
	//===========================================================================
	private void onSuccessPayoutPreference(TmCallerContext sal, TmPayoutPreferenceResultEx poPayout)
	{
		// The payout result ends loading by building the screen.
		this.setupUi(poPayout);
	}
	//===========================================================================
	
}

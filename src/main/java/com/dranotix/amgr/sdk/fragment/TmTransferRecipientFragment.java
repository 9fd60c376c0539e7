/*
 * Lets the user choose a recipient for a set of tickets, then posts one transfer per event and
 * opens the transferred-tickets screen when every call has finished and none failed. On data load
 * it shows the tickets, requests the transfer policy for their events to fill in the offer expiry,
 * and, for a single ticket with a pending action, prefills the recipient. The recipient is either
 * typed into TmNewRecipientDialog or filled from a picked contact once READ_CONTACTS is granted.
 * Every path ends in onContactSelected, which stores mRecipient and enables the transfer button.
 * doTransfer fills mTransfers keyed by event id, and the success and error callbacks drain it,
 * while mNeverAskAgainOn is loaded in onStart and saved in onStop.
 */
package com.dranotix.amgr.sdk.fragment;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmEventsAndSeats;
import com.dranotix.amgr.sdk.controls.TmNotesCheckboxButtons;
import com.dranotix.amgr.sdk.controls.TmOfferExpiresIn;
import com.dranotix.amgr.sdk.dialog.TmPermissionNeverAskAgainDialogFragment;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmEventAndTickets;
import com.dranotix.amgr.sdk.objects.TmPerson;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTransfer;
import com.dranotix.amgr.sdk.objects.TmTransferPolicyResult;
import com.dranotix.amgr.sdk.objects.base.TmEventBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

public class TmTransferRecipientFragment extends TmBaseFragment
{
	public TmTransferRecipientFragment()
	{
		// Sets the inherited log tag, which the Log.e calls in the permission and activity-result
		// handlers use.
		TAG = MiscUtils.makeLogTag(TmTransferRecipientFragment.class);
	}

	/**
	 * Keeps the caller's list by reference. beginDataLoading calls mTickets.size(), so the list
	 * has to be set before the fragment loads its data.
	 */
	public void setTickets(List<TmTicketData> ticketDatas)
    {
    	mTickets = ticketDatas;
    }
	
	/**
	 * Expiration taken from the first returned transfer policy and handed to the
	 * transferred-tickets fragment. It stays null until the policy call succeeds.
	 */
	private String mTransferExpiresAt;
	
	TextView mChooseRecipientTxt;
	ImageView mChooseImg = null;
	View mChooseRecipient; 
	
	TmEventsAndSeats mEventsAndSeats;
	TmOfferExpiresIn mExpiresIn;
	TmNotesCheckboxButtons mNotesCheckboxButtons;
	
	List<TmTicketData> mTickets = null;	
	/**
	 * Starts as an empty person so the dialog's populateBody can read its fields before any
	 * recipient is chosen. onContactSelected replaces it.
	 */
	TmPerson mRecipient = new TmPerson(); 
	
	@Override
	protected void setupActionBar() 
	{
		updateActionBar(ActionBar.DISPLAY_SHOW_TITLE, getString(R.string.tm_cancel)); 	  
	}
	
	@Override
	protected int getLayout()
	{
		return R.layout.tm_transfer_recipient;
	}
	
	/**
	 * This file and the key below hold mNeverAskAgainOn between fragment instances. It is read in
	 * onStart and written in onStop.
	 */
	private static final String PERMISSION_FLOW_SHAREDPREFERENCE_FILE = "permission_flow_shared_preferences_file";
    private static final int PERMISSION_REQUEST_READ_CONTACTS_CODE = 101;
    private static final String[] permissionList = new String[]{Manifest.permission.READ_CONTACTS};
    private static final String PERMISSION_NEVER_ASK_AGAIN_FLAG = "permission_never_ask_again_flag";
    /**
     * Set to true after the first denial that comes with no rationale, so that a later denial of
     * the same kind shows the never-ask-again dialog. Set back to false whenever the system would
     * still show a rationale.
     */
    private boolean mNeverAskAgainOn = false;

	@Override
	protected void bindWidgets(View fragmentView)
	{		
		mChooseImg = (ImageView)fragmentView.findViewById(R.id.tmChooseRecipientImg);
		mChooseRecipient = fragmentView.findViewById(R.id.tmChooseRecipient);
		mChooseRecipientTxt = (TextView)fragmentView.findViewById(R.id.tmChooseRecipientTxt);
		mNotesCheckboxButtons = (TmNotesCheckboxButtons)fragmentView.findViewById(R.id.tmNotesCheckboxButtons);
		
		// Tapping the recipient row opens the entry dialog, not the contact picker. The picker is
		// reached from a row inside that dialog.
		mChooseRecipient.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				showAddNewRecipientDialog(v);
			}
		});
		
		mExpiresIn = (TmOfferExpiresIn)fragmentView.findViewById(R.id.tmExpires);
		mEventsAndSeats = (TmEventsAndSeats)fragmentView.findViewById(R.id.tmEventsAndSeats);
		
		// Only the positive button and the terms link act. The negative button is hidden in
		// beginDataLoading.
		TmNotesCheckboxButtons.ITmButtonClickListener buttonClickListener = new TmNotesCheckboxButtons.ITmButtonClickListener() 
		{						
			@Override
			public void onClickPositiveButton(Button button)
			{
				doTransfer(button);			
			}

			@Override
			public void onClickTermsOfUse(View view) 
			{
				launchTermsOfUseDialog(view, 1);				
			}

			@Override
			public void onClickNegativeButton() 
			{
				
			}
		};
		
		mNotesCheckboxButtons.setTmClickListener(buttonClickListener);
		
		
		String prefix = getString(R.string.tm_agree_text_transferring);		
		String specialWord = getString(R.string.tm_terms_of_user);		
		
		// Builds the agreement text from a prefix and the word that opens the terms of use.
		mNotesCheckboxButtons.setTermsOfUseText(prefix, specialWord, "");		
	}

    /**
     * Opens the contacts picker only if READ_CONTACTS is already granted. Otherwise the permission
     * request is sent, and the picker is opened later from onRequestPermissionsResult once access
     * is granted. The picked contact comes back to onActivityResult under
     * PICK_CONTACT_REQUEST_CODE.
     */
    private void onClickChooseRecipient() {
        if (checkIfPermissionIsGrantedAndRequestOtherwise()) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, PICK_CONTACT_REQUEST_CODE);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mNeverAskAgainOn = readNeverAskAgainFlag();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        writeNeverAskAgainFlag(mNeverAskAgainOn);
    }

    private void writeNeverAskAgainFlag(boolean enabled){
        // Uses the application context and private mode. apply() writes asynchronously, so onStop
        // does not block.
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(
                PERMISSION_FLOW_SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE);

        prefs.edit().putBoolean(PERMISSION_NEVER_ASK_AGAIN_FLAG, enabled).apply();
    }

    private boolean readNeverAskAgainFlag() {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(
                PERMISSION_FLOW_SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE);

        return prefs.getBoolean(PERMISSION_NEVER_ASK_AGAIN_FLAG, false);
    }

    boolean checkIfPermissionIsGrantedAndRequestOtherwise()
    {
        return checkIfPermissionIsGrantedAndRequestOtherwise(true);
    }

    /**
     * Returns the state as it was before any request. A request sent here therefore still returns
     * false, and the flow goes on in onRequestPermissionsResult. With doRequest false it only
     * checks, which is how the return from the settings page uses it.
     */
    boolean checkIfPermissionIsGrantedAndRequestOtherwise(boolean doRequest)
    {
        int grantState = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS);

        if(grantState!= PackageManager.PERMISSION_GRANTED && doRequest){
            requestPermissions(permissionList, PERMISSION_REQUEST_READ_CONTACTS_CODE);
        }

        return (grantState==PackageManager.PERMISSION_GRANTED)? true:false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_READ_CONTACTS_CODE: {
                // An empty results array means the request was interrupted, and nothing is done.
                if(grantResults.length>0){
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        onClickChooseRecipient();
                    }
                    else if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                        // A denial without a rationale means the system will not ask again. Trace:
                        // the first such denial only sets mNeverAskAgainOn to true. The next tap
                        // is denied at once, finds the flag already set, and shows the dialog.
                        boolean showRatinoale = shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);

                        if(!showRatinoale){
                            if(mNeverAskAgainOn){

                                // show permission request never ask again dialog fragment
                                TmPermissionNeverAskAgainDialogFragment dialog = TmPermissionNeverAskAgainDialogFragment.newInstance();
                                // The dialog is given this fragment as its target with request
                                // code 1004.
                                dialog.setTargetFragment(this, 1004);
                                dialog.show(getFragmentManager(), "NeverAskAgainDialog");
                            }
                            else{
                                mNeverAskAgainOn = true;
                            }
                        }
                        else{
                            mNeverAskAgainOn = false;
                        }
                    }
                }
                break;
            }
            default:
                Log.e(TAG, "Unexpected permission request code.");
        }
    }

    /**
     * Opens the system details page for this app's package. On return, the
     * APP_DETAILS_INFO_REQUEST_CODE branch of onActivityResult checks the permission again without
     * requesting it and opens the picker if access is now granted.
     */
    public void launchAppInfoSettingsPage(){

        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts(SCHEME, getContext().getPackageName(), null));
        startActivityForResult(i, APP_DETAILS_INFO_REQUEST_CODE);
    }

    /**
     * SCHEME forms the package URI for the settings page, and the two request codes route the
     * results in onActivityResult.
     */
    static final String SCHEME = "package";
    static final int PICK_CONTACT_REQUEST_CODE = 1;
    static final int APP_DETAILS_INFO_REQUEST_CODE = 2;
	
	@Override
	protected void beginDataLoading() 
	{
		AmgrGlobal.getInstance().setIsInTransaction(true);
		
		int primaryColor = mTmContext.getPrimaryColor();
		
		// The events-and-seats view is filled from mTickets straight away; it does not wait for
		// the policy call.
		mEventsAndSeats.updateView(mTmContext, this.mTickets);

		try
		{
			TmUiUtils.drawSvg(mTmContext.getActivity(), mChooseImg, R.raw.tm_ic_right_arrow, 9961774, primaryColor);
		}
		catch(Exception ex) // Drawing failures are ignored.
		{
		}

		// The expiry starts blank and is filled by updateViewEx once onReceivedTransferPolicy
		// runs.
		mExpiresIn.updateView(null, "", primaryColor);

		mNotesCheckboxButtons.setNegativeButton(View.GONE, "");
		mNotesCheckboxButtons.setPositiveButton(View.VISIBLE, mTmContext.getActivity().getString(R.string.tm_complete_transfer));
		
		// Find Transfer Policy. 
		List<TmEvent> events = TmEventManagerEx.getEventsFromTickets(mTickets);
		// Collects the event ids of the tickets so that one policy request covers every event.
		List<String> eventIds = new ArrayList<String>();
		
		for (TmEvent tmEvent : events) 
		{
			eventIds.add(tmEvent.event_id);
		}
		
		TmCallerContext tc = new TmCallerContext<Void>(this.getGenericSalListener(), false);
		
		// The apiCall tag lets onTmSalSuccess and getSalErrorTitle tell this call from a transfer,
		// because any call that is not Transfer is treated as the policy request.
		tc.apiCall = TmApiCall.GetTransferPolicy;
		
		TmEventManagerEx emEx = new TmEventManagerEx(this);		
		emEx.getTransferPolicy(tc, eventIds);
		
		
		// Prefills only when exactly one ticket is given and it has a pending action. The cached
		// name and email go straight to onContactSelected, with no check, and that enables the
		// transfer button.
		if(mTickets.size() == 1)
		{
			TmTicketData tmTicketData = mTickets.get(0);
			
			if(tmTicketData.ticket.pending_action != null)
			{
				TmPerson cachedRecipient = new TmPerson();
				cachedRecipient.first_name = tmTicketData.ticket.pending_action.recipient_first_name;
				cachedRecipient.last_name = tmTicketData.ticket.pending_action.recipient_last_name;
				cachedRecipient.email = tmTicketData.ticket.pending_action.recipient_email;
				
				this.onContactSelected(cachedRecipient);
			}
		}
	}
	
	// Get a person's data.
	private TmPerson buildTmPersonFromContact(Uri contactUri) 
	{
		TmPerson person = new TmPerson();
		
	    Cursor cursor;
	    String contactId;

	    String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };
	    ContentResolver cResolver = mTmContext.getActivity().getContentResolver();
	    cursor = cResolver.query(contactUri, projection, null, null, null);
	    if (cursor == null)
            return person;

        cursor.moveToFirst();

        // Same value as StructuredName.CONTENT_ITEM_TYPE, so the second query returns only this
        // contact's structured-name rows.
        String Name = "vnd.android.cursor.item/name";
        contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

        String WhereName = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?";
        String[] WhereNameParams = new String[]{Name, contactId};
        String sortOrder = ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME;

        // The first cursor is closed before it is reused for the name query.
        cursor.close();
        cursor = cResolver.query(ContactsContract.Data.CONTENT_URI, null, WhereName, WhereNameParams, sortOrder);
        if (cursor!=null){
            // Each name row overwrites the one before it, so with several rows the last one in
            // GIVEN_NAME order is kept. Null parts become empty strings before trimming.
            while (cursor.moveToNext()) {
                String firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                String lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                firstName = (firstName == null) ? "" : firstName;
                lastName = (lastName == null) ? "" : lastName;

                person.first_name = firstName.trim();
                person.last_name = lastName.trim();
            }
            cursor.close();
        }

        cursor = cResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
        // Only the first email row is used, trimmed. A contact with no email leaves person.email
        // unset.
        if (cursor != null && cursor.moveToFirst()) {
            String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            person.email = email.trim();
        }
        if (cursor != null) {
            cursor.close();
        }

        return person;
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) 
	{
		super.onActivityResult(reqCode, resultCode, data);
		
		switch(reqCode)
		{
			case PICK_CONTACT_REQUEST_CODE:
				if (resultCode == Activity.RESULT_OK) 
				{
					// The returned intent's data is the URI of the picked contact.
					Uri contactUri = data.getData();
                    fillFormOrCompleteSelection(buildTmPersonFromContact(contactUri));

				}
                break;
            case APP_DETAILS_INFO_REQUEST_CODE:
                if(checkIfPermissionIsGrantedAndRequestOtherwise(false)){
                    onClickChooseRecipient();
                }
                break;
            default:
                Log.e(TAG, "Invalid request code.");
		}
	}

    /**
     * Copies each found field into the open dialog and clears any missing one. The email and
     * last-name alerts each show when that field is empty, while the first-name alert shows only
     * if no earlier error occurred. A contact missing both email and last name therefore raises
     * two alerts, and focus ends on the last-name field. Only a contact with all three fields goes
     * on to onContactSelected. It writes into mChooseRecipientDialog, which
     * showAddNewRecipientDialog sets.
     */
    private void fillFormOrCompleteSelection(TmPerson person){
        boolean errorOccured = false;

        if(TextUtils.isEmpty(person.email)){
            errorOccured = true;

            showAppDialog2(getString(R.string.tm_contact_no_email_title), getString(R.string.tm_contact_no_email_msg));
            mChooseRecipientDialog.mEmail.setText("");
            mChooseRecipientDialog.mEmail.requestFocus();
        }
        else{
            mChooseRecipientDialog.mEmail.setText(person.email);
        }

        if(TextUtils.isEmpty(person.first_name)){
            if(!errorOccured){
                errorOccured = true;
                showAppDialog2(getString(R.string.tm_contact_no_first_name_title), getString(R.string.tm_contact_no_first_name_msg));
                mChooseRecipientDialog.mFirstName.setText("");
                mChooseRecipientDialog.mFirstName.requestFocus();
            }
        }
        else {
            mChooseRecipientDialog.mFirstName.setText(person.first_name);
        }

        if(TextUtils.isEmpty(person.last_name)){
            errorOccured = true;
            showAppDialog2(getString(R.string.tm_contact_no_last_name_title), getString(R.string.tm_contact_no_last_name_msg));
            mChooseRecipientDialog.mLastName.setText("");
            mChooseRecipientDialog.mLastName.requestFocus();
        }
        else {
            mChooseRecipientDialog.mLastName.setText(person.last_name);
        }

        if(!errorOccured){
            onContactSelected(person);
        }
    }

    /**
     * The common end of every selection path: the cached pending action, a complete contact, the
     * dialog's positive button and Enter in the email field. It closes the dialog if there is one,
     * stores the person, shows the display name in the row, and enables the transfer button.
     */
    private void onContactSelected(TmPerson person){

        if(mChooseRecipientDialog != null) {
            mChooseRecipientDialog.dismiss();
        }

        mRecipient = person;

        mTmContext.getPrimaryColor();

        mChooseRecipientTxt.setText
                (
                        mTmContext.getActivity().getString
                                (
                                        R.string.tm_send_to_recipient, mRecipient.getDisplayName()
                                )
                );


        mNotesCheckboxButtons.enablePositiveButton(true);
    }
	
	@Override
	protected void onTmSalError(TmCallerContext tmCallerContext,
			TmApiErrorResponse errorResponse)
	{	
		super.onTmSalError(tmCallerContext, errorResponse);
		
		// A failed transfer removes its entry from mTransfers and is remembered, so the wait
		// indicator is hidden once no transfer is outstanding. With several events, the remaining
		// calls still reach onTransferSuccess or here.
		if(tmCallerContext.apiCall == TmApiCall.Transfer)
		{
			mTransferFailed = true;
			mTransfers.remove(((TmTransfer) tmCallerContext.data1).event.event_id);
		}
		
		// A failed policy call happens while mTransfers is normally empty, so it also hides the
		// wait indicator.
		if(mTransfers.size() == 0)
		{
			hidePleaseWait();
		}
		
	}
	
	@Override
	protected void onTmSalSuccess(TmCallerContext tmCallerContext,
			Object data)
	{
		// Any call other than Transfer is taken as the policy result. beginDataLoading issues the
		// only other call.
		if(tmCallerContext.apiCall == TmApiCall.Transfer)
		{
			onTransferSuccess(tmCallerContext);
		}
		else
		{
			onReceivedTransferPolicy((TmTransferPolicyResult)data);
		}
	}

	/**
	 * Picks the error title with the same Transfer-or-policy split as onTmSalSuccess.
	 */
	@Override
	protected String getSalErrorTitle(TmCallerContext caller) 
	{
		String title = "";
		
		if(caller.apiCall == TmApiCall.Transfer)
		{
			title = getString(R.string.tm_transfer_failed);
		}
		else
		{
			title = getString(R.string.tm_transfer_could_not_get_transfer_policy);
		}
		
		return title;
	}
	 
	// Post Transfer Logic
	
	HashMap<String, TmTransfer> mTransfers = new HashMap<String, TmTransfer>();
	
	/**
	 * Reset by each doTransfer and set by any failed transfer. When mTransfers, the outstanding
	 * transfers keyed by event id, becomes empty, this flag decides whether the fragment moves on.
	 */
	boolean mTransferFailed = false;
	
	/**
	 * Trace with events A and B: A succeeds, the map keeps B, and nothing happens. If B then
	 * succeeds, the map is empty, the wait indicator is hidden, and the transferred fragment opens
	 * with the tickets, recipient, notes and expiry. If B fails instead, onTmSalError empties the
	 * map and no navigation happens.
	 */
	private void onTransferSuccess(TmCallerContext caller)
	{
		TmTransfer transfer = (TmTransfer) caller.data1; 
		
		mTransfers.remove(transfer.event.event_id);
		
		if(mTransfers.size() == 0)
		{
			this.hidePleaseWait();	
			
			if(mTransferFailed)
			{
				return;
			}
		
			TmTicketsTransferredFragment fragment = new TmTicketsTransferredFragment();
			
			fragment.setTickets(this.mTickets);			
			fragment.setRecipient(this.mRecipient, this.mNotesCheckboxButtons.getNotes());
            fragment.setExpiration(this.mTransferExpiresAt);
			
			//backAnimation no need to provide it. Just pass them in as null's.
			this.launchFragmentEx2(fragment, null, false);
		}
	}
	
	/**
	 * Disables the transfer button first so a second tap cannot start another set of transfers
	 * while these are pending.
	 */
	private void doTransfer(Button button)
	{
		mNotesCheckboxButtons.enablePositiveButton(false);
		mTransferFailed = false;
		
		List<TmEventAndTickets> tmEventTickets = TmEventManagerEx.getEventsAndTicketsFromTickets(mTickets); 
		
		// With no events no wait indicator is shown, no call is made, and mTransfers stays empty.
		if(tmEventTickets.size() > 0)
		{
			this.showPleaseWait("Transferring Ticket(s)");
		}
		
		// One transfer per event.
		int idx = 1;
				
		// idx counts from 1, so idx == size marks the last event. With 3 events only the third
		// call gets lastTransfer true.
		for (TmEventAndTickets tmEventAndTickets : tmEventTickets) 
		{
			TmTransfer transfer = TmEventManagerEx.buildTransferFromTickets(tmEventAndTickets.tickets);
			
			TmEventBase teb = new TmEventBase();
			teb.event_id = tmEventAndTickets.event.event_id;
			
			transfer.event = teb;			
			transfer.note = mNotesCheckboxButtons.getNotes();				
			transfer.recipient = this.mRecipient;	
			
			// The sender comes from the account manager, and the recipient is whatever
			// onContactSelected last stored.
			transfer.sender = TmAccountManager.getTmPerson();
			
			// The entry is added before its call starts, so the response callbacks find it and can
			// remove it.
			this.mTransfers.put(teb.event_id, transfer);
			
			beginTransfer(transfer, idx == tmEventTickets.size());
		    
			idx++;
		}
	}
	
	private void beginTransfer(TmTransfer transfer, boolean lastTransfer)
	{
		TmCallerContext tc = new TmCallerContext<Void>(this.getGenericSalListener(), true);
		// The wait indicator is not hidden per call, because this fragment hides it once
		// mTransfers is empty.
		tc.hidePleaseWaitAfterCall = false;
		
		tc.data1 = transfer;
		tc.apiCall = TmApiCall.Transfer;
		// The cache is cleared only after the last call, so earlier calls do not clear it while
		// others are still running.
		tc.clearCacheAfterCall = false;
		
		// Clear the cache after the last API call.
		if(lastTransfer)
		{
			tc.clearCacheAfterCall = true;
		}
		
		TmEventManagerEx emEx = new TmEventManagerEx(this);		
		emEx.postTransfer(tc, transfer);
	}
	
	// Add New Recipients
	
	TmNewRecipientDialog mChooseRecipientDialog = null;	
	
	/**
	 * Dialog with first name, last name and email fields, plus a row that opens the contact
	 * picker. It reaches the owning fragment through getTargetFragment, so setTargetFragment must
	 * be called before it is shown.
	 */
	public static class TmNewRecipientDialog extends TmUiUtils.TmAlertDialog
    {   
    	EditText mFirstName;
    	EditText mLastName;
    	EditText mEmail;
    	
    	ImageView mChooseImgLocal;
    	View mChooseRecipientLocal;
    	
    	private View source;
    	
    	/**
    	 * Builds a person from the three fields, each trimmed.
    	 */
    	public TmPerson getTmPerson()
    	{
    		TmPerson person = new TmPerson();
    		
    		person.email = mEmail.getText().toString().trim();
    		person.first_name = mFirstName.getText().toString().trim();
    		person.last_name = mLastName.getText().toString().trim();
    		
    		return person;    		
    	}
    	
    	/**
    	 * Public no-argument constructor, which Android needs to recreate a fragment. When this
    	 * constructor is used, the listener, title and source from the other constructor are not
    	 * set.
    	 */
    	public TmNewRecipientDialog()
    	{
    		    		
    	}
    	
    	public TmNewRecipientDialog(
    			Context context
    			, TmUiUtils.ITmAlertDialogOnClickListener onClickListener
    			, String title
    			, String positiveTitle
    			, String negativeTitle
    			, int primaryColor
    			, View pressedView
    			)
    	{
    		super
    		(
    			context
    			, onClickListener
    			, title
    			, ""
    			, positiveTitle
    			, negativeTitle
    			, primaryColor
    		);
    		
    		source = pressedView;
    	}
    	
    	TmTransferRecipientFragment mFragment; 
    	
    	/**
    	 * Casts the target fragment on first use and keeps it for later calls.
    	 */
    	private TmTransferRecipientFragment getTransferRecipientTargetFragment()
    	{
    		if(mFragment == null)
    		{    		
    			mFragment = (TmTransferRecipientFragment)getTargetFragment();
    		}
    		
    		return mFragment;
    	}
    	
    	
    	@Override
    	public int getLayoutId()
    	{
    		return R.layout.tm_enter_new_recipient;
    	}
    	
    	
    	/**
    	 * Checks the first name, then the last name, then the email, and stops at the first
    	 * failure, so only one alert shows. The email is matched untrimmed, so a value with a
    	 * trailing space fails even though getTmPerson would trim it.
    	 */
    	@Override
		protected boolean validateFields() 
    	{		
    		boolean isValid = true;
    		
    		if(TextUtils.isEmpty(mFirstName.getText().toString().trim()))
			{
    			isValid = false;
				getTransferRecipientTargetFragment().showAppDialog2(getString(R.string.transfer_recipient_dialog_error_title)  ,getString(R.string.transfer_recipient_dialog_error_first_name));
				mFirstName.setText("");
				mFirstName.requestFocus();
			}
			
    		if(isValid && TextUtils.isEmpty(mLastName.getText().toString().trim()))
			{
    			// Launch an alert dialog..
    			isValid = false;
    	    	getTransferRecipientTargetFragment().showAppDialog2(getString(R.string.transfer_recipient_dialog_error_title)  ,getString(R.string.transfer_recipient_dialog_error_last_name));				
				mLastName.setText("");
				mLastName.requestFocus();				
			}
			
			if(isValid)
			{						
				String emailToTest = mEmail.getText().toString();				
				Matcher m = Patterns.EMAIL_ADDRESS.matcher(emailToTest);
				isValid = m.matches();						
				
				if(isValid == false)
				{
					// Launch an alert dialog..
					getTransferRecipientTargetFragment().showAppDialog2(getString(R.string.transfer_recipient_dialog_error_title)  ,getString(R.string.transfer_recipient_dialog_error_email));				
					mEmail.requestFocus();				
				}				
			}
			
			return isValid;
		}
    	
    	/**
    	 * Binds the fields and prefills them from the fragment's mRecipient, so reopening the
    	 * dialog shows the last chosen person.
    	 */
    	@Override
		public void populateBody(View bodyView) 
    	{
    		mFirstName = (EditText)bodyView.findViewById(R.id.tmFirstName);
    		mLastName = (EditText)bodyView.findViewById(R.id.tmLastName);
    		mEmail = (EditText)bodyView.findViewById(R.id.tmEmail);
    		
    		mChooseImgLocal = (ImageView)bodyView.findViewById(R.id.tmChooseRecipientImgLocal);
			mChooseRecipientLocal = bodyView.findViewById(R.id.tmChooseRecipientLocal);
			
			try
			{
				TmUiUtils.drawSvg(getTransferRecipientTargetFragment().mTmContext.getActivity(), mChooseImgLocal, R.raw.tm_ic_right_arrow, 9961774, mPrimaryColor);
			}
			catch(Exception ex) // Drawing failures are ignored.
			{
			}
			
			mChooseRecipientLocal.setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
					getTransferRecipientTargetFragment().onClickChooseRecipient();
				}
			});
			
    		TmPerson person = ((TmTransferRecipientFragment) getTargetFragment()).mRecipient;
    		
    		mFirstName.setText(person.first_name);
    		mLastName.setText(person.last_name);
    		mEmail.setText(person.email);	
    		
    		mEmail.setOnKeyListener(new View.OnKeyListener() 
    		{				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) 
				{
					boolean imeEventTriggered = (keyCode == EditorInfo.IME_ACTION_DONE);
					boolean keyboardEnterKeyTriggered = (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
					
					// Enter hands the typed fields to onContactSelected once validateFields
					// accepts them. Returning false lets the key event
					// continue to the default handling.
					if ((imeEventTriggered || keyboardEnterKeyTriggered) && validateFields()) 
					{						
						TmPerson person = TmNewRecipientDialog.this.getTmPerson();						
						
			    		getTransferRecipientTargetFragment().onContactSelected(person);
					}
					
					return false;
				}
			});
    	}

		/**
		 * Removes the key listener when the view goes away, so the field no longer holds it.
		 */
		@Override
		public void onDestroyView()
		{
			super.onDestroyView();
			mEmail.setOnKeyListener(null);
		}
    	
    }
	
	/**
	 * The positive button reads the typed fields and selects them as the recipient.
	 */
	TmUiUtils.ITmAlertDialogOnClickListener alertDialogOnClickListener = new TmUiUtils.ITmAlertDialogOnClickListener() 
	{				
		@Override
		public void onClickPositive(Object source) 
		{
    		TmPerson person = mChooseRecipientDialog.getTmPerson();
    		    		    
    		onContactSelected(person);
		}
		
		@Override
		public void onClickNegative(Object source)  
		{	
		}
	};
	
	
	/**
	 * Each tap creates a new dialog and replaces mChooseRecipientDialog, which
	 * fillFormOrCompleteSelection then writes into.
	 */
	private void showAddNewRecipientDialog(View source)
	{		
		mChooseRecipientDialog = new TmNewRecipientDialog
		(
			mTmContext.getActivity()
			, alertDialogOnClickListener
			, getString(R.string.tm_choose_recipient)
			, getString(R.string.tm_use_new_recipient)
			, getString(R.string.tm_cancel)
			, mTmContext.getPrimaryColor()
			, source
		);
		
		// Sets this fragment as the target with request code 1001, which
		// getTransferRecipientTargetFragment relies on.
		mChooseRecipientDialog.setTargetFragment(this, 1001);
		mChooseRecipientDialog.show(getFragmentManager(), "newRecipient");
	}
	
	// Populate TmTransferPolicyResult
	
	private void onReceivedTransferPolicy(TmTransferPolicyResult transferPolicy)
	{
		// Only the first policy's expiration is used. With two event ids and two policies
		// returned, the one at index 0 is shown and passed on.
		mTransferExpiresAt = transferPolicy.transfer_policies.get(0).expiration_datetime;
		
		mExpiresIn.updateViewEx(this.mTransferExpiresAt, "", mTmContext.getPrimaryColor());		
	}

	@Override
	public boolean isFullScreenFragment()
	{
		// Returns whatever setIsFullScreenFragment(true) returns, so calling it also marks this
		// fragment as full screen.
		return super.setIsFullScreenFragment(true);
	}
}

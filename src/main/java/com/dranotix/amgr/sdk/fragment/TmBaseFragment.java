package com.dranotix.amgr.sdk.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.app.TmVolleyWrapper;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmActionModeBar;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.dialog.TmTermsOfUsePromptDialog;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for the SDK's fragments. onAttach builds mTmContext and mCommonFragment, and most methods
 * here delegate to mCommonFragment, so they must not run before the fragment is attached.
 */
public class TmBaseFragment extends Fragment implements TmFragmentLifecycle, TmSalListener{

	// data members
	protected String TAG = MiscUtils.makeLogTag(TmBaseFragment.class);
	protected TmBaseContext mTmContext;
	boolean mIsPaused = false;
	boolean mIsDataDirty = false;
	boolean mBackgroundUpdate = false;
	protected View mRootView;
	protected TmActionModeBar mActionModeBar;
	protected TmCommonFragment mCommonFragment;
	protected boolean mWasPaused = false;
	protected boolean mBusy = false;
	protected boolean mShowActionBarTabs = true;
	protected boolean mLoadDataOnLaunch = true;
	
	// member methods
	public void setTmBaseContext(TmBaseContext context)
	{
		mTmContext = context;
	}

	public FragmentManager getTmSupportFragmentManager() {
		return mTmContext.getSupportFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Each attach makes a new context, replacing any context set earlier through
		// setTmBaseContext.
		mTmContext = new TmBaseContext(activity);
		mCommonFragment = new TmCommonFragment(mTmContext, mSalListener, this);
		mCommonFragment.setTermsOfUseListener(mTermOfUseDialogListener);
		// This must come after mCommonFragment is built, because handleFullScreen is called on it.
		// It runs before any view exists, so isFullScreenFragment overrides must not depend on
		// views.
		switchToFullScreenMode();
	}

	public void switchToFullScreenMode() {
		boolean bFullScreen = isFullScreenFragment();
		mCommonFragment.handleFullScreen(bFullScreen);
	}
	
	protected void applyTmTransparentStyle(TmButton btn) {
		if(mTmContext != null) {
			mTmContext.applyTmTransparentStyle(btn);
		}
	}
	
	protected void applyTmOpaqueStyle(TmButton btn) {
		if(mTmContext != null) {
			mTmContext.applyTmOpaqueStyle(btn);
		}
	}
	
	protected void applyTmStyle(View view) {
		if(mTmContext != null) {
			mTmContext.applyTmStyle(view);
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The default getLayout returns 0, which is not a layout resource, so subclasses that use
		// this view path must override it.
		int rootLayout = getLayout();
		mRootView = inflater.inflate(rootLayout, container, false);

		// Order matters: subclass widgets are bound first, then the root is styled, then the
		// action-mode bar is looked up. setupActionBar runs last so that it can rely on
		// mActionModeBar being set.
		bindWidgets(mRootView);
		applyTmStyle(mRootView);
		doExtraBindWidgets(mRootView);
		setupActionBar();

		return mRootView;
	}

	protected void updateActionBar(int topIcon, String title) {
		mCommonFragment.updateActionBar (mActionModeBar, topIcon, title);
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		
		// remove us from the event manager listeners
		TmEventManagerEx.removeMeFromListeners(this);
		
		// This clears the global in-transaction flag whenever any fragment of this type loses its
		// view.
		AmgrGlobal.setIsInTransaction(false);

		mCommonFragment.dismissLinkAccountDialog();
	}

	private void doExtraBindWidgets(View v)
	{
		
		// If a layout has no tmActionMode view, mActionModeBar stays null, and updateActionBar
		// then passes null to the common fragment.
		mActionModeBar = (TmActionModeBar)v.findViewById(R.id.tmActionMode);
		if(mActionModeBar != null)
		{
			TmActionModeBar.ITmActionModeClickListener listener = new TmActionModeBar.ITmActionModeClickListener() {
				
				@Override
				public void onClick(int actionId) {
					onTmActionBarModeClicked(actionId);
				}
			};
			mActionModeBar.setClickListener(listener);			
		}
		
	}

	public void onTmActionBarModeClicked(int id) {
		// return to the previous fragment
		mTmContext.getSupportFragmentManager().popBackStackImmediate();
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		// setupBackListener needs getView(), which exists only after onCreateView, so this is its
		// earliest point.
		super.onActivityCreated(savedInstanceState);

		// create the first fragment if needed
		createFirstFragment();

		// setup back handling
		setupBackListener();
		
		// begin data loading
		beginDataLoading();
	}

	protected int getHeaderTextColor()
	{
		return mCommonFragment.getHeaderTextColor();
	}

	// used to replace the key value fields in a resource based string
	protected void replaceKeyValues(int resourceId, HashMap<String,String> map, TextView tv)
	{
		// get the string
		String str = getResources().getString(resourceId);

		// Each key is replaced literally at every place it appears, and entries with null values
		// are skipped, so their keys stay in the text. Example: with "Hi {n}" and {n}->"Ann", the
		// result is "Hi Ann". HashMap order is undefined, so keys that overlap may give different
		// results.
		for (Map.Entry<String, String> entry : map.entrySet()) 
		{
			if (entry.getValue() != null)
			{
				str = str.replace(entry.getKey(), entry.getValue());
			}
		}

		tv.setText(str);    

	}

	public void showAppDialog(String msg)
	{
		showAppDialog2("", msg);
	}

	public void showAppDialog2(String title, String msg)
	{
		showAppDialog3(null, title, msg);
	}

	public void showAppDialog3(Object caller, String title, String msg)
	{
		mCommonFragment.showAppDialog (caller, title, msg);
	}

	protected void launchFragmentEx(Fragment fragment, String tag)
	{
		launchFragment(fragment, tag);
	}

	public void launchFragmentEx2(Fragment fragment, String tag, boolean addToBackStack)
	{
		mCommonFragment.launchFragment (fragment, tag, addToBackStack);
	}

	public void launchFragment(Fragment fragment, String tag)
	{
		launchFragmentEx2(fragment, tag, true);
	}

	// the base class will create the first fragment, if you return null in this method
	// then nothing will be created
	Fragment getFirstFragment()
	{
		return null;
	}

	// this method should return the id of the container that houses all the fragments
	int getFirstFragmentContainerId()
	{
		return 0;
	}

	// create the first fragment if it needs it
	void createFirstFragment()
	{
		// get the first fragment if any
		Fragment fragment = getFirstFragment();
		// The defaults return null and container 0, so nothing is committed unless a subclass
		// overrides both.
		if (fragment != null)
		{
			// This uses getFragmentManager(), not the context's support manager. commit() is
			// asynchronous, so the child is not present when this method returns.
			FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
			mFragmentTransaction.replace(getFirstFragmentContainerId(), fragment);
			mFragmentTransaction.commit();
		}
	}

	// if you override this method, you can always call hidePleaseWait as this method leverages off the dialog
	protected void showPleaseWait(String msg)
	{
		// mBusy is only a mirror of this pair of calls. Dialogs shown directly through
		// mCommonFragment do not update it.
		mBusy = true;
		mCommonFragment.showPleaseWait (msg, "Please Wait");
	}

	protected void hidePleaseWait()
	{
		mBusy = false;
		mCommonFragment.hidePleaseWait();
	}

	// allow updating the current dialog message
	protected void updatePleaseWait(String msg)
	{
		mCommonFragment.updatePleaseWait (msg);
	}

	// go back is just a small alias
	protected void goBack()
	{
		mTmContext.getSupportFragmentManager().popBackStack();
	}

	protected void setupBackListener()
	{

		try
		{
			// Without a view there is no back handling at all. Any exception is printed and
			// swallowed.
			if (getView() != null)
			{
				// The view must be focusable and focused, otherwise its key listener never
				// receives the back key.
				getView().setFocusableInTouchMode(true);
				getView().requestFocus();
				getView().setOnKeyListener( new View.OnKeyListener()
				{        
					@Override
					public boolean onKey( View v, int keyCode, KeyEvent event ) 
					{
						// Only ACTION_DOWN is handled. The matching ACTION_UP returns false and
						// goes on to the host.
						if( event.getAction() == KeyEvent.ACTION_DOWN )
						{
							if( keyCode == KeyEvent.KEYCODE_BACK )
							{
								return onTmBackPressed();
							}
						}
						return false;
					}
				});
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// default behavior is to pop off one
	// if subclass returns true then we will
	// assume they consumed the event otherwise
	// they should pop off one as well
	public boolean onTmBackPressed() 
	{
		// Returning false leaves the back key unconsumed, so the default back handling still runs.
		return false;
	}

	@Override
	public void onPauseFragment() 
	{
		// This pops every back stack entry from the top down. For example, a count of 3 gives
		// three immediate pops. If an exception occurs partway, the stack is left partly popped.
		mIsPaused = true;
		try
		{
			FragmentManager fm = mTmContext.getSupportFragmentManager();
			// remove all the fragments on the backstack
			for (int x = fm.getBackStackEntryCount(); x > 0; x--)
			{
				fm.getBackStackEntryAt(x-1);
				fm.popBackStackImmediate();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onResumeFragment(boolean isForward) 
	{
		mIsPaused = false;
	}
	// called from sub classes when they create their layout
	public boolean setIsFullScreenFragment(boolean fullScreen)
	{
		// This writes shared TmLocal state and returns its argument, so it can be used inline in
		// isFullScreenFragment.
		TmLocal.setCurrentScreenIsFullScreen(fullScreen);
		return fullScreen;
	}

	@Override
	public void onPause() {
		super.onPause();

		// set flag
		mWasPaused = true;
	}

	@Override
	public void onStop() {
		super.onStop();

		// set flag
		mWasPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// hide the action bar for full screen fragments
		ActionBar actionBar = getActivity().getActionBar();
		if((actionBar != null) && isFullScreenFragment()) {
			actionBar.hide();
		}
		
		// call the data loader method if needed
		if (mWasPaused)
		{
			mWasPaused = false;
			refreshView();
		}
		else
		{
			beginDataLoadingOnLaunch();
		}
		
		// This runs on every resume, so the visibility follows the current value of
		// isFullScreenFragment.
		mCommonFragment.setTmActionBarVisibilityEx(isFullScreenFragment());
	}

	// provide a simple override
	protected void beginDataLoading()
	{
		// do nothing
	}

	// begin data loading on launch
	protected void beginDataLoadingOnLaunch()
	{
		// let subclasses decide if they want to reload data or not
		if (mLoadDataOnLaunch)
			refreshView();
	}

	protected void restoreActionBarIfNeeded()
	{
		mCommonFragment.restoreActionBarIfNeeded();
	}

	public void closeMe()
	{
		mTmContext.getSupportFragmentManager().popBackStack();
	}

	public void goHome(String fragmentClass)
	{
		mCommonFragment.goHome (fragmentClass);
	}

	// this is for when we need to refresh views on a resume event
	public void refreshView()
	{
		// do nothing by default
	}

	/**
	 * Only onError and onDataReady hide the please-wait dialog. Accept and decline leave it to the
	 * overrides.
	 */
	TmTermsOfUsePromptDialog.ITmOnTermsOfUseAction mTermOfUseDialogListener = new TmTermsOfUsePromptDialog.ITmOnTermsOfUseAction()
	{
		@Override
		public void onAcceptSuccess(Object object) 
		{
			onTermsOfUseAcceptSuccess();
		}

		@Override
		public void onDecline(Object object) 
		{
			onTermsOfUseDecline();
		}

		@Override
		public void onError(String error, TmApiErrorResponse apiError) 
		{
			// make sure to hide the please wait
			hidePleaseWait();

			// allow the base class to override this
			onTermsOfUseError(error, apiError);
		}

		@Override
		public void onDataReady(Object object) 
		{
			// make sure to hide the please wait
			hidePleaseWait();
		}
	};

	// subclasses can override this to handle when the dialog is hidden successfully
	protected void onTermsOfUseAcceptSuccess()
	{

	}

	// used to provide a default action on declining terms of use
	protected void onTermsOfUseDecline()
	{
		// we need to clear the cache in order to block access to the cached items
		TmVolleyWrapper.getInstance(AmgrGlobal.getInstance().getApplicationContext()).clearCache();

		// clear the event manager cache
		TmEventManagerEx.clearCache(TmApiCall.Logoff);

		// notify the boss listener
		TmLocal.getBossListener().onLogout();

		// logout the user
		TmAccountManager.logout(false);
	}

	// the base class will override it, but it's here in case the 
	// derived classes want to handle the error
	protected void onTermsOfUseError(String error, TmApiErrorResponse apiError)
	{
		mCommonFragment.showTermsOfUseError(error, apiError);
	}

	// launches the terms of use dialog
	protected void launchTermsOfUseDialog (View view, int dialogId)
	{
		mCommonFragment.launchTermsOfUseDialog (view, dialogId);
	}


	/*****************************************
	 * START SECTION - ALL SAL/EVENT MANAGER METHODS *
	 *****************************************/

	protected void handleSalErrorCommon(TmCallerContext tmCallerContext, TmApiErrorResponse apiError) {
		mCommonFragment.handleSalError (tmCallerContext, apiError);
	}

	@Override
	public void onSalError(TmCallerContext tmCallerContext, TmApiErrorResponse apiError) {
		// delegate so derived classes can still call the common handler
		handleSalErrorCommon(tmCallerContext, apiError);
	}

	@Override
	public TmBaseContext getTmContext()
	{
		return mTmContext;
	}

	/**
	 * mBackgroundUpdate becomes false only when the top back stack entry's name matches this
	 * class's simple name, ignoring case. With an empty back stack it keeps its previous value.
	 */
	@Override
	public void onDataDirty(TmApiCall apiCall) 
	{
		// first mark myself my data as dirty
		mIsDataDirty = true;

		// next get our top fragment on the back stack and compare to our class name
		// if it matches, then we mark background update as false
		FragmentManager fm = mTmContext.getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		if (count > 0)
		{
			FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count-1);
			String result = this.getClass().getSimpleName();
			if (entry.getName().compareToIgnoreCase(result) == 0)
			{
				mBackgroundUpdate = false;
			}
			else
			{
				mBackgroundUpdate = true;
			}
		}

		// and finally pass the event on so derived classes can act on it
		onTmDataDirty(apiCall);
	}

	// derived classes will override this method based on what action they may be interested in
	public void onTmDataDirty(TmApiCall apiCall)
	{

	}

	protected String getSalErrorTitle(TmCallerContext tmCallerContext)
	{
		return "Error";
	}

	// must implement this in subclass in order to handle online requests
	protected void onTmSalSuccess(TmCallerContext tmCallerContext, Object object)
	{
		// do nothing
	}

	protected void onTmSalError(TmCallerContext tmCallerContext, TmApiErrorResponse apiError)
	{
		// do nothing
	}

	public TmUser getTmUser() 
	{
		return TmAccountManager.getTmUser();
	}

	protected TmEventManagerEx.PostDataListener getGenericSalListener() 
	{
		// This returns mCommonFragment's own listener field, so it is shared with the common
		// fragment.
		return mCommonFragment.mGenericSalListener;
	}

	public boolean isFullScreenFragment() {
		return false;
	}

	int getLayout()
	{
		return 0;
	}

	public void onAlertDialogOkClick(Object object) 
	{
		// do nothing
	}

	// do nothing
	void bindWidgets(View v)
	{
	}

	// do nothing
	protected void setupActionBar()
	{
	}

	public void launchUsingTempPasswordFragment() {
		mCommonFragment.launchUsingTempPasswordFragment(true);
	}
	/**
	 * This adapter routes the common fragment's callbacks to the overridable methods of this
	 * class.
	 */
	private TmCommonFragmentListener mSalListener = new TmCommonFragmentListener() {

		@Override
		public String getSalErrorTitleEx(TmCallerContext caller) {
			return getSalErrorTitle (caller);
		}

		@Override
		public void onTmSalSuccessEx(TmCallerContext caller, Object result) {
			onTmSalSuccess (caller, result);
		}

		@Override
		public void onTmSalErrorEx(TmCallerContext caller, TmApiErrorResponse apiError) {
			onTmSalError (caller, apiError);
		}

		@Override
		public void onAlertDialogOkClickEx(Object object) {
			onAlertDialogOkClick (object);
		}
	};
}

/*
 * Hosts the SDK's screens in one layout container, showing a login screen when no account is
 * logged in and a content screen otherwise. getInstance creates one shared instance and registers
 * its session, go-home, logout and action-bar callbacks with TmLocal; the static bulk helpers
 * either attach that instance with a "bulk" bundle or redirect it if it is already added. On
 * create, the page key comes from arguments or saved state, getTagIndexToShow maps it to an index,
 * and that index picks either the navigation-chrome main fragment or a standalone fragment to
 * replace the container. Bus events and login results go to the host activity, which must
 * implement OnAmgrSdkEventListener.
 */
package com.dranotix.amgr.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.AmgrSdkActionBarEvent;
import com.dranotix.amgr.sdk.objects.AmgrSdkEvent;
import com.dranotix.amgr.sdk.objects.AmgrSdkEventDetailEnd;
import com.dranotix.amgr.sdk.objects.AmgrSdkEventDetailStart;
import com.dranotix.amgr.sdk.objects.AmgrSdkLoginEvent;
import com.dranotix.amgr.sdk.objects.TmEventTicketsType;
import com.twotoasters.servos.util.otto.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class AmgrSdkGatewayFragment extends Fragment {
	
	private static final String TAG = MiscUtils.makeLogTag(AmgrSdkGatewayFragment.class);
    static final int TAB_INDEX_ALL_EVENTS = 0;
    static final int TAB_INDEX_PENDING = 1;
    static final int TAB_INDEX_ACCOUNTS = 2;
    static final int TAB_INDEX_EDP = 3;
	/**
	 * getTagIndexToShow returns this for any unrecognised page; getStandaloneFragment has no case
	 * for it, so it falls through to the next-event fragment.
	 */
	static final int TAB_INDEX_TABS_MAX = 4;
    /**
     * Sits outside the 0..3 tab range; it maps to "bulk" and to an event-detail fragment for the
     * EventId in the arguments.
     */
    static final int TAB_INDEX_BULK = 20;
    
    
    static int mContainerId = R.id.tm_gateway_container;
    
    /**
     * Created lazily by getInstance and never cleared here, so repeated bulk calls reuse the same
     * fragment object.
     */
    private static AmgrSdkGatewayFragment sInstance;
    
    /**
     * Matched case-insensitively by getTagIndexToShow; it stays "all_events" when neither
     * arguments nor saved state supply a page.
     */
    String mPageToLaunch = "all_events";
    private String mPageArguments = "";
    
    /**
     * Null while login is shown; showHome treats null as nothing launched yet and restarts the
     * launch.
     */
    Fragment mCurrentViewFragment = null;
    AppCompatActivity mHostActivity;
    OnAmgrSdkEventListener mHostListener;
  
    public interface OnAmgrSdkEventListener {
        void onAmgrSdkEvent(AmgrSdkEvent event);
    }
    
    /**
     * An unattached instance gets the bundle as arguments before it replaces the container, so
     * onCreate launches the bulk page. An attached instance will not run onCreate again, so the
     * bundle is merged into its arguments and showViewEx switches views at once.
     */
    public static void gotoBulkTransfer(FragmentActivity fragmentActivity,
    		String eventId, int containerId) {
    	Bundle bundle = bundleForBulkTransfer(eventId);
    	
        AmgrSdkGatewayFragment instance = getInstance();
    	
        if (instance != null) {
        	if (!instance.isAdded()) {
        		instance.setArguments(bundle);
        		
        		FragmentTransaction trans = fragmentActivity.getSupportFragmentManager().beginTransaction();
        		trans.replace(containerId, instance);
        		trans.commit();
        	}
        	else {
        		setBulkArguments(instance, bundle);
        		instance.showViewEx("bulk", bundle);
        	}
        }
    	
    }

    public static void gotoBulkSale(FragmentActivity fragmentActivity,
    		String eventId, int containerId) {
    	Bundle bundle = bundleForBulkSale(eventId);

        AmgrSdkGatewayFragment instance = getInstance();
    	
        if (instance != null) {
        	if (!instance.isAdded()) {
        		instance.setArguments(bundle);
        		
        		FragmentTransaction trans = fragmentActivity.getSupportFragmentManager().beginTransaction();
        		trans.replace(containerId, instance);
        		trans.commit();
        	}
        	else {
        		setBulkArguments(instance, bundle);
        		instance.showViewEx("bulk", bundle);
        	}
        }
    }

    /**
     * When arguments already exist, the bundle is merged in, so keys it lacks, such as CallerArgs,
     * survive. getStandaloneFragment later reads EventId from these arguments.
     */
    private static void setBulkArguments(AmgrSdkGatewayFragment instance, Bundle bundle) {
        if (instance.getArguments() != null) {
            instance.getArguments().putAll(bundle);
        }
        else {
            instance.setArguments(bundle);
        }
    }

    public static Bundle bundleForBulkTransfer(String eventId) {
    	Bundle bundle = bundleForBulk("bulk-transfer", eventId);
    	return bundle;
    }
    
    public static Bundle bundleForBulkSale(String eventId) {
    	Bundle bundle = bundleForBulk("bulk-sale", eventId);
    	return bundle;
    }
    
    /**
     * Example: bundleForBulkTransfer("42") gives launch_page="bulk", decorator="bulk-transfer",
     * EventId="42", and launch_page makes getTagIndexToShow return TAB_INDEX_BULK.
     */
    private static Bundle bundleForBulk(String decorator, String eventId) {
    	Bundle bundle = new Bundle();
    	bundle.putString("launch_page", "bulk");
    	bundle.putString("decorator", decorator);
    	bundle.putString("EventId", eventId);
    	return bundle;
    }
    
    public static int getContainerId()
    {
    	return mContainerId;
    }
    
    /**
     * Only the first call registers the local and action-bar listeners with TmLocal; later calls
     * return the same object.
     */
    public static AmgrSdkGatewayFragment getInstance() {
		if (sInstance == null) {
			sInstance = new AmgrSdkGatewayFragment();
			TmLocal.setFragmentLocalEventListener(sInstance.mLocalEventListener);
			sInstance.initActionBarListener();
		}
    	
		return sInstance;
    }

    @Override
    public void setArguments(Bundle args) {
    	super.setArguments(args);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tm_gateway, container, false);

        return v;
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putString("launch_page", mPageToLaunch);
        outState.putString("CallerArgs", mPageArguments);
        
    }
    



    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
    	// The host must be an AppCompatActivity because launchFragment uses its support fragment
    	// manager. The listener cast below throws instead of leaving mHostListener null.
    	mHostActivity = (AppCompatActivity)activity;
    	
        try {
            mHostListener = (OnAmgrSdkEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTmSdkEventListener.");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	readPageArguments(savedInstanceState);
    	showInitialView();
    }
    
    
    @Override
	public void onPause() {
		super.onPause();
		// Subscribed only while resumed, so event-detail start and end events posted while paused
		// are not forwarded.
		BusProvider.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		BusProvider.register(this);
	}
    
    @Subscribe
    public void onEventDetailStart(TmCarouselViewContainerFragment.EventDetailStartEvent ev) {
     	if (null != mHostListener) {
     		mHostListener.onAmgrSdkEvent(new AmgrSdkEventDetailStart());
     	}
    }
    
    @Subscribe
    public void onEventDetailEnd(TmCarouselViewContainerFragment.EventDetailEndEvent ev) {
     	if (null != mHostListener) {
     		mHostListener.onAmgrSdkEvent(new AmgrSdkEventDetailEnd());
     	}
    }
    
    
    
    /**
     * Arguments win over saved state, so a fragment relaunched with new arguments ignores the page
     * it showed before. With neither present, the field defaults stay.
     */
    private void readPageArguments(Bundle savedInstanceState) {
		Bundle myArgs = getArguments();
		
		if (myArgs != null) {
			// Arguments take first priority - show whatever fragment they want
			mPageToLaunch = myArgs.getString("launch_page");
			mPageArguments = myArgs.getString("CallerArgs");
		}
		else if (savedInstanceState != null) {
			// Second priority - recreate fragment which was previously shown
			mPageToLaunch = savedInstanceState.getString("launch_page");
			mPageArguments = savedInstanceState.getString("CallerArgs");
		}

    }


    
    private void showInitialView() {
		if (TmAccountManager.isLoggedIn()) {
			showNextFragment();
		}
		else {
			showLogin();
		}
    }
    


	/**
	 * Clearing the current fragment tells showHome that no content screen is up.
	 */
	private void showLogin() {
		mCurrentViewFragment = null;
		
		TmAccountLoginFragment.OnTmLoginListener loginListener = new TmAccountLoginFragment.OnTmLoginListener() {
			
			@Override
			public void onLoginResult(AmgrSdkLoginEvent ev) {
				// The host hears every login result, success or failure. Only success moves on to
				// the content page, which is run through runOnUiThread so the fragment switch
				// happens on the UI thread.
				mHostListener.onAmgrSdkEvent(ev);
				
				if (ev.isSuccess) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showNextFragment();
						}
					});
				}
			}
		};
		

		AppCompatActivity act = (AppCompatActivity) getActivity();
		
		if (act != null && act.getSupportActionBar() != null) {
			act.getSupportActionBar().show();
		}
		
		TmAccountLoginFragment loginFragment = TmAccountLoginFragment.newInstance();
		loginFragment.setOnTmLoginListener(loginListener);
		
		launchFragment(loginFragment, null);
		
	}
	

 
	/**
	 * A null bundle is replaced by one that carries only CallerArgs. The bundle is also handed to
	 * TmLocal, and the replace is not added to the back stack, so the previous child is dropped.
	 */
	private void launchFragment(Fragment fragment, Bundle bundle) {
		
    	if (bundle == null) {
    		bundle = new Bundle();
    		bundle.putString("CallerArgs", mPageArguments);
    	}
    	
    	TmLocal.setBundleArgs(bundle);
		
		fragment.setArguments(bundle);
		
		
		FragmentTransaction trans = mHostActivity.getSupportFragmentManager().beginTransaction();
		trans.replace(mContainerId, fragment);
		trans.commit();
	}

	
	/**
	 * Example: with navigation enabled, "activity" gives the main fragment on tab 1, while "edp"
	 * always gives a standalone fragment, here the carousel container.
	 */
	private Fragment getFragmentToShow(String page, boolean animateWindowOpen) {
		
        // Navigation chrome is shown only if it is enabled and the EDP is not being loaded
        boolean showNavigationChrome = AmgrGlobal.getInstance().getConfig().getShowNavigation() && !"edp".equals(page);

        
		Fragment fragment = showNavigationChrome ? 
				TmSdkMainFragment.getInstance(mHostActivity, getTagIndexToShow(page), animateWindowOpen) : getStandaloneFragment();
		
		return fragment;
	}
	

    /**
     * Passes this fragment's own arguments on, so a bulk EventId reaches the child; if there are
     * none, launchFragment builds the CallerArgs bundle instead.
     */
    private void showNextFragment() {
        
    	Fragment fragment = getFragmentToShow(mPageToLaunch, true);
    	
		launchFragment(fragment, getArguments());
        mCurrentViewFragment = fragment;
    }


    /**
     * Mapping: all_events gives the upcoming list, activity gives pending, account gives account
     * navigation, edp gives the carousel, and bulk gives event detail for one event; anything else
     * gets the next-event fragment.
     */
    private Fragment getStandaloneFragment()
	{
		Fragment frag = null;
		int pageIdx = getTagIndexToShow(mPageToLaunch);
		
		switch (pageIdx)
		{
    	case TAB_INDEX_ALL_EVENTS:
    		frag = TmUpcomingFragment.getInstance(mHostActivity);
    		break;
    	case TAB_INDEX_PENDING:
    		frag = TmPendingFragmentEx.getInstance(mHostActivity);
    		break;
    		
    	case TAB_INDEX_ACCOUNTS:
    		frag = new TmAccountNavigationFragment();
    		break;
    		
    	case TAB_INDEX_EDP:
    		frag = TmCarouselViewContainerFragment.getInstance();
    		break;
    	case TAB_INDEX_BULK:
    		TmEdpFragment edpFragment = new TmEdpFragment();
    		frag = edpFragment;
    		
    		List<String> eventIds = new ArrayList<String>();
    		// This case needs arguments holding EventId, which the bulk helpers supply.
    		eventIds.add(getArguments().getString("EventId"));
			edpFragment.setEventIds(TmEventTicketsType.NextEvent, eventIds);
			break;
			
    	default:
    		// default to a known fragment
    		frag = TmNextEventFragment.getInstance(mHostActivity);
		} 
		
		
		return frag;
	}
    

    /**
     * Case-insensitive. Example: "EDP" gives 3 and "foo" gives 4 (TAB_INDEX_TABS_MAX). page must
     * be non-null.
     */
    public int getTagIndexToShow(String page) {

    	int result = TAB_INDEX_TABS_MAX;
    	
		if (page.compareToIgnoreCase("all_events") == 0) 
			result = TAB_INDEX_ALL_EVENTS;
		else if (page.compareToIgnoreCase("edp") == 0) 
			result = TAB_INDEX_EDP;
		else if (page.compareToIgnoreCase("activity") == 0)
			result = TAB_INDEX_PENDING;
		else if (page.compareToIgnoreCase("account") == 0)
			result = TAB_INDEX_ACCOUNTS;
        else if (page.compareToIgnoreCase("bulk") == 0)
            result = TAB_INDEX_BULK;

		return result;
	}
    
    
    /**
     * fragTag is stored before branching because getStandaloneFragment reads mPageToLaunch. When
     * logged in with the main fragment showing, the tab switches in place unless the target is
     * edp; otherwise a standalone fragment replaces the container. When logged out, login is shown
     * and the page is kept for after login.
     */
    public void showViewEx(String fragTag, Bundle args) {
		TmLocal.setBundleArgs(args);

    	boolean isAuthenticated = TmAccountManager.isLoggedIn();
    	
    	mPageToLaunch = fragTag;
    	
		if (isAuthenticated) {
			boolean isNavigationChrome = mCurrentViewFragment instanceof TmSdkMainFragment && !"edp".equals(fragTag);
			if (isNavigationChrome) {
				((TmSdkMainFragment)mCurrentViewFragment).showView(fragTag);
			}
			else {
				Fragment frag = getStandaloneFragment();
				
				launchFragment(frag, args);
				
				mCurrentViewFragment = frag;
			}
		}
		else
		{
			
			showLogin();
		}
    }
    
    private void handleLogout() {
    	showLogin();
    }
    
    public void showHome(String page) {
    	
    	// A null page only notifies the configured leaving listener.
    	if (page==null) {
    		if (AmgrGlobal.getInstance().getConfig().getAmgrSdkGatewayLeavingListener() != null) {
    			AmgrGlobal.getInstance().getConfig().getAmgrSdkGatewayLeavingListener().isLeaving();
    		}
    		return;
    	}
    	
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Nothing is launched yet, for example while login is showing, so the back stack is
		// cleared and mPageToLaunch is launched.
		if (mCurrentViewFragment == null) {
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			showNextFragment();
			return;
		}
		
		// Lets see which fragment we need to show...
		Fragment nextFragToShow = getFragmentToShow(page, false); 
		
		// Is the next fragment the same as the one currently shown?
		if (mCurrentViewFragment.equals(nextFragToShow) && mPageToLaunch.equals(page) && !TextUtils.isEmpty(page)) {
	    	
			// ... yes! Then show the initial view again
			showInitialView();
		}
		else {
			// ... no! Then lets swap them out
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			mPageToLaunch = page;
			// getFragmentToShow built any standalone fragment from the old page, so it is rebuilt
			// now that mPageToLaunch holds the new one.
			if (!(nextFragToShow instanceof TmSdkMainFragment)) {
				nextFragToShow = getStandaloneFragment();
			}
			// The replace is skipped when the same instance, such as the main fragment returned
			// again for another tab, already fills the container.
			if (nextFragToShow != mCurrentViewFragment) {
				Bundle args = new Bundle();
				args.putString("launch_page", page);
				launchFragment(nextFragToShow, args);
			}
			mCurrentViewFragment = nextFragToShow;

			// and then show the destination page
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tab switch is deferred 100 ms so it runs after the replace committed
                    // above; standalone fragments need no tab switch.
                    if (mCurrentViewFragment instanceof TmSdkMainFragment) {
                        ((TmSdkMainFragment)mCurrentViewFragment).showView(page);
                    }
                }
            },100);

			
		}

    }

	private void handleSessionExpired() {
		if (getActivity().getActionBar() != null) {
			getActivity().getActionBar().show();
		}
		
		showLogin();
	}
	
    /**
     * Registered with TmLocal by getInstance. Session expiry and logout lead to the login screen,
     * and go-home leads to showHome.
     */
    TmFragmentLocalEventListener mLocalEventListener = new TmFragmentLocalEventListener() {
			
			@Override
			public void onSessionExpired() {
				handleSessionExpired();
			}
			

			@Override
			public void onGoHome(String page) {
				showHome(page);
			}
				
			@Override
			public void onLogout() {
				handleLogout();
			}
		};

		
	private void initActionBarListener() {
		TmLocal.setActionBarEventListener(new TmLocal.ITmActionBarEventListener() {
			
			@Override
			public void onActionBarEvent(AmgrSdkActionBarEvent ev) {
				mHostListener.onAmgrSdkEvent(ev);
			}
		});
	}
	

	/**
	 * Reverse of getTagIndexToShow for edp, activity, account and bulk; any other index, including
	 * TAB_INDEX_TABS_MAX, gives "all_events".
	 */
	public String getPageFromTagIndex(int tagIndex) {
		String result = "all_events";
		
		switch (tagIndex) {
		case TAB_INDEX_EDP:
			result = "edp";
			break;
		case TAB_INDEX_PENDING:
			result = "activity";
			break;
		case TAB_INDEX_ACCOUNTS:
			result = "account";
			break;
        case TAB_INDEX_BULK:
            result = "bulk";
		}
		
		return result;
	}
    
}

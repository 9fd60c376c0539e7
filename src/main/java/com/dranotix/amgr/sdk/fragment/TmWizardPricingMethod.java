/*
 * Shows the pricing methods allowed by the posting policies of the wizard's tickets as radio
 * buttons, and saves the chosen method into the posting preferences. beginDataLoading uses the
 * policies cached in TmEventManagerEx if there are any; otherwise it requests them for the ids in
 * mTickets, and the reply arrives through onTmSalSuccess or onTmSalError. onReceivedPostingPolicy
 * caches the reply and builds one button per distinct method. It then checks the previously saved
 * method and reveals the info text for each offered method. The next button stores the choice and
 * advances through mCallback.
 */
package com.dranotix.amgr.sdk.fragment;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.controls.TmRadioGroup;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmPostingGroupPolicy;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyResultEx;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmRadioButtonData;
import com.dranotix.amgr.sdk.objects.TmTicketData;

import java.util.ArrayList;
import java.util.List;

	public class TmWizardPricingMethod extends TmWizardBaseFragment implements
			View.OnClickListener {
		public static final int PAGE_PRICING_METHOD = 1;
		public final static String FRAGMENT_TAG = "Fragment1";
		/**
		 * Container that stays invisible from bindWidgets until a policy result arrives, so an
		 * empty radio group is never shown.
		 */
		View mWizardPricingRootView;

		TmRadioGroup mPricingMethod;
		TmButton next;

		public TmWizardPricingMethod() {
			super();
		}

		/**
		 * Reads the TmPricingMethod tag set on the checked button; falls back to fixed when
		 * nothing is checked or the button view is not found.
		 */
		public TmPricingMethod getPricingMethod() {
			TmPricingMethod ret = TmPricingMethod.fixed;

			int checkId = mPricingMethod.getCheckedRadioButtonId();
			if (checkId != -1) {
				RadioButton rb = (RadioButton) mRootView.findViewById(checkId);
				if (rb != null) {
					ret = (TmPricingMethod) rb.getTag();
				}
			}
			return ret;
		}

		@Override
		public void onDetach() {
			super.onDetach();
		}

		@Override
		int getLayout() {
			return R.layout.tm_pricing_method_fragement;
		}

		@Override
		public void bindWidgets(View v) {
			next = ((TmButton) v.findViewById(R.id.page_1_btn));
			super.bindWidgets(v);
			next.setOnClickListener(this);

			mPricingMethod = ((TmRadioGroup) v
					.findViewById(R.id.tmPricingMethods));

			mWizardPricingRootView = v
					.findViewById(R.id.tmWizardPricingRootView);
			// Made visible again only in onReceivedPostingPolicy.
			mWizardPricingRootView.setVisibility(View.INVISIBLE);

			// Any check enables next, including the programmatic check of the saved method in
			// onReceivedPostingPolicy, because checking a child fires the group's listener.
			mPricingMethod
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							next.setEnabled(true);
						}
					});
			addBackListener();
		}

		@Override
		protected void beginDataLoading() {
			// A non-null cached result skips the network request; it is filled in by
			// onReceivedPostingPolicy.
			TmPostingPolicyResultEx resultPriceingMethod = TmEventManagerEx
					.getPostingPolicies();
			if (resultPriceingMethod == null) {
				showPleaseWait("Getting Posting Policies");
				List<String> mTicketIds = new ArrayList<String>();
				for (TmTicketData rd : mTickets) {
					mTicketIds.add(rd.ticket.ticket_id);
				}
				// The result comes back through the generic listener to onTmSalSuccess or
				// onTmSalError below.
				TmCallerContext callerContext = new TmCallerContext(
						getGenericSalListener(), false);
				TmEventManagerEx manager = new TmEventManagerEx(this);
				manager.getPostingPolicy(callerContext, mTicketIds);
			} else
				onReceivedPostingPolicy(resultPriceingMethod);
		}

		@Override
		protected void onTmSalError(TmCallerContext cc, TmApiErrorResponse error) {
			onPostingPolicyError(error);
		}

		@Override
		protected void onTmSalSuccess(TmCallerContext cc, Object result) {
			onReceivedPostingPolicy((TmPostingPolicyResultEx) result);
		}

		@Override
		protected String getSalErrorTitle(TmCallerContext cc) {
			return "Couldn't get Posting Policy";
		}

		/**
		 * Any failure closes this page; the error details are not used here.
		 */
		private void onPostingPolicyError(TmApiErrorResponse error) {
			closeMe();
		}

		private void onReceivedPostingPolicy(TmPostingPolicyResultEx pp) {
			mWizardPricingRootView.setVisibility(View.VISIBLE);

			TmPostingPreferences postingPrefs = TmAccountManagerProxy
					.getPostingPreferences(mTmContext);

			// Caches the result so a revisit skips the request and later pages such as seat
			// details can read it.
			TmEventManagerEx.setPostingPolicies(pp);
			// The reply is asynchronous, so the fragment may already be detached; getString and
			// view updates need it added.
			if (isAdded()) {
				List<String> parsedMethods = new ArrayList<String>();
				List<TmRadioButtonData> radioButtons = new ArrayList<TmRadioButtonData>();
				// Button ids start at 100 and grow by one per distinct method. For example,
				// policies listing [fixed, market] and [Fixed, declining] give 100 fixed, 101
				// market and 102 declining, because the match ignores case.
				int id = 100;
				for (TmPostingGroupPolicy policy : pp.posting_group_policies) {
					for (String ppm : policy.posting_policy.pricing_methods) {
						boolean exists = false;
						for (String existingPprm : parsedMethods) {
							if (existingPprm.compareToIgnoreCase(ppm) == 0)
								exists = true;
						}
						if (!exists) {
							radioButtons.add(new TmRadioButtonData(id, TmUiUtils
									.getPricingMethodString(
											mTmContext.getActivity(),
											TmUiUtils
													.getPricingMethodFromValue(ppm)),
									TmUiUtils.getPricingMethodFromValue(ppm)));
							id++;
							parsedMethods.add(ppm);
						}
					}
				}

				if (radioButtons.size() > 0) {
					// The first distinct method in policy order is labelled most popular, whatever
					// it is.
					radioButtons.get(0).mSubText = getString(R.string.tm_most_popular);
					mPricingMethod.addRadioButtons(mTmContext.getActivity(),
							radioButtons);
				}

				// Tags are compared by identity with the saved enum value. If the saved method is
				// not offered, nothing gets checked and getPricingMethod returns fixed.
				if (postingPrefs.mPricingMethod != null) {

					int rgcCount = mPricingMethod.getChildCount();
					List<TmRadioButtonData> ret = new ArrayList<TmRadioButtonData>();
					for (int i = 0; i < rgcCount; i++) {
						View rgc = mPricingMethod.getChildAt(i);
						if (rgc instanceof RadioButton) {
							RadioButton rb = (RadioButton) rgc;
							if ((TmPricingMethod) rb.getTag() == postingPrefs.mPricingMethod) {
								rb.setChecked(true);
								break;
							}
						}
					}
				}

				// Only info views for offered methods are made visible; the others keep their
				// layout visibility.
				TextView tvFixed = (TextView) mRootView
						.findViewById(R.id.tmFixedPriceInfo);
				TextView tvDeclining = (TextView) mRootView
						.findViewById(R.id.tmDecliningPriceInfo);
				TextView tvMarket = (TextView) mRootView
						.findViewById(R.id.tmMarketPriceInfo);
				for (TmRadioButtonData rbd : radioButtons) {
					TmPricingMethod ppm = (TmPricingMethod) rbd.mTag;
					if (ppm == TmPricingMethod.fixed) {
						tvFixed.setVisibility(View.VISIBLE);
						setFormattedText(
								mTmContext.getActivity(),
								tvFixed,
								getString(R.string.tm_update_preferences_pricing_method_fixed),
								getString(R.string.tm_fixed_price_info), true);
					} else if (ppm == TmPricingMethod.declining) {
						tvDeclining.setVisibility(View.VISIBLE);
						setFormattedText(
								mTmContext.getActivity(),
								tvDeclining,
								getString(R.string.tm_update_preferences_pricing_method_declining),
								getString(R.string.tm_declining_price_info),
								true);
					} else if (ppm == TmPricingMethod.market) {
						tvMarket.setVisibility(View.VISIBLE);
						setFormattedText(
								mTmContext.getActivity(),
								tvMarket,
								getString(R.string.tm_update_preferences_pricing_method_market),
								getString(R.string.tm_market_price_info), true);
					}
				}
			}
		}

		/**
		 * Sets txt1 and txt2 into tv through the bold-left formatter; boldText1 controls whether
		 * txt1 is bold.
		 */
		private void setFormattedText(Context context, TextView tv,
				String txt1, String txt2, boolean boldText1) {
			TmUiUtils.TmLeftBoldRightNormalLeftRightTextFormatter tf = new TmUiUtils.TmLeftBoldRightNormalLeftRightTextFormatter();
			tf.showText(context, tv, txt1, txt2, boldText1);
		}

		/**
		 * next button
		 */
		@Override
		public void onClick(View view) {
			// Writes the choice into the preferences object from TmAccountManagerProxy, then
			// onArticleSelected moves the wizard on.
			TmPricingMethod method = getPricingMethod();
			TmPostingPreferences postingPrefs = TmAccountManagerProxy
					.getPostingPreferences(mTmContext);
			postingPrefs.mPricingMethod = method;

			mCallback.onArticleSelected();
		}

	}

/*
 * Offers two radio buttons, allow splits or do not allow splits, and preselects the one matching
 * the saved mAllowSplits flag. Next parses the checked button's tag as a boolean, stores it in the
 * posting preferences and advances through mCallback.
 */
package com.dranotix.amgr.sdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.controls.TmRadioGroup;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;
import com.dranotix.amgr.sdk.objects.TmRadioButtonData;

import java.util.ArrayList;
import java.util.List;

	public class TmWizardSeatSplitsFragment extends TmWizardBaseFragment
			implements View.OnClickListener {
		public final static int PAGE_SEAT_SPLITS = 4;
		public final static String FRAGMENT_TAG = "Fragment4";

		TmRadioGroup seatSplits;
		Button next;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		public TmWizardSeatSplitsFragment() {
			super();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			mCallback = null;
		}

		@Override
		int getLayout() {
			return R.layout.tm_seat_split_fragment;
		}

		@Override
		public void bindWidgets(View v) {
			super.bindWidgets(v);

			seatSplits = ((TmRadioGroup) v.findViewById(R.id.tmSplitOptions));

			List<TmRadioButtonData> radioButtons = new ArrayList<TmRadioButtonData>();
			// Ids 100 and 101 are the values the preselection below checks.
			radioButtons.add(new TmRadioButtonData(100, (getString(R.string.tm_allow_splits)), getString(R.string.tm_most_popular), true));
			radioButtons.add(new TmRadioButtonData(101, (getString(R.string.tm_do_not_allow_splits)), "", false));
			seatSplits.addRadioButtons(mTmContext.getActivity(), radioButtons);

			next = ((Button) v.findViewById(R.id.page_4_btn));
			// Enabled at once because one button is always checked right after binding.
			next.setEnabled(true);
			next.setOnClickListener(this);
			addBackListener();

			TmPostingPreferences postingPrefs = TmAccountManagerProxy
					.getPostingPreferences(mTmContext);
			if (postingPrefs.mAllowSplits)
				seatSplits.check(100);
			else
				seatSplits.check(101);

		}


		@Override
		public void onClick(View view) {
			boolean allowSplits = getAllowSplits();

			TmPostingPreferences postingPrefs = TmAccountManagerProxy
					.getPostingPreferences(mTmContext);
			postingPrefs.mAllowSplits = allowSplits;

			mCallback.onArticleSelected();
		}

		/**
		 * Defaults to true when nothing is checked. Otherwise it parses the tag text, which gives
		 * true only for "true" in any case and false for anything else.
		 */
		public boolean getAllowSplits() {
			boolean ret = true;

			int checkId = seatSplits.getCheckedRadioButtonId();
			if (checkId != -1) {
				RadioButton rb = (RadioButton) mRootView.findViewById(checkId);
				if (rb != null) {
					ret = Boolean.parseBoolean(rb.getTag().toString());
				}
			}
			return ret;
		}

	}

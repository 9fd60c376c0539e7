/*
 * Lets the user choose seat descriptions from the cached posting policies. Required descriptions
 * from every policy group are listed without checkboxes. Optional ones go into a
 * TmPostingPreferencesControl with checkboxes, and previously saved descriptions start checked.
 * Required and optional together are capped at MAX_SELECTIONS, and a label shows how many more may
 * be chosen. Next stores the required descriptions followed by the checked optional ones in the
 * posting preferences.
 */
package com.dranotix.amgr.sdk.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmBaseAdapter;
import com.dranotix.amgr.sdk.adapter.TmOnItemClickHolder;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmPostingPreferencesControl;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmPostingGroupPolicy;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyResultEx;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;
import com.dranotix.amgr.sdk.objects.TmPreferenceItem;
import com.dranotix.amgr.sdk.objects.TmPreferenceItemType;
import com.dranotix.amgr.sdk.objects.TmSeatDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

	public class TmWizardSeatDetailsFragment extends TmWizardBaseFragment
			implements View.OnClickListener {

		public final static String FRAGMENT_TAG = "Fragment5";
		public final static int PAGE_SEAT_SPLITS_OPTIONAL = 5;

		/**
		 * Distinct descriptions in the order they first appear across policy groups.
		 */
		List<String> mOptionalSeatDetails = new ArrayList<String>();
		List<String> mRequiredSeatDetails = new ArrayList<String>();

		ListView mListRequired;
		TmOptionalSeatDetailsAdapter mOptionalSeatDetailsAdapter;

		TmPostingPreferencesControl mPostingPreferences;

		Button next;
		TextView mAdditionalSelect;

		/**
		 * Cap on required plus checked optional descriptions combined.
		 */
		private static final int MAX_SELECTIONS = 3;

		/**
		 * Edit clicks are ignored; each checkbox change refreshes the remaining-count label.
		 */
		TmPostingPreferencesControl.ITmEditPostingPreferencesClickListener mPreferencesClickListener = new TmPostingPreferencesControl.ITmEditPostingPreferencesClickListener() {
			@Override
			public void onClickEdit(int index,
					List<TmPreferenceItemType> preferenceCategories) {

			}

			@Override
			public void onCheckChanged() {
				updateCountText();
			}
		};

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		public TmWizardSeatDetailsFragment() {
			super();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			// Drops the hosting callback when detached.
			mCallback = null;
		}

		@Override
		int getLayout() {
			return R.layout.tm_wizard_seat_details_fragment;
		}

		@Override
		public void bindWidgets(View v) {
			super.bindWidgets(v);

			mListRequired = ((ListView) v.findViewById(R.id.tmListRequired));
			mAdditionalSelect = ((TextView) v
					.findViewById(R.id.tmAdditionalSelect));
			mPostingPreferences = ((TmPostingPreferencesControl) v
					.findViewById(R.id.tmPostingPreferences));

			next = ((Button) v.findViewById(R.id.page_5_btn));
			next.setOnClickListener(this);

			List<TmPreferenceItem> items = new ArrayList<TmPreferenceItem>();

			// pp is dereferenced without a null check, so the policies must already be cached when
			// this page is bound.
			TmPostingPolicyResultEx pp = TmEventManagerEx.getPostingPolicies();
			// Maps used as sets to drop repeats; the match is case-sensitive, so "Aisle" in two
			// groups appears once, but "aisle" and "Aisle" both appear.
			HashMap<String, Boolean> checkOptional = new HashMap<String, Boolean>();
			HashMap<String, Boolean> checkRequired = new HashMap<String, Boolean>();
			for (TmPostingGroupPolicy ppg : pp.posting_group_policies) {
				for (TmSeatDescription sd : ppg.seat_descriptions) {
					if (sd.is_required) {
						if (!checkRequired.containsKey(sd.description)) {
							checkRequired.put(sd.description, true);
							mRequiredSeatDetails.add(sd.description);
						}
					} else {
						if (!checkOptional.containsKey(sd.description)) {
							checkOptional.put(sd.description, true);
							mOptionalSeatDetails.add(sd.description);

							// Only optional descriptions become checkable items.
							TmPreferenceItem pi = new TmPreferenceItem("",
									sd.description, TmPreferenceItemType.NA);
							items.add(pi);
						}
					}
				}
			}

			TmPostingPreferences postingPrefs = TmAccountManagerProxy
					.getPostingPreferences(mTmContext);
			// Each saved description checks the first optional item it matches, ignoring case. A
			// saved required description only matches if the same text is also optional.
			if (postingPrefs.mSeatDescriptions.size() > 0) {
				for (TmSeatDescription sd : postingPrefs.mSeatDescriptions) {
					for (TmPreferenceItem pi : items) {
						if (sd.description.compareToIgnoreCase(pi.mValue) == 0) {
							pi.mIsSelected = true;
							break;
						}
					}
				}

			}

			SimpleStringItemAdapter requiredAdapter = new SimpleStringItemAdapter(
					mTmContext.getActivity(), mRequiredSeatDetails);
			mListRequired.setAdapter(requiredAdapter);
			// Sizes the list to its rows; this is skipped when there are no required descriptions.
			if (mRequiredSeatDetails.size() > 0) {
				TmUiUtils.setListViewHeightBasedOnChildren(mListRequired);
			}

			// Slots left for optional picks: with 1 required description, count is 2; with 4
			// required it is -1.
			int count = MAX_SELECTIONS - mRequiredSeatDetails.size();

			mPostingPreferences.setVisibility(View.VISIBLE);
			mPostingPreferences.updateView(mTmContext, true, false, mPreferencesClickListener,
					items, count, false);

			updateCountText();

			addBackListener();
		}

		@Override
		public void onClick(View view) {
			// The selection is rebuilt from scratch, so the saved list is replaced rather than
			// merged.
			mCallback.onDataStorage();

			List<TmSeatDescription> arrSelectedSeatDescriptions = new ArrayList<TmSeatDescription>();

			// Required descriptions always come first, followed by the optional ones checked in
			// the control.
			for (String desc : mRequiredSeatDetails) {
				TmSeatDescription sd = new TmSeatDescription(desc, true);
				arrSelectedSeatDescriptions.add(sd);
			}

			for (TmPreferenceItem pi : mPostingPreferences.getSelectedItems()) {
				TmSeatDescription sd = new TmSeatDescription(pi.mValue, true);
				arrSelectedSeatDescriptions.add(sd);
			}

			mCallback.onDataStorage();
			TmPostingPreferences postingPrefs = TmAccountManagerProxy
					.getPostingPreferences(mTmContext);
			postingPrefs.mSeatDescriptions = arrSelectedSeatDescriptions;

			mCallback.onArticleSelected();
		}

		/**
		 * Computes remaining = MAX_SELECTIONS - required - checked. For example, 1 required and 1
		 * checked gives 1, so the word for "one" and the singular plural are used. When remaining
		 * is 0, the no-more text is shown. Values outside 1..3 pick no number word.
		 */
		private void updateCountText() {
			Resources r = getResources();

			int selected = mPostingPreferences.getSelectedItems().size();
			int remaining = MAX_SELECTIONS - mRequiredSeatDetails.size()
					- selected;
			if (remaining == 0) {
				mAdditionalSelect
						.setText(getString(R.string.tm_wizard_you_may_select_no_more));
			} else {
				String added = "";

				if (remaining == 1)
					added = r.getString(R.string.tm_number_one);
				else if (remaining == 2)
					added = r.getString(R.string.tm_number_two);
				else if (remaining == 3)
					added = r.getString(R.string.tm_number_three);

				String details = r.getQuantityString(R.plurals.tm_details,
						remaining);
				mAdditionalSelect.setText(getString(
						R.string.tm_wizard_you_may_select_more, added, details));
			}
		}

		/**
		 * Resource id 0 is passed because getView inflates its own row layout, reusing convertView
		 * when given.
		 */
		public class SimpleStringItemAdapter extends ArrayAdapter<String> {
			public SimpleStringItemAdapter(Context context, List<String> items) {
				super(context, 0, items);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				String item = getItem(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.tm_common_simple_list_item_1, parent,
							false);
				}

				TextView tv = (TextView) convertView
						.findViewById(R.id.tmText1);
				tv.setText(item);
				return convertView;
			}
		}

		/**
		 * Checkbox list adapter: each box carries a Select click holder with the item and
		 * position, and its checked state comes from isPositionChecked.
		 */
		public class TmOptionalSeatDetailsAdapter extends
				TmBaseAdapter<String> {
			public TmOptionalSeatDetailsAdapter(TmBaseContext context,
					List<String> items) {
				super(context, 0, items, null);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final String item = (String) mItems.get(position);
				if (convertView == null) {
					LayoutInflater vi = (LayoutInflater) mTmContext
							.getActivity().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					// Inflated without a parent, so the row's layout params from the XML root are
					// not applied.
					convertView = vi.inflate(
							R.layout.tm_wizard_optional_seat_detail_item, null);
				}

				CheckBox cb = ((CheckBox) convertView
						.findViewById(R.id.tmCheck));
				TextView tv = (TextView) convertView.findViewById(R.id.tmText);

				TmOnItemClickHolder oicHolder = new TmOnItemClickHolder(item,
						TmClickType.Select, position);
				cb.setTag(oicHolder);
				cb.setOnClickListener(mItemClickListener);
				boolean checked = isPositionChecked(position);
				cb.setChecked(checked);

				tv.setText(item);

				return convertView;
			}

		}

	}

/*
 * Lists preference items as one text line, "key: value", with the value bold, using an error
 * formatter for items marked invalid. When checkboxes are enabled, each row shows a checkbox set
 * from isPositionChecked in place of a spacer, and its clicks go to the shared item click listener
 * with the item, the Select click type and the position in its tag. The type parameter T is not
 * used by any member shown.
 */
package com.dranotix.amgr.sdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmPreferenceItem;

import java.util.List;

public class TmSimpleStringPairItemAdapter<T> extends TmBaseAdapter<TmPreferenceItem> {


    /**
     * Fixed at construction; it decides for all rows whether the checkbox or the spacer is shown.
     */
    boolean mShowCheckBox = false;


    public TmSimpleStringPairItemAdapter(TmBaseContext context, List<TmPreferenceItem> items, boolean showCheckBox, View.OnClickListener onClickListener) {
        super(context, 0, items, onClickListener);
        mShowCheckBox = showCheckBox;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TmPreferenceItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tm_common_key_val_list_item, parent, false);
        }
        // Lookup view for data population
        TextView keyView = (TextView) convertView.findViewById(R.id.tmCommonKeyValKey);


        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.tmCommonKeyValCheckBox);
        View vSpacer = convertView.findViewById(R.id.tmSpacer);
        // The tag is rebuilt on every bind, because a recycled row would otherwise report the item
        // and position it showed before.
        checkBox.setOnClickListener(mItemClickListener);
        checkBox.setTag(new TmOnItemClickHolder(item, TmClickType.Select, position));

        // Only a missing colon is added, so "Price" and "Price:" both become "Price: ", while a
        // null or empty key leaves only the value.
        String key = "";
        if (!TextUtils.isEmpty(item.mKey)) {
            key = item.mKey.endsWith(":") ? item.mKey + " " : item.mKey + ": ";
        }

        String value = item.mValue;


        // Even when hidden, the checkbox keeps the listener and tag set above.
        if (mShowCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
            vSpacer.setVisibility(View.GONE);
            checkBox.setChecked(this.isPositionChecked(position));
        } else {
            checkBox.setVisibility(View.GONE);
            vSpacer.setVisibility(View.VISIBLE);
        }

        // Populate the data into the template view using the data object
        (item.mIsValid ? new TmUiUtils.TmLeftNormalRightBoldLeftRightTextFormatter() : new TmUiUtils.TmLeftNormalRightBoldErrorTextFormatter())
                .showText(getContext(), keyView, key, value, false);

        return convertView;
    }
}

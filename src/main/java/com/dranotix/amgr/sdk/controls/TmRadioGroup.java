/*
 * A radio group that builds its buttons at runtime from a list of button data and checks the first
 * one. Each button takes its id and tag from the data. When sub text is present it is joined to
 * the main text and given its own text style.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmSectionRowSeatAdapter;
import com.dranotix.amgr.sdk.objects.TmRadioButtonData;

import java.util.List;

public class TmRadioGroup extends RadioGroup {
    private Context mContext;
    private View mRootView;
    TmSectionRowSeatAdapter mAdapter;

    ListView mSeats;

    public TmRadioGroup(Context context) {
        super(context);
        doInit(context, null);
    }

    public TmRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    private void doInit(Context context, AttributeSet attrs) {
        mContext = context;

        if (!isInEditMode()) {
        }

    }

    public void addRadioButtons (Context context, List<TmRadioButtonData> buttons){

        // A style resource id, used below as the text appearance of the sub text.
        int subTextColor = R.style.tm_checkbox_text_style_prompt;
        int index =0;
        // Creates & add the buttons
        for(TmRadioButtonData data: buttons) {
            RadioButton button = new RadioButton(mContext);
            // Since the id comes from the data, the group's checked id equals the chosen item's
            // mId.
            button.setId(data.mId);
            button.setTag(data.mTag);
            // Only the first button is checked, so a non-empty list starts with a selection. An
            // empty list adds no buttons.
            if (index == 0) {
                button.setChecked(true);
            }

            index++;

            if (!TextUtils.isEmpty(data.mSubText)){
                SpannableString ss = new SpannableString(data.mText + "   " + data.mSubText);
                ss.setSpan(new TextAppearanceSpan(context, 0), 0, data.mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second span starts right after the main text and covers the three spaces
                // plus the sub text. For example, "Row A" (5) and "x2" (2) give "Row A   x2", with
                // spans 0–5 and 5–10 (5 + 2 + 3).
                ss.setSpan(new TextAppearanceSpan(context, subTextColor), data.mText.length(), data.mText.length()+data.mSubText.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(ss, TextView.BufferType.SPANNABLE);
            } else {
                button.setText(data.mText);
            }

            button.setTextColor(getResources().getColor(R.color.black_87));

            this.addView(button);
        }

    }

}

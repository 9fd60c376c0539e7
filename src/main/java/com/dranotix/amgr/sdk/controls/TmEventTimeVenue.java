package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmEvent;

public class TmEventTimeVenue extends LinearLayout {
    TextView mLine1, mLine2, mLine3, mPlus;
    private Context mContext;
    private View mRootView;


    public TmEventTimeVenue(Context context) {
        super(context);
        doInit(context, null);
    }

    public TmEventTimeVenue(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmEventTimeVenue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    private void doInit(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.tm_event_block_lines, this, true);

        // In the editor preview the method stops after inflating, so the line fields stay null.
        if (isInEditMode())
            return;
        mLine1 = (TextView) mRootView.findViewById(R.id.tm_evt_block_event);
        mLine2 = (TextView) mRootView.findViewById(R.id.tm_evt_block_time_venue);
        mLine3 = (TextView) mRootView.findViewById(R.id.tm_evt_block_line3);
        mPlus = (TextView) mRootView.findViewById(R.id.tm_evt_block_plus);
        mPlus.setVisibility(View.GONE);
    }

    public void updateView(TmEvent event) {
        // Html.fromHtml renders markup and entities in the name instead of showing them literally.
        mLine1.setText(Html.fromHtml(event.name));
        mLine2.setText(TmUiUtils.getEventLine2Text(event));
        if (!TextUtils.isEmpty(event.line3Text)) {
            mLine3.setText(event.line3Text);
            mLine3.setVisibility(View.VISIBLE);
        } else {
            mLine3.setText("");
        }
    }
}

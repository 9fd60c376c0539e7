/*
 * A FrameLayout strip built entirely in code: a message at the left and a capitalised refresh text
 * button at the right, both vertically centred and sized in pixels from the shared footer
 * dimensions. Refresh taps go to a single RefreshConnectionButtonListener supplied through the
 * setter, not to the bus. With no listener set, a tap does nothing. The layout is made clickable
 * so touches on it are consumed instead of reaching views beneath it.
 */
package com.dranotix.amgr.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;

public class NoInternetConnectionLayout extends FrameLayout {

    private RefreshConnectionButtonListener refreshButtonListener;

    public NoInternetConnectionLayout(Context context) {
        super(context);
        init(context);
    }

    public NoInternetConnectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoInternetConnectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This replaces any earlier listener, and null turns refresh callbacks off.
     */
    public void setRefreshButtonListener(RefreshConnectionButtonListener refreshButtonListener) {
        this.refreshButtonListener = refreshButtonListener;
    }

    private void init(Context context) {
        // Because the frame is clickable, touches on its empty areas stop here and do not pass
        // through to the views behind it.
        setClickable(true);
        addMessage(context);
        addRefreshButton(context);
    }

    private void addMessage(Context context) {
        TextView message = new TextView(context);
        message.setText(R.string.no_internet_connection);
        FrameLayout.LayoutParams messageParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A left margin with no horizontal gravity keeps the message at the left edge, opposite
        // the refresh button.
        messageParams.setMargins(getResources().getDimensionPixelSize(R.dimen.event_detail_footer_margin_size), 0, 0, 0);
        messageParams.gravity = Gravity.CENTER_VERTICAL;
        message.setLayoutParams(messageParams);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.event_detail_footer_text_size));
        message.setTextColor(getResources().getColor(R.color.white));
        addView(message);
    }

    private void addRefreshButton(Context context) {
        TextView refreshButton = new TextView(context);
        refreshButton.setText(R.string.tm_refresh);
        refreshButton.setAllCaps(true);
        FrameLayout.LayoutParams tpTxtAccountParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin with RIGHT gravity pins the refresh button inset from the right edge.
        tpTxtAccountParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.event_detail_footer_margin_size), 0);
        tpTxtAccountParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        refreshButton.setLayoutParams(tpTxtAccountParams);
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.event_detail_footer_text_size));
        refreshButton.setTextColor(getResources().getColor(R.color.white));
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after construction still receives
                // clicks.
                if (refreshButtonListener != null) {
                    refreshButtonListener.onRefreshButtonClick();
                }
            }
        });
        addView(refreshButton);
    }

    /**
     * This is the callback the host implements to retry the connection when the refresh text is
     * tapped.
     */
    public interface RefreshConnectionButtonListener {
        void onRefreshButtonClick();
    }
}

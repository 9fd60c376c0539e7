/*
 * A FrameLayout that inflates the no-connection screen. refresh shows it only when
 * TmUtils.hasConnectivity reports no connection and hides it otherwise. Tapping the refresh button
 * fades the content out and back in. At the same moment it posts RefreshTapEvent to the bus, so
 * the retry does not wait for the fade.
 */
package com.dranotix.amgr.sdk.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.helpers.TmUtils;
import com.twotoasters.servos.util.otto.BusProvider;

public class NoConnectionLayout extends FrameLayout {

    private Button getStartedButton;
    private LinearLayout contentLayout;

    public NoConnectionLayout(Context context) {
        super(context);
        init(context);
    }

    public NoConnectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoConnectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.tm_no_connection, this);
        getStartedButton = (Button) findViewById(R.id.btn_refresh);
        contentLayout =(LinearLayout) findViewById(R.id.no_connection_content);
        setupRefreshButton();
    }

    private void setupRefreshButton() {
        findViewById(R.id.btn_refresh).setBackgroundColor(AmgrGlobal.getInstance().getPrimaryColor());
        getStartedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end listener is cleared before fading back in. Otherwise the fade to 1 would
                // end, call the same listener again and restart the fade with no end.
                contentLayout.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (contentLayout != null) {
                            contentLayout.animate().setListener(null).alpha(1);
                        }
                    }
                });
                BusProvider.post(new RefreshTapEvent());
            }
        });
    }

    public void refresh() {
        // GONE, not INVISIBLE, frees the layout space while connectivity is present.
        if (TmUtils.hasConnectivity(getContext())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * This is an empty marker event, and only its type matters to bus subscribers.
     */
    public static class RefreshTapEvent {
    }

}

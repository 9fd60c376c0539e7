/*
 * A FrameLayout footer that builds up to two capitalised text buttons in code, only when the
 * caller asks for them. addTickets places one at the right edge and addBuyUpgrades places one at
 * the left edge, both centred vertically. A tap on either button posts an event object to the bus
 * from BusProvider, not to a listener, so the receivers are whoever subscribes to the event types
 * nested in TmCarouselViewContainerFragment. refreshButtons greys out and disables whichever
 * buttons exist, or restores them to white and enabled. Calling an add method twice adds a second
 * view, and the field then refers only to the newest one.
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
import com.dranotix.amgr.sdk.fragment.TmCarouselViewContainerFragment;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.twotoasters.servos.util.otto.BusProvider;

public class ExperienceLayout extends FrameLayout {

    private static final String TAG = MiscUtils.makeLogTag(ExperienceLayout.class);
    /**
     * These stay null until the matching add method runs, which is why refreshButtons checks each
     * one before touching it.
     */
    TextView tvAddTickets;
    TextView tvBuyUpgrades;

    public ExperienceLayout(Context context) {
        super(context);
    }

    public ExperienceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addTickets(Context context) {
        tvAddTickets = new TextView(context);
        tvAddTickets.setText(R.string.add_tickets);
        tvAddTickets.setAllCaps(true);
        FrameLayout.LayoutParams tpTxtAccountParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the right margin is set, and the gravity below includes RIGHT, so the button sits
        // inset from the frame's right edge.
        tpTxtAccountParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.event_detail_footer_margin_size), 0);
        tpTxtAccountParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tvAddTickets.setLayoutParams(tpTxtAccountParams);
        // getDimensionPixelSize already returns pixels, so the size is applied as COMPLEX_UNIT_PX
        // to avoid a second scaling by density.
        tvAddTickets.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.event_detail_footer_text_size));
        tvAddTickets.setTextColor(getResources().getColor(R.color.white));
        tvAddTickets.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new event instance is posted on each tap, and only subscribers registered on
                // the bus at that moment receive it.
                BusProvider.post(new TmCarouselViewContainerFragment.AddTicketsEvent());
            }
        });
        addView(tvAddTickets);
    }

    /**
     * This mirrors addTickets with a left margin and no horizontal gravity, which is left by
     * default, so the two buttons sit at opposite ends of the same frame.
     */
    public void addBuyUpgrades(Context context) {
        tvBuyUpgrades = new TextView(context);
        tvBuyUpgrades.setText(R.string.buy_upgrades);
        tvBuyUpgrades.setAllCaps(true);
        FrameLayout.LayoutParams tpTxtAccountParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tpTxtAccountParams.setMargins(getResources().getDimensionPixelSize(R.dimen.event_detail_footer_margin_size), 0, 0, 0);
        tpTxtAccountParams.gravity = Gravity.CENTER_VERTICAL;
        tvBuyUpgrades.setLayoutParams(tpTxtAccountParams);
        tvBuyUpgrades.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.event_detail_footer_text_size));
        tvBuyUpgrades.setTextColor(getResources().getColor(R.color.white));
        tvBuyUpgrades.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.post(new TmCarouselViewContainerFragment.BuyUpgradesEvent());
            }
        });
        addView(tvBuyUpgrades);

    }

    /**
     * When isOn is false, both buttons turn charcoal grey and are disabled, and a disabled view
     * does not deliver clicks, so no event is posted. When isOn is true, they turn white and are
     * enabled again. A button that was never added is skipped.
     */
    public void refreshButtons(boolean isOn) {

        if (!isOn) {
            if (tvBuyUpgrades != null) {
                tvBuyUpgrades.setTextColor(getResources().getColor(R.color.charcoal_grey_50));
            }
            if (tvAddTickets != null) {
                tvAddTickets.setTextColor(getResources().getColor(R.color.charcoal_grey_50));
            }
        } else {
            if (tvBuyUpgrades != null) {
                tvBuyUpgrades.setTextColor(getResources().getColor(R.color.white));
            }
            if (tvAddTickets != null) {
                tvAddTickets.setTextColor(getResources().getColor(R.color.white));
            }
        }

        if (tvAddTickets != null) {
            tvAddTickets.setEnabled(isOn);
        }

        if (tvBuyUpgrades != null) {
            tvBuyUpgrades.setEnabled(isOn);
        }
    }
}

/*
 * Adds a selection toolbar to the activity's content view as soon as it is constructed, colors its
 * transfer and resell buttons, and slides it in from above on show and back up on hide. Button
 * taps go to the listener given to setTransferToolbarClickListener. destroy removes the view and
 * clears every reference; after that, hide and the enable/disable methods return early.
 */
package com.dranotix.amgr.sdk.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmBaseContext;

/**
 * Shows the customized event selection toolbar. It also allows to add click listeners for the respective UI elements.
 */
public class TransferToolbar {

    /**
     * Null after destroy; methods that check for null do nothing once it is null.
     */
    private LinearLayout actionModeToolbar;
    private TransferToolbarClickListener transferToolbarClickListener;
    private TmBaseContext tmBaseContext;

    public TransferToolbar(TmBaseContext tmBaseContext) {
        this.tmBaseContext = tmBaseContext;
        // Inflating here means the toolbar view already exists before show or the listener setter
        // is called.
        addActionModeToolbarToView();
    }

    public void setTransferToolbarClickListener(TransferToolbarClickListener transferToolbarClickListener) {
        this.transferToolbarClickListener = transferToolbarClickListener;
        addClickListeners(transferToolbarClickListener);
    }

    public void show() {
        animateToolbarDown();
    }

    public void hide() {
        if (actionModeToolbar != null) {
            animateToolbarUp();
        }
    }

    /**
     * Detaches the toolbar from the view it was inflated into, then drops the context, view and
     * listener.
     */
    public void destroy() {
        ViewGroup viewGroup = (ViewGroup) actionModeToolbar.getParent();
        viewGroup.removeView(actionModeToolbar);
        this.tmBaseContext = null;
        this.actionModeToolbar = null;
        this.transferToolbarClickListener = null;
    }

    /**
     * Enabled buttons use the brand primary color, and disabled ones use the grey resource color,
     * so the color shows the state.
     */
    public void enableTransfer() {
        if (actionModeToolbar == null) {
            return;
        }
        Button transferButton = actionModeToolbar.findViewById(R.id.btn_transfer);
        transferButton.setEnabled(true);
        transferButton.setTextColor(tmBaseContext.getPrimaryColor());
    }

    public void disableTransfer() {
        if (actionModeToolbar == null) {
            return;
        }
        Button transferButton = actionModeToolbar.findViewById(R.id.btn_transfer);
        transferButton.setEnabled(false);
        transferButton.setTextColor(tmBaseContext.getActivity().getResources().getColor(R.color.charcoal_grey_50));
    }

    public void enableResale() {
        if (actionModeToolbar == null) {
            return;
        }
        Button resaleButton = actionModeToolbar.findViewById(R.id.btn_resell);
        resaleButton.setEnabled(true);
        resaleButton.setTextColor(tmBaseContext.getPrimaryColor());
    }

    public void disableResale() {
        if (actionModeToolbar == null) {
            return;
        }
        Button resaleButton = actionModeToolbar.findViewById(R.id.btn_resell);
        resaleButton.setEnabled(false);
        resaleButton.setTextColor(tmBaseContext.getActivity().getResources().getColor(R.color.charcoal_grey_50));
    }

    /**
     * Inflating with contentView as root attaches the layout there and returns contentView, so the
     * toolbar is found inside the content view.
     */
    private void addActionModeToolbarToView() {
        ViewGroup contentView = (ViewGroup) tmBaseContext.getActivity().findViewById(android.R.id.content);
        View inflated = ViewGroup.inflate(tmBaseContext.getActivity(), R.layout.toolbar_event_selected, contentView);
        actionModeToolbar = inflated.findViewById(R.id.toolbar_action_mode);
        themeToolbar(actionModeToolbar, tmBaseContext);
    }

    private void themeToolbar(View toolbar, TmBaseContext tmBaseContext) {
        Button transferButton = toolbar.findViewById(R.id.btn_transfer);
        transferButton.setTextColor(tmBaseContext.getPrimaryColor());
        Button resellButton = toolbar.findViewById(R.id.btn_resell);
        resellButton.setTextColor(tmBaseContext.getPrimaryColor());
    }

    private void animateToolbarDown() {
        // Starts one action-bar height above its resting place, then animates to 0. If the height
        // cannot be resolved it starts at 0 and does not move.
        actionModeToolbar.setTranslationY(-getActionBarHeight());
        actionModeToolbar.setVisibility(View.VISIBLE);
        actionModeToolbar.animate()
                .translationY(0)
                .setInterpolator(new FastOutSlowInInterpolator());
    }

    /**
     * Slides up by the toolbar's own measured height and sets it to GONE when the animation ends.
     * The listener is then cleared so a later show animation does not hide the toolbar at its end.
     */
    private void animateToolbarUp() {
        actionModeToolbar.animate()
                .translationY(-actionModeToolbar.getMeasuredHeight())
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // destroy may run while the animation is still going, which leaves the
                        // field null.
                        if (actionModeToolbar != null) {
                            actionModeToolbar.setVisibility(View.GONE);
                            actionModeToolbar.animate().setListener(null);
                        }
                    }
                });
    }

    /**
     * Resolves actionBarSize from the application theme and returns 0 if that fails. For example,
     * 56dp at density 3.0 gives 168px.
     */
    private int getActionBarHeight() {
        final TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (AmgrGlobal.getInstance().getApplicationContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, AmgrGlobal.getInstance().getApplicationContext().getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * The handlers read the field when a tap happens, not the parameter, so they always call
     * whichever listener is stored at that moment.
     */
    private void addClickListeners(final TransferToolbarClickListener transferToolbarClickListener) {
        actionModeToolbar.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferToolbar.this.transferToolbarClickListener.onCancelClick();
            }
        });
        actionModeToolbar.findViewById(R.id.btn_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferToolbar.this.transferToolbarClickListener.onTransferClick();
            }
        });
        actionModeToolbar.findViewById(R.id.btn_resell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferToolbar.this.transferToolbarClickListener.onResellClick();
            }
        });
    }

    /**
     * Callbacks for the cancel, transfer and resell buttons.
     */
    public interface TransferToolbarClickListener {
        void onCancelClick();

        void onTransferClick();

        void onResellClick();
    }
}

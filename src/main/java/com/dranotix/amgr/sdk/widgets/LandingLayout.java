/*
 * A LinearLayout that inflates the landing screen into itself and themes it from AmgrGlobal:
 * toolbar colours, button background, background image and team-name text. init runs from every
 * constructor, so the toolbar and button fields are set before any public method can be called.
 * The hosting activity must call setupLandingToolbar after construction for the toolbar to act as
 * its action bar. Tapping the get-started button slides the whole layout down off the screen. Only
 * when that animation ends is GetStartedButtonTapEvent posted to the bus.
 */
package com.dranotix.amgr.sdk.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.twotoasters.servos.util.otto.BusProvider;

public class LandingLayout extends LinearLayout {

    private Button getStartedButton;
    private Toolbar toolbar;

    public LandingLayout(Context context) {
        super(context);
        init(context);
    }

    public LandingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LandingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The toolbar becomes the activity's support action bar, and home-as-up is enabled so a
     * navigation icon is shown. That icon is then replaced by a close drawable tinted with
     * SRC_ATOP, which keeps the drawable's shape and paints it in the header text colour.
     */
    public void setupLandingToolbar(AppCompatActivity activity) {

        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        Drawable backArrow = ContextCompat.getDrawable(activity, R.drawable.ic_close_black_24dp);
        backArrow.setColorFilter(AmgrGlobal.getInstance().getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backArrow);
        toolbar.setTitle(R.string.landing_title);
    }

    private void init(Context context) {

        // Passing this as the root attaches the inflated views as children, so the findViewById
        // lookups below must come after this call to find anything.
        inflate(context, R.layout.tm_landing_layout, this);

        getStartedButton = (Button) findViewById(R.id.btn_get_started);
        toolbar = (Toolbar) findViewById(R.id.landingToolbar);
        toolbar.setBackgroundColor(AmgrGlobal.getInstance().getHeaderBackgroundColor());
        toolbar.setTitleTextColor(AmgrGlobal.getInstance().getConfig().getHeaderTextColor());

        setupLandingLayout();
    }

    private void setupLandingLayout() {
        setupGetStartedButton();
        setLandingBackground();
        setLaunchText();
    }

    private void setLandingBackground() {
        ImageView ivBackground = (ImageView) findViewById(R.id.landing_background);
        ivBackground.setImageResource(AmgrGlobal.getInstance().getConfig().getLaunchBackground());
    }

    private void setupGetStartedButton() {
        findViewById(R.id.layout_btn_bg).setBackgroundColor(AmgrGlobal.getInstance().getPrimaryColor());
        getStartedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // translationY is an offset from the laid-out position, so moving by the display
                // height pushes the view a full screen down. For example, on a 1920 px display it
                // slides 1920 px. The interpolator speeds up as the view leaves.
                animate().translationY(getScreenHeight()).setInterpolator(new FastOutLinearInInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Posting after the animation ends lets receivers react only once the
                        // screen has gone.
                        BusProvider.post(new GetStartedButtonTapEvent());
                        // A ViewPropertyAnimator keeps its listener for later animations started
                        // through animate(), so clearing it stops any later animation of this view
                        // from posting the event again.
                        animate().setListener(null);
                    }
                });
            }
        });
    }

    private void setLaunchText() {
        TextView txtGetYourTeamTickets = (TextView) findViewById(R.id.txt_get_your_tickets);
        // The team name from the config is passed as the format argument to the string resource,
        // and the same is done for the account line below.
        txtGetYourTeamTickets.setText(getResources().getString(R.string.landing_get_your_team_tickets, AmgrGlobal.getInstance().getConfig().getTeamName()));

        TextView txtTeamAccount = (TextView) findViewById(R.id.txt_team_account);
        txtTeamAccount.setText(getResources().getString(R.string.landing_my_team_account, AmgrGlobal.getInstance().getConfig().getTeamName()));

        TextView txtTicketmaster = (TextView) findViewById(R.id.txt_ticketmaster);
        setFont(txtTicketmaster);
    }

    private void setFont(TextView txtTicketmaster) {
        // The font's asset path is read from a string resource, and a new Typeface is loaded from
        // assets on each call.
        txtTicketmaster.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.tm_font_bold)), Typeface.NORMAL);
        // OR-ing keeps the view's existing paint flags while adding subpixel positioning and
        // anti-aliasing.
        txtTicketmaster.setPaintFlags(txtTicketmaster.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Display.getSize gives the usable display area in pixels, and its y value is the height used
     * for the slide-out distance.
     */
    private int getScreenHeight() {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point displayPoint = new Point();
        display.getSize(displayPoint);
        return displayPoint.y;
    }

    /**
     * This is an empty marker class: subscribers on the bus match on its type, and it carries no
     * data.
     */
    public static class GetStartedButtonTapEvent {
    }
}

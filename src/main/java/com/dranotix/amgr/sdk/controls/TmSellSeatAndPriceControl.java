/*
 * Drives the seat-and-pricing row for one ticket group: it shows the seats, a starting-price box,
 * a minimum-price box for the declining method only, a copy-price button and a sellers guide that
 * can be opened and closed. updateView must run before any click, because the click handlers and
 * the guide read the context, the ticket group and the group count that it stores. Amounts typed
 * into either pricing box reach enableCopyPriceButton through amountListener, which saves the
 * amount, marks the group as master and reports to the host listener. The copy button then writes
 * both saved amounts into the group and passes it to the host in onCopyPrice.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmBaseAdapter;
import com.dranotix.amgr.sdk.adapter.TmSellerGuidePagerAdapter;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.fragment.TmAccountManagerProxy;
import com.dranotix.amgr.sdk.fragment.TmSalListener;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmSvgBitmapWorkerData;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;

public class TmSellSeatAndPriceControl extends LinearLayout {

    private Context mContext;

    public TmSectionRowSeats mSeats;
    public TmSellPricingBox mPricingStarting;
    public TmSellPricingBox mPricingMinimum;

    public View mSellersGuideLink;
    View mLLBottomPricing;

    Button mCopyPriceBtn;
    TmPagerSlidingTabStrip mPriceGuideTabs;
    View mSellersGuideView;
    ViewPager mSellPricingGuidePager;
    TmSellerGuidePagerAdapter mPagerAdapter;
    LinearLayout mPlaceHolderSellersGuide;
    ImageView mSellersGuideLinkImage;
    TextView mSellersGuideLinkText;

    /**
     * The last amounts the user typed into the starting and minimum boxes. copyPriceToAllTickets
     * writes both of them, so a box that was never edited gives 0.00.
     */
    private double mStartingGlobalAmount= 0.00;
    private double mMinimumGlobalAmount = 0.00;
    /**
     * The group count given to updateView; the copy button can only be visible when it is above 1.
     */
    int mTotalTicketBlockCount = 0;
    TmTicketGroupForSale mTicketGroup;
    TmSalListener mSalListener;
    private TmBaseContext mTmContext;
    /**
     * Optional host callbacks; each call checks for null, so the control works with no listener
     * set.
     */
    ITmSellSeatAdapterEvents mHostListener;

    private View mRootView;
    String mMemberId = "";
    /**
     * The ticket position sent back to the host with each guide open/close event.
     */
    int mChildPosition = 0;

    public interface ITmSellSeatAdapterEvents {
        void onUserAmountUpdated(TmTicketGroupForSale ticketForSale, boolean isMaster);
        void onSellersGuideClicked(boolean shown, int ticketPosition);
        void onSellSeatAdapterEvent(boolean isMaster);
        void onCopyPrice(TmTicketGroupForSale ticketForSale);
    }

    public TmSellSeatAndPriceControl(Context context) {
        super(context);
        doInit(context, null);
    }

    public TmSellSeatAndPriceControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmSellSeatAndPriceControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    /**
     * Inflating with attachToRoot true puts the layout inside this control. Outside edit mode it
     * looks up the children, wires both click handlers and starts with the guide hidden. In edit
     * mode no lookups happen and the fields stay null.
     */
    private void doInit(Context context, AttributeSet attributes) {
        mContext = context;
        //Inflate the Layout
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(infService);
        mRootView = li.inflate(R.layout.tm_sell_seats_and_pricing, this, true);
        if (!isInEditMode()) {
            mSeats = (TmSectionRowSeats) mRootView.findViewById(R.id.tmSeats);
            mPricingStarting = (TmSellPricingBox) mRootView.findViewById(R.id.tmPricingStarting);
            mPricingMinimum = (TmSellPricingBox) mRootView.findViewById(R.id.tmPricingMinimum);
            mSellersGuideLink = mRootView.findViewById(R.id.tmSellersGuideLink);
            mLLBottomPricing = mRootView.findViewById(R.id.tmLLBottomPricing);
            mCopyPriceBtn = (Button)mRootView.findViewById(R.id.tmCopyPriceBtn);
            mPriceGuideTabs = (TmPagerSlidingTabStrip) mRootView.findViewById(R.id.tmSellPricingGuideTabs);
            mSellersGuideLinkText = (TextView) mRootView.findViewById(R.id.tmSellersGuideLinkText);
            mSellersGuideLinkImage = (ImageView)mRootView.findViewById(R.id.tmSellersGuideLinkImg);

            mCopyPriceBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyPriceToAllTickets(view);
                }
            });

            // Contains the view for Sellers Guide
            mSellersGuideView = mRootView.findViewById(R.id.tmSellersGuideView);
            mSellPricingGuidePager = (ViewPager)mRootView.findViewById(R.id.tmSellPricingGuidePager);
            // GONE is the closed state that toggleSellersGuideView checks for, so the first tap
            // opens the guide.
            mSellersGuideView.setVisibility(View.GONE);
            mSellersGuideLink.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSellersGuideView();
                }
            });
        }
    }

    /**
     * Switches the guide between GONE and VISIBLE, swapping the link text and arrow icon to match.
     * The pager is built only when the guide opens, and the host gets the new state plus
     * mChildPosition. It uses mTmContext, so updateView must have run first.
     */
    private void toggleSellersGuideView() {
        if (mSellersGuideView.getVisibility() == View.GONE) {
            mSellersGuideView.setVisibility(View.VISIBLE);
            mSellersGuideLinkText.setText(mTmContext.getActivity().getString(R.string.tm_sellers_guide_link_close));
            (new TmBaseAdapter.TmSvgBitmapWorkerTask(new TmSvgBitmapWorkerData(
                    mContext, mSellersGuideLinkImage, R.raw.tm_ic_up_arrow,
                    9961774, mTmContext.getPrimaryColor()))).execute();
            showSellersGuide();
            if (mHostListener != null) {
                mHostListener.onSellersGuideClicked(true, mChildPosition);
            }
        } else {
            mSellersGuideView.setVisibility(View.GONE);
            mSellersGuideLinkText.setText(mTmContext.getActivity().getString(R.string.tm_get_help_pricing));
            (new TmBaseAdapter.TmSvgBitmapWorkerTask(new TmSvgBitmapWorkerData(
                    mContext, mSellersGuideLinkImage, R.raw.tm_ic_sellers_guide,
                    9961774, mTmContext.getPrimaryColor()))).execute();
            if (mHostListener != null) {
                mHostListener.onSellersGuideClicked(false, mChildPosition);
            }
        }

        // Asks for a new layout pass so the parent re-measures after the guide's height changes.
        mSellersGuideView.requestLayout();
    }

    /**
     * Stores the inputs for later clicks and reads the pricing method from the posting
     * preferences. If the group's amount is not valid for that method, the copy button is hidden;
     * otherwise the master/count rule decides. The minimum box and its container show only for the
     * declining method.
     */
    public void updateView(TmBaseContext context,
                           String memberId,
                           TmSalListener salListener,
                           TmTicketGroupForSale ticketGroup,
                           int numOfGroups,
                           int ticketPosition) {
        mMemberId = memberId;
        mChildPosition = ticketPosition;
        mTmContext = context;
        TmPricingMethod postingMethod = TmAccountManagerProxy.getPostingPreferences(mTmContext).mPricingMethod;
        mTicketGroup = ticketGroup;
        mTotalTicketBlockCount = numOfGroups;
        mSalListener = salListener;
        if (!ticketGroup.isValidAmount(postingMethod)) {
            mCopyPriceBtn.setVisibility(GONE);
        } else {
            showCopyPriceButton();
        }
        // Shows the seats for this group before the pricing boxes are filled in.
        mSeats.updateViewEx3(mTmContext, ticketGroup, true);

        if (postingMethod == TmPricingMethod.declining) {
            mLLBottomPricing.setVisibility(VISIBLE);
            mPricingMinimum.updateView(mTmContext, ticketGroup, postingMethod, TmSellPricingBox.AmountType.Minimum, mTmContext.getPrimaryColor());
            mPricingMinimum.setOnAmountListener(amountListener,null);
        } else {
            mLLBottomPricing.setVisibility(GONE);
        }

        mPricingStarting.setOnAmountListener(amountListener, null);
        mPricingStarting.updateView(mTmContext, ticketGroup, postingMethod, TmSellPricingBox.AmountType.Starting, mTmContext.getPrimaryColor());

        // Styling is applied to the whole control after the children are bound.
        mTmContext.applyTmStyle(this);

        (new TmBaseAdapter.TmSvgBitmapWorkerTask(new TmSvgBitmapWorkerData(
                mContext, mSellersGuideLinkImage, R.raw.tm_ic_sellers_guide,
                9961774, mTmContext.getPrimaryColor()))).execute();
    }

    /**
     * One listener shared by the starting and minimum boxes; the amount type tells the two apart
     * downstream.
     */
    TmSellPricingBox.ITmOnUserEnteredAmount amountListener = new TmSellPricingBox.ITmOnUserEnteredAmount() {
        @Override
        public void onUserAmount(Object baseAdapter, TmTicketGroupForSale ticketGroup, boolean isUserEnteredAmount, double enteredAmount, TmSellPricingBox.AmountType amountType) {
            enableCopyPriceButton(baseAdapter, ticketGroup, isUserEnteredAmount, enteredAmount, amountType);
        }
    };

    /*
    *   Sellers Guide
    * */
    boolean isSellerGuideInitialized = false;

    private void showSellersGuide() {
        if (!isSellerGuideInitialized) {
            mPagerAdapter = new TmSellerGuidePagerAdapter(
                            mTmContext,
                            null,
                            mTicketGroup,
                            mSalListener);

            // Each pager gets its id from the group's hash, so several of these controls in one
            // hierarchy do not share the layout id. The tab strip uses twice the hash, which wraps
            // on int overflow.
            mSellPricingGuidePager.setId(mTicketGroup.hashCode());
            mSellPricingGuidePager.setAdapter(mPagerAdapter);
            // Converts 4dp to pixels; for example, at density 2.0 the margin is 8px.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        mTmContext.getActivity().getResources().getDisplayMetrics());
            mSellPricingGuidePager.setPageMargin(pageMargin);
            mPriceGuideTabs.setViewPager(mSellPricingGuidePager);
            mPriceGuideTabs.setIndicatorColor(mTmContext.getPrimaryColor());
            mPriceGuideTabs.setIndicatorHeight(20);
            mPriceGuideTabs.setAllCaps(false);
            mPriceGuideTabs.setUnderlineColor(Color.WHITE);
            mPriceGuideTabs.setId(mTicketGroup.hashCode() + mTicketGroup.hashCode());

            isSellerGuideInitialized = true;
        }
    }

    /**
     * Passing VISIBLE still goes through the master/count rule, so the button may stay hidden. Any
     * other value clears the group's master flag and is applied to the button as given.
     */
    public void showCopyPriceButtonVisibility(int value) {
        if (value == View.VISIBLE)
            showCopyPriceButton();
        else {
            mTicketGroup.setIsMaster(false);
            mCopyPriceBtn.setVisibility(value);
        }
    }

    /**
     * The button is visible only when there is more than one group and this group is the master.
     * For example, a count of 3 with master set shows it; a count of 1 always hides it.
     */
    private void showCopyPriceButton() {
        if (mTotalTicketBlockCount > 1 && mTicketGroup.isMaster()) {
            mCopyPriceBtn.setVisibility(View.VISIBLE);
        } else {
            mCopyPriceBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the copy button first. On a user entry it saves the amount: Minimum goes to the
     * minimum field and any other type goes to the starting field. It then marks the group as
     * master and reapplies the visibility rule. The host hears onUserAmountUpdated before these
     * changes and onSellSeatAdapterEvent after them.
     */
    private void enableCopyPriceButton(Object baseAdapter, TmTicketGroupForSale ticketGroup, boolean isUserEnteredAmount, double enteredAmount, TmSellPricingBox.AmountType amountType) {
        if (mHostListener != null) {
            mHostListener.onUserAmountUpdated(ticketGroup, isUserEnteredAmount);
        }
        mCopyPriceBtn.setVisibility(View.GONE);
        if (isUserEnteredAmount) {
            if (amountType == TmSellPricingBox.AmountType.Minimum) {
                mMinimumGlobalAmount = enteredAmount;
            } else {
                mStartingGlobalAmount = enteredAmount;
            }
            mTicketGroup.setIsMaster(true);
            showCopyPriceButton();
        } else {
            if (mTotalTicketBlockCount > 1) {
                mCopyPriceBtn.setVisibility(View.GONE);
            }
        }

        if (mHostListener != null) {
            mHostListener.onSellSeatAdapterEvent(isUserEnteredAmount);
        }
    }

    public void setSellSeatAdapterEventListener(ITmSellSeatAdapterEvents listener) {
        mHostListener = listener;
    }

    /**
     * Uses the current pricing method to write both saved amounts into this group and mark it as
     * master, then hands the group to the host so it can spread the price.
     */
    private void copyPriceToAllTickets(View view) {
        TmPricingMethod postingMethod = TmAccountManagerProxy.getPostingPreferences(mTmContext).mPricingMethod;
        mTicketGroup.setStartingPayout(postingMethod, mStartingGlobalAmount);
        mTicketGroup.setMinimumPayout(postingMethod, mMinimumGlobalAmount);
        mTicketGroup.setIsMaster(true);

        if (mHostListener != null) {
            mHostListener.onCopyPrice(mTicketGroup);
        }
    }
}

/*
 * Extends a ticket group with sale pricing: a starting and a minimum payout, a pricing method and
 * a posting policy whose price range bounds both payouts. Each payout setter stores its value and
 * then recomputes the isValid flag, and isValidAmount rechecks the amounts on top of that flag.
 */
package com.dranotix.amgr.sdk.objects;

public class TmTicketGroupForSale extends TmTicketGroup {
    private boolean     isValid = false;
    private boolean     mIsMaster;
    public  double      mStartingPayout;
    public  double      mMinimumPayout;

    public  double      mBuyerPays1;
    public  double      mBuyerPays2;
    public  TmPricingMethod mPricingMethod;
    public  TmPostingGroupPolicy mPostingGroupPolicy;

    public void setIsMaster(boolean isMaster) {
        mIsMaster = isMaster;
    }

    public boolean isMaster() {
        return mIsMaster;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public void setStartingPayout(TmPricingMethod method, double startingPayout) {
        mStartingPayout = startingPayout;
        updateAmountValidity(method);
    }

    public void setMinimumPayout(TmPricingMethod method, double minimumPayout) {
        mMinimumPayout = minimumPayout;
        updateAmountValidity(method);
    }

    /**
     * Recomputes the flag starting from true: a start of zero or less fails, then the start, and
     * for declining also the minimum, must lie within the policy range. Policy values are divided
     * by 100, so limits of 1000 and 50000 give 10.0 to 500.0, and a start of 20.0 passes.
     * mPostingGroupPolicy must be set once the start is positive.
     */
    public void updateAmountValidity(TmPricingMethod method) {
        isValid = true;
        double aStartingPayout = mStartingPayout;
        double aMinimumPayout  = mMinimumPayout;

        if (aStartingPayout <= 0f) {
            isValid = false;
        }

        if (isValid) {
            double aMax = mPostingGroupPolicy.posting_policy.maximum_price.value / 100f;
            double aMin = mPostingGroupPolicy.posting_policy.minimum_price.value / 100f;
            if ((aStartingPayout > aMax) || (aStartingPayout < aMin)) {
                isValid = false;
            }

            if (method == TmPricingMethod.declining) {
                if ((aMinimumPayout > aMax) || (aMinimumPayout < aMin)) {
                    isValid = false;
                }
            }
        }
    }

    /**
     * Starts from the stored flag rather than true, so it can only clear it, and adds a declining
     * check that the start is not below the minimum: a start of 20.0 with a minimum of 30.0 fails.
     */
    public boolean isValidAmount(TmPricingMethod method) {
        double aStartingPayout = mStartingPayout;
        double aMinimumPayout  = mMinimumPayout;

        if (aStartingPayout <= 0f) {
            isValid = false;
        }

        if (isValid) {
            double aMax = mPostingGroupPolicy.posting_policy.maximum_price.value / 100f;
            double aMin = mPostingGroupPolicy.posting_policy.minimum_price.value / 100f;
            if ((aStartingPayout > aMax) || (aStartingPayout < aMin)) {
                isValid = false;
            }

            if (method == TmPricingMethod.declining) {
                if ((aMinimumPayout > aMax) || (aMinimumPayout < aMin)) {
                    isValid = false;
                }

                if (aStartingPayout < aMinimumPayout) {
                    isValid = false;
                }
            }
        }

        return isValid;
    }

}

package com.dranotix.amgr.sdk.helpers;

/**
 * Merges two request outcomes into one takeAction call. The state goes back to UNKNOWN after each
 * pair, so a later result starts a new pair.
 */
public abstract class JointRequestHelper {

/*********************************************************************************************************************
 * CONSTANTS
 *********************************************************************************************************************/

    private static final boolean BOTH_REQUESTS_SUCCESSFUL = true;

/*********************************************************************************************************************
 * MEMBERS
 *********************************************************************************************************************/

    private JointRequestState mJointRequestState = JointRequestState.UNKNOWN;

/*********************************************************************************************************************
 * PUBLIC ACCESSORS & METHODS
 *********************************************************************************************************************/

    public void respondToJointRequestState(boolean requestResult) {
        // A bare null here becomes the varargs array itself, so takeAction receives contexts ==
        // null, not an array holding null.
        respondToJointRequestState(requestResult, null);
    }

    public void respondToJointRequestState(boolean requestResult, Object ... contexts) {
        // Results can arrive from different threads. takeAction runs while this lock is held.
        synchronized (this) {

            if (requestResult) {
                // a success was handed in
                if (getJointRequestState() == JointRequestState.UNKNOWN) {
                    // our current state is that there have been no requests handled yet
                    setJointRequestState(JointRequestState.SUCCESS_PENDING);
                }
                else if (getJointRequestState() == JointRequestState.SUCCESS_PENDING) {
                    // our current state is that a single request has come and been SUCCESSFUL, now it's time to take action
                    setJointRequestState(JointRequestState.UNKNOWN);

                    // The state is reset before takeAction, so a new request started from
                    // takeAction begins a fresh pair. Only the second call's contexts are passed
                    // on.
                    takeAction(BOTH_REQUESTS_SUCCESSFUL, contexts);
                }
                else {
                    // our current state is that a single previous request has come and FAILED, so the joint result is a failure
                    setJointRequestState(JointRequestState.UNKNOWN);

                    takeAction(!BOTH_REQUESTS_SUCCESSFUL, contexts);
                }
            }
            else {
                // a failure was handed in
                if (getJointRequestState() == JointRequestState.UNKNOWN) {
                    // our current state is that there have been no requests handled yet
                    setJointRequestState(JointRequestState.FAILED);
                }
                else {
                    // if our state is set to SUCCESS_PENDING or FAILED, we can take the action, but it will be a failure
                    setJointRequestState(JointRequestState.UNKNOWN);

                    // A failure on either side makes the pair a failure. Only two successes
                    // produce a successful outcome.
                    takeAction(!BOTH_REQUESTS_SUCCESSFUL, contexts);
                }
            }
        }
    }

/*********************************************************************************************************************
 * ABSTRACT ACCESSORS & METHODS
 *********************************************************************************************************************/

    public abstract void takeAction(boolean allSuccessful, Object ... contexts);

/*********************************************************************************************************************
 * PRIVATE ACCESSORS & METHODS (no "set" methods)
 *********************************************************************************************************************/

    private JointRequestState getJointRequestState() {
        return mJointRequestState;
    }

    private void setJointRequestState(JointRequestState newState) {
        mJointRequestState = newState;
    }

/*********************************************************************************************************************
 * INTERFACES & INNER CLASSES
 *********************************************************************************************************************/

    private enum JointRequestState {
        /**
         * UNKNOWN means no result is waiting for a partner. The other two states record the first
         * result of a pair.
         */
        UNKNOWN,
        SUCCESS_PENDING,
        FAILED
    }

}

/*
 * Result of a member lookup: a TmMember, created empty by the constructor, plus the error fields
 * and text inherited from TmErrorBase.
 */
package com.dranotix.amgr.sdk.objects;

public class TmGetMemberResult extends TmErrorBase {
    public TmMember member;

    public TmGetMemberResult() {
        super();
        member = new TmMember();
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " +
                "member: " + member +
                super.toString() +
                "]";
    }
}

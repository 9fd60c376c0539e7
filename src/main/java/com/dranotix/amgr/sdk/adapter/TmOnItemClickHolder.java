/*
 * Bundles a clicked item of type Y with its TmBaseAdapter click type and list position in one
 * object.
 */
package com.dranotix.amgr.sdk.adapter;

public class TmOnItemClickHolder<Y> {

    public Y mItem;

    public TmBaseAdapter.TmClickType mClickType;

    public int mPosition;

    public TmOnItemClickHolder(Y item, TmBaseAdapter.TmClickType clickType, int position) {
        mItem = item;
        mClickType = clickType;
        mPosition = position;
    }
}

package com.dranotix.amgr.sdk.objects;

/**
 * Reply of a synchronous account or posting call.
 */
public class TmPostingResult extends TmErrorBase {
}

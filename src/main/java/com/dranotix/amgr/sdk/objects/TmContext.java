/*
 * Holds the root container id passed in at construction.
 */
package com.dranotix.amgr.sdk.objects;

public class TmContext {
  public int mRootContainerId;

  public TmContext(int theRootContainerId) {
    mRootContainerId = theRootContainerId;
  }
}

package com.dranotix.presencesdk.entrance;

/**
 * The screen a FederatedEntrancePresenter drives.
 */
public interface FederatedEntranceView {
}

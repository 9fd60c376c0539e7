package com.belravel.nba.mobile.accounts.events;

/**
 * Posted when the user's profile was saved, so the cards list loads its data again.
 */
public class ForceRefreshCardsListEvent {
}

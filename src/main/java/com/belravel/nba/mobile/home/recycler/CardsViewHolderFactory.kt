/*
 * Builds RecyclerView card holders: getCardViewHolder takes an integer view type, inflates the
 * matching card layout against the parent without attaching it, and wraps the view in that card's
 * holder. The object keeps two families of constants: short preset strings such as "A1" or "F10T",
 * and integer TYPE_ values that the when switches on. Nothing in this object reads the presets or
 * turns one into a type, so the two lists have to be kept in step by hand. Each holder gets the
 * view plus only the nullable loader, popup, cache, data or action providers its constructor
 * takes. A view type with no branch throws instead of returning a holder.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.recycler.adsviewholders.CardAdG1ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardAccountRepH12ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOFormH16ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOProfileH15ViewHolder
import com.belravel.nba.mobile.home.recycler.cheerleaderviewholders.CardCheerleaderG10ViewHolder
import com.belravel.nba.mobile.home.recycler.countdownviewholders.CardCountdownE23ViewHolder
import com.belravel.nba.mobile.home.recycler.countdownviewholders.CardTimedEntryG45ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardArticleSizePickerG58ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardAutoRefreshToggleG59ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardPushToggleG53ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardPushToggleG55ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.CardEventH4ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH1ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH2ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH3ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH7ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.CardMediaB22ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA10ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA11ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA13ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA14ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA15ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA16ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA17ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA18ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA1ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA24ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA27ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA2ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA3ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA4ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA5ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB10ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB11ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB12ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB13ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB14ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB15ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB16ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB17ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB19ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB1ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB20ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB21ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB23ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB24ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB26ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB2ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB4ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB6ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB7ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB8ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB9ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC1ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC2ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC3ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC4ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC5ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC7ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardPlayerF71ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardPlayerF7ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardRosterF2ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardRosterF35ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleD10ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleListD20ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleListF9ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD11ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD12ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD13ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD14ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD19ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD1BViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD1ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD21ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD26ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD2ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD8BViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleH10ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCheerleaderDetailF19LViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCheerleaderDetailG11ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF18CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF19CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF41CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF45CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachF42ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardGameFlowG21ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardGameShotsG20ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardInjuryReportF40ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardInjuryReportG51ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersE7TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersE7ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersF25ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF12ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF13ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF16ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF17ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF18ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF19ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF3ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF41ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF45ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF8ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF10TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF10ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF23TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF23ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStandingsF14ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStarting5G50ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE1ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE2ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE6ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE8ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsF22ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG28ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG30ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG32TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG32ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF11ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF4ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF5BViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF5ViewHolder
import com.belravel.nba.mobile.home.recycler.thumbviewholders.ThumbCTAT3ViewHolder
import com.belravel.nba.mobile.home.recycler.thumbviewholders.ThumbT2ViewHolder
import com.belravel.nfl.saints.R

/**
 * Turns off the IDE's ConstPropertyName naming check for every constant in this object. Being an
 * object with only constants and one function, it is a single shared instance with no mutable
 * state, so any adapter can call getCardViewHolder without setting anything up first.
 */
@Suppress("ConstPropertyName")
object CardsViewHolderFactory {

    /** preset values **/

    const val MEDIA_CARD_PRESET_A1 = "A1"
    /**
     * Each media preset string equals the suffix of its constant's name; for example,
     * MEDIA_CARD_PRESET_B17 is "B17". Every one of them has a TYPE_MEDIA_ partner below with the
     * same suffix, but no code in this object links the two. Adding a preset therefore also means
     * adding a type and a when branch.
     */
    const val MEDIA_CARD_PRESET_A2 = "A2"
    const val MEDIA_CARD_PRESET_A3 = "A3"
    const val MEDIA_CARD_PRESET_A4 = "A4"
    const val MEDIA_CARD_PRESET_A5 = "A5"
    const val MEDIA_CARD_PRESET_A10 = "A10"
    const val MEDIA_CARD_PRESET_A11 = "A11"
    const val MEDIA_CARD_PRESET_A13 = "A13"
    const val MEDIA_CARD_PRESET_A14 = "A14"
    const val MEDIA_CARD_PRESET_A15 = "A15"
    const val MEDIA_CARD_PRESET_A16 = "A16"
    const val MEDIA_CARD_PRESET_A17 = "A17"
    const val MEDIA_CARD_PRESET_A18 = "A18"
    const val MEDIA_CARD_PRESET_A24 = "A24"
    const val MEDIA_CARD_PRESET_A27 = "A27"
    const val MEDIA_CARD_PRESET_B1 = "B1"
    const val MEDIA_CARD_PRESET_B10 = "B10"
    const val MEDIA_CARD_PRESET_B11 = "B11"
    const val MEDIA_CARD_PRESET_B12 = "B12"
    const val MEDIA_CARD_PRESET_B13 = "B13"
    const val MEDIA_CARD_PRESET_B14 = "B14"
    const val MEDIA_CARD_PRESET_B15 = "B15"
    const val MEDIA_CARD_PRESET_B16 = "B16"
    const val MEDIA_CARD_PRESET_B17 = "B17"
    const val MEDIA_CARD_PRESET_B19 = "B19"
    const val MEDIA_CARD_PRESET_B2 = "B2"
    const val MEDIA_CARD_PRESET_B20 = "B20"
    const val MEDIA_CARD_PRESET_B21 = "B21"
    const val MEDIA_CARD_PRESET_B22 = "B22"
    const val MEDIA_CARD_PRESET_B23 = "B23"
    const val MEDIA_CARD_PRESET_B24 = "B24"
    const val MEDIA_CARD_PRESET_B26 = "B26"
    const val MEDIA_CARD_PRESET_B4 = "B4"
    const val MEDIA_CARD_PRESET_B6 = "B6"
    const val MEDIA_CARD_PRESET_B7 = "B7"
    const val MEDIA_CARD_PRESET_B8 = "B8"
    const val MEDIA_CARD_PRESET_B9 = "B9"
    const val MEDIA_CARD_PRESET_C1 = "C1"
    const val MEDIA_CARD_PRESET_C2 = "C2"
    const val MEDIA_CARD_PRESET_C3 = "C3"
    const val MEDIA_CARD_PRESET_C4 = "C4"
    const val MEDIA_CARD_PRESET_C5 = "C5"
    const val MEDIA_CARD_PRESET_C7 = "C7"

    /**
     * SCHEDULE_CARD_PRESET_H10 is grouped with the D codes and pairs with TYPE_SCHEDULE_H10, so
     * the letter of a code does not decide its family. D1B and D8B are separate codes with their
     * own types, not D1 or D8 with a flag.
     */
    const val SCHEDULE_CARD_PRESET_D1 = "D1"
    const val SCHEDULE_CARD_PRESET_D1B = "D1B"
    const val SCHEDULE_CARD_PRESET_D2 = "D2"
    const val SCHEDULE_CARD_PRESET_D8B = "D8B"
    const val SCHEDULE_CARD_PRESET_D10 = "D10"
    const val SCHEDULE_CARD_PRESET_D11 = "D11"
    const val SCHEDULE_CARD_PRESET_D12 = "D12"
    const val SCHEDULE_CARD_PRESET_D13 = "D13"
    const val SCHEDULE_CARD_PRESET_D14 = "D14"
    const val SCHEDULE_CARD_PRESET_D19 = "D19"
    const val SCHEDULE_CARD_PRESET_D20 = "D20"
    const val SCHEDULE_CARD_PRESET_D21 = "D21"
    const val SCHEDULE_CARD_PRESET_D26 = "D26"
    const val SCHEDULE_CARD_PRESET_H10 = "H10"

    /**
     * The T codes (G32T, F10T, F23T) are presets in their own right. In getCardViewHolder each one
     * inflates the same layout as its base code but gets its own holder class.
     */
    const val STATS_CARD_PRESET_E1 = "E1"
    const val STATS_CARD_PRESET_E2 = "E2"
    const val STATS_CARD_PRESET_E6 = "E6"
    const val STATS_CARD_PRESET_E8 = "E8"
    const val STATS_CARD_PRESET_F22 = "F22"
    const val STATS_CARD_PRESET_G28 = "G28"
    const val STATS_CARD_PRESET_G30 = "G30"
    const val STATS_CARD_PRESET_G32 = "G32"
    const val STATS_CARD_PRESET_G32T = "G32T"
    const val STATS_SHOT_TRACKER_PRESET_F10 = "F10"
    const val STATS_SHOT_TRACKER_PRESET_F10T = "F10T"
    const val STATS_SHOT_TRACKER_PRESET_F23 = "F23"
    const val STATS_SHOT_TRACKER_PRESET_F23T = "F23T"

    /**
     * H4 pairs with TYPE_EVENT_H4 (3068), which is built as CardEventH4ViewHolder rather than one
     * of the EventH holders used for H1, H2, H3 and H7.
     */
    const val EVENT_CARD_PRESET_H1 = "H1"
    const val EVENT_CARD_PRESET_H2 = "H2"
    const val EVENT_CARD_PRESET_H3 = "H3"
    const val EVENT_CARD_PRESET_H4 = "H4"
    const val EVENT_CARD_PRESET_H7 = "H7"

    /**
     * "F71" is a code of its own, not F7 with a suffix: it has type 2059 and its own layout,
     * card_player_f71. F35, by contrast, reuses the F2 roster layout when it is inflated.
     */
    const val PLAYER_CARD_PRESET_F7 = "F7"
    const val PLAYER_CARD_PRESET_F71 = "F71"
    const val ROSTER_CARD_PRESET_F2 = "F2"
    const val ROSTER_CARD_PRESET_F35 = "F35"
    const val LEADERS_CARD_PRESET_E7 = "E7"
    const val LEADERS_CARD_PRESET_E7T = "E7T"
    const val LEADERS_CARD_PRESET_F25 = "F25"

    /**
     * Every constant here is a const String or Int, so Kotlin inlines the literal value wherever
     * it is used. Renaming a constant is harmless, but changing a value only reaches code that is
     * compiled again against it.
     */
    const val INJURY_REPORT_CARD_PRESET_F40 = "F40"
    const val INJURY_REPORT_CARD_PRESET_G51 = "G51"
    const val GAME_SHOTS_CARD_PRESET_G20 = "G20"
    const val GAME_FLOW_CARD_PRESET_G21 = "G21"
    const val PLAYER_STATS_CARD_PRESET_F3 = "F3"
    const val PLAYER_STATS_CARD_PRESET_F8 = "F8"
    const val PLAYER_STATS_CARD_PRESET_F12 = "F12"
    const val PLAYER_STATS_CARD_PRESET_F13 = "F13"
    const val PLAYER_STATS_CARD_PRESET_F16 = "F16"
    const val PLAYER_STATS_CARD_PRESET_F17 = "F17"
    const val PLAYER_STATS_CARD_PRESET_F18 = "F18"
    const val PLAYER_STATS_CARD_PRESET_F19 = "F19"
    const val PLAYER_STATS_CARD_PRESET_F41 = "F41"
    const val PLAYER_STATS_CARD_PRESET_F45 = "F45"
    const val TEAM_STATS_CARD_PRESET_F4 = "F4"
    const val TEAM_STATS_CARD_PRESET_F5 = "F5"
    const val TEAM_STATS_CARD_PRESET_F5B = "F5B"
    const val TEAM_STATS_CARD_PRESET_F11 = "F11"
    const val STARTING_5_CARD_PRESET_G50 = "G50"
    /**
     * The two top-five presets pair with TYPE_TOP_5_F6 (2068) and TYPE_TOP_5_F6B (2069). Both
     * types inflate card_top_categories_f6 and both holders are given the popup.
     */
    const val TOP_5_PRESET_F6 = "F6"
    const val TOP_5_PRESET_F6B = "F6B"
    const val SCHEDULE_LIST_CARD_PRESET_F9 = "F9"
    /**
     * This constant has the same string, "D12", as SCHEDULE_CARD_PRESET_D12, so the two are equal
     * wherever a preset string is compared. Their type constants differ: 2038 for schedule and
     * 2060 for standings.
     */
    const val STANDINGS_CARD_PRESET_D12 = "D12"
    const val STANDINGS_CARD_PRESET_F14 = "F14"
    /**
     * G10 and G11 pair with the cheerleader detail types 3062 and 3063. F19L pairs with 3064 and
     * borrows the player stats F19 layout when it is inflated.
     */
    const val CHEERLEADER_CARD_PRESET_G10 = "G10"
    const val CHEERLEADER_CARD_PRESET_G11 = "G11"
    const val CHEERLEADER_CARD_PRESET_F19L = "F19L"
    /**
     * The coach codes map to types 3057–3061. F41C, F18C and F42 have layouts named for coaches,
     * while F45C and F19C reuse the player stats F45 and F19 layouts.
     */
    const val COACH_CARD_PRESET_F42 = "F42"
    const val COACH_DETAIL_CARD_PRESET_F41C = "F41C"
    const val COACH_DETAIL_CARD_PRESET_F18C = "F18C"
    const val COACH_DETAIL_CARD_PRESET_F19C = "F19C"
    const val COACH_DETAIL_CARD_PRESET_F45C = "F45C"

    /**
     * These presets cover the countdown, ad, settings toggle, text size, sign-in, account and
     * timed entry cards. Their types are spread over 2083–2098 and 3001–3030 rather than one
     * block, so check both ranges before picking a number.
     */
    const val COUTNDOWN_CARD_PRESET_E23 = "E23"
    const val AD_CARD_PRESET_G1 = "G1"
    const val PUSH_TOGGLE_CARD_PRESET_G53 = "G53"
    const val AUTO_REFRESH_CARD_PRESET_G59 = "G59"
    const val ARTICLE_TEXT_SIZE_PICKER_PRESET_G58 = "G58"
    const val PUSH_TOGGLE_CARD_PRESET_G55 = "G55"
    const val SSO_PROFILE_CARD_PRESET_H15 = "H15"
    const val SSO_FORM_CARD_PRESET_H16 = "H16"
    const val ACCOUNT_REP_CARD_PRESET_H12 = "H12"
    const val TIMED_ENTRY_CARD_PRESET_G45 = "G45"

    /**
     * T2 and T3 pair with TYPE_THUMB_T2 (3040) and TYPE_THUMB_T3 (3041). T3 is built as
     * ThumbCTAT3ViewHolder on the card_view_cta_t3 layout.
     */
    const val THUMB_CARD_PRESET_T2 = "T2"
    const val THUMB_CARD_PRESET_T3 = "T3"

    /** type values **/

    const val TYPE_MEDIA_A1 = 2000
    /**
     * Type values sit in two bands, 2000–2098 and 3001–3068, and no two constants share a number.
     * That keeps each when branch in getCardViewHolder reachable; with a duplicate, the first
     * matching branch would always win and the later one would never run. Check both bands before
     * choosing a new value.
     */
    const val TYPE_MEDIA_A2 = 2001
    /**
     * A3 (3031) and A5 (3032) break the 2000-series run of the media types, so numbers are not in
     * order of preset name. Look a value up rather than inferring it from its neighbours.
     */
    const val TYPE_MEDIA_A3 = 3031
    const val TYPE_MEDIA_A4 = 2002
    const val TYPE_MEDIA_A5 = 3032
    const val TYPE_MEDIA_A10 = 2003
    const val TYPE_MEDIA_A11 = 3052
    const val TYPE_MEDIA_A13 = 2004
    const val TYPE_MEDIA_A14 = 2005
    const val TYPE_MEDIA_A15 = 2006
    const val TYPE_MEDIA_A16 = 2007
    const val TYPE_MEDIA_A17 = 3035
    const val TYPE_MEDIA_A18 = 3036
    const val TYPE_MEDIA_A24 = 2008
    const val TYPE_MEDIA_A27 = 3033
    const val TYPE_MEDIA_B1 = 2009
    const val TYPE_MEDIA_B2 = 2010
    const val TYPE_MEDIA_B4 = 2011
    const val TYPE_MEDIA_B6 = 2012
    const val TYPE_MEDIA_B7 = 2013
    const val TYPE_MEDIA_B8 = 2014
    const val TYPE_MEDIA_B9 = 2015
    /**
     * B10 is 2022, numbered after C7 (2021), while B11 is 3034. The B series is not contiguous.
     */
    const val TYPE_MEDIA_B10 = 2022
    const val TYPE_MEDIA_B11 = 3034
    const val TYPE_MEDIA_B12 = 2023
    const val TYPE_MEDIA_B13 = 2024
    const val TYPE_MEDIA_B14 = 2025
    const val TYPE_MEDIA_B15 = 2026
    const val TYPE_MEDIA_B16 = 2027
    const val TYPE_MEDIA_B17 = 2028
    const val TYPE_MEDIA_B19 = 3037
    const val TYPE_MEDIA_B20 = 3038
    const val TYPE_MEDIA_B21 = 3039
    const val TYPE_MEDIA_B22 = 2029
    const val TYPE_MEDIA_B23 = 2030
    const val TYPE_MEDIA_B24 = 2031
    const val TYPE_MEDIA_B26 = 2032
    const val TYPE_MEDIA_C1 = 2016
    const val TYPE_MEDIA_C2 = 2017
    const val TYPE_MEDIA_C3 = 2018
    const val TYPE_MEDIA_C4 = 2019
    const val TYPE_MEDIA_C5 = 2020
    const val TYPE_MEDIA_C7 = 2021

    /**
     * The schedule types mix both bands: D8B (3050), D19 (3049), D20 (3051) and D26 (3042) sit in
     * the 3000s, the rest in the 2000s. D1B's 2085 is far from D1's 2034.
     */
    const val TYPE_SCHEDULE_D1 = 2034
    const val TYPE_SCHEDULE_D1B = 2085
    const val TYPE_SCHEDULE_D2 = 2035
    const val TYPE_SCHEDULE_D8B = 3050
    const val TYPE_SCHEDULE_D10 = 2042
    const val TYPE_SCHEDULE_D11 = 2037
    const val TYPE_SCHEDULE_D12 = 2038
    const val TYPE_SCHEDULE_D13 = 2039
    const val TYPE_SCHEDULE_D14 = 2040
    const val TYPE_SCHEDULE_D19 = 3049
    const val TYPE_SCHEDULE_D20 = 3051
    const val TYPE_SCHEDULE_D21 = 2036
    const val TYPE_SCHEDULE_D26 = 3042
    const val TYPE_SCHEDULE_H10 = 2041

    /**
     * E2 (2046) is numbered before E1 (2047), so order within this group follows neither name nor
     * value.
     */
    const val TYPE_STATS_E1 = 2047
    const val TYPE_STATS_E2 = 2046
    const val TYPE_STATS_E6 = 2056
    const val TYPE_STATS_E8 = 2052
    const val TYPE_STATS_F22 = 2048
    /**
     * F10 and F10T are 2064 and 2065, but F23T is 2066 and F23 is 2067. A T suffix does not mean
     * "base plus one", so never compute a T type from its base.
     */
    const val TYPE_STATS_SHOT_TRACKER_F10 = 2064
    const val TYPE_STATS_SHOT_TRACKER_F10T = 2065
    const val TYPE_STATS_SHOT_TRACKER_F23 = 2067
    const val TYPE_STATS_SHOT_TRACKER_F23T = 2066
    const val TYPE_STATS_G28 = 2043
    const val TYPE_STATS_G30 = 2049
    const val TYPE_STATS_G32 = 2044
    const val TYPE_STATS_G32T = 2045

    /**
     * H3 (2074) comes before H1 (2075) and H2 (2076), and H4 is 3068 in the other band.
     */
    const val TYPE_EVENT_H1 = 2075
    const val TYPE_EVENT_H2 = 2076
    const val TYPE_EVENT_H3 = 2074
    const val TYPE_EVENT_H4 = 3068
    const val TYPE_EVENT_H7 = 2077

    /**
     * The player stats types split across bands: F3, F8, F12, F13 and F17 are in the 2000s, while
     * F16, F18, F19, F41 and F45 are in the 3000s.
     */
    const val TYPE_PLAYER_STATS_F3 = 2078
    const val TYPE_PLAYER_STATS_F8 = 2070
    const val TYPE_PLAYER_STATS_F12 = 2071
    const val TYPE_PLAYER_STATS_F13 = 2079
    const val TYPE_PLAYER_STATS_F16 = 3067
    const val TYPE_PLAYER_STATS_F17 = 2084
    const val TYPE_PLAYER_STATS_F18 = 3055
    const val TYPE_PLAYER_STATS_F19 = 3054
    const val TYPE_PLAYER_STATS_F41 = 3056
    const val TYPE_PLAYER_STATS_F45 = 3053
    /**
     * F7 is 2058 and F71 is 2059. Both are built from the view alone, each on its own layout.
     */
    const val TYPE_PLAYER_F7 = 2058
    const val TYPE_PLAYER_F71 = 2059
    const val TYPE_ROSTER_F35 = 2086
    const val TYPE_ROSTER_F2 = 2057
    const val TYPE_LEADERS_F25 = 2053
    const val TYPE_LEADERS_E7 = 2054
    const val TYPE_LEADERS_E7T = 2055
    /**
     * G50 is 2050 and G51 is 2051. G51's holder takes only the view, while G50's takes the loader
     * and the cache provider.
     */
    const val TYPE_STARTING_5_G50 = 2050
    const val TYPE_INJURY_REPORT_CARD_G51 = 2051
    const val TYPE_INJURY_REPORT_F40 = 3065
    const val TYPE_TEAM_STATS_F4 = 2062
    const val TYPE_TEAM_STATS_F5 = 2072
    const val TYPE_TEAM_STATS_F5B = 2073
    const val TYPE_TEAM_STATS_F11 = 2063
    const val TYPE_TOP_5_F6 = 2068
    const val TYPE_TOP_5_F6B = 2069
    /**
     * TYPE_STANDINGS_D12 (2060) is a different number from TYPE_SCHEDULE_D12 (2038), even though
     * both presets share the string "D12".
     */
    const val TYPE_STANDINGS_D12 = 2060
    const val TYPE_STANDINGS_F14 = 3066
    const val TYPE_SCHEDULE_LIST_F9 = 2061
    /**
     * The cheerleader detail types are consecutive, 3062–3064, in the same order as G10, G11 and
     * F19L.
     */
    const val TYPE_CHEERLEADER_DETAIL_G10 = 3062
    const val TYPE_CHEERLEADER_DETAIL_G11 = 3063
    const val TYPE_CHEERLEADER_DETAIL_F19L = 3064
    /**
     * The coach types run downward as declared: F42 is 3060, F41C 3061, F18C 3059, F19C 3058 and
     * F45C 3057.
     */
    const val TYPE_COACH_F42 = 3060
    const val TYPE_COACH_DETAIL_F41C = 3061
    const val TYPE_COACH_DETAIL_F18C = 3059
    const val TYPE_COACH_DETAIL_F19C = 3058
    const val TYPE_COACH_DETAIL_F45C = 3057

    /**
     * TYPE_GRID (2082) has no preset string in this object, and neither does TYPE_NEW_CAROUSEL
     * below. They are built as CardGridViewHolder and NewCarouselViewHolder.
     */
    const val TYPE_COUNTDOWN_E23 = 2083
    const val TYPE_AD_G1 = 3030
    const val TYPE_GRID = 2082

    const val TYPE_GAME_SHOTS_G20 = 2081
    const val TYPE_GAME_FLOW_G21 = 2080
    const val TYPE_NEW_CAROUSEL = 2033
    /**
     * The toggle and picker types are 2087 and 2093–2095. The two push toggles, G53 and G55, are
     * not adjacent numbers.
     */
    const val TYPE_PUSH_TOGGLE_G53 = 2095
    const val TYPE_AUTO_REFRESH_G59 = 2094
    const val TYPE_ARTICLE_TEXT_SIZE_PICKER_G58 = 2093
    const val TYPE_PUSH_TOGGLE_G55 = 2087
    /**
     * The sign-in cards take the lowest 3000-band numbers, 3001 and 3002.
     */
    const val TYPE_SSO_PROFILE_H15 = 3001
    const val TYPE_SSO_FORM_H16 = 3002
    const val TYPE_ACCOUNT_REP_H12 = 2097
    const val TYPE_TIMED_ENTRY_G45 = 2098

    /**
     * The thumbnail types are consecutive, 3040 and 3041, in the 3000 band.
     */
    const val TYPE_THUMB_T2 = 3040
    const val TYPE_THUMB_T3 = 3041

    /**
     * parent supplies the Context and the layout params used for inflation. The five nullable
     * dependencies are forwarded without null checks, and only to holders whose constructors take
     * them; holders built from the view alone never see them. For example, viewType 2070 inflates
     * card_player_f8 and returns CardPlayerStatsF8ViewHolder(view, loader, dataProvider), while
     * 2004 returns MediaA13ViewHolder(view) with nothing else.
     */
    fun getCardViewHolder(parent: ViewGroup,
                          viewType : Int,
                          resourceMajor : String?,
                          loader : RecyclerViewDataLoader?,
                          popup : RedesignCardsListPopup?,
                          cacheProvider: ViewHolderCacheProvider?,
                          dataProvider: MiscDataProvider?,
                          actionProvider: CardsActionProvider?
    ) : BaseViewHolder {
        // The when is an expression whose value is returned, so every branch must end in a
        // BaseViewHolder subtype. Branch order does not matter because all TYPE_ values differ.
        // Any viewType outside the listed constants reaches the final else and throws a
        // RuntimeException that includes the value, so a new type needs its own branch here before
        // it can be displayed.
        return when (viewType) {
            TYPE_ACCOUNT_REP_H12 -> {
                // The layout is inflated with the parent so its layout params resolve, but with
                // attachToRoot false. RecyclerView adds item views itself, and a view already
                // attached here would have a parent when RecyclerView tries to add it. Every
                // branch repeats this pattern.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_account_rep_h12, parent, false)
                CardAccountRepH12ViewHolder(view, loader)
            }
            TYPE_TIMED_ENTRY_G45 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_timed_entry_g45, parent, false)
                // The timed entry card is built from the view alone, with no loader or providers.
                CardTimedEntryG45ViewHolder(view)
            }
            TYPE_SSO_PROFILE_H15 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_sso_profile_h15, parent, false)
                // The sign-in profile and form holders take the same four dependencies in
                // different orders: H15 gets dataProvider before cacheProvider, and H16 the
                // reverse. Match each constructor's own order when editing these branches.
                CardSSOProfileH15ViewHolder(view, loader, dataProvider, cacheProvider, popup)
            }
            TYPE_SSO_FORM_H16 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_sso_form_h16, parent, false)
                // Along with the profile card, this is one of only four holders given the popup;
                // the other two are the top-five F6 and F6B cards.
                CardSSOFormH16ViewHolder(view, loader, cacheProvider, dataProvider, popup)
            }
            TYPE_MEDIA_A1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a1, parent, false)
                // Most A-series media holders take the view and dataProvider. A13, A14 and A27
                // take only the view, and A11 is the only one also given the loader and the cache
                // provider.
                MediaA1ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a2, parent, false)
                MediaA2ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a4, parent, false)
                MediaA4ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a10, parent, false)
                MediaA10ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a11, parent, false)
                // A11 receives the loader, cacheProvider and dataProvider in that order, which is
                // more than any other A-series media card gets.
                MediaA11ViewHolder(view, loader, cacheProvider, dataProvider)
            }
            TYPE_MEDIA_A13 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a13, parent, false)
                MediaA13ViewHolder(view)
            }
            TYPE_MEDIA_A14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a14, parent, false)
                MediaA14ViewHolder(view)
            }
            TYPE_MEDIA_A15 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a15, parent, false)
                MediaA15ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A16 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a16, parent, false)
                MediaA16ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A24 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a24, parent, false)
                MediaA24ViewHolder(view, dataProvider)
            }
            // B-series holders vary: B1, B4, B6, B7, B8 and others get only the view, while B2, B9
            // and B12–B14 also get dataProvider. Check each constructor rather than copying a
            // neighbouring branch.
            TYPE_MEDIA_B1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b1, parent, false)
                MediaB1ViewHolder(view)
            }
            TYPE_MEDIA_B2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b2, parent, false)
                MediaB2ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b4, parent, false)
                MediaB4ViewHolder(view)
            }
            TYPE_MEDIA_B6 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b6, parent, false)
                MediaB6ViewHolder(view)
            }
            TYPE_MEDIA_B7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b7, parent, false)
                MediaB7ViewHolder(view)
            }
            TYPE_MEDIA_B8 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b8, parent, false)
                MediaB8ViewHolder(view)
            }
            TYPE_MEDIA_B9 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b9, parent, false)
                MediaB9ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c1, parent, false)
                MediaC1ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c2, parent, false)
                MediaC2ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c3, parent, false)
                MediaC3ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c4, parent, false)
                MediaC4ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C5 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c5, parent, false)
                MediaC5ViewHolder(view)
            }
            TYPE_MEDIA_C7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c7, parent, false)
                MediaC7ViewHolder(view)
            }
            // B10 is placed after the C branches, but matching is by value, so its position in the
            // when has no effect.
            TYPE_MEDIA_B10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b10, parent, false)
                MediaB10ViewHolder(view)
            }
            TYPE_MEDIA_B12 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b12, parent, false)
                MediaB12ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B13 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b13, parent, false)
                MediaB13ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b14, parent, false)
                MediaB14ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B15 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b15, parent, false)
                MediaB15ViewHolder(view)
            }
            TYPE_MEDIA_B16 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b16, parent, false)
                MediaB16ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B17 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b17, parent, false)
                MediaB17ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B22 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b22, parent, false)
                // B22 is the only media card built through a Card-prefixed class, and it gets the
                // loader instead of dataProvider.
                CardMediaB22ViewHolder(view, loader)
            }
            TYPE_MEDIA_B23 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b23, parent, false)
                MediaB23ViewHolder(view)
            }
            TYPE_MEDIA_B24 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b24, parent, false)
                MediaB24ViewHolder(view)
            }
            TYPE_MEDIA_B26 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b26, parent, false)
                MediaB26ViewHolder(view, dataProvider)
            }
            TYPE_NEW_CAROUSEL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_carousel, parent, false)
                // The carousel inflates card_media_carousel and receives the loader and cache
                // provider.
                NewCarouselViewHolder(view, loader, cacheProvider)
            }
            TYPE_SCHEDULE_D1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d1, parent, false)
                // D1, D2 and D21 are built from the view alone, unlike D1B further down, which
                // shares D1's layout but also gets the loader.
                ScheduleD1ViewHolder(view)
            }
            TYPE_SCHEDULE_D2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d2, parent, false)
                ScheduleD2ViewHolder(view)
            }
            TYPE_SCHEDULE_D21 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d21, parent, false)
                ScheduleD21ViewHolder(view)
            }
            TYPE_SCHEDULE_D11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d11, parent, false)
                // Among the D11–D14 schedule cards, only D11 and D13 receive the loader; D12 and
                // D14 are built from the view alone.
                ScheduleD11ViewHolder(view, loader)
            }
            TYPE_SCHEDULE_D12 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d12, parent, false)
                ScheduleD12ViewHolder(view)
            }
            TYPE_SCHEDULE_D13 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d13, parent, false)
                ScheduleD13ViewHolder(view, loader)
            }
            TYPE_SCHEDULE_D14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d14, parent, false)
                ScheduleD14ViewHolder(view)
            }
            TYPE_SCHEDULE_H10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_h10, parent, false)
                ScheduleH10ViewHolder(view)
            }
            TYPE_SCHEDULE_D10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d10, parent, false)
                // D10 uses a Card-prefixed holder and is given the loader.
                CardScheduleD10ViewHolder(view, loader)
            }
            TYPE_STATS_G28 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g28, parent, false)
                // Every stats card in this run takes the loader; F22 below is the only one that
                // also gets the cache provider.
                CardStatsG28ViewHolder(view, loader)
            }
            TYPE_STATS_G32 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g32, parent, false)
                // G32 and G32T both inflate card_stats_g32 and differ only in holder class, so any
                // change to that layout affects both cards.
                CardStatsG32ViewHolder(view, loader)
            }
            TYPE_STATS_G32T -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g32, parent, false)
                CardStatsG32TViewHolder(view, loader)
            }
            TYPE_STATS_E2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e2, parent, false)
                CardStatsE2ViewHolder(view, loader)
            }
            TYPE_STATS_E1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e1, parent, false)
                CardStatsE1ViewHolder(view, loader)
            }
            TYPE_STATS_F22 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_f22, parent, false)
                // F22 receives the cache provider in addition to the loader.
                CardStatsF22ViewHolder(view, loader, cacheProvider)
            }
            TYPE_STATS_G30 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g30, parent, false)
                CardStatsG30ViewHolder(view, loader)
            }
            TYPE_STARTING_5_G50 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.card_starting_5_g50, parent, false)
                // The starting-five holder gets the loader and cache provider, while the injury
                // report G51 below gets only the view.
                CardStarting5G50ViewHolder(view, loader, cacheProvider)
            }
            TYPE_INJURY_REPORT_CARD_G51 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.card_injury_report_g51, parent, false)
                // G51 is built from the view alone, whereas the other injury report, F40, receives
                // the cache and action providers.
                CardInjuryReportG51ViewHolder(view)
            }
            TYPE_STATS_E8 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e8, parent, false)
                CardStatsE8ViewHolder(view, loader)
            }
            TYPE_LEADERS_F25 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_leaders_f25, parent, false)
                CardLeadersF25ViewHolder(view, loader)
            }
            TYPE_LEADERS_E7 -> {
                // E7 and E7T share card_leaders_e7, so edits to that layout reach both holders.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_leaders_e7, parent, false)
                CardLeadersE7ViewHolder(view, loader)
            }
            TYPE_LEADERS_E7T -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_leaders_e7, parent, false)
                CardLeadersE7TViewHolder(view, loader)
            }
            TYPE_STATS_E6 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e6, parent, false)
                CardStatsE6ViewHolder(view, loader)
            }
            TYPE_ROSTER_F2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_roster_f2, parent, false)
                // The roster and player F2, F7 and F71 holders take only the view, each on its own
                // layout.
                CardRosterF2ViewHolder(view)
            }
            TYPE_PLAYER_F7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_f7, parent, false)
                CardPlayerF7ViewHolder(view)
            }
            TYPE_PLAYER_F71 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_f71, parent, false)
                CardPlayerF71ViewHolder(view)
            }
            TYPE_SCHEDULE_LIST_F9 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_list_f9, parent, false)
                // F9 inflates card_schedule_list_f9 and is given the loader.
                CardScheduleListF9ViewHolder(view, loader)
            }
            TYPE_TEAM_STATS_F4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f4, parent, false)
                CardTeamStatsF4ViewHolder(view, loader)
            }
            TYPE_TEAM_STATS_F11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f11, parent, false)
                CardTeamStatsF11ViewHolder(view, loader)
            }
            TYPE_STATS_SHOT_TRACKER_F10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f10, parent, false)
                // F10 and F10T share card_shot_tracker_f10 and both take only the loader.
                CardShotTrackerF10ViewHolder(view, loader)
            }
            TYPE_STATS_SHOT_TRACKER_F10T -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f10, parent, false)
                CardShotTrackerF10TViewHolder(view, loader)
            }
            TYPE_STATS_SHOT_TRACKER_F23T -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f23, parent, false)
                // F23T and F23 share card_shot_tracker_f23. Note that F23T's type (2066) is one
                // below F23's (2067).
                CardShotTrackerF23TViewHolder(view, loader)
            }
            TYPE_STATS_SHOT_TRACKER_F23 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f23, parent, false)
                CardShotTrackerF23ViewHolder(view, loader)
            }
            TYPE_TOP_5_F6 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.card_top_categories_f6, parent, false)
                // F6 and F6B inflate the same card_top_categories_f6 and are both given the loader
                // and the popup.
                TopCategoriesCardF6ViewHolder(view, loader, popup)
            }
            TYPE_TOP_5_F6B -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.card_top_categories_f6, parent, false)
                TopCategoriesCardF6BViewHolder(view, loader, popup)
            }
            TYPE_PLAYER_STATS_F8 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_f8, parent, false)
                // This branch inflates card_player_f8, not a card_player_stats_ layout. F8 is the
                // only player stats holder given dataProvider.
                CardPlayerStatsF8ViewHolder(view, loader, dataProvider)
            }
            TYPE_PLAYER_STATS_F12 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f12, parent, false)
                CardPlayerStatsF12ViewHolder(view, loader)
            }
            TYPE_TEAM_STATS_F5 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f5, parent, false)
                // Unlike the other variant pairs, F5 and F5B inflate separate layouts,
                // card_team_stats_f5 and card_team_stats_f5b.
                CardTeamStatsF5ViewHolder(view, loader)
            }
            TYPE_TEAM_STATS_F5B -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f5b, parent, false)
                CardTeamStatsF5BViewHolder(view, loader)
            }
            TYPE_EVENT_H3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h3, parent, false)
                // Among the event cards, H3 and H7 receive the loader, H1 and H2 take only the
                // view, and H4 is built further down.
                EventH3ViewHolder(view, loader)
            }
            TYPE_EVENT_H1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h1, parent, false)
                EventH1ViewHolder(view)
            }
            TYPE_EVENT_H2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h2, parent, false)
                EventH2ViewHolder(view)
            }
            TYPE_EVENT_H7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h7, parent, false)
                EventH7ViewHolder(view, loader)
            }
            TYPE_PLAYER_STATS_F3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f3, parent, false)
                CardPlayerStatsF3ViewHolder(view, loader)
            }
            TYPE_PLAYER_STATS_F13 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f13, parent, false)
                // F13 receives the cache provider along with the loader.
                CardPlayerStatsF13ViewHolder(view, loader, cacheProvider)
            }
            TYPE_GAME_FLOW_G21 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_game_flow_g21, parent, false)
                // G21 is one of the few non-media holders given dataProvider, alongside the
                // loader.
                CardGameFlowG21ViewHolder(view, loader, dataProvider)
            }
            TYPE_GAME_SHOTS_G20 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_game_shots_g20, parent, false)
                CardGameShotsG20ViewHolder(view, loader)
            }
            TYPE_GRID -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_new_grid, parent, false)
                // The grid inflates card_new_grid and takes the loader.
                CardGridViewHolder(view, loader)
            }
            TYPE_COUNTDOWN_E23 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_countdown_e23, parent, false)
                // The countdown card is built from the view alone.
                CardCountdownE23ViewHolder(view)
            }
            TYPE_PLAYER_STATS_F17 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f17, parent, false)
                CardPlayerStatsF17ViewHolder(view, loader)
            }
            TYPE_SCHEDULE_D1B -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d1, parent, false)
                // D1B reuses D1's card_schedule_d1 layout but, unlike D1, receives the loader.
                ScheduleD1BViewHolder(view, loader)
            }
            TYPE_ROSTER_F35 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_roster_f2, parent, false)
                // F35 reuses the F2 roster layout, card_roster_f2, and takes only the view.
                CardRosterF35ViewHolder(view)
            }
            TYPE_THUMB_T2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_thumbnail_t2, parent, false)
                // T2 inflates card_view_thumbnail_t2 and takes only the view.
                ThumbT2ViewHolder(view)
            }
            TYPE_MEDIA_B21 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b21, parent, false)
                MediaB21ViewHolder(view)
            }
            TYPE_SCHEDULE_D20 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_list_d20, parent, false)
                // D20 inflates a schedule list layout, card_schedule_list_d20, and gets the
                // loader.
                CardScheduleListD20ViewHolder(view, loader)
            }
            TYPE_MEDIA_B20 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b20, parent, false)
                MediaB20ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B19 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b19, parent, false)
                MediaB19ViewHolder(view, dataProvider)
            }
            TYPE_SCHEDULE_D8B -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d8b, parent, false)
                ScheduleD8BViewHolder(view, loader)
            }
            TYPE_SCHEDULE_D19 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d19, parent, false)
                ScheduleD19ViewHolder(view)
            }
            TYPE_MEDIA_B11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_stack_b11, parent, false)
                // B11 inflates card_media_stack_b11, the one media layout whose name does not
                // follow the card_media_<code> pattern.
                MediaB11ViewHolder(view)
            }
            TYPE_MEDIA_A17 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a17, parent, false)
                MediaA17ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A18 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a18, parent, false)
                MediaA18ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A27 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a27, parent, false)
                MediaA27ViewHolder(view)
            }
            TYPE_SCHEDULE_D26 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d26, parent, false)
                ScheduleD26ViewHolder(view)
            }
            TYPE_MEDIA_A3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a3, parent, false)
                MediaA3ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A5 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a5, parent, false)
                MediaA5ViewHolder(view, dataProvider)
            }
            TYPE_AD_G1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_ad_g1, parent, false)
                // The ad card is built from the view alone.
                CardAdG1ViewHolder(view)
            }
            TYPE_PLAYER_STATS_F45 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f45, parent, false)
                CardPlayerStatsF45ViewHolder(view, loader)
            }
            TYPE_PLAYER_STATS_F19 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f19, parent, false)
                // F19 receives the cache provider. Its layout, card_player_stats_f19, is also
                // inflated for the coach F19C and cheerleader F19L cards.
                CardPlayerStatsF19ViewHolder(view, loader, cacheProvider)
            }
            TYPE_PLAYER_STATS_F18 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f18, parent, false)
                CardPlayerStatsF18ViewHolder(view, loader)
            }
            TYPE_PLAYER_STATS_F41 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f41, parent, false)
                CardPlayerStatsF41ViewHolder(view, loader)
            }
            TYPE_COACH_DETAIL_F45C -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f45, parent, false)
                // F45C reuses the player stats F45 layout, card_player_stats_f45, with its own
                // holder.
                CardCoachDetailF45CViewHolder(view, loader)
            }
            TYPE_COACH_DETAIL_F19C -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f19, parent, false)
                // Like F19, F19C gets the loader and cache provider on the shared
                // card_player_stats_f19 layout.
                CardCoachDetailF19CViewHolder(view, loader, cacheProvider)
            }
            TYPE_COACH_DETAIL_F18C -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_coach_detail_f18c, parent, false)
                CardCoachDetailF18CViewHolder(view, loader)
            }
            TYPE_COACH_F42 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_coach_detail_f42, parent, false)
                // F42 inflates card_coach_detail_f42, even though its type constant is not named
                // as a detail type.
                CardCoachF42ViewHolder(view, loader)
            }
            TYPE_COACH_DETAIL_F41C -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_coach_detail_f41c, parent, false)
                CardCoachDetailF41CViewHolder(view, loader)
            }
            TYPE_CHEERLEADER_DETAIL_G10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_cheerleader_g10, parent, false)
                // G10's holder comes from the cheerleaderviewholders package, while G11's comes
                // from statsviewholders.
                CardCheerleaderG10ViewHolder(view, loader)
            }
            TYPE_CHEERLEADER_DETAIL_G11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_cheerleader_g11, parent, false)
                CardCheerleaderDetailG11ViewHolder(view, loader)
            }
            TYPE_CHEERLEADER_DETAIL_F19L -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f19, parent, false)
                // F19L is the third holder on card_player_stats_f19, with the loader and cache
                // provider.
                CardCheerleaderDetailF19LViewHolder(view, loader, cacheProvider)
            }
            TYPE_INJURY_REPORT_F40 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_injury_report_f40, parent, false)
                // This is the only branch that uses actionProvider. It receives no loader.
                CardInjuryReportF40ViewHolder(view, cacheProvider, actionProvider)
            }
            TYPE_STANDINGS_F14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_standings_f14, parent, false)
                // F14 takes the loader.
                CardStandingsF14ViewHolder(view, loader)
            }
            TYPE_PLAYER_STATS_F16 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f16, parent, false)
                CardPlayerStatsF16ViewHolder(view, loader)
            }
            TYPE_EVENT_H4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h4, parent, false)
                // H4 uses a Card-prefixed event holder and takes the loader.
                CardEventH4ViewHolder(view, loader)
            }
            TYPE_THUMB_T3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_cta_t3, parent, false)
                // T3 inflates card_view_cta_t3 and takes only the view.
                ThumbCTAT3ViewHolder(view)
            }
            TYPE_ARTICLE_TEXT_SIZE_PICKER_G58 ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_article_text_size_picker_g58, parent, false)
                // The text size picker and auto refresh toggle are built from the view alone.
                CardArticleSizePickerG58ViewHolder(view)
            }
            TYPE_AUTO_REFRESH_G59 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_auto_refresh_toggle_g59, parent, false)
                CardAutoRefreshToggleG59ViewHolder(view)
            }
            TYPE_PUSH_TOGGLE_G53 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_push_toggle_g53, parent, false)
                // G53 and G55 each inflate their own push toggle layout and receive dataProvider.
                // This is the last branch before the throwing else.
                CardPushToggleG53ViewHolder(view, dataProvider)
            }
            TYPE_PUSH_TOGGLE_G55 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_push_toggle_g55, parent, false)
                CardPushToggleG55ViewHolder(view, dataProvider)
            }
            else -> throw RuntimeException("Unhandled viewtype:$viewType in CardsViewHolderFactory")
        }
    }
}

/*
 * Turns a card's content type and a preset code into an integer item view type.
 * getResolvedItemViewType reads the configured league and then sends the preset to a helper for
 * that content type. Each helper matches the preset exactly against a table of literals and falls
 * back to a default id when nothing matches. Content types that no branch lists resolve to 0. The
 * NBA branch and the other-league branch list the same types, except that GameShots appears only
 * under NBA. Media also takes a carousel flag that can override its table.
 */
package com.belravel.nba.mobile.home.recycler

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Card.ContentType.*
import com.belravel.nba.mobile.util.config.Config

object PresetItemViewResolver {

    /**
     * The league is read again on every call, and isCarousel affects only Media. For example,
     * Media with "A11" gives 3052 when isCarousel is false and 3031 when it is true. A content
     * type with no branch returns 0.
     */
    fun getResolvedItemViewType(type: Card.ContentType, preset: String, isCarousel: Boolean = false): Int {
        // The no-argument League.getLeague() asks Config each time, so a changed league setting
        // applies from the next lookup on.
        return when (League.getLeague()) {
            League.NBA -> {
                when (type) {
                    GameSchedule -> getScheduleItemViewType(preset)
                    GameStats -> getGameStatsItemViewType(preset)
                    Media -> getMediaItemViewType(preset, isCarousel = isCarousel)
                    GameBox -> getGameBoxItemViewType(preset)
                    Roster -> getRosterItemViewType(preset)
                    ScheduleList -> getScheduleListItemViewType(preset)
                    TeamStats -> getTeamStatsItemViewType(preset)
                    // GameShots appears only in the NBA branch, so the same card gets 0 under any
                    // other league.
                    GameShots -> getShotTrackerItemViewType(preset)
                    TopCategory -> getTopCategoriesItemViewType(preset)
                    CoachDetail -> getCoachDetailItemViewType(preset)
                    Coaches -> getCoachItemViewType(preset)
                    Cheerleaders -> getCheerLeaderItemViewType(preset)
                    CheerleaderDetail -> getCheerLeaderDetailItemViewType(preset)
                    PlayerStats -> getPlayerStatsItemViewType(preset)
                    Events -> getEventsItemViewType(preset)
                    TeamStatsLeaders -> getTeamLeadersStatsItemViewType(preset)
                    PlayerInjuries, TeamInjuries -> getInjuryReportItemViewType(preset)
                    GameFlow -> getGameFlowItemViewType(preset)
                    Countdown -> getCountdownClockItemViewType(preset)
                    SSOProfile -> getSSOProfileItemViewType(preset)
                    SSOForm -> getSSOFormItemViewType(preset)
                    Ad -> getAdItemViewType(preset)
                    MemberInfo -> getMemberInfoItemViewType(preset)
                    PushToggle -> getPushToggleItemViewType(preset)
                    Card.ContentType.AutoRefreshToggle -> getAutoRefreshToggleItemViewType(preset)
                    Card.ContentType.ArticleTextPicker -> getArticleTextSizePickerItemViewType(preset)
                    Injuries -> getInjuryItemViewType(preset)
                    else -> 0
                }
            }

            else -> {
                // Every league other than NBA lands here, including UNKNOWN.
                when (type) {
                    GameSchedule -> getScheduleItemViewType(preset)
                    GameStats -> getGameStatsItemViewType(preset)
                    Media -> getMediaItemViewType(preset, isCarousel = isCarousel)
                    GameBox -> getGameBoxItemViewType(preset)
                    Roster -> getRosterItemViewType(preset)
                    ScheduleList -> getScheduleListItemViewType(preset)
                    TeamStats -> getTeamStatsItemViewType(preset)
                    TopCategory -> getTopCategoriesItemViewType(preset)
                    PlayerStats -> getPlayerStatsItemViewType(preset)
                    CoachDetail -> getCoachDetailItemViewType(preset)
                    Coaches -> getCoachItemViewType(preset)
                    Cheerleaders -> getCheerLeaderItemViewType(preset)
                    CheerleaderDetail -> getCheerLeaderDetailItemViewType(preset)
                    Events -> getEventsItemViewType(preset)
                    TeamStatsLeaders -> getTeamLeadersStatsItemViewType(preset)
                    PlayerInjuries, TeamInjuries -> getInjuryReportItemViewType(preset)
                    GameFlow -> getGameFlowItemViewType(preset)
                    Countdown -> getCountdownClockItemViewType(preset)
                    SSOProfile -> getSSOProfileItemViewType(preset)
                    SSOForm -> getSSOFormItemViewType(preset)
                    Ad -> getAdItemViewType(preset)
                    MemberInfo -> getMemberInfoItemViewType(preset)
                    PushToggle -> getPushToggleItemViewType(preset)
                    Card.ContentType.AutoRefreshToggle -> getAutoRefreshToggleItemViewType(preset)
                    Card.ContentType.ArticleTextPicker -> getArticleTextSizePickerItemViewType(preset)
                    Injuries -> getInjuryItemViewType(preset)
                    else -> 0
                }
            }
        }
    }

    /**
     * getResolvedItemViewType never calls this. "T3" maps to 3041, and every other preset, "T2"
     * included, maps to 3040.
     */
    fun getThumbItemViewType(preset: String): Int {
        return when(preset) {
            "T2" -> 3040
            "T3" -> 3041
            else -> 3040
        }
    }

    /**
     * This is public and can be called directly with a carousel flag. Unknown presets get 2006,
     * the same id as "A15".
     */
    fun getMediaItemViewType(preset: String, isCarousel: Boolean): Int {
        // Carousel-only presets; any other carousel preset falls back to the regular mapping
        if (isCarousel) {
            when (preset) {
                "A14" -> return 2013
                "A11" -> return 3031
            }
        }
        // Several presets share ids, so the view type alone cannot tell them apart. "A3" and
        // carousel "A11" both give 3031. Carousel "A14" gives 2013, the same as "B7", while
        // non-carousel "A14" gives 2005.
        return when (preset) {
            "A1" -> 2000
            "A2" -> 2001
            "A3" -> 3031
            "A4" -> 2002
            "A5" -> 3032
            "A10" -> 2003
            "A11" -> 3052
            "A13" -> 2004
            "A14" -> 2005
            "A15" -> 2006
            "A16" -> 2007
            "A17" -> 3035
            "A18" -> 3036
            "A24" -> 2008
            "A27" -> 3033

            "B1" -> 2009
            "B2" -> 2010
            "B4" -> 2011

            "B6" -> 2012
            "B7" -> 2013
            "B8" -> 2014
            "B9" -> 2015
            "B10" -> 2022
            "B11" -> 3034
            "B12" -> 2023
            "B13" -> 2024
            "B14" -> 2025
            "B15" -> 2026
            "B16" -> 2027
            "B17" -> 2028
            "B19" -> 3037
            "B20" -> 3038
            "B21" -> 3039
            "B23" -> 2030

            "B24" -> 2031
            "B26" -> 2032

            "C1" -> 2016
            "C2" -> 2017
            "C3" -> 2018
            "C4" -> 2019
            "C5" -> 2020
            "C7" -> 2021

            else -> 2006
        }
    }

    /**
     * Unknown presets get 2062, the same id as "F4".
     */
    private fun getTeamStatsItemViewType(preset: String): Int {
        return when (preset) {
            "E7T" -> 2055
            "F4" -> 2062
            "F11" -> 2063
            "F10T" -> 2065
            "F23T" -> 2066
            "F14" -> 3066

            "G32T" -> 2045
            else -> 2062
        }
    }

    /**
     * Only "F6B" gives 2069. "F6" and every other preset give 2068.
     */
    private fun getTopCategoriesItemViewType(preset: String): Int {
        return when (preset) {
            "F6B" -> 2069
            "F6" -> 2068
            else -> 2068
        }
    }

    /**
     * Every preset yields 2051, and both PlayerInjuries and TeamInjuries route here.
     */
    private fun getInjuryReportItemViewType(preset: String): Int {
        return when (preset) {
            "G51" -> 2051
            else -> 2051
        }
    }

    /**
     * Only "F5B" gives 2073, and everything else gives 2072.
     */
    private fun getTeamLeadersStatsItemViewType(preset: String): Int {
        return when (preset) {
            "F5B" -> 2073
            "F5" -> 2072
            else -> 2072
        }
    }

    /**
     * The fallback 2074 is the same as "H3", so an unknown preset renders like H3.
     */
    private fun getEventsItemViewType(preset: String): Int {
        return when (preset) {
            "H1" -> 2075
            "H2" -> 2076
            "H3" -> 2074
            "H4" -> 3068
            "H7" -> 2077
            else -> 2074
        }
    }
    /**
     * The fallback 2070 matches "F8". Presets such as "F45" or "F19" resolve here to 3053 or 3054,
     * while their "C"-suffixed forms are handled by getCoachDetailItemViewType.
     */
    private fun getPlayerStatsItemViewType(preset: String): Int {
        return when (preset) {
            "F8" -> 2070
            "F12" -> 2071
            "F3" -> 2078
            "F16" -> 3067
            "F13" -> 2079
            "F17" -> 2084
            "F18" -> 3055
            "F19" -> 3054
            "F45" -> 3053
            "F41" -> 3056
            else -> 2070
        }
    }


    /**
     * Unknown presets get 3058, the same as "F19C".
     */
    private fun getCoachDetailItemViewType(preset: String): Int {
        return when (preset) {
            "F45C" -> 3057
            "F18C" -> 3059
            "F41C" -> 3061
            "F19C" -> 3058
            else -> 3058
        }
    }

    /**
     * The result is always 3060, whatever the preset.
     */
    private fun getCoachItemViewType(preset: String): Int {
        return when (preset) {
            "F42" -> 3060
            else -> 3060
        }
    }
    /**
     * The result is always 3062, whatever the preset.
     */
    private fun getCheerLeaderItemViewType(preset: String): Int {
        return when (preset) {
            "G10" -> 3062
            else -> 3062
        }
    }
    /**
     * Only "F19L" gives 3064, and all others give 3063.
     */
    private fun getCheerLeaderDetailItemViewType(preset: String): Int {
        return when (preset) {
            "G11" -> 3063
            "F19L" -> 3064
            else -> 3063
        }
    }

    /**
     * The fallback 2034 equals "D1". "H10" is also accepted here even though the other presets in
     * this table start with D.
     */
    private fun getScheduleItemViewType(preset: String): Int {
        return when (preset) {
            "D1" -> 2034
            "D2" -> 2035
            "D12" -> 2038
            "D14" -> 2040

            "D21" -> 2036

            "H10" -> 2041
            "D19" -> 3049
            "D26" -> 3042


            else -> 2034
        }
    }

    /**
     * This table takes presets with the prefixes B, D, E, F and G. Unknown presets get 2043, the
     * same as "G28".
     */
    private fun getGameBoxItemViewType(preset: String): Int {
        return when(preset) {
            "E1" -> 2047
            "E2" -> 2046
            "E6" -> 2056
            "E7" -> 2054
            "E8" -> 2052
            "D11" -> 2037
            "D10" -> 2042

            "D13" -> 2039
            "F25" -> 2053
            "D8B" -> 3050
            "B22" -> 2029

            "G28" -> 2043
            "G30" -> 2049
            "G32" -> 2044

            "G50" -> 2050
            "D1B" -> 2085
            else -> 2043
        }
    }

    /**
     * The result is always 2048.
     */
    private fun getGameStatsItemViewType(preset: String): Int {
        return when (preset){
            "F22" -> 2048
            else -> 2048
        }
    }

    /**
     * "D20" gives 3051, and any other preset gives 2061.
     */
    private fun getScheduleListItemViewType(preset: String): Int {
        return when(preset){
            "F9" -> 2061
            "D20" -> 3051
            else -> 2061
        }
    }

    /**
     * Matching is on the whole string, so "F71" gives 2059 and does not fall under "F7", which
     * gives 2058. Unknown presets get 2057.
     */
    private fun getRosterItemViewType(preset: String): Int {
        return when(preset){
            "F2" -> 2057
            "F35" -> 2086
            "F7" -> 2058
            "F71" -> 2059
            else -> 2057
        }
    }

    /**
     * The when has only an else branch, so the preset is ignored and 2080 is returned.
     */
    private fun getGameFlowItemViewType(preset: String): Int {
        return when(preset){
            else -> 2080
        }
    }

    /**
     * The preset is ignored, and 3001 is always returned.
     */
    private fun getSSOProfileItemViewType(preset: String): Int {
        return when(preset){
            else -> 3001
        }
    }

    /**
     * The preset is ignored, and 3002 is always returned.
     */
    private fun getSSOFormItemViewType(preset: String): Int {
        return when(preset){
            else -> 3002
        }
    }

    /**
     * This is reached only from the NBA branch. Unknown presets get 2064, the same as "F10".
     */
    private fun getShotTrackerItemViewType(preset: String): Int {
        return when(preset){
            "F10" -> 2064
            "G20" -> 2081
            "F23" -> 2067
            else -> 2064
        }
    }

    /**
     * "G45" gives 2098, and everything else gives 2083.
     */
    private fun getCountdownClockItemViewType(preset: String): Int {
        return when(preset){
            "E23" -> 2083
            "G45" -> 2098
            else -> 2083
        }
    }

    /**
     * The result is always 3030.
     */
    fun getAdItemViewType(preset: String): Int {
        return when(preset) {
            "G1" -> 3030
            else -> 3030
        }
    }

    /**
     * The result is always 2097.
     */
    fun getMemberInfoItemViewType(preset: String): Int {
        return when(preset) {
            "H12" -> 2097
            else -> 2097
        }
    }
    /**
     * Only "G53" gives 2095. "G55" and any unknown preset give 2087.
     */
    fun getPushToggleItemViewType(preset: String): Int {
        return when(preset) {
            "G53" -> 2095
            "G55" -> 2087
            else -> 2087
        }
    }

    /**
     * The result is always 2094.
     */
    fun getAutoRefreshToggleItemViewType(preset: String): Int {
        return when(preset) {
            "G59" -> 2094
            else -> 2094
        }
    }

    /**
     * The result is always 2093.
     */
    fun getArticleTextSizePickerItemViewType(preset: String): Int {
        return when(preset) {
            "G58" -> 2093
            else -> 2093
        }
    }

    /**
     * The result is always 3065.
     */
    fun getInjuryItemViewType(preset: String): Int {
        return when (preset) {
            "F40" -> 3065
            else ->  3065
        }
    }

    /**
     * This returns true for every content type except Media, GameSchedule and Events, so it is
     * false for exactly the three types whose own mappings are used in carousels.
     */
    fun isCustomCarousel(contentType: Card.ContentType): Boolean {
        return contentType != Media && contentType != GameSchedule && contentType != Events
    }

    /**
     * The constant names double as the strings that the league is compared against.
     */
    enum class League {
        NBA, NFL, IOC, MLS, LFP, FA, UNKNOWN;

        companion object {
            /**
             * This compares the configured league string with each constant's name, and the match
             * is case-sensitive. So "nba" gives UNKNOWN, and any string not listed gives UNKNOWN.
             */
            fun getLeague(): League {
                return when (Config.getLeague()) {
                    NBA.name -> NBA
                    NFL.name -> NFL
                    IOC.name -> IOC
                    MLS.name -> MLS
                    LFP.name -> LFP
                    FA.name -> FA

                    else -> UNKNOWN
                }
            }

            /**
             * This overload recognises only the literals "NBA", "NFL" and "IOC". "MLS", "LFP" and
             * "FA" return UNKNOWN here, unlike in the no-argument version.
             */
            fun getLeague(league: String): League {
                return when (league) {
                    "NBA" -> NBA
                    "NFL" -> NFL
                    "IOC" -> IOC
                    else -> UNKNOWN
                }
            }
        }
    }

}

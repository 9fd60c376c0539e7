package com.alletec.livenotifications;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int cards_tint_primary_color = 2131099761;

    public static int cards_tint_secondary_color = 2131099762;

    public static int cards_tint_tertiary_color = 2131099763;

    public static int live_activities_background = 2131100051;

    public static int live_activities_color_primary = 2131100052;

    public static int live_activities_color_primary_tint = 2131100053;

    public static int live_activities_color_secondary = 2131100054;

    public static int live_activities_color_secondary_tint = 2131100055;

    public static int live_activities_draft_round_completed = 2131100056;

    public static int live_activities_draft_round_upcoming = 2131100057;

    public static int live_activities_primary_text = 2131100058;

    public static int live_activities_score_lost_text_color = 2131100059;

    public static int live_activities_score_text_color = 2131100060;

    public static int live_activities_text_color = 2131100061;

    public static int live_activities_text_light = 2131100062;

    public static int live_activity_button_tint = 2131100063;

    public static int live_activity_timeout_active = 2131100064;

    public static int live_activity_timeout_inactive = 2131100065;

    public static int primary_text = 2131100819;

    public static int team_primary = 2131101005;

    public static int team_secondary = 2131101006;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_push = 2131230919;

    public static int live_activities_empty_image = 2131232281;

    public static int live_activities_left_slash = 2131232282;

    public static int live_activities_notification_slash_left = 2131232283;

    public static int live_activities_notification_slash_right = 2131232284;

    public static int live_activities_round = 2131232285;

    public static int live_activities_rounded_box = 2131232286;

    public static int live_activities_slash_left_rounded = 2131232287;

    public static int live_activities_slash_square = 2131232288;

    public static int live_activities_slash_top_rounded = 2131232289;

    public static int live_activities_timeout = 2131232290;

    public static int live_activity_possesion_icon = 2131232291;
  }

  public static final class id {
    private id() {}

    public static int LowerText = 2131427427;

    public static int MiddleText = 2131427429;

    public static int RoundsComplete = 2131427451;

    public static int SelectionsMade = 2131427458;

    public static int TeamLogo = 2131427461;

    public static int UpperText = 2131427464;

    public static int added_round = 2131427622;

    public static int additonal_buttons_frame = 2131427623;

    public static int big_dark_bold_text = 2131427877;

    public static int button = 2131428030;

    public static int button_icon = 2131428058;

    public static int button_parents = 2131428076;

    public static int button_text = 2131428092;

    public static int button_title = 2131428094;

    public static int left_team_background = 2131430700;

    public static int left_team_foreground = 2131430701;

    public static int left_team_parent = 2131430702;

    public static int left_team_penalty = 2131430703;

    public static int left_team_possesion_indicator = 2131430704;

    public static int left_team_score = 2131430705;

    public static int left_team_timeouts = 2131430706;

    public static int left_text_background = 2131430707;

    public static int light_bold_medium_text = 2131430717;

    public static int light_small_text = 2131430729;

    public static int live_activities_notification_small = 2131430793;

    public static int logo_background = 2131430855;

    public static int medium_dark_bold_text = 2131431004;

    public static int radio_station = 2131431845;

    public static int right_team_background = 2131431965;

    public static int right_team_foreground = 2131431966;

    public static int right_team_parent = 2131431967;

    public static int right_team_penalty = 2131431968;

    public static int right_team_possesion_indicator = 2131431969;

    public static int right_team_score = 2131431970;

    public static int right_team_timeouts = 2131431971;

    public static int rounds_background = 2131432051;

    public static int rounds_parent = 2131432052;

    public static int row = 2131432055;

    public static int row_background = 2131432056;

    public static int seat = 2131432214;

    public static int seat_background = 2131432215;

    public static int section = 2131432250;

    public static int section_background = 2131432251;

    public static int sponsor = 2131432466;

    public static int sponsor_clickable_region = 2131432469;

    public static int text1 = 2131432793;

    public static int text2 = 2131432794;

    public static int text3 = 2131432795;

    public static int tickets_container = 2131432892;

    public static int tickets_list = 2131432895;

    public static int timeout_item = 2131432913;

    public static int tv_channel = 2131433031;
  }

  public static final class layout {
    private layout() {}

    public static int live_activities_buttons_final_button = 2131624850;

    public static int live_activities_buttons_final_parent = 2131624851;

    public static int live_activities_buttons_state_live = 2131624852;

    public static int live_activities_buttons_state_pre = 2131624853;

    public static int live_activities_notification_draft = 2131624854;

    public static int live_activities_notification_draft_round = 2131624855;

    public static int live_activities_notification_ticket = 2131624856;

    public static int live_activities_notification_ticket_details = 2131624857;

    public static int live_activities_timeout_item = 2131624858;

    public static int live_activityies_notification_small = 2131624859;
  }

  public static final class string {
    private string() {}

    public static int app_id = 2132083508;

    public static int config_base_url = 2132083893;

    public static int live_activities_agg = 2132084856;

    public static int live_activities_final = 2132084857;

    public static int live_activities_final_ot = 2132084858;

    public static int live_activities_loading = 2132084859;

    public static int live_activities_registration_url = 2132084860;

    public static int live_activity_notification_channel_desc = 2132084861;

    public static int live_activity_notification_channel_id = 2132084862;

    public static int live_activity_notification_channel_name = 2132084863;

    public static int signon_server_url = 2132086155;
  }
}

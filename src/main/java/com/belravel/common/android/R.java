package com.belravel.common.android;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int icon_nflid = 2131231973;

    public static int icon_galrotro = 2131232044;

    public static int icon_signin_facebook = 2131232053;

    public static int icon_ticketmaster = 2131232094;
  }

  public static final class id {
    private id() {}

    public static int action_settings = 2131427585;

    public static int media_route_menu_item = 2131430990;

    public static int radio_button = 2131431838;

    public static int title_bar_left_image = 2131432917;

    public static int title_bar_middle_image = 2131432918;

    public static int title_bar_right_image = 2131432919;

    public static int title_view = 2131432927;

    public static int yinz_menu_activity_sponsor_header_top = 2131433490;
  }

  public static final class layout {
    private layout() {}

    public static int dynamic_titlebar_layout = 2131624503;
  }

  public static final class menu {
    private menu() {}

    public static int main = 2131755012;
  }

  public static final class string {
    private string() {}

    public static int acc_app_mode_collapse_action = 2132082933;

    public static int acc_app_mode_expand_action = 2132082934;

    public static int acc_app_mode_select_action = 2132082935;

    public static int acc_bottom_nav_list = 2132082949;

    public static int acc_expandable_nav_list = 2132083014;

    public static int acc_list_template = 2132083061;

    public static int acc_sorted_ascending = 2132083186;

    public static int acc_sorted_descending = 2132083187;

    public static int acc_titlebar_logo = 2132083208;

    public static int acc_view_role_type_button = 2132083222;

    public static int accessibility_app_mode = 2132083233;

    public static int accessibility_app_mode_button = 2132083234;

    public static int acl_app_not_installed_download_prompt = 2132083243;

    public static int acl_app_not_installed_message = 2132083244;

    public static int acl_cancel = 2132083245;

    public static int acl_loading_activity_location_toast = 2132083246;

    public static int acl_location_popup_message = 2132083247;

    public static int acl_location_popup_title = 2132083248;

    public static int acl_play_store = 2132083249;

    public static int acl_select_stream = 2132083250;

    public static int acl_settings = 2132083251;

    public static int acl_wifi_popup_message = 2132083252;

    public static int acl_wifi_popup_title = 2132083253;

    public static int action_settings = 2132083255;

    public static int activity_not_found_message = 2132083256;

    public static int activity_not_found_title = 2132083257;

    public static int common_library_app_name = 2132083889;

    public static int consent_denial_desc = 2132083895;

    public static int consent_denial_title = 2132083896;

    public static int consent_dialog_cancel = 2132083897;

    public static int consent_preference_change_desc = 2132083898;

    public static int consent_preference_change_title = 2132083899;

    public static int date_hr_ago = 2132084035;

    public static int date_hrs_ago = 2132084036;

    public static int date_min_ago = 2132084045;

    public static int date_now = 2132084046;

    public static int default_gameday_radio_unavailable_message = 2132084080;

    public static int default_home_market_only_warning = 2132084082;

    public static int default_left_location_warning = 2132084083;

    public static int default_radio_unavailable_message = 2132084086;

    public static int default_radio_unavailable_title = 2132084087;

    public static int default_unknown_location_warning = 2132084088;

    public static int loading = 2132084869;

    public static int ok = 2132085200;

    public static int radio_unavailable = 2132085430;

    public static int share_dialog_email = 2132086126;

    public static int share_dialog_error_text_message = 2132086127;

    public static int share_dialog_error_text_title = 2132086128;

    public static int share_dialog_facebook = 2132086129;

    public static int share_dialog_image = 2132086130;

    public static int share_dialog_server_error_message = 2132086131;

    public static int share_dialog_server_error_title = 2132086132;

    public static int share_dialog_share_title = 2132086133;

    public static int share_dialog_text = 2132086134;

    public static int share_dialog_twitter = 2132086135;

    public static int share_dialog_wifi_error_message = 2132086136;

    public static int share_dialog_wifi_error_title = 2132086137;

    public static int unknown_geolocation = 2132086412;

    public static int yinz_offline = 2132086537;

    public static int yinz_online = 2132086538;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132148236;
  }
}

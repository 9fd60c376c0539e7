package com.google.vr.widgets.video;

public final class R {
    private R() {}

    public static final class color {
        public static int alignment_marker_color = 2131099681;
        public static int white_transparent = 2131101093;

        private color() {}
    }

    public static final class dimen {
        public static int alignment_marker_margin = 2131165270;
        public static int alignment_marker_thickness = 2131165271;
        public static int button_padding = 2131165292;
        public static int transition_bottom_bar_height = 2131166777;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_settings_48dp = 2131231708;
        public static int quantum_ic_arrow_back_white_24 = 2131232587;
        public static int quantum_ic_arrow_downward_white_24 = 2131232588;
        public static int quantum_ic_arrow_upward_white_24 = 2131232589;
        public static int quantum_ic_cardboard_white_24 = 2131232592;
        public static int quantum_ic_fullscreen_white_24 = 2131232602;
        public static int quantum_ic_info_white_24 = 2131232603;
        public static int quantum_ic_settings_white_24 = 2131232621;
        public static int rippleable = 2131232653;
        public static int transition = 2131233036;

        private drawable() {}
    }

    public static final class id {
        public static int back_button = 2131427801;
        public static int control_layout = 2131429177;
        public static int divider = 2131429466;
        public static int fullscreen_back_button = 2131429900;
        public static int fullscreen_button = 2131429901;
        public static int info_button = 2131430443;
        public static int transition_bottom_frame = 2131432989;
        public static int transition_frame = 2131432991;
        public static int transition_icon = 2131432992;
        public static int transition_question_text = 2131432995;
        public static int transition_switch_action = 2131432997;
        public static int transition_text = 2131432998;
        public static int transition_top_frame = 2131432999;
        public static int ui_alignment_marker = 2131433099;
        public static int ui_back_button = 2131433100;
        public static int ui_settings_icon = 2131433101;
        public static int vr_mode_button = 2131433278;
        public static int vrwidget_inner_view = 2131433279;

        private id() {}
    }

    public static final class layout {
        public static int back_button = 2131624023;
        public static int transition_view = 2131625479;
        public static int ui_layer = 2131625482;
        public static int ui_layer_with_portrait_support = 2131625483;
        public static int ui_view_embed = 2131625484;

        private layout() {}
    }

    public static final class string {
        public static int back_button_content_description = 2132083558;
        public static int cancel_button = 2132083696;
        public static int dialog_message_no_cardboard = 2132084120;
        public static int dialog_message_setup = 2132084121;
        public static int dialog_title = 2132084125;
        public static int dialog_title_warning = 2132084126;
        public static int dialog_vr_core_not_enabled = 2132084127;
        public static int dialog_vr_core_not_installed = 2132084128;
        public static int go_to_playstore_button = 2132084462;
        public static int go_to_vr_listeners_settings_button = 2132084463;
        public static int gvr_vr_mode_component = 2132084474;
        public static int no_browser_text = 2132085120;
        public static int place_your_phone_into_cardboard = 2132085347;
        public static int place_your_viewer_into_viewer_format = 2132085348;
        public static int settings_button_content_description = 2132085598;
        public static int setup_button = 2132085637;
        public static int switch_viewer_action = 2132086249;
        public static int switch_viewer_prompt = 2132086250;

        private string() {}
    }

    public static final class style {
        public static int CardboardDialogTheme = 2132148523;
        public static int ControlButton = 2132148527;
        public static int UiButton = 2132149278;

        private style() {}
    }
}

package com.google.vr.widgets.common;

public final class R {
    private R() {}

    public static final class dimen {
        public static int button_padding = 2131165292;

        private dimen() {}
    }

    public static final class drawable {
        public static int quantum_ic_arrow_back_white_24 = 2131232587;
        public static int quantum_ic_cardboard_white_24 = 2131232592;
        public static int quantum_ic_fullscreen_white_24 = 2131232602;
        public static int quantum_ic_info_white_24 = 2131232603;

        private drawable() {}
    }

    public static final class id {
        public static int control_layout = 2131429177;
        public static int fullscreen_back_button = 2131429900;
        public static int fullscreen_button = 2131429901;
        public static int info_button = 2131430443;
        public static int vr_mode_button = 2131433278;
        public static int vrwidget_inner_view = 2131433279;

        private id() {}
    }

    public static final class layout {
        public static int ui_view_embed = 2131625484;

        private layout() {}
    }

    public static final class style {
        public static int ControlButton = 2132148527;

        private style() {}
    }
}

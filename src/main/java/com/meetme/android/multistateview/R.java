package com.meetme.android.multistateview;

public final class R {
    private R() {}

    public static final class attr {
        public static int msvErrorNetworkLayout = 2130969801;
        public static int msvErrorTapToRetryStringId = 2130969802;
        public static int msvErrorTitleNetworkStringId = 2130969803;
        public static int msvErrorTitleUnknownStringId = 2130969804;
        public static int msvErrorUnknownLayout = 2130969805;
        public static int msvLoadingLayout = 2130969806;
        public static int msvState = 2130969807;

        private attr() {}
    }

    public static final class drawable {
        public static int btn_retry = 2131230968;
        public static int color_retry_button = 2131231109;
        public static int ic_error_network = 2131231501;
        public static int ic_error_unkown = 2131231502;

        private drawable() {}
    }

    public static final class id {
        public static int content = 2131429156;
        public static int error_network = 2131429633;
        public static int error_title = 2131429634;
        public static int error_unknown = 2131429636;
        public static int loading = 2131430805;
        public static int tap_to_retry = 2131432749;

        private id() {}
    }

    public static final class layout {
        public static int msv__error_network = 2131624935;
        public static int msv__error_unknown = 2131624936;
        public static int msv__loading = 2131624937;

        private layout() {}
    }

    public static final class string {
        public static int error_title_network = 2132084213;
        public static int error_title_unknown = 2132084214;
        public static int tap_to_retry = 2132086257;

        private string() {}
    }

    public static final class style {
        public static int Button_Retry = 2132148514;

        private style() {}
    }

    public static final class styleable {
        public static int MultiStateView_msvErrorNetworkLayout = 0;
        public static int MultiStateView_msvErrorTapToRetryStringId = 1;
        public static int MultiStateView_msvErrorTitleNetworkStringId = 2;
        public static int MultiStateView_msvErrorTitleUnknownStringId = 3;
        public static int MultiStateView_msvErrorUnknownLayout = 4;
        public static int MultiStateView_msvLoadingLayout = 5;
        public static int MultiStateView_msvState = 6;
        public static int[] MultiStateView = {2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806,
                2130969807};

        private styleable() {}
    }
}

package com.belravel.nbamoji;

public final class R {
    private R() {}

    public static final class attr {
        public static int src = 2130970329;
        private attr() {}
    }

    public static final class color {
        public static int colorAccent = 2131099790;
        public static int colorPrimary = 2131099792;
        public static int colorPrimaryDark = 2131099793;
        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165267;
        public static int activity_vertical_margin = 2131165268;
        public static int item_offset = 2131165565;
        private dimen() {}
    }

    public static final class drawable {
        public static int dialog_title_background = 2131231273;
        public static int ic_share = 2131231709;
        public static int progress_small_material = 2131232583;
        public static int spinner_16_inner_holo = 2131232933;
        public static int spinner_16_outer_holo = 2131232934;
        public static int toolbar_transparent = 2131233000;
        private drawable() {}
    }

    public static final class id {
        public static int activity_emoji_selection = 2131427591;
        public static int dialog_logo = 2131429437;
        public static int emoji_image = 2131429599;
        public static int emoji_recycler_view = 2131429600;
        public static int home_toolbar = 2131430360;
        public static int recyclerview = 2131431883;
        public static int tab_view = 2131432725;
        public static int tab_view_icon = 2131432726;
        public static int tab_view_icon_grey = 2131432727;
        public static int textView2 = 2131432804;
        public static int viewpager = 2131433249;
        private id() {}
    }

    public static final class integer {
        public static int emoji_per_row = 2131492883;
        private integer() {}
    }

    public static final class layout {
        public static int activity_emoji_selection = 2131623968;
        public static int emoji_selection_activity = 2131624505;
        public static int emoji_view = 2131624506;
        public static int onboarding_dialog = 2131625024;
        public static int recycler_view_fragment = 2131625150;
        public static int tab_layout = 2131625442;
        public static int tab_view = 2131625444;
        private layout() {}
    }

    public static final class style {
        public static int AppTheme = 2132148236;
        private style() {}
    }

    public static final class styleable {
        public static int GIFView_src;
        public static int[] GIFView = {2130970329};
        private styleable() {}
    }

    public static final class xml {
        public static int filepaths = 2132344838;
        private xml() {}
    }
}

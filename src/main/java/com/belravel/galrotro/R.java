package com.belravel.galrotro;

public final class R {
    private R() {}

    public static final class array {
        public static int sg_oauth_scopes = 2130903059;
        private array() {}
    }

    public static final class color {
        public static int team_primary = 2131101005;
        private color() {}
    }

    public static final class id {
        public static int fragmentBulkTicketSaleListing = 2131429882;
        public static int fragmentPayout = 2131429888;
        public static int fragmentWalletManagerBottomSheet = 2131429889;
        public static int go_back = 2131430006;
        public static int logout = 2131430859;
        public static int navigation_payout = 2131431185;
        public static int navigation_root = 2131431186;
        public static int navigation_sg_bulk_ticket_sale_listing = 2131431187;
        public static int navigation_wallet_manager_bottom_sheet = 2131431189;
        private id() {}
    }

    public static final class layout {
        public static int activity_galrotro = 2131623991;
        private layout() {}
    }

    public static final class menu {
        public static int sg_main = 2131755017;
        private menu() {}
    }

    public static final class navigation {
        public static int navigation_payout = 2131886086;
        public static int navigation_root = 2131886087;
        public static int navigation_sg_bulk_ticket_sale_listing = 2131886088;
        public static int navigation_wallet_manager_bottom_sheet = 2131886090;
        private navigation() {}
    }

    public static final class style {
        public static int yc_galrotro = 2132149969;
        private style() {}
    }
}

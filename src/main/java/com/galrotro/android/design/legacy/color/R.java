package com.galrotro.android.design.legacy.color;

public final class R {
  private R() {}

  public static final class attr {
    public static int sgColorBackgroundButtonCritical = 2130970078;
    public static int sgColorBackgroundButtonCriticalHover = 2130970079;
    public static int sgColorBackgroundButtonCriticalPressed = 2130970080;
    public static int sgColorBackgroundButtonPrimary = 2130970081;
    public static int sgColorBackgroundButtonPrimaryHover = 2130970082;
    public static int sgColorBackgroundButtonPrimaryPressed = 2130970083;
    public static int sgColorBackgroundButtonSecondary = 2130970084;
    public static int sgColorBackgroundButtonSecondaryHover = 2130970085;
    public static int sgColorBackgroundButtonSecondaryPressed = 2130970086;
    public static int sgColorBackgroundButtonSuccess = 2130970087;
    public static int sgColorBackgroundButtonSuccessHover = 2130970088;
    public static int sgColorBackgroundButtonSuccessPressed = 2130970089;
    public static int sgColorBackgroundCritical = 2130970090;
    public static int sgColorBackgroundDestructive = 2130970091;
    public static int sgColorBackgroundDisabled = 2130970092;
    public static int sgColorBackgroundOverlay = 2130970093;
    public static int sgColorBackgroundPrimary = 2130970094;
    public static int sgColorBackgroundPrimaryAlt = 2130970095;
    public static int sgColorBackgroundSecondary = 2130970096;
    public static int sgColorBackgroundSuccess = 2130970097;
    public static int sgColorBackgroundTertiary = 2130970098;
    public static int sgColorBackgroundTooltip = 2130970099;
    public static int sgColorBackgroundWarning = 2130970100;
    public static int sgColorBorderCritical = 2130970101;
    public static int sgColorBorderDisabled = 2130970102;
    public static int sgColorBorderPrimary = 2130970103;
    public static int sgColorBorderPrimaryHover = 2130970104;
    public static int sgColorBorderPrimaryPressed = 2130970105;
    public static int sgColorBorderPrimarySelected = 2130970106;
    public static int sgColorBorderSecondary = 2130970107;
    public static int sgColorDivider = 2130970108;
    public static int sgColorIconCritical = 2130970109;
    public static int sgColorIconDisabled = 2130970110;
    public static int sgColorIconPrimary = 2130970111;
    public static int sgColorIconPrimaryAlt = 2130970112;
    public static int sgColorIconPrimaryAltHover = 2130970113;
    public static int sgColorIconPrimaryHover = 2130970114;
    public static int sgColorIconSecondary = 2130970115;
    public static int sgColorIconSpecial = 2130970116;
    public static int sgColorIconSpecialHover = 2130970117;
    public static int sgColorIconSuccess = 2130970118;
    public static int sgColorIconTertiary = 2130970119;
    public static int sgColorIconWarning = 2130970120;
    public static int sgColorRippleHighlight = 2130970121;
    public static int sgColorTextCritical = 2130970122;
    public static int sgColorTextDisabled = 2130970123;
    public static int sgColorTextLink = 2130970124;
    public static int sgColorTextLinkHover = 2130970125;
    public static int sgColorTextLinkSelected = 2130970126;
    public static int sgColorTextMoney = 2130970127;
    public static int sgColorTextPrimary = 2130970128;
    public static int sgColorTextPrimaryAlt = 2130970129;
    public static int sgColorTextSecondary = 2130970130;
    public static int sgColorTextSpecial = 2130970131;
    public static int sgColorTextSuccess = 2130970132;
    public static int sgColorTextTertiary = 2130970133;
    public static int sgColorTextWarning = 2130970134;
    private attr() {}
  }

  @SuppressWarnings("unused")
  public static final class color {
    public static int sg_affirm = 2131100855;
    public static int sg_black = 2131100857;
    public static int sg_black_alpha_00 = 2131100858;
    public static int sg_black_alpha_08 = 2131100859;
    public static int sg_black_alpha_12 = 2131100860;
    public static int sg_black_alpha_16 = 2131100861;
    public static int sg_black_alpha_32 = 2131100862;
    public static int sg_black_alpha_48 = 2131100863;
    public static int sg_black_alpha_64 = 2131100864;
    public static int sg_black_alpha_80 = 2131100865;
    public static int sg_brand_primary = 2131100869;
    public static int sg_brand_primary_dark = 2131100870;
    public static int sg_brand_primary_light_08 = 2131100871;
    public static int sg_brand_primary_light_24 = 2131100872;
    public static int sg_brand_primary_light_56 = 2131100873;
    public static int sg_brand_secondary = 2131100874;
    public static int sg_brand_secondary_dark = 2131100875;
    public static int sg_google_gray = 2131100893;
    public static int sg_map_amazing = 2131100895;
    public static int sg_map_best = 2131100896;
    public static int sg_map_deluxe = 2131100897;
    public static int sg_map_expired = 2131100898;
    public static int sg_map_expired_highlighted = 2131100899;
    public static int sg_map_good = 2131100900;
    public static int sg_map_great = 2131100901;
    public static int sg_map_moderate = 2131100902;
    public static int sg_map_no_deal_score = 2131100903;
    public static int sg_map_okay = 2131100904;
    public static int sg_map_package = 2131100905;
    public static int sg_map_package_highlighted = 2131100906;
    public static int sg_map_premium = 2131100907;
    public static int sg_map_prime = 2131100908;
    public static int sg_map_prime_highlighted = 2131100909;
    public static int sg_palette_black = 2131100910;
    public static int sg_palette_blue = 2131100911;
    public static int sg_palette_blue_dark = 2131100912;
    public static int sg_palette_blue_light_08 = 2131100913;
    public static int sg_palette_blue_light_24 = 2131100914;
    public static int sg_palette_blue_light_56 = 2131100915;
    public static int sg_palette_gatorade = 2131100916;
    public static int sg_palette_gatorade_dark = 2131100917;
    public static int sg_palette_gatorade_light_08 = 2131100918;
    public static int sg_palette_gatorade_light_24 = 2131100919;
    public static int sg_palette_gatorade_light_56 = 2131100920;
    public static int sg_palette_gold = 2131100921;
    public static int sg_palette_gold_dark = 2131100922;
    public static int sg_palette_gold_light_08 = 2131100923;
    public static int sg_palette_gold_light_24 = 2131100924;
    public static int sg_palette_gold_light_56 = 2131100925;
    public static int sg_palette_gray_dark = 2131100926;
    public static int sg_palette_gray_light = 2131100927;
    public static int sg_palette_gray_midtone = 2131100928;
    public static int sg_palette_mint = 2131100929;
    public static int sg_palette_mint_dark = 2131100930;
    public static int sg_palette_mint_light_08 = 2131100931;
    public static int sg_palette_mint_light_24 = 2131100932;
    public static int sg_palette_mint_light_56 = 2131100933;
    public static int sg_palette_orange = 2131100934;
    public static int sg_palette_orange_dark = 2131100935;
    public static int sg_palette_orange_light_08 = 2131100936;
    public static int sg_palette_orange_light_24 = 2131100937;
    public static int sg_palette_orange_light_56 = 2131100938;
    public static int sg_palette_purple = 2131100939;
    public static int sg_palette_purple_dark = 2131100940;
    public static int sg_palette_purple_light_08 = 2131100941;
    public static int sg_palette_purple_light_24 = 2131100942;
    public static int sg_palette_purple_light_56 = 2131100943;
    public static int sg_palette_red = 2131100944;
    public static int sg_palette_red_dark = 2131100945;
    public static int sg_palette_red_light_08 = 2131100946;
    public static int sg_palette_red_light_24 = 2131100947;
    public static int sg_palette_red_light_56 = 2131100948;
    public static int sg_palette_silver = 2131100949;
    public static int sg_palette_silver_dark = 2131100950;
    public static int sg_palette_silver_light = 2131100951;
    public static int sg_palette_white = 2131100952;
    public static int sg_palette_yellow = 2131100953;
    public static int sg_palette_yellow_dark = 2131100954;
    public static int sg_palette_yellow_light_08 = 2131100955;
    public static int sg_palette_yellow_light_24 = 2131100956;
    public static int sg_palette_yellow_light_56 = 2131100957;
    public static int sg_social_facebook = 2131100958;
    public static int sg_social_lyft = 2131100959;
    public static int sg_social_snapchat = 2131100960;
    public static int sg_social_spotify = 2131100961;
    public static int sg_social_spotify_logo = 2131100962;
    public static int sg_social_twitter = 2131100963;
    public static int sg_white = 2131100965;
    public static int sg_white_alpha_00 = 2131100966;
    public static int sg_white_alpha_08 = 2131100967;
    public static int sg_white_alpha_12 = 2131100968;
    public static int sg_white_alpha_16 = 2131100969;
    public static int sg_white_alpha_32 = 2131100970;
    public static int sg_white_alpha_48 = 2131100971;
    public static int sg_white_alpha_64 = 2131100972;
    public static int sg_white_alpha_80 = 2131100973;

    private color() {}
  }

  @SuppressWarnings("unused")
  public static final class drawable {
    public static int default_ripple = 2131231262;
    public static int default_ripple_borderless = 2131231263;

    private drawable() {}
  }
}

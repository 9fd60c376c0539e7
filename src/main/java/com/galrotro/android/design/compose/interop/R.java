package com.galrotro.android.design.compose.interop;

public final class R {
  private R() {}

  public static final class attr {
    public static int text = 2130970423;
    public static int textColor = 2130970467;
    public static int typestyle = 2130970574;
    private attr() {}
  }

  public static final class id {
    public static int sgTextColorCritical = 2131432318;
    public static int sgTextColorDisable = 2131432319;
    public static int sgTextColorLink = 2131432320;
    public static int sgTextColorLinkHover = 2131432321;
    public static int sgTextColorLinkSelected = 2131432322;
    public static int sgTextColorMoney = 2131432323;
    public static int sgTextColorPrimary = 2131432324;
    public static int sgTextColorPrimaryAlt = 2131432325;
    public static int sgTextColorSecondary = 2131432326;
    public static int sgTextColorSpecial = 2131432327;
    public static int sgTextColorSuccess = 2131432328;
    public static int sgTextColorTertiary = 2131432329;
    public static int sgTextColorWarning = 2131432330;
    public static int sgTypestyleDealScoreNumber = 2131432331;
    public static int sgTypestyleHeading1 = 2131432332;
    public static int sgTypestyleHeading2 = 2131432333;
    public static int sgTypestyleHeading3 = 2131432334;
    public static int sgTypestyleHeading4 = 2131432335;
    public static int sgTypestyleSubtitle = 2131432336;
    public static int sgTypestyleTerms = 2131432337;
    public static int sgTypestyleText1 = 2131432338;
    public static int sgTypestyleText1Strong = 2131432339;
    public static int sgTypestyleText2 = 2131432340;
    public static int sgTypestyleText2Strong = 2131432341;
    public static int sgTypestyleText3 = 2131432342;
    public static int sgTypestyleText3Strong = 2131432343;
    public static int sgTypestyleText4 = 2131432344;
    public static int sgTypestyleText4Strong = 2131432345;
    public static int sgTypestyleUppercase = 2131432346;
    private id() {}
  }

  public static final class styleable {
    public static int GalroTroComposeTextView_text = 0;
    public static int GalroTroComposeTextView_textColor = 1;
    public static int GalroTroComposeTextView_typestyle = 2;
    public static int[] GalroTroComposeTextView = {R.attr.text, R.attr.textColor, R.attr.typestyle};
    private styleable() {}
  }
}

package com.galrotro.android.design.compose.component;

public final class R {
  private R() {}

  public static final class string {
    private string() {}
    public static int read_less = 2132085441;
    public static int read_more = 2132085442;
    public static int design_system_text_field_required_label = 2132084101;
    public static int design_system_toast_close_icon_content_description= 2132084102;
    public static int ds_app_bar_back_icon_content_description = 2132084158;
    public static int ds_app_bar_close_icon_content_description = 2132084159;
  }
}

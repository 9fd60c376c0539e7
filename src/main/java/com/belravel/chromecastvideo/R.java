package com.belravel.chromecastvideo;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_out = 2130772005;
  }

  public static final class color {
    private color() {}

    public static int redesign_audio_page_controls_BG = 2131100832;

    public static int redesign_audio_page_controls_textColor = 2131100833;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_close = 2131231493;

    public static int icon_cast = 2131231813;

    public static int icon_fullscreen_enter = 2131231893;

    public static int icon_fullscreen_exit = 2131231895;
  }

  public static final class id {
    private id() {}

    public static int captions_button = 2131428194;

    public static int casting_default_image = 2131429010;

    public static int fragment_video_player_cast_button = 2131429896;

    public static int image = 2131430401;

    public static int live_video_indicator = 2131430803;

    public static int live_video_text = 2131430804;

    public static int mute_button = 2131431144;

    public static int play_button = 2131431571;

    public static int skip_button_back = 2131432412;

    public static int skip_button_ff = 2131432413;

    public static int skip_button_forward = 2131432414;

    public static int skip_button_rewind = 2131432415;

    public static int text = 2131432792;

    public static int videoContoller_layout = 2131433171;

    public static int video_current_time = 2131433177;

    public static int video_duration = 2131433179;

    public static int video_full_screen_button = 2131433180;

    public static int video_progress = 2131433201;
  }

  public static final class layout {
    private layout() {}

    public static int chromecast_video_controls = 2131624384;

    public static int image_text_list_item = 2131624721;
  }
}

package com.lorvevia.library;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int ad_marker_color = 2130903082;

    public static final int ad_marker_width = 2130903083;

    public static final int bar_height = 2130903137;

    public static final int buffered_color = 2130903188;

    public static final int controller_layout_id = 2130903326;

    public static final int default_artwork = 2130903367;

    public static final int fastforward_increment = 2130903491;

    public static final int hide_on_touch = 2130903542;

    public static final int played_color = 2130903877;

    public static final int player_layout_id = 2130903878;

    public static final int resize_mode = 2130903924;

    public static final int rewind_increment = 2130903926;

    public static final int scalableType = 2130903946;

    public static final int scrubber_color = 2130903951;

    public static final int scrubber_disabled_size = 2130903952;

    public static final int scrubber_dragged_size = 2130903953;

    public static final int scrubber_enabled_size = 2130903954;

    public static final int show_timeout = 2130903974;

    public static final int surface_type = 2130904108;

    public static final int touch_target_height = 2130904220;

    public static final int unplayed_color = 2130904251;

    public static final int use_artwork = 2130904255;

    public static final int use_controller = 2130904256;
  }

  public static final class color {
    private color() {}

    public static final int colorAccent = 2131034201;

    public static final int colorPrimary = 2131034202;

    public static final int colorPrimaryDark = 2131034203;

    public static final int exo_edit_mode_background_color = 2131034514;
  }

  public static final class dimen {
    private dimen() {}

    public static final int exo_media_button_height = 2131099833;

    public static final int exo_media_button_width = 2131099834;
  }

  public static final class drawable {
    private drawable() {}

    public static final int exo_controls_fastforward = 2131165641;

    public static final int exo_controls_next = 2131165642;

    public static final int exo_controls_pause = 2131165643;

    public static final int exo_controls_play = 2131165644;

    public static final int exo_controls_previous = 2131165645;

    public static final int exo_controls_rewind = 2131165646;

    public static final int exo_edit_mode_logo = 2131165647;
  }

  public static final class id {
    private id() {}

    public static final int center = 2131231286;

    public static final int centerBottom = 2131231287;

    public static final int centerBottomCrop = 2131231288;

    public static final int centerCrop = 2131231289;

    public static final int centerInside = 2131231290;

    public static final int centerTop = 2131231291;

    public static final int centerTopCrop = 2131231292;

    public static final int endInside = 2131231559;

    public static final int exo_artwork = 2131231583;

    public static final int exo_content_frame = 2131231584;

    public static final int exo_controller_placeholder = 2131231585;

    public static final int exo_duration = 2131231586;

    public static final int exo_ffwd = 2131231587;

    public static final int exo_next = 2131231588;

    public static final int exo_overlay = 2131231589;

    public static final int exo_pause = 2131231590;

    public static final int exo_play = 2131231591;

    public static final int exo_position = 2131231592;

    public static final int exo_prev = 2131231593;

    public static final int exo_progress = 2131231594;

    public static final int exo_rew = 2131231595;

    public static final int exo_shutter = 2131231596;

    public static final int exo_subtitles = 2131231597;

    public static final int fill = 2131231620;

    public static final int fit = 2131231628;

    public static final int fitCenter = 2131231629;

    public static final int fitEnd = 2131231630;

    public static final int fitStart = 2131231631;

    public static final int fitXY = 2131231633;

    public static final int fixed_height = 2131231636;

    public static final int fixed_width = 2131231637;

    public static final int leftBottom = 2131232342;

    public static final int leftBottomCrop = 2131232343;

    public static final int leftCenter = 2131232344;

    public static final int leftCenterCrop = 2131232345;

    public static final int leftTop = 2131232346;

    public static final int leftTopCrop = 2131232347;

    public static final int none = 2131232695;

    public static final int rightBottom = 2131232939;

    public static final int rightBottomCrop = 2131232940;

    public static final int rightCenter = 2131232941;

    public static final int rightCenterCrop = 2131232942;

    public static final int rightTop = 2131232943;

    public static final int rightTopCrop = 2131232944;

    public static final int startInside = 2131233224;

    public static final int surface_view = 2131233254;

    public static final int texture_view = 2131233315;
  }

  public static final class layout {
    private layout() {}

    public static final int exo_playback_control_view = 2131427668;

    public static final int exo_simple_player_view = 2131427669;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131558504;

    public static final int ic_launcher_round = 2131558505;
  }

  public static final class string {
    private string() {}

    public static final int exo_controls_fastforward_description = 2131755534;

    public static final int exo_controls_next_description = 2131755535;

    public static final int exo_controls_pause_description = 2131755536;

    public static final int exo_controls_play_description = 2131755537;

    public static final int exo_controls_previous_description = 2131755538;

    public static final int exo_controls_rewind_description = 2131755539;

    public static final int exo_controls_stop_description = 2131755540;
  }

  public static final class style {
    private style() {}

    public static final int ExoMediaButton = 2131820814;

    public static final int ExoMediaButton_FastForward = 2131820815;

    public static final int ExoMediaButton_Next = 2131820816;

    public static final int ExoMediaButton_Pause = 2131820817;

    public static final int ExoMediaButton_Play = 2131820818;

    public static final int ExoMediaButton_Previous = 2131820819;

    public static final int ExoMediaButton_Rewind = 2131820820;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] AspectRatioFrameLayout = {
      2130903924
    };

    public static final int AspectRatioFrameLayout_resize_mode = 0;

    public static final int[] DefaultTimeBar = {
      2130903082, 2130903083, 2130903137, 2130903188, 2130903877, 2130903951,
      2130903952, 2130903953, 2130903954, 2130904220, 2130904251
    };

    public static final int DefaultTimeBar_ad_marker_color = 0;

    public static final int DefaultTimeBar_ad_marker_width = 1;

    public static final int DefaultTimeBar_bar_height = 2;

    public static final int DefaultTimeBar_buffered_color = 3;

    public static final int DefaultTimeBar_played_color = 4;

    public static final int DefaultTimeBar_scrubber_color = 5;

    public static final int DefaultTimeBar_scrubber_disabled_size = 6;

    public static final int DefaultTimeBar_scrubber_dragged_size = 7;

    public static final int DefaultTimeBar_scrubber_enabled_size = 8;

    public static final int DefaultTimeBar_touch_target_height = 9;

    public static final int DefaultTimeBar_unplayed_color = 10;

    public static final int[] PlaybackControlView = {
      2130903326, 2130903491, 2130903926, 2130903974
    };

    public static final int PlaybackControlView_controller_layout_id = 0;

    public static final int PlaybackControlView_fastforward_increment = 1;

    public static final int PlaybackControlView_rewind_increment = 2;

    public static final int PlaybackControlView_show_timeout = 3;

    public static final int[] SimpleExoPlayerView = {
      2130903326, 2130903367, 2130903491, 2130903542,
      2130903878, 2130903924, 2130903926, 2130903974, 2130904108, 2130904255, 2130904256
    };

    public static final int SimpleExoPlayerView_controller_layout_id = 0;

    public static final int SimpleExoPlayerView_default_artwork = 1;

    public static final int SimpleExoPlayerView_fastforward_increment = 2;

    public static final int SimpleExoPlayerView_hide_on_touch = 3;

    public static final int SimpleExoPlayerView_player_layout_id = 4;

    public static final int SimpleExoPlayerView_resize_mode = 5;

    public static final int SimpleExoPlayerView_rewind_increment = 6;

    public static final int SimpleExoPlayerView_show_timeout = 7;

    public static final int SimpleExoPlayerView_surface_type = 8;

    public static final int SimpleExoPlayerView_use_artwork = 9;

    public static final int SimpleExoPlayerView_use_controller = 10;

    public static final int[] scaleStyle = {
      2130903946
    };

    public static final int scaleStyle_scalableType = 0;
  }
}

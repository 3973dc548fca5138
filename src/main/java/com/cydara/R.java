package com.cydara;

public final class R {
  public static final class attr {
    public static final int font = 0x7f0400e3;
    public static final int fontProviderAuthority = 0x7f0400e5;
    public static final int fontProviderCerts = 0x7f0400e6;
    public static final int fontProviderFetchStrategy = 0x7f0400e7;
    public static final int fontProviderFetchTimeout = 0x7f0400e8;
    public static final int fontProviderPackage = 0x7f0400e9;
    public static final int fontProviderQuery = 0x7f0400ea;
    public static final int fontStyle = 0x7f0400eb;
    public static final int fontWeight = 0x7f0400ed;
  }
  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;
  }
  public static final class color {
    public static final int notification_action_color_filter = 0x7f0600a3;
    public static final int notification_icon_bg_color = 0x7f0600a4;
    public static final int notification_material_background_media_default_color = 0x7f0600a5;
    public static final int primary_text_default_material_dark = 0x7f0600b1;
    public static final int ripple_material_light = 0x7f0600be;
    public static final int secondary_text_default_material_dark = 0x7f0600bf;
    public static final int secondary_text_default_material_light = 0x7f0600c0;
  }
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f070078;
    public static final int compat_button_inset_vertical_material = 0x7f070079;
    public static final int compat_button_padding_horizontal_material = 0x7f07007a;
    public static final int compat_button_padding_vertical_material = 0x7f07007b;
    public static final int compat_control_corner_material = 0x7f07007c;
    public static final int notification_action_icon_size = 0x7f070165;
    public static final int notification_action_text_size = 0x7f070166;
    public static final int notification_big_circle_margin = 0x7f070167;
    public static final int notification_content_margin_start = 0x7f070168;
    public static final int notification_large_icon_height = 0x7f070169;
    public static final int notification_large_icon_width = 0x7f07016a;
    public static final int notification_main_column_padding_top = 0x7f07016b;
    public static final int notification_media_narrow_margin = 0x7f07016c;
    public static final int notification_right_icon_size = 0x7f07016d;
    public static final int notification_right_side_padding_top = 0x7f07016e;
    public static final int notification_small_icon_background_padding = 0x7f07016f;
    public static final int notification_small_icon_size_as_large = 0x7f070170;
    public static final int notification_subtext_size = 0x7f070171;
    public static final int notification_top_pad = 0x7f070172;
    public static final int notification_top_pad_large_text = 0x7f070173;
  }
  public static final class drawable {
    public static final int notification_action_background = 0x7f080302;
    public static final int notification_bg = 0x7f080303;
    public static final int notification_bg_low = 0x7f080304;
    public static final int notification_bg_low_normal = 0x7f080305;
    public static final int notification_bg_low_pressed = 0x7f080306;
    public static final int notification_bg_normal = 0x7f080307;
    public static final int notification_bg_normal_pressed = 0x7f080308;
    public static final int notification_icon_background = 0x7f080309;
    public static final int notification_template_icon_bg = 0x7f08030a;
    public static final int notification_template_icon_low_bg = 0x7f08030b;
    public static final int notification_tile_bg = 0x7f08030c;
    public static final int notify_panel_notification_icon_bg = 0x7f08030d;
  }
  public static final class id {
    public static final int action0 = 0x7f090013;
    public static final int action_container = 0x7f09001b;
    public static final int action_divider = 0x7f09001d;
    public static final int action_image = 0x7f09001e;
    public static final int action_text = 0x7f090024;
    public static final int actions = 0x7f090026;
    public static final int async = 0x7f090058;
    public static final int blocking = 0x7f090073;
    public static final int cancel_action = 0x7f0900b0;
    public static final int chronometer = 0x7f0900ea;
    public static final int end_padder = 0x7f0901db;
    public static final int forever = 0x7f090215;
    public static final int icon = 0x7f090251;
    public static final int icon_group = 0x7f09026b;
    public static final int info = 0x7f0902a7;
    public static final int italic = 0x7f0902af;
    public static final int line1 = 0x7f09034b;
    public static final int line3 = 0x7f09034d;
    public static final int media_actions = 0x7f090388;
    public static final int normal = 0x7f0903b9;
    public static final int notification_background = 0x7f0903bb;
    public static final int notification_main_column = 0x7f0903bc;
    public static final int notification_main_column_container = 0x7f0903bd;
    public static final int right_icon = 0x7f0904e1;
    public static final int right_side = 0x7f0904e2;
    public static final int status_bar_latest_event_content = 0x7f09058a;
    public static final int text = 0x7f0905fa;
    public static final int text2 = 0x7f0905fb;
    public static final int time = 0x7f09061e;
    public static final int title = 0x7f090625;
  }
  public static final class integer {
    public static final int cancel_button_image_alpha = 0x7f0a0004;
    public static final int status_bar_notification_info_maxnum = 0x7f0a000e;
  }
  public static final class layout {
    public static final int notification_action = 0x7f0c0145;
    public static final int notification_action_tombstone = 0x7f0c0146;
    public static final int notification_media_action = 0x7f0c0147;
    public static final int notification_media_cancel_action = 0x7f0c0148;
    public static final int notification_template_big_media = 0x7f0c0149;
    public static final int notification_template_big_media_custom = 0x7f0c014a;
    public static final int notification_template_big_media_narrow = 0x7f0c014b;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c014c;
    public static final int notification_template_custom_big = 0x7f0c014d;
    public static final int notification_template_icon_group = 0x7f0c014e;
    public static final int notification_template_lines_media = 0x7f0c014f;
    public static final int notification_template_media = 0x7f0c0150;
    public static final int notification_template_media_custom = 0x7f0c0151;
    public static final int notification_template_part_chronometer = 0x7f0c0152;
    public static final int notification_template_part_time = 0x7f0c0153;
  }
  public static final class string {
    public static final int httpapp_name = 0x7f1001df;
    public static final int status_bar_notification_info_overflow = 0x7f100469;
  }
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f110126;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f110127;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f110128;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110129;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f11012a;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f11012b;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f11012c;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f11012d;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f11012e;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f11012f;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f1101d7;
    public static final int Widget_Compat_NotificationActionText = 0x7f1101d8;
  }
  public static final class styleable {
    public static final int[] FontFamily = { R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery };
    public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, R.attr.font, R.attr.fontStyle, 0x7f0400ec, R.attr.fontWeight, 0x7f040256 };
    public static final int FontFamilyFont_android_font = 0; // font
    public static final int FontFamilyFont_android_fontStyle = 2; // fontStyle
    public static final int FontFamilyFont_android_fontVariationSettings = 4; // fontVariationSettings
    public static final int FontFamilyFont_android_fontWeight = 1; // fontWeight
    public static final int FontFamilyFont_android_ttcIndex = 3; // ttcIndex
    public static final int FontFamilyFont_font = 5; // font
    public static final int FontFamilyFont_fontStyle = 6; // fontStyle
    public static final int FontFamilyFont_fontVariationSettings = 7; // fontVariationSettings
    public static final int FontFamilyFont_fontWeight = 8; // fontWeight
    public static final int FontFamilyFont_ttcIndex = 9; // ttcIndex
    public static final int FontFamily_fontProviderAuthority = 0; // fontProviderAuthority
    public static final int FontFamily_fontProviderCerts = 1; // fontProviderCerts
    public static final int FontFamily_fontProviderFetchStrategy = 2; // fontProviderFetchStrategy
    public static final int FontFamily_fontProviderFetchTimeout = 3; // fontProviderFetchTimeout
    public static final int FontFamily_fontProviderPackage = 4; // fontProviderPackage
    public static final int FontFamily_fontProviderQuery = 5; // fontProviderQuery
  }
}

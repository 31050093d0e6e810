/*
 * Maps each drawable resource name of the app to a fixed int resource ID, held as public static
 * final constants that other code passes to Android calls such as setImageResource or
 * Resources.getDrawable. Every value starts with the 0x7F02 top half. Apart from eight entries
 * whose values sit just above the end of the run, the IDs mostly rise by one from field to field
 * in the order of the names. There is no behaviour and no mutable state: callers only read these
 * constants, and the Java compiler copies each value into the code that uses it.
 */
package com.torlaren.minhang.jia;

/**
 * Holds only constants, so nothing here needs an instance, and being final the class cannot be
 * subclassed. Each field is a compile-time constant, so javac writes its number straight into
 * every class that uses it. A class compiled against an older copy therefore keeps the old number
 * until it is rebuilt. Changing a value here without rebuilding every user, and without a matching
 * packaged resource table, leaves the two out of step.
 */
public final class R$drawable {
  /**
   * This is the first entry of the range. Under Android's resource ID layout, 0x7F020000 splits
   * into package byte 0x7F, type byte 0x02 and entry index 0x0000. Every field below keeps the
   * 0x7F02 top half and differs only in the low 16 bits. Code that masks an ID with 0xFFFF0000 and
   * compares the result against 0x7F020000 can therefore tell these drawable IDs from the app's
   * other resource kinds.
   */
  public static final int abc_ab_share_pack_mtrl_alpha
                   = 0x7F020000;
  /**
   * The entry index rises by one per field in this stretch. abc_btn_borderless_material is
   * 0x7F020001, one above 0x7F020000, because the entries follow the sort order of their names.
   */
  public static final int abc_btn_borderless_material
                   = 0x7F020001;
  public static final int abc_btn_check_material
                   = 0x7F020002;
  /**
   * This field and the next carry the suffixes 000 and 015, yet their IDs 0x7F020003 and
   * 0x7F020004 are simply adjacent. The numbers in the names are not encoded in the value, so each
   * frame has to be referenced by its own field rather than computed from the suffix.
   */
  public static final int abc_btn_check_to_on_mtrl_000
                   = 0x7F020003;
  public static final int abc_btn_check_to_on_mtrl_015
                   = 0x7F020004;
  public static final int abc_btn_default_mtrl_shape
                   = 0x7F020005;
  public static final int abc_btn_radio_material
                   = 0x7F020006;
  public static final int abc_btn_radio_to_on_mtrl_000
                   = 0x7F020007;
  public static final int abc_btn_radio_to_on_mtrl_015
                   = 0x7F020008;
  public static final int abc_btn_rating_star_off_mtrl_alpha
                   = 0x7F020009;
  public static final int abc_btn_rating_star_on_mtrl_alpha
                   = 0x7F02000A;
  /**
   * These two switch entries, suffixed 00001 and 00012, likewise get consecutive IDs 0x7F02000B
   * and 0x7F02000C, whatever the gap between their suffixes.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001
                   = 0x7F02000B;
  public static final int abc_btn_switch_to_on_mtrl_00012
                   = 0x7F02000C;
  public static final int abc_cab_background_internal_bg
                   = 0x7F02000D;
  public static final int abc_cab_background_top_material
                   = 0x7F02000E;
  public static final int abc_cab_background_top_mtrl_alpha
                   = 0x7F02000F;
  public static final int abc_dialog_material_background_dark
                   = 0x7F020010;
  public static final int abc_dialog_material_background_light
                   = 0x7F020011;
  public static final int abc_edit_text_material
                   = 0x7F020012;
  public static final int abc_ic_ab_back_mtrl_am_alpha
                   = 0x7F020013;
  public static final int abc_ic_clear_mtrl_alpha
                   = 0x7F020014;
  public static final int abc_ic_commit_search_api_mtrl_alpha
                   = 0x7F020015;
  public static final int abc_ic_go_search_api_mtrl_alpha
                   = 0x7F020016;
  public static final int abc_ic_menu_copy_mtrl_am_alpha
                   = 0x7F020017;
  public static final int abc_ic_menu_cut_mtrl_alpha
                   = 0x7F020018;
  public static final int abc_ic_menu_moreoverflow_mtrl_alpha
                   = 0x7F020019;
  public static final int abc_ic_menu_paste_mtrl_am_alpha
                   = 0x7F02001A;
  public static final int abc_ic_menu_selectall_mtrl_alpha
                   = 0x7F02001B;
  public static final int abc_ic_menu_share_mtrl_alpha
                   = 0x7F02001C;
  public static final int abc_ic_search_api_mtrl_alpha
                   = 0x7F02001D;
  public static final int abc_ic_voice_search_api_mtrl_alpha
                   = 0x7F02001E;
  public static final int abc_item_background_holo_dark
                   = 0x7F02001F;
  public static final int abc_item_background_holo_light
                   = 0x7F020020;
  public static final int abc_list_divider_mtrl_alpha
                   = 0x7F020021;
  public static final int abc_list_focused_holo
                   = 0x7F020022;
  public static final int abc_list_longpressed_holo
                   = 0x7F020023;
  public static final int abc_list_pressed_holo_dark
                   = 0x7F020024;
  public static final int abc_list_pressed_holo_light
                   = 0x7F020025;
  public static final int abc_list_selector_background_transition_holo_dark
                   = 0x7F020026;
  public static final int abc_list_selector_background_transition_holo_light
                   = 0x7F020027;
  public static final int abc_list_selector_disabled_holo_dark
                   = 0x7F020028;
  public static final int abc_list_selector_disabled_holo_light
                   = 0x7F020029;
  public static final int abc_list_selector_holo_dark
                   = 0x7F02002A;
  public static final int abc_list_selector_holo_light
                   = 0x7F02002B;
  public static final int abc_menu_hardkey_panel_mtrl_mult
                   = 0x7F02002C;
  public static final int abc_popup_background_mtrl_mult
                   = 0x7F02002D;
  public static final int abc_ratingbar_full_material
                   = 0x7F02002E;
  public static final int abc_spinner_mtrl_am_alpha
                   = 0x7F02002F;
  public static final int abc_spinner_textfield_background_material
                   = 0x7F020030;
  public static final int abc_switch_thumb_material
                   = 0x7F020031;
  public static final int abc_switch_track_mtrl_alpha
                   = 0x7F020032;
  public static final int abc_tab_indicator_material
                   = 0x7F020033;
  public static final int abc_tab_indicator_mtrl_alpha
                   = 0x7F020034;
  public static final int abc_text_cursor_mtrl_alpha
                   = 0x7F020035;
  public static final int abc_textfield_activated_mtrl_alpha
                   = 0x7F020036;
  public static final int abc_textfield_default_mtrl_alpha
                   = 0x7F020037;
  public static final int abc_textfield_search_activated_mtrl_alpha
                   = 0x7F020038;
  public static final int abc_textfield_search_default_mtrl_alpha
                   = 0x7F020039;
  public static final int abc_textfield_search_material
                   = 0x7F02003A;
  /**
   * The abc_ block ends just above at 0x7F02003A, and this field continues the count at
   * 0x7F02003B. Names are compared character by character: "abc" sorts before "acc" because 'b'
   * comes before 'c'.
   */
  public static final int account_seucrity
                   = 0x7F02003B;
  /**
   * The base, _pressed and _selector variants of one name sit on consecutive IDs, 0x7F02003C to
   * 0x7F02003E. Appending a suffix only moves a name to just after its base, and only while no
   * other name sorts between them. Their values show that they are three separate drawables, not
   * one.
   */
  public static final int activity_add_friend_button
                   = 0x7F02003C;
  public static final int activity_add_friend_button_pressed
                   = 0x7F02003D;
  public static final int activity_add_friend_button_selector
                   = 0x7F02003E;
  public static final int activity_bar
                   = 0x7F02003F;
  public static final int activity_bar_user_icn
                   = 0x7F020040;
  public static final int activity_count_btn
                   = 0x7F020041;
  public static final int activity_divider
                   = 0x7F020042;
  public static final int activity_divider_repeat
                   = 0x7F020043;
  public static final int activity_filter_background
                   = 0x7F020044;
  public static final int activity_filter_button_selector
                   = 0x7F020045;
  public static final int activity_image_default
                   = 0x7F020046;
  public static final int activity_imagewrapper
                   = 0x7F020047;
  public static final int activity_popup_bar
                   = 0x7F020048;
  public static final int activity_user_icn
                   = 0x7F020049;
  public static final int add_cover
                   = 0x7F02004A;
  public static final int add_photo
                   = 0x7F02004B;
  public static final int after_signup_bind_bg
                   = 0x7F02004C;
  public static final int after_signup_check_mark
                   = 0x7F02004D;
  public static final int after_signup_create_bg
                   = 0x7F02004E;
  public static final int after_signup_icon_overlay
                   = 0x7F02004F;
  public static final int album_list_default_photo
                   = 0x7F020050;
  public static final int album_top_background
                   = 0x7F020051;
  /**
   * These constants are plain ints, so any of them can appear as a case label in a switch over a
   * resource ID. That works only because no two fields in a switch share a value; a duplicate
   * label would stop the switch from compiling.
   */
  public static final int alert_dailog_menu_list_layout_item_bg_selector
                   = 0x7F020052;
  public static final int alertdialog_btn_selector
                   = 0x7F020053;
  public static final int amei_sample
                   = 0x7F020054;
  public static final int anim_voice_play
                   = 0x7F020055;
  public static final int append_btn
                   = 0x7F020056;
  public static final int append_btn_pressed
                   = 0x7F020057;
  public static final int applaunch_skip_btn
                   = 0x7F020058;
  public static final int archived_listview_bg
                   = 0x7F020059;
  /**
   * The bells_ entries sort by the digit pairs in their names as text. bells_03_05 is 0x7F02005A
   * and bells_04_02 is 0x7F02005B, one apart even though the pairs jump. The missing pairs, such
   * as bells_04_03, leave no holes in the IDs, so a pair cannot be turned into an ID by
   * arithmetic.
   */
  public static final int bells_03_05
                   = 0x7F02005A;
  public static final int bells_04_02
                   = 0x7F02005B;
  public static final int bells_04_07
                   = 0x7F02005C;
  public static final int bells_05_03
                   = 0x7F02005D;
  public static final int bells_05_04
                   = 0x7F02005E;
  public static final int bells_05_08
                   = 0x7F02005F;
  public static final int bells_06_04
                   = 0x7F020060;
  public static final int bells_06_05
                   = 0x7F020061;
  public static final int bells_06_07
                   = 0x7F020062;
  public static final int bells_07_01
                   = 0x7F020063;
  public static final int bells_07_02
                   = 0x7F020064;
  public static final int bells_07_03
                   = 0x7F020065;
  public static final int bells_07_04
                   = 0x7F020066;
  public static final int bells_07_08
                   = 0x7F020067;
  public static final int bells_08_07
                   = 0x7F020068;
  /**
   * This is the last bells_ entry at 0x7F020069, and bg_balck_round_corner follows at 0x7F02006A.
   * The whole bells_ family fills the sixteen IDs 0x7F02005A to 0x7F020069.
   */
  public static final int bells_10_05
                   = 0x7F020069;
  /**
   * The bg_ family begins here. Its members keep the one-per-name numbering, so bg_bar below is
   * 0x7F02006B.
   */
  public static final int bg_balck_round_corner
                   = 0x7F02006A;
  public static final int bg_bar
                   = 0x7F02006B;
  public static final int bg_book_bottom_shadow
                   = 0x7F02006C;
  public static final int bg_book_detail_bottom_btn_normal
                   = 0x7F02006D;
  public static final int bg_book_detail_bottom_btn_selected
                   = 0x7F02006E;
  public static final int bg_book_detail_record_btn_selector
                   = 0x7F02006F;
  public static final int bg_book_detail_type
                   = 0x7F020070;
  public static final int bg_book_detail_video_none
                   = 0x7F020071;
  public static final int bg_book_qr_code
                   = 0x7F020072;
  public static final int bg_comment_dialog
                   = 0x7F020073;
  public static final int bg_content_choice
                   = 0x7F020074;
  public static final int bg_content_text
                   = 0x7F020075;
  public static final int bg_cover
                   = 0x7F020076;
  public static final int bg_divider_shadow
                   = 0x7F020077;
  public static final int bg_edit
                   = 0x7F020078;
  public static final int bg_electronic_library
                   = 0x7F020079;
  public static final int bg_fm_mandarin
                   = 0x7F02007A;
  public static final int bg_fm_mandarin_empty
                   = 0x7F02007B;
  public static final int bg_fm_shanghai
                   = 0x7F02007C;
  public static final int bg_fm_shanghai_empty
                   = 0x7F02007D;
  public static final int bg_login
                   = 0x7F02007E;
  public static final int bg_note_detail_comment_edit
                   = 0x7F02007F;
  public static final int bg_note_detail_comment_sendbtn
                   = 0x7F020080;
  public static final int bg_parent_classroom
                   = 0x7F020081;
  public static final int bg_play_pause
                   = 0x7F020082;
  public static final int bg_pressed_to_talk
                   = 0x7F020083;
  public static final int bg_pressed_to_talk_pressed
                   = 0x7F020084;
  public static final int bg_progressbar
                   = 0x7F020085;
  public static final int bg_publish
                   = 0x7F020086;
  public static final int bg_refresh_solgen
                   = 0x7F020087;
  public static final int bg_seekbar
                   = 0x7F020088;
  /**
   * The normal and pressed button backgrounds are separate IDs, 0x7F020089 and 0x7F02008A. Code
   * that switches a view between them passes one constant or the other, and the view holds no link
   * between them.
   */
  public static final int bg_sign_in_button_normal
                   = 0x7F020089;
  public static final int bg_sign_in_button_pressed
                   = 0x7F02008A;
  public static final int bg_splash
                   = 0x7F02008B;
  public static final int bg_tab_fragment_banner
                   = 0x7F02008C;
  public static final int bg_tab_pressed
                   = 0x7F02008D;
  public static final int bg_tablelayout
                   = 0x7F02008E;
  public static final int bg_text_tab
                   = 0x7F02008F;
  public static final int bg_trans_layout_narmol
                   = 0x7F020090;
  public static final int bg_user_timeline_game
                   = 0x7F020091;
  public static final int bg_user_timeline_life
                   = 0x7F020092;
  public static final int bg_user_timeline_notice
                   = 0x7F020093;
  public static final int bg_user_timeline_sport
                   = 0x7F020094;
  public static final int bg_user_timeline_study
                   = 0x7F020095;
  public static final int bg_voice
                   = 0x7F020096;
  public static final int bg_voice_pressed
                   = 0x7F020097;
  /**
   * The names bg_white_bottom_round_cornor and bg_white_bottom_round_vertical differ only in their
   * last word, and their values 0x7F020098 and 0x7F020099 are distinct. Swapping one field name
   * for the other in calling code changes which drawable is shown.
   */
  public static final int bg_white_bottom_round_cornor
                   = 0x7F020098;
  public static final int bg_white_bottom_round_vertical
                   = 0x7F020099;
  public static final int bg_white_center_round_vertical
                   = 0x7F02009A;
  public static final int bg_white_round_corner
                   = 0x7F02009B;
  public static final int bg_white_top_round_cornor
                   = 0x7F02009C;
  public static final int bg_white_top_round_vertical
                   = 0x7F02009D;
  public static final int blue_button
                   = 0x7F02009E;
  public static final int blue_sample
                   = 0x7F02009F;
  public static final int book_comment_item_divider
                   = 0x7F0200A0;
  public static final int book_delete_comment
                   = 0x7F0200A1;
  public static final int book_detail_rating_bar
                   = 0x7F0200A2;
  public static final int book_detail_star_empty
                   = 0x7F0200A3;
  public static final int book_detail_star_full
                   = 0x7F0200A4;
  public static final int book_edit_comment
                   = 0x7F0200A5;
  public static final int book_expert_comments
                   = 0x7F0200A6;
  public static final int book_like_empty
                   = 0x7F0200A7;
  public static final int book_like_full
                   = 0x7F0200A8;
  public static final int book_like_other
                   = 0x7F0200A9;
  public static final int book_operate_btn_slash
                   = 0x7F0200AA;
  public static final int book_quality_comments
                   = 0x7F0200AB;
  public static final int book_rating_bar
                   = 0x7F0200AC;
  public static final int book_type_bg_selector
                   = 0x7F0200AD;
  public static final int bookmark_button
                   = 0x7F0200AE;
  public static final int bookmark_button_pressed
                   = 0x7F0200AF;
  public static final int bottom_background
                   = 0x7F0200B0;
  public static final int breakfast
                   = 0x7F0200B1;
  /**
   * btn__appok, with a double underscore, sorts before btn_add_normal because '_' (0x5F) orders
   * below 'a' (0x61). That is why it takes 0x7F0200B2 while btn_appok further down takes
   * 0x7F0200B8; the two are unrelated IDs.
   */
  public static final int btn__appok
                   = 0x7F0200B2;
  public static final int btn_add_normal
                   = 0x7F0200B3;
  public static final int btn_add_pressed
                   = 0x7F0200B4;
  public static final int btn_add_selector
                   = 0x7F0200B5;
  public static final int btn_alertdia_selector
                   = 0x7F0200B6;
  public static final int btn_append_selector
                   = 0x7F0200B7;
  public static final int btn_appok
                   = 0x7F0200B8;
  public static final int btn_arrow_blue
                   = 0x7F0200B9;
  public static final int btn_arrow_blue_pressed
                   = 0x7F0200BA;
  public static final int btn_arrow_down
                   = 0x7F0200BB;
  public static final int btn_arrow_gray_right
                   = 0x7F0200BC;
  public static final int btn_bg_electronic_library
                   = 0x7F0200BD;
  public static final int btn_bg_parent_classroom
                   = 0x7F0200BE;
  /**
   * The scanner button entries keep their own IDs. btn_card_binding_scanner is 0x7F0200BF, and the
   * three btn_card_scanner_ states follow at 0x7F0200C0 to 0x7F0200C2 in the order clicked,
   * unable, unclick, which is their sort order.
   */
  public static final int btn_card_binding_scanner
                   = 0x7F0200BF;
  public static final int btn_card_scanner_clicked
                   = 0x7F0200C0;
  public static final int btn_card_scanner_unable
                   = 0x7F0200C1;
  public static final int btn_card_scanner_unclick
                   = 0x7F0200C2;
  public static final int btn_chart_panel
                   = 0x7F0200C3;
  public static final int btn_chart_panel_pressed
                   = 0x7F0200C4;
  public static final int btn_chart_panel_selector
                   = 0x7F0200C5;
  public static final int btn_chat_delete_normal
                   = 0x7F0200C6;
  public static final int btn_chat_delete_pressed
                   = 0x7F0200C7;
  public static final int btn_chat_delete_selector
                   = 0x7F0200C8;
  public static final int btn_clear
                   = 0x7F0200C9;
  public static final int btn_delete_normal
                   = 0x7F0200CA;
  public static final int btn_delete_pressed
                   = 0x7F0200CB;
  public static final int btn_hollow_blue
                   = 0x7F0200CC;
  public static final int btn_icon_center
                   = 0x7F0200CD;
  public static final int btn_icon_center_close
                   = 0x7F0200CE;
  public static final int btn_icon_center_pressed
                   = 0x7F0200CF;
  public static final int btn_icon_center_selector
                   = 0x7F0200D0;
  public static final int btn_icon_top_category_selector
                   = 0x7F0200D1;
  public static final int btn_icon_top_notice_selector
                   = 0x7F0200D2;
  public static final int btn_icon_top_qr_code
                   = 0x7F0200D3;
  public static final int btn_icon_top_qr_code_pressed
                   = 0x7F0200D4;
  public static final int btn_icon_top_qr_code_selector
                   = 0x7F0200D5;
  public static final int btn_light_blue
                   = 0x7F0200D6;
  public static final int btn_minus_normal
                   = 0x7F0200D7;
  public static final int btn_minus_pressed
                   = 0x7F0200D8;
  public static final int btn_right_arrow
                   = 0x7F0200D9;
  public static final int btn_right_arrow_blue
                   = 0x7F0200DA;
  public static final int btn_right_arrow_normal
                   = 0x7F0200DB;
  public static final int btn_right_arrow_pressed
                   = 0x7F0200DC;
  public static final int btn_right_arrow_selector
                   = 0x7F0200DD;
  public static final int btn_sample_card_icon
                   = 0x7F0200DE;
  public static final int btn_sample_card_icon_clicked
                   = 0x7F0200DF;
  public static final int btn_sample_card_icon_unclick
                   = 0x7F0200E0;
  public static final int btn_section_background
                   = 0x7F0200E1;
  public static final int btn_style_alert_dialog_button
                   = 0x7F0200E2;
  public static final int btn_style_alert_dialog_button_normal
                   = 0x7F0200E3;
  public static final int btn_style_alert_dialog_button_pressed
                   = 0x7F0200E4;
  public static final int btn_style_alert_dialog_cancel
                   = 0x7F0200E5;
  public static final int btn_style_alert_dialog_cancel_normal
                   = 0x7F0200E6;
  public static final int btn_style_alert_dialog_special
                   = 0x7F0200E7;
  public static final int btn_style_alert_dialog_special_normal
                   = 0x7F0200E8;
  public static final int btn_style_alert_dialog_special_pressed
                   = 0x7F0200E9;
  /**
   * The btn_style_one_ states disabled, focused, normal and pressed follow the base name on
   * 0x7F0200EB to 0x7F0200EE in alphabetical order. So the order of the IDs says nothing about
   * which state a selector applies first.
   */
  public static final int btn_style_one
                   = 0x7F0200EA;
  public static final int btn_style_one_disabled
                   = 0x7F0200EB;
  public static final int btn_style_one_focused
                   = 0x7F0200EC;
  public static final int btn_style_one_normal
                   = 0x7F0200ED;
  public static final int btn_style_one_pressed
                   = 0x7F0200EE;
  public static final int btn_tab_selector
                   = 0x7F0200EF;
  public static final int btn_title_right_bg_selector
                   = 0x7F0200F0;
  public static final int btn_video_paly_selector
                   = 0x7F0200F1;
  public static final int btn_video_pause_selector
                   = 0x7F0200F2;
  public static final int btn_video_play_normal
                   = 0x7F0200F3;
  public static final int btn_video_play_pressed
                   = 0x7F0200F4;
  public static final int btn_video_play_selector
                   = 0x7F0200F5;
  public static final int btn_video_selector
                   = 0x7F0200F6;
  public static final int btn_video_selector_left
                   = 0x7F0200F7;
  public static final int btn_work_relayout_selector
                   = 0x7F0200F8;
  public static final int bubble_icn
                   = 0x7F0200F9;
  public static final int butterfly
                   = 0x7F0200FA;
  public static final int button_bg_dialog
                   = 0x7F0200FB;
  public static final int button_bg_dialog_title
                   = 0x7F0200FC;
  /**
   * button_bule_round, button_bule_round_shape and button_bule_round_shape_s sit on 0x7F0200FD to
   * 0x7F0200FF. A shorter name sorts ahead of any longer name that starts with it.
   */
  public static final int button_bule_round
                   = 0x7F0200FD;
  public static final int button_bule_round_shape
                   = 0x7F0200FE;
  public static final int button_bule_round_shape_s
                   = 0x7F0200FF;
  public static final int button_elector_round
                   = 0x7F020100;
  public static final int button_friended
                   = 0x7F020101;
  public static final int button_hui_round
                   = 0x7F020102;
  public static final int button_hui_round_shape
                   = 0x7F020103;
  public static final int button_hui_round_shape_s
                   = 0x7F020104;
  public static final int button_left_selector
                   = 0x7F020105;
  public static final int button_letter_gray
                   = 0x7F020106;
  public static final int button_letter_start
                   = 0x7F020107;
  public static final int button_normal_round_shape
                   = 0x7F020108;
  public static final int button_press_round_shape_s
                   = 0x7F020109;
  public static final int button_record_pause_selector
                   = 0x7F02010A;
  public static final int button_record_play_selector
                   = 0x7F02010B;
  public static final int button_red_round
                   = 0x7F02010C;
  public static final int button_red_round_shape
                   = 0x7F02010D;
  public static final int button_red_round_shape_s
                   = 0x7F02010E;
  public static final int button_right_selector
                   = 0x7F02010F;
  /**
   * button_send_bg_red at 0x7F020111 is the last value before the sequence is broken by the four
   * c_ entries below.
   */
  public static final int button_send_bg
                   = 0x7F020110;
  public static final int button_send_bg_red
                   = 0x7F020111;
  /**
   * This value is out of sequence. At 0x7F020B5F it lies just above xuline (0x7F020B5E), the last
   * field of the main run, although its name sorts between button_send_bg_red (0x7F020111) and
   * camera_background (0x7F020112). Code must not assume that neighbouring names have neighbouring
   * IDs: the values here jump from 0x111 up to 0xB5F through 0xB62 and back down to 0x112.
   */
  public static final int c_global_item_normal
                   = 0x7F020B5F;
  /**
   * This is the second of the four out-of-sequence c_ entries, 0x7F020B60, one above
   * c_global_item_normal.
   */
  public static final int c_global_item_pressed
                   = 0x7F020B60;
  /**
   * This is the third out-of-sequence entry, 0x7F020B61. The c_search_ names sort after c_global_
   * because 's' comes after 'g'.
   */
  public static final int c_search_hotkey_item_normal
                   = 0x7F020B61;
  /**
   * This is the fourth and last out-of-sequence c_ entry, 0x7F020B62. The next of the eight such
   * values, 0x7F020B63, belongs to none much further down.
   */
  public static final int c_search_hotkey_item_pressed
                   = 0x7F020B62;
  /**
   * The main run resumes here. camera_background takes 0x7F020112, exactly one above
   * button_send_bg_red, so the four c_ entries above take no index from this stretch.
   */
  public static final int camera_background
                   = 0x7F020112;
  public static final int camera_camera_icon
                   = 0x7F020113;
  public static final int camera_capture_switch_camera
                   = 0x7F020114;
  public static final int camera_capture_switch_video
                   = 0x7F020115;
  public static final int camera_flash_off
                   = 0x7F020116;
  public static final int camera_flash_on
                   = 0x7F020117;
  public static final int camera_flip
                   = 0x7F020118;
  public static final int camera_focused
                   = 0x7F020119;
  public static final int camera_focusing
                   = 0x7F02011A;
  public static final int camera_icon
                   = 0x7F02011B;
  public static final int camera_review_accept
                   = 0x7F02011C;
  public static final int camera_shutter
                   = 0x7F02011D;
  public static final int camera_video_gallery
                   = 0x7F02011E;
  public static final int camera_video_icon
                   = 0x7F02011F;
  public static final int card
                   = 0x7F020120;
  public static final int card_background
                   = 0x7F020121;
  public static final int card_sample
                   = 0x7F020122;
  /**
   * As with bells_, the cars_ digit pairs are compared as text. cars_01_11 is 0x7F020123 and
   * cars_02_07 is 0x7F020124, adjacent IDs despite the jump in the suffix, so the suffix cannot be
   * used to compute an ID.
   */
  public static final int cars_01_11
                   = 0x7F020123;
  public static final int cars_02_07
                   = 0x7F020124;
  public static final int cars_03_06
                   = 0x7F020125;
  public static final int cars_03_08
                   = 0x7F020126;
  public static final int cars_03_09
                   = 0x7F020127;
  public static final int cars_03_10
                   = 0x7F020128;
  public static final int cars_03_11
                   = 0x7F020129;
  public static final int cars_04_01
                   = 0x7F02012A;
  public static final int cars_04_02
                   = 0x7F02012B;
  public static final int cars_04_03
                   = 0x7F02012C;
  public static final int cars_04_04
                   = 0x7F02012D;
  public static final int cars_04_05
                   = 0x7F02012E;
  public static final int cars_04_06
                   = 0x7F02012F;
  public static final int cars_04_07
                   = 0x7F020130;
  public static final int cars_04_08
                   = 0x7F020131;
  public static final int cars_04_09
                   = 0x7F020132;
  public static final int cars_04_10
                   = 0x7F020133;
  public static final int cars_04_11
                   = 0x7F020134;
  public static final int cars_05_01
                   = 0x7F020135;
  public static final int cars_05_02
                   = 0x7F020136;
  public static final int cars_05_03
                   = 0x7F020137;
  public static final int cars_05_05
                   = 0x7F020138;
  public static final int cars_05_06
                   = 0x7F020139;
  public static final int cars_05_07
                   = 0x7F02013A;
  public static final int cars_05_08
                   = 0x7F02013B;
  public static final int cars_05_11
                   = 0x7F02013C;
  public static final int cars_06_02
                   = 0x7F02013D;
  public static final int cars_06_05
                   = 0x7F02013E;
  public static final int cars_06_06
                   = 0x7F02013F;
  public static final int cars_06_07
                   = 0x7F020140;
  public static final int cars_06_08
                   = 0x7F020141;
  public static final int cars_06_09
                   = 0x7F020142;
  public static final int cars_06_10
                   = 0x7F020143;
  public static final int cars_06_11
                   = 0x7F020144;
  public static final int cars_07_01
                   = 0x7F020145;
  public static final int cars_07_02
                   = 0x7F020146;
  /**
   * This is the last cars_ entry at 0x7F020147. The cars_ family fills 0x7F020123 to 0x7F020147
   * with no holes even where pairs are missing, such as cars_05_04.
   */
  public static final int cars_07_03
                   = 0x7F020147;
  /**
   * Each cat_ entry is followed directly by its _pressed twin, one ID higher. cat_childrearing is
   * 0x7F020148 and cat_childrearing_pressed is 0x7F020149. An offset of one from a base to its
   * pressed form holds in this family only for these values; a new name sorting between a pair
   * would break it.
   */
  public static final int cat_childrearing
                   = 0x7F020148;
  public static final int cat_childrearing_pressed
                   = 0x7F020149;
  public static final int cat_course
                   = 0x7F02014A;
  public static final int cat_course_pressed
                   = 0x7F02014B;
  public static final int cat_food
                   = 0x7F02014C;
  public static final int cat_food_pressed
                   = 0x7F02014D;
  public static final int cat_homework
                   = 0x7F02014E;
  public static final int cat_homework_pressed
                   = 0x7F02014F;
  public static final int cat_photo
                   = 0x7F020150;
  public static final int cat_photo_pressed
                   = 0x7F020151;
  public static final int cat_post
                   = 0x7F020152;
  public static final int cat_post_pressed
                   = 0x7F020153;
  public static final int cat_text
                   = 0x7F020154;
  public static final int cat_text_pressed
                   = 0x7F020155;
  public static final int cat_trends
                   = 0x7F020156;
  public static final int cat_trends_pressed
                   = 0x7F020157;
  public static final int cat_video
                   = 0x7F020158;
  public static final int cat_video_pressed
                   = 0x7F020159;
  public static final int cat_voice
                   = 0x7F02015A;
  /**
   * cat_voice_pressed closes the cat_ pairs at 0x7F02015B. The family spans 0x7F020148 to
   * 0x7F02015B: twenty IDs for ten base names and their pressed twins.
   */
  public static final int cat_voice_pressed
                   = 0x7F02015B;
  /**
   * catgory_item sorts after every cat_ name because 'g' follows '_' in character order, so it
   * takes the next free index, 0x7F02015C.
   */
  public static final int catgory_item
                   = 0x7F02015C;
  public static final int catgory_item_labe
                   = 0x7F02015D;
  public static final int channel_glide
                   = 0x7F02015E;
  public static final int channel_glide_press
                   = 0x7F02015F;
  public static final int channel_leftblock
                   = 0x7F020160;
  public static final int channel_rightblock
                   = 0x7F020161;
  public static final int chat_camera_icon
                   = 0x7F020162;
  public static final int chat_camera_icon_pressed
                   = 0x7F020163;
  public static final int chat_camera_selector
                   = 0x7F020164;
  public static final int chat_emotion_icon
                   = 0x7F020165;
  public static final int chat_emotion_icon_pressed
                   = 0x7F020166;
  public static final int chat_emotion_selector
                   = 0x7F020167;
  public static final int chat_entry_bg
                   = 0x7F020168;
  public static final int chat_entry_item_time_bg
                   = 0x7F020169;
  public static final int chat_entry_receiver_bg
                   = 0x7F02016A;
  public static final int chat_entry_sender_bg
                   = 0x7F02016B;
  public static final int chat_entry_time_bg
                   = 0x7F02016C;
  public static final int chat_image_icon
                   = 0x7F02016D;
  public static final int chat_image_icon_pressed
                   = 0x7F02016E;
  public static final int chat_image_selector
                   = 0x7F02016F;
  public static final int chat_initiate
                   = 0x7F020170;
  public static final int chat_list_small_user_default
                   = 0x7F020171;
  public static final int chat_list_user_default
                   = 0x7F020172;
  public static final int chat_list_user_overlay
                   = 0x7F020173;
  public static final int chat_list_user_overlay_icon
                   = 0x7F020174;
  public static final int chat_listview_selector
                   = 0x7F020175;
  public static final int chat_setting_add_btn_selector
                   = 0x7F020176;
  public static final int chat_setting_add_normal
                   = 0x7F020177;
  public static final int chat_setting_add_pressed
                   = 0x7F020178;
  public static final int chat_setting_icon
                   = 0x7F020179;
  public static final int chat_setting_member_delete
                   = 0x7F02017A;
  public static final int chat_setting_min_btn_selector
                   = 0x7F02017B;
  public static final int chat_setting_minus_normal
                   = 0x7F02017C;
  public static final int chat_setting_minus_pressed
                   = 0x7F02017D;
  public static final int chat_video
                   = 0x7F02017E;
  public static final int chat_video_pressed
                   = 0x7F02017F;
  public static final int chat_video_selector
                   = 0x7F020180;
  public static final int chat_with_none_avatar
                   = 0x7F020181;
  public static final int chatentry_bg
                   = 0x7F020182;
  /**
   * check_in_out_checked_in and check_in_out_unchecked are two separate IDs, 0x7F020183 and
   * 0x7F020184. A view that toggles between them must hold or recompute which constant is current,
   * because nothing in the value marks the state.
   */
  public static final int check_in_out_checked_in
                   = 0x7F020183;
  public static final int check_in_out_unchecked
                   = 0x7F020184;
  public static final int checkbox_black_checked
                   = 0x7F020185;
  public static final int checkbox_black_normal
                   = 0x7F020186;
  public static final int checkbox_checked
                   = 0x7F020187;
  public static final int checkbox_normal
                   = 0x7F020188;
  public static final int clean_pic_normal
                   = 0x7F020189;
  public static final int clock_hour_rotatable
                   = 0x7F02018A;
  public static final int clock_minute_rotatable
                   = 0x7F02018B;
  public static final int comment_avatar
                   = 0x7F02018C;
  public static final int comment_bubble
                   = 0x7F02018D;
  public static final int comment_close
                   = 0x7F02018E;
  public static final int comment_expression_item_background
                   = 0x7F02018F;
  public static final int comment_fm_list
                   = 0x7F020190;
  public static final int comment_play
                   = 0x7F020191;
  public static final int comment_reply
                   = 0x7F020192;
  public static final int comment_send_btn_bg
                   = 0x7F020193;
  public static final int comments_ellipsis
                   = 0x7F020194;
  public static final int common_arrow
                   = 0x7F020195;
  public static final int common_arrow_light
                   = 0x7F020196;
  public static final int common_divider
                   = 0x7F020197;
  public static final int common_divider_repeat
                   = 0x7F020198;
  public static final int common_float_bar_button_selector
                   = 0x7F020199;
  public static final int common_oval_bg
                   = 0x7F02019A;
  public static final int common_oval_visitor_more
                   = 0x7F02019B;
  public static final int common_repost_bg
                   = 0x7F02019C;
  public static final int common_ring_bg
                   = 0x7F02019D;
  public static final int connection_button
                   = 0x7F02019E;
  public static final int connection_button_done
                   = 0x7F02019F;
  public static final int connection_button_pressed
                   = 0x7F0201A0;
  public static final int connection_button_selector
                   = 0x7F0201A1;
  public static final int connection_delete
                   = 0x7F0201A2;
  public static final int connection_list_item_divider
                   = 0x7F0201A3;
  public static final int connection_section_header
                   = 0x7F0201A4;
  public static final int contact_item_divider
                   = 0x7F0201A5;
  public static final int contact_item_divider_bg
                   = 0x7F0201A6;
  public static final int contact_list_letter_bg
                   = 0x7F0201A7;
  public static final int contact_tab_bg
                   = 0x7F0201A8;
  public static final int contact_tab_tv_normal_bg
                   = 0x7F0201A9;
  public static final int contact_tab_tv_selected_bg
                   = 0x7F0201AA;
  public static final int conversation_button
                   = 0x7F0201AB;
  /**
   * cor1, cor2 and cor3 take 0x7F0201AC to 0x7F0201AE. For these three only, cor1 + (n - 1) yields
   * corn for n from 1 to 3, because no other name sorts between them.
   */
  public static final int cor1
                   = 0x7F0201AC;
  public static final int cor2
                   = 0x7F0201AD;
  public static final int cor3
                   = 0x7F0201AE;
  public static final int country_sample
                   = 0x7F0201AF;
  public static final int cover_button_selector
                   = 0x7F0201B0;
  public static final int cover_default_bg
                   = 0x7F0201B1;
  public static final int cover_logo
                   = 0x7F0201B2;
  public static final int cover_track
                   = 0x7F0201B3;
  public static final int credits_details_track
                   = 0x7F0201B4;
  public static final int credits_details_track_dot
                   = 0x7F0201B5;
  public static final int credits_of_parent
                   = 0x7F0201B6;
  public static final int crop_rotate_clock
                   = 0x7F0201B7;
  public static final int crop_rotate_inverse
                   = 0x7F0201B8;
  /**
   * The hex-like runs inside these custom_ names are part of the name text only. The IDs are
   * assigned by name order, and custom_btn_roundrect_color_0067b2_0093ff starts the custom_ block
   * at 0x7F0201B9.
   */
  public static final int custom_btn_roundrect_color_0067b2_0093ff
                   = 0x7F0201B9;
  public static final int custom_btn_stroke_roundrect_color_0067b2_0093ff
                   = 0x7F0201BA;
  public static final int custom_round_rect_color_000000_empty
                   = 0x7F0201BB;
  public static final int custom_round_rect_color_000000_full
                   = 0x7F0201BC;
  public static final int custom_round_rect_color_0067b2
                   = 0x7F0201BD;
  public static final int custom_round_rect_color_0093ff
                   = 0x7F0201BE;
  public static final int custom_round_rect_color_a7a7a7
                   = 0x7F0201BF;
  public static final int custom_round_rect_color_f7f7f7
                   = 0x7F0201C0;
  public static final int custom_round_rect_color_gray
                   = 0x7F0201C1;
  public static final int custom_stroke_rect_color_0093ff
                   = 0x7F0201C2;
  public static final int custom_stroke_round_rect_color_0067b2
                   = 0x7F0201C3;
  public static final int custom_stroke_round_rect_color_0093ff
                   = 0x7F0201C4;
  public static final int custom_stroke_round_rect_color_bdbdbd
                   = 0x7F0201C5;
  public static final int custom_stroke_round_rect_color_gray
                   = 0x7F0201C6;
  public static final int custom_stroke_round_rect_color_gray_radius8
                   = 0x7F0201C7;
  public static final int custom_text_background_stroke_rect_color_0093ff
                   = 0x7F0201C8;
  public static final int custom_text_select_color_0093ff_0067b2
                   = 0x7F0201C9;
  public static final int custom_text_select_color_ffffff_b2b2b2
                   = 0x7F0201CA;
  public static final int custom_text_select_color_gray_0093ff
                   = 0x7F0201CB;
  /**
   * default_ptr_rotate at 0x7F0201CC follows the last custom_ entry at 0x7F0201CB. "default" sorts
   * after "custom" because 'd' comes after 'c'.
   */
  public static final int default_ptr_rotate
                   = 0x7F0201CC;
  public static final int default_questionnaire_banner_item_bg
                   = 0x7F0201CD;
  public static final int default_school
                   = 0x7F0201CE;
  public static final int default_survey_bg
                   = 0x7F0201CF;
  public static final int default_user_cover
                   = 0x7F0201D0;
  public static final int delete_button_color_selector
                   = 0x7F0201D1;
  public static final int delete_normal
                   = 0x7F0201D2;
  public static final int delete_photo
                   = 0x7F0201D3;
  public static final int delete_prass
                   = 0x7F0201D4;
  public static final int demo_next_button_blue
                   = 0x7F0201D5;
  public static final int demo_next_button_blue_pressed
                   = 0x7F0201D6;
  public static final int dialog_bg_bottom
                   = 0x7F0201D7;
  public static final int dialog_bg_content_all_corner
                   = 0x7F0201D8;
  public static final int dialog_bg_content_no_bottom
                   = 0x7F0201D9;
  public static final int dialog_bg_top
                   = 0x7F0201DA;
  public static final int dictitem_chat
                   = 0x7F0201DB;
  public static final int dictitem_chat_active
                   = 0x7F0201DC;
  public static final int dictitem_phone
                   = 0x7F0201DD;
  public static final int dictitem_phone_active
                   = 0x7F0201DE;
  public static final int dinner
                   = 0x7F0201DF;
  public static final int divider
                   = 0x7F0201E0;
  public static final int divider_find
                   = 0x7F0201E1;
  public static final int dividing_line_bg
                   = 0x7F0201E2;
  public static final int doodle_note_receiver_bg
                   = 0x7F0201E3;
  public static final int doodle_note_sender_bg
                   = 0x7F0201E4;
  public static final int doodle_record_bg
                   = 0x7F0201E5;
  public static final int drop_list_triangle
                   = 0x7F0201E6;
  /**
   * The e-prefixed entries have suffixes that sort as text, with digits before letters. e009
   * (0x7F0201EF) is followed by e00a (0x7F0201F0), so each suffix step here is still one ID step.
   * The next jump in the suffixes shows that the two do not stay in step.
   */
  public static final int e001
                   = 0x7F0201E7;
  public static final int e002
                   = 0x7F0201E8;
  public static final int e003
                   = 0x7F0201E9;
  public static final int e004
                   = 0x7F0201EA;
  public static final int e005
                   = 0x7F0201EB;
  public static final int e006
                   = 0x7F0201EC;
  public static final int e007
                   = 0x7F0201ED;
  public static final int e008
                   = 0x7F0201EE;
  public static final int e009
                   = 0x7F0201EF;
  /**
   * e00a follows e009 because the digit '9' orders below the letter 'a'. It takes 0x7F0201F0, one
   * above e009's 0x7F0201EF.
   */
  public static final int e00a
                   = 0x7F0201F0;
  public static final int e00b
                   = 0x7F0201F1;
  public static final int e00c
                   = 0x7F0201F2;
  public static final int e00d
                   = 0x7F0201F3;
  public static final int e00e
                   = 0x7F0201F4;
  public static final int e00f
                   = 0x7F0201F5;
  public static final int e010
                   = 0x7F0201F6;
  public static final int e011
                   = 0x7F0201F7;
  public static final int e012
                   = 0x7F0201F8;
  public static final int e013
                   = 0x7F0201F9;
  public static final int e014
                   = 0x7F0201FA;
  public static final int e015
                   = 0x7F0201FB;
  public static final int e016
                   = 0x7F0201FC;
  public static final int e017
                   = 0x7F0201FD;
  public static final int e018
                   = 0x7F0201FE;
  public static final int e019
                   = 0x7F0201FF;
  /**
   * e01a at 0x7F020200 follows e019 at 0x7F0201FF. The low 16 bits of the ID roll from 0x01FF to
   * 0x0200 here, which changes nothing for callers, since the value is used whole.
   */
  public static final int e01a
                   = 0x7F020200;
  public static final int e01b
                   = 0x7F020201;
  public static final int e01c
                   = 0x7F020202;
  public static final int e01d
                   = 0x7F020203;
  public static final int e01e
                   = 0x7F020204;
  public static final int e01f
                   = 0x7F020205;
  public static final int e020
                   = 0x7F020206;
  public static final int e021
                   = 0x7F020207;
  public static final int e022
                   = 0x7F020208;
  public static final int e023
                   = 0x7F020209;
  public static final int e024
                   = 0x7F02020A;
  public static final int e025
                   = 0x7F02020B;
  public static final int e026
                   = 0x7F02020C;
  public static final int e027
                   = 0x7F02020D;
  public static final int e028
                   = 0x7F02020E;
  public static final int e029
                   = 0x7F02020F;
  public static final int e02a
                   = 0x7F020210;
  public static final int e02b
                   = 0x7F020211;
  public static final int e02c
                   = 0x7F020212;
  public static final int e02d
                   = 0x7F020213;
  public static final int e02e
                   = 0x7F020214;
  public static final int e02f
                   = 0x7F020215;
  public static final int e030
                   = 0x7F020216;
  public static final int e031
                   = 0x7F020217;
  public static final int e032
                   = 0x7F020218;
  public static final int e033
                   = 0x7F020219;
  public static final int e034
                   = 0x7F02021A;
  public static final int e035
                   = 0x7F02021B;
  public static final int e036
                   = 0x7F02021C;
  public static final int e037
                   = 0x7F02021D;
  public static final int e038
                   = 0x7F02021E;
  public static final int e039
                   = 0x7F02021F;
  public static final int e03a
                   = 0x7F020220;
  public static final int e03b
                   = 0x7F020221;
  public static final int e03c
                   = 0x7F020222;
  public static final int e03d
                   = 0x7F020223;
  public static final int e03e
                   = 0x7F020224;
  public static final int e03f
                   = 0x7F020225;
  public static final int e040
                   = 0x7F020226;
  public static final int e041
                   = 0x7F020227;
  public static final int e042
                   = 0x7F020228;
  public static final int e043
                   = 0x7F020229;
  public static final int e044
                   = 0x7F02022A;
  public static final int e045
                   = 0x7F02022B;
  public static final int e046
                   = 0x7F02022C;
  public static final int e047
                   = 0x7F02022D;
  public static final int e048
                   = 0x7F02022E;
  public static final int e049
                   = 0x7F02022F;
  public static final int e04a
                   = 0x7F020230;
  public static final int e04b
                   = 0x7F020231;
  public static final int e04c
                   = 0x7F020232;
  public static final int e04d
                   = 0x7F020233;
  public static final int e04e
                   = 0x7F020234;
  public static final int e04f
                   = 0x7F020235;
  public static final int e050
                   = 0x7F020236;
  public static final int e051
                   = 0x7F020237;
  public static final int e052
                   = 0x7F020238;
  public static final int e053
                   = 0x7F020239;
  public static final int e054
                   = 0x7F02023A;
  public static final int e055
                   = 0x7F02023B;
  public static final int e056
                   = 0x7F02023C;
  public static final int e057
                   = 0x7F02023D;
  public static final int e058
                   = 0x7F02023E;
  public static final int e059
                   = 0x7F02023F;
  /**
   * e05a at 0x7F020240 is the last e0 entry. The next field, e101, is 0x7F020241, one above,
   * although the suffixes jump from 05a to 101, so the suffix cannot be subtracted from a base to
   * find an ID.
   */
  public static final int e05a
                   = 0x7F020240;
  /**
   * This is the first e1 entry, 0x7F020241, one above e05a, which confirms that the block boundary
   * leaves no hole in the IDs.
   */
  public static final int e101
                   = 0x7F020241;
  public static final int e102
                   = 0x7F020242;
  public static final int e103
                   = 0x7F020243;
  public static final int e104
                   = 0x7F020244;
  public static final int e105
                   = 0x7F020245;
  public static final int e106
                   = 0x7F020246;
  public static final int e107
                   = 0x7F020247;
  public static final int e108
                   = 0x7F020248;
  public static final int e109
                   = 0x7F020249;
  public static final int e10a
                   = 0x7F02024A;
  public static final int e10b
                   = 0x7F02024B;
  public static final int e10c
                   = 0x7F02024C;
  public static final int e10d
                   = 0x7F02024D;
  public static final int e10e
                   = 0x7F02024E;
  public static final int e10f
                   = 0x7F02024F;
  public static final int e110
                   = 0x7F020250;
  public static final int e111
                   = 0x7F020251;
  public static final int e112
                   = 0x7F020252;
  public static final int e113
                   = 0x7F020253;
  public static final int e114
                   = 0x7F020254;
  public static final int e115
                   = 0x7F020255;
  public static final int e116
                   = 0x7F020256;
  public static final int e117
                   = 0x7F020257;
  public static final int e118
                   = 0x7F020258;
  public static final int e119
                   = 0x7F020259;
  public static final int e11a
                   = 0x7F02025A;
  public static final int e11b
                   = 0x7F02025B;
  public static final int e11c
                   = 0x7F02025C;
  public static final int e11d
                   = 0x7F02025D;
  public static final int e11e
                   = 0x7F02025E;
  public static final int e11f
                   = 0x7F02025F;
  public static final int e120
                   = 0x7F020260;
  public static final int e121
                   = 0x7F020261;
  public static final int e122
                   = 0x7F020262;
  public static final int e123
                   = 0x7F020263;
  public static final int e124
                   = 0x7F020264;
  public static final int e125
                   = 0x7F020265;
  public static final int e126
                   = 0x7F020266;
  public static final int e127
                   = 0x7F020267;
  public static final int e128
                   = 0x7F020268;
  public static final int e129
                   = 0x7F020269;
  public static final int e12a
                   = 0x7F02026A;
  public static final int e12b
                   = 0x7F02026B;
  public static final int e12c
                   = 0x7F02026C;
  public static final int e12d
                   = 0x7F02026D;
  public static final int e12e
                   = 0x7F02026E;
  public static final int e12f
                   = 0x7F02026F;
  public static final int e130
                   = 0x7F020270;
  public static final int e131
                   = 0x7F020271;
  public static final int e132
                   = 0x7F020272;
  public static final int e133
                   = 0x7F020273;
  public static final int e134
                   = 0x7F020274;
  public static final int e135
                   = 0x7F020275;
  public static final int e136
                   = 0x7F020276;
  public static final int e137
                   = 0x7F020277;
  public static final int e138
                   = 0x7F020278;
  public static final int e139
                   = 0x7F020279;
  public static final int e13a
                   = 0x7F02027A;
  public static final int e13b
                   = 0x7F02027B;
  public static final int e13c
                   = 0x7F02027C;
  public static final int e13d
                   = 0x7F02027D;
  public static final int e13e
                   = 0x7F02027E;
  public static final int e13f
                   = 0x7F02027F;
  public static final int e140
                   = 0x7F020280;
  public static final int e141
                   = 0x7F020281;
  public static final int e142
                   = 0x7F020282;
  public static final int e143
                   = 0x7F020283;
  public static final int e144
                   = 0x7F020284;
  public static final int e145
                   = 0x7F020285;
  public static final int e146
                   = 0x7F020286;
  public static final int e147
                   = 0x7F020287;
  public static final int e148
                   = 0x7F020288;
  public static final int e149
                   = 0x7F020289;
  public static final int e14a
                   = 0x7F02028A;
  public static final int e14b
                   = 0x7F02028B;
  public static final int e14c
                   = 0x7F02028C;
  public static final int e14d
                   = 0x7F02028D;
  public static final int e14e
                   = 0x7F02028E;
  public static final int e14f
                   = 0x7F02028F;
  public static final int e150
                   = 0x7F020290;
  public static final int e151
                   = 0x7F020291;
  public static final int e152
                   = 0x7F020292;
  public static final int e153
                   = 0x7F020293;
  public static final int e154
                   = 0x7F020294;
  public static final int e155
                   = 0x7F020295;
  public static final int e156
                   = 0x7F020296;
  public static final int e157
                   = 0x7F020297;
  public static final int e158
                   = 0x7F020298;
  public static final int e159
                   = 0x7F020299;
  /**
   * e15a at 0x7F02029A ends the e1 block, and e201 follows at 0x7F02029B.
   */
  public static final int e15a
                   = 0x7F02029A;
  /**
   * This is the first e2 entry at 0x7F02029B. Each e block starts at the next free index after the
   * block before it, not at any value tied to its suffix.
   */
  public static final int e201
                   = 0x7F02029B;
  public static final int e202
                   = 0x7F02029C;
  public static final int e203
                   = 0x7F02029D;
  public static final int e204
                   = 0x7F02029E;
  public static final int e205
                   = 0x7F02029F;
  public static final int e206
                   = 0x7F0202A0;
  public static final int e207
                   = 0x7F0202A1;
  public static final int e208
                   = 0x7F0202A2;
  public static final int e209
                   = 0x7F0202A3;
  public static final int e20a
                   = 0x7F0202A4;
  public static final int e20b
                   = 0x7F0202A5;
  public static final int e20c
                   = 0x7F0202A6;
  public static final int e20d
                   = 0x7F0202A7;
  public static final int e20e
                   = 0x7F0202A8;
  public static final int e20f
                   = 0x7F0202A9;
  public static final int e210
                   = 0x7F0202AA;
  public static final int e211
                   = 0x7F0202AB;
  public static final int e212
                   = 0x7F0202AC;
  public static final int e213
                   = 0x7F0202AD;
  public static final int e214
                   = 0x7F0202AE;
  public static final int e215
                   = 0x7F0202AF;
  public static final int e216
                   = 0x7F0202B0;
  public static final int e217
                   = 0x7F0202B1;
  public static final int e218
                   = 0x7F0202B2;
  public static final int e219
                   = 0x7F0202B3;
  public static final int e21a
                   = 0x7F0202B4;
  public static final int e21b
                   = 0x7F0202B5;
  public static final int e21c
                   = 0x7F0202B6;
  public static final int e21d
                   = 0x7F0202B7;
  public static final int e21e
                   = 0x7F0202B8;
  public static final int e21f
                   = 0x7F0202B9;
  public static final int e220
                   = 0x7F0202BA;
  public static final int e221
                   = 0x7F0202BB;
  public static final int e222
                   = 0x7F0202BC;
  public static final int e223
                   = 0x7F0202BD;
  public static final int e224
                   = 0x7F0202BE;
  public static final int e225
                   = 0x7F0202BF;
  public static final int e226
                   = 0x7F0202C0;
  public static final int e227
                   = 0x7F0202C1;
  public static final int e228
                   = 0x7F0202C2;
  public static final int e229
                   = 0x7F0202C3;
  public static final int e22a
                   = 0x7F0202C4;
  public static final int e22b
                   = 0x7F0202C5;
  public static final int e22c
                   = 0x7F0202C6;
  public static final int e22d
                   = 0x7F0202C7;
  public static final int e22e
                   = 0x7F0202C8;
  public static final int e22f
                   = 0x7F0202C9;
  public static final int e230
                   = 0x7F0202CA;
  public static final int e231
                   = 0x7F0202CB;
  public static final int e232
                   = 0x7F0202CC;
  public static final int e233
                   = 0x7F0202CD;
  public static final int e234
                   = 0x7F0202CE;
  public static final int e235
                   = 0x7F0202CF;
  public static final int e236
                   = 0x7F0202D0;
  public static final int e237
                   = 0x7F0202D1;
  public static final int e238
                   = 0x7F0202D2;
  public static final int e239
                   = 0x7F0202D3;
  public static final int e23a
                   = 0x7F0202D4;
  public static final int e23b
                   = 0x7F0202D5;
  public static final int e23c
                   = 0x7F0202D6;
  public static final int e23d
                   = 0x7F0202D7;
  public static final int e23e
                   = 0x7F0202D8;
  public static final int e23f
                   = 0x7F0202D9;
  public static final int e240
                   = 0x7F0202DA;
  public static final int e241
                   = 0x7F0202DB;
  public static final int e242
                   = 0x7F0202DC;
  public static final int e243
                   = 0x7F0202DD;
  public static final int e244
                   = 0x7F0202DE;
  public static final int e245
                   = 0x7F0202DF;
  public static final int e246
                   = 0x7F0202E0;
  public static final int e247
                   = 0x7F0202E1;
  public static final int e248
                   = 0x7F0202E2;
  public static final int e249
                   = 0x7F0202E3;
  public static final int e24a
                   = 0x7F0202E4;
  public static final int e24b
                   = 0x7F0202E5;
  public static final int e24c
                   = 0x7F0202E6;
  public static final int e24d
                   = 0x7F0202E7;
  public static final int e24e
                   = 0x7F0202E8;
  public static final int e24f
                   = 0x7F0202E9;
  public static final int e250
                   = 0x7F0202EA;
  public static final int e251
                   = 0x7F0202EB;
  public static final int e252
                   = 0x7F0202EC;
  /**
   * e253 at 0x7F0202ED ends the e2 block, and e301 follows at 0x7F0202EE.
   */
  public static final int e253
                   = 0x7F0202ED;
  /**
   * This is the first e3 entry at 0x7F0202EE. Like the other e blocks, it picks up one above the
   * previous block's last entry.
   */
  public static final int e301
                   = 0x7F0202EE;
  public static final int e302
                   = 0x7F0202EF;
  public static final int e303
                   = 0x7F0202F0;
  public static final int e304
                   = 0x7F0202F1;
  public static final int e305
                   = 0x7F0202F2;
  public static final int e306
                   = 0x7F0202F3;
  public static final int e307
                   = 0x7F0202F4;
  public static final int e308
                   = 0x7F0202F5;
  public static final int e309
                   = 0x7F0202F6;
  public static final int e30a
                   = 0x7F0202F7;
  public static final int e30b
                   = 0x7F0202F8;
  public static final int e30c
                   = 0x7F0202F9;
  public static final int e30d
                   = 0x7F0202FA;
  public static final int e30e
                   = 0x7F0202FB;
  public static final int e30f
                   = 0x7F0202FC;
  public static final int e310
                   = 0x7F0202FD;
  public static final int e311
                   = 0x7F0202FE;
  public static final int e312
                   = 0x7F0202FF;
  public static final int e313
                   = 0x7F020300;
  public static final int e314
                   = 0x7F020301;
  public static final int e315
                   = 0x7F020302;
  public static final int e316
                   = 0x7F020303;
  public static final int e317
                   = 0x7F020304;
  public static final int e318
                   = 0x7F020305;
  public static final int e319
                   = 0x7F020306;
  public static final int e31a
                   = 0x7F020307;
  public static final int e31b
                   = 0x7F020308;
  public static final int e31c
                   = 0x7F020309;
  public static final int e31d
                   = 0x7F02030A;
  public static final int e31e
                   = 0x7F02030B;
  public static final int e31f
                   = 0x7F02030C;
  public static final int e320
                   = 0x7F02030D;
  public static final int e321
                   = 0x7F02030E;
  public static final int e322
                   = 0x7F02030F;
  public static final int e323
                   = 0x7F020310;
  public static final int e324
                   = 0x7F020311;
  public static final int e325
                   = 0x7F020312;
  public static final int e326
                   = 0x7F020313;
  public static final int e327
                   = 0x7F020314;
  public static final int e328
                   = 0x7F020315;
  public static final int e329
                   = 0x7F020316;
  public static final int e32a
                   = 0x7F020317;
  public static final int e32b
                   = 0x7F020318;
  public static final int e32c
                   = 0x7F020319;
  public static final int e32d
                   = 0x7F02031A;
  public static final int e32e
                   = 0x7F02031B;
  public static final int e32f
                   = 0x7F02031C;
  public static final int e330
                   = 0x7F02031D;
  public static final int e331
                   = 0x7F02031E;
  public static final int e332
                   = 0x7F02031F;
  public static final int e333
                   = 0x7F020320;
  public static final int e334
                   = 0x7F020321;
  public static final int e335
                   = 0x7F020322;
  public static final int e336
                   = 0x7F020323;
  public static final int e337
                   = 0x7F020324;
  public static final int e338
                   = 0x7F020325;
  public static final int e339
                   = 0x7F020326;
  public static final int e33a
                   = 0x7F020327;
  public static final int e33b
                   = 0x7F020328;
  public static final int e33c
                   = 0x7F020329;
  public static final int e33d
                   = 0x7F02032A;
  public static final int e33e
                   = 0x7F02032B;
  public static final int e33f
                   = 0x7F02032C;
  public static final int e340
                   = 0x7F02032D;
  public static final int e341
                   = 0x7F02032E;
  public static final int e342
                   = 0x7F02032F;
  public static final int e343
                   = 0x7F020330;
  public static final int e344
                   = 0x7F020331;
  public static final int e345
                   = 0x7F020332;
  public static final int e346
                   = 0x7F020333;
  public static final int e347
                   = 0x7F020334;
  public static final int e348
                   = 0x7F020335;
  public static final int e349
                   = 0x7F020336;
  public static final int e34a
                   = 0x7F020337;
  public static final int e34b
                   = 0x7F020338;
  public static final int e34c
                   = 0x7F020339;
  /**
   * e34d at 0x7F02033A ends the e3 block, and e401 follows at 0x7F02033B.
   */
  public static final int e34d
                   = 0x7F02033A;
  /**
   * This is the first e4 entry at 0x7F02033B, again one above the last entry of the block before.
   */
  public static final int e401
                   = 0x7F02033B;
  public static final int e402
                   = 0x7F02033C;
  public static final int e403
                   = 0x7F02033D;
  public static final int e404
                   = 0x7F02033E;
  public static final int e405
                   = 0x7F02033F;
  public static final int e406
                   = 0x7F020340;
  public static final int e407
                   = 0x7F020341;
  public static final int e408
                   = 0x7F020342;
  public static final int e409
                   = 0x7F020343;
  public static final int e40a
                   = 0x7F020344;
  public static final int e40b
                   = 0x7F020345;
  public static final int e40c
                   = 0x7F020346;
  public static final int e40d
                   = 0x7F020347;
  public static final int e40e
                   = 0x7F020348;
  public static final int e40f
                   = 0x7F020349;
  public static final int e410
                   = 0x7F02034A;
  public static final int e411
                   = 0x7F02034B;
  public static final int e412
                   = 0x7F02034C;
  public static final int e413
                   = 0x7F02034D;
  public static final int e414
                   = 0x7F02034E;
  public static final int e415
                   = 0x7F02034F;
  public static final int e416
                   = 0x7F020350;
  public static final int e417
                   = 0x7F020351;
  public static final int e418
                   = 0x7F020352;
  public static final int e419
                   = 0x7F020353;
  public static final int e41a
                   = 0x7F020354;
  public static final int e41b
                   = 0x7F020355;
  public static final int e41c
                   = 0x7F020356;
  public static final int e41d
                   = 0x7F020357;
  public static final int e41e
                   = 0x7F020358;
  public static final int e41f
                   = 0x7F020359;
  public static final int e420
                   = 0x7F02035A;
  public static final int e421
                   = 0x7F02035B;
  public static final int e422
                   = 0x7F02035C;
  public static final int e423
                   = 0x7F02035D;
  public static final int e424
                   = 0x7F02035E;
  public static final int e425
                   = 0x7F02035F;
  public static final int e426
                   = 0x7F020360;
  public static final int e427
                   = 0x7F020361;
  public static final int e428
                   = 0x7F020362;
  public static final int e429
                   = 0x7F020363;
  public static final int e42a
                   = 0x7F020364;
  public static final int e42b
                   = 0x7F020365;
  public static final int e42c
                   = 0x7F020366;
  public static final int e42d
                   = 0x7F020367;
  public static final int e42e
                   = 0x7F020368;
  public static final int e42f
                   = 0x7F020369;
  public static final int e430
                   = 0x7F02036A;
  public static final int e431
                   = 0x7F02036B;
  public static final int e432
                   = 0x7F02036C;
  public static final int e433
                   = 0x7F02036D;
  public static final int e434
                   = 0x7F02036E;
  public static final int e435
                   = 0x7F02036F;
  public static final int e436
                   = 0x7F020370;
  public static final int e437
                   = 0x7F020371;
  public static final int e438
                   = 0x7F020372;
  public static final int e439
                   = 0x7F020373;
  public static final int e43a
                   = 0x7F020374;
  public static final int e43b
                   = 0x7F020375;
  public static final int e43c
                   = 0x7F020376;
  public static final int e43d
                   = 0x7F020377;
  public static final int e43e
                   = 0x7F020378;
  public static final int e43f
                   = 0x7F020379;
  public static final int e440
                   = 0x7F02037A;
  public static final int e441
                   = 0x7F02037B;
  public static final int e442
                   = 0x7F02037C;
  public static final int e443
                   = 0x7F02037D;
  public static final int e444
                   = 0x7F02037E;
  public static final int e445
                   = 0x7F02037F;
  public static final int e446
                   = 0x7F020380;
  public static final int e447
                   = 0x7F020381;
  public static final int e448
                   = 0x7F020382;
  public static final int e449
                   = 0x7F020383;
  public static final int e44a
                   = 0x7F020384;
  public static final int e44b
                   = 0x7F020385;
  /**
   * e44c at 0x7F020386 ends the e4 block, and e501 follows at 0x7F020387.
   */
  public static final int e44c
                   = 0x7F020386;
  /**
   * This is the first e5 entry at 0x7F020387, continuing the one-step count after e44c.
   */
  public static final int e501
                   = 0x7F020387;
  public static final int e502
                   = 0x7F020388;
  public static final int e503
                   = 0x7F020389;
  public static final int e504
                   = 0x7F02038A;
  public static final int e505
                   = 0x7F02038B;
  public static final int e506
                   = 0x7F02038C;
  public static final int e507
                   = 0x7F02038D;
  public static final int e508
                   = 0x7F02038E;
  public static final int e509
                   = 0x7F02038F;
  public static final int e50a
                   = 0x7F020390;
  public static final int e50b
                   = 0x7F020391;
  public static final int e50c
                   = 0x7F020392;
  public static final int e50d
                   = 0x7F020393;
  public static final int e50e
                   = 0x7F020394;
  public static final int e50f
                   = 0x7F020395;
  public static final int e510
                   = 0x7F020396;
  public static final int e511
                   = 0x7F020397;
  public static final int e512
                   = 0x7F020398;
  public static final int e513
                   = 0x7F020399;
  public static final int e514
                   = 0x7F02039A;
  public static final int e515
                   = 0x7F02039B;
  public static final int e516
                   = 0x7F02039C;
  public static final int e517
                   = 0x7F02039D;
  public static final int e518
                   = 0x7F02039E;
  public static final int e519
                   = 0x7F02039F;
  public static final int e51a
                   = 0x7F0203A0;
  public static final int e51b
                   = 0x7F0203A1;
  public static final int e51c
                   = 0x7F0203A2;
  public static final int e51d
                   = 0x7F0203A3;
  public static final int e51e
                   = 0x7F0203A4;
  public static final int e51f
                   = 0x7F0203A5;
  public static final int e520
                   = 0x7F0203A6;
  public static final int e521
                   = 0x7F0203A7;
  public static final int e522
                   = 0x7F0203A8;
  public static final int e523
                   = 0x7F0203A9;
  public static final int e524
                   = 0x7F0203AA;
  public static final int e525
                   = 0x7F0203AB;
  public static final int e526
                   = 0x7F0203AC;
  public static final int e527
                   = 0x7F0203AD;
  public static final int e528
                   = 0x7F0203AE;
  public static final int e529
                   = 0x7F0203AF;
  public static final int e52a
                   = 0x7F0203B0;
  public static final int e52b
                   = 0x7F0203B1;
  public static final int e52c
                   = 0x7F0203B2;
  public static final int e52d
                   = 0x7F0203B3;
  public static final int e52e
                   = 0x7F0203B4;
  public static final int e52f
                   = 0x7F0203B5;
  public static final int e530
                   = 0x7F0203B6;
  public static final int e531
                   = 0x7F0203B7;
  public static final int e532
                   = 0x7F0203B8;
  public static final int e533
                   = 0x7F0203B9;
  public static final int e534
                   = 0x7F0203BA;
  public static final int e535
                   = 0x7F0203BB;
  public static final int e536
                   = 0x7F0203BC;
  /**
   * e537 at 0x7F0203BD is the last e entry. The whole e family occupies 0x7F0201E7 to 0x7F0203BD
   * without holes, even though the suffixes skip large ranges between blocks.
   */
  public static final int e537
                   = 0x7F0203BD;
  /**
   * editor_underline_focused follows at 0x7F0203BE. "editor" sorts after every "e" plus digit name
   * because the letter 'd' orders above all digits.
   */
  public static final int editor_underline_focused
                   = 0x7F0203BE;
  public static final int editor_underline_normal
                   = 0x7F0203BF;
  /**
   * Each em_ic_ face comes in three consecutive IDs: base, _extrasmall and _small. The extrasmall
   * form sorts before small because 'e' comes before 's', so em_ic_gasp is 0x7F0203C0,
   * em_ic_gasp_extrasmall 0x7F0203C1 and em_ic_gasp_small 0x7F0203C2.
   */
  public static final int em_ic_gasp
                   = 0x7F0203C0;
  public static final int em_ic_gasp_extrasmall
                   = 0x7F0203C1;
  public static final int em_ic_gasp_small
                   = 0x7F0203C2;
  public static final int em_ic_heart
                   = 0x7F0203C3;
  public static final int em_ic_heart_extrasmall
                   = 0x7F0203C4;
  public static final int em_ic_heart_small
                   = 0x7F0203C5;
  public static final int em_ic_sad
                   = 0x7F0203C6;
  public static final int em_ic_sad_extrasmall
                   = 0x7F0203C7;
  public static final int em_ic_sad_small
                   = 0x7F0203C8;
  public static final int em_ic_smile
                   = 0x7F0203C9;
  public static final int em_ic_smile_extrasmall
                   = 0x7F0203CA;
  public static final int em_ic_smile_small
                   = 0x7F0203CB;
  public static final int em_ic_wink
                   = 0x7F0203CC;
  public static final int em_ic_wink_extrasmall
                   = 0x7F0203CD;
  /**
   * em_ic_wink_small at 0x7F0203CE ends the em_ic_ faces. Five faces with three sizes each fill
   * 0x7F0203C0 to 0x7F0203CE.
   */
  public static final int em_ic_wink_small
                   = 0x7F0203CE;
  public static final int em_picker_deluxe
                   = 0x7F0203CF;
  public static final int em_picker_ic_delete
                   = 0x7F0203D0;
  public static final int em_picker_ic_delete_black
                   = 0x7F0203D1;
  public static final int em_picker_input
                   = 0x7F0203D2;
  public static final int em_picker_locked
                   = 0x7F0203D3;
  public static final int emotion_grid_view_selector
                   = 0x7F0203D4;
  public static final int emotion_gridview_seltctor
                   = 0x7F0203D5;
  public static final int emotion_happy_selector
                   = 0x7F0203D6;
  public static final int emotion_laugh_selector
                   = 0x7F0203D7;
  public static final int emotion_love_selector
                   = 0x7F0203D8;
  public static final int emotion_sad_selector
                   = 0x7F0203D9;
  public static final int emotion_surprise_selector
                   = 0x7F0203DA;
  public static final int enhance_sample
                   = 0x7F0203DB;
  public static final int expandablelistview_icon
                   = 0x7F0203DC;
  public static final int expression_button
                   = 0x7F0203DD;
  public static final int expression_button_active
                   = 0x7F0203DE;
  public static final int expression_button_bg
                   = 0x7F0203DF;
  public static final int expression_button_normal
                   = 0x7F0203E0;
  /**
   * The expression_ entries mix _active, _mormal and _normal suffixes, each with its own ID.
   * expression_emoji_active is 0x7F0203E1 and expression_emoji_mormal is 0x7F0203E2; calling code
   * has to use the exact field name it needs.
   */
  public static final int expression_emoji_active
                   = 0x7F0203E1;
  public static final int expression_emoji_mormal
                   = 0x7F0203E2;
  public static final int expression_fh_active
                   = 0x7F0203E3;
  public static final int expression_fh_mormal
                   = 0x7F0203E4;
  public static final int expression_insert_active
                   = 0x7F0203E5;
  public static final int expression_insert_normal
                   = 0x7F0203E6;
  public static final int expression_left
                   = 0x7F0203E7;
  public static final int expression_right
                   = 0x7F0203E8;
  public static final int expression_selector
                   = 0x7F0203E9;
  public static final int expression_sina_active
                   = 0x7F0203EA;
  public static final int expression_sina_mormal
                   = 0x7F0203EB;
  public static final int fab_background
                   = 0x7F0203EC;
  public static final int failure
                   = 0x7F0203ED;
  public static final int favorited_normal
                   = 0x7F0203EE;
  public static final int favorited_prass
                   = 0x7F0203EF;
  public static final int feed_item_track
                   = 0x7F0203F0;
  public static final int feedback
                   = 0x7F0203F1;
  public static final int filter_name_bg
                   = 0x7F0203F2;
  /**
   * The flowers_ entries fill 0x7F0203F3 to 0x7F0203F7 with no hole for the missing flowers_01_05.
   * Like the bells_ and cars_ families, their suffixes cannot be mapped to IDs by arithmetic.
   */
  public static final int flowers_01_01
                   = 0x7F0203F3;
  public static final int flowers_01_02
                   = 0x7F0203F4;
  public static final int flowers_01_03
                   = 0x7F0203F5;
  public static final int flowers_01_04
                   = 0x7F0203F6;
  public static final int flowers_01_06
                   = 0x7F0203F7;
  public static final int fm_bg
                   = 0x7F0203F8;
  public static final int fm_highquality
                   = 0x7F0203F9;
  public static final int fm_list_bg
                   = 0x7F0203FA;
  public static final int fm_play_bg
                   = 0x7F0203FB;
  public static final int fm_top_title_check
                   = 0x7F0203FC;
  public static final int forum_comment_input
                   = 0x7F0203FD;
  public static final int forum_comments
                   = 0x7F0203FE;
  public static final int forum_comments_count
                   = 0x7F0203FF;
  public static final int forum_default_icon
                   = 0x7F020400;
  public static final int forum_default_small_icon
                   = 0x7F020401;
  public static final int forum_member_icon_all_classes
                   = 0x7F020402;
  public static final int forum_member_icon_all_parents
                   = 0x7F020403;
  public static final int forum_member_icon_all_staffs
                   = 0x7F020404;
  public static final int forum_member_icon_all_teachers
                   = 0x7F020405;
  public static final int forum_new_comment
                   = 0x7F020406;
  public static final int forum_new_topic
                   = 0x7F020407;
  public static final int forum_topic_list_selector
                   = 0x7F020408;
  public static final int friends_add_icon
                   = 0x7F020409;
  public static final int gallery_save
                   = 0x7F02040A;
  public static final int gallery_setting
                   = 0x7F02040B;
  public static final int game
                   = 0x7F02040C;
  public static final int global_divider
                   = 0x7F02040D;
  public static final int global_divider_repeat
                   = 0x7F02040E;
  public static final int gray_btn_bg
                   = 0x7F02040F;
  public static final int gray_btn_bg_pressed
                   = 0x7F020410;
  public static final int gray_btn_selector
                   = 0x7F020411;
  public static final int gray_button
                   = 0x7F020412;
  public static final int green_button
                   = 0x7F020413;
  public static final int green_button_bg
                   = 0x7F020414;
  public static final int green_checkbox_selector
                   = 0x7F020415;
  public static final int green_checker_checked
                   = 0x7F020416;
  public static final int green_checker_unchecked
                   = 0x7F020417;
  public static final int grid_item_selector
                   = 0x7F020418;
  public static final int grid_menu_picker_bg
                   = 0x7F020419;
  public static final int grid_view_item
                   = 0x7F02041A;
  public static final int guide_popup
                   = 0x7F02041B;
  public static final int guide_popup_border
                   = 0x7F02041C;
  public static final int guide_popup_rect
                   = 0x7F02041D;
  public static final int health_teacher
                   = 0x7F02041E;
  public static final int health_teacher_mark
                   = 0x7F02041F;
  public static final int highquality
                   = 0x7F020420;
  public static final int hometimeline_composer_button
                   = 0x7F020421;
  public static final int hometimeline_composer_icn_plus
                   = 0x7F020422;
  public static final int hu_label
                   = 0x7F020423;
  public static final int hu_language
                   = 0x7F020424;
  public static final int hu_language_unable
                   = 0x7F020425;
  /**
   * The hzt_ block starts here at 0x7F020426 and runs to hzt_view_pager_flag_select at 0x7F020450,
   * in name order.
   */
  public static final int hzt_btn_login_account_icon_select
                   = 0x7F020426;
  public static final int hzt_btn_login_password_icon_select
                   = 0x7F020427;
  public static final int hzt_btn_login_select
                   = 0x7F020428;
  public static final int hzt_btn_settig_normal
                   = 0x7F020429;
  public static final int hzt_btn_settig_press
                   = 0x7F02042A;
  public static final int hzt_btn_setting_selector
                   = 0x7F02042B;
  public static final int hzt_ci_back_gray
                   = 0x7F02042C;
  public static final int hzt_ci_big_child_enter
                   = 0x7F02042D;
  public static final int hzt_ci_big_child_leave
                   = 0x7F02042E;
  public static final int hzt_ci_big_no_msg
                   = 0x7F02042F;
  public static final int hzt_ci_big_teacher_enter
                   = 0x7F020430;
  public static final int hzt_ci_big_teacher_leave
                   = 0x7F020431;
  public static final int hzt_ci_left_btn
                   = 0x7F020432;
  public static final int hzt_ci_little_child_enter
                   = 0x7F020433;
  public static final int hzt_ci_little_child_leave
                   = 0x7F020434;
  public static final int hzt_ci_little_no_msg
                   = 0x7F020435;
  public static final int hzt_ci_little_teacher_enter
                   = 0x7F020436;
  public static final int hzt_ci_little_teacher_leave
                   = 0x7F020437;
  public static final int hzt_ci_right_btn
                   = 0x7F020438;
  public static final int hzt_ci_title_background
                   = 0x7F020439;
  /**
   * hzt_icon_001 to hzt_icon_004 take 0x7F02043A to 0x7F02043D. Zero-padded suffixes sort in
   * numeric order, so hzt_icon_001 + (n - 1) gives hzt_icon_00n for n from 1 to 4 in these values.
   */
  public static final int hzt_icon_001
                   = 0x7F02043A;
  public static final int hzt_icon_002
                   = 0x7F02043B;
  public static final int hzt_icon_003
                   = 0x7F02043C;
  public static final int hzt_icon_004
                   = 0x7F02043D;
  public static final int hzt_left_arrows_1_normal
                   = 0x7F02043E;
  public static final int hzt_left_arrows_1_press
                   = 0x7F02043F;
  public static final int hzt_login_account_back
                   = 0x7F020440;
  public static final int hzt_login_account_icon_enabled
                   = 0x7F020441;
  public static final int hzt_login_account_icon_normal
                   = 0x7F020442;
  public static final int hzt_login_back_bottom
                   = 0x7F020443;
  public static final int hzt_login_btn_enabled
                   = 0x7F020444;
  public static final int hzt_login_btn_normal
                   = 0x7F020445;
  public static final int hzt_login_btn_pressed
                   = 0x7F020446;
  public static final int hzt_login_default_account_icon
                   = 0x7F020447;
  public static final int hzt_login_editbox_back
                   = 0x7F020448;
  public static final int hzt_login_password_icon_enabled
                   = 0x7F020449;
  public static final int hzt_login_password_icon_normal
                   = 0x7F02044A;
  public static final int hzt_login_write_cancel
                   = 0x7F02044B;
  public static final int hzt_lt_arrows_1_selector
                   = 0x7F02044C;
  public static final int hzt_msg_icon
                   = 0x7F02044D;
  public static final int hzt_rt_arrows_1_selector
                   = 0x7F02044E;
  public static final int hzt_view_pager_flag_normal
                   = 0x7F02044F;
  public static final int hzt_view_pager_flag_select
                   = 0x7F020450;
  /**
   * The i-prefixed names carry numeric suffixes that skip values. Here i127744 is 0x7F020451, and
   * the block runs up to i127776 at 0x7F020471 before the next one continues. A suffix therefore
   * cannot be turned into an ID by subtracting a base; the field names, or a lookup by name, are
   * the only link.
   */
  public static final int i127744
                   = 0x7F020451;
  public static final int i127745
                   = 0x7F020452;
  public static final int i127746
                   = 0x7F020453;
  public static final int i127747
                   = 0x7F020454;
  public static final int i127748
                   = 0x7F020455;
  public static final int i127749
                   = 0x7F020456;
  public static final int i127750
                   = 0x7F020457;
  public static final int i127751
                   = 0x7F020458;
  public static final int i127752
                   = 0x7F020459;
  public static final int i127753
                   = 0x7F02045A;
  public static final int i127754
                   = 0x7F02045B;
  public static final int i127755
                   = 0x7F02045C;
  public static final int i127756
                   = 0x7F02045D;
  public static final int i127757
                   = 0x7F02045E;
  public static final int i127758
                   = 0x7F02045F;
  public static final int i127759
                   = 0x7F020460;
  public static final int i127760
                   = 0x7F020461;
  public static final int i127761
                   = 0x7F020462;
  public static final int i127762
                   = 0x7F020463;
  public static final int i127763
                   = 0x7F020464;
  public static final int i127764
                   = 0x7F020465;
  public static final int i127765
                   = 0x7F020466;
  public static final int i127766
                   = 0x7F020467;
  public static final int i127767
                   = 0x7F020468;
  public static final int i127768
                   = 0x7F020469;
  public static final int i127769
                   = 0x7F02046A;
  public static final int i127770
                   = 0x7F02046B;
  public static final int i127771
                   = 0x7F02046C;
  public static final int i127772
                   = 0x7F02046D;
  public static final int i127773
                   = 0x7F02046E;
  public static final int i127774
                   = 0x7F02046F;
  public static final int i127775
                   = 0x7F020470;
  public static final int i127776
                   = 0x7F020471;
  /**
   * i127792 takes 0x7F020472, one above i127776 at 0x7F020471, although the suffix jumps by
   * sixteen. The break in the suffixes leaves no hole in the IDs.
   */
  public static final int i127792
                   = 0x7F020472;
  public static final int i127793
                   = 0x7F020473;
  public static final int i127794
                   = 0x7F020474;
  public static final int i127795
                   = 0x7F020475;
  public static final int i127796
                   = 0x7F020476;
  public static final int i127797
                   = 0x7F020477;
  /**
   * i127799 is 0x7F020478, one above i127797 at 0x7F020477, with no field for the suffix in
   * between.
   */
  public static final int i127799
                   = 0x7F020478;
  public static final int i127800
                   = 0x7F020479;
  public static final int i127801
                   = 0x7F02047A;
  public static final int i127802
                   = 0x7F02047B;
  public static final int i127803
                   = 0x7F02047C;
  public static final int i127804
                   = 0x7F02047D;
  public static final int i127805
                   = 0x7F02047E;
  public static final int i127806
                   = 0x7F02047F;
  public static final int i127807
                   = 0x7F020480;
  public static final int i127808
                   = 0x7F020481;
  public static final int i127809
                   = 0x7F020482;
  public static final int i127810
                   = 0x7F020483;
  public static final int i127811
                   = 0x7F020484;
  public static final int i127812
                   = 0x7F020485;
  public static final int i127813
                   = 0x7F020486;
  public static final int i127814
                   = 0x7F020487;
  public static final int i127815
                   = 0x7F020488;
  public static final int i127816
                   = 0x7F020489;
  public static final int i127817
                   = 0x7F02048A;
  public static final int i127818
                   = 0x7F02048B;
  public static final int i127819
                   = 0x7F02048C;
  public static final int i127820
                   = 0x7F02048D;
  public static final int i127821
                   = 0x7F02048E;
  public static final int i127822
                   = 0x7F02048F;
  public static final int i127823
                   = 0x7F020490;
  public static final int i127824
                   = 0x7F020491;
  public static final int i127825
                   = 0x7F020492;
  public static final int i127826
                   = 0x7F020493;
  public static final int i127827
                   = 0x7F020494;
  public static final int i127828
                   = 0x7F020495;
  public static final int i127829
                   = 0x7F020496;
  public static final int i127830
                   = 0x7F020497;
  public static final int i127831
                   = 0x7F020498;
  public static final int i127832
                   = 0x7F020499;
  public static final int i127833
                   = 0x7F02049A;
  public static final int i127834
                   = 0x7F02049B;
  public static final int i127835
                   = 0x7F02049C;
  public static final int i127836
                   = 0x7F02049D;
  public static final int i127837
                   = 0x7F02049E;
  public static final int i127838
                   = 0x7F02049F;
  public static final int i127839
                   = 0x7F0204A0;
  public static final int i127840
                   = 0x7F0204A1;
  public static final int i127841
                   = 0x7F0204A2;
  public static final int i127842
                   = 0x7F0204A3;
  public static final int i127843
                   = 0x7F0204A4;
  public static final int i127844
                   = 0x7F0204A5;
  public static final int i127845
                   = 0x7F0204A6;
  public static final int i127846
                   = 0x7F0204A7;
  public static final int i127847
                   = 0x7F0204A8;
  public static final int i127848
                   = 0x7F0204A9;
  public static final int i127849
                   = 0x7F0204AA;
  public static final int i127850
                   = 0x7F0204AB;
  public static final int i127851
                   = 0x7F0204AC;
  public static final int i127852
                   = 0x7F0204AD;
  public static final int i127853
                   = 0x7F0204AE;
  public static final int i127854
                   = 0x7F0204AF;
  public static final int i127855
                   = 0x7F0204B0;
  public static final int i127856
                   = 0x7F0204B1;
  public static final int i127857
                   = 0x7F0204B2;
  public static final int i127858
                   = 0x7F0204B3;
  public static final int i127859
                   = 0x7F0204B4;
  public static final int i127860
                   = 0x7F0204B5;
  public static final int i127861
                   = 0x7F0204B6;
  public static final int i127862
                   = 0x7F0204B7;
  public static final int i127863
                   = 0x7F0204B8;
  public static final int i127864
                   = 0x7F0204B9;
  public static final int i127865
                   = 0x7F0204BA;
  public static final int i127866
                   = 0x7F0204BB;
  public static final int i127867
                   = 0x7F0204BC;
  public static final int i127868
                   = 0x7F0204BD;
  /**
   * i127872 takes 0x7F0204BE, one above i127868 at 0x7F0204BD, despite the suffix gap of four.
   */
  public static final int i127872
                   = 0x7F0204BE;
  public static final int i127873
                   = 0x7F0204BF;
  public static final int i127874
                   = 0x7F0204C0;
  public static final int i127875
                   = 0x7F0204C1;
  public static final int i127876
                   = 0x7F0204C2;
  public static final int i127877
                   = 0x7F0204C3;
  public static final int i127878
                   = 0x7F0204C4;
  public static final int i127879
                   = 0x7F0204C5;
  public static final int i127880
                   = 0x7F0204C6;
  public static final int i127881
                   = 0x7F0204C7;
  public static final int i127882
                   = 0x7F0204C8;
  public static final int i127883
                   = 0x7F0204C9;
  public static final int i127884
                   = 0x7F0204CA;
  public static final int i127885
                   = 0x7F0204CB;
  public static final int i127886
                   = 0x7F0204CC;
  public static final int i127887
                   = 0x7F0204CD;
  public static final int i127888
                   = 0x7F0204CE;
  public static final int i127889
                   = 0x7F0204CF;
  public static final int i127890
                   = 0x7F0204D0;
  public static final int i127891
                   = 0x7F0204D1;
  /**
   * i127904 takes 0x7F0204D2, one above i127891 at 0x7F0204D1. Again the jump in the suffix does
   * not show up in the ID.
   */
  public static final int i127904
                   = 0x7F0204D2;
  public static final int i127905
                   = 0x7F0204D3;
  public static final int i127906
                   = 0x7F0204D4;
  public static final int i127907
                   = 0x7F0204D5;
  public static final int i127908
                   = 0x7F0204D6;
  public static final int i127909
                   = 0x7F0204D7;
  public static final int i127910
                   = 0x7F0204D8;
  public static final int i127911
                   = 0x7F0204D9;
  public static final int i127912
                   = 0x7F0204DA;
  public static final int i127913
                   = 0x7F0204DB;
  public static final int i127914
                   = 0x7F0204DC;
  public static final int i127915
                   = 0x7F0204DD;
  public static final int i127916
                   = 0x7F0204DE;
  public static final int i127917
                   = 0x7F0204DF;
  public static final int i127918
                   = 0x7F0204E0;
  public static final int i127919
                   = 0x7F0204E1;
  public static final int i127920
                   = 0x7F0204E2;
  public static final int i127921
                   = 0x7F0204E3;
  public static final int i127922
                   = 0x7F0204E4;
  public static final int i127923
                   = 0x7F0204E5;
  public static final int i127924
                   = 0x7F0204E6;
  public static final int i127925
                   = 0x7F0204E7;
  public static final int i127926
                   = 0x7F0204E8;
  public static final int i127927
                   = 0x7F0204E9;
  public static final int i127928
                   = 0x7F0204EA;
  public static final int i127929
                   = 0x7F0204EB;
  public static final int i127930
                   = 0x7F0204EC;
  public static final int i127931
                   = 0x7F0204ED;
  public static final int i127932
                   = 0x7F0204EE;
  public static final int i127933
                   = 0x7F0204EF;
  public static final int i127934
                   = 0x7F0204F0;
  public static final int i127935
                   = 0x7F0204F1;
  public static final int i127936
                   = 0x7F0204F2;
  public static final int i127937
                   = 0x7F0204F3;
  public static final int i127938
                   = 0x7F0204F4;
  public static final int i127939
                   = 0x7F0204F5;
  public static final int i127940
                   = 0x7F0204F6;
  public static final int i127942
                   = 0x7F0204F7;
  public static final int i127943
                   = 0x7F0204F8;
  public static final int i127944
                   = 0x7F0204F9;
  public static final int i127945
                   = 0x7F0204FA;
  public static final int i127946
                   = 0x7F0204FB;
  /**
   * i127968 takes 0x7F0204FC, one above i127946 at 0x7F0204FB. The suffix gap of twenty-two
   * collapses to one ID step.
   */
  public static final int i127968
                   = 0x7F0204FC;
  public static final int i127969
                   = 0x7F0204FD;
  public static final int i127970
                   = 0x7F0204FE;
  public static final int i127971
                   = 0x7F0204FF;
  public static final int i127972
                   = 0x7F020500;
  public static final int i127973
                   = 0x7F020501;
  public static final int i127974
                   = 0x7F020502;
  public static final int i127975
                   = 0x7F020503;
  public static final int i127976
                   = 0x7F020504;
  public static final int i127977
                   = 0x7F020505;
  public static final int i127978
                   = 0x7F020506;
  public static final int i127979
                   = 0x7F020507;
  public static final int i127980
                   = 0x7F020508;
  public static final int i127981
                   = 0x7F020509;
  public static final int i127982
                   = 0x7F02050A;
  public static final int i127983
                   = 0x7F02050B;
  public static final int i127984
                   = 0x7F02050C;
  /**
   * i128000 takes 0x7F02050D, one above i127984 at 0x7F02050C. i128000 sorts after i127984 because
   * at the third digit '8' orders above '7'.
   */
  public static final int i128000
                   = 0x7F02050D;
  public static final int i128001
                   = 0x7F02050E;
  public static final int i128002
                   = 0x7F02050F;
  public static final int i128003
                   = 0x7F020510;
  public static final int i128004
                   = 0x7F020511;
  public static final int i128005
                   = 0x7F020512;
  public static final int i128006
                   = 0x7F020513;
  public static final int i128007
                   = 0x7F020514;
  public static final int i128008
                   = 0x7F020515;
  public static final int i128009
                   = 0x7F020516;
  public static final int i128010
                   = 0x7F020517;
  public static final int i128011
                   = 0x7F020518;
  public static final int i128012
                   = 0x7F020519;
  public static final int i128013
                   = 0x7F02051A;
  public static final int i128014
                   = 0x7F02051B;
  public static final int i128015
                   = 0x7F02051C;
  public static final int i128016
                   = 0x7F02051D;
  public static final int i128017
                   = 0x7F02051E;
  public static final int i128018
                   = 0x7F02051F;
  public static final int i128019
                   = 0x7F020520;
  public static final int i128020
                   = 0x7F020521;
  public static final int i128021
                   = 0x7F020522;
  public static final int i128022
                   = 0x7F020523;
  public static final int i128023
                   = 0x7F020524;
  public static final int i128024
                   = 0x7F020525;
  public static final int i128025
                   = 0x7F020526;
  public static final int i128026
                   = 0x7F020527;
  public static final int i128027
                   = 0x7F020528;
  public static final int i128028
                   = 0x7F020529;
  public static final int i128029
                   = 0x7F02052A;
  public static final int i128030
                   = 0x7F02052B;
  public static final int i128031
                   = 0x7F02052C;
  public static final int i128032
                   = 0x7F02052D;
  public static final int i128033
                   = 0x7F02052E;
  public static final int i128034
                   = 0x7F02052F;
  public static final int i128035
                   = 0x7F020530;
  public static final int i128036
                   = 0x7F020531;
  public static final int i128037
                   = 0x7F020532;
  public static final int i128038
                   = 0x7F020533;
  public static final int i128039
                   = 0x7F020534;
  public static final int i128040
                   = 0x7F020535;
  public static final int i128041
                   = 0x7F020536;
  public static final int i128042
                   = 0x7F020537;
  public static final int i128043
                   = 0x7F020538;
  public static final int i128044
                   = 0x7F020539;
  public static final int i128045
                   = 0x7F02053A;
  public static final int i128046
                   = 0x7F02053B;
  public static final int i128047
                   = 0x7F02053C;
  public static final int i128048
                   = 0x7F02053D;
  public static final int i128049
                   = 0x7F02053E;
  public static final int i128050
                   = 0x7F02053F;
  public static final int i128051
                   = 0x7F020540;
  public static final int i128052
                   = 0x7F020541;
  public static final int i128053
                   = 0x7F020542;
  public static final int i128054
                   = 0x7F020543;
  public static final int i128055
                   = 0x7F020544;
  public static final int i128056
                   = 0x7F020545;
  public static final int i128057
                   = 0x7F020546;
  public static final int i128058
                   = 0x7F020547;
  public static final int i128059
                   = 0x7F020548;
  public static final int i128060
                   = 0x7F020549;
  public static final int i128061
                   = 0x7F02054A;
  public static final int i128062
                   = 0x7F02054B;
  /**
   * Here and in the next field, single suffixes are skipped (i128063, i128065). i128062, i128064
   * and i128066 take the consecutive IDs 0x7F02054B, 0x7F02054C and 0x7F02054D.
   */
  public static final int i128064
                   = 0x7F02054C;
  public static final int i128066
                   = 0x7F02054D;
  public static final int i128067
                   = 0x7F02054E;
  public static final int i128068
                   = 0x7F02054F;
  public static final int i128069
                   = 0x7F020550;
  public static final int i128070
                   = 0x7F020551;
  public static final int i128071
                   = 0x7F020552;
  public static final int i128072
                   = 0x7F020553;
  public static final int i128073
                   = 0x7F020554;
  public static final int i128074
                   = 0x7F020555;
  public static final int i128075
                   = 0x7F020556;
  public static final int i128076
                   = 0x7F020557;
  public static final int i128077
                   = 0x7F020558;
  public static final int i128078
                   = 0x7F020559;
  public static final int i128079
                   = 0x7F02055A;
  public static final int i128080
                   = 0x7F02055B;
  public static final int i128081
                   = 0x7F02055C;
  public static final int i128082
                   = 0x7F02055D;
  public static final int i128083
                   = 0x7F02055E;
  public static final int i128084
                   = 0x7F02055F;
  public static final int i128085
                   = 0x7F020560;
  public static final int i128086
                   = 0x7F020561;
  public static final int i128087
                   = 0x7F020562;
  public static final int i128088
                   = 0x7F020563;
  public static final int i128089
                   = 0x7F020564;
  public static final int i128090
                   = 0x7F020565;
  public static final int i128091
                   = 0x7F020566;
  public static final int i128092
                   = 0x7F020567;
  public static final int i128093
                   = 0x7F020568;
  public static final int i128094
                   = 0x7F020569;
  public static final int i128095
                   = 0x7F02056A;
  public static final int i128096
                   = 0x7F02056B;
  public static final int i128097
                   = 0x7F02056C;
  public static final int i128098
                   = 0x7F02056D;
  public static final int i128099
                   = 0x7F02056E;
  public static final int i128100
                   = 0x7F02056F;
  public static final int i128101
                   = 0x7F020570;
  public static final int i128102
                   = 0x7F020571;
  public static final int i128103
                   = 0x7F020572;
  public static final int i128104
                   = 0x7F020573;
  public static final int i128105
                   = 0x7F020574;
  public static final int i128106
                   = 0x7F020575;
  public static final int i128107
                   = 0x7F020576;
  public static final int i128108
                   = 0x7F020577;
  public static final int i128109
                   = 0x7F020578;
  public static final int i128110
                   = 0x7F020579;
  public static final int i128111
                   = 0x7F02057A;
  public static final int i128112
                   = 0x7F02057B;
  public static final int i128113
                   = 0x7F02057C;
  public static final int i128114
                   = 0x7F02057D;
  public static final int i128115
                   = 0x7F02057E;
  public static final int i128116
                   = 0x7F02057F;
  public static final int i128117
                   = 0x7F020580;
  public static final int i128118
                   = 0x7F020581;
  public static final int i128119
                   = 0x7F020582;
  public static final int i128120
                   = 0x7F020583;
  public static final int i128121
                   = 0x7F020584;
  public static final int i128122
                   = 0x7F020585;
  public static final int i128123
                   = 0x7F020586;
  public static final int i128124
                   = 0x7F020587;
  public static final int i128125
                   = 0x7F020588;
  public static final int i128126
                   = 0x7F020589;
  public static final int i128127
                   = 0x7F02058A;
  public static final int i128128
                   = 0x7F02058B;
  public static final int i128129
                   = 0x7F02058C;
  public static final int i128130
                   = 0x7F02058D;
  public static final int i128131
                   = 0x7F02058E;
  public static final int i128132
                   = 0x7F02058F;
  public static final int i128133
                   = 0x7F020590;
  public static final int i128134
                   = 0x7F020591;
  public static final int i128135
                   = 0x7F020592;
  public static final int i128136
                   = 0x7F020593;
  public static final int i128137
                   = 0x7F020594;
  public static final int i128138
                   = 0x7F020595;
  public static final int i128139
                   = 0x7F020596;
  public static final int i128140
                   = 0x7F020597;
  public static final int i128141
                   = 0x7F020598;
  public static final int i128142
                   = 0x7F020599;
  public static final int i128143
                   = 0x7F02059A;
  public static final int i128144
                   = 0x7F02059B;
  public static final int i128145
                   = 0x7F02059C;
  public static final int i128146
                   = 0x7F02059D;
  public static final int i128147
                   = 0x7F02059E;
  public static final int i128148
                   = 0x7F02059F;
  public static final int i128149
                   = 0x7F0205A0;
  public static final int i128150
                   = 0x7F0205A1;
  public static final int i128151
                   = 0x7F0205A2;
  public static final int i128152
                   = 0x7F0205A3;
  public static final int i128153
                   = 0x7F0205A4;
  public static final int i128154
                   = 0x7F0205A5;
  public static final int i128155
                   = 0x7F0205A6;
  public static final int i128156
                   = 0x7F0205A7;
  public static final int i128157
                   = 0x7F0205A8;
  public static final int i128158
                   = 0x7F0205A9;
  public static final int i128159
                   = 0x7F0205AA;
  public static final int i128160
                   = 0x7F0205AB;
  public static final int i128161
                   = 0x7F0205AC;
  public static final int i128162
                   = 0x7F0205AD;
  public static final int i128163
                   = 0x7F0205AE;
  public static final int i128164
                   = 0x7F0205AF;
  public static final int i128165
                   = 0x7F0205B0;
  public static final int i128166
                   = 0x7F0205B1;
  public static final int i128167
                   = 0x7F0205B2;
  public static final int i128168
                   = 0x7F0205B3;
  public static final int i128169
                   = 0x7F0205B4;
  public static final int i128170
                   = 0x7F0205B5;
  public static final int i128171
                   = 0x7F0205B6;
  public static final int i128172
                   = 0x7F0205B7;
  public static final int i128173
                   = 0x7F0205B8;
  public static final int i128174
                   = 0x7F0205B9;
  public static final int i128175
                   = 0x7F0205BA;
  public static final int i128176
                   = 0x7F0205BB;
  public static final int i128177
                   = 0x7F0205BC;
  public static final int i128178
                   = 0x7F0205BD;
  public static final int i128179
                   = 0x7F0205BE;
  public static final int i128180
                   = 0x7F0205BF;
  public static final int i128181
                   = 0x7F0205C0;
  public static final int i128182
                   = 0x7F0205C1;
  public static final int i128183
                   = 0x7F0205C2;
  public static final int i128184
                   = 0x7F0205C3;
  public static final int i128185
                   = 0x7F0205C4;
  public static final int i128186
                   = 0x7F0205C5;
  public static final int i128187
                   = 0x7F0205C6;
  public static final int i128188
                   = 0x7F0205C7;
  public static final int i128189
                   = 0x7F0205C8;
  public static final int i128190
                   = 0x7F0205C9;
  public static final int i128191
                   = 0x7F0205CA;
  public static final int i128192
                   = 0x7F0205CB;
  public static final int i128193
                   = 0x7F0205CC;
  public static final int i128194
                   = 0x7F0205CD;
  public static final int i128195
                   = 0x7F0205CE;
  public static final int i128196
                   = 0x7F0205CF;
  public static final int i128197
                   = 0x7F0205D0;
  public static final int i128198
                   = 0x7F0205D1;
  public static final int i128199
                   = 0x7F0205D2;
  public static final int i128200
                   = 0x7F0205D3;
  public static final int i128201
                   = 0x7F0205D4;
  public static final int i128202
                   = 0x7F0205D5;
  public static final int i128203
                   = 0x7F0205D6;
  public static final int i128204
                   = 0x7F0205D7;
  public static final int i128205
                   = 0x7F0205D8;
  public static final int i128206
                   = 0x7F0205D9;
  public static final int i128207
                   = 0x7F0205DA;
  public static final int i128208
                   = 0x7F0205DB;
  public static final int i128209
                   = 0x7F0205DC;
  public static final int i128210
                   = 0x7F0205DD;
  public static final int i128211
                   = 0x7F0205DE;
  public static final int i128212
                   = 0x7F0205DF;
  public static final int i128213
                   = 0x7F0205E0;
  public static final int i128214
                   = 0x7F0205E1;
  public static final int i128215
                   = 0x7F0205E2;
  public static final int i128216
                   = 0x7F0205E3;
  public static final int i128217
                   = 0x7F0205E4;
  public static final int i128218
                   = 0x7F0205E5;
  public static final int i128219
                   = 0x7F0205E6;
  public static final int i128220
                   = 0x7F0205E7;
  public static final int i128221
                   = 0x7F0205E8;
  public static final int i128222
                   = 0x7F0205E9;
  public static final int i128223
                   = 0x7F0205EA;
  public static final int i128224
                   = 0x7F0205EB;
  public static final int i128225
                   = 0x7F0205EC;
  public static final int i128226
                   = 0x7F0205ED;
  public static final int i128227
                   = 0x7F0205EE;
  public static final int i128228
                   = 0x7F0205EF;
  public static final int i128229
                   = 0x7F0205F0;
  public static final int i128230
                   = 0x7F0205F1;
  public static final int i128231
                   = 0x7F0205F2;
  public static final int i128232
                   = 0x7F0205F3;
  public static final int i128233
                   = 0x7F0205F4;
  public static final int i128234
                   = 0x7F0205F5;
  public static final int i128235
                   = 0x7F0205F6;
  public static final int i128236
                   = 0x7F0205F7;
  public static final int i128237
                   = 0x7F0205F8;
  public static final int i128238
                   = 0x7F0205F9;
  public static final int i128239
                   = 0x7F0205FA;
  public static final int i128240
                   = 0x7F0205FB;
  public static final int i128241
                   = 0x7F0205FC;
  public static final int i128242
                   = 0x7F0205FD;
  public static final int i128243
                   = 0x7F0205FE;
  public static final int i128244
                   = 0x7F0205FF;
  public static final int i128245
                   = 0x7F020600;
  public static final int i128246
                   = 0x7F020601;
  public static final int i128247
                   = 0x7F020602;
  public static final int i128249
                   = 0x7F020603;
  public static final int i128250
                   = 0x7F020604;
  public static final int i128251
                   = 0x7F020605;
  public static final int i128252
                   = 0x7F020606;
  /**
   * i128256 takes 0x7F020607, one above i128252 at 0x7F020606. From here to the end of the i
   * family, suffix and ID move together only inside unbroken runs.
   */
  public static final int i128256
                   = 0x7F020607;
  public static final int i128257
                   = 0x7F020608;
  public static final int i128258
                   = 0x7F020609;
  public static final int i128259
                   = 0x7F02060A;
  public static final int i128260
                   = 0x7F02060B;
  public static final int i128261
                   = 0x7F02060C;
  public static final int i128262
                   = 0x7F02060D;
  public static final int i128263
                   = 0x7F02060E;
  public static final int i128264
                   = 0x7F02060F;
  public static final int i128265
                   = 0x7F020610;
  public static final int i128266
                   = 0x7F020611;
  public static final int i128267
                   = 0x7F020612;
  public static final int i128268
                   = 0x7F020613;
  public static final int i128269
                   = 0x7F020614;
  public static final int i128270
                   = 0x7F020615;
  public static final int i128271
                   = 0x7F020616;
  public static final int i128272
                   = 0x7F020617;
  public static final int i128273
                   = 0x7F020618;
  public static final int i128274
                   = 0x7F020619;
  public static final int i128275
                   = 0x7F02061A;
  public static final int i128276
                   = 0x7F02061B;
  public static final int i128277
                   = 0x7F02061C;
  public static final int i128278
                   = 0x7F02061D;
  public static final int i128279
                   = 0x7F02061E;
  public static final int i128280
                   = 0x7F02061F;
  public static final int i128281
                   = 0x7F020620;
  public static final int i128282
                   = 0x7F020621;
  public static final int i128283
                   = 0x7F020622;
  public static final int i128284
                   = 0x7F020623;
  public static final int i128285
                   = 0x7F020624;
  public static final int i128286
                   = 0x7F020625;
  public static final int i128287
                   = 0x7F020626;
  public static final int i128288
                   = 0x7F020627;
  public static final int i128289
                   = 0x7F020628;
  public static final int i128290
                   = 0x7F020629;
  public static final int i128291
                   = 0x7F02062A;
  public static final int i128292
                   = 0x7F02062B;
  public static final int i128293
                   = 0x7F02062C;
  public static final int i128294
                   = 0x7F02062D;
  public static final int i128295
                   = 0x7F02062E;
  public static final int i128296
                   = 0x7F02062F;
  public static final int i128297
                   = 0x7F020630;
  public static final int i128298
                   = 0x7F020631;
  public static final int i128299
                   = 0x7F020632;
  public static final int i128300
                   = 0x7F020633;
  public static final int i128301
                   = 0x7F020634;
  public static final int i128302
                   = 0x7F020635;
  public static final int i128303
                   = 0x7F020636;
  public static final int i128304
                   = 0x7F020637;
  public static final int i128305
                   = 0x7F020638;
  public static final int i128306
                   = 0x7F020639;
  public static final int i128307
                   = 0x7F02063A;
  public static final int i128308
                   = 0x7F02063B;
  public static final int i128309
                   = 0x7F02063C;
  public static final int i128310
                   = 0x7F02063D;
  public static final int i128311
                   = 0x7F02063E;
  public static final int i128312
                   = 0x7F02063F;
  public static final int i128313
                   = 0x7F020640;
  public static final int i128314
                   = 0x7F020641;
  public static final int i128315
                   = 0x7F020642;
  public static final int i128316
                   = 0x7F020643;
  public static final int i128317
                   = 0x7F020644;
  /**
   * i128336 takes 0x7F020645, one above i128317 at 0x7F020644.
   */
  public static final int i128336
                   = 0x7F020645;
  public static final int i128337
                   = 0x7F020646;
  public static final int i128338
                   = 0x7F020647;
  public static final int i128339
                   = 0x7F020648;
  public static final int i128340
                   = 0x7F020649;
  public static final int i128341
                   = 0x7F02064A;
  public static final int i128342
                   = 0x7F02064B;
  public static final int i128343
                   = 0x7F02064C;
  public static final int i128344
                   = 0x7F02064D;
  public static final int i128345
                   = 0x7F02064E;
  public static final int i128346
                   = 0x7F02064F;
  public static final int i128347
                   = 0x7F020650;
  public static final int i128348
                   = 0x7F020651;
  public static final int i128349
                   = 0x7F020652;
  public static final int i128350
                   = 0x7F020653;
  public static final int i128351
                   = 0x7F020654;
  public static final int i128352
                   = 0x7F020655;
  public static final int i128353
                   = 0x7F020656;
  public static final int i128354
                   = 0x7F020657;
  public static final int i128355
                   = 0x7F020658;
  public static final int i128356
                   = 0x7F020659;
  public static final int i128357
                   = 0x7F02065A;
  public static final int i128358
                   = 0x7F02065B;
  public static final int i128359
                   = 0x7F02065C;
  /**
   * i128507 takes 0x7F02065D, one above i128359 at 0x7F02065C, although the suffixes are far
   * apart.
   */
  public static final int i128507
                   = 0x7F02065D;
  public static final int i128508
                   = 0x7F02065E;
  public static final int i128509
                   = 0x7F02065F;
  public static final int i128510
                   = 0x7F020660;
  public static final int i128511
                   = 0x7F020661;
  public static final int i128512
                   = 0x7F020662;
  public static final int i128513
                   = 0x7F020663;
  public static final int i128514
                   = 0x7F020664;
  public static final int i128515
                   = 0x7F020665;
  public static final int i128516
                   = 0x7F020666;
  public static final int i128517
                   = 0x7F020667;
  public static final int i128518
                   = 0x7F020668;
  public static final int i128519
                   = 0x7F020669;
  public static final int i128520
                   = 0x7F02066A;
  public static final int i128521
                   = 0x7F02066B;
  public static final int i128522
                   = 0x7F02066C;
  public static final int i128523
                   = 0x7F02066D;
  public static final int i128524
                   = 0x7F02066E;
  public static final int i128525
                   = 0x7F02066F;
  public static final int i128526
                   = 0x7F020670;
  public static final int i128527
                   = 0x7F020671;
  public static final int i128528
                   = 0x7F020672;
  public static final int i128530
                   = 0x7F020673;
  public static final int i128531
                   = 0x7F020674;
  public static final int i128532
                   = 0x7F020675;
  public static final int i128534
                   = 0x7F020676;
  public static final int i128535
                   = 0x7F020677;
  public static final int i128536
                   = 0x7F020678;
  public static final int i128537
                   = 0x7F020679;
  public static final int i128538
                   = 0x7F02067A;
  public static final int i128539
                   = 0x7F02067B;
  public static final int i128540
                   = 0x7F02067C;
  public static final int i128541
                   = 0x7F02067D;
  public static final int i128542
                   = 0x7F02067E;
  public static final int i128544
                   = 0x7F02067F;
  public static final int i128545
                   = 0x7F020680;
  public static final int i128546
                   = 0x7F020681;
  public static final int i128547
                   = 0x7F020682;
  public static final int i128548
                   = 0x7F020683;
  public static final int i128549
                   = 0x7F020684;
  public static final int i128552
                   = 0x7F020685;
  public static final int i128553
                   = 0x7F020686;
  public static final int i128554
                   = 0x7F020687;
  public static final int i128555
                   = 0x7F020688;
  public static final int i128557
                   = 0x7F020689;
  public static final int i128560
                   = 0x7F02068A;
  public static final int i128561
                   = 0x7F02068B;
  public static final int i128562
                   = 0x7F02068C;
  public static final int i128563
                   = 0x7F02068D;
  public static final int i128565
                   = 0x7F02068E;
  public static final int i128566
                   = 0x7F02068F;
  public static final int i128567
                   = 0x7F020690;
  public static final int i128568
                   = 0x7F020691;
  public static final int i128569
                   = 0x7F020692;
  public static final int i128570
                   = 0x7F020693;
  public static final int i128571
                   = 0x7F020694;
  public static final int i128572
                   = 0x7F020695;
  public static final int i128573
                   = 0x7F020696;
  public static final int i128574
                   = 0x7F020697;
  public static final int i128575
                   = 0x7F020698;
  public static final int i128576
                   = 0x7F020699;
  public static final int i128581
                   = 0x7F02069A;
  public static final int i128582
                   = 0x7F02069B;
  public static final int i128583
                   = 0x7F02069C;
  public static final int i128584
                   = 0x7F02069D;
  public static final int i128585
                   = 0x7F02069E;
  public static final int i128586
                   = 0x7F02069F;
  public static final int i128587
                   = 0x7F0206A0;
  public static final int i128588
                   = 0x7F0206A1;
  public static final int i128589
                   = 0x7F0206A2;
  public static final int i128590
                   = 0x7F0206A3;
  /**
   * i128591 at 0x7F0206A4 is the last i entry. The i family fills 0x7F020451 to 0x7F0206A4 with no
   * holes in the IDs.
   */
  public static final int i128591
                   = 0x7F0206A4;
  /**
   * ic_back_arrow follows at 0x7F0206A5. "ic_" sorts after every "i" plus digit name because '_'
   * orders above all digits.
   */
  public static final int ic_back_arrow
                   = 0x7F0206A5;
  public static final int ic_btn_back
                   = 0x7F0206A6;
  public static final int ic_btn_delete
                   = 0x7F0206A7;
  public static final int ic_btn_save
                   = 0x7F0206A8;
  public static final int ic_dialog_alert
                   = 0x7F0206A9;
  public static final int ic_dialog_long_click
                   = 0x7F0206AA;
  public static final int ic_dialog_time
                   = 0x7F0206AB;
  public static final int ic_doodle_entry
                   = 0x7F0206AC;
  public static final int ic_doodle_text
                   = 0x7F0206AD;
  public static final int ic_faved
                   = 0x7F0206AE;
  public static final int ic_faving
                   = 0x7F0206AF;
  public static final int ic_friends
                   = 0x7F0206B0;
  public static final int ic_homepage
                   = 0x7F0206B1;
  public static final int ic_launcher
                   = 0x7F0206B2;
  /**
   * ic_login_name, ic_login_user_name, ic_login_user_pwd, ic_login_username and ic_login_userpwd
   * are five separate IDs, 0x7F0206B3 to 0x7F0206B7. The names with an underscore sort before the
   * joined ones because '_' orders below 'n' and 'p'.
   */
  public static final int ic_login_name
                   = 0x7F0206B3;
  public static final int ic_login_user_name
                   = 0x7F0206B4;
  public static final int ic_login_user_pwd
                   = 0x7F0206B5;
  public static final int ic_login_username
                   = 0x7F0206B6;
  public static final int ic_login_userpwd
                   = 0x7F0206B7;
  public static final int ic_map_indicate
                   = 0x7F0206B8;
  public static final int ic_media_ff
                   = 0x7F0206B9;
  public static final int ic_media_ff_dark
                   = 0x7F0206BA;
  public static final int ic_media_ff_selector
                   = 0x7F0206BB;
  public static final int ic_media_next
                   = 0x7F0206BC;
  public static final int ic_media_next_dark
                   = 0x7F0206BD;
  public static final int ic_media_next_selector
                   = 0x7F0206BE;
  public static final int ic_media_pause
                   = 0x7F0206BF;
  public static final int ic_media_pause_dark
                   = 0x7F0206C0;
  public static final int ic_media_pause_fancy
                   = 0x7F0206C1;
  public static final int ic_media_pause_fancy_pressed
                   = 0x7F0206C2;
  public static final int ic_media_pause_fancy_selector
                   = 0x7F0206C3;
  public static final int ic_media_pause_selector
                   = 0x7F0206C4;
  public static final int ic_media_play
                   = 0x7F0206C5;
  public static final int ic_media_play_dark
                   = 0x7F0206C6;
  public static final int ic_media_play_fancy
                   = 0x7F0206C7;
  public static final int ic_media_play_fancy_pressed
                   = 0x7F0206C8;
  public static final int ic_media_play_fancy_selector
                   = 0x7F0206C9;
  public static final int ic_media_play_selector
                   = 0x7F0206CA;
  public static final int ic_media_previous
                   = 0x7F0206CB;
  public static final int ic_media_previous_dark
                   = 0x7F0206CC;
  public static final int ic_media_previous_selector
                   = 0x7F0206CD;
  public static final int ic_media_rew
                   = 0x7F0206CE;
  public static final int ic_media_rew_dark
                   = 0x7F0206CF;
  public static final int ic_media_rew_selector
                   = 0x7F0206D0;
  public static final int ic_menu
                   = 0x7F0206D1;
  public static final int ic_msg_dot
                   = 0x7F0206D2;
  public static final int ic_new_dot
                   = 0x7F0206D3;
  public static final int ic_notify
                   = 0x7F0206D4;
  public static final int ic_passwd
                   = 0x7F0206D5;
  public static final int ic_preference_first_normal
                   = 0x7F0206D6;
  public static final int ic_preference_first_pressed
                   = 0x7F0206D7;
  public static final int ic_preference_last_normal
                   = 0x7F0206D8;
  public static final int ic_preference_last_pressed
                   = 0x7F0206D9;
  public static final int ic_preference_normal
                   = 0x7F0206DA;
  public static final int ic_preference_one_normal
                   = 0x7F0206DB;
  public static final int ic_preference_one_pressed
                   = 0x7F0206DC;
  public static final int ic_preference_pressed
                   = 0x7F0206DD;
  public static final int ic_preference_single_normal
                   = 0x7F0206DE;
  public static final int ic_preference_single_pressed
                   = 0x7F0206DF;
  public static final int ic_preference_top_normal
                   = 0x7F0206E0;
  public static final int ic_preference_top_pressed
                   = 0x7F0206E1;
  public static final int ic_profile_user_default
                   = 0x7F0206E2;
  public static final int ic_repost
                   = 0x7F0206E3;
  public static final int ic_repost_more
                   = 0x7F0206E4;
  public static final int ic_sign_in_logo
                   = 0x7F0206E5;
  public static final int ic_splash_logo
                   = 0x7F0206E6;
  public static final int ic_splash_text
                   = 0x7F0206E7;
  /**
   * icode_input_role_selector_bg at 0x7F0206E8 sorts after every ic_ name because '_' (0x5F)
   * orders below 'o' (0x6F). It sits between the ic_ block and the icon_ block.
   */
  public static final int icode_input_role_selector_bg
                   = 0x7F0206E8;
  public static final int icon_alert
                   = 0x7F0206E9;
  public static final int icon_all
                   = 0x7F0206EA;
  public static final int icon_arrow_down
                   = 0x7F0206EB;
  public static final int icon_arrow_up
                   = 0x7F0206EC;
  public static final int icon_blue_arrow
                   = 0x7F0206ED;
  public static final int icon_book_detail_add_comment
                   = 0x7F0206EE;
  public static final int icon_book_detail_record_fm
                   = 0x7F0206EF;
  public static final int icon_book_detail_record_fm_pressed
                   = 0x7F0206F0;
  public static final int icon_book_detail_record_fm_selector
                   = 0x7F0206F1;
  public static final int icon_book_detail_record_video
                   = 0x7F0206F2;
  public static final int icon_book_detail_record_video_disable
                   = 0x7F0206F3;
  public static final int icon_book_detail_video_play
                   = 0x7F0206F4;
  public static final int icon_book_detail_write_comment
                   = 0x7F0206F5;
  public static final int icon_book_detail_write_comment_pressed
                   = 0x7F0206F6;
  public static final int icon_book_detail_write_comment_selector
                   = 0x7F0206F7;
  public static final int icon_book_type_channel_glide
                   = 0x7F0206F8;
  public static final int icon_btn_score
                   = 0x7F0206F9;
  public static final int icon_dailyschool
                   = 0x7F0206FA;
  public static final int icon_default_book_cover
                   = 0x7F0206FB;
  public static final int icon_flag_food
                   = 0x7F0206FC;
  public static final int icon_flag_health
                   = 0x7F0206FD;
  public static final int icon_friends
                   = 0x7F0206FE;
  public static final int icon_friends_h
                   = 0x7F0206FF;
  public static final int icon_friends_selector
                   = 0x7F020700;
  public static final int icon_game
                   = 0x7F020701;
  public static final int icon_gray_arrow
                   = 0x7F020702;
  public static final int icon_item_gallery
                   = 0x7F020703;
  public static final int icon_item_more
                   = 0x7F020704;
  public static final int icon_item_top
                   = 0x7F020705;
  public static final int icon_label_arrow
                   = 0x7F020706;
  public static final int icon_left
                   = 0x7F020707;
  public static final int icon_login_delete
                   = 0x7F020708;
  public static final int icon_mandarin_label_text
                   = 0x7F020709;
  public static final int icon_more_about
                   = 0x7F02070A;
  public static final int icon_more_service
                   = 0x7F02070B;
  public static final int icon_more_setting
                   = 0x7F02070C;
  public static final int icon_more_version
                   = 0x7F02070D;
  public static final int icon_msg
                   = 0x7F02070E;
  public static final int icon_msg_h
                   = 0x7F02070F;
  public static final int icon_msg_selector
                   = 0x7F020710;
  public static final int icon_nice_comment
                   = 0x7F020711;
  public static final int icon_notice
                   = 0x7F020712;
  public static final int icon_notice_class
                   = 0x7F020713;
  public static final int icon_notice_nurse
                   = 0x7F020714;
  public static final int icon_notice_school
                   = 0x7F020715;
  public static final int icon_nurse_food
                   = 0x7F020716;
  public static final int icon_nurse_health
                   = 0x7F020717;
  public static final int icon_operate_dailyschool
                   = 0x7F020718;
  public static final int icon_operate_dailyschool_pressed
                   = 0x7F020719;
  public static final int icon_operate_essay
                   = 0x7F02071A;
  public static final int icon_operate_game
                   = 0x7F02071B;
  public static final int icon_operate_game_pressed
                   = 0x7F02071C;
  public static final int icon_operate_life
                   = 0x7F02071D;
  public static final int icon_operate_life_pressed
                   = 0x7F02071E;
  public static final int icon_operate_more
                   = 0x7F02071F;
  public static final int icon_operate_more_pressed
                   = 0x7F020720;
  public static final int icon_operate_more_selecter
                   = 0x7F020721;
  public static final int icon_operate_notice
                   = 0x7F020722;
  public static final int icon_operate_notice_pressed
                   = 0x7F020723;
  public static final int icon_operate_pict
                   = 0x7F020724;
  public static final int icon_operate_pict_pressed
                   = 0x7F020725;
  public static final int icon_operate_sports
                   = 0x7F020726;
  public static final int icon_operate_sports_pressed
                   = 0x7F020727;
  public static final int icon_operate_study
                   = 0x7F020728;
  public static final int icon_operate_study_pressed
                   = 0x7F020729;
  public static final int icon_parent_default
                   = 0x7F02072A;
  public static final int icon_qq
                   = 0x7F02072B;
  public static final int icon_qq_blog
                   = 0x7F02072C;
  public static final int icon_qq_blog_h
                   = 0x7F02072D;
  public static final int icon_qq_blog_selector
                   = 0x7F02072E;
  public static final int icon_qq_h
                   = 0x7F02072F;
  public static final int icon_qq_selector
                   = 0x7F020730;
  public static final int icon_qr_scanner
                   = 0x7F020731;
  public static final int icon_qr_scanner_pressed
                   = 0x7F020732;
  public static final int icon_qr_scanner_selector
                   = 0x7F020733;
  public static final int icon_range_list
                   = 0x7F020734;
  public static final int icon_range_normal
                   = 0x7F020735;
  public static final int icon_range_pressed
                   = 0x7F020736;
  public static final int icon_retry_loading
                   = 0x7F020737;
  public static final int icon_setting_changename
                   = 0x7F020738;
  public static final int icon_setting_health
                   = 0x7F020739;
  public static final int icon_setting_infomation
                   = 0x7F02073A;
  public static final int icon_setting_leaders
                   = 0x7F02073B;
  public static final int icon_setting_notice
                   = 0x7F02073C;
  public static final int icon_setting_schedule
                   = 0x7F02073D;
  public static final int icon_setting_students
                   = 0x7F02073E;
  public static final int icon_setting_teachers
                   = 0x7F02073F;
  public static final int icon_shanghai_label_text
                   = 0x7F020740;
  public static final int icon_sina
                   = 0x7F020741;
  public static final int icon_sina_h
                   = 0x7F020742;
  public static final int icon_sina_selector
                   = 0x7F020743;
  public static final int icon_space
                   = 0x7F020744;
  public static final int icon_space_h
                   = 0x7F020745;
  public static final int icon_space_selector
                   = 0x7F020746;
  public static final int icon_sports
                   = 0x7F020747;
  public static final int icon_study
                   = 0x7F020748;
  public static final int icon_style
                   = 0x7F020749;
  public static final int icon_survey_anonymous
                   = 0x7F02074A;
  public static final int icon_tab_browse
                   = 0x7F02074B;
  public static final int icon_tab_browse_press
                   = 0x7F02074C;
  public static final int icon_tab_comment
                   = 0x7F02074D;
  public static final int icon_tab_comment_press
                   = 0x7F02074E;
  /**
   * icon_tab_nice_nomaol and icon_tab_nice_normal are two distinct drawables, 0x7F02074F and
   * 0x7F020750. Changing which of the two a caller names changes the image shown.
   */
  public static final int icon_tab_nice_nomaol
                   = 0x7F02074F;
  public static final int icon_tab_nice_normal
                   = 0x7F020750;
  public static final int icon_tab_nice_pressed
                   = 0x7F020751;
  public static final int icon_tab_pressed_nice
                   = 0x7F020752;
  public static final int icon_teacher_default
                   = 0x7F020753;
  public static final int icon_top
                   = 0x7F020754;
  public static final int icon_top_category
                   = 0x7F020755;
  public static final int icon_top_category_disable
                   = 0x7F020756;
  public static final int icon_top_category_pressed
                   = 0x7F020757;
  public static final int icon_top_notice
                   = 0x7F020758;
  public static final int icon_top_notice_pressed
                   = 0x7F020759;
  public static final int icon_upload_book
                   = 0x7F02075A;
  public static final int icon_upload_book_cover
                   = 0x7F02075B;
  public static final int icon_user_default_circle
                   = 0x7F02075C;
  public static final int icon_user_default_cover
                   = 0x7F02075D;
  public static final int icon_video_add
                   = 0x7F02075E;
  public static final int icon_wechat
                   = 0x7F02075F;
  public static final int icon_wechat_h
                   = 0x7F020760;
  public static final int icon_wechat_selector
                   = 0x7F020761;
  public static final int image_selected_flag
                   = 0x7F020762;
  public static final int indicator_highlight
                   = 0x7F020763;
  public static final int indicator_normal
                   = 0x7F020764;
  /**
   * The input_ entries reuse some numeric suffixes of the i entries but form a separate, sparser
   * set with their own range, 0x7F020765 to 0x7F0207FB. input_127744 is 0x7F020765 while i127744
   * is 0x7F020451, so the two families share suffixes but never values.
   */
  public static final int input_127744
                   = 0x7F020765;
  public static final int input_127746
                   = 0x7F020766;
  public static final int input_127748
                   = 0x7F020767;
  public static final int input_127751
                   = 0x7F020768;
  public static final int input_127752
                   = 0x7F020769;
  public static final int input_127756
                   = 0x7F02076A;
  public static final int input_127758
                   = 0x7F02076B;
  /**
   * input_127774 takes 0x7F02076C, one above input_127758 at 0x7F02076B. As in the i family, gaps
   * in the suffix do not carry over to the ID.
   */
  public static final int input_127774
                   = 0x7F02076C;
  public static final int input_127775
                   = 0x7F02076D;
  public static final int input_127796
                   = 0x7F02076E;
  public static final int input_127797
                   = 0x7F02076F;
  public static final int input_127799
                   = 0x7F020770;
  public static final int input_127800
                   = 0x7F020771;
  public static final int input_127801
                   = 0x7F020772;
  public static final int input_127802
                   = 0x7F020773;
  public static final int input_127806
                   = 0x7F020774;
  public static final int input_127808
                   = 0x7F020775;
  public static final int input_127809
                   = 0x7F020776;
  public static final int input_127815
                   = 0x7F020777;
  public static final int input_127817
                   = 0x7F020778;
  public static final int input_127818
                   = 0x7F020779;
  public static final int input_127819
                   = 0x7F02077A;
  public static final int input_127825
                   = 0x7F02077B;
  public static final int input_127826
                   = 0x7F02077C;
  public static final int input_127829
                   = 0x7F02077D;
  public static final int input_127834
                   = 0x7F02077E;
  public static final int input_127836
                   = 0x7F02077F;
  public static final int input_127839
                   = 0x7F020780;
  public static final int input_127841
                   = 0x7F020781;
  public static final int input_127847
                   = 0x7F020782;
  public static final int input_127853
                   = 0x7F020783;
  public static final int input_127856
                   = 0x7F020784;
  public static final int input_127861
                   = 0x7F020785;
  public static final int input_127863
                   = 0x7F020786;
  public static final int input_127867
                   = 0x7F020787;
  public static final int input_127872
                   = 0x7F020788;
  public static final int input_127873
                   = 0x7F020789;
  public static final int input_127874
                   = 0x7F02078A;
  public static final int input_127875
                   = 0x7F02078B;
  public static final int input_127876
                   = 0x7F02078C;
  public static final int input_127877
                   = 0x7F02078D;
  public static final int input_127878
                   = 0x7F02078E;
  public static final int input_127880
                   = 0x7F02078F;
  public static final int input_127881
                   = 0x7F020790;
  public static final int input_127906
                   = 0x7F020791;
  public static final int input_127908
                   = 0x7F020792;
  public static final int input_127911
                   = 0x7F020793;
  public static final int input_127912
                   = 0x7F020794;
  public static final int input_127914
                   = 0x7F020795;
  public static final int input_127919
                   = 0x7F020796;
  public static final int input_127920
                   = 0x7F020797;
  public static final int input_127931
                   = 0x7F020798;
  public static final int input_127934
                   = 0x7F020799;
  public static final int input_127935
                   = 0x7F02079A;
  public static final int input_127936
                   = 0x7F02079B;
  public static final int input_127939
                   = 0x7F02079C;
  public static final int input_127940
                   = 0x7F02079D;
  public static final int input_127946
                   = 0x7F02079E;
  public static final int input_127975
                   = 0x7F02079F;
  public static final int input_127978
                   = 0x7F0207A0;
  public static final int input_127984
                   = 0x7F0207A1;
  public static final int input_128013
                   = 0x7F0207A2;
  public static final int input_128014
                   = 0x7F0207A3;
  public static final int input_128018
                   = 0x7F0207A4;
  public static final int input_128020
                   = 0x7F0207A5;
  public static final int input_128024
                   = 0x7F0207A6;
  public static final int input_128025
                   = 0x7F0207A7;
  public static final int input_128032
                   = 0x7F0207A8;
  public static final int input_128034
                   = 0x7F0207A9;
  public static final int input_128047
                   = 0x7F0207AA;
  public static final int input_128051
                   = 0x7F0207AB;
  public static final int input_128052
                   = 0x7F0207AC;
  public static final int input_128053
                   = 0x7F0207AD;
  public static final int input_128055
                   = 0x7F0207AE;
  public static final int input_128056
                   = 0x7F0207AF;
  public static final int input_128060
                   = 0x7F0207B0;
  public static final int input_128075
                   = 0x7F0207B1;
  public static final int input_128077
                   = 0x7F0207B2;
  public static final int input_128079
                   = 0x7F0207B3;
  public static final int input_128081
                   = 0x7F0207B4;
  public static final int input_128089
                   = 0x7F0207B5;
  public static final int input_128096
                   = 0x7F0207B6;
  public static final int input_128106
                   = 0x7F0207B7;
  public static final int input_128107
                   = 0x7F0207B8;
  public static final int input_128111
                   = 0x7F0207B9;
  public static final int input_128112
                   = 0x7F0207BA;
  public static final int input_128115
                   = 0x7F0207BB;
  public static final int input_128119
                   = 0x7F0207BC;
  public static final int input_128124
                   = 0x7F0207BD;
  public static final int input_128129
                   = 0x7F0207BE;
  public static final int input_128131
                   = 0x7F0207BF;
  public static final int input_128132
                   = 0x7F0207C0;
  public static final int input_128133
                   = 0x7F0207C1;
  public static final int input_128137
                   = 0x7F0207C2;
  public static final int input_128142
                   = 0x7F0207C3;
  public static final int input_128144
                   = 0x7F0207C4;
  public static final int input_128145
                   = 0x7F0207C5;
  public static final int input_128148
                   = 0x7F0207C6;
  public static final int input_128152
                   = 0x7F0207C7;
  public static final int input_128159
                   = 0x7F0207C8;
  public static final int input_128163
                   = 0x7F0207C9;
  public static final int input_128164
                   = 0x7F0207CA;
  public static final int input_128168
                   = 0x7F0207CB;
  public static final int input_128170
                   = 0x7F0207CC;
  public static final int input_128176
                   = 0x7F0207CD;
  public static final int input_128185
                   = 0x7F0207CE;
  public static final int input_128192
                   = 0x7F0207CF;
  public static final int input_128204
                   = 0x7F0207D0;
  public static final int input_128213
                   = 0x7F0207D1;
  public static final int input_128222
                   = 0x7F0207D2;
  public static final int input_128226
                   = 0x7F0207D3;
  public static final int input_128236
                   = 0x7F0207D4;
  public static final int input_128242
                   = 0x7F0207D5;
  public static final int input_128246
                   = 0x7F0207D6;
  public static final int input_128250
                   = 0x7F0207D7;
  public static final int input_128260
                   = 0x7F0207D8;
  public static final int input_128267
                   = 0x7F0207D9;
  public static final int input_128273
                   = 0x7F0207DA;
  public static final int input_128287
                   = 0x7F0207DB;
  public static final int input_128288
                   = 0x7F0207DC;
  public static final int input_128290
                   = 0x7F0207DD;
  public static final int input_128296
                   = 0x7F0207DE;
  public static final int input_128299
                   = 0x7F0207DF;
  public static final int input_128305
                   = 0x7F0207E0;
  public static final int input_128336
                   = 0x7F0207E1;
  public static final int input_128339
                   = 0x7F0207E2;
  public static final int input_128344
                   = 0x7F0207E3;
  public static final int input_128509
                   = 0x7F0207E4;
  public static final int input_128513
                   = 0x7F0207E5;
  public static final int input_128514
                   = 0x7F0207E6;
  public static final int input_128515
                   = 0x7F0207E7;
  public static final int input_128517
                   = 0x7F0207E8;
  public static final int input_128519
                   = 0x7F0207E9;
  public static final int input_128520
                   = 0x7F0207EA;
  public static final int input_128522
                   = 0x7F0207EB;
  public static final int input_128525
                   = 0x7F0207EC;
  public static final int input_128526
                   = 0x7F0207ED;
  public static final int input_128534
                   = 0x7F0207EE;
  public static final int input_128541
                   = 0x7F0207EF;
  public static final int input_128545
                   = 0x7F0207F0;
  public static final int input_128560
                   = 0x7F0207F1;
  public static final int input_128563
                   = 0x7F0207F2;
  public static final int input_128567
                   = 0x7F0207F3;
  public static final int input_128581
                   = 0x7F0207F4;
  public static final int input_128582
                   = 0x7F0207F5;
  public static final int input_128583
                   = 0x7F0207F6;
  public static final int input_128584
                   = 0x7F0207F7;
  public static final int input_128585
                   = 0x7F0207F8;
  public static final int input_128586
                   = 0x7F0207F9;
  public static final int input_128588
                   = 0x7F0207FA;
  /**
   * input_128591 at 0x7F0207FB is the last input_ entry. intro_1 follows at 0x7F0207FC.
   */
  public static final int input_128591
                   = 0x7F0207FB;
  /**
   * intro_1 to intro_5 take the consecutive IDs 0x7F0207FC to 0x7F020800. The low half rolls from
   * 0x07FF to 0x0800 between intro_4 and intro_5, and intro_1 + (n - 1) still gives intro_n for n
   * from 1 to 5.
   */
  public static final int intro_1
                   = 0x7F0207FC;
  public static final int intro_2
                   = 0x7F0207FD;
  public static final int intro_3
                   = 0x7F0207FE;
  public static final int intro_4
                   = 0x7F0207FF;
  public static final int intro_5
                   = 0x7F020800;
  public static final int intro_button_normal
                   = 0x7F020801;
  public static final int intro_button_pressed
                   = 0x7F020802;
  public static final int intro_button_selector
                   = 0x7F020803;
  /**
   * intro_indicator_active and intro_indicator_inactive are 0x7F020804 and 0x7F020805. A page
   * indicator that swaps between them must pick the constant per page; neither ID can be derived
   * from the other except by this offset of one in these values.
   */
  public static final int intro_indicator_active
                   = 0x7F020804;
  public static final int intro_indicator_inactive
                   = 0x7F020805;
  public static final int inverted_wise_rotate
                   = 0x7F020806;
  public static final int invite_network_contacts
                   = 0x7F020807;
  public static final int invite_network_email
                   = 0x7F020808;
  public static final int invite_network_sinaweibo
                   = 0x7F020809;
  public static final int invite_with_checkmark
                   = 0x7F02080A;
  public static final int item_banner
                   = 0x7F02080B;
  public static final int jiantou
                   = 0x7F02080C;
  public static final int keyboard_shift
                   = 0x7F02080D;
  public static final int keyword_background
                   = 0x7F02080E;
  public static final int keyword_calender_bg
                   = 0x7F02080F;
  public static final int keyword_calender_bg_pressed
                   = 0x7F020810;
  public static final int keyword_calender_selector
                   = 0x7F020811;
  public static final int keyword_childrearing_selector
                   = 0x7F020812;
  public static final int keyword_course_selector
                   = 0x7F020813;
  public static final int keyword_food_selector
                   = 0x7F020814;
  public static final int keyword_holiday_bg
                   = 0x7F020815;
  public static final int keyword_holiday_bg_pressed
                   = 0x7F020816;
  public static final int keyword_holiday_selector
                   = 0x7F020817;
  public static final int keyword_homework_selector
                   = 0x7F020818;
  public static final int keyword_item_selector
                   = 0x7F020819;
  public static final int keyword_photo_selector
                   = 0x7F02081A;
  public static final int keyword_post_selector
                   = 0x7F02081B;
  public static final int keyword_text_selector
                   = 0x7F02081C;
  public static final int keyword_trends_selector
                   = 0x7F02081D;
  public static final int keyword_video_selector
                   = 0x7F02081E;
  public static final int keyword_voice_selector
                   = 0x7F02081F;
  public static final int label_container_bg_selector
                   = 0x7F020820;
  public static final int left_normal_arrow
                   = 0x7F020821;
  public static final int left_press_arrow
                   = 0x7F020822;
  public static final int left_round_background
                   = 0x7F020823;
  public static final int left_unselected_round_background
                   = 0x7F020824;
  public static final int life
                   = 0x7F020825;
  public static final int linen_background_tile
                   = 0x7F020826;
  public static final int list_section_header
                   = 0x7F020827;
  public static final int listview_head_bg
                   = 0x7F020828;
  public static final int listview_selector
                   = 0x7F020829;
  public static final int load_failed
                   = 0x7F02082A;
  public static final int load_succeed
                   = 0x7F02082B;
  /**
   * loading at 0x7F02082C precedes loading_1 because a name sorts before any longer name that
   * starts with it. loading_1 to loading_8 then take 0x7F02082D to 0x7F020834, so loading_1 + (n -
   * 1) equals loading_n for n from 1 to 8, for example 0x7F02082D + 7 = 0x7F020834.
   */
  public static final int loading
                   = 0x7F02082C;
  public static final int loading_1
                   = 0x7F02082D;
  public static final int loading_2
                   = 0x7F02082E;
  public static final int loading_3
                   = 0x7F02082F;
  public static final int loading_4
                   = 0x7F020830;
  public static final int loading_5
                   = 0x7F020831;
  public static final int loading_6
                   = 0x7F020832;
  public static final int loading_7
                   = 0x7F020833;
  public static final int loading_8
                   = 0x7F020834;
  /**
   * loading_bg at 0x7F020835 comes after loading_8 because the letter 'b' orders above the digit
   * '8'. It is not a ninth frame.
   */
  public static final int loading_bg
                   = 0x7F020835;
  public static final int loading_groud_bg
                   = 0x7F020836;
  public static final int loading_item
                   = 0x7F020837;
  public static final int login_checkbox_selector
                   = 0x7F020838;
  public static final int login_close
                   = 0x7F020839;
  public static final int login_edit_focused
                   = 0x7F02083A;
  public static final int login_edit_nomarl
                   = 0x7F02083B;
  public static final int login_edit_selector
                   = 0x7F02083C;
  public static final int lunch
                   = 0x7F02083D;
  public static final int magic_menu_bg_pressed
                   = 0x7F02083E;
  public static final int magic_menu_bg_top
                   = 0x7F02083F;
  public static final int magic_menu_item_selector
                   = 0x7F020840;
  public static final int magic_menu_item_splitter
                   = 0x7F020841;
  public static final int main_menu_sub_selector
                   = 0x7F020842;
  public static final int manage_org_entry
                   = 0x7F020843;
  public static final int master_icon
                   = 0x7F020844;
  public static final int master_icon_mark
                   = 0x7F020845;
  public static final int medal_entry
                   = 0x7F020846;
  public static final int medal_grid_icon_overlay
                   = 0x7F020847;
  public static final int medal_grid_item_checked
                   = 0x7F020848;
  public static final int menu_account_manage_icon
                   = 0x7F020849;
  public static final int menu_background
                   = 0x7F02084A;
  public static final int menu_background_tile
                   = 0x7F02084B;
  public static final int menu_chevron
                   = 0x7F02084C;
  public static final int menu_commu
                   = 0x7F02084D;
  public static final int menu_divider
                   = 0x7F02084E;
  public static final int menu_divider_repeat
                   = 0x7F02084F;
  public static final int menu_evaluation
                   = 0x7F020850;
  public static final int menu_folder
                   = 0x7F020851;
  public static final int menu_game
                   = 0x7F020852;
  public static final int menu_icon_overlay
                   = 0x7F020853;
  public static final int menu_item_baby
                   = 0x7F020854;
  public static final int menu_item_catering
                   = 0x7F020855;
  public static final int menu_item_chat
                   = 0x7F020856;
  public static final int menu_item_child_rearing
                   = 0x7F020857;
  public static final int menu_item_daily_check
                   = 0x7F020858;
  public static final int menu_item_favorite
                   = 0x7F020859;
  public static final int menu_item_forum
                   = 0x7F02085A;
  public static final int menu_item_home
                   = 0x7F02085B;
  public static final int menu_item_homework
                   = 0x7F02085C;
  public static final int menu_item_infomation
                   = 0x7F02085D;
  public static final int menu_item_medal
                   = 0x7F02085E;
  public static final int menu_item_my_credits
                   = 0x7F02085F;
  public static final int menu_item_news
                   = 0x7F020860;
  public static final int menu_item_notify
                   = 0x7F020861;
  public static final int menu_item_record
                   = 0x7F020862;
  public static final int menu_item_schedule
                   = 0x7F020863;
  public static final int menu_item_secretary
                   = 0x7F020864;
  public static final int menu_me
                   = 0x7F020865;
  public static final int menu_more
                   = 0x7F020866;
  public static final int menu_point
                   = 0x7F020867;
  public static final int menu_read
                   = 0x7F020868;
  public static final int menu_setting_icon
                   = 0x7F020869;
  public static final int menu_sub_item_pressed_bg
                   = 0x7F02086A;
  public static final int menu_title_button_bg_selector
                   = 0x7F02086B;
  public static final int menu_title_divider
                   = 0x7F02086C;
  public static final int mm_trans
                   = 0x7F02086D;
  public static final int moia_sample
                   = 0x7F02086E;
  public static final int moment_dot_colored
                   = 0x7F02086F;
  public static final int more_content
                   = 0x7F020870;
  public static final int more_contented
                   = 0x7F020871;
  public static final int more_flag
                   = 0x7F020872;
  public static final int move_and_scale_cancel
                   = 0x7F020873;
  public static final int move_and_scale_use
                   = 0x7F020874;
  public static final int mv_fangda
                   = 0x7F020875;
  public static final int mv_more
                   = 0x7F020876;
  public static final int mv_play_btn
                   = 0x7F020877;
  public static final int mv_suoxiao
                   = 0x7F020878;
  public static final int no_bind_icon
                   = 0x7F020879;
  /**
   * This value is out of sequence. none has 0x7F020B63, the fifth of the eight values above
   * xuline, although its name sorts between no_bind_icon (0x7F020879) and note_bubble
   * (0x7F02087A). The main run goes straight from 0x879 to 0x87A around it.
   */
  public static final int none
                   = 0x7F020B63;
  /**
   * The main run continues at 0x7F02087A, one above no_bind_icon, so none takes no index in this
   * stretch.
   */
  public static final int note_bubble
                   = 0x7F02087A;
  public static final int note_comment_avatar
                   = 0x7F02087B;
  public static final int note_comment_bar
                   = 0x7F02087C;
  public static final int note_comment_button
                   = 0x7F02087D;
  public static final int note_comment_button_pressed
                   = 0x7F02087E;
  public static final int note_comment_input
                   = 0x7F02087F;
  public static final int note_cover_change
                   = 0x7F020880;
  public static final int note_detail_comment_box_bg
                   = 0x7F020881;
  public static final int note_detail_web_icon
                   = 0x7F020882;
  public static final int note_emotion_button
                   = 0x7F020883;
  public static final int note_emotion_button_pressed
                   = 0x7F020884;
  public static final int note_emotion_picker
                   = 0x7F020885;
  public static final int note_icn_joined
                   = 0x7F020886;
  public static final int note_icn_place
                   = 0x7F020887;
  public static final int note_location_bubble
                   = 0x7F020888;
  public static final int note_location_icn_place
                   = 0x7F020889;
  public static final int note_moment_avatar
                   = 0x7F02088A;
  public static final int note_moment_bg
                   = 0x7F02088B;
  public static final int note_moment_carrot
                   = 0x7F02088C;
  public static final int note_moment_icn_emotion
                   = 0x7F02088D;
  public static final int note_moment_icn_emotion_pressed
                   = 0x7F02088E;
  public static final int note_on_top_flag
                   = 0x7F02088F;
  public static final int note_path
                   = 0x7F020890;
  public static final int note_publish_bar_bg
                   = 0x7F020891;
  public static final int note_timeline_footer
                   = 0x7F020892;
  public static final int note_travel_plane
                   = 0x7F020893;
  public static final int noteci_manage
                   = 0x7F020894;
  public static final int noti_bar_close
                   = 0x7F020895;
  public static final int notice
                   = 0x7F020896;
  public static final int notice_delete
                   = 0x7F020897;
  public static final int notice_item_bg
                   = 0x7F020898;
  public static final int notification_list_arrow
                   = 0x7F020899;
  public static final int notification_list_arrow_unread
                   = 0x7F02089A;
  /**
   * This value is out of sequence. notification_template_icon_bg has 0x7F020B64, yet its name
   * sorts between notification_list_arrow_unread (0x7F02089A) and numbers_01_01 (0x7F02089B). Code
   * must not infer its value from the IDs of its alphabetical neighbours.
   */
  public static final int notification_template_icon_bg
                   = 0x7F020B64;
  /**
   * The main run resumes at 0x7F02089B, one above notification_list_arrow_unread. The numbers_
   * pairs, like bells_, sort as text and leave no holes for missing pairs such as numbers_03_04.
   */
  public static final int numbers_01_01
                   = 0x7F02089B;
  public static final int numbers_01_02
                   = 0x7F02089C;
  public static final int numbers_01_03
                   = 0x7F02089D;
  public static final int numbers_01_04
                   = 0x7F02089E;
  public static final int numbers_01_05
                   = 0x7F02089F;
  public static final int numbers_01_06
                   = 0x7F0208A0;
  public static final int numbers_01_07
                   = 0x7F0208A1;
  public static final int numbers_01_08
                   = 0x7F0208A2;
  public static final int numbers_01_09
                   = 0x7F0208A3;
  public static final int numbers_01_10
                   = 0x7F0208A4;
  public static final int numbers_01_11
                   = 0x7F0208A5;
  public static final int numbers_02_01
                   = 0x7F0208A6;
  public static final int numbers_02_02
                   = 0x7F0208A7;
  public static final int numbers_02_03
                   = 0x7F0208A8;
  public static final int numbers_02_04
                   = 0x7F0208A9;
  public static final int numbers_02_05
                   = 0x7F0208AA;
  public static final int numbers_02_06
                   = 0x7F0208AB;
  public static final int numbers_02_07
                   = 0x7F0208AC;
  public static final int numbers_02_08
                   = 0x7F0208AD;
  public static final int numbers_02_09
                   = 0x7F0208AE;
  public static final int numbers_02_10
                   = 0x7F0208AF;
  public static final int numbers_02_11
                   = 0x7F0208B0;
  public static final int numbers_03_01
                   = 0x7F0208B1;
  public static final int numbers_03_02
                   = 0x7F0208B2;
  public static final int numbers_03_03
                   = 0x7F0208B3;
  public static final int numbers_03_05
                   = 0x7F0208B4;
  public static final int numbers_03_06
                   = 0x7F0208B5;
  public static final int numbers_03_08
                   = 0x7F0208B6;
  public static final int numbers_03_10
                   = 0x7F0208B7;
  public static final int numbers_03_11
                   = 0x7F0208B8;
  public static final int numbers_04_01
                   = 0x7F0208B9;
  public static final int numbers_04_02
                   = 0x7F0208BA;
  public static final int numbers_04_03
                   = 0x7F0208BB;
  public static final int numbers_04_04
                   = 0x7F0208BC;
  public static final int numbers_04_05
                   = 0x7F0208BD;
  public static final int numbers_04_06
                   = 0x7F0208BE;
  public static final int numbers_04_07
                   = 0x7F0208BF;
  public static final int numbers_04_08
                   = 0x7F0208C0;
  public static final int numbers_04_09
                   = 0x7F0208C1;
  public static final int numbers_04_10
                   = 0x7F0208C2;
  public static final int numbers_04_11
                   = 0x7F0208C3;
  public static final int numbers_05_01
                   = 0x7F0208C4;
  public static final int numbers_05_02
                   = 0x7F0208C5;
  public static final int numbers_05_03
                   = 0x7F0208C6;
  public static final int numbers_05_04
                   = 0x7F0208C7;
  public static final int numbers_05_05
                   = 0x7F0208C8;
  public static final int numbers_05_06
                   = 0x7F0208C9;
  public static final int numbers_05_07
                   = 0x7F0208CA;
  public static final int numbers_05_08
                   = 0x7F0208CB;
  public static final int numbers_05_09
                   = 0x7F0208CC;
  public static final int numbers_05_11
                   = 0x7F0208CD;
  public static final int numbers_06_01
                   = 0x7F0208CE;
  public static final int numbers_06_02
                   = 0x7F0208CF;
  public static final int numbers_06_04
                   = 0x7F0208D0;
  public static final int numbers_06_09
                   = 0x7F0208D1;
  public static final int numbers_06_10
                   = 0x7F0208D2;
  public static final int numbers_06_11
                   = 0x7F0208D3;
  public static final int numbers_07_01
                   = 0x7F0208D4;
  public static final int numbers_07_02
                   = 0x7F0208D5;
  public static final int numbers_07_03
                   = 0x7F0208D6;
  public static final int numbers_07_04
                   = 0x7F0208D7;
  public static final int numbers_07_05
                   = 0x7F0208D8;
  public static final int numbers_07_06
                   = 0x7F0208D9;
  public static final int numbers_07_07
                   = 0x7F0208DA;
  public static final int numbers_07_08
                   = 0x7F0208DB;
  public static final int numbers_07_09
                   = 0x7F0208DC;
  public static final int numbers_07_10
                   = 0x7F0208DD;
  public static final int numbers_08_01
                   = 0x7F0208DE;
  public static final int numbers_08_02
                   = 0x7F0208DF;
  public static final int numbers_08_03
                   = 0x7F0208E0;
  public static final int numbers_08_04
                   = 0x7F0208E1;
  public static final int numbers_09_09
                   = 0x7F0208E2;
  public static final int numbers_09_10
                   = 0x7F0208E3;
  public static final int numbers_09_11
                   = 0x7F0208E4;
  public static final int numbers_10_01
                   = 0x7F0208E5;
  /**
   * numbers_10_02 at 0x7F0208E6 is the last numbers_ entry. The family fills 0x7F02089B to
   * 0x7F0208E6 contiguously.
   */
  public static final int numbers_10_02
                   = 0x7F0208E6;
  public static final int nurse_background
                   = 0x7F0208E7;
  public static final int nurse_right_arrow
                   = 0x7F0208E8;
  public static final int nux_button_blue_selector
                   = 0x7F0208E9;
  public static final int oldpic_sample
                   = 0x7F0208EA;
  public static final int original
                   = 0x7F0208EB;
  public static final int password_forgot
                   = 0x7F0208EC;
  public static final int perm_comment_button_selector
                   = 0x7F0208ED;
  public static final int pervasion_sample
                   = 0x7F0208EE;
  public static final int photo_background
                   = 0x7F0208EF;
  public static final int photo_default
                   = 0x7F0208F0;
  public static final int photo_icn_emo
                   = 0x7F0208F1;
  public static final int photo_pill
                   = 0x7F0208F2;
  public static final int photo_wrapper
                   = 0x7F0208F3;
  public static final int pick_up_arrow
                   = 0x7F0208F4;
  public static final int picture_book
                   = 0x7F0208F5;
  public static final int play_comment_count
                   = 0x7F0208F6;
  public static final int play_hu
                   = 0x7F0208F7;
  public static final int play_hu_normal
                   = 0x7F0208F8;
  public static final int play_pause
                   = 0x7F0208F9;
  public static final int post_sample
                   = 0x7F0208FA;
  public static final int prent_class
                   = 0x7F0208FB;
  public static final int pressed_selector_details_comments_seletor
                   = 0x7F0208FC;
  public static final int pressed_selector_homeline
                   = 0x7F0208FD;
  public static final int pressed_selector_homeline_see_more
                   = 0x7F0208FE;
  public static final int pressed_selector_listview
                   = 0x7F0208FF;
  public static final int pressed_selector_tab_btn
                   = 0x7F020900;
  public static final int pressed_selector_title_button
                   = 0x7F020901;
  public static final int profile_class_ic
                   = 0x7F020902;
  public static final int profile_friends_change
                   = 0x7F020903;
  public static final int profile_group_default
                   = 0x7F020904;
  public static final int profile_group_new
                   = 0x7F020905;
  public static final int profile_honor_bg
                   = 0x7F020906;
  public static final int profile_honor_default
                   = 0x7F020907;
  public static final int profile_honor_medal_default
                   = 0x7F020908;
  public static final int profile_org_entry
                   = 0x7F020909;
  public static final int profile_peo_entry
                   = 0x7F02090A;
  public static final int profile_send_message_bg
                   = 0x7F02090B;
  public static final int profile_setting_bg
                   = 0x7F02090C;
  public static final int profile_table_item_selector
                   = 0x7F02090D;
  public static final int profile_user_default
                   = 0x7F02090E;
  public static final int progress
                   = 0x7F02090F;
  public static final int progress_bar_layer
                   = 0x7F020910;
  public static final int progress_small
                   = 0x7F020911;
  public static final int progressbar_color
                   = 0x7F020912;
  public static final int progressbar_mini
                   = 0x7F020913;
  public static final int pu_label
                   = 0x7F020914;
  public static final int pu_language
                   = 0x7F020915;
  public static final int pu_language_unable
                   = 0x7F020916;
  public static final int pu_paly
                   = 0x7F020917;
  public static final int pu_play_noral
                   = 0x7F020918;
  public static final int publish_bar_bg_repeat
                   = 0x7F020919;
  public static final int publish_button_active
                   = 0x7F02091A;
  public static final int publish_camera_button
                   = 0x7F02091B;
  public static final int publish_camera_button_pressed
                   = 0x7F02091C;
  public static final int publish_camera_button_selector
                   = 0x7F02091D;
  public static final int publish_entry_button_dailyschool_selector
                   = 0x7F02091E;
  public static final int publish_entry_button_game_selector
                   = 0x7F02091F;
  public static final int publish_entry_button_life_selector
                   = 0x7F020920;
  public static final int publish_entry_button_notice_selector
                   = 0x7F020921;
  public static final int publish_entry_button_sports_selector
                   = 0x7F020922;
  public static final int publish_entry_button_study_selector
                   = 0x7F020923;
  public static final int publish_expression_button
                   = 0x7F020924;
  public static final int publish_expression_button_pressed
                   = 0x7F020925;
  public static final int publish_expression_button_selector
                   = 0x7F020926;
  public static final int publish_expression_item_background
                   = 0x7F020927;
  public static final int publish_keyboard_button
                   = 0x7F020928;
  public static final int publish_keyboard_button_pressed
                   = 0x7F020929;
  public static final int publish_keyboard_button_selector
                   = 0x7F02092A;
  public static final int publish_pic_separator
                   = 0x7F02092B;
  public static final int publish_pic_separator_repeat
                   = 0x7F02092C;
  public static final int publish_picture_button
                   = 0x7F02092D;
  public static final int publish_picture_button_pressed
                   = 0x7F02092E;
  public static final int publish_picture_button_selector
                   = 0x7F02092F;
  /**
   * publish_progress_01 to publish_progress_25 take the consecutive IDs 0x7F020930 to 0x7F020948.
   * The two-digit zero-padded suffixes sort in numeric order, so publish_progress_01 + (n - 1)
   * gives frame n in these values; for frame 25 that is 0x7F020930 + 24 = 0x7F020948.
   */
  public static final int publish_progress_01
                   = 0x7F020930;
  public static final int publish_progress_02
                   = 0x7F020931;
  public static final int publish_progress_03
                   = 0x7F020932;
  public static final int publish_progress_04
                   = 0x7F020933;
  public static final int publish_progress_05
                   = 0x7F020934;
  public static final int publish_progress_06
                   = 0x7F020935;
  public static final int publish_progress_07
                   = 0x7F020936;
  public static final int publish_progress_08
                   = 0x7F020937;
  public static final int publish_progress_09
                   = 0x7F020938;
  public static final int publish_progress_10
                   = 0x7F020939;
  public static final int publish_progress_11
                   = 0x7F02093A;
  public static final int publish_progress_12
                   = 0x7F02093B;
  public static final int publish_progress_13
                   = 0x7F02093C;
  public static final int publish_progress_14
                   = 0x7F02093D;
  public static final int publish_progress_15
                   = 0x7F02093E;
  public static final int publish_progress_16
                   = 0x7F02093F;
  public static final int publish_progress_17
                   = 0x7F020940;
  public static final int publish_progress_18
                   = 0x7F020941;
  public static final int publish_progress_19
                   = 0x7F020942;
  public static final int publish_progress_20
                   = 0x7F020943;
  public static final int publish_progress_21
                   = 0x7F020944;
  public static final int publish_progress_22
                   = 0x7F020945;
  public static final int publish_progress_23
                   = 0x7F020946;
  public static final int publish_progress_24
                   = 0x7F020947;
  public static final int publish_progress_25
                   = 0x7F020948;
  /**
   * publish_progress_bar_drawable at 0x7F020949 sorts after the numbered frames because the letter
   * 'b' orders above every digit. It is not part of the frame sequence.
   */
  public static final int publish_progress_bar_drawable
                   = 0x7F020949;
  public static final int publish_progress_bg
                   = 0x7F02094A;
  public static final int publish_progress_bg_tile
                   = 0x7F02094B;
  public static final int publish_progress_button
                   = 0x7F02094C;
  public static final int publish_progress_indicator
                   = 0x7F02094D;
  public static final int publish_progress_list_divider
                   = 0x7F02094E;
  public static final int publish_progress_separator
                   = 0x7F02094F;
  public static final int publish_progress_text
                   = 0x7F020950;
  public static final int publish_progress_voice
                   = 0x7F020951;
  public static final int publish_progress_warning
                   = 0x7F020952;
  public static final int publish_progressbar_background
                   = 0x7F020953;
  public static final int publish_progressbar_progress
                   = 0x7F020954;
  public static final int publish_sharing_dashed_box
                   = 0x7F020955;
  public static final int publish_sharing_pill
                   = 0x7F020956;
  public static final int publish_sharing_pill_pressed
                   = 0x7F020957;
  public static final int publish_sharing_place_icn
                   = 0x7F020958;
  /**
   * Each publish_sharing_ network entry has an _off and an _on form on consecutive IDs, off first
   * because 'f' sorts before 'n'. publish_sharing_private_off is 0x7F020959 and
   * publish_sharing_private_on is 0x7F02095A.
   */
  public static final int publish_sharing_private_off
                   = 0x7F020959;
  public static final int publish_sharing_private_on
                   = 0x7F02095A;
  public static final int publish_sharing_qq_off
                   = 0x7F02095B;
  public static final int publish_sharing_qq_on
                   = 0x7F02095C;
  public static final int publish_sharing_renren_off
                   = 0x7F02095D;
  public static final int publish_sharing_renren_on
                   = 0x7F02095E;
  public static final int publish_sharing_sina_weibo_off
                   = 0x7F02095F;
  public static final int publish_sharing_sina_weibo_on
                   = 0x7F020960;
  public static final int publish_sharing_with_avatar
                   = 0x7F020961;
  public static final int publish_video_button
                   = 0x7F020962;
  public static final int publish_video_button_pressed
                   = 0x7F020963;
  public static final int publish_video_button_selector
                   = 0x7F020964;
  public static final int publish_voice_button
                   = 0x7F020965;
  public static final int publish_voice_button_pressed
                   = 0x7F020966;
  public static final int publish_voice_button_selector
                   = 0x7F020967;
  public static final int publishing_btn_warning
                   = 0x7F020968;
  public static final int pull_icon_big
                   = 0x7F020969;
  public static final int pullup_icon_big
                   = 0x7F02096A;
  public static final int radio_buttong_bg
                   = 0x7F02096B;
  public static final int rating_star
                   = 0x7F02096C;
  public static final int rating_star_empty
                   = 0x7F02096D;
  public static final int rating_stars
                   = 0x7F02096E;
  public static final int recipe_back
                   = 0x7F02096F;
  public static final int recipe_default_big
                   = 0x7F020970;
  public static final int recipe_default_chang
                   = 0x7F020971;
  public static final int recipe_default_square
                   = 0x7F020972;
  public static final int recipe_empty
                   = 0x7F020973;
  public static final int recipe_left_button_selector
                   = 0x7F020974;
  public static final int recipe_right_button_selector
                   = 0x7F020975;
  public static final int recipe_steps_tips
                   = 0x7F020976;
  public static final int record_bg
                   = 0x7F020977;
  public static final int record_bg_pause
                   = 0x7F020978;
  public static final int record_cover_bg
                   = 0x7F020979;
  public static final int record_dirver_line
                   = 0x7F02097A;
  public static final int record_pause_able
                   = 0x7F02097B;
  public static final int record_pause_able_pass
                   = 0x7F02097C;
  public static final int record_play
                   = 0x7F02097D;
  public static final int record_play_able
                   = 0x7F02097E;
  public static final int record_play_able_pass
                   = 0x7F02097F;
  public static final int record_type
                   = 0x7F020980;
  public static final int record_type_nomral
                   = 0x7F020981;
  public static final int rect
                   = 0x7F020982;
  public static final int red_button
                   = 0x7F020983;
  public static final int red_button_normal
                   = 0x7F020984;
  public static final int red_button_pressed
                   = 0x7F020985;
  public static final int refavorited_normal
                   = 0x7F020986;
  public static final int refavorited_prass
                   = 0x7F020987;
  public static final int refresh_arrow
                   = 0x7F020988;
  public static final int refresh_background
                   = 0x7F020989;
  public static final int refresh_failed
                   = 0x7F02098A;
  public static final int refresh_failed_blue
                   = 0x7F02098B;
  public static final int refresh_failed_orange
                   = 0x7F02098C;
  public static final int refresh_succeed
                   = 0x7F02098D;
  public static final int refresh_succeed_blue
                   = 0x7F02098E;
  public static final int refresh_succeed_orange
                   = 0x7F02098F;
  public static final int refresh_up_arrow
                   = 0x7F020990;
  public static final int refreshing
                   = 0x7F020991;
  public static final int reject
                   = 0x7F020992;
  public static final int remember_text
                   = 0x7F020993;
  public static final int repeatbg
                   = 0x7F020994;
  public static final int repost_bg
                   = 0x7F020995;
  public static final int repost_content_background
                   = 0x7F020996;
  public static final int repost_normal
                   = 0x7F020997;
  public static final int repost_prass
                   = 0x7F020998;
  public static final int retop_normal
                   = 0x7F020999;
  public static final int retop_prass
                   = 0x7F02099A;
  public static final int right_normal_arrow
                   = 0x7F02099B;
  public static final int right_press_arroe
                   = 0x7F02099C;
  public static final int right_round_background
                   = 0x7F02099D;
  public static final int right_unselected_round_background
                   = 0x7F02099E;
  public static final int round_background
                   = 0x7F02099F;
  public static final int round_rect_bg
                   = 0x7F0209A0;
  public static final int rounded_icon_overlay
                   = 0x7F0209A1;
  public static final int scan
                   = 0x7F0209A2;
  public static final int school_chooser_item_bg_current
                   = 0x7F0209A3;
  public static final int school_item_checked
                   = 0x7F0209A4;
  public static final int school_item_list_arrow
                   = 0x7F0209A5;
  public static final int school_item_unchecked
                   = 0x7F0209A6;
  public static final int school_list_radio_selector
                   = 0x7F0209A7;
  public static final int search_active
                   = 0x7F0209A8;
  public static final int search_bookmark_collapse
                   = 0x7F0209A9;
  public static final int search_bookmark_expand
                   = 0x7F0209AA;
  public static final int search_bookmark_selector
                   = 0x7F0209AB;
  public static final int search_box_background
                   = 0x7F0209AC;
  public static final int search_box_bg
                   = 0x7F0209AD;
  public static final int search_clean_normal
                   = 0x7F0209AE;
  public static final int search_header_bookmark
                   = 0x7F0209AF;
  public static final int search_header_bookmark_pressed
                   = 0x7F0209B0;
  public static final int search_header_bookmark_selector
                   = 0x7F0209B1;
  public static final int search_header_close
                   = 0x7F0209B2;
  public static final int search_header_close_pressed
                   = 0x7F0209B3;
  public static final int search_header_close_selector
                   = 0x7F0209B4;
  public static final int search_icon
                   = 0x7F0209B5;
  public static final int search_item_selector
                   = 0x7F0209B6;
  public static final int search_marquee_five_background
                   = 0x7F0209B7;
  public static final int search_marquee_four_background
                   = 0x7F0209B8;
  public static final int search_marquee_one_background
                   = 0x7F0209B9;
  public static final int search_marquee_three_background
                   = 0x7F0209BA;
  public static final int search_marquee_two_background
                   = 0x7F0209BB;
  public static final int search_no_results_quote_left
                   = 0x7F0209BC;
  public static final int search_no_results_quote_right
                   = 0x7F0209BD;
  /**
   * search_searching_icon_off_1 to _off_5 take 0x7F0209BE to 0x7F0209C2, and _on_1 to _on_5 follow
   * at 0x7F0209C3 to 0x7F0209C7. Within each set, frame n sits at the set's first ID plus (n - 1),
   * and the on frame n is exactly five above the off frame n.
   */
  public static final int search_searching_icon_off_1
                   = 0x7F0209BE;
  public static final int search_searching_icon_off_2
                   = 0x7F0209BF;
  public static final int search_searching_icon_off_3
                   = 0x7F0209C0;
  public static final int search_searching_icon_off_4
                   = 0x7F0209C1;
  public static final int search_searching_icon_off_5
                   = 0x7F0209C2;
  public static final int search_searching_icon_on_1
                   = 0x7F0209C3;
  public static final int search_searching_icon_on_2
                   = 0x7F0209C4;
  public static final int search_searching_icon_on_3
                   = 0x7F0209C5;
  public static final int search_searching_icon_on_4
                   = 0x7F0209C6;
  public static final int search_searching_icon_on_5
                   = 0x7F0209C7;
  public static final int section_bg
                   = 0x7F0209C8;
  public static final int secu_warn_menu
                   = 0x7F0209C9;
  public static final int seek_pause
                   = 0x7F0209CA;
  public static final int seek_pause_thumb_selector
                   = 0x7F0209CB;
  public static final int seek_play
                   = 0x7F0209CC;
  public static final int seek_play_thumb_selector
                   = 0x7F0209CD;
  public static final int seekbar
                   = 0x7F0209CE;
  public static final int seekbar_back
                   = 0x7F0209CF;
  public static final int seekbar_background
                   = 0x7F0209D0;
  public static final int seekbar_bg
                   = 0x7F0209D1;
  public static final int seekbar_fill
                   = 0x7F0209D2;
  public static final int seekbar_orange_bg
                   = 0x7F0209D3;
  public static final int seekbar_orange_progress
                   = 0x7F0209D4;
  public static final int selectable_text_bg
                   = 0x7F0209D5;
  public static final int selected_background
                   = 0x7F0209D6;
  public static final int selected_flag
                   = 0x7F0209D7;
  public static final int selector_delete
                   = 0x7F0209D8;
  public static final int selector_favorited
                   = 0x7F0209D9;
  public static final int selector_refavorited
                   = 0x7F0209DA;
  public static final int selector_repost
                   = 0x7F0209DB;
  public static final int selector_retop
                   = 0x7F0209DC;
  public static final int selector_timeline_more
                   = 0x7F0209DD;
  public static final int selector_top
                   = 0x7F0209DE;
  public static final int selector_user_icon_all
                   = 0x7F0209DF;
  public static final int settings_checkbox_selector
                   = 0x7F0209E0;
  public static final int settings_checked
                   = 0x7F0209E1;
  public static final int settings_email_off
                   = 0x7F0209E2;
  public static final int settings_email_on
                   = 0x7F0209E3;
  public static final int settings_email_selector
                   = 0x7F0209E4;
  public static final int settings_phone_off
                   = 0x7F0209E5;
  public static final int settings_phone_on
                   = 0x7F0209E6;
  public static final int settings_phone_selector
                   = 0x7F0209E7;
  public static final int settings_unchecked
                   = 0x7F0209E8;
  public static final int shape_add_comment_corners_normal
                   = 0x7F0209E9;
  public static final int shape_add_comment_corners_pressed
                   = 0x7F0209EA;
  public static final int shape_add_comment_selector
                   = 0x7F0209EB;
  public static final int shape_blue_corners_button_normal
                   = 0x7F0209EC;
  public static final int shape_blue_corners_button_pressed
                   = 0x7F0209ED;
  public static final int shape_blue_corners_button_selector
                   = 0x7F0209EE;
  public static final int shape_blue_corners_empty_button_disable
                   = 0x7F0209EF;
  public static final int shape_blue_corners_empty_button_normal
                   = 0x7F0209F0;
  public static final int shape_blue_corners_empty_button_pressed
                   = 0x7F0209F1;
  public static final int shape_blue_corners_empty_button_selector
                   = 0x7F0209F2;
  public static final int shape_content_choice_corners_relayout
                   = 0x7F0209F3;
  public static final int shape_content_text_corners_relayout
                   = 0x7F0209F4;
  public static final int shape_gray_corners_button_normal
                   = 0x7F0209F5;
  public static final int shape_label_white_corners_normal
                   = 0x7F0209F6;
  public static final int shape_label_white_corners_pressed
                   = 0x7F0209F7;
  public static final int shape_type_corners_normal
                   = 0x7F0209F8;
  public static final int shape_type_corners_selected
                   = 0x7F0209F9;
  public static final int shape_white_corners_normal
                   = 0x7F0209FA;
  public static final int share_moment_checkbox_private
                   = 0x7F0209FB;
  public static final int share_moment_checkbox_qq
                   = 0x7F0209FC;
  public static final int share_moment_checkbox_renren
                   = 0x7F0209FD;
  public static final int share_moment_checkbox_sina_weibo
                   = 0x7F0209FE;
  public static final int sharing_pill_selector
                   = 0x7F0209FF;
  public static final int show_more_arrow
                   = 0x7F020A00;
  public static final int show_more_comment
                   = 0x7F020A01;
  public static final int sign_in_button_normal
                   = 0x7F020A02;
  public static final int sign_in_button_pressed
                   = 0x7F020A03;
  public static final int sign_in_button_selector
                   = 0x7F020A04;
  public static final int sign_up_zella_logo
                   = 0x7F020A05;
  public static final int signin_back
                   = 0x7F020A06;
  public static final int signup_button_black
                   = 0x7F020A07;
  public static final int signup_button_black_pressed
                   = 0x7F020A08;
  public static final int signup_button_black_selector
                   = 0x7F020A09;
  public static final int signup_button_blue
                   = 0x7F020A0A;
  public static final int signup_button_blue_pressed
                   = 0x7F020A0B;
  public static final int signup_button_blue_selector
                   = 0x7F020A0C;
  public static final int signup_cover_bg
                   = 0x7F020A0D;
  public static final int signup_cover_shadow
                   = 0x7F020A0E;
  public static final int signup_icn_refresh
                   = 0x7F020A0F;
  public static final int signup_input_underline
                   = 0x7F020A10;
  public static final int signup_paper_pattern
                   = 0x7F020A11;
  public static final int signup_paper_pattern_tile
                   = 0x7F020A12;
  public static final int signup_role_button_bg
                   = 0x7F020A13;
  public static final int signup_role_button_bg_pressed
                   = 0x7F020A14;
  public static final int signup_role_button_selector
                   = 0x7F020A15;
  public static final int sleep_btn_icn
                   = 0x7F020A16;
  public static final int sleep_icn_awake
                   = 0x7F020A17;
  /**
   * sleep_moon1 to sleep_moon8 take the consecutive IDs 0x7F020A18 to 0x7F020A1F. Single-digit
   * suffixes sort in numeric order only up to 9, so sleep_moon1 + (n - 1) holds for n from 1 to 8
   * here.
   */
  public static final int sleep_moon1
                   = 0x7F020A18;
  public static final int sleep_moon2
                   = 0x7F020A19;
  public static final int sleep_moon3
                   = 0x7F020A1A;
  public static final int sleep_moon4
                   = 0x7F020A1B;
  public static final int sleep_moon5
                   = 0x7F020A1C;
  public static final int sleep_moon6
                   = 0x7F020A1D;
  public static final int sleep_moon7
                   = 0x7F020A1E;
  public static final int sleep_moon8
                   = 0x7F020A1F;
  /**
   * The smiles_ pairs fill 0x7F020A20 to 0x7F020A29, again with no holes for missing pairs.
   */
  public static final int smiles_01_04
                   = 0x7F020A20;
  public static final int smiles_04_07
                   = 0x7F020A21;
  public static final int smiles_04_11
                   = 0x7F020A22;
  public static final int smiles_05_03
                   = 0x7F020A23;
  public static final int smiles_05_04
                   = 0x7F020A24;
  public static final int smiles_06_05
                   = 0x7F020A25;
  public static final int smiles_06_06
                   = 0x7F020A26;
  public static final int smiles_06_08
                   = 0x7F020A27;
  public static final int smiles_07_05
                   = 0x7F020A28;
  public static final int smiles_07_08
                   = 0x7F020A29;
  public static final int snackbar_background
                   = 0x7F020A2A;
  public static final int sns_check
                   = 0x7F020A2B;
  public static final int sns_uncheck
                   = 0x7F020A2C;
  public static final int sport
                   = 0x7F020A2D;
  public static final int star_empty
                   = 0x7F020A2E;
  public static final int star_full
                   = 0x7F020A2F;
  public static final int story_button_camera
                   = 0x7F020A30;
  public static final int story_button_friend
                   = 0x7F020A31;
  public static final int story_button_place
                   = 0x7F020A32;
  public static final int story_button_sleep
                   = 0x7F020A33;
  public static final int story_button_text
                   = 0x7F020A34;
  public static final int study
                   = 0x7F020A35;
  public static final int submit_expression_item_background
                   = 0x7F020A36;
  public static final int support_fm_list
                   = 0x7F020A37;
  public static final int support_fm_list_nomral
                   = 0x7F020A38;
  public static final int support_normal
                   = 0x7F020A39;
  public static final int support_press
                   = 0x7F020A3A;
  public static final int survey_thanks_bottom_part_bg
                   = 0x7F020A3B;
  public static final int survey_thanks_top_part_bg
                   = 0x7F020A3C;
  public static final int tab_bg
                   = 0x7F020A3D;
  public static final int tab_button_selector
                   = 0x7F020A3E;
  public static final int tab_icon_camera
                   = 0x7F020A3F;
  public static final int tab_icon_camera_pressed
                   = 0x7F020A40;
  public static final int tab_icon_emoji
                   = 0x7F020A41;
  public static final int tab_icon_emoji_pressed
                   = 0x7F020A42;
  public static final int tab_icon_find
                   = 0x7F020A43;
  public static final int tab_icon_find_pressed
                   = 0x7F020A44;
  public static final int tab_icon_keyboard
                   = 0x7F020A45;
  public static final int tab_icon_keyboard_pressed
                   = 0x7F020A46;
  /**
   * tab_icon_label_voice_0 to tab_icon_label_voice_3 take 0x7F020A47 to 0x7F020A4A. For these
   * four, tab_icon_label_voice_0 + n gives level n for n from 0 to 3.
   */
  public static final int tab_icon_label_voice_0
                   = 0x7F020A47;
  public static final int tab_icon_label_voice_1
                   = 0x7F020A48;
  public static final int tab_icon_label_voice_2
                   = 0x7F020A49;
  public static final int tab_icon_label_voice_3
                   = 0x7F020A4A;
  public static final int tab_icon_main
                   = 0x7F020A4B;
  public static final int tab_icon_main_pressed
                   = 0x7F020A4C;
  public static final int tab_icon_more
                   = 0x7F020A4D;
  public static final int tab_icon_more_pressed
                   = 0x7F020A4E;
  public static final int tab_icon_pict
                   = 0x7F020A4F;
  public static final int tab_icon_pict_pressed
                   = 0x7F020A50;
  public static final int tab_icon_plus
                   = 0x7F020A51;
  public static final int tab_icon_plus_pressed
                   = 0x7F020A52;
  public static final int tab_icon_talk
                   = 0x7F020A53;
  public static final int tab_icon_talk_pressed
                   = 0x7F020A54;
  public static final int tab_icon_video
                   = 0x7F020A55;
  public static final int tab_icon_video_pressed
                   = 0x7F020A56;
  public static final int tab_icon_voice
                   = 0x7F020A57;
  public static final int tab_icon_voice_disable
                   = 0x7F020A58;
  public static final int tab_icon_voice_pressed
                   = 0x7F020A59;
  /**
   * tab_icon_work_press and tab_icon_work_pressed are two separate drawables, 0x7F020A5B and
   * 0x7F020A5C. A caller gets the image of exactly the field it names.
   */
  public static final int tab_icon_work
                   = 0x7F020A5A;
  public static final int tab_icon_work_press
                   = 0x7F020A5B;
  public static final int tab_icon_work_pressed
                   = 0x7F020A5C;
  public static final int tab_left
                   = 0x7F020A5D;
  public static final int tab_normal
                   = 0x7F020A5E;
  public static final int tab_right
                   = 0x7F020A5F;
  public static final int tab_selector_camera
                   = 0x7F020A60;
  public static final int tab_selector_emoji
                   = 0x7F020A61;
  public static final int tab_selector_find
                   = 0x7F020A62;
  public static final int tab_selector_keyboard
                   = 0x7F020A63;
  public static final int tab_selector_main
                   = 0x7F020A64;
  public static final int tab_selector_more
                   = 0x7F020A65;
  public static final int tab_selector_pict
                   = 0x7F020A66;
  public static final int tab_selector_plus
                   = 0x7F020A67;
  public static final int tab_selector_record
                   = 0x7F020A68;
  public static final int tab_selector_talk
                   = 0x7F020A69;
  public static final int tab_selector_video
                   = 0x7F020A6A;
  public static final int tab_selector_voice
                   = 0x7F020A6B;
  public static final int tab_selector_voice_play_button
                   = 0x7F020A6C;
  public static final int tab_selector_work
                   = 0x7F020A6D;
  public static final int teacher_icon
                   = 0x7F020A6E;
  public static final int teacher_icon_mark
                   = 0x7F020A6F;
  public static final int teacher_item_bg
                   = 0x7F020A70;
  public static final int tella_sample
                   = 0x7F020A71;
  public static final int textview_bg
                   = 0x7F020A72;
  public static final int textview_bg_not_selected_selector
                   = 0x7F020A73;
  public static final int textview_bg_pressed
                   = 0x7F020A74;
  public static final int textview_bg_pure
                   = 0x7F020A75;
  public static final int textview_bg_pure_pressed
                   = 0x7F020A76;
  public static final int textview_bg_selected_selector
                   = 0x7F020A77;
  public static final int textview_bg_selector
                   = 0x7F020A78;
  public static final int thumb_bar
                   = 0x7F020A79;
  public static final int thumb_bg
                   = 0x7F020A7A;
  public static final int thumb_dn
                   = 0x7F020A7B;
  public static final int thumb_up
                   = 0x7F020A7C;
  public static final int timeline_clock_center
                   = 0x7F020A7D;
  public static final int timeline_clock_face
                   = 0x7F020A7E;
  public static final int timeline_clock_hour
                   = 0x7F020A7F;
  public static final int timeline_clock_minutes
                   = 0x7F020A80;
  public static final int timeline_clock_overlay
                   = 0x7F020A81;
  public static final int timeline_clock_wise_rotate
                   = 0x7F020A82;
  public static final int timeline_cover_avatar
                   = 0x7F020A83;
  public static final int timeline_cover_button
                   = 0x7F020A84;
  public static final int timeline_cover_button_pressed
                   = 0x7F020A85;
  public static final int timeline_cover_nowdot
                   = 0x7F020A86;
  public static final int timeline_cover_overlay
                   = 0x7F020A87;
  public static final int timeline_cover_refresh
                   = 0x7F020A88;
  public static final int timeline_cover_refresh_highlight
                   = 0x7F020A89;
  public static final int timeline_cover_requests_avatar
                   = 0x7F020A8A;
  public static final int timeline_cover_requests_base
                   = 0x7F020A8B;
  public static final int timeline_moment_avatar
                   = 0x7F020A8C;
  public static final int timeline_moment_bigdot
                   = 0x7F020A8D;
  public static final int timeline_moment_divider
                   = 0x7F020A8E;
  public static final int timeline_moment_emotion_button
                   = 0x7F020A8F;
  public static final int timeline_moment_icn_awake
                   = 0x7F020A90;
  public static final int timeline_moment_icn_emotion
                   = 0x7F020A91;
  public static final int timeline_moment_icn_sleep
                   = 0x7F020A92;
  public static final int timeline_moment_smalldot
                   = 0x7F020A93;
  public static final int timeline_more
                   = 0x7F020A94;
  public static final int timeline_more_select
                   = 0x7F020A95;
  public static final int timeline_photo_default
                   = 0x7F020A96;
  public static final int timeline_user
                   = 0x7F020A97;
  /**
   * The timepicker_down_ states disabled, disabled_focused, normal, pressed and selected follow
   * timepicker_down_btn at 0x7F020A98 in alphabetical order, through 0x7F020A9D. The
   * timepicker_up_ group repeats the same pattern from 0x7F020AA3.
   */
  public static final int timepicker_down_btn
                   = 0x7F020A98;
  public static final int timepicker_down_disabled
                   = 0x7F020A99;
  public static final int timepicker_down_disabled_focused
                   = 0x7F020A9A;
  public static final int timepicker_down_normal
                   = 0x7F020A9B;
  public static final int timepicker_down_pressed
                   = 0x7F020A9C;
  public static final int timepicker_down_selected
                   = 0x7F020A9D;
  public static final int timepicker_input
                   = 0x7F020A9E;
  public static final int timepicker_input_disabled
                   = 0x7F020A9F;
  public static final int timepicker_input_normal
                   = 0x7F020AA0;
  public static final int timepicker_input_pressed
                   = 0x7F020AA1;
  public static final int timepicker_input_selected
                   = 0x7F020AA2;
  public static final int timepicker_up_btn
                   = 0x7F020AA3;
  public static final int timepicker_up_disabled
                   = 0x7F020AA4;
  public static final int timepicker_up_disabled_focused
                   = 0x7F020AA5;
  public static final int timepicker_up_normal
                   = 0x7F020AA6;
  public static final int timepicker_up_pressed
                   = 0x7F020AA7;
  public static final int timepicker_up_selected
                   = 0x7F020AA8;
  public static final int title_bar_bg
                   = 0x7F020AA9;
  public static final int title_bar_bg_control
                   = 0x7F020AAA;
  public static final int title_bar_logo
                   = 0x7F020AAB;
  public static final int title_btn_left
                   = 0x7F020AAC;
  public static final int title_btn_left_pressed
                   = 0x7F020AAD;
  public static final int title_btn_right
                   = 0x7F020AAE;
  public static final int title_btn_right_pressed
                   = 0x7F020AAF;
  public static final int title_drop_down_arrow
                   = 0x7F020AB0;
  public static final int title_drop_down_arrow_up
                   = 0x7F020AB1;
  public static final int title_more
                   = 0x7F020AB2;
  public static final int title_notice
                   = 0x7F020AB3;
  public static final int titlebar_button_color_selector
                   = 0x7F020AB4;
  public static final int toast_gray_round
                   = 0x7F020AB5;
  public static final int today_recipe
                   = 0x7F020AB6;
  public static final int toggle_btn
                   = 0x7F020AB7;
  public static final int toggle_btn_checked
                   = 0x7F020AB8;
  public static final int toggle_btn_unchecked
                   = 0x7F020AB9;
  public static final int top
                   = 0x7F020ABA;
  public static final int top_my_fm
                   = 0x7F020ABB;
  public static final int top_normal
                   = 0x7F020ABC;
  public static final int top_prass
                   = 0x7F020ABD;
  public static final int top_select
                   = 0x7F020ABE;
  /**
   * topic at 0x7F020ABF is followed in name order by the two tuan_ fields, which break the
   * sequence. The next value of the main run, 0x7F020AC0, goes to umeng_common_gradient_green.
   */
  public static final int topic
                   = 0x7F020ABF;
  /**
   * This value is out of sequence. tuan_category_item_normal has 0x7F020B65, the seventh of the
   * eight values above xuline, although the name sorts between topic (0x7F020ABF) and
   * umeng_common_gradient_green (0x7F020AC0).
   */
  public static final int tuan_category_item_normal
                   = 0x7F020B65;
  /**
   * tuan_category_item_pressed has 0x7F020B66, the highest value in this class and one above its
   * _normal twin.
   */
  public static final int tuan_category_item_pressed
                   = 0x7F020B66;
  /**
   * The main run continues at 0x7F020AC0, one above topic, so the two tuan_ fields take no index
   * in this stretch.
   */
  public static final int umeng_common_gradient_green
                   = 0x7F020AC0;
  public static final int umeng_common_gradient_orange
                   = 0x7F020AC1;
  public static final int umeng_common_gradient_red
                   = 0x7F020AC2;
  public static final int umeng_socialize_action_back
                   = 0x7F020AC3;
  public static final int umeng_socialize_action_back_normal
                   = 0x7F020AC4;
  public static final int umeng_socialize_action_back_selected
                   = 0x7F020AC5;
  public static final int umeng_socialize_at_button
                   = 0x7F020AC6;
  public static final int umeng_socialize_at_normal
                   = 0x7F020AC7;
  public static final int umeng_socialize_at_selected
                   = 0x7F020AC8;
  public static final int umeng_socialize_bind_bg
                   = 0x7F020AC9;
  public static final int umeng_socialize_button_blue
                   = 0x7F020ACA;
  public static final int umeng_socialize_button_grey
                   = 0x7F020ACB;
  public static final int umeng_socialize_button_grey_blue
                   = 0x7F020ACC;
  public static final int umeng_socialize_button_login
                   = 0x7F020ACD;
  public static final int umeng_socialize_button_login_normal
                   = 0x7F020ACE;
  public static final int umeng_socialize_button_login_pressed
                   = 0x7F020ACF;
  public static final int umeng_socialize_button_red
                   = 0x7F020AD0;
  public static final int umeng_socialize_button_red_blue
                   = 0x7F020AD1;
  public static final int umeng_socialize_button_white
                   = 0x7F020AD2;
  public static final int umeng_socialize_button_white_blue
                   = 0x7F020AD3;
  public static final int umeng_socialize_default_avatar
                   = 0x7F020AD4;
  public static final int umeng_socialize_fetch_image
                   = 0x7F020AD5;
  public static final int umeng_socialize_follow_check
                   = 0x7F020AD6;
  public static final int umeng_socialize_follow_off
                   = 0x7F020AD7;
  public static final int umeng_socialize_follow_on
                   = 0x7F020AD8;
  public static final int umeng_socialize_light_bar_bg_pad
                   = 0x7F020AD9;
  public static final int umeng_socialize_location_ic
                   = 0x7F020ADA;
  public static final int umeng_socialize_location_off
                   = 0x7F020ADB;
  public static final int umeng_socialize_location_on
                   = 0x7F020ADC;
  public static final int umeng_socialize_nav_bar_bg
                   = 0x7F020ADD;
  public static final int umeng_socialize_nav_bar_bg_pad
                   = 0x7F020ADE;
  public static final int umeng_socialize_oauth_check
                   = 0x7F020ADF;
  public static final int umeng_socialize_oauth_check_off
                   = 0x7F020AE0;
  public static final int umeng_socialize_oauth_check_on
                   = 0x7F020AE1;
  public static final int umeng_socialize_qq_off
                   = 0x7F020AE2;
  public static final int umeng_socialize_qq_on
                   = 0x7F020AE3;
  public static final int umeng_socialize_qzone_off
                   = 0x7F020AE4;
  public static final int umeng_socialize_qzone_on
                   = 0x7F020AE5;
  public static final int umeng_socialize_refersh
                   = 0x7F020AE6;
  public static final int umeng_socialize_renren_off
                   = 0x7F020AE7;
  public static final int umeng_socialize_search_icon
                   = 0x7F020AE8;
  public static final int umeng_socialize_shape_solid_black
                   = 0x7F020AE9;
  public static final int umeng_socialize_shape_solid_grey
                   = 0x7F020AEA;
  public static final int umeng_socialize_share_music
                   = 0x7F020AEB;
  public static final int umeng_socialize_share_pic
                   = 0x7F020AEC;
  public static final int umeng_socialize_share_to_button
                   = 0x7F020AED;
  public static final int umeng_socialize_share_transparent_corner
                   = 0x7F020AEE;
  public static final int umeng_socialize_share_video
                   = 0x7F020AEF;
  public static final int umeng_socialize_shareboard_item_background
                   = 0x7F020AF0;
  public static final int umeng_socialize_sidebar_normal
                   = 0x7F020AF1;
  public static final int umeng_socialize_sidebar_selected
                   = 0x7F020AF2;
  public static final int umeng_socialize_sidebar_selector
                   = 0x7F020AF3;
  public static final int umeng_socialize_sina_off
                   = 0x7F020AF4;
  public static final int umeng_socialize_sina_on
                   = 0x7F020AF5;
  public static final int umeng_socialize_title_back_bt
                   = 0x7F020AF6;
  public static final int umeng_socialize_title_back_bt_normal
                   = 0x7F020AF7;
  public static final int umeng_socialize_title_back_bt_selected
                   = 0x7F020AF8;
  public static final int umeng_socialize_title_right_bt
                   = 0x7F020AF9;
  public static final int umeng_socialize_title_right_bt_normal
                   = 0x7F020AFA;
  public static final int umeng_socialize_title_right_bt_selected
                   = 0x7F020AFB;
  public static final int umeng_socialize_title_tab_button_left
                   = 0x7F020AFC;
  public static final int umeng_socialize_title_tab_button_right
                   = 0x7F020AFD;
  public static final int umeng_socialize_title_tab_left_normal
                   = 0x7F020AFE;
  public static final int umeng_socialize_title_tab_left_pressed
                   = 0x7F020AFF;
  public static final int umeng_socialize_title_tab_right_normal
                   = 0x7F020B00;
  public static final int umeng_socialize_title_tab_right_pressed
                   = 0x7F020B01;
  public static final int umeng_socialize_twitter
                   = 0x7F020B02;
  public static final int umeng_socialize_tx_off
                   = 0x7F020B03;
  public static final int umeng_socialize_tx_on
                   = 0x7F020B04;
  public static final int umeng_socialize_wechat
                   = 0x7F020B05;
  public static final int umeng_socialize_wechat_gray
                   = 0x7F020B06;
  public static final int umeng_socialize_window_shadow_pad
                   = 0x7F020B07;
  public static final int umeng_socialize_wxcircle
                   = 0x7F020B08;
  public static final int umeng_socialize_wxcircle_gray
                   = 0x7F020B09;
  public static final int umeng_socialize_x_button
                   = 0x7F020B0A;
  /**
   * The holo_light check states sort as off before on and focused before plain before pressed,
   * giving 0x7F020B0B to 0x7F020B10. As elsewhere, the order of the IDs carries no state meaning
   * beyond name order.
   */
  public static final int umeng_update_btn_check_off_focused_holo_light
                   = 0x7F020B0B;
  public static final int umeng_update_btn_check_off_holo_light
                   = 0x7F020B0C;
  public static final int umeng_update_btn_check_off_pressed_holo_light
                   = 0x7F020B0D;
  public static final int umeng_update_btn_check_on_focused_holo_light
                   = 0x7F020B0E;
  public static final int umeng_update_btn_check_on_holo_light
                   = 0x7F020B0F;
  public static final int umeng_update_btn_check_on_pressed_holo_light
                   = 0x7F020B10;
  public static final int umeng_update_button_cancel_bg_focused
                   = 0x7F020B11;
  public static final int umeng_update_button_cancel_bg_normal
                   = 0x7F020B12;
  public static final int umeng_update_button_cancel_bg_selector
                   = 0x7F020B13;
  public static final int umeng_update_button_cancel_bg_tap
                   = 0x7F020B14;
  public static final int umeng_update_button_check_selector
                   = 0x7F020B15;
  public static final int umeng_update_button_close_bg_selector
                   = 0x7F020B16;
  public static final int umeng_update_button_ok_bg_focused
                   = 0x7F020B17;
  public static final int umeng_update_button_ok_bg_normal
                   = 0x7F020B18;
  public static final int umeng_update_button_ok_bg_selector
                   = 0x7F020B19;
  public static final int umeng_update_button_ok_bg_tap
                   = 0x7F020B1A;
  public static final int umeng_update_close_bg_normal
                   = 0x7F020B1B;
  public static final int umeng_update_close_bg_tap
                   = 0x7F020B1C;
  public static final int umeng_update_dialog_bg
                   = 0x7F020B1D;
  public static final int umeng_update_title_bg
                   = 0x7F020B1E;
  public static final int umeng_update_wifi_disable
                   = 0x7F020B1F;
  public static final int update_cover_bg
                   = 0x7F020B20;
  public static final int update_cover_failure
                   = 0x7F020B21;
  public static final int user_icon_all
                   = 0x7F020B22;
  public static final int user_icon_all_select
                   = 0x7F020B23;
  /**
   * The user_icon_default variants take 0x7F020B24 to 0x7F020B27: the base name, then _female,
   * _male and _none. Each is its own drawable, chosen by naming the matching field.
   */
  public static final int user_icon_default
                   = 0x7F020B24;
  public static final int user_icon_default_female
                   = 0x7F020B25;
  public static final int user_icon_default_male
                   = 0x7F020B26;
  public static final int user_icon_default_none
                   = 0x7F020B27;
  public static final int user_profile_blue_selector
                   = 0x7F020B28;
  public static final int user_profile_btn
                   = 0x7F020B29;
  public static final int user_profile_btn_pressed
                   = 0x7F020B2A;
  public static final int user_profile_btn_selector
                   = 0x7F020B2B;
  public static final int user_profile_chat
                   = 0x7F020B2C;
  public static final int user_profile_chat_press
                   = 0x7F020B2D;
  public static final int user_profile_green_selector
                   = 0x7F020B2E;
  public static final int user_profile_view_timeline
                   = 0x7F020B2F;
  public static final int user_profile_view_timeline_press
                   = 0x7F020B30;
  public static final int venia_sample
                   = 0x7F020B31;
  public static final int video_pause_button
                   = 0x7F020B32;
  public static final int video_pause_button_pressed
                   = 0x7F020B33;
  public static final int video_play_button_chat_left
                   = 0x7F020B34;
  public static final int video_play_button_new
                   = 0x7F020B35;
  public static final int video_play_button_pass_new
                   = 0x7F020B36;
  public static final int video_play_button_pressed
                   = 0x7F020B37;
  public static final int video_play_button_pressed_chat_left
                   = 0x7F020B38;
  public static final int video_review_button_bg
                   = 0x7F020B39;
  public static final int video_review_button_cancel
                   = 0x7F020B3A;
  public static final int video_review_button_icon_record
                   = 0x7F020B3B;
  public static final int video_review_button_icon_recording
                   = 0x7F020B3C;
  public static final int video_review_toolbar_bg
                   = 0x7F020B3D;
  public static final int video_seconds
                   = 0x7F020B3E;
  public static final int visitor_more
                   = 0x7F020B3F;
  public static final int voice_bg
                   = 0x7F020B40;
  public static final int voice_item
                   = 0x7F020B41;
  /**
   * voice_play_active, voice_play_activea and voice_play_actives are three distinct IDs,
   * 0x7F020B44 to 0x7F020B46. A shorter name sorts ahead of the longer names that start with it.
   */
  public static final int voice_pause_active
                   = 0x7F020B42;
  public static final int voice_pause_bt
                   = 0x7F020B43;
  public static final int voice_play_active
                   = 0x7F020B44;
  public static final int voice_play_activea
                   = 0x7F020B45;
  public static final int voice_play_actives
                   = 0x7F020B46;
  public static final int voice_play_bt
                   = 0x7F020B47;
  public static final int voice_record_bg
                   = 0x7F020B48;
  public static final int voice_record_cancel_button
                   = 0x7F020B49;
  public static final int voice_record_cancel_button_pressed
                   = 0x7F020B4A;
  public static final int voice_record_cancel_selector
                   = 0x7F020B4B;
  public static final int voice_record_icon
                   = 0x7F020B4C;
  public static final int voice_record_player_bg
                   = 0x7F020B4D;
  public static final int voice_record_rerecord_button
                   = 0x7F020B4E;
  public static final int voice_record_rerecord_button_pressed
                   = 0x7F020B4F;
  public static final int voice_record_selector
                   = 0x7F020B50;
  public static final int voice_record_send_button
                   = 0x7F020B51;
  public static final int voice_record_send_button_pressed
                   = 0x7F020B52;
  public static final int voice_record_send_selector
                   = 0x7F020B53;
  public static final int voice_record_text_color_selector
                   = 0x7F020B54;
  public static final int voice_record_toast_icon
                   = 0x7F020B55;
  public static final int voice_rotator
                   = 0x7F020B56;
  public static final int volumn_bg
                   = 0x7F020B57;
  public static final int volumn_front
                   = 0x7F020B58;
  public static final int volumn_primary
                   = 0x7F020B59;
  public static final int warning_pic
                   = 0x7F020B5A;
  public static final int white_square_bg
                   = 0x7F020B5B;
  public static final int with_segement_back
                   = 0x7F020B5C;
  public static final int with_segement_button
                   = 0x7F020B5D;
  /**
   * This is the last field of the main run at 0x7F020B5E. The eight out-of-sequence entries take
   * 0x7F020B5F to 0x7F020B66 directly above it, so the value one above xuline is already held by
   * c_global_item_normal, and a value cannot be chosen by adding one to the last field here.
   */
  public static final int xuline
                   = 0x7F020B5E;
}

/*
 * Maps each color resource name to its int resource ID, so code can name a color by field instead
 * of by number. Every field is a public static final int sharing the 0x7f0c prefix, and all 382
 * values are distinct. Of these, 354 fill 0x7f0c0000 through 0x7f0c0161 with no gaps, and 28 fill
 * 0x7f0c0162 through 0x7f0c017d. Fields are listed in name order, but each of the two ID runs is
 * numbered in name order on its own, so neighbors in the listing can sit far apart in value. No
 * state or call order is involved: callers read a field and hand its ID to the platform's resource
 * lookup to get the actual color.
 */
package com.torlaren.minhang.jia;

/**
 * Holds only constants. Each field is a compile-time constant, so the Java compiler copies its
 * value into every class that reads it, and a changed value takes effect only in classes compiled
 * against the new one. In every ID the two top bytes are the same, 0x7f0c, and only the low 16
 * bits differ, counting from 0. The ID is a lookup key, not an ARGB color; using it directly where
 * a color is expected paints a wrong color instead of failing.
 */
public final class R$color {
	/**
	 * First in the listing but not the lowest ID. It opens the second run at 0x7f0c0162, whose low
	 * 16 bits are 0x162 = 354, one past yellow's 0x161 = 353 at the end of the first run.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = 0x7f0c0162;
	public static final int abc_background_cache_hint_selector_material_light = 0x7f0c0163;
	/**
	 * Lowest ID in the file, low bits 0, because the first run starts here in name order. The two
	 * abc_background_cache_hint_selector_* names above it belong to the later run.
	 */
	public static final int abc_input_method_navigation_guard = 0x7f0c0000;
	/**
	 * The abc_primary_text_* and abc_secondary_text_* names are all second-run IDs: 0x164 to 0x167
	 * here, then 0x169 and 0x16a further down.
	 */
	public static final int abc_primary_text_disable_only_material_dark = 0x7f0c0164;
	public static final int abc_primary_text_disable_only_material_light = 0x7f0c0165;
	public static final int abc_primary_text_material_dark = 0x7f0c0166;
	public static final int abc_primary_text_material_light = 0x7f0c0167;
	/**
	 * abc_search_url_text is second-run ID 0x168, while its _normal, _pressed and _selected
	 * neighbors below take 1, 2 and 3 in the first run. Related names say nothing about adjacent
	 * IDs.
	 */
	public static final int abc_search_url_text = 0x7f0c0168;
	public static final int abc_search_url_text_normal = 0x7f0c0001;
	public static final int abc_search_url_text_pressed = 0x7f0c0002;
	public static final int abc_search_url_text_selected = 0x7f0c0003;
	public static final int abc_secondary_text_material_dark = 0x7f0c0169;
	public static final int abc_secondary_text_material_light = 0x7f0c016a;
	/**
	 * Resumes the first run at 0x04, directly after abc_search_url_text_selected at 0x03, skipping
	 * the second-run IDs listed in between.
	 */
	public static final int accent_material_dark = 0x7f0c0004;
	public static final int accent_material_light = 0x7f0c0005;
	public static final int activity_filter_button_normal = 0x7f0c0006;
	public static final int activity_filter_button_pressed = 0x7f0c0007;
	public static final int album_item_line = 0x7f0c0008;
	public static final int archived_class = 0x7f0c0009;
	public static final int archived_class_list_divider = 0x7f0c000a;
	public static final int background_floating_material_dark = 0x7f0c000b;
	public static final int background_floating_material_light = 0x7f0c000c;
	public static final int background_material_dark = 0x7f0c000d;
	public static final int background_material_light = 0x7f0c000e;
	public static final int bar_text_shadow = 0x7f0c000f;
	public static final int beige = 0x7f0c0010;
	public static final int bg_nomarl = 0x7f0c0011;
	public static final int birthday_selected_bt_color = 0x7f0c0012;
	public static final int birthday_selected_font_color = 0x7f0c0013;
	public static final int birthday_unselected_bt_color = 0x7f0c0014;
	public static final int birthday_unselected_font_color = 0x7f0c0015;
	public static final int black = 0x7f0c0016;
	public static final int blue = 0x7f0c0017;
	public static final int book_comment = 0x7f0c0018;
	public static final int book_comment_item_divider = 0x7f0c0019;
	public static final int book_comment_time = 0x7f0c001a;
	public static final int book_detail_label_text = 0x7f0c001b;
	public static final int book_like_num = 0x7f0c001c;
	/**
	 * Second-run ID 0x16b. Every name in this listing ending in _selector falls in the second run,
	 * but the run also holds names without that suffix, such as abc_primary_text_material_dark.
	 * Read a field's run from its value, not its name.
	 */
	public static final int book_type_text_color_selector = 0x7f0c016b;
	public static final int bright_foreground_disabled_material_dark = 0x7f0c001d;
	public static final int bright_foreground_disabled_material_light = 0x7f0c001e;
	public static final int bright_foreground_inverse_material_dark = 0x7f0c001f;
	public static final int bright_foreground_inverse_material_light = 0x7f0c0020;
	public static final int bright_foreground_material_dark = 0x7f0c0021;
	public static final int bright_foreground_material_light = 0x7f0c0022;
	public static final int btn_chat_delete_normal = 0x7f0c0023;
	public static final int btn_chat_delete_pressed = 0x7f0c0024;
	public static final int bubble_item_divider = 0x7f0c0025;
	public static final int button_material_dark = 0x7f0c0026;
	public static final int button_material_light = 0x7f0c0027;
	/**
	 * Starts the c_ group, which takes 26 consecutive first-run IDs from 0x28 through 0x41. The
	 * characters after c_ are only part of the name; callers must still resolve the ID to get the
	 * color.
	 */
	public static final int c_0067b2 = 0x7f0c0028;
	public static final int c_0093ff = 0x7f0c0029;
	public static final int c_343434 = 0x7f0c002a;
	public static final int c_4a4a4a = 0x7f0c002b;
	/**
	 * Sorting is character by character, not by length. c_4d000000 lands at 0x2c, between c_4a4a4a
	 * at 0x2b ('a' before 'd') and c_555555 at 0x2d ('4' before '5').
	 */
	public static final int c_4d000000 = 0x7f0c002c;
	public static final int c_555555 = 0x7f0c002d;
	public static final int c_606060 = 0x7f0c002e;
	public static final int c_7c7c7c = 0x7f0c002f;
	public static final int c_949494 = 0x7f0c0030;
	public static final int c_989898 = 0x7f0c0031;
	public static final int c_a7a7a7 = 0x7f0c0032;
	public static final int c_adadad = 0x7f0c0033;
	public static final int c_cc000000 = 0x7f0c0034;
	public static final int c_dfe0e2 = 0x7f0c0035;
	public static final int c_ededed = 0x7f0c0036;
	public static final int c_f7f7f7 = 0x7f0c0037;
	/**
	 * Takes 0x38, after c_f7f7f7 at 0x37, because the character 'f' sorts after '7'. The longer
	 * c_ff names that follow continue upward to 0x41.
	 */
	public static final int c_ff0093ff = 0x7f0c0038;
	public static final int c_ff3e3e3e = 0x7f0c0039;
	public static final int c_ff4a4a4a = 0x7f0c003a;
	public static final int c_ff7c7c7c = 0x7f0c003b;
	public static final int c_ff9b9b9b = 0x7f0c003c;
	public static final int c_ffb2b2b2 = 0x7f0c003d;
	public static final int c_ffbdbdbd = 0x7f0c003e;
	public static final int c_ffededed = 0x7f0c003f;
	public static final int c_fff7f7f7 = 0x7f0c0040;
	public static final int c_fffb622f = 0x7f0c0041;
	public static final int cardview_dark_background = 0x7f0c0042;
	public static final int cardview_light_background = 0x7f0c0043;
	public static final int cardview_shadow_end_color = 0x7f0c0044;
	public static final int cardview_shadow_start_color = 0x7f0c0045;
	/**
	 * Second-run ID 0x16c, placed between two first-run neighbors. cardview_shadow_start_color is
	 * 0x45 and chat_entry_text_hint_color continues at 0x46, so the first run shows no gap here.
	 */
	public static final int category_item_selector = 0x7f0c016c;
	public static final int chat_entry_text_hint_color = 0x7f0c0046;
	public static final int chat_entry_tool_text_color = 0x7f0c0047;
	public static final int chat_list_item_content = 0x7f0c0048;
	public static final int chat_list_item_name = 0x7f0c0049;
	public static final int chat_list_item_time = 0x7f0c004a;
	public static final int chat_list_item_time_new = 0x7f0c004b;
	public static final int class_name_color = 0x7f0c004c;
	public static final int clear = 0x7f0c004d;
	public static final int color_contact_list_bg = 0x7f0c004e;
	public static final int comment_user_name = 0x7f0c004f;
	public static final int common_list_view_divider = 0x7f0c0050;
	public static final int common_not_active_member_tv_color = 0x7f0c0051;
	/**
	 * The two common_*_selector fields, 0x16d here and 0x16e below, interrupt the listing. Their
	 * first-run neighbors still count on without a break: common_not_active_member_tv_color 0x51,
	 * common_theme_color 0x52.
	 */
	public static final int common_right_title_text_button_color_selector = 0x7f0c016d;
	public static final int common_theme_color = 0x7f0c0052;
	public static final int common_theme_color_lighter = 0x7f0c0053;
	public static final int common_title_bar_bg = 0x7f0c0054;
	public static final int common_title_bar_blue_bg = 0x7f0c0055;
	public static final int common_title_text_button_color_selector = 0x7f0c016e;
	public static final int connection_listfoot_text = 0x7f0c0056;
	public static final int content_choice_trans_white = 0x7f0c0057;
	public static final int cover_header_background_color = 0x7f0c0058;
	public static final int cover_name_color = 0x7f0c0059;
	public static final int cover_text_shadow = 0x7f0c005a;
	public static final int cover_time_shadow = 0x7f0c005b;
	public static final int cover_track = 0x7f0c005c;
	public static final int dark_gray = 0x7f0c005d;
	public static final int dark_green = 0x7f0c005e;
	/**
	 * Second-run ID 0x16f, listed between dark_green at 0x5e and delete_forum_bg_normal at 0x5f.
	 */
	public static final int delete_button_color_selector = 0x7f0c016f;
	public static final int delete_forum_bg_normal = 0x7f0c005f;
	public static final int delete_forum_bg_pressed = 0x7f0c0060;
	public static final int desc_text_bg = 0x7f0c0061;
	public static final int dialog_window_background = 0x7f0c0062;
	public static final int dim_foreground_disabled_material_dark = 0x7f0c0063;
	public static final int dim_foreground_disabled_material_light = 0x7f0c0064;
	public static final int dim_foreground_material_dark = 0x7f0c0065;
	public static final int dim_foreground_material_light = 0x7f0c0066;
	/**
	 * The dot_ names take eleven consecutive first-run IDs, 0x67 through 0x71, one per field from
	 * dot_asleep to dot_thought.
	 */
	public static final int dot_asleep = 0x7f0c0067;
	public static final int dot_awake = 0x7f0c0068;
	public static final int dot_cover = 0x7f0c0069;
	public static final int dot_default = 0x7f0c006a;
	public static final int dot_distance = 0x7f0c006b;
	public static final int dot_friend = 0x7f0c006c;
	public static final int dot_joined = 0x7f0c006d;
	public static final int dot_music = 0x7f0c006e;
	public static final int dot_people = 0x7f0c006f;
	public static final int dot_place = 0x7f0c0070;
	public static final int dot_thought = 0x7f0c0071;
	public static final int edit_student_background_color = 0x7f0c0072;
	public static final int edit_student_default_text_color = 0x7f0c0073;
	public static final int edit_student_operator_text_color = 0x7f0c0074;
	public static final int electronic_book_list_grid_gap_line = 0x7f0c0075;
	public static final int electronic_book_type_btn_normal = 0x7f0c0076;
	public static final int electronic_book_type_btn_selected = 0x7f0c0077;
	public static final int electronic_book_type_btn_text_normal = 0x7f0c0078;
	public static final int electronic_book_type_btn_text_selected = 0x7f0c0079;
	public static final int electronic_library_theme_color = 0x7f0c007a;
	public static final int emotion_gridview_item_color = 0x7f0c007b;
	public static final int emotion_picker_deluxe_avatar_blank = 0x7f0c007c;
	public static final int emotion_picker_deluxe_text = 0x7f0c007d;
	public static final int error_color = 0x7f0c007e;
	public static final int expression_item_highlight = 0x7f0c007f;
	public static final int expression_normal = 0x7f0c0080;
	public static final int fab_stroke_end_inner_color = 0x7f0c0081;
	public static final int fab_stroke_end_outer_color = 0x7f0c0082;
	public static final int fab_stroke_top_inner_color = 0x7f0c0083;
	public static final int fab_stroke_top_outer_color = 0x7f0c0084;
	public static final int feed_item_bg = 0x7f0c0085;
	public static final int feed_item_track = 0x7f0c0086;
	public static final int feed_subtext = 0x7f0c0087;
	public static final int font_record_save = 0x7f0c0088;
	public static final int font_reject = 0x7f0c0089;
	public static final int forget_psw_color = 0x7f0c008a;
	public static final int forum_list_background = 0x7f0c008b;
	public static final int gap_line = 0x7f0c008c;
	public static final int global_bg = 0x7f0c008d;
	public static final int global_gray = 0x7f0c008e;
	public static final int global_hyper_link = 0x7f0c008f;
	public static final int global_label = 0x7f0c0090;
	public static final int global_loading_color_default = 0x7f0c0091;
	public static final int global_loading_color_tran = 0x7f0c0092;
	public static final int global_tab_item = 0x7f0c0093;
	public static final int global_white = 0x7f0c0094;
	public static final int gray = 0x7f0c0095;
	public static final int gray_black = 0x7f0c0096;
	public static final int guide_overlay_bg = 0x7f0c0097;
	public static final int half_round = 0x7f0c0098;
	public static final int half_transparent = 0x7f0c0099;
	public static final int health_check_healthy = 0x7f0c009a;
	public static final int health_check_medicine = 0x7f0c009b;
	public static final int health_check_observe = 0x7f0c009c;
	public static final int health_check_status_text_normal = 0x7f0c009d;
	public static final int health_check_status_text_pressed = 0x7f0c009e;
	public static final int highlighted_text_material_dark = 0x7f0c009f;
	public static final int highlighted_text_material_light = 0x7f0c00a0;
	public static final int hint_foreground_material_dark = 0x7f0c00a1;
	public static final int hint_foreground_material_light = 0x7f0c00a2;
	public static final int hint_light_gray = 0x7f0c00a3;
	public static final int homeline_pressed_trans = 0x7f0c00a4;
	/**
	 * The only second-run field between homeline_pressed_trans at 0xa4 and
	 * horizontal_scrollview_bg at 0xa5, which stay adjacent in the first run.
	 */
	public static final int homeline_seemore_color_selector = 0x7f0c0170;
	public static final int horizontal_scrollview_bg = 0x7f0c00a5;
	public static final int img_bg = 0x7f0c00a6;
	public static final int inverse_theme_color = 0x7f0c00a7;
	public static final int inverse_theme_color_lighter = 0x7f0c00a8;
	public static final int item_coment_bark_blue = 0x7f0c00a9;
	public static final int item_coment_bg = 0x7f0c00aa;
	public static final int item_coment_blue = 0x7f0c00ab;
	public static final int item_coment_trans_bark_blue = 0x7f0c00ac;
	public static final int item_comment_text = 0x7f0c00ad;
	public static final int item_send_time = 0x7f0c00ae;
	public static final int item_user_name = 0x7f0c00af;
	public static final int label_gray = 0x7f0c00b0;
	/**
	 * Second-run ID 0x171. Its first-run neighbors are label_gray at 0xb0 and layer_bottom_border
	 * at 0xb1.
	 */
	public static final int language_tab_item_text_color_selector = 0x7f0c0171;
	public static final int layer_bottom_border = 0x7f0c00b1;
	public static final int layer_middle_border = 0x7f0c00b2;
	public static final int light_blue = 0x7f0c00b3;
	public static final int light_blue_radio = 0x7f0c00b4;
	public static final int light_gray = 0x7f0c00b5;
	public static final int light_green = 0x7f0c00b6;
	public static final int light_yellow = 0x7f0c00b7;
	public static final int lighter_gray = 0x7f0c00b8;
	/**
	 * ligth_gray (0xb9), light_gray (0xb5) and lighter_gray (0xb8) are three separate constants
	 * with three separate IDs. Using one in place of another resolves a different resource.
	 */
	public static final int ligth_gray = 0x7f0c00b9;
	public static final int line = 0x7f0c00ba;
	public static final int line_on_paper = 0x7f0c00bb;
	public static final int link_text_material_dark = 0x7f0c00bc;
	public static final int link_text_material_light = 0x7f0c00bd;
	public static final int list_item_gray = 0x7f0c00be;
	public static final int main_blue = 0x7f0c00bf;
	/**
	 * Takes 0x172 in the second run even though it lacks the _selector suffix. A field's run is
	 * shown by its value alone.
	 */
	public static final int main_tab_host_text_color = 0x7f0c0172;
	public static final int material_blue_grey_800 = 0x7f0c00c0;
	public static final int material_blue_grey_900 = 0x7f0c00c1;
	public static final int material_blue_grey_950 = 0x7f0c00c2;
	public static final int material_deep_teal_200 = 0x7f0c00c3;
	public static final int material_deep_teal_500 = 0x7f0c00c4;
	public static final int med_gray = 0x7f0c00c5;
	public static final int med_green = 0x7f0c00c6;
	public static final int medal_grid_bg = 0x7f0c00c7;
	public static final int medal_grid_item_text_color = 0x7f0c00c8;
	public static final int menu_background_color = 0x7f0c00c9;
	public static final int menu_bg_color = 0x7f0c00ca;
	public static final int menu_gray = 0x7f0c00cb;
	public static final int menu_gridviewitem_item_desc = 0x7f0c00cc;
	public static final int menu_item_text = 0x7f0c00cd;
	public static final int menu_sub_item_pressed = 0x7f0c00ce;
	public static final int menu_title_bg = 0x7f0c00cf;
	public static final int menu_title_doudou_number = 0x7f0c00d0;
	public static final int menu_title_text = 0x7f0c00d1;
	/**
	 * The two mm_style_ fields take consecutive second-run IDs, 0x173 here and 0x174 on the next
	 * line.
	 */
	public static final int mm_style_one_btn_text = 0x7f0c0173;
	public static final int mm_style_two_btn_text = 0x7f0c0174;
	public static final int navpage = 0x7f0c00d2;
	public static final int note_detail_send_bar_color = 0x7f0c00d3;
	public static final int note_emotion_button_text_pressed = 0x7f0c00d4;
	public static final int note_emotion_button_text_shadow = 0x7f0c00d5;
	public static final int note_emotion_button_text_shadow_pressed = 0x7f0c00d6;
	public static final int note_emotion_color = 0x7f0c00d7;
	public static final int note_publish_range_content_color = 0x7f0c00d8;
	public static final int noti_bar_classnum_color = 0x7f0c00d9;
	public static final int noti_center_bg = 0x7f0c00da;
	public static final int noti_center_list_divider = 0x7f0c00db;
	public static final int notice_bg = 0x7f0c00dc;
	public static final int notice_font_color = 0x7f0c00dd;
	public static final int nurse_all_color = 0x7f0c00de;
	public static final int orange = 0x7f0c00df;
	public static final int overall_evalutation = 0x7f0c00e0;
	public static final int page_default = 0x7f0c00e1;
	public static final int parents_classroom_theme_color = 0x7f0c00e2;
	public static final int permalink_comment_location_text = 0x7f0c00e3;
	public static final int permalink_comment_send_text = 0x7f0c00e4;
	public static final int permalink_item_bg = 0x7f0c00e5;
	public static final int photo_emotion_color = 0x7f0c00e6;
	public static final int place_subtext = 0x7f0c00e7;
	public static final int play_fm_comment = 0x7f0c00e8;
	public static final int points_list_background = 0x7f0c00e9;
	public static final int points_list_divider = 0x7f0c00ea;
	public static final int possible_result_points = 0x7f0c00eb;
	public static final int pressed_sign_blue = 0x7f0c00ec;
	public static final int pressed_trans = 0x7f0c00ed;
	public static final int primary_dark_material_dark = 0x7f0c00ee;
	public static final int primary_dark_material_light = 0x7f0c00ef;
	public static final int primary_material_dark = 0x7f0c00f0;
	public static final int primary_material_light = 0x7f0c00f1;
	public static final int primary_text_default_material_dark = 0x7f0c00f2;
	public static final int primary_text_default_material_light = 0x7f0c00f3;
	public static final int primary_text_disabled_material_dark = 0x7f0c00f4;
	public static final int primary_text_disabled_material_light = 0x7f0c00f5;
	public static final int profile_friends_text_color = 0x7f0c00f6;
	public static final int profile_mysetting_text_color = 0x7f0c00f7;
	public static final int profile_table_color = 0x7f0c00f8;
	public static final int profile_table_presses_color = 0x7f0c00f9;
	public static final int profile_table_text_color = 0x7f0c00fa;
	public static final int profile_user_addr_color = 0x7f0c00fb;
	public static final int profile_user_name_color = 0x7f0c00fc;
	public static final int publish_background_color = 0x7f0c00fd;
	/**
	 * Second-run ID 0x175, while publish_background_color on the line above is first-run 0x fd and
	 * rating_and_comment_hint below is 0xfe.
	 */
	public static final int publish_progress_button = 0x7f0c0175;
	public static final int rating_and_comment_hint = 0x7f0c00fe;
	public static final int rating_and_comment_text_length = 0x7f0c00ff;
	public static final int recipe_describe = 0x7f0c0100;
	public static final int record_rec = 0x7f0c0101;
	public static final int record_rec_normal = 0x7f0c0102;
	public static final int red = 0x7f0c0103;
	public static final int result_view = 0x7f0c0104;
	public static final int ripple_material_dark = 0x7f0c0105;
	public static final int ripple_material_light = 0x7f0c0106;
	public static final int school_chooser_bg = 0x7f0c0107;
	public static final int school_chooser_item_bg_normal = 0x7f0c0108;
	public static final int school_chooser_item_bg_pressed = 0x7f0c0109;
	public static final int school_chooser_item_text = 0x7f0c010a;
	public static final int school_chooser_item_text_current = 0x7f0c010b;
	public static final int school_list_item_bg_dark = 0x7f0c010c;
	public static final int school_list_item_bg_light = 0x7f0c010d;
	public static final int school_list_sub_text_name = 0x7f0c010e;
	public static final int search_edit_text_hint = 0x7f0c010f;
	public static final int secondary_text_default_material_dark = 0x7f0c0110;
	public static final int secondary_text_default_material_light = 0x7f0c0111;
	public static final int secondary_text_disabled_material_dark = 0x7f0c0112;
	public static final int secondary_text_disabled_material_light = 0x7f0c0113;
	public static final int section_color_default_hightlight = 0x7f0c0114;
	public static final int selected_image = 0x7f0c0115;
	/**
	 * The five semi names (semi_back_transparent, semi_gray_transparent, semi_transparent,
	 * semi_transparent_white, semitransparent) hold distinct IDs 0x116 through 0x11a.
	 * semi_transparent and semitransparent are not aliases of each other.
	 */
	public static final int semi_back_transparent = 0x7f0c0116;
	public static final int semi_gray_transparent = 0x7f0c0117;
	public static final int semi_transparent = 0x7f0c0118;
	public static final int semi_transparent_white = 0x7f0c0119;
	public static final int semitransparent = 0x7f0c011a;
	public static final int session_btn_text = 0x7f0c011b;
	/**
	 * Second-run ID 0x176, listed between session_btn_text at 0x11b and setting_sector_text_color
	 * at 0x11c.
	 */
	public static final int session_button_color_selector = 0x7f0c0176;
	public static final int setting_sector_text_color = 0x7f0c011c;
	public static final int shadow_end_color = 0x7f0c011d;
	public static final int shadow_mid_color = 0x7f0c011e;
	public static final int shadow_start_color = 0x7f0c011f;
	public static final int sharing_button_text = 0x7f0c0120;
	public static final int sharing_with_blank = 0x7f0c0121;
	public static final int sign_blue = 0x7f0c0122;
	public static final int sign_in_editor_line_focused = 0x7f0c0123;
	public static final int sign_in_editor_line_normal = 0x7f0c0124;
	public static final int sign_in_green_darker = 0x7f0c0125;
	public static final int sign_in_green_lighter = 0x7f0c0126;
	/**
	 * This field, 0x177, and signup_role_button_text_color_selector, 0x178, are consecutive in the
	 * second run. The signup_blue_shadow and signup_detail_hint fields between them in the listing
	 * are first-run 0x127 and 0x128.
	 */
	public static final int sign_in_text_selector = 0x7f0c0177;
	public static final int signup_blue_shadow = 0x7f0c0127;
	public static final int signup_detail_hint = 0x7f0c0128;
	public static final int signup_role_button_text_color_selector = 0x7f0c0178;
	public static final int sleep_activity_background = 0x7f0c0129;
	public static final int sleep_activity_duration_message = 0x7f0c012a;
	public static final int sleep_activity_time = 0x7f0c012b;
	public static final int snackbar_background_color = 0x7f0c012c;
	public static final int sns_configure_color = 0x7f0c012d;
	public static final int student_list_letter_bg = 0x7f0c012e;
	public static final int students_label_color = 0x7f0c012f;
	public static final int students_label_operator_color = 0x7f0c0130;
	public static final int students_label_text_color = 0x7f0c0131;
	public static final int survey_content_text = 0x7f0c0132;
	public static final int switch_thumb_disabled_material_dark = 0x7f0c0133;
	public static final int switch_thumb_disabled_material_light = 0x7f0c0134;
	/**
	 * switch_thumb_material_dark and its _light twin are second-run IDs 0x179 and 0x17a. The
	 * disabled and normal variants around them are first-run IDs 0x133 through 0x136.
	 */
	public static final int switch_thumb_material_dark = 0x7f0c0179;
	public static final int switch_thumb_material_light = 0x7f0c017a;
	public static final int switch_thumb_normal_material_dark = 0x7f0c0135;
	public static final int switch_thumb_normal_material_light = 0x7f0c0136;
	/**
	 * Second-run ID 0x17b. Its first-run neighbors are switch_thumb_normal_material_light at 0x136
	 * and thought_emotion_color at 0x137.
	 */
	public static final int tab_item_text_color_selector = 0x7f0c017b;
	public static final int thought_emotion_color = 0x7f0c0137;
	public static final int timeline_at_user_blue = 0x7f0c0138;
	public static final int timeline_comment_color = 0x7f0c0139;
	public static final int timeline_link_blue = 0x7f0c013a;
	public static final int timeline_look_all_comment = 0x7f0c013b;
	public static final int timeline_look_all_comment_pressed = 0x7f0c013c;
	public static final int timeline_moment_divider = 0x7f0c013d;
	public static final int timeline_praise_count = 0x7f0c013e;
	public static final int timeline_publish_time = 0x7f0c013f;
	public static final int timeline_searchview_text_color = 0x7f0c0140;
	public static final int tips_background = 0x7f0c0141;
	public static final int title_notification_bg = 0x7f0c0142;
	public static final int titlebar_background = 0x7f0c0143;
	public static final int titlebar_background_hight_light = 0x7f0c0144;
	public static final int titlebar_button_pressed = 0x7f0c0145;
	/**
	 * Together with the next field, holds the two highest IDs, 0x17c and 0x17d. The latter's low
	 * bits, 0x17d = 381, mark the 382nd and last entry.
	 */
	public static final int top_category_scroll_text_color_day = 0x7f0c017c;
	public static final int top_type_scroll_text_color_selector = 0x7f0c017d;
	public static final int topic_item_divider = 0x7f0c0146;
	public static final int trans_gray = 0x7f0c0147;
	public static final int trans_white = 0x7f0c0148;
	public static final int translucent_gray = 0x7f0c0149;
	public static final int transparent = 0x7f0c014a;
	/**
	 * The umeng_socialize_ prefix covers thirteen consecutive first-run IDs, 0x14b through 0x157,
	 * ending just before very_light_blue at 0x158.
	 */
	public static final int umeng_socialize_color_group = 0x7f0c014b;
	public static final int umeng_socialize_comments_bg = 0x7f0c014c;
	public static final int umeng_socialize_divider = 0x7f0c014d;
	public static final int umeng_socialize_edit_bg = 0x7f0c014e;
	public static final int umeng_socialize_grid_divider_line = 0x7f0c014f;
	public static final int umeng_socialize_list_item_bgcolor = 0x7f0c0150;
	public static final int umeng_socialize_list_item_textcolor = 0x7f0c0151;
	public static final int umeng_socialize_text_friends_list = 0x7f0c0152;
	public static final int umeng_socialize_text_share_content = 0x7f0c0153;
	public static final int umeng_socialize_text_time = 0x7f0c0154;
	public static final int umeng_socialize_text_title = 0x7f0c0155;
	public static final int umeng_socialize_text_ucenter = 0x7f0c0156;
	public static final int umeng_socialize_ucenter_bg = 0x7f0c0157;
	public static final int very_light_blue = 0x7f0c0158;
	public static final int very_light_gray = 0x7f0c0159;
	public static final int viewfinder_mask = 0x7f0c015a;
	public static final int voice_record_notify_text_color = 0x7f0c015b;
	public static final int voice_record_record_text_color = 0x7f0c015c;
	public static final int voice_record_time_color = 0x7f0c015d;
	/**
	 * First-run ID 0x15e, three below the end of that run. with_label_color and
	 * with_tab_normal_text_color follow at 0x15f and 0x160.
	 */
	public static final int white = 0x7f0c015e;
	public static final int with_label_color = 0x7f0c015f;
	public static final int with_tab_normal_text_color = 0x7f0c0160;
	/**
	 * Closes the first run at 0x161, low bits 353. The next value, 0x162, belongs to
	 * abc_background_cache_hint_selector_material_dark at the top of the listing.
	 */
	public static final int yellow = 0x7f0c0161;
}

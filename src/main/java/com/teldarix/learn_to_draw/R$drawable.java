/*
 * Maps each drawable resource name to the integer id that the Android resource system gives it, so
 * code can name an image or drawable with a typed constant instead of a string. The class holds
 * only public static final int fields and a private constructor. Nothing is computed at run time,
 * and there is no mutable state to share. Each value packs a package byte, a type byte and a
 * 16-bit entry index. An id of this form is what Android lookups such as Resources.getDrawable or
 * ImageView.setImageResource accept.
 */
package com.teldarix.learn_to_draw;

/**
 * Final with a private constructor, so the class cannot be subclassed or instantiated and serves
 * only as a namespace for its constants. Every field is a static final int set from a literal, so
 * Java treats each one as a compile-time constant and copies its value into any class that reads
 * it. A class compiled against an older copy keeps the old number until it is recompiled.
 */
public final class R$drawable {
	/**
	 * The id splits into the package byte 0x7f, the type byte 0x07 and the low 16 bits 0x0000, so
	 * this is entry 0 of the drawable table. Every field here shares the 0x7f07 prefix, so only
	 * the low half tells them apart. A value with a different prefix would point at a resource of
	 * another type or package.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070000;
	public static final int abc_action_bar_item_background_material = 0x7f070001;
	public static final int abc_btn_borderless_material = 0x7f070002;
	public static final int abc_btn_check_material = 0x7f070003;
	public static final int abc_btn_check_material_anim = 0x7f070004;
	/**
	 * Entries are numbered without gaps: each value is one more than the field above it, so this
	 * one is entry 5, after entry 4 on the line before. Putting a new field in the middle would
	 * shift every later entry by one, and the ids would no longer match the resource table unless
	 * both were rebuilt together.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070005;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070006;
	public static final int abc_btn_colored_material = 0x7f070007;
	public static final int abc_btn_default_mtrl_shape = 0x7f070008;
	public static final int abc_btn_radio_material = 0x7f070009;
	public static final int abc_btn_radio_material_anim = 0x7f07000a;
	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000b;
	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000c;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000d;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000e;
	public static final int abc_cab_background_internal_bg = 0x7f07000f;
	public static final int abc_cab_background_top_material = 0x7f070010;
	public static final int abc_cab_background_top_mtrl_alpha = 0x7f070011;
	public static final int abc_control_background_material = 0x7f070012;
	public static final int abc_dialog_material_background = 0x7f070013;
	public static final int abc_edit_text_material = 0x7f070014;
	public static final int abc_ic_ab_back_material = 0x7f070015;
	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070016;
	public static final int abc_ic_clear_material = 0x7f070017;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070018;
	public static final int abc_ic_go_search_api_material = 0x7f070019;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001a;
	public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001b;
	public static final int abc_ic_menu_overflow_material = 0x7f07001c;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001d;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07001e;
	public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07001f;
	public static final int abc_ic_search_api_material = 0x7f070020;
	public static final int abc_ic_star_black_16dp = 0x7f070021;
	public static final int abc_ic_star_black_36dp = 0x7f070022;
	public static final int abc_ic_star_black_48dp = 0x7f070023;
	public static final int abc_ic_star_half_black_16dp = 0x7f070024;
	public static final int abc_ic_star_half_black_36dp = 0x7f070025;
	public static final int abc_ic_star_half_black_48dp = 0x7f070026;
	public static final int abc_ic_voice_search_api_material = 0x7f070027;
	public static final int abc_item_background_holo_dark = 0x7f070028;
	public static final int abc_item_background_holo_light = 0x7f070029;
	public static final int abc_list_divider_material = 0x7f07002a;
	public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
	public static final int abc_list_focused_holo = 0x7f07002c;
	public static final int abc_list_longpressed_holo = 0x7f07002d;
	public static final int abc_list_pressed_holo_dark = 0x7f07002e;
	public static final int abc_list_pressed_holo_light = 0x7f07002f;
	public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
	public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
	public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
	public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
	public static final int abc_list_selector_holo_dark = 0x7f070034;
	public static final int abc_list_selector_holo_light = 0x7f070035;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
	public static final int abc_popup_background_mtrl_mult = 0x7f070037;
	public static final int abc_ratingbar_indicator_material = 0x7f070038;
	public static final int abc_ratingbar_material = 0x7f070039;
	public static final int abc_ratingbar_small_material = 0x7f07003a;
	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
	public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
	public static final int abc_seekbar_thumb_material = 0x7f070040;
	public static final int abc_seekbar_tick_mark_material = 0x7f070041;
	public static final int abc_seekbar_track_material = 0x7f070042;
	public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
	public static final int abc_spinner_textfield_background_material = 0x7f070044;
	public static final int abc_switch_thumb_material = 0x7f070045;
	public static final int abc_switch_track_mtrl_alpha = 0x7f070046;
	public static final int abc_tab_indicator_material = 0x7f070047;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f070048;
	public static final int abc_text_cursor_material = 0x7f070049;
	public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004a;
	public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004b;
	public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004c;
	public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07004d;
	public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07004e;
	public static final int abc_text_select_handle_right_mtrl_light = 0x7f07004f;
	public static final int abc_textfield_activated_mtrl_alpha = 0x7f070050;
	public static final int abc_textfield_default_mtrl_alpha = 0x7f070051;
	public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070052;
	public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070053;
	public static final int abc_textfield_search_material = 0x7f070054;
	public static final int abc_vector_test = 0x7f070055;
	/**
	 * The abc_ run ends at entry 0x55 (85), and the numbering simply goes on from there with no
	 * jump between name groups, so this field is entry 0x56 (86).
	 */
	public static final int ad_tag = 0x7f070056;
	public static final int bg_tools = 0x7f070057;
	public static final int board = 0x7f070058;
	public static final int bottom = 0x7f070059;
	public static final int brush_pencil = 0x7f07005a;
	public static final int btn_bg = 0x7f07005b;
	public static final int btn_bg_click = 0x7f07005c;
	public static final int btn_bg_selector = 0x7f07005d;
	public static final int btn_checkbox_checked_mtrl = 0x7f07005e;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07005f;
	public static final int btn_checkbox_unchecked_mtrl = 0x7f070060;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070061;
	public static final int btn_gocoloring = 0x7f070062;
	public static final int btn_gocoloring_click = 0x7f070063;
	public static final int btn_gocoloring_selector = 0x7f070064;
	public static final int btn_nextstep = 0x7f070065;
	public static final int btn_nextstep_click = 0x7f070066;
	public static final int btn_nextstep_selector = 0x7f070067;
	public static final int btn_radio_off_mtrl = 0x7f070068;
	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070069;
	public static final int btn_radio_on_mtrl = 0x7f07006a;
	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f07006b;
	/**
	 * Names in this stretch come in threes, a base name plus _click and _selector, with
	 * consecutive ids 0x6c, 0x6d and 0x6e here. The three are separate resources, so code must use
	 * the exact constant it wants; adding 1 to the base id reaches the _click entry only while the
	 * block stays contiguous.
	 */
	public static final int btn_start = 0x7f07006c;
	public static final int btn_start_click = 0x7f07006d;
	public static final int btn_start_selector = 0x7f07006e;
	/**
	 * bucket_bottom, bucket_color and bucket_top take three consecutive ids (0x6f to 0x71), always
	 * in bottom, color, top order. The color_, crayon_, fluorescence_, marker_ and pencil_ groups
	 * follow the same pattern.
	 */
	public static final int bucket_bottom = 0x7f07006f;
	public static final int bucket_color = 0x7f070070;
	public static final int bucket_top = 0x7f070071;
	public static final int color_bottom = 0x7f070072;
	public static final int color_color = 0x7f070073;
	public static final int color_top = 0x7f070074;
	public static final int crayon_bottom = 0x7f070075;
	public static final int crayon_color = 0x7f070076;
	public static final int crayon_top = 0x7f070077;
	public static final int eraser = 0x7f070078;
	/**
	 * The ew_ run covers entries 0x79 through 0x9d, 37 fields, and the ewc_ run starts right after
	 * it at 0x9e. The prefixes are only part of the names and do not change how the ids are
	 * formed.
	 */
	public static final int ew_adlabel_bg = 0x7f070079;
	public static final int ew_banner_background = 0x7f07007a;
	public static final int ew_banner_close = 0x7f07007b;
	public static final int ew_button_close_1 = 0x7f07007c;
	public static final int ew_button_close_2 = 0x7f07007d;
	public static final int ew_button_close_3 = 0x7f07007e;
	public static final int ew_button_gray = 0x7f07007f;
	public static final int ew_button_gray_bg = 0x7f070080;
	public static final int ew_button_gray_ing = 0x7f070081;
	public static final int ew_button_green = 0x7f070082;
	public static final int ew_button_green_bg = 0x7f070083;
	public static final int ew_button_green_ing = 0x7f070084;
	public static final int ew_button_green_install = 0x7f070085;
	public static final int ew_button_green_install_bg = 0x7f070086;
	public static final int ew_button_green_install_ing = 0x7f070087;
	public static final int ew_button_replay = 0x7f070088;
	public static final int ew_button_shap = 0x7f070089;
	public static final int ew_button_shap_gray = 0x7f07008a;
	public static final int ew_button_yellow = 0x7f07008b;
	public static final int ew_button_yellow_bg = 0x7f07008c;
	public static final int ew_button_yellow_ing = 0x7f07008d;
	public static final int ew_exit_ad_bg = 0x7f07008e;
	public static final int ew_exit_no_ad_bg = 0x7f07008f;
	public static final int ew_fb_icon_bg = 0x7f070090;
	public static final int ew_fbnative_bg = 0x7f070091;
	public static final int ew_frame_1 = 0x7f070092;
	public static final int ew_icon_bg = 0x7f070093;
	public static final int ew_interstitial_no_image_bg = 0x7f070094;
	public static final int ew_interstitial_title_bg = 0x7f070095;
	public static final int ew_native_border = 0x7f070096;
	public static final int ew_native_button_bg_1 = 0x7f070097;
	public static final int ew_native_button_bg_2 = 0x7f070098;
	public static final int ew_placeholder = 0x7f070099;
	public static final int ew_star = 0x7f07009a;
	public static final int ew_triangle_1 = 0x7f07009b;
	public static final int ew_triangle_2 = 0x7f07009c;
	public static final int ew_triangle_3 = 0x7f07009d;
	public static final int ewc_bg_birthday = 0x7f07009e;
	public static final int ewc_bg_button = 0x7f07009f;
	public static final int ewc_bg_dialog = 0x7f0700a0;
	public static final int ewc_btn_ok = 0x7f0700a1;
	public static final int ewc_date = 0x7f0700a2;
	public static final int ewc_divider = 0x7f0700a3;
	public static final int ewc_img_banner = 0x7f0700a4;
	public static final int facebook = 0x7f0700a5;
	/**
	 * The zenratra_ run spans entries 0xa6 to 0xba (166 to 186), between facebook at 0xa5 and
	 * fluorescence_bottom at 0xbb. The ids follow this field order rather than alphabetical order,
	 * so finding the name for a given id means scanning the values instead of guessing a position
	 * from the name.
	 */
	public static final int zenratra_age_btn_bg = 0x7f0700a6;
	public static final int zenratra_age_layout_bg = 0x7f0700a7;
	public static final int zenratra_agree_bg = 0x7f0700a8;
	public static final int zenratra_birthday_bg = 0x7f0700a9;
	public static final int zenratra_btn_close = 0x7f0700aa;
	public static final int zenratra_btn_gray = 0x7f0700ab;
	public static final int zenratra_btn_green = 0x7f0700ac;
	public static final int zenratra_btn_green_ing = 0x7f0700ad;
	public static final int zenratra_btn_red = 0x7f0700ae;
	public static final int zenratra_btn_red_ing = 0x7f0700af;
	public static final int zenratra_btn_yes = 0x7f0700b0;
	public static final int zenratra_cha_3 = 0x7f0700b1;
	public static final int zenratra_checkbox_style = 0x7f0700b2;
	public static final int zenratra_disagree_bg = 0x7f0700b3;
	public static final int zenratra_duigoukuai = 0x7f0700b4;
	public static final int zenratra_privacy_bg = 0x7f0700b5;
	public static final int zenratra_privacy_bg_l = 0x7f0700b6;
	public static final int zenratra_privacy_checkbox = 0x7f0700b7;
	public static final int zenratra_privacy_checkbox_press = 0x7f0700b8;
	public static final int zenratra_privacy_top_bg_l = 0x7f0700b9;
	public static final int zenratra_select = 0x7f0700ba;
	public static final int fluorescence_bottom = 0x7f0700bb;
	public static final int fluorescence_color = 0x7f0700bc;
	public static final int fluorescence_top = 0x7f0700bd;
	public static final int google = 0x7f0700be;
	public static final int hightlighter_draw = 0x7f0700bf;
	public static final int ic_backtodraw = 0x7f0700c0;
	public static final int ic_backtodraw_click = 0x7f0700c1;
	public static final int ic_backtodraw_selector = 0x7f0700c2;
	/**
	 * ic_camera has four related entries instead of three: base, _click, _disable and _selector,
	 * at 0xc3 to 0xc6. ic_redo (0xe5 to 0xe8) and ic_undo (0xf5 to 0xf8) follow the same
	 * four-entry pattern.
	 */
	public static final int ic_camera = 0x7f0700c3;
	public static final int ic_camera_click = 0x7f0700c4;
	public static final int ic_camera_disable = 0x7f0700c5;
	public static final int ic_camera_selector = 0x7f0700c6;
	public static final int ic_close = 0x7f0700c7;
	public static final int ic_close_click = 0x7f0700c8;
	public static final int ic_close_selector = 0x7f0700c9;
	public static final int ic_color = 0x7f0700ca;
	public static final int ic_color_click = 0x7f0700cb;
	public static final int ic_color_selector = 0x7f0700cc;
	public static final int ic_colorchoic = 0x7f0700cd;
	public static final int ic_delete = 0x7f0700ce;
	public static final int ic_delete_click = 0x7f0700cf;
	public static final int ic_delete_selector = 0x7f0700d0;
	public static final int ic_grid = 0x7f0700d1;
	public static final int ic_grid_click = 0x7f0700d2;
	public static final int ic_grid_selector = 0x7f0700d3;
	public static final int ic_home = 0x7f0700d4;
	public static final int ic_home_click = 0x7f0700d5;
	public static final int ic_home_selector = 0x7f0700d6;
	public static final int ic_learn = 0x7f0700d7;
	public static final int ic_learn_click = 0x7f0700d8;
	public static final int ic_learn_selector = 0x7f0700d9;
	public static final int ic_linear = 0x7f0700da;
	public static final int ic_linear_click = 0x7f0700db;
	public static final int ic_linear_selector = 0x7f0700dc;
	public static final int ic_mywork = 0x7f0700dd;
	public static final int ic_mywork_click = 0x7f0700de;
	public static final int ic_mywork_selector = 0x7f0700df;
	public static final int ic_noads = 0x7f0700e0;
	public static final int ic_noads_click = 0x7f0700e1;
	public static final int ic_noads_selector = 0x7f0700e2;
	public static final int ic_nointernet = 0x7f0700e3;
	public static final int ic_nowork = 0x7f0700e4;
	public static final int ic_redo = 0x7f0700e5;
	public static final int ic_redo_click = 0x7f0700e6;
	public static final int ic_redo_disable = 0x7f0700e7;
	public static final int ic_redo_selector = 0x7f0700e8;
	public static final int ic_save = 0x7f0700e9;
	public static final int ic_save_borad = 0x7f0700ea;
	public static final int ic_save_click = 0x7f0700eb;
	public static final int ic_save_selector = 0x7f0700ec;
	public static final int ic_share = 0x7f0700ed;
	public static final int ic_share_click = 0x7f0700ee;
	public static final int ic_share_selector = 0x7f0700ef;
	public static final int ic_skip = 0x7f0700f0;
	public static final int ic_tocolor = 0x7f0700f1;
	public static final int ic_tocolor_click = 0x7f0700f2;
	public static final int ic_tocolor_grey = 0x7f0700f3;
	public static final int ic_tocolor_selector = 0x7f0700f4;
	public static final int ic_undo = 0x7f0700f5;
	public static final int ic_undo_click = 0x7f0700f6;
	public static final int ic_undo_disable = 0x7f0700f7;
	public static final int ic_undo_selector = 0x7f0700f8;
	public static final int img_item_bg = 0x7f0700f9;
	/**
	 * Worked decode of 0x7f0700fa: package 0x7f, type 0x07, entry 0xfa, which is 250 in decimal.
	 * It sits 250 fields after abc_ab_share_pack_mtrl_alpha, which is entry 0.
	 */
	public static final int infront = 0x7f0700fa;
	public static final int ins = 0x7f0700fb;
	public static final int item_bg = 0x7f0700fc;
	public static final int labi = 0x7f0700fd;
	public static final int list_bg = 0x7f0700fe;
	public static final int maobi = 0x7f0700ff;
	public static final int marker_bottom = 0x7f070100;
	public static final int marker_color = 0x7f070101;
	public static final int marker_top = 0x7f070102;
	public static final int more = 0x7f070103;
	public static final int no_ads = 0x7f070104;
	/**
	 * The notification_ and notify_ names form a contiguous block of 12 entries, 0x105 through
	 * 0x110.
	 */
	public static final int notification_action_background = 0x7f070105;
	public static final int notification_bg = 0x7f070106;
	public static final int notification_bg_low = 0x7f070107;
	public static final int notification_bg_low_normal = 0x7f070108;
	public static final int notification_bg_low_pressed = 0x7f070109;
	public static final int notification_bg_normal = 0x7f07010a;
	public static final int notification_bg_normal_pressed = 0x7f07010b;
	public static final int notification_icon_background = 0x7f07010c;
	public static final int notification_template_icon_bg = 0x7f07010d;
	public static final int notification_template_icon_low_bg = 0x7f07010e;
	public static final int notification_tile_bg = 0x7f07010f;
	public static final int notify_panel_notification_icon_bg = 0x7f070110;
	public static final int pencil_bottom = 0x7f070111;
	public static final int pencil_color = 0x7f070112;
	public static final int pencil_top = 0x7f070113;
	public static final int snowd = 0x7f070114;
	/**
	 * start_anim_1 through start_anim_8 take ids 0x116 to 0x11d, directly after start_anim at
	 * 0x115. So start_anim_k equals start_anim plus k; for example, start_anim_5 is 0x115 + 5 =
	 * 0x11a. This arithmetic holds only while the block stays contiguous.
	 */
	public static final int start_anim = 0x7f070115;
	public static final int start_anim_1 = 0x7f070116;
	public static final int start_anim_2 = 0x7f070117;
	public static final int start_anim_3 = 0x7f070118;
	public static final int start_anim_4 = 0x7f070119;
	public static final int start_anim_5 = 0x7f07011a;
	public static final int start_anim_6 = 0x7f07011b;
	public static final int start_anim_7 = 0x7f07011c;
	public static final int start_anim_8 = 0x7f07011d;
	public static final int tips = 0x7f07011e;
	public static final int title = 0x7f07011f;
	public static final int tooltip_frame_dark = 0x7f070120;
	public static final int tooltip_frame_light = 0x7f070121;
	/**
	 * The last id here, 0x122, is entry 290, so the class declares 291 drawable fields with
	 * entries 0 through 290.
	 */
	public static final int twi = 0x7f070122;

	/**
	 * Blocks instantiation from outside the class. There are no instance fields, so an object
	 * would carry nothing, and every use goes through the static constants.
	 */
	private R$drawable() {}
}

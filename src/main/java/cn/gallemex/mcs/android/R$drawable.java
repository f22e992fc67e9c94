/*
 * Maps drawable resource names to fixed int ids through 582 public static final int constants, and
 * holds nothing else. No method here reads or changes them. Other code names a constant, such as
 * R$drawable.btn_selector, and gets its id, which is the kind of value the Android drawable lookup
 * calls accept. The names are listed in character order, and the values follow that order with no
 * gap from 0x7f070000 to 0x7f070245. There is no shared state and no call order to keep, because
 * every field is a compile-time constant and the class cannot be instantiated.
 */
package cn.gallemex.mcs.android;

/**
 * Being final, the class cannot be subclassed, and its only constructor is private, so it works
 * purely as a namespace for the constants below. Callers write the class name exactly as declared,
 * including the dollar sign, because that is its real Java identifier.
 */
public final class R$drawable {
    /**
     * All ids here share the top byte 0x7f and the next byte 0x07. Only the low 16 bits change,
     * counting entries from zero in listing order, so index = value − 0x7f070000. For this first
     * entry that gives 0. Each field is a constant expression, so javac copies its value into
     * every class that reads it. If a value changes here, any class compiled against the old value
     * keeps the old number until it is recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070000;
    public static final int abc_action_bar_item_background_material = 0x7f070001;
    public static final int abc_btn_borderless_material = 0x7f070002;
    public static final int abc_btn_check_material = 0x7f070003;
    /**
     * Names that differ only in a numeric suffix, such as _000 and _015, are separate entries with
     * adjacent ids, 0x7f070004 and 0x7f070005. Nothing in this class links them as frames of one
     * sequence, so any grouping exists only in the names.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070004;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070005;
    public static final int abc_btn_colored_material = 0x7f070006;
    public static final int abc_btn_default_mtrl_shape = 0x7f070007;
    public static final int abc_btn_radio_material = 0x7f070008;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070009;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000a;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000b;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000c;
    public static final int abc_cab_background_internal_bg = 0x7f07000d;
    public static final int abc_cab_background_top_material = 0x7f07000e;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f07000f;
    public static final int abc_control_background_material = 0x7f070010;
    public static final int abc_dialog_material_background = 0x7f070011;
    public static final int abc_edit_text_material = 0x7f070012;
    /**
     * In this abc_ic_ run, sorting by characters places abc_ic_ab_back_material before
     * abc_ic_arrow_drop_right_black_24dp, because 'b' sorts before 'r'. The star entries follow
     * size order only because their digits happen to sort that way: 16dp, 36dp, 48dp get 0x1f,
     * 0x20, 0x21.
     */
    public static final int abc_ic_ab_back_material = 0x7f070013;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070014;
    public static final int abc_ic_clear_material = 0x7f070015;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070016;
    public static final int abc_ic_go_search_api_material = 0x7f070017;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070018;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070019;
    public static final int abc_ic_menu_overflow_material = 0x7f07001a;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001b;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07001c;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07001d;
    public static final int abc_ic_search_api_material = 0x7f07001e;
    public static final int abc_ic_star_black_16dp = 0x7f07001f;
    public static final int abc_ic_star_black_36dp = 0x7f070020;
    public static final int abc_ic_star_black_48dp = 0x7f070021;
    public static final int abc_ic_star_half_black_16dp = 0x7f070022;
    public static final int abc_ic_star_half_black_36dp = 0x7f070023;
    public static final int abc_ic_star_half_black_48dp = 0x7f070024;
    public static final int abc_ic_voice_search_api_material = 0x7f070025;
    /**
     * The holo entries come in dark/light pairs that sit next to each other, because "dark" sorts
     * before "light". A caller choosing between the two by theme can therefore expect the light id
     * to be the dark id plus one. That holds only while no name is inserted between them.
     */
    public static final int abc_item_background_holo_dark = 0x7f070026;
    public static final int abc_item_background_holo_light = 0x7f070027;
    public static final int abc_list_divider_material = 0x7f070028;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070029;
    public static final int abc_list_focused_holo = 0x7f07002a;
    public static final int abc_list_longpressed_holo = 0x7f07002b;
    public static final int abc_list_pressed_holo_dark = 0x7f07002c;
    public static final int abc_list_pressed_holo_light = 0x7f07002d;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f07002e;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f07002f;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070030;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070031;
    public static final int abc_list_selector_holo_dark = 0x7f070032;
    public static final int abc_list_selector_holo_light = 0x7f070033;
    /**
     * Entries ending in _mult, _alpha or _material are separate ids. The suffix is part of the
     * name only, and the constant's value carries no flag for it.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070034;
    public static final int abc_popup_background_mtrl_mult = 0x7f070035;
    public static final int abc_ratingbar_indicator_material = 0x7f070036;
    public static final int abc_ratingbar_material = 0x7f070037;
    public static final int abc_ratingbar_small_material = 0x7f070038;
    /**
     * The scrubber, seekbar and spinner entries are ordered by full name, so abc_scrubber_*
     * (0x39–0x3d) comes before abc_seekbar_* (0x3e–0x40). The 'c' in "scrubber" sorts before the
     * 'e' in "seekbar".
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070039;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003a;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003b;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003c;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003d;
    public static final int abc_seekbar_thumb_material = 0x7f07003e;
    public static final int abc_seekbar_tick_mark_material = 0x7f07003f;
    public static final int abc_seekbar_track_material = 0x7f070040;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070041;
    public static final int abc_spinner_textfield_background_material = 0x7f070042;
    public static final int abc_switch_thumb_material = 0x7f070043;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070044;
    public static final int abc_tab_indicator_material = 0x7f070045;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070046;
    public static final int abc_text_cursor_material = 0x7f070047;
    /**
     * The six text-select-handle entries pair each position (left, middle, right) with a dark and
     * a light name. Position is the outer sort key and the dark/light suffix the inner one, which
     * gives left_dark 0x48 and left_light 0x49 through right_light 0x4d.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070048;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070049;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004a;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07004b;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07004c;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f07004d;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004e;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f07004f;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070050;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070051;
    public static final int abc_textfield_search_material = 0x7f070052;
    /**
     * abc_vector_test, at index 0x53 (83), is the last entry of the abc_ prefix. The next entry,
     * address_select, takes index 84 (0x54), because "ad" sorts after "ab".
     */
    public static final int abc_vector_test = 0x7f070053;
    public static final int address_select = 0x7f070054;
    /**
     * Each alert_*_button name is followed by its _normal and _pressed names. The bare name is a
     * prefix of the other two, so it always sorts first. For example alert_left_button is 0x59,
     * alert_left_button_normal 0x5a and alert_left_button_pressed 0x5b.
     */
    public static final int alert_bg = 0x7f070055;
    public static final int alert_bottom_button = 0x7f070056;
    public static final int alert_bottom_button_normal = 0x7f070057;
    public static final int alert_bottom_button_pressed = 0x7f070058;
    public static final int alert_left_button = 0x7f070059;
    public static final int alert_left_button_normal = 0x7f07005a;
    public static final int alert_left_button_pressed = 0x7f07005b;
    public static final int alert_middle_button = 0x7f07005c;
    public static final int alert_middle_button_normal = 0x7f07005d;
    public static final int alert_middle_button_pressed = 0x7f07005e;
    public static final int alert_right_button = 0x7f07005f;
    public static final int alert_right_button_normal = 0x7f070060;
    public static final int alert_right_button_pressed = 0x7f070061;
    /**
     * alert_time_bottom_button has only one suffixed partner, _normal, so this group has two
     * entries, not three. Code that computes a pressed id by offset from the base here would land
     * on banner01 instead.
     */
    public static final int alert_time_bottom_button = 0x7f070062;
    public static final int alert_time_bottom_button_normal = 0x7f070063;
    /**
     * Each banner entry is followed by a _h variant with the next id, for example banner01 0x64
     * and banner01_h 0x65. The digits in banner names are compared as characters, which matches
     * numeric order here only because they are zero-padded to two places.
     */
    public static final int banner01 = 0x7f070064;
    public static final int banner01_h = 0x7f070065;
    public static final int banner02 = 0x7f070066;
    public static final int banner02_h = 0x7f070067;
    public static final int banner04 = 0x7f070068;
    public static final int banner04_h = 0x7f070069;
    public static final int banner_pay = 0x7f07006a;
    /**
     * The bg_ entries are ordered by character, so bg_all_radius5_2green (0x6c) comes before
     * bg_all_radius5_black (0x6d), because '2' sorts before 'b'. Names with mixed digits and
     * letters can land in places that look surprising.
     */
    public static final int bg_account_bill_detail = 0x7f07006b;
    public static final int bg_all_radius5_2green = 0x7f07006c;
    public static final int bg_all_radius5_black = 0x7f07006d;
    public static final int bg_analysis_state = 0x7f07006e;
    public static final int bg_black_green_select = 0x7f07006f;
    public static final int bg_black_green_select2 = 0x7f070070;
    public static final int bg_blue = 0x7f070071;
    public static final int bg_compernay_select3 = 0x7f070072;
    public static final int bg_dcep_confirm_btn = 0x7f070073;
    public static final int bg_dcep_dialog = 0x7f070074;
    public static final int bg_edittext = 0x7f070075;
    public static final int bg_jia = 0x7f070076;
    public static final int bg_jianhao = 0x7f070077;
    public static final int bg_middle_jiajian = 0x7f070078;
    public static final int bg_qianlv = 0x7f070079;
    /**
     * The rank entries are sorted by the spelled-out word, not by rank. bg_rank_one is 0x7a,
     * bg_rank_three 0x7b and bg_rank_two 0x7c, so the ids do not run one, two, three.
     */
    public static final int bg_rank_one = 0x7f07007a;
    public static final int bg_rank_three = 0x7f07007b;
    public static final int bg_rank_two = 0x7f07007c;
    public static final int bg_select_white_huise_radius5dp = 0x7f07007d;
    public static final int bg_truename = 0x7f07007e;
    public static final int bg_white_or_huise = 0x7f07007f;
    public static final int bg_white_radio6dp = 0x7f070080;
    public static final int bill_address_bg = 0x7f070081;
    public static final int bill_address_bg2 = 0x7f070082;
    public static final int bill_btn_info = 0x7f070083;
    public static final int bill_btn_pay = 0x7f070084;
    public static final int bill_image_logo = 0x7f070085;
    /**
     * The three timeline dot names carry numeric prefixes 00, 01 and 02 followed by different
     * text, and they sort by those digits: dot00year 0x86, dot01 0x87, dot02month 0x88.
     */
    public static final int bill_timeline_dot00year = 0x7f070086;
    public static final int bill_timeline_dot01 = 0x7f070087;
    public static final int bill_timeline_dot02month = 0x7f070088;
    public static final int btn_hui_bg = 0x7f070089;
    public static final int btn_selector = 0x7f07008a;
    /**
     * The business imageN entries sort by the two-digit group first, so business01_image1 (0x8b)
     * comes before business06_image1 (0x8c). The images inside group 06 follow it at 0x8d and
     * 0x8e.
     */
    public static final int business01_image1 = 0x7f07008b;
    public static final int business06_image1 = 0x7f07008c;
    public static final int business06_image3 = 0x7f07008d;
    public static final int business06_image4 = 0x7f07008e;
    public static final int business10_image1 = 0x7f07008f;
    public static final int business_fill_selector = 0x7f070090;
    public static final int business_photo = 0x7f070091;
    public static final int business_step1 = 0x7f070092;
    public static final int business_step2 = 0x7f070093;
    public static final int business_step3 = 0x7f070094;
    public static final int business_tick3 = 0x7f070095;
    public static final int business_tick3_n = 0x7f070096;
    public static final int but_off = 0x7f070097;
    public static final int check_left_btn = 0x7f070098;
    public static final int check_right_btn = 0x7f070099;
    public static final int checkbox_style_selector = 0x7f07009a;
    public static final int checkbox_style_selector2 = 0x7f07009b;
    /**
     * The common_ entries all share one prefix. An entry like common_bg1 (0xa0) sorts before
     * common_btn_jump_normal (0xa2) because "bg" comes before "bt", so related-looking names may
     * not sit together.
     */
    public static final int common_arrow_back = 0x7f07009c;
    public static final int common_arrow_exchange = 0x7f07009d;
    public static final int common_arrow_list_1 = 0x7f07009e;
    public static final int common_arrow_s2 = 0x7f07009f;
    public static final int common_bg1 = 0x7f0700a0;
    public static final int common_bg2 = 0x7f0700a1;
    public static final int common_btn_jump_normal = 0x7f0700a2;
    public static final int common_btn_jump_selected = 0x7f0700a3;
    public static final int common_head_scan = 0x7f0700a4;
    public static final int common_header_back = 0x7f0700a5;
    public static final int common_headimage = 0x7f0700a6;
    public static final int common_icon_delete2 = 0x7f0700a7;
    /**
     * The conv_info_ entries differ only in the token before _btn, and they are listed by that
     * token: aqcs, jmyhqjxx, tqxx, ywxz, yywd.
     */
    public static final int conv_info_aqcs_btn = 0x7f0700a8;
    public static final int conv_info_jmyhqjxx_btn = 0x7f0700a9;
    public static final int conv_info_tqxx_btn = 0x7f0700aa;
    public static final int conv_info_ywxz_btn = 0x7f0700ab;
    public static final int conv_info_yywd_btn = 0x7f0700ac;
    public static final int cursor_drawable = 0x7f0700ad;
    public static final int custom_dialog_bg = 0x7f0700ae;
    public static final int dialog_icon = 0x7f0700af;
    public static final int dialog_loading_bg = 0x7f0700b0;
    /**
     * dialog_point_1 to dialog_point_3 have consecutive ids 0xb1, 0xb2, 0xb3. A loop that adds an
     * offset to the first id would stay within these three only while no name sorting between them
     * is inserted.
     */
    public static final int dialog_point_1 = 0x7f0700b1;
    public static final int dialog_point_2 = 0x7f0700b2;
    public static final int dialog_point_3 = 0x7f0700b3;
    public static final int easyicon_net_warn = 0x7f0700b4;
    public static final int employee_icon = 0x7f0700b5;
    /**
     * Each feedback button has a plain name and an _s name with the next id, for example
     * feedback_btn_01 0xb6 and feedback_btn_01_s 0xb7. The plain name sorts first because it is a
     * prefix of the other.
     */
    public static final int feedback_btn_01 = 0x7f0700b6;
    public static final int feedback_btn_01_s = 0x7f0700b7;
    public static final int feedback_btn_02 = 0x7f0700b8;
    public static final int feedback_btn_02_s = 0x7f0700b9;
    public static final int fuxk_cancel = 0x7f0700ba;
    public static final int green_shap = 0x7f0700bb;
    public static final int help_btn1 = 0x7f0700bc;
    public static final int help_dot = 0x7f0700bd;
    public static final int help_dot_s = 0x7f0700be;
    /**
     * help_image_01 to help_image_04 are zero-padded, so their character order matches their
     * numeric order. They take ids 0xbf to 0xc2 with no gap.
     */
    public static final int help_image_01 = 0x7f0700bf;
    public static final int help_image_02 = 0x7f0700c0;
    public static final int help_image_03 = 0x7f0700c1;
    public static final int help_image_04 = 0x7f0700c2;
    public static final int home_gridview_bg = 0x7f0700c3;
    public static final int ic_dcep_add_wallet = 0x7f0700c4;
    public static final int ic_details_more = 0x7f0700c5;
    public static final int ic_dialog_close = 0x7f0700c6;
    public static final int ic_launcher = 0x7f0700c7;
    public static final int ic_pulltorefresh_arrow = 0x7f0700c8;
    public static final int ic_shrink_right = 0x7f0700c9;
    public static final int ic_shrink_up = 0x7f0700ca;
    /**
     * Most icon_ names come in pairs: a base name and the same name with _h, holding consecutive
     * ids. icon_advise is 0xcb and icon_advise_h 0xcc. Some icon_ names, such as icon_card and
     * icon_map, have no partner, so pair-wise offset arithmetic does not hold across the whole
     * icon_ range.
     */
    public static final int icon_advise = 0x7f0700cb;
    public static final int icon_advise_h = 0x7f0700cc;
    public static final int icon_bill = 0x7f0700cd;
    public static final int icon_bill_h = 0x7f0700ce;
    public static final int icon_business = 0x7f0700cf;
    public static final int icon_business_h = 0x7f0700d0;
    public static final int icon_card = 0x7f0700d1;
    public static final int icon_classes_01 = 0x7f0700d2;
    public static final int icon_classes_02 = 0x7f0700d3;
    public static final int icon_classes_03 = 0x7f0700d4;
    public static final int icon_classes_04 = 0x7f0700d5;
    public static final int icon_classes_05 = 0x7f0700d6;
    public static final int icon_correlation = 0x7f0700d7;
    public static final int icon_correlation_h = 0x7f0700d8;
    public static final int icon_discern = 0x7f0700d9;
    public static final int icon_discern_h = 0x7f0700da;
    /**
     * Each footer icon comes as a triple: base, _selected and _selected_h, with three consecutive
     * ids. icon_foot_home runs 0xdb, 0xdc, 0xdd, and the four triples cover 0xdb through 0xe6.
     */
    public static final int icon_foot_home = 0x7f0700db;
    public static final int icon_foot_home_selected = 0x7f0700dc;
    public static final int icon_foot_home_selected_h = 0x7f0700dd;
    public static final int icon_foot_mall = 0x7f0700de;
    public static final int icon_foot_mall_selected = 0x7f0700df;
    public static final int icon_foot_mall_selected_h = 0x7f0700e0;
    public static final int icon_foot_personal = 0x7f0700e1;
    public static final int icon_foot_personal_selected = 0x7f0700e2;
    public static final int icon_foot_personal_selected_h = 0x7f0700e3;
    public static final int icon_foot_service = 0x7f0700e4;
    public static final int icon_foot_service_selected = 0x7f0700e5;
    public static final int icon_foot_service_selected_h = 0x7f0700e6;
    public static final int icon_history_bill = 0x7f0700e7;
    public static final int icon_invoice = 0x7f0700e8;
    public static final int icon_invoice_h = 0x7f0700e9;
    public static final int icon_mall = 0x7f0700ea;
    public static final int icon_mall_h = 0x7f0700eb;
    public static final int icon_map = 0x7f0700ec;
    public static final int icon_message = 0x7f0700ed;
    public static final int icon_message_h = 0x7f0700ee;
    public static final int icon_message_my = 0x7f0700ef;
    public static final int icon_meterreading = 0x7f0700f0;
    public static final int icon_meterreading_h = 0x7f0700f1;
    public static final int icon_myorder = 0x7f0700f2;
    public static final int icon_nav_scan = 0x7f0700f3;
    public static final int icon_order = 0x7f0700f4;
    public static final int icon_order_h = 0x7f0700f5;
    public static final int icon_order_my = 0x7f0700f6;
    public static final int icon_recharge = 0x7f0700f7;
    public static final int icon_recharge_h = 0x7f0700f8;
    public static final int icon_record = 0x7f0700f9;
    public static final int icon_repair = 0x7f0700fa;
    public static final int icon_repairs = 0x7f0700fb;
    public static final int icon_repairs_h = 0x7f0700fc;
    public static final int icon_return = 0x7f0700fd;
    public static final int icon_search = 0x7f0700fe;
    public static final int icon_service = 0x7f0700ff;
    public static final int icon_service_h = 0x7f070100;
    public static final int icon_shopping = 0x7f070101;
    public static final int icon_tag_lgas = 0x7f070102;
    public static final int icon_tag_ngas = 0x7f070103;
    /**
     * The img_ entries pair every base name with an _h name on the next id, from img_binding 0x104
     * to img_tree_h 0x11b. That gives twelve pairs, twenty-four ids.
     */
    public static final int img_binding = 0x7f070104;
    public static final int img_binding_h = 0x7f070105;
    public static final int img_book = 0x7f070106;
    public static final int img_book_h = 0x7f070107;
    public static final int img_factory = 0x7f070108;
    public static final int img_factory_h = 0x7f070109;
    public static final int img_home = 0x7f07010a;
    public static final int img_home_h = 0x7f07010b;
    public static final int img_info = 0x7f07010c;
    public static final int img_info_h = 0x7f07010d;
    public static final int img_inquire = 0x7f07010e;
    public static final int img_inquire_h = 0x7f07010f;
    public static final int img_manage = 0x7f070110;
    public static final int img_manage_h = 0x7f070111;
    public static final int img_notice = 0x7f070112;
    public static final int img_notice_h = 0x7f070113;
    public static final int img_pay = 0x7f070114;
    public static final int img_pay_h = 0x7f070115;
    public static final int img_position = 0x7f070116;
    public static final int img_position_h = 0x7f070117;
    public static final int img_tel = 0x7f070118;
    public static final int img_tel_h = 0x7f070119;
    public static final int img_tree = 0x7f07011a;
    public static final int img_tree_h = 0x7f07011b;
    public static final int index_bottom_bar = 0x7f07011c;
    public static final int index_btn_962777 = 0x7f07011d;
    /**
     * The digits in information_ names are compared as text, not as numbers. information_3103
     * (0x11e) and information_3105 (0x11f) come before information_401 (0x120), because '3' sorts
     * before '4', even though 3103 is larger than 401.
     */
    public static final int information_3103 = 0x7f07011e;
    public static final int information_3105 = 0x7f07011f;
    public static final int information_401 = 0x7f070120;
    public static final int information_513 = 0x7f070121;
    public static final int information_520 = 0x7f070122;
    public static final int information_613 = 0x7f070123;
    /**
     * information_613_1 and information_613_2 follow information_613 directly at 0x124 and 0x125,
     * because the bare name is their prefix.
     */
    public static final int information_613_1 = 0x7f070124;
    public static final int information_613_2 = 0x7f070125;
    public static final int information_691 = 0x7f070126;
    public static final int information_692 = 0x7f070127;
    public static final int information_731 = 0x7f070128;
    /**
     * The input_kuang entries share a stem. The bare name sorts first, then _focused, then
     * _nopending, giving 0x129, 0x12a and 0x12b.
     */
    public static final int input_kuang = 0x7f070129;
    public static final int input_kuang_focused = 0x7f07012a;
    public static final int input_kuang_nopending = 0x7f07012b;
    /**
     * The invoice_ entries are grouped by their middle word (bg, btn, icon, tip), and those words
     * are themselves sorted. invoice_btn3_s (0x132) sits right after invoice_btn3 (0x131) because
     * it extends that name.
     */
    public static final int invoice_bg1 = 0x7f07012c;
    public static final int invoice_bg2 = 0x7f07012d;
    public static final int invoice_bg3 = 0x7f07012e;
    public static final int invoice_btn1 = 0x7f07012f;
    public static final int invoice_btn2 = 0x7f070130;
    public static final int invoice_btn3 = 0x7f070131;
    public static final int invoice_btn3_s = 0x7f070132;
    public static final int invoice_icon1 = 0x7f070133;
    public static final int invoice_icon2 = 0x7f070134;
    public static final int invoice_icon3 = 0x7f070135;
    public static final int invoice_icon4 = 0x7f070136;
    public static final int invoice_icon5 = 0x7f070137;
    public static final int invoice_tip1 = 0x7f070138;
    public static final int invoice_tip3 = 0x7f070139;
    public static final int invoice_tip4 = 0x7f07013a;
    public static final int item_lpg_bluetitle = 0x7f07013b;
    public static final int item_pager_account_botton = 0x7f07013c;
    public static final int item_pager_account_top = 0x7f07013d;
    public static final int layout_bg = 0x7f07013e;
    public static final int left_btn = 0x7f07013f;
    public static final int left_btn_select = 0x7f070140;
    public static final int listview_item_selector = 0x7f070141;
    /**
     * The eight loading frames use zero-padded four-digit names, so loading0001 to loading0008
     * hold 0x142 to 0x149 in step. Frame k therefore has id 0x7f070141 + k; for k = 5 that is
     * 0x7f070146. Code that depends on this sum relies on no other name falling between these
     * eight.
     */
    public static final int loading0001 = 0x7f070142;
    public static final int loading0002 = 0x7f070143;
    public static final int loading0003 = 0x7f070144;
    public static final int loading0004 = 0x7f070145;
    public static final int loading0005 = 0x7f070146;
    public static final int loading0006 = 0x7f070147;
    public static final int loading0007 = 0x7f070148;
    public static final int loading0008 = 0x7f070149;
    public static final int loading_image01_bg = 0x7f07014a;
    public static final int loading_logo00 = 0x7f07014b;
    public static final int loadinggas = 0x7f07014c;
    public static final int login_bg = 0x7f07014d;
    public static final int login_bg_sh = 0x7f07014e;
    public static final int login_line = 0x7f07014f;
    public static final int login_logo = 0x7f070150;
    public static final int main_head_msgbg = 0x7f070151;
    public static final int main_nickname_bg = 0x7f070152;
    public static final int manual_dial_numberpicker_bg = 0x7f070153;
    /**
     * The menudialog_ selectors sort as bottom2, bottom, center, top2, top. The '2' in bottom2
     * sorts before the '_' that follows "bottom" in the other name, so bottom2 gets the lower id,
     * 0x154.
     */
    public static final int menudialog_bottom2_selector = 0x7f070154;
    public static final int menudialog_bottom_selector = 0x7f070155;
    public static final int menudialog_center_selector = 0x7f070156;
    public static final int menudialog_top2_selector = 0x7f070157;
    public static final int menudialog_top_selector = 0x7f070158;
    /**
     * The meterreading_ entries fill 0x159 to 0x164. Among the button names, flash_o (0x15b) sorts
     * before flash_x (0x15c), which sets their relative order.
     */
    public static final int meterreading_bg = 0x7f070159;
    public static final int meterreading_btn_close = 0x7f07015a;
    public static final int meterreading_btn_flash_o = 0x7f07015b;
    public static final int meterreading_btn_flash_x = 0x7f07015c;
    public static final int meterreading_btn_ok = 0x7f07015d;
    public static final int meterreading_btn_photo = 0x7f07015e;
    public static final int meterreading_btn_write = 0x7f07015f;
    public static final int meterreading_dropdown_arrow = 0x7f070160;
    public static final int meterreading_dropdown_bg1 = 0x7f070161;
    public static final int meterreading_help = 0x7f070162;
    public static final int meterreading_number_bg = 0x7f070163;
    public static final int meterreading_number_bg3 = 0x7f070164;
    public static final int newapply = 0x7f070165;
    public static final int news_prompt = 0x7f070166;
    /**
     * The notification_ and notify_ entries run from 0x167 to 0x172. notification_bg_low is
     * followed by its _normal and _pressed variants before notification_bg_normal, because "low"
     * sorts before "normal".
     */
    public static final int notification_action_background = 0x7f070167;
    public static final int notification_bg = 0x7f070168;
    public static final int notification_bg_low = 0x7f070169;
    public static final int notification_bg_low_normal = 0x7f07016a;
    public static final int notification_bg_low_pressed = 0x7f07016b;
    public static final int notification_bg_normal = 0x7f07016c;
    public static final int notification_bg_normal_pressed = 0x7f07016d;
    public static final int notification_icon_background = 0x7f07016e;
    public static final int notification_template_icon_bg = 0x7f07016f;
    public static final int notification_template_icon_low_bg = 0x7f070170;
    public static final int notification_tile_bg = 0x7f070171;
    public static final int notify_panel_notification_icon_bg = 0x7f070172;
    public static final int numberpicker_bg = 0x7f070173;
    /**
     * pay_btn1 (0x174) and pay_btn1_d (0x175) are adjacent because one name extends the other.
     * pay_icon1 to pay_icon4 follow at 0x176 to 0x179.
     */
    public static final int pay_btn1 = 0x7f070174;
    public static final int pay_btn1_d = 0x7f070175;
    public static final int pay_icon1 = 0x7f070176;
    public static final int pay_icon2 = 0x7f070177;
    public static final int pay_icon3 = 0x7f070178;
    public static final int pay_icon4 = 0x7f070179;
    public static final int pay_image_f = 0x7f07017a;
    public static final int pay_image_movie2 = 0x7f07017b;
    public static final int pay_image_movie4 = 0x7f07017c;
    public static final int pay_image_movie5 = 0x7f07017d;
    public static final int pay_image_ok = 0x7f07017e;
    public static final int pay_list_bg = 0x7f07017f;
    /**
     * pay_select and pay_select_ are different identifiers and different resources, 0x180 and
     * 0x181. The name with the trailing underscore sorts second because the shorter name is its
     * prefix.
     */
    public static final int pay_select = 0x7f070180;
    public static final int pay_select_ = 0x7f070181;
    public static final int pay_step1 = 0x7f070182;
    public static final int pay_step2 = 0x7f070183;
    public static final int pay_step3 = 0x7f070184;
    public static final int personal_address_icon1 = 0x7f070185;
    public static final int personal_bg_lgas = 0x7f070186;
    public static final int personal_bg_ngas = 0x7f070187;
    public static final int personal_center_switch = 0x7f070188;
    public static final int personal_id_btn1 = 0x7f070189;
    public static final int personal_id_btn2 = 0x7f07018a;
    public static final int personal_id_image1 = 0x7f07018b;
    public static final int personal_id_image2 = 0x7f07018c;
    public static final int personal_id_image3 = 0x7f07018d;
    public static final int personal_id_video = 0x7f07018e;
    public static final int personal_image01 = 0x7f07018f;
    public static final int personal_image2 = 0x7f070190;
    /**
     * The photo_camera, photo_cancel and photo_gallery entries each come as normal, pressed and
     * selector, in that order. For camera that is 0x191, 0x192 and 0x193, so the selector id is
     * normal + 2 inside each triple.
     */
    public static final int photo_camera_normal = 0x7f070191;
    public static final int photo_camera_pressed = 0x7f070192;
    public static final int photo_camera_selector = 0x7f070193;
    public static final int photo_cancel_normal = 0x7f070194;
    public static final int photo_cancel_pressed = 0x7f070195;
    public static final int photo_cancel_selector = 0x7f070196;
    public static final int photo_choose_bg = 0x7f070197;
    public static final int photo_gallery_normal = 0x7f070198;
    public static final int photo_gallery_pressed = 0x7f070199;
    public static final int photo_gallery_selector = 0x7f07019a;
    /**
     * Entries such as press_bg_seletor are used exactly as spelled. Any reference must match the
     * identifier letter for letter, or it will not compile.
     */
    public static final int press_bg_seletor = 0x7f07019b;
    public static final int progress_green = 0x7f07019c;
    public static final int progress_round = 0x7f07019d;
    public static final int progressbar_bg = 0x7f07019e;
    public static final int progressbar_mini = 0x7f07019f;
    public static final int progressbar_mini_bg = 0x7f0701a0;
    public static final int query_range_btn_arrow = 0x7f0701a1;
    public static final int radiobtn_checked = 0x7f0701a2;
    public static final int radiobtn_liftline = 0x7f0701a3;
    public static final int radiobutton_line = 0x7f0701a4;
    public static final int reading_image1 = 0x7f0701a5;
    public static final int recharge_image1 = 0x7f0701a6;
    public static final int recharge_image2 = 0x7f0701a7;
    public static final int recommend_img_01 = 0x7f0701a8;
    public static final int recommend_img_02 = 0x7f0701a9;
    public static final int recommend_img_03 = 0x7f0701aa;
    public static final int recommend_img_04 = 0x7f0701ab;
    public static final int red_shap = 0x7f0701ac;
    public static final int refresh_btn_bg = 0x7f0701ad;
    public static final int refresh_btn_selected = 0x7f0701ae;
    public static final int refresh_btn_selector = 0x7f0701af;
    /**
     * The register_ names begin with digits, so register_01true (0x1b0) precedes register_02false
     * (0x1b1). Both come before register_tick and register_tick_bg.
     */
    public static final int register_01true = 0x7f0701b0;
    public static final int register_02false = 0x7f0701b1;
    public static final int register_tick = 0x7f0701b2;
    public static final int register_tick_bg = 0x7f0701b3;
    public static final int right_btn = 0x7f0701b4;
    public static final int right_btn_select = 0x7f0701b5;
    /**
     * The select_ entries are ordered by the word after the prefix: blue, green, point, quanlv.
     * The three select_point_ names then sort by their colour words.
     */
    public static final int select_blue_kuang = 0x7f0701b6;
    public static final int select_green_white = 0x7f0701b7;
    public static final int select_point_black_white = 0x7f0701b8;
    public static final int select_point_green_white = 0x7f0701b9;
    public static final int select_point_white_black = 0x7f0701ba;
    public static final int select_quanlv_kuang = 0x7f0701bb;
    public static final int self_help_meter_bg = 0x7f0701bc;
    /**
     * The service_btn entries are keyed by a two-digit group and a two-digit item, running from
     * 0x1bd to 0x1ea. The ids follow list position, not the digits in the names. service_btn03_10
     * is 0x1d1 and service_btn03_12 is 0x1d2, adjacent ids even though the numbers differ by two.
     */
    public static final int service_btn01_01 = 0x7f0701bd;
    public static final int service_btn01_02 = 0x7f0701be;
    public static final int service_btn01_03 = 0x7f0701bf;
    public static final int service_btn01_04 = 0x7f0701c0;
    public static final int service_btn01_05 = 0x7f0701c1;
    public static final int service_btn01_06 = 0x7f0701c2;
    public static final int service_btn02_01 = 0x7f0701c3;
    public static final int service_btn02_02 = 0x7f0701c4;
    public static final int service_btn02_03 = 0x7f0701c5;
    public static final int service_btn02_04 = 0x7f0701c6;
    public static final int service_btn02_05 = 0x7f0701c7;
    public static final int service_btn03_01 = 0x7f0701c8;
    public static final int service_btn03_02 = 0x7f0701c9;
    public static final int service_btn03_03 = 0x7f0701ca;
    public static final int service_btn03_04 = 0x7f0701cb;
    public static final int service_btn03_05 = 0x7f0701cc;
    public static final int service_btn03_06 = 0x7f0701cd;
    public static final int service_btn03_07 = 0x7f0701ce;
    public static final int service_btn03_08 = 0x7f0701cf;
    public static final int service_btn03_09 = 0x7f0701d0;
    public static final int service_btn03_10 = 0x7f0701d1;
    public static final int service_btn03_12 = 0x7f0701d2;
    public static final int service_btn03_13 = 0x7f0701d3;
    /**
     * Group 04 follows the same rule. service_btn04_01 is 0x1d4 and service_btn04_03 is 0x1d5, so
     * subtracting item numbers does not give the id difference.
     */
    public static final int service_btn04_01 = 0x7f0701d4;
    public static final int service_btn04_03 = 0x7f0701d5;
    public static final int service_btn04_04 = 0x7f0701d6;
    public static final int service_btn04_05 = 0x7f0701d7;
    public static final int service_btn04_06 = 0x7f0701d8;
    public static final int service_btn04_07 = 0x7f0701d9;
    public static final int service_btn04_08 = 0x7f0701da;
    public static final int service_btn04_09 = 0x7f0701db;
    public static final int service_btn05_01 = 0x7f0701dc;
    public static final int service_btn05_02 = 0x7f0701dd;
    public static final int service_btn05_03 = 0x7f0701de;
    public static final int service_btn05_04 = 0x7f0701df;
    public static final int service_btn05_05 = 0x7f0701e0;
    public static final int service_btn05_06 = 0x7f0701e1;
    public static final int service_btn05_07 = 0x7f0701e2;
    public static final int service_btn05_08 = 0x7f0701e3;
    /**
     * Group 07 follows group 05 directly. service_btn05_08 is 0x1e3 and service_btn07_01 is 0x1e4,
     * so groups are contiguous by position regardless of their labels.
     */
    public static final int service_btn07_01 = 0x7f0701e4;
    public static final int service_btn07_02 = 0x7f0701e5;
    public static final int service_btn07_03 = 0x7f0701e6;
    public static final int service_btn07_04 = 0x7f0701e7;
    public static final int service_btn07_05 = 0x7f0701e8;
    public static final int service_btn07_06 = 0x7f0701e9;
    public static final int service_btn07_07 = 0x7f0701ea;
    /**
     * setting_off (0x1ed) precedes setting_on (0x1ee) because 'f' sorts before 'n'. A toggle that
     * maps a boolean to these ids needs an explicit choice, not an offset from one of them.
     */
    public static final int setting_account_delete_1 = 0x7f0701eb;
    public static final int setting_delete_contents = 0x7f0701ec;
    public static final int setting_off = 0x7f0701ed;
    public static final int setting_on = 0x7f0701ee;
    public static final int setting_tag = 0x7f0701ef;
    public static final int setting_tag2 = 0x7f0701f0;
    /**
     * The shap_ and shape_ prefixes are distinct. shap_radio20 (0x1f4) sorts before shape_juxing
     * (0x1f5) because '_' sorts before 'e'.
     */
    public static final int shap_bill_g_point = 0x7f0701f1;
    public static final int shap_bill_g_point2 = 0x7f0701f2;
    public static final int shap_btn_doublecolor = 0x7f0701f3;
    public static final int shap_radio20 = 0x7f0701f4;
    public static final int shape_juxing = 0x7f0701f5;
    public static final int shop_address = 0x7f0701f6;
    public static final int shop_bus = 0x7f0701f7;
    public static final int shop_edit = 0x7f0701f8;
    public static final int shop_first = 0x7f0701f9;
    public static final int shop_greenbtn_pressed = 0x7f0701fa;
    public static final int shop_line = 0x7f0701fb;
    public static final int shop_myorder = 0x7f0701fc;
    /**
     * shop_pay_01 to shop_pay_04 are zero-padded and consecutive, 0x1fd to 0x200. Their range
     * crosses from 0x1ff to 0x200, which changes the second byte of the low 16 bits but not the
     * shared 0x7f07 upper half.
     */
    public static final int shop_pay_01 = 0x7f0701fd;
    public static final int shop_pay_02 = 0x7f0701fe;
    public static final int shop_pay_03 = 0x7f0701ff;
    public static final int shop_pay_04 = 0x7f070200;
    public static final int switch_dialog_bg = 0x7f070201;
    public static final int tab_home_selector = 0x7f070202;
    public static final int tab_msg_selector = 0x7f070203;
    public static final int tab_personal_selector = 0x7f070204;
    public static final int tab_set_selector = 0x7f070205;
    public static final int take_phone_reginze_et_bg = 0x7f070206;
    public static final int take_photo_recognize = 0x7f070207;
    public static final int take_photo_topbar_btn_selector = 0x7f070208;
    public static final int tb_munion_icon = 0x7f070209;
    public static final int tb_munion_item_selector = 0x7f07020a;
    public static final int text_line = 0x7f07020b;
    public static final int tip_message_content_bg = 0x7f07020c;
    public static final int title_left_selector = 0x7f07020d;
    public static final int title_right_selector = 0x7f07020e;
    /**
     * tooltip_frame_dark and tooltip_frame_light are an adjacent dark/light pair, 0x20f and 0x210,
     * in the same order as the holo pairs above.
     */
    public static final int tooltip_frame_dark = 0x7f07020f;
    public static final int tooltip_frame_light = 0x7f070210;
    public static final int two_point_for_select = 0x7f070211;
    public static final int update_hint = 0x7f070212;
    public static final int uploadimagemodel = 0x7f070213;
    public static final int voucher_money_select = 0x7f070214;
    /**
     * The wb_ entries come before the wbcf_ entries because '_' sorts before 'c'. The wb_ block
     * covers 0x215 to 0x227 and wbcf_ covers 0x228 to 0x23e.
     */
    public static final int wb_bank_ocr_flash_off = 0x7f070215;
    public static final int wb_bank_ocr_flash_on = 0x7f070216;
    public static final int wb_ocr_camera_img = 0x7f070217;
    public static final int wb_ocr_down_id = 0x7f070218;
    public static final int wb_ocr_face_blue = 0x7f070219;
    public static final int wb_ocr_left_back = 0x7f07021a;
    public static final int wb_ocr_left_back_bank = 0x7f07021b;
    public static final int wb_ocr_left_exit = 0x7f07021c;
    public static final int wb_ocr_mask = 0x7f07021d;
    public static final int wb_ocr_mask_text = 0x7f07021e;
    public static final int wb_ocr_nation_blue = 0x7f07021f;
    public static final int wb_ocr_no_save_button = 0x7f070220;
    public static final int wb_ocr_protocal_image = 0x7f070221;
    public static final int wb_ocr_save_bg = 0x7f070222;
    public static final int wb_ocr_save_button = 0x7f070223;
    public static final int wb_ocr_toast_bg = 0x7f070224;
    public static final int wb_ocr_upper_id = 0x7f070225;
    public static final int wb_ocr_vehicle_license_original = 0x7f070226;
    public static final int wb_ocr_vehicle_license_transcript = 0x7f070227;
    public static final int wbcf_button_bg = 0x7f070228;
    public static final int wbcf_checkbox_style = 0x7f070229;
    /**
     * checked and unchecked names appear in pairs. "checked" sorts before "unchecked", so
     * wbcf_custom_auth_btn_checked is 0x22a and its unchecked partner 0x22b.
     */
    public static final int wbcf_custom_auth_btn_checked = 0x7f07022a;
    public static final int wbcf_custom_auth_btn_unchecked = 0x7f07022b;
    public static final int wbcf_custom_long_tip_bg = 0x7f07022c;
    public static final int wbcf_custom_result_cancel_btn = 0x7f07022d;
    public static final int wbcf_custom_result_yes_btn = 0x7f07022e;
    public static final int wbcf_customer_long_tip_bg = 0x7f07022f;
    public static final int wbcf_customer_long_tip_bg_white = 0x7f070230;
    public static final int wbcf_ocr_checkbox_style = 0x7f070231;
    public static final int wbcf_ocr_protocol_btn_checked = 0x7f070232;
    public static final int wbcf_ocr_protocol_btn_unchecked = 0x7f070233;
    public static final int wbcf_ocr_protocol_checked = 0x7f070234;
    public static final int wbcf_ocr_protocol_uncheck = 0x7f070235;
    public static final int wbcf_protocol_btn_checked = 0x7f070236;
    public static final int wbcf_protocol_btn_unchecked = 0x7f070237;
    public static final int wbcf_protocol_text_bg = 0x7f070238;
    public static final int wbcf_protocol_text_bg_white = 0x7f070239;
    /**
     * The four wbcf_round_corner_bg names extend one stem and sort as bare, _cancel,
     * _cancel_white, _press, giving 0x23a to 0x23d.
     */
    public static final int wbcf_round_corner_bg = 0x7f07023a;
    public static final int wbcf_round_corner_bg_cancel = 0x7f07023b;
    public static final int wbcf_round_corner_bg_cancel_white = 0x7f07023c;
    public static final int wbcf_round_corner_bg_press = 0x7f07023d;
    public static final int wbcf_round_corner_dialog_bg = 0x7f07023e;
    public static final int wheel_bg = 0x7f07023f;
    public static final int wheel_val = 0x7f070240;
    public static final int white_shap = 0x7f070241;
    public static final int white_shap_yuanjiao_nopending = 0x7f070242;
    public static final int wifi = 0x7f070243;
    public static final int xlistview_item_selector = 0x7f070244;
    /**
     * yhq_btn is the last entry, with index 0x245 = 581. That is 582 constants in all, indices 0
     * to 581, so the top of the range stays well below 0x7f07ffff.
     */
    public static final int yhq_btn = 0x7f070245;

    /**
     * This is the only constructor, and it is private, so no instance of the class can be created
     * from outside it. All access goes through the static fields.
     */
    private R$drawable() {
    }
}

/*
 * Holds integer identifiers for drawable resources as public static final int fields, one per
 * name, with no methods. Some fields get their value in the declaration, and the rest are left
 * blank and assigned once in the static initializer below. Together the values run without a break
 * from 2131165230 to 2131165315, then continue in three shorter runs. Callers only read the
 * fields, and class initialization, which runs the static block, happens no later than the first
 * read of a blank field, so its value is set by then.
 */
package app.resources;

/**
 * Final and without instance members, so it only holds constants; the implicit constructor still
 * exists, but an instance would carry no state.
 */
public final class DrawableIds {
    /**
     * Declared blank, so it is not a compile-time constant: code that uses it reads the field at
     * run time and cannot use it as a switch case label. The static block must assign it exactly
     * once, or the class does not compile.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * Initialized with a constant expression, so it is a compile-time constant that the compiler
     * copies into every class that references it. A change to the number here reaches those
     * classes only after they are recompiled.
     */
    public static final int abc_action_bar_item_background_material = 2131165231;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * Inline values interleave with the ones set in the static block: 2131165234 goes to
     * abc_btn_check_material_anim there, this field takes 2131165235 and the next one 2131165236,
     * and 2131165237 goes back to the static block for abc_btn_colored_material.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165235;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165236;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165241;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165242;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165243;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165244;
    /**
     * These three blank fields receive 2131165245, 2131165246 and 2131165247 in the static block,
     * which fills the gap between abc_btn_switch_to_on_mtrl_00012 at 2131165244 and
     * abc_control_background_material at 2131165248.
     */
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131165248;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material = 2131165251;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165252;
    public static final int abc_ic_clear_material = 2131165253;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131165255;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131165258;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 2131165262;
    public static final int abc_ic_star_black_16dp = 2131165263;
    public static final int abc_ic_star_black_36dp = 2131165264;
    public static final int abc_ic_star_black_48dp = 2131165265;
    public static final int abc_ic_star_half_black_16dp = 2131165266;
    public static final int abc_ic_star_half_black_36dp = 2131165267;
    public static final int abc_ic_star_half_black_48dp = 2131165268;
    public static final int abc_ic_voice_search_api_material = 2131165269;
    public static final int abc_item_background_holo_dark = 2131165270;
    public static final int abc_item_background_holo_light = 2131165271;
    public static final int abc_list_divider_material = 2131165272;
    public static final int abc_list_divider_mtrl_alpha;
    /**
     * From here through abc_list_selector_holo_light every field is inline and the values run
     * 2131165274 to 2131165283 in order, after abc_list_divider_mtrl_alpha takes 2131165273 in the
     * static block.
     */
    public static final int abc_list_focused_holo = 2131165274;
    public static final int abc_list_longpressed_holo = 2131165275;
    public static final int abc_list_pressed_holo_dark = 2131165276;
    public static final int abc_list_pressed_holo_light = 2131165277;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165278;
    public static final int abc_list_selector_background_transition_holo_light = 2131165279;
    public static final int abc_list_selector_disabled_holo_dark = 2131165280;
    public static final int abc_list_selector_disabled_holo_light = 2131165281;
    public static final int abc_list_selector_holo_dark = 2131165282;
    public static final int abc_list_selector_holo_light = 2131165283;
    /**
     * Starts a run of blank fields whose values, 2131165284 to 2131165288, are set together in the
     * static block before the inline scrubber values resume at 2131165289.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165289;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165290;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165291;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165292;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165293;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165302;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * Closes the unbroken run that began at 2131165230; no field in this class holds any value
     * from 2131165316 through 2131165334.
     */
    public static final int abc_vector_test = 2131165315;
    /**
     * The btn_ fields hold 2131165335 to 2131165342 consecutively, all inline, so all eight are
     * compile-time constants.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165335;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165336;
    public static final int btn_checkbox_unchecked_mtrl = 2131165337;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165338;
    public static final int btn_radio_off_mtrl = 2131165339;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165340;
    public static final int btn_radio_on_mtrl = 2131165341;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165342;
    /**
     * After the jump from 2131165342, the notification fields run from 2131165457 to 2131165468,
     * each value written inline.
     */
    public static final int notification_action_background = 2131165457;
    public static final int notification_bg = 2131165458;
    public static final int notification_bg_low = 2131165459;
    public static final int notification_bg_low_normal = 2131165460;
    public static final int notification_bg_low_pressed = 2131165461;
    public static final int notification_bg_normal = 2131165462;
    public static final int notification_bg_normal_pressed = 2131165463;
    public static final int notification_icon_background = 2131165464;
    public static final int notification_template_icon_bg = 2131165465;
    public static final int notification_template_icon_low_bg = 2131165466;
    public static final int notification_tile_bg = 2131165467;
    public static final int notify_panel_notification_icon_bg = 2131165468;
    /**
     * The last two fields sit at 2131165480 and 2131165481, apart from the notification run; every
     * field from abc_vector_test down is inline.
     */
    public static final int tooltip_frame_dark = 2131165480;
    public static final int tooltip_frame_light = 2131165481;

    static {
        // Runs once during class initialization and assigns each blank final field declared above,
        // in declaration order and with ascending values. The order has no effect on the results,
        // because no assignment reads another field. Adding a blank field without an assignment
        // here, or assigning one twice, is a compile error.
        abc_ab_share_pack_mtrl_alpha = 2131165230;
        abc_btn_borderless_material = 2131165232;
        abc_btn_check_material = 2131165233;
        abc_btn_check_material_anim = 2131165234;
        abc_btn_colored_material = 2131165237;
        abc_btn_default_mtrl_shape = 2131165238;
        abc_btn_radio_material = 2131165239;
        abc_btn_radio_material_anim = 2131165240;
        abc_cab_background_internal_bg = 2131165245;
        abc_cab_background_top_material = 2131165246;
        abc_cab_background_top_mtrl_alpha = 2131165247;
        abc_dialog_material_background = 2131165249;
        abc_edit_text_material = 2131165250;
        abc_ic_commit_search_api_mtrl_alpha = 2131165254;
        abc_ic_menu_copy_mtrl_am_alpha = 2131165256;
        abc_ic_menu_cut_mtrl_alpha = 2131165257;
        abc_ic_menu_paste_mtrl_am_alpha = 2131165259;
        abc_ic_menu_selectall_mtrl_alpha = 2131165260;
        abc_ic_menu_share_mtrl_alpha = 2131165261;
        abc_list_divider_mtrl_alpha = 2131165273;
        abc_menu_hardkey_panel_mtrl_mult = 2131165284;
        abc_popup_background_mtrl_mult = 2131165285;
        abc_ratingbar_indicator_material = 2131165286;
        abc_ratingbar_material = 2131165287;
        abc_ratingbar_small_material = 2131165288;
        abc_seekbar_thumb_material = 2131165294;
        abc_seekbar_tick_mark_material = 2131165295;
        abc_seekbar_track_material = 2131165296;
        abc_spinner_mtrl_am_alpha = 2131165297;
        abc_spinner_textfield_background_material = 2131165298;
        abc_switch_thumb_material = 2131165299;
        abc_switch_track_mtrl_alpha = 2131165300;
        abc_tab_indicator_material = 2131165301;
        abc_text_cursor_material = 2131165303;
        abc_text_select_handle_left_mtrl_dark = 2131165304;
        abc_text_select_handle_left_mtrl_light = 2131165305;
        abc_text_select_handle_middle_mtrl_dark = 2131165306;
        abc_text_select_handle_middle_mtrl_light = 2131165307;
        abc_text_select_handle_right_mtrl_dark = 2131165308;
        abc_text_select_handle_right_mtrl_light = 2131165309;
        abc_textfield_activated_mtrl_alpha = 2131165310;
        abc_textfield_default_mtrl_alpha = 2131165311;
        abc_textfield_search_activated_mtrl_alpha = 2131165312;
        abc_textfield_search_default_mtrl_alpha = 2131165313;
        // The highest value set in this block is 2131165314; the inline abc_vector_test follows it
        // with 2131165315.
        abc_textfield_search_material = 2131165314;
    }
}

/*
 * Holds one int constant per named layout and has no methods or other state. Each field has its
 * own value, and within this class the values rise in declaration order, so a number seen at run
 * time can be matched to a name by searching this list. Every field is a compile-time constant, so
 * Java copies its value into each class that reads it. A changed number here only reaches those
 * readers once they are recompiled.
 */
package com.jalnerix.ui.picker;

/**
 * Final, so no subclass can add or shadow entries; callers read the static fields directly.
 */
public final class R$layout {
    /**
     * First and smallest value. The abc_ entries from here through abc_select_dialog_material run
     * in steps of one, from 2130903040 to 2130903064, 25 values in all.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_item_layout = 2130903057;
    public static final int abc_screen_content_include = 2130903058;
    public static final int abc_screen_simple = 2130903059;
    public static final int abc_screen_simple_overlay_action_mode = 2130903060;
    public static final int abc_screen_toolbar = 2130903061;
    public static final int abc_search_dropdown_item_icons_2line = 2130903062;
    public static final int abc_search_view = 2130903063;
    public static final int abc_select_dialog_material = 2130903064;
    /**
     * Values jump here from 2130903064 to 2130903105, a gap of 41 with no field in this class.
     * Code must not treat the ids as contiguous or derive one from another by adding an offset.
     */
    public static final int md_dialog_basic = 2130903105;
    public static final int md_dialog_custom = 2130903106;
    public static final int md_dialog_input = 2130903107;
    public static final int md_dialog_list = 2130903108;
    public static final int md_dialog_progress = 2130903109;
    public static final int md_dialog_progress_indeterminate = 2130903110;
    public static final int md_dialog_progress_indeterminate_horizontal = 2130903111;
    public static final int md_listitem = 2130903112;
    public static final int md_listitem_multichoice = 2130903113;
    public static final int md_listitem_singlechoice = 2130903114;
    public static final int md_simplelist_item = 2130903115;
    public static final int md_stub_actionbuttons = 2130903116;
    public static final int md_stub_inputpref = 2130903117;
    public static final int md_stub_progress = 2130903118;
    public static final int md_stub_progress_indeterminate = 2130903119;
    public static final int md_stub_progress_indeterminate_horizontal = 2130903120;
    public static final int md_stub_titleframe = 2130903121;
    /**
     * The mdtp_ entries carry on from the md_ run without a gap and end at 2130903129. Together
     * the two groups use the 25 consecutive values from 2130903105.
     */
    public static final int mdtp_date_picker_dialog = 2130903122;
    public static final int mdtp_date_picker_header_view = 2130903123;
    public static final int mdtp_date_picker_selected_date = 2130903124;
    public static final int mdtp_date_picker_view_animator = 2130903125;
    public static final int mdtp_done_button = 2130903126;
    public static final int mdtp_time_header_label = 2130903127;
    public static final int mdtp_time_picker_dialog = 2130903128;
    public static final int mdtp_year_label_text_view = 2130903129;
    /**
     * After another gap, from 2130903129 to 2130903135, eight notification entries take
     * consecutive values up to 2130903142.
     */
    public static final int notification_media_action = 2130903135;
    public static final int notification_media_cancel_action = 2130903136;
    public static final int notification_template_big_media = 2130903137;
    public static final int notification_template_big_media_narrow = 2130903138;
    public static final int notification_template_lines = 2130903139;
    public static final int notification_template_media = 2130903140;
    public static final int notification_template_part_chronometer = 2130903141;
    public static final int notification_template_part_time = 2130903142;
    /**
     * Three select dialog entries, 2130903158 to 2130903160, follow a further gap.
     */
    public static final int select_dialog_item_material = 2130903158;
    public static final int select_dialog_multichoice_material = 2130903159;
    public static final int select_dialog_singlechoice_material = 2130903160;
    /**
     * Last and largest value, 2130903175. A new entry must keep every value distinct, because two
     * fields sharing a number could not be told apart by id.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903175;
}

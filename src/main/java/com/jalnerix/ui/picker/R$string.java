/*
 * Holds one int constant per named string and carries no logic. Fields are sorted by name, not by
 * value. Every value lies between 2131492864 and 2131492914, all above the largest R$layout value,
 * so the two classes never share a number. As in R$layout, these are compile-time constants, so
 * Java copies them into each reader at compile time.
 */
package com.jalnerix.ui.picker;

/**
 * Final and without state. Value order differs from field order, so code that walks the ids
 * numerically cannot rely on this listing.
 */
public final class R$string {
    public static final int abc_action_bar_home_description = 2131492865;
    public static final int abc_action_bar_home_description_format = 2131492869;
    public static final int abc_action_bar_home_subtitle_description_format = 2131492870;
    public static final int abc_action_bar_up_description = 2131492866;
    public static final int abc_action_menu_overflow_description = 2131492867;
    /**
     * Smallest value in the class, 2131492864, though it is declared sixth. The abc_ entries
     * together with status_bar_notification_info_overflow fill every value from 2131492864 through
     * 2131492883.
     */
    public static final int abc_action_mode_done = 2131492864;
    public static final int abc_activity_chooser_view_see_all = 2131492878;
    public static final int abc_activitychooserview_choose_application = 2131492877;
    public static final int abc_capital_off = 2131492883;
    public static final int abc_capital_on = 2131492882;
    public static final int abc_search_hint = 2131492872;
    public static final int abc_searchview_description_clear = 2131492874;
    public static final int abc_searchview_description_query = 2131492873;
    public static final int abc_searchview_description_search = 2131492871;
    public static final int abc_searchview_description_submit = 2131492875;
    public static final int abc_searchview_description_voice = 2131492876;
    public static final int abc_shareactionprovider_share_with = 2131492880;
    public static final int abc_shareactionprovider_share_with_application = 2131492879;
    public static final int abc_toolbar_collapse_description = 2131492868;
    /**
     * The mdtp_ values start at 2131492887 and fill every number through 2131492914, 28 in all.
     * That leaves 2131492884 to 2131492886 unused in this class.
     */
    public static final int mdtp_ampm_circle_radius_multiplier = 2131492890;
    public static final int mdtp_cancel = 2131492899;
    public static final int mdtp_circle_radius_multiplier = 2131492887;
    public static final int mdtp_circle_radius_multiplier_24HourMode = 2131492888;
    /**
     * Largest value in the class, 2131492914, yet it is declared near the middle, so the last
     * field does not hold the highest id.
     */
    public static final int mdtp_day_of_week_label_typeface = 2131492914;
    public static final int mdtp_day_picker_description = 2131492904;
    public static final int mdtp_deleted_key = 2131492909;
    public static final int mdtp_done_label = 2131492897;
    public static final int mdtp_hour_picker_description = 2131492900;
    public static final int mdtp_item_is_selected = 2131492908;
    public static final int mdtp_minute_picker_description = 2131492901;
    public static final int mdtp_numbers_radius_multiplier_inner = 2131492892;
    public static final int mdtp_numbers_radius_multiplier_normal = 2131492891;
    public static final int mdtp_numbers_radius_multiplier_outer = 2131492893;
    public static final int mdtp_ok = 2131492898;
    public static final int mdtp_radial_numbers_typeface = 2131492912;
    public static final int mdtp_sans_serif = 2131492913;
    public static final int mdtp_select_day = 2131492906;
    public static final int mdtp_select_hours = 2131492902;
    public static final int mdtp_select_minutes = 2131492903;
    public static final int mdtp_select_year = 2131492907;
    public static final int mdtp_selection_radius_multiplier = 2131492889;
    public static final int mdtp_text_size_multiplier_inner = 2131492895;
    public static final int mdtp_text_size_multiplier_normal = 2131492894;
    public static final int mdtp_text_size_multiplier_outer = 2131492896;
    public static final int mdtp_time_placeholder = 2131492910;
    public static final int mdtp_time_separator = 2131492911;
    public static final int mdtp_year_picker_description = 2131492905;
    /**
     * Declared last but valued 2131492881, between abc_ entries, so a name's alphabetical place
     * says nothing about its number.
     */
    public static final int status_bar_notification_info_overflow = 2131492881;
}

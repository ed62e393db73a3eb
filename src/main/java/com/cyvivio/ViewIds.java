/*
 * Holds view ids copied from R.id as constants that the code reads by field name. Several fields
 * use a camelCase name that differs from the resource name, such as endDate for R.id.end_date.
 */
package com.cyvivio;

/**
 * Ids of the views that the code looks up by name (the layouts declare them).
 */
public final class ViewIds {
    /**
     * The six numbered fields are six separate resources, and each one maps to the resource with
     * the same name.
     */
    public static final int auth_code_num1_id = R.id.auth_code_num1_id;
    public static final int auth_code_num2_id = R.id.auth_code_num2_id;
    public static final int auth_code_num3_id = R.id.auth_code_num3_id;
    public static final int auth_code_num4_id = R.id.auth_code_num4_id;
    public static final int auth_code_num5_id = R.id.auth_code_num5_id;
    public static final int auth_code_num6_id = R.id.auth_code_num6_id;
    public static final int btn_vc_submit = R.id.btn_vc_submit;
    /**
     * Here and in several fields below, the field name differs from the resource name, so a search
     * by resource name must use the R.id spelling.
     */
    public static final int endDate = R.id.end_date;
    public static final int guide_view = R.id.guide_view;
    public static final int ll_keyboard_root_layout_id = R.id.ll_keyboard_root_layout_id;
    public static final int reset = R.id.reset;
    public static final int rvContent = R.id.rv_content;
    public static final int rv_losing_stock = R.id.rv_losing_stock;
    public static final int scrollTab = R.id.scroll_tab;
    public static final int startDate = R.id.start_date;
    public static final int tabLayout = R.id.tab_layout;
    public static final int tvAddToGroup = R.id.tv_add_to_group;
    /**
     * tvNoData and tv_no_data both hold R.id.tv_no_data, so either name finds the same view.
     */
    public static final int tvNoData = R.id.tv_no_data;
    public static final int tvRefresh = R.id.tv_refresh;
    public static final int tv_code_send_hint = R.id.tv_code_send_hint;
    public static final int tv_hotspot_title = R.id.tv_hotspot_title;
    public static final int tv_losing_fall_over_5_count = R.id.tv_losing_fall_over_5_count;
    public static final int tv_losing_limit_down_broken_count = R.id.tv_losing_limit_down_broken_count;
    public static final int tv_losing_limit_down_count = R.id.tv_losing_limit_down_count;
    public static final int tv_losing_no_data = R.id.tv_losing_no_data;
    public static final int tv_no_data = R.id.tv_no_data;
    public static final int tv_resend_code = R.id.tv_resend_code;
    public static final int tv_today_no_data = R.id.tv_today_no_data;
    public static final int tv_tuyere_strongest = R.id.tv_tuyere_strongest;
    public static final int tv_update_time = R.id.tv_update_time;
    public static final int view_pager = R.id.view_pager;

    /**
     * The constructor is private, so the constants are only reached statically.
     */
    private ViewIds() {
    }
}

/*
 * Mirrors the app's generated R class for the resources the library uses. Each nested class has
 * the same lowercase name as R's matching class, and each field copies the R field of the same
 * name, so ResourceIds.id.x reads like R.id.x. The values are plain int resource ids. Renaming a
 * resource in XML means changing the right-hand side here too, or this class stops compiling.
 */
package com.albetia.hhbaseutils;

import com.zenvirix.paotui.R;

/**
 * The library's resources, named as in the app's R (the library ships its resources with the
 * app's).
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    /**
     * Dimension ids, for calls such as getDimensionPixelSize that turn them into pixels at the
     * current density.
     */
    public static final class dimen {
        public static final int hh_top_height = R.dimen.hh_top_height;
    }

    /**
     * Drawable ids, passed to calls such as setImageResource or ContextCompat.getDrawable.
     */
    public static final class drawable {
        public static final int hh_select_photo = R.drawable.hh_select_photo;
        public static final int hh_select_photo_camera = R.drawable.hh_select_photo_camera;
        public static final int hh_select_photo_default = R.drawable.hh_select_photo_default;
        public static final int hh_select_photo_se = R.drawable.hh_select_photo_se;
        public static final int hh_select_photo_type_default = R.drawable.hh_select_photo_type_default;
        public static final int zenvirix_loading_error = R.drawable.zenvirix_loading_error;
        public static final int zenvirix_loading_progress_bar = R.drawable.zenvirix_loading_progress_bar;
    }

    /**
     * View ids, looked up with findViewById in the inflated layouts. An id that a layout lacks
     * gives null there, not an error at build time.
     */
    public static final class id {
        public static final int hh_fl_base_container = R.id.hh_fl_base_container;
        public static final int hh_id_top_title = R.id.hh_id_top_title;
        public static final int hh_img_image_brower = R.id.hh_img_image_brower;
        public static final int hh_img_item_photo = R.id.hh_img_item_photo;
        public static final int hh_img_item_photo_check = R.id.hh_img_item_photo_check;
        public static final int hh_img_item_photo_type = R.id.hh_img_item_photo_type;
        public static final int hh_img_item_photo_type_ischeck = R.id.hh_img_item_photo_type_ischeck;
        public static final int hh_img_loadding = R.id.hh_img_loadding;
        public static final int hh_ll_base_bottom = R.id.hh_ll_base_bottom;
        public static final int hh_ll_base_top = R.id.hh_ll_base_top;
        public static final int hh_ll_top_more = R.id.hh_ll_top_more;
        public static final int hh_lv_base = R.id.hh_lv_base;
        public static final int hh_pb_circle = R.id.hh_pb_circle;
        public static final int hh_rl_base_parent = R.id.hh_rl_base_parent;
        public static final int hh_tv_item_photo_type_count = R.id.hh_tv_item_photo_type_count;
        public static final int hh_tv_item_photo_type_name = R.id.hh_tv_item_photo_type_name;
        public static final int hh_tv_loadding = R.id.hh_tv_loadding;
        public static final int hh_tv_top_back = R.id.hh_tv_top_back;
        public static final int hh_tv_top_line = R.id.hh_tv_top_line;
        public static final int hh_tv_top_more = R.id.hh_tv_top_more;
        public static final int hh_tv_top_title = R.id.hh_tv_top_title;
        public static final int hh_v_item_photo_click = R.id.hh_v_item_photo_click;
        public static final int tv_share_type = R.id.tv_share_type;
    }

    /**
     * Layout ids, inflated with LayoutInflater or set through setContentView.
     */
    public static final class layout {
        public static final int hh_activity_listview = R.layout.hh_activity_listview;
        public static final int hh_activity_main = R.layout.hh_activity_main;
        public static final int hh_activity_refresh_listview = R.layout.hh_activity_refresh_listview;
        public static final int hh_include_base_loadding = R.layout.hh_include_base_loadding;
        public static final int hh_include_footer = R.layout.hh_include_footer;
        public static final int hh_include_top_default = R.layout.hh_include_top_default;
        public static final int hh_item_base_toolbar = R.layout.hh_item_base_toolbar;
        public static final int hh_item_image_brower = R.layout.hh_item_image_brower;
        public static final int hh_item_select_photo = R.layout.hh_item_select_photo;
        public static final int hh_item_select_photo_type = R.layout.hh_item_select_photo_type;
        public static final int hh_item_window_share = R.layout.hh_item_window_share;
    }

    /**
     * Menu id, inflated with MenuInflater into an options menu.
     */
    public static final class menu {
        public static final int hh_top_menu = R.menu.hh_top_menu;
    }

    /**
     * String ids, resolved with Context.getString or passed wherever a text resource id is taken,
     * such as LoadingDialogUtils.showLoading.
     */
    public static final class string {
        public static final int hh_load_failed = R.string.hh_load_failed;
        public static final int hh_loading = R.string.hh_loading;
        public static final int hh_no_data = R.string.hh_no_data;
        public static final int hh_picture = R.string.hh_picture;
        public static final int hh_picture_count = R.string.hh_picture_count;
        public static final int hh_share_cancel = R.string.hh_share_cancel;
        public static final int hh_share_failed = R.string.hh_share_failed;
        public static final int hh_share_success = R.string.hh_share_success;
        public static final int please_open_read_external_storage1 = R.string.please_open_read_external_storage1;
    }
}

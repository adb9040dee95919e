package com.ixrario.leyo;

public final class R {

    public static final class attr {
        public static final int iconHeight = 2130771970;
        public static final int iconWidth = 2130771969;
        public static final int tabView = 2130771968;
    }

    public static final class color {
        public static final int black = 2131034121;
        public static final int geolocation_permissions_prompt_background = 2131034122;
        public static final int listview_even_bg = 2131034124;
        public static final int listview_odd_bg = 2131034123;
        public static final int password_edit = 2131034117;
        public static final int password_text = 2131034116;
        public static final int ssl_text_label = 2131034118;
        public static final int ssl_text_value = 2131034119;
        public static final int tab_text_normal = 2131034112;
        public static final int tab_text_selected = 2131034113;
        public static final int tab_text_selector = 2131034125;
        public static final int username_edit = 2131034115;
        public static final int username_text = 2131034114;
        public static final int white = 2131034120;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int bg_bombbox = 2130837504;
        public static final int btn_cancel = 2130837505;
        public static final int btn_cancel_pressed = 2130837506;
        public static final int btn_cancel_selector = 2130837507;
        public static final int btn_ok_normal = 2130837508;
        public static final int btn_ok_pressed = 2130837509;
        public static final int btn_ok_selector = 2130837510;
        public static final int corners_bg = 2130837511;
        public static final int default_video_poster = 2130837512;
        public static final int dialog_bottom_bg = 2130837513;
        public static final int download_finished_do = 2130837514;
        public static final int download_left_tab = 2130837515;
        public static final int download_left_tab_bg = 2130837516;
        public static final int download_left_tab_selected = 2130837517;
        public static final int download_progressbar = 2130837518;
        public static final int download_right_tab = 2130837519;
        public static final int download_right_tab_bg = 2130837520;
        public static final int download_right_tab_selected = 2130837521;
        public static final int ic_download_ing = 2130837522;
        public static final int ic_download_pause = 2130837523;
        public static final int ic_download_retry = 2130837524;
        public static final int ic_launcher = 2130837525;
        public static final int ic_new = 2130837526;
        public static final int icon_record_normal = 2130837527;
        public static final int icon_record_pressed = 2130837528;
        public static final int icon_user_normal = 2130837529;
        public static final int icon_user_pressed = 2130837530;
        public static final int sy_01 = 2130837531;
        public static final int sy_02 = 2130837532;
        public static final int tab_p1 = 2130837533;
        public static final int tab_p2 = 2130837534;
        public static final int tab_p3 = 2130837535;
        public static final int tab_p4 = 2130837536;
        public static final int tab_record_selector = 2130837537;
        public static final int tab_user_selector = 2130837538;
        public static final int wd_01 = 2130837539;
        public static final int wd_02 = 2130837540;
        public static final int xz_01 = 2130837541;
        public static final int xz_02 = 2130837542;
        public static final int yx_01 = 2130837543;
        public static final int yx_02 = 2130837544;
    }

    public static final class id {
        public static final int action_settings = 2131361831;
        public static final int buttonDownloaded = 2131361804;
        public static final int buttonDownloading = 2131361803;
        public static final int content = 2131361799;
        public static final int divider = 2131361793;
        public static final int download_add1 = 2131361817;
        public static final int download_add2 = 2131361818;
        public static final int download_add3 = 2131361819;
        public static final int download_add4 = 2131361820;
        public static final int download_add5 = 2131361821;
        public static final int download_add6 = 2131361825;
        public static final int download_list = 2131361822;
        public static final int download_url_text = 2131361824;
        public static final int downloadedListView = 2131361805;
        public static final int downloaded_list = 2131361823;
        public static final int downloadingListView = 2131361806;
        public static final int error_console = 2131361796;
        public static final int frame1 = 2131361826;
        public static final int fullscreen_custom_content = 2131361795;
        public static final int ic_state = 2131361808;
        public static final int indicator = 2131361792;
        public static final int main_content = 2131361797;
        public static final int message = 2131361800;
        public static final int negativeButton = 2131361802;
        public static final int noitfy_icon = 2131361812;
        public static final int notify_linearLayout2 = 2131361813;
        public static final int notify_processbar = 2131361816;
        public static final int notify_state = 2131361815;
        public static final int notify_text = 2131361814;
        public static final int positiveButton = 2131361801;
        public static final int progress = 2131361809;
        public static final int progress_indicator = 2131361829;
        public static final int size = 2131361810;
        public static final int state = 2131361811;
        public static final int textView1 = 2131361828;
        public static final int thumbnail = 2131361807;
        public static final int title = 2131361798;
        public static final int view_pager = 2131361794;
        public static final int webView = 2131361827;
        public static final int webView_full_v = 2131361830;
    }

    public static final class layout {
        public static final int activity_my = 2130903040;
        public static final int custom_screen = 2130903041;
        public static final int dialog_normal_layout = 2130903042;
        public static final int download_list = 2130903043;
        public static final int download_list_item = 2130903044;
        public static final int download_notify = 2130903045;
        public static final int download_test = 2130903046;
        public static final int fragment = 2130903047;
        public static final int loginresp = 2130903048;
        public static final int video_loading_progress = 2130903049;
        public static final int webview_full = 2130903050;
    }

    public static final class menu {
        public static final int my = 2131296256;
    }

    public static final class raw {
        public static final int dyooconfig = 2130968576;
    }

    public static final class string {
        public static final int QQ_APP_ID = 2131165219;
        public static final int WX_APP_ID = 2131165220;
        public static final int action_settings = 2131165213;
        public static final int app_name = 2131165211;
        public static final int app_server_path = 2131165217;
        public static final int app_server_path_unsafe = 2131165218;
        public static final int cancel = 2131165223;
        public static final int download_cancel = 2131165195;
        public static final int download_click_notify = 2131165198;
        public static final int download_continue = 2131165196;
        public static final int download_delete_task = 2131165203;
        public static final int download_delete_task_file = 2131165204;
        public static final int download_deleted_task_file_ok = 2131165206;
        public static final int download_deleted_task_ok = 2131165205;
        public static final int download_downloaded = 2131165188;
        public static final int download_downloading = 2131165186;
        public static final int download_failed = 2131165192;
        public static final int download_file = 2131165207;
        public static final int download_file_not_exist = 2131165209;
        public static final int download_finished = 2131165193;
        public static final int download_finishing = 2131165187;
        public static final int download_initial = 2131165189;
        public static final int download_install = 2131165185;
        public static final int download_installed = 2131165194;
        public static final int download_invalid_url = 2131165201;
        public static final int download_list_action = 2131165210;
        public static final int download_manager = 2131165184;
        public static final int download_notification = 2131165197;
        public static final int download_paused = 2131165191;
        public static final int download_speed = 2131165208;
        public static final int download_stopped = 2131165190;
        public static final int download_task1 = 2131165225;
        public static final int download_task2 = 2131165226;
        public static final int download_task3 = 2131165227;
        public static final int download_task4 = 2131165228;
        public static final int download_task5 = 2131165229;
        public static final int download_task_added = 2131165200;
        public static final int downloaded_installed = 2131165202;
        public static final int downloading_msg = 2131165199;
        public static final int go_to_downloaded_list = 2131165230;
        public static final int go_to_downloading_list = 2131165231;
        public static final int hello_world = 2131165212;
        public static final int hint_url_download = 2131165232;
        public static final int loading_video = 2131165224;
        public static final int ok = 2131165222;
        public static final int serverurl_autoReg = 2131165215;
        public static final int serverurl_autoUpdate = 2131165214;
        public static final int special_url_list = 2131165216;
        public static final int title_alert = 2131165221;
    }

    public static final class style {
        public static final int AppTheme = 2131230722;
        public static final int Dialog = 2131230730;
        public static final int MyTabView = 2131230723;
        public static final int TabView = 2131230721;
        public static final int Theme_IndicatorDefault = 2131230720;
        public static final int sdw_79351b = 2131230727;
        public static final int sdw_white = 2131230726;
        public static final int text_15_666666_sdw = 2131230729;
        public static final int text_15_ffffff_sdw = 2131230728;
        public static final int text_16_666666 = 2131230725;
        public static final int text_18_ffffff = 2131230724;
    }

    public static final class styleable {
        public static final int[] TabView = {R.attr.iconWidth, R.attr.iconHeight};
        public static final int TabView_iconHeight = 1;
        public static final int TabView_iconWidth = 0;
    }
}

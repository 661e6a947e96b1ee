package com.teltario.socialnetwork.flickr;

public final class R {
    public static final class bool {
        public static final int ga_autoActivityTracking = 2131165184;
        public static final int ga_reportUncaughtExceptions = 2131165185;
    }

    public static final class color {
        public static final int actionbar_color = 2131230720;
    }

    public static final class dimen {
        public static final int action_bar_default_height = 2131296262;
        public static final int set_sync_action_bar_padding_RL = 2131296256;
        public static final int set_sync_info_padding_bottom = 2131296259;
        public static final int set_sync_item_padding_left = 2131296261;
        public static final int set_sync_option_padding_left = 2131296260;
        public static final int set_sync_padding_RL = 2131296257;
        public static final int set_sync_padding_top = 2131296258;
    }

    public static final class drawable {
        public static final int asus_ic_ab_back_dark = 2130837505;
        public static final int asus_ic_ab_back_light = 2130837506;
        public static final int ic_launcher = 2130837576;
        public static final int setting_title = 2130837581;
        public static final int sync_auth_icon_fb = 2130837582;
        public static final int sync_auth_icon_flickr = 2130837583;
        public static final int sync_auth_icon_linkedin = 2130837584;
        public static final int sync_auth_icon_plurk = 2130837585;
        public static final int sync_auth_icon_renren = 2130837586;
        public static final int sync_auth_icon_tencentweibo = 2130837587;
        public static final int sync_auth_icon_twitter = 2130837588;
        public static final int sync_auth_icon_weibo = 2130837589;
    }

    public static final class id {
        public static final int action_done = 2131427380;
        public static final int btn_done = 2131427379;
        public static final int cb_reminder = 2131427375;
        public static final int cb_sync_calendar = 2131427371;
        public static final int cb_sync_contacts = 2131427366;
        public static final int content_view = 2131427336;
        public static final int iv_sns_icon = 2131427361;
        public static final int ll_calendar = 2131427369;
        public static final int rl_reminder_birthday = 2131427374;
        public static final int rl_sns_calendar = 2131427370;
        public static final int rl_sns_info = 2131427360;
        public static final int rl_sync_contacts = 2131427365;
        public static final int textViewColorful = 2131427335;
        public static final int tv_account = 2131427362;
        public static final int tv_reminder_info = 2131427377;
        public static final int tv_reminder_title = 2131427376;
        public static final int tv_sns_title = 2131427363;
        public static final int tv_sync_calendar_info = 2131427373;
        public static final int tv_sync_calendar_title = 2131427372;
        public static final int tv_sync_contacts_info = 2131427368;
        public static final int tv_sync_contacts_title = 2131427367;
        public static final int tv_sync_option = 2131427364;
        public static final int tv_title = 2131427378;
        public static final int webview = 2131427338;
        public static final int webview_container = 2131427337;
    }

    public static final class layout {
        public static final int asus_colorful_main = 2130968576;
        public static final int auth_background = 2130968577;
        public static final int auth_webview = 2130968578;
        public static final int set_sync_activity = 2130968592;
        public static final int set_sync_bar = 2130968593;
    }

    public static final class menu {
        public static final int setsync_menu = 2131623936;
    }

    public static final class string {
        public static final int action_done = 2131099655;
        public static final int action_loading = 2131099656;
        public static final int add_reminder = 2131099663;
        public static final int add_reminder_dialog_title = 2131099665;
        public static final int add_reminder_info = 2131099664;
        public static final int add_reminder_time = 2131099666;
        public static final int app_name = 2131099691;
        public static final int date_index_hours_ago_p = 2131099700;
        public static final int date_index_hours_ago_s = 2131099699;
        public static final int date_index_minutes_ago_p = 2131099702;
        public static final int date_index_minutes_ago_s = 2131099701;
        public static final int date_index_seconds_ago_p = 2131099704;
        public static final int date_index_seconds_ago_s = 2131099703;
        public static final int date_index_today = 2131099698;
        public static final int date_index_yesterday = 2131099697;
        public static final int days_2 = 2131099672;
        public static final int dialog_msg_market_login_account = 2131099676;
        public static final int dialog_title_market_login_account = 2131099675;
        public static final int error_server_not_find = 2131099653;
        public static final int facebook = 2131099692;
        public static final int facebook_for_asus = 2131099687;
        public static final int flickr = 2131099694;
        public static final int flickr_for_asus = 2131099690;
        public static final int flickr_photostream = 2131099706;
        public static final int funfact_best_4th = 2131099677;
        public static final int ga_logLevel = 2131099648;
        public static final int google = 2131099696;
        public static final int hour_1 = 2131099667;
        public static final int hours_12 = 2131099670;
        public static final int hours_2 = 2131099668;
        public static final int hours_24 = 2131099671;
        public static final int hours_3 = 2131099669;
        public static final int linkedin = 2131099681;
        public static final int linkedin_for_asus = 2131099682;
        public static final int login_account_miss = 2131099686;
        public static final int login_again = 2131099651;
        public static final int login_again_later = 2131099650;
        public static final int login_fail = 2131099652;
        public static final int only_one_account_support = 2131099649;
        public static final int plurk = 2131099678;
        public static final int plurk_for_asus = 2131099683;
        public static final int plurk_notify = 2131099674;
        public static final int renren = 2131099695;
        public static final int renren_for_asus = 2131099689;
        public static final int sinaweibo = 2131099679;
        public static final int sms_not_support = 2131099705;
        public static final int sync_calendar = 2131099661;
        public static final int sync_calendar_info = 2131099662;
        public static final int sync_contacts = 2131099659;
        public static final int sync_contacts_info = 2131099660;
        public static final int sync_options = 2131099658;
        public static final int tencentweibo = 2131099680;
        public static final int tencentweibo_for_asus = 2131099685;
        public static final int title_set_sync = 2131099657;
        public static final int twitter = 2131099693;
        public static final int twitter_for_asus = 2131099688;
        public static final int warning_sending_fail = 2131099654;
        public static final int week_1 = 2131099673;
        public static final int weibo_for_asus = 2131099684;
    }

    public static final class style {
        public static final int ActionBarTitleTextStyle = 2131361799;
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int Theme_Dialog_Progress = 2131361797;
        public static final int Theme_Dialog_TransparentNoAnimation = 2131361796;
        public static final int Theme_SyncSet = 2131361794;
        public static final int Theme_SyncSetActionBar = 2131361798;
        public static final int Theme_TransparentNoAnimation = 2131361795;
    }
}

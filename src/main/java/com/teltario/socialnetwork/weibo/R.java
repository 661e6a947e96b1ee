package com.teltario.socialnetwork.weibo;

public final class R {
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f070000;
        public static final int ga_reportUncaughtExceptions=0x7f070001;
    }
    public static final class color {
        public static final int actionbar_color=0x7f080000;
        public static final int hyperlink=0x7f080007;
        public static final int wb_name=0x7f080006;
    }
    public static final class dimen {
        public static final int action_bar_default_height=0x7f090006;
        public static final int set_sync_action_bar_padding_RL=0x7f090000;
        public static final int set_sync_info_padding_bottom=0x7f090003;
        public static final int set_sync_item_padding_left=0x7f090005;
        public static final int set_sync_option_padding_left=0x7f090004;
        public static final int set_sync_padding_RL=0x7f090001;
        public static final int set_sync_padding_top=0x7f090002;
    }
    public static final class drawable {
        public static final int asus_ic_ab_back_dark=0x7f020001;
        public static final int asus_ic_ab_back_light=0x7f020002;
        public static final int ic_launcher=0x7f020048;
        public static final int setting_title=0x7f02004d;
        public static final int sync_auth_icon_fb=0x7f020052;
        public static final int sync_auth_icon_flickr=0x7f020053;
        public static final int sync_auth_icon_linkedin=0x7f020054;
        public static final int sync_auth_icon_plurk=0x7f020055;
        public static final int sync_auth_icon_renren=0x7f020056;
        public static final int sync_auth_icon_tencentweibo=0x7f020057;
        public static final int sync_auth_icon_twitter=0x7f020058;
        public static final int sync_auth_icon_weibo=0x7f020055;
    }
    public static final class id {
        public static final int action_done=0x7f0b0034;
        public static final int btn_done=0x7f0b0033;
        public static final int cb_reminder=0x7f0b002f;
        public static final int cb_sync_calendar=0x7f0b002b;
        public static final int cb_sync_contacts=0x7f0b0026;
        public static final int content_view=0x7f0b0008;
        public static final int iv_sns_icon=0x7f0b0021;
        public static final int ll_calendar=0x7f0b0029;
        public static final int rl_reminder_birthday=0x7f0b002e;
        public static final int rl_sns_calendar=0x7f0b002a;
        public static final int rl_sns_info=0x7f0b0020;
        public static final int rl_sync_contacts=0x7f0b0025;
        public static final int textViewColorful=0x7f0b0007;
        public static final int tv_account=0x7f0b0022;
        public static final int tv_reminder_info=0x7f0b0031;
        public static final int tv_reminder_title=0x7f0b0030;
        public static final int tv_sns_title=0x7f0b0023;
        public static final int tv_sync_calendar_info=0x7f0b002d;
        public static final int tv_sync_calendar_title=0x7f0b002c;
        public static final int tv_sync_contacts_info=0x7f0b0028;
        public static final int tv_sync_contacts_title=0x7f0b0027;
        public static final int tv_sync_option=0x7f0b0024;
        public static final int tv_title=0x7f0b0032;
        public static final int webview=0x7f0b000a;
        public static final int webview_container=0x7f0b0009;
    }
    public static final class layout {
        public static final int asus_colorful_main=0x7f040000;
        public static final int auth_background=0x7f040001;
        public static final int auth_webview=0x7f040002;
        public static final int set_sync_activity=0x7f040010;
        public static final int set_sync_bar=0x7f040011;
    }
    public static final class menu {
        public static final int setsync_menu=0x7f0e0000;
    }
    public static final class string {
        public static final int action_done=0x7f060007;
        public static final int action_loading=0x7f060008;
        public static final int action_reply=0x7f060054;
        public static final int add_reminder=0x7f06000f;
        public static final int add_reminder_dialog_title=0x7f060011;
        public static final int add_reminder_info=0x7f060010;
        public static final int add_reminder_time=0x7f060012;
        public static final int app_name=0x7f06002b;
        public static final int date_index_hours_ago_p=0x7f060034;
        public static final int date_index_hours_ago_s=0x7f060033;
        public static final int date_index_minutes_ago_p=0x7f060036;
        public static final int date_index_minutes_ago_s=0x7f060035;
        public static final int date_index_seconds_ago_p=0x7f060038;
        public static final int date_index_seconds_ago_s=0x7f060037;
        public static final int date_index_today=0x7f060032;
        public static final int date_index_yesterday=0x7f060031;
        public static final int days_2=0x7f060018;
        public static final int dialog_msg_market_login_account=0x7f06001c;
        public static final int dialog_title_market_login_account=0x7f06001b;
        public static final int error_server_not_find=0x7f060005;
        public static final int facebook=0x7f06002c;
        public static final int facebook_for_asus=0x7f060027;
        public static final int flickr=0x7f06002e;
        public static final int flickr_for_asus=0x7f06002a;
        public static final int flickr_photostream=0x7f06003a;
        public static final int funfact_best_4th=0x7f06001d;
        public static final int ga_logLevel=0x7f060000;
        public static final int google=0x7f060030;
        public static final int hour_1=0x7f060013;
        public static final int hours_12=0x7f060016;
        public static final int hours_2=0x7f060014;
        public static final int hours_24=0x7f060017;
        public static final int hours_3=0x7f060015;
        public static final int linkedin=0x7f060021;
        public static final int linkedin_for_asus=0x7f060022;
        public static final int login_account_miss=0x7f060026;
        public static final int login_again=0x7f060003;
        public static final int login_again_later=0x7f060002;
        public static final int login_fail=0x7f060004;
        public static final int only_one_account_support=0x7f060001;
        public static final int plurk=0x7f06001e;
        public static final int plurk_for_asus=0x7f060023;
        public static final int plurk_notify=0x7f06001a;
        public static final int renren=0x7f06002f;
        public static final int renren_for_asus=0x7f060029;
        public static final int sinaweibo=0x7f06001f;
        public static final int sms_not_support=0x7f060039;
        public static final int sync_calendar=0x7f06000d;
        public static final int sync_calendar_info=0x7f06000e;
        public static final int sync_contacts=0x7f06000b;
        public static final int sync_contacts_info=0x7f06000c;
        public static final int sync_options=0x7f06000a;
        public static final int tencentweibo=0x7f060020;
        public static final int tencentweibo_for_asus=0x7f060025;
        public static final int title_set_sync=0x7f060009;
        public static final int twitter=0x7f06002d;
        public static final int twitter_for_asus=0x7f060028;
        public static final int warning_sending_fail=0x7f060006;
        public static final int week_1=0x7f060019;
        public static final int weibo_for_asus=0x7f060024;
    }
    public static final class style {
        public static final int ActionBarTitleTextStyle=0x7f0a0007;
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int Theme_Dialog_Progress=0x7f0a0005;
        public static final int Theme_Dialog_TransparentNoAnimation=0x7f0a0004;
        public static final int Theme_SyncSet=0x7f0a0002;
        public static final int Theme_SyncSetActionBar=0x7f0a0006;
        public static final int Theme_TransparentNoAnimation=0x7f0a0003;
    }
}

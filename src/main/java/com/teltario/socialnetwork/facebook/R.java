package com.teltario.socialnetwork.facebook;

public final class R {
    public static final class attr {
        public static final int confirm_logout=0x7f01000c;
        public static final int done_button_background=0x7f010006;
        public static final int done_button_text=0x7f010004;
        public static final int extra_fields=0x7f010001;
        public static final int fetch_user_info=0x7f01000d;
        public static final int is_cropped=0x7f010011;
        public static final int login_text=0x7f01000e;
        public static final int logout_text=0x7f01000f;
        public static final int multi_select=0x7f010007;
        public static final int preset_size=0x7f010010;
        public static final int radius_in_meters=0x7f010008;
        public static final int results_limit=0x7f010009;
        public static final int search_text=0x7f01000a;
        public static final int show_pictures=0x7f010000;
        public static final int show_search_box=0x7f01000b;
        public static final int show_title_bar=0x7f010002;
        public static final int title_bar_background=0x7f010005;
        public static final int title_text=0x7f010003;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f070000;
        public static final int ga_reportUncaughtExceptions=0x7f070001;
    }
    public static final class color {
        public static final int actionbar_color=0x7f080000;
        public static final int com_facebook_blue=0x7f080001;
        public static final int com_facebook_loginview_text_color=0x7f080005;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f080003;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f080002;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f080004;
    }
    public static final class dimen {
        public static final int action_bar_default_height=0x7f090006;
        public static final int com_facebook_loginview_height=0x7f09000e;
        public static final int com_facebook_loginview_padding_bottom=0x7f09000c;
        public static final int com_facebook_loginview_padding_left=0x7f090009;
        public static final int com_facebook_loginview_padding_right=0x7f09000a;
        public static final int com_facebook_loginview_padding_top=0x7f09000b;
        public static final int com_facebook_loginview_text_size=0x7f09000f;
        public static final int com_facebook_loginview_width=0x7f09000d;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f090012;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f090011;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f090010;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f090008;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f090007;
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
        public static final int com_facebook_button_check=0x7f020011;
        public static final int com_facebook_button_check_off=0x7f020012;
        public static final int com_facebook_button_check_on=0x7f020013;
        public static final int com_facebook_button_grey_focused=0x7f020014;
        public static final int com_facebook_button_grey_normal=0x7f020015;
        public static final int com_facebook_button_grey_pressed=0x7f020016;
        public static final int com_facebook_close=0x7f020017;
        public static final int com_facebook_icon=0x7f020018;
        public static final int com_facebook_list_divider=0x7f020019;
        public static final int com_facebook_list_section_header_background=0x7f02001a;
        public static final int com_facebook_loginbutton_blue=0x7f02001b;
        public static final int com_facebook_loginbutton_blue_focused=0x7f02001c;
        public static final int com_facebook_loginbutton_blue_normal=0x7f02001d;
        public static final int com_facebook_loginbutton_blue_pressed=0x7f02001e;
        public static final int com_facebook_loginbutton_silver=0x7f02001f;
        public static final int com_facebook_logo=0x7f020020;
        public static final int com_facebook_picker_item_background=0x7f020021;
        public static final int com_facebook_picker_list_focused=0x7f020022;
        public static final int com_facebook_picker_list_longpressed=0x7f020023;
        public static final int com_facebook_picker_list_pressed=0x7f020024;
        public static final int com_facebook_picker_list_selector=0x7f020025;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020026;
        public static final int com_facebook_picker_list_selector_disabled=0x7f020027;
        public static final int com_facebook_picker_top_button=0x7f020028;
        public static final int com_facebook_place_default_icon=0x7f020029;
        public static final int com_facebook_profile_default_icon=0x7f02002a;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f02002b;
        public static final int com_facebook_profile_picture_blank_square=0x7f02002c;
        public static final int com_facebook_top_background=0x7f02002d;
        public static final int com_facebook_top_button=0x7f02002e;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f02002f;
        public static final int ic_launcher=0x7f020048;
        public static final int setting_title=0x7f02004d;
        public static final int sync_auth_icon_fb=0x7f02004e;
        public static final int sync_auth_icon_flickr=0x7f02004f;
        public static final int sync_auth_icon_linkedin=0x7f020050;
        public static final int sync_auth_icon_plurk=0x7f020051;
        public static final int sync_auth_icon_renren=0x7f020052;
        public static final int sync_auth_icon_tencentweibo=0x7f020053;
        public static final int sync_auth_icon_twitter=0x7f020054;
        public static final int sync_auth_icon_weibo=0x7f020055;
    }
    public static final class id {
        public static final int action_done=0x7f0b0034;
        public static final int btn_done=0x7f0b0033;
        public static final int cb_reminder=0x7f0b002f;
        public static final int cb_sync_calendar=0x7f0b002b;
        public static final int cb_sync_contacts=0x7f0b0026;
        public static final int com_facebook_login_activity_progress_bar=0x7f0b000d;
        public static final int com_facebook_picker_activity_circle=0x7f0b000c;
        public static final int com_facebook_picker_checkbox=0x7f0b000f;
        public static final int com_facebook_picker_checkbox_stub=0x7f0b0013;
        public static final int com_facebook_picker_divider=0x7f0b0017;
        public static final int com_facebook_picker_done_button=0x7f0b0016;
        public static final int com_facebook_picker_image=0x7f0b0010;
        public static final int com_facebook_picker_list_section_header=0x7f0b0014;
        public static final int com_facebook_picker_list_view=0x7f0b000b;
        public static final int com_facebook_picker_profile_pic_stub=0x7f0b0011;
        public static final int com_facebook_picker_row_activity_circle=0x7f0b000e;
        public static final int com_facebook_picker_title=0x7f0b0012;
        public static final int com_facebook_picker_title_bar=0x7f0b0019;
        public static final int com_facebook_picker_title_bar_stub=0x7f0b0018;
        public static final int com_facebook_picker_top_bar=0x7f0b0015;
        public static final int com_facebook_placepickerfragment_search_box_stub=0x7f0b001a;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f0b001f;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f0b001d;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f0b001e;
        public static final int content_view=0x7f0b0008;
        public static final int iv_sns_icon=0x7f0b0021;
        public static final int large=0x7f0b0002;
        public static final int ll_calendar=0x7f0b0029;
        public static final int normal=0x7f0b0001;
        public static final int picker_subtitle=0x7f0b001c;
        public static final int rl_reminder_birthday=0x7f0b002e;
        public static final int rl_sns_calendar=0x7f0b002a;
        public static final int rl_sns_info=0x7f0b0020;
        public static final int rl_sync_contacts=0x7f0b0025;
        public static final int search_box=0x7f0b001b;
        public static final int small=0x7f0b0000;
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
        public static final int com_facebook_friendpickerfragment=0x7f040003;
        public static final int com_facebook_login_activity_layout=0x7f040004;
        public static final int com_facebook_picker_activity_circle_row=0x7f040005;
        public static final int com_facebook_picker_checkbox=0x7f040006;
        public static final int com_facebook_picker_image=0x7f040007;
        public static final int com_facebook_picker_list_row=0x7f040008;
        public static final int com_facebook_picker_list_section_header=0x7f040009;
        public static final int com_facebook_picker_search_box=0x7f04000a;
        public static final int com_facebook_picker_title_bar=0x7f04000b;
        public static final int com_facebook_picker_title_bar_stub=0x7f04000c;
        public static final int com_facebook_placepickerfragment=0x7f04000d;
        public static final int com_facebook_placepickerfragment_list_row=0x7f04000e;
        public static final int com_facebook_usersettingsfragment=0x7f04000f;
        public static final int set_sync_activity=0x7f040010;
        public static final int set_sync_bar=0x7f040011;
    }
    public static final class menu {
        public static final int setsync_menu=0x7f0e0000;
    }
    public static final class string {
        public static final int action_done=0x7f060007;
        public static final int action_loading=0x7f060008;
        public static final int add_reminder=0x7f06000f;
        public static final int add_reminder_dialog_title=0x7f060011;
        public static final int add_reminder_info=0x7f060010;
        public static final int add_reminder_time=0x7f060012;
        public static final int app_name=0x7f06002b;
        public static final int com_facebook_choose_friends=0x7f06004a;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f06003b;
        public static final int com_facebook_internet_permission_error_message=0x7f06004e;
        public static final int com_facebook_internet_permission_error_title=0x7f06004d;
        public static final int com_facebook_loading=0x7f06004c;
        public static final int com_facebook_loginview_cancel_action=0x7f060041;
        public static final int com_facebook_loginview_log_in_button=0x7f06003d;
        public static final int com_facebook_loginview_log_out_action=0x7f060040;
        public static final int com_facebook_loginview_log_out_button=0x7f06003c;
        public static final int com_facebook_loginview_logged_in_as=0x7f06003e;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f06003f;
        public static final int com_facebook_logo_content_description=0x7f060042;
        public static final int com_facebook_nearby=0x7f06004b;
        public static final int com_facebook_picker_done_button_text=0x7f060049;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f060047;
        public static final int com_facebook_placepicker_subtitle_format=0x7f060046;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f060048;
        public static final int com_facebook_requesterror_password_changed=0x7f060051;
        public static final int com_facebook_requesterror_permissions=0x7f060053;
        public static final int com_facebook_requesterror_reconnect=0x7f060052;
        public static final int com_facebook_requesterror_relogin=0x7f060050;
        public static final int com_facebook_requesterror_web_login=0x7f06004f;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f060043;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f060044;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f060045;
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
        public static final int com_facebook_loginview_default_style=0x7f0a0008;
        public static final int com_facebook_loginview_silver_style=0x7f0a0009;
    }
    public static final class styleable {
        public static final int[] com_facebook_friend_picker_fragment={
            0x7f010007
        };
        public static final int com_facebook_friend_picker_fragment_multi_select=0;
        public static final int[] com_facebook_login_view={
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        public static final int com_facebook_login_view_confirm_logout=0;
        public static final int com_facebook_login_view_fetch_user_info=1;
        public static final int com_facebook_login_view_login_text=2;
        public static final int com_facebook_login_view_logout_text=3;
        public static final int[] com_facebook_picker_fragment={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006
        };
        public static final int com_facebook_picker_fragment_done_button_background=6;
        public static final int com_facebook_picker_fragment_done_button_text=4;
        public static final int com_facebook_picker_fragment_extra_fields=1;
        public static final int com_facebook_picker_fragment_show_pictures=0;
        public static final int com_facebook_picker_fragment_show_title_bar=2;
        public static final int com_facebook_picker_fragment_title_bar_background=5;
        public static final int com_facebook_picker_fragment_title_text=3;
        public static final int[] com_facebook_place_picker_fragment={
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters=0;
        public static final int com_facebook_place_picker_fragment_results_limit=1;
        public static final int com_facebook_place_picker_fragment_search_text=2;
        public static final int com_facebook_place_picker_fragment_show_search_box=3;
        public static final int[] com_facebook_profile_picture_view={
            0x7f010010, 0x7f010011
        };
        public static final int com_facebook_profile_picture_view_is_cropped=1;
        public static final int com_facebook_profile_picture_view_preset_size=0;
    }
}

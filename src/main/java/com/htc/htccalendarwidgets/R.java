package com.htc.htccalendarwidgets;

public final class R {
    public static final class anim {
        public static final int slide_down_in=0x7f040000;
        public static final int slide_down_out=0x7f040001;
        public static final int slide_up_in=0x7f040002;
        public static final int slide_up_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int busy_event_current_month=0x7f05000e;
        public static final int busy_event_not_current_month=0x7f05000d;
        public static final int busy_event_today=0x7f05000f;
        public static final int event_center=0x7f050010;
        public static final int grid_color=0x7f050002;
        public static final int light_gray=0x7f050001;
        public static final int list_item_text_color=0x7f050011;
        public static final int month_bg_day_current_month=0x7f05000b;
        public static final int month_bg_day_other_month=0x7f05000a;
        public static final int month_bg_day_today=0x7f05000c;
        public static final int month_day_number=0x7f050003;
        public static final int month_other_month=0x7f050006;
        public static final int month_other_month_banner=0x7f050008;
        public static final int month_other_month_day_number=0x7f050007;
        public static final int month_today_foreground=0x7f050004;
        public static final int month_today_number_shadow=0x7f050005;
        public static final int month_week_banner=0x7f050009;
        public static final int transparent=0x7f050000;
    }
    public static final class drawable {
        public static final int agenda_list_background=0x7f020012;
        public static final int calendar_agenda=0x7f020000;
        public static final int calendar_calendar_icon=0x7f020001;
        public static final int calendar_day_focus=0x7f020002;
        public static final int calendar_day_press=0x7f020003;
        public static final int calendar_days_base=0x7f020004;
        public static final int calendar_green_indicator=0x7f020005;
        public static final int calendar_grey_indicator=0x7f020006;
        public static final int calendar_tab_today=0x7f020007;
        public static final int calender_btn=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int item_pressed=0x7f020013;
        public static final int item_selected=0x7f020014;
        public static final int list_selector_background=0x7f02000a;
        public static final int list_selector_background_transition=0x7f02000b;
        public static final int manage_calendar_item=0x7f02000c;
        public static final int preview_calendar=0x7f02000d;
        public static final int preview_screen_calendar=0x7f02000e;
        public static final int screen_background_black=0x7f02000f;
        public static final int translucent_background=0x7f020010;
        public static final int transparent_background=0x7f020011;
    }
    public static final class id {
        public static final int action_frame=0x7f090014;
        public static final int agenda_frame=0x7f090006;
        public static final int agenda_panel=0x7f090007;
        public static final int agenda_view=0x7f09000c;
        public static final int calendar=0x7f090018;
        public static final int calendar_btn=0x7f090012;
        public static final int calendar_container_wl=0x7f090019;
        public static final int calendar_item41=0x7f090013;
        public static final int calendar_title=0x7f09000a;
        public static final int calendar_title2=0x7f090009;
        public static final int color=0x7f090017;
        public static final int date=0x7f090001;
        public static final int date_title=0x7f09001d;
        public static final int date_title2=0x7f09001c;
        public static final int day0=0x7f090021;
        public static final int day1=0x7f090022;
        public static final int day2=0x7f090023;
        public static final int day3=0x7f090024;
        public static final int day4=0x7f090025;
        public static final int day5=0x7f090026;
        public static final int day6=0x7f090027;
        public static final int day_names=0x7f090020;
        public static final int day_of_week=0x7f090000;
        public static final int empty_msg=0x7f09000b;
        public static final int event_view=0x7f090015;
        public static final int footer=0x7f09000d;
        public static final int header=0x7f090008;
        public static final int header2=0x7f09001f;
        public static final int image_item=0x7f09000e;
        public static final int item_title=0x7f090003;
        public static final int loadingLayout=0x7f09000f;
        public static final int loadingText=0x7f090010;
        public static final int month_container=0x7f09001a;
        public static final int month_switcher=0x7f09001e;
        public static final int monthview_panel=0x7f09001b;
        public static final int tomorrow=0x7f090016;
        public static final int vertical_stripe=0x7f090002;
        public static final int when=0x7f090004;
        public static final int widget_frame=0x7f090005;
        public static final int widget_frame_41=0x7f090011;
    }
    public static final class integer {
        public static final int date_font_size=0x7f060002;
        public static final int day_coor_offset_x=0x7f06000d;
        public static final int day_coor_offset_y=0x7f06000e;
        public static final int day_coor_x=0x7f060005;
        public static final int day_coor_y=0x7f060006;
        public static final int day_text_offset_y=0x7f06000f;
        public static final int event_indicator_offset_x=0x7f060008;
        public static final int event_indicator_offset_y=0x7f060009;
        public static final int event_indicator_today_offset_x=0x7f06000a;
        public static final int event_indicator_today_offset_y=0x7f06000b;
        public static final int event_margintop_current=0x7f06000c;
        public static final int month_coor_x=0x7f060003;
        public static final int month_coor_y=0x7f060004;
        public static final int month_day_text_size=0x7f060007;
        public static final int month_font_size=0x7f060001;
        public static final int rotate_degrees=0x7f060000;
    }
    public static final class layout {
        public static final int agenda_day=0x7f030000;
        public static final int agenda_item=0x7f030001;
        public static final int calendar_agenda=0x7f030002;
        public static final int calendar_agenda41=0x7f030003;
        public static final int calendar_item_htc=0x7f030004;
        public static final int calendar_month_wl=0x7f030005;
    }
    public static final class string {
        public static final int activity_not_found=0x7f070002;
        public static final int add_widget=0x7f070003;
        public static final int agenda_today=0x7f07000b;
        public static final int alert_dialog_cancel=0x7f07000f;
        public static final int alert_dialog_ok=0x7f07000e;
        public static final int all_calendars=0x7f070005;
        public static final int ap_version_id=0x7f070009;
        public static final int app_name=0x7f070007;
        public static final int company=0x7f070000;
        public static final int default_label=0x7f070004;
        public static final int edit_event_all_day_label=0x7f070010;
        public static final int empty_msg=0x7f07000d;
        public static final int home_widget_plugins=0x7f070001;
        public static final int htc_private_app=0x7f070008;
        public static final int loading_message=0x7f070011;
        public static final int no_title_label=0x7f07000a;
        public static final int option_title=0x7f070006;
        public static final int tomorrow=0x7f07000c;
    }
    public static final class style {
        public static final int Activity=0x7f080000;
        public static final int Activity_Day=0x7f080001;
        public static final int Activity_Week=0x7f080002;
        public static final int Alert=0x7f080003;
        public static final int MonthView_DayLabel_wl=0x7f080004;
        public static final int item_shadow=0x7f080006;
        public static final int title_shadow=0x7f080005;
    }
}

package com.drarano.android;

public final class R {
    public static final class anim {
        public static final int action_push_up_in = 2130968576;
        public static final int action_push_up_out = 2130968577;
        public static final int activity_back = 2130968578;
        public static final int activity_finish = 2130968579;
        public static final int activity_new = 2130968580;
        public static final int activity_out = 2130968581;
        public static final int anim_hide_button = 2130968582;
        public static final int anim_show_button = 2130968583;
        public static final int chat_picture_in = 2130968584;
        public static final int chat_picture_out = 2130968585;
        public static final int popwindow_enter = 2130968586;
        public static final int popwindow_exit = 2130968587;
        public static final int push_bottom_in = 2130968588;
        public static final int push_bottom_in2 = 2130968589;
        public static final int push_bottom_out = 2130968590;
        public static final int push_left_in = 2130968591;
        public static final int push_left_out = 2130968592;
        public static final int push_right_in = 2130968593;
        public static final int push_right_out = 2130968594;
        public static final int push_top_in = 2130968595;
        public static final int push_top_out = 2130968596;
        public static final int push_up_in = 2130968597;
        public static final int push_up_out = 2130968598;
        public static final int shakeresult_in = 2130968599;
        public static final int shakeresult_out = 2130968600;
        public static final int slide_down_out = 2130968601;
        public static final int slide_up_in = 2130968602;
    }

    public static final class drawable {
        public static final int a_dialog_bg_click = 2130837504;
        public static final int a_dialog_bg_normal = 2130837505;
        public static final int a_dialog_button_colorlist = 2130837506;
        public static final int a_dialog_button_submit = 2130837507;
        public static final int a_dialog_cut_line = 2130837508;
        public static final int a_dialog_split_h = 2130837509;
        public static final int a_dialog_split_v = 2130837510;
        public static final int a_popup_bg = 2130837511;
        public static final int a_refresh = 2130837512;
        public static final int a_refresh_button = 2130837513;
        public static final int a_refresh_push = 2130837514;
        public static final int a_title = 2130837515;
        public static final int a_title_background = 2130837516;
        public static final int accept_normal = 2130837517;
        public static final int actionsheet_bottom_normal = 2130837518;
        public static final int actionsheet_bottom_pressed = 2130837519;
        public static final int actionsheet_middle_normal = 2130837520;
        public static final int actionsheet_middle_pressed = 2130837521;
        public static final int actionsheet_single_normal = 2130837522;
        public static final int actionsheet_single_pressed = 2130837523;
        public static final int actionsheet_top_normal = 2130837524;
        public static final int actionsheet_top_pressed = 2130837525;
        public static final int add_contact_normal = 2130837526;
        public static final int add_contact_pressed = 2130837527;
        public static final int add_image = 2130837528;
        public static final int add_normal = 2130837529;
        public static final int add_sending = 2130837530;
        public static final int als_add_bg = 2130837531;
        public static final int analysis_normal = 2130837532;
        public static final int analysis_sending = 2130837533;
        public static final int arrow = 2130837534;
        public static final int arrow_down = 2130837535;
        public static final int arrow_line = 2130837536;
        public static final int arrow_pull_refresh = 2130837537;
        public static final int arrows = 2130837538;
        public static final int arrows_net = 2130837539;
        public static final int arrows_normal = 2130837540;
        public static final int arrows_sending = 2130837541;
        public static final int art = 2130837542;
        public static final int art_marked = 2130837543;
        public static final int attend_arrows = 2130837544;
        public static final int b1 = 2130837545;
        public static final int b2 = 2130837546;
        public static final int b3 = 2130837547;
        public static final int b4 = 2130837548;
        public static final int b5 = 2130837549;
        public static final int b6 = 2130837550;
        public static final int b7 = 2130837551;
        public static final int b8 = 2130837552;
        public static final int b9 = 2130837553;
        public static final int background = 2130837554;
        public static final int background_login = 2130837555;
        public static final int background_scheidingslijn = 2130837556;
        public static final int balloon_l_normal = 2130837557;
        public static final int balloon_l_preddedl = 2130837558;
        public static final int balloon_r_normal = 2130837559;
        public static final int balloon_r_pressed = 2130837560;
        public static final int bar = 2130837561;
        public static final int bar_fold = 2130837562;
        public static final int bg = 2130837563;
        public static final int bg_box = 2130837564;
        public static final int biology = 2130837565;
        public static final int biology_marked = 2130837566;
        public static final int bookmark_app = 2130837567;
        public static final int bookmark_collect = 2130837568;
        public static final int bookmark_guidance = 2130837569;
        public static final int bookmark_new = 2130837570;
        public static final int bookmark_presentation = 2130837571;
        public static final int bookmark_work = 2130837572;
        public static final int bottom_button_bar = 2130837573;
        public static final int bottom_button_bar_normal = 2130837574;
        public static final int bottom_button_bar_pressed = 2130837575;
        public static final int btn_add_contact = 2130837576;
        public static final int btn_bg_select = 2130837577;
        public static final int btn_bottom = 2130837578;
        public static final int btn_bottom_last = 2130837579;
        public static final int btn_bottom_last_normal = 2130837580;
        public static final int btn_bottom_last_pressed = 2130837581;
        public static final int btn_bottom_normal = 2130837582;
        public static final int btn_bottom_pressed = 2130837583;
        public static final int btn_del_contact = 2130837584;
        public static final int btn_delete_select = 2130837585;
        public static final int btn_grade_analyse = 2130837586;
        public static final int btn_recorder_frontcamera = 2130837587;
        public static final int btn_refresh_normal = 2130837588;
        public static final int btn_refresh_sending = 2130837589;
        public static final int btn_sign = 2130837590;
        public static final int btn_signed = 2130837591;
        public static final int btn_start = 2130837592;
        public static final int btn_start_press = 2130837593;
        public static final int btn_start_select = 2130837594;
        public static final int btn_style_alert_dialog_background = 2130837595;
        public static final int btn_style_alert_dialog_button = 2130837596;
        public static final int btn_style_alert_dialog_button_delete_normal = 2130837597;
        public static final int btn_style_alert_dialog_button_delete_pressed = 2130837598;
        public static final int btn_style_alert_dialog_button_normal = 2130837599;
        public static final int btn_style_alert_dialog_button_pressed = 2130837600;
        public static final int btn_style_alert_dialog_cancel = 2130837601;
        public static final int btn_style_alert_dialog_cancel_normal = 2130837602;
        public static final int btn_style_alert_dialog_cancle_pressed = 2130837603;
        public static final int btn_style_alert_dialog_delete = 2130837604;
        public static final int btn_style_alert_dialog_special = 2130837605;
        public static final int btn_style_alert_dialog_special_normal = 2130837606;
        public static final int btn_style_alert_dialog_special_pressed = 2130837607;
        public static final int btn_sure_contact = 2130837608;
        public static final int btn_voice01 = 2130837609;
        public static final int btn_voice02 = 2130837610;
        public static final int btn_voice03 = 2130837611;
        public static final int btn_voice_del = 2130837612;
        public static final int but_interaction_normal = 2130837613;
        public static final int but_interaction_sending = 2130837614;
        public static final int but_late = 2130837615;
        public static final int but_late_pressed = 2130837616;
        public static final int but_late_select = 2130837617;
        public static final int call_history_normal = 2130837618;
        public static final int call_history_pressed = 2130837619;
        public static final int call_roll_box = 2130837620;
        public static final int camera_normal = 2130837621;
        public static final int camera_sending = 2130837622;
        public static final int chat__to_input = 2130837623;
        public static final int chat_bar = 2130837624;
        public static final int chat_bg = 2130837625;
        public static final int chat_bg1 = 2130837626;
        public static final int chat_bg2 = 2130837627;
        public static final int chat_bg3 = 2130837628;
        public static final int chat_bg4 = 2130837629;
        public static final int chat_bg5 = 2130837630;
        public static final int chat_bg6 = 2130837631;
        public static final int chat_bg7 = 2130837632;
        public static final int chat_bg8 = 2130837633;
        public static final int chat_bg9 = 2130837634;
        public static final int chat_bottom_bar_bg = 2130837635;
        public static final int chat_bottombar_input = 2130837636;
        public static final int chat_bottombar_voice_calls_nor = 2130837637;
        public static final int chat_bottombar_voice_calls_pre = 2130837638;
        public static final int chat_copy_box_normal = 2130837639;
        public static final int chat_copy_box_pressed = 2130837640;
        public static final int chat_emotion_select = 2130837641;
        public static final int chat_file_bubble_bg = 2130837642;
        public static final int chat_file_progress_layerlist = 2130837643;
        public static final int chat_file_transfer_progress_backbar = 2130837644;
        public static final int chat_file_transfer_schedule = 2130837645;
        public static final int chat_header_back = 2130837646;
        public static final int chat_header_single = 2130837647;
        public static final int chat_image_default_round = 2130837648;
        public static final int chat_image_fail_round = 2130837649;
        public static final int chat_input = 2130837650;
        public static final int chat_input_pressed = 2130837651;
        public static final int chat_item_icon_bg_selector = 2130837652;
        public static final int chat_item_location_text_gb = 2130837653;
        public static final int chat_item_pic_text_gb = 2130837654;
        public static final int chat_left_balloon_bg = 2130837655;
        public static final int chat_list_delete_btn = 2130837656;
        public static final int chat_list_selector = 2130837657;
        public static final int chat_more_add_style = 2130837658;
        public static final int chat_more_bg = 2130837659;
        public static final int chat_morercd_img = 2130837660;
        public static final int chat_paste_box_normal = 2130837661;
        public static final int chat_paste_box_pressed = 2130837662;
        public static final int chat_photo_use_normal = 2130837663;
        public static final int chat_photo_use_press = 2130837664;
        public static final int chat_photo_use_style = 2130837665;
        public static final int chat_record_animation = 2130837666;
        public static final int chat_record_btn_bg = 2130837667;
        public static final int chat_record_del_01 = 2130837668;
        public static final int chat_record_del_02 = 2130837669;
        public static final int chat_record_play_01 = 2130837670;
        public static final int chat_record_play_02 = 2130837671;
        public static final int chat_right_balloon_bg = 2130837672;
        public static final int chat_send_fail_btn = 2130837673;
        public static final int chat_send_fail_nor = 2130837674;
        public static final int chat_send_fail_pressed = 2130837675;
        public static final int chat_sound_audition_bg = 2130837676;
        public static final int chat_sound_microphone_five = 2130837677;
        public static final int chat_sound_microphone_four = 2130837678;
        public static final int chat_sound_microphone_one = 2130837679;
        public static final int chat_sound_microphone_six = 2130837680;
        public static final int chat_sound_microphone_three = 2130837681;
        public static final int chat_sound_microphone_tow = 2130837682;
        public static final int chat_tab = 2130837683;
        public static final int chat_tool_camera = 2130837684;
        public static final int chat_tool_camera_nor = 2130837685;
        public static final int chat_tool_camera_pre = 2130837686;
        public static final int chat_tool_camera_selector = 2130837687;
        public static final int chat_tool_close = 2130837688;
        public static final int chat_tool_file_nor = 2130837689;
        public static final int chat_tool_file_pre = 2130837690;
        public static final int chat_tool_file_press = 2130837691;
        public static final int chat_tool_file_selector = 2130837692;
        public static final int chat_tool_location_nor = 2130837693;
        public static final int chat_tool_location_pre = 2130837694;
        public static final int chat_tool_location_selector = 2130837695;
        public static final int chat_tool_open = 2130837696;
        public static final int chat_tool_paint_nor = 2130837697;
        public static final int chat_tool_paint_pre = 2130837698;
        public static final int chat_tool_paint_selector = 2130837699;
        public static final int chat_tool_photo = 2130837700;
        public static final int chat_tool_photo_selector = 2130837701;
        public static final int chat_tool_picture_nor = 2130837702;
        public static final int chat_tool_picture_pre = 2130837703;
        public static final int chat_tool_small_class_nor = 2130837704;
        public static final int chat_tool_small_class_pre = 2130837705;
        public static final int chat_tool_video_selector = 2130837706;
        public static final int chat_tool_voice = 2130837707;
        public static final int chat_transmit_box_normal = 2130837708;
        public static final int chat_transmit_box_pressed = 2130837709;
        public static final int chat_unread_icon = 2130837710;
        public static final int chat_video_loading = 2130837711;
        public static final int chat_voice = 2130837712;
        public static final int chat_voice_left_1 = 2130837713;
        public static final int chat_voice_left_2 = 2130837714;
        public static final int chat_voice_left_3 = 2130837715;
        public static final int chat_voice_right_1 = 2130837716;
        public static final int chat_voice_right_2 = 2130837717;
        public static final int chat_voice_right_3 = 2130837718;
        public static final int check = 2130837719;
        public static final int checkbox_bg = 2130837720;
        public static final int checkbox_bg1 = 2130837721;
        public static final int checkbox_contact = 2130837722;
        public static final int checkbox_score_style = 2130837723;
        public static final int checkbox_select_btn = 2130837724;
        public static final int checkbox_selected = 2130837725;
		public static final int checkbox_selected_press=0x7f0200de;

		public static final int checkbox_selected_style=0x7f0200df;

		public static final int checkbox_unselect=0x7f0200e0;

		public static final int checkbox_unselect_press=0x7f0200e1;

		public static final int checkbox_unselect_style=0x7f0200e2;

		public static final int chemistry=0x7f0200e3;

		public static final int chemistry_marked=0x7f0200e4;

		public static final int child_image=0x7f0200e5;

		public static final int chinese=0x7f0200e6;

		public static final int chinese_marked=0x7f0200e7;

		public static final int choice_box=0x7f0200e8;

		public static final int choice_normal=0x7f0200e9;

		public static final int choice_sending=0x7f0200ea;

		public static final int class_and_grade_normal=0x7f0200eb;

		public static final int class_and_grade_pressed=0x7f0200ec;

		public static final int classwide_meeting=0x7f0200ed;

		public static final int closed=0x7f0200ee;

		public static final int collect_box_normal=0x7f0200ef;

		public static final int com_model=0x7f0200f0;

		public static final int comment_color=0x7f0200f1;

		public static final int comment_delete_normal=0x7f0200f2;

		public static final int comment_icon=0x7f0200f3;

		public static final int comment_normal=0x7f0200f4;

		public static final int comment_praise_normal=0x7f0200f5;

		public static final int comment_praise_sending=0x7f0200f6;

		public static final int comment_prompt_box=0x7f0200f7;

		public static final int comment_sending=0x7f0200f8;

		public static final int comment_three_box=0x7f0200f9;

		public static final int comment_twos_box=0x7f0200fa;

		public static final int comment_write_box=0x7f0200fb;

		public static final int comment_write_threes_box=0x7f0200fc;

		public static final int comment_write_two_box=0x7f0200fd;

		public static final int common_loading6=0x7f0200fe;

		public static final int common_loading6_0=0x7f0200ff;

		public static final int common_top_right_seletor=0x7f020100;

		public static final int con_copy=0x7f020101;

		public static final int con_paste=0x7f020102;

		public static final int con_transmit=0x7f020103;

		public static final int contact_list_nor=0x7f020104;

		public static final int contact_list_press=0x7f020105;

		public static final int contact_search=0x7f020106;

		public static final int contact_search_input=0x7f020107;

		public static final int contacts_title_pop=0x7f020108;

		public static final int contacts_title_pop_line=0x7f020109;

		public static final int conver_from_bg=0x7f02010a;

		public static final int conver_img_bg_to=0x7f02010b;

		public static final int conver_img_radius=0x7f02010c;

		public static final int conver_more_bg=0x7f02010d;

		public static final int conver_more_head=0x7f02010e;

		public static final int conver_more_line=0x7f02010f;

		public static final int conver_msg_fail=0x7f020110;

		public static final int conver_msg_head=0x7f020111;

		public static final int conver_right_arrow=0x7f020112;

		public static final int conver_to_bg=0x7f020113;

		public static final int conver_voice_img=0x7f020114;

		public static final int conversation_btn_video_start=0x7f020115;

		public static final int conversation_btn_video_stop=0x7f020116;

		public static final int conversation_collapse=0x7f020117;

		public static final int conversation_face=0x7f020118;

		public static final int conversation_fold=0x7f020119;

		public static final int conversation_keyboard=0x7f02011a;

		public static final int conversation_no=0x7f02011b;

		public static final int conversation_recored=0x7f02011c;

		public static final int conversation_send_btn_inactive=0x7f02011d;

		public static final int conversation_send_fail=0x7f02011e;

		public static final int conversation_voice=0x7f02011f;

		public static final int conversation_voice_recored=0x7f020120;

		public static final int count_down_dialog=0x7f020121;

		public static final int course_add_normal=0x7f020122;

		public static final int course_add_pressed=0x7f020123;

		public static final int course_btn_add=0x7f020124;

		public static final int course_info_bg=0x7f020125;

		public static final int custom_loc=0x7f020126;

		public static final int custom_record_bg=0x7f020127;

		public static final int custom_record_left_bg_normal=0x7f020128;

		public static final int custom_record_left_bg_pressed=0x7f020129;

		public static final int custom_record_right_bg_normal=0x7f02012a;

		public static final int custom_record_right_bg_pressed=0x7f02012b;

		public static final int default_bg=0x7f02012c;

		public static final int dialog_alert_ok_nor=0x7f02012d;

		public static final int dialog_alert_ok_pre=0x7f02012e;

		public static final int dialog_alert_ok_selector=0x7f02012f;

		public static final int dialog_alpha=0x7f020130;

		public static final int dialog_bg=0x7f020131;

		public static final int dialog_cancel_nor=0x7f020132;

		public static final int dialog_cancel_pre=0x7f020133;

		public static final int dialog_cancel_selector=0x7f020134;

		public static final int dialog_cancle=0x7f020135;

		public static final int dialog_cancle_press=0x7f020136;

		public static final int dialog_cancle_select=0x7f020137;

		public static final int dialog_loading=0x7f020138;

		public static final int dialog_ok=0x7f020139;

		public static final int dialog_ok_nor=0x7f02013a;

		public static final int dialog_ok_pre=0x7f02013b;

		public static final int dialog_ok_press=0x7f02013c;

		public static final int dialog_ok_select=0x7f02013d;

		public static final int dialog_ok_selector=0x7f02013e;

		public static final int display_frame=0x7f02013f;

		public static final int down_box=0x7f020140;

		public static final int down_box_line=0x7f020141;

		public static final int drop_down_box_normal=0x7f020142;

		public static final int drop_down_box_pressed=0x7f020143;

		public static final int dropdown=0x7f020144;

		public static final int dxa=0x7f020145;

		public static final int edit_text=0x7f020146;

		public static final int edu_baodian_online_class_select=0x7f020147;

		public static final int edu_baodian_reading_select=0x7f020148;

		public static final int edu_shequ_attendance_select=0x7f020149;

		public static final int edu_shequ_class_notice_select=0x7f02014a;

		public static final int edu_shequ_discuss_select=0x7f02014b;

		public static final int edu_shequ_food_select=0x7f02014c;

		public static final int edu_shequ_grade_select=0x7f02014d;

		public static final int edu_shequ_grow_up_select=0x7f02014e;

		public static final int edu_shequ_growth_file_select=0x7f02014f;

		public static final int edu_shequ_homework_select=0x7f020150;

		public static final int edu_shequ_questions_found_select=0x7f020151;

		public static final int edu_shequ_school_notice_select=0x7f020152;

		public static final int edu_shequ_syllabus_select=0x7f020153;

		public static final int edu_tool_educational_app_select=0x7f020154;

		public static final int edu_tool_near_education_select=0x7f020155;

		public static final int edu_weishi_card_select=0x7f020156;

		public static final int edu_weishi_heiantori_select=0x7f020157;

		public static final int edu_weishi_homevision_select=0x7f020158;

		public static final int edu_weishi_net_select=0x7f020159;

		public static final int edu_weishi_schoolvision_select=0x7f02015a;

		public static final int edusun_logo=0x7f02015b;

		public static final int edusun_logo2=0x7f02015c;

		public static final int emotion_del_down=0x7f02015d;

		public static final int emotion_del_normal=0x7f02015e;

		public static final int empty_icon=0x7f02015f;

		public static final int english=0x7f020160;

		public static final int english_marked=0x7f020161;

		public static final int expand_column_bg=0x7f020162;

		public static final int expand_column_bg_over=0x7f020163;

		public static final int expand_group_bar=0x7f020164;

		public static final int expression_more=0x7f020165;

		public static final int expression_navigation_normal=0x7f020166;

		public static final int expression_navigation_pressed=0x7f020167;

		public static final int expression_normal=0x7f020168;

		public static final int expression_sending=0x7f020169;

		public static final int f001=0x7f02016a;

		public static final int f002=0x7f02016b;

		public static final int f003=0x7f02016c;

		public static final int f004=0x7f02016d;

		public static final int f005=0x7f02016e;

		public static final int f006=0x7f02016f;

		public static final int f007=0x7f020170;

		public static final int f008=0x7f020171;

		public static final int f009=0x7f020172;

		public static final int f010=0x7f020173;

		public static final int f011=0x7f020174;

		public static final int f012=0x7f020175;

		public static final int f013=0x7f020176;

		public static final int f014=0x7f020177;

		public static final int f015=0x7f020178;

		public static final int f016=0x7f020179;

		public static final int f017=0x7f02017a;

		public static final int f018=0x7f02017b;

		public static final int f019=0x7f02017c;

		public static final int f020=0x7f02017d;

		public static final int f021=0x7f02017e;

		public static final int f022=0x7f02017f;

		public static final int f023=0x7f020180;

		public static final int f024=0x7f020181;

		public static final int f025=0x7f020182;

		public static final int f026=0x7f020183;

		public static final int f027=0x7f020184;

		public static final int f028=0x7f020185;

		public static final int f029=0x7f020186;

		public static final int f030=0x7f020187;

		public static final int f031=0x7f020188;

		public static final int f032=0x7f020189;

		public static final int f_icon_down_normal=0x7f02018a;

		public static final int f_icon_down_pressed=0x7f02018b;

		public static final int f_icon_down_style=0x7f02018c;

		public static final int f_icon_pause_normal=0x7f02018d;

		public static final int f_icon_pause_pressed=0x7f02018e;

		public static final int f_icon_pause_style=0x7f02018f;

		public static final int face=0x7f020190;

		public static final int file_actionbar_tab_n=0x7f020191;

		public static final int file_actionbar_tab_p=0x7f020192;

		public static final int file_actitonbar_selector=0x7f020193;

		public static final int file_icon_apk=0x7f020194;

		public static final int file_icon_default=0x7f020195;

		public static final int file_icon_doc=0x7f020196;

		public static final int file_icon_html=0x7f020197;

		public static final int file_icon_jpg=0x7f020198;

		public static final int file_icon_mp3=0x7f020199;

		public static final int file_icon_other=0x7f02019a;

		public static final int file_icon_pdf=0x7f02019b;

		public static final int file_icon_ppt=0x7f02019c;

		public static final int file_icon_txt=0x7f02019d;

		public static final int file_icon_video=0x7f02019e;

		public static final int file_icon_xls=0x7f02019f;

		public static final int file_icon_zip=0x7f0201a0;

		public static final int file_navg_bg=0x7f0201a1;

		public static final int file_no=0x7f0201a2;

		public static final int flush_arrow=0x7f0201a3;

		public static final int folder=0x7f0201a4;

		public static final int forgetpw_input_box=0x7f0201a5;

		public static final int form_box=0x7f0201a6;

		public static final int friends_sends_pictures_select_icon_selected=0x7f0201a7;

		public static final int friends_sends_pictures_select_icon_unselected=0x7f0201a8;

		public static final int gallery_selected=0x7f0201a9;

		public static final int generated_normal=0x7f0201aa;

		public static final int generated_pressed=0x7f0201ab;

		public static final int geography=0x7f0201ac;

		public static final int graffiti_bar_bg=0x7f0201ad;

		public static final int graffiti_colour=0x7f0201ae;

		public static final int graffiti_colour_balck=0x7f0201af;

		public static final int graffiti_colour_bule=0x7f0201b0;

		public static final int graffiti_colour_green=0x7f0201b1;

		public static final int graffiti_colour_org=0x7f0201b2;

		public static final int graffiti_colour_pressed=0x7f0201b3;

		public static final int graffiti_colour_red=0x7f0201b4;

		public static final int graffiti_colour_yello=0x7f0201b5;

		public static final int graffiti_delete=0x7f0201b6;

		public static final int graffiti_eraser=0x7f0201b7;

		public static final int graffiti_picture=0x7f0201b8;

		public static final int graffiti_size_1=0x7f0201b9;

		public static final int graffiti_size_2=0x7f0201ba;

		public static final int graffiti_size_3=0x7f0201bb;

		public static final int graffiti_size_4=0x7f0201bc;

		public static final int graffiti_size_5=0x7f0201bd;

		public static final int graffiti_size_6=0x7f0201be;

		public static final int graffiti_size_pressed=0x7f0201bf;

		public static final int graffiti_text=0x7f0201c0;

		public static final int graffiti_text_bg=0x7f0201c1;

		public static final int graffiti_undo=0x7f0201c2;

		public static final int group_btn_state=0x7f0201c3;

		public static final int group_icon=0x7f0201c4;

		public static final int group_normal=0x7f0201c5;

		public static final int groupbar_bg=0x7f0201c6;

		public static final int head=0x7f0201c7;

		public static final int head_box=0x7f0201c8;

		public static final int head_is_not_selected=0x7f0201c9;

		public static final int head_stu=0x7f0201ca;

		public static final int head_stu_offline=0x7f0201cb;

		public static final int head_tea=0x7f0201cc;

		public static final int head_tea_offline=0x7f0201cd;

		public static final int headtitle_default=0x7f0201ce;

		public static final int headview=0x7f0201cf;

		public static final int history=0x7f0201d0;

		public static final int history_marked=0x7f0201d1;

		public static final int hja=0x7f0201d2;

		public static final int homework_review=0x7f0201d3;

		public static final int homework_sure=0x7f0201d4;

		public static final int homework_unsure=0x7f0201d5;

		public static final int hxa=0x7f0201d6;

		public static final int ic_error=0x7f0201d7;

		public static final int ic_launcher=0x7f0201d8;

		public static final int icn_change_view=0x7f0201d9;

		public static final int icn_change_view_pressed=0x7f0201da;

		public static final int icon_add_normal=0x7f0201db;

		public static final int icon_add_pressed=0x7f0201dc;

		public static final int icon_analysis=0x7f0201dd;

		public static final int icon_app=0x7f0201de;

		public static final int icon_back=0x7f0201df;

		public static final int icon_box_down_nor=0x7f0201e0;

		public static final int icon_box_down_select=0x7f0201e1;

		public static final int icon_box_pressed=0x7f0201e2;

		public static final int icon_box_top_nor=0x7f0201e3;

		public static final int icon_box_top_select=0x7f0201e4;

		public static final int icon_btn_list_selector=0x7f0201e5;

		public static final int icon_but_list_nor=0x7f0201e6;

		public static final int icon_but_list_pre=0x7f0201e7;

		public static final int icon_camer_normal=0x7f0201e8;

		public static final int icon_camer_pressed=0x7f0201e9;

		public static final int icon_cancel_normal=0x7f0201ea;

		public static final int icon_cancel_pressed=0x7f0201eb;

		public static final int icon_chat_add_normal=0x7f0201ec;

		public static final int icon_chat_add_pre=0x7f0201ed;

		public static final int icon_chat_face_normal=0x7f0201ee;

		public static final int icon_chat_face_pre=0x7f0201ef;

		public static final int icon_collect=0x7f0201f0;

		public static final int icon_collect_box_nor=0x7f0201f1;

		public static final int icon_collect_box_pre=0x7f0201f2;

		public static final int icon_common_loading=0x7f0201f3;

		public static final int icon_common_nor=0x7f0201f4;

		public static final int icon_common_pre=0x7f0201f5;

		public static final int icon_course_image_cover_pressed=0x7f0201f6;

		public static final int icon_criticism=0x7f0201f7;

		public static final int icon_criticism1=0x7f0201f8;

		public static final int icon_delete_nor=0x7f0201f9;

		public static final int icon_delete_pre=0x7f0201fa;

		public static final int icon_dialog_load=0x7f0201fb;

		public static final int icon_edit_head=0x7f0201fc;

		public static final int icon_edu_baodian_online_class_normal=0x7f0201fd;

		public static final int icon_edu_baodian_online_class_pressed=0x7f0201fe;

		public static final int icon_edu_baodian_reading_normal=0x7f0201ff;

		public static final int icon_edu_baodian_reading_pressed=0x7f020200;

		public static final int icon_edu_page_01=0x7f020201;

		public static final int icon_edu_page_02=0x7f020202;

		public static final int icon_edu_page_03=0x7f020203;

		public static final int icon_edu_page_defout_bg=0x7f020204;

		public static final int icon_edu_page_indicator_bg=0x7f020205;

		public static final int icon_edu_page_indicator_focused=0x7f020206;

		public static final int icon_edu_page_indicator_unfocused=0x7f020207;

		public static final int icon_edu_shequ_attendance_normal=0x7f020208;

		public static final int icon_edu_shequ_attendance_pressed=0x7f020209;

		public static final int icon_edu_shequ_class_inform_normal=0x7f02020a;

		public static final int icon_edu_shequ_class_inform_pressed=0x7f02020b;

		public static final int icon_edu_shequ_discuss_normal=0x7f02020c;

		public static final int icon_edu_shequ_discuss_pressed=0x7f02020d;

		public static final int icon_edu_shequ_food_normal=0x7f02020e;

		public static final int icon_edu_shequ_food_pressed=0x7f02020f;

		public static final int icon_edu_shequ_grade_normal=0x7f020210;

		public static final int icon_edu_shequ_grade_pressedl=0x7f020211;

		public static final int icon_edu_shequ_grow_up_normal=0x7f020212;

		public static final int icon_edu_shequ_grow_up_pressed=0x7f020213;

		public static final int icon_edu_shequ_growth_file_normal=0x7f020214;

		public static final int icon_edu_shequ_growth_file_pressed=0x7f020215;

		public static final int icon_edu_shequ_homework_normal=0x7f020216;

		public static final int icon_edu_shequ_homework_pressed=0x7f020217;

		public static final int icon_edu_shequ_questions_found_normal=0x7f020218;

		public static final int icon_edu_shequ_questions_found_pressed=0x7f020219;

		public static final int icon_edu_shequ_school_inform_normal=0x7f02021a;

		public static final int icon_edu_shequ_school_inform_pressed=0x7f02021b;

		public static final int icon_edu_shequ_syllabus_normal=0x7f02021c;

		public static final int icon_edu_shequ_syllabus_pressed=0x7f02021d;

		public static final int icon_edu_tool_educational_app_normal=0x7f02021e;

		public static final int icon_edu_tool_educational_app_pressed=0x7f02021f;

		public static final int icon_edu_tool_near_education_normal=0x7f020220;

		public static final int icon_edu_tool_near_education_pressed=0x7f020221;

		public static final int icon_edu_weishi_card_normal=0x7f020222;

		public static final int icon_edu_weishi_card_pressed=0x7f020223;

		public static final int icon_edu_weishi_heiantori_normal=0x7f020224;

		public static final int icon_edu_weishi_heiantori_pressed=0x7f020225;

		public static final int icon_edu_weishi_homevision_normal=0x7f020226;

		public static final int icon_edu_weishi_homevision_pressed=0x7f020227;

		public static final int icon_edu_weishi_net_normal=0x7f020228;

		public static final int icon_edu_weishi_net_pressed=0x7f020229;

		public static final int icon_edu_weishi_schoolvision_normal=0x7f02022a;

		public static final int icon_edu_weishi_schoolvision_pressed=0x7f02022b;

		public static final int icon_emergency_nor=0x7f02022c;

		public static final int icon_emergency_pre=0x7f02022d;

		public static final int icon_empty_msg=0x7f02022e;

		public static final int icon_error_msg=0x7f02022f;

		public static final int icon_express_normal=0x7f020230;

		public static final int icon_express_pressed=0x7f020231;

		public static final int icon_finish=0x7f020232;

		public static final int icon_form_normal=0x7f020233;

		public static final int icon_form_pressed=0x7f020234;

		public static final int icon_gif=0x7f020235;

		public static final int icon_guidance=0x7f020236;

		public static final int icon_header_bar_bg=0x7f020237;

		public static final int icon_header_btn_back_normal=0x7f020238;

		public static final int icon_header_btn_back_press=0x7f020239;

		public static final int icon_header_more_bg=0x7f02023a;

		public static final int icon_header_more_nor=0x7f02023b;

		public static final int icon_header_more_pre=0x7f02023c;

		public static final int icon_leader=0x7f02023d;

		public static final int icon_mac_normal=0x7f02023e;

		public static final int icon_mac_pressed=0x7f02023f;

		public static final int icon_man=0x7f020240;

		public static final int icon_my_head_student=0x7f020241;

		public static final int icon_my_head_teacher=0x7f020242;

		public static final int icon_my_recharge=0x7f020243;

		public static final int icon_my_set=0x7f020244;

		public static final int icon_my_share=0x7f020245;

		public static final int icon_paly_sound=0x7f020246;

		public static final int icon_paly_sound_1=0x7f020247;

		public static final int icon_paly_sound_2=0x7f020248;

		public static final int icon_paly_sound_3=0x7f020249;

		public static final int icon_pay_alipay=0x7f02024a;

		public static final int icon_pay_btn_normal=0x7f02024b;

		public static final int icon_pay_btn_pressed=0x7f02024c;

		public static final int icon_pay_card=0x7f02024d;

		public static final int icon_pay_tenpay=0x7f02024e;

		public static final int icon_pay_unionpay=0x7f02024f;

		public static final int icon_pay_wechat=0x7f020250;

		public static final int icon_paysure_btn_normal=0x7f020251;

		public static final int icon_paysure_btn_pre=0x7f020252;

		public static final int icon_paysure_btn_select=0x7f020253;

		public static final int icon_picture_progress=0x7f020254;

		public static final int icon_play_normal=0x7f020255;

		public static final int icon_play_pressed=0x7f020256;

		public static final int icon_play_select=0x7f020257;

		public static final int icon_pluginscrollview_line=0x7f020258;

		public static final int icon_presentation=0x7f020259;

		public static final int icon_pvideo_normal=0x7f02025a;

		public static final int icon_pvideo_pressed=0x7f02025b;

		public static final int icon_pvideo_select=0x7f02025c;

		public static final int icon_rb_left_nor=0x7f02025d;

		public static final int icon_rb_left_press=0x7f02025e;

		public static final int icon_rb_right_nor=0x7f02025f;

		public static final int icon_rb_right_press=0x7f020260;

		public static final int icon_search=0x7f020261;

		public static final int icon_select=0x7f020262;

		public static final int icon_send=0x7f020263;

		public static final int icon_set_switch_off=0x7f020264;

		public static final int icon_set_switch_on=0x7f020265;

		public static final int icon_shield=0x7f020266;

		public static final int icon_sign_box_nor=0x7f020267;

		public static final int icon_sign_box_pre=0x7f020268;

		public static final int icon_signed=0x7f020269;

		public static final int icon_sina_weibo=0x7f02026a;

		public static final int icon_sms_box_nor=0x7f02026b;

		public static final int icon_sms_box_pre=0x7f02026c;

		public static final int icon_sure=0x7f02026d;

		public static final int icon_sure_normal=0x7f02026e;

		public static final int icon_sure_pressed=0x7f02026f;

		public static final int icon_tencent_weibo=0x7f020270;

		public static final int icon_unsure=0x7f020271;

		public static final int icon_urgency_nor=0x7f020272;

		public static final int icon_urgency_pre=0x7f020273;

		public static final int icon_userinfo_student=0x7f020274;

		public static final int icon_userinfo_teacher=0x7f020275;

		public static final int icon_video_normal=0x7f020276;

		public static final int icon_video_pressed=0x7f020277;

		public static final int icon_voice_sound_nor=0x7f020278;

		public static final int icon_voice_sound_pre=0x7f020279;

		public static final int icon_woke_subject=0x7f02027a;

		public static final int icon_work=0x7f02027b;

		public static final int icon_write_normal=0x7f02027c;

		public static final int icon_zonebar=0x7f02027d;

		public static final int iconmarka=0x7f02027e;

		public static final int image_icon_bg=0x7f02027f;

		public static final int img_tip=0x7f020280;

		public static final int input_search=0x7f020281;

		public static final int interact=0x7f020282;

		public static final int layout_bg1=0x7f020283;

		public static final int left_click=0x7f020284;

		public static final int left_click_selector=0x7f020285;

		public static final int left_dis=0x7f020286;

		public static final int left_normal=0x7f020287;

		public static final int list_bg=0x7f020288;

		public static final int list_group_item_background=0x7f020289;

		public static final int list_row_bg=0x7f02028a;

		public static final int listing_online_user_head_sending=0x7f02028b;

		public static final int load_bg=0x7f02028c;

		public static final int loading=0x7f02028d;

		public static final int loading_1=0x7f02028e;

		public static final int loading_10=0x7f02028f;

		public static final int loading_11=0x7f020290;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427330;
        public static final int activity_vertical_margin = 2131427331;
        public static final int camera_hight_width = 2131427362;
        public static final int chooseContact_photo = 2131427341;
        public static final int comment_txt_size = 2131427355;
        public static final int default_circle_indicator_radius = 2131427328;
        public static final int default_circle_indicator_stroke_width = 2131427329;
        public static final int footer_height = 2131427373;
        public static final int footer_padding = 2131427374;
        public static final int gps_text_one = 2131427346;
        public static final int gps_text_two = 2131427347;
        public static final int head_height = 2131427349;
        public static final int head_width = 2131427348;
        public static final int header_height = 2131427372;
        public static final int main_text_content_size = 2131427364;
        public static final int main_text_tag_size = 2131427366;
        public static final int main_text_time_size = 2131427365;
        public static final int main_text_title_size = 2131427363;
        public static final int padding_large = 2131427334;
        public static final int padding_medium = 2131427333;
        public static final int padding_small = 2131427332;
        public static final int photo_width_height = 2131427340;
        public static final int pic_hight = 2131427359;
        public static final int pic_width = 2131427360;
        public static final int pulldown_auto_incremental = 2131427358;
        public static final int pulldown_headerview_height = 2131427356;
        public static final int pulldown_move_deviation = 2131427357;
        public static final int sure_bottom_size = 2131427367;
        public static final int sure_top_size = 2131427368;
        public static final int syllabus_height = 2131427350;
        public static final int syllabus_margin = 2131427353;
        public static final int syllabus_margin_marked = 2131427354;
        public static final int syllabus_width = 2131427351;
        public static final int syllabus_width1 = 2131427352;
        public static final int tab_height = 2131427345;
        public static final int tab_text_size = 2131427339;
        public static final int text_size_big = 2131427336;
        public static final int text_size_large = 2131427335;
        public static final int text_size_normal = 2131427337;
        public static final int text_size_small = 2131427338;
        public static final int text_statu_size = 2131427361;
        public static final int title_height = 2131427342;
        public static final int userinfo_height = 2131427343;
        public static final int userinfobj_height = 2131427344;
        public static final int video_hight = 2131427369;
        public static final int video_width = 2131427370;
        public static final int box_left_right = 2131427371;
        public static final int action_sheet_size = 2131427375;
        public static final int action_sheet_title_size = 2131427376;
        public static final int action_sheet_item_size = 2131427377;
        public static final int action_sheet_cancel_size = 2131427378;
    }

    public static final class color {
        public static final int TextColorBlack = 2131099648;
        public static final int TextColorGray = 2131099650;
        public static final int TextColorWhite = 2131099649;
        public static final int ToastBgColor = 2131099651;
        public static final int btnColor = 2131099652;
        public static final int textColorforItemTitle = 2131099653;
        public static final int secondbtntextColor = 2131099654;
        public static final int textColorforCheckBox = 2131099655;
        public static final int bgColor = 2131099656;
        public static final int downLoadTextNomal = 2131099657;
        public static final int downLoadTextPressed = 2131099658;
        public static final int downLoadBackNomal = 2131099659;
        public static final int downLoadBackFocus = 2131099660;
        public static final int downLoadBackPressed = 2131099661;
        public static final int dialog_tiltle_blue = 2131099662;
        public static final int default_circle_indicator_fill_color = 2131099663;
        public static final int default_circle_indicator_page_color = 2131099664;
        public static final int default_circle_indicator_stroke_color = 2131099665;
        public static final int edu_bg = 2131099666;
        public static final int no_color = 2131099667;
        public static final int transparent_bg = 2131099668;
        public static final int sc_transparent_background = 2131099669;
        public static final int tab_text_background = 2131099670;
        public static final int tab_text_press_background = 2131099671;
        public static final int comm_content_color = 2131099672;
        public static final int trends_time = 2131099673;
        public static final int trend_username = 2131099674;
        public static final int comm_count = 2131099675;
        public static final int grade_view = 2131099676;
        public static final int trends_backColor = 2131099677;
        public static final int listview_selector = 2131099678;
        public static final int listview_divider = 2131099679;
        public static final int setting_version = 2131099680;
        public static final int chatlist_msg = 2131099681;
        public static final int contact_text_nor = 2131099682;
        public static final int contact_text_press = 2131099683;
        public static final int contact_list_nor = 2131099684;
        public static final int contact_list_press = 2131099685;
        public static final int contact_explist_nor = 2131099686;
        public static final int contact_explist_press = 2131099687;
        public static final int gps_text = 2131099688;
        public static final int gps_text_explain = 2131099689;
        public static final int transparent = 2131099690;
        public static final int green = 2131099691;
        public static final int low_black_3d = 2131099692;
        public static final int gray_e1 = 2131099693;
        public static final int course_info = 2131099694;
        public static final int course_week = 2131099695;
        public static final int course_select = 2131099696;
        public static final int course_not_select = 2131099697;
        public static final int discuss_sure = 2131099698;
        public static final int discuss_sured = 2131099699;
        public static final int score_info_f0 = 2131099700;
        public static final int score_info_00 = 2131099701;
        public static final int score_info_light_red = 2131099702;
        public static final int score_info_light_blue = 2131099703;
        public static final int sco_inf_f3e8dd = 2131099704;
        public static final int sco_inf_ededed = 2131099705;
        public static final int sco_inf_f6f6f6 = 2131099706;
        public static final int sco_inf_ac9782 = 2131099707;
        public static final int sco_inf_212324 = 2131099708;
        public static final int steelblue = 2131099709;
        public static final int sylla_rb = 2131099710;
        public static final int notice_confirm_8e9ba3 = 2131099711;
        public static final int notice_confirm_fdb85e = 2131099712;
        public static final int notice_blue_70bbf0 = 2131099713;
        public static final int notice_yellow_fdb85e = 2131099714;
        public static final int red_f97070 = 2131099715;
        public static final int white_ffffff = 2131099716;
        public static final int gray = 2131099717;
        public static final int pop_text = 2131099718;
        public static final int voice_txt = 2131099719;
        public static final int main_text_title_color = 2131099720;
        public static final int main_text_content_color = 2131099721;
        public static final int main_text_time_color = 2131099722;
        public static final int main_text_tag_color = 2131099723;
        public static final int main_text_sing_color = 2131099724;
        public static final int main_text_unsing_color = 2131099725;
        public static final int main_text_sendobj_color = 2131099726;
        public static final int pay_text_name = 2131099727;
        public static final int my_bg = 2131099728;
        public static final int my_text_color = 2131099729;
        public static final int my_text_color_one = 2131099730;
        public static final int my_text_color_two = 2131099731;
        public static final int new_text_color = 2131099732;
        public static final int new_text_color_hint = 2131099733;
        public static final int new_text_color_ehint = 2131099734;
        public static final int new_text_color_btn = 2131099735;
        public static final int new_bg_color = 2131099736;
        public static final int new_ch_color = 2131099737;
        public static final int send_btn_pre = 2131099738;
        public static final int send_bg = 2131099739;
        public static final int send_text_color = 2131099740;
        public static final int send_line = 2131099741;
        public static final int face_transparent_black = 2131099742;
        public static final int chat_record = 2131099743;
        public static final int comment_type = 2131099744;
        public static final int schoolnotice_color = 2131099745;
        public static final int skin_aio_send_button = 2131099746;
        public static final int skin_input = 2131099747;
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 2131296256;
        public static final int default_circle_indicator_snap = 2131296257;
    }

    public static final class attr {
        public static final int roundWidth = 2130771968;
        public static final int roundHeight = 2130771969;
        public static final int corner_radius = 2130771970;
        public static final int border_width = 2130771971;
        public static final int border_color = 2130771972;
        public static final int round_background = 2130771973;
        public static final int is_oval = 2130771974;
        public static final int text = 2130771975;
        public static final int textColor = 2130771976;
        public static final int textSize = 2130771977;
        public static final int barColor = 2130771978;
        public static final int rimColor = 2130771979;
        public static final int rimWidth = 2130771980;
        public static final int spinSpeed = 2130771981;
        public static final int delayMillis = 2130771982;
        public static final int circleColor = 2130771983;
        public static final int radius = 2130771984;
        public static final int barWidth = 2130771985;
        public static final int barLength = 2130771986;
        public static final int contourColor = 2130771987;
        public static final int contourSize = 2130771988;
        public static final int zoomRatio = 2130771989;
        public static final int centered = 2130771990;
        public static final int fillColor = 2130771991;
        public static final int pageColor = 2130771992;
        public static final int vradius = 2130771993;
        public static final int snap = 2130771994;
        public static final int strokeColor = 2130771995;
        public static final int strokeWidth = 2130771996;
        public static final int vpiCirclePageIndicatorStyle = 2130771997;
        public static final int actionSheetStyle = 2130771998;
        public static final int actionSheetBackground = 2130771999;
        public static final int cancelButtonBackground = 2130772000;
        public static final int otherButtonTopBackground = 2130772001;
        public static final int otherButtonMiddleBackground = 2130772002;
        public static final int otherButtonBottomBackground = 2130772003;
        public static final int otherButtonSingleBackground = 2130772004;
        public static final int cancelButtonTextColor = 2130772005;
        public static final int otherButtonTextColor = 2130772006;
        public static final int actionSheetPadding = 2130772007;
        public static final int otherButtonSpacing = 2130772008;
        public static final int cancelButtonMarginTop = 2130772009;
        public static final int actionSheetTextSize = 2130772010;
        public static final int buttonID = 2130772011;
        public static final int enableSliding = 2130772012;
    }

    public static final class id {
        public static final int main_tab_container=0x7f0d00a5;
        public static final int main_tab_container_fill=0x7f0d00a2;
        public static final int map_btn_back=0x7f0d0078;
        public static final int media_grid=0x7f0d0456;
        public static final int mobileNum=0x7f0d004d;
        public static final int model_work_btn=0x7f0d021a;
        public static final int modelsearch=0x7f0d002b;
        public static final int more_back_btn=0x7f0d01b9;
        public static final int more_lay_bg=0x7f0d01bd;
        public static final int more_lay_info=0x7f0d01bc;
        public static final int more_lay_record=0x7f0d01be;
        public static final int morebg_backbtn=0x7f0d0029;
        public static final int morebg_camera=0x7f0d01c1;
        public static final int morebg_gallery=0x7f0d01c0;
        public static final int morercd_backbtn=0x7f0d01c3;
        public static final int morercd_before_btn=0x7f0d01c8;
        public static final int morercd_bottom=0x7f0d01c6;
        public static final int morercd_cur_pag_tv=0x7f0d01c9;
        public static final int morercd_deletebtn=0x7f0d01cd;
        public static final int morercd_first_btn=0x7f0d01c7;
        public static final int morercd_img=0x7f0d02b1;
        public static final int morercd_last_btn=0x7f0d01cc;
        public static final int morercd_layout_file=0x7f0d02b8;
        public static final int morercd_layout_img=0x7f0d02b0;
        public static final int morercd_layout_location=0x7f0d02b2;
        public static final int morercd_layout_video=0x7f0d02be;
        public static final int morercd_layout_voice=0x7f0d02b5;
        public static final int morercd_loc_add=0x7f0d02b4;
        public static final int morercd_lsv=0x7f0d01ce;
        public static final int morercd_msg_video=0x7f0d02bf;
        public static final int morercd_name=0x7f0d02ad;
        public static final int morercd_next_btn=0x7f0d01cb;
        public static final int morercd_text=0x7f0d02af;
        public static final int morercd_time=0x7f0d02ae;
        public static final int morercd_top=0x7f0d01c2;
        public static final int morercd_tot_pag_tv=0x7f0d01ca;
        public static final int moving_operation_bar=0x7f0d03c0;
        public static final int my_horizontal_scrollview=0x7f0d0316;
        public static final int my_iv_pay=0x7f0d00b3;
        public static final int my_iv_photo=0x7f0d00ad;
        public static final int my_iv_set=0x7f0d00b9;
        public static final int my_iv_set_new=0x7f0d00bb;
        public static final int my_iv_share=0x7f0d00b6;
        public static final int my_layout_info=0x7f0d00ac;
        public static final int my_layout_pay=0x7f0d00b2;
        public static final int my_layout_set=0x7f0d00b8;
        public static final int my_layout_share=0x7f0d00b5;
        public static final int my_layout_sing=0x7f0d00af;
        public static final int my_sing=0x7f0d00b0;
        public static final int my_tv_name=0x7f0d00ae;
        public static final int my_tv_pay=0x7f0d00b4;
        public static final int my_tv_set=0x7f0d00ba;
        public static final int my_tv_share=0x7f0d00b7;
        public static final int my_tv_sing=0x7f0d00b1;
        public static final int mygallery=0x7f0d0179;
        public static final int name=0x7f0d01ea;
        public static final int navigation_bar=0x7f0d03b5;
        public static final int net_error=0x7f0d00a4;
        public static final int new_classnotice_btn_sign=0x7f0d01fd;
        public static final int new_classnotice_btn_sms=0x7f0d01fe;
        public static final int new_data_toast_message=0x7f0d02cc;
        public static final int new_discuss_btn_modle=0x7f0d0432;
        public static final int new_discuss_btn_sign=0x7f0d0433;
        public static final int new_discuss_btn_sms=0x7f0d0434;
        public static final int new_school_notice_btn_0=0x7f0d00db;
        public static final int new_school_notice_btn_1=0x7f0d00dd;
        public static final int new_school_notice_btn_2=0x7f0d00df;
        public static final int new_school_notice_btn_list=0x7f0d00da;
        public static final int new_school_notice_btn_return=0x7f0d00d8;
        public static final int new_school_notice_btn_send=0x7f0d00e9;
        public static final int new_school_notice_btn_sms=0x7f0d00e8;
        public static final int new_school_notice_btn_stu=0x7f0d00e5;
        public static final int new_school_notice_btn_tea=0x7f0d00e3;
        public static final int new_school_notice_edit_content=0x7f0d00e7;
        public static final int new_school_notice_edit_title=0x7f0d00e6;
        public static final int new_school_notice_layout_head=0x7f0d00d7;
        public static final int new_school_notice_ll_stu=0x7f0d00e4;
        public static final int new_school_notice_ll_tea=0x7f0d00e2;
        public static final int new_school_notice_tv_obj=0x7f0d00e1;
        public static final int new_school_notice_tv_title=0x7f0d00d9;
        public static final int new_school_notice_tx0=0x7f0d00dc;
        public static final int new_school_notice_tx1=0x7f0d00de;
        public static final int new_school_notice_tx2=0x7f0d00e0;
        public static final int new_work_Spinner_course=0x7f0d00c8;
        public static final int new_work_btn_back=0x7f0d00be;
        public static final int new_work_btn_list=0x7f0d00c0;
        public static final int new_work_btn_obj=0x7f0d00c4;
        public static final int new_work_btn_sign=0x7f0d00ca;
        public static final int new_work_btn_sms=0x7f0d00cb;
        public static final int new_work_edit_content=0x7f0d00c9;
        public static final int new_work_layout_head=0x7f0d00bd;
        public static final int new_work_tv_obj=0x7f0d00c3;
        public static final int new_work_tv_title=0x7f0d00bf;
        public static final int newpassword=0x7f0d0021;
        public static final int notice_add_btn=0x7f0d01f9;
        public static final int notice_back_btn=0x7f0d01f0;
        public static final int notice_camera_tool=0x7f0d00ce;
        public static final int notice_context=0x7f0d01fc;
        public static final int notice_degree=0x7f0d01f3;
        public static final int notice_express_tool=0x7f0d00d1;
        public static final int notice_img_head=0x7f0d034b;
        public static final int notice_inf_back=0x7f0d01eb;
        public static final int notice_inf_item_img=0x7f0d02cd;
        public static final int notice_inf_title=0x7f0d01ec;
        public static final int notice_line2=0x7f0d01fb;
        public static final int notice_list_back=0x7f0d01ed;
        public static final int notice_list_class_item=0x7f0d02ce;
        public static final int notice_list_class_item_line=0x7f0d02d0;
        public static final int notice_list_class_item_name=0x7f0d02cf;
        public static final int notice_lst_btn=0x7f0d01f1;
        public static final int notice_lst_content=0x7f0d02dd;
        public static final int notice_lst_img=0x7f0d02d9;
        public static final int notice_lst_level_p=0x7f0d02d1;
        public static final int notice_lst_name=0x7f0d02df;
        public static final int notice_lst_name_p=0x7f0d02d7;
        public static final int notice_lst_p_content=0x7f0d02d5;
        public static final int notice_lst_p_grid=0x7f0d02d6;
        public static final int notice_lst_p_voice=0x7f0d02d4;
        public static final int notice_lst_sign_p=0x7f0d02d8;
        public static final int notice_lst_sure_img=0x7f0d02e1;
        public static final int notice_lst_sure_num=0x7f0d02e2;
        public static final int notice_lst_time=0x7f0d02db;
        public static final int notice_lst_time_p=0x7f0d02d3;
        public static final int notice_lst_title=0x7f0d02da;
        public static final int notice_lst_title_p=0x7f0d02d2;
        public static final int notice_lst_unsure_img=0x7f0d02e3;
        public static final int notice_lst_unsure_num=0x7f0d02e4;
        public static final int notice_main=0x7f0d00bc;
        public static final int notice_media_fl=0x7f0d046c;
        public static final int notice_media_imageview=0x7f0d046f;
        public static final int notice_media_img=0x7f0d02e5;
        public static final int notice_media_rl=0x7f0d046e;
        public static final int notice_ordinary_cb=0x7f0d01f4;
        public static final int notice_p_back_btn=0x7f0d01ef;
        public static final int notice_person_lay=0x7f0d01f7;
        public static final int notice_ps_lst_back=0x7f0d03f0;
        public static final int notice_ps_lst_finish=0x7f0d03f2;
        public static final int notice_ps_lst_item_head=0x7f0d02e7;
        public static final int notice_ps_lst_item_name=0x7f0d02e8;
        public static final int notice_ps_lst_lay=0x7f0d03f3;
        public static final int notice_ps_lst_title=0x7f0d03f1;
        public static final int notice_receive_name=0x7f0d01f8;
        public static final int notice_row_content=0x7f0d034f;
        public static final int notice_row_date=0x7f0d034d;
        public static final int notice_row_grid=0x7f0d0350;
        public static final int notice_row_title=0x7f0d034c;
        public static final int notice_row_voice=0x7f0d034e;
        public static final int notice_row_writer=0x7f0d0351;
        public static final int notice_scroll=0x7f0d00c1;
        public static final int notice_send_btn=0x7f0d00d2;
        public static final int notice_so_urgent_cb=0x7f0d01f6;
        public static final int notice_title=0x7f0d01fa;
        public static final int notice_tool_lay=0x7f0d00cd;
        public static final int notice_top=0x7f0d01ee;
        public static final int notice_urgent_cb=0x7f0d01f5;
        public static final int notice_video_tool=0x7f0d00d0;
        public static final int notice_voice_tool=0x7f0d00cf;
        public static final int notification_icon=0x7f0d02e9;
        public static final int notification_progress=0x7f0d02eb;
        public static final int notification_text=0x7f0d02ea;
        public static final int obj_ch_selectall=0x7f0d0118;
        public static final int obj_cursor=0x7f0d0116;
        public static final int obj_tv_page1=0x7f0d0114;
        public static final int obj_tv_page2=0x7f0d0115;
        public static final int obj_tv_selectall=0x7f0d0117;
        public static final int obj_vPager=0x7f0d0119;
        public static final int operation_bar=0x7f0d03c6;
        public static final int p_work_detail_btn_return=0x7f0d0061;
        public static final int p_work_detail_layout_head=0x7f0d0060;
        public static final int p_work_detail_tv_title_head=0x7f0d0062;
        public static final int page0=0x7f0d04c4;
        public static final int page1=0x7f0d04c5;
        public static final int page2=0x7f0d04c6;
        public static final int page3=0x7f0d04c7;
        public static final int page_now=0x7f0d04c8;
        public static final int pager=0x7f0d000c;
        public static final int pagertitle=0x7f0d04c3;
        public static final int parallaxscrollview=0x7f0d0168;
        public static final int parent=0x7f0d005f;
        public static final int parentlist=0x7f0d02ee;
        public static final int parentlist_row_child_image=0x7f0d02f3;
        public static final int parentlist_row_child_nick=0x7f0d02f4;
        public static final int parentlist_row_child_stuat=0x7f0d02f5;
        public static final int parentlist_row_child_trends=0x7f0d02f6;
        public static final int parentlist_row_image=0x7f0d02f0;
        public static final int parentlist_row_name=0x7f0d02f1;
        public static final int parentlist_row_num=0x7f0d02f2;
        public static final int path_pane_arrow=0x7f0d03b9;
        public static final int path_pane_up_level=0x7f0d03ba;
        public static final int pay_btn_ali=0x7f0d00f9;
        public static final int pay_btn_back=0x7f0d00ea;
        public static final int pay_btn_card=0x7f0d00f3;
        public static final int pay_btn_history=0x7f0d00ec;
        public static final int pay_btn_paysure=0x7f0d0100;
        public static final int pay_btn_ten=0x7f0d00fc;
        public static final int pay_btn_uncoin=0x7f0d00f6;
        public static final int pay_btn_wechat=0x7f0d00ff;
        public static final int pay_iv_ali=0x7f0d00f8;
        public static final int pay_iv_card=0x7f0d00f2;
        public static final int pay_iv_ten=0x7f0d00fb;
        public static final int pay_iv_union=0x7f0d00f5;
        public static final int pay_iv_wechat=0x7f0d00fe;
        public static final int pay_layout_ali=0x7f0d00f7;
        public static final int pay_layout_card=0x7f0d00f1;
        public static final int pay_layout_money=0x7f0d00ed;
        public static final int pay_layout_ten=0x7f0d00fa;
        public static final int pay_layout_union=0x7f0d00f4;
        public static final int pay_layout_wechat=0x7f0d00fd;
        public static final int pay_tv_long=0x7f0d00ef;
        public static final int pay_tv_much=0x7f0d00ee;
        public static final int pay_tv_title=0x7f0d00eb;
        public static final int payhis_btn_return=0x7f0d0101;
        public static final int payhis_list=0x7f0d0102;
        public static final int paylist_long=0x7f0d02f8;
        public static final int paylist_money=0x7f0d02f9;
        public static final int paylist_time=0x7f0d02f7;
        public static final int pb_of=0x7f0d008f;
        public static final int pb_pc_pr_back=0x7f0d032c;
        public static final int pb_pc_pr_cancel=0x7f0d032b;
        public static final int pb_pc_pr_finish=0x7f0d032d;
        public static final int pb_pc_pr_main=0x7f0d0329;
        public static final int pb_pc_pr_pager=0x7f0d032e;
        public static final int pb_pc_pr_top=0x7f0d032a;
        public static final int pc_preview_img=0x7f0d0312;
        public static final int pc_preview_main=0x7f0d0311;
        public static final int pg_user_head=0x7f0d049c;
        public static final int photo_input_img=0x7f0d02fe;
        public static final int pic1=0x7f0d02ff;
        public static final int pic_view=0x7f0d00d6;
        public static final int pick_operation_bar=0x7f0d03c3;
        public static final int play_layout_bar=0x7f0d0103;
        public static final int plus_indicator=0x7f0d0319;
        public static final int plus_layout=0x7f0d0317;
        public static final int plus_pager=0x7f0d0318;
        public static final int pop_content=0x7f0d031d;
        public static final int pop_layout=0x7f0d02fa;
        public static final int pop_no=0x7f0d031f;
        public static final int pop_title=0x7f0d031c;
        public static final int pop_yes=0x7f0d031e;
        public static final int popwindow_gridView=0x7f0d0324;
        public static final int popwindow_textView=0x7f0d0325;
        public static final int progress=0x7f0d0326;
        public static final int progressBar1=0x7f0d0314;
        public static final int prompt_cancel_iv=0x7f0d01b0;
        public static final int prompt_cancel_layout=0x7f0d01af;
        public static final int prompt_cancel_tv=0x7f0d01b1;
        public static final int prompt_listen_iv=0x7f0d01ad;
        public static final int prompt_listen_rl=0x7f0d01ac;
        public static final int prompt_listen_tv=0x7f0d01ae;
        public static final int public_module_tool_image=0x7f0d0328;
        public static final int publish_title=0x7f0d0333;
        public static final int publish_trend_main=0x7f0d0331;
        public static final int pulldown_footer_loading=0x7f0d0340;
        public static final int pulldown_footer_text=0x7f0d033f;
        public static final int pulldown_header_arrow=0x7f0d0341;
        public static final int pulldown_header_date=0x7f0d0343;
        public static final int pulldown_header_loading=0x7f0d0344;
        public static final int pulldown_header_text=0x7f0d0342;
        public static final int pulldownview=0x7f0d0032;
        public static final int pulldownview_p=0x7f0d0068;
        public static final int pw_play=0x7f0d0107;
        public static final int re_user_head=0x7f0d049a;
        public static final int record_movement_layout=0x7f0d01a5;
        public static final int record_prompt_layout=0x7f0d01a7;
        public static final int recorder_video_parent=0x7f0d0143;
        public static final int relativeLayout1=0x7f0d01e6;
        public static final int ress_btn_return=0x7f0d0177;
        public static final int ress_btn_send=0x7f0d0176;
        public static final int ress_iv_default=0x7f0d0169;
        public static final int ress_iv_head=0x7f0d016a;
        public static final int ress_iv_mobnum=0x7f0d016d;
        public static final int ress_ly_childLinear=0x7f0d0172;
        public static final int ress_txt_bir=0x7f0d016f;
        public static final int ress_txt_chbir=0x7f0d0174;
        public static final int ress_txt_chname=0x7f0d0173;
        public static final int ress_txt_chsex=0x7f0d0175;
        public static final int ress_txt_email=0x7f0d016e;
        public static final int ress_txt_mobnum=0x7f0d016c;
        public static final int ress_txt_name=0x7f0d016b;
        public static final int ress_txt_sex=0x7f0d0170;
        public static final int ress_txt_sign=0x7f0d0171;
        public static final int review=0x7f0d0076;
        public static final int right_button=0x7f0d000b;
        public static final int rl=0x7f0d01e8;
        public static final int rl_write_trends=0x7f0d0346;
        public static final int rl_zone_atme=0x7f0d0299;
        public static final int rl_zone_top=0x7f0d0296;
        public static final int role_head=0x7f0d011a;
        public static final int role_list=0x7f0d001a;
        public static final int root_layout=0x7f0d0208;
        public static final int safe_btn_follow=0x7f0d007a;
        public static final int safe_layout_head=0x7f0d0077;
        public static final int safe_tv_title=0x7f0d0079;
        public static final int school_notice_media_grid=0x7f0d0431;
        public static final int sco_als_p_back=0x7f0d0375;
        public static final int sco_als_p_chart_lay=0x7f0d0378;
        public static final int sco_als_p_head=0x7f0d037a;
        public static final int sco_als_p_lay=0x7f0d0379;
        public static final int sco_als_p_lsv=0x7f0d037b;
        public static final int sco_als_p_single=0x7f0d0377;
        public static final int sco_als_p_top=0x7f0d0374;
        public static final int sco_als_p_total=0x7f0d0376;
        public static final int sco_als_t_amount=0x7f0d0355;
        public static final int sco_als_t_back=0x7f0d0360;
        public static final int sco_als_t_grade=0x7f0d0353;
        public static final int sco_als_t_list_tit_line=0x7f0d0364;
        public static final int sco_als_t_list_title=0x7f0d0365;
        public static final int sco_als_t_lsv=0x7f0d0369;
        public static final int sco_als_t_pie_lay=0x7f0d0362;
        public static final int sco_als_t_pie_type=0x7f0d0363;
        public static final int sco_als_t_scale=0x7f0d0358;
        public static final int sco_als_t_score_amount=0x7f0d0367;
        public static final int sco_als_t_score_grade=0x7f0d0366;
        public static final int sco_als_t_score_scale=0x7f0d0368;
        public static final int sco_als_t_set_add=0x7f0d0371;
        public static final int sco_als_t_set_add_lay=0x7f0d0370;
        public static final int sco_als_t_set_back=0x7f0d036a;
        public static final int sco_als_t_set_del=0x7f0d035b;
        public static final int sco_als_t_set_edit=0x7f0d036c;
        public static final int sco_als_t_set_grade=0x7f0d0359;
        public static final int sco_als_t_set_grade_lay=0x7f0d036f;
        public static final int sco_als_t_set_max=0x7f0d035c;
        public static final int sco_als_t_set_min=0x7f0d035a;
        public static final int sco_als_t_set_save=0x7f0d036b;
        public static final int sco_als_t_set_scroll=0x7f0d036e;
        public static final int sco_als_t_set_subject_lay=0x7f0d036d;
        public static final int sco_als_t_title_lay=0x7f0d0361;
        public static final int sco_als_t_type_img=0x7f0d035d;
        public static final int sco_als_t_type_tv=0x7f0d035e;
        public static final int sco_inf_back=0x7f0d038d;
        public static final int sco_inf_back_p=0x7f0d0384;
        public static final int sco_inf_head_p=0x7f0d0386;
        public static final int sco_inf_input_et=0x7f0d0390;
        public static final int sco_inf_lst_aver=0x7f0d0393;
        public static final int sco_inf_lst_head=0x7f0d0392;
        public static final int sco_inf_lst_lay=0x7f0d0391;
        public static final int sco_inf_lsv=0x7f0d0394;
        public static final int sco_inf_me_als_lay=0x7f0d037f;
        public static final int sco_inf_me_confirm_lay=0x7f0d0380;
        public static final int sco_inf_me_send_lay=0x7f0d037e;
        public static final int sco_inf_name_p=0x7f0d0387;
        public static final int sco_inf_option=0x7f0d038f;
        public static final int sco_inf_sco_p=0x7f0d038a;
        public static final int sco_inf_sign_p=0x7f0d0389;
        public static final int sco_inf_t_main=0x7f0d038b;
        public static final int sco_inf_time_p=0x7f0d0388;
        public static final int sco_inf_title=0x7f0d038e;
        public static final int sco_inf_title_p=0x7f0d0385;
        public static final int sco_inf_top=0x7f0d038c;
        public static final int sco_lst_head_p=0x7f0d0396;
        public static final int sco_lst_item_lay_p=0x7f0d0395;
        public static final int sco_lst_name_p=0x7f0d0397;
        public static final int sco_lst_sco_p=0x7f0d0399;
        public static final int sco_lst_sign_p=0x7f0d039b;
        public static final int sco_lst_time_p=0x7f0d0398;
        public static final int sco_lst_type_p=0x7f0d039a;
        public static final int sco_p_analysis=0x7f0d03af;
        public static final int sco_p_back_btn=0x7f0d03ae;
        public static final int sco_p_lsv=0x7f0d03b0;
        public static final int sco_top_p=0x7f0d03ad;
        public static final int score_als_line=0x7f0d035f;
        public static final int score_als_tv=0x7f0d0372;
        public static final int score_als_tv_long=0x7f0d0373;
        public static final int score_back=0x7f0d03b1;
        public static final int score_inf_btn=0x7f0d037c;
        public static final int score_inf_item_lay=0x7f0d037d;
        public static final int score_inf_tv=0x7f0d0381;
        public static final int score_inf_tv_long=0x7f0d0382;
        public static final int score_inf_tv_short=0x7f0d0383;
        public static final int score_lst_als_img=0x7f0d03aa;
        public static final int score_lst_als_lay=0x7f0d03a9;
        public static final int score_lst_als_tv=0x7f0d03ab;
        public static final int score_lst_conf_img=0x7f0d03a1;
        public static final int score_lst_conf_lay=0x7f0d03a0;
        public static final int score_lst_confirm=0x7f0d03a2;
        public static final int score_lst_item_lay=0x7f0d039c;
        public static final int score_lst_mark=0x7f0d03ac;
        public static final int score_lst_name=0x7f0d039e;
        public static final int score_lst_no_conf_img=0x7f0d03a4;
        public static final int score_lst_no_conf_lay=0x7f0d03a3;
        public static final int score_lst_no_confirm=0x7f0d03a5;
        public static final int score_lst_send_img=0x7f0d03a7;
        public static final int score_lst_send_lay=0x7f0d03a6;
        public static final int score_lst_send_tv=0x7f0d03a8;
        public static final int score_lst_time=0x7f0d039f;
        public static final int score_lst_title=0x7f0d039d;
        public static final int score_lsv=0x7f0d03b3;
        public static final int score_send_back=0x7f0d03e4;
        public static final int score_send_btn=0x7f0d03ef;
        public static final int score_send_class=0x7f0d03e7;
        public static final int score_send_class_name=0x7f0d03e8;
        public static final int score_send_confirm=0x7f0d03eb;
        public static final int score_send_edit=0x7f0d03e6;
        public static final int score_send_edit_lay=0x7f0d03e5;
        public static final int score_send_message=0x7f0d03ee;
        public static final int score_send_rank=0x7f0d03ec;
        public static final int score_send_score=0x7f0d03e9;
        public static final int score_send_score_name=0x7f0d03ea;
        public static final int score_send_total=0x7f0d03ed;
        public static final int score_setting=0x7f0d03b2;
        public static final int scrollView1=0x7f0d0050;
        public static final int sd_not_available_page=0x7f0d03bf;
        public static final int search=0x7f0d01c4;
        public static final int search_button=0x7f0d0207;
        public static final int select_gallery_bottom=0x7f0d03d5;
        public static final int select_gallery_cancel=0x7f0d03d3;
        public static final int select_gallery_finish=0x7f0d03d7;
        public static final int select_gallery_grid=0x7f0d03d4;
        public static final int select_gallery_title=0x7f0d03d2;
        public static final int select_gallery_top=0x7f0d03d1;
        public static final int select_galley_pre=0x7f0d03d6;
        public static final int select_obj_btn_finish=0x7f0d0113;
        public static final int select_obj_btn_return=0x7f0d0112;
        public static final int select_obj_title=0x7f0d0111;
        public static final int select_row_image=0x7f0d03e1;
        public static final int select_row_online=0x7f0d03e3;
        public static final int select_row_role=0x7f0d03e2;
        public static final int select_student_btn_finish=0x7f0d0041;
        public static final int select_student_btn_return=0x7f0d0040;
        public static final int select_student_child_image=0x7f0d03d8;
        public static final int select_student_child_nick=0x7f0d03d9;
        public static final int select_student_child_select=0x7f0d03db;
        public static final int select_student_child_trends=0x7f0d03da;
        public static final int select_student_class=0x7f0d03dc;
        public static final int select_student_class_select=0x7f0d03dd;
        public static final int select_student_group_image=0x7f0d03de;
        public static final int select_student_group_name=0x7f0d03df;
        public static final int select_student_group_select=0x7f0d03e0;
        public static final int select_student_listview=0x7f0d0042;
        public static final int select_student_title=0x7f0d003f;
        public static final int send=0x7f0d001f;
        public static final int send_score_edit_item_check=0x7f0d03f6;
        public static final int send_score_edit_item_head=0x7f0d03f4;
        public static final int send_score_edit_item_name=0x7f0d03f5;
        public static final int session=0x7f0d0097;
        public static final int session_tab_btn=0x7f0d0098;
        public static final int set_about=0x7f0d0128;
        public static final int set_bg=0x7f0d012b;
        public static final int set_cb_sound=0x7f0d011f;
        public static final int set_cb_vibration=0x7f0d0120;
        public static final int set_changepassword=0x7f0d0121;
        public static final int set_cleardata=0x7f0d012e;
        public static final int set_clearlist=0x7f0d012c;
        public static final int test_main=0x7f0d0452;
        public static final int tab1=0x7f0d0240;
        public static final int tabhost=0x7f0d023f;
        public static final int tab2=0x7f0d0242;
        public static final int tab3=0x7f0d0243;
        public static final int viewpager=0x7f0d04c2;
        public static final int view4=0x7f0d00c6;
        public static final int view=0x7f0d0270;
        public static final int view5=0x7f0d0430;
        public static final int viewPagerImg=0x7f0d00a8;
        public static final int tips_icon=0x7f0d04be;
        public static final int txt_title=0x7f0d0458;
        public static final int tips_msg=0x7f0d04bf;
        public static final int tip=0x7f0d0327;
        public static final int view1=0x7f0d01e5;
        public static final int txt_name=0x7f0d01e2;
        public static final int txt_time=0x7f0d01e4;
        public static final int txt_msg=0x7f0d01e3;
        public static final int view_empty=0x7f0d01df;
        public static final int unread=0x7f0d01e9;
        public static final int type_add_btn=0x7f0d042f;
        public static final int transmit=0x7f0d031b;
        public static final int viewGroup=0x7f0d00a9;
        public static final int viewpagerLayout=0x7f0d00ab;
        public static final int tips_loading_msg=0x7f0d02ac;
        public static final int title=0x7f0d001c;
        public static final int txt_num=0x7f0d0252;
        public static final int t_comm_name=0x7f0d0487;
        public static final int t_comm_name_two=0x7f0d0488;
        public static final int t_comm_name_one=0x7f0d0486;
        public static final int t_comm_contnet=0x7f0d0489;
        public static final int tv_connet=0x7f0d0090;
        public static final int textcache=0x7f0d0212;
        public static final int tx_setup=0x7f0d00a0;
        public static final int tv_name=0x7f0d005e;
        public static final int tx_session=0x7f0d0099;
        public static final int txt_unread=0x7f0d009a;
        public static final int textView1=0x7f0d0054;
        public static final int txt_groupName=0x7f0d0055;
        public static final int tv_owner=0x7f0d005a;
        public static final int textView_name=0x7f0d021e;
        public static final int tx_contact=0x7f0d009d;
        public static final int text=0x7f0d0457;
        public static final int top_bar=0x7f0d0036;
        public static final int trend_writer=0x7f0d0337;
        public static final int trend_publish_sina=0x7f0d033d;
        public static final int tip_title=0x7f0d00aa;
        public static final int trend_publish_grid=0x7f0d033b;
        public static final int tx_homepage=0x7f0d0094;
        public static final int txt_unread_main=0x7f0d0095;
        public static final int textEmpty=0x7f0d04bb;
        public static final int trend_img_loading=0x7f0d046d;
        public static final int trend_publish_fenxiang=0x7f0d033c;
        public static final int tv_tip=0x7f0d034a;
        public static final int t_commTrendsAdapterCount=0x7f0d0483;
        public static final int trend_main_gridview_gif=0x7f0d045e;
        public static final int trend_main_gridview_img=0x7f0d045d;
        public static final int trend_btn_cancel=0x7f0d02fd;
        public static final int trend_main_zan_rl=0x7f0d045f;
        public static final int trend_publish_tencent=0x7f0d033e;
        public static final int t_commCount=0x7f0d0466;
        public static final int t_commTrendsCount=0x7f0d0494;
        public static final int taocan_btn_return=0x7f0d013d;
        public static final int taocan_list=0x7f0d013e;
        public static final int taocan_long=0x7f0d0451;
        public static final int taocan_money=0x7f0d0450;
        public static final int tv_week_food=0x7f0d0148;
        public static final int trends_comm_info_one_ll=0x7f0d047d;
        public static final int trends_comm_info_two_ll=0x7f0d0480;
        public static final int trends_atme_gv_image=0x7f0d0475;
        public static final int trends_comm_info_three_rl=0x7f0d0482;
        public static final int trends_atme_iv_head=0x7f0d0470;
        public static final int trends_atme_listView=0x7f0d0142;
        public static final int trends_atme_ll_image=0x7f0d0474;
        public static final int trends_header_info_commLayout=0x7f0d0484;
        public static final int trends_atme_tv_content=0x7f0d0473;
        public static final int trends_atme_btn_return=0x7f0d0140;
        public static final int trends_atme_rl_top=0x7f0d013f;
        public static final int trends_atme_tv_num=0x7f0d0476;
        public static final int trends_info_comm_iv=0x7f0d0491;
        public static final int trends_atme_tv_title=0x7f0d0141;
        public static final int trends_info_zan_ll=0x7f0d0495;
        public static final int trends_info_zan_iv=0x7f0d0496;
        public static final int trends_atme_tx_time=0x7f0d0472;
        public static final int trends_atme_tx_name=0x7f0d0471;
        public static final int trends_atme_zan_listview=0x7f0d0477;
        public static final int trends_info_zan_tv_two=0x7f0d0498;
        public static final int trends_info_zan_tv_one=0x7f0d0497;
        public static final int trends_info_comm_rl=0x7f0d048f;
        public static final int trends_info_comm_tv_count=0x7f0d0492;
        public static final int trends_main_listView=0x7f0d0348;
        public static final int tv_newpassword=0x7f0d0020;
        public static final int tv_sure_newpassword=0x7f0d0022;
        public static final int tv_recorder_time=0x7f0d0144;
        public static final int tv_sure=0x7f0d0445;
        public static final int txt_date=0x7f0d0438;
        public static final int txt_type=0x7f0d0437;
        public static final int setting_feedback_btn_return=0x7f0d004a;
        public static final int tv_title_trends=0x7f0d011c;
        public static final int setting_new_password=0x7f0d0027;
        public static final int setting_feedback_btn_edit=0x7f0d004b;
        public static final int slidingdrawer=0x7f0d03fa;
        public static final int setup=0x7f0d009e;
        public static final int setup_tab_btn=0x7f0d009f;
        public static final int sv_vedio_play=0x7f0d0104;
        public static final int setting_about_text_title=0x7f0d000e;
        public static final int up=0x7f0d0013;
        public static final int setting_about_tv_appname=0x7f0d0012;
        public static final int syllabus_page_layout_head=0x7f0d0136;
        public static final int syllabus_page_rb_week=0x7f0d013a;
        public static final int syllabus_page_webview=0x7f0d013c;
        public static final int syllabus_page_rb_day=0x7f0d0139;
        public static final int syllabus_page_rg=0x7f0d0138;
        public static final int sing_edit_content=0x7f0d0134;
        public static final int sing_btn_send=0x7f0d0133;
        public static final int syllabus_page_txt_title=0x7f0d013b;
        public static final int setting_btn_back=0x7f0d011b;
        public static final int set_feedback=0x7f0d012a;
        public static final int set_version=0x7f0d0124;
        public static final int set_img1=0x7f0d0125;
        public static final int set_img2=0x7f0d0152;
        public static final int setting_btn_return=0x7f0d0024;
        public static final int setting_btn_sure=0x7f0d0025;
        public static final int set_txt_version=0x7f0d0126;
        public static final int set_text_about=0x7f0d0129;
        public static final int set_image_version=0x7f0d0127;
        public static final int setting_old_password=0x7f0d0026;
        public static final int setting_new_sure_password=0x7f0d0028;
        public static final int show_webview=0x7f0d0131;
        public static final int show_video=0x7f0d0308;
        public static final int show_btn_return=0x7f0d0130;
        public static final int signAttendanceBtn=0x7f0d0423;
        public static final int startText=0x7f0d04ba;
        public static final int signAttendanceBtnText=0x7f0d0424;
        public static final int stu_atten_table_top_tv=0x7f0d042a;
        public static final int stu_attend_head_getlist_adapter_imageview=0x7f0d0415;
        public static final int student_attendance_history_statistical_item_centre_tv=0x7f0d0409;
        public static final int student_attendance_history_statistical_item_right_tv=0x7f0d040b;
        public static final int student_attendance_history_statistical_item_top_rl=0x7f0d0407;
        public static final int student_attendance_history_statistical_item_top_tv=0x7f0d0408;
        public static final int student_attendance_history_statistical_listview=0x7f0d0406;
        public static final int student_attendance_notice_centre_tv=0x7f0d0413;
        public static final int student_attendance_notice_item_right_tv=0x7f0d0414;
        public static final int student_attendance_notice_item_top_rl=0x7f0d0411;
        public static final int student_attendance_notice_item_top_tv=0x7f0d0412;
        public static final int student_attendance_notice_listview=0x7f0d0410;
        public static final int student_attendance_statistical_adapter_fl=0x7f0d041e;
        public static final int student_attendance_statistical_adapter_rl=0x7f0d041d;
        public static final int student_attendance_statistical_adapter_hd_iv=0x7f0d041f;
        public static final int student_attendance_statistical_adapter_select_btn=0x7f0d0420;
        public static final int student_attendance_statistical_adapter_tv=0x7f0d0421;
        public static final int student_attendance_table_adapter_fl=0x7f0d0426;
        public static final int student_attendance_table_gridview=0x7f0d041c;
        public static final int student_att_table_below_gridview=0x7f0d0422;
        public static final int student_attendance_table_adapter_hd_iv=0x7f0d0427;
        public static final int student_attendance_table_adapter_select_btn=0x7f0d0428;
        public static final int student_attendance_table_adapter_rl=0x7f0d0425;
        public static final int student_attendance_table_adapter_tv=0x7f0d0429;
        public static final int sys_bg=0x7f0d01bf;
        public static final int sure_newpassword=0x7f0d0023;
        public static final int sure_row_image=0x7f0d043e;
        public static final int sure_relat=0x7f0d0441;
        public static final int sure_row_name=0x7f0d043f;
        public static final int sure_linear=0x7f0d0442;
        public static final int syllabus_page_btn_return=0x7f0d0137;
        public static final int set_sina_weibo_rl=0x7f0d014d;
        public static final int set_tencent_weibo_rl=0x7f0d0150;
        public static final int set_tv_sina_weibo=0x7f0d014f;
        public static final int set_clearmsg=0x7f0d012d;
        public static final int set_tv_changepassword=0x7f0d0122;
        public static final int set_share_top=0x7f0d014b;
        public static final int set_exit=0x7f0d012f;
        public static final int set_tv_tencent_weibo=0x7f0d0153;
        public static final int set_vibration=0x7f0d0057;
        public static final int set_sound=0x7f0d011e;
        public static final int sing_tv_num=0x7f0d0135;
        public static final int surelist=0x7f0d044b;
        public static final int sing_btn_return=0x7f0d0132;
        public static final int sliding_delete_lv=0x7f0d01de;
        public static final int sv_vedio=0x7f0d0146;
        public static final int textLoading=0x7f0d04bd;
        public static final int textView2=0x7f0d001e;
        public static final int setting_about_btn_return=0x7f0d000f;
        public static final int setting_about_iv_Logo=0x7f0d0011;
        public static final int setting_about_tv_appname1=0x7f0d0014;
        public static final int setting_about_tv_appname2=0x7f0d0017;
        public static final int setting_about_tv_number=0x7f0d0015;
        public static final int setting_about_tv_number1=0x7f0d0018;
        public static final int student_attendance_history_statistical_item_right_btn=0x7f0d040a;
        public static final int sure_layout=0x7f0d02e0;
        public static final int sure_row_time=0x7f0d0440;
        public static final int textError=0x7f0d04bc;
        public static final int trend_layout_img=0x7f0d0339;
        public static final int trend_layout_img_one=0x7f0d033a;
        public static final int trends_main_zan_listview=0x7f0d02a5;
        public static final int tv=0x7f0d01ff;
        public static final int tv_contact_group=0x7f0d003d;
        public static final int tv_course=0x7f0d00c7;
        public static final int tv_file_size=0x7f0d0108;
        public static final int tv_num=0x7f0d0338;
        public static final int tv_progress=0x7f0d0315;
        public static final int tv_review=0x7f0d044e;
        public static final int tv_span=0x7f0d02b7;
        public static final int tv_time=0x7f0d01d5;
        public static final int tv_title=0x7f0d0178;
        public static final int tv_unsure=0x7f0d0449;
        public static final int tv_voice=0x7f0d0306;
        public static final int txt_sure=0x7f0d043b;
        public static final int txt_unsure=0x7f0d043c;
        public static final int type_model=0x7f0d0033;
        public static final int unsearch=0x7f0d010f;
        public static final int userInfo_btn_return=0x7f0d04b4;
        public static final int user_info_edit_chbri=0x7f0d04af;
        public static final int user_info_edit_email=0x7f0d04a4;
        public static final int user_info_edit_loginname=0x7f0d04a0;
        public static final int user_info_edit_phone=0x7f0d04a2;
        public static final int user_info_man=0x7f0d04a9;
        public static final int user_info_rg_chman=0x7f0d04b2;
        public static final int user_info_rg_chrg=0x7f0d04b1;
        public static final int user_info_rg_chwomen=0x7f0d04b3;
        public static final int user_info_rg_sex=0x7f0d04a8;
        public static final int user_info_save=0x7f0d04b5;
        public static final int user_info_tv_brith=0x7f0d04a6;
        public static final int user_info_tv_brith1=0x7f0d04a5;
        public static final int user_info_tv_chbir=0x7f0d04ae;
        public static final int user_info_tv_chname=0x7f0d04ad;
        public static final int user_info_tv_chname1=0x7f0d04ac;
        public static final int user_info_tv_chsex=0x7f0d04b0;
        public static final int user_info_tv_email=0x7f0d04a3;
        public static final int user_info_tv_loginname=0x7f0d049f;
        public static final int user_info_tv_name=0x7f0d049e;
        public static final int user_info_tv_name1=0x7f0d049d;
        public static final int user_info_tv_phone=0x7f0d04a1;
        public static final int user_info_tv_sex=0x7f0d04a7;
        public static final int user_info_women=0x7f0d04aa;
        public static final int video_dot=0x7f0d00d5;
        public static final int video_img=0x7f0d04b6;
        public static final int video_time=0x7f0d04b8;
        public static final int video_title=0x7f0d04b7;
        public static final int voice_btn=0x7f0d0455;
        public static final int voice_dot=0x7f0d00d4;
        public static final int voice_img=0x7f0d02b6;
        public static final int voice_init_pb=0x7f0d01a9;
        public static final int voice_preasure_iv=0x7f0d01a8;
        public static final int voice_recording_time_tv=0x7f0d01a6;
        public static final int voice_recording_tips_tv=0x7f0d01aa;
        public static final int webView=0x7f0d0001;
        public static final int webview=0x7f0d004c;
        public static final int weekfood_btn_return=0x7f0d0149;
        public static final int weibo_iv_sina=0x7f0d014e;
        public static final int weibo_iv_tencent=0x7f0d0151;
        public static final int whiteboard_btn_return=0x7f0d0155;
        public static final int whiteboard_color=0x7f0d015d;
        public static final int whiteboard_paintview=0x7f0d0157;
        public static final int whiteboard_pic=0x7f0d0160;
        public static final int whiteboard_recycle=0x7f0d0166;
        public static final int whiteboard_rl_color=0x7f0d015c;
        public static final int whiteboard_rl_pic=0x7f0d015f;
        public static final int whiteboard_rl_recycle=0x7f0d0165;
        public static final int whiteboard_rl_text=0x7f0d0159;
        public static final int whiteboard_rl_undo=0x7f0d0162;
        public static final int whiteboard_send=0x7f0d0156;
        public static final int whiteboard_text=0x7f0d015a;
        public static final int whiteboard_tx_color=0x7f0d015e;
        public static final int whiteboard_tx_pic=0x7f0d0161;
        public static final int whiteboard_tx_recycle=0x7f0d0167;
        public static final int whiteboard_tx_text=0x7f0d015b;
        public static final int whiteboard_tx_undo=0x7f0d0164;
        public static final int whiteboard_undo=0x7f0d0163;
        public static final int whiteboardactivity=0x7f0d0154;
        public static final int work_detail_btn_return=0x7f0d0073;
        public static final int work_detail_layout_head=0x7f0d0072;
        public static final int work_detail_tv_title_head=0x7f0d0074;
        public static final int xlistview_footer_content=0x7f0d04da;
        public static final int xlistview_footer_hint_textview=0x7f0d04dc;
        public static final int xlistview_footer_progressbar=0x7f0d04db;
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f0a0000;
    }

    public static final class layout {
		public static final int a_alipay = 0x7f030000;
		public static final int a_alipay_title = 0x7f030001;
		public static final int a_dialog_alert = 0x7f030002;
		public static final int ac_image_pager = 0x7f030003;
		public static final int activity_about = 0x7f030004;
		public static final int activity_chang_select_role = 0x7f030005;
		public static final int activity_change_name = 0x7f030006;
		public static final int activity_change_password = 0x7f030007;
		public static final int activity_change_psw = 0x7f030008;
		public static final int activity_choosebg = 0x7f030009;
		public static final int activity_com_detail = 0x7f03000a;
		public static final int activity_com_model = 0x7f03000b;
		public static final int activity_comlist = 0x7f03000c;
		public static final int activity_contact = 0x7f03000d;
		public static final int activity_contact_select_student = 0x7f03000e;
		public static final int activity_coupleback = 0x7f03000f;
		public static final int activity_feedback = 0x7f030010;
		public static final int activity_find_password = 0x7f030011;
		public static final int activity_group_info = 0x7f030012;
		public static final int activity_home_work_detail_p = 0x7f030013;
		public static final int activity_home_work_p = 0x7f030014;
		public static final int activity_home_work_review = 0x7f030015;
		public static final int activity_home_work_t = 0x7f030016;
		public static final int activity_homework_detail = 0x7f030017;
		public static final int activity_locationoverlay = 0x7f030018;
		public static final int activity_login = 0x7f030019;
		public static final int activity_main = 0x7f03001a;
		public static final int activity_main_center = 0x7f03001b;
		public static final int activity_my = 0x7f03001c;
		public static final int activity_new_homework = 0x7f03001d;
		public static final int activity_new_school_notice = 0x7f03001e;
		public static final int activity_pay = 0x7f03001f;
		public static final int activity_pay_his = 0x7f030020;
		public static final int activity_playvideo = 0x7f030021;
		public static final int activity_school_notice = 0x7f030022;
		public static final int activity_search = 0x7f030023;
		public static final int activity_select_object = 0x7f030024;
		public static final int activity_select_role = 0x7f030025;
		public static final int activity_select_student = 0x7f030026;
		public static final int activity_setting = 0x7f030027;
		public static final int activity_show_view = 0x7f030028;
		public static final int activity_sing = 0x7f030029;
		public static final int activity_syllaus_page = 0x7f03002a;
		public static final int activity_tao_can = 0x7f03002b;
		public static final int activity_tb_cache = 0x7f03002c;
		public static final int activity_trends_at_me = 0x7f03002d;
		public static final int activity_video = 0x7f03002e;
		public static final int activity_week_food = 0x7f03002f;
		public static final int activity_weibo_share = 0x7f030030;
		public static final int activity_welcome_login = 0x7f030031;
		public static final int activity_whiteboard = 0x7f030032;
		public static final int address_list_info = 0x7f030033;
		public static final int big_pic_main = 0x7f030034;
		public static final int bufprogressdlg = 0x7f030035;
		public static final int chat_bg_preview = 0x7f030036;
		public static final int chat_bg_view = 0x7f030037;
		public static final int chat_data_flush = 0x7f030038;
		public static final int chat_grid_face = 0x7f030039;
		public static final int chat_header_bar = 0x7f03003a;
		public static final int chat_item_left_file = 0x7f03003b;
		public static final int chat_item_left_location = 0x7f03003c;
		public static final int chat_item_left_pic = 0x7f03003d;
		public static final int chat_item_left_text = 0x7f03003e;
		public static final int chat_item_left_video = 0x7f03003f;
		public static final int chat_item_left_voice = 0x7f030040;
		public static final int chat_item_right_file = 0x7f030041;
		public static final int chat_item_right_location = 0x7f030042;
		public static final int chat_item_right_pic = 0x7f030043;
		public static final int chat_item_right_text = 0x7f030044;
		public static final int chat_item_right_video = 0x7f030045;
		public static final int chat_item_right_voice = 0x7f030046;
		public static final int chat_item_voice_recored_dialog = 0x7f030047;
		public static final int chat_list_item = 0x7f030048;
		public static final int chat_more = 0x7f030049;
		public static final int chat_more_background = 0x7f03004a;
		public static final int chat_more_record = 0x7f03004b;
		public static final int chat_photo_preview = 0x7f03004c;
		public static final int chat_tool_item = 0x7f03004d;
		public static final int chat_voice_dialog_alert = 0x7f03004e;
		public static final int chatlist = 0x7f03004f;
		public static final int chatlist_item = 0x7f030050;
		public static final int choosebg_view = 0x7f030051;
		public static final int class_and_grade_list_row = 0x7f030052;
		public static final int class_notice_info_teacher = 0x7f030053;
		public static final int class_notice_list_teacher = 0x7f030054;
		public static final int class_notice_parent = 0x7f030055;
		public static final int class_notice_teacher = 0x7f030056;
		public static final int com_model_view = 0x7f030057;
		public static final int confirm_person = 0x7f030058;
		public static final int contact_item_child = 0x7f030059;
		public static final int contact_search = 0x7f03005a;
		public static final int conversation = 0x7f03005b;
		public static final int custom_text_view = 0x7f03005c;
		public static final int dialog_alert = 0x7f03005d;
		public static final int dialog_confirm = 0x7f03005e;
		public static final int discuss_model_item = 0x7f03005f;
		public static final int face_layout = 0x7f030060;
		public static final int face_view = 0x7f030061;
		public static final int file_browse_item = 0x7f030062;
		public static final int file_detail_dlg = 0x7f030063;
		public static final int file_explorer_tab = 0x7f030064;
		public static final int flush_lsv_foot = 0x7f030065;
		public static final int flush_lsv_head = 0x7f030066;
		public static final int friendlist = 0x7f030067;
		public static final int friendlist_main = 0x7f030068;
		public static final int friendlist_row = 0x7f030069;
		public static final int grade_record = 0x7f03006a;
		public static final int grade_record_child = 0x7f03006b;
		public static final int grade_record_row = 0x7f03006c;
		public static final int gridmenu_item = 0x7f03006d;
		public static final int gridmodelview_item = 0x7f03006e;
		public static final int gridview_row = 0x7f03006f;
		public static final int group_gv_item = 0x7f030070;
		public static final int grouplayout = 0x7f030071;
		public static final int grouplist = 0x7f030072;
		public static final int grouplist_row = 0x7f030073;
		public static final int head_pull_refresh = 0x7f030074;
		public static final int home_work_disscuss_row = 0x7f030075;
		public static final int home_work_p_row = 0x7f030076;
		public static final int home_work_row = 0x7f030077;
		public static final int home_work_sure_row = 0x7f030078;
		public static final int information_dialog = 0x7f030079;
		public static final int item_pager_image = 0x7f03007a;
		public static final int list_item = 0x7f03007b;
		public static final int listfooter = 0x7f03007c;
		public static final int login_account = 0x7f03007d;
		public static final int login_account_row = 0x7f03007e;
		public static final int login_tips_loading = 0x7f03007f;
		public static final int main_net_view = 0x7f030080;
		public static final int map_main = 0x7f030081;
		public static final int morercd_listitem = 0x7f030082;
		public static final int my_download_fragment = 0x7f030083;
		public static final int new_data_toast = 0x7f030084;
		public static final int notice_inf_media_item = 0x7f030085;
		public static final int notice_list_class_item = 0x7f030086;
		public static final int notice_list_item_p = 0x7f030087;
		public static final int notice_list_item_t = 0x7f030088;
		public static final int notice_media_input_layout = 0x7f030089;
		public static final int notice_ps_lst_item = 0x7f03008a;
		public static final int notification_view = 0x7f03008b;
		public static final int parentlist = 0x7f03008c;
		public static final int parentlist_row = 0x7f03008d;
		public static final int parentlist_row_child = 0x7f03008e;
		public static final int paylist_row = 0x7f03008f;
		public static final int person_view = 0x7f030090;
		public static final int photo_input_img_popmenu = 0x7f030091;
		public static final int photo_input_layout = 0x7f030092;
		public static final int pic_view = 0x7f030093;
		public static final int pic_voice_view = 0x7f030094;
		public static final int picture_preview = 0x7f030095;
		public static final int pluginscrollview = 0x7f030096;
		public static final int plus_layout = 0x7f030097;
		public static final int pop_copy = 0x7f030098;
		public static final int popup_dialog = 0x7f030099;
		public static final int popupwindow = 0x7f03009a;
		public static final int popwindow = 0x7f03009b;
		public static final int popwindow_grid_item = 0x7f03009c;
		public static final int progress = 0x7f03009d;
		public static final int public_module_pager_item = 0x7f03009e;
		public static final int public_module_tool_item = 0x7f03009f;
		public static final int public_picture_preview = 0x7f0300a0;
		public static final int public_picture_save_menu = 0x7f0300a1;
		public static final int publish_trend = 0x7f0300a2;
		public static final int pulldown_footer = 0x7f0300a3;
		public static final int pulldown_header = 0x7f0300a4;
		public static final int pulldown_zone_header = 0x7f0300a5;
		public static final int pullrefresh = 0x7f0300a6;
		public static final int refresh = 0x7f0300a7;
		public static final int revicefooter = 0x7f0300a8;
		public static final int review_edit = 0x7f0300a9;
		public static final int schoole_notice_row = 0x7f0300aa;
		public static final int sco_als_lst_t_item = 0x7f0300ab;
		public static final int sco_als_t_set_lst_item = 0x7f0300ac;
		public static final int sco_als_t_type_item = 0x7f0300ad;
		public static final int score_als_line_item = 0x7f0300ae;
		public static final int score_als_t = 0x7f0300af;
		public static final int score_als_t_set = 0x7f0300b0;
		public static final int score_als_tv_item = 0x7f0300b1;
		public static final int score_als_tv_item_long = 0x7f0300b2;
		public static final int score_analysis_p = 0x7f0300b3;
		public static final int score_inf_btn_item = 0x7f0300b4;
		public static final int score_inf_item_lay = 0x7f0300b5;
		public static final int score_inf_option_menu = 0x7f0300b6;
		public static final int score_inf_tv_item = 0x7f0300b7;
		public static final int score_inf_tv_item_long = 0x7f0300b8;
		public static final int score_inf_tv_item_short = 0x7f0300b9;
		public static final int score_info_parent = 0x7f0300ba;
		public static final int score_info_teacher = 0x7f0300bb;
		public static final int score_list_item_p = 0x7f0300bc;
		public static final int score_list_item_t = 0x7f0300bd;
		public static final int score_parent = 0x7f0300be;
		public static final int score_teacher = 0x7f0300bf;
		public static final int sd_file_view_fragment = 0x7f0300c0;
		public static final int select_gallery = 0x7f0300c1;
		public static final int select_gallery_lst_item = 0x7f0300c2;
		public static final int select_gallery_show = 0x7f0300c3;
		public static final int select_student_child = 0x7f0300c4;
		public static final int select_student_class = 0x7f0300c5;
		public static final int select_student_group = 0x7f0300c6;
		public static final int selectrole_row = 0x7f0300c7;
		public static final int send_score = 0x7f0300c8;
		public static final int send_score_edit = 0x7f0300c9;
		public static final int send_score_edit_lst_item = 0x7f0300ca;
		public static final int sheet_item = 0x7f0300cb;
		public static final int single_action_sheet = 0x7f0300cc;
		public static final int slidingdrawer = 0x7f0300cd;
		public static final int student_attendance_getlist = 0x7f0300ce;
		public static final int student_attendance_history_statistical = 0x7f0300cf;
		public static final int student_attendance_history_statistical_item = 0x7f0300d0;
		public static final int student_attendance_notice = 0x7f0300d1;
		public static final int student_attendance_notice_item = 0x7f0300d2;
		public static final int student_attendance_row_getlist_adapter = 0x7f0300d3;
		public static final int student_attendance_statistical = 0x7f0300d4;
		public static final int student_attendance_statistical_gridview_activity = 0x7f0300d5;
		public static final int student_attendance_statistical_gridview_item = 0x7f0300d6;
		public static final int student_attendance_table = 0x7f0300d7;
		public static final int student_attendance_table_gridview_activity = 0x7f0300d8;
		public static final int student_attendance_table_gridview_item = 0x7f0300d9;
		public static final int student_attendance_table_item = 0x7f0300da;
		public static final int student_discuss = 0x7f0300db;
		public static final int student_discuss_row = 0x7f0300dc;
		public static final int sure_row = 0x7f0300dd;
		public static final int surelayout = 0x7f0300de;
		public static final int surelayout1 = 0x7f0300df;
		public static final int taocan_row = 0x7f0300e0;
		public static final int test = 0x7f0300e1;
		public static final int textinput_dialog = 0x7f0300e2;
		public static final int top_title = 0x7f0300e3;
		public static final int trend_choose_one = 0x7f0300e4;
		public static final int trend_main_gridview_item = 0x7f0300e5;
		public static final int trend_main_zan_itemt = 0x7f0300e6;
		public static final int trend_publis_adapter_input_layout = 0x7f0300e7;
		public static final int trends_at_me_list_row = 0x7f0300e8;
		public static final int trends_comm = 0x7f0300e9;
		public static final int trends_comm_info = 0x7f0300ea;
		public static final int trends_comm_list = 0x7f0300eb;
		public static final int trends_comm_new = 0x7f0300ec;
		public static final int trends_header_info = 0x7f0300ed;
		public static final int user_info = 0x7f0300ee;
		public static final int video_list_view = 0x7f0300ef;
		public static final int view1 = 0x7f0300f0;
		public static final int view2 = 0x7f0300f1;
		public static final int view3 = 0x7f0300f2;
		public static final int view4 = 0x7f0300f3;
		public static final int view5 = 0x7f0300f4;
		public static final int view_empty = 0x7f0300f5;
		public static final int view_error = 0x7f0300f6;
		public static final int view_loading = 0x7f0300f7;
		public static final int view_tips = 0x7f0300f8;
		public static final int view_tips_loading = 0x7f0300f9;
		public static final int viewdoor = 0x7f0300fa;
		public static final int viewpager = 0x7f0300fb;
		public static final int voice_input_img_popmenu = 0x7f0300fc;
		public static final int voice_input_popmenu = 0x7f0300fd;
		public static final int whiteboardselectcolor = 0x7f0300fe;
		public static final int whiteboardselectpic = 0x7f0300ff;
		public static final int whiteboardselecttext = 0x7f030100;
		public static final int xchat_listview_header = 0x7f030101;
		public static final int xlistview_footer = 0x7f030102;
    }

    public static final class menu {
		public static final int select_gallery_show = 0x7f0c0000;
    }

    public static final class raw {
		public static final int msg = 0x7f050000;
		public static final int new_msg_paopao = 0x7f050001;
		public static final int record_beep = 0x7f050002;
    }

    public static final class string {
    	public static final int Commons=2131165419;
    	public static final int Commons_Yes=2131165421;
    	public static final int Commons_exit_Yes=2131165420;
    	
    	public static final int app_name = 2131165184;
        public static final int a_cancel = 2131165187;
        public static final int a_cancel_install_alipay = 2131165194;
        public static final int a_cancel_install_msp = 2131165193;
        public static final int a_confirm_title = 2131165185;
        public static final int a_content_description_icon = 2131165188;
        public static final int a_download = 2131165191;
        public static final int a_download_fail = 2131165192;
        public static final int a_ensure = 2131165186;
        public static final int a_install_alipay = 2131165197;
        public static final int a_install_msp = 2131165196;
        public static final int a_processing = 2131165190;
        public static final int a_redo = 2131165195;
        public static final int a_refresh = 2131165189;
        public static final int about = 2131165306;
        public static final int account = 2131165199;
        public static final int action_settings = 2131165472;
        public static final int addImg = 2131165321;
        public static final int add_person_should_not_empty = 2131165344;
        public static final int arrange_homework = 2131165446;
        public static final int authcode = 2131165219;
        public static final int auto_login = 2131165203;
        public static final int auto_save_password = 2131165202;
        public static final int btn_authcode = 2131165220;
        public static final int btn_back = 2131165217;
        public static final int btn_cancle = 2131165242;
        public static final int btn_finish = 2131165485;
        public static final int btn_ok = 2131165241;
        public static final int btn_preview = 2131165486;
        public static final int btn_publish = 2131165322;
        public static final int btn_save = 2131165495;
        public static final int btn_submit = 2131165221;
        public static final int btn_trend = 2131165320;
        public static final int can_not_open_file = 2131165444;
        public static final int cancle = 2131165249;
        public static final int chat_back = 2131165290;
        public static final int chat_bg_picture_fail = 2131165264;
        public static final int chat_finger_leave_cancel = 2131165297;
        public static final int chat_finger_up_cancel = 2131165296;
        public static final int chat_inf = 2131165291;
        public static final int chat_speak_over = 2131165283;
        public static final int chat_speak_start = 2131165282;
        public static final int chat_tool_camera = 2131165274;
        public static final int chat_tool_face = 2131165281;
        public static final int chat_tool_file = 2131165278;
        public static final int chat_tool_location = 2131165277;
        public static final int chat_tool_paint = 2131165279;
        public static final int chat_tool_photo = 2131165275;
        public static final int chat_tool_video = 2131165276;
        public static final int chat_tool_voice = 2131165280;
        public static final int chinese = 2131165466;
        public static final int class_name_score_name_should_not_empty = 2131165354;
        public static final int class_notice = 2131165327;
        public static final int class_parent = 2131165238;
        public static final int clear_all = 2131165273;
        public static final int clear_all_chatlist = 2131165270;
        public static final int clear_all_chatlist_if = 2131165272;
        public static final int clear_single_chatlist = 2131165271;
        public static final int close = 2131165313;
        public static final int confirm = 2131165415;
        public static final int confirm_delete = 2131165435;
        public static final int confirm_know = 2131165434;
        public static final int confirm_send = 2131165353;
        public static final int confirmed_person = 2131165345;
        public static final int contact = 2131165224;
        public static final int context_length_too_long = 2131165340;
        public static final int conversation = 2131165262;
        public static final int could_select = 2131165478;
        public static final int creategroup = 2131165229;
        public static final int dataException = 2131165215;
        public static final int delete_content = 2131165309;
        public static final int delete_data = 2131165308;
        public static final int delete_list = 2131165310;
        public static final int delete_over = 2131165316;
        public static final int detail = 2131165250;
        public static final int detail_btn_back = 2131165251;
        public static final int detail_btn_send = 2131165259;
        public static final int detail_tv_Email = 2131165255;
        public static final int detail_tv_bir = 2131165256;
        public static final int detail_tv_mobnum = 2131165253;
        public static final int detail_tv_name = 2131165252;
        public static final int detail_tv_sex = 2131165257;
        public static final int detail_tv_sign = 2131165258;
        public static final int detail_tv_telnum = 2131165254;
        public static final int dialog_select_type = 2131165422;
        public static final int dialog_type_audio = 2131165424;
        public static final int dialog_type_image = 2131165426;
        public static final int dialog_type_text = 2131165423;
        public static final int dialog_type_video = 2131165425;
        public static final int discuss_app = 2131165381;
        public static final int discuss_collect = 2131165378;
        public static final int discuss_detail = 2131165377;
        public static final int discuss_guidance = 2131165380;
        public static final int discuss_presentation = 2131165379;
        public static final int discuss_send = 2131165376;
        public static final int discuss_title = 2131165375;
        public static final int discuss_work = 2131165382;
        public static final int edit = 2131165319;
        public static final int edit_content = 2131165234;
        public static final int enable_sd_card = 2131165402;
        public static final int english = 2131165468;
        public static final int error_info_cant_send_folder = 2131165437;
        public static final int exit = 2131165240;
        public static final int exit_login = 2131165311;
        public static final int exp_tip = 2131165209;
        public static final int favorite_photo = 2131165394;
        public static final int favorite_ringtone = 2131165399;
        public static final int favorite_screen_cap = 2131165398;
        public static final int female = 2131165289;
        public static final int file_not_found = 2131165496;
        public static final int file_not_found_can_not_open = 2131165443;
        public static final int file_size = 2131165433;
        public static final int file_too_big_not_send = 2131165418;
        public static final int folder_document = 2131165430;
        public static final int folder_music = 2131165432;
        public static final int folder_other = 2131165427;
        public static final int folder_photo = 2131165429;
        public static final int folder_press_package = 2131165428;
        public static final int folder_video = 2131165431;
        public static final int forbidden = 2131165214;
        public static final int forget_password = 2131165204;
        public static final int forget_password1 = 2131165205;
        public static final int getinfo = 2131165233;
        public static final int goset = 2131165212;
        public static final int grade_send_notes = 2131165448;
        public static final int grade_set_reach_the_max = 2131165374;
        public static final int grade_should_not_empty = 2131165370;
        public static final int grade_type_not_analyze = 2131165373;
        public static final int group = 2131165239;
        public static final int has_get_max_photo = 2131165477;
        public static final int hello_world = 2131165481;
        public static final int help_feedback = 2131165307;
        public static final int history = 2131165505;
        public static final int homepage = 2131165223;
        public static final int inf = 2131165295;
        public static final int infofail = 2131165318;
        public static final int infosuccess = 2131165317;
        public static final int is_copying_file = 2131165438;
        public static final int is_delete_file = 2131165439;
        public static final int is_deletedata = 2131165314;
        public static final int is_deletemagdata = 2131165315;
        public static final int lack_of_storage = 2131165298;
        public static final int list = 2131165483;
        public static final int loading = 2131165369;
        public static final int login = 2131165222;
        public static final int login_tip = 2131165208;
        public static final int login_wait = 2131165206;
        public static final int look_inf = 2131165292;
        public static final int look_record = 2131165293;
        public static final int main_send = 2131165499;
        public static final int male = 2131165288;
        public static final int math = 2131165467;
        public static final int max_value_should_not_empty = 2131165372;
        public static final int min_value_should_not_empty = 2131165371;
        public static final int mobileNmu = 2131165218;
        public static final int msg_is_read = 2131165260;
        public static final int msg_not_read = 2131165261;
        public static final int msg_resend = 2131165266;
        public static final int msg_send_fail = 2131165265;
        public static final int multi_select_title = 2131165400;
        public static final int my = 2131165227;
        public static final int my_download = 2131165396;
        public static final int n_photos = 2131165479;
        public static final int n_video = 2131165480;
        public static final int name_tmp = 2131165269;
        public static final int network = 2131165211;
        public static final int network_not_avaiable = 2131165286;
        public static final int new_data_toast_message = 2131165527;
        public static final int new_data_toast_none = 2131165528;
        public static final int new_homework = 2131165447;
        public static final int new_password = 2131165304;
        public static final int new_version = 2131165305;
        public static final int newinfo_sound = 2131165302;
        public static final int newinfo_vibration = 2131165303;
        public static final int no_confirm_person = 2131165346;
        public static final int no_data = 2131165352;
        public static final int no_file = 2131165401;
        public static final int no_lable = 2131165268;
        public static final int notice_content_counld_not_empty = 2131165342;
        public static final int notice_inf = 2131165328;
        public static final int notice_person = 2131165330;
        public static final int notice_send = 2131165329;
        public static final int notice_title_counld_not_empty = 2131165341;
        public static final int open = 2131165312;
        public static final int openfire_not_avaiable = 2131165287;
        public static final int operation_cancel = 2131165409;
        public static final int operation_cancel_selectall = 2131165412;
        public static final int operation_copy = 2131165416;
        public static final int operation_copy_path = 2131165417;
        public static final int operation_cut = 2131165404;
        public static final int operation_delete = 2131165407;
        public static final int operation_hide_sys = 2131165414;
        public static final int operation_info = 2131165408;
        public static final int operation_paste = 2131165403;
        public static final int operation_refresh = 2131165410;
        public static final int operation_rename = 2131165406;
        public static final int operation_rename_message = 2131165436;
        public static final int operation_selectall = 2131165411;
        public static final int operation_send = 2131165405;
        public static final int operation_show_sys = 2131165413;
        public static final int ordinary = 2131165331;
        public static final int parent_sign_please = 2131165347;
        public static final int parent_sign_please_2 = 2131165348;
        public static final int password = 2131165201;
        public static final int pay = 2131165503;
        public static final int pay_ali = 2131165510;
        public static final int pay_ali_dec = 2131165515;
        public static final int pay_card = 2131165508;
        public static final int pay_card_dec = 2131165513;
        public static final int pay_much = 2131165506;
        public static final int pay_sure = 2131165518;
        public static final int pay_ten = 2131165511;
        public static final int pay_ten_dec = 2131165516;
        public static final int pay_union = 2131165509;
        public static final int pay_union_dec = 2131165514;
        public static final int pay_way = 2131165507;
        public static final int pay_wechat = 2131165512;
        public static final int pay_wechat_dec = 2131165517;
        public static final int persion_chandeUser = 2131165301;
        public static final int photo_has_saved_to_phone = 2131165493;
        public static final int photo_has_selected = 2131165475;
        public static final int photo_has_selected1 = 2131165476;
        public static final int photo_save_fail = 2131165494;
        public static final int pic_pre = 2131165489;
        public static final int prog_exit_for_exception = 2131165500;
        public static final int publish_result = 2131165326;
        public static final int publish_work = 2131165470;
        public static final int rb_admin = 2131165246;
        public static final int rb_parent = 2131165245;
        public static final int rb_teacher = 2131165244;
        public static final int re_send = 2131165492;
        public static final int record_video = 2131165519;
        public static final int request = 2131165216;
        public static final int restartcon = 2131165248;
        public static final int save_to_phone = 2131165491;
        public static final int school_notice = 2131165445;
        public static final int sco_single = 2131165368;
        public static final int sco_total = 2131165367;
        public static final int score = 2131165366;
        public static final int score_analysis = 2131165364;
        public static final int score_average = 2131165361;
        public static final int score_empty_send_fail = 2131165355;
        public static final int score_grade = 2131165365;
        public static final int score_has_sent = 2131165363;
        public static final int score_name = 2131165359;
        public static final int score_rank = 2131165357;
        public static final int score_rank_2 = 2131165358;
        public static final int score_send = 2131165362;
        public static final int score_test_name = 2131165356;
        public static final int score_total = 2131165360;
        public static final int sdCard_not_available = 2131165299;
        public static final int sdCard_not_available_can_not_download = 2131165300;
        public static final int sd_use = 2131165324;
        public static final int sdcard = 2131165395;
        public static final int sel_dialog_title = 2131165247;
        public static final int select_file = 2131165397;
        public static final int select_file_fail = 2131165440;
        public static final int select_file_size = 2131165441;
        public static final int select_gallery = 2131165488;
        public static final int select_gallery_video = 2131165520;
        public static final int select_img_size = 2131165442;
        public static final int select_photo = 2131165487;
        public static final int select_video = 2131165490;
        public static final int send = 2131165484;
        public static final int send_classnotice_content = 2131165388;
        public static final int send_classnotice_title = 2131165391;
        public static final int send_confirm_fail = 2131165338;
        public static final int send_confirm_success = 2131165337;
        public static final int send_coures = 2131165385;
        public static final int send_discuss_content = 2131165390;
        public static final int send_discuss_type = 2131165393;
        public static final int send_homework_content = 2131165387;
        public static final int send_notice = 2131165449;
        public static final int send_notice_success = 2131165334;
        public static final int send_object = 2131165384;
        public static final int send_people = 2131165383;
        public static final int send_schoolnotice_content = 2131165389;
        public static final int send_schoolnotice_title = 2131165392;
        public static final int send_score = 2131165351;
        public static final int send_score_fail = 2131165350;
        public static final int send_score_success = 2131165349;
        public static final int send_title = 2131165386;
        public static final int sending_request = 2131165207;
        public static final int session = 2131165226;
        public static final int set_bg = 2131165294;
        public static final int setup = 2131165228;
        public static final int share = 2131165504;
        public static final int signature = 2131165335;
        public static final int signed = 2131165336;
        public static final int so_urgent = 2131165333;
        public static final int space = 2131165225;
        public static final int special_char = 2131165325;
        public static final int str_attend_case = 2131165459;
        public static final int str_btn_send = 2131165464;
        public static final int str_detail_title = 2131165463;
        public static final int str_edit_work = 2131165465;
        public static final int str_grade_analyse = 2131165452;
        public static final int str_grade_data = 2131165453;
        public static final int str_grade_look = 2131165451;
        public static final int str_input_text = 2131165462;
        public static final int str_reward_send = 2131165457;
        public static final int str_safe_follow = 2131165460;
        public static final int str_safe_through = 2131165461;
        public static final int str_school_notice = 2131165454;
        public static final int str_school_notice_send = 2131165455;
        public static final int str_send_score = 2131165450;
        public static final int str_stu_attendance = 2131165458;
        public static final int str_student_reward = 2131165456;
        public static final int str_work_detail = 2131165469;
        public static final int student_parent = 2131165236;
        public static final int surepeople = 2131165497;
        public static final int tbdata = 2131165232;
        public static final int tbing = 2131165231;
        public static final int teacher = 2131165237;
        public static final int teacher_friend = 2131165235;
        public static final int time_too_long = 2131165285;
        public static final int time_too_short = 2131165284;
        public static final int timeout = 2131165213;
        public static final int tip = 2131165210;
        public static final int title_activity_class_notice_parent = 2131165482;
        public static final int title_activity_picture_preview = 2131165471;
        public static final int title_activity_test = 2131165473;
        public static final int title_and_name_should_not_empty = 2131165343;
        public static final int title_chat_more = 2131165263;
        public static final int title_length_too_long = 2131165339;
        public static final int tv_account = 2131165198;
        public static final int tv_password = 2131165200;
        public static final int tv_trend = 2131165323;
        public static final int tx_selectrole = 2131165243;
        public static final int unsurepeople = 2131165498;
        public static final int urgent = 2131165332;
        public static final int video_tip = 2131165502;
        public static final int voice_and_video = 2131165501;
        public static final int voice_has_recorded = 2131165474;
        public static final int writenote = 2131165230;
        public static final int xlistview_footer_hint_normal = 2131165525;
        public static final int xlistview_footer_hint_ready = 2131165526;
        public static final int xlistview_header_hint_loading = 2131165523;
        public static final int xlistview_header_hint_normal = 2131165521;
        public static final int xlistview_header_hint_ready = 2131165522;
        public static final int xlistview_header_last_time = 2131165524;
        public static final int yes_lable = 2131165267;
    }

    public static final class style {
    	
		public static final int topAnima=2131230763;
		public static final int actAnimation=2131230759;
		public static final int pcPreviewDialog=2131230766;
		public static final int chatDlg=2131230767;
		public static final int animation = 2131230769;
		public static final int chatVoiceDialog = 2131230768;
		public static final int chatPictureAnim=2131230765;
		public static final int dialog=2131230764;
		public static final int Default=2131230752;
		public static final int Default_Transparent=2131230760;
        public static final int ActionButton = 2131230745;
        public static final int ActionSheetAnimation = 2131230777;
        public static final int ActionSheetStyleIOS7 = 2131230723;
        public static final int AlertDialog = 2131230722;
        public static final int AnimBottom = 2131230761;
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int BottomButton = 2131230748;
        public static final int BottomButtonBar = 2131230751;
        public static final int BottomButton_Left = 2131230749;
        public static final int BottomButton_Right = 2131230750;
        public static final int BufDlg = 2131230770;
        public static final int BufProgressDlg = 2131230771;
        public static final int CategoryButtonCountTextStyle = 2131230738;
        public static final int CategoryButtonIconStyle = 2131230736;
        public static final int CategoryButtonStyle = 2131230735;
        public static final int CategoryButtonTextStyle = 2131230737;
        public static final int CategoryLegendStyle = 2131230743;
        public static final int CustomWindowTitleBackground = 2131230753;
        public static final int DeepStyle = 2131230727;
        public static final int Dialog_Fullscreen = 2131230729;
        public static final int FileViewOperationButtonStytle = 2131230733;
        public static final int FileViewOperationMoveButtonStytle = 2131230734;
        public static final int FileViewToolbarButtonStytle = 2131230732;
        public static final int GreenStyle = 2131230730;
        public static final int HomeButtonStytle = 2131230731;
        public static final int InformationDialog = 2131230744;
        public static final int InformationItemContentStyle = 2131230740;
        public static final int InformationItemStyle = 2131230741;
        public static final int InformationItemTitleStyle = 2131230739;
        public static final int InformationTextStyle = 2131230742;
        public static final int OrangeStyle = 2131230728;
        public static final int PopupAnimation = 2131230762;
        public static final int ShadowStyle = 2131230726;
        public static final int SingleActionSheet = 2131230724;
        public static final int TextAppearance = 2131230746;
        public static final int TextAppearance_ActionButton = 2131230747;

        public static final int customAutoCompleteTextView = 2131230754;
        public static final int customCheckBox = 2131230755;
        public static final int customEditText = 2131230756;
        public static final int customListView = 2131230757;
        public static final int customRadioButton = 2131230758;
        public static final int dialog_style = 2131230725;
        public static final int pop_animation = 2131230772;
        public static final  int popdialog = 2131230773;
        public static final int poup_dialog_text = 2131230774;
        public static final int reviewdialog = 2131230775;
        public static final int  popupwindowdialog = 2131230776;
    }

    public static final class styleable {
        public final static int ActionSheets_actionSheetStyle=0x0000;
        public static final int[] ActionSheets = {0x7f01001e};
        public static final int ChatSlidingListView_buttonID = 0x0000;
        public static final int ChatSlidingListView_enableSliding = 0x0001;
        public static final int[] ChatSlidingListView = {0x7f01002b, 0x7f01002c};
        public static final int CirclePageIndicator_android_background = 0x0001;
        public static final int CirclePageIndicator_android_orientation = 0x0000;
        public static final int CirclePageIndicator_centered = 0x0002;
        public static final int CirclePageIndicator_fillColor = 0x0003;
        public static final int CirclePageIndicator_pageColor = 0x0004;
        public static final int CirclePageIndicator_snap = 0x0006;
        public static final int CirclePageIndicator_strokeColor = 0x0007;
        public static final int CirclePageIndicator_strokeWidth = 0x0008;
        public static final int CirclePageIndicator_vradius = 0x0005;
        public static final int[] CirclePageIndicator = {0x010100c4, 0x010100d4, 0x7f010016,
                0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c};
        public static final int MultipleActionSheet_actionSheetBackground = 0x0000;
        public static final int MultipleActionSheet_actionSheetPadding = 0x0008;
        public static final int MultipleActionSheet_actionSheetTextSize = 0x000b;
        public static final int MultipleActionSheet_cancelButtonBackground = 0x0001;
        public static final int MultipleActionSheet_cancelButtonMarginTop = 0x000a;
        public static final int MultipleActionSheet_cancelButtonTextColor = 0x0006;
        public static final int MultipleActionSheet_otherButtonBottomBackground = 0x0004;
        public static final int MultipleActionSheet_otherButtonMiddleBackground = 0x0003;
        public static final int MultipleActionSheet_otherButtonSingleBackground = 0x0005;
        public static final int MultipleActionSheet_otherButtonSpacing = 0x0009;
        public static final int MultipleActionSheet_otherButtonTextColor = 0x0007;
        public static final int MultipleActionSheet_otherButtonTopBackground = 0x0002;
        public static final int[] MultipleActionSheet = {0x7f01001f, 0x7f010020, 0x7f010021,
                0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
                0x7f010029, 0x7f01002a};
        public static final int ParallaxScrollView_zoomRatio = 0x0000;
        public static final int[] ParallaxScrollView = {0x7f010015};
        public static final int ProgressWheel_barColor = 0x0003;
        public static final int ProgressWheel_barLength = 0x000b;
        public static final int ProgressWheel_barWidth = 0x000a;
        public static final int ProgressWheel_circleColor = 0x0008;
        public static final int ProgressWheel_contourColor = 0x000c;
        public static final int ProgressWheel_contourSize = 0x000d;
        public static final int ProgressWheel_delayMillis = 0x0007;
        public static final int ProgressWheel_radius = 0x0009;
        public static final int ProgressWheel_rimColor = 0x0004;
        public static final int ProgressWheel_rimWidth = 0x0005;
        public static final int ProgressWheel_spinSpeed = 0x0006;
        public static final int ProgressWheel_text = 0x0000;
        public static final int ProgressWheel_textColor = 0x0001;
        public static final int ProgressWheel_textSize = 0x0002;
        public static final int[] ProgressWheel = {
                0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };
        public static final int RoundAngleImageView_roundHeight = 0x0001;
        public static final int RoundAngleImageView_roundWidth = 0x0000;
        public static final int[] RoundAngleImageView = {0x7f010000, 0x7f010001};
        public static final int RoundedImageView_android_scaleType = 0x0000;
        public static final int RoundedImageView_border_color = 0x0003;
        public static final int RoundedImageView_border_width = 0x0002;
        public static final int RoundedImageView_corner_radius = 0x0001;
        public static final int RoundedImageView_is_oval = 0x0005;
        public static final int RoundedImageView_round_background = 0x0004;
        public static final int[] RoundedImageView = {0x0101011d, 0x7f010002, 0x7f010003, 0x7f010004,
                0x7f010005, 0x7f010006};
    }
}

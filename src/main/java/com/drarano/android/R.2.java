package com.drarano.android;

public final class R {
	public static final class drawable {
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
}

package com.example.smacksdk;

public final class R {
    public static final class color {
        public static final int TextColorBlack = 2131099648;
        public static final int TextColorGray = 2131099650;
        public static final int TextColorWhite = 2131099649;
        public static final int ToastBgColor = 2131099651;
        public static final int bgColor = 2131099656;
        public static final int btnColor = 2131099652;
        public static final int dialog_tiltle_blue = 2131099662;
        public static final int downLoadBackFocus = 2131099660;
        public static final int downLoadBackNomal = 2131099659;
        public static final int downLoadBackPressed = 2131099661;
        public static final int downLoadTextNomal = 2131099657;
        public static final int downLoadTextPressed = 2131099658;
        public static final int secondbtntextColor = 2131099654;
        public static final int textColorforCheckBox = 2131099655;
        public static final int textColorforItemTitle = 2131099653;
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
        public static final int ic_launcher = 2130837976;
    }

    public static final class id {
        public static final int AlipayTitle = 2131558402;
        public static final int btn_refresh = 2131558403;
        public static final int dialog_button_group = 2131558408;
        public static final int dialog_content_view = 2131558407;
        public static final int dialog_divider = 2131558405;
        public static final int dialog_message = 2131558406;
        public static final int dialog_split_v = 2131558410;
        public static final int dialog_title = 2131558404;
        public static final int left_button = 2131558409;
        public static final int mainView = 2131558400;
        public static final int right_button = 2131558411;
        public static final int webView = 2131558401;
    }

    public static final class layout {
        public static final int a_alipay = 2130903040;
        public static final int a_alipay_title = 2130903041;
        public static final int a_dialog_alert = 2130903042;
    }

    public static final class string {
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
        public static final int app_name = 2131165184;
    }

    public static final class style {
        public static final int AlertDialog = 2131230722;
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}

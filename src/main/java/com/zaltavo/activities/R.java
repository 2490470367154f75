package com.zaltavo.activities;

public final class R {

    public static final class anim {
        public static final int alpha_fade_in = 2130771968;
        public static final int alpha_fade_out = 2130771969;
        public static final int push_down_in = 2130771974;
        public static final int push_down_out = 2130771975;
        public static final int push_left_in = 2130771976;
        public static final int push_left_out = 2130771977;
        public static final int push_right_in = 2130771978;
        public static final int push_right_out = 2130771979;
        public static final int push_up_in = 2130771980;
        public static final int push_up_out = 2130771981;
        public static final int zoom_enter = 2130771982;
        public static final int zoom_exit = 2130771983;
    }

    public static final class attr {
        public static final int ADclick_remove_id = 2130837504;
        public static final int ADcollapsed_height = 2130837505;
        public static final int ADcontent_color = 2130837506;
        public static final int ADcontent_drawable = 2130837507;
        public static final int ADcontent_text = 2130837508;
        public static final int ADcontent_textsize = 2130837509;
        public static final int ADdrag_enabled = 2130837510;
        public static final int ADdrag_handle_id = 2130837511;
        public static final int ADdrag_scroll_start = 2130837512;
        public static final int ADdrag_start_mode = 2130837513;
        public static final int ADdrop_animation_duration = 2130837514;
        public static final int ADfling_handle_id = 2130837515;
        public static final int ADfloat_alpha = 2130837516;
        public static final int ADfloat_background_color = 2130837517;
        public static final int ADmax_drag_scroll_speed = 2130837518;
        public static final int ADremove_animation_duration = 2130837519;
        public static final int ADremove_enabled = 2130837520;
        public static final int ADremove_mode = 2130837521;
        public static final int ADslide_shuffle_speed = 2130837522;
        public static final int ADsort_enabled = 2130837523;
        public static final int ADstepper_button_text_size = 2130837524;
        public static final int ADstepper_height = 2130837525;
        public static final int ADstepper_left_background = 2130837526;
        public static final int ADstepper_left_content = 2130837527;
        public static final int ADstepper_right_background = 2130837528;
        public static final int ADstepper_right_content = 2130837529;
        public static final int ADstepperlabel_width = 2130837530;
        public static final int ADstepperleft_width = 2130837531;
        public static final int ADstepperright_width = 2130837532;
        public static final int ADsteppertext_background = 2130837533;
        public static final int ADsteppertext_color = 2130837534;
        public static final int ADsteppertext_size = 2130837535;
        public static final int ADtitle_color = 2130837536;
        public static final int ADtitle_drawable = 2130837537;
        public static final int ADtitle_text = 2130837538;
        public static final int ADtitle_textsize = 2130837539;
        public static final int ADtrack_drag_sort = 2130837540;
        public static final int ADuse_default_controller = 2130837541;
        public static final int Ad_switchStyle = 2130837542;
        public static final int backgroundDrawable = 2130837543;
        public static final int border_inner_thickness = 2130837544;
        public static final int border_inside_color = 2130837545;
        public static final int border_outside_color = 2130837546;
        public static final int border_thickness = 2130837547;
        public static final int centered = 2130837548;
        public static final int colSpace = 2130837549;
        public static final int colorChecked = 2130837550;
        public static final int colorUnChecked = 2130837551;
        public static final int fadeDelay = 2130837552;
        public static final int fadeLength = 2130837553;
        public static final int fades = 2130837554;
        public static final int fontFamily = 2130837555;
        public static final int innerPadding = 2130837556;
        public static final int isChecked = 2130837557;
        public static final int landcolumns = 2130837558;
        public static final int paddingBottom = 2130837559;
        public static final int paddingLeft = 2130837560;
        public static final int paddingRight = 2130837561;
        public static final int paddingTop = 2130837562;
        public static final int portcolumns = 2130837563;
        public static final int rowSpace = 2130837564;
        public static final int selectedColor = 2130837565;
        public static final int shadowColor = 2130837566;
        public static final int shadowDx = 2130837567;
        public static final int shadowDy = 2130837568;
        public static final int shadowRadius = 2130837569;
        public static final int state_checked = 2130837570;
        public static final int strokeWidth = 2130837571;
        public static final int switchDrawable = 2130837572;
        public static final int switchMinWidth = 2130837573;
        public static final int switchPadding = 2130837574;
        public static final int switchStyle2 = 2130837575;
        public static final int switchTextAppearance = 2130837576;
        public static final int textAllCaps = 2130837577;
        public static final int textColor = 2130837578;
        public static final int textColorHighlight = 2130837579;
        public static final int textColorHint = 2130837580;
        public static final int textColorLink = 2130837581;
        public static final int textLeft = 2130837582;
        public static final int textOff = 2130837583;
        public static final int textOn = 2130837584;
        public static final int textRight = 2130837585;
        public static final int textSize = 2130837586;
        public static final int textStyle = 2130837587;
        public static final int thumb = 2130837588;
        public static final int thumbTextPadding = 2130837589;
        public static final int track = 2130837590;
        public static final int typeface = 2130837591;
        public static final int unselectedColor = 2130837592;
        public static final int vpiUnderlinePageIndicatorStyle = 2130837593;
    }

    public static final class bool {
        public static final int default_underline_indicator_fades = 2130903040;
    }

    public static final class color {
        public static final int ad_color_black = 2130968576;
        public static final int ad_color_blue = 2130968577;
        public static final int ad_color_gray = 2130968578;
        public static final int ad_color_green = 2130968579;
        public static final int ad_color_red = 2130968580;
        public static final int ad_color_white = 2130968581;
        public static final int ad_color_yellow = 2130968582;
        public static final int ad_icon_frame_color = 2130968583;
        public static final int ad_title_line = 2130968584;
        public static final int ad_transparent = 2130968585;
        public static final int default_underline_indicator_selected_color = 2130968617;
        public static final int possible_result_points = 2130968625;
        public static final int result_image_border = 2130968626;
        public static final int result_minor_text = 2130968627;
        public static final int result_points = 2130968628;
        public static final int result_view = 2130968629;
        public static final int viewfinder_frame = 2130968633;
        public static final int viewfinder_laser = 2130968634;
        public static final int viewfinder_mask = 2130968635;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034118;
        public static final int activity_vertical_margin = 2131034119;
        public static final int ad_actionbar_btn_more_width = 2131034120;
        public static final int ad_actionbar_height = 2131034121;
        public static final int ad_actionbar_spinner_width = 2131034122;
        public static final int ad_actionbar_txt_backup_width = 2131034123;
        public static final int ad_barcode_view_max_size = 2131034124;
        public static final int ad_barcode_view_min_size = 2131034125;
        public static final int ad_custom_dlg_btn_height = 2131034126;
        public static final int ad_custom_dlg_btn_width = 2131034127;
        public static final int ad_list_child_height48 = 2131034128;
        public static final int ad_list_child_height64 = 2131034129;
        public static final int ad_shape_corner_radius = 2131034130;
        public static final int ad_shape_corner_radius_middle = 2131034131;
        public static final int ad_shape_corner_radius_small = 2131034132;
        public static final int ad_text_size_large = 2131034133;
        public static final int ad_text_size_middle = 2131034134;
        public static final int ad_text_size_mini = 2131034135;
        public static final int ad_text_size_small = 2131034136;
        public static final int ad_text_size_xmini = 2131034137;
        public static final int ad_title_bar_height = 2131034138;
        public static final int ad_title_margin_vertical = 2131034139;
        public static final int ad_title_text_size = 2131034140;
        public static final int ad_titlebar_padding_h = 2131034141;
        public static final int ad_titlebar_padding_v = 2131034142;
        public static final int ad_widget_margin_bottom = 2131034143;
        public static final int ad_widget_margin_bottom_s = 2131034144;
        public static final int ad_widget_margin_left = 2131034145;
        public static final int ad_widget_margin_left_s = 2131034146;
        public static final int ad_widget_margin_right = 2131034147;
        public static final int ad_widget_margin_right_s = 2131034148;
        public static final int ad_widget_margin_top = 2131034149;
        public static final int ad_widget_margin_top_s = 2131034150;
        public static final int ad_widget_padding_size1 = 2131034151;
        public static final int ad_widget_padding_size2 = 2131034152;
        public static final int ad_widget_size128 = 2131034153;
        public static final int ad_widget_size36 = 2131034154;
        public static final int ad_widget_size48 = 2131034155;
        public static final int ad_widget_size54 = 2131034156;
        public static final int ad_widget_size64 = 2131034157;
        public static final int ad_widget_size96 = 2131034158;
        public static final int barcode_view_max_size = 2131034174;
        public static final int barcode_view_min_size = 2131034175;
    }

    public static final class drawable {
        public static final int ad_activity_title_bar = 2131099648;
        public static final int ad_flashpage = 2131099649;
        public static final int ad_ic_ab_back_holo_light = 2131099650;
        public static final int ad_ic_btn_search = 2131099651;
        public static final int ad_ic_library = 2131099652;
        public static final int ad_ic_menu_moreoverflow_normal_holo_light = 2131099653;
        public static final int ad_ic_pic_error = 2131099654;
        public static final int ad_ic_pulltorefresh_arrow = 2131099655;
        public static final int ad_page_control_bg = 2131099656;
        public static final int ad_page_control_h = 2131099657;
        public static final int ad_page_control_n = 2131099658;
        public static final int ad_pull_to_refresh_header_background = 2131099659;
        public static final int ad_searchline = 2131099660;
        public static final int ad_shape_icon_frame = 2131099661;
        public static final int ad_shape_radius_white_bg = 2131099662;
        public static final int ad_switch_bg = 2131099663;
        public static final int ad_switch_check_bg = 2131099664;
        public static final int ad_switch_checked = 2131099665;
        public static final int ad_switch_thumb_activated_holo_dark = 2131099666;
        public static final int ad_switch_unchecked = 2131099667;
        public static final int ad_tab_indicator = 2131099668;
        public static final int ad_tab_selected_focused_holo = 2131099669;
        public static final int ad_tab_selected_holo = 2131099670;
        public static final int ad_tab_selected_pressed_holo = 2131099671;
        public static final int ad_tab_unselected_focused_holo = 2131099672;
        public static final int ad_tab_unselected_holo = 2131099673;
        public static final int ad_tab_unselected_pressed_holo = 2131099674;
        public static final int ad_zxing_corner_lb = 2131099675;
        public static final int ad_zxing_corner_lt = 2131099676;
        public static final int ad_zxing_corner_rb = 2131099677;
        public static final int ad_zxing_corner_rt = 2131099678;
        public static final int ad_zxing_scaning_ani = 2131099679;
        public static final int ali_info = 2131099680;
        public static final int ali_info2 = 2131099681;
        public static final int shape_adstepper_label_bg = 2131099950;
        public static final int shape_adstepper_left_btn_bg = 2131099951;
        public static final int shape_adstepper_right_btn_bg = 2131099952;
    }

    public static final class id {
        public static final int ADclickRemove = 2131165184;
        public static final int ADflingRemove = 2131165185;
        public static final int ADonDown = 2131165186;
        public static final int ADonLongPress = 2131165187;
        public static final int ADonMove = 2131165188;
        public static final int action_settings = 2131165204;
        public static final int ad_btn_actionbar_more = 2131165206;
        public static final int ad_btn_title_left = 2131165207;
        public static final int ad_btn_title_right = 2131165208;
        public static final int ad_cbx_pop_spinner = 2131165209;
        public static final int ad_custom_dlg_msg = 2131165210;
        public static final int ad_custom_dlg_title = 2131165211;
        public static final int ad_custom_dlg_view = 2131165212;
        public static final int ad_custom_negative_panel = 2131165213;
        public static final int ad_custom_positive_panel = 2131165214;
        public static final int ad_dlg_btn_negative = 2131165215;
        public static final int ad_dlg_btn_positive = 2131165216;
        public static final int ad_gallery = 2131165217;
        public static final int ad_grid = 2131165218;
        public static final int ad_img_flashpage = 2131165219;
        public static final int ad_panel_actionbar_action = 2131165220;
        public static final int ad_spinner_actionbar_selector = 2131165221;
        public static final int ad_title_panel = 2131165222;
        public static final int ad_txt_actionbar_backup = 2131165223;
        public static final int ad_txt_actionbar_title = 2131165224;
        public static final int ad_txt_pop_spinner = 2131165225;
        public static final int ad_txt_title = 2131165226;
        public static final int adactionbar = 2131165227;
        public static final int img_cacheview = 2131165367;
        public static final int monospace = 2131165455;
        public static final int normal = 2131165458;
        public static final int preview_view = 2131165608;
        public static final int pull_to_refresh_image = 2131165614;
        public static final int pull_to_refresh_progress = 2131165615;
        public static final int pull_to_refresh_text = 2131165616;
        public static final int pull_to_refresh_updated_at = 2131165617;
        public static final int relativeLayoutResult = 2131165658;
        public static final int root_view = 2131165671;
        public static final int sans = 2131165673;
        public static final int serif = 2131165678;
        public static final int textViewResult = 2131165715;
        public static final int viewfinder_view = 2131166081;
    }

    public static final class layout {
        public static final int ad_actionbar = 2131296258;
        public static final int ad_custom_dialog_contentview = 2131296259;
        public static final int ad_gallery = 2131296260;
        public static final int ad_grid = 2131296261;
        public static final int ad_popspinner_child = 2131296262;
        public static final int ad_pull_to_refresh_header = 2131296263;
        public static final int ad_stepper_lable = 2131296264;
        public static final int ad_titlebar = 2131296265;
        public static final int adbaseweb = 2131296266;
        public static final int adcapture = 2131296267;
    }

    public static final class menu {
        public static final int ad_main = 2131361792;
    }

    public static final class raw {
        public static final int ad_crush = 2131427328;
        public static final int beep = 2131427329;
    }

    public static final class string {
        public static final int ad_action_settings = 2131492866;
        public static final int ad_actionbar_txt_up_content = 2131492867;
        public static final int ad_app_name = 2131492868;
        public static final int ad_barcode_hint = 2131492869;
        public static final int ad_button_ok = 2131492870;
        public static final int ad_check_sign_failed = 2131492871;
        public static final int ad_confirm_install = 2131492872;
        public static final int ad_confirm_install_hint = 2131492873;
        public static final int ad_format = 2131492874;
        public static final int ad_msg_camera_framework_bug = 2131492875;
        public static final int ad_msg_default_status = 2131492876;
        public static final int ad_msg_default_time = 2131492877;
        public static final int ad_msg_result = 2131492878;
        public static final int ad_pull_to_refresh_pull_label = 2131492879;
        public static final int ad_pull_to_refresh_refreshing_label = 2131492880;
        public static final int ad_pull_to_refresh_release_label = 2131492881;
        public static final int ad_pull_to_refresh_tap_label = 2131492882;
        public static final int ad_remote_call_failed = 2131492883;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558400;
        public static final int AppTheme = 2131558401;
    }

    public static final class styleable {
        public static final int ADDragSortListView_ADclick_remove_id = 0x00000000;
        public static final int ADDragSortListView_ADcollapsed_height = 0x00000001;
        public static final int ADDragSortListView_ADdrag_enabled = 0x00000002;
        public static final int ADDragSortListView_ADdrag_handle_id = 0x00000003;
        public static final int ADDragSortListView_ADdrag_scroll_start = 0x00000004;
        public static final int ADDragSortListView_ADdrag_start_mode = 0x00000005;
        public static final int ADDragSortListView_ADdrop_animation_duration = 0x00000006;
        public static final int ADDragSortListView_ADfling_handle_id = 0x00000007;
        public static final int ADDragSortListView_ADfloat_alpha = 0x00000008;
        public static final int ADDragSortListView_ADfloat_background_color = 0x00000009;
        public static final int ADDragSortListView_ADmax_drag_scroll_speed = 0x0000000a;
        public static final int ADDragSortListView_ADremove_animation_duration = 0x0000000b;
        public static final int ADDragSortListView_ADremove_enabled = 0x0000000c;
        public static final int ADDragSortListView_ADremove_mode = 0x0000000d;
        public static final int ADDragSortListView_ADslide_shuffle_speed = 0x0000000e;
        public static final int ADDragSortListView_ADsort_enabled = 0x0000000f;
        public static final int ADDragSortListView_ADtrack_drag_sort = 0x00000010;
        public static final int ADDragSortListView_ADuse_default_controller = 0x00000011;
        public static final int ADStepper_ADstepper_button_text_size = 0x00000000;
        public static final int ADStepper_ADstepper_height = 0x00000001;
        public static final int ADStepper_ADstepper_left_background = 0x00000002;
        public static final int ADStepper_ADstepper_left_content = 0x00000003;
        public static final int ADStepper_ADstepper_right_background = 0x00000004;
        public static final int ADStepper_ADstepper_right_content = 0x00000005;
        public static final int ADStepper_ADstepperlabel_width = 0x00000006;
        public static final int ADStepper_ADstepperleft_width = 0x00000007;
        public static final int ADStepper_ADstepperright_width = 0x00000008;
        public static final int ADStepper_ADsteppertext_background = 0x00000009;
        public static final int ADStepper_ADsteppertext_color = 0x0000000a;
        public static final int ADStepper_ADsteppertext_size = 0x0000000b;
        public static final int[] ADDragSortListView = new int[] { R.attr.ADclick_remove_id, R.attr.ADcollapsed_height, R.attr.ADdrag_enabled, R.attr.ADdrag_handle_id,
                R.attr.ADdrag_scroll_start, R.attr.ADdrag_start_mode, R.attr.ADdrop_animation_duration, R.attr.ADfling_handle_id, R.attr.ADfloat_alpha, R.attr.ADfloat_background_color,
                R.attr.ADmax_drag_scroll_speed, R.attr.ADremove_animation_duration, R.attr.ADremove_enabled, R.attr.ADremove_mode, R.attr.ADslide_shuffle_speed,
                R.attr.ADsort_enabled, R.attr.ADtrack_drag_sort, R.attr.ADuse_default_controller };
        public static final int[] ADStepper = new int[] { R.attr.ADstepper_button_text_size, R.attr.ADstepper_height, R.attr.ADstepper_left_background, R.attr.ADstepper_left_content,
                R.attr.ADstepper_right_background, R.attr.ADstepper_right_content, R.attr.ADstepperlabel_width, R.attr.ADstepperleft_width, R.attr.ADstepperright_width,
                R.attr.ADsteppertext_background, R.attr.ADsteppertext_color, R.attr.ADsteppertext_size };
        public static final int ADUnderlinePageIndicator_android_background = 0;
        public static final int ADUnderlinePageIndicator_fadeDelay = 1;
        public static final int ADUnderlinePageIndicator_fadeLength = 2;
        public static final int ADUnderlinePageIndicator_fades = 3;
        public static final int ADUnderlinePageIndicator_selectedColor = 4;
        public static final int[] ADUnderlinePageIndicator = new int[] { android.R.attr.background, R.attr.fadeDelay, R.attr.fadeLength, R.attr.fades, R.attr.selectedColor };
        public static final int[] ADtitletext = new int[] { R.attr.ADcontent_color, R.attr.ADcontent_drawable, R.attr.ADcontent_text, R.attr.ADcontent_textsize, R.attr.ADtitle_color,
                R.attr.ADtitle_drawable, R.attr.ADtitle_text, R.attr.ADtitle_textsize };
        public static final int ADtitletext_ADcontent_color = 0;
        public static final int ADtitletext_ADcontent_drawable = 0x00000001;
        public static final int ADtitletext_ADcontent_text = 0x00000002;
        public static final int ADtitletext_ADcontent_textsize = 0x00000003;
        public static final int ADtitletext_ADtitle_color = 0x00000004;
        public static final int ADtitletext_ADtitle_drawable = 0x00000005;
        public static final int ADtitletext_ADtitle_text = 0x00000006;
        public static final int ADtitletext_ADtitle_textsize = 0x00000007;
        public static final int Ad_StackLayoutView_colSpace = 0;
        public static final int Ad_StackLayoutView_landcolumns = 0x00000001;
        public static final int Ad_StackLayoutView_paddingBottom = 0x00000002;
        public static final int Ad_StackLayoutView_paddingLeft = 0x00000003;
        public static final int Ad_StackLayoutView_paddingRight = 0x00000004;
        public static final int Ad_StackLayoutView_paddingTop = 0x00000005;
        public static final int Ad_StackLayoutView_portcolumns = 0x00000006;
        public static final int Ad_StackLayoutView_rowSpace = 0x00000007;
        public static final int[] Ad_StackLayoutView = new int[] { R.attr.colSpace, R.attr.landcolumns, R.attr.paddingBottom, R.attr.paddingLeft, R.attr.paddingRight,
                R.attr.paddingTop, R.attr.portcolumns, R.attr.rowSpace };
        public static final int Ad_Switch_backgroundDrawable = 0;
        public static final int Ad_Switch_colorChecked = 0x00000001;
        public static final int Ad_Switch_colorUnChecked = 0x00000002;
        public static final int Ad_Switch_innerPadding = 0x00000003;
        public static final int Ad_Switch_isChecked = 0x00000004;
        public static final int Ad_Switch_switchDrawable = 0x00000005;
        public static final int Ad_Switch_switchMinWidth = 0x00000006;
        public static final int Ad_Switch_switchPadding = 0x00000007;
        public static final int Ad_Switch_textLeft = 0x00000008;
        public static final int Ad_Switch_textRight = 0x00000009;
        public static final int[] Ad_Switch = new int[] { R.attr.backgroundDrawable, R.attr.colorChecked, R.attr.colorUnChecked, R.attr.innerPadding, R.attr.isChecked, R.attr.switchDrawable,
                R.attr.switchMinWidth, R.attr.switchPadding, R.attr.textLeft, R.attr.textRight };
        public static final int Switch2_switchMinWidth = 0;
        public static final int Switch2_switchPadding = 0x00000001;
        public static final int Switch2_switchTextAppearance = 0x00000002;
        public static final int Switch2_textOff = 0x00000003;
        public static final int Switch2_textOn = 0x00000004;
        public static final int Switch2_thumb = 0x00000005;
        public static final int Switch2_thumbTextPadding = 0x00000006;
        public static final int Switch2_track = 0x00000007;
        public static final int[] Switch2 = new int[] { R.attr.switchMinWidth, R.attr.switchPadding, R.attr.switchTextAppearance, R.attr.textOff, R.attr.textOn, R.attr.thumb,
                R.attr.thumbTextPadding, R.attr.track, };
        public static final int TextAppearance_fontFamily = 0;
        public static final int TextAppearance_shadowColor = 0x00000001;
        public static final int TextAppearance_shadowDx = 0x00000002;
        public static final int TextAppearance_shadowDy = 0x00000003;
        public static final int TextAppearance_shadowRadius = 0x00000004;
        public static final int TextAppearance_textAllCaps = 0x00000005;
        public static final int TextAppearance_textColor = 0x00000006;
        public static final int TextAppearance_textColorHighlight = 0x00000007;
        public static final int TextAppearance_textColorHint = 0x00000008;
        public static final int TextAppearance_textColorLink = 0x00000009;
        public static final int TextAppearance_textSize = 0x0000000a;
        public static final int TextAppearance_textStyle = 0x0000000b;
        public static final int TextAppearance_typeface = 0x0000000c;
        public static final int[] TextAppearance = new int[] { R.attr.fontFamily, R.attr.shadowColor, R.attr.shadowDx, R.attr.shadowDy, R.attr.shadowRadius, R.attr.textAllCaps,
                R.attr.textColor, R.attr.textColorHighlight, R.attr.textColorHint, R.attr.textColorLink, R.attr.textSize, R.attr.textStyle, R.attr.typeface };
        public static final int[] roundedimageview = new int[] { R.attr.border_inner_thickness, R.attr.border_inside_color, R.attr.border_outside_color, R.attr.border_thickness };
        public static final int roundedimageview_border_inner_thickness = 0;
        public static final int roundedimageview_border_inside_color = 0x00000001;
        public static final int roundedimageview_border_outside_color = 0x00000002;
        public static final int roundedimageview_border_thickness = 0x00000003;
    }
}

package com.galdetra.library;

public final class R {

    public static final class string {
        public static final int action_AR = 2131165184;
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165186;
        public static final int ar_subtitle_color_setting = 2131165187;
        public static final int ar_subtitle_enable_subtitles_setting = 2131165188;
        public static final int ar_subtitle_position_setting = 2131165189;
        public static final int ar_subtitle_size_setting = 2131165190;
        public static final int aspect_ratio = 2131165191;
        public static final int buffering = 2131165192;
        public static final int button_text_start_recording = 2131165193;
        public static final int button_text_stop_recording = 2131165194;
        public static final int file_manager_header_for_subtitle_choice = 2131165195;
        public static final int file_manager_header_for_video_choice = 2131165196;
        public static final int hello_world = 2131165197;
        public static final int label_horizontal_ratio = 2131165198;
        public static final int label_vertical_ratio = 2131165199;
        public static final int menu_item_custom = 2131165200;
        public static final int menu_item_default = 2131165201;
        public static final int please_wait = 2131165202;
        public static final int stream_url = 2131165203;
        public static final int text_action_switch = 2131165204;
        public static final int text_button_3d = 2131165205;
        public static final int text_button_add = 2131165206;
        public static final int text_button_cancel = 2131165207;
        public static final int text_button_ok = 2131165208;
        public static final int title_activity_multiple_video_play = 2131165209;
        public static final int title_activity_test = 2131165210;
        public static final int title_dialog_enter_aspect_ratio = 2131165211;
        public static final int title_dialog_launch_from_go4d = 2131165212;
        public static final int title_enter_stream_url = 2131165213;
        public static final int title_select_aspect_ratio = 2131165214;
        public static final int toast_error_empty_url = 2131165215;
        public static final int toast_error_fill_both = 2131165216;
        public static final int toast_error_invalid_url = 2131165217;
        public static final int toast_error_should_not_be_0 = 2131165218;
        public static final int toast_error_while_open_stream = 2131165219;
    }

    public static final class styleable {
        public static final int[] CustomLayoutLP = {16842931, R.attr.layout_position};
        public static final int CustomLayoutLP_android_layout_gravity = 0;
        public static final int CustomLayoutLP_layout_position = 1;
        public static final int CustomVerticalSeekBar_android_color = 0;
        public static final int[] CustomVerticalSeekBar = {16843173};
    }

    public static final class attr {
        public static final int layout_position = 2130771968;
    }

    public static final class color {
        public static final int background_window_popup = 2131034113;
        public static final int subtitle_color_black = 2131034122;
        public static final int subtitle_color_blue = 2131034123;
        public static final int subtitle_color_green = 2131034124;
        public static final int subtitle_color_red = 2131034125;
        public static final int subtitle_color_white = 2131034126;
        public static final int subtitle_color_yellow = 2131034127;
    }

    public static final class drawable {
        public static final int drawable_backgrount_outside_popup = 2130837505;
        public static final int drawable_play = 2130837506;
        public static final int drawable_progress = 2130837507;
        public static final int ic_3d = 2130837519;
        public static final int ic_action_bar = 2130837520;
        public static final int ic_launcher = 2130837521;
        public static final int icon_folder = 2130837523;
        public static final int icon_video = 2130837524;
        public static final int player = 2130837527;
    }

    public static final class style {
        public static final int AppTheme = 2131230720;
    }

    public static final class layout {
        public static final int action_bar_layout = 2130903040;
        public static final int activity_base_fragment = 2130903041;
        public static final int activity_choose_view = 2130903042;
        public static final int activity_file_manager_grid = 2130903043;
        public static final int activity_video_opengl = 2130903046;
        public static final int custom_action_bar = 2130903047;
        public static final int custom_tool_bar = 2130903048;
        public static final int dialog_enter_aspect_ratio = 2130903049;
        public static final int fragment_stream_list = 2130903050;
        public static final int fragment_video = 2130903051;
        public static final int item_grid_file = 2130903052;
        public static final int item_stream_url_adapter = 2130903053;
        public static final int popup_ar_view = 2130903054;
        public static final int popup_aspect_list = 2130903055;
        public static final int popup_list = 2130903056;
        public static final int popup_open_stream = 2130903057;
        public static final int simple_list_item = 2130903058;
    }

    public static final class array {
        public static final int color_int_values = 2130968576;
        public static final int color_names = 2130968577;
        public static final int string_array_aspect_ratio = 2130968578;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int default_double_popup_height = 2131099650;
        public static final int default_double_popup_width = 2131099651;
        public static final int default_option_setting_margin_top = 2131099652;
        public static final int default_picker_height = 2131099653;
        public static final int default_subtitle_margin_bottom = 2131099654;
        public static final int default_subtitle_margin_left = 2131099655;
        public static final int default_subtitle_margin_right = 2131099656;
        public static final int default_subtitle_size = 2131099657;
        public static final int height_list_ar = 2131099658;
        public static final int height_list_ascpect = 2131099659;
        public static final int heiht_stream_popup = 2131099660;
        public static final int item_stream_url_padding = 2131099661;
        public static final int size_of_3d_icon = 2131099662;
        public static final int width_item_ar = 2131099663;
        public static final int width_item_aspect = 2131099664;
    }

    public static final class id {
        public static final int abCustomLeftScreen = 2131361795;
        public static final int abCustomRightScreen = 2131361796;
        public static final int action_change = 2131361878;
        public static final int action_settings = 2131361879;
        public static final int btnARActionBar = 2131361831;
        public static final int btnCamera = 2131361803;
        public static final int btnCancelStreamPopup = 2131361870;
        public static final int btnOkStreamPopup = 2131361871;
        public static final int btnSettingsActionBar = 2131361830;
        public static final int btnSwitchActionBar = 2131361829;
        public static final int btnVideo = 2131361805;
        public static final int cbIsSelected = 2131361860;
        public static final int chkBoxEnableSubtitles = 2131361861;
        public static final int container = 2131361824;
        public static final int containerLeft = 2131361798;
        public static final int containerOverlayLeft = 2131361800;
        public static final int containerOverlayRight = 2131361801;
        public static final int containerRight = 2131361799;
        public static final int etHorizontalRatio = 2131361843;
        public static final int etStreamUrl = 2131361868;
        public static final int etVerticalRatio = 2131361844;
        public static final int flCamera = 2131361802;
        public static final int flVideo = 2131361804;
        public static final int grid_file_manager_left = 2131361809;
        public static final int grid_file_manager_right = 2131361810;
        public static final int ibOpen = 2131361834;
        public static final int ibOpenStream = 2131361836;
        public static final int ibPlay = 2131361840;
        public static final int ibRunBackward = 2131361839;
        public static final int ibRunForward = 2131361841;
        public static final int ibSelectNext = 2131361842;
        public static final int ibSelectPrevious = 2131361838;
        public static final int ibSwitch = 2131361837;
        public static final int ivFileIcon = 2131361857;
        public static final int ivIconDelete = 2131361845;
        public static final int layoutHeaders = 2131361806;
        public static final int left = 2131361792;
        public static final int leftAnchor = 2131361826;
        public static final int leftRewindSpeed = 2131361852;
        public static final int leftSubtitles = 2131361851;
        public static final int llButtons = 2131361869;
        public static final int lnSbsProgress = 2131361856;
        public static final int lvAspectRatio = 2131361867;
        public static final int lvStreamUrls = 2131361846;
        public static final int middle = 2131361793;
        public static final int openSubtitles = 2131361835;
        public static final int pickerSubtitleColor = 2131361864;
        public static final int pickerSubtitlePosition = 2131361862;
        public static final int pickerSubtitleSize = 2131361863;
        public static final int rightAnchor = 2131361828;
        public static final int rightRewindSpeed = 2131361855;
        public static final int rightSubtitles = 2131361854;
        public static final int rlBottomPanel = 2131361833;
        public static final int rlLeftFrame = 2131361825;
        public static final int rlRightFrame = 2131361827;
        public static final int rlRoot = 2131361797;
        public static final int right = 2131361794;
        public static final int sbBrightness = 2131361848;
        public static final int sbProgress = 2131361832;
        public static final int sbVolume = 2131361849;
        public static final int surface = 2131361847;
        public static final int tbCustomLeftScreen = 2131361850;
        public static final int tbCustomRightScreen = 2131361853;
        public static final int tvFileName = 2131361858;
        public static final int tvStreamUrl = 2131361859;
        public static final int tvTitle = 2131361865;
        public static final int txtLeftHeader = 2131361807;
        public static final int txtRightHeader = 2131361808;
        public static final int vSeparator = 2131361866;
    }

    public static final class menu {
        public static final int video_menu = 2131296256;
    }
}

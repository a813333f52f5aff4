package com.fenrivo.nynplayer;

/* 
 * The application's R class, which points at the assets referred to in your
 * XML. The build system populates this class automatically.
 *  
 */
public final class R {
    /**
     * Contains all the color properties of your application. Your code may
     * reference values from this class using syntax like *
     * R.color.my_color_name;
     * 
     */
    public static final class color {
        /**
         * This is where all the colors get defined.
         * 
         */
        public static final int blue_grey_500 = 2130968576;

        public static final int blue_grey_600 = 2130968577;

        public static final int blue_grey_700 = 2130968578;

        public static final int blue_grey_800 = 2130968579;

        public static final int blue_grey_900 = 2130968580;
    }

    /**
     * Contains all the attribute properties of your application. Your code may
     * reference values from this class using syntax like * * R.attr.my_attr_name
     * ;
     * 
     */
    public static final class attr {
    }

    /**
     * Contains all the dimension properties of your application. Your code may
     * reference values from this class using syntax like *
     * R.dimen.my_dimension_name;
     * 
     */
    public static final class dimen {
        /**
         * This is where all the dimensions get defined.
         * 
         */
        public static final int activity_horizontal_margin = 2131034112;

        public static final int activity_vertical_margin = 2131034113;
    }

    /**
     * Contains all the drawable properties of your application. Your code may
     * reference values from this class using syntax like *
     * R.drawable.my_drawable_name;
     * 
     */
    public static final class drawable {
        public static final int bg = 2130837504;

        public static final int bg_login = 2130837505;

        public static final int btn01 = 2130837506;

        public static final int btn02 = 2130837507;

        public static final int center = 2130837508;

        public static final int fail = 2130837509;

        public static final int footer = 2130837510;

        public static final int header = 2130837511;

        public static final int ic_launcher = 2130837512;

        public static final int loader_1 = 2130837513;

        public static final int logo = 2130837514;

        public static final int preloader = 2130837515;

        public static final int progressbar_custom = 2130837516;

        public static final int success = 2130837517;

        public static final int title = 2130837518;
    }

    /**
     * Contains all the integer properties of your application. Your code may
     * reference values from this class using syntax like *
     * R.integer.my_integer_name;
     * 
     */
    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    /**
     * Contains the layout file properties of your application. Your code may
     * reference values from this class using syntax like
     * R.layout.my_layout_name;
     * 
     */
    public static final class layout {
        public static final int activity_main = 2130903040;

        public static final int activity_register = 2130903041;

        public static final int dialog = 2130903042;

        public static final int fill_dialog = 2130903043;

        public static final int progressdialog = 2130903044;

        public static final int progressdialog_down = 2130903045;

        public static final int view_loading_video = 2130903046;

        public static final int webview = 2130903047;
    }

    /**
     * Contains all the string properties of your application. Your code may
     * reference values from this class using syntax like * R.string.my_string;
     * 
     */
    public static final class string {
        public static final int app_name = 2131099648;

        public static final int title_activity_main = 2131099689;

        public static final int already_registered = 2131099691;

        public static final int gcm_unregistered = 2131099693;

        public static final int gcm_registered = 2131099692;

        public static final int gcm_message = 2131099694;

        public static final int gcm_error = 2131099695;

        public static final int gcm_recoverable_error = 2131099696;

        public static final int gcm_deleted = 2131099697;

        public static final int server_registering = 2131099698;

        public static final int server_registered = 2131099699;

        public static final int server_unregistered = 2131099700;

        public static final int server_register_error = 2131099701;

        public static final int server_unregister_error = 2131099702;

        public static final int options_register = 2131099703;

        public static final int options_unregister = 2131099704;

        public static final int options_clear = 2131099705;

        public static final int options_exit = 2131099706;

        public static final int hello_world = 2131099687;

        public static final int loading_video = 2131099649;

        public static final int menu_settings = 2131099688;

        public static final int registering_message_ready = 2131099686;

        public static final int clear = 2131099685;

        public static final int send = 2131099684;

        public static final int notsupportdown = 2131099673;

        public static final int zipDown = 2131099670;

        public static final int zipDowning = 2131099671;

        public static final int downcancel = 2131099668;

        public static final int conserver = 2131099669;

        public static final int zipDownAll = 2131099672;

        public static final int zipDownSuc = 2131099674;

        public static final int zipDownErr = 2131099675;

        public static final int zipDownCan = 2131099676;

        public static final int zipExtratTit = 2131099677;

        public static final int zipExtrat = 2131099678;

        public static final int existmovie = 2131099679;

        public static final int existmovieDelTit = 2131099680;

        public static final int existmovieDelConfirm = 2131099681;

        public static final int existmovieDel = 2131099682;

        public static final int existmovieDelerr = 2131099683;

        public static final int error_config = 2131099690;

        public static final int error = 2131099652;

        public static final int reloadtext = 2131099650;

        public static final int networkerror = 2131099651;

        public static final int fail = 2131099653;

        public static final int cancel = 2131099654;

        public static final int tit_wifichk = 2131099655;

        public static final int tit_existfile = 2131099656;

        public static final int cont_existfile_true = 2131099657;

        public static final int cont_existfile_false = 2131099658;

        public static final int btn_yes = 2131099659;

        public static final int btn_no = 2131099660;

        public static final int apkupgradetitle = 2131099661;

        public static final int apkupgrade = 2131099662;

        public static final int apkdownload = 2131099663;

        public static final int apkcancel = 2131099664;

        public static final int version_read_fail = 2131099665;

        public static final int version_file_read_fail = 2131099666;

        public static final int downdialogtitle = 2131099667;
    }

    /**
     * Contains all the style properties of your application. Your code may
     * reference values from this class using syntax like *
     * R.style.my_style_name;
     * 
     */
    public static final class style {
        /**
         * This is where all the styles get defined for the theme.
         * 
         */
        public static final int MyDefaultStyle = 2131165184;

        public static final int DialogText = 2131165185;

        public static final int DialogText_Title = 2131165186;

        public static final int myDialog = 2131165187;

        public static final int ResultButton = 2131165188;

        public static final int ShareButton = 2131165189;

        public static final int full_screen_dialog = 2131165190;
    }

    /**
     * Contains all the id properties of your application. Your code may
     * reference values from this class using syntax like *
     * R.id.my_id_name;
     * 
     */
    public static final class id {
        public static final int body = 2131296270;

        public static final int btnCancel = 2131296277;

        public static final int btnRegister = 2131296262;

        public static final int content = 2131296264;

        public static final int dwnmessage = 2131296275;

        public static final int dwnmsgtxt = 2131296272;

        public static final int dwnprogressbar = 2131296273;

        public static final int imgLogo = 2131296268;

        public static final int informationTextView = 2131296258;

        public static final int lblMessage = 2131296256;

        public static final int message = 2131296265;

        public static final int msgtxt = 2131296271;

        public static final int negativeButton = 2131296267;

        public static final int positiveButton = 2131296266;

        public static final int progressBar = 2131296278;

        public static final int progressBar1 = 2131296269;

        public static final int registrationButton = 2131296257;

        public static final int registrationProgressBar = 2131296259;

        public static final int title = 2131296263;

        public static final int txtEmail = 2131296261;

        public static final int txtLeft = 2131296274;

        public static final int txtName = 2131296260;

        public static final int txtRight = 2131296276;

        public static final int webView = 2131296279;
    }
}

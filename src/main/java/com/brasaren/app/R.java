package com.brasaren.app;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}

        public static int sectionExpanded = 0x7f0303b1;

        public static int sectionTitle = 0x7f0303b2;
    }
    public static final class color {
        private color() {}

        public static int background = 0x7f05001d;

        public static int black = 0x7f050022;

        public static int brasarenBackground = 0x7f050031;

        public static int brasarenBackgroundDark = 0x7f050032;

        public static int brasarenBorder = 0x7f050033;

        public static int brasarenBorderFocused = 0x7f050034;

        public static int brasarenBtnPrimary = 0x7f050035;

        public static int brasarenBtnPrimaryDisabled = 0x7f050036;

        public static int brasarenBtnPrimaryPressed = 0x7f050037;

        public static int brasarenIconBgDark = 0x7f050038;

        public static int brasarenInputBg = 0x7f050039;

        public static int brasarenInputBgFocused = 0x7f05003a;

        public static int brasarenLabel = 0x7f05003b;

        public static int brasarenLink = 0x7f05003c;

        public static int brasarenOnBackground = 0x7f05003d;

        public static int brasarenOnSurface = 0x7f05003e;

        public static int brasarenOnSurfaceDark = 0x7f05003f;

        public static int brasarenPrimary = 0x7f050040;

        public static int brasarenSurface = 0x7f050041;

        public static int brasarenSurfaceDark = 0x7f050042;

        public static int brasarenSurfaceVariant = 0x7f050043;

        public static int brasarenTextDark = 0x7f050044;

        public static int brasaren_input_bg = 0x7f050045;

        public static int brasaren_input_stroke = 0x7f050046;

        public static int error_color = 0x7f05007c;

        public static int navDivider = 0x7f050311;

        public static int nav_item_icon = 0x7f050312;

        public static int nav_item_text = 0x7f050313;

        public static int nav_section_text = 0x7f050314;

        public static int neutral_color = 0x7f050315;

        public static int primary = 0x7f050318;

        public static int rowAlt1 = 0x7f050323;

        public static int rowAlt2 = 0x7f050324;

        public static int success_color = 0x7f050329;

        public static int text_primary = 0x7f050330;

        public static int text_secondary = 0x7f050331;

        public static int warning_color = 0x7f050334;

        public static int white = 0x7f050335;

        public static int zxing_result_view = 0x7f05033b;

        public static int zxing_transparent = 0x7f05033d;

        public static int zxing_viewfinder_laser = 0x7f05033e;
    }
    public static final class dimen {
        private dimen() {}

        public static int list_divider_inset_end = 0x7f06009d;

        public static int list_divider_inset_start = 0x7f06009e;

        public static int spacing_large = 0x7f06031d;

        public static int spacing_medium = 0x7f06031e;

        public static int spacing_small = 0x7f06031f;
    }
    public static final class drawable {
        private drawable() {}

        public static int badge_warning_bg = 0x7f070079;

        public static int brasaren_button_bg = 0x7f070082;

        public static int brasaren_textinput_bg = 0x7f070083;

        public static int divider_3d = 0x7f07009c;

        public static int ic_add_24 = 0x7f07009f;

        public static int ic_arrow_back_24 = 0x7f0700a0;

        public static int ic_back_24 = 0x7f0700a2;

        public static int ic_bell_24 = 0x7f0700a3;

        public static int ic_box_24 = 0x7f0700a4;

        public static int ic_calendar_24 = 0x7f0700a5;

        public static int ic_camera_24 = 0x7f0700ac;

        public static int ic_chevron_down_24 = 0x7f0700ad;

        public static int ic_chevron_right_24 = 0x7f0700ae;

        public static int ic_inventory_24 = 0x7f0700b1;

        public static int ic_launcher_foreground_inset = 0x7f0700b3;

        public static int ic_menu_24 = 0x7f0700b7;

        public static int ic_notifications_24 = 0x7f0700bc;

        public static int ic_paw = 0x7f0700bd;

        public static int ic_paw_monochrome = 0x7f0700be;

        public static int ic_power_24 = 0x7f0700bf;

        public static int ic_security_24 = 0x7f0700c1;

        public static int ic_settings_24 = 0x7f0700c2;

        public static int logo_3d = 0x7f0700c4;

        public static int nav_item_background = 0x7f0700ff;

        public static int splash_logo_inset = 0x7f07010e;

        public static int status_badge_background = 0x7f07010f;

        public static int transparent_1px = 0x7f070113;
    }
    public static final class id {
        private id() {}

        public static int badgeNotif = 0x7f080059;

        public static int barcode_scanner = 0x7f08005a;

        public static int btnCheckForUpdates = 0x7f080066;

        public static int btnCheckInstall = 0x7f080067;

        public static int btnClose = 0x7f080068;

        public static int btnCloseApp = 0x7f080069;

        public static int btnContinue = 0x7f08006a;

        public static int btnMegse = 0x7f08006b;

        public static int btnMent = 0x7f08006c;

        public static int btnMenu = 0x7f08006d;

        public static int btnNotif = 0x7f08006e;

        public static int btnOpenSettings = 0x7f08006f;

        public static int btnRequestCamera = 0x7f080070;

        public static int btnRequestNotifications = 0x7f080071;

        public static int btnRogzit = 0x7f080072;

        public static int btnSave = 0x7f080073;

        public static int btnSkip = 0x7f080074;

        public static int btnToggleFlash = 0x7f080075;

        public static int camera_container = 0x7f080079;

        public static int cardBoxManagement = 0x7f08007b;

        public static int cardDescription = 0x7f08007c;

        public static int cardIcon = 0x7f08007d;

        public static int cardInventory = 0x7f08007e;

        public static int cardSupplyInventory = 0x7f08007f;

        public static int cardTimePortalBookings = 0x7f080080;

        public static int cardTitle = 0x7f080081;

        public static int companyText = 0x7f080095;

        public static int contactLayout = 0x7f080099;

        public static int contactNameText = 0x7f08009a;

        public static int contactPhoneText = 0x7f08009b;

        public static int contentContainer = 0x7f08009e;

        public static int downloadProgress = 0x7f0800bf;

        public static int downloadStatusText = 0x7f0800c0;

        public static int drawerLayout = 0x7f0800c9;

        public static int empty = 0x7f0800d4;

        public static int emptyView = 0x7f0800d5;

        public static int etAzon = 0x7f0800db;

        public static int etCikkszam = 0x7f0800dc;

        public static int etHelykod = 0x7f0800dd;

        public static int etMegjegyzes = 0x7f0800de;

        public static int etMennyiseg = 0x7f0800df;

        public static int expandIcon = 0x7f0800e1;

        public static int fabUjLeltar = 0x7f0800e4;

        public static int gateInfoLayout = 0x7f0800f6;

        public static int gateText = 0x7f0800f7;

        public static int hapticIntensityRow = 0x7f080100;

        public static int headerBar = 0x7f080101;

        public static int headerTitle = 0x7f080102;

        public static int headerUserName = 0x7f080103;

        public static int licensePlateText = 0x7f080121;

        public static int list = 0x7f080126;

        public static int loginButton = 0x7f080129;

        public static int logo = 0x7f08012a;

        public static int mainContent = 0x7f08012c;

        public static int menuCard = 0x7f080146;

        public static int navHeaderTitle = 0x7f080169;

        public static int navHeaderVersion = 0x7f08016a;

        public static int navView = 0x7f08016b;

        public static int nav_logout = 0x7f08016c;

        public static int nav_settings = 0x7f08016d;

        public static int notesText = 0x7f08017d;

        public static int palletText = 0x7f080196;

        public static int password = 0x7f08019c;

        public static int passwordLabel = 0x7f08019d;

        public static int passwordLayout = 0x7f08019e;

        public static int progress = 0x7f0801a8;

        public static int progressBar = 0x7f0801a9;

        public static int purposeDetailsText = 0x7f0801ac;

        public static int radioTheme = 0x7f0801ae;

        public static int rbThemeDark = 0x7f0801b0;

        public static int rbThemeLight = 0x7f0801b1;

        public static int rbThemeSystem = 0x7f0801b2;

        public static int recyclerView = 0x7f0801b4;

        public static int sectionAccount = 0x7f0801d1;

        public static int sectionAppearance = 0x7f0801d2;

        public static int sectionContent = 0x7f0801d3;

        public static int sectionHeader = 0x7f0801d4;

        public static int sectionPermissions = 0x7f0801d5;

        public static int sectionScanner = 0x7f0801d6;

        public static int sectionTitle = 0x7f0801d7;

        public static int sectionUpdates = 0x7f0801d8;

        public static int sliderAudioVolume = 0x7f0801e6;

        public static int sliderHapticIntensity = 0x7f0801e7;

        public static int spinnerKellekanyag = 0x7f0801ef;

        public static int spinnerTelephely = 0x7f0801f0;

        public static int splashLogo = 0x7f0801f1;

        public static int statusBadge = 0x7f080202;

        public static int statusIndicator = 0x7f080203;

        public static int swipe = 0x7f080209;

        public static int swipeRefresh = 0x7f08020a;

        public static int switchAudioFeedback = 0x7f08020b;

        public static int switchAutoLogin = 0x7f08020c;

        public static int switchAutomaticCamera = 0x7f08020d;

        public static int switchCamera = 0x7f08020e;

        public static int switchHapticFeedback = 0x7f08020f;

        public static int switchLineOnlyScan = 0x7f080210;

        public static int switchPermCamera = 0x7f080211;

        public static int switchPermInstallUnknown = 0x7f080212;

        public static int switchPermNotifications = 0x7f080213;

        public static int tabLayout = 0x7f080214;

        public static int targeting_line = 0x7f080223;

        public static int timeText = 0x7f080235;

        public static int title = 0x7f080236;

        public static int toolbar = 0x7f08023a;

        public static int tvAllapot = 0x7f080249;

        public static int tvAudioVolumePct = 0x7f08024a;

        public static int tvBottom = 0x7f08024b;

        public static int tvCikknevHint = 0x7f08024c;

        public static int tvCurrentVersion = 0x7f08024d;

        public static int tvDate = 0x7f08024e;

        public static int tvDuplicateWarn = 0x7f08024f;

        public static int tvEmpty = 0x7f080250;

        public static int tvHapticIntensityPct = 0x7f080251;

        public static int tvInfo = 0x7f080252;

        public static int tvLastItem = 0x7f080253;

        public static int tvLatestVersion = 0x7f080254;

        public static int tvMegnevezes = 0x7f080255;

        public static int tvMennyisegiEgyseg = 0x7f080256;

        public static int tvMessage = 0x7f080257;

        public static int tvMsg = 0x7f080258;

        public static int tvNote = 0x7f080259;

        public static int tvPermissionStatus = 0x7f08025a;

        public static int tvPriority = 0x7f08025b;

        public static int tvScanInstruction = 0x7f08025c;

        public static int tvScanTitle = 0x7f08025d;

        public static int tvSubtitle = 0x7f08025e;

        public static int tvTitle = 0x7f08025f;

        public static int tvTop = 0x7f080260;

        public static int tvUtolsoLeltar = 0x7f080261;

        public static int username = 0x7f080267;

        public static int usernameLabel = 0x7f080268;

        public static int usernameLayout = 0x7f080269;
    }
    public static final class layout {
        private layout() {}

        public static int activity_box_management = 0x7f0b001c;

        public static int activity_compact_barcode_scanner = 0x7f0b001d;

        public static int activity_first_launch_permissions = 0x7f0b001e;

        public static int activity_inventory = 0x7f0b001f;

        public static int activity_leltar_items = 0x7f0b0020;

        public static int activity_login = 0x7f0b0021;

        public static int activity_main = 0x7f0b0022;

        public static int activity_notifications = 0x7f0b0023;

        public static int activity_permissions = 0x7f0b0024;

        public static int activity_settings = 0x7f0b0025;

        public static int activity_settings_new = 0x7f0b0026;

        public static int activity_splash = 0x7f0b0027;

        public static int activity_supply_inventory = 0x7f0b0028;

        public static int activity_timeportal_bookings = 0x7f0b0029;

        public static int custom_barcode_scanner = 0x7f0b002a;

        public static int dialog_kellekanyag_valaszto = 0x7f0b003b;

        public static int dialog_uj_leltar = 0x7f0b003c;

        public static int expandable_section = 0x7f0b003d;

        public static int item_kellekanyag = 0x7f0b0040;

        public static int item_leltar = 0x7f0b0041;

        public static int item_leltar_item = 0x7f0b0042;

        public static int item_notification = 0x7f0b0043;

        public static int item_timeportal_booking = 0x7f0b0044;

        public static int main_menu_card = 0x7f0b004a;

        public static int menu_divider = 0x7f0b0059;

        public static int nav_header = 0x7f0b007a;

        public static int section_account = 0x7f0b0081;

        public static int section_appearance = 0x7f0b0082;

        public static int section_permissions = 0x7f0b0083;

        public static int section_scanner = 0x7f0b0084;

        public static int section_updates = 0x7f0b0085;

        public static int spinner_kellekanyag_item = 0x7f0b0089;
    }
    public static final class menu {
        private menu() {}

        public static int drawer_menu = 0x7f0d0000;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0e0000;

        public static int ic_launcher_round = 0x7f0e0001;
    }
    public static final class raw {
        private raw() {}

        public static int beep = 0x7f100000;

        public static int error = 0x7f100001;
    }
    public static final class string {
        private string() {}

        public static int action_logout = 0x7f11001b;

        public static int action_settings = 0x7f11001c;

        public static int app_name = 0x7f11001e;

        public static int email_label = 0x7f110045;

        public static int email_or_id_label = 0x7f110046;

        public static int error_required_password = 0x7f110049;

        public static int error_required_username = 0x7f11004a;

        public static int gcm_defaultSenderId = 0x7f11004f;

        public static int google_api_key = 0x7f110050;

        public static int google_app_id = 0x7f110051;

        public static int google_crash_reporting_api_key = 0x7f110052;

        public static int google_storage_bucket = 0x7f110053;

        public static int home_title = 0x7f110055;

        public static int id_label = 0x7f110057;

        public static int invalid_credentials = 0x7f110058;

        public static int kellekanyag_valasztas = 0x7f11005a;

        public static int login = 0x7f110064;

        public static int login_failed = 0x7f110065;

        public static int logout = 0x7f110066;

        public static int menu = 0x7f11008d;

        public static int password = 0x7f1100cc;

        public static int project_id = 0x7f1100d2;

        public static int rfpassword_label = 0x7f1100d3;

        public static int settings = 0x7f1100d8;

        public static int telephely_valasztas = 0x7f1100dc;

        public static int username = 0x7f1100dd;
    }
    public static final class style {
        private style() {}

        public static int Theme_Brasaren = 0x7f120221;
    }
    public static final class styleable {
        private styleable() {}

        public static int ExpandableSectionView_sectionExpanded = 0x00000000;

        public static int ExpandableSectionView_sectionTitle = 0x00000001;

        public static int[] ExpandableSectionView = {
            0x7f0303b1, 0x7f0303b2
        };

    }
    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f140000;

        public static int data_extraction_rules = 0x7f140001;

        public static int file_paths = 0x7f140002;
    }
}

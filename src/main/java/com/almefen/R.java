package com.almefen;

/**
 * Resource id constants for the app.
 */
public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int purple_200 = 2131034869;
        public static int white = 2131034889;
        public static int tab_selected_bg = 2131034885;
        public static int tab_selected_stroke = 2131034886;
        public static int tab_normal_bg = 2131034884;
        public static int purple_500 = 2131034870;
        public static int purple_700 = 2131034871;

        private color() {}
    }

    public static final class drawable {
        public static int edittext_bg = 2131165326;
        public static int button_style = 2131165320;
        public static int bottom_drawer_panel = 2131165308;
        public static int bottom_drawer_handle = 2131165307;
        public static int bottom_drawer_button = 2131165306;
        public static int bottom_drawer_settings_card = 2131165309;
        public static int bottom_drawer_slot_card = 2131165310;
        public static int file_item_background = 2131165327;
        public static int browser_icon_background = 2131165311;
        public static int history_paper_bg = 2131165328;
        public static int zvezda = 2131165434;
        public static int knopka_1 = 2131165352;
        public static int knopka_2 = 2131165353;
        public static int knopka_n_papaka = 2131165354;
        public static int ic_close = 2131165338;
        public static int ic_comment = 2131165339;
        public static int ic_deafuit_favicon = 2131165340;
        public static int ic_launcher_background = 2131165342;
        public static int ic_launcher_foreground = 2131165343;
        public static int knopka_n_zakladka = 2131165355;
        public static int roman_technology = 2131165428;
        public static int roman_technology_notext = 2131165429;
        public static int tab_background_selector = 2131165430;
        public static int zvezda_zakladki = 2131165435;

        private drawable() {}
    }

    public static final class id {
        public static int action_fragment = 2131230785;
        public static int action_note_settings = 2131230792;
        public static int action_add_bookmark = 2131230773;
        public static int action_view_notes = 2131230795;
        public static int action_view_fragments = 2131230794;

        public static int statsButton = 2131231419;
        public static int fingerprintingDetectionSwitch = 2131231013;
        public static int trackingDetectionSwitch = 2131231469;
        public static int privacyViolationDetectionSwitch = 2131231284;
        public static int showNotificationsSwitch = 2131231348;
        public static int suspiciousAlertsSwitch = 2131231425;
        public static int logsButton = 2131231097;
        public static int autoMonitoringSwitch = 2131230828;
        public static int logIntervalSeekBar = 2131231095;
        public static int logIntervalText = 2131231096;
        public static int setPasswordButton = 2131231340;
        public static int changePasswordButton = 2131230894;
        public static int removePasswordButton = 2131231293;
        public static int saveSettingsButton = 2131231313;
        public static int fragmentPreview = 2131231028;
        public static int includeCategoryCheckBox = 2131231069;
        public static int includeDateCheckBox = 2131231070;
        public static int includeTimeCheckBox = 2131231072;
        public static int includeDomainCheckBox = 2131231071;
        public static int fileLoggingSwitch = 2131231003;
        public static int autoDeleteSwitch = 2131230825;
        public static int autoDeleteDaysSeekBar = 2131230823;
        public static int maxFilesSeekBar = 2131231126;
        public static int autoFileCreationSwitch = 2131230826;
        public static int filePeriodSpinner = 2131231006;
        public static int fileFormatSpinner = 2131231001;
        public static int encryptionSwitch = 2131230989;
        public static int exportAllButton = 2131230997;
        public static int backupButton = 2131230829;
        public static int restoreButton = 2131231303;
        public static int cleanupButton = 2131230899;
        public static int showUserEmailCheckBox = 2131231352;
        public static int showUserNameCheckBox = 2131231353;
        public static int showUserOutlineCheckBox = 2131231354;
        public static int forwardButton = 2131231024;
        public static int refreshButton = 2131231291;
        public static int urlInput = 2131231483;
        public static int goButton = 2131231037;
        public static int browserIconButton = 2131230872;
        public static int networkLogTextView = 2131231176;
        public static int selectCategoryButton = 2131231336;
        public static int closeSecurityButton = 2131230913;
        
        public static int noteTextPreview = 2131231235;
        public static int repairButton = 2131231294;
        
        public static int fileNameText = 2131231005; 
        public static int fileStatsText = 2131231007;
        public static int filesRecyclerView = 2131231008;
        public static int createFileButton = 2131230934;
        public static int mergeNotesFilesButton = 2131231130;

        public static int action_Google_Search = 2131230771;
        public static int action_Show_Network_Log = 2131230772;
        public static int action_create_note = 2131230783;
        public static int action_what_is_this = 2131230796;
        public static int action_what_is_this_varvara = 2131230797;
        public static int analysisButton = 2131230806;
        public static int analysisFilesRecyclerView = 2131230807;
        public static int analysisRecyclerView = 2131230808;
        public static int analysisStats = 2131230809;
        public static int analysisTitle = 2131230810;
        public static int analyticsButton = 2131230811;
        public static int autoDeleteDaysText = 2131230824;
        public static int autoFolderSpinner = 2131230827;
        public static int bookmarkIcon = 2131230836;
        public static int bookmarkRoot = 2131230837;
        public static int bookmarkTitle = 2131230838;
        public static int bookmarksBottomIconsRow = 2131230839;
        public static int bookmarksMainContent = 2131230840;
        public static int bookmarksPathLabel = 2131230841;
        public static int bookmarksQuickActionsRow = 2131230842;
        public static int bookmarksRecycler = 2131230843;
        public static int bookmarksRootContainer = 2131230844;
        public static int bookmarksSideControlsPanel = 2131230845;
        public static int bookmarksViewToggleButton = 2131230846;
        public static int bookmarksViewToggleButtonBottom = 2131230847;
        public static int bottomDrawerActionGroupSpinner = 2131230849;
        public static int bottomDrawerActionSearchInput = 2131230850;
        public static int bottomDrawerButtonCenter = 2131230851;
        public static int bottomDrawerButtonExtra = 2131230852;
        public static int bottomDrawerButtonLeft = 2131230853;
        public static int bottomDrawerButtonRight = 2131230854;
        public static int bottomDrawerCloseButton = 2131230855;
        public static int bottomDrawerContainer = 2131230856;
        public static int bottomDrawerDisplayModeSpinner = 2131230857;
        public static int bottomDrawerEnabledSwitch = 2131230858;
        public static int bottomDrawerHandle = 2131230859;
        public static int bottomDrawerRecordSeatButton = 2131230860;
        public static int bottomDrawerSaveButton = 2131230861;
        public static int bottomDrawerSeat1Button = 2131230862;
        public static int bottomDrawerSeat2Button = 2131230863;
        public static int bottomDrawerSeat3Button = 2131230864;
        public static int bottomDrawerSeat4Button = 2131230865;
        public static int bottomDrawerSeat5Button = 2131230866;
        public static int bottomDrawerSizeSpinner = 2131230867;
        public static int bufferSizeSeekBar = 2131230873;
        public static int bufferSizeText = 2131230874;
        public static int buttonContainer = 2131230875;
        public static int cancelNoteButton = 2131230879;
        public static int cancelSettingsButton = 2131230880;
        public static int categoryMenuButton = 2131230883;
        public static int categoryNameText = 2131230884;
        public static int categoryNotesCountText = 2131230885;
        public static int closeAdvancedButton = 2131230904;
        public static int closeContentButton = 2131230905;
        public static int closeFileManagementButton = 2131230906;
        public static int closeFilesButton = 2131230907;
        public static int closeInstructorButton = 2131230908;
        public static int closeNotesButton = 2131230909;
        public static int closeNotesCategoriesButton = 2131230910;
        public static int closeNotesCategoryFilterButton = 2131230911;
        public static int closeNotesFileManagementButton = 2131230912;
        public static int contextSizeSeekBar = 2131230922;
        public static int contextSizeValue = 2131230923;
        public static int copyAnalysisButton = 2131230927;
        public static int copyContentButton = 2131230928;
        public static int createBookmarkButton = 2131230932;
        public static int createBookmarkButtonBottom = 2131230933;
        public static int createFolderButton = 2131230935;
        public static int createFolderButtonBottom = 2131230936;
        public static int createNoteButton = 2131230937;
        public static int createNotesCategoryButton = 2131230938;
        public static int createNotesFileButton = 2131230939;
        public static int createNotesFileFromCategoryButton = 2131230940;
        public static int createTabButton = 2131230941;
        public static int createTabButtonBottom = 2131230942;
        public static int defaultCategorySpinner = 2131230951;
        public static int doubleClickMode = 2131230968;
        public static int downloadButton = 2131230969;
        public static int downloadNotesFileButton = 2131230970;
        public static int fileContentText = 2131230999;
        public static int fileContentTitle = 2131231000;
        public static int fileInfoText = 2131231002;
        public static int fileManagementButton = 2131231004;
        public static int focusModeButton = 2131231022;
        public static int fragmentDate = 2131231025;
        public static int fragmentDomain = 2131231026;
        public static int fragmentModeRadioGroup = 2131231027;
        public static int fragmentTitle = 2131231029;
        public static int fragmentsRecyclerView = 2131231031;
        public static int helpButton = 2131231045;
        public static int highRiskRadio = 2131231048;
        public static int historyBulkDeleteButton = 2131231049;
        public static int historyEntrySpacer = 2131231050;
        public static int historyItemOuterRoot = 2131231051;
        public static int historyItemRoot = 2131231052;
        public static int historyListView = 2131231053;
        public static int historyMetaText = 2131231054;
        public static int historyNotebookMarginLine = 2131231055;
        public static int historyTitleText = 2131231056;
        public static int historyUrlText = 2131231057;
        public static int instructorScrollView = 2131231076;
        public static int instructorTextView = 2131231077;
        public static int lowRiskRadio = 2131231098;
        public static int manageFilesButton = 2131231100;
        public static int maxFilesText = 2131231127;
        public static int mediumRiskRadio = 2131231128;
        public static int mergeFilesButton = 2131231129;
        public static int mergeProgressBar = 2131231131;
        public static int mergeStatusText = 2131231132;
        public static int navRootButton = 2131231167;
        public static int navRootButtonBottom = 2131231168;
        public static int newsCardRoot = 2131231180;
        public static int newsCenterPanel = 2131231181;
        public static int newsDescriptionText = 2131231182;
        public static int newsFeedZoomModeToggleButton = 2131231183;
        public static int newsImage = 2131231184;
        public static int newsLeftExitZone = 2131231185;
        public static int newsOverlaySubtitle = 2131231186;
        public static int newsOverlayTitle = 2131231187;
        public static int newsProfileButton = 2131231188;
        public static int newsRecycler = 2131231189;
        public static int newsRightExitZone = 2131231190;
        public static int newsSettingsButton = 2131231191;
        public static int newsSettingsCenterScroll = 2131231192;
        public static int newsSettingsConstructorButton = 2131231193;
        public static int newsSettingsHealthAccordion = 2131231194;
        public static int newsSettingsHealthButton = 2131231195;
        public static int newsSettingsHealthChannelsButton = 2131231196;
        public static int newsSettingsHealthLogButton = 2131231197;
        public static int newsSettingsHealthZaychikButton = 2131231198;
        public static int newsSettingsHelpButton = 2131231199;
        public static int newsSettingsLanguageButton = 2131231200;
        public static int newsSettingsLeftExitZone = 2131231201;
        public static int newsSettingsRightExitZone = 2131231202;
        public static int newsSettingsRootRow = 2131231203;
        public static int newsSettingsScreenModeButton = 2131231204;
        public static int newsSettingsSourcesButton = 2131231205;
        public static int newsSettingsSubtitle = 2131231206;
        public static int newsSettingsThemeBlackButton = 2131231207;
        public static int newsSettingsThemeButtonsRow = 2131231208;
        public static int newsSettingsThemeDarkButton = 2131231209;
        public static int newsSettingsThemeLightButton = 2131231210;
        public static int newsSettingsTitle = 2131231211;
        public static int newsSettingsViewModeAccordion = 2131231212;
        public static int newsSettingsViewModeButton = 2131231213;
        public static int newsSettingsViewModeTitleDescription = 2131231214;
        public static int newsSettingsViewModeTitleImage = 2131231215;
        public static int newsSettingsViewModeTitleImageDescription = 2131231216;
        public static int newsSettingsViewModeTitleOnly = 2131231217;
        public static int newsSourceText = 2131231218;
        public static int newsSwipeRefresh = 2131231219;
        public static int newsTextMinusButton = 2131231220;
        public static int newsTextPlusButton = 2131231221;
        public static int newsTimeText = 2131231222;
        public static int newsTitleText = 2131231223;
        public static int noteCategoryTextView = 2131231229;
        public static int noteDateTextView = 2131231230;
        public static int noteDialogRoot = 2131231231;
        public static int noteDomainTextView = 2131231232;
        public static int noteIdTextView = 2131231233;
        public static int noteInput = 2131231234;
        public static int notesAdvancedButton = 2131231236;
        public static int notesCategoriesRecyclerView = 2131231237;
        public static int notesCategoryButton = 2131231238;
        public static int notesCategoryFilterButton = 2131231239;
        public static int notesCategoryFilterRecyclerView = 2131231240;
        public static int notesFilesRecyclerView = 2131231241;
        public static int notesRecyclerView = 2131231242;
        public static int notesSettingsButton = 2131231243;
        public static int notesTitle = 2131231244;
        public static int quickBookmarkButton = 2131231287;
        public static int refreshNotesFilesButton = 2131231292;
        public static int requestDomainText = 2131231296;
        public static int requestMethodText = 2131231297;
        public static int requestRiskText = 2131231298;
        public static int requestTimeText = 2131231299;
        public static int requestTrackingText = 2131231300;
        public static int requestUrlText = 2131231301;
        public static int resetSettingsButton = 2131231302;
        public static int riskThresholdRadioGroup = 2131231309;
        public static int saveNoteButton = 2131231312;
        public static int searchButton = 2131231324;
        public static int securityButton = 2131231335;
        public static int settingsButton = 2131231341;
        public static int showAllNotesButton = 2131231345;
        public static int showTreeButton = 2131231350;
        public static int showTreeButtonBottom = 2131231351;
        public static int singleClickMode = 2131231356;
        public static int slot1ActionSpinner = 2131231360;
        public static int slot1EnabledSwitch = 2131231361;
        public static int slot1IconSpinner = 2131231362;
        public static int slot1LongActionSpinner = 2131231363;
        public static int slot1LongHint = 2131231364;
        public static int slot1PathSpinner = 2131231365;
        public static int slot1PositionSpinner = 2131231366;
        public static int slot1TitleInput = 2131231367;
        public static int slot1WebUrlInput = 2131231368;
        public static int slot2ActionSpinner = 2131231369;
        public static int slot2EnabledSwitch = 2131231370;
        public static int slot2IconSpinner = 2131231371;
        public static int slot2LongActionSpinner = 2131231372;
        public static int slot2LongHint = 2131231373;
        public static int slot2PathSpinner = 2131231374;
        public static int slot2PositionSpinner = 2131231375;
        public static int slot2TitleInput = 2131231376;
        public static int slot2WebUrlInput = 2131231377;
        public static int slot3ActionSpinner = 2131231378;
        public static int slot3EnabledSwitch = 2131231379;
        public static int slot3IconSpinner = 2131231380;
        public static int slot3LongActionSpinner = 2131231381;
        public static int slot3LongHint = 2131231382;
        public static int slot3PathSpinner = 2131231383;
        public static int slot3PositionSpinner = 2131231384;
        public static int slot3TitleInput = 2131231385;
        public static int slot3WebUrlInput = 2131231386;
        public static int slot4ActionSpinner = 2131231387;
        public static int slot4EnabledSwitch = 2131231388;
        public static int slot4IconSpinner = 2131231389;
        public static int slot4LongActionSpinner = 2131231390;
        public static int slot4LongHint = 2131231391;
        public static int slot4PathSpinner = 2131231392;
        public static int slot4PositionSpinner = 2131231393;
        public static int slot4TitleInput = 2131231394;
        public static int slot4WebUrlInput = 2131231395;
        public static int tabClose = 2131231426;
        public static int tabComment = 2131231427;
        public static int tabFavicon = 2131231428;
        public static int tabRoot = 2131231430;
        public static int tabsRecycler = 2131231431;
        public static int urlBar = 2131231482;
        public static int userEmailInput = 2131231485;
        public static int userNameInput = 2131231486;
        public static int userNotesInput = 2131231487;
        public static int viewFragmentsButton = 2131231489;
        public static int viewFragmentsButtonSide = 2131231490;
        public static int viewHistoryButton = 2131231491;
        public static int viewHistoryButtonSide = 2131231492;
        public static int viewNewsButton = 2131231493;
        public static int viewNewsButtonSide = 2131231494;
        public static int viewNotesButton = 2131231495;
        public static int viewNotesButtonSide = 2131231496;
        public static int webView = 2131231505;
        
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int item_note = 2131427409;
        public static int item_fragment = 2131427405;
        public static int dialog_note_settings = 2131427389;
        public static int dialog_advanced = 2131427373;
        public static int dialog_notes = 2131427390;
        public static int dialog_fragments = 2131427379;
        public static int dialog_file_management = 2131427378;
        public static int dialog_notes_file_management = 2131427393;
        public static int dialog_security = 2131427394;
        public static int dialog_analysis_files = 2131427375;
        public static int item_file = 2131427404;
        public static int dialog_merge_progress = 2131427381;
        public static int dialog_file_content = 2131427377;
        public static int dialog_notes_category_filter = 2131427392;
        public static int dialog_notes_categories = 2131427391;
        public static int item_notes_category = 2131427410;
        public static int dialog_note = 2131427388;
        public static int dialog_bottom_drawer_settings = 2131427376;
        public static int menu_bookmarks = 2131427431;
        public static int dialog_network_settings = 2131427385;
        public static int item_bookmark = 2131427399;
        public static int item_tab = 2131427411;
        public static int menu_tabs = 2131427432;
        public static int item_bottom_drawer_slot_settings = 2131427400;
        public static int dialog_advanced_simple = 2131427374;
        public static int dialog_history_list = 2131427380;
        public static int dialog_network_analysis = 2131427382;
        public static int dialog_network_instructor = 2131427383;
        public static int dialog_network_log = 2131427384;
        public static int dialog_news_settings_overlay = 2131427386;
        public static int dialog_news_supply_overlay = 2131427387;
        public static int dialog_settings = 2131427395;
        public static int item_analysis_file = 2131427398;
        public static int item_bottom_drawer_slot_settings_2 = 2131427401;
        public static int item_bottom_drawer_slot_settings_3 = 2131427402;
        public static int item_bottom_drawer_slot_settings_4 = 2131427403;
        public static int item_history_entry = 2131427406;
        public static int item_network_request = 2131427407;
        public static int item_news_supply_card = 2131427408;

        private layout() {}
    }

    public static final class mipmap {
        public static int roman_technology = 2131558400;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_AlmeFen = 2131755097;
        public static int Theme_AlmeFen = 2131755560;

        private style() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 2131886081;
        public static int backup_rules = 2131886080;
        public static int file_paths = 2131886082;

        private xml() {}
    }
}

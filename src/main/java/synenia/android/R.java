package synenia.android;

public final class R {

    public static final class style {

        public static final int AceCheckBox = 2131099649;
        public static final int AceCrowCreateAddTeamRelativeLayout = 2131099650;
        public static final int AceCrowCreateBtn = 2131099651;
        public static final int AceCrowCreateBtn1 = 2131099652;
        public static final int AceCrowCreateButton1 = 2131099653;
        public static final int AceCrowCreateImage = 2131099654;
        public static final int AceCrowCreateItemEditext = 2131099655;
        public static final int AceCrowCreateItemEditext1 = 2131099656;
        public static final int AceCrowCreateItemEditext2 = 2131099657;
        public static final int AceCrowCreateItemRelativeLayout = 2131099658;
        public static final int AceCrowCreateItemTextview = 2131099659;
        public static final int AceCrowCreateItemTextview1 = 2131099660;
        public static final int AceCrowCreateItemTextview2 = 2131099661;
        public static final int AceCrowCreateItemTextview3 = 2131099662;
        public static final int AceCrowCreateItemTextview4 = 2131099663;
        public static final int AceCrowCreateItemTextview5 = 2131099664;
        public static final int AceCrowCreateMorebtn = 2131099665;
        public static final int AceCrowCreateRelativeLayout = 2131099666;
        public static final int AceCrowCreateTextview = 2131099667;
        public static final int AceCrowCreatefinishTextView = 2131099668;
        public static final int AceCrowCreateimage = 2131099669;
        public static final int AceCrowCreateimage1 = 2131099670;
        public static final int AceCrowLinearLayout = 2131099671;
        public static final int AceCrowRelativeLayout = 2131099672;
        public static final int AceCrowTextView = 2131099673;
        public static final int AceCrowdItemIcon = 2131099674;
        public static final int AceCrowdItemText = 2131099675;
        public static final int AceCrowfundingLinearLayout = 2131099676;
        public static final int AceCrowfundingitemLinearLayout = 2131099677;
        public static final int AceCrowfundingitemR = 2131099678;
        public static final int AceCrowin_theme_bg = 2131099679;
        public static final int AceCrowin_theme_text = 2131099680;
        public static final int AceCrowinfoLL = 2131099681;
        public static final int AceCrowinfoLL1 = 2131099682;
        public static final int AceCrowinfoLl = 2131099683;
        public static final int AceCrowinfoTextView = 2131099684;
        public static final int AceCrowjoincronfirmText = 2131099685;
        public static final int AceDefaultButton = 2131099686;
        public static final int AceDefaultEditText = 2131099687;
        public static final int AceDialogTheme = 2131099688;
        public static final int AceDialogTransparentTheme = 2131099689;
        public static final int AceEditText = 2131099690;
        public static final int AceLeadfundTextview = 2131099691;
        public static final int AceLeadfundTextview1 = 2131099692;
        public static final int AceLeadfundTextview2 = 2131099693;
        public static final int AceLeadfundll = 2131099694;
        public static final int AceMoreDialogButton = 2131099695;
        public static final int AceProgressBar = 2131099696;
        public static final int AceProgressDialog = 2131099697;
        public static final int AceRatingBar = 2131099698;
        public static final int AceRatingBarIndicator = 2131099699;
        public static final int AceTextview = 2131099700;
        public static final int AceTextview1 = 2131099701;
        public static final int AceTextview2 = 2131099702;
        public static final int AceTextviewColor = 2131099703;
        public static final int AceTitleName1 = 2131099704;
        public static final int AceTitleName2 = 2131099705;
        public static final int AceTitleName3 = 2131099706;
        public static final int AceTitleNameEvent = 2131099707;
        public static final int AceToast = 2131099708;
        public static final int AcecrowTextview = 2131099709;
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099710;
        public static final int AuthenticateItem = 2131099711;
        public static final int BlackHorizontalDivider = 2131099712;
        public static final int ContactsRadioButton = 2131099713;
        public static final int CustomCheckboxTheme = 2131099714;
        public static final int CustomDialog = 2131099715;
        public static final int CustomProgressDialog = 2131099716;
        public static final int DefaultBlackText = 2131099717;
        public static final int DefaultBlueText = 2131099718;
        public static final int DefaultGrayText = 2131099719;
        public static final int DefaultHorizontalDivider = 2131099720;
        public static final int DefaultHorizontalDottedDivider = 2131099721;
        public static final int DefaultText = 2131099722;
        public static final int DefaultVerticalDivider = 2131099723;
        public static final int DefaultVerticalDividerBlack = 2131099724;
        public static final int DefaultVerticalDividerGray = 2131099725;
        public static final int DialogCheckItem = 2131099726;
        public static final int EditTextIcon = 2131099727;
        public static final int EditTextParent = 2131099728;
        public static final int EntranceIcon = 2131099729;
        public static final int EventInfoOption = 2131099730;
        public static final int EventInfoOptionIcon = 2131099731;
        public static final int EventInfoOptionText = 2131099732;
        public static final int EventInviteButton = 2131099733;
        public static final int EventInviteIcon = 2131099734;
        public static final int EventInviteItem = 2131099735;
        public static final int EventInviteText = 2131099736;
        public static final int EventItemContentIcon = 2131099737;
        public static final int EventItemContentItem = 2131099738;
        public static final int EventItemContentText = 2131099739;
        public static final int EventLaunchContentEditText = 2131099740;
        public static final int EventLaunchContentItem = 2131099741;
        public static final int EventLaunchOptionItem = 2131099742;
        public static final int EventLaunchOptiontext = 2131099743;
        public static final int GroupItemInSide = 2131099744;
        public static final int GroupItemOutSide = 2131099745;
        public static final int GroupItemReminder = 2131099746;
        public static final int GroupItemText = 2131099747;
        public static final int InterestingTag = 2131099748;
        public static final int LoginMore = 2131099749;
        public static final int MainTabRadioButton = 2131099750;
        public static final int MyDetailsContentText = 2131099751;
        public static final int MyDetailsOption = 2131099752;
        public static final int MyDetailsOptionText = 2131099753;
        public static final int MyDialog = 2131099754;
        public static final int MyDialogs = 2131099755;
        public static final int NoTitleDialog = 2131099756;
        public static final int OptionContent = 2131099757;
        public static final int OptionParent = 2131099758;
        public static final int OptionText = 2131099759;
        public static final int ProjectFieldTag = 2131099760;
        public static final int ProjectFieldTagLarge = 2131099761;
        public static final int RegContent = 2131099762;
        public static final int RegEditText = 2131099763;
        public static final int RegItem = 2131099764;
        public static final int RegText = 2131099765;
        public static final int SearchAutoCompleteTextView = 2131099766;
        public static final int SearchOption = 2131099767;
        public static final int SearchOptionContent = 2131099768;
        public static final int SearchOptionText = 2131099769;
        public static final int SettingContent = 2131099770;
        public static final int SettingOption = 2131099771;
        public static final int SettingOptionText = 2131099772;
        public static final int ShareContent = 2131099773;
        public static final int ShareGroupAvatar = 2131099774;
        public static final int ShareGroupItem = 2131099775;
        public static final int ShareGroupTime = 2131099776;
        public static final int ShareGroupTitle = 2131099777;
        public static final int ShareIcon = 2131099778;
        public static final int ShareItemIcon = 2131099779;
        public static final int ShareItemParent = 2131099780;
        public static final int ShareOption = 2131099781;
        public static final int ShareText = 2131099782;
        public static final int SharedIcon = 2131099783;
        public static final int SpaceItem = 2131099784;
        public static final int SpaceItemIcon = 2131099785;
        public static final int SpaceItemRemind = 2131099786;
        public static final int SpaceItemText = 2131099787;
        public static final int SplashAnimation = 2131099788;
        public static final int SplashTheme = 2131099789;
        public static final int TabGroupListMenuItem = 2131099790;
        public static final int TabOwnListMenuItem = 2131099791;
        public static final int TabOwnListMenuItemIcon = 2131099792;
        public static final int TabOwnListMenuItemText = 2131099793;
        public static final int TitleBarIcon = 2131099794;
        public static final int TitleBarItem = 2131099795;
        public static final int TitleBarText = 2131099796;
        public static final int Transparent = 2131099797;
        public static final int TransparentDialog = 2131099798;
        public static final int TypeRadioButton = 2131099799;
        public static final int UserInfoContentText = 2131099800;
        public static final int UserInfoFunction = 2131099801;
        public static final int UserInfoFunctionIcon = 2131099802;
        public static final int UserInfoFunctionText = 2131099803;
        public static final int UserInfoOption = 2131099804;
        public static final int UserInfoOptionCard = 2131099805;
        public static final int UserInfoOptionText = 2131099806;
        public static final int UserInfoOptionTextCard = 2131099807;
        public static final int ViewPagerMenuRadioButton = 2131099808;
        public static final int ZCZYItem = 2131099809;
        public static final int group_text1_style = 2131099810;
        public static final int group_text_style = 2131099811;
        public static final int group_textcontent_style = 2131099812;
        public static final int homepage_ll_h_style = 2131099813;
        public static final int homepage_ll_v_style = 2131099814;
        public static final int homepage_textcontent_style = 2131099815;
        public static final int homepage_worh_match_style = 2131099816;
        public static final int homepage_worh_style = 2131099817;
        public static final int ptr_arrow = 2131099818;
        public static final int ptr_header = 2131099819;
        public static final int ptr_headerContainer = 2131099820;
        public static final int ptr_last_updated = 2131099821;
        public static final int ptr_spinner = 2131099822;
        public static final int ptr_text = 2131099823;
        public static final int ptr_textwrapper = 2131099824;
    }

    public static final class styleable {

        public static final int[] AbsListView = new int[]{
                2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
                2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
                2130771980
        };
        public static final int AbsListView_cacheColorHint = 6;
        public static final int AbsListView_choiceMode = 9;
        public static final int AbsListView_drawSelectorOnTop = 1;
        public static final int AbsListView_fastScrollAlwaysVisible = 10;
        public static final int AbsListView_fastScrollEnabled = 7;
        public static final int AbsListView_listSelector = 0;
        public static final int AbsListView_scrollingCache = 3;
        public static final int AbsListView_smoothScrollbar = 8;
        public static final int AbsListView_stackFromBottom = 2;
        public static final int AbsListView_textFilterEnabled = 4;
        public static final int AbsListView_transcriptMode = 5;
        public static final int ListView_dividerHeight = 0;
        public static final int ListView_footerDividersEnabled = 2;
        public static final int ListView_headerDividersEnabled = 1;
        public static final int ListView_overScrollFooter = 4;
        public static final int ListView_overScrollHeader = 3;
        public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
        public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
        public static final int View_accessibilityFocusable = 66;
        public static final int View_alpha = 50;
        public static final int View_clickable = 36;
        public static final int View_contentDescription = 47;
        public static final int View_drawingCacheQuality = 40;
        public static final int View_duplicateParentState = 42;
        public static final int View_fadeScrollbars = 18;
        public static final int View_fadingEdge = 28;
        public static final int View_fadingEdgeLength = 30;
        public static final int View_filterTouchesWhenObscured = 39;
        public static final int View_fitsSystemWindows = 14;
        public static final int View_focusable = 11;
        public static final int View_focusableInTouchMode = 12;
        public static final int View_hapticFeedbackEnabled = 46;
        public static final int View_id = 0;
        public static final int View_importantForAccessibility = 65;
        public static final int View_isScrollContainer = 17;
        public static final int View_keepScreenOn = 41;
        public static final int View_layerType = 61;
        public static final int View_layoutDirection = 62;
        public static final int View_longClickable = 37;
        public static final int View_minHeight = 43;
        public static final int View_minWidth = 44;
        public static final int View_nextFocusDown = 34;
        public static final int View_nextFocusForward = 35;
        public static final int View_nextFocusLeft = 31;
        public static final int View_nextFocusRight = 32;
        public static final int View_nextFocusUp = 33;
        public static final int View_onClick = 48;
        public static final int View_overScrollMode = 49;
        public static final int View_padding = 4;
        public static final int View_paddingBottom = 8;
        public static final int View_paddingEnd = 10;
        public static final int View_paddingLeft = 5;
        public static final int View_paddingRight = 7;
        public static final int View_paddingStart = 9;
        public static final int View_paddingTop = 6;
        public static final int View_requiresFadingEdge = 29;
        public static final int View_rotation = 55;
        public static final int View_rotationX = 56;
        public static final int View_rotationY = 57;
        public static final int View_saveEnabled = 38;
        public static final int View_scaleX = 58;
        public static final int View_scaleY = 59;
        public static final int View_scrollX = 2;
        public static final int View_scrollY = 3;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
        public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
        public static final int View_scrollbarDefaultDelayBeforeFade = 20;
        public static final int View_scrollbarFadeDuration = 19;
        public static final int View_scrollbarSize = 21;
        public static final int View_scrollbarStyle = 16;
        public static final int View_scrollbarThumbHorizontal = 22;
        public static final int View_scrollbarThumbVertical = 23;
        public static final int View_scrollbarTrackHorizontal = 24;
        public static final int View_scrollbarTrackVertical = 25;
        public static final int View_scrollbars = 15;
        public static final int View_soundEffectsEnabled = 45;
        public static final int View_tag = 1;
        public static final int View_textAlignment = 64;
        public static final int View_textDirection = 63;
        public static final int View_transformPivotX = 53;
        public static final int View_transformPivotY = 54;
        public static final int View_translationX = 51;
        public static final int View_translationY = 52;
        public static final int View_verticalScrollbarPosition = 60;
        public static final int View_visibility = 13;
        public static final int[] ListView = new int[]{
                2130771981, 2130771982, 2130771983, 2130771984, 2130771985
        };
        public static final int[] PinterestLikeAdapterView = new int[]{
                2130771986, 2130771987, 2130771988, 2130771989
        };
        public static final int[] View = new int[]{
                2130771990, 2130771991, 2130771992, 2130771993, 2130771994,
                2130771995, 2130771996, 2130771997, 2130771998, 2130771999,
                2130772000, 2130772001, 2130772002, 2130772003, 2130772004,
                2130772005, 2130772006, 2130772007, 2130772008, 2130772009,
                2130772010, 2130772011, 2130772012, 2130772013, 2130772014,
                2130772015, 2130772016, 2130772017, 2130772018, 2130772019,
                2130772020, 2130772021, 2130772022, 2130772023, 2130772024,
                2130772025, 2130772026, 2130772027, 2130772028, 2130772029,
                2130772030, 2130772031, 2130772032, 2130772033, 2130772034,
                2130772035, 2130772036, 2130772037, 2130772038, 2130772039,
                2130772040, 2130772041, 2130772042, 2130772043, 2130772044,
                2130772045, 2130772046, 2130772047, 2130772048, 2130772049,
                2130772050, 2130772051, 2130772052, 2130772053, 2130772054,
                2130772055, 2130772056
        };
        public static final int[] ViewGroup = new int[]{
                2130772057, 2130772058, 2130772059, 2130772060, 2130772061,
                2130772062, 2130772063, 2130772064, 2130772065, 2130772066
        };
        public static final int ViewGroup_addStatesFromChildren = 7;
        public static final int ViewGroup_alwaysDrawnWithCache = 6;
        public static final int ViewGroup_animateLayoutChanges = 0;
        public static final int ViewGroup_animationCache = 4;
        public static final int ViewGroup_clipChildren = 1;
        public static final int ViewGroup_clipToPadding = 2;
        public static final int ViewGroup_descendantFocusability = 8;
        public static final int ViewGroup_layoutAnimation = 3;
        public static final int ViewGroup_persistentDrawingCache = 5;
        public static final int ViewGroup_splitMotionEvents = 9;
        public static final int[] roundedimageview = new int[]{
                2130772067, 2130772068, 2130772069
        };
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int roundedimageview_border_thickness = 0;
    }
}

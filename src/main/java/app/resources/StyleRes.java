/*
 * Pairs each name with a fixed int drawn from one ascending run, from 2132082688 up to 2132084080,
 * and has no methods, so callers only read StyleRes.Name. Most fields have a literal initializer,
 * which makes them compile-time constants that the Java compiler copies into every class that
 * reads them. A smaller set are blank finals that only get their values when the static block at
 * the end runs during class initialization. Declaration order and value order follow two different
 * orderings of the names, so neighbouring lines often jump back or forward, and nothing here maps
 * a value back to its name.
 */
package app.resources;

/**
 * Declared abstract with no constructor written, so the compiler supplies a default one: `new
 * StyleRes()` does not compile, but a subclass could still be declared. Every member is static, so
 * no instance is ever needed. A static field reached through a subclass name still resolves to the
 * same field declared here, so there is one copy of each value however it is named.
 */
public abstract class StyleRes {
    /**
     * Lowest value in the run. Fields that are neighbours in value order differ by exactly one:
     * AboutBarMainText is 2132082688, AboutBarSecondaryText 2132082689 and ActionBarCounter
     * 2132082690. A class compiled against these literals keeps the numbers it saw at compile
     * time, so changing a value here without rebuilding every reader leaves those readers holding
     * the old number.
     */
    public static final int AboutBarMainText = 2132082688;
    public static final int AboutBarSecondaryText = 2132082689;
    public static final int ActionBarCounter = 2132082690;
    public static final int ActionBarDefault = 2132082691;
    public static final int ActionBarFragmentStyle = 2132082692;
    public static final int ActionBarIcon = 2132082693;
    public static final int ActionBarRipple = 2132082694;
    public static final int ActionBarRipple_Dark = 2132082695;
    public static final int ActionBarSubTitle = 2132082696;
    public static final int ActionBarTitle = 2132082697;
    /**
     * ActivityAnimationFade (2132082698) and the two AddPhotosDialog fields (2132082699,
     * 2132082700) continue the run one step at a time, so the next free slot before
     * AlertDialog_AppCompat is 2132082701. That slot goes to AlertDialog, whose value is written
     * in the static block rather than here.
     */
    public static final int ActivityAnimationFade = 2132082698;
    public static final int AddPhotosDialogDescription1 = 2132082699;
    public static final int AddPhotosDialogHeader1 = 2132082700;
    /**
     * Blank final: no initializer, so it is not a constant variable. It gets 2132082701 in the
     * static block, the value between AddPhotosDialogHeader1 (2132082700) and
     * AlertDialog_AppCompat (2132082702). Another class that reads it loads the value at run time
     * and, on first read, triggers initialization of this class. It cannot be used as a switch
     * case label or as an annotation element value, because neither accepts a non-constant
     * expression.
     */
    public static final int AlertDialog;
    /**
     * Also a blank final, set to 2132082704 in the static block. Its value comes after
     * AlertDialog_AppCompat_Light (2132082703), not right after AlertDialog (2132082701). That is
     * because value order puts an underscore ahead of a capital letter: "AlertDialog_A..." ranks
     * before "AlertDialogC...". Declaration order does the opposite and lists AlertDialogCustom
     * first.
     */
    public static final int AlertDialogCustom;
    /**
     * Constant variable: a reader such as `x == StyleRes.AlertDialog_AppCompat` compiles to a
     * comparison against the literal 2132082702, and reading it does not initialize this class. By
     * contrast, a reader of AlertDialog fetches the field at run time. Swapping a field between
     * the two forms therefore changes whether readers pick up later edits without being
     * recompiled.
     */
    public static final int AlertDialog_AppCompat = 2132082702;
    public static final int AlertDialog_AppCompat_Light = 2132082703;
    /**
     * The run resumes at 2132082705 once AlertDialogCustom has taken 2132082704. That puts
     * AndroidThemeColorAccentYellow immediately after the last AlertDialog-prefixed name in value
     * order as well as in declaration order.
     */
    public static final int AndroidThemeColorAccentYellow = 2132082705;
    /**
     * The three Animation_AppCompat fields take 2132082706 through 2132082708.
     * Animation_Design_BottomSheetDialog (2132082709) comes before
     * Animation_MaterialComponents_BottomSheetDialog (2132082710) because 'D' ranks before 'M' in
     * both orderings.
     */
    public static final int Animation_AppCompat_Dialog = 2132082706;
    public static final int Animation_AppCompat_DropDownUp = 2132082707;
    public static final int Animation_AppCompat_Tooltip = 2132082708;
    public static final int Animation_Design_BottomSheetDialog = 2132082709;
    public static final int Animation_MaterialComponents_BottomSheetDialog = 2132082710;
    public static final int AppBottomSheetDialogTheme = 2132082711;
    public static final int AppBottomSheetDialogTheme2 = 2132082712;
    /**
     * AppModalStyle (2132082713) comes before AppModalStyle2 (2132082714). When one name is a
     * prefix of another, the shorter name takes the lower value, and that holds throughout the
     * run.
     */
    public static final int AppModalStyle = 2132082713;
    public static final int AppModalStyle2 = 2132082714;
    /**
     * Blank final assigned 2132082715 in the static block. The next declared value,
     * BackgroundMenuDialogTheme, is 2132082717, so 2132082716 has no field in this class. A loop
     * that scans values one by one to find a name will find no match at that number.
     */
    public static final int AppTheme;
    /**
     * Resumes at 2132082717, the first value after the unmatched 2132082716. The Base_ block that
     * follows runs from 2132082718 up to 2132082978.
     */
    public static final int BackgroundMenuDialogTheme = 2132082717;
    public static final int Base_AlertDialog_AppCompat = 2132082718;
    public static final int Base_AlertDialog_AppCompat_Light = 2132082719;
    public static final int Base_Animation_AppCompat_Dialog = 2132082720;
    public static final int Base_Animation_AppCompat_DropDownUp = 2132082721;
    public static final int Base_Animation_AppCompat_Tooltip = 2132082722;
    /**
     * Base_CardView (2132082723) is followed in declaration order by
     * Base_DialogWindowTitleBackground_AppCompat at 2132082725. Base_DialogWindowTitle_AppCompat,
     * declared after it, holds the lower 2132082724.
     */
    public static final int Base_CardView = 2132082723;
    /**
     * Declared ahead of Base_DialogWindowTitle_AppCompat because declaration order compares 'B'
     * (code 66) with '_' (code 95) and puts 'B' first. Value order ranks the underscore first, so
     * "Title_" gets 2132082724 and "TitleB" gets 2132082725. The two numbers therefore read out of
     * sequence across these two lines.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat = 2132082725;
    public static final int Base_DialogWindowTitle_AppCompat = 2132082724;
    /**
     * The three Base_MaterialAlertDialog title fields (Icon, Panel, Text) take 2132082726 through
     * 2132082728 in the same order in both orderings, since they differ only in their final word.
     */
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Icon = 2132082726;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Panel = 2132082727;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Text = 2132082728;
    /**
     * Base_TextAppearance_AppCompat at 2132082729 opens a stretch of fields whose values rise by
     * one per line, through Base_TextAppearance_Widget_AppCompat_Toolbar_Title at 2132082780.
     * Within this stretch no name puts an underscore against a capital at the first point of
     * difference, so the two orderings agree.
     */
    public static final int Base_TextAppearance_AppCompat = 2132082729;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2132082730;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2132082731;
    public static final int Base_TextAppearance_AppCompat_Button = 2132082732;
    public static final int Base_TextAppearance_AppCompat_Caption = 2132082733;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2132082734;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2132082735;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2132082736;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2132082737;
    public static final int Base_TextAppearance_AppCompat_Headline = 2132082738;
    public static final int Base_TextAppearance_AppCompat_Inverse = 2132082739;
    public static final int Base_TextAppearance_AppCompat_Large = 2132082740;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2132082741;
    /**
     * Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large (2132082742) comes before
     * Base_TextAppearance_AppCompat_Medium (2132082744) because 'L' ranks before 'M'. The "Light"
     * group is placed by its first letter, not kept next to the widget names it mirrors.
     */
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2132082742;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2132082743;
    public static final int Base_TextAppearance_AppCompat_Medium = 2132082744;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2132082745;
    public static final int Base_TextAppearance_AppCompat_Menu = 2132082746;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2132082747;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2132082748;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2132082749;
    public static final int Base_TextAppearance_AppCompat_Small = 2132082750;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2132082751;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2132082752;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2132082753;
    public static final int Base_TextAppearance_AppCompat_Title = 2132082754;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2132082755;
    public static final int Base_TextAppearance_AppCompat_Tooltip = 2132082756;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2132082757;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2132082758;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2132082759;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2132082760;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2132082761;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2132082762;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2132082763;
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 2132082764;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2132082765;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2132082766;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2132082767;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2132082768;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2132082769;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2132082770;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2132082771;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2132082772;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2132082773;
    /**
     * Base_TextAppearance_MaterialComponents_Badge (2132082774) comes after every
     * Base_TextAppearance_AppCompat field (ending at 2132082773). At the first differing letter,
     * 'A' ranks before 'M'.
     */
    public static final int Base_TextAppearance_MaterialComponents_Badge = 2132082774;
    public static final int Base_TextAppearance_MaterialComponents_Button = 2132082775;
    public static final int Base_TextAppearance_MaterialComponents_Headline6 = 2132082776;
    public static final int Base_TextAppearance_MaterialComponents_Subtitle2 = 2132082777;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2132082778;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2132082779;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2132082780;
    /**
     * Declaration jumps forward here: Base_ThemeOverlay_AppCompat is 2132082820, although the
     * previous line held 2132082780. The Base_ThemeOverlay block (2132082820 to 2132082835) is
     * declared before the Base_Theme_ block (2132082781 to 2132082819). Declaration order puts 'O'
     * (79) ahead of '_' (95), while value order puts the underscore first.
     */
    public static final int Base_ThemeOverlay_AppCompat = 2132082820;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2132082821;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2132082822;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2132082823;
    public static final int Base_ThemeOverlay_AppCompat_Dialog = 2132082824;
    public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2132082825;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2132082826;
    /**
     * Base_ThemeOverlay_Material3_* (2132082827 to 2132082830) precedes
     * Base_ThemeOverlay_MaterialComponents_* (2132082831 to 2132082835). After "Material", the
     * digit '3' ranks before the capital 'C' in both orderings.
     */
    public static final int Base_ThemeOverlay_Material3_AutoCompleteTextView = 2132082827;
    public static final int Base_ThemeOverlay_Material3_BottomSheetDialog = 2132082828;
    public static final int Base_ThemeOverlay_Material3_Dialog = 2132082829;
    public static final int Base_ThemeOverlay_Material3_TextInputEditText = 2132082830;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 2132082831;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 2132082832;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2132082833;
    public static final int Base_ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2132082834;
    public static final int Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132082835;
    /**
     * Declaration drops back from 2132082835 to 2132082781. This value follows directly after
     * Base_TextAppearance_Widget_AppCompat_Toolbar_Title (2132082780), which shows that value
     * order places every "Base_Theme_" name before any "Base_ThemeOverlay" name.
     */
    public static final int Base_Theme_AppCompat = 2132082781;
    public static final int Base_Theme_AppCompat_CompactMenu = 2132082782;
    public static final int Base_Theme_AppCompat_Dialog = 2132082783;
    /**
     * Base_Theme_AppCompat_DialogWhenLarge is declared before Dialog_Alert, Dialog_FixedSize and
     * Dialog_MinWidth but holds 2132082787, the highest of the five. The others are Dialog
     * 2132082783, Dialog_Alert 2132082784, Dialog_FixedSize 2132082785 and Dialog_MinWidth
     * 2132082786: "DialogW" ranks after "Dialog_" in value order and before it in declaration
     * order.
     */
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2132082787;
    public static final int Base_Theme_AppCompat_Dialog_Alert = 2132082784;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2132082785;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2132082786;
    public static final int Base_Theme_AppCompat_Light = 2132082788;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2132082789;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2132082790;
    /**
     * The same DialogWhenLarge pattern repeats under Light:
     * Base_Theme_AppCompat_Light_DialogWhenLarge is 2132082794, after Light_Dialog_MinWidth at
     * 2132082793, even though it is declared three lines earlier.
     */
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2132082794;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2132082791;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2132082792;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2132082793;
    /**
     * Base_Theme_Material3 fields (2132082795 to 2132082800) come before
     * Base_Theme_MaterialComponents (from 2132082801). Within Material3, Dark (2132082795 to
     * 2132082797) precedes Light (2132082798 to 2132082800).
     */
    public static final int Base_Theme_Material3_Dark = 2132082795;
    public static final int Base_Theme_Material3_Dark_BottomSheetDialog = 2132082796;
    public static final int Base_Theme_Material3_Dark_Dialog = 2132082797;
    public static final int Base_Theme_Material3_Light = 2132082798;
    public static final int Base_Theme_Material3_Light_BottomSheetDialog = 2132082799;
    public static final int Base_Theme_Material3_Light_Dialog = 2132082800;
    public static final int Base_Theme_MaterialComponents = 2132082801;
    public static final int Base_Theme_MaterialComponents_Bridge = 2132082802;
    public static final int Base_Theme_MaterialComponents_CompactMenu = 2132082803;
    public static final int Base_Theme_MaterialComponents_Dialog = 2132082804;
    /**
     * Base_Theme_MaterialComponents_DialogWhenLarge holds 2132082809 while the Dialog_* fields
     * above and below span 2132082804 to 2132082808. It is the same "W" after "_" effect seen in
     * the AppCompat block.
     */
    public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 2132082809;
    public static final int Base_Theme_MaterialComponents_Dialog_Alert = 2132082805;
    public static final int Base_Theme_MaterialComponents_Dialog_Bridge = 2132082806;
    public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 2132082807;
    public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 2132082808;
    public static final int Base_Theme_MaterialComponents_Light = 2132082810;
    public static final int Base_Theme_MaterialComponents_Light_Bridge = 2132082811;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 2132082812;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132082813;
    public static final int Base_Theme_MaterialComponents_Light_Dialog = 2132082814;
    public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 2132082819;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 2132082815;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Bridge = 2132082816;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 2132082817;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 2132082818;
    /**
     * Declaration jumps to 2132082851 for Base_V14_ThemeOverlay and runs to 2132082855.
     * Base_V14_Theme_ (2132082836 to 2132082850) follows with lower values, the same
     * Overlay-before-underscore split as the unversioned Base_ block.
     */
    public static final int Base_V14_ThemeOverlay_Material3_BottomSheetDialog = 2132082851;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132082852;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 2132082853;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 2132082854;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132082855;
    /**
     * Drops back to 2132082836, the value right after
     * Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog (2132082835). Base_V14 names sort
     * after every Base_Theme and Base_ThemeOverlay name because 'V' ranks after 'T'.
     */
    public static final int Base_V14_Theme_Material3_Dark = 2132082836;
    public static final int Base_V14_Theme_Material3_Dark_BottomSheetDialog = 2132082837;
    public static final int Base_V14_Theme_Material3_Dark_Dialog = 2132082838;
    public static final int Base_V14_Theme_Material3_Light = 2132082839;
    public static final int Base_V14_Theme_Material3_Light_BottomSheetDialog = 2132082840;
    public static final int Base_V14_Theme_Material3_Light_Dialog = 2132082841;
    public static final int Base_V14_Theme_MaterialComponents = 2132082842;
    public static final int Base_V14_Theme_MaterialComponents_Bridge = 2132082843;
    public static final int Base_V14_Theme_MaterialComponents_Dialog = 2132082844;
    public static final int Base_V14_Theme_MaterialComponents_Dialog_Bridge = 2132082845;
    public static final int Base_V14_Theme_MaterialComponents_Light = 2132082846;
    public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 2132082847;
    public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132082848;
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 2132082849;
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog_Bridge = 2132082850;
    /**
     * Base_V21_ThemeOverlay fields take 2132082864 to 2132082866 and are declared before
     * Base_V21_Theme_ fields (2132082856 to 2132082863). V14 comes before V21 because '1' ranks
     * before '2' in both orderings.
     */
    public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2132082864;
    public static final int Base_V21_ThemeOverlay_Material3_BottomSheetDialog = 2132082865;
    public static final int Base_V21_ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132082866;
    public static final int Base_V21_Theme_AppCompat = 2132082856;
    public static final int Base_V21_Theme_AppCompat_Dialog = 2132082857;
    public static final int Base_V21_Theme_AppCompat_Light = 2132082858;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2132082859;
    public static final int Base_V21_Theme_MaterialComponents = 2132082860;
    public static final int Base_V21_Theme_MaterialComponents_Dialog = 2132082861;
    public static final int Base_V21_Theme_MaterialComponents_Light = 2132082862;
    public static final int Base_V21_Theme_MaterialComponents_Light_Dialog = 2132082863;
    /**
     * Base_V22 (2132082867, 2132082868) and Base_V23 (2132082869, 2132082870) each hold only an
     * AppCompat pair, so the run steps by one across all four lines.
     */
    public static final int Base_V22_Theme_AppCompat = 2132082867;
    public static final int Base_V22_Theme_AppCompat_Light = 2132082868;
    public static final int Base_V23_Theme_AppCompat = 2132082869;
    public static final int Base_V23_Theme_AppCompat_Light = 2132082870;
    /**
     * Base_V24_Theme_Material3 takes 2132082871 to 2132082874. Dark precedes Light and Dialog
     * follows its base name, the same shape as the unversioned Material3 block.
     */
    public static final int Base_V24_Theme_Material3_Dark = 2132082871;
    public static final int Base_V24_Theme_Material3_Dark_Dialog = 2132082872;
    public static final int Base_V24_Theme_Material3_Light = 2132082873;
    public static final int Base_V24_Theme_Material3_Light_Dialog = 2132082874;
    public static final int Base_V26_Theme_AppCompat = 2132082875;
    public static final int Base_V26_Theme_AppCompat_Light = 2132082876;
    public static final int Base_V26_Widget_AppCompat_Toolbar = 2132082877;
    /**
     * Base_V28 takes 2132082878 and 2132082879, yet the Base_V7 fields declared next hold larger
     * values (2132082880 and up). Names are compared character by character, not by the number
     * they contain: "V2..." ranks before "V7..." because '2' ranks before '7', so V28 sorts ahead
     * of V7 in both orderings.
     */
    public static final int Base_V28_Theme_AppCompat = 2132082878;
    public static final int Base_V28_Theme_AppCompat_Light = 2132082879;
    /**
     * Base_V7_ThemeOverlay_AppCompat_Dialog holds 2132082884 but is declared above the four
     * Base_V7_Theme_ fields at 2132082880 to 2132082883, again the 'O' versus '_' split.
     */
    public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2132082884;
    public static final int Base_V7_Theme_AppCompat = 2132082880;
    public static final int Base_V7_Theme_AppCompat_Dialog = 2132082881;
    public static final int Base_V7_Theme_AppCompat_Light = 2132082882;
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2132082883;
    /**
     * Base_V7_Widget fields take 2132082885 to 2132082887. Base_Widget_AppCompat_ActionBar then
     * continues at 2132082888, since "Base_V..." ranks before "Base_W...".
     */
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2132082885;
    public static final int Base_V7_Widget_AppCompat_EditText = 2132082886;
    public static final int Base_V7_Widget_AppCompat_Toolbar = 2132082887;
    public static final int Base_Widget_AppCompat_ActionBar = 2132082888;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2132082889;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2132082890;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2132082891;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2132082892;
    public static final int Base_Widget_AppCompat_ActionButton = 2132082893;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2132082894;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2132082895;
    public static final int Base_Widget_AppCompat_ActionMode = 2132082896;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2132082897;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2132082898;
    /**
     * Base_Widget_AppCompat_Button is 2132082899, and its underscore children take 2132082900 to
     * 2132082904. Base_Widget_AppCompat_ButtonBar, though declared right after it, sits at
     * 2132082905.
     */
    public static final int Base_Widget_AppCompat_Button = 2132082899;
    /**
     * Declared before the Button_ fields but holds 2132082905, one past Button_Small (2132082904).
     * Declaration order puts 'B' (66) before '_' (95), while value order ranks "Button_" ahead of
     * "ButtonB".
     */
    public static final int Base_Widget_AppCompat_ButtonBar = 2132082905;
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2132082906;
    /**
     * Drops back from ButtonBar_AlertDialog at 2132082906 to 2132082900. The five Button_ fields
     * are numbered in their own alphabetical order: Borderless, Borderless_Colored,
     * ButtonBar_AlertDialog, Colored, Small.
     */
    public static final int Base_Widget_AppCompat_Button_Borderless = 2132082900;
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2132082901;
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2132082902;
    public static final int Base_Widget_AppCompat_Button_Colored = 2132082903;
    public static final int Base_Widget_AppCompat_Button_Small = 2132082904;
    /**
     * Resumes at 2132082907, one past ButtonBar_AlertDialog (2132082906), so the value sequence
     * picks up after the last "ButtonBar" name rather than after Button_Small.
     */
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2132082907;
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2132082908;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2132082909;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2132082910;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2132082911;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2132082912;
    public static final int Base_Widget_AppCompat_EditText = 2132082913;
    public static final int Base_Widget_AppCompat_ImageButton = 2132082914;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2132082915;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2132082916;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2132082917;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2132082918;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2132082919;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2132082920;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2132082921;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2132082922;
    public static final int Base_Widget_AppCompat_ListMenuView = 2132082923;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2132082924;
    public static final int Base_Widget_AppCompat_ListView = 2132082925;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2132082926;
    public static final int Base_Widget_AppCompat_ListView_Menu = 2132082927;
    public static final int Base_Widget_AppCompat_PopupMenu = 2132082928;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2132082929;
    public static final int Base_Widget_AppCompat_PopupWindow = 2132082930;
    public static final int Base_Widget_AppCompat_ProgressBar = 2132082931;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2132082932;
    public static final int Base_Widget_AppCompat_RatingBar = 2132082933;
    public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2132082934;
    public static final int Base_Widget_AppCompat_RatingBar_Small = 2132082935;
    public static final int Base_Widget_AppCompat_SearchView = 2132082936;
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2132082937;
    public static final int Base_Widget_AppCompat_SeekBar = 2132082938;
    public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2132082939;
    public static final int Base_Widget_AppCompat_Spinner = 2132082940;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 2132082941;
    public static final int Base_Widget_AppCompat_TextView = 2132082942;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2132082943;
    public static final int Base_Widget_AppCompat_Toolbar = 2132082944;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2132082945;
    /**
     * Base_Widget_Design_TabLayout is 2132082946. The Base_Widget_Material3 fields that follow
     * (2132082947 to 2132082964) rank after it because 'D' comes before 'M'.
     */
    public static final int Base_Widget_Design_TabLayout = 2132082946;
    public static final int Base_Widget_Material3_ActionBar_Solid = 2132082947;
    public static final int Base_Widget_Material3_ActionMode = 2132082948;
    public static final int Base_Widget_Material3_CardView = 2132082949;
    public static final int Base_Widget_Material3_Chip = 2132082950;
    public static final int Base_Widget_Material3_CollapsingToolbar = 2132082951;
    public static final int Base_Widget_Material3_CompoundButton_CheckBox = 2132082952;
    public static final int Base_Widget_Material3_CompoundButton_RadioButton = 2132082953;
    public static final int Base_Widget_Material3_CompoundButton_Switch = 2132082954;
    public static final int Base_Widget_Material3_ExtendedFloatingActionButton = 2132082955;
    public static final int Base_Widget_Material3_ExtendedFloatingActionButton_Icon = 2132082956;
    public static final int Base_Widget_Material3_FloatingActionButton = 2132082957;
    public static final int Base_Widget_Material3_FloatingActionButton_Large = 2132082958;
    public static final int Base_Widget_Material3_Light_ActionBar_Solid = 2132082959;
    public static final int Base_Widget_Material3_MaterialCalendar_NavigationButton = 2132082960;
    public static final int Base_Widget_Material3_Snackbar = 2132082961;
    public static final int Base_Widget_Material3_TabLayout = 2132082962;
    public static final int Base_Widget_Material3_TabLayout_OnSurface = 2132082963;
    public static final int Base_Widget_Material3_TabLayout_Secondary = 2132082964;
    /**
     * Base_Widget_MaterialComponents_* runs from 2132082965 to 2132082978 and is the last Base_
     * underscore group.
     */
    public static final int Base_Widget_MaterialComponents_AutoCompleteTextView = 2132082965;
    public static final int Base_Widget_MaterialComponents_CheckedTextView = 2132082966;
    public static final int Base_Widget_MaterialComponents_Chip = 2132082967;
    public static final int Base_Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2132082968;
    public static final int Base_Widget_MaterialComponents_MaterialCalendar_NavigationButton = 2132082969;
    public static final int Base_Widget_MaterialComponents_PopupMenu = 2132082970;
    public static final int Base_Widget_MaterialComponents_PopupMenu_ContextMenu = 2132082971;
    public static final int Base_Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2132082972;
    public static final int Base_Widget_MaterialComponents_PopupMenu_Overflow = 2132082973;
    public static final int Base_Widget_MaterialComponents_Slider = 2132082974;
    public static final int Base_Widget_MaterialComponents_Snackbar = 2132082975;
    public static final int Base_Widget_MaterialComponents_TextInputEditText = 2132082976;
    public static final int Base_Widget_MaterialComponents_TextInputLayout = 2132082977;
    public static final int Base_Widget_MaterialComponents_TextView = 2132082978;
    /**
     * Holds 2132082979, one past Base_Widget_MaterialComponents_TextView (2132082978). In pure
     * character-code order, 'P' (80) would rank ahead of '_' (95) and move this name above every
     * Base_ field. It is instead declared at its value's position, so declaration order here does
     * not follow the name rule used elsewhere.
     */
    public static final int BasePreferenceThemeOverlay = 2132082979;
    /**
     * BlackNoTitleBar (2132082980) and BroadcastHeader (2132082981) open the B-names that follow
     * all Base-prefixed fields.
     */
    public static final int BlackNoTitleBar = 2132082980;
    public static final int BroadcastHeader = 2132082981;
    /**
     * ButtonActiveInputStyle (2132082982) comes before ButtonActiveStyle (2132082983) because 'I'
     * ranks before 'S' right after "ButtonActive".
     */
    public static final int ButtonActiveInputStyle = 2132082982;
    public static final int ButtonActiveStyle = 2132082983;
    public static final int ButtonActiveStyle_Empty = 2132082984;
    public static final int ButtonActiveStyle_Image = 2132082985;
    public static final int ButtonActiveStyle_Image_ActionBar = 2132082986;
    /**
     * The first of four consecutive blank finals: Medium, Medium_Empty, Notification_Active and
     * Notification_Outline get 2132082987 through 2132082990 from the static block. Their literal
     * neighbours are Image_ActionBar at 2132082986 and Outline at 2132082991. A reader of any of
     * these four triggers class initialization, while a reader of ButtonActiveStyle_Outline does
     * not.
     */
    public static final int ButtonActiveStyle_Medium;
    public static final int ButtonActiveStyle_Medium_Empty;
    public static final int ButtonActiveStyle_Notification_Active;
    public static final int ButtonActiveStyle_Notification_Outline;
    /**
     * ButtonActiveStyle_Outline is 2132082991, one past the last blank final of the group. The
     * value sequence therefore stays unbroken across the static block assignments.
     */
    public static final int ButtonActiveStyle_Outline = 2132082991;
    public static final int ButtonActiveStyle_Premium = 2132082992;
    /**
     * Blank final assigned 2132082993, between ButtonActiveStyle_Premium (2132082992) and
     * ButtonActiveStyle_Small (2132082994). "Premium_Medium" extends "Premium", so it takes the
     * next value after its shorter prefix.
     */
    public static final int ButtonActiveStyle_Premium_Medium;
    public static final int ButtonActiveStyle_Small = 2132082994;
    public static final int ButtonActiveStyle_Small_Decision = 2132082995;
    public static final int ButtonActiveStyle_Small_Empty = 2132082996;
    public static final int ButtonActiveStyle_Small_Outline = 2132082997;
    public static final int ButtonActiveStyle_Small_Progress = 2132082998;
    public static final int ButtonActiveStyle_White = 2132082999;
    /**
     * ButtonCounterProfileStyle takes 2132083000, and the two stream counter fields take
     * 2132083001 and 2132083002. "ButtonCounter" names follow every "ButtonActive" name because
     * 'C' ranks after 'A'.
     */
    public static final int ButtonCounterProfileStyle = 2132083000;
    public static final int ButtonCounterStreamStyle = 2132083001;
    public static final int ButtonCounterStreamStyle_Attention = 2132083002;
    /**
     * Blank final assigned 2132083003, between ButtonCounterStreamStyle_Attention (2132083002) and
     * ButtonRipple (2132083004).
     */
    public static final int ButtonProfileWhiteStyle;
    public static final int ButtonRipple = 2132083004;
    public static final int ButtonRipple_Overlay = 2132083005;
    /**
     * Blank final assigned 2132083006, after ButtonRipple_Overlay (2132083005) and before
     * ButtonTextStyle (2132083007). Within "ButtonRipple_", 'O' ranks before 'T'.
     */
    public static final int ButtonRipple_Transparent;
    public static final int ButtonTextStyle = 2132083007;
    public static final int ButtonTextStyle_Empty = 2132083008;
    public static final int ButtonTextStyle_Medium = 2132083009;
    public static final int ButtonTextStyle_Small = 2132083010;
    /**
     * CamMessageItem (2132083011) is followed by its four underscore children at 2132083012 to
     * 2132083015. No other name here starts with "CamMessageItem" followed by a capital, so the
     * two orderings agree.
     */
    public static final int CamMessageItem = 2132083011;
    public static final int CamMessageItem_Avatar = 2132083012;
    public static final int CamMessageItem_Body = 2132083013;
    public static final int CamMessageItem_Image = 2132083014;
    public static final int CamMessageItem_Login = 2132083015;
    public static final int CardView = 2132083016;
    public static final int CardView_Dark = 2132083017;
    public static final int CardView_Light = 2132083018;
    public static final int CheckBoxStyle = 2132083019;
    public static final int CheckBoxStyle_FeatureItem = 2132083020;
    public static final int CheckBoxStyle_Registration = 2132083021;
    /**
     * Comment is 2132083022, and its underscore children take 2132083023 to 2132083027.
     * CommentEditText, declared next, holds 2132083028.
     */
    public static final int Comment = 2132083022;
    /**
     * Declared before the Comment_ fields but numbered after all of them: 2132083028 versus
     * 2132083023 to 2132083027. 'E' (69) ranks before '_' (95) in declaration order, while value
     * order ranks the underscore first.
     */
    public static final int CommentEditText = 2132083028;
    /**
     * Drops back from 2132083028 to 2132083023. Comment_Avatar precedes Comment_Avatar_Normal
     * (2132083024) because a name that is a prefix of another takes the lower value.
     */
    public static final int Comment_Avatar = 2132083023;
    public static final int Comment_Avatar_Normal = 2132083024;
    public static final int Comment_Body = 2132083025;
    public static final int Comment_Body_Normal = 2132083026;
    public static final int Comment_Sender = 2132083027;
    /**
     * Resumes at 2132083029, one past CommentEditText (2132083028), so the C-names continue in
     * value order from the last "Comment" name.
     */
    public static final int CounterBarIcon = 2132083029;
    public static final int CounterBarText = 2132083030;
    /**
     * Blank final assigned 2132083031 in the static block, between CounterBarText (2132083030) and
     * DialogLightTheme (2132083032).
     */
    public static final int DatePickerTheme;
    public static final int DialogLightTheme = 2132083032;
    public static final int DialogLightTheme_List = 2132083033;
    public static final int Divider = 2132083034;
    public static final int Duration = 2132083035;
    public static final int Duration_Badge = 2132083036;
    public static final int EditTextAppTheme = 2132083037;
    public static final int ElementListRipple = 2132083038;
    public static final int ElementListRipple_Dark = 2132083039;
    public static final int EmptyTheme = 2132083040;
    /**
     * ExoMediaButton and its seven underscore children take 2132083041 to 2132083048.
     * ExoStyledControls then starts at 2132083049 because 'M' ranks before 'S'.
     */
    public static final int ExoMediaButton = 2132083041;
    public static final int ExoMediaButton_FastForward = 2132083042;
    public static final int ExoMediaButton_Next = 2132083043;
    public static final int ExoMediaButton_Pause = 2132083044;
    public static final int ExoMediaButton_Play = 2132083045;
    public static final int ExoMediaButton_Previous = 2132083046;
    public static final int ExoMediaButton_Rewind = 2132083047;
    public static final int ExoMediaButton_VR = 2132083048;
    /**
     * ExoStyledControls (2132083049) heads a three-level group: Button (2132083050), then every
     * Button_Bottom name (2132083051 to 2132083061), then every Button_Center name (2132083062 to
     * 2132083067), then TimeBar (2132083068) and TimeText (2132083069 to 2132083072). Each level
     * is numbered before the next sibling at the level above.
     */
    public static final int ExoStyledControls = 2132083049;
    public static final int ExoStyledControls_Button = 2132083050;
    public static final int ExoStyledControls_Button_Bottom = 2132083051;
    public static final int ExoStyledControls_Button_Bottom_AudioTrack = 2132083052;
    public static final int ExoStyledControls_Button_Bottom_CC = 2132083053;
    public static final int ExoStyledControls_Button_Bottom_FullScreen = 2132083054;
    public static final int ExoStyledControls_Button_Bottom_OverflowHide = 2132083055;
    public static final int ExoStyledControls_Button_Bottom_OverflowShow = 2132083056;
    public static final int ExoStyledControls_Button_Bottom_PlaybackSpeed = 2132083057;
    public static final int ExoStyledControls_Button_Bottom_RepeatToggle = 2132083058;
    public static final int ExoStyledControls_Button_Bottom_Settings = 2132083059;
    public static final int ExoStyledControls_Button_Bottom_Shuffle = 2132083060;
    public static final int ExoStyledControls_Button_Bottom_VR = 2132083061;
    public static final int ExoStyledControls_Button_Center = 2132083062;
    public static final int ExoStyledControls_Button_Center_FfwdWithAmount = 2132083063;
    public static final int ExoStyledControls_Button_Center_Next = 2132083064;
    public static final int ExoStyledControls_Button_Center_PlayPause = 2132083065;
    public static final int ExoStyledControls_Button_Center_Previous = 2132083066;
    public static final int ExoStyledControls_Button_Center_RewWithAmount = 2132083067;
    public static final int ExoStyledControls_TimeBar = 2132083068;
    public static final int ExoStyledControls_TimeText = 2132083069;
    public static final int ExoStyledControls_TimeText_Duration = 2132083070;
    public static final int ExoStyledControls_TimeText_Position = 2132083071;
    public static final int ExoStyledControls_TimeText_Separator = 2132083072;
    /**
     * ExpandableLayout (2132083073) comes after every ExoStyledControls name because, after "Ex",
     * 'o' ranks before 'p'.
     */
    public static final int ExpandableLayout = 2132083073;
    public static final int ExpandableLayout_Header = 2132083074;
    /**
     * FiamUI runs from 2132083075 to 2132083089. CollapseButton (2132083082) precedes
     * CollapseButtonBase (2132083083), and Modal (2132083084) precedes ModalBody (2132083085): a
     * shorter name that is a prefix of a longer one takes the lower value.
     */
    public static final int FiamUI = 2132083075;
    public static final int FiamUI_Banner = 2132083076;
    public static final int FiamUI_Card = 2132083077;
    public static final int FiamUI_Card_ActionBar = 2132083078;
    public static final int FiamUI_Card_ActionBar_Button = 2132083079;
    public static final int FiamUI_Card_ImageView = 2132083080;
    public static final int FiamUI_Card_Scroll = 2132083081;
    public static final int FiamUI_CollapseButton = 2132083082;
    public static final int FiamUI_CollapseButtonBase = 2132083083;
    public static final int FiamUI_Modal = 2132083084;
    public static final int FiamUI_ModalBody = 2132083085;
    public static final int FiamUI_ModalImageView = 2132083086;
    public static final int FiamUI_ResizableImageView = 2132083087;
    public static final int FiamUI_Text_BannerTitle = 2132083088;
    public static final int FiamUI_Text_Title = 2132083089;
    /**
     * FilterDialogTheme (2132083090), FilterHeader (2132083091) and FilterIn (2132083092) differ
     * at the letter after "Filter", where 'D' < 'H' < 'I'.
     */
    public static final int FilterDialogTheme = 2132083090;
    public static final int FilterHeader = 2132083091;
    public static final int FilterIn = 2132083092;
    /**
     * FormButtonInputStyle through FormLabelStyle take 2132083093 to 2132083100. FormHeader1Style
     * (2132083097) precedes FormHeader3Style (2132083098) because '1' ranks before '3'.
     */
    public static final int FormButtonInputStyle = 2132083093;
    public static final int FormButtonStyle = 2132083094;
    public static final int FormButtonStyle_Outline = 2132083095;
    public static final int FormButtonStyle_Transparent = 2132083096;
    public static final int FormHeader1Style = 2132083097;
    public static final int FormHeader3Style = 2132083098;
    public static final int FormInputStyle = 2132083099;
    public static final int FormLabelStyle = 2132083100;
    /**
     * The Renlabex names take 2132083101 to 2132083113 and are declared between FormLabelStyle
     * (2132083100) and FullScreenDialogTheme (2132083116). By letter they belong among the
     * R-names, so neither their position nor their values follow the name ordering used elsewhere.
     * A lookup that assumes alphabetical placement will not find them near the other R-names.
     */
    public static final int RenlabexButton = 2132083101;
    public static final int RenlabexButtonDefault = 2132083102;
    public static final int RenlabexButtonDefault_Star = 2132083103;
    public static final int RenlabexButtonDefault_Transparent = 2132083104;
    /**
     * Within the Renlabex group the usual rules still hold: RenlabexRipple (2132083105) precedes
     * its five underscore children (2132083106 to 2132083110), and the Profil suffixes follow 'M'
     * < 'N' < 'U' < 'W' < 'Y'.
     */
    public static final int RenlabexRipple = 2132083105;
    public static final int RenlabexRipple_Profil_Menu = 2132083106;
    public static final int RenlabexRipple_Profil_No = 2132083107;
    public static final int RenlabexRipple_Profil_Upload = 2132083108;
    public static final int RenlabexRipple_Profil_White = 2132083109;
    public static final int RenlabexRipple_Profil_Yes = 2132083110;
    /**
     * RenlabexThemeLight (2132083111) and its two ActionBar fields (2132083112, 2132083113) are
     * the last literal values before the numbers that carry no field.
     */
    public static final int RenlabexThemeLight = 2132083111;
    public static final int RenlabexThemeLight_ActionBarCenterStyle = 2132083112;
    public static final int RenlabexThemeLight_ActionBarStyle = 2132083113;
    /**
     * This field is assigned 2132083116 in the static block. The indices 2132083114 and 2132083115
     * between RenlabexThemeLight_ActionBarStyle and this field have no declared name here.
     */
    public static final int FullScreenDialogTheme;
    /**
     * Header2TextStyle is 2132083117, one past FullScreenDialogTheme's static value (2132083116).
     * The H-names then run in value order through HeaderTextStyle_Extra at 2132083121.
     */
    public static final int Header2TextStyle = 2132083117;
    public static final int Header3TextStyle = 2132083118;
    /**
     * HeaderText2Style_Extra (2132083119) comes before HeaderTextStyle (2132083120) because '2'
     * ranks before 'S'. "Header2TextStyle" and "HeaderText2Style" therefore sit three values
     * apart.
     */
    public static final int HeaderText2Style_Extra = 2132083119;
    public static final int HeaderTextStyle = 2132083120;
    public static final int HeaderTextStyle_Extra = 2132083121;
    public static final int InputError = 2132083122;
    public static final int InputTextStyle = 2132083123;
    public static final int InputTextStyle_Registration = 2132083124;
    public static final int InputTextStyle_Resizable = 2132083125;
    /**
     * The Intro fields take 2132083126 to 2132083132. Letter order after "Intro" is 'C' < 'I' <
     * 'L' < 'R' < 'T', and IntroIMGLinearLayout precedes IntroIMGView because 'L' ranks before
     * 'V'.
     */
    public static final int IntroCenterLockViewPager = 2132083126;
    public static final int IntroIMGLinearLayout = 2132083127;
    public static final int IntroIMGView = 2132083128;
    public static final int IntroLayoutView = 2132083129;
    public static final int IntroLinearLayout = 2132083130;
    public static final int IntroRelativeLayout = 2132083131;
    public static final int IntroTextView = 2132083132;
    /**
     * ItemBadgeBackground (2132083133) comes before its four underscore children, which end with
     * ViewerInvert at 2132083137. ItemBadgeForeground (2132083138) follows them all.
     */
    public static final int ItemBadgeBackground = 2132083133;
    public static final int ItemBadgeBackground_Decision = 2132083134;
    public static final int ItemBadgeBackground_Pair = 2132083135;
    public static final int ItemBadgeBackground_Viewer = 2132083136;
    public static final int ItemBadgeBackground_ViewerInvert = 2132083137;
    public static final int ItemBadgeForeground = 2132083138;
    public static final int ItemBadgeForeground_ViewerInvert = 2132083139;
    /**
     * Blank final assigned 2132083140, between ItemBadgeForeground_ViewerInvert (2132083139) and
     * ListTextAppearance (2132083141).
     */
    public static final int LightTheme;
    public static final int ListTextAppearance = 2132083141;
    public static final int ListTextAppearance_Description = 2132083142;
    public static final int ListTextAppearance_Title = 2132083143;
    public static final int LocationExtendedFilter = 2132083144;
    public static final int LocationExtendedFilter_DropDown = 2132083145;
    /**
     * The Magnes fields take 2132083146 to 2132083151. MagnesBoomText, MagnesButtonSearch and
     * MagnesButtonTalk are ordered by the letters after "Magnes" ('Bo' < 'Bu', then 'S' < 'T').
     */
    public static final int MagnesBoomText = 2132083146;
    public static final int MagnesButtonSearch = 2132083147;
    public static final int MagnesButtonTalk = 2132083148;
    public static final int MagnesDialogAnimation = 2132083149;
    public static final int MagnesPromptText = 2132083150;
    public static final int MagnesText = 2132083151;
    /**
     * MaterialAlertDialog_Material3 (2132083152 to 2132083160) comes before
     * MaterialAlertDialog_MaterialComponents (2132083161 to 2132083170). Each base name takes the
     * lower value of its pair: Title_Icon precedes Title_Icon_CenterStacked.
     */
    public static final int MaterialAlertDialog_Material3 = 2132083152;
    public static final int MaterialAlertDialog_Material3_Body_Text = 2132083153;
    public static final int MaterialAlertDialog_Material3_Body_Text_CenterStacked = 2132083154;
    public static final int MaterialAlertDialog_Material3_Title_Icon = 2132083155;
    public static final int MaterialAlertDialog_Material3_Title_Icon_CenterStacked = 2132083156;
    public static final int MaterialAlertDialog_Material3_Title_Panel = 2132083157;
    public static final int MaterialAlertDialog_Material3_Title_Panel_CenterStacked = 2132083158;
    public static final int MaterialAlertDialog_Material3_Title_Text = 2132083159;
    public static final int MaterialAlertDialog_Material3_Title_Text_CenterStacked = 2132083160;
    public static final int MaterialAlertDialog_MaterialComponents = 2132083161;
    public static final int MaterialAlertDialog_MaterialComponents_Body_Text = 2132083162;
    public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Calendar = 2132083163;
    public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Spinner = 2132083164;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Icon = 2132083165;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Icon_CenterStacked = 2132083166;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Panel = 2132083167;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Panel_CenterStacked = 2132083168;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Text = 2132083169;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Text_CenterStacked = 2132083170;
    /**
     * MenuDialog (2132083171) precedes MenuDialogAnimation (2132083172) as the shorter prefix. The
     * MenuItem names take 2132083173 to 2132083177.
     */
    public static final int MenuDialog = 2132083171;
    public static final int MenuDialogAnimation = 2132083172;
    public static final int MenuItemDescriptionStyle = 2132083173;
    public static final int MenuItemDescriptionStyle_Highlight = 2132083174;
    public static final int MenuItemModalStyle = 2132083175;
    public static final int MenuItemModalStyle_NoIcon = 2132083176;
    public static final int MenuItemTextStyle = 2132083177;
    public static final int ModalDialogContentStyle = 2132083178;
    public static final int MovingDialogTheme = 2132083179;
    public static final int MutuallyPopupDialog = 2132083180;
    public static final int MutuallyPopupDialogAnimation = 2132083181;
    public static final int MyTextViewStyle = 2132083182;
    public static final int NegativeButtonStyle = 2132083183;
    public static final int NotifyDialog = 2132083184;
    /**
     * Payment (2132083185) is followed by Header, Title and Value at 2132083186 to 2132083188, in
     * letter order 'H' < 'T' < 'V'.
     */
    public static final int Payment = 2132083185;
    public static final int Payment_Header = 2132083186;
    public static final int Payment_Title = 2132083187;
    public static final int Payment_Value = 2132083188;
    /**
     * The Platform_ names take 2132083189 to 2132083202. Platform_ThemeOverlay (2132083195 to
     * 2132083197) falls between Platform_MaterialComponents and Platform_V21, and V21 precedes V25
     * because '1' ranks before '5'.
     */
    public static final int Platform_AppCompat = 2132083189;
    public static final int Platform_AppCompat_Light = 2132083190;
    public static final int Platform_MaterialComponents = 2132083191;
    public static final int Platform_MaterialComponents_Dialog = 2132083192;
    public static final int Platform_MaterialComponents_Light = 2132083193;
    public static final int Platform_MaterialComponents_Light_Dialog = 2132083194;
    public static final int Platform_ThemeOverlay_AppCompat = 2132083195;
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 2132083196;
    public static final int Platform_ThemeOverlay_AppCompat_Light = 2132083197;
    public static final int Platform_V21_AppCompat = 2132083198;
    public static final int Platform_V21_AppCompat_Light = 2132083199;
    public static final int Platform_V25_AppCompat = 2132083200;
    public static final int Platform_V25_AppCompat_Light = 2132083201;
    public static final int Platform_Widget_AppCompat_Spinner = 2132083202;
    /**
     * PlayButton and PlayButton_Transparent take 2132083203 and 2132083204. PlayProgressStyle_Dark
     * and PlayProgressStyle_Light (2132083205, 2132083206) follow, since 'B' ranks before 'P'.
     */
    public static final int PlayButton = 2132083203;
    public static final int PlayButton_Transparent = 2132083204;
    public static final int PlayProgressStyle_Dark = 2132083205;
    public static final int PlayProgressStyle_Light = 2132083206;
    public static final int PlayTime = 2132083207;
    public static final int PositiveButtonStyle = 2132083208;
    /**
     * Preference is 2132083209, while the next declared field jumps to 2132083231. The twenty-one
     * Preference_ fields declared further down take 2132083210 to 2132083230, because value order
     * ranks "Preference_" ahead of "PreferenceC".
     */
    public static final int Preference = 2132083209;
    /**
     * Holds 2132083231, twenty-two above Preference (2132083209). It is declared next to
     * Preference because 'C' (67) ranks before '_' (95) in declaration order.
     */
    public static final int PreferenceCategoryTitleTextStyle = 2132083231;
    /**
     * Blank final assigned 2132083232 in the static block, directly after
     * PreferenceCategoryTitleTextStyle (2132083231).
     */
    public static final int PreferenceCheckbox;
    public static final int PreferenceFragment = 2132083233;
    /**
     * PreferenceFragmentList (2132083235) is declared before PreferenceFragment_Material but holds
     * the higher value. PreferenceFragment_Material is 2132083234: "Fragment_" ranks before
     * "FragmentL" in value order.
     */
    public static final int PreferenceFragmentList = 2132083235;
    public static final int PreferenceFragmentList_Material = 2132083236;
    public static final int PreferenceFragment_Material = 2132083234;
    /**
     * Blank final assigned 2132083237, between PreferenceFragmentList_Material (2132083236) and
     * PreferenceSummaryTextStyle (2132083238).
     */
    public static final int PreferenceHeader;
    public static final int PreferenceSummaryTextStyle = 2132083238;
    /**
     * Blank final assigned 2132083239, between PreferenceSummaryTextStyle (2132083238) and
     * PreferenceThemeOverlay (2132083240).
     */
    public static final int PreferenceText;
    public static final int PreferenceThemeOverlay = 2132083240;
    public static final int PreferenceThemeOverlay_v14 = 2132083241;
    public static final int PreferenceThemeOverlay_v14_Material = 2132083242;
    /**
     * Drops back from PreferenceThemeOverlay_v14_Material (2132083242) to 2132083210, the slot
     * right after Preference. The Preference_ block runs to 2132083230.
     */
    public static final int Preference_Category = 2132083210;
    public static final int Preference_Category_Material = 2132083211;
    public static final int Preference_CheckBoxPreference = 2132083212;
    public static final int Preference_CheckBoxPreference_Material = 2132083213;
    public static final int Preference_DialogPreference = 2132083214;
    public static final int Preference_DialogPreference_EditTextPreference = 2132083215;
    public static final int Preference_DialogPreference_EditTextPreference_Material = 2132083216;
    public static final int Preference_DialogPreference_Material = 2132083217;
    public static final int Preference_DropDown = 2132083218;
    public static final int Preference_DropDown_Material = 2132083219;
    public static final int Preference_Information = 2132083220;
    public static final int Preference_Information_Material = 2132083221;
    public static final int Preference_Material = 2132083222;
    public static final int Preference_PreferenceScreen = 2132083223;
    public static final int Preference_PreferenceScreen_Material = 2132083224;
    public static final int Preference_SeekBarPreference = 2132083225;
    public static final int Preference_SeekBarPreference_Material = 2132083226;
    /**
     * Preference_SwitchPreference is 2132083227, and its _Material variant is 2132083228. The two
     * SwitchPreferenceCompat fields declared between them take 2132083229 and 2132083230.
     */
    public static final int Preference_SwitchPreference = 2132083227;
    public static final int Preference_SwitchPreferenceCompat = 2132083229;
    public static final int Preference_SwitchPreferenceCompat_Material = 2132083230;
    /**
     * Declared last in the Preference_ block but holds 2132083228, below both
     * SwitchPreferenceCompat fields. "SwitchPreference_" ranks before "SwitchPreferenceC" in value
     * order and after it in declaration order.
     */
    public static final int Preference_SwitchPreference_Material = 2132083228;
    /**
     * Resumes at 2132083243, the first value past PreferenceThemeOverlay_v14_Material
     * (2132083242), which is the highest of all Preference-prefixed values.
     */
    public static final int ProfilCommentsDialogAnimation_Window = 2132083243;
    /**
     * Blank final assigned 2132083244, between ProfilCommentsDialogAnimation_Window (2132083243)
     * and ProfilPhotosDialog (2132083245).
     */
    public static final int ProfilMenuDialogTheme;
    public static final int ProfilPhotosDialog = 2132083245;
    public static final int ProfilPhotosDialogAnimation = 2132083246;
    public static final int ProgressInsideButtonStyle = 2132083247;
    public static final int ProgressInsideButtonStyle_Empty = 2132083248;
    /**
     * PwAvatar (2132083249) and PwAvatar_Gift (2132083250) come first among the Pw names because
     * 'A' ranks before 'C', 'F', 'T' and 'U'.
     */
    public static final int PwAvatar = 2132083249;
    public static final int PwAvatar_Gift = 2132083250;
    /**
     * PwContacts is 2132083251, and its underscore children Item and Login take 2132083252 and
     * 2132083253. The PwContactsListView group declared before them starts at 2132083254.
     */
    public static final int PwContacts = 2132083251;
    /**
     * Declared before PwContacts_Item and PwContacts_Login, yet it starts at 2132083254, after
     * both of them. "ContactsL" ranks after "Contacts_" in value order, the same split seen with
     * CommentEditText.
     */
    public static final int PwContactsListView = 2132083254;
    public static final int PwContactsListView_ChatItem = 2132083255;
    public static final int PwContactsListView_Header = 2132083256;
    public static final int PwContactsListView_Item = 2132083257;
    public static final int PwContactsListView_Login = 2132083258;
    /**
     * Drops back from PwContactsListView_Login (2132083258) to 2132083252. PwFromContainer then
     * resumes at 2132083259.
     */
    public static final int PwContacts_Item = 2132083252;
    public static final int PwContacts_Login = 2132083253;
    public static final int PwFromContainer = 2132083259;
    public static final int PwFromIcon = 2132083260;
    public static final int PwFromLabel = 2132083261;
    /**
     * PwTalkListView (2132083262) is followed in declaration order by PwTalkListViewItem at
     * 2132083276 and PwTalkListViewItemMiddle at 2132083277. The thirteen PwTalkListView_ fields
     * declared below them fill 2132083263 to 2132083275.
     */
    public static final int PwTalkListView = 2132083262;
    public static final int PwTalkListViewItem = 2132083276;
    public static final int PwTalkListViewItemMiddle = 2132083277;
    /**
     * Drops back from 2132083277 to 2132083263. From here the underscore fields step by one,
     * through PwTalkListView_DatetimeOut at 2132083275.
     */
    public static final int PwTalkListView_Body = 2132083263;
    public static final int PwTalkListView_BodyOut = 2132083264;
    public static final int PwTalkListView_Cloud = 2132083265;
    /**
     * The Cloud names inside PwTalkListView_ show prefix ordering: Cloud (2132083265) precedes
     * CloudLeft (2132083266), and CloudMiddle (2132083267) precedes CloudMiddleLeft (2132083268)
     * and CloudMiddleRight (2132083269).
     */
    public static final int PwTalkListView_CloudLeft = 2132083266;
    public static final int PwTalkListView_CloudMiddle = 2132083267;
    public static final int PwTalkListView_CloudMiddleLeft = 2132083268;
    public static final int PwTalkListView_CloudMiddleRight = 2132083269;
    public static final int PwTalkListView_CloudPhotoLeft = 2132083270;
    public static final int PwTalkListView_CloudPhotoRight = 2132083271;
    public static final int PwTalkListView_CloudRight = 2132083272;
    public static final int PwTalkListView_CloudRoundMiddleRight = 2132083273;
    public static final int PwTalkListView_Datetime = 2132083274;
    public static final int PwTalkListView_DatetimeOut = 2132083275;
    /**
     * Resumes at 2132083278, one past PwTalkListViewItemMiddle (2132083277). PwUnderCloudStatus
     * then precedes its In and Out variants.
     */
    public static final int PwUnderCloudStatus = 2132083278;
    public static final int PwUnderCloudStatusIn = 2132083279;
    public static final int PwUnderCloudStatusOut = 2132083280;
    public static final int RadioButtonExpandableStyle = 2132083281;
    /**
     * Blank final assigned 2132083282, between RadioButtonExpandableStyle (2132083281) and
     * RadioButtonStyle_End (2132083283).
     */
    public static final int RadioButtonStyle;
    public static final int RadioButtonStyle_End = 2132083283;
    public static final int RadioButtonStyle_FeatureItem = 2132083284;
    public static final int RateDialogDescription1 = 2132083285;
    public static final int RateDialogHeader1 = 2132083286;
    /**
     * Blank final assigned 2132083287, between RateDialogHeader1 (2132083286) and
     * RtlOverlay_DialogWindowTitle_AppCompat (2132083288). It is the highest value set in the
     * static block.
     */
    public static final int ReactionLabel;
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2132083288;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2132083289;
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2132083290;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2132083291;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2132083292;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 2132083293;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 2132083294;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2132083295;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 2132083296;
    /**
     * RtlOverlay_Widget_AppCompat_SearchView_MagIcon is declared before the Search_DropDown fields
     * but holds 2132083302. Those fields take 2132083297 to 2132083301: "Search_" ranks before
     * "SearchV" in value order.
     */
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2132083302;
    /**
     * Drops back from 2132083302 to 2132083297. The five Search_DropDown fields end at 2132083301,
     * and RtlUnderlay then resumes at 2132083303.
     */
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2132083297;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2132083298;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2132083299;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2132083300;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2132083301;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2132083303;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2132083304;
    /**
     * SearchTabOff (2132083305) precedes SearchTabOn (2132083306) because 'f' ranks before 'n'.
     */
    public static final int SearchTabOff = 2132083305;
    public static final int SearchTabOn = 2132083306;
    public static final int SettingsCheckboxBlue = 2132083307;
    public static final int SettingsLabel = 2132083308;
    /**
     * Declaration jumps to 2132083338. The ShapeAppearanceOverlay block (2132083338 to 2132083361)
     * is declared before ShapeAppearance_ (2132083309 to 2132083337), which has lower values: 'O'
     * ranks before '_' in declaration order and after it in value order.
     */
    public static final int ShapeAppearanceOverlay = 2132083338;
    /**
     * ShapeAppearanceOverlay_24dp (2132083339) precedes ShapeAppearanceOverlay_8dp (2132083340).
     * Comparison is by character, '2' against '8', not by the numbers 24 and 8, so a name with a
     * larger number can still take the lower value.
     */
    public static final int ShapeAppearanceOverlay_24dp = 2132083339;
    public static final int ShapeAppearanceOverlay_8dp = 2132083340;
    public static final int ShapeAppearanceOverlay_BottomLeftDifferentCornerSize = 2132083341;
    public static final int ShapeAppearanceOverlay_BottomRightCut = 2132083342;
    public static final int ShapeAppearanceOverlay_CornerSize50Percent = 2132083343;
    public static final int ShapeAppearanceOverlay_Cut = 2132083344;
    public static final int ShapeAppearanceOverlay_DifferentCornerSize = 2132083345;
    public static final int ShapeAppearanceOverlay_Material3_Button = 2132083346;
    public static final int ShapeAppearanceOverlay_Material3_Chip = 2132083347;
    public static final int ShapeAppearanceOverlay_Material3_FloatingActionButton = 2132083348;
    public static final int ShapeAppearanceOverlay_Material3_NavigationView_Item = 2132083349;
    public static final int ShapeAppearanceOverlay_Material3_TextField_Filled = 2132083350;
    public static final int ShapeAppearanceOverlay_MaterialAlertDialog_Material3 = 2132083351;
    public static final int ShapeAppearanceOverlay_MaterialComponents_BottomSheet = 2132083352;
    public static final int ShapeAppearanceOverlay_MaterialComponents_Chip = 2132083353;
    public static final int ShapeAppearanceOverlay_MaterialComponents_ExtendedFloatingActionButton = 2132083354;
    public static final int ShapeAppearanceOverlay_MaterialComponents_FloatingActionButton = 2132083355;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2132083356;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Window_Fullscreen = 2132083357;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Year = 2132083358;
    public static final int ShapeAppearanceOverlay_MaterialComponents_TextInputLayout_FilledBox = 2132083359;
    public static final int ShapeAppearanceOverlay_TopLeftCut = 2132083360;
    public static final int ShapeAppearanceOverlay_TopRightDifferentCornerSize = 2132083361;
    /**
     * Drops back from 2132083361 to 2132083309. ShapeAppearance_M3 (2132083309 to 2132083319)
     * precedes ShapeAppearance_Material3 (2132083320 to 2132083331) because, after 'M', the digit
     * '3' ranks before 'a'.
     */
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraLarge = 2132083309;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraLarge_Top = 2132083310;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraSmall = 2132083311;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraSmall_Top = 2132083312;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Full = 2132083313;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large = 2132083314;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large_End = 2132083315;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large_Top = 2132083316;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Medium = 2132083317;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_None = 2132083318;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Small = 2132083319;
    public static final int ShapeAppearance_Material3_Corner_ExtraLarge = 2132083320;
    public static final int ShapeAppearance_Material3_Corner_ExtraSmall = 2132083321;
    public static final int ShapeAppearance_Material3_Corner_Full = 2132083322;
    public static final int ShapeAppearance_Material3_Corner_Large = 2132083323;
    public static final int ShapeAppearance_Material3_Corner_Medium = 2132083324;
    public static final int ShapeAppearance_Material3_Corner_None = 2132083325;
    public static final int ShapeAppearance_Material3_Corner_Small = 2132083326;
    public static final int ShapeAppearance_Material3_LargeComponent = 2132083327;
    public static final int ShapeAppearance_Material3_MediumComponent = 2132083328;
    public static final int ShapeAppearance_Material3_NavigationBarView_ActiveIndicator = 2132083329;
    public static final int ShapeAppearance_Material3_SmallComponent = 2132083330;
    public static final int ShapeAppearance_Material3_Tooltip = 2132083331;
    /**
     * ShapeAppearance_MaterialComponents runs from 2132083332 to 2132083337. SkeletonText then
     * resumes at 2132083362, one past the highest ShapeAppearanceOverlay value (2132083361).
     */
    public static final int ShapeAppearance_MaterialComponents = 2132083332;
    public static final int ShapeAppearance_MaterialComponents_LargeComponent = 2132083333;
    public static final int ShapeAppearance_MaterialComponents_MediumComponent = 2132083334;
    public static final int ShapeAppearance_MaterialComponents_SmallComponent = 2132083335;
    public static final int ShapeAppearance_MaterialComponents_Test = 2132083336;
    public static final int ShapeAppearance_MaterialComponents_Tooltip = 2132083337;
    /**
     * SkeletonText (2132083362) is followed by Gift, Small and SuperSmall at 2132083363 to
     * 2132083365. Small precedes SuperSmall because 'm' ranks before 'u'.
     */
    public static final int SkeletonText = 2132083362;
    public static final int SkeletonText_Gift = 2132083363;
    public static final int SkeletonText_Small = 2132083364;
    public static final int SkeletonText_SuperSmall = 2132083365;
    public static final int SpinnerDialog = 2132083366;
    public static final int SpinnerStyle = 2132083367;
    public static final int SplashTheme = 2132083368;
    public static final int StreamWindowTheme = 2132083369;
    public static final int TabDivider = 2132083370;
    /**
     * Declaration jumps to 2132083376, past the Test_ fields at 2132083371 to 2132083375 declared
     * below. The "TestS" and "TestT" names are listed first because 'S' (83) and 'T' (84) rank
     * before '_' (95) in declaration order.
     */
    public static final int TestStyleWithLineHeight = 2132083376;
    public static final int TestStyleWithLineHeightAppearance = 2132083377;
    public static final int TestStyleWithThemeLineHeightAttribute = 2132083378;
    public static final int TestStyleWithoutLineHeight = 2132083379;
    public static final int TestThemeWithLineHeight = 2132083380;
    public static final int TestThemeWithLineHeightDisabled = 2132083381;
    /**
     * Drops back from TestThemeWithLineHeightDisabled (2132083381) to 2132083371, the slot right
     * after TabDivider (2132083370). TextAppearance_AppCompat then resumes at 2132083382.
     */
    public static final int Test_ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2132083371;
    public static final int Test_Theme_MaterialComponents_MaterialCalendar = 2132083372;
    public static final int Test_Widget_MaterialComponents_MaterialCalendar = 2132083373;
    public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day = 2132083374;
    public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2132083375;
    /**
     * TextAppearance_AppCompat starts a stretch that rises by one per line up to
     * TextAppearance_Widget_AppCompat_Toolbar_Title (2132083506). The sub-prefixes run AppCompat,
     * Compat, Design, M3, Material3, MaterialComponents, Test, Widget.
     */
    public static final int TextAppearance_AppCompat = 2132083382;
    public static final int TextAppearance_AppCompat_Body1 = 2132083383;
    public static final int TextAppearance_AppCompat_Body2 = 2132083384;
    public static final int TextAppearance_AppCompat_Button = 2132083385;
    public static final int TextAppearance_AppCompat_Caption = 2132083386;
    public static final int TextAppearance_AppCompat_Display1 = 2132083387;
    public static final int TextAppearance_AppCompat_Display2 = 2132083388;
    public static final int TextAppearance_AppCompat_Display3 = 2132083389;
    public static final int TextAppearance_AppCompat_Display4 = 2132083390;
    public static final int TextAppearance_AppCompat_Headline = 2132083391;
    public static final int TextAppearance_AppCompat_Inverse = 2132083392;
    public static final int TextAppearance_AppCompat_Large = 2132083393;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2132083394;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2132083395;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2132083396;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2132083397;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2132083398;
    public static final int TextAppearance_AppCompat_Medium = 2132083399;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2132083400;
    public static final int TextAppearance_AppCompat_Menu = 2132083401;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2132083402;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2132083403;
    public static final int TextAppearance_AppCompat_Small = 2132083404;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2132083405;
    public static final int TextAppearance_AppCompat_Subhead = 2132083406;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2132083407;
    public static final int TextAppearance_AppCompat_Title = 2132083408;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2132083409;
    public static final int TextAppearance_AppCompat_Tooltip = 2132083410;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2132083411;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2132083412;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2132083413;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2132083414;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2132083415;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2132083416;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2132083417;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2132083418;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2132083419;
    public static final int TextAppearance_AppCompat_Widget_Button = 2132083420;
    public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2132083421;
    public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2132083422;
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2132083423;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2132083424;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2132083425;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2132083426;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2132083427;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2132083428;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2132083429;
    /**
     * TextAppearance_Compat_Notification (2132083430) follows every TextAppearance_AppCompat name
     * (ending at 2132083429) because 'A' ranks before 'C'.
     */
    public static final int TextAppearance_Compat_Notification = 2132083430;
    public static final int TextAppearance_Compat_Notification_Info = 2132083431;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2132083432;
    public static final int TextAppearance_Compat_Notification_Line2 = 2132083433;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2132083434;
    public static final int TextAppearance_Compat_Notification_Media = 2132083435;
    public static final int TextAppearance_Compat_Notification_Time = 2132083436;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2132083437;
    public static final int TextAppearance_Compat_Notification_Title = 2132083438;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2132083439;
    public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2132083440;
    public static final int TextAppearance_Design_Counter = 2132083441;
    public static final int TextAppearance_Design_Counter_Overflow = 2132083442;
    public static final int TextAppearance_Design_Error = 2132083443;
    public static final int TextAppearance_Design_HelperText = 2132083444;
    public static final int TextAppearance_Design_Hint = 2132083445;
    public static final int TextAppearance_Design_Placeholder = 2132083446;
    public static final int TextAppearance_Design_Prefix = 2132083447;
    public static final int TextAppearance_Design_Snackbar_Message = 2132083448;
    public static final int TextAppearance_Design_Suffix = 2132083449;
    public static final int TextAppearance_Design_Tab = 2132083450;
    /**
     * As in ShapeAppearance, TextAppearance_M3 (2132083451 to 2132083465) precedes
     * TextAppearance_Material3 (2132083466 to 2132083483) because '3' ranks before 'a'.
     */
    public static final int TextAppearance_M3_Sys_Typescale_BodyLarge = 2132083451;
    public static final int TextAppearance_M3_Sys_Typescale_BodyMedium = 2132083452;
    public static final int TextAppearance_M3_Sys_Typescale_BodySmall = 2132083453;
    public static final int TextAppearance_M3_Sys_Typescale_DisplayLarge = 2132083454;
    public static final int TextAppearance_M3_Sys_Typescale_DisplayMedium = 2132083455;
    public static final int TextAppearance_M3_Sys_Typescale_DisplaySmall = 2132083456;
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineLarge = 2132083457;
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineMedium = 2132083458;
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineSmall = 2132083459;
    public static final int TextAppearance_M3_Sys_Typescale_LabelLarge = 2132083460;
    public static final int TextAppearance_M3_Sys_Typescale_LabelMedium = 2132083461;
    public static final int TextAppearance_M3_Sys_Typescale_LabelSmall = 2132083462;
    public static final int TextAppearance_M3_Sys_Typescale_TitleLarge = 2132083463;
    public static final int TextAppearance_M3_Sys_Typescale_TitleMedium = 2132083464;
    public static final int TextAppearance_M3_Sys_Typescale_TitleSmall = 2132083465;
    public static final int TextAppearance_Material3_ActionBar_Subtitle = 2132083466;
    public static final int TextAppearance_Material3_ActionBar_Title = 2132083467;
    public static final int TextAppearance_Material3_BodyLarge = 2132083468;
    public static final int TextAppearance_Material3_BodyMedium = 2132083469;
    public static final int TextAppearance_Material3_BodySmall = 2132083470;
    public static final int TextAppearance_Material3_DisplayLarge = 2132083471;
    public static final int TextAppearance_Material3_DisplayMedium = 2132083472;
    public static final int TextAppearance_Material3_DisplaySmall = 2132083473;
    public static final int TextAppearance_Material3_HeadlineLarge = 2132083474;
    public static final int TextAppearance_Material3_HeadlineMedium = 2132083475;
    public static final int TextAppearance_Material3_HeadlineSmall = 2132083476;
    public static final int TextAppearance_Material3_LabelLarge = 2132083477;
    public static final int TextAppearance_Material3_LabelMedium = 2132083478;
    public static final int TextAppearance_Material3_LabelSmall = 2132083479;
    public static final int TextAppearance_Material3_MaterialTimePicker_Title = 2132083480;
    public static final int TextAppearance_Material3_TitleLarge = 2132083481;
    public static final int TextAppearance_Material3_TitleMedium = 2132083482;
    public static final int TextAppearance_Material3_TitleSmall = 2132083483;
    public static final int TextAppearance_MaterialComponents_Badge = 2132083484;
    public static final int TextAppearance_MaterialComponents_Body1 = 2132083485;
    public static final int TextAppearance_MaterialComponents_Body2 = 2132083486;
    public static final int TextAppearance_MaterialComponents_Button = 2132083487;
    public static final int TextAppearance_MaterialComponents_Caption = 2132083488;
    public static final int TextAppearance_MaterialComponents_Chip = 2132083489;
    public static final int TextAppearance_MaterialComponents_Headline1 = 2132083490;
    public static final int TextAppearance_MaterialComponents_Headline2 = 2132083491;
    public static final int TextAppearance_MaterialComponents_Headline3 = 2132083492;
    public static final int TextAppearance_MaterialComponents_Headline4 = 2132083493;
    public static final int TextAppearance_MaterialComponents_Headline5 = 2132083494;
    public static final int TextAppearance_MaterialComponents_Headline6 = 2132083495;
    public static final int TextAppearance_MaterialComponents_Overline = 2132083496;
    public static final int TextAppearance_MaterialComponents_Subtitle1 = 2132083497;
    public static final int TextAppearance_MaterialComponents_Subtitle2 = 2132083498;
    public static final int TextAppearance_MaterialComponents_TimePicker_Title = 2132083499;
    public static final int TextAppearance_MaterialComponents_Tooltip = 2132083500;
    public static final int TextAppearance_Test_NoTextSize = 2132083501;
    public static final int TextAppearance_Test_UsesDp = 2132083502;
    public static final int TextAppearance_Test_UsesSP = 2132083503;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2132083504;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2132083505;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2132083506;
    /**
     * TextViewCounterActive (2132083507) and its AllMessage variant (2132083508) sit after every
     * TextAppearance name ('A' < 'V') and directly before Theme_AppCompat at 2132083509.
     */
    public static final int TextViewCounterActive = 2132083507;
    public static final int TextViewCounterActive_AllMessage = 2132083508;
    /**
     * Declared first in the Theme area but holds 2132083716, the highest of all Theme-prefixed
     * values. Declaration order puts "ThemeOverlayC" before "ThemeOverlay_" ('C' 67 < '_' 95),
     * while value order puts it after every ThemeOverlay_ name, whose last value is 2132083715.
     */
    public static final int ThemeOverlayColorAccentRed = 2132083716;
    /**
     * Starts at 2132083617. The last Theme_ field holds 2132083615, so 2132083616 has no field
     * here. The ThemeOverlay_ block then runs one step at a time to 2132083715.
     */
    public static final int ThemeOverlay_AppCompat = 2132083617;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2132083618;
    public static final int ThemeOverlay_AppCompat_Dark = 2132083619;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2132083620;
    public static final int ThemeOverlay_AppCompat_DayNight = 2132083621;
    public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 2132083622;
    public static final int ThemeOverlay_AppCompat_Dialog = 2132083623;
    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2132083624;
    public static final int ThemeOverlay_AppCompat_Light = 2132083625;
    public static final int ThemeOverlay_Design_TextInputEditText = 2132083626;
    public static final int ThemeOverlay_Material3 = 2132083627;
    public static final int ThemeOverlay_Material3_ActionBar = 2132083628;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView = 2132083629;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox = 2132083630;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox_Dense = 2132083631;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox = 2132083632;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox_Dense = 2132083633;
    public static final int ThemeOverlay_Material3_BottomAppBar = 2132083634;
    public static final int ThemeOverlay_Material3_BottomSheetDialog = 2132083635;
    public static final int ThemeOverlay_Material3_Button = 2132083636;
    public static final int ThemeOverlay_Material3_Button_ElevatedButton = 2132083637;
    public static final int ThemeOverlay_Material3_Button_TextButton = 2132083638;
    public static final int ThemeOverlay_Material3_Button_TextButton_Snackbar = 2132083639;
    public static final int ThemeOverlay_Material3_Button_TonalButton = 2132083640;
    public static final int ThemeOverlay_Material3_Chip = 2132083641;
    public static final int ThemeOverlay_Material3_Chip_Assist = 2132083642;
    public static final int ThemeOverlay_Material3_Dark = 2132083643;
    public static final int ThemeOverlay_Material3_Dark_ActionBar = 2132083644;
    public static final int ThemeOverlay_Material3_DayNight_BottomSheetDialog = 2132083645;
    public static final int ThemeOverlay_Material3_Dialog = 2132083646;
    public static final int ThemeOverlay_Material3_Dialog_Alert = 2132083647;
    public static final int ThemeOverlay_Material3_Dialog_Alert_Framework = 2132083648;
    public static final int ThemeOverlay_Material3_DynamicColors_Dark = 2132083649;
    public static final int ThemeOverlay_Material3_DynamicColors_DayNight = 2132083650;
    public static final int ThemeOverlay_Material3_DynamicColors_Light = 2132083651;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Primary = 2132083652;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Secondary = 2132083653;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Surface = 2132083654;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Tertiary = 2132083655;
    public static final int ThemeOverlay_Material3_HarmonizedColors = 2132083656;
    public static final int ThemeOverlay_Material3_HarmonizedColors_Empty = 2132083657;
    public static final int ThemeOverlay_Material3_Light = 2132083658;
    public static final int ThemeOverlay_Material3_Light_Dialog_Alert_Framework = 2132083659;
    public static final int ThemeOverlay_Material3_MaterialAlertDialog = 2132083660;
    public static final int ThemeOverlay_Material3_MaterialAlertDialog_Centered = 2132083661;
    public static final int ThemeOverlay_Material3_MaterialCalendar = 2132083662;
    public static final int ThemeOverlay_Material3_MaterialCalendar_Fullscreen = 2132083663;
    public static final int ThemeOverlay_Material3_MaterialCalendar_HeaderCancelButton = 2132083664;
    public static final int ThemeOverlay_Material3_MaterialTimePicker = 2132083665;
    public static final int ThemeOverlay_Material3_MaterialTimePicker_Display_TextInputEditText = 2132083666;
    public static final int ThemeOverlay_Material3_NavigationView = 2132083667;
    public static final int ThemeOverlay_Material3_Snackbar = 2132083668;
    public static final int ThemeOverlay_Material3_TextInputEditText = 2132083669;
    public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox = 2132083670;
    public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox_Dense = 2132083671;
    public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox = 2132083672;
    public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox_Dense = 2132083673;
    public static final int ThemeOverlay_Material3_Toolbar_Surface = 2132083674;
    public static final int ThemeOverlay_MaterialAlertDialog_Material3_Title_Icon = 2132083675;
    /**
     * ThemeOverlay_MaterialComponents (2132083676 to 2132083715) follows
     * ThemeOverlay_MaterialAlertDialog_Material3_Title_Icon (2132083675) because "MaterialA" ranks
     * before "MaterialC".
     */
    public static final int ThemeOverlay_MaterialComponents = 2132083676;
    public static final int ThemeOverlay_MaterialComponents_ActionBar = 2132083677;
    public static final int ThemeOverlay_MaterialComponents_ActionBar_Primary = 2132083678;
    public static final int ThemeOverlay_MaterialComponents_ActionBar_Surface = 2132083679;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView = 2132083680;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox = 2132083681;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2132083682;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2132083683;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2132083684;
    public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Primary = 2132083685;
    public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Surface = 2132083686;
    public static final int ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132083687;
    public static final int ThemeOverlay_MaterialComponents_Dark = 2132083688;
    public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 2132083689;
    public static final int ThemeOverlay_MaterialComponents_DayNight_BottomSheetDialog = 2132083690;
    public static final int ThemeOverlay_MaterialComponents_Dialog = 2132083691;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 2132083692;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2132083693;
    public static final int ThemeOverlay_MaterialComponents_Light = 2132083694;
    public static final int ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2132083695;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132083696;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered = 2132083697;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date = 2132083698;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Calendar = 2132083699;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text = 2132083700;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text_Day = 2132083701;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Spinner = 2132083702;
    public static final int ThemeOverlay_MaterialComponents_MaterialCalendar = 2132083703;
    public static final int ThemeOverlay_MaterialComponents_MaterialCalendar_Fullscreen = 2132083704;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 2132083705;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 2132083706;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 2132083707;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 2132083708;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2132083709;
    public static final int ThemeOverlay_MaterialComponents_TimePicker = 2132083710;
    public static final int ThemeOverlay_MaterialComponents_TimePicker_Display = 2132083711;
    public static final int ThemeOverlay_MaterialComponents_TimePicker_Display_TextInputEditText = 2132083712;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Popup_Primary = 2132083713;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Primary = 2132083714;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Surface = 2132083715;
    /**
     * Drops back from 2132083715 to 2132083509, the slot right after
     * TextViewCounterActive_AllMessage (2132083508). The Theme_ block declared from here holds
     * lower values than every ThemeOverlay field above it.
     */
    public static final int Theme_AppCompat = 2132083509;
    public static final int Theme_AppCompat_CompactMenu = 2132083510;
    public static final int Theme_AppCompat_Dark_NoActionBar_FullScreen = 2132083511;
    public static final int Theme_AppCompat_DayNight = 2132083512;
    public static final int Theme_AppCompat_DayNight_DarkActionBar = 2132083513;
    public static final int Theme_AppCompat_DayNight_Dialog = 2132083514;
    /**
     * Theme_AppCompat_DayNight_DialogWhenLarge is 2132083517 but is declared before Dialog_Alert
     * (2132083515) and Dialog_MinWidth (2132083516). DayNight_NoActionBar resumes at 2132083518.
     */
    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2132083517;
    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2132083515;
    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2132083516;
    public static final int Theme_AppCompat_DayNight_NoActionBar = 2132083518;
    public static final int Theme_AppCompat_Dialog = 2132083519;
    public static final int Theme_AppCompat_DialogWhenLarge = 2132083522;
    public static final int Theme_AppCompat_Dialog_Alert = 2132083520;
    public static final int Theme_AppCompat_Dialog_MinWidth = 2132083521;
    public static final int Theme_AppCompat_Empty = 2132083523;
    public static final int Theme_AppCompat_Light = 2132083524;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2132083525;
    public static final int Theme_AppCompat_Light_Dialog = 2132083526;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2132083529;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 2132083527;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2132083528;
    public static final int Theme_AppCompat_Light_NoActionBar = 2132083530;
    public static final int Theme_AppCompat_NoActionBar = 2132083531;
    public static final int Theme_AppCompat_Translucent = 2132083532;
    public static final int Theme_AppCompat_Translucent_NoAnimation = 2132083533;
    public static final int Theme_Design = 2132083534;
    public static final int Theme_Design_BottomSheetDialog = 2132083535;
    public static final int Theme_Design_Light = 2132083536;
    public static final int Theme_Design_Light_BottomSheetDialog = 2132083537;
    public static final int Theme_Design_Light_NoActionBar = 2132083538;
    public static final int Theme_Design_NoActionBar = 2132083539;
    /**
     * Theme_Hidden (2132083540) and Theme_IAPTheme (2132083541) fall between Theme_Design and
     * Theme_Material3 by first letter ('D' < 'H' < 'I' < 'M').
     */
    public static final int Theme_Hidden = 2132083540;
    public static final int Theme_IAPTheme = 2132083541;
    public static final int Theme_Material3_Dark = 2132083542;
    public static final int Theme_Material3_Dark_BottomSheetDialog = 2132083543;
    public static final int Theme_Material3_Dark_Dialog = 2132083544;
    public static final int Theme_Material3_Dark_DialogWhenLarge = 2132083547;
    public static final int Theme_Material3_Dark_Dialog_Alert = 2132083545;
    public static final int Theme_Material3_Dark_Dialog_MinWidth = 2132083546;
    public static final int Theme_Material3_Dark_NoActionBar = 2132083548;
    public static final int Theme_Material3_DayNight = 2132083549;
    public static final int Theme_Material3_DayNight_BottomSheetDialog = 2132083550;
    public static final int Theme_Material3_DayNight_Dialog = 2132083551;
    public static final int Theme_Material3_DayNight_DialogWhenLarge = 2132083554;
    public static final int Theme_Material3_DayNight_Dialog_Alert = 2132083552;
    public static final int Theme_Material3_DayNight_Dialog_MinWidth = 2132083553;
    public static final int Theme_Material3_DayNight_NoActionBar = 2132083555;
    public static final int Theme_Material3_DynamicColors_Dark = 2132083556;
    public static final int Theme_Material3_DynamicColors_DayNight = 2132083557;
    public static final int Theme_Material3_DynamicColors_Light = 2132083558;
    public static final int Theme_Material3_Light = 2132083559;
    public static final int Theme_Material3_Light_BottomSheetDialog = 2132083560;
    public static final int Theme_Material3_Light_Dialog = 2132083561;
    public static final int Theme_Material3_Light_DialogWhenLarge = 2132083564;
    public static final int Theme_Material3_Light_Dialog_Alert = 2132083562;
    public static final int Theme_Material3_Light_Dialog_MinWidth = 2132083563;
    public static final int Theme_Material3_Light_NoActionBar = 2132083565;
    public static final int Theme_MaterialComponents = 2132083566;
    public static final int Theme_MaterialComponents_BottomSheetDialog = 2132083567;
    public static final int Theme_MaterialComponents_Bridge = 2132083568;
    public static final int Theme_MaterialComponents_CompactMenu = 2132083569;
    public static final int Theme_MaterialComponents_DayNight = 2132083570;
    public static final int Theme_MaterialComponents_DayNight_BottomSheetDialog = 2132083571;
    public static final int Theme_MaterialComponents_DayNight_Bridge = 2132083572;
    public static final int Theme_MaterialComponents_DayNight_DarkActionBar = 2132083573;
    public static final int Theme_MaterialComponents_DayNight_DarkActionBar_Bridge = 2132083574;
    public static final int Theme_MaterialComponents_DayNight_Dialog = 2132083575;
    /**
     * Theme_MaterialComponents_DayNight_DialogWhenLarge holds 2132083583, after the eight
     * DayNight_Dialog_ fields (2132083575 to 2132083582). The Bridge variants interleave with
     * their base names, each base immediately before its _Bridge.
     */
    public static final int Theme_MaterialComponents_DayNight_DialogWhenLarge = 2132083583;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Alert = 2132083576;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Alert_Bridge = 2132083577;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Bridge = 2132083578;
    public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize = 2132083579;
    public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize_Bridge = 2132083580;
    public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth = 2132083581;
    public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth_Bridge = 2132083582;
    public static final int Theme_MaterialComponents_DayNight_NoActionBar = 2132083584;
    public static final int Theme_MaterialComponents_DayNight_NoActionBar_Bridge = 2132083585;
    public static final int Theme_MaterialComponents_Dialog = 2132083586;
    public static final int Theme_MaterialComponents_DialogWhenLarge = 2132083594;
    public static final int Theme_MaterialComponents_Dialog_Alert = 2132083587;
    public static final int Theme_MaterialComponents_Dialog_Alert_Bridge = 2132083588;
    public static final int Theme_MaterialComponents_Dialog_Bridge = 2132083589;
    public static final int Theme_MaterialComponents_Dialog_FixedSize = 2132083590;
    public static final int Theme_MaterialComponents_Dialog_FixedSize_Bridge = 2132083591;
    public static final int Theme_MaterialComponents_Dialog_MinWidth = 2132083592;
    public static final int Theme_MaterialComponents_Dialog_MinWidth_Bridge = 2132083593;
    public static final int Theme_MaterialComponents_Light = 2132083595;
    /**
     * Theme_MaterialComponents_Light_BarSize (2132083596) precedes Light_BottomSheetDialog
     * (2132083597) and Light_Bridge (2132083598) because 'a' < 'o' < 'r' after 'B'.
     */
    public static final int Theme_MaterialComponents_Light_BarSize = 2132083596;
    public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 2132083597;
    public static final int Theme_MaterialComponents_Light_Bridge = 2132083598;
    public static final int Theme_MaterialComponents_Light_DarkActionBar = 2132083599;
    public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132083600;
    public static final int Theme_MaterialComponents_Light_Dialog = 2132083601;
    public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 2132083609;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert = 2132083602;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert_Bridge = 2132083603;
    public static final int Theme_MaterialComponents_Light_Dialog_Bridge = 2132083604;
    public static final int Theme_MaterialComponents_Light_Dialog_FixedSize = 2132083605;
    public static final int Theme_MaterialComponents_Light_Dialog_FixedSize_Bridge = 2132083606;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 2132083607;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth_Bridge = 2132083608;
    public static final int Theme_MaterialComponents_Light_LargeTouch = 2132083610;
    public static final int Theme_MaterialComponents_Light_NoActionBar = 2132083611;
    public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 2132083612;
    public static final int Theme_MaterialComponents_NoActionBar = 2132083613;
    public static final int Theme_MaterialComponents_NoActionBar_Bridge = 2132083614;
    /**
     * The last Theme_ value, 2132083615. The ThemeOverlay block resumes at 2132083617, so no field
     * declared here holds 2132083616.
     */
    public static final int Theme_PlayCore_Transparent = 2132083615;
    /**
     * Resumes at 2132083717, one past ThemeOverlayColorAccentRed (2132083716). The T-names that
     * follow the Theme area start here.
     */
    public static final int TopRoundedBottomSheet = 2132083717;
    /**
     * Topbar1 (2132083718) follows TopRoundedBottomSheet (2132083717) because the capital 'R' (82)
     * ranks before the lowercase 'b' (98) in both orderings. Topbar1Counter (2132083719) then
     * precedes Topbar2 (2132083720), since '1' ranks before '2'.
     */
    public static final int Topbar1 = 2132083718;
    public static final int Topbar1Counter = 2132083719;
    public static final int Topbar2 = 2132083720;
    public static final int Topbar2Counter = 2132083721;
    public static final int VerifyHeader1 = 2132083722;
    public static final int VerifyHeader2 = 2132083723;
    public static final int WhiteRipple = 2132083724;
    /**
     * Widget_AppCompat_ActionBar (2132083725) starts the W block, which runs to
     * Widget_Support_CoordinatorLayout at 2132084073.
     */
    public static final int Widget_AppCompat_ActionBar = 2132083725;
    public static final int Widget_AppCompat_ActionBar_Solid = 2132083726;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2132083727;
    public static final int Widget_AppCompat_ActionBar_TabText = 2132083728;
    public static final int Widget_AppCompat_ActionBar_TabView = 2132083729;
    public static final int Widget_AppCompat_ActionButton = 2132083730;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2132083731;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2132083732;
    public static final int Widget_AppCompat_ActionMode = 2132083733;
    public static final int Widget_AppCompat_ActivityChooserView = 2132083734;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2132083735;
    public static final int Widget_AppCompat_Button = 2132083736;
    /**
     * Widget_AppCompat_ButtonBar is 2132083742 but is declared before
     * Widget_AppCompat_Button_Borderless (2132083737). It repeats the ButtonBar split seen under
     * Base_Widget_AppCompat, shifted by 837 (2132083742 − 2132082905).
     */
    public static final int Widget_AppCompat_ButtonBar = 2132083742;
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2132083743;
    /**
     * Drops back to 2132083737. The five Button_ fields fill 2132083737 to 2132083741, and
     * CompoundButton_CheckBox resumes at 2132083744, after ButtonBar_AlertDialog (2132083743).
     */
    public static final int Widget_AppCompat_Button_Borderless = 2132083737;
    public static final int Widget_AppCompat_Button_Borderless_Colored = 2132083738;
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2132083739;
    public static final int Widget_AppCompat_Button_Colored = 2132083740;
    public static final int Widget_AppCompat_Button_Small = 2132083741;
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 2132083744;
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 2132083745;
    public static final int Widget_AppCompat_CompoundButton_Switch = 2132083746;
    public static final int Widget_AppCompat_DrawerArrowToggle = 2132083747;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2132083748;
    public static final int Widget_AppCompat_EditText = 2132083749;
    public static final int Widget_AppCompat_ImageButton = 2132083750;
    public static final int Widget_AppCompat_Light_ActionBar = 2132083751;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2132083752;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2132083753;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2132083754;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2132083755;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2132083756;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2132083757;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2132083758;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2132083759;
    public static final int Widget_AppCompat_Light_ActionButton = 2132083760;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2132083761;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2132083762;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2132083763;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2132083764;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2132083765;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2132083766;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2132083767;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2132083768;
    public static final int Widget_AppCompat_Light_PopupMenu = 2132083769;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2132083770;
    public static final int Widget_AppCompat_Light_SearchView = 2132083771;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2132083772;
    public static final int Widget_AppCompat_ListMenuView = 2132083773;
    public static final int Widget_AppCompat_ListPopupWindow = 2132083774;
    public static final int Widget_AppCompat_ListView = 2132083775;
    public static final int Widget_AppCompat_ListView_DropDown = 2132083776;
    public static final int Widget_AppCompat_ListView_Menu = 2132083777;
    public static final int Widget_AppCompat_PopupMenu = 2132083778;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2132083779;
    public static final int Widget_AppCompat_PopupWindow = 2132083780;
    public static final int Widget_AppCompat_ProgressBar = 2132083781;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2132083782;
    public static final int Widget_AppCompat_RatingBar = 2132083783;
    public static final int Widget_AppCompat_RatingBar_Indicator = 2132083784;
    public static final int Widget_AppCompat_RatingBar_Small = 2132083785;
    public static final int Widget_AppCompat_SearchView = 2132083786;
    public static final int Widget_AppCompat_SearchView_ActionBar = 2132083787;
    public static final int Widget_AppCompat_SeekBar = 2132083788;
    public static final int Widget_AppCompat_SeekBar_Discrete = 2132083789;
    public static final int Widget_AppCompat_Spinner = 2132083790;
    public static final int Widget_AppCompat_Spinner_DropDown = 2132083791;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2132083792;
    public static final int Widget_AppCompat_Spinner_Underlined = 2132083793;
    public static final int Widget_AppCompat_TextView = 2132083794;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 2132083795;
    public static final int Widget_AppCompat_Toolbar = 2132083796;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2132083797;
    /**
     * Widget_Compat (2132083798, 2132083799), Widget_CropImageView (2132083800) and Widget_Design
     * (from 2132083801) follow Widget_AppCompat. At the first differing letter, 'A' < 'C' < 'D',
     * and within "Widget_C" the letter 'o' ranks before 'r'.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2132083798;
    public static final int Widget_Compat_NotificationActionText = 2132083799;
    public static final int Widget_CropImageView = 2132083800;
    public static final int Widget_Design_AppBarLayout = 2132083801;
    public static final int Widget_Design_BottomNavigationView = 2132083802;
    public static final int Widget_Design_BottomSheet_Modal = 2132083803;
    public static final int Widget_Design_CollapsingToolbar = 2132083804;
    public static final int Widget_Design_FloatingActionButton = 2132083805;
    public static final int Widget_Design_NavigationView = 2132083806;
    public static final int Widget_Design_ScrimInsetsFrameLayout = 2132083807;
    public static final int Widget_Design_Snackbar = 2132083808;
    public static final int Widget_Design_TabLayout = 2132083809;
    public static final int Widget_Design_TextInputEditText = 2132083810;
    public static final int Widget_Design_TextInputLayout = 2132083811;
    public static final int Widget_Material3_ActionBar_Solid = 2132083812;
    public static final int Widget_Material3_ActionMode = 2132083813;
    public static final int Widget_Material3_AppBarLayout = 2132083814;
    public static final int Widget_Material3_AutoCompleteTextView_FilledBox = 2132083815;
    public static final int Widget_Material3_AutoCompleteTextView_FilledBox_Dense = 2132083816;
    public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox = 2132083817;
    public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox_Dense = 2132083818;
    public static final int Widget_Material3_Badge = 2132083819;
    public static final int Widget_Material3_BottomAppBar = 2132083820;
    public static final int Widget_Material3_BottomNavigationView = 2132083821;
    public static final int Widget_Material3_BottomNavigationView_ActiveIndicator = 2132083822;
    public static final int Widget_Material3_BottomSheet = 2132083823;
    public static final int Widget_Material3_BottomSheet_Modal = 2132083824;
    public static final int Widget_Material3_Button = 2132083825;
    public static final int Widget_Material3_Button_ElevatedButton = 2132083826;
    public static final int Widget_Material3_Button_ElevatedButton_Icon = 2132083827;
    public static final int Widget_Material3_Button_Icon = 2132083828;
    public static final int Widget_Material3_Button_IconButton = 2132083829;
    public static final int Widget_Material3_Button_OutlinedButton = 2132083830;
    public static final int Widget_Material3_Button_OutlinedButton_Icon = 2132083831;
    public static final int Widget_Material3_Button_TextButton = 2132083832;
    public static final int Widget_Material3_Button_TextButton_Dialog = 2132083833;
    public static final int Widget_Material3_Button_TextButton_Dialog_Flush = 2132083834;
    public static final int Widget_Material3_Button_TextButton_Dialog_Icon = 2132083835;
    public static final int Widget_Material3_Button_TextButton_Icon = 2132083836;
    public static final int Widget_Material3_Button_TextButton_Snackbar = 2132083837;
    public static final int Widget_Material3_Button_TonalButton = 2132083838;
    public static final int Widget_Material3_Button_TonalButton_Icon = 2132083839;
    public static final int Widget_Material3_Button_UnelevatedButton = 2132083840;
    public static final int Widget_Material3_CardView_Elevated = 2132083841;
    public static final int Widget_Material3_CardView_Filled = 2132083842;
    public static final int Widget_Material3_CardView_Outlined = 2132083843;
    public static final int Widget_Material3_CheckedTextView = 2132083844;
    /**
     * Widget_Material3_ChipGroup is 2132083855 but is declared before the ten Chip_ fields, which
     * take 2132083845 to 2132083854. "Chip_" ranks before "ChipG" in value order.
     */
    public static final int Widget_Material3_ChipGroup = 2132083855;
    /**
     * Drops back from 2132083855 to 2132083845. The Chip_ fields run to Suggestion_Elevated at
     * 2132083854, and CircularProgressIndicator then resumes at 2132083856.
     */
    public static final int Widget_Material3_Chip_Assist = 2132083845;
    public static final int Widget_Material3_Chip_Assist_Elevated = 2132083846;
    public static final int Widget_Material3_Chip_Filter = 2132083847;
    public static final int Widget_Material3_Chip_Filter_Elevated = 2132083848;
    public static final int Widget_Material3_Chip_Input = 2132083849;
    public static final int Widget_Material3_Chip_Input_Elevated = 2132083850;
    public static final int Widget_Material3_Chip_Input_Icon = 2132083851;
    public static final int Widget_Material3_Chip_Input_Icon_Elevated = 2132083852;
    public static final int Widget_Material3_Chip_Suggestion = 2132083853;
    public static final int Widget_Material3_Chip_Suggestion_Elevated = 2132083854;
    public static final int Widget_Material3_CircularProgressIndicator = 2132083856;
    public static final int Widget_Material3_CircularProgressIndicator_ExtraSmall = 2132083857;
    public static final int Widget_Material3_CircularProgressIndicator_Medium = 2132083858;
    public static final int Widget_Material3_CircularProgressIndicator_Small = 2132083859;
    public static final int Widget_Material3_CollapsingToolbar = 2132083860;
    public static final int Widget_Material3_CollapsingToolbar_Large = 2132083861;
    public static final int Widget_Material3_CollapsingToolbar_Medium = 2132083862;
    public static final int Widget_Material3_CompoundButton_CheckBox = 2132083863;
    public static final int Widget_Material3_CompoundButton_RadioButton = 2132083864;
    public static final int Widget_Material3_CompoundButton_Switch = 2132083865;
    public static final int Widget_Material3_DrawerLayout = 2132083866;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Primary = 2132083867;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Secondary = 2132083868;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Surface = 2132083869;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Tertiary = 2132083870;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Primary = 2132083871;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Secondary = 2132083872;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Surface = 2132083873;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Tertiary = 2132083874;
    public static final int Widget_Material3_FloatingActionButton_Large_Primary = 2132083875;
    public static final int Widget_Material3_FloatingActionButton_Large_Secondary = 2132083876;
    public static final int Widget_Material3_FloatingActionButton_Large_Surface = 2132083877;
    public static final int Widget_Material3_FloatingActionButton_Large_Tertiary = 2132083878;
    public static final int Widget_Material3_FloatingActionButton_Primary = 2132083879;
    public static final int Widget_Material3_FloatingActionButton_Secondary = 2132083880;
    public static final int Widget_Material3_FloatingActionButton_Surface = 2132083881;
    public static final int Widget_Material3_FloatingActionButton_Tertiary = 2132083882;
    public static final int Widget_Material3_Light_ActionBar_Solid = 2132083883;
    public static final int Widget_Material3_LinearProgressIndicator = 2132083884;
    public static final int Widget_Material3_MaterialCalendar = 2132083885;
    public static final int Widget_Material3_MaterialCalendar_Day = 2132083886;
    /**
     * MaterialCalendar_DayOfWeekLabel (2132083890) and DayTextView (2132083891) are declared
     * before the Day_ fields. Those hold the lower values 2132083887 to 2132083889 because "Day_"
     * ranks before "DayO" and "DayT" in value order.
     */
    public static final int Widget_Material3_MaterialCalendar_DayOfWeekLabel = 2132083890;
    public static final int Widget_Material3_MaterialCalendar_DayTextView = 2132083891;
    /**
     * Drops back from 2132083891 to 2132083887. Day_Invalid, Day_Selected and Day_Today fill the
     * three slots left between Day (2132083886) and DayOfWeekLabel (2132083890).
     */
    public static final int Widget_Material3_MaterialCalendar_Day_Invalid = 2132083887;
    public static final int Widget_Material3_MaterialCalendar_Day_Selected = 2132083888;
    public static final int Widget_Material3_MaterialCalendar_Day_Today = 2132083889;
    public static final int Widget_Material3_MaterialCalendar_Fullscreen = 2132083892;
    public static final int Widget_Material3_MaterialCalendar_HeaderCancelButton = 2132083893;
    public static final int Widget_Material3_MaterialCalendar_HeaderDivider = 2132083894;
    public static final int Widget_Material3_MaterialCalendar_HeaderLayout = 2132083895;
    public static final int Widget_Material3_MaterialCalendar_HeaderSelection = 2132083896;
    public static final int Widget_Material3_MaterialCalendar_HeaderSelection_Fullscreen = 2132083897;
    public static final int Widget_Material3_MaterialCalendar_HeaderTitle = 2132083898;
    public static final int Widget_Material3_MaterialCalendar_HeaderToggleButton = 2132083899;
    public static final int Widget_Material3_MaterialCalendar_Item = 2132083900;
    public static final int Widget_Material3_MaterialCalendar_MonthNavigationButton = 2132083901;
    public static final int Widget_Material3_MaterialCalendar_MonthTextView = 2132083902;
    public static final int Widget_Material3_MaterialCalendar_Year = 2132083903;
    /**
     * MaterialCalendar_YearNavigationButton holds 2132083906 and is declared before Year_Selected
     * (2132083904) and Year_Today (2132083905), the same split as the Day names.
     */
    public static final int Widget_Material3_MaterialCalendar_YearNavigationButton = 2132083906;
    public static final int Widget_Material3_MaterialCalendar_Year_Selected = 2132083904;
    public static final int Widget_Material3_MaterialCalendar_Year_Today = 2132083905;
    public static final int Widget_Material3_MaterialDivider = 2132083907;
    public static final int Widget_Material3_MaterialDivider_Heavy = 2132083908;
    public static final int Widget_Material3_MaterialTimePicker = 2132083909;
    public static final int Widget_Material3_MaterialTimePicker_Button = 2132083910;
    public static final int Widget_Material3_MaterialTimePicker_Clock = 2132083911;
    public static final int Widget_Material3_MaterialTimePicker_Display = 2132083912;
    public static final int Widget_Material3_MaterialTimePicker_Display_Divider = 2132083913;
    public static final int Widget_Material3_MaterialTimePicker_Display_HelperText = 2132083914;
    public static final int Widget_Material3_MaterialTimePicker_Display_TextInputEditText = 2132083915;
    public static final int Widget_Material3_MaterialTimePicker_Display_TextInputLayout = 2132083916;
    public static final int Widget_Material3_MaterialTimePicker_ImageButton = 2132083917;
    public static final int Widget_Material3_NavigationRailView = 2132083918;
    public static final int Widget_Material3_NavigationRailView_ActiveIndicator = 2132083919;
    public static final int Widget_Material3_NavigationView = 2132083920;
    public static final int Widget_Material3_PopupMenu = 2132083921;
    public static final int Widget_Material3_PopupMenu_ContextMenu = 2132083922;
    public static final int Widget_Material3_PopupMenu_ListPopupWindow = 2132083923;
    public static final int Widget_Material3_PopupMenu_Overflow = 2132083924;
    public static final int Widget_Material3_Slider = 2132083925;
    public static final int Widget_Material3_Snackbar = 2132083926;
    public static final int Widget_Material3_Snackbar_FullWidth = 2132083927;
    public static final int Widget_Material3_Snackbar_TextView = 2132083928;
    public static final int Widget_Material3_TabLayout = 2132083929;
    public static final int Widget_Material3_TabLayout_OnSurface = 2132083930;
    public static final int Widget_Material3_TabLayout_Secondary = 2132083931;
    public static final int Widget_Material3_TextInputEditText_FilledBox = 2132083932;
    public static final int Widget_Material3_TextInputEditText_FilledBox_Dense = 2132083933;
    public static final int Widget_Material3_TextInputEditText_OutlinedBox = 2132083934;
    public static final int Widget_Material3_TextInputEditText_OutlinedBox_Dense = 2132083935;
    public static final int Widget_Material3_TextInputLayout_FilledBox = 2132083936;
    public static final int Widget_Material3_TextInputLayout_FilledBox_Dense = 2132083937;
    public static final int Widget_Material3_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2132083938;
    public static final int Widget_Material3_TextInputLayout_FilledBox_ExposedDropdownMenu = 2132083939;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox = 2132083940;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense = 2132083941;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2132083942;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2132083943;
    public static final int Widget_Material3_Toolbar = 2132083944;
    public static final int Widget_Material3_Toolbar_OnSurface = 2132083945;
    public static final int Widget_Material3_Toolbar_Surface = 2132083946;
    public static final int Widget_Material3_Tooltip = 2132083947;
    /**
     * Widget_MaterialComponents starts at 2132083948, after the last Widget_Material3 field
     * (Tooltip, 2132083947), because '3' ranks before 'C'.
     */
    public static final int Widget_MaterialComponents_ActionBar_Primary = 2132083948;
    public static final int Widget_MaterialComponents_ActionBar_PrimarySurface = 2132083949;
    public static final int Widget_MaterialComponents_ActionBar_Solid = 2132083950;
    public static final int Widget_MaterialComponents_ActionBar_Surface = 2132083951;
    public static final int Widget_MaterialComponents_ActionMode = 2132083952;
    public static final int Widget_MaterialComponents_AppBarLayout_Primary = 2132083953;
    public static final int Widget_MaterialComponents_AppBarLayout_PrimarySurface = 2132083954;
    public static final int Widget_MaterialComponents_AppBarLayout_Surface = 2132083955;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox = 2132083956;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2132083957;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2132083958;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2132083959;
    public static final int Widget_MaterialComponents_Badge = 2132083960;
    public static final int Widget_MaterialComponents_BottomAppBar = 2132083961;
    public static final int Widget_MaterialComponents_BottomAppBar_Colored = 2132083962;
    public static final int Widget_MaterialComponents_BottomAppBar_PrimarySurface = 2132083963;
    public static final int Widget_MaterialComponents_BottomNavigationView = 2132083964;
    public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 2132083965;
    public static final int Widget_MaterialComponents_BottomNavigationView_PrimarySurface = 2132083966;
    public static final int Widget_MaterialComponents_BottomSheet = 2132083967;
    public static final int Widget_MaterialComponents_BottomSheet_Modal = 2132083968;
    public static final int Widget_MaterialComponents_Button = 2132083969;
    public static final int Widget_MaterialComponents_Button_Icon = 2132083970;
    public static final int Widget_MaterialComponents_Button_OutlinedButton = 2132083971;
    public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 2132083972;
    public static final int Widget_MaterialComponents_Button_TextButton = 2132083973;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 2132083974;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Flush = 2132083975;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 2132083976;
    public static final int Widget_MaterialComponents_Button_TextButton_Icon = 2132083977;
    public static final int Widget_MaterialComponents_Button_TextButton_Snackbar = 2132083978;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton = 2132083979;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 2132083980;
    public static final int Widget_MaterialComponents_CardView = 2132083981;
    public static final int Widget_MaterialComponents_CheckedTextView = 2132083982;
    /**
     * Widget_MaterialComponents_ChipGroup is 2132083987, declared before the four Chip_ fields at
     * 2132083983 to 2132083986. It is the same ChipGroup split as in the Material3 block.
     */
    public static final int Widget_MaterialComponents_ChipGroup = 2132083987;
    public static final int Widget_MaterialComponents_Chip_Action = 2132083983;
    public static final int Widget_MaterialComponents_Chip_Choice = 2132083984;
    public static final int Widget_MaterialComponents_Chip_Entry = 2132083985;
    public static final int Widget_MaterialComponents_Chip_Filter = 2132083986;
    public static final int Widget_MaterialComponents_CircularProgressIndicator = 2132083988;
    public static final int Widget_MaterialComponents_CircularProgressIndicator_ExtraSmall = 2132083989;
    public static final int Widget_MaterialComponents_CircularProgressIndicator_Medium = 2132083990;
    public static final int Widget_MaterialComponents_CircularProgressIndicator_Small = 2132083991;
    public static final int Widget_MaterialComponents_CollapsingToolbar = 2132083992;
    public static final int Widget_MaterialComponents_CompoundButton_CheckBox = 2132083993;
    public static final int Widget_MaterialComponents_CompoundButton_RadioButton = 2132083994;
    public static final int Widget_MaterialComponents_CompoundButton_Switch = 2132083995;
    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton = 2132083996;
    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton_Icon = 2132083997;
    public static final int Widget_MaterialComponents_FloatingActionButton = 2132083998;
    public static final int Widget_MaterialComponents_Light_ActionBar_Solid = 2132083999;
    public static final int Widget_MaterialComponents_LinearProgressIndicator = 2132084000;
    public static final int Widget_MaterialComponents_MaterialButtonToggleGroup = 2132084001;
    public static final int Widget_MaterialComponents_MaterialCalendar = 2132084002;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day = 2132084003;
    /**
     * The MaterialComponents calendar repeats the Day pattern: DayOfWeekLabel is 2132084007 and
     * DayTextView 2132084008, while Day_Invalid, Day_Selected and Day_Today take 2132084004 to
     * 2132084006.
     */
    public static final int Widget_MaterialComponents_MaterialCalendar_DayOfWeekLabel = 2132084007;
    public static final int Widget_MaterialComponents_MaterialCalendar_DayTextView = 2132084008;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Invalid = 2132084004;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2132084005;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Today = 2132084006;
    public static final int Widget_MaterialComponents_MaterialCalendar_Fullscreen = 2132084009;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderCancelButton = 2132084010;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderConfirmButton = 2132084011;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderDivider = 2132084012;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderLayout = 2132084013;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection = 2132084014;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection_Fullscreen = 2132084015;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderTitle = 2132084016;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2132084017;
    public static final int Widget_MaterialComponents_MaterialCalendar_Item = 2132084018;
    public static final int Widget_MaterialComponents_MaterialCalendar_MonthNavigationButton = 2132084019;
    public static final int Widget_MaterialComponents_MaterialCalendar_MonthTextView = 2132084020;
    public static final int Widget_MaterialComponents_MaterialCalendar_Year = 2132084021;
    /**
     * YearNavigationButton is 2132084024, above Year_Selected (2132084022) and Year_Today
     * (2132084023). MaterialDivider resumes at 2132084025.
     */
    public static final int Widget_MaterialComponents_MaterialCalendar_YearNavigationButton = 2132084024;
    public static final int Widget_MaterialComponents_MaterialCalendar_Year_Selected = 2132084022;
    public static final int Widget_MaterialComponents_MaterialCalendar_Year_Today = 2132084023;
    public static final int Widget_MaterialComponents_MaterialDivider = 2132084025;
    public static final int Widget_MaterialComponents_NavigationRailView = 2132084026;
    public static final int Widget_MaterialComponents_NavigationRailView_Colored = 2132084027;
    public static final int Widget_MaterialComponents_NavigationRailView_Colored_Compact = 2132084028;
    public static final int Widget_MaterialComponents_NavigationRailView_Compact = 2132084029;
    public static final int Widget_MaterialComponents_NavigationRailView_PrimarySurface = 2132084030;
    public static final int Widget_MaterialComponents_NavigationView = 2132084031;
    public static final int Widget_MaterialComponents_PopupMenu = 2132084032;
    public static final int Widget_MaterialComponents_PopupMenu_ContextMenu = 2132084033;
    public static final int Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2132084034;
    public static final int Widget_MaterialComponents_PopupMenu_Overflow = 2132084035;
    public static final int Widget_MaterialComponents_ProgressIndicator = 2132084036;
    public static final int Widget_MaterialComponents_ShapeableImageView = 2132084037;
    public static final int Widget_MaterialComponents_Slider = 2132084038;
    public static final int Widget_MaterialComponents_Snackbar = 2132084039;
    public static final int Widget_MaterialComponents_Snackbar_FullWidth = 2132084040;
    public static final int Widget_MaterialComponents_Snackbar_TextView = 2132084041;
    public static final int Widget_MaterialComponents_TabLayout = 2132084042;
    public static final int Widget_MaterialComponents_TabLayout_Colored = 2132084043;
    public static final int Widget_MaterialComponents_TabLayout_PrimarySurface = 2132084044;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 2132084045;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 2132084046;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 2132084047;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2132084048;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 2132084049;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 2132084050;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2132084051;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_ExposedDropdownMenu = 2132084052;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 2132084053;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 2132084054;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2132084055;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2132084056;
    public static final int Widget_MaterialComponents_TextView = 2132084057;
    public static final int Widget_MaterialComponents_TimePicker = 2132084058;
    public static final int Widget_MaterialComponents_TimePicker_Button = 2132084059;
    public static final int Widget_MaterialComponents_TimePicker_Clock = 2132084060;
    public static final int Widget_MaterialComponents_TimePicker_Display = 2132084061;
    public static final int Widget_MaterialComponents_TimePicker_Display_Divider = 2132084062;
    public static final int Widget_MaterialComponents_TimePicker_Display_HelperText = 2132084063;
    public static final int Widget_MaterialComponents_TimePicker_Display_TextInputEditText = 2132084064;
    public static final int Widget_MaterialComponents_TimePicker_Display_TextInputLayout = 2132084065;
    public static final int Widget_MaterialComponents_TimePicker_ImageButton = 2132084066;
    public static final int Widget_MaterialComponents_TimePicker_ImageButton_ShapeAppearance = 2132084067;
    public static final int Widget_MaterialComponents_Toolbar = 2132084068;
    public static final int Widget_MaterialComponents_Toolbar_Primary = 2132084069;
    public static final int Widget_MaterialComponents_Toolbar_PrimarySurface = 2132084070;
    public static final int Widget_MaterialComponents_Toolbar_Surface = 2132084071;
    public static final int Widget_MaterialComponents_Tooltip = 2132084072;
    /**
     * Widget_Support_CoordinatorLayout (2132084073) is the last field whose name starts with a
     * capital. Every lowercase-initial name comes after it in both orderings, because capitals
     * have lower character codes than lowercase letters.
     */
    public static final int Widget_Support_CoordinatorLayout = 2132084073;
    /**
     * The lowercase-named fields take 2132084074 to 2132084080. Within them, names compare
     * character by character as elsewhere: the five "com_" names precede the two "emoji_" names,
     * and "button" precedes "button_like".
     */
    public static final int com_facebook_activity_theme = 2132084074;
    public static final int com_facebook_auth_dialog = 2132084075;
    public static final int com_facebook_auth_dialog_instructions_textview = 2132084076;
    public static final int com_facebook_button = 2132084077;
    public static final int com_facebook_button_like = 2132084078;
    public static final int emoji_fade_animation_style = 2132084079;
    /**
     * Highest value in the class. The run spans 2132084080 − 2132082688 = 1392 steps, so it covers
     * 1393 integers. At least four of them (2132082716, 2132083114, 2132083115 and 2132083616)
     * have no field in this class.
     */
    public static final int emoji_slide_animation_style = 2132084080;

    static {
        // Runs once during class initialization. It is the only place where the nineteen blank
        // finals get a value, and Java requires each to be assigned exactly once here: deleting a
        // line or adding a second assignment to the same field fails to compile. No assignment
        // reads another field, so their relative order does not affect the results.
        AlertDialog = 2132082701;
        AlertDialogCustom = 2132082704;
        // AppTheme takes 2132082715. The assignments in this block ascend in the same order as the
        // blank fields are declared, running from 2132082701 up to 2132083287.
        AppTheme = 2132082715;
        // These four lines give ButtonActiveStyle_Medium, Medium_Empty, Notification_Active and
        // Notification_Outline four consecutive values, 2132082987 to 2132082990. That fills the
        // slots between ButtonActiveStyle_Image_ActionBar (2132082986) and
        // ButtonActiveStyle_Outline (2132082991).
        ButtonActiveStyle_Medium = 2132082987;
        ButtonActiveStyle_Medium_Empty = 2132082988;
        ButtonActiveStyle_Notification_Active = 2132082989;
        ButtonActiveStyle_Notification_Outline = 2132082990;
        ButtonActiveStyle_Premium_Medium = 2132082993;
        ButtonProfileWhiteStyle = 2132083003;
        ButtonRipple_Transparent = 2132083006;
        DatePickerTheme = 2132083031;
        FullScreenDialogTheme = 2132083116;
        LightTheme = 2132083140;
        // The three Preference-prefixed blanks get 2132083232, 2132083237 and 2132083239. Each
        // fills a one-value slot that no literal field in the Preference area takes.
        PreferenceCheckbox = 2132083232;
        PreferenceHeader = 2132083237;
        PreferenceText = 2132083239;
        ProfilMenuDialogTheme = 2132083244;
        RadioButtonStyle = 2132083282;
        // Last assignment, and the largest value set here (2132083287). Once this block completes,
        // a reader of any blank final sees its assigned value, because reading the field first
        // forces this initialization to finish.
        ReactionLabel = 2132083287;
    }
}

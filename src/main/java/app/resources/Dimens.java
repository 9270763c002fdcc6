/*
 * Holds a flat table of 791 named int constants for other code to refer to dimension entries by
 * name; there are no methods, no mutable state and nothing to call, so the class is only ever read
 * through its static fields, such as Dimens.TextNormal. The values are consecutive codes from
 * 0x7f070000 to 0x7f070316 with no gap and no repeat, so each name maps to exactly one code and
 * each code to exactly one name. Names that start with an uppercase letter hold the lowest codes,
 * followed by lowercase names, in the character-code order of the names. Each initializer is a
 * literal, so each field is a compile-time constant that the Java compiler copies into every class
 * that reads it; a caller compiled against one copy of this table keeps those numbers until it is
 * recompiled. The abstract modifier only stops direct instantiation; no instance is needed, since
 * every member is static.
 */
package app.resources;

/**
 * Default dimensions
 * <p/>
 * Auto-generated file.
 */
public abstract class Dimens {

    /**
     * Lowest code in the table: 0x7f070000 is 2131165184 in decimal, which is how it appears when
     * printed with Integer.toString or string concatenation. Every other constant equals this base
     * plus an offset, so a logged decimal value can be mapped back by subtraction, for example
     * 2131165284 minus 2131165184 gives offset 100, which is 0x64, the code of
     * abc_action_bar_content_inset_material. The names that begin with an uppercase letter run
     * from here to UploadItemCornerRadius at 0x7f070063, which is 100 constants, offsets 0 through
     * 99.
     */
    public static final int AboutBarMagnesCollapse = 0x7f070000;

    /**
     * The Collapse and Expand names hold two separate codes, 0x7f070000 and 0x7f070001; nothing in
     * this table ties them together, so code switching between the two states must name the right
     * field for each state itself.
     */
    public static final int AboutBarMagnesExpand = 0x7f070001;

    /**
     * Each field here is a constant expression, so it may serve as a case label in a switch
     * statement over an int; two such labels can never clash, because no two fields in the table
     * share a value.
     */
    public static final int AboutBarMargin = 0x7f070002;

    /**
     * ActionBarElevation at 0x7f070003 and abc_action_bar_elevation_material at 0x7f070069 are
     * different codes despite their similar names, so replacing one with the other changes which
     * entry is looked up, not only the spelling.
     */
    public static final int ActionBarElevation = 0x7f070003;

    public static final int ActionBarTextSize = 0x7f070004;

    /**
     * Five Avatar names take offsets 5 through 9 in name order: Big, Margin, Normal, Small,
     * ToMessageSpaceSize. Because codes follow spelling rather than magnitude, AvatarBig has a
     * lower code than AvatarSmall, and comparing two codes says nothing about which size is
     * larger.
     */
    public static final int AvatarBig = 0x7f070005;

    public static final int AvatarMargin = 0x7f070006;

    public static final int AvatarNormal = 0x7f070007;

    public static final int AvatarSmall = 0x7f070008;

    /**
     * AvatarToMessageSpaceSize, at offset 9, sorts after AvatarSmall because the letter T follows
     * S, even though both begin with Avatar.
     */
    public static final int AvatarToMessageSpaceSize = 0x7f070009;

    /**
     * The two bubble radii sit at offsets 10 and 11; Big precedes Small by spelling, the same rule
     * that sets every other position in the table.
     */
    public static final int BubbleMsgBigRadius = 0x7f07000a;

    public static final int BubbleMsgSmallRadius = 0x7f07000b;

    public static final int CardCornerRadius = 0x7f07000c;

    /**
     * ChatFadingEdgeLength and ChatMaxHeight are adjacent codes, 0x0d and 0x0e; like every field,
     * they are ints whatever kind of value the name suggests.
     */
    public static final int ChatFadingEdgeLength = 0x7f07000d;

    public static final int ChatMaxHeight = 0x7f07000e;

    public static final int ChipBorderWidth = 0x7f07000f;

    /**
     * The CommentIn pair at 0x10 and 0x11 and the CommentInput pair at 0x12 and 0x13 share a
     * prefix, so CommentInFirstCornerRadius sorts first because F comes before M and before p.
     */
    public static final int CommentInFirstCornerRadius = 0x7f070010;

    public static final int CommentInMiddleCornerRadius = 0x7f070011;

    /**
     * Focus and NoFocus take adjacent codes 0x12 and 0x13; a caller that follows focus changes
     * must select one field or the other, as the table itself holds no rule for choosing.
     */
    public static final int CommentInputMarginFocus = 0x7f070012;

    public static final int CommentInputMarginNoFocus = 0x7f070013;

    public static final int CommentSpaceBetween = 0x7f070014;

    public static final int CounterTextSize = 0x7f070015;

    public static final int DetailMinHeight = 0x7f070016;

    public static final int EmojiMsgSize = 0x7f070017;

    /**
     * Four Feature names take offsets 24 through 27: DataRowSpace, EndSpace,
     * HeaderHorizontalSpace, RowSpace, again in spelling order.
     */
    public static final int FeatureDataRowSpace = 0x7f070018;

    public static final int FeatureEndSpace = 0x7f070019;

    public static final int FeatureHeaderHorizontalSpace = 0x7f07001a;

    public static final int FeatureRowSpace = 0x7f07001b;

    public static final int FloatingActionBarWidth = 0x7f07001c;

    public static final int GiftSize = 0x7f07001d;

    public static final int GiveGiftBorderWidth = 0x7f07001e;

    public static final int GiveGiftSize = 0x7f07001f;

    /**
     * ListItemHorizontalSpace at 0x20 precedes the two ListVerticalDivider codes at 0x21 and 0x22,
     * and ListVerticalDividerBottomSize precedes ListVerticalDividerSize because B comes before S.
     */
    public static final int ListItemHorizontalSpace = 0x7f070020;

    public static final int ListVerticalDividerBottomSize = 0x7f070021;

    public static final int ListVerticalDividerSize = 0x7f070022;

    public static final int LoginFormHorizontalSpace = 0x7f070023;

    /**
     * MagnesTextLandSize, 0x24, sorts ahead of MagnesTextSize, 0x25, since L precedes S; the Land
     * variant is its own code, not derived from the other.
     */
    public static final int MagnesTextLandSize = 0x7f070024;

    public static final int MagnesTextSize = 0x7f070025;

    public static final int MatchAvatarBorderWidth = 0x7f070026;

    public static final int MatchAvatarSize = 0x7f070027;

    /**
     * Six Menu names span offsets 40 through 46 in the uppercase block; they are distinct from the
     * lowercase menu_ names at 0x207 through 0x20b, because Java identifiers are case-sensitive.
     */
    public static final int MenuBorderWidth = 0x7f070028;

    public static final int MenuButtonSize = 0x7f070029;

    public static final int MenuButtonSpace = 0x7f07002a;

    public static final int MenuIconSize = 0x7f07002b;

    public static final int MenuItemViewVerticalPadding = 0x7f07002c;

    public static final int MenuRowSpace = 0x7f07002d;

    public static final int MenuTextSize = 0x7f07002e;

    /**
     * Twelve PW names run from offset 47 to offset 58, 0x2f through 0x3a. They sort before
     * PhotoCardBorderWidth because the uppercase W, character code 0x57, comes before the
     * lowercase h, 0x68; PwCounterTextSize, with a lowercase w, lands much later at 0x4a, after
     * the Profile names.
     */
    public static final int PWAvatarGiftMargin = 0x7f07002f;

    /**
     * The six PWCloudMargin variants take codes 0x30 through 0x35, with PWCloudMarginGift and its
     * Footer, Loader and Out forms kept together because they share the longer prefix.
     */
    public static final int PWCloudMargin = 0x7f070030;

    public static final int PWCloudMarginGift = 0x7f070031;

    public static final int PWCloudMarginGiftFooter = 0x7f070032;

    public static final int PWCloudMarginGiftLoader = 0x7f070033;

    public static final int PWCloudMarginGiftOut = 0x7f070034;

    public static final int PWCloudMarginOut = 0x7f070035;

    public static final int PWCloudMarginPhoto = 0x7f070036;

    public static final int PWCloudMarginPhotoOut = 0x7f070037;

    public static final int PWFromILabelTextSize = 0x7f070038;

    public static final int PWFromIconSize = 0x7f070039;

    public static final int PWGiftBodySize = 0x7f07003a;

    /**
     * The three PhotoCard names take 0x3b through 0x3d, with BorderWidth, InsideCornerRadius and
     * OutsideCornerRadius in spelling order.
     */
    public static final int PhotoCardBorderWidth = 0x7f07003b;

    public static final int PhotoCardInsideCornerRadius = 0x7f07003c;

    public static final int PhotoCardOutsideCornerRadius = 0x7f07003d;

    public static final int PhotoGalleryItemCornerRadius = 0x7f07003e;

    public static final int PhotosGridItemSpace = 0x7f07003f;

    /**
     * Ten Profile names with an uppercase P take codes 0x40 through 0x49. The lowercase profile
     * names at 0x2e7 and above are a separate set of codes, even where the words match.
     */
    public static final int ProfileBtnBigBorderThickness = 0x7f070040;

    public static final int ProfileBtnBorderThickness = 0x7f070041;

    public static final int ProfileBtnIconBigPadding = 0x7f070042;

    public static final int ProfileBtnIconSmallPadding = 0x7f070043;

    public static final int ProfileBtnIconSuperSmallPadding = 0x7f070044;

    public static final int ProfileMenuBtnBorderThickness = 0x7f070045;

    public static final int ProfileMenuBtnIconPadding = 0x7f070046;

    public static final int ProfilePlaceholderSize = 0x7f070047;

    public static final int ProfilePlaceholderTopMargin = 0x7f070048;

    public static final int ProfilePlugBorderThickness = 0x7f070049;

    /**
     * PwCounterTextSize at 0x4a and CounterTextSize at 0x15 are separate codes with no link
     * between them.
     */
    public static final int PwCounterTextSize = 0x7f07004a;

    public static final int RegisterFormHorizontalSpace = 0x7f07004b;

    /**
     * RoundedIconInnerPadding, 0x4c, follows RegisterFormHorizontalSpace, 0x4b, because o comes
     * after e.
     */
    public static final int RoundedIconInnerPadding = 0x7f07004c;

    public static final int SpaceBetweenEdgeMessage = 0x7f07004d;

    public static final int TabCornerRadius = 0x7f07004e;

    /**
     * Six Text names take offsets 79 through 84 in the order Big, Normal, SemiBig, Small,
     * SuperBig, SuperSmall. This order is purely alphabetical, so TextSuperSmall has the highest
     * code of the six while TextSmall sits in the middle.
     */
    public static final int TextBig = 0x7f07004f;

    public static final int TextNormal = 0x7f070050;

    public static final int TextSemiBig = 0x7f070051;

    public static final int TextSmall = 0x7f070052;

    public static final int TextSuperBig = 0x7f070053;

    public static final int TextSuperSmall = 0x7f070054;

    /**
     * Fourteen Tip names fill 0x55 through 0x62. Each crown size is followed at once by its own
     * offsets: TipCrownBig at 0x5a, TipCrownBigOffsetX at 0x5b and TipCrownBigOffsetY at 0x5c, and
     * the Medium and Small crowns repeat this three-code pattern.
     */
    public static final int TipAvatarBig = 0x7f070055;

    public static final int TipAvatarMedium = 0x7f070056;

    public static final int TipAvatarSmall = 0x7f070057;

    public static final int TipBadgeMedium = 0x7f070058;

    public static final int TipBadgeSmall = 0x7f070059;

    /**
     * The crown pattern gives base plus 0 for the size, plus 1 for OffsetX and plus 2 for OffsetY;
     * for the Small crown that means 0x60, 0x61 and 0x62.
     */
    public static final int TipCrownBig = 0x7f07005a;

    public static final int TipCrownBigOffsetX = 0x7f07005b;

    public static final int TipCrownBigOffsetY = 0x7f07005c;

    public static final int TipCrownMedium = 0x7f07005d;

    public static final int TipCrownMediumOffsetX = 0x7f07005e;

    public static final int TipCrownMediumOffsetY = 0x7f07005f;

    public static final int TipCrownSmall = 0x7f070060;

    public static final int TipCrownSmallOffsetX = 0x7f070061;

    public static final int TipCrownSmallOffsetY = 0x7f070062;

    /**
     * Last code of the uppercase block, offset 99; the next offset, 100, starts the lowercase
     * names.
     */
    public static final int UploadItemCornerRadius = 0x7f070063;

    /**
     * The abc_ names form one block of 81 constants, from 0x7f070064 to 0x7f0700b4, offsets 100
     * through 180.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070064;

    public static final int abc_action_bar_content_inset_with_nav = 0x7f070065;

    public static final int abc_action_bar_default_height_material = 0x7f070066;

    public static final int abc_action_bar_default_padding_end_material = 0x7f070067;

    public static final int abc_action_bar_default_padding_start_material = 0x7f070068;

    public static final int abc_action_bar_elevation_material = 0x7f070069;

    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07006a;

    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07006b;

    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07006c;

    /**
     * The two abc_action_bar_stacked codes, 0x6d and 0x6e, sit between the overflow padding codes
     * and the subtitle codes purely by spelling.
     */
    public static final int abc_action_bar_stacked_max_height = 0x7f07006d;

    public static final int abc_action_bar_stacked_tab_max_width = 0x7f07006e;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07006f;

    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070070;

    public static final int abc_action_button_min_height_material = 0x7f070071;

    public static final int abc_action_button_min_width_material = 0x7f070072;

    public static final int abc_action_button_min_width_overflow_material = 0x7f070073;

    /**
     * abc_alert_dialog_button_bar_height and abc_alert_dialog_button_dimen take 0x74 and 0x75
     * because bar sorts before dimen.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f070074;

    public static final int abc_alert_dialog_button_dimen = 0x7f070075;

    /**
     * The four abc_button inset and padding codes, 0x76 through 0x79, parallel the compat_button
     * names at 0xd1 through 0xd4 but are separate codes.
     */
    public static final int abc_button_inset_horizontal_material = 0x7f070076;

    public static final int abc_button_inset_vertical_material = 0x7f070077;

    public static final int abc_button_padding_horizontal_material = 0x7f070078;

    public static final int abc_button_padding_vertical_material = 0x7f070079;

    public static final int abc_cascading_menus_min_smallest_width = 0x7f07007a;

    public static final int abc_config_prefDialogWidth = 0x7f07007b;

    public static final int abc_control_corner_material = 0x7f07007c;

    public static final int abc_control_inset_material = 0x7f07007d;

    public static final int abc_control_padding_material = 0x7f07007e;

    /**
     * Ten abc_dialog names take 0x7f through 0x89 in spelling order, so fixed_height, fixed_width
     * and min_width interleave their major and minor forms.
     */
    public static final int abc_dialog_corner_radius_material = 0x7f07007f;

    public static final int abc_dialog_fixed_height_major = 0x7f070080;

    public static final int abc_dialog_fixed_height_minor = 0x7f070081;

    public static final int abc_dialog_fixed_width_major = 0x7f070082;

    public static final int abc_dialog_fixed_width_minor = 0x7f070083;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070084;

    public static final int abc_dialog_list_padding_top_no_title = 0x7f070085;

    public static final int abc_dialog_min_width_major = 0x7f070086;

    public static final int abc_dialog_min_width_minor = 0x7f070087;

    public static final int abc_dialog_padding_material = 0x7f070088;

    public static final int abc_dialog_padding_top_material = 0x7f070089;

    public static final int abc_dialog_title_divider_material = 0x7f07008a;

    /**
     * abc_disabled_alpha_material_dark and the light form take 0x8b and 0x8c. Like every field
     * here, they hold an int code, not the alpha value itself; the same applies to the
     * non-prefixed disabled_alpha pair at 0x10c and 0x10d.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f07008b;

    public static final int abc_disabled_alpha_material_light = 0x7f07008c;

    public static final int abc_dropdownitem_icon_width = 0x7f07008d;

    public static final int abc_dropdownitem_text_padding_left = 0x7f07008e;

    public static final int abc_dropdownitem_text_padding_right = 0x7f07008f;

    public static final int abc_edit_text_inset_bottom_material = 0x7f070090;

    public static final int abc_edit_text_inset_horizontal_material = 0x7f070091;

    public static final int abc_edit_text_inset_top_material = 0x7f070092;

    /**
     * abc_floating_window_z at 0x93 sits between the edit_text insets and the list_item heights,
     * again only because of spelling.
     */
    public static final int abc_floating_window_z = 0x7f070093;

    /**
     * The three list item heights take 0x94 through 0x96 as large, plain, small; the plain name
     * sorts in the middle because abc_list_item_height_material comes after the _large form and
     * before the _small form.
     */
    public static final int abc_list_item_height_large_material = 0x7f070094;

    public static final int abc_list_item_height_material = 0x7f070095;

    public static final int abc_list_item_height_small_material = 0x7f070096;

    public static final int abc_list_item_padding_horizontal_material = 0x7f070097;

    public static final int abc_panel_menu_list_width = 0x7f070098;

    public static final int abc_progress_bar_height_material = 0x7f070099;

    public static final int abc_search_view_preferred_height = 0x7f07009a;

    public static final int abc_search_view_preferred_width = 0x7f07009b;

    public static final int abc_seekbar_track_background_height_material = 0x7f07009c;

    public static final int abc_seekbar_track_progress_height_material = 0x7f07009d;

    public static final int abc_select_dialog_padding_start_material = 0x7f07009e;

    /**
     * The three abc_star codes, 0x9f through 0xa1, run big, medium, small in spelling order.
     */
    public static final int abc_star_big = 0x7f07009f;

    public static final int abc_star_medium = 0x7f0700a0;

    public static final int abc_star_small = 0x7f0700a1;

    public static final int abc_switch_padding = 0x7f0700a2;

    /**
     * Eighteen abc_text_size names take 0xa3 through 0xb4, ending the abc_ block; display_1 to
     * display_4 take consecutive codes 0xa7 to 0xaa, so the number in the name plus 0xa6 gives the
     * code, for example display_3 gives 0xa9.
     */
    public static final int abc_text_size_body_1_material = 0x7f0700a3;

    public static final int abc_text_size_body_2_material = 0x7f0700a4;

    public static final int abc_text_size_button_material = 0x7f0700a5;

    public static final int abc_text_size_caption_material = 0x7f0700a6;

    public static final int abc_text_size_display_1_material = 0x7f0700a7;

    public static final int abc_text_size_display_2_material = 0x7f0700a8;

    public static final int abc_text_size_display_3_material = 0x7f0700a9;

    public static final int abc_text_size_display_4_material = 0x7f0700aa;

    public static final int abc_text_size_headline_material = 0x7f0700ab;

    public static final int abc_text_size_large_material = 0x7f0700ac;

    public static final int abc_text_size_medium_material = 0x7f0700ad;

    public static final int abc_text_size_menu_header_material = 0x7f0700ae;

    public static final int abc_text_size_menu_material = 0x7f0700af;

    public static final int abc_text_size_small_material = 0x7f0700b0;

    public static final int abc_text_size_subhead_material = 0x7f0700b1;

    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0700b2;

    public static final int abc_text_size_title_material = 0x7f0700b3;

    public static final int abc_text_size_title_material_toolbar = 0x7f0700b4;

    /**
     * Here the listing order and the numeric order differ: action_bar_size holds 0x7f0700b6 while
     * actionBarSize, written after it, holds 0x7f0700b5. The codes follow character-code order, in
     * which the uppercase B of actionBarSize, 0x42, sorts before the underscore, 0x5f, so do not
     * infer a value from its position in the listing.
     */
    public static final int action_bar_size = 0x7f0700b6;

    /**
     * actionBarSize, action_bar_size and ActionBarTextSize are three distinct identifiers with
     * three distinct codes, 0xb5, 0xb6 and 0x04.
     */
    public static final int actionBarSize = 0x7f0700b5;

    public static final int appcompat_dialog_background_inset = 0x7f0700b7;

    /**
     * Five avatar_mutually names take 0xb8 through 0xbc; height comes first and width last because
     * of spelling, not layout.
     */
    public static final int avatar_mutually_height = 0x7f0700b8;

    public static final int avatar_mutually_reaction_padding = 0x7f0700b9;

    public static final int avatar_mutually_reaction_size = 0x7f0700ba;

    public static final int avatar_mutually_space = 0x7f0700bb;

    public static final int avatar_mutually_width = 0x7f0700bc;

    /**
     * bannerContentWeight and bannerWeightSum take 0xbd and 0xbe; the field values are codes, not
     * weights, so they cannot be used directly as layout weights.
     */
    public static final int bannerContentWeight = 0x7f0700bd;

    public static final int bannerWeightSum = 0x7f0700be;

    public static final int browser_actions_context_menu_max_width = 0x7f0700bf;

    public static final int browser_actions_context_menu_min_padding = 0x7f0700c0;

    /**
     * The three cardview names take 0xc1 through 0xc3, in the order inset, elevation, radius.
     */
    public static final int cardview_compat_inset_shadow = 0x7f0700c1;

    public static final int cardview_default_elevation = 0x7f0700c2;

    public static final int cardview_default_radius = 0x7f0700c3;

    public static final int clock_face_margin_start = 0x7f0700c4;

    /**
     * Twelve constants from here to 0x7f0700d0 share one prefix and form a contiguous run, offsets
     * 197 through 208.
     */
    public static final int com_facebook_auth_dialog_corner_radius = 0x7f0700c5;

    public static final int com_facebook_auth_dialog_corner_radius_oversized = 0x7f0700c6;

    public static final int com_facebook_button_corner_radius = 0x7f0700c7;

    public static final int com_facebook_likeboxcountview_border_radius = 0x7f0700c8;

    public static final int com_facebook_likeboxcountview_border_width = 0x7f0700c9;

    public static final int com_facebook_likeboxcountview_caret_height = 0x7f0700ca;

    public static final int com_facebook_likeboxcountview_caret_width = 0x7f0700cb;

    public static final int com_facebook_likeboxcountview_text_padding = 0x7f0700cc;

    public static final int com_facebook_likeboxcountview_text_size = 0x7f0700cd;

    public static final int com_facebook_likeview_edge_padding = 0x7f0700ce;

    public static final int com_facebook_likeview_internal_padding = 0x7f0700cf;

    public static final int com_facebook_likeview_text_size = 0x7f0700d0;

    /**
     * Seven compat_ names take 0xd1 through 0xd7; the first four parallel the abc_button names but
     * are separate codes.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f0700d1;

    public static final int compat_button_inset_vertical_material = 0x7f0700d2;

    public static final int compat_button_padding_horizontal_material = 0x7f0700d3;

    public static final int compat_button_padding_vertical_material = 0x7f0700d4;

    public static final int compat_control_corner_material = 0x7f0700d5;

    public static final int compat_notification_large_icon_max_height = 0x7f0700d6;

    public static final int compat_notification_large_icon_max_width = 0x7f0700d7;

    /**
     * def_drawer_elevation at 0xd8 and default_dimension at 0xd9 are separate codes; the spellings
     * def_ and default_ do not share an entry.
     */
    public static final int def_drawer_elevation = 0x7f0700d8;

    public static final int default_dimension = 0x7f0700d9;

    /**
     * The design_ names form one block of 48 constants, 0x7f0700da to 0x7f070109, offsets 218
     * through 265.
     */
    public static final int design_appbar_elevation = 0x7f0700da;

    /**
     * Twelve design_bottom_navigation names run from 0xdb to 0xe6. The test_navigation_bar names
     * at 0x2f9 and above mirror most of these words, but each has its own code;
     * design_bottom_navigation_height, for example, is 0xdf while test_navigation_bar_height is
     * 0x2fd.
     */
    public static final int design_bottom_navigation_active_item_max_width = 0x7f0700db;

    public static final int design_bottom_navigation_active_item_min_width = 0x7f0700dc;

    public static final int design_bottom_navigation_active_text_size = 0x7f0700dd;

    public static final int design_bottom_navigation_elevation = 0x7f0700de;

    public static final int design_bottom_navigation_height = 0x7f0700df;

    public static final int design_bottom_navigation_icon_size = 0x7f0700e0;

    public static final int design_bottom_navigation_item_max_width = 0x7f0700e1;

    public static final int design_bottom_navigation_item_min_width = 0x7f0700e2;

    public static final int design_bottom_navigation_label_padding = 0x7f0700e3;

    public static final int design_bottom_navigation_margin = 0x7f0700e4;

    public static final int design_bottom_navigation_shadow_height = 0x7f0700e5;

    public static final int design_bottom_navigation_text_size = 0x7f0700e6;

    public static final int design_bottom_sheet_elevation = 0x7f0700e7;

    public static final int design_bottom_sheet_modal_elevation = 0x7f0700e8;

    public static final int design_bottom_sheet_peek_height_min = 0x7f0700e9;

    /**
     * Seven design_fab names run from 0xea to 0xf0, and mini precedes normal because m sorts
     * before n.
     */
    public static final int design_fab_border_width = 0x7f0700ea;

    public static final int design_fab_elevation = 0x7f0700eb;

    public static final int design_fab_image_size = 0x7f0700ec;

    public static final int design_fab_size_mini = 0x7f0700ed;

    public static final int design_fab_size_normal = 0x7f0700ee;

    public static final int design_fab_translation_z_hovered_focused = 0x7f0700ef;

    public static final int design_fab_translation_z_pressed = 0x7f0700f0;

    /**
     * Nine design_navigation names run from 0xf1 to 0xf9; they are separate from the
     * design_bottom_navigation block above, which sorts first because b precedes n.
     */
    public static final int design_navigation_elevation = 0x7f0700f1;

    public static final int design_navigation_icon_padding = 0x7f0700f2;

    public static final int design_navigation_icon_size = 0x7f0700f3;

    public static final int design_navigation_item_horizontal_padding = 0x7f0700f4;

    public static final int design_navigation_item_icon_padding = 0x7f0700f5;

    public static final int design_navigation_item_vertical_padding = 0x7f0700f6;

    public static final int design_navigation_max_width = 0x7f0700f7;

    public static final int design_navigation_padding_bottom = 0x7f0700f8;

    public static final int design_navigation_separator_vertical_padding = 0x7f0700f9;

    /**
     * Eleven design_snackbar names take 0xfa through 0x104; padding_vertical_2lines follows
     * padding_vertical because the longer name with the same start sorts after the shorter one.
     */
    public static final int design_snackbar_action_inline_max_width = 0x7f0700fa;

    public static final int design_snackbar_action_text_color_alpha = 0x7f0700fb;

    public static final int design_snackbar_background_corner_radius = 0x7f0700fc;

    public static final int design_snackbar_elevation = 0x7f0700fd;

    public static final int design_snackbar_extra_spacing_horizontal = 0x7f0700fe;

    public static final int design_snackbar_max_width = 0x7f0700ff;

    public static final int design_snackbar_min_width = 0x7f070100;

    public static final int design_snackbar_padding_horizontal = 0x7f070101;

    public static final int design_snackbar_padding_vertical = 0x7f070102;

    public static final int design_snackbar_padding_vertical_2lines = 0x7f070103;

    public static final int design_snackbar_text_size = 0x7f070104;

    /**
     * The four design_tab names and design_textinput_caption_translate_y take 0x105 through 0x109,
     * closing the design_ block.
     */
    public static final int design_tab_max_width = 0x7f070105;

    public static final int design_tab_scrollable_min_width = 0x7f070106;

    public static final int design_tab_text_size = 0x7f070107;

    public static final int design_tab_text_size_2line = 0x7f070108;

    public static final int design_textinput_caption_translate_y = 0x7f070109;

    /**
     * dialogHeightPct at 0x10a, decimal offset 266, and dialogWidthPct at 0x10b hold codes, not
     * percentages, so using the field value as a fraction directly would give a number near two
     * billion.
     */
    public static final int dialogHeightPct = 0x7f07010a;

    public static final int dialogWidthPct = 0x7f07010b;

    public static final int disabled_alpha_material_dark = 0x7f07010c;

    public static final int disabled_alpha_material_light = 0x7f07010d;

    /**
     * The two emoji_grid_view codes, 0x10e and 0x10f, are adjacent, with column_width before
     * spacing.
     */
    public static final int emoji_grid_view_column_width = 0x7f07010e;

    public static final int emoji_grid_view_spacing = 0x7f07010f;

    /**
     * The exo_ names form one block of 35 constants, 0x7f070110 to 0x7f070132, offsets 272 through
     * 306.
     */
    public static final int exo_error_message_height = 0x7f070110;

    public static final int exo_error_message_margin_bottom = 0x7f070111;

    public static final int exo_error_message_text_padding_horizontal = 0x7f070112;

    public static final int exo_error_message_text_padding_vertical = 0x7f070113;

    public static final int exo_error_message_text_size = 0x7f070114;

    /**
     * Five exo_icon names take 0x115 through 0x119; exo_icon_padding precedes
     * exo_icon_padding_bottom, as a name sorts before any longer name it begins.
     */
    public static final int exo_icon_horizontal_margin = 0x7f070115;

    public static final int exo_icon_padding = 0x7f070116;

    public static final int exo_icon_padding_bottom = 0x7f070117;

    public static final int exo_icon_size = 0x7f070118;

    public static final int exo_icon_text_size = 0x7f070119;

    /**
     * exo_media_button_height and _width take 0x11a and 0x11b, height first by spelling.
     */
    public static final int exo_media_button_height = 0x7f07011a;

    public static final int exo_media_button_width = 0x7f07011b;

    /**
     * The exo_setting and exo_settings names take 0x11c through 0x122 as written, with the
     * singular form first because it is a prefix of the plural.
     */
    public static final int exo_setting_width = 0x7f07011c;

    public static final int exo_settings_height = 0x7f07011d;

    public static final int exo_settings_icon_size = 0x7f07011e;

    public static final int exo_settings_main_text_size = 0x7f07011f;

    public static final int exo_settings_offset = 0x7f070120;

    public static final int exo_settings_sub_text_size = 0x7f070121;

    public static final int exo_settings_text_height = 0x7f070122;

    /**
     * Five exo_small_icon names take 0x123 through 0x127.
     */
    public static final int exo_small_icon_height = 0x7f070123;

    public static final int exo_small_icon_horizontal_margin = 0x7f070124;

    public static final int exo_small_icon_padding_horizontal = 0x7f070125;

    public static final int exo_small_icon_padding_vertical = 0x7f070126;

    public static final int exo_small_icon_width = 0x7f070127;

    /**
     * Eleven exo_styled names take 0x128 through 0x132, with the six exo_styled_progress codes
     * last at 0x12d to 0x132.
     */
    public static final int exo_styled_bottom_bar_height = 0x7f070128;

    public static final int exo_styled_bottom_bar_margin_top = 0x7f070129;

    public static final int exo_styled_bottom_bar_time_padding = 0x7f07012a;

    public static final int exo_styled_controls_padding = 0x7f07012b;

    public static final int exo_styled_minimal_controls_margin_bottom = 0x7f07012c;

    public static final int exo_styled_progress_bar_height = 0x7f07012d;

    public static final int exo_styled_progress_dragged_thumb_size = 0x7f07012e;

    public static final int exo_styled_progress_enabled_thumb_size = 0x7f07012f;

    public static final int exo_styled_progress_layout_height = 0x7f070130;

    public static final int exo_styled_progress_margin_bottom = 0x7f070131;

    public static final int exo_styled_progress_touch_target_height = 0x7f070132;

    /**
     * The three fastscroll codes, 0x133 to 0x135, are adjacent.
     */
    public static final int fastscroll_default_thickness = 0x7f070133;

    public static final int fastscroll_margin = 0x7f070134;

    public static final int fastscroll_minimum_range = 0x7f070135;

    /**
     * Seven alpha-named codes follow, 0x136 through 0x13c: three highlight forms, then hint and
     * hint_pressed pairs, with dark before light in each pair. Each still holds an int code, not
     * an alpha fraction.
     */
    public static final int highlight_alpha_material_colored = 0x7f070136;

    public static final int highlight_alpha_material_dark = 0x7f070137;

    public static final int highlight_alpha_material_light = 0x7f070138;

    public static final int hint_alpha_material_dark = 0x7f070139;

    public static final int hint_alpha_material_light = 0x7f07013a;

    public static final int hint_pressed_alpha_material_dark = 0x7f07013b;

    public static final int hint_pressed_alpha_material_light = 0x7f07013c;

    /**
     * Three item_touch_helper codes take 0x13d through 0x13f; max_drag_scroll_per_frame sorts
     * first because m precedes s.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07013d;

    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07013e;

    public static final int item_touch_helper_swipe_escape_velocity = 0x7f07013f;

    /**
     * The m3_ names form the largest single block after mtrl_: 159 constants, 0x7f070140 to
     * 0x7f0701de, offsets 320 through 478.
     */
    public static final int m3_alert_dialog_action_bottom_padding = 0x7f070140;

    public static final int m3_alert_dialog_action_top_padding = 0x7f070141;

    public static final int m3_alert_dialog_corner_size = 0x7f070142;

    public static final int m3_alert_dialog_elevation = 0x7f070143;

    public static final int m3_alert_dialog_icon_margin = 0x7f070144;

    public static final int m3_alert_dialog_icon_size = 0x7f070145;

    public static final int m3_alert_dialog_title_bottom_margin = 0x7f070146;

    /**
     * Seven m3_appbar names take 0x147 through 0x14d; the scrim trigger has plain, large and
     * medium forms, in that spelling order, at 0x149, 0x14a and 0x14b.
     */
    public static final int m3_appbar_expanded_title_margin_bottom = 0x7f070147;

    public static final int m3_appbar_expanded_title_margin_horizontal = 0x7f070148;

    public static final int m3_appbar_scrim_height_trigger = 0x7f070149;

    public static final int m3_appbar_scrim_height_trigger_large = 0x7f07014a;

    public static final int m3_appbar_scrim_height_trigger_medium = 0x7f07014b;

    public static final int m3_appbar_size_compact = 0x7f07014c;

    public static final int m3_appbar_size_large = 0x7f07014d;

    public static final int m3_appbar_size_medium = 0x7f07014e;

    /**
     * Six m3_badge codes take 0x14f through 0x154; each with_text form sorts after all plain forms
     * because w follows h, r and v.
     */
    public static final int m3_badge_horizontal_offset = 0x7f07014f;

    public static final int m3_badge_radius = 0x7f070150;

    public static final int m3_badge_vertical_offset = 0x7f070151;

    public static final int m3_badge_with_text_horizontal_offset = 0x7f070152;

    public static final int m3_badge_with_text_radius = 0x7f070153;

    public static final int m3_badge_with_text_vertical_offset = 0x7f070154;

    /**
     * Six m3_bottom_nav codes take 0x155 through 0x15a, then the two m3_bottom_sheet elevations at
     * 0x15b and 0x15c.
     */
    public static final int m3_bottom_nav_item_active_indicator_height = 0x7f070155;

    public static final int m3_bottom_nav_item_active_indicator_margin_horizontal = 0x7f070156;

    public static final int m3_bottom_nav_item_active_indicator_width = 0x7f070157;

    public static final int m3_bottom_nav_item_padding_bottom = 0x7f070158;

    public static final int m3_bottom_nav_item_padding_top = 0x7f070159;

    public static final int m3_bottom_nav_min_height = 0x7f07015a;

    public static final int m3_bottom_sheet_elevation = 0x7f07015b;

    public static final int m3_bottom_sheet_modal_elevation = 0x7f07015c;

    public static final int m3_bottomappbar_fab_cradle_margin = 0x7f07015d;

    public static final int m3_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f07015e;

    public static final int m3_bottomappbar_fab_cradle_vertical_offset = 0x7f07015f;

    /**
     * Twenty-five m3_btn names take 0x160 through 0x178. They parallel many mtrl_btn names at
     * 0x221 and above, such as m3_btn_max_width at 0x16d against mtrl_btn_max_width at 0x22c, but
     * the two families never share a code.
     */
    public static final int m3_btn_dialog_btn_min_width = 0x7f070160;

    public static final int m3_btn_dialog_btn_spacing = 0x7f070161;

    public static final int m3_btn_disabled_elevation = 0x7f070162;

    public static final int m3_btn_disabled_translation_z = 0x7f070163;

    public static final int m3_btn_elevated_btn_elevation = 0x7f070164;

    public static final int m3_btn_elevation = 0x7f070165;

    public static final int m3_btn_icon_btn_padding_left = 0x7f070166;

    public static final int m3_btn_icon_btn_padding_right = 0x7f070167;

    public static final int m3_btn_icon_only_default_padding = 0x7f070168;

    public static final int m3_btn_icon_only_default_size = 0x7f070169;

    public static final int m3_btn_icon_only_icon_padding = 0x7f07016a;

    public static final int m3_btn_icon_only_min_width = 0x7f07016b;

    public static final int m3_btn_inset = 0x7f07016c;

    public static final int m3_btn_max_width = 0x7f07016d;

    public static final int m3_btn_padding_bottom = 0x7f07016e;

    public static final int m3_btn_padding_left = 0x7f07016f;

    public static final int m3_btn_padding_right = 0x7f070170;

    public static final int m3_btn_padding_top = 0x7f070171;

    public static final int m3_btn_stroke_size = 0x7f070172;

    public static final int m3_btn_text_btn_icon_padding_left = 0x7f070173;

    public static final int m3_btn_text_btn_icon_padding_right = 0x7f070174;

    public static final int m3_btn_text_btn_padding_left = 0x7f070175;

    public static final int m3_btn_text_btn_padding_right = 0x7f070176;

    public static final int m3_btn_translation_z_base = 0x7f070177;

    public static final int m3_btn_translation_z_hovered = 0x7f070178;

    /**
     * Seven m3_card codes take 0x179 through 0x17f, followed by seven m3_chip codes at 0x180
     * through 0x186.
     */
    public static final int m3_card_dragged_z = 0x7f070179;

    public static final int m3_card_elevated_dragged_z = 0x7f07017a;

    public static final int m3_card_elevated_elevation = 0x7f07017b;

    public static final int m3_card_elevated_hovered_z = 0x7f07017c;

    public static final int m3_card_elevation = 0x7f07017d;

    public static final int m3_card_hovered_z = 0x7f07017e;

    public static final int m3_card_stroke_width = 0x7f07017f;

    public static final int m3_chip_checked_hovered_translation_z = 0x7f070180;

    public static final int m3_chip_corner_size = 0x7f070181;

    public static final int m3_chip_disabled_translation_z = 0x7f070182;

    public static final int m3_chip_dragged_translation_z = 0x7f070183;

    public static final int m3_chip_elevated_elevation = 0x7f070184;

    public static final int m3_chip_hovered_translation_z = 0x7f070185;

    public static final int m3_chip_icon_size = 0x7f070186;

    public static final int m3_datepicker_elevation = 0x7f070187;

    public static final int m3_divider_heavy_thickness = 0x7f070188;

    /**
     * Six m3_extended_fab codes take 0x189 through 0x18e, then four m3_fab codes at 0x18f through
     * 0x192, since e sorts before f.
     */
    public static final int m3_extended_fab_bottom_padding = 0x7f070189;

    public static final int m3_extended_fab_end_padding = 0x7f07018a;

    public static final int m3_extended_fab_icon_padding = 0x7f07018b;

    public static final int m3_extended_fab_min_height = 0x7f07018c;

    public static final int m3_extended_fab_start_padding = 0x7f07018d;

    public static final int m3_extended_fab_top_padding = 0x7f07018e;

    public static final int m3_fab_border_width = 0x7f07018f;

    public static final int m3_fab_corner_size = 0x7f070190;

    public static final int m3_fab_translation_z_hovered_focused = 0x7f070191;

    public static final int m3_fab_translation_z_pressed = 0x7f070192;

    public static final int m3_large_fab_max_image_size = 0x7f070193;

    public static final int m3_large_fab_size = 0x7f070194;

    public static final int m3_menu_elevation = 0x7f070195;

    /**
     * Eleven m3_navigation drawer, item and menu codes run 0x196 to 0x19f, then seven
     * m3_navigation_rail codes run 0x1a0 to 0x1a6.
     */
    public static final int m3_navigation_drawer_layout_corner_size = 0x7f070196;

    public static final int m3_navigation_item_horizontal_padding = 0x7f070197;

    public static final int m3_navigation_item_icon_padding = 0x7f070198;

    public static final int m3_navigation_item_shape_inset_bottom = 0x7f070199;

    public static final int m3_navigation_item_shape_inset_end = 0x7f07019a;

    public static final int m3_navigation_item_shape_inset_start = 0x7f07019b;

    public static final int m3_navigation_item_shape_inset_top = 0x7f07019c;

    public static final int m3_navigation_item_vertical_padding = 0x7f07019d;

    public static final int m3_navigation_menu_divider_horizontal_padding = 0x7f07019e;

    public static final int m3_navigation_menu_headline_horizontal_padding = 0x7f07019f;

    public static final int m3_navigation_rail_default_width = 0x7f0701a0;

    public static final int m3_navigation_rail_item_active_indicator_height = 0x7f0701a1;

    public static final int m3_navigation_rail_item_active_indicator_margin_horizontal = 0x7f0701a2;

    public static final int m3_navigation_rail_item_active_indicator_width = 0x7f0701a3;

    public static final int m3_navigation_rail_item_min_height = 0x7f0701a4;

    public static final int m3_navigation_rail_item_padding_bottom = 0x7f0701a5;

    public static final int m3_navigation_rail_item_padding_top = 0x7f0701a6;

    /**
     * Five m3_ripple alpha codes take 0x1a7 through 0x1ab; they are separate from both the
     * mtrl_high_ripple and mtrl_low_ripple sets.
     */
    public static final int m3_ripple_default_alpha = 0x7f0701a7;

    public static final int m3_ripple_focused_alpha = 0x7f0701a8;

    public static final int m3_ripple_hovered_alpha = 0x7f0701a9;

    public static final int m3_ripple_pressed_alpha = 0x7f0701aa;

    public static final int m3_ripple_selectable_pressed_alpha = 0x7f0701ab;

    public static final int m3_slider_thumb_elevation = 0x7f0701ac;

    public static final int m3_snackbar_action_text_color_alpha = 0x7f0701ad;

    public static final int m3_snackbar_margin = 0x7f0701ae;

    /**
     * The six elevation levels take consecutive codes, so level n maps to 0x1af plus n; level 3,
     * for example, is 0x1af + 3 = 0x1b2, which matches m3_sys_elevation_level3.
     */
    public static final int m3_sys_elevation_level0 = 0x7f0701af;

    public static final int m3_sys_elevation_level1 = 0x7f0701b0;

    public static final int m3_sys_elevation_level2 = 0x7f0701b1;

    public static final int m3_sys_elevation_level3 = 0x7f0701b2;

    public static final int m3_sys_elevation_level4 = 0x7f0701b3;

    public static final int m3_sys_elevation_level5 = 0x7f0701b4;

    /**
     * Thirty-six easing names fill 0x1b5 through 0x1d8 as nine curves of four codes each, always
     * in the order x1, x2, y1, y2. For a curve whose x1 code is b, the others are b+1, b+2 and
     * b+3; the standard curve runs 0x1d1, 0x1d2, 0x1d3, 0x1d4.
     */
    public static final int m3_sys_motion_easing_emphasized_accelerate_control_x1 = 0x7f0701b5;

    public static final int m3_sys_motion_easing_emphasized_accelerate_control_x2 = 0x7f0701b6;

    public static final int m3_sys_motion_easing_emphasized_accelerate_control_y1 = 0x7f0701b7;

    public static final int m3_sys_motion_easing_emphasized_accelerate_control_y2 = 0x7f0701b8;

    public static final int m3_sys_motion_easing_emphasized_decelerate_control_x1 = 0x7f0701b9;

    public static final int m3_sys_motion_easing_emphasized_decelerate_control_x2 = 0x7f0701ba;

    public static final int m3_sys_motion_easing_emphasized_decelerate_control_y1 = 0x7f0701bb;

    public static final int m3_sys_motion_easing_emphasized_decelerate_control_y2 = 0x7f0701bc;

    public static final int m3_sys_motion_easing_legacy_accelerate_control_x1 = 0x7f0701bd;

    public static final int m3_sys_motion_easing_legacy_accelerate_control_x2 = 0x7f0701be;

    public static final int m3_sys_motion_easing_legacy_accelerate_control_y1 = 0x7f0701bf;

    public static final int m3_sys_motion_easing_legacy_accelerate_control_y2 = 0x7f0701c0;

    /**
     * The plain legacy curve sits between legacy_accelerate and legacy_decelerate because
     * legacy_control sorts after legacy_accelerate and before legacy_decelerate, as a precedes c
     * and c precedes d; the standard curve at 0x1d1 sits between its two variants for the same
     * reason.
     */
    public static final int m3_sys_motion_easing_legacy_control_x1 = 0x7f0701c1;

    public static final int m3_sys_motion_easing_legacy_control_x2 = 0x7f0701c2;

    public static final int m3_sys_motion_easing_legacy_control_y1 = 0x7f0701c3;

    public static final int m3_sys_motion_easing_legacy_control_y2 = 0x7f0701c4;

    public static final int m3_sys_motion_easing_legacy_decelerate_control_x1 = 0x7f0701c5;

    public static final int m3_sys_motion_easing_legacy_decelerate_control_x2 = 0x7f0701c6;

    public static final int m3_sys_motion_easing_legacy_decelerate_control_y1 = 0x7f0701c7;

    public static final int m3_sys_motion_easing_legacy_decelerate_control_y2 = 0x7f0701c8;

    /**
     * The linear curve takes 0x1c9 through 0x1cc, between the legacy and standard curves, since li
     * sorts after le and before s.
     */
    public static final int m3_sys_motion_easing_linear_control_x1 = 0x7f0701c9;

    public static final int m3_sys_motion_easing_linear_control_x2 = 0x7f0701ca;

    public static final int m3_sys_motion_easing_linear_control_y1 = 0x7f0701cb;

    public static final int m3_sys_motion_easing_linear_control_y2 = 0x7f0701cc;

    public static final int m3_sys_motion_easing_standard_accelerate_control_x1 = 0x7f0701cd;

    public static final int m3_sys_motion_easing_standard_accelerate_control_x2 = 0x7f0701ce;

    public static final int m3_sys_motion_easing_standard_accelerate_control_y1 = 0x7f0701cf;

    public static final int m3_sys_motion_easing_standard_accelerate_control_y2 = 0x7f0701d0;

    public static final int m3_sys_motion_easing_standard_control_x1 = 0x7f0701d1;

    public static final int m3_sys_motion_easing_standard_control_x2 = 0x7f0701d2;

    public static final int m3_sys_motion_easing_standard_control_y1 = 0x7f0701d3;

    public static final int m3_sys_motion_easing_standard_control_y2 = 0x7f0701d4;

    public static final int m3_sys_motion_easing_standard_decelerate_control_x1 = 0x7f0701d5;

    public static final int m3_sys_motion_easing_standard_decelerate_control_x2 = 0x7f0701d6;

    public static final int m3_sys_motion_easing_standard_decelerate_control_y1 = 0x7f0701d7;

    public static final int m3_sys_motion_easing_standard_decelerate_control_y2 = 0x7f0701d8;

    /**
     * Four state-layer opacity codes take 0x1d9 through 0x1dc in the order dragged, focus, hover,
     * pressed.
     */
    public static final int m3_sys_state_dragged_state_layer_opacity = 0x7f0701d9;

    public static final int m3_sys_state_focus_state_layer_opacity = 0x7f0701da;

    public static final int m3_sys_state_hover_state_layer_opacity = 0x7f0701db;

    public static final int m3_sys_state_pressed_state_layer_opacity = 0x7f0701dc;

    /**
     * The two m3_timepicker codes, 0x1dd and 0x1de, close the m3_ block.
     */
    public static final int m3_timepicker_display_stroke_width = 0x7f0701dd;

    public static final int m3_timepicker_window_elevation = 0x7f0701de;

    /**
     * The material_ names form a block of 40 constants, 0x7f0701df to 0x7f070206, offsets 479
     * through 518.
     */
    public static final int material_bottom_sheet_max_width = 0x7f0701df;

    /**
     * Eleven material_clock names take 0x1e0 through 0x1ea; clock_face_margin_start at 0xc4 is a
     * different name with no prefix and a separate code.
     */
    public static final int material_clock_display_padding = 0x7f0701e0;

    public static final int material_clock_face_margin_top = 0x7f0701e1;

    public static final int material_clock_hand_center_dot_radius = 0x7f0701e2;

    public static final int material_clock_hand_padding = 0x7f0701e3;

    public static final int material_clock_hand_stroke_width = 0x7f0701e4;

    public static final int material_clock_number_text_padding = 0x7f0701e5;

    public static final int material_clock_number_text_size = 0x7f0701e6;

    public static final int material_clock_period_toggle_height = 0x7f0701e7;

    public static final int material_clock_period_toggle_margin_left = 0x7f0701e8;

    public static final int material_clock_period_toggle_width = 0x7f0701e9;

    public static final int material_clock_size = 0x7f0701ea;

    public static final int material_cursor_inset_bottom = 0x7f0701eb;

    public static final int material_cursor_inset_top = 0x7f0701ec;

    public static final int material_cursor_width = 0x7f0701ed;

    public static final int material_divider_thickness = 0x7f0701ee;

    /**
     * Four material_emphasis codes take 0x1ef through 0x1f2; disabled_background follows disabled,
     * the shorter name sorting first.
     */
    public static final int material_emphasis_disabled = 0x7f0701ef;

    public static final int material_emphasis_disabled_background = 0x7f0701f0;

    public static final int material_emphasis_high_type = 0x7f0701f1;

    public static final int material_emphasis_medium = 0x7f0701f2;

    /**
     * The material_filled_edittext and material_font names carry 1_3 and 2_0 in their spelling;
     * those digits only set sort order, placing each 1_3 form one position ahead of its 2_0 form.
     */
    public static final int material_filled_edittext_font_1_3_padding_bottom = 0x7f0701f3;

    public static final int material_filled_edittext_font_1_3_padding_top = 0x7f0701f4;

    public static final int material_filled_edittext_font_2_0_padding_bottom = 0x7f0701f5;

    public static final int material_filled_edittext_font_2_0_padding_top = 0x7f0701f6;

    public static final int material_font_1_3_box_collapsed_padding_top = 0x7f0701f7;

    public static final int material_font_2_0_box_collapsed_padding_top = 0x7f0701f8;

    public static final int material_helper_text_default_padding_top = 0x7f0701f9;

    public static final int material_helper_text_font_1_3_padding_horizontal = 0x7f0701fa;

    public static final int material_helper_text_font_1_3_padding_top = 0x7f0701fb;

    public static final int material_input_text_to_prefix_suffix_padding = 0x7f0701fc;

    /**
     * material_text_size_dp and material_text_size_sp are two codes, 0x1fd and 0x1fe; the unit in
     * the name does not change the int type of either field.
     */
    public static final int material_text_size_dp = 0x7f0701fd;

    public static final int material_text_size_sp = 0x7f0701fe;

    public static final int material_text_view_test_line_height = 0x7f0701ff;

    public static final int material_text_view_test_line_height_override = 0x7f070200;

    public static final int material_textinput_default_width = 0x7f070201;

    public static final int material_textinput_max_width = 0x7f070202;

    public static final int material_textinput_min_width = 0x7f070203;

    public static final int material_time_picker_minimum_screen_height = 0x7f070204;

    public static final int material_time_picker_minimum_screen_width = 0x7f070205;

    public static final int material_timepicker_dialog_buttons_margin_top = 0x7f070206;

    /**
     * Five menu_ codes take 0x207 through 0x20b; menu_second_width_thin follows menu_second_width
     * as the longer name with the same start.
     */
    public static final int menu_main_height = 0x7f070207;

    public static final int menu_main_width = 0x7f070208;

    public static final int menu_second_height = 0x7f070209;

    public static final int menu_second_width = 0x7f07020a;

    public static final int menu_second_width_thin = 0x7f07020b;

    /**
     * minImageHeight and minImageWidth take 0x20c and 0x20d and sort before mtrl_ because I, 0x49,
     * precedes t, 0x74.
     */
    public static final int minImageHeight = 0x7f07020c;

    public static final int minImageWidth = 0x7f07020d;

    /**
     * The mtrl_ names form the largest block in the table: 194 constants, 0x7f07020e to
     * 0x7f0702cf, offsets 526 through 719.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f07020e;

    public static final int mtrl_alert_dialog_background_inset_end = 0x7f07020f;

    public static final int mtrl_alert_dialog_background_inset_start = 0x7f070210;

    public static final int mtrl_alert_dialog_background_inset_top = 0x7f070211;

    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f070212;

    /**
     * Eight mtrl_badge codes take 0x213 through 0x21a; mtrl_badge_radius and m3_badge_radius are
     * separate codes, 0x215 and 0x150.
     */
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f070213;

    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f070214;

    public static final int mtrl_badge_radius = 0x7f070215;

    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f070216;

    public static final int mtrl_badge_text_size = 0x7f070217;

    public static final int mtrl_badge_toolbar_action_menu_item_horizontal_offset = 0x7f070218;

    public static final int mtrl_badge_toolbar_action_menu_item_vertical_offset = 0x7f070219;

    public static final int mtrl_badge_with_text_radius = 0x7f07021a;

    /**
     * Six mtrl_bottomappbar codes take 0x21b through 0x220; fabOffsetEndMode sorts before
     * fab_bottom_margin because uppercase O precedes the underscore in character codes.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f07021b;

    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f07021c;

    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f07021d;

    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f07021e;

    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f07021f;

    public static final int mtrl_bottomappbar_height = 0x7f070220;

    /**
     * Twenty-four mtrl_btn codes take 0x221 through 0x238; the z-named codes are interleaved with
     * the others by spelling rather than kept together.
     */
    public static final int mtrl_btn_corner_radius = 0x7f070221;

    public static final int mtrl_btn_dialog_btn_min_width = 0x7f070222;

    public static final int mtrl_btn_disabled_elevation = 0x7f070223;

    public static final int mtrl_btn_disabled_z = 0x7f070224;

    public static final int mtrl_btn_elevation = 0x7f070225;

    public static final int mtrl_btn_focused_z = 0x7f070226;

    public static final int mtrl_btn_hovered_z = 0x7f070227;

    public static final int mtrl_btn_icon_btn_padding_left = 0x7f070228;

    public static final int mtrl_btn_icon_padding = 0x7f070229;

    public static final int mtrl_btn_inset = 0x7f07022a;

    public static final int mtrl_btn_letter_spacing = 0x7f07022b;

    public static final int mtrl_btn_max_width = 0x7f07022c;

    public static final int mtrl_btn_padding_bottom = 0x7f07022d;

    public static final int mtrl_btn_padding_left = 0x7f07022e;

    public static final int mtrl_btn_padding_right = 0x7f07022f;

    public static final int mtrl_btn_padding_top = 0x7f070230;

    public static final int mtrl_btn_pressed_z = 0x7f070231;

    public static final int mtrl_btn_snackbar_margin_horizontal = 0x7f070232;

    public static final int mtrl_btn_stroke_size = 0x7f070233;

    public static final int mtrl_btn_text_btn_icon_padding = 0x7f070234;

    public static final int mtrl_btn_text_btn_padding_left = 0x7f070235;

    public static final int mtrl_btn_text_btn_padding_right = 0x7f070236;

    public static final int mtrl_btn_text_size = 0x7f070237;

    public static final int mtrl_btn_z = 0x7f070238;

    /**
     * Forty-two mtrl_calendar codes fill 0x239 through 0x262, offsets 569 through 610, the longest
     * single run under one sub-prefix.
     */
    public static final int mtrl_calendar_action_confirm_button_min_width = 0x7f070239;

    public static final int mtrl_calendar_action_height = 0x7f07023a;

    public static final int mtrl_calendar_action_padding = 0x7f07023b;

    public static final int mtrl_calendar_bottom_padding = 0x7f07023c;

    public static final int mtrl_calendar_content_padding = 0x7f07023d;

    /**
     * The calendar day codes run 0x23e through 0x243 and the year codes run 0x25e through 0x262,
     * each set in spelling order: corner, height, padding, then width.
     */
    public static final int mtrl_calendar_day_corner = 0x7f07023e;

    public static final int mtrl_calendar_day_height = 0x7f07023f;

    public static final int mtrl_calendar_day_horizontal_padding = 0x7f070240;

    public static final int mtrl_calendar_day_today_stroke = 0x7f070241;

    public static final int mtrl_calendar_day_vertical_padding = 0x7f070242;

    public static final int mtrl_calendar_day_width = 0x7f070243;

    public static final int mtrl_calendar_days_of_week_height = 0x7f070244;

    public static final int mtrl_calendar_dialog_background_inset = 0x7f070245;

    public static final int mtrl_calendar_header_content_padding = 0x7f070246;

    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f070247;

    public static final int mtrl_calendar_header_divider_thickness = 0x7f070248;

    public static final int mtrl_calendar_header_height = 0x7f070249;

    public static final int mtrl_calendar_header_height_fullscreen = 0x7f07024a;

    public static final int mtrl_calendar_header_selection_line_height = 0x7f07024b;

    public static final int mtrl_calendar_header_text_padding = 0x7f07024c;

    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f07024d;

    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f07024e;

    public static final int mtrl_calendar_landscape_header_width = 0x7f07024f;

    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f070250;

    public static final int mtrl_calendar_month_horizontal_padding = 0x7f070251;

    public static final int mtrl_calendar_month_vertical_padding = 0x7f070252;

    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f070253;

    public static final int mtrl_calendar_navigation_height = 0x7f070254;

    public static final int mtrl_calendar_navigation_top_padding = 0x7f070255;

    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f070256;

    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f070257;

    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f070258;

    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f070259;

    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f07025a;

    public static final int mtrl_calendar_text_input_padding_top = 0x7f07025b;

    public static final int mtrl_calendar_title_baseline_to_top = 0x7f07025c;

    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f07025d;

    public static final int mtrl_calendar_year_corner = 0x7f07025e;

    public static final int mtrl_calendar_year_height = 0x7f07025f;

    public static final int mtrl_calendar_year_horizontal_padding = 0x7f070260;

    public static final int mtrl_calendar_year_vertical_padding = 0x7f070261;

    public static final int mtrl_calendar_year_width = 0x7f070262;

    /**
     * Six mtrl_card codes take 0x263 through 0x268, then two mtrl_chip codes at 0x269 and 0x26a.
     */
    public static final int mtrl_card_checked_icon_margin = 0x7f070263;

    public static final int mtrl_card_checked_icon_size = 0x7f070264;

    public static final int mtrl_card_corner_radius = 0x7f070265;

    public static final int mtrl_card_dragged_z = 0x7f070266;

    public static final int mtrl_card_elevation = 0x7f070267;

    public static final int mtrl_card_spacing = 0x7f070268;

    public static final int mtrl_chip_pressed_translation_z = 0x7f070269;

    public static final int mtrl_chip_text_size = 0x7f07026a;

    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f07026b;

    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f07026c;

    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f07026d;

    /**
     * Fourteen mtrl_extended_fab codes take 0x26e through 0x27b; each _icon padding form directly
     * follows its plain form, as in end_padding at 0x273 and end_padding_icon at 0x274.
     */
    public static final int mtrl_extended_fab_bottom_padding = 0x7f07026e;

    public static final int mtrl_extended_fab_corner_radius = 0x7f07026f;

    public static final int mtrl_extended_fab_disabled_elevation = 0x7f070270;

    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f070271;

    public static final int mtrl_extended_fab_elevation = 0x7f070272;

    public static final int mtrl_extended_fab_end_padding = 0x7f070273;

    public static final int mtrl_extended_fab_end_padding_icon = 0x7f070274;

    public static final int mtrl_extended_fab_icon_size = 0x7f070275;

    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f070276;

    public static final int mtrl_extended_fab_min_height = 0x7f070277;

    public static final int mtrl_extended_fab_min_width = 0x7f070278;

    public static final int mtrl_extended_fab_start_padding = 0x7f070279;

    public static final int mtrl_extended_fab_start_padding_icon = 0x7f07027a;

    public static final int mtrl_extended_fab_top_padding = 0x7f07027b;

    public static final int mtrl_extended_fab_translation_z_base = 0x7f07027c;

    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f07027d;

    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f07027e;

    public static final int mtrl_fab_elevation = 0x7f07027f;

    public static final int mtrl_fab_min_touch_target = 0x7f070280;

    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f070281;

    public static final int mtrl_fab_translation_z_pressed = 0x7f070282;

    /**
     * The high and low ripple sets each take four codes, 0x283 to 0x286 and 0x288 to 0x28b, with
     * mtrl_large_touch_target at 0x287 between them because la sorts after hi and before lo.
     */
    public static final int mtrl_high_ripple_default_alpha = 0x7f070283;

    public static final int mtrl_high_ripple_focused_alpha = 0x7f070284;

    public static final int mtrl_high_ripple_hovered_alpha = 0x7f070285;

    public static final int mtrl_high_ripple_pressed_alpha = 0x7f070286;

    public static final int mtrl_large_touch_target = 0x7f070287;

    public static final int mtrl_low_ripple_default_alpha = 0x7f070288;

    public static final int mtrl_low_ripple_focused_alpha = 0x7f070289;

    public static final int mtrl_low_ripple_hovered_alpha = 0x7f07028a;

    public static final int mtrl_low_ripple_pressed_alpha = 0x7f07028b;

    public static final int mtrl_min_touch_target_size = 0x7f07028c;

    /**
     * Seventeen mtrl_navigation codes take 0x28d through 0x29d, with the nine mtrl_navigation_rail
     * codes last at 0x295 to 0x29d.
     */
    public static final int mtrl_navigation_bar_item_default_icon_size = 0x7f07028d;

    public static final int mtrl_navigation_bar_item_default_margin = 0x7f07028e;

    public static final int mtrl_navigation_elevation = 0x7f07028f;

    public static final int mtrl_navigation_item_horizontal_padding = 0x7f070290;

    public static final int mtrl_navigation_item_icon_padding = 0x7f070291;

    public static final int mtrl_navigation_item_icon_size = 0x7f070292;

    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f070293;

    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f070294;

    public static final int mtrl_navigation_rail_active_text_size = 0x7f070295;

    public static final int mtrl_navigation_rail_compact_width = 0x7f070296;

    public static final int mtrl_navigation_rail_default_width = 0x7f070297;

    public static final int mtrl_navigation_rail_elevation = 0x7f070298;

    public static final int mtrl_navigation_rail_icon_margin = 0x7f070299;

    public static final int mtrl_navigation_rail_icon_size = 0x7f07029a;

    public static final int mtrl_navigation_rail_margin = 0x7f07029b;

    public static final int mtrl_navigation_rail_text_bottom_margin = 0x7f07029c;

    public static final int mtrl_navigation_rail_text_size = 0x7f07029d;

    /**
     * Fourteen mtrl_progress codes take 0x29e through 0x2ab; the circular inset, size and
     * track_thickness sets each order their sizes extra_small, medium, small by spelling, after
     * the plain form where one exists.
     */
    public static final int mtrl_progress_circular_inset = 0x7f07029e;

    public static final int mtrl_progress_circular_inset_extra_small = 0x7f07029f;

    public static final int mtrl_progress_circular_inset_medium = 0x7f0702a0;

    public static final int mtrl_progress_circular_inset_small = 0x7f0702a1;

    public static final int mtrl_progress_circular_radius = 0x7f0702a2;

    public static final int mtrl_progress_circular_size = 0x7f0702a3;

    public static final int mtrl_progress_circular_size_extra_small = 0x7f0702a4;

    public static final int mtrl_progress_circular_size_medium = 0x7f0702a5;

    public static final int mtrl_progress_circular_size_small = 0x7f0702a6;

    public static final int mtrl_progress_circular_track_thickness_extra_small = 0x7f0702a7;

    public static final int mtrl_progress_circular_track_thickness_medium = 0x7f0702a8;

    public static final int mtrl_progress_circular_track_thickness_small = 0x7f0702a9;

    public static final int mtrl_progress_indicator_full_rounded_corner_radius = 0x7f0702aa;

    public static final int mtrl_progress_track_thickness = 0x7f0702ab;

    /**
     * The three shape corner codes take 0x2ac through 0x2ae in the order large, medium, small.
     */
    public static final int mtrl_shape_corner_size_large_component = 0x7f0702ac;

    public static final int mtrl_shape_corner_size_medium_component = 0x7f0702ad;

    public static final int mtrl_shape_corner_size_small_component = 0x7f0702ae;

    /**
     * Ten mtrl_slider codes take 0x2af through 0x2b8, ending with track_top and widget_height.
     */
    public static final int mtrl_slider_halo_radius = 0x7f0702af;

    public static final int mtrl_slider_label_padding = 0x7f0702b0;

    public static final int mtrl_slider_label_radius = 0x7f0702b1;

    public static final int mtrl_slider_label_square_side = 0x7f0702b2;

    public static final int mtrl_slider_thumb_elevation = 0x7f0702b3;

    public static final int mtrl_slider_thumb_radius = 0x7f0702b4;

    public static final int mtrl_slider_track_height = 0x7f0702b5;

    public static final int mtrl_slider_track_side_padding = 0x7f0702b6;

    public static final int mtrl_slider_track_top = 0x7f0702b7;

    public static final int mtrl_slider_widget_height = 0x7f0702b8;

    /**
     * Six mtrl_snackbar codes take 0x2b9 through 0x2be; mtrl_snackbar_margin and
     * m3_snackbar_margin are separate codes, 0x2bc and 0x1ae.
     */
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f0702b9;

    public static final int mtrl_snackbar_background_corner_radius = 0x7f0702ba;

    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f0702bb;

    public static final int mtrl_snackbar_margin = 0x7f0702bc;

    public static final int mtrl_snackbar_message_margin_horizontal = 0x7f0702bd;

    public static final int mtrl_snackbar_padding_horizontal = 0x7f0702be;

    public static final int mtrl_switch_thumb_elevation = 0x7f0702bf;

    /**
     * Ten mtrl_textinput codes take 0x2c0 through 0x2c8; stroke_width_default precedes
     * stroke_width_focused, d before f.
     */
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f0702c0;

    public static final int mtrl_textinput_box_corner_radius_small = 0x7f0702c1;

    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f0702c2;

    public static final int mtrl_textinput_box_stroke_width_default = 0x7f0702c3;

    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f0702c4;

    public static final int mtrl_textinput_counter_margin_start = 0x7f0702c5;

    public static final int mtrl_textinput_end_icon_margin_start = 0x7f0702c6;

    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f0702c7;

    public static final int mtrl_textinput_start_icon_margin_end = 0x7f0702c8;

    public static final int mtrl_toolbar_default_height = 0x7f0702c9;

    /**
     * Five mtrl_tooltip codes take 0x2ca through 0x2ce and are separate from the plain tooltip_
     * codes at 0x304 and above.
     */
    public static final int mtrl_tooltip_arrowSize = 0x7f0702ca;

    public static final int mtrl_tooltip_cornerSize = 0x7f0702cb;

    public static final int mtrl_tooltip_minHeight = 0x7f0702cc;

    public static final int mtrl_tooltip_minWidth = 0x7f0702cd;

    public static final int mtrl_tooltip_padding = 0x7f0702ce;

    /**
     * Last code of the mtrl_ block, offset 719.
     */
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f0702cf;

    /**
     * Fifteen notification_ codes take 0x2d0 through 0x2de; notification_top_pad_large_text
     * follows notification_top_pad as the longer name.
     */
    public static final int notification_action_icon_size = 0x7f0702d0;

    public static final int notification_action_text_size = 0x7f0702d1;

    public static final int notification_big_circle_margin = 0x7f0702d2;

    public static final int notification_content_margin_start = 0x7f0702d3;

    public static final int notification_large_icon_height = 0x7f0702d4;

    public static final int notification_large_icon_width = 0x7f0702d5;

    public static final int notification_main_column_padding_top = 0x7f0702d6;

    public static final int notification_media_narrow_margin = 0x7f0702d7;

    public static final int notification_right_icon_size = 0x7f0702d8;

    public static final int notification_right_side_padding_top = 0x7f0702d9;

    public static final int notification_small_icon_background_padding = 0x7f0702da;

    public static final int notification_small_icon_size_as_large = 0x7f0702db;

    public static final int notification_subtext_size = 0x7f0702dc;

    public static final int notification_top_pad = 0x7f0702dd;

    public static final int notification_top_pad_large_text = 0x7f0702de;

    /**
     * paddingSmall at 0x2df sorts before preference because a precedes r.
     */
    public static final int paddingSmall = 0x7f0702df;

    /**
     * Five preference_ codes at 0x2e0 to 0x2e4 come before the two preferences_ codes at 0x2e5 and
     * 0x2e6, because the underscore, 0x5f, precedes s, 0x73.
     */
    public static final int preference_dropdown_padding_start = 0x7f0702e0;

    public static final int preference_icon_minWidth = 0x7f0702e1;

    public static final int preference_seekbar_padding_horizontal = 0x7f0702e2;

    public static final int preference_seekbar_padding_vertical = 0x7f0702e3;

    public static final int preference_seekbar_value_minWidth = 0x7f0702e4;

    public static final int preferences_detail_width = 0x7f0702e5;

    public static final int preferences_header_width = 0x7f0702e6;

    /**
     * Thirteen lowercase profile codes take 0x2e7 through 0x2f3. Names such as
     * profileThemeHeaderPaddingTop at 0x2f2 and profileHeaderPaddingTop at 0x2e9 differ by one
     * word and hold separate codes.
     */
    public static final int profileHeaderPaddingLeft = 0x7f0702e7;

    public static final int profileHeaderPaddingRight = 0x7f0702e8;

    public static final int profileHeaderPaddingTop = 0x7f0702e9;

    public static final int profileMagnesHeaderMargin = 0x7f0702ea;

    public static final int profileMagnesHeaderMarginTop = 0x7f0702eb;

    public static final int profileThemeFrameBorder = 0x7f0702ec;

    public static final int profileThemeFramePadding = 0x7f0702ed;

    public static final int profileThemeFrameRadius = 0x7f0702ee;

    public static final int profileThemeFrameTopMargin = 0x7f0702ef;

    public static final int profileThemeHeaderPaddingLeft = 0x7f0702f0;

    public static final int profileThemeHeaderPaddingRight = 0x7f0702f1;

    public static final int profileThemeHeaderPaddingTop = 0x7f0702f2;

    public static final int profileThemeMagnesHeaderMargin = 0x7f0702f3;

    /**
     * Three single names follow, reaction_background_stroke_width, sg_photos_paddings and
     * sliding_pane_detail_pane_width, at 0x2f4, 0x2f5 and 0x2f6.
     */
    public static final int reaction_background_stroke_width = 0x7f0702f4;

    public static final int sg_photos_paddings = 0x7f0702f5;

    public static final int sliding_pane_detail_pane_width = 0x7f0702f6;

    /**
     * Thirteen test_ codes take 0x2f7 through 0x303: test_dimen,
     * test_mtrl_calendar_day_cornerSize, then eleven test_navigation_bar names in spelling order.
     */
    public static final int test_dimen = 0x7f0702f7;

    public static final int test_mtrl_calendar_day_cornerSize = 0x7f0702f8;

    public static final int test_navigation_bar_active_item_max_width = 0x7f0702f9;

    public static final int test_navigation_bar_active_item_min_width = 0x7f0702fa;

    public static final int test_navigation_bar_active_text_size = 0x7f0702fb;

    public static final int test_navigation_bar_elevation = 0x7f0702fc;

    public static final int test_navigation_bar_height = 0x7f0702fd;

    public static final int test_navigation_bar_icon_size = 0x7f0702fe;

    public static final int test_navigation_bar_item_max_width = 0x7f0702ff;

    public static final int test_navigation_bar_item_min_width = 0x7f070300;

    public static final int test_navigation_bar_label_padding = 0x7f070301;

    public static final int test_navigation_bar_shadow_height = 0x7f070302;

    public static final int test_navigation_bar_text_size = 0x7f070303;

    /**
     * Eight tooltip_ codes take 0x304 through 0x30b; the two y_offset forms end the run with
     * non_touch first because n precedes t.
     */
    public static final int tooltip_corner_radius = 0x7f070304;

    public static final int tooltip_horizontal_padding = 0x7f070305;

    public static final int tooltip_margin = 0x7f070306;

    public static final int tooltip_precise_anchor_extra_offset = 0x7f070307;

    public static final int tooltip_precise_anchor_threshold = 0x7f070308;

    public static final int tooltip_vertical_padding = 0x7f070309;

    public static final int tooltip_y_offset_non_touch = 0x7f07030a;

    public static final int tooltip_y_offset_touch = 0x7f07030b;

    /**
     * Eight user codes take 0x30c through 0x313. userVotesMarginBottom at 0x311 sorts before
     * user_boxes_paddings at 0x312 because uppercase V, 0x56, precedes the underscore, 0x5f.
     */
    public static final int userAvatarMediumTextSize = 0x7f07030c;

    public static final int userAvatarTextSize = 0x7f07030d;

    public static final int userMetaMarginBottom = 0x7f07030e;

    public static final int userMetaMarginTop = 0x7f07030f;

    public static final int userMetaThemeMarginBottom = 0x7f070310;

    public static final int userVotesMarginBottom = 0x7f070311;

    /**
     * user_boxes_paddings and user_boxes_paddings_vertical hold adjacent codes, 0x312 and 0x313,
     * with the shorter name first.
     */
    public static final int user_boxes_paddings = 0x7f070312;

    public static final int user_boxes_paddings_vertical = 0x7f070313;

    public static final int views_list_column_width = 0x7f070314;

    public static final int voteButtonMargin = 0x7f070315;

    /**
     * Highest code in the table, offset 0x316, which is 790, giving 2131165974 in decimal. Offsets
     * 0 through 790 make 791 constants, and the top byte 0x7f keeps every value below
     * Integer.MAX_VALUE, 0x7fffffff, so all of them are positive ints.
     */
    public static final int yesno_indicator_size = 0x7f070316;
}

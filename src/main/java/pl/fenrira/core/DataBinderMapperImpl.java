/*
 * Turns an inflated layout's resource id and its root view tag into the matching generated
 * ViewDataBinding, and answers the reverse lookups the data binding runtime asks a mapper for. A
 * getDataBinder call first converts the resource id into a dense internal number through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then switches on that number and checks the view tag against the
 * exact tag string expected for that layout before it constructs the binding. getLayoutId goes the
 * other way, from a tag to a resource id, through InnerLayoutIdLookup, and convertBrIdToString
 * turns a binding variable id into its field name through InnerBrLookup. Layouts missing from the
 * tables yield null or 0, while a known layout with a missing or mismatched tag throws.
 */
package pl.fenrira.core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.ToggleButtonsBinding;
import app.databinding.FragmentHostBindingImpl;
import app.databinding.FragmentContainerBinding3;
import app.databinding.VideoPlayerBinding;
import app.databinding.VideoPlayerBinding2;
import app.databinding.LiveCameraBinding;
import app.databinding.TitleButtonBinding;
import app.databinding.CameraBinding2;
import app.databinding.ProfileFooterBinding;
import app.databinding.BanDialogBinding;
import app.databinding.ProfileItemBinding2;
import app.databinding.BroadcastSettingsBinding;
import app.databinding.RadioSettingsBinding;
import app.databinding.CommentsBinding;
import app.databinding.NavHostBinding;
import app.databinding.ActionButtonsBinding;
import app.databinding.NavigationBinding;
import app.databinding.UserMetadataBinding;
import app.databinding.NotificationTypesBinding;
import app.databinding.ListCloseBinding;
import app.databinding.ListScreenBinding;
import app.databinding.ProfileHeartBinding;
import app.databinding.TopicFormBinding;
import app.databinding.DialogListBinding2;
import app.databinding.LiveTipBinding;
import app.databinding.ReactionsBinding;
import app.databinding.AppearanceSaveBinding;
import app.databinding.ChangeAppearanceBinding;
import app.databinding.LiveChatBinding;
import app.databinding.VotesListBinding;
import app.databinding.AccountDeleteBinding2;
import app.databinding.AccountDeleteBinding4;
import app.databinding.DeleteAccountBinding;
import app.databinding.SettingsListBinding2;
import app.databinding.BirthdateBinding;
import app.databinding.FilterSettingsBinding2;
import app.databinding.PaymentOptionsBinding;
import app.databinding.ChangeEmailBinding;
import app.databinding.LoginChangeBinding;
import app.databinding.PasswordSettingsBinding;
import app.databinding.SelectionBinding;
import app.databinding.PromoCardBinding;
import app.databinding.SaveStateBinding;
import app.databinding.RegisterFormBinding7;
import app.databinding.SearchFieldBinding2;
import app.databinding.FeatureCompleteBinding;
import app.databinding.ToggleFormBinding;
import app.databinding.FeatureOptionBinding;
import app.databinding.RangeToggleBinding;
import app.databinding.ProductListBinding;
import app.databinding.AutocompleteFormBinding;
import app.databinding.ListInputBinding;
import pl.fenrira.core.databinding.FragmentFeatureSummaryBindingImpl;
import app.databinding.RegisterFormBinding2;
import app.databinding.SimpleLayoutBinding;
import app.databinding.RegisterGenderBinding;
import pl.fenrira.core.databinding.FragmentGeneralSettingsBindingImpl;
import pl.fenrira.core.databinding.FragmentGiveStarBindingImpl;
import app.databinding.LandingBinding;
import app.databinding.FeatureProgressBinding;
import app.databinding.HomepageBinding4;
import app.databinding.ToolbarNavBinding;
import app.databinding.MainNavBinding;
import app.databinding.TitleDescriptionBinding;
import pl.fenrira.core.databinding.FragmentLoadingBindingImpl;
import app.databinding.HomeSearchBinding;
import app.databinding.ShareLocationBinding;
import app.databinding.WelcomeScreenBinding;
import app.databinding.RegisterFormBinding5;
import app.databinding.ImageGalleryBinding;
import app.databinding.PermissionItemBinding;
import app.databinding.PermissionBannerBinding;
import app.databinding.RegisterPasswordBindingImpl;
import app.databinding.RecyclerBinding2;
import app.databinding.RecyclerListBinding5;
import app.databinding.CardsHistoryBinding;
import app.databinding.ProductPaymentBinding;
import app.databinding.PaymentSummaryBinding;
import app.databinding.ErrorStateBinding;
import app.databinding.ListBinding2;
import app.databinding.RecyclerListBinding4;
import app.databinding.ProfileStubsBinding;
import app.databinding.ProfileStubBinding;
import app.databinding.RegisterFormBinding9;
import app.databinding.ErrorMessageBinding;
import app.databinding.RegisterFormBinding14;
import app.databinding.AppVersionBinding;
import app.databinding.TipSettingsBinding;
import app.databinding.NavigationBinding5;
import app.databinding.ProfileFormBinding;
import app.databinding.ListHeaderBindingImpl;
import app.databinding.AppearanceSaveBinding2;
import app.databinding.RegisterPhoneFormBinding;
import app.databinding.RegisterFormBinding8;
import app.databinding.PhoneNumberChangeBinding;
import app.databinding.SmsCodeBinding;
import app.databinding.WebViewBinding;
import app.databinding.GiftBinding2;
import app.databinding.RadioItemBinding;
import app.databinding.AreaCodeBinding2;
import app.databinding.AreaCodeBinding4;
import app.databinding.AvatarItemBinding;
import app.databinding.ChatMessageBinding3;
import app.databinding.ChatMessageBinding2;
import app.databinding.ChatMessageBinding;
import app.databinding.RoomCardBinding;
import app.databinding.LiveRoomCardBinding;
import app.databinding.CommentItemBinding;
import app.databinding.ContactItemBinding;
import app.databinding.NotificationDetailBinding;
import app.databinding.ProgressContainerBinding;
import app.databinding.TextItemBinding;
import app.databinding.SuggestionItemBinding2;
import pl.fenrira.core.databinding.ItemDropdownSingleBindingImpl;
import app.databinding.AdCardBinding;
import app.databinding.BannerViewBinding;
import app.databinding.GiveGiftBannerBinding;
import app.databinding.ProfileCardBinding;
import app.databinding.FeatureItemBinding2;
import app.databinding.TextInputBinding2;
import app.databinding.FriendItemBinding;
import app.databinding.GiftItemBinding;
import app.databinding.UserProfileBinding3;
import app.databinding.FeatureItemBinding;
import app.databinding.LocationItemBinding2;
import app.databinding.FeatureListBinding2;
import app.databinding.FeatureCheckBinding;
import app.databinding.FeatureRadioBinding;
import app.databinding.MySpaceItemBinding;
import app.databinding.NotificationGroupBinding2;
import app.databinding.TitleBinding2;
import app.databinding.MenuItemBinding;
import app.databinding.UserMenuItemBinding;
import app.databinding.MenuItemBinding2;
import app.databinding.MenuItemBinding3;
import app.databinding.PaymentMethodItemBinding;
import app.databinding.HeaderBinding;
import app.databinding.HeaderBinding3;
import app.databinding.HeaderBinding5;
import pl.fenrira.core.databinding.ItemHeaderLocationBindingImpl;
import app.databinding.UserBlacklistBinding;
import app.databinding.ListOfBinding;
import app.databinding.ListOfBinding3;
import app.databinding.ListBinding;
import app.databinding.ViewersItemBinding;
import app.databinding.UserDecisionItemBinding;
import app.databinding.DecisionUserItemBinding;
import app.databinding.LoadingButtonBinding;
import pl.fenrira.core.databinding.ItemLocationShareBindingImpl;
import app.databinding.LocationItemBinding;
import app.databinding.BannerItemBinding;
import app.databinding.NavigationItemBinding;
import app.databinding.FlowItemBinding;
import app.databinding.NotificationBinding2;
import app.databinding.NotificationBinding3;
import app.databinding.NotificationItemBinding2;
import app.databinding.NotificationBinding5;
import app.databinding.NotificationItemBinding3;
import app.databinding.NotificationItemBinding4;
import app.databinding.PaymentDocBinding;
import app.databinding.BlikKeyBinding2;
import app.databinding.PaymentCardBinding;
import app.databinding.PaymentMethodBinding3;
import app.databinding.TransferChannelBinding2;
import app.databinding.AvatarCardBinding2;
import app.databinding.PhotoGalleryItemBinding;
import app.databinding.PhotoBinding2;
import app.databinding.FileResultBinding;
import app.databinding.PhotoItemBinding;
import app.databinding.RankedPhotoBinding;
import app.databinding.RankedPhotoBinding3;
import app.databinding.ProfileItemBinding;
import app.databinding.SchoolNameBinding;
import app.databinding.SchoolItemBinding;
import app.databinding.DirectoryItemBinding;
import app.databinding.PhotoItemBinding2;
import app.databinding.FlowBinding2;
import app.databinding.ExpandableInfoBinding;
import app.databinding.ProductItemBinding;
import app.databinding.TextBinding;
import app.databinding.BlacklistItemBinding2;
import app.databinding.MoreItemBinding;
import app.databinding.UserSuggestionBinding2;
import app.databinding.PositionedUserBinding2;
import app.databinding.UserViewBinding;
import app.databinding.UserVoteItemBinding;
import app.databinding.UserDecisionItemBinding2;
import app.databinding.UserDecisionItemBinding3;
import app.databinding.TipRankItemBinding;
import app.databinding.TipBinding;
import app.databinding.UserNameBinding;
import app.databinding.ImageTextBinding2;
import app.databinding.CamsViewItemBindingImpl;
import app.databinding.VoteItemBinding;
import app.databinding.GroupJoinBinding;
import app.databinding.AgeGateBinding;
import app.databinding.TitleAvatarBinding;
import app.databinding.PremiumBannerBinding;
import app.databinding.ChatMessageBinding4;
import app.databinding.FrameTextBinding;
import app.databinding.LiveRoomBinding;
import app.databinding.SsoMethodsBinding;
import app.databinding.PagerBinding2;
import app.databinding.LiveRoomBinding2;
import app.databinding.ProfileAvatarBinding;
import app.databinding.ProfileBindingImpl;
import app.databinding.BlockedProfileBinding;
import app.databinding.AvatarReactionBinding;
import pl.fenrira.core.databinding.ProfileOverlaysBindingImpl;
import app.databinding.PhotoBinding3;
import app.databinding.ProfileHeaderBinding;
import app.databinding.PreviewBinding;
import app.databinding.PlayerBinding;
import app.databinding.ReactionCardBinding;
import app.databinding.EmptyLinearBinding;
import app.databinding.HeaderBinding7;
import app.databinding.HeaderBinding9;
import app.databinding.LoadingIndicatorBinding;
import app.databinding.ViewersCountBindingImpl;
import app.databinding.VotesSummaryBinding;
import app.databinding.NotificationSnackbarBinding;
import app.databinding.SnackbarNotificationBinding2;
import app.databinding.UploadSnackbarBinding2;
import app.databinding.SsoLogoBinding;
import app.databinding.WelcomeBinding;
import app.databinding.SsoBinding3;
import app.databinding.ButtonPairBinding2;
import app.databinding.BlikPaymentMethodBinding;
import app.databinding.PaymentChannelBinding;
import app.databinding.TipPaymentBinding;
import app.databinding.DatePickerBinding2;
import app.databinding.AvatarBinding;
import app.databinding.TipBadgeBinding;

/**
 * All state is static and is filled once during class initialization, so every instance shares the
 * same lookup tables. The class covers 233 layouts, and two of them accept two tag variants each.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers run from 1 to 233 with no gaps. The value 0 is never used because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats any value above 0 as
   * a known layout. Adding a layout takes four matching edits: a constant here, a put in the
   * static block, a switch case, and a tag in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIONBROADCAST = 1;

  private static final int LAYOUT_ACTIVITYAUTH = 2;

  private static final int LAYOUT_ACTIVITYLIVE = 3;

  private static final int LAYOUT_ACTIVITYPHOTO = 4;

  private static final int LAYOUT_ACTIVITYVIDEO = 5;

  /**
   * Numbers 6 to 9 cover the broadcast, camera preview and content profile layouts. Like the
   * activity layouts before them, each accepts exactly one tag in getDataBinder.
   */
  private static final int LAYOUT_BROADCASTFRAGMENT = 6;

  private static final int LAYOUT_BROADCASTPERMISSION = 7;

  private static final int LAYOUT_CAMERAPREVIEW = 8;

  private static final int LAYOUT_CONTENTPROFILE = 9;

  /**
   * Numbers 10 to 30 belong to the dialog_ layouts. Each of these has a single accepted tag of the
   * form "layout/<name>_0".
   */
  private static final int LAYOUT_DIALOGBAN = 10;

  private static final int LAYOUT_DIALOGBLOCKEDLIVE = 11;

  private static final int LAYOUT_DIALOGBROADCASTSETTINGS = 12;

  private static final int LAYOUT_DIALOGCAMERASETTINGS = 13;

  private static final int LAYOUT_DIALOGCOMMENTS = 14;

  private static final int LAYOUT_DIALOGHOSTFRAGMENT = 15;

  private static final int LAYOUT_DIALOGINFO = 16;

  /**
   * dialog_menu3 and dialog_menu3_talk get separate numbers. getDataBinder compares whole tags
   * with equals, so the shorter name never matches the longer tag.
   */
  private static final int LAYOUT_DIALOGMENU3 = 17;

  private static final int LAYOUT_DIALOGMENU3TALK = 18;

  private static final int LAYOUT_DIALOGNOTIFICATIONFILTER = 19;

  private static final int LAYOUT_DIALOGPHOTOGALLERY = 20;

  private static final int LAYOUT_DIALOGPHOTOUPLOADERROR = 21;

  private static final int LAYOUT_DIALOGPROFILEMUTUALLY = 22;

  private static final int LAYOUT_DIALOGREPORT = 23;

  private static final int LAYOUT_DIALOGSINGLESELECT = 24;

  private static final int LAYOUT_DIALOGTIPRANKING = 25;

  private static final int LAYOUT_DIALOGUPDATEREACTION = 26;

  private static final int LAYOUT_DIALOGUSERDESCRIPTION = 27;

  private static final int LAYOUT_DIALOGUSERLOCATION = 28;

  private static final int LAYOUT_DIALOGVIEWERSLIVE = 29;

  private static final int LAYOUT_DIALOGVOTES2 = 30;

  /**
   * Numbers 31 to 97 cover the fragment_ layouts, the largest group after the item_ layouts.
   */
  private static final int LAYOUT_FRAGMENTACCOUNTDELETE = 31;

  private static final int LAYOUT_FRAGMENTACCOUNTDELETEOPT = 32;

  private static final int LAYOUT_FRAGMENTACCOUNTSETTINGS = 33;

  private static final int LAYOUT_FRAGMENTACCOUNTSUSPEND = 34;

  private static final int LAYOUT_FRAGMENTBIRTHDAYSELECT = 35;

  private static final int LAYOUT_FRAGMENTBROWSINGSETTINGS = 36;

  private static final int LAYOUT_FRAGMENTBUYSTAR = 37;

  private static final int LAYOUT_FRAGMENTCHANGEEMAIL = 38;

  private static final int LAYOUT_FRAGMENTCHANGELOGIN = 39;

  private static final int LAYOUT_FRAGMENTCHANGEPASSWORD = 40;

  private static final int LAYOUT_FRAGMENTCONTACTSLIST = 41;

  private static final int LAYOUT_FRAGMENTDISAPPEARINGMESSAGE = 42;

  private static final int LAYOUT_FRAGMENTDISAPPEARINGMESSAGEEXCHANGE = 43;

  private static final int LAYOUT_FRAGMENTEMAILSELECT = 44;

  private static final int LAYOUT_FRAGMENTFEATUREDETAILLIST = 45;

  private static final int LAYOUT_FRAGMENTFEATURELIST = 46;

  private static final int LAYOUT_FRAGMENTFEATUREPROFESSION = 47;

  private static final int LAYOUT_FRAGMENTFEATUREPROPERTY = 48;

  private static final int LAYOUT_FRAGMENTFEATURERANGE = 49;

  private static final int LAYOUT_FRAGMENTFEATURESCHOOL = 50;

  private static final int LAYOUT_FRAGMENTFEATURESCHOOLSELECT = 51;

  private static final int LAYOUT_FRAGMENTFEATURESELECT = 52;

  /**
   * Number 53 is one of the layouts whose binding class comes from pl.fenrira.core.databinding
   * rather than app.databinding.
   */
  private static final int LAYOUT_FRAGMENTFEATURESUMMARY = 53;

  private static final int LAYOUT_FRAGMENTFIRSTNAMESELECT = 54;

  private static final int LAYOUT_FRAGMENTFRAGMENT = 55;

  private static final int LAYOUT_FRAGMENTGENDERSELECT = 56;

  private static final int LAYOUT_FRAGMENTGENERALSETTINGS = 57;

  private static final int LAYOUT_FRAGMENTGIVESTAR = 58;

  private static final int LAYOUT_FRAGMENTHOME = 59;

  private static final int LAYOUT_FRAGMENTHOSTFEATURE = 60;

  private static final int LAYOUT_FRAGMENTHOSTREGISTER = 61;

  private static final int LAYOUT_FRAGMENTHOSTSETTINGS = 62;

  private static final int LAYOUT_FRAGMENTHOSTVERIFICATION = 63;

  private static final int LAYOUT_FRAGMENTLAST = 64;

  private static final int LAYOUT_FRAGMENTLOADING = 65;

  private static final int LAYOUT_FRAGMENTLOCATIONMANUAL = 66;

  private static final int LAYOUT_FRAGMENTLOCATIONSHARE = 67;

  private static final int LAYOUT_FRAGMENTLOGIN = 68;

  private static final int LAYOUT_FRAGMENTLOGINSELECT = 69;

  private static final int LAYOUT_FRAGMENTMEDIASELECT = 70;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONPERMISSION = 71;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONSETTINGS = 72;

  private static final int LAYOUT_FRAGMENTPASSWORDSELECT = 73;

  private static final int LAYOUT_FRAGMENTPAYMENTCARDLIST = 74;

  private static final int LAYOUT_FRAGMENTPAYMENTHISTORY = 75;

  private static final int LAYOUT_FRAGMENTPAYMENTMANAGEMENT = 76;

  private static final int LAYOUT_FRAGMENTPAYMENTMETHOD = 77;

  private static final int LAYOUT_FRAGMENTPAYMENTSERVICE = 78;

  private static final int LAYOUT_FRAGMENTPAYMENTSTATUS = 79;

  private static final int LAYOUT_FRAGMENTPENDINGSTARSLIST = 80;

  private static final int LAYOUT_FRAGMENTPROFILEDETAILS = 81;

  private static final int LAYOUT_FRAGMENTPROFILEOVERLAY = 82;

  private static final int LAYOUT_FRAGMENTPROPOSAL = 83;

  private static final int LAYOUT_FRAGMENTREGISTERCONFIRMATION = 84;

  private static final int LAYOUT_FRAGMENTREGISTERERROR = 85;

  private static final int LAYOUT_FRAGMENTREGISTERSSO = 86;

  private static final int LAYOUT_FRAGMENTSETTINGS = 87;

  private static final int LAYOUT_FRAGMENTTIPPAYMENTTRANSACTION = 88;

  private static final int LAYOUT_FRAGMENTUPLOAD = 89;

  private static final int LAYOUT_FRAGMENTUSERDATA = 90;

  private static final int LAYOUT_FRAGMENTUSERLOCATION = 91;

  private static final int LAYOUT_FRAGMENTUSERPLACE = 92;

  private static final int LAYOUT_FRAGMENTVERIFICATIONPHONE = 93;

  private static final int LAYOUT_FRAGMENTVERIFICATIONPHONECONFIRM = 94;

  private static final int LAYOUT_FRAGMENTVERIFICATIONPHONEERROR = 95;

  private static final int LAYOUT_FRAGMENTVETIFICATIONSMS = 96;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 97;

  /**
   * give_gift_fragment takes number 98, the last number before the item_ layouts begin.
   */
  private static final int LAYOUT_GIVEGIFTFRAGMENT = 98;

  /**
   * Numbers 99 to 194 cover the item_ layouts.
   */
  private static final int LAYOUT_ITEMACCOUNTDELETE = 99;

  private static final int LAYOUT_ITEMAREACODEDEFAULT = 100;

  private static final int LAYOUT_ITEMAREACODEDROPDOWN = 101;

  private static final int LAYOUT_ITEMBLACKLISTMY = 102;

  private static final int LAYOUT_ITEMCAMMESSAGEDEFAULT = 103;

  private static final int LAYOUT_ITEMCAMMESSAGEGIFT = 104;

  private static final int LAYOUT_ITEMCAMMESSAGETIP = 105;

  private static final int LAYOUT_ITEMCAMROOMDEFAULT = 106;

  private static final int LAYOUT_ITEMCAMROOMSPECIAL = 107;

  private static final int LAYOUT_ITEMCOMMENT = 108;

  private static final int LAYOUT_ITEMCONTACT = 109;

  /**
   * item_contact_2 has its own number, 110, apart from item_contact at 109. The two are told apart
   * by their full tag strings.
   */
  private static final int LAYOUT_ITEMCONTACT2 = 110;

  private static final int LAYOUT_ITEMCONTACTAD = 111;

  private static final int LAYOUT_ITEMCONTACTHEADING = 112;

  private static final int LAYOUT_ITEMCONTACTSUGGESTION = 113;

  private static final int LAYOUT_ITEMDROPDOWNSINGLE = 114;

  private static final int LAYOUT_ITEMFEATUREAD = 115;

  private static final int LAYOUT_ITEMFEATUREBANNER = 116;

  private static final int LAYOUT_ITEMFEATUREBANNERUSERBDAY = 117;

  private static final int LAYOUT_ITEMFEATUREDATA = 118;

  private static final int LAYOUT_ITEMFEATUREDEFAULT = 119;

  private static final int LAYOUT_ITEMFEATUREDESCRIPTION = 120;

  private static final int LAYOUT_ITEMFEATUREFRIEND = 121;

  private static final int LAYOUT_ITEMFEATUREGIFT = 122;

  private static final int LAYOUT_ITEMFEATUREHEADLINE = 123;

  private static final int LAYOUT_ITEMFEATURELIST = 124;

  private static final int LAYOUT_ITEMFEATURELOCATION = 125;

  private static final int LAYOUT_ITEMFEATUREMORE = 126;

  private static final int LAYOUT_ITEMFEATUREOPTMULTI = 127;

  private static final int LAYOUT_ITEMFEATUREOPTSINGLE = 128;

  private static final int LAYOUT_ITEMFEATURESHARE = 129;

  private static final int LAYOUT_ITEMFILTERNOTIFICATION = 130;

  private static final int LAYOUT_ITEMGENDERTYPE = 131;

  /**
   * Numbers 132 and 133 are the only ones whose switch cases accept two tags, a plain layout one
   * and a layout-v28 one.
   */
  private static final int LAYOUT_ITEMGRIDMENUAVATAR = 132;

  private static final int LAYOUT_ITEMGRIDMENUDEFAULT = 133;

  private static final int LAYOUT_ITEMGRIDPAYMENTMETHOD = 134;

  private static final int LAYOUT_ITEMHEADERCOUNT = 135;

  private static final int LAYOUT_ITEMHEADERDEFAULT = 136;

  private static final int LAYOUT_ITEMHEADEREDITABLE = 137;

  private static final int LAYOUT_ITEMHEADERLOCATION = 138;

  private static final int LAYOUT_ITEMLISTBLACKLISTTHEIR = 139;

  private static final int LAYOUT_ITEMLISTOF = 140;

  private static final int LAYOUT_ITEMLISTOFFRIEND2 = 141;

  private static final int LAYOUT_ITEMLISTOFGIFT2 = 142;

  private static final int LAYOUT_ITEMLISTSUGGESTION = 143;

  private static final int LAYOUT_ITEMLISTVIEWERSREGULAR = 144;

  private static final int LAYOUT_ITEMLISTYESNODEFAULT = 145;

  private static final int LAYOUT_ITEMLISTYESNOPAIR = 146;

  private static final int LAYOUT_ITEMLOADING = 147;

  private static final int LAYOUT_ITEMLOCATIONSHARE = 148;

  private static final int LAYOUT_ITEMLOCATIONTEXTSINGLE = 149;

  private static final int LAYOUT_ITEMMAKEMONEY = 150;

  private static final int LAYOUT_ITEMNAVIGATIONCELL = 151;

  private static final int LAYOUT_ITEMNAVIGATIONDEFAULT = 152;

  private static final int LAYOUT_ITEMNAVIGATIONROW = 153;

  private static final int LAYOUT_ITEMNOTIFICATIONDEFAULT = 154;

  private static final int LAYOUT_ITEMNOTIFICATIONFRIENDINVITE = 155;

  private static final int LAYOUT_ITEMNOTIFICATIONLIVE = 156;

  private static final int LAYOUT_ITEMNOTIFICATIONPHOTOADD = 157;

  private static final int LAYOUT_ITEMNOTIFICATIONPREMIUM = 158;

  private static final int LAYOUT_ITEMNOTIFICATIONTHUMBNAIL = 159;

  private static final int LAYOUT_ITEMPAYMENT = 160;

  private static final int LAYOUT_ITEMPAYMENTBLIKAM = 161;

  private static final int LAYOUT_ITEMPAYMENTCARDMANAGMENT = 162;

  private static final int LAYOUT_ITEMPAYMENTMETHOD = 163;

  private static final int LAYOUT_ITEMPAYMENTTRANSFERCHANNEL = 164;

  private static final int LAYOUT_ITEMPENDINGSTAR = 165;

  private static final int LAYOUT_ITEMPHOTO = 166;

  private static final int LAYOUT_ITEMPHOTOSINGLE = 167;

  private static final int LAYOUT_ITEMPHOTOUPLOAD = 168;

  private static final int LAYOUT_ITEMPHOTOUSERNEWEST = 169;

  private static final int LAYOUT_ITEMPHOTOUSERRANKED = 170;

  private static final int LAYOUT_ITEMPHOTOUSERRANKEDTROPHY = 171;

  private static final int LAYOUT_ITEMREACTIONTYPE = 172;

  private static final int LAYOUT_ITEMSCHOOLDROPDOWN = 173;

  private static final int LAYOUT_ITEMSCHOOLTEXTSINGLE = 174;

  private static final int LAYOUT_ITEMSELECTDIRECTORYDEFAULT = 175;

  private static final int LAYOUT_ITEMSELECTIMAGEDEFAULT = 176;

  private static final int LAYOUT_ITEMSSOMETHOD = 177;

  private static final int LAYOUT_ITEMSTARADVANTAGE = 178;

  private static final int LAYOUT_ITEMSTARBUNDLE = 179;

  private static final int LAYOUT_ITEMTEXTDEFAULT = 180;

  private static final int LAYOUT_ITEMTILEBLACKLISTTHEIR = 181;

  private static final int LAYOUT_ITEMTILEMORE = 182;

  private static final int LAYOUT_ITEMTILESUGGESTION = 183;

  private static final int LAYOUT_ITEMTILEVIEWERSDEFAULT = 184;

  private static final int LAYOUT_ITEMTILEVIEWERSREGULAR = 185;

  private static final int LAYOUT_ITEMTILEVOTESDEFAULT = 186;

  private static final int LAYOUT_ITEMTILEYESNODEFAULT = 187;

  private static final int LAYOUT_ITEMTILEYESNOPAIR = 188;

  private static final int LAYOUT_ITEMTIPRANK = 189;

  private static final int LAYOUT_ITEMTIPVALUE = 190;

  private static final int LAYOUT_ITEMUSERCREDENTIAL = 191;

  private static final int LAYOUT_ITEMVERIFICATIONPACK = 192;

  private static final int LAYOUT_ITEMVIEWERLIVE = 193;

  private static final int LAYOUT_ITEMVOTE = 194;

  /**
   * Numbers 195 and 196 cover the kg_ layouts. Numbers 197 and 198 that follow cover the layout_
   * ones.
   */
  private static final int LAYOUT_KGJOINNOW = 195;

  private static final int LAYOUT_KGSUBSTATE = 196;

  private static final int LAYOUT_LAYOUTFRIENDINVITE = 197;

  private static final int LAYOUT_LAYOUTPREMIUMEND = 198;

  /**
   * Numbers 199 to 204 cover the live, login, magnes and player layouts.
   */
  private static final int LAYOUT_LIVECHATFRAGMENT = 199;

  private static final int LAYOUT_LIVEINFOFRAGMENT = 200;

  private static final int LAYOUT_LIVECASTFRAGMENT = 201;

  private static final int LAYOUT_LOGINFORM = 202;

  private static final int LAYOUT_MAGNESFRAGMENT = 203;

  private static final int LAYOUT_PLAYERLIVECAST = 204;

  /**
   * Numbers 205 to 211 cover the profile_ layouts.
   */
  private static final int LAYOUT_PROFILE404 = 205;

  private static final int LAYOUT_PROFILEBLACKLIST = 206;

  private static final int LAYOUT_PROFILEBLOCKED = 207;

  private static final int LAYOUT_PROFILEMUTUALLY = 208;

  private static final int LAYOUT_PROFILEOVERLAYS = 209;

  private static final int LAYOUT_PROFILEPHOTOFRAGMENT = 210;

  private static final int LAYOUT_PROFILESUSPENDED = 211;

  /**
   * Numbers 212 to 214 cover the pw_ layouts.
   */
  private static final int LAYOUT_PWPREVIEWIMAGE = 212;

  private static final int LAYOUT_PWPREVIEWVIDEO = 213;

  private static final int LAYOUT_PWTALK2ITEMMUTUALLY = 214;

  /**
   * Numbers 215 to 220 cover the section_ layouts.
   */
  private static final int LAYOUT_SECTIONGRIDEMPTY = 215;

  private static final int LAYOUT_SECTIONGRIDHEADER = 216;

  private static final int LAYOUT_SECTIONLISTHEADER = 217;

  private static final int LAYOUT_SECTIONLOADERDEFAULT = 218;

  private static final int LAYOUT_SECTIONVIEWERSMETADATA = 219;

  private static final int LAYOUT_SECTIONVOTESMETADATA = 220;

  /**
   * Numbers 221 to 223 cover the snackbar layouts.
   */
  private static final int LAYOUT_SNACKBARNOTIFICATION = 221;

  private static final int LAYOUT_SNACKBARNOTIFICATIONMUTUALLY = 222;

  private static final int LAYOUT_SNACKBARNOTIFICATIONUPLOAD = 223;

  /**
   * Numbers 224 to 226 cover the sso_ layouts, and 227 is terms_link.
   */
  private static final int LAYOUT_SSOFACEBOOK = 224;

  private static final int LAYOUT_SSOGOOGLE = 225;

  private static final int LAYOUT_SSOHUAWEI = 226;

  private static final int LAYOUT_TERMSLINK = 227;

  /**
   * Numbers 228 to 230 cover the tip payment method layouts.
   */
  private static final int LAYOUT_TIPPAYMENTMETHODBLIK = 228;

  private static final int LAYOUT_TIPPAYMENTMETHODTRANSFER = 229;

  private static final int LAYOUT_TIPPAYMENTMETHODS = 230;

  /**
   * Numbers 231 to 233 cover the view_ layouts.
   */
  private static final int LAYOUT_VIEWDATEPICKER = 231;

  private static final int LAYOUT_VIEWPLUG = 232;

  /**
   * 233 is the highest internal number. It matches the initial capacity given to
   * INTERNAL_LAYOUT_ID_LOOKUP below.
   */
  private static final int LAYOUT_VIEWTIPBADGE = 233;

  /**
   * Maps Android layout resource ids, which are large and scattered, to the dense internal numbers
   * above, so the switch in getDataBinder works on a compact range. The capacity of 233 equals the
   * number of puts. A resource id with no entry reads back as 0, which getDataBinder treats as a
   * layout it does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(233);

  static {
    // Runs once when the class is initialized, before any getDataBinder call can read the table.
    // Each put pairs a LayoutIds field with the constant for the same layout. Example:
    // LayoutIds.action_broadcast is stored under 1, so getDataBinder with that resource id enters
    // case LAYOUT_ACTIONBROADCAST.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.action_broadcast, LAYOUT_ACTIONBROADCAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_auth, LAYOUT_ACTIVITYAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_live, LAYOUT_ACTIVITYLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_photo, LAYOUT_ACTIVITYPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_video, LAYOUT_ACTIVITYVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.broadcast_fragment, LAYOUT_BROADCASTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.broadcast_permission, LAYOUT_BROADCASTPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.camera_preview, LAYOUT_CAMERAPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.content_profile, LAYOUT_CONTENTPROFILE);
    // The dialog entries, numbers 10 to 30, are added in the same order as their constants and
    // switch cases.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_ban, LAYOUT_DIALOGBAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_blocked_live, LAYOUT_DIALOGBLOCKEDLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_broadcast_settings, LAYOUT_DIALOGBROADCASTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_camera_settings, LAYOUT_DIALOGCAMERASETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_comments, LAYOUT_DIALOGCOMMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_host_fragment, LAYOUT_DIALOGHOSTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_info, LAYOUT_DIALOGINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_menu3, LAYOUT_DIALOGMENU3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_menu3_talk, LAYOUT_DIALOGMENU3TALK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_notification_filter, LAYOUT_DIALOGNOTIFICATIONFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_photo_gallery, LAYOUT_DIALOGPHOTOGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_photo_upload_error, LAYOUT_DIALOGPHOTOUPLOADERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_profile_mutually, LAYOUT_DIALOGPROFILEMUTUALLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_report, LAYOUT_DIALOGREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_single_select, LAYOUT_DIALOGSINGLESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_tip_ranking, LAYOUT_DIALOGTIPRANKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_update_reaction, LAYOUT_DIALOGUPDATEREACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_user_description, LAYOUT_DIALOGUSERDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_user_location, LAYOUT_DIALOGUSERLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_viewers_live, LAYOUT_DIALOGVIEWERSLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_votes2, LAYOUT_DIALOGVOTES2);
    // The fragment entries start here. Example: LayoutIds.fragment_account_delete is stored under
    // 31, so a later lookup sends that layout to the AccountDeleteBinding2 case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_account_delete, LAYOUT_FRAGMENTACCOUNTDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_account_delete_opt, LAYOUT_FRAGMENTACCOUNTDELETEOPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_account_settings, LAYOUT_FRAGMENTACCOUNTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_account_suspend, LAYOUT_FRAGMENTACCOUNTSUSPEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_birthday_select, LAYOUT_FRAGMENTBIRTHDAYSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_browsing_settings, LAYOUT_FRAGMENTBROWSINGSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_buy_star, LAYOUT_FRAGMENTBUYSTAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_change_email, LAYOUT_FRAGMENTCHANGEEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_change_login, LAYOUT_FRAGMENTCHANGELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_change_password, LAYOUT_FRAGMENTCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_contacts_list, LAYOUT_FRAGMENTCONTACTSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_disappearing_message, LAYOUT_FRAGMENTDISAPPEARINGMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_disappearing_message_exchange, LAYOUT_FRAGMENTDISAPPEARINGMESSAGEEXCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_email_select, LAYOUT_FRAGMENTEMAILSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_feature_detail_list, LAYOUT_FRAGMENTFEATUREDETAILLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_feature_list, LAYOUT_FRAGMENTFEATURELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_feature_profession, LAYOUT_FRAGMENTFEATUREPROFESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_feature_property, LAYOUT_FRAGMENTFEATUREPROPERTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_feature_range, LAYOUT_FRAGMENTFEATURERANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_feature_school, LAYOUT_FRAGMENTFEATURESCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_feature_school_select, LAYOUT_FRAGMENTFEATURESCHOOLSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_feature_select, LAYOUT_FRAGMENTFEATURESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_feature_summary, LAYOUT_FRAGMENTFEATURESUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_firstname_select, LAYOUT_FRAGMENTFIRSTNAMESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_fragment, LAYOUT_FRAGMENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_gender_select, LAYOUT_FRAGMENTGENDERSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_general_settings, LAYOUT_FRAGMENTGENERALSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_give_star, LAYOUT_FRAGMENTGIVESTAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_host_feature, LAYOUT_FRAGMENTHOSTFEATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_host_register, LAYOUT_FRAGMENTHOSTREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_host_settings, LAYOUT_FRAGMENTHOSTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_host_verification, LAYOUT_FRAGMENTHOSTVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_last, LAYOUT_FRAGMENTLAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_loading, LAYOUT_FRAGMENTLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_location_manual, LAYOUT_FRAGMENTLOCATIONMANUAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_location_share, LAYOUT_FRAGMENTLOCATIONSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_login_select, LAYOUT_FRAGMENTLOGINSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_media_select, LAYOUT_FRAGMENTMEDIASELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_notification_permission, LAYOUT_FRAGMENTNOTIFICATIONPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_notification_settings, LAYOUT_FRAGMENTNOTIFICATIONSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_password_select, LAYOUT_FRAGMENTPASSWORDSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_payment_card_list, LAYOUT_FRAGMENTPAYMENTCARDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_payment_history, LAYOUT_FRAGMENTPAYMENTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_payment_management, LAYOUT_FRAGMENTPAYMENTMANAGEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_payment_method, LAYOUT_FRAGMENTPAYMENTMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_payment_service, LAYOUT_FRAGMENTPAYMENTSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_payment_status, LAYOUT_FRAGMENTPAYMENTSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_pending_stars_list, LAYOUT_FRAGMENTPENDINGSTARSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_profile_details, LAYOUT_FRAGMENTPROFILEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_profile_overlay, LAYOUT_FRAGMENTPROFILEOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_proposal, LAYOUT_FRAGMENTPROPOSAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_register_confirmation, LAYOUT_FRAGMENTREGISTERCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_register_error, LAYOUT_FRAGMENTREGISTERERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_register_sso, LAYOUT_FRAGMENTREGISTERSSO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_tip_payment_transaction, LAYOUT_FRAGMENTTIPPAYMENTTRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_upload, LAYOUT_FRAGMENTUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_user_data, LAYOUT_FRAGMENTUSERDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_user_location, LAYOUT_FRAGMENTUSERLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_user_place, LAYOUT_FRAGMENTUSERPLACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_verification_phone, LAYOUT_FRAGMENTVERIFICATIONPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_verification_phone_confirm, LAYOUT_FRAGMENTVERIFICATIONPHONECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_verification_phone_error, LAYOUT_FRAGMENTVERIFICATIONPHONEERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_vetification_sms, LAYOUT_FRAGMENTVETIFICATIONSMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
    // give_gift_fragment is stored under 98, just before the item_ entries.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.give_gift_fragment, LAYOUT_GIVEGIFTFRAGMENT);
    // The item_ entries, numbers 99 to 194, start here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_account_delete, LAYOUT_ITEMACCOUNTDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_area_code_default, LAYOUT_ITEMAREACODEDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_area_code_dropdown, LAYOUT_ITEMAREACODEDROPDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_blacklist_my, LAYOUT_ITEMBLACKLISTMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_cam_message_default, LAYOUT_ITEMCAMMESSAGEDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_cam_message_gift, LAYOUT_ITEMCAMMESSAGEGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_cam_message_tip, LAYOUT_ITEMCAMMESSAGETIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_cam_room_default, LAYOUT_ITEMCAMROOMDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_cam_room_special, LAYOUT_ITEMCAMROOMSPECIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_comment, LAYOUT_ITEMCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_contact, LAYOUT_ITEMCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_contact_2, LAYOUT_ITEMCONTACT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_contact_ad, LAYOUT_ITEMCONTACTAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_contact_heading, LAYOUT_ITEMCONTACTHEADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_contact_suggestion, LAYOUT_ITEMCONTACTSUGGESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_dropdown_single, LAYOUT_ITEMDROPDOWNSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_ad, LAYOUT_ITEMFEATUREAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_banner, LAYOUT_ITEMFEATUREBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_banner_user_bday, LAYOUT_ITEMFEATUREBANNERUSERBDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_data, LAYOUT_ITEMFEATUREDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_default, LAYOUT_ITEMFEATUREDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_description, LAYOUT_ITEMFEATUREDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_friend, LAYOUT_ITEMFEATUREFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_gift, LAYOUT_ITEMFEATUREGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_headline, LAYOUT_ITEMFEATUREHEADLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_list, LAYOUT_ITEMFEATURELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_location, LAYOUT_ITEMFEATURELOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_more, LAYOUT_ITEMFEATUREMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_opt_multi, LAYOUT_ITEMFEATUREOPTMULTI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_opt_single, LAYOUT_ITEMFEATUREOPTSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_feature_share, LAYOUT_ITEMFEATURESHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_filter_notification, LAYOUT_ITEMFILTERNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_gender_type, LAYOUT_ITEMGENDERTYPE);
    // item_grid_menu_avatar and item_grid_menu_default get one entry each, even though each has
    // two tag variants. The resource id alone cannot pick a variant, so getDataBinder leaves that
    // choice to the tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_grid_menu_avatar, LAYOUT_ITEMGRIDMENUAVATAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_grid_menu_default, LAYOUT_ITEMGRIDMENUDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_grid_payment_method, LAYOUT_ITEMGRIDPAYMENTMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_header_count, LAYOUT_ITEMHEADERCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_header_default, LAYOUT_ITEMHEADERDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_header_editable, LAYOUT_ITEMHEADEREDITABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_header_location, LAYOUT_ITEMHEADERLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_list_blacklist_their, LAYOUT_ITEMLISTBLACKLISTTHEIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_list_of, LAYOUT_ITEMLISTOF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_list_of_friend2, LAYOUT_ITEMLISTOFFRIEND2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_list_of_gift2, LAYOUT_ITEMLISTOFGIFT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_list_suggestion, LAYOUT_ITEMLISTSUGGESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_list_viewers_regular, LAYOUT_ITEMLISTVIEWERSREGULAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_list_yesno_default, LAYOUT_ITEMLISTYESNODEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_list_yesno_pair, LAYOUT_ITEMLISTYESNOPAIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_loading, LAYOUT_ITEMLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_location_share, LAYOUT_ITEMLOCATIONSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_location_text_single, LAYOUT_ITEMLOCATIONTEXTSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_make_money, LAYOUT_ITEMMAKEMONEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_navigation_cell, LAYOUT_ITEMNAVIGATIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_navigation_default, LAYOUT_ITEMNAVIGATIONDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_navigation_row, LAYOUT_ITEMNAVIGATIONROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_notification_default, LAYOUT_ITEMNOTIFICATIONDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_notification_friend_invite, LAYOUT_ITEMNOTIFICATIONFRIENDINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_notification_live, LAYOUT_ITEMNOTIFICATIONLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_notification_photo_add, LAYOUT_ITEMNOTIFICATIONPHOTOADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_notification_premium, LAYOUT_ITEMNOTIFICATIONPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_notification_thumbnail, LAYOUT_ITEMNOTIFICATIONTHUMBNAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_payment, LAYOUT_ITEMPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_payment_blik_am, LAYOUT_ITEMPAYMENTBLIKAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_payment_card_managment, LAYOUT_ITEMPAYMENTCARDMANAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_payment_method, LAYOUT_ITEMPAYMENTMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_payment_transfer_channel, LAYOUT_ITEMPAYMENTTRANSFERCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_pending_star, LAYOUT_ITEMPENDINGSTAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_photo, LAYOUT_ITEMPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_photo_single, LAYOUT_ITEMPHOTOSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_photo_upload, LAYOUT_ITEMPHOTOUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_photouser_newest, LAYOUT_ITEMPHOTOUSERNEWEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_photouser_ranked, LAYOUT_ITEMPHOTOUSERRANKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_photouser_ranked_trophy, LAYOUT_ITEMPHOTOUSERRANKEDTROPHY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_reaction_type, LAYOUT_ITEMREACTIONTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_school_dropdown, LAYOUT_ITEMSCHOOLDROPDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_school_text_single, LAYOUT_ITEMSCHOOLTEXTSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_select_directory_default, LAYOUT_ITEMSELECTDIRECTORYDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_select_image_default, LAYOUT_ITEMSELECTIMAGEDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_sso_method, LAYOUT_ITEMSSOMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_star_advantage, LAYOUT_ITEMSTARADVANTAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_star_bundle, LAYOUT_ITEMSTARBUNDLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_text_default, LAYOUT_ITEMTEXTDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_tile_blacklist_their, LAYOUT_ITEMTILEBLACKLISTTHEIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_tile_more, LAYOUT_ITEMTILEMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_tile_suggestion, LAYOUT_ITEMTILESUGGESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_tile_viewers_default, LAYOUT_ITEMTILEVIEWERSDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_tile_viewers_regular, LAYOUT_ITEMTILEVIEWERSREGULAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_tile_votes_default, LAYOUT_ITEMTILEVOTESDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_tile_yesno_default, LAYOUT_ITEMTILEYESNODEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_tile_yesno_pair, LAYOUT_ITEMTILEYESNOPAIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_tip_rank, LAYOUT_ITEMTIPRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_tip_value, LAYOUT_ITEMTIPVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_user_credential, LAYOUT_ITEMUSERCREDENTIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_verification_pack, LAYOUT_ITEMVERIFICATIONPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_viewer_live, LAYOUT_ITEMVIEWERLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_vote, LAYOUT_ITEMVOTE);
    // The entries after the item_ group, numbers 195 to 233, follow in the same order as their
    // constants.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.kg_join_now, LAYOUT_KGJOINNOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.kg_sub_state, LAYOUT_KGSUBSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.layout_friend_invite, LAYOUT_LAYOUTFRIENDINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.layout_premium_end, LAYOUT_LAYOUTPREMIUMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.live_chat_fragment, LAYOUT_LIVECHATFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.live_info_fragment, LAYOUT_LIVEINFOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.livecast_fragment, LAYOUT_LIVECASTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.login_form, LAYOUT_LOGINFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.magnes_fragment, LAYOUT_MAGNESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.player_livecast, LAYOUT_PLAYERLIVECAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.profile_404, LAYOUT_PROFILE404);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.profile_blacklist, LAYOUT_PROFILEBLACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.profile_blocked, LAYOUT_PROFILEBLOCKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.profile_mutually, LAYOUT_PROFILEMUTUALLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.profile_overlays, LAYOUT_PROFILEOVERLAYS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.profile_photo_fragment, LAYOUT_PROFILEPHOTOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.profile_suspended, LAYOUT_PROFILESUSPENDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.pw_preview_image, LAYOUT_PWPREVIEWIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.pw_preview_video, LAYOUT_PWPREVIEWVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.pw_talk2_item_mutually, LAYOUT_PWTALK2ITEMMUTUALLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.section_grid_empty, LAYOUT_SECTIONGRIDEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.section_grid_header, LAYOUT_SECTIONGRIDHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.section_list_header, LAYOUT_SECTIONLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.section_loader_default, LAYOUT_SECTIONLOADERDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.section_viewers_metadata, LAYOUT_SECTIONVIEWERSMETADATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.section_votes_metadata, LAYOUT_SECTIONVOTESMETADATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.snackbar_notification, LAYOUT_SNACKBARNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.snackbar_notification_mutually, LAYOUT_SNACKBARNOTIFICATIONMUTUALLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.snackbar_notification_upload, LAYOUT_SNACKBARNOTIFICATIONUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.sso_facebook, LAYOUT_SSOFACEBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.sso_google, LAYOUT_SSOGOOGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.sso_huawei, LAYOUT_SSOHUAWEI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.terms_link, LAYOUT_TERMSLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.tip_payment_method_blik, LAYOUT_TIPPAYMENTMETHODBLIK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.tip_payment_method_transfer, LAYOUT_TIPPAYMENTMETHODTRANSFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.tip_payment_methods, LAYOUT_TIPPAYMENTMETHODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.view_date_picker, LAYOUT_VIEWDATEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.view_plug, LAYOUT_VIEWPLUG);
    // This is the last of 233 puts. The count has to stay in step with the constants and the
    // switch, or a layout would be looked up as 0 and get null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.view_tip_badge, LAYOUT_VIEWTIPBADGE);
  }

  /**
   * Builds the binding for one root view. For an unknown resource id the method returns null at
   * the end and never reads the tag. For a known id the tag must be present, and the chosen case
   * compares it with equals against fixed strings, so only an exact match builds a binding.
   * Example: LayoutIds.dialog_ban yields 10; the tag "layout/dialog_ban_0" returns a new
   * BanDialogBinding, while "layout/dialog_info_0" throws IllegalArgumentException naming
   * dialog_ban and the received tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key comes back as 0 from SparseIntArray, and the next test rejects it.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only numbers 1 to 233 pass this test; 0 means this mapper has no binding for the layout.
    if(localizedLayoutId > 0) {
      // The tag is read once and reused by every comparison in the chosen case.
      final Object tag = view.getTag();
      // This null check runs before the switch. A known layout with no tag therefore fails here
      // with RuntimeException, not with the per-layout IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case handles one internal number. No case falls through, because every path inside it
      // ends in a return or a throw.
      switch(localizedLayoutId) {
        // Every case follows the same pattern. It compares the tag with "layout/<name>_0",
        // constructs the binding from the component and view on a match, and otherwise throws
        // IllegalArgumentException naming the layout and echoing the tag.
        case  LAYOUT_ACTIONBROADCAST: {
          // Calling equals on the literal returns false for a tag that is not a String, so such a
          // tag reaches the throw rather than a cast error.
          if ("layout/action_broadcast_0".equals(tag)) {
            return new ToggleButtonsBinding(component, view);
          }
          // The received tag is added to the message by string concatenation, which uses its
          // toString, so the error shows exactly what the view carried.
          throw new IllegalArgumentException("The tag for action_broadcast is invalid. Received: " + tag);
        }
        // activity_auth builds FragmentHostBindingImpl. The binding class is fixed by this case,
        // not derived from the layout name, so renaming either one means updating this case.
        case  LAYOUT_ACTIVITYAUTH: {
          if ("layout/activity_auth_0".equals(tag)) {
            return new FragmentHostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIVE: {
          if ("layout/activity_live_0".equals(tag)) {
            return new FragmentContainerBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live is invalid. Received: " + tag);
        }
        // activity_photo and activity_video build two different classes, VideoPlayerBinding and
        // VideoPlayerBinding2. Each accepts only its own tag.
        case  LAYOUT_ACTIVITYPHOTO: {
          if ("layout/activity_photo_0".equals(tag)) {
            return new VideoPlayerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEO: {
          if ("layout/activity_video_0".equals(tag)) {
            return new VideoPlayerBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
        }
        case  LAYOUT_BROADCASTFRAGMENT: {
          if ("layout/broadcast_fragment_0".equals(tag)) {
            return new LiveCameraBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for broadcast_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BROADCASTPERMISSION: {
          if ("layout/broadcast_permission_0".equals(tag)) {
            return new TitleButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for broadcast_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_CAMERAPREVIEW: {
          if ("layout/camera_preview_0".equals(tag)) {
            return new CameraBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTPROFILE: {
          if ("layout/content_profile_0".equals(tag)) {
            return new ProfileFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_profile is invalid. Received: " + tag);
        }
        // Cases 10 to 30 handle the dialog_ layouts, each with one accepted tag.
        case  LAYOUT_DIALOGBAN: {
          if ("layout/dialog_ban_0".equals(tag)) {
            return new BanDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_ban is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBLOCKEDLIVE: {
          if ("layout/dialog_blocked_live_0".equals(tag)) {
            return new ProfileItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_blocked_live is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBROADCASTSETTINGS: {
          if ("layout/dialog_broadcast_settings_0".equals(tag)) {
            return new BroadcastSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_broadcast_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCAMERASETTINGS: {
          if ("layout/dialog_camera_settings_0".equals(tag)) {
            return new RadioSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_camera_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMENTS: {
          if ("layout/dialog_comments_0".equals(tag)) {
            return new CommentsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_comments is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHOSTFRAGMENT: {
          if ("layout/dialog_host_fragment_0".equals(tag)) {
            return new NavHostBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_host_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGINFO: {
          if ("layout/dialog_info_0".equals(tag)) {
            return new ActionButtonsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_info is invalid. Received: " + tag);
        }
        // The tag "layout/dialog_menu3_talk_0" does not satisfy this case. equals needs the whole
        // string, so that tag can only succeed in case 18.
        case  LAYOUT_DIALOGMENU3: {
          if ("layout/dialog_menu3_0".equals(tag)) {
            return new NavigationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_menu3 is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMENU3TALK: {
          if ("layout/dialog_menu3_talk_0".equals(tag)) {
            return new UserMetadataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_menu3_talk is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOTIFICATIONFILTER: {
          if ("layout/dialog_notification_filter_0".equals(tag)) {
            return new NotificationTypesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notification_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPHOTOGALLERY: {
          if ("layout/dialog_photo_gallery_0".equals(tag)) {
            return new ListCloseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_photo_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPHOTOUPLOADERROR: {
          if ("layout/dialog_photo_upload_error_0".equals(tag)) {
            return new ListScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_photo_upload_error is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPROFILEMUTUALLY: {
          if ("layout/dialog_profile_mutually_0".equals(tag)) {
            return new ProfileHeartBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_profile_mutually is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREPORT: {
          if ("layout/dialog_report_0".equals(tag)) {
            return new TopicFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_report is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSINGLESELECT: {
          if ("layout/dialog_single_select_0".equals(tag)) {
            return new DialogListBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_single_select is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTIPRANKING: {
          if ("layout/dialog_tip_ranking_0".equals(tag)) {
            return new LiveTipBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_tip_ranking is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPDATEREACTION: {
          if ("layout/dialog_update_reaction_0".equals(tag)) {
            return new ReactionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update_reaction is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUSERDESCRIPTION: {
          if ("layout/dialog_user_description_0".equals(tag)) {
            return new AppearanceSaveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_user_description is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUSERLOCATION: {
          if ("layout/dialog_user_location_0".equals(tag)) {
            return new ChangeAppearanceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_user_location is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVIEWERSLIVE: {
          if ("layout/dialog_viewers_live_0".equals(tag)) {
            return new LiveChatBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_viewers_live is invalid. Received: " + tag);
        }
        // The 2 in dialog_votes2 belongs to the layout name. The _0 suffix follows it, giving
        // "layout/dialog_votes2_0".
        case  LAYOUT_DIALOGVOTES2: {
          if ("layout/dialog_votes2_0".equals(tag)) {
            return new VotesListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_votes2 is invalid. Received: " + tag);
        }
        // Cases 31 to 97 handle the fragment_ layouts.
        case  LAYOUT_FRAGMENTACCOUNTDELETE: {
          if ("layout/fragment_account_delete_0".equals(tag)) {
            return new AccountDeleteBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_delete is invalid. Received: " + tag);
        }
        // fragment_account_delete_opt builds AccountDeleteBinding4, which is a separate class from
        // the AccountDeleteBinding2 built by case 31.
        case  LAYOUT_FRAGMENTACCOUNTDELETEOPT: {
          if ("layout/fragment_account_delete_opt_0".equals(tag)) {
            return new AccountDeleteBinding4(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_delete_opt is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTSETTINGS: {
          if ("layout/fragment_account_settings_0".equals(tag)) {
            return new DeleteAccountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTSUSPEND: {
          if ("layout/fragment_account_suspend_0".equals(tag)) {
            return new SettingsListBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_suspend is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBIRTHDAYSELECT: {
          if ("layout/fragment_birthday_select_0".equals(tag)) {
            return new BirthdateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_birthday_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBROWSINGSETTINGS: {
          if ("layout/fragment_browsing_settings_0".equals(tag)) {
            return new FilterSettingsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_browsing_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBUYSTAR: {
          if ("layout/fragment_buy_star_0".equals(tag)) {
            return new PaymentOptionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_buy_star is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGEEMAIL: {
          if ("layout/fragment_change_email_0".equals(tag)) {
            return new ChangeEmailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_email is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGELOGIN: {
          if ("layout/fragment_change_login_0".equals(tag)) {
            return new LoginChangeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGEPASSWORD: {
          if ("layout/fragment_change_password_0".equals(tag)) {
            return new PasswordSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTACTSLIST: {
          if ("layout/fragment_contacts_list_0".equals(tag)) {
            return new SelectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contacts_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISAPPEARINGMESSAGE: {
          if ("layout/fragment_disappearing_message_0".equals(tag)) {
            return new PromoCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_disappearing_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISAPPEARINGMESSAGEEXCHANGE: {
          if ("layout/fragment_disappearing_message_exchange_0".equals(tag)) {
            return new SaveStateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_disappearing_message_exchange is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMAILSELECT: {
          if ("layout/fragment_email_select_0".equals(tag)) {
            return new RegisterFormBinding7(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_email_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEATUREDETAILLIST: {
          if ("layout/fragment_feature_detail_list_0".equals(tag)) {
            return new SearchFieldBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feature_detail_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEATURELIST: {
          if ("layout/fragment_feature_list_0".equals(tag)) {
            return new FeatureCompleteBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feature_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEATUREPROFESSION: {
          if ("layout/fragment_feature_profession_0".equals(tag)) {
            return new ToggleFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feature_profession is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEATUREPROPERTY: {
          if ("layout/fragment_feature_property_0".equals(tag)) {
            return new FeatureOptionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feature_property is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEATURERANGE: {
          if ("layout/fragment_feature_range_0".equals(tag)) {
            return new RangeToggleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feature_range is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEATURESCHOOL: {
          if ("layout/fragment_feature_school_0".equals(tag)) {
            return new ProductListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feature_school is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEATURESCHOOLSELECT: {
          if ("layout/fragment_feature_school_select_0".equals(tag)) {
            return new AutocompleteFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feature_school_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEATURESELECT: {
          if ("layout/fragment_feature_select_0".equals(tag)) {
            return new ListInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feature_select is invalid. Received: " + tag);
        }
        // This case builds FragmentFeatureSummaryBindingImpl from pl.fenrira.core.databinding.
        // Several other cases do the same, while most use app.databinding.
        case  LAYOUT_FRAGMENTFEATURESUMMARY: {
          if ("layout/fragment_feature_summary_0".equals(tag)) {
            return new FragmentFeatureSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feature_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFIRSTNAMESELECT: {
          if ("layout/fragment_firstname_select_0".equals(tag)) {
            return new RegisterFormBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_firstname_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFRAGMENT: {
          if ("layout/fragment_fragment_0".equals(tag)) {
            return new SimpleLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGENDERSELECT: {
          if ("layout/fragment_gender_select_0".equals(tag)) {
            return new RegisterGenderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gender_select is invalid. Received: " + tag);
        }
        // fragment_general_settings builds its binding from pl.fenrira.core.databinding.
        case  LAYOUT_FRAGMENTGENERALSETTINGS: {
          if ("layout/fragment_general_settings_0".equals(tag)) {
            return new FragmentGeneralSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_general_settings is invalid. Received: " + tag);
        }
        // fragment_give_star builds its binding from pl.fenrira.core.databinding as well.
        case  LAYOUT_FRAGMENTGIVESTAR: {
          if ("layout/fragment_give_star_0".equals(tag)) {
            return new FragmentGiveStarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_give_star is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new LandingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOSTFEATURE: {
          if ("layout/fragment_host_feature_0".equals(tag)) {
            return new FeatureProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_host_feature is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOSTREGISTER: {
          if ("layout/fragment_host_register_0".equals(tag)) {
            return new HomepageBinding4(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_host_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOSTSETTINGS: {
          if ("layout/fragment_host_settings_0".equals(tag)) {
            return new ToolbarNavBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_host_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOSTVERIFICATION: {
          if ("layout/fragment_host_verification_0".equals(tag)) {
            return new MainNavBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_host_verification is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLAST: {
          if ("layout/fragment_last_0".equals(tag)) {
            return new TitleDescriptionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_last is invalid. Received: " + tag);
        }
        // fragment_loading builds FragmentLoadingBindingImpl from pl.fenrira.core.databinding.
        case  LAYOUT_FRAGMENTLOADING: {
          if ("layout/fragment_loading_0".equals(tag)) {
            return new FragmentLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONMANUAL: {
          if ("layout/fragment_location_manual_0".equals(tag)) {
            return new HomeSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location_manual is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONSHARE: {
          if ("layout/fragment_location_share_0".equals(tag)) {
            return new ShareLocationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location_share is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new WelcomeScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINSELECT: {
          if ("layout/fragment_login_select_0".equals(tag)) {
            return new RegisterFormBinding5(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEDIASELECT: {
          if ("layout/fragment_media_select_0".equals(tag)) {
            return new ImageGalleryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_media_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONPERMISSION: {
          if ("layout/fragment_notification_permission_0".equals(tag)) {
            return new PermissionItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONSETTINGS: {
          if ("layout/fragment_notification_settings_0".equals(tag)) {
            return new PermissionBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_settings is invalid. Received: " + tag);
        }
        // fragment_password_select builds RegisterPasswordBindingImpl. This is one of the few
        // classes here whose name ends in Impl.
        case  LAYOUT_FRAGMENTPASSWORDSELECT: {
          if ("layout/fragment_password_select_0".equals(tag)) {
            return new RegisterPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_password_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTCARDLIST: {
          if ("layout/fragment_payment_card_list_0".equals(tag)) {
            return new RecyclerBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_card_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTHISTORY: {
          if ("layout/fragment_payment_history_0".equals(tag)) {
            return new RecyclerListBinding5(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTMANAGEMENT: {
          if ("layout/fragment_payment_management_0".equals(tag)) {
            return new CardsHistoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_management is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTMETHOD: {
          if ("layout/fragment_payment_method_0".equals(tag)) {
            return new ProductPaymentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_method is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTSERVICE: {
          if ("layout/fragment_payment_service_0".equals(tag)) {
            return new PaymentSummaryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_service is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTSTATUS: {
          if ("layout/fragment_payment_status_0".equals(tag)) {
            return new ErrorStateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_status is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPENDINGSTARSLIST: {
          if ("layout/fragment_pending_stars_list_0".equals(tag)) {
            return new ListBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pending_stars_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILEDETAILS: {
          if ("layout/fragment_profile_details_0".equals(tag)) {
            return new RecyclerListBinding4(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILEOVERLAY: {
          if ("layout/fragment_profile_overlay_0".equals(tag)) {
            return new ProfileStubsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_overlay is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROPOSAL: {
          if ("layout/fragment_proposal_0".equals(tag)) {
            return new ProfileStubBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_proposal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTERCONFIRMATION: {
          if ("layout/fragment_register_confirmation_0".equals(tag)) {
            return new RegisterFormBinding9(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTERERROR: {
          if ("layout/fragment_register_error_0".equals(tag)) {
            return new ErrorMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_error is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTERSSO: {
          if ("layout/fragment_register_sso_0".equals(tag)) {
            return new RegisterFormBinding14(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_sso is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new AppVersionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIPPAYMENTTRANSACTION: {
          if ("layout/fragment_tip_payment_transaction_0".equals(tag)) {
            return new TipSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tip_payment_transaction is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUPLOAD: {
          if ("layout/fragment_upload_0".equals(tag)) {
            return new NavigationBinding5(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_upload is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERDATA: {
          if ("layout/fragment_user_data_0".equals(tag)) {
            return new ProfileFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_data is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERLOCATION: {
          if ("layout/fragment_user_location_0".equals(tag)) {
            return new ListHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_location is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERPLACE: {
          if ("layout/fragment_user_place_0".equals(tag)) {
            return new AppearanceSaveBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_place is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFICATIONPHONE: {
          if ("layout/fragment_verification_phone_0".equals(tag)) {
            return new RegisterPhoneFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verification_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFICATIONPHONECONFIRM: {
          if ("layout/fragment_verification_phone_confirm_0".equals(tag)) {
            return new RegisterFormBinding8(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verification_phone_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFICATIONPHONEERROR: {
          if ("layout/fragment_verification_phone_error_0".equals(tag)) {
            return new PhoneNumberChangeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verification_phone_error is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVETIFICATIONSMS: {
          if ("layout/fragment_vetification_sms_0".equals(tag)) {
            return new SmsCodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vetification_sms is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_webview_0".equals(tag)) {
            return new WebViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
        // Case 98 is the last before the item_ cases.
        case  LAYOUT_GIVEGIFTFRAGMENT: {
          if ("layout/give_gift_fragment_0".equals(tag)) {
            return new GiftBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for give_gift_fragment is invalid. Received: " + tag);
        }
        // Cases 99 to 194 handle the item_ layouts. All of them accept a single tag except 132 and
        // 133.
        case  LAYOUT_ITEMACCOUNTDELETE: {
          if ("layout/item_account_delete_0".equals(tag)) {
            return new RadioItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_account_delete is invalid. Received: " + tag);
        }
        // The two area code layouts build AreaCodeBinding2 and AreaCodeBinding4, chosen only by
        // which case the internal number selects.
        case  LAYOUT_ITEMAREACODEDEFAULT: {
          if ("layout/item_area_code_default_0".equals(tag)) {
            return new AreaCodeBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_area_code_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAREACODEDROPDOWN: {
          if ("layout/item_area_code_dropdown_0".equals(tag)) {
            return new AreaCodeBinding4(component, view);
          }
          throw new IllegalArgumentException("The tag for item_area_code_dropdown is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBLACKLISTMY: {
          if ("layout/item_blacklist_my_0".equals(tag)) {
            return new AvatarItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_blacklist_my is invalid. Received: " + tag);
        }
        // The three cam message layouts, 103 to 105, each build a different ChatMessageBinding
        // class. A tag from one of them is rejected by the others' cases.
        case  LAYOUT_ITEMCAMMESSAGEDEFAULT: {
          if ("layout/item_cam_message_default_0".equals(tag)) {
            return new ChatMessageBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cam_message_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCAMMESSAGEGIFT: {
          if ("layout/item_cam_message_gift_0".equals(tag)) {
            return new ChatMessageBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cam_message_gift is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCAMMESSAGETIP: {
          if ("layout/item_cam_message_tip_0".equals(tag)) {
            return new ChatMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cam_message_tip is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCAMROOMDEFAULT: {
          if ("layout/item_cam_room_default_0".equals(tag)) {
            return new RoomCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cam_room_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCAMROOMSPECIAL: {
          if ("layout/item_cam_room_special_0".equals(tag)) {
            return new LiveRoomCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cam_room_special is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMENT: {
          if ("layout/item_comment_0".equals(tag)) {
            return new CommentItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACT: {
          if ("layout/item_contact_0".equals(tag)) {
            return new ContactItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact is invalid. Received: " + tag);
        }
        // The tag must be exactly "layout/item_contact_2_0". "layout/item_contact_0" belongs to
        // case 109 and is rejected here with an error naming item_contact_2.
        case  LAYOUT_ITEMCONTACT2: {
          if ("layout/item_contact_2_0".equals(tag)) {
            return new NotificationDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACTAD: {
          if ("layout/item_contact_ad_0".equals(tag)) {
            return new ProgressContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACTHEADING: {
          if ("layout/item_contact_heading_0".equals(tag)) {
            return new TextItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact_heading is invalid. Received: " + tag);
        }
        // Contact suggestions build AvatarCardBinding, and the item_pending_star case builds the
        // imported AvatarCardBinding2.
        case  LAYOUT_ITEMCONTACTSUGGESTION: {
          if ("layout/item_contact_suggestion_0".equals(tag)) {
            // The class is written with its full package because the imports name only
            // AvatarCardBinding2.
            return new app.databinding.AvatarCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact_suggestion is invalid. Received: " + tag);
        }
        // item_dropdown_single builds its binding from pl.fenrira.core.databinding.
        case  LAYOUT_ITEMDROPDOWNSINGLE: {
          if ("layout/item_dropdown_single_0".equals(tag)) {
            return new ItemDropdownSingleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dropdown_single is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREAD: {
          if ("layout/item_feature_ad_0".equals(tag)) {
            return new AdCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREBANNER: {
          if ("layout/item_feature_banner_0".equals(tag)) {
            return new BannerViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREBANNERUSERBDAY: {
          if ("layout/item_feature_banner_user_bday_0".equals(tag)) {
            return new GiveGiftBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_banner_user_bday is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREDATA: {
          if ("layout/item_feature_data_0".equals(tag)) {
            return new ProfileCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_data is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREDEFAULT: {
          if ("layout/item_feature_default_0".equals(tag)) {
            return new FeatureItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREDESCRIPTION: {
          if ("layout/item_feature_description_0".equals(tag)) {
            return new TextInputBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_description is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREFRIEND: {
          if ("layout/item_feature_friend_0".equals(tag)) {
            return new FriendItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREGIFT: {
          if ("layout/item_feature_gift_0".equals(tag)) {
            return new GiftItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_gift is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREHEADLINE: {
          if ("layout/item_feature_headline_0".equals(tag)) {
            return new UserProfileBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_headline is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATURELIST: {
          if ("layout/item_feature_list_0".equals(tag)) {
            return new FeatureItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATURELOCATION: {
          if ("layout/item_feature_location_0".equals(tag)) {
            return new LocationItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_location is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREMORE: {
          if ("layout/item_feature_more_0".equals(tag)) {
            return new FeatureListBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_more is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREOPTMULTI: {
          if ("layout/item_feature_opt_multi_0".equals(tag)) {
            return new FeatureCheckBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_opt_multi is invalid. Received: " + tag);
        }
        // Single and multiple option items, 128 and 127, build FeatureRadioBinding and
        // FeatureCheckBinding respectively.
        case  LAYOUT_ITEMFEATUREOPTSINGLE: {
          if ("layout/item_feature_opt_single_0".equals(tag)) {
            return new FeatureRadioBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_opt_single is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATURESHARE: {
          if ("layout/item_feature_share_0".equals(tag)) {
            return new MySpaceItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_share is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILTERNOTIFICATION: {
          if ("layout/item_filter_notification_0".equals(tag)) {
            return new NotificationGroupBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGENDERTYPE: {
          if ("layout/item_gender_type_0".equals(tag)) {
            return new TitleBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gender_type is invalid. Received: " + tag);
        }
        // item_grid_menu_avatar has two resource variants. The plain tag builds MenuItemBinding,
        // and the layout-v28 tag, from the resource folder Android picks on API level 28 and
        // above, builds UserMenuItemBinding. Both tags map to the same resource id in
        // InnerLayoutIdLookup, so only the tag tells them apart.
        case  LAYOUT_ITEMGRIDMENUAVATAR: {
          if ("layout/item_grid_menu_avatar_0".equals(tag)) {
            return new MenuItemBinding(component, view);
          }
          // This is checked only after the plain tag fails. The two strings cannot both match, so
          // the order only decides which comparison runs first.
          if ("layout-v28/item_grid_menu_avatar_0".equals(tag)) {
            return new UserMenuItemBinding(component, view);
          }
          // This is reached when the tag matches neither variant. Example:
          // "layout-v21/item_grid_menu_avatar_0" throws here.
          throw new IllegalArgumentException("The tag for item_grid_menu_avatar is invalid. Received: " + tag);
        }
        // item_grid_menu_default follows the same two-variant rule. The plain tag builds
        // MenuItemBinding2 and the layout-v28 tag builds MenuItemBinding3.
        case  LAYOUT_ITEMGRIDMENUDEFAULT: {
          if ("layout/item_grid_menu_default_0".equals(tag)) {
            return new MenuItemBinding2(component, view);
          }
          // This second comparison has the same role as in case 132: it selects the binding for
          // the API level 28 resource variant.
          if ("layout-v28/item_grid_menu_default_0".equals(tag)) {
            return new MenuItemBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for item_grid_menu_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGRIDPAYMENTMETHOD: {
          if ("layout/item_grid_payment_method_0".equals(tag)) {
            return new PaymentMethodItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_grid_payment_method is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEADERCOUNT: {
          if ("layout/item_header_count_0".equals(tag)) {
            return new HeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header_count is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEADERDEFAULT: {
          if ("layout/item_header_default_0".equals(tag)) {
            return new HeaderBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEADEREDITABLE: {
          if ("layout/item_header_editable_0".equals(tag)) {
            return new HeaderBinding5(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header_editable is invalid. Received: " + tag);
        }
        // item_header_location builds ItemHeaderLocationBindingImpl from
        // pl.fenrira.core.databinding.
        case  LAYOUT_ITEMHEADERLOCATION: {
          if ("layout/item_header_location_0".equals(tag)) {
            return new ItemHeaderLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header_location is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTBLACKLISTTHEIR: {
          if ("layout/item_list_blacklist_their_0".equals(tag)) {
            return new UserBlacklistBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_blacklist_their is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTOF: {
          if ("layout/item_list_of_0".equals(tag)) {
            return new ListOfBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_of is invalid. Received: " + tag);
        }
        // The tag is "layout/item_list_of_friend2_0". A view tagged "layout/item_list_of_0" fails
        // here, and it would succeed only in case 140.
        case  LAYOUT_ITEMLISTOFFRIEND2: {
          if ("layout/item_list_of_friend2_0".equals(tag)) {
            return new ListOfBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_of_friend2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTOFGIFT2: {
          if ("layout/item_list_of_gift2_0".equals(tag)) {
            return new ListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_of_gift2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTSUGGESTION: {
          if ("layout/item_list_suggestion_0".equals(tag)) {
            return new SuggestionItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_suggestion is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTVIEWERSREGULAR: {
          if ("layout/item_list_viewers_regular_0".equals(tag)) {
            return new UserViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_viewers_regular is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTYESNODEFAULT: {
          if ("layout/item_list_yesno_default_0".equals(tag)) {
            return new UserDecisionItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_yesno_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTYESNOPAIR: {
          if ("layout/item_list_yesno_pair_0".equals(tag)) {
            return new DecisionUserItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_yesno_pair is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOADING: {
          if ("layout/item_loading_0".equals(tag)) {
            return new LoadingButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_loading is invalid. Received: " + tag);
        }
        // item_location_share builds ItemLocationShareBindingImpl from
        // pl.fenrira.core.databinding.
        case  LAYOUT_ITEMLOCATIONSHARE: {
          if ("layout/item_location_share_0".equals(tag)) {
            return new ItemLocationShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_location_share is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOCATIONTEXTSINGLE: {
          if ("layout/item_location_text_single_0".equals(tag)) {
            return new LocationItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_location_text_single is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMAKEMONEY: {
          if ("layout/item_make_money_0".equals(tag)) {
            return new BannerItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_make_money is invalid. Received: " + tag);
        }
        // item_navigation_cell builds FlowBinding2. Case 177 builds the same class for a different
        // tag.
        case  LAYOUT_ITEMNAVIGATIONCELL: {
          if ("layout/item_navigation_cell_0".equals(tag)) {
            return new FlowBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_navigation_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNAVIGATIONDEFAULT: {
          if ("layout/item_navigation_default_0".equals(tag)) {
            return new NavigationItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_navigation_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNAVIGATIONROW: {
          if ("layout/item_navigation_row_0".equals(tag)) {
            return new FlowItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_navigation_row is invalid. Received: " + tag);
        }
        // The notification item cases, 154 to 159, each accept one tag and build their own class.
        case  LAYOUT_ITEMNOTIFICATIONDEFAULT: {
          if ("layout/item_notification_default_0".equals(tag)) {
            return new NotificationBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATIONFRIENDINVITE: {
          if ("layout/item_notification_friend_invite_0".equals(tag)) {
            return new NotificationBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification_friend_invite is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATIONLIVE: {
          if ("layout/item_notification_live_0".equals(tag)) {
            return new NotificationItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification_live is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATIONPHOTOADD: {
          if ("layout/item_notification_photo_add_0".equals(tag)) {
            return new NotificationBinding5(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification_photo_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATIONPREMIUM: {
          if ("layout/item_notification_premium_0".equals(tag)) {
            return new NotificationItemBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification_premium is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATIONTHUMBNAIL: {
          if ("layout/item_notification_thumbnail_0".equals(tag)) {
            return new NotificationItemBinding4(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification_thumbnail is invalid. Received: " + tag);
        }
        // The payment item cases, 160 to 164, follow the same one-tag pattern.
        case  LAYOUT_ITEMPAYMENT: {
          if ("layout/item_payment_0".equals(tag)) {
            return new PaymentDocBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPAYMENTBLIKAM: {
          if ("layout/item_payment_blik_am_0".equals(tag)) {
            return new BlikKeyBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_payment_blik_am is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPAYMENTCARDMANAGMENT: {
          if ("layout/item_payment_card_managment_0".equals(tag)) {
            return new PaymentCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_payment_card_managment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPAYMENTMETHOD: {
          if ("layout/item_payment_method_0".equals(tag)) {
            return new PaymentMethodBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for item_payment_method is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPAYMENTTRANSFERCHANNEL: {
          if ("layout/item_payment_transfer_channel_0".equals(tag)) {
            return new TransferChannelBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_payment_transfer_channel is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPENDINGSTAR: {
          if ("layout/item_pending_star_0".equals(tag)) {
            return new AvatarCardBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pending_star is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHOTO: {
          if ("layout/item_photo_0".equals(tag)) {
            return new PhotoGalleryItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHOTOSINGLE: {
          if ("layout/item_photo_single_0".equals(tag)) {
            return new PhotoBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photo_single is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHOTOUPLOAD: {
          if ("layout/item_photo_upload_0".equals(tag)) {
            return new FileResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photo_upload is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHOTOUSERNEWEST: {
          if ("layout/item_photouser_newest_0".equals(tag)) {
            return new PhotoItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photouser_newest is invalid. Received: " + tag);
        }
        // The ranked and ranked-trophy photo layouts build RankedPhotoBinding and
        // RankedPhotoBinding3. Each is chosen only by its own case.
        case  LAYOUT_ITEMPHOTOUSERRANKED: {
          if ("layout/item_photouser_ranked_0".equals(tag)) {
            return new RankedPhotoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photouser_ranked is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHOTOUSERRANKEDTROPHY: {
          if ("layout/item_photouser_ranked_trophy_0".equals(tag)) {
            return new RankedPhotoBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photouser_ranked_trophy is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREACTIONTYPE: {
          if ("layout/item_reaction_type_0".equals(tag)) {
            return new ProfileItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_reaction_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCHOOLDROPDOWN: {
          if ("layout/item_school_dropdown_0".equals(tag)) {
            return new SchoolNameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_school_dropdown is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCHOOLTEXTSINGLE: {
          if ("layout/item_school_text_single_0".equals(tag)) {
            return new SchoolItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_school_text_single is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSELECTDIRECTORYDEFAULT: {
          if ("layout/item_select_directory_default_0".equals(tag)) {
            return new DirectoryItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_select_directory_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSELECTIMAGEDEFAULT: {
          if ("layout/item_select_image_default_0".equals(tag)) {
            return new PhotoItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_select_image_default is invalid. Received: " + tag);
        }
        // item_sso_method builds FlowBinding2, the same class as item_navigation_cell in case 151.
        // Only the accepted tag differs between the two cases.
        case  LAYOUT_ITEMSSOMETHOD: {
          if ("layout/item_sso_method_0".equals(tag)) {
            return new FlowBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sso_method is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTARADVANTAGE: {
          if ("layout/item_star_advantage_0".equals(tag)) {
            return new ExpandableInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_star_advantage is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTARBUNDLE: {
          if ("layout/item_star_bundle_0".equals(tag)) {
            return new ProductItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_star_bundle is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEXTDEFAULT: {
          if ("layout/item_text_default_0".equals(tag)) {
            return new TextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_text_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTILEBLACKLISTTHEIR: {
          if ("layout/item_tile_blacklist_their_0".equals(tag)) {
            return new BlacklistItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tile_blacklist_their is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTILEMORE: {
          if ("layout/item_tile_more_0".equals(tag)) {
            return new MoreItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tile_more is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTILESUGGESTION: {
          if ("layout/item_tile_suggestion_0".equals(tag)) {
            return new UserSuggestionBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tile_suggestion is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTILEVIEWERSDEFAULT: {
          if ("layout/item_tile_viewers_default_0".equals(tag)) {
            return new PositionedUserBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tile_viewers_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTILEVIEWERSREGULAR: {
          if ("layout/item_tile_viewers_regular_0".equals(tag)) {
            return new ViewersItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tile_viewers_regular is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTILEVOTESDEFAULT: {
          if ("layout/item_tile_votes_default_0".equals(tag)) {
            return new UserVoteItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tile_votes_default is invalid. Received: " + tag);
        }
        // The yes/no tile cases, 187 and 188, build UserDecisionItemBinding2 and
        // UserDecisionItemBinding3. The list variants at 145 and 146 build other classes.
        case  LAYOUT_ITEMTILEYESNODEFAULT: {
          if ("layout/item_tile_yesno_default_0".equals(tag)) {
            return new UserDecisionItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tile_yesno_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTILEYESNOPAIR: {
          if ("layout/item_tile_yesno_pair_0".equals(tag)) {
            return new UserDecisionItemBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tile_yesno_pair is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTIPRANK: {
          if ("layout/item_tip_rank_0".equals(tag)) {
            return new TipRankItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tip_rank is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTIPVALUE: {
          if ("layout/item_tip_value_0".equals(tag)) {
            return new TipBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tip_value is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSERCREDENTIAL: {
          if ("layout/item_user_credential_0".equals(tag)) {
            return new UserNameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_user_credential is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVERIFICATIONPACK: {
          if ("layout/item_verification_pack_0".equals(tag)) {
            return new ImageTextBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for item_verification_pack is invalid. Received: " + tag);
        }
        // item_viewer_live builds CamsViewItemBindingImpl.
        case  LAYOUT_ITEMVIEWERLIVE: {
          if ("layout/item_viewer_live_0".equals(tag)) {
            return new CamsViewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_viewer_live is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVOTE: {
          if ("layout/item_vote_0".equals(tag)) {
            return new VoteItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_vote is invalid. Received: " + tag);
        }
        // Cases 195 and 196 handle the kg_ layouts.
        case  LAYOUT_KGJOINNOW: {
          if ("layout/kg_join_now_0".equals(tag)) {
            return new GroupJoinBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for kg_join_now is invalid. Received: " + tag);
        }
        case  LAYOUT_KGSUBSTATE: {
          if ("layout/kg_sub_state_0".equals(tag)) {
            return new AgeGateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for kg_sub_state is invalid. Received: " + tag);
        }
        // Cases 197 and 198 handle the layout_ layouts. In these tags the name itself starts with
        // layout_, giving "layout/layout_friend_invite_0".
        case  LAYOUT_LAYOUTFRIENDINVITE: {
          if ("layout/layout_friend_invite_0".equals(tag)) {
            return new TitleAvatarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_friend_invite is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPREMIUMEND: {
          if ("layout/layout_premium_end_0".equals(tag)) {
            return new PremiumBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_premium_end is invalid. Received: " + tag);
        }
        // Cases 199 to 204 handle the live, login, magnes and player layouts.
        case  LAYOUT_LIVECHATFRAGMENT: {
          if ("layout/live_chat_fragment_0".equals(tag)) {
            return new ChatMessageBinding4(component, view);
          }
          throw new IllegalArgumentException("The tag for live_chat_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEINFOFRAGMENT: {
          if ("layout/live_info_fragment_0".equals(tag)) {
            return new FrameTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for live_info_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVECASTFRAGMENT: {
          if ("layout/livecast_fragment_0".equals(tag)) {
            return new LiveRoomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for livecast_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINFORM: {
          if ("layout/login_form_0".equals(tag)) {
            return new SsoMethodsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for login_form is invalid. Received: " + tag);
        }
        case  LAYOUT_MAGNESFRAGMENT: {
          if ("layout/magnes_fragment_0".equals(tag)) {
            return new PagerBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for magnes_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYERLIVECAST: {
          if ("layout/player_livecast_0".equals(tag)) {
            return new LiveRoomBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for player_livecast is invalid. Received: " + tag);
        }
        // Cases 205 to 211 handle the profile_ layouts. In profile_404 the 404 is part of the
        // name, so the tag is "layout/profile_404_0".
        case  LAYOUT_PROFILE404: {
          if ("layout/profile_404_0".equals(tag)) {
            return new ProfileAvatarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_404 is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEBLACKLIST: {
          if ("layout/profile_blacklist_0".equals(tag)) {
            return new ProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_blacklist is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEBLOCKED: {
          if ("layout/profile_blocked_0".equals(tag)) {
            return new BlockedProfileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_blocked is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEMUTUALLY: {
          if ("layout/profile_mutually_0".equals(tag)) {
            return new AvatarReactionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_mutually is invalid. Received: " + tag);
        }
        // profile_overlays builds ProfileOverlaysBindingImpl from pl.fenrira.core.databinding.
        case  LAYOUT_PROFILEOVERLAYS: {
          if ("layout/profile_overlays_0".equals(tag)) {
            return new ProfileOverlaysBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_overlays is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEPHOTOFRAGMENT: {
          if ("layout/profile_photo_fragment_0".equals(tag)) {
            return new PhotoBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_photo_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILESUSPENDED: {
          if ("layout/profile_suspended_0".equals(tag)) {
            return new ProfileHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_suspended is invalid. Received: " + tag);
        }
        // Cases 212 to 214 handle the pw_ layouts.
        case  LAYOUT_PWPREVIEWIMAGE: {
          if ("layout/pw_preview_image_0".equals(tag)) {
            return new PreviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pw_preview_image is invalid. Received: " + tag);
        }
        case  LAYOUT_PWPREVIEWVIDEO: {
          if ("layout/pw_preview_video_0".equals(tag)) {
            return new PlayerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pw_preview_video is invalid. Received: " + tag);
        }
        case  LAYOUT_PWTALK2ITEMMUTUALLY: {
          if ("layout/pw_talk2_item_mutually_0".equals(tag)) {
            return new ReactionCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pw_talk2_item_mutually is invalid. Received: " + tag);
        }
        // Cases 215 to 220 handle the section_ layouts.
        case  LAYOUT_SECTIONGRIDEMPTY: {
          if ("layout/section_grid_empty_0".equals(tag)) {
            return new EmptyLinearBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for section_grid_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_SECTIONGRIDHEADER: {
          if ("layout/section_grid_header_0".equals(tag)) {
            return new HeaderBinding7(component, view);
          }
          throw new IllegalArgumentException("The tag for section_grid_header is invalid. Received: " + tag);
        }
        case  LAYOUT_SECTIONLISTHEADER: {
          if ("layout/section_list_header_0".equals(tag)) {
            return new HeaderBinding9(component, view);
          }
          throw new IllegalArgumentException("The tag for section_list_header is invalid. Received: " + tag);
        }
        case  LAYOUT_SECTIONLOADERDEFAULT: {
          if ("layout/section_loader_default_0".equals(tag)) {
            return new LoadingIndicatorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for section_loader_default is invalid. Received: " + tag);
        }
        // section_viewers_metadata builds ViewersCountBindingImpl.
        case  LAYOUT_SECTIONVIEWERSMETADATA: {
          if ("layout/section_viewers_metadata_0".equals(tag)) {
            return new ViewersCountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for section_viewers_metadata is invalid. Received: " + tag);
        }
        case  LAYOUT_SECTIONVOTESMETADATA: {
          if ("layout/section_votes_metadata_0".equals(tag)) {
            return new VotesSummaryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for section_votes_metadata is invalid. Received: " + tag);
        }
        // Cases 221 to 223 handle the snackbar layouts.
        case  LAYOUT_SNACKBARNOTIFICATION: {
          if ("layout/snackbar_notification_0".equals(tag)) {
            return new NotificationSnackbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for snackbar_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_SNACKBARNOTIFICATIONMUTUALLY: {
          if ("layout/snackbar_notification_mutually_0".equals(tag)) {
            return new SnackbarNotificationBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for snackbar_notification_mutually is invalid. Received: " + tag);
        }
        case  LAYOUT_SNACKBARNOTIFICATIONUPLOAD: {
          if ("layout/snackbar_notification_upload_0".equals(tag)) {
            return new UploadSnackbarBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for snackbar_notification_upload is invalid. Received: " + tag);
        }
        // Cases 224 to 226 handle the sso_ layouts.
        case  LAYOUT_SSOFACEBOOK: {
          if ("layout/sso_facebook_0".equals(tag)) {
            return new SsoLogoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sso_facebook is invalid. Received: " + tag);
        }
        case  LAYOUT_SSOGOOGLE: {
          if ("layout/sso_google_0".equals(tag)) {
            return new WelcomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sso_google is invalid. Received: " + tag);
        }
        case  LAYOUT_SSOHUAWEI: {
          if ("layout/sso_huawei_0".equals(tag)) {
            return new SsoBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for sso_huawei is invalid. Received: " + tag);
        }
        case  LAYOUT_TERMSLINK: {
          if ("layout/terms_link_0".equals(tag)) {
            return new ButtonPairBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for terms_link is invalid. Received: " + tag);
        }
        // Cases 228 to 230 handle the tip payment method layouts.
        case  LAYOUT_TIPPAYMENTMETHODBLIK: {
          if ("layout/tip_payment_method_blik_0".equals(tag)) {
            return new BlikPaymentMethodBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tip_payment_method_blik is invalid. Received: " + tag);
        }
        case  LAYOUT_TIPPAYMENTMETHODTRANSFER: {
          if ("layout/tip_payment_method_transfer_0".equals(tag)) {
            return new PaymentChannelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tip_payment_method_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_TIPPAYMENTMETHODS: {
          if ("layout/tip_payment_methods_0".equals(tag)) {
            return new TipPaymentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tip_payment_methods is invalid. Received: " + tag);
        }
        // Cases 231 to 233 handle the view_ layouts and close the switch.
        case  LAYOUT_VIEWDATEPICKER: {
          if ("layout/view_date_picker_0".equals(tag)) {
            return new DatePickerBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for view_date_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPLUG: {
          if ("layout/view_plug_0".equals(tag)) {
            return new AvatarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_plug is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTIPBADGE: {
          if ("layout/view_tip_badge_0".equals(tag)) {
            return new TipBadgeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_tip_badge is invalid. Received: " + tag);
        }
        // Each of the 233 numbers the table can yield has its own case above. This branch returns
        // null only for a number added to the table without a case.
        default: {
          return null;
        }
      }
    }
    // Reached when the resource id has no entry in INTERNAL_LAYOUT_ID_LOOKUP. The tag is not read
    // on this path, so an untagged view of an unknown layout does not throw.
    return null;
  }

  /**
   * Variant for layouts inflated as several root views. It returns null for a null or empty array,
   * then requires a tag on the first view of a known layout. Every path that does not throw
   * returns null, because no case here builds a binding from several views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard runs before views[0] is read, so an empty array never reaches the index.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same translation as the single-view method, with 0 again meaning an unknown layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views are never read.
      final Object tag = views[0].getTag();
      // A known layout whose first view lacks a tag throws the same RuntimeException message as
      // the single-view path.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Known and unknown layouts alike end here with null unless the tag check threw.
    return null;
  }

  /**
   * Maps a binding variable id to its field name through InnerBrLookup. The first call is what
   * triggers that holder's static initializer. An id with no entry returns null, as
   * SparseArray.get does for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * The holder fills sKeys in its static block on first access. The reflection therefore runs
   * once, and only when convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    /**
     * Keyed by the int value of each public field of BindingVariables, with that field's name as
     * the value. The map is only read after initialization.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>();

    static {
      // getFields returns the public fields, and getInt(null) reads each one as a static int
      // value.
      for (java.lang.reflect.Field f : app.resources.BindingVariables.class.getFields()) {
        // A field that cannot be read is skipped without notice. Its id gets no name, so
        // convertBrIdToString returns null for it.
        try { sKeys.put(f.getInt(null), f.getName()); } catch (IllegalAccessException e) { }
      }
    }
  }

  /**
   * Reverse lookup from a tag string to a layout resource id, with 0 meaning unknown. Example:
   * "layout/item_grid_menu_default_0" and "layout-v28/item_grid_menu_default_0" both return
   * LayoutIds.item_grid_menu_default. Passing that id with either tag to getDataBinder then builds
   * MenuItemBinding2 or MenuItemBinding3 respectively.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early on null means InnerLayoutIdLookup is never touched, so a null tag does not
    // trigger its initialization.
    if (tag == null) {
      return 0;
    }
    // The first access here runs InnerLayoutIdLookup's static block.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing tag gives null, which becomes 0. That matches the 0 SparseIntArray reports for
    // unknown keys in getDataBinder.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the mappers this one depends on: one mapper from the androidx baseAdapters package. A
   * new list and a new mapper instance are created on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 1 matches the single entry added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the tag-to-resource-id map, built on first use by getLayoutId. Being abstract and
   * private, it is never instantiated, and all its state is static.
   */
  private abstract static class InnerLayoutIdLookup {
    /**
     * Holds 235 keys: one tag for each of the 233 layouts plus the two extra layout-v28 tags. The
     * capacity argument is that count.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(235);

    static {
      // Keys use the same "layout/<name>_0" strings that the switch cases in getDataBinder compare
      // against. A resource id returned from here, passed back with the same tag, therefore
      // reaches the case that accepts that tag.
      sKeys.put("layout/action_broadcast_0", LayoutIds.action_broadcast);
      sKeys.put("layout/activity_auth_0", LayoutIds.activity_auth);
      sKeys.put("layout/activity_live_0", LayoutIds.activity_live);
      sKeys.put("layout/activity_photo_0", LayoutIds.activity_photo);
      sKeys.put("layout/activity_video_0", LayoutIds.activity_video);
      sKeys.put("layout/broadcast_fragment_0", LayoutIds.broadcast_fragment);
      sKeys.put("layout/broadcast_permission_0", LayoutIds.broadcast_permission);
      sKeys.put("layout/camera_preview_0", LayoutIds.camera_preview);
      sKeys.put("layout/content_profile_0", LayoutIds.content_profile);
      // The dialog tags start here. Example: "layout/dialog_ban_0" maps to LayoutIds.dialog_ban,
      // which INTERNAL_LAYOUT_ID_LOOKUP turns into 10.
      sKeys.put("layout/dialog_ban_0", LayoutIds.dialog_ban);
      sKeys.put("layout/dialog_blocked_live_0", LayoutIds.dialog_blocked_live);
      sKeys.put("layout/dialog_broadcast_settings_0", LayoutIds.dialog_broadcast_settings);
      sKeys.put("layout/dialog_camera_settings_0", LayoutIds.dialog_camera_settings);
      sKeys.put("layout/dialog_comments_0", LayoutIds.dialog_comments);
      sKeys.put("layout/dialog_host_fragment_0", LayoutIds.dialog_host_fragment);
      sKeys.put("layout/dialog_info_0", LayoutIds.dialog_info);
      sKeys.put("layout/dialog_menu3_0", LayoutIds.dialog_menu3);
      sKeys.put("layout/dialog_menu3_talk_0", LayoutIds.dialog_menu3_talk);
      sKeys.put("layout/dialog_notification_filter_0", LayoutIds.dialog_notification_filter);
      sKeys.put("layout/dialog_photo_gallery_0", LayoutIds.dialog_photo_gallery);
      sKeys.put("layout/dialog_photo_upload_error_0", LayoutIds.dialog_photo_upload_error);
      sKeys.put("layout/dialog_profile_mutually_0", LayoutIds.dialog_profile_mutually);
      sKeys.put("layout/dialog_report_0", LayoutIds.dialog_report);
      sKeys.put("layout/dialog_single_select_0", LayoutIds.dialog_single_select);
      sKeys.put("layout/dialog_tip_ranking_0", LayoutIds.dialog_tip_ranking);
      sKeys.put("layout/dialog_update_reaction_0", LayoutIds.dialog_update_reaction);
      sKeys.put("layout/dialog_user_description_0", LayoutIds.dialog_user_description);
      sKeys.put("layout/dialog_user_location_0", LayoutIds.dialog_user_location);
      sKeys.put("layout/dialog_viewers_live_0", LayoutIds.dialog_viewers_live);
      sKeys.put("layout/dialog_votes2_0", LayoutIds.dialog_votes2);
      // The fragment tags start here. Each maps to the resource id that the static block pairs
      // with numbers 31 to 97.
      sKeys.put("layout/fragment_account_delete_0", LayoutIds.fragment_account_delete);
      sKeys.put("layout/fragment_account_delete_opt_0", LayoutIds.fragment_account_delete_opt);
      sKeys.put("layout/fragment_account_settings_0", LayoutIds.fragment_account_settings);
      sKeys.put("layout/fragment_account_suspend_0", LayoutIds.fragment_account_suspend);
      sKeys.put("layout/fragment_birthday_select_0", LayoutIds.fragment_birthday_select);
      sKeys.put("layout/fragment_browsing_settings_0", LayoutIds.fragment_browsing_settings);
      sKeys.put("layout/fragment_buy_star_0", LayoutIds.fragment_buy_star);
      sKeys.put("layout/fragment_change_email_0", LayoutIds.fragment_change_email);
      sKeys.put("layout/fragment_change_login_0", LayoutIds.fragment_change_login);
      sKeys.put("layout/fragment_change_password_0", LayoutIds.fragment_change_password);
      sKeys.put("layout/fragment_contacts_list_0", LayoutIds.fragment_contacts_list);
      sKeys.put("layout/fragment_disappearing_message_0", LayoutIds.fragment_disappearing_message);
      sKeys.put("layout/fragment_disappearing_message_exchange_0", LayoutIds.fragment_disappearing_message_exchange);
      sKeys.put("layout/fragment_email_select_0", LayoutIds.fragment_email_select);
      sKeys.put("layout/fragment_feature_detail_list_0", LayoutIds.fragment_feature_detail_list);
      sKeys.put("layout/fragment_feature_list_0", LayoutIds.fragment_feature_list);
      sKeys.put("layout/fragment_feature_profession_0", LayoutIds.fragment_feature_profession);
      sKeys.put("layout/fragment_feature_property_0", LayoutIds.fragment_feature_property);
      sKeys.put("layout/fragment_feature_range_0", LayoutIds.fragment_feature_range);
      sKeys.put("layout/fragment_feature_school_0", LayoutIds.fragment_feature_school);
      sKeys.put("layout/fragment_feature_school_select_0", LayoutIds.fragment_feature_school_select);
      sKeys.put("layout/fragment_feature_select_0", LayoutIds.fragment_feature_select);
      sKeys.put("layout/fragment_feature_summary_0", LayoutIds.fragment_feature_summary);
      sKeys.put("layout/fragment_firstname_select_0", LayoutIds.fragment_firstname_select);
      sKeys.put("layout/fragment_fragment_0", LayoutIds.fragment_fragment);
      sKeys.put("layout/fragment_gender_select_0", LayoutIds.fragment_gender_select);
      sKeys.put("layout/fragment_general_settings_0", LayoutIds.fragment_general_settings);
      sKeys.put("layout/fragment_give_star_0", LayoutIds.fragment_give_star);
      sKeys.put("layout/fragment_home_0", LayoutIds.fragment_home);
      sKeys.put("layout/fragment_host_feature_0", LayoutIds.fragment_host_feature);
      sKeys.put("layout/fragment_host_register_0", LayoutIds.fragment_host_register);
      sKeys.put("layout/fragment_host_settings_0", LayoutIds.fragment_host_settings);
      sKeys.put("layout/fragment_host_verification_0", LayoutIds.fragment_host_verification);
      sKeys.put("layout/fragment_last_0", LayoutIds.fragment_last);
      sKeys.put("layout/fragment_loading_0", LayoutIds.fragment_loading);
      sKeys.put("layout/fragment_location_manual_0", LayoutIds.fragment_location_manual);
      sKeys.put("layout/fragment_location_share_0", LayoutIds.fragment_location_share);
      sKeys.put("layout/fragment_login_0", LayoutIds.fragment_login);
      sKeys.put("layout/fragment_login_select_0", LayoutIds.fragment_login_select);
      sKeys.put("layout/fragment_media_select_0", LayoutIds.fragment_media_select);
      sKeys.put("layout/fragment_notification_permission_0", LayoutIds.fragment_notification_permission);
      sKeys.put("layout/fragment_notification_settings_0", LayoutIds.fragment_notification_settings);
      sKeys.put("layout/fragment_password_select_0", LayoutIds.fragment_password_select);
      sKeys.put("layout/fragment_payment_card_list_0", LayoutIds.fragment_payment_card_list);
      sKeys.put("layout/fragment_payment_history_0", LayoutIds.fragment_payment_history);
      sKeys.put("layout/fragment_payment_management_0", LayoutIds.fragment_payment_management);
      sKeys.put("layout/fragment_payment_method_0", LayoutIds.fragment_payment_method);
      sKeys.put("layout/fragment_payment_service_0", LayoutIds.fragment_payment_service);
      sKeys.put("layout/fragment_payment_status_0", LayoutIds.fragment_payment_status);
      sKeys.put("layout/fragment_pending_stars_list_0", LayoutIds.fragment_pending_stars_list);
      sKeys.put("layout/fragment_profile_details_0", LayoutIds.fragment_profile_details);
      sKeys.put("layout/fragment_profile_overlay_0", LayoutIds.fragment_profile_overlay);
      sKeys.put("layout/fragment_proposal_0", LayoutIds.fragment_proposal);
      sKeys.put("layout/fragment_register_confirmation_0", LayoutIds.fragment_register_confirmation);
      sKeys.put("layout/fragment_register_error_0", LayoutIds.fragment_register_error);
      sKeys.put("layout/fragment_register_sso_0", LayoutIds.fragment_register_sso);
      sKeys.put("layout/fragment_settings_0", LayoutIds.fragment_settings);
      sKeys.put("layout/fragment_tip_payment_transaction_0", LayoutIds.fragment_tip_payment_transaction);
      sKeys.put("layout/fragment_upload_0", LayoutIds.fragment_upload);
      sKeys.put("layout/fragment_user_data_0", LayoutIds.fragment_user_data);
      sKeys.put("layout/fragment_user_location_0", LayoutIds.fragment_user_location);
      sKeys.put("layout/fragment_user_place_0", LayoutIds.fragment_user_place);
      sKeys.put("layout/fragment_verification_phone_0", LayoutIds.fragment_verification_phone);
      sKeys.put("layout/fragment_verification_phone_confirm_0", LayoutIds.fragment_verification_phone_confirm);
      sKeys.put("layout/fragment_verification_phone_error_0", LayoutIds.fragment_verification_phone_error);
      sKeys.put("layout/fragment_vetification_sms_0", LayoutIds.fragment_vetification_sms);
      sKeys.put("layout/fragment_webview_0", LayoutIds.fragment_webview);
      sKeys.put("layout/give_gift_fragment_0", LayoutIds.give_gift_fragment);
      // The item tags start here. This group is the only one with two keys for the same resource
      // id.
      sKeys.put("layout/item_account_delete_0", LayoutIds.item_account_delete);
      sKeys.put("layout/item_area_code_default_0", LayoutIds.item_area_code_default);
      sKeys.put("layout/item_area_code_dropdown_0", LayoutIds.item_area_code_dropdown);
      sKeys.put("layout/item_blacklist_my_0", LayoutIds.item_blacklist_my);
      sKeys.put("layout/item_cam_message_default_0", LayoutIds.item_cam_message_default);
      sKeys.put("layout/item_cam_message_gift_0", LayoutIds.item_cam_message_gift);
      sKeys.put("layout/item_cam_message_tip_0", LayoutIds.item_cam_message_tip);
      sKeys.put("layout/item_cam_room_default_0", LayoutIds.item_cam_room_default);
      sKeys.put("layout/item_cam_room_special_0", LayoutIds.item_cam_room_special);
      sKeys.put("layout/item_comment_0", LayoutIds.item_comment);
      sKeys.put("layout/item_contact_0", LayoutIds.item_contact);
      sKeys.put("layout/item_contact_2_0", LayoutIds.item_contact_2);
      sKeys.put("layout/item_contact_ad_0", LayoutIds.item_contact_ad);
      sKeys.put("layout/item_contact_heading_0", LayoutIds.item_contact_heading);
      sKeys.put("layout/item_contact_suggestion_0", LayoutIds.item_contact_suggestion);
      sKeys.put("layout/item_dropdown_single_0", LayoutIds.item_dropdown_single);
      sKeys.put("layout/item_feature_ad_0", LayoutIds.item_feature_ad);
      sKeys.put("layout/item_feature_banner_0", LayoutIds.item_feature_banner);
      sKeys.put("layout/item_feature_banner_user_bday_0", LayoutIds.item_feature_banner_user_bday);
      sKeys.put("layout/item_feature_data_0", LayoutIds.item_feature_data);
      sKeys.put("layout/item_feature_default_0", LayoutIds.item_feature_default);
      sKeys.put("layout/item_feature_description_0", LayoutIds.item_feature_description);
      sKeys.put("layout/item_feature_friend_0", LayoutIds.item_feature_friend);
      sKeys.put("layout/item_feature_gift_0", LayoutIds.item_feature_gift);
      sKeys.put("layout/item_feature_headline_0", LayoutIds.item_feature_headline);
      sKeys.put("layout/item_feature_list_0", LayoutIds.item_feature_list);
      sKeys.put("layout/item_feature_location_0", LayoutIds.item_feature_location);
      sKeys.put("layout/item_feature_more_0", LayoutIds.item_feature_more);
      sKeys.put("layout/item_feature_opt_multi_0", LayoutIds.item_feature_opt_multi);
      sKeys.put("layout/item_feature_opt_single_0", LayoutIds.item_feature_opt_single);
      sKeys.put("layout/item_feature_share_0", LayoutIds.item_feature_share);
      sKeys.put("layout/item_filter_notification_0", LayoutIds.item_filter_notification);
      sKeys.put("layout/item_gender_type_0", LayoutIds.item_gender_type);
      sKeys.put("layout/item_grid_menu_avatar_0", LayoutIds.item_grid_menu_avatar);
      // This is the second key for item_grid_menu_avatar. Both tags resolve to the same resource
      // id, and getDataBinder uses the tag to choose between MenuItemBinding and
      // UserMenuItemBinding.
      sKeys.put("layout-v28/item_grid_menu_avatar_0", LayoutIds.item_grid_menu_avatar);
      sKeys.put("layout/item_grid_menu_default_0", LayoutIds.item_grid_menu_default);
      // This is the second key for item_grid_menu_default, pairing with the plain tag above.
      // getDataBinder picks MenuItemBinding2 or MenuItemBinding3 by which of the two tags it
      // receives.
      sKeys.put("layout-v28/item_grid_menu_default_0", LayoutIds.item_grid_menu_default);
      sKeys.put("layout/item_grid_payment_method_0", LayoutIds.item_grid_payment_method);
      sKeys.put("layout/item_header_count_0", LayoutIds.item_header_count);
      sKeys.put("layout/item_header_default_0", LayoutIds.item_header_default);
      sKeys.put("layout/item_header_editable_0", LayoutIds.item_header_editable);
      sKeys.put("layout/item_header_location_0", LayoutIds.item_header_location);
      sKeys.put("layout/item_list_blacklist_their_0", LayoutIds.item_list_blacklist_their);
      sKeys.put("layout/item_list_of_0", LayoutIds.item_list_of);
      sKeys.put("layout/item_list_of_friend2_0", LayoutIds.item_list_of_friend2);
      sKeys.put("layout/item_list_of_gift2_0", LayoutIds.item_list_of_gift2);
      sKeys.put("layout/item_list_suggestion_0", LayoutIds.item_list_suggestion);
      sKeys.put("layout/item_list_viewers_regular_0", LayoutIds.item_list_viewers_regular);
      sKeys.put("layout/item_list_yesno_default_0", LayoutIds.item_list_yesno_default);
      sKeys.put("layout/item_list_yesno_pair_0", LayoutIds.item_list_yesno_pair);
      sKeys.put("layout/item_loading_0", LayoutIds.item_loading);
      sKeys.put("layout/item_location_share_0", LayoutIds.item_location_share);
      sKeys.put("layout/item_location_text_single_0", LayoutIds.item_location_text_single);
      sKeys.put("layout/item_make_money_0", LayoutIds.item_make_money);
      sKeys.put("layout/item_navigation_cell_0", LayoutIds.item_navigation_cell);
      sKeys.put("layout/item_navigation_default_0", LayoutIds.item_navigation_default);
      sKeys.put("layout/item_navigation_row_0", LayoutIds.item_navigation_row);
      sKeys.put("layout/item_notification_default_0", LayoutIds.item_notification_default);
      sKeys.put("layout/item_notification_friend_invite_0", LayoutIds.item_notification_friend_invite);
      sKeys.put("layout/item_notification_live_0", LayoutIds.item_notification_live);
      sKeys.put("layout/item_notification_photo_add_0", LayoutIds.item_notification_photo_add);
      sKeys.put("layout/item_notification_premium_0", LayoutIds.item_notification_premium);
      sKeys.put("layout/item_notification_thumbnail_0", LayoutIds.item_notification_thumbnail);
      sKeys.put("layout/item_payment_0", LayoutIds.item_payment);
      sKeys.put("layout/item_payment_blik_am_0", LayoutIds.item_payment_blik_am);
      sKeys.put("layout/item_payment_card_managment_0", LayoutIds.item_payment_card_managment);
      sKeys.put("layout/item_payment_method_0", LayoutIds.item_payment_method);
      sKeys.put("layout/item_payment_transfer_channel_0", LayoutIds.item_payment_transfer_channel);
      sKeys.put("layout/item_pending_star_0", LayoutIds.item_pending_star);
      sKeys.put("layout/item_photo_0", LayoutIds.item_photo);
      sKeys.put("layout/item_photo_single_0", LayoutIds.item_photo_single);
      sKeys.put("layout/item_photo_upload_0", LayoutIds.item_photo_upload);
      sKeys.put("layout/item_photouser_newest_0", LayoutIds.item_photouser_newest);
      sKeys.put("layout/item_photouser_ranked_0", LayoutIds.item_photouser_ranked);
      sKeys.put("layout/item_photouser_ranked_trophy_0", LayoutIds.item_photouser_ranked_trophy);
      sKeys.put("layout/item_reaction_type_0", LayoutIds.item_reaction_type);
      sKeys.put("layout/item_school_dropdown_0", LayoutIds.item_school_dropdown);
      sKeys.put("layout/item_school_text_single_0", LayoutIds.item_school_text_single);
      sKeys.put("layout/item_select_directory_default_0", LayoutIds.item_select_directory_default);
      sKeys.put("layout/item_select_image_default_0", LayoutIds.item_select_image_default);
      sKeys.put("layout/item_sso_method_0", LayoutIds.item_sso_method);
      sKeys.put("layout/item_star_advantage_0", LayoutIds.item_star_advantage);
      sKeys.put("layout/item_star_bundle_0", LayoutIds.item_star_bundle);
      sKeys.put("layout/item_text_default_0", LayoutIds.item_text_default);
      sKeys.put("layout/item_tile_blacklist_their_0", LayoutIds.item_tile_blacklist_their);
      sKeys.put("layout/item_tile_more_0", LayoutIds.item_tile_more);
      sKeys.put("layout/item_tile_suggestion_0", LayoutIds.item_tile_suggestion);
      sKeys.put("layout/item_tile_viewers_default_0", LayoutIds.item_tile_viewers_default);
      sKeys.put("layout/item_tile_viewers_regular_0", LayoutIds.item_tile_viewers_regular);
      sKeys.put("layout/item_tile_votes_default_0", LayoutIds.item_tile_votes_default);
      sKeys.put("layout/item_tile_yesno_default_0", LayoutIds.item_tile_yesno_default);
      sKeys.put("layout/item_tile_yesno_pair_0", LayoutIds.item_tile_yesno_pair);
      sKeys.put("layout/item_tip_rank_0", LayoutIds.item_tip_rank);
      sKeys.put("layout/item_tip_value_0", LayoutIds.item_tip_value);
      sKeys.put("layout/item_user_credential_0", LayoutIds.item_user_credential);
      sKeys.put("layout/item_verification_pack_0", LayoutIds.item_verification_pack);
      sKeys.put("layout/item_viewer_live_0", LayoutIds.item_viewer_live);
      sKeys.put("layout/item_vote_0", LayoutIds.item_vote);
      // The tags after the item group follow the same order as internal numbers 195 to 233.
      sKeys.put("layout/kg_join_now_0", LayoutIds.kg_join_now);
      sKeys.put("layout/kg_sub_state_0", LayoutIds.kg_sub_state);
      sKeys.put("layout/layout_friend_invite_0", LayoutIds.layout_friend_invite);
      sKeys.put("layout/layout_premium_end_0", LayoutIds.layout_premium_end);
      sKeys.put("layout/live_chat_fragment_0", LayoutIds.live_chat_fragment);
      sKeys.put("layout/live_info_fragment_0", LayoutIds.live_info_fragment);
      sKeys.put("layout/livecast_fragment_0", LayoutIds.livecast_fragment);
      sKeys.put("layout/login_form_0", LayoutIds.login_form);
      sKeys.put("layout/magnes_fragment_0", LayoutIds.magnes_fragment);
      sKeys.put("layout/player_livecast_0", LayoutIds.player_livecast);
      sKeys.put("layout/profile_404_0", LayoutIds.profile_404);
      sKeys.put("layout/profile_blacklist_0", LayoutIds.profile_blacklist);
      sKeys.put("layout/profile_blocked_0", LayoutIds.profile_blocked);
      sKeys.put("layout/profile_mutually_0", LayoutIds.profile_mutually);
      sKeys.put("layout/profile_overlays_0", LayoutIds.profile_overlays);
      sKeys.put("layout/profile_photo_fragment_0", LayoutIds.profile_photo_fragment);
      sKeys.put("layout/profile_suspended_0", LayoutIds.profile_suspended);
      sKeys.put("layout/pw_preview_image_0", LayoutIds.pw_preview_image);
      sKeys.put("layout/pw_preview_video_0", LayoutIds.pw_preview_video);
      sKeys.put("layout/pw_talk2_item_mutually_0", LayoutIds.pw_talk2_item_mutually);
      sKeys.put("layout/section_grid_empty_0", LayoutIds.section_grid_empty);
      sKeys.put("layout/section_grid_header_0", LayoutIds.section_grid_header);
      sKeys.put("layout/section_list_header_0", LayoutIds.section_list_header);
      sKeys.put("layout/section_loader_default_0", LayoutIds.section_loader_default);
      sKeys.put("layout/section_viewers_metadata_0", LayoutIds.section_viewers_metadata);
      sKeys.put("layout/section_votes_metadata_0", LayoutIds.section_votes_metadata);
      sKeys.put("layout/snackbar_notification_0", LayoutIds.snackbar_notification);
      sKeys.put("layout/snackbar_notification_mutually_0", LayoutIds.snackbar_notification_mutually);
      sKeys.put("layout/snackbar_notification_upload_0", LayoutIds.snackbar_notification_upload);
      sKeys.put("layout/sso_facebook_0", LayoutIds.sso_facebook);
      sKeys.put("layout/sso_google_0", LayoutIds.sso_google);
      sKeys.put("layout/sso_huawei_0", LayoutIds.sso_huawei);
      sKeys.put("layout/terms_link_0", LayoutIds.terms_link);
      sKeys.put("layout/tip_payment_method_blik_0", LayoutIds.tip_payment_method_blik);
      sKeys.put("layout/tip_payment_method_transfer_0", LayoutIds.tip_payment_method_transfer);
      sKeys.put("layout/tip_payment_methods_0", LayoutIds.tip_payment_methods);
      sKeys.put("layout/view_date_picker_0", LayoutIds.view_date_picker);
      sKeys.put("layout/view_plug_0", LayoutIds.view_plug);
      // This is the last entry, bringing the map to 235 keys.
      sKeys.put("layout/view_tip_badge_0", LayoutIds.view_tip_badge);
    }
  }
}

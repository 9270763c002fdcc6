/*
 * Shows a menu of icon buttons anchored to the bottom of the screen for a user profile or photo,
 * and turns each button press into an action. An action can post an app event, start a friend,
 * blacklist or photo-delete background task, or open a follow-up dialog. The static factories
 * choose two rows of numeric button ids from the menu type and from whether the profile is the
 * viewer's own, then pack them with the profile fields into the fragment arguments. onCreate
 * unpacks them, and onViewCreated either builds the rows at once or first loads the profile
 * through a loader. Task results come back as bus events, handled only while the fragment is
 * resumed, which update the shared profileData and relabel the buttons. A broadcast receiver,
 * alive from onCreate to onDestroy, forwards social photo import requests to an upload service.
 */
package pl.fenrira.core.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Subscribe;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.SolnoTixOpenEvent;
import pl.fenrira.core.events.DialogClosedEvent;
import pl.fenrira.core.events.MenuDismissRequestEvent;
import pl.fenrira.core.events.avatar.ChangeAvatarEvent;
import pl.fenrira.core.events.gift.SendGiftSuccessEvent;
import pl.fenrira.core.events.gallery.GalleryOpenEvent;
import pl.fenrira.core.events.photos.AvatarChangeEvent;
import pl.fenrira.core.events.photos.AvatarUploadEvent;
import pl.fenrira.core.events.photos.PhotoDeleteEvent;
import pl.fenrira.core.events.photos.PhotoUploadSuccessEvent;
import pl.fenrira.core.events.photos.PhotosOpenSocialEvent;
import pl.fenrira.core.events.profil.BlacklistOpenEvent;
import pl.fenrira.core.events.profil.FriendChanged;
import pl.fenrira.core.events.profil.FriendFailed;
import pl.fenrira.core.events.profil.ManageBlackListFailEvent;
import pl.fenrira.core.events.profil.ManageBlackListSuccessEvent;
import pl.fenrira.core.events.profil.ProfileBackgroundEvent;
import pl.fenrira.core.events.profil.ReportAbuseOpenEvent;
import pl.fenrira.core.events.profil.ReportTaskFailEvent;
import pl.fenrira.core.events.profil.ShareFacebookEvent;
import pl.fenrira.core.events.pw.PwTalkOpenEvent;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.User;
import pl.fenrira.core.services.MediaUploadSocialIntentService;
import pl.fenrira.core.sync.ManageBlackListTask;
import pl.fenrira.core.sync.ManageFriendsTask;
import pl.fenrira.core.sync.ProfileLoader;
import pl.fenrira.core.sync.responses.DeletePhotoTask;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.ui.views.MenuButton;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;

/**
 * Fragment state comes in two groups: values copied from the arguments in onCreate, and references
 * created later (buttons, tasks, dialogs) so that result events can relabel buttons, refuse
 * duplicate requests and close whatever is open when the fragment pauses.
 */
public class MenuDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<StaticProfilData>, View.OnClickListener {
    /**
     * Id of the profile owner; stays -1 when the arguments carry no profile data, and is compared
     * with the session user to set isOwnProfile.
     */
    private int userId;
    /**
     * Current photo of the profile; 0 hides the delete button (id 10) and makes the background
     * action (id 11) post ProfileBackgroundEvent instead of opening BackgroundDialog.
     */
    private int photoId = 0;
    private int themeId = 0;
    /**
     * Copied from the session user's pro flag, not from the viewed profile, and passed on to
     * BackgroundDialog.
     */
    private int hasPro = 0;
    /**
     * Compared with 1 in populateMenu to label the delete button for a video rather than a photo.
     */
    private int photoType = 0;

    private String userLogin;
    /**
     * Profile shown by the menu; the friend and blacklist handlers change it in place, so its
     * flags follow the latest task results. It is null until unpacked from the arguments or
     * delivered by the loader, and the click handlers for ids 2, 3 and 5 dereference it.
     */
    private StaticProfilData profileData;
    private Photo photo;
    /**
     * Two rows of button ids; populateMenu builds one horizontal row of buttons from each and
     * skips a null row.
     */
    private int[][] buttonRows;
    private LinearLayout menuLayout;
    /**
     * Menu type from the factory; type 5 switches to the add-photos layout in full screen, keeps
     * alertDialog open on pause and closes itself on PhotoUploadSuccessEvent.
     */
    private int menuType;
    /**
     * Holds at most one alert at a time, either the friend type chooser or an error dialog,
     * because showErrorDialog dismisses the previous one first.
     */
    private Dialog alertDialog;
    /**
     * Placeholder shown while the profile loads; it may be absent from the inflated layout, hence
     * the null checks.
     */
    private View skeletonView;
    private String avatarUrl;

    private GiveGiftDialog giftDialog;
    /**
     * Kept so that updateFriendButton, updateBlockButton and updateAvatarButton can change these
     * buttons after a task result without rebuilding the rows.
     */
    private MenuButton friendButton;
    private MenuButton blockButton;
    private MenuButton avatarButton;

    /**
     * True when the session user owns the profile; it is set in onViewCreated, so click handlers
     * and update methods that read it must run after the view exists.
     */
    private boolean isOwnProfile;

    /**
     * Last started tasks, kept only to refuse a second request of the same kind while one is still
     * RUNNING.
     */
    private ManageFriendsTask friendsTask;
    private ManageBlackListTask blackListTask;

    /**
     * loadingDialog is the spinner shown while a friend, blacklist or delete task runs, and it is
     * closed by the matching result event or by onPause; progressDialog is only closed, in
     * onPause.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog loadingDialog;
    private DeletePhotoTask deletePhotoTask;
    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts arrive for the
     * fragment's whole lifetime, not only while it is resumed.
     */
    private ImportPhotosProgressReceiver importReceiver;

    /**
     * Type 1 menu, whose rows differ between the viewer's own profile and someone else's.
     */
    public static MenuDialog create(StaticProfilData userData, Context context) {
        return createOfType(userData, context, 1);
    }

    /**
     * Shortcut for createWithArgs without an extra bundle.
     */
    public static MenuDialog createOfType(StaticProfilData userData, Context context, int type) {
        return createWithArgs(userData, context, type, null);
    }

    /**
     * Selects the button rows for the given type and stores them with the profile fields as
     * fragment arguments, so the framework can rebuild the menu after recreation. Type 1 needs a
     * non-null userData, because it compares its id with the session user. Types 2, 3 and 5 have
     * fixed rows, and types 3 and 5 share the same ids. Any other type gives two empty rows, so
     * the menu shows no buttons.
     */
    public static MenuDialog createWithArgs(StaticProfilData userData, Context context, int type, Bundle args) {
        User user = Session.getCurrentUser(context);

        // Button ids as handled in populateMenu() and onClick()
        int[] buttons1 = new int[0];
        int[] buttons2 = new int[0];

        // Example: for type 1 where the session user's id equals userData.getId(), row 0 is share,
        // club star, avatar (18, 4, 9) and row 1 is delete photo, blacklist (10, 5). For another
        // user's profile the rows become share, friend, gift and club star, blacklist, report.
        switch (type) {
            case 1:
                if (user != null && user.id == userData.getId()) { // moj
                    buttons1 = new int[]{18, 4, 9};
                    buttons2 = new int[]{10, 5};
                } else { // obcy
                    buttons1 = new int[]{18, 2, 3};
                    buttons2 = new int[]{4, 5, 6};
                }
                break;
            // Type 2 has a single real row: gift, friend, report. The empty second row is not
            // null, so populateMenu still adds a spacer and an empty row for it.
            case 2:
                buttons1 = new int[]{3, 2, 6};
                buttons2 = new int[]{};
                break;
            // Types 3 and 5 list the photo sources: take photo, gallery, record video, then the
            // three social galleries (ids 12 to 17).
            case 3:
                buttons1 = new int[]{12, 13, 14};
                buttons2 = new int[]{15, 16, 17};
                break;

            case 5:
                buttons1 = new int[]{12, 13, 14};
                buttons2 = new int[]{15, 16, 17};
                break;
        }

        MenuDialog instance = new MenuDialog();

        // Profile fields are stored only when userData is present; without them onCreate leaves
        // userId at -1 and the other profile fields at their defaults.
        Bundle arguments = new Bundle();
        if (userData != null) {
            arguments.putInt("PhotoId", userData.getPhotoId());
            arguments.putInt("PhotoType", userData.getCurrentPhotoType());
            arguments.putInt("userUserId", userData.getId());
            arguments.putString("userLogin", userData.getLogin());
            arguments.putParcelable("userData", userData);
            arguments.putInt("ThemeId", userData.getTheme() != null ? userData.getTheme().getId() : 0);
            // The pro flag comes from the session user and falls back to 0 when nobody is logged
            // in.
            arguments.putInt("hasPro", user != null ? user.pro : 0);
            arguments.putString("avatarUrl", userData.getAvatar());
        }
        arguments.putIntArray("buttonsRow1", buttons1);
        arguments.putIntArray("buttonsRow2", buttons2);
        arguments.putInt("menuType", type);
        arguments.putBundle("args", args);
        instance.setArguments(arguments);

        return instance;
    }

    /**
     * Unpacks the arguments written by createWithArgs. Profile fields are read only when a user id
     * was stored, while the button rows and menu type are read whenever arguments exist. The
     * receiver is registered against the activity, so the fragment must already be attached here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the app's menu style; onStart later sizes and positions the window
        // itself.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleRes.MenuDialog);

        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.userId = arguments.getInt("userUserId", -1);

            if (userId != -1) {
                this.userLogin = arguments.getString("userLogin");
                this.profileData = arguments.getParcelable("userData");
                this.photoId = arguments.getInt("PhotoId");
                this.photoType = arguments.getInt("PhotoType");
                this.themeId = arguments.getInt("ThemeId");
                this.hasPro = arguments.getInt("hasPro");
                this.avatarUrl = arguments.getString("avatarUrl");
            }
            this.buttonRows = new int[2][];
            this.buttonRows[0] = arguments.getIntArray("buttonsRow1");
            this.buttonRows[1] = arguments.getIntArray("buttonsRow2");
            this.menuType = arguments.getInt("menuType");
        }

        importReceiver = new ImportPhotosProgressReceiver();
        // Only broadcasts with this action reach the receiver, which forwards them to the upload
        // service.
        importReceiver.register(getActivity(), new IntentFilter("import_socialmedia_photos"));

    }

    /**
     * Type 5 uses the add-photos layout and switches to a black theme without a title bar; every
     * other type uses the shared menu layout. Both layouts must contain the close button and the
     * items container looked up in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (menuType == 5) {
            view = inflater.inflate(AppResources.LayoutRes.dialog_add_photos, container, false);
            this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);
        } else {
            view = inflater.inflate(AppResources.LayoutRes.menu_dialog, container, false);
        }
        return view;
    }

    /**
     * Decides how the menu gets its profile. If none came in the arguments and the type is not 5,
     * it starts a loader and builds the rows in onProfileLoaded; otherwise it hides the skeleton
     * and builds them now. Type 5 can build without profile data because none of its buttons read
     * it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        menuLayout = view.findViewById(AppResources.IdRes.menuItemsLayout);
        skeletonView = view.findViewById(AppResources.IdRes.menu_skeleton);

        // Dereferences the session user, so a logged-in user is required here.
        isOwnProfile = Session.getCurrentUser(getActivity().getApplicationContext()).id == userId;

        view.findViewById(AppResources.IdRes.menuDialogClose).setOnClickListener(this);

        // initLoader with id 1 on the activity's loader manager reuses a loader already registered
        // under that id; in that case its last result is delivered to onLoadFinished instead of a
        // new load starting.
        if (profileData == null && menuType != 5) {
            // Load profile data
            getActivity().getSupportLoaderManager().initLoader(1, null, this);
        } else {
            if (skeletonView != null) {
                skeletonView.setVisibility(View.GONE);
            }
            populateMenu();
        }
    }

    /**
     * Sizes and anchors the dialog window each time the fragment starts: full screen for type 5,
     * otherwise full width with the height of the content. measure(0, 0) passes unspecified
     * measure specs, so the view reports its natural height; if there is no view, the height stays
     * WRAP_CONTENT. The window is then made transparent, pinned to the bottom, cancelable by back
     * press and outside touch, and resized for the soft keyboard.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null && getDialog().getWindow() != null) {
            if (menuType == 5) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (getView() != null) {
                    getView().measure(0, 0);
                    viewHeight = getView().getMeasuredHeight();
                }
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
            }

            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Bus registration is limited to the resumed state, so task results and dismiss requests
     * posted while the menu is paused are not delivered to it; onPause undoes this.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus2.getInstance().register(this);
    }

    /**
     * Unregistering throws if the receiver is not registered; the exception is swallowed so
     * destruction always completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            importReceiver.unregister(getActivity());
        } catch(Exception e) { }
    }

    /**
     * Leaves no child dialog on screen behind a paused fragment: the loading spinner, the progress
     * dialog, the gift dialog and, except for type 5, the alert. Each reference is cleared only
     * after its dismiss succeeds.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus2.getInstance().unregister(this);
        dismissLoadingDialog();

        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) { }
        }

        if(menuType != 5) {
            if (alertDialog != null && alertDialog.isShowing()) {
                try {
                    alertDialog.dismiss();
                    alertDialog = null;
                } catch (Exception e) { }
            }
        }

        if (giftDialog != null) {
            try {
                giftDialog.dismiss();
                giftDialog = null;
            } catch (Exception e) { }
        }
    }

    /**
     * Both the explicit dismiss path and cancellation by back press or outside touch post
     * DialogClosedEvent, so listeners hear about the menu closing either way.
     */
    @Override
    public void dismiss() {
        EventBus2.getInstance().post(new DialogClosedEvent());
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventBus2.getInstance().post(new DialogClosedEvent());
        super.onCancel(dialog);
    }

    /**
     * Routes clicks. The close and buy buttons are matched by view id; every other view is matched
     * by the Integer tag that populateMenu stores on each MenuButton, which is its button id. Tag
     * 0 is ignored. Some actions dismiss the menu before posting their event, while others leave
     * it open and wait for a result event to close it.
     */
    @Override
    public void onClick(View view) {

        final int id = view.getId();

        if (id == AppResources.IdRes.menuDialogClose) {
            try {
                dismiss();
            } catch (Exception e) { }
            return;
        }

        if (id == AppResources.IdRes.buttonBuy) {
            try {
                dismiss();
            } catch (Exception e) { }
            EventBus2.getInstance().post(new SolnoTixOpenEvent());
            return;
        }

        // Unboxing throws if a view without an Integer tag reaches this point, so any new
        // clickable view needs either its own id check above or a tag.
        final int action = (Integer) view.getTag();


            if (action == 0) {
                return;
            }

            switch (action) {
                case 1: // private message
                    EventBus2.getInstance().post(new PwTalkOpenEvent(userId, userLogin, photo, avatarUrl));
                    break;
                case 5: // blacklist
                    // On the viewer's own profile the blacklist button opens the blacklist screen;
                    // on another profile it toggles blocking.
                    if (isOwnProfile) {
                        try {
                            dismiss();
                        } catch (Exception e) { }
                        EventBus2.getInstance().post(new BlacklistOpenEvent());
                    } else {
                        // Ignores taps while a previous blacklist request is still running, so
                        // only one toggle is in flight.
                        if (blackListTask != null && blackListTask.getStatus() == AsyncTask.Status.RUNNING) {
                            return;
                        }

                        // Block or unblock user
                        final Bundle blackListParameters = new Bundle();
                        blackListParameters.putInt("userId", userId);
                        // The current state is sent with the request. profileData changes to the
                        // new state only when ManageBlackListSuccessEvent arrives, which also
                        // relabels the button but leaves the menu open.
                        blackListParameters.putBoolean("isOnBlacklist", profileData.getOnBlacklist());
                        loadingDialog = ProgressDialog.show(getActivity(), "", getString(AppResources.StringRes.loading), true);
                        blackListTask = new ManageBlackListTask(getActivity());
                        blackListTask.execute(new Bundle[]{blackListParameters});
                    }
                    break;
                case 2: // friend / favourite
                    // Same one-at-a-time guard for friend requests.
                    if (friendsTask != null && friendsTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    }
                    // A favourite is removed from favourites. For a friend, a pending invitation
                    // shows an error; otherwise the friendship is deleted. With neither relation,
                    // a chooser asks which one to add.
                    if (profileData.getFavourite() || profileData.getFriend()) {
                        if (profileData.getFavourite()) {
                            // Delete if favourite
                            Bundle params = new Bundle();
                            // Unlike the other branches, the favourite flag is cleared here before
                            // the request runs rather than in the success handler.
                            params.putInt("user_id", userId);
                            params.putString("relation", "favDelete");
                            params.putString("userGender", profileData.getGender());
                            profileData.setFavourite(false);
                            loadingDialog = ProgressDialog.show(getActivity(), "", getString(AppResources.StringRes.loading), true);
                            friendsTask = new ManageFriendsTask(getActivity());
                            friendsTask.execute(new Bundle[]{params});
                        } else if (profileData.getInvitationSent()) {
                            final String error = getString(AppResources.StringRes.error_occurred);
                            // error_occurred is passed as the title and the waiting-for-acceptance
                            // text as the message; OK on that dialog closes the whole menu.
                            showErrorDialog(error, getString(AppResources.StringRes.profil_friends_accept_waiting));
                        } else if (profileData.getFriend()) {
                            // Delete friend
                            Bundle params = new Bundle();
                            params.putInt("user_id", userId);
                            params.putString("relation", "delete");
                            params.putString("userGender", profileData.getGender());
                            loadingDialog = ProgressDialog.show(getActivity(), "", getString(AppResources.StringRes.loading), true);
                            friendsTask = new ManageFriendsTask(getActivity());
                            friendsTask.execute(new Bundle[]{params});
                        }
                    } else {
                        // Chooser positions map to relation values by index: 0 sends "friend" and
                        // 1 sends "favourite", so the friendsType array must list them in that
                        // order.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(AppResources.StringRes.profil_friends_know)
                                .setItems(AppResources.ArrayRes.friendsType, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // isAdded guards against the menu having been removed
                                        // while the chooser was open, because getActivity and
                                        // getString need an attached fragment. Indexes outside the
                                        // two known types are ignored.
                                        if (isAdded()) {
                                            final String[] types = new String[]{"friend", "favourite"};
                                            if (which < 0 || which > types.length - 1) {
                                                return;
                                            }
                                            final String type = types[which];
                                            Bundle params = new Bundle();
                                            params.putInt("user_id", userId);
                                            params.putString("relation", type);
                                            params.putString("userGender", profileData.getGender());
                                            loadingDialog = ProgressDialog.show(getActivity(), "", getString(AppResources.StringRes.loading), true);
                                            friendsTask = new ManageFriendsTask(getActivity());
                                            friendsTask.execute(new Bundle[]{params});
                                        }
                                    }
                                });
                        // Stored in alertDialog so that onPause and showErrorDialog can close it.
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                    break;
                case 6: // report abuse
                    try {
                        dismiss();
                    } catch (Exception e) { }
                    EventBus2.getInstance().post(new ReportAbuseOpenEvent(userId));
                    break;
                // The menu is dismissed first in both cases. The own profile posts
                // SolnoTixOpenEvent without arguments, the same as the buy button; another profile
                // posts it with this user's id and login.
                case 4: // club star
                    try {
                        dismiss();
                    } catch (Exception e) { }
                    if (isOwnProfile) {
                        EventBus2.getInstance().post(new SolnoTixOpenEvent());
                        return;
                    }
                    EventBus2.getInstance().post(new SolnoTixOpenEvent(userId, userLogin));
                    break;
                case 3: // gift
                    // On success, openGiftDialog also closes the menu, through the
                    // MenuDismissRequestEvent it posts.
                    openGiftDialog();
                    break;
                case 9: // avatar
                    try {
                        dismiss();
                    } catch (Exception e) { }
                    EventBus2.getInstance().post(new ChangeAvatarEvent());
                    break;
                case 11: // background
                    // The menu is dismissed before BackgroundDialog is shown through
                    // getFragmentManager; any exception in this sequence is logged to Crashlytics
                    // instead of propagating.
                    try {
                        dismiss();

                        if (photoId > 0) {
                            BackgroundDialog dialog = BackgroundDialog.newInstance(themeId, hasPro);
                            dialog.show(getFragmentManager(), "PROFILE_BACKGROUND");
                        } else {
                            EventBus2.getInstance().post(new ProfileBackgroundEvent());
                        }
                    } catch (Exception e) {
                        Crashlytics.getInstance().core.log("ProfilBackground: " + e.getMessage());
                    }
                    break;
                case 10: // delete photo
                    // Deletion needs a photo, the own profile and no delete task already running;
                    // if any of these fails, the menu simply closes.
                    if (photoId > 0 && isOwnProfile && (deletePhotoTask == null || deletePhotoTask.getStatus() != AsyncTask.Status.RUNNING)) {
                        final AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(getContext());
                        deleteBuilder.setTitle(getString(AppResources.StringRes.delete_photo_question));
                        deleteBuilder.setNegativeButton(AppResources.StringRes.cancel, null);
                        // The empty positive listener is replaced below through getButton, which
                        // returns the button only after show(). With a listener set on the button
                        // itself, that listener handles the click alone, so alert.dismiss() closes
                        // the confirmation explicitly.
                        deleteBuilder.setPositiveButton(AppResources.StringRes.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        final AlertDialog alert = deleteBuilder.show();
                        Button deleteButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();

                                // The delete result reaches onPhotoDeleteEvent, which closes the
                                // menu; onPause then closes this spinner.
                                loadingDialog = ProgressDialog.show(getActivity(), "", getString(AppResources.StringRes.delete_photo_progress), true);

                                final Bundle deleteParams = new Bundle();
                                deleteParams.putInt("photoId", photoId);
                                deletePhotoTask = new DeletePhotoTask(getActivity());
                                deletePhotoTask.execute(new Bundle[]{deleteParams});
                            }
                        });
                    } else {
                        try {
                            dismiss();
                        } catch (Exception e) { }
                        return;
                    }
                    break;
                case 12: // take photo
                    // Photo source buttons only post events and leave the menu open; for type 5
                    // the menu closes on PhotoUploadSuccessEvent.
                    EventBus2.getInstance().post(new AvatarChangeEvent(100, true));
                    break;
                case 13: // from gallery
                    EventBus2.getInstance().post(new AvatarUploadEvent(9001));
                    break;
                case 15:
                    EventBus2.getInstance().post(new PhotosOpenSocialEvent(getContext(), PhotosOpenSocialEvent.SocialName.FACEBOOK));
                    break;
                case 16:
                    EventBus2.getInstance().post(new PhotosOpenSocialEvent(getContext(), PhotosOpenSocialEvent.SocialName.GOOGLE));
                    break;
                case 17:
                    EventBus2.getInstance().post(new PhotosOpenSocialEvent(getContext(), PhotosOpenSocialEvent.SocialName.INSTAGRAM));
                    break;
                case 14: // record video
                    EventBus2.getInstance().post(new GalleryOpenEvent(102));
                    break;
                case 18: // share on Facebook
                    EventBus2.getInstance().post(new ShareFacebookEvent(userLogin));
                    break;
            }

    }

    /**
     * Closes the spinner if it is still visible and forgets it; an exception from dismissing is
     * swallowed and leaves the reference in place.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) { }
        }
    }

    /**
     * Report task failed event
     */
    @Subscribe
    public void onReportTaskFailEvent(ReportTaskFailEvent event) {
        // Closes the spinner and shows the failure message without a title; OK on the error closes
        // the whole menu.
        dismissLoadingDialog();
        showErrorDialog(null, event.getMessage());
    }

    /**
     * Manage friends task success event
     */
    @Subscribe
    public void onManageFriendsSuccessEvent(FriendChanged event) {
        // Remove loading dialog
        dismissLoadingDialog();

        // The first matching flag of the event wins, in the order rejected, accepted, deleted,
        // favourite added, favourite deleted, invitation sent, and each one updates the matching
        // profile flag. Example: a favourite-deleted event sets favourite to false, relabels the
        // friend button to add and shows the toast. When no flag matches, message stays 0 and
        // neither the relabel nor the toast happens.
        int message = 0;
        if (event.isRejected()) {
            message = AppResources.StringRes.profil_friends_rejected;
            profileData.setFriend(false);
        } else if (event.isAccepted()) {
            message = AppResources.StringRes.profil_friends_accepted;
            profileData.setFriend(true);
        } else if (event.isDeleted()) {
            message = AppResources.StringRes.profil_friends_deleted;
            profileData.setFriend(false);
        } else if (event.isFavouriteAdded()) {
            message = AppResources.StringRes.profil_favourite_added;
            profileData.setFavourite(true);
        } else if (event.isFavouriteDeleted()) {
            message = AppResources.StringRes.profil_favourite_deleted;
            profileData.setFavourite(false);
        } else if (event.isInvitationSent()) {
            message = AppResources.StringRes.profil_friends_sent;
            profileData.setInvitationSent(true);
        }

        if (message != 0) {
            updateFriendButton();
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        // The menu closes after any success, even when no flag matched.
        this.dismiss();
    }

    /**
     * Manage friends task failed event
     */
    @Subscribe
    public void onManageFriendsFailEvent(FriendFailed event) {
        // Failure leaves profileData unchanged; OK on the error dialog closes the menu.
        dismissLoadingDialog();
        showErrorDialog(null, event.getMessage());
    }

    /**
     * Manage blacklist success
     */
    @Subscribe
    public void onManageBlackListSuccessEvent(ManageBlackListSuccessEvent event) {
        // Unlike friend success, the menu stays open here, and the block button switches between
        // block and unblock according to the new state.
        dismissLoadingDialog();
        final boolean isOnBlacklist = event.isOnBlacklist();

        final String message = getString(isOnBlacklist ? AppResources.StringRes.profil_block_added : AppResources.StringRes.profil_block_removed);
        profileData.setOnBlacklist(isOnBlacklist);
        updateBlockButton();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Manage blacklist failed
     */
    @Subscribe
    public void onManageBlackListFailEvent(ManageBlackListFailEvent event) {
        // Same handling as the other failures: close the spinner, then show an error whose OK
        // closes the menu.
        dismissLoadingDialog();
        showErrorDialog(null, event.getMessage());
    }

    /**
     * Dismiss menu dialog event
     */
    @Subscribe
    public void onMenuDialogDismissEvent(MenuDismissRequestEvent event) {
        // Callers that may post after the activity saved its state ask for
        // dismissAllowingStateLoss, which avoids the exception a plain dismiss throws then;
        // openGiftDialog makes such a request for this menu.
        if (event.isAllowingStateLoss()) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /**
     * Shows the skeleton while the profile is fetched; the loader looks up the profile by login,
     * so userLogin must be set from the arguments.
     */
    @Override
    public Loader<StaticProfilData> onCreateLoader(int id, Bundle args) {
        if (skeletonView != null) {
            skeletonView.setVisibility(View.VISIBLE);
        }
        return new ProfileLoader(getActivity(), userLogin);
    }

    /**
     * Loader results are forwarded to onProfileLoaded.
     */
    @Override
    public void onLoadFinished(Loader<StaticProfilData> loader, StaticProfilData profile) {
        onProfileLoaded(loader, profile);
    }

    @Override
    public void onLoaderReset(Loader<StaticProfilData> loader) {
    }

    /**
     * Hides the skeleton and, when a profile arrived, stores it and builds the rows; a null
     * profile leaves the menu empty. The window height is reset to WRAP_CONTENT because onStart
     * may have measured the view before these rows were added.
     */
    public void onProfileLoaded(Loader<StaticProfilData> loader, StaticProfilData profile){
        if (skeletonView != null) {
            skeletonView.setVisibility(View.GONE);
        }
        if (profile != null) {
            this.profileData = profile;
            populateMenu();

            if(getDialog() != null && getDialog().getWindow() != null && menuType != 5) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Replaces any alert already showing, so at most one is up at a time. A null or empty title
     * shows the message alone. Pressing OK dismisses the whole menu, not only the alert.
     */
    public void showErrorDialog(String title, String msg) {
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
                alertDialog = null;
            } catch (Exception e) { }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(AppResources.StringRes.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MenuDialog.this.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds one horizontal row for each non-null entry of buttonRows. Each button gets weight 1,
     * so the buttons share the width equally, and every row after the first is preceded by a
     * spacer of MenuRowSpace height. Each button carries its id as its tag, which onClick switches
     * on. Rows are appended to menuLayout without clearing it, so a second call adds a second copy
     * of every row. Nothing happens before the fragment has an activity.
     */
    protected void populateMenu() {
        if (this.buttonRows != null){
            if(getActivity() != null) {
                int index = 0;
                for (int[] row : buttonRows) {
                    if (row == null) {
                        continue;
                    }
                    // Add divider to all rows > 0
                    if (index++ > 0) {
                        // index counts only non-null rows, so a skipped null row adds no spacer.
                        menuLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(AppResources.DimenRes.MenuRowSpace)));
                    }

                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    LinearLayout rowLayout = new LinearLayout(getActivity());
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Example: for row {10, 5} with photoId 0, continue skips the delete button
                    // before it is added, and the row holds only the blacklist button.
                    for (int button : row) {
                        int textResource = 0;
                        int drawableResource = 0;

                        MenuButton btn = new MenuButton(getActivity());
                        btn.setTag(button);
                        btn.setOnClickListener(this);

                        switch (button) {
                            case 2:
                                // Friend button should be set as txt & drawable, but the drawables and txt depends on profile data
                                this.friendButton = btn;
                                updateFriendButton();
                                break;
                            case 5:
                                // The block label depends on the blacklist state and on
                                // isOwnProfile, so it comes from updateBlockButton.
                                this.blockButton = btn;
                                updateBlockButton();
                                break;
                            case 6:
                                textResource = AppResources.StringRes.profile_menu_report_abuse;
                                drawableResource = AppResources.DrawableRes.btn_options_report;
                                break;
                            case 1:
                                textResource = AppResources.StringRes.profile_menu_pw;
                                drawableResource = AppResources.DrawableRes.ic_profile_pw;
                                break;
                            case 9:
                                textResource = AppResources.StringRes.profile_menu_change_avatar;
                                // The avatar image comes from a URL through updateAvatarButton
                                // rather than from a drawable resource.
                                this.avatarButton = btn;
                                updateAvatarButton();
                                break;
                            case 3:
                                textResource = AppResources.StringRes.profile_menu_gift;
                                drawableResource = AppResources.DrawableRes.btn_options_gift;
                                break;
                            case 8:
                                textResource = AppResources.StringRes.profile_menu_photos_order;
                                drawableResource = AppResources.DrawableRes.ic_photo_change;
                                break;
                            case 10:
                                // continue ends this iteration, so no delete button is created for
                                // a profile without a photo.
                                if (this.photoId == 0) {
                                    continue;
                                }
                                textResource = this.photoType == 1 ? AppResources.StringRes.delete_video : AppResources.StringRes.delete_photo;
                                drawableResource = AppResources.DrawableRes.btn_options_delete_photo;
                                break;
                            case 4:
                                textResource = AppResources.StringRes.profile_menu_star;
                                drawableResource = AppResources.DrawableRes.btn_options_club_star;
                                break;
                            case 11:
                                textResource = AppResources.StringRes.change_appearance;
                                drawableResource = AppResources.DrawableRes.ic_view_change;
                                break;
                            case 7:
                                textResource = AppResources.StringRes.profile_menu_change_appearance;
                                drawableResource = AppResources.DrawableRes.ic_view_change;
                                break;
                            case 12:
                                textResource = AppResources.StringRes.take_photo;
                                drawableResource = AppResources.DrawableRes.btn_options_take_photo;
                                break;
                            case 13:
                                textResource = AppResources.StringRes.from_gallery;
                                drawableResource = AppResources.DrawableRes.btn_options_gallery;
                                break;
                            case 15:
                                textResource = AppResources.StringRes.from_facebook_gallery;
                                drawableResource = AppResources.DrawableRes.btn_options_facebook;
                                break;
                            case 16:
                                textResource = AppResources.StringRes.from_google_gallery;
                                drawableResource = AppResources.DrawableRes.btn_options_google_photos;
                                break;
                            case 17:
                                textResource = AppResources.StringRes.from_instagram_gallery;
                                drawableResource = AppResources.DrawableRes.btn_options_instagram;
                                break;
                            case 14:
                                textResource = AppResources.StringRes.record_video;
                                drawableResource = AppResources.DrawableRes.btn_options_movie;
                                break;
                            case 18:
                                textResource = AppResources.StringRes.share_facebook;
                                drawableResource = AppResources.DrawableRes.btn_options_facebook;
                                break;
                        }

                        btn.setText(textResource);
                        btn.setImageDrawable(drawableResource);
                        rowLayout.addView(btn, buttonParams);
                    }
                    menuLayout.addView(rowLayout);

                }
            }
        }

    }

    /**
     * Shows add when the profile is neither friend nor favourite, and delete when it is either;
     * the drawable also follows the profile's gender. Nothing happens until populateMenu has
     * created the button. The else-if is the exact complement of the first test, so one branch
     * always runs.
     */
    private void updateFriendButton() {
        if (this.friendButton == null) {
            return;
        }
        int drawResource = 0;
        int textResource = 0;
        if (!profileData.getFavourite() && !profileData.getFriend()) {
            // Add
            drawResource = profileData.isFemale() ? AppResources.DrawableRes.btn_options_add_friend_woman : AppResources.DrawableRes.btn_options_add_friend_man;
            textResource = AppResources.StringRes.add;
        } else if (profileData.getFavourite() || profileData.getFriend()) {
            // Remove
            drawResource = profileData.isFemale() ? AppResources.DrawableRes.btn_options_remove_friend_woman : AppResources.DrawableRes.btn_options_remove_friend_man;
            textResource = AppResources.StringRes.delete;
        }
        this.friendButton.setText(textResource);
        this.friendButton.setImageDrawable(drawResource);
    }

    /**
     * The own profile always shows the blacklist entry, which opens the blacklist screen; another
     * profile shows unblock when already blocked and block otherwise.
     */
    private void updateBlockButton() {
        if (this.blockButton == null) {
            return;
        }
        int drawResource = 0;
        int textResource = 0;

        if (isOwnProfile) {
            drawResource = AppResources.DrawableRes.btn_options_block;
            textResource = AppResources.StringRes.blacklist;
        } else if (profileData.getOnBlacklist()) {
            drawResource = AppResources.DrawableRes.btn_options_unblock;
            textResource = AppResources.StringRes.unblock;
        } else {
            drawResource = AppResources.DrawableRes.btn_options_block;
            textResource = AppResources.StringRes.block;
        }
        this.blockButton.setText(textResource);
        this.blockButton.setImageDrawable(drawResource);
    }

    /**
     * Loads getAvatar96 of the session user on the own profile, and the profile's avatar
     * otherwise, into the button's image view.
     */
    private void updateAvatarButton() {
        if (this.avatarButton == null) {
            return;
        }
        if (isOwnProfile) {
            final User currentUser = Session.getCurrentUser(getActivity().getApplicationContext());
            ImageLoader.getInstance().loadUrlWithMode(currentUser.getAvatar96(), this.avatarButton.getImageView(), 2);
        } else {
            ImageLoader.getInstance().loadUrlWithMode(this.profileData.getAvatar(), this.avatarButton.getImageView(), 2);
        }
    }

    /**
     * Opens the gift dialog only when the profile's available gift count is above 0; otherwise it
     * shows a toast and keeps the menu open. After showing the gift dialog it posts a dismiss
     * request that allows state loss, which this menu, registered while resumed, handles in
     * onMenuDialogDismissEvent.
     */
    private void openGiftDialog() {
        if (profileData.getGiftsAvailable() > 0) {

            DialogHelper.showDialog(getActivity().getSupportFragmentManager(), GiftDialogFragment.newInstance(this.profileData), true);
            EventBus2.getInstance().post(new MenuDismissRequestEvent(true));

        } else {
            Toast.makeText(getActivity(), AppResources.StringRes.profil_gifts_not_allowed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A sent gift or a deleted photo closes the menu with a plain dismiss.
     */
    @Subscribe
    public void onSendGiftSuccessEvent(SendGiftSuccessEvent event) {
        dismiss();
    }

    @Subscribe
    public void onPhotoDeleteEvent(PhotoDeleteEvent event) {
        dismiss();
    }

    /**
     * Only the type 5 menu closes on upload success, using dismissAllowingStateLoss.
     */
    @Subscribe
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event){
        if(menuType == 5){
            dismissAllowingStateLoss();
        }
    }

    /**
     * Receiver for the import broadcast; it tracks its own registration in a flag so that register
     * can skip a second registration.
     */
    private class ImportPhotosProgressReceiver extends BroadcastReceiver {
        private boolean registered;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is ignored once the fragment is detached, because getContext and
            // getString below need an attached fragment.
            if (FragmentUtils.isAttached(MenuDialog.this)) {
                // Start intent service only if it's still attached to activity
                Intent i = new Intent(getContext(), MediaUploadSocialIntentService.class);
                // Copies the broadcast's extras into an intent for MediaUploadSocialIntentService,
                // starts the service and shows a toast naming the provider extra with its first
                // letter capitalised; StringUtils.capitalize returns null for a null provider.
                MediaUploadSocialIntentService.copyExtras(intent, i);
                String label = getString(AppResources.StringRes.upload_social_start_info,
                        org.apache.commons.lang3.StringUtils.capitalize(i.getStringExtra("provider")));
                context.startService(i);
                Toast.makeText(context, label, Toast.LENGTH_LONG).show();
            }
        }

        public boolean isRegistered() {
            return registered;
        }

        /* Avoids multiple registration */
        public Intent register(Context context, IntentFilter filter) {
            // Returns null without registering when already registered. RECEIVER_NOT_EXPORTED
            // keeps other apps from sending to this receiver. The finally block sets the flag even
            // if registering throws.
            try {
                return isRegistered() ? null : ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            } finally {
                registered = true;
            }
        }

        /**
         * Unregistering throws IllegalArgumentException when the receiver is not registered, and
         * the flag then stays unchanged; onDestroy catches this.
         */
        public void unregister(Context context) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}

/*
 * Shows one user's profile as a pager of photos plus an about page, and turns taps, menu picks and
 * bus events into decisions, dialogs, reports and reloads. Profile data comes either from the
 * ProfileLoader with id 1, through onProfileLoaded, or, when the loader is disabled, straight from
 * the arguments in onResume. Both paths bind the view helper, fill the pager adapter and update
 * the local tables when the user no longer exists. The fragment is registered on EventBus2 only
 * between onResume and onPause, so its subscribers run only while it is resumed. A parent calls
 * setPagerState to say whether it is on screen, which starts or cancels photo sync, attaches the
 * keyboard listener, shows the about child fragment and picks the most nearly square photo on a
 * background task.
 */
package pl.fenrira.core.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.fenrira.core.App;
import pl.fenrira.core.R;
import pl.fenrira.core.adapters.ProfilPagerAdapter;
import pl.fenrira.core.events.SolnoTixOpenEvent;
import pl.fenrira.core.events.DialogClosedEvent;
import pl.fenrira.core.events.MenuDismissRequestEvent;
import pl.fenrira.core.events.avatar.ChangeAvatarEvent;
import pl.fenrira.core.events.magnes.MagnesDecisionEvent;
import pl.fenrira.core.events.magnes.WithdrawDecisionEvent;
import pl.fenrira.core.events.photos.AvatarDeleteEvent;
import pl.fenrira.core.events.photos.PhotoDeleteEvent;
import pl.fenrira.core.events.photos.PhotoUploadSuccessEvent;
import pl.fenrira.core.events.profil.ManageBlackListFailEvent;
import pl.fenrira.core.events.profil.ManageBlackListSuccessEvent;
import pl.fenrira.core.events.profil.GiveGiftEvent;
import pl.fenrira.core.events.profil.PhotoCommentAddEvent;
import pl.fenrira.core.events.profil.PhotoFocusEvent;
import pl.fenrira.core.events.profil.PhotoLoadedEvent;
import pl.fenrira.core.events.profil.PhotoSelectedEvent;
import pl.fenrira.core.events.profil.PhotoVotedEvent;
import pl.fenrira.core.events.profil.ProfileBackgroundEvent;
import pl.fenrira.core.events.profil.ProfileOpenEvent3;
import pl.fenrira.core.events.profil.ProfileReadyEvent;
import pl.fenrira.core.events.profil.ProfileRefreshEvent;
import pl.fenrira.core.events.profil.ProfileSectionOpenEvent;
import pl.fenrira.core.events.profil.ProfileUploadEvent;
import pl.fenrira.core.events.profil.ProfileVisibilityEvent;
import pl.fenrira.core.events.profil.ProfilLayoutChangeEvent;
import pl.fenrira.core.events.profil.ReportSent;
import pl.fenrira.core.events.profil.VideoPlaybackEvent;
import pl.fenrira.core.events.pw.PwTalkOpenEvent;
import pl.fenrira.core.models.Cords;
import pl.fenrira.core.models.MagnesProposals;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.User;
import pl.fenrira.core.models.ViewerUser;
import pl.fenrira.core.models.YesNoConnectionUsers;
import pl.fenrira.core.models.YesNoUsers;
import pl.fenrira.core.sync.PhotoSync;
import pl.fenrira.core.sync.ProfileLoader;
import pl.fenrira.core.sync.responses.GenericJsonApiResponse;
import pl.fenrira.core.ui.MultiPhotoSelectActivity;
import pl.fenrira.core.ui.dialogs.AvatarChangeMenuDialog;
import pl.fenrira.core.ui.dialogs.GiftDialogFragment;
import pl.fenrira.core.ui.dialogs.MenuDialog;
import pl.fenrira.core.ui.dialogs.ProfilAboutEditDialog;
import pl.fenrira.core.ui.dialogs.UploadMenuDialog;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.ui.helpers.ProfilViewHelper;
import pl.fenrira.core.ui.views.ProfileRelativeLayout;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.Analytics;
import pl.fenrira.core.utils.DatabaseHelper;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;
import pl.fenrira.core.utils.KeyboardListener;
import pl.fenrira.core.utils.NetworkUtils;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.interfaces.SlideshowTimer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for one profile page, acting as its own loader callback, pager listener, popup menu
 * listener, click listener and slideshow timer listener. Before each bind, the profile's city is
 * replaced with its location nearest to the signed-in user.
 */
public class ProfilFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener, PopupMenu.OnMenuItemClickListener, View.OnClickListener, SlideshowTimer.Listener {

    private ProfilPagerAdapter pagerAdapter;
    private ProfilViewHelper viewHelper;
    /**
     * Photo index of the selected pager page, as mapped by the adapter in onPageSelected. It is
     * also restored from saved state and used by the more button and when binding.
     */
    private int pagerPosition;
    /**
     * True when onCreate received saved state. It stops selectedPhotoId from overriding the pager
     * position after a recreate.
     */
    private boolean hasSavedState;
    /**
     * When true, onResume binds the profile passed in the arguments and never starts the
     * ProfileLoader.
     */
    private boolean disableLoader;
    private boolean showUpload;
    /**
     * Photo id to open first. Only values above zero are looked up, and only when there is no
     * saved state.
     */
    private int selectedPhotoId;
    private StaticProfilData profile;

    /**
     * True while a photo page is selected. It becomes false on the about page, and then onClick
     * opens the gift dialog for every click instead of running the button actions.
     */
    private boolean autoSlide = true;
    private boolean swipeEnabled = true;
    private boolean navigationEnabled = true;
    private boolean panelVisible;
    /**
     * Pager item restored from saved state and reapplied by restorePagerPosition once the adapter
     * has photos.
     */
    private int savedPagerPosition;
    /**
     * Whether a parent reports this page as visible, plus its pager state. It gates photo sync,
     * the keyboard listener, the best-fit task and scroll requests.
     */
    private final VisibilityState visibility = new VisibilityState();
    private SlideshowTimer slideshowTimer;
    private PhotoSync photoSync;
    private KeyboardListener locationTracker;

    private final Handler handler = new Handler();
    private String target = null;
    private ChooseBestFitPhoto bestFitTask;
    /**
     * Held in a field so that the weak reference inside ChooseBestFitPhoto stays reachable for as
     * long as this fragment lives.
     */
    private final ChooseBestFitPhoto.OnResultListener bestFitListener = this::setCurrentPhoto;
    /**
     * Photo chosen by ChooseBestFitPhoto, passed along when the talk button opens a conversation.
     */
    private Photo currentPhoto;
    /**
     * photoLoaded and photosLoaded form a handshake: whichever of onPhotoLoadedEvent and
     * onProfileLoaded sets its flag second posts ProfileReadyEvent.
     */
    private boolean photoLoaded;
    private boolean photosLoaded;
    /**
     * Set only after the about child fragment has been found or committed, so a failed commit is
     * retried on a later setPagerState.
     */
    private boolean aboutShown;


    public ProfilFragment() {
    }

    /**
     * Shortcut with no selected photo, navigation enabled, the loader enabled and no target.
     */
    public static ProfilFragment newInstance(StaticProfilData profileData, boolean showUpload) {
        return newInstance(profileData, showUpload, 0, true, false, null);
    }

    /**
     * Shortcut with no selected photo and the loader enabled.
     */
    public static ProfilFragment newInstance(StaticProfilData profileData, boolean showUpload, boolean navEnabled, String target) {
        return newInstance(profileData, showUpload, 0, navEnabled, false, target);
    }


    /**
     * Packs every option into the arguments bundle, so that onCreate can read the same values
     * again when the fragment is recreated.
     */
    public static ProfilFragment newInstance(StaticProfilData profileData, boolean showUpload, int photoId, boolean navigationEnabled, boolean disableLoader, String target) {
        Bundle data = new Bundle();
        data.putParcelable("PROFIL_DATA", profileData);
        data.putInt("PROFIL_SELECTED_PHOTO_ID", photoId);
        data.putBoolean("PROFIL_SHOW_UPLOAD", showUpload);
        data.putBoolean("PROFIL_NAVIGATION_ENABLED_KEY", navigationEnabled);
        data.putBoolean("DISABLE_LOADER", disableLoader);
        data.putString("target", target);
        final ProfilFragment fragment = new ProfilFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Needs a non-null profile, unlike isSameLogin.
     */
    public String getLogin() {
        return profile.getLogin();
    }

    /**
     * Case-insensitive comparison that returns false when the profile or its login is null.
     */
    public boolean isSameLogin(String login) {
        return profile != null && profile.getLogin() != null && profile.getLogin().equalsIgnoreCase(login);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            profile = (StaticProfilData) args.getParcelable("PROFIL_DATA");
            showUpload = args.getBoolean("PROFIL_SHOW_UPLOAD");
            selectedPhotoId = args.getInt("PROFIL_SELECTED_PHOTO_ID");
            navigationEnabled = args.getBoolean("PROFIL_NAVIGATION_ENABLED_KEY");
            disableLoader = args.getBoolean("DISABLE_LOADER");
            target = args.getString("target");
        }
        // A recreated fragment always starts in slide mode, whatever was selected before.
        hasSavedState = savedInstanceState != null;
        if (hasSavedState) autoSlide = true;
        // resolveCity changes the profile in place and returns the same object, or null when it
        // was null.
        profile = resolveCity(profile);
        // The adapter starts with no photos. They are added by onProfileLoaded or by the
        // disableLoader branch of onResume.
        pagerAdapter = new ProfilPagerAdapter(getChildFragmentManager(), new ArrayList<Photo>(0), Session.getCurrentUser(getContext().getApplicationContext()), profile);
        // The timer survives view recreation and is released only in onDestroy. It is created
        // once, with scale 1.8 and an interval of 2000 ms.
        if (slideshowTimer == null) {
            slideshowTimer = new SlideshowTimer(App.getContext(), this);
            slideshowTimer.setScale(1.8F);
            slideshowTimer.setInterval(2000L);
        }
        // Reads the login from the argument profile, so the arguments must contain PROFIL_DATA.
        Analytics.trackScreen(getActivity(), "/profil/" + profile.getLogin());
        photoSync = new PhotoSync(profile);
        locationTracker = new KeyboardListener(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profil_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Releases what the helper holds before the view goes away. A new helper is built in
        // onViewCreated.
        if (viewHelper != null) viewHelper.release();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (slideshowTimer != null) {
            slideshowTimer.release();
            slideshowTimer = null;
        }
        if (photoSync != null && !photoSync.isRunning() && visibility.visible) {
            photoSync.cancel();
        }
        if (locationTracker != null) {
            locationTracker.release();
            locationTracker = null;
        }
        if (bestFitTask != null) {
            bestFitTask.cancel(true);
            bestFitTask = null;
        }
        // Drops any delayed showAboutFragment posted by setPagerState, so it cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is rebuilt with each view and gets the keyboard listener created in onCreate.
        viewHelper = new ProfilViewHelper(this);
        viewHelper.setKeyboardObserver(locationTracker);
        // A blocked profile is bound in its blocked form, and the pager, listeners and popup menu
        // are never set up. onResume also returns early for it.
        if (profile != null && profile.getBlocked()) {
            viewHelper.bind(profile, 0, true, hasSavedState);
            return;
        }
        viewHelper.getPager().setAdapter(pagerAdapter);
        viewHelper.getPager().addOnPageChangeListener(this);
        viewHelper.setActionListener(this);
        viewHelper.setNavigationEnabled(navigationEnabled);
        // After recreation, pager position, panel state, swipe flag and visibility come from the
        // bundle written by onSaveInstanceState. Binding then waits for the loader or for
        // onResume.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("PAGER_POS");
            panelVisible = savedInstanceState.getBoolean("PANEL_VISIBLE", false);
            swipeEnabled = savedInstanceState.getBoolean("SWIPE_ENABLED", true);
            savedPagerPosition = pagerPosition;
            visibility.setVisible(savedInstanceState.getBoolean("IS_USER_VISIBLE", false));
        } else {
            // A fresh view binds right away with the argument data. pagerPosition is still 0 here.
            viewHelper.bind(profile, pagerPosition, false, hasSavedState);
            if (showUpload) {
                // Simulates a tap on the upload button so the upload menu opens on first display.
                // This runs only without saved state.
                view.findViewById(R.id.profilBtnUpload).performClick();
            }
        }
        viewHelper.getPopupMenu().setOnMenuItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // autoSlide is false only while the about page is selected. In that case any click opens
        // the gift dialog, through onOpenGiftDialogEvent, for this profile.
        if (autoSlide) {
            if (view.getId() == R.id.withdrawDecisionBtn && profile != null && viewHelper.isVisible()) {
                EventBus2.getInstance().post(new WithdrawDecisionEvent(profile));
            } else if (view.getId() == R.id.magnesBtnYes && profile != null) {
                if (profile.getId() == 0) {
                    viewHelper.setLoading(true);
                    EventBus2.getInstance().post(new MagnesDecisionEvent.QuickDecisionEvent(1, 0, profile.getLogin(), false, profile.getAvatar()));
                } else {
                    viewHelper.setWithdrawState(false);
                    MagnesDecisionEvent event = new MagnesDecisionEvent.Builder()
                            .setDecision(1)
                            .setUserId(profile.getId())
                            .setLogin(profile.getLogin())
                            .setAvatar(profile.getAvatar())
                            .setSource(1)
                            .build();
                    EventBus2.getInstance().post(event);
                }
            } else if (view.getId() == R.id.magnesBtnNo && profile != null) {
                if (profile.getId() == 0) {
                    viewHelper.setLoading(true);
                    EventBus2.getInstance().post(new MagnesDecisionEvent.QuickDecisionEvent(2, 0, profile.getLogin(), false, profile.getAvatar()));
                } else {
                    viewHelper.setWithdrawState(false);
                    MagnesDecisionEvent event = new MagnesDecisionEvent.Builder()
                            .setDecision(2)
                            .setUserId(profile.getId())
                            .setLogin(profile.getLogin())
                            .setAvatar(profile.getAvatar())
                            .setSource(1)
                            .build();
                    EventBus2.getInstance().post(event);
                }
            } else if (view.getId() == R.id.magnesBtnNext && profile != null) {
                viewHelper.setWithdrawState(false);
                MagnesDecisionEvent event = new MagnesDecisionEvent.Builder()
                        .setDecision(3)
                        .setUserId(profile.getId())
                        .setLogin(profile.getLogin())
                        .setAvatar(profile.getAvatar())
                        .setSource(1)
                        .build();
                EventBus2.getInstance().post(event);
            } else if (view.getId() == R.id.starBtn && profile != null) {
                EventBus2.getInstance().post(new SolnoTixOpenEvent());
            } else if (view.getId() == R.id.talkBtn && profile != null) {
                EventBus2.getInstance().post(new PwTalkOpenEvent(profile.getId(), profile.getLogin(), currentPhoto, profile.getAvatar()));
            } else if (view.getId() == R.id.profilBtnUpload && profile != null) {
                DialogHelper.show(getChildFragmentManager(), MenuDialog.createOfType(profile, getContext(), 3));
            } else if (view.getId() == R.id.moreBtn && profile != null) {
                // Records which photo the menu acts on. With no photos, or a position past the
                // end, both the id and the type are 0. For example, 3 photos and pagerPosition 3
                // gives 3 > 2, so zeros are stored. A negative position is clamped to the first
                // photo.
                if (profile.getPhotos() == null || profile.getPhotos().size() == 0 || pagerPosition > (profile.getPhotos().size() - 1)) {
                    profile.setCurrentPhotoId(0);
                    profile.setCurrentPhotoType(0);
                } else {
                    if (pagerPosition < 0) pagerPosition = 0;
                    Photo panelActionPhoto = (Photo) profile.getPhotos().get(pagerPosition);
                    profile.setCurrentPhotoId(panelActionPhoto.id);
                    profile.setCurrentPhotoType(panelActionPhoto.video);
                }
                DialogHelper.show(getChildFragmentManager(), MenuDialog.create(profile, getContext()));
            }
        } else {
            if (profile != null) {
                onOpenGiftDialogEvent(new GiveGiftEvent(profile.getLogin()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before the blocked check means a blocked profile still gets bus events until
        // onPause unregisters it.
        EventBus2.getInstance().register(this);
        if (profile != null && profile.getBlocked()) return;
        // initLoader with id 1 reuses an existing loader and delivers its last result again, so
        // resuming does not refetch the profile.
        if (!disableLoader) {
            getLoaderManager().initLoader(1, null, this);
        } else {
            // The disableLoader path repeats what onProfileLoaded does, using the argument profile
            // instead of loaded data.
            viewHelper.getContentView().setVisibility(View.GONE);
            if (profile != null) {
                String oldLogin = profile.getLogin();
                if (profile != null && !hasSavedState) {
                    if (selectedPhotoId > 0) {
                        pagerPosition = profile.getSelectedPhotoIndex(selectedPhotoId);
                    }
                }
                viewHelper.prepareBind();
                viewHelper.bind(profile, pagerPosition, true, hasSavedState);
                // For a profile reported as no longer existing, every local table is updated under
                // its login. The same steps run in onProfileLoaded.
                if (!profile.getExists()) {
                    User removedUser = new User();
                    removedUser.login = profile.getLogin();
                    removedUser.photoId = profile.getPhotoId();
                    removedUser.gender = profile.getGender();
                    ViewerUser.updateDeleteUser(DatabaseHelper.getInstance(getActivity()), removedUser, oldLogin);
                    YesNoUsers.updateDeleteUser(DatabaseHelper.getInstance(getActivity()), removedUser, oldLogin);
                    YesNoConnectionUsers.updateDeleteUser(DatabaseHelper.getInstance(getActivity()), removedUser, oldLogin);
                    MagnesProposals.updateDeleteUser(DatabaseHelper.getInstance(getActivity()), oldLogin);
                }
                pagerAdapter.setPhotos(profile.getPhotos());
                viewHelper.setSwipeEnabled(swipeEnabled, false);
            }
            restorePagerPosition();
        }
        // The slideshow resumes only when the helper is visible and the device is online.
        if (slideshowTimer != null && viewHelper.isVisible() && NetworkUtils.isOnline(App.getContext()))
            slideshowTimer.resume();
        if (locationTracker != null && visibility.visible) locationTracker.attach();
    }

    /**
     * Moves the pager back to the saved item only if it lies strictly between the first and the
     * last page. For example, 5 pages give count 4, so saved positions 1 to 3 are applied, while 0
     * and 4 leave the pager alone and return 0. Returns -1 when there is no view helper.
     */
    public int restorePagerPosition() {
        if (viewHelper == null) return -1;
        int count = viewHelper.getPager().getAdapter().getCount() - 1;
        if ((savedPagerPosition > 0 && savedPagerPosition < count)) {
            viewHelper.getPager().setCurrentItem(savedPagerPosition);
            return savedPagerPosition;
        }
        else{
            return 0;
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void refreshProfile() {
        // Rebinds with the current profile and position in refresh mode, then asks a
        // ProfileRelativeLayout root to lay itself out again.
        viewHelper.bind(profile, pagerPosition, true, hasSavedState);
        if (getView() != null && getView() instanceof ProfileRelativeLayout) {
            ((ProfileRelativeLayout) getView()).invalidateLayout();
        }
    }

    public void refreshLayout() {
        viewHelper.refreshState();
    }

    public void resetViewHelper() {
        viewHelper.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume.
        EventBus2.getInstance().unregister(this);
        viewHelper.pause();
        if (slideshowTimer != null) slideshowTimer.pause();
        if (locationTracker != null) locationTracker.detach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a view helper nothing extra is saved. A null pager or panel ends the saving
        // early, and the keys that are missing fall back to their defaults when read.
        if (viewHelper == null) return;
        try {
            outState.putInt("PAGER_POS", viewHelper.getPager().getCurrentItem());
            outState.putBoolean("SWIPE_ENABLED", viewHelper.getPager().isSwipeEnabled());
            outState.putBoolean("PANEL_VISIBLE", viewHelper.getPanel().isExpanded());
            // WITHDRAW_STATE is read back in onActivityCreated, the other keys in onViewCreated.
            outState.putBoolean("WITHDRAW_STATE", viewHelper.isWithdrawState());
            outState.putBoolean("IS_USER_VISIBLE", visibility.visible);
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public Loader<StaticProfilData> onCreateLoader(int id, Bundle args) {
        // The loader starts from the current profile and returns fresh data to onLoadFinished.
        return new ProfileLoader(getActivity(), profile);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        //noinspection unchecked
        onProfileLoaded(loader, (StaticProfilData) data);
    }

    public void onProfileLoaded(Loader<StaticProfilData> loader, StaticProfilData newData) {
        // The content view is hidden before every bind, and each load replaces the profile object
        // with the new data.
        viewHelper.getContentView().setVisibility(View.GONE);
        newData = resolveCity(newData);
        String oldLogin = null;
        if (profile != null) oldLogin = profile.getLogin();
        profile = newData;
        if (profile != null && !hasSavedState) {
            if (selectedPhotoId > 0) {
                pagerPosition = profile.getSelectedPhotoIndex(selectedPhotoId);
            }
        }
        viewHelper.bind(profile, pagerPosition, true, hasSavedState);
        // A profile reported as no longer existing is cleared from the viewer, yes-no, connection
        // and proposal tables, keyed by the login from before the reload. This needs an earlier
        // profile with a login.
        if (profile != null && !profile.getExists() && oldLogin != null) {
            User removedUser = new User();
            removedUser.login = profile.getLogin();
            removedUser.photoId = profile.getPhotoId();
            removedUser.gender = profile.getGender();
            ViewerUser.updateDeleteUser(DatabaseHelper.getInstance(getActivity()), removedUser, oldLogin);
            YesNoUsers.updateDeleteUser(DatabaseHelper.getInstance(getActivity()), removedUser, oldLogin);
            YesNoConnectionUsers.updateDeleteUser(DatabaseHelper.getInstance(getActivity()), removedUser, oldLogin);
            MagnesProposals.updateDeleteUser(DatabaseHelper.getInstance(getActivity()), oldLogin);
        }
        // Fills the pager and marks photos as loaded. ProfileReadyEvent is posted here only if the
        // current photo's image already reported loading.
        if (profile != null) {
            pagerAdapter.setPhotos(profile.getPhotos());
            viewHelper.setSwipeEnabled(swipeEnabled, false);
            photosLoaded = true;
            if (photoLoaded)
                EventBus2.getInstance().post(new ProfileReadyEvent(profile.getId(), profile.getLogin()));
        }
        // Tells listeners whether this profile is on screen and forces a new best-fit photo pick,
        // which runs only while visible.
        if (profile != null) {
            EventBus2.getInstance().post(new ProfileVisibilityEvent(profile.getId(), visibility.visible));
            loadBestFitPhoto(true);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The adapter maps the pager item to a photo index. -1 means the item has no mapping, and
        // nothing is updated.
        pagerPosition = pagerAdapter.getPositionForPage(position);
        if (pagerPosition == -1) return;
        if (profile != null) {
            // For a photo page, the 1-based index, the counters and the footer are updated.
            // Leaving the about page turns slide mode back on.
            if (profile.getPhotos() != null && !pagerAdapter.isAboutPage(position)) {
                Photo photo = (Photo) profile.getPhotos().get(pagerPosition);
                viewHelper.setPhotoIndex(pagerPosition + 1, profile.getPhotosCount());
                viewHelper.setCounters(photo.commentsCount, photo.votesCount);
                if (!autoSlide) {
                    viewHelper.setFooterVisible(true);
                    autoSlide = true;
                }
                if (visibility.visible && photoSync != null) {
                    photoSync.start();
                }
                // Once the helper is initialized it scrolls to the photo, and only videos get a
                // focus event with false. Before that, every photo gets a focus event with true.
                if (viewHelper.isInitialized()) {
                    viewHelper.scrollToPosition(pagerPosition);
                    if (photo.isVideo()) {
                        EventBus2.getInstance().post(new PhotoFocusEvent(photo.id, false));
                    }
                } else {
                    EventBus2.getInstance().post(new PhotoFocusEvent(photo.id, true));
                }
            }
            // Entering the about page hides the footer and switches onClick to the gift dialog.
            if (pagerAdapter.isAboutPage(position) && autoSlide) {
                viewHelper.setFooterVisible(false);
                autoSlide = false;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPhotoLoadedEvent(PhotoLoadedEvent event) {
        // A stale pager position makes getPhotoAt throw. The photo then stays null, so only
        // updateInfo runs.
        Photo photo = null;
        try {
            photo = pagerAdapter.getPhotoAt(pagerPosition);
        } catch (IndexOutOfBoundsException ignored) {
        }
        if (viewHelper.getPhotoView() != null && photo != null && photo.id == event.getPhotoId()) {
            viewHelper.hideLoadingIndicator();
        }
        viewHelper.updateInfo();
        // Only the image of the photo currently selected counts toward the ready handshake.
        if (photo != null && photo.id == event.getPhotoId()) {
            photoLoaded = true;
            if (photosLoaded) {
                EventBus2.getInstance().post(new ProfileReadyEvent(profile.getId(), profile.getLogin()));
            }
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onProfilLayoutChangeEvent(ProfilLayoutChangeEvent event) {
        // Copies a panel expansion from another profile page onto this one, unless this page is
        // collapsed (state 0). Events about this profile are ignored.
        if (viewHelper != null && profile != null && event.getProfileId() != profile.getId() && !isCollapsed()) {
            viewHelper.getPanel().setExpanded(event.isExpanded(), false, true);
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onOpenGiftDialogEvent(GiveGiftEvent event) {
        // Shown on the activity's fragment manager, and only for an event whose login equals this
        // profile's login exactly.
        if (profile != null && event.getLogin().equals(profile.getLogin())) {
            DialogHelper.show(getActivity().getSupportFragmentManager(), GiftDialogFragment.newInstance(profile), true);
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onDecisionRemoteSuccessEvent(MagnesDecisionEvent.DecisionRemoteSuccessEvent event) {
        // Keeps the decision stored on the profile in line with what the server accepted for this
        // user.
        if (profile != null && profile.getId() == event.getUserId()) {
            profile.setDecisionMy(event.getDecision());
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPhotoCommentAdd(PhotoCommentAddEvent event) {
        Photo photo = null;
        try {
            // getPhotoById may return null, and the resulting exception is caught. The counter
            // view is updated only when the photo was found.
            photo = pagerAdapter.getPhotoById(event.getPhotoId());
            photo.commentsCount = event.getCommentsCount();
        } catch (Exception ignored) {
        }
        if (photo != null && photo.id == event.getPhotoId()) {
            viewHelper.getCounters().setComments(event.getCommentsCount());
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPhotoVotedSuccessEvent(PhotoVotedEvent event) {
        Photo photo = null;
        try {
            photo = pagerAdapter.getPhotoById(event.getPhotoId());
            photo.votesCount = event.getVotesCount();
            // A successful vote also marks the photo as voted by the current user.
            photo.myVote = 1;
        } catch (Exception ignored) {
        }
        if (photo != null && photo.id == event.getPhotoId()) {
            viewHelper.getCounters().setVotes(event.getVotesCount());
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPhotoScrollTo(PhotoSelectedEvent event) {
        // Only the visible profile page reacts to scroll requests.
        if (visibility.visible) {
            viewHelper.getPager().setCurrentItem(event.getPosition(), event.getSmoothScroll());
            try {
                // The pager item index is turned into a photo index, as in onPageSelected.
                Photo photo = (Photo) profile.getPhotos().get(pagerAdapter.getPositionForPage(viewHelper.getPager().getCurrentItem()));
                if (photo.isVideo()) {
                    EventBus2.getInstance().post(new VideoPlaybackEvent(photo.id, true));
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onProfileAboutEditOpenEvent(ProfileSectionOpenEvent event) {
        ProfilAboutEditDialog.show(getChildFragmentManager(), event.getSection());
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onAvatarChangeEvent(ChangeAvatarEvent event) {
        AvatarChangeMenuDialog.showDialog(getChildFragmentManager());
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onMenuDialogCloseEvent(DialogClosedEvent event) {
        viewHelper.setFooterVisible(true);
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPhotosOpenProfileGalleryEvent(AvatarDeleteEvent event) {
        User sessionUser = Session.getCurrentUser(getContext());
        // With no photos a toast is shown. On the signed-in user's own profile the multi-select
        // screen opens, and its result goes to the activity, not to this fragment. Another user's
        // profile with photos does nothing.
        if (profile.getPhotos().size() == 0) {
            Toast.makeText(getActivity(), R.string.no_profile_photos, Toast.LENGTH_LONG).show();
        } else if (profile.getId() == sessionUser.id) {
            Intent intent = new Intent(getActivity(), MultiPhotoSelectActivity.class);
            intent.putExtra("max_select_items", event.getMaxSelectItems());
            intent.putExtra("user_data", profile);
            getActivity().startActivityForResult(intent, event.getRequestCode());
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onShowUploadDialog(ProfileBackgroundEvent event) {
        new UploadMenuDialog().show(getChildFragmentManager(), "UPLOAD");
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // Reloads only when this page shows the signed-in user, the one who uploaded.
        if (isSameLogin(Session.getCurrentUser(App.getContext()).login)) {
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPhotoDeleteEvent(PhotoDeleteEvent event) {
        // Any photo delete reloads this page's profile, whoever owns the photo.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onManageBlackListSuccessEvent(ManageBlackListSuccessEvent event) {
        // The block button state is refreshed for every profile page, but the reload is requested
        // only by the page for the affected user.
        if (viewHelper != null) viewHelper.refreshBlock();
        if (profile != null && profile.getId() == event.getUserId()) {
            Bundle params = new Bundle();
            // Blocking leads to a loader restart through onProfileRefreshEvent. Unblocking asks a
            // parent MagnesFragment to reload the profile.
            if (event.isBlocked()) {
                params.putBoolean("updateData", true);
            } else {
                params.putBoolean("forceUpdateData", true);
            }
            EventBus2.getInstance().post(new MenuDismissRequestEvent());
            EventBus2.getInstance().post(new ProfileRefreshEvent(profile.getLogin(), params));
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onManageBlackListFailEvent(ManageBlackListFailEvent event) {
        if (viewHelper != null) {
            viewHelper.refreshBlock();
            // The error text is shown only by the page that the parent MagnesFragment currently
            // shows, and only when the text is not empty.
            if (isInMagnesFragment() && (event.getMessage() != null && !event.getMessage().isEmpty())) {
                Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onUploadDialogEvent(ProfileUploadEvent event) {
        MenuDialog.createOfType(profile, getContext(), 3).show(getChildFragmentManager(), "PROFILE_UPLOAD");
    }

    @Subscribe
    @SuppressWarnings("unused")
    @SuppressLint("RestrictedApi")
    public void onProfilReportAbuseEvent(ProfileOpenEvent3 event)
    {
        // Reacts only to report requests for this profile's id, such as the one posted from the
        // popup menu.
        if ( profile == null || event.getUserId() != profile.getId() )
        {
            return;
        }
        EditText input = new EditText(getContext());
        // 10 dp converted to pixels, used as the left and right padding of the text field.
        int margin = (int) FragmentUtils.dpToPx(getResources().getDisplayMetrics(), 10);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Podaj pow\u00f3d naruszenia regulaminu:");
        builder.setView(input, margin, 0, margin, 0);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.profile_menu_report_abuse, null);
        // The positive listener is replaced after show, so a tap runs submitAbuseReport, which
        // closes the dialog only for a non-empty reason.
        AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> submitAbuseReport(input, dialog, event, view));
    }

    private void submitAbuseReport(EditText input, AlertDialog dialog, ProfileOpenEvent3 event, View view) {
        // A reason made only of spaces counts as empty after trimming.
        String reason = input.getText().toString().trim();
        if ( TextUtils.isEmpty(reason) )
        {
            input.setError("Wpisz pow\u00f3d naruszenia regulaminu.");
            return;
        }
        dialog.dismiss();
        // The report is sent asynchronously. A successful response posts ReportSent, which
        // onReportTaskSuccessEvent turns into a toast.
        ApiClient
                .getInstance()
                .getApi()
                .reportUser(String.valueOf(event.getUserId()), reason)
                .enqueue(new Callback<GenericJsonApiResponse>() {
                    @Override
                    public void onResponse(Call<GenericJsonApiResponse> call, Response<GenericJsonApiResponse> response) {
                        // Only a successful HTTP response counts as a sent report. A
                        // network failure shows nothing.
                        if (response.isSuccessful()) {
                            EventBus2.getInstance().post(new ReportSent());
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericJsonApiResponse> call, Throwable t) {

                    }
                });
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onReportTaskSuccessEvent(ReportSent event) {
        Toast.makeText(getActivity(), getString(R.string.profil_report_complete), Toast.LENGTH_SHORT).show();
    }

    private boolean isInMagnesFragment() {
        // True only when the parent is a MagnesFragment whose current state points at this
        // profile's id.
        return profile != null && (getParentFragment() instanceof MagnesFragment) && ((MagnesFragment) getParentFragment()).getCurrentState().getUserId() == profile.getId();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_full_scrren) {
            viewHelper.setFullScreen(true, true);
        } else if (menuItem.getItemId() == R.id.menu_abuse) {
            if (profile != null) {
                // Posts an event that this fragment's own onProfilReportAbuseEvent handles to open
                // the report dialog.
                EventBus2.getInstance().post(new ProfileOpenEvent3(profile.getId()));
            }
        }
        // Returns false for every item, including the two handled here.
        return false;
    }

    public boolean hasVoted() {
        return profile != null && profile.alreadyVoted();
    }

    /*
     * SECTION: City detection
     * */

    private CityDistance findNearestCords(ArrayList<Cords> myCords, StaticProfilData profile) {
        ArrayList<Cords> profileCords = profile.getCords();
        if (myCords.size() == 0 || profileCords.size() == 0) return null;
        CityDistance nearestCity = null;
        for (Cords my : myCords) {
            for (Cords their : profileCords) {
                if (nearestCity == null) {
                    nearestCity = distanceBetween(my, their);
                } else {
                    CityDistance cd = distanceBetween(my, their);
                    if (cd.getDistance() < nearestCity.getDistance()) nearestCity = cd;
                }
            }
        }
        return nearestCity;
    }

    private StaticProfilData resolveCity(StaticProfilData profile) {
        User me = Session.getCurrentUser(getContext());
        // Skipped on the user's own profile, when the profile has no city, and when the signed-in
        // user has no locations.
        if (profile != null && profile.getCity() != null && me != null && me.login != null && (!me.login.equals(profile.getLogin())) && me.localisations != null && me.localisations.size() > 0) {
            CityDistance nearest = findNearestCords(me.localisations, profile);
            if (nearest != null) {
                String cityName = nearest.getCity();
                double distance = nearest.getDistance();
                // The city name and its distance in kilometres are both taken from the profile's
                // location in the nearest pair.
                if (cityName != null) {
                    profile.setCity(cityName);
                    profile.setCityDistance(distance);
                }
            }
        }
        return profile;
    }

    private CityDistance distanceBetween(Cords c1, Cords c2) {
        // X is read as longitude and Y as latitude. distanceTo gives metres, so dividing by 1000
        // gives kilometres, and 2500 m becomes 2.5.
        Location cords1 = new Location("Cords1");
        cords1.setLongitude(c1.getX());
        cords1.setLatitude(c1.getY());

        Location cords2 = new Location("Cords2");
        cords2.setLongitude(c2.getX());
        cords2.setLatitude(c2.getY());

        return new CityDistance(c2.getName(), (cords1.distanceTo(cords2) / 1000.0F));
    }

    @Override
    public void onWithdrawRequested() {
        // Unlike the withdraw button, this posts the event with the extra true flag. It requires
        // an active fragment and a visible helper.
        if (FragmentUtils.isActive(this) && profile != null && viewHelper.isVisible()) {
            WithdrawDecisionEvent event = new WithdrawDecisionEvent(profile, true);
            EventBus2.getInstance().post(event);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The withdraw state is restored here, after onViewCreated has built the helper.
        if (savedInstanceState != null && viewHelper != null) {
            viewHelper.setWithdrawState(savedInstanceState.getBoolean("WITHDRAW_STATE", false));
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onProfileRefreshEvent(ProfileRefreshEvent event) {
        if (FragmentUtils.isActive(this) && isSameLogin(event.getLogin())) {
            // updateData restarts loader id 1 on this page. forceUpdateData asks a parent
            // MagnesFragment to reload, but only while this page is visible. With no bundle, swipe
            // is enabled again unless a refresh is running.
            if (event.getBundle() != null) {
                Bundle params = event.getBundle();
                if (params.getBoolean("updateData", false)) {
                    // restartLoader discards an existing loader and loads the data again.
                    getLoaderManager().restartLoader(1, null, this);
                } else if (params.getBoolean("forceUpdateData", false)) {
                    if (getParentFragment() instanceof MagnesFragment) {
                        MagnesFragment magnesFragment = (MagnesFragment) getParentFragment();
                        if (visibility.visible) {
                            magnesFragment.reloadProfile(event.getLogin(), false, false, true);
                        }
                    }
                }
            } else if (viewHelper != null && !viewHelper.isRefreshing()) {
                viewHelper.setSwipeEnabled(true, true);
            }
        }
    }

    /**
     * Visibility and pager state shared by setPagerState, isCollapsed and the sync and best-fit
     * logic. state starts at -1, so a new page does not count as collapsed.
     */
    public static class VisibilityState {
        private boolean visible;
        private int state = -1;

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Called by a parent on each visibility or pager state change. The state is stored before
     * anything else, so isCollapsed sees it at once.
     */
    public void setPagerState(int state, boolean visible) {
        visibility.setState(state);
        // Cancels the photo sync on the change from visible to hidden, and starts it again on the
        // change back. The flag is read before it is updated on the next line.
        if (visibility.visible && !visible && photoSync != null) {
            photoSync.cancel();
        } else if (!visibility.visible && visible && photoSync != null) {
            photoSync.start();
        }
        visibility.setVisible(visible);
        // The keyboard listener follows visibility, so only the visible page listens.
        if (locationTracker != null) {
            if (visible) locationTracker.attach();
            else locationTracker.detach();
        }
        // A visible page shows the about fragment right away. A hidden page with a state below 2
        // shows it after 500 ms through the handler, which onDestroy clears.
        if (visible && !aboutShown) showAboutFragment();
        else if (!aboutShown && state < 2) {
            handler.postDelayed(this::showAboutFragment, 500L);
        }
        // Without force, a new best-fit pick runs only if none has been made yet.
        if (profile != null) {
            EventBus2.getInstance().post(new ProfileVisibilityEvent(profile.getId(), visible));
            loadBestFitPhoto(false);
        }
    }

    private void loadBestFitPhoto(boolean force) {
        // Runs only while visible. A task that is still running is cancelled before a new one
        // starts on the thread pool, so old results do not pile up.
        if (visibility.visible && (currentPhoto == null || force)) {
            if (bestFitTask != null && bestFitTask.getStatus() == AsyncTask.Status.RUNNING) {
                bestFitTask.cancel(true);
            }
            bestFitTask = new ChooseBestFitPhoto(bestFitListener);
            bestFitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{profile.getPhotos()});
        }
    }

    private void setCurrentPhoto(Photo photo) {
        currentPhoto = photo;
    }


    public boolean isCollapsed() {
        return visibility.state == 0;
    }

    /**
     * Background task that picks a photo and hands it to the listener on the main thread. The
     * listener is held weakly, so the task does not keep it alive.
     */
    private static class ChooseBestFitPhoto extends AsyncTask {

        private WeakReference<OnResultListener> listenerRef;

        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(Object[] params) {
            return findBestFit((ArrayList<Photo>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((Photo) o);
        }

        private ChooseBestFitPhoto(OnResultListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        // Picks the non-video photo whose aspect ratio is closest to square.
        @SafeVarargs
        protected final Photo findBestFit(ArrayList<Photo>... params) {
            // Loss is how far height*800/width lies from 800, in integer maths. For example,
            // 600x800 gives 1066, a loss of 266, and 500x500 gives 800, a loss of 0. Videos and
            // photos with a zero size are skipped. Returns null when there is no usable photo or
            // when the task is cancelled.
            ArrayList<Photo> photos = params[0];
            Photo result = null;
            int loss = 0;
            if (photos.size() > 0) {
                for (Photo photo : photos) {
                    if (isCancelled()) {
                        return null;
                    }
                    if (photo.isVideo() || photo.width == 0 || photo.height == 0) {
                        continue;
                    }
                    if (result == null) {
                        loss = Math.abs(800 - ((photo.height * 800) / photo.width));
                        result = photo;
                    }
                    // A loss of 0 cannot be beaten, so the loop stops. The first usable photo is
                    // compared with itself, which leaves it chosen.
                    if (loss == 0) break;
                    int tmpResult = Math.abs(800 - ((photo.height * 800) / photo.width));
                    if (tmpResult < loss) {
                        result = photo;
                        loss = tmpResult;
                    }
                }
            }
            return result;
        }

        protected void deliverResult(Photo photo) {
            // The listener is called only while it can still be reached through the weak
            // reference.
            super.onPostExecute(photo);
            if (listenerRef.get() != null) {
                listenerRef.get().onResult(photo);
            }
        }

        public interface OnResultListener {
            void onResult(Photo photo);
        }

    }

    private void showAboutFragment() {
        // Reuses an about fragment found by its tag. A new one is committed with state loss
        // allowed, and an IllegalStateException leaves aboutShown false so a later call can try
        // again.
        if (profile == null || !isAdded()) return;
        ProfilAboutFragment fragment = (ProfilAboutFragment) getChildFragmentManager().findFragmentByTag("FRAG_ABOUT");
        if (fragment == null) {
            fragment = ProfilAboutFragment.newInstance(profile);
            try {
                getChildFragmentManager().beginTransaction().replace(viewHelper.getAboutContainer().getContainerView().getId(), fragment, "FRAG_ABOUT").commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                return;
            }
        }
        aboutShown = true;
    }

    /**
     * Pairs a location name with its distance in kilometres from the nearest of the user's
     * locations.
     */
    private class CityDistance {
        public String city;
        public double distance;

        CityDistance(String name, double distance) {
            this.city = name;
            this.distance = distance;
        }

        public String getCity() {
            return city;
        }

        public double getDistance() {
            return distance;
        }
    }

}

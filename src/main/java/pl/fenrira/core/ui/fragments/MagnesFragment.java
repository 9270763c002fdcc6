/*
 * Shows profile pages in a ViewPager backed by the nested Navigator adapter. The pages come either
 * from a login list passed in the arguments (PROVIDER_NAVIGATOR) or from proposals fetched by a
 * loader (PROVIDER_MAGNES). Otto bus events and local broadcasts drive the screen. A DecisionEvent
 * passes a chain of gates and starts MagnesDecisionSync, and its local success moves the pager
 * forward and loads more proposals when the list runs out. Lifecycle order matters: onCreate
 * builds the navigator, onCreateView inflates the binding, onViewCreated attaches the pager and
 * either restores or populates it, and onActivityCreated binds the view model. Receivers live only
 * between onStart and onStop, and the navigator, the pager and the
 * decisionInProgress/filterChanged flags are shared by all handlers.
 */
package pl.fenrira.core.ui.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.fenrira.core.App;
import pl.fenrira.core.IdRes;
import pl.fenrira.core.LayoutRes;
import pl.fenrira.core.StringRes;
import pl.fenrira.core.adapters.PagerNavigatorBase;
import pl.fenrira.core.databinding.MagnesFragmentBinding;
import pl.fenrira.core.events.VerifyDialogDismissedEvent;
import pl.fenrira.core.events.magnes.DecisionEvent;
import pl.fenrira.core.events.magnes.MagnesReloadEvent;
import pl.fenrira.core.events.magnes.MutuallyEvent;
import pl.fenrira.core.events.navargs.ProposalArgs;
import pl.fenrira.core.events.profil.MagnesReloadRequestEvent;
import pl.fenrira.core.events.profil.MagnesSearchNextEvent;
import pl.fenrira.core.events.profil.ProfileLoadedEvent;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.features.magnes.MagnesDecisionSync;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.MagnesProposals;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.User;
import pl.fenrira.core.sync.MagnesProposalsLoader;
import pl.fenrira.core.ui.AbstractBaseActivity;
import pl.fenrira.core.ui.VerifyActivity;
import pl.fenrira.core.ui.dialogs.CamDialogFragment;
import pl.fenrira.core.ui.dialogs.MutuallyPopupDialog;
import pl.fenrira.core.ui.dialogs.NewUserWizardDialog;
import pl.fenrira.core.ui.helpers.ProfilViewHelper;
import pl.fenrira.core.ui.helpers.RefreshHelper;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.ui.helpers.TrackingHelper;
import pl.fenrira.core.ui.interfaces.DataRefreshListener;
import pl.fenrira.core.ui.interfaces.PageRefreshable;
import pl.fenrira.core.ui.interfaces.PageUpdatable;
import pl.fenrira.core.utils.DeviceUtils;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentStateManager;
import pl.fenrira.core.utils.interfaces.BackHandler;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.interfaces.CamsClickListener;
import pl.fenrira.core.viewmodels.MagnesViewModel;

/**
 * One Navigator lives for the whole fragment life, built in onCreate and replaced only when null,
 * while each onViewCreated binds the new pager to it, so the item list outlives view recreation.
 */
public class MagnesFragment extends BaseFragment implements CamsClickListener, DataRefreshListener
{
	/**
	 * Minimum gap, 10000 ms, between two reloads in the last branch of onReloadMagnesEvent; events
	 * with priority 2 or more, such as filter changes, skip it.
	 */
	private static final long RELOAD_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(10);

	private ViewPager pager;
	private Navigator navigator;
	private ProposalReceiver receiver;

	private MagnesFragmentBinding binding;

	/**
	 * Main-looper handler used for the delayed refreshCurrent in onDataUpdate; onDestroy removes
	 * all its callbacks so that refresh cannot run after destruction.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One callbacks object serves every restartLoader call, so its loading and request flags
	 * always describe the latest load.
	 */
	private final LoaderCallbacks loaderCallbacks = new LoaderCallbacks();
	private final PageChangeListener pageChangeListener = new PageChangeListener();
    /**
     * Stays null on tablets because onViewCreated builds it only for phones, so every use checks
     * for null.
     */
    private RefreshHelper refreshHelper;

    private MagnesViewModel viewModel;
	/**
	 * Records a filter change that arrived while the fragment was not resumed; onResume consumes
	 * it and reloads with priority 2, and it is saved in the instance state.
	 */
	private boolean filterChanged;
	/**
	 * While true, isRecentlyClicked drops every new decision; it is cleared by the early returns
	 * in onDecisionEvent, by a non-mutual local success, by a remote failure for the current card
	 * or by dismissing the mutual popup.
	 */
	private boolean decisionInProgress;
	/**
	 * Lets checkVerification act at most once per fragment instance; it is saved in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private boolean checkedVerification;
	/**
	 * Time of the last accepted decision, used by isRecentlyClicked to drop a decision that comes
	 * within 333 ms of it.
	 */
	private long lastDecisionTime;
	/**
	 * Zero means no throttled reload has happened yet, so the first one always passes the interval
	 * check.
	 */
	private long lastReloadTime;

	/**
	 * Back goes first to the visible page and only then to the navigator, which steps one page
	 * back; false lets the host handle Back when the fragment is not alive or no navigator exists.
	 */
	@Override
	public boolean onBackPressed()
	{
		if (!DeviceUtils.isAlive(this)) {
			return false;
		}
		if (navigator != null)
		{
			// deleguj Back do aktualnego contentu
			BackHandler currentFragment = (BackHandler) navigator.getCurrentFragment(pager);
			// The cast above assumes each page fragment implements BackHandler; a page that
			// consumed Back stops the navigator from moving.
			if (currentFragment != null && currentFragment.onBackPressed()) {
				return true;
			}
			// default Back magnesa ...
			return navigator.moveBack(pager);
		}
		return false;
	}

	/**
	 * The filter LiveData is observed with the view lifecycle owner, so observing stops with each
	 * view and starts again with the next; binding must already exist, which onCreateView
	 * guarantees.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		viewModel = new ViewModelProvider(this).get(MagnesViewModel.class);
		viewModel.getFilterLiveData().observe(getViewLifecycleOwner(), filter -> onFilterChanged(filter));
		binding.setViewModel(viewModel);
	}

	/**
	 * The navigator is made before any view exists so that onViewCreated can attach it and bus
	 * handlers can use it; the onFirstLoad listener refreshes the first pages when items first
	 * land in an empty navigator.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		navigator = new Navigator(getChildFragmentManager());
		navigator.addListener(new Navigator.NavigatorListener()
		{
			@Override
			public void onItemsAdded(int newItemsCount) {
			}

			@Override
			public void onFirstLoad() {
				updatePagesAround(0);
			}
		});

		// Only on a fresh start are the proposal state checked and the view mode reset; on
		// recreation the two flags come back from the saved bundle instead.
		if (savedInstanceState == null)
		{
			MagnesProposals.checkProposal(getContext().getApplicationContext());
			ProfilViewHelper.resetViewMode(getContext().getApplicationContext());
		}
		else
		{
			checkedVerification = savedInstanceState.getBoolean("checked_verification", false);
			filterChanged = savedInstanceState.getBoolean("filter_changed", false);
		}

		// Both run on every onCreate: checkVerification does nothing once its flag is set, and the
		// wizard appears only when TrackingHelper asks for it.
		checkVerification();
		showNewUserWizard();
	}

	/**
	 * A verified user just sets the flag. An unverified user is asked for phone permission once
	 * across app runs, since the shared preference "magnes.checkedIfVerified" marks that the
	 * prompt was shown. With no current user the flag stays false and the next onCreate tries
	 * again.
	 */
	private void checkVerification()
	{
		if (!checkedVerification)
		{
			User currentUser = Session.getCurrentUser(getLifecycleActivity().getApplicationContext());
			if (currentUser != null)
			{
				if (!currentUser.isVerifed())
				{
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
					if (prefs.getBoolean("magnes.checkedIfVerified", false))
					{
						checkedVerification = true;
						return;
					}
                    // ask for phone permission
                    requestPhonePermission();
                    // save info about check verify to pref
					prefs.edit().putBoolean("magnes.checkedIfVerified", true).apply();
				}
				checkedVerification = true;
			}
		}
	}

	// pokazuj nowemu userowi wizard
	private boolean showNewUserWizard()
	{
		// The wizard is keyed to the current user's login; below API 23 the dialog is told to open
		// at page 1 through the "page" argument.
		if (TrackingHelper.isWizardNeeded(App.getContext(), Session.getCurrentUser(App.getContext()).login))
		{
			Bundle dialogArgs = new Bundle();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				dialogArgs.putInt("page", 1);
			}
			NewUserWizardDialog wizard = NewUserWizardDialog.newInstance(dialogArgs);
			wizard.setWizardListener(new NewUserWizardDialog.WizardListener()
			{
				@Override
				public void onWizardCompleted() {
					// Finishing the wizard forces a proposal load, while any dismissal marks the
					// wizard dismissed through the listener passed to show.
					Bundle args = new Bundle();
					args.putBoolean("force", true);
					loadProposals(0, args);
				}
			});
			wizard.show(getChildFragmentManager(), "NewUserWizardDialog", dialog -> TrackingHelper.markWizardDismissed(App.getContext()));
			return true;
		}
		return false;
	}

	/**
	 * Builds one NavigatorItem per login in "navigatorData", each carrying the same flags from
	 * args. It returns null when args or the list is missing, which populateNavigator treats as
	 * nothing to show.
	 */
	private List<NavigatorItem> createNavigatorItems(Bundle args)
	{
		if (args == null) {
			return null;
		}
		ArrayList<String> logins = args.getStringArrayList("navigatorData");
		Parcelable openExtras = args.getParcelable("openExtras");
		List<NavigatorItem> result = null;
		if (logins != null)
		{
			result = new ArrayList<>(logins.size());
			for (String login : logins)
			{
				NavigatorItem item = new NavigatorItem();

				// The item starts with only the login; id, gender and decision data are filled in
				// later through onDataUpdate.
				StaticProfilData profilData = new StaticProfilData(login);

				item.disableLoader = args.getBoolean("disableLoader", false);
				item.navigationEnabled = args.getBoolean("navigationEnabled", true);
				item.showUploadDialog = args.getBoolean("showUploadDialog", false);
				item.target = args.getString("target", null);
				item.photoSelectedId = args.getInt("photoSelectedId", 0);
				item.profileData = profilData;

				// jeśli przesłano ProfileOpenEvent => weź z niego ustawienia
				if (openExtras instanceof ProfileOpenEvent)
				{
					ProfileOpenEvent profileOpenEvent = (ProfileOpenEvent) openExtras;
					item.photoSelectedId = profileOpenEvent.getPhotoId();
					// Only the first item can be highlighted because result is empty only on the
					// first pass; with logins [a, b] and a highlighted event, a is highlighted and
					// b is not.
					item.highlighted = profileOpenEvent.isHighlighted() && result.size() == 0;
					// jeśli nie wskazano navigationEnabled => weź z eventu
					if (!args.containsKey("navigationEnabled")) {
						// An explicit "navigationEnabled" in args wins; only when the key is
						// absent does the event decide.
						item.navigationEnabled = !profileOpenEvent.isNavigationDisabled();
					}
				}

				// dodaj element do puli
				result.add(item);
			}
		}
		return result;
	}


	/**
	 * Replaces the navigator content with the given logins under PROVIDER_NAVIGATOR. With null
	 * items nothing changes, the provider stays as it was (null on a fresh start), and onResume
	 * then loads proposals.
	 */
	public void populateNavigator(Bundle args)
	{
		// wczytaj profile do navigatora
		long start = System.currentTimeMillis();
		List<NavigatorItem> navigatorItems = createNavigatorItems(args);
		timber.log.Timber.d("populateNavigator -> prepare: %d ms", System.currentTimeMillis() - start);

		start = System.currentTimeMillis();
		if (navigatorItems != null)
		{
			if (navigator == null)
			{
				// inicjalizuj navigator
				navigator = new Navigator(getChildFragmentManager());
			}
			else
			{
				// zresetuj navigator
				navigator.reset(pager, true);
			}
			// Appending to an empty navigator fires onFirstLoad, which sets isNew and updates the
			// pages around position 0.
			navigator.appendItems(navigatorItems, Navigator.PROVIDER_NAVIGATOR, true);
		}
		timber.log.Timber.d("populateNavigator -> post: %d ms", System.currentTimeMillis() - start);
	}

	/**
	 * Turns a "proposalArgs" parcelable, or the flat keys read by proposalArgsFromBundle, into the
	 * keys createNavigatorItems reads. When neither is present, the raw arguments are returned, so
	 * callers may also pass "navigatorData" directly.
	 */
	private Bundle buildArgumentsBundle()
	{
		if (getArguments() == null)
			return null;

		ProposalArgs proposalArgs = getArguments().getParcelable("proposalArgs");
		if (proposalArgs == null) {
			proposalArgs = proposalArgsFromBundle(getArguments());
		}
		if (proposalArgs != null)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("photoSelectedId", proposalArgs.getSelectedPhotoId());
			bundle.putBoolean("disableLoader", false);
			bundle.putString("target", proposalArgs.getTarget());
			// Navigation is switched on only for more than one login: a list of one gives false, a
			// list of two gives true.
			bundle.putBoolean("navigationEnabled", proposalArgs.getLoginList().size() > 1);
			bundle.putString("login", proposalArgs.getUserLogin());
			bundle.putStringArrayList("navigatorData", new ArrayList<>(proposalArgs.getLoginList()));
			bundle.putBoolean("showUploadDialog", proposalArgs.getShowMenu());
			bundle.putParcelable("openExtras", proposalArgs.getOpenExtras());
			return bundle;
		}
		return getArguments();
	}

	/**
	 * Needs a non-empty "userLogin"; missing int keys read as 0, the login list holds exactly that
	 * one login, and there are no open extras. Returns null otherwise.
	 */
	private ProposalArgs proposalArgsFromBundle(Bundle args)
	{
		if (args != null && args.containsKey("userLogin"))
		{
			String userLogin = args.getString("userLogin");
			if (!TextUtils.isEmpty(userLogin))
			{
				int userId = args.getInt("userId");
				int photoId = args.getInt("photoId");
				String city = args.getString("city");
				int age = args.getInt("age");
				String target = args.getString("target");
				List<String> logins = Collections.singletonList(userLogin);
				boolean showUploadDialog = args.getBoolean("showMenu");
				return new ProposalArgs(userId, userLogin, photoId, city, age, target, logins, showUploadDialog, null);
			}
		}
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		binding = DataBindingUtil.inflate(inflater, LayoutRes.magnes_fragment, container, false);
		// With the view lifecycle owner, LiveData bound in the layout updates only while the view
		// exists.
		binding.setLifecycleOwner(getViewLifecycleOwner());
		return binding.getRoot();
	}

	/**
	 * Shows the mutual popup with the user's id, login and avatar. Its dismissal clears
	 * decisionInProgress, which onDecisionLocalSuccessEvent left set on the mutual path. An
	 * IllegalStateException from show is caught and the popup is skipped.
	 */
	@Subscribe
	public void onMutuallyEvent(MutuallyEvent event)
	{
		if (!DeviceUtils.isAlive(this)) {
			return;
		}
		Bundle args = new Bundle();
		args.putInt("_id", event.getUserId());
		args.putString("login", event.getLogin());
		args.putString("av_url_64", event.getAvatar());
		MutuallyPopupDialog popupDialog = new MutuallyPopupDialog();
		popupDialog.setArguments(args);
		popupDialog.setCancelable(true);
		popupDialog.setDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog) {
				onMutuallyDismissed(dialog);
			}
		});
		try {
            popupDialog.show(getChildFragmentManager(), "MutuallyPopupDialog");
		} catch (IllegalStateException ignored) {}
	}

	/**
	 * The loop covers exactly two indices, position - 1 and position, skipping negatives, and
	 * passes a counter starting at -1. For position 3, page 2 gets update(-1, false) and page 3
	 * gets update(0, true). For position 0, only page 0 gets update(0, true).
	 */
	private void updatePagesAround(int position)
	{
		if (navigator == null) {
			return;
		}
		PageUpdatable currFragment;
		long start = System.currentTimeMillis();
		int lastUsed = -1;
		for (int i = position - 1; i < position + 1; i++)
		{
			if (i >= 0)
			{
				currFragment = (PageUpdatable) navigator.getFragmentAt(pager, i);
				if (currFragment != null)
				{
					try {
						// An exception from one page's update is ignored so the other page still
						// gets its call.
						currFragment.update(lastUsed, i == position);
					} catch (Exception ignored) {}
				}
			}
			lastUsed++;
		}
		timber.log.Timber.d("updateDataOnNavigatorChanges -> %d ms", System.currentTimeMillis() - start);
	}

	/**
	 * Matches the loaded profile to the current card by id when the event id is positive, else by
	 * login, and only then calls refreshHelper.refresh(false, true); on tablets the helper is null
	 * and nothing happens.
	 */
	@Subscribe
	public void onProfileLoadedEvent(ProfileLoadedEvent event)
	{
		if (navigator == null) {
			return;
		}
		NavigatorItem navigatorItem = navigator.getCurrentItem();
		if (navigatorItem == null) {
			return;
		}
		// dotyczy aktualnie wyświetlanego profilu
		if ((event.getUserId() > 0 && navigatorItem.profileData.getId() == event.getUserId()))
		{
			if (refreshHelper != null) {
                refreshHelper.refresh(false, true);
            }
		}
		else if (event.getLogin() != null && event.getLogin().equals(navigatorItem.profileData.getLogin()))
		{
            if (refreshHelper != null) {
                refreshHelper.refresh(false, true);
            }
		}
	}

	/**
	 * The method has three branches. In navigator mode, or with no provider or navigator, it
	 * switches to proposals with "clear" and posts MagnesReloadRequestEvent. In Magnes mode with a
	 * pending back position, it only jumps back to that page. Otherwise it reloads subject to the
	 * interval throttle.
	 */
	@Subscribe
	public void onReloadMagnesEvent(MagnesReloadEvent event)
	{
		if (navigator == null || navigator.isProvider(Navigator.PROVIDER_NAVIGATOR))
		{
			if (navigator == null) {
				// With no navigator, a new one is made here before the load; the clearing load
				// then fills it under PROVIDER_MAGNES.
				navigator = new Navigator(getChildFragmentManager());
			}
			Bundle args = new Bundle();
			args.putBoolean("clear", true);
			loadProposals(0, args);
			EventBus2.getInstance().post(new MagnesReloadRequestEvent());
		}
		else if (navigator.restoreBackPosition(pager))
		{
			return;
		}
		else
		{
			// Example: a priority-1 reload at t=0 loads; another at t=4000 ms finds 4000 < 10000
			// and only shows a toast; a priority-2 reload at t=4000 still loads.
			if (event.getPriority() < 2 && lastReloadTime != 0 && (System.currentTimeMillis() - lastReloadTime < RELOAD_INTERVAL_MILLIS))
			{
				Toast.makeText(getContext(), StringRes.magnes_force_error, Toast.LENGTH_SHORT).show();
				return;
			}
			// The timestamp is set only here, so the navigator-mode branch does not start the
			// throttle window.
			lastReloadTime = System.currentTimeMillis();
			Bundle args = new Bundle();
			args.putBoolean("force", event.isForce());
			loadProposals(0, args);
		}
	}

	/**
	 * Checks run in a fixed order: isRecentlyClicked, which also stamps the time; a match with the
	 * current card's id; the status bit; the ban bit; then the photo check. The result of the
	 * started sync comes back as DecisionEvent.LocalSuccessEvent or RemoteFailEvent.
	 */
	@Subscribe
	public void onDecisionEvent(DecisionEvent event)
	{
		if (isRecentlyClicked()) {
			return;
		}
		if (navigator == null) {
			return;
		}
		// pobierz aktualny element
		NavigatorItem navigatorItem = navigator.getCurrentItem();
		if (navigatorItem == null || event.getUserId() != navigatorItem.profileData.getId()) {
			return;
		}
		// The flag is raised before the user checks, and each early return below lowers it again.
		decisionInProgress = true;

		// sprawdź czy użytkownik jest zweryfikowany
		User currentUser = Session.getCurrentUser(getLifecycleActivity());
		// status & 0x100 is either 0 or 256, so the verify dialog opens when that bit is clear;
		// with no current user all three checks are skipped.
		if (currentUser != null && (currentUser.status & 0x100) != 256)
		{
			showVerifyDialog();
			decisionInProgress = false;
			return;
		}

		// wykonaj standardowe sprawdzenia i wyświetl Toasty
		if (currentUser != null && (currentUser.bans & 1) == 1)
		{
			Toast.makeText(getContext(), StringRes.magnes_ban, Toast.LENGTH_LONG).show();
			decisionInProgress = false;
			return;
		}
		// A user with photoId 0 gets the camera dialog for every decision value except 3.
		if (currentUser != null && currentUser.photoId == 0 && event.getDecision() != 3)
		{
			DialogHelper.showDialog(getFragmentManager(), CamDialogFragment.newInstance(null, getContext(), 5));
			decisionInProgress = false;
			return;
		}

		// sprawdź czy występuje 'mutually'
		boolean isMutually = false;
		if (event.getDecision() == 1)
		{
			// Only decision 1 checks for a mutual match, using the hash stored on the current
			// card's profile data.
			isMutually = MagnesProposals.checkMutuallyByHash(navigatorItem.profileData.getDecisionHash(), event.getUserId());
			decisionInProgress = false;
		}

		// wykonaj Bundle i wywołaj service ...
		Bundle args = new Bundle();
		// The keys are literal strings, so whatever reads them must use exactly these names.
		args.putInt("MagnesDecisionLocal.USER_ID_KEY", event.getUserId());
		args.putString("MagnesDecisionLocal.USER_LOGIN_KEY", event.getUserLogin());
		args.putString("MagnesDecisionLocal.USER_AVATAR", event.getUserAvatar());
		args.putInt("MagnesDecisionLocal.DECISION_KEY", event.getDecision());
		args.putBoolean("MagnesDecisionLocal.MUTUALLY_KEY", isMutually);
		args.putBoolean("force", true);

		// The sync is started through SyncLocalBroadcastReceiver with the class name of
		// MagnesDecisionSync and these arguments.
		SyncLocalBroadcastReceiver.startSync(getLifecycleActivity(), MagnesDecisionSync.class.getName(), args);
	}

	/**
	 * The card may have changed while the sync ran, so the result is accepted when it matches the
	 * current card by id or by login.
	 */
	@Subscribe
	public void onDecisionLocalSuccessEvent(DecisionEvent.LocalSuccessEvent event)
	{
		// pobierz aktualny element
		NavigatorItem navigatorItem = navigator.getCurrentItem();
		// sprawdź czy rezultat LOCAL dotyczy aktualnie wyświetlanej karty (mogła zmienić się w oczekiwaniu na estymację)
		if (navigatorItem == null) {
			return;
		}
		if (!(event.getUserId() == navigatorItem.profileData.getId() || event.getUserLogin().equals(navigatorItem.profileData.getLogin()))) {
			return;
		}

		// jeśli wystąpił mutually ... nie przewijaj - pokaż modal
		if (event.isMutually())
		{
			// On a mutual match the pager stays put and decisionInProgress stays set until the
			// popup posted through this event is dismissed.
			EventBus2.getInstance().post(new MutuallyEvent(event.getUserId(), event.getUserLogin(), event.getUserAvatar()));
		}
		else
		{
			// In Magnes mode the pager moves one page forward. Loading happens only when no back
			// position is pending or when the end was reached, so replaying pages before a
			// remembered back position starts no load until the end.
			if (navigator.isProvider(Navigator.PROVIDER_MAGNES))
			{
				// przewijaj do przodu na listę Magnesa
				int currentPosition = pager.getCurrentItem();
				boolean itemAdded = navigator.moveForward(pager);
				if (navigator.getBackPosition() == -1 || !itemAdded)
				{
					Bundle args = new Bundle();
					if (itemAdded)
					{
						// zaczytuj dane z wyprzedzeniem jeśli wskazano
						if (currentPosition + 1 >= navigator.getCount() - 1 && !loaderCallbacks.isLoading())
						{
							// A limit of 11 replaces the default 10, and with no "force" or
							// "clear" the current items are kept and new ones appended.
							args.putInt("limit", 11);
							loadProposals(0, args);
						}
					}
					else
					{
						// pobierz dodatkowe dane z serwera
						args.putBoolean("force", true);
						// At the end of the list a forced load follows, and onLoadFinished resets
						// the navigator before appending.
						loadProposals(0, args);
					}
				}
			}
			else if (navigator.isProvider(Navigator.PROVIDER_NAVIGATOR))
			{
				// przewinie i zakończy, gdy nie wskazano inaczej pobiera dane MAGNES
				if (!navigator.moveForward(pager))
				{
					// At the end of the given logins a forced load follows; onLoadFinished resets
					// the navigator, and the next append switches it to PROVIDER_MAGNES.
					Bundle args = new Bundle();
					args.putBoolean("force", true);
					loadProposals(0, args);
				}
			}
			else {
				// Reached only when the provider is some other non-null value, since isProvider
				// matches anything while the provider is null.
				Toast.makeText(getContext(), StringRes.error_unknown_problem, Toast.LENGTH_LONG).show();
			}

			// Lowered only on the non-mutual path; the mutual path waits for the popup.
			decisionInProgress = false;
		}
	}

	/**
	 * A remote failure is matched to the current card by id only; then the flag is lowered and the
	 * server message, or a generic one when it is null, is toasted.
	 */
	@Subscribe
	public void onDecisionRemoteFailEvent(DecisionEvent.RemoteFailEvent event)
	{
		// pobierz aktualny element
		NavigatorItem navigatorItem = navigator.getCurrentItem();
		// sprawdź czy rezultat REMOTE dotyczy aktualnie wyświetlanej karty (mogła zmienić się w oczekiwaniu na estymację)
		if (navigatorItem == null || event.getUserId() != navigatorItem.profileData.getId()) {
			return;
		}
		// pobierz komunikat błędu
		String errorMessage = event.getErrorMessage();
		// wskaż, że sync się zakończył
		decisionInProgress = false;
		// wyświetl toast z błędem remote
		if (errorMessage == null) {
			Toast.makeText(getLifecycleActivity(), StringRes.error_unknown_problem, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getLifecycleActivity(), errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The runnable scheduled through refreshHelper in onViewCreated also posts this event. It is
	 * ignored unless the fragment is resumed, so a hidden screen does not advance, and at the list
	 * end a forced load follows.
	 */
	@Subscribe
	public void onMagnesSeachNextEvent(MagnesSearchNextEvent event)
	{
		if (!DeviceUtils.isAlive(this)) {
			return;
		}
		if (!isResumed()) {
            return;
        }
		// przewiń dalej, a na końcu listy pobierz nowe dane
		boolean done = navigator.moveForward(pager);
		if (!done)
		{
			Bundle args = new Bundle();
			args.putBoolean("force", true);
			loadProposals(0, args);
		}
	}

    /**
     * Routes through onReloadMagnesEvent, so the same provider branches and throttle rules apply
     * to a pull.
     */
    @Override
    public boolean onPullToRefresh()
    {
        onReloadMagnesEvent(new MagnesReloadEvent(true));
        return false;
    }

    /**
     * Copies only id, login, gender, decisionMy and decisionHash into a new object, and
     * updateProfile stores that object as the matching item's profile data. The first successful
     * update after a first load clears isNew and updates the pages around 0. A profile not in the
     * navigator schedules refreshCurrent 1000 ms later on the main handler.
     */
    @Override
	public void onDataUpdate(StaticProfilData dataToUpdate)
	{
		if (navigator == null) {
            return;
        }

		long start = System.currentTimeMillis();
		StaticProfilData dataToUpdateSmart = new StaticProfilData();
		dataToUpdateSmart.setId(dataToUpdate.getId());
		dataToUpdateSmart.setLogin(dataToUpdate.getLogin());
		dataToUpdateSmart.setGender(dataToUpdate.getGender());
		dataToUpdateSmart.setDecisionMy(dataToUpdate.getDecisionMy());
		dataToUpdateSmart.setDecisionHash(dataToUpdate.getDecisionHash());

		if (navigator.updateProfile(dataToUpdateSmart))
		{
			timber.log.Timber.d( "onDataUpdate -> %s | %d ms", dataToUpdateSmart.getLogin(), System.currentTimeMillis() - start);
			// tylko pierwsze załadowanie danych
			if (navigator.isNewFlag())
			{
				navigator.setNew(false);
				// odśwież strony wokół bieżącej pozycji
				updatePagesAround(0);
			}
		}
		else
		{
			// profilu nie ma w navigatorze - zaplanuj odświeżenie stron
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    refreshCurrent();
                }
            }, 1000);
			timber.log.Timber.w( "onDataUpdate -> no such profile: %s | %d ms", dataToUpdateSmart.getLogin(), System.currentTimeMillis() - start);
		}
	}

    private void refreshCurrent()
    {
        // With no pager the update centres on position 0.
        updatePagesAround(pager != null ? pager.getCurrentItem() : 0);
    }

    private void onMutuallyDismissed(DialogInterface dialog)
	{
		decisionInProgress = false;
	}

	/**
	 * Any adapter swap, including the null-then-this swap in Navigator.reset, restarts page
	 * tracking, so the next selection is compared with page 0 and may refresh its page again.
	 */
	private void onPagerChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
		// reset page change listener state
		pageChangeListener.resetPageState();
	}

	/**
	 * Only Magnes mode, or a navigator with no provider, reacts to a filter change; navigator mode
	 * ignores it. When resumed, it reloads with priority 2 so the throttle does not apply;
	 * otherwise the reload waits for onResume.
	 */
	private void onFilterChanged(Filter filter)
	{
		if (navigator != null)
		{
			if (navigator.isProvider(Navigator.PROVIDER_MAGNES))
			{
				if (isResumed())
				{
					onReloadMagnesEvent(new MagnesReloadEvent(2));
				}
				else
				{
					filterChanged = true;
				}
			}
		}
	}

	/**
	 * The positive button only closes the dialog, the neutral button opens VerifyActivity, and any
	 * dismissal posts VerifyDialogDismissedEvent on the bus.
	 */
	public void showVerifyDialog()
	{
		if (DeviceUtils.isAlive(this))
		{
			AlertDialog.Builder verifyDialog = new AlertDialog.Builder(getLifecycleActivity());
			verifyDialog.setMessage(StringRes.magnes_verify);
			verifyDialog.setPositiveButton(StringRes.magnes_cancel, null);
			verifyDialog.setNeutralButton(StringRes.magnes_do_verify, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {
					openVerifyActivity(dialog, which);
				}
			});
			verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog) {
					EventBus2.getInstance().post(new VerifyDialogDismissedEvent());
				}
			});
			verifyDialog.create().show();
		}
	}

	private void openVerifyActivity(DialogInterface dialog, int which)
	{
		// The intent is built from the host activity.
		Intent intent = new Intent(getLifecycleActivity(), VerifyActivity.class);
		startActivity(intent);
	}

	/**
	 * The navigator state goes to FragmentStateManager under this fragment and
	 * MagnesFragment.class, not into outState; restoreNavigatorFromState reads the same key.
	 */
	private void saveNavigatorState(Navigator navigator)
	{
		Bundle bundle = new Bundle();
		navigator.saveState(bundle);
		FragmentStateManager.instance.forFragment(this, null).save(MagnesFragment.class, bundle);
	}


	private void restoreNavigatorFromState(final Navigator navigator, final ViewPager pager) {
		// The provider is not among the saved values, so after a restore it stays null and
		// isProvider matches both modes.
		Bundle state = (Bundle) FragmentStateManager.instance.forFragment(this, null).restore(MagnesFragment.class);
		navigator.restoreNavigatorState(state, pager);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The adapter is detached only when the fragment is being removed, not on a plain view
		// rebuild.
		if (isRemoving() && pager != null) {
			pager.setAdapter(null);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The two flags go into outState, while the navigator items go through saveNavigatorState,
		// which also clears the navigator's restored flag.
		super.onSaveInstanceState(outState);
		outState.putBoolean("checked_verification", checkedVerification);
		outState.putBoolean("filter_changed", filterChanged);
		if (navigator != null) {
			saveNavigatorState(navigator);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Tablets get no RefreshHelper and pass window insets through unchanged. Phones get a
		// helper with a 750 ms delay and a 333 ms interval, plus a task scheduled after 30 seconds
		// that posts MagnesSearchNextEvent and so advances the pager.
		super.onViewCreated(view, savedInstanceState);
		// inicjalizuj refresh tylko dla mobila
        if (DeviceUtils.isTablet(requireContext()))
        {
			// przekazuj insety okna bez zmian
			androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> insets);
			androidx.core.view.ViewCompat.requestApplyInsets(view);
        }
        else
        {
            // inicjalizuj refresh dla mobila
            RefreshHelper.Config refreshConfig = new RefreshHelper.Config();
            refreshConfig.setDelayMillis(750);
            refreshConfig.setIntervalMillis(333);
            refreshHelper = new RefreshHelper((ViewGroup) view, refreshConfig);
            refreshHelper.schedule(30, TimeUnit.SECONDS, new Runnable()
            {
                @Override
                public void run() {
                    EventBus2.getInstance().post(new MagnesSearchNextEvent());
                }
            });
        }
		// IdRes.root must be a ViewPager in the inflated layout.
		pager = view.findViewById(IdRes.root);
		pager.addOnPageChangeListener(pageChangeListener);
		pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener()
		{
			@Override
			public void onAdapterChanged(ViewPager p, PagerAdapter oldPager, PagerAdapter newPager) {
				onPagerChanged(p, oldPager, newPager);
			}
		});
		pager.setPageTransformer(false, new PageTransformer());
		// An offscreen limit of 1 keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		// The adapter is set before restoring or populating because both move the pager only when
		// isPagerAttached holds.
		pager.setAdapter(navigator);
		if (savedInstanceState != null) {
			// A recreated fragment restores from FragmentStateManager; a fresh one builds its
			// items from the arguments.
			restoreNavigatorFromState(navigator, pager);
		} else {
			populateNavigator(buildArgumentsBundle());
		}
	}

	/**
	 * Example: a decision at t=1000 is accepted and stamped. Another at 1300 is 300 ms later, at
	 * most 333, so it is dropped without moving the stamp. One at 1400 is 400 ms later, so it is
	 * accepted and stamped. A decision in progress always drops the new one.
	 */
	private boolean isRecentlyClicked()
	{
		boolean recently = false;
		if (decisionInProgress) {
			recently = true;
		} else if (lastDecisionTime != 0 && (System.currentTimeMillis() - lastDecisionTime <= 333)) {
			recently = true;
		} else {
			// The time is stamped as soon as the gate passes, even if later checks in
			// onDecisionEvent reject the event.
			lastDecisionTime = System.currentTimeMillis();
		}
		return recently;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Bus events and broadcasts reach the fragment only between onStart and onStop; those sent
		// while stopped are not delivered here.
		registerReceivers();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		unregisterReceivers();
	}

	/**
	 * A pending filter change wins and returns early. Otherwise, in Magnes mode or with no
	 * provider, proposals load when the navigator was not restored or is empty. Because saveState
	 * clears the restored flag, a resume after any state save loads again, appending without
	 * "force" or "clear".
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// bierz pod uwagę zmianę filtra
		if (filterChanged)
		{
			filterChanged = false;
			onReloadMagnesEvent(new MagnesReloadEvent(2));
			return;
		}
		// jeśli navigator nie został przywrócony lub jest pusty, pobierz dane Magnesa
		if (navigator.isProvider(Navigator.PROVIDER_MAGNES) && (!navigator.isRestored() || navigator.isEmpty())) {
			loadProposals(0, null);
		}
	}

	/**
	 * Exceptions from LocalBroadcastManager while unregistering are ignored.
	 */
	private void unregisterReceivers()
	{
		EventBus2.getInstance().unregister(this);
		try
		{
			LocalBroadcastManager.getInstance(getLifecycleActivity()).unregisterReceiver(receiver);
			receiver = null;
		}
		catch (Exception ignored)
		{}
	}

	/**
	 * One receiver handles all five actions, and it is created only when the field is null.
	 */
	private void registerReceivers()
	{
		EventBus2.getInstance().register(this);
		if (receiver == null)
		{
			receiver = new ProposalReceiver();
			LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.magnes.PROPOSAL_GET_REMOTE_COMPLETE"));
			LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.magnes.PROPOSAL_GET_REMOTE_ERROR"));
			LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(receiver, new IntentFilter("verify"));
			LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(receiver, new IntentFilter("fcm_verified"));
			LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(receiver, new IntentFilter("startGCM"));
		}
	}

	/**
	 * Pending handler callbacks are always removed. The cached states of the page fragment classes
	 * and of this fragment are cleared only when the fragment is removed, so a recreation keeps
	 * them.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (isRemoving())
		{
			FragmentStateManager.instance.forClass(ProfilDetailsFragment.class, null).clear();
			FragmentStateManager.instance.forClass(PhotoFragment.class, null).clear();
			FragmentStateManager.instance.forClass(ProfilCommentsViewerFragment.class, null).clear();
			FragmentStateManager.instance.forFragment(this, null).clear();
		}
	}

	/**
	 * Every load uses loader id 0, so restartLoader replaces any load still running. A null bundle
	 * is accepted, and LoaderCallbacks then uses its defaults: limit 10, no force, no clear.
	 */
	private void loadProposals(final int id, final Bundle bundle)
	{
		if (!DeviceUtils.isAlive(this)) {
            return;
        }
		// jeśli loader istnieje usuń go
		if (getLoaderManager().d(id) != null) {
			getLoaderManager().a(id);
		}
		// jeśli wymuszono refresh to wykonaj refresh zanim pobierzesz dane
		if (refreshHelper != null)
		{
			if (navigator.isEmpty())
			{
				refreshHelper.refresh(true, false);
			}
			else if (bundle != null && (bundle.getBoolean("force") || bundle.getBoolean("clear")))
			{
				refreshHelper.refreshAnimated(true, new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						super.onAnimationEnd(animation);
						// zabezpieczenie, gdy podczas wywołania animacji opuszczono fragment
						if (!DeviceUtils.isAlive(MagnesFragment.this)) {
							return;
						}
						getLoaderManager().restartLoader(id, bundle, loaderCallbacks);
					}
				});
				return;
			}
		}
		// wykonaj ładowanie danych
		getLoaderManager().restartLoader(id, bundle, loaderCallbacks);
	}

    /**
     * Without READ_PHONE_STATE, a rationale toast is shown when the system asks for one, then the
     * permission is requested with request code 5 through the activity. When already granted, an
     * AbstractBaseActivity host is told directly.
     */
    private void requestPhonePermission()
    {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getLifecycleActivity(), Manifest.permission.READ_PHONE_STATE)) {
                Toast.makeText(getContext(), StringRes.verification_gcm, Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(getLifecycleActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 5);
        }
        else if (getLifecycleActivity() instanceof AbstractBaseActivity) {
            ((AbstractBaseActivity) getLifecycleActivity()).onPhoneStateGranted();
        }
    }

	/**
	 * Navigator dla Magnesa i dla wskazanych loginów
	 */
	public static class Navigator extends PagerNavigatorBase<NavigatorItem>
	{
        /**
         * Keys of the nested bundle that saveState stores under STATE_KEY and
         * restoreNavigatorState reads; "isNew" is written as a literal in both methods, which must
         * stay in step.
         */
        private static final String STATE_KEY = "stateNavigator";
        private static final String PAGER_POSITION_KEY = "pagerPosition";
        private static final String BACK_POSITION_KEY = "backPosition";
        private static final String READY_ON_STACK_KEY = "readyonStack";
        private static final String NAVIGATOR_ITEMS_KEY = "navigatorItems";
        private static final String RECENT_APPEND_DATA_KEY = "recentAppendData";

		/**
		 * Provider names; while the provider field is null, isProvider matches both of them.
		 */
		public static final String PROVIDER_MAGNES = "providerMagnes";
        public static final String PROVIDER_NAVIGATOR = "providerNavigator";

		/**
		 * The last items appended, at most recentLimit (20 by default); appendItems skips any item
		 * equal to one of them, and equality compares logins only.
		 */
		private final ArrayList<NavigatorItem> recentItems = new ArrayList<>();
		private final NavigatorOptions options;

        /**
         * Pages from the one moved to up to the end, set by moveForward and kept across save and
         * restore.
         */
        private int readyOnStack = 0;
        /**
         * Follows the page the ViewPager makes primary through setPrimaryItem; -1 before the first
         * one and after reset.
         */
        private int pagerPosition = -1;
        /**
         * Page that restoreBackPosition can return to; -1 means none. moveBack sets it and
         * moveForward clears it once passed.
         */
        private int backPosition = -1;
		/**
		 * Raised by the constructor's listener on the first append into an empty navigator and
		 * lowered by MagnesFragment after its first successful onDataUpdate.
		 */
		private boolean isNew;
		/**
		 * True after restoreNavigatorState found a saved bundle and false again after each
		 * saveState.
		 */
		private boolean restored;

        private String provider;
		private List<NavigatorListener> listeners;

		/**
		 * One-shot: the back position is cleared whether or not the jump happens. Example: back
		 * position 5 with 4 items does not move, clears, and returns false.
		 */
		public boolean restoreBackPosition(ViewPager pager)
		{
			boolean restored = false;
			if (isPagerAttached(pager))
			{
				if (backPosition != -1)
				{
					if (getCount() > backPosition)
					{
						pager.setCurrentItem(backPosition, false);
						restored = true;
					}
					backPosition = -1;
				}
			}
			return restored;
		}

		public int getBackPosition() {
			return backPosition;
		}

		/**
		 * Uses the primary-item position, not pager.getCurrentItem; after reset it is -1 and the
		 * result is null.
		 */
		public NavigatorItem getCurrentItem()
		{
			if (pagerPosition != -1 && pagerPosition < getCount()) {
				return getItemAt(pagerPosition);
			}
			return null;
		}

		/**
		 * Listeners are called in the order added; the constructor adds its own isNew listener
		 * first.
		 */
		public void addListener(NavigatorListener listener)
		{
			if (listeners == null) {
				listeners = new ArrayList<>(2);
			}
			listeners.add(listener);
		}

		/**
		 * Returns false when the pager is not attached or already on the last page. Example: 5
		 * items, current 3, so it moves to 4, readyOnStack becomes 5 - 4 = 1, and a back position
		 * of 4 is cleared because 4 >= 4.
		 */
		public boolean moveForward(ViewPager pager)
		{
			// przewiń
			if (isPagerAttached(pager))
			{
				int currentItem = pager.getCurrentItem();
				int forwardItem = currentItem + 1;
				if (forwardItem < getCount())
				{
					// pozycja na którą przewijasz osiągnęła pozycję Back
					// więc usuń pozycję Back
					if (backPosition != -1 && forwardItem >= backPosition) {
						backPosition = -1;
					}
					// przenieś się do nowej pozycji
					pager.setCurrentItem(forwardItem, false);
					// przelicz elementy
					readyOnStack = getCount() - forwardItem;
					return true;
				}
			}
			return false;
		}

		// guard : backDistance parametr odległości od pozycji Back, po której nie nastąpi cofnięcie
		public boolean moveBack(ViewPager pager)
		{
			// przewiń
			if (isPagerAttached(pager))
			{
				// With a back position and backDistance 3, stepping back is allowed only while the
				// current page is under 3 pages from it. Back position 7 and current 5 give |5 -
				// 7| = 2, so the pager moves to 4; at 4 the distance is 3 and nothing moves.
				// Without a back position, or with backDistance -1, any page above 0 steps back
				// and becomes the back position.
				int currentItem = pager.getCurrentItem();
				// jeśli wskazano ochronę w oparciu o parametr backDistance
				if (options.backDistance != -1 && backPosition != -1)
				{
					// przewiń jeśli odległośc nie przekroczyła granicy
					if (Math.abs(currentItem - backPosition) < options.backDistance)
					{
						if (currentItem > 0)
						{
							if (backPosition == -1) {
                                backPosition = currentItem;
                            }
							pager.setCurrentItem(currentItem - 1, false);
							return true;
						}
					}
				}
				else
				{
					if (currentItem > 0)
					{
						if (backPosition == -1) {
                            backPosition = currentItem;
                        }
						pager.setCurrentItem(currentItem - 1, false);
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Moves to page 0 when attached; the result is false in every case.
		 */
		public boolean scrollToFirst(ViewPager pager)
		{
			// przenieś się do nowej pozycji
			if (isPagerAttached(pager)) {
                pager.setCurrentItem(0, false);
            }
			return false;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// The ViewPager calls setPrimaryItem for the page it shows, which keeps pagerPosition
			// current for getCurrentItem.
			pagerPosition = position;
		}

		public Fragment getCurrentFragment(ViewPager pager) {
			// The pager must be non-null here, since its current item is read before the
			// attachment check.
			return getFragmentAt(pager, pager.getCurrentItem());
		}

		public Fragment getFragmentAt(ViewPager pager, int position)
		{
			if (isPagerAttached(pager))
			{
				Fragment fragment = null;
				// pobierz fragment na wskazanej pozycji
				try {
					// The page fragment is obtained through instantiateItem; an exception is
					// printed and null is returned.
					fragment = (Fragment) instantiateItem(pager, position);
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
				return fragment;
			}
			return null;
		}

		/**
		 * Clears items, positions, provider and the recent list, so logins shown before can be
		 * appended again. Re-setting the adapter makes the pager drop its pages, and the adapter
		 * change listener resets page tracking.
		 */
		public void reset(ViewPager pager, boolean notify)
		{
			// wyczyść profile
			clear();
			pagerPosition = -1;
			backPosition = -1;
			readyOnStack = 0;
			provider = null;
			recentItems.clear();
			// powiadom o zmianie danych
			if (notify) {
				notifyDataSetChanged();
			}
			// zresetuj adapter pagera
			if (isPagerAttached(pager))
			{
				pager.setAdapter(null);
				pager.setAdapter(this);
			}
		}

		/**
		 * Ids of 0 or less never match; the first item with the id wins.
		 */
		public NavigatorItem findById(int userId)
		{
			if (userId > 0)
			{
				for (NavigatorItem item : getItems())
				{
					if (item != null && item.profileData != null && item.profileData.getId() == userId) {
                        return item;
                    }
				}
			}
			return null;
		}

		/**
		 * A null or empty login never matches; the first item with that login wins.
		 */
		public NavigatorItem findByLogin(String userLogin)
		{
			if (userLogin != null && !userLogin.isEmpty())
			{
				for (NavigatorItem item : getItems())
				{
					if (item != null && item.profileData != null && userLogin.equals(item.profileData.getLogin())) {
						return item;
					}
				}
			}
			return null;
		}

		/**
		 * Matches by login first and by id only when no login matches, then replaces the item's
		 * profile data object.
		 */
		public boolean updateProfile(StaticProfilData profileData)
		{
			if (profileData != null)
			{
				NavigatorItem item = findByLogin(profileData.getLogin());
				if (item == null) {
					item = findById(profileData.getId());
				}
				if (item != null)
				{
					item.profileData = profileData;
					return true;
				}
			}
			return false;
		}

		/**
		 * Sets the provider even when nothing is added. It skips null items, items without profile
		 * data and logins among the recent items, so a login that left the last 20 can be added
		 * again. Example: 10 items with 3 recent logins adds 7 and returns 7.
		 */
		public int appendItems(List<NavigatorItem> navigatorData, String provider, boolean notify)
		{
			this.provider = provider;
			// dołącz nowe dane do navigatora
			int currentCount = getCount();
			int addedCount = 0;
			for (NavigatorItem navigatorItem : navigatorData)
			{
				if (navigatorItem != null && navigatorItem.profileData != null && !recentItems.contains(navigatorItem))
				{
					getItems().add(navigatorItem);
					addRecentItem(navigatorItem);
					addedCount += 1;
				}
			}
			if (addedCount > 0 && notify) {
				notifyDataSetChanged();
			}
			if (listeners != null)
			{
				for (NavigatorListener listener : listeners)
				{
					// onFirstLoad fires whenever the navigator was empty before the call, even if
					// nothing was added.
					if (currentCount == 0) {
						listener.onFirstLoad();
					}
					listener.onItemsAdded(addedCount);
				}
			}
			return addedCount;
		}

		public Navigator(FragmentManager fragmentManager)
		{
			// Defaults: back stepping limited to 3 pages from the back position, and 20 recent
			// items kept for duplicate checks.
			this(fragmentManager, new NavigatorOptions()
					.setBackDistance(3)
					.setRecentLimit(20));
		}

		public boolean isRestored() {
			return restored;
		}

		/**
		 * Rebuilds items, back position, readyOnStack, recent items and isNew from the nested
		 * bundle. The saved pager position goes into a local variable, 0 when no items were saved,
		 * and only moves the pager; the field is updated later by setPrimaryItem. The restored
		 * flag is set only when the nested bundle is found.
		 */
		public void restoreNavigatorState(Bundle inState, ViewPager pager)
		{
			super.restoreState(inState);
			if (inState != null)
			{
                Bundle navigatorBundle = inState.getParcelable(STATE_KEY);
				if (navigatorBundle != null)
				{
					// wczytaj dane navigator i zaktualizuj adapter
					getItems().clear();
                    int pagerPosition = navigatorBundle.getInt(PAGER_POSITION_KEY, 0);
                    backPosition = navigatorBundle.getInt(BACK_POSITION_KEY, backPosition);
                    readyOnStack = navigatorBundle.getInt(READY_ON_STACK_KEY, readyOnStack);
					ArrayList<NavigatorItem> navigatorItems = navigatorBundle.getParcelableArrayList(NAVIGATOR_ITEMS_KEY);
					ArrayList<NavigatorItem> magnesRecentData = navigatorBundle.getParcelableArrayList(RECENT_APPEND_DATA_KEY);
					isNew = navigatorBundle.getBoolean("isNew", false);
					// wczytaj navigatorItems i powiadom
					if (navigatorItems != null && navigatorItems.size() > 0) {
						getItems().addAll(navigatorItems);
					} else {
						pagerPosition = 0;
					}
					// dodaj ostatnio dołączone dane
					if (magnesRecentData != null && magnesRecentData.size() > 0) {
						recentItems.addAll(magnesRecentData);
					}
					// powiadom o zmianie danych
					notifyDataSetChanged();
					// wskaż ostatnio wyświetlaną pozycję
					if (isPagerAttached(pager)) {
						pager.setCurrentItem(pagerPosition);
					}
					restored = true;
				}
			}
		}

		@Override
		public void saveState(Bundle inState)
		{
			super.saveState(inState);
			if (inState != null)
			{
                Bundle navigatorBundle = new Bundle();
                navigatorBundle.putInt(PAGER_POSITION_KEY, pagerPosition);
                navigatorBundle.putInt(BACK_POSITION_KEY, backPosition);
                navigatorBundle.putInt(READY_ON_STACK_KEY, readyOnStack);
                navigatorBundle.putParcelableArrayList(NAVIGATOR_ITEMS_KEY, getItems());
                navigatorBundle.putParcelableArrayList(RECENT_APPEND_DATA_KEY, recentItems);
                navigatorBundle.putBoolean("isNew", isNew);
				// dodaj do przekazanego stanu
                inState.putParcelable(STATE_KEY, navigatorBundle);
			}
			// Any save marks the navigator as not restored, which onResume uses to decide whether
			// to load again.
			restored = false;
		}

		/**
		 * Evicts the oldest entry first: with 20 entries and a limit of 20, adding one removes
		 * index 0. A limit of -1 keeps every entry.
		 */
		private void addRecentItem(NavigatorItem navigatorItem)
		{
			if (options.recentLimit != -1)
			{
				if (recentItems.size() + 1 > options.recentLimit) {
                    recentItems.remove(0);
                }
			}
			recentItems.add(navigatorItem);
		}

		private boolean isPagerAttached(ViewPager pager) {
			// Prevents moving a pager that has no adapter or another one, for example after
			// onDestroyView set it to null.
			return pager != null && pager.getAdapter() == this;
		}

		/**
		 * The built-in listener only sets isNew on a first load.
		 */
		public Navigator(FragmentManager fragmentManager, NavigatorOptions options)
		{
			super(fragmentManager);
			this.options = options;
			addListener(new NavigatorListener()
			{
				public void onItemsAdded(int newItemsCount) {}

				public void onFirstLoad() {
					isNew = true;
				}
			});
		}

		/**
		 * Limits for moveBack and the recent list; -1 switches either limit off. The parcel holds
		 * recentLimit then backDistance, and the Parcel constructor reads them in the same order.
		 */
		public static class NavigatorOptions implements Parcelable
		{
			private int backDistance;
			private int recentLimit;

			public NavigatorOptions setBackDistance(int back)
			{
				backDistance = back;
				return this;
			}

			public NavigatorOptions setRecentLimit(int max)
			{
				recentLimit = max;
				return this;
			}

			public int describeContents() {
				return 0;
			}

			public NavigatorOptions() {}

			protected NavigatorOptions(Parcel in)
			{
				recentLimit = in.readInt();
				backDistance = in.readInt();
			}

			public void writeToParcel(Parcel dest, int flags)
			{
				dest.writeInt(recentLimit);
				dest.writeInt(backDistance);
			}

			public static final Parcelable.Creator<NavigatorOptions> CREATOR = new Parcelable.Creator<NavigatorOptions>()
            {
			    @Override
                public NavigatorOptions createFromParcel(Parcel in) {
                    return new NavigatorOptions(in);
                }
                @Override
                public NavigatorOptions[] newArray(int size) {
                    return new NavigatorOptions[size];
                }
            };

		}

		@Override
		public String getPageTitle(int position)
		{
			// The page title is the login, or null when there is no item or profile data.
			NavigatorItem navigatorItem = getItemAt(position);
			if (navigatorItem != null && navigatorItem.profileData != null) {
				return navigatorItem.profileData.getLogin();
			}
			return null;
		}

		/**
		 * Tablets get a ProfilFragment whose flag is true when navigation is off or, with a
		 * provider other than Magnes, when there is one item or the page is last. For example,
		 * with 3 logins in navigator mode, position 2 gives true and position 1 gives false.
		 * Phones get a PhotoFragment built from the item's settings.
		 */
		@Override
		public Fragment getItem(int position)
		{
			NavigatorItem navigatorItem = getItemAt(position);
			if (navigatorItem != null)
			{
				if ((DeviceUtils.isTablet(App.getContext())))
				{
					return ProfilFragment.Factory.create(navigatorItem.profileData.getId(), navigatorItem.photoSelectedId, navigatorItem.profileData.getLogin(),
                            !navigatorItem.navigationEnabled || (!isProvider(Navigator.PROVIDER_MAGNES) && (getCount() <= 1 || position >= getCount() - 1)), provider);
				}
				else
				{
					// wykonaj instancję PhotoFragment.Builder
					PhotoFragment.Builder profilBuilder = new PhotoFragment.Builder(navigatorItem.profileData);
					profilBuilder.setShowUploadDialog(navigatorItem.showUploadDialog);
					profilBuilder.setHighlighted(navigatorItem.highlighted);
					profilBuilder.setPhotoSelectedId(navigatorItem.photoSelectedId);
					// wskaż czy włączona ma być nawigacja
					profilBuilder.setNavigationEnabled(navigatorItem.navigationEnabled);
					// wskaż czy wyłączony ma być loader
					profilBuilder.setDisableLoader(navigatorItem.disableLoader);
					profilBuilder.setTarget(navigatorItem.target);
					return profilBuilder.build();
				}
			}
			return null;
		}

		public boolean isNewFlag() {
			return isNew;
		}

		public void setNew(boolean aNew) {
			isNew = aNew;
		}

		public String getProvider() {
			return provider;
		}

		private boolean isProvider(String provider)
		{
			// With no provider yet, every provider name matches, so a new navigator counts as both
			// modes.
			if (this.provider == null) {
				return true;
			}
			return this.provider.equals(provider);
		}


		public static interface NavigatorListener
		{
			void onItemsAdded(int newItemsCount);
			void onFirstLoad();
		}
	}

	/**
	 * One page entry, parcelled for the navigator state; equals compares logins only, and
	 * appendItems relies on it for duplicate checks.
	 */
	private static class NavigatorItem implements Parcelable
	{
        boolean disableLoader;
        /**
         * Navigation is on unless the arguments or the open event turn it off.
         */
        boolean navigationEnabled = true;
        boolean showUploadDialog;
        boolean highlighted;
        String target;
        int photoSelectedId;
		StaticProfilData profileData;

        @Override
        public boolean equals(Object object)
        {
            // An item without profile data never equals anything; with profile data, its login
            // must be non-null.
            if (object instanceof NavigatorItem && profileData != null)
            {
                NavigatorItem item = (NavigatorItem) object;
                return item.profileData != null && profileData.getLogin().equals(item.profileData.getLogin());
            }
            return false;
        }

		NavigatorItem() {}

		/**
		 * The read order must mirror writeToParcel: four booleans as bytes, target, photo id, then
		 * profile data.
		 */
		protected NavigatorItem(Parcel in)
		{
			disableLoader = in.readByte() != 0;
			navigationEnabled = in.readByte() != 0;
			showUploadDialog = in.readByte() != 0;
			highlighted = in.readByte() != 0;
			target = in.readString();
			photoSelectedId = in.readInt();
			profileData = in.readParcelable(StaticProfilData.class.getClassLoader());
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeByte((byte) (disableLoader ? 1 : 0));
			dest.writeByte((byte) (navigationEnabled ? 1 : 0));
			dest.writeByte((byte) (showUploadDialog ? 1 : 0));
			dest.writeByte((byte) (highlighted ? 1 : 0));
			dest.writeString(target);
			dest.writeInt(photoSelectedId);
			dest.writeParcelable(profileData, flags);
		}

		public static final Parcelable.Creator<NavigatorItem> CREATOR = new Parcelable.Creator<NavigatorItem>() {
			@Override
			public NavigatorItem createFromParcel(Parcel in) {
				return new NavigatorItem(in);
			}

			@Override
			public NavigatorItem[] newArray(int size) {
				return new NavigatorItem[size];
			}
		};
	}

	/**
	 * Each onCreateLoader resets the flags and reads them from the bundle, and onLoadFinished uses
	 * them to decide whether to clear the navigator first.
	 */
	private final class LoaderCallbacks implements androidx.loader.app.LoaderManager.LoaderCallbacks<ArrayList<StaticProfilData>>
	{
		private boolean forceReload = false;
        private boolean clearRequested = false;
		/**
		 * Default number of proposals per load, replaced by the "limit" argument such as 11 in the
		 * prefetch.
		 */
		private int pageLimit = 10;

        /**
         * True from loader creation until onLoadFinished; the prefetch in
         * onDecisionLocalSuccessEvent reads it to avoid a second load.
         */
        private boolean loading;

        private void resetLoaderState()
        {
            forceReload = false;
            clearRequested = false;
            pageLimit = 10;
        }

        public boolean isLoading() {
            return loading;
        }

        @Override
        public androidx.loader.content.Loader<ArrayList<StaticProfilData>> onCreateLoader(int id, Bundle args)
		{
            resetLoaderState();
            if (args != null)
            {
				forceReload = args.getBoolean("force", forceReload);
				clearRequested = args.getBoolean("clear", clearRequested);
                pageLimit = args.getInt("limit", pageLimit);
            }
            loading = true;
            // The loader receives the application context, the page limit and the force flag.
            return new MagnesProposalsLoader(getContext().getApplicationContext(), pageLimit, forceReload);
		}

		@Override
		public void onLoadFinished(androidx.loader.content.Loader<ArrayList<StaticProfilData>> loader, ArrayList<StaticProfilData> data)
		{
			if (!DeviceUtils.isAlive(MagnesFragment.this)) {
                return;
            }

			// A forced or clearing load resets the navigator before appending, so an empty result
			// leaves it empty.
			if (forceReload || clearRequested) {
				navigator.reset(pager, true);
			}

			if (data != null && !data.isEmpty())
			{
                // Each profile becomes a page with navigation on and the loader shown.
                List<NavigatorItem> navigatorItems = new ArrayList<>(data.size());
                for (StaticProfilData item: data)
                {
                    NavigatorItem navigatorItem = new NavigatorItem();
                    navigatorItem.profileData = item;
                    navigatorItem.disableLoader = false;
                    navigatorItem.navigationEnabled = true;
                    navigatorItems.add(navigatorItem);
                }
				// Whether the navigator was empty is checked before appending, so only the first
				// batch scrolls to page 0.
				boolean initial = navigator.isEmpty();
				// dodaj dane do pagera
				navigator.appendItems(navigatorItems, Navigator.PROVIDER_MAGNES, true);
				// wywołaj aktualizację informacji na widoku
				navigator.notifyDataSetChanged();
				// przewiń na 0 pozycję
				if (initial) {
                    navigator.scrollToFirst(pager);
                }
            }
			else
			{
				timber.log.Timber.d(  "MagnesLoaderCallbacks -> Null or Empty");
			}
			// usuń flagi requestu
			loading = false;
		}

		@Override
		public void onLoaderReset(androidx.loader.content.Loader<ArrayList<StaticProfilData>> loader)
		{}
	}

	/**
	 * Tracks the last selected page and the last page told to refresh, so going back and forward
	 * does not refresh the same page twice in a row.
	 */
	private final class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		private int notifiedPage = -1;
		private int currentPage;

		// resetuj stan, każdorazowo przy zmianie adaptera
		public void resetPageState()
        {
			notifiedPage = -1;
			currentPage = 0;
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageSelected(int position)
		{
			if (!DeviceUtils.isAlive(MagnesFragment.this)) {
                return;
            }

			//jeśli przewinął do przodu to dostosuj informację o nowych pozycjach do przewinięcia
			int oldPosition = currentPage;
			if (oldPosition != position)
			{
				// jeśli przewinięto do przodu i nie ma pozycji Back
				// => uruchom refresh dla fragmentu
				if (oldPosition < position && navigator.getBackPosition() == -1 && notifiedPage != position)
				{
					Fragment visibleFragment = navigator.getFragmentAt(pager, position);
					if (DeviceUtils.isAlive(visibleFragment) && visibleFragment instanceof PageRefreshable.Page)
					{
						((PageRefreshable.Page) visibleFragment).refresh(0);
						notifiedPage = position;
					}
				}
				currentPage = position;
			}

			// The pages around the new position are updated on every selection, even when the
			// position did not change.
			updatePagesAround(position);
		}
	}

	/**
	 * Unless the provider is PROVIDER_NAVIGATOR, including when it is null, the error action shows
	 * a toast and the complete action loads proposals into an empty navigator, and both return. In
	 * navigator mode those two actions reach the second switch, which has no case for them.
	 */
	private final class ProposalReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (!DeviceUtils.isAlive(MagnesFragment.this)) {
                return;
            }

			if (intent != null && intent.getAction() != null)
			{
				String action = intent.getAction();
				if (!Navigator.PROVIDER_NAVIGATOR.equals(navigator.getProvider()))
				{
					switch (action)
					{
						// zwróć błąd tylko wtedy, gdy nie nawigowano wskazanymi loginami
						case "pl.renlabex.app.magnes.PROPOSAL_GET_REMOTE_ERROR": {
							Toast.makeText(context, StringRes.error_unknown_problem, Toast.LENGTH_LONG).show();
							return;
						}
						// wczytaj dane jeśli ich nie ma
						case "pl.renlabex.app.magnes.PROPOSAL_GET_REMOTE_COMPLETE": {
							if (navigator.isEmpty()) {
								loadProposals(0, null);
							}
							return;
						}
					}
				}

				switch (action) {
					// Same permission flow as in checkVerification, started by broadcast.
					case "startGCM": {
						requestPhonePermission();
						break;
					}
					case "fcm_verified": {
						Toast.makeText(context, StringRes.verification_complete, Toast.LENGTH_LONG).show();
						break;
					}
				}
			}
		}
	}

	/**
	 * v is the page's offset from the centre in page widths. Both branches move the page by a
	 * positive amount: width 1000 with v 0.25 gives +250, and width 1000 with v -0.25 also gives
	 * +250.
	 */
	private final class PageTransformer implements ViewPager.PageTransformer
	{
		@Override
		public void transformPage(View page, float v)
		{
			int pageWidth = page.getWidth();

			if (v == 0) {
				page.setTranslationX(0);
			} else if (v > 0) {
				page.setTranslationX(pageWidth * v);
			} else {
				// Counteract the default slide transition
				page.setTranslationX(-pageWidth * v);
			}
		}
	}

	public MagnesFragment() {
		// Required empty public constructor
	}
}

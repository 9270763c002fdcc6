/*
 * Application entry point. After the Hilt base class has injected dependencies, it creates an
 * analytics tracker delegate and registers a fixed screen path for each activity, fragment and
 * dialog class that should be tracked.
 */
package pl.renlabex.app;

import app.solnotix.RateUsDialog;
import app.solnotix.ReactionUpdateDialog;

import app.profile.BroadcastFragment;
import app.profile.LivecastFragment;
import app.profile.OnlineUsersFragment;
import app.profile.ProfileFragment;
import app.profile.ProposalFragment;

import fragment.PhotoGalleryDialog;

import pl.renlabex.app.feature.user_vote.presentation.UserVoteFragment;
import pl.renlabex.app.ui.fragments.LiveRoomsFragment;
import pl.renlabex.app.ui.fragments.NewestPhotosFragment;
import pl.renlabex.app.ui.fragments.NotificationsFragment;
import pl.renlabex.app.ui.fragments.RankedPhotosFragment;
import pl.renlabex.app.ui.fragments.SearchFragment;
import pl.renlabex.app.ui.fragments.ViewersPrimaryFragment;
import pl.renlabex.app.ui.fragments.ViewersRegularFragment;
import pl.renlabex.app.ui.fragments.YesNoPairFragment;
import pl.renlabex.app.ui.fragments.YesNoPrimaryFragment;
import pl.fenrira.core.feature.blacklist.ui.BlacklistFragment;
import pl.fenrira.core.feature.contact_list.presentation.ContactsListFragment;
import pl.fenrira.core.feature.friends.ui.FriendsFragment;
import pl.fenrira.core.feature.payment.presentation.BuyStarFragment;
import pl.fenrira.core.feature.payment.presentation.SelectPaymentMethodFragment;
import pl.fenrira.core.feature.settings.presentation.SettingsHostFragment;
import pl.fenrira.core.ui.ChangeAvatarActivity;
import pl.fenrira.core.ui.IntroActivity;
import pl.fenrira.core.ui.fragments.LoginFragment;
import pl.fenrira.core.ui.fragments.TalkFragment;
import pl.fenrira.core.utils.analytics.AppTrackerDelegate;
import pl.fenrira.core.utils.analytics.EventTracker;

public final class MyApp extends Hilt_MyApp {
    @Override
    public void onCreate() {
        // Must stay first: Hilt_MyApp.onCreate performs injection before its own super call, so
        // injection is complete before getAppEventsTracker is called and the screens are
        // registered.
        super.onCreate();

        // Companion.init receives this application and its events tracker and returns the
        // delegate, and every registration below goes through that delegate.
        AppTrackerDelegate delegate = AppTrackerDelegate.Companion.init(this, getAppEventsTracker());

        // Each registration pairs a class with a Screen made of a path string and a null second
        // argument, and the path is passed exactly as written.
        delegate.registerScreen(IntroActivity.class, new EventTracker.Screen("/start", null));
        delegate.registerScreen(ChangeAvatarActivity.class, new EventTracker.Screen("/avatar", null));
        delegate.registerScreen(LoginFragment.class, new EventTracker.Screen("/login", null));
        // Trailing slashes matter here: ContactsListFragment uses /wiadomosci while TalkFragment
        // uses /wiadomosci/, so the two screens get distinct paths. ProfileFragment,
        // FriendsFragment and BuyStarFragment also end in a slash.
        delegate.registerScreen(ContactsListFragment.class, new EventTracker.Screen("/wiadomosci", null));
        delegate.registerScreen(PhotoGalleryDialog.class, new EventTracker.Screen("/user_photos", null));
        delegate.registerScreen(OnlineUsersFragment.class, new EventTracker.Screen("/online", null));
        delegate.registerScreen(ProfileFragment.class, new EventTracker.Screen("/profil/", null));
        delegate.registerScreen(SettingsHostFragment.class, new EventTracker.Screen("/ustawienia", null));
        // Only the nested ProposalFragment.LastFragment class is registered; ProposalFragment
        // itself has no entry in this list.
        delegate.registerScreen(ProposalFragment.LastFragment.class, new EventTracker.Screen("/navigator/last", null));
        delegate.registerScreen(TalkFragment.class, new EventTracker.Screen("/wiadomosci/", null));
        delegate.registerScreen(BroadcastFragment.class, new EventTracker.Screen("/stream/broadcast", null));
        delegate.registerScreen(LivecastFragment.class, new EventTracker.Screen("/stream/watch", null));

        delegate.registerScreen(NewestPhotosFragment.class, new EventTracker.Screen("/new_photos", null));
        delegate.registerScreen(RankedPhotosFragment.class, new EventTracker.Screen("/ranking", null));
        delegate.registerScreen(LiveRoomsFragment.class, new EventTracker.Screen("/kamerki", null));
        delegate.registerScreen(NotificationsFragment.class, new EventTracker.Screen("/powiadomienia", null));
        // The four entries from here come in pairs. YesNoPrimaryFragment and
        // ViewersPrimaryFragment get the plain path, while YesNoPairFragment and
        // ViewersRegularFragment get the matching path with _top appended.
        delegate.registerScreen(YesNoPrimaryFragment.class, new EventTracker.Screen("/glosy/taknie", null));
        delegate.registerScreen(YesNoPairFragment.class, new EventTracker.Screen("/glosy/taknie_top", null));
        delegate.registerScreen(ViewersPrimaryFragment.class, new EventTracker.Screen("/podgladacz", null));
        delegate.registerScreen(ViewersRegularFragment.class, new EventTracker.Screen("/podgladacz_top", null));
        // UserVoteFragment takes the bare /glosy path, which the yes/no entries above extend with
        // /taknie.
        delegate.registerScreen(UserVoteFragment.class, new EventTracker.Screen("/glosy", null));
        delegate.registerScreen(SearchFragment.class, new EventTracker.Screen("/szukaj", null));
        delegate.registerScreen(BlacklistFragment.class, new EventTracker.Screen("/blacklist", null));
        delegate.registerScreen(FriendsFragment.class, new EventTracker.Screen("/friends/", null));
        // The two popup dialogs use paths with no leading slash, unlike every other entry here.
        delegate.registerScreen(RateUsDialog.class, new EventTracker.Screen("popup/rate_us", null));
        delegate.registerScreen(ReactionUpdateDialog.class, new EventTracker.Screen("popup/reaction_update", null));
        // Both payment screens share the /klubgwiazd prefix: BuyStarFragment takes the prefix with
        // a trailing slash, and the payment-method step adds its own subpath.
        delegate.registerScreen(SelectPaymentMethodFragment.class, new EventTracker.Screen("/klubgwiazd/payment", null));
        delegate.registerScreen(BuyStarFragment.class, new EventTracker.Screen("/klubgwiazd/", null));
    }
}

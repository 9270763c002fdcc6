/*
 * Shows one conversation in a single fragment container and sends the user back to MainActivity
 * when it closes. onCreate sets up edge-to-edge, builds the talk fragment from the intent extras
 * or a deep link, and adds it only on a fresh start. Between onResume and onPause the activity is
 * registered on the event bus and keeps the messaging service running. Its subscribed handlers
 * pass profile, ticket and close events to MainActivity or to a deep link, then finish this
 * screen.
 */
package pl.renlabex.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import java.net.URISyntaxException;

import app.paging.NavigatorRoute;

import pl.renlabex.app.R;
import pl.fenrira.core.events.SolnoTixOpenEvent;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.events.navargs.TalkArgs;
import pl.fenrira.core.extensions.ChatSubscriberKt;
import pl.fenrira.core.extensions.DeepLinkExtensionsKt;
import pl.fenrira.core.extensions.SystemUiExtensionsKtKt;
import pl.fenrira.core.extensions.UriExtensionsKt;
import pl.fenrira.core.feature.messaging.presentation.MessagingService;
import pl.fenrira.core.ui.BrowserActivity;
import pl.fenrira.core.ui.fragments.TalkFragment;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.ResumingServiceManager;
import pl.fenrira.core.utils.interfaces.Toggleable;

import talk.PwTalkCloseEvent;
import talk.PwTalkLinkOpenEvent;

public class TalkActivity extends HiltTalkActivity {
    public static final int NO_EXTRA = 0;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every finish path, including the delayed ones from event
        // handlers, plays the slide-back animation.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment is asked first. The activity closes only when the fragment is not
        // Toggleable or its onBackPressed returns false. The isFinishing guard stops a second
        // MainActivity start while the activity is already finishing.
        if (!(fragment instanceof Toggleable) || !((Toggleable) fragment).onBackPressed()) {
            if (isFinishing()) {
                return;
            }
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @com.squareup.otto.Subscribe
    public void onSolnoTixOpenEvent(SolnoTixOpenEvent solnoTixOpenEvent) {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        // The event object itself goes to MainActivity as the EXTRA_OPEN extra.
        intent.putExtra("pl.fenrira.core.ui.AbstractBaseActivity.EXTRA_OPEN", solnoTixOpenEvent);
        startActivity(intent);
    }

    // The talk screen for the "talkArgs" extra, or for the "id" and "login" extras of a deep link.
    private static TalkFragment newTalkFragment(Intent intent) {
        TalkArgs args = intent.getParcelableExtra("talkArgs");
        if (args == null) {
            // With no talkArgs, a missing id becomes 0 and a missing login becomes null; the
            // remaining arguments are zero or null.
            return TalkFragment.newInstance(intent.getIntExtra("id", 0), intent.getStringExtra("login"), 0, 0, null, null);
        }
        TalkFragment fragment = TalkFragment.newInstance(args.getUserId(), args.getUserLogin(), args.getPhotoId(), 0, args.getAvatar(), args.getAvatar());
        // Optional keys are written only when set, so a false notification flag or a null gift id
        // leaves no key in the arguments.
        if (args.getNotification()) fragment.requireArguments().putBoolean("notification", true);
        if (args.getGiftId() != null) fragment.requireArguments().putInt("giftId", args.getGiftId());
        return fragment;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Edge-to-edge is set up before super.onCreate. The callback binds ChatSubscriber to each
        // fragment's view it receives and returns null.
        SystemUiExtensionsKtKt.enableEdgeToEdge(this, new kotlin.jvm.functions.Function1() {
            public Boolean handleFragment(Fragment fragment) {
                ChatSubscriberKt.bindToFragmentView(fragment);
                return null;
            }

            @Override
            public Object invoke(Object fragment) {
                return handleFragment((Fragment) fragment);
            }
        });
        super.onCreate(bundle);
        setTheme(R.style.LightTheme);
        setContentView(R.layout.activity_talk);
        Intent intent = getIntent();
        // A deep link without extras carries the login as its last path segment.
        if (intent != null && intent.getData() != null && getIntent().getExtras() == null) {
            // For example, a link whose path ends in /user42 yields the login user42. With no id
            // extra, newTalkFragment then reads an id of 0.
            getIntent().putExtra("login", getIntent().getData().getLastPathSegment());
        }
        // A null bundle means a fresh start. After recreation the fragment manager restores the
        // existing fragment, so replacing it again would rebuild the conversation.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, newTalkFragment(getIntent())).commit();
        }
        // Dark status bar icons suit the light theme set above.
        new WindowInsetsControllerCompat(getWindow(), findViewById(android.R.id.content)).setAppearanceLightStatusBars(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // This pairs with the register in onResume. An IllegalArgumentException from
            // unregister, such as for an object that is not registered, is ignored so that pausing
            // cannot crash.
            EventBus2.getDefault().unregister(this);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @com.squareup.otto.Subscribe
    public void onProfileOpenEvent(ProfileOpenEvent profileOpenEvent) throws URISyntaxException {
        // A single login, or none, marks the event selected; two or more leave it unselected.
        profileOpenEvent.setSelected(profileOpenEvent.getLogins().size() <= 1);
        try {
            if (profileOpenEvent.getLogin() != null) {
                NavigatorRoute navigatorRoute = new NavigatorRoute("contacts", profileOpenEvent.getLogin());
                // If the contacts route URI is opened, nothing else is started. Otherwise the
                // route is launched as an intent. In both cases finish is posted 100 ms later
                // rather than called at once.
                if (UriExtensionsKt.openUri(this, DeepLinkExtensionsKt.toUri(navigatorRoute))) {
                    this.handler.postDelayed(this::finish, 100L);
                    return;
                } else {
                    startActivity(DeepLinkExtensionsKt.toIntent(navigatorRoute));
                    this.handler.postDelayed(this::finish, 100L);
                    return;
                }
            }
            // With no login, MainActivity is opened with the event as its EXTRA_OPEN extra.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("pl.fenrira.core.ui.AbstractBaseActivity.EXTRA_OPEN", profileOpenEvent);
            startActivity(intent);
            this.handler.postDelayed(this::finish, 100L);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @com.squareup.otto.Subscribe
    public void onPwTalkCloseEvent(PwTalkCloseEvent pwTalkCloseEvent) {
        // The event is consumed before any navigation happens.
        pwTalkCloseEvent.consume();
        if (isFinishing()) {
            onBackPressed();
            return;
        }
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @com.squareup.otto.Subscribe
    public void onPwTalkLinkOpenEvent(PwTalkLinkOpenEvent pwTalkLinkOpenEvent) {
        // A null or empty URL is ignored, and no browser opens while BrowserActivity reports that
        // it has already started.
        if (pwTalkLinkOpenEvent.getUrl() != null && !pwTalkLinkOpenEvent.getUrl().isEmpty() && !BrowserActivity.isStarted()) {
            BrowserActivity.BrowserIntent browserIntent = new BrowserActivity.BrowserIntent(this);
            browserIntent.setUrl(pwTalkLinkOpenEvent.getUrl());
            browserIntent.setCheckUrl(true);
            startActivity(browserIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus2.getDefault().register(this);
        // Creates a manager bound to this activity's lifecycle and, on every resume, starts
        // MessagingService through it.
        ResumingServiceManager.create(getLifecycle()).startServiceByClass(this, MessagingService.class);
    }
}

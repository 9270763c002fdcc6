/*
 * Shows one private conversation with a single partner and drives its list, header and footer. A
 * cursor loader feeds messages into PwTalkListAdapter, and a profile loader refines the partner's
 * id, login, photo, gender and avatar. Those fields are first seeded from arguments, saved state
 * and the local contact table. Local broadcasts and event-bus events drive reloads, error dialogs,
 * outgoing messages and the gift flow; they are registered in onResume and dropped in onPause. A
 * gift animates a progress ring to 100, posts a send request, and on success reloads the list
 * through an overlay path. giftId, giftProgress, giftAnimationPending, msgBlockPwCode and
 * footerType are shared by all these paths and decide what the footer shows.
 */
package pl.fenrira.core.ui.fragments;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import app.contacts2.CounterRefresher;
import app.messaging.room.ReadReceiptSender;
import dagger.hilt.android.EntryPointAccessors;

import pl.fenrira.core.App;
import pl.fenrira.core.R;
import pl.fenrira.core.adapters.PwTalkListAdapter;
import pl.fenrira.core.events.ReloadPwEvent;
import pl.fenrira.core.events.gift.GiftSelectedEvent;
import pl.fenrira.core.events.gift.GiftSendFailEvent;
import pl.fenrira.core.events.gift.GiftSendRequestEvent;
import pl.fenrira.core.events.gift.GiftStatusEvent;
import pl.fenrira.core.events.gift.SendGiftSuccessEvent;
import pl.fenrira.core.events.pw.PwGiveGiftEvent;
import pl.fenrira.core.events.pw.PwTalkDeletedEvent;
import pl.fenrira.core.events.pw.PwTalkLocationSelectedEvent;
import pl.fenrira.core.events.pw.PwTalkPhotoSelectedEvent;
import pl.fenrira.core.events.pw.PwTalkRefreshEvent;
import pl.fenrira.core.events.pw.PwTalkSendMessageEvent;
import pl.fenrira.core.features.Notification;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.features.pw.PwGet;
import pl.fenrira.core.features.pw.PwNewLocal;
import pl.fenrira.core.features.pw.PwSend;
import pl.fenrira.core.features.pw.PwTalkLoader;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.loaders.PhotosLoader;
import pl.fenrira.core.models.PwContacts;
import pl.fenrira.core.models.PwTalk;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.User;
import pl.fenrira.core.services.NodeService;
import pl.fenrira.core.sync.ProfileLoader;
import pl.fenrira.core.ui.dialogs.SolnoTixDialog;
import pl.fenrira.core.ui.dialogs.GiveGiftDialog;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.ui.helpers.TalkHeaderHelper;
import pl.fenrira.core.ui.views.TextViewButton;
import pl.fenrira.core.utils.Analytics;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.AppDatabase;
import pl.fenrira.core.utils.DatabaseHelper;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;
import pl.fenrira.core.utils.ServiceLocator;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.interfaces.SimpleAnimationListener;

/**
 * Conversation screen for one partner. The Google API callbacks are empty; refreshFooter and
 * getUserId serve the adapter through TalkListener.
 */
public class TalkFragment extends BaseFragment
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, PwTalkListAdapter.TalkListener {

    /**
     * Static task that fetches the partner's contact record through the superclass. On success it
     * posts ReloadPwEvent(true), which reaches onReloadPwEvent and forces a message reload. Being
     * static, it holds no reference to the fragment.
     */
    private static class GetContact extends PwNewLocal.GetContact {

        GetContact(Context context) {
            super(context, null, 0, 0);
        }

        @Override
        protected void onPostExecute(Boolean boolean1) {
            super.onPostExecute(boolean1);
            // A failed or false result leaves the list as it is.
            if (boolean1) {
                EventBus2.getInstance().post(new ReloadPwEvent(true));
            }
        }
    }

    /**
     * Null until the profile loader delivers data; the exchange dialogs for send error codes 18
     * and 19 fall back to userId and avatarUrl while it is null.
     */
    protected StaticProfilData profile;
    private View talkView;
    private User currentUser;
    /**
     * Set from PW_GET_COMPLETE and consumed by applyCursor, which shows the count in the header
     * once and then resets it to 0.
     */
    private int newRowsCount;
    private Handler delayHandler;
    private TalkHeaderHelper talkHeader;
    private int userId;
    private int photoId;
    private String login;
    private String gender;
    /**
     * Passed to TalkHeaderHelper; the value 1 also makes registerReceivers add the sync receiver.
     */
    private int headerType;
    /**
     * Gift ring progress in the range 0 to 100. It is saved with the instance state so an
     * interrupted send can resume from the same point.
     */
    private int giftProgress;
    /**
     * Zero means no gift is in progress. onPwGiveGiftEvent opens the gift dialog only while it is
     * zero, and startGiftIfNeeded requires it to be nonzero.
     */
    private int giftId;
    private String photoUrl;
    private String avatarUrl;
    private String banMessage;
    /**
     * Nonzero once the partner blocked messaging. Every later message load re-shows the block
     * card, and the value survives saved state.
     */
    private int msgBlockPwCode;
    /**
     * Footer mode: 1 fetches a random gift suggestion and shows the gift offer, 2 shows the rate
     * card. newInstance turns 0 into 1.
     */
    private int footerType;
    private boolean showGiftLoader;
    private View giftSendView;
    private View giftLoaderView;
    private PwTalkListAdapter messageAdapter;
    private SyncLocalBroadcastReceiver syncReceiver;
    private PwGetReceiver pwReceiver;
    private GoogleApiClient googleClient;
    private ReadReceiptSender readReceipts;
    private Handler stampHandler;
    /**
     * Set after a gift was sent, so the next message load takes the overlay path in
     * onMessagesLoaded; that path clears it again.
     */
    private boolean giftAnimationPending = false;
    private GetContact contactTask;
    private GiveGiftDialog giveGiftDialog;
    /**
     * Started by showFooterState only while this field is null; it is cancelled in onPause.
     */
    private GetRandomGift randomGiftTask;

    /**
     * Cleared by showNotAllowed once the block card is shown. While false, showFooterState does
     * nothing and GetRandomGift wires no gift button.
     */
    private boolean chatEnabled = true;
    /**
     * Cleared by disableSendPanel and saved as "sendIsAvailable", so a recreated view disables the
     * panel again.
     */
    private boolean sendAvailable = true;

    @Override
    public void refreshFooter() {
        showFooter();
    }


    /**
     * Callbacks for loader id 1, which builds a PwTalkLoader from a bundle holding userId and
     * force, plus direction on the first load.
     */
    private LoaderManager.LoaderCallbacks<Cursor> messagesLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

            return new PwTalkLoader(getActivity().getApplicationContext(), bundle);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            onMessagesLoaded(loader, cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            applyCursor(null);
        }

        // Puts a finished message cursor on screen, then sends read receipts and picks the footer
        // state. A result that arrives after the view is gone is ignored.
        public void onMessagesLoaded(Loader<Cursor> loader, final Cursor cursor) {

            if (talkView != null) {
                final ListView messageList = (ListView) talkView.findViewById(R.id.messageList);

                // Just after a gift was sent, the cursor goes in through setCursor(cursor, true)
                // instead of applyCursor. On this path the header reads no contact rows and
                // newRowsCount is not shown. The gift loader is hidden at once, and the overlay is
                // hidden 200 ms after the list refresh.
                if (giftAnimationPending) {
                    final View giftOverlay = talkView.findViewById(R.id.gift_overlay);
                    messageAdapter.setCursor(cursor, true);
                    if (giftLoaderView != null) {
                        giftLoaderView.setVisibility(View.GONE);
                    }
                    messageAdapter.notifyDataSetChanged();
                    // Hide the gift overlay shortly after the list has been refreshed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            giftOverlay.setVisibility(View.INVISIBLE);
                            // Replaces the listener from startGiftAnimation, which hid the overlay
                            // on any scroll, with the normal stamp listener.
                            messageList.setOnScrollListener(
                                    new AbsListView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                            messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                                            handleScrollState(scrollState);
                                        }

                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem,
                                                             int visibleItemCount, int totalItemCount) {
                                            // Position 0 of the list is the hidden header view, so
                                            // list position 3 maps to adapter item 2; the -1 makes
                                            // that shift.
                                            updateFloatStamp(firstVisibleItem - 1);
                                        }
                                    });
                        }
                    }, 200);
                } else {
                    applyCursor(cursor);
                }
                // Cleared on both paths, so only the first load after a send uses the overlay
                // path.
                giftAnimationPending = false;
                // The partner's texts are shown: the socket tells the partner they are read.
                readReceipts.sendReadReceipt(LifecycleOwnerKt.getLifecycleScope(TalkFragment.this), userId);

                if (talkView != null) {
                    ImageView talkFooterPhoto = (ImageView) talkView.findViewById(R.id.talk_footer_photo);
                    // giftSendView is assigned in onCreateView, so it exists whenever talkView
                    // does.
                    TextView giftText = (TextView) giftSendView.findViewById(R.id.gift_text);

                    // Falls back to the gender the adapter's user carries when neither the
                    // arguments nor the profile supplied one.
                    if (gender == null) {
                        if (messageAdapter.getUser() != null) {
                            gender = messageAdapter.getUser().gender;
                        }
                    }
                    if (gender != null) {
                        // "m" picks the male gift text; any other value picks the female one.
                        giftText.setText(
                                gender.equals("m") ? R.string.gift_male : R.string.gift_female);
                    }
                    // Footer priority: a stored block code, then the rate card (footerType 2),
                    // then the partner photo for an empty conversation. Otherwise a visible photo
                    // and the gift offer are hidden. For example, zero rows with photoUrl set
                    // loads the photo in mode 2 and shows the footer for footerType.
                    if (msgBlockPwCode != 0) {
                        showNotAllowed(msgBlockPwCode, null);
                    } else if (footerType == 2) {
                        showFooterState(2);
                    } else if (cursor.getCount() == 0 && photoUrl != null) {
                        ImageLoader.getInstance().loadUrlWithMode(photoUrl, talkFooterPhoto, 2);
                        talkFooterPhoto.setVisibility(View.VISIBLE);
                        showFooter();
                    } else if (talkFooterPhoto.getVisibility() == View.VISIBLE) {
                        giftSendView.setVisibility(View.GONE);
                        talkFooterPhoto.setVisibility(View.GONE);
                    }
                }

            }
        }
    };

    /**
     * Callbacks for loader id 2, which onCreate starts only when a login is known.
     */
    private LoaderManager.LoaderCallbacks<StaticProfilData> profileLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<StaticProfilData>() {

        @Override
        public Loader<StaticProfilData> onCreateLoader(int id, Bundle bundle) {
            // The bundle must carry "login"; ProfileLoader looks the profile up by it.
            String login = bundle.getString("login");
            return new ProfileLoader(getContext(), login);
        }

        @Override
        public void onLoadFinished(Loader<StaticProfilData> loader, StaticProfilData data) {

            onProfileLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<StaticProfilData> loader) {
            // NOOP
        }

        // Copies a loaded profile into the fragment fields, the adapter's user and the header.
        // Then it makes sure a local contact row exists before reloading messages. A null result
        // changes nothing.
        public void onProfileLoaded(Loader<StaticProfilData> loader, StaticProfilData data) {

            if (data == null) {
                return;
            }

            profile = data;

            // An id in the range 500 to 599 inclusive is kept; any other id is replaced by the
            // profile's. For example, 550 stays while 1234 becomes profile.getId().
            if (userId < 500 || userId > 599) {
                userId = profile.getId();
            }

            photoId = profile.getPhotoId();
            login = profile.getLogin();
            gender = profile.getGender();
            avatarUrl = profile.getAvatar();
            // Any exception while updating the adapter's user is logged and the header update
            // still runs.
            try {
                messageAdapter.getUser().id = userId;
                messageAdapter.getUser().photoId = photoId;
                messageAdapter.getUser().login = login;
                messageAdapter.getUser().gender = gender;
                // The full-size and the 64 avatar URL both receive the same profile avatar.
                messageAdapter.getUser().avatarUrl = messageAdapter.getUser().avatarUrl64 = avatarUrl;
            } catch (Exception e) {
                logging.Logger2.e("Update pwTalkListAdapter with user data error: %s", e.getMessage());
            }

            // A zero id is never pushed to the header, but the avatar always is.
            if (userId != 0 ) {
                talkHeader.setUserId(userId);
            }
            talkHeader.setAvatar(avatarUrl);

            // Without a stored contact, or with one whose id is 0, GetContact fetches it; its
            // success then forces a reload through ReloadPwEvent. With a stored contact, messages
            // reload at once without force.
            if (userId > 0) {
                PwContacts contact = PwContacts.findById(
                        DatabaseHelper.getDatabase(getContext()), userId);
                if (contact == null || contact.id == 0) {
                    contactTask = new GetContact(getContext());
                    Integer[] params = {userId};
                    contactTask.execute(params);
                } else {
                    reloadMessages();
                }
            }
        }
    };

    /**
     * Packs the partner data into fragment arguments, mapping footerType 0 to 1. The giftProgress,
     * showGiftLoader, giftId and notification keys that onCreate also reads are not written here;
     * they keep their defaults unless a caller adds them.
     */
    public static TalkFragment newInstance(int id, String login, int photoId, int headerType, String photoUrl, String avatarUrl, int footerType) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("login", login);
        args.putInt("photoId", photoId);
        args.putInt("headerType", headerType);
        args.putString("photoUrl", photoUrl);
        args.putString("avatarUrl", avatarUrl);
        args.putInt("footerType", footerType == 0 ? 1 : footerType);

        TalkFragment fragment = new TalkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TalkFragment newInstance(int id, String login, int photoId, int headerType, String photoUrl, String avatarUrl) {
        // Uses footer mode 1, the gift offer.
        return newInstance(id, login, photoId, headerType, photoUrl, avatarUrl, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        userId = args.getInt("id");
        photoId = args.getInt("photoId");
        login = args.getString("login");
        headerType = args.getInt("headerType");
        giftProgress = args.getInt("giftProgress");
        photoUrl = args.getString("photoUrl");
        avatarUrl = args.getString("avatarUrl");
        footerType = args.getInt("footerType");
        showGiftLoader = args.getBoolean("showGiftLoader");
        giftId = args.getInt("giftId", 0);
        // The sender is built from the Room database, a fetcher taken from the Hilt entry point
        // and a counter refresher over the user repository. It is used after each message load.
        readReceipts = new ReadReceiptSender(AppDatabase.getDatabase(requireContext()),
                EntryPointAccessors.fromApplication(requireContext(), app.contract.ServiceLocator.class).extendedFetcher(),
                new CounterRefresher(ServiceLocator.INSTANCE.getUserRepository()));

        // When the screen was opened from a notification, the literal is capitalised, so the
        // statistic sent is "clickNotificationMessage".
        if (getArguments().containsKey("notification")) {
            String notificationPostfix = ("notificationMessage".substring(0, 1).toUpperCase() + "notificationMessage".substring(1));
            Notification.getInstance().sendStatistic("click" + notificationPostfix);
        }

        // Saved values fill only fields the arguments left at 0 or null. For example, argument id
        // 0 with saved id 42 gives 42, while argument id 7 stays 7. banMessage and msgBlockPwCode
        // never come from arguments, so they are always restored.
        if (savedInstanceState != null) {
            if (userId == 0) {
                userId = savedInstanceState.getInt("id");
            }
            if (photoId == 0) {
                photoId = savedInstanceState.getInt("photoId");
            }
            if (giftProgress == 0) {
                giftProgress = savedInstanceState.getInt("giftProgress");
            }
            if (giftId == 0) {
                giftId = savedInstanceState.getInt("giftId");
            }
            if (photoUrl == null) {
                photoUrl = savedInstanceState.getString("photoUrl");
            }
            if (avatarUrl == null) {
                avatarUrl = savedInstanceState.getString("avatarUrl");
            }
            if (banMessage == null) {
                banMessage = savedInstanceState.getString("banMessage");
            }
            if (msgBlockPwCode == 0) {
                msgBlockPwCode = savedInstanceState.getInt("msgBlockPwCode");
            }
        } else {
            // A first creation clears any pending notification for this partner.
            Notification.getInstance().cancelNotification(App.getContext(), userId);
        }

        // Seed user for the adapter until the profile loads. gender is not assigned before this
        // point in onCreate, so it is null here.
        User priorUser = new User();
        priorUser.id = userId;
        priorUser.photoId = photoId;
        priorUser.login = login;
        priorUser.gender = gender;
        priorUser.avatarUrl = avatarUrl;

        if (priorUser.id > 0) {
            PwContacts contact = PwContacts.findById(DatabaseHelper.getDatabase(getContext()), priorUser.id);
            // A stored contact with a login overrides the login, photo, gender and avatar taken
            // from the arguments.
            if (contact != null && contact.login != null) {
                priorUser.login = contact.login;
                priorUser.photoId = contact.photoId;
                priorUser.gender = contact.gender;
                priorUser.avatarUrl = contact.avatarUrl;
                avatarUrl = contact.avatarUrl;
                if (gender == null) {
                    gender = contact.gender;
                }
            } else {

                // Otherwise a placeholder contact with zero counts and offline status is written;
                // any database error is swallowed.
                PwContacts pwContact = new PwContacts();
                pwContact.id = priorUser.id;
                pwContact.login = priorUser.login;
                pwContact.photoId = priorUser.photoId;
                pwContact.gender = priorUser.gender;
                pwContact.countAll = 0;
                pwContact.countNew = 0;
                pwContact.online = false;
                pwContact.avatarUrl = pwContact.avatarUrl64 = avatarUrl;
                try {
                    PwContacts.setContact( DatabaseHelper.getDatabase(getActivity().getApplicationContext()), pwContact);
                } catch (Exception e) {}
            }
        }
        // The profile can only be requested by login, so without one the fields stay as seeded.
        if (priorUser.login != null) {
            Bundle profileArgs = new Bundle();
            profileArgs.putString("login", priorUser.login);
            getLoaderManager().initLoader(2, profileArgs, profileLoaderCallbacks);
        }

        // Starts with no cursor; loader id 1 supplies it after registerReceivers runs.
        messageAdapter = new PwTalkListAdapter(getActivity(), null, priorUser);
        messageAdapter.setTalkListener(this);

        // Google services for current place
        googleClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // The screen path ends with the partner's login, which may be null.
        Analytics.trackScreen(getActivity(), "/wiadomosci/" + login);
    }

    /**
     * Two fixed id and label pairs exposed as public constants.
     */
    public static final class OfficialAccounts {
        public static final Pair<Integer, String> mainAccount = new Pair<>(6929510, "Official");
        public static final Pair<Integer, String> teamAccount = new Pair<>(11877168, "Staff");
    }

    /**
     * Shows the footer for a mode and scrolls to the bottom. Mode 1 also starts GetRandomGift
     * once, mode 2 shows the rate card, and any other mode shows the gift offer. Nothing happens
     * without a view or after messaging was blocked.
     */
    public void showFooterState(int type) {
        if (talkView != null && chatEnabled) {
            if (type == 1 && randomGiftTask == null) {
                randomGiftTask = new GetRandomGift();
                randomGiftTask.execute();
            }

            ListView messageList = (ListView) talkView.findViewById(R.id.messageList);
            if (type == 2) {
                View footerRateUsCard = talkView.findViewById(R.id.talk_footer_rateus_card);
                if (footerRateUsCard != null) {
                    footerRateUsCard.setVisibility(View.VISIBLE);
                }
            } else {
                // Measured height is 0 before the footer's first layout, and then this scroll does
                // nothing.
                messageList.smoothScrollBy(giftSendView.getMeasuredHeight(), 0);

                TextView giftText = (TextView) giftSendView.findViewById(R.id.gift_text);
                try {
                    if (gender == null) {
                        gender = messageAdapter.getUser().gender;
                    }
                } catch (java.lang.NullPointerException e) {
                    logging.Logger2.d("TalkFragment: no gender specified -> " + e.getMessage());
                }
                // With the partner's gender unknown, the opposite of the current user's gender is
                // assumed. A current user "m" gets the female text; any other value gets the male
                // text.
                giftText.setText(
                        (gender == null ? !currentUser.gender.equals("m") : gender.equals("m")) ?
                                R.string.gift_male : R.string.gift_female);
                giftSendView.setVisibility(View.VISIBLE);
            }
            messageList.smoothScrollBy(messageList.getMaxScrollAmount(), 0);
        }
    }

    public void showFooter() {
        showFooterState(footerType);
    }

    /**
     * Shows the day of the row at the top of the visible list in the floating stamp. It returns
     * early on an empty adapter or when the index lies past the last row, as happens at the
     * footer.
     */
    private void updateFloatStamp(int firstVisibleItem) {
        if (messageAdapter == null || messageAdapter.getCount() <= 0 || firstVisibleItem >= messageAdapter.getCount()) {
            return;
        }

        // -1, from the header row at the top, is clamped to the first item.
        Cursor cursor = (Cursor) messageAdapter.getItem(firstVisibleItem < 0 ? 0 : firstVisibleItem);
        if (cursor == null) {
            return;
        }
        int colDate = cursor.getColumnIndex("id");
        // The "id" column is read as seconds and truncated to a whole day. For example, 200000 /
        // 86400 = 2, then 2 * 24 * 3600 = 172800.
        int time = cursor.getInt(colDate) / 86400 * 24 * 3600;
        String stamp = (String) PwTalk.timestampToString(getContext(), time, true);
        View floatStamp = talkView.findViewById(R.id.floatStamp);
        TextView stampDateTime = (TextView) floatStamp.findViewById(R.id.stampDateTime);
        stampDateTime.setText(stamp);
    }

    /**
     * Any pending hide is cancelled first. Scrolling shows the stamp, and going idle hides it
     * after 1 s unless scrolling starts again.
     */
    private void handleScrollState(int scrollState) {
        final View floatStamp = talkView.findViewById(R.id.floatStamp);
        stampHandler.removeCallbacksAndMessages(null);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            stampHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatStamp.setVisibility(View.INVISIBLE);
                }
            }, 1000);
        } else {
            floatStamp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentUser = Session.getCurrentUser(getActivity());
        talkView = inflater.inflate(R.layout.pw_talk, container, false);

        talkHeader = new TalkHeaderHelper(talkView, headerType);
        talkHeader.setUser(userId, login, photoId, gender, avatarUrl);

        // Initiate messages list
        final ListView messageList = (ListView) talkView.findViewById(R.id.messageList);

        // Reset scroller to bottom
        messageList.setSelection(messageList.getCount());
        messageList.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Once the user scrolls, TRANSCRIPT_MODE_NORMAL makes the list follow new
                        // rows only while its last item is visible.
                        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        handleScrollState(scrollState);
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        updateFloatStamp(firstVisibleItem - 1);
                    }
                });
        // Both handlers are created here on the main thread; onPause clears their queues.
        stampHandler = new Handler();
        delayHandler = new Handler();

        View footerView = inflater.inflate(R.layout.talk_footer, messageList, false);
        giftSendView = footerView.findViewById(R.id.talk_footer_send_gift);
        giftLoaderView = footerView.findViewById(R.id.talk_footer_gift_loader);

        // Hidden spacer used as list header; its presence shifts adapter positions by one, which
        // is why scroll listeners pass firstVisibleItem - 1. Measured heights are 0 before layout,
        // so the minimum height is 0 here.
        View spaceView = new View(getContext());
        spaceView.setMinimumHeight(messageList.getMeasuredHeight() + footerView.getMeasuredHeight());
        spaceView.setId(R.id.loginText);
        spaceView.setVisibility(View.GONE);

        messageList.addFooterView(footerView);
        messageList.addHeaderView(spaceView);

        talkHeader.setAdapter(messageAdapter);
        // Restores the online title, the ban text and a disabled send panel from the previous
        // view.
        if (savedInstanceState != null) {
            talkHeader.setOnlineTitle(savedInstanceState.getString("headerOnlineTitle"));
            TextView banMessageView = (TextView) talkView.findViewById(R.id.talk_ban_message);
            banMessageView.setText(banMessage);
            if (!savedInstanceState.getBoolean("sendIsAvailable", true)) {
                disableSendPanel();
            }
        }
        talkHeader.refreshView();
        messageList.smoothScrollBy(messageList.getMaxScrollAmount(), 0);
        talkHeader.init();
        return talkView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the header helper together with the view.
        talkHeader.release();
    }

    /**
     * Resumes or starts the gift ring when a loader was requested, a progress strictly between 0
     * and 100 was saved, or a send is pending, and only with a nonzero giftId. For example, saved
     * progress 40 with giftId 12 resumes from 40. Both flags are cleared so this runs once.
     */
    private void startGiftIfNeeded() {
        if ((showGiftLoader || (giftProgress > 0 && giftProgress < 100) || giftAnimationPending)
                && giftId != 0) {
            showGiftLoader();
            startGiftAnimation();
            giftAnimationPending = false;
            showGiftLoader = false;
        }
    }

    @Override
    public void onStart() {
        if (talkView != null) {
            super.onStart();
            googleClient.connect();
            startGiftIfNeeded();
            ListView messageList = (ListView) talkView.findViewById(R.id.messageList);
            messageList.smoothScrollBy(messageList.getMaxScrollAmount(), 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        googleClient.disconnect();
        if (contactTask != null && contactTask.getStatus() == AsyncTask.Status.RUNNING) {
            contactTask.cancel(true);
            contactTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        if (stampHandler != null) {
            stampHandler.removeCallbacksAndMessages(null);
        }
        if (randomGiftTask != null) {
            randomGiftTask.cancel(true);
        }
        if (giveGiftDialog != null) {
            try {
                giveGiftDialog.dismiss();
                giveGiftDialog = null;
            } catch (Exception e) {
            }
        }
        unregisterReceivers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (talkView != null) {
            super.onSaveInstanceState(outState);
            ProgressBar giftProgressBar =
                    (ProgressBar) talkView.findViewById(R.id.circularProgressbar);
            outState.putString("headerOnlineTitle", talkHeader.getOnlineTitle());
            outState.putInt("id", userId);
            outState.putInt("photoId", photoId);
            if (giftProgressBar != null) {
                giftProgress = giftProgressBar.getProgress();
                if (giftProgress == 100) {
                    giftProgress = 0;
                }
                giftProgressBar.clearAnimation();
            } else {
                giftProgress = 0;
            }
            outState.putInt("giftProgress", giftProgress);
            outState.putInt("giftId", giftId);
            outState.putString("photoUrl", photoUrl);
            outState.putString("avatarUrl", avatarUrl);
            outState.putString("banMessage", banMessage);
            outState.putBoolean("sendIsAvailable", sendAvailable);
            outState.putInt("msgBlockPwCode", msgBlockPwCode);
        }
    }

    /**
     * Hands the cursor to the adapter, then lets the header read contact data from the rows. With
     * more than one row, the loop stops at the last row or at the first row for which readContact
     * returns false; the last row is never passed in. A single row is read once.
     */
    private void applyCursor(Cursor cursor) {
        if (messageAdapter != null) {
            messageAdapter.changeCursor(cursor);
        }
        // Let the header read contact data from the rows while it still needs it.
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 1) {
                while (!cursor.isLast() && talkHeader.readContact(cursor)) {
                    cursor.moveToNext();
                }
            } else {
                talkHeader.readContact(cursor);
            }
        }
        // The new-message count from the last fetch is shown once and then cleared.
        if (newRowsCount > 0) {
            talkHeader.showNewMessages(newRowsCount);
            newRowsCount = 0;
        }
    }

    /**
     * Nulls each receiver so the next registerReceivers creates and registers it again.
     */
    private void unregisterReceivers() {
        if (syncReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
        if (pwReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pwReceiver);
            pwReceiver = null;
        }
        EventBus2.getInstance().unregister(this);
    }

    /**
     * The sync receiver is added only for header type 1. One PwGetReceiver is registered for ten
     * actions, each with its own filter.
     */
    private void registerReceivers() {
        if (headerType == 1 && syncReceiver == null) {
            syncReceiver = new SyncLocalBroadcastReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver,
                    new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
        }
        if (pwReceiver == null) {
            pwReceiver = new PwGetReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pwReceiver, new IntentFilter("pl.renlabex.app.pw.PW_NEW"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pwReceiver, new IntentFilter("pl.renlabex.app.pw.PW_GET_COMPLETE"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pwReceiver, new IntentFilter("pl.renlabex.app.pw.PW_GET_ERROR"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pwReceiver,
                    new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pwReceiver, new IntentFilter("pl.renlabex.app.pw.SENT_LOCAL"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pwReceiver, new IntentFilter("pl.renlabex.app.pw.SENT_REMOTE_COMPLETE"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pwReceiver, new IntentFilter("pl.renlabex.app.pw.SENT_REMOTE_ERROR"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pwReceiver, new IntentFilter("pl.renlabex.app.pw.DELETED_LOCAL"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pwReceiver, new IntentFilter("pl.renlabex.app.pw.RESENT_LOCAL"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pwReceiver, new IntentFilter("pl.renlabex.app.pw.PW_RECEIVED"));

            // initLoader keeps an existing loader id 1 and ignores these arguments, so the forced
            // first load with direction 2 only happens when no such loader exists yet.
            if (userId > 0) {
                Bundle args = new Bundle();
                args.putInt("userId", userId);
                args.putInt("direction", 2);
                args.putBoolean("force", true);
                getLoaderManager().initLoader(1, args, messagesLoaderCallbacks);
            }

            // NodeService is started each time the receiver is created, that is, on every resume
            // after a pause.
            getActivity().startService(new Intent(getActivity(), NodeService.class));
        }
        EventBus2.getInstance().register(this);
    }

    /**
     * Restarts loader id 1, dropping any running load. It does nothing without a positive partner
     * id or while detached, as when a late broadcast or task result arrives.
     */
    private void loadMessages(boolean force) {
        if (userId <= 0 || !isAdded()) {
            return;
        }

        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putBoolean("force", force);
        getLoaderManager().restartLoader(1, args,
                messagesLoaderCallbacks);
    }

    private void reloadMessages() {
        loadMessages(false);
    }

    /**
     * Cancels the gift: stops delayed work and the ring animation, then zeroes giftProgress and
     * giftId and the pending flag. The loader is hidden at once, or after scrolling up by its
     * height for 300 ms. The status event is posted even without a view.
     */
    private void resetGiftState(boolean instant) {
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        if (talkView != null) {
            final ListView messageList = (ListView) talkView.findViewById(R.id.messageList);
            View givingLoader = messageList.findViewById(R.id.circularProgressbar);
            if (givingLoader != null) {
                givingLoader.clearAnimation();
            }
            giftProgress = 0;
            giftId = 0;
            giftAnimationPending = false;
            if (!instant) {
                messageList.smoothScrollBy(-giftLoaderView.getMeasuredHeight(), 300);
                messageList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (giftLoaderView != null) {
                            giftLoaderView.setVisibility(View.GONE);
                        }
                    }
                }, 300);
            } else if (giftLoaderView != null) {
                giftLoaderView.setVisibility(View.GONE);
            }
        }
        EventBus2.getInstance().post(new GiftStatusEvent(true, false));
    }

    /**
     * Fills the gift loader with the current progress, the gift image for giftId, the current
     * user's avatar and the same gift image in the overlay, then shows it.
     */
    private void showGiftLoader() {
        if (talkView != null) {
            final ListView messageList = (ListView) talkView.findViewById(R.id.messageList);
            ProgressBar giftProgressBar =
                    (ProgressBar) giftLoaderView.findViewById(R.id.circularProgressbar);
            giftProgressBar.setProgress(giftProgress);

            String URL = "https://cdn.example/img/p/prezenty/96/" + Integer.toString(giftId) + ".png";
            final View giftOverlay = talkView.findViewById(R.id.gift_overlay);
            talkHeader.refreshView();
            PhotosLoader.getInstance().loadUrl(URL, (ImageView) giftLoaderView.findViewById(R.id.ic_gift));
            PhotosLoader.getInstance().loadUrl(currentUser.getAvatar96(), (ImageView) giftLoaderView.findViewById(R.id.ivAvatar));
            PhotosLoader.getInstance().loadUrl(URL, (ImageView) giftOverlay.findViewById(R.id.ic_gift));

            // Tapping the loader cancels the gift. With exactly two rows and both the stamp and
            // the buuum_msg views present in the list, the reset is instant and the footer
            // returns; otherwise it is animated. The ring then stays below 100, so the end
            // listener in startGiftAnimation posts no send request.
            giftLoaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageAdapter.getCount() == 2
                            && messageList.findViewById(R.id.stampDateTime) != null
                            && messageList.findViewById(R.id.buuum_msg) != null
                            ) {
                        resetGiftState(true);
                        refreshFooter();
                    } else {
                        resetGiftState(false);
                    }
                }
            });
            giftLoaderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes animateCrossShrink: cross_1 gets cross_2's size back, both translations return to 0
     * and the gift cover is fully opaque.
     */
    private void resetFooterCrosses() {
        View cross1 = talkView.findViewById(R.id.talk_footer).findViewById(R.id.cross_1);
        View cross2 = talkView.findViewById(R.id.talk_footer).findViewById(R.id.cross_2);
        // Reset cross height, if it was animated.
        cross1.getLayoutParams().height = cross2.getLayoutParams().height;
        cross1.getLayoutParams().width = cross2.getLayoutParams().width;
        cross2.setTranslationX(0);
        cross2.setTranslationY(0);
        cross1.setTranslationX(0);
        cross1.setTranslationY(0);
        talkView.findViewById(R.id.talk_footer)
                .findViewById(R.id.gift_cover).setAlpha(1f);
    }

    /**
     * Plays once a gift is sent and removes the loader's click listener, so a sent gift can no
     * longer be cancelled. For a width of 80, cross_2 moves right by 20, cross_1 moves left and
     * down by 16, and cross_1 shrinks from 80 to 40 over 150 ms.
     */
    private void animateCrossShrink() {

        giftLoaderView.setOnClickListener(null);
        final View cross1Parent = talkView.findViewById(R.id.talk_footer).findViewById(R.id.cross_1);

        talkView.findViewById(R.id.cross_2)
                .animate()
                .translationXBy(cross1Parent.getMeasuredWidth() / 4);
        cross1Parent.animate()
                .translationXBy(-cross1Parent.getMeasuredWidth() / 5)
                .translationYBy(cross1Parent.getMeasuredWidth() / 5);
        // Shrink the first cross to half its size.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(
                cross1Parent.getMeasuredWidth(),
                cross1Parent.getMeasuredWidth() / 2);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                cross1Parent.getLayoutParams().height = value.intValue();
                cross1Parent.getLayoutParams().width = value.intValue();
                cross1Parent.requestLayout();
            }
        });
        valueAnimator.start();
    }

    /**
     * Runs the gift ring from giftProgress to 100, accelerating, for (100 - giftProgress) * 30 ms.
     * For example, 0 takes 3000 ms and 40 takes 1800 ms. While it runs, any scroll hides the
     * overlay.
     */
    private void startGiftAnimation() {
        if (talkView != null) {
            final ProgressBar giftProgressBar =
                    (ProgressBar) talkView.findViewById(R.id.circularProgressbar);
            final ListView messageList = (ListView) talkView.findViewById(R.id.messageList);
            final View giftOverlay = talkView.findViewById(R.id.gift_overlay);

            resetFooterCrosses();

            giftLoaderView.setVisibility(View.VISIBLE);
            messageList.smoothScrollBy(giftOverlay.getMeasuredHeight(), 300);
            ProgressAnimation animator = new ProgressAnimation(giftProgressBar, giftProgress, 100);
            animator.setDuration((100 - giftProgress) * 30);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Only a ring that reached 100 sends; a cleared animation stops below it. The
                    // request carries partner id, login, giftId and the session id, and
                    // NodeService is started first.
                    if (giftProgressBar.getProgress() == 100) {
                        giftProgress = 0;
                        giftProgressBar.setProgress(0);
                        getActivity()
                                .startService(new Intent(getActivity(), NodeService.class));
                        User user = Session.getCurrentUser(getActivity());
                        Bundle params = new Bundle();
                        params.putInt("userId", userId);
                        params.putString("login", login);
                        params.putInt("giftId", giftId);
                        params.putString("sessionId", user.sid);
                        EventBus2.getInstance().post(new GiftSendRequestEvent(params));
                    }
                }
            });

            messageList.setOnScrollListener(
                    new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                giftOverlay.setVisibility(View.GONE);
                            }
                            messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                            handleScrollState(scrollState);
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                            updateFloatStamp(firstVisibleItem - 1);
                        }
                    });
            giftProgressBar.startAnimation(animator);
        }
    }

    /**
     * The money flag picks dialog type 9, otherwise 8; the partner avatar is shown.
     */
    private void showSolnoTixDialog(String message, boolean money) {
        SolnoTixDialog dialog = SolnoTixDialog.newInstance(
                message,
                null,
                money ? 9 : 8,
                avatarUrl);
        dialog.show(getChildFragmentManager(), "SOLNOTIX_DIALOG");
    }

    @Subscribe
    public void onPwTalkPhotoSelectedEvent(PwTalkPhotoSelectedEvent event) {

        PwTalkSendMessageEvent e = new PwTalkSendMessageEvent(
                userId,
                login,
                photoId,
                gender,
                event.getPhoto(),
                4
        );

        EventBus2.getInstance().post(e);
    }

    @Subscribe
    public void onPwTalkLocationSelectedEvent(PwTalkLocationSelectedEvent event) {
        PwTalkSendMessageEvent sendEvent = new PwTalkSendMessageEvent(
                userId,
                login,
                photoId,
                gender,
                null,
                5
        );

        Bundle extras = new Bundle();
        extras.putFloat("longitude", event.getLongitude());
        extras.putFloat("latitude", event.getLatitude());

        sendEvent.setExtras(extras);

        EventBus2.getInstance().post(sendEvent);
    }

    @Subscribe
    public void onPwTalkSendMessageEvent(PwTalkSendMessageEvent event) {
        logging.Logger2.d("TalkFragment -> onPwTalkSendMessageEvent %s", event.getBundle());
        SyncLocalBroadcastReceiver.startSync(
                getActivity(),
                PwSend.class.getName(),
                event.getBundle()
        );
    }

    @Subscribe
    public void onPwTalkRefreshEvent(PwTalkRefreshEvent event) {
        getLoaderManager().restartLoader(
                1,
                event.getArgs(),
                messagesLoaderCallbacks);
    }

    @Subscribe
    public void onPwGiveGiftEvent(PwGiveGiftEvent event) {
        if (giftId == 0) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            giveGiftDialog = GiveGiftDialog.newInstance(
                    messageAdapter.getUser().id, 4, avatarUrl);
            giveGiftDialog.show(transaction, "dialog");
        }
    }

    /**
     * After a successful send: shrink the crosses and mark the gift pending so the next load hides
     * overlay and loader. Then reload and announce the status; any exception is swallowed.
     */
    private void finishGiftSend() {
        try {
            animateCrossShrink();
            giftAnimationPending = true;
            reloadMessages();
            EventBus2.getInstance().post(new GiftStatusEvent(true, false));
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onSendGiftSuccessEvent(SendGiftSuccessEvent event) {
        giftId = 0;
        if (getActivity() != null) {
            Analytics.trackEvent(getActivity(), "gift", "add", "gift_id", Long.valueOf(event.getGiftId()));
        }
        finishGiftSend();
    }

    @Subscribe
    public void onSendGiftLoaderEvent(GiftSelectedEvent event) {
        final ListView messageList = (ListView) talkView.findViewById(R.id.messageList);
        ImageView talkFooterPhoto = (ImageView) talkView.findViewById(R.id.talk_footer_photo);
        messageList.setSelection(messageAdapter.getCount());
        messageList.smoothScrollBy(messageList.getMaxScrollAmount(), 0);
        if (giftSendView != null) {
            giftSendView.setVisibility(View.GONE);
        }
        talkFooterPhoto.setVisibility(View.GONE);
        giftId = event.getGiftId();
        giftProgress = 0;
        showGiftLoader();
        startGiftAnimation();
    }

    @Subscribe
    public void onSendGiftFailEvent(GiftSendFailEvent event) {
        String error = event.getMessage();
        int code = event.getCode();

        String text;
        switch (code) {
            case 218:
                text = getString(R.string.profil_nomore_gift);
                resetGiftState(true);
                showSolnoTixDialog(text, false);
                if (messageAdapter.getCount() < 2) {
                    refreshFooter();
                }
                break;
            case 216:
                text = getString(R.string.profil_exchange_gifts);
                showSolnoTixDialog(text, true);
                resetGiftState(true);
                if (messageAdapter.getCount() < 3) {
                    refreshFooter();
                }
                break;
            default:
                resetGiftState(false);
                Toast.makeText(getActivity(),
                        (error != null) ? error : getString(R.string.error_occurred),
                        Toast.LENGTH_LONG
                ).show();
                break;
        }
    }

    @Override
    public int getUserId() {
        return userId;
    }


    /**
     * Stores the code so later loads and saved state show the card again. Codes 101 and 102 use
     * fixed texts; any other code uses the given text, which may be null, as when onMessagesLoaded
     * calls this. Messaging is disabled only when the card view exists, but the send panel is
     * always disabled once a view exists.
     */
    public void showNotAllowed(int msgC, String msgErrorText) {
        if (giftSendView != null) {
            giftSendView.setVisibility(View.GONE);
        }
        msgBlockPwCode = msgC;
        String text = msgErrorText;
        switch (msgC) {
            case 101:
                text = getString(R.string.pw_notallowed_1);
                break;
            case 102:
                text = getString(R.string.pw_notallowed_2);
                break;
            default:
                break;
        }
        if (talkView != null) {
            View header = talkView.findViewById(R.id.talk_footer_notallowed_card);
            if (header != null) {
                TextView card = (TextView) header.findViewById(R.id.talk_footer_notallowed_text);
                card.setText(text);
                header.setVisibility(View.VISIBLE);
                ImageView talkFooterPhoto = (ImageView) talkView.findViewById(R.id.talk_footer_photo);
                if (talkFooterPhoto != null
                        && talkFooterPhoto.getVisibility() != View.VISIBLE
                        && photoUrl != null
                    ) {
                    ImageLoader.getInstance().loadUrlWithMode(photoUrl, talkFooterPhoto, 2);
                    talkFooterPhoto.setVisibility(View.VISIBLE);
                }
                chatEnabled = false;
            }
            disableSendPanel();
            ListView messageList = (ListView) talkView.findViewById(R.id.messageList);
            messageList.smoothScrollBy(messageList.getMaxScrollAmount(), 0);
        }
    }

    /**
     * Shows the ban banner for a login and keeps its text for saved state. "Show" just hides the
     * banner; "delete" is passed to the header helper as its click listener.
     */
    public void showBanMessage(String login) {
        if (talkView != null) {
            final View talkBan = talkView.findViewById(R.id.talk_ban);
            if (talkBan != null) {
                TextView banMessage = (TextView) talkBan.findViewById(R.id.talk_ban_message);
                this.banMessage = getString(R.string.pw_talk_ban_text, login);
                banMessage.setText(this.banMessage);
                talkBan.findViewById(R.id.talk_ban_btn_show).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                talkBan.setVisibility(View.GONE);
                            }
                        });
                ImageLoader.getInstance().loadResourceWithMode(R.drawable.ic_alert,
                        (ImageView) talkBan.findViewById(R.id.talk_ban_icon), 0);
                talkBan.findViewById(R.id.talk_ban_btn_delete).setOnClickListener(talkHeader);
                talkBan.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dims and disables every view in the send panel and records that for saved state; nothing
     * happens without the panel.
     */
    private void disableSendPanel() {
        ViewGroup sendPanel = (ViewGroup) talkView.findViewById(R.id.sendPanel);
        if (sendPanel != null) {
            sendPanel.setAlpha(0.5f);
            FragmentUtils.disableViews(sendPanel);
            sendAvailable = false;
        }
    }

    @Subscribe
    public void onReloadPwEvent(ReloadPwEvent event) {
        loadMessages(event.isForce());
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    /**
     * Dispatches the conversation broadcasts by action. Nothing is done while the fragment is
     * detached.
     */
    private class PwGetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!isAdded()) {
                logging.Logger2.d("PwGetReceiver -> onReceive isAdded = FALSE");
                return;
            }
            final String action = intent.getAction();

            // New, resent or remotely confirmed messages only need a non-forced reload.
            if ("pl.renlabex.app.pw.PW_NEW".equals(action)
                    || "pl.renlabex.app.pw.SENT_REMOTE_COMPLETE".equals(action)
                    || "pl.renlabex.app.pw.RESENT_LOCAL".equals(action)) {
                reloadMessages();
                return;
            }

            // A finished fetch supplies the new-row count, the partner photo id and gender. A
            // missing gender extra sets gender to null. The reload that follows lets applyCursor
            // show the count.
            if ("pl.renlabex.app.pw.PW_GET_COMPLETE".equals(action)) {
                newRowsCount = intent.getIntExtra("newRowsCount", 0);
                photoId = intent.getIntExtra("userPhotoId", 0);
                gender = intent.getStringExtra("userGender");

                if (intent.getBooleanExtra("userPwBanned", false)) {
                    showBanMessage(login);
                }
                talkHeader.setLoading(false);
                talkHeader.setOnlineTitle(intent.getStringExtra("userDatetimeOnline"));
                talkHeader.setAvatar(avatarUrl);

                reloadMessages();
            } else if ("pl.renlabex.app.pw.PW_GET_ERROR".equals(action)) {

                talkHeader.setLoading(false);

                if (context == null) {
                    return;
                }

                Bundle extras = intent.getExtras();

                if (extras != null && extras.getBoolean("talkNotAllowed", false)) {

                    int msgErrorCode = extras.getInt("errorCode");
                    String msgErrorMsg = extras.getString("errorMessage");

                    showNotAllowed(msgErrorCode, msgErrorMsg);
                    return;
                }

                String message = getString(R.string.error_unknown_problem);
                if (extras != null && extras.getString("pl.renlabex.app.SYNC_ERROR") != null) {
                    message = extras.getString("pl.renlabex.app.SYNC_ERROR");
                }

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {

                final String feature = intent.getStringExtra(
                        "pl.renlabex.app.SYNC_FEATURE");

                // Only the PwGet feature turns the header's loading state on.
                if (PwGet.class.getName().equals(feature)) {
                    talkHeader.setLoading(true);
                }
            } else if ("pl.renlabex.app.pw.SENT_LOCAL".equals(action)) {

                // A message saved locally clears the input and is shown by the reload.
                talkHeader.clearInput();
                messageAdapter.notifyDataSetChanged();
                reloadMessages();
            } else if ("pl.renlabex.app.pw.SENT_REMOTE_ERROR".equals(action)) {
                // A message appears only when both the error text and a code are present. The list
                // reloads after every remote send error.
                if (context == null) {
                    return;
                }

                Bundle extras = intent.getExtras();
                if (extras != null && extras.getString("pl.renlabex.app.SYNC_ERROR") != null) {
                    String error = extras.getString("pl.renlabex.app.SYNC_ERROR");
                    if (extras.containsKey("pl.renlabex.app.SYNC_ERROR_CODE")) {
                        int code = extras.getInt("pl.renlabex.app.SYNC_ERROR_CODE");
                        // Code 12 opens the club star dialog, with the partner's avatar when one
                        // is known. Code 11 shows an over-limit toast chosen by the current user's
                        // gender. Codes 18 and 19 open an exchange dialog built from the loaded
                        // profile, or from the known id and avatar when it has not loaded.
                        if (code == 12) {
                            SolnoTixDialog solnoTixDialog;
                            if (avatarUrl != null) {
                                solnoTixDialog = SolnoTixDialog.newInstance(
                                        getText(R.string.messages_star_message),
                                        getString(R.string.messages_star_title),
                                        2,
                                        avatarUrl
                                );
                            } else {
                                solnoTixDialog = SolnoTixDialog.newInstance(
                                        getText(R.string.messages_star_message),
                                        getString(R.string.messages_star_title),
                                        2
                                );
                            }
                            solnoTixDialog.show(getChildFragmentManager(), "SOLNOTIX_DIALOG");
                        } else if (code == 11) {
                            User currentUser = Session.getCurrentUser(context);

                            Toast.makeText(context, getString(
                                    "m".equals(currentUser.gender) ? R.string.error_pw_overlimit_m : R.string.error_pw_overlimit_k),
                                    Toast.LENGTH_LONG).show();
                        } else if (code == 18
                                || code == 19) {

                            SolnoTixDialog.SolnoTixDialogBuilder dialogBuilder =
                                    new SolnoTixDialog.SolnoTixDialogBuilder()
                                            .setTitleResId(R.string.profil_exchange_pw_title)
                                            .setFacesUsersIds(new int[]{profile != null ? profile.getId() : userId})
                                            .setAvatars(new String[]{profile != null ? profile.getAvatar() : avatarUrl});

                            if (code == 18) {
                                dialogBuilder
                                        .setMessageResId(R.string.profil_exchange_pw_description)
                                        .setType(16);
                            } else {
                                dialogBuilder
                                        .setMessage(error)
                                        .setType(17);
                            }

                            DialogHelper.show(getChildFragmentManager(), dialogBuilder.build());
                        } else {
                            // Common error
                            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                        }

                    }
                }
                reloadMessages();
            } else if ("pl.renlabex.app.pw.DELETED_LOCAL".equals(action)) {

                // A local delete is passed on to event-bus listeners.
                EventBus2.getInstance().post(new PwTalkDeletedEvent());
            } else if ("pl.renlabex.app.pw.PW_RECEIVED".equals(action)
                    && intent.getIntExtra("PW_RECEIVER_ID", 0) == userId) {
                reloadMessages();
            }
        }
    }


    /**
     * Uses a view Animation only as a timer: each frame sets the bar to a value linearly between
     * the two ends, and the transformation is left unchanged.
     */
    public static class ProgressAnimation extends Animation {

        private ProgressBar progressBar;
        private int fromProgress;
        private int toProgress;

        public ProgressAnimation(ProgressBar progressBar, int fromProgress, int toProgress) {

            this.progressBar = progressBar;
            this.fromProgress = fromProgress;
            this.toProgress = toProgress;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation transformation) {

            super.applyTransformation(interpolatedTime, transformation);

            // For example, from 40 to 100 at interpolated time 0.5 gives 40 + 60 * 0.5 = 70.
            float value = fromProgress + (toProgress - fromProgress) * interpolatedTime;
            progressBar.setProgress((int) value);
        }

    }

    /**
     * Fetches a suggested gift id in the background. On the main thread it shows that gift and
     * wires the gift button and the whole offer view to open the gift dialog. Its giftId field is
     * its own, separate from the fragment's.
     */
    private class GetRandomGift extends AsyncTask<Void, Void, Boolean> {

        private Context context;
        private int giftId;
        private ImageView giftImage;

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONObject jsonObject = ApiClient.request(30, true);
            try {
                // A status other than "OK" or no response fails. "OK" without "gift" still
                // succeeds, with gift id 0.
                if (jsonObject != null && jsonObject.has("status") && jsonObject.getString("status").equals("OK")) {
                    if (jsonObject.has("gift")) {
                        giftId = jsonObject.getInt("gift");
                    }
                } else {
                    return false;
                }
            } catch (JSONException e) {
                logging.Logger2.e("GetGiftList JSONException: %s", e.getMessage());
                return false;
            }
            // A cancelled task reports failure, and onCancelled runs instead of onPostExecute.
            return !isCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A result for a fragment that is no longer alive is dropped.
            if (!FragmentUtils.isAlive(TalkFragment.this)) {
                return;
            }
            if (result && talkView != null) {
                final TextViewButton giftButton = (TextViewButton) talkView.findViewById(R.id.gift_button);
                if (giftSendView != null && giftButton != null && chatEnabled) {
                    // The image view's context is kept for onCancelled.
                    giftImage = (ImageView) talkView.findViewById(R.id.random_gift);
                    context = giftImage.getContext();
                    // An image already set is not reloaded, so the first suggestion stays on
                    // screen.
                    if (giftImage != null && giftImage.getDrawable() == null) {
                        String URL = "https://cdn.example/img/p/prezenty/96/" + Integer.toString(giftId) + ".png";
                        PhotosLoader.getInstance().loadUrl(URL, giftImage);
                    }

                    giftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls the event handler directly, so the gift dialog opens only
                            // while no gift is in progress.
                            onPwGiveGiftEvent(new PwGiveGiftEvent());
                        }
                    });

                    giftSendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (talkView != null) {
                                giftButton.performClick();
                            }
                        }
                    });
                }
            }
            // The task's own id is cleared after use.
            giftId = 0;
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            if (context != null) {
                Glide.get(context).clearMemory();
            }
        }
    }

}

/*
 * Hosts a live camera room: it restores the room's CamsUser from saved state or the launch intent,
 * then joins the room through a sync broadcast and drives playback through the inherited player.
 * The lifecycle methods are the control path: onStart starts and binds NodeService, onResume
 * registers the broadcast receivers and calls startStreaming, and onPause or onStop leave the room
 * unless picture-in-picture keeps the stream alive. startStreaming always leaves the room first,
 * then either joins now or starts a background task that polls NodeService and calls it again. The
 * nested ViewHelper owns the views for overlay, controls, dim, timer, viewer counter and PiP, and
 * tears itself down on the lifecycle's ON_DESTROY. Otto CamsEvent actions from chat spans and
 * dialogs come back through onCamsMultiEvent.
 */
package pl.fenrira.core.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;

import androidx.core.view.ViewKt;

import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;

import pl.fenrira.core.R;
import pl.fenrira.core.chat.ChatSessionManager;
import pl.fenrira.core.events.cams.CamsEvent;
import pl.fenrira.core.events.navargs.StreamArgs;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.features.cams.CamsJoinRoomFeature;
import pl.fenrira.core.features.cams.CamsLeaveRoomFeature;
import pl.fenrira.core.models.CamGuest;
import pl.fenrira.core.models.CamsUser;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.StreamingSourceProvider;
import pl.fenrira.core.models.User;
import pl.fenrira.core.services.NodeService;
import pl.fenrira.core.sync.ProfileLoader;
import pl.fenrira.core.ui.dialogs.CamDialogFragment;
import pl.fenrira.core.ui.dialogs.CamGuestDialogFragment;
import pl.fenrira.core.ui.fragments.ChatFragment;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.ui.interfaces.EventTouchListener;
import pl.fenrira.core.ui.views.AbstractStreamActivity;
import pl.fenrira.core.ui.views.YoutubePlayerView;
import pl.fenrira.core.utils.ActivityHelper;
import pl.fenrira.core.utils.AnalyticsLogger;
import pl.fenrira.core.utils.IntervalTimer;
import pl.fenrira.core.utils.interfaces.ItemClickSpan;
import pl.fenrira.core.viewmodels.CamsViewModel;

/**
 * Serves as click listener for the two views ViewHelper.setClickListener wires, and as input-state
 * listener for the ActivityHelper created in onCreate.
 */
public abstract class AbstractCamActivity extends AbstractStreamActivity implements
        View.OnClickListener, ActivityHelper.ActivityHelperListener {

    /**
     * Bound to the main looper so closeWithOptions can run its onFinished callback in a later
     * message, after finish() has been requested.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected BroadcastReceiver camsReceiver;
    protected SyncLocalBroadcastReceiver syncReceiver;
    protected CamsUser camsUser;
    protected CamsViewModel viewModel;
    /**
     * Not created anywhere in this class, so every use outside onClick is null-checked.
     */
    protected ViewHelper viewHelper;
    protected User currentUser;
    protected String roomName = null;
    protected int roomId;
    protected StaticProfilData profileData;
    protected AlertDialog alertDialog;
    protected ActivityHelper inputHelper;
    /**
     * Holds the running StreamReadinessTask so that onPause, onStop and onDestroy can cancel it.
     */
    protected StreamReadinessTask streamTask;
    /**
     * Selects which ViewModel stream sets the viewer counter: the guest list size when true, the
     * viewer count when false. It also gates the guest dialog in onClick and is passed to the
     * guest menu dialogs.
     */
    protected boolean isGuest = false;
    /**
     * Set when PiP mode is entered and cleared by the next onResume, which then skips the restart
     * because onPause did not tear the stream down.
     */
    protected boolean inPictureInPicture = false;
    private String streamUrl = null;
    private NodeService nodeService;
    private boolean serviceBound = false;
    /**
     * Lets stopSync leave the room directly through the bound NodeService. Before the binding
     * completes, it falls back to a leave-room sync broadcast.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NodeService.LocalBinder binder = (NodeService.LocalBinder) service;
            nodeService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // nodeService keeps its old reference here, but stopSync checks serviceBound first, so
            // it switches back to the broadcast path.
            serviceBound = false;
        }
    };
    /**
     * Not assigned in this class. It gates automatic PiP on back press and on user leave, and
     * decides whether back closes at once or asks for confirmation.
     */
    protected boolean pictureInPictureEnabled;

    /**
     * Each observer is tied to this activity's lifecycle, so updates stop once the activity is
     * destroyed. Only one of the two handlers acts for a given isGuest value.
     */
    private void observeViewModel() {
        viewModel.getGuests().observe(this, this::onGuestsChanged);
        viewModel.getViewerCount().observe(this, this::onViewerCountChanged);
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(CamsViewModel.class);
    }

    /**
     * For a guest the counter shows the number of guests in the list. A null list leaves the
     * counter unchanged.
     */
    private void onGuestsChanged(List<?> list) {
        if (isGuest) {
            if (list != null) {
                updateViewerCount(list.size());
            }
        }
    }

    private void onViewerCountChanged(Integer size) {
        if (!isGuest) {
            updateViewerCount(size);
        }
    }

    /**
     * Confirmation path from the stop-streaming dialog: it re-enters closeWithOptions with
     * fullClose true and the same callback, so the callback still runs after the confirmation.
     */
    private void onEndConfirmed(Runnable onFinished, DialogInterface dialog, int which) {
        closeWithOptions(true, onFinished);
    }

    private void onErrorDialogOk(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Shows the connecting overlay, then asks the sync receiver to run CamsJoinRoomFeature with
     * the room id and force set to true.
     */
    private void connectToRoom() {
        viewHelper.showOverlayMessage(getString(R.string.cams_streaming_connection_room));
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", camsUser.roomId);
        bundle.putBoolean("force", true);

        SyncLocalBroadcastReceiver.startSync(getApplicationContext(),
                CamsJoinRoomFeature.class.getName(), bundle);

        // The player is reset before it is prepared, so a rejoin starts from a fresh player state
        // rather than a stale one.
        resetPlayer();
        preparePlayer();
    }

    /**
     * The service path is used only while the binding is live. Otherwise a forced
     * CamsLeaveRoomFeature sync is broadcast. The player is reset in both cases.
     */
    private void stopSync() {
        if (serviceBound) {
            nodeService.leaveRoom();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("force", true);
            SyncLocalBroadcastReceiver.startSync(getApplicationContext(),
                    CamsLeaveRoomFeature.class.getName(), bundle);
        }
        resetPlayer();
    }

    /**
     * One receiver is registered once per action, so it gets all seven cams broadcasts. A single
     * unregisterReceiver call on LocalBroadcastManager removes every filter registered for it.
     */
    private void registerCamsReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(camsReceiver, new IntentFilter("pl.renlabex.app.cams.CAMS_ON_JOIN_ROOM"));
        LocalBroadcastManager.getInstance(this).registerReceiver(camsReceiver, new IntentFilter("pl.renlabex.app.cams.CAMS_ON_PUBLIC_MESSAGE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(camsReceiver, new IntentFilter("pl.renlabex.app.cams.CAMS_ON_CHANGE_TITLE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(camsReceiver, new IntentFilter("pl.renlabex.app.cams.CAMS_ON_START_STREAM"));
        LocalBroadcastManager.getInstance(this).registerReceiver(camsReceiver, new IntentFilter("pl.renlabex.app.cams.CAMS_ON_STOP_STREAM"));
        LocalBroadcastManager.getInstance(this).registerReceiver(camsReceiver, new IntentFilter("pl.renlabex.app.cams.CAMS_ON_LEAVE_ROOM"));
        LocalBroadcastManager.getInstance(this).registerReceiver(camsReceiver, new IntentFilter("pl.renlabex.app.cams.CAMS_ON_JOIN_ROOM_ERROR"));
    }

    private void registerSyncReceiver() {
        syncReceiver = new SyncLocalBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
    }

    /**
     * Uses the application context while registration used the activity, which is fine because
     * LocalBroadcastManager.getInstance returns one per-application instance. The field is kept,
     * so a later onResume can register the same receiver again.
     */
    private void unregisterCamsReceivers() {
        if (camsReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(camsReceiver);
        }
    }

    /**
     * The field is nulled because registerSyncReceiver builds a new receiver on each onResume.
     */
    private void unregisterSyncReceiver() {
        if (syncReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
    }

    /**
     * A connection callback from the stream base class restarts the whole leave-then-join cycle.
     */
    @Override
    protected void onConnected() {
        startStreaming();
    }

    /**
     * Exactly one player view stays visible: the YouTube view for the YOUTUBE provider, and the
     * other player view for any other provider.
     */
    protected void updatePlayerForProvider(StreamingSourceProvider streamingSourceProvider) {
        ViewKt.setGone(viewHelper.youtubePlayerView, streamingSourceProvider != StreamingSourceProvider.YOUTUBE);
        ViewKt.setGone(viewHelper.playerView, streamingSourceProvider == StreamingSourceProvider.YOUTUBE);
    }

    public void close(boolean fullClose) {
        closeWithOptions(fullClose, null);
    }

    /**
     * When fullClose is true, the activity finishes with a fade and reopens the activity from
     * getSyncIntent, if any. When it is false, nothing closes until the user confirms in a dialog.
     */
    protected void closeWithOptions(boolean fullClose, Runnable onFinished) {
        if (fullClose) {
            overridePendingTransition(R.anim.fragment_fade_out, R.anim.fragment_fade_out);
            finish();

            if (onFinished != null) {
                // Posted rather than called, so the callback runs after this method returns and
                // the activity is already finishing.
                mainHandler.post(onFinished);
            }
            Intent syncIntent = getSyncIntent();
            if (syncIntent != null) {
                // Brings an existing instance of that activity forward instead of stacking a new
                // one.
                syncIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(syncIntent);
            }
        } else {
            // The negative button passes a null listener, so Cancel only dismisses the dialog and
            // the activity stays open.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.stream_stop_streaming)
                    .setCancelable(false)
                    .setPositiveButton(R.string.action_end, (dialog, which) -> {
                        onEndConfirmed(onFinished, dialog, which);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        }
    }

    /**
     * Returns true only when the PiP permission and feature checks pass and ViewHelper actually
     * switched into PiP. Callers use false to fall back to closing.
     */
    public boolean enterPictureInPicture() {
        if (isPipPermissionGranted()) {
            if (!hasPipFeature()) {
                return false;
            }
            return viewHelper.tryEnterPip(this);
        }

        return false;
    }

    /**
     * The default playback address is the variant-2 HTTPS playlist form.
     */
    public String getStreamUrl() {
        return getStreamUrlVariant(2);
    }

    // Rewrites the stored RTMP address into the protocol/port form of the requested variant
    public String getStreamUrlVariant(int variant) {
        // Each case takes a copy of the stored address and applies plain substring replacements.
        // Variant 1 only swaps the mix_ codec form. Unknown variants return the copy unchanged.
        String result = String.valueOf(this.streamUrl);
        switch (variant) {
            case 1:
                // A name containing mix_a.f4v becomes speex_a.f4v_aac. A name without mix_ is
                // returned as it is.
                if (result.contains("mix_")) {
                    result = result.replace("mix_", "speex_").replace(".f4v", ".f4v_aac");
                }
                break;
            case 2:
                if (result.contains("mix_")) {
                    result = result.replace("mix_", "speex_").replace(".f4v", ".f4v_aac");
                }

                // Traced: rtmp, then host:1935/, then mix_a.f4v becomes https, then host:443/,
                // then speex_a.f4v_aac/playlist.m3u8. The replace calls replace every occurrence,
                // not only the scheme.
                result = !TextUtils.isEmpty(result) ? result.replace("rtmp", "https").replace(".f4v_aac", ".f4v_aac/playlist.m3u8").replace(":1935/", ":443/") : this.streamUrl;
                break;
            case 3:
                // Unlike variant 2, there is no mix_ rewrite and the port is kept. The playlist
                // suffix is added only if .f4v_aac is already in the address.
                result = !TextUtils.isEmpty(result) ? result.replace("rtmp", "http").replace(".f4v_aac", ".f4v_aac/playlist.m3u8") : this.streamUrl;
                break;
            case 4:
                // Gives an RTSP address, mapping port 1935 to 554. The path is untouched.
                result = !TextUtils.isEmpty(result) ? result.replace("rtmp", "rtsp").replace(":1935/", ":554/") : this.streamUrl;
                break;
            default:
                break;
        }
        return result;
    }

    public boolean isSameStreamUrl(String streamUrl, String streamUrl1) {
        if (!TextUtils.isEmpty(streamUrl) && !TextUtils.isEmpty(streamUrl1)) {
            streamUrl = streamUrl.replace("rtmp", "").replace("rtsp", "").replace("://", "").toLowerCase();
            streamUrl1 = streamUrl1.replace("rtmp", "").replace("rtsp", "").replace("://", "").toLowerCase();
            return streamUrl.equals(streamUrl1);
        }
        return false;
    }

    /**
     * Every start first leaves the room and resets the player, so repeated calls from onResume,
     * onConnected or the task never stack two joins.
     */
    protected void startStreaming() {
        stopSync();

        // When NodeService reports true, the join happens now. Otherwise a polling task waits
        // until it reports true and then calls this method again.
        if (NodeService.isAppInBackground()) {
            connectToRoom();
        } else {
            streamTask = new StreamReadinessTask();
            streamTask.execute();
        }
    }

    /**
     * Loader id 0 is reused on every call. The loader fetches the profile for camsUser.name.
     */
    protected void loadProfileData() {
        getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<StaticProfilData>() {

            @Override
            public void onLoaderReset(Loader<StaticProfilData> loader) {
            }

            @Override
            public Loader<StaticProfilData> onCreateLoader(int id, Bundle arguments) {
                return new ProfileLoader(getApplicationContext(), camsUser.name);
            }

            @Override
            public void onLoadFinished(Loader<StaticProfilData> loader, StaticProfilData data) {
                // Results that arrive after the activity began finishing or was destroyed are
                // dropped, so no fragment of a dead activity is touched.
                if (!isFinishing()
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !isDestroyed())) {
                    // The chat fragment is found by the tag attachChatFragment uses, so it gets
                    // the profile even when it was attached before loading ended.
                    if (data != null) {
                        profileData = data;
                        Fragment f = getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
                        if (f instanceof ChatFragment) {
                            ((ChatFragment) f).setProfileData(profileData);
                        }
                    }
                }
                // The loader is destroyed after each result because initLoader reuses an existing
                // loader with the same id. A later call with profileData still null therefore
                // loads again instead of getting the old result.
                getSupportLoaderManager().destroyLoader(loader.getId());
            }
        });
    }

    @Override
    public void onInputStateChanged(int state) {
        // Only state 1 clears EditText focus. Other states are left to ViewHelper's own listener.
        if (state == 1) {
            inputHelper.clearFocus(EditText.class);
        }
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * Not cancelable, so the only way out is OK, which finishes the activity.
     */
    protected void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    onErrorDialogOk(dialog, which);
                });

        // Kept in a field so onDestroy can dismiss it if it is still showing.
        alertDialog = builder.create();
        alertDialog.show();
    }

    protected void updateViewerCount(int count) {
        if (viewHelper != null) {
            viewHelper.setViewerCount(count);
        }
    }

    @Override
    public void onBackPressed() {
        // PiP is tried only when it is enabled, permitted and not already active. If entering
        // succeeds, back does nothing else.
        if (pictureInPictureEnabled && isPipPermissionGranted()
                && !isInPictureInPictureMode()
                && enterPictureInPicture()) {
            return;
        }

        // When PiP is enabled but entering failed, this passes false and shows the stop dialog.
        // When PiP is disabled, it closes at once.
        close(!pictureInPictureEnabled);
    }

    @Subscribe
    public void onCamsMultiEvent(CamsEvent event) {
        if (event.getAction() != null) {
            switch (event.getAction()) {
                case "cams.sa.openProfile":
                    Bundle eventData = event.getData();
                    String profile = eventData.getString("pl.fenrira.core.ui.AbstractBaseActivity.EXTRA_OPEN", null);
                    if (profile != null) {
                        // The profile login and a ProfileOpenEvent travel as extras on the sync
                        // intent. Nothing is sent when getSyncIntent returns null.
                        Intent intent = getSyncIntent();
                        if(intent != null){
                            intent.putExtra("pl.fenrira.core.ui.AbstractBaseActivity.EXTRA_USER_LOGIN", profile);
                            intent.putExtra("pl.fenrira.core.ui.AbstractBaseActivity.EXTRA_OPEN", new ProfileOpenEvent(profile));
                            startActivity(intent);
                        }

                        // After opening the profile, the stream tries to continue in PiP. If that
                        // fails, close(false) asks the user to confirm stopping.
                        if (!enterPictureInPicture()) {
                            close(false);
                        }
                    }
                    break;
                case "cams.sa.openLink":
                    // An address with no app to handle it shows a generic error toast instead of
                    // crashing.
                    String uri = event.getData().getString("uri");
                    if (!TextUtils.isEmpty(uri)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(this, R.string.error_unknown_problem, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case "cams.sa.openGuestMenu":
                    eventData = event.getData();

                    // This local CamGuest shadows the camsUser field. Switch cases share one
                    // scope, so the kickUser case below reuses the same local.
                    CamGuest camsUser = eventData.getParcelable("camsUser");
                    if (camsUser != null) {
                        DialogHelper.showDialog(getSupportFragmentManager(),
                                CamDialogFragment.newGuestMenuInstance(camsUser, getApplicationContext(), isGuest));
                    } else {
                        // With no parcelable guest, a CamGuest holding only the login is built, so
                        // the same menu dialog still opens. With neither value, nothing is shown.
                        String login = eventData.getString("loginLoad", null);
                        if (login != null) {
                            camsUser = new CamGuest();
                            camsUser.setLogin(login);
                            DialogHelper.showDialog(getSupportFragmentManager(),
                                    CamDialogFragment.newGuestMenuInstance(camsUser, getApplicationContext(), isGuest));
                        }
                    }
                    break;
                case "cams.sa.openMenu":
                    // Passes whatever profileData holds at this moment, which may still be null
                    // before loadProfileData completes.
                    DialogHelper.showDialog(getSupportFragmentManager(),
                            CamDialogFragment.newProfileMenuInstance(profileData, getApplicationContext(), 2));
                    break;
                case "cams.sa.kickUser":
                    eventData = event.getData();
                    camsUser = eventData.getParcelable("camsUser");
                    if (camsUser != null) {
                        // The kick request is a local broadcast carrying only the guest id, for
                        // whichever component listens for that action.
                        Intent localIntent = new Intent("pl.renlabex.app.cams.CAMS_KICK_USER");
                        localIntent.putExtra("userId", camsUser.getId());
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
                    }

                    break;
                case "cams.sa.hideChatLayout":
                    // Controls are toggled only when the input helper reports a state other than
                    // 0.
                    if (viewHelper != null && inputHelper.getInputState() != 0) {
                        viewHelper.toggleControls(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The first tap on close shows hidden controls. A tap while they are visible finishes the
        // activity.
        if (viewHelper.closeAllView.equals(v)) {
            if (viewHelper.isControlsVisible()) {
                finish();
            } else {
                viewHelper.setControlsVisible(true, true);
            }
        } else if (viewHelper.viewersContainer.equals(v)) {
            if (isGuest) {
                // The dialog gets the stream start time, computed as the current time minus the
                // timer's elapsed value, and it is shown only to guests.
                DialogHelper.showDialog(getSupportFragmentManager(), CamGuestDialogFragment.newInstance(System.currentTimeMillis() - viewHelper.timer.elapsed()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing intent returns before any field is set, so everything after this point assumes
        // an intent exists.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        currentUser = Session.getCurrentUser(getApplicationContext());
        inputHelper = new ActivityHelper(this, this);
        initViewModel();
        observeViewModel();

        // On recreation, saved state wins over the intent. streamUrl is restored only when its key
        // is present.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("streamUrl")) {
                streamUrl = savedInstanceState.getString("streamUrl");
            }
            profileData = savedInstanceState.getParcelable("profileData");
            camsUser = savedInstanceState.getParcelable("camsUser");
        } else {
            // StreamArgs is checked first, and the bare camsUser extra is used only if it gave
            // nothing.
            StreamArgs args = intent.getParcelableExtra("streamArgs");
            if (args != null) {
                camsUser = args.getCamsUser();
            }

            if (camsUser == null) {
                camsUser = intent.getParcelableExtra("camsUser");
            }
        }

        // Without a room user there is nothing to join, so the activity shows an error and
        // finishes.
        if (camsUser == null) {
            Toast.makeText(this, R.string.cams_streaming_other_error, Toast.LENGTH_LONG).show();
            finish();
        } else {
            roomId = camsUser.roomId;
            roomName = camsUser.name;

            if (roomName != null) {
                AnalyticsLogger.logScreen(this, "/kamerki/" + roomName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver reference is dropped after super.onDestroy, because onPause already
        // unregistered it for normal exits.
        camsReceiver = null;

        // Dismissing an open dialog prevents a window leak. Exceptions from dismiss are only
        // logged.
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
                alertDialog = null;
            } catch (Exception e) {
                timber.log.Timber.d("CamActivity dismiss alertDialog exception: %s", e.getMessage());
            }
        }

        // cancel(true) also interrupts the sleeping worker thread, and doInBackground checks
        // isCancelled on its next loop.
        if (streamTask != null && !streamTask.isCancelled()) {
            streamTask.cancel(true);
            streamTask = null;
        }

        if (viewHelper != null) {
            viewHelper.destroy();
            viewHelper = null;
        }

        if (inputHelper != null) {
            inputHelper.release();
            inputHelper = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sync receiver and input helper stop on every pause, even in PiP.
        unregisterSyncReceiver();
        inputHelper.stop();

        // Outside PiP, the room is left and the cams receivers are removed. In PiP they stay
        // active, so the stream keeps playing while paused.
        if (!isPipPermissionGranted() || !isInPictureInPictureMode()) {
            stopSync();
            unregisterCamsReceivers();

            if (streamTask != null) {
                streamTask.cancel(true);
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // In PiP the controls and dim are hidden. They come back when PiP ends.
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (viewHelper != null) {
            viewHelper.setStreamLayout(!isInPictureInPictureMode);
        }

        // The flag is only set here, never cleared here. onResume clears it.
        if (isInPictureInPictureMode) {
            inPictureInPicture = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: the sync receiver and input helper are set up on every resume.
        registerSyncReceiver();
        inputHelper.start();

        // When returning from PiP, the receivers and stream are still live, so registering and
        // starting again is skipped once.
        if (inPictureInPicture) {
            inPictureInPicture = false;
            return;
        }

        registerCamsReceivers();
        startStreaming();
        // The profile is loaded only when neither saved state nor an earlier load supplied it.
        if (profileData == null) {
            loadProfileData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the keys onCreate reads back on recreation.
        outState.putParcelable("profileData", profileData);
        outState.putParcelable("camsUser", camsUser);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The service is started as well as bound, so it outlives this binding. The connection
        // fills nodeService asynchronously.
        Intent intent = new Intent(this, NodeService.class);
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        if (viewHelper != null) {
            // When the current user's photoId is 0, chat input is disabled, and the toast appears
            // only if a chat fragment existed to disable.
            if (currentUser.photoId == 0) {
                boolean chatInputDisabled = viewHelper.disableChatInput();
                if (chatInputDisabled) {
                    Toast.makeText(this, R.string.cams_streaming_no_photo, Toast.LENGTH_LONG)
                            .show();
                }
            }
            viewHelper.setMessageRes(R.string.connecting_to_video);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping while in PiP, or after PiP was entered, leaves the room and finishes the
        // activity instead of keeping a hidden stream running.
        if ((isPipPermissionGranted() && isInPictureInPictureMode())
                || inPictureInPicture) {
            stopSync();
            unregisterCamsReceivers();

            if (streamTask != null) {
                streamTask.cancel(true);
            }
            finish();
        }

        // Unbinding only when bound avoids an IllegalArgumentException for an unregistered
        // connection.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Going home enters PiP automatically under the same conditions as the back button, and
        // ignores the result.
        if (pictureInPictureEnabled && isPipPermissionGranted()
                && !isInPictureInPictureMode()) {
            enterPictureInPicture();
        }
    }

    /**
     * Looks up all stream views once from the content root. It listens to the activity lifecycle
     * so it can release the player, chat fragment and animations on ON_DESTROY.
     */
    protected static class ViewHelper implements LifecycleObserver, VideoListener, ActivityHelper.ActivityHelperListener {
        /**
         * Exactly these two views get the activity's click listener, and onClick handles both.
         */
        static final int[] clickableViewIds = new int[]{R.id.counterbar_viewers_container, R.id.close_all};
        final PlayerView playerView;
        final YoutubePlayerView youtubePlayerView;
        final Lifecycle lifecycle;
        final ViewGroup rootView;
        final View viewersContainer;
        final View overlayView;
        final View dimView;
        final FrameLayout commentViews;
        final TextView streamTimerView;
        final TextView counterView;
        final View closeAllView;
        final TextView titleView;
        final ViewGroup controlsView;
        final TextView promoView;
        final TextView streamMessageView;
        /**
         * Calls updateTimer on each tick with an interval of 1000. Destroy stops it.
         */
        final IntervalTimer timer = new IntervalTimer(this::updateTimer, 1000);
        /**
         * Filled by onVideoSizeChanged. It stays null until the first video size report, and
         * tryEnterPip refuses while it is null.
         */
        Rational aspectRatio;
        /**
         * The centred video rectangle handed to PiP as the source hint. It is null until a video
         * size arrives.
         */
        Rect sourceRect;
        ChatFragment chatFragment;

        ViewHelper(AbstractCamActivity activity) {
            rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            lifecycle = activity.getLifecycle();
            // Registering here is what makes the ON_DESTROY-annotated destroy run automatically.
            lifecycle.addObserver(this);

            playerView = rootView.findViewById(R.id.player_view);
            youtubePlayerView = rootView.findViewById(R.id.player_yt_view);
            titleView = rootView.findViewById(R.id.cams_title);
            promoView = rootView.findViewById(R.id.cams_promo);
            overlayView = rootView.findViewById(R.id.overlay);
            AppCompatImageView streamImageView = rootView.findViewById(R.id.stream_image);
            streamMessageView = rootView.findViewById(R.id.stream_message);
            controlsView = rootView.findViewById(R.id.controls);
            counterView = rootView.findViewById(R.id.cams_counter);
            viewersContainer = rootView.findViewById(R.id.counterbar_viewers_container);
            streamTimerView = rootView.findViewById(R.id.cams_stream_timer);
            commentViews = rootView.findViewById(R.id.comment_views);
            closeAllView = rootView.findViewById(R.id.close_all);
            dimView = rootView.findViewById(R.id.dim);
        }

        void toggleControls(boolean fullToggle) {
            setControlsVisible(!isControlsVisible(), fullToggle);
        }

        /**
         * The overlay fades in over 500 and its alpha is pinned to 1 at the end. Setting a
         * listener replaces any listener a pending hideOverlay left on the same animator.
         */
        void showOverlayMessage(String message) {
            setMessageText(message);
            overlayView.setVisibility(View.VISIBLE);
            overlayView.animate()
                    .alpha(1)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            overlayView.setAlpha(1);
                        }
                    })
                    .start();
        }

        /**
         * The fragment is tagged with ChatFragment.TAG, so loadProfileData can find it later.
         * Touches on the controls area are handled by an EventTouchListener built from a
         * hideChatLayout event.
         */
        void attachChatFragment(FragmentManager fragmentManager, StaticProfilData profileData) {
            chatFragment = ChatFragment.newInstance(profileData, 2);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(commentViews.getId(), chatFragment, ChatFragment.TAG);
            transaction.commit();

            CamsEvent event = new CamsEvent("cams.sa.hideChatLayout");
            controlsView.setOnTouchListener(new EventTouchListener(event));
        }

        @Override
        public void onInputStateChanged(int state) {
            // With controls hidden there is no dim. Otherwise state 0 gives 0.66 and any other
            // state 0.15, applied without animation.
            if (!isControlsVisible()) {
                setDimAlpha(0, false);
            } else {
                setDimAlpha(state == 0 ? 0.66f : 0.15f, false);
            }
        }

        void attachPlayer(ExoPlayer player) {
            if (playerView != null) {
                playerView.setResizeMode(1);
                // Registering the helper as listener lets onVideoSizeChanged record the sizes that
                // PiP needs, and destroy removes the same registration.
                playerView.setPlayer(player);
                if (player instanceof SimpleExoPlayer) {
                    ((SimpleExoPlayer) player).addListener(this);
                }
            }
        }

        /**
         * The page start shows the connecting overlay and the page load hides it. The view itself
         * is returned as the ChatSessionManager.
         */
        ChatSessionManager setupYoutubePlayer() {
            youtubePlayerView.setYoutubePlayerCallback(new YoutubePlayerView.YoutubePlayerCallback() {
                @Override
                public void onPageStarted2(YoutubePlayerView htmlPlayerView) {
                    showOverlayMessage(getContext().getString(R.string.cams_streaming_connection_server));
                }

                @Override
                public void onPageLoaded(YoutubePlayerView youTubePlayerView) {
                    hideOverlay();
                }

                @Override
                public void onWebClientReady(YoutubePlayerView youTubePlayerView) {
                }
            });

            return youtubePlayerView;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void destroy() {
            // Runs from the ON_DESTROY lifecycle event and is also called by the activity's
            // onDestroy.
            timer.stop();

            if (chatFragment != null) {
                try {
                    final FragmentTransaction transaction = chatFragment.requireActivity()
                            .getSupportFragmentManager().beginTransaction();
                    transaction.remove(chatFragment);
                    // commitAllowingStateLoss avoids the IllegalStateException that a plain commit
                    // throws after state is saved. requireActivity throws if the fragment is
                    // detached, and both cases land in the catch.
                    transaction.commitAllowingStateLoss();
                    chatFragment = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The player is detached from the view and its listener removed, so the helper no
            // longer receives player callbacks after destruction.
            Player player = playerView.getPlayer();
            if (player instanceof SimpleExoPlayer) {
                ((SimpleExoPlayer) player).removeListener(this);
            }

            youtubePlayerView.setYoutubePlayerCallback(null);
            playerView.setPlayer(null);
            overlayView.animate().cancel();
            overlayView.animate().setListener(null);
            lifecycle.removeObserver(this);
        }

        boolean disableChatInput() {
            if (chatFragment != null) {
                chatFragment.setInputEnabled(false);
                return true;
            }

            return false;
        }

        /**
         * Requires a known aspect ratio between 0.5 and 2.1. For example, 1920x1080 gives 1.78 and
         * 1080x1920 gives 0.56, which are accepted, but 2560x1080 gives 2.37, which is refused.
         */
        boolean tryEnterPip(Activity activity) {
            if (activity == null) {
                return false;
            }

            if (aspectRatio == null
                    || aspectRatio.floatValue() < 0.5f
                    || aspectRatio.floatValue() > 2.1) {
                return false;
            }

            final PictureInPictureParams params = new PictureInPictureParams.Builder()
                    .setAspectRatio(aspectRatio)
                    .setSourceRectHint(sourceRect)
                    .build();

            // enterPictureInPictureMode throws IllegalArgumentException for parameters the
            // platform rejects, and that case is reported as false.
            try {
                if (activity.enterPictureInPictureMode(params)) {
                    // On success the controls are hidden right away, before
                    // onPictureInPictureModeChanged also calls setStreamLayout.
                    controlsView.setVisibility(View.GONE);
                    return true;
                }
            } catch (IllegalArgumentException e) {
                //ignore
            }

            return false;
        }

        /**
         * Waits 1000, fades out over 250, and only then marks the overlay GONE, so a short message
         * stays readable.
         */
        void hideOverlay() {
            overlayView.animate()
                    .alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            overlayView.setVisibility(View.GONE);
                        }
                    })
                    .setStartDelay(1000)
                    .setDuration(250)
                    .start();
        }

        Context getContext() {
            return rootView.getContext();
        }

        /**
         * Whether controls count as visible depends solely on the comment container's visibility.
         * Without that container they are always reported hidden.
         */
        boolean isControlsVisible() {
            return commentViews != null && commentViews.getVisibility() == View.VISIBLE;
        }

        /**
         * A null configuration leaves the mode unchanged. Landscape selects mode 2 and any other
         * orientation mode 1.
         */
        void updateResizeMode(Configuration newConfig) {
            if (newConfig != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    playerView.setResizeMode(2);
                } else {
                    playerView.setResizeMode(1);
                }
            }
        }

        void setDimAlpha(final float alpha, boolean animated) {
            // Any running dim animation is cancelled first, so the latest requested alpha wins.
            dimView.animate().cancel();

            if (!animated) {
                dimView.setAlpha(alpha);
            } else {
                // Fades over 200 with deceleration on a hardware layer. The end listener pins the
                // exact target alpha.
                dimView.animate()
                        .alpha(alpha)
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .withLayer()
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                dimView.setAlpha(alpha);
                            }
                        }).start();
            }
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Rational exists only from Lollipop, so on older releases aspectRatio stays null
                // and tryEnterPip always refuses.
                aspectRatio = new Rational(videoWidth, videoHeight);
            }

            Rect bounds = new Rect();
            playerView.getLocalVisibleRect(bounds);
            sourceRect = new Rect();
            // The raw video size is centred in the player's visible bounds using integer halves.
            // With bounds of 1080x600 and a 640x360 video, this gives top 120, bottom 480, left
            // 220 and right 860.
            sourceRect.top = (bounds.height() / 2) - (videoHeight / 2);
            sourceRect.bottom = (bounds.height() / 2) + (videoHeight / 2);
            sourceRect.left = (bounds.width() / 2) - (videoWidth / 2);
            sourceRect.right = (bounds.width() / 2) + (videoWidth / 2);
        }

        @Override
        public void onRenderedFirstFrame() {

        }

        void setMessageRes(int resId) {
            streamMessageView.setText(resId);
        }

        void setMessageText(String message) {
            streamMessageView.setText(message);
        }

        /**
         * Ids missing from the current layout are skipped silently.
         */
        void setClickListener(View.OnClickListener clickListener) {
            View cv;
            for (int id : clickableViewIds) {
                cv = rootView.findViewById(id);
                if (cv != null) {
                    cv.setOnClickListener(clickListener);
                }
            }
        }

        void setPromoText(String promo) {
            if (promo == null) {
                promoView.setText(null);
            } else {
                // The whole promo text becomes one clickable span. Its openLink event carries the
                // text itself as the uri, and onCamsMultiEvent opens it.
                SpannableString ss = new SpannableString(promo);
                Bundle data = new Bundle(1);
                CamsEvent event = new CamsEvent("cams.sa.openLink");
                event.setData(data);

                // The bundle is filled after setData, which still works because the event holds
                // this same Bundle object.
                data.putString("uri", promo);
                ss.setSpan(new ItemClickSpan(event), 0, promo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                promoView.setMovementMethod(LinkMovementMethod.getInstance());
                promoView.setText(ss);
            }
        }

        void updateTimer(long millis) {
            // Only minutes and seconds are shown, and hours wrap away. For example, 125000 gives
            // 02:05, and 3725000 also gives 02:05 because its 62 minutes become 2.
            final long seconds = (millis / 1000) % 60;
            final long minutes = ((millis / (1000 * 60)) % 60);
            streamTimerView.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
        }

        void setTitle(String title) {
            titleView.setText(title);
        }

        void setViewerCount(int count) {
            // Negative counts are clamped, so -3 is shown as 0.
            count = count < 0 ? 0 : count;
            counterView.setText(String.valueOf(count));
        }

        void setViewsVisible(final boolean visible, boolean animated, View... views) {
            // Showing fades from 0 to 1, and hiding fades from 1 to 0. The variable named gone
            // holds VISIBLE when showing.
            float startAlpha = visible ? 0.0f : 1.0f;
            float endAlpha = 1.0f - startAlpha;
            int gone = visible ? View.VISIBLE : View.GONE;
            for (final View view : views) {
                if (view == null) {
                    continue;
                }

                view.animate().cancel();
                // A view already at its target visibility and alpha is left alone, so repeated
                // calls do nothing.
                if ((visible && view.getVisibility() != View.VISIBLE) || (!visible && view.getVisibility() == View.VISIBLE)
                        || view.getAlpha() != endAlpha) {
                    if (!animated) {
                        view.setAlpha(endAlpha);
                        view.setVisibility(gone);
                        view.setEnabled(visible);
                    } else {
                        // When fading out, the view is forced VISIBLE first so the fade can be
                        // seen. It becomes GONE and disabled only when the animation ends.
                        view.setAlpha(startAlpha);
                        view.setVisibility(View.VISIBLE);
                        view.animate().alpha(endAlpha).setDuration(200).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                view.setAlpha(endAlpha);
                                if (!visible) {
                                    view.setVisibility(gone);
                                }
                                view.setEnabled(visible);
                            }
                        }).start();
                    }
                }
            }
        }

        /**
         * The comment area and timer switch together, with the dim at 0.15 when shown and 0 when
         * hidden.
         */
        void setControlsVisible(boolean visible, boolean animated) {
            setViewsVisible(visible, animated, commentViews, streamTimerView);
            setDimAlpha(visible ? 0.15f : 0, animated);
        }

        /**
         * Called with false on entering PiP, so only the video remains.
         */
        void setStreamLayout(boolean visible) {
            controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);
            dimView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Waits on a worker thread until NodeService.isAppInBackground returns true, then starts
     * streaming again on the main thread.
     */
    private class StreamReadinessTask extends AsyncTask<Object, Integer, Long> {
        @Override
        protected Long doInBackground(Object... params) {
            // Polls once per 1000 ms sleep. Cancellation is checked at the top of each loop, and
            // an interrupt from cancel(true) just ends the sleep early.
            while (!NodeService.isAppInBackground()) {
                if (isCancelled()) {
                    return null;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    //ignore
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long aVoid) {
            // AsyncTask skips onPostExecute for cancelled tasks anyway. The extra check guards the
            // restart, which leads startStreaming into connectToRoom.
            if (!isCancelled()) {
                startStreaming();
            }
        }
    }
}

/*
 * Plays a cam room's live video in an ExoPlayer, or hands a YOUTUBE-provider stream to a chat
 * session, and keeps the screen in step with room broadcasts and bus events. onCreate restores the
 * provider, builds the player and view helper, and starts playback when both a stream URL and a
 * room name exist. It then polls every 500 ms until the player position moves off zero, which
 * brings up the chat state and allows picture-in-picture. A BroadcastReceiver handles joining,
 * errors, stream start and stop, leaving and title changes by switching sources through playStream
 * or playYoutubeStream. Bus events, registered only between onResume and onPause, show moderator
 * dialogs and ban messages or reopen the main screen with an extra.
 */
package pl.fenrira.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import pl.fenrira.core.App;
import pl.fenrira.core.DrawableResources;
import pl.fenrira.core.LayoutResources;
import pl.fenrira.core.StringResources;
import pl.fenrira.core.chat.ChatSessionManager;
import pl.fenrira.core.events.cams.AdminMessageEvent;
import pl.fenrira.core.events.cams.CamsEvent;
import pl.fenrira.core.events.cams.CamsUserBannedEvent;
import pl.fenrira.core.events.SolnoTixOpenEvent;
import pl.fenrira.core.events.profil.ShareFacebookEvent;
import pl.fenrira.core.models.StreamingSourceProvider;
import pl.fenrira.core.services.NodeService;
import pl.fenrira.core.ui.dialogs.CamDialogFragment;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.DeviceUtils;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.AnalyticsLogger;
import pl.fenrira.core.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own Player.Listener, so ExoPlayer callbacks arrive here; only state changes
 * and errors do any work, and the other callbacks are empty.
 */
public class CamNativeActivity extends AbstractCamActivity implements Player.Listener {

    /**
     * Created in initPlayer and released and nulled in onDestroy; the null checks elsewhere rely
     * on this.
     */
    private SimpleExoPlayer player;
    /**
     * Built lazily by the first YOUTUBE stream and reused for later ones.
     */
    private ChatSessionManager chatSession;
    /**
     * Starts as UNKNOWN, is restored from saved state under the "provider" key, and is overwritten
     * by join and start-stream broadcasts.
     */
    private StreamingSourceProvider streamProvider = StreamingSourceProvider.UNKNOWN;

    /**
     * The start-up poll; it is posted from onCreate, on each ready state and after source errors,
     * and removed in onDestroy.
     */
    private Runnable retryRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no cam user, nothing is built: no layout, player or receiver, so onDestroy's null
        // checks must stay.
        if (camsUser == null) {
            return;
        }

        // Restoring the provider lets a recreated activity pick the YOUTUBE branch below without
        // waiting for a new broadcast.
        if (savedInstanceState != null) {
            streamProvider = (StreamingSourceProvider)savedInstanceState.getSerializable("provider");

        }

        DeviceUtils.setStatusBar(this, DrawableResources.app_statusbar_cam);

        setContentView(LayoutResources.activity_cam);

        initPlayer();

        camsReceiver = new CamEventReceiver();

        viewHelper = new ViewHelper(this);
        viewHelper.setClickListener(this);
        viewHelper.setTitle(String.format(Locale.getDefault(), "%s, %d", camsUser.name, camsUser.age));
        viewHelper.attachChatFragment(getSupportFragmentManager(), profileData);
        viewHelper.attachPlayer(player);

        inputHelper.setViewHelper(viewHelper);

        // The YOUTUBE provider only gets focus here; no ExoPlayer source is prepared for it.
        if (streamProvider == StreamingSourceProvider.YOUTUBE) {
            viewHelper.youtubePlayerView.requestFocus();
        } else if (getStreamUrl() != null && roomName != null) {
            try {
                playStream(getStreamUrl());

                // polls until playback has started, then brings up the chat
                retryRunnable = new Runnable() {
                    private void refreshChat() {
                        viewHelper.hideOverlay();
                    }

                    @Override
                    public void run() {
                        // A non-zero position is taken as proof that frames arrived; until then
                        // the task re-posts itself every 500 ms and never gives up on its own.
                        if (player != null && player.getCurrentPosition() != 0) {
                            player.setPlayWhenReady(true);

                            if (viewHelper != null) {
                                // When the app is in the background the overlay is simply hidden
                                // on the UI thread; in the foreground a connecting-to-chat message
                                // is shown instead.
                                if (NodeService.isAppInBackground()) {
                                    runOnUiThread(() -> refreshChat());
                                } else {
                                    viewHelper.setMessageRes(StringResources.connecting_to_chat);
                                }
                            }

                            // Picture-in-picture is allowed only once playback has really moved
                            // past position zero.
                            pictureInPictureEnabled = true;

                        } else {
                            mainHandler.postDelayed(this, 500);
                        }
                    }
                };
                mainHandler.postDelayed(retryRunnable, 500);

                viewHelper.playerView.requestFocus();
            } catch (Exception e) {
                Timber.e("Blad przy odpaleniu: %s", e.getMessage());
            }
        }
        // Runs in every branch past the cam-user check, including an UNKNOWN provider.
        updatePlayerForProvider(streamProvider);
    }

    private void initPlayer() {
        // Play-when-ready is set here so each later prepare call starts playing without a further
        // call.
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(this));
        // Fills the view and crops the overflow rather than letterboxing the video.
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before release so no player callback reaches a half-destroyed
        // activity.
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        if (retryRunnable != null) {
            // Removing the task stops the 500 ms poll from re-posting itself after the activity is
            // gone.
            mainHandler.removeCallbacks(retryRunnable);
            retryRunnable = null;
        }

        camsReceiver = null;
        super.onDestroy();
    }

    /**
     * Null-safe wrapper so receiver and error paths can report text even before or after the view
     * helper exists.
     */
    private void showMessage(final String msg) {
        if (viewHelper != null) {
            viewHelper.showOverlayMessage(msg);
        }
    }

    /**
     * Dispatches on the intent action string; any other action is ignored, and a missing action
     * returns at once.
     */
    private class CamEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            String name = intent.getAction();
            if ("pl.renlabex.app.cams.CAMS_ON_JOIN_ROOM".equals(name)) {
                String streamURL = intent.getStringExtra("streamURL");

                Timber.d("CAMS_ON_JOIN_ROOM %s ", streamURL);

                // An empty URL stops handling before the guest flag, special flag or provider
                // change.
                if (TextUtils.isEmpty(streamURL)) {
                    showMessage(getString(StringResources.connecting_to_video_error));
                    return;
                }

                // && binds before ||, so the mod extra alone sets the guest flag even when
                // currentUser is null; nothing here ever resets it to false.
                if (currentUser != null && (currentUser.fp || currentUser.ft) || intent.getBooleanExtra("mod", false)) {
                    isGuest = true;

                }
                isSpecial = intent.getBooleanExtra("isSpecial", false);

                // If the extra is absent the provider becomes null, neither branch below runs, and
                // null is passed on to updatePlayerForProvider.
                streamProvider = (StreamingSourceProvider)intent.getSerializableExtra("provider");

                // For the URL-based provider a new URL is always stored, so onResume and error
                // restarts use it.
                if (streamProvider == StreamingSourceProvider.RENLABEX) {
                    if (!isSameStreamUrl(streamURL, getStreamUrl()) ) {
                        setStreamUrl(streamURL);

                        // The stream is restarted only while playback has not begun (position 0),
                        // so a running stream is not cut by a new URL.
                        if (player != null && player.getCurrentPosition() == 0) {
                            playStream(getStreamUrl());
                        }
                    }
                } else if (streamProvider == StreamingSourceProvider.YOUTUBE) {
                    String streamIdYoutube = intent.getStringExtra("youtubeStreamId");
                    if (TextUtils.isEmpty(streamIdYoutube)) {
                        showMessage(getString(StringResources.connecting_to_video_error));
                        return;
                    }
                    playYoutubeStream(streamIdYoutube);
                }
                updatePlayerForProvider(streamProvider);


                // If video is already flowing, the overlay is hidden at once instead of waiting
                // for the poll.
                if (viewHelper != null && player != null && player.getCurrentPosition() != 0) {
                    runOnUiThread(() -> refreshChat());

                }

                if (viewHelper != null) {
                    // The timer counts from the broadcast's dateStart, or from now when that extra
                    // is missing.
                    viewHelper.timer.startAt(intent.getLongExtra("dateStart", System.currentTimeMillis()));
                    if (isSpecial) {
                        // Only the first piece of the split title is shown; a null or empty split
                        // clears the promo text.
                        List<String> titles = StringUtils.split(intent.getStringExtra("title"));
                        if (titles != null && titles.size() > 0) {
                            viewHelper.setPromoText(titles.get(0));
                        } else {
                            viewHelper.setPromoText(null);
                        }
                    } else {
                        viewHelper.setPromoText(null);
                    }

                }
                // Viewer count falls back to 0 when the extra is absent.
                updateViewerCount(intent.getIntExtra("usersCounter", 0));
            } else if ("pl.renlabex.app.cams.CAMS_ON_JOIN_ROOM_ERROR".equals(name)) {
                String msg = intent.getStringExtra("message");
                // The player stops before the server's message is shown, so the overlay is not
                // covered by stale video.
                if (player != null) {
                    player.stop();
                }
                showMessage(msg);
            } else if ("pl.renlabex.app.cams.CAMS_ON_STOP_STREAM".equals(name)) {
                if (viewHelper != null) {
                    viewHelper.showOverlayMessage(getString(StringResources.owner_stop_stream));
                    if (player != null) {
                        player.stop();
                    }
                }
            } else if ("pl.renlabex.app.cams.CAMS_ON_START_STREAM".equals(name)) {
                // Start-stream broadcasts use other extra keys than join: "type", "streamUrl" and
                // "streamIdYoutube".
                streamProvider = (StreamingSourceProvider)intent.getSerializableExtra("type");

                String streamUrl = intent.getStringExtra("streamUrl");

                String streamIdYoutube = intent.getStringExtra("streamIdYoutube");
                if (streamProvider == StreamingSourceProvider.RENLABEX) {
                    // Unlike the join path, a changed URL is played at once whatever the current
                    // position; a null URL leaves playback as it is.
                    if (streamUrl != null && !isSameStreamUrl(streamUrl, getStreamUrl())) {
                        if (viewHelper != null) {
                            viewHelper.setMessageRes(StringResources.connecting_to_video);
                        }

                        setStreamUrl(streamUrl);

                        playStream(getStreamUrl());
                    }
                } else if (streamProvider == StreamingSourceProvider.YOUTUBE) {
                    if (TextUtils.isEmpty(streamIdYoutube)) {
                        showMessage(getString(StringResources.connecting_to_video_error));
                        return;
                    }
                    playYoutubeStream(streamIdYoutube);

                }
                updatePlayerForProvider(streamProvider);

            } else if ("pl.renlabex.app.cams.CAMS_ON_LEAVE_ROOM".equals(name)) {
                // Each listed code picks the string resource of the same number; any other code,
                // including a missing extra (0), keeps the generic leave message.
                int reason = intent.getIntExtra("reason", 0);
                String message = getString(StringResources.cams_leave_room_reason);
                Timber.i("leave room: %s", reason);
                switch (reason) {
                    case 1:
                        message = getString(StringResources.cams_leave_room_reason_1);
                        break;
                    case 1006:
                        message = getString(StringResources.cams_leave_room_reason_1006);
                        break;
                    case 1301:
                        message = getString(StringResources.cams_leave_room_reason_1301);
                        break;
                    case 1302:
                        message = getString(StringResources.cams_leave_room_reason_1302);
                        break;
                    case 1401:
                        message = getString(StringResources.cams_leave_room_reason_1401);
                        break;

                }

                if (player != null) {
                    player.stop();
                }

                // A second dialog is not stacked on a visible one, but the overlay text is always
                // updated.
                if (alertDialog == null || !alertDialog.isShowing()) {
                    showErrorDialog(null, message);
                }
                showMessage(message);
            } else if ("pl.renlabex.app.cams.CAMS_ON_CHANGE_TITLE".equals(name)) {
                // The special flag comes from the last join broadcast, so non-special rooms always
                // clear the promo text.
                if (isSpecial) {
                    String liveTitle = intent.getStringExtra("title");

                    if (viewHelper != null) {
                        List<String> listTitles = StringUtils.split(liveTitle);
                        if (listTitles != null && listTitles.size() > 0) {
                            viewHelper.setPromoText(listTitles.get(0));
                        } else {
                            viewHelper.setPromoText(null);
                        }
                    }
                } else {
                    if (viewHelper != null) {
                        viewHelper.setPromoText(null);
                    }
                }
            }
        }

        /**
         * Has no null check of its own; both callers check viewHelper first.
         */
        private void refreshChat() {
            viewHelper.hideOverlay();
        }
    }

    /**
     * Does nothing when no main intent is available; otherwise it keeps the activity alive in
     * picture-in-picture if that works, else finishes it, then opens the main screen carrying the
     * event as its extra.
     */
    private void relaunchWithExtra(Parcelable extra) {
        Intent intent = createMainIntent();
        if (intent != null) {
            if (!enterPictureInPicture()) {
                finish();
            }
            intent.putExtra("pl.fenrira.core.ui.AbstractBaseActivity.EXTRA_OPEN", extra);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onAdminMessageReceiveSuccesEvent(AdminMessageEvent event) {
        // The dialog appears only for the user the message targets; it cannot be cancelled and is
        // kept in alertDialog so the leave path can see it is showing.
        if (currentUser.id == event.getUserId()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringResources.moderator_message);
            builder.setMessage(event.getMessage()).setCancelable(false).setPositiveButton(StringResources.ok, (d, id) -> d.dismiss());
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    @Subscribe
    public void onCamsMultiEvent(CamsEvent event) {
        super.onCamsMultiEvent(event);
    }

    @Subscribe
    public void onCamsOnUserBannedSuccesEvent(CamsUserBannedEvent event) {
        // A ban of the current user shows the reason text appended to the prefix when one is
        // given; a ban whose id matches roomId is shown as the owner leaving.
        if (currentUser.id == event.getUserId()) {
            String message = event.getReason();
            showErrorDialog(null, message != null ? getResources().getString(StringResources.banned_user_by_moderator_with_reason) + message : getResources().getString(StringResources.banned_user_by_moderator));
        } else if (roomId == event.getUserId()) {
            showErrorDialog(null, getString(StringResources.owner_left_room));
        }
    }

    @Subscribe
    public void onSolnoTixOpenEvent(SolnoTixOpenEvent event) {
        relaunchWithExtra(event);
    }

    @Subscribe
    public void onShareFacebookEvent(ShareFacebookEvent event) {
        // The source is marked 1 before relaunch; the open cam dialog is then dismissed allowing
        // state loss, because relaunch may already have finished the activity.
        event.setSource(1);
        relaunchWithExtra(event);
        FragmentManager fm = getSupportFragmentManager();
        CamDialogFragment fragment = DialogHelper.findFragment(fm, CamDialogFragment.class);
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Bus events that arrive while paused are not delivered to this activity.
        EventBus2.getInstance().unregister(this);

        // In picture-in-picture the stream keeps playing; otherwise the player stops and onResume
        // prepares it again.
        if (hasPipFeature() && isInPictureInPictureMode()) {
            //do nothing
        } else {
            if (player != null) {
                player.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus2.getInstance().register(this);

        if (player != null) {
            // Re-prepares after a stop or any state other than ready, for example on return from
            // onPause.
            if (player.getPlaybackState() != Player.STATE_READY || !player.getPlayWhenReady()) {
                playStream(getStreamUrl());
            }
        }
    }

    /**
     * The URL prefix picks the source: a URL starting with "http" (so https too) becomes an HLS
     * source, "rtmp" or "rtsp" go through the RTMP data source and an extractor, and any other
     * prefix builds nothing, leaving the player untouched apart from the log line.
     */
    private void playStream(final String streamUrl) {
        MediaSource mediaSource = null;
        if (streamUrl.startsWith("http")) {
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, "cam-");
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(streamUrl));
        } else if (streamUrl.startsWith("rtmp") || streamUrl.startsWith("rtsp")) {
            DataSource.Factory dataSourceFactory = new RtmpDataSourceFactory();
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(streamUrl), mainHandler, null);
        }

        if (mediaSource != null) {
            // Prepares with the position reset and the player state kept.
            player.prepare(mediaSource, true, false);
        }

        Timber.d("ExoPlayer -> streamUrl: %s", streamUrl);
    }

    private void playYoutubeStream(String streamIdYoutube) {
        // The session comes from the view helper's YOUTUBE player setup the first time and is
        // reused afterwards.
        if (chatSession == null) {
            chatSession = viewHelper.setupYoutubePlayer();
        }

        chatSession.connect(streamIdYoutube, new ChatSessionManager.ChatSessionOptions(false, false));
    }

    // player listener

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.Tracks tracks) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Re-posts the poll on every ready-and-playing state, so the chat overlay step runs again
        // after each rebuffer or restart.
        if (playWhenReady && playbackState == Player.STATE_READY) {
            mainHandler.postDelayed(retryRunnable, 500);
        } else {
            Timber.d("STATE -> %d", playbackState);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.PlaybackException playbackError) {
        // Source errors rebuild the same URL and restart polling; every other type is shown,
        // logged and reported instead of retried.
        ExoPlaybackException error = (ExoPlaybackException) playbackError;
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            // A stuck playlist also tells the user it is reconnecting; a behind-live-window error
            // only logs before the restart.
            if (error.getSourceException() instanceof HlsPlaylistTracker.PlaylistStuckException) {
                Timber.e("PlaylistStuckException restart");
                String connecting = getString(StringResources.connecting_to_video);
                showMessage(connecting);
            } else if (error.getSourceException() instanceof BehindLiveWindowException) {
                Timber.e("BehindLiveWindowException restart");
            } else {
                Timber.e(error.getMessage());
            }

            playStream(getStreamUrl());

            mainHandler.postDelayed(retryRunnable, 500);
        } else {
            String err = getString(StringResources.cams_streaming_other_error);
            showMessage(err);

            String msg = null;
            String type = "None";

            // Only renderer and unexpected errors fill in the type and cause text; other types
            // keep "None" and a null message.
            switch (error.type) {
                case ExoPlaybackException.TYPE_RENDERER:
                    type = "TYPE_RENDERER / " + error.getRendererException().getClass().getSimpleName();
                    if (error.getRendererException().getCause() != null) {
                        msg = error.getRendererException().getCause().getMessage();
                    }
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    type = "TYPE_UNEXPECTED / " + error.getUnexpectedException().getClass().getSimpleName();
                    if (error.getUnexpectedException().getCause() != null) {
                        msg = error.getUnexpectedException().getCause().getMessage();
                    }
                    break;
            }

            Timber.e("ExoPlayer Err -> %s | %s", type, msg);
            // The log is sent only when a cause message exists, and both callbacks are empty, so
            // the outcome is ignored.
            if (msg != null) {
                ApiClient.getInstance().getLogApi().sendLog(msg, "AndroidSerializeDynamic").enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                    }
                });
            }

            // An analytics "cams_error" event is logged for every error that is not a source
            // error, message or not.
            Bundle b = new Bundle();
            b.putString("message", String.format("Err: %s", type));
            AnalyticsLogger.logEvent(App.getContext(), "cams_error", b);
        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    public void onSeekProcessed() {
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same key that onCreate reads back.
        outState.putSerializable("provider", streamProvider);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (viewHelper != null) {
            // Resize mode follows the new orientation without recreating the player.
            viewHelper.updateResizeMode(newConfig);
        }
    }
}

/*
 * Plays a profile video with ExoPlayer and ties playback to the fragment lifecycle. initPlayer
 * builds the player in onViewCreated, onStart prepares the stream paused, onResume applies
 * playWhenReady, onStop stops the player and onDestroy releases it. The loop, play, mute and
 * profile state is written in onSaveInstanceState and read back in onCreate or fromBundle. While
 * resumed, the fragment reacts to bus events for profile visibility, playback and audio that match
 * its photo or profile id. A media-source listener shows and hides the loader and posts
 * PhotoLoadedEvent once.
 */
package pl.fenrira.core.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import logging.Logger2;
import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.profil.PhotoLoadedEvent;
import pl.fenrira.core.events.profil.VideoAudioEvent;
import pl.fenrira.core.events.profil.VideoPlaybackEvent;
import pl.fenrira.core.events.profil.ProfileVisibilityEvent;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.utils.EventBus2;

public class ProfilVideoFragment extends Fragment {
    /**
     * Created on the thread that constructs the fragment; the media-source listener callbacks are
     * delivered through it, so they run on that thread and can touch the loader view.
     */
    private final Handler handler = new Handler();
    private Photo photo;
    /**
     * Photo restored from saved state; it is only used when the photo field is still empty after
     * recreation.
     */
    private Photo savedPhoto;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private boolean playWhenReady = false;
    private boolean loopMode = true;
    private boolean muted = true;
    /**
     * Never reassigned in this class. Playback therefore follows setUserVisibleHint, and
     * visibility events are ignored while the hint is false.
     */
    private boolean pauseUntilVisible = true;
    private ProgressBar loader;
    private ImageView overlayView;
    private StaticProfilData profileData;

    /**
     * @param photo - Photo what play
     * @return ProfilVideoFragment
     */
    public static ProfilVideoFragment newInstance(Photo photo, boolean playWhenReady, boolean loop) {
        ProfilVideoFragment fragment = new ProfilVideoFragment();
        // Fields are set directly rather than through an arguments bundle. A fragment recreated by
        // the system therefore has photo null until onCreate copies savedPhoto.
        fragment.photo = photo;
        fragment.playWhenReady = playWhenReady;
        fragment.loopMode = loop;
        return fragment;
    }

    /**
     * Starts from newInstance(photo) defaults (play true, loop true) and then overrides them with
     * saved values; the photo itself comes from the caller, not the bundle.
     */
    public static ProfilVideoFragment fromBundle(Photo photo, Bundle savedInstanceState) {
        ProfilVideoFragment fragment = newInstance(photo);
        if (savedInstanceState != null) {
            fragment.loopMode = savedInstanceState.getBoolean("inLoopMode", fragment.loopMode);
            fragment.playWhenReady = savedInstanceState.getBoolean("playWhenReady", fragment.playWhenReady);
            fragment.muted = savedInstanceState.getBoolean("isMuted", fragment.muted);
            fragment.profileData = savedInstanceState.getParcelable("profileData");
        }
        return fragment;
    }

    public static ProfilVideoFragment newInstance(Photo photo) {
        return newInstance(photo, true, true);
    }

    /**
     * The bundle must not be null. The method returns false when onSaveInstanceState stored no
     * photo.
     */
    public static boolean isSamePhoto(Photo photo, Bundle savedInstanceState) {
        Photo savedPhoto = savedInstanceState.getParcelable("photo");
        return savedPhoto != null && savedPhoto.id == photo.id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedPhoto = savedInstanceState.getParcelable("photo");
            loopMode = savedInstanceState.getBoolean("inLoopMode", loopMode);
            playWhenReady = savedInstanceState.getBoolean("playWhenReady", playWhenReady);
            muted = savedInstanceState.getBoolean("isMuted", muted);
            profileData = savedInstanceState.getParcelable("profileData");
        }
        // The hint is cleared on every onCreate, so playback waits until it is set true. Because
        // photo is filled from savedPhoto only afterwards, a recreated fragment with an empty
        // photo field hits the early return in setUserVisibleHint and keeps its restored
        // playWhenReady.
        if (pauseUntilVisible) {
            setUserVisibleHint(false);
        }
        if (photo == null) {
            photo = savedPhoto;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.Layout.profil_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true);
        overlayView = view.findViewById(AppResources.Id.overlay);
        loader = view.findViewById(AppResources.Id.loader);
        playerView = view.findViewById(AppResources.Id.player);
        initPlayer();
    }

    @Override
    public void onSaveInstanceState(Bundle outStat) {
        super.onSaveInstanceState(outStat);
        outStat.putParcelable("photo", photo);
        outStat.putBoolean("inLoopMode", loopMode);
        outStat.putBoolean("playWhenReady", playWhenReady);
        outStat.putBoolean("isMuted", muted);
        outStat.putParcelable("profileData", profileData);
    }

    @Override
    public void onStart() {
        super.onStart();
        // player is null if the view was never created. The stream is prepared paused here, and
        // onResume decides whether to play.
        if (photo != null && photo.isVideo() && player != null) {
            player.setPlayWhenReady(false);
            prepareStream(photo.getVideoUrl());
        } else {
            Logger2.e("Video Error Start: %s", photo == null || !photo.isVideo());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus2.getInstance().register(this);
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // Together with prepareStream in onStart, this means the stream is prepared again on
            // every start.
            player.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            // Setting the field to null makes the null checks in the bus handlers and onResume
            // skip the released player.
            player = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (photo == null) {
            return;
        }
        // Both the live player and the stored flag are updated, so the next onResume applies the
        // same choice.
        if (pauseUntilVisible) {
            if (player != null) {
                player.setPlayWhenReady(isVisible);
            }
            playWhenReady = isVisible;
        }
    }

    private void initPlayer() {
        // onViewCreated can run again for the same fragment, so any earlier player is released
        // before a new one is built.
        if (player != null) player.release();
        player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(new DefaultTrackSelector(getContext())).build();
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                if (photo == null) {
                    return;
                }

                // The listener only logs; it counts as playing when the state is READY and
                // playWhenReady is true.
                boolean played = playbackState == Player.STATE_READY && playWhenReady;
                if (played) {
                    Logger2.d("photo: %d is running", photo.id);
                } else {
                    Logger2.d("photo: %d is stopped", photo.id);
                }
            }
        });
        if (muted) {
            // Only muting is applied here; unmuting happens through setMuted.
            player.setVolume(0);
        }
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
    }

    private static MediaSource withListener(MediaSource source, Handler handler, MediaSourceEventListener listener) {
        source.addEventListener(handler, listener);
        return source;
    }

    private void prepareStream(String streamUrl) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), "profil-video");
        MediaSource mediaSource = withListener(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(streamUrl))), handler,
                new MediaSourceEventListener() {
                    // loaded starts false and ready starts true. Inside notifyLoaded the parameter
                    // named ready hides this field, which keeps its initial true, so the check
                    // reduces to !loaded. As a result, the loader is hidden and the event posted
                    // only for the first completed, canceled or error callback, and the parameter
                    // only feeds the log line.
                    private boolean loaded, ready = true;

                    private void notifyLoaded(boolean ready) {
                        if (photo == null) {
                            return;
                        }
                        if (!this.ready || !loaded) {
                            loaded = true;
                            hideLoader();
                            EventBus2.getInstance().post(new PhotoLoadedEvent(photo.id));
                            Logger2.d("Video Loaded -> photo.id: %d, success: %s", photo.id, ready);
                        }
                    }

                    private void showLoader() {
                        // Once loaded, later chunk loads (for example, repeated passes when
                        // looping) no longer bring the loader back.
                        if (ready && loaded) {
                            return;
                        }
                        if (loader != null) {
                            loader.setIndeterminate(true);
                            loader.setVisibility(View.VISIBLE);
                        }
                    }

                    private void hideLoader() {
                        if (loader != null) {
                            loader.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                        showLoader();
                    }

                    @Override
                    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                        notifyLoaded(true);
                    }

                    @Override
                    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                        notifyLoaded(false);
                    }

                    @Override
                    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                        notifyLoaded(false);
                    }

                    @Override
                    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

                    }

                    @Override
                    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

                    }
                });

        if (loopMode) {
            // The listener is attached to the inner source before it is wrapped, so load events of
            // each pass still reach it.
            mediaSource = new LoopingMediaSource(mediaSource);
        }

        // Uses ExoPlayer's prepare(source, resetPosition, resetState): the position resets to the
        // start, and other player state is kept.
        player.prepare(mediaSource, true, false);
        Logger2.d("ExoPlayer -> streamUrl: %s", streamUrl);
    }

    private void setMuted(boolean muted) {
        this.muted = muted;
        player.setVolume(muted ? 0 : 1);
    }

    @Subscribe
    public void onProfilVisibilityChangedEvent(ProfileVisibilityEvent event) {
        // A fragment only reacts when profileData is set (by the Builder or saved state) and its
        // id matches the event's profile id.
        if (photo == null || profileData == null || profileData.getId() != event.getProfileId()) {
            return;
        }
        if (pauseUntilVisible) {
            // Pages that are not the visible one do not start playing when their profile becomes
            // visible.
            if (!getUserVisibleHint()) {
                return;
            }
        }
        if (player != null) {
            player.setPlayWhenReady(event.isVisible());
        }
    }

    @Subscribe
    public void onProfilVideoPlaybackEvent(VideoPlaybackEvent event) {
        if (photo == null || photo.id != event.getPhotoId()) {
            return;
        }
        if (player != null) {
            if (event.shouldRestart()) {
                // On restart, the player seeks to the start before the play flag is applied.
                player.seekTo(0);
            }
            player.setPlayWhenReady(event.shouldPlay());
        }
    }

    @Subscribe
    public void onProfilVideoAudioEvent(VideoAudioEvent event) {
        if (photo == null || photo.id != event.getPhotoId()) {
            return;
        }
        if (player != null) {
            setMuted(event.isMuted());
        }
    }

    public static class Builder {
        private final ProfilVideoFragment photo;
        /**
         * Unlike newInstance(photo), this path leaves playWhenReady at its field default of false;
         * loop and mute start true unless setLoopMode changes loop.
         */
        public Builder(Photo photo) {
            this.photo = new ProfilVideoFragment();
            this.photo.photo = photo;
        }

        public Builder setLoopMode(boolean loopMode) {
            photo.loopMode = loopMode;
            return this;
        }

        public Builder setProfileData(StaticProfilData profileData) {
            photo.profileData = profileData;
            return this;
        }

        public ProfilVideoFragment build() {
            return photo;
        }
    }
}

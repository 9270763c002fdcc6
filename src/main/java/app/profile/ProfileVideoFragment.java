/*
 * Plays the video of a Photo, passed in the arguments bundle, with an ExoPlayer shown in a
 * PlayerView. onViewCreated finds the views and builds a muted player. onStart subscribes to the
 * event bus and loads the video URL as a progressive source, looped unless the arguments turn
 * looping off. onResume applies the stored playWhenReady flag; onPause pauses, onStop stops and
 * unsubscribes, and onDestroy releases the player. While subscribed, bus events carrying this
 * photo's id change mute and play state, and a list of visible photo ids starts or pauses
 * playback. A progress bar shows while loading, and the first finished load posts a
 * PhotoLoadedEvent.
 */
package app.profile;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import java.io.IOException;

import pl.fenrira.core.models.Photo;
import pl.fenrira.core.utils.EventBus2;

import pl.fenrira.core.events.profil.PhotoLoadedEvent;
import events.ProfileVideoAudioEvent;
import events.ProfileVideoPlaybackEvent;
import events.ProfileVisibilityChangedEvent;

public class ProfileVideoFragment extends Fragment {

	/**
	 * The no-argument constructor binds to the Looper of the thread that creates the fragment, and
	 * media source events are delivered on that thread.
	 */
	private final Handler handler = new Handler();
	private ExoPlayer player;
	private PlayerView playerView;
	private ProgressBar progressBar;
	/**
	 * Starts true, so every newly built player is silent until an audio event for this photo
	 * unmutes it.
	 */
	private boolean muted = true;
	/**
	 * When true, visibility hints and visibility events control playback.
	 */
	private boolean playOnVisible = true;

	/**
	 * Must run after playerView is found, because it attaches the player there. Any earlier player
	 * is released first, so a recreated view does not leave a second live player behind.
	 */
	private void setUpPlayer() {
		Photo playerPhoto = getPhoto(this);
		if (player != null) player.release();
		player = new ExoPlayer.Builder(getContext()).build();
		player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
		player.addListener(new Player.Listener() {

			@Override
			public void onPlaybackStateChanged(int playbackState) {
				Player.Listener.super.onPlaybackStateChanged(playbackState);
				// The photo is captured when the player is built, so it is only used for logging.
				// A missing photo skips the log.
				if(playerPhoto == null) return;
				if(playbackState == Player.STATE_READY) {
					logging.Logger2.d("photo: %d is running", playerPhoto.id);
				} else {
					logging.Logger2.d("photo: %d is stopped", playerPhoto.id);
				}
			}
		});
		// When not muted, the player keeps its default volume.
		if(muted) player.setVolume(0f);
		playerView.setPlayer(player);
		playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
	}

	private static Photo getPhoto(ProfileVideoFragment fragment) {
		// Throws if the fragment was created without arguments, because getArguments then returns
		// null. Instances from newInstance always have them.
		return fragment.getArguments().getParcelable("photo");
	}

	private static boolean isInLoopMode(ProfileVideoFragment fragment) {
		// Looping is on when the key is absent.
		return fragment.getArguments().getBoolean("inLoopMode", true);
	}

	/**
	 * The player must not be null; the only caller checks this first.
	 */
	private void setMuted(boolean muted) {
		this.muted = muted;
		player.setVolume(muted ? 0.0f : 1.0f);
	}

	public static ProfileVideoFragment newInstance(final Photo photo) {
		// Both autoplay and looping default to true.
		return newInstance(photo, true, true);
	}

	public static ProfileVideoFragment newInstance(final Photo photo, boolean playWhenReady, boolean isInLoopMode) {
		// The values go into the arguments bundle, so they come back when the framework recreates
		// the fragment.
		Bundle args = new Bundle();
		args.putParcelable("photo", photo);
		args.putBoolean("playWhenReady", playWhenReady);
		args.putBoolean("inLoopMode", isInLoopMode);
		ProfileVideoFragment fragment = new ProfileVideoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private static boolean isPlayWhenReady(ProfileVideoFragment fragment) {
		return fragment.getArguments().getBoolean("playWhenReady", true);
	}

	/**
	 * Builds a progressive source over DefaultDataSource for the URL and adds a listener that
	 * drives the loader. It wraps the source for looping if the mode asks for it, then hands it to
	 * the existing player and prepares it.
	 */
	private void loadVideo(String streamUrl) {
		final Photo photo = getPhoto(this);
		ProgressiveMediaSource.Factory mediaSourceFactory =
				new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(requireContext()));
		MediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(streamUrl)));
		mediaSource.addEventListener(handler, new MediaSourceEventListener() {
			// After the first finished load this becomes true. Later loads, for example on each
			// loop pass, then neither show the loader nor post the event again.
			private boolean loaded;

			private void hideLoader() {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}

			private void showLoader() {
				if (loaded) {
					return;
				}
				if (progressBar != null) {
					progressBar.setIndeterminate(true);
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			private void onLoadFinished(boolean success) {
				// An error or a cancel also counts as finished. It hides the loader and posts the
				// event too; the success flag is only logged. For example, an error followed by a
				// completion handles only the error.
				if (photo == null || loaded) {
					return;
				}
				loaded = true;
				hideLoader();
				EventBus2.getDefault().post(new PhotoLoadedEvent(photo.id));
				logging.Logger2.d("Video Loaded -> photo.id: %d, success: %s", photo.id, success);
			}

			@Override
			public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
				MediaSourceEventListener.super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
				onLoadFinished(false);
			}

			@Override
			public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
				MediaSourceEventListener.super.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
				onLoadFinished(true);
			}

			@Override
			public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
				MediaSourceEventListener.super.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
				onLoadFinished(false);
			}

			@Override
			public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
				MediaSourceEventListener.super.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
				showLoader();
			}

		});
		MediaSource source = mediaSource;
		if (isInLoopMode(this)) {
			source = new LoopingMediaSource(source);
		}
		// Passing true resets playback to the start of the new source.
		player.setMediaSource(source, true);
		player.prepare();
		logging.Logger2.d("ExoPlayer -> streamUrl: %s", streamUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.profil_video_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Released here; a view recreation releases the previous player before building a new one.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (player != null) {
			// Only pauses the player; the loaded media stays in place for onResume.
			player.setPlayWhenReady(false);
		}
	}

	@com.squareup.otto.Subscribe
	public void onProfilVideoAudioEvent(ProfileVideoAudioEvent event) {
		Photo photo = getPhoto(this);
		// Events for other photos are ignored, and so are events that arrive before a player
		// exists.
		if (photo != null && photo.id == event.getPhotoId() && player != null) {
			setMuted(event.isMuted());
		}
	}

	@com.squareup.otto.Subscribe
	public void onProfilVideoPlaybackEvent(ProfileVideoPlaybackEvent event) {
		Photo photo = getPhoto(this);
		if (photo == null || photo.id != event.getPhotoId()) {
			return;
		}
		if (player != null) {
			if (event.isPlaying()) {
				player.setPlayWhenReady(true);
			} else {
				player.setPlayWhenReady(false);
			}
		}
	}

	@com.squareup.otto.Subscribe
	public void onProfilVisibilityChangedEvent(ProfileVisibilityChangedEvent event) {
		if (getPhoto(this) == null) {
			return;
		}
		// When visibility controls playback and this fragment is not user-visible, visibility
		// events are ignored.
		if (playOnVisible && !getUserVisibleHint()) {
			return;
		}
		if (player != null) {
			// The boxed id is matched against the visible ids. For example, with visible ids 3 and
			// 7, photo 7 plays and photo 5 pauses.
			player.setPlayWhenReady(event.getVisiblePhotoIds().contains(Integer.valueOf(getPhoto(this).id)));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (player != null) {
			// Uses the playWhenReady argument, which is true when absent.
			player.setPlayWhenReady(isPlayWhenReady(this));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with unregister in onStop, so bus events only reach the fragment between start
		// and stop.
		EventBus2.getDefault().register(this);
		Photo photo = getPhoto(this);
		if (photo != null && photo.isVideo() && photo.getVideoUrl() != null && player != null) {
			// Playback stays off while loading, so onResume or a visibility change decides when it
			// starts. The video is loaded again on every start, because onStop stops the player.
			player.setPlayWhenReady(false);
			loadVideo(photo.getVideoUrl());
		} else {
			// Logs true when the photo is missing or is not a video, and false when the URL or the
			// player is missing.
			logging.Logger2.d("Video Error Start: %s", photo == null || !photo.isVideo());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus2.getDefault().unregister(this);
		// Stopping keeps the player object, so the next onStart can load the video into it again.
		if(player != null) player.stop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A clickable root consumes touches, so taps do not fall through to views underneath.
		view.setClickable(true);
		progressBar = view.findViewById(ResourceIds.loader);
		playerView = view.findViewById(ResourceIds.playerView);
		// Must follow the two lookups, because setUpPlayer uses playerView.
		setUpPlayer();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getPhoto(this) == null) return;
		// The hint can arrive before the view exists; the player is still null then, and the hint
		// is ignored.
		if (playOnVisible && player != null) {
			player.setPlayWhenReady(isVisibleToUser);
		}
	}
}

/*
 * Plays one video URL in a VideoSurfaceView and hides the progress bar once the view reports that
 * the video is prepared. The URL comes from the "videoURL" extra, or from a saved "streamUrl"
 * entry when one exists; with neither, the activity finishes. A tap on the content layout, or any
 * pause, closes the activity.
 */
package pl.fenrira.core.ui;

import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.ui.views.VideoSurfaceView;

public class VideoActivty extends AppCompatActivity implements View.OnClickListener, VideoSurfaceView.OnVideoPreparedListener {

	private String videoUrl = null;
	private ProgressBar progressBar;
	private VideoSurfaceView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.activity_video);

		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				this.videoUrl = bundle.getString("videoURL");
			}
		}

		// When both are present, the saved state wins over the launch extra.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("streamUrl")) {
				this.videoUrl = savedInstanceState.getString("streamUrl");
			}
		}

		if (this.videoUrl == null) {
			finish();
		}

		this.progressBar = (ProgressBar) findViewById(AppResources.IdRes.surfaceProgressBar);

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(AppResources.IdRes.contentVideo);
		if (relativeLayout != null) {
			relativeLayout.setOnClickListener(this);
		}

		this.videoView = (VideoSurfaceView) findViewById(AppResources.IdRes.playersurface);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (this.videoView != null) {
			this.videoView.setOnVideoPreparedListener(this);
			// Playback is started from onResume rather than onCreate, using the URL chosen there.
			this.videoView.setVideoURI(Uri.parse(this.videoUrl));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on every pause means the activity never returns to a half-played video;
		// leaving the screen ends playback.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onVideoPrepared() {
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.GONE);
		}
	}
}

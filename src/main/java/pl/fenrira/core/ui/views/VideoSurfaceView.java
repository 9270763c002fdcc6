package pl.fenrira.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view that starts playback as soon as the video is prepared and then tells its listener.
 */
public class VideoSurfaceView extends VideoView {

	public interface OnVideoPreparedListener {
		void onVideoPrepared();
	}

	private OnVideoPreparedListener onVideoPreparedListener;

	public VideoSurfaceView(Context context) {
		this(context, null);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(player -> {
			start();
			if (onVideoPreparedListener != null) {
				onVideoPreparedListener.onVideoPrepared();
			}
		});
	}

	public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
		this.onVideoPreparedListener = listener;
	}
}

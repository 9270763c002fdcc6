/*
 * Draws each CropHighlight over the displayed image and routes touches to them. A down picks the
 * frame and the edge, each move passes the finger shift to that frame, and up or cancel ends the
 * gesture. Whenever layout, pan or zoom changes the image matrix, each frame gets the new
 * unrotated matrix so its drawRect stays over the same image pixels.
 */
package pl.fenrira.core.ui.views.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** The image to crop with the crop frames on it, which a finger moves and resizes. */
public class CropImageView extends ImageViewTouchBase {

	/** How the crop frames look. */
	public static class Options {
		/**
		 * CropHighlight reads dimColor only when it is built, so set it before frames are created;
		 * the other fields are read on every draw.
		 */
		public int outlineColor = Color.WHITE;
		public int focusedColor = 0xFFFF8A00;
		public int dimColor = 0x99000000;
		public float handleRadius = 12f;
	}

	private final ArrayList<CropHighlight> highlightViews = new ArrayList<>();
	private final Options options = new Options();
	/**
	 * The frame being dragged, null between gestures; motionEdge holds its getHit mask and lastX
	 * and lastY hold the previous touch point, so each move passes only the shift since the last
	 * event.
	 */
	private CropHighlight motionHighlight;
	private int motionEdge;
	private float lastX;
	private float lastY;
	private CropListener listener;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContext(CropListener listener) {
		this.listener = listener;
	}

	public Options getOptions() {
		return options;
	}

	public void addHighlightView(CropHighlight hv) {
		highlightViews.add(hv);
		invalidate();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<CropHighlight> getHighlightViews() {
		return highlightViews;
	}

	private void updateHighlights() {
		for (CropHighlight hv : highlightViews) {
			hv.setMatrix(getUnrotatedMatrix());
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bitmapDisplayed.getBitmap() != null) updateHighlights();
	}

	@Override
	protected void postTranslate(float dx, float dy) {
		super.postTranslate(dx, dy);
		updateHighlights();
	}

	@Override
	protected void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		updateHighlights();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the host is saving, touches go unhandled and the frames stay put.
		if (listener != null && listener.isSaving()) return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The first frame in list order with a hit takes the gesture.
				for (CropHighlight hv : highlightViews) {
					int edge = hv.getHit(event.getX(), event.getY());
					if (edge != CropHighlight.GROW_NONE) {
						motionEdge = edge;
						motionHighlight = hv;
						lastX = event.getX();
						lastY = event.getY();
						hv.setMode(edge == CropHighlight.MOVE ? CropHighlight.Mode.Move : CropHighlight.Mode.Grow);
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (motionHighlight != null) {
					ensureVisible(motionHighlight);
					motionHighlight.setMode(CropHighlight.Mode.None);
				}
				motionHighlight = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (motionHighlight != null) {
					motionHighlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
					ensureVisible(motionHighlight);
				}
				break;
		}
		// At fitted zoom the image snaps back to its fitted place after every move or release.
		if (event.getAction() != MotionEvent.ACTION_DOWN && getScale() == 1F) center(true, true);
		invalidate();
		return true;
	}

	/** Pans so the frame stays on screen. */
	private void ensureVisible(CropHighlight hv) {
		Rect r = hv.getDrawRect();
		// Left and top overshoot take precedence: a drawRect.left of −30 gives panX 30. panBy goes
		// through the overridden postTranslate, which refreshes the frames' drawRects.
		int panLeft = Math.max(0, -r.left);
		int panRight = Math.min(0, getWidth() - r.right);
		int panTop = Math.max(0, -r.top);
		int panBottom = Math.min(0, getHeight() - r.bottom);
		int panX = panLeft != 0 ? panLeft : panRight;
		int panY = panTop != 0 ? panTop : panBottom;
		if (panX != 0 || panY != 0) panBy(panX, panY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (CropHighlight hv : highlightViews) {
			hv.draw(canvas);
		}
	}
}

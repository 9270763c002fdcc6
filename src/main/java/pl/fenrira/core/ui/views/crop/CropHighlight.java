/*
 * Keeps one crop rectangle in image coordinates and its view-space copy, drawRect, which
 * computeLayout rebuilds through the matrix after every change. Touch handling asks getHit for the
 * edge mask under the finger, then passes finger shifts to handleMotion, which scales them to
 * image pixels and either moves the rectangle or grows it about its centre, held inside imageRect.
 * draw dims everything outside drawRect and outlines it. setupCrop must run before setMatrix,
 * getHit, handleMotion, getCropRect or draw, which read the fields it sets.
 */
package pl.fenrira.core.ui.views.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/** The crop frame: a rectangle in image coordinates, drawn on the view with the rest dimmed. */
public class CropHighlight {

	/**
	 * Hit flags form a bit mask where GROW_NONE is bit 1 rather than 0, and getHit ORs edge bits
	 * onto it, so a left-edge hit returns 1|2 = 3 and a top-left corner returns 1|2|8 = 11.
	 */
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT_EDGE = 1 << 1;
	public static final int GROW_RIGHT_EDGE = 1 << 2;
	public static final int GROW_TOP_EDGE = 1 << 3;
	public static final int GROW_BOTTOM_EDGE = 1 << 4;
	public static final int MOVE = 1 << 5;
	private static final float HIT_TOLERANCE = 20f;

	enum Mode { None, Move, Grow }

	private final View view;
	private final CropImageView.Options options;
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dimPaint = new Paint();
	private Matrix matrix;
	private Rect drawRect;
	private RectF imageRect;
	/**
	 * setupCrop stores the caller's RectF itself, so moves and resizes change that object too.
	 */
	private RectF cropRect;
	private boolean maintainAspect;
	/**
	 * Width over height at setup, so 200×100 gives 2; growBy derives one delta from the other with
	 * it.
	 */
	private float initialAspect;
	private boolean focused;
	private Mode mode = Mode.None;

	public CropHighlight(View view, CropImageView.Options options) {
		this.view = view;
		this.options = options;
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3f);
		dimPaint.setColor(options.dimColor);
	}

	public void setupCrop(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspect) {
		this.matrix = new Matrix(m);
		this.imageRect = new RectF(imageRect);
		this.cropRect = cropRect;
		this.maintainAspect = maintainAspect;
		this.initialAspect = cropRect.width() / cropRect.height();
		drawRect = computeLayout();
	}

	void setMatrix(Matrix m) {
		matrix = new Matrix(m);
		drawRect = computeLayout();
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isFocused() {
		return focused;
	}

	void setMode(Mode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	Rect getDrawRect() {
		return drawRect;
	}

	/** The crop rectangle in image pixels, times scale. */
	public Rect getCropRect(float scale) {
		// The casts truncate toward zero, so with scale 2 a left of 10.7 gives 21.
		return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
				(int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	/** Which edges (or the inside, MOVE) a touch at x, y falls on. */
	public int getHit(float x, float y) {
		Rect r = drawRect;
		// An edge counts only within the frame's span widened by the tolerance, so a touch level
		// with the left edge but far below the frame hits nothing.
		boolean vertical = y >= r.top - HIT_TOLERANCE && y < r.bottom + HIT_TOLERANCE;
		boolean horizontal = x >= r.left - HIT_TOLERANCE && x < r.right + HIT_TOLERANCE;
		int retval = GROW_NONE;
		if (Math.abs(r.left - x) < HIT_TOLERANCE && vertical) retval |= GROW_LEFT_EDGE;
		if (Math.abs(r.right - x) < HIT_TOLERANCE && vertical) retval |= GROW_RIGHT_EDGE;
		if (Math.abs(r.top - y) < HIT_TOLERANCE && horizontal) retval |= GROW_TOP_EDGE;
		if (Math.abs(r.bottom - y) < HIT_TOLERANCE && horizontal) retval |= GROW_BOTTOM_EDGE;
		// A touch inside with no edge near gives MOVE alone, dropping the GROW_NONE bit, and a
		// touch outside every band stays GROW_NONE.
		if (retval == GROW_NONE && r.contains((int) x, (int) y)) retval = MOVE;
		return retval;
	}

	/** Moves or resizes by a finger shift of dx, dy screen pixels. */
	void handleMotion(int edge, float dx, float dy) {
		if (edge == GROW_NONE) return;
		// Converts screen pixels to image pixels by the size ratio: a 400 px wide drawRect over a
		// 200 px cropRect turns a 10 px finger shift into 5.
		float xDelta = dx * (cropRect.width() / drawRect.width());
		float yDelta = dy * (cropRect.height() / drawRect.height());
		if (edge == MOVE) {
			moveBy(xDelta, yDelta);
		} else {
			if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) xDelta = 0;
			if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) yDelta = 0;
			// A left or top edge flips the sign, so dragging that edge outward (a negative delta)
			// still grows the frame.
			growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * xDelta, ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * yDelta);
		}
	}

	private void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		// After the shift, the rectangle is pushed back inside, first right or down by any
		// overshoot past the left or top, then left or up by any overshoot past the right or
		// bottom.
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
		drawRect = computeLayout();
		view.invalidate();
	}

	/** Grows about the centre, keeping the aspect if asked, within the image and not under 25 px. */
	private void growBy(float dx, float dy) {
		if (maintainAspect) {
			// The horizontal delta wins when both are set, so aspect 2 and dx 10 give dy 5.
			if (dx != 0) dy = dx / initialAspect;
			else if (dy != 0) dx = dy * initialAspect;
		}
		RectF r = new RectF(cropRect);
		// inset grows each side by dx, so the width rises by 2dx; a width of 100 in a 150-wide
		// image with dx 40 would reach 180, so dx drops to 25 and the width stops at 150.
		if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2F;
			if (maintainAspect) dy = dx / initialAspect;
		}
		if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2F;
			if (maintainAspect) dx = dy * initialAspect;
		}
		r.inset(-dx, -dy);
		float widthCap = 25F;
		// A frame under 25 px is widened evenly on both sides; with the aspect kept the minimum
		// height follows it, 12.5 at aspect 2.
		if (r.width() < widthCap) r.inset(-(widthCap - r.width()) / 2F, 0F);
		float heightCap = maintainAspect ? widthCap / initialAspect : widthCap;
		if (r.height() < heightCap) r.inset(0F, -(heightCap - r.height()) / 2F);
		if (r.left < imageRect.left) r.offset(imageRect.left - r.left, 0F);
		else if (r.right > imageRect.right) r.offset(-(r.right - imageRect.right), 0);
		if (r.top < imageRect.top) r.offset(0F, imageRect.top - r.top);
		else if (r.bottom > imageRect.bottom) r.offset(0F, -(r.bottom - imageRect.bottom));
		cropRect.set(r);
		drawRect = computeLayout();
		view.invalidate();
	}

	public void draw(Canvas canvas) {
		canvas.save();
		Path path = new Path();
		path.addRect(new RectF(drawRect), Path.Direction.CW);
		// The DIFFERENCE clip leaves only the area outside drawRect paintable, so the full-view
		// dim skips the crop; restore lifts the clip before the outline is drawn.
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), dimPaint);
		canvas.restore();
		outlinePaint.setColor(focused ? options.focusedColor : options.outlineColor);
		canvas.drawRect(drawRect, outlinePaint);
		if (focused && mode == Mode.Grow) {
			float r = options.handleRadius;
			canvas.drawCircle(drawRect.left, drawRect.exactCenterY(), r, outlinePaint);
			canvas.drawCircle(drawRect.right, drawRect.exactCenterY(), r, outlinePaint);
			canvas.drawCircle(drawRect.exactCenterX(), drawRect.top, r, outlinePaint);
			canvas.drawCircle(drawRect.exactCenterX(), drawRect.bottom, r, outlinePaint);
		}
	}
}

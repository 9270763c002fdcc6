package pl.fenrira.core.ui.listeners;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import app.resources.DimenRes;

/**
 * Fits a GridView's column count to the observed view's width (in dp): the largest count whose
 * column width, after the spacing, stays within the column limits from integer resources.
 */
public class GridColumnsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final Context context;
	private final View view;
	private final GridView gridView;

	public GridColumnsLayoutListener(Context context, View view, GridView gridView) {
		this.context = context;
		this.view = view;
		this.gridView = gridView;
	}

	@Override
	public void onGlobalLayout() {
		if (view == null || gridView == null || view.getWidth() == 0) return;
		// Once per width: the fragment adds it again when the pane changes.
		view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		Resources res = context.getResources();
		int width = (int) (view.getWidth() / (res.getDisplayMetrics().densityDpi / 160f));
		int spacing = res.getInteger(DimenRes.adjustSpacing);
		int fitting = 0;
		for (int columns = 1; columns <= res.getInteger(DimenRes.adjustMaxColNUmber); columns++) {
			int columnWidth = (width - (spacing * 2 + (columns - 1) * spacing)) / columns;
			if (columnWidth >= res.getInteger(DimenRes.adjustMinColWidth) && columnWidth <= res.getInteger(DimenRes.adjustMaxColWidth)) {
				fitting = columns;
			}
		}
		// Set once: each change lays the grid out again, which would run this again.
		if (fitting > 0) gridView.setNumColumns(fitting);
	}
}

package pl.fenrira.core.ui.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pl.fenrira.core.utils.RenlabexWebAppInterface;
import logging.Logger2;
import app.media.CursorRecyclerAdapter;
import app.resources.DimenRes;

/**
 * Adjusts the number of grid columns to the width of the observed view,
 * using the column limits and spacing from integer resources.
 */

public class GridColumnsAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {

	private final Context context;
	private final CursorRecyclerAdapter listener;
	private final RecyclerView recyclerView;
	private final View view;

	/**
	 * Mandatory constructor
	 *
	 * @param view         - view to listen its width changes
	 * @param context      - activity for accesing screen width
	 * @param recyclerView - grid whose layout manager is set
	 * @param listener     receives the chosen column count
	 */
	public GridColumnsAdjuster(Context context,
	                           View view,
	                           RecyclerView recyclerView, CursorRecyclerAdapter listener) {
		this.context = context;
		this.view = view;
		this.recyclerView = recyclerView;
		this.listener = listener;
		setupGrid(recyclerView, listener);
	}

	private void adjustColumns() {
		/*
		 * adjust number of columns according to the view width
		 */
		if (view != null) {
			// Width in dp; at 320 dpi the density is 2, so 720 px gives 360 dp.
			final int containerWidth = (int) pixelsToDp(view.getWidth(), context);
			int width = containerWidth;

			final Configuration configuration = context.getResources().getConfiguration();

			// In portrait, a view not yet laid out reports 0, so the screen width is used instead.
			if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation && containerWidth == 0) {
				try {
					width = RenlabexWebAppInterface.getScreenWidth((Activity) context);
				} catch (Exception exc) {
					Logger2.error(
							"GridViewColumnsAdjuster.adjustSize exception: %s",
							exc.getMessage());
				}
			}

			// iterate available columns count with maximum of column count from resources
			for (int columns = 1; columns <= context
					.getResources()
					.getInteger(DimenRes.adjustMaxColNUmber); columns++) {

				// calculate column width by substracting free spaces between columns
				final int columnWidth =
						(width - (context.getResources()
								.getInteger(DimenRes.adjustSpacing) * 2 + (columns - 1) * context.getResources()
								.getInteger(DimenRes.adjustSpacing))) / columns;

				// test if column width is between minimum and maximum
				if ((columnWidth >= context.getResources()
						.getInteger(DimenRes.adjustMinColWidth)) && (columnWidth <= context.getResources()
						.getInteger(
								DimenRes.adjustMaxColWidth))) {

					// prepare layout manager  with found column count

					final GridLayoutManager layoutManager = new GridLayoutManager(context, columns);
					// Every fitting count is applied in turn, so the largest count that fits wins.
					recyclerView.setLayoutManager(layoutManager);
					listener.setHighlightPosition(columns);

				}
			}
		}
	}

	private float pixelsToDp(float pixels, Context context) {
		float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
		return pixels / density;
	}

	public void setupGrid(RecyclerView mGridView, CursorRecyclerAdapter mSpinnerAdapter) {
		/*
		 * set up the recycler view with a default grid of three columns
		 */
		if (mGridView != null) {
			mGridView.setHasFixedSize(true);

			if (mSpinnerAdapter != null) {
				// Three columns until the first layout pass works out the real count.
				final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
				mGridView.setLayoutManager(layoutManager);
				mSpinnerAdapter.setHighlightPosition(3);
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		try {
			// Removed first so the adjustment runs only once; any error is ignored.
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			adjustColumns();
		} catch (Exception e) {
		}
	}
}

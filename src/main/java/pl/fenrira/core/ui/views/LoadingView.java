/*
 * Fills this linear layout with the loading_view layout resource when it is built from XML.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.resources.LayoutIds;

public class LoadingView extends LinearLayout {

	public LoadingView(Context context, AttributeSet attr) {
		super(context, attr);
		initView();
	}

	private void initView() {
		inflate(getContext(), LayoutIds.loading_view, this);
	}
}

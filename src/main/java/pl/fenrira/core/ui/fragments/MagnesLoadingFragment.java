/*
 * Shows a loading indicator by inflating loading_view and passing it to BaseFragment.showLoading.
 */
package pl.fenrira.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.fenrira.core.AppResources.LayoutRes;
import pl.fenrira.core.utils.interfaces.BaseFragment;

public class MagnesLoadingFragment extends BaseFragment {

	public MagnesLoadingFragment() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.loading_view, container, false);
		// Called before the view is returned, so the loading state is visible from the first
		// frame.
		showLoading(v);
		return v;
	}
}

/*
 * Builds its view in code instead of from a layout: a RelativeLayout that fills the parent and
 * holds one return icon centered inside it.
 */
package pl.fenrira.core.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.fenrira.core.AppResources;

public class ProfilPhotoRewindFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        RelativeLayout.LayoutParams childLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT and CENTER_IN_PARENT, the icon keeps its natural size and stays in the
        // middle of whatever space the fragment gets.
        childLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ImageView returnView = new ImageView(getContext());
        returnView.setImageResource(AppResources.DrawableRes.ic_return_normal);
        returnView.setLayoutParams(childLayoutParams);

        relativeLayout.addView(returnView);

        return relativeLayout;
    }
}

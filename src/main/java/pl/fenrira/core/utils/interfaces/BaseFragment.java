package pl.fenrira.core.utils.interfaces;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Fragment base that handles arguments only on first creation and pauses Glide requests while not
 * resumed.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean viewDestroyed;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void handleArguments(@NonNull Bundle args) {
    }

    public void goBack() {
        if (!isBackBlocked() && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void showLoading(@NonNull View rootView) {
        Animation a = AnimationUtils.loadAnimation(getContext(), pl.fenrira.core.R.anim.loading);
        ImageView loadingImg = rootView.findViewById(app.resources.ResourceIds.loadingViewImage);
        loadingImg.startAnimation(a);
    }

    public boolean isBackBlocked() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDestroyed = false;
        // Skips arguments after state restore so restored state is not overwritten.
        if (savedInstanceState == null && getArguments() != null) {
            handleArguments(getArguments());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set after super so subclasses can check whether the view is gone.
        viewDestroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }
}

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

    /**
     * Hooks the empty view's upload button of a list screen to the fragment, when the fragment
     * handles clicks; as EmptyView does, the button shows only for a user with no photo yet.
     */
    public void initEmptyView(@NonNull View rootView) {
        View uploadBtn = rootView.findViewById(app.resources.ResourceIds.uploadBtn);
        if (uploadBtn == null || !(this instanceof View.OnClickListener)) {
            return;
        }
        pl.fenrira.core.models.User user = pl.fenrira.core.models.Session.getCurrentUser(getContext());
        uploadBtn.setVisibility(user != null && user.photoId < 1 ? View.VISIBLE : View.GONE);
        uploadBtn.setOnClickListener((View.OnClickListener) this);
    }

    /** Called by a tab host when the fragment's tab is selected. */
    public void onTabSelected() {
    }

    /** Called by a tab host when the fragment's tab, already selected, is selected again. */
    public void onTabReselected() {
    }
}

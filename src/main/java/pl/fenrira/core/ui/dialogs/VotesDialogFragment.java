/*
 * Shows the users who voted on a photo in a MovingDialogFragment, loading them page by page from
 * the API. On a fresh open it shows a four-row skeleton and requests page 1 with 15 items. Each OK
 * response swaps the skeleton for the user adapter, appends the users and advances page. When the
 * photo has at least 14 votes, the adapter's load-more hook calls computeRestingY to fetch the
 * next page. The profile, photo, page and loaded users go into the saved state, so a recreated
 * dialog restores the list instead of loading it again.
 */
package pl.fenrira.core.ui.dialogs;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.adapters.SkeletonAdapter;
import pl.fenrira.core.adapters.UserListAdapter;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.sync.RetrofitCaller;
import pl.fenrira.core.sync.responses.PhotoVotesGetResponse;
import pl.fenrira.core.utils.ApiClient;

import retrofit2.Call;
import retrofit2.Response;

public class VotesDialogFragment extends MovingDialogFragment implements View.OnClickListener {

    private VotesViewHolder viewHolder;
    private StaticProfilData profileData;
    private Photo photo;
    private RetrofitCaller<PhotoVotesGetResponse> votesCaller;
    private UserListAdapter adapter;
    /**
     * Next page to request, counted from 1. Only the response callback advances it, after an OK
     * response that is not an empty first page, so a failed request is retried with the same
     * number.
     */
    private int page = 1;

    /**
     * Sets the fields directly rather than through arguments; after recreation onCreate reads them
     * back from the keys written in onSaveInstanceState.
     */
    public static VotesDialogFragment newInstance(StaticProfilData profileData, Photo photo) {
        VotesDialogFragment dialog = new VotesDialogFragment();
        dialog.profileData = profileData;
        dialog.photo = photo;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            profileData = savedInstanceState.getParcelable("profileData");
            photo = savedInstanceState.getParcelable("photo");
        }

        // Built here so the caller exists before onViewCreated enqueues the first request;
        // responses arrive in VotesResponseCallback.
        votesCaller = new RetrofitCaller<>(new VotesResponseCallback(), this, 0);
    }

    @Override
    public void onSetupViews() {
        super.onSetupViews();

        setPositionListener(new PositionListener() {
            @Override
            public void onStateChange(int from) {
                // Once the dialog has reached the top, both thresholds drop to 0.25.
                if (getReachedTop()) {
                    setTopThreshold(0.25f);
                    setDismissThreshold(0.25f);
                }
            }

            @Override
            public void onPositionChanged(float top, float dimRatio) {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("profileData", profileData);
        outState.putParcelable("photo", photo);
        outState.putInt("page", page);
        // Keeps the loaded users with the page number, so onViewCreated can show them again and
        // paging resumes where it stopped.
        outState.putParcelableArrayList("voteList", adapter.getItems());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.dialog_votes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewHolder = new VotesViewHolder(view);
        viewHolder.setCloseListener(this);
        // A list counts as restored only if the saved bundle holds "voteList"; otherwise the
        // skeleton is shown and page 1 is requested.
        boolean data = savedInstanceState != null && savedInstanceState.containsKey("voteList");
        if (!data) {
            adapter = new UserListAdapter(null);
            viewHolder.showSkeleton(4);
        } else {
            adapter = new UserListAdapter(savedInstanceState.getParcelableArrayList("voteList"));
            viewHolder.showAdapter(adapter);
            page = savedInstanceState.getInt("page", page);
        }
        // Example: with votesCount 13 no load-more listener is attached, so only the first request
        // of up to 15 users is made; with 14 or more, scrolling can ask for further pages.
        loadIfVotesAtLeast(14);
        if (!data) {
            // The second argument is derived from the open animation's duration: a 300 duration
            // gives Math.round(270.0f) = 270.
            votesCaller.enqueue(ApiClient.getInstance().getApiService().getPhotoVotes(profileData.getId(), photo.id, page, 15), Math.round(getAnimationParams().getDuration() * 0.9f));
        }
        viewHolder.setVotesCount(photo.votesCount);
        trackRecyclerView(viewHolder.votesList);
    }

    @Override
    public void onClick(View v) {
        // setCloseListener may attach this listener to every id in closeIds, but only the close
        // button dismisses.
        if (v.equals(viewHolder.closeButton)) {
            dismissAllowingStateLoss();
        }
    }

    // Enables paging of the list only when the photo has enough votes
    private void loadIfVotesAtLeast(int minimum) {
        if (photo.votesCount >= minimum) {
            adapter.setOnLoadMoreListener(this::computeRestingY);
            adapter.attachToRecyclerView(viewHolder.votesList);
        }
    }

    // Requests the next page of votes unless a request is already running
    private void computeRestingY() {
        // While the skeleton is up, the first page has not arrived or the list is empty, so paging
        // waits.
        if (viewHolder.isSkeletonShown()) {
            return;
        }
        if (votesCaller == null || votesCaller.isRunning()) {
            return;
        }
        if (votesCaller.isActive()) {
            votesCaller.enqueue(ApiClient.getInstance().getApiService().getPhotoVotes(profileData.getId(), photo.id, page, 15));
        }
    }

    private class VotesViewHolder {

        /**
         * setCloseListener attaches the click listener to each id in this array.
         */
        final int[] closeIds = {AppResources.id.close};
        final View root;
        final View title;
        final View emptyView;
        final TextView votesCountView;
        final View closeButton;
        final RecyclerView votesList;

        VotesViewHolder(View root) {
            this.root = root;
            votesList = (RecyclerView) root.findViewById(AppResources.id.votes_list);
            title = root.findViewById(AppResources.id.title);
            emptyView = root.findViewById(AppResources.id.empty_view);
            votesCountView = (TextView) root.findViewById(AppResources.id.votes_count);
            closeButton = root.findViewById(AppResources.id.close);
            setupList();
        }

        void setupList() {
            if (votesList != null) {
                votesList.setLayoutManager(new LinearLayoutManager(votesList.getContext(), LinearLayoutManager.VERTICAL, false));
                votesList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(votesList.getContext(), AppResources.anim.layout_comment_animation));
            }
        }

        /**
         * showSkeleton freezes the list's layout, so leaving the skeleton must unfreeze it and
         * replay the layout animation.
         */
        void showAdapter(RecyclerView.Adapter adapter) {
            if (isSkeletonShown()) {
                votesList.scheduleLayoutAnimation();
                votesList.setLayoutFrozen(false);
            }
            votesList.setAdapter(adapter);
        }

        void showSkeleton(int size) {
            votesList.scheduleLayoutAnimation();
            // When no skeleton is shown yet, showAdapter only swaps the adapter; the freeze comes
            // after it.
            showAdapter(new SkeletonAdapter(size, AppResources.layout.item_user_list_skeleton));
            votesList.setLayoutFrozen(true);
        }

        boolean isSkeletonShown() {
            return votesList.getAdapter() instanceof SkeletonAdapter;
        }

        void setVotesCount(int count) {
            votesCountView.setText(String.valueOf(count));
        }

        void setCloseListener(View.OnClickListener listener) {
            for (int id : closeIds) {
                View v = root.findViewById(id);
                if (v != null) {
                    v.setOnClickListener(listener);
                }
            }
        }

        void setEmptyState(boolean isEmpty) {
            title.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            // Showing the skeleton here also makes isSkeletonShown true, which stops
            // computeRestingY from asking for more pages.
            if (isEmpty && !isSkeletonShown()) {
                showSkeleton(4);
            }
        }
    }

    private class VotesResponseCallback extends RetrofitCaller.RetrofitCallback<PhotoVotesGetResponse> {

        @Override
        public void handleResponse(Call<PhotoVotesGetResponse> call, Response<PhotoVotesGetResponse> response, Throwable error, Bundle input, boolean restored) {
            // Drops responses that arrive once the fragment is no longer added or before the
            // adapter exists.
            if (adapter == null || !isAdded()) {
                return;
            }
            PhotoVotesGetResponse photoLikeGetResponse = response != null ? response.body() : null;
            if (photoLikeGetResponse != null && photoLikeGetResponse.isOk()) {
                // Only an empty first page switches to the empty state, and page is not advanced.
                // An empty later page adds nothing but still moves page on, for example from 2 to
                // 3.
                if (page == 1 && photoLikeGetResponse.getUsers().size() == 0) {
                    viewHolder.setEmptyState(true);
                } else {
                    if (viewHolder.isSkeletonShown()) {
                        viewHolder.showAdapter(adapter);
                    }
                    adapter.addItems(photoLikeGetResponse.getUsers(), true);
                    // Example: a first page of 5 users is more than 4, so the content is measured
                    // and the dialog animates to half height; with 4 or fewer it stays as is.
                    if (page == 1 && adapter.getItemCount() > 4) {
                        measureContent(0, 0);
                        animateToHalf(true);
                    }
                    page++;
                }
            } else {
                // A missing body or a response that is not OK leaves page unchanged, so the next
                // load-more retries the same page.
                Toast.makeText(getContext(), AppResources.StringRes.error_unknown_problem, Toast.LENGTH_LONG).show();
            }
        }
    }
}

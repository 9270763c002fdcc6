/*
 * Shows a profile's photos in a full-screen two-column staggered grid, and can move the currently
 * selected photo to the top of the grid. Tapping a photo posts a PhotoSelectedEvent on EventBus2
 * with that photo's index in the profile's own list, then runs a transition from the tapped tile
 * and fades the whole window out. The fade starts at once when the tapped photo is close to the
 * previous selection or already loaded. Otherwise it waits for a matching PhotoLoadedEvent or for
 * one second, whichever comes first. A pending photo id and an idle/hiding/hidden state coordinate
 * these paths, and the bus subscription lasts from onResume to onPause.
 */
package pl.fenrira.core.ui.dialogs;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.adapters.PhotosAdapter;
import pl.fenrira.core.events.profil.PhotoLoadedEvent;
import pl.fenrira.core.events.profil.PhotoSelectedEvent;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;

/**
 * Klasa dialogu pokazującego zestaw zdjęć
 */

public class PhotosDialogFragment extends DialogFragment implements View.OnClickListener {

    private final static int STATE_IDLE = 0;
    private final static int STATE_HIDING = 1;
    private final static int STATE_HIDDEN = 2;

    private PhotosViewHolder views;
    private StaticProfilData profileData;
    /**
     * Index of the initially selected photo in the profile's photo list.
     */
    private int photoPosition;
    /**
     * When true, the photo at photoPosition is moved to grid index 0.
     */
    private boolean selectAtFirst;

    private int state = STATE_IDLE;
    private boolean photoLoaded;
    /**
     * Set when a tap's transition starts; while it differs from -1, further photo taps are
     * ignored.
     */
    private int pendingPhotoId = -1;
    /**
     * Can be posted both by scheduleHide and by onPhotoLoaded; the STATE_HIDDEN check in
     * hideWithFade turns the second run into a no-op.
     */
    private Runnable hideRunnable = () -> hideWithFade();
    /**
     * Every pending post is removed in onDestroy, so none runs after the fragment is destroyed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void hideWithFade() {
        if(!FragmentUtils.isAttached(this)){
            return;
        }
        if(state == STATE_HIDDEN){
            return;
        }
        // Marked hidden before the window check, so later runs return early even when there is no
        // window to fade.
        state = STATE_HIDDEN;
        if(getDialog() == null || getDialog().getWindow() == null){
            return;
        }
        // A 300 ms fade of the whole window, then dismissal allowing state loss, because this can
        // run after state has been saved.
        getDialog().getWindow().getDecorView()
                .animate().alpha(0f)
                .setDuration(300)
                .withEndAction(() -> dismissAllowingStateLoss());
    }

    public static PhotosDialogFragment newInstance(StaticProfilData profileData, int position){
        // Defaults to moving the selected photo to the front.
        return newInstance(profileData, position, true);
    }

    public static PhotosDialogFragment newInstance(StaticProfilData profileData, int position, boolean putSelectedAtFirst){
        PhotosDialogFragment fragment = new PhotosDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("profileData", profileData);
        args.putInt("photoPosition", position);
        args.putBoolean("putSelectedAtFirst", putSelectedAtFirst);
        fragment.setArguments(args);
        return fragment;
    }

    public PhotosDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, AppResources.style.ProfilPhotosDialog);

        if(getArguments() != null) {
            profileData = getArguments().getParcelable("profileData");
            photoPosition = getArguments().getInt("photoPosition");
            selectAtFirst = getArguments().getBoolean("putSelectedAtFirst");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.dialog_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views = new PhotosViewHolder(view);
        views.setClickListeners(this);

        if(profileData == null){
            return;
        }

        // With selectAtFirst the selected photo leads the grid; otherwise reorderPhotos gets
        // position 0 and keeps the original order.
        ArrayList<Photo> photos = reorderPhotos(profileData.getPhotos(), selectAtFirst ? photoPosition : 0);
        PhotosAdapter adapter = new PhotosAdapter(photos, 2, this);
        views.setupList(adapter);

        if(savedInstanceState == null){
            // Only on first creation, and only past position 1: positions 0 and 1 fall in the
            // first row of the two-column grid.
            if(!selectAtFirst && photoPosition > 1){
                views.scrollToPositionDeferred(photoPosition);
            }
        } else {
            // On recreation, the saved scroll position is restored instead of scrolling again.
            if(views.photosList.getLayoutManager() != null){
                views.photosList.getLayoutManager().onRestoreInstanceState(
                        savedInstanceState.getParcelable("listState"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(views.photosList.getLayoutManager() != null){
            outState.putParcelable("listState",
                    views.photosList.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if(getDialog() == null || getDialog().getWindow() == null){
            return;
        }

        // Stretches the frameless window to fill the screen.
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregistering in onPause, so events arrive only while the
        // fragment is resumed.
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(views.closeButton)){
            dismiss();
            return;
        }
        // A photo tap is ignored while an earlier tap's transition is pending.
        if(profileData == null || pendingPhotoId != -1){
            return;
        }

        // Tiles carry their photo id under TAG_ID and their grid position under TAG_TYPE; the
        // position is bounds-checked against the profile list.
        Integer id = (Integer) v.getTag(AppResources.id.TAG_ID);
        Integer position = (Integer) v.getTag(AppResources.id.TAG_TYPE);
        if(position == null || position < 0
                || position >= profileData.getPhotos().size()){
            return;
        }

        // Grid positions no longer match list indices after reordering, so the index is found by
        // id. For example, with photo 3 moved to the front, tapping grid tile 0 posts index 3.
        if(this.selectAtFirst){
            for(int i = 0; i < profileData.getPhotos().size(); ++i){
                if(profileData.getPhotos().get(i).id == id){
                    EventBus2.getInstance().post(new PhotoSelectedEvent(i, false));
                    break;
                }
            }
        } else if(position != photoPosition) {
            // Without reordering, the grid position equals the list index, and tapping the photo
            // that is already selected posts nothing.
            EventBus2.getInstance().post(new PhotoSelectedEvent(position, false));
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DialogHelper.TransitionBuilder builder =
                    new DialogHelper.TransitionBuilder(this);
            builder.setSourceView(v);
            builder.setRootView(getView());
            builder.setDuration(200);
            builder.setStartAction(() -> setPendingPhotoId(id));
            // The start action records the pending id that onPhotoLoaded waits for; the end action
            // decides when to fade.
            builder.setEndAction(() -> scheduleHide(position));
            builder.start();
        } else {
            dismissAllowingStateLoss();
        }
    }

    private void setPendingPhotoId(Integer photoId){
        pendingPhotoId = photoId;
    }

    private void scheduleHide(Integer position) {
        state = STATE_HIDING;
        // The fade starts at once for the front tile of a reordered grid, for a grid position
        // within one of photoPosition, or when the photo has already loaded. For example, with
        // photoPosition 5, a tap on tile 9 that is not yet loaded waits up to 1000 ms.
        if ((selectAtFirst && position == 0)
                || Math.abs(photoPosition - position) <= 1
                || photoLoaded) {
            mainHandler.post(hideRunnable);
        } else {
            mainHandler.postDelayed(hideRunnable, 1000);
        }
    }

    @Subscribe
    public void onPhotoLoaded(PhotoLoadedEvent event){
        // Only the pending photo counts. If its load event arrives before scheduleHide,
        // photoLoaded makes scheduleHide post immediately.
        if(pendingPhotoId == event.getPhotoId()){
            photoLoaded = true;
            if(state == STATE_HIDING){
                mainHandler.post(hideRunnable);
            }
        }
    }

    /**
     * Moves the element at position to the front and keeps the others in order: [A, B, C, D] with
     * 2 gives [C, A, B, D]. For null, empty, out-of-range or 0, the same list is returned.
     */
    private static ArrayList<Photo> reorderPhotos(ArrayList<Photo> photos, int position){
        if(photos == null || photos.size() <= 0 || photos.size() <= position
                || position == 0){
            return photos;
        }

        ArrayList<Photo> result = new ArrayList<>(photos.size());
        for(int i = 0; i < photos.size(); ++i){
            if(i == position){
                result.add(0, photos.get(i));
            } else {
                result.add(photos.get(i));
            }
        }

        return result;
    }

    private static class PhotosViewHolder {
        /**
         * Views that receive the fragment as click listener; only the close button.
         */
        static final int[] clickableIds = new int[] {
                AppResources.id.close
        };

        final View root;
        final RecyclerView photosList;
        final ImageView photoCacheView;
        final View closeButton;

        PhotosViewHolder(View root) {
            this.root = root;
            this.photosList = (RecyclerView) this.root.findViewById(AppResources.id.photosList);
            this.photoCacheView = (ImageView) this.root.findViewById(AppResources.id.photoCache);
            this.closeButton = this.root.findViewById(AppResources.id.close);
        }

        void setupList(RecyclerView.Adapter adapter) {
            // The decoration is added only with a new layout manager, so calling setupList again
            // does not stack spacing.
            if(photosList.getLayoutManager() == null){
                StaggeredGridLayoutManager layoutManager =
                        new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                photosList.setLayoutManager(layoutManager);
                photosList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    int space = getResources().getDimensionPixelSize(AppResources.dimen.PhotosGridItemSpace) / 2;
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Each tile gets half the spacing on every side, so neighbouring tiles end
                        // up one full PhotosGridItemSpace apart.
                        outRect.left = outRect.top = outRect.right = outRect.bottom = space;
                    }
                });
            }
            photosList.setAdapter(adapter);
        }

        void scrollToPositionDeferred(int position) {
            if (photosList.getAdapter() == null) {
                return;
            }
            // Posting defers the scroll until the list has been laid out with its adapter.
            photosList.post(() -> smoothScrollTo(position));
        }

        private void smoothScrollTo(int position) {
            photosList.smoothScrollToPosition(position);
        }

        Resources getResources() {
            return root.getResources();
        }

        void setClickListeners(View.OnClickListener listener) {
            for(int id : clickableIds) {
                final View v = this.root.findViewById(id);
                if(v != null) {
                    v.setOnClickListener(listener);
                }
            }
        }
    }
}

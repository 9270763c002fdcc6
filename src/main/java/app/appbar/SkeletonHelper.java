/*
 * Swaps a RecyclerView's adapter for a placeholder SkeletonAdapter while data loads, and later
 * puts the real adapter back. SkeletonBuilder collects the real adapter, an optional delay, a
 * layout animation and a follow-up action. Its show call schedules the restore on the view's
 * handler.
 */
package app.appbar;

import android.os.Handler;
import android.view.animation.AnimationUtils;

import androidx.core.os.HandlerCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.media.SkeletonAdapter;

public abstract class SkeletonHelper {

    public static void clearSkeleton(RecyclerView view) {
        if (isSkeleton(view)) {
            Handler handler = view.getHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages("skeleton_helper");
            }
        }
    }

    public static boolean isSkeleton(RecyclerView view) {
        return view != null && (view.getAdapter() instanceof SkeletonAdapter);
    }

    public static void showSkeleton(RecyclerView view, int itemCount, int layoutId) {
        if (view == null)
            return;

        SkeletonAdapter skeletonAdapter = isSkeleton(view) ? (SkeletonAdapter) view.getAdapter() : null;

        // The current skeleton adapter is reused only when its item count matches; a different
        // layoutId alone does not create a new one.
        if (skeletonAdapter == null || skeletonAdapter.getItemCount() != itemCount) {
            skeletonAdapter = new SkeletonAdapter(itemCount, layoutId);
        }
        view.setAdapter(skeletonAdapter);
    }

    public static SkeletonBuilder skeletonBuilder(RecyclerView view, RecyclerView.Adapter<?> adapter) {
        return new SkeletonBuilder(view, adapter);
    }

    public static class SkeletonBuilder {
        RecyclerView recyclerView;
        RecyclerView.Adapter<?> adapter;
        int delay;
        int layoutAnimation;
        Runnable restoreAction;

        public SkeletonBuilder(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
            this.recyclerView = recyclerView;
            this.adapter = adapter;
        }

        public SkeletonBuilder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public SkeletonBuilder setLayoutAnimation(int layoutAnimation) {
            this.layoutAnimation = layoutAnimation;
            return this;
        }

        public boolean show() {
            // Returns false when no skeleton is shown, including for a null view. Otherwise, any
            // delayed restore still pending is cancelled first.
            if (isSkeleton(recyclerView)) {
                clearSkeleton(recyclerView);
            } else {
                return false;
            }
            if (layoutAnimation != 0) {
                recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), layoutAnimation));
                recyclerView.scheduleLayoutAnimation();
            }
            // Delayed restores carry the token, so clearSkeleton can cancel them
            Runnable restore = this::restoreAdapter;
            Handler handler = recyclerView.getHandler();
            // Without a handler, as when the view is not attached, or with zero delay, the restore
            // goes through view.post with no delay and no token.
            if (handler != null && delay != 0) {
                HandlerCompat.postDelayed(handler, restore, "skeleton_helper", delay);
                return true;
            }
            recyclerView.post(restore);
            return true;
        }

        private void restoreAdapter() {
            // The real adapter is set before restoreAction runs, so the action sees the restored
            // list.
            recyclerView.setAdapter(adapter);
           if (restoreAction != null) {
               restoreAction.run();
           }
        }

        public SkeletonBuilder setRestoreAction(Runnable restoreAction) {
            this.restoreAction = restoreAction;
            return this;
        }
    }
}

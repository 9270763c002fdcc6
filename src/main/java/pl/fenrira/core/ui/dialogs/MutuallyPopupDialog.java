/*
 * Shows a full-screen popup for a mutual match between the current user and another user, with
 * both avatars, a Lottie heart and "talk" and "search" buttons. The other user's id, login and
 * avatar URL come from the arguments. Loader 0 delivers a cursor from which that user's gender
 * picks the talk-button label. Loader 1 delivers a photo map that fills both avatars. Creation
 * locks the screen orientation and vibrates, the view start-up schedules the heart, and the
 * heart's first start triggers the avatar and button entrance. Dismissal releases the orientation
 * lock, and destruction cancels animations and pending callbacks.
 */
package pl.fenrira.core.ui.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.HashMap;

import pl.fenrira.core.App;
import pl.fenrira.core.R;
import pl.fenrira.core.events.pw.PwTalkOpenEvent;
import pl.fenrira.core.events.profil.OpenSearchEvent;
import pl.fenrira.core.loaders.FaceLoader;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.sync.CursorSyncLoader;
import pl.fenrira.core.sync.UserFaceLoader;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;

/**
 * The raw LoaderCallbacks on the class serve loader 0 (the cursor), while the typed
 * photoLoaderCallbacks field serves loader 1.
 */
public class MutuallyPopupDialog extends AnimDialogFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * True when recreated from saved state; it suppresses the vibration and makes isRevealReady
     * report false.
     */
    private boolean restoredFromState;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Filled from the "av_url_64" argument; bindAvatars uses it as the fallback image for the
     * other user's avatar.
     */
    private String avatarUrl;
    /**
     * Compared with each cursor row's "_id" to find the other user's gender; stays 0 without
     * arguments.
     */
    private int userId;
    private String login;
    /**
     * Created in onCreateView, so it is null before the view exists.
     */
    private PopupViews popupViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loader 0 is registered before super.onCreate; onCreateLoader ignores both the id and the
        // args.
        getLoaderManager().initLoader(0, null, this);
        super.onCreate(savedInstanceState);
        // Needs an attached activity, because lockOrientation reads its display rotation.
        lockOrientation();

        setStyle(STYLE_NO_TITLE, R.style.MutuallyPopupDialog);
        if (getArguments() != null) {
            userId = getArguments().getInt("_id");
            login = getArguments().getString("login");
            avatarUrl = getArguments().getString("av_url_64");
        }
        // Vibrates only on a fresh creation, not when the fragment is rebuilt from saved state.
        if (savedInstanceState == null) {
            vibrate();
        }
        restoredFromState = savedInstanceState != null;

        // The 350 ms reveal also times the heart start in onViewCreated.
        setRevealDuration(350);
    }

    @Override
    public void onStart() {
        super.onStart();
        // -1 is MATCH_PARENT, so the dialog window fills the whole screen.
        getDialog().getWindow().setLayout(-1, -1);

        // Restarted on every onStart, so a new UserFaceLoader reads "_id" from the arguments each
        // time; with null arguments onCreateLoader returns no loader.
        getLoaderManager().restartLoader(1, getArguments(), photoLoaderCallbacks);
    }

    @Override
    public boolean isRevealReady() {
        // A restored dialog reports not ready, so the reveal is not replayed after recreation.
        return !restoredFromState;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The light status bar is only requested on Android M (API 23) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogHelper.setLightStatusBar(this, true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            Activity activity = getActivity();

            // Releases the lock set by lockOrientation unless FragmentUtils reports orientation
            // locked for the app; a NullPointerException from a detached fragment (null activity)
            // is swallowed.
            if (!FragmentUtils.isOrientationLocked(App.getContext())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The external listener runs after the fragment's own cancel handling.
        if (cancelListener != null)
            cancelListener.onCancel(dialog);
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mutually_popup_dialog, container);

        // PopupViews must get the avatar URL before any photo result arrives, because bindAvatars
        // falls back to it.
        popupViews = new PopupViews(root);
        popupViews.setButtonListener(this);
        popupViews.setAvatarUrl(avatarUrl);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When skipped, prepareEntrance never runs, so layoutReady stays false, playEntrance does
        // nothing and the heart is never started.
        if (FragmentUtils.shouldSkipAnimations(getContext()))
            return;

        popupViews.prepareEntrance();
        // Starts the heart just after the reveal, e.g. 350 + 10 = 360 ms; posting through
        // PopupViews' handler lets release cancel it.
        popupViews.postDelayed(() -> MutuallyPopupDialog.this.startHeartAnimation(), getRevealDuration() + 10);
    }

    private void startHeartAnimation() {
        // The posted runnable can fire after the fragment is gone, so it first checks that the
        // fragment is still active.
        if (!FragmentUtils.isFragmentActive(this))
            return;
        if (popupViews != null) {
            // A delay of 0 posts playAnimation to the heart view; the start listener from
            // setupHeartLottie then calls playEntrance.
            popupViews.scheduleHeartLoop(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the entrance animations and every callback still pending on the popup's main
        // handler.
        popupViews.release();
    }

    @Override
    public void onClick(View v) {
        // Talk posts an open-conversation event with userId, login and 1, then dismisses allowing
        // state loss, so the tap still works after state was saved.
        if (popupViews.talkButton.equals(v)) {
            EventBus2.getInstance().post(new PwTalkOpenEvent(userId, login, 1));
            dismissAllowingStateLoss();
        } else if (popupViews.searchButton.equals(v)) {
            // Search does not dismiss here; it posts the event and plays a slower 500 ms reveal at
            // a point.
            EventBus2.getInstance().post(new OpenSearchEvent());

            setRevealDuration(500);
            revealAtPoint();
        }
    }


    private void lockOrientation() {
        // Fixes the current rotation as the requested orientation, e.g. ROTATION_90 gives
        // LANDSCAPE; ROTATION_270 falls to the default, REVERSE_LANDSCAPE.
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            default:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    }

    @SuppressLint("MissingPermission")
    private void vibrate() {
        try {
            // A 500 ms buzz; any exception is caught so that vibration problems cannot break
            // onCreate.
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null)
                vibrator.vibrate(500);
        } catch (Exception e) {
        }
    }

    //
    // region Loaders
    //

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader 0 is always a CursorSyncLoader built with 1 and true.
        return new CursorSyncLoader(getContext(), 1, true);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        //noinspection unchecked
        Cursor cursor = (Cursor) data;
        // With raw callback types the data arrives as Object and is cast to Cursor.
        bindUserGender(loader, cursor);
    }

    public void bindUserGender(Loader<Cursor> loader, Cursor cursor) {
        // Results can arrive after the fragment is gone, so inactive fragments ignore them.
        if (!FragmentUtils.isFragmentActive(this)) return;

        if (!cursor.isClosed()) {
            // Rewinds first because the same cursor may be delivered again after being walked; the
            // loop stops at the first row matching userId.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                if (userId == _id) {
                    String gender = cursor.getString(cursor.getColumnIndex("gender"));
                    popupViews.talkButton.setText(popupViews.getTalkLabelRes(gender));
                    break;
                }
            }
        }
    }
    @Override
    public void onLoaderReset(Loader loader) {
    }
    //endregion

    //
    // region Photos loader
    //

    private LoaderManager.LoaderCallbacks<HashMap<Integer, Photo>> photoLoaderCallbacks = new LoaderManager.LoaderCallbacks<HashMap<Integer, Photo>>() {
        // A separate userId owned by this callback object, set from the loader arguments and used
        // to pick the other user's photo.
        int userId = 0;

        @Override
        public Loader<HashMap<Integer, Photo>> onCreateLoader(int id, Bundle args) {
            // Without arguments there is no user id, so no photo loader is created.
            if (args == null)
                return null;

            userId = args.getInt("_id");
            return new UserFaceLoader(getContext(), userId);
        }

        @Override
        public void onLoadFinished(Loader<HashMap<Integer, Photo>> loader, HashMap<Integer, Photo> photoHashMap) {
            bindPhotos(loader, photoHashMap);
        }

        @Override
        public void onLoaderReset(Loader<HashMap<Integer, Photo>> loader) {
        }

        public void bindPhotos(Loader<HashMap<Integer, Photo>> loader, HashMap<Integer, Photo> photoHashMap) {
            if (!FragmentUtils.isFragmentActive(MutuallyPopupDialog.this))
                return;

            if (photoHashMap != null) {
                User mySelf = Session.getCurrentUser(getContext().getApplicationContext());
                // The map is keyed by user id, so the current user's and the other user's photos
                // are looked up separately.
                Photo myPhoto = photoHashMap.get(mySelf.id);
                Photo otherPhoto = photoHashMap.get(userId);

                // Argument order matters: the current user's photo ends up in avatar2 and the
                // other user's in avatar1.
                MutuallyPopupDialog.this.popupViews.bindAvatars(myPhoto, otherPhoto);
            } else {
                // With no map, both avatars fall back to the URL images in bindAvatars.
                MutuallyPopupDialog.this.popupViews.bindAvatars(null, null);
            }
        }

    };
    //endregion

    //
    // region Nested type: PopupViews
    //

    private static class PopupViews {
        final View root;
        final ImageView avatar1;
        final ImageView avatar2;
        final View buuumMessage;
        final View buttonContainer;
        final Button talkButton;
        final Button searchButton;
        /**
         * Only these two ids receive the click listener; missing views are skipped.
         */
        final int[] buttonIds = {R.id.btn_talk, R.id.btn_search };
        final LottieAnimationView heartAnimation;

        /**
         * Delayed actions go through this handler so release can drop them all at once.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Set only by prepareEntrance when all four animated views exist; playEntrance does
         * nothing while false.
         */
        private boolean layoutReady;
        /**
         * Kept so that a replay or release can cancel a running entrance.
         */
        private AnimatorSet animatorSet;
        private String avatarUrl;

        PopupViews(View root) {
            this.root = root;
            avatar1 = root.findViewById(R.id.popup_av1);
            avatar2 = root.findViewById(R.id.popup_av2);
            buuumMessage = root.findViewById(R.id.buuum_msg);
            buttonContainer = root.findViewById(R.id.btn_container);
            talkButton = root.findViewById(R.id.btn_talk);
            searchButton = root.findViewById(R.id.btn_search);
            heartAnimation = root.findViewById(R.id.heart_lottie);
        }

        void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        Context getContext() {
            return root.getContext();
        }

        void setButtonListener(View.OnClickListener listener) {
            for (int id : buttonIds) {
                View view = root.findViewById(id);
                if (view != null)
                    view.setOnClickListener(listener);
            }
        }

        void prepareEntrance() {
            // If any animated view is missing, the entrance is skipped and the views stay at their
            // layout positions.
            if (   avatar1 == null || avatar2 == null
                    || buttonContainer == null || buuumMessage == null) {
                layoutReady = false;
                return;
            }

            // The heart listener must be attached before scheduleHeartLoop plays the heart, since
            // its start callback drives the entrance.
            setupHeartLottie();

            // The avatars start at 40% scale, pushed toward each other: avatar1 80 dp right and 16
            // dp down, avatar2 80 dp left and 20 dp up; playEntrance animates them back to scale 1
            // and zero offset.
            avatar1.setScaleX(0.4f);
            avatar1.setScaleY(0.4f);
            avatar1.setTranslationX(FragmentUtils.dpToPx(getContext().getResources().getDisplayMetrics(), 80));
            avatar1.setTranslationY(FragmentUtils.dpToPx(getContext().getResources().getDisplayMetrics(), 16));

            avatar2.setScaleX(0.4f);
            avatar2.setScaleY(0.4f);
            avatar2.setTranslationX(-FragmentUtils.dpToPx(getContext().getResources().getDisplayMetrics(), 80));
            avatar2.setTranslationY(-FragmentUtils.dpToPx(getContext().getResources().getDisplayMetrics(), 20));

            ((View) avatar1.getParent()).setVisibility(View.INVISIBLE);

            // These 34 are raw pixels, not dp, and match the 34 start value of middleY in
            // playEntrance.
            buttonContainer.setTranslationY(34);
            buttonContainer.setAlpha(0f);
            buuumMessage.setTranslationY(34);
            buuumMessage.setAlpha(0f);

            layoutReady = true;
        }

        void playEntrance() {
            if (!layoutReady)
                return;

            // Cancels any earlier set and drops its listeners before a new one is built.
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet.removeAllListeners();
            }

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
            PropertyValuesHolder tx = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f);
            PropertyValuesHolder ty = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);

            ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(avatar1, scaleX, scaleY, tx, ty);
            animator1.setDuration(250);

            // The clone keeps the same holders and 250 ms duration, so avatar2 moves in step with
            // avatar1.
            ObjectAnimator animator2 = animator1.clone();
            animator2.setTarget(avatar2);

            PropertyValuesHolder middleY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 34, 0f);
            // Alpha goes 0 → 0.1 → 1, staying faint through the first half of the 350 ms.
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 0.1f, 1f);
            ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(buttonContainer, middleY, alpha);
            animator3.setDuration(350);
            // With the set's 200 ms delay, the buttons and message start at 533 ms and end at 883
            // ms; the avatars run from 200 to 450 ms.
            animator3.setStartDelay(333);

            ObjectAnimator animator4 = animator3.clone();
            animator4.setTarget(buuumMessage);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2, animator3, animator4);
            // The set's interpolator applies to all four child animators.
            animatorSet.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
            animatorSet.setStartDelay(200);

            // The avatars' parent is made visible with the same 200 ms delay, just as the set
            // starts moving them.
            avatar1.getHandler().postDelayed(() -> atTurn(), animatorSet.getStartDelay());
            animatorSet.start();
        }
        private void atTurn() {
            ((View) avatar1.getParent()).setVisibility(View.VISIBLE);
        }

        void setupHeartLottie() {
           if (heartAnimation == null)
               return;

            // Each call adds a new listener; its start callback runs playEntrance and its end
            // callback switches the heart to its loop.
            heartAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    playEntrance();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // To show only once
                    heartAnimation.removeAnimatorListener(this);

                    // start loop
                    heartAnimation.cancelAnimation();
                    // The listener is removed first so the entrance plays only once; the heart
                    // then repeats forever from frame 100 after a 300 ms pause.
                    heartAnimation.setMinFrame(100);
                    heartAnimation.setRepeatCount(ValueAnimator.INFINITE);
                    heartAnimation.postDelayed(heartAnimation::playAnimation, 300);
                }
            });
        }

        void scheduleHeartLoop(int delay) {
            if (this.heartAnimation == null)
                return;

            // A zero delay uses post, which still runs the animation on the view's next message
            // pass, not immediately.
            if (delay == 0) {
                this.heartAnimation.post(this.heartAnimation::playAnimation);
            } else {
                this.heartAnimation.postDelayed(this.heartAnimation::playAnimation, delay);
            }
        }

        int getTalkLabelRes(String gender) {
            // Chosen by the first letter of gender: "m" gives the "him" label, "f" or "k" the
            // "her" label; null or anything else, e.g. "", keeps the neutral one.
            int labelRes = R.string.magnes_talk;
            if (gender != null) {
                if (gender.startsWith("m")) {
                    labelRes = R.string.magnes_talk_him;
                } else if (gender.startsWith("f") || gender.startsWith("k")) {
                    labelRes = R.string.magnes_talk_her;
                }
            }

            return labelRes;
        }

        void bindAvatars(Photo photo1, Photo photo2) {
            if (photo1 != null) {
                // Each image is loaded with mode 2; a missing photo falls back to the user's 96 px
                // avatar URL or, for the other user, to avatarUrl.
                FaceLoader.getInstance2().load(photo1, avatar2, 2);
            } else {
                User mySelf = Session.getCurrentUser(getContext().getApplicationContext());
                if (mySelf != null)
                    ImageLoader.getInstance().loadUrlWithMode(mySelf.getAvatar96(), avatar2, 2);
            }

            if (photo2 != null) {
                FaceLoader.getInstance2().load(photo2, avatar1, 2);
            } else {
                ImageLoader.getInstance().loadUrlWithMode(avatarUrl, avatar1, 2);
            }
        }

        void postDelayed(Runnable action, int delayMillis) {
            // Runs on the main looper, whichever thread calls it.
            mainHandler.postDelayed(action, delayMillis);
        }

        void release() {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet.removeAllListeners();

                com.bumptech.glide.Glide.with(root).clear(avatar1);
                com.bumptech.glide.Glide.with(root).clear(avatar2);
            }
            // Passing null removes every pending runnable and message on this handler, including
            // the delayed heart start.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
    //endregion
}

/*
 * Shows a small notification card pinned to the top of the screen. The card is built from the
 * title, message, avatar URL and type string that newInstance puts into the arguments. An optional
 * "extras" bundle may carry a "duration" long, and when it does, show starts an auto-dismiss
 * timer. Callers set the offset, width and listeners before showing: onCreateDialog builds the tap
 * detector only if a click listener is already set, and onStart attaches the touch listener only
 * when a swipe listener or touch callback is present. The touch listener handles taps, press and
 * release callbacks and horizontal swipe-to-dismiss, and it pauses and restarts the shared
 * auto-dismiss timer as the finger goes down and up.
 */
package pl.fenrira.core.ui.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.cardview.widget.CardView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.loaders.ImageLoader;

/**
 * Klasa dialogu wyświetlającego informację dotyczącą aktywności na profilu
 */
public class NotifyDialog extends DialogFragment {

    /**
     * Static, so it is shared by every instance: show sets it and either dismiss path clears it,
     * whichever instance makes the last change.
     */
    private static boolean showing;

    /**
     * The touch listener uses this to recognise a single tap whenever clickListener is non-null.
     */
    private GestureDetector gestureDetector;
    private View.OnClickListener clickListener;
    private TouchCallback actionCallback;
    private OnSwipeListener swipeListener;

    /**
     * Window position {x, y} in pixels, measured from the top-centre gravity set in
     * applyWindowParams.
     */
    private final int[] offset = {0, 0};
    /**
     * Slots are top, right, bottom, left as read by the padding getters; nothing in this class
     * writes them, so all four paddings stay 0.
     */
    private final int[] margins = {0,0,0,0};
    /**
     * Window {width, height} passed to setLayout in onStart; only the width can be changed,
     * through setWidth.
     */
    private final int[] size = {ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT};
    /**
     * Non-null only while a dismissal is pending, and scheduleAutoDismiss uses it as a guard so
     * that at most one timer runs.
     */
    private Handler timeoutHandler;
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The timer may fire after the fragment has left its activity; in that case nothing is
            // dismissed.
            if(getActivity() == null || !isAdded()){
                return;
            }
            // Clears the handler field so a later scheduleAutoDismiss can start a fresh timer.
            cancelAutoDismiss();
            dismissAllowingStateLoss();
        }
    };
    /**
     * Fraction of the view's measured width the drag must exceed to count as a swipe; at the
     * default 0.5, a 1080 px wide card needs more than 540 px.
     */
    private float swipeThreshold = 1f/2f;
    /**
     * Swipe-out length in milliseconds; createSwipeAnimation derives the fade's delay and length
     * from it.
     */
    private long animDuration = 250L;

    public NotifyDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent; AlertDialog.setView attaches it below.
        final View layout = LayoutInflater.from(getActivity()).inflate(AppResources.layout.dialog_notify, null);
        TextView title = (TextView) layout.findViewById(AppResources.id.notify_title);
        TextView message = (TextView) layout.findViewById(AppResources.id.notify_message);
        TextView typeLabel = (TextView) layout.findViewById(AppResources.id.notify_type_label);
        ImageView avatar = (ImageView) layout.findViewById(AppResources.id.notify_avatar);
        ImageView typeIcon = (ImageView) layout.findViewById(AppResources.id.notify_type);
        View root = layout.findViewById(AppResources.id.notify_root);

        //poniżej API 21 korygujemy marginesy o wysokość cienia karty
        if(root != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                int cardElevation = 0;
                // Example: a card elevation of 4.6 gives (int) 4.6 + 1 = 5, so the margins become
                // -5 px on every side; a non-CardView root gets 0.
                if (root instanceof CardView) {
                    cardElevation = (int) ((CardView) root).getCardElevation() + 1;
                }
                // The cast throws if root's parent is not a LinearLayout; the catch below logs it
                // and the layout keeps its own margins.
                LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) root.getLayoutParams();
                scrollParams.setMargins(-cardElevation, -cardElevation, -cardElevation, -cardElevation);
                root.setLayoutParams(scrollParams);
            } catch (Exception e){
                timber.log.Timber.e("Layout error: %s", e.getMessage());
            }
        }

        // getArguments() must be non-null here, which holds for instances made by newInstance.
        String titleText = getArguments().getString("title");
        String avatarUrl = getArguments().getString("avatar");
        String typeName = getArguments().getString("type");
        String messageText = getArguments().getString("message");

        // With both present, the title is merged into the message line and the title view is
        // hidden; title "X" and message "voted" show as "X voted".
        if(messageText != null && !"".equals(messageText)) {
            if(titleText != null) {
                messageText = String.format("%s %s", titleText, messageText);
                titleText = null;
            }

            message.setText(messageText);
        } else {
            message.setVisibility(View.GONE);
        }
        // After the merge above titleText is null, so the title view stays visible only when a
        // title came without a message.
        if(titleText != null && !"".equals(titleText)) {
            title.setText(titleText);
        } else {
            title.setVisibility(View.GONE);
        }

        // Mode 1 is passed through to ImageLoader as is; an empty or missing URL leaves the avatar
        // view as the layout defines it.
        if(avatarUrl != null && !"".equals(avatarUrl)) {
            ImageLoader.getInstance().loadUrlWithMode(avatarUrl, avatar, 1);
        }

        if(typeName != null && !"".equals(typeName)) {
            // 0 - decyzja, 1 - wyświetlenia, 2 - głosy, 3 - komentarz, 4 - kamerki, 5 - wiadomość, 6 - ulubione
            int typeCode = -1;

            // Any string not listed leaves typeCode at -1, which no case below matches, so the
            // label and icon keep their layout defaults.
            switch (typeName){
                case "views": typeCode = 1; break;
                case "votes": typeCode = 2; break;
                case "comment": typeCode = 3; break;
                case "cams": typeCode = 4; break;
                case "message": typeCode = 5; break;
                case "favorite": typeCode = 6; break;
                case "decision": typeCode = 0; break;
            }

            // Each case sets the label text, label colour and icon for one type from AppResources.
            switch (typeCode){
                case 3:
                    typeLabel.setText(getString(AppResources.string.notify_comment_label));
                    typeLabel.setTextColor(getResources().getColor(AppResources.color.notify_comment));
                    typeIcon.setImageDrawable(getResources().getDrawable(AppResources.drawable.ic_notifi_comment));
                break;

                case 4:
                    typeLabel.setText(getString(AppResources.string.notify_cams_label));
                    typeLabel.setTextColor(getResources().getColor(AppResources.color.notify_cams));
                    typeIcon.setImageDrawable(getResources().getDrawable(AppResources.drawable.ic_notifi_cam));
                break;

                case 5:
                    typeLabel.setText(getString(AppResources.string.notify_message_label));
                    typeLabel.setTextColor(getResources().getColor(AppResources.color.notify_message));
                    typeIcon.setImageDrawable(getResources().getDrawable(AppResources.drawable.ic_notifi_message));
                break;

                case 6:
                    typeLabel.setText(getString(AppResources.string.notify_favorite_label));
                    typeLabel.setTextColor(getResources().getColor(AppResources.color.notify_favorite));
                    typeIcon.setImageDrawable(getResources().getDrawable(AppResources.drawable.ic_notifi_favorites));
                break;

                case 1:
                    typeLabel.setText(getString(AppResources.string.notify_views_label));
                    typeLabel.setTextColor(getResources().getColor(AppResources.color.notify_views));
                    typeIcon.setImageDrawable(getResources().getDrawable(AppResources.drawable.ic_notifi_spy));
                break;

                case 2:
                    typeLabel.setText(getString(AppResources.string.notify_votes_label));
                    typeLabel.setTextColor(getResources().getColor(AppResources.color.notify_votes));
                    typeIcon.setImageDrawable(getResources().getDrawable(AppResources.drawable.ic_notifi_vote));
                break;

                case 0:
                    typeLabel.setText(getString(AppResources.string.notify_decision_label));
                    typeLabel.setTextColor(getResources().getColor(AppResources.color.notify_decision));
                    typeIcon.setImageDrawable(getResources().getDrawable(AppResources.drawable.ic_notifi_decision));
                break;
            }
        }

        if(clickListener != null){
            // Built only here, so a click listener set after the dialog is created gets no
            // detector.
            gestureDetector = new GestureDetector(getActivity(), new TapGestureListener());
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity(), AppResources.style.NotifyDialog)
            .setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is first forwarded to the activity and then dismisses the card at once;
                    // returning true keeps the dialog from handling the key itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        cancelAutoDismiss();
                        dismissRunnable.run();
                        return true;
                    }
                    return false;
                }
            })
        .create();

        // The padding comes from margins, which is all zero.
        dialog.setView(layout, getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // By the time onCreateView runs, onCreateDialog has already created the dialog, so its
        // window can be configured here.
        applyWindowParams();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * loopMessage is stored under "extras"; show reads its "duration" long to start the
     * auto-dismiss timer.
     */
    public static NotifyDialog newInstance(String title, String message, String avatar, String type, Bundle loopMessage) {
        NotifyDialog mDialog = new NotifyDialog();
        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);
        mBundle.putString("message", message);
        mBundle.putString("avatar", avatar);
        mBundle.putString("type", type);
        mBundle.putBundle("extras", loopMessage);
        mDialog.setArguments(mBundle);
        return mDialog;
    }

    private void applyWindowParams(){
        if(getDialog() == null || getDialog().getWindow() == null){ return; }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // With top-centre gravity, offset x shifts the card sideways from the centre and offset y
        // moves it down from the top edge.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = offset[0];
        params.y = offset[1];
        // The dialog style resource also serves as the window animation style.
        params.windowAnimations = AppResources.style.NotifyDialog;
        getDialog().getWindow().setAttributes(params);
        // NOT_TOUCH_MODAL passes touches outside the card on to the activity behind it, and
        // WATCH_OUTSIDE_TOUCH reports them as ACTION_OUTSIDE; the touch listener returns false for
        // those.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    public void setOffsetX(int x){
        offset[0] = x;
    }

    /**
     * Interfejs nasłuchujący gestu przesunięcia dialogu
     */
    public interface OnSwipeListener {
        /**
         * Chosen from the sign of the final drag: a positive deltaX means RIGHT.
         */
        enum Direction {LEFT, RIGHT}

        /**
         * @param dialog Wywołujący dialog
         * @param direction Kierunek swipe'a w ktorym zakonczyla sie animacja tj. {@link Direction#LEFT} lub {@link Direction#RIGHT}
         * @return Zwraca informację czy dialog powinien zostać ukryty
         */
        boolean onSwipe(NotifyDialog dialog, Direction direction);
    }

    /**
     * Interfejs callbacku akcji dotyku
     */
    public interface TouchCallback{
        /**
         * If onPress returns true, the pending auto-dismiss is cancelled; the result of onRelease
         * is ignored and the timer is restarted at 2500 ms.
         */
        boolean onPress(View snapshot);
        boolean onRelease(View snapshot);
    }

    public void setOffsetY(int y){
        offset[1] = y;
    }

    /**
     * Only the width is settable; the height stays WRAP_CONTENT.
     */
    public void setWidth(int w){size[0] = w;}

    /**
     * Each getter reads one slot of margins, in the order top, right, bottom, left.
     */
    public int getPaddingTop() {
        return margins[0];
    }
    public int getPaddingBottom() {
        return margins[2];
    }
    public int getPaddingLeft() {
        return margins[3];
    }
    public int getPaddingRight() {
        return margins[1];
    }

    public void setClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    public void setActionCallback(TouchCallback callback){
        actionCallback = callback;
    }

    /**
     * The threshold fraction becomes a pixel distance on the listener's first touch and is not
     * recomputed, so changing it after that has no effect on this dialog.
     */
    public void setSwipeListener(OnSwipeListener swipeListener, float swipeThreshold) {
        this.swipeListener = swipeListener;
        this.swipeThreshold = swipeThreshold;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With the defaults, this makes the window full width and as tall as its content.
        getDialog().getWindow().setLayout(size[0], size[1]);

        if(getActivity() != null && swipeListener != null || actionCallback != null) {
            // Attached to the window's decor view, so the whole card moves when it is dragged.
            getDialog().getWindow().getDecorView().setOnTouchListener(touchListener);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A "duration" of -1 is treated the same as a missing key, so no timer starts; otherwise
        // the countdown begins here, before the fragment transaction runs.
        Bundle mBundle = getArguments().getBundle("extras");
        if(mBundle != null && mBundle.getLong("duration", -1L) != -1L){
            scheduleAutoDismiss(mBundle.getLong("duration"));
        }
        // Set before super.show, so isShowing already reports true while the show transaction is
        // pending.
        setShowing(true);
        super.show(manager, tag);
    }

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Per-gesture state: startX is the X at touch-down, deltaX the current drag, and threshold
        // is computed once and then cached.
        private float startX = 0, deltaX = 0, threshold = 0;
        private boolean pressed;

        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            if(clickListener != null) {
                // A recognised tap dismisses first and then calls the click listener with the
                // decor view, skipping the swipe handling below.
                if(gestureDetector.onTouchEvent(event)){
                    dismissAllowingStateLoss();
                    clickListener.onClick(view);
                    return true;
                }
            }

            if(threshold == 0) {
                // Example: a measured width of 1000 and a swipeThreshold of 0.5 give a 500 px
                // threshold.
                threshold = view.getMeasuredWidth() * swipeThreshold;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    deltaX = event.getX() - startX;
                    view.setTranslationX(deltaX);
                    return true;
                case MotionEvent.ACTION_DOWN:
                    // pressed ensures onPress is called at most once until a matching release.
                    if(actionCallback != null && !pressed) {
                        if (actionCallback.onPress(view)) {
                            cancelAutoDismiss();
                        }
                        pressed = true;
                    }
                    startX = event.getX();
                    deltaX = 0;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture snaps the card back without checking for a swipe.
                    if(actionCallback != null && pressed) {
                        actionCallback.onRelease(view);
                        pressed = false;
                        // scheduleAutoDismiss does nothing if a timer is already pending, so this
                        // restart only takes effect after a cancel.
                        scheduleAutoDismiss(2500L);
                    }
                    resetView(view);
                    deltaX = 0;
                    startX = 0;
                    return true;
                case MotionEvent.ACTION_UP:
                    if(actionCallback != null && pressed) {
                        actionCallback.onRelease(view);
                        pressed = false;
                        scheduleAutoDismiss(2500L);
                    }
                    if(swipeListener != null) {
                        // With a 500 px threshold, a final deltaX of -620 slides the card out to
                        // the LEFT, while +300 snaps it back and restarts the timer.
                        if (Math.abs(deltaX) > threshold) {
                            // Cancelled so the timer cannot dismiss the card partway through the
                            // animation.
                            cancelAutoDismiss();
                            AnimatorSet a = createSwipeAnimation(view, deltaX > 0 ? OnSwipeListener.Direction.RIGHT : OnSwipeListener.Direction.LEFT, animDuration);
                            a.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The listener decides: true hides the window and dismisses
                                    // the fragment, while false puts the card back and restarts
                                    // the timer.
                                    if (swipeListener.onSwipe(NotifyDialog.this, deltaX > 0 ? OnSwipeListener.Direction.RIGHT : OnSwipeListener.Direction.LEFT)) {
                                        if(getActivity() != null && isAdded() && getDialog() != null) {
                                            getDialog().hide();
                                        }
                                        dismissAllowingStateLoss();
                                    } else {
                                        //reset views
                                        scheduleAutoDismiss(2500L);
                                        resetView(view);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            a.start();
                        } else {
                            scheduleAutoDismiss(2500L);
                            resetView(view);
                        }
                    }
                    // deltaX is left alone so the animation-end callback can still read the swipe
                    // direction; the next ACTION_DOWN resets it.
                    startX = 0;
                    return true;
            }
            // Any other action, such as ACTION_OUTSIDE, is left unconsumed.
            return false;
        }
    };

    private void scheduleAutoDismiss(long duration){
        // If a timer is already pending, its earlier deadline is kept and the new duration is
        // ignored.
        if(timeoutHandler != null){ return; }
        // The Handler is bound to the looper of the calling thread.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(dismissRunnable, duration);
    }

    private void cancelAutoDismiss(){
        // Calling this with no timer pending does nothing.
        if(timeoutHandler != null){
            timeoutHandler.removeCallbacks(dismissRunnable);
            timeoutHandler = null;
        }
    }

    private static void setShowing(boolean show){
        showing = show;
    }

    public static boolean isShowing(){
        return showing;
    }

    @Override
    public void dismiss() {
        // The flag is cleared after super.dismiss, and any exception from cancelAutoDismiss is
        // ignored.
        super.dismiss();
        setShowing(false);
        try {
            cancelAutoDismiss();
        } catch (Exception e){}
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        setShowing(false);
        try {
            cancelAutoDismiss();
        } catch (Exception e){}
    }

    /**
     * Restores full opacity and position after a cancelled gesture or a swipe the listener
     * rejected.
     */
    private void resetView(View v){
        v.setAlpha(1);
        v.setTranslationX(0);
    }

    private AnimatorSet createSwipeAnimation(View v, OnSwipeListener.Direction direction, long duration){
        //alpha
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        // With the 250 ms default, the fade waits (long) 31.25 = 31 ms and lasts (long) 187.5 =
        // 187 ms, while the slide runs the full 250 ms.
        alpha.setStartDelay((long)(0.125f*duration));
        alpha.setDuration((long)(0.75f*duration));
        alpha.setInterpolator(new AccelerateInterpolator());
        //end alpha
        //position anim
        float toX = v.getMeasuredWidth() * (direction == OnSwipeListener.Direction.RIGHT ? 1 : -1);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(v, "translationX", toX);
        moveX.setDuration(duration);
        moveX.setInterpolator(new AccelerateInterpolator());
        //end position anim

        AnimatorSet set = new AnimatorSet();
        set.setTarget(v);

        set.playTogether(alpha, moveX);
        return set;
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }
}

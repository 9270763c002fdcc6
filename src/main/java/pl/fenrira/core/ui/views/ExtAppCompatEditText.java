package pl.fenrira.core.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import app.resources.DrawableRes;

public class ExtAppCompatEditText extends AppCompatEditText {

    /**
     * Indexed by passwordVisible: 0 while the text is masked, 1 while it is shown.
     */
    private final static int[] passwordIcons = new int[]{
            DrawableRes.ic_show_password, // not visible
            DrawableRes.ic_hide_password, // visible
    };

    private boolean passwordVisible;
    Drawable toggleIcon;

    public ExtAppCompatEditText(@NonNull Context context) {
        super(context);
        initView();
    }

    public ExtAppCompatEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExtAppCompatEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        updateIcon(passwordVisible);
    }

    /**
     * The icon comes from passwordVisible, but `visibility` decides whether it is attached.
     * Callers pass true only when the field has text, so an empty field shows no toggle.
     */
    private void updateIcon(boolean visibility) {
        toggleIcon = ResourcesCompat.getDrawable(getResources(), passwordIcons[passwordVisible ? 1 : 0], null);
        if (visibility) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, toggleIcon, null);
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
        // HideReturnsTransformationMethod shows plain text, and PasswordTransformationMethod masks
        // it.
        setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    /**
     * Ustawienie czy lub nie, obecny tekst w polu powinien być widoczny.
     * <ul>
     * <li><code>true</code>: jawny tekst</li>
     * <li><code>false</code>: zakryte znaki z użyciem <code>PasswordTransformationMethod</code></li>
     * </ul>
     * W trakcie pracy zmiana tej właściwości (<code>passwordVisible</code>) poprzez dotknięcie
     * ikony ze strony użytkownika.
     */
    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        // Toggling only redraws the icon for non-empty text, but the transformation method changes
        // either way.
        updateIcon(!TextUtils.isEmpty(getText()));
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        int contextMaskedAction = event.getActionMasked();

        if (contextMaskedAction == MotionEvent.ACTION_DOWN) {
            Drawable[] drawables = getCompoundDrawablesRelative();
            // Slot 2 is the end drawable in the relative array and the right drawable in the
            // absolute one. Checking both catches the icon in either form.
            if (drawables[2] != null || getCompoundDrawables()[2] != null) {
                float x = event.getX();
                // In left-to-right layouts the hit zone runs from the right edge inward by icon
                // width plus right padding; in right-to-left layouts it mirrors from the left edge.
                // For example, width 300, icon 48 and padding 16 give start 236, so a tap at x >
                // 236 toggles.
                int start = getWidth() - toggleIcon.getIntrinsicWidth() - getPaddingRight();

                boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                if (rtl ? x < toggleIcon.getIntrinsicWidth() + getPaddingLeft() : x > start) {
                    setPasswordVisible(!passwordVisible);
                }
            }
        }
        // The event still goes to super, so focus and cursor handling run after a toggle.
        return super.onTouchEvent(event);
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every edit reloads the drawable and reapplies the transformation, so the icon appears or
        // disappears as the text becomes non-empty or empty.
        updateIcon(!TextUtils.isEmpty(text));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The keys must match those written in onSaveInstanceState, which wraps the super state in
        // a Bundle.
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            // Visibility is applied before super restores the text. The onTextChanged that follows
            // re-evaluates the icon with the restored flag.
            setPasswordVisible(b.getBoolean("passwordVisible", false));
            super.onRestoreInstanceState(b.getParcelable("instanceState"));
            return;
        }

        // Any other Parcelable is handed to super unchanged.
        super.onRestoreInstanceState(state);
    }

    /**
     * Zapamiętuje ostatni status tekstu w polu (jawny/zakodowany).
     */
    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("passwordVisible", passwordVisible);
        return bundle;
    }
}

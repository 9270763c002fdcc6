package app.menu3;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import app.menu2.Menu2;
import app.menu2.MenuSlot;

/**
 * Contract between a menu and its hosting view; attach and detach each take the container.
 */
public interface MenuContract {
    void attach(ViewGroup root);
    void bindMenu(Menu2 menu);
    void detach(ViewGroup root);
    void setDivider(@Nullable Drawable drawable, Rect padding);
    void setListener(@Nullable MenuListener listener);
    void setLoading(boolean loading);
    void setFactory(MenuDataFactory factory);
    void setSelectedIndex(int index);

    /**
     * Notified when the slot that hosts the menu view changes.
     */
    interface MenuListener {
        void onStateChanged(MenuSlot item);
    }
}

package app.menu3;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import app.menu2.Menu2;
import app.menu2.MenuSlot;

/**
 * Contract between a menu and its hosting view; attachTo and detachFrom each take the container.
 */
public interface MenuContract {
    void attach(ViewGroup animator);
    void bindMenu(Menu2 menu);
    void detach(ViewGroup animator);
    void setDivider(@Nullable Drawable enabled, Rect disabled);
    void setListener(@Nullable MenuListener listener);
    void setLoading(boolean enable);
    void setFactory(MenuDataFactory provider);
    void setSelectedIndex(int padding);

    /**
     * Notified when the slot that hosts the menu view changes.
     */
    interface MenuListener {
        void onStateChanged(MenuSlot view);
    }
}

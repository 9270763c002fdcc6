package app.menu3;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import app.menu2.Menu2;
import app.menu2.MenuSlot;

/**
 * Contract between a menu and its hosting view; attachTo and detachFrom each take the container.
 */
public interface MenuContract {
    void attachTo(ViewGroup animator);
    void bind(Menu2 menu);
    void detachFrom(ViewGroup animator);
    void drawBackground(Drawable enabled, Rect disabled);
    void setCallback(MenuListener listener);
    void setEnabled(boolean enable);
    void setItemProvider(MenuDataFactory provider);
    void setPadding(int padding);

    /**
     * Notified when the slot that hosts the menu view changes.
     */
    interface MenuListener {
        void onViewHostChanged(MenuSlot view);
    }
}

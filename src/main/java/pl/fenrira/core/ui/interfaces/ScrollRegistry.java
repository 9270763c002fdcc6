/*
 * Lets listeners register to receive scroll deltas as dx and dy.
 */
package pl.fenrira.core.ui.interfaces;

public interface ScrollRegistry {

    void addListener(ScrollListener listener);

    public interface ScrollListener {

        void onScrolled(int dx, int dy);
    }
}

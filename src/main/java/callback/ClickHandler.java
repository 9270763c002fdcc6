package callback;

import android.view.View;

/**
 * Click listener the binding classes hand to their views: passes each click on to the binding
 * together with the id that tells which of its views was clicked.
 */
public final class ClickHandler implements View.OnClickListener {
    /** The binding side: gets the source id and the clicked view. */
    public interface Listener {
        void onClick(int sourceId, View view);
    }

    final Listener listener;
    final int sourceId;

    public ClickHandler(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId, view);
    }
}

/*
 * Tracks the vertical scroll of an attached RecyclerView. It records the offset on every scroll
 * event, and records the distance left to the end only while the user is dragging. Call attach and
 * detach to add and remove it as a scroll listener.
 */
package pl.fenrira.core.ui.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollTracker extends RecyclerView.OnScrollListener {

  private boolean scrolling;
  private int offset;
  private int remaining;

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // Only dragging sets the flag; settling or idle clears it, so remaining stops updating during
    // a fling.
    scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    offset = recyclerView.computeVerticalScrollOffset();

    if (scrolling) {
      // For example, range 5000, extent 1000 and offset 3000 give 1000 scroll units left before
      // the end.
      remaining = (recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()) - getOffset();
    }
  }

  public void attach(RecyclerView rv) {
    rv.addOnScrollListener(this);
  }

  public int getRemaining() {
    return remaining;
  }

  public int getOffset() {
    return offset;
  }

  public void detach(RecyclerView rv) {
    rv.removeOnScrollListener(this);
  }
}

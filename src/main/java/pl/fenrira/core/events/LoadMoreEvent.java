package pl.fenrira.core.events;

/**
 * Asks the list for more items from the given offset.
 */
public class LoadMoreEvent extends BaseEvent {
    private final int offset;

    public LoadMoreEvent(int offset) {
        this.offset = offset;
    }

    public int getOffset() { return offset; }
}

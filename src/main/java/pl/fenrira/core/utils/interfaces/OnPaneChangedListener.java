package pl.fenrira.core.utils.interfaces;

/**
 * A screen in MainActivity's content pane that lays itself out again when the pane changes width
 * (MainActivity.setOnPaneChangedListener).
 */
public interface OnPaneChangedListener {
    /**
     * @param narrow whether the content pane is now the narrow one
     * @return whether the listener took the change over from the host
     */
    boolean onPaneChanged(boolean narrow);
}

package pl.fenrira.core.ui.views;

/**
 * The scrolling part of a profile screen; while it is expanded, the profile layout takes no
 * decision drags.
 */
public interface ProfilViewScroller {

    boolean isExpanded();
}

/*
 * Interface whose injectLiveRooms is called by HiltLiveRoomsBaseFragment.inject, with the fragment
 * itself as the argument.
 */
package pl.renlabex.app.ui.fragments;

public interface LiveRoomsInjector {
    void injectLiveRooms(LiveRoomsFragment $root$);
}

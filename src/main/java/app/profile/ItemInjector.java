/*
 * Declares one method that accepts a LiveChatFragment.Factory.RoomLiveChatFragment and returns
 * nothing.
 */
package app.profile;

public interface ItemInjector {

	void injectItem(final LiveChatFragment.Factory.RoomLiveChatFragment instance);

}

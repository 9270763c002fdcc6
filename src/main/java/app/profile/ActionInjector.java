/*
 * Declares one method that accepts a LiveChatFragment.Factory.PublicLiveChatFragment and returns
 * nothing.
 */
package app.profile;

public interface ActionInjector {

	void injectAction(final LiveChatFragment.Factory.PublicLiveChatFragment generic);

}

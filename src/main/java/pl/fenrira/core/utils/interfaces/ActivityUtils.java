package pl.fenrira.core.utils.interfaces;

/**
 * Click on a user named in a chat message.
 */
public interface ActivityUtils {
    void onUserClicked(int id, String login);
}

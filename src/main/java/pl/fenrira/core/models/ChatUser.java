/*
 * Chat participant model, built either from a SmartFoxServer user's variables or directly from
 * values, with column-name constants for a chat users table.
 */
package pl.fenrira.core.models;

import sfs2x.client.entities.SFSUser;

public class ChatUser {
    public static final String TABLE_NAME = "chat_users";
    public static final String USER_ID = "_id";
    public static final String LOGIN = "login";
    public int id;
    public String login;
    public String avUrl;
    public String sex;
    public boolean isFriend = false;
    public boolean isModerator = false;

    /**
     * Reads the id, login, av_url and sex variables from the user. The friend and moderator flags
     * stay false, so a caller has to set them afterwards.
     */
    public static ChatUser create(SFSUser user) {
        return new ChatUser(user.getVariable("id").getIntValue(),
            user.getVariable("login").getStringValue(), user.getVariable("av_url").getStringValue(),
            user.getVariable("sex").getStringValue());
    }

    public ChatUser() {
    }

    public ChatUser(int id, String login, String avUrl, String sex) {
        this.id = id;
        this.login = login;
        this.avUrl = avUrl;
        this.sex = sex;
    }

    /**
     * Same as the four-value constructor, but also sets the moderator flag.
     */
    public ChatUser(int id, String login, String avUrl, String sex, boolean isModerator) {
        this.id = id;
        this.login = login;
        this.avUrl = avUrl;
        this.sex = sex;
        this.isModerator = isModerator;
    }
}

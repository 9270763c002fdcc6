package chat;

/**
 * Asks the chat client to ban a user from the room: login, ban time, reason code and the moderator's own reason text.
 */
public class ChatUserBanEvent {
    private final String login;
    private final int time;
    private final int reason;
    private final String customReason;

    public ChatUserBanEvent(String login, int time, int reason, String customReason) {
        this.login = login;
        this.time = time;
        this.reason = reason;
        this.customReason = customReason;
    }

    public String getLogin() { return login; }
    public int getTime() { return time; }
    public int getReason() { return reason; }
    public String getCustomReason() { return customReason; }
}

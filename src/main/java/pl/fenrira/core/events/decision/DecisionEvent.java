/*
 * Immutable event for a profile decision. It can be made directly through the five-argument
 * constructor, or through the nested builder, which gathers the same five values with chained
 * setters and passes them to that constructor on build.
 */
package pl.fenrira.core.events.decision;

import pl.fenrira.core.events.BaseEvent;

/**
 * A yes/no decision made on a profile (decision 1 yes, 2 no); mode tells where it was made.
 */
public class DecisionEvent extends BaseEvent {
    private final int decision;
    private final int profileId;
    private final String login;
    private final String userName;
    private final int mode;

    public DecisionEvent(int decision, int profileId, String login, String userName, int mode) {
        this.decision = decision;
        this.profileId = profileId;
        this.login = login;
        this.userName = userName;
        this.mode = mode;
    }

    public int getDecision() { return decision; }
    public int getProfileId() { return profileId; }
    public String getLogin() { return login; }
    public String getUserName() { return userName; }
    public int getMode() { return mode; }

    /**
     * Setters may be called in any order and any number of times, and the last value wins. Fields
     * never set reach the event as defaults: 0 for decision, profileId and mode, and null for
     * login and userName.
     */
    public static class ProfileDecisionEventBuilder {
        private int decision;
        private int profileId;
        private String login;
        private String userName;
        private int mode;

        public ProfileDecisionEventBuilder setDecision(int decision) { this.decision = decision; return this; }
        public ProfileDecisionEventBuilder setProfileId(int profileId) { this.profileId = profileId; return this; }
        public ProfileDecisionEventBuilder setLogin(String login) { this.login = login; return this; }
        public ProfileDecisionEventBuilder setUserName(String userName) { this.userName = userName; return this; }
        public ProfileDecisionEventBuilder setMode(int mode) { this.mode = mode; return this; }

        /**
         * Each call makes a new event from the current values, so one builder can produce several
         * events, and later setter calls leave events already built unchanged.
         */
        public DecisionEvent build() {
            return new DecisionEvent(decision, profileId, login, userName, mode);
        }
    }
}

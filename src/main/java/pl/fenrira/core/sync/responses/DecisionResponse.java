/*
 * Reply to a decision vote: along with the common status fields it carries the other user's login
 * and avatar, a mutual flag, a subtype and an optional message with a title and body.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pl.fenrira.core.models.DecisionMessageDto;

public class DecisionResponse extends ApiResponse {
    public static final int ALREADY_VOTED = 1;

    @Expose
    private Details details;

    @Expose
    private int subtype;

    @Expose
    private String login;

    @Expose
    private boolean mutually;

    @Expose
    @SerializedName("pair_message")
    private DecisionMessageDto decisionMessageDto;

    @Expose
    @SerializedName("avatar_url_64")
    private String avatarUrl;

    /**
     * errorNo defaults to -1, so a details object without that key never matches ALREADY_VOTED.
     */
    static class Details {
        public int errorNo = -1;
    }

    /**
     * True only when details exist and errorNo equals 1; a missing details object, or an errorNo
     * of -1, gives false.
     */
    public boolean alreadyVoted() {
        return details != null && details.errorNo == ALREADY_VOTED;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Returns null when no "pair_message" was sent, instead of throwing; getDecisionTitle behaves
     * the same way.
     */
    public String getDecisionText() {
        return decisionMessageDto == null ? null : decisionMessageDto.getBody();
    }

    public String getDecisionTitle() {
        return decisionMessageDto == null ? null : decisionMessageDto.getTitle();
    }

    public String getLogin() {
        return login;
    }

    public int getSubtype() {
        return subtype;
    }

    public boolean isMutually() {
        return mutually;
    }
}

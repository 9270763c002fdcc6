/*
 * Reply to adding a comment that extends the common status fields with the stored comment's text,
 * id and number.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentAddResponse extends ApiResponse {
    /**
     * The text arrives under the JSON key "comment".
     */
    @Expose
    @SerializedName("comment")
    private String body;

    @Expose
    private int id;

    @Expose
    private int number;

    public String getBody() {
        return body;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }
}

/*
 * Models the reply to adding a comment: its result gives a number plus the comment both as sent
 * and in parsed form.
 */
package pl.fenrira.core.sync.responses

import com.google.gson.annotations.SerializedName

class CommentsAddApiResponse : Api2Response<CommentsAddApiResponse.Result>() {

    class Result {

        var number: Int = 0

        @SerializedName("comment")
        var body: String = ""

        @SerializedName("parsed_comment")
        var parsedBody: String = ""
    }
}

/*
 * Reply whose result wraps a list of comments, which the setter can replace.
 */
package pl.fenrira.core.sync.responses;

import java.util.List;

import pl.fenrira.core.models.CommentData;

public final class CommentsGetApiResponse extends Api2Response<CommentsGetApiResponse.Result> {
    public static final class Result {
        /**
         * Has no initializer, so it is null when the reply omits "comments".
         */
        private List<CommentData> comments;

        public final List<CommentData> getComments() {
            return comments;
        }

        public final void setComments(List<CommentData> comments) {
            this.comments = comments;
        }
    }
}

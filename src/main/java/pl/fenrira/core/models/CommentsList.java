/*
 * A page of comments with two counts, filled by Gson and exposed only through getters. getComments
 * returns null when the JSON has no comments key.
 */
package pl.fenrira.core.models;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CommentsList {

	@Expose
	private List<Comment> comments;
	@Expose
	private int count;
	@Expose
	private int countTotal;

	public List<Comment> getComments() {
		return comments;
	}

	public int getCount() {
		return count;
	}

	public int getCountTotal() {
		return countTotal;
	}
}

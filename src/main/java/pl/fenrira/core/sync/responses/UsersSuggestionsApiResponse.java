/*
 * Api2Response whose Result holds a users list of UserSuggestionData keyed by the field name. The
 * list is null when the reply omits it, and the setter replaces the whole list.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;

import java.util.List;

import pl.fenrira.core.models.UserSuggestionData;

public final class UsersSuggestionsApiResponse
		extends Api2Response<UsersSuggestionsApiResponse.Result>
{
	public static final class Result
	{
		@Expose
		private List<UserSuggestionData> users;

		public final List<UserSuggestionData> getUsers()
		{
			return users;
		}

		public final void setUsers(List<UserSuggestionData> users)
		{
			this.users = users;
		}
	}
}

/*
 * Retrofit endpoints for votes: a paged list by limit and offset, the user's own votes, and vote
 * metadata. A null limit is left out of the query.
 */
package app.votes.api;

import pl.fenrira.core.models.MetadataVotes;
import pl.fenrira.core.sync.responses.Api2Response;
import pl.fenrira.core.sync.responses.UsersVotesApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VotesApi {

	@GET("votes/list")
	Call<Api2Response<UsersVotesApiResponse.VotesResult>> getVotesList(
					@Query("limit") Integer limit,
					@Query("offset") int offset);

	@GET("votes")
	Call<UsersVotesApiResponse> getUserVotes();

	@GET("votes/metadata")
	Call<Api2Response<MetadataVotes>> getMetadata();
}

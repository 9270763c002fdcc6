/*
 * Api2Response model for decisions data. Result holds metadata plus two DecisionResult blocks read
 * from the decisions and pairs keys. Each block reads its list from its own decisions key, so the
 * JSON nests as {"decisions":{"decisions":[...]},"pairs":{"decisions":[...]},"metadata":{...}}.
 * The setters let a Result be built or changed outside parsing.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.fenrira.core.models.MetadataDecisions;
import pl.fenrira.core.models.UserDecisionData;

public final class UsersDecisionsApiResponse
		extends Api2Response<UsersDecisionsApiResponse.Result> {

	public static final class DecisionResult {

		@Expose
		@SerializedName("decisions")
		private List<? extends UserDecisionData> data;

		/**
		 * Unchecked cast of the wildcard list to List<UserDecisionData>. It returns the stored
		 * list object itself, or null if the key was absent.
		 */
		public final List<UserDecisionData> getData()
		{
			return (List<UserDecisionData>) data;
		}

		public final void setData(List<? extends UserDecisionData> data)
		{
			this.data = data;
		}
	}

	public static final class Result {
		@Expose
		@SerializedName("decisions")
		private DecisionResult decisionResult;
		@Expose
		private MetadataDecisions metadata;
		@Expose
		@SerializedName("pairs")
		private DecisionResult pairsResult;

		public final DecisionResult getDecisionResult()
		{
			return decisionResult;
		}

		public final MetadataDecisions getMetadata()
		{
			return metadata;
		}

		public final DecisionResult getPairsResult()
		{
			return pairsResult;
		}

		public final void setDecisionResult(DecisionResult decisionResult)
		{
			this.decisionResult = decisionResult;
		}

		public final void setMetadata(MetadataDecisions metadata)
		{
			this.metadata = metadata;
		}

		public final void setPairsResult(DecisionResult pairsResult)
		{
			this.pairsResult = pairsResult;
		}
	}
}

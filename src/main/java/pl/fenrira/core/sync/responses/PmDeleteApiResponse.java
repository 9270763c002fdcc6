/*
 * Api2Response whose Result reads the ids key into the deleted list. That key is parsed by
 * SingleObjectIntArrDeserializer instead of Gson's default list handling, so that class decides
 * which JSON shapes are accepted.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.fenrira.core.sync.deserializers.SingleObjectIntArrDeserializer;

public final class PmDeleteApiResponse
		extends Api2Response<PmDeleteApiResponse.Result>
{

	public static final class Result
	{
		@Expose
		@SerializedName("ids")
		@JsonAdapter(value = SingleObjectIntArrDeserializer.class)
		private List<Integer> deleted;

		public final List<Integer> getDeleted()
		{
			return deleted;
		}
	}
}

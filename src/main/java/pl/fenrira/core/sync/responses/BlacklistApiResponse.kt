/*
 * Models a blacklist listing reply whose result holds a total count and a list of entries of a
 * UserBlacklist subtype B.
 */
package pl.fenrira.core.sync.responses

import com.google.gson.annotations.Expose
import pl.fenrira.core.models.UserBlacklist

class BlacklistApiResponse<B : UserBlacklist> : Api2Response<BlacklistApiResponse.Result<B>>() {

    class Result<B : UserBlacklist> {

        @Expose
        var count: Int = 0
            private set

        @Expose
        lateinit var users: List<B>
            private set
    }
}

/*
 * Api2Response typed with UserProfile as its payload, adding no members of its own.
 */
package pl.fenrira.core.sync.responses;

import pl.fenrira.core.models.UserProfile;

public final class ProfileApiResponse
		extends Api2Response<UserProfile>
{
}

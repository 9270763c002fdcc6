/*
 * Api2Response typed with UserInfo as its payload, adding no members of its own.
 */
package pl.fenrira.core.sync.responses;

import pl.fenrira.core.models.UserInfo;

public final class UserInfoApiResponse
		extends Api2Response<UserInfo>
{
}

/*
 * Api2Response whose payload is a list of School objects or subtypes, with no extra members.
 */
package pl.fenrira.core.sync.responses;

import java.util.List;

import pl.fenrira.core.models.School;

public final class SchoolApiResponse
		extends Api2Response<List<? extends School>>
{
}

/*
 * Chooses the gender to filter by: the filter's gender when the profile id is 0, otherwise the
 * profile's own gender.
 */
package app.feature

import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.StaticProfilData

private class GenderFilterSuspendLambda : suspend (StaticProfilData, Filter) -> String? {
    override suspend fun invoke(profile: StaticProfilData, filter: Filter): String? {
        return if (profile.id == 0) filter.gender else profile.gender
    }
}

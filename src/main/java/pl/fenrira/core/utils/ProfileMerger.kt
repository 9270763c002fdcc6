package pl.fenrira.core.utils

import pl.fenrira.core.models.DynamicProfilData
import pl.fenrira.core.models.StaticProfilData

/**
 * Copies the dynamic profile fields into [staticData], which then holds the merged data.
 */
fun mergeProfiles(staticData: StaticProfilData, dynamicData: DynamicProfilData?): StaticProfilData {
    return staticData.applyDynamicProfile(dynamicData)
}

/**
 * Mutates and returns the same instance rather than a new object, so any holder of staticData sees
 * the merged fields.
 */
private fun StaticProfilData.applyDynamicProfile(
    dynamicData: DynamicProfilData?
): StaticProfilData {
    cloneDynamic(dynamicData!!)
    return this
}

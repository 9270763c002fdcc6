package pl.fenrira.core.utils

import kotlinx.coroutines.flow.Flow

/**
 * Flow type for app-wide events.
 */
interface AppEvents : Flow<Sentinel>

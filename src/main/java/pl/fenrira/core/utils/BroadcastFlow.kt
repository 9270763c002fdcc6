package pl.fenrira.core.utils

import android.content.Intent
import kotlinx.coroutines.flow.Flow

/** The intents a receiver gets, as a cold flow that registers while collected. */
interface BroadcastFlow : Flow<Intent>

/** Where the receiver listens: in-process local broadcasts or app-wide ones. */
enum class BroadcastScope { Local, Application }

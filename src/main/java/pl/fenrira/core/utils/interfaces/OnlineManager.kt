package pl.fenrira.core.utils.interfaces

/** The online-status sync goes by this name in the session view model. */
typealias OnlineManager = SyncWorker

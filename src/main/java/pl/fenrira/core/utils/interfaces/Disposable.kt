package pl.fenrira.core.utils.interfaces

/** The same contract under the name most callers use. */
typealias Disposable = Disposable2

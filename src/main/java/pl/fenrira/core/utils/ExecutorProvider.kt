/*
 * Builds executors lazily, each on its first access: a main-thread poster, a two-thread pool and a
 * single worker thread.
 */
package pl.fenrira.core.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ExecutorProvider {
	private val mainExecutorLazy = lazy { MainThreadExecutor() }
	private val backgroundExecutorLazy = lazy { Executors.newFixedThreadPool(2) }
	private val ioExecutor = lazy { Executors.newFixedThreadPool(3) }
	private val singleThreadExecutorLazy = lazy { Executors.newSingleThreadExecutor() }

	val singleThreadExecutor: Executor by singleThreadExecutorLazy
	val mainExecutor: Executor by mainExecutorLazy
	val backgroundExecutor: Executor by backgroundExecutorLazy
	/**
	 * Returns the same two-thread pool instance as backgroundExecutor on every read.
	 */
	val executor: Executor get() = backgroundExecutor

	companion object
}

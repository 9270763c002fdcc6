/*
 * Validation chain: a builder appends Validator rules to one DefaultPipeline, and invoking that
 * pipeline runs the rules in insertion order, stopping at the first failure.
 */
package pl.fenrira.core.utils.interfaces

import java.util.concurrent.CopyOnWriteArrayList

interface Pipeline<T> : (T) -> Result<T> {
    override operator fun invoke(input: T): Result<T>

    interface Builder<T> {
        fun addRule(rule: Validator<in T>): Builder<T>
        fun build(): Pipeline<T>
    }

    class DefaultPipeline<T> : Pipeline<T> {
        /**
         * CopyOnWriteArrayList lets invoke iterate over a snapshot while addRule appends at the
         * same time.
         */
        private val rules = CopyOnWriteArrayList<Validator<in T>>()

        // Returns the first failing rule's result, otherwise the input as success.
        override operator fun invoke(input: T): Result<T> {
            for (rule in rules) {
                val result = rule.validate(input)
                if (result.isFailure) {
                    // Rules after the first failure are not run; with no rules the input always
                    // succeeds.
                    return Result.failure(result.exceptionOrNull()!!)
                }
            }
            return Result.success(input)
        }

        companion object {
            fun <T> newBuilder(): Builder<T> {
                return object : Builder<T> {
                    private val P_LINE = DefaultPipeline<T>()
                    override fun addRule(rule: Validator<in T>): Builder<T> {
                        P_LINE.rules.add(rule)
                        return this
                    }

                    override fun build(): Pipeline<T> {
                         // Returns the same instance each time, so rules added after build still
                         // apply to it.
                         return P_LINE
                    }
                }
            }
        }
    }
}

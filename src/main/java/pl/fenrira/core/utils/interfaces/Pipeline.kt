package pl.fenrira.core.utils.interfaces

import java.util.concurrent.CopyOnWriteArrayList

fun interface Pipeline {
    operator fun invoke(input: Any?): Result<Any?>

    interface Builder {
        fun addRule(rule: Validator<Any?>): Builder
        fun build(): Pipeline
    }

    /**
     * Rules are held in a CopyOnWriteArrayList, so adding a rule during a run does not disturb
     * iteration.
     */
    class DefaultPipeline : Pipeline {
        private val rules = CopyOnWriteArrayList<Validator<Any?>>()

        // Returns the first failing rule's result, otherwise the input as success.
        override operator fun invoke(input: Any?): Result<Any?> {
            for (rule in rules) {
                val r = rule.validate(input)
                // Stops at the first failure; later rules are not run.
                if (r.isFailure) {
                    return r
                }
            }
            // With no rules, every input passes unchanged.
            return Result.success(input)
        }

        companion object {
            fun newBuilder(): Builder {
                return object : Builder {
                    /**
                     * build returns this same instance, so rules added afterwards still change the
                     * built pipeline.
                     */
                    private val P_LINE = DefaultPipeline()
                    override fun addRule(rule: Validator<Any?>): Builder {
                        P_LINE.rules.add(rule)
                        return this
                    }

                    override fun build(): Pipeline {
                         return P_LINE
                    }
                }
            }
        }
    }
}

/*
 * Builds a pipeline by applying block to a fresh builder.
 */
package pl.fenrira.core.utils.interfaces

fun <T> createValidation(block: Pipeline.Builder<T>.() -> Unit): Pipeline<T> {
    val builder = Pipeline.DefaultPipeline.newBuilder<T>()
    builder.block()
    return builder.build()
}

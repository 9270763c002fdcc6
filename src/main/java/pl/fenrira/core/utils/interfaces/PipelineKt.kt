package pl.fenrira.core.utils.interfaces

/**
 * Rules run in the order the block adds them.
 */
fun buildPipeline(block: Pipeline.Builder.() -> Unit): Pipeline {
    val builder = Pipeline.DefaultPipeline.newBuilder()
    builder.block()
    return builder.build()
}

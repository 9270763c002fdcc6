package pl.fenrira.core.utils.interfaces

/**
 * Data holder
 * @param data initial data
 */
abstract class DataHolder(data: Map<Any, Any?>) {
    /**
     * Copying here means later changes to the caller's map never reach the holder.
     */
    private val data = HashMap<Any, Any?>(data)
    /**
     * A copy is returned, so callers cannot mutate the held data.
     */
    fun getData(): Map<Any, Any?> = HashMap(data)
    protected fun getInternalData(): MutableMap<Any, Any?> = data
}

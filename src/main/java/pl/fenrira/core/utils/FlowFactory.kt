package pl.fenrira.core.utils

object FlowFactory {

    /**
     * The release callback may be left out.
     */
    @JvmStatic
    fun <T : Any> create(disposable: ((T) -> Unit)? = null): AutoClearedValue2<T> = AutoClearedValue2(disposable)
}

package accountui

/** A host of the account screens that is told when a screen inside it becomes active or inactive. */
interface AccountUiViewModel {
    fun setActive(active: Boolean)
}

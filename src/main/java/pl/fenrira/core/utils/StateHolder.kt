package pl.fenrira.core.utils

import androidx.lifecycle.MutableLiveData

class StateHolder<T>(value: T) : MutableLiveData<T>(value) {

    /**
     * Throws NullPointerException when no value is held.
     */
    override fun getValue(): T {
        return super.getValue()!!
    }

}

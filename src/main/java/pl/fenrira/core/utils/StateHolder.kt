package pl.fenrira.core.utils

import androidx.lifecycle.MutableLiveData

class StateHolder(value: Any?) : MutableLiveData<Any>(value) {

    /**
     * Throws if the held value is null, including when constructed with null.
     */
    override fun getValue(): Any {
        return super.getValue()!!
    }

}

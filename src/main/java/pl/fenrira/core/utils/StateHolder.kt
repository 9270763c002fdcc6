package pl.fenrira.core.utils

import androidx.lifecycle.h0_2

class StateHolder(value: Any?) : h0_2<Any>(value) {

    /**
     * Throws if the held value is null, including when constructed with null.
     */
    override fun getValue(): Any {
        return super.getValue()!!
    }

}

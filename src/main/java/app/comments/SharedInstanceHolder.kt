/*
 * Keeps one instance per process, created on the first request; @Synchronized stops concurrent
 * first calls from creating two, and later calls ignore their application argument.
 */
package app.comments

import android.app.Application

class SharedInstanceHolder private constructor(private val application: Application) {
    companion object {

        private var instance: SharedInstanceHolder? = null

        @Synchronized
        fun getInstance(application: Application): SharedInstanceHolder {
            if (instance == null) {
                instance = SharedInstanceHolder(application)
            }
            return instance!!
        }
    }}

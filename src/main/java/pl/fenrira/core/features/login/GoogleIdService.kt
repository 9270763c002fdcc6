package pl.fenrira.core.features.login

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.context.ContextHolder
import pl.fenrira.core.extensions.filterNotNull
import pl.fenrira.core.models.ConsumableHandle

abstract class GoogleIdService(
    applicationContext: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val registry: ActivityResultRegistry
) : LifecycleObserver {

    companion object

    private val contextHolder = ContextHolder(applicationContext)
    /**
     * Starts as NotStarted; only subclasses write it, observers read the filtered state.
     */
    protected val mutableState = MutableLiveData<State>(State.NotStarted)
    val state: LiveData<State> = mutableState.filterNotNull()

    /**
     * Default does nothing; implementations drive mutableState.
     */
    open fun signIn() {
    }

    /** Back to NotStarted once a state has been handled, so a re-delivered one is not taken twice. */
    fun reset() {
        mutableState.value = State.NotStarted
    }

    sealed class State : ConsumableHandle<State>() {
        /**
         * Each state is its own content, so consumers receive the state object itself.
         */
        override fun peekContent(): State {
            return this
        }

        data class Success(
            val idToken: String,
            val userId: String,
            val accessToken: String,
            /** An account the site has no user for yet; this version's service only hands the token on, so false. */
            val isNewUser: Boolean = false
        ) : State() {
            /** The sign-in as the Google photo import (LoginGoogleActivity) reads it from its intent. */
            val extras: Bundle
                get() = bundleOf("accessToken" to accessToken, "idToken" to idToken, "googleUserId" to userId)
        }

        data class Error(val reason: Exception) : State()
        data object Loading : State()
        data object NotStarted : State()
        data object Cancelled : State()

        companion object
    }
}

/*
 * Runs profile actions for one user without a visible screen. The fragment holds a
 * ProfileViewModel built from the login in its arguments and turns the view model's events into
 * one Result for a caller's callback. Each toggle method stores a task in pendingTask. That task
 * runs on the main executor at once when profile data is loaded; otherwise the profile-flow
 * collector started in onCreate runs it when a profile with a non-zero id arrives. The task
 * subscribes to the event LiveData, registers the callback through onResult, then makes the
 * view-model call, and matching events become a Result posted to resultLiveData for that callback.
 */
package pl.renlabex.app.ui.fragments

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.coroutines.launch
import logging.Logger2
import pl.renlabex.app.R
import pl.fenrira.core.extensions.viewModelFactory
import pl.fenrira.core.models.Relation
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.utils.RunOnce
import pl.fenrira.core.utils.UiState
import app.feature.MatchMode
import app.feature.ProfileViewModel

class NoViewProfileFragment : HiltInjectedFragmentBase() {

    @Inject
    lateinit var vmFactory: ProfileViewModel.Factory

    /**
     * Created lazily on first access, so arguments must already hold "userLogin" by then. The view
     * model starts at position 0, with MatchMode.Respect and initialMutually true.
     */
    private val viewModel by viewModels<ProfileViewModel> {
        viewModelFactory {
            vmFactory.create(
                userLogin = (Builder::class.java.newInstance().fromBundle(arguments) as Builder).userLogin,
                initialPosition = 0,
                filterStrategy = MatchMode.Respect,
                initialMutually = true
            )
        }
    }
    /**
     * Carries the outcome of the latest action: on success, the current profile-flow value; on
     * failure, the event's throwable or an IllegalStateException with the unknown-problem text.
     * postValue hands values to observers on the main thread.
     */
    private val resultLiveData = MutableLiveData<Result<*>>()

    /**
     * Shows or hides the profile; only events of type 3 are handled. A second toggle before data
     * is ready overwrites pendingTask, so only the last request runs.
     */
    fun toggleBlocked(visibility: Boolean, onFinished: (Result<*>) -> Unit) {
        pendingTask = RunOnce {
            // Each run replaces the event observers this fragment added before, so only the
            // latest request reacts; the event already held, replayed on subscribing, is an
            // earlier request's and is skipped.
            viewModel.getEventLiveData().removeObservers(this)
            val stale = viewModel.getEventLiveData().value
            viewModel.getEventLiveData().observe(this) { stateChangePoquer ->
                if (stateChangePoquer.type != 3 || stateChangePoquer === stale) {
                    return@observe // ignore
                }
                stateChangePoquer.state.let { state ->
                    when (state) {
                        is UiState.Success -> resultLiveData.postValue(Result.success(viewModel.getProfileFlow().value))
                        is UiState.Error -> resultLiveData.postValue(Result.failure<Any>(state.throwable ?: IllegalStateException(getString(R.string.error_unknown_problem))))
                        else -> {}
                    }
                }
            }
            // The callback is subscribed before setProfileVisibility, so the result of this call
            // can reach it.
            onResult(onFinished)
            viewModel.setProfileVisibility(visibility)
        }
        if (dataReady) {
            ContextCompat.getMainExecutor(requireContext()).execute(pendingTask)
        }
    }

    /**
     * Follows toggleBlocked but handles type 5 events. On success, the profile value gets the
     * requested favourite flag before it is posted. true maps to Relation.FAVORITE and false to
     * Relation.NONE.
     */
    fun toggleFavourite(favourite: Boolean, onFinished: (Result<*>) -> Unit) {
        pendingTask = RunOnce {
            viewModel.getEventLiveData().removeObservers(this)
            val stale = viewModel.getEventLiveData().value
            viewModel.getEventLiveData().observe(this) {  stateChangePoquer ->
                if (stateChangePoquer.type != 5 || stateChangePoquer === stale) {
                    return@observe // ignore
                }
                stateChangePoquer.state.let { state ->
                    when (state) {
                        is UiState.Success -> {
                            viewModel.getProfileFlow().value.also { state ->
                                state.favourite = favourite
                                resultLiveData.postValue(Result.success(state))
                            }
                        }
                        is UiState.Error -> resultLiveData.postValue(Result.failure<Any>(state.throwable ?: IllegalStateException(getString(R.string.error_unknown_problem))))
                        else -> {}
                    }
                }
            }
            onResult(onFinished)
            if (favourite) {
                viewModel.updateRelation(Relation.FAVORITE)
            } else {
                viewModel.updateRelation(Relation.NONE)
            }
        }
        if (dataReady) {
            ContextCompat.getMainExecutor(requireContext()).execute(pendingTask)
        }
    }

    /**
     * Mirrors toggleFavourite with Relation.FRIEND and the friend flag. Both listen for type 5, so
     * whichever toggle ran last owns the event observer.
     */
    fun toggleFriend(friend: Boolean, onFinished: (Result<*>) -> Unit) {
        pendingTask = RunOnce {
            viewModel.getEventLiveData().removeObservers(this)
            val stale = viewModel.getEventLiveData().value
            viewModel.getEventLiveData().observe(this) {  stateChangePoquer ->
                if (stateChangePoquer.type != 5 || stateChangePoquer === stale) {
                    return@observe // ignore
                }
                stateChangePoquer.state.let { state ->
                    when (state) {
                        is UiState.Success -> {
                            viewModel.getProfileFlow().value.also { state ->
                                state.friend = friend
                                resultLiveData.postValue(Result.success(state))
                            }
                        }
                        is UiState.Error -> resultLiveData.postValue(Result.failure<Any>(state.throwable ?: IllegalStateException(getString(R.string.error_unknown_problem))))
                        else -> {}
                    }
                }
            }
            onResult(onFinished)
            if (friend) {
                viewModel.updateRelation(Relation.FRIEND)
            } else {
                viewModel.updateRelation(Relation.NONE)
            }
        }
        if (dataReady) {
            ContextCompat.getMainExecutor(requireContext()).execute(pendingTask)
        }
    }

    // delivers only the first result after subscribing; errors thrown by the callback are swallowed
    private fun <T : Any> onResult(dispatch: (T) -> Unit) {
        // Once set, this flag blocks later deliveries: after a success is dispatched, a later
        // failure posted to resultLiveData never reaches this callback.
        var called = false
        // A value already held is replayed once on subscribing; that old result is skipped.
        var skipStale = resultLiveData.value != null
        // Only one callback observes at a time, so a newer onResult drops the earlier one even if
        // it never received a result.
        resultLiveData.removeObservers(this)
        resultLiveData.observe(this) {
            if (skipStale) {
                skipStale = false
                return@observe
            }
            if (called) {
                return@observe
            }
            try {
                dispatch(it as T)
            } catch (e: Throwable) {
            }
            // Set even when dispatch threw, so a failing callback is not called again.
            called = true
        }
    }

    /**
     * Delegates.notNull throws IllegalStateException if read before the first write. onCreate
     * assigns logNothingTask so the collector always has a task to execute.
     */
    private var pendingTask: Runnable by Delegates.notNull()
    /**
     * True while the latest profile has a non-zero id. It decides whether a toggle runs its task
     * at once or leaves it for the collector.
     */
    private var dataReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pendingTask = logNothingTask
        lifecycleScope.launch {
            // Collection starts once the fragment reaches CREATED and is cancelled when it is
            // destroyed.
            lifecycle.repeatOnLifecycle(state = Lifecycle.State.CREATED) {
                viewModel.getProfileFlow().collect {
                    // An id of 0 marks data as not loaded, so the next non-zero profile counts as
                    // a fresh arrival.
                    if (it.id == 0) {
                        dataReady = false
                        return@collect
                    }
                    // Runs the waiting task only on the change to ready. For emitted ids 0, 42,
                    // 42, the task runs once, at the first 42.
                    if (!dataReady) {
                        ContextCompat.getMainExecutor(requireContext()).execute(pendingTask)
                    }
                    dataReady = true
                }
            }
        }
    }

    class Builder : BundleConvertible {
        lateinit var userLogin: String

        override fun fromBundle(bundle: Bundle?): BundleConvertible {
            val builder = Builder()
            // A null bundle or a missing "userLogin" makes the !! throw NullPointerException.
            builder.userLogin = bundle?.getString("userLogin")!!
            return builder
        }

        override fun toBundle(): Bundle = bundleOf("userLogin" to userLogin)

        companion object
    }

    companion object {
        private val logNothingTask = Runnable {
            Logger2.log("nothing!")
        }

        fun show(
            fm: FragmentManager,
            userLogin: String,
            block: (NoViewProfileFragment) -> Unit
        ) {
            // Uses the same tag that add uses below.
            val fragment = fm.findFragmentByTag("no_view_profile")

            // reuse the fragment already shown for the same user, otherwise
            // add a new one and run the block once the transaction is committed

            if (fragment is NoViewProfileFragment && fragment.isAdded) {
                val existingUserLogin = (Builder::class.java.newInstance().fromBundle(fragment.arguments) as Builder).userLogin

                if (existingUserLogin == userLogin) {
                    block(fragment)
                } else {
                    // A different login needs a fragment built for that login, so the old one is
                    // removed and a new one added in the same transaction.
                    fm.commit {
                        remove(fragment)
                        val newFrag = createFragment(userLogin)
                        add(newFrag, "no_view_profile")
                        runOnCommit {
                            // runOnCommit runs after the commit completes; the isAdded check skips
                            // block if the new fragment is not attached by then.
                            if (!newFrag.isAdded) return@runOnCommit
                            block(newFrag)
                        }
                    }
                }
            } else {
                fm.commit {
                    val newFrag = createFragment(userLogin)
                    add(newFrag, "no_view_profile")
                    runOnCommit {
                        if (!newFrag.isAdded) return@runOnCommit
                        block(newFrag)
                    }
                }
            }
        }

        private fun createFragment(userLogin: String): NoViewProfileFragment {
            return NoViewProfileFragment().apply {
                // Stores the login under "userLogin", which the view model and show read back
                // through Builder.fromBundle.
                arguments = Builder().also { it.userLogin = userLogin }.toBundle()
            }
        }
    }
}

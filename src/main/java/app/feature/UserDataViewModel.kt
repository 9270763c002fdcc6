/*
 * A view model for editing the signed-in user's name and birth date. On creation it reads the
 * stored user and loads that login's profile into saved-state fields and plain LiveData. `saveAll`
 * runs the name save and the birth-date save in parallel and reports one result through the
 * debounced `stateData` stream. `clearRating` withdraws ratings, and navigation goes out through
 * `destination`. When the model is cleared, the time of the last fully successful save is written
 * onto the user.
 */
package app.feature

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.actions.SessionLoader
import app.comments.FeatureRepository
import app.comments.UserRepository
import app.proposals.ProposalRepository
import app.resources.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger2
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.Date
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.models.UserProfile
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.PersistedLiveData
import pl.fenrira.core.utils.interfaces.ObjectCallback
import pl.fenrira.core.utils.interfaces.Trigger

class UserDataViewModel(
	private val getUserProfileUseCase: SessionLoader,
	private val profileRepo: FeatureRepository,
	private val sessionRepo: UserRepository,
	private val proposalRepo: ProposalRepository,
	savedStateHandle: SavedStateHandle
) : ViewModel(), ObjectCallback<Any> {

	companion object {
		/**
		 * Ignores `key` and `modelClass` and always builds through `factory`, so the unchecked
		 * cast only holds when a `UserDataViewModel` is requested.
		 */
		fun provideFactory(
			factory: Factory,
			owner: SavedStateRegistryOwner
		): AbstractSavedStateViewModelFactory = object : AbstractSavedStateViewModelFactory(owner, null) {
			override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
				return factory.create(savedDataHandle = handle) as T
			}
		}
	}

	interface Factory {
		fun create(savedDataHandle: SavedStateHandle): UserDataViewModel
	}

	/**
	 * Every emission goes through this lock, so coroutines from `loadProfile`, `saveAll` and
	 * `clearRating` emit one at a time.
	 */
	private val saveMutex = Mutex()
	private val saveStateFlow = MutableSharedFlow<SaveState>()

	// In-progress states pass at once, all others after 500 ms
	@OptIn(FlowPreview::class)
	val stateData = saveStateFlow
		.debounce { state -> if (state !is SaveState.InProgress) 500 else 0 }
		.asLiveData(context = viewModelScope.coroutineContext)

	private val destinationData = MutableLiveData<Destination>()
	val destination: LiveData<Destination>
		get() = destinationData
	val firstName = PersistedLiveData(savedStateHandle, "userdata:first_name")
	val lastNameField = PersistedLiveData(savedStateHandle, "userdata:last_name")
	val birthDate = PersistedLiveData(savedStateHandle, "userdata:birth_date")
	val avg = MutableLiveData<Float>()
	val decisionCount = MutableLiveData<Int>()
	val gender = MutableLiveData<TextProvider?>()
	/**
	 * Stays 0 until a `saveAll` finishes with no failure; `onCleared` writes it only when it is
	 * above 0.
	 */
	private var lastUpdate = 0

	init {
		loadProfile()
	}

	private suspend fun emitState(state: SaveState) {
		saveMutex.withLock {
			saveStateFlow.emit(state)
		}
	}

	/**
	 * Takes only the first user value. The birth date is stored on Main, and a null or unparsable
	 * date is skipped without any state change.
	 */
	private fun loadProfile() = viewModelScope.launch(Dispatchers.IO) {
		val user = sessionRepo.userFlow.first()
		withContext(Dispatchers.Main) {
			try {
				val date = Date.parse(user.birthDate, "yyyy-MM-dd") ?: return@withContext
				birthDate.saveValue(date)
			} catch (e: Exception) {
			}
		}
		// A Success with null data changes nothing. Names are stored on Main through `saveValue`,
		// while the numbers use `postValue` from this IO thread. A gender other than "m" or "f"
		// becomes null.
		when (val profile = getUserProfileUseCase.load(user.login).first() as FeatureResult<*>) {
			is FeatureResult.Success<*> -> (profile.data as UserProfile?)?.let { res ->
				withContext(Dispatchers.Main) {
					firstName.saveValue(res.name ?: "")
					lastNameField.saveValue(res.lastName ?: "")
				}
				avg.postValue(res.avg)
				decisionCount.postValue(res.decisionCount)
				gender.postValue(
					when (res.gender) {
						"m" -> DecisionTextFactory.text(R.string.user_data_gender_m)
						"f" -> DecisionTextFactory.text(R.string.user_data_gender_f)
						else -> null
					}
				)
			}

			is FeatureResult.Error<*> -> {
				Logger2.log(profile.error)
				emitState(SaveState.Failure(profile.error.message ?: profile.error.toString()))
			}
			is FeatureResult.Loading -> {}
		}
		// Emitted after every branch, including Error and Loading.
		emitState(SaveState.Created)
	}

	/**
	 * Returns Unknown without calling the repository when the field was never written and `force`
	 * is false, or when no date is set. Loading also maps to Unknown.
	 */
	suspend fun saveBirthDate(force: Boolean = false): SaveState {
		return withContext(Dispatchers.IO) {
			if (birthDate.getWriteCount() == 0 && !force) {
				return@withContext SaveState.Unknown
			}
			val birthDate = this@UserDataViewModel.birthDate.value as Date? ?: return@withContext SaveState.Unknown
			when (val result = sessionRepo.updateBirthDate(
				birthDate.dayOfMonth,
				birthDate.monthOfYear,
				birthDate.year
			)) {
				is FeatureResult.Success<*> -> {
					this@UserDataViewModel.birthDate.fire()
					SaveState.Success
				}

				is FeatureResult.Error<*> -> SaveState.Failure(
					result.error.message ?: result.error.toString()
				)
				is FeatureResult.Loading -> SaveState.Unknown
			}
		}
	}

	/**
	 * Skips only when both name fields have zero writes. If either one changed, both current
	 * values are sent. A Success with non-null data first refreshes the profile for the current
	 * login, then fires both fields.
	 */
	suspend fun saveProfile(force: Boolean = false): SaveState {
		return withContext(Dispatchers.IO) {
			when {
				!force && firstName.getWriteCount() == 0 && lastNameField.getWriteCount() == 0 -> SaveState.Unknown
				else -> {
					val result = sessionRepo.updateProfile(
						firstName = firstName.value as String?,
						lastName = lastNameField.value as String?
					)
					if (result is FeatureResult.Success<*> && result.data is Any) {
						val user = sessionRepo.userFlow.first()
						profileRepo.refreshProfile(id = user.login) {}
					}
					when (result) {
						is FeatureResult.Success<*> -> {
							listOf<Trigger>(firstName, lastNameField).forEach { it.fire() }
							SaveState.Success
						}

						is FeatureResult.Error<*> -> SaveState.Failure(result.error.message ?: result.error.toString())
						is FeatureResult.Loading -> SaveState.Unknown
					}
				}
			}
		}
	}

	/**
	 * Does nothing when `avg` is null or 0. A Success with null data leaves the rating values as
	 * they are.
	 */
	fun clearRating() {
		if ((avg.value ?: 0f) == 0f) {
			return
		}
		viewModelScope.launch {
			when (val result = proposalRepo.syncWithdrawals()) {
				is FeatureResult.Success<*> -> result.data?.let {
					avg.postValue(0f)
					decisionCount.postValue(0)
				}

				is FeatureResult.Error<*> -> emitState(SaveState.Failure(result.error.message ?: result.error.toString()))
				is FeatureResult.Loading -> {}
			}
		}
	}

	/**
	 * Shows InProgress first, then awaits both saves. Only the first Failure in list order is
	 * emitted, with the profile before the birth date. For example, profile Unknown and birth date
	 * Failure("x") emit Failure("x") and leave `lastUpdate` unchanged. Two Unknown results still
	 * count as Success.
	 */
	fun saveAll() {
		viewModelScope.launch {
			emitState(SaveState.InProgress)
			listOf(
				async {
					saveProfile()
				},
				async {
					saveBirthDate()
				}
			).awaitAll()
				.filterIsInstance<SaveState.Failure>()
				.firstOrNull()
				?.also {
					emitState(it)
					return@launch
				}
			emitState(SaveState.Success)
			lastUpdate = Counters.getCurrentTimestamp()
		}
	}

	fun navigate(destination: Destination) {
		destinationData.postValue(destination)
	}

	fun goBack() {
		navigate(Destination.Start())
	}

	/**
	 * Any argument that is not a `Destination` throws on the cast.
	 */
	override fun accept(argument: Any) {
		navigate(argument as Destination)
	}

	/**
	 * Copies the timestamp into the user's `featureUpdateLast` only after at least one successful
	 * `saveAll`.
	 */
	override fun onCleared() {
		when {
			lastUpdate > 0 -> sessionRepo.updateUser {
				it.featureUpdateLast = lastUpdate
				it
			}
		}
	}

	/**
	 * `peekContent` returns the object itself, and each `goBack` posts a new `Start` instance.
	 */
	sealed class Destination : ConsumableHandle<Destination>() {
		class Start : Destination()

		override fun peekContent() = this
	}

}

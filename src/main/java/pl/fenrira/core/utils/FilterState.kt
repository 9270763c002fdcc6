package pl.fenrira.core.utils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update

/*
    UŻYCIE:
    filterState = FilterState("NAZWA WYSWIETLANA NA SCREENIE", stan początkowy, SharingStarted.Paused, block)

    Rozwinięta wersja MutableStateFlow, której wartości są przepuszczane przez blok filtra,
    a wyniki są dostępne poprzez resultFlow. Obsługuje trzy tryby, Paused (nie pracuje, emituje Reset),
    Eagerly (pracuje od razu) i Lazily (debounce'uje odpowiednio ilość millisecond'ów - np. Lazily(500)),
    tryby można zmienić poprzez updateStarted

    Jeżeli od ostatniego wyniku Passed licznik wpisywań (emit, tryEmit, compareAndSet) i wartość
    się nie zmieniły, Flow emituje ponownie ten wynik bez uruchamiania bloku filtra.

    Używanie FilterState na GUI - Flow zawierający obiekty Result z nowymi wartościami przekształconymi
    przez blok filtra (a nie nowe wartości), więc trzeba je przepuścić przez sprawdzenie w `when`,
    gdzie w przypadku Reset wartość się nie zmienia (jest ta sama co poprzednia), w przypadku Passed wartość
    przychodzi z Result.Passed i Failed ma obsługę błędu
 */



class FilterState(
    val name: String,
    started: SharingStarted,
    private val delegate: MutableStateFlow<Any?>,
    private val block: suspend Any?.() -> Any?
) : MutableStateFlow<Any?> by delegate {
    sealed interface SharingStarted {
        object Paused : SharingStarted // Do not collect
        data class Lazily(val debounceMillis: Long) : SharingStarted
        object Eagerly : SharingStarted // Collect
    }
    sealed interface Result {
        data class Passed(val value: Any?) : Result
        data class Failed(val error: Throwable) : Result
        // do nothing
        object Reset : Result
    }

    constructor(
        name: String,
        initialValue: Any?,
        started: SharingStarted = SharingStarted.Paused,
        block: suspend Any?.() -> Any? = { Result.Reset }
    ) : this(
        name = name,
        started = started,
        delegate = MutableStateFlow(initialValue),
        block = block
    )

    private var count = 0
    private var lastValue: Any? = null
    /**
     * Starts at -1 while count starts at 0, so the cached-result shortcut can never match before
     * the first Passed result.
     */
    private var lastCount = -1

    private val startedState = MutableStateFlow(started)
    private val stateFlow = startedState.map { it !is SharingStarted.Paused }

    fun updateStarted(started: SharingStarted) {
        startedState.update { started }
    }

    /**
     * Results of the block for the values of this flow, depending on the current started mode.
     * If neither the write count nor the value changed since the last Passed result, that result
     * is emitted again without running the block. To start listening, call updateStarted(Lazily/Eagerly).
     */
    val resultFlow = startedState.transformLatest { state ->
        if (state is SharingStarted.Paused) {
            // Paused emits one Reset and then idles until updateStarted picks another mode.
            emit(Result.Reset)
            return@transformLatest // Do not collect on paused state
        }

        // Captured once so the equality check and the re-emitted Passed use the same snapshot.
        val tempValue = lastValue
        // Both checks must hold: a write of an equal value still bumps count and reruns the block.
        val cached = lastCount == count && value == tempValue
        if (cached) {
            emit(Result.Passed(tempValue))
        }
        // The block is not run again for the cached value, only for later writes.
        val source = if (cached) this@FilterState.dropWhile { it == tempValue } else this@FilterState

        // transformLatest cancels this collection whenever the mode changes, so only the newest
        // mode's results are emitted. With Lazily(500), a value is passed to the block only after
        // 500 ms without a newer one.
        emitAll(
            when (state) {
                is SharingStarted.Lazily -> source.debounce(state.debounceMillis)
                    .map { block(it) }

                is SharingStarted.Eagerly -> source.map { block(it) }
                is SharingStarted.Paused -> return@transformLatest // already handled
            }
        )
    }.onEach { result ->
        if (result is Result.Passed) {
            // Remembers the value and the write count of this result for the shortcut on the next
            // mode change.
            lastValue = result.value
            lastCount = count
        } else {
            // Failed, Reset or any other block output clears the cached value, so a later start
            // normally runs the block again.
            lastValue = null
        }
    }


    /**
     * count grows on every call, whether or not the swap succeeds.
     */
    override fun compareAndSet(expect: Any?, update: Any?) = delegate.compareAndSet(expect,
        update.also { count++ })

    override fun tryEmit(value: Any?) = delegate.tryEmit(value.also { count++ })

    override suspend fun emit(value: Any?) = delegate.emit(value.also { count++ })

    override var value: Any?
        get() = delegate.value
        set(value) {
            // Direct assignment does not bump count, so only the value comparison notices it.
            delegate.value = value
        }

}

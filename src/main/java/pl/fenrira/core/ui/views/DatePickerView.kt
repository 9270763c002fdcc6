/*
 * Shows a date picker made of year, month and day lists and reports the chosen date through a
 * callback. The view inflates its layout, binds it in onFinishInflate and hands its view model to
 * the binding as listener. Inside the view model, three state flows for year, month and day
 * combine into one date. That date drives the day list and, once setDate has run, the published
 * date. The pickers write list indices, and observers turn each index back into a value and call
 * the matching setter, which clamps the day before changing month or year.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.databinding.DatePickerBinding
import app.resources.LayoutIds
import java.text.DateFormatSymbols
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import pl.fenrira.core.extensions.combineThreeFlows
import pl.fenrira.core.extensions.elementAtFlow
import pl.fenrira.core.extensions.indexOfInFlow
import pl.fenrira.core.extensions.inflateView
import pl.fenrira.core.models.Date
import pl.fenrira.core.models.SimpleDate

class DatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MvvmFrameLayout<DatePickerView.DatePickerViewModel>(context, attrs) {

    /**
     * Set only in onFinishInflate, so attachObserver fails with an uninitialized-property error if
     * it runs before inflation has finished.
     */
    private lateinit var binding: DatePickerBinding

    /**
     * Created directly with the view, so each DatePickerView owns its own instance.
     */
    override val viewModel: DatePickerViewModel = DatePickerViewModel()

    init {
        inflateView(LayoutIds.view_date_picker, true)
    }

    /**
     * The lifecycle owner lets the binding's LiveData expressions update, and the view model
     * becomes the binding's listener.
     */
    override fun attachObserver(lifecycleOwner: LifecycleOwner) {
        binding.lifecycleOwner = lifecycleOwner
        binding.listener = viewModel
    }

    /**
     * setDate runs before observing, and dateLiveData holds back dates until that launched work
     * reaches its final step. Each call adds another observer.
     */
    fun observeDate(
        lifecycleOwner: LifecycleOwner,
        year: Int,
        month: Int,
        day: Int,
        onDateChanged: (Date) -> Unit
    ) {
        viewModel.setDate(year, month, day)
        viewModel.dateLiveData.observe(lifecycleOwner, Observer(onDateChanged))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Expects the inflated layout root to be the first child.
        binding = DatePickerBinding.bind(getChildAt(0))
    }

    class DatePickerViewModel : ViewModel() {

        // Dates are only published once setDate has applied the initial selection
        private val isReady = MutableStateFlow(false)

        val dateLiveData: LiveData<Date> = liveData {
            // Passes a date on only while isReady is true; dates that arrive while it is false
            // are dropped, not buffered.
            combine(isReady, selectedDateFlow) { a, b -> a to b }
                .collect { (ready, date) -> if (ready) emit(date) }
        }

        /**
         * These hold positions in the option lists, not values: for years, position 0 is the
         * current year.
         */
        val selectedYear = MutableLiveData<Int>()
        val selectedMonth = MutableLiveData<Int>()
        val selectedDay = MutableLiveData<Int>()
        /**
         * Until setDate runs, the combined date starts from year 1970, month 1, day 1.
         */
        private val yearState = MutableStateFlow(1970)
        private val monthState = MutableStateFlow(1)
        private val dayState = MutableStateFlow(1)
        /**
         * distinctUntilChanged relies on date equality, so choosing the same day, month and year
         * again emits nothing new.
         */
        private val selectedDateFlow: Flow<Date> =
            combineThreeFlows(dayState, monthState, yearState) { day, month, year ->
                SimpleDate(year, month, day)
            }.distinctUntilChanged()
        /**
         * For example, April gives 30 and February in a leap year gives 29.
         */
        private val daysInMonthFlow = selectedDateFlow.map { date -> date.daysInMonth }
        /**
         * This flow is cold, so each collector re-reads the current date. That keeps index lookups
         * in step with the month and year just set.
         */
        private val dayNumbersFlow: Flow<List<Int>> = flow {
            daysInMonthFlow.collect { daysInMonth -> emit((1..daysInMonth).toList()) }
        }
        val dayOptions: LiveData<List<DateOption>> =
            dayNumbersFlow.map { dayNumbers -> dayNumbers.map { DateOption(it, "$it") } }
                .asLiveData(viewModelScope.coroutineContext)
        private val monthNumbersFlow: Flow<List<Int>> = flow {
            emit((1..12).toList())
        }
        /**
         * DateFormatSymbols.months has thirteen entries, the last one empty. Mapping over only
         * twelve numbers drops that entry, and index 0 pairs month 1 with the first name.
         */
        val monthOptions: LiveData<List<DateOption>> =
            monthNumbersFlow.map { monthsOfYear ->
                val monthNames = DateFormatSymbols(Locale.getDefault()).months
                monthsOfYear.mapIndexed { index, value -> DateOption(value, monthNames[index]) }
            }.asLiveData(viewModelScope.coroutineContext)
        private val yearNumbersFlow: Flow<List<Int>> = flow {
            // LocalDate needs API level 26, so older devices read the year from Calendar.
            val currentYear = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                LocalDate.now().year
            else
                Calendar.getInstance()[Calendar.YEAR]
            // This gives 101 years, newest first, so position 100 is a century back.
            emit((currentYear downTo currentYear - 100).toList())
        }
        val yearOptions: LiveData<List<DateOption>> =
            yearNumbersFlow.map { yearsNumbers -> yearsNumbers.map { DateOption(it, "$it") } }
                .asLiveData(viewModelScope.coroutineContext)

        /**
         * Each index written by the pickers is turned into its value and passed to a setter. A
         * null result from elementAtFlow leaves the state unchanged.
         */
        init {
            selectedYear.observeForever { index ->
                viewModelScope.launch {
                    yearNumbersFlow.elementAtFlow(index)?.let { selectedYearValue ->
                        setYear(selectedYearValue)
                    }
                }
            }
            selectedMonth.observeForever { index ->
                viewModelScope.launch {
                    monthNumbersFlow.elementAtFlow(index)?.let { selectedMonthValue ->
                        setMonth(selectedMonthValue)
                    }
                }
            }
            selectedDay.observeForever { index ->
                viewModelScope.launch {
                    dayNumbersFlow.elementAtFlow(index)?.let { selectedDayValue ->
                        setDay(selectedDayValue)
                    }
                }
            }
        }

        fun setDate(year: Int, month: Int, day: Int) {
            viewModelScope.launch(Dispatchers.Main) {
                isReady.emit(false)
                // The date itself is applied here, before the gate opens; the index writes below
                // only sync the pickers and lead to the same values.
                yearState.emit(year)
                monthState.emit(month)
                dayState.emit(day)
                selectedYear.value = yearNumbersFlow.indexOfInFlow(year)
                selectedMonth.value = monthNumbersFlow.indexOfInFlow(month)
                // This lookup runs after year and month are emitted, so the day list it searches
                // already matches the new month.
                selectedDay.value = dayNumbersFlow.indexOfInFlow(day)
                isReady.emit(true)
            }
        }

        /**
         * The day is not clamped here, because the day list only offers days that exist in the
         * current month.
         */
        fun setDay(day: Int) {
            viewModelScope.launch { dayState.emit(day) }
        }

        fun setMonth(month: Int) {
            viewModelScope.launch {
                when (val now = selectedDateFlow.first()) {
                    is SimpleDate -> {
                        // Clamp the day to the length of the newly selected month
                        val nowDay = now.dayOfMonth
                        // Probing with day 1 gives a date that exists in any month. For example,
                        // 31 January moved to month 2 of a non-leap year gives 28, so day 28 is
                        // emitted first.
                        val newMax = now.copy(monthOfYear = month, dayOfMonth = 1).daysInMonth
                        if (nowDay > newMax) {
                            dayState.emit(newMax)
                        }
                    }
                }
                // The month is emitted after any clamp, so the combined date never pairs day 31
                // with a shorter month.
                monthState.emit(month)
            }
        }

        fun setYear(year: Int) {
            viewModelScope.launch {
                when (val now = selectedDateFlow.first()) {
                    is SimpleDate -> {
                        // Clamp the day to the month's length in the newly selected year
                        val nowDay = now.dayOfMonth
                        // For example, 29 February moved to a non-leap year gives 28, and the day
                        // drops before the year changes.
                        val newMax = now.copy(year = year, dayOfMonth = 1).daysInMonth
                        if (nowDay > newMax) {
                            dayState.emit(newMax)
                        }
                    }
                }
                yearState.emit(year)
            }
        }
    }

    /**
     * toString returns the label, so a widget that draws items with toString shows the text while
     * value keeps the number.
     */
    data class DateOption(val value: Int, val label: String) {
        override fun toString() = label
    }
}

package app.validation

import android.os.Build
import pl.fenrira.core.utils.interfaces.TimeProvider
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

internal class AgeValidator(private val timeProvider: TimeProvider) : BirthDateValidator {
    class InvalidAgeException(private val age: Int) : IllegalStateException()

    companion object {
        private const val MIN_REQUIRED_AGE = 18
        private const val MAX_REQUIRED_AGE = 100
    }

    /**
     * Fails on parse errors or an age outside 18..100 inclusive, otherwise returns the input
     * string unchanged.
     */
    override suspend fun validate(birthDate: String): Result<String> {
        val age = try {
            // Only API level 26 exactly takes the java.time path; every other level uses the
            // day-count approximation below.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                val birthdate = LocalDate.parse(birthDate, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                Period.between(birthdate, LocalDate.now()).years
            } else {
                // Approximates the age in whole years from the absolute day difference
                val birthdate = checkNotNull(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthDate)) {
                    "Couldn't parse $birthDate into Date object"
                }
                // abs makes a future date count as positive years, so a birth date 20 years ahead
                // still yields an age of 20.
                val difference = abs(birthdate.time - Date().time)
                (TimeUnit.MILLISECONDS.toDays(difference) / 365).toInt()
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
        // An age of exactly 18 or exactly 100 passes.
        if (age !in MIN_REQUIRED_AGE..MAX_REQUIRED_AGE) {
            return Result.failure(InvalidAgeException(age))
        }
        return Result.success(birthDate)
    }
}

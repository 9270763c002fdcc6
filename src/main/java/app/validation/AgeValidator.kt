/*
 * Parses a birth date written as yyyy-MM-dd and works out the age in whole years. The age must be
 * between 18 and 100 years. On API level 26 and newer it uses java.time; on older levels it
 * compares Calendar fields. Parse errors come back as failures instead of being thrown. An
 * out-of-range age returns an InvalidAgeException that holds the computed age.
 */
package app.validation

import android.os.Build
import pl.fenrira.core.utils.interfaces.TimeProvider
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class AgeValidator(private val timeProvider: TimeProvider) : BirthDateValidator {
    class InvalidAgeException(private val age: Int) : IllegalStateException()

    companion object {
        private const val MIN_REQUIRED_AGE = 18
        private const val MAX_REQUIRED_AGE = 100
    }

    override suspend fun validate(birthDate: String): Result<String> {
        val age = try {
            // API level 26 and newer take the java.time path; older levels use the
            // calendar computation below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A string that doesn't match the pattern, such as 2000/01/01, throws here and is
                // caught below.
                val birthdate = LocalDate.parse(birthDate, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                Period.between(birthdate, LocalDate.now()).years
            } else {
                // Computes the age in whole years from the calendar fields
                val birthdate = checkNotNull(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthDate)) {
                    "Couldn't parse $birthDate into Date object"
                }
                // A future date yields a negative age.
                val now = Calendar.getInstance().apply { time = Date() }
                val born = Calendar.getInstance().apply { time = birthdate }
                // Example: born 2000-06-15 and today is 2024-06-14 gives 24 here; the month is the
                // same and the day 14 is before 15, so the result drops to 23.
                var years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
                if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) ||
                    (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) &&
                        now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))
                ) {
                    years--
                }
                years
            }
        } catch (e: Exception) {
            // Every parse exception returns as a failure, including the IllegalStateException from
            // checkNotNull.
            return Result.failure(e)
        }
        // Both bounds are inclusive, so 18 and 100 pass while 17 and 101 fail.
        if (age !in MIN_REQUIRED_AGE..MAX_REQUIRED_AGE) {
            return Result.failure(InvalidAgeException(age))
        }
        // On success the original input string is returned unchanged.
        return Result.success(birthDate)
    }
}

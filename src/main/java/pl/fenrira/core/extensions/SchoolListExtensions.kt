package pl.fenrira.core.extensions

import app.register.DateValue
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import pl.fenrira.core.models.School

/** Appends [school] to the list (an unloaded list starts with it). */
fun MutableStateFlow<List<School>?>.addItem(school: School) {
    update { (it ?: emptyList()) + school }
}

/** Puts [school] in place of the entry with its id, or appends it when there is none. */
fun MutableStateFlow<List<School>?>.updateItem(school: School) {
    update { list ->
        val items = list ?: emptyList()
        if (items.none { it.id == school.id }) items + school
        else items.map { if (it.id == school.id) school else it }
    }
}

/** The year of the date as the API takes it ("yyyy"); an empty date stays empty. */
fun DateValue.toRequestDate(): String {
    if (string.isEmpty()) return ""
    val date = SimpleDateFormat(format, Locale.US).parse(string) ?: return ""
    return SimpleDateFormat("yyyy", Locale.US).format(date)
}

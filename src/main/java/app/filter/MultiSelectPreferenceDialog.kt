/*
 * Shows a multi-choice dialog for a MultiSelectListPreference whose first row acts as 'Any' and
 * which caps checked rows at three. onCreate copies the preference's labels and values, replacing
 * each array's last item with the current filter's saved entries: component8 for labels,
 * addCountries for values. onPrepareDialogBuilder requires both arrays to be the same length,
 * checks the rows already stored, and routes each tap to onMultiChoiceClicked, which keeps
 * mClickedDialogEntryIndices in step with the list view. A positive close writes the checked
 * values back to the preference.
 */
package app.filter

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.preference.MultiSelectListPreference
import androidx.preference.PreferenceDialogFragmentCompat
import pl.fenrira.core.models.Session

class MultiSelectPreferenceDialog : PreferenceDialogFragmentCompat() {

    private lateinit var mClickedDialogEntryIndices: BooleanArray
    // The preference's arrays with the saved countries appended; the preference keeps its own, so
    // each opening appends onto those and not onto an earlier opening's.
    private lateinit var mEntries: Array<CharSequence?>
    private lateinit var mEntryValues: Array<CharSequence?>
    private val maxSelections = 3

    companion object DialogCompanion {
        val SEPARATOR = ","
    }

    // Unchecks the entries after the first one
    private fun clearListItems(di: DialogInterface) {
        val view = (di as AlertDialog).listView

        // The range is fixed at 1..16 whatever the list size, so this needs at least 17 tracked
        // flags and rows.
        for (i in 1..16) {
            view.setItemChecked(i, false)
            mClickedDialogEntryIndices[i] = false
        }
    }

    private fun getMultiSelectPreference(): MultiSelectListPreference {
        return preference as MultiSelectListPreference
    }

    private fun onMultiChoiceClicked(di: DialogInterface, i: Int, z: Boolean) {
        val view = (di as AlertDialog).listView
        val maxSeg = maxSelections

        // Row 0 is the 'Any' entry: tapping it clears rows 1-16, then leaves row 0 checked only
        // when the list view reports no checked item ids.
        if (i == 0) {
            clearListItems(di)
            view.setItemChecked(0, view.checkedItemIds.size == 0)
            mClickedDialogEntryIndices[0] = view.checkedItemIds.size == 0
        } else {
            // Only rows 1-16 uncheck 'Any'; appended rows from index 17 on leave it as it is.
            if (i < 17) {
                view.setItemChecked(0, false)
                mClickedDialogEntryIndices[0] = false;
            }
            // Count the checked entries
            val checkedListCount = mClickedDialogEntryIndices.count {
                it
            }

            // Over the limit of maxSelections (3), every checked row is unchecked in the view and
            // in the tracked flags.
            if (checkedListCount > maxSeg) {
                // Too many selected: uncheck all checked items in the list and drop the clicked one
                for (j in 0 until view.count) {
                    if (mClickedDialogEntryIndices[j]) {
                        view.setItemChecked(j, false)
                        mClickedDialogEntryIndices[j] = false
                    }
                }

                mClickedDialogEntryIndices[i] = false
            } else if (checkedListCount == 0 && !z) { // If no entries are checked, make the 'Any' entry selected.
                view.setItemChecked(0, true)
                mClickedDialogEntryIndices[0] = true
            } else {
                mClickedDialogEntryIndices[i] = z
            }
        }
    }

    /**
     * Flags the first row whose value equals a stored value trimmed of characters up to space at
     * both ends; stored values with no matching row are skipped.
     */
    private fun restoreCheckedEntries() {
        val entryValues = mEntryValues

        val values = getMultiSelectPreference().values

        if (values != null) {
            for (value in values) {
                for (j in entryValues.indices) {
                    val entry = entryValues[j]
                    if (entry == value.trim { it <= ' ' }) {
                        mClickedDialogEntryIndices[j] = true
                        break
                    }
                }
            }
        }
    }

    private fun appendSavedEntries(entries: Array<CharSequence?>) {
        val savedEntries = Session.getCurrentFilter(context).component8()

        val oldEntries = entries
        var newEntries: Array<CharSequence?>

        if (savedEntries.size > 0) {
            // Makes room for every original item except the last, plus the saved ones: 4 entries
            // and 2 saved give 5 slots, holding the first 3 originals and then both saved items.
            newEntries = arrayOfNulls(entries.size + savedEntries.toList().size - 1)
            for (s in 0 until entries.size - 1) {
                newEntries[s] = oldEntries[s]
            }

            for (j in entries.size - 1 until entries.size - 1 + savedEntries.toList().size) {
                newEntries[j] = savedEntries[j - (entries.size - 1)]
            }
        } else {
            newEntries = entries
        }

        mEntries = newEntries

        // Replaces the flags with a fresh all-false array sized to the new labels; this runs after
        // appendCountryEntries in onCreate, so this size is the one in use.
        mClickedDialogEntryIndices = BooleanArray(newEntries.size)
    }

    private fun appendCountryEntries(entries: Array<CharSequence?>) {
        val selectedFilterData = Session.getCurrentFilter(context)

        val oldEntries = entries
        var newEntries: Array<CharSequence?>

        if (selectedFilterData.addCountries.size > 0) {
            newEntries = arrayOfNulls(entries.size + selectedFilterData.addCountries.size - 1)
            for (s in 0 until entries.size - 1) {
                newEntries[s] = oldEntries[s]
            }

            for (j in entries.size - 1 until entries.size - 1 + selectedFilterData.addCountries.size) {
                // Each country is stored as its toString() text, and onDialogClosed later reads
                // these values back as String.
                newEntries[j] = selectedFilterData.addCountries[j - (entries.size - 1)].toString()
            }
        } else {
            newEntries = entries
        }

        mEntryValues = newEntries

        mClickedDialogEntryIndices = BooleanArray(newEntries.size)
    }

    /**
     * On confirmation, collects the entry values of checked indices and stores them as the
     * preference's value set.
     */
    override fun onDialogClosed(positiveResult: Boolean) {
        if (!positiveResult) return
        val values = object : HashSet<String>() {
            init {
                for (i in 0 until mEntryValues.size) {
                    if (mClickedDialogEntryIndices[i]) {
                        add((mEntryValues[i]) as String)
                    }
                }
            }
        }

        // The result of callChangeListener is not checked, so the set is stored whatever a
        // listener answers.
        getMultiSelectPreference().setValues(values)
        getMultiSelectPreference().callChangeListener(values)
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        val entries = mEntries
        val entryValues = mEntryValues

        // The labels and values are extended from two different saved lists, so if those lists
        // differ in length the dialog stops here.
        if (entries.size != entryValues.size) {
            throw IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length")
        } else {
            restoreCheckedEntries()

            // Passes the tracked flags array itself, so the rows restored above start checked.
            builder.setMultiChoiceItems(entries, mClickedDialogEntryIndices) { dialog, which, isChecked -> onMultiChoiceClicked(dialog, which, isChecked) }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mClickedDialogEntryIndices = BooleanArray(getMultiSelectPreference().entries.size)

        val entryValues = getMultiSelectPreference().entryValues
        appendCountryEntries(entryValues)

        val entries = getMultiSelectPreference().entries
        appendSavedEntries(entries)
    }
}

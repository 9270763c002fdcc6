/*
 * Creates a CamsViewModel for one room and user login, passing the application, room id and login
 * to its constructor.
 */
package app.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feature.CamsViewModel

/** Builds the viewers list model of one room. */
class CamsViewModelFactory(
    private val application: Application,
    private val roomId: Int,
    private val userLogin: String
) : ViewModelProvider.Factory {
    /**
     * The requested class is not checked, so a CamsViewModel comes back cast to whatever type was
     * asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CamsViewModel(application, roomId, userLogin) as T
}

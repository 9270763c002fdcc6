/*
 * Creates a new, uniquely named empty file in the app's internal files directory, with a
 * time-based name prefix and the given extension.
 */
package pl.fenrira.core.utils

import android.content.Context
import pl.fenrira.core.utils.interfaces.FileFactory
import java.io.File

class TempFileProvider(context: Context) : FileFactory {
	private val appContext = context.applicationContext

	override fun createFile(extension: String): File {
		return File.createTempFile("file_${System.currentTimeMillis()}", ".$extension", appContext.filesDir)
	}
}

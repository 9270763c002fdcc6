/*
 * Hands out one fixed file as a FileFactory: the requested extension must match unless any is
 * allowed, and the file is created only if missing.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.utils.interfaces.FileFactory
import java.io.File

class ExtensionCheckedFile(
    private val file: File,
    private val allowAnyExtension: Boolean
) : FileFactory {
    override fun createFile(extension: String): File {
        // The extension is compared without a dot: photo.jpg matches "jpg" but not ".jpg".
        if (!allowAnyExtension && file.extension != extension) {
            throw IllegalArgumentException("Extension of file doesn't match provided")
        }

        // Reuse the file if it already exists
        if (file.exists()) return file

        // Create new file
        if (!file.createNewFile()) {
            throw IllegalStateException("Invalid file.")
        }
        return file
    }
}

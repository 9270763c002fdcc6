/*
 * Creates files for a given extension; the companion's create wraps an existing File in
 * ExtensionCheckedFile, with allowAnyExtension defaulting to true.
 */
package pl.fenrira.core.utils.interfaces

import java.io.File
import pl.fenrira.core.utils.ExtensionCheckedFile

interface FileFactory {

    companion object FileFactoryCompanion {
        fun create(file: File, allowAnyExtension: Boolean = true): FileFactory =
            ExtensionCheckedFile(file, allowAnyExtension)
    }

    fun createFile(extension: String): File
}

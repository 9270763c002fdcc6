package app.contract

import pl.fenrira.core.sync.upload.UploadResult

// Convenience property for simple checks
val UploadResult.isFinished: Boolean
    get() = this is UploadResult.Success || this is UploadResult.Failure

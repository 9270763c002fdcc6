package contract

import pl.fenrira.core.sync.upload.UploadResult

/** A finished upload changes the profile's photos, so the profile is reloaded after it. */
fun shouldRefresh(result: UploadResult): Boolean = result is UploadResult.Success

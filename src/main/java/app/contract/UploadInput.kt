/*
 * Groups one upload's task id, provider, images and token, which defaults to null.
 */
package app.contract

data class UploadInput(
    val taskId: String,
    val provider: String,
    val images: List<String>,
    val accessToken: String? = null
)

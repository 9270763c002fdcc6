package app.contract

/** One upload job: its task id, the source it reads from, the files, and the source's token if it needs one. */
data class RequestConfig(
    val taskId: String,
    val provider: String,
    val files: List<String>,
    val accessToken: String? = null
)

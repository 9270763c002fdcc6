package pl.fenrira.core.sync.upload

import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.contract.TokenUploadTask as AccountSelector
import app.contract.awaitResult
import app.contract.ComponentProvider
import app.contract.AnonymousUploadTask as FacebookUploadsRequest
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pl.fenrira.core.utils.ResultChannel
import pl.fenrira.core.utils.consumeIfPresent
import pl.fenrira.core.utils.interfaces.currentUser
import app.resources.DrawableRes
import app.resources.StringRes
import app.upload.MediaUploadTask
import app.upload.PhotoUploadTask
import upload.RegisterTracker
import app.upload.VideoUploadTask
import java.util.Locale
import java.util.concurrent.CancellationException

class PhotoUploadWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {
        private val LOCK = Any()
    }

    private val uploadRepository =
        EntryPointAccessors.fromApplication(applicationContext, ComponentProvider::class.java).uploadTracker
    private val userRepository =
        EntryPointAccessors.fromApplication(applicationContext, ComponentProvider::class.java).dataSource

    private val inputParser: UploadInputConverter = UploadInputConverter.DEFAULT
    private val reporter: UploadResultConverter = UploadResultConverter.DEFAULT

    private var progress: Int = 0
    private val progressMutex = Mutex()

    override suspend fun doWork(): ListenableWorker.Result {
        val input = inputParser.fromData(inputData)!!
        val token = input.taskId
        // A token that was already started, or is running now, fails at once so the same upload
        // never runs twice.
        if (!markTaskStarted(token)) return ListenableWorker.Result.failure()

        var successCount = 0
        return try {
            uploadRepository.recordEvent(token)
            val results = fetchUploads(token, input.provider, input.files, input.accessToken)
            successCount = results.count { it.errorMessage == null }
            // Holds the worker for one more second after the last upload before the result is
            // reported.
            delay(1000)
            ListenableWorker.Result.success(reporter.toData(UploadResult.Success(id.toString(), results)))
        } catch (e: Exception) {
            // Cancellation is rethrown so WorkManager sees the worker stopped instead of a failure
            // result.
            if (e is CancellationException) throw e
            ListenableWorker.Result.failure(reporter.toData(UploadResult.Failure(e)))
        } finally {
            // Runs on success, failure and error alike; successCount stays 0 unless every upload
            // returned.
            uploadRepository.recordInt(token, successCount)
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val channel =
            NotificationChannelCompat.Builder("renlabex_sync", NotificationManagerCompat.IMPORTANCE_MIN)
                .setName(applicationContext.getString(StringRes.app_name))
                .build()
        NotificationManagerCompat.from(applicationContext).createNotificationChannel(channel)
        val notification =
            NotificationCompat.Builder(applicationContext, "renlabex_sync")
                .setSmallIcon(DrawableRes.ic_notification_renlabex_white)
                .setContentText(applicationContext.getString(StringRes.import_photos_in_progress))
                .build()

        // From Android Q on, the foreground service must declare its type; data sync matches this
        // work.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                1,
                notification,
                android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            ForegroundInfo(1, notification)
        }
    }

    // Returns true only the first time a task with this token is started.
    private fun markTaskStarted(token: String): Boolean {
        // The lock is shared by every worker in the process, so the read and write of the token
        // count cannot interleave.
        synchronized(LOCK) {
            val prefs =
                applicationContext.getSharedPreferences(
                    "app.upload_tasks",
                    Context.MODE_PRIVATE,
                )
            val count = prefs.getInt(token, 0)
            // Any stored count above zero means the token was seen before; the mark is never
            // cleared here.
            if (count <= 0) {
                prefs.edit {
                    putInt(token, 1)
                }
                return true
            }
        }
        return false
    }

    private suspend fun emitProgress(currentPhoto: Int, photosCount: Int) {
        // Progress is kept in a field because concurrent uploads each add one to the last value
        // emitted.
        progress = currentPhoto
        val percentageProgress = currentPhoto.coerceAtMost(photosCount)
        setProgress(
            reporter.toData(
                UploadResult.Progress(percentageProgress, photosCount),
            ),
        )
    }

    private fun getMimeType(path: String): String? {
        val uri = Uri.parse(path)
        // Content URIs carry no extension, so the type comes from the content resolver.
        return if ("content" == uri.scheme) {
            applicationContext.contentResolver.getType(uri)
        } else {
            var extension = MimeTypeMap.getFileExtensionFromUrl(path)
            // When MimeTypeMap finds no extension, everything after the last dot is used, so
            // "a.b.jpg" yields "jpg".
            if ((extension == null || extension == "") && path.lastIndexOf(".") != -1) {
                extension = path.substring(path.lastIndexOf(".") + 1)
            }
            extension?.let {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase(Locale.getDefault()))
            }
        }
    }

    private suspend fun fetchUploads(
        token: String,
        provider: String,
        urls: List<String>,
        accountId: String?,
    ): List<FileResult> {
        // Facebook and Google imports are handed off whole; no per-file progress is emitted for
        // them.
        if (provider == "facebook") {
            return FacebookUploadsRequest(token, urls).awaitResult()
                .getOrThrow()
        }
        if (provider == "google") {
            return AccountSelector(token, urls, requireNotNull(accountId)).awaitResult()
                .getOrThrow()
        }

        val photosCount = urls.size
        // Starts at -1 so that, after the first emit sets 1, each finished file moves the count on
        // by one.
        progress = -1
        // Files are uploaded concurrently; progress counts the finished ones.
        return coroutineScope {
                urls
                    .mapIndexed { index, url ->
                        if (index == 0) emitProgress(1, photosCount)
                        async {
                            val result = processFile(token, index + 1, photosCount, url)
                            progressMutex.withLock { emitProgress(progress + 1, photosCount) }
                            result
                        }
                    }
            }
            .awaitAll()
    }

    private suspend fun processFile(
        token: String,
        location: Int,
        count: Int,
        path: String,
    ): FileResult {
        val contentType =
            getMimeType(path) ?: return FileResult(path, "Unknown contentType")

        val task: MediaUploadTask =
            when {
                // A path containing "images" is treated as a photo even when the MIME type says
                // otherwise.
                contentType.lowercase(Locale.getDefault()).contains("image") || path.contains("images") -> {
                    val register = ResultChannel<FileResult>()
                    val registerResult =
                        RegisterTracker(applicationContext, token, path, register).awaitResult()
                    // A registered result wins; only the first file result from the registration
                    // is returned.
                    if (registerResult.isSuccess) return registerResult.getOrThrow()[0]
                    // Leftover results in the channel are dropped and passed to ErrorLogger.
                    register.consumeIfPresent(ErrorLogger)
                    PhotoUploadTask(
                        userRepository.currentUser(UserAcceptor).sid,
                        path,
                        location,
                        count,
                    )
                }
                // Checked after images, so a path containing both "images" and "video" uploads as
                // a photo.
                contentType.lowercase(Locale.getDefault()).contains("video") || path.contains("video") ->
                    VideoUploadTask(applicationContext, path, location, count)
                else -> return FileResult(path, "Unknown file type")
            }

        return if (!task.upload()) {
            // Without a task error, the content type is put in the message to tell failures apart.
            FileResult(path, task.error ?: "$contentType | unknown error")
        } else {
            FileResult(path)
        }
    }
}

/*
 * Fetches a photo's JSON by asking the tracker endpoint with the photo id as a string, running the
 * call synchronously, and returning the body's json field.
 */
package app.feature

import pl.fenrira.core.models.Photo

private class FetchPhotoJsonCoroutine(private val profile: ProfileViewModel, private val photo: Photo) {
    suspend fun fetch(): Any? {
        val chatEndpoint = this.profile.appEventsTracker.getPhotoJson(photo.id.toString())
        val response = chatEndpoint.execute().body()!!
        val photoRequest = response.json
        return photoRequest
    }
}

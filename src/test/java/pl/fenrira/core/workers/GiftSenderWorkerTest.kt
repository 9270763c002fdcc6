package pl.fenrira.core.workers

import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.ServiceLocator
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.call
import start.registeredUser
import start.runWorkHere

/** A gift the live room schedules goes out through the gift repository's work and reaches the recipient. */
@RunWith(StartRunner::class)
class GiftSenderWorkerTest {
    @Test
    fun theScheduledGiftIsSentToTheRecipient() {
        ApiStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        val receiver = registeredUser("jan_prezent")
        // The sender is the session's current user, which is why the delivered gift carries
        // "ewa_prezent" as its login.
        Session.setCurrentUser(registeredUser("ewa_prezent"), app)
        runWorkHere(app)

        val id = ServiceLocator.giftRepository.enqueueGiftSend(receiver.id, receiver.login, 7, 0L)
        // The wait ends on any finished state, including failure, so the next assertion reports
        // the state the work actually reached.
        awaitOnMainLooper(15_000) { WorkManager.getInstance(app).getWorkInfoById(id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(id).get()!!.state)
        // The recipient was registered just now, so this gift is the first item in the list.
        val gift = call("users/${receiver.id}/profile", receiver.sid, method = "GET").getJSONObject("result").getJSONObject("gifts").getJSONArray("items").getJSONObject(0)
        assertEquals(7, gift.getInt("gift_id"))
        assertEquals("ewa_prezent", gift.getString("login"))
    }
}

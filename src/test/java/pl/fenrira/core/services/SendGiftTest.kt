package pl.fenrira.core.services

import android.os.Bundle
import com.squareup.otto.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import pl.fenrira.core.events.gift.GiftSendFailEvent
import pl.fenrira.core.events.gift.GiftSendRequestEvent
import pl.fenrira.core.events.gift.SendGiftSuccessEvent
import pl.fenrira.core.utils.EventBus2
import standin.api.ApiStandIn
import standin.socket.SocketStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.call
import start.registeredUser
import start.signIn

/** A gift asked for as the gift dialog asks goes out on the socket and reaches the recipient; a refused one comes back as the dialog's error. */
@RunWith(StartRunner::class)
class SendGiftTest {
    private val sent = ArrayList<SendGiftSuccessEvent>()
    private val failed = ArrayList<GiftSendFailEvent>()

    @Subscribe fun onSent(event: SendGiftSuccessEvent) { sent.add(event) }
    @Subscribe fun onFailed(event: GiftSendFailEvent) { failed.add(event) }

    /** Posts the request GiveGiftDialog.sendGift posts. */
    private fun send(to: Int, giftId: Int, sid: String?) = EventBus2.getDefault().post(GiftSendRequestEvent(Bundle().apply {
        putInt("userId", to); putInt("giftId", giftId); putString("sessionId", sid) }))

    @Test
    fun aGiftReachesTheRecipientAndARefusedOneShowsTheError() {
        ApiStandIn.start()
        SocketStandIn.start()
        val ela = registeredUser("ela_gift")
        val ola = signIn("ola_gift_sent")
        val service = Robolectric.buildService(NodeService::class.java).create().startCommand(0, 1)
        awaitOnMainLooper(15_000) { NodeService.isAppInBackground() }   // the socket client's state: connected
        EventBus2.getDefault().register(this)
        try {
            send(ela.id, 7, ola.sid)
            awaitOnMainLooper(15_000) { sent.isNotEmpty() }
            assertEquals(7, sent[0].giftId)
            val gift = call("users/${ela.id}/profile", ola.sid, method = "GET").getJSONObject("result").getJSONObject("gifts").getJSONArray("items").getJSONObject(0)
            assertEquals(listOf(ola.id, 7), listOf(gift.getInt("from"), gift.getInt("gift_id")))

            send(999_999, 7, ola.sid)
            awaitOnMainLooper(15_000) { failed.isNotEmpty() }
            assertEquals(404 to "Nieznany odbiorca lub prezent", failed[0].code to failed[0].message)
        } finally {   // the service ends with the test, as with its process: the next tests' messages don't reach it
            EventBus2.getDefault().unregister(this)
            service.destroy()
        }
    }
}

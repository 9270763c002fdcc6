package app.feature

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.PaymentMethod
import pl.fenrira.core.models.PaymentMethodType
import pl.fenrira.core.models.PaymentTip
import pl.fenrira.core.models.PaymentTransaction
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.createService
import standin.api.ApiStandIn
import start.StartRunner

@RunWith(StartRunner::class)
class TipPaymentViewModelTest {

    @Test
    fun aBlikTipIsSentWithItsCodeAndStaysUnpaid() {
        ApiStandIn.start()
        val context = RuntimeEnvironment.getApplication()
        createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", "widz", "tajne1",
            "2000-05-06", "m", "Jan", false, "widz@example.org", "user").execute()
        val login = ApiClient2.obtain(context).api.login("widz", "tajne1", "android").execute().body()!!.json
        Session.setNewSid(context, login.getString("sessid"))

        val viewModel = TipPaymentViewModel(context, 7, "kamerka")
        viewModel.getErrorEventsLive().observeForever { }
        viewModel.getTipValueMutable().value = PaymentTip(5, "", "")
        viewModel.getSelectedMethodMutable().value = PaymentMethod(PaymentMethodType.BLIK, "BLIK", "")

        // a code of five digits is refused, one of six makes the transaction
        viewModel.getBlikCode().value = "12345"
        viewModel.submitTip()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, viewModel.getErrorEventsLive().value!!.type)
        assertNull(viewModel.getTransactionEvents().value)

        viewModel.getBlikCode().value = "123456"
        viewModel.submitTip()
        shadowOf(Looper.getMainLooper()).idle()
        val tip = viewModel.getTransactionEvents().value!!.peekContent() as PaymentTransaction.Blik
        assertEquals(PaymentTransaction.Blik("123456", 7, false, 5), tip)

        // the payment service takes the code but nothing is paid, and says why
        val sent = runBlocking { ServiceLocator.tipPaymentRepository.sendBlikCode(tip.receiverId, tip.isPrivate, tip.amount, tip.blikCode) }
        assertEquals("Płatność nie została zrealizowana", (sent as FeatureResult.Error).error.message)
    }
}

package app.feature

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.models.PaymentMethod
import pl.fenrira.core.models.PaymentMethodType
import pl.fenrira.core.models.PaymentTip
import pl.fenrira.core.models.PaymentTransaction
import pl.fenrira.core.utils.ServiceLocator
import start.StartRunner
import start.signIn

@RunWith(StartRunner::class)
class TipPaymentViewModelTest {

    @Test
    fun aBlikTipIsSentWithItsCodeAndStaysUnpaid() {
        signIn("widz", "m")
        val context = RuntimeEnvironment.getApplication()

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

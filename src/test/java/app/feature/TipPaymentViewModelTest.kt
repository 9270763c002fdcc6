/*
 * Checks that TipPaymentViewModel refuses a BLIK code with fewer than six digits. The test signs
 * in, sets a tip of 5 and the BLIK method, then submits a five-digit code. It runs the main looper
 * and expects error type 1 and no transaction event.
 */
package app.feature

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.models.PaymentMethod
import pl.fenrira.core.models.PaymentMethodType
import pl.fenrira.core.models.PaymentTip
import start.StartRunner
import start.signIn

@RunWith(StartRunner::class)
class TipPaymentViewModelTest {

    @Test
    fun aBlikCodeShorterThanSixDigitsIsRefused() {   // LiveStreamTest sends a tip through the live menu's form
        signIn("widz", "m")
        val context = RuntimeEnvironment.getApplication()

        val viewModel = TipPaymentViewModel(context, 7, "kamerka")
        // Gives the error LiveData an active observer before submitTip.
        viewModel.getErrorEventsLive().observeForever { }
        viewModel.getTipValueMutable().value = PaymentTip(5, "", "")
        viewModel.getSelectedMethodMutable().value = PaymentMethod(PaymentMethodType.BLIK, "BLIK", "")

        // a code of five digits is refused: no transaction
        viewModel.getBlikCode().value = "12345"
        viewModel.submitTip()
        // Runs the main looper's queued tasks so results posted by submitTip land before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, viewModel.getErrorEventsLive().value!!.type)
        assertNull(viewModel.getTransactionEvents().value)
    }
}

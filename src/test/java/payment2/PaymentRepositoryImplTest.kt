/*
 * Signs a user in and reads the payment repository through a client that carries the session and
 * the API host. The test checks that a user who never paid has no subscription, no cards and no
 * history. It also checks the bundles on sale, in order, and the login they are offered to.
 */
package payment2

import app.feature.FeatureResult
import app.network.ApiModule
import interceptors.AuthInterceptor
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import pl.fenrira.core.utils.ApiHostSetting
import start.StartRunner
import start.signIn

@RunWith(StartRunner::class)
class PaymentRepositoryImplTest {

    @Test
    fun readsTheUsersPaymentsAndTheBundlesOnSale() {
        signIn("platnik", "m")
        // AuthInterceptor is added first, so it runs before the host interceptor.
        val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor()).addInterceptor(ApiHostSetting.interceptor()).build()
        val repository = ApiModule.provideSubscriptionRepository(ApiModule.createPaymentApi(client))

        // nothing was ever paid: no subscription, no card, an empty history
        val payments = runBlocking { repository.refresh() }
        assertTrue(payments is FeatureResult.Success)
        // The non-null assertion holds because a successful result is expected to carry data.
        val data = (payments as FeatureResult.Success).data!!
        assertNull(data.subscription)
        assertEquals(emptyList<Any>(), data.cards)
        assertEquals(emptyList<Any>(), data.history)

        // the bundles, each sold at the store under its own product, for the user logged in
        val products = (runBlocking { repository.loadProducts(null, null) } as FeatureResult.Success).data!!
        // List equality also checks order, so the bundles must come back in this sequence.
        assertEquals(listOf("pl.star.30", "pl.star.90", "pl.star.365"), products.products.map { it.product.id })
        assertEquals("platnik", products.user!!.login)
    }
}

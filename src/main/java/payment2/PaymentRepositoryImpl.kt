/*
 * Turns the responses of a remote payment API into domain results, passing each call through
 * networkCallImpl as a request lambda and a mapper that builds the value carried in the
 * FeatureResult. loadProducts builds a product list from two maps in the response. When the
 * products map is non-empty, each entry becomes a Product with its gateway methods, plus a Google
 * method if the google map has the same key. Otherwise each google entry becomes a product with a
 * single method. refresh maps subscription, cards and payment history, while removeCard and
 * submitAction ignore the response body.
 */
package payment2

import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.feature.payment.data.remote.model.PaymentMethodDto
import pl.fenrira.core.feature.payment.domain.model.PaymentMethod
import pl.fenrira.core.feature.payment.domain.model.Product
import pl.fenrira.core.models.BaseUser
import app.offer.toOffer
import app.feature.FeatureResult
import app.payment.model.ProductItem
import app.payment.model.Payments
import app.payment.model.ProductList
import welrario.toPayment
import welrario.toPaymentCard
import welrario.toSubscription
import payment.remote.PaymentApi
import paymentdata.PaymentRepository

/**
 * Holds only the API client and keeps no state between calls, so its methods can be called in any
 * order.
 */
class PaymentRepositoryImpl(
    private val api: PaymentApi
) : PaymentRepository {

    /**
     * countryCode and quantity go to getProductList unchanged and may be null; requireNotNull
     * throws IllegalArgumentException when the response has no result.
     */
    override suspend fun loadProducts(countryCode: String?, quantity: Int?): FeatureResult<ProductList> {
        return networkCallImpl(
            call = { api.getProductList(countryCode, quantity) },
            mapper = { response ->
                val result = requireNotNull(response.result)
                val offer = result.offer?.toOffer()
                result.let { products ->

                    val googleMethods: Map<String, PaymentMethodDto>? = products.google

                    // Exactly one of the two branches below fills this list. If products is null
                    // or empty and google is null, it stays empty and the ProductList has no
                    // items.
                    val resultProductList = mutableListOf<Product>()
                    // Products take precedence; Google methods are used only when there are no products
                    products.products?.takeIf { it.isNotEmpty() }?.let { productDtoList ->
                        resultProductList.addAll(productDtoList.map { entry ->
                            val key = entry.key

                            // Informacje o produkcie
                            val value = entry.value

                            // Informacje o dostepnych metodach platnosci
                            val methods = value.methods!!.map { entry ->
                                val name = entry.name!!
                                // When the method has no label, its name is shown instead.
                                val label = entry.label ?: entry.name
                                // The price is divided by 100 as a float, so 1999 becomes 19.99.
                                val price = (entry.price / 100f)
                                // The discount depends on the product key, the offer (which may be
                                // null) and this method's DTO.
                                val discount = DiscountFactory.createDiscount(key, offer, entry)

                                PaymentMethod(
                                    id = name,
                                    name = label,
                                    base_price = price,
                                    discount = discount,
                                    currency = entry.currency,
                                    ico = entry.ico,
                                    gatewayUrl = entry.url
                                )
                            }

                            // Czy ten produkt jest domyślnie wybrany
                            val isSelectedDefault =
                                (value.is_recommended == true || key == result.recommendedProductName)

                            // Czy istnieje metoda platnosci Google dla tego produktu
                            val googlePaymentMethod = googleMethods?.get(key)
                            // A Google entry with the same key as the product changes the product
                            // id to the Google packageName, and the !! throws if that is null.
                            if (googlePaymentMethod != null) {
                                Product(
                                    id = googlePaymentMethod.packageName!!,
                                    days = value.days,
                                    isRecommended = isSelectedDefault,
                                    payment_methods = listOf<PaymentMethod>().toMutableList().apply {
                                        // Gateway methods come first, so the Google method is
                                        // always the last entry in the list.
                                        addAll(methods)
                                        /* Google payment method */
                                        val googleMethod = PaymentMethod(
                                            id = googlePaymentMethod.packageName,
                                            name = googlePaymentMethod.label
                                                ?: googlePaymentMethod.packageName,
                                            base_price = (googlePaymentMethod.price / 100f),
                                            discount = DiscountFactory.createDiscount(
                                                key,
                                                offer,
                                                googlePaymentMethod
                                            ),
                                            currency = googlePaymentMethod.currency,
                                            ico = googlePaymentMethod.ico,
                                            gatewayUrl = googlePaymentMethod.url
                                        )
                                        // The Google method's label falls back to its packageName,
                                        // and its price is divided by 100 like the gateway prices.
                                        add(googleMethod)
                                    }.toList()
                                )
                            } else {
                                // Without a matching Google entry, the map key is the product id
                                // and only the gateway methods are offered.
                                Product(
                                    id = key,
                                    days = value.days,
                                    isRecommended = isSelectedDefault,
                                    payment_methods = methods
                                )
                            }
                        })
                    } ?: run {
                        // This runs only when products is null or empty; each google entry then
                        // becomes its own product.
                        googleMethods?.let {
                            resultProductList.addAll(it.map { entry ->
                                val key = entry.key

                                // Informacje o produkcie
                                val value = entry.value

                                // Informacje o dostepnych metodach platnosci
                                val methods = listOf<PaymentMethod>().toMutableList().apply {
                                    // When the entry has no name, the method id defaults to
                                    // "google".
                                    val name = value.name ?: "google"
                                    // The label tries label, then name, then "google", so an entry
                                    // with neither shows "google".
                                    val label = value.label ?: value.name ?: "google"
                                    // Same scaling as the gateway prices: 499 becomes 4.99.
                                    val price = (value.price / 100f)
                                    val googleMethod = PaymentMethod(
                                        id = name,
                                        name = label,
                                        base_price = price,
                                        discount = DiscountFactory.createDiscount(
                                            key,
                                            offer,
                                            value
                                        ),
                                        currency = value.currency,
                                        ico = value.ico,
                                        gatewayUrl = value.url
                                    )
                                    // Each product in this branch has exactly one payment method.
                                    add(googleMethod)
                                }.toList()

                                // Czy ten produkt jest domyślnie wybrany
                                val isSelectedDefault =
                                    result.recommendedProductName == key

                                // In this branch is_recommended is not read, and the product
                                // counts as selected only when its key equals
                                // recommendedProductName. The !! on packageName and days throws if
                                // either is null.
                                Product(
                                    id = value.packageName!!,
                                    days = value.days!!,
                                    isRecommended = isSelectedDefault,
                                    payment_methods = methods
                                )
                            })
                        }
                    }

                    // Each Product passes through ProductItem.Builder. A missing user gives null,
                    // and a missing star count becomes 0.
                    ProductList(resultProductList.map { ProductItem.Builder(it).build() }, offer, result.user?.let { user ->
                        BaseUser(user.id, user.login, user.avatar, user.star ?: 0)
                    })

                }
            }
        )
    }

    /**
     * This method is not an override, and it discards the FeatureResult, so a failed call is not
     * reported to its caller.
     */
    suspend fun submitAction(action: Int, product: String) {
        networkCallImpl(
            call = { api.submitAction(action, product) },
            mapper = { _ ->
                // Response with no data
            }
        )
    }

    override suspend fun removeCard(cardId: Int): FeatureResult<Unit> {
        // The empty mapper turns any successful response into Unit.
        return networkCallImpl(call = { api.deleteCard(cardId) }, mapper = { _ -> })
    }

    /**
     * Subscription and cards stay null when absent rather than becoming empty, while payments is
     * read directly and mapped item by item into the history.
     */
    override suspend fun refresh(): FeatureResult<Payments> {
        return networkCallImpl(
            call = { api.getPaymentInfo() },
            mapper = { response ->
                val info = requireNotNull(response.result)
                val subscription = info.subscription?.toSubscription()
                val cards = info.cards?.map { it.toPaymentCard() }
                val payments = info.payments.map { it.toPayment() }

                Payments(subscription = subscription, cards = cards, history = payments)
            }
        )
    }
}

/*
 * Binds a product to a ProductDetailView and passes the price as well only when it is a
 * PaymentMethod; a null or other price sets just the product.
 */
@file:JvmName("ProductDetailViewKt")

package pl.fenrira.core.ui.views

import app.payment.model.BundlePrice
import app.payment.model.LoginItem
import pl.fenrira.core.feature.payment.domain.model.PaymentMethod

fun ProductDetailView.bindProductDetail(bundle: LoginItem, price: BundlePrice?) {
    if (price is PaymentMethod) {
        setModel(bundle, price)
    } else {
        setModel(bundle)
    }
}

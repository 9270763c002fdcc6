/*
 * Gives the view a SubscriptionLabelFormatter for names, then sets the product as its model.
 */
@file:JvmName("ProductViewKt")

package pl.fenrira.core.ui.views

import app.payment.model.LoginItem

fun ProductView.bindProduct(bundle: LoginItem) {
    bundleNameFactory = SubscriptionLabelFormatter(context)
    setModel(bundle)
}

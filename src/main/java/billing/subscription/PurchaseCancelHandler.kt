/*
 * Wraps a no-argument callback as a purchase error callback that runs it only when the cancelled
 * flag is true, so other errors are ignored.
 */
package billing.subscription

import com.revenuecat.purchases.PurchasesError

class PurchaseCancelHandler(private val onCancelled: () -> Unit) :
        (PurchasesError, Boolean) -> Unit {
    override fun invoke(error: PurchasesError, cancelled: Boolean) {
        if (cancelled) {
            onCancelled.invoke()
        }
    }
}

/*
 * Stand-in for RevenueCat's Purchases SDK (com.revenuecat.purchases): a billing service, which this
 * build does not rebuild. It answers unpaid: no entitlement is active and a purchase ends with a
 * store error and no entitlement. Only a test's own call to Purchases.grantEntitlementForTest makes
 * an entitlement active (a purchase then ends with it). The store offers, from the start, a current
 * offering of two packages: annual ("annual", $29.99) and monthly ("monthly", $4.99); a test's own
 * call to setOfferingsForTest puts other offers in it. Callbacks run at once.
 */
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import java.util.UUID

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

enum class PurchasesErrorCode { PurchaseCancelledError, StoreProblemError }

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null)

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context, apiKey)
    }
}

class EntitlementInfo(val identifier: String, val isActive: Boolean)

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    operator fun get(identifier: String): EntitlementInfo? = all[identifier]
}

class CustomerInfo(
    val entitlements: EntitlementInfos,
    val allPurchasedProductIds: Set<String>,
    val originalAppUserId: String,
)

class Price(val formatted: String)

class StoreProduct(val id: String, val price: Price)

class Package(val identifier: String, val product: StoreProduct)

class Offering(val annual: Package?, val monthly: Package?)

/** The store's offerings; current is the one the paywall shows. */
class Offerings(val current: Offering? = null)

class PurchaseParams private constructor(val activity: Activity, val pkg: Package) {
    class Builder(private val activity: Activity, private val pkg: Package) {
        fun build() = PurchaseParams(activity, pkg)
    }
}

class Purchases private constructor(val configuration: PurchasesConfiguration) {
    /**
     * A new anonymous ID is made each time configure runs and is kept nowhere, unlike RevenueCat,
     * which keeps it across launches.
     */
    private val appUserId = "\$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "")
    private val entitlements = LinkedHashMap<String, EntitlementInfo>()
    private val productIds = LinkedHashSet<String>()
    internal var offerings = Offerings(
        Offering(
            Package("\$rc_annual", StoreProduct("annual", Price("$29.99"))),
            Package("\$rc_monthly", StoreProduct("monthly", Price("$4.99"))),
        ),
    )
        private set

    /** For tests only: the store offers [offerings] from now on. */
    fun setOfferingsForTest(offerings: Offerings) {
        this.offerings = offerings
    }

    /** For tests only: the next customer info has [entitlement] active, bought as [productId]. */
    fun grantEntitlementForTest(entitlement: String, productId: String) {
        entitlements[entitlement] = EntitlementInfo(entitlement, true)
        productIds.add(productId)
    }

    internal fun customerInfo() =
        CustomerInfo(EntitlementInfos(LinkedHashMap(entitlements)), LinkedHashSet(productIds), appUserId)

    companion object {
        // Only stored; nothing here reads it, unlike RevenueCat, which sets its logging by it.
        var logLevel = LogLevel.INFO
        private var configured: Purchases? = null

        val sharedInstance: Purchases
            get() = configured ?: throw UninitializedPropertyAccessException("Purchases is not configured")

        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also { configured = it }
    }
}

/**
 * Never calls onError, unlike RevenueCat, which reports network or store failures there.
 */
fun Purchases.getCustomerInfoWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo) -> Unit,
) = onSuccess(customerInfo())

fun Purchases.getOfferingsWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (Offerings) -> Unit,
) = onSuccess(offerings)

/**
 * There is no store to buy from: a purchase ends in a store error, not cancelled, unless a test's
 * own call has made an entitlement active, when it ends with that customer info.
 */
fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit = { _, _ -> },
    onSuccess: (Any?, CustomerInfo) -> Unit,
) = customerInfo().let { info ->
    if (info.entitlements.all.values.any { it.isActive }) onSuccess(null, info)
    else onError(PurchasesError(PurchasesErrorCode.StoreProblemError, "No store is available"), false)
}

/**
 * Restores nothing and never fails: it hands on what getCustomerInfoWith gives.
 */
fun Purchases.restorePurchasesWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo) -> Unit,
) = onSuccess(customerInfo())

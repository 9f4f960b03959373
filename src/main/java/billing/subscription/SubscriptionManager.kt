/*
 * Keeps one app-wide subscription state fed by the RevenueCat SDK. configure sets up the SDK and
 * fetches customer info, and the purchase, restore and refresh results all pass into the same
 * LiveData fields. updateCustomerInfo derives the subscribed flag from a named entitlement, and
 * setSubscribed writes that flag both to LiveData and to AppPreferences, so the next launch starts
 * from the last known status. configure must run before the other calls, since they all go through
 * Purchases.sharedInstance.
 */
package billing.subscription

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData as c0_2
import androidx.lifecycle.MutableLiveData as h0_2
import logging.Logger
import prefs.AppPreferences
import app.util.DeviceUtils
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith

/**
 * There is one eager instance, reached through getInstance, and init calls setValue, so that first
 * access must happen on the main thread.
 */
class SubscriptionManager private constructor() {
    private var hasSubscription = h0_2<Boolean> ()
    private val offerings = h0_2<Offerings?>()
    private val customerInfo = h0_2<CustomerInfo?>()

    companion object {
        private val instance = SubscriptionManager()

        fun getInstance(): SubscriptionManager {
            return instance
        }
    }

    /**
     * Seeding the flag from preferences means hasSubscription.value is never null, and the !!
     * reads in configure and restorePurchases rely on this.
     */
    init {
        hasSubscription.setValue(
                AppPreferences.getBoolean("hasSubscription", false)
        )

        offerings.setValue(null)
        customerInfo.setValue(null)
    }


    /**
     * The fetch is asynchronous: offerings changes only when the SDK callback fires, and no error
     * callback is passed, so a failed fetch leaves the previous value in place.
     */
    fun loadOfferings() {
        try {
            Purchases.sharedInstance.getOfferingsWith {
                offerings.setValue(it)
            }
        } catch (ex: Throwable) {
        }
    }

    /**
     * Each call starts a fresh fetch and returns the LiveData at once, so observers see the result
     * later.
     */
    fun getOfferings(): c0_2<Offerings?> {
        loadOfferings()

        return offerings
    }

    fun getActiveProductId(): String? {
        return customerInfo.value?.allPurchasedProductIds?.first()
    }

    fun getUserId(): String? {
        val originalAppUserId = customerInfo.value?.originalAppUserId

        // An id like "$RCAnonymousID:abc" becomes "abc", ids without that prefix pass through
        // unchanged, and the result stays null until customer info has been stored.
        return originalAppUserId?.removePrefix("\$RCAnonymousID:")
    }

    fun configure(
            context: Context,
            onUpdate: ((Boolean) -> Unit)? = null,
    ) {
        try {
            Purchases.logLevel = if (DeviceUtils.isEmulator()) {
                LogLevel.DEBUG
            } else {
                LogLevel.ERROR
            }

            val configuration = PurchasesConfiguration.Builder(context, "YOUR_REVENUECAT_API_KEY")
                .build()

            Purchases.configure(configuration)

            Purchases.sharedInstance.getCustomerInfoWith {
                updateCustomerInfo(it)

                onUpdate?.invoke(hasSubscription.value!!)
            }

            loadOfferings()
        } catch (ex: Throwable) {
        }
    }

    /** Fetches the customer info again, as configure does, for example on a return to the app. */
    fun refreshStatus() {
        try {
            Purchases.sharedInstance.getCustomerInfoWith { updateCustomerInfo(it) }
        } catch (ex: Throwable) {
        }
    }

    fun getSubscriptionStatus(): c0_2<Boolean> {
        // Emulators always report an active subscription
        if (DeviceUtils.isEmulator()) {
            return h0_2<Boolean>().also { it.setValue(true) }
        }

        return hasSubscription
    }

    private fun updateCustomerInfo(info: CustomerInfo) {
        try {
            customerInfo.setValue(info)

            // A missing entitlement and an inactive one both give false.
            val isActive = info.entitlements["N2R Subscription"]?.isActive == true

            setSubscribed(isActive)
        } catch (ex: Throwable) {
            // Any failure while reading the info clears the subscribed flag rather than keeping
            // the old one.
            Logger.error("Unable to process customer info, %s", ex.message)

            setSubscribed(false)
        }
    }

    fun purchase(
            activity: Activity,
            pkg: Package,
            onCancelled: () -> Unit,
            onPurchased: () -> Unit
    ) {
        try {
            val purchaseParams = PurchaseParams.Builder(activity, pkg).build()

            Purchases.sharedInstance.purchaseWith(
                    purchaseParams,
                    PurchaseCancelHandler(onCancelled)
            ) { _, info ->
                customerInfo.setValue(info)

                // Success marks the user subscribed directly, without checking entitlements, and
                // onPurchased runs only after both fields are updated.
                setSubscribed(true)
                onPurchased.invoke()
            }
        } catch (ex: Throwable) {
        }
    }

    fun restorePurchases(onUpdate: ((Boolean) -> Unit)? = null) {
        try {
            Purchases.sharedInstance.restorePurchasesWith {
                updateCustomerInfo(it)

                onUpdate?.invoke(hasSubscription.value!!)
            }
        } catch (ex: Throwable) {
        }
    }

    private fun setSubscribed(status: Boolean) {
        hasSubscription.setValue(status)

        AppPreferences.put("hasSubscription", status)
    }
}

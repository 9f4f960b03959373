package billing.subscription

import android.app.Activity
import android.content.Context
import androidx.lifecycle.c0_2
import androidx.lifecycle.h0_2
import app.logging.Logger
import app.preferences.AppPreferences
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

    init {
        hasSubscription.o(
                AppPreferences.getBoolean("hasSubscription", false)
        )

        offerings.o(null)
        customerInfo.o(null)
    }


    fun loadOfferings() {
        try {
            Purchases.sharedInstance.getOfferingsWith {
                offerings.o(it)
            }
        } catch (ex: Throwable) {
        }
    }

    fun getOfferings(): c0_2<Offerings?> {
        loadOfferings()

        return offerings
    }

    fun getActiveProductId(): String? {
        return customerInfo.e()?.allPurchasedProductIds?.first()
    }

    fun getUserId(): String? {
        val originalAppUserId = customerInfo.e()?.originalAppUserId

        return originalAppUserId?.removePrefix("\$RCAnonymousID:")
    }

    fun configure(
            context: Context,
            onUpdate: ((Boolean) -> Unit)? = null,
    ) {
        try {
            Purchases.logLevel = if (DeviceUtils.instance.isEmulator()) {
                LogLevel.DEBUG
            } else {
                LogLevel.ERROR
            }

            val configuration = PurchasesConfiguration.Builder(context, "YOUR_REVENUECAT_API_KEY")
                .build()

            Purchases.configure(configuration)

            Purchases.sharedInstance.getCustomerInfoWith {
                updateCustomerInfo(it)

                onUpdate?.invoke(hasSubscription.e()!!)
            }

            loadOfferings()
        } catch (ex: Throwable) {
        }
    }

    fun getSubscriptionStatus(): c0_2<Boolean> {
        // Emulators always report an active subscription
        if (DeviceUtils.instance.isEmulator()) {
            return h0_2<Boolean>().also { it.o(true) }
        }

        return hasSubscription
    }

    private fun updateCustomerInfo(info: CustomerInfo) {
        try {
            customerInfo.o(info)

            val isActive = info.entitlements["N2R Subscription"]?.isActive == true

            setSubscribed(isActive)
        } catch (ex: Throwable) {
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
                customerInfo.o(info)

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

                onUpdate?.invoke(hasSubscription.e()!!)
            }
        } catch (ex: Throwable) {
        }
    }

    private fun setSubscribed(status: Boolean) {
        hasSubscription.o(status)

        AppPreferences.putBoolean("hasSubscription", status)
    }
}

/*
 * Holds the paywall's UI state as LiveData seeded from a remote paywall variant, and posts app
 * events for skipping and purchasing. Each state is exposed through a read-only LiveData getter
 * backed by a private MutableLiveData. Only showTrial and selectPlan change state; header and skip
 * text keep their initial values.
 */
package onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.support.StringResource
import com.revenuecat.purchases.Package
import com.teltanor.nonetorun.R
import app.config.RemoteConfig
import app.config.AppConfig
import com.teltanor.nonetorun.core.events.Event as AppEvent
import com.teltanor.nonetorun.core.events.AppEventType

class PaywallViewModel: ViewModel() {
    /**
     * Read once at construction, so later remote config changes do not affect this instance.
     */
    private var planIndex = RemoteConfig.instance.paywallVariant

    private val headerTextData : MutableLiveData<StringResource> = MutableLiveData(StringResource(R.string.paywall_header))
    private var headerText : LiveData<StringResource> = headerTextData
    fun getHeaderText() : LiveData<StringResource> = headerText

    /**
     * Depends on planIndex being initialized above. Variant 1 starts on Monthly; variants 0 and 2,
     * or any other value, start on Annual.
     */
    private val planData : MutableLiveData<PaywallFragment.PlanType> = MutableLiveData(if (isMonthlyPlan()) PaywallFragment.PlanType.Monthly else PaywallFragment.PlanType.Annual)
    private var selectedPlan : LiveData<PaywallFragment.PlanType> = planData
    fun getSelectedPlan() : LiveData<PaywallFragment.PlanType> = selectedPlan

    /**
     * True from the start only for variant 2; otherwise it stays false until showTrial.
     */
    private val trialVisibleData : MutableLiveData<Boolean> = MutableLiveData(isTrialPlan())
    private var trialVisible : LiveData<Boolean> = trialVisibleData
    fun getTrialVisible() : LiveData<Boolean> = trialVisible

    private val skipTextData : MutableLiveData<StringResource> = MutableLiveData(StringResource(R.string.skip))
    private var skipText : LiveData<StringResource> = skipTextData
    fun getSkipText() : LiveData<StringResource> = skipText

    /**
     * Variant 0 gives the yearly label with the annual price; variant 1, 2 or any other value
     * gives the monthly label with the monthly price.
     */
    fun trialPriceLabel(annualPackage: Package, monthlyPackage: Package) : StringResource = when {
        isAnnualPlan() -> StringResource(R.string.x_year_after_trial, annualPackage.product.price.formatted)
        else -> StringResource(R.string.x_month_after_trial, monthlyPackage.product.price.formatted)
    }

    /**
     * Values other than 0, 1 and 2 match none of these three checks.
     */
    fun isMonthlyPlan() = planIndex == 1
    fun isTrialPlan() = planIndex == 2
    fun isAnnualPlan() = planIndex == 0

    /**
     * setValue must run on the main thread, which the click handlers do.
     */
    fun showTrial() {
        trialVisibleData.value = true
    }

    fun onSkipped() {
        AppConfig.getInstance().post(AppEvent(AppEventType.PaywallSkipped))
    }

    fun onPurchased() {
        AppConfig.getInstance().post(AppEvent(AppEventType.PurchasedSubscription))
    }

    /**
     * The pay button reads this selection when it is tapped.
     */
    fun selectPlan(type : PaywallFragment.PlanType) {
        planData.value = type
    }
}

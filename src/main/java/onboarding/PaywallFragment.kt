/*
 * Shows a subscription paywall, built in Compose inside a fragment, either as the blocking
 * onboarding screen or embedded over a tab. The fragment's view hosts PaywallScreenContent, which
 * waits for the subscription status. A subscribed device that is not an emulator is dismissed at
 * once; otherwise the screen lays out a header, three feature rows and FooterButtons.
 * FooterButtons combines the store offerings from SubscriptionManager with the plan, trial and
 * skip state held by PaywallViewModel, and hands purchase outcomes to CancelPurchaseAction and
 * PurchaseSuccessAction. The view model is built lazily through small function classes that supply
 * its store, creation extras and factory.
 */
package onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider
import analytics.Analytics
import app.support.StringResource
import app.support.SupportUtils
import app.ui.components.NoneToRunListItem as FeatureListItem
import com.google.android.material.color.MaterialColors
import theme.spacing
import app.util.DeviceUtils
import billing.subscription.SubscriptionManager
import com.teltanor.nonetorun.R
import app.config.AppConfig
import app.ui.compose.runComposable
import theme.AppTheme

/**
 * isBlocking is true for the onboarding paywall (its own screen, which dismissing finishes) and
 * false where the app shows it over a tab (embedded; dismissing pops it).
 */
class PaywallFragment(private val isBlocking: Boolean = false) : Fragment() {

    /**
     * Resolves to this fragment itself. It is lazy and unsynchronized, and both the store and the
     * extras providers share it, so both read the same owner.
     */
    private val storeOwner = lazy(LazyThreadSafetyMode.NONE, StoreOwnerProvider(FragmentProvider(this)))
    /**
     * Scoped to this fragment's own ViewModelStore and created on first access. No explicit extras
     * are passed, so the fragment's default extras apply. The factory always comes from
     * ViewModelFactoryProvider, so the fragment's default factory is never used here.
     */
    private val viewModel by createViewModelLazy(PaywallViewModel::class, ViewModelStoreProvider(storeOwner),
        CreationExtrasProvider(null, storeOwner), ViewModelFactoryProvider.instance)

    fun viewModel(): PaywallViewModel = viewModel

    fun isEmbedded(): Boolean = !isBlocking

    /**
     * Sends the given event name through the shared Analytics instance; the purchase callbacks
     * below call it.
     */
    fun trackPurchaseEvent(name: String) = Analytics.getInstance().logEvent(name)

    /**
     * Onboarding ends for good (the start no longer opens it) and its activity finishes; an
     * embedded paywall is popped off the back stack it was shown on.
     */
    fun dismissOnboarding() {
        if (isEmbedded()) {
            // Pops every entry up to and including the one recorded under this name, so the
            // paywall must have been added with that back stack name. The pop runs asynchronously.
            parentFragmentManager.popBackStack("PaywallFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            // The flag is cleared before finishing so the next launch skips onboarding. If the
            // fragment is detached, activity is null and nothing finishes, but the flag still
            // changes.
            AppConfig.getInstance().settings.setShouldShowOnboarding(false)
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Pushed over a tab: opaque, and taking the touches its content leaves.
            setBackgroundColor(MaterialColors.getColor(this, android.R.attr.colorBackground))
            isClickable = true
            // Wraps the screen in the app theme and a Surface, then calls PaywallScreenContent
            // directly with the current composer and a changed mask of 0.
            setContent { AppTheme { Surface { PaywallScreenContent(this@PaywallFragment).invoke(currentComposer, 0) } } }
        }

    /**
     * The plans (shown from the start in the trial variant, else after "show all plans"), the pay
     * button with the variant's price, then terms, skip and privacy. Pay buys the selected plan's
     * package.
     */
    @Composable
    fun FooterButtons(ctx: Context) {
        val vm = viewModel()
        // remember keeps the same LiveData across recompositions, so observeAsState does not
        // resubscribe each time. Until offerings arrive the value is null, and only the terms,
        // skip and privacy row is drawn.
        val offering = remember { SubscriptionManager.getInstance().getOfferings() }.observeAsState().value?.current
        val annual = offering?.annual
        val monthly = offering?.monthly
        val selectedPlan = vm.getSelectedPlan().observeAsState().value
        // Falls back to an empty StringResource only until the LiveData delivers its first value.
        val skipText = vm.getSkipText().observeAsState(StringResource("")).value
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            if (annual != null && monthly != null) {
                // Once showTrial sets this to true, the "show all plans" button gives way to the
                // radio rows for good.
                if (vm.getTrialVisible().observeAsState(false).value) {
                    // Each row pairs a plan with a label built from that package's formatted store
                    // price, for example the annual price in the yearly after-trial string.
                    for ((plan, label) in listOf(PlanType.Annual to StringResource(R.string.x_year_after_trial, annual.product.price.formatted),
                            PlanType.Monthly to StringResource(R.string.x_month_after_trial, monthly.product.price.formatted))) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // Selecting a row writes to the view model, and recomposition then
                            // moves the checked state.
                            RadioButton(selected = selectedPlan == plan, onClick = { vm.selectPlan(plan) })
                            Text(label.resolve(ctx))
                        }
                    }
                } else {
                    TextButton(onClick = ForwardingAction { vm.showTrial() }) { TrialPromotionContent(ctx).invoke(this, currentComposer, 0) }
                }
                // selectedPlan is the value captured at the last composition. Annual buys the
                // annual package; Monthly or null buys the monthly one.
                Button(onClick = {
                    val pkg = if (selectedPlan == PlanType.Annual) annual else monthly
                    SubscriptionManager.getInstance().purchase(requireActivity(), pkg, CancelPurchaseAction(this@PaywallFragment), PurchaseSuccessAction(this@PaywallFragment))
                }, Modifier.fillMaxWidth()) {
                    // The label comes from trialPriceLabel, which depends on the remote variant,
                    // not on the radio selection.
                    PayButtonContent(vm.trialPriceLabel(annual, monthly).resolve(ctx), 0).invoke(this, currentComposer, 0)
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                TextButton(onClick = OpenTermsAction(ctx)) { TermsButtonContent(ctx).invoke(this, currentComposer, 0) }
                // The skip event is posted before dismissal, so it is sent even when the activity
                // finishes right after.
                TextButton(onClick = ForwardingCallback { vm.onSkipped(); dismissOnboarding() }) { LabelButtonContent(skipText, ctx).invoke(this, currentComposer, 0) }
                TextButton(onClick = OpenPrivacyAction(ctx)) { PrivacyButtonContent(ctx).invoke(this, currentComposer, 0) }
            }
        }
    }

    /**
     * Values that the radio rows, the pay button and PaywallViewModel compare to pick a package.
     */
    enum class PlanType {
        Monthly,
        Annual
    }

    /**
     * Called when the user cancels the store dialog; it only logs, and the paywall stays open.
     */
    class CancelPurchaseAction(private val fragment: PaywallFragment) : () -> Unit {
        override operator fun invoke() = fragment.trackPurchaseEvent("IAP_Cancel")
    }

    /**
     * Logs both purchase events, posts the purchased app event, then dismisses, so the event is
     * out before the screen goes away.
     */
    class PurchaseSuccessAction(private val fragment: PaywallFragment) : () -> Unit {
        override operator fun invoke() {
            Analytics.getInstance().logEvent("Paywall_Purchase")
            fragment.trackPurchaseEvent("IAP_Success")
            fragment.viewModel().onPurchased()
            fragment.dismissOnboarding()
        }

    }

    /**
     * Adapts a lambda to a function class; the skip button uses it to chain onSkipped and
     * dismissal.
     */
    class ForwardingCallback(private val action: () -> Unit) : () -> Unit {
        override operator fun invoke() = action()
    }

    class PaywallScreenContent(private val fragment: PaywallFragment) : (Composer, Int) -> Unit {
        override operator fun invoke(composer: Composer, changed: Int) = runComposable(composer) {
            val ctx = LocalContext.current

            // Null while the status is unknown, in which case nothing is drawn.
            val hasSubscription = SubscriptionManager.getInstance().getSubscriptionStatus().observeAsState()
            if (hasSubscription.value != null) {
                // On an emulator a subscribed user still sees the paywall. Dismissal here runs
                // from inside composition.
                if (hasSubscription.value!! && !DeviceUtils.isEmulator()) {
                    fragment.dismissOnboarding()
                } else {
                    // The bottom inset differs: embedded screens use the normal vertical padding,
                    // blocking ones use bottomPadding.
                    Column(
                        Modifier.fillMaxWidth().padding(
                            start = MaterialTheme.spacing.horizontalPadding,
                            top = MaterialTheme.spacing.verticalPadding,
                            end = MaterialTheme.spacing.horizontalPadding,
                            bottom = if (fragment.isEmbedded()) MaterialTheme.spacing.verticalPadding else MaterialTheme.spacing.bottomPadding
                        )
                    ) {
                        // weight(1f) gives this column the height left after the footer, so the
                        // footer stays pinned while the header and feature rows scroll.
                        Column(
                            Modifier.weight(1f).verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            val headerText = fragment.viewModel().getHeaderText().observeAsState(StringResource(""))
                            Text(headerText.value.resolve(ctx), color = MaterialTheme.colors.primary, style = MaterialTheme.typography.h6)
                            Spacer(Modifier.height(MaterialTheme.spacing.sectionSpacing))
                            FeatureListItem(ctx, StringResource(R.string.today), StringResource(R.string.paywall_today_subtitle),  R.drawable.ic_lock_open_48dp, null)
                            FeatureListItem(ctx, StringResource(R.string.in_5_days), StringResource(R.string.paywall_in_5_days_subtitle), R.drawable.ic_notifications_48dp, null)
                            FeatureListItem(ctx, StringResource(R.string.in_7_days), StringResource(R.string.paywall_in_7_days_subtitle), R.drawable.ic_rate_48dp, null)
                        }
                        Spacer(Modifier.height(MaterialTheme.spacing.sectionSpacing))
                        fragment.FooterButtons(ctx)
                    }
                }
            }
        }
    }

    /**
     * Adapts a lambda to a function class; the "show all plans" button uses it to call showTrial.
     */
    class ForwardingAction(private val action: () -> Unit) : () -> Unit {
        override operator fun invoke() = action()
    }

    /**
     * Opens a fixed terms page through SupportUtils with the given context.
     */
    class OpenTermsAction(private val context: Context) : () -> Unit {
        override operator fun invoke() = SupportUtils.openUrl(context,"https://www.vendor.example/terms-and-conditions-app")
    }

    /**
     * Opens a fixed privacy page through SupportUtils with the given context.
     */
    class OpenPrivacyAction(private val context: Context) : () -> Unit {
        override operator fun invoke() = SupportUtils.openUrl(context,"https://www.vendor.example/privacy-policy")
    }

    /**
     * Terms button label, drawn in the primary color.
     */
    class TermsButtonContent(private val context: Context) : (RowScope, Composer, Int) -> Unit {
        override fun invoke(scope: RowScope, composer: Composer, changed: Int) = runComposable(composer) {
            Text(text = StringResource(R.string.terms).resolve(context), color = MaterialTheme.colors.primary)
        }
    }

    /**
     * Privacy button label, drawn in the primary color.
     */
    class PrivacyButtonContent(private val context: Context) : (RowScope, Composer, Int) -> Unit {
        override fun invoke(scope: RowScope, composer: Composer, changed: Int) = runComposable(composer) {
            Text(text = StringResource(R.string.privacy).resolve(context), color = MaterialTheme.colors.primary)
        }
    }

    /**
     * Skip button label, resolved from the StringResource the view model provides.
     */
    class LabelButtonContent(private val label: StringResource, private val context: Context) : (RowScope, Composer, Int) -> Unit {
        override fun invoke(scope: RowScope, composer: Composer, changed: Int) = runComposable(composer) {
            Text(label.resolve(context))
        }
    }

    /**
     * Pay button label; the caller passes text that is already resolved.
     */
    class PayButtonContent(private val text: String, private val textChanged: Int) : (RowScope, Composer, Int) -> Unit {
        override fun invoke(scope: RowScope, composer: Composer, changed: Int) = runComposable(composer) {
            Text(text)
        }
    }

    /**
     * Label for the button that reveals the plan list.
     */
    class TrialPromotionContent(private val context: Context) : (RowScope, Composer, Int) -> Unit {
        override fun invoke(scope: RowScope, composer: Composer, changed: Int) = runComposable(composer) {
            Text(StringResource(R.string.show_all_plans).resolve(context), color = MaterialTheme.colors.onBackground, style = MaterialTheme.typography.button)
        }
    }

    /**
     * Supplies the fragment as the ViewModelStoreOwner.
     */
    class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
        override operator fun invoke() : Fragment = fragment
    }

    class StoreOwnerProvider(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
        override operator fun invoke(): ViewModelStoreOwner = ownerProducer()
    }

    /**
     * Reading owner.value forces the shared lazy, so the owner is resolved when the store is first
     * needed.
     */
    class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
        override operator fun invoke(): ViewModelStore = owner.value.viewModelStore
    }

    /**
     * Fallback order: the explicit producer (null in this fragment), then the owner's default
     * extras, then CreationExtras.Empty.
     */
    class CreationExtrasProvider(private val extrasProducer: Function0<CreationExtras?>?, private val owner: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
        override operator fun invoke() : CreationExtras = extrasProducer?.invoke()
            ?: (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }

    /**
     * Prefers the owner's default factory and falls back to the fragment's own default factory.
     */
    class FactoryProvider(private val fragment: Fragment, private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {
        override operator fun invoke() : ViewModelProvider.Factory =
            (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
    }

    /**
     * Each call returns a new PaywallViewModelFactory; a single shared instance of this provider
     * is kept in the companion.
     */
    class ViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
        override operator fun invoke(): ViewModelProvider.Factory = PaywallViewModelFactory()

        companion object {
            val instance : ViewModelFactoryProvider = ViewModelFactoryProvider()
        }
    }

}

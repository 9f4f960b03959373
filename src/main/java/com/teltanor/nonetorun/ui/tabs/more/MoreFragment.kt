/*
 * Builds the More tab as a Compose list inside an inflated XML layout, where each row opens
 * another screen, a system settings page, a store page, a share sheet or a web page. onCreateView
 * sets the Compose content, which takes the context from LocalContext and passes it to MenuList.
 * Each row's callback calls one of the private helpers below. Two rows are conditional: the
 * battery row is hidden once optimization is disabled, and the manage-subscription row depends on
 * the subscription LiveData. In-app screens go through SupportUtils.helper.showFragment, and the
 * settings and store intents drop any exception silently.
 */
package com.teltanor.nonetorun.ui.tabs.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import about.AboutFragment
import analytics.Analytics
import billing.subscription.SubscriptionManager
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import app.ui.components.NoneToRunListItem as MenuListItem
import ui.helpsupport.HelpSupportFragment
import run.settings.ui.RunSettingsFragment
import app.support.SnackbarHelper
import app.support.StringResource
import app.support.SupportUtils
import theme.AppTheme
import theme.dimens
import app.util.PowerUtils

class MoreFragment : androidx.fragment.app.Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // apply hands back the inflated root after its ComposeView has been given content.
        return inflater.inflate(R.layout.fragment_more, container, false).apply {
            findViewById<ComposeView>(R.id.compose_view).setContent {
                AppTheme {
                    // The context is read once from the composition and passed down, so string
                    // resolution, URL opening and snackbars all use the same one.
                    val context = LocalContext.current

                    MenuList(context)
                }
            }
        }
    }

    @Composable
    private fun MenuList(context: Context) {
        // Each item block holds a whole group of rows, so the lazy list composes and scrolls a
        // group as one unit rather than row by row.
        LazyColumn(modifier = Modifier.fillMaxWidth()) {

            // The first group has no GroupDelimiter in front, so the list starts flush at the top;
            // every later group opens with one.
            item {
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.about),
                    iconResource = R.drawable.ic_info_48dp,
                    callback = { openAbout() }
                )
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.help_and_support),
                    iconResource = R.drawable.ic_help_48dp,
                    callback = { openHelp() }
                )
            }

            item {
                GroupDelimiter()
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.run_controls),
                    iconResource = R.drawable.ic_settings_48dp,
                    callback = { openRunSettings() }
                )
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.adjust_permissions),
                    subtitle = StringResource(R.string.adjust_permissions_subtitle),
                    iconResource = R.drawable.ic_tune_48dp,
                    callback = { openAppSettings() }
                )
                // This is checked during composition, and the row is left out when PowerUtils
                // reports that optimization is already off, so users are not offered a request
                // that does nothing.
                if (!PowerUtils.isBatteryOptimizationDisabled(context = context)) {
                    MenuListItem(
                        context = context,
                        title = StringResource(R.string.disable_battery_optimizations),
                        subtitle = StringResource(R.string.disable_battery_optimizations_subtitle),
                        iconResource = R.drawable.ic_battery_charging_full_48dp,
                        callback = { requestBatteryOptimizationExemption() }
                    )
                }
            }

            // This group holds the billing rows; restoring is always offered, while managing is
            // offered only for an active subscription.
            item {
                GroupDelimiter()
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.restore_purchases),
                    iconResource = R.drawable.ic_purchase_48dp,
                    callback = { restorePurchases(context) }
                )
                // Only shown once the subscription status is known and active
                if (
                    SubscriptionManager
                        .getInstance()
                        .getSubscriptionStatus()
                        .observeAsState()
                        .value == true
                ) {
                    MenuListItem(
                        context = context,
                        title = StringResource(R.string.manage_subscription),
                        iconResource = R.drawable.ic_shopping_cart_48dp,
                        callback = { openSubscriptions(context) }
                    )
                }
            }

            item {
                GroupDelimiter()
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.rate_app),
                    subtitle = StringResource(R.string.rate_app_subtitle),
                    iconResource = R.drawable.ic_rate_48dp,
                    callback = { openRateApp() }
                )
            }

            item {
                GroupDelimiter()
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.recommend_n2r),
                    subtitle = StringResource(R.string.recommend_n2r_subtitle),
                    iconResource = R.drawable.ic_share_48dp,
                    callback = { shareApp(context) }
                )
                // These web rows all hand a fixed URL to SupportUtils.helper.openUrl with the
                // composition's context; none of them goes through the fragment's startActivity.
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.join_n2r_community),
                    subtitle = StringResource(R.string.join_n2r_community_subtitle),
                    iconResource = R.drawable.ic_public_48dp,
                    callback = {
                            SupportUtils.helper.openUrl(context = context,
                                url = "https://community.example/landing?space_id=SPACE_ID")
                        }
                )
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.learn_about_n2r),
                    subtitle = StringResource(R.string.learn_about_n2r_subtitle),
                    iconResource = R.drawable.ic_school_48dp,
                    callback = {
                            SupportUtils.helper.openUrl(context = context,
                                url = "https://www.app.example/app-welcome")
                        }
                )
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.success_stories),
                    subtitle = StringResource(R.string.success_stories_subtitle),
                    iconResource = R.drawable.ic_thumb_up_48dp,
                    callback = {
                            SupportUtils.helper.openUrl(context = context,
                                url = "https://www.app.example/success-stories")
                        }
                )
                MenuListItem(
                    context = context,
                    title = StringResource(R.string.join_email_list),
                    subtitle = StringResource(R.string.join_email_list_subtitle),
                    iconResource = R.drawable.ic_mail_48dp,
                    callback = {
                            SupportUtils.helper.openUrl(context = context,
                                url = "https://newsletter.example/FORM_ID")
                        }
                )
                // A trailing spacer keeps the last row from sitting against the bottom edge of the
                // list.
                GroupDelimiter()
            }
        }
    }

    /**
     * Every gap between groups uses the theme's sectionSpacing, so changing that dimension resizes
     * all of them at once.
     */
    @Composable private fun GroupDelimiter() {
        Spacer(
            modifier = Modifier.height(
                height = MaterialTheme.dimens.sectionSpacing
            ),
        )
    }

    /**
     * This asks the system to exempt this app from battery optimization. If no activity can handle
     * the intent, or starting it throws, the Throwable is swallowed and the tap has no visible
     * effect.
     */
    private fun requestBatteryOptimizationExemption() {
        try {
            startActivity(Intent()
                .apply {
                    action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    // Uri.fromParts produces a package: URI naming this app, which tells the
                    // settings activity which app the request is for.
                    data = Uri.fromParts("package",
                        NoneToRunApplication.instance.packageName, null)
                }
            )
        } catch (ignored : Throwable) {}
    }

    /**
     * This opens the store's subscriptions page, narrowed to the active product when one is known.
     * For example, an active id "abc" gives ...subscriptions?sku=abc&package=<this package>, while
     * a null id leaves the bare subscriptions URL.
     */
    private fun openSubscriptions(context: Context) {
        var url = "https://play.google.com/store/account/subscriptions"
        SubscriptionManager.getInstance().getActiveProductId()?.let {
            url += "?sku=$it&package=${NoneToRunApplication.instance.packageName}"
        }
        SupportUtils.helper.openUrl(context = context, url = url)
    }

    /**
     * This opens the system details page for this app, where its permissions can be changed.
     * Failures are swallowed just as in the battery request.
     */
    private fun openAppSettings() {
        try {
            startActivity(Intent()
                .apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package",
                        NoneToRunApplication.instance.packageName, null)
                }
            )
        } catch (ignored : Throwable) {}
    }

    /**
     * The market: scheme needs an installed app that handles it. Without one, startActivity
     * throws, the catch swallows it, and nothing opens.
     */
    private fun openRateApp() {
        try {
            startActivity(
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" +
                                    NoneToRunApplication.instance.packageName))
            )
        } catch (ignored: Throwable) {}
    }

    /**
     * The restore result arrives through a callback, possibly after the fragment's view is gone.
     * view?.let skips the snackbar in that case instead of touching a missing view.
     */
    private fun restorePurchases(context: Context) {
        SubscriptionManager.getInstance().restorePurchases { success: Boolean ->
            view?.let {
                SnackbarHelper.showSnackbar(it,
                    StringResource(if (success)
                        R.string.toast_restore_purchase_success
                    else
                        R.string.toast_restore_purchase_failure
                    ).resolve(context))
            }
        }
    }

    /**
     * An analytics event is logged before launching. createChooser wraps a plain-text ACTION_SEND
     * carrying the resolved share message, with a null title, so the system shows its app picker.
     */
    private fun shareApp(context: Context) {
        Analytics.getInstance().logEvent("Share_Friend_MoreTab")
        startActivity(Intent.createChooser(Intent()
            .apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT,
                    StringResource(R.string.share_app_message).resolve(context))
                type = "text/plain"
            }, null)
        )
    }

    private fun openAbout() {
        // The new screen goes into the container that holds this fragment, through the activity's
        // fragment manager. The tag names its back stack entry.
        SupportUtils.helper.showFragment(fragment = AboutFragment(),
            activity = activity,
            containerViewId = this.id,
            tag = "AboutFragment")
    }

    /**
     * This follows the same path as openAbout; only the fragment and its tag differ.
     */
    private fun openHelp() {
        SupportUtils.helper.showFragment(fragment = HelpSupportFragment(),
            activity = activity,
            containerViewId = this.id,
            tag = "HelpSupportFragment")
    }

    /**
     * Run settings open the same way, with their own tag.
     */
    private fun openRunSettings() {
        SupportUtils.helper.showFragment(fragment = RunSettingsFragment(),
            activity = activity,
            containerViewId = this.id,
            tag = "RunSettingsFragment")
    }

    companion object {

    }
}

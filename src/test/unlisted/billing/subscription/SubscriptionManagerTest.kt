package billing.subscription

import android.app.Activity
import android.content.pm.ApplicationInfo
import androidx.test.core.app.ApplicationProvider
import app.util.DeviceUtils
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Price
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.StoreProduct
import com.teltanor.nonetorun.ui.NoneToRunApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import prefs.AppPreferences

@RunWith(RobolectricTestRunner::class)
@Config(application = NoneToRunApplication::class)
class SubscriptionManagerTest {
    private val app = ApplicationProvider.getApplicationContext<NoneToRunApplication>()
    private val manager = SubscriptionManager.getInstance()

    @Test
    fun unpaidByDefaultAndAfterRefreshRestoreAndAPurchase() {
        assertFalse(DeviceUtils.isEmulator())
        assertEquals(false, manager.getSubscriptionStatus().value)
        manager.refreshStatus()
        var restored: Boolean? = null
        manager.restorePurchases { restored = it }
        assertEquals(false, restored)
        var purchased = false
        var cancelled = false
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pkg = Package("annual", StoreProduct("annual", Price("$1")))
        manager.purchase(activity, pkg, { cancelled = true }) { purchased = true }
        assertFalse(purchased || cancelled)
        assertEquals(false, manager.getSubscriptionStatus().value)
        assertFalse(AppPreferences.getBoolean("hasSubscription", true))
    }

    @Test
    fun paidOnlyAfterTheStoreGrantsItSeenOnTheNextResume() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        Purchases.sharedInstance.grantEntitlementForTest("N2R Subscription", "annual")
        assertEquals(false, manager.getSubscriptionStatus().value)
        activity.pause().resume()
        assertEquals(true, manager.getSubscriptionStatus().value)
        assertTrue(AppPreferences.getBoolean("hasSubscription", false))
        assertEquals("annual", manager.getActiveProductId())
        assertFalse(manager.getUserId()!!.startsWith("\$RCAnonymousID:"))
    }

    @Test
    fun aDebuggableBuildCountsAsAnEmulatorAndIsPaid() {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        info.flags = info.flags or ApplicationInfo.FLAG_DEBUGGABLE
        DeviceUtils.checked = false
        try {
            assertTrue(DeviceUtils.isEmulator())
            assertEquals(true, manager.getSubscriptionStatus().value)
        } finally {
            info.flags = info.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
            DeviceUtils.checked = false
        }
    }
}

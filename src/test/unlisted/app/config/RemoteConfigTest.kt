package app.config

import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.teltanor.nonetorun.ui.NoneToRunApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = NoneToRunApplication::class)
class RemoteConfigTest {
    private val config = RemoteConfig.instance

    @Test
    fun inCodeDefaultsUntilAValueIsSet() {
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(config.useSilencePlayer)
        assertTrue(config.useKalmanFilter)
        assertEquals(48L, config.horizontalAccuracyThreshold)
        assertEquals(3.0, config.kalmanFilterQValue, 0.0)
        assertEquals(5000L, config.locationRequestUpdateMs)
        assertFalse(config.challenge.enabled)

        val remote = FirebaseRemoteConfig.getInstance()
        try {
            remote.setRemoteValue("use_kalman_filter", false)
            remote.setRemoteValue("location_request_update_ms", 2000)
            remote.setRemoteValue("horizontal_accuracy_threshold", "not a number")
            assertFalse(config.useKalmanFilter)
            assertEquals(2000L, config.locationRequestUpdateMs)
            assertEquals(48L, config.horizontalAccuracyThreshold)
        } finally {
            remote.setRemoteValue("use_kalman_filter", true)
            remote.setRemoteValue("location_request_update_ms", 5000)
            remote.setRemoteValue("horizontal_accuracy_threshold", 48)
        }
    }
}

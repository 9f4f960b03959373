/*
 * Checks KalmanFilter against hand-worked numbers: the first fix is taken as is, and later fixes
 * pull the estimate toward them by a share that shrinks as their accuracy worsens.
 */
package tracking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KalmanFilterTest {
    @Test
    fun firstFixIsTakenAsIsAndLaterFixesAreWeighedByAccuracy() {
        val filter = KalmanFilter()
        filter.update(52.0, 13.0, 10f, 0, 3f)
        assertEquals(52.0, filter.latitude, 0.0)
        // one second later at 3 m/s: the estimate's variance grows to 109 against 100 for the fix
        filter.update(52.001, 13.001, 10f, 1000, 3f)
        // The gain is the estimate's variance over the sum of both variances, 109 / 209 ≈ 0.52, so
        // each coordinate moves about half of its 0.001 degree gap.
        val gain = 109.0 / 209.0
        assertEquals(52.0 + gain * 0.001, filter.latitude, 1e-9)
        assertEquals(13.0 + gain * 0.001, filter.longitude, 1e-9)
        // a much less accurate fix moves the estimate far less
        val before = filter.latitude
        filter.update(52.01, 13.0, 100f, 2000, 3f)
        assertTrue(filter.latitude - before < 0.1 * (52.01 - before))
    }
}

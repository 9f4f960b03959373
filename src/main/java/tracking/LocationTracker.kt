/*
 * Sets the contract for a route source. Implementations keep the fixes in locations and the
 * running metre total in distance between start and stop.
 */
package tracking

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.teltanor.nonetorun.ui.NoneToRunApplication

/**
 * A source of the run's route: the kept fixes and the metres covered between them.
 */
interface LocationTracker {
    val locations: MutableList<Location>
    var distance: Long

    /**
     * Checks only fine location, against the application instance rather than a caller's context.
     */
    fun isPermitted(): Boolean = ContextCompat.checkSelfPermission(
        NoneToRunApplication.instance, Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    fun start()
    fun stop()

    fun hasFix(): Boolean = locations.isNotEmpty()
}

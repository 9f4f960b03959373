/*
 * Provides test helpers that put the app in a known state. resetDatabase lets the next
 * AppDatabase.getInstance open the database anew. OnTheHomeScreen is a JUnit rule that turns
 * onboarding off before a test and resets the database after it.
 */
package app.data

import android.content.Context
import app.config.AppConfig
import com.teltanor.nonetorun.platform.database.AppDatabase
import com.teltanor.nonetorun.ui.NoneToRunApplication
import org.junit.rules.ExternalResource

/** Closes the app's database and forgets the instance, so the next test opens a fresh one. */
fun resetDatabase(context: Context) {
    AppDatabase.getInstance(context).close()
    // Without clearing the static instance field, getInstance would keep returning the closed
    // database.
    AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/** The home screen, not onboarding, as after a first start's Skip; a fresh database after each test. */
class OnTheHomeScreen : ExternalResource() {
    /**
     * Runs before any activity of the test starts, so the app opens on the home screen.
     */
    override fun before() = AppConfig.getInstance().settings.setShouldShowOnboarding(false)
    override fun after() = resetDatabase(NoneToRunApplication.instance)
}

/*
 * Forces the Room database open once, off the main thread, by asking its open helper for the
 * writable SQLite database.
 */
package app.util

import com.teltanor.nonetorun.ui.NoneToRunApplication

/** Start-up work that runs off the main thread: the database is opened, so screens find it ready. */
object StartupInitializer {
    fun initialize() {
        // Getting writableDatabase opens or creates the database file and runs Room's creation or
        // migration, work that would otherwise fall on the first query.
        NoneToRunApplication.instance.database.openHelper.writableDatabase
    }
}

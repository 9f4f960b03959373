package app.data

import android.content.Context
import com.teltanor.nonetorun.platform.database.AppDatabase

/** Closes the app's database and forgets the instance, so the next test opens a fresh one. */
fun resetDatabase(context: Context) {
    AppDatabase.getInstance(context).close()
    AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

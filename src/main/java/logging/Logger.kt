package logging

import timber.log.Timber

/** The app's log facade: Timber's API under the names the app calls, handing on to Timber. */
object Logger {
    open class DebugTree : Timber.DebugTree()

    fun plant(tree: Timber.Tree) = Timber.plant(tree)

    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun log(message: String) = Timber.i(message)

    fun error(message: String, vararg args: Any?) = Timber.e(message, *args)
}

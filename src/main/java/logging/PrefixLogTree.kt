/*
 * Forwards every log call to the debug tree with a fixed prefix on the tag.
 */
package logging

class PrefixLogTree : Logger.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        super.log(priority, "com.example.app." + tag, message, throwable)
    }
}

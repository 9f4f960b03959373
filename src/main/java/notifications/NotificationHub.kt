package notifications

/** The app's notification events from its screens. */
class NotificationHub private constructor() {
    /** The app posts no achievement notification, so opening the achievements leaves none to clear. */
    fun onAchievementsOpened() {
    }

    companion object {
        val instance = NotificationHub()
    }
}

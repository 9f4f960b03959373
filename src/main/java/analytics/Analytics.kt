package analytics

import logging.Logger

/**
 * The app's analytics events. No analytics service is part of the app, so each event is recorded
 * through Logger. Collection is switched off on emulators (NoneToRunApplication.onCreate).
 */
class Analytics private constructor() {
    private var enabled = true

    fun init() {
        logEvent("App_Start")
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun logEvent(name: String) {
        if (enabled) Logger.log("Analytics event: $name")
    }

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}

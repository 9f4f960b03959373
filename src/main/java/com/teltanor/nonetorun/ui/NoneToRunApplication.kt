/*
 * Sets up app-wide services once the process starts and carries app events from one place to every
 * registered listener. onCreate configures logging, analytics, config, preferences, workout state,
 * billing, speech and the notification channel, then creates eventHandler. postEvent wraps an
 * event in a message with code 12 on that handler, and handleMessage acts on it. It holds a CPU
 * wake lock and a silence player between workout start and stop, starts, updates or stops the
 * workout service, and then hands the event to a copy of the shared listener list.
 */
package com.teltanor.nonetorun.ui

import app.alert.AlertManager
import app.alert.SilencePlayer
import analytics.Analytics
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.PowerManager
import androidx.core.content.ContextCompat
import billing.subscription.SubscriptionManager
import com.teltanor.nonetorun.core.events.AppEventType
import com.teltanor.nonetorun.core.events.Event
import com.teltanor.nonetorun.core.events.EventDispatcher
import com.teltanor.nonetorun.platform.database.AppDatabase
import app.data.LogbookWorkoutRepository
import com.teltanor.nonetorun.ui.activities.MainActivity
import com.teltanor.nonetorun.ui.services.Svc
import app.config.RemoteConfig
import java.util.Date
import logging.Logger
import logging.PrefixLogTree
import logging.ReportLogTree
import notification.WorkoutNotifier
import prefs.AppPreferences
import state.WorkoutStateHolder
import app.support.EventListener
import app.util.AppStateListener
import app.util.DeviceUtils
import app.util.SafeHandler
import app.util.StartupInitializer

class NoneToRunApplication : Application(),
    Application.ActivityLifecycleCallbacks, EventDispatcher, AppStateListener {
    private val listenersSnapshot = arrayListOf<EventListener>()

    /**
     * Opened on first access, not in onCreate.
     */
    val database : AppDatabase by lazy {
        AppDatabase.getInstance(this)
    }
    /**
     * Both repositories are lazy and wrap the same DAO, each with its own instance.
     */
    val logbookRepository: LogbookWorkoutRepository by lazy { LogbookWorkoutRepository(database.logbookWorkoutDao()) }
    val userRepository: LogbookWorkoutRepository by lazy {
        LogbookWorkoutRepository(
            database.logbookWorkoutDao()
        )
    }
    private var cpuWakeLock: PowerManager.WakeLock? = null
    private var silencePlayer: SilencePlayer? = null
    private var eventHandler: SafeHandler? = null

    /**
     * True until the first activity resume, so the resume at launch does not refresh the
     * subscription status.
     */
    var ignoreFirstResume = true

    init {
        // Assigned at construction, so instance is usable before onCreate runs.
        instance = this
    }

    private var launchTimeMillis: Long = Date().time


    override fun onActivityCreated(p0: Activity, p1: Bundle?) {
    }

    override fun onActivityStarted(p0: Activity) {
    }

    /**
     * Every resume after the first asks SubscriptionManager to refresh.
     */
    override fun onActivityResumed(p0: Activity) {
        if (ignoreFirstResume) {
            ignoreFirstResume = false
            return
        }
        SubscriptionManager.getInstance().refreshStatus()
    }

    override fun onActivityPaused(p0: Activity) {
    }

    override fun onActivityStopped(p0: Activity) {
    }

    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
    }

    override fun onActivityDestroyed(p0: Activity) {
    }

    /**
     * The order matters: eventHandler is null until this runs, so events posted earlier are
     * dropped by postEvent.
     */
    override fun onCreate() {
        super.onCreate()
        val deviceUtils = DeviceUtils
        // On an emulator the prefix log tree is added and analytics is disabled; ReportLogTree is
        // planted in every case.
        if (deviceUtils.isEmulator()) {
            Logger.plant(PrefixLogTree())
        }
        Logger.plant(ReportLogTree())
        Analytics.getInstance().setEnabled(!deviceUtils.isEmulator())
        Analytics.getInstance().init()
        RemoteConfig.instance.init()

        registerActivityLifecycleCallbacks(this)
        eventHandler = SafeHandler(this)
        AppPreferences.init(this)
        WorkoutStateHolder.getInstance().init(this)

        SubscriptionManager.getInstance().configure(this)
        AlertManager.initTts()
        WorkoutNotifier.getInstance().createChannel()

        // The background startup work is skipped on an emulator.
        if (!deviceUtils.isEmulator()) {
            val thread = StartupThread()
            thread.start()
        }
    }

    class StartupThread : Thread() {
        override fun run() {
            // Any Throwable is swallowed here, because an uncaught one on this thread would end
            // the process.
            try {
                StartupInitializer.initialize()
            } catch (_: Throwable) {
            }
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this intent start from a non-activity context, and SINGLE_TOP
     * with REORDER_TO_FRONT bring an existing MainActivity forward instead of stacking a new one.
     */
    fun buildLauncherIntent(): Intent {
        val launcherIntent = Intent(Intent.ACTION_MAIN, null)
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launcherIntent.setClassName(packageName, MainActivity::class.java.getName())
        launcherIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        )
        return launcherIntent
    }

    override fun handleMessage(message: Message) {
        // 12 marks the event messages queued by postEvent
        if (message.what != 12) {
            return
        }
        val e = message.obj as Event

        when (e.type) {
            AppEventType.ActiveWorkoutStarted -> {
                val pm = this.getSystemService(Context.POWER_SERVICE) as PowerManager
                // A partial wake lock keeps the CPU running with the screen off for the whole
                // workout. It is kept in cpuWakeLock so the stop event can release it; one still
                // held from an earlier start is released first.
                val wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "NoneToRun::cpu"
                )
                // The new lock is acquired before the old one is released, so the CPU is never
                // left unheld between them.
                wakeLock.acquire()
                cpuWakeLock?.release()
                cpuWakeLock = wakeLock

                // Any earlier player is stopped; a new one starts only when remote config enables
                // it.
                silencePlayer?.stopSilence()
                if ((RemoteConfig.instance.useSilencePlayer)) {
                    silencePlayer = SilencePlayer()
                    silencePlayer!!.startSilence()
                }
            }

            AppEventType.ActiveWorkoutChanged -> {
                var svc = Svc.getInstance();
                val activeWorkout = WorkoutStateHolder.getInstance().session;
                // The service is started only when none is running and a session exists; the
                // extras take the session's values at that moment.
                if (svc == null) {
                    if (activeWorkout != null) {
                        try {
                            Logger.log("Starting service")
                            val result = Intent(
                                this, Svc::class.java
                            )
                            result.putExtra("usingLocation", activeWorkout.isTracking)
                            result.putExtra("usingActivityRecognition", activeWorkout.paused)

                            ContextCompat.startForegroundService(this, result)
                        } catch (e: Throwable) {
                            // A failed start is logged and not rethrown, so the listeners below
                            // are still notified.
                            Logger.error("Failed to start service " + e)
                        }
                    }
                } else {
                    // With a running service: no session stops it; a session updates it only if
                    // the service holds one of its own; otherwise nothing happens.
                    if (activeWorkout == null) {
                        svc.stop();
                    } else if (svc.getSession() != null) {
                        svc.update()
                    }
                }
            }

            AppEventType.ActiveWorkoutTimerTick -> {
                val svc = Svc.getInstance();
                // Ticks are dropped while no service is running.
                if (svc != null) {
                    svc.update();
                }
            }

            AppEventType.ActiveWorkoutStopped -> {
                val wakeLock = cpuWakeLock
                wakeLock?.release()
                cpuWakeLock = null

                silencePlayer?.stopSilence()

                // The stored count goes up by one per stop, for example 0 to 1 after the first
                // finished workout.
                var numberOfWorkouts =
                    AppPreferences.getInt("numberOfCompletedWorkouts", 0)
                AppPreferences.put(
                    "numberOfCompletedWorkouts", numberOfWorkouts + 1
                )
                WorkoutNotifier.getInstance().cancel()
            }

            AppEventType.WorkoutShared -> {
                AppPreferences.put("sharedAWorkout", true)
            }

            else -> {}
        }

        // Notify a copy so listeners may register or unregister while being called
        synchronized(listeners) {
            // The snapshot list is cleared and refilled for each event, and the lock is released
            // before any onEvent runs.
            listenersSnapshot.clear()
            listenersSnapshot.addAll(listeners)
        }

        for (l in listenersSnapshot) {
            l.onEvent(e)
        }
    }

    override fun postEvent(event: Event) {
        eventHandler?.let { handler ->
            handler.sendMessage(handler.obtainMessage(12, 0, 0, event))
        }
    }

    override fun postRunnable(runnable: Runnable) {
    }

    companion object {
        /**
         * Set in init, so it is already set before onCreate runs.
         */
        lateinit var instance: NoneToRunApplication
        /**
         * Shared across the process. Both register and unregister ignore null, and register ignores a
         * listener that is already registered.
         */
        private val listeners = arrayListOf<EventListener>()

        fun register(l: EventListener?) {
            if (l == null) return
            synchronized(listeners) {
                if (!listeners.contains(l)) {
                    listeners.add(l)
                }
            }
        }

        /**
         * Removing a listener that is not registered does nothing.
         */
        fun unregister(l: EventListener?) {
            if (l == null) return
            synchronized(listeners) {
                listeners.remove(l)
            }
        }
    }
}

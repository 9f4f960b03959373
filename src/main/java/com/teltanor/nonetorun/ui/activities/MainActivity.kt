/*
 * Hosts the four bottom-navigation tabs and decides which screen the user sees at launch and on
 * each new intent. routeStartScreen checks an active workout, then a pending workout, then
 * onboarding; each outcome is deferred with launchWhenStarted until the activity is started.
 * Fragments pushed over a tab are cleared on every tab change, and the up arrow follows the
 * fragment back stack. onEvent responds to app events by showing the post-workout screen, the
 * purchase dialog, first-run reminders or a new plan title.
 */
package com.teltanor.nonetorun.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import billing.subscription.SubscriptionManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.core.events.AppEventType
import com.teltanor.nonetorun.core.events.Event
import app.data.LogbookWorkout
import com.teltanor.nonetorun.ui.activities.onboarding.OnboardingActivity
import com.teltanor.nonetorun.ui.activities.run.RunActivity
import britetia.BriteTiaFragment
import java.util.Calendar
import prefs.AppPreferences
import reminders.ReminderScheduler
import state.WorkoutStateHolder
import run.settings.ui.PurchasedSubscriptionFragment
import app.support.StringResource
import app.support.SupportUtils
import app.support.TrainingText
import tracking.PermissionRequester

class MainActivity : NoneToRunActivity() {
    private var permissionRequester: PermissionRequester? = null;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Failures are swallowed so the layout is still built.
        try {
            popFragmentBackStackToRoot(true)
        } catch (_: Throwable) {
        }
        setContentView(R.layout.activity_main)
        // Created here; the reminder and purchase paths skip their work while it is null.
        permissionRequester = PermissionRequester(this);
        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        val navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_today, R.id.navigation_plan, R.id.navigation_logbook, R.id.navigation_more
            )
        )
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        // Every destination change, tab taps included, clears the pushed fragments.
        navController.addOnDestinationChangedListener { _, _, _ ->
            popFragmentBackStackToRoot()
        }
        // Pushed fragments lie over the tab in the nav host's container, so they go before the tab
        // is switched.
        navView.setOnItemSelectedListener { item ->
            popFragmentBackStackToRoot(true)
            // The boolean result decides whether the tapped item is shown as selected.
            NavigationUI.onNavDestinationSelected(item, navController)
        }
        // Tapping the current tab again pops only the top pushed fragment.
        navView.setOnItemReselectedListener { _ ->
            popLastFragment()
        }
        supportFragmentManager.addOnBackStackChangedListener {
            // For example, one pushed fragment gives a count of 1 and shows the arrow, and popping
            // it gives 0 and hides the arrow.
            supportActionBar?.setDisplayHomeAsUpEnabled(supportFragmentManager.getBackStackEntryCount() > 0);
        }

        // Also called again when the CurrentPlanChanged event arrives.
        updatePlanTitle()


        // A review is asked for only when the home screen stays in front.
        if (routeStartScreen()) {
            // true means routeStartScreen picked another screen.
            return
        }
        lifecycleScope.launchWhenStarted { SupportUtils.requestReviewIfEligible(this@MainActivity) }
    }

    fun updatePlanTitle() {
        var title = TrainingText.getCurrentPlanTitle(this)
        val item = findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_plan)
        item.title = title
    }

    /**
     * Returns true when it sends the user to another screen and false when the home screen stays.
     * The checks run in order and the first match wins. Onboarding needs shouldShowOnboarding to
     * equal TRUE and the subscription status to equal false, so a null value in either skips it.
     */
    fun routeStartScreen(): Boolean {
        val holder = WorkoutStateHolder.getInstance()
        if (holder.getActiveWorkout() != null) {
            lifecycleScope.launchWhenStarted {
                startActivity(Intent(this@MainActivity, RunActivity::class.java));
            }
            return true;
        }
        val pendingWorkout = holder.getPendingWorkout()
        if (pendingWorkout != null) {
            showBriteTia(pendingWorkout)
            return true;
        } else if (holder.getSettings()
                .shouldShowOnboarding
                .getValue() == java.lang.Boolean.TRUE && SubscriptionManager.getInstance()
                .getSubscriptionStatus()
                .getValue() == false
        ) {
            lifecycleScope.launchWhenStarted {
                startActivity(Intent(this@MainActivity, OnboardingActivity::class.java));
            }
            return true;
        }
        return false;
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The result is ignored here, so no review is asked for.
        routeStartScreen();
    }

    override fun onEvent(e: Event) {
        // The base class runs first for every event.
        super.onEvent(e)
        when (e.type) {
            AppEventType.ActiveWorkoutStopped -> {
                // The event data must be a LogbookWorkout, or the cast throws.
                showBriteTia(e.data as LogbookWorkout)
            }

            AppEventType.PurchasedSubscription -> {
                showSubscriptionDialog();
            }

            AppEventType.PaywallSkipped -> {
                requestRunReminders()
            }

            // Both reminder-related events lead to the same permission request.
            AppEventType.ScheduledOrSkippedTrialReminderNotification -> {
                requestRunReminders()
            }

            AppEventType.CurrentPlanChanged -> {
                updatePlanTitle()
            }

            else -> {}
        }
    }

    /**
     * Deferred until started, so it is safe to call from events that arrive while the activity is
     * in the background.
     */
    fun showBriteTia(wk: LogbookWorkout) {

        lifecycleScope.launchWhenStarted {
            val briteTiaFragment = BriteTiaFragment()
            briteTiaFragment.setWorkoutId(wk.id)
            briteTiaFragment.setEditPending(true)

            // The nav host shares its id with the screens pushed over it, so it is found by its type.
            val fm = supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first().childFragmentManager
            // The first child of the nav host is the current tab screen, and its id is the
            // container for the new fragment. This throws if the nav host has no children.
            val host = fm.fragments[0];

            SupportUtils.showFragment(briteTiaFragment, host.id, this@MainActivity, "BriteTiaFragment")
            // Cleared after showing, so a later routeStartScreen does not show the same workout
            // again.
            WorkoutStateHolder.getInstance().pendingWorkout = null
        }
    }

    fun requestRunReminders() {
        lifecycleScope.launchWhenStarted {
            permissionRequester?.let {
                // The flag makes the reminders a one-time setup; it is set only when permission is
                // granted, so a denial lets a later event ask again.
                if (AppPreferences.getBoolean("scheduledFirstRunReminders", false)) {
                    return@launchWhenStarted
                }

                it.requestNotificationPermission({ granted ->
                    if (granted) {
                        AppPreferences.put("scheduledFirstRunReminders", true)
                        // Each reminder uses a fresh Calendar, so the offsets count from now: a
                        // call at 18:30 on Monday gives Tuesday, Wednesday and Thursday at 18:30.
                        var c = Calendar.getInstance()
                        c.add(Calendar.DAY_OF_YEAR, 1)
                        ReminderScheduler.schedule(
                            c.timeInMillis,
                            "runReminder",
                            StringResource(
                                R.string.notification_run_reminder_day_1_title
                            ).resolve(this@MainActivity),
                            StringResource(
                                R.string.notification_run_reminder_day_1_message
                            ).resolve(this@MainActivity)
                        )

                        c = Calendar.getInstance()
                        c.add(Calendar.DAY_OF_YEAR, 2)
                        ReminderScheduler.schedule(
                            c.timeInMillis,
                            "runReminder",
                            StringResource(
                                R.string.notification_run_reminder_day_2_title
                            ).resolve(this@MainActivity),
                            StringResource(
                                R.string.notification_run_reminder_day_2_message
                            ).resolve(this@MainActivity)
                        )

                        c = Calendar.getInstance()
                        c.add(Calendar.DAY_OF_YEAR, 3)
                        ReminderScheduler.schedule(
                            c.timeInMillis,
                            "runReminder",
                            StringResource(
                                R.string.notification_run_reminder_day_3_title
                            ).resolve(this@MainActivity),
                            StringResource(
                                R.string.notification_run_reminder_day_3_message
                            ).resolve(this@MainActivity)
                        )
                    }
                })
            }
        }
    }

    /**
     * The dialog gets the same permission requester, and nothing is shown while that requester is
     * null.
     */
    fun showSubscriptionDialog() {
        lifecycleScope.launchWhenStarted {
            permissionRequester?.let {
                var purchaseDialog = PurchasedSubscriptionFragment()
                purchaseDialog.permissionRequester = it
                purchaseDialog.show(supportFragmentManager, purchaseDialog.tag)
            }
        };
    }
}

/*
 * Kinds an Event can carry, covering workout progress, sharing, purchases, reminders and plan
 * changes.
 */
package com.teltanor.nonetorun.core.events

enum class AppEventType {
    ActiveWorkoutStarted,
    ActiveWorkoutChanged,
    ActiveWorkoutTimerTick,
    ActiveWorkoutStopped,
    WorkoutShared,
    PurchasedSubscription,
    PaywallSkipped,
    ScheduledOrSkippedTrialReminderNotification,
    CurrentPlanChanged,
}

package com.teltanor.nonetorun.ui.tabs.today

import britetia.BriteTiaFragment
import app.support.SupportUtils
import app.data.LogbookWorkout as Workout

class BriteTiaLauncher(
    private val workout: Workout,
    private val fragment: TodayFragment
) : () -> Unit {
    override fun invoke() {
        // Each tap creates a new dialog fragment. The workout id is set before it is shown under
        // the tag BriteTiaFragment.
        val load = BriteTiaFragment()
        load.setWorkoutId(workout.id)
        SupportUtils.showFragment(load, this.fragment.id, this.fragment.activity, "BriteTiaFragment")
    }
}

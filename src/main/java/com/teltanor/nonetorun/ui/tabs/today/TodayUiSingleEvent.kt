package com.teltanor.nonetorun.ui.tabs.today

import androidx.fragment.app.Fragment
import app.support.SnackbarHelper
import app.support.StringResource

/** One-shot requests from TodayViewModel to the fragment. */
sealed class TodayUiSingleEvent {
    object GoToCreateAccountE : TodayUiSingleEvent()

    object GoToTrainingPlanE : TodayUiSingleEvent()

    object GoToLatestDayE : TodayUiSingleEvent()

    class SnackBarE(private val text: StringResource) : TodayUiSingleEvent() {
        fun showSnackBar(fragment: Fragment) =
            SnackbarHelper.showSnackbar(fragment.requireView(), text.resolve(fragment.context))
    }
}

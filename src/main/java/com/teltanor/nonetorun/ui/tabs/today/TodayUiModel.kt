package com.teltanor.nonetorun.ui.tabs.today

import app.data.LogbookWorkout

/** A card of the Today tab's slots, in the order TodayViewModel lists them. */
sealed class TodayUiModel {
    object PaywallItem : TodayUiModel()

    object TrainingPlanItem : TodayUiModel()

    /** label: the preferred distance unit the run is described in. */
    data class LastRunItem(val dayUiModel: DayUiModel) : TodayUiModel()

    data class DayUiModel(val day: LogbookWorkout, val label: String)
}

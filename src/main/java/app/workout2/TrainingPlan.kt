/*
 * Wraps the weeks of one plan type and answers lookups over them. Days and weeks are found by a
 * linear scan in week order. Day ids are compared against TrainingDay.buildId through
 * TrainingWeek.findDay.
 */
package app.workout2

class TrainingPlan(
    val type: PlanType,
    val weeks: Array<TrainingWeek>,
) {
    fun planId(): String =
        when (type) {
            PlanType.NoneToRun -> "N2R_Standard"
            PlanType.RunToRace5k -> "N2R_5K"
            PlanType.RunToRace10k -> "N2R_10K"
            PlanType.RunToRaceHalfMarathon -> "N2R_Half_Marathon"
            PlanType.N2RPrep -> "N2R_Run_Ready"
        }

    /**
     * Returns the first matching day in week order, or null when no week holds the id.
     */
    fun findDay(dayId: String): TrainingDay? {
        weeks.forEach { week ->
            val day = week.findDay(dayId)
            day?.let { return day }
        }

        return null
    }

    /**
     * Needs at least one week whose days array is non-empty; otherwise the indexing throws.
     */
    fun firstDay(): TrainingDay = weeks[0].days[0]

    fun pdfUrl(): String =
        when (type) {
            PlanType.NoneToRun -> "https://docs.google.com/gview?url=plans.example/12-week-plan.pdf"
            PlanType.RunToRace5k -> "https://docs.google.com/gview?url=plans.example/5k-plan.pdf"
            PlanType.RunToRace10k -> "https://docs.google.com/gview?url=plans.example/10k-plan.pdf"
            PlanType.RunToRaceHalfMarathon -> "https://docs.google.com/gview?url=plans.example/half-plan.pdf"
            PlanType.N2RPrep -> ""
        }

    fun findWeek(weekId: String): TrainingWeek? {
        weeks.forEach { week ->
            if (weekId == week.weekId) {
                return week
            }
        }

        return null
    }

    fun findWeekByDay(dayId: String): TrainingWeek? {
        weeks.forEach { week ->
            if (null != week.findDay(dayId)) {
                return week
            }
        }

        return null
    }

    /**
     * Counts days across all weeks except the Url, Rest and CrossTraining kinds; a week of seven
     * days with two Rest days adds five.
     */
    fun countWorkouts(): Int =
        weeks.sumOf { week ->
            week.days.filter { day -> day.type != StepKind.Url && day.type != StepKind.Rest && day.type != StepKind.CrossTraining }.size
        }
}

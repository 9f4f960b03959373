/*
 * Groups a plan's days under one week number; weekId is the type name plus the number, e.g.
 * NoneToRun_4, and findDay compares against buildId.
 */
package app.workout2

class TrainingWeek(
    val type: PlanType,
    val number: Int,
    val days: Array<TrainingDay>,
) {
    fun findDay(dayId: String): TrainingDay? {
        days.forEach { day ->
            if (dayId == day.buildId()) {
                return day
            }
        }

        return null
    }

    val weekId: String get() = "${type.name}_$number"
}

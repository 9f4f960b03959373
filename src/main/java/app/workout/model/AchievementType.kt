/*
 * Enum of every achievement; allTypes returns all constants in declaration order, so moving a
 * constant here changes where it appears in any list built from allTypes.
 */
package app.workout.model

/** The achievements, in the order the achievements screen lists the ones not yet earned. */
enum class AchievementType {
    FirstRun,
    N2RFirstWeek,
    N2RHalfway,
    GettingStronger,
    N2RComplete,
    RunToRace5KPlanComplete,
    RunToRace10KPlanComplete,
    RunToRaceHalfMarathonPlanComplete,
    N2RPrepComplete,
    First10kRun,
    First5kRun,
    Run10k,
    Run10mi,
    Run25km,
    Run25mi,
    Run50km,
    Run50mi,
    Run100km,
    Run100mi,
    Run250km,
    Run250mi,
    Run500km,
    Run500mi;

    companion object {
        /**
         * entries lists every constant in declaration order, so a newly added constant joins
         * allTypes with no other change.
         */
        fun allTypes(): List<AchievementType> = entries
    }
}

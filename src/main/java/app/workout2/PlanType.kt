/*
 * Names the five training plans that weeks and days are tagged with.
 */
package app.workout2

/** The training plans. Their names are stored in the logbook and in plan day ids. */
enum class PlanType {
    NoneToRun,
    RunToRace5k,
    RunToRace10k,
    RunToRaceHalfMarathon,
    N2RPrep
}

/*
 * Renaming a constant changes the name written to the logbook and to plan day ids, so entries and
 * ids already stored use the old name.
 */
package app.workout2

/** The kind of a plan day. Its name is stored in the logbook and in plan day ids. */
enum class StepKind {
    Interval,
    Distance,
    Url,
    Rest,
    RestOrWalkTime,
    RestOrRunTime,
    CrossTraining,
    WalkTime,
    WalkOrHikeTime
}

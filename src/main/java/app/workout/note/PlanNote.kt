/*
 * Enum naming each coach voice clip: run and walk cues with their durations, countdowns,
 * encouragement lines, week and workout numbers, and workout state changes. The nested
 * WorkoutEventResolver picks the closing clip of a completed workout.
 */
package app.workout.note

/** The coach's recorded voice clips. TrainingText.soundResourceFor gives each its R.raw.mark_* clip. */
enum class PlanNote {
    WelcomeToNoneToRun,
    GetReady,
    BeginWith5MinutesOfBriskWalking,
    RunSlowlyFor30Seconds,
    RunSlowlyFor1Minute,
    RunSlowlyFor1Minute30Seconds,
    RunSlowlyFor2Minutes,
    RunSlowlyFor5Minutes,
    RunSlowlyFor20Minutes,
    RunSlowlyFor22Minutes,
    RunSlowlyFor25Minutes,
    FiveSecondsRemaining,
    FiveMinutesToGo,
    TwoMinutesToGo,
    OneMinuteToGo,
    SlowDownAndWalkFor30Seconds,
    SlowDownAndWalkFor1Minute,
    SlowDownAndWalkFor2Minutes,
    ThisIsYourLastRunInterval,
    N2RWeek2Day1RunPumpUp,
    N2RWeek10Day1RunPumpUp,
    NiceRun,
    AwesomeJob,
    GreatRun,
    GreatJob,
    CrushedIt,
    HalfwayThere,
    /**
     * Week and workout numbers are separate constants, so Week12 and Workout3 are the highest
     * numbers that have a clip.
     */
    Week1,
    Week2,
    Week3,
    Week4,
    Week5,
    Week6,
    Week7,
    Week8,
    Week9,
    Week10,
    Week11,
    Week12,
    Workout1,
    Workout2,
    Workout3,
    WorkoutHalfwayComplete,
    WorkoutComplete,
    WorkoutEnded,
    WorkoutPaused,
    WorkoutResumed,
    N2RLongCongrats;

    /** Picks the clip that closes a completed workout. */
    object WorkoutEventResolver {
        /**
         * No input is read, so every completed workout gets the same clip.
         */
        fun resolve(): PlanNote = WorkoutComplete
    }
}

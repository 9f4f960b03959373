/*
 * Checks the fixed catalogue in TrainingPlans: the order of the plans, the number of days in each
 * week, the week and day numbering, the workout counts, id lookups and single entries of the plan
 * tables. Each plan owns weeks numbered from 1, and each week owns days that carry that week's
 * number and the plan's type. buildId turns a day into a string id that findDay and findWeekByDay
 * resolve back to the very same objects. The last test walks the coached first and last weeks of
 * NoneToRun, down to the notes on single intervals.
 */
package app.workout2

import app.workout.model.Intensity
import app.workout.note.PlanNote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class TrainingPlansTest {
    /**
     * Read once for each test instance; plan() takes the first match and throws
     * NoSuchElementException if no plan has the type.
     */
    private val plans = TrainingPlans.all
    private fun plan(type: PlanType) = plans.first { it.type == type }

    @Test
    fun catalogueHoldsTheFivePlansInOrderWithTheirWeeksAndDays() {
        assertEquals(
            listOf(PlanType.N2RPrep, PlanType.NoneToRun, PlanType.RunToRace5k, PlanType.RunToRace10k, PlanType.RunToRaceHalfMarathon),
            plans.map { it.type })
        // For each plan, the expected days in each week in week order; the half marathon has
        // eleven weeks of nine days and then a twelfth of seven.
        val daysPerWeek = mapOf(
            PlanType.N2RPrep to listOf(7, 7, 9, 7, 7, 9, 9, 9),
            PlanType.NoneToRun to List(12) { 4 },
            PlanType.RunToRace5k to List(8) { 7 },
            PlanType.RunToRace10k to List(8) { 8 },
            PlanType.RunToRaceHalfMarathon to List(11) { 9 } + 7)
        for (plan in plans) {
            // The plan's name is the failure message, so a mismatch shows which plan broke.
            assertEquals(plan.type.name, daysPerWeek[plan.type], plan.weeks.map { it.days.size })
            plan.weeks.forEachIndexed { index, week ->
                assertEquals(index + 1, week.number)
                assertEquals(plan.type, week.type)
                week.days.forEach { day ->
                    assertEquals(week.number, day.weekNumber)
                    assertEquals(plan.type, day.trainingPlanType)
                }
            }
        }
        // countWorkouts is not the number of days: NoneToRun has 12 × 4 = 48 days but 36 workouts,
        // and RunToRace5k has 8 × 7 = 56 days but 32.
        assertEquals(listOf(28, 36, 32, 32, 48), plans.map { it.countWorkouts() })
    }

    @Test
    fun dayIdsAreUniqueAndFoundAgain() {
        for (plan in plans) {
            val ids = plan.weeks.flatMap { week -> week.days.map { it.buildId() } }
            // The list and its set differ in size exactly when two days of one plan share an id.
            assertEquals(plan.type.name, ids.size, ids.toSet().size)
            for (week in plan.weeks) {
                // assertSame requires the identical instance, not an equal copy, so the lookups
                // must return the catalogue's own objects.
                assertSame(week, plan.findWeek(week.weekId))
                for (day in week.days) {
                    assertSame(day, plan.findDay(day.buildId()))
                    assertSame(week, plan.findWeekByDay(day.buildId()))
                }
            }
            assertSame(plan.weeks[0].days[0], plan.firstDay())
        }
        // Week 13 is past the end of the 12-week plan, and an id from another plan is not found
        // either: both lookups give null rather than throwing.
        assertNull(plan(PlanType.NoneToRun).findDay("NoneToRun_13_1_Interval"))
        assertNull(plan(PlanType.NoneToRun).findWeekByDay("RunToRace5k_1_1_Distance"))
        // Pins the exact id of one day, the third week's fourth entry, so any change to the id
        // format fails here.
        assertEquals("N2RPrep_3_3_Url_2", plan(PlanType.N2RPrep).weeks[2].days[3].buildId())
    }

    @Test
    fun tablesKeepTheirTargetsAndFlags() {
        val prepDay = plan(PlanType.N2RPrep).firstDay()
        assertEquals(StepKind.WalkTime, prepDay.type)
        // finishedAt holds a length in milliseconds here: 30 × 60_000 = 1_800_000.
        assertEquals(30 * 60_000L, prepDay.finishedAt)
        assertTrue(prepDay.optional && prepDay.mandatory)
        val tenK = plan(PlanType.RunToRace10k).firstDay()
        // The table values sit in fields named startedAt and pausedAt; these asserts pin them as
        // they stand.
        assertEquals(4000L, tenK.startedAt)
        assertTrue(tenK.mandatory)
        val fiveKWalk = plan(PlanType.RunToRace5k).findDay("RunToRace5k_1_4_RestOrWalkTime")!!
        assertTrue(fiveKWalk.optional && !fiveKWalk.mandatory)
        assertEquals(30 * 60_000L, fiveKWalk.finishedAt)
        val fiveKRoutine = plan(PlanType.RunToRace5k).findDay("RunToRace5k_1_2_Url")!!
        assertTrue(fiveKRoutine.url!!.startsWith("https://"))
        val halfLong = plan(PlanType.RunToRaceHalfMarathon).findDay("RunToRaceHalfMarathon_10_6_Distance")!!
        assertEquals(14000L, halfLong.pausedAt)
        // Four arguments give a list of one plan.
        assertEquals(1, TrainingPlans.createPlans(60_000, 60_000, 90_000, 0).size)
    }

    @Test
    fun noneToRunFirstAndLastWeeksAreCoached() {
        val plan = plan(PlanType.NoneToRun)
        assertTrue(plan.pdfUrl().contains("12-week-plan"))
        val first = plan.firstDay()
        assertEquals("NoneToRun_1_1_Interval", first.buildId())
        assertTrue(first.mandatory)
        assertEquals(PlanNote.BeginWith5MinutesOfBriskWalking, first.warmup)
        assertEquals(PlanNote.NiceRun, first.cooldown)
        // The first set is one brisk walk, the last set is one cool-down, and the second
        // alternates a 30-second run with a 2-minute walk.
        val sets = first.intervals!!
        assertEquals(Intensity.WALK_BRISKLY, sets.first().intervals.single().type)
        assertEquals(Intensity.COOL_DOWN, sets.last().intervals.single().type)
        assertEquals(listOf(PlanNote.RunSlowlyFor30Seconds, PlanNote.SlowDownAndWalkFor2Minutes), sets[1].intervals.map { it.target })
        // The totalDuration of all sets adds up to 1_800_000 ms, that is 30 minutes.
        assertEquals(30 * 60_000L, sets.sumOf { it.totalDuration })
        assertEquals(StepKind.Url, plan.weeks[0].days[3].type)
        assertTrue(plan.weeks[0].days[3].url!!.contains("strength"))
        assertEquals(PlanNote.N2RWeek2Day1RunPumpUp, plan.weeks[1].days[0].intervals!![1].intervals[0].target)
        assertEquals(PlanNote.RunSlowlyFor1Minute, plan.weeks[1].days[1].intervals!![1].intervals[0].target)

        val last = plan.weeks.last()
        assertEquals(12, last.number)
        // In the last week, the third day's second set holds a single 25-minute run: 25 × 60_000 =
        // 1_500_000 ms.
        val run = last.days[2].intervals!![1].intervals.single()
        assertEquals(25 * 60_000L, run.duration)
        assertEquals(PlanNote.RunSlowlyFor25Minutes, run.target)
        assertEquals(PlanNote.N2RLongCongrats, last.days[2].cooldown)
        assertTrue(last.days[3].url!!.contains("7minute"))
        // resolve() with no arguments yields WorkoutComplete.
        assertEquals(PlanNote.WorkoutComplete, PlanNote.WorkoutEventResolver.resolve())
    }
}

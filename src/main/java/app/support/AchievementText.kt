/*
 * Maps each achievement type to its title, description and earned-text string resources and its
 * icon drawable, and builds the ordered list of achievement types to show. getVisibleAchievements
 * puts earned types first, newest first. The types not yet earned follow in allTypes order, and
 * any type that isVisibleForUnit rejects for the preferred distance unit is dropped. All members
 * live in the companion object and keep no state. The four resource mappings are when expressions
 * with no else branch, so a new achievement type needs a branch in each of them before the code
 * compiles.
 */
package app.support

import app.data.Achievement

import app.workout.model.AchievementType

import app.workout.model.AchievementType.*

import com.teltanor.nonetorun.R

import java.util.Comparator

abstract class AchievementText {
    companion object {
        /**
         * Compares by time with the arguments swapped, so a later time sorts first: for records
         * with times 100 and 200, compare(100, 200) is positive, which places the 200 record
         * ahead.
         */
        internal class AchievementDateComparator : Comparator<Achievement> {
            override fun compare(o1: Achievement, o2: Achievement): Int {
                return compareValues(o2.time, o1.time)
            }
        }

        /**
         * Each earned record adds one entry, so a type earned more than once appears once per
         * record. sortedWith is stable, so records with equal times keep their input order.
         */
        fun getVisibleAchievements(achievements: List<Achievement>, preferredUnit: String): List<AchievementType> {
            val earnedAchievements = achievements.sortedWith(AchievementDateComparator())
                .map { achievement -> achievement.type }
            // Unearned types keep the order that allTypes returns, and a type is left out if it
            // appears anywhere in the earned list.
            val notEarnedAchievements = AchievementType.allTypes()
                .filter { achievement ->
                    earnedAchievements.none { it == achievement }
                }
            // The unit filter runs after the merge, so an earned type can still be hidden. With
            // preferredUnit "miles", an earned Run10k and an unearned Run10mi give a list that
            // holds Run10mi but not Run10k.
            return (earnedAchievements + notEarnedAchievements).filter {
                AchievementText.isVisibleForUnit(it, preferredUnit)
            }
        }

        fun isVisibleForUnit(achievementType: AchievementType, unit: String): Boolean {
            // Only the exact string "kilometers" selects kilometers; any other value, including a
            // different letter case, is treated as miles.
            val useKilometers = unit == "kilometers"
            // Types with no branch below, such as FirstRun or First5kRun, show for both units.
            return when (achievementType) {
                // Mile distance achievements show only when kilometers are not in use, and the
                // kilometer ones on the next branch show only when they are.
                Run10mi, Run25mi, Run50mi, Run100mi, Run250mi, Run500mi -> useKilometers.not()
                Run10k, Run25km, Run50km, Run100km, Run250km, Run500km -> useKilometers
                // These two plan completions are hidden for every unit, even when earned.
                RunToRaceHalfMarathonPlanComplete, N2RPrepComplete -> false
                else -> true
            }
        }

        /**
         * Returns the description string resource for the type; each type has its own resource.
         */
        fun descriptionResId(achievementType: AchievementType): Int {
            return when (achievementType) {
                FirstRun -> R.string.achievement_first_run_description
                N2RFirstWeek -> R.string.achievement_n2r_first_week_description
                N2RHalfway -> R.string.achievement_n2r_halfway_description
                GettingStronger -> R.string.achievement_getting_stronger_description
                N2RComplete -> R.string.achievement_n2r_complete_description
                RunToRace5KPlanComplete -> R.string.achievement_r2r5k_complete_description
                RunToRace10KPlanComplete -> R.string.achievement_r2r10k_complete_description
                RunToRaceHalfMarathonPlanComplete -> R.string.achievement_r2rhalf_marathon_complete_description
                N2RPrepComplete -> R.string.achievement_n2r_prep_complete_description
                First5kRun -> R.string.achievement_first_5k_description
                First10kRun -> R.string.achievement_first_10k_description
                Run10k -> R.string.achievement_run_10k_description
                Run10mi -> R.string.achievement_run_10mi_description
                Run25km -> R.string.achievement_run_25k_description
                Run25mi -> R.string.achievement_run_25mi_description
                Run50km -> R.string.achievement_run_50k_description
                Run50mi -> R.string.achievement_run_50mi_description
                Run100km -> R.string.achievement_run_100k_description
                Run100mi -> R.string.achievement_run_100mi_description
                Run250km -> R.string.achievement_run_250k_description
                Run250mi -> R.string.achievement_run_250mi_description
                Run500km -> R.string.achievement_run_500k_description
                Run500mi -> R.string.achievement_run_500mi_description
            }
        }

        /**
         * Returns the earned-text string resource for the type, one resource per type as in
         * descriptionResId.
         */
        fun earnedTextResId(achievementType: AchievementType): Int {
            return when (achievementType) {
                FirstRun -> R.string.achievement_first_run_earned_text
                N2RFirstWeek -> R.string.achievement_n2r_first_week_earned_text
                N2RHalfway -> R.string.achievement_n2r_halfway_earned_text
                GettingStronger -> R.string.achievement_getting_stronger_earned_text
                N2RComplete -> R.string.achievement_n2r_complete_earned_text
                RunToRace5KPlanComplete -> R.string.achievement_r2r5k_complete_earned_text
                RunToRace10KPlanComplete -> R.string.achievement_r2r10k_complete_earned_text
                RunToRaceHalfMarathonPlanComplete -> R.string.achievement_r2rhalf_marathon_complete_earned_text
                N2RPrepComplete -> R.string.achievement_n2r_prep_complete_earned_text
                First5kRun -> R.string.achievement_first_5k_earned_text
                First10kRun -> R.string.achievement_first_10k_earned_text
                Run10k -> R.string.achievement_run_10k_earned_text
                Run10mi -> R.string.achievement_run_10mi_earned_text
                Run25km -> R.string.achievement_run_25k_earned_text
                Run25mi -> R.string.achievement_run_25mi_earned_text
                Run50km -> R.string.achievement_run_50k_earned_text
                Run50mi -> R.string.achievement_run_50mi_earned_text
                Run100km -> R.string.achievement_run_100k_earned_text
                Run100mi -> R.string.achievement_run_100mi_earned_text
                Run250km -> R.string.achievement_run_250k_earned_text
                Run250mi -> R.string.achievement_run_250mi_earned_text
                Run500km -> R.string.achievement_run_500k_earned_text
                Run500mi -> R.string.achievement_run_500mi_earned_text
            }
        }

        /**
         * Returns the drawable resource used as the type's icon.
         */
        fun getIcon(achievementType: AchievementType): Int {
            return when (achievementType) {
                FirstRun -> R.drawable.achievement_first_run
                N2RFirstWeek -> R.drawable.achievement_n2r_first_week
                N2RHalfway -> R.drawable.achievement_n2r_halfway
                GettingStronger -> R.drawable.achievement_getting_stronger
                N2RComplete -> R.drawable.achievement_n2r_complete
                RunToRace5KPlanComplete -> R.drawable.achievement_r2r5k_complete
                // Three plan completions share the 10K plan icon, so unlike the string mappings
                // this one is not one-to-one.
                RunToRace10KPlanComplete,
                RunToRaceHalfMarathonPlanComplete, N2RPrepComplete -> R.drawable.achievement_r2r10k_complete
                First5kRun -> R.drawable.achievement_first_5k
                First10kRun -> R.drawable.achievement_first_10k
                Run10k -> R.drawable.achievement_run_10k
                Run10mi -> R.drawable.achievement_run_10mi
                Run25km -> R.drawable.achievement_run_25k
                Run25mi -> R.drawable.achievement_run_25mi
                Run50km -> R.drawable.achievement_run_50k
                Run50mi -> R.drawable.achievement_run_50mi
                Run100km -> R.drawable.achievement_run_100k
                Run100mi -> R.drawable.achievement_run_100mi
                Run250km -> R.drawable.achievement_run_250k
                Run250mi -> R.drawable.achievement_run_250mi
                Run500km -> R.drawable.achievement_run_500k
                Run500mi -> R.drawable.achievement_run_500mi
            }
        }

        /**
         * Returns the title string resource; like the other mappings, it needs a branch for every
         * type to compile.
         */
        fun titleResId(achievementType: AchievementType): Int {
            return when (achievementType) {
                FirstRun -> R.string.achievement_first_run_title
                N2RFirstWeek -> R.string.achievement_n2r_first_week_title
                N2RHalfway -> R.string.achievement_n2r_halfway_title
                GettingStronger -> R.string.achievement_getting_stronger_title
                N2RComplete -> R.string.achievement_n2r_complete_title
                RunToRace5KPlanComplete -> R.string.achievement_r2r5k_complete_title
                RunToRace10KPlanComplete -> R.string.achievement_r2r10k_complete_title
                RunToRaceHalfMarathonPlanComplete -> R.string.achievement_r2rhalf_marathon_complete_title
                N2RPrepComplete -> R.string.achievement_n2r_prep_complete_title
                First5kRun -> R.string.achievement_first_5k_title
                First10kRun -> R.string.achievement_first_10k_title
                Run10k -> R.string.achievement_run_10k_title
                Run10mi -> R.string.achievement_run_10mi_title
                Run25km -> R.string.achievement_run_25k_title
                Run25mi -> R.string.achievement_run_25mi_title
                Run50km -> R.string.achievement_run_50k_title
                Run50mi -> R.string.achievement_run_50mi_title
                Run100km -> R.string.achievement_run_100k_title
                Run100mi -> R.string.achievement_run_100mi_title
                Run250km -> R.string.achievement_run_250k_title
                Run250mi -> R.string.achievement_run_250mi_title
                Run500km -> R.string.achievement_run_500k_title
                Run500mi -> R.string.achievement_run_500mi_title
            }
        }
    }
}

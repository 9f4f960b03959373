/*
 * Maps each PlanType to its hero drawable resource and reports whether a plan is the one currently
 * set in AppConfig settings.
 */
package rentedor

import androidx.lifecycle.ViewModel
import app.config.AppConfig
import app.workout2.TrainingPlan
import app.workout2.PlanType
import com.teltanor.nonetorun.R

class TrainingPlanViewModel : ViewModel() {
    fun getHeroDrawable(trainingPlan: TrainingPlan) = when (trainingPlan.type) {
        PlanType.NoneToRun -> R.drawable.n2r_plan_hero
        PlanType.RunToRace5k -> R.drawable.r2r5k_hero
        PlanType.RunToRace10k -> R.drawable.r2r10k_hero
        PlanType.RunToRaceHalfMarathon -> R.drawable.r2rhalfmarathon_hero
        PlanType.N2RPrep -> R.drawable.run_ready_hero
    }

    fun isActivePlan(trainingPlan: TrainingPlan): Boolean {
        val activePlan = AppConfig.getInstance().settings.currentPlan
        // Plans are compared by type only, so a different TrainingPlan object of the same type
        // still counts as active.
        return activePlan.type == trainingPlan.type
    }
}

/*
 * Composes the workout screen: it stops early when the fragment has no context or no matching
 * workout, and otherwise draws the workout and, while an edit is pending, confetti.
 */
package britetia

import androidx.compose.runtime.Composer
import androidx.compose.runtime.livedata.observeAsState
import app.ui.compose.runComposable

class OnCreateViewContent(private val fragment: BriteTiaFragment) : Function2<Composer?, Int?, Unit> {
    override fun invoke(p1: Composer?, p2: Int?) = runComposable(p1!!) {
        val context = fragment.context ?: return@runComposable

        // Read so the content recomposes when the workout list changes
        fragment.viewModel.workouts.observeAsState(initial = arrayListOf()).value

        // Runs after the observed read, so each new workout list repeats the lookup by id.
        val workout = fragment.viewModel.findWorkoutById() ?: return@runComposable

        fragment.callWorkout(
            context = context,
            workout = workout,
        )

        if (fragment.isEditPending) {
            fragment.callConfetti()
        }
    }
}

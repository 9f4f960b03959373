/*
 * Builds a screen that lists every plan in TrainingPlans.all as a card and lets the user keep or
 * switch their training plan. The fragment inflates a layout and puts Compose content into its
 * ComposeView. TrainingPlanViewModel supplies each card's hero drawable and tells whether the plan
 * is the current one. Pressing a card's button on another plan selects it in AppConfig before the
 * fragment removes itself. Pressing it on the current plan only removes the fragment.
 */
package rentedor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.config.AppConfig
import app.support.StringResource
import app.support.TrainingText
import app.workout2.TrainingPlan
import app.workout2.TrainingPlans
import app.ui.components.noneToRunStartRunButton as NoneToRunStartRunButton
import app.ui.components.AppCard
import theme.AppScaffold
import theme.dimens
import com.teltanor.nonetorun.R

class RenteDorFragment : Fragment() {
    /**
     * viewModels creates the model lazily on first access and keeps it in this fragment's
     * ViewModelStore, building it through the given factory.
     */
    private val viewModel: TrainingPlanViewModel by viewModels {
        TrainingPlanViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view =
            inflater.inflate(R.layout.fragment_change_training_plan, container, false)
        val mainListCompose = view.findViewById<ComposeView>(R.id.compose_view)
        mainListCompose.setContent {
            AppScaffold {
                val context = LocalContext.current
                Spacer(modifier = Modifier.height(MaterialTheme.dimens().screenPadding))
                TrainingPlans(context)
                // With zero start, top and end padding, this spacer only adds screenPadding of
                // space below the plan list.
                Spacer(
                    modifier = Modifier.padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = MaterialTheme.dimens().screenPadding
                    )
                )
            }
        }
        return view
    }

    /**
     * Draws one plan card with its image, centred title, body text, action button and, for plans
     * that are not active, a disclaimer.
     */
    @Composable
    private fun TrainingPlan(
        context: Context,
        trainingPlan: TrainingPlan,
        image: Painter,
        title: String,
        body: String,
        isActivePlan: Boolean
    ) {
        AppCard {
            Image(painter = image, contentDescription = "Plan Image")
            Spacer(modifier = Modifier.height(MaterialTheme.dimens().itemSpacing))

            Text(
                title,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(MaterialTheme.dimens().itemSpacing))

            Text(body, style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(MaterialTheme.dimens().sectionSpacing))
            // The label resource depends on whether the plan is active, and the title is passed as
            // a format argument in both cases.
            NoneToRunStartRunButton(
                StringResource(
                    if (isActivePlan) R.string.continue_current_plan else R.string.use_x_plan,
                    title
                ).resolve(context)
            ) {
                // Both branches close the screen, but only choosing a plan that is not active
                // writes a new selection to AppConfig first.
                if (isActivePlan) {
                    removeSelf()
                } else {
                    AppConfig.getInstance().selectTrainingPlan(trainingPlan = trainingPlan)
                    removeSelf()
                }
            }
            // The change-plan disclaimer and its spacing appear only under plans the user would be
            // switching to.
            if (!isActivePlan) {
                Spacer(modifier = Modifier.height(MaterialTheme.dimens().sectionSpacing))
                Text(
                    StringResource(R.string.change_training_plan_disclaimer).resolve(context),
                    modifier = Modifier.alpha(0.6f).fillMaxWidth(),
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    /**
     * Emits one lazy item per plan in TrainingPlans.all, so each card is composed only when it
     * scrolls into view.
     */
    @Composable
    private fun TrainingPlans(context: Context) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {}
            TrainingPlans.all.forEach { plan ->
                item {
                    val image = painterResource(
                        viewModel.getHeroDrawable(plan)
                    )
                    // The description is formatted with false as its third argument for every
                    // card.
                    val title = TrainingText.formatter.getPlanTitle(context, plan)
                    val body = TrainingText.formatter.getPlanDescription(
                        context,
                        plan,
                        false
                    )
                    // This is read during composition, so the button label and disclaimer reflect
                    // the plan stored at that moment.
                    val isActivePlan = viewModel.isActivePlan(plan)
                    TrainingPlan(
                        context,
                        plan,
                        image,
                        title,
                        body,
                        isActivePlan
                    )
                    Spacer(modifier = Modifier.height(MaterialTheme.dimens().itemSpacing))
                }
            }
        }
    }

    private fun removeSelf() {
        // The safe calls make this do nothing once the fragment has no activity, and commit only
        // schedules the removal rather than running it at once.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
    }

    companion object
}

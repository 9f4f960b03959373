/*
 * Builds the achievements screen: it inflates a layout and fills its ComposeView with a Compose
 * tree. At the top is a detail panel for the selected achievement. Below it is an optional upsell
 * block, then a list of every achievement for the current distance unit. The selected type is held
 * in achievementState; tapping a list row writes to it, and the content observes it through
 * selectedAchievement to redraw the panel. All per-achievement data comes from an
 * AchievementsViewModel. That view model wraps a repository over the application database's
 * achievement DAO.
 */
package achievements

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import components.ScreenScaffold
import app.ui.components.noneToRunStartRunButton
import app.workout.model.AchievementType
import notifications.NotificationHub
import app.config.AppConfig
import app.support.AchievementText as AchievementTemplate
import app.support.SupportUtils
import theme.AppTheme
import theme.spacing
import app.util.DateFormatPattern as DateFormatStyle
import app.util.TimeFormatUtils
import java.util.Date
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.data.AchievementRepository

@Suppress("DEPRECATION")
class AchievementsFragment : Fragment() {

    /**
     * Seeded with FirstRun so the detail panel has something to show on the first composition,
     * before any row is tapped. List-row clicks write here.
     */
    internal val achievementState = MutableLiveData<AchievementType>().apply { value = AchievementType.FirstRun }
    /**
     * The Compose content reads this property on each composition. By default it is the same
     * object as achievementState, so a tapped row shows up in the panel.
     */
    internal var selectedAchievement: LiveData<AchievementType> = achievementState
    /**
     * A factory is needed because the view model's constructor takes a repository. The repository
     * and DAO are built from the application singleton only when the fragment first needs a view
     * model instance.
     */
    private val viewModel by viewModels<AchievementsViewModel> {
        viewModelFactory { initializer { AchievementsViewModel(AchievementRepository(NoneToRunApplication.instance.database.achievementDao())) } }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs every time the view is created, so it also fires again when the fragment's view is
        // rebuilt, not only on the first open.
        NotificationHub.instance.onAchievementsOpened()

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_achievements, container, false)
        rootView.findViewById<ComposeView>(R.id.compose_view)
            .setContent {
                AppTheme {
                    Column {
                        // Observed so the screen recomposes when the achievements change
                        viewModel.achievements.observeAsState(ArrayList()).value
                        // When the observed LiveData holds no value, the whole column stays empty.
                        // With the default source that does not happen, because achievementState
                        // starts at FirstRun.
                        val selected = selectedAchievement.observeAsState().value
                        if (selected != null) {
                            val context = LocalContext.current
                            Spacer(Modifier.height(MaterialTheme.spacing.screenEdge))
                            SelectedAchievement(context, selected)
                            Spacer(Modifier.height(MaterialTheme.spacing.sectionGap))
                            // The view model decides per selected type whether the upsell appears.
                            // It then sits between the detail panel and the list.
                            if (viewModel.shouldShowTShirtUpsell(selected)) {
                                TShirtUpsell(context)
                                Spacer(Modifier.height(MaterialTheme.spacing.sectionGap))
                            }
                            AchievementsList(context)
                            // A zero-size spacer with only bottom padding acts as a bottom margin
                            // of screenEdge after the list.
                            Spacer(Modifier.padding(0.dp, 0.dp, 0.dp, MaterialTheme.spacing.screenEdge))
                        }
                    }
                }
            }
        return rootView
    }

    @Composable
    fun AchievementsList(context: Context) {
        // Until the distance-unit setting has a value, this returns early and no list is drawn. A
        // later change to the unit recomposes the list with the new key.
        val achievementKey = AppConfig.getInstance().settings.distanceUnit
            .observeAsState()
            .value
            ?: return
        ScreenScaffold {
            LazyColumn {
                // The list contents are chosen by the view model from the distance unit. Each
                // entry is an AchievementType that rows look up individually.
                val itemList = viewModel.itemList(achievementKey)
                items(itemList.size) {
                    AchievementListItem(context, itemList[it])
                    // Gaps go between items only. For example, with 3 items, spacers follow
                    // indices 0 and 1 but not 2.
                    if (it != itemList.size - 1) Spacer(Modifier.size(MaterialTheme.spacing.itemGap))
                }
            }
        }
    }

    @Composable
    fun AchievementListItem(context: Context, type: AchievementType) {
        Row(Modifier
            .clickable {
                // Writes the tapped type into the state the screen observes, so the detail panel
                // at the top switches to this achievement.
                achievementState.value = type
            }
            .fillMaxWidth()
        , verticalAlignment = Alignment.CenterVertically) {
            // A null result means the achievement is not earned. That one flag drives the grey
            // tint, the lock overlay and whether the date line appears.
            val achievement = viewModel.getAchievement(type)
            val achieved = achievement != null

            Box {
                Image(painter = painterResource(id = AchievementTemplate.getIcon(type)), contentDescription = context.getString(R.string.achievement), modifier = Modifier.height(MaterialTheme.spacing.iconSize), colorFilter = if (achieved) null else ColorFilter.tint(Color.Gray))
                if (!achieved)
                    // Drawn on top of the icon in the same Box. It is pushed down by a per-type
                    // top padding from the view model so the lock sits in the right place on each
                    // icon shape.
                    Image(painter = painterResource(id = R.drawable.ic_shield_lock_32dp),
                        contentDescription = "",
                        modifier = Modifier.padding(top = viewModel.getIconTopPadding(type)),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground))
            }
            Column {
                Text(text = viewModel.getTitle(type, context),
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.h6,
                    textAlign = TextAlign.Center
                )
                if (achieved) {
                    // The !! depends on achieved being true only when achievement is non-null. The
                    // stored time is passed to Date(long), so it is read as milliseconds since the
                    // epoch.
                    Text(
                        text = TimeFormatUtils.formatDate(Date(achievement!!.time), context, DateFormatStyle.Short, true),
                        style = MaterialTheme.typography.h6,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.alpha(0.6f)
                    )
                }
            }
        }
    }

    /**
     * Large version of a list row for one type. It shows the same icon and lock logic, the title,
     * and then either the earned date plus description or the locked message.
     */
    @Composable
    fun SelectedAchievement(context: Context, type: AchievementType) {
        ScreenScaffold {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Same lookup as in AchievementListItem. It is repeated here so the panel reflects
                // the currently selected type rather than any list row.
                val achievement = viewModel.getAchievement(type)
                val achieved = achievement != null

                Box {
                    Image(
                        painter = painterResource(id = AchievementTemplate.getIcon(type)), contentDescription = context.getString(
                            R.string.achievement),
                        modifier = Modifier.height(MaterialTheme.spacing.iconSize),
                        colorFilter = if (achieved) null else ColorFilter.tint(Color.Gray)
                    )
                    if (!achieved) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_shield_lock_32dp),
                            contentDescription = "",
                            modifier = Modifier.padding(top = viewModel.getIconTopPadding(type)),
                            colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                        )
                    }
                }

                Text(
                    text = viewModel.getTitle(type, context),
                    style = MaterialTheme.typography.h6,
                    textAlign = TextAlign.Center
                )
                // Earned achievements show their date and description; unearned ones show only the
                // locked message from the view model.
                if (achieved) {

                    Text(
                        text = TimeFormatUtils.formatDate(Date(achievement!!.time), context, DateFormatStyle.Short, true),
                        style = MaterialTheme.typography.h6,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.alpha(0.6f)
                    )

                    Text(
                        text = viewModel.getDescription(type, context),
                        style = MaterialTheme.typography.h6,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.alpha(0.6f)
                    )

                } else {
                    Text(
                        text = viewModel.getLockedMessage(type, context),
                        style = MaterialTheme.typography.h6,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.alpha(0.6f)
                    )
                }
            }
        }
    }

    /**
     * Shown only when the view model approves it for the selected type. It offers a store button
     * and an explanatory line beneath it.
     */
    @Composable
    fun TShirtUpsell(context: Context) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tapping the button hands a fixed product page address to SupportUtils.openUrl
            // together with the current context.
            noneToRunStartRunButton(context.getString(R.string.open_n2r_store)) {
                SupportUtils.openUrl(context, "https://store.example/products/graduate-t-shirt")
            }
            Text(
                text = context.getString(R.string.graduate_tee_upsell),
                style = MaterialTheme.typography.h6,
                textAlign = TextAlign.Center,
                modifier = Modifier.alpha(0.6f)
            )
        }
    }
}

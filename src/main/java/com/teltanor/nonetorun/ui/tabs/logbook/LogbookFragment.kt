/*
 * Shows the view model's filtered workouts as a scrolling list under sticky month headers, or a
 * centred message when the list is empty. onCreateView inflates a layout and gives its ComposeView
 * a themed Logbook, which observes the workouts, buckets them by formatted month-year label and
 * draws one Workout row per entry. Tapping a row opens a BriteTiaFragment for that workout's id
 * through SupportUtils.showFragment, using this fragment's own container id and activity. The view
 * model is built from the application's user repository.
 */
package com.teltanor.nonetorun.ui.tabs.logbook

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.config.AppConfig
import app.data.LogbookWorkout
import app.support.StringResource
import app.support.SupportUtils
import app.support.WorkoutText
import app.ui.components.NoneToRunListGroupHeader
import theme.AppTheme
import theme.spacing
import app.util.DateFormatPattern as DateStyle
import app.util.TimeFormatUtils
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import britetia.BriteTiaFragment
import workouts.WorkoutsViewModel
import workouts.WorkoutsViewModelFactory
import java.util.Date
import java.util.LinkedHashMap

class LogbookFragment : Fragment() {
    /**
     * Passing this fragment as owner scopes the view model to this fragment, so it is kept across
     * configuration changes but not shared with the activity or sibling fragments.
     */
    private val viewModel: WorkoutsViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            WorkoutsViewModelFactory(NoneToRunApplication.instance.userRepository)
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_logbook, container, false)
        val composeView: ComposeView = view.findViewById<ComposeView>(R.id.compose_view)

        composeView.setContent {
            AppTheme {
                // The fragment's context is null while detached; in that case the composition
                // draws nothing instead of calling Logbook.
                val ctx = context ?: return@AppTheme
                Logbook(ctx)
            }
        }
        return view
    }

    @Composable
    private fun Empty() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = MaterialTheme.spacing.screenPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Resolves the message with the fragment's own context property, not with the Context
            // that Logbook receives.
            Text(
                text = StringResource(R.string.no_workouts_completed).resolve(context),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
            )
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun Logbook(context: Context) {
        // The empty initial list means the first composition shows Empty until the LiveData
        // delivers a value; each new value recomposes and regroups the list.
        val workouts by viewModel.filteredWorkouts.observeAsState(initial = arrayListOf())
        if(workouts.isEmpty()) {
            Empty()
            return
        }

        // LinkedHashMap keeps insertion order, so groups appear in the order their first workout
        // appears and nothing is sorted here. For example, labels A, B, A give group A holding the
        // first and third workouts, shown before group B holding the second.
        var grouped = LinkedHashMap<String, MutableList<LogbookWorkout>>()
        for(row in workouts) {
            // startTime is passed to Date(long), so it is read as milliseconds since the epoch.
            val label = TimeFormatUtils.formatMonthYear(Date(row.startTime))
            var items = grouped.getOrPut(label) { mutableListOf() }
            items.add(row)
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            for(group in grouped) {
                // stickyHeader is why Logbook opts into ExperimentalFoundationApi. The surface
                // background keeps rows scrolling beneath the pinned header from showing through
                // it.
                stickyHeader {
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface))
                    {
                        NoneToRunListGroupHeader(group.key)

                    }
                }
                // No item keys are given, so rows are tracked by their position within the group.
                items(group.value.size) { index ->
                    Workout(context, group.value[index])
                }
            }
        }

    }

    @Composable
    private fun Workout(ctx: Context, row: LogbookWorkout) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.listItemPadding, vertical = 0.dp)
                .clickable {
                    // A new fragment is built on each tap, and its workout id is set before it is
                    // shown.
                    val frag = BriteTiaFragment()
                    frag.setWorkoutId(row.id)
                    // id is this fragment's own view id, so the detail fragment is placed in the
                    // container this one occupies.
                    SupportUtils.showFragment(
                        frag,
                        id,
                        activity,
                        "BriteTiaFragment"
                    )
                },

            )
        {
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.listItemSpacing))
            // Nothing more is shown until the distance unit is known
            val unit = AppConfig.getInstance().settings.distanceUnit.value ?: return
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the plan text all leftover width, which pushes the date to the
                // right edge. Reduced alpha dims this secondary line.
                Text(
                    modifier = Modifier.weight(1f).alpha(0.6f),
                    text = WorkoutText.describePlanDay(row, ctx),
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface
                )
                Text(
                    modifier = Modifier.alpha(0.6f),
                    text = TimeFormatUtils.formatDate(
                        Date(row.startTime),
                        ctx,
                        DateStyle.Short
                    ),
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // durationMs is passed unchanged, so formatElapsed receives milliseconds.
                Text(
                    modifier = Modifier.weight(1f),
                    text = TimeFormatUtils.formatElapsed(row.durationMs),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // Distance is formatted in the configured unit read above, which is why the whole
                // row waits for it.
                Text(
                    text = WorkoutText.describeDistance(row, unit, ctx),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
            // A matching bottom spacer gives equal vertical padding, since the Column itself has
            // zero vertical padding.
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.listItemSpacing))

        }

    }
}

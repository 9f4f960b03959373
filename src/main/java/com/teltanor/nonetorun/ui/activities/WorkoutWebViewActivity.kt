/*
 * Shows a training day's web page in a WebView hosted by Compose, and lets the user mark that day
 * complete or incomplete from the options menu. The day is looked up from the "trainingPlanDayId"
 * intent extra, and the activity finishes if the extra is missing, the day is unknown or it has no
 * URL. Logbook workouts arrive from the repository's flow into items, and each emission rebuilds
 * the menu so that only one of the two mark actions shows. Links to other hosts are handed to an
 * outside URL handler instead of being loaded in place.
 */
package com.teltanor.nonetorun.ui.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.data.LogbookWorkout
import app.support.LogbookWorkouts
import app.support.SupportUtils
import theme.AppTheme
import app.workout2.TrainingDay
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import app.support.TrainingText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WorkoutWebViewActivity: AppCompatActivity(R.layout.activity_webview) {
    private companion object

    /**
     * Both are assigned in onCreate only after the intent checks pass.
     */
    private lateinit var link: String
    private lateinit var day: TrainingDay
    /**
     * Latest logbook list from the flow, empty until the first emission; written from the IO
     * collector and read by the menu.
     */
    private var items: List<LogbookWorkout> = emptyList()

    private val menuProvider = object : MenuProvider {
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when(menuItem.itemId) {
                android.R.id.home -> {
                    finish()
                    return true
                }
                // Records a workout for the day, then closes without waiting for the logbook to
                // update.
                R.id.mark_as_complete -> {
                    LogbookWorkouts.createUrlWorkout(day)
                    finish()
                    return true
                }
                R.id.mark_as_incomplete -> {
                    // Runs on IO; only the completed entries for this day are marked incomplete,
                    // and if there are none the activity stays open.
                    CoroutineScope(Dispatchers.IO).launch {
                        val deleteItems = getItemsForDay(day).filter { it.isComplete }
                        if (deleteItems.isEmpty())
                            return@launch

                        NoneToRunApplication.instance.logbookRepository.markIncomplete(deleteItems)
                        finish()
                    }
                    return true
                }
            }

            return false
        }

        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_webview, menu)

            // With an empty items list this is false, so only "mark as complete" is visible.
            val isDayCompleted = LogbookWorkouts.findExistingWorkout(items, day) != null
            val markIncompleteMenuItem = menu.findItem(R.id.mark_as_incomplete)
            val markCompleteMenuItem = menu.findItem(R.id.mark_as_complete)
            markIncompleteMenuItem.isVisible = isDayCompleted
            markCompleteMenuItem.isVisible = !isDayCompleted
        }
    }

    private fun addMenuProvider() {
        // Tied to this activity's lifecycle, so the menu items show only while it is at least
        // resumed.
        addMenuProvider(menuProvider, this, Lifecycle.State.RESUMED)
    }

    /**
     * Matches each logbook entry's trainingPlanDayId against day.buildId(); with three items of
     * which one has the matching id, the result holds that one item.
     */
    fun getItemsForDay(day: TrainingDay): List<LogbookWorkout> {
        return items.filter {
            it.trainingPlanDayId == day.buildId()
        }
    }


    private fun removeMenuProvider() {
        removeMenuProvider(menuProvider)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every emission replaces items, until the activity is destroyed. The menu and action
        // bar work is switched to the main thread because views may only be touched there; the
        // menu is put in anew so that it shows once and follows the items.
        lifecycleScope.launch(Dispatchers.IO) {
            NoneToRunApplication.instance.logbookRepository.workoutsFlow.collect { items ->
                this@WorkoutWebViewActivity.items = items
                launch(Dispatchers.Main) {
                    // Removing before adding keeps one copy of the same provider registered across
                    // emissions.
                    removeMenuProvider()
                    addMenuProvider()

                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    supportActionBar?.title = getString(R.string.empty)
                }
            }
        }

        // Without this extra there is no day to show, so the activity closes before any content is
        // set.
        val trainingPlanDayId = intent.getStringExtra("trainingPlanDayId")
        if (trainingPlanDayId == null) {
            finish()
            return
        }

        // Every failed lookup finishes and returns early, leaving link unset and no WebView
        // created.
        val day: TrainingDay =
            TrainingText.findDayById(trainingPlanDayId) ?: run {
                finish()
                return
            }
        this.day = day

        link = day.url ?: run {
            finish()
            return
        }

        val composeView = findViewById<ComposeView>(R.id.compose_view)
        composeView.apply {
            setContent {
                AppTheme {
                    Surface {
                        AndroidView(
                            factory = { context ->
                                // Init AndroidView and return
                                // WebView as its View
                                WebView(context).apply {

                                    // JavaScript is switched on for the plan pages loaded here.
                                    settings.javaScriptEnabled = true
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                    this.webViewClient = object : WebViewClient() {
                                        // Links outside the site and YouTube are handed to the app's URL handler
                                        override fun shouldOverrideUrlLoading(
                                            view: WebView?,
                                            request: WebResourceRequest?
                                        ): Boolean {
                                            // Returning false lets the WebView load the request
                                            // itself.
                                            if (request == null)
                                                return false

                                            val host = request.url?.host ?: return false
                                            // A substring test on the host, so a host such as
                                            // "m.youtube.com" also stays inside the WebView.
                                            if (host.contains("plansite.example") || host.contains("youtube.com"))
                                                return false

                                            // A URL with no path also stays inside the WebView
                                            // instead of being handed off.
                                            request.url.path ?: return false
                                            // The whole URL is passed on. Returning true cancels
                                            // the WebView's own load.
                                            SupportUtils.openUrl(this@WorkoutWebViewActivity, request.url.toString())
                                            return true
                                        }
                                    }
                                    // The day's page is the first load in the newly created
                                    // WebView.
                                    loadUrl(link)
                                }
                            },
                            modifier = Modifier.fillMaxSize(),
                            update = {
                                // When ever state change this block of code will get call.
                                // You can put your code which you wanted to execute when
                                // any state get change
                                it.loadUrl(link)
                            },
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same provider object is removed that was added, so the reference held in
        // menuProvider must stay unchanged.
        removeMenuProvider()
    }
}

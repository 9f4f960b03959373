/*
 * Runs the app as a scripted session under Robolectric. start() grants permissions, installs the
 * media store provider and media player behaviour, launches the launcher activity and runs each
 * -Dsteps entry, calling show() after each. show() first settles: it loops the main looper and
 * hostWork(), which plays Android's part by launching started activities, running services, firing
 * alarms and finishing activities. It then prints notifications and visible items and saves a
 * screenshot. The activities list is the back stack with the top last. roots(), tap(), swipe(),
 * type() and back() all aim at that stack's windows, and input reaches them as synthetic touch and
 * key events dispatched to window root views.
 */
package start

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.speech.tts.TextToSpeech
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource

/**
 * The start command (README), not part of the test run: the host's part of starting the app and
 * letting a person use it. Robolectric boots the application the manifest names, the runner then
 * starts the launcher activity from the launcher intent, as a launcher does, and runs the steps of
 * -Dsteps, separated by ';':
 *   tap:TEXT        touch the first visible text (views, Compose) equal to TEXT, else containing it;
 *                   TEXT~N touches the N-th such text
 *   toggle:TEXT     touch the switch, check box or radio button in the row of TEXT (~N as for tap)
 *   swipe:up|down   drag the topmost scrolling content up (to see what is below) or down, and
 *                   let it come to rest
 *   tab:NAME        touch the bottom-navigation item titled NAME or with id navigation_NAME
 *   type:TEXT       type TEXT into the focused field
 *   back            press Back
 *   wait:N          let N emulated seconds pass
 *   fix:LAT,LNG[,SPEED]  feed a GPS fix to LocationManager
 * After the start and after each step it prints the visible text and writes a PNG of the screen
 * to -Dout (target/start). As Android would, it starts the activities and services the app asks
 * for and finishes what the app finishes; the person allows the permissions the app asks for.
 * Emulated time fires the alarms the app sets. Under each step it prints what happened outside the
 * screen: each notification the app posts or changes (notification: ...), what the coach says
 * (says: ...) or plays (plays: CLIP, 1 s long). -Dremote.KEY=VALUE sets a Remote Config value before
 * the app starts; -Dphoto=FILE (JPEG or PNG) answers the camera and the photo picker, else they open
 * outside the app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /** A visible text, or a control (switch, check box, radio button) named by the text of its row. */
    private class Item(val label: String, val text: String, val rect: Rect, val control: String? = null)

    /**
     * Read on each use, so it is always the application Robolectric built for this run.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The back stack, bottom first; the last controller is the activity on top.
     */
    private val activities = mutableListOf<ActivityController<out Activity>>()
    /**
     * Running services by class name; starting a service again reuses its controller.
     */
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private val out = File(System.getProperty("out", "target/start"))
    /**
     * Numbers the screenshots: 00.png, 01.png and so on.
     */
    private var shots = 0
    /**
     * Increased before each start command, so every onStartCommand gets a new start id.
     */
    private var startId = 0
    /**
     * The speech engine last seen. The said counter below holds how many of its spoken texts are
     * already printed.
     */
    private var tts: TextToSpeech? = null
    private var said = 0
    /**
     * The last printed line per notification id, so only new or changed notifications are printed.
     */
    private val notifications = mutableMapOf<Int, String>()
    /**
     * Alarms that already have a delayed firing posted. Adding one seen before returns false.
     */
    private val alarms = mutableSetOf<ShadowAlarmManager.ScheduledAlarm>()

    @Test
    fun start() {
        out.mkdirs()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        // Every permission the manifest requests is granted, as if the person allowed each
        // request.
        shadowOf(app).grantPermissions(*(info.requestedPermissions ?: emptyArray()))
        Robolectric.setupContentProvider(MediaStoreHost::class.java, MediaStore.AUTHORITY)
        // For example, -Dremote.paywall_variant=2 sets the Remote Config key paywall_variant to 2.
        System.getProperties().stringPropertyNames().filter { it.startsWith("remote.") }
            .forEach { FirebaseRemoteConfig.getInstance().setRemoteValue(it.removePrefix("remote."), System.getProperty(it)) }
        // a clip plays for 1 s; a looping one plays on (Robolectric's own loop doubles its events)
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            println("(plays: ${clip(source)})")
            // Reports the longest possible duration and no preparation delay. The one event at
            // 1000 ms stops a non-looping player and calls its completion listener.
            ShadowMediaPlayer.MediaInfo(Int.MAX_VALUE, 0).apply {
                scheduleEventAtOffset(1000) { player, shadow -> if (!player.isLooping) { shadow.doStop(); shadow.invokeCompletionListener() } }
            }
        }
        println("== start")
        launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName))
        show()
        // Empty pieces are dropped, so an unset -Dsteps or a trailing ';' adds no step.
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("== $step")
            // The text after the first colon, so tap:a:b taps a:b. A step with no colon gets an
            // empty argument.
            val arg = step.substringAfter(':', "")
            when (step.substringBefore(':')) {
                "tap" -> tap(arg, control = false)
                "toggle" -> tap(arg, control = true)
                "swipe" -> swipe(arg)
                "tab" -> tab(arg)
                "type" -> type(arg)
                "back" -> back()
                "wait" -> ShadowLooper.idleMainLooper(arg.toLong(), TimeUnit.SECONDS)
                "fix" -> fix(arg)
                else -> println("(unknown step: $step)")
            }
            show()
        }
    }

    // ---- the host: activities, services

    private fun launch(intent: Intent) {
        // Null when the intent resolves to nothing.
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        val photo = System.getProperty("photo")?.let(::File)
        // The photo branch applies only when -Dphoto is set and the action is the camera or the
        // photo picker.
        if (photo != null && intent.action in listOf(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_PICK_IMAGES)) {
            // the camera writes the photo where the app asked; the picker hands back its uri
            val output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
            // With EXTRA_OUTPUT set, the photo's bytes are first copied to that uri.
            // MediaStoreHost supplies the stream for its own uris.
            output?.let { uri -> app.contentResolver.openOutputStream(uri)!!.use { photo.inputStream().copyTo(it) } }
            println("(the ${if (output != null) "camera" else "photo picker"} answers with $photo)")
            // The result goes to the activity on top of the stack.
            shadowOf(activities.last().get()).receiveResult(intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            return
        }
        // Intents that resolve to nothing or to another package are only reported.
        if (info == null || info.packageName != app.packageName) {
            // a chooser: what it hands on, and the size of an image it streams
            val sent = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            val stream = sent?.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
            // For a stream uri made by MediaStoreHost, the size of the kept file is printed too.
            val image = stream?.let(MediaStoreHost::file)?.let { " stream $stream, ${it.length()} bytes kept as $it" }
            val text = sent?.getStringExtra(Intent.EXTRA_TEXT)?.let { " text \"$it\"" } ?: ""
            println("(opens outside the app: $intent${sent?.let { " sending $it" } ?: ""}$text${image ?: ""})")
            return
        }
        // The same activity on top, single-top by manifest or by flag, receives the intent through
        // onNewIntent instead of as a new instance.
        val top = activities.lastOrNull()
        if (top != null && top.get().javaClass.name == info.name &&
            (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)
        ) {
            top.newIntent(intent)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        // As in Android, the old top pauses, the new activity is created through resume, and then
        // the old one stops.
        top?.pause()
        activities += Robolectric.buildActivity(cls, intent).setup()
        top?.stop()
    }

    private fun startService(intent: Intent) {
        // Intents that no service resolves are ignored.
        val name = app.packageManager.resolveService(intent, 0)?.serviceInfo?.name ?: return
        @Suppress("UNCHECKED_CAST")
        val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
        // withIntent hands the new intent to a running service too. Each call gets the next start
        // id: 1, then 2, then 3.
        controller.withIntent(intent).startCommand(0, ++startId)
    }

    /** A clip of res/raw by its name. */
    private fun clip(source: DataSource) = Class.forName("${app.packageName}.R\$raw").fields
        .firstOrNull { DataSource.toDataSource("android.resource://${app.packageName}/${it.getInt(null)}") == source }?.name ?: source

    /** One piece of Android's work the app asked for; false when there was none. */
    private fun hostWork(): Boolean {
        val shadowApp = shadowOf(app)
        // the speech engine: it is ready once created, and what it speaks is printed
        ShadowTextToSpeech.getLastTextToSpeechInstance()?.takeIf { it !== tts }
            ?.let { tts = it; shadowOf(it).onInitListener.onInit(TextToSpeech.SUCCESS); return true }
        // Skips the first said texts, so each spoken text is printed once.
        tts?.let { shadowOf(it).spokenTextList.drop(said).forEach { text -> said++; println("(says: $text)") } }
        // the alarm service: an alarm fires when emulated time reaches it, RTC ones by the wall clock
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Filtering with add keeps only alarms not seen before, so each gets exactly one posted
        // firing.
        alarmManager.scheduledAlarms.filter { alarms.add(it) }.forEach { alarm ->
            val now = if (alarm.type <= AlarmManager.RTC) System.currentTimeMillis() else SystemClock.elapsedRealtime()
            // The delay is trigger minus now; an alarm 60_000 ms ahead fires after 60 emulated
            // seconds. At firing time it is skipped if the app cancelled it meanwhile.
            Handler(Looper.getMainLooper()).postDelayed({ if (alarm in alarmManager.scheduledAlarms) alarmManager.fireAlarm(alarm) }, alarm.triggerAtTime - now)
        }
        // One piece of work per call, in this order: started activity, started service, stopped
        // service, self-stopped service, finishing activity.
        shadowApp.nextStartedActivity?.let { launch(it); return true }
        shadowApp.nextStartedService?.let { startService(it); return true }
        shadowApp.nextStoppedService?.let { i -> services.remove(i.component?.className)?.destroy(); return true }
        services.entries.firstOrNull { shadowOf(it.value.get()).isStoppedBySelf }?.let { services.remove(it.key)?.destroy(); return true }
        // No work left: false tells settle() this round was quiet.
        val done = activities.firstOrNull { it.get().isFinishing } ?: return false
        // A finishing top activity is paused and stopped before destroy, and the one beneath is
        // restarted and resumed. A finishing activity below the top is only destroyed.
        val wasTop = done === activities.last()
        activities.remove(done)
        if (wasTop) done.pause().stop()
        done.destroy()
        if (wasTop) activities.lastOrNull()?.restart()?.resume()
        return true
    }

    /** Runs the main looper, the host's work and the app's background threads until all is quiet. */
    private fun settle() {
        // Five quiet rounds in a row, 20 ms apart, give background threads time to post more work.
        // 500 rounds cap an app that never goes quiet.
        var quiet = 0
        var rounds = 0
        while (quiet < 5 && rounds++ < 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (hostWork()) quiet = 0 else { quiet++; Thread.sleep(20) }
        }
    }

    // ---- the screen

    /** The windows from the top activity's up, bottom first. */
    private fun roots(): List<View> {
        // Shown windows in the window manager's order. The top activity's decor view marks where
        // its windows start, which drops the windows of activities below it.
        val all = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }
        val i = all.indexOf(activities.lastOrNull()?.get()?.window?.peekDecorView())
        // If the top activity has no shown window, every shown window is kept.
        return if (i >= 0) all.subList(i, all.size) else all
    }

    private fun items(root: View): List<Item> {
        val items = mutableListOf<Item>()
        fun walk(v: View) {
            if (!v.isShown) return
            val r = Rect()
            // Views with no visible part are skipped, children and all.
            if (!v.getGlobalVisibleRect(r)) return
            // A TextView gives its text. Any other view that is not a group gives its content
            // description in brackets.
            if (v is TextView && v.text.isNotEmpty()) items += Item(v.text.toString(), v.text.toString(), r)
            else if (v !is ViewGroup && v.contentDescription != null) items += Item("[${v.contentDescription}]", v.contentDescription.toString(), r)
            if (v is RootForTest) {
                // Compose lays out a recomposed screen when it is drawn: lay it out before reading it
                v.measureAndLayoutForTest()
                // Unmerged nodes sorted by top, then left, so items read in screen order.
                v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
                    .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
                    .forEach { node ->
                        val nr = bounds(v, node)
                        // Nodes of zero size, or outside the host view's visible area, are
                        // skipped. intersect also clips nr to that area.
                        if (node.boundsInRoot.width <= 0f || node.boundsInRoot.height <= 0f || !nr.intersect(r)) return@forEach
                        val c = node.config
                        // A node's text segments joined with spaces; empty text adds nothing.
                        c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }?.takeIf { it.isNotEmpty() }
                            ?.let { items += Item(it, it, nr) }
                        c.getOrNull(SemanticsProperties.EditableText)?.text?.let { items += Item("[field] $it", it, nr) }
                        c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
                            ?.let { items += Item("[$it]", it, nr) }
                        val role = c.getOrNull(SemanticsProperties.Role)
                        // A toggleable state reads on unless it is Off, so indeterminate counts as
                        // on. A radio button without such a state uses its Selected value.
                        val state = c.getOrNull(SemanticsProperties.ToggleableState)?.let { if (it == ToggleableState.Off) "off" else "on" }
                            ?: c.getOrNull(SemanticsProperties.Selected)?.takeIf { role == Role.RadioButton }?.let { if (it) "on" else "off" }
                        // A control item starts with empty text and is named from its row below.
                        if (state != null) items += Item("", "", nr, "${role?.toString()?.lowercase() ?: "toggle"} $state")
                    }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) {
                val child = v.getChildAt(i)
                // a child under an opaque sibling drawn over it is not seen
                val cr = Rect()
                if (!child.getGlobalVisibleRect(cr)) continue
                // Later siblings are drawn over earlier ones. A child is not walked if a later
                // sibling that is shown and opaque fully covers it.
                if ((i + 1 until v.childCount).none { j ->
                        val over = v.getChildAt(j)
                        val or = Rect()
                        over.isShown && over.isOpaque && over.getGlobalVisibleRect(or) && or.contains(cr)
                    }
                ) walk(child)
            }
        }
        walk(root)
        // a control is named by the topmost text of its row
        return items.map { item ->
            if (item.control == null) return@map item
            // The row is every text item whose vertical span overlaps the control's. The topmost
            // of them names the control, with an empty name when there is none.
            val row = items.filter { it.control == null && it.rect.top < item.rect.bottom && it.rect.bottom > item.rect.top }
                .minByOrNull { it.rect.top }?.text ?: ""
            // For example, a switch beside the text Sound becomes the label "[switch on] Sound"
            // with text Sound.
            Item("[${item.control}] $row", row, item.rect, item.control)
        }
    }

    /** A Compose node's bounds in its window. */
    private fun bounds(root: View, node: SemanticsNode): Rect {
        val at = IntArray(2).also { root.getLocationInWindow(it) }
        val b = node.boundsInRoot
        // Float bounds are truncated, then offset by the host view's position in its window.
        return Rect(b.left.toInt() + at[0], b.top.toInt() + at[1], b.right.toInt() + at[0], b.bottom.toInt() + at[1])
    }

    private fun show() {
        settle()
        app.getSystemService(NotificationManager::class.java).activeNotifications.forEach {
            val extras = it.notification.extras
            val line = "${extras.getCharSequence(Notification.EXTRA_TITLE)} — ${extras.getCharSequence(Notification.EXTRA_TEXT)}"
            // put returns the previous line, so a line is printed only when it is new or changed
            // for that id.
            if (notifications.put(it.id, line) != line) println("(notification: $line)")
        }
        val roots = roots()
        if (activities.isEmpty()) println("(the app has closed)")
        roots.forEach { root -> items(root).forEach { println("  ${it.label}") } }
        screenshot(roots)
    }

    private fun screenshot(roots: List<View>) {
        val dm = app.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        roots.forEachIndexed { i, root ->
            val lp = root.layoutParams as? WindowManager.LayoutParams
            // A window above the first that asks for dimming darkens everything drawn so far by
            // half.
            if (i > 0 && lp != null && lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb(128, 0, 0, 0))
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            // a window smaller than the screen that the host left at 0,0 is shown centred
            if (at[0] == 0 && at[1] == 0) {
                // On this 720 × 1280 px screen, a window 600 px tall is drawn from y = 340.
                at[0] = (dm.widthPixels - root.width) / 2
                at[1] = (dm.heightPixels - root.height) / 2
            }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        val file = File(out, "%02d.png".format(shots++))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screen: $file)")
    }

    // ---- the person's input

    /**
     * A finger's path over [root]: (x, y) points 10 ms apart, the last one held 100 ms so that no
     * fling follows. The events carry their own times; the main looper is not run in between,
     * since a running animation lets emulated time flow on and a tap would become a long press;
     * 100 ms pass after the finger lifts.
     */
    private fun gesture(root: View, vararg points: Pair<Float, Float>) {
        // All events share the down time t, and each carries its own event time.
        val t = SystemClock.uptimeMillis()
        fun event(time: Long, action: Int, p: Pair<Float, Float>) =
            MotionEvent.obtain(t, time, action, p.first, p.second, 0).apply { source = InputDevice.SOURCE_TOUCHSCREEN }
        root.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, points.first()))
        points.drop(1).forEachIndexed { i, p -> root.dispatchTouchEvent(event(t + 10L * (i + 1), MotionEvent.ACTION_MOVE, p)) }
        // With three points: down at t, moves at t+10 and t+20, the last point repeated at t+120,
        // and the up at t+120. A single point gives a tap held 100 ms.
        val end = t + 10L * (points.size - 1) + 100
        if (points.size > 1) root.dispatchTouchEvent(event(end, MotionEvent.ACTION_MOVE, points.last()))
        root.dispatchTouchEvent(event(end, MotionEvent.ACTION_UP, points.last()))
        // the finger lifts: what a view does a moment after (a list item's click) is done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun touch(root: View, r: Rect) = gesture(root, r.exactCenterX() to r.exactCenterY())

    private fun tap(arg: String, control: Boolean) {
        // TEXT~N picks the N-th match, so Next~2 gives text Next and n 2. Without a number after
        // the last '~', the whole argument is the text.
        val n = arg.substringAfterLast('~', "").toIntOrNull()
        val text = if (n != null) arg.substringBeforeLast('~') else arg
        val nth = n ?: 1
        // The topmost window first.
        for (root in roots().asReversed()) {
            // tap looks only at texts, toggle only at controls.
            val items = items(root).filter { (it.control != null) == control }
            // An exact case-insensitive match wins. Containing matches are tried only when there
            // is no N-th exact one, and a window with neither is passed over.
            val item = items.filter { it.text.equals(text, ignoreCase = true) }.getOrNull(nth - 1)
                ?: items.filter { it.text.contains(text, ignoreCase = true) }.getOrNull(nth - 1) ?: continue
            return touch(root, item.rect)
        }
        println("(no visible ${if (control) "control in the row of" else "text"} \"$arg\")")
    }

    /** Drags the largest scrolling content of the topmost window through half its height. */
    private fun swipe(direction: String) {
        val root = roots().lastOrNull() ?: return
        val areas = mutableListOf<Rect>()
        fun walk(v: View) {
            val r = Rect()
            if (!v.isShown || !v.getGlobalVisibleRect(r)) return
            // A view that can scroll in either direction counts, with its visible rect.
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)) areas += r
            if (v is RootForTest) {
                // Compose nodes with a vertical scroll range above zero count too, clipped to the
                // host view's visible area.
                v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
                    .filter { (it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)?.maxValue?.invoke() ?: 0f) > 0f }
                    .forEach { n -> bounds(v, n).let { if (it.intersect(r)) areas += it } }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        val r = areas.maxByOrNull { it.height() } ?: return println("(nothing scrolls)")
        val x = r.exactCenterX()
        // up moves the finger from 75% to 25% of the area's height, bringing content below into
        // view; down does the reverse.
        val (from, to) = if (direction == "down") 0.25f to 0.75f else 0.75f to 0.25f
        // Eleven evenly spaced points. For an area 1000 px tall at top 100, up runs from y 850 to
        // 350 in steps of 50.
        gesture(root, *(0..10).map { x to r.top + r.height() * (from + (to - from) * it / 10f) }.toTypedArray())
        // the content comes to rest (a stretch at its end springs back) before the next step
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    private fun tab(name: String) {
        // The bottom bar is looked up in the first window of roots(), the top activity's own.
        val root = roots().firstOrNull() ?: return
        val bar = root.findViewById<ViewGroup>(app.resources.getIdentifier("nav_view", "id", app.packageName))
        val menu = (bar as? com.google.android.material.navigation.NavigationBarView)?.menu
        // An item matches by title or by its id's resource name, so tab:home also matches the id
        // navigation_home.
        val item = (0 until (menu?.size() ?: 0)).map { menu!!.getItem(it) }.firstOrNull {
            it.title.toString().equals(name, ignoreCase = true) ||
                app.resources.getResourceEntryName(it.itemId).equals("navigation_$name", ignoreCase = true)
        } ?: return println("(no tab \"$name\")")
        val r = Rect()
        bar!!.findViewById<View>(item.itemId).getGlobalVisibleRect(r)
        touch(root, r)
    }

    private fun type(text: String) {
        val root = roots().lastOrNull() ?: return
        val focused = root.findFocus()
        if (focused is EditText) {
            // Inserts at the cursor; with no selection, the end is negative and is clamped to the
            // start.
            focused.text.insert(focused.selectionEnd.coerceAtLeast(0), text)
            return
        }
        if (focused is RootForTest) {
            val node = focused.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
                .firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }
            // A focused Compose field takes the text through its insert-at-cursor action.
            val insert = node?.config?.getOrNull(SemanticsActions.InsertTextAtCursor)?.action
            if (insert != null) {
                insert(AnnotatedString(text))
                return
            }
        }
        // Otherwise the text becomes virtual keyboard key events. getEvents returns null when a
        // character cannot be typed, and then nothing is sent.
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())?.forEach { root.dispatchKeyEvent(it) }
    }

    private fun back() {
        val root = roots().lastOrNull() ?: return
        val t = SystemClock.uptimeMillis()
        // Down and up share one time, making a short press.
        root.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0))
        root.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0))
    }

    private fun fix(arg: String) {
        // LAT,LNG[,SPEED]; for example, 1.5,2.5,3 is a fix at speed 3 m/s.
        val v = arg.split(',').map { it.trim().toDouble() }
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = v[0]
            longitude = v[1]
            if (v.size > 2) speed = v[2].toFloat()
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
    }
}

/**
 * Android's media store, the host's part: each inserted image gets its own uri, and what is
 * written to it is kept as a file under -Dout/media.
 */
class MediaStoreHost : ContentProvider() {
    /**
     * The last id handed out; ids start at 1.
     */
    private var last = 0L

    override fun onCreate() = true

    /**
     * Each insert appends a new id to the given uri. It registers an output stream for that uri
     * which writes to the matching file under media.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, ++last).also { image ->
        file(image).parentFile!!.mkdirs()
        shadowOf(context!!.contentResolver).registerOutputStreamSupplier(image) { file(image).outputStream() }
    }

    override fun getType(uri: Uri) = "image/jpeg"
    /**
     * Queries find nothing, and updates and deletes change no rows; only inserting and writing
     * have an effect.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * A uri ending in 42 is kept as media/42.jpg under the out directory.
         */
        fun file(uri: Uri) = File(File(System.getProperty("out", "target/start"), "media"), "${uri.lastPathSegment}.jpg")
    }
}

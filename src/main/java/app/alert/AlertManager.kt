/*
 * Plays spoken alerts and short sound clips one at a time, using shared static state in the
 * companion object. Each announce helper builds an Announcement and passes it to enqueue, which
 * plays it at once when nothing is current and the queue is empty, and otherwise appends it.
 * speakAnnouncement vibrates, then sends a resource to the media player or text to the lazily
 * created text-to-speech engine. Completion, error, stop, exception and timeout paths all lead to
 * advanceQueue, which starts the next item or releases audio focus once the queue is empty.
 */
package app.alert

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import app.support.StringResource
import app.support.TrainingText
import app.util.VibrationUtils
import com.teltanor.nonetorun.ui.NoneToRunApplication
import app.config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask
import app.workout.note.PlanNote

abstract class AlertManager {
    /**
     * When resourceToAnnounce is non-null it takes priority over the text in speakAnnouncement;
     * the helpers set only one of the two.
     */
    data class Announcement(val textToAnnounce: String?,
                            val resourceToAnnounce: Int?,
                            val shouldVibrate: Boolean)

    companion object {
        /**
         * Created on the first text announcement and reused for every later one.
         */
        private var tts: TextToSpeech? = null
        /**
         * At most one clip player exists; stopMediaPlayer releases it before the next clip creates
         * a new one.
         */
        private var mediaPlayer: MediaPlayer? = null
        /**
         * Set to true only after the engine reports SUCCESS; nothing here sets it back to false.
         */
        var isReady: Boolean = false
            private set
        var initError: Throwable? = null
            private set
        var initErrorCode: Int? = null
            private set
        /**
         * Non-null while an item is in flight; together with queue, it decides in enqueue whether
         * a new item plays now or waits.
         */
        private var currentAnnouncement: Announcement? = null
        private val queue = ArrayList<Announcement>()
        private var focusRequest: AudioFocusRequest? = null
        /**
         * Incremented on every speak call to build the utterance id.
         */
        private var utteranceCount = 0

        /**
         * Engine construction is asynchronous and the callback runs later through onTtsInit. If
         * the constructor throws, the error is kept and tts stays null, so the next text
         * announcement tries again.
         */
        fun initTts(callback: (() -> Unit)? = null) {
            try {
                tts = TextToSpeech(NoneToRunApplication.instance) { status: Int ->
                    onTtsInit(callback, status)
                }
            } catch (t: Throwable) {
                recordInitError(t)
                if (callback != null) advanceQueue()
            }
        }

        /**
         * The callback runs only on SUCCESS. On failure the status code is kept, ready stays false,
         * the callback is skipped and the announcement waiting for it gives way to the next.
         */
        private fun onTtsInit(callback: (() -> Unit)?, status: Int) {
            if (status != TextToSpeech.SUCCESS) {
                recordInitErrorCode(status)
                if (callback != null) advanceQueue()
                return
            }
            // A successful init clears errors left by an earlier failed attempt.
            recordInitError(null)
            recordInitErrorCode(null)
            setReady(true)

            // call the callback
            if (callback != null) callback.invoke()
        }

        private fun setReady(b: Boolean) {
            isReady = b
        }

        private fun recordInitErrorCode(i: Int?) {
            initErrorCode = i
        }

        private fun recordInitError(t: Throwable?) {
            initError = t
        }

        // ----------------------------------------------------
        // -------- helpers
        // ----------------------------------------------------

        fun announceResource(resId: Int, shouldVibrate: Boolean = true) {
            // The string is resolved now, so the queued announcement carries plain text.
            val announcement = Announcement(
                    NoneToRunApplication.instance.getString(resId),
                    null,
                    shouldVibrate
            )

            enqueue(announcement)
        }

        fun announceString(string: String, shouldVibrate: Boolean = true) {
            enqueue(Announcement(
                    string,
                    null,
                    shouldVibrate,
            ))
        }

        fun announceViewModel(viewModelString: StringResource, shouldVibrate: Boolean = true) {
            enqueue(Announcement(
                    viewModelString.resolve(NoneToRunApplication.instance),
                    null,
                    shouldVibrate,
            ))
        }

        /**
         * A sound announcement carries only the raw resource id that TrainingText maps from the
         * plan note.
         */
        fun announceSound(sound: PlanNote, shouldVibrate: Boolean = true) {
            enqueue(Announcement(
                    null,
                    TrainingText.soundResourceFor(sound),
                    shouldVibrate,
            ))
        }

        @Synchronized
        fun enqueue(announcement: Announcement) {
            // if we're not playing anything, play at once
            if (currentAnnouncement != null || queue.isNotEmpty()) {
                // queue it and it'll be played in due course
                queue.add(announcement)
                return
            }

            speakAnnouncement(announcement)
        }

        /**
         * Reached from engine callbacks, timer threads and IO coroutines. It clears the current
         * item first, so an empty queue leaves enqueue free to play the next arrival at once.
         */
        @Synchronized
        fun advanceQueue() {
            // mark currently playing none
            currentAnnouncement = null

            // play next in queue if any
            val nextAnnouncement = queue.removeFirstOrNull()
            if (nextAnnouncement == null) {
                abandonFocus()
                return
            }

            speakAnnouncement(nextAnnouncement)
        }

        /**
         * Not synchronized itself; enqueue and advanceQueue call it while holding the lock.
         */
        fun speakAnnouncement(announcement: Announcement) {
            // vibrate
            if (announcement.shouldVibrate) VibrationUtils.vibrateShort()

            // speak or play resource
            if (announcement.resourceToAnnounce != null) playSoundAnnouncement(announcement)
            else if (announcement.textToAnnounce != null) {

                // mark it as playing now
                currentAnnouncement = announcement

                // no engine yet: create it and speak once it is initialised
                if (tts == null) {
                    // currentAnnouncement stays set while the engine initialises, so later
                    // announcements queue behind this one until it is spoken or init fails.
                    initTts {
                        speak(announcement.textToAnnounce)
                    }
                    return
                }

                // if the text to speech is available, speak
                if (isReady) {
                    speak(announcement.textToAnnounce)
                } else {
                    // mark nothing as playing and go on with the queue
                    advanceQueue()
                }
            }
        }

        /**
         * A 7.5 s timer and the listener share the playing flag. Example: onDone at 2 s clears
         * playing and advances the queue, so the timer returns when it fires at 7.5 s. If no
         * callback arrives, the timer advances the queue at 7.5 s.
         */
        fun speak(text: String) {
            // The setting is nullable; only an explicit true requests focus.
            val useAudioFocus = AppConfig.getInstance().settings.shouldDuckAudio.value == true
            if (useAudioFocus) ensureFocus()

            var playing = true
            // Each utterance has its own id, so a late callback of an earlier one, which reaches
            // this listener, is ignored.
            val id = "utterance" + ++utteranceCount
            // Cancelling inside run ends the timer's thread after its single firing.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    if (!playing) return
                    advanceQueue()
                }
            }, 7500)

            // The engine keeps only the most recent listener, so each call replaces the listener
            // set by the previous one.
            tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String) {
                    // not needed
                }

                override fun onDone(utteranceId: String) {
                    if (utteranceId != id) return
                    playing = false
                    advanceQueue()
                }

                override fun onError(utteranceId: String) {
                    if (utteranceId != id) return
                    playing = false
                    advanceQueue()
                }

                override fun onError(utteranceId: String?, errorCode: Int) {
                    if (utteranceId != id) return
                    playing = false
                    advanceQueue()
                }

                override fun onStop(utteranceId: String?, interrupted: Boolean) {
                    if (utteranceId != id) return
                    playing = false
                    advanceQueue()
                }
            })

            // If speak throws, clearing playing keeps the pending timer from advancing the queue a
            // second time.
            try {
                // QUEUE_ADD appends to the engine's own queue.
                tts?.speak(text, TextToSpeech.QUEUE_ADD, null, id)
            } catch (t: Throwable) {
                playing = false
                advanceQueue()
            }
        }

        /**
         * currentAnnouncement is set on the calling thread before the coroutine runs, so items
         * enqueued meanwhile wait behind this clip. Player work runs on the main thread. The
         * fallback timer is set to the clip duration plus 5000 ms; for example, a 1200 ms clip
         * gets a 6200 ms limit.
         */
        fun playSoundAnnouncement(announcement: Announcement) {
            // mark it as playing now
            currentAnnouncement = announcement

            CoroutineScope(Dispatchers.Main).launch {
                stopMediaPlayer()

                val useAudioFocus = AppConfig.getInstance().settings.shouldDuckAudio.value == true
                if (useAudioFocus) ensureFocus()

                var playing = true
                // The non-null assertion holds because speakAnnouncement calls this only when
                // resourceToAnnounce is set.
                val player = MediaPlayer.create(NoneToRunApplication.instance, announcement.resourceToAnnounce!!)
                mediaPlayer = player
                // The duration is in milliseconds; when it is not positive, no fallback timer is
                // set and only the completion listener advances the queue.
                val videoDuration = mediaPlayer?.duration
                if (videoDuration != null && videoDuration > 0) {
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            timer.cancel()
                            if (!playing) return

                            // The timer runs on its own thread, so it moves to the main thread
                            // before touching the player.
                            CoroutineScope(Dispatchers.Main).launch {
                                // A player that stopAll already released is not this timer's to
                                // stop, nor is a newer one.
                                if (mediaPlayer !== player) return@launch
                                stopMediaPlayer()

                                CoroutineScope(Dispatchers.IO).launch {
                                    advanceQueue()
                                }
                            }
                        }
                    }, videoDuration + 5000L)
                }

                // Clearing playing stops the fallback timer from acting after a normal finish.
                mediaPlayer?.setOnCompletionListener {
                    playing = false

                    stopMediaPlayer()

                    // advance queue
                    CoroutineScope(Dispatchers.IO).launch {
                        advanceQueue()
                    }
                }

                // start
                mediaPlayer?.start()
            }
        }

        /**
         * Setting the field to null after release lets later calls, and the timer's identity
         * check, see that no player exists.
         */
        fun stopMediaPlayer() {
            // stop and release media player if any
            mediaPlayer?.let {
                if (it.isPlaying) it.stop()
                it.release()
            }
            mediaPlayer = null
        }

        /**
         * After this, current and queue are both empty, so the next enqueue plays immediately.
         */
        @Synchronized
        fun stopAll() {
            // currently playing none
            currentAnnouncement = null

            // empty queue
            queue.clear()

            // stop media player
            stopMediaPlayer()

            // stop tts if any
            if (tts?.isSpeaking == true) tts?.stop()
        }

        /**
         * A non-null focusRequest means focus was already requested, so consecutive items request
         * it only once until advanceQueue abandons it.
         */
        fun ensureFocus() {
            if (focusRequest != null) return

            try {
                focusRequest = buildFocusRequest()

                // request audio focus on the device
                requestAudioFocus()
            } catch (t: Throwable) {
                abandonFocus()
            }
        }

        /**
         * The grant result is not checked and errors are swallowed, so focusRequest stays set
         * whatever the system answers.
         */
        fun requestAudioFocus() {
            try {
                val request = focusRequest ?: return
                val audioManager =
                    NoneToRunApplication.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.requestAudioFocus(request)
            } catch (t: Throwable) {
                // ok
            }
        }

        /**
         * With no stored request, this does nothing. focusRequest is cleared only after the
         * abandon call returns without throwing.
         */
        fun abandonFocus() {
            try {
                val request = focusRequest ?: return

                val audioManager = NoneToRunApplication.instance
                        .getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.abandonAudioFocusRequest(request)

                // mark as abandoned
                focusRequest = null
            } catch (t: Throwable) {
                // ok
            }
        }

        /**
         * Asks for transient focus that lets other audio duck rather than pause, with attributes
         * marking the audio as navigation-guidance speech.
         */
        fun buildFocusRequest(): AudioFocusRequest {
            val myFocusRequest =
                    AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                            .setAudioAttributes(AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                    .build())
                            .build()
            return myFocusRequest
        }
    }
}

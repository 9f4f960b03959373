/*
 * Exercises the AlertManager queue under Robolectric's shadows. Spoken texts and sound clips wait
 * in one queue and play one at a time in the order they were added. When the speech engine fails
 * to start, its texts are dropped and the clips still play. AlertManager's state is static, so
 * each test ends with stopAll.
 */
package app.alert

import android.media.MediaPlayer
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
@Config(application = NoneToRunApplication::class)
class AlertManagerTest {
    /**
     * Clears the shared queue and playback, so one test's pending announcements cannot reach the
     * next.
     */
    @After
    fun stop() = AlertManager.stopAll()

    @Test
    fun announcementsSpeakAndPlayOneAtATimeInArrivalOrder() {
        // The most recently created engine is the one AlertManager speaks through. Reporting
        // SUCCESS marks it ready.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        var player: MediaPlayer? = null
        // Every clip reports a 1000 ms duration with no preparation delay, and each created player
        // is kept so the test can check that it is playing.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { mediaPlayer, _ -> player = mediaPlayer }

        AlertManager.announceString("first", false)
        AlertManager.announceString("second", false)
        AlertManager.enqueue(AlertManager.Announcement(null, R.raw.silence, false))
        AlertManager.announceString("third", false)
        // Only the head of the queue starts; the rest wait for it to finish.
        assertEquals(listOf("first"), tts.spokenTextList)

        // The engine reports each utterance done on the main looper; the clip then waits its turn.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first", "second"), tts.spokenTextList)
        // "third" has not been spoken yet because it waits behind the playing clip.
        assertTrue(player!!.isPlaying)
    }

    @Test
    fun anEngineThatFailsToStartDropsItsTextsAndTheQueueGoesOn() {
        // No engine yet, as when the one made at the start could not be created
        AlertManager::class.java.getDeclaredField("tts").apply { isAccessible = true }.set(null, null)
        AlertManager::class.java.getDeclaredField("isReady").apply { isAccessible = true }.setBoolean(null, false)
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { mediaPlayer, _ -> players += mediaPlayer }

        AlertManager.announceString("first", false)
        AlertManager.enqueue(AlertManager.Announcement(null, R.raw.silence, false))
        AlertManager.announceString("second", false)
        AlertManager.enqueue(AlertManager.Announcement(null, R.raw.silence, false))
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Failing the engine's start drops its queued texts; idling lets the first clip start.
        tts.onInitListener.onInit(TextToSpeech.ERROR)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, players.size)
        // The clip ends; the text after it can't be spoken, and the next clip plays.
        AlertManager.advanceQueue()
        shadowOf(Looper.getMainLooper()).idle()
        // The second clip has its own player and is playing, and no text was ever spoken.
        assertEquals(2, players.size)
        assertTrue(players[1].isPlaying)
        assertTrue(tts.spokenTextList.isEmpty())
    }
}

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
    @After
    fun stop() = AlertManager.stopAll()

    @Test
    fun announcementsSpeakAndPlayOneAtATimeInArrivalOrder() {
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { mediaPlayer, _ -> player = mediaPlayer }

        AlertManager.announceString("first", false)
        AlertManager.announceString("second", false)
        AlertManager.enqueue(AlertManager.Announcement(null, R.raw.silence, false))
        AlertManager.announceString("third", false)
        assertEquals(listOf("first"), tts.spokenTextList)

        // The engine reports each utterance done on the main looper; the clip then waits its turn.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first", "second"), tts.spokenTextList)
        assertTrue(player!!.isPlaying)
    }
}

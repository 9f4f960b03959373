/*
 * Plays a looping silent raw clip through one MediaPlayer per instance, between startSilence and
 * stopSilence. restart releases the current player and creates a new one; stopSilence is harmless
 * when no player exists.
 */
package app.alert

import android.media.MediaPlayer
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SilencePlayer {
    var player: MediaPlayer? = null

    fun startSilence() {
        player = MediaPlayer.create(NoneToRunApplication.instance, R.raw.silence)
        player?.isLooping = true
        player?.setOnCompletionListener {
            CoroutineScope(Dispatchers.IO).launch {
                restart()
            }
        }
        player?.start()
    }

    fun stopSilence() {
        if (player?.isPlaying == true) player?.stop()
        player?.release()
        player = null
    }

    fun restart() {
        stopSilence()
        startSilence()
    }
}

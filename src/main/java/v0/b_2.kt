package v0

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.LiveData
import app.ui.compose.runComposable

/**
 * The run pieces' compiled-form call of LiveData.observeAsState(initial) (the R8 name of its
 * class): observes in the composer it is handed and gives back the state.
 */
object b_2 {
    @Suppress("UNUSED_PARAMETER")
    fun <T> a(liveData: LiveData<T>, initial: T, composer: Composer, changed: Int): State<T> {
        var state: State<T>? = null
        runComposable(composer) { state = liveData.observeAsState(initial) }
        return state!!
    }
}

package p0

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.LiveData
import app.ui.compose.runComposable

/** observeAsState(initial) in its compiled form, as the Just Run card calls it. */
object a_2 {
    @Suppress("UNUSED_PARAMETER")
    fun <T> b(liveData: LiveData<T>, initial: T, composer: Composer, changed: Int): State<T> {
        lateinit var state: State<T>
        runComposable(composer) { state = liveData.observeAsState(initial) }
        return state
    }
}

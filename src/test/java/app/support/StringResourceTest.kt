/*
 * Shows how StringResource resolves. A literal resolves to itself, and a null context gives an
 * empty string. A resource id is looked up with its format arguments, one per list element.
 */
package app.support

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.teltanor.nonetorun.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StringResourceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun resolvesLiteralsAndResourcesWithTheirArguments() {
        assertEquals("5K", StringResource("5K").resolve(context))
        // Without a context nothing can be looked up, so even a literal resolves to "".
        assertEquals("", StringResource("5K").resolve(null))
        assertEquals("Email us", StringResource(res = R.string.email_us).resolve(context))
        // the callers' listOf(...) form: each element is one format argument
        val pattern = com.google.android.material.R.string.character_counter_pattern
        // "3/10" shows both list elements were passed as separate format arguments.
        assertEquals("3/10", StringResource(pattern, listOf(3, 10)).resolve(context))
    }
}

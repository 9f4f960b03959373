/*
 * Inflates the About layout and fills its two text views from the package manager: the application
 * label as the name, and the package's versionName placed into the about_version format string.
 */
package about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.teltanor.nonetorun.R

/** The About screen the More tab opens: the app's name and its version, as the package gives them. */
class AboutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        val context = requireContext()
        val packageManager = context.packageManager
        // The label comes from the application info, so it follows the android:label in the
        // manifest rather than any string set on this screen.
        view.findViewById<TextView>(R.id.about_app_name).text =
            packageManager.getApplicationLabel(context.applicationInfo)
        // Looks up this app's own package with no flags; only versionName is read from the result
        // and passed as the format argument.
        view.findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version,
            packageManager.getPackageInfo(context.packageName, 0).versionName)
        return view
    }
}

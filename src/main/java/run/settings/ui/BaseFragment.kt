package run.settings.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.support.SupportUtils

/**
 * A pushed screen with its own action-bar menu (a MenuProvider while its view is resumed), the run
 * settings one tap away, and the flag that a run is being started from it.
 */
open class BaseFragment : Fragment(), MenuProvider {
    var isStartingRun = false
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false

    /** Rebuilds the menu, as after the data it shows has loaded. */
    fun invalidateOptionsMenu() {
        activity?.invalidateMenu()
    }

    fun openSettings() {
        SupportUtils.showFragment(RunSettingsFragment(), id, activity, "RunSettingsFragment")
    }

    fun setStartingRun(startingRun: Boolean) {
        isStartingRun = startingRun
    }
}

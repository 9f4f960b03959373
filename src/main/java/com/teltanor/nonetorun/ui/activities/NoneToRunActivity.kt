/*
 * Base activity that registers itself with the application's event registry in onCreate,
 * unregisters in onDestroy, and sets the screen orientation to follow the sensor. The system back
 * action and the toolbar home button both unwind the fragment back stack one entry at a time, and
 * fall back to the default back handling only when the stack is empty. Fragments put in through
 * replaceFragment each add a back-stack entry, which is what lets the back handlers undo them.
 */
package com.teltanor.nonetorun.ui.activities

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.teltanor.nonetorun.core.events.Event as AppEvent
import app.support.EventListener
import com.teltanor.nonetorun.ui.NoneToRunApplication

@SuppressLint("Registered")
open class NoneToRunActivity : AppCompatActivity(), EventListener {

    /**
     * Once set to true, register() no longer calls the application's register for this instance.
     */
    private var registered: Boolean = false
    private var created: Boolean = false

    /**
     * Pops down to and including the bottom entry, so the whole stack is emptied; immediate runs
     * the pop synchronously instead of scheduling it.
     */
    fun popFragmentBackStackToRoot(immediate: Boolean = false) {
        if (supportFragmentManager.backStackEntryCount == 0) {
            return
        }

        val entry = supportFragmentManager.getBackStackEntryAt(0)
        if (immediate) {
            supportFragmentManager.popBackStackImmediate(entry.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            supportFragmentManager.popBackStack(entry.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun unregister() {
        NoneToRunApplication.unregister(this)
    }

    @Suppress("EmptyMethod")
    override fun onEvent(event: AppEvent) {

    }

    /**
     * The activity is left only when no fragment entry remains to pop.
     */
    override fun onBackPressed() {
        if (popLastFragment())
            return

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The guard keeps a repeated onCreate on the same instance from registering twice.
        if (!created) {
            created = true
            register()
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    override fun onDestroy() {
        unregister()
        super.onDestroy()
        created = false
    }

    /**
     * The up arrow behaves exactly like back, so it pops a fragment first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Each replacement is recorded as an unnamed back-stack entry, so popLastFragment can undo it;
     * commit is scheduled, not run at once.
     */
    protected open fun replaceFragment(@IdRes containerViewId: Int, fragment: Fragment, fragmentTag: String) {
        supportFragmentManager.beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .addToBackStack(null)
                .commit()
    }

    protected fun register(): Boolean {
        if (!registered) {
            registered = true
            NoneToRunApplication.register(this)
        }

        return registered
    }

    /**
     * Returns false on an empty stack so onBackPressed falls through to the default.
     */
    protected fun popLastFragment(): Boolean {
        if (supportFragmentManager.backStackEntryCount == 0) {
            return false
        }

        val entry = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
        // By id, since an entry without a name would pop the whole stack.
        supportFragmentManager.popBackStack(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        return true
    }
}

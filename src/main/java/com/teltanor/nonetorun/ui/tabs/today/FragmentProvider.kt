/*
 * Zero-argument function object that returns the fragment given at construction, on every call.
 */
package com.teltanor.nonetorun.ui.tabs.today

import androidx.fragment.app.Fragment

import kotlin.jvm.internal.Lambda

class FragmentProvider(private val fragment: Fragment) : Lambda<Fragment>(0),
    () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}

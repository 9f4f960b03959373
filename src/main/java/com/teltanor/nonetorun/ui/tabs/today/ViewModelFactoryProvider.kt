package com.teltanor.nonetorun.ui.tabs.today

import androidx.fragment.app.Fragment
import androidx.fragment.app.d0_2
import androidx.lifecycle.m_2
import androidx.lifecycle.x0_2
import sc.f_2

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerLazy: f_2
) : () -> x0_2.b_2 {
    /**
     * Uses the owner's p() when the owner is an m_2 and p() is non-null. Every other case falls
     * back to fragment.p().
     */
    override fun invoke(): x0_2.b_2 {
        val owner = d0_2.a(ownerLazy)
        val withDefault = owner as? m_2
        return if (withDefault != null) {
            withDefault.p() ?: fragment.p()
        } else {
            fragment.p()
        }
    }
}

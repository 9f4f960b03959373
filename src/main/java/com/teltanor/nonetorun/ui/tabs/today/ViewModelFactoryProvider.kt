package com.teltanor.nonetorun.ui.tabs.today

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory as m_2
import androidx.lifecycle.ViewModelProvider as x0_2
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> x0_2.Factory {
    /**
     * Uses the owner's default factory when the owner is an m_2. Every other case falls back to
     * the fragment's.
     */
    override fun invoke(): x0_2.Factory {
        val owner = ownerLazy.value
        val withDefault = owner as? m_2
        return if (withDefault != null) {
            withDefault.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}

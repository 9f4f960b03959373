package com.teltanor.nonetorun.ui.tabs.today

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Uses the owner's default factory when the owner is an HasDefaultViewModelProviderFactory. Every other case falls back to
     * the fragment's.
     */
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerLazy.value
        val withDefault = owner as? HasDefaultViewModelProviderFactory
        return if (withDefault != null) {
            withDefault.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}

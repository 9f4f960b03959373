package com.teltanor.nonetorun.ui.tabs.today

import androidx.lifecycle.HasDefaultViewModelProviderFactory as m_2
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras as a_2

class DefaultExtrasProvider(
    private val extrasProducer: (() -> a_2)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> a_2 {
    override fun invoke(): a_2 {
        // A non-null extrasProducer result wins. A null producer or a null result falls back to
        // the owner.
        extrasProducer?.invoke()?.let { return it }
        val owner = ownerLazy.value
        // Owners that are not m_2 get a_2.Empty.
        return (owner as? m_2)?.defaultViewModelCreationExtras ?: a_2.Empty
    }
}

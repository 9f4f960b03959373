/*
 * Supplies CreationExtras for view model creation, trying a caller-given producer first and then
 * the owner's default extras.
 */
package com.teltanor.nonetorun.ui.tabs.today

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A null producer, or a producer that returns null, falls through to the owner. The owner
        // lazy is only resolved in that case.
        extrasProducer?.invoke()?.let { return it }
        val owner = ownerLazy.value
        // Owners that are not HasDefaultViewModelProviderFactory get CreationExtras.Empty.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}

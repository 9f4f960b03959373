package com.teltanor.nonetorun.ui.tabs.today

import androidx.lifecycle.ViewModelStoreOwner as a1_2

import kotlin.jvm.internal.Lambda

/**
 * A null or non-a1_2 result from provider throws at the cast.
 */
class ViewModelStoreOwnerProvider(private val provider: () -> Any?) : Lambda<a1_2>(0),
    () -> a1_2 {
    override fun invoke(): a1_2 {
        return provider.invoke() as a1_2
    }
}

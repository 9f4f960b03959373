package com.teltanor.nonetorun.ui.tabs.today

import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.internal.Lambda

/**
 * A null or non-ViewModelStoreOwner result from provider throws at the cast.
 */
class ViewModelStoreOwnerProvider(private val provider: () -> Any?) : Lambda<ViewModelStoreOwner>(0),
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return provider.invoke() as ViewModelStoreOwner
    }
}

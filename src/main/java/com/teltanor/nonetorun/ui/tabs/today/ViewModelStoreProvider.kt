/*
 * Zero-argument function that resolves the lazy owner on each call and returns that owner's
 * viewModelStore.
 */
package com.teltanor.nonetorun.ui.tabs.today

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModelStore

import kotlin.jvm.internal.Lambda

class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : Lambda<ViewModelStore>(0),
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}

package com.teltanor.nonetorun.ui.tabs.today

import androidx.lifecycle.ViewModelStoreOwner as a1_2
import androidx.lifecycle.ViewModelStore as z0_2

import kotlin.jvm.internal.Lambda

/**
 * The Lazy is passed on unchanged each call. Nothing is cached here, so each call repeats the
 * lookup.
 */
class ViewModelStoreProvider(private val owner: Lazy<a1_2>) : Lambda<z0_2>(0),
    () -> z0_2 {
    override fun invoke(): z0_2 {
        return owner.value.viewModelStore
    }
}

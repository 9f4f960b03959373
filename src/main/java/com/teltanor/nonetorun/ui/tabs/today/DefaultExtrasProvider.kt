package com.teltanor.nonetorun.ui.tabs.today

import androidx.fragment.app.d0_2
import androidx.lifecycle.m_2
import e4.a_2
import sc.f_2

class DefaultExtrasProvider(
    private val extrasProducer: (() -> a_2)?,
    private val ownerLazy: f_2
) : () -> a_2 {
    override fun invoke(): a_2 {
        // A non-null extrasProducer result wins. A null producer or a null result falls back to
        // the owner.
        extrasProducer?.invoke()?.let { return it }
        val owner = d0_2.a(ownerLazy)
        // Owners that are not m_2, or whose q() is null, get a_2.a_3.b.
        return (owner as? m_2)?.q() ?: a_2.a_3.b
    }
}

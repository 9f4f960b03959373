package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import c0.h2_2
import c0.s0_2
import c0.x0_2
import com.teltanor.nonetorun.R
import d0.a_2
import f0.c_2
import h0.k_2
import h0.m_2
import t0.g_2
import theme.ThemeSpacing
import app.support.StringResource
import v.p0_2
import v.r0_2
import v.u0_2

/**
 * Content of the card's Invite button. ChallengeCardContent wraps it under key 53756066, the same
 * key traced below.
 */
class InviteButtonContent(private val context: Context) :
    (p0_2, k_2, Int) -> Unit {
    override fun invoke(p1: p0_2, p2: k_2, p3: Int) {
        drawButton(p1, p2, p3)
    }

    fun drawButton(
        textButton: p0_2,
        composer: k_2,
        changed: Int
    ) {
        // Drawing is skipped only when (changed and 0x51) is 16 and composer.D() is true. For
        // example, changed 0x10 may skip, while 0x11 gives 17 and always redraws.
        if ((changed and 0x51) != 16 || !composer.D()) {
            if (m_2.M()) {
                m_2.X(
                    53756066,
                    changed,
                    -1,
                    "com.teltanor.nonetorun.ui.tabs.today.TodayFragment.ChallengeCard.<anonymous>.<anonymous>.<anonymous> (TodayFragment.kt:175)"
                )
            }

            s0_2.b(
                c_2.a(a_2.b_2.a),
                "Invite a friend",
                null,
                0,
                composer,
                48,
                12
            )
            u0_2.a(
                r0_2
                    .v(g_2.r_3, ThemeSpacing.spacing(x0_2.a, composer, x0_2.b).medium()),
                composer,
                0
            )
            // The visible label comes from R.string.invite_a_friend, resolved with the stored
            // context.
            h2_2.b(
                StringResource(R.string.invite_a_friend).asString(context),
                null,
                0,
                0,
                null,
                null,
                null,
                0,
                null,
                null,
                0,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                131070
            )
            // This is the same m_2.M() check as at the start, so X and W stay paired.
            if (m_2.M()) {
                m_2.W()
            }
        } else {
            composer.g()
        }
    }
}

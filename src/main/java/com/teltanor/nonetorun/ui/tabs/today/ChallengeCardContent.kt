package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import c0.x0_2
import challenges.Challenge
import d5.i_2
import h0.h_2
import h0.j2_2
import h0.k_2
import h0.m_2
import h0.p1_2
import l1.f_2
import l1.v_2
import t0.g_2
import theme.ThemeSpacing
import v.c_2
import v.o0_2
import v.q0_2
import v.r0_2
import v.u0_2

/**
 * Draws the challenge card: image with invite/learn-more actions.
 */
class ChallengeCardContent(
    private val item: Challenge,
    private val fragment: TodayFragment,
    private val context: Context
) : (k_2, Int) -> Unit {
    override fun invoke(p1: k_2, p2: Int) {
        drawCard(p1, p2)
    }

    fun drawCard(
        composer: k_2,
        changed: Int
    ) {
        // The card redraws unless (changed and 0xB) is 2 and composer.D() is true. Changed 6 masks
        // to 2 and may skip; changed 3 masks to 3 and always redraws.
        if ((changed and 0xB) != 2 || !composer.D()) {
            if (m_2.M()) {
                m_2.X(
                    870034083,
                    changed,
                    -1,
                    "com.teltanor.nonetorun.ui.tabs.today.TodayFragment.ChallengeCard.<anonymous> (TodayFragment.kt:169)"
                )
            }

            // The image URL is read from the item on every redraw, not kept in this object.
            val imageUrl = this.item.imageUrl()
            val modifier = g_2.r_3
            // Tapping the image runs ChallengeCardOpenAction, which is the same handler as the
            // Learn more button.
            i_2.a(
                imageUrl,
                "Challenge",
                s.m_2.e(
                    r0_2
                        .l(modifier, 0F, 1, null),
                    false,
                    null,
                    null,
                    ChallengeCardOpenAction(this.fragment, this.context, this.item),
                    7,
                    null
                ),
                null,
                null,
                null,
                f_2.a.a(),
                0F,
                null,
                0,
                composer,
                1572912,
                952
            )
            u0_2.a(
                r0_2
                    .m(modifier, ThemeSpacing.spacing(x0_2.a, composer, x0_2.b).medium()),
                composer,
                0
            )

            // Row with the two text buttons, laid out inline
            val rowModifier = r0_2.l(modifier, 0F, 1, null)
            val arrangement = c_2.a.d()
            composer.h(693286680)
            val measurePolicy = o0_2.a(arrangement, t0.b_2.a.h(), composer, 6)
            composer.h(-1323940314)
            val density = composer.d(androidx.compose.ui.platform.r0_2.d())
            val layoutDirection = composer.d(androidx.compose.ui.platform.r0_2.h())
            val viewConfiguration = composer.d(androidx.compose.ui.platform.r0_2.j())
            val nodeFactory = n1.g_2.m
            val nodeConstructor = nodeFactory.a()
            val content = v_2.a(rowModifier)
            // h_2.c() runs when composer.M() is not an h0.e_2, before any node is built.
            if (composer.M() !is h0.e_2) {
                h_2.c()
            }
            composer.C()
            // When composer.t() is true, a new node is built from nodeConstructor; otherwise
            // composer.w() is called instead.
            if (composer.t()) {
                composer.i(nodeConstructor)
            } else {
                composer.w()
            }
            composer.K()
            val updater = j2_2.a(composer)
            // Measure policy, density, layout direction and view configuration are each written
            // through the matching nodeFactory setter.
            j2_2.b(updater, measurePolicy, nodeFactory.d())
            j2_2.b(updater, density, nodeFactory.b())
            j2_2.b(updater, layoutDirection, nodeFactory.c())
            j2_2.b(updater, viewConfiguration, nodeFactory.f())
            composer.l()
            content.invoke(p1_2.a(p1_2.b(composer)), composer, 0)
            composer.h(2058660585)
            val rowScope = q0_2.a
            // Invite button. Its key 53756066 matches the one InviteButtonContent traces.
            c0.f_2.c(
                ChallengeCardDetailsAction(this.fragment, this.context, this.item),
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                o0.c_2.b(
                    composer,
                    53756066,
                    true,
                    InviteButtonContent(this.context)
                ),
                composer,
                805306368,
                510
            )
            // Learn more button. Its key 541690379 matches the one LearnMoreButtonContent traces.
            c0.f_2.c(
                ChallengeCardSettingsAction(this.fragment, this.context, this.item),
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                o0.c_2.b(
                    composer,
                    541690379,
                    true,
                    LearnMoreButtonContent(this.context)
                ),
                composer,
                805306368,
                510
            )
            composer.I()
            composer.J()
            composer.I()
            composer.I()
            if (m_2.M()) {
                m_2.W()
            }
        } else {
            composer.g()
        }
    }
}
